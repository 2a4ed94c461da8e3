/*
 * Defines the schema of the local SQLite database "priberia" as eight create-table statements and
 * runs them through SQLiteOpenHelper. The helper creates all tables in onCreate when the database
 * file does not exist yet. onUpgrade drops every table and rebuilds it whenever the stored version
 * is lower than DATABASE_VERSION, so all locally stored rows, the cart and user tables included,
 * are lost on each version bump. Table and column names come from Constants.
 */
package com.priberia.app.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.priberia.app.Commons.Constants;

public class MyDbHelper extends SQLiteOpenHelper {


    public static String DATABASE_NAME = "priberia";
    /**
     * Raising this number makes installed copies run onUpgrade at the next open. Lowering it falls
     * to SQLiteOpenHelper's default onDowngrade, which throws.
     */
    public static int DATABASE_VERSION = 2;

    //creating a table
    private static String CREATE_CATEGORY = "create table " + Constants.TABLE_CATEGORY + "( " +
            Constants.CATEGORY_ID + " text, " +
            Constants.CATEGORY_NAME + " text, " +
            Constants.CATEGORY_IMAGE + " text, " + Constants.IS_ACTIVE + " text, " + Constants.IS_SUBCATEGORY + " text " + "); ";

    /**
     * Every column in these tables is declared text, with no primary key or unique constraint, so
     * the same id can be inserted twice and numeric ids are stored as text.
     */
    private static String CREATE_COLLECTION = "create table " + Constants.TABLE_COLLECTION + "( " +
            Constants.COLLECTION_ID + " text, " +
            Constants.COLLECTION_NAME + " text, " +
            Constants.COLLECTION_PRODUCTS + " text" + "); ";

    /**
     * Products reuse the CATEGORY_ID and SUB_CATEGORY_ID column names of the category and
     * sub-category tables.
     */
    private static String CREATE_PRODUCTS = "create table " + Constants.TABLE_PRODUCTS + "( " +
            Constants.PRODUCTS_ID + " text, " +
            Constants.PRODUCTS_NAME + " text, " +
            Constants.PRODUCTS_DESCRIPTION + " text , " +
            Constants.PRODUCTS_DETAIL + " text , " +
            Constants.PRODUCTS_IMAGE + " text , " +
            Constants.CATEGORY_ID + " text, " +
            Constants.SUB_CATEGORY_ID + " text " +
            "); ";

    /**
     * The cart keeps its own copy of the product name and image next to the product id, and
     * quantity is also stored as text.
     */
    private static String CREATE_CART = "create table " + Constants.TABLE_CART + "( " +
            Constants.PRODUCTS_ID + " text, " +
            Constants.PRODUCTS_NAME + " text, " +
            Constants.PRODUCTS_IMAGE + " text, " +
            Constants.PRODUCTS_QTY + " text " +
            "); ";

    private static String CREATE_BANNER = "create table " + Constants.TABLE_BANNER + "( " + Constants.BANNER_ID + " text, "
            + Constants.IMAGE + " text, "
            + Constants.TYPE + " text, "
            + Constants.ACTION_ID + " text ,"
            + Constants.STATUS + " text" + "); ";

    private static String CREATE_USER = "create table " + Constants.TABLE_USER + "( " +
            Constants.USER_ID + " text, " +
            Constants.USER_NAME + " text," +
            Constants.USER_EMAIL + " text ," +
            Constants.USER_MOBILE + " text," +
            Constants.USER_COMPANY_NAME + " text," +
            Constants.USER_ADDRESS + " text," +
            Constants.USER_CITY + " text," +
            Constants.USER_STATE + " text," +
            Constants.USER_PINCODE + " text," +
            Constants.USER_GST_NO + " text" +
            "); ";
    private static String CREATE_SUB_CATEGORY = "create table " + Constants.TABLE_SUB_CATEGORY + "( " +
            Constants.CAT_ID + " text, " +
            Constants.SUB_CAT_NAME + " text," +
            Constants.SUB_CATEGORY_ID + " text" +
            "); ";

    /**
     * Rows here are keyed only by the product id column, so one product can have any number of
     * image rows.
     */
    private static String CREATE_PRODUCT_IMAGES = "create table " + Constants.TABLE_PRODUCT_IMAGES + "( " +
            Constants.PRODUCTS_ID + " text, " +
            Constants.PRODUCTS_IMAGE + " text" +
            "); ";


    public MyDbHelper(Context context) {
        // A null cursor factory gives SQLite's default cursors. The file is opened, and onCreate
        // or onUpgrade run, only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Order does not matter because no table references another. A new table needs its
        // statement here and its drop in onUpgrade.
        sqLiteDatabase.execSQL(CREATE_CATEGORY);
        sqLiteDatabase.execSQL(CREATE_COLLECTION);
        sqLiteDatabase.execSQL(CREATE_PRODUCTS);
        sqLiteDatabase.execSQL(CREATE_CART);
        sqLiteDatabase.execSQL(CREATE_BANNER);
        sqLiteDatabase.execSQL(CREATE_USER);
        sqLiteDatabase.execSQL(CREATE_SUB_CATEGORY);
        sqLiteDatabase.execSQL(CREATE_PRODUCT_IMAGES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int old, int newV) {
        // IF EXISTS keeps the rebuild from failing when an older schema lacked one of these
        // tables.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_CATEGORY);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_COLLECTION);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_PRODUCTS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_CART);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_BANNER);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_USER);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_SUB_CATEGORY);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_PRODUCT_IMAGES);
        // Recreates the current schema with empty tables.
        onCreate(sqLiteDatabase);
    }
}

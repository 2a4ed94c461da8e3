/*
 * Gives other components create, read, update and delete access to the app's SQLite catalogue by
 * turning each content URI into a table name. onCreate opens one writable database through
 * MyDbHelper and builds the URI matcher. Every later call shares that database handle and matcher,
 * so onCreate must run first, which the platform does for a provider. Each operation matches the
 * URI to a code, runs the matching SQLiteDatabase call on one table, and hands back its cursor,
 * row id or row count. A URI that matches none of the registered paths does nothing and gets null
 * or 0 back.
 */
package com.priberia.app.DataBase;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.priberia.app.Commons.Constants;

/**
 * Routes eight fixed paths under the authority "com.priberia.app" to one table each. Selection
 * strings and arguments from callers go straight to SQLite unchanged.
 */
public class CatalogueContentProvider extends ContentProvider {

    /**
     * Match codes returned by the UriMatcher. Each is distinct, so in every method at most one of
     * the if blocks runs for a given URI.
     */
    private static final int CODE_CATEGORY = 0x01;
    private static final int CODE_COLLECTION = 0x02;
    private static final int CODE_PRODUCTS = 0x03;
    private static final int CODE_CART = 0x04;
    private static final int CODE_BANNER = 0x05;
    private static final int CODE_USER = 0x06;
    private static final int CODE_SUB_CATEGORY = 0x07;
    private static final int CODE_PRODUCTS_IMAGES = 0x08;

    private MyDbHelper helper;
    private SQLiteDatabase database;
    private UriMatcher matcher;

    @Override
    public boolean onCreate() {
        helper = new MyDbHelper(getContext());
        // Opening the database here is what makes MyDbHelper create the tables on first run, or
        // rebuild them when its version has changed, before any query can reach them.
        database = helper.getWritableDatabase();
        // NO_MATCH makes match() return -1 for any URI not added below, and -1 falls through every
        // branch in the methods.
        matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_CATEGORY, CODE_CATEGORY);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_COLLECTION, CODE_COLLECTION);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_PRODUCTS, CODE_PRODUCTS);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_CART, CODE_CART);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_BANNER, CODE_BANNER);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_USER, CODE_USER);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_SUB_CATEGORY, CODE_SUB_CATEGORY);
        matcher.addURI(Constants.AUTHORITY, Constants.PATH_PRODUCTS_IMAGES, CODE_PRODUCTS_IMAGES);
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = matcher.match(uri);
        // Stays null when the URI matches no path, so callers must check for a null cursor.
        Cursor cursor = null;
        if (code == CODE_CATEGORY) {
            // The sort order is passed on as ORDER BY; a null one leaves SQLite's own order. A
            // null selection returns every row of the table.
            cursor = database.query(Constants.TABLE_CATEGORY, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_COLLECTION) {
            cursor = database.query(Constants.TABLE_COLLECTION, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_PRODUCTS) {
            cursor = database.query(Constants.TABLE_PRODUCTS, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_CART) {
            cursor = database.query(Constants.TABLE_CART, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_BANNER) {
            cursor = database.query(Constants.TABLE_BANNER, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_USER) {
            cursor = database.query(Constants.TABLE_USER, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_SUB_CATEGORY) {
            cursor = database.query(Constants.TABLE_SUB_CATEGORY, projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (code == CODE_PRODUCTS_IMAGES) {
            cursor = database.query(Constants.TABLE_PRODUCT_IMAGES, projection, selection, selectionArgs, null, null, sortOrder);
        }

        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        int code = matcher.match(uri);
        // Starts at -1 so an unmatched URI is handled like a failed insert and returns null.
        long id = -1;

        if (code == CODE_CATEGORY) {
            // SQLite's insert gives the new row id, or -1 when the insert fails. The id is logged
            // and returned as the new row's address; a failed insert returns null.
            Log.e("insert CATEGORY", "" + (id = database.insert(Constants.TABLE_CATEGORY, null, contentValues)));
        }
        if (code == CODE_COLLECTION) {
            Log.e("insert COLLECTION,", "" + (id = database.insert(Constants.TABLE_COLLECTION, null, contentValues)));
        }
        if (code == CODE_PRODUCTS) {
            Log.e("insert PRODUCTS", "" + (id = database.insert(Constants.TABLE_PRODUCTS, null, contentValues)));
        }
        if (code == CODE_CART) {
            Log.e("insert CART", "" + (id = database.insert(Constants.TABLE_CART, null, contentValues)));
        }
        if (code == CODE_BANNER) {
            Log.e("insert BANNER", "" + (id = database.insert(Constants.TABLE_BANNER, null, contentValues)));
        }
        if (code == CODE_USER) {
            Log.e("insert USER", "" + (id = database.insert(Constants.TABLE_USER, null, contentValues)));
        }
        if (code == CODE_SUB_CATEGORY) {
            Log.e("insert SUB_CATEGORY", "" + (id = database.insert(Constants.TABLE_SUB_CATEGORY, null, contentValues)));
        }
        if (code == CODE_PRODUCTS_IMAGES) {
            Log.e("insert PRODUCTS_IMAGES", "" + (id = database.insert(Constants.TABLE_PRODUCT_IMAGES, null, contentValues)));
        }
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = matcher.match(uri);
        // Row count of the delete; stays 0 for an unmatched URI.
        int delete = 0;
        if (code == CODE_CATEGORY) {
            // With a null selection SQLiteDatabase.delete removes every row of the table but
            // reports 0 rather than a count; passing "1" as the selection removes all rows and
            // returns the count.
            delete = database.delete(Constants.TABLE_CATEGORY, selection, selectionArgs);
        }
        if (code == CODE_COLLECTION) {
            delete = database.delete(Constants.TABLE_COLLECTION, selection, selectionArgs);
        }
        if (code == CODE_PRODUCTS) {
            delete = database.delete(Constants.TABLE_PRODUCTS, selection, selectionArgs);
        }
        if (code == CODE_CART) {
            delete = database.delete(Constants.TABLE_CART, selection, selectionArgs);
        }
        if (code == CODE_BANNER) {
            delete = database.delete(Constants.TABLE_BANNER, selection, selectionArgs);
        }
        if (code == CODE_USER) {
            delete = database.delete(Constants.TABLE_USER, selection, selectionArgs);
            Log.e("delete_user", "TABLE_USER  " + code);
        }
        if (code == CODE_SUB_CATEGORY) {
            delete = database.delete(Constants.TABLE_SUB_CATEGORY, selection, selectionArgs);
        }
        if (code == CODE_PRODUCTS_IMAGES) {
            delete = database.delete(Constants.TABLE_PRODUCT_IMAGES, selection, selectionArgs);
        }
        return delete;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int code = matcher.match(uri);
        // Number of rows changed; 0 when the URI matches nothing or no row fits the selection.
        int update = 0;

        if (code == CODE_CATEGORY) {
            // A null selection updates every row of the table. Only the columns present in
            // contentValues are written; other columns keep their values.
            update = database.update(Constants.TABLE_CATEGORY, contentValues, selection, selectionArgs);
            Log.e("update", "TABLE_CATEGORY  " + update);
        }
        if (code == CODE_COLLECTION) {
            update = database.update(Constants.TABLE_COLLECTION, contentValues, selection, selectionArgs);
        }
        if (code == CODE_PRODUCTS) {
            update = database.update(Constants.TABLE_PRODUCTS, contentValues, selection, selectionArgs);
        }
        if (code == CODE_CART) {
            update = database.update(Constants.TABLE_CART, contentValues, selection, selectionArgs);
        }
        if (code == CODE_BANNER) {
            update = database.update(Constants.TABLE_BANNER, contentValues, selection, selectionArgs);
        }
        if (code == CODE_USER) {
            update = database.update(Constants.TABLE_USER, contentValues, selection, selectionArgs);
        }
        if (code == CODE_SUB_CATEGORY) {
            update = database.update(Constants.TABLE_SUB_CATEGORY, contentValues, selection, selectionArgs);
        }
        if (code == CODE_PRODUCTS_IMAGES) {
            update = database.update(Constants.TABLE_PRODUCT_IMAGES, contentValues, selection, selectionArgs);
        }
        return update;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}

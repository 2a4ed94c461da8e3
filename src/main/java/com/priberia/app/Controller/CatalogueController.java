/*
 * Keeps a local copy of the product catalogue in sync with a remote API and answers catalogue,
 * rate, cart and enquiry requests from that copy. getCatalogueApiCall downloads one JSON document
 * and rebuilds the category, sub category, product, product image, collection and banner tables
 * through the content resolver. The read methods turn query rows into model lists. Two collection
 * queries bypass the resolver and run raw SQL through MyDbHelper. Cart methods keep one quantity
 * per product id in the cart table, and getProductArray serialises that cart into the JSON string
 * sent by postApiCallInquiry. Network results reach callers only through CallBackResult callbacks,
 * after Volley delivers the response.
 */
package com.priberia.app.Controller;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.DataBase.MyDbHelper;
import com.priberia.app.Models.BannerModel;
import com.priberia.app.Models.CartModel;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.Models.CollectionModel;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.Models.RateModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so calls share no state inside the object. All shared state lives in the tables
 * behind the Constants content URIs and in the application's Volley request queue, and any
 * instance can be used interchangeably.
 */
public class CatalogueController {


    /**
     * Starts an asynchronous GET and returns at once; the caller learns the outcome only through
     * callBackResult. A response that is not a JSON object, or lacks either path field, ends in
     * onError before any table is touched.
     */
    public void getCatalogueApiCall(Context context, CallBackResult<String> callBackResult) {

        // ApiUrl is concatenated as is, so it has to end with the separator that precedes
        // "get-data".
        String URL = MyApplication.ApiUrl + "get-data";

        StringRequest request = new StringRequest(Request.Method.GET, URL, response -> {

            try {
                JSONObject jsonObject = new JSONObject(response);

                // Both paths are plain prefixes; each image file name is appended to one of them
                // without any separator, so the server must send them ready to concatenate.
                String category_path = jsonObject.getString("category_path");
                String product_path = jsonObject.getString("product_path");

                // The five saves run in this order, and each one clears its own table and catches
                // its own errors. A failure in one save is only logged, the others still run, and
                // onSuccess is still reported.
                saveCategory(context, jsonObject, category_path);
                saveSubCategory(context, jsonObject);
                saveProduct(context, jsonObject, product_path);
                saveCollection(context, jsonObject);
                saveBanner(context, jsonObject, category_path);

                callBackResult.onSuccess("success");
            } catch (JSONException e) {
                callBackResult.onError("Something went wrong please try again.");
            }

        }, error -> callBackResult.onError(error.getMessage()));

        // The tag string is passed with the request to the application's queue, which is what lets
        // this request be found again by that tag.
        MyApplication.getInstance().addToRequestQueue(request, "getCatalogueApiCall");

    }

    /**
     * Runs two GET requests in sequence: the gold response fills the 22 and 24 carat rates, then
     * the same RateModel object is handed on and completed with the silver rate. A failure at
     * either stage ends in onError, so the caller gets exactly one answer per call.
     */
    public void getRatesApiCall(Context context, CallBackResult<RateModel> callBackResult) {
        String URL = MyApplication.GoldAndSilverApiUrl + "api_gold_price.php";

        StringRequest request = new StringRequest(Request.Method.GET, URL, response -> {

            try {
                RateModel rateModel = new RateModel();

                JSONObject object = new JSONObject(response);

                // Both values are kept as the strings the server sends; no number parsing happens
                // here, so formatting is left to whoever shows the rates.
                rateModel.setGold22CRate(object.getString("22_c_10g"));
                rateModel.setGold24CRate(object.getString("24_c_10g"));

                // the callback is answered once the silver rate has been fetched too
                getSilverRateApiCall(rateModel, callBackResult);

            } catch (JSONException e) {
                callBackResult.onError("Something went wrong please try again.");
            }

        }, error -> callBackResult.onError(error.getMessage()));

        MyApplication.getInstance().addToRequestQueue(request, "getGoldRates");

    }

    /**
     * Only reachable from getRatesApiCall, after the gold fields are set; it mutates the model it
     * is given instead of creating a new one, so the callback receives gold and silver rates
     * together.
     */
    private void getSilverRateApiCall(RateModel rateModel, CallBackResult<RateModel> callBackResult) {
        String URL = MyApplication.GoldAndSilverApiUrl + "api_silver_price.php";

        StringRequest request = new StringRequest(Request.Method.GET, URL, response -> {

            try {
                JSONObject object = new JSONObject(response);

                rateModel.setSilverRate(object.getString("silver_price_1kg"));
                callBackResult.onSuccess(rateModel);
            } catch (JSONException e) {
                callBackResult.onError("Something went wrong please try again.");
            }

        }, error -> callBackResult.onError(error.getMessage()));

        MyApplication.getInstance().addToRequestQueue(request, "getSilverRate");
    }

    /**
     * Replaces the category table with the "category" array. The array is read before the delete,
     * so a response without that key throws first and leaves the old categories in place.
     */
    private void saveCategory(Context context, JSONObject jsonObject, String category_path) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("category");

            context.getContentResolver().delete(Constants.CONTENT_CATEGORY, null, null);


            // A missing field or bad element throws out of the loop into the catch below;
            // categories inserted before it stay, later ones are not added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                ContentValues cv = new ContentValues();

                cv.put(Constants.CATEGORY_ID, object.getString("id"));
                cv.put(Constants.CATEGORY_NAME, object.getString("name"));
                // For example a path ending in a separator followed by image "ring.png" stores the
                // two joined as one string; an empty path leaves the bare file name.
                cv.put(Constants.CATEGORY_IMAGE, category_path + object.getString("image"));
                cv.put(Constants.IS_ACTIVE, object.getString("is_active"));
                // Every category is stored with "0"; saveSubCategory then marks those that have
                // sub categories.
                cv.put(Constants.IS_SUBCATEGORY, "0");

                context.getContentResolver().insert(Constants.CONTENT_CATEGORY, cv);

            }
        } catch (Exception e) {
            Log.e("saveCategory", e.getMessage());
        }
    }

    /**
     * Clears products and product images together so the two tables are rebuilt from the same
     * response. Each product row is inserted before its images, and the whole method stops at the
     * first product whose fields or "productimage" array cannot be read.
     */
    private void saveProduct(Context context, JSONObject jsonObject, String product_path) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("product");

            context.getContentResolver().delete(Constants.CONTENT_PRODUCTS, null, null);
            context.getContentResolver().delete(Constants.CONTENT_PRODUCTS_IMAGES, null, null);

            // The length check only skips the loop; the deletes above have already run, so an
            // empty "product" array leaves both tables empty.
            if (jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject object = jsonArray.getJSONObject(j);

                    ContentValues cv = new ContentValues();

                    cv.put(Constants.PRODUCTS_ID, object.getString("id"));
                    cv.put(Constants.PRODUCTS_NAME, object.getString("name"));
                    cv.put(Constants.PRODUCTS_DESCRIPTION, object.getString("description"));
                    cv.put(Constants.PRODUCTS_DETAIL, object.getString("product_detail"));
                    cv.put(Constants.CATEGORY_ID, object.getString("category_id"));
                    cv.put(Constants.SUB_CATEGORY_ID, object.getString("subcategory_id"));

                    context.getContentResolver().insert(Constants.CONTENT_PRODUCTS, cv);

                    JSONArray jsonArray2 = object.getJSONArray("productimage");

                    // saveProductImages catches its own errors, so a bad image entry does not stop
                    // the next product from being saved.
                    saveProductImages(context, jsonArray2, product_path);
                }
            }
        } catch (Exception e) {
            Log.e("saveProduct ", e.getMessage());
        }
    }

    /**
     * Inserts one image row per element of a product's image array. The product id comes from each
     * image object's own "product_id", not from the product being saved, so the rows link only if
     * the server keeps the two consistent.
     */
    private void saveProductImages(Context context, JSONArray jsonArray, String product_path) {
        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    ContentValues cv = new ContentValues();

                    cv.put(Constants.PRODUCTS_ID, object.getString("product_id"));
                    // The same prefix rule as categories applies: product_path plus the bare file
                    // name.
                    cv.put(Constants.PRODUCTS_IMAGE, product_path + object.getString("image"));


                    context.getContentResolver().insert(Constants.CONTENT_PRODUCTS_IMAGES, cv);
                }
            }

        } catch (Exception e) {
            Log.e("saveProduct ", e.getMessage());
        }
    }

    /**
     * Stores collections denormalised: one row per collection and product pair, all repeating the
     * collection id and name.
     */
    private void saveCollection(Context context, JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("collection");

            context.getContentResolver().delete(Constants.CONTENT_COLLECTION, null, null);

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    // This single ContentValues is reused for every product of the collection;
                    // only COLLECTION_PRODUCTS changes between inserts, so id and name are
                    // repeated on each row.
                    ContentValues cv = new ContentValues();
                    cv.put(Constants.COLLECTION_ID, object.getString("id"));
                    cv.put(Constants.COLLECTION_NAME, object.getString("collection_name"));


                    String product_ids = object.getString("product_id");

                    // Plain comma split with no trimming: "3,7,9" gives three rows with products
                    // "3", "7" and "9", "3, 7" gives "3" and " 7", a trailing comma adds nothing,
                    // and an empty string gives one row with an empty product id.
                    String[] product_arr = product_ids.split(",");

                    // one row per product of the collection
                    for (String p : product_arr) {
                        cv.put(Constants.COLLECTION_PRODUCTS, p);
                        context.getContentResolver().insert(Constants.CONTENT_COLLECTION, cv);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("saveCollection ", e.getMessage());
        }
    }

    /**
     * Replaces the sub category table and, for each entry, flags its parent category. It runs
     * after saveCategory, which is required, because the update below matches only category rows
     * that already exist.
     */
    private void saveSubCategory(Context context, JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("subcategory");

            context.getContentResolver().delete(Constants.CONTENT_SUB_CATEGORY, null, null);

            if (jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject object = jsonArray.getJSONObject(j);
                    ContentValues cv = new ContentValues();

                    // The parent id goes into CAT_ID, the column getSubCategories filters on.
                    cv.put(Constants.CAT_ID, object.getString("category_id"));
                    cv.put(Constants.SUB_CAT_NAME, object.getString("name"));
                    cv.put(Constants.SUB_CATEGORY_ID, object.getString("id"));

                    context.getContentResolver().insert(Constants.CONTENT_SUB_CATEGORY, cv);

                    // the parent category now reports is_sub, so it opens its sub category list
                    ContentValues parent = new ContentValues();
                    parent.put(Constants.IS_SUBCATEGORY, "1");
                    // Several sub categories of the same parent simply set the flag to "1" again;
                    // a category id with no matching row updates nothing and raises no error.
                    context.getContentResolver().update(Constants.CONTENT_CATEGORY, parent, Constants.CATEGORY_ID + " = ?", new String[]{object.getString("category_id")});
                }
            }

        } catch (Exception e) {
            Log.e("saveSubCategory ", e.getMessage());
        }
    }

    /**
     * Rebuilds the banner table; banner images use the category path as their prefix, not the
     * product path.
     */
    private void saveBanner(Context context, JSONObject jsonObject, String category_path) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("banner");

            context.getContentResolver().delete(Constants.CONTENT_BANNER, null, null);

            if (jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {

                    JSONObject object = jsonArray.getJSONObject(j);

                    ContentValues cv = new ContentValues();

                    cv.put(Constants.BANNER_ID, object.getString("id"));
                    cv.put(Constants.IMAGE, category_path + object.getString("image"));
                    // TYPE decides how getBanners resolves ACTION_ID later: "product" means a
                    // product id, any other value a category id.
                    cv.put(Constants.TYPE, object.getString("type"));
                    cv.put(Constants.ACTION_ID, object.getString("action_id"));
                    cv.put(Constants.STATUS, object.getString("status"));

                    context.getContentResolver().insert(Constants.CONTENT_BANNER, cv);

                }
            }

        } catch (Exception e) {
            Log.e("saveProduct ", e.getMessage());
        }
    }

    /**
     * Returns only banners whose status is '1', each with a readable action name looked up from
     * the local product or category tables. Any exception stops the loop and returns the banners
     * built so far.
     */
    public ArrayList<BannerModel> getBanners(Context context) {
        ArrayList<BannerModel> bannerModels = new ArrayList<>();
        try {

            String where = Constants.STATUS + " = '1'";

            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_BANNER, null, where, null, null);

            if (cursor.getCount() > 0) {

                // The cursor starts before the first row, so each moveToNext here advances to row
                // i; the row count is fixed by getCount before the loop.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();

                    BannerModel model = new BannerModel();

                    model.setAction_id(cursor.getString(cursor.getColumnIndex(Constants.ACTION_ID)));
                    // A banner of type "product" takes its name from the product ("" when that
                    // product is not stored); any other type is treated as a category id.
                    if (cursor.getString(cursor.getColumnIndex(Constants.TYPE)).equals("product")) {
                        // getProduct runs its own query for every product banner, and also fetches
                        // that product's first image, which the banner does not use.
                        ProductModel product = getProduct(context, cursor.getString(cursor.getColumnIndex(Constants.ACTION_ID)));
                        model.setAction_name(product == null ? "" : product.getName());
                    } else
                        model.setAction_name(getCategoryName(context, cursor.getString(cursor.getColumnIndex(Constants.ACTION_ID))));
                    model.setId(cursor.getString(cursor.getColumnIndex(Constants.BANNER_ID)));
                    model.setImage(cursor.getString(cursor.getColumnIndex(Constants.IMAGE)));
                    model.setType(cursor.getString(cursor.getColumnIndex(Constants.TYPE)));

                    bannerModels.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getProduct", "error ==" + e.getMessage());
        }

        return bannerModels;
    }

    /**
     * Returns the name of the category with the given id, or "" when none is stored or the query
     * fails.
     */
    @SuppressLint("Range")
    private String getCategoryName(Context context, String cat_id) {
        String name = "";

        try {

            String where = Constants.CATEGORY_ID + " = ?";

            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_CATEGORY, null, where, new String[]{cat_id}, null);

            if (cursor.getCount() > 0) {
                // All matching rows are visited, so with duplicate ids the last row's name is the
                // one returned.
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToNext();

                    name = cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_NAME));

                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("category_get", "error ==" + e.getMessage());
        }

        return name;
    }

    /**
     * Lists only categories with is_active '1', in the order the provider returns them.
     */
    public ArrayList<CategoryMenuModel> getCategories(Context context) {
        ArrayList<CategoryMenuModel> categoryModels = new ArrayList<>();
        String where = Constants.IS_ACTIVE + " = '1'";
        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_CATEGORY, null, where, null, null);

            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToNext();

                    // Any flag other than "0" counts as having sub categories; saveSubCategory
                    // writes "1", and saveCategory writes "0".
                    boolean is_sub = !cursor.getString(cursor.getColumnIndex(Constants.IS_SUBCATEGORY)).equals("0");

                    categoryModels.add(new CategoryMenuModel(cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_NAME)), cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_ID)), cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_IMAGE)), is_sub));
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("category_get", "error ==" + e.getMessage());
        }

        return categoryModels;
    }


    /**
     * Returns every stored product with its first image. One extra image query runs per product,
     * so a catalogue of 200 products issues 201 queries.
     */
    @SuppressLint("Range")
    public ArrayList<ProductModel> getAllProducts(Context context) {
        ArrayList<ProductModel> productModels = new ArrayList<>();
        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_PRODUCTS, null, null, null, null);
            if (cursor.getCount() > 0) {

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();

                    ProductModel model = new ProductModel();

                    model.setCategory_id(cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_ID)));
                    model.setDescription(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_DESCRIPTION)));
                    model.setDetail(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_DETAIL)));
                    model.setId(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID)));
                    // The product's image is the first of its image rows, or "" when it has none.
                    model.setImage(getFirstProductImage(context, cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID))));
                    model.setName(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_NAME)));

                    productModels.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return productModels;
    }

    /**
     * Returns one ProductModel per image row of the product, carrying only the id and image
     * fields; the list is empty when the product has no images or the query fails.
     */
    public ArrayList<ProductModel> getAllProductImages(Context context, String productId) {

        ArrayList<ProductModel> imageModels = new ArrayList<>();

        String where = Constants.PRODUCTS_ID + " = ?";

        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_PRODUCTS_IMAGES, null, where, new String[]{productId}, null);

            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToNext();

                    ProductModel model = new ProductModel();

                    model.setId(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID)));
                    model.setImage(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_IMAGE)));

                    imageModels.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return imageModels;
    }

    /**
     * The first of the product's image rows, or "" when it has none, so a product without images
     * is still listed.
     */
    private String getFirstProductImage(Context context, String productId) {
        ArrayList<ProductModel> images = getAllProductImages(context, productId);
        return images.isEmpty() ? "" : images.get(0).getImage();
    }

    /**
     * Counts product rows, not distinct ids; 0 both for an empty table and for a failed query.
     */
    public int getProductCount(Context context) {

        int cnt = 0;

        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_PRODUCTS, null, null, null, null);

            cnt = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return cnt;
    }

    @SuppressLint("Range")
    public ArrayList<ProductModel> getProductsCategory(Context context, String cat_id, String category_or_sub) {
        ArrayList<ProductModel> productModels = new ArrayList<>();

        try {
            // The filter column depends on category_or_sub, but cat_id is always bound as the single
            // argument.
            String where = "";

            // "C" filters by category, anything else by sub category
            if (category_or_sub.equals("C"))
                where = Constants.CATEGORY_ID + " = ?";
            else
                where = Constants.SUB_CATEGORY_ID + " = ?";

            // Binding cat_id as an argument keeps its value out of the SQL text, whichever column
            // was chosen.
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_PRODUCTS, null, where, new String[]{cat_id}, null);

            if (cursor.getCount() > 0) {

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();

                    ProductModel model = new ProductModel();

                    model.setCategory_id(cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_ID)));
                    model.setDescription(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_DESCRIPTION)));
                    model.setDetail(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_DETAIL)));
                    model.setId(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID)));
                    model.setImage(getFirstProductImage(context, cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID))));
                    model.setName(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_NAME)));

                    productModels.add(model);
                }
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return productModels;
    }

    /**
     * Reads collections straight from the database file rather than through the content resolver,
     * because it needs DISTINCT over the denormalised rows.
     */
    @SuppressLint("Range")
    public ArrayList<CollectionModel> getCollections(Context context) {
        ArrayList<CollectionModel> models = new ArrayList<>();

        try {
            MyDbHelper myDbHelper = new MyDbHelper(context);
            SQLiteDatabase sqLiteDatabase = myDbHelper.getWritableDatabase();

            // saveCollection writes one row per product, so a collection with three products has
            // three rows here; DISTINCT on id and name collapses them into one entry.
            Cursor cursor = sqLiteDatabase.rawQuery("Select Distinct Collection_id,collection_name from tbl_collection", null);

            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();

                    CollectionModel model = new CollectionModel();

                    model.setId(cursor.getString(cursor.getColumnIndex("Collection_id")));
                    model.setName(cursor.getString(cursor.getColumnIndex("collection_name")));

                    models.add(model);
                }
            }
            cursor.close();
            // The helper is opened per call and closed here only when no exception occurred before
            // this point.
            myDbHelper.close();
        } catch (Exception e) {
            Log.e("getCollections", "error ==" + e.getMessage());
        }

        return models;
    }


    @SuppressLint("Range")
    public ArrayList<ProductModel> getProductsCollection(Context context, String collection_id) {

        ArrayList<ProductModel> productModels = new ArrayList<>();

        try {
            // products of the collection, joined through the collection's product ids
            String query = "select tbl_Products.Products_id,tbl_Products.Products_name,tbl_Products.category_id,tbl_Products.products_description,tbl_Products.products_detail,tbl_Products.products_image from tbl_collection inner join tbl_Products on tbl_collection.collection_products = tbl_Products.Products_id where tbl_collection.Collection_id = ?";


            MyDbHelper myDbHelper = new MyDbHelper(context);
            SQLiteDatabase sqLiteDatabase = myDbHelper.getWritableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{collection_id});

            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();

                    ProductModel model = new ProductModel();

                    model.setCategory_id(cursor.getString(cursor.getColumnIndex("category_id")));
                    model.setDescription(cursor.getString(cursor.getColumnIndex("products_description")));
                    model.setDetail(cursor.getString(cursor.getColumnIndex("products_detail")));
                    model.setId(cursor.getString(cursor.getColumnIndex("Products_id")));
                    // The image again comes from the product image table via getFirstProductImage.
                    model.setImage(getFirstProductImage(context, cursor.getString(cursor.getColumnIndex("Products_id"))));
                    model.setName(cursor.getString(cursor.getColumnIndex("Products_name")));

                    productModels.add(model);
                }
            }
            cursor.close();
            myDbHelper.close();
        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return productModels;
    }

    /**
     * Returns the first stored product with the given id, or null when none matches or the query
     * fails; callers such as getBanners check for null.
     */
    @SuppressLint("Range")
    public ProductModel getProduct(Context context, String product_id) {
        ProductModel model = null;

        try {


            String where = Constants.PRODUCTS_ID + " = ?";

            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_PRODUCTS, null, where, new String[]{product_id}, null);

            if (cursor.getCount() > 0) {

                cursor.moveToNext();

                model = new ProductModel();

                model.setCategory_id(cursor.getString(cursor.getColumnIndex(Constants.CATEGORY_ID)));
                model.setDescription(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_DESCRIPTION)));
                model.setDetail(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_DETAIL)));
                model.setId(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID)));
                model.setImage(getFirstProductImage(context, cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID))));
                model.setName(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_NAME)));

            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getProduct", "error ==" + e.getMessage());
        }

        return model;
    }


    /**
     * Serialises the current cart into a JSON array string, one object per cart row with id, qty,
     * name and image; two cart rows give a two element array. Returns "" only if building the
     * array fails, and "[]" for an empty cart.
     */
    public String getProductArray(Context context) {
        ArrayList<CartModel> models = getCartProduct(context);

        JSONArray jsonArray = null;
        String array = "";
        try {

            jsonArray = new JSONArray();

            for (CartModel model : models) {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("id", model.getProduct_id());
                jsonObject.put("qty", model.getQty());
                jsonObject.put("name", model.getProduct_name());
                jsonObject.put("image", model.getImage());

                jsonArray.put(jsonObject);
            }

            array = jsonArray.toString();

            Log.e("array", jsonArray.toString());
        } catch (Exception e) {

        }

        return array;
    }

    /**
     * Adds qty to any quantity already stored: 2 in the cart plus qty 3 writes "5". The stored
     * quantity is a string, so the sum is converted back to text.
     */
    public void addToCart(Context context, ProductModel product, int qty) {
        int already_qty = 0;

        already_qty = checkAlready(context, product.getId());

        ContentValues cv = new ContentValues();

        cv.put(Constants.PRODUCTS_ID, product.getId());
        cv.put(Constants.PRODUCTS_NAME, product.getName());
        cv.put(Constants.PRODUCTS_IMAGE, product.getImage());
        cv.put(Constants.PRODUCTS_QTY, "" + (qty + already_qty));

        // The update path is taken only when a stored quantity above zero was found; no row, a
        // zero quantity or an unreadable quantity all lead to a fresh insert.
        if (already_qty > 0) {
            String where = Constants.PRODUCTS_ID + " = ?";
            context.getContentResolver().update(Constants.CONTENT_CART, cv, where, new String[]{product.getId()});
        } else {

            context.getContentResolver().insert(Constants.CONTENT_CART, cv);
        }

    }

    /**
     * Sets the quantity to exactly qty rather than adding to it; no row is removed, even for zero,
     * and an unknown id updates nothing.
     */
    public void changeQty(Context context, String product_id, int qty) {
        String where = Constants.PRODUCTS_ID + " = ?";

        ContentValues cv = new ContentValues();

        cv.put(Constants.PRODUCTS_QTY, "" + qty);

        context.getContentResolver().update(Constants.CONTENT_CART, cv, where, new String[]{product_id});
    }

    /**
     * Returns every cart row. The image is looked up again from the product image table by id, not
     * read from the cart row, so a product missing from the catalogue shows "".
     */
    public ArrayList<CartModel> getCartProduct(Context context) {

        ArrayList<CartModel> cartModels = new ArrayList<>();

        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_CART, null, null, null, null);
            if (cursor.getCount() > 0) {

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToNext();

                    CartModel model = new CartModel();

                    model.setProduct_id(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID)));
                    model.setImage(getFirstProductImage(context, cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_ID))));
                    model.setProduct_name(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_NAME)));
                    model.setQty(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_QTY)));


                    cartModels.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return cartModels;
    }

    /**
     * Returns the quantity stored for the product, or 0 when there is no cart row. Exceptions,
     * including a quantity that does not parse as an int, are swallowed and also yield 0.
     */
    public int checkAlready(Context context, String product_id) {
        int count = 0;

        try {

            String where = Constants.PRODUCTS_ID + " = ?";

            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_CART, null, where, new String[]{product_id}, null);

            if (cursor.getCount() > 0) {

                // With more than one row for the id, the last row's quantity is the one used.
                cursor.moveToLast();
                count = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Constants.PRODUCTS_QTY)));
            }

            cursor.close();
        } catch (Exception e) {

        }

        return count;
    }

    /**
     * Deletes every cart row with this id, not just one.
     */
    public void deleteCartProduct(Context context, String product_id) {
        String where = Constants.PRODUCTS_ID + " = ?";
        context.getContentResolver().delete(Constants.CONTENT_CART, where, new String[]{product_id});
    }

    /**
     * Counts cart rows, not items: two products with quantities 3 and 4 give 2.
     */
    public int getCartCount(Context context) {
        int cnt = 0;

        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_CART, null, null, null, null);

            cnt = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            Log.e("all_product_get", "error ==" + e.getMessage());
        }

        return cnt;
    }

    /**
     * Posts an enquiry as form fields and reports the server's own message. message_code "1" means
     * success; any other code passes the message to onError, and an unreadable reply gives the
     * generic error.
     */
    public void postApiCallInquiry(Context context, String name, String email, String mobile_no
            , String address, String product_array, String imageArray, CallBackResult<String> callBackResult) {

        String URL = MyApplication.ApiUrl + "add-enquiry";

        StringRequest request = new StringRequest(Request.Method.POST, URL, response -> {

            try {

                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("message_code").equals("1")) {
                    callBackResult.onSuccess(jsonObject.getString("message"));
                } else
                    callBackResult.onError(jsonObject.getString("message"));

            } catch (JSONException e) {
                callBackResult.onError("Something went wrong please try again.");
            }

        }, error -> callBackResult.onError(error.getMessage())) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                map.put("email", email);
                map.put("mobile_no", mobile_no);
                // The address argument is sent in the "message" field; the server has no separate
                // address field here.
                map.put("message", address);

                map.put("products", product_array);
                map.put("attach_pic", imageArray);

                String userId = new UserController().getUserId(context);

                // only send the user id when a user is logged in
                if(userId!= null && !userId.isEmpty() && !userId.equalsIgnoreCase("null")){
                    map.put("user_id", userId);
                }

                return map;
            }
        };

        MyApplication.getInstance().addToRequestQueue(request, "add-enquiry");

    }

    /**
     * Flattens categories and their sub categories into one list for a menu: categories A (subs
     * a1, a2) and B (none) give A, a1, a2, B. One sub category query runs per active category.
     */
    public ArrayList<CategoryMenuModel> getCategoryMenu(Context context) {
        ArrayList<CategoryMenuModel> models = new ArrayList<>();

        ArrayList<CategoryMenuModel> category = getCategories(context);

        for (CategoryMenuModel model : category) {
            models.add(model);

            ArrayList<CategoryMenuModel> sub_category = getSubCategories(context,model.getId());

            models.addAll(sub_category);
        }

        return models;
    }

    @SuppressLint("Range")
    public ArrayList<CategoryMenuModel> getSubCategories(Context context, String cat_id) {
        ArrayList<CategoryMenuModel> models = new ArrayList<>();

        String where = Constants.CAT_ID + " = ?";

        try {
            Cursor cursor = context.getContentResolver().query(Constants.CONTENT_SUB_CATEGORY, null, where, new String[]{cat_id}, null);

            if (cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {

                    cursor.moveToNext();

                    CategoryMenuModel model = new CategoryMenuModel();
                    model.setCategory("");
                    model.setId(cat_id);
                    model.setIs_sub(false);
                    model.setSub_category(cursor.getString(cursor.getColumnIndex(Constants.SUB_CAT_NAME)));
                    model.setSub_category_id(cursor.getString(cursor.getColumnIndex(Constants.SUB_CATEGORY_ID)));

                    models.add(model);
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("category_get", "error ==" + e.getMessage());
        }

        return models;
    }

}

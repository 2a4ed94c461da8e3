/*
 * Shared keys, table names, request codes and content URIs used across the app. The string keys
 * pair with the table names to describe stored records, while the path segments combine with one
 * authority to build the content URIs in a fixed pattern. The numeric codes identify image-picking
 * and permission requests. Nothing here holds state apart from the non-final string fields.
 */
package com.priberia.app.Commons;

import android.net.Uri;

public class Constants {
    /**
     * These keys are plain static fields, not final, so any code can reassign them at run time.
     * Each string is read where it is used, unlike the final constants further down, which are
     * compile-time constants.
     */
    public static String CATEGORY_ID = "category_id";
    public static String CATEGORY_NAME = "category_name";
    public static String CATEGORY_IMAGE = "category_image";
    public static String CATEGORY_IMAGE_PATH = "category_path";


    public static String PRODUCTS_ID = "Products_id";
    public static String PRODUCTS_NAME = "Products_name";
    public static String PRODUCTS_IMAGE = "products_image";
    public static String PRODUCTS_DETAIL = "products_detail";
    public static String PRODUCT_IMAGE_PATH = "product_path";
    public static String PRODUCTS_QTY = "products_qty";
    public static String PRODUCTS_DESCRIPTION = "products_description";

    public static String BANNER_ID = "banner_id";
    public static String IMAGE = "image";

    public static String COLLECTION_ID = "Collection_id";
    public static String COLLECTION_NAME = "collection_name";
    public static String COLLECTION_PRODUCTS = "collection_products";

    /**
     * Request codes for image picking, capture and permission prompts. A result or permission
     * callback can only tell two requests apart if their codes differ.
     */
    public final static int RC_PICK_IMAGES = 100;
    public final static int RC_CAPTURE_IMAGE = 101;
    public final static int RC_WRITE_EXTERNAL_STORAGE_PERMISSION = 102;
    public final static int RC_CAMERA_PERMISSION = 103;

    public static String STATUS = "status";
    public static String IS_ACTIVE = "is_active";
    public static String IS_SUBCATEGORY = "is_subcategory";
    public static String SUB_CATEGORY_ID = "sub_cat_id";
    public static String ACTION_ID = "action_id";
    public static String TYPE = "type";
    public static String CAT_ID = "cat_id";
    public static String SUB_CAT_NAME = "sub_cat_name";

    /**
     * Table names, kept apart from the URI path segments below; each table has a matching PATH_
     * constant.
     */
    public static String TABLE_CATEGORY = "tbl_category";
    public static String TABLE_COLLECTION = "tbl_collection";
    public static String TABLE_PRODUCTS = "tbl_Products";
    public static String TABLE_CART = "tbl_cart";
    public static String TABLE_BANNER = "tbl_banner";
    public static String TABLE_IMAGE_PATH = "tbl_image_path";
    public static String TABLE_USER = "tbl_user";
    public static String TABLE_SUB_CATEGORY = "tbl_sub_category";
    public static String TABLE_PRODUCT_IMAGES = "tbl_product_images";

    public static final String CONTENT_PROTOCOL = "content://";
    public static final String AUTHORITY = "com.priberia.app";
    public static final String PATH_CATEGORY = "category";
    public static final String PATH_COLLECTION = "collection";
    public static final String PATH_PRODUCTS = "products";
    public static final String PATH_CART = "cart";
    public static final String PATH_BANNER = "banner";
    public static final String PATH_IMAGE_PATH = "image_path";
    public static final String PATH_USER = "user";
    public static final String PATH_SUB_CATEGORY = "sub_category";
    public static final String PATH_PRODUCTS_IMAGES = "product_images";


    public static final Uri CONTENT_CATEGORY = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_CATEGORY);
    public static final Uri CONTENT_COLLECTION = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_COLLECTION);
    public static final Uri CONTENT_PRODUCTS = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_PRODUCTS);
    public static final Uri CONTENT_CART = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_CART);
    public static final Uri CONTENT_BANNER = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_BANNER);
    public static final Uri CONTENT_IMAGE_PATH = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_IMAGE_PATH);
    public static final Uri CONTENT_USER = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_USER);
    public static final Uri CONTENT_SUB_CATEGORY = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_SUB_CATEGORY);
    public static final Uri CONTENT_PRODUCTS_IMAGES = Uri.parse(CONTENT_PROTOCOL + AUTHORITY + "/" + PATH_PRODUCTS_IMAGES);


    public static String USER_ID = "user_id";
    public static String USER_NAME = "user_name";
    public static String USER_MOBILE = "user_mobile";
    public static String USER_EMAIL = "user_email";
    public static String USER_ADDRESS = "user_address";
    public static String USER_COMPANY_NAME = "user_company_name";
    public static String USER_GST_NO = "user_gst_no";
    public static String USER_CITY = "user_city";
    public static String USER_STATE = "user_state";
    public static String USER_PINCODE = "user_pincode";


    /**
     * A second set of request codes and the intent-extra key used for picked images.
     */
    public static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 1002;
    public static final int CAMERA_PERMISSION_CODE = 101;
    public static final int CAMERA_GALLARY_CODE = 102;
    public static final String EXTRA_IMAGES = "ImagePickerImages";
    public static final int PICK_PHOTO = 1001;

}

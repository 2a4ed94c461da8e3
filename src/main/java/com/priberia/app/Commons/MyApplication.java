package com.priberia.app.Commons;

import android.app.Application;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.priberia.app.R;

/**
 * The application: holds the server addresses, the app's settings and the Volley request queue
 * that every controller sends through.
 */
public class MyApplication extends Application {

    public static final String TAG = MyApplication.class.getSimpleName();

    /**
     * Base URLs of the app's server and of the gold/silver rates service, read from the settings
     * resources when the application starts.
     */
    public static String ApiUrl;
    public static String GoldAndSilverApiUrl;

    /**
     * The app's settings; the device token is kept under "UUID".
     */
    public static SharedPreferences setting;

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        setting = getSharedPreferences("PRIBERIA_SETTING", MODE_PRIVATE);
        ApiUrl = getString(R.string.api_url);
        GoldAndSilverApiUrl = getString(R.string.gold_and_silver_api_url);
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}

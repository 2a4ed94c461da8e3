/*
 * Fetches contact details from the get_contact endpoint with a Volley GET and caches the whole
 * reply as a JSON string in the "PRIBERIA_CONTACT" preferences under the key "data". getData
 * parses the reply, stores it when both success checks pass, then notifies the callback;
 * getContactData later rebuilds the cached object without a network call.
 */
package com.priberia.app.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class GetContactController {
    
    // Store Contact Details
    private static void storeContactData(Context context, JSONObject jsondata) {
        // Mode 0 is Context.MODE_PRIVATE; the file name and key must match the ones getContactData
        // reads.
        SharedPreferences settings = context.getSharedPreferences("PRIBERIA_CONTACT", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("data", jsondata.toString());
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // getContactData called from onSuccess already sees the new data.
        editor.apply();
    }

    //get Contact Details
    public static JSONObject getContactData(Context context) {
        SharedPreferences settings = context.getSharedPreferences("PRIBERIA_CONTACT", 0);
        String result = settings.getString("data", null);
        if (result != null) {
            try {
                return new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null; // return null if no data is found or it cannot be parsed
    }

    // call api
    public void getData(Context context, CallBackResult<JSONObject> callBackResult )
    {
        String url= MyApplication.ApiUrl+"get_contact";
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                url,
                response -> {
                    Log.d("TAGTEST",response);
                    try {

                        JSONObject jsonobject = new JSONObject(response);
                        // Both checks must pass to cache: {"success":true,"message":"Success"} is
                        // stored and passed on, while another message or a false flag sends the
                        // server's message to onError and keeps the old cache.
                        if(jsonobject.getBoolean("success")) {
                            if (jsonobject.getString("message").equals("Success")) {
                                storeContactData(context,jsonobject);
                                callBackResult.onSuccess(jsonobject);
                            } else {
                                callBackResult.onError(jsonobject.getString("message"));
                            }
                        }else{
                            callBackResult.onError(jsonobject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or lacks success or message, ends here with a
                        // fixed text.
                        callBackResult.onError("Something went wrong.");
                    }


                },
                error -> {  callBackResult.onError(error.getMessage()); }
        );
        MyApplication.getInstance().addToRequestQueue(stringRequest,"get-contact");
    }
}

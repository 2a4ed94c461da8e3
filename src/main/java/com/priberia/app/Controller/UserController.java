/*
 * Wraps the user account endpoints (login, registration, OTP check, forgot password and
 * device-token save) as Volley POST requests whose form fields come from each anonymous request's
 * getParams, and keeps the signed-in user as a row behind the Constants.CONTENT_USER URI. Login
 * and OTP verification write the returned user object through saveUserData, which clears the table
 * before inserting; getUserId and getUserDetail read the first row back. Login, register and OTP
 * calls first queue a token save, and each user call reports its outcome through CallBackResult
 * onSuccess or onError.
 */
package com.priberia.app.Controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.Models.UserModel;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserController {

    // call login api
    public void loginApiCall(Context context,String mobile, String password, CallBackResult<String> callBackResult){

        // The token save is queued as its own request just before the login request; nothing waits
        // for its reply, so login goes ahead whether or not the token reaches the server.
        SaveTokenApiCall();

        String url = MyApplication.ApiUrl+"user-login";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAGTEST",response);

                        try {
                            JSONObject jsonobject = new JSONObject(response);
                            // Success needs both the true flag and the exact "Success" text; this
                            // endpoint uses the "msg" key while the other calls here read
                            // "message".
                            if(jsonobject.getBoolean("success")) {

                                if (jsonobject.getString("msg").equals("Success")) {
                                    // The user object must hold id, name, email and mobile_no; if
                                    // any is missing, saveUserData rethrows and the catch below
                                    // reports "Something went wrong." instead of calling
                                    // onSuccess.
                                    JSONObject jsonObjectData = jsonobject.getJSONObject("user");

                                    //Store Data in Sqlite
                                    saveUserData(context, jsonObjectData);
                                    // The callback gets only the literal "success"; the user's
                                    // details are read afterwards through getUserDetail or
                                    // getUserId.
                                    callBackResult.onSuccess("success");
                                } else {
                                    callBackResult.onError(jsonobject.getString("msg"));
                                }
                            }else{
                                callBackResult.onError(jsonobject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            callBackResult.onError("Something went wrong.");
                        }

                    }
                },
                e -> callBackResult.onError(e.getMessage()))
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // getParams runs when Volley builds the body, so the mobile and password captured
                // by the method are sent as the form fields mobile_no and password.
                params.put("mobile_no", mobile);
                params.put("password", password);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest,"get-offers");
    }

    //call register api
    public void registerApiCall(Context context,UserModel userModel, String password, CallBackResult<String> callBackResult){

        SaveTokenApiCall();
        String url = MyApplication.ApiUrl+"user_register";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Registration is judged by message_code rather than a success flag: a
                        // code of 1 hands the whole reply, including data.otp, back as a JSON
                        // string for the caller to parse, while any other code sends the server's
                        // "error" field to onError.
                        if (jsonObject.getInt("message_code")==1) {

                            String message = jsonObject.getString("message");
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");

                            // getString throws when data has no otp, so a reply lacking it ends in
                            // the generic error even though the value is not used here.
                            String otp = jsonObjectData.getString("otp");

                            //set data resulted
                            callBackResult.onSuccess(jsonObject.toString());

                        } else {
                            callBackResult.onError(jsonObject.getString("error"));
                        }
                    } catch (JSONException e) {
                        callBackResult.onError("Something went wrong.");
                    }

                },
                e -> callBackResult.onError(e.getMessage()))
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // name, company_name, mobile_no and city are always put into the map, while the
                // other fields are added only when they are not null.
                params.put("name", userModel.getName());
                params.put("company_name", userModel.getCompany_name());
                params.put("mobile_no", userModel.getMobile_no());
                params.put("password", password);
                if (userModel.getEmail()!=null)
                {
                    params.put("email", userModel.getEmail());
                }
                if (userModel.getState()!=null)
                {
                    params.put("state", userModel.getState());
                }
                if (userModel.getAddress()!=null)
                {
                    params.put("address", userModel.getAddress());
                }
                params.put("city", userModel.getCity());

                if (userModel.getPincode()!=null)
                {
                    params.put("pincode", userModel.getPincode());
                }
                if (userModel.getGst_no()!=null)
                {
                    params.put("gst_no", userModel.getGst_no());
                }

                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest,"get-offers");
    }

    //call verification otp api
    public void  verifyOTPApiCall(Context context, String mobile_no, String otp,CallBackResult<String> callBackResult)
    {
        SaveTokenApiCall();
        String url = MyApplication.ApiUrl+"verifyOtp";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    Log.d("TAGTEST",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A message_code of 1 means the OTP was accepted; the returned data object
                        // is saved as the current user before onSuccess receives the server's
                        // message.
                        if (jsonObject.getInt("message_code")==1) {

                            String message = jsonObject.getString("message");

                            //Store Data in Sqlite
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            saveUserData(context, jsonObjectData);

                            //set data resulted
                            callBackResult.onSuccess(message);

                        } else {
                            callBackResult.onError(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        callBackResult.onError("Something went wrong.");
                    }

                },
                e -> callBackResult.onError(e.getMessage()))
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("mobile_no", mobile_no);
                params.put("otp", otp);

                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest,"get-offers");
    }

    //call forgot password api
    public void  forgotPassword(Context context, String mobile_no,CallBackResult<String> callBackResult)
    {
        String url = MyApplication.ApiUrl+"forgot_password";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                response -> {
                    Log.d("TAGTEST",response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success here only passes the server's message on; nothing is stored
                        // locally.
                        if (jsonObject.getInt("message_code")==1) {

                            String message = jsonObject.getString("message");

                            //set data resulted
                            callBackResult.onSuccess(message);

                        } else {
                            callBackResult.onError(jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        callBackResult.onError("Something went wrong.");
                    }

                },
                e -> callBackResult.onError(e.getMessage()))
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("mobile_no", mobile_no);
                // a new random 8-digit password, which the server sets and sends to the mobile number
                params.put("password", String.format(Locale.US, "%08d", new SecureRandom().nextInt(100000000)));

                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest,"get-offers");
    }

    //send the stored device token to the server
    private void SaveTokenApiCall(){

        String url = MyApplication.ApiUrl+"savetoken";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // The parsed reply is not read; a non-JSON reply is only logged, and this
                        // request has no callback.
                        JSONObject jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        Log.e(MyApplication.TAG, "onResponse: "+e );
                    }

                },
                error -> Log.e(MyApplication.TAG, "onErrorResponse: "+ error))
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // The token is the string saved under "UUID" in MyApplication.setting, or an empty
                // string when none has been stored.
                params.put("token", MyApplication.setting.getString("UUID", ""));
                params.put("type", "user");
                params.put("device_type", "android");
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest, "Api call"  );
    }

    //save user data in Sqlite; a missing required field throws, so the caller reports an error
    private void saveUserData(Context context, JSONObject jsonObject) throws JSONException
    {

        //Store Data in Sqlite
        try {

            // All values are gathered before the table is touched, so a missing required field
            // throws before the delete and leaves the previously stored user in place.
            ContentValues cv = new ContentValues();
            // getString coerces a numeric value to text, so an id of 42 is stored as "42".
            cv.put(Constants.USER_ID, jsonObject.getString("id"));
            cv.put(Constants.USER_NAME, jsonObject.getString("name"));
            cv.put(Constants.USER_EMAIL, jsonObject.getString("email"));
            cv.put(Constants.USER_MOBILE, jsonObject.getString("mobile_no"));
            // Optional fields absent from the reply are left out of the row; has is true for a
            // JSON null, and getString then stores the text "null".
            if (jsonObject.has("company_name"))
            {
                cv.put(Constants.USER_COMPANY_NAME, jsonObject.getString("company_name"));
            }
            if (jsonObject.has("address"))
            {
                cv.put(Constants.USER_ADDRESS, jsonObject.getString("address"));
            }
            if (jsonObject.has("city"))
            {
                cv.put(Constants.USER_CITY, jsonObject.getString("city"));
            }
            if (jsonObject.has("state"))
            {
                cv.put(Constants.USER_STATE, jsonObject.getString("state"));
            }
            if (jsonObject.has("pincode"))
            {
                cv.put(Constants.USER_PINCODE, jsonObject.getString("pincode"));
            }
            if (jsonObject.has("gst_no"))
            {
                cv.put(Constants.USER_GST_NO, jsonObject.getString("gst_no"));
            }
            //delete all data, once the new user is read whole
            context.getContentResolver().delete(Constants.CONTENT_USER, null, null);
            // Deleting with a null selection clears the table, so the readers below, which take
            // the first row, see this user.
            context.getContentResolver().insert(Constants.CONTENT_USER, cv);

        } catch (JSONException ex) {
            ex.printStackTrace();
            // Rethrowing after logging lets the calling response handler reach its own
            // JSONException catch and report an error.
            throw ex;
        }
    }

    //get user id
    public String getUserId(Context context){
        String userId = "";
        try
        {
            Cursor cursor;
            cursor = context.getContentResolver().query(Constants.CONTENT_USER, null, null,null, null);
            // An empty table or a failed query, including a null cursor, leaves userId as the
            // empty string, so "" means no stored user.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                // When several rows exist only the first one is read.
                userId=cursor.getString(cursor.getColumnIndex(Constants.USER_ID));
            }
            cursor.close();
        }catch (Exception e)
        {
            Log.e("all_product_get","error =="+e.getMessage());
        }
        return userId;
    }

    //get user data
    public UserModel getUserDetail(Context context){
        UserModel userModel=null;
        try
        {
            Cursor cursor;
            cursor = context.getContentResolver().query(Constants.CONTENT_USER, null, null,null, null);
            // With no stored row, or a query that fails before a row is read, the method returns
            // null.
            if (cursor.getCount() > 0)
            {
                // moveToNext from the initial position before the first row lands on the first
                // row, the same as moveToFirst.
                cursor.moveToNext();

                userModel = new UserModel();
                userModel.setUser_id(cursor.getString(cursor.getColumnIndex(Constants.USER_ID)));
                userModel.setName(cursor.getString(cursor.getColumnIndex(Constants.USER_NAME)));
                userModel.setEmail(cursor.getString(cursor.getColumnIndex(Constants.USER_EMAIL)));
                userModel.setMobile_no(cursor.getString(cursor.getColumnIndex(Constants.USER_MOBILE)));
                userModel.setCompany_name(cursor.getString(cursor.getColumnIndex(Constants.USER_COMPANY_NAME)));
                userModel.setAddress(cursor.getString(cursor.getColumnIndex(Constants.USER_ADDRESS)));
                userModel.setCity(cursor.getString(cursor.getColumnIndex(Constants.USER_CITY)));
                userModel.setState(cursor.getString(cursor.getColumnIndex(Constants.USER_STATE)));
                userModel.setPincode(cursor.getString(cursor.getColumnIndex(Constants.USER_PINCODE)));
                userModel.setGst_no(cursor.getString(cursor.getColumnIndex(Constants.USER_GST_NO)));
            }
            cursor.close();
        }catch (Exception e)
        {
            e.getMessage();
        }
        return userModel;
    }
}

/*
 * Collects sign-up details, checks the required fields, registers the user through UserController,
 * then asks for an OTP in a dialog before opening MainActivity. A tap on the register view runs
 * onClickRegisterButton, which validates the input and builds a UserModel. register sends that
 * model with the password, and its success callback reads the response and opens the OTP dialog.
 * The dialog's register button calls verifyOTP with the mobile number kept in the same UserModel.
 * The alertDialog field is shared by the dialog, its cancel icon and onDestroy.
 */
package com.priberia.app.Activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.UserController;
import com.priberia.app.Models.UserModel;
import com.priberia.app.R;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {
    /**
     * Input fields bound in init. Only name, company name, mobile number, password and confirm
     * password are required. City is always copied into the model, and the other optional fields
     * are copied only when filled in.
     */
    private EditText et_name, et_company_name, et_email, et_mobile_no, et_address, et_city, et_state, et_pincode, et_gst_no, et_password, et_confirm_password;
    /**
     * Each error view is shown or hidden on every register tap to match its field's current value,
     * so an error clears once its field is fixed.
     */
    private TextView tv_register, tv_error_name, tv_error_company_name, tv_error_email, tv_error_mobile_no, tv_error_password, tv_error_confirm_password;
    /**
     * Holds the most recent OTP dialog so the cancel icon and onDestroy can dismiss it. It stays
     * null until the first successful registration response.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // init must run after setContentView, because it looks up views in the inflated layout.
        init();

    }

    private void init() {
        et_name = findViewById(R.id.et_name);
        et_company_name = findViewById(R.id.et_company_name);
        et_email = findViewById(R.id.et_email);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        et_address = findViewById(R.id.et_address);
        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_pincode = findViewById(R.id.et_pincode);
        et_gst_no = findViewById(R.id.et_gst_no);
        et_password = findViewById(R.id.et_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_register = findViewById(R.id.tv_register);
        tv_error_name = findViewById(R.id.tv_error_name);
        tv_error_company_name = findViewById(R.id.tv_error_company_name);
        tv_error_email = findViewById(R.id.tv_error_email);
        tv_error_mobile_no = findViewById(R.id.tv_error_mobile_no);
        tv_error_password = findViewById(R.id.tv_error_password);
        tv_error_confirm_password = findViewById(R.id.tv_error_confirm_password);
        tv_register.setOnClickListener(view -> onClickRegisterButton());
    }

    private void onClickRegisterButton() {
        // Values are trimmed, so input made only of spaces counts as empty, and surrounding spaces
        // never reach the model or the password comparison.
        String name = et_name.getText().toString().trim();
        String company_name = et_company_name.getText().toString().trim();
        String email = et_email.getText().toString().trim();
        String mobile_no = et_mobile_no.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String confirm_password = et_confirm_password.getText().toString().trim();
        // Every check below runs even after an earlier one fails, so all field errors are shown
        // together rather than one at a time.
        boolean isAllRequiredFieldValid = true;

        if (name.isEmpty()) {
            tv_error_name.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else {
            tv_error_name.setVisibility(View.GONE);
        }

        if (company_name.isEmpty()) {
            tv_error_company_name.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else {
            tv_error_company_name.setVisibility(View.GONE);
        }

        if (mobile_no.isEmpty()) {
            tv_error_mobile_no.setText("Enter mobile no.");
            tv_error_mobile_no.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else if (mobile_no.length() < 10) {
            tv_error_mobile_no.setText("Enter valid mobile no.");
            tv_error_mobile_no.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else {
            tv_error_mobile_no.setVisibility(View.GONE);
        }

        if (password.isEmpty()) {
            tv_error_password.setText("Enter password");
            tv_error_password.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else if (password.length() < 8) {
            tv_error_password.setText("Enter password length should be greater than 8");
            tv_error_password.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else {
            tv_error_password.setVisibility(View.GONE);
        }

        if (confirm_password.isEmpty()) {
            tv_error_confirm_password.setText("Enter confirm password");
            tv_error_confirm_password.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else if (!password.equals(confirm_password)) {
            tv_error_confirm_password.setText("Password mismatch");
            tv_error_confirm_password.setVisibility(View.VISIBLE);
            isAllRequiredFieldValid = false;
        } else {
            tv_error_confirm_password.setVisibility(View.GONE);
        }

        // Optional fields are read only after validation passes. An empty email, address, state,
        // pincode or GST number is left unset on the model instead of being stored as an empty
        // string.
        if (isAllRequiredFieldValid){
            String address = et_address.getText().toString().trim();
            String city = et_city.getText().toString().trim();
            String state = et_state.getText().toString().trim();
            String pincode = et_pincode.getText().toString().trim();
            String gst_no = et_gst_no.getText().toString().trim();
            UserModel userModel = new UserModel();
            userModel.setName(name);
            userModel.setCompany_name(company_name);
            if (!email.isEmpty()){
                userModel.setEmail(email);
            }
            userModel.setMobile_no(mobile_no);
            if (!address.isEmpty()){
                userModel.setAddress(address);
            }
            userModel.setCity(city);
            if (!state.isEmpty()){
                userModel.setState(state);
            }
            if (!pincode.isEmpty()){
                userModel.setPincode(pincode);
            }
            if (!gst_no.isEmpty()){
                userModel.setGst_no(gst_no);
            }
            // The password is passed to register alongside the model rather than set on it.
            register(userModel, password);
        }
    }

    private void register(UserModel userModel, String password) {
        // Without connectivity no request is made and only a toast is shown.
        if (Utils.isConnectingToInternet(this)) {
            new UserController().registerApiCall(this, userModel, password, new CallBackResult<String>() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The response must hold a top-level "message" and a "data" object
                        // containing "otp". A missing key or malformed JSON throws into the catch,
                        // which reports it through onError as a plain "Error" toast.
                        JSONObject jsonObject = new JSONObject(response);
                        String message = jsonObject.getString("message");
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        String otp = jsonObjectData.getString("otp");
                        Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_LONG).show();
                        // The model is passed on so that OTP verification can send its mobile
                        // number.
                        showOTPVerificationDialog(userModel, otp);
                    }catch (Exception e){
                        e.printStackTrace();
                        onError("Error");
                    }
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(SignUpActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }


    private void showOTPVerificationDialog(UserModel userModel, String otp){
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_otp_verfication, null);
        builder.setView(view);
        EditText et_otp_code = view.findViewById(R.id.et_otp_code);
        TextView tv_register = view.findViewById(R.id.tv_register);
        ImageView im_cancel = view.findViewById(R.id.im_cancel);
        // Empty input keeps the dialog open and shows a toast. Any other code is sent for
        // verification, and the dialog stays open while that request runs.
        tv_register.setOnClickListener(v-> {
            String otpCode = et_otp_code.getText().toString().trim();
            if (otpCode.isEmpty()){
                Toast.makeText(this, "Please enter OTP", Toast.LENGTH_SHORT).show();
            }else {
                verifyOTP(userModel, otpCode);
            }
        });

        im_cancel.setOnClickListener(v->{
            if (alertDialog!=null){
                if (alertDialog.isShowing()){
                    alertDialog.dismiss();
                }
            }
        });
        // Because the dialog is not cancelable, back presses and outside taps do not close it. The
        // cancel icon and onDestroy are the ways shown here to dismiss it.
        builder.setCancelable(false);
        // Each call replaces alertDialog, so the cancel icon and onDestroy act on the latest
        // dialog created.
        alertDialog = builder.create();
        alertDialog.show();
    }


    private void verifyOTP(UserModel userModel, String otpCode) {
        if (Utils.isConnectingToInternet(this)) {
            // Verification is keyed by the mobile number from the sign-up model plus the code the
            // user entered.
            new UserController().verifyOTPApiCall(this, userModel.getMobile_no(), otpCode, new CallBackResult<String>() {
                @Override
                public void onSuccess(String msg) {
                    Toast.makeText(SignUpActivity.this, msg, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SignUpActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finishAffinity closes this activity and those below it in the same task, so
                    // pressing back from MainActivity does not return to sign-up.
                    finishAffinity();
                }

                @Override
                public void onError(String msg) {
                    Toast.makeText(SignUpActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            });
        }else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing here keeps its window from outliving the
        // activity.
        if (alertDialog!=null){
            if (alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }
    }
}

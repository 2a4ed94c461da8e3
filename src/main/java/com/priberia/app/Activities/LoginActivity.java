/*
 * Signs a user in by mobile number and password, and offers a dialog for requesting a forgotten
 * password. A login tap runs onClickLoginButton, which validates both fields and only then calls
 * userLogin; success opens MainActivity and closes this screen. The forgot-password dialog is kept
 * in alertDialog, so its own buttons, the success callback and onDestroy can all dismiss it.
 */
package com.priberia.app.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.priberia.app.R;

public class LoginActivity extends AppCompatActivity {

    EditText et_mobile_no, et_password;
    TextView tv_login;
    /**
     * The most recently built forgot-password dialog; it is replaced each time the dialog opens.
     */
    private Dialog alertDialog;
    TextView tv_error_mobile_no, tv_error_password;
    TextView tv_register, tv_forgot_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        init();

    }

    private void init() {

        et_mobile_no = findViewById(R.id.et_mobile_no);
        et_password = findViewById(R.id.et_password);

        tv_login = findViewById(R.id.tv_login);
        tv_error_mobile_no = findViewById(R.id.tv_error_mobile_no);
        tv_error_password = findViewById(R.id.tv_error_password);

        tv_register = findViewById(R.id.tv_register);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);

        // Sign-up opens on top of this screen, so backing out of it returns here.
        tv_register.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, SignUpActivity.class)));

        tv_login.setOnClickListener(v -> onClickLoginButton());

        tv_forgot_password.setOnClickListener(v -> showForgotPasswordDialog());

    }


    /**
     * Both fields are always checked, so every error shows at once. The number must be at least 10
     * characters after trimming: "98765" fails, while 10 or more characters pass. The password
     * only needs to be non-blank.
     */
    private void onClickLoginButton() {
        boolean isPass = true;

        String mobileNo = et_mobile_no.getText().toString().trim();
        if (mobileNo.isEmpty()) {
            isPass = false;
            tv_error_mobile_no.setText("Enter mobile no");
            tv_error_mobile_no.setVisibility(View.VISIBLE);
        } else {
            if (mobileNo.length() < 10) {
                isPass = false;
                tv_error_mobile_no.setText("Enter valid mobile no.");
                tv_error_mobile_no.setVisibility(View.VISIBLE);
            } else {
                tv_error_mobile_no.setVisibility(View.GONE);
            }
        }

        if (et_password.getText().toString().trim().equals("")) {
            isPass = false;
            tv_error_password.setText("Enter password");
            tv_error_password.setVisibility(View.VISIBLE);
        } else {
            tv_error_password.setVisibility(View.GONE);
        }

        if (isPass) {
            userLogin();
        }
    }

    private void userLogin() {
        // Offline attempts end with a toast, and no request is made.
        if (Utils.isConnectingToInternet(this)) {
            UserController controller = new UserController();
            controller.loginApiCall(this, et_mobile_no.getText().toString().trim(),
                    et_password.getText().toString().trim(), new CallBackResult<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // finish runs after MainActivity starts, so Back from the main screen
                            // does not return to the login form; the toast still uses this
                            // activity as its context.
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                            Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String error) {
                            Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    });

        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds a non-cancelable dialog, so it closes only through the cancel icon, a successful
     * request or onDestroy. The dialog's send button is looked up as tv_register, and the local
     * et_mobile_no shadows the login field.
     */
    private void showForgotPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_for_send_password, null);
        builder.setView(view);
        EditText et_mobile_no = view.findViewById(R.id.et_mobile_no);
        TextView tv_register = view.findViewById(R.id.tv_register);
        ImageView im_cancel = view.findViewById(R.id.im_cancel);

        tv_register.setOnClickListener(v -> {
            String mobileNo = et_mobile_no.getText().toString().trim();
            // Uses the same minimum of 10 trimmed characters as the login form; shorter input only
            // shows a toast and leaves the dialog open.
            if (mobileNo.length() < 10) {
                Toast.makeText(LoginActivity.this, "Please enter valid mobile no.", Toast.LENGTH_LONG).show();
            } else {
                UserController userController = new UserController();
                userController.forgotPassword(this, mobileNo, new CallBackResult<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // On success the dialog closes; on error it stays open for another try.
                        Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
                        if (alertDialog != null) {
                            if (alertDialog.isShowing())
                                alertDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String result) {
                        Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        im_cancel.setOnClickListener(v -> {
            if (alertDialog != null) {
                if (alertDialog.isShowing())
                    alertDialog.dismiss();
            }

        });

        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Dismissing a still-showing dialog here keeps it from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertDialog != null) {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
        }
    }
}

/*
 * Shows the splash layout and waits half a second on a background thread. It then tries to fetch
 * the catalogue and, whatever the outcome, routes to LoginActivity or MainActivity depending on
 * whether a user id is stored. getCatalogue calls checkLogin from both callbacks and from the
 * offline branch, so the routing decision always comes after the fetch attempt.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Controller.UserController;
import com.priberia.app.R;

public class SplashScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Any exception here is caught and ignored, and in that case no navigation
                    // happens.
                    sleep(500);
                    getCatalogue();
                } catch (Exception e) {
                }
            }
        };
        t.start();

    }

    private void checkLogin() {
        UserController controller = new UserController();
        String user_id = controller.getUserId(SplashScreenActivity.this);
        // A stored literal "null" string is treated the same as a missing id, so the user is sent
        // to login.
        if (user_id == null || user_id.isEmpty() || user_id.equalsIgnoreCase("null")) {
            Intent i = new Intent(SplashScreenActivity.this, LoginActivity.class);
            startActivity(i);
            finish();
        } else {
            gotoMainActivity();
        }
    }

    public void getCatalogue() {
        if (Utils.isConnectingToInternet(SplashScreenActivity.this)) {
            new CatalogueController().getCatalogueApiCall(SplashScreenActivity.this, new CallBackResult<String>() {
                @Override
                public void onSuccess(String msg) {
                    checkLogin();
                }

                @Override
                public void onError(String msg) {
                    checkLogin();
                }
            });
        } else {
            checkLogin();
        }
    }

    private void gotoMainActivity() {
        Intent i = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(i);
        finish();

    }
}

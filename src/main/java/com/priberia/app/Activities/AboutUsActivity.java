/*
 * Shows an about-us HTML description in a WebView under a toolbar that has a back button. onCreate
 * first fills the WebView from contact data that GetContactController keeps locally. If the device
 * is online, it then requests fresh data and renders it again when the callback succeeds. Both
 * paths go through populateData, which only changes the view when the JSON holds
 * Contact_Data.aboutus_description. A shared progress dialog from Utils is shown before the
 * request and dismissed in both callback branches.
 */
package com.priberia.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.GetContactController;
import com.priberia.app.R;

import org.json.JSONObject;

public class AboutUsActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView iv_back;
    TextView tv_title;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init();
        // This runs after init, so the WebView already holds the cached text and a successful
        // reply simply replaces it.
        getContactAndAddress();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("About Us");
        webview = findViewById(R.id.webview);

        iv_back.setOnClickListener(
                view -> finish());

        // Show cached contact data until the fresh copy arrives
        JSONObject contactData = GetContactController.getContactData(this);
        populateData(contactData);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Offline, only a toast is shown and the cached content stays on screen; on error the dialog
     * closes and nothing else changes.
     */
    public void getContactAndAddress() {
        if (Utils.isConnectingToInternet(this)) {
            Utils.showProgress(this);
            new GetContactController().getData(this, new CallBackResult<JSONObject>() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    Utils.progressDialog.dismiss();
                    populateData(jsonObject);
                }

                @Override
                public void onError(String error_message) {
                    Utils.progressDialog.dismiss();

                }
            });
        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null object or any missing key leaves the current WebView content untouched; JSON errors
     * are caught and printed rather than thrown.
     */
    private void populateData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("Contact_Data")) {
                    JSONObject contactData = jsonObject.getJSONObject("Contact_Data");
                    if (contactData.has("aboutus_description")) {
                        String desc = contactData.getString("aboutus_description");

                        String mime = "text/html";
                        String encoding = "utf-8";

                        // The description goes into the body unescaped, so its own tags render as
                        // HTML under these white-on-black, 14px Nunito styles.
                        String text = "<html>" +
                                "<head>" +
                                "<link href=\"https://fonts.googleapis.com/css?family=Nunito\" rel=\"stylesheet\">" +
                                "<style>" +
                                "body{" +
                                "background-color: black;" +
                                "text-align: justify;" +
                                "font-family: 'Nunito', sans-serif;" +
                                "color:white;" +
                                "font-size:14px;" +
                                "line-height:20px" +
                                "}" +
                                "p{" +
                                "margin:3px 0 ;text-align:left" +
                                "}" +
                                "</style>" +
                                "</head>" +
                                "<body>" +
                                desc +
                                "</body>" +
                                "</html>";

                        // The base URL is null; the font stylesheet does not depend on it because
                        // its link is an absolute https address.
                        webview.loadDataWithBaseURL(null, text, mime, encoding, null);
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

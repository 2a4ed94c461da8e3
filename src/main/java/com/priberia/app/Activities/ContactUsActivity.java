/*
 * Shows the contact address and a two-column grid of phone entries, and opens WhatsApp for entries
 * that mention it. Like the about screen, it first renders contact data cached by
 * GetContactController, then, when online, fetches fresh data and renders it again through
 * populateData. The activity receives row taps from ContactAdapter in onRowClicked, which pulls a
 * number out of the tapped text.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.app.Adapter.ContactAdapter;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.GetContactController;
import com.priberia.app.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity implements ContactAdapter.OnRowClickListener {

    Toolbar toolbar;
    ImageView iv_back;
    TextView tv_title, tv_address;
    RecyclerView rv_contact_no;
    ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        init();
        // Called after init, so a successful reply replaces the cached address and numbers.
        getContactAndAddress();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Contact Us");
        iv_back.setOnClickListener(
                view -> finish());

        tv_address = findViewById(R.id.tv_address);
        rv_contact_no = findViewById(R.id.rv_contact_no);

        // Show cached contact data until the fresh copy arrives
        JSONObject contactData = GetContactController.getContactData(this);
        populateData(contactData);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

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
            // Offline, the cached values stay visible alongside the toast.
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The address and numbers are read only when Contact_Data is present; a missing address key
     * keeps the previous text.
     */
    private void populateData(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (jsonObject.has("Contact_Data")) {
                    JSONObject contactData = jsonObject.getJSONObject("Contact_Data");
                    if (contactData.has("address")) {
                        tv_address.setText(contactData.getString("address"));
                    }
                    // Each mobile array item contributes its mobile_key string, and items without
                    // that key are skipped; for example, [{"mobile_key":"A"},{}] yields one row.
                    ArrayList<String> mobileList = new ArrayList<>();
                    if (contactData.has("mobile")) {
                        JSONArray mobileArray = contactData.getJSONArray("mobile");
                        for (int i = 0; i < mobileArray.length(); i++) {
                            JSONObject object = mobileArray.getJSONObject(i);
                            if (object.has("mobile_key")) {
                                String mobile = object.getString("mobile_key");
                                mobileList.add(mobile);
                            }
                        }
                    }
                    // A new adapter is built on each call, so fresh data replaces the cached rows
                    // rather than adding to them; nested scrolling is turned off for the grid.
                    if (!mobileList.isEmpty()) {
                        rv_contact_no.setVisibility(View.VISIBLE);
                        adapter = new ContactAdapter(this, mobileList);
                        rv_contact_no.setLayoutManager(new GridLayoutManager(this, 2));
                        rv_contact_no.setAdapter(adapter);
                        rv_contact_no.setNestedScrollingEnabled(false);
                    } else {
                        rv_contact_no.setVisibility(View.GONE);
                    }


                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRowClicked(String item) {
        try {
            if (item != null) {
                // The match ignores case because the row text is lowercased first; rows without
                // "whatsapp" do nothing when tapped.
                if (item.toLowerCase().contains("whatsapp")) {

                    // Pull the 10-digit number, after any "0" or "91" prefix, out of the row text
                    // and open a WhatsApp chat with it
                    Pattern p = Pattern.compile("(0|91)?([0-9]{10})");
                    Matcher m = p.matcher(item);
                    if (m.find()) {
                        // Group 2 holds only the ten digits without the optional prefix; for
                        // example, "WhatsApp 911234567890" gives "1234567890" and the phone value
                        // "+91 1234567890".
                        String numberOnly = m.group(2).trim();
                        String mobile_no = "+91 " + numberOnly;
                        String url = "https://api.whatsapp.com/send?phone=" + mobile_no;
                        PackageManager pm = getPackageManager();
                        try {
                            // getPackageInfo throws NameNotFoundException when the package is
                            // absent, which shows the not-installed toast instead of opening the
                            // link.
                            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } catch (PackageManager.NameNotFoundException e) {
                            Toast.makeText(ContactUsActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure is printed, and the tap then has no effect.
            e.printStackTrace();
        }

    }
}

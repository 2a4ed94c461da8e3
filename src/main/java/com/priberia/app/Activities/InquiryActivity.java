/*
 * Collects a customer inquiry. The form is prefilled from the stored user, validated on tap, then
 * posted along with the cart's product list and any picked images. init wires the views and the
 * image grid, and openGallery launches the picker. onActivityResult hands the picked images to
 * setUpImages. The images list backs both the adapter and the JSON built by getImageJSONArray, and
 * removing a tile edits that same list, so a submission sends only what remains. Dialog buttons
 * are reached through static Utils fields, so each dialog is shown before its Yes button is wired.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.app.Adapter.ImageAdapter;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Controller.UserController;
import com.priberia.app.Models.UserModel;
import com.priberia.app.R;
import com.priberia.app.imagepicker.model.Image;
import com.priberia.app.imagepicker.ui.imagepicker.ImagePicker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the adapter's click callback, so tapping an image tile reaches onClick with the
 * tile's position.
 */
public class InquiryActivity extends AppCompatActivity implements ImageAdapter.onClickListner {
    EditText et_name, et_email, et_mobile_no, et_address;
    TextView tv_error_name, tv_error_email, tv_error_mobile_no;
    TextView tv_inquiry;

    ImageView iv_back;
    TextView tv_title;
    Toolbar toolbar;
    TextView tv_add_image;
    RecyclerView rv_images;
    private ImageAdapter imageAdapter;

    /**
     * IDs of server-hosted images the user confirmed for deletion; only deleteServerImages adds to
     * it.
     */
    ArrayList<String> deleteImages = new ArrayList<>();

    CatalogueController controller = new CatalogueController();
    /**
     * Picked images. Null until the picker first returns, and replaced as a whole on each later
     * pick rather than appended to.
     */
    private ArrayList<Image> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry);
        // init must run before getUserDetail, because getUserDetail writes into the EditText
        // fields that init looks up.
        init();

        getUserDetail();
    }

    /**
     * Prefills name, mobile and email from the stored user; the address is left for the user to
     * type.
     */
    private void getUserDetail() {
        UserController userController = new UserController();
        UserModel model = userController.getUserDetail(this);
        et_name.setText(model.getName());
        et_mobile_no.setText(model.getMobile_no());
        et_email.setText(model.getEmail());
    }

    private void init() {

        tv_add_image = findViewById(R.id.tv_add_image);
        rv_images = findViewById(R.id.rv_images);

        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);

        toolbar = findViewById(R.id.toolbar);

        tv_title.setText("Inquiry");
        findViewById(R.id.rl_cart).setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        iv_back.setOnClickListener(v -> finish());

        et_name = findViewById(R.id.et_name);
        et_email = findViewById(R.id.et_email);
        et_mobile_no = findViewById(R.id.et_mobile_no);
        et_address = findViewById(R.id.et_address);

        // Each field loads the Nunito font from assets separately, and all four get the same face.
        et_name.setTypeface(Typeface.createFromAsset(getAssets(), "Nunito-Regular.ttf"));
        et_email.setTypeface(Typeface.createFromAsset(getAssets(), "Nunito-Regular.ttf"));
        et_mobile_no.setTypeface(Typeface.createFromAsset(getAssets(), "Nunito-Regular.ttf"));
        et_address.setTypeface(Typeface.createFromAsset(getAssets(), "Nunito-Regular.ttf"));

        tv_error_name = findViewById(R.id.tv_error_name);
        tv_error_email = findViewById(R.id.tv_error_email);
        tv_error_mobile_no = findViewById(R.id.tv_error_mobile_no);

        tv_inquiry = findViewById(R.id.tv_inquiry);

        tv_inquiry.setOnClickListener(v -> onClickInquiry());

        tv_add_image.setOnClickListener(v -> openGallery());

        setUpRecyclerView();

    }

    /**
     * Every field is checked before deciding, so all errors show at once instead of stopping at
     * the first. Only a fully valid form reaches postInquiry, and the address is optional.
     */
    private void onClickInquiry() {
        boolean isCorrect = true;
        if (et_name.getText().toString().trim().equals("")) {
            tv_error_name.setVisibility(View.VISIBLE);
            tv_error_name.setText("Enter name");
            isCorrect = false;
        } else {
            tv_error_name.setVisibility(View.GONE);
        }
        if (et_email.getText().toString().trim().equals("")) {
            tv_error_email.setVisibility(View.VISIBLE);
            tv_error_email.setText("Enter email id");
            isCorrect = false;
        } else {

            if (Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
                tv_error_email.setVisibility(View.GONE);
            } else {
                tv_error_email.setVisibility(View.VISIBLE);
                tv_error_email.setText("Enter valid email id");
                isCorrect = false;
            }
        }
        // Unlike the other fields, the raw text is checked here, so surrounding spaces count
        // toward the exact length of 10. For example, a leading space turns 10 digits into 11 and
        // shows the invalid message.
        if (et_mobile_no.getText().toString().equals("")) {
            tv_error_mobile_no.setVisibility(View.VISIBLE);
            tv_error_mobile_no.setText("Enter mobile number");
            isCorrect = false;
        } else if (et_mobile_no.getText().toString().length() != 10) {
            tv_error_mobile_no.setVisibility(View.VISIBLE);
            tv_error_mobile_no.setText("Enter valid mobile number");
            isCorrect = false;
        } else {
            tv_error_mobile_no.setVisibility(View.GONE);
        }

        if (isCorrect) {
            postInquiry();
        }
    }

    private void postInquiry() {
        // Offline submissions stop here with a toast, and no progress dialog is shown.
        if (Utils.isConnectingToInternet(this)) {
            Utils.showProgress(this);
            // The product list arrives from the controller as a ready string. Images are encoded
            // now, synchronously, before the request is made.
            String product_list = controller.getProductArray(this);
            String imageList = getImageJSONArray();
            controller.postApiCallInquiry(this, et_name.getText().toString().trim(), et_email.getText().toString().trim(), et_mobile_no.getText().toString().trim(),
                    et_address.getText().toString().trim(), product_list, imageList, new CallBackResult<String>() {
                        @Override
                        public void onSuccess(String result) {
                            // The progress dialog opened by showProgress above is closed in both
                            // callbacks before the result message box appears.
                            Utils.progressDialog.dismiss();
                            Utils.showMessageBox("Message", result, "Ok", "", false, InquiryActivity.this);
                            Utils.btnYes.setOnClickListener(v -> {
                                Utils.msgDialog.dismiss();
                                // On confirmation, the cart content is deleted with no selection.
                                // MainActivity then starts with CLEAR_TASK and NEW_TASK, which
                                // empties the task's back stack, so Back no longer returns to this
                                // screen.
                                InquiryActivity.this.getContentResolver().delete(Constants.CONTENT_CART, null, null);
                                Intent intent = new Intent(InquiryActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                InquiryActivity.this.startActivity(intent);

                            });

                        }

                        @Override
                        public void onError(String error) {
                            Utils.progressDialog.dismiss();
                            Utils.showMessageBox("Message", error, "Ok", "", false, InquiryActivity.this);
                            // On error the dialog only closes; the form input and picked images
                            // stay so the user can retry.
                            Utils.btnYes.setOnClickListener(v -> {
                                Utils.msgDialog.dismiss();
                            });

                        }
                    });

        } else {
            Toast.makeText(InquiryActivity.this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Builds a JSON array with one object per picked image, each holding the Base64 text of the
     * decoded file under "image"; two picks give [{"image":"..."},{"image":"..."}]. It returns an
     * empty string when nothing was picked, and also when any step throws, because image_array is
     * assigned only after the loop completes.
     */
    public String getImageJSONArray() {
        String image_array = "";
        JSONArray jsonArray = null;
        try {
            if (images != null) {
                jsonArray = new JSONArray();
                for (Image img : images) {
                    JSONObject obj = new JSONObject();
                    String encodedImage = Utils.base64FromBitmap(BitmapFactory.decodeFile(img.getPath()));
                    obj.put("image", encodedImage);
                    jsonArray.put(obj);
                }
                image_array = jsonArray.toString();
                try {
                    Log.e("array", jsonArray.toString());
                } catch (Exception ignored) {

                }

            }
        } catch (Exception ignored) {

        }

        return image_array;

    }

    /**
     * Opens a multi-select picker capped at 5 images, with folder browsing; its result is read
     * back in onActivityResult.
     */
    void openGallery() {
        ImagePicker.with(this)                         //  Initialize ImagePicker with activity or fragment context
                .setFolderMode(true)                    //  Set folder mode
                .setCameraOnly(false)
                .setVideoOnly(false)
                .setFolderTitle("Album")
                .setMultipleMode(true)                         //  Enable multi-selection
                .setMaxSize(5)                          //  Max images can be selected
                .setKeepScreenOn(true)                  //  Keep screen on when selecting images
                .start();                                      //  Start ImagePicker
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results with the picker's request code, RESULT_OK and a non-null intent are read as
        // picker results. All other results go only to super.
        if (requestCode == Constants.RC_PICK_IMAGES && resultCode == RESULT_OK && data != null) {
            setUpImages(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the grid and replaces the images field with the newly picked list, so an earlier
     * selection is dropped rather than merged.
     */
    private void setUpImages(Intent data) {
        rv_images.setVisibility(View.VISIBLE);
        images = data.getParcelableArrayListExtra(Constants.EXTRA_IMAGES);
        imageAdapter.setData(images);
    }


    private void setUpRecyclerView() {
        imageAdapter = new ImageAdapter(this);
        // Uses a two-column grid; nested scrolling is turned off on the RecyclerView.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        imageAdapter.setClickListner(this);
        manager.setAutoMeasureEnabled(true);
        rv_images.setNestedScrollingEnabled(false);
        rv_images.setLayoutManager(manager);
        rv_images.setAdapter(imageAdapter);
    }


    /**
     * A path containing "http" marks an image already on the server, which needs confirmation
     * before removal; a local file path is removed at once.
     */
    @Override
    public void onClick(int position, View view) {
        if (images.get(position).getPath().contains("http")) {
            deleteServerImages(position);
        } else {
            deleteImages(position);
        }
    }

    /**
     * Shows a confirmation dialog; only its Yes button records the image id in deleteImages and
     * removes the tile.
     */
    void deleteServerImages(int position) {
        Utils.showMessageBox("Delete", "Are you sure delete?", "Yes", "No", true, this);

        Utils.btnYes.setOnClickListener(v -> {
            deleteImages.add(String.valueOf(images.get(position).getId()));
            deleteImages(position);
            Utils.msgDialog.dismiss();

        });
    }

    /**
     * Removes by position from the list and reassigns it to the adapter before a full refresh, so
     * later tiles shift down by one. For example, removing position 1 of 3 moves the old position
     * 2 to 1.
     */
    void deleteImages(int position) {
        images.remove(position);
        imageAdapter.images = images;
        imageAdapter.notifyDataSetChanged();
    }


}

/*
 * Shows one catalogue product: a collapsing toolbar with its name, an image banner fragment, a
 * zoomable main image, a description, a key/value detail list and an add-to-cart quantity dialog.
 * The product id comes from the intent. Normally the product and its images are read straight from
 * CatalogueController. When the fromNotification extra is present, the catalogue is fetched from
 * the network first and the same steps run in the success callback. In both paths setToolbar and
 * init read productModel, and getProductDetails fills catalogDetailsList before setUpRecyclerView
 * builds the adapter. When opened from a notification, the back arrow, the back key, a completed
 * add to cart and the unavailable-product message all start a fresh MainActivity; otherwise they
 * just finish.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Adapter.CatalogDetailsAdapter;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Custom.CirclePageIndicator;
import com.priberia.app.Fragments.FragmentHomeBannerTop;
import com.priberia.app.Models.CatalogDetailsModel;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogDetailsActivity extends AppCompatActivity {

    ImageView iv_product;
    RecyclerView rv_details;
    TextView tv_desc, tv_cart;
    CollapsingToolbarLayout collapsingToolbar;
    CatalogDetailsAdapter adapter;
    /**
     * Starts as an empty model and is replaced by the lookup result; getCatalogue checks that
     * result for null before building the screen.
     */
    ProductModel productModel = new ProductModel();
    ArrayList<CatalogDetailsModel> catalogDetailsList = new ArrayList<>();
    String product_id = "";
    /**
     * Passed to the banner fragment as a Serializable under the "images" key.
     */
    ArrayList<ProductModel> image_list = new ArrayList<>();
    FrameLayout fl_detail;
    ViewPager mPager;
    CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog_details);
        getExtra();

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar =
                findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(
                view -> {
                    // With the fromNotification extra, back navigation starts MainActivity with
                    // NEW_TASK and CLEAR_TOP, which clears any activities above an existing
                    // MainActivity in its task, and then finishes.
                    if (getIntent().hasExtra("fromNotification")) {
                        Intent i = new Intent(CatalogDetailsActivity.this, MainActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                    } else {
                        finish();
                    }
                }
        );

        // A null name and the literal string "null" are both treated as absent and leave the title
        // unset.
        if (productModel.getName() != null && !productModel.getName().equalsIgnoreCase("null")) {
            collapsingToolbar.setTitle(productModel.getName());
        }
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
    }

    private void setBannerFragment() {
        FragmentHomeBannerTop bannerFragment = new FragmentHomeBannerTop();
        Bundle b = new Bundle();
        b.putSerializable("images", image_list);
        bannerFragment.setArguments(b);

        // The banner is placed in the R.id.fragmentTop container; this is called from init, so
        // image_list must already be loaded.
        Utils.addFragment(R.id.fragmentTop, bannerFragment, this);
    }

    private void init() {
        tv_desc = findViewById(R.id.tv_desc);
        rv_details = findViewById(R.id.rv_details);
        iv_product = findViewById(R.id.iv_product);
        tv_cart = findViewById(R.id.tv_cart);
        tv_cart.setOnClickListener(
                view -> {
                      // Utils keeps the quantity dialog, its input field and its Yes button as
                      // static members, so the listener is attached after showQtyBox.
                      Utils.showQtyBox(this);

                    Utils.btn_yes_qty.setOnClickListener(v -> {
                        // Blank input and values of zero or less get the same toast; for example,
                        // "3" adds quantity 3 to the cart, closes the dialog and leaves the
                        // screen.
                        if (!Utils.et_qty.getText().toString().trim().equals("")) {
                            if (Integer.parseInt(Utils.et_qty.getText().toString().trim()) > 0) {
                                CatalogueController catalogueController = new CatalogueController();
                                catalogueController.addToCart(this, productModel,Integer.parseInt(Utils.et_qty.getText().toString().trim()));
                                Toast.makeText(this, "Add to Cart Successfully", Toast.LENGTH_SHORT).show();
                                Utils.qtyBox.dismiss();
                                if (getIntent().hasExtra("fromNotification")) {
                                    Intent i = new Intent(CatalogDetailsActivity.this, MainActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    finish();
                                } else {
                                    finish();
                                }
                            } else {
                                Toast.makeText(this, "Enter valid Quantity", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Enter valid Quantity", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
        );
        // The same "null" string rule as the title applies: the description view is hidden rather
        // than showing empty text.
        if (productModel.getDescription() != null && !productModel.getDescription().equalsIgnoreCase("null")) {
            tv_desc.setText(productModel.getDescription());
            tv_desc.setVisibility(View.VISIBLE);
        } else {
            tv_desc.setText("");
            tv_desc.setVisibility(View.GONE);
        }


        // The placeholder shows while the image loads and also stands in when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder);

        Glide.with(this)
                .load(productModel.getImage())
                .apply(options)
                .into(iv_product);

        // Tapping the main image opens the same image URL in a zoom dialog.
        iv_product.setOnClickListener(
                view -> Utils.openZoomDialog(productModel.getImage(), this)
        );
        setBannerFragment();

    }

    private void setUpRecyclerView() {
        // With no parsed details, no adapter is attached and the list stays empty.
        if (catalogDetailsList != null && catalogDetailsList.size() > 0) {
            adapter = new CatalogDetailsAdapter(this, catalogDetailsList);

            LinearLayoutManager llm = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            rv_details.setLayoutManager(llm);
            rv_details.setAdapter(adapter);

        }


    }


    /**
     * The detail field holds a JSON string whose product_detail array contains key/value objects,
     * and entries with key "null" are skipped. Example:
     * [{"key":"Size","value":"M"},{"key":"null","value":"x"}] gives one row. A parse failure is
     * printed and keeps whatever rows were added before it.
     */
    void getProductDetails() {
        String product_detail = productModel.getDetail();
        JSONObject detail = null;
        try {
            detail = new JSONObject(product_detail);
            JSONArray jsonArray = detail.getJSONArray("product_detail");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (!jsonArray.getJSONObject(i).getString("key").equals("null")) {
                    CatalogDetailsModel catalogDetailsModel = new CatalogDetailsModel();
                    catalogDetailsModel.setKey(jsonArray.getJSONObject(i).getString("key"));
                    catalogDetailsModel.setValue(jsonArray.getJSONObject(i).getString("value"));
                    catalogDetailsList.add(catalogDetailsModel);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Both branches read product_id from the extras, but only the normal branch builds the screen
     * right away; the notification branch leaves that to getCatalogue's success callback.
     */
    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        // Opened from a notification: the catalogue must be fetched before the product can be shown
        if (getIntent().hasExtra("fromNotification")) {
            product_id = bundle.getString("product_id");
            getCatalogue();

        } else {
            product_id = bundle.getString("product_id");
            getProductData();
            setToolbar();
            init();
            getProductDetails();
            setUpRecyclerView();
        }
    }

    public void getCatalogue() {
        if (Utils.isConnectingToInternet(this)) {
            Utils.showProgress(this);
            new CatalogueController().getCatalogueApiCall(this, new CallBackResult<String>() {
                @Override
                public void onSuccess(String result) {
                    Utils.progressDialog.dismiss();
                    // The refreshed catalogue is then read locally by product id, the same way
                    // getProductData does.
                    productModel = new CatalogueController().getProduct(CatalogDetailsActivity.this, product_id);
                    image_list = new CatalogueController().getAllProductImages(CatalogDetailsActivity.this, product_id);
                    if (productModel != null) {
                        // Order matters: setUpRecyclerView uses the list that getProductDetails
                        // fills.
                        setToolbar();
                        init();
                        getProductDetails();
                        setUpRecyclerView();
                    } else {
                        // An unknown id shows a message whose OK button restarts MainActivity in a
                        // cleared task.
                        Utils.showMessageBox("Message", "This product is not available.", "OK", "", false, CatalogDetailsActivity.this);
                        Utils.btnYes.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(CatalogDetailsActivity.this, MainActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }
                                });
                    }

                }

                @Override
                public void onError(String error_message) {
                    // On failure the progress dialog closes and the error text is shown as a
                    // toast; the product views are never filled.
                    Utils.progressDialog.dismiss();
                    Toast.makeText(CatalogDetailsActivity.this, error_message, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // Offline, nothing is loaded for a notification launch and only a toast is shown.
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * These are local reads with no callback, so setToolbar and init can use productModel and
     * image_list right after this returns.
     */
    void getProductData() {
        productModel = new CatalogueController().getProduct(this, product_id);
        image_list = new CatalogueController().getAllProductImages(this, product_id);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; when opened from a notification,
        // MainActivity is then started in a cleared task.
        super.onBackPressed();
        if (getIntent().hasExtra("fromNotification")) {
            Intent i = new Intent(CatalogDetailsActivity.this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else {
            finish();
        }

    }
}

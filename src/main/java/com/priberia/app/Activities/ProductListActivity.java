/*
 * Lists products in a two-column grid, either all products or one category's, depending on the
 * intent extras read in getExtra. onCreate reads the extras, wires the views, then loads the list
 * once from the controller. The search box filters that loaded list in memory and pushes the
 * matches into the adapter. The cart badge is refreshed on every onResume.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberia.app.Adapter.ProductListAdapter;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class ProductListActivity extends AppCompatActivity {

    RecyclerView rv_cat_list;
    ImageView iv_back;
    TextView tv_title, tv_no_data;
    /**
     * These stay empty strings unless the launching intent supplies them; an empty category_id
     * means all products.
     */
    String category_id = "", category_name = "", type = "";
    ArrayList<ProductModel> product_list;
    ProductListAdapter productAdapter;
    Toolbar toolbar;

    CatalogueController controller = new CatalogueController();
    /**
     * The current search result; it is swapped into the adapter only when it has at least one
     * entry.
     */
    ArrayList<ProductModel> list = new ArrayList<>();
    EditText et_search;
    TextView tv_cart_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        getExtra();
        init();
        getProducts();
    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category_id = (String) bundle.get("category_id");
            category_name = (String) bundle.get("category_name");
            type = (String) bundle.get("type");
        }
    }

    private void init() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_cart_count = findViewById(R.id.tv_cart_count);

        toolbar = findViewById(R.id.toolbar);
        // The title set here is replaced by getProducts, which runs right after init.
        tv_title.setText(category_id);
        setSupportActionBar(toolbar);
        iv_back.setOnClickListener(v -> finish());

        View cartView = toolbar.findViewById(R.id.iv_cart);
        cartView.setOnClickListener(v -> {
            moveToCartActivity();
        });

        et_search = findViewById(R.id.et_search);
        et_search.setTypeface(Typeface.createFromAsset(getAssets(), "Nunito-Regular.ttf"));
        rv_cat_list = findViewById(R.id.rv_cat_list);
        tv_no_data = findViewById(R.id.tv_no_data);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering waits until setupProductList has built an adapter, which happens only
                // for a non-empty list; with no products, typing does nothing.
                if (product_list != null && productAdapter != null) {
                    // Search ignores vowels, dots, spaces and dashes
                    String strSearch = et_search.getText().toString().trim().toLowerCase();
                    // The query and the names get the same stripping. For example, the name
                    // "Blue-Pen" becomes "blpn" and the query "pen" becomes "pn", which it
                    // contains, so it matches. An empty query strips to "" and matches every
                    // product.
                    strSearch = strSearch.replace("a", "").replace("i", "").replace("o", "").replace("e", "").replace("u", "")
                            .replace(".", "").replace(" ", "").replace("-", "");
                    ArrayList<ProductModel> filteredList = new ArrayList<ProductModel>();
                    String name;
                    for (ProductModel model : product_list) {
                        name = model.getName().toLowerCase();
                        name = name.replace("a", "").replace("i", "").replace("o", "").replace("e", "").replace("u", "")
                                .replace(".", "").replace(" ", "").replace("-", "");
                        if (name.contains(strSearch)) {
                            filteredList.add(model);
                        }
                    }
                    list = filteredList;
                    showSearchEmptyMsg();

                }
            }
        });

    }


    /**
     * With matches, the adapter gets the new list and the grid shows it. With none, only the grid
     * is hidden, and the adapter keeps its previous rows until the next non-empty result replaces
     * them.
     */
    private void showSearchEmptyMsg() {
        if (list.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            rv_cat_list.setVisibility(View.VISIBLE);
            productAdapter.list = list;
            productAdapter.notifyDataSetChanged();
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_cat_list.setVisibility(View.GONE);
        }

    }

    private void moveToCartActivity() {
        startActivity(new Intent(ProductListActivity.this, CartActivity.class));
    }

    /**
     * A category load passes type along with the id, and the result goes straight to
     * setupProductList.
     */
    private void getProducts() {
        product_list = new ArrayList<>();
        if (category_id.equals("")) {
            product_list = controller.getAllProducts(this);
            tv_title.setText("All Product");
        } else {
            product_list = controller.getProductsCategory(this, category_id, type);
            tv_title.setText(category_name);
        }
        setupProductList();
    }

    /**
     * The adapter and grid layout are created only for a non-empty list; otherwise the empty
     * message shows and productAdapter stays null.
     */
    private void setupProductList() {
        if (product_list.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            rv_cat_list.setVisibility(View.VISIBLE);
            productAdapter = new ProductListAdapter(this, product_list);
            rv_cat_list.setLayoutManager(new GridLayoutManager(this, 2));
            rv_cat_list.setAdapter(productAdapter);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_cat_list.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCartCount();
    }

    /**
     * Uses the same badge logic as the main screen: hidden at zero, otherwise the count as text.
     * It is refreshed from onResume, so changes made in the cart appear on return.
     */
    public void setCartCount() {
        CatalogueController controller = new CatalogueController();
        int cart_count = controller.getCartCount(this);
        if (cart_count == 0) {
            tv_cart_count.setVisibility(View.GONE);
        } else {
            tv_cart_count.setVisibility(View.VISIBLE);
            tv_cart_count.setText(cart_count + "");
        }
    }
}

/*
 * Hosts the main screen: a toolbar with drawer toggle, search and cart icons, plus a drawer
 * fragment and a home fragment. onCreate sets up the toolbar and drawer first, then adds the
 * drawer fragment unless the fragment manager restored one. When no products are stored, it
 * fetches the catalogue before adding the home fragment. The cart badge is refreshed on every
 * onResume from the controller's cart count.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Fragments.FragmentDrawer;
import com.priberia.app.Fragments.FragmentHome;
import com.priberia.app.R;

public class MainActivity extends AppCompatActivity {
    public DrawerLayout drawer;
    public FrameLayout fl_drawer, fl_home;
    FragmentDrawer fragmentDrawer;
    FragmentHome fragmentHome;
    ImageView iv_search;
    TextView tv_cart_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSideMenu();
        init();
        // After a recreation the fragment manager has put back the drawer and home fragments.
        fragmentDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fl_drawer);
        if (fragmentDrawer == null) {
            addFragmentDrawer();
        }

        // With stored products, the home fragment is added directly, and only if none is already
        // present. With none stored, it waits for the catalogue call, which adds it on both
        // success and error; offline with no products, no home fragment is added.
        if (isProductsEmpty()) {
            getCatalogue();
        } else if (getSupportFragmentManager().findFragmentById(R.id.fl_home) == null) {
            addFragmentHome();
        }

    }

    private void init() {
        fl_drawer = findViewById(R.id.fl_drawer);
        fl_home = findViewById(R.id.fl_home);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(v -> startActivity(new Intent(MainActivity.this,ProductListActivity.class)));
    }

    /**
     * Toolbar, drawer toggle and cart setup share one try block, so a failure partway skips every
     * later step in it, including the tv_cart_count lookup.
     */
    private void setSideMenu() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawer = findViewById(R.id.drawer_layout);

            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View v) {
                    super.onDrawerOpened(v);
                    if (fragmentDrawer != null) {
                        fragmentDrawer.setCategory();
                    }
                }
            };
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                drawer.setFitsSystemWindows(true);
            }

            // The cart icon sits inside the toolbar layout, so it is found through the toolbar
            // view.
            View cartView = toolbar.findViewById(R.id.iv_cart);
            cartView.setOnClickListener(v -> {
                moveToCartActivity();
            });

            tv_cart_count = findViewById(R.id.tv_cart_count);
        } catch (Exception ignored) {

        }

    }

    private void moveToCartActivity() {
        startActivity(new Intent(MainActivity.this, CartActivity.class));
    }

    private void addFragmentDrawer() {
        fragmentDrawer = new FragmentDrawer();
        Utils.addFragment(fl_drawer.getId(), fragmentDrawer, MainActivity.this);
    }

    private void addFragmentHome() {
        // Clears any views left in the container before adding a new home fragment.
        fl_home.removeAllViews();
        fragmentHome = new FragmentHome();
        Utils.addFragment(fl_home.getId(), fragmentHome, MainActivity.this);
    }

    /**
     * Shows progress before the call. Both callbacks dismiss it and add the home fragment, and the
     * error path also shows the message.
     */
    public void getCatalogue() {
        if (Utils.isConnectingToInternet(MainActivity.this)) {
            Utils.showProgress(MainActivity.this);
            CatalogueController controller = new CatalogueController();
            controller.getCatalogueApiCall(this, new CallBackResult<String>() {
                @Override
                public void onSuccess(String result) {
                    addFragmentHome();
                    Utils.progressDialog.dismiss();
                }

                @Override
                public void onError(String error) {
                    Utils.progressDialog.dismiss();
                    addFragmentHome();
                    Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when the controller reports zero stored products; onCreate then starts a catalogue
     * download.
     */
    boolean isProductsEmpty() {
        CatalogueController controller = new CatalogueController();
        return controller.getProductCount(this) == 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCartCount();
    }

    /**
     * Hides the badge at zero and otherwise shows the count as text, so 3 items show "3". It runs
     * from onResume, so returning from the cart updates it.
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

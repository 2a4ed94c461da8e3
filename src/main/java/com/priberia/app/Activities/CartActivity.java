/*
 * Lists the products saved in the cart, lets the user remove them after confirmation, and opens
 * InquiryActivity once every item has a usable quantity. The cart is read from CatalogueController
 * into the cartList field, which backs CartListAdapter. The activity is the adapter's click
 * listener, so removal taps arrive in onClick with a row position. Empty and non-empty states
 * toggle the same three views, once on load and again after each removal.
 */
package com.priberia.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberia.app.Adapter.CartListAdapter;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.CartModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class CartActivity extends AppCompatActivity implements CartListAdapter.onClickListner {
    RecyclerView rv_cart;
    TextView tv_no_data, btn_inquiry;
    CartListAdapter adapter;
    ArrayList<CartModel> cartList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setUpToolBar();
        init();
        setupCartList();
    }

    private void setUpToolBar() {
        ImageView iv_back;
        TextView tv_title;
        Toolbar toolbar;
        View rl_cart;
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        toolbar = findViewById(R.id.toolbar);
        tv_title.setText("Cart");

        rl_cart = findViewById(R.id.rl_cart);
        // The toolbar's cart shortcut is hidden on this screen.
        rl_cart.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        iv_back.setOnClickListener(
                view -> finish()
        );
    }

    private void init() {
        rv_cart = findViewById(R.id.rv_cart);
        tv_no_data = findViewById(R.id.tv_no_data);
        btn_inquiry = findViewById(R.id.btn_inquiry);
        btn_inquiry.setOnClickListener(
                view -> {
                    inquiryOnClick();
                }
        );

    }

    private void inquiryOnClick() {
        boolean isSuccess = true;

        String productName = "";
        // A local list: the field stays the adapter's own list, which onClick removes from.
        ArrayList<CartModel> cartList = new CatalogueController().getCartProduct(CartActivity.this);
        // Every cart item needs a non-zero quantity before an inquiry can be sent
        for (int i = 0; i < cartList.size(); i++) {

            // An empty string fails the first test before parseInt runs; for example, quantities
            // "2", "", "5" stop at the second item and name it in the message.
            if (cartList.get(i).getQty().equals("") || Integer.parseInt(cartList.get(i).getQty()) == 0) {
                isSuccess = false;
                productName = cartList.get(i).getProduct_name();
                break;
            }
        }

        if (isSuccess) {
            startActivity(new Intent(this, InquiryActivity.class));
        } else {
            // Only the first product without a valid quantity is named, because the loop breaks
            // there.
            Utils.showMessageBox("Oopss !", "Enter valid quantity for '" + productName + "'.", "OK", "", false, this);

        }
    }

    /**
     * This replaces the cartList field; with no products, the list and the inquiry button are
     * hidden and the empty message is shown instead.
     */
    private void setupCartList() {

        cartList = new CatalogueController().getCartProduct(CartActivity.this);
        if (cartList.size() > 0) {
            tv_no_data.setVisibility(View.GONE);
            rv_cart.setVisibility(View.VISIBLE);
            btn_inquiry.setVisibility(View.VISIBLE);
            adapter = new CartListAdapter(this, cartList);
            adapter.setClickListner(this);
            rv_cart.setLayoutManager(new LinearLayoutManager(CartActivity.this));
            rv_cart.setAdapter(adapter);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_cart.setVisibility(View.GONE);
            btn_inquiry.setVisibility(View.GONE);

        }

    }

    @Override
    public void onClick(int position, View view) {
        // Listeners go on Utils' static btnYes and btnNo right after showMessageBox is called, so
        // they act on the dialog just shown.
        Utils.showMessageBox("Remove", "Are you sure, you want to remove this product?", "YES", "NO", true, this);
        Utils.btnYes.setOnClickListener(v -> {
            CatalogueController catalogueController = new CatalogueController();
            // The stored copy is deleted by product id before the in-memory row is removed, so
            // position still points at the right item when it is read.
            catalogueController.deleteCartProduct(CartActivity.this, cartList.get(position).getProduct_id());
            cartList.remove(position);
            adapter.notifyDataSetChanged();
            // Example: removing position 1 from three items leaves two, so the list stays visible;
            // removing the last item switches to the empty state.
            if (cartList.size() > 0) {
                tv_no_data.setVisibility(View.GONE);
                rv_cart.setVisibility(View.VISIBLE);
                btn_inquiry.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.VISIBLE);
                rv_cart.setVisibility(View.GONE);
                btn_inquiry.setVisibility(View.GONE);
            }
            Utils.msgDialog.dismiss();
        });
        Utils.btnNo.setOnClickListener(v -> Utils.msgDialog.dismiss());
    }
}

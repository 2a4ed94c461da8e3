/*
 * Shows products as tiles, each with its name and a Glide-loaded image that uses one placeholder
 * for both loading and errors. Tapping a tile opens CatalogDetailsActivity for that product id.
 * Tapping the cart icon opens the quantity dialog kept in static fields on Utils; when confirmed,
 * it checks the quantity, adds the product through CatalogueController, refreshes the cart badge
 * if the host is MainActivity, and closes the dialog. showQtyBox must run before the confirm
 * listener is attached, because the listener is set on the button that call provides.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Activities.CatalogDetailsActivity;
import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    private Context context;
    private ArrayList<ProductModel> arrayList;

    public CollectionAdapter(Context context, ArrayList<ProductModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Binding only fills the name and image; both click listeners are set once per holder and
        // look up the row through its current position when clicked.
        ProductModel productModel = arrayList.get(position);
        holder.tv_name.setText(productModel.getName());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
        Glide.with(context).load(productModel.getImage()).apply(options).into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_image, iv_cart;

        ViewHolder(final View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_cart = itemView.findViewById(R.id.iv_cart);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, CatalogDetailsActivity.class);
                intent.putExtra("product_id", arrayList.get(getPosition()).getId());
                context.startActivity(intent);
            });
            // The confirm listener is replaced on every cart tap, so confirming always adds the
            // product from the row that opened the dialog.
            iv_cart.setOnClickListener(v -> {

                Utils.showQtyBox(context);
                Utils.btn_yes_qty.setOnClickListener(v1 -> {
                    // Empty text and values of zero or less get the same toast and leave the
                    // dialog open. For example, "3" adds three items and closes the dialog, while
                    // "0" keeps it open.
                    if (!Utils.et_qty.getText().toString().trim().equals("")) {
                        if (Integer.parseInt(Utils.et_qty.getText().toString().trim()) > 0) {
                            new CatalogueController().addToCart(context, arrayList.get(getPosition()), Integer.parseInt(Utils.et_qty.getText().toString().trim()));
                            // Only a MainActivity host refreshes its cart count; any other host
                            // just shows the toast.
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).setCartCount();
                            }
                            Toast.makeText(context, "Add to Cart Successfully", Toast.LENGTH_SHORT).show();
                            Utils.qtyBox.dismiss();
                        } else {
                            Toast.makeText(context, "Enter valid Quantity", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "Enter valid Quantity", Toast.LENGTH_SHORT).show();
                    }
                });

            });
        }
    }
}

/*
 * Lists products alphabetically by name, each with its name and a Glide-loaded image. Tapping a
 * row opens CatalogDetailsActivity with the product id. Tapping the cart icon goes through the
 * shared Utils quantity dialog and adds the chosen amount through CatalogueController, refreshing
 * the cart count when the host is ProductListActivity. The list is sorted once in the constructor,
 * so items added later are not re-sorted.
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
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    Context context;
    public ArrayList<ProductModel> list;

    public ProductListAdapter(Context context, ArrayList<ProductModel> list) {
        this.context = context;
        // Adding "" turns a null name into the string "null" instead of throwing. For example, the
        // names "b", null and "a" sort as "a", "b", "null", since 'n' comes after 'b'.
        Comparator<ProductModel> comparator = (o1, o2) -> (o1.getName() + "").compareTo(o2.getName() + "");
        this.list = list;
        // This sorts the caller's own list object in place, so the list passed in is reordered as
        // well.
        Collections.sort(this.list,  comparator);
    }

    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
        return new ProductListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductListAdapter.ViewHolder holder, int position) {
        ProductModel productModel = list.get(position);
        holder.tv_categories.setText(productModel.getName());
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
        Glide.with(context).load(productModel.getImage()).apply(options).into(holder.iv_product_image);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_categories;
        ImageView iv_product_image, iv_cart;

        public ViewHolder(final View itemView) {
            super(itemView);
            iv_product_image = itemView.findViewById(R.id.iv_product_image);
            iv_cart = itemView.findViewById(R.id.iv_cart);
            tv_categories = itemView.findViewById(R.id.tv_categories);
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, CatalogDetailsActivity.class);
                intent.putExtra("product_id", list.get(getPosition()).getId());
                context.startActivity(intent);
            });
            iv_cart.setOnClickListener(v -> {

                Utils.showQtyBox(context);
                // The confirm listener is replaced on every cart tap, so it always acts on the
                // product in the row that opened the dialog.
                Utils.btn_yes_qty.setOnClickListener(v1 -> {
                    // Blank input and quantities of zero or less show the same toast and keep the
                    // dialog open; a valid quantity such as "2" adds two items and closes it.
                    if (!Utils.et_qty.getText().toString().trim().equals("")) {
                        if (Integer.parseInt(Utils.et_qty.getText().toString().trim()) > 0) {
                            new CatalogueController().addToCart(context, list.get(getPosition()), Integer.parseInt(Utils.et_qty.getText().toString().trim()));
                            // The cart count is refreshed only when the host is a
                            // ProductListActivity.
                            if (context instanceof ProductListActivity) {
                                ((ProductListActivity) context).setCartCount();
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

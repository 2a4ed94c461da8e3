/*
 * Binds category tiles with a name and image and opens the next screen when a tile is tapped.
 * Categories flagged as having subcategories open CategoryActivity with their id and name. All
 * other categories open ProductListActivity with the same values plus type "C". The cart icon in
 * the shared item layout is hidden for these tiles.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Activities.CategoryActivity;
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    Context context;
    private ArrayList<CategoryMenuModel> list;
  private onClickListner clickListner;
    public CategoryAdapter(Context context, ArrayList<CategoryMenuModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickListner(onClickListner clickListner) {
        this.clickListner = clickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CategoryMenuModel model = list.get(position);
        holder.tv_category_name.setText(model.getCategory());
        // The placeholder shows while the image loads and is reused if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder);
        Glide.with(context).load(model.getImage()).apply(options).into(holder.iv_category_image);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_category_image, iv_cart;
        TextView tv_category_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_category_image = itemView.findViewById(R.id.iv_image);
            tv_category_name = itemView.findViewById(R.id.tv_name);
            iv_cart = itemView.findViewById(R.id.iv_cart);
            // The cart icon is hidden once per holder, since no code in this adapter makes it
            // visible again.
            iv_cart.setVisibility(View.GONE);
            // The row is read through getPosition at click time, so the holder opens whichever
            // category it is currently bound to.
            itemView.setOnClickListener(v ->{
                // isIs_sub picks the target: true goes one level down into CategoryActivity, and
                // false goes to the product list for this category.
                if (list.get(getPosition()).isIs_sub())
                {
                    Intent intent = new Intent(context, CategoryActivity.class);
                    intent.putExtra("category_id", list.get(getPosition()).getId());
                    intent.putExtra("category_name", list.get(getPosition()).getCategory());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, ProductListActivity.class);
                    intent.putExtra("category_name", list.get(getPosition()).getCategory());
                    intent.putExtra("category_id", list.get(getPosition()).getId());
                    // BannerAdapter passes the same type "C" when it opens ProductListActivity for
                    // a banner that is not a product.
                    intent.putExtra("type", "C");
                    context.startActivity(intent);
                }
            });

        }
    }

    public interface onClickListner{
        void onClick(int position, View v);
    }
}

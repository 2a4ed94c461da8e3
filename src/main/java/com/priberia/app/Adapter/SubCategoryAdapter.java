/*
 * Lists sub-categories by name. Tapping a row opens ProductListActivity with the sub-category id,
 * the sub-category name and type "S", the same extras the drawer sends for its sub rows. A
 * listener can be stored through setClickListner.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>{
    Context context;
    public ArrayList<CategoryMenuModel> list;
    onClickListner clickListner;

    public SubCategoryAdapter(Context context, ArrayList<CategoryMenuModel> list) {
        this.context = context;
        this.list = list;
    }
    public void setClickListner(onClickListner clickListner) {
        this.clickListner = clickListner;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_sub_category, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final String categoryName=list.get(position).getSub_category();
        // substring(0,1) throws on an empty string, so every sub-category name bound here must
        // contain at least one character.
        final String FirstChar=categoryName.substring(0,1);
        viewHolder.tv_category_name.setText(categoryName);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_First_character,tv_category_name;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);

            // Navigation reads the model at the holder's current position when clicked, not the
            // one present when the holder was created.
            itemView.setOnClickListener(v -> {

                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("category_id", list.get(getPosition()).getSub_category_id());
                intent.putExtra("category_name", list.get(getPosition()).getSub_category());
                intent.putExtra("type", "S");
                context.startActivity(intent);
            });
        }
    }
    /**
     * Receives a row position and the view that was tapped.
     */
    public interface onClickListner {
        void onClick(int pos, View view);
    }
}

/*
 * Builds the navigation drawer's category list from one flat list of models. Each model is either
 * a top-level category, which has non-empty category text, or a sub-category entry, which has
 * empty category text and is shown only while its id matches cat_id. Tapping a top-level row that
 * has children sets or clears cat_id and rebinds every row, which reveals or hides the matching
 * sub rows and swaps the plus/minus icon. Tapping a leaf category or a sub row closes the
 * MainActivity drawer after a short delay and opens ProductListActivity with an id, a name and a
 * type of "C" or "S".
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class CategoryMenuAdapter extends RecyclerView.Adapter<CategoryMenuAdapter.ViewHolder>{
    Context context;
    public ArrayList<CategoryMenuModel> list;
    /**
     * Id of the one currently expanded category, shared by binding and the click listeners; an
     * empty string means nothing is expanded, so only one category can be open at a time.
     */
    String cat_id="";
    public CategoryMenuAdapter(Context context, ArrayList<CategoryMenuModel> list) {
        this.context = context;
        this.list = list;

    }
    @Override
    public CategoryMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_menu_item_layout, parent, false);
        return new CategoryMenuAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder( final CategoryMenuAdapter.ViewHolder holder, int position) {
        CategoryMenuModel categoryMenuModel = list.get(position);
        // An empty category text marks a sub-category entry: its main row is always hidden and its
        // sub row shows only when its id equals cat_id. For example, with cat_id "5", sub entries
        // with id "5" appear and every other sub entry stays hidden.
        if(categoryMenuModel.getCategory().equals("")){
            holder.ll_main.setVisibility(View.GONE);
            holder.tv_sub_category.setText(categoryMenuModel.getSub_category());
            if(categoryMenuModel.getId().equals(cat_id)){
                holder.ll_sub.setVisibility(View.VISIBLE);
            }else {
                holder.ll_sub.setVisibility(View.GONE);
            }
        }else {
            holder.tv_category.setText(categoryMenuModel.getCategory());
            holder.ll_sub.setVisibility(View.GONE);
            holder.ll_main.setVisibility(View.VISIBLE);
        }
        // The icon appears only for rows flagged as having children, and its drawable shows minus
        // while this id is the expanded one and plus otherwise.
        if(categoryMenuModel.isIs_sub()){
            holder.iv_plus.setVisibility(View.VISIBLE);
        }else {
            holder.iv_plus.setVisibility(View.GONE);
        }
        if(categoryMenuModel.getId().equals(cat_id)){
            holder.iv_plus.setImageDrawable(context.getResources().getDrawable(R.drawable.minus_ic));
        }else {
            holder.iv_plus.setImageDrawable(context.getResources().getDrawable(R.drawable.plus_ic));
        }

    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ll_main,ll_sub;
        TextView tv_category,tv_sub_category;
        ImageView iv_plus;
        LinearLayout ll_category;
        public ViewHolder(final View itemView) {
            super(itemView);
            iv_plus = itemView.findViewById(R.id.iv_plus);
            ll_main = itemView.findViewById(R.id.ll_main);
            ll_sub = itemView.findViewById(R.id.ll_sub);
            tv_category = itemView.findViewById(R.id.tv_category);
            tv_sub_category = itemView.findViewById(R.id.tv_sub_category);
            ll_category = itemView.findViewById(R.id.ll_category);

            // The cases are checked in order: an already expanded row collapses, a row with
            // children becomes the new expansion and replaces any earlier one, and any other row
            // navigates. notifyDataSetChanged is needed because the visibility of many rows
            // depends on cat_id, not just this row.
            ll_main.setOnClickListener(v -> {

                if(list.get(getPosition()).getId().equals(cat_id)){
                    cat_id="";
                    notifyDataSetChanged();
                }else if(list.get(getPosition()).isIs_sub()){
                    cat_id=list.get(getPosition()).getId();
                    notifyDataSetChanged();
                }else {
                    // The drawer closes 250 ms later while the activity starts; the cast requires
                    // the adapter's context to be a MainActivity.
                    v.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((MainActivity)context).drawer.closeDrawer(Gravity.LEFT);
                        }
                    }, 250L);

                    Intent intent = new Intent(context, ProductListActivity.class);
                    intent.putExtra("category_id", list.get(getPosition()).getId());
                    intent.putExtra("category_name", list.get(getPosition()).getCategory());
                    intent.putExtra("type", "C");
                    context.startActivity(intent);
                }

            });
            // Sub rows navigate with the sub-category id and name and type "S", unlike top-level
            // leaves, which send the category id with "C".
            ll_sub.setOnClickListener(v -> {

                v.postDelayed(() -> ((MainActivity)context).drawer.closeDrawer(Gravity.LEFT), 250L);
                Intent intent = new Intent(context, ProductListActivity.class);
                intent.putExtra("category_id",list.get(getPosition()).getSub_category_id());
                intent.putExtra("category_name", list.get(getPosition()).getSub_category());
                intent.putExtra("type", "S");
                context.startActivity(intent);


            });

        }
    }
}

/*
 * Binds a list of key/value rows into a RecyclerView: onCreateViewHolder inflates
 * item_catalog_details, the ViewHolder finds its two TextViews once, and onBindViewHolder copies
 * the model at each position into them. The adapter keeps the caller's list reference, not a copy,
 * so later changes to that list show only after the caller notifies the adapter.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberia.app.Models.CatalogDetailsModel;
import com.priberia.app.R;

import java.util.ArrayList;

/**
 * The key/value detail rows of a product, one row per CatalogDetailsModel.
 */
public class CatalogDetailsAdapter extends RecyclerView.Adapter<CatalogDetailsAdapter.ViewHolder> {
    Context context;
    ArrayList<CatalogDetailsModel> list;

    public CatalogDetailsAdapter(Context context, ArrayList<CatalogDetailsModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params while leaving
        // RecyclerView to attach the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_details, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CatalogDetailsModel model = list.get(position);
        holder.tv_key.setText(model.getKey());
        holder.tv_value.setText(model.getValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_key, tv_value;

        ViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused on every rebind.
            tv_key = itemView.findViewById(R.id.tv_key);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }
}

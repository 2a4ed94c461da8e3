/*
 * Binds cart rows that show the product name, image and an editable quantity, and sends each
 * quantity edit straight to CatalogueController.changeQty. The public list is shared with the
 * caller and updated in place as quantities change. Removal is handed to an onClickListner that
 * the caller registers, which receives the row position.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.CartModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.ViewHolder> {
    Context context;
    /**
     * Public and changed by the quantity watcher, so the owner sees edited quantities without a
     * callback.
     */
    public ArrayList<CartModel> list;
    onClickListner clickListner;

    public CartListAdapter(Context context, ArrayList<CartModel> list) {
        this.context = context;
        this.list = list;

    }

    public void setClickListner(onClickListner clickListner) {
        this.clickListner = clickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_cart, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CartModel model = list.get(position);
        holder.tv_name.setText(model.getProduct_name());
        // Setting the text also fires the watcher added in the ViewHolder. That watcher writes the
        // same quantity back to the model and calls changeQty with it.
        holder.et_qty.setText(model.getQty());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder);
        Glide.with(context).load(model.getImage()).apply(options).into(holder.iv_image);
        // Puts the cursor after the last character so that typing appends to the quantity.
        holder.et_qty.setSelection(holder.et_qty.getText().length());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        TextView tv_name, tv_remove;
        EditText et_qty;
        View view;

        ViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_remove = itemView.findViewById(R.id.tv_remove);
            et_qty = itemView.findViewById(R.id.et_qty);
            view = itemView.findViewById(R.id.view);
            // The watcher is attached once per holder and looks up its row through getPosition on
            // each change. This keeps it pointed at the right item when the holder is rebound to
            // another row.
            et_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field is stored on the model as an empty string but sent to
                    // changeQty as 0. Any other text is parsed as an int, so "3" is sent as 3.
                    list.get(getPosition()).setQty(editable.toString());
                    if (!editable.toString().equals("")) {
                        new CatalogueController().changeQty(context, list.get(getPosition()).getProduct_id(), Integer.parseInt(editable.toString()));
                    } else {
                        new CatalogueController().changeQty(context, list.get(getPosition()).getProduct_id(), 0);
                    }
                }


            });
            tv_remove.setOnClickListener(v -> {
                // Without a registered listener, the remove tap does nothing.
                if (clickListner != null) {
                    clickListner.onClick(getPosition(), v);
                }
            });

        }
    }

    public interface onClickListner {
        void onClick(int position, View v);
    }
}

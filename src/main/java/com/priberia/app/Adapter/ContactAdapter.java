/*
 * Lists phone numbers as plain strings and reports a tapped number to the host screen. The
 * constructor checks once whether the context implements OnRowClickListener; if it doesn't, the
 * callback stays null and taps do nothing.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberia.app.R;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder>{
    Context context;
    ArrayList<String> list;
    private OnRowClickListener onRowClickListener ;
    public ContactAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
        if (context instanceof OnRowClickListener) {
            onRowClickListener=(OnRowClickListener) context;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_contactus, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The number is captured at bind time and the click listener is reattached on every bind,
        // so a recycled row always reports the number it currently shows.
        final String mobileNo=list.get(viewHolder.getAdapterPosition());
        viewHolder.tv_mobile_no.setText(mobileNo);
        viewHolder.itemView.setOnClickListener(v -> {
            if (onRowClickListener!=null){
                onRowClickListener.onRowClicked(mobileNo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_mobile_no;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_mobile_no = itemView.findViewById(R.id.tv_mobile_no);
        }
    }

    /**
     * Implemented by the hosting context to receive the number from the tapped row.
     */
    public interface OnRowClickListener {
        public void onRowClicked(String mobileNo);
    }
}

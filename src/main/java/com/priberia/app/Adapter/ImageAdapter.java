/*
 * Shows thumbnails of picked images, loaded by file path through Glide with a placeholder. Each
 * thumbnail has a cancel icon that reports its position to a registered listener. setData replaces
 * the adapter's own list contents and redraws every row. The listener is kept in a static field,
 * so the most recently set listener serves every ImageAdapter instance.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.R;
import com.priberia.app.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends
        RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    public ArrayList<Image> images;
    private LayoutInflater inflater;
    private RequestOptions options;
    private Context context;
    /**
     * Static because ImageViewHolder is a static nested class and can reach the listener only
     * through a static field, not through the adapter instance.
     */
    static onClickListner clickListner;
    public ImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        images = new ArrayList<>();
        options = new RequestOptions();
        options.placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
    }
    public void setClickListner(onClickListner clickListner) {
        ImageAdapter.clickListner = clickListner;
    }
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder,
                                 final int position) {
        final Image image = images.get(position);
        Glide.with(context).load(image.getPath()).apply(options).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Clears the list first and then copies the given images in, so null leaves the adapter empty
     * instead of keeping the old images.
     */
    public void setData(List<Image> images) {
        this.images.clear();
        if (images != null)
            this.images.addAll(images);
        notifyDataSetChanged();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView tv_cancel;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_thumbnail);
            tv_cancel = itemView.findViewById(R.id.tv_cancel);
            // Cancel taps are ignored until setClickListner has supplied a listener.
            tv_cancel.setOnClickListener(v -> {
                if (clickListner != null) {
                    clickListner.onClick(getPosition(), v);
                }
            });
        }
    }

    /**
     * Receives the position of the tapped row and the cancel view that was tapped.
     */
    public interface onClickListner {
        void onClick(int pos, View view);
    }
}

package com.priberia.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Activities.CatalogDetailsActivity;
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Models.BannerModel;
import com.priberia.app.R;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BannerModel> mResources;
    public BannerAdapter(Context mContext, ArrayList<BannerModel> resources) {
        this.mContext = mContext;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResources = resources;
    }

    // Returns number of items currently available.
    @Override
    public int getCount() {
        return mResources.size();
    }

    // Returns a new object instance to this adapter.
    // Here, it requests (inflates) a new layout and
    // sets its data according to its position in the
    // adapter.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.banner_list_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.img_placeholder).error(R.drawable.img_banner);
        Glide.with(mContext).load(mResources.get(position).getImage()).apply(requestOptions).into(imageView);

        Log.e("banner_image", mResources.get(position).getImage());

        itemView.setTag(position);
        itemView.setOnClickListener(view->{
            int tag = Integer.parseInt(view.getTag().toString());
            goToNext(tag);
        });

        // Adds this object in the ViewPager
        container.addView(itemView);

        // Returns this object to be associated
        // with its child view
        return itemView;
    }

    private void goToNext(int position) {
        if (mResources.get(position).getType().equals("product")){
            Intent intent = new Intent(mContext, CatalogDetailsActivity.class);
            intent.putExtra("product_id", mResources.get(position).getAction_id());
            mContext.startActivity(intent);
        }else {
            Intent intent = new Intent(mContext, ProductListActivity.class);
            intent.putExtra("category_name", mResources.get(position).getAction_name());
            intent.putExtra("category_id", mResources.get(position).getAction_id());
            intent.putExtra("type", "C");
            mContext.startActivity(intent);
        }
    }

    // Removes the View
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((FrameLayout) object);
    }

    // Ensures that the View is associated
    // with the object returned by the instantiateItem(ViewGroup, int) method.
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}

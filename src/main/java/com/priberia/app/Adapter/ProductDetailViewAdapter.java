/*
 * Supplies a ViewPager with one page per product, each showing that product's image through Glide.
 * Pages are inflated when the pager asks for them, added to the container, and returned as their
 * own key. Tapping a page opens the Utils zoom dialog for the same image.
 */
package com.priberia.app.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class ProductDetailViewAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    ArrayList<ProductModel> mResources;

    public ProductDetailViewAdapter(Context context, ArrayList<ProductModel> productModels) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mResources = productModels;
    }

    @Override
    public int getCount() {
        return mResources.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.product_detail_view_item_layout, container, false);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
        Glide.with(mContext).load(mResources.get(position).getImage()).apply(options).into(imageView);
        // The tag holds the page position and is only read for the log on click.
        itemView.setTag(position);
        itemView.setOnClickListener(v -> {
            Log.e("pos", v.getTag().toString());
            Utils.openZoomDialog(mResources.get(position).getImage(), mContext);
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem; the cast requires the root of
        // product_detail_view_item_layout to be a FrameLayout.
        container.removeView((FrameLayout) object);
    }
}

/*
 * Shows a fixed set of offer banners in a pager with a dot indicator. onCreateView sizes the
 * banner frame and then calls SetList, which adds the entries to the list field and binds them to
 * a ProductDetailViewAdapter. Unlike FragmentBanner, it never starts auto scrolling, so pages
 * change only when the user swipes.
 */
package com.priberia.app.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.priberia.app.Adapter.ProductDetailViewAdapter;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Custom.CirclePageIndicator;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class FragmentTopSwipe extends Fragment {
    /**
     * The list is made once per fragment instance and never cleared, so each SetList call adds
     * five more entries to it.
     */
    ArrayList<ProductModel> list = new ArrayList<>();
    AutoScrollViewPager mPager;
    CirclePageIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_swipe, container, false);
        mPager = view.findViewById(R.id.pager);
        mIndicator = view.findViewById(R.id.indicator);
        FrameLayout fl=view.findViewById(R.id.fl_banner);
        int height= Utils.getDisplay(getActivity());
        // The height in pixels comes from Utils.getDisplay, the same sizing that FragmentBanner
        // uses.
        fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        // This runs after mPager and mIndicator are found, because SetList uses both.
        SetList();
        return view;
    }

    public void SetList() {
        try {
            // The five entries, ids "1" to "5", share one image URL on the app's server and the same placeholder text.
            list.add(new ProductModel("1", "name", "description", "detail", MyApplication.ApiUrl + "shop/images/vendor/offer_banners/cd1f6edc8fcc5816a70a8cb750591e07.png", "2"));
            list.add(new ProductModel("2", "name", "description", "detail", MyApplication.ApiUrl + "shop/images/vendor/offer_banners/cd1f6edc8fcc5816a70a8cb750591e07.png", "2"));
            list.add(new ProductModel("3", "name", "description", "detail", MyApplication.ApiUrl + "shop/images/vendor/offer_banners/cd1f6edc8fcc5816a70a8cb750591e07.png", "2"));
            list.add(new ProductModel("4", "name", "description", "detail", MyApplication.ApiUrl + "shop/images/vendor/offer_banners/cd1f6edc8fcc5816a70a8cb750591e07.png", "2"));
            list.add(new ProductModel("5", "name", "description", "detail", MyApplication.ApiUrl + "shop/images/vendor/offer_banners/cd1f6edc8fcc5816a70a8cb750591e07.png", "2"));
            // The adapter receives the field itself, so it holds every entry added so far.
            ProductDetailViewAdapter bannerAdapter = new ProductDetailViewAdapter(getActivity(), list);
            mPager.setAdapter(bannerAdapter);
            // With five entries this always holds, so the indicator is always linked to the pager.
            if (list.size()>1)
            {
                mIndicator.setViewPager(mPager);
            }
        } catch (Exception e) {
        }
    }
}

/*
 * Shows a product's images in a pager with left and right arrow buttons. The caller passes the
 * images as an "images" ProductModel list in the arguments. onCreateView reads that list, finds
 * the pager and arrows, and calls SetList to bind the adapter and set the arrows' visibility. Each
 * arrow click sets the pager's direction and then moves it one page.
 */
package com.priberia.app.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.priberia.app.Adapter.ProductDetailViewAdapter;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class FragmentHomeBannerTop extends Fragment {
    ArrayList<ProductModel> imagesArrayList;
    AutoScrollViewPager mPager;
    View rl_right, rl_left;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_banner_top, container, false);
        // This empty list is replaced in getExtra.
        imagesArrayList = new ArrayList<>();
        getExtra();
        mPager = view.findViewById(R.id.pager);
        RelativeLayout fl = view.findViewById(R.id.fl_banner);
        ImageView iv_left = view.findViewById(R.id.iv_left);
        ImageView iv_right = view.findViewById(R.id.iv_right);
        rl_right = view.findViewById(R.id.rl_right);
        rl_left = view.findViewById(R.id.rl_left);
        SetList();
        iv_left.setOnClickListener(v -> {
            // setDirection comes first, because scrollOnce moves one page in whichever direction
            // was set last.
            mPager.setDirection(AutoScrollViewPager.LEFT);
            mPager.scrollOnce();
        });
        iv_right.setOnClickListener(v -> {
            mPager.setDirection(AutoScrollViewPager.RIGHT);
            mPager.scrollOnce();
        });
        return view;
    }

    private void getExtra() {
        imagesArrayList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If there are no arguments, the list stays empty. If the arguments hold no "images"
            // key, Bundle.get returns null, and the list becomes null.
            imagesArrayList = (ArrayList<ProductModel>) bundle.get("images");
        }
    }

    public void SetList() {
        try {
            ProductDetailViewAdapter productDetailViewAdapter = new ProductDetailViewAdapter(getActivity(), imagesArrayList);
            mPager.setAdapter(productDetailViewAdapter);
            // The arrow containers show only when there are two or more images. With one image or
            // none, there is nothing to page to, so both are hidden.
            if (imagesArrayList.size() <= 1) {
                rl_left.setVisibility(View.GONE);
                rl_right.setVisibility(View.GONE);
            } else {
                rl_left.setVisibility(View.VISIBLE);
                rl_right.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
        }
    }
}

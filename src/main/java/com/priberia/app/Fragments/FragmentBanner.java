/*
 * Shows the home banner carousel: onCreateView sizes the banner frame, pulls banners from
 * CatalogueController and hands them to SetList, which binds the pager and, for two or more
 * banners, links the dot indicator and starts auto scrolling. The list field is the state shared
 * by both methods.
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

import com.priberia.app.Adapter.BannerAdapter;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Custom.CirclePageIndicator;
import com.priberia.app.Models.BannerModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class FragmentBanner extends Fragment {
    ArrayList<BannerModel> list;
    AutoScrollViewPager mPager;
    CirclePageIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        mPager = view.findViewById(R.id.pager);
        mIndicator = view.findViewById(R.id.indicator);
        FrameLayout fl=view.findViewById(R.id.fl_banner);
        int height=Utils.getDisplay(getActivity());
        // The frame's height in pixels is whatever Utils.getDisplay returns for the host activity,
        // and it spans the full width.
        fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        list = new ArrayList<>();
        // This must follow the findViewById calls, because SetList uses mPager and mIndicator
        // straight away.
        getBanners();
        return view;
    }

    public void SetList() {
        try {
            BannerAdapter bannerAdapter = new BannerAdapter(getActivity(), list);
            mPager.setAdapter(bannerAdapter);
            // With zero or one banner there is nothing to cycle through, so the pager shows the
            // adapter alone, with no indicator and no auto scroll.
            if (list.size()>1)
            {
                mIndicator.setViewPager(mPager);
                // Pages advance every 3000 milliseconds, so five banners take 15 seconds for one
                // full round.
                mPager.setInterval(3000);
                mPager.startAutoScroll();
            }
        } catch (Exception e) {
        }
    }

    public void getBanners() {
        // The empty list built in onCreateView is replaced here by the controller's result.
        list = new CatalogueController().getBanners(getActivity());
        SetList();
    }
}

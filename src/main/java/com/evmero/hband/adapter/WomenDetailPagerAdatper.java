/*
 * Serves a fixed list of views as ViewPager pages, and each page's view is its own key object,
 * which isViewFromObject matches by identity.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of the women's detail screen (the day state and the calendar), one view per page.
 */
public class WomenDetailPagerAdatper extends PagerAdapter {
    private final List<View> mViews;

    public WomenDetailPagerAdatper(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view still held by another parent is detached first, because addView throws for a view
        // that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

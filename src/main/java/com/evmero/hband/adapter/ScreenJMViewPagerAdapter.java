/*
 * Supplies a fixed list of views as ViewPager pages and, depending on which constructor was used,
 * either page titles for a tab indicator or icon resource ids for an icon indicator.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pages of the screen-style picker. Made with titles it names each page for a tab indicator;
 * made with icons it gives each page its icon for an icon indicator.
 */
public class ScreenJMViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private final List<View> mViews;
    /**
     * Only the titles constructor sets this; the icons constructor leaves it null, so getPageTitle
     * then returns an empty string.
     */
    private String[] mTitles;
    private int[] mIcons;

    public ScreenJMViewPagerAdapter(List<View> views, Context context, String[] titles) {
        mViews = views;
        mTitles = titles;
    }

    public ScreenJMViewPagerAdapter(List<View> views, Context context, int[] icons) {
        mViews = views;
        mIcons = icons;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing array or a position past its end gives "" here (and 0 for icons below) instead
        // of an exception; for example, three views with two titles leave the third page untitled.
        if (mTitles != null && position < mTitles.length) {
            return mTitles[position];
        }
        return "";
    }

    @Override
    public int getIconResId(int index) {
        if (mIcons != null && index < mIcons.length) {
            return mIcons[index];
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the match is by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent and addView throws for a view that already has one, so a
        // view still attached elsewhere is detached first.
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

/* Stand-in for ViewPagerIndicator (com.viewpagerindicator): only the members the app calls, written for this project. */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of icons, one per page, from an IconPagerAdapter. The current page's icon is selected;
 * tapping an icon shows its page.
 */
public class IconPageIndicator extends HorizontalScrollView {
    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private int mSelectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        addView(mIconsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        PagerAdapter adapter = view.getAdapter();
        if (!(adapter instanceof IconPagerAdapter)) {
            throw new IllegalStateException("ViewPager adapter must implement IconPagerAdapter.");
        }
        mViewPager = view;
        // The listener is added, and one added to an earlier pager stays on it; ViewPagerIndicator
        // instead sets itself as the pager's only listener and clears the old pager's.
        view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            ImageView icon = new ImageView(getContext());
            int iconId = adapter.getIconResId(i);
            if (iconId != 0) {
                icon.setImageResource(iconId);
            }
            icon.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            mIconsLayout.addView(icon);
        }
        setSelected(mViewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        // Unlike the library, which scrolls to the selected icon, this stub never scrolls it into
        // view.
        setSelected(item);
    }

    private void setSelected(int item) {
        mSelectedIndex = item;
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            mIconsLayout.getChildAt(i).setSelected(i == item);
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }
}

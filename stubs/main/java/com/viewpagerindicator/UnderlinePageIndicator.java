/* Stand-in for ViewPagerIndicator (com.viewpagerindicator): only the members the app calls, written for this project. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A bar under the current page's share of the width, following the pager as it scrolls.
 */
public class UnderlinePageIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mPositionOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
    }

    public void setSelectedColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        mViewPager = viewPager;
        // The listener is added rather than set, and a pager without an adapter is accepted, where
        // the library throws IllegalStateException.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mCurrentPage = position;
                mPositionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                mPositionOffset = 0;
                invalidate();
            }
        });
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        mPositionOffset = 0;
        invalidate();
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() == 0) {
            return;
        }
        // Padding is ignored here, while the library subtracts it; the bar also never fades,
        // unlike the library's default.
        float pageWidth = (float) getWidth() / mViewPager.getAdapter().getCount();
        float left = (mCurrentPage + mPositionOffset) * pageWidth;
        canvas.drawRect(left, 0, left + pageWidth, getHeight(), mPaint);
    }
}

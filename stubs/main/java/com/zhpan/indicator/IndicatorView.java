/* Stand-in for zhpan IndicatorView (com.zhpan.indicator): only the members the app calls, written for this project. */
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred; the current page's dot is drawn in the checked colour.
 */
public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageSize;
    private int mCurrentPosition;
    private int mNormalColor = Color.LTGRAY;
    private int mCheckedColor = Color.DKGRAY;
    private final float mRadius;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
        requestLayout();
        invalidate();
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void onPageSelected(int position) {
        mCurrentPosition = position;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mPageSize * mRadius * 4);
        int height = (int) (mRadius * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = mPageSize * mRadius * 4;
        float start = (getWidth() - total) / 2 + mRadius * 2;
        for (int i = 0; i < mPageSize; i++) {
            mPaint.setColor(i == mCurrentPosition ? mCheckedColor : mNormalColor);
            canvas.drawCircle(start + i * mRadius * 4, getHeight() / 2f, mRadius, mPaint);
        }
    }
}

/*
 * Slide-to-confirm control: a rounded track with a circular thumb whose slot is as wide as the
 * view is tall, and mThumbOffset is that slot's left edge. Dragging moves the thumb between 0 and
 * width minus height. Releasing at 95% or more of that range snaps the thumb to the end, sets
 * isEnd and fires the listener; otherwise it snaps back. While isEnd is set, touches are refused
 * until reset() clears it.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;

/**
 * 滑动结束按钮：把圆形滑块从左拖到最右边松手即回调 onScrollEnd，没拖到头松手时滑块回到左边。
 * 回调后滑块停在右边，reset 让它回到左边。
 */
public class ScrollEndView extends View {

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The thumb slot's left x in px, kept within 0..getMaxOffset().
     */
    private float mThumbOffset = 0;
    /**
     * Holds the touch x minus the thumb offset at press time, so the thumb keeps the same grab
     * point while dragging.
     */
    private float mDownX;
    private boolean isEnd = false;
    private boolean isDragging = false;
    private OnScrollEndListener mListener;
    private final String mText;

    public ScrollEndView(Context context) {
        this(context, null);
    }

    public ScrollEndView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a grey track, a blue knob and dark words, readable on the light page
        mBgPaint.setColor(Color.parseColor("#FFDDE3EA"));
        mThumbPaint.setColor(Color.parseColor("#FF1E88E5"));
        mTextPaint.setColor(Color.parseColor("#FF212121"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mText = context.getString(R.string.scroll_end_record);
    }

    public void setOnScrollEndListener(OnScrollEndListener listener) {
        this.mListener = listener;
    }

    public void reset() {
        isEnd = false;
        isDragging = false;
        mThumbOffset = 0;
        invalidate();
    }

    private float getMaxOffset() {
        // Thumb travel is zero when the view is not wider than tall, and then a release always
        // snaps back.
        return Math.max(0, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        mRect.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mText, getWidth() / 2f, h / 2 - (fm.ascent + fm.descent) / 2, mTextPaint);
        // The radius is 85% of half the height, leaving a rim of track around the thumb.
        canvas.drawCircle(mThumbOffset + h / 2, h / 2, h / 2 * 0.85f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || isEnd) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 只有按在滑块上才能拖动
                if (event.getX() > mThumbOffset + getHeight()) {
                    return false;
                }
                isDragging = true;
                mDownX = event.getX() - mThumbOffset;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    mThumbOffset = Math.max(0, Math.min(getMaxOffset(), event.getX() - mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                // CANCEL is judged the same way as UP. Example: width 600 and height 100 give a
                // max of 500; releasing at 475 or more completes, while 474 sends the thumb back
                // to 0.
                if (getMaxOffset() > 0 && mThumbOffset >= getMaxOffset() * 0.95f) {
                    mThumbOffset = getMaxOffset();
                    isEnd = true;
                    invalidate();
                    if (mListener != null) {
                        mListener.onScrollEnd();
                    }
                } else {
                    mThumbOffset = 0;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

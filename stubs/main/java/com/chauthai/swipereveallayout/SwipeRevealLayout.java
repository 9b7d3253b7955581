/* Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout): only the members the app calls, written for this project. */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose main view (the last child) slides left to reveal the view behind it (the first
 * child) at the right edge. open and close move it by hand; a drag past half of the hidden view's
 * width opens it on release, otherwise it closes. The listener hears each change.
 */
public class SwipeRevealLayout extends ViewGroup {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private SwipeListener mListener;
    private int mOffset = 0;
    private boolean isOpened = false;
    private float mDownX, mLastX;
    private boolean isDragging = false;
    private final int mTouchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return isOpened;
    }

    private View getMainView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getSecondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int getRevealWidth() {
        View secondary = getSecondaryView();
        return secondary == null ? 0 : secondary.getMeasuredWidth();
    }

    /**
     * The animation flag is ignored: the row jumps straight to fully open, whereas the library
     * slides it there over time when animation is true.
     */
    public void open(boolean animation) {
        setOffset(getRevealWidth());
        if (!isOpened) {
            isOpened = true;
            if (mListener != null) {
                mListener.onOpened(this);
            }
        }
    }

    /**
     * As in open, animation is ignored and the row snaps shut at once; the library animates the
     * close when the flag is true.
     */
    public void close(boolean animation) {
        setOffset(0);
        if (isOpened) {
            isOpened = false;
            if (mListener != null) {
                mListener.onClosed(this);
            }
        }
    }

    private void setOffset(int offset) {
        int max = getRevealWidth();
        mOffset = Math.max(0, Math.min(max, offset));
        requestLayout();
        if (mListener != null && max > 0) {
            mListener.onSlide(this, (float) mOffset / max);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            // a child as high as its parent (the view behind the row) takes the row's height, not gives it
            if (lp.height != LayoutParams.MATCH_PARENT) {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
        }
        int height = resolveSize(maxHeight, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View secondary = getSecondaryView();
        if (secondary != null) {
            secondary.layout(width - secondary.getMeasuredWidth(), 0, width, secondary.getMeasuredHeight());
        }
        View main = getMainView();
        if (main != null) {
            main.layout(-mOffset, 0, width - mOffset, main.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = ev.getX();
                isDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    isDragging = true;
                    mLastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return isDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                setOffset(mOffset + (int) (mLastX - ev.getX()));
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Because open and close ignore animation, a released drag snaps to its end
                // position here; in the library the row settles there smoothly.
                if (mOffset > getRevealWidth() / 2) {
                    open(true);
                } else {
                    close(true);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

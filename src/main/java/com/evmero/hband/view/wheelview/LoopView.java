/*
 * Draws a vertical wheel of strings around mSelectedIndex and moves it by touch. During a drag,
 * onTouchEvent adds the finger's movement to mOffsetY, and moveByOffset turns each whole item
 * height into a change of mSelectedIndex, leaving only the remainder as offset. onDraw therefore
 * always draws rows relative to the current index plus a small shift. On release a fling distance
 * is added, the offset is rounded to the nearest row and then zeroed, and the listener gets the
 * centred text. indexAt maps row positions to data indexes, wrapping in loop mode and skipping
 * rows past the ends otherwise.
 */
package com.evmero.hband.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动文字，松手后停在最近的一项并回调选中的文字
 */
public class LoopView extends View {
    private static final String TAG = "LoopView";
    /**
     * 可见行数（奇数，中间一行为选中项）
     */
    private static final int VISIBLE_ITEMS = 7;

    /**
     * The view's own copy of the items: setData replaces its contents rather than holding the
     * caller's list.
     */
    private final List<String> mData = new ArrayList<>();
    private int mSelectedIndex = 0;
    private boolean isLoop = true;

    private float mOffsetY = 0;//拖动偏移，正数向下
    private float mLastY;
    private VelocityTracker mVelocityTracker;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint for the unit text drawn after the centred item. setCenterTextColor colours it along
     * with the centre text.
     */
    private final Paint mRightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private String mRightText = "";
    private boolean isAddRightText = false;

    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCenterPaint.setColor(Color.BLACK);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(Color.GRAY);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(1);
        mRightPaint.setTextAlign(Paint.Align.LEFT);
        setTextSize(18);
    }

    public void setCenterTextColor(int color) {
        mCenterPaint.setColor(color);
        mRightPaint.setColor(color);
        invalidate();
    }

    public void setOuterTextColor(int color) {
        mOuterPaint.setColor(color);
        invalidate();
    }

    /**
     * @param size 文字大小，单位sp
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        mCenterPaint.setTextSize(px);
        // Outer rows use 85% and the right text 70% of the centre size. requestLayout is needed
        // because the measured height depends on this size.
        mOuterPaint.setTextSize(px * 0.85f);
        mRightPaint.setTextSize(px * 0.7f);
        requestLayout();
        invalidate();
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Keeps the old index if it still fits the new list, and otherwise falls back to the first
        // item. No callback is made.
        if (mSelectedIndex >= mData.size()) {
            mSelectedIndex = 0;
        }
        mOffsetY = 0;
        invalidate();
    }

    /**
     * 不循环滚动：首尾不相接
     */
    public void setNotLoop() {
        isLoop = false;
        invalidate();
    }

    /**
     * 选中与item相同的一项，不回调；找不到时保持原选中项
     */
    public void setSelected(String item) {
        if (item == null) {
            return;
        }
        // indexOf matches by equals, so with duplicates the first one is selected.
        int index = mData.indexOf(item);
        if (index < 0) {
            Logger.t(TAG).e("setSelected not found:" + item);
            return;
        }
        mSelectedIndex = index;
        mOffsetY = 0;
        invalidate();
    }

    public String getSelectedItem() {
        if (mData.isEmpty()) {
            return null;
        }
        return mData.get(mSelectedIndex);
    }

    public void setRightText(String rightText) {
        mRightText = rightText == null ? "" : rightText;
        invalidate();
    }

    public void isAddRightText(boolean isAdd) {
        isAddRightText = isAdd;
        invalidate();
    }

    public void setOnSelectListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float getItemHeight() {
        // Each row is twice the centre text size. Measuring, drawing and the drag-to-index
        // conversion all use this one value.
        return mCenterPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for seven rows plus padding. resolveSize lets an exact or smaller size from the
        // parent take precedence.
        int wanted = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 下标换算：循环时取模，不循环时越界返回-1
     */
    private int indexAt(int index) {
        int size = mData.size();
        if (size == 0) {
            return -1;
        }
        if (isLoop) {
            // The double modulo wraps negative indexes. With 5 items, -1 gives ((-1 % 5) + 5) % 5
            // = 4.
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // 中间选中区的上下分割线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);

        // Draws four rows on each side, one beyond the visible three, so a row sliding in during a
        // drag is already there.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(mSelectedIndex + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight + mOffsetY;
            // Whichever row lies within half a row of the centre gets the centre paint, so the
            // highlight can move before the index changes.
            boolean isCenter = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = isCenter ? mCenterPaint : mOuterPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifts the baseline so the text's vertical middle sits on y.
            float baseLine = y - (fm.ascent + fm.descent) / 2;
            String text = mData.get(index);
            canvas.drawText(text, centerX, baseLine, paint);
            if (isCenter && isAddRightText && mRightText.length() > 0) {
                float textW = paint.measureText(text);
                canvas.drawText(mRightText, centerX + textW / 2 + itemHeight / 4, baseLine, mRightPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                if (getParent() != null) {
                    // Keeps the parent from intercepting the drag that follows.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffsetY += event.getY() - mLastY;
                mLastY = event.getY();
                moveByOffset(false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. Releasing at 2000 px/s adds 200 px, which with
                // 48 px rows rounds to about 4 rows.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // 快速滑动时按速度多走几项（约0.1秒的惯性距离）
                mOffsetY += velocity * 0.1f;
                moveByOffset(true);
                // After snapping, at most half a row of offset remains. Dropping it puts the
                // chosen item exactly on the centre line.
                mOffsetY = 0;
                invalidate();
                // Fires on every release, even when the selection did not change.
                notifySelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 把偏移换算成选中项的移动，snap为true时按四舍五入停到最近一项
     */
    private void moveByOffset(boolean snap) {
        float itemHeight = getItemHeight();
        // While dragging, the cast truncates toward zero, so the index changes only after a full
        // row. On release, rounding picks the nearest row; for example, 1.6 rows gives 2.
        int steps = snap ? Math.round(mOffsetY / itemHeight) : (int) (mOffsetY / itemHeight);
        if (steps == 0) {
            return;
        }
        // 向下拖动（偏移为正）时显示上一项
        int target = mSelectedIndex - steps;
        if (isLoop) {
            target = indexAt(target);
        } else {
            // Without looping, the index stops at the first or last item. The offset is still
            // reduced by all the steps, so dragging past an end does not build up offset.
            target = Math.max(0, Math.min(mData.size() - 1, target));
        }
        mSelectedIndex = target;
        mOffsetY -= steps * itemHeight;
    }

    private void notifySelected() {
        if (mListener != null && !mData.isEmpty()) {
            mListener.onSelect(mData.get(mSelectedIndex));
        }
    }
}

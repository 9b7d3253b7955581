/*
 * Vertical A-Z index drawn in equal rows, where mSelectIndex marks the letter drawn bold in the
 * selected colour. A press or drag maps y to a row and reports that letter to the listener.
 * onItemScrollUpdateSideBarText sets the highlight from outside without calling the listener.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排 A-Z，按住或滑过某个字母时回调该字母；列表滚动时调用
 * onItemScrollUpdateSideBarText 让当前首字母高亮
 */
public class SideBarLayout extends View {

    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }

    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextColor = Color.GRAY;
    private int mSelectTextColor = Color.BLACK;
    /**
     * -1 means no letter is highlighted. Once a touch or an update sets one, nothing clears it.
     */
    private int mSelectIndex = -1;
    private OnSideBarLayoutListener mListener;

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSelectTextColor(int color) {
        mSelectTextColor = color;
        invalidate();
    }

    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        this.mListener = listener;
    }

    /**
     * 高亮 word 对应的字母；不在索引里的字不改变高亮
     */
    public void onItemScrollUpdateSideBarText(String word) {
        for (int i = 0; i < WORDS.length; i++) {
            // Matching ignores case, so "b" highlights B. Repeating the current letter skips the
            // redraw.
            if (WORDS[i].equalsIgnoreCase(word)) {
                if (mSelectIndex != i) {
                    mSelectIndex = i;
                    invalidate();
                }
                return;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / WORDS.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < WORDS.length; i++) {
            mPaint.setColor(i == mSelectIndex ? mSelectTextColor : mTextColor);
            mPaint.setFakeBoldText(i == mSelectIndex);
            // Each letter is centred in its row by offsetting the baseline by half of ascent plus
            // descent.
            float centerY = itemHeight * i + itemHeight / 2;
            canvas.drawText(WORDS[i], getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: height 520 gives 20 px rows, and y 45 maps to 45/520*26 = 2.25, which
                // is row 2, C. Drags above or below the view clamp to A or Z.
                int index = (int) (event.getY() / getHeight() * WORDS.length);
                index = Math.max(0, Math.min(WORDS.length - 1, index));
                // During a move, the listener fires only when the row changes. A fresh press
                // always fires, even on the current letter.
                if (index != mSelectIndex || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mSelectIndex = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onSideBarScrollUpdateItem(WORDS[index]);
                    }
                }
                return true;
            default:
                // UP and other actions are consumed with no effect, so the highlight stays on the
                // last letter.
                return true;
        }
    }
}

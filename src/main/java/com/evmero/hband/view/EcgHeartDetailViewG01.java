/*
 * Draws an ECG trace over a grid of small squares, in one of two modes. In static mode, setData
 * holds the whole signal and horizontal drags change mScrollX to pan it. In playback mode,
 * changeData writes batches into a ring of mCount slots at mWriteIndex, wrapping to 0, and onDraw
 * leaves a blank gap ahead of the write position. Both modes convert each sample to squares with
 * toLittleQuto and draw it up from a baseline three fifths of the way down the view.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;

/**
 * 带增益的心电详情图。静态时画整段信号，可左右拖动查看；回放（setRecode(true)）时
 * 像实时心电一样从左到右刷新 changeData 送来的数据。
 * 信号按心电类型和增益换算成小格：类型2 为 2^17*增益/10000 一个 mV，类型4 为 1.8/(2^23*20/10000)，
 * 类型5/6/8 为 0.8/1000 mV，类型9 为 1.2*1000/4.404019E7 mV（测量模式2 时直接 /10），其它按 175 一小格。
 */
public class EcgHeartDetailViewG01 extends View {
    private static final String TAG = "EcgHeartDetailViewG01";

    private final Paint mLinePaint, mGridPaint, mGridBoldPaint;
    /**
     * Side of one small grid square in pixels, 5 dp; every fifth grid line is bold.
     */
    private float mLittleQutoWidth;
    /**
     * Also sizes the playback ring, so setCount must come before setRecode(true) to change it
     * there.
     */
    private int mCount = 1000;

    private int[] mSignals;
    private int[] mPowers;
    private int ecgModel;
    private int ecgType;

    private boolean isRecode = false;
    private float[] mRecodeValues;
    private int[] mRecodePowers;
    private int mWriteIndex = 0;
    /**
     * Length of the last batch from changeData; onDraw leaves this many slots blank after the
     * write position.
     */
    private int mGap = 0;

    private float mLastX;
    private float mScrollX = 0;

    public EcgHeartDetailViewG01(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLittleQutoWidth = 5 * context.getResources().getDisplayMetrics().density;
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(getResources().getColor(R.color.ecg_line));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(getResources().getColor(R.color.ecg_line_bg_normal));
        mGridPaint.setStrokeWidth(1);
        mGridBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridBoldPaint.setColor(getResources().getColor(R.color.ecg_line_bg_bold));
        mGridBoldPaint.setStrokeWidth(2);
    }

    /**
     * 一屏的点数（回放时使用）
     */
    public void setCount(int count) {
        if (count > 0) {
            mCount = count;
        }
    }

    public void setData(int[] signals, int[] powers, int ecgType, int ecgModel) {
        this.mSignals = signals;
        this.mPowers = powers;
        this.ecgModel = ecgModel;
        this.ecgType = ecgType;
        mScrollX = 0;
        invalidate();
    }

    public void setRecode(boolean recode) {
        isRecode = recode;
        // Turning playback on drops earlier samples; NaN marks slots not yet written, which onDraw
        // skips.
        if (recode) {
            mRecodeValues = new float[mCount];
            mRecodePowers = new int[mCount];
            java.util.Arrays.fill(mRecodeValues, Float.NaN);
            mWriteIndex = 0;
            mScrollX = 0;
        }
        invalidate();
    }

    public void changeData(int[] data, int[] powers) {
        if (data == null) {
            return;
        }
        // A first batch that arrives without setRecode(true) switches playback on by itself.
        if (mRecodeValues == null) {
            setRecode(true);
        }
        mGap = data.length;
        for (int i = 0; i < data.length; i++) {
            if (mWriteIndex >= mRecodeValues.length) {
                mWriteIndex = 0;
            }
            mRecodeValues[mWriteIndex] = data[i];
            // A missing or short powers array gives power 0, which for type 2 puts the point on
            // the baseline.
            mRecodePowers[mWriteIndex] = powers != null && i < powers.length ? powers[i] : 0;
            mWriteIndex++;
        }
        Logger.t(TAG).i("changeData: size=" + data.length + ",index=" + mWriteIndex);
        invalidate();
    }

    /**
     * 信号换算成小格（与报告 EcgRepoG01View.getRowY 相同），实时心电 EcgHeartRealthViewG01 也用它
     */
    static float toLittleQuto(float value, int power, int ecgType, int ecgModel) {
        if (ecgType == 2) {
            // Power 0 returns 0 instead of dividing by zero.
            return power == 0 ? 0 : (float) (value / (Math.pow(2, 17) * power / 10000));
        } else if (ecgType == 4) {
            return (float) (value * 1.8f / (Math.pow(2, 23) * 20.0 / 10000.0));
        } else if (ecgType == 5 || ecgType == 6 || ecgType == 8) {
            // Example: value 1250 gives 1250 * 0.8 / 1000 * 10 = 10 squares above the baseline.
            return value * 0.8f / 1000f * 10f;
        } else if (ecgType == 9) {
            return ecgModel == 2 ? value / 10f : value * 1000.0f * 1.2f / 4.404019E07f * 10f;
        }
        // Example: 350 gives 2 squares.
        return value / 175f;
    }

    private float getDotWidth() {
        // In playback the ring length sets the spacing: 1000 slots on a 500 px view put points 0.5
        // px apart.
        return (float) getWidth() / (isRecode && mRecodeValues != null ? mRecodeValues.length : mCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        for (int i = 0; i <= w / mLittleQutoWidth; i++) {
            float x = i * mLittleQutoWidth;
            canvas.drawLine(x, 0, x, h, i % 5 == 0 ? mGridBoldPaint : mGridPaint);
        }
        for (int i = 0; i <= h / mLittleQutoWidth; i++) {
            float y = i * mLittleQutoWidth;
            canvas.drawLine(0, y, w, y, i % 5 == 0 ? mGridBoldPaint : mGridPaint);
        }
        float baseLine = h * 3f / 5f;
        float dotWidth = getDotWidth();
        Path path = new Path();
        if (isRecode) {
            if (mRecodeValues == null) {
                return;
            }
            boolean isStart = true;
            for (int i = 0; i < mRecodeValues.length; i++) {
                // Each blank or unwritten slot breaks the line, so the next point starts a new
                // segment.
                boolean inGap = i >= mWriteIndex && i < mWriteIndex + mGap;
                if (Float.isNaN(mRecodeValues[i]) || inGap) {
                    isStart = true;
                    continue;
                }
                // Clamping flattens large peaks at the top or bottom edge of the view.
                float y = clamp(baseLine - toLittleQuto(mRecodeValues[i], mRecodePowers[i], ecgType, ecgModel) * mLittleQutoWidth, h);
                if (isStart) {
                    path.moveTo(i * dotWidth, y);
                    isStart = false;
                } else {
                    path.lineTo(i * dotWidth, y);
                }
            }
        } else {
            if (mSignals == null || mSignals.length == 0) {
                return;
            }
            // Only one screen of points plus one is drawn, starting at the first visible point;
            // the extra point reaches the right edge.
            int first = Math.max(0, (int) (mScrollX / dotWidth));
            int last = Math.min(mSignals.length, first + mCount + 1);
            for (int i = first; i < last; i++) {
                int power = mPowers != null && i < mPowers.length ? mPowers[i] : 0;
                float y = clamp(baseLine - toLittleQuto(mSignals[i], power, ecgType, ecgModel) * mLittleQutoWidth, h);
                float x = i * dotWidth - mScrollX;
                if (i == first) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }
        canvas.drawPath(path, mLinePaint);
    }

    private float clamp(float y, int h) {
        return Math.max(0, Math.min(h, y));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In playback, or with no data, touches go to the default handling.
        if (isRecode || mSignals == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The scroll is capped so the last point stops at the right edge: 3000 points at
                // 0.5 px on a 500 px view give at most 1000 px.
                float maxScroll = Math.max(0, mSignals.length * getDotWidth() - getWidth());
                // Dragging left raises the scroll and shows later points.
                mScrollX = Math.max(0, Math.min(maxScroll, mScrollX + mLastX - event.getX()));
                mLastX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

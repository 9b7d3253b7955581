/*
 * Draws a live ECG trace on a grid, sweeping left to right and wrapping back to overwrite older
 * samples. Callers push batches through changeData, which sizes a one-screen buffer from the view
 * width and sample rate, stores each sample at mWriteIndex and requests a redraw. onDraw paints
 * the grid and joins the stored samples into one path, skipping slots never written and a blank
 * gap just ahead of the write position. toLittleQuto turns a sample into small grid cells and is
 * the hook subclasses override for other scales, and clearData drops the buffer so the next batch
 * starts at the left edge.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

/**
 * 实时心电图：在心电格子上按 25mm/s 从左到右刷新波形，写到右边后回到左边覆盖旧波形，
 * 写入点前方留出一段空白。采样率默认 250Hz，信号 175 为一小格。
 */
public class EcgHeartRealthView extends View {
    private static final String TAG = "EcgHeartRealthView";
    /**
     * Signal units per small cell; a sample of 350 is drawn two cells above the baseline.
     */
    static final int LITTLE_QUTO_VALUE = 175;
    /**
     * Small cells that one second of trace spans horizontally.
     */
    private static final int ONE_SECOND_LITTLE_QUTO = 25;

    Paint mLinePaint, mGridPaint, mGridBoldPaint;
    /**
     * Small cell size in pixels, 5dp scaled by screen density.
     */
    float mLittleQutoWidth;
    int mDrawHz = 250;
    /**
     * 一屏的点（-1 未写入），按下标从左到右对应 x
     */
    float[] mValues;
    /**
     * Per-sample power values kept in step with mValues and passed to toLittleQuto; 0 where the
     * caller supplied none.
     */
    int[] mPowers;
    /**
     * Next slot to fill, and also where the blank gap in onDraw begins.
     */
    int mWriteIndex = 0;
    /**
     * Width of the blank gap in samples, taken from the last changeData count.
     */
    int mGap = 25;

    public EcgHeartRealthView(Context context, AttributeSet attrs) {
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
     * 一屏能放下的点数：屏宽对应的秒数乘采样率
     */
    int getScreenDotCount() {
        // Before layout the width is 0, so four seconds of samples (1000 at 250 Hz) are used; once
        // the real width gives a different count, ensureBuffer reallocates and those samples are
        // dropped.
        if (getWidth() <= 0) {
            return mDrawHz * 4;
        }
        // Example: width 1080 px at density 3 gives 15 px cells and 375 px per second, so 2.88 s
        // on screen and 720 samples at 250 Hz.
        float seconds = getWidth() / (mLittleQutoWidth * ONE_SECOND_LITTLE_QUTO);
        return Math.max(1, (int) (seconds * mDrawHz));
    }

    private void ensureBuffer() {
        int count = getScreenDotCount();
        // Reallocates on first use or whenever the screen count changes (new width or sample
        // rate), discarding stored samples and restarting at the left; NaN marks slots onDraw must
        // skip.
        if (mValues == null || mValues.length != count) {
            mValues = new float[count];
            mPowers = new int[count];
            java.util.Arrays.fill(mValues, Float.NaN);
            mWriteIndex = 0;
        }
    }

    /**
     * @param data  新到的一批信号
     * @param count 每次刷新画的点数，也是写入点前方空白的宽度
     */
    public void changeData(int[] data, int count) {
        changeData(data, null, count);
    }

    void changeData(int[] data, int[] powers, int count) {
        if (data == null) {
            return;
        }
        ensureBuffer();
        // A count below 1 is raised to 1 so at least one sample of gap is left blank.
        mGap = Math.max(1, count);
        for (int i = 0; i < data.length; i++) {
            // Wraps before writing so the index stays in range; a batch longer than the buffer
            // overwrites its own earlier samples.
            if (mWriteIndex >= mValues.length) {
                mWriteIndex = 0;
            }
            mValues[mWriteIndex] = data[i];
            // A missing or shorter powers array yields 0 for the unmatched samples.
            mPowers[mWriteIndex] = powers != null && i < powers.length ? powers[i] : 0;
            mWriteIndex++;
        }
        invalidate();
    }

    /**
     * 清空波形，下一批从最左边开始
     */
    public void clearData() {
        mValues = null;
        mPowers = null;
        mWriteIndex = 0;
        invalidate();
    }

    /**
     * 信号换算成小格数（向上为正）
     */
    float toLittleQuto(float value, int power) {
        // The base scale ignores power; subclasses use it.
        return value / LITTLE_QUTO_VALUE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // One line per whole cell that fits; every fifth line uses the bold paint.
        int horCount = (int) (w / mLittleQutoWidth);
        int verCount = (int) (h / mLittleQutoWidth);
        for (int i = 0; i <= horCount; i++) {
            float x = i * mLittleQutoWidth;
            canvas.drawLine(x, 0, x, h, i % 5 == 0 ? mGridBoldPaint : mGridPaint);
        }
        for (int i = 0; i <= verCount; i++) {
            float y = i * mLittleQutoWidth;
            canvas.drawLine(0, y, w, y, i % 5 == 0 ? mGridBoldPaint : mGridPaint);
        }
        if (mValues == null) {
            return;
        }
        // Samples are spread evenly across the full width, one slot per dotWidth pixels.
        float dotWidth = (float) w / mValues.length;
        float baseLine = h / 2f;
        Path path = new Path();
        boolean isStart = true;
        for (int i = 0; i < mValues.length; i++) {
            // 写入点之后 mGap 个点留白
            boolean inGap = i >= mWriteIndex && i < mWriteIndex + mGap;
            // A NaN or gap slot breaks the line so the next drawn sample starts a new segment with
            // moveTo; the gap is not wrapped, so near the right edge it is simply cut short.
            if (Float.isNaN(mValues[i]) || inGap) {
                isStart = true;
                continue;
            }
            float y = baseLine - toLittleQuto(mValues[i], mPowers[i]) * mLittleQutoWidth;
            // Values beyond the view are pinned to its top or bottom edge.
            y = Math.max(0, Math.min(h, y));
            if (isStart) {
                path.moveTo(i * dotWidth, y);
                isStart = false;
            } else {
                path.lineTo(i * dotWidth, y);
            }
        }
        canvas.drawPath(path, mLinePaint);
    }
}

/*
 * Draws a whole recorded ECG signal as stacked rows on a grid, each row followed by seconds
 * labels. setOriginSign stores the samples and requests layout; onMeasure fits the row width to
 * whole seconds, works out how many rows the signal needs and sets the view height from that;
 * onDraw then paints each row's grid, labels and trace. The row fields derived in onMeasure must
 * be set before onDraw uses them, and with no signal onMeasure leaves their defaults and onDraw
 * draws nothing.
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
 * 心电报告图：按 25mm/s、10mm/mV 把整段心电信号分行画在心电格子上，每行下方标秒数。
 * 采样率 250Hz，信号 175 为一小格（0.1mV）。
 */
public class EcgRepoView extends View {
    private static final String TAG = "EcgRepoView";
    static final int SAMPLING_RATE = 250;
    /**
     * Used both as big cells per second and as small cells per big cell; the product 25 is small
     * cells per second.
     */
    static final int ONESECOND_BIGQUTOCOUNT = 5;
    static final int LITTLE_QUTO_VALUE = 175;
    /**
     * Rows span 3 big cells above the baseline and 2 below, 25 small cells in all
     * (mCountVerLittleQuto).
     */
    private static final int COUNT_UP_BIG_QUTO = 3;
    private static final int COUNT_DOWN_BIG_QUTO = 2;

    Paint mLinePiant, mGridLinePiant, mGridLineBlackPiant, mTextPaint;
    int[] filterSignals;
    float mLittleQutoWidth;
    float textHight;
    /**
     * Blank band below each row for the seconds label, 1.5 text heights tall.
     */
    float diffInBigQuto;
    int mScreenWidth = 10;
    int mCountHorLittleQuto = 1;
    int mCountVerLittleQuto = 5 * (COUNT_UP_BIG_QUTO + COUNT_DOWN_BIG_QUTO);
    int mHorSecond = 1;
    int mOneHorAllDotCount = 1;
    int mVerQueueCount = 1;
    float mOneDotWidth = 1;
    String mStrSecond = "";

    public EcgRepoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mLittleQutoWidth = 5 * density;
        textHight = 12 * density;
        diffInBigQuto = textHight * 1.5f;
        mStrSecond = getResources().getString(R.string.count_down_seconds);
        mLinePiant = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePiant.setColor(getResources().getColor(R.color.ecg_line));
        mLinePiant.setStyle(Paint.Style.STROKE);
        mLinePiant.setStrokeWidth(3);
        mGridLinePiant = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridLinePiant.setColor(getResources().getColor(R.color.ecg_line_bg_normal));
        mGridLinePiant.setStrokeWidth(1);
        mGridLineBlackPiant = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridLineBlackPiant.setColor(getResources().getColor(R.color.ecg_line_bg_bold));
        mGridLineBlackPiant.setStrokeWidth(2);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.ecg_line_bg_bold));
        mTextPaint.setTextSize(textHight * 0.8f);
    }

    /**
     * 设置要画的整段信号，下次测量时按信号长度计算行数
     */
    public void setOriginSign(int[] signs) {
        this.filterSignals = signs;
        requestLayout();
        invalidate();
    }

    /**
     * 每小格宽度，报告截图按屏宽 250 小格计算
     */
    float getLittleQutoWidth(int width) {
        // Returns the current field, which onMeasure replaces with the fitted width, so a later
        // measure starts from that fitted value.
        return mLittleQutoWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mScreenWidth = getMeasuredWidth();
        // With no signal or width the measured size from super is kept and the row fields stay at
        // their defaults.
        if (filterSignals == null || filterSignals.length == 0 || mScreenWidth <= 0) {
            return;
        }
        float little = getLittleQutoWidth(mScreenWidth);
        // 宽度取整到整秒（一秒 25 小格）
        int horLittle = (int) (mScreenWidth / little);
        // Example: 1080 px with 15 px cells gives 72 cells, so 2 seconds per row, 50 cells of 21.6
        // px, 500 samples per row; 2600 samples then need 6 rows (rounded up).
        mHorSecond = Math.max(1, horLittle / (ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT));
        mCountHorLittleQuto = mHorSecond * ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT;
        mLittleQutoWidth = (float) mScreenWidth / mCountHorLittleQuto;
        mOneHorAllDotCount = mHorSecond * SAMPLING_RATE;
        mVerQueueCount = (filterSignals.length + mOneHorAllDotCount - 1) / mOneHorAllDotCount;
        // Pixels per sample, equal to the cell width divided by 10 at 250 Hz.
        mOneDotWidth = mLittleQutoWidth * ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT / SAMPLING_RATE;
        // Each row takes 25 cells of grid plus the label band.
        int height = (int) ((mCountVerLittleQuto * mLittleQutoWidth + diffInBigQuto) * mVerQueueCount);
        setMeasuredDimension(mScreenWidth, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filterSignals == null || filterSignals.length == 0) {
            return;
        }
        float queenHeight = mLittleQutoWidth * mCountVerLittleQuto;
        for (int k = 0; k < mVerQueueCount; k++) {
            float top = (queenHeight + diffInBigQuto) * k;
            for (int i = 0; i <= mCountHorLittleQuto; i++) {
                float x = i * mLittleQutoWidth;
                canvas.drawLine(x, top, x, top + queenHeight, i % 5 == 0 ? mGridLineBlackPiant : mGridLinePiant);
                // A label at each whole-second line except the right edge; seconds keep counting
                // across rows.
                if (i % (ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT) == 0 && i != mCountHorLittleQuto) {
                    int second = k * mHorSecond + i / (ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT);
                    canvas.drawText(second + mStrSecond, x + textHight / 4, top + queenHeight + textHight, mTextPaint);
                }
            }
            for (int i = 0; i <= mCountVerLittleQuto; i++) {
                float y = top + i * mLittleQutoWidth;
                canvas.drawLine(0, y, mScreenWidth, y, i % 5 == 0 ? mGridLineBlackPiant : mGridLinePiant);
            }
            // Baseline sits 15 small cells below the row top.
            float baseLine = top + COUNT_UP_BIG_QUTO * ONESECOND_BIGQUTOCOUNT * mLittleQutoWidth;
            Path path = new Path();
            for (int i = 0; i < mOneHorAllDotCount; i++) {
                int index = k * mOneHorAllDotCount + i;
                // The last row may be partly filled and stops at the signal end.
                if (index >= filterSignals.length) {
                    break;
                }
                float y = baseLine - (filterSignals[index] / (float) LITTLE_QUTO_VALUE) * mLittleQutoWidth;
                // 超出本行格子的部分压在边上
                y = Math.max(top, Math.min(top + queenHeight, y));
                // Each row starts a new segment at x = 0, so rows are not joined.
                if (i == 0) {
                    path.moveTo(0, y);
                } else {
                    path.lineTo(i * mOneDotWidth, y);
                }
            }
            canvas.drawPath(path, mLinePiant);
        }
    }
}

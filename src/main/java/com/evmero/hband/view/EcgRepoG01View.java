/*
 * Draws an ECG strip as stacked rows on a paper-style grid, each row holding a whole number of
 * seconds of samples, with a seconds label band under each row. setOriginSign stores the samples
 * and scale data and asks for a new layout. onMeasure then runs init, which snaps the
 * little-square width to the view width, works out samples per row and the row count, and sets the
 * height from them. onDraw reads that shared layout state to draw the grid, then one smoothed path
 * per row, mapping each raw value to a height by the ecgType scale.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;

import java.util.Arrays;

public class EcgRepoG01View extends View {
    private static final int BPL = 5;
    /**
     * Samples per second. It is static, so setDrawFrequency changes it for every instance of this
     * view.
     */
    private static int SAMPLING_RATE = 512;
    /**
     * Big squares per second and also little squares per big square, so one second spans 25 little
     * squares.
     */
    final private static int ONESECOND_BIGQUTOCOUNT = 5;
    /**
     * Seconds shown per row, set by getHorBigQutoCount and never below 1.
     */
    private int HOR_SECOND = 1;
    private static final String TAG = "EcgRepoG01View";
    Paint mLinePiant, mGridLinePiant, mGridLineBlackPiant;
    Paint mTextPaint;
    private int[] filterSignals;
    private int[] pows;
    private int mOneHorAllDotCount = 1;
    private float mOneDotWidth = 1;
    private int mVerQueueCount = 1;//可放置的格板数竖着
    private int mCountUpBigQuto = 3;
    private int mCountDownBigQuto = 1;
    private int mCountHorBigQuto = 1;
    private int mCountVerLittleQuto = 1;
    private int mCountHorLittleQuto = 1;
    private int mValueMax = 0, mValueMin = 0;

    private float mLittleQutoWidth = 5;
    float textHight = 12f;
    private int mScreenWidth = 10;
    /**
     * Height of the label band drawn under each row: one and a half text heights.
     */
    float diffInBigQuto = 0;
    int ecgType = 2;
    public int ecgDetectType = 4;

    Context mContext;

    public EcgRepoG01View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = context;
        // Converts 5 dp to pixels; at density 3 this gives 15 px.
        mLittleQutoWidth = dp2px(context, mLittleQutoWidth);
        textHight = dp2px(context, textHight);
        diffInBigQuto = textHight * 1.5f;
    }

    String mStrSecond = "";

    private void initPaint() {
        mStrSecond = getResources().getString(R.string.count_down_seconds);
        int gridNormal = getResources().getColor(R.color.ecg_line_bg_normal);
        int gridBold = getResources().getColor(R.color.ecg_line_bg_bold);
        int mLineColor = getResources().getColor(R.color.ecg_line);
        mLinePiant = new Paint();
        mLinePiant.setColor(mLineColor);
        mLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mLinePiant.setStyle(Paint.Style.STROKE);
        mLinePiant.setStrokeWidth(4);
        mLinePiant.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(gridBold);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(15);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(27);

        mGridLinePiant = new Paint();
        mGridLinePiant.setColor(gridNormal);
        mGridLinePiant.setStrokeWidth(2);
        mGridLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLinePiant.setAntiAlias(true);

        mGridLineBlackPiant = new Paint();
        mGridLineBlackPiant.setColor(gridBold);
        mGridLineBlackPiant.setStrokeWidth(2);
        mGridLineBlackPiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLineBlackPiant.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        getMeasuredHeight();
        mScreenWidth = measuredWidth;
        // init overrides the measured height with the grid's own height only when samples are set;
        // with no samples the size from super stands.
        init();
    }

    public void setDrawFrequency(int drawfrequency) {
        Logger.t(TAG).e("采样频率 ================ 》 drawfrequency = " + drawfrequency);
        // Changes the sample rate on the already measured layout: samples per row, row count and
        // dot spacing are recomputed at once.
        SAMPLING_RATE = drawfrequency;
        init();
    }

    /**
     * Asks for a new measure, where row count and widths are recomputed for the new samples, and
     * redraws.
     */
    public void setOriginSign(int[] filterSigns, int[] powes, int ecgType, int ecgDetectType) {
        this.filterSignals = filterSigns;
        this.ecgDetectType = ecgDetectType;
        this.pows = powes;
        this.ecgType = ecgType;
        requestLayout();
        invalidate();
    }

    private void init() {
        if ((filterSignals == null) || (filterSignals.length < 1)) {
            setNullDataView();
            return;
        }
        // Resets to the unstretched 5 dp width, because getHorBigQutoCount overwrote the field
        // with the stretched width; without this reset, repeated measures would compound.
        mLittleQutoWidth = dp2px(mContext, 5);
        getMinMaxValue(filterSignals);
        getVerBigQutoCount();
        getHorBigQutoCount();
        getVerQueenCount();
        setCustomMeasure();
    }

    private void setNullDataView() {

    }

    private void getVerBigQutoCount() {
        mCountUpBigQuto = 5;
        mCountDownBigQuto = 5;
        mCountUpBigQuto = 5;
        mCountDownBigQuto = 5;
        mCountUpBigQuto = 5;
        mCountVerLittleQuto = 5 * (mCountUpBigQuto + mCountDownBigQuto);
    }

    private void getHorBigQutoCount() {
        // Snaps the width to whole seconds of 25 little squares each. At 1080 px and 15 px
        // squares: 72 little, 14 big, 2 seconds, then 10 big and 50 little, so each square widens
        // to 21.6 px. A width under one second still gets one second a row, its squares narrowed.
        mCountHorLittleQuto = (int) (mScreenWidth / mLittleQutoWidth);
        mCountHorBigQuto = mCountHorLittleQuto / ONESECOND_BIGQUTOCOUNT;
        HOR_SECOND = Math.max(1, mCountHorBigQuto / ONESECOND_BIGQUTOCOUNT);
        mCountHorBigQuto = HOR_SECOND * ONESECOND_BIGQUTOCOUNT;
        mCountHorLittleQuto = ONESECOND_BIGQUTOCOUNT * mCountHorBigQuto;
        mLittleQutoWidth = (float) mScreenWidth / (float) mCountHorLittleQuto;
    }

    /**
     * 判断，计算格板数
     */
    private void getVerQueenCount() {
        mOneHorAllDotCount = HOR_SECOND * SAMPLING_RATE;
        // Rounds the row count up. With 2 seconds per row at 512 Hz, a row holds 1024 samples, so
        // 2500 samples need 3 rows, the last holding 452.
        if (filterSignals.length % mOneHorAllDotCount == 0) {
            mVerQueueCount = filterSignals.length / mOneHorAllDotCount;
        } else {
            mVerQueueCount = filterSignals.length / mOneHorAllDotCount + 1;
        }
        // One second of 25 little squares spans SAMPLING_RATE samples; with 21.6 px squares at 512
        // Hz, each sample advances 1.0546875 px.
        mOneDotWidth = (float) mLittleQutoWidth * ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT / SAMPLING_RATE;
    }

    private void setCustomMeasure() {
        // Each row is 50 little squares plus its label band; with 21.6 px squares and 3 rows, the
        // height is 3 × (1080 + 1.5 × textHight).
        int measuredHeight = (int) ((mCountVerLittleQuto * mVerQueueCount * mLittleQutoWidth) + diffInBigQuto * mVerQueueCount);
        setMeasuredDimension(mScreenWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
    }

    private void drawGrid(Canvas canvas) {
        if (filterSignals == null) {
            return;
        }
        float queenHeight = mLittleQutoWidth * mCountVerLittleQuto;
        for (int k = 0; k < mVerQueueCount; k++) {
            float startv = (queenHeight + diffInBigQuto) * k;
            // Draws one vertical line per little square, including the right edge, using the bold
            // paint on every fifth line.
            for (int i = 0; i <= mCountHorLittleQuto; i++) {
                float startX = i * mLittleQutoWidth;
                if (i % 5 == 0) {
                    canvas.drawLine(startX, startv + 0, startX, startv + queenHeight, mGridLineBlackPiant);
                } else {
                    canvas.drawLine(startX, startv + 0, startX, startv + queenHeight, mGridLinePiant);
                }
                // At each second boundary, draws a tick down into the label band (skipped at the
                // right edge) and a label k × HOR_SECOND + i / 25. For row 1 at 2 s per row, i =
                // 25 labels 3.
                if (i % (ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT) == 0) {
                    if (i != mCountHorLittleQuto) {
                        canvas.drawLine(startX, startv + queenHeight, startX, startv + queenHeight + textHight, mGridLineBlackPiant);
                    }
                    canvas.drawText((int) (k * HOR_SECOND) + (i / (ONESECOND_BIGQUTOCOUNT * ONESECOND_BIGQUTOCOUNT)) + mStrSecond, startX + textHight / 2, startv + queenHeight + textHight, mTextPaint);
                }
            }
            // Draws 51 horizontal lines across the row, bold on every fifth.
            for (int i = 0; i <= mCountVerLittleQuto; i++) {
                float startvH = i * mLittleQutoWidth;
                if (i % (ONESECOND_BIGQUTOCOUNT) == 0) {
                    canvas.drawLine(0, startvH + startv, mScreenWidth, startvH + startv, mGridLineBlackPiant);
                } else {
                    canvas.drawLine(0, startvH + startv, mScreenWidth, startvH + startv, mGridLinePiant);
                }
            }
        }
        PointF[] mPonits = null;
        Path mPath = null;
        for (int k = 0; k < mVerQueueCount; k++) {
            // Uses a fresh array for each row; slots past the end of the samples stay null, so the
            // last row's path stops there.
            mPonits = new PointF[mOneHorAllDotCount];
            for (int i = 0; i < mOneHorAllDotCount; i++) {
                if (k * mOneHorAllDotCount + i < filterSignals.length) {
                    // pows is read at the same index as filterSignals, so it must be at least as
                    // long.
                    float rowY = getRowY(filterSignals[k * mOneHorAllDotCount + i], k, pows[k * mOneHorAllDotCount + i]);
                    PointF pointF = null;
                    if (rowY != 999999) {
                        pointF = new PointF(i * mOneDotWidth, rowY);
                    }
                    mPonits[i] = pointF;
                }
            }
            mPath = getCubicLinePath(mPonits);
            canvas.drawPath(mPath, mLinePiant);
        }
    }

    private float getRowY(int value, int queenCount, int pow) {
        float rowY = 0;
        // Despite the name, this is the top of row queenCount, since rows are spaced by grid
        // height plus label band.
        float canvasCenter = (float) (mCountVerLittleQuto * mLittleQutoWidth + diffInBigQuto) * (float) queenCount;
        // The zero line sits 25 little squares below the row top; positive values are subtracted,
        // so they draw upward.
        rowY = canvasCenter + (float) mCountUpBigQuto * ONESECOND_BIGQUTOCOUNT * mLittleQutoWidth;
        if (ecgType == 2) {
            double powv = Math.pow(2, 17);
            // When pow is 0 the value is not scaled and the point stays on the zero line, which
            // avoids a division by zero.
            if (pow != 0) {
                float row0f = (float) ((value * 1.0f) / (powv * pow / 10000));
                rowY = rowY - row0f * mLittleQutoWidth;
            }
        } else if (ecgType == 4) {
            float row0f = (float) (value * 1.8f / (Math.pow(2, 23) * 20.0 / 10000.0));
            rowY = rowY - row0f * mLittleQutoWidth;
        } else if (ecgType == 5 || ecgType == 6 || ecgType == 8) {
            // Scales to little squares; a value of 1000 gives 8 little squares above the zero
            // line.
            float row0f = value * 0.8f / 1000f * 10f;
            rowY = rowY - row0f * mLittleQutoWidth;
        } else if (ecgType == 9) {
            float realValue;
            if (ecgDetectType == 2) {
                // In this mode the raw value is taken as tenths of a little square.
                realValue = value / 10f;
            } else {
                realValue = value * 1000.0f * 1.2f / 4.404019E07f * 10f;
            }
            rowY = rowY - realValue * mLittleQutoWidth;
        }
        // Clamps the point into its own row's grid, from the row top to 50 little squares below
        // it, so large values never spill into the label band or the next row.
        float max = canvasCenter + (mCountDownBigQuto + mCountUpBigQuto) * ONESECOND_BIGQUTOCOUNT * mLittleQutoWidth;
        float min = canvasCenter;
        if (rowY > max) {
            rowY = max;
        }
        if (rowY < min) {
            rowY = min;
        }
        return rowY;
    }

    private Path getCubicLinePath(PointF[] pointFs) {
        //得到数据两两的中点，间隔默认为路径点间间隔的一半
        Path path = new Path();

        // Joins each point to the next by a cubic segment; the last point has no successor and is
        // skipped.
        for (int i = 0; i < pointFs.length; i++) {
            PointF pointF = pointFs[i];
            if (i == pointFs.length - 1) {
                continue;
            } else {
                PointF mPointFs = pointFs[i + 1];
                // A null next point marks the end of the row's data, and no segment is drawn to
                // it.
                if (mPointFs == null) {
                    continue;
                }
                // Both control points sit at the mid x, one at each end's height. From (0,10) to
                // (2,20) the controls are (1,10) and (1,20), which gives a smooth S-shaped step.
                float middleX = (pointF.x + mPointFs.x) / 2;
                PointF first = new PointF();
                PointF second = new PointF();
                first.x = middleX;
                first.y = pointF.y;
                second.x = middleX;
                second.y = mPointFs.y;
                if (i == 0) {
                    // The path starts only at the row's first point; every later segment continues
                    // from the previous end.
                    path.moveTo(pointF.x, pointF.y);
                }
                path.cubicTo(first.x, first.y, second.x, second.y, mPointFs.x, mPointFs.y);
            }
        }
        return path;
    }

    private void getMinMaxValue(int[] value) {
        int width = value.length;
        int start = 0;
        int startp = 3000;
        int pointCount = 10;
        // Short signals use every sample and drop the 10 extremes at each end; signals of at least
        // 3100 samples skip the first 3000 and drop 50 at each end.
        if (width < (startp + 100)) {
            start = 0;
            pointCount = 10;
        } else {
            start = startp;
            pointCount = 50;
        }
        // Falls back to fixed bounds when too few samples remain to drop pointCount from each end.
        if ((width - start) < pointCount * 2) {
            mValueMax = 875;
            mValueMin = -525;
            return;
        }

        int size = width - start;
        int[] mHisData = new int[size];
        for (int i = start; i < width; i++) {
            mHisData[i - start] = value[i];
        }
        // Sorts a copy, so the caller's array order is kept. With 5000 samples, 2000 remain; the
        // minimum is the 50th smallest and the maximum the 50th largest.
        Arrays.sort(mHisData);
        mValueMin = mHisData[pointCount - 1];
        mValueMax = mHisData[size - pointCount];
        // Keeps the range spanning zero: the maximum is at least 0 and the minimum at most 0.
        mValueMax = mValueMax < 0 ? 0 : mValueMax;
        mValueMin = mValueMin > 0 ? 0 : mValueMin;
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest integer.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

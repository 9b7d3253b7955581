/*
 * Draws a full ECG strip as a grid of small and bold squares with the signal traced over it, and
 * sizes the view to fit every sample. setOriginSign stores the samples and asks for a new layout;
 * onMeasure then runs init, which finds a trimmed min and max, turns them into counts of big
 * squares above and below the baseline, and sets the view's width from the sample count. onDraw
 * draws the grid and one-second labels, maps each sample to a y through getRowY using ecgType and
 * power, and joins the points with a smoothed path. ecgType starts from SpUtil and is replaced by
 * setPower.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.util.SpUtil;

import java.util.Arrays;

public class PttEcgView extends View {

    private static final String TAG = "PttEcgView";
    Paint mLinePiant;
    Paint mTextPaint;
    Paint mGridLineBlackPiant;
    Paint mGridLinePiant;
    /**
     * Together with five big squares per second, this fixes the horizontal scale: 250 samples span
     * 25 small squares.
     */
    private static final int SAMPLING_RATE = 250;
    /**
     * One big square in signal units, equal to BPL times LITTLE_QUTO_VALUE (5 × 175).
     */
    private static final int BIGQUTO_VER_VALUE = 875;
    private float mOneDotWidth = 1;
    private int mCountUpBigQuto = 3;
    private int mCountDownBigQuto = 1;
    private int mCountVerLittleQuto = 20;
    private int mValueMax = 0;
    private int mValueMin = 0;
    private float mLittleQutoWidth = 0;
    float textHight = 12;
    private static final int LITTLE_QUTO_VALUE = 175;
    private static final int ONESECOND_BIGQUTOCOUNT = 5;
    private static final int BPL = 5;
    private int mScreenWidth = 10;
    Context mContext;
    int ecgType = 0;

    public PttEcgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = context;
        float littleSize = 5;
        // Small square edge in pixels, e.g. at density 2 this is (int)(10 + 0.5) = 10.
        mLittleQutoWidth = dp2px(context, littleSize);
        textHight = dp2px(context, textHight);

        ecgType = SpUtil.getInt(context, "ecg_function_int", 0);
    }

    /**
     * Nothing is redrawn here; the new values take effect on the next onDraw.
     */
    public void setPower(int power, int eType) {
        this.power = power;
        ecgType = eType;
    }

    private void initPaint() {
        int line_bg_normal = getResources().getColor(R.color.ecg_line_bg_normal);
        int line_bg_bold = getResources().getColor(R.color.ecg_line_bg_bold);
        int lineColor = getResources().getColor(R.color.ecg_line);
        mLinePiant = new Paint();
        mLinePiant.setColor(lineColor);
        mLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mLinePiant.setStyle(Paint.Style.STROKE);
        mLinePiant.setStrokeWidth(4);
        mLinePiant.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(line_bg_bold);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(15);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(27);

        mGridLinePiant = new Paint();
        mGridLinePiant.setColor(line_bg_normal);
        mGridLinePiant.setStrokeWidth(2);
        mGridLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLinePiant.setAntiAlias(true);

        mGridLineBlackPiant = new Paint();
        mGridLineBlackPiant.setColor(line_bg_bold);
        mGridLineBlackPiant.setStrokeWidth(2);
        mGridLineBlackPiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLineBlackPiant.setAntiAlias(true);
    }

    private int[] filterSignals;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = getMeasuredHeight();
        Log.i(TAG, "---------------");
        Log.i(TAG, "onMeasure: measuredWidth:" + measuredWidth + ",measuredHeight=" + measuredHeight);
        mScreenWidth = measuredWidth;
        // When samples exist, init ends in setMeasuredDimension and replaces the size that
        // super.onMeasure set; with no samples the super size stays.
        init();
    }

    public void setOriginSign(int[] filterSign) {
        // Grid counts and dimensions are computed only in onMeasure, so this asks for a new
        // measure as well as a redraw.
        this.filterSignals = filterSign;
        requestLayout();
        invalidate();
    }

    private void init() {
        // With no samples the previous counts stay, starting from 3 up, 1 down and 20 small rows.
        if (filterSignals == null || filterSignals.length < 1) return;
        //设置最大最小值 便于获取垂直方向大格子的数量
        getMinMaxValue(filterSignals);
        //获取垂直方向大格子的数量
        getVerBigQutoCount();
        //设置整个界面的绘制宽度 高度 以及每个点的宽度
        setCustomMeasure();
    }

    /**
     * 计算垂直方向大格子的真实数量
     */
    private void getVerBigQutoCount() {
        //根据最大最小值计算上下大格子数，各多留两格
        mCountUpBigQuto = Math.abs(mValueMax) / BIGQUTO_VER_VALUE + 2;
        // E.g. max 2000 gives 2000 / 875 = 2, plus 2 = 4 up; min -500 gives 0 + 2 = 2 down.
        mCountDownBigQuto = Math.abs(mValueMin) / BIGQUTO_VER_VALUE + 2;
        //上下各最多10个大格子
        mCountUpBigQuto = Math.min(mCountUpBigQuto, 10);
        mCountDownBigQuto = Math.min(mCountDownBigQuto, 10);
        //取上下的最大个数
        mCountUpBigQuto = Math.max(mCountUpBigQuto, mCountDownBigQuto);
        mCountVerLittleQuto = (mCountUpBigQuto + mCountDownBigQuto) * BPL;
        Log.i(TAG, "顶部大格子=" + mCountUpBigQuto + ",底部大格子=" + mCountDownBigQuto + ",垂直方向的大格子:" + (mCountUpBigQuto + mCountDownBigQuto) + ",小格子:" + mCountVerLittleQuto);
    }

    /**
     * 设置整个界面的绘制
     * 每秒250个点占5个大格子(25个小格子)，据此计算每个点的宽度及整个界面的宽高
     **/
    private void setCustomMeasure() {
        // Equals a tenth of a small square, e.g. 10 px squares give 1 px per sample, so 250
        // samples fill 25 small squares.
        mOneDotWidth = mLittleQutoWidth * BPL * (BPL) / SAMPLING_RATE;
        Log.i(TAG, "每个点的之间的宽度:" + mOneDotWidth);
        int mRealMeasureWidth = (int) (mOneDotWidth * filterSignals.length);
        // The extra textHight leaves a strip under the grid for the second labels.
        int mRealMeasureHeight = (int) (mLittleQutoWidth * mCountVerLittleQuto + textHight);
        setMeasuredDimension(mRealMeasureWidth, mRealMeasureHeight);
        mScreenWidth = mRealMeasureWidth;
        Log.i(TAG, "小格子宽度=" + mLittleQutoWidth + ",数据长度=" + filterSignals.length
                + ",水平方向宽度:" + mRealMeasureWidth
                + ",垂直方向高度:" + mRealMeasureHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "onDraw=");
        float x, y;
        // The loop is inclusive, so mCountVerLittleQuto + 1 lines close the grid; every fifth is
        // bold.
        for (int i = 0; i <= mCountVerLittleQuto; i++) {
            y = i * mLittleQutoWidth;
            if (i % 5 == 0) {
                canvas.drawLine(0, y, mScreenWidth, y, mGridLineBlackPiant);
            } else {
                canvas.drawLine(0, y, mScreenWidth, y, mGridLinePiant);
            }
        }
        if (filterSignals == null) return;
        //垂直网格线的长度
        float yLength = mCountVerLittleQuto * mLittleQutoWidth;
        String s;
        // Vertical lines are spaced a small square apart, one per sample index; every 25th index
        // marks a second, gets a longer line into the label strip and the label i / 25.
        for (int i = 0; i < filterSignals.length; i++) {
            x = i * mLittleQutoWidth;
            if (i % 5 == 0) {
                canvas.drawLine(x, 0, x, yLength, mGridLineBlackPiant);
                if (i % 25 == 0) {
                    canvas.drawLine(x, 0, x, yLength + textHight, mGridLineBlackPiant);
                    s = (i / 25) + "s";
                    canvas.drawText(s, x + textHight / 2f, yLength + textHight, mTextPaint);
                }
            } else {
                canvas.drawLine(x, 0, x, yLength, mGridLinePiant);
            }
        }
        //绘制心电的数据线
        PointF[] pointFs = new PointF[filterSignals.length];
        for (int i = 0; i < filterSignals.length; i++) {
            // The field power, set through setPower, is passed in here.
            pointFs[i] = new PointF(i * mOneDotWidth, getRowY(filterSignals[i], power));
        }
        Path cubicLinePath = getCubicLinePath(pointFs);
        canvas.drawPath(cubicLinePath, mLinePiant);
    }

    private int power;

    /**
     * 获取心电信号的y坐标
     */
    private float getRowY(int mSignal, int power) {
        // upGridLine is the zero baseline; downGridLine is the bottom of the grid.
        float upGridLine = mCountUpBigQuto * 5 * mLittleQutoWidth;
        float downGridLine = (mCountDownBigQuto + mCountUpBigQuto) * 5 * mLittleQutoWidth;
        // Default scale is 175 units per small square, e.g. 350 with 10 px squares lands 20 px
        // above the baseline.
        float y = upGridLine - ((mSignal / (float) LITTLE_QUTO_VALUE) * mLittleQutoWidth);
        if (ecgType == 2) {
            double dOffest = Math.pow(2, 17);
            // With power 0 the default mapping above is kept, which avoids dividing by zero.
            if (power != 0) {
                float perToStandard = (float) (1 * mSignal / (dOffest * power / 10000));
                y = upGridLine - perToStandard * mLittleQutoWidth;
            }
        } else if (ecgType == 6 || ecgType == 5 || ecgType == 8) {
            // E.g. a sample of 1000 gives 0.8, drawn 8 small squares above the baseline.
            float perToStandard = (float) (mSignal * 0.8f / 1000f);
            y = upGridLine - perToStandard * 10 * mLittleQutoWidth;
        } else if (ecgType == 9) {
            float perToStandard = (float) (mSignal * 1000f * 1.2f / 4.404019E7f);
            y = upGridLine - perToStandard * 10 * mLittleQutoWidth;
        } else if (ecgType == 4) {
            float perToStandard = (float) (1.8f * mSignal / (Math.pow(2, 23) * 20 / 10000));
            y = upGridLine - perToStandard * mLittleQutoWidth;
        }
        // Values outside the grid are clamped to its top or bottom edge.
        y = Math.min(y, downGridLine);
        y = Math.max(y, 0);
        return y;
    }

    /**
     * 画曲线
     */
    private Path getCubicLinePath(PointF[] allPoints) {
        Path path = new Path();
        for (int i = 0; i < allPoints.length; i++) {
            PointF mCurrentPoint = allPoints[i];
            // The last point has no successor, so the loop stops there.
            if (i == allPoints.length - 1) {
                break;
            }
            PointF mNextPoint = allPoints[i + 1];
            if (mNextPoint == null) {
                continue;
            }
            // Both control points share the midpoint x, the first at the current y and the second
            // at the next y, so each segment leaves and arrives level.
            float wt = (mCurrentPoint.x + mNextPoint.x) / 2f;
            PointF p1 = new PointF();
            PointF p2 = new PointF();
            p1.x = wt;
            p1.y = mCurrentPoint.y;
            p2.x = wt;
            p2.y = mNextPoint.y;

            // The path starts only at the first point; with a single sample it stays empty.
            if (i == 0) {
                path.moveTo(mCurrentPoint.x, mCurrentPoint.y);
            }
            path.cubicTo(p1.x, p1.y, p2.x, p2.y, mNextPoint.x, mNextPoint.y);
        }
        return path;
    }

    private void getMinMaxValue(int[] values) {
        int length = values.length;
        //去除前12秒的数据 一秒250个点 x 12 = 3000 ;
        int redRemove = 3000;
        int allCut = 50;
        //排序后两端各去掉leftCut个点
        int leftCut = 50;
        // Below 3100 samples nothing is skipped at the start and only 10 are trimmed from each
        // end.
        if (length < redRemove + allCut * 2) {
            redRemove = 0;
            leftCut = 10;
        }
        // E.g. 15 samples is fewer than 2 × 10, so fixed bounds of 875 and -525 are used.
        if (length - redRemove < leftCut * 2) {
            mValueMax = BIGQUTO_VER_VALUE;
            mValueMin = -3 * LITTLE_QUTO_VALUE;
        } else {
            // Sorting a copy leaves the samples that are drawn in their order.
            int[] copy = new int[length - redRemove];
            for (int i = redRemove; i < length; i++) {
                copy[i - redRemove] = values[i];
            }
            Arrays.sort(copy);
            Log.i(TAG, "array:" + Arrays.toString(copy));
            // With leftCut 50 this picks the 50th smallest and 50th largest, so up to 49 outliers
            // at each end don't set the grid size.
            mValueMin = copy[leftCut - 1];
            mValueMax = copy[copy.length - leftCut];
            Log.i(TAG, "最小值=" + mValueMin + ",最大值=" + mValueMax);
        }
        // Max is at least 0 and min at most 0, so the baseline always lies inside the grid.
        mValueMax = mValueMax < 0 ? 0 : mValueMax;
        mValueMin = mValueMin > 0 ? 0 : mValueMin;
    }

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive sizes.
        return (int) (dp * scale + 0.5f);
    }

}

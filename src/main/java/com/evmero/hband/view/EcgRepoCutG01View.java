/*
 * Custom Android view that draws an ECG report as a paper-style grid of small and big squares,
 * split into rows of ten seconds each, with seconds labels under each row and the signal traced as
 * a smooth curve. setOriginSign stores the samples and per-sample scale values and asks for a new
 * layout. onMeasure then calls init, which works out grid counts, square size, row count and
 * sample spacing, and replaces the measured height. onDraw first draws every row's grid, then maps
 * each row's slice of samples through getRowY into that row's band. The computed fields are shared
 * between init, drawGrid and getRowY, so drawing relies on a measure pass after the data is set.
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
import com.evmero.hband.util.SpUtil;

import java.util.Arrays;

public class EcgRepoCutG01View extends View {

    private static final String TAG = EcgRepoCutG01View.class.getSimpleName();
    Context mContext;

    /*定义：笔*/
    Paint mLinePiant;
    Paint mTextPaint;
    Paint mGridLinePiant;
    Paint mGridLineBlackPiant;

    //采样率
    static private int SAMPLING_RATE = 512;
    //1秒钟大格子个数
    private final static int ONESECOND_BIGQUTOCOUNT = 5;


    //每条队列中包含的秒数
    private int HOR_SECOND = 1;

    /**
     * Samples per row: HOR_SECOND * SAMPLING_RATE, for example 10 * 512 = 5120.
     */
    private int mOneHorAllDotCount = 1;
    /**
     * Horizontal pixels between consecutive samples, set in getVerQueenCount.
     */
    private float mOneDotWidth = 1;


    /**
     * Number of stacked rows: the sample count divided by samples per row, rounded up.
     */
    private int mVerQueueCount = 1;


    //顶部大格子个数
    private int mCountUpBigQuto = 3;
    //底部大格子个数
    private int mCountDownBigQuto = 1;

    //横向方向大格子个数
    private int mCountHorBigQuto = 1;
    //竖向方向小格子个数
    private int mCountVerLittleQuto = 1;
    //横向方向小格子个数
    private int mCountHorLittleQuto = 1;

    //结果中最大值
    private int mValueMax = 0;
    //结果中最小值
    private int mValueMin = 0;

    //每个小格子的宽度（单位dp）
    private float mLittleQutoWidth = 2.5f;

    /**
     * Small squares per big square, and also big squares per second horizontally.
     */
    private static final int BPL = 5;

    /**
     * Converted to pixels in the constructor; it is both the height of the label band under each
     * row and the offset of the label text.
     */
    float textHight = 12;

    // 每队列之间间隔 数字的高度
    float diffInBigQuto = 0;

    private int mScreenWidth = 10;

    /**
     * Per-sample scale, read only for ecgType 2; it is indexed like filterSignals, so it must be
     * at least as long.
     */
    private int[] pows;

    private int[] filterSignals;

    /**
     * Selects the amplitude mapping in getRowY; a value matched by no branch draws a flat line at
     * the baseline.
     */
    int ecgType = 2;

    String mStrSecond = "";

    /**
     * initPaint runs before mContext is assigned, because it reads resources through the View
     * itself. The gap between rows is two text heights, which leaves room for the seconds labels.
     */
    public EcgRepoCutG01View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mContext = context;
        mLittleQutoWidth = dp2px(context, mLittleQutoWidth);
        textHight = dp2px(context, textHight);
        diffInBigQuto = textHight * 2;
        ecgType = SpUtil.getInt(context, "ecg_function_int", 0);
    }


    private void initPaint() {
        /*笔的初始化*/
        mStrSecond = getResources().getString(R.string.count_down_seconds);
        int bgColor = getResources().getColor(R.color.ecg_line_bg_normal);
        int skyBlackColor = getResources().getColor(R.color.ecg_line_bg_bold);
        int textColor = getResources().getColor(R.color.text_one);
        int realColor = getResources().getColor(R.color.ecg_line);
        mLinePiant = new Paint();
        mLinePiant.setColor(realColor);
        mLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mLinePiant.setStyle(Paint.Style.STROKE);
        // Stroke widths and the text size are raw pixels and do not scale with density.
        mLinePiant.setStrokeWidth(4);
        mLinePiant.setAntiAlias(true);//开启抗锯齿

        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(15);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(27);

        mGridLinePiant = new Paint();
        mGridLinePiant.setColor(bgColor);
        mGridLinePiant.setStrokeWidth(2);
        mGridLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLinePiant.setAntiAlias(true); //开启抗锯齿

        mGridLineBlackPiant = new Paint();
        mGridLineBlackPiant.setColor(skyBlackColor);
        mGridLineBlackPiant.setStrokeWidth(2);
        mGridLineBlackPiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLineBlackPiant.setAntiAlias(true); //开启抗锯齿
    }

    /**
     * The width comes from the parent, but init replaces the height through setMeasuredDimension
     * once data is present.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /*获取View的实际大小*/
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        mScreenWidth = measuredWidth;
        init();
    }

    /**
     * Does not redraw; the new type is used at the next onDraw.
     */
    public void setEcgType(int ecgType) {
        this.ecgType = ecgType;
    }


    /**
     * SAMPLING_RATE is static, so this changes the rate for every instance. It recomputes the
     * layout at once from the last measured width, without invalidating.
     */
    public void setDrawFrequency(int frequency) {
        SAMPLING_RATE = frequency;
        init();
    }

    /**
     * Asks for a new measure, where init() recomputes row count and sizes for the new samples, and
     * redraws.
     */
    public void setOriginSign(int[] signs, int[] pows) {
        // Both arrays are kept by reference, so later changes by the caller show up at the next
        // draw.
        filterSignals = signs;
        this.pows = pows;
        requestLayout();
        invalidate();
    }

    private void init() {
        // With null or empty data nothing is recomputed, so earlier or default counts and the
        // height from super.onMeasure remain.
        if (filterSignals == null || filterSignals.length < 1) {
            setNullDataView();
            return;
        }
        // Integer division; getHorBigQutoCount replaces this with a float width.
        mLittleQutoWidth = mScreenWidth / 250;
        // The steps depend on each other. getVerQueenCount needs HOR_SECOND and the square width
        // from getHorBigQutoCount, and setCustomMeasure needs the vertical and row counts.
        getMinMaxValue(filterSignals);
        getVerBigQutoCount();
        getHorBigQutoCount();
        getVerQueenCount();
        setCustomMeasure();
    }

    /**
     * 获取垂直方向大小格子
     */
    private void getVerBigQutoCount() {
        // After these assignments there are 3 big squares above the baseline and 3 below, so 30
        // small squares in each row's height.
        mCountUpBigQuto = 2;
        mCountDownBigQuto = 3;
        mCountUpBigQuto = 2;
        mCountDownBigQuto = 3;
        mCountUpBigQuto = 3;
        mCountVerLittleQuto = (mCountDownBigQuto + mCountUpBigQuto) * ONESECOND_BIGQUTOCOUNT;
        Logger.t(TAG).i("顶部大格子=" + mCountUpBigQuto + ",底部大格子=" + mCountDownBigQuto + ",垂直方向的大格子:" + (mCountUpBigQuto + mCountDownBigQuto) + ",小格子:" + mCountVerLittleQuto);
    }

    /**
     * 获取水平方向大小格子
     */
    private void getHorBigQutoCount() {

        Logger.t(TAG).i("横向方向的宽度:" + mScreenWidth + ",预设宽度:" + mLittleQutoWidth);

        mCountHorLittleQuto = 50 * BPL;
        mCountHorBigQuto = 2 * 5 * BPL;

        // Final values: 10 seconds per row, 50 big and 250 small squares across. For a width of
        // 1000 px each small square is 4 px.
        HOR_SECOND = 10;
        mCountHorBigQuto = HOR_SECOND * BPL;
        mCountHorLittleQuto = mCountHorBigQuto * BPL;

        //计算总共的小格子数，平分到屏幕宽度
        int littleQudoCounts = mCountHorLittleQuto;
        mLittleQutoWidth = (float) mScreenWidth / littleQudoCounts;
    }


    private void getVerQueenCount() {
        mOneHorAllDotCount = HOR_SECOND * SAMPLING_RATE;
        int len = filterSignals.length;
        // Ceiling division: 12000 samples at 5120 per row give 2 full rows plus a remainder, so 3
        // rows.
        if (len % mOneHorAllDotCount == 0) {
            mVerQueueCount = len / mOneHorAllDotCount;
        } else {
            mVerQueueCount = len / mOneHorAllDotCount + 1;
        }
        // One second spans 25 small squares. At 4 px that is 100 px for 512 samples, about 0.195
        // px per sample, so ten seconds fill the 1000 px width exactly.
        mOneDotWidth = (mLittleQutoWidth * BPL * ONESECOND_BIGQUTOCOUNT) / SAMPLING_RATE;
    }

    /**
     * 自定义高度
     */
    private void setCustomMeasure() {
        // Each row is 30 small squares plus the label gap; 3 rows at 4 px with a 36 px gap give 3
        // * (120 + 36) = 468 px.
        int lineVerHight = (int) (mCountVerLittleQuto * mVerQueueCount * mLittleQutoWidth + diffInBigQuto * mVerQueueCount);
        setMeasuredDimension(mScreenWidth, lineVerHight);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画方格
        drawGrid(canvas);
    }

    /**
     * 画方格子
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        float lineVerHight = mCountVerLittleQuto * mLittleQutoWidth;
        if (filterSignals == null) {
            return;
        }
        //画网格
        for (int j = 0; j < mVerQueueCount; j++) {
            float startTop = j * (lineVerHight + diffInBigQuto);
            // The loop runs to mCountHorLittleQuto inclusive, so the right border line is drawn
            // too; every fifth line uses the darker paint.
            for (int i = 0; i < mCountHorLittleQuto + 1; i++) {
                float disY = i * mLittleQutoWidth;
                if (i % BPL == 0) {
                    canvas.drawLine(disY, 0 + startTop, disY, lineVerHight + startTop, mGridLineBlackPiant);
                } else {
                    canvas.drawLine(disY, 0 + startTop, disY, lineVerHight + startTop, mGridLinePiant);
                }
                // Every 25 small squares marks one second. A tick goes down into the label band,
                // except at the right edge, and the label adds j * HOR_SECOND, so row 1 starts at
                // 10.
                if (i % (BPL * BPL) == 0) {
                    if (i != mCountHorLittleQuto) {
                        canvas.drawLine(disY, lineVerHight + startTop, disY, lineVerHight + startTop + textHight, mGridLineBlackPiant);
                    }
                    int second = i / (BPL * BPL);
                    canvas.drawText((second + j * HOR_SECOND) + mStrSecond, disY + textHight / 2, lineVerHight + startTop + textHight, mTextPaint);
                }
            }

            for (int i = 0; i < mCountVerLittleQuto + 1; i++) {
                float disX = i * mLittleQutoWidth;
                if (i % BPL == 0) {
                    canvas.drawLine(0, disX + startTop, mScreenWidth, disX + startTop, mGridLineBlackPiant);
                } else {
                    canvas.drawLine(0, disX + startTop, mScreenWidth, disX + startTop, mGridLinePiant);
                }
            }
        }

        //对数据进行画线
        for (int i = 0; i < mVerQueueCount; i++) {
            // In the last row, slots beyond the end of the data stay null.
            PointF[] pointFS = new PointF[mOneHorAllDotCount];
            for (int j = 0; j < mOneHorAllDotCount; j++) {
                int pos = i * mOneHorAllDotCount + j;
                if (pos < filterSignals.length) {
                    float rowY = getRowY(filterSignals[pos], i, pows[pos]);
                    PointF pointF = null;
                    if (rowY != 999999) {
                        pointF = new PointF(j * mOneDotWidth, rowY);
                    }
                    pointFS[j] = pointF;
                }
            }
            Path linePath = getCubicLinePath(pointFS);
            canvas.drawPath(linePath, mLinePiant);
        }
    }

    /**
     * 按心电类型把采样值换算为第 i 条队列中的纵坐标，并限制在该队列网格内
     */
    private float getRowY(int y, int i, int pow) {
        // The baseline lies 15 small squares below the row top, in the middle of its 30. A
        // positive sample moves up, since screen y grows downward.
        float startTop = i * ((mCountVerLittleQuto * mLittleQutoWidth) + diffInBigQuto);
        float maxY;
        float minY;
        minY = startTop + (mLittleQutoWidth * (mCountUpBigQuto * ONESECOND_BIGQUTOCOUNT));


        if (ecgType == 2) {
            // Deflection in small squares is y / (2^17 * pow / 10000); a pow of 0 leaves the point
            // on the baseline.
            double realY = Math.pow(2, 17) * pow / 10000;
            if (pow != 0) {
                minY -= mLittleQutoWidth * (float) (y * 1.0f / realY);
            }
        } else if (ecgType == 4) {
            double realY = Math.pow(2, 23) * 20 / 10000;
            minY -= mLittleQutoWidth * (float) (y * 1.8f / realY);
        } else if (ecgType == 5
                || ecgType == 6
                || ecgType == 8) {

            // Deflection is 0.8 * y / 1000 big squares. With y = 1000 on row 0 at 4 px: 60 - 4 *
            // 0.8 * 10 = 28 px.
            float realY = 0.8f * y / 1000;
            minY -= mLittleQutoWidth * realY * BPL * 2;
        } else if (ecgType == 9) {
            float realY = 1.2f * 1000 * y / 44040192f;
            minY -= mLittleQutoWidth * realY * BPL * 2;
        }
        maxY = startTop + (mLittleQutoWidth * ((mCountUpBigQuto + mCountDownBigQuto) * ONESECOND_BIGQUTOCOUNT));

        // Clamps the point inside its own row band, so large values flatten at the top or bottom
        // grid line instead of spilling into neighbouring rows.
        if (minY > maxY) {
            minY = maxY;
        }

        if (minY < startTop) {
            minY = startTop;
        }
        return minY;
    }

    /**
     * Applies the ecgType 2 mapping whatever the value of ecgType.
     */
    private float getRowY_backup(int y, int i, int pow) {
        float startTop = i * (((mCountVerLittleQuto * mLittleQutoWidth) + diffInBigQuto));
        float maxY;
        float minY;
        minY = startTop + (mLittleQutoWidth * (mCountUpBigQuto * ONESECOND_BIGQUTOCOUNT));
        double realY = Math.pow(2, 17) * pow / 10000;
        if (pow != 0) {
            minY -= mLittleQutoWidth * (float) (y * 1.0f / realY);
        }
        maxY = startTop + (mLittleQutoWidth * ((mCountUpBigQuto + mCountDownBigQuto) * ONESECOND_BIGQUTOCOUNT));

        if (minY > maxY) {
            minY = maxY;
        }

        if (minY < startTop) {
            minY = startTop;
        }
        return minY;
    }


    /**
     * Each segment is a cubic curve whose two control points share the midpoint x and keep the
     * start and end y. This gives an S-shaped step with flat tangents at every sample. moveTo
     * happens only at index 0, and a null next point skips that segment.
     */
    private Path getCubicLinePath(PointF[] pointF) {

        Path mPath = new Path();
        for (int i = 0; i < pointF.length; i++) {

            PointF mCurrentPoint = pointF[i];
            PointF mNextPoint;

            PointF endPoint;

            // 最后一个点是没有控制点的，只是一个终点
            if (i == pointF.length - 1) {
                break;
            }
            mNextPoint = pointF[i + 1];
            if (mNextPoint == null) {
                continue;
            }


            //定义起始点的控制点和终点的控制点
            float controlX = (mCurrentPoint.x + mNextPoint.x) / 2;
            PointF controlPoint0 = new PointF();
            PointF controlPoint1 = new PointF();
            controlPoint0.x = controlX;
            controlPoint0.y = mCurrentPoint.y;
            controlPoint1.x = controlX;
            controlPoint1.y = mNextPoint.y;
            endPoint = mNextPoint;

            if (i == 0) {
                mPath.moveTo(mCurrentPoint.x, mCurrentPoint.y);// 将画笔移动到第一个点的位置
            }
            mPath.cubicTo(controlPoint0.x, controlPoint0.y, controlPoint1.x, controlPoint1.y, endPoint.x, endPoint.y);// 将画笔移动到下一个点，形成曲线
        }
        return mPath;
    }


    /*********************1、算法相关*/
    private void getMinMaxValue(int[] signs) {


        int total = signs.length;


        int discardStartCount = 0;
        //首尾各舍弃的个数
        int maxChange = 10;


        // Arrays of 3100 samples or more drop their first 3000 and trim 50 extremes; shorter
        // arrays drop none and trim 10.
        if (total < 3100) {
            discardStartCount = 0;
            maxChange = 10;
        } else {
            discardStartCount = 3000;
            maxChange = 50;
        }

        total = total - discardStartCount;

        // If too few values remain to trim both ends, fixed defaults are used instead.
        if (total < maxChange * 2) {
            //避免值太少
            mValueMax = 875;
            mValueMin = -525;
        } else {

            // Sorts a copy, so the caller's signal order is left untouched.
            int[] signsCopy = new int[total];
            for (int i = discardStartCount; i < signs.length; i++) {
                signsCopy[i - discardStartCount] = signs[i];
            }
            Arrays.sort(signsCopy);
            // The maxChange-th smallest and largest values; with 5000 samples, 2000 are kept and
            // the minimum is the 50th smallest.
            mValueMin = signsCopy[maxChange - 1];
            mValueMax = signsCopy[total - maxChange];
        }

        // Forces the range to include zero, with max at least 0 and min at most 0.
        mValueMax = mValueMax < 0 ? 0 : mValueMax;
        mValueMin = mValueMin > 0 ? 0 : mValueMin;
    }


    public static int px2dp(Context context, float pxValue) {
        // The +0.5 rounds positive results to the nearest integer before truncation.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */

    public static int dp2px(Context context, float pxValue) {
        // The argument is in dp. At density 3, 2.5 dp gives (int) (7.5 + 0.5) = 8 px.
        return (int) (pxValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called by init for null or empty data; it has no body, so the view keeps its previous state.
     */
    private void setNullDataView() {

    }
}

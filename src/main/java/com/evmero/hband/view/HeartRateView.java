/*
 * Draws a day of heart-rate readings as dots joined by line segments over 48 evenly spaced slots,
 * with a shaded band over the leftmost slots and time labels along the bottom. setHeartData stores
 * the readings and the 12/24-hour choice, then requests a redraw. onDraw then paints the band, the
 * points and segments, and the axis labels, or a centered no-data message when no readings are
 * held. onMeasure must run before drawing, because it derives the slot width and the plot height
 * from the view size. setHeartProgress scales both how many readings are shown and how far down
 * the dots sit, so an animator can reveal readings left to right while they slide down from the
 * top edge.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.util.BaseUtil;

public class HeartRateView extends View {
    private static final String TAG = "HeartRateView";
    /**
     * Readings at or below MIN_VALUE sit on the bottom of the plot and those at or above MAX_VALUE
     * on its top; see getMaginTop.
     */
    private static final int MIN_VALUE = 30;
    private static final int MAX_VALUE = 240;
    private float mWidth, mHeight;//屏幕真实宽和高
    /**
     * These defaults for bar width, gap and plot height are replaced in onMeasure; mBarMaginTop,
     * mTextHeight and the two radii keep their values.
     */
    private float mBarWidth = 10;//柱宽度
    private float mBarMaginLeft = 10;//柱间隔
    private float mBarMaxHeight = 150;//中间区域可绘制高度
    private float mBarMaginTop = 10;//柱顶部-1
    private float mTextHeight = 15;//底部方向文字区高度
    private float mCirlceTextRaduis = 5;//时间点圆
    private float mCirlceHeartRaduis = 7;//实际心率点圆
    private float mHeartProgress = 1;//心率渐变动画进度（0-1）
    /**
     * Fixed slot count: onMeasure divides the width by it and drawLine never looks past it, so
     * readings beyond index 47 are not shown.
     */
    private int mBarCount = 48;//默认48柱状
    private int[] mHeartArray;//传递进来的实际数据
    /**
     * Index 0 is the left-end label and index 1 the right-end label; indexes 2 to 4 fill the
     * middle positions in order, as drawText picks them. mTimeStringFormat follows the same order
     * for 12-hour mode.
     */
    private String[] mTimeString = {"00:00", "23:59", "06:00", "12:00","18:00"};
    private String[] mTimeStringFormat = {"12:00AM", "11:59PM", "06:00AM", "12:00PM","06:00PM"};
    Context mContext;

    private Paint mLinePiant;//心率曲线画笔
    private Paint mTextPaint;//xy轴文字画笔
    private Paint mCirclePaint;//实际心率区域画笔
    private Paint mBlockNightPaint;//夜晚阴影画笔
    private Paint mNullDataPaint;//无数据界面
    private boolean mModelIs24;

    private int mHeartMaxValue = 0;

    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPiant();
    }

    private void initPiant() {
        // Colors come from app resources: the line paint takes app_color_helper_three_40, while
        // dots, labels and the no-data text share app_color_helper_three.
        int textColor = getResources().getColor(R.color.app_color_helper_three);
        int mCirclePaintColor = getResources().getColor(R.color.app_color_helper_three_40);
        int mBlockNightPaintColor = getResources().getColor(R.color.fragment_home_heart_night);

        //心率线颜色
        mLinePiant = new Paint();
        mLinePiant.setColor(mCirclePaintColor);
        mLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mLinePiant.setStrokeWidth(7);
        mLinePiant.setAntiAlias(true);

        //文字颜色
        mTextPaint = new Paint();
        mTextPaint.setColor(textColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(20);
        mTextPaint.setAntiAlias(true);

        //圆点颜色--绘制区域
        mCirclePaint = new Paint();
        mCirclePaint.setColor(textColor);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setStrokeWidth(5);
        mCirclePaint.setAntiAlias(true);


        //夜晚背景色
        mBlockNightPaint = new Paint();
        mBlockNightPaint.setColor(mBlockNightPaintColor);
        mBlockNightPaint.setStrokeCap(Paint.Cap.ROUND);
        mBlockNightPaint.setStrokeWidth(15);
        mBlockNightPaint.setAntiAlias(true);

        //无数据界面
        mNullDataPaint = new Paint();
        mNullDataPaint.setColor(textColor);
        mNullDataPaint.setStyle(Paint.Style.FILL);
        mNullDataPaint.setStrokeWidth(15);
        mNullDataPaint.setTextSize(BaseUtil.spToPx(mContext));
        mNullDataPaint.setAntiAlias(true);
    }


    /**
     * The second color goes to the line only; the first goes to the dots, axis labels and no-data
     * text together.
     */
    public void setPaintColor(int textColor, int mCirclePaintColor) {
        mLinePiant.setColor(mCirclePaintColor);

        mNullDataPaint.setColor(textColor);
        mCirclePaint.setColor(textColor);
        mTextPaint.setColor(textColor);
    }

    public void setCirclePaintColor(int textColor) {
        mNullDataPaint.setColor(textColor);
        mCirclePaint.setColor(textColor);
        mTextPaint.setColor(textColor);
    }

    public void setLinePiantColor(int color) {
        mLinePiant.setColor(color);
    }

    /**
     * Expected in 0 to 1; the animators of the home card and the heart history drive it.
     */
    public void setHeartProgress(float heartProgress) {
        // Only stores and redraws; drawLine reads the value on the next onDraw.
        mHeartProgress = heartProgress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Each of the 48 slots is mWidth / 48 wide, split two thirds bar and one third gap, so
        // slot i starts at i * mWidth / 48. With mWidth 480 the slot is 10, the bar about 6.67 and
        // the gap about 3.33.
        mBarWidth = mWidth / mBarCount / 3 * 2;
        mBarMaginLeft = mWidth / mBarCount / 3;
        // Leaves mBarMaginTop above and below the plot and mTextHeight for labels; a 200-high view
        // gives 200 - 20 - 15 = 165.
        mBarMaxHeight = mHeight - mBarMaginTop * 2 - mTextHeight;
    }


    /**
     * 心率数据
     *
     * @param heartArray params has nodata, no data is shown
     */

    public void setHeartData(int[] heartArray, boolean b24Hour) {
        // Cleared first so that a null or empty array leaves the view in its no-data state.
        mHeartArray = null;
        if (heartArray != null && heartArray.length != 0) {
            mHeartArray = heartArray;

            for (int aHeart : heartArray) {
                if (aHeart > mHeartMaxValue) {
                    mHeartMaxValue = aHeart;
                }
            }
        }
        mModelIs24 = b24Hour;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both null and empty show only the message, with no band or axis labels.
        if (mHeartArray == null || mHeartArray.length == 0) {
            drawNoData(canvas);
            return;
        }

        int count = mHeartArray.length;
        //夜晚区域
        drawNightBlock(canvas);
        //绘制曲线
        drawLine(canvas, count);
        //绘制xy轴信息
        drawText(canvas);
    }


    public void drawNoData(Canvas canvas) {
        String data = getContext().getString(R.string.command_nodata);
        Rect rect = new Rect();
        mNullDataPaint.getTextBounds(data, 0, data.length(), rect);
        float mTextLen = rect.width();
        float mTextHig = rect.height();
        // Since rect.top is negative above the baseline, halving mHeight - top - bottom gives a
        // baseline that puts the middle of the text bounds on the vertical center.
        canvas.drawText(data, (mWidth - mTextLen) / 2, (mHeight - rect.top - rect.bottom) / 2, mNullDataPaint);
    }

    //绘制心率曲线部分
    private float X1;
    /**
     * X1 and Y1 hold the last drawn point, carried across loop iterations so each new point can be
     * joined to it.
     */
    private float Y1;
    /**
     * Counts points drawn in the current pass; a count of 1 marks the first point, which has
     * nothing to join.
     */
    private int drawPointCount = 0;

    private void drawLine(Canvas canvas, int count) {

        // Reset on each pass so the line never joins back to a point from an earlier draw.
        drawPointCount = 0;
        X1 = 0;
        Y1 = 0;

        for (int i = 0; i < mBarCount; i++) {
            // At progress p only indexes below count * p are shown; with 40 readings and p 0.5
            // that is indexes 0 to 19. At p 1, indexes past the array end are skipped too, so an
            // array shorter than 48 is not overrun.
            if (i >= count * mHeartProgress) {
                continue;
            }
            // magin is the distance from the plot top. The dot center is that plus mBarMaginTop,
            // raised by the radius, then scaled by progress, so at 0 every dot sits at the top
            // edge. x is the slot start plus the radius: with a slot of 10, index 3 gives 37.
            float magin = getMaginTop(mHeartArray[i]);
            // A zero reading draws no dot, and the next nonzero point is joined to the last one
            // before the gap, so the line bridges it.
            if (mHeartArray[i] == 0) {
                continue;
            }

            //绘制实际区域
            canvas.drawCircle(i * (mBarWidth + mBarMaginLeft) + mCirlceHeartRaduis, (magin + mBarMaginTop - mCirlceHeartRaduis) * mHeartProgress, mCirlceHeartRaduis, mCirclePaint);

            //第一个点
            if (++drawPointCount == 1) {
                // The first point only seeds X1 and Y1.
                X1 = i * (mBarWidth + mBarMaginLeft) + mCirlceHeartRaduis;
                Y1 = (magin + mBarMaginTop - mCirlceHeartRaduis) * mHeartProgress;
            }

            //绘制曲线
            if (drawPointCount > 1) {
                // Draws a segment from the previous point to this one, then makes this point the
                // previous one.
                canvas.drawLine(X1, Y1, i * (mBarWidth + mBarMaginLeft) + mCirlceHeartRaduis, (magin + mBarMaginTop - mCirlceHeartRaduis) * mHeartProgress, mLinePiant);
                X1 = i * (mBarWidth + mBarMaginLeft) + mCirlceHeartRaduis;
                Y1 = (magin + mBarMaginTop - mCirlceHeartRaduis) * mHeartProgress;
            }

        }

    }

    //绘制夜晚区域

    private void drawNightBlock(Canvas canvas) {
        // Shades from x 0 to the right edge of the 17th bar (17 bar widths plus 16 gaps), and from
        // the top down to the plot bottom.
        canvas.drawRect(new RectF(0, 0, 17 * mBarWidth + 16 * mBarMaginLeft, mBarMaxHeight + mBarMaginTop), mBlockNightPaint);
    }

    //绘制XY轴文字信息
    private void drawText(Canvas canvas) {
        // Picks the label set and the sample string whose measured width sets the label spacing;
        // the labels actually drawn are not measured.
        String[] timearrays = mTimeString;
        String string24Hour = "00:00";
        if(!mModelIs24)
        {
            timearrays = mTimeStringFormat;
            string24Hour = "00:00AM";
        }

        Rect rect = new Rect();
        mTextPaint.getTextBounds(string24Hour, 0, string24Hour.length(), rect);
        // Nine positions spaced (mWidth - sample width) / 8 apart: even ones get labels, and odd
        // ones get a dot centered under the sample width. With mWidth 480 and a 50-wide sample the
        // step is 53.75, so position 4 starts at 215.
        for (int i = 0; i < 9; i++) {
            if (i == 0) {
                // rect.height() / 2 is integer division, because Rect sizes are ints.
                canvas.drawText(timearrays[0], (mWidth - rect.width()) / 8 * i, mHeight - mTextHeight + rect.height() / 2, mTextPaint);
            } else if (i == 8) {
                // The right-end label is pulled 10 left of its position.
                canvas.drawText(timearrays[1], (mWidth - rect.width()) / 8 * i - 10, mHeight - mTextHeight + rect.height() / 2, mTextPaint);
            } else if (i == 2) {
                canvas.drawText(timearrays[2], (mWidth - rect.width()) / 8 * i, mHeight - mTextHeight + rect.height() / 2, mTextPaint);
            } else if (i == 4) {
                canvas.drawText(timearrays[3], (mWidth - rect.width()) / 8 * i, mHeight - mTextHeight + rect.height() / 2, mTextPaint);
            } else if (i == 6) {
                canvas.drawText(timearrays[4], (mWidth - rect.width()) / 8 * i, mHeight - mTextHeight + rect.height() / 2, mTextPaint);
            } else if (i == 1) {
                // The dot at position 1 is shifted 5 further right than the other dots.
                canvas.drawCircle(5 + (mWidth - rect.width()) / 8 + rect.width() / 2, mHeight - mTextHeight, mCirlceTextRaduis, mTextPaint);
            } else {
                canvas.drawCircle((mWidth - rect.width()) / 8 * i + rect.width() / 2, mHeight - mTextHeight, mCirlceTextRaduis, mTextPaint);
            }
        }
    }


    /**
     * Maps a reading to a distance from the top of the plot. 240 and above sits at the top, and 30
     * and below at the bottom. Between them the value less 30 is divided by 210 (MAX_VALUE - MIN_VALUE) in
     * float. For example, 120 with a plot height of 165 gives 165 * (1 - 90/210) ≈ 94.3.
     */
    private float getMaginTop(float aHeart) {
        if (aHeart >= MAX_VALUE) {
            return 0;
        } else if (aHeart <= MIN_VALUE) {
            return mBarMaxHeight;
        } else {
            return mBarMaxHeight * (1 - (aHeart - MIN_VALUE) / (MAX_VALUE - MIN_VALUE));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are left to View's default handling; this chart keeps no selection.
        return super.onTouchEvent(event);
    }

}

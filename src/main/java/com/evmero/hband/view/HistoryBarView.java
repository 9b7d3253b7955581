/*
 * Draws a titled bar chart with one value per label, showing the average at top right, a top axis
 * line labeled with the scale maximum and a bottom line labeled 0. setData stores the values and
 * labels, averages them over the count of positive entries, picks the scale maximum for the chosen
 * kind, then redraws; setNullView keeps only a title. onDraw always paints the header and axis
 * lines, then either a no-data message or one gradient bar per value, recording each bar's
 * rectangle. onTouchEvent hit-tests those rectangles on a press to pick the bar whose value is
 * printed above it on the next draw. Drawing steps change the text size of the shared
 * mNullDataPaint, so their order matters.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.util.BigDecimalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础画笔 -- 渐变柱状图
 */
public class HistoryBarView extends View {
    private static final String TAG = "HistoryBarView";

    /**
     * Sets the X label step: labels go on every (count / 10 + 1)th bar.
     */
    private static final int DEFAULT_COUNT = 10;

    private float mWidth, mHeight;//屏幕真实宽和高
    /**
     * mBarWidth stays 6 whatever the slot size; mBarStart and mBarMaginLeft are recomputed in
     * onDraw and together make one slot width.
     */
    private float mBarWidth = 6;//柱宽度
    private float mBarStart = 1;//柱左边间隔
    private float mBarMaginLeft = 5;//柱间隔
    private float mBarMaxHeight = 150;//中间区域可绘制高
    private float mBarMaginTop = 10;//柱顶部-1
    private float mTextHeight = 35;//底部文字区高度
    /**
     * Field initializers run after View's constructor, so getContext() is already set when
     * convertPixelsToDp is called here.
     */
    private float mTitleHeigth = convertPixelsToDp(50);//顶部文字区高度
    /**
     * Set by getMaxValue in setData; for each of the three kinds it is at least 15, so getMaginTop
     * does not divide by zero once bars are drawn.
     */
    private int mMaxValue;//Y轴最大值
    private float roundWidthX = 5, roundWidthY = 5;//圆角参数
    private float[] mArray;//进来的实际数据
    private int mBarCount = 1;//柱数量
    private String[] mArrStr;//x轴文字
    private String mTitleString = "";

    private Paint mBarPaint;
    private Paint mTextPaint;//xy轴文字画笔
    private Paint mTextPaintValue;//文字
    private Paint mNullDataPaint;//无数据画笔

    private float barAnimaProgress;//控制动画进度（0-1）

    /**
     * Horizontal margins in pixels: bars are placed from maginlefttext, axis lines start at
     * maginlefttext plus maginLeft, and they end maginrighttext from the right edge.
     */
    float maginlefttext = convertPixelsToDp(30);//图字间距
    float maginLeft = convertPixelsToDp(7);//图字间距
    float maginrighttext = convertPixelsToDp(15);//图字间距

    int whiteColor = 0;
    int color_50 = 0;

    public enum HistoryViewItem {
        SPORT(0), SLEEP(1), HEART(2);
        int order;

        int getOrder() {
            return order;
        }

        HistoryViewItem(int item) {
            order = item;
        }
    }

    HistoryViewItem itemType;

    public HistoryBarView(Context context) {
        this(context, null);
    }

    public HistoryBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPiant();
    }

    private void initPiant() {

        // Bars shade from whiteColor to color_50; getPaint builds each gradient from these.
        whiteColor = getResources().getColor(R.color.white);
        color_50 = getResources().getColor(R.color.white_50);

        //柱画笔
        mBarPaint = new Paint();
        mBarPaint.setColor(whiteColor);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(1);
        mBarPaint.setAntiAlias(true);

        //文字颜色
        mTextPaint = new Paint();
        mTextPaint.setColor(whiteColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(20);
        mTextPaint.setAntiAlias(true);

        //文字颜色
        mTextPaintValue = new Paint();
        mTextPaintValue.setColor(whiteColor);
        mTextPaintValue.setStyle(Paint.Style.FILL);
        mTextPaintValue.setStrokeWidth(2);
        mTextPaintValue.setTextSize(20);
        mTextPaintValue.setAntiAlias(true);

        //数据
        mNullDataPaint = new Paint();
        mNullDataPaint.setColor(whiteColor);
        mNullDataPaint.setStyle(Paint.Style.FILL);
        mNullDataPaint.setStrokeWidth(15);
        // onDraw always sets a new text size on this paint before it draws text, so this 40 is
        // overwritten.
        mNullDataPaint.setTextSize(40);
        mNullDataPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Plot height is what remains after two mBarMaginTop margins, the bottom text strip and
        // the title strip; the plot runs from y mTitleHeigth down to mTitleHeigth + mBarMaxHeight.
        mBarMaxHeight = mHeight - mBarMaginTop * 2 - mTextHeight - mTitleHeigth;
    }

    double mAverageValue = 0;
    int zeroCount = 0;
    /**
     * Index of the touched bar, or -1 for none; onTouchEvent sets it and setData clears it.
     */
    int mSelectItem = -1;

    /**
     * 设置数据
     */

    public void setData(float[] param, String[] arrStr, String title, HistoryViewItem item) {
        itemType = item;
        mArray = null;
        mAverageValue = 0;//平均值
        zeroCount = 0;//0值个数
        mSelectItem = -1;
        float max = 0;//最大值

        // The title must be non-null, since drawItemText measures it on every draw.
        mTitleString = title;
        mArrStr = arrStr;
        if (param != null && param.length != 0) {
            // The rectangle list is created only here, so onDraw reaches its clear() only after a
            // non-empty setData, when the list exists.
            mRetanglesList = new ArrayList<RectF>(param.length);
            mBarCount = param.length;
            mArray = param;
            for (int i = 0; i < param.length; i++) {
                if (param[i] > max) {
                    max = param[i];
                }
                // Entries at or below 0 are counted apart but still summed, and the sum is divided
                // only by the count of the rest. For [0, 4, 6] the sum is 10 and the average 10 /
                // 2 = 5.
                if (param[i] <= 0) {
                    zeroCount++;
                }
                //求和
                mAverageValue += param[i];
            }

            // With no positive entry the divisor would be zero, so the average is set to 0.
            if (zeroCount == param.length) {
                //全0
                mAverageValue = 0;
            } else {
                //平均值
                mAverageValue = mAverageValue / (param.length - zeroCount);
            }

            mAverageValue = BigDecimalUtil.getDownDouble("" + mAverageValue, 1);
        }

        // Runs even without data, when max stays 0 and the scale falls to the kind's floor. item
        // must be non-null, because switching on a null enum throws NullPointerException.
        mMaxValue = getMaxValue(max, item);

        invalidate();
    }

    /**
     * Leaves headroom above the largest value: each kind has a floor used below a threshold and a
     * fixed margin above it. A heart maximum of 135 gives 165, and 100 gives 150.
     */
    public int getMaxValue(float maxInt, HistoryViewItem item) {
        switch (item) {
            case SPORT:
                if (maxInt < 6000) {
                    return 8000;
                } else {
                    return (int) (maxInt + 2000);
                }
            case SLEEP:
                if (maxInt < 13) {
                    return 15;
                } else {
                    return (int) (maxInt + 2);
                }
            case HEART:
                if (maxInt < 120) {
                    return 150;
                } else {
                    return (int) (maxInt + 30);
                }
        }
        return (int) maxInt;
    }


    /**
     * Clears the data but keeps the labels and mMaxValue, so the top axis still shows the last
     * scale.
     */
    public void setNullView(String title) {
        mTitleString = title;
        mArray = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The header and axis lines are drawn in every state, before any data check.
        drawTitle(canvas);

        //空闲数据
        if (mArray == null || mArray.length == 0 || mArrStr == null || mArrStr.length == 0) {
            drawAverageText(canvas, "0");
            drawNodata(canvas);
            return;
        }

        //数据与文字数量不一致
        if (mArray.length != mArrStr.length) {
            drawAverageText(canvas, "0");
            drawNodata(canvas);
            return;
        } else {
            // Sleep averages keep their decimal; other kinds are truncated to an int.
            if (itemType == HistoryViewItem.SLEEP) {
                drawAverageText(canvas, "" + mAverageValue);
            } else {
                drawAverageText(canvas, "" + (int) mAverageValue);
            }
        }

        // The width between the side margins is split into mBarCount + 1 slots, two thirds to
        // mBarStart and one third to mBarMaginLeft, and bar i sits at slot i + 1. With mWidth 720,
        // maginlefttext 60 and 7 bars, each slot is 75, so bar 0 starts at 135 and bar 6 at 585.
        mBarStart = (mWidth - maginlefttext * 2) / (mBarCount + 1) / 3 * 2;
        mBarMaginLeft = (mWidth - maginlefttext * 2) / (mBarCount + 1) / 3;

        //计算文字区域宽高
        Rect rect = new Rect();
        // X labels are centered by the width of the sample 10/11, not by each label's own width.
        mTextPaint.getTextBounds("10/11", 0, 5, rect);

        Rect rectValue = new Rect();
        mTextPaintValue.getTextBounds("10", 0, 2, rectValue);

        //文字显示数目
        int textXCount = mBarCount / (DEFAULT_COUNT) + 1;

        //每次重绘重新记录柱区域
        mRetanglesList.clear();

        //绘制柱
        for (int i = 0; i < mBarCount; i++) {
            // magin is the bar top; the bottom is always the 0 line at mTitleHeigth +
            // mBarMaxHeight.
            float magin = getMaginTop(mArray[i]);
            RectF rectF = new RectF(maginlefttext + (mBarStart + mBarMaginLeft) * (i + 1), magin, maginlefttext + (mBarStart + mBarMaginLeft) * (i + 1) + mBarWidth, mBarMaxHeight + mTitleHeigth);
            // Stored in bar order so that a touch index matches the data index.
            mRetanglesList.add(rectF);
            //渐变效果
            Paint barGradientPaint = getPaint(rectF);
            // A new gradient paint per bar, because each gradient is tied to its own rectangle.
            canvas.drawRoundRect(rectF, roundWidthX, roundWidthY, barGradientPaint);
            //显示X轴文字
            if (i % textXCount == 0) {
                // Only every textXCount-th bar gets a label, where textXCount is count / 10 + 1:
                // with 7 bars each one is labeled, and with 30 bars indexes 0, 4, 8 and so on.
                canvas.drawText(mArrStr[i], maginlefttext + (mBarStart + mBarMaginLeft) * (i + 1) + mBarWidth - rect.width() / 2, mHeight - mTextHeight + rect.height() / 2, mTextPaint);
            }

            //显示选中柱的数值
            if (i == mSelectItem) {
                // Sport and heart values print as whole numbers, others as the float string.
                if(itemType == HistoryViewItem.SPORT || itemType == HistoryViewItem.HEART){
                    String value = "" + (int)mArray[i];
                    mTextPaintValue.getTextBounds(value, 0, value.length(), rectValue);
                    // Printed above the bar top, shifted left from the bar's left edge by half the
                    // text width.
                    canvas.drawText(value, maginlefttext + (mBarStart + mBarMaginLeft) * (i + 1) - rectValue.width() / 2, magin - rectValue.height(), mTextPaintValue);
                }else{
                    String value = "" + mArray[i];
                    mTextPaintValue.getTextBounds(value, 0, value.length(), rectValue);
                    canvas.drawText("" + mArray[i], maginlefttext + (mBarStart + mBarMaginLeft) * (i + 1) - rectValue.width() / 2, magin - rectValue.height(), mTextPaintValue);
                }
            }
        }
    }


    /**
     * The gradient runs corner to corner, from whiteColor at top left to color_50 at bottom right,
     * clamped outside the rectangle.
     */
    private Paint getPaint(RectF xRectf) {
        //渐变效果
        LinearGradient lg = new
                LinearGradient(xRectf.left, xRectf.top, xRectf.right, xRectf.bottom, whiteColor, color_50, Shader.TileMode.CLAMP);

        Paint barGradientPaint = new Paint();
        barGradientPaint.setShader(lg);
        barGradientPaint.setAntiAlias(true);
        barGradientPaint.setStrokeCap(Paint.Cap.ROUND);
        barGradientPaint.setStyle(Paint.Style.FILL);

        return barGradientPaint;
    }


    public void drawTitle(Canvas canvas) {
        // Order matters: drawItemText sets the shared text size to 14, drawUpLine sets it to 10,
        // and drawDownLine draws its 0 with the size drawUpLine left.
        drawItemText(canvas);
        drawUpLine(canvas);
        drawDownLine(canvas);
    }

    private void drawDownLine(Canvas canvas) {
        Rect rect = new Rect();
        mNullDataPaint.getTextBounds("0", 0, "0".length(), rect);
        float y = mBarMaxHeight + mTitleHeigth;
        // The 0 label's baseline is dropped by half its height so it sits about centered on the
        // line.
        canvas.drawText("0", maginlefttext / 2 + maginLeft, y + rect.height() / 2, mNullDataPaint);
        canvas.drawLine(maginlefttext + maginLeft, y, mWidth - maginrighttext, y, mTextPaint);
    }

    private void drawUpLine(Canvas canvas) {
        Rect rect = new Rect();
        mNullDataPaint.setTextSize(convertPixelsToDp(10));
        String str = mMaxValue + "";

        mNullDataPaint.getTextBounds(str, 0, str.length(), rect);
        // The maximum is centered at x maginlefttext / 2 + maginLeft, level with the top line.
        canvas.drawText(str, maginlefttext / 2 - rect.width() / 2 + maginLeft, mTitleHeigth + rect.height() / 2, mNullDataPaint);
        canvas.drawLine(maginlefttext + maginLeft, mTitleHeigth, mWidth - maginrighttext, mTitleHeigth, mTextPaint);
    }


    private void drawItemText(Canvas canvas) {
        //标题
        Rect rect2 = new Rect();
        mNullDataPaint.setTextSize(convertPixelsToDp(14));
        mNullDataPaint.getTextBounds(mTitleString, 0, mTitleString.length(), rect2);
        // The title's baseline sits its own height above the top line.
        canvas.drawText(mTitleString, 0 + maginlefttext + maginLeft, mTitleHeigth - rect2.height(), mNullDataPaint);
    }

    private void drawAverageText(Canvas canvas, String value) {
        mNullDataPaint.setTextSize(convertPixelsToDp(14));
        Rect averageRect = new Rect();
        String mAverageText = getContext().getString(R.string.history_average) + value;
        mNullDataPaint.getTextBounds(mAverageText, 0, mAverageText.length(), averageRect);
        // Right-aligned maginrighttext from the right edge, with the same baseline rule as the
        // title.
        canvas.drawText(mAverageText, mWidth - averageRect.width() - maginrighttext, mTitleHeigth - averageRect.height(), mNullDataPaint);
    }

    //绘制无数据
    public void drawNodata(Canvas canvas) {
        mNullDataPaint.setTextSize(convertPixelsToDp(20));
        String data = getContext().getString(R.string.command_nodata);
        Rect rect = new Rect();
        mNullDataPaint.getTextBounds(data, 0, data.length(), rect);
        float mTextLen = rect.width();
        // The baseline is at the vertical middle of the plot area.
        canvas.drawText(data, (mWidth - mTextLen) / 2, mTitleHeigth + mBarMaxHeight / 2, mNullDataPaint);
    }


    private float getMaginTop(float aData) {
        // Returns the distance from the view top: a value of 0 puts the bar top on the 0 line, and
        // mMaxValue puts it at mTitleHeigth. With scale 150, value 75, plot 200 and title 100 the
        // top is 100 + 0.5 * 200 = 200. The int scale meets a float value, so the division is done
        // in float.
        return mTitleHeigth + (mMaxValue - aData) / mMaxValue * mBarMaxHeight;
    }

    public float getBarAnimaProgress() {
        return barAnimaProgress;
    }

    public void setBarAnimaProgress(float barAnimaProgress) {
        this.barAnimaProgress = barAnimaProgress;
        invalidate();
    }

    public float convertPixelsToDp(float dp) {
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Multiplies by density and adds 0.5 before truncating, which rounds to the nearest pixel:
        // 50 at density 2 gives 100.5, then 100.
        float px = dp * (metrics.density) + 0.5f;
        return (int) px;
    }

    /**
     * Null until the first non-empty setData; afterwards it holds the rectangles from the latest
     * onDraw.
     */
    List<RectF> mRetanglesList = null;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.t(TAG).e("onTouchEvent");
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            // Only presses are handled; moves and releases fall through.
            case MotionEvent.ACTION_DOWN:
                //查找点击的柱
                if (mRetanglesList == null || mRetanglesList.isEmpty()) {
                    break;
                }
                for (int i=0;i<mRetanglesList.size();i++){
                    RectF recf = mRetanglesList.get(i);
                    // Each hit area widens the bar by half a slot on both sides but keeps its
                    // height, so a touch above a short bar misses. With a slot of 75 and a bar
                    // from 135 to 141 the area spans 97.5 to 178.5. Neighbouring areas overlap,
                    // and the lower index wins because the loop stops at the first hit.
                    RectF recf_1 = new RectF(recf.left-(mBarStart + mBarMaginLeft)/2,recf.top,recf.right+(mBarStart + mBarMaginLeft)/2,recf.bottom);

                    // The touch coordinates are truncated to int before the test.
                    if(recf_1.contains((int)x,(int)y)){
                        mSelectItem = i;
                        Logger.t(TAG).e("Ontouch-"+mSelectItem);
                        invalidate();
                        break;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}

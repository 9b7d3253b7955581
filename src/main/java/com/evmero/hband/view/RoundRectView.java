/*
 * Draws a horizontal rounded progress bar with min and max labels at its ends, a gradient fill up
 * to the current value, an optional pointer triangle with the value text above the fill's end, and
 * ticks with labelled boxes below the bar. initPaint fixes the side margins from sample text
 * widths, and onMeasure turns the view size into the background bar and track width.
 * setRoundObject copies texts and colors and builds the fill and tick geometry from that track
 * width. Because the geometry needs measured sizes, onMeasure rebuilds it from the stored object
 * each time, and onDraw only paints what was prepared.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆角矩形进度条
 */

public class RoundRectView extends View {

    /**
     * Measured size in pixels, set in onMeasure; every vertical position is a fraction of mHeight,
     * with the bar lying between half and three quarters of it.
     */
    int mWidth;
    int mHeight;

    Paint mBgPaint;
    Paint mLinePaint;
    Paint mFrontPaint;
    Paint mBottomRectPaint;
    TextPaint mTopTextPaint;
    TextPaint mLeftPaint;
    TextPaint mBottomTextPaint;
    Paint mThreeShapePaint;

    Rect mTopTextBoundRect = new Rect();
    Rect mLeftTextBoundRect = new Rect();
    Rect mBottomBoundRect = new Rect();
    RectF mRectRoundBack;
    RectF mRectRoundFront;
    /**
     * Tick rectangles and their label strings are filled together by setSign, so index i of one
     * list belongs to index i of the other.
     */
    List<RectF> mLineRectList = new ArrayList<>();
    List<String> mStringList = new ArrayList<>();

    String mValueStr = "";
    String mMaxValueStr = "";
    String mMinValueStr = "";


    int mRoundbgColor;
    int mTopTextColor;
    int mBreathStart;
    int mBreathEnd;
    int mFlagBgColor;

    /**
     * When false, onDraw skips the pointer triangle and the value text.
     */
    boolean drawTop = true;

    /**
     * Tick width in pixels; a tick starts at its value's x position and extends this far right.
     */
    int mLineWidth = 5;
    /**
     * Side margins reserved for the min and max labels; the bar track lies between them.
     */
    float mLeftTextWidth = 0f;
    float mTopTextWidth = 0f;
    float mRightTextWidth = 0f;
    float mRoundWidth = 0f;


    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initColor must run first because initPaint reads mRoundbgColor and mFlagBgColor.
        initColor(context);
        initPaint();
    }

    private void initColor(Context context) {
        mRoundbgColor = Color.WHITE;

        mBreathStart = Color.YELLOW;
        mBreathEnd = Color.BLUE;

        mFlagBgColor = context.getResources().getColor(R.color.flag_rect_bg);
    }

    private void initPaint() {
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mBgPaint.setAntiAlias(true);
        setBackGroudColor(mRoundbgColor);

        mFrontPaint = new Paint();
        mFrontPaint.setStyle(Paint.Style.FILL);
        mFrontPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mFrontPaint.setAntiAlias(true);


        mLinePaint = new Paint();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mLinePaint.setStrokeWidth(10);
        mLinePaint.setAntiAlias(true);

        mBottomRectPaint = new Paint();
        mBottomRectPaint.setColor(mFlagBgColor);
        mBottomRectPaint.setStyle(Paint.Style.FILL);
        mBottomRectPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mBottomRectPaint.setStrokeWidth(10);
        mBottomRectPaint.setAntiAlias(true);

        mBottomTextPaint = new TextPaint();
        mBottomTextPaint.setStyle(Paint.Style.FILL);
        mBottomTextPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mBottomTextPaint.setTextSize(20);
        mBottomTextPaint.setColor(Color.WHITE);
        mBottomTextPaint.setTextAlign(Paint.Align.CENTER);
        mBottomTextPaint.setAntiAlias(true);

        mTopTextPaint = new TextPaint();
        mTopTextPaint.setStyle(Paint.Style.FILL);
        mTopTextPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mTopTextPaint.setTextAlign(Paint.Align.CENTER);
        mTopTextPaint.setAntiAlias(true);
        mTopTextPaint.setTextSize(35);
        mTopTextPaint.setColor(mTopTextColor);

        mThreeShapePaint = new Paint();
        mThreeShapePaint.setStyle(Paint.Style.FILL);
        mThreeShapePaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mThreeShapePaint.setAntiAlias(true);
        mThreeShapePaint.setTextSize(25);
        mThreeShapePaint.setColor(Color.BLACK);

        mLeftPaint = new TextPaint();
        mLeftPaint.setStyle(Paint.Style.FILL);
        mLeftPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mLeftPaint.setTextAlign(Paint.Align.CENTER);
        mLeftPaint.setAntiAlias(true);
        mLeftPaint.setTextSize(35);

        // Margins come from sample strings measured at the fixed text sizes, so they do not depend
        // on the real labels; e.g. if "000" measures 50 px, each side margin is 60 px.
        mTopTextPaint.getTextBounds("00", 0, 2, mTopTextBoundRect);
        mLeftPaint.getTextBounds("000", 0, 3, mLeftTextBoundRect);
        mBottomTextPaint.getTextBounds("00", 0, 2, mBottomBoundRect);

        mTopTextWidth = mTopTextBoundRect.width() * 2;
        mLeftTextWidth = mLeftTextBoundRect.width() * 1.2f;
        mRightTextWidth = mLeftTextWidth;

    }

    public void setDrawTop(boolean drawTop) {
        this.drawTop = drawTop;
    }

    /**
     * Last object given to setRoundObject; while it is null, onMeasure only builds the background
     * bar and an empty fill.
     */
    RoundObject mRoundObject;

    /**
     * The geometry uses sizes from onMeasure. The last object is kept so that every measure
     * rebuilds the front bar and ticks with the current sizes.
     */
    public void setRoundObject(RoundObject roundObject) {
        // A null object is ignored and leaves the current display unchanged.
        if (roundObject == null)
            return;
        mRoundObject = roundObject;

        String specailStr = roundObject.getSpecailStr();
        // With a unit suffix the left text bounds are re-measured on a two-character sample, which
        // narrows the label offset used in onDraw, while the side margins keep their initial
        // width.
        if (!TextUtils.isEmpty(specailStr)) {
            mTopTextPaint.getTextBounds("00", 0, 2, mTopTextBoundRect);
            mLeftPaint.getTextBounds("00", 0, 2, mLeftTextBoundRect);
        }


        // Only the value text carries the unit suffix; the min and max labels do not.
        mValueStr = roundObject.getValue() + specailStr;
        mMaxValueStr = roundObject.getMaxValue() + "";
        mMinValueStr = roundObject.getMinValue() + "";
        setTopTextColor(roundObject.getTopTextColor());
        setBackGroudColor(roundObject.getBackColor());
        setFrontView(roundObject);
        setSign(roundObject);
        invalidate();
    }

    private void setSign(RoundObject roundObject) {
        // Both lists are rebuilt from scratch on every call, so repeated measures do not pile up
        // ticks.
        mLineRectList.clear();
        mStringList.clear();
        int[] signValues = roundObject.getSignValues();
        if (signValues != null && signValues.length > 0) {
            int maxValue = roundObject.getMaxValue();
            int minValue = roundObject.getMinValue();
            for (int i = 0; i < signValues.length; i++) {
                // The loop stops at the first value outside [min, max], so no later value gets a
                // tick even if it is in range.
                if (signValues[i] > maxValue || signValues[i] < minValue)
                    break;
                // Worked example: min 0, max 200 and sign 50 give ratio 0.25, so the tick's left
                // edge is the left margin plus a quarter of the track width.
                float tempRatio = (((float) signValues[i] - (float) minValue) / ((float) maxValue - (float) minValue));//实际百分比数值
                float rectLineLeft = mLeftTextWidth + tempRatio * mRoundWidth;
                // mHeight / 2 and mHeight / 4 * 3 use integer division; with height 90 the tick
                // spans y 45 to 66.
                float rectLineTop = mHeight / 2;
                float rectLineRight = mLeftTextWidth + tempRatio * mRoundWidth + mLineWidth;
                float rectLineBottom = (mHeight / 4) * 3;
                RectF rectF = new RectF(rectLineLeft, rectLineTop, rectLineRight, rectLineBottom);
                mStringList.add(signValues[i] + roundObject.getSpecailStr());
                mLineRectList.add(rectF);
            }
        }
    }

    private void setFrontView(RoundObject roundObject) {
        float value = roundObject.getValue();
        // Fraction of the range reached by the value; e.g. min 40, max 200 and value 120 give 0.5,
        // so the fill ends halfway along the track.
        float ratioMin = (value - roundObject.getMinValue()) / (roundObject.getMaxValue() - roundObject.getMinValue());//百分比
        mRectRoundFront = new RectF(mLeftTextWidth, (mHeight / 4) * 2, mLeftTextWidth + mRoundWidth * ratioMin, mHeight / 4 * 3);

        //重置渐变色
        LinearGradient mGradient = new LinearGradient(mRectRoundFront.left, mRectRoundFront.top,
                mRectRoundFront.right, mRectRoundFront.bottom,
                roundObject.getStartColor(),
                roundObject.getStopColor(),
                Shader.TileMode.CLAMP);
        // The gradient is rebuilt from the new fill bounds so the start and stop colors span the
        // filled length, from its top-left to its bottom-right corner.
        mFrontPaint.setShader(mGradient);
    }

    private void setTopTextColor(int topTextColor) {
        mTopTextColor = topTextColor;
        mTopTextPaint.setColor(mTopTextColor);
    }

    private void setBackGroudColor(int color) {
        mBgPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        // Track width left after both label margins; setSign and setFrontView scale value
        // fractions by it.
        mRoundWidth = mWidth - mLeftTextWidth - mRightTextWidth;


        mRectRoundBack = new RectF(mLeftTextWidth, (mHeight / 4) * 2, mWidth - mRightTextWidth, mHeight / 4 * 3);
        // The fill starts with zero width until an object is applied.
        mRectRoundFront = new RectF(mLeftTextWidth, (mHeight / 4) * 2, mLeftTextWidth, mHeight / 4 * 3);
        // Rebuilds the fill and ticks from the last object so they follow the new size.
        if (mRoundObject != null) {
            setFrontView(mRoundObject);
            setSign(mRoundObject);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Background first, then the fill over it using the gradient shader set in setFrontView.
        canvas.drawRoundRect(mRectRoundBack, 30, 30, mBgPaint);
        canvas.drawRoundRect(mRectRoundFront, 30, 30, mFrontPaint);
        // Labels are center-aligned, so x is the text center: the min label sits just left of the
        // track start and the max label just past the track end, with the baseline one label
        // height below mid-height.
        canvas.drawText(mMinValueStr, mLeftTextWidth - (mLeftTextBoundRect.width() / 2), mHeight / 2 + mLeftTextBoundRect.height(), mLeftPaint);
        canvas.drawText(mMaxValueStr, mWidth - mLeftTextWidth + (mLeftTextBoundRect.width() / 2) + (mLeftTextWidth * 0.1f), mHeight / 2 + mLeftTextBoundRect.height(), mLeftPaint);

        if (drawTop) {
            drawThree(canvas, mRectRoundFront);
            // The value is centered over the fill's right end, mHeight / 6 above the bar top, e.g.
            // 20 px above it for height 120.
            canvas.drawText(mValueStr, mRectRoundFront.right, mRectRoundFront.top - (mHeight / 6), mTopTextPaint);
        }

        for (int i = 0; i < mLineRectList.size(); i++) {
            RectF rectF = mLineRectList.get(i);
            //画线
            canvas.drawRect(rectF, mLinePaint);
            //画框
            RectF bottomRectF = new RectF(rectF.right - (mBottomBoundRect.width()), ((mHeight / 4) * 3) + (mHeight / 16), rectF.right + (mBottomBoundRect.width()), mHeight);
            canvas.drawRoundRect(bottomRectF, 5f, 5f, mBottomRectPaint);
            //画文字

            float x = (bottomRectF.left + bottomRectF.right) / 2;//绘制文本水平中心坐标

            Paint.FontMetrics fontMetric = mBottomTextPaint.getFontMetrics();
            // Baseline for vertical centering: the font metrics top is negative, so with top -20
            // and bottom 5 the baseline is centerY + 12.5 - 5 = centerY + 7.5.
            float y = (-fontMetric.bottom + (fontMetric.bottom - fontMetric.top) / 2) + bottomRectF.centerY();//文本垂直居中的基线坐标
            canvas.drawText(mStringList.get(i), x, y, mBottomTextPaint);
        }

    }


    /**
     * Draws a downward-pointing triangle with its tip 5 px above the rectangle's top right corner;
     * each side reaches mHeight / 12 up and out, e.g. 10 px for height 120.
     */
    private void drawThree(Canvas canvas, RectF rectF) {
        PointF pointTop = new PointF();
        Path path = new Path();

        pointTop.set(rectF.right, rectF.top - 5);//顶部点

        path.moveTo(pointTop.x, pointTop.y);
        path.lineTo(pointTop.x - (mHeight / 12), pointTop.y - (mHeight / 12));
        path.lineTo(pointTop.x + (mHeight / 12), pointTop.y - (mHeight / 12));
        path.close();
        canvas.drawPath(path, mThreeShapePaint);
    }
}

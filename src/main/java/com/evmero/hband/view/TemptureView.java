/*
 * Draws a day of temperature bars from the arrays given to setTemptureData, with setters that pick
 * units, axis range and which decorations appear. onDraw lays out a plot area, draws the grid and
 * labels, then maps each slot's min and max through toY into a rounded bar. onTouchEvent turns a
 * touch x into a slot index, using the same width per slot as onDraw, and stores it in
 * mSelectIndex. The next draw reads that index and prints the slot's range above the plot.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;

import java.util.Locale;

/**
 * 温度图：一天 48 个半小时段，每段画一根从最低温到最高温的圆角条（值为 0 的段没有数据）。
 * 温度以摄氏度传入，华氏单位时换算后显示。左侧刻度、虚线、底线、底部时间和触摸选中都可以关掉（首页）。
 * 体表温度纵轴 34-42°C，肤表温度纵轴 20-42°C。
 */
public class TemptureView extends View {
    private static final int SLOT_COUNT = 48;
    /**
     * Axis bounds in °C. toY clamps readings to them, so a value outside the range is drawn at the
     * top or bottom edge.
     */
    private static final float BODY_MIN = 34f, BODY_MAX = 42f;
    private static final float SKIN_MIN = 20f, SKIN_MAX = 42f;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * Per-slot values in °C, kept as given. A slot counts as empty when its max is 0 or less, and
     * only indexes below the shorter array's length are drawn.
     */
    private float[] mMax;
    private float[] mMin;
    private boolean isHome = false;
    private boolean is24 = true;
    private boolean isTemptureC = true;
    private boolean isBodyTemp = true;
    private boolean isHandlerOnTouchEvent = true;
    private boolean isDrawLeftValue = true;
    private boolean isDrawDashLine = true;
    private boolean isDrawBottomLine = true;
    private boolean isDrawBottomTime = true;
    /**
     * -1 means no slot is selected. setTemptureData resets it, so a slot picked on old data is not
     * highlighted over new data.
     */
    private int mSelectIndex = -1;

    public TemptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mBarPaint.setColor(getResources().getColor(R.color.app_color_helper_tempture));
        mTextPaint.setColor(getResources().getColor(R.color.text_second));
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(density);
        mDashPaint.setColor(Color.LTGRAY);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    /**
     * Stores flags that later draws and setThemeColor read. It does not call invalidate itself.
     */
    public void setModle24(boolean is24, boolean isTemptureC, boolean isHome) {
        this.is24 = is24;
        this.isTemptureC = isTemptureC;
        this.isHome = isHome;
    }

    /**
     * @param isBodyTemp true 体表温度，false 肤表温度
     */
    public void updateTemperatureParameter(boolean isBodyTemp) {
        this.isBodyTemp = isBodyTemp;
        invalidate();
    }

    /**
     * @param max 48 段的最高温度（°C），null 表示没有数据
     * @param min 48 段的最低温度（°C）
     */
    public void setTemptureData(float[] max, float[] min, boolean isHome) {
        this.mMax = max;
        this.mMin = min;
        this.isHome = isHome;
        mSelectIndex = -1;
    }

    /**
     * Bars always take the color. Text takes it only if isHome is already true, so set isHome
     * through setModle24 or setTemptureData first.
     */
    public void setThemeColor(int color) {
        mBarPaint.setColor(color);
        if (isHome) {
            mTextPaint.setColor(color);
        }
    }

    public void setHandlerOnTouchEvent(boolean handler) {
        isHandlerOnTouchEvent = handler;
    }

    public void setDrawLeftValue(boolean drawLeftValue) {
        isDrawLeftValue = drawLeftValue;
    }

    public void setDrawDashLine(boolean drawDashLine) {
        isDrawDashLine = drawDashLine;
    }

    public void setDrawBottomLine(boolean drawBottomLine) {
        isDrawBottomLine = drawBottomLine;
    }

    public void setDrawBottomTime(boolean drawBottomTime) {
        isDrawBottomTime = drawBottomTime;
    }

    private float showValue(float c) {
        // Only the labels are converted; the axis stays in Celsius. For example, 37 °C gives 37 *
        // 1.8 + 32 = 98.6.
        return isTemptureC ? c : c * 1.8f + 32;
    }

    private float getMinAxis() {
        return isBodyTemp ? BODY_MIN : SKIN_MIN;
    }

    private float getMaxAxis() {
        return isBodyTemp ? BODY_MAX : SKIN_MAX;
    }

    private float contentLeft() {
        return isDrawLeftValue ? mTextPaint.measureText("000.0") : 0;
    }

    private float textHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float left = contentLeft();
        float top = textHeight();
        // The bottom keeps 1.5 text lines for time labels when they are shown, and the top keeps
        // one line for the selected-slot text.
        float bottom = h - (isDrawBottomTime ? textHeight() * 1.5f : 0);
        float minAxis = getMinAxis();
        float maxAxis = getMaxAxis();
        if (isDrawLeftValue || isDrawDashLine) {
            for (int i = 0; i <= 4; i++) {
                // There are five grid steps. For body temperature, 34 + 8 * i / 4 gives 34, 36,
                // 38, 40 and 42, from the bottom line up to the top.
                float value = minAxis + (maxAxis - minAxis) * i / 4;
                float y = bottom - (bottom - top) * i / 4;
                if (isDrawDashLine) {
                    canvas.drawLine(left, y, w, y, mDashPaint);
                }
                if (isDrawLeftValue) {
                    canvas.drawText(String.format(Locale.US, "%.1f", showValue(value)), 0, y + textHeight() / 3, mTextPaint);
                }
            }
        }
        if (isDrawBottomLine) {
            canvas.drawLine(left, bottom, w, bottom, mLinePaint);
        }
        if (isDrawBottomTime) {
            SportBarView.drawBottomTimeScale(canvas, w, h, mTextPaint, is24);
        }
        if (mMax == null || mMin == null) {
            return;
        }
        // Each slot gets an equal share of the width to the right of the gutter. The bar takes 60%
        // of that share and is centred by the (per - barW) / 2 offset.
        float per = (w - left) / SLOT_COUNT;
        float barW = per * 0.6f;
        int count = Math.min(SLOT_COUNT, Math.min(mMax.length, mMin.length));
        for (int i = 0; i < count; i++) {
            if (mMax[i] <= 0) {
                continue;
            }
            // When the min is missing, the max is used for both ends, so the bar collapses to a
            // dot.
            float low = mMin[i] > 0 ? mMin[i] : mMax[i];
            float yMax = toY(mMax[i], top, bottom, minAxis, maxAxis);
            float yMin = toY(low, top, bottom, minAxis, maxAxis);
            float x = left + i * per + (per - barW) / 2;
            // 最高最低相同时画成圆点
            mRect.set(x, yMax - barW / 2, x + barW, Math.max(yMin, yMax) + barW / 2);
            // Each end is extended by half the bar width, and that half width is also the corner
            // radius, so both ends are semicircles. Math.max keeps the rect valid when the clamped
            // min maps at or above the max.
            canvas.drawRoundRect(mRect, barW / 2, barW / 2, mBarPaint);
            if (i == mSelectIndex) {
                String text = String.format(Locale.US, "%.1f-%.1f", showValue(low), showValue(mMax[i]));
                // The text is centred on the bar's left edge x, then clamped between 0 and the
                // width minus the text's own length, so it stays on screen at both ends.
                float textX = Math.max(0, Math.min(w - mTextPaint.measureText(text), x - mTextPaint.measureText(text) / 2));
                canvas.drawText(text, textX, top - mTextPaint.getFontMetrics().descent, mTextPaint);
            }
        }
    }

    /**
     * This is a linear map after clamping. With the body range 34-42, top 10 and bottom 90, a
     * reading of 38 gives 90 - 4 / 8 * 80 = 50.
     */
    private float toY(float value, float top, float bottom, float minAxis, float maxAxis) {
        float v = Math.max(minAxis, Math.min(maxAxis, value));
        return bottom - (v - minAxis) / (maxAxis - minAxis) * (bottom - top);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isHandlerOnTouchEvent || mMax == null) {
            return super.onTouchEvent(event);
        }
        float left = contentLeft();
        // Casting truncates toward zero, so a touch less than one slot left of the gutter edge
        // still maps to slot 0. A touch further left gives a negative index, which the check below
        // rejects.
        int index = (int) ((event.getX() - left) / ((getWidth() - left) / SLOT_COUNT));
        // Only slots with data can be selected. Touching an empty slot keeps the previous
        // selection, yet the event is still consumed.
        if (index >= 0 && index < Math.min(SLOT_COUNT, mMax.length) && mMax[index] > 0) {
            mSelectIndex = index;
            invalidate();
        }
        return true;
    }
}

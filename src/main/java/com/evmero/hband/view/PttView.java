/*
 * Plots PTT samples as coloured dots over dashed guide lines, with a dashed line and label at
 * every threshold. setData stores the thresholds, the time span, the points and the band colours.
 * onDraw places values through valueToY, which clamps them to the first and last threshold, and
 * spreads times linearly across the span. A dot's colour comes from the highest inner threshold
 * its value reaches.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

import java.util.List;
import java.util.Map;

/**
 * PTT 结果图：纵轴从第一个阈值到最后一个阈值，中间的阈值画虚线分段；
 * 每个点（"time" 秒、"value" 值）画成一个圆点，颜色取它所在分段的颜色（由低到高）。
 * 横轴从开始秒到结束秒。没有数据时只画分段线和无数据文字。
 */
public class PttView extends View {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mThresholds;
    private int[] mStartStop;
    private List<Map<String, Integer>> mList;
    private int[] mColors;
    private final float mDotRadius;

    public PttView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mDotRadius = 2.5f * density;
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(density);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
        mTextPaint.setColor(getResources().getColor(R.color.text_second));
        mTextPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param thresholds 纵轴下限、分段线…、纵轴上限
     * @param startStop  横轴的开始和结束秒，null 表示没有数据
     * @param list       点，键 "time" 和 "value"
     * @param colors     各分段颜色，由低到高
     */
    public void setData(int[] thresholds, int[] startStop, List<Map<String, Integer>> list, int[] colors) {
        // The arrays and list are kept by reference, so changing them later changes the next draw.
        this.mThresholds = thresholds;
        this.mStartStop = startStop;
        this.mList = list;
        this.mColors = colors;
        invalidate();
    }

    /**
     * Clamps the value into the range from the first to the last threshold and maps it linearly,
     * first threshold at bottom and last at top. The max(1, ...) avoids dividing by zero when both
     * ends are equal. Example: thresholds 0..200, top 20, bottom 220, value 50 gives y = 220 -
     * 0.25*200 = 170.
     */
    private float valueToY(float value, float top, float bottom) {
        int min = mThresholds[0];
        int max = mThresholds[mThresholds.length - 1];
        float v = Math.max(min, Math.min(max, value));
        return bottom - (v - min) / (float) Math.max(1, max - min) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer than two thresholds there is no axis range, so nothing is drawn, not even the
        // no-data text.
        if (mThresholds == null || mThresholds.length < 2) {
            return;
        }
        float textW = mTextPaint.measureText("000");
        // The left margin fits a three-digit label plus one dot diameter; the right margin keeps
        // edge dots inside the view.
        float left = textW + mDotRadius * 2;
        float right = getWidth() - mDotRadius * 2;
        float top = mTextPaint.getTextSize();
        float bottom = getHeight() - mTextPaint.getTextSize();
        for (int threshold : mThresholds) {
            float y = valueToY(threshold, top, bottom);
            canvas.drawLine(left, y, right, y, mLinePaint);
            // Labels start at x 0, with the baseline moved down a third of the text size so each
            // label sits roughly centred on its line.
            canvas.drawText(String.valueOf(threshold), 0, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        if (mStartStop == null || mList == null || mList.isEmpty() || mColors == null || mColors.length == 0) {
            String noData = getContext().getString(R.string.command_nodata);
            canvas.drawText(noData, (getWidth() - mTextPaint.measureText(noData)) / 2, getHeight() / 2f, mTextPaint);
            return;
        }
        // The span is floored at 1 second so equal start and stop do not divide by zero. Times
        // outside the span are not clamped.
        float duration = Math.max(1, mStartStop[1] - mStartStop[0]);
        for (Map<String, Integer> point : mList) {
            Integer time = point.get("time");
            Integer value = point.get("value");
            if (time == null || value == null) {
                continue;
            }
            // The band is the last inner threshold index the value meets, and 0 when the value is
            // below thresholds[1]. Example: thresholds {0,50,100,150} and value 120 give band 2.
            // The colour index is then capped at the last colour.
            int band = 0;
            for (int i = 1; i < mThresholds.length - 1; i++) {
                if (value >= mThresholds[i]) {
                    band = i;
                }
            }
            mDotPaint.setColor(mColors[Math.min(band, mColors.length - 1)]);
            float x = left + (time - mStartStop[0]) / duration * (right - left);
            canvas.drawCircle(x, valueToY(value, top, bottom), mDotRadius, mDotPaint);
        }
    }
}

/*
 * Draws a radar chart as five concentric polygon rings and spokes, then a filled and outlined
 * polygon of the values. point() places vertex i of count, starting straight up and going
 * clockwise on screen, and every ring and the value shape use it. start() animates mProgress from
 * 0 to 1 over 800 ms. That scales each value's radius, so the shape grows out from the centre.
 */
package com.evmero.hband.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.modle.RadarMapData;

import java.util.List;

/**
 * 雷达图：count 条轴均分 360 度（第一条朝上），值 0-100 对应中心到边缘；
 * 画 5 层网格和数据多边形，start 让多边形从中心展开
 */
public class RadarMapView extends View {
    private static final int LAYER_COUNT = 5;
    private static final float MAX_VALUE = 100f;

    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RadarMapData mData;
    /**
     * Starts at 1, so the shape draws at full size until start() runs.
     */
    private float mProgress = 1f;

    public RadarMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.app_color_helper_three);
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(1);
        // The fill uses the helper colour at alpha 90 of 255 so grid lines show through. The edge
        // uses the resource colour unchanged.
        mAreaPaint.setColor(Color.argb(90, Color.red(color), Color.green(color), Color.blue(color)));
        mAreaPaint.setStyle(Paint.Style.FILL);
        mEdgePaint.setColor(color);
        mEdgePaint.setStyle(Paint.Style.STROKE);
        mEdgePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setData(RadarMapData data) {
        this.mData = data;
        invalidate();
    }

    public void start() {
        // Each call creates a new animator, and every update sets mProgress and redraws.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(800);
        animator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float[] point(int index, int count, float radius, float cx, float cy) {
        // Example: with count 4, index 0 sits at -90 degrees (top), index 1 at 0 (right) and index
        // 2 at 90 (bottom), because screen y grows downward.
        double angle = Math.PI * 2 * index / count - Math.PI / 2;
        return new float[]{(float) (cx + radius * Math.cos(angle)), (float) (cy + radius * Math.sin(angle))};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than three axes cannot form a polygon, so nothing is drawn.
        if (mData == null || mData.getCount() < 3) {
            return;
        }
        int count = mData.getCount();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Using 85% of the shorter half-side leaves a margin around the outer ring.
        float radius = Math.min(cx, cy) * 0.85f;
        for (int layer = 1; layer <= LAYER_COUNT; layer++) {
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                float[] p = point(i, count, radius * layer / LAYER_COUNT, cx, cy);
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            path.close();
            canvas.drawPath(path, mGridPaint);
        }
        for (int i = 0; i < count; i++) {
            float[] p = point(i, count, radius, cx, cy);
            canvas.drawLine(cx, cy, p[0], p[1], mGridPaint);
        }
        List<Double> values = mData.getValuse();
        if (values == null || values.isEmpty()) {
            return;
        }
        Path area = new Path();
        for (int i = 0; i < count; i++) {
            // Missing or null values count as 0, and values beyond count are ignored. Each value
            // is clamped to 0-100 before scaling. Example: value 60, radius 200 and progress 0.5
            // give r = 0.6*200*0.5 = 60.
            double value = i < values.size() && values.get(i) != null ? values.get(i) : 0;
            float r = (float) (Math.max(0, Math.min(MAX_VALUE, value)) / MAX_VALUE) * radius * mProgress;
            float[] p = point(i, count, r, cx, cy);
            if (i == 0) {
                area.moveTo(p[0], p[1]);
            } else {
                area.lineTo(p[0], p[1]);
            }
        }
        area.close();
        // The same path is drawn twice, first the translucent fill and then the outline on top.
        canvas.drawPath(area, mAreaPaint);
        canvas.drawPath(area, mEdgePaint);
    }
}

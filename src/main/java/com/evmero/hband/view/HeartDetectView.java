/*
 * Animated measuring indicator: a faint full ring, a 90-degree arc orbiting on it, and two opposed
 * 60-degree arcs on an inner ring at 75% of the radius. The setters store the value and
 * invalidate, and the matching public getters let ObjectAnimator drive both properties by name;
 * onDraw reads them each frame. All parts share one colour resource, the background ring at alpha
 * 60.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

/**
 * 心率测量动画：外圈是一段绕圈转动的弧（outBarProgress 0-90，转一圈为 90），
 * 内圈是一段来回摆动的弧，弧的中心角度为 innerProgress 度（0 度在正上方）。
 * 两个属性都由 ObjectAnimator 按名字驱动。
 */
public class HeartDetectView extends View {
    private static final float INNER_SWEEP = 60;
    private static final float OUT_SWEEP = 90;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Each unit moves the outer arc 4 degrees, so 0 to 90 is one full turn.
     */
    private float outBarProgress = 0;
    /**
     * Centre angle in degrees of the inner arc pair, clockwise from the top; 90 places the arcs at
     * the right and left.
     */
    private float innerProgress = 90;

    public HeartDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int color = getResources().getColor(R.color.app_color_helper_three);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(4 * density);
        mBgPaint.setColor(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        mOutPaint.setStyle(Paint.Style.STROKE);
        mOutPaint.setStrokeWidth(4 * density);
        mOutPaint.setStrokeCap(Paint.Cap.ROUND);
        mOutPaint.setColor(color);
        mInnerPaint.setStyle(Paint.Style.STROKE);
        mInnerPaint.setStrokeWidth(2 * density);
        mInnerPaint.setStrokeCap(Paint.Cap.ROUND);
        mInnerPaint.setColor(color);
    }

    public void setOutBarProgress(float outBarProgress) {
        this.outBarProgress = outBarProgress;
        invalidate();
    }

    public float getOutBarProgress() {
        return outBarProgress;
    }

    public void setInnerProgress(float innerProgress) {
        this.innerProgress = innerProgress;
        invalidate();
    }

    public float getInnerProgress() {
        return innerProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mOutPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by one stroke width so the round-capped stroke is not clipped at the view edge.
        float radius = size / 2 - stroke;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // 0 度在正上方，顺时针
        canvas.drawArc(mRect, -90 + outBarProgress * 4, OUT_SWEEP, false, mOutPaint);
        float inner = radius * 0.75f;
        mRect.set(cx - inner, cy - inner, cx + inner, cy + inner);
        // Starts half a sweep before the centre angle so the arc is centred on it; e.g.
        // innerProgress 90 spans -30 to 30, around the right side.
        canvas.drawArc(mRect, -90 + innerProgress - INNER_SWEEP / 2, INNER_SWEEP, false, mInnerPaint);
        // The second arc sits 180 degrees opposite the first.
        canvas.drawArc(mRect, 90 + innerProgress - INNER_SWEEP / 2, INNER_SWEEP, false, mInnerPaint);
    }
}

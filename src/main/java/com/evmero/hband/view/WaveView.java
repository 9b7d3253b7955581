/*
 * Plays expanding rings. start posts mCreateWave, which reposts itself every frame while
 * isRunning, records a new ring start time at most once per WAVE_SPEED_MS and invalidates. onDraw
 * turns each start time's age into a radius and an alpha, and removes rings older than
 * WAVE_DURATION_MS, so the list holds only live rings. Detaching cancels the loop and attaching
 * reposts it if the view is still running.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩散波纹：start 后从中心不断放出圆圈，越往外越透明，stop 停止并清空
 */
public class WaveView extends View {
    private static final long FRAME_MS = 30;
    private static final long WAVE_DURATION_MS = 2000;
    private static final long WAVE_SPEED_MS = 600;//两个波纹的间隔

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mWaveStartTimes = new ArrayList<>();
    private boolean isRunning = false;
    /**
     * Reset to 0 by start, so the first frame creates a ring at once: now - 0 is always past the
     * interval.
     */
    private long mLastCreateTime = 0;
    /**
     * Base alpha for the innermost ring, kept apart from the paint because onDraw overwrites the
     * paint's alpha for each ring.
     */
    private int mAlpha = 255;

    private final Runnable mCreateWave = new Runnable() {
        @Override
        public void run() {
            if (!isRunning) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - mLastCreateTime >= WAVE_SPEED_MS) {
                mWaveStartTimes.add(now);
                mLastCreateTime = now;
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
    }

    /**
     * 波纹颜色，alpha 为最内圈的不透明度
     */
    public void setWaveColor(int alpha, int red, int green, int blue) {
        mAlpha = alpha;
        mPaint.setColor(Color.argb(alpha, red, green, blue));
        invalidate();
    }

    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        mLastCreateTime = 0;
        post(mCreateWave);
    }

    public void stop() {
        isRunning = false;
        removeCallbacks(mCreateWave);
        mWaveStartTimes.clear();
        invalidate();
    }

    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isRunning) {
            // Removing first keeps a repeated attach from running two frame loops.
            removeCallbacks(mCreateWave);
            post(mCreateWave);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mCreateWave);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        // Walks backwards so that removing an expired entry does not shift the entries still to
        // visit.
        for (int i = mWaveStartTimes.size() - 1; i >= 0; i--) {
            // Age as a fraction of the ring's lifetime. A ring 500 ms old gives 0.25, so it is
            // drawn at a quarter of maxRadius and three quarters of mAlpha.
            float percent = (now - mWaveStartTimes.get(i)) / (float) WAVE_DURATION_MS;
            if (percent >= 1f) {
                mWaveStartTimes.remove(i);
                continue;
            }
            mPaint.setAlpha((int) (mAlpha * (1f - percent)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * percent, mPaint);
        }
    }
}

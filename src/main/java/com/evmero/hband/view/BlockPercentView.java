/*
 * Draws a rounded bar. The empty-colour track is drawn first, then the segments from left to
 * right, clipped to the same rounded outline. setProgressArr stores the shares and triggers a
 * redraw.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

/**
 * 分段比例条：一条横条按各段比例分成 5 种颜色（心率区间 1-5 由低到高），每段宽度为 比例/比例总和
 */
public class BlockPercentView extends View {
    /**
     * Segment i takes colour i modulo five, so a sixth share reuses the first colour.
     */
    private static final int[] COLOR_IDS = {R.color.rate_history_level_2, R.color.rate_history_level_3,
            R.color.rate_history_level_4, R.color.rate_history_level_5, R.color.rate_history_level_6};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int[] mColors = new int[COLOR_IDS.length];
    private float[] mProgressArr;

    public BlockPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < COLOR_IDS.length; i++) {
            mColors[i] = getResources().getColor(COLOR_IDS[i]);
        }
        mEmptyPaint.setColor(getResources().getColor(R.color.rate_history_level_1));
    }

    /**
     * @param progressArr 各段比例，依次对应由低到高的区间
     */
    public void setProgressArr(float[] progressArr) {
        this.mProgressArr = progressArr;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        mRect.set(0, 0, w, h);
        // The track is drawn before the checks, so a null or all-zero array shows just the empty
        // bar.
        canvas.drawRoundRect(mRect, h / 2, h / 2, mEmptyPaint);
        if (mProgressArr == null) {
            return;
        }
        float sum = 0;
        for (float p : mProgressArr) {
            // Negative shares count as zero here and in the widths, so the widths fill the whole
            // bar: shares {1, -2, 3} on a 200 px bar give 50, 0 and 150 px.
            sum += Math.max(0, p);
        }
        if (sum <= 0) {
            return;
        }
        canvas.save();
        android.graphics.Path clip = new android.graphics.Path();
        clip.addRoundRect(mRect, h / 2, h / 2, android.graphics.Path.Direction.CW);
        // Without the clip, the square ends of the first and last rectangles would stick out past
        // the rounded corners.
        canvas.clipPath(clip);
        float left = 0;
        for (int i = 0; i < mProgressArr.length; i++) {
            float width = w * Math.max(0, mProgressArr[i]) / sum;
            mPaint.setColor(mColors[i % mColors.length]);
            canvas.drawRect(left, 0, left + width, h, mPaint);
            left += width;
        }
        canvas.restore();
    }
}

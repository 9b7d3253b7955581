/*
 * Draws a horizontally scrollable chart of paired high and low readings. Each reading is a dot for
 * the high value and a dot for the low value, joined by a vertical bar, with its time label along
 * the bottom edge. setBPdata supplies three parallel arrays, and each setter calls invalidate.
 * onDraw shows a centred no-data message when either value array is null or empty; otherwise it
 * draws the optional 230-to-30 grid first, then the readings over it. onTouchEvent records
 * horizontal finger travel in mMove, which drawdata subtracts from start_move_x and clamps to the
 * chart's scroll range.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;

public class BPMoveView extends View {
    /**
     * Range that getY spreads over the chart height; values at or beyond either end are pinned
     * near the top or bottom edge.
     */
    private static final float BP_MAX = 230;
    private static final float BP_MIN = 30;
    private static final String TAG = "BPView";
    private float mWidth;
    private float mHeight;

    private Paint mLineHorPiant;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private Paint mNullDataPaint;
    private Paint mTimePaint;
    private Paint mLineVerPiant;
    int lineHorStoke = 2;
    int lineVerStoke = 8;
    int mCirlceRaduis = 6;

    private int[] mBPHight;
    private int[] mBPLow;
    private String[] mTime;
    private boolean isDrawline = false;
    int DEFAULT_COUNT = 8;
    /**
     * mLastX is the last raw touch x and mMove the latest travel in pixels (positive when the
     * finger moves left). start_move_x is the accumulated scroll offset, which drawdata keeps at 0
     * or below.
     */
    private int mLastX = 0;
    private int mMove = 0;
    float start_move_x = 0;


    public BPMoveView(Context context) {
        this(context, null);
    }

    public BPMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPiant();
    }


    private void initPiant() {
        int app_color_half = getResources().getColor(R.color.app_color_helper_four);
        int bp_circle_color = getResources().getColor(R.color.bp_circle_color);

        mLineHorPiant = new Paint();
        mLineHorPiant.setColor(Color.WHITE);
        mLineHorPiant.setStrokeCap(Paint.Cap.SQUARE);
        mLineHorPiant.setAntiAlias(true);
        mLineHorPiant.setStrokeWidth(1);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(bp_circle_color);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(5);

        mLineVerPiant = new Paint();
        mLineVerPiant.setColor(app_color_half);
        mLineVerPiant.setStrokeCap(Paint.Cap.SQUARE);
        mLineVerPiant.setAntiAlias(true);
        mLineVerPiant.setStrokeWidth(lineVerStoke);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Style.FILL);
        mTextPaint.setStrokeWidth(15);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(27);

        mTimePaint = new Paint();
        mTimePaint.setColor(app_color_half);
        mTimePaint.setStyle(Style.FILL);
        mTimePaint.setStrokeWidth(15);
        mTimePaint.setAntiAlias(true);
        mTimePaint.setTextSize(14.4f);
        mTimePaint.setTextAlign(Align.CENTER);

        mNullDataPaint = new Paint();
        mNullDataPaint.setColor(app_color_half);
        mNullDataPaint.setStyle(Style.FILL);
        mNullDataPaint.setStrokeWidth(15);
        mNullDataPaint.setAntiAlias(true);
        mNullDataPaint.setTextSize(40);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed at 400 px; mWidth and mHeight are cached here for the draw methods.
        int defaultheight = 400;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, defaultheight);
        mWidth = widthSize;
        mHeight = defaultheight;

    }

    /**
     * The caller's arrays are stored as they are, so later changes to them show on the next
     * redraw. mBPLow and mTime must each be at least as long as mBPHight, because drawdata indexes
     * all three by the same position.
     */
    public void setBPdata(int[] mHight, int[] low, String[] hightTime) {
        if (mBPHight != null) {
            mBPHight = null;
        }
        if (mBPLow != null) {
            mBPLow = null;
        }
        if (mTime != null) {
            mTime = null;
        }
        this.mBPHight = mHight;
        this.mBPLow = low;
        this.mTime = hightTime;
        invalidate();
    }

    public void isDrawLine(boolean isDrawline) {
        this.isDrawline = isDrawline;
        invalidate();
    }

    public void setlineHorPiantColor(int color) {
        mLineHorPiant.setColor(color);
        invalidate();
    }

    public void setCirclePaintColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    public void setNullDataPaintColor(int color) {
        mNullDataPaint.setColor(color);
        invalidate();
    }

    public void setTextPaintColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setTimePaintColor(int color) {
        mTimePaint.setColor(color);
        invalidate();
    }


    public void setlineVerPiantColor(int color) {

        mLineVerPiant.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (mBPHight == null || mBPLow == null || mBPHight.length == 0 || mBPLow.length == 0) {
            drawNodata(canvas);
            return;
        }
        if (isDrawline) {
            drawline(canvas);
        }

        drawdata(canvas);
    }

    public void drawNodata(Canvas canvas) {
        String strnodata = getContext().getString(R.string.command_nodata);
        Rect bound = new Rect();
        mNullDataPaint.getTextBounds(strnodata, 0, strnodata.length(), bound);
        // Centres the text both ways: bound.top is negative, so with top -30, bottom 0 and height
        // 400 the baseline is 215 and the text spans 185 to 215.
        canvas.drawText(strnodata, (mWidth - bound.width()) / 2f, (mHeight - bound.top - bound.bottom) / 2f, mNullDataPaint);
    }

    private void drawdata(Canvas canvas) {
        // The width of "0200" in the grid text paint is the left label column. This same Rect is
        // overwritten with each time label's bounds inside the loop.
        Rect drawednumsrect = getBounds();
        float drawednumsw = drawednumsrect.width();
        float drawersLinew = mWidth;

        // Leaves one radius at the top, one at the bottom and 30 px for time labels; with a height
        // of 400 this is 358.
        float drawerChartheight = mHeight - mCirlceRaduis * 2 - 30;

        // apply the horizontal drag offset and keep it within the chart's scrollable range
        start_move_x = start_move_x - mMove;
        // Each reading takes the label width plus 5 px. If the label were 60 px wide with 20
        // readings, chart_w is 1300, and in a 1080 px view start_move_x is held between -280 and
        // 0. A chart narrower than the view stays at 0.
        float line_length = drawednumsw + 5;
        float chart_w = mBPHight.length * line_length;
        if (chart_w < drawersLinew) {
            start_move_x = 0;
        } else {
            if (start_move_x > 0) {
                start_move_x = 0;
            } else {
                if (start_move_x < -(chart_w - drawersLinew + drawednumsw)) {
                    start_move_x = -(chart_w - drawersLinew + drawednumsw);
                }
            }
        }

        for (int p = 0; p < mBPHight.length; p++) {
            // Points start right of the label column and move with the scroll offset; the first is
            // shifted one more radius to the right.
            float drawerchartOriginx = start_move_x + p * line_length + drawednumsw;
            if (p == 0) {
                drawerchartOriginx += mCirlceRaduis;
            }
            // The high dot sits one radius lower than getY gives. At a value of 130 with a height
            // of 358, the high dot is at 185 and a low of 130 at 179.
            float drawerchart_high_line = mCirlceRaduis + getY(mBPHight[p], drawerChartheight);
            float drawerchart_low_line = getY(mBPLow[p], drawerChartheight);

            canvas.drawCircle(drawerchartOriginx, drawerchart_high_line, mCirlceRaduis, mCirclePaint);
            canvas.drawCircle(drawerchartOriginx, drawerchart_low_line, mCirlceRaduis, mCirclePaint);
            // The bar runs from the bottom edge of the high dot to the top edge of the low dot.
            canvas.drawLine(drawerchartOriginx, drawerchart_high_line + mCirlceRaduis, drawerchartOriginx, drawerchart_low_line - mCirlceRaduis, mLineVerPiant);
            // The Rect now holds this time label's bounds. The label is offset left by half its
            // own width, with its baseline half its height above the bottom edge.
            mTimePaint.getTextBounds(mTime[p], 0, mTime[p].length(), drawednumsrect);
            canvas.drawText(mTime[p], drawerchartOriginx - drawednumsrect.width() / 2, mHeight - ((drawednumsrect.height()) / 2), mTimePaint);
        }

    }

    private void drawline(Canvas canvas) {
        String bp_num1 = 230 + "";
        String bp_num2 = 180 + "";
        String bp_num3 = 130 + "";
        String bp_num4 = 80 + "";
        String bp_num5 = 30 + "";
        String[] bpsarry = {bp_num1, bp_num2, bp_num3, bp_num4, bp_num5};
        float w = mWidth;
        float h = mHeight - 2 * mCirlceRaduis - 30;
        float basey = 0;

        Rect drawednumsrect = getBounds();
        for (int i = 0; i < 5; i++) {
            // The five grid lines are spaced h/4 apart. With a height of 400, they sit at 0, 89.5,
            // 179, 268.5 and 358.
            float start_y = (h / 4) * i;
            float text_y = start_y;
            // The top label moves down 10 px and the bottom label up 10 px; the bottom line is
            // raised 1 px, to 357 at a height of 400.
            if (start_y == 0) {
                text_y = start_y + 10;
            }
            if (i == 4) {
                text_y = text_y - 10;
            }
            if (text_y == 0) {
                start_y = start_y + 1;
            }
            if (i == 4) {
                start_y = start_y - 1;
            }

            // Labels sit at x 0, shifted by half the height of "0200"; each line starts after the
            // label width and runs to the right edge.
            canvas.drawText(bpsarry[i], basey, text_y + ((drawednumsrect.height()) / 2), mTextPaint);
            canvas.drawLine(basey + drawednumsrect.width(), start_y, w, start_y, mLineHorPiant);

        }

    }

    /**
     * Higher values map nearer the top using y = (1 - (value - 30) / 200) * parent_h, so 130 gives
     * half of parent_h. Values of 230 or more return two radii, and values of 30 or less return
     * parent_h minus one radius.
     */
    private float getY(float value, float parent_h) {
        float rValue = 0;
        if (value >= BP_MAX) {
            rValue = 0 + 2 * mCirlceRaduis;
        } else if (value <= BP_MIN) {
            rValue = parent_h - mCirlceRaduis;
        } else {
            float y = (1 - (value - BP_MIN) / 200) * parent_h;
            rValue = y;
        }
        return rValue;
    }

    /**
     * Measures "0200" in the grid text paint; callers use its width as the label column and its
     * height to position text.
     */
    private Rect getBounds() {
        Rect drawednumsrect = new Rect();
        mTextPaint.getTextBounds("0200", 0, 4, drawednumsrect);
        float drawednumsw = drawednumsrect.width();
        return drawednumsrect;
    }

    /**
     * Raw screen x keeps the distance independent of the view's position. A move from 500 to 440
     * sets mMove to 60, and the next draw shifts the chart 60 px left. mMove is cleared only on
     * ACTION_DOWN, and drawdata applies it on every pass. Returning true keeps the rest of the
     * gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getRawX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mMove = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mMove = mLastX - x;
                mLastX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mMove = mLastX - x;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}

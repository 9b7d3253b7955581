/*
 * Draws a sleep chart as a row of equal-width bars, one per character of a state string: '1' fills
 * half the height, '0' five sixths and '2' the full height, all scaled by a progress factor.
 * onMeasure records the size, and onDraw either centres a no-data message or lays out the bars.
 * When touch is enabled by the three-argument setSleepCurve, onTouchEvent moves a vertical marker
 * whose label is a time derived from the column under it. Column width, marker position and the
 * show-line flag are shared between drawing and touch handling, so drawSleepBlock must run before
 * drawLine or getPosition use the column width.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 睡眠柱状图自定义控件
 */

public class SleepCustomView extends View {
    private static final String TAG = "SleepCustomView";
    Context mContext;
    Paint mPaintLow, mPaintDeep, mPaintWakeup, mPaintLine, mNullDataPaint;
    RectF mRectf;
    private float mWidth, mHeight;
    /**
     * Bar height multiplier between 0 and 1; it starts at 0, so no bar is visible until
     * setSleepProgress is called.
     */
    private float mSleepProgress;
    /**
     * Each instance has its own. drawSleepBlock sets them again on every draw.
     */
    private float X_MIN, X_MAX;//触摸线的起止位置
    /**
     * Width of one column in pixels, mWidth divided by the string length; zero until the first
     * drawSleepBlock.
     */
    private float indiv;
    private int colorDeep, colorSlow, colorWakeup, colorNull;
    /**
     * When true, onTouchEvent consumes every event so the marker keeps following the finger and
     * drawLine runs; only the three-argument setSleepCurve sets it.
     */
    private boolean isCatchClick = false;
    String mSleepCurve = "";

    public SleepCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    public SleepCustomView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        mPaintLow = new Paint();
        mPaintLow.setAntiAlias(false);
        mPaintLow.setStyle(Paint.Style.FILL);
        mPaintLow.setStrokeWidth(1);

        mPaintDeep = new Paint();
        mPaintDeep.setAntiAlias(false);
        mPaintDeep.setStyle(Paint.Style.FILL);

        mPaintWakeup = new Paint();
        mPaintWakeup.setAntiAlias(false);
        mPaintWakeup.setStyle(Paint.Style.FILL);

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStrokeWidth(5);
        mPaintLine.setTextSize(30);
        mPaintLine.setColor(Color.WHITE);

        colorNull = getResources().getColor(R.color.app_color_helper_two);
        mNullDataPaint = new Paint();
        mNullDataPaint.setStyle(Paint.Style.FILL);
        mNullDataPaint.setStrokeWidth(15);
        mNullDataPaint.setTextSize(BaseUtil.spToPx(mContext));
        mNullDataPaint.setAntiAlias(true);
        // 设置画笔颜色
        mNullDataPaint.setColor(colorNull);
    }

    /**
     * Takes the bar colours from the app's own resources, whereas setPaintSkinColor takes them
     * from the active skin.
     */
    private void setPaintColor() {
        colorDeep = getResources().getColor(R.color.fragment_home_sleep_deep);
        colorSlow = getResources().getColor(R.color.fragment_home_sleep_slow);
        colorWakeup = getResources().getColor(R.color.fragment_home_sleep_wakeup);
        colorNull = getResources().getColor(R.color.app_color_helper_two);

        mPaintLow.setColor(colorSlow);
        mPaintDeep.setColor(colorDeep);
        mPaintWakeup.setColor(colorWakeup);
        mNullDataPaint.setColor(colorNull);

    }

    /**
     * Deep, light and wake colours follow the current skin, while the no-data colour always comes
     * from app resources, which also undoes any colour passed to setNullPaintColor.
     */
    private void setPaintSkinColor() {
        colorDeep = SkinResourcesUtils.getColor(R.color.fragment_home_sleep_deep);
        colorSlow = SkinResourcesUtils.getColor(R.color.fragment_home_sleep_slow);
        colorWakeup = SkinResourcesUtils.getColor(R.color.fragment_home_sleep_wakeup);
        colorNull = getResources().getColor(R.color.app_color_helper_two);

        mPaintLow.setColor(colorSlow);
        mPaintDeep.setColor(colorDeep);
        mPaintWakeup.setColor(colorWakeup);
        mNullDataPaint.setColor(colorNull);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The raw spec sizes, not the measured dimensions, set the drawing area used by every draw
        // method.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Hides the marker and resets its position but leaves isCatchClick, startTime and is24Model as
     * a previous call set them.
     */
    public void setSleepCurve(String data) {
        isShowLine = false;
        Evenx = 0f;
        mSleepCurve = data;
        setPaintSkinColor();
        invalidate();
    }

    /**
     * Minute count given to column 1; drawLine adds five minutes for each column after it.
     */
    int startTime = 0;

    boolean is24Model = true;

    /**
     * Besides the data, enables touch tracking and fixes the time base for the marker label;
     * resetting Evenx to 0 makes the next marker start at the first column boundary.
     */
    public void setSleepCurve(String data, int startTime, boolean is24Model) {
        Evenx = 0f;
        isShowLine = false;
        isCatchClick = true;
        mSleepCurve = data;
        this.is24Model = is24Model;
        this.startTime = startTime;

        setPaintSkinColor();
        invalidate();
    }

    /**
     * The colour lasts only until the next setSleepCurve call, whose setPaintSkinColor resets the
     * no-data paint.
     */
    public void setNullPaintColor(int color) {
        mNullDataPaint.setColor(color);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (null == mSleepCurve || TextUtils.isEmpty(mSleepCurve)) {
            drawNodata(canvas);
        } else {
            int count = mSleepCurve.length();
            Log.w(TAG, "count=" + count);
            drawSleepBlock(canvas, count);
            // The marker is drawn only after a touch has set isShowLine, and only for data given
            // through the three-argument setSleepCurve.
            if (isCatchClick && isShowLine) {
                drawLine(canvas, count);
            }
        }
    }


    public void drawNodata(Canvas canvas) {
        String info = getContext().getString(R.string.command_nodata);
        Rect bound = new Rect();
        mNullDataPaint.getTextBounds(info, 0, info.length(), bound);
        float textWidth = bound.width();
        float textHeigh = bound.height();
        float startX = (this.mWidth - textWidth) / 2;
        float startY = (this.mHeight - textHeigh) / 2;
        canvas.drawText(info, startX, startY, mNullDataPaint);
    }

    private void drawSleepBlock(Canvas canvas, int count) {
        // Example: a width of 600 px and 120 characters give 5 px columns, so X_MIN is 5 and X_MAX
        // 595.
        indiv = mWidth / (count);
        X_MIN = indiv;
        X_MAX = mWidth - indiv;
        for (int i = 0; i < count; i++) {
            char code = mSleepCurve.charAt(i);
            mRectf = new RectF(i * indiv, 0, (i + 1) * indiv, mHeight);
            if (code == '1') {
                // Top is H − (H/2)·progress, so with H = 120 the deep bar starts at 60 for
                // progress 1 and at 90 for progress 0.5.
                canvas.drawRect(mRectf.left, mRectf.bottom - (mRectf.bottom - (mRectf.top + mHeight / 2)) * mSleepProgress, mRectf.right, mRectf.bottom, mPaintDeep);
            } else if (code == '0') {
                // Top is H − (5H/6)·progress; H = 120 and progress 1 give a top of 20.
                canvas.drawRect(mRectf.left, mRectf.bottom - (mRectf.bottom - (mRectf.top + mHeight / 6)) * mSleepProgress, mRectf.right, mRectf.bottom, mPaintLow);
            } else if (code == '2') {
                // Full-height bar at progress 1; a character other than '0', '1' or '2' leaves its
                // column empty.
                canvas.drawRect(mRectf.left, mRectf.bottom - (mRectf.bottom - mRectf.top) * mSleepProgress, mRectf.right, mRectf.bottom, mPaintWakeup);
            }
        }
    }

    private void drawLine(Canvas canvas, int count) {
        // Zero means no touch since the last setSleepCurve, so the marker defaults to the start of
        // column 1, whose label shows startTime.
        if (Evenx == 0) {
            Evenx = indiv;
        }
        int position = getPosition(Evenx);
        canvas.drawLine(Evenx, 0, Evenx, mHeight, mPaintLine);
        // Five minutes per column, counted from column 1: startTime 100 and position 4 give 115.
        int minuteSum = startTime + (position - 1) * 5;
        String name = TimeBean.getSleepLineString(minuteSum, is24Model);
        Log.w(TAG, "minuteSum=" + minuteSum + ",name=" + name);
        Rect bounds = new Rect();
        mPaintLine.getTextBounds(name, 0, name.length(), bounds);

        int nameHeight = bounds.height();
        // In the left half the label goes right of the line and in the right half left of it,
        // keeping it inside the view; the align is reset on the shared paint every time.
        if (position < (count / 2)) {
            mPaintLine.setTextAlign(Paint.Align.LEFT);
            // The baseline at H/12 plus half the text height centres the label in the top sixth of
            // the view, above the top of a full light bar.
            canvas.drawText(name, 0, name.length(), Evenx + 10, mHeight / 6 / 2 + nameHeight / 2, mPaintLine);
        } else {
            mPaintLine.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(name, 0, name.length(), Evenx - 10, mHeight / 6 / 2 + nameHeight / 2, mPaintLine);
        }
    }

    public int getPosition(float x) {
        // Truncates to a zero-based column index; x = 12.5 with 5 px columns gives 2.
        int position = (int) (x / indiv);
        Log.w(TAG, "x=" + x + ",indiv=" + indiv + ",position=" + position);
        return position;
    }

    private float Eveny;
    private float Evenx = 0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.w(TAG, "onTouchEvent");
        // Any touch turns the marker flag on, but the marker is drawn only when isCatchClick is
        // also true.
        isShowLine = true;
        int action = event.getAction();
        float eventx = event.getX();
        float eventy = event.getY();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                Log.w(TAG, "Acition_down");
                Log.w(TAG, "Acition_Move");
                getEventX(event);
                break;
            case MotionEvent.ACTION_UP:
                Log.w(TAG, "Acition_up");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.w(TAG, "Acition_Move");
                getEventX(event);
                break;
        }
        // Returning true claims the gesture so MOVE events keep arriving; otherwise default View
        // handling decides.
        if (isCatchClick) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private boolean isShowLine = false;

    private void getEventX(MotionEvent event) {

        Evenx = event.getX();
        // Clamps x into [X_MIN, X_MAX + indiv/6]; with 5 px columns on 600 px the right limit is
        // about 595.8, still inside the last column (index 119).
        if (Evenx <= X_MIN) {
            Evenx = X_MIN;
        }
        if (Evenx > X_MAX) {
            Evenx = X_MAX + indiv / 6;
        }
        Eveny = event.getY();
        invalidate();
    }


    public float getSleepProgress() {
        return mSleepProgress;
    }

    /**
     * Redraws at once, so successive values between 0 and 1 grow the bars up from the bottom.
     */
    public void setSleepProgress(float sleepProgress) {
        mSleepProgress = sleepProgress;
        invalidate();
    }
}

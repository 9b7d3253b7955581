/*
 * Draws a horizontal range selector with two draggable thumbs on a track and reports the selected
 * range as they move. Values in [min, max] map linearly to x between positionStart and
 * positionEnd, half a thumb width in from each edge; getPositionX converts a value to x and
 * getValue converts back, truncating to an integer. A touch picks the nearer thumb, and each move
 * updates that thumb's x and value and notifies the callback with the lower and upper values.
 * Lifting the finger reorders the pair so that pointOne and valueMin hold the lower end.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRulerCallBack;
import com.evmero.hband.util.DisplayUtils;

public class RulerView extends View {

    private final String TAG = "RulerView";

    private float min = 0;
    private float max = 100;

    private Paint mPaintLineBg;
    private Paint mPaintLineFront;
    private Paint mPaintBlockBg;
    private Paint mPaintBlockLineBg;
    /**
     * Thumb size and grip line length in pixels; the constructor with attributes replaces these
     * defaults with dp-based sizes.
     */
    int rectFWidth = 30;
    float rectFHeihgt = 60;
    float rectHeihgtLine = 15;
    /**
     * Leftmost and rightmost x a thumb center can reach; positionEnd is recomputed from the width
     * in onMeasure.
     */
    int positionStart = rectFWidth / 2;
    int positionEnd = rectFWidth;

    /**
     * Current selection; the two may be swapped while the thumbs cross, and they are ordered again
     * on ACTION_UP.
     */
    float valueMin = 0;
    float valueMax = 100;

    int mWidth = 0;
    int mHeight = 0;

    RectF rectFOne;
    RectF rectFTwo;
    OnRulerCallBack onRulerCallBack;
    /**
     * X coordinate of each thumb's center.
     */
    int pointOne;
    int pointTwo;
    /**
     * True while the second thumb is the one being dragged.
     */
    boolean isSelctTwo;

    public RulerView(Context context) {
        super(context);
        initPaint();
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        rectFWidth = (int) DisplayUtils.getDpVlaue(context, 8);
        // Recomputed because rectFWidth changed after the field initializer ran.
        positionStart = rectFWidth / 2;
        rectFHeihgt = (int) DisplayUtils.getDpVlaue(context, 16);
        rectHeihgtLine = (int) DisplayUtils.getDpVlaue(context, 6);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Thumb positions and the drawing are not updated here; pointOne and pointTwo follow the new
     * values only at the next onMeasure.
     */
    public void setOnRulerViewCallback(OnRulerCallBack onRulerCallBack, float min, float max, float valueMin, float valueMax) {
        this.onRulerCallBack = onRulerCallBack;
        this.min = min;
        this.max = max;
        this.valueMin = valueMin;
        this.valueMax = valueMax;
    }

    private void initPaint() {
        int colorLineBg = getResources().getColor(R.color.ruler_line_bg);
        int colorBlockBg = getResources().getColor(R.color.ruler_block_bg);
        int colorLineInBg = getResources().getColor(R.color.white);

        mPaintLineBg = new Paint();
        mPaintLineBg.setColor(colorLineBg);
        mPaintLineBg.setStrokeCap(Paint.Cap.SQUARE);
        mPaintLineBg.setAntiAlias(true);
        mPaintLineBg.setStrokeWidth(10);

        mPaintLineFront = new Paint();
        mPaintLineFront.setColor(colorBlockBg);
        mPaintLineFront.setStrokeCap(Paint.Cap.SQUARE);
        mPaintLineFront.setAntiAlias(true);
        mPaintLineFront.setStrokeWidth(10);

        mPaintBlockBg = new Paint();
        mPaintBlockBg.setColor(colorBlockBg);
        mPaintBlockBg.setStrokeCap(Paint.Cap.SQUARE);
        mPaintBlockBg.setAntiAlias(true);
        mPaintBlockBg.setStrokeWidth(1);


        mPaintBlockLineBg = new Paint();
        mPaintBlockLineBg.setColor(colorLineInBg);
        mPaintBlockLineBg.setStrokeCap(Paint.Cap.SQUARE);
        mPaintBlockLineBg.setAntiAlias(true);
        mPaintBlockLineBg.setStrokeWidth(5);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        positionEnd = mWidth - rectFWidth / 2;
        Logger.t(TAG).i("positionStart=" + positionStart + ",positionEnd=" + positionEnd);
        // The only place thumb x positions are derived from the stored values.
        pointOne = getPositionX(valueMin);
        pointTwo = getPositionX(valueMax);
    }

    private int getPositionX(float value) {
        // Worked example: width 400 and thumb width 30 give positions 15 to 385; value 50 in
        // 0..100 gives ratio 0.5 and x = 370 * 0.5 + 15 = 200.
        float ratio = (value - min) * (1.0f) / (max - min);//计算value在整个范围中的百分比

        return (int) ((positionEnd - positionStart) * ratio + positionStart);//x坐标在整个范围中的位置
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An inverted range draws nothing.
        if (max < min)
            return;

        //画范围线
        canvas.drawLine(rectFWidth / 2, mHeight / 2, mWidth - rectFWidth / 2, mHeight / 2, mPaintLineBg);
        //画数值线
        canvas.drawLine(pointOne, mHeight / 2, pointTwo, mHeight / 2, mPaintLineFront);

        //画两个滑块
        rectFOne = drawRect(canvas, pointOne);
        rectFTwo = drawRect(canvas, pointTwo);
    }

    /**
     * Draws a rounded thumb centered on position, with two short white grip lines at one and two
     * thirds of its width, each rectHeihgtLine tall and centered vertically.
     */
    private RectF drawRect(Canvas canvas, int position) {
        RectF tempRectF = getRectF(position);
        canvas.drawRoundRect(tempRectF, 10, 10, mPaintBlockBg);
        //画竖线1
        canvas.drawLine(tempRectF.left + tempRectF.width() / 3, tempRectF.centerY() - rectHeihgtLine / 2, tempRectF.left + tempRectF.width() / 3, tempRectF.centerY() + rectHeihgtLine / 2, mPaintBlockLineBg);
        //画竖线2
        canvas.drawLine(tempRectF.left + (tempRectF.width() / 3) * 2, tempRectF.centerY() - rectHeihgtLine / 2, tempRectF.left + (tempRectF.width() / 3) * 2, tempRectF.centerY() + rectHeihgtLine / 2, mPaintBlockLineBg);

        return tempRectF;
    }


    private RectF getRectF(int position) {
        // Centers the thumb vertically; e.g. view height 100 and thumb height 60 give top 20 and
        // bottom 80.
        int topY = (int) ((mHeight - rectFHeihgt) / 2);
        return new RectF(position - (rectFWidth / 2), topY, position + (rectFWidth / 2), mHeight - topY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Touch x is clamped to the track so that computed values stay within [min, max].
        if (x < positionStart) {
            x = positionStart;
        }
        if (x > positionEnd) {
            x = positionEnd;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int valueOne = Math.abs(x - pointOne);
                int valueTwo = Math.abs(x - pointTwo);
                // The thumb nearer the touch is picked; on a tie the first thumb moves.
                if (valueOne > valueTwo) {
                    isSelctTwo = true;
                } else {
                    isSelctTwo = false;
                }
                Logger.t(TAG).i("isSelctTwo=" + isSelctTwo);
                moveRecent(x);
                break;
            case MotionEvent.ACTION_MOVE:
                moveRecent(x);
                break;
            case MotionEvent.ACTION_UP:
                isSelctTwo = false;
                //数值归位
                int pointTwoTemp = (pointTwo > pointOne ? pointTwo : pointOne);
                int pointOneTemp = (pointTwo > pointOne ? pointOne : pointTwo);
                pointOne = pointOneTemp;
                pointTwo = pointTwoTemp;
                float valueTwoTemp = (valueMax > valueMin ? valueMax : valueMin);
                float valueOneTemp = (valueMax > valueMin ? valueMin : valueMax);
                valueMin = valueOneTemp;
                valueMax = valueTwoTemp;
                break;
        }

        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void moveRecent(int x) {
        if (isSelctTwo) {
            pointTwo = x;
            valueMax = getValue(pointTwo);
        } else {
            pointOne = x;
            valueMin = getValue(pointOne);
        }

        // When both values are equal, no callback is sent and no redraw is requested.
        if (valueMax == valueMin)
            return;

        // The callback gets the values in ascending order even while the thumbs are crossed.
        float tempMin = (valueMin > valueMax ? valueMax : valueMin);
        float tempMax = (valueMin > valueMax ? valueMin : valueMax);

        if (onRulerCallBack != null)
            onRulerCallBack.onDataChange(tempMin, tempMax);
        Logger.t(TAG).i("valueMin=" + valueMin + ",valueMax=" + valueMax);
        invalidate();
    }

    private int getValue(int x) {
        //x位置百分比
        float ratioPosition = ((x - positionStart) * (1.0f)) / (positionEnd - positionStart);
        // The cast truncates toward zero: on a 15..385 track over 0..100, x 200 gives 50, and x
        // 201 (ratio about 0.5027) also gives 50.
        int value = (int) (min + ratioPosition * (max - min));
        return value;
    }
}

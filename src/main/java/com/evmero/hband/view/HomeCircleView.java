/*
 * Draws a circular progress indicator with four parts: a full background ring, a foreground arc
 * whose sweep is 360 degrees times the inner progress times an animation factor, an optional ring
 * of tick marks whose coloured part follows the outer progress times the same factor, and an
 * optional percentage label in the middle. Sizes and colours come from XML attributes or field
 * defaults and are copied into Paint objects at construction. Setters later change those paints
 * and call invalidate. onMeasure computes the centre and the arc rectangle that onDraw relies on,
 * so drawing depends on a prior measure pass. Touch input is consumed without any effect.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evmero.hband.R;

/**
 * 首页的运动信息
 */
public class HomeCircleView extends View {
    /**
     * Values accepted by setArcCapModel; any other value falls back to a round cap.
     */
    public static final int CAP_ROUND = 0 ;//默认样式
    public static final int CAP_SQUARE = 1 ;
    public static final int CAP_BUTT = 2 ;

    /**
     * Values accepted by setCircleStyle for the small-circle paint; any other value falls back to
     * FILL.
     */
    public static final int STYLE_FILL = 0 ;
    public static final int STYLE_STROKE = 1 ;
    public static final int STYLE_FILL_AND_STROKE = 2 ;


    /**
     * Feeds the inset computed in onMeasure and the width set by setArcWidth; the initial paint
     * widths come from mFrontArcWidth and mBehindArcWidth instead.
     */
    private float mArcWidth = 25;//内层圆弧宽度

    private float mCircleRadius = 8;//外层小圆半径

    private float mCircleArcWidth = 5;//外层小圆边线宽度


    private float mTextSize = 30;//内层字符串大小
    /**
     * Recomputed in onMeasure as the larger of mArcWidth and mCircleRadius, so this starting value
     * is overwritten before any draw.
     */
    private float maxValueWidth =  15;//内层圆值最大宽度
    /**
     * Extra inset added around the arc rectangle; the tick ring also uses 1.5 times this value,
     * 22.5 px by default, as the tick length.
     */
    private float outMaxCircle = 15 ;//外层圆最大宽度

    /**
     * Taken from mArcWidth's field default of 25 before any attribute is read, so a width read
     * from XML into mArcWidth does not change these two.
     */
    private float mBehindArcWidth = mArcWidth;//内层背下板圆弧宽度
    private float mFrontArcWidth = mArcWidth;//内层背上板圆弧宽度
    /**
     * Field initializers run after the View super constructor, so getResources() already has a
     * context here.
     */
    int behindColor = getResources().getColor(R.color.fragment_home_circle_behind);
    int frontColor = getResources().getColor(R.color.white);
    private int mFrontColor = frontColor;//内层圆弧滑动部分颜色
    private int mBehindColor = behindColor;//内层圆弧底部颜色

    private int mCircleColor = Color.WHITE;//外层小圆颜色
    private int mTextColor = Color.WHITE;//中间文字颜色

    /**
     * In Canvas.drawArc angles, 0 is three o'clock and angles grow clockwise, so 270 starts the
     * arc at twelve o'clock.
     */
    private float mInnerStartAngle = 270;//内层圆圆弧起始角度
    private float mOuterStartAngle = 0;//外层圆圆弧起始角度
    private float mSweepAngle = 360;//内层圆圆弧角度

    private float mInnerProgress = 0;//内层圆弧百分比
    private float mOutProgress = 0;//外层圆内部百分比
    /**
     * Defaults to 0, which hides both the foreground arc and the progress ticks until
     * setCircleProgress supplies a non-zero factor; it scales both sweeps but not the centre
     * label.
     */
    private float mCircleProgress;//运动过程中的百分比

    private int capModle = CAP_ROUND ;//圆头
    private int styleModle = STYLE_FILL ;//小圆样式

    /**
     * Both flags are read on every draw, and their setters call invalidate.
     */
    private boolean isDrawOutCircle = true ;
    private boolean isDrawCententv = false ;
    /**
     * Paints and mTextRect are created in both constructors; only the (Context, AttributeSet)
     * constructor reads XML attributes.
     */
    public HomeCircleView(Context context) {
        super(context);
        initPaint();
        mTextRect = new Rect() ;
    }

    public HomeCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initPaint because each Paint copies the field values when
        // it is created; later field changes reach a paint only through the setters.
        initProperty(context, attrs);
        initPaint();
        mTextRect = new Rect() ;
    }

    private int mWidth;
    private int mHeight;
    private Paint mPaintBehind;//内层圆弧底部颜色
    private Paint mPaintFront;//内层圆弧滑动部分颜色
    private Paint mPaintCircle;//外层小圆颜色

    private Paint mPaintText;//中间文字颜色
    private Paint mLinePaintBehind;//外层刻度线底色
    private Paint mLinePaintFront;//外层刻度线进度颜色

    private RectF mArcRectF;
    private int mCenterX;
    private int mCenterY;
    private Rect mTextRect;

    private void initProperty(Context context, AttributeSet attrs) {
        // Values are read by numeric index into the ArcView styleable array, so each index must
        // match that array's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcView);

        //内层圆
        mInnerProgress = typedArray.getFloat(10, mInnerProgress);

        mArcWidth = typedArray.getDimension(2, mArcWidth);

        mInnerStartAngle = typedArray.getFloat(11, mInnerStartAngle);
        // Keeps the sweep at 360 degrees; the invalidate inside it is harmless during
        // construction.
        setStartAngle(mInnerStartAngle);

        //内层圆上
        mFrontArcWidth = typedArray.getDimension(8, mFrontArcWidth);
        mFrontColor = typedArray.getColor(9, mFrontColor);

        //内层圆底
        mBehindArcWidth = typedArray.getDimension(3, mBehindArcWidth);
        mBehindColor = typedArray.getColor(4, mBehindColor);


        //中间文字
        mTextSize = typedArray.getDimension(13, mTextSize);
        mTextColor = typedArray.getColor(12, mTextColor);

        //外层小圆
        mCircleRadius = typedArray.getDimension(7, mCircleRadius);
        mCircleColor = typedArray.getColor(6, mCircleColor);
        mCircleArcWidth = typedArray.getDimension(7, mCircleArcWidth);

        //上下圆圆弧心模式
        capModle = typedArray.getInteger(0, capModle);
        styleModle = typedArray.getInteger(1, styleModle);
        // The TypedArray must be recycled after the last read; nothing may be read from it past
        // this line.
        typedArray.recycle();
    }

    private void initPaint() {
        mPaintBehind = new Paint();
        mPaintBehind.setStrokeWidth(mBehindArcWidth);
        mPaintBehind.setColor(mBehindColor);
        mPaintBehind.setStyle(Paint.Style.STROKE);
        mPaintBehind.setAntiAlias(true);

        mPaintFront = new Paint();
        mPaintFront.setStrokeWidth(mFrontArcWidth);
        mPaintFront.setColor(mFrontColor);
        mPaintFront.setStyle(Paint.Style.STROKE);
        mPaintFront.setAntiAlias(true);

        mPaintCircle = new Paint();
        mPaintCircle.setColor(mCircleColor);
        mPaintCircle.setStrokeWidth(mCircleArcWidth);
        mPaintCircle.setAntiAlias(true);

        mPaintText = new Paint() ;
        mPaintText.setStrokeWidth(16);
        mPaintText.setColor(mTextColor);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setAntiAlias(true);


        // Tick paints share the arc colours, so setBehindColor and setFrontColor recolour the ring
        // and the ticks together.
        mLinePaintBehind = new Paint() ;
        mLinePaintBehind.setColor(mBehindColor);
        mLinePaintBehind.setStrokeWidth(2);
        mLinePaintBehind.setAntiAlias(true);

        mLinePaintFront = new Paint() ;
        mLinePaintFront.setColor(mFrontColor);
        mLinePaintFront.setStrokeWidth(2);
        mLinePaintFront.setAntiAlias(true);
        // Cap and style are applied last because these setters modify the paints created above.
        setArcCapModel(capModle);
        setCircleStyle(styleModle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centre and arc rectangle are rebuilt on every measure pass; onDraw uses mArcRectF
        // without a null check, so it relies on onMeasure having run first.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;

        // With defaults mArcWidth 25 and mCircleRadius 8, maxValueWidth is 25 and each side is
        // inset by 25 + 15 = 40, so a 300 x 300 view gets the rectangle 40,40 to 260,260, which
        // keeps a stroke of that width inside the view.
        maxValueWidth =  mArcWidth > mCircleRadius ? mArcWidth:mCircleRadius ;

        mArcRectF = new RectF();
        mArcRectF.left = maxValueWidth + outMaxCircle ;
        mArcRectF.top = maxValueWidth + outMaxCircle ;
        mArcRectF.right = mWidth - maxValueWidth - outMaxCircle ;
        mArcRectF.bottom = mHeight - maxValueWidth - outMaxCircle ;
    }

    public void setCircleProgress(float mCircleProgress) {
        // The factor multiplies both the foreground sweep and the progress-tick sweep and is not
        // clamped, so values above 1 stretch both past their stored progress.
        this.mCircleProgress = mCircleProgress;
        invalidate();
    }

    public float getCircleProgress() {
        return mCircleProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For inner progress 0.5 and circle progress 0.8, the foreground sweeps 360 * 0.5 * 0.8 =
        // 144 degrees from mInnerStartAngle.
        double tempAngle = mSweepAngle * mInnerProgress;
        //内层背底部板起始角度0， 平扫
        canvas.drawArc(mArcRectF, 0, 360f , false, mPaintBehind);
        //内层背部上板
        canvas.drawArc(mArcRectF, mInnerStartAngle, (float) tempAngle * mCircleProgress, false, mPaintFront);

        // Ticks and label are drawn after the arcs so they sit on top.
        if(isDrawOutCircle){
            drawOutCircle(canvas);
        }

        if(isDrawCententv){
            drawTheCenterText(canvas);
        }

    }

    /**
     * 绘制中间的文字
     * @param canvas
     */
    private void drawTheCenterText(Canvas canvas) {
        // The cast truncates, so 0.456 shows as 45%; the label follows mInnerProgress alone, not
        // the mCircleProgress factor.
        String txt = (int)(mInnerProgress*100)+"%" ;
        mPaintText.getTextBounds(txt, 0, txt.length(), mTextRect);
        // Text is centred horizontally by its measured bounds width, while mCenterY is used as the
        // baseline, so the glyphs sit above the vertical centre.
        int w = mTextRect.right - mTextRect.left ;
        canvas.drawText(txt, mCenterX-w/2,mCenterY,mPaintText);

    }

    public void setDrawCententv(boolean drawCententv) {
        isDrawCententv = drawCententv;
        invalidate();
    }

    public void setDrawOutCircle(boolean drawOutCircle) {
        isDrawOutCircle = drawOutCircle;
        invalidate();
    }

    /**
     * 用线段实现，即刻度
     * @param canvas
     */
    private void drawOutCircle(Canvas canvas) {
        // Both step sizes are 1.5 degrees, giving 240 background ticks over 0 to 358.5 degrees.
        double sinA = 1.5 ;
        double cosA = 1.5 ;

        for(float angle =0;angle < 360 ;angle += sinA){
            // x uses sin and y uses cos, so angle 0 puts a tick at the bottom; mCenterX is the
            // radius on both axes, and each tick runs from mCenterX - 1.5 * outMaxCircle out to
            // mCenterX, with the outer end shifted by 1 px.
            double sinAngle = angle*Math.PI/180;
            float fAX = (float) (mCenterX+(mCenterX-outMaxCircle*1.5)*Math.sin(sinAngle)) ;
            float fAY = (float) (mCenterY+(mCenterX-outMaxCircle*1.5)*Math.cos(sinAngle)) ;
            float fBX = (float) (mCenterX+mCenterX*Math.sin(sinAngle)+1) ;
            float fBY = (float) (mCenterY+mCenterX*Math.cos(sinAngle)+1) ;
            canvas.drawLine(fAX,fAY,fBX,fBY,mLinePaintBehind);
        }

        // The start angle is added after the mCircleProgress product. With start 0, out 0.5 and
        // progress 1, angles below 180 are drawn, which is 120 ticks.
        for(float angle=mOuterStartAngle;angle < mOutProgress * 360 * mCircleProgress + mOuterStartAngle; angle+= cosA){
            // Subtracting from PI maps angle 0 to twelve o'clock and makes larger angles move
            // clockwise on screen, so angle 90 lands at three o'clock.
            double dCosAngle = Math.PI-angle*Math.PI/180;
            float fSinAX = (float) (mCenterX+(mCenterX-outMaxCircle*1.5)*Math.sin(dCosAngle)) ;
            float fSinAY = (float) (mCenterY+(mCenterX-outMaxCircle*1.5)*Math.cos(dCosAngle)) ;
            float fSinBX = (float) (mCenterX+mCenterX*Math.sin(dCosAngle)+1) ;
            float fSinBY = (float) (mCenterY+mCenterX*Math.cos(dCosAngle)+1) ;
            canvas.drawLine(fSinAX,fSinAY,fSinBX,fSinBY,mLinePaintFront);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action claims the whole gesture, so touches do not pass to
        // views behind this one; none of the branches changes state.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        return true;
    }

    /**
     * Returns the point at the given angle in degrees, with 0 at three o'clock and clockwise on
     * screen, on an ellipse whose radii are inset by maxValueWidth + outMaxCircle from each centre
     * coordinate, matching the edges of mArcRectF.
     */
    private double[] getCirclePosition(double angle) {
        double[] position = new double[2];
        position[0] = mCenterX + Math.cos(Math.toRadians(angle)) * (mCenterX - maxValueWidth - outMaxCircle) ;
        position[1] = mCenterY + Math.sin(Math.toRadians(angle)) * (mCenterY - maxValueWidth - outMaxCircle) ;
        return position;
    }

    //内层圆弧百分比，限制在0~1之间
    public void setInnerProgress(float mInnerProgress) {

        // Values are clamped into 0 to 1, so 1.3 stores 1 and -0.2 stores 0; NaN fails both tests
        // and is stored as is.
        if (mInnerProgress <= 0){
            mInnerProgress = 0;
        }
        if (mInnerProgress >= 1){
            mInnerProgress = 1;
        }
        this.mInnerProgress = mInnerProgress;
        invalidate();
    }
    //外层圆弧百分比，限制在0~1之间
    public void setOutProgress(float mOutProgress) {
        // Same clamp rule as setInnerProgress, including NaN passing through unchanged.
        if (mOutProgress <= 0){
            mOutProgress = 0;
        }
        if (mOutProgress >= 1){
            mOutProgress = 1;
        }
        this.mOutProgress = mOutProgress;
        invalidate();
    }
    public float getProgress() {
        return mInnerProgress;
    }
    //设置内圆圆弧起始角度
    public void setStartAngle(float startAngle) {
        this.mInnerStartAngle = startAngle;
        // The sweep is reset to a full circle on every call, so the foreground arc can reach 360
        // degrees from any start.
        mSweepAngle = 360;//扫过圆总角度
        invalidate();
    }

    //设置外圆圆弧起始角度
    public void setStartAngleOut(float startAngle) {
        // Shifts where the progress ticks begin: a value of 90 starts them at three o'clock.
        this.mOuterStartAngle = startAngle;
        invalidate();
    }

    //设置圆弧宽度,同时设置底部和上部圆弧
    public void setArcWidth(float width) {
        // Sets both paint widths but not mBehindArcWidth or mFrontArcWidth; the inset derived from
        // mArcWidth is recomputed only at the next onMeasure, since invalidate alone does not
        // trigger a measure pass.
        this.mArcWidth = width;
        mPaintBehind.setStrokeWidth(mArcWidth);
        mPaintFront.setStrokeWidth(mArcWidth);
        invalidate();
    }

    public void setArcCapModel(int capModel){
        Paint.Cap cap = Paint.Cap.ROUND ;
        // Unknown values keep the round cap; there is no invalidate here, so the change shows on
        // the next draw.
        switch (capModel){
            case CAP_ROUND:
                cap = Paint.Cap.ROUND ;
                break;
            case  CAP_SQUARE:
                cap = Paint.Cap.SQUARE ;
                break;
            case CAP_BUTT:
                cap = Paint.Cap.BUTT ;
                break;
        }

        mPaintCircle.setStrokeCap(cap);
        mPaintBehind.setStrokeCap(cap);
        mPaintFront.setStrokeCap(cap);
    }

    public void setBehindArcWidth(float width) {
        this.mBehindArcWidth = width;
        mPaintBehind.setStrokeWidth(mBehindArcWidth);
        invalidate();
    }
    public void setBehindColor(int color) {
        // Only the paints change here; the mBehindColor field keeps its earlier value.
        mPaintBehind.setColor(color);
        mLinePaintBehind.setColor(color);
        invalidate();
    }

    public void setFrontArcWidth(float width) {
        this.mFrontArcWidth = width;
        mPaintFront.setStrokeWidth(mFrontArcWidth);
        invalidate();
    }
    public void setFrontColor(int color) {
        mPaintFront.setColor(color);
        mLinePaintFront.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        mPaintText.setTextSize(textSize);
        invalidate();
    }
    public void setTextColor(int color) {
        mPaintText.setColor(color);
        invalidate();
    }

    public void setCircleColor(int color) {
        mPaintCircle.setColor(color);
        invalidate();
    }
    public void setCircleRadius(float radius) {
        this.mCircleRadius = radius;
        invalidate();
    }

    /**
     * The boxed Float is unboxed on assignment, so a null argument throws NullPointerException; no
     * invalidate follows.
     */
    public void setCircleArcWidth(Float width) {
        this.mCircleArcWidth = width;
        mPaintCircle.setStrokeWidth(mCircleArcWidth);
    }

    public void setCircleStyle(int style){
        Paint.Style _style = Paint.Style.FILL ;
        // Unknown values fall back to FILL.
        switch (style){
            case STYLE_FILL:
                _style = Paint.Style.FILL ;
                break;
            case STYLE_STROKE:
                _style = Paint.Style.STROKE ;
                break ;
            case STYLE_FILL_AND_STROKE:
                _style = Paint.Style.FILL_AND_STROKE ;
                break;
        }
        mPaintCircle.setStyle(_style);
        invalidate();
    }
}

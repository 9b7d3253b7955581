/*
 * Draws a Lorenz (Poincaré-style) scatter chart of RR intervals, plotting each interval against
 * the next inside fixed axes labelled 0 to 2000 ms. Data comes in two forms: a raw double array
 * (setStaticData), read as consecutive pairs, and a list of pre-built coloured points
 * (setRRLorenzPointInfoList). Each setter invalidates the view. onDraw then repaints everything
 * into an off-screen bitmap sized from the last measure and copies it to the screen. onMeasure
 * also resizes the view's layout params to a 4:3 height, so the measured width drives both the
 * bitmap size and the chart geometry.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.modle.RRLorenzPointInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LorenzChartView extends View{
    private static final String TAG = LorenzChartView.class.getSimpleName();
    Bitmap mBufferBitmap=null;
    Canvas mBufferCanvas=null;
    private Paint XYlinePaint;
    private Paint textPaint;
    private Paint CirclePaint;
    float padding = 20;
    int lineWidth = 2;
    int cicleRadius = 1;
    private int parentWidth;
    private int parentHeight;
    private int maxCount = 1;
    private int diValue = 1;
    private int base = 1;
    private int ramdom = 1;
    double[] data = null;
    int lineColor = 0;
    int cicleColor;
    /**
     * Holds its own copy of the list's elements, so later changes to the caller's list do not
     * reach the chart until it is set again.
     */
    private List<RRLorenzPointInfo> rrLorenzPointInfos = new ArrayList<>();


    public LorenzChartView(Context context) {
        this(context, null);
    }

    /**
     * The colours must be read before initPaint, because initPaint copies them into the paints.
     */
    public LorenzChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cicleColor = context.getResources().getColor(R.color.app_color_helper_hrv);
        lineColor = context.getResources().getColor(R.color.text_second);
        initPaint();
    }

    public LorenzChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cicleColor = context.getResources().getColor(R.color.app_color_helper_hrv);
        lineColor = context.getResources().getColor(R.color.text_second);
        initPaint();
    }

    /**
     * Stores the caller's array itself, so changing it later and invalidating redraws with the new
     * values.
     */
    public void setStaticData(double[] data){
        this.data = data;
        invalidate();
        Logger.t(TAG).i("setStaticData,invalidate");
    }
    /**
     * A null list is ignored and the previous points stay on screen; an empty list clears them.
     */
    public void setRRLorenzPointInfoList(List<RRLorenzPointInfo> rrLorenzPointInfoList){
        if (rrLorenzPointInfoList!=null) {
            this.rrLorenzPointInfos.clear();
            this.rrLorenzPointInfos.addAll(rrLorenzPointInfoList);
            invalidate();
        }
    }

    public double[] getData() {
        return data;
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<RRLorenzPointInfo> getRRData(){
        return rrLorenzPointInfos;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.t(TAG).i("onMeasure");
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        requstermLorenzChart();
        setMeasuredDimension(parentWidth, parentHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initBitmapBuffer() {
        // Created from the first non-zero size, and created again whenever the size changes.
        if ((mBufferBitmap==null||mBufferBitmap.getWidth()!=parentWidth||mBufferBitmap.getHeight()!=parentHeight)&&!(parentWidth==0&&parentHeight==0)){
            mBufferBitmap = Bitmap.createBitmap(parentWidth,parentHeight, Bitmap.Config.ARGB_8888);
            mBufferCanvas = new Canvas(mBufferBitmap);
        }

    }

    private void requstermLorenzChart() {
        Logger.t(TAG).i("requstermLorenzChart");
        //图表高度取宽度的四分之三
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = parentWidth;
        // Integer division happens first: a width of 1000 gives 750, and a width of 1001 also
        // gives 750.
        params.height = parentWidth / 4 * 3;
        setLayoutParams(params);
        invalidate();
        requestLayout();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // Axis lines and labels share lineColor; dots use cicleColor unless a point carries its
        // own colour.
        XYlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建一个画笔
        XYlinePaint.setStyle(Paint.Style.FILL);
        XYlinePaint.setAntiAlias(true);
        XYlinePaint.setStrokeWidth(lineWidth);
        XYlinePaint.setColor(lineColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(lineColor);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(5);
        textPaint.setTextSize(35);
        CirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);//创建一个画笔
        CirclePaint.setStyle(Paint.Style.FILL);
        CirclePaint.setColor(cicleColor);
        CirclePaint.setAntiAlias(true);
        CirclePaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Must run before drawing, because the buffer canvas is only created here once a non-zero
        // size is known.
        initBitmapBuffer();
        drawOnBitmap(mBufferCanvas);
        canvas.drawBitmap(mBufferBitmap,  0, 0, new Paint());
        Logger.t(TAG).i("onDraw width="+parentWidth);
        Logger.t(TAG).i("onDraw heigth="+parentHeight);
    }

    private void drawOnBitmap(Canvas canvas) {
        // The bitmap persists between frames, so it is wiped to opaque white first or old dots
        // would stay visible.
        mBufferCanvas.drawColor(0xffffffff);
        drawXY(canvas);
        if (data!=null&&data.length > 0) {
            // drawDots leaves CirclePaint set to the last point's colour, so the paint is reset
            // here before the raw data is drawn in the default colour.
            CirclePaint.setStyle(Paint.Style.FILL);
            CirclePaint.setColor(cicleColor);
            CirclePaint.setAntiAlias(true);
            CirclePaint.setStrokeWidth(1);
            drawCicrl(canvas,data);
        }
        if (!rrLorenzPointInfos.isEmpty()) {
            drawDots(canvas);
        }
    }


    private void drawXY(Canvas canvas) {
        Rect rect = new Rect();
        textPaint.getTextBounds("2000",0,4,rect);
        int txtWidth = rect.width();
        int txtHeight = rect.height();
        // The margin is recomputed from the measured width of "2000" on every draw, so labels
        // never overlap the plot area; this overrides the initial value of 20.
        padding = 1.2f*txtWidth;
        //文字
        canvas.drawText("2000", 0, txtWidth,textPaint);
        canvas.save();
        // Rotating about the label's own origin makes "RRN+1(ms)" run down the left edge beside
        // the Y axis.
        canvas.rotate(90,txtWidth/4,parentHeight/2-padding);
        canvas.drawText("RRN+1(ms)",txtWidth/4,parentHeight/2-padding,textPaint);
        canvas.restore();
        canvas.drawText("0",txtWidth/2,parentHeight-txtHeight, textPaint);
        canvas.drawText("RRN(ms)",padding+(parentWidth-padding*2)/2-txtWidth/2,parentHeight-txtHeight,textPaint);
        canvas.drawText("2000",parentWidth-txtWidth,parentHeight-txtHeight,textPaint);
        //线
        canvas.drawLine(padding, parentHeight - padding, padding, padding, XYlinePaint);
        canvas.drawLine(padding, parentHeight - padding, parentWidth - padding+padding, parentHeight - padding, XYlinePaint);
        // The identity line (RRN equals RRN+1) is drawn only when there is something to compare
        // against it.
        if((data!=null&&data.length > 0)||!rrLorenzPointInfos.isEmpty()){
            canvas.drawLine(padding,parentHeight-padding,parentWidth-padding,padding,XYlinePaint);
        }
    }

    /**
     * Pairs each value with the one after it, so n values give n-1 dots and a single value draws
     * nothing. One shared maximum scales both axes.
     */
    private void drawCicrl(Canvas canvas, double[] y) {
        int max = getMaxCount(y);
        CirclePaint.setColor(cicleColor);
        for (int i = 0; i < y.length-1; i++) {
            canvas.drawCircle(getPositionX(y[i],max),getPositionY(y[i+1],max),cicleRadius*2.5f,CirclePaint);
        }
    }

    //创建点位置即可,需要考虑x轴最大值和y周的最大值
    private void drawDots(Canvas canvas) {
        int maxX = getMaxX();
        int maxY = getMaxY();
        for (int i = 0; i < rrLorenzPointInfos.size(); i++) {
            RRLorenzPointInfo rrLorenzPointInfo = rrLorenzPointInfos.get(i);
            CirclePaint.setColor(rrLorenzPointInfo.color);
            float x = rrLorenzPointInfo.x;
            float y = rrLorenzPointInfo.y;
            canvas.drawCircle(getPositionX(x,maxX),getPositionY(y,maxY),cicleRadius*2.5f,CirclePaint);
        }
    }

    /**
     * Maps 0..max onto the area between the margins: with width 1000, padding 60 and max 2000,
     * x=1000 lands at 60+0.5*880=500.
     */
    private float getPositionX(double x,int max){
        return padding+(float)x/max*(parentWidth-2*padding);
    }
    /**
     * Y grows upward from the bottom margin: with height 750, padding 60 and max 2000, y=500 lands
     * at 750-60-0.25*630=532.5.
     */
    private float getPositionY(double y,int max){
        return parentHeight-padding-(float) y / max * (parentHeight - padding *2);
    }
    //X轴最大值,至少为2000
    private int getMaxX(){
        int maxX = 2000;
        for (RRLorenzPointInfo rrLorenzPointInfo:rrLorenzPointInfos){
            if (rrLorenzPointInfo.x>maxX){
                // The float is truncated, so 2500.7 becomes 2500.
                maxX = (int) rrLorenzPointInfo.x;
            }
        }
        return maxX;
    }
    private int getMaxY(){
        int maxY = 2000;
        for (RRLorenzPointInfo rrLorenzPointInfo:rrLorenzPointInfos){
            if (rrLorenzPointInfo.y>maxY){
                maxY = (int) rrLorenzPointInfo.y;
            }
        }
        return maxY;
    }

    /**
     * Values at or below 2000 leave the scale at the 2000 axis label; a larger value becomes the
     * scale, truncated to an int.
     */
    private int getMaxCount(double[] y) {
        double max = 2000;
            for (double temp:y){
                if (temp>max) {
                    max = temp;
                }
        }
        return (int) max;
    }

    /**
     * Builds maxCount values, each diValue divided (integer division) by a random number in
     * base..base+ramdom-1; when ramdom is 0 every entry stays 0. With 60000, 500 and 500, the
     * results fall between 60 and 120.
     */
    private double[] getSourceData() {
        double[] ys = new double[maxCount];
        Random random = new Random();
        for (int i = 0; i < ys.length; i++) {
            if (ramdom != 0) {
                int randomInt = random.nextInt(ramdom) + base;
                ys[i] = diValue / randomInt;
            }
        }
        return ys;
    }

    /**
     * Only stores the generator parameters used by getSourceData and requests a redraw.
     */
    public void setProerety(int maxCount, int diValue, int base, int ramdom) {
        this.maxCount = maxCount;
        this.diValue = diValue;
        this.base = base;
        this.ramdom = ramdom;
        invalidate();
    }
}

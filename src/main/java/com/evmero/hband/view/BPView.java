/*
 * Draws a fixed, non-scrolling chart of paired high and low readings spread across the full width.
 * Each reading is a dot for its high value and a dot for its low value, joined by a vertical bar;
 * time labels are thinned out as readings increase. setBPdata stores three parallel arrays and the
 * paint setters restyle them, each calling invalidate. onDraw falls back to a centred no-data
 * message when either value array is null or empty; otherwise it draws the optional grid from
 * drawline and then the readings.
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
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.util.BaseUtil;

public class BPView extends View {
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
    /**
     * Minimum number of horizontal slots, and the divisor that sets how many time labels are
     * skipped.
     */
    int DEFAULT_COUNT = 6;
    private Context mContext;
    
	public BPView(Context context) {
		this(context, null);
	}
	
	public BPView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
		initPiant();
	}
	
	
	private void initPiant(){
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
    	mTimePaint.setTextSize(15);

    	
    	mNullDataPaint = new Paint();
    	mNullDataPaint.setColor(app_color_half);
    	mNullDataPaint.setStyle(Style.FILL);
    	mNullDataPaint.setStrokeWidth(15);
    	mNullDataPaint.setAntiAlias(true);
    	mNullDataPaint.setTextSize(BaseUtil.spToPx(mContext));

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// Both dimensions come from the spec sizes, and the draw methods read these cached values.
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		mWidth = widthSize;
		mHeight = heightSize;
		
	}
	
	/**
	 * Arrays are kept by reference, not copied. mBPLow and mTime must be at least as long as
	 * mBPHight, because drawdata reads all three at each index.
	 */
	public void setBPdata(int[] mHight,int[] low,String[] hightTime){
		if(mBPHight != null){
			mBPHight = null;
		}
		if(mBPLow != null){
			mBPLow = null;
		}
		if(mTime != null){
			mTime = null;
		}
		this.mBPHight = mHight;
		this.mBPLow = low;
		this.mTime = hightTime;
		invalidate();
	}
	
	public void isDrawLine(boolean isDrawline){
		this.isDrawline = isDrawline;
		invalidate();
	}
	
	public void setlineHorPiantColor(int color){
		mLineHorPiant.setColor(color);
		invalidate();
	}
	
	public void setCirclePaintColor(int color){
		mCirclePaint.setColor(color);
		invalidate();
	}
	
	public void setNullDataPaintColor(int color){
		mNullDataPaint.setColor(color);
		invalidate();
	}
	
	public void setTextPaintColor(int color){
		mTextPaint.setColor(color);
		invalidate();
	}
	
	public void setTimePaintColor(int color){
		mTimePaint.setColor(color);
		invalidate();
	}
	
	
	public void setlineVerPiantColor(int color){
		
		mLineVerPiant.setColor(color);
		invalidate();
	}
	@Override
	public void onDraw(Canvas canvas) {
		
		if(mBPHight == null || mBPLow == null || mBPHight.length == 0 || mBPLow.length == 0){
			drawNodata(canvas);
			return;
		}
		if(isDrawline){
			drawline(canvas);
		}
		
		drawdata(canvas);
	}
	
	/**
	 * bound.top is negative, so subtracting top and bottom puts the text's vertical middle at half
	 * the height, and the x offset centres it horizontally.
	 */
	public void drawNodata(Canvas canvas){
        String strnodata = getContext().getString(R.string.command_nodata);
		Rect bound = new Rect();
		mNullDataPaint.getTextBounds(strnodata, 0, strnodata.length(), bound);
        canvas.drawText(strnodata, (mWidth-bound.width())/2f, (mHeight-bound.top-bound.bottom)/2f, mNullDataPaint);
	}
	
	private void drawdata(Canvas canvas){
		// lines is the number of gaps between points: 5 for up to 6 readings, otherwise one fewer
		// than the count. So 4 readings fill only the left part of the width, while 10 readings
		// are squeezed to fit.
		int mCount = DEFAULT_COUNT;
		float lines =  (mCount - 1) ;
		int lenth_data = mBPHight.length;
		if(lenth_data > mCount){
			lines = mBPHight.length - 1 ;
		}
		Rect drawednumsrect = getBounds();
		float drawednumsw = drawednumsrect.width();
		// If the view were 1080 px and the label 60 px, this is 1008. With 10 readings the step is
		// 112, and point p sits at 112p + 30.
		float drawersLinew = mWidth - 2*mCirlceRaduis - drawednumsw;
		float drawerChartheight = mHeight - 2*mCirlceRaduis - 30;
		// Label stride is n/6 + 1 (integer division), so up to 5 readings label every point, 6 to
		// 11 every second, and 12 to 17 every third.
		int drawerCount = mBPHight.length/DEFAULT_COUNT + 1;
		for (int p = 0; p < mBPHight.length; p++) {
			float drawerchartOriginx = (drawersLinew/(lines))*p + drawednumsw/2;
			if(p == 0){
				drawerchartOriginx += mCirlceRaduis;
			}
			
			// The high dot is lowered one radius from getY's value; the bar then spans from below
			// the high dot to above the low dot.
			float drawerchart_high_line = mCirlceRaduis + getY(mBPHight[p], drawerChartheight);
			float drawerchart_low_line = getY(mBPLow[p], drawerChartheight);
			
			canvas.drawCircle(drawerchartOriginx, drawerchart_high_line,	mCirlceRaduis, mCirclePaint);
			canvas.drawCircle(drawerchartOriginx, drawerchart_low_line,mCirlceRaduis, mCirclePaint);
			canvas.drawLine(drawerchartOriginx, drawerchart_high_line+mCirlceRaduis,drawerchartOriginx, drawerchart_low_line-mCirlceRaduis, mLineVerPiant);

			// Only indices that are a multiple of the stride get a label. Text size 20 and left
			// alignment are set on the shared time paint here, replacing the size 15 from
			// initPiant. The label goes half the "0200" width left of the point, with its baseline
			// half that text's height above the bottom edge.
			if(p%drawerCount == 0){
				 mTimePaint.setTextSize(20);
				 mTimePaint.setTextAlign(Align.LEFT);
			if(p == 0 && this.mBPHight.length>=DEFAULT_COUNT){//显示开头结尾
				 canvas.drawText(mTime[p],drawerchartOriginx - drawednumsrect.width()/2,mHeight-((drawednumsrect.height())/2), mTimePaint);
			}else if(p == mBPHight.length-1&& this.mBPHight.length>DEFAULT_COUNT){
				 canvas.drawText(mTime[p], drawerchartOriginx - drawednumsrect.width()/2,mHeight-((drawednumsrect.height())/2), mTimePaint);
			}else{
				 canvas.drawText(mTime[p], drawerchartOriginx - drawednumsrect.width()/2,mHeight-((drawednumsrect.height())/2), mTimePaint);
			}

					 
			}

		}

	}
	
	private void drawline(Canvas canvas){
		String bp_num1 = 230 + "";
		String bp_num2 = 180 + "";
		String bp_num3 =  130 + "";
		String bp_num4 = 80 + "";
		String bp_num5 = 30 + "";
		String[] bpsarry = new String[]{bp_num1,bp_num2,bp_num3,bp_num4,bp_num5};
		float w = mWidth;
		// With a height of 400, h is 358 and the grid lines fall at 0, 89.5, 179, 268.5 and 358.
		float h = mHeight - 2*mCirlceRaduis - 30;
		
		Rect drawednumsrect = getBounds();
		float basey = 0;
		for (int i = 0; i < 5; i++) {
			// The top label is moved down 10 px and the bottom one up 10 px; the bottom line
			// itself is raised 1 px.
			float start_y = (h/4)*i;
			float text_y = start_y;
			if(start_y == 0){
				text_y = start_y+10;
			}
			if(i == 4){
				text_y = text_y - 10;
			}
			if(text_y == 0){
				start_y = start_y +1;
			}
			if(i == 4){
				start_y = start_y -1;
			}
			// Each label is drawn at x 0; its line begins after the "0200" width and reaches the
			// right edge.
			canvas.drawText(bpsarry[i], basey,text_y + ((drawednumsrect.height())/2), mTextPaint);
			canvas.drawLine(basey+drawednumsrect.width() , start_y	, w, start_y, mLineHorPiant);
			
		}
		
	}
	
	/**
	 * Linear over the 200 units between 30 and 230, inverted so larger values sit higher. A value
	 * of 80 with parent_h 358 gives 268.5; values outside the range clamp to two radii or parent_h
	 * minus one radius.
	 */
	private float getY( float value,float parent_h) {
		float rValue = 0;
		if (value >= BP_MAX) {
			rValue = 0 + 2*mCirlceRaduis;
		} else if (value <= BP_MIN) {
			rValue = parent_h - mCirlceRaduis;
		} else {
			float y = (1 - (value - BP_MIN) / 200) * parent_h;
			rValue =y;
		}
		return rValue;
	}
	
	/**
	 * Bounds of "0200" in the grid text paint, giving the label column width and the text height
	 * used for offsets.
	 */
	private Rect getBounds(){
		Rect drawednumsrect = new Rect();
		mTextPaint.getTextBounds("0200",0,4, drawednumsrect);
		float drawednumsw = drawednumsrect.width();
		return drawednumsrect;
	}
}

/*
 * Draws an ECG trace in two modes chosen by isRecoder. While recording, changeData writes sample
 * batches into the circular buffer heartPositionY and onDraw draws it as cubic curves with a
 * transparent gap just ahead of the newest samples, so the trace sweeps across. Otherwise onDraw
 * draws the array from setData as straight segments, and drags and flings scroll it through the
 * Scroller within the data length. Cell sizes come from onMeasure and calcDot; setRecoder(true)
 * must run after measuring and before changeData, since it allocates the buffers changeData fills.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;

public class EcgHeartDetailView extends View {

    private static final String TAG = "EcgHeartDetailView";

    /**
     * 80 square rows span the height and each cell holds dotCount sample slots; columnRectCount is
     * rederived by calcDot.
     */
    int rowRectCount = 80;
    int columnRectCount = 1;
    int dotCount = 10;

    Paint mLinePiant;
    Paint mGridLinePiant;
    Paint mGridLineBlackPiant;
    Paint mDotPaint;
    int ecgLineColor;
    float mWidth;
    float mHeight;
    float rowWidth;
    float columnWidth;
    float dotWidth;
    private int mLastX = 0;
    private float mLasterY = 0;

    public EcgHeartDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        mDensity = getContext().getResources().getDisplayMetrics().density;
        mScroller = new Scroller(getContext());
        // Velocity in pixels per second at or below which countVelocityTracker starts no fling.
        mMinVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
    }

    private void initPaint() {
        int colorHeart = getResources().getColor(R.color.ecg_line_heart);
        ecgLineColor = getResources().getColor(R.color.ecg_line);
        int colorBg = getResources().getColor(R.color.ecg_line_bg_normal);
        int colorBg_bold = getResources().getColor(R.color.ecg_line_bg_bold);

        mLinePiant = new Paint();
        mLinePiant.setColor(ecgLineColor);
        mLinePiant.setStrokeCap(Paint.Cap.SQUARE);
        mLinePiant.setStyle(Paint.Style.STROKE);
        mLinePiant.setStrokeWidth(4.0F);
        mLinePiant.setAntiAlias(true);

        mGridLinePiant = new Paint();
        mGridLinePiant.setColor(colorBg);
        mGridLinePiant.setStrokeWidth(2.0F);
        mGridLinePiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLinePiant.setAntiAlias(true);

        mGridLineBlackPiant = new Paint();
        mGridLineBlackPiant.setColor(colorBg_bold);
        mGridLineBlackPiant.setStrokeWidth(2.0F);
        mGridLineBlackPiant.setStrokeCap(Paint.Cap.ROUND);
        mGridLineBlackPiant.setAntiAlias(true);

        mDotPaint = new Paint();
        mDotPaint.setColor(Color.RED);
        mDotPaint.setStrokeCap(Paint.Cap.SQUARE);
        mDotPaint.setStyle(Paint.Style.STROKE);
        mDotPaint.setStrokeWidth(4.0F);
        mDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        calcDot();

    }

    private void calcDot() {
        // Example: height 800 and width 1080 give rowWidth 10, dotWidth 1 and 108 columns, so one
        // sample slot per pixel.
        rowWidth = mHeight / rowRectCount;
        columnWidth = rowWidth;// 格子为正方形，横纵宽度一致
        dotWidth = columnWidth / dotCount;
        columnRectCount = (int) (mWidth / rowWidth);
    }

    /**
     * Recording buffer with one y pixel per sample slot, columnRectCount * dotCount long, filled
     * by changeData.
     */
    float[] heartPositionY;
    /**
     * Raw sample values for the static view; their count also sets the right scroll limit.
     */
    int[] filterData;

    /**
     * Keeps the array reference without redrawing; the next invalidate, such as the one in
     * setRecoder(false), shows it.
     */
    public void setData(int[] buf) {
        filterData = buf;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //动态绘图
        if (isRecoder) {
            if (mPoints == null || mPoints.length <= 0) {
                return;
            }
            Logger.t(TAG).i("ondraw=" + linePositionX);
            //正在录制中，动态绘制图像
            for (int k = 0; k < mPoints.length; k++) {
                // The points are rebuilt every frame so slot k sits at x = dotWidth * k, e.g. slot
                // 250 at x 250 when dotWidth is 1.
                PointF p = new PointF(dotWidth * k,
                    heartPositionY[k]); // line of dots
                mPoints[k] = p;
            }
            // linePositionX is the slot just past the newest batch and item_contents the batch
            // size; together they place the gap.
            drawPath(canvas, mPoints, linePositionX, item_contents);

        } else {
            //录制结束后数据不再变化，直接绘制静态折线
            if (filterData == null || filterData.length <= 0) {
                return;
            }
            int length = filterData.length;
            PointF[] heartPositionY = new PointF[length];
            // Sample m goes to x = dotWidth * m, so 2000 samples at dotWidth 1 span 2000 px and
            // the part beyond the view width is reached by scrolling.
            for (int m = 0; m < filterData.length; m++) {
                float h = getRowY(filterData[m]);
                PointF p = new PointF(dotWidth * m, h); // line of dots
                heartPositionY[m] = p;
            }

            for (int i = 0; i < length - 1; i++) {// 画线的过程
                canvas.drawLine(heartPositionY[i].x, heartPositionY[i].y, heartPositionY[i + 1].x,
                    heartPositionY[i + 1].y, mLinePiant);
            }
        }

    }

    /**
     * Splits the buffer into three runs, draws the middle one transparent so the grid shows
     * through, and draws the others in the trace color. Example: 1000 slots, linePositionX 300 and
     * item_contents 20 give before 0-299, gap 300-319 and after 320-999.
     */
    private void drawPath(Canvas canvas, PointF[] heartPositionY, int linePositionX,
        int item_contents) {

        PointF[] beforePoints;
        PointF[] removedPoints;
        PointF[] afterPoints;
        int length = heartPositionY.length;
        // With linePositionX 0 the gap is the first item_contents slots and everything after it is
        // drawn.
        if (linePositionX <= 0) {
            beforePoints = new PointF[0];
            removedPoints = new PointF[item_contents];
            afterPoints = new PointF[length - item_contents];
            for (int i = 0; i < heartPositionY.length; i++) {
                if (i < item_contents + linePositionX) {
                    removedPoints[i] = heartPositionY[i];
                } else {
                    afterPoints[i - item_contents] = heartPositionY[i];
                }
            }
        } else if (linePositionX + item_contents >= length) {
            // Near the end the gap is cut at the last slot: linePositionX 990 with 20 items and
            // 1000 slots hides 990-999 and draws nothing after it.
            int overRemoved = linePositionX + item_contents - length;
            beforePoints = new PointF[linePositionX];
            removedPoints = new PointF[overRemoved];
            afterPoints = new PointF[0];
            for (int i = 0; i < heartPositionY.length; i++) {
                if (i < linePositionX) {
                    beforePoints[i] = heartPositionY[i];
                } else if (i >= linePositionX && i < linePositionX + overRemoved) {
                    removedPoints[i - linePositionX] = heartPositionY[i];
                }
            }
        } else {
            int afterPointsLength = length - linePositionX - item_contents;
            beforePoints = new PointF[linePositionX];
            removedPoints = new PointF[item_contents];
            afterPoints = new PointF[afterPointsLength];
            for (int i = 0; i < heartPositionY.length; i++) {
                if (i < linePositionX) {
                    beforePoints[i] = heartPositionY[i];
                } else if (i >= linePositionX && i < linePositionX + item_contents) {
                    removedPoints[i - linePositionX] = heartPositionY[i];
                } else {
                    // Maps slot i to its place in afterPoints; with 1000 slots and
                    // afterPointsLength 680, slot 320 gives index 680 and afterIndex 0.
                    int index = length - i;
                    int afterIndex = afterPointsLength - index;
                    afterPoints[afterIndex] = heartPositionY[i];
                }
            }
        }
        drawCubicLine(canvas, beforePoints, ecgLineColor);
        drawCubicLine(canvas, removedPoints, Color.TRANSPARENT);
        drawCubicLine(canvas, afterPoints, ecgLineColor);
        // Leaves the paint in the trace color, which the static branch of onDraw uses for its
        // lines.
        mLinePiant.setColor(ecgLineColor);
    }

    private void drawCubicLine(Canvas canvas, PointF[] points, int color) {
        // A path needs two points, so empty or single-point runs at the buffer edges draw nothing.
        if (points == null || points.length < 2) {
            return;
        }
        mLinePiant.setColor(color);
        Path path = getCubicLinePath(points);
        canvas.drawPath(path, mLinePiant);
    }

    /**
     * Joins neighbours with cubic segments whose two control points share the midpoint x, the
     * first at the start y and the second at the end y, giving smooth S-shaped steps. From (0,100)
     * to (2,80) the controls are (1,100) and (1,80). A null neighbour skips that segment.
     */
    private Path getCubicLinePath(PointF[] pfs) {

        Path path = new Path();
        for (int i = 0; i < pfs.length; i++) {
            PointF pf = pfs[i];
            if (i != pfs.length - 1) {
                PointF next = pfs[i + 1];
                if (next != null) {
                    float x = (pf.x + next.x) / 2;
                    PointF c1 = new PointF();
                    PointF c2 = new PointF();
                    c1.x = x;
                    c1.y = pf.y;

                    c2.x = x;
                    c2.y = next.y;

                    if (i == 0) {
                        path.moveTo(pf.x, pf.y);
                    }
                    path.cubicTo(c1.x, c1.y, c2.x, c2.y, next.x, next.y);
                }
            }
        }
        return path;
    }

    /**
     * The value is replaced by the next calcDot, which runs in onMeasure and in setRecoder(true).
     */
    public void setCount(int count) {
        columnRectCount = count;
    }

    /**
     * Chooses the drawing branch in onDraw and turns touch scrolling off while true.
     */
    boolean isRecoder = false;
    /**
     * Next slot in heartPositionY that changeData writes to.
     */
    int linePositionX = 0;
    PointF[] mPoints;

    private int item_contents;

    /**
     * Starting a recording moves the scroll back to 0, re-derives the geometry from the last
     * measured size and resets both buffers; stopping only schedules a redraw, which then takes
     * the static branch.
     */
    public void setRecoder(boolean recoder) {
        isRecoder = recoder;
        if (isRecoder) {
            if (!mScroller.isFinished()) {
                //如果此时Scroller处于运行状态，就停止动画，此时view的滚动位置也会随之更新
                mScroller.abortAnimation();
            }
            int currX = mScroller.getCurrX();
            // A 1 ms scroll by -currX returns to x 0; computeScroll applies it on the next frame.
            mScroller.startScroll(currX, 0, -currX, 0, 1);
            linePositionX = 0;
            calcDot();
            Logger.t(TAG)
                .i("setRecoder: rowCount=" + rowRectCount + ",columnCount=" + columnRectCount);
            Logger.t(TAG).i("setRecoder: rowWidth=" + rowWidth + ",columnWidth=" + columnWidth);
            int columnDot = columnRectCount * dotCount;
            Logger.t(TAG).i("setRecoder: dotWidth=" + dotWidth + ",columnDot=" + columnDot);
            // With 108 columns and 10 dots per cell this gives 1080 slots.
            heartPositionY = new float[columnDot];
            mPoints = new PointF[columnDot];
            for (int i = 0; i < columnDot; i++) {
                // Baseline at three fifths of the height, the same y that getRowY returns for 0;
                // 480 px when the height is 800.
                heartPositionY[i] = mHeight / 5 * 3;
            }
        } else {
            invalidate();
        }

    }

    /**
     * Writes one batch into the circular buffer starting at linePositionX, advances it by the
     * batch size, then redraws.
     */
    public void changeData(int[] positionData) {

        Logger.t(TAG)
            .i("changeData: columnCount=" + columnRectCount * dotCount + ",data="
                + positionData.length + ",linePositionX=" + linePositionX + ",heartPositionY="
                + heartPositionY.length);
        item_contents = positionData.length;
        // Wraps an index that reached the end, e.g. 1080 becomes 0 with 1080 slots.
        linePositionX = linePositionX % (columnRectCount * dotCount);
        try {
            // Example with 1080 slots: a batch of 20 at 1070 fills 1070-1079, reaches 1080, sets
            // linePositionX to -20 and breaks, so the addition below yields 0 and the batch's
            // remaining 10 samples are not written.
            for (int i = linePositionX; i < (linePositionX + item_contents); i++) {
                if (i < heartPositionY.length) {
                    float y = positionData[i - linePositionX];
                    float h = getRowY(y);
                    heartPositionY[i] = h;
                } else {
                    linePositionX = -item_contents; //此时需要从头开始
                    break;
                }
            }
            linePositionX = linePositionX + item_contents;
        } catch (Exception e) {
            // An exception during the write is printed and the redraw below still runs.
            e.printStackTrace();
        }
        invalidate();
    }

    /**
     * Maps a sample to a y pixel, one cell above the baseline at three fifths of the height per
     * 175 units. With columnWidth 10 and height 800, 175 maps to 470 and -350 to 500.
     */
    private float getRowY(float f) {
        float y = f / 175 * columnWidth;
        return mHeight / 5 * 3 - y;
    }

    private Scroller mScroller;

    private float mDensity;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While recording, touches go to the default handling and the trace does not scroll.
        if (isRecoder) {
            return super.onTouchEvent(event);
        }

        int motionEvent = event.getAction();
        if (mVelocityTracker == null) {
            //创建Velocity tracker
            mVelocityTracker = VelocityTracker.obtain();
        }

        // Every event feeds the tracker so the release velocity can start a fling.
        mVelocityTracker.addMovement(event);
        switch (motionEvent) {
            case MotionEvent.ACTION_DOWN:
                lastMoveX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                int currX = mScroller.getCurrX();
                int rawX = (int) event.getRawX();
                Logger.t(TAG).i("onTouchEvent: currX=" + currX);
                // The allowed range runs from minus half the width to the data width minus half
                // the width; with width 1080 and 2000 samples at dotWidth 1 that is -540 to 1460.
                // While currX is outside it, move events are consumed without scrolling.
                if (currX < -mWidth / 2
                    || (filterData != null && currX > (filterData.length * dotWidth - mWidth / 2))) {
                    return true;
                }
                // Scrolls by the finger's travel with the sign flipped, so dragging right moves
                // toward earlier samples; the 10 ms Scroller run is applied in computeScroll.
                mScroller.startScroll(currX, 0, -(rawX - lastMoveX),
                    0, 10);
                lastMoveX = rawX;
                invalidate();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                countVelocityTracker();
                invalidate();
                break;
        }
        return true;
    }

    private VelocityTracker mVelocityTracker;
    int lastMoveX = 0;
    int lastCurrentX = 0;
    private int mMinVelocity;

    /**
     * Reads the release velocity in pixels per second and, if it exceeds mMinVelocity, flings with
     * half of it in the opposite direction between the same limits as dragging. The tracker is
     * recycled and cleared so the next touch obtains a fresh one.
     */
    private void countVelocityTracker() {
        mVelocityTracker.computeCurrentVelocity(1000);  //初始化并且制定时间内（这里是一秒）移动的像素
        float xVelocity = mVelocityTracker.getXVelocity();  //当前的速度
        Log.i(TAG,
            "xVelocity: " + xVelocity + ",mMinVelocity=" + mMinVelocity + ",mScroller scroll="
                + mScroller.getCurrX());

        //滑动速度大于最小速度时开始惯性滚动
        if (Math.abs(xVelocity) > mMinVelocity) {
            mScroller.getCurrX();
            //开始滚动
            mScroller.fling(mScroller.getCurrX(), 0, (int) (-xVelocity / 2), 0,
                (int) (-mWidth / 2),
                (int) ((filterData == null ? 0 : filterData.length) * dotWidth - mWidth / 2), 0, 0);
            //invalidate()才能看到滚动的效果
            invalidate();
        }
        //回收
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Each frame moves the view to the Scroller's position and requests another frame until the
     * Scroller finishes; a position past the right limit stops the scroll at once.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            int currX = mScroller.getCurrX();
            scrollTo(currX, mScroller.getCurrY());
            postInvalidate();
            if (filterData != null && currX  > (filterData.length * dotWidth - mWidth / 2)) {
                mScroller.abortAnimation();
            }
        }
    }
}

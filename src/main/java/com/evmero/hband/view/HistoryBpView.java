/*
 * Draws a blood-pressure history chart: a title with an average reading, a top reference line
 * labelled 230 and a bottom one labelled 0, and for each nonzero sample two dots joined by a line,
 * with high and low values mapped between 30 and 230. setData stores the arrays, computes the
 * averages and requests a redraw. onDraw lays out the samples and rebuilds one hit rectangle per
 * sample, and onTouchEvent uses those rectangles on a press to select a sample whose value is then
 * printed above it. onMeasure sets the plot height that getY and the reference lines depend on.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryBpView extends View {

    private static final String TAG = "HistoryBarView";
    /**
     * Values at or beyond these bounds are clamped to the top or bottom of the plot by getY.
     */
    private static final int BP_MAX = 230;
    private static final int BP_MIN = 30;
    private static final int DEFAULT_COUNT = 10;
    private float mBarStart = 1.0f;
    private float mBarWidth = 5f;
    private float mBarMaginLeft = 5f;
    private float mBarMaxHeight = 150f;
    private float mBarMaginTop = 10f;
    private float mTextHeight = 35f;
    private float mHeight;
    private float mWidth;
    private Paint mBarPaint, mTextPaint;
    /**
     * Height of the strip above the plot holding the title and the average; getY adds it to every
     * y and both reference lines are placed relative to it.
     */
    private float mTitleHeigth = convertPixelsToDp(50.0f);
    private float roundWidthX = 5.0f;
    private float roundWidthY = 5.0f;
    private float barAnimaProgress;
    private int[] mBPHight;
    private int[] mBPLow;
    private String[] mTime;
    private int mBarCount = 1;
    private String mTitleString = "";
    float maginlefttext = convertPixelsToDp(30.0f);
    float maginLeft = convertPixelsToDp(7.0f);
    float maginrighttext = convertPixelsToDp(15.0f);
    private Paint mTextLinePaint;
    private Paint mTextPaintValue;
    int whiteColor = 0;
    int color_50 = 0;
    private Paint mNullDataPaint;

    public HistoryBpView(Context context) {
        this(context, null);
    }

    public HistoryBpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPiant();
        mTitleString = getResources().getString(R.string.fgm_home_bp);
    }

    private void initPiant() {
        whiteColor = getResources().getColor(R.color.white);
        color_50 = getResources().getColor(R.color.white_50);
        mBarPaint = new Paint();
        mBarPaint.setColor(whiteColor);
        mBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mBarPaint.setStrokeWidth(1);
        mBarPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(whiteColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(20);
        mTextPaint.setAntiAlias(true);

        mTextLinePaint = new Paint();
        mTextLinePaint.setColor(color_50);
        mTextLinePaint.setStyle(Paint.Style.FILL);
        mTextLinePaint.setStrokeWidth(8);
        mTextLinePaint.setTextSize(20);
        mTextLinePaint.setAntiAlias(true);

        mTextPaintValue = new Paint();
        mTextPaintValue.setColor(whiteColor);
        mTextPaintValue.setStyle(Paint.Style.FILL);
        mTextPaintValue.setStrokeWidth(2);
        mTextPaintValue.setTextSize(20);
        mTextPaintValue.setAntiAlias(true);

        mNullDataPaint = new Paint();
        mNullDataPaint.setColor(whiteColor);
        mNullDataPaint.setStyle(Paint.Style.FILL);
        mNullDataPaint.setStrokeWidth(15);
        mNullDataPaint.setTextSize(40);
        mNullDataPaint.setAntiAlias(true);

        // Field initializers, including bounds and boundsValue declared further down, have already
        // run when the constructor calls this, so the rects exist. Labels are later centred on the
        // measured width of "101/101" rather than on their own text.
        mTextPaint.getTextBounds("101/101", 0, 7, bounds);
        mTextPaintValue.getTextBounds("101/101", 0, 7, boundsValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Plot height is what remains after the top and bottom margins, the time-label strip and
        // the title strip; e.g. a height of 400 with a title strip of 150 gives 400 - 20 - 35 -
        // 150 = 195.
        mBarMaxHeight = mHeight - mBarMaginTop * 2 - mTextHeight - mTitleHeigth;
    }

    int mCirlceRaduis = 6;
    int mAverageValueHigh = 0;
    int mAverageValueLow = 0;
    int ZeroCount = 0;

    /**
     * barLow1 must be at least as long as barHight or the loop indexes past its end. Values are
     * summed for every index but divided only by the count of positive highs, with integer
     * truncation: highs {120,0,130} and lows {80,0,90} give 250/2 = 125 and 170/2 = 85. If no high
     * is positive, the averages stay 0 and no division happens. The previous selection is cleared.
     */
    public void setData(int[] barHight, int[] barLow1, String[] time) {
        mAverageValueHigh = 0;
        mAverageValueLow = 0;
        ZeroCount = 0;
        mSelectItem = -1;
        if (mBPHight != null) {
            mBPHight = null;
        }
        if (mBPLow != null) {
            mBPLow = null;
        }
        if (mTime != null) {
            mTime = null;
        }
        for (int i = 0; i < barHight.length; i++) {
            mAverageValueHigh += barHight[i];
            mAverageValueLow += barLow1[i];
            if (barHight[i] <= 0) {
                ZeroCount++;
            }
        }

        if (ZeroCount != barHight.length) {
            mAverageValueHigh = mAverageValueHigh / (barHight.length - ZeroCount);
            mAverageValueLow = mAverageValueLow / (barHight.length - ZeroCount);
        } else {
            mAverageValueHigh = 0;
            mAverageValueLow = 0;
        }
        mBPHight = barHight;
        mBPLow = barLow1;
        mTime = time;
        invalidate();
    }

    public void setNullView() {
        mBPHight = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawTitle(canvas);
        // Missing, empty or mismatched arrays draw an average of "0" and the no-data message
        // instead of samples.
        if (mBPHight == null || mBPLow == null || mBPHight.length == 0 || mBPLow.length == 0) {
            drawAverageText(canvas, "0");
            drawNodata(canvas);
            return;
        }

        if (mBPHight.length != mBPLow.length){
            drawAverageText(canvas, "0");
            drawNodata(canvas);
            return;
        }

        drawAverageText(canvas, mAverageValueHigh + "/" + mAverageValueLow);
        mBarCount = mBPHight.length;
        mRetanglesList = new ArrayList<>(mBarCount);
        // The width left after the text margins is split into mBarCount + 1 equal slots, and the
        // 2/3 and 1/3 parts add back to one slot. Sample i sits (i + 1) slots right of
        // maginlefttext; e.g. 820 px of usable width and 4 samples give 164 px slots.
        mBarStart = (mWidth - maginlefttext * 2) / (mBarCount + 1) / 3 * 2;
        mBarMaginLeft = (mWidth - maginlefttext * 2) / (mBarCount + 1) / 3;
        // The step between time labels grows with the count: every sample is labelled below 10
        // samples, every second one from 10 to 19, and so on.
        int maginTime = mBarCount / 10 + 1;
        for (int i = 0; i < mBarCount; i++) {
            float startX = mBarStart + mBarMaginLeft;
            startX = startX * (i + 1);
            startX = startX + maginlefttext;
            if (i % maginTime == 0) {
                canvas.drawText(mTime[i], startX - bounds.width() / 2, mHeight - mTextHeight + bounds.height() / 2, mTextPaint);
            }
            // The high dot's centre sits one radius below the mapped y, while the low dot is
            // centred on its own mapped y.
            float endXHight = getY(mBPHight[i]) + mCirlceRaduis;
            float endXLow = getY(mBPLow[i]);

            // A rectangle is added even for samples skipped below, so list index i always matches
            // sample i, which mSelectItem relies on.
            RectF mRetangles = new RectF(startX - mCirlceRaduis, endXHight - mCirlceRaduis, startX + mCirlceRaduis, endXLow + mCirlceRaduis);
            mRetanglesList.add(mRetangles);
            if (mBPHight[i] == 0 || mBPLow[i] == 0) {
                continue;
            }
            canvas.drawCircle(startX, endXHight, mCirlceRaduis, mTextPaint);
            canvas.drawCircle(startX, endXLow, mCirlceRaduis, mTextPaint);
            canvas.drawLine(startX, endXHight + mCirlceRaduis, startX, endXLow - mCirlceRaduis, mTextLinePaint);
            if (i == mSelectItem) {
                canvas.drawText(mBPHight[i] + "/" + mBPLow[i], startX - boundsValue.width() / 2, endXHight - boundsValue.height() - mCirlceRaduis, mTextPaintValue);
            }
        }
    }

    /**
     * Maps a reading to a screen y, with larger values giving smaller y. With a plot height of
     * 195, a value of 130 gives 195 - (100 / 200) * 195 = 97.5 before the title offset. The
     * clamped ends are offset by the dot radius.
     */
    private float getY(float value) {
        float y = 0f;
        if (value >= BP_MAX) {
            y = 0 + mCirlceRaduis * 2;
        } else if (value <= BP_MIN) {
            y = mBarMaxHeight - mCirlceRaduis;
        } else {
            y = mBarMaxHeight - (value - BP_MIN) / (BP_MAX - BP_MIN) * mBarMaxHeight;
        }
        y = y + mTitleHeigth;
        return y;
    }

    /**
     * Multiplies the argument by the display density and rounds half up to a whole number; e.g. 50
     * at density 3 gives 150.
     */
    public float convertPixelsToDp(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int dpValue = (int) (pxValue * scale + 0.5f);
        return dpValue;
    }

    Rect bounds = new Rect();
    Rect boundsValue = new Rect();

    public void drawTitle(Canvas canvas) {
        drawItemText(canvas);
        drawUpLine(canvas);
        drawDownLine(canvas);
    }

    /**
     * Draws the bottom line at the plot's lowest y. The label uses whatever text size
     * mNullDataPaint was last given, which is 10 from drawUpLine because drawTitle calls that
     * first.
     */
    private void drawDownLine(Canvas canvas) {
        Rect downHuaHuiFont = new Rect();
        mNullDataPaint.getTextBounds("0", 0, 1, downHuaHuiFont);
        float downY = mBarMaxHeight + mTitleHeigth;
        canvas.drawText("0", maginlefttext / 2 + maginLeft, downY + downHuaHuiFont.height() / 2, mNullDataPaint);
        canvas.drawLine(maginlefttext + maginLeft, downY, mWidth - maginrighttext, downY, mTextPaint);
    }

    private void drawUpLine(Canvas canvas) {
        Rect upHuaHuiFont = new Rect();
        // mNullDataPaint is shared by the title, axis labels, average and no-data text, so each of
        // those draw methods sets its size before measuring, except drawDownLine.
        mNullDataPaint.setTextSize(convertPixelsToDp(10.0f));
        mNullDataPaint.getTextBounds("230", 0, 3, upHuaHuiFont);
        canvas.drawText("230", maginlefttext / 2 - upHuaHuiFont.width() / 2 + maginLeft, mTitleHeigth + upHuaHuiFont.height() / 2, mNullDataPaint);
        canvas.drawLine(maginlefttext + maginLeft, mTitleHeigth, mWidth - maginrighttext, mTitleHeigth, mTextPaint);
    }

    private void drawItemText(Canvas canvas) {
        Rect downHuaHuiFont = new Rect();
        mNullDataPaint.setTextSize(convertPixelsToDp(14.0f));
        mNullDataPaint.getTextBounds(mTitleString, 0, mTitleString.length(), downHuaHuiFont);
        canvas.drawText(mTitleString, maginlefttext + maginLeft, mTitleHeigth - downHuaHuiFont.height(), mNullDataPaint);
    }

    private void drawAverageText(Canvas canvas, String averageValueHigh) {
        mNullDataPaint.setTextSize(convertPixelsToDp(14.0f));
        Rect mAverageRect = new Rect();
        String mAverageString = getContext().getString(R.string.history_average) + averageValueHigh;
        mNullDataPaint.getTextBounds(mAverageString, 0, mAverageString.length(), mAverageRect);
        // Right-aligned against maginrighttext, at the same height above the top line as the
        // title.
        canvas.drawText(mAverageString, mWidth - mAverageRect.width() - maginrighttext, mTitleHeigth - mAverageRect.height(), mNullDataPaint);
    }

    public void drawNodata(Canvas canvas) {
        mNullDataPaint.setTextSize(convertPixelsToDp(20.0f));
        String mNullDataPaintTextString = getContext().getString(R.string.command_nodata);
        Rect mNullDataPaintTextRect = new Rect();
        mNullDataPaint.getTextBounds(mNullDataPaintTextString, 0, mNullDataPaintTextString.length(), mNullDataPaintTextRect);
        // Centred horizontally and placed at the vertical middle of the plot area.
        canvas.drawText(mNullDataPaintTextString, (mWidth - mNullDataPaintTextRect.width()) / 2, mTitleHeigth + mBarMaxHeight / 2, mNullDataPaint);
    }

    /**
     * Replaced by each onDraw that has valid data; onTouchEvent reads it to map a press to a
     * sample index.
     */
    List<RectF> mRetanglesList = null;

    public float getBarAnimaProgress() {
        return barAnimaProgress;
    }

    int mSelectItem = -1;

    public void setBarAnimaProgress(float barAnimaProgress) {
        this.barAnimaProgress = barAnimaProgress;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.t(TAG).e("onTouchEvent");
        float x = event.getX();
        float y = event.getY();


        // Only a press selects. The point is truncated to int, the first rectangle that contains
        // it wins, and a press that hits none keeps the previous selection.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mRetanglesList == null || mRetanglesList.isEmpty()) {
                return super.onTouchEvent(event);
            }
            for (int i = 0; i < mRetanglesList.size(); i++) {
                if (mRetanglesList.get(i).contains((int) x, (int) y)) {
                    mSelectItem = i;
                    Logger.t(TAG).e("Ontouch-" + mSelectItem);
                    invalidate();
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }
}

/*
 * Draws an ECG-paper grid: the measured height is split into rowRectCount square cells, the width
 * gets as many whole cells as fit, and every fifth line uses the bold paint. onMeasure stores the
 * view size and calls calcDot to derive the cell sizes, which onDraw then reads.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evmero.hband.R;

public class EcgGridView extends View {

    private static final String TAG = "EcgGridView";

    /**
     * Fixed number of cell rows across the full height; dotCount is the number of sample steps per
     * cell, and columnRectCount is rederived by calcDot.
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

    public EcgGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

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

    /**
     * Example: an 800 px high, 1080 px wide view gives rowWidth 10, dotWidth 1 and columnRectCount
     * 108.
     */
    private void calcDot() {
        rowWidth = mHeight / rowRectCount;
        columnWidth =
            rowWidth;// 格子为正方形，横纵宽度一致
        dotWidth = columnWidth / dotCount;
        // With a height of 0 the division would give Infinity, which casts to Integer.MAX_VALUE
        // and would keep the vertical-line loop from ending; the guard sets 0 instead.
        columnRectCount = rowWidth > 0 ? (int) (mWidth / rowWidth) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 横线
        for (int i = 0; i <= rowRectCount; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(0, rowWidth * i, mWidth, rowWidth * i, mGridLineBlackPiant);
            } else {
                canvas.drawLine(0, rowWidth * i, mWidth, rowWidth * i, mGridLinePiant);
            }
        }
        // 竖线
        for (int i = 0; i <= columnRectCount; i++) {
            if (i % 5 == 0) {
                // Vertical spacing reuses rowWidth because the cells are square, so both loops
                // step by the same distance.
                canvas.drawLine(rowWidth * i, 0, rowWidth * i, mHeight, mGridLineBlackPiant);
            } else {
                canvas.drawLine(rowWidth * i, 0, rowWidth * i, mHeight, mGridLinePiant);
            }
        }
    }
}

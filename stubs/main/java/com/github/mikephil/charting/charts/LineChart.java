/* Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members the app calls, written for this project. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart. It draws the grid, axis lines and labels, the limit lines and each data set as a
 * straight, stepped or curved line, with fill and circles when asked. When the visible x range is
 * smaller than the data's, it shows a window that moveViewToX or dragging moves. A touch picks the
 * nearest entry and draws the marker there.
 */
public class LineChart extends Chart {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();

    private boolean mDrawGridBackground = false;
    private boolean mDrawBorders = false;
    private boolean mScaleEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom = false;
    private float mVisibleXRangeMax = Float.MAX_VALUE;
    private float mVisibleXRangeMin = 0f;
    private float mViewLeftX = Float.NaN;
    private float mLastTouchX;
    private Highlight mHighlight;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /**
     * The scale and pinch-zoom flags are only stored, as onTouchEvent never zooms; the library
     * lets the user pinch to zoom when they allow it.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMax = maxXRange > 0 ? maxXRange : Float.MAX_VALUE;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMin = minXRange;
    }

    /**
     * Shows the window starting at xValue (when the visible range is smaller than the data's).
     */
    public void moveViewToX(float xValue) {
        mViewLeftX = xValue;
        invalidate();
    }

    /**
     * Shows the whole x range again.
     */
    public void fitScreen() {
        mViewLeftX = Float.NaN;
        mVisibleXRangeMax = Float.MAX_VALUE;
        invalidate();
    }

    public Highlight getHighlighted() {
        // Returns one highlight or null; the library's getHighlighted returns an array of
        // highlights.
        return mHighlight;
    }

    /**
     * The x range now shown, as {from, to}.
     */
    public float[] getVisibleXRange() {
        // Gives {from, to}, where the library's getVisibleXRange returns one float, the width of
        // the visible span.
        mXAxis.calculate(mData == null ? 0 : mData.getXMin(), mData == null ? 1 : mData.getXMax());
        float min = mXAxis.getAxisMinimum();
        float max = mXAxis.getAxisMaximum();
        float range = max - min;
        float visible = Math.max(mVisibleXRangeMin, Math.min(range, mVisibleXRangeMax));
        float left = Float.isNaN(mViewLeftX) ? min : Math.max(min, Math.min(max - visible, mViewLeftX));
        return new float[]{left, left + visible};
    }

    private float xToPixel(float x, float[] range) {
        return mContent.left + (x - range[0]) / Math.max(1e-6f, range[1] - range[0]) * mContent.width();
    }

    private float yToPixel(float y, YAxis axis) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        return mContent.bottom - (y - min) / Math.max(1e-6f, max - min) * mContent.height();
    }

    private void calcAxes() {
        float leftMin = Float.MAX_VALUE, leftMax = -Float.MAX_VALUE;
        float rightMin = Float.MAX_VALUE, rightMax = -Float.MAX_VALUE;
        for (ILineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            if (set.getAxisDependency() == YAxis.AxisDependency.RIGHT) {
                rightMin = Math.min(rightMin, set.getYMin());
                rightMax = Math.max(rightMax, set.getYMax());
            } else {
                leftMin = Math.min(leftMin, set.getYMin());
                leftMax = Math.max(leftMax, set.getYMax());
            }
        }
        if (leftMin == Float.MAX_VALUE) {
            leftMin = rightMin;
            leftMax = rightMax;
        }
        if (rightMin == Float.MAX_VALUE) {
            rightMin = leftMin;
            rightMax = leftMax;
        }
        mAxisLeft.calculate(leftMin, leftMax);
        mAxisRight.calculate(rightMin, rightMax);
    }

    private void calcContent() {
        float left = getPaddingLeft() + dp(5);
        float right = getWidth() - getPaddingRight() - dp(5) - mExtraRightOffset;
        float top = getPaddingTop() + dp(5);
        float bottom = getHeight() - getPaddingBottom() - dp(5);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            left += mLabelPaint.measureText(mAxisLeft.getFormattedLabel(mAxisLeft.getAxisMaximum())) + dp(4);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(dp(mAxisRight.getTextSize()));
            right -= mLabelPaint.measureText(mAxisRight.getFormattedLabel(mAxisRight.getAxisMaximum())) + dp(4);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
            float labelH = mLabelPaint.getFontMetrics().descent - mLabelPaint.getFontMetrics().ascent + dp(mXAxis.getYOffset());
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                top += labelH;
            }
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                bottom -= labelH;
            }
        }
        mContent.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcAxes();
        calcContent();
        float[] range = getVisibleXRange();
        if (mDrawGridBackground) {
            mFillPaint.setColor(0xFFF0F0F0);
            canvas.drawRect(mContent, mFillPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas, range);
        // Limit lines come only from the left axis; the library also draws those added to the
        // right axis.
        drawLimitLines(canvas, mAxisLeft, true);
        int save = canvas.save();
        canvas.clipRect(mContent.left - dp(4), mContent.top - dp(4), mContent.right + dp(4), mContent.bottom + dp(4));
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, range);
        }
        canvas.restoreToCount(save);
        drawLimitLines(canvas, mAxisLeft, false);
        if (mDrawBorders) {
            mAxisPaint.setColor(0xFF000000);
            canvas.drawRect(mContent, mAxisPaint);
        }
        drawMarker(canvas, range);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = isLeft ? mContent.left : mContent.right;
        if (axis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(axis.getAxisLineColor());
            mAxisPaint.setStrokeWidth(dp(axis.getAxisLineWidth()));
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mAxisPaint);
        }
        mLabelPaint.setTextSize(dp(axis.getTextSize()));
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (float value : axis.getLabelValues()) {
            float y = yToPixel(value, axis);
            // Grid lines come only from the left axis; the library also draws the right axis's
            // grid lines when they are enabled.
            if (axis.isDrawGridLinesEnabled() && isLeft) {
                mGridPaint.setColor(axis.getGridColor());
                mGridPaint.setStrokeWidth(dp(1f));
                canvas.drawLine(mContent.left, y, mContent.right, y, mGridPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(value), isLeft ? x - dp(4) : x + dp(4), y + mLabelPaint.getTextSize() / 3, mLabelPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, float[] range) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean isTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = isTop ? mContent.top : mContent.bottom;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(mXAxis.getAxisLineColor());
            mAxisPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
            canvas.drawLine(mContent.left, y, mContent.right, y, mAxisPaint);
        }
        mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        int count = mXAxis.getLabelCount();
        Paint.FontMetrics fm = mLabelPaint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            // Labels are spread evenly over the visible range, e.g. five labels over 0 to 8 sit at
            // 0, 2, 4, 6 and 8; the library picks rounded interval steps.
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float x = xToPixel(value, range);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mGridPaint.setColor(mXAxis.getGridColor());
                mGridPaint.setStrokeWidth(dp(1f));
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mGridPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getFormattedLabel(value);
                float half = mLabelPaint.measureText(label) / 2;
                // Every label is kept inside the view here; the library moves only the first and
                // last label when avoiding clipping.
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                float labelY = isTop ? y - dp(mXAxis.getYOffset()) - fm.descent : y + dp(mXAxis.getYOffset()) - fm.ascent;
                canvas.drawText(label, x, labelY, mLabelPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, boolean behind) {
        if (axis.getLimitLines().isEmpty() || behind != isLimitBehind(axis)) {
            return;
        }
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            float y = yToPixel(line.getLimit(), axis);
            mGridPaint.setColor(line.getLineColor());
            mGridPaint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(mContent.left, y, mContent.right, y, mGridPaint);
            if (line.getLabel() != null && line.getLabel().length() > 0) {
                mLabelPaint.setTextSize(dp(line.getTextSize()));
                mLabelPaint.setColor(line.getTextColor());
                boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                        || line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
                boolean top = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP
                        || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
                mLabelPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
                float textY = top ? y - dp(2) : y + mLabelPaint.getTextSize();
                canvas.drawText(line.getLabel(), right ? mContent.right : mContent.left, textY, mLabelPaint);
            }
        }
    }

    private boolean isLimitBehind(YAxis axis) {
        return axis.isDrawLimitLinesBehindDataEnabled();
    }

    /**
     * No value texts are drawn above the points, although the library draws them by default for
     * each set.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set, float[] range) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        int last = Math.max(1, (int) Math.ceil(count * mAnimPhaseX));
        float[] xs = new float[last];
        float[] ys = new float[last];
        for (int i = 0; i < last; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = xToPixel(e.getX(), range);
            ys[i] = yToPixel(e.getY(), axis);
        }
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < last; i++) {
            switch (set.getMode()) {
                case STEPPED:
                    path.lineTo(xs[i], ys[i - 1]);
                    path.lineTo(xs[i], ys[i]);
                    break;
                case CUBIC_BEZIER:
                case HORIZONTAL_BEZIER:
                    float dx = (xs[i] - xs[i - 1]) * (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER ? 0.5f : set.getCubicIntensity() * 2);
                    path.cubicTo(xs[i - 1] + dx, ys[i - 1], xs[i] - dx, ys[i], xs[i], ys[i]);
                    break;
                default:
                    path.lineTo(xs[i], ys[i]);
                    break;
            }
        }
        if (set.isDrawFilledEnabled() && last > 1) {
            Path fill = new Path(path);
            fill.lineTo(xs[last - 1], mContent.bottom);
            fill.lineTo(xs[0], mContent.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                mFillPaint.setColor(set.getFillColor());
                mFillPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mFillPaint);
            }
        }
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, mLinePaint);
        if (set.isDrawCirclesEnabled()) {
            for (int i = 0; i < last; i++) {
                // Circles are solid discs; by default the library draws a hole in the middle of
                // each.
                mFillPaint.setColor(set.getCircleColor(i));
                mFillPaint.setAlpha(255);
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), mFillPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas, float[] range) {
        if (mHighlight == null || mData == null) {
            return;
        }
        ILineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null) {
            return;
        }
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
        float x = xToPixel(mHighlight.getX(), range);
        float y = yToPixel(mHighlight.getY(), axis);
        // The highlight line takes the set's line colour and is only vertical; the library uses
        // the set's highlight colour and by default adds a horizontal line too.
        mGridPaint.setColor(set.getColor());
        mGridPaint.setStrokeWidth(dp(0.5f));
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mGridPaint);
        if (mMarker != null) {
            mMarker.draw(canvas, x, y);
        }
    }

    /**
     * Picks the entry nearest to the touch in x over the sets that allow highlighting.
     */
    private Highlight findHighlight(float touchX) {
        float[] range = getVisibleXRange();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        Entry bestEntry = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only horizontal pixel distance counts; the library measures the distance in both
                // x and y and ignores entries farther than a set highlight distance.
                float d = Math.abs(xToPixel(e.getX(), range) - touchX);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                    bestEntry = e;
                }
            }
        }
        if (best != null && mMarker != null) {
            mMarker.refreshContent(bestEntry, best);
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = event.getX();
                // The highlight is set on finger down and never cleared by touch; in the library a
                // tap sets it and tapping the same entry again clears it.
                mHighlight = findHighlight(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] range = getVisibleXRange();
                if (mDragEnabled && range[1] - range[0] < mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum()) {
                    // The window follows the finger one to one and stops when it lifts; the
                    // library by default keeps it gliding after release.
                    float dx = (mLastTouchX - event.getX()) / mContent.width() * (range[1] - range[0]);
                    mViewLeftX = range[0] + dx;
                } else {
                    mHighlight = findHighlight(event.getX());
                }
                mLastTouchX = event.getX();
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

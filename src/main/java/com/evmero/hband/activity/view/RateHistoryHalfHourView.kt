/*
 * Draws a one-day heart-rate chart as a custom view: a background, a vertical axis, horizontal
 * guide lines with rate labels, dots joined by lines for each reading, and time labels from 00:00
 * to 24:00 along the bottom. The constructors load colors, text sizes and paints. onMeasure stores
 * the measured size and derives paddings and label boxes through initSpec, and onDraw reads those
 * values to lay out its rectangles. Callers feed the chart through setExeclProperty (label step
 * and guide values) and setExeclData (readings), and each call triggers a redraw. Readings map to
 * x by minute of day over 1440 and to y linearly between 30 and 220, clamped at both ends.
 */
package com.evmero.hband.activity.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.evmero.hband.R
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.util.DisplayUtils

class RateHistoryHalfHourView : View {
    var TAG = "RateHistoryMainView"

    /**
     * Fixed rate range of the plot; getExcelRateY and getPointInExecl map 220 to the top of the
     * chart area and 30 to its bottom.
     */
    val MIN_VALUE_RATE: Float = 30.0f
    val MAX_VALUE_RATE: Float = 220.0f
    /**
     * Step between rate labels, replaced by setExeclProperty; with the default 20, onDraw gets
     * (220 - 30) / 20 = 9.5, truncated to 9 steps, so the label column is split into 10 rows.
     */
    var UNIT_VALUE_RATE: Float = 20.0f

    // view
    lateinit var mPaintBg: Paint
    /**
     * Paint for every outline box, guide circle and frame; it only strokes, and its color is
     * mPaintShowRectColor.
     */
    var mPaintShowRect:Paint = Paint()
    var mPaintShowRectColor:Int = 0

    var mPaintLeftExeclText:Paint= Paint()
    var mPaintLeftTextSize: Float = 0.toFloat()

    var mPaintBottomTimeText:Paint= Paint()
    var mPaintBottomTimeTextSize: Float = 0.toFloat()

    var mPaintCenterBaseLine:Paint= Paint()
    var mPaintCenterRateLine:Paint= Paint()
    var mPaintCenterColorRect:Paint= Paint()


    var mContext: Context
    var mBgColor: Int = 0
    var mTextColor: Int = 0
    var mBaseLineColor: Int = 0
    var mLineRateColor: Int = 0 //心率
    var mLineSportColor: Int = 0 //运动
    var mBlackColor: Int = 0

    /**
     * Holds the measured pixel size from MeasureSpec.getSize, not the packed spec; onDraw uses
     * this as the view's full width and the field below as its full height.
     */
    var mWidthMeasureSpec: Float = 0.toFloat()
    var mHeightMeasureSpec: Float = 0.toFloat()

    var mPadding: Float = 0.toFloat()

    var mPaddingLeft: Float = 0.toFloat()
    var mPaddingTop: Float = 0.toFloat()
    var mPaddingRight: Float = 0.toFloat()
    var mPaddingButtom: Float = 0.toFloat()
    /**
     * Extra left shift of the bottom time row; it stays 0 here.
     */
    var mTimePaddingLeft: Float = 0f // bottom time padding

    var mTimeTvHeight: Float = 0.toFloat()

    var mExeclTvPaddingHeight: Float = 0.toFloat()

    var mLeftExeclTvHeight: Float = 0.toFloat()
    var mLeftExeclTvWidth: Float = 0.toFloat()


    var defaultTimeRect = Rect()
    var defaultExeclTvRect = Rect()


    var mExeclData = ArrayList<RateHistoryData>()

    /**
     * Guide values drawn between the fixed 30 and 220 lines; while this array is empty, drawLeftTv
     * draws no guides or labels at all.
     */
    var mYValueArr: FloatArray = floatArrayOf()


    constructor(context: Context) : this(context, null) {

    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Colors and text sizes must be loaded before initPaint, because initPaint copies both into
     * the paints.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        initColor()
        initPaintSize()
        initPaint()
    }

    /**
     * The time text size set here is reused by initSpec for the time row height, so this must run
     * before measuring.
     */
    private fun initPaintSize(){
        mPaintBottomTimeTextSize = DisplayUtils.getSpVlaue(mContext, 8f)
        mPaintLeftTextSize = DisplayUtils.getSpVlaue(mContext , 14f)
    }

    private fun initColor() {
        mBgColor = mContext.getResources().getColor(R.color.app_color_helper_three)
        mTextColor = mContext.getResources().getColor(R.color.white)
        mBaseLineColor = mContext.getResources().getColor(R.color.white)
        mLineRateColor = mContext.getResources().getColor(R.color.white)
        mLineSportColor = mContext.getResources().getColor(R.color.white_80)
        mBlackColor = mContext.getResources().getColor(R.color.text_five)
        mPaintShowRectColor = mContext.getResources().getColor(R.color.white)
        // This second assignment overrides the one above, so outline paints use R.color.white_0.
        mPaintShowRectColor = mContext.getResources().getColor(R.color.white_0)
    }

    /**
     * initPaint builds a fresh background paint from the new color, and invalidate then redraws
     * with it.
     */
    fun setBgColor(heartBackColor: Int) {
        this.mBgColor = heartBackColor
        initPaintSize()
        initPaint()
        invalidate()
    }

    /**
     * Called from the constructor and again from setBgColor; the background and color-rect paints
     * are recreated each time, while the other paints are reconfigured in place.
     */
    private fun initPaint() {
        mPaintBg = Paint()
        mPaintBg.setColor(mBgColor)
        mPaintBg.setStrokeCap(Paint.Cap.BUTT)
        mPaintBg.setStrokeWidth(2f)
        mPaintBg.setAntiAlias(true)

        mPaintCenterColorRect = Paint()
        mPaintCenterColorRect.setColor(Color.CYAN)
        mPaintCenterColorRect.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterColorRect.setStrokeWidth(2f)
        mPaintCenterColorRect.setAntiAlias(true)

        mPaintShowRect.setColor(mPaintShowRectColor)
        mPaintShowRect.setStrokeCap(Paint.Cap.BUTT)
        mPaintShowRect.setStrokeWidth(1f)
        mPaintShowRect.setAntiAlias(true)
        mPaintShowRect.setStyle(Paint.Style.STROKE)

        mPaintBottomTimeText.setColor(mTextColor)
        mPaintBottomTimeText.setStrokeCap(Paint.Cap.BUTT)
        mPaintBottomTimeText.setStrokeWidth(2f)
        mPaintBottomTimeText.setAntiAlias(true)
        mPaintBottomTimeText.setTextAlign(Paint.Align.LEFT)
        mPaintBottomTimeText.setTextSize(mPaintBottomTimeTextSize)

        mPaintLeftExeclText.setColor(mTextColor)
        mPaintLeftExeclText.setStrokeCap(Paint.Cap.BUTT)
        mPaintLeftExeclText.setStrokeWidth(2f)
        mPaintLeftExeclText.setAntiAlias(true)
        mPaintLeftExeclText.setTextAlign(Paint.Align.LEFT)
        mPaintLeftExeclText.setTextSize(mPaintLeftTextSize)

        mPaintCenterBaseLine.setColor(mBaseLineColor)
        mPaintCenterBaseLine.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterBaseLine.setStrokeWidth(2f)
        mPaintCenterBaseLine.setAntiAlias(true)
        mPaintCenterBaseLine.setTextAlign(Paint.Align.LEFT)

        mPaintCenterRateLine.setColor(mLineRateColor)
        mPaintCenterRateLine.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterRateLine.setStrokeWidth(4f)
        mPaintCenterRateLine.setAntiAlias(true)

    }

    /**
     * Runs before onDraw, so the stored size and everything initSpec derives from it are ready
     * when drawing starts; a new layout size is picked up here again.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        mHeightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()

        initSpec()
    }

    /**
     * Measures "00:00" and "000" with the current text paints; these bounds center the time and
     * rate labels and set the label column width, so text sizes must already be applied.
     */
    private fun initSpec() {
        mPaintBottomTimeText.getTextBounds("00:00", 0, 5, defaultTimeRect);
        mPaintLeftExeclText.getTextBounds("000", 0, 3, defaultExeclTvRect);

        mPadding = DisplayUtils.getDpVlaue(mContext, 5f)
        mPaddingLeft = DisplayUtils.getDpVlaue(mContext, 2f)
        mPaddingTop = mPadding
        mPaddingButtom = mPaddingTop
        mPaddingRight = DisplayUtils.getDpVlaue(mContext, 15f)
        // Time row height: the time text size plus the 6f DisplayUtils value.
        mTimeTvHeight = mPaintBottomTimeTextSize +DisplayUtils.getDpVlaue(mContext , 6f)
        // Label column width: the width of "000" in the rate text paint plus the 10f DisplayUtils
        // value.
        mLeftExeclTvWidth = 1.0f * defaultExeclTvRect.width() + DisplayUtils.getDpVlaue(mContext, 10f)

        mExeclTvPaddingHeight = 0f

        // Height of the label column: the whole view less the time row and the top and bottom
        // padding.
        mLeftExeclTvHeight = mHeightMeasureSpec - (mTimeTvHeight + mPadding + mPadding)

    }


    /**
     * Draws from the outside in: background, outer frame, label column, then the chart area with
     * guides and readings, then the time row; each rectangle is derived from the sizes set in
     * initSpec.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //bg
        canvas?.drawRect(0f, 0f, mWidthMeasureSpec, mHeightMeasureSpec, mPaintBg)

        // leftTv
        var rectF: RectF =
                RectF(mPaddingLeft, mPaddingTop, mWidthMeasureSpec - mPaddingRight, mHeightMeasureSpec - mPaddingButtom)
        canvas?.drawRect(rectF, mPaintShowRect)

        // bottomTv
        var rectFbottom: RectF = RectF(mPaddingLeft,
                mHeightMeasureSpec - mPaddingButtom, mWidthMeasureSpec - mPaddingRight, mHeightMeasureSpec - mPaddingButtom)
        // Top and bottom are the same y, so this is a zero-height box along the bottom padding
        // line.
        canvas?.drawRect(rectFbottom, mPaintShowRect)

        // 绘制左边执行

        var rectFLeftText: RectF = RectF(mPaddingLeft, mPaddingTop, mLeftExeclTvWidth + mPaddingLeft, mLeftExeclTvHeight + mPaddingTop)
        canvas?.drawRect(rectFLeftText, mPaintShowRect)


        var qoutoCount: Int = ((MAX_VALUE_RATE - MIN_VALUE_RATE) / UNIT_VALUE_RATE).toInt()
        // Example with the default step: 9 steps give 10 rows, so a 300-pixel label column gives
        // 30-pixel rows.
        var rateOneRectHeight: Float = rectFLeftText.height() / (qoutoCount + 1) // one rate unit per rect
        drawXY(canvas, rectFLeftText, rateOneRectHeight)

        // The chart area is inset by half a row at the top and bottom, so the one-row label boxes
        // of 220 and 30, centered on their lines, fit inside the label column.
        var rateRectHeight: Float = rateOneRectHeight / 2
        var rectFExecl = RectF(mPaddingLeft + mLeftExeclTvWidth, mPaddingTop + rateRectHeight,
                mWidthMeasureSpec - mPaddingRight, mHeightMeasureSpec - mPaddingButtom - mTimeTvHeight - rateRectHeight)
        canvas?.drawRect(rectFExecl, mPaintShowRect)

        drawLeftTv(canvas, rectFExecl, rateOneRectHeight)
        // Readings are drawn after the guides, so their dots and lines sit on top.
        drawExeclData(canvas, rectFExecl)


        // 绘制底部时间描述
        var rectFTime: RectF = RectF(mPaddingLeft + mTimePaddingLeft, mHeightMeasureSpec - mPaddingButtom - mTimeTvHeight, mWidthMeasureSpec - mPaddingRight, mHeightMeasureSpec - mPaddingButtom)
        canvas?.drawRect(rectFTime, mPaintShowRect)
        drawTimeDes(canvas, rectFExecl, rectFTime)
    }

    /**
     * A new step changes the row count in onDraw and therefore the height of every row and label
     * box.
     */
    fun setExeclProperty(unitValueRate: Float, yValueArr: FloatArray) {
        this.UNIT_VALUE_RATE = unitValueRate;
        this.mYValueArr = yValueArr
        invalidate()
    }

    // 设置数据
    fun setExeclData(execlData: ArrayList<RateHistoryData>) {
        // The list is stored as given, so later changes the caller makes to it appear on the next
        // redraw.
        this.mExeclData = execlData
        invalidate()
    }

    /**
     * Any reading with a rate30 of 0 is skipped, so it gets no dot and the line joins its
     * neighbours instead. The others get a 10-pixel-radius dot and are joined in list order, not
     * sorted by time.
     */
    private fun drawExeclData(canvas: Canvas?, rectFExecl: RectF) {
        var pointList = ArrayList<PointF>()

        for (rateBean in mExeclData) {
            var point = getRatePonit(rectFExecl, rateBean)
            if (0 == rateBean.rate30)
                continue
            canvas?.drawCircle(point.x, point.y, 10f, mPaintCenterRateLine)
            pointList.add(point)
        }
        drawPointLine(canvas, pointList, mPaintCenterRateLine)
    }

    private fun drawPointLine(canvas: Canvas?, pointList: ArrayList<PointF>, paintCenterRateLine: Paint) {
        // With fewer than two points the range is empty and no line is drawn; for example, size 1
        // gives 0..-1.
        for (i in 0..(pointList.size - 2)) {
            var star = pointList[i]
            var end = pointList[i + 1]
            canvas?.drawLine(star.x, star.y, end.x, end.y, paintCenterRateLine)
        }
    }


    /**
     * x comes from the reading's time value and y from rate30, both in the chart area's
     * coordinates.
     */
    private fun getRatePonit(rectFExecl: RectF, rateBean: RateHistoryData): PointF {
        var point: PointF = PointF()
        point.x = getExcelX(rectFExecl, rateBean.timeBean.getHMValue())
        point.y = getExcelRateY(rectFExecl, rateBean.rate30)
        return point
    }

    // 针对表格的点转换成界面的点
    private fun getExcelX(rectFExecl: RectF, timeValue: Int): Float {
        // 9:00--》540 因为一天是1440分钟 按照比例转换
        return rectFExecl.left + ((timeValue.toFloat() / 1440.toFloat() * rectFExecl.width()))
    }

    // 针对表格的点转换成界面的点
    private fun getExcelRateY(rectFExecl: RectF, rateDataValue: Int): Float {
        // Rates above 220 are pinned to the top edge and rates below 30 to the bottom edge, so
        // out-of-range readings stay inside the chart area.
        if (rateDataValue > MAX_VALUE_RATE) {
            return rectFExecl.top
        }

        if (rateDataValue < MIN_VALUE_RATE) {
            return rectFExecl.bottom
        }

        // Fraction of the height measured down from the top; for example, rate 125 gives (220 -
        // 125) / 190 = 0.5, the vertical middle.
        var rateValueOffsetTop: Float = (MAX_VALUE_RATE - rateDataValue) / (MAX_VALUE_RATE - MIN_VALUE_RATE)
        return rectFExecl.top + rateValueOffsetTop * rectFExecl.height()
    }

    // -- on Canva --
    private fun drawXY(canvas: Canvas?, rectFLeftText: RectF, oneRateRectHeight: Float) {
        // Vertical axis at the right edge of the label column, from the top padding down to half a
        // row above the column's bottom, which is the chart area's bottom.
        canvas?.drawLine(mPaddingLeft + mLeftExeclTvWidth, mPaddingTop,
                mPaddingLeft + mLeftExeclTvWidth, rectFLeftText.height() + mPaddingTop - oneRateRectHeight / 2,
                mPaintCenterBaseLine)
    }

    /**
     * Builds the guide list as 30, then the caller's values in their given order, then 220, and
     * draws each one with drawYTextAndLine.
     */
    private fun drawLeftTv(canvas: Canvas?, rectFExecl: RectF, oneRateRectHeight: Float) {
        if (mYValueArr.isEmpty()) {
            return
        }

        var yValueList = ArrayList<Float>(mYValueArr.size + 2)
        var pointList = ArrayList<PointF>(mYValueArr.size + 2)
        yValueList.add(MIN_VALUE_RATE)
        for (yValue in mYValueArr) {
            yValueList.add(yValue)
        }
        yValueList.add(MAX_VALUE_RATE)

        // draw lineCircle
        for (yValue in yValueList) {
            var pointF: PointF = getPointInExecl(rectFExecl, yValue)
            pointList.add(pointF)
            drawYTextAndLine(canvas, yValue, rectFExecl, pointF, oneRateRectHeight)
        }
    }

    /**
     * Draws one guide: a small circle on the chart's left edge, a one-row box of label-column
     * width just left of it, a line across the chart, and the rate centered in the box using the
     * bounds of "000". toInt truncates, so 75.9 shows as 75.
     */
    fun drawYTextAndLine(canvas: Canvas?, rateValue: Float, rectFExecl: RectF, pointF: PointF, oneRateRectHeight: Float) {
        var star_x = pointF.x
        var star_y = pointF.y
        canvas?.drawCircle(star_x, star_y, 5f, mPaintShowRect)

        //rect show rate left
        var leftRect = RectF(star_x - mLeftExeclTvWidth, star_y - oneRateRectHeight / 2, star_x, star_y + oneRateRectHeight / 2)
        canvas?.drawRect(leftRect, mPaintShowRect)

        // rate line
        canvas?.drawLine(star_x, star_y, rectFExecl.right, star_y, mPaintCenterBaseLine);

        // y text
        canvas?.drawText(rateValue.toInt().toString(), leftRect.centerX() - defaultExeclTvRect.width() / 2,
                leftRect.centerY() + defaultExeclTvRect.height() / 2, mPaintLeftExeclText)
    }

    // 某一点的qoutoRate距离界面纵向坐标的距离
    fun getPointInExecl(rectFLeftText: RectF, rate: Float): PointF {
        // Same linear mapping as getExcelRateY but without clamping, so a guide value outside
        // 30..220 lands above or below the chart area; x is always the area's left edge.
        var point: PointF = PointF()
        var rateValueOffsetTop: Float = (MAX_VALUE_RATE - rate) / (MAX_VALUE_RATE - MIN_VALUE_RATE)
        var offset: Float = rateValueOffsetTop * rectFLeftText.height()
        point.x = rectFLeftText.left
        point.y = rectFLeftText.top + offset

        return point
    }

    /**
     * Alternative label layout: stacks qoutoCount + 1 rows upward from the bottom, labels row i
     * with 30 plus i steps, and draws a guide across the chart at every row center except the
     * first.
     */
    private fun drawLeftTv(canvas: Canvas?, rectFLeftText: RectF, qoutoCount: Int, oneRateRectHeight: Float) {

        // 绘制左边
        for (i in 0..qoutoCount) {
            // Top and bottom are given in reverse order (bottom minus i rows, then bottom minus i
            // + 1 rows); centerX and centerY do not depend on that order.
            var rectShow = RectF(rectFLeftText.left, rectFLeftText.bottom - i.toFloat() * oneRateRectHeight,
                    rectFLeftText.right, rectFLeftText.bottom - (i + 1) * oneRateRectHeight)
            canvas?.drawRect(rectShow, mPaintShowRect);
            // 绘制辅助线
            if (i > 0) {
                canvas?.drawLine(mPaddingLeft + mLeftExeclTvWidth, rectShow.centerY(),
                        mWidthMeasureSpec - mPaddingRight,
                        rectShow.centerY(), mPaintCenterBaseLine);
            }

            canvas?.drawText((MIN_VALUE_RATE + i * UNIT_VALUE_RATE).toInt().toString(),
                    rectShow.centerX() - defaultExeclTvRect.width() / 2,
                    rectShow.centerY() + defaultExeclTvRect.height() / 2, mPaintLeftExeclText)
        }
    }


    /**
     * Splits the chart width into 8 three-hour cells, matching getExcelX, where 1440 minutes span
     * the full width, and returns that cell width.
     */
    private fun drawTimeDes(canvas: Canvas?, rectFExecl: RectF, rectFTime: RectF): Float {

        var timeValue: Array<String> = arrayOf("00:00", "03:00", "06:00", "09:00", "12:00", "15:00", "18:00", "21:00", "24:00")
        var posOffset: Float

        posOffset = rectFExecl.width() / 8


        // Nine labels for eight cells: i runs to 8, so the last cell lies past the chart's right
        // edge, and only its left edge, the 24:00 position, is used for text.
        for (i in 0..8) {
            // 绘制底部
            var rectShow = RectF(rectFExecl.left + i * posOffset, rectFTime.top, rectFExecl.left + (i + 1) * posOffset, rectFTime.bottom)
            canvas?.drawRect(rectShow, mPaintShowRect)

            //绘制文字
            canvas?.drawText(timeValue[i], rectShow.centerX() - defaultTimeRect.width() / 2 - rectShow.width() / 2, rectShow.centerY() + defaultTimeRect.height() / 2, mPaintBottomTimeText)


        }
        return posOffset
    }

}

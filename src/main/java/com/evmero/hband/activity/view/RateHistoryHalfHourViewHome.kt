/*
 * Draws a day-long heart-rate chart as a custom View: each record's rate30 value becomes a dot,
 * with x set by its time value across 24 hours and y set by rate within 30–220, and consecutive
 * dots are joined by lines. Construction runs init, which sets colours, then text sizes, then
 * paints. onMeasure stores the view size and calls initSpec to derive paddings, text bounds and
 * the label-column width. setExeclData and setExeclProperty replace the shared state (records,
 * extra y values, step, isHome) and invalidate. onDraw waits until the view has been measured and
 * has data, then builds the plot rectangle and passes it to drawLeftTv and drawExeclData.
 */
package com.evmero.hband.activity.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import com.evmero.hband.R
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.util.BaseUtil
import com.evmero.hband.util.DisplayUtils
import com.evmero.hband.view.SportBarView
import java.util.ArrayList

/**
 * The primary constructor takes all three View arguments; the one- and two-argument constructors
 * below fill in null and 0.
 */
class RateHistoryHalfHourViewHome(mContext: Context, attributeSet: AttributeSet?, defStyleAttr: Int) :
    View(
        mContext,
        attributeSet,
        defStyleAttr
    ) {
    /**
     * Set from the constructor parameter of the same name in init, before any method that reads
     * it.
     */
    lateinit var mContext: Context
    var TAG = "RateHistoryMainView"

    var mPadding = 0f//保边空
    var mPaddingTop = 0f//高边空
    var mPaddingRight = 0f//右
    var mPaddingLeft = 0f//左边空
    var mPaddingButtom = 0f//低边空
    var mTimePaddingLeft = 0f//时间距离左边空

    var mWidthMeasureSpec = 0f//宽
    var mHeightMeasureSpec = 0f//高

    var mTimeTvHeight = 0f//时间的高度
    var mPaintBottomTimeTextSize = 0f//时间的字体

    var mLeftExeclTvWidth = 0f//y轴元素的宽度
    var mLeftExeclTvHeight = 0f//y轴元素的高度
    var mExeclTvPaddingHeight = 0f//y轴元素之间的高度

    var mPaintLeftTextSize = 0f//左边文字的大小


    /**
     * MIN_VALUE_RATE and MAX_VALUE_RATE bound the y mapping; getExcelRateY pins rates outside this
     * range to the plot edges.
     */
    val MIN_VALUE_RATE = 30f //最小的数值

    val MAX_VALUE_RATE = 220f //最大的数值

    /**
     * Step between labels in the four-argument drawLeftTv and the divisor for qutoCount in onDraw;
     * setExeclProperty overwrites it.
     */
    var UNIT_VALUE_RATE = 20f //单位的数值：20


    var defaultStrNoData: String = ""
    lateinit var defaultNoData: Rect
    lateinit var defaultTimeRect: Rect
    /**
     * Not lateinit, so init must assign it; initSpec fills it with the bounds of "000", used to
     * centre y labels.
     */
    var defaultExeclTvRect: Rect//默认数值

    var isHome: Boolean = true //是否是前端显示

    var mPaintShowRectColor: Int = 0 //矩形画笔颜色
    var mPaintShowRect: Paint = Paint()
    var mPaintLeftExeclText: Paint = Paint()
    var mPaintBottomTimeText: Paint = Paint()

    var mPaintBg: Paint? = null //背景颜色
    var mBgColor = 0
    var mTextColor = 0 //文字颜色
    var mLineRateColor = 0 //数据线的颜色
    var mLineSportColor = 0 //运动数据线的颜色
    var mBaseLineColor = 0 //基线的颜色
    var mBlackColor = 0
    var mPaintNoDataText = Paint()
    var mPaintCenterBaseLine = Paint()//画基线
    var mPaintCenterRateLine = Paint()//画心跳
    var mPaintCenterColorRect = Paint()//画中间的矩形填色

    /**
     * setExeclData assigns the caller's list itself, so later changes to that list show up on the
     * next draw.
     */
    var mExeclData = arrayListOf<RateHistoryData>()//数据
    /**
     * Extra y-axis values placed between 30 and 220; while it is empty, the three-argument
     * drawLeftTv draws no labels.
     */
    var mYValueArr = floatArrayOf()

    constructor(mContext: Context) : this(mContext, null)
    constructor(mContext: Context, set: AttributeSet?) : this(mContext, set, 0)

    /**
     * The order matters: initPaint reads the colours from initColor and the text sizes from
     * initPaintSize.
     */
    init {
        this.mContext = mContext
        initColor()
        initPaintSize()
        initPaint()
        defaultNoData = Rect()
        defaultTimeRect = Rect()
        defaultExeclTvRect = Rect()
    }

    /**
     * Sizes are scaled through DisplayUtils; the left text size is scaled from 0.
     */
    private fun initPaintSize() {
        mPaintBottomTimeTextSize = DisplayUtils.getSpVlaue(mContext, 8f)
        mPaintLeftTextSize = DisplayUtils.getSpVlaue(mContext, 0f)
    }

    /**
     * Rebuilds sizes and paints, since several paints copy mBgColor when they are built; it does
     * not call invalidate, so the new colour shows on the next draw.
     */
    fun setBgColor(heartBackColor: Int) {
        mBgColor = heartBackColor
        initPaintSize()
        initPaint()
    }

    /**
     * mPaintShowRectColor is assigned twice; the white_0 value is the one kept.
     */
    private fun initColor() {
        mBgColor = Color.TRANSPARENT
        mTextColor = mContext.getResources().getColor(R.color.white)
        mBaseLineColor = mContext.getResources().getColor(R.color.white)
        mLineRateColor = mContext.getResources().getColor(R.color.white)
        mLineSportColor = mContext.getResources().getColor(R.color.white_80)
        mBlackColor = mContext.getResources().getColor(R.color.text_five)
        mPaintShowRectColor = mContext.getResources().getColor(R.color.white)
        mPaintShowRectColor = mContext.getResources().getColor(R.color.white_0)
    }

    /**
     * mPaintBg and mPaintCenterColorRect are new objects; the other paints are reconfigured in
     * place, so this can run again from setBgColor.
     */
    private fun initPaint() {
        mPaintBg = Paint()
        mPaintBg?.setColor(mBgColor)
        mPaintBg?.setStrokeCap(Paint.Cap.BUTT)
        mPaintBg?.setStrokeWidth(2f)
        mPaintBg?.setAntiAlias(true)

        mPaintCenterColorRect = Paint()
        mPaintCenterColorRect?.setColor(Color.CYAN)
        mPaintCenterColorRect?.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterColorRect?.setStrokeWidth(2f)
        mPaintCenterColorRect?.setAntiAlias(true)

        mPaintShowRect?.setColor(mPaintShowRectColor)
        mPaintShowRect?.setStrokeCap(Paint.Cap.BUTT)
        mPaintShowRect?.setStrokeWidth(1f)
        mPaintShowRect?.setAntiAlias(true)
        // STROKE style makes every layout rectangle drawn with this paint an outline only.
        mPaintShowRect.style = Paint.Style.STROKE

        mPaintBottomTimeText?.setColor(mBgColor)
        mPaintBottomTimeText?.setStrokeCap(Paint.Cap.BUTT)
        mPaintBottomTimeText?.setStrokeWidth(2f)
        mPaintBottomTimeText?.setAntiAlias(true)
        mPaintBottomTimeText?.setTextAlign(Paint.Align.LEFT)
        mPaintBottomTimeText?.setTextSize(mPaintBottomTimeTextSize)

        mPaintNoDataText?.setColor(mBgColor)
        mPaintNoDataText?.setStrokeCap(Paint.Cap.BUTT)
        mPaintNoDataText?.setStrokeWidth(2f)
        mPaintNoDataText?.setAntiAlias(true)
        mPaintNoDataText?.setTextAlign(Paint.Align.LEFT)
        // Replaces the 2f stroke width set three lines above.
        mPaintNoDataText?.setStrokeWidth(15f)
        mPaintNoDataText?.setTextSize(BaseUtil.spToPx(mContext))


        mPaintLeftExeclText?.setColor(mTextColor)
        mPaintLeftExeclText?.setStrokeCap(Paint.Cap.BUTT)
        mPaintLeftExeclText?.setStrokeWidth(2f)
        mPaintLeftExeclText?.setAntiAlias(true)
        mPaintLeftExeclText?.setTextAlign(Paint.Align.LEFT)
        mPaintLeftExeclText?.setTextSize(mPaintLeftTextSize)

        mPaintCenterBaseLine?.setColor(mBgColor)
        mPaintCenterBaseLine?.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterBaseLine?.setStrokeWidth(2f)
        mPaintCenterBaseLine?.setAntiAlias(true)
        mPaintCenterBaseLine?.setTextAlign(Paint.Align.LEFT)

        mPaintCenterRateLine?.setColor(mBgColor)
        mPaintCenterRateLine?.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterRateLine?.setStrokeWidth(4f)
        mPaintCenterRateLine?.setAntiAlias(true)
    }

    /**
     * Stores the raw spec sizes, not the measured dimensions, and recomputes the layout from them
     * on every measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        mHeightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        initSpec()
    }

    /**
     * Reads text bounds from the current paints, so it must run after initPaint; the sample
     * strings "00:00" and "000" give fixed widths for centring labels.
     */
    private fun initSpec() {
        mPaintBottomTimeText.getTextBounds("00:00", 0, "00:00".length, defaultTimeRect)

        defaultStrNoData = mContext.getResources().getString(R.string.nodata)
        mPaintNoDataText.getTextBounds(
            defaultStrNoData,
            0,
            defaultStrNoData.length,
            defaultNoData
        )

        mPaintLeftExeclText.getTextBounds("000", 0, "000".length, defaultExeclTvRect)
        mPadding = DisplayUtils.getDpVlaue(mContext, 0f)

        mPaddingLeft = DisplayUtils.getDpVlaue(mContext, 5f)
        mPaddingTop = mPadding
        mPaddingButtom = mPaddingTop
        mPaddingRight = DisplayUtils.getDpVlaue(mContext, 10f)

        // Time strip height is the bottom text size plus 6dp.
        mTimeTvHeight = mPaintBottomTimeTextSize + DisplayUtils.getDpVlaue(mContext, 6f)
        mLeftExeclTvWidth =
            defaultExeclTvRect.width() + DisplayUtils.getDpVlaue(mContext, 10f) * 1.0f
        mExeclTvPaddingHeight = 0f

        // The y-label column takes the full height minus the time strip and twice mPadding.
        mLeftExeclTvHeight = mHeightMeasureSpec - (mTimeTvHeight + mPadding + mPadding)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Both sizes stay 0 until onMeasure runs; drawing then would give empty rectangles.
        if (mWidthMeasureSpec.toInt() == 0 || mHeightMeasureSpec.toInt() == 0) return
        if (mExeclData.size == 0) return


        // 外框
        val mRectFLeftText =
            RectF(
                mPaddingLeft,
                mPaddingTop,
                mWidthMeasureSpec - mPaddingRight,
                mHeightMeasureSpec - mPaddingButtom
            )
        canvas?.drawRect(mRectFLeftText, mPaintShowRect)

        val mRectFLeftText1 = RectF(
            mPaddingLeft,
            mHeightMeasureSpec - mPaddingButtom,
            mWidthMeasureSpec - mPaddingRight,
            mHeightMeasureSpec - mPaddingButtom
        )

        canvas?.drawRect(mRectFLeftText1, mPaintShowRect)

        //左边
        val rectFleftTv = RectF(
            mPaddingLeft,
            mPaddingTop,
            mPaddingLeft + mLeftExeclTvWidth,
            mPaddingTop + mLeftExeclTvHeight
        )

        canvas?.drawRect(rectFleftTv, mPaintShowRect)

        // With the defaults, (220 − 30) / 20 = 9.5, truncated to 9, so the label column is split
        // into 10 rows.
        val qutoCount = ((MAX_VALUE_RATE - MIN_VALUE_RATE) / UNIT_VALUE_RATE).toInt()
        val oneRateRectHeight = rectFleftTv.height() / (qutoCount + 1) //每一个矩形的高度
        //中间区域
        val centerOffSet = oneRateRectHeight / 2
        val rectFCenter = RectF(
            mPaddingLeft + mLeftExeclTvWidth,
            mPaddingTop + centerOffSet,
            mWidthMeasureSpec - mPaddingRight,
            mHeightMeasureSpec - mPaddingButtom - mTimeTvHeight - centerOffSet
        )
        canvas?.drawRect(rectFCenter, mPaintShowRect)

        // Three arguments select the overload that labels 30, then mYValueArr, then 220.
        drawLeftTv(canvas, rectFCenter, oneRateRectHeight)//左侧数值
        drawExeclData(canvas, rectFCenter)//返回的数值


        // 底部时间
        val mRectFBottom =
            RectF(
                mPaddingLeft + mTimePaddingLeft,
                mHeightMeasureSpec - mPaddingButtom - mTimeTvHeight,
                mWidthMeasureSpec - mPaddingRight,
                mHeightMeasureSpec - mPaddingButtom
            )
        canvas?.drawRect(mRectFBottom, mPaintShowRect)
        // The bottom time scale is drawn by SportBarView only when isHome is true.
        if (isHome) {
            val isHour24 = DateFormat.is24HourFormat(mContext)
            SportBarView.drawBottomTimeScale(
                canvas, mWidthMeasureSpec, mHeightMeasureSpec,
                mPaintBottomTimeText, isHour24
            )
        }
    }

    /**
     * Changes the step and the extra y values together, then requests a redraw.
     */
    fun setExeclProperty(unitValueRate: Float, yValueArr: FloatArray, isHome: Boolean) {
        this.UNIT_VALUE_RATE = unitValueRate
        this.mYValueArr = yValueArr
        this.isHome = isHome
        invalidate()
    }

    fun setExeclData(execlData: ArrayList<RateHistoryData>, isHome: Boolean) {
        this.mExeclData = execlData
        this.isHome = isHome
        invalidate()
    }

    /**
     * 画心跳数据
     */
    private fun drawExeclData(canvas: Canvas?, rectFExecl: RectF) {
        // Holds only the points whose dots were drawn, in list order, so the lines follow the
        // order of mExeclData.
        var pointList = arrayListOf<PointF>()
        mExeclData.forEach {
            val rateDataPoint = getRatePonit(rectFExecl, it)
            // A record with rate30 of 0 gets no dot and is left out of pointList, so the line runs
            // straight from the previous point to the next non-zero one.
            if (it.rate30 == 0) return@forEach
            canvas?.drawCircle(
                rateDataPoint.x, rateDataPoint.y, 7f,
                mPaintCenterRateLine
            )
            pointList.add(rateDataPoint)//存下来，画线使用
        }
        drawPointLine(canvas, pointList, mPaintCenterRateLine)//画点之间的线
    }

    private fun drawPointLine(canvas: Canvas?, pointList: ArrayList<PointF>, paint: Paint) {
        val size: Int = pointList.size
        // For 0 or 1 points the range 0..size−2 is empty, so no line is drawn.
        for (index in 0..size - 2) {
            val startPoint = pointList[index]
            val endPoint = pointList[index + 1]
            canvas?.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)
        }
    }

    private fun getRatePonit(rectFExecl: RectF, rateBean: RateHistoryData): PointF {
        val pointF = PointF()
        pointF.x = getExcelX(rectFExecl, rateBean.timeBean.hmValue)
        pointF.y = getExcelRateY(rectFExecl, rateBean.rate30)
        return pointF
    }

    private fun getExcelX(rectFExecl: RectF, timeValue: Int): Float {
        // 24 * 3600 / 60f is 1440, so the time value is scaled against 1440; for example, 720
        // lands at exactly half the plot width.
        return rectFExecl.left + ((timeValue * 1.0f) / (24 * 3600 / 60f)) * rectFExecl.width()
    }

    /**
     * Higher rates sit nearer the top; for example, 125 gives (220 − 125) / 190 = 0.5, the
     * vertical middle.
     */
    private fun getExcelRateY(rectFExecl: RectF, rateDataValue: Int): Float {
        val rate = rateDataValue.toFloat()
        if (rate > MAX_VALUE_RATE) {
            return rectFExecl.top
        } else if (rate < MIN_VALUE_RATE) {
            return rectFExecl.bottom
        } else {
            return rectFExecl.top + ((MAX_VALUE_RATE - rate) / (MAX_VALUE_RATE - MIN_VALUE_RATE)) * rectFExecl.height()
        }
    }

    /**
     * 画左侧Y轴的数值
     */
    private fun drawLeftTv(canvas: Canvas?, rectFExecl: RectF, oneRateRectHeight: Float) {
        // For mYValueArr [60, 100] the list becomes 30, 60, 100, 220, and each value gets a marker
        // and a label.
        if (mYValueArr.isEmpty()) return
        val yValuePointList = ArrayList<Float>(mYValueArr.size + 2)
        val pointList = ArrayList<PointF>(mYValueArr.size + 2)
        yValuePointList.add(MIN_VALUE_RATE)
        for (value in mYValueArr) {
            yValuePointList.add(value)
        }
        yValuePointList.add(MAX_VALUE_RATE)
        yValuePointList.forEach {
            val pointInExecl = getPointInExecl(rectFExecl, it)
            pointList.add(pointInExecl)
            drawYTextAndLine(canvas, it, rectFExecl, pointInExecl, oneRateRectHeight)
        }
    }

    /**
     * The label box ends at the plot's left edge, is mLeftExeclTvWidth wide and one row tall, and
     * is centred on the value's y.
     */
    fun drawYTextAndLine(
        canvas: Canvas?,
        rateValue: Float,
        rectFExecl: RectF,
        pointF: PointF,
        oneRateRectHeight: Float
    ) {
        val startX = pointF.x
        val startY = pointF.y
        canvas?.drawCircle(startX, startY, 5f, mPaintShowRect)//下层元素

        val offSet = oneRateRectHeight / 2
        val rectFvalueText = RectF(
            startX - mLeftExeclTvWidth,
            startY - offSet,
            startX,
            startY + offSet
        )

        canvas?.drawRect(rectFvalueText, mPaintShowRect)
        // Centring uses the bounds of "000", not of the text itself, so shorter numbers sit
        // slightly off centre.
        canvas?.drawText(
            rateValue.toInt().toString(), rectFvalueText.centerX() - defaultExeclTvRect.width() / 2,
            rectFvalueText.centerY() + defaultExeclTvRect.height() / 2, mPaintLeftExeclText
        )

    }

    /**
     * Uses the same mapping as getExcelRateY but with no clamping, so a value outside 30–220 lands
     * outside the plot rectangle.
     */
    fun getPointInExecl(rectFLeftText: RectF, rate: Float): PointF {
        val pointF = PointF()
        //比例
        val ratio: Float = (MAX_VALUE_RATE - rate) / (MAX_VALUE_RATE - MIN_VALUE_RATE)
        pointF.x = rectFLeftText.left
        pointF.y = rectFLeftText.top + ratio * rectFLeftText.height()
        return pointF
    }

    /**
     * Rows are stacked upward from the bottom edge, each oneRateRectHeight tall, and row index
     * shows MIN_VALUE_RATE + UNIT_VALUE_RATE × index; its top is built below its bottom, but
     * centerY is still the middle of the row.
     */
    private fun drawLeftTv(canvas: Canvas?, rectFLeftText: RectF, qutoCount: Int, oneRateRectHeight: Float) {

        if (qutoCount < 0) return
        for (index in 0..qutoCount) {
            // 左侧文字区域
            val heightOffset = oneRateRectHeight * index
            val rectFvalueText = RectF(
                rectFLeftText.left,
                rectFLeftText.bottom - heightOffset,
                rectFLeftText.right,
                rectFLeftText.bottom - (index + 1) * oneRateRectHeight
            )
            canvas?.drawRect(rectFvalueText, mPaintShowRect)
            // Row 0 gets no horizontal line across the plot; each row above it gets one at its
            // centre.
            if (index > 0) {
                canvas?.drawLine(
                    mPaddingLeft + mLeftExeclTvWidth, rectFvalueText.centerY(),
                    mWidthMeasureSpec - mPaddingRight, rectFvalueText.centerY(), mPaintCenterBaseLine
                )
            }

            canvas?.drawText(
                (MIN_VALUE_RATE + (UNIT_VALUE_RATE * index)).toInt().toString(),
                rectFvalueText.centerX() - defaultExeclTvRect.width() / 2,
                rectFvalueText.centerY() + defaultExeclTvRect.height() / 2, mPaintLeftExeclText
            )
        }
    }

    /**
     * Nine labels split the plot width into 8 parts, and the function returns the width of one
     * part.
     */
    private fun drawTimeDes(canvas: Canvas?, rectFExecl: RectF, rectFTime: RectF): Float {
        val timeDes = arrayOf(
            "00:00",
            "03:00",
            "06:00",
            "09:00",
            "12:00",
            "15:00",
            "18:00",
            "21:00",
            "24:00"
        )

        val length = timeDes.size
        val onePartWidth = rectFExecl.width() / (length - 1)

        for (i: Int in 0..length - 1) {
            val rectFvalueText = RectF(
                rectFExecl.left + onePartWidth * i,
                rectFTime.top,
                rectFExecl.left + onePartWidth * (i + 1),
                rectFTime.bottom
            )
            canvas?.drawRect(rectFvalueText, mPaintShowRect)
            // Subtracting half a part width centres label i on boundary i: left + part×i + part/2
            // − part/2 − textWidth/2.
            canvas?.drawText(
                timeDes[i],
                (rectFvalueText.centerX() - defaultTimeRect.width() / 2) - rectFvalueText.width() / 2,
                rectFvalueText.centerY() + defaultTimeRect.height() / 2, mPaintBottomTimeText
            )
        }
        return onePartWidth
    }

}

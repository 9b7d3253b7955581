/*
 * A custom View that draws one day of heart rate as a chart, with a rate line, colored bands
 * between rate thresholds, a filled sport area underneath, y labels and, in home mode, a bottom
 * time scale. Callers supply the threshold values and row unit through setExeclProperty, the
 * records through setExeclData and the band colors through setDataColor, and each of these calls
 * triggers a redraw. onMeasure runs initSpec to lay out every RectF, and onDraw does nothing until
 * a non-zero size has been measured. The bands are painted into one offscreen bitmap and the rate
 * line into another, and the two are merged so that the line takes the color of the band it passes
 * through. setDataColor must be called before any draw that has y values, because drawLeftTv reads
 * mDataColorArr.
 */
package com.evmero.hband.activity.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View

import com.orhanobut.logger.Logger
import com.evmero.hband.R
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.util.DisplayUtils
import com.evmero.hband.view.SportBarView

class RateHistoryOneminuteViewHomes @JvmOverloads constructor(
    mContext: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(mContext, attributeSet, defStyleAttr) {

    var TAG = "RateHistoryMainView"

    /**
     * Rate axis range, in beats per minute. Rates above it clamp to the chart top and rates below
     * it clamp to the bottom.
     */
    val MIN_VALUE_RATE = 30f
    val MAX_VALUE_RATE = 220f
    var UNIT_VALUE_RATE = 20f
    var MIN_VALUE_SPORT = 0f
        private set
    /**
     * Sport axis range, from MIN_VALUE_SPORT up to this value.
     */
    val MAX_VALUE_SPORT = 600f

    var mPaintBg: Paint? = null
    var mPaintShowRect = Paint()
    var mPaintLeftExeclText = Paint()
    var mPaintBottomTimeText = Paint()
    var mPaintBottomSportTv = Paint()
    var mPaintCenterBaseLine = Paint()
    var mPaintCenterRateLine = Paint()
    var mPaintCenterSportLine = Paint()
    var mPaintCenterColorRect = Paint()

    var mContext: Context = mContext

    var mPaintLeftTextSize = 0f
    var mPaintBottomTimeTextSize = 0f
    var mPaintBottomSportTvSize = 0f
    private var dotTextSize = 0f

    var mBgColor = 0
    var mTextColor = 0
    var mBaseLineColor = 0
    var mLineRateColor = 0
    var mLineSportColor = 0
    var mBlackColor = 0
    var mPaintShowRectColor = 0

    var mWidthMeasureSpec = 0f
    var mHeightMeasureSpec = 0f
    var mPadding = 0f
    var mPaddingLeft = 0f
    var mPaddingRight = 0f
    var mPaddingTop = 0f
    var mPaddingButtom = 0f
    var mTimePaddingLeft = 0f
    var mSportTvHeight = 0f
    var mTimeTvHeight = 0f
    var mLeftExeclTvHeight = 0f
    var mExeclTvPaddingHeight = 0f
    var mLeftExeclTvWidth = 0f

    init {
        initColor()
        initPaintSize()
        initPaint()
    }

    /**
     * Both bitmaps are created again, at full view size, on every onDraw.
     */
    lateinit var mLineBitmapSRC: Bitmap
    lateinit var mRectBitmapDST: Bitmap

    var defaultTimeRect = Rect()
    var defaultExeclTvRect = Rect()

    lateinit var rectFContent: RectF
    lateinit var rectFSport: RectF
    lateinit var rectFLeftText: RectF
    lateinit var rectFExecl: RectF
    lateinit var rectFTime: RectF

    /**
     * Height of one label row, recomputed in initSpec from the label column height and
     * UNIT_VALUE_RATE.
     */
    var oneRateRectHeight = 10f
    /**
     * Width from SportBarView in pixels. In home mode half of it insets the chart on each side.
     */
    var contentPadding = 0
    var debug = false

    /**
     * Each record carries a start minute, a sport value and per-minute rate values.
     */
    var mExeclData = ArrayList<RateHistoryData>()
    /**
     * Interior threshold values. drawLeftTv adds MIN_VALUE_RATE and MAX_VALUE_RATE around them.
     */
    var mYValueArr = FloatArray(0)
    var isHome = true

    lateinit var mDataColorArr: IntArray

    private fun initPaintSize() {
        mPaintBottomSportTvSize = DisplayUtils.getSpVlaue(mContext, 0f)
        mPaintBottomTimeTextSize = DisplayUtils.getSpVlaue(mContext, 8f)
        mPaintBottomTimeTextSize = 20f
        dotTextSize = DisplayUtils.getSpVlaue(mContext, 5f)
        mPaintLeftTextSize = DisplayUtils.getSpVlaue(mContext, 0f)
    }

    /**
     * Rebuilds the paints so the time text, base line and rate line take the new color. It does
     * not invalidate, so the change appears on the next draw.
     */
    fun setBgColor(heartBackColor: Int) {
        mBgColor = heartBackColor
        initPaintSize()
        initPaint()
    }

    private fun initColor() {
        mBgColor = mContext.resources.getColor(R.color.white)
        mTextColor = mContext.resources.getColor(R.color.white)
        mBaseLineColor = mContext.resources.getColor(R.color.white)
        mLineRateColor = mContext.resources.getColor(R.color.white)
        mLineSportColor = mContext.resources.getColor(R.color.white_80)
        mBlackColor = mContext.resources.getColor(R.color.text_five)
        mPaintShowRectColor = mContext.resources.getColor(R.color.analysis_dot_ratev_2)
        mPaintShowRectColor = mContext.resources.getColor(R.color.white_0)
    }

    private fun initPaint() {
        mPaintBg = Paint()
        mPaintBg?.strokeCap = Paint.Cap.BUTT
        mPaintBg?.strokeWidth = 2f
        mPaintBg?.isAntiAlias = true

        mPaintCenterColorRect = Paint()
        mPaintCenterColorRect.color = mPaintShowRectColor
        mPaintCenterColorRect.strokeCap = Paint.Cap.BUTT
        mPaintCenterColorRect.strokeWidth = 2f
        mPaintCenterColorRect.isAntiAlias = true

        mPaintShowRect.color = mPaintShowRectColor
        mPaintShowRect.strokeCap = Paint.Cap.BUTT
        mPaintShowRect.strokeWidth = 1f
        mPaintShowRect.isAntiAlias = true
        mPaintShowRect.style = Paint.Style.STROKE

        mPaintBottomSportTv.color = mTextColor
        mPaintBottomSportTv.strokeCap = Paint.Cap.BUTT
        mPaintBottomSportTv.strokeWidth = 2f
        mPaintBottomSportTv.isAntiAlias = true
        mPaintBottomSportTv.textAlign = Paint.Align.LEFT
        mPaintBottomSportTv.textSize = mPaintBottomSportTvSize

        resources.getColor(R.color.app_color_helper_three)
        mPaintBottomTimeText.color = mBgColor
        mPaintBottomTimeText.strokeCap = Paint.Cap.BUTT
        mPaintBottomTimeText.strokeWidth = 2f
        mPaintBottomTimeText.isAntiAlias = true
        mPaintBottomTimeText.textAlign = Paint.Align.LEFT
        mPaintBottomTimeText.textSize = mPaintBottomTimeTextSize

        mPaintLeftExeclText.color = mTextColor
        mPaintLeftExeclText.strokeCap = Paint.Cap.BUTT
        mPaintLeftExeclText.strokeWidth = 2f
        mPaintLeftExeclText.isAntiAlias = true
        mPaintLeftExeclText.textAlign = Paint.Align.LEFT
        mPaintLeftExeclText.textSize = mPaintLeftTextSize

        mPaintCenterBaseLine.color = mBgColor
        mPaintCenterBaseLine.strokeCap = Paint.Cap.BUTT
        mPaintCenterBaseLine.strokeWidth = 2f
        mPaintCenterBaseLine.isAntiAlias = true
        mPaintCenterBaseLine.textAlign = Paint.Align.LEFT

        mPaintCenterRateLine.color = mBgColor
        mPaintCenterRateLine.strokeCap = Paint.Cap.ROUND
        mPaintCenterRateLine.strokeWidth = 4f
        mPaintCenterRateLine.isAntiAlias = true

        mPaintCenterSportLine.color = mLineSportColor
        mPaintCenterSportLine.strokeCap = Paint.Cap.ROUND
        mPaintCenterSportLine.strokeWidth = 4f
        mPaintCenterSportLine.isAntiAlias = true
        mPaintCenterSportLine.style = Paint.Style.FILL
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the sizes carried in the measure specs, not getMeasuredWidth, as the layout size.
        mWidthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        mHeightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        initSpec()
    }

    /**
     * Derives every drawing rect from the measured size and the text bounds. It must rerun
     * whenever isHome or UNIT_VALUE_RATE changes.
     */
    private fun initSpec() {
        mPaintBottomTimeText.getTextBounds("00:00", 0, 5, defaultTimeRect)
        mPaintLeftExeclText.getTextBounds("000", 0, 3, defaultExeclTvRect)
        mPadding = DisplayUtils.getDpVlaue(mContext, 5f)
        mPaddingLeft = DisplayUtils.getDpVlaue(mContext, 2f)
        mPaddingTop = mPadding
        mPaddingButtom = 0f
        mPaddingRight = DisplayUtils.getDpVlaue(mContext, 15f)
        mSportTvHeight = mPaintBottomSportTvSize + DisplayUtils.getDpVlaue(mContext, 0f)
        mTimeTvHeight = mPaintBottomTimeTextSize + DisplayUtils.getDpVlaue(mContext, 6f)
        mLeftExeclTvWidth = defaultExeclTvRect.width() * 1f + DisplayUtils.getDpVlaue(mContext, 10f)
        mExeclTvPaddingHeight = 0f
        // Height left for the y labels after removing the time strip, the sport strip and two
        // paddings.
        mLeftExeclTvHeight = mHeightMeasureSpec - (mTimeTvHeight + mPadding + mSportTvHeight + mPadding)

        rectFContent = RectF(
            mPaddingLeft,
            mPaddingTop,
            mWidthMeasureSpec - mPaddingRight,
            mHeightMeasureSpec - mPaddingButtom
        )
        rectFSport = RectF(
            mPaddingLeft,
            mHeightMeasureSpec - mPaddingButtom - mSportTvHeight,
            mWidthMeasureSpec - mPaddingRight,
            mHeightMeasureSpec - mPaddingButtom
        )
        // In home mode the label column has zero width, so the chart can start at the left.
        rectFLeftText = RectF(
            mPaddingLeft,
            mPaddingTop,
            (if (isHome) 0f else mLeftExeclTvWidth) + mPaddingLeft,
            mLeftExeclTvHeight + mPaddingTop
        )

        // For example, (220 - 30) / 20 = 9.5, which truncates to 9 rows. oneRateRectHeight is then
        // the column height / 10, so a 200 px column gives 20 px rows.
        val rateRowCount = ((MAX_VALUE_RATE - MIN_VALUE_RATE) / UNIT_VALUE_RATE).toInt()
        oneRateRectHeight = rectFLeftText.height() / (rateRowCount + 1)
        Logger.t("%%%%%").e(" isHome = $isHome")
        contentPadding = SportBarView.getBottomTimeScaleWidth(DateFormat.is24HourFormat(mContext))

        val execlLeft = if (isHome) contentPadding / 2f else mLeftExeclTvWidth + mPaddingLeft
        // The top is inset by half a row so the topmost label box fits. The bottom sits above the
        // time and sport strips.
        rectFExecl = RectF(
            execlLeft,
            mPaddingTop + oneRateRectHeight / 2,
            mWidthMeasureSpec - (if (isHome) contentPadding / 2f else mPaddingRight),
            mHeightMeasureSpec - mPaddingButtom - mSportTvHeight - mTimeTvHeight - oneRateRectHeight / 2
        )
        rectFTime = RectF(
            mPaddingLeft + mTimePaddingLeft,
            mHeightMeasureSpec - mPaddingButtom - mSportTvHeight - mTimeTvHeight,
            mWidthMeasureSpec - mPaddingRight,
            mHeightMeasureSpec - mPaddingButtom - mSportTvHeight
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing until onMeasure has run, which also guarantees the lateinit rects exist.
        if (mWidthMeasureSpec.toInt() != 0 && mHeightMeasureSpec.toInt() != 0) {
            if (debug) {
                canvas?.drawRect(rectFContent, mPaintShowRect)
                canvas?.drawRect(rectFSport, mPaintShowRect)
                canvas?.drawRect(rectFLeftText, mPaintShowRect)
                canvas?.drawRect(rectFExecl, mPaintShowRect)
            }
            if (!isHome) {
                drawSportDes(canvas, rectFSport)
            }
            mRectBitmapDST = Bitmap.createBitmap(
                mWidthMeasureSpec.toInt(),
                mHeightMeasureSpec.toInt(),
                Bitmap.Config.ARGB_4444
            )
            mLineBitmapSRC = Bitmap.createBitmap(
                mWidthMeasureSpec.toInt(),
                mHeightMeasureSpec.toInt(),
                Bitmap.Config.ARGB_4444
            )
            // Band fills go into the destination bitmap, while labels and circles go straight onto
            // the view canvas.
            drawLeftTv(canvas, Canvas(mRectBitmapDST), rectFExecl, oneRateRectHeight)
            val lineBitmapCanvas = Canvas(mLineBitmapSRC)
            Logger.t("%%%%%").e("=========isHome = $isHome")
            drawExeclData(canvas, lineBitmapCanvas, rectFExecl)
            // Must run after both bitmaps are filled, since it composites them.
            drawDuffXferView(canvas)
            canvas?.drawRect(rectFTime, mPaintShowRect)
            if (isHome) {
                val is24HourFormat = DateFormat.is24HourFormat(mContext)
                SportBarView.drawBottomTimeScale(
                    canvas,
                    mWidthMeasureSpec,
                    mHeightMeasureSpec,
                    mPaintBottomTimeText,
                    is24HourFormat
                )
            }
        }
    }

    // Masks the colored rate bands (DST) with the rate line (SRC) so the line takes the band colors
    private fun drawDuffXferView(canvas: Canvas?) {
        val layerRect = RectF(0f, 0f, mWidthMeasureSpec, mHeightMeasureSpec)
        // Isolates the merge in a layer so DST_IN clears only bitmap pixels and leaves what is
        // already on the view.
        val saveLayer = canvas!!.saveLayer(layerRect, mPaintCenterRateLine, Canvas.ALL_SAVE_FLAG)
        canvas.drawBitmap(mRectBitmapDST, 0f, 0f, mPaintCenterRateLine)
        // DST_IN keeps band pixels only where the line bitmap has alpha, so only the line shape
        // survives, colored by the bands.
        mPaintCenterRateLine.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(mLineBitmapSRC, 0f, 0f, mPaintCenterRateLine)
        // Reset is required because the same paint draws the rate line into the source bitmap on
        // the next frame.
        mPaintCenterRateLine.xfermode = null
        canvas.restoreToCount(saveLayer)
    }

    /**
     * This reruns initSpec and invalidates, so a new unit or isHome changes row height and rects
     * at once.
     */
    fun setExeclProperty(unitValueRate: Float, yValueArr: FloatArray, isHome: Boolean) {
        UNIT_VALUE_RATE = unitValueRate
        mYValueArr = yValueArr
        this.isHome = isHome
        initSpec()
        invalidate()
    }

    /**
     * As with setExeclProperty, the new isHome affects both drawing and layout at once.
     */
    fun setExeclData(execlData: ArrayList<RateHistoryData>, isHome: Boolean) {
        mExeclData = execlData
        this.isHome = isHome
        initSpec()
        invalidate()
    }

    fun setDataColor(colorArr: IntArray) {
        mDataColorArr = colorArr
        invalidate()
    }

    /**
     * Builds sport and rate points in pixel space. The rate line goes to the offscreen bitmap, and
     * the sport area goes directly onto the view.
     */
    private fun drawExeclData(canvas: Canvas?, lineBitMapCanvas: Canvas?, rectFExecl: RectF) {
        val sportPointList = ArrayList<PointF>()
        val ratePointList = ArrayList<PointF>()
        for (rateBean in mExeclData) {
            val hmValue = rateBean.timeBean.hmValue
            // Records one sport point per record, at the record's start minute.
            sportPointList.add(getSportPonit(rectFExecl, rateBean, hmValue))
            // one rate value per minute, starting at the record's time
            for (i in rateBean.rateArr5.indices) {
                val timeValue = hmValue + i
                // Null and zero rates are dropped, so the line joins the nearest non-zero minutes
                // directly.
                val rateValue = rateBean.rateArr5[i] ?: 0
                if (rateValue != 0) {
                    ratePointList.add(getRatePonit(rectFExecl, timeValue, rateValue))
                }
            }
        }
        drawPointLine(lineBitMapCanvas, ratePointList, rectFExecl, mPaintCenterRateLine)
        // The color is chosen at draw time and replaces the one set in initPaint.
        mPaintCenterSportLine.color = if (isHome) Color.parseColor("#c9c9c9") else Color.WHITE
        drawPointPath(canvas, sportPointList, rectFExecl, mPaintCenterSportLine)
    }

    // Skips segments touching the bottom edge, i.e. values below the minimum
    private fun drawPointLine(canvas: Canvas?, pointList: ArrayList<PointF>, rect: RectF, paint: Paint) {
        // An empty or single-point list draws nothing.
        for (i in 0 until pointList.size - 1) {
            val start = pointList[i]
            val end = pointList[i + 1]
            // Exact comparison works because getExcelRateY returns rect.bottom itself for clamped
            // values.
            if (start.y != rect.bottom && end.y != rect.bottom) {
                canvas?.drawLine(start.x, start.y, end.x, end.y, paint)
            }
        }
    }

    /**
     * Builds a closed polygon that drops to the bottom edge at both ends and then fills it. With
     * no points the path is empty.
     */
    private fun drawPointPath(canvas: Canvas?, pointList: ArrayList<PointF>, rect: RectF, paint: Paint) {
        val path = Path()
        for (i in pointList.indices) {
            val point = pointList[i]
            if (i == 0) {
                path.moveTo(point.x, rect.bottom)
            }
            path.lineTo(point.x, point.y)
            if (i == pointList.size - 1) {
                path.lineTo(point.x, rect.bottom)
            }
        }
        path.close()
        canvas?.drawPath(path, paint)
    }

    private fun getSportPonit(rectFExecl: RectF, rateBean: RateHistoryData, timeHM: Int): PointF {
        val point = PointF()
        point.x = getExcelX(rectFExecl, timeHM)
        point.y = getExcelSportY(rectFExecl, rateBean.sportValue)
        return point
    }

    private fun getRatePonit(rectFExecl: RectF, timeHM: Int, rateValue: Int): PointF {
        val point = PointF()
        point.x = getExcelX(rectFExecl, timeHM)
        point.y = getExcelRateY(rectFExecl, rateValue)
        return point
    }

    // Maps minute of day (0..1440) onto the chart width
    private fun getExcelX(rectFExecl: RectF, timeValue: Int): Float {
        // For example, minute 720 on a 300 px wide rect starting at x 10 gives 10 + 0.5 * 300 =
        // 160.
        return rectFExecl.left + timeValue / 1440f * rectFExecl.width()
    }

    /**
     * Inverted axis, so higher rates sit higher. For example, 125 gives (220 - 125) / 190 = 0.5 of
     * the height below the top.
     */
    private fun getExcelRateY(rectFExecl: RectF, rateDataValue: Int): Float {
        val value = rateDataValue.toFloat()
        if (value > MAX_VALUE_RATE) {
            return rectFExecl.top
        }
        if (value < MIN_VALUE_RATE) {
            return rectFExecl.bottom
        }
        return rectFExecl.top + (MAX_VALUE_RATE - value) / (MAX_VALUE_RATE - MIN_VALUE_RATE) * rectFExecl.height()
    }

    /**
     * With MIN_VALUE_SPORT at 0, a value of 150 lands at (600 - 150) / 600 = 0.75 of the height
     * below the top.
     */
    private fun getExcelSportY(rectFExecl: RectF, sportDataValue: Int): Float {
        val value = sportDataValue.toFloat()
        if (value > MAX_VALUE_SPORT) {
            return rectFExecl.top
        }
        if (value < MIN_VALUE_SPORT) {
            return rectFExecl.bottom
        }
        return rectFExecl.top + (MAX_VALUE_SPORT - value) / (MAX_VALUE_SPORT - MIN_VALUE_SPORT) * rectFExecl.height()
    }

    /**
     * Returns early without bands when no thresholds are set. Otherwise mDataColorArr must be
     * initialized.
     */
    private fun drawLeftTv(canvas: Canvas?, bitMapCanvas: Canvas, rectFExecl: RectF, oneRateRectHeight: Float) {
        if (mYValueArr.isEmpty()) {
            return
        }
        val values = ArrayList<Float>(mYValueArr.size + 2)
        val points = ArrayList<PointF>(mYValueArr.size + 2)
        values.add(MIN_VALUE_RATE)
        for (value in mYValueArr) {
            values.add(value)
        }
        values.add(MAX_VALUE_RATE)
        // Every value gets a label box and a circle at the chart's left edge.
        for (value in values) {
            val pointInExecl = getPointInExecl(rectFExecl, value)
            points.add(pointInExecl)
            drawYTextAndLine(canvas, value, rectFExecl, pointInExecl, oneRateRectHeight)
        }
        // one colored band between each pair of neighbouring y values
        for (i in 0 until points.size - 1) {
            val bandRect = RectF(points[i].x, points[i].y, rectFExecl.right, points[i + 1].y)
            if (mDataColorArr.isNotEmpty()) {
                // Colors cycle by band index. For example, thresholds [60, 100] give values [30,
                // 60, 100, 220], and those give 3 bands using colors 0, 1 and 2 modulo the array
                // size.
                mPaintCenterColorRect.color = mDataColorArr[i % mDataColorArr.size]
            }
            bitMapCanvas.drawRect(bandRect, mPaintCenterColorRect)
        }
    }

    fun drawYTextAndLine(
        canvas: Canvas?,
        rateValue: Float,
        rectFExecl: RectF,
        pointF: PointF,
        oneRateRectHeight: Float
    ) {
        val x = pointF.x
        val y = pointF.y
        canvas?.drawCircle(x, y, 5f, mPaintShowRect)
        val halfHeight = oneRateRectHeight / 2
        // The label box sits left of the point, is one row high and is centered on y.
        val textRect = RectF(x - mLeftExeclTvWidth, y - halfHeight, x, y + halfHeight)
        canvas?.drawRect(textRect, mPaintShowRect)
        // Centers the text using the bounds of "000", so labels with other digit counts shift
        // slightly.
        canvas?.drawText(
            rateValue.toInt().toString(),
            textRect.centerX() - defaultExeclTvRect.width() / 2,
            textRect.centerY() + defaultExeclTvRect.height() / 2,
            mPaintLeftExeclText
        )
    }

    /**
     * Uses the same mapping as getExcelRateY but without clamping, so labels outside 30..220 fall
     * outside the rect. x is always the rect's left edge.
     */
    fun getPointInExecl(rectFLeftText: RectF, rate: Float): PointF {
        val point = PointF()
        val offsetY = (MAX_VALUE_RATE - rate) / (MAX_VALUE_RATE - MIN_VALUE_RATE) * rectFLeftText.height()
        point.x = rectFLeftText.left
        point.y = rectFLeftText.top + offsetY
        return point
    }

    /**
     * Only drawn outside home mode. It centers the string in the sport strip using the string's
     * measured bounds.
     */
    private fun drawSportDes(canvas: Canvas?, rectFSport: RectF) {
        val sportCount = mContext.resources.getString(R.string.sport_model_sportcount)
        val rect = Rect()
        val text = "\u25cf $sportCount"
        mPaintBottomSportTv.getTextBounds(text, 0, text.length, rect)
        canvas?.drawCircle(rectFSport.centerX(), rectFSport.centerY(), 5f, mPaintShowRect)
        canvas?.drawText(
            text,
            rectFSport.centerX() - rect.width() / 2,
            rectFSport.centerY() + rect.height() / 2,
            mPaintBottomSportTv
        )
    }
}

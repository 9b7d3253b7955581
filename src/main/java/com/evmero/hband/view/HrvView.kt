package com.evmero.hband.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.evmero.hband.HBandApplication
import com.evmero.hband.R
import com.evmero.hband.modle.HRVBean
import com.evmero.hband.util.BaseUtil
import com.evmero.hband.util.DisplayUtils

/**
 * Description HRV心率变化值
 */
class HrvView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The ratio constants scale text, line and graph sizes from the view's width or height. The
     * mutable flags below live in the companion, so setting one changes it for every HrvView
     * instance, not only the one being configured.
     */
    companion object {
        //左侧纵坐标标签占总宽的比例
        const val LEFT_LABEL_WIDTH_SCALE_W_ = 0.10f

        //文本大小占总宽的比例
        const val LABEL_TEXT_SIZE_SCALE_W = 0.0285714286f//2f/70

        //线条粗细占总宽的比例
        const val LINE_STROKE_WIDTH = 0.006430868f

        //图占总View宽高的比
        const val GRAPH_WIDTH_SCALE_W = 0.85f

        //图占总View宽高的比
        const val GRAPH_HEIGHT_SCALE_H = 0.9f

        //气泡占总View宽高的比
        const val TOOLTIP_WIDTH_SCALE_W = 0.45659164f

        //气泡占总View宽高的比
        const val TOOLTIP_HEIGHT_SCALE_WIDTH = 0.63380283f

        //气泡圆角占总View高宽的比
        const val TOOLTIP_RADIUS_SCALE_WIDTH = 0.08450704f

        //气泡内间距占总View高宽的比
        const val TOOLTIP_PADDING_TB = 0.025723472f

        const val TOOLTIP_PADDING_LR = 0.051446944f

        val leftLabels = arrayOf("0", "110", "210")
        /**
         * The bottom label sets are chosen by is7HourHrv and is24Model. The 24-hour sets have nine
         * entries with "●" between the six-hour marks, and the 7-hour sets have eight hourly
         * entries. Each entry is drawn at leftLabelSpaceW + xCellHeight * index.
         */
        val time24T = arrayOf("00:00", "03:00", "06:00", "09:00", "12:00", "15:00", "18:00", "21:00", "24:00")
        val time24 = arrayOf("00:00", "●", "06:00", "●", "12:00", "●", "18:00", "●", "24:00")
        val time12 = arrayOf("12:00AM", "●", "06:00AM", "●", "12:00PM", "●", "06:00PM", "●", "12:00AM")
        val time7 = arrayOf("00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00")
        val time7_12 = arrayOf("12:00AM", "01:00AM", "02:00AM", "03:00AM", "04:00AM", "05:00AM", "06:00AM", "07:00AM")
        public var is24Model = false
        var isDrawLabelInfo: Boolean = true
        var is7HourHrv: Boolean = true
        var isHome: Boolean = false


    }


    val chartPaint = Paint()
    val textPaint = Paint()
    val noDataPaint = Paint()
    private var yCellHeight = 0f
    private var xCellHeight = 0f

    var textColor = Color.parseColor("#FFFFFF")
    var dashLineColor = Color.parseColor("#33999999")
    var deepGreyLineColor = Color.parseColor("#D6D8DA")
    var tooltipColor = Color.parseColor("#F2F6FF")
    var bgColor = Color.parseColor("#FF466B")
    var labelSize = 12f
    /**
     * Reset by initCommonViewParameters to 420 for the 7-hour chart or 1440 for the full day.
     * hrvBean2PointF divides hourMinute by it to get the horizontal fraction.
     */
    var totalMinute = 1440//根据是否是7小时类型的动态更改
    var leftLabelTextX = 0f
    var labelMarginEnd = 0f
    var bottomLabelTextY = 0f
    var w = 0
    var h = 0
    /**
     * Starts at 0 and is set in drawCurve from the width of a sample time label. It is only used
     * for home-mode x positions, so drawCurve must run before any point is computed.
     */
    var contentPadding = 0f
    var leftLabelSpaceW = 0f //算上了leftLabelMarginEnd
    var bottomLabelSpaceH = 0f
    var graphW = 0f
    var graphH = 0f
    val linePaint = Paint()
    private var mPath = Path()
    private var dotTextSize = 0f
    /**
     * Only sets colors and the no-data text paint. Sizes come from initCommonViewParameters.
     */
    private fun initData() {
        linePaint.color = textColor
        noDataPaint.apply {
            strokeWidth = 15f
            textSize = BaseUtil.spToPx(HBandApplication.mContext)
            isAntiAlias = true
            color = if (isHome) {
                bgColor
            } else {
                Color.WHITE
            }
        }
    }

    /**
     * Derives all layout values from w and h. Example with w=700 and h=400: labelSize=20,
     * graphW=595, graphH=360, bottomLabelSpaceH=40, leftLabelSpaceW=70, labelMarginEnd≈12.96,
     * leftLabelTextX≈57.04, and yCellHeight=360/230≈1.565.
     */
    private fun initCommonViewParameters() {
        labelSize = w * LABEL_TEXT_SIZE_SCALE_W
        graphW = w * GRAPH_WIDTH_SCALE_W
        graphH = h * GRAPH_HEIGHT_SCALE_H
        bottomLabelSpaceH = h - graphH
        leftLabelSpaceW = w * LEFT_LABEL_WIDTH_SCALE_W_
        labelMarginEnd = 5f / 27 * leftLabelSpaceW
        //leftLableTextX 根据labelMarginEnd确定
        leftLabelTextX = leftLabelSpaceW - labelMarginEnd
        bottomLabelTextY = h - bottomLabelSpaceH / 2
        // The vertical scale runs to 230 although the top label is 210. This leaves headroom above
        // the highest gridline.
        yCellHeight = graphH / 230f
        // There are 8 cells for the nine 24-hour labels and 7 cells for the eight 7-hour labels,
        // so the last label lands at leftLabelSpaceW + graphW. Example: 595/7 = 85 px per hour.
        xCellHeight = graphW / if (!is7HourHrv) {
            //24小时

            8f
        } else {
            7f
        }
        totalMinute = if (is7HourHrv) {
            420
        } else {
            1440
        }
    }

    /**
     * Caches the new size and recomputes every layout value before the next draw; this and
     * setHrvData are the only places that apply changes to is7HourHrv, because only
     * initCommonViewParameters reads it. initData also runs here, so isHome is read for the
     * no-data color at this point.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.w = w
        this.h = h
        initCommonViewParameters()
        initData()
    }

    var data = ArrayList<HRVBean>()
    /**
     * Copies the list, so later changes to the caller's list do not affect the chart. It also sets
     * the size of the "●" labels, recomputes the layout and requests a redraw.
     */
    fun setHrvData(hrvDataList: List<HRVBean>) {
        dotTextSize = DisplayUtils.getSpVlaue(context, 5f)
        data.clear()
        data.addAll(hrvDataList)
        initCommonViewParameters()
        invalidate()
    }

    /**
     * The draw order is gridlines, left labels, bottom labels, outline curve and then the filled
     * area. An empty data list draws only the no-data text and returns.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.isAntiAlias = true
        chartPaint.isAntiAlias = true
        linePaint.also {
            it.isAntiAlias = true
        }
        canvas?.let {
            if (data.isEmpty()) {
                drawNoData(it)
                return@onDraw
            }
            drawLines(it)
            //画纵坐标值
            //画左副label
            drawLeftLabel(it)
            if (isHome) {//画日期坐标
                textPaint.color = if (isDrawLabelInfo) Color.WHITE else bgColor

                if (is7HourHrv) {
                    SportBarView.drawBottomTimeScaleWith7Hour(it, w, h, textPaint, is24Model)
                } else {
                    SportBarView.drawBottomTimeScale(it, w, h, textPaint, is24Model)
                }

            } else {
                //画横坐标label

                if (is7HourHrv) {
                    drawBottomLabelWith7Hour(it)
                } else {
                    drawBottomLabelWith24Hour(it)
                }
            }
            //画曲线
            drawCurve(it)
            drawCurveColor(it)
        }
    }

    /**
     * Maps a sample to canvas coordinates. Example, not home, 7-hour, w=700, h=400: hourMinute=210
     * gives x=210/420*595+70=367.5. mHRV=250 is clamped to 210, so y=400-360*210/230-40≈31.3, the
     * same y as the 210 gridline. A negative mHRV is clamped to 0 and gives y=360, the bottom of
     * the graph.
     */
    private fun hrvBean2PointF(hrvBean: HRVBean): PointF {
        //这里得处理它没有左侧刻度的情况
        var startX = 0f
        if (isHome) {
            // Home mode has no left labels, so points span the full width less contentPadding,
            // with half of that padding kept at each side.
            startX = hrvBean.hourMinute.toFloat() / totalMinute * (w - contentPadding) + contentPadding / 2
        } else {
            startX = hrvBean.hourMinute.toFloat() / totalMinute * graphW + leftLabelSpaceW
        }
        var prop = hrvBean.mHRV.coerceAtMost(210).coerceAtLeast(0).toFloat() / 230//这里也要上下限处理
        val startY = h - graphH * prop - bottomLabelSpaceH
        if (isHome) {
            // Home mode lifts every point 10 px higher.
            return PointF(startX, startY - 10)
        } else {
            return PointF(startX, startY)
        }
    }

    private fun drawCurve(canvas: Canvas) {
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.isAntiAlias = true
        textPaint.textSize = 20f

        // Measures a sample time label at text size 20 to set contentPadding before any point is
        // mapped.
        if (!is24Model) {
            "00:00AM"
        } else {
            "00:00"
        }.let {

            val rect = Rect()
            textPaint.getTextBounds(it, 0, it.length, rect)
            contentPadding = rect.width().toFloat()
        }
        mPath.reset()
        if (data.size > 0) {
            mPath.reset()
            var p1 = data[0]
            var startPoint = hrvBean2PointF(p1)
            mPath.moveTo(startPoint.x, startPoint.y)//画第一个点
            var controlPoint1 = PointF()
            var controlPoint2 = PointF()
            // Each segment is a cubic curve whose two control points share the x midpoint. The
            // first control point keeps the start y and the second keeps the end y, so the curve
            // is flat at every sample and never overshoots between samples. Example: (100,50) to
            // (200,150) uses controls (150,50) and (150,150).
            for (i in 1 until data.size) {
                var point1 = hrvBean2PointF(data[i - 1])
                var point2 = hrvBean2PointF(data[i])
                controlPoint1.x = point1.x + (point2.x - point1.x) / 2
                controlPoint1.y = point1.y
                controlPoint2.x = point1.x + (point2.x - point1.x) / 2
                controlPoint2.y = point2.y
                mPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, point2.x, point2.y)

            }
        }
        chartPaint.apply {
            this.style = Paint.Style.STROKE
            this.isAntiAlias = true
            this.strokeWidth = textSize * 0.28f

            if (!isDrawLabelInfo && isHome) {
                this.color = bgColor
            } else {
                this.color = Color.WHITE
            }

        }
        canvas.drawPath(mPath, chartPaint)
    }

    /**
     * Centers the no-data string horizontally by its measured width and vertically around h/2.
     */
    fun drawNoData(canvas: Canvas) {
        val content = context.getString(R.string.command_nodata)
        val rect = Rect()
        noDataPaint.getTextBounds(content, 0, content.length, rect)
        val contentW = rect.width()
        val contentH = rect.height()
        canvas.drawText(content, ((w - contentW) / 2f), correctTextYCoordinates(h / 2f, noDataPaint), noDataPaint)
    }

    /**
     * Fills the area under the curve. It is drawn only on the full, non-home chart while label
     * info is shown. It recomputes contentPadding exactly as drawCurve does, and reuses mPath
     * after resetting it.
     */
    private fun drawCurveColor(canvas: Canvas) {
        if (data.isNotEmpty()) {
            if (isHome || !isDrawLabelInfo) {
                return
            }
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.isAntiAlias = true
            textPaint.textSize = 20f
            if (!is24Model) {
                "00:00AM"
            } else {
                "00:00"
            }.let {
                val rect = Rect()
                textPaint.getTextBounds(it, 0, it.length, rect)
                contentPadding = rect.width().toFloat()
            }



            mPath.reset()
            // Closing points at zero are added to a copy so the shown data is left unchanged
            val fillData = ArrayList(data)
            // These two HRV-0 beans copy mTime from the last sample and then from the first.
            // close() then joins the final point back to the first sample, so the path becomes a
            // fillable shape.
            fillData.add(HRVBean().also {
                it.mHRV = 0
                it.mTime = data[data.size - 1].mTime
            })
            fillData.add(HRVBean().also {
                it.mHRV = 0
                it.mTime = data[0].getmTime()
            })
            // Uses the same midpoint cubic construction as drawCurve, so the top edge of the fill
            // matches the outline.
            if (fillData.size > 0) {
                var p1 = fillData[0]
                var startPoint = hrvBean2PointF(p1)
                mPath.moveTo(startPoint.x, startPoint.y)//画第一个点
                var controlPoint1 = PointF()
                var controlPoint2 = PointF()
                for (i in 1 until fillData.size) {
                    var point1 = hrvBean2PointF(fillData[i - 1])
                    var point2 = hrvBean2PointF(fillData[i])
                    controlPoint1.x = point1.x + (point2.x - point1.x) / 2
                    controlPoint1.y = point1.y
                    controlPoint2.x = point1.x + (point2.x - point1.x) / 2
                    controlPoint2.y = point2.y
                    mPath.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, point2.x, point2.y)
                }

            }
            chartPaint.apply {
                this.style = Paint.Style.FILL
                this.isAntiAlias = true
                this.strokeWidth = textSize * 0.28f
                // A semi-transparent white fill keeps the gridlines visible beneath it.
                this.color = Color.parseColor("#55FFFFFF")
                if (isHome) {
                    this.color = Color.parseColor("#F2F2F2")
                }
            }
            mPath.close()
            canvas.drawPath(mPath, chartPaint)
        }
    }

    /**
     * Returns the width of the tight text bounds, which can be slightly narrower than
     * Paint.measureText. As a member extension it can only be called inside HrvView.
     */
    fun View.getTextRectWidth(paint: Paint, content: String): Float {
        val rect = Rect()
        paint.getTextBounds(content, 0, content.length, rect)
        return rect.width().toFloat()
    }


    /**
     * Draws the values right-aligned at leftLabelTextX, so they end labelMarginEnd before the
     * graph starts. Each value is vertically centered on its gridline.
     */
    private fun drawLeftLabel(canvas: Canvas) {
        if (!isDrawLabelInfo) {
            return
        }
        textPaint.textAlign = Paint.Align.RIGHT
        textPaint.color = textColor
        textPaint.textSize = labelSize
        canvas.drawText("0", leftLabelTextX, correctTextYCoordinates(getStartYByIndex(0f), textPaint), textPaint)
        canvas.drawText("110", leftLabelTextX, correctTextYCoordinates(getStartYByIndex(110f), textPaint), textPaint)
        canvas.drawText("210", leftLabelTextX, correctTextYCoordinates(getStartYByIndex(210f), textPaint), textPaint)
    }

    /**
     * Labels are drawn at text size 20. Each one is centered on its cell boundary and on the
     * middle of the bottom label band.
     */
    private fun drawBottomLabelWith7Hour(canvas: Canvas) {

        val startY = h - bottomLabelSpaceH / 2

        textPaint.textSize = labelSize * 0.8f

        textPaint.color = if (isDrawLabelInfo) Color.WHITE else bgColor

        var a = 0
        var time = if (!is7HourHrv) {
            if (is24Model) time24 else time12
        } else {
            if (is24Model) time7 else time7_12
        }
        for (index in time) {
            val content = index
            textPaint.textAlign = if (a == 0) {
                Paint.Align.LEFT
            } else if (a == time24.size - 1) {
                Paint.Align.RIGHT
            } else {
                Paint.Align.CENTER
            }
            textPaint.textSize = 20f
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(
                content,
                leftLabelSpaceW + xCellHeight * a,
                correctTextYCoordinates(startY, textPaint),
                textPaint)
            a++
        }
    }

    /**
     * Even indexes hold times and are drawn at size 20. Odd indexes hold "●" separators, drawn at
     * dotTextSize, which is set in setHrvData.
     */
    private fun drawBottomLabelWith24Hour(canvas: Canvas) {

        val startY = h - bottomLabelSpaceH / 2

        textPaint.textSize = labelSize * 0.8f

        textPaint.color = if (isDrawLabelInfo) Color.WHITE else bgColor

        var a = 0

        for (index in if (is24Model) time24 else time12) {
            val content = index
            textPaint.textAlign = if (a == 0) {
                Paint.Align.LEFT
            } else if (a == time24.size - 1) {
                Paint.Align.RIGHT
            } else {
                Paint.Align.CENTER
            }
            textPaint.textSize = if (a % 2 == 0) {
                20f
            } else {
                dotTextSize
            }
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(
                content,
                leftLabelSpaceW + xCellHeight * a,
                correctTextYCoordinates(startY, textPaint),
                textPaint)
            a++
        }
    }

    /**
     * Converts an HRV value to a y position from the top of the view. Example with
     * yCellHeight≈1.565: 0 gives 360, 110 gives about 187.8 and 210 gives about 31.3. These match
     * the y values from hrvBean2PointF outside home mode.
     */
    private fun getStartYByIndex(hrvValue: Float): Float {
        return (230 - hrvValue) * yCellHeight
    }

    private fun drawLines(canvas: Canvas) {
        if (!isDrawLabelInfo) {
            return
        }
        // In home mode the gridlines are still drawn, but with a transparent color.
        linePaint.color = if (isHome) {
            Color.TRANSPARENT
        } else {
            Color.WHITE
        }
        // Each gridline starts where the graph begins and stops half a label-column width short of
        // the right edge.
        canvas.drawLine(leftLabelSpaceW, getStartYByIndex(0f), w - leftLabelSpaceW / 2.0f, getStartYByIndex(0f), linePaint)
        canvas.drawLine(leftLabelSpaceW, getStartYByIndex(110f), w - leftLabelSpaceW / 2.0f, getStartYByIndex(110f), linePaint)
        canvas.drawLine(leftLabelSpaceW, getStartYByIndex(210f), w - leftLabelSpaceW / 2.0f, getStartYByIndex(210f), linePaint)
    }


    /**
     * ascent is negative and descent positive, so subtracting their average turns a desired
     * vertical center into a text baseline. Example: ascent -18, descent 5 and center 100 give a
     * baseline of 106.5.
     */
    private fun correctTextYCoordinates(centerY: Float, mPaint: Paint): Float {
        return centerY - (mPaint.ascent() + mPaint.descent()) / 2
    }
}

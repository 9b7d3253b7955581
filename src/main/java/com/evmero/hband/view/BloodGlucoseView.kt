/*
 * Draws a one-day blood glucose chart on a Canvas, either as a smoothed curve of readings or as
 * coloured risk bands, with grid lines and axis labels. setBloodGlucoseData stores the flags,
 * sorts and copies the readings, merges them into risk blocks when risk mode is on, recomputes the
 * layout and invalidates. onSizeChanged stores the view size and recomputes the same layout, which
 * every draw helper then reads. onDraw draws the grid, the left labels, then the bottom time axis,
 * and finally either the risk bands or the curve. Time is in minutes of a day and is mapped onto
 * x. Values are clamped to 0..16 and mapped onto y.
 */
package com.evmero.hband.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.orhanobut.logger.Logger
import com.evmero.hband.HBandApplication
import com.evmero.hband.R
import com.evmero.hband.activity.history.BloodGlucoseHistoryActivity
import com.evmero.hband.util.DisplayUtils

/**
 * @description 血糖
 */
class BloodGlucoseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : android.view.View(context, attrs, defStyleAttr) {

    /**
     * Shared paints. Each draw helper resets the text size, alignment and colour it needs, because
     * an earlier helper in the same onDraw may have changed them.
     */
    val textPaint = Paint()
    val chartPaint = Paint()
    val linePaint = Paint()

    /**
     * The view size from the last onSizeChanged. Both are 0 before the first layout, so every
     * derived layout value is 0 until then.
     */
    var w: Int = 0
    var h: Int = 0

    //是否有血糖风险
    var isBloodGlucoseRisk = HBandApplication.isDeviceHaveBGRiskAssessment(null)
    /**
     * Runs of consecutive readings that share a level, built by bloodGlucose2RiskBlock and drawn
     * by drawLevelRect.
     */
    private val riskBlockData = ArrayList<BloodGlucoseRiskBlock>()

    //低中高
    val low = resources.getString(R.string.ai_dido_low)
    val medium = resources.getString(R.string.ai_dido_medium)
    val high = resources.getString(R.string.ai_dido_high)

    //低中高血糖等级Y（血糖的高低值）
    private var level1MinY: Float = 0f
    /**
     * Screen y of the lower (MinY) and upper (MaxY) edge of each risk band. Because screen y grows
     * downward, MinY is the larger number.
     */
    private var level1MaxY: Float = 0f

    private var level2MinY: Float = 0f
    private var level2MaxY: Float = 0f

    private var level3MinY: Float = 0f
    private var level3MaxY: Float = 0f


    /**
     * Horizontal padding for the home-screen x mapping. It is only given a value inside drawCurve,
     * so it stays 0 until a curve has been drawn.
     */
    var contentPadding = 0f
    var labelMarginEnd = 0f//label文字和刻度线的距离

    var leftLabelSpaceW = 0f//左边预留的坐标数值空间
    var bottomLabelSpaceH = 0f//下面预留的坐标数值空间

    var graphW = 0f//整体坐标系的width
    var graphH = 0f//整体坐标系的height

    /**
     * Grid spacing. xCellHeight is the horizontal step between bottom labels and yCellHeight is
     * the vertical step between grid lines.
     */
    private var xCellHeight = 0f
    private var yCellHeight = 0f

    var leftLabelTextX = 0f//左边面刻度的x坐标
    var bottomLabelTextY = 0f//底部刻度的y坐标

    var textColor = Color.parseColor("#FFFFFF")

    var dashLineColor = Color.parseColor("#33999999")//虚线颜色
    var deepGreyLineColor = Color.parseColor("#D6D8DA")//深灰更深

    var tooltipColor = Color.parseColor("#F2F6FF")//提示框背景色
    var bgColor = Color.parseColor("#FF466B")//背景颜色

    var level1Color = Color.parseColor("#15EFBC")
    var level2Color = Color.parseColor("#FFF714")
    var level3Color = Color.parseColor("#FFAF26")

    companion object {
        // The layout constants below are fractions of the view width or height, applied in
        // initCommonViewParameters and drawCurve.
        const val LINE_STROKE_WIDTH = 0.006430868f

        const val LABEL_TEXT_SIZE_SCALE_W = 0.028571429f

        const val GRAPH_WIDTH_SCALE_W = 0.83500004f
        const val GRAPH_WIDTH_SCALE_W_FXPG = 0.950f
        const val GRAPH_HEIGHT_SCALE_H = 0.90f

        const val LEFT_LABEL_WIDTH_SCALE_W_ = 0.11f
        const val LEFT_LABEL_WIDTH_SCALE_W_FXPG = 0.033333335f

        //主要用于提示框的尺寸
        const val TOOLTIP_WIDTH_SCALE_W = 0.45659164f
        const val TOOLTIP_PADDING_TB = 0.025723472f
        const val TOOLTIP_PADDING_LR = 0.051446944f
        const val TOOLTIP_RADIUS_SCALE_WIDTH = 0.08450704f
        const val TOOLTIP_HEIGHT_SCALE_WIDTH = 0.63380283f

        //数据范围-单位：分钟
        const val totalMinute = 24f * 60f
        // Each mg label is the mmol label times 18, so one y scale, whose top line stands for 16,
        // serves both units.
        val mmolLabels = arrayOf("0", "2", "4", "6", "8", "10", "12", "14", "16")
        val mgLabels = arrayOf("0", "36", "72", "108", "144", "180", "216", "252", "288")
        // time24 and time12 have nine entries each, one for every bottom grid step. Odd entries
        // are dot markers drawn smaller.
        val time24T = arrayOf("00:00", "03:00", "06:00", "09:00", "12:00", "15:00", "18:00", "21:00", "24:00")
        val time24 = arrayOf("00:00", "●", "06:00", "●", "12:00", "●", "18:00", "●", "24:00")
        val time12 = arrayOf("12:00AM", "●", "06:00AM", "●", "12:00PM", "●", "06:00PM", "●", "12:00AM")


        var highColor: Int = Color.parseColor("#FFAF26")
        var middleColor: Int = Color.parseColor("#FFF714")
        var lowColor: Int = Color.parseColor("#15EFBC")

        // Because this flag lives in the companion object, it is shared by every instance, and
        // setBloodGlucoseData overwrites it on each call.
        var isHome = true
    }

    var labelSize = 12f

    private var dotTextSize = 0f

    private var is24Model = false

    private var isDrawLabelInfo = true
    private var isMmol = false

    private var path = Path()
    var data = ArrayList<BloodGlucoseHistoryActivity.BloodGlucose>()

    fun setBloodGlucoseData(
        bloodGlucoseDataList: ArrayList<BloodGlucoseHistoryActivity.BloodGlucose>,
        isMmol: Boolean,
        isDrawLabelInfo: Boolean = true,
        is24Model: Boolean = true,
        isHome: Boolean = false,
        isBloodGlucoseRisk: Boolean = HBandApplication.isDeviceHaveBGRiskAssessment(null)
    ) {
        // Sets the size used for the odd-index dot markers in drawBottomLabel. That size is 0
        // until this method has run at least once.
        dotTextSize = DisplayUtils.getSpVlaue(context, 5f)
        this.isMmol = isMmol
        this.is24Model = is24Model
        this.isDrawLabelInfo = isDrawLabelInfo
        this.isBloodGlucoseRisk = isBloodGlucoseRisk
        // Written through the companion object, so it also switches the x mapping and bottom axis
        // of any other instance of this view.
        BloodGlucoseView.isHome = isHome
        // Sorts the caller's list in place using the element type's natural order. The risk-block
        // merge below depends on that order to compare neighbouring readings.
        bloodGlucoseDataList.sort()
        data.clear()
        data.addAll(bloodGlucoseDataList)
        // Risk blocks are rebuilt only in risk mode, and otherwise left as they were. onDraw reads
        // them only when the same flag is set.
        if (isBloodGlucoseRisk) {
            bloodGlucose2RiskBlock()
        }
        // Layout is recomputed after the flags are stored, because the left margin depends on
        // isBloodGlucoseRisk.
        initCommonViewParameters()
        this.invalidate()
    }

    /**
     * 血糖数据合并到血糖风险块中
     */
    private fun bloodGlucose2RiskBlock() {
        // With no readings this clears riskBlockData and returns.
        if (data.isNullOrEmpty()) {
            riskBlockData.clear()
            return
        }
        // Each reading either extends the newest block or opens a new one. For example, level 1
        // readings at minutes 0, 5 and 10 and another at minute 25 give two blocks, 0..10 and
        // 25..25.
        riskBlockData.clear()
        data.forEachIndexed { index, bloodGlucose ->
            Logger.t("血糖风险等级-------").e(bloodGlucose.toString())
            if (index == 0) {
                val riskBlock = BloodGlucoseRiskBlock().apply {
                    this.riskLevel = bloodGlucose.level
                    this.risKColor = level2Color(bloodGlucose.level)
                    this.startTime = bloodGlucose.time
                    this.endTime = bloodGlucose.time
                    this.interval = bloodGlucose.interval
                }
                riskBlockData.add(riskBlock)
            } else {
                val riskBlock = riskBlockData[riskBlockData.size - 1]
                // A reading joins the block only if it has the same level and lies within 10
                // minutes of the block's current end. A level change or a larger gap starts a new
                // block.
                if (riskBlock.riskLevel == bloodGlucose.level && (Math.abs(bloodGlucose.time - riskBlock.endTime) <= 10)) {
                    //在上一个区块中
                    riskBlock.endTime = bloodGlucose.time
                } else {
                    val riskBlock2 = BloodGlucoseRiskBlock().apply {
                        this.riskLevel = bloodGlucose.level
                        this.risKColor = level2Color(bloodGlucose.level)
                        this.startTime = bloodGlucose.time
                        this.endTime = bloodGlucose.time
                        this.interval = bloodGlucose.interval
                    }
                    riskBlockData.add(riskBlock2)
                }
            }
        }
        riskBlockData.forEach{
            Logger.t("血糖风险等级").e(it.toString())
        }
    }

    /**
     * Maps risk levels 1, 2 and 3 to the shared low, middle and high colours. Any other level
     * falls back to the low colour.
     */
    private fun level2Color(riskLevel : Int) : Int{
        return when (riskLevel) {
            1 -> {
                lowColor
            }
            2 -> {
                middleColor
            }
            3 -> {
                highColor
            }
            else -> {
                lowColor
            }
        }
    }

    /**
     * Called by the framework when the size changes. It recomputes all geometry from the new size,
     * so drawing uses fresh values.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.w = w
        this.h = h

        initCommonViewParameters()
        initData()
    }

    private fun initData() {
        linePaint.color = textColor
    }

    private fun initCommonViewParameters() {
        //估算字体的大小
        labelSize = w * LABEL_TEXT_SIZE_SCALE_W
        graphW = w * GRAPH_WIDTH_SCALE_W
        graphH = h * GRAPH_HEIGHT_SCALE_H

        bottomLabelSpaceH = h - graphH

        // Layout reads isBloodGlucoseRisk here. The left margin follows the flag in effect at the
        // last size change or setBloodGlucoseData call.
        leftLabelSpaceW = if (isBloodGlucoseRisk) w * LEFT_LABEL_WIDTH_SCALE_W_FXPG else w * LEFT_LABEL_WIDTH_SCALE_W_
        // Without risk mode and with w = 1000, leftLabelSpaceW = 110, labelMarginEnd ≈ 20.4 and
        // leftLabelTextX ≈ 89.6, so the right-aligned labels end just left of the axis.
        labelMarginEnd = leftLabelSpaceW * 0.18518518f
        leftLabelTextX = leftLabelSpaceW - labelMarginEnd
        bottomLabelTextY = h - bottomLabelSpaceH / 2

        //横纵间距
        yCellHeight = graphH / 8.3f
        xCellHeight = graphW / 8f


        // The bands cover index ranges 3..7, 7..11 and 11..15 on the getStartYByIndex scale. With
        // yCellHeight = 45, band 1 runs from y 306 up to y 216.
        level1MinY = getStartYByIndex(3f)
        level1MaxY = getStartYByIndex(7f)

        level2MinY = getStartYByIndex(7f)
        level2MaxY = getStartYByIndex(11f)

        level3MinY = getStartYByIndex(11f)
        level3MaxY = getStartYByIndex(15f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.isAntiAlias = true
        chartPaint.isAntiAlias = true
        linePaint.isAntiAlias = true

        // Draw order matters. Grid and labels go first, so the bands or the curve paint over them.
        canvas?.let {
            drawLines(it)
            drawLeftLabel(it)
            // The home layout hands the time axis to SportBarView.drawBottomTimeScale. Otherwise
            // this class draws its own nine labels.
            if (isHome) {
                textPaint.color = if (isDrawLabelInfo) Color.WHITE else bgColor
                SportBarView.drawBottomTimeScale(it, w, h, textPaint, is24Model)
            } else {
                drawBottomLabel(it)
            }

            // Risk mode draws only the coloured bands and never the curve, so contentPadding is
            // not updated in this mode.
            if (isBloodGlucoseRisk) {
                drawLevelRect(it)
            } else {
                drawCurve(it)
            }
        }
    }

    /**
     * x is the fraction of the day times the available width, plus an offset. Outside the home
     * layout, minute 720 with graphW 835 and margin 110 gives 527.5.
     */
    private fun bloodGlucose2PointF(bloodGlucose: BloodGlucoseHistoryActivity.BloodGlucose): PointF {
        val x = if (isHome) {
            //（当前时间 / 总时间） * (总宽度 - 时间长度) + 两侧各一半
            (bloodGlucose.time / totalMinute) * (w - contentPadding) + contentPadding / 2
        } else {
            (bloodGlucose.time / totalMinute) * graphW + leftLabelSpaceW
        }
        // Values are clamped to 0..16, so readings above 16 sit on the top grid line and negative
        // readings sit on the bottom one.
        val value = bloodGlucose.value.coerceAtMost(16f).coerceAtLeast(0f)
        // The usable height is graphH minus the top offset of 0.3 cells. With yCellHeight = 45,
        // this is 360, so a value of 8 rises 180 px.
        val offsetY = (value / 16f) * (graphH - yCellHeight * 0.3f)
        // Continuing the example, y = 415 - 180 - 41.5 = 193.5. A value of 16 gives 13.5, which is
        // exactly the top grid line.
        val y = h - offsetY - bottomLabelSpaceH
        val bloodPoint = PointF(x, y)
        return bloodPoint
    }

    /**
     * Uses the same x mapping as bloodGlucose2PointF, for minute values that have no reading
     * attached.
     */
    private fun time2WithPosition(time: Int): Float {
        return if (isHome) {
            //（当前时间 / 总时间） * (总宽度 - 时间长度) + 两侧各一半
            (time / totalMinute) * (w - contentPadding) + contentPadding / 2
        } else {
            (time / totalMinute) * graphW + leftLabelSpaceW
        }
    }

    private fun drawLevelRect(canvas: Canvas) {
        riskBlockData.forEach {
            drawBloodGlucoseRiskBlock(it, canvas)
        }
    }

    private fun drawBloodGlucoseRiskBlock(bloodGlucoseRiskBlock: BloodGlucoseRiskBlock, canvas: Canvas) {
        val riskLevel = bloodGlucoseRiskBlock.riskLevel
        val startTime = bloodGlucoseRiskBlock.startTime
        // The block is widened by one interval so that a single-reading block still has width. A
        // block at minute 25 with interval 5 spans minutes 25..30.
        val endTime = bloodGlucoseRiskBlock.endTime + bloodGlucoseRiskBlock.interval
        val startPoint = time2WithPosition(startTime)
        val endPoint = time2WithPosition(endTime)
        var level = 0f
        var levelTop = 0f
        var color = -1
        // Any level other than 1 to 3 leaves both edges at 0, so the rectangle has no height.
        when (riskLevel) {
            1 -> {
                level = level1MinY
                levelTop = level1MaxY
                color = level1Color
            }
            2 -> {
                level = level2MinY
                levelTop = level2MaxY
                color = level2Color
            }
            3 -> {
                level = level3MinY
                levelTop = level3MaxY
                color = level3Color
            }
        }

        chartPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            // Uses chartPaint's own textSize, which this class never sets, so the width follows
            // that Paint's default. It has no effect on a FILL style.
            strokeWidth = 0.5f * textSize
            this.color = color
        }
        // The left and right edges come from the block times, and the vertical edges come from the
        // fixed band for the level.
        val rect = RectF(startPoint, level, endPoint, levelTop)
        canvas.drawRect(rect, chartPaint)
    }

    private fun drawSignColorRect(bloodGlucose: BloodGlucoseHistoryActivity.BloodGlucose, canvas: Canvas) {
        val riskLevel = bloodGlucose.level
        val startTime = bloodGlucose.time
        val endTime = bloodGlucose.interval + bloodGlucose.time
        val startPoint = time2WithPosition(startTime)
        val endPoint = time2WithPosition(endTime) * 1.1f

        var level = 0f
        var levelTop = 0f
        var color = -1
        when (riskLevel) {
            1 -> {
                level = level1MinY
                levelTop = level1MaxY
                color = level1Color
            }
            2 -> {
                level = level2MinY
                levelTop = level2MaxY
                color = level2Color
            }
            3 -> {
                level = level3MinY
                levelTop = level3MaxY
                color = level3Color
            }
        }

        chartPaint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            strokeWidth = 0.5f * textSize
            this.color = color
        }
        val rect = RectF(startPoint, level, endPoint, levelTop)
        canvas.drawRect(rect, chartPaint)
    }

    /**
     * The 20 px text size set here also determines contentPadding, which the home-layout x mapping
     * uses.
     */
    private fun drawCurve(canvas: Canvas) {
        textPaint.apply {
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
            textSize = 20f
        }

        val text = if (is24Model) "00:00" else "00:00AM"
        val rect = Rect()
        textPaint.getTextBounds(text, 0, text.length, rect)
        // contentPadding becomes the pixel width of the longest first time label. Half of it is
        // kept free on each side of the home-layout curve.
        contentPadding = rect.width().toFloat()

        path.reset()
        if (data.size > 0) {
            path.reset()

            // The path starts at the first sorted reading. With a single reading, only moveTo runs
            // and nothing visible is stroked.
            val startP = bloodGlucose2PointF(data.get(0))
            path.moveTo(startP.x, startP.y)

            val c1 = PointF()
            val c2 = PointF()

            data.size.let {
                for (i in 1 until it) {
                    val lastP = bloodGlucose2PointF(data.get(i - 1))
                    val curP = bloodGlucose2PointF(data.get(i))

                    // Both control points sit at the horizontal midpoint, one at the previous y
                    // and one at the current y. This keeps each segment's y between its two end
                    // values, so the curve never overshoots a reading.
                    c1.x = ((curP.x - lastP.x) / 2) + lastP.x
                    c1.y = lastP.y
                    c2.x = ((curP.x - lastP.x) / 2) + lastP.x
                    c2.y = curP.y
                    path.cubicTo(
                        c1.x, c1.y,
                        c2.x, c2.y,
                        curP.x, curP.y
                    )
                }
            }
            // The curve is white when labels are shown and uses bgColor otherwise, matching the
            // bottom label colour.
            chartPaint.apply {
                style = Paint.Style.STROKE
                isAntiAlias = true
                strokeWidth = 0.5f * textSize
                color = if (isDrawLabelInfo) Color.WHITE else bgColor
            }
            canvas.drawPath(path, chartPaint)
        }
    }


    private fun drawBloodGlucoseBlock(canvas: Canvas) {
        val size = data.size
        if (size == 0) {
            return
        }
    }


    /**
     * Measures the tight glyph bounds of content, not its advance width.
     */
    fun View.getTextRectWidth(paint: Paint, content: String): Float {
        val rect = Rect()
        paint.getTextBounds(content, 0, content.length, rect)
        return rect.width().toFloat()
    }

    /**
     * Draws one right-aligned label at a position on the getStartYByIndex scale, shrinking it to
     * fit the left margin.
     */
    fun drawLabel(canvas: Canvas, centerYValue: Float, name: String) {
        textPaint.apply {
            textAlign = Paint.Align.RIGHT
            color = textColor
            textSize = labelSize
        }
        val nameTextWidth = getTextRectWidth(textPaint, name)
        //左刻度可用宽度
        val leftAdjustScale = leftLabelTextX
        // If the text is wider than leftLabelTextX, the size shrinks to 90% of the fitting ratio.
        // A 120 px label in 89.6 px gets scale ≈ 0.672.
        val scale = if (nameTextWidth > leftAdjustScale) {
            (leftAdjustScale / nameTextWidth) * 0.9f
        } else {
            1f
        }
        textPaint.apply {
            textAlign = Paint.Align.RIGHT
            color = textColor
            textSize = labelSize * scale
        }
        canvas.drawText(
            name, leftLabelTextX, correctTextYCoordinates(getStartYByIndex(centerYValue), textPaint), textPaint
        )
    }

    /**
     * Draws nothing when labels are hidden. It sets up the paint before the risk check, so that
     * paint state stays in place even in risk mode.
     */
    private fun drawLeftLabel(canvas: Canvas) {
        if (!isDrawLabelInfo) {
            return
        }
        textPaint.apply {
            textAlign = Paint.Align.RIGHT
            color = textColor
            textSize = labelSize
        }
        if (isBloodGlucoseRisk) {
            return
        }
        if (isMmol) {
            for ((index, item) in mmolLabels.withIndex()) {
                // The labels are taken in reverse, so the largest value lands on the top grid line
                // (index 0) and "0" lands on the bottom line.
                val text = mmolLabels[mmolLabels.size - 1 - index]
                canvas.drawText(text, leftLabelTextX, correctTextYCoordinates(index * yCellHeight + yCellHeight * 0.3f, textPaint), textPaint)
            }
        } else {
            for ((index, item) in mgLabels.withIndex()) {
                val text = mgLabels[mgLabels.size - 1 - index]
                canvas.drawText(text, leftLabelTextX, correctTextYCoordinates(index * yCellHeight + yCellHeight * 0.3f, textPaint), textPaint)
            }
        }
    }

    /**
     * The nine labels are spaced one xCellHeight apart from the axis. With margin 110 and graphW
     * 835, they run from x 110 to x 945.
     */
    private fun drawBottomLabel(canvas: Canvas) {
        val pointY = h - bottomLabelSpaceH / 2
        textPaint.apply {
            textSize = labelSize * 0.8f
            color = if (isDrawLabelInfo) Color.WHITE else bgColor
        }
        val item = if (is24Model) time24 else time12
        item.forEachIndexed { index, text ->
            textPaint.textAlign = when (index) {
                0 -> Paint.Align.LEFT
                time24.size - 1 -> Paint.Align.RIGHT
                else -> Paint.Align.CENTER
            }
            // Even entries are times drawn at 20 px. Odd entries are dot markers at dotTextSize.
            textPaint.textSize = if (index % 2 == 0) 20f else dotTextSize

            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(text, leftLabelSpaceW + xCellHeight * index, correctTextYCoordinates(pointY, textPaint), textPaint)
        }
    }

    /**
     * The scale runs from 0 at the bottom to 16 at the top in half-cell steps. Index 0 gives 8
     * cells plus 0.3, which is the bottom grid line, and index 16 gives the top line.
     */
    private fun getStartYByIndex(index: Float): Float {
        val centerOffsetY = yCellHeight * 0.3f
        return (16f - index) * (yCellHeight / 2) + centerOffsetY
    }


    /**
     * Draws the vertical axis from the top of the view down to the graph bottom. Horizontal lines
     * end half a margin before the right edge.
     */
    private fun drawLines(canvas: Canvas) {
        if (!isDrawLabelInfo) {
            return
        }
        canvas.drawLine(leftLabelSpaceW, 0f, leftLabelSpaceW, h - bottomLabelSpaceH, linePaint)

        // Risk mode draws only four lines, at indexes 0, 4, 8 and 12. With yCellHeight = 45, they
        // fall at y 373.5, 283.5, 193.5 and 103.5.
        if (isBloodGlucoseRisk) {
            canvas.drawLine(leftLabelSpaceW, getStartYByIndex(0f), w - leftLabelSpaceW / 2, getStartYByIndex(0f), linePaint)
            canvas.drawLine(leftLabelSpaceW, getStartYByIndex(4f), w - leftLabelSpaceW / 2, getStartYByIndex(4f), linePaint)
            canvas.drawLine(leftLabelSpaceW, getStartYByIndex(8f), w - leftLabelSpaceW / 2, getStartYByIndex(8f), linePaint)
            canvas.drawLine(leftLabelSpaceW, getStartYByIndex(12f), w - leftLabelSpaceW / 2, getStartYByIndex(12f), linePaint)
        } else {
            (0..8).forEach { i ->
                canvas.drawLine(
                    leftLabelSpaceW, i * yCellHeight + yCellHeight * 0.30f, w - leftLabelSpaceW / 2, i * yCellHeight + yCellHeight * 0.30f, linePaint
                )
            }
        }

    }

    /**
     * 获取文字垂直居中时y坐标
     * @param centerY 文字框的中间y坐标
     * @param mPaint 画笔
     */
    private fun correctTextYCoordinates(centerY: Float, mPaint: Paint): Float {
        // ascent is negative and descent is positive, so this is the glyph centre relative to the
        // baseline. With ascent -28 and descent 7, the baseline ends up 10.5 px below centerY.
        val xScaleOffset = (mPaint.ascent() + mPaint.descent()) / 2
        return centerY - xScaleOffset
    }

    /**
     * One band of the risk chart. Times are minutes of the day, and interval is added to endTime
     * when the band is drawn.
     */
    class BloodGlucoseRiskBlock {
        var riskLevel = 1
        /**
         * startTime and endTime hold the first and last reading times merged into this block.
         */
        var startTime = 0
        var endTime = 0
        var interval = 5//血糖的间隔时间
        var risKColor = lowColor//颜色

        /**
         * Formats minutes as hours and minutes, so 605 prints as 10:05.
         */
        override fun toString(): String {
            return "血糖风险等级块(riskLevel=$riskLevel, startTime=${String.format("%02d:%02d", startTime / 60, startTime % 60)}, " +
                "endTime=${String.format("%02d:%02d", endTime / 60, endTime % 60)}, interval=$interval, risKColor=$risKColor)"
        }
    }
}

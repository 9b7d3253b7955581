/*
 * Draws a day-long chart of either uric acid or four blood-lipid series as smooth curves, over a
 * grid with value labels on the left and time labels along the bottom. Callers pass a list of
 * BloodCompositionBean to setBloodCompositionData. It refills the BloodCompositionDrawManager
 * series and the label list on the UI thread, then invalidates. onSizeChanged derives every layout
 * size from the view's width and height, and onDraw uses those sizes to paint grid, labels and
 * curves in that order. Each sample becomes a pixel through bloodComposition2PointF: its time as a
 * fraction of 1440 gives x, and its value as a fraction of the series maximum gives y.
 */
package com.evmero.hband.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View

import com.orhanobut.logger.Logger
import com.evmero.hband.modle.BloodCompositionBean
import com.evmero.hband.util.thread.HBThreadPools

class BloodCompositionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

//region params
    var w = 0
    var h = 0
    val chartPaint = Paint()
    val textPaint = Paint()
    val linePaint = Paint()

    var textColor = Color.parseColor("#FFFFFF")
    var dashLineColor = Color.parseColor("#33999999")
    var deepGreyLineColor = Color.parseColor("#D6D8DA")
    var tooltipColor = Color.parseColor("#F2F6FF")
    var bgColor = Color.parseColor("#FF466B")

    var labelSize = 12f

    var graphW = 0f
    var graphH = 0f
    var leftLabelSpaceW = 0f
    var bottomLabelSpaceH = 0f
    var labelMarginEnd = 0f
    var leftLabelTextX = 0f
    var bottomLabelTextY = 0f

    /**
     * yCellHeight is the vertical step shared by the left labels and the horizontal grid lines;
     * xCellHeight is the horizontal step between bottom time labels.
     */
    private var xCellHeight = 0f
    private var yCellHeight = 0f

    /**
     * Home mode uses a full-width graph, the time scale drawn by SportBarView, a fixed 55 px
     * bottom offset, and curves placed from contentPadding instead of leftLabelSpaceW.
     */
    private var isHome = false
    private var isDrawLabelInfo = true
    private var is24Model = false
    /**
     * Set only while drawing in home mode, and read by bloodComposition2PointF later in the same
     * onDraw, because the time scale is drawn before the curves.
     */
    var contentPadding = 0

    private var pathUA = Path()
    private var pathTCHO = Path()
    private var pathTAG = Path()
    private var pathHDL = Path()
    private var pathLDL = Path()

    /**
     * The five series live here; they are cleared and refilled on every setBloodCompositionData
     * call, so old and new samples never mix.
     */
    private var bcManager = BloodCompositionDrawManager()

    private val leftLabels = mutableListOf<String>()

    /**
     * Both unit flags take the same isMgdL value. isBloodFats chooses between the four lipid
     * curves with lipid labels and the single uric acid curve with uric acid labels.
     */
    fun setBloodCompositionData(
        bloodGlucoseDataList: List<BloodCompositionBean>, isMgdL: Boolean,
        isBloodFats: Boolean = true,
        is24Model: Boolean = true,
        isDrawLabelInfo: Boolean = true,
        isHome: Boolean = true
    ) {
        // isHome is stored at once, outside the posted block. graphW reads it only in
        // initCommonViewParameters, so a mode change affects the graph width only after the next
        // size change.
        this.isHome = isHome
        // The pool thread posts the rebuild and the redraw back to the UI thread, so onDraw never
        // sees the lists while they change.
        HBThreadPools.getInstance().execute { post {
            // Clearing first makes each call replace the data rather than append to it.
            bcManager.clear()
            /**
             * 尿酸单位
             */
            bcManager.uricAcidUnitIsMgdL = isMgdL
            /**
             * 血脂单位
             */
            bcManager.bloodFatsUnitIsMgdL = isMgdL
            /**
             * 是否需要画血脂
             */
            bcManager.drawBloodFats = isBloodFats
            // Each bean adds one point, with the same time, to all five series, so the series stay
            // equal in length even when only some are drawn.
            for (data in bloodGlucoseDataList) {
                val time = data.time.getHMValue()
                bcManager.uricAcidData.data.add(CurveData(data.uricAcid, time))
                bcManager.tAGData.data.add(CurveData(data.tAG, time))
                bcManager.tCHOData.data.add(CurveData(data.tCHO, time))
                bcManager.hDLData.data.add(CurveData(data.hDL, time))
                bcManager.lDLData.data.add(CurveData(data.lDL, time))
            }
            this.is24Model = is24Model
            this.isDrawLabelInfo = isDrawLabelInfo
            // lefLabel lives in the companion object and is shared by every instance; each view
            // keeps its own copy in leftLabels for drawing.
            lefLabel.clear()
            if (isBloodFats) {
                lefLabel.addAll(if (isMgdL) bloodFatsLabels_mg_dL else bloodFatsLabels_mmol_L)
            } else {
                lefLabel.addAll(if (isMgdL) uricAcidLabels_mg_dL else uricAcidLabels_umol_L)
            }
            // Copying from the shared list means a later refill of lefLabel by another instance
            // does not change what this view draws.
            leftLabels.clear()
            leftLabels.addAll(lefLabel)
            for (aster in lefLabel) {
                Logger.t("BCB").e("--- 是否是画血脂：${bcManager.drawBloodFats}" + "----单位是否是mg/dL:$isMgdL-------" + aster)
            }
            // invalidate is called inside the posted block, after every list is filled, so the
            // next onDraw sees a complete data set.
            invalidate()
        } }

    }

    /**
     * Layout values depend only on the size, so they are recomputed here; before the first layout
     * they all stay zero.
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

    /**
     * For a 1000 x 500 view outside home mode: labelSize ≈ 28.6, graphW = 850, graphH = 450,
     * bottomLabelSpaceH = 50, leftLabelSpaceW = 100, labelMarginEnd ≈ 18.5, leftLabelTextX ≈ 81.5,
     * yCellHeight = 450 / 5 = 90 and xCellHeight = 850 / 8 = 106.25.
     */
    private fun initCommonViewParameters() {
        labelSize = w * LABEL_TEXT_SIZE_SCALE_W
        graphW = w * if (isHome) 1f else GRAPH_WIDTH_SCALE_W
        graphH = h * GRAPH_HEIGHT_SCALE_H
        bottomLabelSpaceH = h - graphH
        leftLabelSpaceW = w * LEFT_LABEL_WIDTH_SCALE_W

        labelMarginEnd = leftLabelSpaceW * (5f / 27f)
        leftLabelTextX = leftLabelSpaceW - labelMarginEnd
        bottomLabelTextY = h - bottomLabelSpaceH / 2

        // The five uric acid labels set the row count, which also matches the five-entry lipid
        // label arrays; dividing by 8 gives eight gaps for the nine time labels.
        yCellHeight = graphH / (uricAcidLabels_umol_L.size * 1.0f)
        xCellHeight = graphW / 8.0f
    }

    /**
     * Grid and labels are drawn first, so the curves sit on top. In home mode the time scale must
     * come before drawCurve, because it sets the contentPadding used to place points.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textPaint.isAntiAlias = true
        chartPaint.isAntiAlias = true
        linePaint.isAntiAlias = true
        if (canvas != null) {
            drawLines(canvas)
            drawLeftLabel(canvas)
            if (isHome) {
                textPaint.textSize = labelSize * 0.8f
                textPaint.color = if (isDrawLabelInfo) Color.WHITE else bgColor
                contentPadding = SportBarView.drawBottomTimeScale(
                    canvas,
                    w,
                    h,
                    textPaint,
                    is24Model = is24Model
                )
            } else {
                drawBottomLabel(canvas)
            }
            drawCurve(canvas)
        }
    }

    /**
     * For time 720 in a 1000-wide view outside home mode, xPer = 0.5, so x = 100 + 0.5 * 850 =
     * 525. In home mode the span is w - contentPadding, starting at contentPadding / 2.
     */
    private fun bloodComposition2PointF(
        curveChartData: CurveChartData, data: CurveData
    ): PointF {

        val xPer = data.time.toFloat() / totalMinute
        val xOldPeerW: Float = if (isHome) {
            (w - contentPadding).toFloat()
        } else graphW
        val xNewPeerW = xPer * xOldPeerW
        val xNewStartOffset: Float = if (isHome) (contentPadding / 2).toFloat() else leftLabelSpaceW
        val viewX = xNewStartOffset + xNewPeerW

        val yNewPeerH: Float
        // The series with type 1 (tAGData) in mg/dL is scaled by 88.545 / 966.74994 with no
        // clamping; every other case goes through the clamped branch below.
        if (curveChartData.type == 1 && bcManager.bloodFatsUnitIsMgdL) {
            val currMax = 88.545f
            val data = data.value
            val yPer = data * currMax / 966.74994f
            val yOldPerH = 1.0f
            yNewPeerH = graphH * yPer * yOldPerH
        } else {
            // The value is clamped into [min, max] and divided by max. Uric acid at 1200 gives
            // 1.0, and at 50 gives 90 / 1000 = 0.09, so a point stays within the top of the graph
            // and never drops below min / max of its height.
            val currMax = data.value.coerceAtMost(curveChartData.max)
            val yPre = currMax.coerceAtLeast(curveChartData.min) / curveChartData.max
            val yOldPerH = 1.0f
            yNewPeerH = graphH * yPre * yOldPerH
        }

        // Screen y grows downward, so the height is subtracted from h and then lifted above the
        // bottom band. With h = 500, graphH = 450 and fraction 0.5, y = 500 - 225 - 50 = 225.
        val viewY = h - yNewPeerH - if (isHome) 55f else bottomLabelSpaceH // 此刻需要再加bottomLabelSpaceH

        Logger.t("").e(
            "Max = ${curveChartData.max} =======> data = ${data.value} ==> ${when (curveChartData.type) {
                0 -> "尿酸"
                1 -> "总胆固醇"
                2 -> "甘油三酯"
                3 -> "高密度脂蛋白"
                4 -> "低密度脂蛋白"
                else -> "未知"
            }} 单位:${if (bcManager.bloodFatsUnitIsMgdL) "mg/dl" else "mmol/L"}"
        )
        return PointF(viewX, viewY)
    }

    /**
     * Only one group is drawn per call: the four lipid curves when drawBloodFats is set, otherwise
     * the uric acid curve. The paths of the other group are reset.
     */
    private fun drawCurve(canvas: Canvas) {
        if (bcManager.drawBloodFats) {
            pathUA.reset()
            drawCurve(canvas, bcManager.tCHOData, pathTCHO)
            drawCurve(canvas, bcManager.tAGData, pathTAG)
            drawCurve(canvas, bcManager.hDLData, pathHDL)
            drawCurve(canvas, bcManager.lDLData, pathLDL)
        } else {
            //不画血脂
            pathTCHO.reset()
            pathTAG.reset()
            pathHDL.reset()
            pathLDL.reset()
            drawCurve(canvas, bcManager.uricAcidData, pathUA)
        }
    }

    /**
     * With fewer than two points nothing is drawn. Each segment is a cubic Bézier whose two
     * control points sit at the horizontal midpoint, at the start and end heights, so the curve
     * leaves and enters every sample horizontally. For example, points (100, 300) and (200, 200)
     * give controls (150, 300) and (150, 200).
     */
    private fun drawCurve(
        canvas: Canvas, curveData: CurveChartData, path: Path
    ) {
        path.reset()
        if (curveData.data.size > 1) {
            val startData = curveData.data[0]
            val startPoint = bloodComposition2PointF(
                curveData,
                startData
            )
            path.moveTo(startPoint.x, startPoint.y)
            val controlPoint1 = PointF()
            val controlPoint2 = PointF()
            for (index in 1 until curveData.data.size) {
                val data0 = curveData.data[index - 1]
                val data1 = curveData.data[index]
                val point0 = bloodComposition2PointF(
                    curveData,
                    data0
                )
                val point1 = bloodComposition2PointF(
                    curveData,
                    data1
                )
                //参考贝塞尔函数曲线 利用上个点和下个点拿到控制点
                val controlX = (point1.x - point0.x) / 2 + point0.x

                controlPoint1.set(controlX, point0.y)
                controlPoint2.set(controlX, point1.y)
                path.cubicTo(
                    controlPoint1.x,
                    controlPoint1.y,
                    controlPoint2.x,
                    controlPoint2.y,
                    point1.x,
                    point1.y
                )
            }
            chartPaint.apply {
                style = Paint.Style.STROKE
                isAntiAlias = true
                // The stroke width comes from chartPaint.textSize, which this class never sets.
                strokeWidth = textSize * 0.3f
                color = curveData.color
            }
            canvas.drawPath(path, chartPaint)
        }
    }

    /**
     * Labels are drawn in reverse, so the last and largest value sits on the top row at y =
     * yCellHeight and "0" sits at y = 5 * yCellHeight, which equals graphH. The text is
     * right-aligned at leftLabelTextX, just left of the axis.
     */
    private fun drawLeftLabel(canvas: Canvas) {
        if (!isDrawLabelInfo) return
        textPaint.textAlign = Paint.Align.RIGHT
        textPaint.color = textColor
        textPaint.textSize = labelSize
        leftLabels.forEachIndexed { index, aster ->
            canvas.drawText(
                leftLabels.get(leftLabels.size - 1 - index),
                leftLabelTextX,
                correctTextYCoordinates(yCellHeight + index * yCellHeight, textPaint),
                textPaint
            )
        }
    }

    /**
     * The nine time entries are spaced xCellHeight apart, starting at leftLabelTextX and centred
     * vertically in the bottom band. In 12-hour mode the odd-index dot markers use a smaller text
     * size.
     */
    private fun drawBottomLabel(canvas: Canvas) {
        val textY = h - bottomLabelSpaceH / 2
        textPaint.textSize = labelSize * 0.8f
        textPaint.color = if (isDrawLabelInfo) Color.WHITE else bgColor
        for ((index, time) in (if (is24Model) time24 else time12).withIndex()) {
            textPaint.textAlign = when (index) {
                0 -> {
                    Paint.Align.LEFT
                }
                time24.size - 1 -> {
                    Paint.Align.RIGHT
                }
                else -> {
                    Paint.Align.CENTER
                }
            }
            textPaint.textSize =
                when {
                    index % 2 != 0 && !is24Model -> {
                        labelSize * 0.5f
                    }
                    else -> {
                        labelSize * 0.8f
                    }
                }
            textPaint.textAlign = Paint.Align.CENTER
            canvas.drawText(
                time, leftLabelTextX + xCellHeight * index, correctTextYCoordinates(textY, textPaint), textPaint
            )
        }
    }

    /**
     * One vertical axis runs at leftLabelSpaceW from the top down to graphH. Horizontal lines are
     * drawn at multiples of yCellHeight, matching the left label rows, each ending half a label
     * width from the right edge. Nothing is drawn when label info is hidden.
     */
    private fun drawLines(canvas: Canvas) {
        if (!isDrawLabelInfo) return
        //纵向线 从顶部画到label的上方
        canvas.drawLine(leftLabelSpaceW, 0f, leftLabelSpaceW, h - bottomLabelSpaceH, linePaint)
        //横向线
        for (i in 0..5) {
            canvas.drawLine(
                leftLabelSpaceW, i * yCellHeight + yCellHeight, w - leftLabelSpaceW / 2, i * yCellHeight + yCellHeight,
                linePaint
            )
        }
    }

    /**
     * ascent is negative and descent positive, so subtracting their average from centerY gives the
     * baseline that centres the glyphs on centerY.
     */
    private fun correctTextYCoordinates(centerY: Float, mPaint: Paint): Float {
        return centerY - (mPaint.ascent() + mPaint.descent()) / 2
    }

    /**
     * Holds one CurveChartData per series with its type, colour and value range; clear empties
     * only the sample lists and keeps those settings.
     */
    class BloodCompositionDrawManager {
        /**
         * 是否画血脂
         */
        var drawBloodFats: Boolean = false

        /**
         * 尿酸的单位是否问 mg_dl
         */
        var uricAcidUnitIsMgdL: Boolean = false

        /**
         * 血脂的单位是否问 mg_dl
         */
        var bloodFatsUnitIsMgdL: Boolean = false

        /**
         * 尿酸
         */
        var uricAcidData = CurveChartData(
            type = 0, color = colorUricAcid, max = 1000.0f, min = 90f
        )

        /**
         * 甘油三酯
         */
        var tAGData = CurveChartData(
            type = 1, color = colorTAG, max = 25f, min = 0.01f
        )

        /**
         * 总胆固醇
         */
        var tCHOData = CurveChartData(
            type = 2, color = colorTCHO, max = 25f, min = 0.01f
        )

        /**
         * 高密度脂蛋白
         */
        var hDLData = CurveChartData(
            type = 3, color = colorHDL, max = 25f, min = 0.01f
        )

        /**
         * 低密度脂蛋白
         */
        var lDLData = CurveChartData(
            type = 4, color = colorLDL, max = 25f, min = 0.01f
        )

        companion object {
            val colorUricAcid = Color.parseColor("#FFFFFF")
            val colorTCHO = Color.parseColor("#FBFF39")
            val colorTAG = Color.parseColor("#29B2FF")
            val colorHDL = Color.parseColor("#16F1A7")
            val colorLDL = Color.parseColor("#BF19E9")
        }

        fun clear() {
            uricAcidData.data.clear()
            tAGData.data.clear()
            tCHOData.data.clear()
            hDLData.data.clear()
            lDLData.data.clear()
        }
    }

    /**
     * 折线图的数据
     * type: 当前曲线的类型，尿酸0，甘油三酯1，总胆固醇2，高密度脂蛋白3，低密度脂蛋白4
     * color: 当前曲线的颜色
     */
    data class CurveChartData(
        var type: Int, var color: Int, var max: Float, val min: Float, var data: MutableList<CurveData> = mutableListOf()
    )

    /**
     * time is the value returned by getHMValue, placed on the x axis as a fraction of totalMinute.
     */
    data class CurveData(var value: Float = 0f, var time: Int = 0)

    companion object {
        /**
         * One day; a time equal to this maps to the right end of the x axis.
         */
        const val totalMinute = 1440f

        const val LABEL_TEXT_SIZE_SCALE_W = 0.028571429f

        const val LEFT_LABEL_WIDTH_SCALE_W = 0.1f

        const val GRAPH_WIDTH_SCALE_W = 0.85f

        const val GRAPH_HEIGHT_SCALE_H = 0.9f

        const val TOOLTIP_WIDTH_SCALE_W = 0.45659164f

        const val TOOLTIP_HEIGHT_SCALE_WIDTH = 0.63380283f

        const val TOOLTIP_RADIUS_SCALE_WIDTH = 0.08450704f

        const val TOOLTIP_PADDING_TB = 0.025723472f

        const val TOOLTIP_PADDING_LR = 0.051446944f

        const val LINE_STROKE_WIDTH = 0.006430868f

        /**
         * 尿酸 0-800
         */
        val uricAcidLabels_umol_L = arrayOf("0", "200", "400", "600", "800")

        val uricAcidLabels_mg_dL = arrayOf("0", "3.36", "6.72", "10.08", "13.44")

        val bloodFatsLabels_mmol_L = arrayOf("0", "5", "10", "15", "20")

        val bloodFatsLabels_mg_dL = arrayOf("0", "193", "386", "580", "773")

        /**
         * This list belongs to the companion, so every BloodCompositionView shares it. It only
         * stages labels before each instance copies them into leftLabels.
         */
        var lefLabel = mutableListOf<String>()

        /**
         * Nine entries span the day in six-hour steps with dot markers between them, matching the
         * eight xCellHeight gaps.
         */
        val time24 = arrayOf("00:00", "●", "06:00", "●", "12:00", "●", "18:00", "●", "24:00")
        val time12 = arrayOf("12:00AM", "●", "06:00AM", "●", "12:00PM", "●", "06:00PM", "●", "12:00AM")

    }

}

/*
 * Draws one day of heart-rate history as a chart. onMeasure stores the view size and initSpec
 * splits it into a label column, chart area, time row and sport caption row; onDraw then paints
 * these in a fixed order. The rate samples are drawn as line segments into one offscreen bitmap,
 * and threshold colour bands into another. drawDuffXferView then composites the two with DST_IN,
 * so the band colours appear only along the rate line. Sport values are drawn straight onto the
 * canvas as a filled area. The setters store new axis values, data or colours and call invalidate,
 * and onDraw draws nothing until the view has a non-zero measured size.
 */
package com.evmero.hband.activity.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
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
import com.evmero.hband.R
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.util.DisplayUtils
import java.util.ArrayList

/**
 * rate详情 :每分钟数据可视化显示
 */
class RateHistoryOneminuteView @JvmOverloads constructor(var mContext: Context, attributeSet: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) : View(mContext, attributeSet, defStyleAttr) {
    //是否用于开发debug调试功能
    var debug = false
    var TAG = "RateHistoryMainView"
    /**心率范围值*/
    //Rate value
    val MIN_VALUE_RATE = 30f
    /**
     * Vertical rate range: getExcelRateY clamps values outside 30–220 to the chart edges, and
     * drawLeftTv always adds these two bounds as the outer labels.
     */
    val MAX_VALUE_RATE = 220f
    /**
     * Read only when rows are sized in initSpec, and by the row-based drawLeftTv overload. A value
     * passed to setExeclProperty changes row height only after the next measure.
     */
    var UNIT_VALUE_RATE = 20f
    //sport value
    val MIN_VALUE_SPORT = 0f
    /**
     * Sport values map linearly from 0 at the chart bottom to 600 at its top, and values outside
     * that range clamp to the nearer edge.
     */
    val MAX_VALUE_SPORT = 600f
    /**
     * Paint  画笔属性
     */
    //辅助矩形
    var mPaintShowRect = Paint()

    //背景矩形画笔
    lateinit var mPaintBg: Paint
    /**左边 心率刻度 画笔**/
    var mPaintLeftExeclText = Paint()

    /**底部 time 画笔**/
    var mPaintBottomTimeText = Paint()

    /**底部 运动数 画笔**/
    var mPaintBottomSportTv = Paint()

    /**中部 基线 画笔**/
    var mPaintCenterBaseLine = Paint()

    /***中部 实际心率值 画笔*/
    var mPaintCenterRateLine = Paint()

    /***中部 实际运动值 画笔*/
    var mPaintCenterSportLine = Paint()

    /**中部 实际心率值对应的色块 画笔 */
    var mPaintCenterColorRect = Paint()
    /**
     * color 画笔属性
     */
    var mTextColor: Int = 0
    /**
     * Filled from resources in initColor and copied into paints by initPaint, so a colour change
     * only shows once initPaint runs again.
     */
    var mBgColor: Int = 0
    var mPaintShowRectColor: Int = 0
    var mBaseLineColor: Int = 0
    var mBlackColor: Int = 0
    var mLineRateColor: Int = 0
    var mLineSportColor: Int = 0


    /**
     * rect 区域设定
     */
    /**时间矩阵区域 */
    lateinit var rectFTime: RectF
    /**左侧字体矩阵区域 */
    lateinit var rectFLeftText: RectF
    /**底部运动对应的矩阵区域 sport */
    lateinit var rectFSport: RectF
    /**内容区域 */
    lateinit var rectFContent: RectF
    /**图表区域 */
    lateinit var rectFExecl: RectF
    /**默认 时间项 区域 */
    var defaultTimeRect = Rect()
    /**默认左边项的区域 */
    var defaultExeclTvRect = Rect()
    /**
     * Paint  画笔尺寸
     */
    //常见的边距
    var mPadding: Float = 0.toFloat()
    //上padding
    var mPaddingTop: Float = 0.toFloat()
    //下padding
    var mPaddingButtom: Float = 0.toFloat()
    //左padding
    var mPaddingLeft: Float = 0.toFloat()
    //右padding
    var mPaddingRight: Float = 0.toFloat()
    //左侧Tv的高度
    var mLeftExeclTvHeight: Float = 0.toFloat()
    //左侧Tv的宽度
    var mLeftExeclTvWidth: Float = 0.toFloat()
    //左侧TV距离P的距离
    var mExeclTvPaddingHeight: Float = 0.toFloat()
    //底部左侧 时间轴距离左侧的宽度
    var mTimePaddingLeft: Float = 0.toFloat()
    //底部时间Tv的高度
    var mTimeTvHeight: Float = 0.toFloat()
    //底部运动Tv的高度
    var mSportTvHeight: Float = 0.toFloat()

    //标签字体大小
    var mPaintLeftTextSize: Float = 0.toFloat()
    /**
     * Text sizes in sp, converted by initPaintSize, which must run before initPaint so the paints
     * pick them up.
     */
    var mPaintBottomTimeTextSize: Float = 0.toFloat()
    var mPaintBottomSportTvSize: Float = 0.toFloat()
    //12小时制时 时间轴圆点的字体大小
    private var dotTextSize: Float = 0.toFloat()


    /**
     * 数据 属性
     */
    var mSportCountStr = ""
    /**
     * Band colours, indexed cyclically by band number. drawLeftTv checks isInitialized, so drawing
     * works before setDataColor is called.
     */
    lateinit var mDataColorArr: IntArray

    /**
     * Height of one label row. Half of it insets the chart area at the top and bottom, so labels
     * centred on 220 and 30 stay inside the label column.
     */
    var oneRateRectHeight = 10f

    /**
     * Size taken from the measure specs. onDraw skips all drawing while either value is zero.
     */
    var mWidthMeasureSpec: Float = 0.toFloat()
    var mHeightMeasureSpec: Float = 0.toFloat()

    /**
     * Execl 数据List sport step
     */
    var mExeclData: ArrayList<RateHistoryData> = ArrayList()

    /**  Bitmap **/
    /**用来记录实际显示的曲线的图像 */
    lateinit var mLineBitmapSRC: Bitmap
    /**用来记录实际显示的矩形块的图像 */
    lateinit var mRectBitmapDST: Bitmap

    //Y轴刻度值
    var mYValueArr = FloatArray(0)


    /**
     * initColor and initPaintSize must both run before initPaint, because initPaint copies their
     * colours and sizes into the paints.
     */
    init {
        initColor()
        initPaintSize()
        initPaint()
        mSportCountStr = ""
    }

    /**
     * Rebuilds the paints with the new background but does not invalidate, so the colour shows on
     * the next draw.
     */
    fun setBgColor(heartBackColor: Int) {
        mBgColor = heartBackColor
        initPaintSize()
        initPaint()
    }

    private fun initPaintSize() {
        /**底部 运动数字体比例*/
        mPaintBottomSportTvSize = DisplayUtils.getSpVlaue(mContext, 16f)
        /**底部 字体比例*/
        mPaintBottomTimeTextSize = DisplayUtils.getSpVlaue(mContext, 8f)
        // Smaller size used for the bullet markers between the hour labels in 12-hour mode.
        dotTextSize = DisplayUtils.getSpVlaue(mContext, 5f)
        /**左侧 字体比例*/
        mPaintLeftTextSize = DisplayUtils.getSpVlaue(mContext, 14f)
    }

    private fun initColor() {
        val string = mContext.getResources().getString(R.string.sport_model_sportcount)
        mSportCountStr = string
        mBgColor = mContext.getResources().getColor(R.color.app_color_helper_three)
        mTextColor = mContext.getResources().getColor(R.color.white)
        mBaseLineColor = mContext.getResources().getColor(R.color.white)
        mLineRateColor = mContext.getResources().getColor(R.color.white)
        mLineSportColor = mContext.getResources().getColor(R.color.white_80)
        mBlackColor = mContext.getResources().getColor(R.color.text_five)
        mPaintShowRectColor = mContext.getResources().getColor(R.color.white)
        // This later assignment is the one kept. The colour is used by the outline paint and as
        // the band colour when no colour array is set.
        mPaintShowRectColor = mContext.getResources().getColor(R.color.white_0)
    }

    private fun initPaint() {
        /**
         * 背景样式Paint
         */
        mPaintBg = Paint()
        // mPaintBg is recreated on every initPaint call, so setBgColor takes effect without
        // mutating the old paint.
        mPaintBg.setColor(mBgColor)
        mPaintBg.setStrokeCap(Paint.Cap.BUTT)
        mPaintBg.setStrokeWidth(2f)
        mPaintBg.setAntiAlias(true)

        /**
         * 中部 心率  画笔 底部 颜色块 属性
         */
        mPaintCenterColorRect = Paint()
        // Default band colour. drawLeftTv overwrites it per band when mDataColorArr has entries,
        // and the last colour used remains on the paint.
        mPaintCenterColorRect.setColor(mPaintShowRectColor)
        mPaintCenterColorRect.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterColorRect.setStrokeWidth(2f)
        mPaintCenterColorRect.setAntiAlias(true)

        //辅助矩形
        mPaintShowRect.setColor(mPaintShowRectColor)
        mPaintShowRect.setStrokeCap(Paint.Cap.BUTT)
        mPaintShowRect.setStrokeWidth(1f)
        mPaintShowRect.setAntiAlias(true)
        // Stroke-only paint. Besides the debug rectangles it also outlines the tick circles, label
        // boxes, time slots and sport caption dot on every draw.
        mPaintShowRect.setStyle(Paint.Style.STROKE)

        /**
         * 底部 运动数 画笔属性
         */
        mPaintBottomSportTv.setColor(mTextColor)
        mPaintBottomSportTv.setStrokeCap(Paint.Cap.BUTT)
        mPaintBottomSportTv.setStrokeWidth(2f)
        mPaintBottomSportTv.setAntiAlias(true)
        mPaintBottomSportTv.setTextAlign(Paint.Align.LEFT)
        mPaintBottomSportTv.setTextSize(mPaintBottomSportTvSize)

        /**
         * 底部TimePaint画笔属性
         */
        mPaintBottomTimeText.setColor(mTextColor)
        mPaintBottomTimeText.setStrokeCap(Paint.Cap.BUTT)
        mPaintBottomTimeText.setStrokeWidth(2f)
        mPaintBottomTimeText.setAntiAlias(true)
        mPaintBottomTimeText.setTextAlign(Paint.Align.LEFT)
        mPaintBottomTimeText.setTextSize(mPaintBottomTimeTextSize)

        /**
         * 左侧Pain画笔属性
         */
        mPaintLeftExeclText.setColor(mTextColor)
        mPaintLeftExeclText.setStrokeCap(Paint.Cap.BUTT)
        mPaintLeftExeclText.setStrokeWidth(2f)
        mPaintLeftExeclText.setAntiAlias(true)
        mPaintLeftExeclText.setTextAlign(Paint.Align.LEFT)
        mPaintLeftExeclText.setTextSize(mPaintLeftTextSize)

        /**
         * 中部画笔基线属性
         */
        mPaintCenterBaseLine.setColor(mBaseLineColor)
        mPaintCenterBaseLine.setStrokeCap(Paint.Cap.BUTT)
        mPaintCenterBaseLine.setStrokeWidth(2f)
        mPaintCenterBaseLine.setAntiAlias(true)
        mPaintCenterBaseLine.setTextAlign(Paint.Align.LEFT)

        /**
         * 中部 心率 画笔 基线属性
         */
        mPaintCenterRateLine.setColor(mLineRateColor)
        mPaintCenterRateLine.setStrokeCap(Paint.Cap.ROUND)
        // Stroke for the rate segments. drawDuffXferView reuses this paint for the layer and the
        // DST_IN compositing.
        mPaintCenterRateLine.setStrokeWidth(4f)
        mPaintCenterRateLine.setAntiAlias(true)

        /**
         * 中部 运动值 画笔 基线属性
         */
        mPaintCenterSportLine.setColor(mLineSportColor)
        mPaintCenterSportLine.setStrokeCap(Paint.Cap.ROUND)
        mPaintCenterSportLine.setStrokeWidth(4f)
        mPaintCenterSportLine.setAntiAlias(true)
        // FILL makes the closed path from drawPointPath render as a solid area under the sport
        // values.
        mPaintCenterSportLine.setStyle(Paint.Style.FILL)
    }

    /**
     * Uses the spec size whatever its mode, then recomputes every region. The text paints must
     * already have their sizes, because initSpec measures text with them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidthMeasureSpec = View.MeasureSpec.getSize(widthMeasureSpec).toFloat()
        mHeightMeasureSpec = View.MeasureSpec.getSize(heightMeasureSpec).toFloat()
        initSpec()
    }

    /**
     * 根据控件尺寸计算各个区域
     */
    private fun initSpec() {
        // Measures sample strings once so labels can be centred using a fixed width and height,
        // whatever their actual digits.
        mPaintBottomTimeText.getTextBounds("00:00", 0, 5, defaultTimeRect)
        mPaintLeftExeclText.getTextBounds("000", 0, 3, defaultExeclTvRect)
        mPadding = DisplayUtils.getDpVlaue(mContext, 5f)
        mPaddingLeft = DisplayUtils.getDpVlaue(mContext, 2f)
        mPaddingTop = mPadding
        mPaddingButtom = mPaddingTop
        mPaddingRight = DisplayUtils.getDpVlaue(mContext, 15f)
        mSportTvHeight = mPaintBottomSportTvSize + DisplayUtils.getDpVlaue(mContext, 10f)
        mTimeTvHeight = mPaintBottomTimeTextSize + DisplayUtils.getDpVlaue(mContext, 6f)
        // The label column is the width of "000" plus 10dp.
        mLeftExeclTvWidth = defaultExeclTvRect.width() * 1f + DisplayUtils.getDpVlaue(mContext, 10f)
        mExeclTvPaddingHeight = 0f
        // The label column spans the full height minus the time row, the sport row and two
        // paddings.
        mLeftExeclTvHeight = mHeightMeasureSpec - (mTimeTvHeight + mPadding + mSportTvHeight + mPadding)
        rectFContent = RectF(mPaddingLeft, mPaddingTop, mWidthMeasureSpec - mPaddingRight,
                mHeightMeasureSpec - mPaddingButtom)
        rectFSport = RectF(mPaddingLeft, mHeightMeasureSpec - mPaddingButtom - mSportTvHeight,
                mWidthMeasureSpec - mPaddingRight, mHeightMeasureSpec - mPaddingButtom)
        rectFLeftText = RectF(mPaddingLeft, mPaddingTop, mLeftExeclTvWidth + mPaddingLeft,
                mLeftExeclTvHeight + mPaddingTop)
        // Worked example: (220-30)/20 = 9.5, which truncates to 9. With a 300 px label column,
        // oneRateRectHeight is 300/10 = 30 px.
        val rateCount = ((MAX_VALUE_RATE - MIN_VALUE_RATE) / UNIT_VALUE_RATE).toInt()
        oneRateRectHeight = rectFLeftText.height() / (rateCount + 1)
        // Because mPaddingTop and mPaddingButtom both equal mPadding, the chart bottom lands half
        // a row above the label column's bottom. drawXY ends at that same y.
        rectFExecl = RectF(mPaddingLeft + mLeftExeclTvWidth, mPaddingTop + oneRateRectHeight / 2,
                mWidthMeasureSpec - mPaddingRight,
                mHeightMeasureSpec - mPaddingButtom - mSportTvHeight - mTimeTvHeight - oneRateRectHeight / 2)
        rectFTime = RectF(mPaddingLeft + mTimePaddingLeft,
                mHeightMeasureSpec - mPaddingButtom - mSportTvHeight - mTimeTvHeight,
                mWidthMeasureSpec - mPaddingRight, mHeightMeasureSpec - mPaddingButtom - mSportTvHeight)
    }

    /**
     * Order matters: the background comes first, then the sport caption, axis and labels. Next
     * come the bitmaps and the sport area, then the composited rate line drawn on top, and the
     * time labels last.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mWidthMeasureSpec.toInt() != 0 && mHeightMeasureSpec.toInt() != 0) {
            if (debug) {
                canvas?.drawRect(rectFContent, mPaintShowRect)
                canvas?.drawRect(rectFSport, mPaintShowRect)
                canvas?.drawRect(rectFLeftText, mPaintShowRect)
                canvas?.drawRect(rectFExecl, mPaintShowRect)
            }
            canvas?.drawRect(0f, 0f, mWidthMeasureSpec, mHeightMeasureSpec, mPaintBg)
            drawSportDes(canvas, rectFSport)
            drawXY(canvas, rectFLeftText, oneRateRectHeight)
            // Both bitmaps are recreated at full view size on every draw, so bands or lines from
            // an earlier frame never remain.
            mLineBitmapSRC = Bitmap.createBitmap(mWidthMeasureSpec.toInt(), mHeightMeasureSpec.toInt(),
                    Bitmap.Config.ARGB_4444)
            mRectBitmapDST = Bitmap.createBitmap(mWidthMeasureSpec.toInt(), mHeightMeasureSpec.toInt(),
                    Bitmap.Config.ARGB_4444)
            // Labels and grid lines go to the screen canvas, while the colour bands go only into
            // the destination bitmap.
            drawLeftTv(canvas, Canvas(mRectBitmapDST), rectFExecl, oneRateRectHeight)
            // The rate line goes into the source bitmap, and the sport area is drawn directly onto
            // the screen canvas.
            drawExeclData(canvas, Canvas(mLineBitmapSRC), rectFExecl)
            drawDuffXferView(canvas)
            canvas?.drawRect(rectFTime, mPaintShowRect)
            drawTimeDes(canvas, rectFExecl, rectFTime)
        }
    }

    /**
     * 用心率曲线裁剪颜色块，只显示曲线部分的颜色
     */
    private fun drawDuffXferView(canvas: Canvas?) {
        // Works in a separate layer so DST_IN only affects the bands and line, not the background
        // and labels already on the canvas.
        val layerRect = RectF(0f, 0f, mWidthMeasureSpec, mHeightMeasureSpec)
        val saveLayer = canvas!!.saveLayer(layerRect, mPaintCenterRateLine, Canvas.ALL_SAVE_FLAG)
        canvas.drawBitmap(mRectBitmapDST, 0f, 0f, mPaintCenterRateLine)
        // DST_IN keeps the band pixels only where the line bitmap is opaque, so each stretch of
        // the line takes the colour of the band it passes through.
        mPaintCenterRateLine.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
        canvas.drawBitmap(mLineBitmapSRC, 0f, 0f, mPaintCenterRateLine)
        // The xfermode is cleared because the same paint draws the plain rate segments on the next
        // frame.
        mPaintCenterRateLine.setXfermode(null)
        canvas.restoreToCount(saveLayer)
    }

    /**
     * yValueArr holds the inner threshold values. drawLeftTv places them between 30 and 220 and
     * colours the bands between neighbouring values.
     */
    fun setExeclProperty(unitValueRate: Float, yValueArr: FloatArray) {
        UNIT_VALUE_RATE = unitValueRate
        mYValueArr = yValueArr
        invalidate()
    }

    /**
     * Keeps a reference to the caller's list rather than copying it. Each element gives one sport
     * point and up to rateArr5.size rate points.
     */
    fun setExeclData(execlData: ArrayList<RateHistoryData>) {
        mExeclData = execlData
        invalidate()
    }

    fun setDataColor(colorArr: IntArray) {
        mDataColorArr = colorArr
        invalidate()
    }

    /**
     * Each record is placed at the minute value from getHMValue. Its rateArr5 entries fall on the
     * following consecutive minutes, so index 3 of a record at 600 plots at minute 603.
     */
    private fun drawExeclData(canvas: Canvas?, lineBitMapCanvas: Canvas?, rectFExecl: RectF) {
        val sportPointList = ArrayList<PointF>()
        val ratePointList = ArrayList<PointF>()
        for (rateBean in mExeclData) {
            val hmValue = rateBean.timeBean.getHMValue()
            sportPointList.add(getSportPonit(rectFExecl, rateBean, hmValue))
            for (i in 0..rateBean.rateArr5.size - 1) {
                val timeValue = hmValue + i
                val rateValue = rateBean.rateArr5[i]
                // Zero readings produce no point. The points on either side of such a gap are then
                // adjacent in the list and get joined by drawPointLine.
                if (rateValue != 0) {
                    ratePointList.add(getRatePonit(rectFExecl, timeValue, rateValue))
                }
            }
        }
        drawPointLine(lineBitMapCanvas, ratePointList, rectFExecl, mPaintCenterRateLine)
        drawPointPath(canvas, sportPointList, rectFExecl, mPaintCenterSportLine)
    }

    /**
     * 相邻两点都不在底部时才连线
     */
    private fun drawPointLine(canvas: Canvas?, pointList: ArrayList<PointF>, rect: RectF, paint: Paint) {
        // With zero or one point the range is empty and nothing is drawn.
        for (i in 0..pointList.size - 2) {
            val startPoint = pointList.get(i)
            val endPoint = pointList.get(i + 1)
            // Rates below 30 are clamped to the bottom edge, so any segment touching such a point
            // is left out and the line breaks there.
            if (startPoint.y != rect.bottom && endPoint.y != rect.bottom) {
                canvas?.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint)
            }
        }
    }

    private fun drawCubicPath(canvas: Canvas?, sportDataList: ArrayList<PointF>, rect: RectF, paint: Paint) {
        val cubicLinePath = getCubicLinePath(sportDataList, rect)
        canvas!!.drawPath(cubicLinePath, paint)
    }

    /**
     * Each segment is a cubic curve whose two control points sit at the horizontal midpoint, at
     * the start and end heights. This gives flat tangents at every point. After the last point the
     * path drops to the bottom and closes back to the first point.
     */
    private fun getCubicLinePath(mPoints: ArrayList<PointF>, rect: RectF): Path {
        val path = Path()
        path.reset()
        for (j in 0..mPoints.size - 1) {
            val startPoint = mPoints[j]
            if (j != mPoints.size - 1) {
                val endPoint = mPoints[j + 1]
                val wt = (startPoint.x + endPoint.x) / 2
                val controlPoint1 = PointF()
                val controlPoint2 = PointF()
                controlPoint1.x = wt
                controlPoint1.y = startPoint.y
                controlPoint2.x = wt
                controlPoint2.y = endPoint.y
                if (j == 0) {
                    path.moveTo(startPoint.x, startPoint.y)
                }
                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, endPoint.x, endPoint.y)
            } else {
                path.lineTo(startPoint.x, rect.bottom)
            }
        }
        path.close()
        return path
    }

    /**
     * 以底边为起止点画出封闭的运动折线区域
     */
    private fun drawPointPath(canvas: Canvas?, pointList: ArrayList<PointF>, rect: RectF, paint: Paint) {
        // For points at (10,50) and (20,40) over bottom 100, the path runs (10,100) to (10,50) to
        // (20,40) to (20,100) and closes. An empty list gives an empty path.
        val path = Path()
        for (i in 0..pointList.size - 1) {
            val point = pointList.get(i)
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

    /**
     * 一天1440分钟映射到横轴
     */
    private fun getExcelX(rectFExecl: RectF, timeValue: Int): Float {
        // Minutes of the day map linearly across the chart width: 0 maps to the left edge, 720 to
        // the centre and 1440 to the right edge.
        return rectFExecl.left + timeValue / 1440f * rectFExecl.width()
    }

    private fun getExcelRateY(rectFExecl: RectF, rateDataValue: Int): Float {
        val value = rateDataValue.toFloat()
        if (value > MAX_VALUE_RATE) {
            return rectFExecl.top
        }
        if (value < MIN_VALUE_RATE) {
            return rectFExecl.bottom
        }
        // Example: 125 bpm gives (220-125)/190 = 0.5, which places the point halfway down the
        // chart.
        return rectFExecl.top + (MAX_VALUE_RATE - value) / (MAX_VALUE_RATE - MIN_VALUE_RATE) * rectFExecl.height()
    }

    private fun getExcelSportY(rectFExecl: RectF, sportDataValue: Int): Float {
        val value = sportDataValue.toFloat()
        if (value > MAX_VALUE_SPORT) {
            return rectFExecl.top
        }
        if (value < MIN_VALUE_SPORT) {
            return rectFExecl.bottom
        }
        // Example: 300 gives (600-300)/600 = 0.5, which places the point at mid-height.
        return rectFExecl.top + (MAX_VALUE_SPORT - value) / (MAX_VALUE_SPORT - MIN_VALUE_SPORT) * rectFExecl.height()
    }

    /**
     * Vertical axis at the right edge of the label column, running from the top padding down to
     * the chart bottom.
     */
    private fun drawXY(canvas: Canvas?, rectFLeftText: RectF, oneRateRectHeight: Float) {
        canvas?.drawLine(mPaddingLeft + mLeftExeclTvWidth, mPaddingTop, mPaddingLeft + mLeftExeclTvWidth,
                rectFLeftText.height() + mPaddingTop - oneRateRectHeight / 2, mPaintCenterBaseLine)
    }

    /**
     * 画左侧刻度，并在位图上画出各区间的颜色块
     */
    private fun drawLeftTv(canvas: Canvas?, bitMapCanvas: Canvas?, rectFExecl: RectF, oneRateRectHeight: Float) {
        // Without thresholds from setExeclProperty, no labels, grid lines or bands are drawn, so
        // the composited rate line stays empty.
        if (mYValueArr.size != 0) {
            val valueList = ArrayList<Float>(mYValueArr.size + 2)
            val pointList = ArrayList<PointF>(mYValueArr.size + 2)
            // Example: yValueArr [90,150] gives values 30, 90, 150 and 220. That means four
            // labelled lines and three bands, using colours 0, 1 and 2 cyclically.
            valueList.add(MIN_VALUE_RATE)
            for (yValue in mYValueArr) {
                valueList.add(yValue)
            }
            valueList.add(MAX_VALUE_RATE)
            for (value in valueList) {
                val pointInExecl = getPointInExecl(rectFExecl, value)
                pointList.add(pointInExecl)
                drawYTextAndLine(canvas, value, rectFExecl, pointInExecl, oneRateRectHeight)
            }
            for (i in 0..pointList.size - 2) {
                val colorRect = RectF(pointList.get(i).x, pointList.get(i).y, rectFExecl.right,
                        pointList.get(i + 1).y)
                // Without colours the paint keeps whatever colour it last had, which starts as
                // mPaintShowRectColor.
                if (::mDataColorArr.isInitialized && mDataColorArr.size != 0) {
                    mPaintCenterColorRect.setColor(mDataColorArr[i % mDataColorArr.size])
                }
                bitMapCanvas?.drawRect(colorRect, mPaintCenterColorRect)
            }
        }
    }

    fun drawYTextAndLine(canvas: Canvas?, rateValue: Float, rectFExecl: RectF, pointF: PointF,
                         oneRateRectHeight: Float) {
        val x = pointF.x
        val y = pointF.y
        canvas?.drawCircle(x, y, 5f, mPaintShowRect)
        val halfHeight = oneRateRectHeight / 2
        // The label box spans the label column left of the point, one row tall and centred on the
        // line's y.
        val textRect = RectF(x - mLeftExeclTvWidth, y - halfHeight, x, halfHeight + y)
        canvas?.drawRect(textRect, mPaintShowRect)
        canvas?.drawLine(x, y, rectFExecl.right, y, mPaintCenterBaseLine)
        // Centring uses the measured width of "000", so two-digit values sit slightly right of
        // centre.
        canvas?.drawText(rateValue.toInt().toString(), textRect.centerX() - defaultExeclTvRect.width() / 2,
                textRect.centerY() + defaultExeclTvRect.height() / 2, mPaintLeftExeclText)
    }

    /**
     * Same mapping as getExcelRateY but without clamping, so a threshold outside 30–220 lands
     * above or below the chart.
     */
    fun getPointInExecl(rectFLeftText: RectF, rate: Float): PointF {
        val point = PointF()
        val offsetY = (MAX_VALUE_RATE - rate) / (MAX_VALUE_RATE - MIN_VALUE_RATE) * rectFLeftText.height()
        point.x = rectFLeftText.left
        point.y = rectFLeftText.top + offsetY
        return point
    }

    /**
     * Draws qutoCount+1 equal rows upward from the column bottom, labelled 30, 30+unit and so on.
     * Each row except the lowest gets a grid line through its centre.
     */
    private fun drawLeftTv(canvas: Canvas?, rectFLeftText: RectF, qutoCount: Int, oneRateRectHeight: Float) {
        for (i in 0..qutoCount) {
            val textRect = RectF(rectFLeftText.left, rectFLeftText.bottom - oneRateRectHeight * i,
                    rectFLeftText.right, rectFLeftText.bottom - (i + 1) * oneRateRectHeight)
            canvas?.drawRect(textRect, mPaintShowRect)
            if (i > 0) {
                canvas?.drawLine(mLeftExeclTvWidth + mPaddingLeft, textRect.centerY(), mWidthMeasureSpec - mPaddingRight,
                        textRect.centerY(), mPaintCenterBaseLine)
            }
            canvas?.drawText((MIN_VALUE_RATE + UNIT_VALUE_RATE * i).toInt().toString(),
                    textRect.centerX() - defaultExeclTvRect.width() / 2,
                    textRect.centerY() + defaultExeclTvRect.height() / 2, mPaintLeftExeclText)
        }
    }

    /**
     * Nine labels sit at eight equal slices of the chart width. In 24-hour mode the bullets mark
     * 03:00, 09:00, 15:00 and 21:00.
     */
    private fun drawTimeDes(canvas: Canvas?, rectFExecl: RectF, rectFTime: RectF): Float {
        val is24HourFormat = DateFormat.is24HourFormat(mContext)
        val timeArr = if (is24HourFormat)
            arrayOf("00:00", "\u25cf", "06:00", "\u25cf", "12:00", "\u25cf", "18:00", "\u25cf", "24:00")
        else
            arrayOf("12:00AM  ", "\u25cf", "06:00AM", "\u25cf", "12:00PM", "\u25cf", "06:00PM", "\u25cf", "12:00AM")
        val unitWidth = rectFExecl.width() / 8
        mPaintBottomTimeText.setTextAlign(Paint.Align.CENTER)
        for (i in 0..8) {
            val timeRect = RectF(rectFExecl.left + i * unitWidth, rectFTime.top,
                    rectFExecl.left + (i + 1) * unitWidth, rectFTime.bottom)
            when (i) {
                0 -> mPaintBottomTimeText.setTextAlign(Paint.Align.LEFT)
                8 -> mPaintBottomTimeText.setTextAlign(Paint.Align.RIGHT)
                else -> mPaintBottomTimeText.setTextAlign(Paint.Align.CENTER)
            }
            // This call runs after the when, so every label ends up centred on its slot's left
            // edge, which is the tick for that label.
            mPaintBottomTimeText.setTextAlign(Paint.Align.CENTER)
            if (!is24HourFormat) {
                // The size is derived from the stored base size rather than the paint's current
                // size, so repeated draws do not keep shrinking the labels.
                mPaintBottomTimeText.setTextSize(if (i % 2 == 0) mPaintBottomTimeTextSize * 0.8f else dotTextSize)
            }
            canvas?.drawRect(timeRect, mPaintShowRect)
            canvas?.drawText(timeArr[i], timeRect.left, timeRect.centerY() + defaultTimeRect.height() / 2,
                    mPaintBottomTimeText)
        }
        return unitWidth
    }

    /**
     * Three-hourly variant. Its x works out to the slot's left edge minus half the sample text
     * width, interpreted with the paint's current alignment.
     */
    private fun _drawTimeDes(canvas: Canvas?, rectFExecl: RectF, rectFTime: RectF): Float {
        val timeArr = arrayOf("00:00", "03:00", "06:00", "09:00", "12:00", "15:00", "18:00", "21:00", "24:00")
        val unitWidth = rectFExecl.width() / 8
        for (i in 0..8) {
            val timeRect = RectF(rectFExecl.left + i * unitWidth, rectFTime.top,
                    rectFExecl.left + (i + 1) * unitWidth, rectFTime.bottom)
            canvas?.drawRect(timeRect, mPaintShowRect)
            canvas?.drawText(timeArr[i], timeRect.centerX() - defaultTimeRect.width() / 2 - timeRect.width() / 2,
                    timeRect.centerY() + defaultTimeRect.height() / 2, mPaintBottomTimeText)
        }
        return unitWidth
    }

    private fun drawSportDes(canvas: Canvas?, rectFSport: RectF) {
        // The caption is read from resources on every draw, so it does not depend on
        // mSportCountStr.
        val sportCountStr = mContext.getResources().getString(R.string.sport_model_sportcount)
        val textRect = Rect()
        val text = "\u25cf " + sportCountStr
        mPaintBottomSportTv.getTextBounds(text, 0, text.length, textRect)
        canvas?.drawCircle(rectFSport.centerX(), rectFSport.centerY(), 5f, mPaintShowRect)
        // Centres the bullet and caption inside the sport row using the measured bounds of the
        // full string.
        canvas?.drawText(text, rectFSport.centerX() - textRect.width() / 2,
                rectFSport.centerY() + textRect.height() / 2, mPaintBottomSportTv)
    }
}

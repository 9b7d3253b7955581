/*
 * Home-screen bar chart of step counts per slot, scaled to the largest count, with a time axis
 * along the bottom. onDraw first draws the labels through the companion's drawBottomTimeScale. The
 * label width it returns sets the side padding, and then onDraw draws a rounded bar for each
 * positive slot or the no-data text. The companion helpers are @JvmStatic so other charts can draw
 * the same axis.
 */
package com.evmero.hband.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.evmero.hband.R

/**
 * 首页运动柱状图：一天 48 个半小时的步数画成柱子，底部画时间刻度；没有数据时显示无数据文字。
 * 伴生对象里的底部时间刻度也给其它首页图表共用。
 */
class SportBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val nullPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()

    private var sportData: IntArray? = null
    /**
     * Chooses 24-hour or AM/PM labels, defaulting to 24-hour.
     */
    private var is24Model = true

    /**
     * 柱子高度的动画进度（0-1），由 ObjectAnimator 按名字 "barAnimaProgress" 调用
     */
    var barAnimaProgress = 1f
        set(value) {
            field = value
            invalidate()
        }

    init {
        barPaint.color = resources.getColor(R.color.app_color_helper_one)
        textPaint.color = Color.WHITE
        textPaint.textSize = sp2px(10f)
        nullPaint.color = Color.WHITE
        nullPaint.textSize = sp2px(14f)
        nullPaint.textAlign = Paint.Align.CENTER
    }

    fun setNullPaintColor(color: Int) {
        nullPaint.color = color
        // Also recolours the bars, not only the no-data text.
        barPaint.color = color
        invalidate()
    }

    /**
     * @param steps 48 个半小时的步数，null 表示没有数据
     */
    fun setSportData(steps: IntArray?, is24: Boolean) {
        sportData = steps
        is24Model = is24
        invalidate()
    }

    fun getSportData(): IntArray? = sportData

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width
        val h = height
        val contentPadding = drawBottomTimeScale(canvas, w, h, textPaint, is24Model)
        val data = sportData
        // Null, empty, all-zero or all-negative data counts as no data. The time labels are still
        // drawn first.
        val max = data?.maxOrNull() ?: 0
        if (data == null || max <= 0) {
            val fm = nullPaint.fontMetrics
            canvas.drawText(context.getString(R.string.command_nodata), w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, nullPaint)
            return
        }
        // Bars stand on a baseline 1.5 text heights above the bottom, and the tallest bar reaches
        // 90% of that height.
        val bottom = h - getTextHeight(textPaint) * 1.5f
        val graphW = w - contentPadding
        // Slots split the width inside the half-paddings evenly over however many values there
        // are, and each bar takes the middle 60% of its slot. Example: width 400, padding 40 and
        // 48 values give 7.5 px slots and 4.5 px bars that start 1.5 px into each slot.
        val slotW = graphW / data.size.toFloat()
        val barW = slotW * 0.6f
        for (i in data.indices) {
            if (data[i] <= 0) continue
            val barH = bottom * 0.9f * data[i] / max * barAnimaProgress
            val left = contentPadding / 2f + i * slotW + (slotW - barW) / 2
            barRect.set(left, bottom - barH, left + barW, bottom)
            canvas.drawRoundRect(barRect, barW / 2, barW / 2, barPaint)
        }
    }

    private fun sp2px(sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.displayMetrics)

    companion object {
        private val time24 = arrayOf("00:00", "06:00", "12:00", "18:00", "24:00")
        private val time12 = arrayOf("12:00AM", "06:00AM", "12:00PM", "06:00PM", "12:00AM")
        private val time7Hour24 = arrayOf("00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00", "07:00")
        private val time7Hour12 = arrayOf("12:00AM", "01:00AM", "02:00AM", "03:00AM", "04:00AM", "05:00AM", "06:00AM", "07:00AM")

        private fun getTextHeight(paint: Paint): Float {
            val fm = paint.fontMetrics
            return fm.descent - fm.ascent
        }

        private fun labelWidth(labels: Array<String>, paint: Paint): Int {
            var max = 0f
            for (label in labels) {
                max = maxOf(max, paint.measureText(label))
            }
            // Rounded up, so the padding is never narrower than the widest label.
            return Math.ceil(max.toDouble()).toInt()
        }

        /**
         * 底部刻度文字的宽度：图表左右各留一半，让首尾文字的中心落在图表的起点和终点。
         * 按 10sp 的文字测量，与首页图表刻度文字的大小一致。
         */
        @JvmStatic
        fun getBottomTimeScaleWidth(is24Model: Boolean): Int {
            val paint = Paint()
            // Measured with a fresh paint and the system display metrics, independent of any
            // view's own paint.
            paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, Resources.getSystem().displayMetrics)
            return labelWidth(if (is24Model) time24 else time12, paint)
        }

        /**
         * 在底部画一天的时间刻度（0、6、12、18、24 点），返回刻度文字宽度（图表两侧各留一半）
         */
        @JvmStatic
        fun drawBottomTimeScale(canvas: Canvas, w: Number, h: Number, textPaint: Paint, is24Model: Boolean): Int {
            return drawLabels(canvas, w.toFloat(), h.toFloat(), textPaint, if (is24Model) time24 else time12, 1)
        }

        /**
         * 夜间 0 点到 7 点的时间刻度，放不下时隔一个画一个
         */
        @JvmStatic
        fun drawBottomTimeScaleWith7Hour(canvas: Canvas, w: Number, h: Number, textPaint: Paint, is24Model: Boolean): Int {
            val labels = if (is24Model) time7Hour24 else time7Hour12
            val labelW = labelWidth(labels, textPaint)
            // Example: eight 50 px labels need 480 px with 20% slack, so a 400 px chart draws
            // every second label, 00:00, 02:00, 04:00 and 06:00.
            val step = if (labelW * labels.size * 1.2f > w.toFloat()) 2 else 1
            return drawLabels(canvas, w.toFloat(), h.toFloat(), textPaint, labels, step)
        }

        private fun drawLabels(canvas: Canvas, w: Float, h: Float, textPaint: Paint, labels: Array<String>, step: Int): Int {
            val contentPadding = labelWidth(labels, textPaint)
            val align = textPaint.textAlign
            // Centres each label on its tick, then restores the caller's alignment before
            // returning.
            textPaint.textAlign = Paint.Align.CENTER
            // The baseline is lifted by the descent so descenders stay inside the view.
            val y = h - textPaint.fontMetrics.descent
            // Ticks run evenly from half the padding to the width minus half the padding. With
            // step 2, the skipped labels leave their positions empty.
            val per = (w - contentPadding) / (labels.size - 1)
            var i = 0
            while (i < labels.size) {
                canvas.drawText(labels[i], contentPadding / 2f + i * per, y, textPaint)
                i += step
            }
            textPaint.textAlign = align
            return contentPadding
        }
    }
}

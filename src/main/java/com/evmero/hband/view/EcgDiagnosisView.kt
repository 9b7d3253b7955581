/*
 * Draws a horizontal risk bar: a grey rounded background across the whole view, a tinted rounded
 * bar on top that reaches further left as risk grows, the disease name on the left and the risk
 * text with its percentage on the right. onSizeChanged and setData both call initData to recompute
 * cached geometry and paint settings, and onDraw only reads them. setData must run before the
 * first draw, because reading the lateinit diseaseName before it is set throws.
 */
package com.evmero.hband.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.orhanobut.logger.Logger

class EcgDiagnosisView : View {

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    private lateinit var diseaseName: String

    private var risk = 5

    private var diseaseRiskDes = ""

    var w = 0
    var h = 0

    var textSize = 0F

    var riskStartX = 0F

    var lowRiskColor = Color.parseColor("#E0FAD7")

    var lowRiskTextColor = Color.parseColor("#5EB23D")

    private var middleRiskColor = Color.parseColor("#FFEDD1")

    private var middleRiskTextColor = Color.parseColor("#FFA114")

    private var highRiskColor = Color.parseColor("#FFD8D6")

    private var highRiskTextColor = Color.parseColor("#D94A45")

    var vBColor = Color.parseColor("#F7F7F7")

    var textColor = Color.parseColor("#666666")

    var rectPaint = Paint()

    var textPaint = Paint()

    var backgroundRect = RectF()

    var progressRect = RectF()

    var leftTextWidth = 0F

    var rightTextWidth = 0F

    var textYCenter = 0F

    /**
     * Risk 1 to 50 gives the low colours (both of the first two branches return the same pair), 51
     * to 70 gives the middle colours, and every other value, including 0 and negatives, gives the
     * high colours.
     */
    private fun getRiskColor(isText: Boolean = false): Int {
        return when (risk) {
            in 1..20 -> {
                if (isText) lowRiskTextColor else lowRiskColor
            }
            in 21..50 -> {
                if (isText) lowRiskTextColor else lowRiskColor
            }
            in 51..70 -> {
                if (isText) middleRiskTextColor else middleRiskColor
            }
            else -> {
                if (isText) highRiskTextColor else highRiskColor
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.w = w
        this.h = h
        initData()
    }

    private fun initData() {

        textSize = h / 3F
        // The tinted bar's left edge moves left with risk. With w = 300 and risk = 33 it starts at
        // 300 - 100 = 200, covering the right third. Risk 99 starts it at 0, and larger values
        // push it past the left edge.
        riskStartX = w - (risk.toFloat() / 99F) * w

        backgroundRect.left = 0f
        backgroundRect.top = 0f
        backgroundRect.right = w.toFloat()
        backgroundRect.bottom = h.toFloat()

        progressRect.left = riskStartX
        progressRect.top = 0f
        progressRect.right = w.toFloat()
        progressRect.bottom = h.toFloat()

        textPaint.textSize = textSize
        textPaint.color = textColor
        // This is a baseline, not a centre, so text drawn at it sits vertically centred in the
        // bar.
        textYCenter = correctTextYCoordinates(h / 2F, textPaint)

        rectPaint.isAntiAlias = true

        // Each text gets a width budget from the width left after an h/3 inset. With w = 330 and h
        // = 30 that is 320, so about 181 px for the name and 96 px for the risk text.
        leftTextWidth = (w - h / 3F) * 0.56666666F
        rightTextWidth = (w - h / 3F) * 0.29999998F
    }

    fun setData(diseaseName: String, riskDes: String, risk: Int) {
        this.diseaseName = diseaseName
        this.risk = risk
        this.diseaseRiskDes = "$riskDes $risk%"
        initData()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas?.let { c ->

            rectPaint.color = vBColor
            // The corner radius is h/8, so both bars keep the same rounding at any height.
            c.drawRoundRect(backgroundRect, h / 8F, h / 8F, rectPaint)

            rectPaint.color = getRiskColor()
            c.drawRoundRect(progressRect, h / 8F, h / 8F, rectPaint)

            textPaint.textAlign = Paint.Align.LEFT
            textPaint.color = textColor
            textPaint.textSize = textSize
            val textWidth = getTextRectWidth(textPaint, diseaseName)
            // A name that measures wider than its budget is shrunk by scaling the text size. For
            // example, 200 px against 181 gives a factor of about 0.905.
            val textScaleX = if (textWidth > leftTextWidth) leftTextWidth / textWidth else 1F
            Logger.t("EEEECCCGGG").e("$diseaseName: $textWidth / $leftTextWidth  $textScaleX")
            textPaint.textSize = textSize * textScaleX
            c.drawText(diseaseName, h / 3F, textYCenter, textPaint)

            textPaint.color = getRiskColor(true)
            textPaint.textAlign = Paint.Align.RIGHT
            // The size is reset before measuring because the name step just shrank textSize, which
            // would make this measurement too small.
            textPaint.textSize = textSize
            val rightTextWidth = getTextRectWidth(textPaint, diseaseRiskDes)
            val riskTextScaleX = if (rightTextWidth > this.rightTextWidth) this.rightTextWidth / rightTextWidth else 1F
            textPaint.textSize = textSize * riskTextScaleX
            c.drawText(diseaseRiskDes, w - h / 3F, textYCenter, textPaint)
        }
    }

    /**
     * getTextBounds returns the tight ink box of the glyphs, which can be narrower than the
     * advance width drawText uses.
     */
    fun View.getTextRectWidth(paint: Paint, content: String): Float {
        val bounds = Rect()
        paint.getTextBounds(content, 0, content.length, bounds)
        return bounds.width().toFloat()
    }

    /**
     * 校正文本的Y坐标，使其垂直居中
     */
    private fun correctTextYCoordinates(centerY: Float, mPaint: Paint): Float {
        val top = mPaint.ascent()
        val bottom = mPaint.descent()
        // Ascent is negative and descent positive. With -28 and 8 the baseline is centerY + 10,
        // which puts the middle of the glyph box on centerY.
        return centerY - ((top + bottom) / 2)
    }
}

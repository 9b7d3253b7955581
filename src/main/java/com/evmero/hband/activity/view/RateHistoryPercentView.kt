/*
 * Draws a horizontal bar: a rounded background in bgColor that spans the width minus 10 px on each
 * side, with a rounded bar in frontColor on top whose length is the fraction precent of that span.
 * onMeasure records the size that onDraw later uses. setProperty updates the fraction and color,
 * then asks for a redraw. One Paint serves both shapes, and its color is switched before each
 * draw.
 */
package com.evmero.hband.activity.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.orhanobut.logger.Logger
import com.evmero.hband.R

class RateHistoryPercentView   @JvmOverloads constructor( mContext: Context,attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(mContext, attrs, defStyle) {
    var TAG = "RateHistoryView"
    //变量
    var widthSpecSize = 0
    var heigthSpecSize=0
    var mPaint= Paint()
    var precent=0.1f//百分比0-1
    var bgColor = 0
    /**
     * Stays 0, which is a fully transparent ARGB color, until setProperty supplies a color, so the
     * bar is invisible before that call.
     */
    var frontColor=0
    init {
        bgColor = mContext.resources.getColor(R.color.item_line)
        initPaint()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //获取宽高
        widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        heigthSpecSize = MeasureSpec.getSize(heightMeasureSpec)
    }


    fun initPaint() {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.strokeWidth = 2f
        mPaint.strokeCap = Paint.Cap.ROUND
        mPaint.setColor(bgColor);
    }

    /**
     * precent: 0.0f-1.0f, drawn with frontColor over the background;
     */
    fun setProperty(precent: Float, frontColor: Int) {
        this.precent=precent
        this.frontColor=frontColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Logger.t(TAG).i("onDraw:widthSpecSize" + widthSpecSize+",heigthSpecSize="+heigthSpecSize)

        mPaint.color=bgColor;
        val baseRect = RectF(
            10 * 1f,
            0 * 1f,
            (widthSpecSize - 10 * 1f) * 1f,
            heigthSpecSize * 1f
        )
        canvas?.drawRoundRect(baseRect,5f,5f, mPaint)

        // The bar starts at the background's left edge. With width 220 and precent 0.5, its right
        // edge is 10 + 200 * 0.5 = 110, the middle of the 10..210 background.
        if (precent>0){
            mPaint.color=frontColor;
            val percentRect=RectF(
                10*1f,
                0*1f,
                10+(widthSpecSize-10*2f)*precent,
                heigthSpecSize*1f)
            canvas?.drawRoundRect(percentRect,5f,5f, mPaint)
        }


    }

}

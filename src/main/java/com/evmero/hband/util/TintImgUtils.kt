package com.evmero.hband.util

import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.evmero.hband.HBandApplication
import com.evmero.hband.R

/**
 * Tints icons in the colour of the chosen app theme: the green theme (theme_value 2) uses
 * theme_green, any other theme the app's primary colour.
 */
class TintImgUtils private constructor() {

    companion object {
        private val sInstance: TintImgUtils by lazy { TintImgUtils() }

        @JvmStatic
        fun getInstance(): TintImgUtils = sInstance
    }

    fun isGreenTheme(): Boolean {
        return SpUtil.getInt(HBandApplication.mContext, "theme_value", 0) == 2
    }

    /**
     * Shows the drawable in the image view, tinted with the theme colour. The drawable is
     * mutated, so other users of the same resource keep their colour.
     */
    fun tintAppThemeColor(imageView: ImageView, resId: Int) {
        val context = imageView.context
        val drawable = ContextCompat.getDrawable(context, resId) ?: return
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        val color = ContextCompat.getColor(context, if (isGreenTheme()) R.color.theme_green else R.color.colorPrimary)
        DrawableCompat.setTint(wrapped, color)
        imageView.setImageDrawable(wrapped)
    }
}

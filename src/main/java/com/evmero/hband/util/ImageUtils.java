package com.evmero.hband.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints icons, backgrounds and seek bars in a given colour. Drawables are mutated first, so other
 * users of the same resource keep their colour.
 */
public class ImageUtils {

    private static Drawable tinted(Context context, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * Shows the drawable in the image view in the app theme colour.
     */
    public static void setTintAppThemeColor(ImageView imageView, int resId) {
        TintImgUtils.getInstance().tintAppThemeColor(imageView, resId);
    }

    /**
     * Shows the drawable in the image view in the given colour.
     */
    public static void setTintColor(Context context, ImageView imageView, int resId, int color) {
        Drawable drawable = tinted(context, resId, color);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Sets the drawable, in the given colour, as the background of a layout.
     */
    public static void setTintColorRelative(Context context, View view, int resId, int color) {
        Drawable drawable = tinted(context, resId, color);
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * Gives a seek bar the drawable as its thumb, both thumb and progress in the given colour.
     */
    public static void setSeekBarColor(Context context, SeekBar seekBar, int thumbResId, int color) {
        Drawable thumb = tinted(context, thumbResId, color);
        if (thumb != null) {
            seekBar.setThumb(thumb);
        }
        setSeekBarProgressColor(seekBar, color);
    }

    /**
     * Colours the progress part of a seek bar.
     */
    public static void setSeekBarProgressColor(SeekBar seekBar, int color) {
        Drawable progress = seekBar.getProgressDrawable();
        if (progress != null) {
            progress.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}

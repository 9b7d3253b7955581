/* Stand-in for the skin library (solid.ren.skinlibrary): resources as the loaded skin gives them. */
package solid.ren.skinlibrary.utils;

import android.graphics.drawable.Drawable;

import solid.ren.skinlibrary.loader.SkinManager;

public class SkinResourcesUtils {
    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }
}

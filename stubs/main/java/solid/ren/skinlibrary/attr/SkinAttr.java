/* Stand-in for the skin library (solid.ren.skinlibrary): one view attribute that follows the skin. */
package solid.ren.skinlibrary.attr;

import android.view.View;

public abstract class SkinAttr {
    public abstract void apply(View view, int resId);
}

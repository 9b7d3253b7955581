/* Stand-in for the skin library (solid.ren.skinlibrary): a TextView's text colour from the skin. */
package solid.ren.skinlibrary.attr;

import android.view.View;
import android.widget.TextView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class TextColorAttr extends SkinAttr {
    @Override
    public void apply(View view, int resId) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(SkinResourcesUtils.getColor(resId));
        }
    }
}

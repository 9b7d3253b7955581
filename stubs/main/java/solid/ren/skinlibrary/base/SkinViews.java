/* Stand-in for the skin library (solid.ren.skinlibrary): the views a screen registered to follow the skin. */
package solid.ren.skinlibrary.base;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.attr.SkinAttr;

class SkinViews {
    private final List<Object[]> items = new ArrayList<>();

    void add(View view, String attrName, int resId) {
        items.add(new Object[]{view, attrName, resId});
        apply(view, attrName, resId);
    }

    void applyAll() {
        for (Object[] item : items) {
            apply((View) item[0], (String) item[1], (Integer) item[2]);
        }
    }

    void clear() {
        items.clear();
    }

    private static void apply(View view, String attrName, int resId) {
        SkinAttr attr = SkinConfig.getSupportAttr(attrName);
        if (attr != null && view != null) {
            attr.apply(view, resId);
        }
    }
}

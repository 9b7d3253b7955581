/*
 * Stand-in for the skin library (solid.ren.skinlibrary), which no registry serves: only what the app calls.
 * A skin here is a list of replacement colours and drawables read from assets/skin/<name>.
 */
package solid.ren.skinlibrary;

import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.attr.SkinAttr;

public class SkinConfig {
    static final Map<String, SkinAttr> SUPPORT_ATTRS = new HashMap<>();
    private static boolean globalSkinApply;

    public static void addSupportAttr(String attrName, SkinAttr attr) {
        SUPPORT_ATTRS.put(attrName, attr);
    }

    public static SkinAttr getSupportAttr(String attrName) {
        return SUPPORT_ATTRS.get(attrName);
    }

    public static void enableGlobalSkinApply() {
        globalSkinApply = true;
    }

    public static boolean isGlobalSkinApply() {
        return globalSkinApply;
    }
}

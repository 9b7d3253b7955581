/* Stand-in for the skin library (solid.ren.skinlibrary): a fragment whose registered views follow the skin. */
package solid.ren.skinlibrary.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Only dynamicAddView views follow the skin; unlike the library, layout skin attributes are never
 * collected.
 */
public class SkinBaseFragment extends Fragment implements SkinManager.SkinObserver {
    private final SkinViews skinViews = new SkinViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.getInstance().attach(this);
    }

    @Override
    public void onDestroy() {
        SkinManager.getInstance().detach(this);
        skinViews.clear();
        super.onDestroy();
    }

    public void dynamicAddView(View view, String attrName, int resId) {
        skinViews.add(view, attrName, resId);
    }

    @Override
    public void onThemeUpdate() {
        skinViews.applyAll();
    }
}

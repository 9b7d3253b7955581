/*
 * Connects a ScreenStyleActivity to its inflated layout. The constructor looks up the required
 * list view and loads four strings into the activity's fields. unbind releases the view reference
 * and then hands off to the base class. The one-argument constructor uses the window's decor view
 * as the root for every lookup.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ScreenStyleActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ScreenStyleActivity target;

    @UiThread
    public ScreenStyleActivity_ViewBinding(ScreenStyleActivity target) {
        // Delegating here means the base class and this class both search the whole window, not a
        // sub-tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScreenStyleActivity_ViewBinding(ScreenStyleActivity target, View source) {
        super(target, source);

        this.target = target;

        // The required lookup fails with an exception if the layout has no view with this id or
        // the view is not a ListView.
        target.styleListView = Utils.findRequiredViewAsType(source, R.id.screen_style_list, "field 'styleListView'", ListView.class);

        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrHeadTitle = res.getString(R.string.ai_hr_dial_settings);
        target.styleStr = res.getString(R.string.ai_ui_watch);
        target.styleStrDiy = res.getString(R.string.ai_ui_diy);
        target.styleStrMore = res.getString(R.string.ai_ui_more);
    }

    @Override
    public void unbind() {
        ScreenStyleActivity target = this.target;
        // A binding can be released only once; because the target is nulled below, a second call
        // lands here and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only the view reference is dropped; the four string fields keep their values after
        // unbind.
        target.styleListView = null;

        super.unbind();
    }
}

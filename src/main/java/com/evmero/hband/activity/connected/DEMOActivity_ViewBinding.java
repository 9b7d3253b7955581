/*
 * Binds a DEMOActivity: the base binding runs on the window's decor view or on a given root, then
 * the header title string is loaded. Only mStrHeadTitle is set here.
 */
package com.evmero.hband.activity.connected;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class DEMOActivity_ViewBinding extends BaseActivity_ViewBinding {

    public DEMOActivity_ViewBinding(DEMOActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The base binding runs first; this class only adds one string field and keeps no target of
     * its own.
     */
    public DEMOActivity_ViewBinding(DEMOActivity target, View source) {
        super(target, source);
        Context context = source.getContext();
        Resources res = context.getResources();
        // Read once through the root view's context, using the aboutus title resource.
        target.mStrHeadTitle = res.getString(R.string.head_title_aboutus);


    }

}

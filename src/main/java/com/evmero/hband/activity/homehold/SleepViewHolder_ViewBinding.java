/*
 * Looks up each of SleepViewHolder's view fields by resource id inside the given root view and
 * assigns it to the holder. unbind sets the same fields back to null and clears the holder
 * reference, so the bindings can be released only once.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.PrecisionSleepView;
import com.evmero.hband.view.SleepCustomView;

public class SleepViewHolder_ViewBinding implements Unbinder {
    private SleepViewHolder target;

    public SleepViewHolder_ViewBinding(SleepViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if a view with the id is missing or has a different type,
        // and the field name string is used in that error message.
        target.mImgSleep = Utils.findRequiredViewAsType(source, R.id.fgm_headimg_sleep, "field 'mImgSleep'", ImageView.class);
        target.sleepTimeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_sleeptime, "field 'sleepTimeTv'", TextView.class);
        target.sleepTimeTv1 = Utils.findRequiredViewAsType(source, R.id.fragment_home_sleep_tv1, "field 'sleepTimeTv1'", TextView.class);
        target.homePreSleepView = Utils.findRequiredViewAsType(source, R.id.fragment_home_precisionview, "field 'homePreSleepView'", PrecisionSleepView.class);
        target.homeSleepView = Utils.findRequiredViewAsType(source, R.id.fragment_home_sleepview, "field 'homeSleepView'", SleepCustomView.class);
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_lay_sleep, "field 'mLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SleepViewHolder target = this.target;
        // The target is cleared before the fields are nulled, so a second unbind call throws
        // instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgSleep = null;
        target.sleepTimeTv = null;
        target.sleepTimeTv1 = null;
        target.homePreSleepView = null;
        target.homeSleepView = null;
        target.mLayout = null;
    }
}

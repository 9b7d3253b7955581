/*
 * Binds NightTurnActivity to its layout by fetching seven widgets into the activity's fields,
 * attaching click listeners that filter rapid repeat taps to four views, and filling seven string
 * fields from resources. The sensitivity button calls the no-argument onClick. The two time rows
 * and the save button all call OnClickEvent, which tells them apart by view id. unbind may run
 * only once; it nulls the widget fields, removes all four listeners and then lets the superclass
 * clean up.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class NightTurnActivity_ViewBinding extends BaseActivity_ViewBinding {
    private NightTurnActivity target;
    /**
     * One field per clickable view lets unbind detach each listener: view is the sensitivity
     * button, and view2 to view4 are the start row, the end row and the save button.
     */
    private View view;
    private View view2;
    private View view3;
    private View view4;

    public NightTurnActivity_ViewBinding(NightTurnActivity target) {
        // Binds against the window's decor view, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public NightTurnActivity_ViewBinding(final NightTurnActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws if its id is missing or holds another widget type, so a layout
        // lacking one of these views fails at bind time.
        target.mStartTimetv = Utils.findRequiredViewAsType(source, R.id.nightturn_item_content1, "field 'mStartTimetv'", TextView.class);
        target.mEndTimetv = Utils.findRequiredViewAsType(source, R.id.nightturn_item_content2, "field 'mEndTimetv'", TextView.class);
        target.imgleft = Utils.findRequiredViewAsType(source, R.id.nightturn_sensitivity_img_left, "field 'imgleft'", ImageView.class);
        target.imgRight = Utils.findRequiredViewAsType(source, R.id.nightturn_sensitivity_img_right, "field 'imgRight'", ImageView.class);
        target.mLevelTv = Utils.findRequiredViewAsType(source, R.id.nightturn_item_sensitivity_tv, "field 'mLevelTv'", TextView.class);
        target.mLevelSeekbar = Utils.findRequiredViewAsType(source, R.id.nightturn_item_sensitivity_seekbar, "field 'mLevelSeekbar'", SeekBar.class);
        target.mSensitivityView = Utils.findRequiredViewAsType(source, R.id.nightturn_item_sensitivity, "field 'mSensitivityView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.nightturn_item_sensitivity_but, "method 'onClick'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // The local view variable is reused for each button; only the this.viewN fields keep the
        // references.
        view = Utils.findRequiredView(source, R.id.nightturn_item1, "method 'OnClickEvent'");
        this.view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nightturn_item2, "method 'OnClickEvent'");
        this.view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.nightturn_but, "method 'OnClickEvent'");
        this.view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickEvent(p0);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // Strings are read once at bind time. The activity's @BindString fields are filled only
        // here and stay null until binding runs.
        target.mStrHeadTitle = res.getString(R.string.night_turn);
        target.sensitiviy = res.getString(R.string.sensitivity);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.mStrStartTime = res.getString(R.string.setting_longseat_poptitle1);
        target.mStrEndTime = res.getString(R.string.setting_longseat_poptitle2);
        target.mStrhowlong = res.getString(R.string.setting_longseat_poptitle3);
        target.mStrErr1 = res.getString(R.string.setting_invild);

    }

    @Override
    public void unbind() {
        NightTurnActivity target = this.target;
        // A second unbind throws instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStartTimetv = null;
        target.mEndTimetv = null;
        target.imgleft = null;
        target.imgRight = null;
        target.mLevelTv = null;
        target.mLevelSeekbar = null;
        target.mSensitivityView = null;

        // The bound string fields stay set; only widget references and listeners are released.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
        this.view3.setOnClickListener(null);
        this.view3 = null;
        this.view4.setOnClickListener(null);
        this.view4 = null;

        super.unbind();
    }
}

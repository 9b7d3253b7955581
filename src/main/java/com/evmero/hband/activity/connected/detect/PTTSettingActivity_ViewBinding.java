/*
 * Binds PTTSettingActivity's annotated fields to views found under a root view and to string
 * resources, and attaches the click on the do-not-disturb time label that opens its picker. The
 * one-argument constructor uses the window's decor view as that root. unbind drops every reference
 * and the label's listener, and a second call throws.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.TintToggleButton;

public class PTTSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held until unbind; null marks the binding as already cleared.
     */
    private PTTSettingActivity target;

    /**
     * Kept so unbind can remove the listener after target.timeTv has been set to null.
     */
    private View timeTvView;

    public PTTSettingActivity_ViewBinding(PTTSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PTTSettingActivity_ViewBinding(final PTTSettingActivity target, View source) {
        // The base binding handles the base activity's fields first.
        super(target, source);

        this.target = target;

        // Fails with the quoted field name in its message if the id is missing or the view has
        // another type.
        target.view = Utils.findRequiredViewAsType(source, R.id.ptt_setting_layout, "field 'view'", LinearLayout.class);
        target.mToggleDisturb = Utils.findRequiredViewAsType(source, R.id.ptt_nodisturb, "field 'mToggleDisturb'", TintToggleButton.class);
        target.mToggleHeartLert = Utils.findRequiredViewAsType(source, R.id.ptt_heartalert, "field 'mToggleHeartLert'", TintToggleButton.class);
        target.mToggleDisConDevice = Utils.findRequiredViewAsType(source, R.id.ptt_disconnent_device, "field 'mToggleDisConDevice'", TintToggleButton.class);
        target.mToggleExitPtt = Utils.findRequiredViewAsType(source, R.id.ptt_alert_exitptt, "field 'mToggleExitPtt'", TintToggleButton.class);
        target.mToggleLeadOff = Utils.findRequiredViewAsType(source, R.id.ptt_alert_leadoff, "field 'mToggleLeadOff'", TintToggleButton.class);
        target.mDisturbLayout = Utils.findRequiredViewAsType(source, R.id.nodisturb_time_lay, "field 'mDisturbLayout'", RelativeLayout.class);
        View view;
        // Looked up once and used both as the text field and as the click target, so the message
        // names both.
        view = Utils.findRequiredView(source, R.id.nodisturb_time_tv, "field 'timeTv' and method 'showPopWindow'");
        target.timeTv = Utils.castView(view, R.id.nodisturb_time_tv, "field 'timeTv'", TextView.class);
        timeTvView = view;
        // The debouncing listener ignores repeat clicks that arrive in quick succession, so a
        // double tap does not open two popups.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showPopWindow();
            }
        });
        // Bound as a plain View, so no cast is needed.
        target.mDisturbLine = Utils.findRequiredView(source, R.id.nodisturb_time_lay_line, "field 'mDisturbLine'");
        target.item_connnect_img2 = Utils.findRequiredViewAsType(source, R.id.item_connnect_img2, "field 'item_connnect_img2'", ImageView.class);
        target.item_connnect_img4 = Utils.findRequiredViewAsType(source, R.id.item_connnect_img4, "field 'item_connnect_img4'", ImageView.class);
        target.item_connnect_img6 = Utils.findRequiredViewAsType(source, R.id.item_connnect_img6, "field 'item_connnect_img6'", ImageView.class);
        target.item_connnect_img0 = Utils.findRequiredViewAsType(source, R.id.item_connnect_img0, "field 'item_connnect_img0'", ImageView.class);
        target.item_connnect_img5 = Utils.findRequiredViewAsType(source, R.id.item_connnect_img5, "field 'item_connnect_img5'", ImageView.class);
        target.item_connnect_img3 = Utils.findRequiredViewAsType(source, R.id.item_connnect_img3, "field 'item_connnect_img3'", ImageView.class);

        // Strings come from the root view's resources and use the same ids as the @BindString
        // fields.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrHeadTitle = res.getString(R.string.ai_remind_setting);
        target.mStrAllDay = res.getString(R.string.ai_all_day);
    }

    @Override
    public void unbind() {
        PTTSettingActivity target = this.target;
        // Fails fast when unbind is called again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second call hits the check above.
        this.target = null;

        target.view = null;
        target.mToggleDisturb = null;
        target.mToggleHeartLert = null;
        target.mToggleDisConDevice = null;
        target.mToggleExitPtt = null;
        target.mToggleLeadOff = null;
        target.mDisturbLayout = null;
        target.timeTv = null;
        target.mDisturbLine = null;
        target.item_connnect_img2 = null;
        target.item_connnect_img4 = null;
        target.item_connnect_img6 = null;
        target.item_connnect_img0 = null;
        target.item_connnect_img5 = null;
        target.item_connnect_img3 = null;

        // Uses the saved reference because target.timeTv is already null here.
        timeTvView.setOnClickListener(null);
        timeTvView = null;

        // The base bindings are released last.
        super.unbind();
    }
}

/*
 * Connects MultiTextAlarmListActivity to its layout: it looks up the empty-state text, the
 * empty-state image and the alarm RecyclerView under a root view, and copies a set of localized
 * strings into the activity's fields. unbind() clears the three view references again. The strings
 * are not cleared. The one-argument constructor uses the window's decor view as the root, so it
 * can only succeed once the activity's content view has been set. Each binding instance can be
 * unbound once; a second call throws.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class MultiTextAlarmListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MultiTextAlarmListActivity target;

    public MultiTextAlarmListActivity_ViewBinding(MultiTextAlarmListActivity target) {
        // Uses the decor view as the search root, so every id looked up below must already be
        // inflated into the window, or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public MultiTextAlarmListActivity_ViewBinding(MultiTextAlarmListActivity target, View source) {
        // The base binding runs first, so the base activity's views are in place before this
        // subclass touches its own fields.
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is of another class. The
        // quoted field name is only used in that error message.
        target.mAlarmNodataTv = Utils.findRequiredViewAsType(source, R.id.multialarm_no_data, "field 'mAlarmNodataTv'", TextView.class);
        target.ivAlarmEmpty = Utils.findRequiredViewAsType(source, R.id.ivAlarmEmpty, "field 'ivAlarmEmpty'", ImageView.class);
        target.mMultiAlarmRecycleView = Utils.findRequiredViewAsType(source, R.id.multialarm_list, "field 'mMultiAlarmRecycleView'", RecyclerView.class);

        // Strings are read once through the source view's context, so they follow the
        // configuration current at bind time and are not refreshed later.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrHeadTitle = res.getString(R.string.head_title_alarm);
        target.singleAlarm = res.getString(R.string.multialarm_single_remind);
        target.looperAlarm = res.getString(R.string.multialarm_repeat_remind);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.mStrOverCount = res.getString(R.string.multialarm_over_count);
        target.mStrSettingSuccess = res.getString(R.string.command_setting_success);
        target.mStrSettingFail = res.getString(R.string.command_setting_fail);
        target.mStrDeleteSuccess = res.getString(R.string.multialarm_delete_success);
        target.mStrDeleteFail = res.getString(R.string.multialarm_delete_fail);
        target.mMultiEveryDay = res.getString(R.string.multialarm_everyday);
        target.mMultiString1 = res.getString(R.string.multialarm_1);
        target.mMultiString2 = res.getString(R.string.multialarm_2);
        target.mMultiString3 = res.getString(R.string.multialarm_3);
        target.mMultiString4 = res.getString(R.string.multialarm_4);
        target.mMultiString5 = res.getString(R.string.multialarm_5);
        target.mMultiString6 = res.getString(R.string.multialarm_6);
        target.mMultiString7 = res.getString(R.string.multialarm_7);
    }

    @Override
    public void unbind() {
        MultiTextAlarmListActivity target = this.target;
        // The guard makes a second unbind fail loudly instead of silently nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before clearing the activity's fields.
        this.target = null;

        target.mAlarmNodataTv = null;
        target.ivAlarmEmpty = null;
        target.mMultiAlarmRecycleView = null;

        // The base views are released last, the reverse of the order used when binding.
        super.unbind();
    }
}

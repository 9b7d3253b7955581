/*
 * Connects PermissionCheckActivity's annotated fields to its layout: it looks up the text view and
 * the RecyclerView by id and fills every string field from resources once, at bind time. Binding
 * from an activity alone uses the window's decor view as the root for lookups. unbind clears the
 * two view references and then the base class bindings, and a second call throws.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class PermissionCheckActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Becomes null after unbind, and the next unbind checks this to detect a repeat call.
     */
    private PermissionCheckActivity target;

    @UiThread
    public PermissionCheckActivity_ViewBinding(PermissionCheckActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionCheckActivity_ViewBinding(PermissionCheckActivity target, View source) {
        super(target, source);

        this.target = target;

        // A required lookup throws when the id is missing or the view has a different type, and
        // the field description is included in the message.
        target.mAppProviderServiceTv = Utils.findRequiredViewAsType(source, R.id.app_provider_servcie, "field 'mAppProviderServiceTv'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.permission_recylist, "field 'mRecyclerView'", RecyclerView.class);

        // The strings are resolved from the source view's context at bind time, so they keep those
        // values until the activity binds again.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrHeadTitle = res.getString(R.string.permission_control);
        target.mStrControlService = res.getString(R.string.permission_control_service);
        target.mStrAuto = res.getString(R.string.permission_control_auto);
        target.mStrAutoDes = res.getString(R.string.permission_control_auto_des);
        target.mStrBattery = res.getString(R.string.permission_control_battery);
        target.mStrBatteryDes = res.getString(R.string.permission_control_battery_des);
        target.mStrBackrun = res.getString(R.string.permission_control_backrun);
        target.mStrBackrunDes = res.getString(R.string.permission_control_backrun_des);
        target.mStrBluetooth = res.getString(R.string.permission_control_bluetooth);
        target.mStrBluetoothDes = res.getString(R.string.permission_control_bluetooth_des);
        target.mStrNotify = res.getString(R.string.permission_control_notify);
        target.mStrNotifyDes = res.getString(R.string.permission_control_notify_des);
        target.mStrLocation = res.getString(R.string.permission_control_location);
        target.mStrLocationDes = res.getString(R.string.permission_control_location_des);
        target.mStrPhone = res.getString(R.string.permission_control_phone);
        target.mStrPhoneDes = res.getString(R.string.permission_control_phone_des);
        target.mStrCall = res.getString(R.string.permission_control_call);
        target.mStrCallDes = res.getString(R.string.permission_control_call_des);
        target.mStrSms = res.getString(R.string.permission_control_sms);
        target.mStrSmsDes = res.getString(R.string.permission_control_sms_des);
        target.mStrContact = res.getString(R.string.permission_control_contact);
        target.mStrContactDes = res.getString(R.string.permission_control_contact_des);
        target.mStrStroage = res.getString(R.string.permission_control_stroage);
        target.mStrStroageDes = res.getString(R.string.permission_control_stroage_des);
        target.mStrCamer = res.getString(R.string.permission_control_camer);
        target.mStrCamerDes = res.getString(R.string.permission_control_camer_des);

    }

    @Override
    public void unbind() {

        PermissionCheckActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the view references are cleared here. The string fields keep their values after
        // unbind.
        target.mAppProviderServiceTv = null;
        target.mRecyclerView = null;


        super.unbind();
    }
}

/*
 * Connects a ScanPermissionActivity to its root view: it finds the scan button and location-tip
 * view, wires the button to confirm(), and fills the string fields from the source view's
 * resources. unbind clears those references and the click listener, and a second call throws.
 */
package com.evmero.hband.activity.desingguide;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ScanPermissionActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ScanPermissionActivity target;

    private View permissionScanView;

    public ScanPermissionActivity_ViewBinding(ScanPermissionActivity target) {
        // With no view given, the activity window's decor view is used as the root for lookups.
        this(target, target.getWindow().getDecorView());
    }

    public ScanPermissionActivity_ViewBinding(final ScanPermissionActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Lookup fails when the id is absent; the description text names the field and method for
        // that error.
        view = Utils.findRequiredView(source, R.id.permission_scan, "field 'mButton' and method 'confirm'");
        target.mButton = Utils.castView(view, R.id.permission_scan, "field 'mButton'", Button.class);
        permissionScanView = view;
        // Clicks go through a debouncing listener, so rapid repeat taps do not call confirm()
        // again and again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });

        target.vLocationTips = Utils.findRequiredView(source, R.id.vLocationTips, "field 'vLocationTips'");
        Context context = source.getContext();
        // String fields are read from the source view's context resources, after the views are
        // bound.
        Resources res = context.getResources();
        target.mStrHeadTitle = res.getString(R.string.head_title_bleconnect);
        target.mStrPermissionLocation = res.getString(R.string.permission_locaiton);
        target.mStrPermissionContent = res.getString(R.string.permission_locaiton_content);
        target.mSettingStr = res.getString(R.string.autoreboot_setting);
        target.exitApp = res.getString(R.string.exit_app);
        target.mStrOpenGps = res.getString(R.string.open_gps);
        target.mStrOpenLocatinPermission = res.getString(R.string.open_location);
        target.mStrOpen = res.getString(R.string.notify_comfirm);
        target.mStrCancel = res.getString(R.string.cancel);
        target.mStrBluetoothScanPermissionTips = res.getString(R.string.bluetooth_scan_permission);
        target.mStrBluetooth = res.getString(R.string.ssdk_bluetooth);
    }

    @Override
    public void unbind() {
        ScanPermissionActivity target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mButton = null;
        target.vLocationTips = null;

        // The click listener is removed so the button no longer calls into the unbound activity.
        permissionScanView.setOnClickListener(null);
        permissionScanView = null;

        super.unbind();
    }


}

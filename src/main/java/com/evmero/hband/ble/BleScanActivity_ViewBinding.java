/*
 * Binds BleScanActivity's views, click handlers and string resources from an inflated layout and
 * clears them again on unbind. The constructor looks up each required view, stores it on the
 * activity, and wires two clickable views to the activity's click and toBleScanHelp methods. It
 * then resolves thirteen strings through the source view's resources. unbind nulls the view
 * fields, detaches both listeners and delegates to BaseActivity_ViewBinding; a second call throws.
 */
package com.evmero.hband.ble;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

/**
 * Function: 蓝牙扫描界面
 */
public class BleScanActivity_ViewBinding extends BaseActivity_ViewBinding {

    private BleScanActivity target;
    private View view7f090104;
    private View view7f0903e5;

    /**
     * With no explicit root, the whole window's decor view is searched, so the activity's content
     * view must already be set.
     */
    public BleScanActivity_ViewBinding(BleScanActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BleScanActivity_ViewBinding(final BleScanActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string only appears in that
        // exception message.
        view = Utils.findRequiredView(source, R.id.bleconnect_scan, "field 'mPromissLayout' and method 'click'");
        target.mPromissLayout = Utils.castView(view, R.id.bleconnect_scan, "field 'mPromissLayout'", RelativeLayout.class);
        // The view is kept so unbind can remove its listener; the field itself only holds the
        // view.
        view7f090104 = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // calls click once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.click();
            }
        });
        target.mSwipefreshlayout = Utils.findRequiredViewAsType(source, R.id.bleconnect_swipeRefreshLayout, "field 'mSwipefreshlayout'", SwipeRefreshLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.bleconnect_itemsRecyclerView, "field 'mRecycleView'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'baseHelperTv' and method 'toBleScanHelp'");
        target.baseHelperTv = Utils.castView(view, R.id.head_img_right_tv, "field 'baseHelperTv'", TextView.class);
        view7f0903e5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.toBleScanHelp();
            }
        });

        // --添加注解元素
        Resources res = source.getContext().getResources();
        // The strings are resolved once here from the source view's context, and unbind leaves
        // these fields in place.
        target.mStrHeadTitle = res.getString(R.string.head_title_bleconnect);
        target.mStrOpenGps = res.getString(R.string.open_gps);
        target.mStrBluetooth = res.getString(R.string.ssdk_bluetooth);
        target.mStrBluetoothScanPermissionTips = res.getString(R.string.bluetooth_scan_permission);
        target.mStrOpenLocatinPermission = res.getString(R.string.open_location);
        target.helperStr = res.getString(R.string.ai_help);
        target.mStrFindBle = res.getString(R.string.samsung_cannot_findble);
        target.mStrRemind = res.getString(R.string.command_remaind);
        target.mStrNo = res.getString(R.string.fgm_home_binder_dialog_no);
        target.mStrOK = res.getString(R.string.fgm_home_binder_dialog_ok);
        target.mStrLastConnect = res.getString(R.string.ble_connect_last_disconnect);
        target.mBinderDevice = res.getString(R.string.bleconnected_item_pairaccount);
        target.mCannotFindServer = res.getString(R.string.blescan_help_4_title);
    }

    @Override
    public void unbind() {
        BleScanActivity target = this.target;
        // target doubles as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPromissLayout = null;

        target.mSwipefreshlayout = null;
        target.mRecycleView = null;

        target.baseHelperTv = null;

        // Detaching the listeners ensures the anonymous classes, which capture target, are no
        // longer reachable from the views.
        view7f090104.setOnClickListener(null);
        view7f090104 = null;

        view7f0903e5.setOnClickListener(null);
        view7f0903e5 = null;

        super.unbind();
    }
}

/*
 * Connects a ServerDialNewActivity to its layout. The constructor finds a list, loading
 * indicators, a history icon, a refresh layout and a back-to-top icon, and routes the reload and
 * back buttons to their methods. It also loads fourteen strings used for loading, upload,
 * countdown, network and battery messages. unbind nulls every view field, detaches both click
 * listeners and then calls the base class.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ServerDialNewActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ServerDialNewActivity target;

    /**
     * These two views are kept only so unbind can remove their click listeners; the back view has
     * no field of its own.
     */
    private View view7f09015c;
    private View view7f09052c;

    @UiThread
    public ServerDialNewActivity_ViewBinding(ServerDialNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ServerDialNewActivity_ViewBinding(final ServerDialNewActivity target, View source) {
        super(target, source);

        this.target = target;

        target.rvDialFaces = Utils.findRequiredViewAsType(source, R.id.rvDialFaces, "field 'rvDialFaces'", RecyclerView.class);
        target.mAnimationImg = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'mAnimationImg'", ImageView.class);
        target.ivHistory = Utils.findRequiredViewAsType(source, R.id.ivHistory, "field 'ivHistory'", ImageView.class);
        target.tvLoadingState = Utils.findRequiredViewAsType(source, R.id.tvLoadingState, "field 'tvLoadingState'", TextView.class);
        View view;
        // The reload button is both a field and the trigger for onLoadBut.
        view = Utils.findRequiredView(source, R.id.btnReload, "field 'btnReload' and method 'onLoadBut'");
        target.btnReload = Utils.castView(view, R.id.btnReload, "field 'btnReload'", Button.class);
        view7f09015c = view;
        // Debouncing drops a click that follows too quickly after one just handled, so a double
        // tap does not start two reloads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoadBut();
            }
        });
        // The loading area is bound as a plain View, so only View methods apply to it.
        target.vLoading = Utils.findRequiredView(source, R.id.clLoading, "field 'vLoading'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.btn2Top = Utils.findRequiredViewAsType(source, R.id.btn2Top, "field 'btn2Top'", ImageView.class);
        // The back view is bound only for its click method, so the activity gets no field for it.
        view = Utils.findRequiredView(source, R.id.ivBack, "method 'finishActivity'");
        view7f09052c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });

        // Every string is read once at bind time from the source view's context; none of them are
        // cleared on unbind.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrWatchUILoading = res.getString(R.string.ai_ui_loading);
        target.mStrWatchUILoadFail = res.getString(R.string.ai_dial_market_loading_faild);
        target.mStrSurplusTime = res.getString(R.string.ai_ui_time_surplus);
        target.mStrStartUpload = res.getString(R.string.oad_button);
        target.mStrNotFinishUpload = res.getString(R.string.ai_ui_not_finish);
        target.mStrUploadSuccess = res.getString(R.string.command_setting_success);
        target.mStrUploadFail = res.getString(R.string.command_setting_fail);
        target.mStrFillTooLarge = res.getString(R.string.ai_ui_file_tolarge);
        target.mStrMinute = res.getString(R.string.count_down_minute);
        target.mStrSecond = res.getString(R.string.count_down_seconds);
        target.mStrNetWork = res.getString(R.string.command_network_err);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.isLowBattery1 = res.getString(R.string.ai_ui_low_battery_remind_1);
        target.isLowBattery2 = res.getString(R.string.ai_ui_low_battery_remind_2);
    }

    @Override
    public void unbind() {
        ServerDialNewActivity target = this.target;
        if (target == null) {
            // Calling unbind a second time reaches this throw, because the target reference was
            // cleared on the first call.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvDialFaces = null;
        target.mAnimationImg = null;
        target.ivHistory = null;
        target.tvLoadingState = null;
        target.btnReload = null;
        target.vLoading = null;
        target.refreshLayout = null;
        target.btn2Top = null;

        // Listeners are removed from the kept views, not through the activity's fields, which were
        // nulled above.
        view7f09015c.setOnClickListener(null);
        view7f09015c = null;
        view7f09052c.setOnClickListener(null);
        view7f09052c = null;

        super.unbind();
    }
}

/*
 * Connects WechatSportActivity to its layout. It binds the bind label, which doubles as the button
 * that calls onBinder through a debouncing listener, and the progress bar, and it fills the
 * activity's title, status and error strings from resources. unbind clears both view fields and
 * the listener, then calls the base binding, and it may run only once.
 */
package com.evmero.hband.activity.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class WechatSportActivity_ViewBinding extends BaseActivity_ViewBinding {
    private WechatSportActivity target;

    private View viewBinder;

    public WechatSportActivity_ViewBinding(WechatSportActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WechatSportActivity_ViewBinding(final WechatSportActivity target, View source) {
        super(target, source);

        this.target = target;

        // One lookup serves both the field and the click. castView then throws if the view is not
        // a TextView.
        View view = Utils.findRequiredView(source, R.id.wechatsport_binder, "field 'mBinderTv' and method 'onBinder'");
        target.mBinderTv = Utils.castView(view, R.id.wechatsport_binder, "field 'mBinderTv'", TextView.class);
        viewBinder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onBinder takes no View argument.
                target.onBinder();
            }
        });
        target.mProgressbar = Utils.findRequiredViewAsType(source, R.id.wechatsport_progress, "field 'mProgressbar'", ProgressBar.class);

        // These fill the BindString fields that initData and the request callbacks read.
        Resources resources = source.getContext().getResources();
        target.mStrHeadTitle = resources.getString(R.string.head_wechatsport_title);
        target.mBindDevice = resources.getString(R.string.wechatsport_bind);
        target.mUnBindDevice = resources.getString(R.string.wechatsport_unbind);
        target.mNetworkOvertimeErr = resources.getString(R.string.command_network_err_conectoutime);
        target.mNetworkErr = resources.getString(R.string.command_network_err);
        target.mBinderFail = resources.getString(R.string.main_binder_fail);
    }

    @Override
    public void unbind() {
        WechatSportActivity target = this.target;
        // A second unbind throws, because the target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBinderTv = null;
        target.mProgressbar = null;

        // Removing the listener drops its captured reference to the activity.
        viewBinder.setOnClickListener(null);
        viewBinder = null;

        super.unbind();
    }
}

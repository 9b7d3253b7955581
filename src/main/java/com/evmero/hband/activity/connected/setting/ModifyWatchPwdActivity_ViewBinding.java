/*
 * Wires ModifyWatchPwdActivity to its layout by finding the three password EditText fields and the
 * submit button, sending button clicks to the activity's onClick with rapid repeat taps filtered
 * out, and copying seven strings from resources into the activity. The superclass binding runs
 * first on bind and last on unbind. unbind may run only once, and it releases the views and the
 * listener.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ModifyWatchPwdActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ModifyWatchPwdActivity target;
    private View view;

    public ModifyWatchPwdActivity_ViewBinding(ModifyWatchPwdActivity target) {
        // The one-argument form binds against the window's decor view, so each id is searched
        // across the whole activity window.
        this(target, target.getWindow().getDecorView());
    }

    public ModifyWatchPwdActivity_ViewBinding(final ModifyWatchPwdActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or is not an EditText; the quoted text
        // only names the field in that error.
        target.mOriginPwd = Utils.findRequiredViewAsType(source, R.id.modify_pwdwatch_origin, "field 'mOriginPwd'", EditText.class);
        target.mNewPwd = Utils.findRequiredViewAsType(source, R.id.modify_pwdwatch_new, "field 'mNewPwd'", EditText.class);
        target.mAgainPwd = Utils.findRequiredViewAsType(source, R.id.modify_pwdwatch_again, "field 'mAgainPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.modify_watchpwd_but, "method 'onClick'");
        // Kept in a field so unbind can later remove the listener from the same button.
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // These strings are resolved once, at bind time.
        target.mStrHeadTitle = res.getString(R.string.head_title_resetpwd);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.mStrLengthisfour = res.getString(R.string.modify_watchpwd_err_length);
        target.mStroldPwdWrong = res.getString(R.string.modify_watchpwd_err_oldpwd);
        target.mStrNotSame = res.getString(R.string.modify_watchpwd_err_notsame);
        target.mStrmodifySuccess = res.getString(R.string.modify_watchpwd_success);
        target.mStrmodifyfail = res.getString(R.string.modify_watchpwd_fail);

    }

    @Override
    public void unbind() {
        ModifyWatchPwdActivity target = this.target;
        // A second unbind fails fast instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mOriginPwd = null;
        target.mNewPwd = null;
        target.mAgainPwd = null;

        this.view.setOnClickListener(null);
        this.view = null;

        super.unbind();
    }
}

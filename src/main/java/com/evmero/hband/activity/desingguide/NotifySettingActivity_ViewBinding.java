/*
 * Binds NotifySettingActivity's grid, the other row and its select icon, a content text, the
 * head_img_right_tv view and a confirm button, and loads thirteen display strings from resources.
 * Four views get click handlers. The other row calls toPackageSelectList, its select icon calls
 * updateSelectOther, the head_img_right_tv view calls skip, and the button calls comfirm. Those
 * four views are kept in fields so unbind can remove their listeners after clearing the activity's
 * view fields.
 */
package com.evmero.hband.activity.desingguide;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class NotifySettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private NotifySettingActivity target;

    private View otherLayView;
    private View otherSelectView;
    private View helperView;
    private View confirmView;

    public NotifySettingActivity_ViewBinding(NotifySettingActivity target) {
        // Falls back to the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public NotifySettingActivity_ViewBinding(final NotifySettingActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.notity_set_gridview, "field 'mGridView'", GridView.class);
        // findRequiredView keeps the plain View for the listener, while castView checks it is the
        // declared type before assigning the field.
        View view = Utils.findRequiredView(source, R.id.msg_setting_other_lay, "field 'mLayoutOther' and method 'toPackageSelectList'");
        target.mLayoutOther = Utils.castView(view, R.id.msg_setting_other_lay, "field 'mLayoutOther'", RelativeLayout.class);
        this.otherLayView = view;
        // Debounced so rapid repeat taps run toPackageSelectList once; the listener captures
        // target, which is why unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toPackageSelectList();
            }
        });
        // The select icon has its own handler, separate from the row's, so a tap on it calls
        // updateSelectOther.
        view = Utils.findRequiredView(source, R.id.notify_app_other_select, "field 'mImageViewOther' and method 'updateSelectOther'");
        target.mImageViewOther = Utils.castView(view, R.id.notify_app_other_select, "field 'mImageViewOther'", ImageView.class);
        this.otherSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateSelectOther();
            }
        });
        target.mNotifyContentTv = Utils.findRequiredViewAsType(source, R.id.notify_content, "field 'mNotifyContentTv'", TextView.class);
        // Same id and skip handler as in GuideScanListActivity's binding.
        view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'baseHelperTv' and method 'skip'");
        target.baseHelperTv = Utils.castView(view, R.id.head_img_right_tv, "field 'baseHelperTv'", TextView.class);
        this.helperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });
        view = Utils.findRequiredView(source, R.id.notify_confirm, "field 'mButton' and method 'comfirm'");
        target.mButton = Utils.castView(view, R.id.notify_confirm, "field 'mButton'", Button.class);
        this.confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.comfirm();
            }
        });

        // Read once here, so these strings keep the language active at bind time.
        Resources res = source.getContext().getResources();
        // mStrHeadTitle and mStrMsgSetting both load head_title_msgetting, so they hold identical
        // text.
        target.mStrHeadTitle = res.getString(R.string.head_title_msgetting);
        target.mStrNotifyTip = res.getString(R.string.ai_operation_noti_settings_tip);
        target.skipStr = res.getString(R.string.women_status_skip);
        target.mStrMydevice = res.getString(R.string.head_title_mydevice);
        target.mStrMsgSetting = res.getString(R.string.head_title_msgetting);
        target.exitApp = res.getString(R.string.exit_app);
        target.mPermissionRequestStr = res.getString(R.string.permission_notify_request);
        target.mStrPhone = res.getString(R.string.permission_phone);
        target.mStrSms = res.getString(R.string.permission_sms);
        target.mStrContact = res.getString(R.string.permission_read_contact);
        target.mStrCallLog = res.getString(R.string.call_log);
        target.mSettingStr = res.getString(R.string.autoreboot_setting);
        target.mKnowStr = res.getString(R.string.ai_agress);
    }

    @Override
    public void unbind() {
        NotifySettingActivity target = this.target;
        // Calling unbind twice throws; nulling target first means the rest runs only once per
        // bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
        target.mLayoutOther = null;
        target.mImageViewOther = null;
        target.mNotifyContentTv = null;
        target.baseHelperTv = null;
        target.mButton = null;

        // Each kept view drops its listener and then its reference, releasing the captured
        // activity.
        otherLayView.setOnClickListener(null);
        otherLayView = null;
        otherSelectView.setOnClickListener(null);
        otherSelectView = null;
        helperView.setOnClickListener(null);
        helperView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        super.unbind();
    }
}

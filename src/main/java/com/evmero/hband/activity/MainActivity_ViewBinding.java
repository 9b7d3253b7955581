/*
 * Copies localized strings into a MainActivity's fields so the activity has ready text for its
 * tabs, dialogs, permission prompts and connection messages. The two shorter constructors both end
 * in the Context constructor, which reads each string once from that context's resources and
 * writes it straight into the activity. No views or listeners are bound, so unbind has nothing to
 * release.
 */
package com.evmero.hband.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.evmero.hband.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * An Activity is itself a Context, so the activity is passed twice: once as the target and
     * once as the source of resources.
     */
    public MainActivity_ViewBinding(MainActivity demoWelcomeActivity) {
        this(demoWelcomeActivity, demoWelcomeActivity);
    }

    @Deprecated
    public MainActivity_ViewBinding(MainActivity demoWelcomeActivity, View view) {
        // Only the view's context is used; no view lookups happen.
        this(demoWelcomeActivity, view.getContext());
    }

    /**
     * Strings resolve against this context's resources, so the text follows that context's locale
     * and configuration at construction time; changing the language afterwards does not refresh
     * these fields.
     */
    public MainActivity_ViewBinding(MainActivity btActivity, Context context) {
        Resources res = context.getResources();

        btActivity.mStrTabHome = res.getString(R.string.main_tab_home);
        btActivity.mStrTabfitness = res.getString(R.string.main_tab_fitness);
        btActivity.mStrTabSetting = res.getString(R.string.ai_tabbar_mine);
        btActivity.mStrBluetooth = res.getString(R.string.ssdk_bluetooth);
        btActivity.mStrBluetoothScanPermissionTips = res.getString(R.string.bluetooth_scan_permission);
        btActivity.mStringTitle = res.getString(R.string.main_oad_dialog_title);
        btActivity.mStringOk = res.getString(R.string.main_oad_dialog_ok);
        // mStringNo and mDialogNo both read fgm_home_binder_dialog_no, so they always hold the
        // same text.
        btActivity.mStringNo = res.getString(R.string.fgm_home_binder_dialog_no);
        btActivity.mStringContent = res.getString(R.string.main_oad_dialog_content);
        btActivity.mWomanContent = res.getString(R.string.main_dialog_remandwoman);
        btActivity.mWomanOpenNotify = res.getString(R.string.women_first_connect);
        btActivity.mStrTitle = res.getString(R.string.launch_appupdate_title);
        btActivity.mStrContent = res.getString(R.string.launch_appupdate_content);
        btActivity.mStryes = res.getString(R.string.launch_appupdate_yes);
        btActivity.mStrno = res.getString(R.string.launch_appupdate_no);
        btActivity.mSettingStr = res.getString(R.string.autoreboot_setting);
        btActivity.mStrPermissionLocation = res.getString(R.string.permission_locaiton);
        btActivity.mConnectSucces = res.getString(R.string.connected_success);
        btActivity.mPwdWrong = res.getString(R.string.login_fail_wrong_pwd);
        // 相机
        btActivity.mStrPermissionCamera = res.getString(R.string.permission_camera);
        btActivity.mStrPermissionContentCamera = res.getString(R.string.setui_permission_camera_main);

        btActivity.mRecommandStr = res.getString(R.string.pop_recommand);
        btActivity.mKnowStr = res.getString(R.string.ai_agress);
        btActivity.mStrPermissionPhone = res.getString(R.string.msg_setting_phonecall);
        // mStrTokenUnuser and mStrTokenUnuse both read main_token_unuse and therefore hold the
        // same text.
        btActivity.mStrTokenUnuser = res.getString(R.string.main_token_unuse);
        btActivity.mDialogTitle = res.getString(R.string.fgm_home_binder_dialog_title);//绑定提示
        btActivity.mDialogContent = res.getString(R.string.fgm_home_binder_dialog_content);//内容
        btActivity.mDialogoK = res.getString(R.string.fgm_home_binder_dialog_ok);//确定
        btActivity.mDialogNo = res.getString(R.string.fgm_home_binder_dialog_no);//取消
        btActivity.mStrBinderSuccess = res.getString(R.string.main_binder_success);//绑定成功
        btActivity.mStrBinderFail = res.getString(R.string.main_binder_fail);//绑定失败
        btActivity.mStrTokenUnuse = res.getString(R.string.main_token_unuse);
        btActivity.exitApp = res.getString(R.string.exit_app);
        btActivity.mStrPwdIllegal = res.getString(R.string.ble_connect_pwd_illegal);
    }

    /**
     * Nothing is bound beyond plain strings, so there is nothing to detach and the activity keeps
     * its string values after unbind.
     */
    @Override
    public void unbind() {
    }
}

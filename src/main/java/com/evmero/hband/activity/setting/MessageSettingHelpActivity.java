/*
 * Shows a help screen for message push settings and keeps its status labels in step with the app's
 * real permission state. initData sets the title, rewrites the help texts through BaseUtil and
 * asks for contacts, phone state, call log and SMS access. onResume re-reads each grant and the
 * notification-listener setting every time the screen comes back to the front, so a change made in
 * system settings shows up on return. onPermissionSelect sends a status label's view to the
 * matching settings screen. The bound strings, colors and views are assigned by
 * MessageSettingHelpActivity_ViewBinding.
 */
package com.evmero.hband.activity.setting;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.PermissionSettingUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingHelpActivity extends BaseActivity {

    private static final String TAG_UMENT = "消息推送帮助界面";
    private static final String TAG = "MessageSettingHelpActivity";

    /**
     * The field initializer captures the activity itself, so mContext is ready for initVew and
     * checkPermission without extra setup.
     */
    private Context mContext = this;

    @BindString(R.string.head_title_messagesetting_helper)
    String mStrHeadTitle;
    @BindString(R.string.app_name)
    String mAppName;

    /**
     * checkPermission colors a label with this when its permission or setting is missing, and with
     * colorApp below when it is present.
     */
    @BindColor(R.color.app_background)
    int colorBackground;
    @BindColor(R.color.app_color_helper_one)
    int colorApp;

    @BindView(R.id.autoboot_help_text_2_2)
    TextView mPermissionSMS;
    @BindView(R.id.autoboot_help_text_2_1)
    TextView mPermissionContactSMS;

    @BindView(R.id.autoboot_help_text_1_3)
    TextView mPermissionCallLog;
    @BindView(R.id.autoboot_help_text_1_2)
    TextView mPermissionPhone;
    @BindView(R.id.autoboot_help_text_1_1)
    TextView mPermissionContactPhone;

    @BindView(R.id.autoboot_help_text_0_2)
    TextView mPermissionNotifition;

    @BindView(R.id.notification_xx_title)
    TextView mNotifitionTitleXX;
    @BindView(R.id.notification_xx)
    TextView mNotifitionXX;

    @BindView(R.id.message_q1_1)
    TextView mMq11;
    @BindView(R.id.message_q1_2)
    TextView mMq12;
    @BindView(R.id.message_q1_3)
    TextView mMq13;
    @BindView(R.id.message_q2_2)
    TextView mMq22;
    @BindView(R.id.message_q3_1)
    TextView mMq31;
    @BindView(R.id.message_q3_2)
    TextView mMq32;
    @BindView(R.id.message_q3_3)
    TextView mMq33;
    @BindView(R.id.message_q4_1)
    TextView mMq41;
    @BindView(R.id.message_q4_2)
    TextView mMq42;
    /**
     * add_T fills this list so one tab-indent refresh can run over every entry; add_T only appends
     * and nothing here clears the list.
     */
    List<TextView> textViews = new ArrayList<>();


    @Override
    public View initVew() {
        // With a null parent no parent layout params are applied to the inflated root.
        return LayoutInflater.from(mContext).inflate(R.layout.activity_messagesetting_help, null);
    }

    @Override
    public void initData() {
        // Runs title first, then the text rewrites, then the permission prompt; the label states
        // are left to onResume.
        initHeadView(mStrHeadTitle);
        changeTextContent();
        requestPermiss();
    }

    private void requestPermiss() {
        // Runtime permission prompts exist only from API 23 (sdk > 22); on older releases these
        // permissions come with the install, so nothing is asked. This class has no result handler
        // for request code 0; the labels update through checkPermission when the activity resumes
        // after the dialog.
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk > 22) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS}, 0);
        }
    }

    @Override
    public void onResume() {
        // Checking here, and not once at creation, lets the labels reflect grants changed in the
        // permission dialog or in system settings when the user comes back.
        super.onResume();
        checkPermission();
    }

    private void changeTextContent() {
        // The four question texts get the app name passed to BaseUtil.replaceHBand; the two
        // notification texts go through replaceXX instead.
        BaseUtil.replaceHBand(mMq11, mAppName);
        BaseUtil.replaceHBand(mMq12, mAppName);
        BaseUtil.replaceHBand(mMq13, mAppName);
        BaseUtil.replaceHBand(mMq22, mAppName);
        BaseUtil.replaceXX(mNotifitionTitleXX);
        BaseUtil.replaceXX(mNotifitionXX);
        add_T();

    }

    private void add_T() {
        // Insertion order sets the order the refresh runs in; mNotifitionXX sits among the
        // question texts, while mNotifitionTitleXX is left out of the list.
        textViews.add(mMq11);
        textViews.add(mMq12);
        textViews.add(mMq13);
        textViews.add(mNotifitionXX);

        textViews.add(mMq22);
        textViews.add(mMq31);
        textViews.add(mMq32);
        textViews.add(mMq33);
        textViews.add(mMq41);
        textViews.add(mMq42);
        for (TextView textView : textViews) {
            // Each listed view gets the two-tab string; what refreshTextView does with it is
            // decided in BaseUtil.
            BaseUtil.refreshTextView(textView, "\t\t");
        }
    }


    public void onPermissionSelect(View view) {
        // The five contact, phone, call log and SMS labels all open the same permission settings
        // through PermissionSettingUtil. The notification label opens the notification-listener
        // settings. Any other id does nothing.
        switch (view.getId()) {
            case R.id.autoboot_help_text_1_1:
            case R.id.autoboot_help_text_1_2:
            case R.id.autoboot_help_text_1_3:
            case R.id.autoboot_help_text_2_1:
            case R.id.autoboot_help_text_2_2:
                PermissionSettingUtil permissionSetting = new PermissionSettingUtil(this);
                permissionSetting.toPerssionUI();
                break;
            case R.id.autoboot_help_text_0_2:
                startToNOTIFYActivity();
                break;
        }
    }

    private void checkPermission() {
        String setting = getResources().getString(R.string.autoreboot_setting);
        String open = getResources().getString(R.string.autoreboot_open);
        String reboot = getResources().getString(R.string.autoreboot_reboot);

        // When the listener is enabled the label shows the reboot string in the app color;
        // otherwise it shows the setting string in the background color.
        if (isNotifitionEnable()) {
            mPermissionNotifition.setTextColor(colorApp);
            mPermissionNotifition.setText(reboot);
        } else {
            mPermissionNotifition.setTextColor(colorBackground);
            mPermissionNotifition.setText(setting);
        }
        int permissionContactsResult = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS);
        int permissionPhoneResult = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        int permissionCallLogResult = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
        int permissionSMSResult = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS);

        // -1 is PackageManager.PERMISSION_DENIED; any other result, such as 0 for granted, shows
        // the open string in the app color.
        if (permissionSMSResult == -1) {
            mPermissionSMS.setText(setting);
            mPermissionSMS.setTextColor(colorBackground);
        } else {
            mPermissionSMS.setText(open);
            mPermissionSMS.setTextColor(colorApp);
        }

        if (permissionPhoneResult == -1) {
            mPermissionPhone.setText(setting);
            mPermissionPhone.setTextColor(colorBackground);
        } else {
            mPermissionPhone.setText(open);
            mPermissionPhone.setTextColor(colorApp);
        }

        if (permissionCallLogResult == -1) {
            mPermissionCallLog.setText(setting);
            mPermissionCallLog.setTextColor(colorBackground);
        } else {
            mPermissionCallLog.setText(open);
            mPermissionCallLog.setTextColor(colorApp);
        }

        // READ_CONTACTS drives two labels at once, one in the phone group and one in the SMS
        // group, so both always show the same state.
        if (permissionContactsResult == -1) {
            mPermissionContactPhone.setText(setting);
            mPermissionContactSMS.setText(setting);
            mPermissionContactPhone.setTextColor(colorBackground);
            mPermissionContactSMS.setTextColor(colorBackground);
        } else {
            mPermissionContactPhone.setText(open);
            mPermissionContactSMS.setText(open);
            mPermissionContactPhone.setTextColor(colorApp);
            mPermissionContactSMS.setTextColor(colorApp);
        }
    }

    private void startToNOTIFYActivity() {
        // The action string is that of Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS. No result
        // comes back, and onResume reads the new state afterwards.
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(intent);
    }

    private boolean isNotifitionEnable() {
        // 获取本应用的包名
        String pkgName = getPackageName();
        // 获取系统中已启用通知监听的组件列表，以冒号分隔
        String settingName = "enabled_notification_listeners";
        // The secure setting holds flattened component names separated by colons, such as
        // "a.b/.S1:x.y/.S2". It is null or empty when no listener is enabled, and that falls
        // through to false.
        String notificationListeners = Settings.Secure.getString(getContentResolver(), settingName);
        if (!TextUtils.isEmpty(notificationListeners)) {
            String[] notificationList = notificationListeners.split(":");
            for (int i = 0; i < notificationList.length; i++) {
                // Entries that do not parse give null and are skipped. A match needs only the
                // package, so any listener service of this app counts: for an app package x.y,
                // "x.y/.S2" unflattens to package x.y and the method returns true.
                ComponentName cn = ComponentName.unflattenFromString(notificationList[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}

/*
 * Lets the user switch the connected band's notification reminders for calls, SMS, "other" apps
 * and a fixed set of messaging apps, and keeps those switches in step with the device. initData
 * loads each app's support and open flags from SpUtil preferences, draws one row per app and
 * registers a local broadcast receiver. It must load the flags before it builds the rows. A toggle
 * click, or a permission result, packs the toggle states into one or two 20-byte packages and
 * broadcasts them under "bbc_batter_server". Replies arriving as "device_msg_oprate" set the
 * toggles and preferences again and refresh a banner that lists missing phone, call log, SMS or
 * contacts permissions. onResume also checks notification-listener access.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.PackageListActivity;
import com.evmero.hband.activity.setting.MessageSettingHelpActivity;
import com.evmero.hband.ble.readmanager.DeviceFunctionHandler;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CustomProgressDialog;
import com.evmero.hband.view.TintToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * One activity acts as the click listener for the toggles that setDefaultView registers, so
 * onClick tells rows apart by view id and by comparing the view with the bound fields.
 */
public class MessageSettingActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Set at construction to the activity itself; every SpUtil, Toast and permission check in this
     * class goes through it.
     */
    private Context mContext = this;
    /**
     * Assigned in initVew and passed to PermissionRequestUtil and to runOnUiThread inside the
     * permission callbacks.
     */
    Activity mActivity;
    /**
     * Dismissed by updateAllPermissionState when the list of missing permissions comes out empty.
     */
    AlertDialog alertDialog;

    /**
     * onDestroy removes notifyTest from this handler so the runnable cannot fire after the
     * activity is gone.
     */
    Handler handler = new Handler();
    /**
     * Reads the "test_notify_flag" preference (default false) and shows one of two debug toasts
     * depending on it.
     */
    Runnable notifyTest = new Runnable() {
        @Override
        public void run() {
            ToastUtils.showDebug(SpUtil.getBoolean(mContext, "test_notify_flag", false)?"notify有效":"notify失效");
        }
    };

    /**
     * Created in setDefaultView. showLoading calls showNoTips on it without a null check, so
     * showLoading must not run before setDefaultView.
     */
    CustomProgressDialog loadingDialog = null;

    /**
     * Bound to the main looper. Its only handled message, code 0x315, closes the loading dialog,
     * which gives the loading dialog its timeout.
     */
    private Handler loadingDialgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Other message codes are ignored apart from the superclass handling.
            if (msg.what == 0x315) {
                dismissLoading();
            }
        }
    };

    /**
     * The first reply that reaches the toast logic in the receiver only clears this flag, so the
     * first settings round trip never shows the success toast.
     */
    public boolean isFirstSetting = true;

    /**
     * Logger tag for every log line in this activity.
     */
    private static final String TAG = "MessageSettingActivity";
    private static final String TAG_UMENT = "信息提醒开关设置界面";

    /**
     * Inflates the layout with no parent and records the activity in mActivity, which the
     * permission helpers later need.
     */
    @Override
    public View initVew() {
        mActivity = this;
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_msgsetting, null);
        return view;
    }

    /**
     * The order is required. getCurrentStatus fills the support and open flags that setDefaultView
     * reads, and the visibility checks below run last so they override what setShowView decided
     * for the phone and SMS rows.
     */
    @Override
    public void initData() {
        initHead();
        registerBroadcaster();
        getCurrentStatus();
        setDefaultView();
        // Hides the phone row when the app-level phone-call feature is off, even if the device
        // reported call support.
        if (!HBandApplication.isEnablePhoneCallsPermission()) {
            mLayPhone.setVisibility(View.GONE);
        }
        // The SMS row is shown only when the app enables SMS, either through the SMS permission or
        // through SMS-by-notification, and the device supports SMS. For example, SMS enabled but
        // isSupportSMS false hides the row.
        if (HBandApplication.isEnableSMSPermission() || HBandApplication.isEnableSMSWithNotification()) {
            if(isSupportSMS){
                mLayMsg.setVisibility(View.VISIBLE);
            }else{
                mLayMsg.setVisibility(View.GONE);
            }
        } else {
            mLayMsg.setVisibility(View.GONE);
        }

        // Logs the device's supported and unsupported app lists from DeviceFunctionHandler, for
        // diagnosis only.
        for(String str : DeviceFunctionHandler.supportApp){
            Logger.t(TAG).e("MMMMMMSG----> 支持 = "+str);
        }
        for(String str : DeviceFunctionHandler.unSupportApp){
            Logger.t(TAG).e("MMMMMMSG----> 不支持 = "+str);
        }

    }

    /**
     * Sets the header title, hides the right image and shows the helper text, which opens
     * MessageSettingHelpActivity through onSettingMsg.
     */
    private void initHead() {
        initHeadView(mStrHeadTitle);
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        baseHelperTv.setVisibility(View.VISIBLE);
        baseHelperTv.setText(helperStr);
    }

    /**
     * All work runs on the UI thread. Removing pending callbacks first restarts the 3000 ms
     * timeout instead of stacking it: calls at 0 s and 1 s close the dialog at 4 s, not at 3 s. A
     * device reply cancels the timeout early in the receiver.
     */
    private void showLoading() {

        MessageSettingActivity.this.runOnUiThread(() -> {
            loadingDialgHandler.removeCallbacksAndMessages(null);
            // After 3000 ms the posted runnable sends message 0x315, which loadingDialgHandler
            // turns into dismissLoading.
            loadingDialgHandler.postDelayed(() -> {
                loadingDialgHandler.sendEmptyMessage(0x315);
            }, 3000);
            loadingDialog.showNoTips();
        });

    }

    /**
     * Safe to call repeatedly. It closes the dialog only while it is showing, and it runs on the
     * UI thread because the receiver and the timeout may call it.
     */
    private void dismissLoading() {

        MessageSettingActivity.this.runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.disMissDialog();
            }
        });

    }


    /**
     * Builds the loading dialog, tints the phone and SMS icons, then lays out every app row from
     * the loaded flags and attaches this activity as the click listener of the toggles listed
     * below.
     */
    private void setDefaultView() {
        loadingDialog = new CustomProgressDialog(this);
        SkinResourcesUtils.getColor(R.color.app_background);
        ImageUtils.setTintAppThemeColor(imgPhone, R.drawable.msg_setting_phone);
        ImageUtils.setTintAppThemeColor(imgMsg, R.drawable.msg_setting_msg);
        // setShowView below sets the checked state again, and forces unsupported rows off, so
        // these two lines only matter until then.
        sbPhonecall.setChecked(isOpenCall);
        sbPhonenote.setChecked(isOpenSMS);
        // Each call passes the row's support flag, its stored open state, and its toggle, layout,
        // divider, icon resource, label and image. Unsupported rows end up hidden and unchecked.
        setShowView(isSupportCall, isOpenCall, sbPhonecall, mLayPhone, mLinePhone, R.drawable.msg_setting_phone, tvPhoneCall, imgPhone);
        setShowView(isSupportSMS, isOpenSMS, sbPhonenote, mLayMsg, mLineMsg, R.drawable.msg_setting_msg, tvPhoneMsg, imgMsg);

        Logger.t(TAG).e("setShowView -- isSupportCall = "+isSupportCall+" , isOpenCall = "+isOpenCall);
        Logger.t(TAG).e("setShowView -- isSupportSMS = "+isSupportSMS+" , isOpenSMS = "+isOpenSMS);

        setShowView(isSupportOther, isOpenOther, sbOther, mLayOtherApp, mLineOtherApp, R.drawable.msg_setting_other, tvOther, imgOther);
        setShowView(isSupportWechat, isOpenWechat, sbWechat, mLayWechat, mLineWechat, R.drawable.msg_setting_wechat, tvWechat, imgWechat);
        setShowView(isSupportQQ, isOpenQQ, sbQQ, mLayQQ, mLineQQ, R.drawable.msg_setting_qq, tvQQ, imgQQ);
        setShowView(isSupportSina, isOpenSina, sbSina, mLaySina, mLineSina, R.drawable.msg_setting_sina, tvSina, imgSina);
        setShowView(isSupportFacebook, isOpenFacebook, sbFacebook, mLayFacebook, mLineFacebook, R.drawable.msg_setting_facebook, tvFacebook, imgFacebook);
        setShowView(isSupportTwitter, isOpenTwitter, sbTwitter, mLayTwitter, mLineTwitter, R.drawable.msg_setting_x, tvTwitter, imgTwitter);
        setShowView(isSupportFlickr, isOpenFlickr, sbFlickr, mLayFlicker, mLineFlicker, R.drawable.msg_setting_flickr, tvFlicker, imgFlickr);
        setShowView(isSupportLinkedIn, isOpenLinkedIn, sbLinkIn, mLayLinkIn, mLineLinkIn, R.drawable.msg_setting_link, tvLinkIn, imgLinkedIn);
        setShowView(isSupportWhatsapp, isOpenWhatsapp, sbWhatsApp, mLayWhatsApp, mLineWhatsApp, R.drawable.msg_setting_whatapp, tvWhatsApp, imgWhatsApp);
        setShowView(isSupportLine, isOpenLine, sbLines, mLayLinesApp, mLineLinesApp, R.drawable.msg_setting_line, tvLines, imgLine);
        setShowView(isSupportInstagram, isOpenInstagram, sbInstagram, mLayInstagramApp, mLineInstagramApp, R.drawable.msg_setting_instagram, tvInstagram, imgInstagram);
        setShowView(isSupportSnapchat, isOpenSnapchat, sbSnapChat, mLaySnapchatApp, mLineSnapchatApp, R.drawable.msg_setting_snapchat, tvSnapchat, imgSnapchat);
        setShowView(isSupportSkype, isOpenSkype, sbSkype, mLaySkypeApp, mLineSkypeApp, R.drawable.msg_setting_skype, tvSkype, imgSkype);
        setShowView(isSupportGmail, isOpenGmail, sbGmail, mLayGmailApp, mLineGmailApp, R.drawable.msg_setting_gmail, tvGmail, imgGmail);
        setShowView(isSupportCompanyQQ, isOpenCompanyQQ, sbCompanyQQ, mLayCompanyQQApp, mLineCompanyQQApp, R.drawable.msg_setting_whatapp, tvCompanyQQ, imgCompanyQQ);
        setShowView(isSupportCompanyWeChat, isOpenCompanyWeChat, sbCompanyWeChat, mLayCompanyWeChatApp, mLineCompanyWeChatApp, R.drawable.msg_setting_wxwechat, tvCompanyWeChat, imgCompanyWeChat);
        setShowView(isSupportDingDing, isOpenDingDing, sbDingDing, mLayDingDing, mLineDingDing, R.drawable.msg_setting_dingding, tvDingDing, imgDingDing);

        setShowView(isSupportTiktok, isOpenTiktok, sbTiktok, mLayTiktokApp, mLineTiktokApp, R.drawable.msg_setting_tiktok, tvTiktok, ivTiktok);
        setShowView(isSupportTelegram, isOpenTelegram, sbTelegram, mLayTelegramApp, mLineTelegramApp, R.drawable.msg_setting_telegram, tvTelegram, ivTelegram);
        setShowView(isSupportConnected, isOpenConnected, sbConnected, mLayConnectedApp, mLineConnectedApp, R.drawable.msg_setting_connected, tvConnected, ivConnected);
        setShowView(isSupportKakaoTalk, isOpenKakaoTalk, sbKakaoTalk, mLayKakaoTalkApp, mLineKakaoTalkApp, R.drawable.msg_setting_kakaotalk, tvKakaoTalk, ivKakaoTalk);
        setShowView(isSupportMessenger, isOpenMessenger, sbMessenger, mLayMessengerApp, mLineMessengerApp, R.drawable.msg_setting_messenger, tvMessenger, ivMessenger);

        // Only toggles registered here reach onClick. Each click then rebuilds the full command
        // from every toggle's current checked state.
        sbPhonecall.setOnClickListener(this);
        sbPhonenote.setOnClickListener(this);
        sbOther.setOnClickListener(this);
        sbWechat.setOnClickListener(this);
        sbQQ.setOnClickListener(this);
        sbSina.setOnClickListener(this);
        sbFacebook.setOnClickListener(this);
        sbTwitter.setOnClickListener(this);
        sbFlickr.setOnClickListener(this);
        sbLinkIn.setOnClickListener(this);
        sbWhatsApp.setOnClickListener(this);
        sbLines.setOnClickListener(this);
        sbInstagram.setOnClickListener(this);
        sbSnapChat.setOnClickListener(this);
        sbSkype.setOnClickListener(this);
        sbGmail.setOnClickListener(this);
        sbCompanyQQ.setOnClickListener(this);
        sbCompanyWeChat.setOnClickListener(this);
        sbTiktok.setOnClickListener(this);
        sbTelegram.setOnClickListener(this);
        sbConnected.setOnClickListener(this);
        sbKakaoTalk.setOnClickListener(this);
        sbMessenger.setOnClickListener(this);
    }

    /**
     * Label colours for supported and unsupported rows, injected by ButterKnife binding.
     */
    @BindColor(R.color.item_setting_content)
    int supportColor;
    @BindColor(R.color.text_second)
    int unSupportColor;

    /**
     * Draws one app row. An unsupported row is greyed, made unclickable, forced unchecked and
     * hidden with its divider. The returned value is true only when the row is both supported and
     * open; for example (true, false) returns false.
     */
    public boolean setShowView(boolean isSupport, boolean isOpen, TintToggleButton sb, RelativeLayout relativeLayout, View view, int id, TextView tv, ImageView img) {
        sb.setChecked(isOpen);
        img.setImageResource(id);
        // Under the green theme the image goes to dynamicAddView under the "src" attribute with
        // its resource id. Otherwise the theme tint is applied to the image directly.
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            dynamicAddView(img, "src", id);
        }else{
            ImageUtils.setTintAppThemeColor(img, id);
        }
        if (isSupport) {
            tv.setTextColor(supportColor);
            sb.setClickable(true);
            relativeLayout.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        } else {
            tv.setTextColor(unSupportColor);
            sb.setClickable(false);
            sb.setChecked(false);
            relativeLayout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        return isSupport & isOpen;
    }

    /**
     * Variant that swaps between a supported and an unsupported image instead of hiding the row.
     * An unsupported row is greyed, unclickable and forced unchecked whatever flag says.
     */
    public void setSupportView(boolean isSupport, ImageView img, int idSupport, int idUnSupport, TextView mTv, TintToggleButton isOpen, boolean flag) {
        isOpen.setChecked(flag);
        if (isSupport) {
            img.setImageResource(idSupport);
            mTv.setTextColor(supportColor);
            isOpen.setClickable(true);


        } else {
            img.setImageResource(idUnSupport);
            mTv.setTextColor(unSupportColor);
            isOpen.setClickable(false);
            isOpen.setChecked(false);
        }
    }

    /**
     * Connection state comes from the "ble_is_connect_device_success" preference and counts as
     * disconnected when the key is absent.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Handles every registered toggle. The toggle flips itself first, so isChecked reads the new
     * state. Turning calls on, or SMS on when SMS permission is enabled, hands off to a permission
     * request whose callbacks send the command. Every other click sends both packages at once.
     */
    @Override
    public void onClick(View view) {

        if (view instanceof TintToggleButton) {
            TintToggleButton toggleButton = (TintToggleButton) view;
            // Flipping here, before anything reads isChecked, is what makes getMsgSettingCmd
            // encode the state the user just chose.
            toggleButton.onToggle();
        }

        // When no device is connected, a toast is shown and the activity is asked to finish. The
        // rest of this method is skipped for this click.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Only the call and SMS toggles need special handling. The other ids fall through to the
        // send below.
        switch (view.getId()) {

            case R.id.msg_setting_phonecalltoggle:
                // Turning calls on returns early; onlyRequestCall and its callbacks, or
                // onRequestPermissionsResult, call sendAllMessageSwitch2Device later. Turning
                // calls off breaks out and sends immediately.
                isOpenCall = sbPhonecall.isChecked();
                if(isOpenCall){

                    onlyRequestCall();
                    return;
                }
                break;
            case R.id.msg_setting_phonenotetoggle:
                // When SMS permission is disabled app-wide, turning SMS on sends at once without
                // any permission request.
                isOpenSMS = sbPhonenote.isChecked();
                if(isOpenSMS && HBandApplication.isEnableSMSPermission()){
                    onlyRequestSMS();
                    return;
                }
                break;
        }

        //如果打开了，提示用户，
        sendAllMessageSwitch2Device();
        // Switching "other apps" on triggers a background scan. If none of the user's saved extra
        // apps are installed, it opens the package picker.
        if(view.getId() == R.id.msg_setting_other) {
            if (sbOther.isChecked()) {
                checkOtherAppStatus();
            }
        }
    }

    /**
     * Shows the loading dialog, broadcasts package one, and when
     * DeviceFunctionHandler.IS_HAVE_TWO_PACKAGE is set broadcasts package two 80 ms later on the
     * application's uiHandler. Package two is built when that delay fires, so it reads the toggles
     * as they are then.
     */
    private void sendAllMessageSwitch2Device() {
        showLoading();
        byte[] cmd = getMsgSettingCmd();
        settingMessage1(cmd);

        if (DeviceFunctionHandler.IS_HAVE_TWO_PACKAGE) {
            HBandApplication.instance.uiHandler.postDelayed(() -> {
                byte[] cmd_1 = getMsgSettingCmd_1();
                settingMessage1(cmd_1);
            }, 80);
        }
    }

    /**
     * Package names that have their own row or belong to this app. checkOtherAppStatus refills it
     * each time.
     */
    private List<String> defaultAppList = new ArrayList<String>();


    /**
     * 读取手机的其他应用
     */
    private void checkOtherAppStatus() {

        // Clearing first keeps the list from growing by another full set of names on every call.
        defaultAppList.clear();
        defaultAppList.add("com.android.phone");
        defaultAppList.add("com.android.mms");
        defaultAppList.add("com.android.contacts");
        defaultAppList.add("com.android.incallui");
        defaultAppList.add("com.android.server.telecom");

        defaultAppList.add("com.tencent.mobileqq");//qq
        defaultAppList.add("com.tencent.mobileqqi");
        defaultAppList.add("com.tencent.qqlite");
        defaultAppList.add("com.tencent.mm");//wechat
        defaultAppList.add("com.facebook.katana");
        defaultAppList.add("com.twitter.android");
        defaultAppList.add("com.linkedin.android");
        defaultAppList.add("com.whatsapp");
        defaultAppList.add("jp.naver.line.android");
        defaultAppList.add("com.instagram.android");
        defaultAppList.add("com.snapchat.android");
        defaultAppList.add("com.skype.raider");
        defaultAppList.add("com.skype.polaris");
        defaultAppList.add("com.skype.rover");
        defaultAppList.add("com.microsoft.office.lync");
        defaultAppList.add("com.google.android.gm");
        defaultAppList.add("com.alibaba.android.rimet");
        defaultAppList.add("com.tencent.wework");

        defaultAppList.add("com.zhiliaoapp.musically"); //tiktok
        defaultAppList.add("com.ss.android.ugc.aweme.lite");//tiktok
        defaultAppList.add("com.ss.android.ugc.aweme");//tiktok
        defaultAppList.add("com.ss.hmos.ugc.aweme");

        defaultAppList.add("org.telegram.messenger"); //telegram
        defaultAppList.add("com.connected2.ozzy.c2m"); //connected
        defaultAppList.add("com.kakao.talk"); //kakao talk
        defaultAppList.add("com.facebook.orca"); //messenger

        // This app's own package is excluded too, so it cannot be counted as a chosen extra app.
        defaultAppList.add(mContext.getPackageName());//app 自己的应用


        // The worker reads this copy, so the next call's clear and refill of defaultAppList cannot
        // change a scan already running.
        final List<String> excludeList = new ArrayList<String>(defaultAppList);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                // GET_META_DATA is requested with the list. The scan below reads only packageName
                // and flags from each entry.
                List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
                // Read once before the loop, so every installed package is compared against the
                // same saved value.
                String notify_other_app = SpUtil.getString(mContext, "notify_other_app", "");
                for (ApplicationInfo packageInfo : packages) {
                    // 已单独列出的应用跳过
                    String packageName = packageInfo.packageName;
                    if (excludeList.contains(packageName)) {
                        continue;
                    }
                    getPackageManager().getApplicationLabel(packageInfo).toString();
                    //查询点击了没有,已保存的
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        // The match is against the entries of the comma-separated saved string.
                        if (Arrays.asList(notify_other_app.split(",")).contains(packageName)) {
                            count++;
                        }
                    }
                }
                // The count and the exclusion list are private to this task, so another scan
                // cannot change them.
                if (count == 0) {
                    startActivity(new Intent(MessageSettingActivity.this, PackageListActivity.class));
                }
            }
        });

    }

    /**
     * Opens the help screen for notification setup. The header helper text reaches it through
     * onSettingMsg.
     */
    private void startToNOTIFYActivity() {
        startActivity(new Intent(this, MessageSettingHelpActivity.class));
    }

    @OnClick(R.id.head_img_right_tv)
    public void onSettingMsg() {
        startToNOTIFYActivity();
    }


    /**
     * Tapping the "other apps" row, not its toggle, always opens the package picker, whatever the
     * scan would find.
     */
    @OnClick(R.id.msg_setting_other_lay)
    public void onOther() {
        startActivity(new Intent(this, PackageListActivity.class));
    }



    /**
     * On each resume, warns when no device is connected but keeps the screen open. It then
     * refreshes the permission banner and runs checkAllPermission, which can show the
     * notification-access dialog again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
        }
        Logger.t(TAG).i("onResume");
        //判断是否有权限
        updateAllPermissionState();
        checkAllPermission();
    }

    /**
     * Set on the first pass of checkAllPermission after notification access is confirmed, so the
     * phone and SMS permission requests run at most once per activity instance.
     */
    boolean isCheckPermission = false;//每次进入界面，只检查一次
    /**
     * Tells the receiver that a permission-driven send is pending, so the first reply counted in
     * setSuccessCount skips the toast logic.
     */
    boolean isNeedCheckSMSOrCall = false;

    /**
     * Notification-listener access is checked first and returns early when missing. That means the
     * one-time phone and SMS requests wait until a resume where access is granted.
     */
    private void checkAllPermission() {
        if (!isNotificationServiceEnabled()) {
            showOpenDialog();
            return;
        }

        if (isCheckPermission) {
            return;
        } else {
            isCheckPermission = true;
        }
        //判断打开情况
        if (isOpenSMS && isOpenCall && HBandApplication.isBothEnableSMSAndPhoneCallPermission()) {
            requestSMSAndPhone();
            isNeedCheckSMSOrCall = true;
        } else  if (isOpenSMS && HBandApplication.isEnableSMSPermission()) {
            onlyRequestSMS();
            isNeedCheckSMSOrCall = true;
        } else  if (isOpenCall) {
            onlyRequestCall();
            isNeedCheckSMSOrCall = true;
        } else {
            isNeedCheckSMSOrCall = false;
        }
    }

    /**
     * Requests outgoing-call, phone-state, call-log and SMS permissions in one flow under
     * RC_PERMISSION_ALL. On full grant it moves on to the contacts request. On ignore or permanent
     * denial it switches off the features whose permission is still missing and sends the result.
     */
    private void requestSMSAndPhone() {
        // The format string receives two arguments: the group names phone and SMS, and the
        // detailed list phone, SMS and call log.
        String strDetail2 = String.format(Locale.CHINA, mPermissionRequestStr, mStrPhone + "," + mStrSms,
                mStrPhone + "," + mStrSms + "," + mStrCallLog);
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        requestUtil.requestMultPermission(mActivity, new String[]{
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_SMS},
                R.drawable.permission_icon_call, mStrPhone, strDetail2, mRecommandStr,
                mSettingStr, true, RC_PERMISSION_ALL, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        // Registers SMS handling first, which happens only if READ_SMS is granted,
                        // then asks for contacts on the UI thread. The contacts callbacks perform
                        // the send.
                        getSmsPermission();
                        Logger.t(TAG).i("onlyRequestCall areAllPermissionsGranted");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onlyRequestReadContact(mStrPhone + "," + mStrSms);
                            }
                        });
                    }

                    @Override
                    public void onIngore() {
                        //再次申请权限
                        Logger.t(TAG).i("再次申请，点忽略");
                        // READ_SMS may have been granted even when the user dismissed the rest, so
                        // SMS handling is registered before the checks below.
                        getSmsPermission();
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                            closeSms();
                        }
                        // Missing either phone state or call log turns call reminders off. Both
                        // checks may call closePhone, which is harmless because it only sets the
                        // flag and the toggle to false.
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            closePhone();
                        }
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            closePhone();
                        }
                        // Sends with whatever call and SMS states survived the checks above.
                        sendAllMessageSwitch2Device();
                    }

                    @Override
                    public void onEverDenied() {
                        // Same outcome as onIngore: register SMS if possible, turn off features
                        // with missing permissions, then send.
                        getSmsPermission();
                        Logger.t(TAG).i("onlyRequestCall onEverDenied");
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                            closeSms();
                        }
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            closePhone();
                        }
                        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            closePhone();
                        }
                        sendAllMessageSwitch2Device();
                    }
                });
    }

    /**
     * Requests outgoing-call, phone-state and call-log permissions under RC_READ_PHONE. The
     * dialog's left button cancels and turns call reminders off straight away. Granting continues
     * to the contacts request, which performs the send.
     */
    private void onlyRequestCall() {
        Logger.t(TAG).i("onlyRequestCall");
        String strDetail2 = String.format(Locale.CHINA, mPermissionRequestStr, mStrPhone,
                mStrPhone + "、" + mStrCallLog);
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        requestUtil.setDialogListener(new PermissionRequestUtil.OnDialogListener() {
            @Override
            public void onLeftBtnClick() {
                isOpenCall = false;
                sbPhonecall.setChecked(false);
                updateAllPermissionState();
            }

            @Override
            public void onRightBtnClick() {
            }
        });
        requestUtil.requestMultPermission(mActivity, new String[]{
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALL_LOG},
                R.drawable.permission_icon_call, mStrPhone, strDetail2, mRecommandStr,
                mSettingStr, true, RC_READ_PHONE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("onlyRequestCall areAllPermissionsGranted");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The argument is inserted into the contacts explanation as the
                                // feature that needs contacts.
                                onlyRequestReadContact(mStrPhone);
                            }
                        });
                    }

                    @Override
                    public void onIngore() {
                        //再次申请权限
                        Logger.t(TAG).i("再次申请，点忽略");
                        // Unlike onEverDenied, this path sends nothing to the device. It turns the
                        // call toggle off and hides the permission banner.
                        closePhone();
                        mMessttingInfoRe.setVisibility(View.GONE);
                    }

                    @Override
                    public void onEverDenied() {
                        // All three permissions must be granted to keep call reminders on. Any one
                        // missing, for example call log denied while the others are granted, turns
                        // it off before the send.
                        boolean flag1 =
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED;
                        boolean flag2 =
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                        boolean flag3 =
                                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
                        Logger.t(TAG).i("onlyRequestCall onEverDenied");
                        Logger.t(TAG).i("onlyRequestCall flag1=" + flag1);
                        Logger.t(TAG).i("onlyRequestCall flag2=" + flag2);
                        Logger.t(TAG).i("onlyRequestCall flag3=" + flag3);
                        if (!flag1 || !flag2 || !flag3) {
                            closePhone();
                        }
                        sendAllMessageSwitch2Device();
                    }
                });
    }

    /**
     * Requests READ_SMS alone under RC_READ_SMS. The structure matches onlyRequestCall: cancel
     * turns SMS off, grant registers SMS handling and moves on to contacts, permanent denial turns
     * SMS off and sends.
     */
    private void onlyRequestSMS() {
        Logger.t(TAG).i("onlyRequestSMS");
        String strDetail3 = String.format(Locale.CHINA,
                mPermissionRequestStr, mStrSms, mStrSms);
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        requestUtil.setDialogListener(new PermissionRequestUtil.OnDialogListener() {
            @Override
            public void onLeftBtnClick() {
                isOpenSMS = false;
                sbPhonenote.setChecked(false);
                updateAllPermissionState();
            }

            @Override
            public void onRightBtnClick() {
            }
        });
        requestUtil.requestSinglePermission(mActivity, Manifest.permission.READ_SMS,
                R.drawable.permission_icon_message, mStrSms, strDetail3, mRecommandStr,
                mKnowStr, true, RC_READ_SMS, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("RC_READ_SMS areAllPermissionsGranted");
                        getSmsPermission();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On the UI thread because the grant callback may arrive
                                // elsewhere, and the contacts flow shows a dialog.
                                onlyRequestReadContact(mStrSms);
                            }
                        });
                    }

                    @Override
                    public void onIngore() {
                        //再次申请权限
                        Logger.t(TAG).i("再次申请，点忽略");
                        // Like the call flow, ignoring turns SMS off and hides the banner without
                        // sending a command.
                        closeSms();
                        mMessttingInfoRe.setVisibility(View.GONE);
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("RC_READ_SMS onEverDenied");
                        closeSms();
                        sendAllMessageSwitch2Device();
                    }
                });
    }

    /**
     * Only the in-memory flag and the toggle change. Callers send afterwards, and the command
     * reads the toggle, so the device sees the call feature switched off.
     */
    private void closePhone() {
        isOpenCall = false;
        sbPhonecall.setChecked(false);
    }

    /**
     * Same as closePhone for SMS. getMsgSettingCmd reads sbPhonenote, so the next send carries SMS
     * off.
     */
    private void closeSms() {
        isOpenSMS = false;
        sbPhonenote.setChecked(false);
    }

    /**
     * Last step of each grant path. Whatever the user decides about READ_CONTACTS, the current
     * toggle states are sent, because contacts only improve what the reminders show.
     */
    private void onlyRequestReadContact(String mode) {
        Logger.t(TAG).i("onlyRequestReadContact");
        // mode names the feature, for example the phone or SMS string, and the contacts string
        // fills the second placeholder.
        String strDetail2 = String.format(Locale.CHINA,
                mPermissionRequestStr, mode, mStrContact);
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        requestUtil.requestSinglePermission(mActivity, Manifest.permission.READ_CONTACTS,
                R.drawable.permission_icon_contacts, mStrContact, strDetail2, mRecommandStr,
                mKnowStr, RC_READ_CONATACT, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("READ_CONATACT areAllPermissionsGranted");
                        sendAllMessageSwitch2Device();
                    }

                    @Override
                    public void onIngore() {
                        //再次申请权限
                        Logger.t(TAG).i("再次申请，点忽略");
                        sendAllMessageSwitch2Device();
                    }

                    @Override
                    public void onEverDenied() {
                        sendAllMessageSwitch2Device();
                        Logger.t(TAG).i("READ_CONATACT onEverDenied");
                    }
                });
    }

    /**
     * Request codes passed to PermissionRequestUtil. onRequestPermissionsResult handles 2, 3 and 4
     * and lets RC_PERMISSION_ALL fall to default.
     */
    public static final int RC_PERMISSION_ALL = 1;
    public static final int RC_READ_PHONE = 4;
    public static final int RC_READ_CONATACT = 2;
    public static final int RC_READ_SMS = 3;

    /**
     * Texts for the permission dialogs, injected by ButterKnife binding. They are combined through
     * String.format with Locale.CHINA.
     */
    @BindString(R.string.permission_notify_request)
    String mPermissionRequestStr;
    @BindString(R.string.permission_read_contact)
    String mStrContact;
    @BindString(R.string.permission_sms)
    String mStrSms;
    @BindString(R.string.permission_phone)
    String mStrPhone;
    @BindString(R.string.call_log)
    String mStrCallLog;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.autoreboot_setting)
    String mSettingStr;

    @BindView(R.id.ivTiktok)
    ImageView ivTiktok;
    @BindView(R.id.tvTiktok)
    TextView tvTiktok;
    @BindView(R.id.tbTiktok)
    TintToggleButton sbTiktok;
    @BindView(R.id.msg_setting_tiktok_lay)
    RelativeLayout mLayTiktokApp;
    @BindView(R.id.msg_setting_tiktok_line)
    View mLineTiktokApp;

    @BindView(R.id.ivTelegram)
    ImageView ivTelegram;
    @BindView(R.id.tvTelegram)
    TextView tvTelegram;
    @BindView(R.id.tbTelegram)
    TintToggleButton sbTelegram;
    @BindView(R.id.msg_setting_telegram_lay)
    RelativeLayout mLayTelegramApp;
    @BindView(R.id.msg_setting_telegram_line)
    View mLineTelegramApp;

    @BindView(R.id.ivConnected)
    ImageView ivConnected;
    @BindView(R.id.tvConnected)
    TextView tvConnected;
    @BindView(R.id.tbConnected)
    TintToggleButton sbConnected;
    @BindView(R.id.msg_setting_connected_lay)
    RelativeLayout mLayConnectedApp;
    @BindView(R.id.msg_setting_connected_line)
    View mLineConnectedApp;

    @BindView(R.id.ivKakaoTalk)
    ImageView ivKakaoTalk;
    @BindView(R.id.tvKakaoTalk)
    TextView tvKakaoTalk;
    @BindView(R.id.tbKakaoTalk)
    TintToggleButton sbKakaoTalk;
    @BindView(R.id.msg_setting_kakao_talk_lay)
    RelativeLayout mLayKakaoTalkApp;
    @BindView(R.id.msg_setting_kakao_talk_line)
    View mLineKakaoTalkApp;

    @BindView(R.id.ivMessenger)
    ImageView ivMessenger;
    @BindView(R.id.tvMessenger)
    TextView tvMessenger;
    @BindView(R.id.tbMessenger)
    TintToggleButton sbMessenger;
    @BindView(R.id.msg_setting_messenger_lay)
    RelativeLayout mLayMessengerApp;
    @BindView(R.id.msg_setting_Messenger_line)
    View mLineMessengerApp;

    @BindView(R.id.msg_setting_msg_lay)
    RelativeLayout mLayMsg;
    @BindView(R.id.item_connnect_img1)
    ImageView imgMsg;
    @BindView(R.id.item_connnect_content1)
    TextView tvPhoneMsg;
    @BindView(R.id.msg_setting_phonenotetoggle)
    TintToggleButton sbPhonenote;
    @BindView(R.id.msg_setting_msg_line)
    View mLineMsg;

    @BindView(R.id.msg_setting_companyqq_lay)
    RelativeLayout mLayCompanyQQApp;
    @BindView(R.id.item_connnect_img17)
    ImageView imgCompanyQQ;
    @BindView(R.id.item_connnect_content17)
    TextView tvCompanyQQ;
    @BindView(R.id.msg_setting_companyqq)
    TintToggleButton sbCompanyQQ;
    @BindView(R.id.msg_setting_companyqq_line)
    View mLineCompanyQQApp;

    @BindView(R.id.msg_setting_companywechat_lay)
    RelativeLayout mLayCompanyWeChatApp;
    @BindView(R.id.item_connnect_img18)
    ImageView imgCompanyWeChat;
    @BindView(R.id.item_connnect_content18)
    TextView tvCompanyWeChat;
    @BindView(R.id.msg_setting_companywechat)
    TintToggleButton sbCompanyWeChat;
    @BindView(R.id.msg_setting_companywechat_line)
    View mLineCompanyWeChatApp;

    @BindView(R.id.msg_setting_wechat_lay)
    RelativeLayout mLayWechat;
    @BindView(R.id.item_connnect_img2)
    ImageView imgWechat;
    @BindView(R.id.item_connnect_content2)
    TextView tvWechat;
    @BindView(R.id.msg_setting_wechattoggle)
    TintToggleButton sbWechat;
    @BindView(R.id.msg_setting_wechat_line)
    View mLineWechat;

    @BindView(R.id.msg_setting_qq_lay)
    RelativeLayout mLayQQ;
    @BindView(R.id.item_connnect_img3)
    ImageView imgQQ;
    @BindView(R.id.item_connnect_content3)
    TextView tvQQ;
    @BindView(R.id.msg_setting_qqtoggle)
    TintToggleButton sbQQ;
    @BindView(R.id.msg_setting_qq_line)
    View mLineQQ;

    @BindView(R.id.msg_setting_sina_lay)
    RelativeLayout mLaySina;
    @BindView(R.id.item_connnect_img4)
    ImageView imgSina;
    @BindView(R.id.item_connnect_content4)
    TextView tvSina;
    @BindView(R.id.msg_setting_sinatoggle)
    TintToggleButton sbSina;
    @BindView(R.id.msg_setting_sina_line)
    View mLineSina;

    @BindView(R.id.msg_setting_facebook_lay)
    RelativeLayout mLayFacebook;
    @BindView(R.id.item_connnect_img5)
    ImageView imgFacebook;
    @BindView(R.id.item_connnect_content5)
    TextView tvFacebook;
    @BindView(R.id.msg_setting_facebook)
    TintToggleButton sbFacebook;
    @BindView(R.id.msg_setting_facebook_line)
    View mLineFacebook;

    @BindView(R.id.msg_setting_twitter_lay)
    RelativeLayout mLayTwitter;
    @BindView(R.id.item_connnect_img6)
    ImageView imgTwitter;
    @BindView(R.id.item_connnect_content6)
    TextView tvTwitter;
    @BindView(R.id.msg_setting_twitter)
    TintToggleButton sbTwitter;
    @BindView(R.id.msg_setting_twitter_line)
    View mLineTwitter;
    @BindView(R.id.msg_setting_phone_lay)
    RelativeLayout mLayPhone;

    @BindView(R.id.msg_setting_flickr_lay)
    RelativeLayout mLayFlicker;
    @BindView(R.id.item_connnect_img7)
    ImageView imgFlickr;
    @BindView(R.id.item_connnect_content7)
    TextView tvFlicker;
    @BindView(R.id.msg_setting_flickr)
    TintToggleButton sbFlickr;
    @BindView(R.id.msg_setting_flickr_line)
    View mLineFlicker;

    @BindView(R.id.msg_setting_linkedin_lay)
    RelativeLayout mLayLinkIn;
    @BindView(R.id.item_connnect_img8)
    ImageView imgLinkedIn;
    @BindView(R.id.item_connnect_content8)
    TextView tvLinkIn;
    @BindView(R.id.msg_setting_linkedin)
    TintToggleButton sbLinkIn;
    @BindView(R.id.msg_setting_linkedin_line)
    View mLineLinkIn;

    @BindView(R.id.msg_setting_whatsapp_lay)
    RelativeLayout mLayWhatsApp;
    @BindView(R.id.item_connnect_img9)
    ImageView imgWhatsApp;
    @BindView(R.id.item_connnect_content9)
    TextView tvWhatsApp;
    @BindView(R.id.msg_setting_whatsapp)
    TintToggleButton sbWhatsApp;
    @BindView(R.id.msg_setting_whatsapp_line)
    View mLineWhatsApp;

    @BindView(R.id.msg_setting_lines_lay)
    RelativeLayout mLayLinesApp;
    @BindView(R.id.item_connnect_img10)
    ImageView imgLine;
    @BindView(R.id.item_connnect_content10)
    TextView tvLines;
    @BindView(R.id.msg_setting_lines)
    TintToggleButton sbLines;
    @BindView(R.id.msg_setting_line_line)
    View mLineLinesApp;

    @BindView(R.id.msg_setting_instagram_lay)
    RelativeLayout mLayInstagramApp;
    @BindView(R.id.item_connnect_img11)
    ImageView imgInstagram;
    @BindView(R.id.item_connnect_content11)
    TextView tvInstagram;
    @BindView(R.id.msg_setting_instagram)
    TintToggleButton sbInstagram;
    @BindView(R.id.msg_setting_instagram_line)
    View mLineInstagramApp;

    @BindView(R.id.msg_setting_snapchat_lay)
    RelativeLayout mLaySnapchatApp;
    @BindView(R.id.item_connnect_img12)
    ImageView imgSnapchat;
    @BindView(R.id.item_connnect_content12)
    TextView tvSnapchat;
    @BindView(R.id.msg_setting_snapchat)
    TintToggleButton sbSnapChat;
    @BindView(R.id.msg_setting_snapchat_line)
    View mLineSnapchatApp;

    @BindView(R.id.msg_setting_skype_lay)
    RelativeLayout mLaySkypeApp;
    @BindView(R.id.item_connnect_img13)
    ImageView imgSkype;
    @BindView(R.id.item_connnect_content13)
    TextView tvSkype;
    @BindView(R.id.msg_setting_skype)
    TintToggleButton sbSkype;
    @BindView(R.id.msg_setting_skype_line)
    View mLineSkypeApp;

    @BindView(R.id.msg_setting_gmail_lay)
    RelativeLayout mLayGmailApp;
    @BindView(R.id.item_connnect_img14)
    ImageView imgGmail;
    @BindView(R.id.item_connnect_content14)
    TextView tvGmail;
    @BindView(R.id.msg_setting_gmail)
    TintToggleButton sbGmail;
    @BindView(R.id.msg_setting_gmail_line)
    View mLineGmailApp;

    @BindView(R.id.msg_setting_dingding_lay)
    RelativeLayout mLayDingDing;
    @BindView(R.id.item_connnect_img20)
    ImageView imgDingDing;
    @BindView(R.id.item_connnect_content20)
    TextView tvDingDing;
    @BindView(R.id.msg_setting_dingding)
    TintToggleButton sbDingDing;
    @BindView(R.id.msg_setting_dingding_line)
    View mLineDingDing;

    @BindView(R.id.msg_setting_other_lay)
    RelativeLayout mLayOtherApp;
    @BindView(R.id.item_connnect_img19)
    ImageView imgOther;
    @BindView(R.id.item_connnect_content19)
    TextView tvOther;
    @BindView(R.id.msg_setting_other)
    TintToggleButton sbOther;
    @BindView(R.id.msg_setting_other_line)
    View mLineOtherApp;

    /**
     * Call-reminder toggle. Its stored default is on in getCurrentStatus.
     */
    @BindView(R.id.msg_setting_phonecalltoggle)
    TintToggleButton sbPhonecall; //默认打开
    @BindView(R.id.msg_setting_phone_line)
    View mLinePhone;
    @BindView(R.id.msg_setting_phone)
    ImageView imgPhone;
    @BindView(R.id.tvPhoneCall)
    TextView tvPhoneCall;
    /**
     * Per-app support flags loaded from "msg_is_support_*" preferences, default false. They decide
     * row visibility and whether a command byte carries 0 (unsupported) or a 1 or 2 state.
     */
    boolean isSupportCall;
    boolean isSupportSMS;
    boolean isSupportOther;
    boolean isSupportWechat;
    boolean isSupportQQ;
    boolean isSupportSina;
    boolean isSupportFacebook;
    boolean isSupportTwitter;
    boolean isSupportFlickr;
    boolean isSupportLinkedIn;
    boolean isSupportWhatsapp;
    boolean isSupportLine;
    boolean isSupportInstagram;
    boolean isSupportSnapchat;
    boolean isSupportSkype;
    boolean isSupportGmail;
    boolean isSupportAliwawa;
    boolean isSupportCompanyQQ;
    boolean isSupportCompanyWeChat;
    boolean isSupportDingDing;
    boolean isSupportTiktok;
    boolean isSupportTelegram;
    boolean isSupportKakaoTalk;
    boolean isSupportConnected;
    boolean isSupportMessenger;


    /**
     * Per-app open flags loaded from "msg_is_open_*" preferences and updated by device replies.
     * Commands read the toggles rather than these fields.
     */
    boolean isOpenCall; //默认打开
    boolean isOpenSMS;
    boolean isOpenOther;
    boolean isOpenWechat;
    boolean isOpenQQ;
    boolean isOpenSina;
    boolean isOpenFacebook;
    boolean isOpenTwitter;
    boolean isOpenFlickr;
    boolean isOpenLinkedIn;
    boolean isOpenWhatsapp;
    boolean isOpenLine;
    boolean isOpenInstagram;
    boolean isOpenSnapchat;
    boolean isOpenSkype;
    boolean isOpenGmail;
    boolean isOpenAliwawa;
    boolean isOpenCompanyQQ;
    boolean isOpenDingDing;
    boolean isOpenCompanyWeChat;
    boolean isOpenTiktok;
    boolean isOpenTelegram;
    boolean isOpenKakaoTalk;
    boolean isOpenConnected;
    boolean isOpenMessenger;

    @BindString(R.string.setting_longseat_open_success)
    String openSuccess;
    @BindString(R.string.head_title_msgetting)
    String mStrHeadTitle;
    @BindString(R.string.please_messaget_setting_one)
    String mStrMessageSettingOne;
    @BindString(R.string.setui_permission_des_contact)
    String mStrMessageSettingDesContact;
    @BindString(R.string.setui_permission_des_call)
    String mStrMessageSettingDesCall;
    @BindString(R.string.setui_permission_des_sms)
    String mStrMessageSettingDesSMS;
    @BindString(R.string.setui_permission_des_more)
    String mStrMessageMore;
    @BindString(R.string.please_sms)
    String mStrSMS;
    /**
     * Toast text used for every disconnected case: onResume, onClick and the disconnect broadcast.
     */
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_help)
    String helperStr;

    @BindView(R.id.messagesetting_infotv)
    TextView mMessttingInfoTv;
    @BindView(R.id.messagesetting_info)
    RelativeLayout mMessttingInfoRe;
    @BindView(R.id.head_img_right_tv)
    TextView baseHelperTv;


    /**
     * Handles the device's replies to this screen's commands and the disconnect event, both
     * delivered through LocalBroadcastManager on the main thread.
     */
    private final BroadcastReceiver mMsgSettingBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action is ignored before the switch, which would otherwise fail
            // on null.
            if (action == null) return;

            switch (action) {
                case "device_msg_oprate":

                    // A reply cancels the 3000 ms timeout and closes the dialog at once, before
                    // the payload is checked.
                    loadingDialgHandler.removeCallbacksAndMessages(null);
                    dismissLoading();


                    // The reply's payload has the same 20-byte layout as the command it answers.
                    byte[] bles = intent.getByteArrayExtra("ble_cmd");
                    if (bles == null) {
                        return;
                    }


                    // Counts every reply with a payload for the life of the activity. It is never
                    // reset.
                    setSuccessCount++;
                    // With a permission send pending, the first reply skips this block entirely.
                    // Otherwise the first reply here only clears isFirstSetting, and later ones
                    // toast only for the second package. Example with no pending check: reply 1
                    // stays silent and reply 2 carrying byte 19 = 0x10 toasts.
                    if (!(isNeedCheckSMSOrCall && setSuccessCount == 1)) {
                        if (isFirstSetting) {
                            isFirstSetting = false;

                        } else {
                            // The byte is sign-extended before the shift. 0x10 gives 1 and the
                            // package-one values 0, 1 and 2 give 0, so only second-package replies
                            // trigger the success toast.
                            if ((bles[19] >> 4) == 1) {
                                Toast.makeText(mContext, openSuccess, Toast.LENGTH_LONG).show();
                            }
                        }

                    }


                    //第19字节高4位：0为第一包，1为第二包
                    if (bles.length >= 20) {
                        // High nibble 0 marks package one: call, SMS, the fixed apps and "other".
                        // The length check guards the byte 19 read here.
                        if ((bles[19] >> 4) == 0) {
                            updateView_1(bles);
                            Logger.t(TAG).i("updateView_1");
                            updateAllPermissionState();
                        }
                    }

                    if (bles.length >= 20) {
                        // High nibble 1, byte 19 = 0x10, marks package two with the newer apps.
                        // Each branch refreshes the permission banner because call or SMS may have
                        // changed.
                        if ((bles[19] >> 4) == 1) {
                            updateView_2(bles);
                            Logger.t(TAG).i("updateView_2");
                            updateAllPermissionState();
                        }
                    }
                    break;

                case "bbc_disconnected_device_success":
                    // A disconnect closes this screen, because commands cannot reach the device.
                    Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };
    /**
     * Read only in the receiver's first-reply test together with isNeedCheckSMSOrCall.
     */
    private int setSuccessCount = 0;

    /**
     * Encodes one app's state: 0 when unsupported, 1 when supported and on, 2 when supported and
     * off. For example (true, false) gives 2, and (false, true) gives 0 because the open state is
     * dropped.
     */
    public byte getSupportCmd(boolean isSupport, boolean isOpen) {
        return isSupport ? (byte) (isOpen ? 1 : 2) : 0;
    }

    /**
     * Package one, 20 bytes. Bytes 0 and 1 are the same leading pair every command here uses,
     * bytes 2 to 18 hold call, SMS and the fixed apps, and byte 19 holds "other". Byte 19 is at
     * most 2, so its high nibble is 0, the package-one marker.
     */
    private byte[] getMsgSettingCmd() {
        byte[] b = new byte[20];
        b[0] = (byte) 0xAD;
        b[1] = (byte) 0x01;
        // States come from the toggles, not the isOpen fields, so a click that onClick has just
        // flipped is sent as the new value.
        b[2] = getSupportCmd(isSupportCall, sbPhonecall.isChecked());
        b[3] = getSupportCmd(isSupportSMS, sbPhonenote.isChecked());

        b[4] = getSupportCmd(isSupportWechat, sbWechat.isChecked());
        b[5] = getSupportCmd(isSupportQQ, sbQQ.isChecked());
        b[6] = getSupportCmd(isSupportSina, sbSina.isChecked());
        b[7] = getSupportCmd(isSupportFacebook, sbFacebook.isChecked());
        b[8] = getSupportCmd(isSupportTwitter, sbTwitter.isChecked());
        b[9] = getSupportCmd(isSupportFlickr, sbFlickr.isChecked());
        b[10] = getSupportCmd(isSupportLinkedIn, sbLinkIn.isChecked());
        b[11] = getSupportCmd(isSupportWhatsapp, sbWhatsApp.isChecked());
        b[12] = getSupportCmd(isSupportLine, sbLines.isChecked());
        b[13] = getSupportCmd(isSupportInstagram, sbInstagram.isChecked());
        b[14] = getSupportCmd(isSupportSnapchat, sbSnapChat.isChecked());
        b[15] = getSupportCmd(isSupportSkype, sbSkype.isChecked());
        b[16] = getSupportCmd(isSupportGmail, sbGmail.isChecked());

        b[17] = getSupportCmd(isSupportDingDing, sbDingDing.isChecked());
        b[18] = getSupportCmd(isSupportCompanyWeChat, sbCompanyWeChat.isChecked());

        b[19] = getSupportCmd(isSupportOther, sbOther.isChecked());
        return b;
    }

    /**
     * Lists the toggles whose state travels in package one. Company QQ and the package-two apps
     * are not in it.
     */
    public boolean isPackage1Click(View view) {
        return view == sbPhonecall ||
                view == sbPhonenote ||
                view == sbWechat ||
                view == sbQQ ||
                view == sbSina ||
                view == sbFacebook ||
                view == sbTwitter ||
                view == sbFlickr ||
                view == sbLinkIn ||
                view == sbWhatsApp ||
                view == sbLines ||
                view == sbInstagram ||
                view == sbSnapChat ||
                view == sbSkype ||
                view == sbGmail||
                view == sbDingDing ||
                view == sbCompanyWeChat ||
                view == sbOther;
    }

    /**
     * Toggles whose state travels in package two.
     */
    public boolean isPackage2Click(View view) {
        return view == sbTiktok ||
                view == sbTelegram ||
                view == sbKakaoTalk ||
                view == sbConnected ||
                view == sbMessenger;
    }


    /**
     * Package two. Bytes 2 to 5 and 7 hold the newer apps. Byte 6 and bytes 8 to 18 stay 0 from
     * Java's zero-filled array, and byte 19 = 0x10 sets the high nibble to 1 so the reply is
     * routed to updateView_2.
     */
    private byte[] getMsgSettingCmd_1() {
        byte[] b = new byte[20];
        b[0] = (byte) 0xAD;
        b[1] = (byte) 0x01;
        b[2] = getSupportCmd(isSupportTiktok, sbTiktok.isChecked());
        b[3] = getSupportCmd(isSupportTelegram, sbTelegram.isChecked());
        b[4] = getSupportCmd(isSupportConnected, sbConnected.isChecked());
        b[5] = getSupportCmd(isSupportKakaoTalk, sbKakaoTalk.isChecked());

        b[7] = getSupportCmd(isSupportMessenger, sbMessenger.isChecked());

        b[19] = 0x10;

        return b;
    }

    /**
     * Package one with every supported app set to 2 (off) and unsupported ones to 0. Call and SMS,
     * bytes 2 and 3, are set to 2 whatever their support flags. The literal is 20 bytes: 2
     * leading, 2 for call and SMS, 16 apps.
     */
    private byte[] getAllCloseCmd_1() {
        byte[] b = new byte[]{(byte) 0xAD, 0x01,
                0x02, 0x02,
                isSupportWechat ? (byte) 0x02 : (byte) 0x00,//0x02是关闭，0x00 不支持
                isSupportQQ ? (byte) 0x02 : (byte) 0x00,
                isSupportSina ? (byte) 0x02 : (byte) 0x00,
                isSupportFacebook ? (byte) 0x02 : (byte) 0x00,
                isSupportTwitter ? (byte) 0x02 : (byte) 0x00,
                isSupportFlickr ? (byte) 0x02 : (byte) 0x00,
                isSupportLinkedIn ? (byte) 0x02 : (byte) 0x00,
                isSupportWhatsapp ? (byte) 0x02 : (byte) 0x00,
                isSupportLine ? (byte) 0x02 : (byte) 0x00,
                isSupportInstagram ? (byte) 0x02 : (byte) 0x00,
                isSupportSnapchat ? (byte) 0x02 : (byte) 0x00,
                isSupportSkype ? (byte) 0x02 : (byte) 0x00,
                isSupportGmail ? (byte) 0x02 : (byte) 0x00,
                isSupportDingDing ? (byte) 0x02 : (byte) 0x00,
                isSupportCompanyWeChat ? (byte) 0x02 : (byte) 0x00,
                isSupportOther ? (byte) 0x02 : (byte) 0x00
        };
        return b;
    }

    /**
     * Starts from a package-two template, then overwrites the five app bytes from the support
     * flags. Byte 6 stays 0 and byte 19 keeps 0x10 as the package-two marker.
     */
    private byte[] getAllCloseCmd_2() {
        byte[] b = new byte[]{(byte) 0xAD, 0x01,
                0x02, 0x02, 0x02,
                0x02, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x10};
        b[2] = isSupportTiktok ? (byte) 0x02 : (byte) 0x00;//0x02是关闭，0x00 不支持
        b[3] = isSupportTelegram ? (byte) 0x02 : (byte) 0x00;
        b[4] = isSupportConnected ? (byte) 0x02 : (byte) 0x00;
        b[5] = isSupportKakaoTalk ? (byte) 0x02 : (byte) 0x00;
        b[7] = isSupportMessenger ? (byte) 0x02 : (byte) 0x00;
        return b;
    }

    /**
     * Package one with supported apps set to 1 (on). Byte 2, call, keeps 0x01 from the template
     * whatever isSupportCall says. Every later byte, including "other" at 19, is rewritten from
     * its support flag.
     */
    private byte[] getAllOpenCmd_1() {
        byte[] b = new byte[]{(byte) 0xAD, 0x01,
                0x01, 0x01, 0x01,
                0x01, 0x01, 0x01, 0x01, 0x01,
                0x01, 0x01, 0x01, 0x01, 0x01,
                0x01, 0x01, 0x01, 0x01, 0x01};
        b[3] = isSupportSMS ? (byte) 0x01 : (byte) 0x00;
        b[4] = isSupportWechat ? (byte) 0x01 : (byte) 0x00;//0x01是打开，0x00 不支持
        b[5] = isSupportQQ ? (byte) 0x01 : (byte) 0x00;
        b[6] = isSupportSina ? (byte) 0x01 : (byte) 0x00;
        b[7] = isSupportFacebook ? (byte) 0x01 : (byte) 0x00;
        b[8] = isSupportTwitter ? (byte) 0x01 : (byte) 0x00;
        b[9] = isSupportFlickr ? (byte) 0x01 : (byte) 0x00;
        b[10] = isSupportLinkedIn ? (byte) 0x01 : (byte) 0x00;
        b[11] = isSupportWhatsapp ? (byte) 0x01 : (byte) 0x00;
        b[12] = isSupportLine ? (byte) 0x01 : (byte) 0x00;
        b[13] = isSupportInstagram ? (byte) 0x01 : (byte) 0x00;
        b[14] = isSupportSnapchat ? (byte) 0x01 : (byte) 0x00;
        b[15] = isSupportSkype ? (byte) 0x01 : (byte) 0x00;
        b[16] = isSupportGmail ? (byte) 0x01 : (byte) 0x00;
        b[17] = isSupportDingDing ? (byte) 0x01 : (byte) 0x00;
        b[18] = isSupportCompanyWeChat ? (byte) 0x01 : (byte) 0x00;
        b[19] = isSupportOther ? (byte) 0x01 : (byte) 0x00;
        return b;
    }

    /**
     * Open-all counterpart of getAllCloseCmd_2: the same positions, with 1 instead of 2 for
     * supported apps.
     */
    private byte[] getAllOpenCmd_2() {
        byte[] b = new byte[]{(byte) 0xAD, 0x01,
                0x01, 0x01, 0x01,
                0x01, 0x00, 0x00,  0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x10};
        b[2] = isSupportTiktok ? (byte) 0x01 : (byte) 0x00;
        b[3] = isSupportTelegram ? (byte) 0x01 : (byte) 0x00;
        b[4] = isSupportConnected ? (byte) 0x01 : (byte) 0x00;
        b[5] = isSupportKakaoTalk ? (byte) 0x01 : (byte) 0x00;
        b[7] = isSupportMessenger ? (byte) 0x01 : (byte) 0x00;
        return b;
    }


    /**
     * Hands a command to whatever registered for "bbc_batter_server" in this process, with the
     * bytes under "ble_cmd" and a label under "ble_optinon". The hex dump is logged for tracing.
     */
    public void settingMessage1(byte[] data) {

        Intent mIntent = new Intent("bbc_batter_server");
        mIntent.putExtra("ble_cmd", data);
        mIntent.putExtra("ble_optinon", "设置信息提醒");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);

        Logger.t(TAG).e(ConvertHelper.byte2HexToIntForShow(data));
    }

    /**
     * Paired with unregisterBroadcaseter in onDestroy. It is registered in initData, before any
     * command can be sent.
     */
    private void registerBroadcaster() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMsgSettingBroadcaster, getFilter());
    }

    /**
     * Exactly the two actions the receiver's switch handles.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("device_msg_oprate");
        filter.addAction("bbc_disconnected_device_success");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMsgSettingBroadcaster);
    }

    /**
     * Applies a package-one reply. Byte value 1 means on and 2 means off; any other value, such as
     * 0 for unsupported, leaves that row unchanged. Call and SMS change only in memory and on
     * their toggles; the other rows also write their "msg_is_open_*" keys.
     */
    private void updateView_1(byte[] b) {
        if (b[2] == 1) {
            isOpenCall = true;
            sbPhonecall.setChecked(true);
        } else if (b[2] == 2) {
            isOpenCall = false;
            sbPhonecall.setChecked(false);
        }

        if (b[3] == 1) {
            isOpenSMS = true;
            sbPhonenote.setChecked(true);
        } else if (b[3] == 2) {
            isOpenSMS = false;
            sbPhonenote.setChecked(false);
        }

        // Byte 4 drives both the WeChat and company WeChat toggles. Byte 18 is applied later and
        // overrides company WeChat, so b[4]=1 with b[18]=2 leaves WeChat on, company WeChat off,
        // "msg_is_open_wechat" true and "msg_is_open_wxwork" false.
        if (b[4] == 1) {
            isOpenCompanyWeChat = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_wechat", true);
            sbCompanyWeChat.setChecked(true);
            sbWechat.setChecked(true);

        } else if (b[4] == 2) {
            isOpenCompanyWeChat = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_wechat", false);
            sbCompanyWeChat.setChecked(false);
            sbWechat.setChecked(false);

        }

        // Byte 5 sets both the QQ and company QQ toggles and both preference keys to the same
        // state, since company QQ has no byte of its own in package one.
        if (b[5] == 1) {
            isOpenCompanyQQ = true;
            sbCompanyQQ.setChecked(true);
            sbQQ.setChecked(true);

            SpUtil.saveBoolean(mContext, "msg_is_open_company_qq", true);
            SpUtil.saveBoolean(mContext, "msg_is_open_qq", true);

        } else if (b[5] == 2) {
            isOpenCompanyQQ = false;
            sbCompanyQQ.setChecked(false);
            sbQQ.setChecked(false);

            SpUtil.saveBoolean(mContext, "msg_is_open_qq", false);
            SpUtil.saveBoolean(mContext, "msg_is_open_company_qq", false);
        }

        if (b[6] == 1) {
            isOpenSina = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_sina", true);
            sbSina.setChecked(true);
        } else if (b[6] == 2) {
            isOpenSina = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_sina", false);
            sbSina.setChecked(false);
        }

        if (b[7] == 1) {
            isOpenFacebook = true;

            SpUtil.saveBoolean(mContext, "msg_is_open_facebook", true);
            sbFacebook.setChecked(true);
        } else if (b[7] == 2) {
            isOpenFacebook = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_facebook", false);
            sbFacebook.setChecked(false);
        }

        if (b[8] == 1) {
            isOpenTwitter = true;
            sbTwitter.setChecked(true);

            SpUtil.saveBoolean(mContext, "msg_is_open_twitter", true);
        } else if (b[8] == 2) {
            isOpenTwitter = false;
            sbTwitter.setChecked(false);
            SpUtil.saveBoolean(mContext, "msg_is_open_twitter", false);
        }

        if (b[9] == 1) {
            isOpenFlickr = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_flickr", true);
            sbFlickr.setChecked(true);
        } else if (b[9] == 2) {
            isOpenFlickr = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_flickr", false);
            sbFlickr.setChecked(false);
        }

        if (b[10] == 1) {
            isOpenLinkedIn = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_linkedin", true);
            sbLinkIn.setChecked(true);
        } else if (b[10] == 2) {
            isOpenLinkedIn = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_linkedin", false);
            sbLinkIn.setChecked(false);
        }

        if (b[11] == 1) {
            isOpenWhatsapp = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_whatsapp", true);
            sbWhatsApp.setChecked(true);
        } else if (b[11] == 2) {
            isOpenWhatsapp = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_whatsapp", false);
            sbWhatsApp.setChecked(false);
        }

        if (b[12] == 1) {
            isOpenLine = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_line", true);
            sbLines.setChecked(true);
        } else if (b[12] == 2) {
            isOpenLine = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_line", false);
            sbLines.setChecked(false);
        }

        if (b[13] == 1) {
            isOpenInstagram = true;
            sbInstagram.setChecked(true);


            SpUtil.saveBoolean(mContext, "msg_is_open_instagram", true);
        } else if (b[13] == 2) {
            isOpenInstagram = false;
            sbInstagram.setChecked(false);

            SpUtil.saveBoolean(mContext, "msg_is_open_instagram", false);
        }

        if (b[14] == 1) {

            isOpenSnapchat = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_snapchat", true);
            sbSnapChat.setChecked(true);
        } else if (b[14] == 2) {

            isOpenSnapchat = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_snapchat", false);
            sbSnapChat.setChecked(false);
        }

        if (b[15] == 1) {
            isOpenSkype = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_skype", true);

            sbSkype.setChecked(true);
        } else if (b[15] == 2) {
            isOpenSkype = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_skype", false);

            sbSkype.setChecked(false);
        }

        if (b[16] == 1) {
            isOpenGmail = true;
            sbGmail.setChecked(true);

            SpUtil.saveBoolean(mContext, "msg_is_open_gmail", true);
        } else if (b[16] == 2) {
            isOpenGmail = false;
            sbGmail.setChecked(false);
            SpUtil.saveBoolean(mContext, "msg_is_open_gmail", false);
        }


        if (b[17] == 1) {
            isOpenDingDing = true;
            sbDingDing.setChecked(true);
            SpUtil.saveBoolean(mContext, "msg_is_open_dingding", true);
        } else if (b[17] == 2) {
            isOpenDingDing = false;
            sbDingDing.setChecked(false);
            SpUtil.saveBoolean(mContext, "msg_is_open_dingding", false);
        }

        if (b[18] == 1) {
            isOpenCompanyWeChat = true;
            sbCompanyWeChat.setChecked(true);
            SpUtil.saveBoolean(mContext, "msg_is_open_wxwork", true);
        } else if (b[18] == 2) {
            isOpenCompanyWeChat = false;
            sbCompanyWeChat.setChecked(false);
            SpUtil.saveBoolean(mContext, "msg_is_open_wxwork", false);
        }

        // Byte 19 here is the "other" state, 0 to 2, since its high nibble was 0 for this reply to
        // be routed here.
        if (b[19] == 1) {
            isOpenOther = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_other", true);
            sbOther.setChecked(true);
        } else if (b[19] == 2) {
            isOpenOther = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_other", false);
            sbOther.setChecked(false);
        }

    }

    /**
     * Applies a package-two reply with the same 1 and 2 rule. Bytes 2 to 5 and 7 are read,
     * matching the positions getMsgSettingCmd_1 writes. Byte 6 is not read.
     */
    private void updateView_2(byte[] b) {

        if (b[2] == 1) {
            isOpenTiktok = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_tiktok", true);
            sbTiktok.setChecked(true);
        } else if (b[2] == 2) {
            isOpenTiktok = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_tiktok", false);
            sbTiktok.setChecked(false);
        }

        if (b[3] == 1) {
            isOpenTelegram = true;
            sbTelegram.setChecked(true);
            SpUtil.saveBoolean(mContext, "msg_is_open_telegram", true);
        } else if (b[3] == 2) {
            isOpenTelegram = false;
            sbTelegram.setChecked(false);
            SpUtil.saveBoolean(mContext, "msg_is_open_telegram", false);
        }

        if (b[4] == 1) {
            isOpenConnected = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_connected", true);
            sbConnected.setChecked(true);
        } else if (b[4] == 2) {
            isOpenConnected = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_connected", false);
            sbConnected.setChecked(false);
        }

        if (b[5] == 1) {
            isOpenKakaoTalk = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_KakaoTalk", true);
            sbKakaoTalk.setChecked(true);
        } else if (b[5] == 2) {
            isOpenKakaoTalk = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_KakaoTalk", false);
            sbKakaoTalk.setChecked(false);
        }

        if (b[7] == 1) {
            isOpenMessenger = true;
            SpUtil.saveBoolean(mContext, "msg_is_open_messenger", true);
            sbMessenger.setChecked(true);
        } else if (b[7] == 2) {
            isOpenMessenger = false;
            SpUtil.saveBoolean(mContext, "msg_is_open_messenger", false);
            sbMessenger.setChecked(false);
        }

    }


    /**
     * The receiver registered in initData is removed here, together with the pending notifyTest
     * callback, the loading dialog timer and the loading dialog itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcaseter();
        handler.removeCallbacks(notifyTest);
        loadingDialgHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.disMissDialog();
        }
    }

    /**
     * Recomputed by updateAllPermissionState on each call. True means the permission is not
     * granted.
     */
    boolean isRejectContact = false;
    boolean isRejectOutGoingCall = false;
    boolean isRejectPhone = false;
    boolean isRejectSMS2 = false;
    boolean isRejectCallLog = false;

    /**
     * Sends package one at once and, when any package-two app is supported, package two 200 ms
     * later. No toggle changes here; the rows update only when a "device_msg_oprate" reply is
     * processed.
     */
    @OnClick(R.id.messattging_allclose)
    public void allClose(View view) {

        byte[] b = getAllCloseCmd_1();
        settingMessage1(b);
        if(isSupportPackage2()){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] bb = getAllCloseCmd_2();
                    settingMessage1(bb);
                }
            },200);
        }

    }

    /**
     * True when at least one of the five package-two apps is supported. Otherwise sending package
     * two is skipped.
     */
    private boolean isSupportPackage2() {
        return isSupportTiktok || isSupportTelegram || isSupportConnected || isSupportKakaoTalk || isSupportMessenger;

    }

    /**
     * Open-all counterpart of allClose, with the same 200 ms gap before package two.
     */
    @OnClick(R.id.messattging_allopen)
    public void allOpen(View view) {

        byte[] b = getAllOpenCmd_1();
        settingMessage1(b);
        if(isSupportPackage2()){
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    byte[] bb = getAllOpenCmd_2();
                    settingMessage1(bb);
                }
            },200);
        }

    }

    //获取是否开启通知权限
    private boolean isNotificationServiceEnabled() {
        // The secure setting holds colon-separated flattened component names. Access counts as
        // enabled when any of them belongs to this package. For example "this.pkg/.Svc:other/.X"
        // matches on the first entry, and an empty or absent setting returns false.
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                final ComponentName cn = ComponentName.unflattenFromString(name);
                // Entries that unflattenFromString cannot parse come back null and are skipped.
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Explains that notification access is needed. The positive button opens the system
     * notification-listener settings.
     */
    private void showOpenDialog() {
        mContext.getResources().getString(R.string.app_name);
        String nlsMsg = mContext.getResources().getString(R.string.notify_set_tip);

        new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)//让弹出的对话框不能通过其他方式把它消除掉。
                .setMessage(nlsMsg)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setNotifyAccess();
                    }
                })
                .setCancelable(true)
                .create()
                .show();
    }

    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;

    /**
     * Uses the action string for the notification-listener settings screen, where the user grants
     * access to this app.
     */
    private void setNotifyAccess() {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    /**
     * Handles results that reach the activity directly. Contacts sends as it is. SMS and phone
     * first turn off the feature whose permission is missing, then send, so the device never keeps
     * a reminder on that the phone cannot serve.
     */
    @Override
    public void onRequestPermissionsResult(int crequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(crequestCode, permissions, grantResults);
        switch (crequestCode) {
            case RC_READ_CONATACT:
                sendAllMessageSwitch2Device();
                break;
            case RC_READ_SMS:
            {
                boolean rejecSMSFlag = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
                if (rejecSMSFlag) {
                    closeSms();
                }
                sendAllMessageSwitch2Device();
            }

            break;
            case RC_READ_PHONE: {

                boolean rejectPhoneFlag =
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
                boolean rejectCallFlag =
                        ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
                // Either a missing phone-state or a missing call-log permission turns call
                // reminders off. For example, phone state granted with call log denied still
                // closes phone.
                if (rejectPhoneFlag) {
                    closePhone();
                } else if (rejectCallFlag) {
                    closePhone();
                }
                sendAllMessageSwitch2Device();
            }
            break;
            default:
                break;
        }
    }


    /**
     * The no-argument overload, bound to the "show permission" view, hands off to
     * SettingUtil.toSettingUI.
     */
    @OnClick(R.id.messagest_showpermisson)
    public void onClick() {
        SettingUtil settingUtil = new SettingUtil(this);
        settingUtil.toSettingUI();
    }

    /**
     * Rebuilds the banner. Only features that are on and enabled app-wide count. Each missing
     * permission appends its name plus "、", and numberNotOpen counts them. For example, call on
     * with phone state and call log denied and contacts granted gives 2, so the banner uses
     * mStrMessageMore with both names.
     */
    private void updateAllPermissionState() {
        Logger.t(TAG).i("updateAllPermissionState");
        Logger.t(TAG).i("isOpenCall:" + isOpenCall);
        Logger.t(TAG).i("isOpenSMS:" + isOpenSMS);

        isRejectOutGoingCall = ContextCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED;
        isRejectPhone = (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED);
        isRejectContact = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        isRejectSMS2 = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED;
        isRejectCallLog =
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED;

        //联系人权限打开+(打开来电||短信 )  + 单个权限未打开

        StringBuffer mStringBufferName = new StringBuffer();
        //分别判断所有权限
        int numberNotOpen = 0;
        // Contacts matter when either call or SMS is on, and when at least one of those features
        // is enabled app-wide.
        if ((isOpenCall || isOpenSMS) && (HBandApplication.isEnablePhoneCallsPermission() || HBandApplication.isEnableSMSPermission())) {
            if (isRejectContact) {
                numberNotOpen++;
                //联系人被拒绝
                mStringBufferName.append(mStrContact+"、");
            }
        }
        if (isOpenCall && HBandApplication.isEnablePhoneCallsPermission()) {
            if (isRejectPhone) {
                numberNotOpen++;
                mStringBufferName.append(mStrPhone+"、");
            }
            if (isRejectCallLog) {
                numberNotOpen++;
                mStringBufferName.append(mStrCallLog+"、");
            }
        }
        if (isOpenSMS && HBandApplication.isEnableSMSPermission()) {
            if (isRejectSMS2) {
                numberNotOpen++;
                mStringBufferName.append(mStrSMS+"、");
            }
        }

        // A non-empty buffer means at least one gap, so the banner is shown.
        if(mStringBufferName.length()!=0){
            mMessttingInfoRe.setVisibility(View.VISIBLE);
            String str = mStringBufferName.toString();
            // Drops the trailing "、", which is one character, so "A、B、" becomes "A、B".
            str = str.substring(0, str.length() - 1);
            String textStrDes = "";
            // With exactly one gap, checks run in order contacts, then SMS, then call. The first
            // matching case picks the message, and a single phone-state or call-log gap falls to
            // the call text.
            if (numberNotOpen == 1) {
                if (isRejectContact && (HBandApplication.isEnablePhoneCallsPermission()||HBandApplication.isEnableSMSPermission())) {
                    textStrDes = String.format(Locale.CHINA, mStrMessageSettingDesContact, str);

                } else if (isRejectSMS2&&HBandApplication.isEnableSMSPermission()) {
                    textStrDes = mStrMessageSettingDesSMS;
                } else {
                    textStrDes = mStrMessageSettingDesCall;
                }
            } else {
                textStrDes = String.format(Locale.CHINA, mStrMessageMore, str);
            }
            mMessttingInfoTv.setText(textStrDes);
        }else{

            // With no gaps left, any dialog held in alertDialog is closed and the banner is
            // hidden.
            if(alertDialog != null && alertDialog.isShowing()){

                alertDialog.dismiss();
            }

            mMessttingInfoRe.setVisibility(View.GONE);

        }

    }


    /**
     * Broadcasts "sms_register" only when READ_SMS is already granted, so receivers never get the
     * event without the permission.
     */
    private void getSmsPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("sms_register"));
        }
    }

    /**
     * Loads every support and open flag from preferences. Call reminders default to on and
     * everything else to off, and all support flags default to false, so every row stays hidden
     * until the device's support has been stored.
     */
    private void getCurrentStatus() {
        isOpenCall = SpUtil.getBoolean(mContext, "msg_is_open_phonecall", true);
        isOpenSMS = SpUtil.getBoolean(mContext, "msg_is_open_phonenote", false);
        isSupportCall = SpUtil.getBoolean(mContext, "msg_is_support_phonecall", false);
        isSupportSMS = SpUtil.getBoolean(mContext, "msg_is_support_phonenote", false);
        isSupportOther = SpUtil.getBoolean(mContext, "msg_is_support_other", false);
        isSupportWechat = SpUtil.getBoolean(mContext, "msg_is_support_wechat", false);
        isSupportQQ = SpUtil.getBoolean(mContext, "msg_is_support_qq", false);
        isSupportSina = SpUtil.getBoolean(mContext, "msg_is_support_sina", false);
        isSupportFacebook = SpUtil.getBoolean(mContext, "msg_is_support_facebook", false);
        isSupportTwitter = SpUtil.getBoolean(mContext, "msg_is_support_twitter", false);
        isSupportFlickr = SpUtil.getBoolean(mContext, "msg_is_support_flickr", false);
        isSupportLinkedIn = SpUtil.getBoolean(mContext, "msg_is_support_linkedin", false);
        isSupportWhatsapp = SpUtil.getBoolean(mContext, "msg_is_support_whatsapp", false);
        isSupportLine = SpUtil.getBoolean(mContext, "msg_is_support_line", false);
        isSupportInstagram = SpUtil.getBoolean(mContext, "msg_is_support_instagram", false);
        isSupportSnapchat = SpUtil.getBoolean(mContext, "msg_is_support_snapchat", false);
        isSupportSkype = SpUtil.getBoolean(mContext, "msg_is_support_skype", false);
        isSupportGmail = SpUtil.getBoolean(mContext, "msg_is_support_gmail", false);
        isSupportAliwawa = SpUtil.getBoolean(mContext, "msg_is_support_aliwawa", false);
        isSupportCompanyQQ = SpUtil.getBoolean(mContext, "msg_is_support_company_qq", false);
        isSupportCompanyWeChat = SpUtil.getBoolean(mContext, "msg_is_support_wxwork", false);
        isSupportDingDing = SpUtil.getBoolean(mContext, "msg_is_support_dingding", false);
        isSupportTiktok = SpUtil.getBoolean(mContext, "msg_is_support_tiktok", false);
        isSupportTelegram = SpUtil.getBoolean(mContext, "msg_is_support_telegram", false);
        isSupportKakaoTalk = SpUtil.getBoolean(mContext, "msg_is_support_KakaoTalk", false);
        isSupportConnected = SpUtil.getBoolean(mContext, "msg_is_support_connected", false);
        isSupportMessenger = SpUtil.getBoolean(mContext, "msg_is_support_messenger", false);
        isOpenOther = SpUtil.getBoolean(mContext, "msg_is_open_other", false);
        isOpenWechat = SpUtil.getBoolean(mContext, "msg_is_open_wechat", false);
        isOpenQQ = SpUtil.getBoolean(mContext, "msg_is_open_qq", false);
        isOpenSina = SpUtil.getBoolean(mContext, "msg_is_open_sina", false);
        isOpenFacebook = SpUtil.getBoolean(mContext, "msg_is_open_facebook", false);
        isOpenTwitter = SpUtil.getBoolean(mContext, "msg_is_open_twitter", false);
        isOpenFlickr = SpUtil.getBoolean(mContext, "msg_is_open_flickr", false);
        isOpenLinkedIn = SpUtil.getBoolean(mContext, "msg_is_open_linkedin", false);
        isOpenWhatsapp = SpUtil.getBoolean(mContext, "msg_is_open_whatsapp", false);
        isOpenLine = SpUtil.getBoolean(mContext, "msg_is_open_line", false);
        isOpenInstagram = SpUtil.getBoolean(mContext, "msg_is_open_instagram", false);
        isOpenSnapchat = SpUtil.getBoolean(mContext, "msg_is_open_snapchat", false);
        isOpenSkype = SpUtil.getBoolean(mContext, "msg_is_open_skype", false);
        isOpenGmail = SpUtil.getBoolean(mContext, "msg_is_open_gmail", false);
        isOpenAliwawa = SpUtil.getBoolean(mContext, "msg_is_open_aliwawa", false);
        isOpenCompanyQQ = SpUtil.getBoolean(mContext, "msg_is_open_company_qq", false);
        isOpenDingDing = SpUtil.getBoolean(mContext, "msg_is_open_dingding", false);
        isOpenCompanyWeChat = SpUtil.getBoolean(mContext, "msg_is_open_wxwork", false);
        isOpenTiktok = SpUtil.getBoolean(mContext, "msg_is_open_tiktok", false);
        isOpenTelegram = SpUtil.getBoolean(mContext, "msg_is_open_telegram", false);
        isOpenKakaoTalk = SpUtil.getBoolean(mContext, "msg_is_open_KakaoTalk", false);
        isOpenConnected = SpUtil.getBoolean(mContext, "msg_is_open_connected", false);
        isOpenMessenger = SpUtil.getBoolean(mContext, "msg_is_open_messenger", false);
    }
}

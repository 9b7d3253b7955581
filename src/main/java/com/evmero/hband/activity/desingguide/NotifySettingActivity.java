/*
 * Runs a setup screen where the user picks which notification types are forwarded, then walks
 * through the permissions those choices need before sending the result and opening the main
 * screen. initData reads stored support and open flags into NotifyBean items, keeps only the
 * supported ones in mImgList, and shows them in a grid whose taps flip each item's check state.
 * Confirm and skip both start the same chain: notification-listener access first, then phone and
 * SMS permissions, then contacts, ending in toMainActivity. toMainActivity encodes mImgList and
 * the "other" flags into one or two 20-byte packets, sends them as local broadcasts, and launches
 * MainActivity in a fresh task.
 */
package com.evmero.hband.activity.desingguide;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.PackageListActivity;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Acts as its own grid item listener, so taps on any grid cell arrive in onItemClick with a
 * position into mImgList.
 */
public class NotifySettingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = NotifySettingActivity.class.getSimpleName();

    Activity mActivity;
    /**
     * Application context set in initVew; used for preference reads and writes, permission checks
     * and local broadcasts, so none of these depend on the activity's lifetime.
     */
    Context mContext;
    @BindView(R.id.notity_set_gridview)
    GridView mGridView;
    /**
     * Adapter built over mImgList itself, so changes to the beans in that list appear after
     * notifyDataSetChanged.
     */
    NotifyGridAdatper multiAlarmGridAdatper;

    @BindView(R.id.notify_confirm)
    Button mButton;
    /**
     * Set as a side effect of getAllCurrentNotity; sendCmd uses it to decide whether the second
     * packet is sent.
     */
    private boolean isSupportPackage2 = false;

    @Override
    public View initVew() {
        mContext = getApplicationContext();
        return LayoutInflater.from(mContext).inflate(R.layout.activity_notify, null);
    }

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always falls
     * into the toast branch, because the current time minus 0 is far above 2000.
     */
    long lastOnclickTime = 0;

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastOnclickTime < 2000) {
            HBandApplication.instance.exit();
        } else {
            lastOnclickTime = System.currentTimeMillis();
            Toast.makeText(this, exitApp, Toast.LENGTH_SHORT).show();
        }

    }

    @BindView(R.id.head_img_right_tv)
    TextView baseHelperTv;

    @BindString(R.string.exit_app)
    String exitApp;

    @BindView(R.id.notify_app_other_select)
    ImageView mImageViewOther;

    @BindView(R.id.msg_setting_other_lay)
    RelativeLayout mLayoutOther;

    /**
     * Binds the same string resource as mStrMsgSetting; this copy is used as the header title.
     */
    @BindString(R.string.head_title_msgetting)
    String mStrHeadTitle;
    @BindString(R.string.women_status_skip)
    String skipStr;
    @BindView(R.id.notify_content)
    TextView mNotifyContentTv;

    @BindString(R.string.head_title_msgetting)
    String mStrMsgSetting;
    @BindString(R.string.head_title_mydevice)
    String mStrMydevice;
    /**
     * Template with two placeholders, filled in initData with the device and message-setting
     * titles to build the hint text.
     */
    @BindString(R.string.ai_operation_noti_settings_tip)
    String mStrNotifyTip;


    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        baseImgLeft.setVisibility(View.GONE);
        baseHelperTv.setVisibility(View.VISIBLE);
        baseHelperTv.setText(skipStr);
        mActivity = this;
        // Header colour comes from the skin library, so it follows the active skin rather than a
        // fixed resource.
        int color = SkinResourcesUtils.getColor(R.color.app_background);
        mHeadLayout.setBackgroundColor(color);
        dynamicAddView(mButton, "background", R.drawable.login_buttons);
        initNotifyDialog();
        initFloatWindowDialog();
        initDialogPermissionRequest();
        // Fills the two placeholders of the hint in order: first the device title, then the
        // message-setting title.
        String format = String.format(mStrNotifyTip, mStrMydevice, mStrMsgSetting);
        mNotifyContentTv.setText(format);

        initOtherView();
        mAllCurrentNotityList = getAllCurrentNotity();
        initGridView();

    }

    /**
     * Whether the "other apps" row is offered; getCmdForOther returns the unsupported byte when
     * this is false.
     */
    boolean isSupportOther;

    /**
     * Whether forwarding for other apps is on; toggled by updateSelectOther and stored under
     * msg_is_open_other.
     */
    boolean isOpenOther;

    private void initOtherView() {
        // Reads both flags with false as the default when nothing has been stored yet.
        isSupportOther = SpUtil.getBoolean(mContext, "msg_is_support_other", false);
        isOpenOther = SpUtil.getBoolean(mContext, "msg_is_open_other", false);
        // Replaces the stored support value, so the row is always made visible and getCmdForOther
        // never takes its unsupported branch.
        isSupportOther = true;
        if (isSupportOther) {
            mLayoutOther.setVisibility(View.VISIBLE);
        }
        // The icon reflects the stored open state; the row itself is only shown or left as laid
        // out, never hidden here.
        if (isOpenOther) {
            mImageViewOther.setImageResource(R.drawable.operation_select_selected);
        } else {
            mImageViewOther.setImageResource(R.drawable.operation_select_default);
        }


    }

    @OnClick(R.id.msg_setting_other_lay)
    public void toPackageSelectList() {
        // Opens the package picker; this screen does not read any result from it.
        startActivity(new Intent(mActivity, PackageListActivity.class));
    }

    @OnClick(R.id.notify_app_other_select)
    public void updateSelectOther() {
        if (isOpenOther) {
            isOpenOther = false;
            mImageViewOther.setImageResource(R.drawable.operation_select_default);
            SpUtil.saveBoolean(mContext, "msg_is_open_other", false);
        } else {
            isOpenOther = true;
            mImageViewOther.setImageResource(R.drawable.operation_select_selected);
            SpUtil.saveBoolean(mContext, "msg_is_open_other", true);
        }
    }

    @BindString(R.string.permission_notify_request)
    String mPermissionRequestStr;

    /**
     * The three dialogs are created once in initData and reused; each is non-cancelable, so only
     * its own buttons dismiss it.
     */
    private Dialog mDialogNotifySet;
    private Dialog mDialogFloatWindow;
    private Dialog mDialogPermissionRequest;
    /**
     * Message view of the permission dialog, kept as a field so its text can be replaced after
     * construction.
     */
    TextView contentTv;

    private void initFloatWindowDialog() {
        // Reuses the notify dialog layout and overwrites its title and body with the overlay
        // texts; the OK button opens the overlay settings page and then dismisses.
        mDialogFloatWindow = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_settingnotify, null);
        mDialogFloatWindow.setContentView(view);
        mDialogFloatWindow.setCancelable(false);
        mDialogFloatWindow.setCanceledOnTouchOutside(false);
        TextView moreTitle = view.findViewById(R.id.dialog_content);
        moreTitle.setText(getResources().getString(R.string.permission_floatwindow_set_title));
        TextView tvContent = view.findViewById(R.id.dialog_content_1);
        tvContent.setText(getResources().getString(R.string.permission_floatwindow_set_content));
        TextView okTv = view.findViewById(R.id.dialog_notify_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFloatWindow();
                mDialogFloatWindow.dismiss();
            }
        });
    }


    private void initNotifyDialog() {
        // Uses the layout's own texts unchanged; the OK button opens the notification-listener
        // settings page and dismisses. checkAllPermission shows this dialog whenever listener
        // access is missing.
        mDialogNotifySet = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_settingnotify, null);
        mDialogNotifySet.setContentView(view);
        mDialogNotifySet.setCancelable(false);
        mDialogNotifySet.setCanceledOnTouchOutside(false);
        TextView okTv = view.findViewById(R.id.dialog_notify_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNotifyAccess();
                mDialogNotifySet.dismiss();
            }
        });
    }

    private void initDialogPermissionRequest() {
        // Two-button dialog: OK hands off to SettingUtil to open a settings screen and dismisses,
        // cancel only dismisses.
        mDialogPermissionRequest = new Dialog(this, R.style.loading_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
        mDialogPermissionRequest.setContentView(view);
        mDialogPermissionRequest.setCancelable(false);
        mDialogPermissionRequest.setCanceledOnTouchOutside(false);
        TextView okTv = view.findViewById(R.id.dialog_ok);
        TextView cancelTv = view.findViewById(R.id.dialog_cancel);
        contentTv = view.findViewById(R.id.dialog_content);
        // Both placeholders of the shared permission template are filled with empty strings here,
        // unlike the request methods below, which pass permission names.
        contentTv.setText(String.format(mPermissionRequestStr, "", ""));
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUtil settingUtil = new SettingUtil(mActivity);
                settingUtil.toSettingUI();
                mDialogPermissionRequest.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogPermissionRequest.dismiss();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }



    /**
     * 系统通知权限设置页
     */
    private void setNotifyAccess() {
        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Checks whether any enabled notification listener belongs to this package.
     */
    private boolean isNotificationServiceEnabled() {
        final String pkgName = getPackageName();
        // The secure setting holds flattened component names joined by colons, such as
        // "a.b/.ListenerA:c.d/.ListenerB".
        final String flat = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        // A null or empty value means no listener is enabled, so the method falls through to
        // false.
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that cannot be parsed yield null and are skipped; only the package part
                // is compared, so any listener class in this package counts.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @BindString(R.string.autoreboot_setting)
    String mSettingStr;
    @BindString(R.string.permission_sms)
    String mStrSms;
    @BindString(R.string.permission_phone)
    String mStrPhone;
    /**
     * Name of the contacts permission, placed in the second slot of the template by
     * onlyRequestReadContact.
     */
    @BindString(R.string.permission_read_contact)
    String mStrContact;
    @BindString(R.string.call_log)
    String mStrCallLog;
    /**
     * Button text for the contacts request, used there in place of mSettingStr.
     */
    @BindString(R.string.ai_agress)
    String mKnowStr;

    /**
     * Every entry built by getAllCurrentNotity, supported or not; initGridView copies the
     * supported ones into mImgList.
     */
    List<NotifyBean> mAllCurrentNotityList;

    private List<NotifyBean> getAllCurrentNotity() {
        // Builds the entries in a fixed order. Phone call and SMS are added only when their
        // application-level flags allow it and are then always marked supported; every other entry
        // is always added, with its support and open state read from preferences under
        // msg_is_support_ and msg_is_open_ keys, both defaulting to false.
        List<NotifyBean> list = new ArrayList<>();
        //电话
        if (HBandApplication.isEnablePhoneCallsPermission()) {
            // Support is forced to true, so whenever this entry exists it appears in the grid.
            boolean isCallSupport = true;
            boolean isCallOpen = SpUtil.getBoolean(mContext, "msg_is_open_phonecall", false);
            list.add(new NotifyBean(ENotifyType.CALL, isCallSupport, isCallOpen,
                    getString(R.string.msg_setting_phonecall),
                    R.drawable.operation_call,
                    R.drawable.operation_call_select));
        }
        //短信
        if (HBandApplication.isEnableSMSPermission() || HBandApplication.isEnableSMSWithNotification()) {
            boolean isSmsSupport = true;
            boolean isSmsOpen = SpUtil.getBoolean(mContext, "msg_is_open_phonenote", false);
            list.add(new NotifyBean(ENotifyType.SMS, isSmsSupport, isSmsOpen,
                    getString(R.string.msg_setting_phonenote),
                    R.drawable.operation_sms,
                    R.drawable.operation_sms_select));
        }

        //微信
        boolean isWxSupport = SpUtil.getBoolean(mContext, "msg_is_support_wechat", false);
        boolean isWxOpen = SpUtil.getBoolean(mContext, "msg_is_open_wechat", false);
        list.add(new NotifyBean(ENotifyType.WECHAT, isWxSupport, isWxOpen,
                getString(R.string.msg_setting_wechat),
                R.drawable.operation_wechat,
                R.drawable.operation_wechat_select));
        //QQ
        boolean isQQSupport = SpUtil.getBoolean(mContext, "msg_is_support_qq", false);
        boolean isQQOpen = SpUtil.getBoolean(mContext, "msg_is_open_qq", false);

        list.add(new NotifyBean(ENotifyType.QQ, isQQSupport, isQQOpen,
                getString(R.string.msg_setting_qq),
                R.drawable.operation_qq,
                R.drawable.operation_qq_select));
        //sina
        boolean isSinaSupport = SpUtil.getBoolean(mContext, "msg_is_support_sina", false);
        boolean isSinaOpen = SpUtil.getBoolean(mContext, "msg_is_open_sina", false);

        list.add(new NotifyBean(ENotifyType.SINA, isSinaSupport, isSinaOpen,
                getString(R.string.msg_setting_sina),
                R.drawable.operation_sina,
                R.drawable.operation_sina_select));
        //facebook
        boolean isFacebookSupport = SpUtil.getBoolean(mContext, "msg_is_support_facebook", false);
        boolean isFacebookOpen = SpUtil.getBoolean(mContext, "msg_is_open_facebook", false);

        list.add(new NotifyBean(ENotifyType.FACEBOOK, isFacebookSupport, isFacebookOpen,
                getString(R.string.msg_setting_facebook),
                R.drawable.operation_facebook,
                R.drawable.operation_facebook_select));

        //twitter
        boolean isTwitterSupport = SpUtil.getBoolean(mContext, "msg_is_support_twitter", false);
        boolean isTwitterOpen = SpUtil.getBoolean(mContext, "msg_is_open_twitter", false);
        list.add(new NotifyBean(ENotifyType.TWITTER, isTwitterSupport, isTwitterOpen,
                getString(R.string.msg_setting_twitter),
                R.drawable.operation_x,
                R.drawable.operation_x_select));

        //flickr
        boolean isFlickrSupport = SpUtil.getBoolean(mContext, "msg_is_support_flickr", false);
        boolean isFlickrOpen = SpUtil.getBoolean(mContext, "msg_is_open_flickr", false);
        list.add(new NotifyBean(ENotifyType.FLICKR, isFlickrSupport, isFlickrOpen,
                getString(R.string.msg_setting_flickr),
                R.drawable.operation_flickr,
                R.drawable.operation_flickr_select));


        boolean isLinkedSupport = SpUtil.getBoolean(mContext, "msg_is_support_linkedin", false);
        boolean isLinkedOpen = SpUtil.getBoolean(mContext, "msg_is_open_linkedin", false);
        list.add(new NotifyBean(ENotifyType.LINKEDIN, isLinkedSupport, isLinkedOpen,
                getString(R.string.msg_setting_linkin),
                R.drawable.operation_linkedin,
                R.drawable.operation_linkedin_select));

        boolean isWhatsappSupport = SpUtil.getBoolean(mContext, "msg_is_support_whatsapp", false);
        boolean isWhatsappOpen = SpUtil.getBoolean(mContext, "msg_is_open_whatsapp", false);
        list.add(new NotifyBean(ENotifyType.WHATSAPP, isWhatsappSupport, isWhatsappOpen,
                getString(R.string.msg_setting_whatapp),
                R.drawable.operation_whatsapp,
                R.drawable.operation_whatsapp_select));

        boolean isLineSupport = SpUtil.getBoolean(mContext, "msg_is_support_line", false);
        boolean isLineOpen = SpUtil.getBoolean(mContext, "msg_is_open_line", false);
        list.add(new NotifyBean(ENotifyType.LINE, isLineSupport, isLineOpen,
                getString(R.string.msg_setting_line),
                R.drawable.operation_line,
                R.drawable.operation_line_select));

        boolean isInsSupport = SpUtil.getBoolean(mContext, "msg_is_support_instagram", false);
        boolean isInsOpen = SpUtil.getBoolean(mContext, "msg_is_open_instagram", false);
        list.add(new NotifyBean(ENotifyType.INSTAGRAM, isInsSupport, isInsOpen,
                getString(R.string.msg_setting_instagram),
                R.drawable.operation_instagram,
                R.drawable.operation_instagram_select));
        boolean isSnapchatSupport = SpUtil.getBoolean(mContext, "msg_is_support_snapchat", false);
        boolean isSnapchatOpen = SpUtil.getBoolean(mContext, "msg_is_open_snapchat", false);
        list.add(new NotifyBean(ENotifyType.SNAPCHAT, isSnapchatSupport, isSnapchatOpen,
                getString(R.string.msg_setting_snapchat),
                R.drawable.operation_snapchat,
                R.drawable.operation_snapchat_select));
        boolean isSkypeSupport = SpUtil.getBoolean(mContext, "msg_is_support_skype", false);
        boolean isSkypeOpen = SpUtil.getBoolean(mContext, "msg_is_open_skype", false);
        list.add(new NotifyBean(ENotifyType.SKYPE, isSkypeSupport, isSkypeOpen,
                getString(R.string.msg_setting_skype),
                R.drawable.operation_skype,
                R.drawable.operation_skype_select));

        boolean isGMailSupport = SpUtil.getBoolean(mContext, "msg_is_support_gmail", false);
        boolean isGMailOpen = SpUtil.getBoolean(mContext, "msg_is_open_gmail", false);
        list.add(new NotifyBean(ENotifyType.GMAIL, isGMailSupport, isGMailOpen,
                getString(R.string.msg_setting_gmail),
                R.drawable.operation_gmail,
                R.drawable.operation_gmail_select));
        boolean isDingDing = SpUtil.getBoolean(mContext, "msg_is_support_dingding", false);
        boolean isDingOpen = SpUtil.getBoolean(mContext, "msg_is_open_dingding", false);
        list.add(new NotifyBean(ENotifyType.DINGTALK, isDingDing, isDingOpen,
                getString(R.string.msg_setting_dingtalk),
                R.drawable.operation_dingtalk,
                R.drawable.operation_dingtalk_select));

        boolean isWxWork = SpUtil.getBoolean(mContext, "msg_is_support_wxwork", false);
        boolean isWxWorkOpen = SpUtil.getBoolean(mContext, "msg_is_open_wxwork", false);
        list.add(new NotifyBean(ENotifyType.WECHATWORK, isWxWork, isWxWorkOpen,
                getString(R.string.msg_setting_wechatwork),
                R.drawable.operation_wechatwork,
                R.drawable.operation_wechatwork_select));
        boolean isTiktok = SpUtil.getBoolean(mContext, "msg_is_support_tiktok", false);
        boolean isTiktokOpen = SpUtil.getBoolean(mContext, "msg_is_open_tiktok", false);
        // Labels for this and the next four entries are fixed strings rather than resources; these
        // five are the ones encoded in the second packet.
        list.add(new NotifyBean(ENotifyType.TIKTOK, isTiktok, isTiktokOpen,
                "Tiktok",
                R.drawable.operation_tiktok,
                R.drawable.operation_tiktok_select));
        boolean isTelegramTiktok = SpUtil.getBoolean(mContext, "msg_is_support_telegram", false);
        boolean isTelegramTiktokOpen = SpUtil.getBoolean(mContext, "msg_is_open_telegram", false);
        list.add(new NotifyBean(ENotifyType.TELEGRAM, isTelegramTiktok, isTelegramTiktokOpen,
                "Telegram",
                R.drawable.operation_telegram,
                R.drawable.operation_telegram_select));
        // Read from msg_is_support_connected and msg_is_open_connected, keys that differ from the
        // enum name.
        boolean isconnected = SpUtil.getBoolean(mContext, "msg_is_support_connected", false);
        boolean isconnectedOpen = SpUtil.getBoolean(mContext, "msg_is_open_connected", false);
        list.add(new NotifyBean(ENotifyType.CONNECTED2, isconnected, isconnectedOpen,
                "Connected2",
                R.drawable.operation_connected2,
                R.drawable.operation_connected2_select));
        boolean isKakaoTalk = SpUtil.getBoolean(mContext, "msg_is_support_KakaoTalk", false);
        boolean isKakaoTalkOpen = SpUtil.getBoolean(mContext, "msg_is_open_KakaoTalk", false);
        list.add(new NotifyBean(ENotifyType.KAKAO_TALK, isKakaoTalk, isKakaoTalkOpen,
                "KakaoTalk",
                R.drawable.operation_kakaotalk,
                R.drawable.operation_kakaotalk_select));
        boolean isMessenger = SpUtil.getBoolean(mContext, "msg_is_support_messenger", false);
        boolean isMessengerOpen = SpUtil.getBoolean(mContext, "msg_is_open_messenger", false);
        list.add(new NotifyBean(ENotifyType.MESSENGER, isMessenger, isMessengerOpen,
                "Messenger",
                R.drawable.operation_messenger,
                R.drawable.operation_messenger_select));
        // The second packet is needed when any of the five entries read just above is supported.
        // For example, if only the messenger entry is supported, the condition is false and
        // isSupportPackage2 becomes true.
        if (!isconnected && !isTelegramTiktok && !isMessenger && !isKakaoTalk && !isTiktok) {
            isSupportPackage2 = false;
        } else {
            isSupportPackage2 = true;
        }
        return list;
    }

    private void initGridView() {
        // Appends to mImgList without clearing it, so a second call would add duplicate beans.
        for (NotifyBean notifyBean : mAllCurrentNotityList) {
            if (notifyBean.isSupport()) {
                mImgList.add(notifyBean);
            }
        }
        multiAlarmGridAdatper = new NotifyGridAdatper(this, mImgList);
        mGridView.setAdapter(multiAlarmGridAdatper);
        mGridView.setOnItemClickListener(this);
        multiAlarmGridAdatper.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mImgList because the adapter was built on that same list; the new check
        // state lives only in the bean until toMainActivity encodes it.
        NotifyBean notifyBean = mImgList.get(position);
        notifyBean.setCheck(!notifyBean.isCheck());
        multiAlarmGridAdatper.notifyDataSetChanged();
    }


    /**
     * Supported beans only, in the order of getAllCurrentNotity; it feeds the grid,
     * isSupportAndCheck and getCmdForNotify, so all three see the same selection.
     */
    List<NotifyBean> mImgList = new ArrayList<>();

    /**
     * Per-type status bytes written into the packets: 0x00 when a type is unsupported or absent,
     * 0x01 when supported and selected, 0x02 when supported but not selected.
     */
    byte unsupport = (byte) 0x00;
    byte supportandopen = (byte) 0x01;
    byte supportbutclose = (byte) 0x02;


    @OnClick(R.id.notify_confirm)
    public void comfirm() {
        checkAllPermission();
    }

    @OnClick(R.id.head_img_back)
    public void skip() {
        checkAllPermission();
    }

    /**
     * Each call starts the chain from the top, so after a detour to settings the user presses
     * confirm or skip again to continue.
     */
    private void checkAllPermission() {
        if (!isNotificationServiceEnabled()) {
            // The null branch rebuilds the dialog; otherwise a dialog already on screen is
            // dismissed before show, so only one instance is displayed.
            if (mDialogNotifySet == null) {
                initNotifyDialog();
            } else {
                if (mDialogNotifySet.isShowing()) {
                    mDialogNotifySet.dismiss();
                }
            }
            mDialogNotifySet.show();
        } else {
            // Both permission groups are requested in one dialog only when both application flags
            // allow it and both grid items are supported and selected.
            if (HBandApplication.isBothEnableSMSAndPhoneCallPermission()) {
                //通知中sms 和call同时被选择，而且权限都是开启的，同时申请权限
                if (isSupportAndCheck(ENotifyType.SMS) && isSupportAndCheck(ENotifyType.CALL)) {
                    requestSMSAndPhone();
                    return;
                }
            }
            // With SMS selected but only SMS-through-notification enabled, this test fails and the
            // flow moves on to the call check or straight to the main screen. Example: SMS
            // selected, call not selected, SMS permission enabled leads to onlyRequestSMS.
            if (isSupportAndCheck(ENotifyType.SMS) && HBandApplication.isEnableSMSPermission()) {
                onlyRequestSMS();
            } else if (isSupportAndCheck(ENotifyType.CALL) && HBandApplication.isEnablePhoneCallsPermission()) {
                onlyRequestCall();
            } else {
                toMainActivity();
            }
        }
    }


    private void requestSMSAndPhone() {
        // Both template slots list the features: for example, with names "Phone" and "SMS" the
        // first is "Phone,SMS" and the second appends the call-log name.
        String subname = mStrPhone + "," + mStrSms;
        String permissionRequestStr = String.format(mPermissionRequestStr, subname, subname + "," + mStrCallLog);
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // Requests four permissions under RC_PERMISSION_ALL; onRequestPermissionsResult handles
        // that code by re-checking listener access and, when all four are granted, moving on to
        // contacts.
        permissionRequestUtil.requestMultPermission(mActivity,
                new String[]{
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.READ_SMS},
                R.drawable.permission_icon_call,
                mStrPhone, permissionRequestStr,
                "",
                mSettingStr,
                true, RC_PERMISSION_ALL,
                new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        // Registers the SMS receiver before the contacts step; getSmsPermission
                        // does nothing unless READ_SMS is actually granted.
                        getSmsPermission();
                        Logger.t(TAG).i("onlyRequestCall areAllPermissionsGranted");
                        onlyRequestReadContact(mStrPhone + "," + mStrSms);
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                        // On ignore only the SMS registration runs; this callback does not
                        // continue to the contacts request or the main screen.
                        getSmsPermission();
                    }

                    @Override
                    public void onEverDenied() {
                        getSmsPermission();
                        Logger.t(TAG).i("onlyRequestCall onEverDenied");
                        // A permanent denial sends the user to the settings screen via SettingUtil
                        // instead of continuing the chain.
                        SettingUtil settingUtil = new SettingUtil(mActivity);
                        settingUtil.toSettingUI();

                    }
                });
    }

    private void onlyRequestCall() {
        Logger.t(TAG).i("onlyRequestCall");
        // The second slot joins the phone and call-log names with "、"; for example "Phone" and
        // "Call log" give "Phone、Call log".
        String permissionRequestStr = String.format(mPermissionRequestStr, mStrPhone, mStrPhone + "、" + mStrCallLog);

        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // Three phone permissions under RC_READ_PHONE. Granted or ignored both continue to the
        // contacts request with the phone name; a permanent denial opens settings.
        permissionRequestUtil.requestMultPermission(mActivity,
                new String[]{
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CALL_LOG},
                R.drawable.permission_icon_call,
                mStrPhone, permissionRequestStr,
                "",
                mSettingStr,
                true, RC_READ_PHONE,
                new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("onlyRequestCall areAllPermissionsGranted");
                        onlyRequestReadContact(mStrPhone);
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                        onlyRequestReadContact(mStrPhone);
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("onlyRequestCall onEverDenied");
                        SettingUtil settingUtil = new SettingUtil(mActivity);
                        settingUtil.toSettingUI();

                    }
                });
    }

    private void onlyRequestSMS() {
        Logger.t(TAG).i("onlyRequestSMS");
        // Both template slots receive the SMS name.
        String permissionRequestStr2 = String.format(mPermissionRequestStr, mStrSms, mStrSms);
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // Single READ_SMS request under RC_READ_SMS. Only the granted path registers the SMS
        // receiver; both granted and ignored continue to the contacts request.
        permissionRequestUtil.requestSinglePermission(mActivity, Manifest.permission.READ_SMS,
                R.drawable.permission_icon_message, mStrSms, permissionRequestStr2, "", mSettingStr, RC_READ_SMS,
                new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("RC_READ_SMS areAllPermissionsGranted");
                        getSmsPermission();
                        onlyRequestReadContact(mStrSms);
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                        onlyRequestReadContact(mStrSms);
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("RC_READ_SMS onEverDenied");
                        SettingUtil settingUtil = new SettingUtil(mActivity);
                        settingUtil.toSettingUI();
                    }
                });
    }

    private void onlyRequestReadContact(String prenames) {
        // Last step of every permission branch: all three callbacks end in toMainActivity, so
        // contacts access never blocks leaving this screen. prenames names the features that need
        // contacts and fills the first template slot.
        Logger.t(TAG).i("onlyRequestReadContact");
        String format = String.format(mPermissionRequestStr, prenames, mStrContact);
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(mActivity, Manifest.permission.READ_CONTACTS,
                R.drawable.permission_icon_contacts, mStrContact, format, "", mKnowStr, RC_READ_CONATACT,
                new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("READ_CONATACT areAllPermissionsGranted");
                        toMainActivity();
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                        toMainActivity();
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("READ_CONATACT onEverDenied");
                        toMainActivity();
                    }
                });
    }

    public void sendCmd() {
        // The first packet goes out at once. The second is posted for 500 ms later on the
        // application's UI handler rather than this activity, and its bytes are built only when
        // the delay ends, from mImgList as it is then.
        byte[] cmdList = getCmdFormList();
        Log.i(TAG, "cmdFormList:" + ConvertHelper.byte2HexForShow(cmdList));
        setContent(cmdList);
        if (isSupportPackage2) {
            HBandApplication.instance.uiHandler.postDelayed(() -> {
                byte[] cmdList2 = getCmdFormList_2();
                setContent(cmdList2);
            }, 500);

        }
    }

    public void toMainActivity() {
        // Commands are sent before the new task starts; the clear-task flag removes this screen,
        // so back from MainActivity does not return here. Both preference writes mark setup as
        // done.
        sendCmd();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Extra named "form" with value "notify", read by MainActivity under that key.
        intent.putExtra("form", "notify");
        startActivity(intent);
        SpUtil.saveBoolean(mContext, "is_firstime_use", false);
        SpUtil.saveBoolean(mContext, "have_init_set_notify", true);
    }


    public void setContent(byte[] cmd) {
        // LocalBroadcastManager delivers only to receivers registered in this process; the bytes
        // travel in the ble_cmd extra with a fixed label in ble_optinon.
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", "设置推送通知");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    private boolean isShowRequestPhonePermissionHaveTrue() {
        // True as soon as any of the three phone permissions should show a rationale, tested in
        // this order and stopping at the first match.
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.PROCESS_OUTGOING_CALLS"))
            return true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.READ_PHONE_STATE"))
            return true;
        if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.READ_CALL_LOG"))
            return true;
        return false;
    }

    private boolean checkPermissionContact() {
        // Contacts are needed only for SMS or call, so with neither selected the check passes
        // without asking the system.
        if (!isSupportAndCheck(ENotifyType.SMS) && !isSupportAndCheck(ENotifyType.CALL)) {
            return true;//没有打开读取contact的地方
        }
        return checkPermission(Manifest.permission.READ_CONTACTS);
    }

    private boolean checkPermissionPhone() {
        // An unselected or missing call entry passes; otherwise all three phone permissions must
        // be granted.
        boolean supportAndCheck = isSupportAndCheck(ENotifyType.CALL);
        if (!supportAndCheck) {
            return true;
        }
        Log.i(TAG, "打开了phone且权限验证不通过");
        boolean processPhone = checkPermission(Manifest.permission.PROCESS_OUTGOING_CALLS);
        boolean phoneState = checkPermission(Manifest.permission.READ_PHONE_STATE);
        boolean callLog = checkPermission(Manifest.permission.READ_CALL_LOG);
        return processPhone && phoneState && callLog;
    }

    private boolean checkFloatWindow() {
        // Below API 23 overlay drawing is granted with the app, so the check always passes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(mActivity.getApplicationContext());
        } else {
            return true;
        }
    }

    private void setFloatWindow() {
        // The package URI points the overlay settings page at this app's entry; it is started with
        // request code 170.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + mActivity.getPackageName()));
        mActivity.startActivityForResult(intent, 170);
    }


    private boolean checkPermission(String permissionName) {
        // -1 is PackageManager.PERMISSION_DENIED, so this is true only for a granted permission.
        return ContextCompat.checkSelfPermission(mContext, permissionName) != -1;
    }

    private boolean isSupportAndCheck(ENotifyType type) {
        // Looks only at the first bean of the given type and stops there; a type absent from
        // mImgList, such as call when its application flag is off, gives false.
        for (NotifyBean n : mImgList) {
            if (n.geteNotifyType() == type) {
                if (n.isSupport() && n.isCheck()) {
                    return true;
                }
                break;
            }
        }
        return false;
    }


    /**
     * Request codes passed to PermissionRequestUtil and switched on in onRequestPermissionsResult;
     * each must stay distinct so results reach the right branch.
     */
    public static final int RC_PERMISSION_ALL = 1;
    public static final int RC_READ_CONATACT = 2;
    public static final int RC_READ_SMS = 3;
    public static final int RC_READ_PHONE = 4;


    /**
     * True below API 23, where permissions are granted at install rather than at runtime.
     */
    private boolean getIsDownAndroid23() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < android.os.Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isEnableLeftClick() {
        return false;
    }

    private byte[] getCmdFormList() {
        // Layout: two fixed leading bytes, one status byte per type in slots 2 to 18 in a set
        // order, and the "other apps" status in slot 19. Each position belongs to one type, so
        // reordering changes what a byte describes. Example: call selected, SMS supported but
        // unselected, rest absent, other open gives AD 01 01 02 00 … 00 01.
        byte[] cmdFormList = new byte[20];
        cmdFormList[0] = (byte) 0xAD;
        cmdFormList[1] = (byte) 0x01;
        cmdFormList[2] = getCmdForNotify(ENotifyType.CALL);
        cmdFormList[3] = getCmdForNotify(ENotifyType.SMS);
        cmdFormList[4] = getCmdForNotify(ENotifyType.WECHAT);
        cmdFormList[5] = getCmdForNotify(ENotifyType.QQ);
        cmdFormList[6] = getCmdForNotify(ENotifyType.SINA);
        cmdFormList[7] = getCmdForNotify(ENotifyType.FACEBOOK);
        cmdFormList[8] = getCmdForNotify(ENotifyType.TWITTER);
        cmdFormList[9] = getCmdForNotify(ENotifyType.FLICKR);
        cmdFormList[10] = getCmdForNotify(ENotifyType.LINKEDIN);
        cmdFormList[11] = getCmdForNotify(ENotifyType.WHATSAPP);
        cmdFormList[12] = getCmdForNotify(ENotifyType.LINE);
        cmdFormList[13] = getCmdForNotify(ENotifyType.INSTAGRAM);
        cmdFormList[14] = getCmdForNotify(ENotifyType.SNAPCHAT);
        cmdFormList[15] = getCmdForNotify(ENotifyType.SKYPE);
        cmdFormList[16] = getCmdForNotify(ENotifyType.GMAIL);
        cmdFormList[17] = getCmdForNotify(ENotifyType.DINGTALK);
        cmdFormList[18] = getCmdForNotify(ENotifyType.WECHATWORK);
        // Because isSupportOther is forced true in initOtherView, this slot is 0x01 or 0x02 in
        // practice.
        cmdFormList[19] = getCmdForOther();
        return cmdFormList;
    }

    private byte[] getCmdFormList_2() {
        // Same two leading bytes; slots 2 to 5 and 7 hold the five later types, slot 6 is set to
        // zero, every slot not written stays zero from array initialisation, and slot 19 carries a
        // fixed 0x10.
        byte[] cmdFormList = new byte[20];
        cmdFormList[0] = (byte) 0xAD;
        cmdFormList[1] = (byte) 0x01;
        cmdFormList[2] = getCmdForNotify(ENotifyType.TIKTOK);
        cmdFormList[3] = getCmdForNotify(ENotifyType.TELEGRAM);
        cmdFormList[4] = getCmdForNotify(ENotifyType.CONNECTED2);
        cmdFormList[5] = getCmdForNotify(ENotifyType.KAKAO_TALK);
        cmdFormList[6] = (byte) 0x00;
        cmdFormList[7] = getCmdForNotify(ENotifyType.MESSENGER);
        cmdFormList[19] = (byte) 0x10;
        return cmdFormList;
    }

    private byte getCmdForOther() {
        // Same three-state encoding as getCmdForNotify, but driven by the two fields set in
        // initOtherView and updateSelectOther.
        if (!isSupportOther) {
            return unsupport;
        }
        if (isOpenOther) {
            return supportandopen;
        } else {
            return supportbutclose;
        }
    }

    public byte getCmdForNotify(ENotifyType type) {
        // Starts at the unsupported byte, so a type with no bean in mImgList, because it was never
        // added or not supported, encodes as 0x00. Only the first matching bean is used.
        byte cmd = unsupport;
        for (NotifyBean n : mImgList) {
            if (n.geteNotifyType() == type) {
                // mImgList only holds supported beans, so this else branch is reached only if an
                // unsupported bean were added there.
                if (n.isSupport()) {
                    if (n.isCheck()) {
                        cmd = supportandopen;
                    } else {
                        cmd = supportbutclose;
                    }
                } else {
                    cmd = unsupport;
                }
                break;
            }
        }
        return cmd;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSION_ALL:
                //执行notification 权限申请
                if (!isNotificationServiceEnabled()) {
                    if (!mDialogNotifySet.isShowing()) {
                        mDialogNotifySet.show();
                    }
                }
                // Current state is read from the system rather than grantResults, so previously
                // granted permissions also count. All four must be granted to continue to
                // contacts; otherwise nothing further happens for this code.
                int process = ContextCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS);
                int state = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
                int log = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
                int sms = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS);
                if (sms == PackageManager.PERMISSION_GRANTED &&
                        process == PackageManager.PERMISSION_GRANTED &&
                        state == PackageManager.PERMISSION_GRANTED && log == PackageManager.PERMISSION_GRANTED) {
                    onlyRequestReadContact(mStrSms + "、" + mStrPhone);
                }
                break;
            case RC_READ_CONATACT:
                // Moves to the main screen whatever the contacts result was.
                Logger.t(TAG).i("RC_READ_CONATACT");
                toMainActivity();
                break;
            case RC_READ_SMS:
                // A cancelled request can deliver an empty array, so the length is checked before
                // reading the single READ_SMS result; a denial ends this branch silently.
                if (grantResults != null && grantResults.length >= 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getSmsPermission();
                        onlyRequestReadContact(mStrSms);
                    }
                }
                break;
            case RC_READ_PHONE:
                // Like RC_PERMISSION_ALL, this reads live permission state for all three phone
                // permissions and continues to contacts only when every one is granted.
                int processPhone = ContextCompat.checkSelfPermission(mContext, Manifest.permission.PROCESS_OUTGOING_CALLS);
                int stateCall = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
                int logCall = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
                if (processPhone == PackageManager.PERMISSION_GRANTED &&
                        logCall == PackageManager.PERMISSION_GRANTED &&
                        stateCall == PackageManager.PERMISSION_GRANTED) {
                    onlyRequestReadContact(mStrPhone);
                }
                break;
        }
    }

    private void getSmsPermission() {
        // Sends sms_register only when READ_SMS is granted, so callers can invoke it on ignore or
        // denial paths and it simply does nothing there.
        boolean isSmsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        if (isSmsPermission) {
            //register sms
            LocalBroadcastManager. getInstance(mContext).sendBroadcast(new Intent("sms_register"));
        }
    }



}

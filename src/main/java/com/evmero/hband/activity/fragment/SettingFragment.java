/*
 * Builds and runs the settings tab of a band companion app: a header with the user's avatar and
 * nickname, plus one RecyclerView list of setting rows. Those rows cover the paired device, help,
 * goals, units, theme, language, about, account and third-party sport. onResume reloads the user
 * record from the database, rebuilds the shared row list from SharedPreferences, patches the goal
 * and device rows, and registers a local broadcast receiver. The receiver refreshes the rows on
 * connect, disconnect, battery and watch-setting events. Row taps are routed by position or by the
 * row's displayed text to other activities, to a theme context menu, or to a delayed logout
 * sequence that disconnects the device and clears the stored connection state.
 */
package com.evmero.hband.activity.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.activity.connected.setting.LanguageActivity;
import com.evmero.hband.activity.setting.AboutUsActivity;
import com.evmero.hband.activity.setting.GoogleFitSportActivity;
import com.evmero.hband.activity.setting.HelpCenterActivity;
import com.evmero.hband.activity.setting.PermissionCheckActivity;
import com.evmero.hband.activity.setting.ProfileActivity;
import com.evmero.hband.activity.setting.SetSleepGoalActivity;
import com.evmero.hband.activity.setting.SetSportGoalActivity;
import com.evmero.hband.activity.setting.SettingInchsActivity;
import com.evmero.hband.activity.setting.UnRegisterAccountActivity;
import com.evmero.hband.activity.setting.WechatSportServiceActivity;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.RecleViewBaseAdapterSetting;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.j_l.classic.BluetoothUtil;
import com.evmero.hband.j_l.classic.ClassicBTManager;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.PhoneUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.view.HeadIconCircleImg;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.base.SkinBaseFragment;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Acts as both click and toggle callback for the settings adapter; the toggle callback has an
 * empty body, so only row clicks do anything.
 */
public class SettingFragment extends SkinBaseFragment implements OnRecycleViewClickCallback, OnRecycleViewToggleCallback {
    private static final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Written by updateBattery from the stored low-battery flag; because it is static and public,
     * its last value is shared across instances and readable from other classes.
     */
    public static boolean isLowPower = false;
    private Context mContext;

    /**
     * Read once in initView. When true, the unregister-account row is left out and the avatar
     * comes from the local tourist image file when that file exists.
     */
    boolean isTourist;

    /**
     * Skin file name passed to SkinManager.loadSkin when the theme menu entry with order 3 is
     * picked; that choice is stored as theme value 2.
     */
    String theme_green = "theme-20201107.skin";

    @BindString(R.string.change_theme_default)
    String defalutTheme;
    @BindString(R.string.screen_style_1)
    String theme_color_green;


    /**
     * 展示个人头像
     */
    @BindView(R.id.fragment_setting_headicon)
    HeadIconCircleImg mHeadIcon;
    /**
     * 个人昵称
     */
    @BindView(R.id.fragment_setting_nickname)
    TextView mNickNameView;

    private DisplayImageOptions options;
    private ImageLoader imageLoader;

    @BindView(R.id.head_img_left)
    ImageView mHeadImgLeft;
    @BindView(R.id.head_tv_center)
    TextView mHeadTv;
    @BindView(R.id.head_img_right)
    ImageView mHeadImgRight;
    /**
     * 列表
     */
    @BindView(R.id.fragment_setting_list)
    RecyclerView mSettingRecycleView;

    /**
     * Backing list for the adapter. initDataList clears and refills this same object rather than
     * assigning a new list, so the instance handed to the adapter in initRecyleView stays the one
     * being edited.
     */
    private List<SettingItemContent> mSettingDataList = new ArrayList<>(16);

    RecleViewBaseAdapterSetting settingAdateter;
    private View settingRootView;
    @BindView(R.id.head_layout)
    RelativeLayout headLayout;
    @BindView(R.id.vLine)
    View vLine;

    @BindString(R.string.fgm_setting_unconnect)
    String mStrUnconnect;

    @BindString(R.string.ai_tabbar_mine)
    String mStrSettingTitle;
    @BindString(R.string.fgm_setting_item_mydevice)
    String mStrMyDevice;
    @BindString(R.string.fgm_setting_content_activity)
    String mStrActivity;
    @BindString(R.string.fgm_setting_content_sleep)
    String mStrSleep;
    @BindString(R.string.fgm_setting_item_setgoal)
    String mStrSetgoal;
    @BindString(R.string.pwsetting_milekm)
    String mileKm;


    /**
     * Fallback goal values used by initDataList until update copies the user record's values over
     * them.
     */
    String targetSport = "5000";
    String targetSleep = "7";
    String nickname = "nickname";
    @BindString(R.string.fgm_setting_content_aboutus)
    String mStrAbout;
    @BindString(R.string.profile_sex_m)
    String mStrsexM;
    @BindString(R.string.profile_sex_f)
    String mStrsexF;
    @BindString(R.string.setting_fragment_wechatsport)
    String mStrWechatSport;
    @BindString(R.string.setting_fragment_title_threeapp)
    String mStrThreeapp;
    @BindString(R.string.fgm_setting_item_more)
    String mStrMore;
    @BindString(R.string.ai_change_language)
    String mStrLanguage;
    @BindString(R.string.fgm_setting_item_exit)
    String mStrExit;
    @BindString(R.string.head_title_auto_helper)
    String mStrHelpDoc;
    @BindString(R.string.setting_fragment_feedback)
    String mStrFeedback;
    @BindString(R.string.setting_fragment_feedback)
    String mStrEmail;
    @BindString(R.string.ai_help)
    String mStrHelper;
    @BindString(R.string.permission_control)
    String mStrPermissionStr;
    /**
     * Filled in initView with the path of the tourist avatar image; initAvatar checks whether that
     * file exists before showing it.
     */
    String mFilePathHbandTouristimg = "";
    String mStrGoogleFit = "Google Fit";
    @BindString(R.string.ai_unregister_account)
    String unStrRegisterAccount;

    @BindString(R.string.head_title_change_theme)
    String themes;

    @BindString(R.string.tempture_unit_c)
    String mStrUnitC;
    @BindString(R.string.tempture_unit_f)
    String mStrUnitF;
    @BindString(R.string.ai_km)
    String mGZkmStr;
    @BindString(R.string.ai_kg)
    String mGZkgStr;
    @BindString(R.string.ai_m)
    String mGZmStr;
    @BindString(R.string.ai_mile)
    String mInchMileStr;
    @BindString(R.string.ai_lbs)
    String mLbsStr;
    @BindString(R.string.ai_feet)
    String mInchFeetStr;

    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    /**
     * Recipient used by sendEmail both for the mailto URI and as the CC extra.
     */
    String mStrEmailTO = "support@mail.example";
    /**
     * Body template for the feedback mail; its five %s slots are filled in order with connection
     * state, app version, phone model, device number and firmware version.
     */
    String mStrEmailContent = "\n\n\n\n--------------------------------------------\nplease write down your question above this line\nConnnectState:%s\nAppversion:%s\nModel:%s\nDeviceNumber:%s\nSoftware:%s\n\n\n";
    /**
     * Reloaded from the database on every onResume and may be null; update and initAvatar both
     * branch on null before reading it.
     */
    UserBean usebean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.t(TAG).d("SettingFragment creat view");
        // The root view is inflated, bound and initialised only on the first call; later calls
        // reuse the cached view, so initView runs once per fragment instance.
        if (settingRootView == null) {
            settingRootView = inflater.inflate(R.layout.fragment_settings, null);
            ButterKnife.bind(this, settingRootView);
            initView();
        }
        // A cached view can still be attached to the container from an earlier creation, and a
        // view that already has a parent cannot be added to another one, so it is detached before
        // being returned.
        ViewGroup p = (ViewGroup) settingRootView.getParent();
        if (p != null) {
            p.removeView(settingRootView);
        }
        return settingRootView;
    }


    private void initView() {
        // mContext is taken from the host activity here and used by every later preference,
        // database and intent call, so initView must run before onResume touches it.
        mContext = getActivity();
        FileUtilQ fileUtilQ = new FileUtilQ(mContext);
        mFilePathHbandTouristimg = fileUtilQ.get_pack_files_hband_toursiet_head_jpg();
        isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        dynamicAddView(headLayout, "background", R.color.app_background);
        mHeadIcon.setBorderColor(getResources().getColor(R.color.white));
        // On a second initView the old loader is destroyed before the singleton is initialised
        // again with a fresh default configuration.
        if (imageLoader != null) {
            imageLoader.destroy();
        }
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(mContext);
        // Avatar images are cached on disk only, not in memory, and drawn with a 5-pixel corner
        // radius.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)// 不使用内存缓存
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(5))
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);


        initHeadView();
        initRecyleView();
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.t(TAG).i("onResume:");
        usebean = SqlHelperUtil.getUserbean(mContext);
        initAvatar();
        initDataList();
        update();
        // Unregistering first keeps the receiver from being registered twice across repeated
        // resumes; with LocalBroadcastManager a duplicate registration would deliver each event
        // twice, and unregistering one that is not registered does nothing.
        unRegisterLocalBroadCaster();
        registerLocalBroadCaster();

        // Asks the battery handler to read the device battery; the result presumably comes back as
        // the battery_update_level broadcast this receiver listens for.
        BatteryHandler batteryHandler = new BatteryHandler(mContext);
        batteryHandler.readBattery();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void update() {
        // The list is rebuilt and the device row filled before the null check, so the device name
        // and battery are refreshed even when no user record exists.
        disConnectView();
        if (usebean == null) return;
        targetSport = usebean.getTargetStep();
        targetSleep = usebean.getTargetSleepTime();
        nickname = usebean.getNickname();
        int tempSport = BaseUtil.getInterValue(targetSport);
        // Rounds the step goal up to the next multiple of 1000 for display: 6500 gives 6/1000+1=7,
        // so 7000; 5000 stays 5000 because the remainder is 0.
        tempSport = tempSport % 1000 != 0 ? (tempSport / 1000 + 1) * 1000 : tempSport;
        updateGoalSport("" + tempSport);
        updateGoalSleep(targetSleep);
        updateNickName(nickname);
    }

    private void getDeviceNameAndBattery() {
        // Battery defaults to 0 when nothing is stored, which shows the first battery image; only
        // a negative value hides the image.
        int capacity = SpUtil.getInt(mContext, "info_battery_capacity", 0);
        updateBattery(capacity);
        String deviceName = SpUtil.getString(mContext, "ble_last_connect_name", "None");
        updateDeviceName(deviceName);

    }


    /**
     * 头部文字显示
     */
    private void initHeadView() {
        // The left header icon is removed from layout while the right one only becomes invisible,
        // so it still takes up space and keeps the title placed as before.
        mHeadImgLeft.setVisibility(View.GONE);
        mHeadTv.setText(mStrSettingTitle);
        mHeadImgRight.setVisibility(View.INVISIBLE);
        mHeadTv.setBackgroundColor(Color.TRANSPARENT);

    }


    /**
     * 初始化显示列表
     */
    private void initRecyleView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // Scrolling of the list is turned off through the custom layout manager, so the rows
        // follow the outer layout instead of scrolling on their own.
        manager.setCanScroolList(false);
        mSettingRecycleView.setLayoutManager(manager);
        settingAdateter = new RecleViewBaseAdapterSetting(mContext, mSettingDataList);
        // Both callbacks point back at this fragment, so row taps land in OnRecycleViewClick and
        // toggles land in the empty OnRecycleViewToggleClick.
        settingAdateter.setBleItemOnclick(this);
        settingAdateter.setToggleOnclick(this);
        mSettingRecycleView.setHasFixedSize(true);
        mSettingRecycleView.setAdapter(settingAdateter);
        mSettingRecycleView.setItemAnimator(new DefaultItemAnimator());

        // Adds a divider between rows using the custom decoration built with orientation value 1
        // and a false flag.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, 1, false);
        Logger.t(TAG).e("Draw line...");
        mSettingRecycleView.addItemDecoration(dividerItemDecoration);
    }


    /**
     * 初始化头像显示,根据性别默认
     */
    public void initAvatar() {
        // A missing record or empty sex field counts as "F". FMChangeSex then turns the code into
        // the localised label that the comparisons below check against mStrsexF.
        String sex = usebean == null || TextUtils.isEmpty(usebean.getSex()) ? "F" : usebean.getSex();
        sex = FMChangeSex(sex);
        if (usebean != null) {
            // With no icon URL stored, a default female or male drawable is picked from the sex
            // label; otherwise the remote image is loaded.
            if (TextUtils.isEmpty(usebean.getIcon())) {
                if (sex.equals(mStrsexF)) {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_female);
                } else {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_male);
                }
            } else {
                // 旧版头像地址使用端口505，改为9001并写回数据库
                String iconUrl = usebean.getIcon();
                if ((!TextUtils.isEmpty(iconUrl)) && iconUrl.contains(":505")) {
                    String tempIconUrl = iconUrl.replace(":505", ":9001");
                    SqlHelperUtil.modifyUserHeaderUrl(usebean, tempIconUrl);
                    HBLogger.bleConnectLog("头像地址还是旧版：" + iconUrl + " , 修改后的用户头像地址：" + tempIconUrl);
                    usebean.setIcon(tempIconUrl);
                }

                // Loads whichever URL the bean now holds, rewritten or not, through the loader
                // using the disk-only cache options.
                imageLoader.displayImage(usebean.getIcon(), mHeadIcon, options);
            }
        }
        // The tourist check runs after the user-icon branch, so for tourists it overrides any
        // image set above with the local file, or with the sex-based default when the file is
        // absent.
        if (isTourist) {
            File fileHeadImgPath = new File(mFilePathHbandTouristimg);

            if (fileHeadImgPath.exists()) {
                Uri uri = Uri.fromFile(new File(mFilePathHbandTouristimg));
                String headPicPath = uri.toString();
                imageLoader.displayImage(headPicPath, mHeadIcon, options);
            } else {
                if (sex.equals(mStrsexF)) {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_female);
                } else {
                    mHeadIcon.setImageResource(R.drawable.fgm_setting_male);
                }
            }
        }

    }

    /**
     * Maps both ways: "F" and "M" become the localised labels, and the localised labels become "F"
     * and "M". Anything else, including an unknown code, falls back to "F".
     */
    private String FMChangeSex(String sex) {
        if (sex.equals("F")) {
            return mStrsexF;
        }
        if (sex.equals("M")) {
            return mStrsexM;
        }
        if (sex.equals(mStrsexF)) {
            return "F";
        }
        if (sex.equals(mStrsexM)) {
            return "M";
        }
        return "F";

    }

    /**
     * 初始化列表
     */
    private void initDataList() {
        // Clearing empties the shared list in place, so a rebuild never piles new rows on top of
        // the old ones.
        if (!mSettingDataList.isEmpty()) {
            mSettingDataList.clear();
        }

        int tempSport = BaseUtil.getInterValue(targetSport);
        // Same round-up-to-1000 rule as in update, applied to whatever targetSport holds at
        // rebuild time, for example 7300 becomes 8000.
        tempSport = tempSport % 1000 != 0 ? (tempSport / 1000 + 1) * 1000 : tempSport;
        String mRawGoalSport = "" + tempSport;

        // The list is built in a fixed order: the device section title at index 0 and the device
        // row at index 1. updateBattery, updateDeviceName and the position-1 branch of
        // OnRecycleViewClick all rely on that device row staying at index 1.
        final String deviceName = SpUtil.getString(mContext, "ble_last_connect_name", "None");//设备名称默认无;

        /**
         * 我的设备栏标题
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_TITLE)
                .setTitle(mStrMyDevice)
                .build());

        /**
         * 设备型号内容
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_BATTERY)
                .setImg(R.drawable.fgm_setting_watch)
                .setContent0(deviceName)
                .setBatteryImgId(-1)
                .build());
        /**
         * 帮助栏标题
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_TITLE)
                .setTitle(mStrHelper)
                .build());


        /**
         * 帮助文档内容
         */

        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.fgm_setting_helper)
                .setContent0(mStrHelpDoc)
                .build());


        /**
         * 权限控制内容
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.fgm_setting_permission)
                .setContent0(mStrPermissionStr)
                .build());

        /**
         * 设置目标栏标题
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_TITLE)
                .setTitle(mStrSetgoal)
                .build());


        /**
         * 目标内容--运动
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_2CONTENT)
                .setImg(R.drawable.fgm_setting_activity)
                .setContent0(mStrActivity)
                .setContent1(mRawGoalSport)
                .build());

        /**
         * 目标内容--睡眠
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_2CONTENT)
                .setImg(R.drawable.fgm_setting_sleep)
                .setContent0(mStrSleep)
                .setContent1(targetSleep)
                .build());


        /**
         * 更多栏标题
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_TITLE)
                .setTitle(mStrMore)
                .build());



        /**
         * mileKm
         */
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_2CONTENT)
                .setImg(R.drawable.pwsetting_milekm)
                .setContent0(mileKm)
                .setContent1(getMileKmContent())
                .build());

        // Stored theme selection: 0 for the default theme and 2 for the green skin. getThemeStr
        // turns it into the label shown on the theme row.
        int themeValue = SpUtil.getInt(mContext, "theme_value", 0);

        // The theme row's content text is the themes label, which is how OnRecycleViewClick and
        // updateInchToTheme find it again.
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_2CONTENT)
                .setImg(R.drawable.fgm_setting_changetheme)
                .setContent0(themes)
                .setContent1(getThemeStr(themeValue))
                .build());

        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.fgm_setting_changetheme)
                .setContent0(mStrLanguage)
                .build());

        /**
         * 关于我们
         */

        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.fgm_setting_about)
                .setContent0(mStrAbout)
                .build());

        // Only non-tourist accounts get the unregister-account row.
        if (!isTourist) {

            /**
             * 注销账号
             */

            mSettingDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_1CONTENT)
                    .setImg(R.drawable.fgm_setting_cancel_account)
                    .setContent0(unStrRegisterAccount)
                    .build());
        }


        //微信运动设备服务
        boolean isConnSuc = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        // The WeChat row appears only while a device is connected and either the function flag
        // is set or the WeChat flag equals 2.
        int wechatflag = SpUtil.getInt(mContext, "_key_wechat_flag", 0);
        // The function flag is read as a boolean while the other flag is an int compared against
        // 2. Either one can enable the row, but only when the connected flag is also set.
        boolean isWechatSportOk = SpUtil.getBoolean(mContext, "fuction_wechat_sport", false);
        // The third-party section title and the fitness row are always added, whatever the
        // connection state.
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_TITLE)
                .setTitle(mStrThreeapp)
                .build());
        mSettingDataList.add(new SettingItemContent.Builder()
                .setItemType(ListItemType.ITEM_1CONTENT)
                .setImg(R.drawable.fgm_setting_activity)
                .setContent0(mStrGoogleFit)
                .build());
        if (isConnSuc) {
            if (isWechatSportOk || wechatflag == 2) {
                mSettingDataList.add(new SettingItemContent.Builder()
                        .setItemType(ListItemType.ITEM_1CONTENT)
                        .setImg(R.drawable.msg_setting_wechat)
                        .setContent0(mStrWechatSport)
                        .build());
            }
        }


        // When the no-account flag is false, the logout button row is added at the end of the list
        // and the divider view is hidden; when it is true, no logout row exists and the divider is
        // shown.
        boolean isNoThirdAcount = SpUtil.getBoolean(mContext, "_KEY_NO_ACCOUNT", false);
        if (!isNoThirdAcount) {
            vLine.setVisibility(View.GONE);
            /**
             * 退出登录按钮
             */
            mSettingDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_BUTTON)
                    .setButname(mStrExit)
                    .build());
        } else
            vLine.setVisibility(View.VISIBLE);


    }

    private boolean checkGooglePlayServices() {
        switch (MapsInitializer.initialize(mContext)) {
            case ConnectionResult.SUCCESS:
                return true;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(mContext, "SERVICE_VERSION_UPDATE_REQUIRED", Toast.LENGTH_SHORT)
                        .show();
                GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, getActivity(), 0).show();
                return false;
        }
        return false;
    }

    private String getMileKmContent() {
        // Reads the weight, length and temperature unit choices; AppSPUtil supplies the
        // temperature unit while the other two come straight from SpUtil.
        boolean lengthUnitInch = SpUtil.getBoolean(mContext, "format_length_inch", false);
        boolean weightUnitInch = SpUtil.getBoolean(mContext, "format_weight_inch", false);
        boolean tempUtileC = AppSPUtil.isTempUnitC();
        StringBuilder content = new StringBuilder();
        // Builds a summary such as "(kg),(m,km)" for metric units or "(lbs),(feet,mile)" for
        // imperial units, using the localised unit strings.
        if (weightUnitInch) {
            //kg/lbs
            content.append("(" + mLbsStr + ")");
        } else {
            content.append("(" + mGZkgStr + ")");
        }
        content.append(",");
        if (lengthUnitInch) {
            //km/mi
            content.append("(" + mInchFeetStr + "," + mInchMileStr + ")");
        } else {
            content.append("(" + mGZmStr + "," + mGZkmStr + ")");
        }
        // The temperature part is added only when the temperature-unit function flag is set,
        // giving for example "(kg),(m,km),(C)" with the Celsius label.
        boolean isOpenTempture = SpUtil.getBoolean(mContext, "fuction_tempture_unit", false);
        if (isOpenTempture) {
            content.append(",");
            if (tempUtileC) {
                content.append("(" + mStrUnitC + ")");
            } else {
                content.append("(" + mStrUnitF + ")");
            }
        }

        // When a blood-glucose unit is supported, "..." is appended instead of listing that unit.
        if (AppSPUtil.isSupportBloodGlucoseUnit()) {
            content.append("...");
        }

        return content.toString();
    }


    /**
     * 更新电量
     * 按电量每5%取资源数组中的一档图片，超出数组范围时取中间一档；
     * 低电量时固定显示第一张图片；电量小于0时不显示电量图片。
     */
    private void updateBattery(int capatily) {
        // A negative capacity means no reading or disconnected: the device row gets image id -1,
        // which the row treats as no battery image, and the drawing steps below are skipped.
        if (capatily <= -1) {
            mSettingDataList.get(1).setBatteryImgId(-1);
            settingAdateter.notifyDataSetChanged();
            return;
        }
        TypedArray arrays = getResources().obtainTypedArray(R.array.setting_cell_battery_list);
        // Each image step covers 5 percent, so 73 gives index 14. An index past the end of the
        // array is replaced by the middle entry, so 105 with a 21-entry array gives 21 and then
        // 10.
        int position = capatily / 5;
        int totalbattery_items = arrays.length();
        if (position >= totalbattery_items) {
            position = totalbattery_items / 2;
        }

        //判断是否是低电量，图片显示低电量
        isLowPower = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        int batteryImg = arrays.getResourceId(position, -1);
        // A stored low-battery flag overrides the computed step and always shows the first image
        // of the array.
        if (isLowPower) batteryImg = arrays.getResourceId(0, -1);
        // The TypedArray is recycled once both resource ids have been read and before the list is
        // touched.
        arrays.recycle();
        Logger.t(TAG).e("【电量】：：：：：：：：batteryCapatily = " + capatily + "  position = " + position + " batteryImg = " + batteryImg);
        // Guards against a list that has not yet been built up to the device row.
        if (mSettingDataList.size() < 2) {
            return;
        }
        mSettingDataList.get(1).setBatteryImgId(batteryImg);
        settingAdateter.notifyDataSetChanged();
    }


    /**
     * 更新设备名称
     *
     * @param deviceName
     */
    private void updateDeviceName(String deviceName) {
        // Writes straight into index 1, the device row laid down by initDataList, and redraws the
        // whole list.
        mSettingDataList.get(1).setContent0(deviceName);
        settingAdateter.notifyDataSetChanged();

    }

    /**
     * 更新目标运动
     *
     * @param mCurrentGoalSetting
     */
    private void updateGoalSport(String mCurrentGoalSetting) {
        // Finds the goal row by its label text rather than by position and stops at the first
        // match; if no row carries the label, only the redraw happens.
        for (SettingItemContent setting : mSettingDataList) {
            String aa = setting.getContent0();
            if (aa.equals(mStrActivity)) {
                setting.setContent1(mCurrentGoalSetting);
                break;
            }
        }
        settingAdateter.notifyDataSetChanged();
    }

    /**
     * 更新目标睡眠
     *
     * @param mCurrentGoalSetting
     */
    private void updateGoalSleep(String mCurrentGoalSetting) {
        // Same label lookup as updateGoalSport, for the sleep row; the value is written as given,
        // without rounding.
        for (SettingItemContent setting : mSettingDataList) {
            String aa = setting.getContent0();
            if (aa.equals(mStrSleep)) {
                setting.setContent1(mCurrentGoalSetting);
                break;
            }
        }
        settingAdateter.notifyDataSetChanged();
    }

    /**
     * 更新昵称
     *
     * @param nickName
     */
    private void updateNickName(String nickName) {
        mNickNameView.setText(nickName);
    }

    //点击监听
    @OnClick({
            R.id.fragment_setting_headicon,
            R.id.fragment_setting_layout_nickname,})
    public void onClickEvent(View view) {
        // Both the avatar and the nickname layout open the profile screen.
        switch (view.getId()) {

            case R.id.fragment_setting_headicon:
            case R.id.fragment_setting_layout_nickname:
                Intent profileIntent = new Intent(mContext, ProfileActivity.class);
                startActivity(profileIntent);
                break;
        }
    }

    @Override
    public void OnRecycleViewClick(int position) {
        // Guards against a stale position from the adapter after the list has shrunk.
        if (position >= mSettingDataList.size()) {
            return;
        }
        String item_content = mSettingDataList.get(position).getContent0();
        // 退出登录
        if (!TextUtils.isEmpty(mSettingDataList.get(position).getButtonName())) {
            // A non-empty button name marks the logout row, and this check runs before any label
            // matching. If the device is connected, a disconnect command is sent first.
            if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false))
                LocalBroadcastSender.getInstance().sendDisconnectCMD();

            // Logout runs 500 ms later on the UI handler, which gives the disconnect command time
            // to go out; logout then checks the connected flag again itself.
            HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logout();
                }
            }, 500);
            return;
            // 我的设备
        } else if (position == 1) {
            startToDevice();
        } else if (TextUtils.equals(item_content, mStrActivity)) {
            startTargetSport();
        } else if (TextUtils.equals(item_content, mStrSleep)) {
            startTargetSleep();
        } else if (TextUtils.equals(item_content, mStrAbout)) {
            startActivity(new Intent(mContext, AboutUsActivity.class));
        } else if (TextUtils.equals(item_content, mStrPermissionStr)) {
            startActivity(new Intent(mContext, PermissionCheckActivity.class));
        } else if (TextUtils.equals(item_content, mStrHelpDoc)) {
            startActivity(new Intent(mContext, HelpCenterActivity.class));
        } else if (TextUtils.equals(item_content, mStrEmail)) {
            sendEmail();
        } else if (TextUtils.equals(item_content, mStrLanguage)) {
            startActivity(new Intent(mContext, LanguageActivity.class));
        } else if (TextUtils.equals(item_content, mStrGoogleFit)) {
            startActivity(new Intent(mContext, GoogleFitSportActivity.class));
        } else if (TextUtils.equals(item_content, mStrWechatSport)) {
            startActivity(new Intent(mContext, WechatSportServiceActivity.class));
        } else if (TextUtils.equals(item_content, mileKm)) {
            startActivity(new Intent(mContext, SettingInchsActivity.class));
        } else if (TextUtils.equals(item_content, themes)) {
            Logger.t(TAG).i("showSelectionMenuTheme");
            showSelectionMenuTheme();
        } else if (TextUtils.equals(item_content, unStrRegisterAccount)) {
            startActivity(new Intent(mContext, UnRegisterAccountActivity.class));
        }


    }


    private void sendEmail0() {
        String[] recipients = new String[]{"feedback.user@mail.example",};
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_CC, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "这是邮件的主题部分");
        intent.putExtra(Intent.EXTRA_TEXT, "这是邮件的正文部分");
        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    /**
     * Collects connection state, app version, phone model, device number and firmware version
     * (default "00.00.00") into the mail body template.
     */
    private void sendEmail() {
        boolean connectState = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        String appversion = BaseUtil.getAppVersion(mContext);
        String model = PhoneUtil.getBand() + " " + PhoneUtil.getAPIVersion();
        String devicenum = BleInfoUtil.getDeviceNumber(mContext);
        String software = SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00");
        String content = String.format(mStrEmailContent, String.valueOf(connectState), appversion, model, devicenum, software);

        String[] recipients = new String[]{mStrEmailTO,};
        // A mailto URI with ACTION_SENDTO restricts the chooser to mail apps; the subject is left
        // empty and the same recipient is also added as CC.
        String uriString = "mailto:" + mStrEmailTO;
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, ""));
    }

    private void showSelectionMenuTheme() {
        // A new context-menu listener is set on the root view every time, replacing the previous
        // one, and the menu is then shown from that view.
        settingRootView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                Logger.t(TAG).i("showSelectionMenuTheme:" + defalutTheme + "-" + theme_color_green);

                // Both entries use group 1 and item id 0, so onContextItemSelected tells them
                // apart by order: 1 for the default theme and 3 for the green skin.
                menu.add(1, 0, 1, defalutTheme);
                menu.add(1, 0, 3, theme_color_green);
            }
        });

        settingRootView.showContextMenu();
    }


    /**
     * 移除上下文菜单监听
     */
    private void setMenuListener() {
        settingRootView.setOnCreateContextMenuListener(null);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only group 1, the theme menu, is handled; other groups fall through to the empty switch
        // and then to the superclass.
        int groupid = item.getGroupId();
        if (groupid == 1) {
            switch (item.getOrder()) {
                case 1:
                    //默认
                    themeDefault();
                    // For the default theme the label is refreshed right away after saving 0.
                    SpUtil.saveInt(mContext, "theme_value", 0);
                    updateInchToTheme();
                    break;
                case 3:
                    // For the green skin, 2 is saved before the skin starts loading, and the row
                    // label is refreshed only in the loader's onSuccess callback.
                    SpUtil.saveInt(mContext, "theme_value", 2);
                    changeThemeSkin(theme_green);
                    break;
            }
            // 通知其他界面主题已切换
            Intent intent = new Intent("chamge_theme");
            // The theme-change broadcast is sent after either choice, as soon as the selection is
            // handled, even while the green skin is still loading.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else {
            switch (item.getOrder()) {
            }
        }
        return super.onContextItemSelected(item);

    }

    public void themeDefault() {
        // Asks SkinManager to go back to the app's built-in resources.
        SkinManager.getInstance().restoreDefaultTheme();

    }

    public void changeThemeSkin(String skinName) {
        // Loads the named skin asynchronously; only onSuccess does anything, so on failure the row
        // label is left as it was.
        SkinManager.getInstance().loadSkin(skinName, new SkinLoaderListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                updateInchToTheme();

            }

            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onProgress(int progress) {

            }

        });
    }

    @Override
    public void OnRecycleViewToggleClick(int position, boolean ischeck) {

    }

    //解除经典蓝牙配对
    private void unPair() {
        // The address is read right away, before logout clears it, and captured by the delayed
        // task. With no stored address nothing is scheduled.
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        if (!TextUtils.isEmpty(mac)) {
            // After a further 2000 ms the classic Bluetooth device is looked up by address, its
            // profiles are disconnected, and then it is unpaired.
            HBandApplication.instance.uiHandler.postDelayed(() -> {
                BluetoothDevice device = BluetoothUtil.getRemoteDevice(mac);
                ClassicBTManager.getInstance().disconnectByProfiles(device);
                ClassicBTManager.getInstance().tryToUnPair(device);
            }, 2000);
        }
    }

    //登出的指令要发出去
    private void logout() {
        // Sends the disconnect command again if the connected flag is still set; when called from
        // the logout row this is the second send.
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (isConnect) {
            LocalBroadcastSender.getInstance().sendDisconnectCMD();
        }
        HBandApplication.instance.uiHandler.postDelayed(() -> {
            // unPair must run before the stored address is blanked further down, because it reads
            // that address when it is called.
            unPair();
            SpUtil.saveBoolean(mContext, "_K_BT_ON_OFF_STATE", false);
            SpUtil.saveBoolean(mContext, "_K_IS_BT_CONNECTED", false);

            // Tells other components that the device is disconnected, and then clears the stored
            // password, address and connected flag in both preferences and the database.
            LocalBroadcastSender.getInstance().sendDisconnectAction();

            SpUtil.saveBoolean(mContext, "is_logginout", true);
            SpUtil.saveString(mContext, "ble_last_connect_pwd", "");
            SpUtil.saveString(mContext, "ble_last_connect_address", "");
            SqlHelperUtil.updateMac(mContext);
            SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
            SqlHelperUtil.updateBleConnect(mContext);


            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK starts the login screen in a fresh task and removes the
            // existing activities; the host activity is also finished explicitly.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ((Activity) mContext).finish();
        }, 200);
    }

    /**
     * 跳转至设备管理界面
     */
    private void startToDevice() {
        // A connected device opens the connection-details screen; otherwise the scan screen opens.
        boolean isConnectDeviceSuccess = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (isConnectDeviceSuccess) {
            startActivity(new Intent(mContext, BleConnectSuccess.class));
        } else {
            startActivity(new Intent(mContext, BleScanActivity.class));
        }
    }

    private void startTargetSport() {
        Intent goalSportIntent = new Intent(mContext, SetSportGoalActivity.class);
        // Passes the raw stored goal string, not the rounded value shown on the row.
        goalSportIntent.putExtra("goalsport", targetSport);
        startActivity(goalSportIntent);
    }

    private void startTargetSleep() {
        Intent goalSleepIntent = new Intent(mContext, SetSleepGoalActivity.class);
        goalSleepIntent.putExtra("goalsleep", targetSleep);
        startActivity(goalSleepIntent);
    }


    /**
     * 注册广播接收器
     */
    private void registerLocalBroadCaster() {
        // Registers with the local broadcast manager only, so only broadcasts sent inside this app
        // reach the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(settingFragment,
                getFilter());
    }

    /**
     * 解注册广播接受器
     */
    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(settingFragment);
    }

    /**
     * 设置接收器的接收类型
     *
     * @return
     */
    private IntentFilter getFilter() {
        // The four actions handled in onReceive; any other action never reaches the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("battery_update_level");
        filter.addAction("person_watch_setting_oprate");
        return filter;
    }


    private final BroadcastReceiver settingFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The connect and disconnect actions both call disConnectView, which rebuilds the list
            // and checks the stored connected flag to decide what the device row shows.
            if (action.equals("bbc_connecting_device_success")) {
                Logger.t(TAG).i("连接上了");
                disConnectView();
            }
            if (action.equals("bbc_disconnected_device_success")) {
                Logger.t(TAG).i("断开了");
                disConnectView();
            }
            if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("更新电量");
                // Battery and device name are read from preferences rather than from the intent,
                // so they must be saved there before the broadcast is sent.
                int capacity = SpUtil.getInt(mContext, "info_battery_capacity", 0);
                updateBattery(capacity);
                String deviceName = SpUtil.getString(mContext, "ble_last_connect_name", "None");
                updateDeviceName(deviceName);
            }
            if (action.equals("person_watch_setting_oprate")) {
                // The raw command bytes come from the "ble_cmd" extra; only the byte at index 1 is
                // inspected.
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                // Value 0x02 rebuilds the whole list from preferences, which picks up any changed
                // function flags; other values are only logged.
                switch (data[1]) {
                    case (byte) 0x02:
                        initDataList();
                        settingAdateter.notifyDataSetChanged();
                        break;
                }
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView to match the registration done in onResume.
        unRegisterLocalBroadCaster();
    }

    private void disConnectView() {
        // Rebuilds every row first, so any earlier goal or battery patches are replaced by the
        // current field and preference values.
        initDataList();
        // When connected, the device row shows the stored name and battery level; otherwise it
        // shows the not-connected label and no battery image.
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (isConnect) {
            getDeviceNameAndBattery();
        } else {
            updateBattery(-1);
            updateDeviceName(mStrUnconnect);
        }

    }

    private void updateInchToTheme() {
        // Finds the theme row by its label and rewrites its value text from the stored theme id.
        int themeid = SpUtil.getInt(mContext, "theme_value", 0);
        for (SettingItemContent setting : mSettingDataList) {
            String aa = setting.getContent0();
            if (aa.equals(themes)) {
                setting.setContent1(getThemeStr(themeid));
                break;
            }
        }
        settingAdateter.notifyDataSetChanged();
    }

    /**
     * Maps stored theme ids to labels: 2 gives the green label, while 0 and any unknown id give
     * the default label.
     */
    String getThemeStr(int themeid) {
        switch (themeid) {

            case 0:
                return defalutTheme;

            case 2:
                return theme_color_green;
        }
        return defalutTheme;
    }


}

/*
 * Screen for editing a custom watch face on a rectangular dial. The user picks where the time
 * sits, which element shows above and below it, a text colour, and optionally a background photo
 * cropped to 320 by 386. Startup reads the dial state stored as JSON under ui_coustom_baseinfo,
 * maps its device codes to UIGravity, UIType and an app colour, and draws a live preview from
 * those fields. Saving either sends only the layout config through BigDataHandler, or, after a new
 * crop, reads the battery and waits for the battery_update_level broadcast before
 * JLWatchFaceManager transfers the converted picture. HBandApplication.isUpdatingUI,
 * isStartCheckBattery and isChangeHead gate that flow, and the local receiver registered in
 * initData is removed in onDestroy.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.adapter.UiColorAdapter;
import com.evmero.hband.ble.JLWatchFaceManager;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.modle.AppWatchColor;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.modle.UIGravity;
import com.evmero.hband.modle.UIType;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.CropPhotoUtils;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.PickPhotoUtil;
import com.evmero.hband.util.PictureSelectorManager;
import com.evmero.hband.util.PngToBmpUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.WatchFaceElementUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.SelectPicPopupWindow;
import com.evmero.hband.view.UiProgressPopupWindow;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * UI编辑界面 - 自定义UI(参考AI实现）
 */
public class EditWatchUiJL_320386_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code that onActivityResult routes to setImageToHeadView; startPhotoZoomXiaoMI starts
     * its crop with it.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    /**
     * Request codes for the gallery pick and the camera shot; onActivityResult starts a 320 by 386
     * crop for either one.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * File name in the public DCIM folder that startCamera writes to below Android 11.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private static final String TAG = EditWatchUiJL_320386_Activity.class.getSimpleName();
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;
    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;
    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;
    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    private Context mContext = this;
    boolean isNeedFlip;
    boolean isDefaultUI = false;
    /**
     * Current editor state. The preview, the wheels and setWatchConfig all read these fields, and
     * initDefaultDailUI overwrites these defaults from the stored device data.
     */
    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_320_380;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Colour as the app draws it; getWatchColor turns it into the watch-side value only when a
     * config is sent.
     */
    int mUiColor = 0;
    /**
     * file: Uri of the current crop. initFileUrl, startPhotoZoomXiaoMI and the picture selector
     * callbacks set it, and setImageToHeadView reads and writes through it.
     */
    Uri mUriTempFile;
    String mFilePath = "";
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    /**
     * Name of the current crop file; initFileUrl gives it a .png suffix while startPhotoZoomXiaoMI
     * does not.
     */
    String mSystemTimeSimple;
    /**
     * Folder for crop files; file names are appended to it directly, with no separator added here.
     */
    String mFilePathUiSelect;
    /**
     * 新的自定义UI蓝牙文件头信息格式
     */
    int dataCanSendLength = 0; //正常通道发送长度
    int dataReceiveAddress = 0;//快速通道接收地址
    boolean isChangeHead = false;//头像是否经过了修改，已经修改了可以点击保存菜单
    /**
     * True from the moment a save with a new picture asks for the battery level until the receiver
     * handles battery_update_level or a disconnect; while it is set, saveWatchImgAndPosition
     * returns at once.
     */
    boolean isStartCheckBattery = false;
    /**
     * Overwritten in initData from the stored base info.
     */
    int customUIType = 3;
    BatteryHandler mBatterHandler;
    /**
     * Path of the scaled bgp_w000 PNG written by convertForWatch.
     */
    String outputScalePath;
    UiProgressPopupWindow mUiProgressPopupWindow;
    View rootView;      //填Activity的根节点
    UiColorAdapter uiColorAdapter;
    //更换背景图片
    SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
    /**
     * Sends the layout config and reads the base info back; see setWatchConfig.
     */
    BigDataHandler mBigDataHandler;
    /**
     * Target file for the system crop, built by initFileUrl.
     */
    private String mCropUriFilePath;
    /**
     * Content Uris from MediaStore used on Android 11 and later: the camera output and the crop
     * output that setImageToHeadView decodes.
     */
    Uri mTakePhotoUri;
    Uri mCropUri;
    /**
     * 表盘背景缩放图输出路径
     */
    String jlWBGOutputPath_scale;
    /**
     * Reacts to connection and battery broadcasts. It is registered through LocalBroadcastManager
     * in initData and removed in onDestroy, so it only fires while this screen exists.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A switch on a String compares with equals, so the action must match these literals
            // exactly; getFilter lists the same three.
            switch (action) {
                case "bbc_disconnected_device_success":
                    // A disconnect marks the popup as disconnected if it is showing, drops any
                    // pending battery wait, frees the global transfer flag so startPicTransfer can
                    // run later, and closes the screen.
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    // Only acts when a save was waiting on the battery: it hides the progress
                    // popup, zeroes it and frees isUpdatingUI.
                    if (!isStartCheckBattery)//如果没有要求更新UI直接跳过
                        return;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                //电量更新
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // Ignored unless saveWatchImgAndPosition asked for the reading; the flag is
                    // cleared first so a second level update cannot start a second transfer.
                    if (!isStartCheckBattery)
                        return;
                    isStartCheckBattery = false;

                    // The low-battery state comes from the info_is_low_battery preference, not
                    // from the broadcast extras; when low, nothing is sent and isChangeHead stays
                    // set, so the next save asks for the battery again.
                    if (isLowBattery()) {//电量过低，不传输
                        HBandApplication.isUpdatingUI = false;
                        String message = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        startPicTransfer();
                    }
                    break;
            }
        }
    };

    @Override
    public View initVew() {
        // Inflated with a null parent, so the root's own layout parameters are not applied;
        // rootView is later the anchor for both popups.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_320_380_kh, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Starts with the global transfer flag cleared, since startPicTransfer refuses to run
        // while it is true.
        HBandApplication.isUpdatingUI = false;
        // Keeps the screen on while this activity's window is shown, which covers the whole
        // picture transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        //自定义UI
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        /** 表盘传输进度框*/
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        //新的升级方式
        mBigDataHandler = new BigDataHandler(mContext);
        // The stored base info is parsed as a UIDataCustom; its fields seed the editor state in
        // initDefaultDailUI.
        String stringUiCustom = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(stringUiCustom, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        isNeedFlip = true;
        if (!isAppleStyle)
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_320);
        // Registered before the UI is initialised; onDestroy unregisters it.
        registerBroadcaseter();
        initDefaultDailUI(uiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    /**
     * Shows the progress popup centred over the root view; the save flow itself is bound to
     * head_img_left.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * 初始化首页背景图片
     */
    private void initDefaultDailUI(UIDataCustom dataCustom) {
        // Converts each device code to editor state: a uiType of 1 marks the default dial, and the
        // position, element and colour codes go through the mapping methods below. Example:
        // timePosition 5, upTimeType 3 and downTimeType 8 give RIGHT_TOP, STEP and
        // BLUETOOTH_BATTERY.
        int friendUiType = dataCustom.getUiType();
        int timePosition = dataCustom.getTimePosition();
        int upTimeType = dataCustom.getUpTimeType();
        int downTimeType = dataCustom.getDownTimeType();
        int useColor888 = dataCustom.getColor888();
        // dataCanSendLength and dataReceiveAddress are only copied into fields here.
        dataCanSendLength = dataCustom.getDataCanSendLength();
        dataReceiveAddress = dataCustom.getDataReceiveAddress();
        isDefaultUI = (friendUiType == 1) ? true : false;
        mWatchUI = EWatchUIType.JL_RECT_320_380;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(useColor888);
        // The wheels are filled before setDefault, whose updateAppUI then writes the labels for
        // the loaded state.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    /**
     * defalut UI
     */
    public void setDefault() {
        // Order: labels and the colour grid first, then the preview draws the loaded state, then a
        // saved background picture for this device replaces the preview background if its file
        // exists.
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    private void updateAppUI() {
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        // initGridView marks the colour equal to mUiColor, so mUiColor must already hold the
        // loaded value.
        initGridView();
    }

    @OnClick(R.id.headimg_reset)
    public void setDefaultImg() {
        // The preview resets even when disconnected; isDefaultUI stays true, so a later save sends
        // the default config.
        isDefaultUI = true;
        if (isAppleStyle)
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        else
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_320);
        if (!isConnected()) {
            return;
        }
        // setWatchConfigDefault sends the layout with the default flag set, then the watch face
        // manager's setPicDial is called.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // Colons in the last device address become underscores, matching the file name
        // convertForWatch builds, so only a picture saved for this device is deleted.
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + picPath);
            if (picPath.contains(address)) {
                File file = new File(picPath);
                if (file.exists()) {
                    // The stored path is cleared only when the delete succeeds, so a failed delete
                    // leaves the preference pointing at the file.
                    if (file.delete()) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    //读取本地表盘背景
    private void loadLocalDialPic() {
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null) {
            // A stored path saved for another device does not contain this address and is skipped,
            // leaving the default background.
            if (picPath.contains(address)) {
                if (new File(picPath).exists()) {
                    mImgSelectRect.setImageBitmap(BitmapFactory.decodeFile(picPath));
                } else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + picPath);
                }
            }
        }
    }

    /**
     * 表盘元素是否改变
     */
    private boolean isChangedTextColor = false;
    /**
     * Each flag is set only when a wheel or the colour grid picks a value different from the
     * current one, and resetPicElementFlag clears all four after a layout-only save.
     */
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    /**
     * True when any element changed since the last save. It decides whether a save without
     * a new picture sends a config at all.
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * 初始化时间位置
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));//设置选中项文字颜色
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));//设置未选中项文字颜色
        // The position wheel offers only the four corners, so user input can only produce corner
        // gravities through getUIGravity.
        List<String> list = getTimePosition();
        mLooperViewTimePosition.setData(list);
        //设置初始位置
        String selectedItem = mStrUp;
        //设置是否循环播放
        mLooperViewTimePosition.setNotLoop();
        // The wheel starts on mStrUp; timePosition re-selects the current gravity each time the
        // drop-down opens.
        mLooperViewTimePosition.setSelected(selectedItem);
        //滚动监听
        mLooperViewTimePosition.setOnSelectListener((OnItemSelectedListener) mUiTimePositionStr -> {
            this.mUiTimePositionStr = mUiTimePositionStr;
            mTvTimePosition.setText(mUiTimePositionStr);
            // Example: choosing the right-top label gives RIGHT_TOP; if that differs from
            // mUIGravity the change flag is set, and the preview redraws either way.
            UIGravity newUIGravity = getUIGravity(mUiTimePositionStr);
            if (mUIGravity != newUIGravity) {
                mUIGravity = newUIGravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });

    }

    /**
     * 初始化上部时间
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));//设置选中项文字颜色
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));//设置未选中项文字颜色
        // Same list as the lower wheel, in device code order.
        List<String> list = getTimeUpDownData();
        mLooperviewTimeUp.setData(list);
        //设置初始位置
        String selectedItem = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectedItem);
        //设置是否循环播放
        mLooperviewTimeUp.setNotLoop();
        //滚动监听
        mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
            this.mUiUpStr = mUiUpStr;
            mTvTimeUp.setText(mUiUpStr);
            UIType newUIType = getTypeFromStr(mUiUpStr);
            if (newUIType != mTypeUpTime) {
                mTypeUpTime = newUIType;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * 初始化下部时间
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));//设置选中项文字颜色
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));//设置未选中项文字颜色
        List<String> list = getTimeUpDownData();
        mLooperviewTimeDown.setData(list);
        //设置初始位置
        String selectedItem = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectedItem);
        //设置是否循环播放
        mLooperviewTimeDown.setNotLoop();
        //滚动监听
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String mUiDownStr) {
                // Inside the anonymous class the parameter hides the field, so the outer instance
                // is named explicitly.
                EditWatchUiJL_320386_Activity.this.mUiDownStr = mUiDownStr;
                mTvTimeDown.setText(mUiDownStr);
                UIType newUIType = getTypeFromStr(mUiDownStr);
                if (newUIType != mTypeDownTime) {
                    mTypeDownTime = newUIType;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * 选中表盘颜色并刷新预览
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tapped entry ends up selected; the adapter is notified after the preview redraw
        // so the grid shows the new mark.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor mAppWatchColor = mAppWatchColorList.get(i);
            mAppWatchColor.setSelect((position == i) ? true : false);
        }
        // Example: tapping a colour equal to mUiColor leaves isChangedTextColor untouched, so a
        // save with no other change sends no config.
        int appUseColor = mAppWatchColorList.get(position).getAppColor();
        if (mUiColor != appUseColor) {
            mUiColor = appUseColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * 保存表盘图片，或者位置
     */
    @OnClick(R.id.head_img_left)
    public void saveWatchImgAndPosition() {
        //先检查电量
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        String TAG = EditWatchUiJL_320386_Activity.TAG;
        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:" + mUriTempFile);
        Logger.t(TAG).i("mUIGravity:" + mUIGravity + "," + mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:" + mTypeUpTime + "," + mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:" + mTypeDownTime + "," + mUiDownStr);
        Logger.t(TAG).i("mUiColor:" + mUiColor);
        Logger.t(TAG).i("isChangeHead:" + isChangeHead);
        Logger.t(TAG).i("isDefaultUI:" + isDefaultUI);
        // Guards run in order: connection, then MainActivity.isReadTenMinuteData or
        // HBandApplication.isDetectDisEnable(); each returns with a toast before any state
        // changes.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        /**默认表盘**/
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a new picture only the layout can change; with no element change only setPicDial
        // is called and no config is sent.
        if (!isChangeHead) {//如果不更换头像
            if (!hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            resetPicElementFlag();
            return;
        }
        // A new picture must wait for a battery reading: the receiver's battery_update_level
        // branch continues with startPicTransfer or a low-battery toast.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();

    }

    /**
     * Connection and low-battery state are read from shared preferences, not queried from the
     * device.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * 获取watch用颜色
     */
    private int getWatchColor(int appColor) {
        // Linear search of the rect colour list by app colour. Returns -1 when mUiColor is not in
        // the list, and that value is what setWatchConfig then sends.
        List<AppWatchColor> stringList = getWatchListList();
        for (int i = 0; i < stringList.size(); i++) {
            AppWatchColor appWatchColor = stringList.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Both the grid and getWatchColor read the rect colour list from WatchFaceElementUtils.
     */
    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }


    /**
     * 初始化表盘颜色
     */
    private void initGridView() {
        // Appends to mAppWatchColorList rather than replacing it; entries equal to mUiColor are
        // marked selected and none are unmarked here.
        List<AppWatchColor> watchListList = getWatchListList();
        mAppWatchColorList.addAll(watchListList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor mAppWatchColor = mAppWatchColorList.get(i);
            if (mAppWatchColor.getAppColor() == mUiColor) {
                mAppWatchColor.setSelect(true);
            }
        }
        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final float density = metrics.density;
        // One fixed 64 dp column per colour, laid out as a single row inside the horizontal scroll
        // view. Example: 8 colours at density 3.0 give 192 px columns and a 1536 px wide grid.
        final int width_selected = (int) (64 * length * density);      //GridView总宽度 64 * 列数 * density
        final int Column_width = (int) (64 * density);      //列宽度 64 * density
        //设置GridView的LayoutParams
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width_selected, ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(Column_width);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(length);        // 设置列数量=列表集合数
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.img_select)
    public void select_relative() {
        // A new popup is built for every tap; onClick dismisses it through menuWindow.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        // 显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
        // Handles clicks from both popups: the picture source buttons of SelectPicPopupWindow and
        // the finish button of the progress popup.
        switch (v.getId()) {
            // 拍照
            case R.id.takePhotoBtn:
                // The popup is closed before the permission request, which may show its own
                // dialog.
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            // 相册选择图片
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            case R.id.ui_send_finish:
                // Finishing from the progress popup frees the global transfer flag and resets the
                // bar to 0 for the next transfer.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
        }
    }

    /**
     * Request codes passed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;//请求权限


    /**
     * 请求相机权限
     */
    private void requestPermissionCamera() {
        // When granted, HBandApplication.isUseThirdPictureCrop chooses between the
        // PictureSelectorManager capture with its own crop and the system camera followed by the
        // system crop.
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                // 全部权限都授权了
                Logger.t(TAG).i("获取权限");
                if (HBandApplication.isUseThirdPictureCrop)
                    takePhoto();//调用第三方图片选择裁剪框
                else
                    startCamera();//自定义图片裁剪框
            }

            @Override
            public void onIngore() {
                Logger.t(TAG).i("再次申请，点忽略");
            }

            @Override
            public void onEverDenied() {
                Logger.t(TAG).i("永久拒绝权限");
            }
        });
    }


    /**
     * 请求相册权限
     */
    private void requestPermissionStroage() {
        String stroageManifest;
        // Android 13 and later ask for the media images permission; older releases ask for
        // external storage write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            stroageManifest = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            stroageManifest = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        new PermissionRequestUtil().requestSinglePermission(this,
                stroageManifest,
                R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        // 全部权限都授权了
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop)
                            selectAndCropPicture();//调用第三方图片选择裁剪框
                        else
                            selectPicture();//自定义图片裁剪框
                    }

                    @Override
                    public void onIngore() {
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }


    private void takePhoto() {
        // The selector's crop hands back the bitmap and output path directly, so this path never
        // goes through onActivityResult.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_320_386, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String cropFileName, String outputPath, Bitmap bitmap, Uri mUriTempFile) {
                // Marks a custom picture as pending, so the next save goes through the battery
                // check and picture transfer.
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_320386_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);
                // convertForWatch prepares the files that startPicTransfer later sends.
                convertForWatch(outputPath, cropFileName, bitmap);
            }

            @Override
            public void onCropFail() {

            }

            @Override
            public void onCancel() {

            }
        });


    }

    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_320_386, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            // Same handling as the capture callback in takePhoto, for a picture chosen from the
            // gallery.
            @Override
            public void onCropSuccess(LocalMedia localMedia, String cropFileName, String outputPath, Bitmap bitmap, Uri mUriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_320386_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);
                convertForWatch(outputPath, cropFileName, bitmap);
            }

            @Override
            public void onCropFail() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Converts a crop for the watch: a copy named after the device address, the bgp_w000 scaled
     * picture, and startBmpConvert. Used by the picture selector's crops and the system crop.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // Example: for picPath /dir/crop.png and fileName crop.png, the copy goes to /dir/ plus
        // the address and _jl_pic_dail.png, the background output is /dir/bgp_w001 and the scaled
        // picture is /dir/bgp_w000.png. String.replace changes every occurrence of fileName in the
        // path.
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        //高宽：320*380 PNG-8 24位
        newJLPicPath = picPath.replace(fileName, address + "_jl_pic_dail.png");
        // The copy runs on the shared thread pool, so it may still be running when the conversion
        // below starts; its path is stored as PIC_DIAL_PATH only after a transfer completes.
        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });
        /**表盘背景**/
        String jlWBGOutputPath = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled PNG is written before startBmpConvert, which is given its path together with
        // the extension-less bgp_w000 base name.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_320_380, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        // System gallery picker; its result arrives in onActivityResult as REQUESTCODE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                // If request is cancelled, the result arrays are empty.
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // Only the first result is checked since a single permission was requested; the
                // granted actions match those in the request callbacks.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop)
                        takePhoto();//调用第三方图片选择裁剪框
                    else
                        startCamera();//自定义图片裁剪框
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop)
                        selectAndCropPicture();//调用第三方图片选择裁剪框
                    else
                        selectPicture();//自定义图片裁剪框
                }
                break;
            default:
                break;
        }
    }


    /**
     * 相机拍照
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dir, IMAGE_FILE_NAME);
        // From Android 11 a MediaStore entry provides a content Uri for the camera output; older
        // releases get a file Uri in the public DCIM folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    /**
     * Inserts a JPEG entry in the public Pictures collection and returns the Uri that insert gives
     * back. The name carries the current time in milliseconds, so repeated shots get distinct
     * names.
     */
    private Uri getUritakephoto() {
        String mimeType = "image/jpeg";
        String name = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        String imageUri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name;
        File file = new File(imageUri);
        ContentValues values = new ContentValues();
        // 保存的位置
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // 设置保存的文件名
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // 设置文件类型
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // 执行insert操作，向系统文件夹中添加文件
        // EXTERNAL_CONTENT_URI代表外部存储器，该值不变
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // The gallery branch checks only for a null intent, not resultCode, and a
                // NullPointerException while starting the crop is caught and printed.
                if (intent == null) {
                    return;
                }
                try {
                    Uri intentUri = intent.getData();
                    initFileUrl();
                    // The crop writes a 320 by 386 image to the path prepared in initFileUrl.
                    // mCropUri is kept for setImageToHeadView on Android 11 and later.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, intentUri, 320, 386, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // Only RESULT_OK goes on, so a cancelled photo is not cropped.
                if (resultCode == RESULT_OK) {
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 320, 386, mCropUriFilePath);
                }
                break;
        }
        // The crop result comes back with this code, outside the switch, and setImageToHeadView
        // decodes it.
        if (requestCode == REQUESTCODE_CUTTING_WAY_2_XIAOMI)
            setImageToHeadView(intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Prepares a new crop target on each call: the folder is created if missing with mkdir, which
     * makes one level only, the name is the system time plus .png, and mUriTempFile points at it
     * as a file: Uri.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null)
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        File imgFile = new File(mFilePathUiSelect);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    String newJLPicPath = null;


    /**
     * 保存裁剪之后的图片数据
     */
    private void setImageToHeadView(Intent intent) {
        // The crop result intent is only checked for null; the image itself is read from the Uri
        // prepared before the crop started.
        if (intent != null) {
            try {
                Bitmap mBitmap = null;
                // Below Android 11 the crop is read through mUriTempFile; from Android 11 the file
                // behind mCropUri is decoded instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream inputStream = getContentResolver().openInputStream(mUriTempFile)) {
                        mBitmap = BitmapFactory.decodeStream(inputStream);
                    }
                } else
                    mBitmap=BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext,mCropUri).getAbsolutePath());
                if (mBitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                } else {
                    // The picture flags are set only once the crop is decoded.
                    isDefaultUI = false;
                    isChangeHead = true;
                    try {
                        // The decoded bitmap is written to mUriTempFile's path and that file feeds
                        // convertForWatch; an IOException here skips the conversion but the
                        // preview is still updated.
                        writeImgToUri(mUriTempFile, mBitmap);
                        File cropFile = new File(mUriTempFile.getPath());
                        convertForWatch(cropFile.getPath(), cropFile.getName(), mBitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mImgSelectRect.setImageBitmap(mBitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Uses uri.getPath() as a filesystem path, so it expects a file: Uri such as the one
     * initFileUrl builds. PNG is lossless, so the quality value 90 has no effect.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File file = new File(uri.getPath());
        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
    }


    /**
     * Starts the system crop action at 320 by 386, the same size as the other crop paths, and
     * routes its result to REQUESTCODE_CUTTING_WAY_2_XIAOMI.
     */
    public void startPhotoZoomXiaoMI(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上版本
            // From KitKat the content Uri is resolved to a real path and passed as a file Uri;
            // requireNonNull throws if PickPhotoUtil cannot resolve it.
            String photoUriPath = PickPhotoUtil.getPath(mContext, photoUri);
            Objects.requireNonNull(photoUriPath);
            File photoUrlFile = new File(photoUriPath);
            intent.setDataAndType(Uri.fromFile(photoUrlFile), "image/*");
        } else {//4.4以前版本
            intent.setDataAndType(photoUri, "image/*");
        }
        intent.putExtra("crop", "true");// 在开启的Intent中，设置显示的view可以剪裁

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 320);
        intent.putExtra("aspectY", 386);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 386);
        intent.putExtra("return-DATA", false);
        File imgFile = new File(mFilePathUiSelect);
        if (!imgFile.exists()) {
            imgFile.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // mSystemTimeSimple has no suffix here, so .png is added only in the Uri.
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra("output", mUriTempFile);
        // On Android 11 and later the output extra is replaced with a MediaStore Uri, and
        // setImageToHeadView then reads from mCropUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri=getUriCrop();
            intent.putExtra("output", mCropUri);
        }
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        //设置临时授权
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对方读权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//对方写权限
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }
    /**
     * Same as getUritakephoto, but for a PNG entry named crop_ plus the current time in
     * milliseconds.
     */
    private Uri getUriCrop() {
        String mimeType = "image/png";
        String name = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        String imageUri = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name;
        File file = new File(imageUri);
        ContentValues values = new ContentValues();
        // 保存的位置
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // 设置保存的文件名
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // 设置文件类型
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // 执行insert操作，向系统文件夹中添加文件
        // EXTERNAL_CONTENT_URI代表外部存储器，该值不变
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * 时间位置
     */
    @OnClick(R.id.lay_timePosition)
    public void timePosition() {
        // Toggles the position drop-down. Opening re-selects the wheel to the current gravity so
        // it matches the state, for example after loading from the device.
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            mLooperViewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    boolean isOpenTimePosition = false;

    /**
     * Sets only the wheel's display order; getUIGravity matches by text, not by index.
     */
    private List<String> getTimePosition() {
        List<String> list = new ArrayList<>();
        list.add(mStrLeftTop);
        list.add(mStrRightTop);
        list.add(mStrLeftDown);
        list.add(mStrRightDown);
        return list;
    }

    /**
     * Matches by label text; an unknown label falls back to LEFT_TOP.
     */
    private UIGravity getUIGravity(String mUiTimePositionStr) {
        if (mUiTimePositionStr.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        } else if (mUiTimePositionStr.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        } else if (mUiTimePositionStr.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        } else if (mUiTimePositionStr.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        } else {
            return UIGravity.LEFT_TOP;
        }
    }

    /**
     * 上部时间
     */
    @OnClick(R.id.lay_timeup)
    public void timeUp() {
        // Same toggle as timePosition, for the upper element wheel and mTypeUpTime.
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    boolean isOpenTimeUp = false;

    @OnClick(R.id.lay_timeDown)
    public void timeDown() {
        // Same toggle for the lower element wheel and mTypeDownTime.
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    boolean isOpenTimeDown = false;

    /**
     * The order matches device codes 0 to 8 in getTypeFormDevice.
     */
    private List<String> getTimeUpDownData() {
        List<String> list = new ArrayList<>();
        list.add(mStrClose);
        list.add(mStrStyle1);
        list.add(mStrStyle2);
        list.add(mStrStep);
        list.add(mStrSleep);
        list.add(mStrHeart);
        list.add(mStrKcal);
        list.add(mStrDistance);
        list.add(mStrBleBattery);
        return list;
    }

    /**
     * Only the four corner gravities have preview layouts; a centre gravity from the device
     * matches no case and leaves all four layouts as they were.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);
        switch (uiGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
        }
    }

    /**
     * 设置字体置顶位置
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView imgTypeUp, ImageView imgTime, ImageView imgTypeDown) {
        // setTypeView must run before setColor because the tint goes onto the drawable the image
        // view holds at that moment.
        setTypeView(imgTypeUp, imgTime, imgTypeDown, uiTypeUp, uiTypeDown);
        setColor(imgTypeUp, imgTime, imgTypeDown, uiColor);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgTypeUp, imgTime, imgTypeDown, uiTypeUp, uiTypeDown);
            setColor(imgTypeUp, imgTime, imgTypeDown, uiColor);
        }
    }

    private void setColor(ImageView timeImgView, ImageView mUImgView, ImageView mDImgView, int uiColor) {
        setColor(timeImgView, uiColor);
        setColor(mUImgView, uiColor);
        setColor(mDImgView, uiColor);
    }

    /**
     * Tints the drawable currently in the view; a later setImageResource replaces it with an
     * untinted one, which is why every redraw tints again.
     */
    private void setColor(ImageView timeImgView, int uiColor) {
        Drawable drawable = timeImgView.getDrawable();
        final Drawable drawableTextColor = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawableTextColor, uiColor);
    }

    /**
     * 设置表盘元素图片：上部元素、时间、下部元素
     */
    private void setTypeView(ImageView imgTypeUp, ImageView imgTime, ImageView imgTypeDown, UIType uiTypeUp, UIType uiTypeDown) {
        // INVISIBLE rather than GONE keeps the empty slot's space, so the time image stays in
        // place when an element is closed.
        imgTypeUp.setVisibility(getVisible(uiTypeUp));
        imgTime.setVisibility(View.VISIBLE);
        imgTypeDown.setVisibility(getVisible(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int upImgRes = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + upImgRes);
            imgTypeUp.setImageResource(upImgRes);
        }
        // The time image and getImg both pick left or right variants from the mUIGravity field,
        // not a parameter, so callers set mUIGravity before redrawing.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imgTime.setImageResource(R.drawable.kdial_edit_function_time_320l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imgTime.setImageResource(R.drawable.kdial_edit_function_time_320r);
                break;

        }

        if (uiTypeDown != UIType.NONE) {
            int downImgRes = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + downImgRes);
            imgTypeDown.setImageResource(downImgRes);
        }
    }


    /**
     * Returns 0 when no case matches, as for NONE or a centre gravity; setTypeView calls it only
     * for types other than NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_320l;
                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_320l;
                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_320l;
                    case STEP:
                        return R.drawable.kdial_edit_function_step_320l;
                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_320l;
                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_320l;
                    case HEART:
                        return R.drawable.kdial_edit_function_hr_320l;
                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_320l;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_320r;
                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_320r;
                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_320r;
                    case STEP:
                        return R.drawable.kdial_edit_function_step_320r;
                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_320r;
                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_320r;
                    case HEART:
                        return R.drawable.kdial_edit_function_hr_320r;
                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_320r;
                }
                break;

        }
        return 0;
    }


    private int getVisible(UIType uiType) {
        int visibility = View.VISIBLE;
        if (uiType == UIType.NONE) {
            visibility = View.INVISIBLE;
        }
        return visibility;
    }


    /**
     * Labels for all seven gravities, including the centre ones the position wheel does not list;
     * an unmatched value gives an empty label.
     */
    private String getStrType(UIGravity uiGravity) {
        switch (uiGravity) {
            case LEFT_TOP:
                return mStrLeftTop;
            case RIGHT_TOP:
                return mStrRightTop;
            case LEFT_BOTTOM:
                return mStrLeftDown;
            case RIGHT_BOTTOM:
                return mStrRightDown;
            case CENTER_TOP:
                return mStrUp;
            case CENTER_CENTER:
                return mStrCenter;
            case CENTER_BOTTOM:
                return mStrDown;
        }
        return "";
    }

    /**
     * Inverse of getTypeFromStr; NONE and any unlisted type show the close label.
     */
    private String getStrType(UIType mUIGravityUpType) {
        String typeStr = "";
        if (mUIGravityUpType == UIType.BLUETOOTH_BATTERY)
            typeStr = mStrBleBattery;
        else if (mUIGravityUpType == UIType.DATE_STYLE_1)
            typeStr = mStrStyle1;
        else if (mUIGravityUpType == UIType.DATE_STYLE_2)
            typeStr = mStrStyle2;
        else if (mUIGravityUpType == UIType.STEP)
            typeStr = mStrStep;
        else if (mUIGravityUpType == UIType.SLEEP)
            typeStr = mStrSleep;
        else if (mUIGravityUpType == UIType.KCAL)
            typeStr = mStrKcal;
        else if (mUIGravityUpType == UIType.HEART)
            typeStr = mStrHeart;
        else if (mUIGravityUpType == UIType.DISTANCE)
            typeStr = mStrDistance;
        else if (mUIGravityUpType == UIType.NONE){
            typeStr = mStrClose;
        }else
            typeStr = mStrClose;
        return typeStr;
    }

    /**
     * Example: the step label gives STEP; any text that matches no label, as well as the close
     * label, gives NONE.
     */
    private UIType getTypeFromStr(String mUiUpStr) {
        if (mUiUpStr.equals(mStrBleBattery))
            return UIType.BLUETOOTH_BATTERY;
        else if (mUiUpStr.equals(mStrStyle1))
            return UIType.DATE_STYLE_1;
        else if (mUiUpStr.equals(mStrStyle2))
            return UIType.DATE_STYLE_2;
        else if (mUiUpStr.equals(mStrStep))
            return UIType.STEP;
        else if (mUiUpStr.equals(mStrSleep))
            return UIType.SLEEP;
        else if (mUiUpStr.equals(mStrKcal))
            return UIType.KCAL;
        else if (mUiUpStr.equals(mStrHeart))
            return UIType.HEART;
        else if (mUiUpStr.equals(mStrDistance))
            return UIType.DISTANCE;
        else if (mUiUpStr.equals(mStrClose)){
            return UIType.NONE;
        }else
            return UIType.NONE;
    }

    /**
     * Maps the watch's stored 888 colour to the colour the app draws, through the rect colour
     * list.
     */
    private int getColorFormDevice(int useColor888) {
        return WatchFaceElementUtils.getAppColorByRectColorList(useColor888);
    }

    /**
     * 时间位置
     * 1 上
     * 2 中
     * 3 下
     * 4 左上
     * 5 右上
     * 6 左下
     * 7 右下
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        // Any code outside 1 to 7, including 0, gives CENTER_CENTER.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 1:
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                uiGravity = UIGravity.LEFT_TOP;
                break;
            case 5:
                uiGravity = UIGravity.RIGHT_TOP;
                break;
            case 6:
                uiGravity = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                uiGravity = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return uiGravity;
    }

    /**
     * UIType
     * 0 none
     * 1 日期1
     * 2  日期2
     * 3  步数
     * 4  睡眠
     * 5  心跳
     * 6  卡路里
     * 7  距离
     * 8 蓝牙电量
     */
    private UIType getTypeFormDevice(int upTimeType) {
        // Any code outside 0 to 8 also gives NONE.
        UIType uiType_return = UIType.NONE;
        switch (upTimeType) {
            case 0:
                uiType_return = UIType.NONE;
                break;
            case 1:
                uiType_return = UIType.DATE_STYLE_1;
                break;
            case 2:
                uiType_return = UIType.DATE_STYLE_2;
                break;
            case 3:
                uiType_return = UIType.STEP;
                break;
            case 4:
                uiType_return = UIType.SLEEP;
                break;
            case 5:
                uiType_return = UIType.HEART;
                break;
            case 6:
                uiType_return = UIType.KCAL;
                break;
            case 7:
                uiType_return = UIType.DISTANCE;
                break;
            case 8:
                uiType_return = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return uiType_return;
    }


    @Override
    protected void onDestroy() {
        // Dismisses a still-open progress popup, detaches the transfer listener so callbacks stop
        // reaching this activity, and unregisters the receiver added in initData.
        super.onDestroy();
        if (null != mUiProgressPopupWindow && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }


    /**
     * 蓝牙广播
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * The same three actions the receiver's switch handles.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * 恢复默认设置
     */
    private void setWatchConfigDefault() {
        // The flag is set before setWatchConfig because that method sends isDefaultUI as it
        // stands.
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * 设置表盘配置
     */
    private void setWatchConfig() {
        // Sends the current layout with the watch-side colour; 600 ms later the base info is read
        // back, posted on the application's ui handler.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600L);
    }


    /**
     * 退出界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with a toast while the progress popup shows, so the screen cannot close
        // mid-transfer this way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void startPicTransfer() {
        // The global flag blocks a second transfer while one runs; it is cleared on completion,
        // error, disconnect or the popup's finish button.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Any earlier listener is removed before the new one is set.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(new JLWatchFaceManager.JLTransferPicDialListener() {
            @Override
            public void onJLTransferPicDialStart() {
                // the transfer runs: 0% and no Done (which frees the next save) until it ends
                mUiProgressPopupWindow.updateProgress(0);
                mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onTransferPicDialProgress(int progress) {
                mUiProgressPopupWindow.updateProgress(progress);
            }

            @Override
            public void onTransferComplete() {
                // After a transfer the picture dial is live: the layout is sent with isDefaultUI
                // false, isChangeHead is cleared and the device copy's path is stored for
                // loadLocalDialPic. The popup stays open.
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }

            @Override
            public void onTransferError(int errorCode, String message) {
                // An error frees the flag and closes the popup; isChangeHead stays set, so the
                // next save tries the transfer again after a new battery check.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(message);
            }
        });
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.dial_edit_bg_default_386_apple;
    }

}

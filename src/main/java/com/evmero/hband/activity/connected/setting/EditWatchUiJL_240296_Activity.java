/*
 * Edits the 240×296 rectangular watch dial (background picture, time corner, elements above and
 * below the time, tint colour) and sends it to the band. initData parses the stored custom-dial
 * JSON, maps its device codes to UIGravity, UIType and an app colour, then fills the wheel
 * pickers, colour grid and preview. Picker and grid changes set change flags, and a cropped photo
 * goes through convertForWatch and sets isChangeHead. Saving without a new photo sends only the
 * layout config through BigDataHandler; saving with one first reads the battery, and the local
 * broadcast receiver then starts the JLWatchFaceManager transfer unless the battery is low.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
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
 * Handles two kinds of taps itself: colour-grid items through onItemClick, and the buttons of the
 * photo menu and the progress popup through onClick, because both popups are given this activity
 * when they are built.
 */
public class EditWatchUiJL_240296_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUiJL_240296_Activity.class.getSimpleName();
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;    // 直接调用小米裁剪的方式， 裁剪标记
    /**
     * Camera output file in the public DCIM folder on releases before Android 11; the name is
     * fixed, so each such capture writes to the same file.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult; the two must stay distinct for that switch to route correctly.
     */
    public static final int RC_CAMERA = 0x6C;
    public static final int RC_STROAGE = 0x6D;
    /**
     * The field initialiser runs at construction, so mContext is this activity itself and is the
     * Context given to the handlers and popups created in initData.
     */
    private Context mContext = this;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;// horizontalscrollview

    /**
     * Each of the four corner layouts holds three icons. updateImgAndColor treats the first as the
     * upper element, the second as the time and the third as the lower element, and
     * updateWatchUiView shows just the layout for the current gravity.
     */
    @BindView(R.id.lay_time_position_left_top)
            LinearLayout mTimePositionlayoutLeftTop;

    @BindView(R.id.lay_time_position_right_top)
            LinearLayout mTimePositionlayoutRightTop;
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


    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionRightButtom;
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

    /**
     * Wheel pickers for the upper element, the lower element and the time corner; each sits in a
     * panel that timeUp, timeDown or timePosition opens and closes.
     */
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;

    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;

    /**
     * 表盘元素状态
     */
    boolean isDefaultUI = false;
    /**
     * Dial preview background. It holds the default drawable, the locally saved dial picture or
     * the freshly cropped bitmap, and getDefaultDialBgView also hands it to the base class.
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;

    /**
     * 其他string资源
     */
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    /**
     * Built in initData as the date-style label plus 1 or 2. getTypeFromStr compares picker labels
     * against them, so they must be set before the pickers are filled.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;                //弹窗按钮文字，推荐，拒绝，知道了
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;


    /**
     * Starting values only; initDefaultDailUI replaces all three from the device data before
     * anything is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;

    /**
     * Labels last shown for the time corner and the upper and lower element; the wheel listeners
     * overwrite them with the picked item.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Row text colours: the selected colour while that row's picker panel is open, the unselected
     * one once it closes.
     */
    @ColorInt
    @BindColor(R.color.ui_color_text_select)            //“选择”文字填充颜色
            int textSelectColor;
    @ColorInt
    @BindColor(R.color.ui_color_text_unselect)            //“未选择”文字填充颜色
            int textUnSelectColor;

    /**
     * App-side colour of the selected grid entry. setWatchConfig converts it to the watch's colour
     * value with getWatchColor before sending.
     */
    int mUiColor = 0;

    SelectPicPopupWindow menuWindow;

    String mFilePath = "";
    String mFilePathUiSelect;
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set once a new cropped picture is ready. It makes saveWatchImgAndPosition take the
     * battery-check and transfer path instead of the config-only path, and a completed transfer
     * clears it.
     */
    boolean isChangeHead = false;
    /**
     * True from the moment a picture save asks for the battery level until the battery or
     * disconnect broadcast arrives. It blocks further saves and gates the receiver's reconnect and
     * battery branches.
     */
    boolean isStartCheckBattery = false;
    int customUIType = 3;
    boolean isNeedFlip;
    /**
     * Device-named copy of the dial picture, set by convertForWatch and stored into PIC_DIAL_PATH
     * when a transfer completes. It stays null until a picture has been converted.
     */
    String newJLPicPath = null;

    String mSystemTimeSimple;                        // 系统时间
    private String mCropUriFilePath;                 // 裁剪图路径
    String jlWBGOutputPath_scale;                 // 缩放图输出路径
    Uri mTakePhotoUri;                              // 拍照图片的URI
    Uri mCropUri;                                   // 裁剪后无损压缩Uri地址

    Uri mUriTempFile;                               // 裁剪图片的URI
    /**
     * BigDataHandler sends the dial config and rereads the custom base info. After
     * BatteryHandler.readBattery the receiver waits for a battery_update_level broadcast.
     */
    BigDataHandler mBigDataHandler;
    BatteryHandler mBatterHandler;
    /**
     * Inflated layout, kept as the anchor view for showAtLocation of both popups.
     */
    View rootView;
    String outputScalePath;

    /**
     * Inflates the 240×296 editor layout without a parent, stores it in rootView and returns that
     * same view.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_296, null);
        return rootView;
    }

    /**
     * Order matters here. The style labels, the file paths and the progress popup are created
     * before registerBroadcaseter and initDefaultDailUI, because the receiver and the picker setup
     * read them.
     */
    @Override
    public void initData() {
        // Clears the process-wide transfer flag on entry, so a value left from an earlier run
        // cannot make startPicTransfer refuse to start.
        HBandApplication.isUpdatingUI = false;
        // Keeps the screen on while this activity is in front, so the display does not time out
        // during a long transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE); // 隐藏，设置更多
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        // mFilePathUiSelect is the folder that initFileUrl and startPhotoZoomXiaoMI build crop
        // file names under.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // Created here rather than at the first transfer, because onReceive and onKeyDown call
        // isShowing on it without a null check.
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext,this);

        mBigDataHandler = new BigDataHandler(mContext);
        // The stored custom-dial JSON must be present: the parsed object is read straight away,
        // and its fields seed every picker and the preview.
        String uiCustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");

        UIDataCustom fromJson = new Gson().fromJson(uiCustomJson, UIDataCustom.class);
        customUIType = fromJson.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom---->" + " " + fromJson.toString());
        isNeedFlip = true;
        registerBroadcaseter();

        initDefaultDailUI(fromJson);
    }

    /**
     * Adapter over mAppWatchColorList. onItemClick changes the select marks in that list and then
     * notifies the adapter.
     */
    UiColorAdapter uiColorAdapter;

    /**
     * Hands the dial preview view to the base class.
     */
    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    @OnClick(R.id.app_head_right)
    public void saveConfig() {
        // The title bar's Save saves as the Send to band row does.
        saveWatchImgAndPosition();
    }

    /**
     * After the base class has run, the preview is reset to the default background that matches
     * isAppleStyle, which replaces any picture shown.
     */
    @Override
    public void changeAppleStyleDial() {
        super.changeAppleStyleDial();
        mImgSelectRect.setImageResource(isAppleStyle ? R.drawable.kdial_edit_bg_default_296_apple : R.drawable.kdial_edit_bg_default_296);
    }


    /**
     * 如果表盘有新增改，此处也需要修改
     */
    private void initDefaultDailUI(UIDataCustom uiBaseInfo) {
        //默认的表盘
        int position = uiBaseInfo.getUiType();

        int uiType = position;
        int timePosition = uiBaseInfo.getTimePosition();

        int upTimeType = uiBaseInfo.getUpTimeType();
        int downTimeType = uiBaseInfo.getDownTimeType();
        int color = uiBaseInfo.getColor888();

        dataCanSendLength = uiBaseInfo.getDataCanSendLength();
        dataReceiveAddress = uiBaseInfo.getDataReceiveAddress();

        // A device uiType of 1 means the default dial; any other value marks a custom picture
        // dial.
        isDefaultUI = uiType == 1;
        mWatchUI = EWatchUIType.JL_RECT_240_296;
        // Device codes become app enums. For example, a timePosition of 5 gives RIGHT_TOP and an
        // upTimeType of 8 gives BLUETOOTH_BATTERY.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        // The device colour is looked up in the rectangular colour table to get the app colour
        // that the grid highlights.
        mUiColor = getColorFormDevice(color);
        // The pickers are filled before setDefault, so their data lists exist when the labels and
        // the preview are refreshed.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_240_296;


    /**
     * Refreshes the labels and the colour grid, redraws the corner icons, then lays the saved dial
     * picture for the current device over the preview. loadLocalDialPic runs last, so its picture
     * wins over the default background.
     */
    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    private void loadLocalDialPic() {
        /* 如果此地址有表盘地址，需要从本地加载图片，防止因为蓝牙掉线，恢复连接就读取不了表盘的问题 */
        String savePath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // Bluetooth addresses are stored with colons. Replacing them with underscores gives the
        // same form that convertForWatch puts into the file name, so contains() ties the saved
        // picture to this device.
        String bleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        bleAddress = bleAddress.replace(":", "_");
        if (savePath != null && savePath.contains(bleAddress)) {
            // A recorded path whose file has gone is only logged, and the preview keeps the
            // background it already had.
            if (new File(savePath).exists()) {
                mImgSelectRect.setImageBitmap(BitmapFactory.decodeFile(savePath));
            } else {
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + savePath);
            }
        }
    }

    /**
     * Turns the current gravity and element types into their picker labels for the three rows,
     * then builds the colour grid.
     */
    private void updateAppUI() {
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);

        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        initGridView();    //初始化GridView
    }

    // 恢复默认表盘，并删除本地保存的当前设备表盘图片
    @OnClick(R.id.default_dial)
    public void setDefaultImg() {
        // The preview switches to the default background and isDefaultUI is set even when
        // disconnected. The band is contacted and the saved picture removed only when a connection
        // is recorded.
        isDefaultUI = true;
        mImgSelectRect.setImageResource(isAppleStyle ? R.drawable.kdial_edit_bg_default_296_apple : R.drawable.kdial_edit_bg_default_296);

        if (!isConnected()) {
            return;
        }
        // Sends the config with isDefaultUI true, then calls setPicDial on the shared watch-face
        // manager.
        setWatchConfigDefault();

        JLWatchFaceManager.getInstance().setPicDial();

        //① 获取刚刚设置的表盘的地址 ② 删除那个地址的表盘
        String savePath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String bleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        bleAddress = bleAddress.replace(":", "_");
        // The saved picture is deleted only when its path carries this device's address. The
        // preference is cleared only after a successful delete, so a failed delete leaves it
        // pointing at the file.
        if (savePath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + savePath);
            if (savePath.contains(bleAddress)) {
                File file = new File(savePath);
                if (file.exists()) {
                    if (file.delete()) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    //是否修改表盘上的元素
    private boolean isChangedTextColor = false;
    /**
     * The colour grid and the three wheel listeners set these only when the picked value differs
     * from the held one. resetPicElementFlag clears them after a config-only save or a completed
     * transfer.
     */
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    /**
     * True when any of the four change flags is set; it decides whether a save without a new
     * picture sends the config.
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    private void resetPicElementFlag() {
        this.isChangedTextColor = false;
        this.isChangedTimePosition = false;
        this.isChangedTimeUpElement = false;
        this.isChangedTimeDownElement = false;
    }

    /**
     * Checks run in this order: a pending battery read, a recorded connection, the global busy
     * flags, then the dial kind. Saves of the default dial or without a new picture finish here; a
     * new picture only starts the battery read, and the transfer begins later in the receiver.
     */
    @OnClick(R.id.head_right_reset)
    public void saveWatchImgAndPosition() {
        // A second press is refused until the battery or disconnect broadcast clears this flag.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }

        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:" + mUriTempFile);
        Logger.t(TAG).i("mUIGravity:" + mUIGravity + "," + mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:" + mTypeUpTime + "," + mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:" + mTypeDownTime + "," + mUiDownStr);
        Logger.t(TAG).i("mUiColor:" + mUiColor);
        Logger.t(TAG).i("isChangeHead:" + isChangeHead);
        Logger.t(TAG).i("isDefaultUI:" + isDefaultUI);
        // The connection state comes from a stored preference flag, not from a live check of the
        // Bluetooth link.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Default dial: only the config goes out, with isDefaultUI true, and no picture is sent.
        // The change flags stay as they are.
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isChangeHead) {
            // No new picture: the config is sent only when a picker or the colour changed, and the
            // flags are then cleared. setPicDial is called in both branches, including when
            // nothing changed.
            if (hasChangedPicElement()) {
                //不写ICON
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                resetPicElementFlag();
            } else {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
            }
            return;
        }

        // 启动读取电量流程
        isStartCheckBattery = true;
        // New picture: the transfer waits for the battery level, which arrives as a
        // battery_update_level broadcast in mCountDownBroadcaster.
        mBatterHandler.readBattery();
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Reads the stored low-battery flag. The receiver calls this after the battery broadcast, so
     * the result is whatever was stored at that moment.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Searches the colour table in order for the entry whose app colour equals appColor and
     * returns its watch colour. When nothing matches it returns -1, and setConfig receives that -1
     * unchanged.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> watchColors = getWatchListList();
        for (int i = 0; i < watchColors.size(); i++) {
            AppWatchColor appWatchColor = watchColors.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }

    /**
     * Copies the colour table into mAppWatchColorList, marks each entry equal to mUiColor as
     * selected, and lays the grid out as a single row inside the horizontal scroll view.
     */
    private void initGridView() {
        List<AppWatchColor> watchColorList = getWatchListList();
        mAppWatchColorList.addAll(watchColorList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor color = mAppWatchColorList.get(i);
            if (color.getAppColor() == mUiColor) {
                color.setSelect(true);
            }
        }
        int count = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + count);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid gets one 64 dp column per colour. With 10 colours at density 2.0 the grid is 10
        // × 64 × 2 = 1280 px wide and each column is 128 px; NO_STRETCH keeps every cell at that
        // width.
        int gridviewWidth = (int) (count * 64 * density);
        int itemWidth = (int) (64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        //noinspection SuspiciousNameCombination
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(count);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Creates a new photo menu on each tap, with this activity as its listener, so the menu cases
     * in onClick dismiss the window opened here.
     */
    @OnClick(R.id.img_select_bg)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // Exactly one entry is selected after a tap. The change flag compares against the colour
        // held before this tap, so tapping the current colour leaves it as it is.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }
        // The colour is read after the selection loop. Equality with the held mUiColor decides
        // whether it counts as a change.
        int color = mAppWatchColorList.get(position).getAppColor();
        if (mUiColor != color) {
            mUiColor = color;
            this.isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        // The preview is retinted using the current gravity and element types, then the adapter
        // redraws so the new selection mark shows.
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        uiColorAdapter.notifyDataSetChanged();
    }

    // 实现OnClickListener接口重写的方法
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // The menu buttons first dismiss menuWindow, which exists only after select_relative
            // has run, and then ask for the permission that their picture source needs.
            case R.id.takePhotoBtn:
                //照相
                menuWindow.dismiss();
                //判断手机是否有拍照权限
                requestPermissionCamera();

                break;
            case R.id.pickPhotoBtn:
                // 选择图片
                menuWindow.dismiss();

                //判断手机是否有相册权限
                requestPermissionStroage();

                break;
            case R.id.cancelBtn:
                // 关闭菜单
                menuWindow.dismiss();

                break;
            // Done button of the progress popup: it frees isUpdatingUI and sets the bar back to 0
            // for the next transfer.
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;

            default:
                break;
        }
    }

    /**
     * Asks for the camera permission through PermissionRequestUtil. When it is granted,
     * HBandApplication.isUseThirdPictureCrop chooses between the picture-selector camera with its
     * own crop (takePhoto) and the system camera followed by CropPhotoUtils (startCamera). Ignore
     * and permanent denial are only logged.
     */
    private void requestPermissionCamera() {

        new PermissionRequestUtil().requestSinglePermission(this,
                Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr,
                mKnowStr,
                true,
                RC_CAMERA,
                new OnAllPermissionsGranted() {


                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        //关于使用三方裁减图片还是使用原生裁减图片问题
                        if (HBandApplication.isUseThirdPictureCrop) {
                            takePhoto();
                        } else {
                            startCamera();
                        }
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


    private void requestPermissionStroage() {
        // Below Android 13 the write-storage permission is requested; from Android 13 the
        // image-media read permission is requested instead.
        new PermissionRequestUtil().requestSinglePermission(this,
                Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU?Manifest.permission.WRITE_EXTERNAL_STORAGE:Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage,
                mStrPermissionStorage,
                mStrPermissionContentStorage,
                mRecommandStr,
                mKnowStr,
                true,
                RC_STROAGE,
                new OnAllPermissionsGranted() {

                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        //关于使用三方裁减图片还是使用原生裁减图片问题
                        if (HBandApplication.isUseThirdPictureCrop) {
                            // A granted storage permission is routed by the same flag: the picture
                            // selector with its crop, or the system gallery followed by
                            // CropPhotoUtils.
                            selectAndCropPicture();
                        } else {
                            selectPicture();
                        }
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
     * Picture-selector camera with the 240×296 dial crop config. On success the cropped bitmap
     * becomes the preview, the picture mark is set and convertForWatch prepares the files. Cancel
     * and failure leave every field as it was.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_296, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String mSystemTimeSimple, String outputPath, Bitmap bitmap, Uri mUriTempFile) {
                // A new picture overrides the default dial and switches the next save to the
                // transfer path.
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_240296_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_240296_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);
                // outputPath and the crop name come from the selector; convertForWatch derives
                // every other file name from them.
                convertForWatch(outputPath, mSystemTimeSimple, bitmap);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCropFail() {

            }
        });
    }


    /**
     * 剪切并选择图片
     */
    private void selectAndCropPicture() {
        // Gallery counterpart of takePhoto, with the same crop config and the same success
        // handling.
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_296, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String mSystemTimeSimple, String outputPath, Bitmap bitmap, Uri mUriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_240296_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_240296_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);
                convertForWatch(outputPath, mSystemTimeSimple, bitmap);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCropFail() {

            }
        });
    }


    /**
     * Converts a cropped picture for the watch. The picture selector's crop and the system crop
     * (setImageToHeadView) both call this.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        /* 需要保存表盘到本地，而且是有意义的名字 */
        String bleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        bleAddress = bleAddress.replace(":", "_");
        // The saved copy is named after the device: the timestamp part of picPath is
        // replaced by the colon-free Bluetooth address plus "_jl_pic_dail.png". For
        // example, address "AA:BB:CC:DD:EE:FF" gives "AA_BB_CC_DD_EE_FF_jl_pic_dail.png".
        // loadLocalDialPic and setDefaultImg match on that address.
        newJLPicPath = picPath.replace(fileName, bleAddress + "_jl_pic_dail.png");
        /* 不能阻塞整个线程的，不然紧接这后面的操作都会跟着阻塞，所以另开一个线程 */
        HBThreadPools.getInstance().execute(() -> {
            // The copy runs on a pool thread, so it may still be in progress when the conversion
            // below starts.
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });

        // Output names are made by replacing the crop file name inside picPath. With picPath
        // /dir/T.png and fileName T.png, the big output is /dir/bgp_w001, the scaled base is
        // /dir/bgp_w000 and its PNG is /dir/bgp_w000.png. String.replace changes every occurrence
        // of fileName in the path.
        String JLWBGOutputPath_big = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");

        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled PNG is written before startBmpConvert, which takes its path as an input.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_240_296, true, outputScalePath);

        // The arguments, in order, are the cropped source, the big output path, the scaled PNG
        // path and the scaled output base path.
        JLWatchFaceManager.getInstance().startBmpConvert(picPath,
                JLWBGOutputPath_big, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * System gallery pick. The result comes back as REQUESTCODE_PICK and goes on to the crop.
     */
    private void selectPicture() {
        //调用图库
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Routes the two request codes the same way as the permission callbacks. Only the first grant
     * result is checked, because each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //关于使用三方裁减图片还是使用原生裁减图片问题
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //关于使用三方裁减图片还是使用原生裁减图片问题
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                break;

        }
    }

    /**
     * On Android 11 and later the photo goes to a MediaStore entry from getUritakephoto; before
     * that, a file URI for the fixed DCIM file is used. The URI is kept in mTakePhotoUri because
     * the REQUESTCODE_TAKE branch reads it from there.
     */
    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 存储照片文件
        File dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File file = new File(dir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {

        // The current time in milliseconds makes each capture name distinct, in the form
        // takephoto_<millis>.jpg.
        String IMG = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        // 在公共图片目录下创建拍照文件
        File imagePaths = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + IMG);
        // 让这个图片可以被扫描到
        String imgPath = imagePaths.getAbsolutePath();
        ContentValues values = new ContentValues();
        // The row gets the absolute path, display name and MIME type so that the media store lists
        // the file. The returned content URI is where the camera writes.
        values.put(MediaStore.Images.Media.DATA, imgPath);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, IMG);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Each branch either feeds the crop step or reads its result. The PICK and TAKE branches
     * return early on missing data or a result other than OK, which also skips the super call at
     * the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                if (data == null) {
                    return;
                }
                try {
                    // The picked image's URI starts the 240×296 crop, with the target path from
                    // initFileUrl. mCropUri keeps the URI that CropPhotoUtils returns, and
                    // setImageToHeadView reads it on Android 11 and later.
                    Uri photoUri = data.getData();
                    //初始化
                    initFileUrl();
                    //裁剪图片
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, photoUri, 240, 296, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case REQUESTCODE_TAKE:
                // The camera result is judged by resultCode, since the photo URI was already set
                // in mTakePhotoUri before launch.
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera photo goes to the same 240×296 crop, with a fresh target path.
                initFileUrl();
                //裁剪图片
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 296, mCropUriFilePath);

                break;
            // Crop results go to setImageToHeadView whatever the resultCode; that method only logs
            // when data is null.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化文件Url
     */
    private void initFileUrl() {
        // SD卡的URL路径
        if (mFilePathUiSelect == null) {
            // The path is recomputed only when it is missing, since initData already sets it.
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        // mkdir creates only the last folder level, so the parent must already exist.
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        // The name is the current time text plus .png, appended straight onto the folder path, so
        // mFilePathUiSelect must end with a separator. The same path becomes mUriTempFile, the
        // crop output read before Android 11.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";

        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    // 把裁剪后的图片设置到表盘预览
    private void setImageToHeadView(Intent data) {
        // On Android 11 and later the cropped bitmap is decoded from the crop file of mCropUri;
        // before that, mUriTempFile is opened through the content resolver, and the stream is
        // closed in finally.
        if (data != null) {
            try {
                Bitmap bitmap;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                } else {
                    ContentResolver resolver = this.getContentResolver();
                    InputStream is = resolver.openInputStream(mUriTempFile);
                    try {
                        bitmap = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // A bitmap that failed to decode ends the step with a toast and leaves the picture
                // state unchanged.
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bitmap is written back to mUriTempFile's path as PNG and that file is
                // converted. An IOException skips the conversion, but the preview still shows the
                // new bitmap and isChangeHead stays set.
                isDefaultUI = false;
                isChangeHead = true;
                try {
                    writeImgToUri(mUriTempFile, bitmap);
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mImgSelectRect.setImageBitmap(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Writes the bitmap as PNG to the URI's file path, replacing the file's contents. PNG is
     * lossless, so the quality value 90 has no effect.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File f = new File(uri.getPath());
        OutputStream os = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * Builds a system crop intent fixed to a 240:296 aspect and a 240×296 PNG output, with read
     * and write URI grants. It launches with REQUESTCODE_CUTTING_WAY_2_XIAOMI, so the result
     * reaches setImageToHeadView.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the URI is resolved to a file path and passed as a file URI;
            // requireNonNull throws if PickPhotoUtil cannot resolve it.
            String url = PickPhotoUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(Objects.requireNonNull(url))),
                    "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // 设置裁剪框宽高比例
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 296);
        // 设置裁剪后的输出图片尺寸
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 296);
        intent.putExtra("return-DATA", false);

        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        // Unlike initFileUrl, the stored name here has no .png extension; the extension is added
        // only to mUriTempFile.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        // On Android 11 and later the output extra is replaced by a MediaStore URI, and
        // setImageToHeadView then reads the crop through mCropUri instead of mUriTempFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        // 设置图片输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // 告诉权限才能读写文件流
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Works like getUritakephoto, but for a PNG crop output named crop_<millis>.png.
     */
    private Uri getUriCrop() {

        String IMG = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());// 在公共图片目录下创建裁剪输出文件
        File imagePaths = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + IMG);
        // 让这个图片可以被扫描到
        String imgPath = imagePaths.getAbsolutePath();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imgPath);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, IMG);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    //=================================设置表盘元素区域初始化开始==========

    boolean isOpenTimePosition = false;
    /**
     * Open or closed state of the three picker panels, toggled by taps on their rows.
     */
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Toggles the time-corner panel. On opening, the wheel is moved to the label for the current
     * gravity, so it shows the held value rather than the last scrolled one.
     */
    @OnClick(R.id.lay_key_timeposition) // 时间位置
    public void timePosition() {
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

    /**
     * Sets only the colours, data, non-looping mode and listener. The initial mStrUp selection is
     * replaced by timePosition when the panel opens.
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> listTimePosition = getTimePosition();
        mLooperViewTimePosition.setData(listTimePosition);
        String strTimeUpDown = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(strTimeUpDown);
        // Each wheel selection updates the row label, maps it back to a gravity and redraws the
        // preview. The redraw also switches the time icon and the element icons between their left
        // and right variants.
        mLooperViewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(mUiTimePositionStr);
            UIGravity gravity = getUIGravity(mUiTimePositionStr);
            // The change flag compares against the gravity held before this selection. Choosing
            // the current position leaves it as it is.
            if (mUIGravity != gravity) {
                mUIGravity = gravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Only the four corners are offered. The centre positions that the device can report have
     * labels in getStrType but no wheel entry.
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
     * Maps a corner label back to its gravity. Any other text, including a centre label, falls
     * back to LEFT_TOP.
     */
    private UIGravity getUIGravity(String title) {
        if (title.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        } else if (title.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        } else if (title.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        } else if (title.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        } else {
            return UIGravity.LEFT_TOP;
        }
    }

    /**
     * Same toggle as timePosition, for the upper-element panel; on opening, the wheel moves to the
     * label of mTypeUpTime.
     */
    @OnClick(R.id.lay_key_timeup)
    public void timeUp() {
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

    /**
     * The initial selection is the battery label; timeUp moves the wheel to the held type when the
     * panel opens.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));

        List<String> listTimeUpDown = getTimeUpDownData();
        mLooperviewTimeUp.setData(listTimeUpDown);
        String strTimeUpDown = mStrBleBattery;
        mLooperviewTimeUp.setSelected(strTimeUpDown);
        mLooperviewTimeUp.setNotLoop();
        // A picked label is resolved with getTypeFromStr, so an unmatched label becomes NONE and
        // hides the upper icon.
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(item);
            UIType uiType = getTypeFromStr(mUiUpStr);
            // Same rule for the upper element: choosing the current type leaves the change flag.
            if (uiType != mTypeUpTime) {
                mTypeUpTime = uiType;
                this.isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        });
    }

    /**
     * Same toggle for the lower-element panel; on opening, the wheel moves to the label of
     * mTypeDownTime.
     */
    @OnClick(R.id.lay_key_timedown)
    public void timeDown() {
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

    /**
     * Mirrors initLooperTimeUp for the lower element, with the same label list and battery label
     * as the initial selection.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> listTimeUpDown = getTimeUpDownData();
        mLooperviewTimeDown.setData(listTimeUpDown);
        String strTimeUpDown = mStrBleBattery;
        mLooperviewTimeDown.setSelected(strTimeUpDown);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                UIType uiType = getTypeFromStr(mUiDownStr);

                // Same rule for the lower element: choosing the current type leaves the change
                // flag.
                if (uiType != mTypeDownTime) {
                    mTypeDownTime = uiType;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The label order matches the device type codes: index 0 is the close label (code 0), through
     * index 8, the Bluetooth-battery label (code 8).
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
     * Shows only the corner layout for the given gravity, hides the other three and fills that
     * corner's icons. Centre gravities match no case, so visibility and icons stay as they were.
     */
    private void updateWatchUiView(UIGravity gravity,
                                   UIType uiTypeUp, UIType uiTypeDown, @ColorInt int color) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);

        switch (gravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionRightButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);

                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionRightButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);

                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionRightButtom.setVisibility(View.GONE);

                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);

                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionRightButtom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);

                break;
            default:
                break;
        }

    }

    /**
     * Images are set before tinting, because setColor tints the drawable already on each view.
     * When both elements have the same type, both steps run a second time.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown,
                                   int color, ImageView imgUp, ImageView imgTime,
                                   ImageView imgDown) {
        setTypeView(imgUp, imgTime, imgDown, uiTypeUp, uiTypeDown);
        setColor(imgUp, imgTime, imgDown, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgUp, imgTime, imgDown, uiTypeUp, uiTypeDown);
            setColor(imgUp, imgTime, imgDown, color);
        }
    }

    private void setColor(ImageView iconUp, ImageView icon, ImageView iconDwon,
                          int color) {
        setColor(iconUp, color);
        setColor(icon, color);
        setColor(iconDwon, color);
    }

    /**
     * Wraps the view's current drawable and tints it with the chosen colour.
     */
    private void setColor(ImageView icon, int color) {
        Drawable wrapImgDrawable = DrawableCompat.wrap(icon.getDrawable());
        DrawableCompat.setTint(wrapImgDrawable, color);
    }

    /**
     * The middle icon is always made visible, since STEP is passed only to get VISIBLE. Elements
     * of type NONE become invisible and keep their previous image.
     */
    private void setTypeView(ImageView iconUp, ImageView icon, ImageView iconDwon,
                             UIType uiTypeUp, UIType uiTypeDown) {
        iconUp.setVisibility(getVisible(uiTypeUp));
        icon.setVisibility(getVisible(UIType.STEP));
        iconDwon.setVisibility(getVisible(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int resIdTypeUp = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + resIdTypeUp);
            iconUp.setImageResource(resIdTypeUp);
        }
        int resIdTime = 0;
        // The time image depends on the field mUIGravity, not on a parameter. Left corners use the
        // l image and right corners the r image; centre gravities leave 0, so the icon is not
        // changed.
        switch (mUIGravity) {
            case LEFT_TOP:
                resIdTime = R.drawable.kdial_edit_function_time_280l;
                break;
            case RIGHT_TOP:
                resIdTime = R.drawable.kdial_edit_function_time_280r;
                break;
            case LEFT_BOTTOM:
                resIdTime = R.drawable.kdial_edit_function_time_280l;
                break;
            case RIGHT_BOTTOM:
                resIdTime = R.drawable.kdial_edit_function_time_280r;
                break;
        }
        if (resIdTime != 0) {
            icon.setImageResource(resIdTime);
        }

        if (uiTypeDown != UIType.NONE) {
            int resIdTypeDown = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + resIdTypeDown);
            iconDwon.setImageResource(resIdTypeDown);
        }
    }

    /**
     * Picks the left or right variant of an element icon from mUIGravity; for example, STEP at
     * RIGHT_TOP gives the step r image. NONE and centre gravities return 0, and setTypeView skips
     * NONE before calling this.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_280l;

                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_280l;

                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_280l;

                    case STEP:
                        return R.drawable.kdial_edit_function_step_280l;

                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_280l;

                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_280l;

                    case HEART:
                        return R.drawable.kdial_edit_function_hr_280l;

                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_280l;

                    default:
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_280r;

                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_280r;

                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_280r;

                    case STEP:
                        return R.drawable.kdial_edit_function_step_280r;

                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_280r;

                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_280r;

                    case HEART:
                        return R.drawable.kdial_edit_function_hr_280r;

                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_280r;

                    default:
                        break;
                }
                break;
            default:
                return 0;
        }
        return 0;
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden element's space in the layout.
     */
    private int getVisible(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Centre gravities map to the up, middle and down labels, which are not among the four corner
     * entries of the time-position wheel.
     */
    private String getStrType(UIGravity uiGravity) {
        String str = "";
        switch (uiGravity) {
            case LEFT_TOP:
                str = mStrLeftTop;
                break;
            case RIGHT_TOP:
                str = mStrRightTop;
                break;
            case LEFT_BOTTOM:
                str = mStrLeftDown;
                break;
            case RIGHT_BOTTOM:
                str = mStrRightDown;
                break;
            case CENTER_TOP:
                str = mStrUp;
                break;
            case CENTER_CENTER:
                str = mStrCenter;
                break;
            case CENTER_BOTTOM:
                str = mStrDown;
                break;
        }
        return str;
    }

    /**
     * Any type without a label of its own shows the close label, the same as NONE.
     */
    private String getStrType(UIType watchUIType) {
        String str = "";
        if (watchUIType == UIType.BLUETOOTH_BATTERY) {
            str = mStrBleBattery;
        } else if (watchUIType == UIType.DATE_STYLE_1) {
            str = mStrStyle1;
        } else if (watchUIType == UIType.DATE_STYLE_2) {
            str = mStrStyle2;
        } else if (watchUIType == UIType.STEP) {
            str = mStrStep;
        } else if (watchUIType == UIType.SLEEP) {
            str = mStrSleep;
        } else if (watchUIType == UIType.KCAL) {
            str = mStrKcal;
        } else if (watchUIType == UIType.HEART) {
            str = mStrHeart;
        } else if (watchUIType == UIType.DISTANCE) {
            str = mStrDistance;
        } else if (watchUIType == UIType.NONE) {
            str = mStrClose;
        } else {
            str = mStrClose;
        }
        return str;
    }

    /**
     * Inverse of getStrType. It compares labels exactly and falls back to NONE for text that
     * matches nothing.
     */
    private UIType getTypeFromStr(String title) {
        UIType uiType = UIType.NONE;
        if (title.equals(mStrBleBattery)) {
            uiType = UIType.BLUETOOTH_BATTERY;
        } else if (title.equals(mStrStyle1)) {
            uiType = UIType.DATE_STYLE_1;
        } else if (title.equals(mStrStyle2)) {
            uiType = UIType.DATE_STYLE_2;
        } else if (title.equals(mStrStep)) {
            uiType = UIType.STEP;
        } else if (title.equals(mStrSleep)) {
            uiType = UIType.SLEEP;
        } else if (title.equals(mStrKcal)) {
            uiType = UIType.KCAL;
        } else if (title.equals(mStrHeart)) {
            uiType = UIType.HEART;
        } else if (title.equals(mStrDistance)) {
            uiType = UIType.DISTANCE;
        } else if (title.equals(mStrClose)) {
            uiType = UIType.NONE;
        } else {
            uiType = UIType.NONE;
        }
        return uiType;
    }

    /**
     * 把设备发来的颜色值，转换成app的颜色
     */
    private int getColorFormDevice(int rectColor) {
        // WatchFaceElementUtils looks the value up in the same rectangular colour table that
        // getWatchColor searches in the other direction.
        return WatchFaceElementUtils.getAppColorByRectColorList(rectColor);

    }

    /**
     * 把设备发来的时间位置值，转换成app的align
     */
    private UIGravity getTimePositionFromDevice(int positionValue) {
        // Device codes 1–7 map to the three centre and four corner positions, and any other value
        // leaves CENTER_CENTER. For example, 6 gives LEFT_BOTTOM.
        UIGravity uiAlign = UIGravity.CENTER_CENTER;
        switch (positionValue) {
            case 1:
                uiAlign = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiAlign = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiAlign = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                uiAlign = UIGravity.LEFT_TOP;
                break;
            case 5:
                uiAlign = UIGravity.RIGHT_TOP;
                break;
            case 6:
                uiAlign = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                uiAlign = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return uiAlign;
    }

    private UIType getTypeFormDevice(int typeValue) {
        // Codes 0–8 follow the same order as the labels from getTimeUpDownData, and any other
        // value stays NONE. For example, 4 gives SLEEP.
        UIType type = UIType.NONE;
        switch (typeValue) {
            case 0:
                type = UIType.NONE;
                break;
            case 1:
                type = UIType.DATE_STYLE_1;
                break;
            case 8:
                type = UIType.BLUETOOTH_BATTERY;
                break;
            case 4:
                type = UIType.SLEEP;
                break;
            case 5:
                type = UIType.HEART;
                break;
            case 3:
                type = UIType.STEP;
                break;
            case 6:
                type = UIType.KCAL;
                break;
            case 7:
                type = UIType.DISTANCE;
                break;
            case 2:
                type = UIType.DATE_STYLE_2;
                break;
        }
        return type;
    }


    //=================================设置表盘元素区域初始化结束==============


    UiProgressPopupWindow mUiProgressPopupWindow;

    /**
     * Dismisses a showing progress popup, clears the process-wide transfer flag, detaches the
     * transfer listener from the shared manager and unregisters the receiver, so no callbacks
     * reach this activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        HBandApplication.isUpdatingUI = false;
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }

    //====================蓝牙广播接收监听开始===================================================

    private void registerBroadcaseter() {
        // Registered with LocalBroadcastManager, so it only receives broadcasts sent through it
        // inside this app process; unregisterBroadcaseter in onDestroy removes it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * 蓝牙广播接收对象
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            // Reacts to disconnect, reconnect and battery-level broadcasts. The reconnect and
            // battery branches act only while a picture save is waiting for the battery.
            switch (action) {
                // A disconnect ends the screen: the popup is marked disconnected, the battery and
                // transfer flags are cleared and the activity finishes.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;

                // A reconnect during a pending save closes the popup, resets its bar and frees
                // isUpdatingUI; isStartCheckBattery stays set.
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery) {
                        return;
                    }
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);

                    HBandApplication.isUpdatingUI = false;

                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success),
                            Toast.LENGTH_SHORT).show();
                    break;

                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery) {
                        return;
                    }
                    // 停止读取电池流程
                    isStartCheckBattery = false;
                    // The pending flag is cleared before this check, so after a low-battery
                    // refusal the user can press save again. The transfer starts only when the
                    // battery is not low.
                    if (isLowBattery()) {
                        // 电量低，不允许高级传输
                        HBandApplication.isUpdatingUI = false;
                        String msg = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        // 启动表盘传输
                        startPicTransfer();
                    }
                    break;
            }

        }
    };

    /**
     * @return 需要监听的蓝牙广播
     */
    private IntentFilter getFilter() {
        // Lists the three actions that the receiver's switch handles; any action added here needs
        // a matching case.
        final IntentFilter intentFilter = new IntentFilter();
        // 注册广播
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    //====================蓝牙广播接收监听结束===================================================


    /**
     * 设置默认表盘配置
     */
    private void setWatchConfigDefault() {
        // isDefaultUI stays true after sending, so later saves also send the default config until
        // a new picture or a completed transfer clears it.
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * 设置表盘配置，稍后重新读取表盘信息
     */
    private void setWatchConfig() {
        // Sends the default flag, the gravity, both element types and the watch colour. The watch
        // colour is -1 when mUiColor has no entry in the table.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));

        // Rereads the custom base info 600 ms later on the application's UI handler, after the
        // config has been sent.
        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();
        }, 600);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//点击手机返回
        // Back is swallowed with a toast while the progress popup shows. Otherwise the activity
        // finishes and the method returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(this, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                finish();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /* 开始传输表盘 */
    private void startPicTransfer() {
        // The process-wide flag lets only one transfer run. It is set before the listener is
        // attached and cleared by completion, error, the Done button, disconnect, reconnect and
        // onDestroy.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Setting null first detaches any listener left from an earlier transfer before the new
        // one is attached.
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

            // On success the change flags are reset, isDefaultUI becomes false, the config for the
            // picture dial is sent and isChangeHead is cleared, so the next save without a new
            // picture takes the config-only path. The popup stays open until its Done button is
            // pressed.
            @Override
            public void onTransferComplete() {
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                // PIC_DIAL_PATH is written only after a completed transfer. loadLocalDialPic and
                // setDefaultImg later read it back. It stays null when no picture came through
                // convertForWatch.
                if (newJLPicPath != null) {
                    //把这张本地表盘记录下来
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
                HBandApplication.isUpdatingUI = false;
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }

            @Override
            public void onTransferError(int errCode, String msg) {
                // An error frees the transfer flag and closes the popup. isChangeHead stays set,
                // so the next save goes through the battery check and the transfer again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(msg);
            }
        });
        // Starts the transfer; the callbacks above report its start, progress and end.
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    /**
     * Supplies the Apple-style default background for the 296 dial to the base class.
     */
    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_296_apple;
    }
}

/*
 * Lets the user edit a 240×280 rectangular watch face and send it to the watch. initData reads the
 * stored dial settings from a JSON preference and turns the device codes into a time position,
 * upper and lower complication types and a colour. It also looks for a saved picture whose file
 * name carries the stored CRC. The preview and the wheel pickers then edit these fields, and the
 * photo flows (picker library, or system camera or gallery plus a crop) replace the background
 * picture. On save, only the configuration is sent unless a new picture was chosen. In that case
 * the battery is read first, the picture is packed into bytes with a CRC, and a multi-step
 * transfer runs through BigDataHandler, driven by the local broadcasts handled in
 * mCountDownBroadcaster. Several flags link these steps: isStartCheckBattery, isChangeHead,
 * isDefaultUI, crcSum and the global HBandApplication.isUpdatingUI.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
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

import androidx.appcompat.app.AlertDialog;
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
import com.evmero.hband.adapter.UiColorAdapter;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.modle.AppWatchColor;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.modle.UIGravity;
import com.evmero.hband.modle.UIType;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.CropPhotoUtils;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.PickPhotoUtil;
import com.evmero.hband.util.PictureSelectorManager;
import com.evmero.hband.util.PngToBmpUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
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

public class EditWatchUi_240280Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Tag passed to Logger.t for every log line of this screen.
     */
    private static final String TAG = EditWatchUi_240280Activity.class.getSimpleName();
    private static final String TAG_UMENT = "表盘编辑界面";
    private Context mContext = EditWatchUi_240280Activity.this;

    /**
     * 改头像相关
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * Request codes matched in onActivityResult: 0 is a gallery pick, 1 a camera shot, and 20 a
     * finished crop whose result goes to setImageToHeadView.
     */
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20; // 裁剪图片方式2:小米第三方裁剪

    /**
     * Request codes given to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult, so each permission result starts the matching photo flow.
     */
    public static final int RC_STROAGE = 109;//读写文件权限
    public static final int RC_CAMERA = 108;//相机

    /**
     * Injected strings act as labels and also as lookup keys. getUIGravity and getTypeFromStr
     * compare the wheel text against them with equals, so two resources with identical text would
     * resolve to the first matching choice.
     */
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;

    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;

    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;

    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    /**
     * 方向
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    /**
     * 上部
     */
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    /**
     * 下部
     */
    UIType mTypeDownTime = UIType.SLEEP;

    /**
     * Built in initData as the date-style label plus "1" or "2"; getTimeUpDownData, getStrType and
     * getTypeFromStr all depend on these exact strings.
     */
    String mStrStyle1;
    String mStrStyle2;

    /**
     * Labels currently shown in the three setting rows; the wheel listeners and updateAppui set
     * them.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * 颜色
     */
    int mUiColor = 0;
    /**
     * Always RECT_240_280 here, because getDefalut resets it; it is handed to PngToBmpUtil and
     * BigDataHandler.startUI so the image is packed for this screen size.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_240_280;//手表界面类型
    String mFilePath = "";
    /**
     * Directory that holds cropped pictures; crops are written here and later renamed with their
     * CRC so getFileUri can find them on the next visit.
     */
    String mFilePathUiSelect;
    /**
     * Backing list of UiColorAdapter; the same instances are marked selected in initGridView and
     * onItemClick, so the adapter reads the selection straight from them.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    UiColorAdapter uiColorAdapter;
    SelectPicPopupWindow menuWindow;
    /**
     * Output URI handed to the system camera; onActivityResult reads it back for request code 1
     * because the camera returns no data of its own.
     */
    Uri mTakePhotoUri;//保存照片的Uri
    /**
     * Largest payload in bytes the device accepts, taken from the stored info; intoSendUi refuses
     * a packed image longer than this.
     */
    int dataCanSendLength = 0;
    /**
     * Device address where the picture is written; sent with the base info and again with the
     * erase request on "update_ui_callback_05".
     */
    int dataReceiveAddress = 0;
    BatteryHandler mBatterHandler;
    /**
     * Set when a new picture has been chosen. It decides whether saving runs the full image
     * transfer, and it is cleared once the device echoes a matching CRC.
     */
    boolean isChangeHead = false;
    @BindColor(R.color.app_background)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    /**
     * Model code from the stored info; values 4 and 9 turn on flipping and choose a different
     * built-in background.
     */
    int customUIType = 3;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;

    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    /**
     * 位置
     */
    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;

    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;

    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;

    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;

    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;

    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;

    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    /**
     * Progress popup shown while a picture is sent; its visibility also blocks the back key in
     * onKeyDown.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;

    /**
     * Passed to the image packer and to startUI. When set, the Bluetooth-battery option is also
     * removed from the up and down wheels.
     */
    boolean isNeedFlip;//裁剪的图片是否需要反转


    BigDataHandler mBigDataHandler;
    /**
     * True when the built-in dial is in use. It is sent as the first argument of setConfig and
     * decides whether saving skips the picture transfer.
     */
    boolean isDefaultUI = false;//是否使用默认表盘
    /**
     * CRC of the dial picture. It starts as the stored value, is recomputed over the packed bytes
     * in intoSendUi and is compared with the CRC the device echoes back.
     */
    int crcSum = 0;//校验crc
    int fileLength = 0;
    /**
     * Set while a battery read started by save is pending or a transfer is running. The battery
     * and reconnect broadcasts are ignored unless it is set, and a second save tap is refused
     * while it is set.
     */
    boolean isStartCheckBattery = false;//是否开启检查电量状态，当电量不够时时，不执行发送ui命令
    /**
     * Open or closed state of the three expandable wheel rows; each toggle method flips its flag.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.command_save)
    String mStrSave;

    /**
     * Last CRC used to rename a picture; it stops the same file from being renamed twice when the
     * device repeats its reply.
     */
    int lastBackCrc = 0;
    /**
     * 系统当前时间
     */
    String mSystemTimeSimple;
    /**
     * Full path of the crop target file, built by initFileUrl or supplied by the picker library.
     */
    private String mCropUriFilePath; //裁剪、选择图片的实际路径
    /**
     * URI of the picture shown and sent. It comes from getFileUri at start, from initFileUrl or
     * the crop intent when cropping, and from the picker library callback.
     */
    Uri mUritempFile;
    /**
     * MediaStore URI used as the crop output on Android 11 and later; setImageToHeadView decodes
     * the crop from it there.
     */
    Uri mCropUri;

    /**
     * Non-cancelable dialog shown when the stored CRC is non-zero but no picture file carries it.
     */
    AlertDialog UnfindCrcImgDialog;

    /**
     * Inflated root view, kept as the anchor for both popups.
     */
    View rootView; /*获得根目录的view*/

    /**
     * Inflates the layout and keeps its root in rootView so popups can be shown on it later.
     */
    @Override
    public View initVew() {
        /**获取根目录的view*/
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_280, null);
        return rootView;
    }


    /**
     * Startup order matters. Strings and paths are set first, then the receiver and dialog, then
     * the stored settings are read, and only then are the wheels and preview built from those
     * fields.
     */
    @SuppressLint("NewApi")
    @Override
    public void initData() {
        // Clears the global "updating" flag in case an earlier transfer ended without clearing it.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // Date-style labels must exist before the wheels are filled and before getStrType is
        // called.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // Registered here and unregistered in onDestroy, so device replies reach this screen only
        // while it exists.
        registerBroadcaseter();

        // The dialog must be built before setDefault, because updateWatchType may show it right
        // away.
        initUnfindCrcImg();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);
        // Keeps the screen on so the transfer is not interrupted by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//界面常亮

        // The stored JSON is parsed and used without a null check, so the preference must already
        // hold valid dial info when this screen opens.
        String uiDataCustomStr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiDataCustomStr, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();

        //反转处理
        if (customUIType == 4 || customUIType == 9) {
            // Models 4 and 9 need the picture flipped during packing.
            isNeedFlip = true;
        }
        // Model 9 and model 4 each get their own built-in background; other models keep the
        // layout's image.
        if (customUIType == 9) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_g10);
        } else if (customUIType == 4) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_240);
        }

        // Copies the stored settings into the fields that the wheel setup and setDefault read
        // next.
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom);
        // Wheels are filled before setDefault so that labels and selections exist when updateAppui
        // runs.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        // Draws the preview from the fields set by getDefalut.
        setDefault();
    }


    /**
     * Only shows the progress popup; nothing is sent from here.
     */
    @OnClick(R.id.setting_remind_time_save)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * Shows the saved picture if one matches crcSum (otherwise it may show the missing-picture
     * dialog). It then fills the labels and colour grid and lays the complications over the
     * preview.
     */
    public void setDefault() {

        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

    }

    /**
     * 认为:
     * 1、有有效crc值的就是进入UI模式下设置并下发过画面，
     * 2、具体画面从sd卡中匹配crc相关的图片和文件，进行显示
     */

    private int getDefalut(UIDataCustom uiDataCustom) {
        // Copies every stored field into this screen's state. The device codes are converted by
        // the getXFromDevice helpers, crcSum starts at the stored CRC, and getFileUri looks for
        // the matching picture, deleting stray files on the way. It returns the stored CRC.
        int uiType = uiDataCustom.getUiType();
        // The result of this call is discarded; initData already read it.
        uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        int crc = uiDataCustom.getCrc();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();


        // Kept so that updateWatchType can tell an unset CRC (0) from a picture that went missing.
        crcSum = crc;

        //是否是默认
        if (uiType == 1) {
            // uiType 1 marks the built-in dial; any other value means a custom picture.
            isDefaultUI = true;
        } else {
            isDefaultUI = false;
        }
        //表针类型
        mWathchui = EWatchUIType.RECT_240_280;
        //时间位置
        mUIGravity = getTimePositionFromDevice(timePosition);
        //上时间类型
        mTypeUpTime = getTypeFormDevice(upTimeType);
        //下时间类型
        mTypeDownTime = getTypeFormDevice(downTimeType);
        //颜色
        mUiColor = getColorFormDevice(color888);
        //图片
        mUritempFile = getFileUri(crc);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crc;
    }

    /**
     * Converts the current enums into the three row labels, then builds the colour grid, which
     * needs mUiColor to already hold a list colour.
     */
    private void updateAppui() {

        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }

    /**
     * Switches the preview to the built-in background and, when connected, sends the configuration
     * flagged as default. The receiver also calls it when the device's CRC does not match, so a
     * failed upload falls back to the built-in dial.
     */
    @OnClick(R.id.setting_ui_default)
    public void setDefaultImg() {

        isDefaultUI = true;
        if (customUIType == 9) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_g10);
        } else {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_240);
        }

        // A zero CRC means no custom picture is expected, so updateWatchType will not warn about a
        // missing file.
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        // The stored default flag is set again inside setWatchConfigDefault before sending.
        setWatchConfigDefault();

    }

    /**
     * 保存数据，需要发送图片时先读取电量
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {
        // A battery read or transfer is already pending, so a second tap would start a second
        // send.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        Logger.t(TAG).i("mUIGravity:" + mUIGravity + "," + mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:" + mTypeUpTime + "," + mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:" + mTypeDownTime + "," + mUiDownStr);
        Logger.t(TAG).i("mUiColor:" + mUiColor);
        Logger.t(TAG).i("isChangeHead:" + isChangeHead);
        Logger.t(TAG).i("isDefaultUI:" + isDefaultUI);
        // Connection state comes from a preference rather than a live check.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // With the built-in dial, or with the same picture as before, only the positions, types
        // and colour are sent, and success is reported at once without waiting for a device reply.
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isChangeHead) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // Sending continues only when "battery_update_level" arrives and the receiver finds the
        // battery is not low.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    //发送UI
    private void intoSendUi() {
        // Packs the picture, checks its size and sends the transfer header. For example, a
        // 52000-byte result against dataCanSendLength 40000 shows the too-large toast and closes
        // the popup. Every failure path also clears the global updating flag so other screens see
        // no transfer in progress.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();

        try {
            Logger.t(TAG).i("isNeedFlip:" + isNeedFlip);
            // Converts the chosen picture into the device's byte layout, flipped when the model
            // needs it.
            byte[] sendByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // The CRC covers exactly the bytes that will be sent; the value the device echoes in a
            // command-3 reply must equal it.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("crc chekSum:" + crcSum);

            // Checked before anything is sent, so an oversized picture never starts a transfer.
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                mUiProgressPopupWindow.dismiss();
                HBandApplication.isUpdatingUI = false;
                return;
            }
            uiDataCustom.setFileLength(fileLength);
            // Sends only the header with address and length; the device reply arrives as
            // "battery_big_data_tarn" with command 1 and is handled by the receiver.
            mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
        }
    }


    /**
     * Reads a connection flag kept in preferences by other code; nothing is queried from the
     * device.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Low-battery state is read from a preference rather than from the broadcast that signals it.
     */
    private boolean isLowBattery() {
        boolean isLow = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLow;
    }


    /**
     * Single receiver for every device reply and transfer event. A battery level starts
     * intoSendUi, a command-1 reply starts the content transfer, progress broadcasts move the
     * popup, "update_ui_data_send_finish" and "update_ui_callback_02" trigger the end and checksum
     * requests, and a command-3 reply is checked against crcSum. Connection changes abort or close
     * the screen.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the actions added in getFilter reach this receiver, so each of them carries an
            // action string.
            if (action.equals("battery_big_data_tarn")) {
                byte[] byteData = intent.getByteArrayExtra("ble_cmd");
                String strDataTrans = ConvertHelper.byte2HexForShow(byteData);
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + strDataTrans);
                // Byte 1 of the reply holds the reply command. A command-1 reply must hold at
                // least 4 bytes and a command-3 reply at least 19, because bytes 3, 17 and 18 are
                // read from them.
                int returnCmd = byteData[1];
                if (returnCmd == 1) {
                    // BigDataHandler parses the reply first; isEnterUiModle then reports whether
                    // the device accepted the header.
                    mBigDataHandler.handleBigTranBaseInfo(byteData);
                    boolean isEnterUIModel = mBigDataHandler.isEnterUiModle();
                    if (isEnterUIModel) {
                        Logger.t(TAG).i("进入UI升级状态成功 isNeedFlip:" + isNeedFlip);
                        HBandApplication.isUpdatingUI = true;
                        // The device accepted the header, so the packed picture itself is now
                        // streamed; progress arrives as "big_data_content_progress".
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        HBandApplication.isUpdatingUI = false;
                        // Byte 3 gives the refusal reason. 0x3 shows the low-battery text and
                        // closes the popup, while 0x4 and any other value show a failure and
                        // switch the popup to its blocked state.
                        if (byteData[3] == 0x3) {
                            String isLow = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, isLow, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (byteData[3] == 0x4) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (returnCmd == 3) {
                    // The parsed reply is kept before the CRC bytes are read below.
                    mBigDataHandler.handleBigTranBaseInfo(byteData);

                    // The CRC is little-endian in bytes 17 and 18. For example, 0x34 and 0x92 give
                    // 0x34 | 0x9200 = 0x9234; masking with 0xff00 removes the sign bits that the
                    // signed byte 0x92 would otherwise spread.
                    int backCrcSumL = byteData[17] & 0xff;
                    int backCrcSumH = (byteData[18] << 8) & 0xff00;
                    int backCrc = backCrcSumL | backCrcSumH;
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    // A mismatch means the device holds a different picture, so the screen reports
                    // failure and falls back to the built-in dial.
                    if (backCrc != crcSum) {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        HBandApplication.isUpdatingUI = false;
                        // Also sends the default configuration when connected.
                        setDefaultImg();
                        return;
                    }

                    // Only a freshly sent picture is renamed, so that its file name carries the
                    // CRC the device confirmed.
                    if (isChangeHead) {
                        isChangeHead = false;
                        // A repeated reply with the same CRC does not rename again.
                        if (lastBackCrc != backCrc) {
                            changeFileName(backCrc);
                            lastBackCrc = backCrc;
                        }
                    }

                }
            } else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");
                // The erase uses the same address and the length measured in intoSendUi.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");

            } else if (action.equals("update_ui_data_send_finish")) {
                Logger.t(TAG).i("内容传送结束-发送02");
                // All blocks are out; this asks the device to close the data phase.
                mBigDataHandler.huiTopSettingEndData();

            } else if (action.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                // A timed-out block leaves the popup in its blocked state and lets save be tapped
                // again.
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("update_ui_callback_02")) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends the CRC computed in intoSendUi for the device to check.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);

            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");
                //保存更改的数据
                isStartCheckBattery = false;
                // Once the check completes, the layout settings are sent so they match the new
                // picture.
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Battery levels arrive for other reasons too; only a read started by save
                // continues here.
                if (!isStartCheckBattery) {
                    return;
                }
                isStartCheckBattery = false;
                // When the battery is low, the transfer is not started and the user is told why.
                boolean isLow = isLowBattery();
                if (isLow) {

                    String isLow1 = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, isLow1, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    return;
                }
                // The battery is fine, so the picture is packed and the header sent.
                intoSendUi();
            } else if (action.equals("bbc_connecting_device_success")) {
                // A reconnect during a pending send means the transfer was lost, so the popup is
                // reset and the user is told the link came back.
                if (!isStartCheckBattery) {
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();

            } else if (action.equals("bbc_disconnected_device_success")) {
                // On disconnect the popup shows the lost link, all send state is cleared and the
                // screen closes.
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                finish();
            } else if (action.equals("big_data_content_progress")) {
                int currentBlock = intent.getIntExtra("current_block", 0);
                int allBlock = intent.getIntExtra("all_block", 0);
                // Integer percentage. For example, block 45 of 120 gives 4500 / 120 = 37. An
                // all_block of 0 or a missing value would throw ArithmeticException.
                int ui_progress = (100 * currentBlock / allBlock);
                String progress = "进度:" + currentBlock + "/" + allBlock + "," + ui_progress + "%";
                mUiProgressPopupWindow.updateProgress(ui_progress);
                // The global flag stays set until the last block, so other code can see a transfer
                // in progress.
                if (ui_progress == 100) {
                    HBandApplication.isUpdatingUI = false;
                } else {
                    HBandApplication.isUpdatingUI = true;
                }
                Logger.t(TAG).i(progress);
                // After the last block the custom picture is treated as active and save is allowed
                // again.
                if (currentBlock == allBlock) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }

        }
    };

    /**
     * Decodes the picture at mUritempFile into the preview. If nothing could be read and the
     * stored CRC is non-zero, the device should be showing a picture the phone no longer has, so
     * the dialog offers to return to the default dial.
     */
    private void updateWatchType(long chekSum) {
        Bitmap bitMap = null;
        if (mUritempFile != null) {
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bitMap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitMap != null) {
            mImgSelectRect.setImageBitmap(bitMap);
        } else {//没有找到自定义的图片，显示文件不存在为默认
            // A zero checksum means no custom picture was ever confirmed, so nothing is reported.
            if (chekSum != 0) {
                UnfindCrcImgDialog.show();
            }
        }
    }

    private void initUnfindCrcImg() {
        // Cancel only shows a black preview. OK clears the CRC and sends the default configuration
        // to the device.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_black_240_280);
                    }
                })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        crcSum = 0;
                        setWatchConfigDefault();
                    }
                })
                .create();
    }

    /**
     * Maps an app colour to the device colour by exact match and returns -1 when none matches.
     * With the rectangle list both values are equal, so a listed colour comes back unchanged.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> appWatchColors = getWatchListList();
        for (int i = 0; i < appWatchColors.size(); i++) {
            AppWatchColor color = appWatchColors.get(i);
            if (color.getAppColor() == appColor) {
                return color.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Maps a device colour back to an app colour by comparing only the red, green and blue bytes,
     * so alpha is ignored. For example, device value 0x00FF8800 matches a list entry 0xFFFF8800.
     * With no match the first list colour is used, and an empty list would throw.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> appWatchColors = getWatchListList();
        // Splits off the three colour bytes; the top byte of the int is dropped.
        byte watchColor_R = (byte) ((watchColor >> 16) & 0xFF);
        byte watchColor_G = (byte) ((watchColor >> 8) & 0xFF);
        byte watchColor_B = (byte) (watchColor & 0xFF);
        byte[] watchColor_HEX = new byte[]{watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchColor_HEX));

        for (int i = 0; i < appWatchColors.size(); i++) {
            AppWatchColor color = appWatchColors.get(i);
            int appColor_list = color.getWatchColor();
            byte watchColor_R_list = (byte) ((appColor_list >> 16) & 0xff);
            byte watchColor_G_list = (byte) ((appColor_list >> 8) & 0xff);
            byte watchColor_B_list = (byte) (appColor_list & 0xff);
            byte[] watchColor_HEX_list = new byte[]{watchColor_R_list, watchColor_G_list, watchColor_B_list};
            // Both sides are signed bytes produced the same way, so equal channels compare equal.
            if (watchColor_R_list == watchColor_R && watchColor_G_list == watchColor_G && watchColor_B_list == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + appColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(watchColor_HEX_list));

                return color.getAppColor();
            }


        }
        // Fallback so that the grid always has a selectable colour.
        return appWatchColors.get(0).getAppColor();
    }


    /**
     * Always returns the rectangle list, where app and watch colours are the same value.
     */
    public List<AppWatchColor> getWatchListList() {
        List<AppWatchColor> appWatchColors;
        appWatchColors = getRectColorList();
        return appWatchColors;
    }

    /**
     * Pairs app and watch colours by index from two resource arrays; the shorter array sets the
     * size, so extra entries in the longer one are ignored.
     */
    private List<AppWatchColor> getRoundColorList() {

        TypedArray appColorArray = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray watchColorArray = getResources().obtainTypedArray(R.array.list_color_round_watch);

        int sizeApp = appColorArray.length();
        int sizeWatch = watchColorArray.length();
        // Uses the shorter length so that getColor is never called past the end of either array.
        int size = sizeApp;
        if (sizeWatch < size) {
            size = sizeWatch;
        }
        List<AppWatchColor> appWatchColorList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Integer appColor = appColorArray.getColor(i, 0);
            Integer watchColor = watchColorArray.getColor(i, 0);
            appWatchColorList.add(new AppWatchColor(appColor, watchColor, false));
        }

        appColorArray.recycle();
        watchColorArray.recycle();

        return appWatchColorList;
    }

    /**
     * Builds the rectangle palette from one array, with each colour serving as both app and watch
     * value.
     */
    private List<AppWatchColor> getRectColorList() {
        TypedArray colorArray = getResources().obtainTypedArray(R.array.list_color_rect);
        int size = colorArray.length();
        List<AppWatchColor> appWatchColorList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Integer appColor = (Integer) colorArray.getColor(i, 0);
            // A missing colour resource reads as 0.
            appWatchColorList.add(new AppWatchColor(appColor, appColor, false));
        }
        colorArray.recycle();
        return appWatchColorList;
    }

    /**
     * Fills the colour grid and marks the entry equal to mUiColor as selected. The grid is widened
     * to one 64dp column per colour so that it scrolls sideways inside the HorizontalScrollView.
     */
    private void initGridView() {
        int selectIndex = 0;
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        // Entries are appended to the adapter list without clearing it first.
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }

        // Exact match against mUiColor; getAppColor always returns a list value, so a stored
        // colour finds its entry.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor color = mAppWatchColorList.get(i);
            if (color.getAppColor() == mUiColor) {
                color.setSelect(true);
                selectIndex = i;
            }
        }

        //适配
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);

        //获取分辨率对象
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = displayMetrics.density;
        // Column width in pixels. For example, density 2.75 gives 176 px per column, and 12
        // colours give a grid 2112 px wide.
        int width = (int) (64 * density);
        int allWidth = (int) (size * 64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                allWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // A fixed total width with one row of columns lays the grid out horizontally.
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(width); // 列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size); // 列数量
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();

        // 定位到第几个位置
        int x = 0;
        int move = 0;
        // Offset for a selected colour beyond the seventh. For example, index 9 gives move 3 and x
        // = 3 × column width; the value is only logged.
        if (selectIndex > 6) {
            move = selectIndex - 6;
        }
        x = width * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
    }

    /**
     * Opens the photo source popup; its buttons come back through onClick with this activity as
     * the listener.
     */
    @OnClick(R.id.img_select_white_bg)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Keeps exactly one colour selected, redraws the overlay tint, then refreshes the grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor color = mAppWatchColorList.get(i);
            if (position == i) {
                color.setSelect(true);
            } else {
                color.setSelect(false);
            }
        }
        // Stored as the app colour; getWathcColor turns it into the device value when saving.
        mUiColor = mAppWatchColorList.get(position).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();


    }


    /**
     * Handles both the photo-source popup buttons and the progress popup's finish button.
     */
    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn:// 拍照
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:// 相册选择图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:// 取消
                menuWindow.dismiss();
                break;

            // Closing the progress popup by hand clears the global updating flag and resets the
            // bar for the next send.
            case R.id.ui_send_finish:// 退出进去
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;

        }

    }

    /**
     * 权限申请
     */

    private void requestPermissionCamera() {
        // On grant, either the picker library's camera-plus-crop or the system camera is used,
        // depending on the global flag; ignore and permanent denial are only logged.
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA,
                new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        // The same choice between the library and the system is made again in
                        // onRequestPermissionsResult.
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
        // Android 13 (SDK 33) and later ask for image read access, while older versions ask for
        // external storage write access.
        new PermissionRequestUtil().requestSinglePermission(this, Build.VERSION.SDK_INT < 33 ?
                        Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr, true,
                RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop) {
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


    //第三方图片裁剪
    private void takePhoto() {
        // The library takes the photo and crops it to 240×280. On success the preview, picture
        // URI, crop path and name prefix are replaced, and isChangeHead makes the next save send
        // the picture.
        PictureSelectorManager.getInstance().photograph(this,
                PictureSelectorManager.WatchFaceConfig.WF_240_280, new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia result, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri mUritempFile1) {
                        //更换图片,后续进入下载状态
                        isDefaultUI = false;
                        // Marks the picture as new, so that save reads the battery and runs the
                        // transfer instead of only sending settings.
                        isChangeHead = true;
                        EditWatchUi_240280Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                        mImgSelectRect.setImageBitmap(bitmap);
                        mUritempFile = mUritempFile1;
                        EditWatchUi_240280Activity.this.mCropUriFilePath = mCropUriFilePath;
                        Log.e("——表盘图片裁剪——","HBand mCropUriFilePath 路径:"+mCropUriFilePath);


                        Log.e("——表盘图片裁剪——","mUritempFile:"+mUritempFile.toString());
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
     * Gallery version of takePhoto with the same success handling, except that mCropUriFilePath is
     * not updated from the callback.
     */
    private void selectAndCropPicture() {
        //第三方图片裁剪
        PictureSelectorManager.getInstance().openPicture(this,
                PictureSelectorManager.WatchFaceConfig.WF_240_280, new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia result, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri mUritempFile1) {
                        //更换图片,后续进入下载状态
                        isDefaultUI = false;
                        isChangeHead = true;
                        EditWatchUi_240280Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                        mImgSelectRect.setImageBitmap(bitmap);
                        mUritempFile = mUritempFile1;
                        // Logs the field rather than the callback argument.
                        Log.e("——表盘图片裁剪——","HBand mCropUriFilePath 路径:"+EditWatchUi_240280Activity.this.mCropUriFilePath);
                        Log.e("——表盘图片裁剪——","mUritempFile:"+mUritempFile.toString());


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
     * Opens the system gallery for one image; the result comes back with request code 0.
     */
    private void selectPicture() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // 开启一个带有返回值的Activity
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//需要显示的数据类型
        // The cropping step happens after the result arrives in onActivityResult.
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Handles the system permission result for the two request codes and starts the same flows as
     * the grant callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // Only a non-empty result whose first entry is granted continues.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }

                }

                break;
            default:
        }
    }

    // 启动相机
    private void startCamera() {
        // On Android 11 and later the photo goes to a new MediaStore entry. Before that it goes to
        // a fixed file in DCIM, which each shot overwrites.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        //根据图片名称与路径实例化了一个文件
        File outImage = new File(storageDir, IMAGE_FILE_NAME);

        // The DCIM file built above is used only below Android 11.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
            mTakePhotoUri = getUritakephoto();
        } else {
            // 通过使用Uri.fromFile(file)方法，可以获取到一个指定文件的特定的Path
            mTakePhotoUri = Uri.fromFile(outImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);

    }

    /**
     * Inserts a new image row with a timestamped JPEG name under Pictures and returns its URI;
     * insert can return null.
     */
    @SuppressLint("NewApi")
    private Uri getUritakephoto() {
        String takephoto = "takephoto_%s.jpg";
        String filename_takephoto = String.format(Locale.CHINA,
                takephoto, System.currentTimeMillis());

        File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + filename_takephoto);

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename_takephoto);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // The camera writes into this row, and onActivityResult later reads the image back from
        // it.
        Uri contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return contentUri;
    }

    /**
     * Gallery and camera results go to the crop step sized 240×280, and a finished crop with
     * request code 20 is saved and shown. The parent handler is called in every case, except the
     * early returns on a cancelled pick or shot.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // 如果是直接从相册获取
                try {
                    // A cancelled pick returns no intent, so nothing changes.
                    if (data == null) {
                        return;
                    }
                    Uri selectedImage = data.getData();
                    // A new target name is needed before each crop so that every crop gets its own
                    // file.
                    initFileUrl();
                    // The returned URI is kept because setImageToHeadView reads it on Android 11
                    // and later.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, selectedImage, 240, 280, mCropUriFilePath);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:
                // 如果是调用相机拍照时
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Only a successful shot is cropped; mTakePhotoUri already points at the photo.
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 280, mCropUriFilePath);
                break;

            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                // Saves and shows the cropped picture.
                setImageToHeadView(data);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //相册选取的照片的二次裁剪
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Builds a crop intent that asks for a 240×280 PNG. Below Android 11 it is written to a
        // timestamped file in the select directory, and on 11 and later to a MediaStore entry. The
        // result comes back with request code 20.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 开启小米裁剪功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断相册选择
            // The URI is turned into a real file path, and the crop reads that file instead of the
            // original URI.
            final String path = PickPhotoUtil.getPath(mContext, uri);
            // Throws if the path could not be resolved.
            Objects.requireNonNull(path);
            uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, "image/*");
        } else { // 否则相机拍照传入uri
            intent.setDataAndType(uri, "image/*");
        }

        // 裁剪框宽高比
        intent.putExtra("crop", "true");
        // Aspect and output size are both 240×280, so the crop matches the watch screen exactly.
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 280);
        // 裁剪后宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 280);
        // 是否返回数据
        intent.putExtra("return-DATA", false);

        String pick_files_hband_ui_select = mFilePathUiSelect;
        File file1 = new File(pick_files_hband_ui_select);
        if (!file1.exists()) {//判断文件夹是否存在
            file1.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // Pre-Android-11 output target; setImageToHeadView reads the crop back from this same URI.
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra("output", mUritempFile);
        // On Android 11 and later the MediaStore URI replaces the file output set just above.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // 去除人脸识别
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Same as getUritakephoto, but for a timestamped PNG crop under Pictures.
     */
    private Uri getUriCrop() {
        String filename_crop = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());

        File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + filename_crop);

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, path.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename_crop);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Makes sure the select directory exists and builds a new target for the crop.
     * mSystemTimeSimple gets the ".png" suffix, so after a confirmed upload changeFileName
     * produces names like "T.png_4660.png". getFileUri then splits such a name on "_" and matches
     * the second part "4660.png", provided the timestamp itself has no underscore.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File file1 = new File(mFilePathUiSelect);
        if (!file1.exists()) {//判断文件夹是否存在

            file1.mkdir();
        }
        // This value is the file name prefix that changeFileName later searches for.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple()+".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;

        // A file URI, so writeImgToUri can turn it into a path.
        mUritempFile = Uri.parse("file:///"+mCropUriFilePath);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setImageToHeadView(Intent data) {
        // Decodes the cropped image, writes it as PNG into mUritempFile and shows it. Below
        // Android 11 the crop is read from mUritempFile itself; on 11 and later it is read from
        // the MediaStore crop via CropPhotoUtils, so a copy then lands in the select directory.
        Bitmap headBitmap = null;
        if (data != null) {
            try {
                // The flags are set before decoding, so they stay set even when the decode fails
                // below.
                isDefaultUI = false;
                isChangeHead = true;
                // The source differs because the crop output target differs by version, as set in
                // startPhotoZoomXiaoMI.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                        headBitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    // Gets a real file for the MediaStore URI so that decodeFile can read it.
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    String path = cropFile.getAbsolutePath();
                    headBitmap = BitmapFactory.decodeFile(path);
                }
                // An unreadable crop shows an error and keeps the old preview.
                if (headBitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Saving into the select directory is what later lets getFileUri find this
                    // picture by CRC.
                    writeImgToUri(mUritempFile, headBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mImgSelectRect.setImageBitmap(headBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Writes the bitmap as PNG to the URI's path, so it only works for file URIs whose path is a
     * real file.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File fileUri = new File(uri.getPath());
        OutputStream out = new FileOutputStream(fileUri);
        // PNG is lossless, so the quality value 90 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }


    /**
     * Toggles the position wheel. When it opens, the wheel is first moved to the current position
     * so that it shows what the preview shows.
     */
    @OnClick(R.id.time_position_layout)
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            // Selects by label, so the label returned by getStrType must be one of the wheel's
            // entries.
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * Fills the position wheel with the four corners and, on each pick, updates the label, the
     * enum and the overlay.
     */
    private void initLooperTimePosition() {

        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeList = getTimePosition();
        mLooperviewTimePosition.setData(timeList);
        // Initial selection before the current value is applied when the row opens.
        String selectStr = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(selectStr);
        // Each pick updates the preview at once, and save reads mUIGravity later.
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                mUiTimePositionStr = text;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(text);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }


    /**
     * The wheel offers only the four corners, in this order; the centre positions are not
     * selectable here.
     */
    private List<String> getTimePosition() {
        List<String> appWatchColorList = new ArrayList<>();
        appWatchColorList.add(mStrLeftTop);
        appWatchColorList.add(mStrRightTop);
        appWatchColorList.add(mStrLeftDown);
        appWatchColorList.add(mStrRightDown);
        return appWatchColorList;
    }


    /**
     * Turns a wheel label back into a corner and falls back to LEFT_TOP for unknown text.
     */
    private UIGravity getUIGravity(String str) {
        if (str.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        } else if (str.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        } else if (str.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        } else if (str.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.LEFT_TOP;
    }

    /**
     * Same toggle as timePosition, for the upper complication.
     */
    @OnClick(R.id.time_up_layout)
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
     * Fills the upper complication wheel and, on each pick, updates the label, the type and the
     * overlay.
     */
    private void initLooperTimeUp() {

        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeList = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeList);
        // If battery is left out of the list because of flipping, this initial selection names an
        // entry the wheel does not have.
        String selectStr = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectStr);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text1) {
                mUiUpStr = text1;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

            }
        });
    }

    /**
     * Same toggle as timePosition, for the lower complication.
     */
    @OnClick(R.id.time_down_layout)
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
     * Same setup as initLooperTimeUp, for the lower complication.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeList = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeList);
        String selectStr = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectStr);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text1) {
                mUiDownStr = text1;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * Options for both complication wheels, starting with "off". For example, model 4 or 9
     * (flipped) gives eight entries without Bluetooth battery, while other models give nine.
     */
    private List<String> getTimeUpDownData() {
        List<String> appWatchColorList = new ArrayList<>();
        appWatchColorList.add(mStrClose);
        appWatchColorList.add(mStrStyle1);
        appWatchColorList.add(mStrStyle2);
        appWatchColorList.add(mStrStep);
        appWatchColorList.add(mStrSleep);
        appWatchColorList.add(mStrHeart);
        appWatchColorList.add(mStrKcal);
        appWatchColorList.add(mStrDistance);
        // Depends on isNeedFlip, so initData must set the flip flag before the wheels are filled.
        if (!isNeedFlip) {
            appWatchColorList.add(mStrBleBattery);
        }
        return appWatchColorList;
    }


    /**
     * Shows only the layout of the chosen corner and draws the three icons and tint inside it.
     */
    private void updateWatchUiView(UIGravity position, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (position) {
            case LEFT_TOP://左上
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);//左上
                mTimePositionlayoutRightTop.setVisibility(View.GONE);//右上
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);//左下
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);//右下
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;

            case RIGHT_TOP://右上
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);//左上
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);//右上
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);//左下
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);//右下
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM://左下
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);//左上
                mTimePositionlayoutRightTop.setVisibility(View.GONE);//右上
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);//左下
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);//右下
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM://右下
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);//左上
                mTimePositionlayoutRightTop.setVisibility(View.GONE);//右上
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);//左下
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);//右下
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
            // Centre positions, such as the CENTER_TOP default, match no case and leave all four
            // layouts unchanged.
            default:
                break;

        }
    }


    /**
     * Sets the three icons first and then tints them.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView timePosition1,
                                   ImageView timePosition2, ImageView timePosition3) {
        setTypeView(timePosition1, timePosition2, timePosition3, uiTypeUp, uiTypeDown);
        // Tinting has to follow setTypeView, because it tints whatever drawable each view holds at
        // that moment.
        setColor(timePosition1, timePosition2, timePosition3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(timePosition1, timePosition2, timePosition3, uiTypeUp, uiTypeDown);
            setColor(timePosition1, timePosition2, timePosition3, color);

        }
    }

    /**
     * Applies the same tint to the upper, time and lower icons.
     */
    private void setColor(ImageView timePosition1, ImageView timePosition2, ImageView timePosition3, int color) {
        setColor(timePosition1, color);
        setColor(timePosition2, color);
        setColor(timePosition3, color);
    }

    /**
     * Tints the view's current drawable through DrawableCompat; a later setImageResource replaces
     * it, so this must run after the image is set.
     */
    private void setColor(ImageView imageView, int color) {
        Drawable drawable = imageView.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);

    }

    /**
     * Sets the upper and lower icons for their types and the time icon for the corner's side.
     * "Off" is hidden but keeps its space, so the time icon does not shift.
     */
    private void setTypeView(ImageView uiTypeUp, ImageView uiTypeTime, ImageView uiTypeDown, UIType typeUp, UIType typeDown) {
        uiTypeUp.setVisibility(getVisable(typeUp));
        // The time icon is always shown, whatever the complication choices.
        uiTypeTime.setVisibility(View.VISIBLE);
        uiTypeDown.setVisibility(getVisable(typeDown));
        if (typeUp != UIType.NONE) {
            int imgUp = getImg(typeUp);
            Logger.t(TAG).i(typeUp + ",uiTypeUp img:" + imgUp);
            uiTypeUp.setImageResource(imgUp);
        }

        // Left corners use the left-aligned time image and right corners the right-aligned one;
        // centre positions keep the current image.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                uiTypeTime.setImageResource(R.drawable.dial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                uiTypeTime.setImageResource(R.drawable.dial_edit_function_time_280r);
                break;
        }

        if (typeDown != UIType.NONE) {
            int imgDown = getImg(typeDown);
            Logger.t(TAG).i(typeDown + ",uiTypeDown img:" + imgDown);
            uiTypeDown.setImageResource(imgDown);
        }
    }


    /**
     * Picks the icon matching both the type and the side of the current position.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {

            case LEFT_TOP://左上
            case LEFT_BOTTOM://左下
                switch (uiType) {
                    case STEP:
                        return R.drawable.dial_edit_function_step_280l;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280l;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280l;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280l;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280l;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280l;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280l;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280l;


                }
                break;
            case RIGHT_TOP://右上
            case RIGHT_BOTTOM://右下
                switch (uiType) {
                    case STEP:
                        return R.drawable.dial_edit_function_step_280r;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280r;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280r;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280r;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280r;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280r;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280r;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280r;
                }
                break;
        }
        // Reached for NONE or a centre position; setTypeView never passes NONE here.
        return 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the slot's space in the layout.
     */
    private int getVisable(UIType uiTYpe) {
        if (uiTYpe == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Label for a position, used for the row text and to select the wheel entry.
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
            // No other constant should reach here, but an empty label is returned just in case.
            default:
                return "";
        }
    }

    /**
     * Label for a complication type; NONE and any unlisted type both read as "off".
     */
    private String getStrType(UIType uiType) {
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        } else if (uiType == UIType.STEP) {
            return mStrStep;
        } else if (uiType == UIType.SLEEP) {
            return mStrSleep;
        } else if (uiType == UIType.KCAL) {
            return mStrKcal;
        } else if (uiType == UIType.HEART) {
            return mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            return mStrDistance;
        } else if (uiType == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * Inverse of getStrType for types: wheel text back to enum, with unknown text read as NONE.
     */
    private UIType getTypeFromStr(String text1) {
        if (text1.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (text1.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (text1.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (text1.equals(mStrStep)) {
            return UIType.STEP;
        } else if (text1.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (text1.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (text1.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (text1.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (text1.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    /**
     * The device stores RGB, and the grid needs the matching app colour.
     */
    private int getColorFormDevice(int color888) {
        return getAppColor(color888);

    }

    /**
     * Device position codes 1–7: 1–3 are the centre top, middle and bottom, and 4–7 are the
     * corners. For example, 5 gives RIGHT_TOP; any other code gives CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        UIGravity rsultGravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 0x1:
                rsultGravity = UIGravity.CENTER_TOP;
                break;
            case 0x2:
                rsultGravity = UIGravity.CENTER_CENTER;
                break;
            case 0x3:
                rsultGravity = UIGravity.CENTER_BOTTOM;
                break;
            case 0x4:
                rsultGravity = UIGravity.LEFT_TOP;
                break;
            case 0x5:
                rsultGravity = UIGravity.RIGHT_TOP;
                break;
            case 0x6:
                rsultGravity = UIGravity.LEFT_BOTTOM;
                break;
            case 0x7:
                rsultGravity = UIGravity.RIGHT_BOTTOM;
                break;
            default:
                break;
        }
        return rsultGravity;
    }

    //1 款样式（星期 日期 月）
    //2 款样式（日期 月 星期）
    //3 计步
    //4 睡眠
    //5 心率
    //6 卡路里
    //7 距离
    //8 蓝牙电量

    private UIType getTypeFormDevice(int type) {
        // Device complication codes 0–8, in the order listed above with 0 meaning off; codes
        // outside that range also read as off.
        switch (type) {
            case 0:
                return UIType.NONE;
            case 1:
                return UIType.DATE_STYLE_1;
            case 2:
                return UIType.DATE_STYLE_2;
            case 3:
                return UIType.STEP;
            case 4:
                return UIType.SLEEP;
            case 5:
                return UIType.HEART;
            case 6:
                return UIType.KCAL;
            case 7:
                return UIType.DISTANCE;
            case 8:
                return UIType.BLUETOOTH_BATTERY;
            default:
                return UIType.NONE;
        }

    }


    /**
     * Closes a visible progress popup and stops listening for device broadcasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null) {
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        }
        // Must match the registration in initData; otherwise the receiver would stay registered
        // after the screen is gone.
        unregisterBroadcaseter();

    }

    //mCountDownBroadcaster
    private void registerBroadcaseter() {
        // Local broadcasts only, so the receiver hears events sent inside this app.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * 创建动作
     */
    private IntentFilter getFilter() {
        // Every action the receiver handles must be listed here, or its broadcast is never
        // delivered.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("battery_big_data_tarn");
        filter.addAction("big_data_content_progress");
        filter.addAction("update_ui_callback_05");
        filter.addAction("UPDATE_UI_CALLBACK_01");
        filter.addAction("update_ui_data_send_finish");
        filter.addAction("update_ui_callback_02");
        filter.addAction("UPDATE_UI_CALLBACK_03");
        filter.addAction("update_ui_send_block");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    /**
     * Counterpart of registerBroadcaseter, called from onDestroy.
     */
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).
                unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Marks the built-in dial as active and sends the current settings with it.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the default flag, position, both complication types and the device colour.
     */
    private void setWatchConfig() {
        // The colour is converted to its device value, which becomes -1 if mUiColor is not in the
        // list.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }


    private void changeFileName(long chekSum) {
        // Renames the first file in the select directory whose name contains mSystemTimeSimple to
        // that prefix plus "_" plus the CRC plus ".png", so getFileUri can match it next time.
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File pick_files_hband_ui = new File(mFilePathUiSelect);
        if (pick_files_hband_ui.exists()) {//判断文件夹是否存在,目录是否是
            File[] files = pick_files_hband_ui.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                // Matches by substring, so the prefix must be the one set when this picture was
                // cropped.
                if (name.contains(mSystemTimeSimple)) {
                    // For example, prefix "T.png" and CRC 4660 give "T.png_4660.png".
                    String rename = mSystemTimeSimple+ "_" + Math.abs(chekSum) + ".png";
                    Logger.t(TAG).i("rename:" + rename);
                    String pathNew = files[i].getAbsolutePath().replace(files[i].getName(), "") + rename;
                    File bmpFileNew = new File(pathNew);
                    // The rename result is not checked; only the first match is renamed.
                    files[i].renameTo(bmpFileNew);
                    return;
                }
            }
        }
    }

    /**
     * 获取存储中的图片的文件，名称不含crc的图片会被删除
     */
    private Uri getFileUri(long crc) {
        // Returns the first file whose name, split on "_", has "<crc>.png" as its second part, or
        // null if there is none. For example, CRC 4660 matches "T.png_4660.png". Files with no
        // underscore are deleted as the loop passes them; the loop stops at the first match.
        File pick_files_hband_ui = new File(mFilePathUiSelect);
        if (pick_files_hband_ui.exists()) {
            File[] files = pick_files_hband_ui.listFiles();
            File fileResult = null;
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                String[] getNames = name.split("_");
                // Math.abs keeps the name the same as the one written by changeFileName.
                String crcName = Math.abs(crc) + ".png";
                // Names without "_" were never confirmed by the device.
                if (getNames.length >= 2){
                    if (getNames[1].equals(crcName)) {
                        fileResult = files[i];
                        break;
                    }
                }else {
                    Logger.t(TAG).i("delete getName:" + name);
                    // An unconfirmed crop is removed so that the directory does not keep old
                    // pictures.
                    files[i].delete();
                }
            }

            Uri fileUri = null;
            if (fileResult != null) {
                fileUri = Uri.fromFile(fileResult);
                return fileUri;
            }
        }

        return null;
    }

    /**
     * While the progress popup is visible, back is refused with a message so that the transfer is
     * not cut off; otherwise the screen finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The popup field is only set to null in onDestroy, so here it still exists.
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

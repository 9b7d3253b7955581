/*
 * Lets the user build a custom face for a round 360-pixel watch: pick or shoot a photo and crop
 * it, choose where the time sits and what shows above and below it, pick a colour, then push all
 * of it to the connected device. initData parses settings stored as JSON in preferences and maps
 * their codes onto UIGravity, UIType and an app colour. It then finds the cached image whose file
 * name carries the stored checksum and draws the preview from these fields. Saving sends only the
 * layout config unless a new image was chosen; in that case it starts a battery read, and the
 * resulting broadcast leads to intoSendUi, which converts the image, computes its CRC and hands
 * the base info to BigDataHandler. Every later transfer step is a reaction to a local broadcast in
 * mCountDownBroadcaster, and fields such as isDefaultUI, isChangeHead, crcSum, mUritempFile and
 * isStartCheckBattery carry state between click handlers, background callbacks and those
 * broadcasts.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;
import com.evmero.hband.view.SelectPicPopupWindow;
import com.evmero.hband.view.UiProgressPopupWindow;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * 自定义设置界面，可以选择背景和组件
 */

public class EditWatchUiZK_360RoundActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EditWatchUiZK_360RoundActivity.class.getSimpleName();
    /**
     * Fixed file name used by startCamera below Android R, so every capture on those versions
     * targets the same file in the public DCIM folder.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * 请求码
     */
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    /**
     * RC_CAMERA and RC_STROAGE are handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult, so both places must use the same values.
     */
    public static final int RC_CAMERA = 108;   //相机权限请求码
    public static final int RC_STROAGE = 109; //文件存储权限请求码
    /**
     * Refers to this activity and serves as the Context for preferences, toasts, BLE handlers and
     * pop-ups.
     */
    private Context mContext = EditWatchUiZK_360RoundActivity.this;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;  //设备未连接
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;  //设备低电量
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;  //设备低电量
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;

    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;

    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;
    @BindView(R.id.position_top_1)
    ImageView mImgTop1;
    @BindView(R.id.position_top_2)
    ImageView mImgTop2;
    @BindView(R.id.position_top_3)
    ImageView mImgTop3;
    @BindView(R.id.position_center_1)
    ImageView mImgCenter1;
    @BindView(R.id.position_center_2)
    ImageView mImgCenter2;
    @BindView(R.id.position_center_3)
    ImageView mImgCenter3;
    @BindView(R.id.position_buttom_1)
    ImageView mImgButtom1;
    @BindView(R.id.position_buttom_2)
    ImageView mImgButtom2;
    @BindView(R.id.position_buttom_3)
    ImageView mImgButtom3;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;

    //top
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_burns) // 消耗
    String mStrKcal;
    @BindString(R.string.history_sport_distances) // 距离
    String mStrDistance;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Built in initData by appending "1" and "2" to mStrStyle; the same strings are both wheel
     * entries and the keys getTypeFromStr and getStrType match against, so they must be set before
     * the wheels are filled.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;

    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;

    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    @BindString(R.string.command_save)
    String mStrSave;

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge; //选择的UI文件过大
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    /**
     * Label colour of a settings row while its wheel panel is open; textUnSelectColor is restored
     * when the panel closes.
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    @BindView(R.id.tvTextColor)
    TextView tvTextColor;
    @BindView(R.id.vTextColor)
    View vTextColor;

    /**
     * Request code for the system crop started by startPhotoZoomXiaoMI; onActivityResult hands its
     * result to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20; // 结果

    /**
     * Directory of cached face images. getFileUri and changeFileName expect names of the form
     * timestamp_checksum.png in it, and names built here are plain string concatenation with this
     * path.
     */
    String mFilePathUiSelect;
    /**
     * True when the watch should keep its built-in background; it is sent with setConfig and makes
     * saving skip the image transfer entirely.
     */
    boolean isDefaultUI = false;
    /**
     * Camera output target chosen in startCamera and later handed to the cropper.
     */
    Uri mTakePhotoUri;
    /**
     * Uri returned by the crop helper or by getUriCrop; on Android R and later setImageToHeadView
     * reads the crop result through it.
     */
    Uri mCropUri;
    /**
     * The image that is previewed and that intoSendUi and startUI convert and send; null when no
     * cached image matches the stored checksum.
     */
    Uri mUritempFile;
    /**
     * Starting values only; getDefalut overwrites all three from the stored settings before the
     * preview is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mSystemTimeSimple;
    /**
     * Display texts of the three current selections, kept in step with the row labels.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side colour from list_color_round_app; it is converted to the watch's colour value only
     * when sent, in setWatchConfig.
     */
    int mUiColor = 0;

    SelectPicPopupWindow menuWindow;
    private String mCropUriFilePath;
    UiProgressPopupWindow mUiProgressPopupWindow;
    String mFilePath = "";
    UiColorAdapter uiColorAdapter;
    /**
     * Backing list of the colour grid adapter; the selection flag of each item lives on its
     * AppWatchColor.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    View rootView;
    BigDataHandler mBigDataHandler;
    /**
     * Largest image size in bytes the device accepts, from the stored settings; intoSendUi stops
     * when the converted image is longer.
     */
    int dataCanSendLength = 0;
    /**
     * Device address for the face data, passed with the base info and with the clear command in
     * the update_ui_callback_05 branch.
     */
    int dataReceiveAddress = 0;
    /**
     * Set when a newly cropped image is shown. It makes saving go through the battery check and
     * the transfer, and gates the rename after the device confirms the CRC.
     */
    boolean isChangeHead = false;
    EWatchUIType mWathchui = EWatchUIType.ZK_ROUND_360; //渲染成圆形
    /**
     * Passed to BigDataHandler.startUI together with mWathchui when the device accepts the upload
     * mode.
     */
    boolean isNeedFlip = true;
    /**
     * CRC16 of the bytes being sent, or the stored checksum loaded in getDefalut, or 0 after
     * choosing the default face. It is sent in the checksum step and compared with the one the
     * device echoes back.
     */
    int crcSum = 0;
    int fileLength = 0;
    /**
     * Built once in initUnfindCrcImg and shown by updateWatchType when a non-zero checksum has no
     * cached image.
     */
    AlertDialog UnfindCrcImgDialog;
    BatteryHandler mBatterHandler;
    /**
     * Set while a save waits for the battery level. It blocks a second save and lets the
     * battery_update_level and reconnect broadcasts act only when a save is pending.
     */
    boolean isStartCheckBattery = false; //是否启动电池检测模块

    /**
     * Last converted image bytes, cleared at the start of each intoSendUi so a failed conversion
     * leaves nothing behind.
     */
    private byte[] needSendByteArray = null;
    /**
     * Open or closed state of the three wheel panels, toggled by timePosition, timeUp and
     * timeDown.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Keeps the inflated root so the progress and photo-source pop-ups can be anchored to it.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_360, null);
        return rootView;
    }

    /**
     * Order matters here: mStrStyle1 and mStrStyle2 and the image directory must exist before
     * getDefalut and the wheel setup use them, and getDefalut must fill the fields that setDefault
     * draws. The global updating flag is cleared first so no earlier transfer state carries over.
     */
    @Override
    public void initData() {
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // Registered before any transfer can start so no progress or reply broadcast is missed;
        // onDestroy unregisters it.
        registerBroadcaseter();
        // Needs the bound title, message and button strings, so it runs after they are available
        // and before setDefault may show the dialog.
        initUnfindCrcImg();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        //这个方式可以在发送大文件数据防止息屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Settings stored under this key as JSON are parsed into UIDataCustom, and getDefalut
        // copies them into this activity's fields.
        String uiDataCustomStr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        Gson gson = new Gson();
        UIDataCustom uiDataCustom = gson.fromJson(uiDataCustomStr, UIDataCustom.class);
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);
        // Each wheel starts on a fixed entry; the current value is selected again each time its
        // panel opens.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        // Draws the cached image, labels, colour grid and overlay rows from the values getDefalut
        // loaded.
        setDefault();
        tvTextColor.setVisibility(View.GONE);
        vTextColor.setVisibility(View.GONE);
    }

    /**
     * The header text button runs exactly the same save path as the finish button.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * updateWatchType shows the cached image or asks about a missing one, updateAppui fills the
     * labels and the colour grid, and updateWatchUiView draws the overlay row for the current
     * gravity and colour.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * Copies the stored settings into the fields and converts each device code with the matching
     * mapper. Returns the stored checksum, which also becomes crcSum and is used to look up the
     * cached image.
     */
    private int getDefalut(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        // The value is read and not kept.
        uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        int chekSum = uiDataCustom.getCrc();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        crcSum = chekSum;
        // A uiType of 1 marks the built-in background; any other value is treated as a custom
        // image.
        isDefaultUI = uiType == 1 ? true : false;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        // The stored value is a watch colour; getAppColor maps it back to the app colour by its
        // RGB bytes and falls back to the first list entry when none matches.
        mUiColor = getColorFormDevice(color888);
        // Searches the image directory for a file named timestamp_<checksum>.png; null when there
        // is none, which updateWatchType then reports.
        mUritempFile = getFileUri(chekSum);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return chekSum;
    }

    /**
     * Refreshes the three row labels from the current enums and rebuilds the colour grid, which
     * marks the colour equal to mUiColor.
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
     * Resets the preview to the black built-in circle and crcSum to 0. The default config is sent
     * to the device only when connected; otherwise only the local state changes. Also runs after a
     * CRC mismatch in the transfer reply.
     */
    @OnClick(R.id.ui_watch_defalt)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_black_circle);
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }

    /**
     * Three paths. With the built-in background, or with an unchanged image, only the layout
     * config is sent and success is shown right away, before any device reply. With a new image,
     * isStartCheckBattery is set and a battery read starts; the save continues in the
     * battery_update_level broadcast.
     */
    @OnClick(R.id.ui_send_finish)
    public void saveWatchImgAndPosition() {
        // A battery read is already pending for an earlier tap, so this tap is ignored with a
        // debug toast.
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
        // A stored flag says no device is connected, so nothing is sent and the not-connected text
        // is shown.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isChangeHead == false) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the read starts because the battery_update_level branch only continues when
        // this flag is true.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * Shows the progress pop-up, converts mUritempFile into the device's byte format on a pool
     * thread and passes the result to onDo. onDo records the bytes, their CRC16 and their length,
     * stops if they exceed dataCanSendLength and otherwise sends the base info; the device's
     * answer arrives as battery_big_data_tarn with byte 1 equal to 1.
     */
    private void intoSendUi() {
        needSendByteArray = null;
        // Stays true while the pop-up is up; failure paths and the completion branches set it back
        // to false.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        //推送数据
        final UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress); //设备表盘地址
        //拿到比特流数据
        final PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<byte[]>() {
            @Override
            public byte[] doBackground() {
                Logger.t(TAG).i("------------> 开始时间：" + HBandApplication.sdf.format(new Date()));
                byte[] sendByte;
                try {
                    // The conversion always uses the ZK_ROUND_360 face type, and its output is
                    // exactly what gets checksummed and measured.
                    sendByte = pngToBmpUtil.bitmap2SendByteWithBluetrum(mContext, mUritempFile, EWatchUIType.ZK_ROUND_360);
                } catch (RuntimeException e) {
                    // the chosen picture can't be read: onDo gets null, closes the pop-up and says so
                    e.printStackTrace();
                    return null;
                }
                Logger.t(TAG).i("------------> 结束时间：" + HBandApplication.sdf.format(new Date()));
                return sendByte;
            }

            @Override
            public void onDo(byte[] result) {
                // A null result means the conversion threw, so the failure text is shown and the
                // pop-up and flag are reset before anything is sent.
                if (result == null) {
                    Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    mUiProgressPopupWindow.dismiss();
                    return;
                }
                needSendByteArray = result;
                // This CRC is sent to the device in the update_ui_callback_02 branch and compared
                // with the checksum in the byte-1 equal to 3 reply.
                crcSum = AlarmCrcUtil.getAlarmCrc16(result);
                fileLength = result.length;
                Logger.t(TAG).i("sendByte:" + fileLength);
                Logger.t(TAG).i("chekSum:" + crcSum);
                // With a limit of 100000 bytes and a 120000-byte result this branch shows the
                // too-large text, clears the flag and resets the pop-up, so nothing is sent.
                if (fileLength > dataCanSendLength) {
                    Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    if (mUiProgressPopupWindow != null) {
                        mUiProgressPopupWindow.dismiss();
                        mUiProgressPopupWindow.updateProgress(0);
                    }
                    return;
                }
                // Only the receive address and the file length are filled in before the object is
                // handed to BigDataHandler.
                uiDataCustom.setFileLength(fileLength);
                Logger.t(TAG).e("开始升级自定义表盘= >" + uiDataCustom.toString());
                mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
            }
        });
    }

    /**
     * Reads the connection state from a stored preference flag; false when the key has never been
     * written.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Reads the low-battery state from a stored preference flag; false when the key is absent.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Decodes mUritempFile when it is set. When there is no image or decoding fails, the view
     * keeps what it had, and the dialog appears only for a non-zero checksum. Example: chekSum 0
     * with no file shows nothing, while chekSum 16836 with no file shows UnfindCrcImgDialog.
     */
    private void updateWatchType(long chekSum) {
        Bitmap bitmap = null;
        if (mUritempFile != null) {
            // The stream is closed by try-with-resources; an open or read error is only logged and
            // leaves bitmap null.
            try (InputStream inputStream = getContentResolver().openInputStream(mUritempFile)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRelayoutRound.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            mImgSelectRound.setImageBitmap(bitmap);
        } else {
            if (chekSum != 0)
                UnfindCrcImgDialog.show();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so the user must choose. Cancel only
     * puts the black circle in the local preview, while OK clears crcSum and sends the
     * default-background config to the device.
     */
    private void initUnfindCrcImg() {
        UnfindCrcImgDialog = new AlertDialog
                .Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_black_circle);
                    }
                })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        crcSum = 0;
                        setWatchConfigDefault();
                    }
                }).create();
    }

    /**
     * 由app选择的颜色去查询设备的颜色
     * @param appColor
     * @return
     */
    private int getWathcColor(int appColor) {
        // Linear search from app colour to watch colour over a list rebuilt from resources on
        // every call; returns -1 when the colour is not in the list.
        int color = -1;
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i ++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            int appColor1 = appWatchColor.getAppColor();
            if(appColor1 == appColor) {
                color = appWatchColor.getWatchColor();
                break;
            }
        }
        return color;
    }

    /**
     * 由设备的颜色去查询app的颜色
     * @param watchColor
     * @return
     */
    private int getAppColor(int watchColor) {
        // Compares only the low 24 bits, so alpha is ignored. Example: a stored value 0x00FF0000
        // still matches a list entry 0xFFFF0000. When nothing matches, the first list entry's app
        // colour is returned.
        int color = -1;
        List<AppWatchColor> watchListList = getWatchListList();
        // Casting to byte turns channel values above 0x7F negative, but both sides are cast the
        // same way, so the equality test still holds.
        byte watchColor_R = (byte) ((watchColor & 0xff0000) >> 16);
        byte watchColor_G = (byte) ((watchColor & 0xff00) >> 8);
        byte watchColor_B = (byte) (watchColor & 0xff);
        byte[] watchBytes = {watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchBytes));
        for (int i = 0; i < watchListList.size(); i ++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            int watchColor1 = appWatchColor.getWatchColor();
            byte watchColor1_R = (byte) ((watchColor1 & 0xff0000) >> 16);
            byte watchColor1_G = (byte) ((watchColor1 & 0xff00) >> 8);
            byte watchColor1_B = (byte) (watchColor1 & 0xff);
            byte[] dialWatchBytes = {watchColor1_R, watchColor1_G, watchColor1_B};

            if(watchColor1_R == watchColor_R && watchColor1_G == watchColor_G && watchColor1_B == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor1 + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(dialWatchBytes));
                color = appWatchColor.getAppColor();
                break;
            }
        }
        if(color == -1) {
            color = watchListList.get(0).getAppColor();
        }
        return color;
    }


    public List<AppWatchColor> getWatchListList() {
        // This local has the same name as the field and is a new list, so the field is left
        // untouched.
        List<AppWatchColor> mAppWatchColorList= getRoundColorList();
        return mAppWatchColorList;
    }

    /**
     * Pairs the two resource arrays by index and stops at the shorter one. Example: 10 app colours
     * and 8 watch colours give 8 pairs. A missing colour reads as 0, and both arrays are recycled
     * after reading.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray ta_app = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray ta_watch = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int app_num = ta_app.length();
        int watch_num = ta_watch.length();
        int num = app_num;
        if(watch_num < app_num) {
            num = watch_num;
        }
        List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
        for (int i=0; i < num; i ++) {
            int app_color = ta_app.getColor(i,0);
            int watch_color = ta_watch.getColor(i,0);
            AppWatchColor appWatchColor = new AppWatchColor(app_color, watch_color, false);
            mAppWatchColorList.add(appWatchColor);
        }
        ta_app.recycle();
        ta_watch.recycle();
        return mAppWatchColorList;
    }

    /**
     * Appends the resource colours to the adapter list, flags every item equal to mUiColor and
     * remembers the index of the last match. The grid is then laid out as one row of 64dp columns
     * inside the horizontal scroll view. Example: 12 colours at density 3 give a 2304px grid of
     * 192px items, and a selected index of 9 gives move 3, so the view scrolls 576px.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        // Items are appended to the list that backs the adapter; the list is not cleared here.
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int appColor = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                appColor = i;
            }
        }
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // One column per colour, so the grid is as wide as all its items and the horizontal scroll
        // view scrolls it.
        int gridviewWidth = (int) (size * (64) * density);
        int itemWidth = (int) ((64) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        int columnWidth = itemWidth;
        // The first seven positions need no scrolling; beyond that, the view shifts by one column
        // per extra position.
        int move = appColor > 6 ? appColor - 6 : 0;
        int x = columnWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posting delays the scroll until after layout, when the new grid width is in effect.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    /**
     * The pop-up gets this activity as its click listener, so its take, pick and cancel buttons
     * arrive in onClick.
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Keeps exactly one colour selected and redraws the preview tint. The new colour reaches the
     * watch only when the user saves.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (position == i) {
                appWatchColor.setSelect(true);
            } else {
                appWatchColor.setSelect(false);
            }
        }
        mUiColor = mAppWatchColorList.get(position).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the photo-source pop-up buttons, and the progress pop-up's finish button, which
     * clears the updating flag and resets the bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
        }
    }

    /**
     * When granted, the HBandApplication.isUseThirdPictureCrop setting chooses between the
     * third-party capture-and-crop flow and the system camera. onRequestPermissionsResult repeats
     * the same choice for a system grant.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this,
                Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if(HBandApplication.isUseThirdPictureCrop){
                            takePhoto();
                        }else {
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
    /**
     * The permission depends on the API level: WRITE_EXTERNAL_STORAGE below Android 13 (TIRAMISU)
     * and READ_MEDIA_IMAGES from it on.
     */
    private void requestPermissionStroage() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {

                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if(HBandApplication.isUseThirdPictureCrop){
                            selectAndCropPicture();
                        }else {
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

    //从相机获取，使用第三方替代手机系统自带裁剪
    private void takePhoto(){
        // On a successful crop the image counts as changed, so the next save transfers it. The
        // timestamp is kept so changeFileName can find the file later, and the crop uri becomes
        // the image to send. Failure and cancel leave every field as it was.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_ZK_360ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia clipData, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri mCropUri) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiZK_360RoundActivity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRound.setImageBitmap(bitmap);
                mUritempFile = mCropUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + EditWatchUiZK_360RoundActivity.this.mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
            }

            @Override
            public void onCropFail() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    // 从相册获取，使用第三方替代手机系统自带裁剪
    private void selectAndCropPicture() {
        // Sets a fresh crop path; a successful crop sets mUritempFile to mCropUri.
        initFileUrl();
        // Same success handling as takePhoto, but the source is the gallery; fail and cancel
        // change nothing.
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_ZK_360ROUND,new PictureSelectorManager.OnPictureSelectAndCropListener(){
            @Override
            public void onCropSuccess(LocalMedia result, String mSystemTimeSimple, String mCropUriFilePath,Bitmap bitmap,Uri mCropUri) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiZK_360RoundActivity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRound.setImageBitmap(bitmap);
                mUritempFile = mCropUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + EditWatchUiZK_360RoundActivity.this.mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
            }

            @Override
            public void onCropFail() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    //从相册获取，使用手机自带系统裁剪
    private void selectPicture() {
        // Opens the system image picker; the chosen uri returns in onActivityResult under
        // REQUESTCODE_PICK and is then cropped.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA: {
                //请求权限返回回调
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                //grantResults长度不为0，且等于PackageManager.PERMISSION_GRANTED,表示权限申请成功
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(HBandApplication.isUseThirdPictureCrop){
                        takePhoto();
                    }else {
                        startCamera();
                    }
                }
                break;
            }
            case RC_STROAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
            }
            // Ends the storage case; the camera case breaks inside its own block.
            break;
        }
    }
    //调用相机获取图片
    private void startCamera() {
        // From Android R on, the photo goes to a new MediaStore entry in Pictures; below R it goes
        // to a file uri for the fixed name in DCIM. The uri is kept in mTakePhotoUri because the
        // camera result does not return it.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File filePath = new File(dir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(filePath);
        }
        //指定目录
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }
    private Uri getUritakephoto() {
        // The current time in milliseconds makes each name distinct, as in takephoto_<millis>.jpg.
        String filename = String.format(Locale.CHINA, "takephoto_%s.jpg", //
                System.currentTimeMillis());
        File jpg = new File(Environment//获取公共媒体文件夹
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + filename);
        // 保存到公共媒体文件夹
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, jpg.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        //insert into MediaStore.
        ContentResolver contentResolver = getContentResolver();
        // Returns the content uri the camera writes into; the row is typed image/jpeg with its
        // display name and path.
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // Returns early when no data came back.
                if(data==null)return;
                try {
                    initFileUrl();
                    Uri uri= data.getData();
                    // The 360 by 360 size matches the face; the returned uri is kept because
                    // setImageToHeadView reads the crop through it on Android R and later.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 360, 360,mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // A cancelled or failed capture returns here, so no crop starts and nothing
                // changes.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 360, 360,mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI: // 取得裁剪后的图片
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //初始化生成裁剪图片路径的信息
    private void initFileUrl(){
        // Recomputes the directory if it is unset, so the crop path never begins with "null".
        if(mFilePathUiSelect==null){
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File filePath = new File(mFilePathUiSelect);
        // mkdir creates only the last directory level, and its result is not checked.
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        //为裁剪的图生成唯一的URI地址防止失败
        // With a timestamp T the file is dir + "T.png". It becomes mUritempFile, a file: URI so
        // writeImgToUri can use its path, only once the crop is read.
        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple() + ".png";
    }

    /**
     * 将裁剪后的图片添加到页面
     *
     * @param picdata uri
     */
    private void setImageToHeadView(Intent picdata) {
        // Reads the cropped image: below Android R through a file uri of mCropUriFilePath, from R
        // on through the file CropPhotoUtils resolves for mCropUri. On success the image counts as
        // changed, mUritempFile points at the crop path, and the file name is kept for the later
        // rename. The frame is drawn over the photo, and the framed image is both shown and
        // written back over the file.
        if (picdata != null) {
            try {
                Bitmap photo = null;
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream inputStream = getContentResolver().openInputStream(cropFileUri)) {
                        photo = BitmapFactory.decodeStream(inputStream);
                    }
                } else{
                    photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // When decoding yields nothing, a toast is shown and none of the selection fields
                // change.
                if (photo == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                mUritempFile = cropFileUri;
                // Keeps the file name itself, extension included, for example "T.png" for
                // dir/T.png; changeFileName later matches on this text.
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                Bitmap bitmap = getRoundBmp(mContext, photo);
                //UI更新 - 界面展示
                mImgSelectRound.setImageBitmap(bitmap);
                //把处理后的图片写回本路径，传输到设备时无需再次裁剪
                try {
                    // A write error is only logged; the preview then shows the framed image while
                    // the file still holds the plain crop.
                    writeImgToUri(mUritempFile, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        // Uses uri.getPath(), so only file: uris work here; mUritempFile is set to one in
        // setImageToHeadView.
        File toWriteFile = new File(uri.getPath());
        FileOutputStream fileOutputStream = new FileOutputStream(toWriteFile);
        // PNG is lossless, so Bitmap.compress ignores the quality value 90.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
    }

    /**
     * Scales both the frame resource and the photo to 360 by 360 pixels, draws the photo first and
     * the frame over it, and returns a new bitmap that uses the frame's pixel config. Example: a
     * 1080 by 1080 photo comes out as 360 by 360 with the frame on top.
     */
    public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
        //添加边框
        Resources res = context.getResources();
        Bitmap frame = BitmapFactory.decodeResource(res, R.drawable.dial360_edit_bg_black_circle_frame);
        //缩放到360*360px
        frame = Bitmap.createScaledBitmap(frame, 360, 360, true);
        Bitmap mOutBitmap = Bitmap.createBitmap(360, 360, frame.getConfig());
        Bitmap mFullImageBmp = Bitmap.createScaledBitmap(bitmap, 360, 360, true);
        Canvas mCanvas = new Canvas(mOutBitmap);
        mCanvas.drawBitmap(mFullImageBmp, 0, 0, null);
        mCanvas.drawBitmap(frame, 0, 0, null);//叠加边框
        return mOutBitmap;
    }

    /**
     * 按系统应用自带的裁剪方式进行裁剪
     * @param uri 图片uri
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the system crop action with a 1:1 aspect and a 360 by 360 output, and writes a
        // PNG to a timestamped file uri in the image directory. On Android R and later a
        // MediaStore uri replaces that target. The result comes back under
        // REQUESTCODE_CUTTING_WAY_2_XIAOMI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果大于等于4.4
            // The content uri is turned into a file path here; requireNonNull throws
            // NullPointerException when no path can be resolved.
            String url = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(url);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");// 根据新的uri进行剪切
        } else {// 低于4.4的按原来的方式处理
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // 裁剪宽高比
        intent.putExtra("aspectX", 1);//1
        intent.putExtra("aspectY", 1);//1
        // 裁剪输出大小
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-DATA", false);
        File filePath = new File(mFilePathUiSelect);
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        //为裁剪的图生成唯一的URI地址防止失败
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // mSystemTimeSimple here is the bare timestamp used in this file name.
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            mCropUri =  getUriCrop();
            // The second EXTRA_OUTPUT replaces the file uri set just above, so on Android R and
            // later the crop goes to the MediaStore entry.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat",  Bitmap.CompressFormat.PNG.toString());
        //关闭人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Same as getUritakephoto but for a PNG crop target, named crop_<millis>.png in Pictures.
        String filename = String.format(Locale.CHINA, "crop_%s.png", //
                System.currentTimeMillis());
        File jpg = new File(Environment//获取公共媒体文件夹
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + filename);
        // 保存到公共媒体文件夹
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, jpg.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        //insert into MediaStore.
        ContentResolver contentResolver = getContentResolver();
        Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return insert;
    }


    @OnClick(R.id.lay_time_position)
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * 时间显示位置
     */
    private void initLooperTimePosition() {
        int textcolor = this.getResources().getColor(R.color.profile_photo_text_color);
        mLooperviewTimePosition.setCenterTextColor(textcolor);
        mLooperviewTimePosition.setOuterTextColor(this.getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimePosition();
        mLooperviewTimePosition.setData(data);
        String select = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(select);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                mUiTimePositionStr = text;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(mUiTimePositionStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    private List<String> getTimePosition() {
        List<String> list = new ArrayList<>();
        list.add(mStrUp);
        list.add(mStrCenter);
        list.add(mStrDown);
        return list;
    }

    private UIGravity getUIGravity(String mUiTimePositionStr) {
        // Matches by string equality against the bound texts; any other text falls back to
        // CENTER_CENTER.
        UIGravity gravity = UIGravity.CENTER_CENTER;
        if (mUiTimePositionStr.equals(mStrUp)) {
            gravity = UIGravity.CENTER_TOP;
        } else if (mUiTimePositionStr.equals(mStrCenter)) {
            gravity = UIGravity.CENTER_CENTER;
        } else if (mUiTimePositionStr.equals(mStrDown)) {
            gravity = UIGravity.CENTER_BOTTOM;
        }
        return gravity;
    }


    @OnClick(R.id.lay_time_up)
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
     * 时间上方显示内容
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(this.getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(this.getResources().getColor(R.color.text_second));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        String select = mStrBleBattery;
        mLooperviewTimeUp.setSelected(select);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                mUiUpStr = text;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @OnClick(R.id.lay_time_down)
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
     * 时间下方显示内容
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(this.getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(this.getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String select = mStrBleBattery;
        mLooperviewTimeDown.setSelected(select);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                mUiDownStr = text;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * Display order of the wheel entries. The close entry maps to UIType.NONE, which hides that
     * side of the preview.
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
     * Shows only the overlay row matching the gravity, hides the other two and fills the visible
     * one. Gravities outside these three cases change nothing.
     */
    private void updateWatchUiView(UIGravity mUIGravity, UIType mTypeUpTime, UIType mTypeDownTime, int mUiColor) {
        switch (mUIGravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
        }
    }

    /**
     * Images are set before the tint is applied. When the up and down types are equal, both steps
     * run a second time with the same arguments.
     */
    private void updateImgAndColor(UIType mTypeUpTime, UIType mTypeDownTime, int mUiColor, ImageView mImgCenter1, ImageView mImgCenter2, ImageView mImgCenter3) {
        setTypeView(mImgCenter1, mImgCenter2, mImgCenter3, mTypeUpTime, mTypeDownTime);
        setColor(mImgCenter1, mImgCenter2, mImgCenter3, mUiColor);
        if (mTypeUpTime == mTypeDownTime) {
            setTypeView(mImgCenter1, mImgCenter2, mImgCenter3, mTypeUpTime, mTypeDownTime);
            setColor(mImgCenter1, mImgCenter2, mImgCenter3, mUiColor);
        }
    }

    private void setColor(ImageView mImgCenter1, ImageView mImgCenter2, ImageView mImgCenter3, int mUiColor) {
        setColor(mImgCenter1, mUiColor);
        setColor(mImgCenter2, mUiColor);
        setColor(mImgCenter3, mUiColor);
    }

    /**
     * Tints the drawable the view holds right now. A later setImageResource brings a new, untinted
     * drawable, which is why setTypeView runs before setColor.
     */
    private void setColor(ImageView imageView, int mUiColor) {
        Drawable drawable = imageView.getDrawable();
        Drawable drawableNewBlack = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawableNewBlack, mUiColor);
    }

    /**
     * The middle view always shows the time image. A side set to NONE becomes INVISIBLE and keeps
     * its previous image; otherwise it gets the image from getImg.
     */
    private void setTypeView(ImageView mImgCenter1, ImageView mImgCenter2, ImageView mImgCenter3, UIType mTypeUpTime, UIType mTypeDownTime) {
        mImgCenter1.setVisibility(getVisable(mTypeUpTime));
        mImgCenter2.setVisibility(View.VISIBLE);
        mImgCenter3.setVisibility(getVisable(mTypeDownTime));
        if (mTypeUpTime != UIType.NONE) {
            int uiTypeUp = getImg(mTypeUpTime);
            Logger.t(TAG).i(mTypeUpTime + ",uiTypeUp img:" + uiTypeUp);
            mImgCenter1.setImageResource(uiTypeUp);
        }
            mImgCenter2.setImageResource(R.drawable.dial360_edit_function_time);
        if (mTypeDownTime != UIType.NONE) {
            int uiTypeDown = getImg(mTypeDownTime);
            Logger.t(TAG).i(mTypeDownTime + ",uiTypeDown img:" + uiTypeDown);
            mImgCenter3.setImageResource(uiTypeDown);
        }
    }

    private int getImg(UIType uiTypeUp) {
        // Switches on the field mUIGravity, not on a parameter, and all three gravities give the
        // same mapping. NONE or any other value gives 0.
        int imgId = 0;
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiTypeUp) {
                    case BLUETOOTH_BATTERY:
                        imgId = R.drawable.dial360_edit_function_bt_ba;
                        break;
                    case DATE_STYLE_1:
                        imgId = R.drawable.dial360_edit_function_date_week;
                        break;
                    case DATE_STYLE_2:
                        imgId = R.drawable.dial360_edit_function_week_date;
                        break;
                    case STEP:
                        imgId = R.drawable.dial360_edit_function_step;
                        break;
                    case SLEEP:
                        imgId = R.drawable.dial360_edit_function_sleep;
                        break;
                    case KCAL:
                        imgId = R.drawable.dial360_edit_function_calorie;
                        break;
                    case HEART:
                        imgId = R.drawable.dial360_edit_function_hr;
                        break;
                    case DISTANCE:
                        imgId = R.drawable.dial360_edit_function_distance;
                        break;
                }
                break;
        }
        return imgId;
    }

    /**
     * INVISIBLE rather than GONE, so the hidden slot keeps its space and the time image does not
     * move.
     */
    private int getVisable(UIType mType) {
        int visibility = View.VISIBLE;
        if (mType == UIType.NONE) {
            visibility = View.INVISIBLE;
        }
        return visibility;
    }

    private String getStrType(UIGravity mUIGravity) {
        // Empty text for any gravity outside the three listed.
        String type = "";
        switch (mUIGravity) {
            case CENTER_TOP:
                type = mStrUp;
                break;
            case CENTER_CENTER:
                type = mStrCenter;
                break;
            case CENTER_BOTTOM:
                type = mStrDown;
                break;
        }
        return type;
    }

    private String getStrType(UIType mType) {
        // The close text is the default, so any unlisted type also shows as closed.
        String type = mStrClose;
        if (mType == UIType.BLUETOOTH_BATTERY) {
            type = mStrBleBattery;
        } else if (mType == UIType.DATE_STYLE_1) {
            type = mStrStyle1;
        } else if (mType == UIType.DATE_STYLE_2) {
            type = mStrStyle2;
        } else if (mType == UIType.STEP) {
            type = mStrStep;
        } else if (mType == UIType.SLEEP) {
            type = mStrSleep;
        } else if (mType == UIType.KCAL) {
            type = mStrKcal;
        } else if (mType == UIType.HEART) {
            type = mStrHeart;
        } else if (mType == UIType.DISTANCE) {
            type = mStrDistance;
        } else if (mType == UIType.NONE) {
            type = mStrClose;
        }
        return type;
    }

    private UIType getTypeFromStr(String mStrType) {
        // Reverse of getStrType(UIType); text that matches no entry becomes UIType.NONE. Example:
        // mStrStyle2 becomes DATE_STYLE_2.
        UIType type = UIType.NONE;
        if (mStrType.equals(mStrBleBattery)) {
            type = UIType.BLUETOOTH_BATTERY;
        } else if (mStrType.equals(mStrStyle1)) {
            type = UIType.DATE_STYLE_1;
        } else if (mStrType.equals(mStrStyle2)) {
            type = UIType.DATE_STYLE_2;
        } else if (mStrType.equals(mStrStep)) {
            type = UIType.STEP;
        } else if (mStrType.equals(mStrSleep)) {
            type = UIType.SLEEP;
        } else if (mStrType.equals(mStrKcal)) {
            type = UIType.KCAL;
        } else if (mStrType.equals(mStrHeart)) {
            type = UIType.HEART;
        } else if (mStrType.equals(mStrDistance)) {
            type = UIType.DISTANCE;
        } else if (mStrType.equals(mStrClose)) {
            type = UIType.NONE;
        }
        return type;
    }

    private int getColorFormDevice(int mUiColor) {
        // Device colour to app colour through the RGB lookup in getAppColor.
        return getAppColor(mUiColor);
    }

    private UIGravity getTimePositionFromDevice(int mPositionCode) {
        // Codes 1, 2 and 3 map to top, centre and bottom; any other code, 0 included, falls back
        // to CENTER_CENTER.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (mPositionCode) {
            case 1://up
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 2://center
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 3://down
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;
        }
        return uiGravity;
    }

    private UIType getTypeFormDevice(int mCodeDeviceType) {
        // Device codes 0 to 8; code 5 is HEART and 6 is KCAL, an order different from the wheel
        // list. Any code outside 0 to 8 becomes NONE.
        UIType type = UIType.NONE;
        switch (mCodeDeviceType) {
            case 0:
                type = UIType.NONE;
                break;
            case 1:
                type = UIType.DATE_STYLE_1;
                break;
            case 2:
                type = UIType.DATE_STYLE_2;
                break;
            case 3:
                type = UIType.STEP;
                break;
            case 4:
                type = UIType.SLEEP;
                break;
            case 5:
                type = UIType.HEART;
                break;
            case 6:
                type = UIType.KCAL;
                break;
            case 7:
                type = UIType.DISTANCE;
                break;
            case 8:
                type = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return type;
    }

    @Override
    protected void onDestroy() {
        // The pop-up is dismissed and dropped only when it is showing, and then the receiver
        // registered in initData is removed.
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        // Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // Every action the transfer and connection code reports; each one needs a case in
        // mCountDownBroadcaster to have any effect.
        IntentFilter filter = new IntentFilter();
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

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Each case reacts to one step of the transfer. After the battery read comes intoSendUi, and
     * the base-info reply with byte 1 equal to 1 starts the upload. Case 05 sends the clear
     * command, the send-finish case sends the end command, case 02 sends the checksum, and case 03
     * sends the layout config. The reply with byte 1 equal to 3 carries the device checksum.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "UPDATE_UI_CALLBACK_01":
                    Logger.t(TAG).i("UI擦除结束了回调-01");
                    break;
                case "UPDATE_UI_CALLBACK_03":
                    // The layout config is sent only after the checksum step, so the watch
                    // receives it once the image is in place.
                    Logger.t(TAG).i("校验回调-03");
                    isStartCheckBattery = false;
                    setWatchConfig();
                    break;
                case "update_ui_callback_05":
                    Logger.t(TAG).i("片外flash有回调-05");
                    // Uses the address and the length recorded in intoSendUi, so fileLength must
                    // already be set.
                    mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
                    break;
                case "update_ui_data_send_finish":
                    Logger.t(TAG).i("内容传送结束-发送02");
                    mBigDataHandler.huiTopSettingEndData();
                    break;
                case "update_ui_callback_02":
                    Logger.t(TAG).i("发送结束回调-02:"+crcSum);
                    // Sends the CRC computed in intoSendUi.
                    mBigDataHandler.huiTopSettingCheckSum(crcSum);
                    break;
                case "update_ui_send_block":
                    Logger.t(TAG).i("内容传送超时中断");
                    // A stalled transfer shows the block state on the pop-up and clears the
                    // pending battery flag.
                    mUiProgressPopupWindow.updateSendBlock();
                    isStartCheckBattery = false;
                    break;
                case "bbc_disconnected_device_success":
                    // A disconnect marks the pop-up as disconnected, clears both flags and closes
                    // this screen.
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    // A reconnect matters only while a save is waiting for the battery; it then
                    // cancels that save and resets the pop-up.
                    if(!isStartCheckBattery) break;
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "big_data_content_progress":
                    //传输进度
                    int currentblock = intent.getIntExtra("current_block", 0); //当前
                    int allblock = intent.getIntExtra("all_block", 0);
                    // Integer percentage. Example: block 30 of 120 gives 25, and the result is 100
                    // only when the current block equals the total.
                    int progress = currentblock *100 / allblock;
                    String progessStr = "进度:" + currentblock + "/" + allblock + "," + progress + "%";
                    mUiProgressPopupWindow.updateProgress(progress);
                    // The updating flag stays set until 100 percent.
                    HBandApplication.isUpdatingUI = !(progress == 100);
                    Logger.t(TAG).i(progessStr);
                    if (currentblock == allblock) {
                        isDefaultUI = false;
                        isStartCheckBattery = false;
                    }
                    break;
                case "battery_big_data_tarn":
                    // Byte 1 of the reply selects its kind: 1 answers the base info, and 3 reports
                    // the result with the device checksum.
                    byte[] arrayExtra = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(arrayExtra));
                    //自定义UI开始升级
                    if (arrayExtra[1] == 1) {
                        mBigDataHandler.handleBigTranBaseInfo(arrayExtra);
                        // Only when the handler reports upload mode does the image transfer start,
                        // from mUritempFile with this face type and flip setting.
                        if (mBigDataHandler.isEnterUiModle()) {
                            Logger.t(TAG).i("进入UI升级状态成功");
                            HBandApplication.isUpdatingUI = true;
                            mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                        } else {
                            Logger.t(TAG).i("进入UI升级状态失败");
                            isStartCheckBattery = false;
                            HBandApplication.isUpdatingUI = false;
                            // Byte 3 gives the refusal reason: 0x03 shows the low-battery texts
                            // and closes the pop-up, while 0x04 and any other value show the
                            // failure text and the block state.
                            if(arrayExtra[3] == (byte)0x03) {
                                String mToast = isLowBattery1 + "," + isLowBattery2;
                                Toast.makeText(mContext, mToast, Toast.LENGTH_SHORT).show();
                                if(mUiProgressPopupWindow.isShowing()) {
                                    mUiProgressPopupWindow.dismiss();
                                    mUiProgressPopupWindow.updateProgress(0);
                                }
                            } else if(arrayExtra[3] == (byte)0x04) {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                                mUiProgressPopupWindow.updateSendBlock();
                            } else {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                mUiProgressPopupWindow.updateSendBlock();
                            }
                        }
                    }
                    //自定义UI开始发送文件的回调
                    else if (arrayExtra[1] == 3) {
                        HBandApplication.isUpdatingUI = false;
                        mBigDataHandler.handleBigTranBaseInfo(arrayExtra);
                        // Little-endian 16-bit checksum from bytes 17 (low) and 18 (high); the
                        // mask removes the sign bits of byte 18. Example: 0x34 and 0x12 give
                        // 0x1234, which is 4660.
                        int backCheckSum = (arrayExtra[17] & 0xff | arrayExtra[18] << 8 & 0xff00);
                        Logger.t(TAG).i("backCrc:" + backCheckSum + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                        // crcSum is the CRC of the last bytes sent, the stored checksum, or 0
                        // after choosing the default face.
                        if (backCheckSum == crcSum) {
                            //App主动修改图片上传成功了才需要修改名字,表盘默认的不需要修改。
                            if (isChangeHead) {
                                isChangeHead = false; //立即还原为默认-未修改状态
                                // isChangeHead is cleared first and lastBackCrc is checked next,
                                // so repeated replies with the same checksum rename the file only
                                // once.
                                if(lastBackCrc == backCheckSum) return;
                                changeFileName(backCheckSum); //以级联方式去更新表盘和更新后的图片名称
                                lastBackCrc = backCheckSum;
                            }
                        } else {
                            Logger.t(TAG).i("CRC校验失败");
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            // A mismatch resets to the default face, which clears crcSum and sends
                            // the default config when connected.
                            setDefaultImg(); //CRC校验失败，重置为默认状态
                            return;
                        }
                    }
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // Battery levels arriving without a pending save are ignored. A pending save
                    // stops at low battery and otherwise starts intoSendUi.
                    if(!isStartCheckBattery) break;
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String mToast = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, mToast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intoSendUi();
                    break;
            }
        }
    };
    /**
     * Checksum for which the rename last ran; it starts at 0.
     */
    int lastBackCrc = 0; //密集的回调需要

    /**
     * Marks the built-in background before sending, so setConfig gets true for it.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the current gravity, both row types and the watch colour. The watch colour is -1 when
     * mUiColor is not in the resource list.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    //新图片名字 = "时间戳_"+根据crc得到的名字+".png"
    private void changeFileName(long chekSum) {
        // Renames the first file whose name contains mSystemTimeSimple to
        // mSystemTimeSimple_<|checksum|>.png so getFileUri can find it by checksum next time.
        // Example: with mSystemTimeSimple "T.png" and checksum 4660, the file T.png becomes
        // T.png_4660.png, whose text after the first "_" is "4660.png".
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File filePath = new File(mFilePathUiSelect);
        if (filePath.exists()) {
            File[] files = filePath.listFiles();
            for (int i = 0; i < files.length; i++) {
                //时间搓_checkSum.png
                String getName = files[i].getName(); // 1638936633_16836.png
                if (getName != null) {
                    Logger.t(TAG).i("getName:" + getName);
                    Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                    if (getName.contains(mSystemTimeSimple)) {
                        String newName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                        Logger.t(TAG).i("rename:" + newName);
                        // Builds the folder path by cutting the file name out of the absolute
                        // path.
                        String parent = files[i].getAbsolutePath().replace(files[i].getName(), "");
                        String newPath = parent + newName;
                        files[i].renameTo(new File(newPath));
                        return; //只重命名第一个匹配的文件
                    }
                }
            }
        }
    }

    //文件名为时间戳_checksum.png
    private Uri getFileUri(long chekSum) {
        // Scans the image directory in listing order. A name containing "_" is matched on the
        // piece after the first "_" against "<|checksum|>.png", and a name without "_" is deleted
        // as the scan reaches it. Example: "1638936633_16836.png" matches 16836. The scan stops at
        // the first match, so later files are neither checked nor deleted; the result is null when
        // the folder is missing or nothing matches.
        Uri uri = null;
        File filePath = new File(mFilePathUiSelect);
        if (filePath.exists()) {
            File[] files = filePath.listFiles();
            File file = null;
            for (int i = 0; i < files.length; i++) {
                //时间搓_checkSum.png
                String getName = files[i].getName(); // 1638936633_16836.png
                Logger.t(TAG).i("getName:" + getName);
                String[] split = getName.split("_");
                if (split.length >= 2) {
                    String imgName = split[1];
                    String mImgName = Math.abs(chekSum) + ".png";
                    if (imgName.equals(mImgName)) {
                        file = files[i];
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + getName);
                    files[i].delete();//这里要删除，因为这些是脏数据
                }
            }
            if(file != null)
                uri = Uri.fromFile(file); //使用其中一个
        }
        return uri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mUiProgressPopupWindow.isShowing()){
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }else{
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

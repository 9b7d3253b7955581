/*
 * Edits a custom watch face for a rectangular band and sends it over BLE. On start it loads the
 * saved device face config from a JSON preference, maps its numeric codes to enums, and previews
 * the time corner, the upper and lower complications, the tint colour and any stored background
 * image. Wheels, a colour grid and photo pick/crop flows change that state. Saving sends only the
 * layout config, unless a new image was chosen; then it reads the battery and streams the image
 * through BigDataHandler. mCountDownBroadcaster advances each step of that transfer as local
 * broadcasts arrive.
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

import androidx.annotation.NonNull;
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

/**
 * Serves as the item-click listener for the colour grid and as the click listener handed to both
 * popups, so onClick receives the photo menu buttons and the progress popup's finish button.
 */
public class EditWatchUi_240286Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Result code of the system crop intent started by startPhotoZoomXiaoMI; onActivityResult
     * sends that result to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    /* 请求码*/
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    /**
     * Kept distinct from the gallery code so onActivityResult can tell a camera result from a pick
     * result; both are then routed into the same crop step.
     */
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    /* 临时文件名 */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private static final String TAG = "EditWatchUi_240286Activity";
    private static final String TAG_UMENT = "表盘编辑界面";
    /**
     * Passed to PermissionRequestUtil and matched again in onRequestPermissionsResult, so each
     * result starts the right camera or gallery flow.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    private Context mContext = this;
    View rootView;

    /**
     * True when the saved config reports uiType 1, or after the user restores the default face;
     * while true, saving sends only the config and skips the image transfer.
     */
    boolean isDefaultUI = false;
    EWatchUIType mWathchui = EWatchUIType.RECT_240_286_QFN;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Label strings currently shown for the time position and the two complication rows; they are
     * rebuilt from the enums by updateAppui and from wheel picks.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";

    /**
     * Holds an app-side colour from the rect colour list; setWatchConfig converts it back to the
     * device colour through getWathcColor before sending.
     */
    int mUiColor = 0;
    String mFilePath = "";
    /**
     * Backing list of the colour grid adapter; the select flags on its entries drive the
     * highlighted cell, and onItemClick rewrites them.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    /**
     * URI of the background image that is previewed and transferred: a stored file found by CRC at
     * start, or the output of the latest pick/crop flow.
     */
    Uri mUritempFile;

    /**
     * Byte capacity and target address from the saved config; intoSendUi rejects images larger
     * than this capacity and passes the address to the device.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
    /**
     * Set once a new picture has been chosen; it makes save take the battery-check and transfer
     * path, and it is cleared when the device echoes the matching CRC.
     */
    boolean isChangeHead = false;
    Uri mTakePhotoUri;
    String mFilePathUiSelect;
    /**
     * Overwritten from the saved config; 9 selects the g10 default background and other values
     * select the 240 background.
     */
    int customUIType = 3;
    /**
     * Passed to the image conversion and to startUI; while it is true, getTimeUpDownData leaves
     * the Bluetooth battery item out of the complication wheels.
     */
    boolean isNeedFlip = true;

    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_save)
    String mStrSave;

    /**
     * Built in initData by appending "1" and "2" to the date-style label; getTypeFromStr compares
     * wheel items against these exact strings.
     */
    String mStrStyle1;
    String mStrStyle2;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;

    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;

    /**
     * Handlers that send battery reads and the big data transfer commands; their replies come back
     * as broadcasts to mCountDownBroadcaster.
     */
    BigDataHandler mBigDataHandler;
    BatteryHandler mBatterHandler;

    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    /**
     * Progress popup shown during a transfer; onKeyDown blocks the back key while it is visible.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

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

    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;

    //底部可编辑的三个view
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;

    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;

    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;


    /**
     * Keeps the inflated root in rootView because the photo menu and the progress popup use it as
     * their anchor.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_280, null);
        return rootView;
    }

    /**
     * Shown when the device reports a custom face CRC but no stored image matches it.
     */
    AlertDialog UnfindCrcImgDialog;

    /**
     * Name of the picked image file; changeFileName searches for it to append the confirmed CRC.
     */
    String mSystemTimeSimple;

    /**
     * Setup order matters: the dialog, popup and handlers are created before getDefalut and
     * setDefault, which use them. This relies on the preference already holding a UIDataCustom
     * JSON, because the parsed object is dereferenced at once.
     */
    @Override
    public void initData() {
        // Clears the global transfer flag on entry, so another screen does not see an upload in
        // progress before this one starts.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);

        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";

        // mFilePathUiSelect is the folder where picked images are written and later looked up by
        // CRC.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();

        registerBroadcaseter();
        // Built before setDefault runs, because updateWatchType may show this dialog during setup.
        initUnfindCrcImg();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // Keeps the screen awake while this activity is visible, which covers a long image
        // transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //根据本地保存的配置数据
        String uiJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiJson, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        // Only types 9 and 4 replace the layout's own background here; any other type keeps it.
        if (customUIType == 9) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_g10);
        } else if (customUIType == 4) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_240);
        }

        // Fills the gravity, complication, colour, CRC and image URI fields; the wheel setup and
        // setDefault below read them.
        getDefalut(uiDataCustom);

        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom);
        // The wheels start on fixed labels; timePosition, timeUp and timeDown move them to the
        // loaded values when a panel opens.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        setDefault();
    }

    /**
     * The title bar's Save saves as the Send to band row does.
     */
    @OnClick(R.id.header_right_img)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * Refreshes the image preview first, then the text labels and colour grid, and then the
     * overlay icons with the current tint.
     */
    public void setDefault() {

        // crcSum has just been loaded from the config; a nonzero CRC with no matching stored image
        // brings up the missing-image dialog.
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * Copies the saved device config into fields and turns the device codes into enums and an app
     * colour. It returns the CRC, which is also stored in crcSum.
     */
    private int getDefalut(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int uiCustomType = uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int colorType = uiDataCustom.getColor888();
        int checkSum = uiDataCustom.getCrc();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        crcSum = checkSum;
        // uiType 1 marks the device's built-in face, so a later save sends only the layout config.
        if (uiType == 1) {
            isDefaultUI = true;
        } else {
            isDefaultUI = false;
        }

        mWathchui = EWatchUIType.RECT_240_286_QFN;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        // The device colour is matched on its RGB bytes only; see getAppColor.
        mUiColor = getColorFormDevice(colorType);
        // Looks for a stored image whose name ends in _<crc>.png. For the default CRC 0 it looks
        // for a name ending in _0.png.
        mUritempFile = getFileUri(checkSum);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return checkSum;
    }

    /**
     * Turns the current enums into the labels shown in the three setting rows, then fills the
     * colour grid.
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
     * Restores the default face: it resets the preview, zeroes crcSum and, when connected, sends
     * the config with the default flag. The receiver also calls it when the device returns a CRC
     * that does not match.
     */
    @OnClick(R.id.btn_default)
    public void setDefaultImg() {
        isDefaultUI = true;
        // Unlike initData, every type other than 9 falls back to the 240 default background here.
        if (customUIType == 9) {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_g10);
        } else {
            mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_280_240);
        }
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }

    /**
     * True from the start of a battery read until the transfer finishes or fails. It blocks
     * repeated saves, and the battery and reconnect broadcasts are ignored while it is false.
     */
    boolean isStartCheckBattery = false;

    /**
     * 保存表盘配置
     */
    @OnClick(R.id.save_watchui)
    public void saveWatchImgAndPosition() {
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

        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // The default face needs no image, so the config alone is sent and success is shown
        // without waiting for a device reply.
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isChangeHead) {
            isStartCheckBattery = true;

            // The reply arrives as battery_update_level; if the battery is not low, the receiver
            // calls intoSendUi.
            mBatterHandler.readBattery();
        } else {
            // The image is unchanged, so only the position, complications and colour are sent.
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Converts the image to the device byte format, computes its CRC16 and length, checks the
     * length against the device capacity, then sends the transfer header. The device answers with
     * a battery_big_data_tarn frame whose type byte is 1.
     */
    private void intoSendUi() {
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        try {

            Logger.t(TAG).i("isNeedFlip:" + isNeedFlip);
            //isNeedFlip 表示表盘图片是否需要反转
            byte[] bytes = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // Stored because it is sent again on callback 02 and compared with the CRC the device
            // echoes in a type 3 frame.
            this.crcSum = AlarmCrcUtil.getAlarmCrc16(bytes);
            this.fileLength = bytes.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("crc chekSum:" + crcSum);
            // Example: with a capacity of 100000 bytes, a 120000-byte image is refused here and
            // the popup and flag are reset before anything is sent.
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                mUiProgressPopupWindow.dismiss();
                HBandApplication.isUpdatingUI = false;
                return;
            }
            uiDataCustom.setFileLength(fileLength);
            mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads a connection flag kept in preferences rather than asking the BLE layer.
     */
    private boolean isConnected() {
        boolean isConnecteService = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnecteService;
    }

    /**
     * Read only after battery_update_level arrives, so it reflects the battery value just fetched.
     */
    private boolean isLowBattery() {
        boolean isLowBattery = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLowBattery;
    }

    /**
     * Decodes the stored image for preview. If there is none and the device reports a nonzero CRC,
     * the device is showing a custom face whose picture is not on the phone, so the dialog offers
     * to reset it. A CRC of 0 keeps the layout background.
     */
    private void updateWatchType(long checkSum) {
        Bitmap bitmap = null;
        if (mUritempFile != null) {
            ContentResolver resolver = getContentResolver();
            // The resource block closes the stream even when decoding fails; a decode failure
            // leaves bitmap null and falls into the dialog branch.
            try (InputStream inputStream = resolver.openInputStream(mUritempFile)) {
                bitmap = BitmapFactory.decodeStream(inputStream);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            mImgSelectRect.setImageBitmap(bitmap);
        } else {
            if (checkSum != 0) {
                UnfindCrcImgDialog.show();
            }
        }
    }

    /**
     * Builds the non-cancelable missing-image dialog. Cancel only shows a black background and
     * leaves the device as it is. OK zeroes the CRC and sends the default config.
     */
    private void initUnfindCrcImg() {
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)//设置对话框的标题
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)//设置对话框的内容
                //设置对话框的按钮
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
     * Converts an app colour to the device colour by exact match in the list, returning -1 when
     * none matches. With the rect list, both values of each pair are equal.
     */
    private int getWathcColor(int watchColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            if (appWatchColor.getAppColor() == watchColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Maps a device colour to an app colour by comparing only the low 24 RGB bits, so a device
     * value with no alpha still matches an opaque resource colour. Example: 0x00FF0000 matches
     * 0xFFFF0000. With no match it falls back to the first entry, so the list must not be empty.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> watchListList = getWatchListList();

        byte watchColor_R = (byte) ((watchColor >> 16) & 0xFF);
        byte watchColor_G = (byte) ((watchColor >> 8) & 0xFF);
        byte watchColor_B = (byte) (watchColor & 0xFF);

        byte[] bytes = new byte[]{watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(bytes));

        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            int watchColor_list = appWatchColor.getWatchColor();

            byte watchColor_list_R = (byte) ((watchColor_list >> 16) & 0xFF);
            byte watchColor_list_G = (byte) ((watchColor_list >> 8) & 0xFF);
            byte watchColor_list_B = (byte) (watchColor_list & 0xFF);
            byte[] bytes1 = new byte[]{watchColor_list_R, watchColor_list_G, watchColor_list_B};

            if (watchColor_list_R == watchColor_R && watchColor_list_G == watchColor_G && watchColor_list_B == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(bytes1));
                return appWatchColor.getAppColor();
            }
        }
        return watchListList.get(0).getAppColor();
    }


    /**
     * This screen always uses the rectangular colour list.
     */
    public List<AppWatchColor> getWatchListList() {
        return getRectColorList();
    }

    /**
     * Pairs app and device colours from two arrays by index.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray app_watch_color = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray watch_color = getResources().obtainTypedArray(R.array.list_color_round_watch);

        int lenAppwatch = app_watch_color.length();
        int lenwatch = watch_color.length();
        // Pairing stops at the shorter array, so extra entries in the longer one are dropped.
        int len = lenAppwatch < lenwatch ? lenAppwatch : lenwatch;

        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Integer appColor = app_watch_color.getColor(i, 0);
            Integer watchColor = watch_color.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(appColor, watchColor, false);
            list.add(appWatchColor);
        }
        // TypedArrays are recycled once all colours have been copied into plain objects.
        app_watch_color.recycle();
        watch_color.recycle();
        return list;
    }

    /**
     * Reads one colour array and uses each colour as both the app and the device value, so colour
     * conversion on this screen keeps each listed colour unchanged.
     */
    private List<AppWatchColor> getRectColorList() {
        TypedArray watch_color = getResources().obtainTypedArray(R.array.list_color_rect);

        int len = watch_color.length();

        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Integer appColor = watch_color.getColor(i, 0);
            Integer watchColor = watch_color.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(appColor, watchColor, false);
            list.add(appWatchColor);
        }
        watch_color.recycle();
        return list;
    }

    UiColorAdapter uiColorAdapter;

    /**
     * Copies the colours into the adapter list, marks the one equal to mUiColor and sizes the grid
     * as a single row inside the horizontal scroll view.
     */
    private void initGridView() {

        List<AppWatchColor> appWatchColorList = getWatchListList();

        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            // Appends rather than replaces, so the list holds one copy of each colour only while
            // this method runs once per screen.
            mAppWatchColorList.add(appWatchColor);
        }

        int index = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            // When no colour matches mUiColor, nothing is highlighted and index stays 0.
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                index = i;
            }
        }

        int imgNums = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + imgNums);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each cell is 64dp wide (36 plus 28). Example: 12 colours at density 3 give a 2304px grid
        // with 192px cells.
        int gridviewWidth = (int) (imgNums * (36 + 28) * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        //设置控件大小
        mGridView.setLayoutParams(params);
        //设置Grid列表项的宽度
        mGridView.setColumnWidth(itemWidth);
        //不设置伸缩模式
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per colour keeps every cell in a single row that scrolls sideways.
        mGridView.setNumColumns(imgNums);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);

        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Offset in cells that would bring a selected colour past the seventh cell into view.
        // Example: index 9 gives 3 cells, so x is three item widths.
        int moveNums = 0;
        if (index > 6) {
            moveNums = index - 6;
        }
        int x = (moveNums) * itemWidth;
        Logger.t(TAG).i("move:" + moveNums);
        Logger.t(TAG).i("x:" + x);

    }

    /**
     * Opens the photo source menu; its buttons come back to onClick because this activity is
     * passed as the listener.
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    /**
     * Single selection: only the tapped entry keeps its flag. The new colour is applied to the
     * preview only, and nothing is sent until save.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (position == i) {
                appWatchColor.setSelect(true);
            } else {
                appWatchColor.setSelect(false);
            }
        }

        AppWatchColor appWatchColor = mAppWatchColorList.get(position);
        int appColor = appWatchColor.getAppColor();
        mUiColor = appColor;
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, appColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the photo menu buttons and the progress popup's finish button; the menu is dismissed
     * before a permission request starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消拍照
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // 相册选择图片
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            // 拍照
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            //升级完成
            case R.id.ui_send_finish:
                // Ends the upload state and resets the progress to 0, ready for the next transfer.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the camera permission; once granted, the global crop flag chooses between the
     * picture-selector library and the system camera intent, as onRequestPermissionsResult also
     * does.
     */
    private void requestPermissionCamera() {
        new PermissionRequestUtil().requestSinglePermission(
                this,
                Manifest.permission.CAMERA, R.drawable.permission_icon_camera,
                mStrPermissionCamera, mStrPermissionContentCamera,
                mRecommandStr,
                mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {

                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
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
        int SDK_INT = Build.VERSION.SDK_INT;
        // From API 33 the image-read permission replaces the legacy external-storage permission.
        String permissionStroage = SDK_INT < 33? Manifest.permission.WRITE_EXTERNAL_STORAGE:Manifest.permission.READ_MEDIA_IMAGES;
        new PermissionRequestUtil().requestSinglePermission(
                this,
                permissionStroage, R.drawable.permission_icon_storage,
                mStrPermissionStorage, mStrPermissionContentStorage,
                mRecommandStr,
                mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {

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

    /**
     * Library camera flow cropped to the 240x286 face size. On success it marks a new image,
     * previews it and stores its URI, crop path and file name for the transfer and the later
     * rename.
     */
    private void takePhoto() {
        PictureSelectorManager.OnPictureSelectAndCropListener listener = new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String filename, String cropUrl, Bitmap bitmap, Uri uri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = filename;
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = uri;
                mCropUriFilePath = cropUrl;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCropFail() {

            }
        };
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_240_286, listener);
    }

    /**
     * Library gallery flow with the same crop config; unlike takePhoto it does not update
     * mCropUriFilePath.
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.OnPictureSelectAndCropListener listener = new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String filename, String cropUrl, Bitmap bitmap, Uri uri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = filename;

                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = uri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCropFail() {

            }
        };
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_240_286, listener);
    }

    // 从相册中选取图片
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Path taken when the system permission dialog returns; a grant for the first permission
     * starts the same flows as the PermissionRequestUtil callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                break;
            default:

                break;
        }
    }


    //调用相机拍照
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        //存放照片的文件夹
        File file = new File(dir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);//把文件地址转换成Uri格式
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);//指定图片输出地址

        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    /**
     * 调用相机拍照路径获取
     */
    private Uri getUritakephoto() {
        String names = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + names);
        String path = file.getAbsolutePath();
        String display_name = names;
        String mime_type = "image/jpeg";

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, path);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }


    /**
     * Pick and camera results both go to a 240x280 crop, and the crop result is applied by
     * setImageToHeadView. Returns taken for a missing pick or a cancelled photo skip the super
     * call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case REQUESTCODE_PICK:
                if (intent == null) {
                    return;
                }
                try {
                    Uri uri = intent.getData();
                    initFileUrl();
                    // initFileUrl must run first, because it supplies the crop output path and
                    // resets mUritempFile to that file.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 280, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:
                // A cancelled camera leaves the earlier image and URI unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 280, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(intent);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    Uri mCropUri;
    private String mCropUriFilePath;

    /**
     * 设置保存参数,裁剪
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File files = new File(mFilePathUiSelect);
        if (!files.exists()) {
            // mkdir creates only the last folder level, so the parent path must already exist.
            files.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);

    }


    /**
     * Loads the cropped image: below API 30 from mUritempFile, otherwise from the crop file
     * resolved from mCropUri. It then writes the image as PNG to mUritempFile, where the transfer
     * reads it, and shows it.
     */
    private void setImageToHeadView(Intent intent) {
        if (null == intent) {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
            return;
        }
        try {
            isDefaultUI = false;
            isChangeHead = true;
            Bitmap bitmap = null;
            if (Build.VERSION.SDK_INT < 30) {
                try (InputStream is = getContentResolver().openInputStream(mUritempFile)) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } else {
                File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
            }
            if (bitmap == null) {
                Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // A failed write is only logged; the preview still updates, but the transfer reads
                // whatever is at mUritempFile.
                writeImgToUri(mUritempFile, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            mImgSelectRect.setImageBitmap(bitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the URI path as a file path, so it needs a file-scheme URI such as the one built by
     * initFileUrl. PNG output is lossless and ignores the 90 quality value.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File file = new File(uri.getPath());
        OutputStream stream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
        stream.flush();
        stream.close();
    }

    /**
     * 针对小米裁剪图片
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String filePath = PickPhotoUtil.getPath(mContext, uri);
            // Resolves the picked URI to a file path; requireNonNull throws if the path cannot be
            // resolved.
            intent.setDataAndType(Uri.fromFile(new File(Objects.requireNonNull(filePath))), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 280);
        // outputX outputY 是裁剪区的宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 280);

        // 不直接返回bitmap数据
        intent.putExtra("return-DATA", false);
        String filepath = mFilePathUiSelect;
        File files = new File(filepath);
        if (!files.exists()) {
            files.mkdir();
        }

        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // Here the stored name stem has no .png suffix, unlike initFileUrl; changeFileName matches
        // by substring, so either form is found.
        mUritempFile = Uri.parse("file:///" + this.mFilePathUiSelect + mSystemTimeSimple +
                ".png");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        }
        // 圖片格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // 取消人脸识别
        intent.putExtra("noFaceDetection", true);

        // Lets the crop app read the source and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * 裁剪图片保存路径获取
     */
    private Uri getUriCrop() {
        String names = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + names);
        String path = file.getAbsolutePath();
        String display_name = names;
        String mime_type = "image/png";

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, path);
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mime_type);
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Toggles the time-position wheel panel. On opening, it moves the wheel to the current
     * gravity's label; a centre gravity yields a label that is not among the four wheel items.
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
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * Fills the wheel with the four corners in a non-looping list; each pick updates the label and
     * gravity and redraws the preview.
     */
    private void initLooperTimePosition() {

        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timePosition = getTimePosition();
        mLooperviewTimePosition.setData(timePosition);
        String palestr = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        // Starts on the "up" label, which is not one of the four corners; the real value is
        // selected when the panel opens.
        mLooperviewTimePosition.setSelected(palestr);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiTimePositionStr = item;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(item);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The list order sets the wheel order, and getUIGravity maps each label back by equality.
     */
    private List<String> getTimePosition() {
        List<String> timePosition = new ArrayList<>();
        timePosition.add(mStrLeftTop);
        timePosition.add(mStrRightTop);
        timePosition.add(mStrLeftDown);
        timePosition.add(mStrRightDown);

        return timePosition;
    }

    /**
     * Reverses getTimePosition's labels; any other string falls back to LEFT_TOP.
     */
    private UIGravity getUIGravity(String position) {
        UIGravity gravity = UIGravity.LEFT_TOP;
        if (position.equals(mStrLeftTop)) {
            gravity = UIGravity.LEFT_TOP;
        } else if (position.equals(mStrRightTop)) {
            gravity = UIGravity.RIGHT_TOP;
        } else if (position.equals(mStrLeftDown)) {
            gravity = UIGravity.LEFT_BOTTOM;
        } else if (position.equals(mStrRightDown)) {
            gravity = UIGravity.RIGHT_BOTTOM;
        }
        return gravity;
    }

    /**
     * Open flags for the three panels; each toggle flips only its own panel, arrow and text
     * colour.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Same toggle as timePosition for the upper complication wheel, opening on the label of
     * mTypeUpTime.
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
     * The upper wheel shares its items with the lower one; a pick converts the label to a UIType
     * and redraws the preview.
     */
    private void initLooperTimeUp() {

        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUp = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUp);
        // Starts on the Bluetooth battery label, which is absent from the list while isNeedFlip is
        // true.
        String paleUp = mStrBleBattery;
        mLooperviewTimeUp.setSelected(paleUp);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiUpStr = item;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }


    /**
     * Toggle for the lower complication wheel, opening on the label of mTypeDownTime.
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
     * Same as initLooperTimeUp, but writes mTypeDownTime and the lower label.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeDown = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeDown);
        String paleDown = mStrBleBattery;
        mLooperviewTimeDown.setSelected(paleDown);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * Builds the complication choices. Each label must equal the one getStrType returns for its
     * type, or a pick maps back to NONE in getTypeFromStr.
     */
    private List<String> getTimeUpDownData() {
        List<String> timePosition = new ArrayList<>();
        timePosition.add(mStrClose);
        timePosition.add(mStrStyle1);
        timePosition.add(mStrStyle2);
        timePosition.add(mStrStep);
        timePosition.add(mStrSleep);
        timePosition.add(mStrHeart);
        timePosition.add(mStrKcal);
        timePosition.add(mStrDistance);
        if(!isNeedFlip){
            //isNeedFlip为false是，表不需要反转。需要添加蓝牙电量
            //isNeedFlip为true是，表需要反转显示。不需要添加蓝牙电量
            timePosition.add(mStrBleBattery);
        }
        return timePosition;
    }


    /**
     * Shows only the layout for the chosen corner and fills its three images: upper, time and
     * lower. For centre gravities no case matches, and all four layouts keep their current
     * visibility.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (uiGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;

            default:
                break;
        }
    }

    /**
     * Sets the images, then tints them, because the tint applies to the drawable currently in each
     * view. When both types are equal, both steps run a second time with the same arguments.
     */
    private void updateImgAndColor(UIType
                                           uiTypeUp, UIType uiTypeDown, int color, ImageView img1, ImageView img2, ImageView img3) {
        setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
        setColor(img1, img2, img3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
            setColor(img1, img2, img3, color);
        }
    }

    private void setColor(ImageView imgLog1, ImageView imgLog2, ImageView imgLog3, int color) {
        setColor(imgLog1, color);
        setColor(imgLog2, color);
        setColor(imgLog3, color);
    }

    /**
     * Tints the drawable already in the view, so it has to run after setTypeView has set the
     * images.
     */
    private void setColor(ImageView imgLog, int color) {
        Drawable wrappeDrawable = DrawableCompat.wrap(imgLog.getDrawable());
        DrawableCompat.setTint(wrappeDrawable, color);
    }

    /**
     * The middle image always shows the time. A NONE type makes its slot INVISIBLE, keeping its
     * space, and leaves its old image unchanged.
     */
    private void setTypeView(ImageView imgLog1, ImageView imgLog2, ImageView imgLog3, UIType uiTypeUp, UIType uiTypeDown) {
        imgLog1.setVisibility(getVisable(uiTypeUp));
        imgLog2.setVisibility(View.VISIBLE);
        imgLog3.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int electricShockResId = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + electricShockResId);
            imgLog1.setImageResource(electricShockResId);
        }
        // Reads the mUIGravity field; every call in this class passes that same value as the
        // gravity argument, so the sides agree.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imgLog2.setImageResource(R.drawable.dial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imgLog2.setImageResource(R.drawable.dial_edit_function_time_280r);
                break;

            default:
                break;
        }


        if (uiTypeDown != UIType.NONE) {
            int electricShockResId = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + electricShockResId);
            imgLog3.setImageResource(electricShockResId);
        }
    }

    /**
     * Returns the left- or right-aligned icon for a type based on the current gravity, or 0 for
     * NONE and centre gravities; it is called only for types other than NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280l;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280l;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280l;
                    case STEP:
                        return R.drawable.dial_edit_function_step_280l;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280l;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280l;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280l;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280l;
                    default:
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280r;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280r;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280r;
                    case STEP:
                        return R.drawable.dial_edit_function_step_280r;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280r;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280r;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280r;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280r;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the slot's space, so the time image does not shift when a
     * complication is turned off.
     */
    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Gravity-to-label mapping. The centre cases return the up, middle and down labels; an
     * unmatched value returns an empty string.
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
            default:
                break;
        }
        return "";
    }

    /**
     * Type-to-label mapping used for the row text and the wheel selection; NONE and any unlisted
     * type show the "off" label.
     */
    private String getStrType(UIType uiType) {
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        }
        if (uiType == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        }
        if (uiType == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        }
        if (uiType == UIType.STEP) {
            return mStrStep;
        }
        if (uiType == UIType.SLEEP) {
            return mStrSleep;
        }
        if (uiType == UIType.KCAL) {
            return mStrKcal;
        }
        if (uiType == UIType.HEART) {
            return mStrHeart;
        }
        if (uiType == UIType.DISTANCE) {
            return mStrDistance;
        }
        if (uiType == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * Inverse of getStrType by exact string match; an unknown label becomes NONE, the same as
     * choosing off.
     */
    private UIType getTypeFromStr(String type) {
        if (type.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        }
        if (type.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        }
        if (type.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        }
        if (type.equals(mStrStep)) {
            return UIType.STEP;
        }
        if (type.equals(mStrSleep)) {
            return UIType.SLEEP;
        }
        if (type.equals(mStrKcal)) {
            return UIType.KCAL;
        }
        if (type.equals(mStrHeart)) {
            return UIType.HEART;
        }
        if (type.equals(mStrDistance)) {
            return UIType.DISTANCE;
        }
        if (type.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    private int getColorFormDevice(int color) {
        int appColor = getAppColor(color);
        return appColor;
    }

    /**
     * Device position codes 1 to 3 are the centre positions and 4 to 7 the corners; for example, 6
     * gives LEFT_BOTTOM. Any other code gives CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int position) {
        UIGravity type = UIGravity.CENTER_CENTER;
        switch (position) {
            case 1:
                type = UIGravity.CENTER_TOP;
                break;
            case 2:
                type = UIGravity.CENTER_CENTER;
                break;
            case 3:
                type = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                type = UIGravity.LEFT_TOP;
                break;
            case 5:
                type = UIGravity.RIGHT_TOP;
                break;
            case 6:
                type = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                type = UIGravity.RIGHT_BOTTOM;
                break;

            default:
                break;
        }
        return type;
    }

    /**
     * Device complication codes: 0 none, 1 and 2 date styles, 3 step, 4 sleep, 5 heart, 6 kcal, 7
     * distance, 8 Bluetooth battery. Any other code becomes NONE.
     */
    private UIType getTypeFormDevice(int type) {
        UIType style = UIType.NONE;
        switch (type) {
            case 0:
                style = UIType.NONE;
                break;
            case 1:
                style = UIType.DATE_STYLE_1;
                break;
            case 2:
                style = UIType.DATE_STYLE_2;
                break;
            case 3:
                style = UIType.STEP;
                break;
            case 4:
                style = UIType.SLEEP;
                break;
            case 5:
                style = UIType.HEART;
                break;
            case 6:
                style = UIType.KCAL;
                break;
            case 7:
                style = UIType.DISTANCE;
                break;
            case 8:
                style = UIType.BLUETOOTH_BATTERY;
                break;
            default:
                break;
        }
        return style;
    }

    /**
     * Dismisses the progress popup if it is showing and clears it only in that case, then
     * unregisters the receiver registered in initData.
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

        //解除广播接收器
        unregisterBroadcaseter();

    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through the same manager inside this app
     * reach the receiver.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver((mCountDownBroadcaster),
                getFilter());
    }

    /**
     * Every action the receiver branches on is listed here, plus UPDATE_UI_CALLBACK_01, which is
     * only logged.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("big_data_content_progress");
        intentFilter.addAction("update_ui_callback_05");
        intentFilter.addAction("UPDATE_UI_CALLBACK_01");
        intentFilter.addAction("update_ui_data_send_finish");
        intentFilter.addAction("update_ui_callback_02");
        intentFilter.addAction("UPDATE_UI_CALLBACK_03");
        intentFilter.addAction("update_ui_send_block");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    /**
     * 解注册
     */
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }


    /**
     * Sets the default flag before sending, so the device is told to use its built-in face.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the layout with the device colour. An app colour missing from the list is sent as -1.
     */
    private void setWatchConfig() {

        int watchColor = getWathcColor(mUiColor);
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, watchColor);
    }

    /**
     * CRC of the face image: loaded from config, zeroed for the default face and recomputed by
     * intoSendUi before a transfer.
     */
    int crcSum = 0;
    int fileLength = 0;


    /**
     * Renames the picked file to include the confirmed CRC. Example: with the stem T.png and CRC
     * 4660, the file T.png becomes T.png_4660.png; getFileUri later splits that name into T.png
     * and 4660.png.
     */
    private void changeFileName(long checkSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + checkSum);
        File files = new File(mFilePathUiSelect);
        if (files.exists()) {
            File[] filesList = files.listFiles();
            for (int i = 0; i < filesList.length; i++) {
                String name = filesList[i].getName();
                Logger.t(TAG).i("getName:" + name);
                Logger.t(TAG).i("getAbsolutePath:" + filesList[i].getParent());
                if (name.contains(mSystemTimeSimple)) {
                    // The CRC comes from two masked bytes and lies in 0 to 65535, so Math.abs does
                    // not change it.
                    String s = mSystemTimeSimple + "_" + Math.abs(checkSum) + ".png";
                    Logger.t(TAG).i("rename:" + s);
                    String absolutePath = filesList[i].getAbsolutePath();
                    // Removing the file name from the absolute path leaves the folder path with
                    // its trailing separator.
                    String replace = absolutePath.replace(filesList[i].getName(), "");
                    String path = replace + s;
                    filesList[i].renameTo(new File(path));
                    break;
                }
            }
        }
    }


    /**
     * Scans the ui-select folder for a name whose second underscore part equals <crc>.png. A name
     * without an underscore has no confirmed CRC and is deleted. The scan stops at the first
     * match, so files after it are neither checked nor deleted.
     */
    private Uri getFileUri(long checkSum) {

        Uri uri = null;
        File files = new File(mFilePathUiSelect);
        if (files.exists()) {
            File[] filesList = files.listFiles();
            File uriFile = null;
            for (int i = 0; i < filesList.length; i++) {
                String name = filesList[i].getName();
                Logger.t(TAG).i("getName:" + name);

                String[] split = name.split("_");
                String hexSum = Math.abs(checkSum) + ".png";
                if (split.length >= 2) {
                    if (split[1].equals(hexSum)) {
                        uriFile = filesList[i];
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + name);
                    filesList[i].delete();
                }
            }
            if (uriFile != null) {
                uri = Uri.fromFile(uriFile);
            }
        }
        return uri;
    }

    /**
     * While the progress popup is showing, the back key is consumed and a toast says an upload is
     * running; otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
                this.finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Drives the upload from broadcasts. Battery level leads to intoSendUi; a type 1 reply starts
     * the stream; callback 05 clears flash; send-finish sends the end; callback 02 sends the CRC;
     * callback 03 applies the config. Type 3 replies check the echoed CRC.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //蓝牙大数据传输广播
            if (action.equals("battery_big_data_tarn")) {
                //ble返回帧
                byte[] bytes = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(bytes));
                // The second byte is the frame type: 1 answers the request to enter upload mode,
                // and 3 carries the device CRC in bytes 17 and 18.
                if (bytes[1] == 0x1) {
                    mBigDataHandler.handleBigTranBaseInfo(bytes);
                    if (mBigDataHandler.isEnterUiModle()) {
                        Logger.t(TAG).i("进入UI升级状态成功 isNeedFlip:" + isNeedFlip);
                        HBandApplication.isUpdatingUI = true;
                        mBigDataHandler.startUI(mUritempFile,false, mWathchui,isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        HBandApplication.isUpdatingUI = false;
                        // The fourth byte gives the failure reason: 3 is low battery, 4 is an
                        // abnormality reported by the device, and other values give a generic
                        // failure.
                        if (bytes[3] == 0x03) {
                            String msg = isLowBattery1 + ','
                                    + isLowBattery2;
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (bytes[3] == 0x04) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();

                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (bytes[1] == 0x3) {
                    mBigDataHandler.handleBigTranBaseInfo(bytes);
                    // Little-endian 16-bit value. Example: bytes 0x34 and 0x12 give 0x1234 = 4660.
                    // The 0xff00 mask removes sign extension from the shifted high byte.
                    int backCrc = ((bytes[17] & 0xff) |
                            ((0xff00) & (bytes[18] << 8)));
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    // On a match after a new image, the stored file gets its CRC suffix so
                    // getFileUri finds it next time; lastBackCrc stops the same CRC being renamed
                    // twice.
                    if (backCrc == crcSum) {
                        if (isChangeHead) {
                            isChangeHead = false;
                            if (lastBackCrc != backCrc) {
                                changeFileName(backCrc);
                                lastBackCrc = backCrc;
                            }
                        }
                    } else {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        HBandApplication.isUpdatingUI = false;
                        // A CRC mismatch resets the device to the default face.
                        setDefaultImg();
                        return;
                    }
                }

            }
            //UI升级回调广播
            else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");
                // Sends the clear command for the target address and the byte length computed in
                // intoSendUi.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {
                Logger.t(TAG).i("内容传送结束-发送02");
                mBigDataHandler.huiTopSettingEndData();
            } else if (action.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("update_ui_callback_02")) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends the CRC computed in intoSendUi so the device can check the data it
                // received.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");
                isStartCheckBattery = false;
                // After the device has checked the image, the layout config is sent so the new
                // face shows with the chosen complications.
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                //刷新UI
                Logger.t(TAG).i("获取电量");
                // Battery broadcasts that arrive with no pending save are ignored.
                if (!isStartCheckBattery) {
                    return;
                }
                isStartCheckBattery = false;
                if (isLowBattery()) {
                    String msg = isLowBattery1 + ','
                            + isLowBattery2;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                } else {
                    intoSendUi();
                }


            } else if (action.equals("bbc_connecting_device_success")) {
                //接收连接成功的广播
                if (!isStartCheckBattery) {
                    return;
                }
                // Reached only while a save is pending: a reconnect closes the progress popup and
                // ends the upload state.
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                String msg_success = getResources().getString(R.string.ai_ui_loading_reconnect_success);
                Toast.makeText(mContext, msg_success,
                        Toast.LENGTH_SHORT).show();
            } else if (action.equals("bbc_disconnected_device_success")) {
                //升级中断开连接
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                // A disconnect ends any upload state and closes the screen whether or not an
                // upload was running.
                finish();
            } else if (action.equals("big_data_content_progress")) {
                //刷新进度条
                int current_block = intent.getIntExtra("current_block", 0);
                int all_block = intent.getIntExtra("all_block", 0);
                // Integer percent. Example: block 37 of 150 gives 3700 / 150 = 24.
                int progress = current_block * 100 / all_block;
                String progressMsg = "进度:" + current_block + "/" + all_block + "," + progress + "%";
                mUiProgressPopupWindow.updateProgress(progress);
                if (progress == 100) {
                    HBandApplication.isUpdatingUI = false;
                } else {
                    HBandApplication.isUpdatingUI = true;
                }
                Logger.t(TAG).i(progressMsg);
                // After the last block the face is no longer the default, and the battery guard is
                // released.
                if (current_block == all_block) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }
        }
    };

    /**
     * Last CRC used for a rename; it starts at 0.
     */
    int lastBackCrc = 0;
}

/*
 * Lets the user build a custom face for a 167×240 watch screen: take or pick a picture, crop it to
 * exactly 167 by 240 pixels, choose where the time sits, what appears above and below it, and a
 * tint colour, then push the result to the watch. initData restores the last stored configuration
 * from preferences, finds the cached picture whose file name carries the stored CRC, and draws the
 * preview. Saving either sends only the layout settings, or, when a new picture was chosen, first
 * reads the battery and then streams the converted image through BigDataHandler. A local broadcast
 * receiver drives each transfer step, checks the checksum the device returns and tags the cached
 * file with it. The flags isStartCheckBattery and the global HBandApplication.isUpdatingUI mark a
 * transfer in progress and are cleared on failure, completion and disconnect.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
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

/**
 * Acts as its own click listener for the colour grid and for popup buttons: the adapter grid,
 * SelectPicPopupWindow and UiProgressPopupWindow are all given this, so onItemClick and onClick
 * receive events from views the activity does not inflate itself.
 */
public class EditWatchUi_167240Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext = this;
    private static final String TAG = EditWatchUi_167240Activity.class.getSimpleName();
    private static final String TAG_UMENT = "表盘编辑界面";

    /**
     * Request codes passed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult to decide whether the camera route or the gallery route continues
     * after the user grants access.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    @BindView(R.id.img_select)
    ImageView mImgSelectRect;

    /**
     * Built once in initUnfindCrcImg and shown by updateWatchType when the device reports a
     * non-zero CRC but no cached picture file carries that CRC in its name.
     */
    AlertDialog UnfindCrcImgDialog;
    /**
     * True when the stored config reports uiType 1 or the user chose the built-in background; it
     * is passed to setConfig and makes saving skip the image transfer entirely.
     */
    boolean isDefaultUI = false;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Label texts currently shown for position, upper and lower slots; they are the same strings
     * the wheel views hold, so they double as lookup keys for getUIGravity and getTypeFromStr.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Colour in the app palette (list_color_round_app), not the watch palette; it is converted to
     * the matching watch colour only when a config is sent, through getWathcColor.
     */
    int mUiColor = 0;
    String mFilePath = "";
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    /**
     * Both come from the stored device info: dataCanSendLength caps the byte length of the
     * converted image, and dataReceiveAddress is the target address passed with the base info and
     * with the clear request.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    BigDataHandler mBigDataHandler;
    /**
     * Set when a new picture has been cropped; only then does saving stream the image. It is
     * cleared after the device returns a matching CRC, so a second save sends just the layout.
     */
    boolean isChangeHead = false;
    UiColorAdapter uiColorAdapter;

    /**
     * mTakePhotoUri is where the camera writes its shot; mUritempFile is the current face picture,
     * restored from the cache, set as crop output, or handed back by the picture library, and it
     * is what the preview, PngToBmpUtil and startUI all read.
     */
    Uri mTakePhotoUri, mUritempFile;

    /**
     * Directory holding cached face pictures; getFileUri and changeFileName both list it, and
     * mSystemTimeSimple is the name stem changeFileName uses to find the file just written.
     */
    String mFilePathUiSelect;
    String mSystemTimeSimple;

    SelectPicPopupWindow menuWindow;
    View rootView;

    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    //type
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

    @BindView(R.id.position_bottom_1)
    ImageView mImgButtom1;
    @BindView(R.id.position_bottom_2)
    ImageView mImgButtom2;
    @BindView(R.id.position_bottom_3)
    ImageView mImgButtom3;

    @BindView(R.id.lay_time_position_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;

    //string
    //top
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.image_wrong)
    String mStrImageError;
    @BindString(R.string.image_wrong_re_select)
    String mStrReSelect;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    String mStrStyle1;
    String mStrStyle2;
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
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    //center
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    //botom
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    //colos
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;

    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;

    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;


    /* 头像文件*/
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * 请求码
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    /**
     * Result code of the system crop step; its result is read back in setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    UiProgressPopupWindow mUiProgressPopupWindow;

    /**
     * CRC16 of the bytes last sent, or the CRC restored from the stored config; 0 stands for the
     * default background and suppresses the missing-picture dialog.
     */
    int crcSum = 0;
    int fileLength = 0;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    BatteryHandler mBatterHandler;
    /**
     * Marks a custom-image save in progress, from the battery read until the transfer ends or
     * fails; it blocks a second save and gates the battery and reconnect broadcasts.
     */
    boolean isStartCheckBattery = false;
    boolean isImageError = false;
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    /**
     * CRC of the last file rename, so a repeated checksum report for the same transfer does not
     * rename the cached file a second time.
     */
    int lastBackCrc = 0;
    Uri mCropUri;
    /**
     * Screen model and flip flag handed both to PngToBmpUtil when computing the CRC and to startUI
     * when streaming, so the checksum is taken over the same conversion the device receives.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_167_240_QFN;
    boolean isNeedFlip = true;
    private String mCropUriFilePath;

    @Override
    public View initVew() {
        // rootView is kept because both popups are anchored to it with showAtLocation.
        rootView=LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_167_240, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears any stale global transfer flag left from an earlier session before this screen
        // starts.
        HBandApplication.isUpdatingUI = false;
        try {

            mBatterHandler = new BatteryHandler(mContext);
            initHeadView(mStrHeadTitle);
            baseImgRight.setVisibility(View.GONE);
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(mStrSave);
            // Built before the wheel data and before updateAppui, because getTimeUpDownData and
            // getStrType both read mStrStyle1 and mStrStyle2; e.g. a style label "Style" gives
            // "Style1" and "Style2".
            this.mStrStyle1 = mStrStyle + 1;
            this.mStrStyle2 = mStrStyle + 2;
            FileUtilQ fileUtilQ = new FileUtilQ(mContext);
            mFilePath = fileUtilQ.get_pack_files_hbands();
            // Must be set before getDefalut, because getFileUri lists this directory to find the
            // picture matching the stored CRC.
            mFilePathUiSelect = fileUtilQ.get_pack_files_hband_ui_select();
            registerBroadcaseter();
            // The dialog must exist before setDefault, since updateWatchType may show it.
            initUnfindCrcImg();
            mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
            mBigDataHandler = new BigDataHandler(mContext);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The base info saved under ui_coustom_baseinfo is parsed into UIDataCustom and
            // translated into gravity, slot types, colour and picture uri; any exception in these
            // setup steps is caught and printed, and the remaining steps are skipped.
            String defaltconfig = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
            Gson gson = new Gson();
            UIDataCustom uiDataCustom = gson.fromJson(defaltconfig, UIDataCustom.class);
            getDefalut(uiDataCustom);
            initLooperTimePosition();
            initLooperTimeUp();
            initLooperTimeDown();
            setDefault();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * Draws the restored state in order: picture first, then labels and colour grid, then the time
     * layout tinted with the restored colour.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * Translates the device's numeric config into the screen's fields and returns the stored CRC;
     * e.g. timePosition 3 gives CENTER_BOTTOM, upTimeType 5 gives HEART, and a stored crc of 4660
     * makes getFileUri look for a cached file whose second underscore part is "4660.png".
     */
    private int getDefalut(UIDataCustom uiDataCustom) {
        int crc = 0;
        int uiType = uiDataCustom.getUiType();
        int customType = uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int topType = uiDataCustom.getUpTimeType();
        int downType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        crc = uiDataCustom.getCrc();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        crcSum = crc;
        isDefaultUI = (uiType == 1);
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(topType);
        mTypeDownTime = getTypeFormDevice(downType);
        mUiColor = getColorFormDevice(color888);
        mUritempFile = getFileUri(crc);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crc;
    }

    /**
     * Labels are derived from the restored enums so the text rows match the preview before any
     * wheel is opened.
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
     * Resets the preview to the built-in background and forgets the custom CRC even when offline;
     * the default config is only sent when the stored connection flag is true. The CRC-mismatch
     * branch of the receiver also lands here.
     */
    @OnClick(R.id.img_defalt)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial167_edit_bg_default1);
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }


    @OnClick(R.id.save_watchui)
    public void saveWatchImgAndPosition() {
        // A battery read or transfer is still running, so a second save is ignored.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        // Set in setImageToHeadView when the cropped bitmap is missing or not exactly 167×240;
        // saving stays blocked until a valid picture is chosen.
        if (isImageError) {
            Toast.makeText(this, mStrReSelect, Toast.LENGTH_SHORT).show();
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
        // Default background or unchanged picture: only the layout and colour are sent, with no
        // battery check and no image transfer.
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
        // The battery read answers asynchronously; the flow continues in the receiver's
        // battery_update_level branch, which calls intoSendUi when the stored low-battery flag is
        // false.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * Converts the current picture to the watch's byte format, computes its CRC16 and length, and
     * sends the base info that asks the device to enter upload mode; the device's reply arrives as
     * battery_big_data_tarn with value[1] equal to 1.
     */
    private void intoSendUi() {
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);

        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        byte[] sendByte = null;
        try {
            sendByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // The CRC is taken over exactly the bytes that will be streamed; the same value is
            // later sent with huiTopSettingCheckSum and compared with the checksum the device
            // reports.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);
            // Strict comparison: with a limit of 80000 bytes, an 80000-byte image is sent and an
            // 80001-byte image is refused, and every flag set for this attempt is cleared again.
            if (fileLength > this.dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                HBandApplication.isUpdatingUI = false;
                isStartCheckBattery = false;
                mUiProgressPopupWindow.dismiss();
                return;
            }
            uiDataCustom.setFileLength(fileLength);
            Logger.t(TAG).e("开始升级自定义表盘= >" + uiDataCustom.toString());
            mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            HBandApplication.isUpdatingUI = false;
            isStartCheckBattery = false;
            mUiProgressPopupWindow.dismiss();
        }
    }

    private boolean isConnected() {
        // Reads a stored flag rather than querying the Bluetooth link, so it reflects whatever the
        // connection code last wrote.
        boolean ble_is_connect_device_success = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return ble_is_connect_device_success;
    }

    private boolean isLowBattery() {
        // Also a stored flag; it is consulted right after a battery_update_level broadcast.
        boolean isLow = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLow;
    }

    /**
     * Loads the restored picture into the preview; if none decodes and crc is non-zero the user is
     * asked to fall back to the default, while crc 0 leaves the layout's default image in place.
     */
    private void updateWatchType(long crc) {
        Bitmap bitmap = null;
        if (mUritempFile != null) {
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            mImgSelectRect.setImageBitmap(bitmap);
        } else {
            if (crc != 0) {
                UnfindCrcImgDialog.show();
            }
        }
    }

    private void initUnfindCrcImg() {
        // Not cancelable, so the user must choose: Cancel only shows the default background
        // locally, while OK clears crcSum and sends the default config to the watch.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                mImgSelectRect.setImageResource(R.drawable.dial167_edit_bg_default1);
                            }
                        }).setPositiveButton(mStrOk,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                crcSum = 0;
                                setWatchConfigDefault();
                            }
                        }).create();
    }

    /**
     * Maps an app palette colour to its paired watch colour by exact int match; returns -1 when
     * the colour is not in the list.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        int watchcolor = -1;
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                watchcolor = appWatchColor.getWatchColor();
                break;
            }
        }
        return watchcolor;
    }

    /**
     * Matches on red, green and blue only, dropping alpha, because the device colour is compared
     * as three bytes; e.g. 0x0000FF00 and 0xFF00FF00 both give R 0x00, G 0xFF, B 0x00. With no
     * match the first palette entry is used.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        byte watchColor_R = (byte) ((byte) (watchColor >> 16) & 0xFF);
        byte watchColor_G = (byte) ((byte) (watchColor >> 8) & 0xFF);
        byte watchColor_B = (byte) (watchColor & 0xFF);
        byte[] temp = {
                watchColor_R,
                watchColor_G,
                watchColor_B};
        int appColor = -1;
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(temp));
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            int watchcolor_list = appWatchColor.getWatchColor();
            byte watchColor_list_R = (byte) ((byte) (watchcolor_list >> 16) & 0xFF);
            byte watchColor_list_G = (byte) ((byte) (watchcolor_list >> 8) & 0xFF);
            byte watchColor_list_B = (byte) (watchcolor_list & 0xFF);
            byte[] temp_list = {
                    watchColor_list_R,
                    watchColor_list_G,
                    watchColor_list_B};
            if (watchColor_list_R == watchColor_R && watchColor_list_G == watchColor_G && watchColor_list_B == watchColor_B) {
                appColor = appWatchColor.getAppColor();
                Logger.t(TAG).i("watchColor_list:" + watchcolor_list + ",watchColor_list_R:"
                        + ConvertHelper.byte2HexForShow(temp_list));
                return appColor;
            }
        }
        return watchListList.get(0).getAppColor();
    }

    public List<AppWatchColor> getWatchListList() {
        return getRoundColorList();
    }

    /**
     * Pairs entry i of the app colour array with entry i of the watch colour array, stopping at
     * the shorter one; e.g. 10 app colours and 9 watch colours give 9 pairs. Both TypedArrays are
     * recycled after reading.
     */
    private List<AppWatchColor> getRoundColorList() {
        List<AppWatchColor> list = new ArrayList<>();
        TypedArray app_colore = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray watch_color = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int min = app_colore.length();
        if (watch_color.length() < min) {
            min = watch_color.length();
        }
        for (int i = 0; i < min; i++) {
            int colorApp = app_colore.getColor(i, 0);
            int colorWatch = watch_color.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(colorApp, colorWatch, false);
            list.add(appWatchColor);
        }
        app_colore.recycle();
        watch_color.recycle();
        return list;
    }


    private void initGridView() {
        List<AppWatchColor> watchListList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + watchListList.size());
        for (int i = 0; i < watchListList.size(); i++) {
            mAppWatchColorList.add(watchListList.get(i));
        }
        int selectPosition_temp = 0;
        // Marks the entry whose app colour equals mUiColor as selected; if several match, the last
        // index wins for selectPosition.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            int appColor = appWatchColor.getAppColor();
            if (appColor == mUiColor) {
                appWatchColor.setSelect(true);
                selectPosition_temp = i;
            }
        }
        final int selectPosition = selectPosition_temp;

        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid is sized to one row of fixed 64 dp cells so the HorizontalScrollView can scroll
        // it; e.g. density 3 and 9 colours give 192 px cells and a 1728 px wide grid.
        int itemWidth = (int) (64 * density * 1);
        int allWidth = (int) (64 * density * size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置GridView的宽度
        mGridView.setLayoutParams(params);
        // 设置Item的宽度
        mGridView.setColumnWidth(itemWidth);
        // 设置GridView的伸缩模式为不伸缩
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // 列数等于颜色数
        mGridView.setNumColumns(size);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();

        int move = 0;
        int x = 0;
        if (selectPosition > 6) {
            move = selectPosition - 6;
            x = move * itemWidth;
        }

        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);

    }


    @OnClick(R.id.select_relative)
    public void select_relative() {
        // A new popup is created on each tap, and its buttons report back to onClick through this
        // activity.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Keeps exactly one colour selected, the tapped one, then redraws the preview tinted with
        // it.
        for (int j = 0; j < mAppWatchColorList.size(); j++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(j);
            if (i == j) {
                appWatchColor.setSelect(true);
            } else {
                appWatchColor.setSelect(false);
            }
        }
        mUiColor = mAppWatchColorList.get(i).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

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
            // Sent by the progress popup when the user closes it after a transfer; the progress is
            // reset so the next upload starts from 0.
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }


    private void requestPermissionCamera() {
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        // Camera access; once granted, the app-wide isUseThirdPictureCrop flag chooses between the
        // picture library flow and the system camera with a later crop step.
        requestUtil.requestSinglePermission(this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr,
                mKnowStr,
                true, RC_CAMERA, new OnAllPermissionsGranted() {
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
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        // Storage access differs by platform level: below API 33 the write-external-storage
        // permission is requested, from API 33 on the read-media-images permission.
        requestUtil.requestSinglePermission(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage,
                mStrPermissionStorage,
                mStrPermissionContentStorage,
                mRecommandStr,
                mKnowStr,
                true, RC_STROAGE, new OnAllPermissionsGranted() {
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


    private void takePhoto() {
        // Library flow: capture and crop happen inside PictureSelectorManager with the WF_166_240
        // config, and the callback supplies both the cropped bitmap for the preview and the uri
        // later converted and streamed.
        PictureSelectorManager.getInstance().photograph(this,
                PictureSelectorManager.WatchFaceConfig.WF_166_240,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia media, String path, String uril, Bitmap cropBitmap, Uri uriFile) {
                        // Marks a new custom picture so that saving goes through the battery check
                        // and image transfer.
                        isDefaultUI = false;
                        isChangeHead = true;
                        mSystemTimeSimple = path;
                        mImgSelectRect.setImageBitmap(cropBitmap);
                        mUritempFile = uriFile;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onCropFail() {

                    }
                });
    }


    private void selectAndCropPicture() {
        // Same as takePhoto but starts from the gallery; the success callback sets the same state.
        PictureSelectorManager.getInstance().openPicture(this,
                PictureSelectorManager.WatchFaceConfig.WF_166_240,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia media, String path, String uril, Bitmap cropBitmap, Uri uriFile) {
                        isDefaultUI = false;
                        isChangeHead = true;
                        mSystemTimeSimple = path;
                        mImgSelectRect.setImageBitmap(cropBitmap);
                        mUritempFile = uriFile;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onCropFail() {

                    }
                });
    }

    private void selectPicture() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");


                // Only the first grant result is checked, because each request asks for a single
                // permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            }
            case RC_STROAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 选择图片文件
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                break;
            }

        }
    }

    private void startCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 30 the shot goes to a fixed DCIM file via a file uri; from API 30 a new
        // MediaStore entry is created instead and its content uri is used.
        File outImage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File outputImage = new File(outImage, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(outputImage);
        }

        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentCamera, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {
        ContentValues values = new ContentValues();
        // Creates a MediaStore image row named after the current time in milliseconds and returns
        // its uri, which the camera then writes into.
        String displayName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + displayName);
        values.put(MediaStore.Files.FileColumns.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The gallery result goes straight to CropPhotoUtils with a 167×240 target, written to
            // the path initFileUrl just generated.
            case REQUESTCODE_PICK:// 直接从相册获取
                if (data != null) {
                    try {
                        Uri data_0 = data.getData();
                        initFileUrl();
                        mCropUri = CropPhotoUtils.startPhotoZoom(this, data_0, 167, 240, mCropUriFilePath);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                break;

            case REQUESTCODE_TAKE:// 调用相机拍照
                // A cancelled camera shot returns without cropping and without calling super.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 167, 240, mCropUriFilePath);
                break;

            // The crop step's result is validated and written into the cache in
            // setImageToHeadView.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void initFileUrl() {
        // Prepares a fresh cache path for the crop output; e.g. a time stem T gives
        // mSystemTimeSimple "T.png" and file "<dir>T.png". After a CRC of 4660 is confirmed,
        // changeFileName renames it "T.png_4660.png", which getFileUri later matches on
        // "4660.png".
        mFilePathUiSelect = mFilePathUiSelect == null ? new FileUtilQ(mContext).get_pack_files_hband_ui_select() : mFilePathUiSelect;
        File file_temp = new File(mFilePathUiSelect);
        if (!file_temp.exists()) {
            file_temp.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * 将缩放以后的图形写入到本地的文件中
     *
     * @param picdata
     */
    private void setImageToHeadView(Intent picdata) {
        if (picdata != null) {
            try {
                isDefaultUI = false;
                isChangeHead = true;
                Bitmap bitmap = null;
                // Below API 30 the crop result is read back from mUritempFile; from API 30 it is
                // read from the file behind mCropUri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }

                } else {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext,mCropUri).getAbsolutePath());
                }
                if (bitmap == null) {
                    isImageError = true;
                    Toast.makeText(this, mStrImageError, Toast.LENGTH_SHORT).show();
                    return;
                }

                Logger.t(TAG).e("setImageToHeadView>>>>>>>>>> width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());

                // Only an exact 167 pixels wide by 240 high bitmap is accepted; e.g. 168×240 sets
                // isImageError, shows the error and is not written to the cache.
                isImageError = (bitmap.getHeight() == 240) && (bitmap.getWidth() == 167) ? false : true;
                mImgSelectRect.setImageBitmap(bitmap);
                if (!isImageError) {
                    try {
                        // The valid bitmap is rewritten as PNG over the cache path, so the file
                        // later converted and renamed is the one checked here.
                        writeImgToUri(mUritempFile, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, mStrImageError, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * 将图片写入到对应的uri
     *
     * @param uri
     * @param bitmap
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        // Expects a file scheme uri, since uri.getPath is used as a file system path; PNG is
        // lossless, so the quality 90 has no effect.
        File file = new File(uri.getPath());
        OutputStream os = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    public void startPhotoZoomXiaoMI(Uri uri) {
        // System crop with a 167:240 aspect and 167×240 output, written as PNG into a new
        // time-named file in the cache directory.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            String path = PickPhotoUtil.getPath(mContext, uri);
            path = Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
// crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
// aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 167);
        intent.putExtra("aspectY", 240);
// outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 167);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-DATA", false);
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        // From API 30 the output target is replaced by a MediaStore uri, which setImageToHeadView
        // reads through CropPhotoUtils.getCropFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        ContentValues values = new ContentValues();
        // Same as getUritakephoto but for a PNG crop result, named "crop_" plus the current time
        // in milliseconds.
        String displayName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + displayName);
        values.put(MediaStore.Files.FileColumns.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @OnClick(R.id.lay_looperview_timeposition)
    public void timePosition() {
        // Toggles the position wheel; on opening, the wheel is moved to the current gravity's
        // label first so it shows the live value rather than its initial selection.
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

    private void initLooperTimePosition() {
        // The wheel starts on "up" and does not wrap; each selection updates the label, the
        // gravity and the preview at once.
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDownData = getTimePosition();
        mLooperviewTimePosition.setData(timeUpDownData);
        String selected = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(selected);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String strSelect) {
                mUiTimePositionStr = strSelect;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(strSelect);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The order of these three labels is the order shown in the wheel.
     */
    private List<String> getTimePosition() {
        List<String> data = new ArrayList<>();
        data.add(mStrUp);
        data.add(mStrCenter);
        data.add(mStrDown);
        return data;
    }

    /**
     * Reverse of getStrType(UIGravity); any unrecognised label falls back to the centre position.
     */
    private UIGravity getUIGravity(String strPosition) {
        if (strPosition.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        } else if (strPosition.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        } else if (strPosition.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;
    }

    @OnClick(R.id.lay_looperview_timeup)
    public void timeUp() {
        // Same open and close toggle as timePosition, resyncing the wheel to mTypeUpTime when it
        // opens.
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

    private void initLooperTimeUp() {
        // Wheel for the slot above the time; it starts on the Bluetooth battery label, and timeUp
        // moves it to the real value when opened.
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDownData);
        String selected = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selected);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String strSelect) {
                mUiUpStr = strSelect;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(strSelect);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @OnClick(R.id.lay_looperview_timedown)
    public void timeDown() {
        // Same toggle for the slot below the time, resyncing to mTypeDownTime on open.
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


    private void initLooperTimeDown() {
        // Wheel for the slot below the time, built from the same nine labels as the upper wheel.
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDownData);
        String selected = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selected);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String strSelect) {
                mUiDownStr = strSelect;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(strSelect);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    /**
     * Labels double as keys for getTypeFromStr, so each must be unique; if two resource strings
     * were equal, the first matching check there would decide the type.
     */
    private List<String> getTimeUpDownData() {
        List<String> data = new ArrayList<>();
        data.add(mStrClose);
        data.add(mStrStyle1);
        data.add(mStrStyle2);
        data.add(mStrStep);
        data.add(mStrSleep);
        data.add(mStrHeart);
        data.add(mStrKcal);
        data.add(mStrDistance);
        data.add(mStrBleBattery);
        return data;
    }


    /**
     * Shows only the block for the chosen position and draws into that block's three image views:
     * upper slot, time, lower slot.
     */
    private void updateWatchUiView(UIGravity position, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (position) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView mTop1, ImageView mTop2, ImageView mTop3) {
        // Images are set before tinting, because setColor tints whatever drawable each view
        // currently holds.
        setTypeView(mTop1, mTop2, mTop3, uiTypeUp, uiTypeDown);
        setColor(mTop1, mTop2, mTop3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(mTop1, mTop2, mTop3, uiTypeUp, uiTypeDown);
            setColor(mTop1, mTop2, mTop3, color);
        }
    }


    private void setColor(ImageView mTop1, ImageView mTop2, ImageView mTop3, int color) {
        setColor(mTop1, color);
        setColor(mTop2, color);
        setColor(mTop3, color);
    }

    private void setColor(ImageView mTop, int color) {
        // The tint goes onto the view's current drawable, so the colour applies to the image last
        // set by setTypeView.
        DrawableCompat.setTint(DrawableCompat.wrap(mTop.getDrawable()), color);
    }

    private void setTypeView(ImageView mTop1, ImageView mTop2, ImageView mTop3, UIType uiTypeUp, UIType uiTypeDown) {
        // A NONE slot becomes INVISIBLE rather than GONE, so the time image keeps its place in the
        // row; the middle view always shows the time image.
        mTop1.setVisibility(getVisable(uiTypeUp));
        mTop2.setVisibility(View.VISIBLE);
        mTop3.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            mTop1.setImageResource(getImg(uiTypeUp));
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + getImg(uiTypeUp));
        }
        mTop2.setImageResource(R.drawable.dial147_edit_function_time);
        if (uiTypeDown != UIType.NONE) {
            mTop3.setImageResource(getImg(uiTypeDown));
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + getImg(uiTypeDown));
        }
    }

    private int getImg(UIType uiType) {
        // Every position shares the same image set; NONE and any type without a case yield 0.
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial147_edit_function_bt_ba;
                    case DATE_STYLE_1:
                        return R.drawable.dial147_edit_function_date_week;
                    case DATE_STYLE_2:
                        return R.drawable.dial147_edit_function_week_date;
                    case STEP:
                        return R.drawable.dial147_edit_function_step;
                    case SLEEP:
                        return R.drawable.dial147_edit_function_sleep;
                    case KCAL:
                        return R.drawable.dial147_edit_function_calorie;
                    case HEART:
                        return R.drawable.dial147_edit_function_hr;
                    case DISTANCE:
                        return R.drawable.dial147_edit_function_distance;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return 0;
    }

    private int getVisable(UIType uiTypeUp) {
        if (uiTypeUp == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Label for a position; an unexpected value gives an empty string.
     */
    private String getStrType(UIGravity positionUp) {
        switch (positionUp) {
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
     * Label for a slot type; NONE and any unlisted type show the "close" label.
     */
    private String getStrType(UIType uiTypeUp) {
        if (uiTypeUp == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        }
        if (uiTypeUp == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        }
        if (uiTypeUp == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        }
        if (uiTypeUp == UIType.STEP) {
            return mStrStep;
        }
        if (uiTypeUp == UIType.SLEEP) {
            return mStrSleep;
        }
        if (uiTypeUp == UIType.KCAL) {
            return mStrKcal;
        }
        if (uiTypeUp == UIType.HEART) {
            return mStrHeart;
        }
        if (uiTypeUp == UIType.DISTANCE) {
            return mStrDistance;
        }

        if (uiTypeUp == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * Reverse of getStrType(UIType); an unknown label maps to NONE, the same as the "close" label.
     */
    private UIType getTypeFromStr(String uiType) {
        if (uiType.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        }
        if (uiType.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        }
        if (uiType.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        }
        if (uiType.equals(mStrStep)) {
            return UIType.STEP;
        }
        if (uiType.equals(mStrSleep)) {
            return UIType.SLEEP;
        }
        if (uiType.equals(mStrKcal)) {
            return UIType.KCAL;
        }
        if (uiType.equals(mStrHeart)) {
            return UIType.HEART;
        }
        if (uiType.equals(mStrDistance)) {
            return UIType.DISTANCE;
        }
        if (uiType.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    private int getColorFormDevice(int color) {
        // Device colours are translated into the app palette through getAppColor's RGB match.
        return getAppColor(color);
    }

    private UIGravity getTimePositionFromDevice(int timePosition) {
        // Device codes 1, 2 and 3 select top, centre and bottom; any other code yields centre.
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

            default:
                break;
        }
        return uiGravity;
    }

    private UIType getTypeFormDevice(int typeInt) {
        // Device type codes: 0 NONE, 1 and 2 the two date styles, 3 STEP, 4 SLEEP, 5 HEART, 6
        // KCAL, 7 DISTANCE, 8 BLUETOOTH_BATTERY; anything else is NONE.
        switch (typeInt) {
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
                break;
        }
        return UIType.NONE;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only if still showing, so a window attached to this activity does
        // not outlive it.
        if (mUiProgressPopupWindow != null) {
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        }
        // Pairs with registerBroadcaseter in initData, so no callbacks reach this activity after
        // it is destroyed.
        unregisterBroadcaseter();
    }


    /***********************************************
     * 广播处理
     */
    private void registerBroadcaseter() {
        // Registered on the local broadcast manager, so only broadcasts sent inside this app reach
        // the receiver.
        LocalBroadcastManager mbroadcastManager = LocalBroadcastManager.getInstance(this);
        mbroadcastManager.registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter();
        // One action per step of the upload protocol plus battery, progress and connection events;
        // a new step needs both an action here and a branch in onReceive.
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

    public void unregisterBroadcaseter() {
        LocalBroadcastManager mbroadcastManager = LocalBroadcastManager.getInstance(this);
        mbroadcastManager.unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Advances the upload as each device response arrives, by action name; every branch only
     * reacts, and the next command is sent from here as the matching callback comes in.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                byte[] value = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(value));
                // value[1] selects the response kind: 1 answers the request to enter upload mode,
                // 3 reports the device-side checksum.
                switch (value[1]) {
                    case 1:
                        mBigDataHandler.handleBigTranBaseInfo(value);
                        if (mBigDataHandler.isEnterUiModle()) {
                            Logger.t(TAG).i("进入UI升级状态成功");
                            HBandApplication.isUpdatingUI = true;
                            // Upload mode accepted: the picture at mUritempFile is converted with
                            // the same model and flip settings used for the CRC and streamed.
                            mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                        } else {
                            Logger.t(TAG).i("进入UI升级状态失败");
                            HBandApplication.isUpdatingUI = false;
                            isStartCheckBattery = false;
                            // value[3] gives the refusal reason: 3 shows the low-battery message
                            // and closes the progress popup, 4 is a device-reported error, and any
                            // other value is a generic failure.
                            if (value[3] == 3) {
                                String error = isLowBattery1 + "," + isLowBattery2;
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                                if (mUiProgressPopupWindow.isShowing()) {
                                    mUiProgressPopupWindow.dismiss();
                                    mUiProgressPopupWindow.updateProgress(0);
                                }
                            } else if (value[3] == 4) {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                                mUiProgressPopupWindow.updateSendBlock();
                            } else {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                mUiProgressPopupWindow.updateSendBlock();
                            }
                        }
                        break;

                    case 3:
                        mBigDataHandler.handleBigTranBaseInfo(value);
                        // Little-endian 16-bit checksum from bytes 17 and 18; the masks undo sign
                        // extension, e.g. value[17] 0x34 and value[18] 0x92 give 0x9234, which is
                        // 37428.
                        int receiveCheckSum = (value[17] & 0xff) | (value[18] << 8 & 0xff00);
                        Logger.t(TAG).i("backCrc:" + receiveCheckSum + ",crcSum=" + crcSum+",isChangeHead="+isChangeHead);
                        HBandApplication.isUpdatingUI = false;
                        if (receiveCheckSum != crcSum) {
                            Logger.t(TAG).i("CRC校验失败");
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            // A mismatch discards the custom picture and sends the default face
                            // instead.
                            setDefaultImg();
                        } else {
                            if (isChangeHead) {
                                isChangeHead = false;
                                // A match tags the cached file with the CRC so the next launch can
                                // find it from the stored config.
                                if (lastBackCrc != receiveCheckSum){
                                    changeFileName(receiveCheckSum);
                                    lastBackCrc = receiveCheckSum;
                                }
                            }

                        }
                        break;
                }

            } else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");

                // The device asked for its target area to be cleared; address and length are those
                // of the image being sent.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {
                Logger.t(TAG).i("内容传送结束-发送02");

                // All blocks are out, so the end-of-data command follows.
                mBigDataHandler.huiTopSettingEndData();
            } else if (action.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("update_ui_callback_02")) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);

                // Sends the CRC computed in intoSendUi so the device can verify the received
                // image.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");

                isStartCheckBattery = false;
                // After verification the layout, position and colour are sent as well, and the
                // save is no longer in progress.
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Battery updates arriving outside a save attempt are ignored.
                if (!isStartCheckBattery) {
                    return;
                }
                /**
                 * 获取电量
                 */

                if (isLowBattery()) {
                    isStartCheckBattery = false;
                    String error = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                } else {
                    intoSendUi();
                }

            } else if (action.equals("bbc_connecting_device_success")) {
                // A reconnect during a save closes the progress popup and ends the attempt's
                // global transfer flag.
                if (!isStartCheckBattery) {
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();

            } else if (action.equals("bbc_disconnected_device_success")) {
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                // A disconnect ends the screen, since no further transfer step can arrive.
                finish();

            } else if (action.equals("big_data_content_progress")) {
                int current_block = intent.getIntExtra("current_block", 0);
                int all_block = intent.getIntExtra("all_block", 0);
                // Integer percentage; e.g. block 37 of 120 gives 3700 / 120 = 30. The global
                // transfer flag stays on until exactly 100.
                int progress = (current_block * 100) / all_block;
                String msg = "进度:" + current_block + "/" + all_block + "," + progress + "%";
                mUiProgressPopupWindow.updateProgress(progress);
                HBandApplication.isUpdatingUI = progress == 100 ? false : true;
                Logger.t(TAG).i(msg);
                if (current_block == all_block) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }
        }

    };

    private void setWatchConfigDefault() {
        // Forces the default flag on before sending, so setConfig reports the built-in background.
        isDefaultUI = true;
        setWatchConfig();

    }

    private void setWatchConfig() {
        // The only place the app colour is turned into the watch colour before leaving the app.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File file_temp = new File(mFilePathUiSelect);
        if (file_temp.exists()) {
            //得到该文件夹下的所有文件和文件夹
            File[] children = file_temp.listFiles();
            // Renames the first cached file whose name contains the current stem, appending "_"
            // and the absolute CRC; e.g. stem "T.png" and CRC 4660 give "T.png_4660.png".
            for (int i = 0; i < children.length; i++) {
                String name = children[i].getName();
                Logger.t(TAG).i("getName:" + name);
                Logger.t(TAG).i("getAbsolutePath:" + children[i].getParent());
                if (name.contains(mSystemTimeSimple)) {
                    String newName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                    Logger.t(TAG).i("rename:" + newName);
                    String newAbsolutePath = children[i].getAbsolutePath().replace(children[i].getName(), "") + newName;
                    children[i].renameTo(new File(newAbsolutePath));
                    break;
                }
            }

        }
    }

    private Uri getFileUri(long crcSum) {
        Uri uri = null;
        File file_temp = new File(mFilePathUiSelect);
        if (file_temp.exists()) {
            //得到该文件夹下的所有文件和文件夹
            File[] children = file_temp.listFiles();
            File file_check = null;
            // Takes the part after the first underscore and compares it with the absolute CRC plus
            // ".png", e.g. "T.png_4660.png" matches 4660; files without an underscore have not
            // been tagged and are deleted while scanning.
            for (int i = 0; i < children.length; i++) {
                String name = children[i].getName();
                Logger.t(TAG).i("getName:" + name);
                String[] split = name.split("_");
                String name_check = Math.abs(crcSum) + ".png";
                if (split.length >= 2) {
                    if (split[1].equals(name_check)) {
                        file_check = children[i];
                        break;
                    }
                } else {
                    //删除多余的
                    Logger.t(TAG).i("delete getName:" + name);
                    children[i].delete();
                }

            }
            if (file_check != null) {
                uri = Uri.fromFile(file_check);
            }

        }
        return uri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the progress popup is up the back key is consumed and only a message is shown,
            // so the screen cannot be left mid-transfer by pressing back.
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
}

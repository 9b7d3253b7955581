/*
 * Lets the user build a custom face for a round 466-pixel watch: a background picture from the
 * camera or gallery, the time position, what shows above and below the time, and a tint, all
 * previewed on screen. initData restores the last settings from stored JSON and looks up the saved
 * picture whose file name carries the stored checksum. Saving sends only the layout settings when
 * the background is default or unchanged. Otherwise a battery read, picture conversion, CRC16 and
 * size check start a transfer through BigDataHandler, and the local broadcast receiver sends each
 * later step in answer to the previous reply.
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 适配466圆屏
 */
public class EditWatchUiZK_466RoundActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUiZK_466RoundActivity.class.getSimpleName();
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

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

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    /**
     * Three preview rows, one per time position, each made of the same three images: slot 1 shows
     * the item above the time, slot 2 the time itself and slot 3 the item below it, as setTypeView
     * assigns them.
     */
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.position_top_1)
    ImageView mImgTop1;
    @BindView(R.id.position_top_2)
    ImageView mImgTop2;
    @BindView(R.id.position_top_3)
    ImageView mImgTop3;

    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.position_center_1)
    ImageView mImgCenter1;
    @BindView(R.id.position_center_2)
    ImageView mImgCenter2;
    @BindView(R.id.position_center_3)
    ImageView mImgCenter3;

    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;
    @BindView(R.id.position_buttom_1)
    ImageView mImgButtom1;
    @BindView(R.id.position_buttom_2)
    ImageView mImgButtom2;
    @BindView(R.id.position_buttom_3)
    ImageView mImgButtom3;

    /**
     * True while the device is meant to use its built-in background. getDefalut sets it from
     * uiType 1, setConfig receives it, and while it is true saving skips the picture upload. It is
     * cleared when a new crop arrives or when the transfer reaches its last block.
     */
    boolean isDefaultUI = false;
    /**
     * These defaults only hold until getDefalut overwrites them from the stored face info during
     * initData.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * The three label strings mirror what the pickers show. Only the enum fields are sent to the
     * device; the labels are shown and logged.
     */
    String mUiTimePositionStr = "";

    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side color from list_color_round_app. getWathcColor turns it into the watch-side value
     * only when a config is sent.
     */
    int mUiColor = 0;

    /**
     * Name fragment that changeFileName searches for when it renames the uploaded picture; each
     * crop path sets it.
     */
    String mSystemTimeSimple;

    /**
     * mCropUri is the crop output returned by CropPhotoUtils.startPhotoZoom or getUriCrop, and
     * setImageToHeadView reads it on Android 11 and later. mTakePhotoUri is the camera output.
     * mUritempFile is the picture that is previewed, converted and uploaded.
     */
    Uri mCropUri;
    Uri mTakePhotoUri;
    Uri mUritempFile;

    String mFilePath = "";
    /**
     * Folder for chosen pictures. initFileUrl, getFileUri and startPhotoZoomXiaoMI append file
     * names to this path directly, without adding a separator.
     */
    String mFilePathUiSelect;
    /**
     * Backing list of the color grid. UiColorAdapter draws from it, and onItemClick keeps exactly
     * one entry flagged as selected.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<AppWatchColor>();

    UiColorAdapter uiColorAdapter;

    /**
     * Both values come from the stored face info. dataCanSendLength is the largest byte count
     * intoSendUi lets through. dataReceiveAddress goes out with the file info and again in the
     * clear step after callback 05.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    BatteryHandler mBatterHandler;

    /**
     * Set once a new picture has been cropped. Only then does saving upload the picture, and only
     * then does a matching CRC reply rename the saved file.
     */
    boolean isChangeHead = false;

    EWatchUIType mWathchui = EWatchUIType.ZK_ROUND_466;
    BigDataHandler mBigDataHandler;

    SelectPicPopupWindow menuWindow;
    private Context mContext = this;

    /**
     * Passed unchanged to BigDataHandler.startUI.
     */
    boolean isNeedFlip = true;
    UiProgressPopupWindow mUiProgressPopupWindow;

    View rootView;

    /**
     * crcSum starts as the stored checksum, where 0 stands for the default background, and is
     * replaced by the CRC16 of each converted picture. It is compared with the CRC in the device's
     * type-3 reply and sent in the checksum step. fileLength is that picture's byte count and is
     * sent in the clear step.
     */
    int crcSum = 0;
    int fileLength = 0;
    /**
     * Set while a battery read for an upload is pending. It blocks a second save and makes the
     * battery and reconnect broadcasts act only for this request. Each success, failure and
     * disconnect path in the receiver clears it again.
     */
    boolean isStartCheckBattery = false;
    /**
     * Open or closed state of each wheel picker; every tap on its row flips it.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Built once by initUnfindCrcImg, which initData runs before setDefault, because
     * updateWatchType may show this dialog.
     */
    AlertDialog UnfindCrcImgDialog;
    //与上次回调的值比较，如果相同，不处理，不相同，命名
    int lastBackCrc = 0;

    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private String mCropUriFilePath;
    private static final int REQUESTCODE_TAKE = 1;// 定义 拍照的请求标志
    private static final int REQUESTCODE_PICK = 0;// 定义选图的请求标志
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;

    @Override
    public View initVew() {
        // The root view is kept so that the picture menu and the progress pop-up can be anchored
        // to it.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_466, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Shows the default background until updateWatchType finds a saved picture.
        mImgSelectRound.setImageResource(R.drawable.kdialround_edit_bg_default480_apple);

        // Clears the app-wide upload flag on entry; intoSendUi and the battery_big_data_tarn case
        // set it again.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // Both style labels must be built before updateAppui and getTimeUpDownData, which use them
        // as picker entries and match keys. For example, a base label "Style" gives "Style1" and
        // "Style2".
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";

        // mFilePathUiSelect has to be set before getDefalut, because getFileUri lists that folder.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // Registered here and unregistered in onDestroy. Every transfer step after the first
        // arrives through this receiver.
        registerBroadcaseter();
        // The dialog must exist before setDefault, whose updateWatchType may show it.
        initUnfindCrcImg();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, EditWatchUiZK_466RoundActivity.this);

        mBigDataHandler = new BigDataHandler(mContext);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The stored JSON carries the face info read back from the device: type, time position,
        // slot codes, color, checksum, capacity and receive address.
        String jsonString = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        Gson gson = new Gson();
        final UIDataCustom uiDataCustom = gson.fromJson(jsonString, UIDataCustom.class);

        //原始设置
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);
        // The wheel pickers get their data before setDefault fills the labels and draws the
        // preview.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
        //圆形表盘不需要字体颜色设置
        tvTextColor.setVisibility(View.GONE);
        vTextColor.setVisibility(View.GONE);
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }


    public void setDefault() {
        // Runs the steps in order: load the picture for the checksum, fill the labels and color
        // grid, then draw the preview rows from the restored fields.
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    private int getDefalut(UIDataCustom uiDataCustom) {
        // A uiType of 1 marks the built-in background.
        int uiType = uiDataCustom.getUiType();//未UI更新时候，默认类型
        uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTime = uiDataCustom.getUpTimeType();
        int downTime = uiDataCustom.getDownTimeType();
        // The device's 24-bit RGB color is turned into the matching app color by getAppColor.
        int color = uiDataCustom.getColor888();

        int chekSum = uiDataCustom.getCrc();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        // Keeping the stored checksum in crcSum lets updateWatchType decide whether a missing
        // picture is worth reporting.
        crcSum = chekSum;
        isDefaultUI = (uiType == 1);
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTime);
        mTypeDownTime = getTypeFormDevice(downTime);
        mUiColor = getColorFormDevice(color);

        // Looks up the saved picture by checksum. For example, a checksum of 4660 picks a file
        // named "P_4660.png".
        mUritempFile = getFileUri(chekSum);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);

        return chekSum;
    }

    private void updateAppui() {
        // The labels come from the restored enum values, so the texts match what the preview
        // shows.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        // initGridView appends to mAppWatchColorList without clearing it, so this method is meant
        // to run once, from setDefault.
        initGridView();
    }

    @OnClick(R.id.position_chose_default)
    public void setDefaultImg() {
        // Resets the local state at once and sends the default config only when connected. The
        // type-3 CRC-mismatch branch of the receiver also calls this.
        isDefaultUI = true;

        mImgSelectRound.setImageResource(R.drawable.kdialround_edit_bg_default480_apple);

        this.crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }

    @OnClick(R.id.position_chose_save)
    public void saveWatchImgAndPosition() {
        // While a battery read for an earlier save is pending, another save is refused.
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

        // Sending only the layout is enough when no picture has to go. The success toast appears
        // as soon as setConfig has been called, without waiting for a device reply.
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
        // The upload continues in the "battery_update_level" case, which calls intoSendUi unless
        // the stored low-battery flag is set.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    //一切检查完后进入发送
    private void intoSendUi() {
        // The upload flag is set before conversion, and each failure path in onDo clears it again.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        final UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        final PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        // doBackground converts the picture, and its result, or null on failure, is handed to
        // onDo.
        HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<byte[]>() {

            @Override
            public byte[] doBackground() {
                Logger.t(TAG).i("------------> 开始时间：" + HBandApplication.sdf.format(new Date()));
                byte[] bitmap2SendByte;
                try {
                    bitmap2SendByte = pngToBmpUtil.bitmap2SendByteWithBluetrum(mContext, mUritempFile, EWatchUIType.ZK_ROUND_466);
                } catch (RuntimeException e) {
                    // the chosen picture can't be read: onDo gets null, closes the pop-up and says so
                    e.printStackTrace();
                    return null;
                }
                Logger.t(TAG).i("------------> 结束时间：" + HBandApplication.sdf.format(new Date()));
                return bitmap2SendByte;
            }

            @Override
            public void onDo(byte[] bytes) {
                if (bytes == null) {
                    Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    mUiProgressPopupWindow.dismiss();
                    return;
                }
                byte[] sendByte = bytes;
                // crcSum now becomes the CRC16 of exactly the bytes to be sent. The checksum step
                // after callback 02 sends it, and the type-3 reply is compared against it.
                crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
                fileLength = sendByte.length;
                Logger.t(TAG).i("sendByte:" + (fileLength));
                Logger.t(TAG).i("chekSum:" + crcSum);

                // Stops before anything is sent. For example, 200000 bytes against a stored
                // capacity of 180000 shows the too-large toast and resets the progress.
                if (fileLength > dataCanSendLength) {
                    Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    if (mUiProgressPopupWindow != null) {
                        mUiProgressPopupWindow.dismiss();
                        mUiProgressPopupWindow.updateProgress(0);
                    }
                    return;
                }
                // Only the file length and address are filled in. The reply to
                // settingBigTranBaseInfoCustom comes back as "battery_big_data_tarn" with byte 1
                // equal to 1.
                uiDataCustom.setFileLength(fileLength);
                Logger.t(TAG).e("开始升级自定义表盘= >" + uiDataCustom.toString());
                mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
            }
        });

    }

    private boolean isConnected() {
        // Reads a stored flag rather than asking the Bluetooth stack.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        // Stored flag that the receiver checks once "battery_update_level" has arrived for a
        // pending save.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * The checksum only decides whether a missing picture is reported. With 0 the default image
     * stays quietly; with any other value and no readable picture the dialog asks the user. A
     * failed read, such as FileNotFoundException from openInputStream, is caught and leaves bitmap
     * null.
     */
    private void updateWatchType(long chekSum) {
        Uri uri = mUritempFile;
        Bitmap bitmap = null;
        if (uri != null) {
            try {
                try (InputStream is = this.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(is);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRelayoutRound.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            mImgSelectRound.setImageBitmap(bitmap);
        } else {
            if (chekSum != 0) {
                UnfindCrcImgDialog.show();
            }
        }
    }

    private void initUnfindCrcImg() {
        // The dialog cannot be dismissed, so one of its two buttons must be chosen. Cancel only
        // shows the default image locally. OK resets crcSum and sends the default config to the
        // device.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)//设置你的标题
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRound.setImageResource(R.drawable.kdialround_edit_bg_default480_apple);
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
     * Linear search from app color to watch color. It returns -1 when no pair matches, and
     * setConfig receives that value as it is.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Compares only the low 24 bits, byte by byte. For example, 0x00FF8000 splits into FF, 80 and
     * 00 and matches a list entry with the same three bytes. Without a match, the first entry's
     * app color is used.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        byte app_R = (byte) ((watchColor >> 16) & 0xFF);
        byte app_G = (byte) ((watchColor >> 8) & 0xFF);
        byte app_B = (byte) (watchColor & 0xFF);
        byte[] watchColor_R = new byte[]{app_R, app_G, app_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchColor_R));
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            int watchColor_list = appWatchColor.getWatchColor();
            byte watchColor_list_R = (byte) ((watchColor_list >> 16) & 0xFF);
            byte watchColor_list_G = (byte) ((watchColor_list >> 8) & 0xFF);
            byte watchColor_list_B = (byte) (watchColor_list & 0xFF);
            byte[] watchColor_list_R_RR = new byte[]{watchColor_list_R, watchColor_list_G, watchColor_list_B};
            if (watchColor_list_R == app_R && watchColor_list_G == app_G && watchColor_list_B == app_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(watchColor_list_R_RR));
                return appWatchColor.getAppColor();
            }
        }
        return watchListList.get(0).getAppColor();

    }

    /**
     * This screen only uses the round color list.
     */
    public List<AppWatchColor> getWatchListList() {

        List<AppWatchColor> appWatchColors = getRoundColorList();

        return appWatchColors;
    }

    /**
     * Pairs the two color arrays by index up to the shorter length. For example, 12 app colors and
     * 10 watch colors give 10 pairs. A missing color reads as 0, and both TypedArrays are recycled
     * once read.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray color_round_app = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray color_round_waatch = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int length_app = color_round_app.length();
        int length_watch = color_round_waatch.length();
        int lenght = length_app;
        if (length_watch < lenght) {
            lenght = length_watch;
        }
        int color_app = 0;
        int color_watch = 0;

        List<AppWatchColor> appWatchColors = new ArrayList<>();

        for (int i = 0; i < lenght; i++) {
            color_app = color_round_app.getColor(i, 0);
            color_watch = color_round_waatch.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(color_app, color_watch, false);
            appWatchColors.add(appWatchColor);
        }
        color_round_app.recycle();
        color_round_waatch.recycle();

        return appWatchColors;
    }

    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }

        // When several entries equal mUiColor, all are flagged and select_position ends at the
        // last one. With no match, nothing is flagged and the scroll stays at 0.
        int select_position = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                select_position = i;
            }

        }

        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;//屏幕密度（0.75 / 1.0 / 1.5）

        // Lays the grid out as a single row that the horizontal scroll view can move. For example,
        // 12 colors at density 2.0 give 1536 px in all and 128 px per item.
        int gridviewWidth = (int) (size * (64) * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横排的最小长度，必须设置

        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size); // 设置列数量

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();

        // Scrolls so that a selection past index 6 stays in view. For example, index 9 gives move
        // 3, which is 384 px at density 2.0. The scroll is posted so it runs after layout.
        int move = 0;
        if (select_position > 6) {
            move = select_position - 6;
        }
        int x = move * itemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    @OnClick(R.id.ui_watch)
    public void select_relative() {
        // A new pop-up is built on each tap. The activity is passed in, and its takePhotoBtn,
        // pickPhotoBtn and cancelBtn ids are handled in onClick.
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUiZK_466RoundActivity.this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Leaves exactly the tapped entry selected, then redraws the preview with its app color.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePhotoBtn:
                // The three menu cases rely on menuWindow, which exists once select_relative has
                // shown the pop-up.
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
            // The finish button of the progress pop-up clears the upload flag and resets the bar
            // for the next upload.
            case R.id.ui_send_finish:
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
    public static final int RC_STROAGE = 109;

    private void requestPermissionCamera() {
        // When the permission is granted, the picture library or the system camera is chosen the
        // same way as in onRequestPermissionsResult.
        new PermissionRequestUtil().requestSinglePermission(EditWatchUiZK_466RoundActivity.this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
						//判断是否使用第三方图片选择裁剪库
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
        // Below API 33 the external storage write permission is asked for. From API 33 on it is
        // READ_MEDIA_IMAGES.
        new PermissionRequestUtil().requestSinglePermission(EditWatchUiZK_466RoundActivity.this,
                Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage,
                mStrPermissionStorage,
                mStrPermissionContentStorage,
                mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
						//判断是否使用第三方图片选择裁剪库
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
	 * 使用第三方图片选择裁剪库调起拍照
     */
    private void takePhoto() {
		// A successful library crop sets the same flags as setImageToHeadView and points
		// mUritempFile at the returned Uri. Fail and cancel leave all state as it was.
		PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_ZK_466ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override
			public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri uri) {
				isDefaultUI = false;
				isChangeHead = true;
				EditWatchUiZK_466RoundActivity.this.mSystemTimeSimple = mSystemTimeSimple;
				mImgSelectRound.setImageBitmap(bitmap);
				mUritempFile = uri;
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + EditWatchUiZK_466RoundActivity.this.mCropUriFilePath);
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

	/**
	 * 使用第三方图片选择裁剪库调起相册
	 */
	private void selectAndCropPicture() {
		// initFileUrl makes sure the select folder exists and sets a fresh crop path before the
		// library opens.
		initFileUrl();
		PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_ZK_466ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override
			public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri uri) {
				isDefaultUI = false;
				isChangeHead = true;
				EditWatchUiZK_466RoundActivity.this.mSystemTimeSimple = mSystemTimeSimple;
				mImgSelectRound.setImageBitmap(bitmap);
				mUritempFile = uri;
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + EditWatchUiZK_466RoundActivity.this.mCropUriFilePath);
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

    private void selectPicture() {
        // The chosen image returns under REQUESTCODE_PICK and is cropped there.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // An empty result array, as when the request is interrupted, counts as not
                // granted, and nothing is started.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//判断是否使用第三方图片选择裁剪库
					if (HBandApplication.isUseThirdPictureCrop) {
						takePhoto();
					} else {
						startCamera();
					}
                }
            }
            break;
            case RC_STROAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//判断是否使用第三方图片选择裁剪库
					if (HBandApplication.isUseThirdPictureCrop) {
						selectAndCropPicture();
					} else {
						selectPicture();
					}
                }
            }
            break;
        }
    }

    private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 拍照后照片存储路径
		File picture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file = new File(picture, IMAGE_FILE_NAME);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			mTakePhotoUri = getUritakephoto();
		} else {
			mTakePhotoUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);

        /*
         * 打开拍照程序
         * 对应 onActivityResult() 回调的 REQUESTCODE_TAKE
         * */
		startActivityForResult(intent, REQUESTCODE_TAKE);
	}

	/**
	 * Creates a MediaStore row named takephoto_ plus the current milliseconds and ending in .jpg.
	 * ContentResolver.insert returns the content Uri of the row, or null if the insert fails.
	 */
	private Uri getUritakephoto() {
		@SuppressLint("DefaultLocale") String fileBaseName = String.format(Locale.CHINA,
				"takephoto_%s.jpg",
				System.currentTimeMillis());
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileBaseName);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileBaseName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Covers the pick, camera and crop results. The early returns in the first two cases skip
		// the super call at the end.
		switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // With no data intent, such as after backing out of the picker, nothing is
                // cropped.
                if (data == null) {
					return;
				}
				try {
					Uri uri = data.getData();


                    // A fresh crop path is made first, so the 466 by 466 crop goes into a new
                    // file. A NullPointerException from a pick without usable data is caught.
                    initFileUrl();

                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 466, 466, mCropUriFilePath);

                } catch (NullPointerException e) {
					e.printStackTrace();
				}

                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
				// A cancelled or failed capture leaves everything as it was.
				if (resultCode != RESULT_OK) {
					return;
				}
                initFileUrl();

                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 466, 466, mCropUriFilePath);

                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 取得裁剪后的图片
				// The crop result is decoded, framed, previewed and saved by setImageToHeadView.
				setImageToHeadView(data);
                break;
            default:
                break;
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        // mkdir creates only the last folder level, so the parent path has to exist already.
        File fileselect = new File(mFilePathUiSelect);

        if (!fileselect.exists()) {
            fileselect.mkdir();
        }

        // Each pick gets a fresh timestamped ".png" name. mUritempFile is pointed at that file
        // only once the crop result arrives, so the upload reads it after the crop is saved.
        String fileName = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + fileName;
    }


	/**
	 * 将进行剪裁后的图片显示到UI界面上
	 */
	private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Bitmap bmp;
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                // Below Android 11 the crop is read from the file initFileUrl named. From Android
                // 11 on it is read from the crop file behind mCropUri.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream is = getContentResolver().openInputStream(cropFileUri)) {
                        bmp = BitmapFactory.decodeStream(is);
                    }
                } else {
                    bmp = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // A crop that cannot be decoded stops here, before any flag changes, so the
                // earlier picture stays in effect.
                if (bmp == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                mUritempFile = cropFileUri;
                // The full file name, extension included, becomes the fragment that changeFileName
                // later searches for.
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
				// The framed composite is both shown and written back over the crop file, so the
				// upload reads the framed picture.
				Bitmap newbmp = getRoundBmp(mContext, bmp);
				mImgSelectRound.setImageBitmap(newbmp);

                //保存图片
                try {
                    writeImgToUri(mUritempFile, newbmp);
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

    /**
     * Works only for file Uris, since it opens uri.getPath() directly. PNG is lossless, so
     * Bitmap.compress ignores the quality value of 90.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File fileUri = new File(uri.getPath());
        OutputStream os = new FileOutputStream(fileUri);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * Scales the frame resource and the picture to 466 by 466. The picture is drawn first and the
     * frame on top, so the frame's opaque parts cover the picture. The output takes the frame
     * bitmap's config.
     */
    public Bitmap getRoundBmp(Context context, Bitmap imgBitmap) {

        Bitmap roundBmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.dial360_edit_bg_black_circle_frame);
        roundBmp = Bitmap.createScaledBitmap(roundBmp, 466, 466, true);

        Bitmap outBmp = Bitmap.createBitmap(466, 466, roundBmp.getConfig());
        imgBitmap = Bitmap.createScaledBitmap(imgBitmap, 466, 466, true);

        Canvas canvas = new Canvas(outBmp);

        canvas.drawBitmap(imgBitmap, 0, 0, null);
        canvas.drawBitmap(roundBmp, 0, 0, null);

        return outBmp;
    }

    /**
     * Works like getUritakephoto but makes a PNG row named crop_ plus the current milliseconds.
     * startPhotoZoomXiaoMI uses it on Android 11 and later.
     */
    private Uri getUriCrop() {
        @SuppressLint("DefaultLocale") String fileBaseName = String.format(Locale.CHINA,
                "crop_%s.png",
                System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileBaseName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileBaseName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Asks the system crop activity for a square 466 by 466 PNG, and the result returns under
     * REQUESTCODE_CUTTING_WAY_2_XIAOMI. MediaStore.EXTRA_OUTPUT is the key "output", so from
     * Android 11 on mCropUri replaces the file Uri, while mUritempFile still names the file.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4以上的版本处理图片的方法不同。所以要分别处理
			String imagePath = PickPhotoUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 466);// 输出图片大小
        intent.putExtra("outputY", 466);
        intent.putExtra("return-DATA", false);

        File fileselect = new File(mFilePathUiSelect);

        if (!fileselect.exists()) {
            fileselect.mkdir();
        }

        // Here the fragment is the timestamp without extension. It is still part of the file name,
        // so changeFileName can match it.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra("output", mUritempFile);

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


    @OnClick(R.id.time_position)
    public void timePosition() {
        // Each opening selects the current value on the wheel, so the picker shows the latest
        // choice and not its first entry.
        if (!isOpenTimePosition) {
            isOpenTimePosition = true;

            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        } else {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        }
    }

    /**
     * The wheel offers Up, Center and Down without looping. Each selection updates the label,
     * mUIGravity and the preview.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimePosition();
        mLooperviewTimePosition.setData(list);
        String select = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(select);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String str) {
                mUiTimePositionStr = str;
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

    /**
     * Compares the exact label strings. A label that matches none of them falls back to centered,
     * the same fallback getTimePositionFromDevice uses.
     */
    private UIGravity getUIGravity(String positionStr) {
        if (positionStr.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        }
        if (positionStr.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        }

        if (positionStr.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;
    }

    @OnClick(R.id.time_up)
    public void timeUp() {
        if (!isOpenTimeUp) {
            isOpenTimeUp = true;

            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        } else {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        }
    }

    /**
     * Starts on the battery label; timeUp selects the actual current type whenever the picker
     * opens.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeUp.setData(list);
        String select = mStrBleBattery;
        mLooperviewTimeUp.setSelected(select);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String str) {
                mUiUpStr = str;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @OnClick(R.id.time_down)
    public void timeDown() {
        if (!isOpenTimeDown) {
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        } else {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        }
    }

    /**
     * Same setup as the upper picker, but its selection drives mTypeDownTime.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeDown.setData(list);
        String select = mStrBleBattery;
        mLooperviewTimeDown.setSelected(select);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String str) {
                mUiDownStr = str;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The entries follow the device codes 0 to 8 from getTypeFormDevice in the same order.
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
     * Shows only the row for the chosen position and fills its three images. A gravity other than
     * these three changes nothing.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (uiGravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
        }

    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView imgTop1, ImageView imgTop2, ImageView imgTop3) {
        setTypeView(imgTop1, imgTop2, imgTop3, uiTypeUp, uiTypeDown);
        setColor(imgTop1, imgTop2, imgTop3, color);

        // When both slots show the same type, the images and tint are applied a second time.
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgTop1, imgTop2, imgTop3, uiTypeUp, uiTypeDown);
            setColor(imgTop1, imgTop2, imgTop3, color);
        }
    }

    private void setColor(ImageView imgTop1, ImageView imgTop2, ImageView imgTop3, int color) {
        setColor(imgTop1, color);
        setColor(imgTop2, color);
        setColor(imgTop3, color);
    }

    /**
     * Tints the drawable that DrawableCompat.wrap returns for this view's current image with the
     * given color.
     */
    private void setColor(ImageView imgTop, int color) {
        Drawable drawable = imgTop.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * The middle slot always shows the time. A NONE slot becomes INVISIBLE, so it keeps its space,
     * and its image is not replaced.
     */
    private void setTypeView(ImageView imgTop1, ImageView imgTop2, ImageView imgTop3, UIType uiTypeUp, UIType uiTypeDown) {
        imgTop1.setVisibility(getVisable(uiTypeUp));
        imgTop2.setVisibility(View.VISIBLE);
        imgTop3.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int imgUp = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + imgUp);
            imgTop1.setImageResource(imgUp);
        }
        imgTop2.setImageResource(R.drawable.dial360_edit_function_time);
        if (uiTypeDown != UIType.NONE) {
            int imgDown = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + imgDown);
            imgTop3.setImageResource(imgDown);
        }
    }

    /**
     * The choice depends only on uiType, since all three positions share one image set. NONE or
     * any other type gives 0, and setTypeView never asks for NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY: {
                        return R.drawable.dial360_edit_function_bt_ba;
                    }
                    case DATE_STYLE_1: {
                        return R.drawable.dial360_edit_function_date_week;
                    }
                    case DATE_STYLE_2: {
                        return R.drawable.dial360_edit_function_week_date;
                    }
                    case STEP: {
                        return R.drawable.dial360_edit_function_step;
                    }
                    case SLEEP: {
                        return R.drawable.dial360_edit_function_sleep;
                    }
                    case KCAL: {
                        return R.drawable.dial360_edit_function_calorie;
                    }
                    case HEART: {
                        return R.drawable.dial360_edit_function_hr;
                    }
                    case DISTANCE: {
                        return R.drawable.dial360_edit_function_distance;
                    }
                }
                break;
        }

        return 0;
    }

    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Gives an empty label for any other gravity.
     */
    private String getStrType(UIGravity uiGravity) {

        switch (uiGravity) {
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
     * NONE, and any type not listed here, both show as the close label.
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
     * Reverses getStrType with exact string matches. Any unknown label counts as NONE.
     */
    private UIType getTypeFromStr(String str) {
        if (str.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        }
        if (str.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        }
        if (str.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        }
        if (str.equals(mStrStep)) {
            return UIType.STEP;
        }
        if (str.equals(mStrSleep)) {
            return UIType.SLEEP;
        }
        if (str.equals(mStrKcal)) {
            return UIType.KCAL;
        }
        if (str.equals(mStrHeart)) {
            return UIType.HEART;
        }
        if (str.equals(mStrDistance)) {
            return UIType.DISTANCE;
        }
        if (str.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    @BindView(R.id.tvTextColor)
    TextView tvTextColor;
    @BindView(R.id.vTextColor)
    View vTextColor;


    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;

    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;

    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;

    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;

    /**
     * A device color is mapped through getAppColor, with the first list entry as fallback.
     */
    private int getColorFormDevice(int color) {
        return getAppColor(color);
    }

    /**
     * @param positionCode 1：上，2：中，3：下，其他按居中处理
     */
    private UIGravity getTimePositionFromDevice(int positionCode) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (positionCode) {
            case 1:
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;
        }
        return uiGravity;
    }

    private UIType getTypeFormDevice(int uiTypeCode) {
        // Codes outside 0 to 8 stay NONE.
        UIType uiType = UIType.NONE;
//        0：关闭；1：日期/星期；2星期/日期；3：步数；4：睡眠；5：心率；6：卡路里；7：距离；8：蓝牙电量
        switch (uiTypeCode) {
            case 0:
                uiType = UIType.NONE;
                break;
            case 1:
                uiType = UIType.DATE_STYLE_1;
                break;
            case 2:
                uiType = UIType.DATE_STYLE_2;
                break;
            case 3:
                uiType = UIType.STEP;
                break;
            case 4:
                uiType = UIType.SLEEP;
                break;
            case 5:
                uiType = UIType.HEART;
                break;
            case 6:
                uiType = UIType.KCAL;
                break;
            case 7:
                uiType = UIType.DISTANCE;
                break;
            case 8:
                uiType = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return uiType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pop-up is dismissed and released only while it is showing.
        if (mUiProgressPopupWindow != null) {
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        }
        // Pairs with the registration in initData.
        unregisterBroadcaseter();

    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(EditWatchUiZK_466RoundActivity.this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // Each of these 11 actions has its own case in mCountDownBroadcaster. The strings are
        // matched exactly, upper case included.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("big_data_content_progress");
        intentFilter.addAction("update_ui_callback_05");

        intentFilter.addAction("UPDATE_UI_CALLBACK_01");

        intentFilter.addAction("update_ui_data_send_finish");//内容传送结束
        intentFilter.addAction("update_ui_callback_02");//发送结束回调

        intentFilter.addAction("UPDATE_UI_CALLBACK_03");//校验回调

        intentFilter.addAction("update_ui_send_block");//内容传送超时中断通知
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");

        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(EditWatchUiZK_466RoundActivity.this).unregisterReceiver(mCountDownBroadcaster);
    }

    private void setWatchConfigDefault() {
        // The flag is set before setWatchConfig so that setConfig is told to use the built-in
        // background.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // The current layout goes out with the app color mapped to its watch value.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    /**
     * Renames the first file whose name contains mSystemTimeSimple to that fragment plus "_" plus
     * the checksum. For example, "P.png" with 4660 becomes "P.png_4660.png", which getFileUri
     * later splits into "P.png" and "4660.png".
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File fileselect = new File(mFilePathUiSelect);

        if (!fileselect.exists()) {
            return;
        }
        if (fileselect.exists()) {
            File[] files = fileselect.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();

                if (name != null) {
                    Logger.t(TAG).i("getName:" + name);
                    Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                    if (name.contains(mSystemTimeSimple)) {
                        String name_changed = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                        Logger.t(TAG).i("rename:" + name_changed);
                        File mReName = new File(files[i].getAbsolutePath().replace(files[i].getName(), "") + name_changed);
                        files[i].renameTo(mReName);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Splits each file name on "_" and matches the second part against the checksum plus ".png". A
     * name without "_" is deleted while scanning. The scan stops at the first match, so files
     * after it are left alone.
     */
    private Uri getFileUri(long chekSum) {
        Uri uri = null;
        File fileselect = new File(mFilePathUiSelect);

        if (!fileselect.exists()) {
            return uri;
        }
        if (fileselect.exists()) {
            File[] files = fileselect.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                String[] names = name.split("_");
                String checkSum_name = Math.abs(chekSum) + ".png";
                if (names.length >= 2) {
                    if (names[1].equals(checkSum_name)) {
                        uri = Uri.fromFile(files[i]);
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + name);
                    files[i].delete();
                }
            }
        }
        return uri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is refused while the progress pop-up is showing. Otherwise the activity finishes
        // and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drives the upload one step at a time: file info reply, erase callbacks, content progress,
     * end of data, checksum, check result, then the final config. It also handles battery, block
     * and connection events.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "UPDATE_UI_CALLBACK_01":
                    Logger.t(TAG).i("UI擦除结束了回调-01");
                    break;
                case "battery_big_data_tarn":
                    byte[] bpArr = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(bpArr));
                    // A reply with byte 1 equal to 1 answers the file info from intoSendUi; byte 3
                    // carries the failure code when the device does not enter upload mode.
                    if (bpArr[1] == 1) {
                        mBigDataHandler.handleBigTranBaseInfo(bpArr);
                        if (mBigDataHandler.isEnterUiModle()) {
                            Logger.t(TAG).i("进入UI升级状态成功");
                            HBandApplication.isUpdatingUI = true;
                            // Starts sending the picture content. Progress and the following steps
                            // come back as broadcasts.
                            mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                        } else {
                            Logger.t(TAG).i("进入UI升级状态失败");
                            isStartCheckBattery = false;
                            HBandApplication.isUpdatingUI = false;
                            //电量低-03
                            if (bpArr[3] == 0x03) {
                                String dateErrorShow = isLowBattery1 + "," + isLowBattery2;
                                Toast.makeText(mContext, dateErrorShow, Toast.LENGTH_SHORT).show();
                                if (mUiProgressPopupWindow.isShowing()) {
                                    mUiProgressPopupWindow.dismiss();
                                    mUiProgressPopupWindow.updateProgress(0);
                                }

                            } else {
                                // Code 0x04 and any other failure code both show the failure toast
                                // and mark the send as blocked; 0x04 is also logged.
                                if (bpArr[3] == 0x04) {
                                    Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                    Logger.t(TAG).i("设备主动上报,检测到异常");
                                    mUiProgressPopupWindow.updateSendBlock();
                                } else {
                                    Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                    mUiProgressPopupWindow.updateSendBlock();
                                }

                            }
                        }

                    } else if (bpArr[1] == 3) {
                        // A reply with byte 1 equal to 3 carries the device's CRC in bytes 17 and
                        // 18.
                        HBandApplication.isUpdatingUI = false;

                        mBigDataHandler.handleBigTranBaseInfo(bpArr);
                        // Little-endian 16-bit value, masked so that negative bytes stay positive.
                        // For example, 0x34 and 0x12 give 0x1234, which is 4660.
                        int backCRC = (bpArr[17] & 0XFF) | (bpArr[18] << 8 & 0XFF00);
                        Logger.t(TAG).i("backCrc:" + backCRC + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                        if (backCRC != crcSum) {
                            Logger.t(TAG).i("CRC校验失败");

                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            // On a mismatch the default background is restored and, if connected,
                            // sent to the device.
                            setDefaultImg();
                        } else {
                            // Without a new picture there is no file to rename.
                            if (isChangeHead) {
                                isChangeHead = false;
                            } else {
                                return;
                            }
                            if (lastBackCrc != backCRC) {
                                changeFileName(backCRC);
                                lastBackCrc = backCRC;
                            }
                        }
                    }
                    break;
                case "big_data_content_progress":
                    boolean isUpdatingUI_progress = true;
                    int currentBlock = intent.getIntExtra("current_block", 0);
                    int allBlock = intent.getIntExtra("all_block", 0);
                    // Integer percent of blocks sent. For example, 25 of 200 blocks gives 12.
                    int percent = currentBlock * 100 / allBlock;
                    String info = "进度:" + currentBlock + "/" + allBlock + "," + percent + "%";
                    mUiProgressPopupWindow.updateProgress(percent);

                    if (percent == 100) {
                        isUpdatingUI_progress = false;
                    }
                    HBandApplication.isUpdatingUI = isUpdatingUI_progress;
                    Logger.t(TAG).i(info);
                    // The last block ends the battery guard and marks the face as custom.
                    if (currentBlock == allBlock) {
                        isDefaultUI = false;
                        isStartCheckBattery = false;
                    }
                    break;
                case "update_ui_callback_05"://片外flash有回调

                    Logger.t(TAG).i("片外flash有回调-05");
                    // The clear step reuses the address from the stored info and the length found
                    // in intoSendUi.
                    mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
                    break;
                case "update_ui_data_send_finish":

                    Logger.t(TAG).i("内容传送结束-发送02");
                    mBigDataHandler.huiTopSettingEndData();

                    break;
                case "update_ui_callback_02":
                    Logger.t(TAG).i("发送结束回调-02:" + crcSum);


                    // Sends the CRC16 computed in onDo for the device to compare.
                    mBigDataHandler.huiTopSettingCheckSum(crcSum);

                    break;
                case "UPDATE_UI_CALLBACK_03":

                    Logger.t(TAG).i("校验回调-03");
                    isStartCheckBattery = false;
                    // After the check callback the layout settings are sent, so they follow the
                    // picture.
                    setWatchConfig();
                    break;
                case "update_ui_send_block":

                    Logger.t(TAG).i("内容传送超时中断");
                    mUiProgressPopupWindow.updateSendBlock();
                    // A timed-out send clears the battery guard so that the user can save again.
                    isStartCheckBattery = false;
                    break;

                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    // Losing the connection closes the screen after the pop-up has shown the new
                    // state.
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    // A reconnect only matters while a save is waiting for its battery read; it
                    // then ends that attempt.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    // Continues the save begun in saveWatchImgAndPosition, unless the stored
                    // low-battery flag is set.
                    if (!isLowBattery()) {
                        intoSendUi();
                    } else {
                        HBandApplication.isUpdatingUI = false;
                        String dateErrorShow = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, dateErrorShow, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}

/*
 * Lets the user build a custom face for an 80x160 watch screen. The user picks or shoots a photo,
 * crops it to exactly 80 by 160 pixels, and chooses where the time sits, which data shows above
 * and below it, and a tint colour, with a live preview throughout. initData restores the current
 * face from JSON kept in preferences: it maps device codes to UI enums and finds the cached image
 * whose file name carries the stored CRC. Saving with an unchanged image sends only the layout
 * config. A new image first triggers a battery read, then a transfer driven step by step by local
 * broadcasts; the CRC the device reports is compared with crcSum before the cached file is renamed
 * with it. The global HBandApplication.isUpdatingUI flag and the local isStartCheckBattery flag
 * track whether a transfer or a battery check is running.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EditWatchUi_80160Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUi_80160Activity.class.getSimpleName();
    private static final String TAG_UMENT = "表盘编辑界面";

    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    /**
     * Request code of the crop started by startPhotoZoomXiaoMI; onActivityResult hands that result
     * to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    /**
     * Used only before Android 11 in startCamera, as a fixed DCIM file that each new shot
     * overwrites; later versions get a fresh MediaStore entry instead.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";  //图片名称
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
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
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;//10:08 位置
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
    @BindView(R.id.lay_time_position_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;


    /**
     * Label colours for the three option rows: the selected colour marks a row whose wheel is
     * open, the unselected colour a closed row.
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;


    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.image_wrong_re_select)
    String mStrReSelect;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;

    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.image_wrong)
    String mStrImageError;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;

    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;


    /**
     * Request codes passed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult, kept apart from the activity result codes used in
     * onActivityResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    private Context mContext = this;
    View rootView;
    /**
     * True when the watch should use its built-in face instead of the uploaded picture. It comes
     * from the stored uiType, is set by the default button and the CRC dialog, and is cleared when
     * a new picture is chosen or the last block is sent. setWatchConfig passes it straight into
     * the config command.
     */
    boolean isDefaultUI = false;
    /**
     * The image that is both previewed and converted for upload. It points into the selection
     * folder (found by CRC at start, or a fresh crop) or to the picker's output, and is null when
     * no cached file matches the stored CRC.
     */
    Uri mUritempFile;  //剪切时，设定图片的路径
    Uri mCropUri;  //剪切时，设定图片的路径
    Uri mTakePhotoUri;// 拍照后的原始图片
    /**
     * Name fragment changeFileName searches for after a good CRC check. It is the bare time stamp
     * from startPhotoZoomXiaoMI, the full file name from setImageToHeadView, or whatever the
     * picture selector reports.
     */
    String mSystemTimeSimple;
    private String filePath;

    SelectPicPopupWindow menuWindow;

    /**
     * Current layout choices, overwritten from the device info in getDefalut; mUiColor holds an
     * app palette colour and is translated to the watch colour only in setWatchConfig.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mStrStyle1, mStrStyle2;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    int mUiColor = 0;

    String mFilePath = "";
    UiColorAdapter uiColorAdapter;
    /**
     * Backing list of the colour grid adapter; onItemClick keeps exactly one entry selected in it.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    UiProgressPopupWindow mUiProgressPopupWindow;


    BigDataHandler mBigDataHandler;
    BatteryHandler mBatterHandler;
    AlertDialog UnfindCrcImgDialog;

    /**
     * Both come from the stored device info: the byte count an upload may not exceed, and the
     * address sent in the transfer header and the clear command.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Folder of cropped face images, named <stamp>.png until a CRC check succeeds and
     * <stamp>_<crc>.png afterwards; getFileUri depends on that naming.
     */
    String mFilePathUiSelect;
    /**
     * Set only when a new picture has been picked or cropped. It chooses between a config-only
     * save and a full upload, and is cleared once the device's CRC matches, so the rename runs at
     * most once per picture.
     */
    boolean isChangeHead = false;

    /**
     * Screen shape and flip flag given both to PngToBmpUtil in intoSendUi and to
     * BigDataHandler.startUI in the receiver, so the CRC is computed over the same conversion that
     * is sent.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_80_160;
    boolean isNeedFlip = true;

    /**
     * CRC-16 of the face. It starts as the value stored with the device info, is recomputed from
     * the converted bytes in intoSendUi, and is set to 0 for the default face. The receiver
     * compares the device's reported CRC with it and sends it in the checksum command.
     */
    int crcSum = 0;
    int fileLength = 0;

    /**
     * Raised when a battery read starts for an upload. While it is set, save presses are ignored,
     * and the battery and reconnect broadcasts act only while it is set. Several receiver branches
     * lower it again.
     */
    boolean isStartCheckBattery = false;
    /**
     * Set when the cropped picture is not exactly 80 by 160; saving is refused until a fitting
     * picture is chosen.
     */
    boolean isImageError = false;


    /**
     * Whether each of the three option wheels is expanded; each toggle method flips only its own
     * flag.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * CRC of the last upload whose file was renamed, so a repeated result report with the same CRC
     * does not rename again.
     */
    int lastBackCrc = 0;
    /**
     * Absolute path the next system crop writes to, built by initFileUrl as folder plus time stamp
     * plus .png.
     */
    private String mCropUriFilePath;

    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_80_160, null);
        return rootView;
    }



    @Override
    public void initData() {
        // Lower the global transfer flag in case it was left set; it is raised again only when an
        // upload actually starts.
        HBandApplication.isUpdatingUI = false;
        try {
            mBatterHandler = new BatteryHandler(mContext);
            initHeadView(mStrHeadTitle);
            baseImgRight.setVisibility(View.GONE);
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(mStrSave);
            // Date style entries are the localized style label with 1 or 2 appended; getStrType
            // and getTypeFromStr compare against these exact strings.
            mStrStyle1 = mStrStyle + "1";
            mStrStyle2 = mStrStyle + "2";
            mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
            // The receiver is registered before any command can be sent, so no device reply is
            // missed; onDestroy unregisters it.
            registerBroadcaseter();
            // The dialog has to exist before setDefault runs, because updateWatchType may show it.
            initUnfindCrcImg();
            mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
            mBigDataHandler = new BigDataHandler(mContext);
            //保持屏幕常亮
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


            // Device face info is kept as JSON in preferences under this key; getDefalut copies
            // its fields into the layout, colour, CRC and capacity fields used from here on.
            String defalutUiInfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
            UIDataCustom uiDataCustom = new Gson().fromJson(defalutUiInfo, UIDataCustom.class);
            int defaultCrc = getDefalut(uiDataCustom);

            // The wheels are filled before setDefault so their lists exist; each wheel's initial
            // entry is replaced by the real value when its row is opened.
            initLooperTimePosition();
            initLooperTimeUp();
            initLooperTimeDown();

            // Runs last because it reads the fields getDefalut has just filled.
            setDefault();
        } catch (Exception e) {
            // Any exception during setup is only printed, so the remaining steps of the block are
            // skipped.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Applies the restored state in order: the preview image first (which may raise the CRC
     * dialog), then the row labels and colour grid, then the layout preview. It must run after
     * getDefalut has filled the fields.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * Copies the stored device info into the fields and translates device codes: position 1/2/3 to
     * top/center/bottom, data codes 0 to 8 to UIType, and the device RGB colour to the palette
     * entry with the same RGB, or the first entry if none has it. It also looks up the cached
     * image named with the stored CRC, and returns that CRC.
     */
    private int getDefalut(UIDataCustom uiBaseInfoCustom) {
        int uiType = uiBaseInfoCustom.getUiType();
        int customType = uiBaseInfoCustom.getCustomUIType();
        int defalutUiTimePosition = uiBaseInfoCustom.getTimePosition();
        int defalutUiTypeUp = uiBaseInfoCustom.getUpTimeType();
        int defalutUiTypeDown = uiBaseInfoCustom.getDownTimeType();
        int defalutUiColor = uiBaseInfoCustom.getColor888();
        int defalutCrc = uiBaseInfoCustom.getCrc();
        dataCanSendLength = uiBaseInfoCustom.getDataCanSendLength();
        dataReceiveAddress = uiBaseInfoCustom.getDataReceiveAddress();
        crcSum = defalutCrc;
        // A uiType of 1 marks the watch's built-in face.
        isDefaultUI = uiType == 1;
        mUIGravity = getTimePositionFromDevice(defalutUiTimePosition);
        mTypeUpTime = getTypeFormDevice(defalutUiTypeUp);
        mTypeDownTime = getTypeFormDevice(defalutUiTypeDown);
        mUiColor = getColorFormDevice(defalutUiColor);
        // Null when no cached file carries this CRC; updateWatchType then offers to reset the
        // face.
        mUritempFile = getFileUri(defalutCrc);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);

        return defalutCrc;
    }

    /**
     * Refreshes the three row labels from the current enums and builds the colour grid; setDefault
     * calls it once.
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


    @OnClick(R.id.lay_default)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_80_160);
        crcSum = 0;
        if (!isConnected())
            return;
        setWatchConfigDefault();
    }


    @OnClick(R.id.img_finish)
    public void saveWatchImgAndPosition() {
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        if (isImageError) {
            Toast.makeText(EditWatchUi_80160Activity.this, mStrReSelect, Toast.LENGTH_SHORT).show();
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
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isChangeHead) {  //只改变了表盘样式
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        //检查电池
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * Converts the picture to device bytes, stores their CRC-16 in crcSum and refuses a file
     * larger than the device capacity: for example, 30000 bytes against a capacity of 25600 aborts
     * with a toast. Otherwise it sends the transfer header with the length and receive address.
     * The receiver's battery_big_data_tarn branch for reply kind 1 is where the data transfer then
     * starts.
     */
    private void intoSendUi() {
        // Raised before the popup shows; each failure exit below lowers it again and closes the
        // popup.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        UIDataCustom mUIDataCustom = new UIDataCustom();
        mUIDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil util = new PngToBmpUtil();
        byte[] sendByte;
        try {
            sendByte = util.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // crcSum must be the CRC of exactly these bytes, because the checksum command and the
            // CRC compare in the receiver both use it.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                return;
            }

            mUIDataCustom.setFileLength(fileLength);
            Logger.t(TAG).e("开始升级自定义表盘= >" + mUIDataCustom.toString());
            mBigDataHandler.settingBigTranBaseInfoCustom(mUIDataCustom);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            HBandApplication.isUpdatingUI = false;
            mUiProgressPopupWindow.dismiss();
        }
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
     * Decodes the cached face image for the preview. If none can be read and the stored CRC is not
     * 0, the dialog offers to reset the watch to its default face. With CRC 0 the layout's own
     * preview image stays.
     */
    private void updateWatchType(long crc) {
        Bitmap bitmapSelect = null;
        if (mUritempFile != null) {
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bitmapSelect = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmapSelect != null) {
            mImgSelectRect.setImageBitmap(bitmapSelect);
        } else {
            if (crc != 0)
                UnfindCrcImgDialog.show();
        }

    }


    /**
     * 若是找不到crc匹配的图片
     */
    private void initUnfindCrcImg() {
        // Built as non-cancelable so the user has to choose. Cancel only shows a black preview; OK
        // zeroes the CRC and sends the default-face config without checking the connection.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mImgSelectRect.setImageResource(R.drawable.dial360_edit_bg_black_circle);
                    }
                })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        crcSum = 0;
                        setWatchConfigDefault();
                    }
                })
                .create();
    }


    /**
     * Maps an app palette colour to its paired watch colour by exact int match. It returns -1 when
     * the colour is not in the palette, and setWatchConfig then sends that -1.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int appcolortemp = appWatchColor.getAppColor();
            if (appcolortemp == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Reverse lookup that compares only the red, green and blue bytes, so an opaque palette value
     * 0xFF112233 matches a device value 0x112233 that has no alpha byte. If nothing matches it
     * falls back to the first palette entry, so the palette must hold at least one colour.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        byte watchColor_R = (byte) ((watchColor >> 16) & 0xFF);
        byte watchColor_G = (byte) ((watchColor >> 8) & 0xFF);
        byte watchColor_B = (byte) (watchColor & 0xFF);
        byte[] bytes = new byte[3];
        bytes[0] = watchColor_R;
        bytes[1] = watchColor_G;
        bytes[2] = watchColor_B;
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(bytes));
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int mWacthColorTemp = appWatchColor.getWatchColor();

            byte watchColor_R_list = (byte) ((mWacthColorTemp >> 16) & 0xFF);
            byte watchColor_G_list = (byte) ((mWacthColorTemp >> 8) & 0xFF);
            byte watchColor_B_list = (byte) (mWacthColorTemp & 0xFF);
            byte[] bytes_list = new byte[3];
            bytes_list[0] = watchColor_R_list;
            bytes_list[1] = watchColor_G_list;
            bytes_list[2] = watchColor_B_list;
            if (watchColor_R_list == watchColor_R && watchColor_G_list == watchColor_G && watchColor_B_list == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + mWacthColorTemp + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(bytes_list));
                return appWatchColor.getAppColor();
            }
        }
        AppWatchColor a = appWatchColorList.get(0);
        return a.getAppColor();
    }

    /**
     * Single source of the palette; it is rebuilt from resources on each call, so it returns fresh
     * entries with selection cleared.
     */
    public List<AppWatchColor> getWatchListList() {
        return getRoundColorList();
    }

    /**
     * Pairs the two colour arrays index by index and stops at the shorter one: 12 app colours and
     * 10 watch colours give 10 pairs. A missing value reads as 0. Both TypedArrays are recycled
     * once read, as the framework requires.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray appcolor = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray watchcolor = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int length1 = appcolor.length();
        int length2 = watchcolor.length();
        int length = length1 < length2 ? length1 : length2;
        List<AppWatchColor> appWatchColorList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Integer iappcolor = appcolor.getColor(i, 0);
            Integer iwactchcolor = watchcolor.getColor(i, 0);
            appWatchColorList.add(new AppWatchColor(iappcolor, iwactchcolor, false));//默认未选择
        }
        appcolor.recycle();
        watchcolor.recycle();

        return appWatchColorList;
    }


    /**
     * Lays the palette out as one row with one 64 dp column per colour: 10 colours at density 3.0
     * give a 1920 px grid with 192 px items, which the enclosing horizontal scroll view can
     * scroll. The entry equal to mUiColor is marked selected; if several match, the last match's
     * index is kept.
     */
    private void initGridView() {

        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        // Entries are appended to the field list that the adapter and onItemClick share.
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            mAppWatchColorList.add(appWatchColor);
        }
        int index = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            int mWacthColorTemp = appWatchColor.getAppColor();
            if (mWacthColorTemp == mUiColor) {
                appWatchColor.setSelect(true);
                index = i;
            }
        }
        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (length * (64) * density);
        int itemWidth = (int) (64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(length);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);

        uiColorAdapter.notifyDataSetChanged();


        int move = 0;
        if (index > 6) {
            move = index - 6;
        }

        int x = itemWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
    }

    @OnClick(R.id.lay_select)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //更新列表显示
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

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {

        // Serves both the photo menu and the progress popup, since both were created with this
        // activity as their listener. The camera and album buttons first ask for permission;
        // ui_send_finish closes the popup, resets its progress and lowers the global flag.
        switch (v.getId()) {
            case R.id.takePhotoBtn: // 拍照
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn: // 从相册中选取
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

            default:
                break;
        }
    }

    /**
     * When permission is granted, the flow depends on HBandApplication.isUseThirdPictureCrop: the
     * picture selector takes and crops in one step, otherwise the system camera runs and cropping
     * follows in onActivityResult. onRequestPermissionsResult repeats the same choice for results
     * that come through the system dialog.
     */
    private void requestPermissionCamera() {
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera,
                mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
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
        // Below API 33 the storage write permission is requested; from API 33 reading images needs
        // READ_MEDIA_IMAGES instead.
        new PermissionRequestUtil().requestSinglePermission(this, (Build.VERSION.SDK_INT < 33) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage
                , mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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

    private void takePhoto() {//第一个参数为activity，第二个参数为表盘配置
        // On crop success the picture becomes the face to upload: isChangeHead forces a full
        // upload, isDefaultUI is cleared and the returned URI replaces mUritempFile. Cancel and
        // failure leave the previous choice untouched.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_80_160, new PictureSelectorManager.OnPictureSelectAndCropListener() {


            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String realCropUrl, Bitmap bitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUi_80160Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                filePath = realCropUrl;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUi_80160Activity.this.mUritempFile = mUritempFile;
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
        //第一个参数为activity，第二个参数为表盘配置
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_80_160, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String realCropUrl, Bitmap bitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUi_80160Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUi_80160Activity.this.mUritempFile = mUritempFile;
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
        // Gallery pick limited to images; the result returns under REQUESTCODE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, since each request asks for a single permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // 如果请求被拒绝，那么通常grantResults数组为空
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
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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

    /**
     * @方法说明：开启相机
     */
    private void startCamera() {
        //使用 ACTION_IMAGE_CAPTURE 启动相机拍照、然后通过回调进行回调 Intent 将原始完整比例的图片传回应用程序。
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android 11 the photo target is a new MediaStore row in Pictures; earlier versions
        // write the fixed DCIM file. The URI is kept in mTakePhotoUri because the REQUESTCODE_TAKE
        // branch of onActivityResult crops from that field.
        File imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        //为要启动的相机应用指定一个 EXTRA_OUTPUT 非 null URI、并将创建用于保存完整尺寸的图片的文件
        File image = new File(imageDir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(image); //创建sd卡图片名称
        }
        //将 Uri 传递给 Intent 的 EXTRA_OUTPUT 密钥。
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentCamera, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {
        // Inserts an image row named takephoto_<millis>.jpg with its DATA path under Pictures, and
        // returns the content URI the camera writes into.
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        //图片存放的位置  path:-->/storage/emulated/0/Pictures/
        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, outputImage.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }


    // 当调用系统相机或者本地图片库选择图片后返回，需要不同的返回结果处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick results are checked only for null data, which a cancelled pick gives; camera
        // results need RESULT_OK. Both prepare a fresh crop path and start an 80x160 crop through
        // CropPhotoUtils, keeping its URI in mCropUri. Results under request code 20 go to
        // setImageToHeadView.
        switch (requestCode) {
            case REQUESTCODE_PICK://直接从相册获取
                if (data == null) //选择图片为空
                    return;
                try {
                    Uri uri = data.getData();
                    //调用系统裁剪
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 80, 160, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE://调用相机拍照
                if (resultCode != RESULT_OK)
                    return;
                initFileUrl();  //初始化文件存储的url
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 80, 160, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI://小米系统裁剪返回
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the selection folder if needed and names a new crop file after the current time, as
     * "<stamp>.png". Once the crop is read, mSystemTimeSimple keeps that name so changeFileName can
     * find the file after the CRC check.
     */
    private void initFileUrl() {
        // The folder is resolved again here when initData did not set it.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File f = new File(mFilePathUiSelect);
        if (!f.exists()) {
            f.mkdir();// 文件夹不存在，新建文件夹
        }

        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple() + ".png";
    }

    /**
     * 开启裁剪后获取用户上传的图片并显示在HeadImgView上
     */
    private void setImageToHeadView(Intent picdata) {
        // A null intent means the crop returned nothing; only a log is written and the current
        // picture stays.
        if (picdata != null) {
            Bitmap photo = null;
            try {
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);  //裁剪后的存储文件的路径
                // From Android 11 the crop is read from the file CropPhotoUtils resolves for
                // mCropUri; earlier it is decoded from the file URI built from mCropUriFilePath.
                // In both cases mUritempFile becomes that file URI.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                } else {
                    try (InputStream in = getContentResolver().openInputStream(cropFileUri)) {
                        photo = BitmapFactory.decodeStream(in);
                    }
                }
                isDefaultUI = false;
                isChangeHead = true;
                mUritempFile = cropFileUri;
                // The full file name including its extension, such as S.png. changeFileName later
                // renames it to S.png_4660.png for CRC 4660, and the part after the underscore
                // still matches getFileUri's 4660.png, as long as S itself has no underscore.
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                int width = photo.getWidth();
                int height = photo.getHeight();

                Logger.t(TAG).e("setImageToHeadView>>>>>>>>>> width = " + width + " height = " + height);

                // The watch face needs exactly 80 wide by 160 high. A 79x160 crop sets
                // isImageError: the preview still shows, but save is refused.
                if (height != 160 || width != 80) {
                    isImageError = true;
                } else {
                    isImageError = false;
                }
                mImgSelectRect.setImageBitmap(photo);

                if (isImageError) {
                    Toast.makeText(this, mStrImageError, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // A fitting bitmap is re-encoded as PNG into the crop file, so
                        // mUritempFile points at a PNG of exactly these pixels.
                        writeImgToUri(mUritempFile, photo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }

    }


    /**
     * Works only for file URIs, because uri.getPath() is opened as a plain file. PNG is lossless,
     * so the quality value 90 has no effect on the output.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File f = new File(uri.getPath());
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }


    // 调用系统裁剪，输出 80x160 的 PNG
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the generic crop intent with a 1:2 aspect and 80x160 PNG output into the
        // selection folder under a new time stamp. From Android 11 the output is switched to a
        // MediaStore entry from getUriCrop. The stamp goes into mSystemTimeSimple and the file URI
        // into mUritempFile before the result returns under request code 20.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断系统版本是否不低于4.4

            // From KitKat on, the source is converted to a file path first; requireNonNull throws
            // when the path cannot be resolved.
            String url = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(url);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置的是宽高比为1:2
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 160);
        intent.putExtra("return-DATA", false);


        File f = new File(mFilePathUiSelect);
        if (!f.exists()) {
            f.mkdir();// 文件夹不存在，新建文件夹
        }

        mSystemTimeSimple = DateUtil.getSystemTimeSimple();

        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");  //裁剪后的存储文件的路径

        intent.putExtra("output", mUritempFile);  //裁剪后的存储文件的路径
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);  //裁剪后的存储文件的路径
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // The read and write grants let the crop app open the source and write to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Like getUritakephoto, but creates a PNG row named crop_<millis>.png for the crop output.
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        //图片存放的位置  path:-->/storage/emulated/0/Pictures/
        File outputCrop = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, outputCrop.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }


    @OnClick(R.id.lay_timePosition)
    public void timePosition() {
        // Toggles the position wheel. On opening it first moves the wheel to the current position,
        // so a value restored from the device is shown.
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
        // Fills the wheel with top, middle and bottom in that order, without looping. Each pick
        // updates the label, mUIGravity and the preview, but sends nothing.
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timePosition = getTimePosition();
        mLooperviewTimePosition.setData(timePosition);
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(mStrUp);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiTimePositionStr = item;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(mUiTimePositionStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

            }
        });
    }

    private List<String> getTimePosition() {
        List<String> timePosition = new ArrayList<>();
        timePosition.add(mStrUp);
        timePosition.add(mStrCenter);
        timePosition.add(mStrDown);
        return timePosition;
    }


    /**
     * Inverse of getStrType(UIGravity) by label comparison; an unknown label falls back to center.
     */
    private UIGravity getUIGravity(String gravity) {
        if (gravity.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        } else if (gravity.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        } else if (gravity.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;
    }


    @OnClick(R.id.lay_timeup)
    public void timeUp() {
        // Same toggle as timePosition for the upper data wheel, synced to mTypeUpTime on opening.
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
     * Uses the same list as the lower wheel, with a different outer text colour. Battery is the
     * selected entry only until timeUp syncs the wheel.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDownData);
        mLooperviewTimeUp.setSelected(mStrBleBattery);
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


    @OnClick(R.id.lay_timedown)
    public void timeDown() {
        // Same toggle for the lower data wheel, synced to mTypeDownTime on opening.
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
        // Mirror of initLooperTimeUp for the lower slot; each pick updates mTypeDownTime and the
        // preview.
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDownData);
        mLooperviewTimeDown.setSelected(mStrBleBattery);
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
     * Labels are looked up by string, but their order also lines up with the device codes in
     * getTypeFormDevice: index 0 is off (NONE), 5 heart, 6 kcal and 8 Bluetooth battery.
     */
    private List<String> getTimeUpDownData() {
        List<String> timeUp = new ArrayList<>();
        timeUp.add(mStrClose);
        timeUp.add(mStrStyle1);
        timeUp.add(mStrStyle2);
        timeUp.add(mStrStep);
        timeUp.add(mStrSleep);
        timeUp.add(mStrHeart);
        timeUp.add(mStrKcal);
        timeUp.add(mStrDistance);
        timeUp.add(mStrBleBattery);
        return timeUp;
    }


    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        // Shows only the row for the chosen time position and fills its three image views: slot 1
        // for the upper data, slot 2 for the time and slot 3 for the lower data, all tinted with
        // uiColor. Any other gravity value changes nothing.
        switch (uiGravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
            default:
        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3) {
        // Images have to be set before tinting, because setColor tints whatever drawable each view
        // holds at that moment.
        setTypeView(mImgTop1, mImgTop2, mImgTop3, uiTypeUp, uiTypeDown);
        setColor(mImgTop1, mImgTop2, mImgTop3, uiColor);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(mImgTop1, mImgTop2, mImgTop3, uiTypeUp, uiTypeDown);
            setColor(mImgTop1, mImgTop2, mImgTop3, uiColor);
        }
    }


    private void setColor(ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3, int uiColor) {
        setColor(mImgTop1, uiColor);
        setColor(mImgTop2, uiColor);
        setColor(mImgTop3, uiColor);
    }

    private void setColor(ImageView mImgTop1, int uiColor) {
        // Tints the view's current drawable through DrawableCompat; a view with no drawable set
        // would make this call fail.
        Drawable drawable = mImgTop1.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, uiColor);
    }

    private void setTypeView(ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3, UIType uiTypeUp, UIType uiTypeDown) {
        // NONE hides a slot with INVISIBLE rather than GONE, so the time keeps its place in the
        // row. A hidden slot keeps its old image, because only types other than NONE set a new
        // one.
        mImgTop1.setVisibility(getVisable(uiTypeUp));

        mImgTop2.setVisibility(View.VISIBLE);


        mImgTop3.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int uiTypeUpImg = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + uiTypeUpImg);
            mImgTop1.setImageResource(uiTypeUpImg);
        }

        mImgTop2.setImageResource(R.drawable.dial360_edit_function_time);

        if (uiTypeDown != UIType.NONE) {
            int uiTypeDownImg = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + uiTypeDownImg);

            mImgTop3.setImageResource(uiTypeDownImg);
        }
    }

    private int getImg(UIType uiTypeUp) {
        // The switch reads the field mUIGravity, not a parameter, and every position maps to the
        // same drawables. NONE and unknown types give 0, but callers never pass NONE here.
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiTypeUp) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial096_edit_function_bt_ba;
                    case DATE_STYLE_1:
                        return R.drawable.dial096_edit_function_date_week;
                    case DATE_STYLE_2:
                        return R.drawable.dial096_edit_function_week_date;
                    case STEP:
                        return R.drawable.dial096_edit_function_step;
                    case SLEEP:
                        return R.drawable.dial096_edit_function_sleep;
                    case KCAL:
                        return R.drawable.dial096_edit_function_calorie;
                    case HEART:
                        return R.drawable.dial096_edit_function_hr;
                    case DISTANCE:
                        return R.drawable.dial096_edit_function_distance;
                    default:
                        return 0;
                }
        }
        return 0;
    }

    private int getVisable(UIType value) {
        if (value == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }


    private String getStrType(UIGravity uiGravity) {

        // Label shown for each time position; any other value gives an empty string.
        switch (uiGravity) {
            case CENTER_TOP:
                return mStrUp;
            case CENTER_CENTER:
                return mStrCenter;
            case CENTER_BOTTOM:
                return mStrDown;
            default:
        }
        return "";
    }

    private String getStrType(UIType uiType) {
        // Label for each data type, equal to the matching getTimeUpDownData entry so the wheel can
        // be selected by label; NONE and any other value give the off label.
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

    private UIType getTypeFromStr(String strType) {
        // Inverse by string equality; a label that matches nothing becomes NONE, which turns the
        // slot off.
        if (strType.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (strType.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (strType.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (strType.equals(mStrStep)) {
            return UIType.STEP;
        } else if (strType.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (strType.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (strType.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (strType.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (strType.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }


    private int getColorFormDevice(int color) {
        // Device colours are 24-bit RGB, so this delegates to getAppColor's byte-wise match.
        return getAppColor(color);
    }

    private UIGravity getTimePositionFromDevice(int currentTimePosition) {
        // Device position codes are 1 top, 2 center and 3 bottom; any other value, 0 included, is
        // treated as center.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (currentTimePosition) {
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

    private UIType getTypeFormDevice(int type) {
        // Device data codes run from 0 to 8; any value outside that range turns the slot off.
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

    @Override
    protected void onDestroy() {
        // Closes a still-visible progress popup and unregisters the receiver, so no broadcast
        // reaches this activity after it is gone.
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }

    /**
     * 注册广播接收者
     */
    private void registerBroadcaseter() {
        // Uses the in-process LocalBroadcastManager, so only broadcasts sent through that same
        // manager reach mCountDownBroadcaster.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // Covers every step of the upload exchange, plus connection changes and the battery level;
        // an action not added here never reaches the receiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("battery_big_data_tarn");  //进入了UI升级状态
        myIntentFilter.addAction("big_data_content_progress");  //数据传输进度
        myIntentFilter.addAction("update_ui_callback_05");  //片外flash的回调
        myIntentFilter.addAction("UPDATE_UI_CALLBACK_01");  //擦除回调
        myIntentFilter.addAction("update_ui_data_send_finish");  //内容传送结束，准备校验
        myIntentFilter.addAction("update_ui_callback_02");  //发送结束回调
        myIntentFilter.addAction("UPDATE_UI_CALLBACK_03");  //校验回调
        myIntentFilter.addAction("update_ui_send_block");  //有几个包发送超时的回调
        myIntentFilter.addAction("bbc_disconnected_device_success");  //传输表盘的过程中，连接断开掉
        myIntentFilter.addAction("bbc_connecting_device_success");  //重新连接成功


        myIntentFilter.addAction("battery_update_level");
        return myIntentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }
    /**
     * 当应用在前台运行时，当该UI有升级表盘的数据回调，则数据交予该界面解析动态显示在界面上
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver drives the upload: each action either triggers the next mBigDataHandler
            // command or updates the popup, and several branches lower isStartCheckBattery and the
            // global flag.
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                byte[] valueByte = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(valueByte));
                // Byte 1 selects the reply kind: 1 answers the transfer header and 3 carries the
                // result with the device's CRC. Both kinds are first given to
                // handleBigTranBaseInfo.
                if (valueByte[1] == 1) {
                    mBigDataHandler.handleBigTranBaseInfo(valueByte);
                    if (mBigDataHandler.isEnterUiModle()) {
                        Logger.t(TAG).i("进入UI升级状态成功");
                        HBandApplication.isUpdatingUI = true;
                        // Sends the same picture, screen shape and flip setting that intoSendUi
                        // used to compute crcSum.
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        HBandApplication.isUpdatingUI = false;
                        isStartCheckBattery = false;

                        // Byte 3 holds the refusal code: 0x03 shows the low-battery message and
                        // closes the popup, and any other code shows the failure toast and marks
                        // the popup's send-block state.
                        if (valueByte[3] == 0x03) {
                            String txt = isLowBattery1 + "," + isLowBattery2;//txt是要输出的文字
                            Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (valueByte[3] == 0x04) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();

                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (valueByte[1] == 3) {
                    mBigDataHandler.handleBigTranBaseInfo(valueByte);

                    // The CRC is stored little-endian in bytes 17 and 18. Masking the low byte
                    // stops sign extension: 0x34 and 0x12 give 0x1234 = 4660, and a low byte of
                    // 0xFF adds 255 instead of setting every bit.
                    int backCrcLow = ((int) valueByte[17]) & 0xff;
                    int backCrchigh = ((int) valueByte[18]) << 8 & 0xff00;
                    int backCrc = backCrcLow | backCrchigh;
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);

                    HBandApplication.isUpdatingUI = false;
                    // A match confirms the upload, and the picture file is renamed with this CRC
                    // so getFileUri finds it next time. A mismatch resets to the default face;
                    // setDefaultImg sends that config only when connected.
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
                        setDefaultImg();
                    }
                }

            } else if ("big_data_content_progress".equals(action)) {
                int currentBolck = intent.getIntExtra("current_block", 0);
                int allBlock = intent.getIntExtra("all_block", 0);
                // Integer percentage: block 37 of 120 gives 3700 / 120 = 30. all_block must be
                // above 0. The global flag drops once 100 is reached.
                int progress = currentBolck * 100 / allBlock;
                String txt = "进度:" + currentBolck + "/" + allBlock + "," + progress + "%";

                mUiProgressPopupWindow.updateProgress(progress);
                HBandApplication.isUpdatingUI = progress != 100;
                Logger.t(TAG).i(txt);
                // The last block marks the face as custom and ends the battery guard.
                if (currentBolck == allBlock) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }

            } else if ("update_ui_callback_05".equals(action)) {
                Logger.t(TAG).i("片外flash有回调-05");
                // Clears the target area using the receive address and the byte length computed in
                // intoSendUi.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);

            } else if ("UPDATE_UI_CALLBACK_01".equals(action)) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if ("update_ui_data_send_finish".equals(action)) {
                Logger.t(TAG).i("内容传送结束-发送02");
                mBigDataHandler.huiTopSettingEndData();

            } else if ("update_ui_send_block".equals(action)) {
                Logger.t(TAG).i("内容传送超时中断");
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if ("update_ui_callback_02".equals(action)) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends the crcSum computed in intoSendUi for the device to check.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);

            } else if ("UPDATE_UI_CALLBACK_03".equals(action)) {
                Logger.t(TAG).i("校验回调-03");
                isStartCheckBattery = false;
                // After the check the layout config is sent too, so position, data types and
                // colour follow the new image.
                setWatchConfig();


            } else if ("bbc_disconnected_device_success".equals(action)) {
                // A disconnect closes the screen; the flags are lowered first so nothing is left
                // marked as uploading.
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);

                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                EditWatchUi_80160Activity.this.finish();
            } else if ("bbc_connecting_device_success".equals(action)) {
                // Acts only while an upload is being prepared or running; the popup is then closed
                // and its progress reset.
                if (!isStartCheckBattery)
                    return;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");

                // Battery broadcasts not caused by this screen's own read are ignored. The
                // low-battery state comes from preferences, not from the intent.
                if (!isStartCheckBattery)
                    return;
                isStartCheckBattery = false;
                // 电量过低不允许设置
                if (isLowBattery()) {
                    String txt = isLowBattery1 + "," + isLowBattery2;//txt是要输出的文字
                    Toast.makeText(mContext, txt, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                } else {
                    intoSendUi();
                }
            }
        }
    };


    private void setWatchConfigDefault() {
        // Forces the default flag before sending, so the config asks for the built-in face.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // The app colour is translated to the watch colour here, at send time, and -1 is sent when
        // it is not in the palette.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }


    /**
     * Renames the first file in the selection folder whose name contains mSystemTimeSimple to
     * mSystemTimeSimple_<|crc|>.png: stamp S and CRC 4660 give S_4660.png. The directory is
     * rebuilt by cutting the old name out of the absolute path. Nothing happens when the folder is
     * missing or no name matches.
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);

        File f = new File(mFilePathUiSelect);
        if (f.exists()) { //判断文件路径是否存在
            File[] temp = f.listFiles();  //获取全部文件
            for (int i = 0; i < temp.length; i++) {//遍历所有文件
                File file = temp[i];
                String fileName = file.getName();  //获取文件名称
                Logger.t(TAG).i("getName:" + fileName);
                String fileParent = temp[i].getParent();  //获取文件路径
                Logger.t(TAG).i("getAbsolutePath:" + fileParent);
                if (fileName.contains(mSystemTimeSimple)) {  //包含这个
                    fileName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                    Logger.t(TAG).i("rename:" + fileName);
                    fileParent = temp[i].getAbsolutePath().replace(temp[i].getName(), "");
                    fileParent = fileParent + fileName;
                    temp[i].renameTo(new File(fileParent));
                    return;
                }
            }
        }
    }

    /**
     * Scans the selection folder for a name whose second underscore-separated part equals
     * |crc|.png, such as S_4660.png for 4660. Names without an underscore, such as a crop whose
     * upload never passed the CRC check, are deleted, but only those scanned before a match is
     * found. Returns null when the folder is missing or nothing matches.
     */
    private Uri getFileUri(long chekSum) {
        File file = new File(mFilePathUiSelect);
        Uri uri = null;
        if (file.exists()) { //判断文件路径是否存在
            File[] temp = file.listFiles();  //获取全部文件

            file = null;
            for (int i = 0; i < temp.length; i++) {//遍历所有文件
                File f = temp[i];
                String fileNameTemp = f.getName();  //获取文件名称
                Logger.t(TAG).i("getName:" + fileNameTemp);
                String[] splitName = fileNameTemp.split("_");
                String fileName = Math.abs(chekSum) + ".png";
                if (splitName.length >= 2) {
                    if (splitName[1].equals(fileName)) {
                        file = f;
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + fileNameTemp);
                    f.delete();
                }
            }
            if (file != null) {
                uri = Uri.fromFile(file);
            }

        }
        return uri;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after finish lets the back key end here; all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Do not allow back while the upload popup is showing
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

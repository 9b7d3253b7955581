/*
 * Lets the user design a custom watch face: a background photo, where the time sits (top, middle
 * or bottom), which item shows above and below it, and a tint colour, then save it to the
 * connected device. initData restores the last saved layout from a JSON record in preferences and
 * finds the cached image whose name carries the stored CRC, then fills three wheel pickers, a
 * colour grid and a live preview; every picker change redraws through updateWatchUiView. Saving
 * either resends only the layout through BigDataHandler.setConfig, or, when a new image was
 * chosen, reads the battery first and then runs a multi-step byte transfer whose steps arrive as
 * local broadcasts in mCountDownBroadcaster. Fields such as crcSum, mUritempFile,
 * mSystemTimeSimple, isChangeHead and isStartCheckBattery carry state between those asynchronous
 * steps. A CRC the device confirms renames the cached image so the next launch can find it.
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as the colour grid's item-click listener and as the click listener for both popups, the
 * photo-source menu and the progress window, because both are built with this activity as their
 * listener; onClick tells their buttons apart by view id.
 */
public class EditWatchUi_172320Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    /**
     * The activity itself, passed as Context to the helper classes, dialogs and toasts created
     * below.
     */
    private Context mContext = EditWatchUi_172320Activity.this;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;//时间位置
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;//日期时间上
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;//日期时间下

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;//时间位置箭头
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;//日期时间上箭头
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;//日期时间下箭头

    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;//时间位置
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;//日期时间上
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;//日期时间下

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;//时间位置滚轮
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;//日期时间上滚轮
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;//日期时间下滚轮


    @BindView(R.id.lay_time_position_top)
    LinearLayout mTimePositionlayoutTop;//时间位置
    @BindView(R.id.lay_time_position_center)
    LinearLayout mTimePositionlayoutCenter;//时间位置
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;//时间位置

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


    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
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
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;

    /**
     * Built in initData by appending "1" and "2" to mStrStyle. They are both wheel labels and the
     * keys getStrType and getTypeFromStr use for the two date styles, so they must exist before
     * the wheels or the preview are set up.
     */
    String mStrStyle1, mStrStyle2;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;

    /**
     * Created in initGridView over mAppWatchColorList; onItemClick calls notifyDataSetChanged on
     * it after moving the selection flag.
     */
    UiColorAdapter uiColorAdapter;

    View rootView;

    /**
     * A new popup replaces this one on every tap of the device area; the take, pick and cancel
     * branches of onClick dismiss it, so they expect select_relative to have run first.
     */
    SelectPicPopupWindow menuWindow;//表盘图片选择

    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    // 调用系统相机的请求码
    public static final int RC_CAMERA = 108;
    // 调用系统相册的请求码
    public static final int RC_STROAGE = 109;

    /**
     * Request code for the gallery intent in selectPicture; onActivityResult then starts a crop of
     * the returned image.
     */
    private static final int REQUESTCODE_PICK = 0;// 相册选图标记
    /**
     * Request code for the camera intent in startCamera; onActivityResult then crops the photo
     * written to mTakePhotoUri.
     */
    private static final int REQUESTCODE_TAKE = 1;// 相机拍照标记
    /**
     * Request code used by startPhotoZoomXiaoMI; onActivityResult sends results with this code to
     * setImageToHeadView, outside its switch.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;//裁剪后标记
    /**
     * Name of the pre-R camera output file in the public DCIM folder; the same name is reused for
     * every photo.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称

    @BindString(R.string.image_wrong)
    String mStrImageError;
    @BindString(R.string.image_wrong_re_select)
    String mStrReSelect;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    /**
     * Folder that caches chosen face images, resolved in initData and again in initFileUrl if
     * still null. File paths are built by plain string concatenation, so the value is expected to
     * end with a separator. getFileUri deletes entries here whose names have no underscore.
     */
    String mFilePathUiSelect;

    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_172_320, null);
        return rootView;
    }

    // =======================属性变量区=========================
    boolean isDefaultUI = false;
    private static final String TAG_UMENT = "表盘编辑界面";
    /**
     * Defaults used when no stored record exists: time at the top, date style 1 above it and sleep
     * below it. getDefalut overwrites all three from the record.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;

    /**
     * Labels currently shown for the three pickers; the wheel listeners and updateAppui keep them
     * in step with the enum fields.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Selected tint as an app colour from list_color_round_app. setWatchConfig maps it to the
     * device colour only when sending, and getDefalut maps the stored device colour back to it.
     */
    int mUiColor = 0;
    String mFilePath = "";
    /**
     * Backing list of the colour grid. The select flag on each entry marks the current colour, and
     * after a tap onItemClick leaves exactly one flag set.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<AppWatchColor>();
    /**
     * Largest image byte count the device accepts, copied from the stored record in getDefalut. It
     * stays 0 when there is no record, so intoSendUi then refuses every non-empty image.
     */
    int dataCanSendLength = 0;
    /**
     * Device address for the image data, copied from the stored record and passed to both
     * settingBigTranBaseInfoCustom and huiTopSettingClearData.
     */
    int dataReceiveAddress = 0;
    /**
     * Set when a new image is picked or cropped. While it is true and the face is not the default,
     * saving runs the full transfer instead of only resending the layout. It is cleared once the
     * device returns a matching CRC.
     */
    boolean isChangeHead = false;
    /**
     * Both this and isNeedFlip are passed to the byte conversion in intoSendUi and to startUI in
     * the receiver, keeping the two calls on the same settings.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_172_320_QFN;
    boolean isNeedFlip = true;
    /**
     * Used only by saveWatchImgAndPosition to request a battery reading; the receiver waits for
     * the battery_update_level broadcast before it starts the transfer.
     */
    BatteryHandler mBatterHandler;

    /**
     * Built once in initUnfindCrcImg. updateWatchType shows it when a nonzero stored CRC has no
     * loadable image, so initUnfindCrcImg must run before setDefault.
     */
    AlertDialog UnfindCrcImgDialog;
    private static final String TAG = EditWatchUi_172320Activity.class.getSimpleName();


    @Override
    public void initData() {
        // Starts with the global upload flag cleared; the transfer steps set and clear it while an
        // upload runs.
        HBandApplication.isUpdatingUI = false;
        // Setup order matters. The image folder must be known before getDefalut searches it, the
        // receiver and dialog must exist before setDefault can show the dialog, and the style
        // labels must be built before the wheels. Any exception is printed and stops the remaining
        // steps.
        try {
            mBatterHandler = new BatteryHandler(mContext);
            initHeadView(mStrHeadTitle);
            baseImgRight.setVisibility(View.GONE);
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(mStrSave);

            //拍照UI选择中间目录
            mStrStyle1 = mStrStyle + "1";
            mStrStyle2 = mStrStyle + "2";
            mFilePath=new FileUtilQ(mContext).get_pack_files_hbands();
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
            // Registered before anything can start a transfer; onDestroy unregisters it.
            registerBroadcaseter();
            initUnfindCrcImg();
            mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
            mBigDataHandler = new BigDataHandler(mContext);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The stored record holds the last layout, CRC and transfer limits. When it parses to
            // null, the field defaults stay in place.
            String customPicBaseInfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
            Gson gson = new Gson();
            UIDataCustom uiDataCustom = gson.fromJson(customPicBaseInfo, UIDataCustom.class);
            if (uiDataCustom != null)
                getDefalut(uiDataCustom);
            initLooperTimePosition();
            initLooperTimeUp();
            initLooperTimeDown();
            // Runs after getDefalut so the preview, labels and colour grid reflect the restored
            // record.
            setDefault();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The save text in the header performs the same save as the save button.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    Uri mTakePhotoUri;

    /**
     * Shows the cached image, or the missing-image dialog, then fills the labels and the colour
     * grid, then draws the time and item icons with the current tint.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * CRC16 of the image bytes. It is restored from the stored record, recomputed in intoSendUi,
     * and set to 0 for the default face. Zero means no custom image, and the receiver compares the
     * device's returned CRC against this value.
     */
    int crcSum = 0;

    /**
     * Loads all editor state from the stored record: uiType 1 means the default face, device codes
     * map to enums, the device colour maps to the matching app colour, and the cached image is
     * looked up by CRC. Example: timePosition 3, upTimeType 5 and downTimeType 0 give
     * CENTER_BOTTOM, HEART above and nothing below.
     */
    private int getDefalut(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int customUiType = uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        int crc = uiDataCustom.getCrc();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        crcSum = crc;

        isDefaultUI = false;
        if (uiType == 1)
            isDefaultUI = true;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);
        // Null when no cached file carries this CRC; setDefault then decides whether to prompt.
        mUritempFile = getFileUri(crc);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crc;
    }

    /**
     * Copies the enum state into the three label views through getStrType, then builds the colour
     * grid, which also selects the entry equal to mUiColor.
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
     * Resets to the default face: the preview shows the bundled background and crcSum becomes 0,
     * so later loads treat the face as having no custom image. The device is told only when
     * connected. The receiver also calls this after a CRC mismatch.
     */
    @OnClick(R.id.img_camera_leftdown)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial147_edit_bg_default);
        crcSum = 0;
        if (!isConnected()) {
            return;
        }

        setWatchConfigDefault();
    }

    /**
     * Guards run in order: a battery read already pending, an image of the wrong size, then no
     * connection. Only a new custom image needs the byte transfer; the default face or an
     * unchanged image just resends the layout and reports success at once.
     */
    @OnClick(R.id.save_btn)
    public void saveWatchImgAndPosition() {
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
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

        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
        } else {
            if (!isChangeHead) {
                setWatchConfig();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            } else {
                // 先读电量，电量回调中再开始传输
                isStartCheckBattery = true;
                // isStartCheckBattery also makes the receiver accept the battery and reconnect
                // broadcasts, and it blocks further saves until the flow ends or fails.
                mBatterHandler.readBattery();
            }
        }
    }

    BigDataHandler mBigDataHandler;

    /**
     * Converts the chosen image into the device byte format, records its CRC16 in crcSum and its
     * size in fileLength, and sends the size and dataReceiveAddress as the transfer request. The
     * receiver's battery_big_data_tarn branch continues the flow from there.
     */
    private void intoSendUi() {
        // Set before the conversion so the flag covers the whole attempt; each failure path below
        // clears it again.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil=new PngToBmpUtil();
        try {
            byte[] sendByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile,mWathchui,isNeedFlip);
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);
            // Example: a 50000-byte image against a limit of 46000 is refused before anything is
            // sent, and the popup closes.
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                HBandApplication.isUpdatingUI = false;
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
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow.updateProgress(0);
        }
    }


    int fileLength = 0;
    boolean isStartCheckBattery = false;

    /**
     * Reads the connection flag stored in preferences under ble_is_connect_device_success instead
     * of asking the BLE layer.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Low-battery flag from preferences, checked only after a fresh battery reading has arrived.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Decodes the image behind mUritempFile into the preview, closing the stream through
     * try-with-resources. When nothing decodes and the CRC is nonzero, the stored record names a
     * custom image that cannot be loaded, so the user is asked whether to reset the device to the
     * default face.
     */
    private void updateWatchType(long crc) {
        Bitmap bm = null;
        if (mUritempFile != null) {
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bm = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bm != null) {
            mImgSelectRect.setImageBitmap(bm);
        } else {
            if (crc != 0)
                UnfindCrcImgDialog.show();
        }
    }

    /**
     * Prompt that cannot be cancelled. Cancel only shows the default background locally, while OK
     * zeroes crcSum and sends the default layout to the device.
     */
    private void initUnfindCrcImg() {
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStrNotDefaultUI).setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mImgSelectRect.setImageResource(R.drawable.dial147_edit_bg_default);
            }
        }).setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                crcSum = 0;
                setWatchConfigDefault();
            }
        }).create();

    }

    /**
     * 通过app颜色值获取到watch的颜色
     */
    private int getWathcColor(int app) {
        // Compares the full int, alpha included, so the value must come from the same app colour
        // list. When nothing matches it returns -1, which setWatchConfig passes on to setConfig
        // unchanged.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            if (appWatchColor.getAppColor() == app) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * 通过watch颜色值获取app的颜色
     */
    private int getAppColor(int watch) {
        // Compares only the low 24 bits, so differences in alpha are ignored. Example: watch
        // 0x00FF8000 splits into R 0xFF, G 0x80 and B 0x00, and matches a list entry of
        // 0xFFFF8000. With no match it returns the first list entry, so the colour arrays must not
        // be empty.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        byte R = (byte) ((watch >> 16) & 0xff);
        byte G = (byte) ((watch >> 8) & 0xff);
        byte B = (byte) (watch & 0xff);
        byte[] sd = new byte[]{R, G, B};
        Logger.t(TAG).i("watchColor=" + watch + ",watchColor_R:" + ConvertHelper.byte2HexForShow(sd));
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int watchColor = appWatchColor.getWatchColor();
            byte r = (byte) ((watchColor >> 16) & 0xff);
            byte g = (byte) ((watchColor >> 8) & 0xff);
            byte b = (byte) (watchColor & 0xff);
            byte[] sdd = new byte[]{r, g, b};
            if (r == R && g == G && b == B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(sdd));
                return appWatchColor.getAppColor();
            }
        }
        return appWatchColorList.get(0).getAppColor();
    }

    /**
     * Single source of the app and device colour pairs, used by the grid and by both colour
     * converters.
     */
    public List<AppWatchColor> getWatchListList() {
        return getRoundColorList();
    }

    private List<AppWatchColor> getRoundColorList() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray typedArray1 = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int valueLength = typedArray.length();
        int valueLength1 = typedArray1.length();
        // Pairs are built only up to the shorter array. For example, 12 app colours and 10 device
        // colours give 10 pairs, and the two extra app colours never appear.
        int length = valueLength < valueLength1 ? valueLength : valueLength1;

        List<AppWatchColor> appWatchColorList = new ArrayList<AppWatchColor>();
        for (int i = 0; i < length; i++) {
            int value = typedArray.getColor(i, 0);
            int value11 = typedArray1.getColor(i, 0);
            appWatchColorList.add(new AppWatchColor(value, value11, false));
        }
        // Both arrays are recycled after reading, as TypedArray requires.
        typedArray.recycle();
        typedArray1.recycle();

        return appWatchColorList;
    }

    /**
     * Appends every colour pair to the field list, flags the one equal to mUiColor, and sizes the
     * GridView as a single row of 64dp cells inside the horizontal scroll view. It is reached once
     * per screen through setDefault, so the field list is filled once.
     */
    private void initGridView() {


        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int ss = 0;
        // If the same app colour appears twice, both entries are flagged and ss keeps the later
        // index.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor mWatchUiColor = mAppWatchColorList.get(i);
            if (mWatchUiColor.getAppColor() == mUiColor) {
                mWatchUiColor.setSelect(true);
                ss = i;
            }
        }
        int mColorCount = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + mColorCount);
        //GridView宽度和item宽度
        int mScreenWidth, mItemWidth;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        mItemWidth = (int) (64f * density);
        // Example: 12 colours at density 3.0 give 192px cells and a 2304px grid, wider than the
        // screen, which is why the grid sits in a HorizontalScrollView.
        mScreenWidth = (int) (mColorCount * 64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(mItemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(mColorCount);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Scroll offset that would bring the selection into view, staying 0 while the selection is
        // within the first seven cells. Example: ss 9 gives move 3 and, with 192px cells, x 576.
        // The value is only logged here.
        int move = ss > 6 ? (ss - 6) : 0;
        int x = move * mItemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
    }

    /**
     * Opens the image-source menu; its buttons call back into onClick because this activity is its
     * listener.
     */
    @OnClick(R.id.lay_device)
    public void select_relative() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(EditWatchUi_172320Activity.this, this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Moves the single selection flag to the tapped cell, takes that cell's app colour as the tint
     * and redraws the preview.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor mWatchUiColor = mAppWatchColorList.get(i);
            if (position == i) {
                mWatchUiColor.setSelect(true);
            } else {
                mWatchUiColor.setSelect(false);
            }
        }
        mUiColor = mAppWatchColorList.get(position).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
        // Handles the buttons of both popups. ui_send_finish comes from the progress popup and
        // resets it after a transfer ends.
        switch (v.getId()) {
            // 拍照事件处理
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            // 相册事件处理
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
            default:
                break;
        }
    }

    /**
     * Once permission is granted, HBandApplication.isUseThirdPictureCrop chooses between the
     * picker library's camera-and-crop flow and the system camera followed by a separate crop.
     * onRequestPermissionsResult repeats the same choice for RC_CAMERA.
     */
    private void requestPermissionCamera() {
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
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
        // API 33 and later ask for READ_MEDIA_IMAGES; older versions ask for
        // WRITE_EXTERNAL_STORAGE.
        new PermissionRequestUtil().requestSinglePermission(
                this,
                Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE,
                new OnAllPermissionsGranted() {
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
     * Library flow that returns an already cropped bitmap and its Uri for the WF_172_320
     * configuration. On success it marks a new image and stores the stamp and Uri that the
     * transfer and changeFileName use later.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_172_320, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String path, Bitmap bitmap,  Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                // The this-prefix is needed because the callback parameters hide the fields of the
                // same names.
                EditWatchUi_172320Activity.this.mSystemTimeSimple=mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUi_172320Activity.this.mUritempFile=mUritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
            }

            @Override
            public void onCancel() {
                // 取消
            }

            @Override
            public void onCropFail() {

            }
        });
    }

    /**
     * Same as takePhoto but starts from the gallery; the success callback updates the same fields.
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_172_320, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String path, Bitmap bitmap,  Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUi_172320Activity.this.mSystemTimeSimple=mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUi_172320Activity.this.mUritempFile=mUritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
            }

            @Override
            public void onCancel() {
                // 取消
            }

            @Override
            public void onCropFail() {

            }
        });
    }

    /**
     * Crop output Uri. On R and later, setImageToHeadView decodes the cropped image through it
     * instead of through mUritempFile.
     */
    Uri mCropUri;

    /**
     * 打开系统图库
     */
    private void selectPicture() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The result arrives in onActivityResult under REQUESTCODE_PICK.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Grant path for permissions settled through the system dialog. Only the first result is
     * checked, since each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:// 调用系统相机申请拍照权限回调
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:// 调用系统相册申请Sdcard权限回调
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

    /**
     * 打开照相机
     */
    private void startCamera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below R the photo goes to a fixed DCIM file Uri; on R and later a new MediaStore entry
        // is created instead. mTakePhotoUri is kept so the crop step can read the photo.
        File sdcardTempFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File mTempPhotos = new File(sdcardTempFile, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(mTempPhotos);
        }

        // 存储拍下的照片到该Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        // 开启一个带有返回值的Activity，请求码为REQUESTCODE_TAKE
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    /**
     * Creates a MediaStore row under Pictures named takephoto_ plus the current millis, which
     * gives the camera a content Uri to write into.
     */
    private Uri getUritakephoto() {
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * 调用系统图库和相机返回数据处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pick and camera results start a 135x240 crop after initFileUrl prepares the output
        // paths, and a REQUESTCODE_CUTTING_WAY_2_XIAOMI result goes to setImageToHeadView. The
        // early returns for a missing intent or a non-OK camera result skip the super call.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                if (data == null) {
                    return;
                }

                try {
                    //从相册页面过来之后，首先将文件路径带过来，剪切之后会生成剪切的临时文件，在setImageToHeadView()中进行设置原始文件
                    Uri selectedImage = data.getData();
                    initFileUrl();
                    // startPhotoZoom returns the Uri the crop writes to; it is kept in mCropUri
                    // for decoding on R and later.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, selectedImage, 135, 240, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 135, 240, mCropUriFilePath);
                break;
        }
        if (requestCode == REQUESTCODE_CUTTING_WAY_2_XIAOMI) {
            setImageToHeadView(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time stamp that names the current image; changeFileName finds the file by it after the CRC
     * is confirmed.
     */
    String mSystemTimeSimple;
    /**
     * Absolute path of the crop output, built by initFileUrl.
     */
    private String mCropUriFilePath;
    /**
     * Image used for both preview and transfer: either a file Uri in the cache folder or the Uri
     * the picker library returned.
     */
    Uri mUritempFile;

    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File fileBackUp = new File(mFilePathUiSelect);
        if (!fileBackUp.exists()) {
            fileBackUp.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Set by setImageToHeadView when the crop is not exactly 135x240; while it is true, saving is
     * refused.
     */
    boolean isImageError = false;

    /**
     * 设置头像
     */

    private void setImageToHeadView(Intent intent) {
        // Runs after the crop. It decodes the result, accepts only a 135x240 bitmap, shows it
        // either way, and rewrites an accepted bitmap as PNG at mUritempFile so the transfer reads
        // the checked image. A null intent leaves the state unchanged.
        if (intent != null) {


            Bitmap bmp = null;
            try {
                isDefaultUI = false;
                isChangeHead = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    bmp = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                } else {
                    try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                }
                Logger.t(TAG).e("setImageToHeadView>>>>>>>>>> width = " + bmp.getWidth() + " height = " + bmp.getHeight());
                // Example: a 135x240 crop passes, while 136x240 or 135x239 sets isImageError and
                // shows the error toast.
                if (bmp.getHeight() == 240) {
                    if (bmp.getWidth() == 135) {
                        isImageError = false;
                    } else {
                        isImageError = true;
                    }
                } else {
                    isImageError = true;

                }

                mImgSelectRect.setImageBitmap(bmp);
                if (isImageError) {
                    Toast.makeText(this, mStrImageError, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        writeImgToUri(mUritempFile, bmp);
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
     * Expects a file Uri such as the one initFileUrl builds, because its path is opened as a local
     * file.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File file = new File(uri.getPath());
        OutputStream os = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 90 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * Starts the system crop activity at a 135:240 ratio with 135x240 output, naming a new cache
     * file after the current stamp. On R and later the crop writes to a MediaStore Uri from
     * getUriCrop; on earlier versions it writes straight to mUritempFile.
     */
    public void startPhotoZoomXiaoMI(Uri localUri) {
        Intent localIntent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = PickPhotoUtil.getPath(mContext, localUri);
            // Throws NullPointerException when the picked Uri cannot be resolved to a file path.
            Objects.requireNonNull(path);
            localIntent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            localIntent.setDataAndType(localUri, "image/*");
        }
        localIntent.putExtra("crop", "true");
        localIntent.putExtra("aspectX", 135);
        localIntent.putExtra("aspectY", 240);
        localIntent.putExtra("outputX", 135);
        localIntent.putExtra("outputY", 240);
        localIntent.putExtra("return-DATA", false);
        File fileBackUp = new File(mFilePathUiSelect);
        if (!fileBackUp.exists()) {
            fileBackUp.mkdir();
        }
        // Unlike initFileUrl, this stamp has no .png suffix. changeFileName still finds the file
        // because it matches names with contains.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            localIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        } else {
            localIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        }
        localIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        localIntent.putExtra("noFaceDetection", true);
        localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 读取权限
        localIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // 写入权限
        startActivityForResult(localIntent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Same as getUritakephoto, but for a PNG crop named crop_ plus the current millis.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());

        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * Open state of each of the three dropdown wheels; the tap handlers below toggle them.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Toggles the time-position wheel. When opening, it first scrolls the wheel to the current
     * gravity so the wheel matches the label.
     */
    @OnClick(R.id.layout_time_position)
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
     * Non-looping wheel with three positions. Each selection maps the label back to a gravity
     * through getUIGravity and redraws the preview.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimePosition();
        mLooperviewTimePosition.setData(data);
        // Sets only the initial scroll; timePosition scrolls the wheel to the saved position every
        // time it opens.
        String defaultValue = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(defaultValue);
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

    private List<String> getTimePosition() {
        List<String> data = new ArrayList<String>();
        data.add(mStrUp);
        data.add(mStrCenter);
        data.add(mStrDown);
        return data;
    }

    /**
     * Inverse of getStrType(UIGravity); unknown text falls back to the middle position.
     */
    private UIGravity getUIGravity(String text) {
        if (text.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        }
        if (text.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        }
        if (text.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;
    }

    /**
     * Toggle for the item above the time, working the same way as timePosition.
     */
    @OnClick(R.id.layout_time_up)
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
     * Nine-item wheel from getTimeUpDownData; each selection maps back through getTypeFromStr into
     * mTypeUpTime.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        String defaultValue = mStrBleBattery;
        mLooperviewTimeUp.setSelected(defaultValue);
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

    @OnClick(R.id.layout_time_down)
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
     * Same as initLooperTimeUp, but writes mTypeDownTime.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String defaultValue = mStrBleBattery;
        mLooperviewTimeDown.setSelected(defaultValue);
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
     * The order follows the device codes in getTypeFormDevice: 0 close, 1 and 2 the date styles, 3
     * step, 4 sleep, 5 heart, 6 kcal, 7 distance, 8 battery. Each label must map back through
     * getTypeFromStr.
     */
    private List<String> getTimeUpDownData() {
        List<String> data = new ArrayList<String>();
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
     * Shows only the row for the chosen gravity and redraws its three icons: the item above, the
     * time, and the item below. Hidden rows keep their old icons until they are chosen again.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (uiGravity) {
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
            default:
                break;
        }
    }

    /**
     * Icons are set before tinting because setImageResource replaces the drawable, which would
     * drop a tint applied earlier.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3) {
        setTypeView(mImgTop1, mImgTop2, mImgTop3, uiTypeUp, uiTypeDown);
        setColor(mImgTop1, mImgTop2, mImgTop3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(mImgTop1, mImgTop2, mImgTop3, uiTypeUp, uiTypeDown);
            setColor(mImgTop1, mImgTop2, mImgTop3, color);
        }
    }

    private void setColor(ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3, int color) {
        setColor(mImgTop1, color);
        setColor(mImgTop2, color);
        setColor(mImgTop3, color);
    }

    /**
     * Tints the drawable currently held by the ImageView, so it must run after the icon has been
     * set.
     */
    private void setColor(ImageView imageView, int color) {
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * Slots for NONE become INVISIBLE rather than GONE, so the time icon keeps its place in the
     * row; the hidden slot keeps its previous image.
     */
    private void setTypeView(ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3, UIType uiTypeUp, UIType uiTypeDown) {

        mImgTop1.setVisibility(getVisable(uiTypeUp));
        mImgTop2.setVisibility(View.VISIBLE);
        mImgTop3.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int resId = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + resId);
            mImgTop1.setImageResource(resId);
        }
        mImgTop2.setImageResource(R.drawable.dial147_edit_function_time);
        if (uiTypeDown != UIType.NONE) {
            int resId = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + resId);
            mImgTop3.setImageResource(resId);
        }
    }

    /**
     * The icons are the same for all three positions. It returns 0 for NONE or any unlisted type,
     * which setTypeView avoids by skipping NONE.
     */
    private int getImg(UIType uiType) {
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
                }
                break;
        }
        return 0;
    }

    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE)
            return View.INVISIBLE;
        return View.VISIBLE;
    }

    /**
     * Returns an empty string for a gravity outside the three positions.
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
     * NONE and any unlisted type both map to the close label.
     */
    private String getStrType(UIType uiType) {
        if (uiType == UIType.BLUETOOTH_BATTERY)
            return mStrBleBattery;
        if (uiType == UIType.DATE_STYLE_1)
            return mStrStyle1;
        if (uiType == UIType.DATE_STYLE_2)
            return mStrStyle2;
        if (uiType == UIType.STEP)
            return mStrStep;
        if (uiType == UIType.SLEEP)
            return mStrSleep;
        if (uiType == UIType.KCAL)
            return mStrKcal;
        if (uiType == UIType.HEART)
            return mStrHeart;
        if (uiType == UIType.DISTANCE)
            return mStrDistance;
        if (uiType == UIType.NONE)
            return mStrClose;
        return mStrClose;
    }

    /**
     * Exact string match against the same labels; unknown text means NONE.
     */
    private UIType getTypeFromStr(String str) {
        if (str.equals(mStrBleBattery))
            return UIType.BLUETOOTH_BATTERY;
        if (str.equals(mStrStyle1))
            return UIType.DATE_STYLE_1;
        if (str.equals(mStrStyle2))
            return UIType.DATE_STYLE_2;
        if (str.equals(mStrStep))
            return UIType.STEP;
        if (str.equals(mStrSleep))
            return UIType.SLEEP;
        if (str.equals(mStrKcal))
            return UIType.KCAL;
        if (str.equals(mStrHeart))
            return UIType.HEART;
        if (str.equals(mStrDistance))
            return UIType.DISTANCE;
        if (str.equals(mStrClose))
            return UIType.NONE;
        return UIType.NONE;
    }

    /**
     * Device colours are packed RGB values; getAppColor does the matching.
     */
    private int getColorFormDevice(int code) {
        return getAppColor(code);
    }

    /**
     * Device codes 1, 2 and 3 mean top, middle and bottom; any other code gives the middle.
     */
    private UIGravity getTimePositionFromDevice(int code) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (code) {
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

    /**
     * Device item codes run from 0 to 8, and any other code gives NONE. Heart is 5 and kcal 6, the
     * same order as the wheel list.
     */
    private UIType getTypeFormDevice(int code) {
        switch (code) {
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
        }
        return UIType.NONE;
    }

    /**
     * Dismisses a progress popup that is still open so the window does not outlive the activity,
     * then stops listening for transfer broadcasts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null)
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Drives the transfer after the battery check. A battery level starts intoSendUi; a reply with
     * byte 1 equal to 1 starts startUI; progress updates the popup; callback 05 sends the clear
     * request; send finish sends the end command; callback 02 sends the CRC; callback 03 applies
     * the layout; a reply with byte 1 equal to 3 compares the returned CRC. Disconnects, block
     * timeouts and device rejections end the flow.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                byte[] returnbyte = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(returnbyte));
                // Byte 1 equal to 1 is the answer to the transfer request. After BigDataHandler
                // parses it, isEnterUiModle decides between starting the upload and the failure
                // branch.
                if (returnbyte[1] == 1) {//进入回复升级,自定义表盘
                    mBigDataHandler.handleBigTranBaseInfo(returnbyte);
                    if (mBigDataHandler.isEnterUiModle()) {//支持
                        Logger.t(TAG).i("进入UI升级状态成功");
                        HBandApplication.isUpdatingUI = true;
                        // Starts sending mUritempFile, passing the same device type and flip flag
                        // that intoSendUi used for the CRC.
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        HBandApplication.isUpdatingUI = false;
                        isStartCheckBattery = false;
                        // Byte 3 gives the reason for a rejection: 0x03 low battery, 0x04 an error
                        // reported by the device, and anything else a generic failure.
                        if (returnbyte[3] == 0x03) {
                            String text = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (returnbyte[3] == 0x04) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (returnbyte[1] == 3) {//回调检验结果，自定义表盘
                    // Byte 1 equal to 3 carries the device's CRC of the received image.
                    mBigDataHandler.handleBigTranBaseInfo(returnbyte);
                    // Little-endian 16-bit value from bytes 17 and 18. Example: 0x34 followed by
                    // 0x12 gives 0x1234, which is 4660.
                    int backCrc = (returnbyte[17] & 0x00FF) | (returnbyte[18] & 0x00FF) << 8;
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    HBandApplication.isUpdatingUI = false;
                    // A mismatch returns the device to the default face through setDefaultImg.
                    if (backCrc != crcSum) {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        setDefaultImg();
                    } else {
                        if (isChangeHead) {
                            isChangeHead = false;
                            // Renames the cached image once per confirmed CRC, so a repeated reply
                            // does not rename it again; getFileUri can then find the file by CRC
                            // on the next launch.
                            if (lastBackCrc != backCrc) {
                                changeFileName(backCrc);
                                lastBackCrc = backCrc;
                            }
                        }
                    }
                }
            } else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");
                // Answers callback 05 with the address from the stored record and the byte count
                // from intoSendUi.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {//擦除结束,回复01
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {//发送结束-发送02
                Logger.t(TAG).i("内容传送结束-发送02");
                // After all blocks are sent, the end-of-data command follows.
                mBigDataHandler.huiTopSettingEndData();
            } else if (action.equals("update_ui_send_block")) {//发送block失败
                // A block timed out; the popup shows the interruption and saving is allowed again.
                Logger.t(TAG).i("内容传送超时中断");
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("update_ui_callback_02")) {//发送结束回调,发送校验和
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends crcSum, the CRC16 that intoSendUi computed from the converted bytes.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {//检验结束
                Logger.t(TAG).i("校验回调-03");
                // With the image stored, setWatchConfig applies the chosen layout and colour.
                isStartCheckBattery = false;
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Battery readings that arrive outside a save are ignored. The flag is cleared
                // before acting, so one reading starts at most one transfer.
                if (!isStartCheckBattery)
                    return;
                isStartCheckBattery = false;
                // Low battery stops here with a message; otherwise the transfer starts.
                if (isLowBattery()) {
                    String text = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    return;
                }
                intoSendUi();
            } else if (action.equals("bbc_connecting_device_success")) {
                // Acts only during a save: the popup is reset and the user is told the device
                // reconnected.
                if (!isStartCheckBattery)
                    return;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
            } else if (action.equals("bbc_disconnected_device_success")) {
                // On disconnect the popup shows the lost link, the flags clear and the screen
                // closes.
                if (mUiProgressPopupWindow.isShowing())
                    mUiProgressPopupWindow.updateConectState(false);
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                finish();
            } else if (action.equals("big_data_content_progress")) {
                int currentIndex = intent.getIntExtra("current_block", 0);
                int maxIndex = intent.getIntExtra("all_block", 0);
                // Example: block 37 of 148 gives 37*100/148 = 25 by integer division. The global
                // flag clears once 100 is reached.
                int progress = currentIndex * 100 / maxIndex;
                String progressRemind = "进度:" + currentIndex + "/" + maxIndex + "," + (progress) + "%";
                mUiProgressPopupWindow.updateProgress(progress);
                HBandApplication.isUpdatingUI = progress == 100 ? false : true;
                Logger.t(TAG).i(progressRemind);
                // After the last block the face is no longer the default, and the save lock is
                // released.
                if (currentIndex == maxIndex) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }
        }
    };

    /**
     * Every action the receiver handles must be listed here; broadcasts for actions left out never
     * reach it.
     */
    private IntentFilter getFilter() {
        final IntentFilter intentFilter = new IntentFilter();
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }


    UiProgressPopupWindow mUiProgressPopupWindow;

    /**
     * Forces default mode before sending, so setConfig carries the default flag along with the
     * current layout.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Converts the app tint to the device colour; a tint outside the app list gives -1.
        int watcColor = getWathcColor(mUiColor);
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, watcColor);
    }


    /**
     * CRC used in the most recent rename; it starts at 0.
     */
    int lastBackCrc = 0;

    /**
     * Finds the first file in the cache folder whose name contains mSystemTimeSimple and renames
     * it to the stamp, an underscore, the absolute CRC and ".png". Example: stamp "S.png" from
     * initFileUrl and CRC 4660 give "S.png_4660.png".
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File fileUi = new File(mFilePathUiSelect);
        if (fileUi.exists()) {
            File[] uiFiles = fileUi.listFiles();
            for (int i = 0; i < uiFiles.length; i++) {
                String getName = uiFiles[i].getName();
                Logger.t(TAG).i("getName:" + getName);
                Logger.t(TAG).i("getAbsolutePath:" + uiFiles[i].getParent());
                //判断文件是否是当前新拍摄或选中的
                if (getName.contains(mSystemTimeSimple)) {
                    String itemChangeName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                    Logger.t(TAG).i("rename:" + itemChangeName);
                    String filePath = uiFiles[i].getAbsolutePath().replace(uiFiles[i].getName(), "");
                    File fileTemp = new File(filePath + itemChangeName);//新文件
                    uiFiles[i].renameTo(fileTemp);//修改，相当于是剪切
                    break;//只需要修改一个即可
                }
            }
        }
    }


    /**
     * Returns the first cached file whose name, split on underscores, has "<CRC>.png" as its
     * second part, so stamps must not contain underscores. Files with no underscore, meaning
     * images not yet renamed after a CRC match, are deleted during the scan, which stops at the
     * first match. Example: CRC 4660 matches "S.png_4660.png", while a file named "S.png" is
     * deleted.
     */
    private Uri getFileUri(long chekSum) {
        Uri uri = null;
        File fileUi = new File(mFilePathUiSelect);
        if (fileUi.exists()) {
            File[] uiFiles = fileUi.listFiles();
            for (int i = 0; i < uiFiles.length; i++) {
                String getName = uiFiles[i].getName();
                Logger.t(TAG).i("getName:" + getName);
                String names[] = getName.split("_");
                String crcCheckName = Math.abs(chekSum) + ".png";
                //判断文件是否是选中的
                if (names != null && names.length >= 2) {
                    if (names[1].equals(crcCheckName)) {
                        uri = Uri.fromFile(uiFiles[i]);
                        break;
                    }
                } else {//删除
                    Logger.t(TAG).i("delete getName:" + getName);
                    uiFiles[i].delete();
                }

            }
        }
        return uri;
    }

    /**
     * While the progress popup is showing, Back is consumed and an "uploading" notice appears, so
     * the transfer keeps running; otherwise the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {//上传中
                Logger.t(TAG).i("onKeyDown " + "KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Logger.t(TAG).i("onKeyDown " + "KeyEvent.KEYCODE_BACK");
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

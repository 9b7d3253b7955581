/*
 * Lets the user design a custom 200×320 watch face with a background image, a time position (top,
 * center or bottom), an item above and below the time, and a tint color, and shows a live preview
 * built from three ImageViews per position. On start it restores the last layout from a JSON
 * record in SharedPreferences and looks up the saved background by its CRC in the ui-select
 * folder. Saving a layout alone goes straight to BigDataHandler.setConfig. Saving a new image
 * first reads the battery, then encodes the image, computes its CRC and runs a multi-step transfer
 * whose stages arrive as local broadcasts handled by mCountDownBroadcaster. The flags
 * isStartCheckBattery, isChangeHead and isDefaultUI, plus the global
 * HBandApplication.isUpdatingUI, carry state between those steps.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * Acts as the color grid's item-click listener, and as the click listener handed to the
 * picture-source menu and the progress popup, so their buttons all arrive in onClick.
 */
public class EditWatchUi_200320Activity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext = this;

    //是否是设备本身的UI(系统默认和APP默认)
    boolean isDefaultUI = false;

    /**
     * Preview state. These initial values are replaced in getDefalut from the stored record, and
     * later by the wheels.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /*UI中时间位置*/
    String mUiTimePositionStr = "";
    /*UI中时间上方的内容*/
    String mUiUpStr = "";
    /*UI中时间下方的内容*/
    String mUiDownStr = "";

    /**
     * An app-side ARGB color from list_color_round_app. getWathcColor converts it to the paired
     * watch color only when it is sent.
     */
    int mUiColor = 0;

    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    UiColorAdapter uiColorAdapter;

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;

    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.command_save)
    String mStrSave;

    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.image_wrong)
    String mStrImageError;
    @BindString(R.string.image_wrong_re_select)
    String mStrReSelect;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    /**
     * Backing list of the color grid. initGridView appends to it rather than replacing it, and
     * each entry's selected flag drives the adapter's highlight.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    /**
     * The progress popup is shown both by saveConfig and by intoSendUi. Broadcast handlers update
     * or dismiss it, so it must exist before any transfer broadcast arrives.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    BatteryHandler mBatterHandler;

    BigDataHandler mBigDataHandler;
    /**
     * Capacity and target address from the stored base info. intoSendUi rejects images longer than
     * dataCanSendLength, and dataReceiveAddress goes into the transfer header and the clear-data
     * command.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * Set when a new image is picked. It decides whether saving needs the battery check and
     * upload, and it is cleared after a matching CRC reply so the saved file is renamed only once.
     */
    boolean isChangeHead = false;

    private static final String TAG_UMENT = "表盘编辑界面";
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private static final String TAG = EditWatchUi_200320Activity.class.getSimpleName();
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_PICK = 0;
    /**
     * Request code under which crop results reach setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    SelectPicPopupWindow menuWindow;

    /**
     * Face format passed both to PngToBmpUtil in intoSendUi and to startUI, together with
     * isNeedFlip; both calls take these same two fields.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_200_320_QFN;

    boolean isNeedFlip = true;

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.lay_time_position_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.position_top_1)
    ImageView mImgTop1;
    @BindView(R.id.position_top_2)
    ImageView mImgTop2;
    @BindView(R.id.position_top_3)
    ImageView mImgTop3;
    @BindView(R.id.lay_time_position_center)
    LinearLayout mTimePositionlayoutCenter;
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
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;

    //上方时间部分
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    //下方时间部分
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;

    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;

    /**
     * Request codes shared by the PermissionRequestUtil requests and onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    /**
     * True while a battery read or an upload is underway. It blocks a second save and gates the
     * battery-level and reconnect broadcasts. It is cleared on the low-battery, too-large,
     * encode-failure, refused-header, blocked, disconnect, last-block and checksum-reply paths.
     */
    boolean isStartCheckBattery = false;
    /**
     * Set when the cropped image from the system crop path is not exactly 200×320. While it is
     * true, saving is refused.
     */
    boolean isImageError = false;

    AlertDialog UnfindCrcImgDialog;

    String mFilePath = "";
    /**
     * Folder of cropped face images. Files are first named by timestamp, then renamed with the CRC
     * the watch accepted so getFileUri can find them on a later launch.
     */
    String mFilePathUiSelect;
    private String mCropUriFilePath;
    /**
     * The background being previewed and uploaded. It comes from the CRC lookup in getDefalut, the
     * crop target from initFileUrl or startPhotoZoomXiaoMI, or the picture selector's result.
     */
    Uri mUritempFile;    //裁剪头像的绝对路径
    Uri mTakePhotoUri;
    /**
     * Timestamp-based name of the latest crop. changeFileName finds the file by this text, so it
     * must stay a substring of that file's name.
     */
    String mSystemTimeSimple;

    Uri mCropUri;

    /**
     * Expanded or collapsed state of each of the three selector panels.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * fileLength is the encoded image size used by the clear-data command. crcSum is the CRC that
     * is sent for checking and compared with the watch's reply. lastBackCrc is the last CRC a file
     * was renamed for.
     */
    int fileLength = 0;
    int crcSum = 0;
    int lastBackCrc = 0;

    @Override
    public View initVew() {
        // The root view is kept because both popups are shown relative to it.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_200_320, null);
        return rootView;
    }

    View rootView;

    @Override
    public void initData() {
        // The global transfer flag starts cleared and is set again only while an upload runs.
        HBandApplication.isUpdatingUI = false;
        try {
            mBatterHandler = new BatteryHandler(mContext);
            initHeadView(mStrHeadTitle);
            baseImgRight.setVisibility(View.GONE);
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(mStrSave);

            // Labels for the two date styles are the date-style string plus "1" or "2".
            // getTypeFromStr and getStrType match these exact strings.
            mStrStyle1 = mStrStyle + "1";
            mStrStyle2 = mStrStyle + "2";

            FileUtilQ fileUtilQ = new FileUtilQ(mContext);
            mFilePath = fileUtilQ.get_pack_files_hbands();
            mFilePathUiSelect = fileUtilQ.get_pack_files_hband_ui_select();


            // Registered before any battery or transfer broadcast can arrive; onDestroy
            // unregisters it.
            registerBroadcaseter();

            // The CRC-missing dialog must exist before setDefault, which may show it.
            initUnfindCrcImg();

            mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
            mBigDataHandler = new BigDataHandler(mContext);

            // Keeps the screen awake so the display stays on during a long upload.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // getDefalut must run before the wheel setups and setDefault, because they read the
            // fields it fills. All of these steps sit inside the catch, so an exception stops the
            // remaining ones.
            String UICustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
            UIDataCustom uiDataCustom =
                    new Gson().fromJson(UICustomJson, UIDataCustom.class);
            getDefalut(uiDataCustom);
            initLooperTimePosition();
            initLooperTimeUp();
            initLooperTimeDown();
            setDefault();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only shows the progress popup; nothing is sent from here.
     */
    @OnClick(R.id.save_ui_config)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    /**
     * 更新UI
     */
    public void setDefault() {
        // Order matters: updateWatchType needs the mUritempFile found by getDefalut, updateAppui
        // fills the labels and builds the grid, and then the preview is drawn.
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }


    /**
     * 获取当前的选择
     */
    private int getDefalut(UIDataCustom uiData) {

        int uiModel = uiData.getUiType();
        int customUIType = uiData.getCustomUIType();
        int time_position = uiData.getTimePosition();
        int time_up = uiData.getUpTimeType();
        int time_down = uiData.getDownTimeType();
        int color_appIndex = uiData.getColor888();

        // The stored CRC identifies which cached image was last uploaded. Zero means no custom
        // image.
        int chekSum = uiData.getCrc();
        dataCanSendLength = uiData.getDataCanSendLength();
        dataReceiveAddress = uiData.getDataReceiveAddress();
        crcSum = chekSum;

        // Only a uiType of 1 marks the built-in face; other values leave isDefaultUI as it is.
        if (uiModel == 1) {
            isDefaultUI = true;
        }

        mUIGravity = getTimePositionFromDevice(time_position);
        mTypeUpTime = getTypeFormDevice(time_up);
        mTypeDownTime = getTypeFormDevice(time_down);
        // The stored color is matched to an app palette entry by RGB, falling back to the first
        // entry.
        mUiColor = getColorFormDevice(color_appIndex);
        // Looks up the cached background whose file name carries this CRC; the result is null when
        // there is none.
        mUritempFile = getFileUri(chekSum);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return chekSum;
    }

    /**
     * Syncs the three summary labels to the restored state, then builds the color grid.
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
     * Switches to the watch's built-in face. crcSum 0 means no custom image, and the config is
     * sent only when connected. It is also the fallback after a failed CRC reply.
     */
    @OnClick(R.id.img_select_default)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial157_edit_bg_default1);
        crcSum = 0;

        //如果没有连接设备，则不处理
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {
        // A battery read or transfer is already underway.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }

        //图片有错，则不处理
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

        //如果没有连接设备，则不处理
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // For the built-in face or an unchanged image, only the layout config is sent; there is no
        // battery check and no transfer.
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }


        if (!isChangeHead) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;

        } else {
            // Upload path. The result arrives as battery_update_level, whose handler calls
            // intoSendUi or reports low battery.
            isStartCheckBattery = true;
            mBatterHandler.readBattery();
        }
    }

    /**
     * Encodes the background, records its CRC16 and length, and sends the transfer header. The
     * watch answers with battery_big_data_tarn, second byte 1.
     */
    private void intoSendUi() {

        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        UIDataCustom uiDataCustom = new UIDataCustom();
        // Only the receive address and the file length are set on this header object.
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);

        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        try {
            byte[] sendByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // crcSum now holds this image's CRC. It is later sent with huiTopSettingCheckSum and
            // compared with the CRC in the watch's final reply.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);
            // Example: with dataCanSendLength 100000, a 128000-byte image is refused and the flags
            // and popup are reset; a length equal to the capacity is allowed.
            if (fileLength > dataCanSendLength) {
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

    /**
     * 是否连接
     */
    private boolean isConnected() {
        // Connection state is read from a SharedPreferences flag.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 是否电池低电量
     */
    private boolean isLowBattery() {
        // The low-battery state is also a SharedPreferences flag, read after the battery read
        // triggered by saving.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }


    /**
     * 手环的背景
     */
    private void updateWatchType(long chekSum) {
        // Shows the cached background if it decodes. Otherwise, when a custom CRC is stored
        // (non-zero) but no image decodes, it asks whether to switch to the built-in face.
        Bitmap bitmap = null;

        if (mUritempFile != null) {
            try (InputStream is = getContentResolver().openInputStream(mUritempFile)) {
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            mImgSelectRect.setImageBitmap(bitmap);
            return;
        }
        //手环UI和App的编号一一对应，如果没有对应图片，提醒用户重新选择
        if (chekSum != 0) {
            UnfindCrcImgDialog.show();
        }
    }

    /**
     * 未找到校验和的文件
     */
    private void initUnfindCrcImg() {
        // The dialog cannot be cancelled. OK resets to the built-in face and sends it; Cancel only
        // shows a black preview background.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, (dialog, which) -> mImgSelectRect.setImageResource(R.drawable.dial360_edit_bg_black_circle))
                .setPositiveButton(mStrOk, (dialog, which) -> {
                    crcSum = 0;
                    setWatchConfigDefault();
                }).create();
    }


    /**
     * Maps an app palette color to its paired watch color by exact int match, and returns -1 when
     * the color is not in the palette.
     */
    private int getWathcColor(int appColor) {

        List<AppWatchColor> appWatchColorList = getWatchListList();
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);

            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }


    private int getAppColor(int watchColor) {
        List<AppWatchColor> appWatchColorList = getWatchListList();

        // Only the RGB bytes are compared, so alpha is ignored: 0xFF123456 and 0x00123456 both
        // match a list entry whose low 24 bits are 0x123456.
        byte watchColor_R = (byte) ((watchColor >> 16) & 0xff);
        byte watchColor_G = (byte) ((watchColor >> 8) & 0xff);
        byte watchColor_B = (byte) (watchColor & 0xff);

        byte[] appWatchColor_Test = {watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(appWatchColor_Test));

        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int watchColor_list = appWatchColor.getWatchColor();
            byte watchColor_list_R = (byte) ((watchColor_list >> 16) & 0xff);
            byte watchColor_list_G = (byte) ((watchColor_list >> 8) & 0xff);
            byte watchColor_list_B = (byte) (watchColor_list & 0xff);
            byte[] appWatchColor_list_Test = {watchColor_list_R, watchColor_list_G, watchColor_list_B};

            if (watchColor_list_R == watchColor_R && watchColor_list_G == watchColor_G && watchColor_list_B == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(appWatchColor_list_Test));
                return appWatchColor.getAppColor();
            }
        }
        // With no RGB match, the first palette entry is used.
        return appWatchColorList.get(0).getAppColor();
    }

    public List<AppWatchColor> getWatchListList() {
        return getRoundColorList();
    }

    /**
     * Pairs the app and watch color arrays by index, dropping the extra entries of the longer one
     * (10 app and 8 watch colors give 8 pairs). Both arrays are recycled after reading.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray crestArrayApp = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray crestArrayWatch = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int lenghtApp = crestArrayApp.length();
        int lenghtWatch = crestArrayWatch.length();
        int lenght = lenghtApp > lenghtWatch ? lenghtWatch : lenghtApp;
        List<AppWatchColor> colorList = new ArrayList<>();
        for (int i = 0; i < lenght; i++) {
            int colorApp = crestArrayApp.getColor(i, 0);
            int colorWatch = crestArrayWatch.getColor(i, 0);
            colorList.add(new AppWatchColor(colorApp, colorWatch, false));
        }
        crestArrayApp.recycle();
        crestArrayWatch.recycle();
        return colorList;
    }

    private void initGridView() {

        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        // Appends to the field list, so each call adds another full palette.
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        // Every entry equal to mUiColor is marked; if none is equal, nothing is highlighted.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
            }
        }

        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // One fixed 64dp column per color in a single row inside the horizontal scroll view. For
        // example, 8 colors at density 3 make a 1536px-wide grid of 192px columns.
        int gridviewWidth = (int) (size * (64) * density);//整个gv的宽度
        int itemWidth = (int) (64 * density);//每个gv的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);

        //把数据加载到mGridView
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);

        uiColorAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.img_select_but)
    public void select_relative() {
        // Opens the picture-source menu; its three buttons come back to onClick.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        //showAtLocation(View parent, int gravity, int x, int y)    此方法是相对屏幕的位置
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*flush and the latest img*/
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }
        mUiColor = mAppWatchColorList.get(position).getAppColor();

        // The preview is redrawn at once; the color is sent only when the user saves.
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        uiColorAdapter.notifyDataSetChanged();//更新
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pickPhotoBtn://跳转到系统相册选择图片
                menuWindow.dismiss();

                requestPermissionStroage();
                break;
            case R.id.takePhotoBtn://跳转到系统相机拍摄
                menuWindow.dismiss();

                requestPermissionCamera();

                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // Close button of the progress popup. It clears the global transfer flag and resets
            // the bar to 0.
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;

        }
    }

    /**
     * A grant through this callback and a grant through onRequestPermissionsResult lead to the
     * same choice: the picture-selector library when HBandApplication.isUseThirdPictureCrop is
     * set, otherwise the system camera and crop intents.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {

            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                if (HBandApplication.isUseThirdPictureCrop) {
                    takePhoto();
                } else {
                    //原有的裁剪方式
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

        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // Below API 33 the write-storage permission is requested; from 33 on it is
        // READ_MEDIA_IMAGES, given as a literal string.
        String permissionRWStroage = Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : "android.permission.READ_MEDIA_IMAGES";
        permissionRequestUtil.requestSinglePermission(this, permissionRWStroage, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {

            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                if (HBandApplication.isUseThirdPictureCrop) {
                    selectAndCropPicture();
                } else {
                    //原有的裁剪方式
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
     * Library path for the WF_200_320 config. On success the returned bitmap becomes the preview
     * and tempFile the upload source, and the image is marked as changed so the next save uploads
     * it.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_200_320, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String systemTimeSimple, String cropUriFilePath, Bitmap bitmap, Uri tempFile) {

                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = systemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = tempFile;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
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
     * Same handling as takePhoto, but the image is picked from the gallery.
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_200_320, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String systemTimeSimple, String cropUriFilePath, Bitmap bitmap, Uri tempFile) {

                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = systemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = tempFile;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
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
     * 选择图片方法封装
     */
    private void selectPicture() {
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // Each request asks for one permission, so only the first result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        //原有的裁剪方式
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        //原有的裁剪方式
                        selectPicture();
                    }
                }
                break;
        }
    }

    /**
     * From API 30 the photo goes to a new MediaStore entry; below that it goes to
     * DCIM/avatarImage.jpg, overwritten each time. mTakePhotoUri is kept for the crop step in
     * onActivityResult.
     */
    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File file = new File(path, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    /**
     * Inserts a Pictures entry named with the current millisecond time, so each photo gets its own
     * row.
     */
    private Uri getUritakephoto() {
        String IMAGE_FILE_NAME = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());

        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + IMAGE_FILE_NAME);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, IMAGE_FILE_NAME);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A cancelled pick has no data, and this return skips super.onActivityResult.
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    // initFileUrl must run first. It sets mCropUriFilePath, the crop output, and
                    // mUritempFile, the file that is later read and uploaded.
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 200, 320, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // On success the photo is read from the mTakePhotoUri set in startCamera.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 200, 320, mCropUriFilePath);
                break;
            // Crop results arriving with request code 20 are loaded and size-checked here.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 用于小米的特殊处理方式
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the crop target in the ui-select folder, named after the current time plus ".png".
     * The folder string is joined without a separator, and mkdir creates only the last folder
     * level.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(this).get_pack_files_hband_ui_select();
        }
        File path = new File(mFilePathUiSelect);
        if (!path.exists()) {
            path.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * 从系统相册设置头像
     */
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Bitmap bitmap;
                // The image is marked as changed even if the size check fails; isImageError then
                // blocks saving.
                isDefaultUI = false;
                isChangeHead = true;
                // Below API 30 the crop was written to mUritempFile; from 30 on it is read through
                // mCropUri.
                if (Build.VERSION.SDK_INT < 30) {
                    try (InputStream is = getContentResolver().openInputStream(mUritempFile)) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                } else {
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                }

                Logger.t(TAG).e("setImageToHeadView>>>>>>>>>>" + " width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());

                //实际判断
                if (bitmap.getHeight() == 320 && bitmap.getWidth() == 200) {
                    isImageError = false;
                } else {
                    isImageError = true;
                }
                // The preview shows the image even when it is rejected.
                mImgSelectRect.setImageBitmap(bitmap);
                if (isImageError) {
                    Toast.makeText(this, mStrImageError, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        writeImgToUri(mUritempFile, bitmap);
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
     * Treats the Uri as a file path, so it expects a file: Uri such as those built by initFileUrl.
     * PNG is lossless, so the quality value 90 has no effect.
     */
    private void writeImgToUri(Uri mUritempFile, Bitmap bitmap) throws IOException {
        File file = new File(mUritempFile.getPath());
        OutputStream os = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);

        os.flush();
        os.close();
    }

    /**
     * 用于小米专用的方法
     *
     * @param uri
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the picked Uri is resolved to a file path by PickPhotoUtil and passed on
            // as a file Uri.
            String url = PickPhotoUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 200);
        intent.putExtra("aspectY", 320);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-DATA", false);

        File path2 = new File(mFilePathUiSelect);
        if (!path2.exists()) {
            path2.mkdir();
        }
        // Unlike initFileUrl, the name here has no ".png" inside it. Given timestamp T and CRC
        // 4660, changeFileName later turns T.png into T_4660.png.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        // From API 30 the output extra is replaced by a MediaStore Uri. mUritempFile stays the
        // file Uri that setImageToHeadView reads below API 30 and writes the accepted PNG to.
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

    /**
     * MediaStore entry in Pictures for the crop output, unique by millisecond time.
     */
    private Uri getUriCrop() {
        String IMAGE_FILE_NAME = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());

        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + IMAGE_FILE_NAME);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, IMAGE_FILE_NAME);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    //时间位置
    @OnClick(R.id.time_position_tv)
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

    //时间wheel位置，上，中，下
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        //设置初始化数据
        List<String> data = getTimePosition();
        mLooperviewTimePosition.setData(data);
        String selectPos = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        // This initial selection is replaced when the panel opens, because timePosition selects
        // from mUIGravity.
        mLooperviewTimePosition.setSelected(selectPos);

        // 滚动监听
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                // Each scroll updates the label, the gravity and the preview at once; nothing is
                // sent until save.
                mUiTimePositionStr = text;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(text);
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
     * Reverse of getStrType(UIGravity); unmatched text falls back to center.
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

    //时间上方部分
    @OnClick(R.id.time_up_tv)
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

    //时间上方wheel
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        //设置初始化数据
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        String selectPos = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectPos);
        mLooperviewTimeUp.setNotLoop();
        // 滚动监听
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                mUiUpStr = text;
                mTvTimeUp.setText(mUiUpStr);
                // The wheel text is mapped back to a UIType, so the labels must match those built
                // in getTimeUpDownData.
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    //时间下方部分
    @OnClick(R.id.time_down_tv)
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

    //时间下方wheel
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        //设置初始化数据
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String selectPos = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectPos);
        mLooperviewTimeDown.setNotLoop();
        // 滚动监听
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
     * The same nine labels serve both wheels. getTypeFromStr and getStrType(UIType) must stay in
     * step with this list.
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
     * 根据各个位置选择更新UI
     *
     * @param gravity
     * @param uiTypeUp
     * @param uitypeDown
     */
    private void updateWatchUiView(UIGravity gravity, UIType uiTypeUp, UIType uitypeDown, int mCurrentColor) {
        switch (gravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uitypeDown, mCurrentColor, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);

                updateImgAndColor(uiTypeUp, uitypeDown, mCurrentColor, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.VISIBLE);

                updateImgAndColor(uiTypeUp, uitypeDown, mCurrentColor, mImgButtom1, mImgButtom2, mImgButtom3);
                break;

        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uitypeDown, int mCurrentColor, ImageView typeUpIv, ImageView typeTimeIv, ImageView typeDownIv) {
        // Images are set before tinting because setColor tints whichever drawable each view shows
        // at that moment.
        setTypeView(typeUpIv, typeTimeIv, typeDownIv, uiTypeUp, uitypeDown);
        setColor(typeUpIv, typeTimeIv, typeDownIv, mCurrentColor);
        if (uiTypeUp == uitypeDown) {
            setTypeView(typeUpIv, typeTimeIv, typeDownIv, uiTypeUp, uitypeDown);
            setColor(typeUpIv, typeTimeIv, typeDownIv, mCurrentColor);
        }
    }

    private void setColor(ImageView typeUpIv, ImageView typeTimeIv, ImageView typeDownIv, int mUiColor) {
        setColor(typeUpIv, mUiColor);
        setColor(typeTimeIv, mUiColor);
        setColor(typeDownIv, mUiColor);
    }

    /**
     * Tints the drawable already set on the view, so it must run after setImageResource.
     */
    private void setColor(ImageView imageView, int mUiColor) {
        Drawable up = imageView.getDrawable();
        up = DrawableCompat.wrap(up);
        DrawableCompat.setTint(up, mUiColor);
    }

    /**
     * NONE hides a slot with INVISIBLE, which keeps its space in the layout, and leaves its old
     * image in place.
     */
    private void setTypeView(ImageView typeUpIv, ImageView typeTimeIv, ImageView typeDownIv, UIType uiTypeUp, UIType uitypeDown) {
        typeUpIv.setVisibility(getVisable(uiTypeUp));
        typeTimeIv.setVisibility(View.VISIBLE);
        typeDownIv.setVisibility(getVisable(uitypeDown));
        if (uiTypeUp != UIType.NONE) {
            int imgUp = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + imgUp);
            typeUpIv.setImageResource(imgUp);
        }

        // The time slot is always visible with the same icon; only its tint changes.
        typeTimeIv.setImageResource(R.drawable.dial157_edit_function_time);
        if (uitypeDown != UIType.NONE) {
            int imgUp = getImg(uitypeDown);
            Logger.t(TAG).i(uitypeDown + ",uiTypeDown img:" + imgUp);
            typeDownIv.setImageResource(imgUp);
        }
    }

    /**
     * Reads the field mUIGravity rather than a parameter, and all three gravities share one icon
     * set. NONE and any other type return 0, but setTypeView never asks for NONE.
     */
    private int getImg(UIType uiType) {

        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial157_edit_function_bt_ba;
                    case DATE_STYLE_1:
                        return R.drawable.dial157_edit_function_date_week;
                    case DATE_STYLE_2:
                        return R.drawable.dial157_edit_function_week_date;
                    case STEP:
                        return R.drawable.dial157_edit_function_step;
                    case SLEEP:
                        return R.drawable.dial157_edit_function_sleep;
                    case KCAL:
                        return R.drawable.dial157_edit_function_calorie;
                    case HEART:
                        return R.drawable.dial157_edit_function_hr;
                    case DISTANCE:
                        return R.drawable.dial157_edit_function_distance;
                }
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
     * Label for each gravity, used for the summary text and to preselect the wheel.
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
     * NONE and any unmapped type both show the close label.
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
     * Inverse of getStrType(UIType); text that matches no label becomes NONE.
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


    private int getColorFormDevice(int value) {
        /*it is a single palette currently*/
        int color = getAppColor(value);
        return color;

    }

    /**
     * Device codes 1, 2 and 3 give top, center and bottom; any other code gives center.
     */
    private UIGravity getTimePositionFromDevice(int value) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (value) {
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
     * Device item codes run from 0 to 8. Note that 5 gives HEART and 6 gives KCAL, which is not
     * the order of the wheel labels. Unknown codes give NONE.
     */
    private UIType getTypeFormDevice(int value) {
        UIType uiType = UIType.NONE;
        switch (value) {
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
            default:
                uiType = UIType.NONE;
                break;
        }
        return uiType;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only if it is still showing; the receiver is unregistered in
        // every case.
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }

    //注册
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Each action is one step of the upload started by saveWatchImgAndPosition, and each handler
     * issues the next BigDataHandler command. Connection and progress actions update the popup and
     * the flags.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                byte[] resultByte = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(resultByte));
                // Second byte 1 is the reply to the transfer header sent in intoSendUi.
                if ((resultByte[1]) == 1) {
                    mBigDataHandler.handleBigTranBaseInfo(resultByte);

                    if (mBigDataHandler.isEnterUiModle()) {//成功，可以发送内容
                        Logger.t(TAG).i("进入UI升级状态成功");
                        HBandApplication.isUpdatingUI = true;
                        // Sends the image with the same face format and flip setting that
                        // intoSendUi used to compute crcSum.
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        HBandApplication.isUpdatingUI = false;
                        isStartCheckBattery = false;

                        // The fourth byte gives the refusal code. Code 3 shows the low-battery
                        // message and closes the popup; other codes mark the popup as blocked.
                        int fuo2 = resultByte[3];
                        switch (fuo2) {
                            case 3:
                                String strCarregar2 = isLowBattery1
                                        + "," + isLowBattery2;
                                Toast.makeText(mContext, strCarregar2, Toast.LENGTH_SHORT).show();
                                if (mUiProgressPopupWindow.isShowing()) {
                                    mUiProgressPopupWindow.dismiss();
                                    mUiProgressPopupWindow.updateProgress(0);
                                }

                                break;
                            case 4:
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                                mUiProgressPopupWindow.updateSendBlock();
                                break;
                            default:
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                mUiProgressPopupWindow.updateSendBlock();
                                break;
                        }

                    }
                } else if (resultByte[1] == 3) {
                    mBigDataHandler.handleBigTranBaseInfo(resultByte);
                    // The watch CRC is little-endian in bytes 17 and 18, and the masks undo sign
                    // extension. For example, bytes 0x34 and 0xF0 give 0xF034 = 61492 rather than
                    // a negative value.
                    int backCrc = (resultByte[17] & 0xff) | (((resultByte[18] << 8) & 0xff00));

                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    HBandApplication.isUpdatingUI = false;

                    // A CRC that differs from crcSum makes the screen fall back to the built-in
                    // face.
                    if (backCrc != crcSum) {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        setDefaultImg();
                        return;
                    }

                    if (isChangeHead) {
                        isChangeHead = false;

                        // Renames the timestamp-named file once per accepted CRC, so getFileUri
                        // finds it on the next launch.
                        if (lastBackCrc != backCrc) {
                            changeFileName(backCrc);
                            lastBackCrc = backCrc;
                        }
                    }
                }
            } else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");
                // Requests clearing of fileLength bytes at the receive address from the stored
                // base info.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);

            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {
                Logger.t(TAG).i("内容传送结束-发送02");
                // All blocks are out, so the end-of-data command follows.
                mBigDataHandler.huiTopSettingEndData();
            } else if (action.equals("update_ui_callback_02")) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends the CRC computed in intoSendUi for the watch to check.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");
                isStartCheckBattery = false;
                // After the checksum step the layout config is sent, which completes the save.
                setWatchConfig();
            } else if (action.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("bbc_disconnected_device_success")) {
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                // Losing the connection closes the screen.
                finish();
            } else if (action.equals("bbc_connecting_device_success")) {
                // Only relevant when a reconnect interrupts a save in progress.
                if (!isStartCheckBattery) {
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success),
                        Toast.LENGTH_SHORT).show();
            } else if (action.equals("big_data_content_progress")) {
                int msg_current = intent.getIntExtra("current_block", 0);
                int msg_all = intent.getIntExtra("all_block", 0);
                // Integer percent: 37 of 120 blocks gives 3700 / 120 = 30.
                int percent = msg_current * 100 / msg_all;
                String content = "进度:" + (msg_current) + "/" + (msg_all) + ","
                        + percent + "%";

                mUiProgressPopupWindow.updateProgress(percent);
                if (percent == 100) {
                    HBandApplication.isUpdatingUI = false;
                } else {
                    HBandApplication.isUpdatingUI = true;
                }
                Logger.t(TAG).i(content);

                // When the last block is reached, the watch is no longer on the built-in face and
                // a new save is allowed.
                if (msg_current == msg_all) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Battery updates not triggered by a save are ignored.
                if (!isStartCheckBattery) {
                    return;
                }

                //是否低电量
                if (isLowBattery()) {
                    String strCarregar2 = isLowBattery1
                            + "," + isLowBattery2;
                    Toast.makeText(mContext, strCarregar2, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    isStartCheckBattery = false;
                } else {
                    intoSendUi();
                }
            }
        }
    };

    /**
     * Must list every action onReceive handles; an action missing here never reaches the receiver.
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

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Forces the built-in face flag before sending.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the layout. The color is converted to its watch-side value, which is -1 if mUiColor is
     * not in the palette.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));

    }

    /**
     * Renames the first file in the ui-select folder whose name contains mSystemTimeSimple to that
     * name plus "_", the absolute CRC and ".png". From initFileUrl's T.png and CRC 4660 this gives
     * T.png_4660.png.
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File path = new File(mFilePathUiSelect);
        if (path.exists()) {
            File[] files = path.listFiles();

            for (int i = 0; i < files.length; i++) {

                String fileName = files[i].getName();
                Logger.t(TAG).i("getName:" + fileName);
                Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                if (fileName.contains(mSystemTimeSimple)) {
                    String newName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                    Logger.t(TAG).i("rename:" + newName);
                    String newPath = files[i].getAbsolutePath().replace(files[i].getName(), "") + newName;
                    files[i].renameTo(new File(newPath));
                    break;
                }
            }
        }

    }

    /**
     * Finds a cached image by comparing the second underscore-separated part of each name.
     * T.png_4660.png splits into T.png and 4660.png, so it matches CRC 4660. Files without an
     * underscore are deleted during the scan, but the scan stops at the first match.
     */
    private Uri getFileUri(long chekSum) {

        String fileName = "";
        Uri fileUri = null;
        File path = new File(mFilePathUiSelect);
        if (path.exists()) {
            File[] files = path.listFiles();
            File fileFinded = null;
            for (int i = 0; i < files.length; i++) {

                fileName = files[i].getName();
                Logger.t(TAG).i("getName:" + fileName);
                String[] nameSplit = fileName.split("_");
                String curChkSum = Math.abs(chekSum) + ".png";
                if (nameSplit.length >= 2) {
                    if (nameSplit[1].equals(curChkSum)) {
                        fileFinded = files[i];
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + fileName);
                    files[i].delete();
                }
            }

            if (fileFinded != null) {
                fileUri = Uri.fromFile(fileFinded);
            }
        }
        return fileUri;
    }

    /**
     * Back is swallowed while the progress popup shows, so an upload is not left by accident;
     * otherwise the activity finishes.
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
                finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}

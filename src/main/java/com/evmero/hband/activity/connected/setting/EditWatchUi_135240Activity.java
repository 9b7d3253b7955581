/*
 * Lets the user design a custom watch face for a 135×240 screen and send it to the connected band.
 * The user picks a background image from the camera or gallery, cropped either by the picture
 * library or by the platform crop screen. The user also picks where the time sits, what the slots
 * above and below it show, and a tint color, and the on-screen preview redraws after each change.
 * At start the last saved layout is read from preferences as JSON, its device codes are mapped to
 * enums, and the stored background whose file name carries the saved CRC is looked up. Saving
 * either sends only the layout or, for a new image, checks the battery first and then runs a
 * multi-step transfer. Local broadcasts drive each step of that transfer, and it shares crcSum,
 * fileLength, isStartCheckBattery and the global HBandApplication.isUpdatingUI flag with the save
 * path.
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

import androidx.annotation.Nullable;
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
 * Receives clicks on color grid items and on the buttons handled in onClick. Those buttons belong
 * to the picture menu and to the progress popup, both of which are built with this activity as
 * their second argument.
 */
public class EditWatchUi_135240Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Tag passed to Logger.t for every log line of this screen.
     */
    private final static String TAG = EditWatchUi_135240Activity.class.getSimpleName();

    private static final String TAG_UMENT = "表盘编辑界面";

    /**
     * 使用照相机拍照获取图片
     */
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * 获取到的图片路径
     */
    Uri mTakePhotoUri;
    /**
     * 通过照相和本地获取图片截图统一抽象返回的图片地址
     */
    Uri mCropUri;
    /**
     * Absolute path of the crop target, built by initFileUrl as the select folder plus the
     * timestamp name, and handed to CropPhotoUtils.startPhotoZoom.
     */
    private String mCropUriFilePath;

    /**
     * Screen model of the band, passed with isNeedFlip both to PngToBmpUtil when measuring and
     * checksumming the image and to BigDataHandler.startUI when sending it, so both use the same
     * encoding.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_134_240_QFN;
    boolean isNeedFlip = true;
    //获取数据
    int crcSum = 0;
    /**
     * Byte length of the encoded image from intoSendUi, reused when callback 05 asks for the flash
     * area to be cleared.
     */
    int fileLength = 0;
    //电量标志位
    boolean isStartCheckBattery = false;
    //图片有问题
    boolean isImageError = false;

    /**
     * 裁剪保存文件地址
     */
    String mFilePathUiSelect;

    /**
     * URI of the background image that is previewed, checked and sent. It is set from the stored
     * file found by getFileUri, from initFileUrl or the crop intent before cropping, and from the
     * picture library's crop callback.
     */
    Uri mUritempFile;

    /**
     * Open state of the three wheel panels. Each toggle method flips its own flag and shows or
     * hides its panel.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * CRC last used to rename a stored image, so the same confirmed CRC does not trigger a second
     * rename.
     */
    int lastBackCrc = 0;

    /**
     * 未找到对应表盘图片时的提示
     */
    AlertDialog UnfindCrcImgDialog;

    private Context mContext = this;
    /**
     * True when the band should use its built-in background. It comes from uiType 1 in the saved
     * layout, is set by the default-image actions, and is cleared when a new image is chosen or a
     * transfer completes.
     */
    boolean isDefaultUI = false;
    /**
     * Starting layout values that hold until getDefalut replaces them with the saved ones.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";

    SelectPicPopupWindow menuWindow;

    /**
     * Tint color in the app's color table. getWathcColor converts it to the band's color before
     * sending.
     */
    int mUiColor = 0;
    String mFilePath = "";


    /**
     * Largest image size in bytes the band accepts and the address it stores the image at. Both
     * come from the saved layout and are used by intoSendUi and by the clear step after callback
     * 05.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * Progress popup for the transfer. It is created in initData, shown by intoSendUi, and while
     * it is showing the back key is swallowed.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * Root of the inflated layout, kept as the anchor for both popups.
     */
    View rootView;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;


    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Built in initData by appending "1" and "2" to the bound date style label, so they exist only
     * after binding.
     */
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
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.image_wrong)
    String mStrImageError;
    @BindString(R.string.image_wrong_re_select)
    String mStrReSelect;
    /**
     * Label colors for a time setting row whose wheel panel is open or closed.
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;


    /**
     * Inflates this screen's layout and keeps its root so popups can later be shown over it.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_135_240, null);
        return rootView;
    }

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    //选择图片
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;

    /**
     * 颜色选择器的布局
     */

    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * Adapter over mAppWatchColorList, rebuilt by initGridView and refreshed after each color
     * click.
     */
    UiColorAdapter uiColorAdapter;

    //  表盘位置选择
    @BindView(R.id.lay_time_position_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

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

    //表盘位置的信息
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;


    /**
     * 更新UI的handler
     */
    BigDataHandler mBigDataHandler;
    /**
     * Battery reader. Its result arrives as the battery_update_level broadcast handled in the
     * receiver, not as a return value.
     */
    BatteryHandler mBatterHandler;

    //是否更改了头像
    boolean isChangeHead = false;

    /**
     * Items behind the color grid. initGridView fills it by appending, and onItemClick indexes it
     * by grid position.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    @Override
    public void initData() {

        // Each visit starts with the global transfer flag cleared; only the transfer path in this
        // class sets it again.
        HBandApplication.isUpdatingUI = false;

        // Any exception in these steps is printed and stops the remaining setup. For example, an
        // absent preference gives an empty string, Gson turns that into null, and getDefalut then
        // throws on its first getter.
        try {
            mBatterHandler = new BatteryHandler(mContext);
            initHeadView(mStrHeadTitle);
            baseImgRight.setVisibility(View.GONE);
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(mStrSave);

            mStrStyle1 = mStrStyle + "1";
            mStrStyle2 = mStrStyle + "2";

            //获取上传图片的文件夹地址
            mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
            registerBroadcaseter();

            initUnfindCrcImg();

            mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);

            mBigDataHandler = new BigDataHandler(mContext);

            // Keeps the display awake for as long as this window is shown, which covers a transfer
            // that runs while the user waits.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // The saved layout is read as JSON from the ui_coustom_baseinfo key into a
            // UIDataCustom.
            String strCoustom = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
            UIDataCustom manager = new Gson().fromJson(strCoustom, UIDataCustom.class);
            getDefalut(manager);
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
     * Loads the stored background, fills the labels and the color grid, then draws the preview
     * from the loaded values. crcSum decides whether a missing image raises the dialog.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * Copies the saved layout into fields, turning device codes into the enums and colors this
     * screen works with. The CRC both sets crcSum and selects the stored image file. The CRC is
     * also returned, though initData does not use the return value.
     */
    private int getDefalut(UIDataCustom manager) {
        //自定义UI的属性
        int uiType = manager.getUiType();

        int customUIType = manager.getCustomUIType();
        int timePosition = manager.getTimePosition();
        int upTimeType = manager.getUpTimeType();
        int downTimeType = manager.getDownTimeType();
        int color888 = manager.getColor888();

        //自定义UI的头像数据
        int crc = manager.getCrc();
        dataCanSendLength = manager.getDataCanSendLength();
        dataReceiveAddress = manager.getDataReceiveAddress();
        crcSum = crc;

        // Only a uiType of 1 means the built-in background; every other value means a custom
        // image.
        isDefaultUI = (uiType == 1) ? true : false;

        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        mUritempFile = getFileUri(crc);

        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crc;
    }

    /**
     * Shows the current position and slot types as text, then builds the color grid with the
     * current color selected.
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


    @OnClick(R.id.img_clear_default)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial135_edit_bg_default);
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
    }

    @OnClick(R.id.img_headset_save)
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
                return;
            }

            // Must be set before the read. The receiver ignores battery updates while this flag is
            // false, so the upload would never start.
            isStartCheckBattery = true;
            mBatterHandler.readBattery();
        }
    }

    /**
     * 进入升级流程阶段
     */
    private void intoSendUi() {
        /**
         * 开始走升级流程
         */
        HBandApplication.isUpdatingUI = true;
        // The progress popup is shown before any work, and each early exit below dismisses it and
        // clears the global flag again.
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

        // Only the receive address and the file length are filled in for the start request.
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil main = new PngToBmpUtil();
        try {
            //得到图片的数据
            byte[] sendByte = main.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
            // CRC16 is taken over exactly the bytes that will be sent. The band's reported CRC
            // after the transfer must equal this value or the upload counts as failed.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;

            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);

            //文件过大
            if (fileLength > dataCanSendLength) {
                // The upload stops when the encoded image exceeds the band's limit. For example,
                // 64,800 bytes against a limit of 50,000 shows the too-large message and sends
                // nothing.
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                return;
            }
            uiDataCustom.setFileLength(fileLength);

            Logger.t(TAG).e("开始升级自定义表盘= >" + uiDataCustom.toString());
            // Asks the band to enter big-data mode. Its answer comes back as battery_big_data_tarn
            // with byte 1 equal to 1, where the receiver starts the image transfer.
            mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            HBandApplication.isUpdatingUI = false;
            mUiProgressPopupWindow.dismiss();
        }
    }

    private boolean isConnected() {
        // The connection state is read from a preference written outside this screen, and counts
        // as disconnected when absent.
        boolean connectSuccess = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return connectSuccess;
    }

    private boolean isLowBattery() {
        // Low battery is read from a preference flag, which the battery_update_level branch reads
        // after readBattery has run.
        boolean isLowBattery = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLowBattery;
    }

    /**
     * 更新手表的款式
     */
    private void updateWatchType(long chekSum) {

        // Decodes the stored background found by getFileUri. The stream is closed by
        // try-with-resources, and a read error leaves the bitmap null.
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
        } else {
            // No image but a non-zero CRC means the band uses a custom background this phone has
            // no file for, so the user is asked whether to reset it. A zero CRC keeps the layout's
            // own background silently.
            if (chekSum != 0) {
                UnfindCrcImgDialog.show();
            }
        }


    }

    private void initUnfindCrcImg() {
        // The dialog is not cancelable, so the user must choose. Cancel only shows the default
        // picture here. OK zeroes the CRC and tells the band to switch to its built-in background.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStrNotDefaultUI).setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mImgSelectRect.setImageResource(R.drawable.dial135_edit_bg_default);
            }
        }).setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                crcSum = 0;
                setWatchConfigDefault();
            }
        }).create(); // 创建
    }


    /**
     * Finds the band color paired with an app color by exact int match. It returns -1 when no pair
     * matches, and setWatchConfig sends that value as it is.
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

    /**
     * Matches a band color by its red, green and blue bytes only, ignoring the top byte. For
     * example, 0x00FF8000 from the band matches a table entry 0xFFFF8000. With no match it returns
     * the first entry's app color.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        byte red = (byte) (watchColor >> 16 & 0xff);
        byte green = (byte) (watchColor >> 8 & 0xff);
        byte blue = (byte) (watchColor & 0xff);
        byte[] watchColor_R = {red, green, blue};

        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchColor_R));
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            int watchColor_list = appWatchColor.getWatchColor();
            byte red_list = (byte) (watchColor_list >> 16 & 0xff);
            byte green_list = (byte) (watchColor_list >> 8 & 0xff);
            byte blue_list = (byte) (watchColor_list & 0xff);
            byte[] watchColor_list_R = {red_list, green_list, blue_list};

            // Comparing the signed byte casts is equivalent to comparing the unsigned 0–255
            // values, since both sides go through the same cast.
            if (red_list == red && green_list == green && blue_list == blue) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(watchColor_list_R));
                return appWatchColor.getAppColor();
            }
        }
        return appWatchColorList.get(0).getAppColor();
    }

    /**
     * Returns a newly built color table on each call; callers do not share one list through it.
     */
    public List<AppWatchColor> getWatchListList() {
        List<AppWatchColor> watchListList = getRoundColorList();
        return watchListList;
    }

    /**
     * Pairs two color resource arrays index by index and stops at the shorter one. For example, 12
     * app colors and 10 band colors give 10 pairs, and a missing color reads as 0.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray colors = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray colorWatch = getResources().obtainTypedArray(R.array.list_color_round_watch);


        int maxLength = colors.length();
        if (colorWatch.length() < colors.length()) {
            maxLength = colorWatch.length();
        }

        List<AppWatchColor> appWatchColorList = new ArrayList<>();
        for (int i = 0; i < maxLength; i++) {
            int appColor = colors.getColor(i, 0);
            int watchColor = colorWatch.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(appColor, watchColor, false);
            appWatchColorList.add(appWatchColor);
        }
        // The typed arrays are recycled only after every color has been read from them.
        colors.recycle();
        colorWatch.recycle();
        return appWatchColorList;
    }

    /**
     * The grid is one row with a column per color. If several entries match mUiColor, each is
     * marked selected and the last match gives selectIndex.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }

        int selectIndex = 0;

        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                selectIndex = i;
            }
        }

        int imageCounts = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + imageCounts);
        //设置Gridview的宽高网格
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The width scales with the density. For example, 10 colors at density 3 give items of 192
        // px and a grid of 1920 px, which the surrounding horizontal scroll view can scroll.
        int gridviewWidth = (int) (imageCounts * 64 * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(imageCounts); // 设置列数量=列表集合数


        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList); // 构建适配器
        mGridView.setAdapter(uiColorAdapter); // 设置适配器
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();


        // Scroll offset for a selection beyond the seventh item. For example, index 9 gives move 3
        // and x equal to three item widths, and both values are written to the log.
        int move = 0;
        if (selectIndex > 6) {
            move = selectIndex - 6;
        }
        int x = itemWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
    }


    @OnClick(R.id.select_relative)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }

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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn:
                //拍照
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:
                //相册选择图片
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
     * Requests the camera under RC_CAMERA. When granted, the global flag chooses the picture
     * library's capture-and-crop or the system camera. onRequestPermissionsResult repeats that
     * choice for results delivered to the activity.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil request = new PermissionRequestUtil();
        request.requestSinglePermission(
                EditWatchUi_135240Activity.this,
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
                }
        );

    }

    /**
     * Requests write storage below API 33 and media image read from API 33 on, under RC_STROAGE. A
     * grant opens the library's gallery crop or the system picker.
     */
    private void requestPermissionStroage() {
        String permissionStroage;
        //兼容android 13
        if (android.os.Build.VERSION.SDK_INT < 33) {
            permissionStroage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            permissionStroage = Manifest.permission.READ_MEDIA_IMAGES;
        }
        PermissionRequestUtil request = new PermissionRequestUtil();
        request.requestSinglePermission(
                EditWatchUi_135240Activity.this,
                permissionStroage,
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
                }
        );
    }

    /**
     * 启动拍照并截图
     */
    private void takePhoto() {
        // The library returns the cropped bitmap and its URI. Marking the image as changed and not
        // default makes the next save upload it instead of only sending the layout.
        PictureSelectorManager.getInstance()
                .photograph(this, PictureSelectorManager.WatchFaceConfig.WF_134_240, new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri mUritempFile) {
                        isDefaultUI = false;
                        isChangeHead = true;
                        EditWatchUi_135240Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                        mImgSelectRect.setImageBitmap(bitmap);
                        EditWatchUi_135240Activity.this.mUritempFile = mUritempFile;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + EditWatchUi_135240Activity.this.mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUi_135240Activity.this.mUritempFile.toString());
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
     * 从相册选取照片并截图
     */
    private void selectAndCropPicture() {
        // Same flow as takePhoto but starting from the gallery; a failed or canceled crop changes
        // nothing.
        PictureSelectorManager.getInstance()
                .openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_134_240, new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String mCropUriFilePath, Bitmap bitmap, Uri mUritempFile) {
                        isDefaultUI = false;
                        isChangeHead = true;
                        EditWatchUi_135240Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                        mImgSelectRect.setImageBitmap(bitmap);
                        EditWatchUi_135240Activity.this.mUritempFile = mUritempFile;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + EditWatchUi_135240Activity.this.mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUi_135240Activity.this.mUritempFile.toString());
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
        // Opens the system image picker, whose result returns under REQUESTCODE_PICK and is
        // cropped in onActivityResult.
        Intent openPhotoIntent = new Intent(Intent.ACTION_PICK, null);
        openPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(openPhotoIntent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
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

                break;
            }
            default:
                break;

        }

    }

    /**
     * Below API 30 the photo goes to a fixed file in DCIM. From API 30 on it goes to a new
     * MediaStore entry. The URI is kept in mTakePhotoUri so the result handler can crop it.
     */
    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(path, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {
        // Creates a MediaStore image row named with the current millisecond time and returns its
        // content URI as the camera's output target.
        String name = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    }


    /**
     * Request codes for the two permission requests, matched in onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    /**
     * Result code for the platform crop intent, handled by setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20; // 图片裁切标记
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) { // 如果是直接从相册获取
            case REQUESTCODE_PICK:
                if (data == null) {
                    return;
                }
                try {
                    Uri originalUri = data.getData();
                    initFileUrl();
                    // initFileUrl runs first so the crop has a new target path and mUritempFile
                    // already points at it.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, originalUri, 135, 240, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break; // 如果是调用相机拍照时
            case REQUESTCODE_TAKE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 135, 240, mCropUriFilePath);
                break;
            // 取得裁剪后的图片
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFileUrl() {
        // Builds the crop target as the select folder plus a timestamp ending in ".png".
        // mSystemTimeSimple keeps that name, so changeFileName can later find the file and append
        // the CRC.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File file = new File(mFilePathUiSelect);
        // mkdir creates only the last folder level, so the parent folders must already exist.
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    private void setImageToHeadView(Intent data) {
        // Before API 30 the crop is read back through mUritempFile; from API 30 on it is read from
        // the file behind mCropUri. Only an image of exactly 135 by 240 is accepted. For example,
        // 136×240 sets isImageError and blocks saving until another image is chosen.
        if (data != null) {
            try {
                isDefaultUI = false;
                isChangeHead = true;
                Bitmap photo = null;

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream is = getContentResolver().openInputStream(mUritempFile)) {
                        photo = BitmapFactory.decodeStream(is);
                    }
                } else {
                    photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                Logger.t(TAG).e("setImageToHeadView>>>>>>>>>> width = " + photo.getWidth() + " height = " + photo.getHeight());
                isImageError = (photo.getHeight() != 240 || photo.getWidth() != 135);
                mImgSelectRect.setImageBitmap(photo);
                if (isImageError) {
                    Toast.makeText(this, mStrImageError, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Writes the accepted bitmap back as PNG to the mUritempFile path, which
                        // is the file intoSendUi later encodes and sends.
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

    private void writeImgToUri(Uri uri, Bitmap bitMap) throws IOException {
        // The URI is treated as a plain file path and overwritten. PNG is lossless, so the quality
        // value of 90 has no effect.
        File fos_file = new File(uri.getPath());
        OutputStream os = new FileOutputStream(fos_file);

        bitMap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * 裁剪系统图片
     *
     * @param uri uri地址
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the platform crop screen at a 135:240 ratio and a 135×240 output, with the result
        // returning under code 20. From API 19 on the input URI is resolved to a file path, and
        // requireNonNull throws if it cannot be.
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= 19) {// 判断如果系统是4.4或大于4.4的系统
            String outputFilePath = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(outputFilePath);
            intent.setDataAndType(Uri.fromFile(new File(outputFilePath)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 135);
        intent.putExtra("aspectY", 240);
        intent.putExtra("outputX", 135);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-DATA", false);

        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        // The stored name has no ".png" here, but the file does. changeFileName matches names that
        // contain mSystemTimeSimple, so the rename still finds the file.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);

        // From API 30 on the output extra is replaced by a MediaStore URI, and setImageToHeadView
        // reads the crop from mCropUri in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // The crop activity needs read access to the source and write access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Creates a MediaStore PNG row named with the current millisecond time as the crop output.
        String name = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    }

    /**
     * @Fields mSystemTimeSimple 绝对时间
     */
    String mSystemTimeSimple;


    @OnClick(R.id.lay_timeposition)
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
     * The wheel offers top, middle and bottom without wrapping. Each selection updates the text,
     * converts the label back to a position and redraws the preview.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> dataPositon = getTimePosition();
        mLooperviewTimePosition.setData(dataPositon);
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
        List<String> data = new ArrayList<>();
        data.add(mStrUp);
        data.add(mStrCenter);
        data.add(mStrDown);
        return data;
    }


    /**
     * Maps by the localized label, so the three labels must differ. An unknown label falls back to
     * the center position.
     */
    private UIGravity getUIGravity(String strPosition) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        if (strPosition.equals(mStrUp)) {
            uiGravity = UIGravity.CENTER_TOP;
        } else if (strPosition.equals(mStrCenter)) {
            uiGravity = UIGravity.CENTER_CENTER;
        } else if (strPosition.equals(mStrDown)) {
            uiGravity = UIGravity.CENTER_BOTTOM;
        }
        return uiGravity;
    }

    @OnClick(R.id.lay_time_up)
    public void timeUp() {
        // Opening the upper slot wheel first syncs it to the current upper type.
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
     * The upper and lower wheels share one list of nine labels. The initial battery selection is
     * replaced when a panel opens, because timeUp and timeDown set the current type.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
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


    @OnClick(R.id.lay_time_down)
    public void timeDown() {
        // Opening the lower slot wheel first syncs it to the current lower type.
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
     * Each selection in the lower wheel converts its label to a type through getTypeFromStr and
     * redraws the preview.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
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
     * List position matches the band's slot codes in getTypeFormDevice: 0 off, 1 and 2 date
     * styles, 3 step, 4 sleep, 5 heart, 6 kcal, 7 distance, 8 battery.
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
     * Shows only the row set for the chosen time position and fills its three images. Callers pass
     * the field itself, so the parameter and the field that getImg reads agree.
     */
    private void updateWatchUiView(UIGravity mUIGravity, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        switch (mUIGravity) {
            case CENTER_TOP:
                //L01
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                //L02
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgCenter1, mImgCenter2, mImgCenter3);

                break;
            case CENTER_BOTTOM:
                //L03
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
            default:
                break;
        }
    }

    /**
     * Images are set before tinting, because setColor tints whatever drawable the view holds at
     * that moment.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView img1, ImageView img2, ImageView img3) {
        setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
        setColor(img1, img2, img3, uiColor);

        if (uiTypeUp == uiTypeDown) {
            setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
            setColor(img1, img2, img3, uiColor);
        }
    }

    private void setColor(ImageView img1, ImageView img2, ImageView img3, int uiColor) {
        setColor(img1, uiColor);
        setColor(img2, uiColor);
        setColor(img3, uiColor);
    }

    private void setColor(ImageView img, int uiColor) {
        // The tint is applied to the drawable object currently in the view, and a new
        // setImageResource replaces it with an untinted one.
        Drawable wrappedDrawable = DrawableCompat.wrap(img.getDrawable());
        DrawableCompat.setTint(wrappedDrawable, uiColor);
    }

    /**
     * 切换模式
     */
    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiTypeUp, UIType uiTypeDown) {
        img1.setVisibility(getVisable(uiTypeUp));
        img2.setVisibility(View.VISIBLE);
        img3.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int drawableUp = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + drawableUp);
            img1.setImageResource(drawableUp);
        }

        img2.setImageResource(R.drawable.dial135_edit_function_time);

        if (uiTypeDown != UIType.NONE) {
            int drawableDown = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + drawableDown);
            img3.setImageResource(drawableDown);
        }
    }


    /**
     * Each of the three positions uses the same slot artwork. A type not listed returns 0, but
     * setTypeView never passes NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                if (uiType == UIType.BLUETOOTH_BATTERY) {
                    return R.drawable.dial135_edit_function_bt_bat;
                } else if (uiType == UIType.DATE_STYLE_1) {
                    return R.drawable.dial135_edit_function_date_week;
                } else if (uiType == UIType.DATE_STYLE_2) {
                    return R.drawable.dial135_edit_function_week_date;
                } else if (uiType == UIType.STEP) {
                    return R.drawable.dial135_edit_function_step;
                } else if (uiType == UIType.SLEEP) {
                    return R.drawable.dial135_edit_function_sleep;
                } else if (uiType == UIType.KCAL) {
                    return R.drawable.dial135_edit_function_calorie;
                } else if (uiType == UIType.HEART) {
                    return R.drawable.dial135_edit_function_hr;
                } else if (uiType == UIType.DISTANCE) {
                    return R.drawable.dial135_edit_function_distance;
                }

                break;
        }
        return 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the empty slot's space, so the time image does not shift.
     */
    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }


    /**
     * Any position other than the three listed gives an empty label.
     */
    private String getStrType(UIGravity uiType) {
        switch (uiType) {
            case CENTER_TOP:
                return mStrUp;
            case CENTER_CENTER:
                return mStrCenter;
            case CENTER_BOTTOM:
                return mStrDown;
            default:
                return "";
        }
    }

    /**
     * Inverse of getTypeFromStr. Both off and any unlisted type show the close label, so a round
     * trip of a label gives back the same type as long as all labels differ.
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
        } else {
            return mStrClose;
        }

    }

    /**
     * An unknown label maps to off. Note that mStrStyle1 and mStrStyle2 differ only by their last
     * digit, for example "Date style1" and "Date style2".
     */
    private UIType getTypeFromStr(String uiStrType) {

        if (uiStrType.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (uiStrType.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (uiStrType.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (uiStrType.equals(mStrStep)) {
            return UIType.STEP;
        } else if (uiStrType.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (uiStrType.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (uiStrType.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (uiStrType.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (uiStrType.equals(mStrClose)) {
            return UIType.NONE;
        } else {
            return UIType.NONE;
        }

    }

    /**
     * The band's 24-bit color is turned into the matching app color, or into the first table color
     * if none matches.
     */
    private int getColorFormDevice(int color) {
        int appColor = getAppColor(color);
        return appColor;
    }

    /**
     * Band codes 1, 2 and 3 are top, middle and bottom. Any other value, for example 0, gives the
     * middle.
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        UIGravity uiPosition = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 1:
                uiPosition = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiPosition = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiPosition = UIGravity.CENTER_BOTTOM;
                break;
        }
        return uiPosition;
    }

    /**
     * Band slot codes 0 to 8 map to the types in the same order as the wheel list. Any other code
     * gives off.
     */
    private UIType getTypeFormDevice(int upTimeType) {
        UIType uiType = UIType.NONE;
        switch (upTimeType) {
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
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;

        }

        unregisterBroadcaseter();
    }

    /**
     * 手环广播接收器注册
     */
    private void registerBroadcaseter() {

        // LocalBroadcastManager delivers only broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {

        // Action strings are matched case-sensitively, so the mixed upper and lower case names
        // must match the receiver's equals checks exactly.
        IntentFilter filter = new IntentFilter();
        //大数据传输
        filter.addAction("battery_big_data_tarn");
        filter.addAction("big_data_content_progress");
        //内容传输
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


    private void setWatchConfigDefault() {
        // Marks the face as default before sending, so the band switches to its built-in
        // background.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Sends the default flag, the position, both slot types and the band-side color for the
        // current tint.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    /**
     * Renames the first file in the select folder whose name contains mSystemTimeSimple to that
     * name plus "_" plus the CRC plus ".png". For example, "T.png" with CRC 4660 becomes
     * "T.png_4660.png", which getFileUri later finds.
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                if (name.contains(mSystemTimeSimple)) {
                    String rename = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                    Logger.t(TAG).i("rename:" + rename);
                    // The new path is the file's folder part with the new name appended.
                    String path = files[i].getAbsolutePath().replace(files[i].getName(), "") + rename;
                    File mm = new File(path);
                    files[i].renameTo(mm);
                    break;
                }

            }
        }
    }

    /**
     * Returns the first file whose second "_" part equals the CRC plus ".png". For example, CRC
     * 4660 matches "T.png_4660.png". Files with no "_", which were never confirmed by the band,
     * are deleted while scanning. A missing folder or no match gives null.
     */
    private Uri getFileUri(long crc) {
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File fileUri = null;
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                String[] split = name.split("_");
                String crcName = Math.abs(crc) + ".png";

                if (split.length >= 2) {
                    if (split[1].equals(crcName)) {
                        fileUri = files[i];
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + name);
                    files[i].delete();
                }
            }
            Uri uri = null;
            if (fileUri != null) {
                uri = Uri.fromFile(fileUri);
            }
            return uri;
        } else {
            return null;
        }
    }


    /**
     * Drives the upload from band events: entering big-data mode starts the data send, callback 05
     * clears the target area, the end of the send sends the end command, and callback 02 sends the
     * CRC. Callback 03 sends the layout, and the final CRC report in byte 1 = 3 decides success.
     * Progress, battery and connection events update the popup and flags.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                //大数据传输
                byte[] backBytes = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(backBytes));

                // Byte 1 equal to 1 answers the enter-mode request. On success the image at
                // mUritempFile is sent. On failure byte 3 gives the reason: 3 means low battery
                // and closes the popup, while 4 or any other value shows the failure and puts the
                // popup in its blocked state.
                if (backBytes[1] == 1) {
                    //大数据传输进入响应
                    mBigDataHandler.handleBigTranBaseInfo(backBytes);
                    if (mBigDataHandler.isEnterUiModle()) {
                        //进入UI升级状态成功
                        Logger.t(TAG).i("进入UI升级状态成功");
                        HBandApplication.isUpdatingUI = true;
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        //进入Ui升级状态失败
                        Logger.t(TAG).i("进入UI升级状态失败");
                        HBandApplication.isUpdatingUI = false;
                        isStartCheckBattery = false;
                        if (backBytes[3] == 3) {
                            String lowBattery = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, lowBattery, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (backBytes[3] == 4) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }

                    }
                } else if (backBytes[1] == 3) {
                    //大数据传输固定格式响应
                    mBigDataHandler.handleBigTranBaseInfo(backBytes);
                    // The band's CRC is little-endian in bytes 17 and 18, masked to avoid sign
                    // extension. For example, 0x9A and 0x12 give 0x129A = 4762, not a negative
                    // value.
                    int crc_low = backBytes[17] & 0xff;
                    int crc_up = (backBytes[18] << 8) & 0xff00;
                    int backCrc = crc_up | crc_low;
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    HBandApplication.isUpdatingUI = false;

                    // A mismatch counts as a failed upload and falls back to the default
                    // background, which is also sent to the band when connected.
                    if (backCrc != crcSum) {
                        //CRC校验失败
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        setDefaultImg();
                        return;
                    }

                    // After a confirmed new image, the stored file is renamed with its CRC so the
                    // next visit can find it. The lastBackCrc check avoids renaming twice for one
                    // CRC.
                    if (isChangeHead) {
                        isChangeHead = false;
                        // 校验成功的
                        if (lastBackCrc != backCrc) {
                            changeFileName(backCrc);
                            lastBackCrc = backCrc;
                        }

                    }

                }
            } else if (action.equals("update_ui_callback_05")) {
                //片外flash有回调 05处理
                Logger.t(TAG).i("片外flash有回调-05");
                // Callback 05 is answered with a clear command for the address and length of this
                // upload.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);

            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                //UI擦除结束了回调-01
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {
                //内容传输结束
                Logger.t(TAG).i("内容传输结束-发送02");
                // The end-of-data command is sent once the content send reports it has finished.
                mBigDataHandler.huiTopSettingEndData();
            } else if (action.equals("update_ui_send_block")) {
                //内容传输超时中断
                Logger.t(TAG).i("内容传输超时中断");
                // A send timeout shows the blocked state and allows a new save.
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (action.equals("update_ui_callback_02")) {
                // 回调回去,开始制作CRC校验
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // The CRC computed in intoSendUi is sent for the band to check.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                //校验回调
                Logger.t(TAG).i("校验回调-03");
                isStartCheckBattery = false;
                // After the band's callback 03 the layout settings are sent, and a new save is
                // allowed again.
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                //获取电量
                Logger.t(TAG).i("获取电量");
                // Battery updates matter only while a save is waiting. A low level aborts with a
                // message; otherwise the upload begins.
                if (!isStartCheckBattery) {
                    return;
                }
                isStartCheckBattery = false;
                boolean isLowBattery = isLowBattery();
                if (isLowBattery) {
                    String lowBattery = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, lowBattery, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                } else {
                    intoSendUi();
                }
            } else if (action.equals("bbc_connecting_device_success")) {
                //连接成功
                if (!isStartCheckBattery) {
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();

            } else if (action.equals("bbc_disconnected_device_success")) {
                // On disconnect the popup shows the lost connection, the flags are cleared and
                // this screen closes.
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;

                EditWatchUi_135240Activity.this.finish();
            } else if (action.equals("big_data_content_progress")) {

                int currenPackage = intent.getIntExtra("current_block", 0);
                int allPackage = intent.getIntExtra("all_block", 0);
                // Integer percentage of blocks sent. For example, 37 of 120 blocks gives 30%.
                // Reaching the last block marks the face as custom and allows another save.
                int percent = currenPackage * 100 / allPackage;
                String strInfo = "进度:" + currenPackage + "/" + allPackage + "," + percent + "%";
                mUiProgressPopupWindow.updateProgress(percent);
                HBandApplication.isUpdatingUI = true;

                if (percent == 100) {
                    HBandApplication.isUpdatingUI = false;
                }
                Logger.t(TAG).i(strInfo);
                if (currenPackage == allPackage) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");

                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
            }
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Runs the watch-face editor for a 240x284 screen, where the user picks a background picture from
 * the camera or gallery, a corner for the clock, an element above and below it, and a text color,
 * all shown on a live preview. initData decodes the JSON stored under "ui_coustom_baseinfo" into
 * UIDataCustom, and initDefaultDailUI maps its device codes to UIGravity, UIType and an app color
 * before drawing the preview. A save without a new background sends only the configuration,
 * through BigDataHandler.setConfig and JLWatchFaceManager.setPicDial. With a new background it
 * first reads the battery, and the "battery_update_level" broadcast then starts the picture
 * transfer, whose listener drives the progress popup and, on completion, resends the configuration
 * and records the local picture under "PIC_DIAL_PATH". The steps share isDefaultUI, isChangeHead,
 * isStartCheckBattery, four element-change flags and the app-wide HBandApplication.isUpdatingUI
 * gate.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * Serves as the item listener of the color grid and as the click listener handed to both popups
 * (picture-source menu and progress window), so onClick switches over view ids from both of them.
 */
public class EditWatchUiJL_240284_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private final static String TAG = EditWatchUiJL_240284_Activity.class.getSimpleName();
    /**
     * Gallery and camera results are routed in onActivityResult, and each leads to
     * CropPhotoUtils.startPhotoZoom with a 240x284 target.
     */
    final private static int REQUESTCODE_PICK = 0;// 相册选图标记
    final private static int REQUESTCODE_TAKE = 1;// 相机拍照标记
    /**
     * File name startCamera uses in the public DCIM folder below API 30, so each new photo
     * overwrites the previous one there.
     */
    private final static String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * Request code of the system crop started by startPhotoZoomXiaoMI; onActivityResult hands its
     * result to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    /**
     * Passed to PermissionRequestUtil and matched again in onRequestPermissionsResult, so both
     * paths start the same capture flow.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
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
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    /**
     * Base label for the two date styles; it is not shown by itself, since initData derives
     * mStrStyle1 and mStrStyle2 from it.
     */
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Not injected: initData builds both labels by appending "1" or "2" to mStrStyle, so they stay
     * null until then, and getStrType and getTypeFromStr compare against them.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    //save
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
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
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * Output Uri of the most recent crop; on API 30 and later setImageToHeadView decodes the file
     * behind it through CropPhotoUtils.getCropFile.
     */
    Uri mCropUri;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    boolean isNeedFlip;
    /**
     * Both set in convertForWatch: the second is the scaled output path without an extension, and
     * the first is the same path with ".png", written by saveScaleBitmap.
     */
    String outputScalePath;
    String jlWBGOutputPath_scale;
    /**
     * Parent-less inflated layout from initVew, used as the anchor view whenever a popup is shown.
     */
    View rootView;
    // 时间位置
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    SelectPicPopupWindow menuWindow;
    BatteryHandler mBatterHandler;
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * Refers to the activity itself and is used as the Context for preferences, toasts, adapters
     * and helpers throughout.
     */
    private Context mContext = EditWatchUiJL_240284_Activity.this;
    /**
     * True means the stock dial background; it comes from device uiType 1, and while true a save
     * sends only the configuration and skips the picture transfer.
     */
    boolean isDefaultUI = false;
    /**
     * The four values below are placeholders; initDefaultDailUI replaces them with the stored
     * device values before the preview is first drawn.
     */
    EWatchUIType mWatchUI = EWatchUIType.RECT_240_284_QFN;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    UiColorAdapter uiColorAdapter;
    /**
     * Labels of the current selections; the looper listeners update them and they are written to
     * the header text views.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";

    /**
     * App-side color value of the selected grid item; setWatchConfig converts it to the watch's
     * color code through getWatchColor before sending.
     */
    int mUiColor = 0;
    String mFilePath = "";
    String mFilePathUiSelect;
    /**
     * Target of the system camera: a MediaStore Uri on API 30 and later, or a file Uri in DCIM
     * before that; REQUESTCODE_TAKE crops from it.
     */
    Uri mTakePhotoUri;
    /**
     * File Uri of the cropped picture, set by initFileUrl or startPhotoZoomXiaoMI, or taken from
     * the crop library's output Uri.
     */
    Uri mUriTempFile;
    /**
     * Backing list of the color adapter; initGridView fills it and onItemClick toggles the
     * selection flags inside it.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    BigDataHandler mBigDataHandler;
    /**
     * Copied from the stored custom info in initDefaultDailUI.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set once a new background has been cropped, which sends the next save down the battery-check
     * and transfer path; onTransferComplete clears it.
     */
    boolean isChangeHead = false;
    /**
     * True from the battery read request until the next "battery_update_level" broadcast; while
     * true, saves are refused and the reconnect broadcast is handled.
     */
    boolean isStartCheckBattery = false;
    /**
     * Overwritten in initData with the type from the stored custom info.
     */
    int customUIType = 3;


    @Override
    public View initVew() {
        // Inflated without a parent and kept in rootView, so the popups have an anchor to show
        // against.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_280, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears the app-wide transfer gate on entry, so a flag left set elsewhere cannot make
        // startPicTransfer refuse the first transfer.
        HBandApplication.isUpdatingUI = false;
        // Keeps the screen on while this activity is in front, including during a picture
        // transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        // Replaces the header's image button with a text button labelled save.
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // Must run before initDefaultDailUI, because getStrType and the looper data read these two
        // labels.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // Gson returns null for an empty string, so this relies on the custom info having been
        // stored under this key before the screen opens.
        String uiCustomInfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        Gson gson = new Gson();
        UIDataCustom mUiDataCustom = gson.fromJson(uiCustomInfo, UIDataCustom.class);

        //UI类型
        customUIType = mUiDataCustom.getCustomUIType();

        Logger.t(TAG).e("UIDataCustom----> " + mUiDataCustom.toString());

        isNeedFlip = true;

        // isAppleStyle comes from BaseActivity; only the non-Apple style puts the default preview
        // background here, and loadLocalDialPic may replace it later.
        if (!isAppleStyle) {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_280);
        }

        // The receiver is registered before any save can happen, because the battery-check and
        // disconnect steps arrive only as broadcasts.
        registerBroadcaseter();
        initDefaultDailUI(mUiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void initDefaultDailUI(UIDataCustom bean) {
        // Raw device codes from the stored info; the get...FormDevice helpers below turn them into
        // app enums and colors.
        int uiType = bean.getUiType();
        int mPosition = bean.getTimePosition();
        int mUpTimeType = bean.getUpTimeType();
        int mDownTimeType = bean.getDownTimeType();
        int mColor = bean.getColor888();
        dataCanSendLength = bean.getDataCanSendLength();
        dataReceiveAddress = bean.getDataReceiveAddress();

        // uiType 1 marks the stock background; any other value is treated as a custom picture.
        isDefaultUI = uiType == 1;
        mWatchUI = EWatchUIType.RECT_240_284_QFN;
        // For example, a stored position of 6 becomes LEFT_BOTTOM, and 1 to 3 become the center
        // gravities, which the corner looper cannot show.
        mUIGravity = getTimePositionFromDevice(mPosition);
        mTypeUpTime = getTypeFormDevice(mUpTimeType);
        mTypeDownTime = getTypeFormDevice(mDownTimeType);
        // Converts the device's 888 color to the app color found in the rectangle color list.
        mUiColor = getColorFormDevice(mColor);

        // The loopers are filled after the fields are mapped; their listeners change state only
        // when the user scrolls.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        setDefault();
    }


    public void setDefault() {
        // Labels and grid are set up first, then the preview, and last the stored local picture,
        // which replaces the preview background when a matching file exists.
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        //加载本地保存的表盘图片
        loadLocalDialPic();
    }

    private void updateAppUI() {
        // getStrType(UIGravity) returns the center labels for center gravities, so the header can
        // show a value the corner looper does not offer.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        // initGridView adds to mAppWatchColorList instead of replacing it; setDefault is reached
        // from initDefaultDailUI during initData.
        initGridView();
    }


    @OnClick(R.id.ui_send_2)
    public void setDefaultImg() {
        isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        } else {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_280);
        }

        if (!isConnected()) {
            return;
        }

        // setWatchConfigDefault also forces isDefaultUI to true before sending the configuration.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();

        //需要删除本地文件
        String dialPicPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // Colons become underscores so the address matches the file name convertForWatch builds,
        // for example "AA:BB" becomes "AA_BB".
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (dialPicPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + dialPicPath);
            // Only a picture saved for the currently remembered device is deleted; a path recorded
            // for another device is left alone.
            if (dialPicPath.contains(mac)) {
                File dialPic = new File(dialPicPath);
                if (dialPic.exists()) {
                    boolean delete = dialPic.delete();
                    // The stored path is cleared only after a successful delete, so a failed
                    // delete keeps the record pointing at the file.
                    if (delete) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }

    }


    /**
     * 加载本地保存的表盘图片
     * 1.SP保存的地址需包含当前设备地址
     * 2.地址对应的图片不存在时只打印日志
     */
    private void loadLocalDialPic() {
        String dialPicPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (dialPicPath != null) {
            //地址不对
            if (!dialPicPath.contains(mac)) {
                return;
            }
            // 地址对
            else {
                File localPic = new File(dialPicPath);
                //文件存在
                if (localPic.exists()) {
                    // BitmapFactory.decodeFile returns null for a file it cannot decode, and that
                    // null then reaches setImageBitmap.
                    Bitmap bm = BitmapFactory.decodeFile(dialPicPath);
                    mImgSelectRect.setImageBitmap(bm);
                }
                //文件不存在
                else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + dialPicPath);
                }
            }
        }
    }


    /**
     * Set by the color grid and the two element loopers when a pick differs from the current
     * value; hasChangedPicElement combines all four, and they are reset after a configuration-only
     * save or a completed transfer.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;


    public boolean hasChangedPicElement() {

        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }


    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }


    /**
     * Path of the MAC-named copy made by convertForWatch; onTransferComplete stores it under
     * "PIC_DIAL_PATH", so the copy becomes the remembered dial only after a successful transfer.
     */
    String newJLPicPath = null;


    @OnClick(R.id.ui_send_3)
    public void saveWatchImgAndPosition() {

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
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both flags belong to other parts of the app and mark the device as busy, so no
        // configuration or picture is sent while they are set.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }


        // With the default background no picture goes out: setWatchConfig sends isDefaultUI as
        // true and the change flags stay as they are.
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }


        //背景图片未更换
        if (!isChangeHead) {

            // Nothing changed: setPicDial still runs, but no configuration is sent and no success
            // toast is shown.
            if (!hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }

            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            //关闭标志位
            resetPicElementFlag();
        }
        //背景图片已更换
        else {
            //先判断电量，再决定是否操作
            isStartCheckBattery = true;
            // The result comes back through "battery_update_level"; the receiver clears
            // isStartCheckBattery and either warns about low battery or calls startPicTransfer.
            mBatterHandler.readBattery();
        }
    }

    private boolean isConnected() {
        // Reads a connection flag that other code writes to shared preferences; this activity only
        // reads it.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        // Read by the battery broadcast handler after readBattery; a true value blocks the picture
        // transfer.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Searches the rectangle color list for the app color and returns its watch code; a color
     * missing from the list gives -1, which setWatchConfig sends unchanged.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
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
     * Marks the item whose app color equals mUiColor as selected and sizes the grid as a single
     * row. For example, 10 colors at density 3.0 give a 1920 px wide grid of 192 px columns, which
     * the horizontal scroll view then scrolls.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        mAppWatchColorList.addAll(appWatchColorList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor color = mAppWatchColorList.get(i);
            if (color.getAppColor() == mUiColor) {
                color.setSelect(true);
            }
        }
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        float density = mDisplayMetrics.density;
        // Total width equals column count times 64 dp, so each color gets exactly one column and
        // the grid never wraps to a second row.
        int width = (int) (size * 64 * density);

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
        mGridView.setLayoutParams(mLayoutParams);


        mGridView.setColumnWidth((int) (64 * density));
        // NO_STRETCH keeps columns at the fixed 64 dp width instead of spreading them over the
        // layout width.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size); // 设置列数量=列表集合数
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.ui_send_1)
    public void select_relative() {
        // Creates a new source menu on each tap; its buttons call onClick with takePhotoBtn,
        // pickPhotoBtn or cancelBtn.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Exactly one entry ends up selected: the tapped position is set and every other entry is
        // cleared.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }

        int appColor = mAppWatchColorList.get(position).getAppColor();

        // The change flag is raised only for a different color, so tapping the current color does
        // not make the next save send the configuration.
        if (mUiColor != appColor) {
            mUiColor = appColor;
            isChangedTextColor = true;
        }

        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);


        // The preview is retinted with the new color before the grid redraws its selection marks.
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
        // Handles buttons from two popups: the picture-source menu and the progress window's
        // finish button.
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
            case R.id.ui_send_finish:// 取消传输
                // Clearing the gate lets startPicTransfer accept a new request; the popup is
                // hidden and its bar reset to 0 for the next display.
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
        // Once granted, isUseThirdPictureCrop chooses the picture library's camera-plus-crop flow
        // or the system camera followed by CropPhotoUtils; onRequestPermissionsResult repeats the
        // same choice.
        requestUtil.requestSinglePermission(this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr,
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
        // Below Android 13 (TIRAMISU) the request asks for WRITE_EXTERNAL_STORAGE, from Android 13
        // on for READ_MEDIA_IMAGES.
        requestUtil.requestSinglePermission(this, (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                        ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
                R.drawable.permission_icon_storage,
                mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr,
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

        // Uses the library's 240x284 watch-face crop settings; only a successful crop changes
        // state, while cancel and failure leave the previous picture and flags untouched.
        PictureSelectorManager.getInstance().photograph(
                this,
                PictureSelectorManager.WatchFaceConfig.WF_240_284,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {

                    @Override
                    public void onCropSuccess(LocalMedia result, String cropFileName, String outputPath, Bitmap cropBitmap, Uri outUri) {
                        // Marks the background as a new custom picture, so the next save reads the
                        // battery and then transfers it.
                        isDefaultUI = false;
                        isChangeHead = true;
                        // Keeps the crop's file name as the current name, the same field the
                        // system-crop path fills.
                        mSystemTimeSimple = cropFileName;
                        mImgSelectRect.setImageBitmap(cropBitmap);
                        mUriTempFile = outUri;

                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());


                        Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                        Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);

                        // Prepares the MAC-named copy and the big and scaled files that the
                        // transfer needs.
                        convertForWatch(outputPath, cropFileName, cropBitmap);

                    }

                    @Override
                    public void onCropFail() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }


    private void selectAndCropPicture() {

        // Same flow as takePhoto, except that the library opens the gallery instead of the camera.
        PictureSelectorManager.getInstance().openPicture(
                this,
                PictureSelectorManager.WatchFaceConfig.WF_240_284,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {

                    @Override
                    public void onCropSuccess(LocalMedia result, String cropFileName, String outputPath, Bitmap cropBitmap, Uri outUri) {
                        isDefaultUI = false;
                        isChangeHead = true;
                        mSystemTimeSimple = cropFileName;
                        mImgSelectRect.setImageBitmap(cropBitmap);
                        mUriTempFile = outUri;

                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());


                        Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                        Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);


                        convertForWatch(outputPath, cropFileName, cropBitmap);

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
     * Converts a cropped picture for the watch. takePhoto, selectAndCropPicture and the system
     * crop (setImageToHeadView) all go through here.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        //保存到本地的图片，先做一份copy
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        // String.replace swaps every occurrence of fileName in the path. For
        // example, "/d/123.png" with fileName "123.png" becomes
        // "/d/<mac>_jl_pic_dail.png". Because the file name contains the MAC,
        // loadLocalDialPic and setDefaultImg can match the picture to the current
        // device.
        String target = picPath.replace(fileName, mac + "_jl_pic_dail.png");
        // Recorded at once but saved to preferences only when a transfer completes.
        newJLPicPath = target;
        // The copy runs on the thread pool, so the method goes on without waiting for it to
        // finish.
        HBThreadPools.getInstance().execute(() -> PngToBmpUtil.copyFile(new File(picPath), new File(target)));


        // Continuing the example above, "/d/123.png" gives "/d/bgp_w001" here, "/d/bgp_w000" below
        // and "/d/bgp_w000.png" as the scaled PNG.
        String jlWBGOutputPath_big = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled PNG is written here, before startBmpConvert receives the source, the big
        // output, the scaled PNG and the scaled output paths.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.RECT_240_284_QFN, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath_big, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 选择图片裁剪
     */
    private void selectPicture() {
        // Picks any image from external media storage; the result returns as REQUESTCODE_PICK and
        // is then cropped to 240x284.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult," + "MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // Android can deliver an empty grantResults when the request is interrupted, so
                // the length is checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {

                        startCamera();
                    }
                }
                break;


            case RC_STROAGE:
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

    private void startCamera() {
        // On API 30 and later the photo goes to a new MediaStore entry in Pictures; earlier
        // versions use a plain file Uri for DCIM/avatarImage.jpg.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File mFielPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File out = new File(mFielPath, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(out);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    //保存图片原图
    private Uri getUritakephoto() {
        // The millisecond timestamp gives each capture its own name, and the insert returns the
        // content Uri the camera writes into.
        String name = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, outFile.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver contentResolver = getContentResolver();
        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // A gallery cancel returns no intent, a camera cancel returns a result other than
        // RESULT_OK, and the crop result is checked inside setImageToHeadView; every result then
        // also goes to the superclass.
        switch (requestCode) {
            // 如果是直接从相册获取
            case REQUESTCODE_PICK:
                if (intent == null) {
                    return;
                }
                try {
                    Uri uri = intent.getData();
                    // initFileUrl must run first, because it sets mCropUriFilePath, the crop
                    // destination passed next, and a new mUriTempFile.
                    initFileUrl();
                    // 240 by 284 matches the dial size, so the crop comes out at the size the
                    // watch face uses.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 284, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            // 如果是调用相机拍照时
            case REQUESTCODE_TAKE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                // Crops from the Uri startCamera handed to the camera, since the capture intent
                // writes to EXTRA_OUTPUT.
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 284, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(intent);
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Destination path of the current crop, set by initFileUrl.
     */
    private String mCropUriFilePath;
    /**
     * Name of the current crop file: initFileUrl sets it with ".png", startPhotoZoomXiaoMI without
     * an extension, and the library callbacks use the crop file name.
     */
    String mSystemTimeSimple;

    /**
     * Builds a fresh crop destination from the selection folder and the current time, for example
     * folder "/x/sel/" and time "T" give "/x/sel/T.png". The folder string is joined with no
     * separator added, so it has to end with one.
     */
    private void initFileUrl() {


        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }

        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            // mkdir creates only the last folder level, so the parent path must already exist.
            file.mkdir();
        }
        //convert to png
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Below Android R it reads the crop through mUriTempFile with the content resolver; from R on
     * it decodes the file behind mCropUri. A null bitmap shows an error toast and changes no
     * state, and otherwise the bitmap is written back as PNG and passed to convertForWatch.
     */
    private void setImageToHeadView(Intent intent) {

        if (intent != null) {
            Bitmap bitmap;
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    InputStream inputStream = getContentResolver().openInputStream(mUriTempFile);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ioException) {
                            ioException.printStackTrace();
                        }
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }

                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // These flags are set before the write below, so they also stay set when the write
                // throws.
                isDefaultUI = false;
                isChangeHead = true;
                try {
                    writeImgToUri(mUriTempFile, bitmap);

                    // The file's name is passed as fileName, so convertForWatch can replace it
                    // within the same path to build the copy and output names.
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), bitmap);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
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
     * Takes only the path of the Uri, so it works for file: Uris like mUriTempFile and not for
     * content Uris. For PNG, a lossless format, Bitmap.compress ignores the quality value of 90.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        String path = uri.getPath();
        File file = new File(path);

        OutputStream outputStream = new FileOutputStream(file);
        //压缩
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        //刷新并关闭
        outputStream.flush();
        outputStream.close();
    }


    // 调用系统裁剪 XIAOMI
    public void startPhotoZoomXiaoMI(Uri uriIn) {


        // Asks the system crop app for a 240:284 crop at 240x284 pixels, saved as PNG; the result
        // arrives with REQUESTCODE_CUTTING_WAY_2_XIAOMI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the picked Uri is turned into a real file path through PickPhotoUtil
            // and passed to the crop app as a file Uri.
            String realPathFromUri = PickPhotoUtil.getPath(mContext, uriIn);
            File file = new File(realPathFromUri);
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        } else {
            intent.setDataAndType(uriIn, "image/*");
        }
        //设置裁剪区域的宽高比例
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 284);

        //设置显示区域的宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 284);

        intent.putExtra("return-DATA", false);
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // The crop file is named from the current time plus ".png", in the same folder initFileUrl
        // uses.
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra("output", mUriTempFile);
        // On API 30 and later a second "output" extra replaces the file Uri with a MediaStore Uri,
        // which setImageToHeadView then reads through mCropUri.
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); //面部识别
        // Grants the crop app read and write access to the Uris passed in the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    //保存裁剪图片
    private Uri getUriCrop() {
        // Same as getUritakephoto but for a PNG crop, named "crop_" plus the current milliseconds.
        String name = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, outFile.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        ContentResolver contentResolver = getContentResolver();

        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }


    @OnClick(R.id.lay_time_position)
    public void timePosition() {
        // Toggles the position drop-down; opening it first moves the looper to the label of the
        // current gravity.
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


    private void initLooperTimePosition() {
        // Offers only the four corner labels; picking one maps the label to a UIGravity and
        // redraws the preview.
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timePosition = getTimePosition();
        mLooperViewTimePosition.setData(timePosition);
        final String defaultSelect = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(defaultSelect);

        mLooperViewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(item);
            UIGravity uiGravity = getUIGravity(mUiTimePositionStr);

            // The position flag is set once a pick differs from the value selected before it.
            // Picking the same value again keeps the flag set until the next save resets it.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }


            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }


    /**
     * Order of the corner labels shown in the looper: left top, right top, left bottom, right
     * bottom.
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
     * Matches labels by exact string equality; a label matching no corner falls back to LEFT_TOP.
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
     * Both loopers share the list from getTimeUpDownData; the listener maps the picked label back
     * to a UIType and flags a change only when the type differs.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUpDown = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDown);
        final String defaultSelect = mStrBleBattery;
        mLooperviewTimeUp.setSelected(defaultSelect);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(mUiUpStr);
            UIType uiTypeUp = getTypeFromStr(mUiUpStr);

            if (uiTypeUp != mTypeUpTime) {
                mTypeUpTime = uiTypeUp;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Open state of each drop-down; each toggles on its own, so several can be open at once.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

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
     * Same as initLooperTimeUp, but writes mTypeDownTime and its flag for the element below the
     * clock.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDown = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDown);
        final String defaultSelect = mStrBleBattery;
        mLooperviewTimeDown.setSelected(defaultSelect);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(item -> {
            mUiDownStr = item;

            mTvTimeDown.setText(mUiDownStr);
            UIType type = getTypeFromStr(mUiDownStr);

            if (type != mTypeDownTime) {
                mTypeDownTime = type;
                isChangedTimeDownElement = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }


    /**
     * The order matters. Index 0 is "close", and indexes 1 to 8 follow the device codes of
     * getTypeFormDevice, Bluetooth battery last.
     */
    private List<String> getTimeUpDownData() {
        List<String> timeos = new ArrayList<>();
        timeos.add(mStrClose);
        timeos.add(mStrStyle1);
        timeos.add(mStrStyle2);
        timeos.add(mStrStep);
        timeos.add(mStrSleep);
        timeos.add(mStrHeart);
        timeos.add(mStrKcal);
        timeos.add(mStrDistance);
        timeos.add(mStrBleBattery);
        return timeos;
    }

    /**
     * Shows only the corner layout that matches the gravity and fills its three images; a center
     * gravity matches no case, so every layout keeps its previous visibility.
     */
    private void updateWatchUiView(UIGravity mUIGravity2, UIType type1, UIType type2, int color) {

        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);

        switch (mUIGravity2) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(type1, type2, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(type1, type2, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(type1, type2, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(type1, type2, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
        }
    }

    /**
     * Images are set before tinting, because setColor tints whatever drawable each view holds at
     * that moment; when both types are equal, both steps run a second time.
     */
    private void updateImgAndColor(UIType type1, UIType type2, int color, ImageView img1, ImageView img2, ImageView img3) {
        setTypeView(img1, img2, img3, type1, type2);
        setColor(img1, img2, img3, color);

        if (type1 == type2) {
            setTypeView(img1, img2, img3, type1, type2);
            setColor(img1, img2, img3, color);
        }
    }

    private void setColor(ImageView img1, ImageView img2, ImageView img3, int color) {
        setColor(img1, color);
        setColor(img2, color);
        setColor(img3, color);
    }

    /**
     * Tints the view's current drawable through DrawableCompat; a later setImageResource puts in a
     * new drawable, which is why tinting follows the image choice.
     */
    private void setColor(ImageView imageView, int color) {
        Drawable drawable1 = imageView.getDrawable();
        Drawable drawable2 = DrawableCompat.wrap(drawable1);
        DrawableCompat.setTint(drawable2, color);
    }

    /**
     * The middle image is the clock and always shows, while the outer two hide for NONE. Images
     * come from the mUIGravity field rather than the gravity parameter, which works because every
     * updateWatchUiView call passes that field.
     */
    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiType1, UIType uiType2) {
        img1.setVisibility(getVisible(uiType1));
        img2.setVisibility(View.VISIBLE);
        img3.setVisibility(getVisible(uiType2));
        if (uiType1 != UIType.NONE) {
            int img = getImg(uiType1);
            Logger.t(TAG).i(uiType1 + ",uiTypeUp img:" + img);
            img1.setImageResource(img);
        }
        // Left corners take the left-aligned clock image and right corners the right-aligned one;
        // center gravities leave the previous image in place.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                img2.setImageResource(R.drawable.kdial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                img2.setImageResource(R.drawable.kdial_edit_function_time_280r);
                break;
        }

        if (uiType2 != UIType.NONE) {
            int img = getImg(uiType2);
            Logger.t(TAG).i(uiType2 + ",uiTypeDown img:" + img);
            img3.setImageResource(img);
        }
    }

    /**
     * Picks the left or right drawing variant by corner and the element image by type; NONE or a
     * center gravity returns 0, and setTypeView never asks for NONE.
     */
    private int getImg(UIType mTypeUpTime2) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (mTypeUpTime2) {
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
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (mTypeUpTime2) {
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
                }
                break;
        }
        return 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden element's space in the layout, so the clock does
     * not move when an element is turned off.
     */
    private int getVisible(UIType mUiType) {
        if (mUiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }

    }

    /**
     * Also covers the three center gravities, which the device can report even though the looper
     * offers only corners.
     */
    private String getStrType(UIGravity type) {
        String str = "";
        switch (type) {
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
     * Reverse of getTypeFromStr; NONE and any other type give the close label.
     */
    private String getStrType(UIType type) {
        if (type == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        } else if (type == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        } else if (type == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        } else if (type == UIType.STEP) {
            return mStrStep;
        } else if (type == UIType.SLEEP) {
            return mStrSleep;
        } else if (type == UIType.KCAL) {
            return mStrKcal;
        } else if (type == UIType.HEART) {
            return mStrHeart;
        } else if (type == UIType.DISTANCE) {
            return mStrDistance;
        } else if (type == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * Exact string comparison in a fixed order; a label matching none of them, like the close
     * label, gives NONE.
     */
    private UIType getTypeFromStr(String uiType) {
        if (uiType.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (uiType.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (uiType.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (uiType.equals(mStrStep)) {
            return UIType.STEP;
        } else if (uiType.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (uiType.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (uiType.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (uiType.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (uiType.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    /**
     * Converts the device's 888 color to the app color of the matching entry in the rectangle
     * color list.
     */
    private int getColorFormDevice(int color) {
        return WatchFaceElementUtils.getAppColorByRectColorList(color);
    }


    /**
     * Codes 4 to 7 are the corners and 1 to 3 the center positions; any other value keeps the
     * CENTER_CENTER default. For example, 5 gives RIGHT_TOP.
     */
    private UIGravity getTimePositionFromDevice(int position) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;

        switch (position) {
            case 4:
                uiGravity = UIGravity.LEFT_TOP;
                break;
            case 5:
                uiGravity = UIGravity.RIGHT_TOP;
                break;
            case 6:
                uiGravity = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                uiGravity = UIGravity.RIGHT_BOTTOM;
                break;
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
     * 0 and any unknown code give NONE; for example, 5 gives HEART and 8 BLUETOOTH_BATTERY.
     */
    private UIType getTypeFormDevice(int timeType) {
        switch (timeType) {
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
            case 0:
                return UIType.NONE;
        }

        return UIType.NONE;
    }

    @Override
    protected void onDestroy() {
        // Hides a visible progress popup, clears the app-wide gate and detaches the transfer
        // listener, so transfer callbacks no longer reach this finished activity, then unregisters
        // the receiver.
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        HBandApplication.isUpdatingUI = false;
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }


    private void registerBroadcaseter() {
        // Uses the app-local broadcast manager, so only broadcasts sent inside this app reach the
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        // Disconnect, reconnect and battery level: the three events the save flow waits for.
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * A disconnect always closes the screen; a reconnect matters only while a battery check is
     * pending; a battery level either blocks the transfer for low battery or starts it.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "bbc_disconnected_device_success":
                    // Marks the progress popup as disconnected before the activity finishes, and
                    // clears both pending flags so nothing waits on this screen.
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    EditWatchUiJL_240284_Activity.this.finish();
                    break;

                case "bbc_connecting_device_success":
                    // The reconnect broadcast is ignored unless a battery read is pending;
                    // otherwise it closes the progress popup and reports the reconnection.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;


                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    //如果电量低，提示用户低电量且不允许用户UI传输
                    if (!isStartCheckBattery) {
                        return;
                    }
                    // Cleared before the decision, so a later battery broadcast without a new save
                    // request is ignored.
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        // Joins both low-battery messages with a comma into one toast; the
                        // transfer does not start.
                        String lowBattery = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, lowBattery, Toast.LENGTH_SHORT).show();
                    } else {
                        startPicTransfer();
                    }
                    break;
            }
        }
    };


    /**
     * Forces the default-background flag before sending; the flag stays true afterwards, so a
     * following save takes the configuration-only branch.
     */
    private void setWatchConfigDefault() {

        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the current position, elements and watch color code at once, then asks 600 ms later,
     * through the application's UI handler, for the custom base info to be read back; that delayed
     * read is not cancelled when the activity closes.
     */
    private void setWatchConfig() {

        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                finish();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Refuses to start while the app-wide gate is set, then sets it, swaps in a fresh listener,
     * and starts the transfer last so the listener is in place before any callback arrives.
     */
    private void startPicTransfer() {

        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;


        // Removes any earlier listener before attaching the new one for this transfer.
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
                // Forwards each progress value from the manager straight to the popup's bar.
                mUiProgressPopupWindow.updateProgress(progress);
            }

            @Override
            public void onTransferComplete() {
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {
                    //保存刚建立的表盘图片为本地图片地址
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
            public void onTransferError(int errorCode, String errorMsg) {
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(errorMsg);
            }
        });
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_284_apple;
    }
}

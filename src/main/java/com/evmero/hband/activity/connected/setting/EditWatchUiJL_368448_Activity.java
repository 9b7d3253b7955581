/*
 * Lets the user edit a 368 by 448 watch face and send it to the connected watch. The editable
 * parts are the corner holding the time, the elements above and below it, the text colour and a
 * background photo. initData reads the stored custom-UI record, maps its device codes to enums,
 * builds the three pickers and the colour grid, then draws the preview. Saving a default dial or
 * changed elements sends only a configuration. A new photo first triggers a battery read, and the
 * battery broadcast then starts startPicTransfer. isStartCheckBattery and the global
 * HBandApplication.isUpdatingUI keep a check or transfer from overlapping another.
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
 * 竖屏的编辑ui
 */
public class EditWatchUiJL_368448_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUiJL_368448_Activity.class.getSimpleName();
    /**
     * Name of the camera output file in the public DCIM folder, used by startCamera only below
     * Android R.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    View rootView;
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    /**
     * startPhotoZoomXiaoMI starts its crop with this code, and onActivityResult hands any result
     * carrying it to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;        //crop小米裁剪标记
    private Context mContext = EditWatchUiJL_368448_Activity.this;
    /**
     * True when the device record has uiType 1 or the default icon was pressed. It is cleared when
     * a photo is cropped or a transfer completes, and it picks the config-only branch in
     * saveWatchImgAndPosition.
     */
    boolean isDefaultUI = false;

    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_368_448;

    /**
     * These starting values are replaced in initDefaultDailUI by values mapped from the device
     * record.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Display labels that mirror mUIGravity, mTypeUpTime and mTypeDownTime; the wheel listeners
     * and updateAppUI keep them in step.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side colour as returned by AppWatchColor.getAppColor. It tints the preview and marks the
     * grid selection, and getWatchColor turns it into the watch value only when a config is sent.
     */
    int mUiColor = 0;
    String mFilePath = "";
    /**
     * Folder for crop output; initFileUrl and startPhotoZoomXiaoMI append file names to it
     * directly, without adding a separator.
     */
    String mFilePathUiSelect;
    BigDataHandler mBigDataHandler;
    /**
     * Request codes passed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    UiProgressPopupWindow mUiProgressPopupWindow;
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    UiColorAdapter uiColorAdapter;
    String mSystemTimeSimple;
    Uri mUriTempFile, mTakePhotoUri, mCropUri;
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * Built in initData by appending the digit to the style label, so a label "Date style " gives
     * "Date style 1" and "Date style 2".
     */
    String mStrStyle1, mStrStyle2;
    /**
     * Set once a new cropped photo is in the preview. It routes saving through the battery check
     * and transfer and is cleared only in onTransferComplete.
     */
    boolean isChangeHead = false;
    /**
     * True from readBattery until the receiver handles the next connect or battery broadcast;
     * while false those broadcasts are ignored, so only a read started by saving can start a
     * transfer.
     */
    boolean isStartCheckBattery = false;
    BatteryHandler mBatterHandler;//读电池
    /**
     * Overwritten in initData with the value from the stored record.
     */
    int customUIType = 3;// 根据固件设置默认ui类型
    /**
     * The four flags record whether an element was changed by the user since the last element-only
     * save; hasChangedPicElement ORs them and resetPicElementFlag clears them.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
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

    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;

    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    /**
     * Created anew on each lay_device click; onClick dismisses it for its three buttons, so those
     * cases assume it was shown first.
     */
    SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框

    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;


    /**
     * Heading text colours for a picker that is open (select) or closed (unselect).
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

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
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;

    //请求相机权限
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    //请求储存权限
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    //推荐开启
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;

    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_save)
    String mStrSave;


    /**
     * Thumbnail path without extension and the same path with ".png"; both are set in
     * convertForWatch and handed to startBmpConvert.
     */
    String jlWBGOutputPath_scale;
    String outputScalePath;

    /**
     * Registered with LocalBroadcastManager in initData and unregistered in onDestroy; it reacts
     * to link changes and to the battery level read started by saving.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bbc_connecting_device_success":
                    // A reconnect matters only while a battery check is pending; it then abandons
                    // the check, closes the progress popup, frees isUpdatingUI and tells the user,
                    // so no transfer starts from that save.
                    if (!isStartCheckBattery)
                        return;
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "bbc_disconnected_device_success":
                    // A disconnect clears both gates and closes the editor whatever it was doing;
                    // the popup is only marked disconnected when visible.
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "battery_update_level":

                    Logger.t(TAG).i("获取电量");
                    // The flag is cleared before anything else, so a second battery broadcast for
                    // the same read cannot start a second transfer.
                    if (!isStartCheckBattery)
                        return;
                    isStartCheckBattery = false;
                    // Low battery comes from a stored flag, not from the broadcast; the save is
                    // dropped with the two reminder strings joined by a comma.
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String str = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Battery is fine, so the prepared picture goes to the watch.
                    startPicTransfer();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View initVew() {
        // Inflated without a parent; rootView is also the anchor for the progress and photo-menu
        // popups.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_368_448, null);
        return rootView;
    }

    /**
     * Set to true in initData before the wheels are built, which makes getTimeUpDownData leave the
     * battery entry out.
     */
    boolean isNeedFlip;

    @Override
    public void initData() {
        // Cleared on entry so a flag left set by an earlier screen cannot make startPicTransfer
        // refuse.
        HBandApplication.isUpdatingUI = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // Plain string concatenation, so the digit follows the label with no space added.
        mStrStyle1 = mStrStyle + 1;
        mStrStyle2 = mStrStyle + 2;
        // Both folders come from FileUtilQ; mFilePathUiSelect may be fetched again in initFileUrl
        // if it is null.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // The record saved under "ui_coustom_baseinfo" supplies the custom type and, through
        // initDefaultDailUI, every starting value of the editor.
        String uiCustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiCustomJson, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());

        // Must be set before initDefaultDailUI calls getTimeUpDownData for the wheels.
        isNeedFlip = true;
        // For the non-Apple style the generic default preview is shown first; loadLocalDialPic may
        // replace it with a saved photo later in setDefault.
        if (!isAppleStyle) {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_368);
        }
        // The receiver is live before any save can start a battery read.
        registerBroadcaseter();

        initDefaultDailUI(uiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Maps the stored device codes through the get...FromDevice helpers, then builds the wheels
     * before setDefault draws the texts and preview. For example timePosition 5 becomes RIGHT_TOP
     * and upTimeType 3 becomes STEP.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int uiTypeUpTime = uiDataCustom.getUpTimeType();
        int uiTypeDwonTime = uiDataCustom.getDownTimeType();
        int color = uiDataCustom.getColor888();
        // The two transfer values are kept from the record as they are.
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // Device uiType 1 marks the default dial; any other value counts as custom.
        isDefaultUI = uiType == 1;
        mWatchUI = EWatchUIType.JL_RECT_368_448;
        // Codes 1 to 3 give centre gravities, which the corner wheel does not offer and
        // updateWatchUiView does not draw.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(uiTypeUpTime);
        mTypeDownTime = getTypeFormDevice(uiTypeDwonTime);
        mUiColor = getColorFormDevice(color);
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    /***
     * 刷新界面元素并加载本地保存的表盘图片
     */
    public void setDefault() {
        // updateAppUI fills the labels and colour grid, updateWatchUiView shows the matching
        // corner preview, and the stored photo is loaded last so it overrides the default
        // background.
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // 从本地加载保存的图片
        loadLocalDialPic();
    }

    private void updateAppUI() {
        // Labels are derived from the enums rather than stored, so the texts always match the
        // current state.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        // The colour grid is rebuilt here, which needs mUiColor already set to mark the selected
        // entry.
        initGridView();
    }

    @OnClick(R.id.default_icon)
    public void setDefaultImg() {
        isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        } else {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_368);
        }
        if (!isConnected())
            return;
        // Also sets isDefaultUI and sends the config with the current element choices.
        setWatchConfigDefault();
        // 显示默认的
        JLWatchFaceManager.getInstance().setPicDial();

        /****
         *  存在本地的照片也要删除
         */
        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // Colons become underscores so the address matches the file name made in convertForWatch.
        String strConnAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        strConnAddress = strConnAddress.replace(":", "_");
        if (picDialPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + picDialPath);
            // 如果是  AA_BB_CC_DD_EE_FF_jl_pic_dail.png 这种形式
            if (picDialPath.contains(strConnAddress)) {
                // Only a saved photo whose path carries this device's address is deleted, and the
                // stored path is cleared only if the delete succeeds.
                File file = new File(picDialPath);
                if (file.exists()) {
                    if (file.delete()) {
                        // 成功删除的
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }

    }

    /***
     * 加载本地 表盘对应的照片
     */
    private void loadLocalDialPic() {
        // Uses the same address match as setDefaultImg, so a photo saved for another watch is not
        // shown; a missing file is only logged and the preview stays as it was.
        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String strConnAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        strConnAddress = strConnAddress.replace(":", "_");
        if (picDialPath != null) {
            // 如果是  AA_BB_CC_DD_EE_FF_jl_pic_dail.png 这种形式
            if (picDialPath.contains(strConnAddress)) {
                File file = new File(picDialPath);
                if (file.exists()) {
                    mImgSelectRect.setImageBitmap(BitmapFactory.decodeFile(picDialPath));
                } else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + picDialPath);
                }
            }
        }
    }

    /***
     * 是否已经改变表盘素材
     */
    public boolean hasChangedPicElement() {
        // True if any of the four element flags is set; saving uses it to skip an unchanged
        // element-only save.
        return isChangedTextColor || isChangedTimePosition ||
                isChangedTimeDownElement || isChangedTimeUpElement;
    }

    /***
     * 重置标志
     */
    private void resetPicElementFlag() {
        // Only the element-only branch of saveWatchImgAndPosition calls this; the photo path
        // leaves the flags set.
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * Open state of the time-position picker, toggled in timePosition.
     */
    boolean isOpenTimePosition = false;

    /**
     * The list holds the four corner labels while the first selection is mStrUp, which is not
     * among them; timePosition re-selects from mUIGravity each time the picker opens.
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimePosition();
        mLooperViewTimePosition.setData(list);
        String strType = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(strType);
        // The pick is compared with the stored value, which is overwritten on a change. A pick
        // equal to the stored value leaves the flag as it is.
        mLooperViewTimePosition.setOnSelectListener(mUiTimePositionStr -> {
            // The label and preview update on every pick, even when the gravity stays the same.
            this.mUiTimePositionStr = mUiTimePositionStr;
            mTvTimePosition.setText(mUiTimePositionStr);
            // getUIGravity returns LEFT_TOP for a label it does not know.
            UIGravity pamUIGravity = getUIGravity(mUiTimePositionStr);
            if (mUIGravity != pamUIGravity) {
                mUIGravity = pamUIGravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });

    }

    /**
     * Shares its list with the down wheel; the battery label picked first is left out of the list
     * by getTimeUpDownData, and timeUp re-selects from mTypeUpTime when opened.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeUp.setData(list);
        String strType = mStrBleBattery;
        mLooperviewTimeUp.setSelected(strType);
        mLooperviewTimeUp.setNotLoop();
        // The flag follows the same rule as the time-position wheel: choosing the stored value
        // leaves it as it is.
        mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
            this.mUiUpStr = mUiUpStr;
            mTvTimeUp.setText(mUiUpStr);
            // getTypeFromStr maps any unknown label to NONE, which hides the top slot.
            UIType uiType = getTypeFromStr(this.mUiUpStr);
            if (uiType != mTypeUpTime) {
                mTypeUpTime = uiType;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Mirrors initLooperTimeUp for the element below the time, re-selected from mTypeDownTime in
     * timeDown.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeDown.setData(list);
        String strType = mStrBleBattery;
        mLooperviewTimeDown.setSelected(strType);
        mLooperviewTimeDown.setNotLoop();
        // The flag follows the same rule as the time-position wheel: choosing the stored value
        // leaves it as it is.
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String mUiDownStr) {
                EditWatchUiJL_368448_Activity.this.mUiDownStr = mUiDownStr;
                mTvTimeDown.setText(mUiDownStr);
                UIType uiType = getTypeFromStr(EditWatchUiJL_368448_Activity.this.mUiDownStr);
                if (uiType != mTypeDownTime) {
                    mTypeDownTime = uiType;
                    isChangedTimeDownElement = true;
                }

                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: only the clicked entry stays marked, and position indexes the same
        // list the adapter shows.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }
        AppWatchColor appWatchColor = mAppWatchColorList.get(position);
        // The colour compared and stored is the app value; the watch value is looked up only when
        // a config is sent.
        int pamUiColor = appWatchColor.getAppColor();
        int oriUiColor = mUiColor;
        // As with the wheels, choosing the current colour again leaves isChangedTextColor as it is.
        if (oriUiColor != pamUiColor) {
            this.mUiColor = pamUiColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // Redraws the grid so the new selection mark shows.
        uiColorAdapter.notifyDataSetChanged();
    }

    //保存、
    @OnClick(R.id.btn_save)
    public void saveWatchImgAndPosition() {
        // A battery read for an earlier save is still pending, so a second save is refused until
        // the receiver handles it.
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


        // Connection comes from the stored flag written elsewhere, not from a live check.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Refused while MainActivity reads ten-minute data or HBandApplication reports detection
        // disabled.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Default dial: the config goes out with isDefaultUI true and the dial is switched; the
        // element flags are left as they are.
        if (isDefaultUI) {
            setWatchConfig();
            // 显示默认的
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // 没改变头像
        if (!isChangeHead) {
            // Nothing changed, so the watch only switches to the picture dial and no config is
            // sent.
            if (!hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }
            // Elements changed but no new photo: config and dial switch without any transfer, then
            // the flags are cleared.
            setWatchConfig();
            // 显示默认的
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            resetPicElementFlag();
            return;
        }
        // A new photo needs the battery check first; the receiver continues on
        // "battery_update_level" and calls startPicTransfer.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * Reads the stored connection flag; false when it was never written.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    /**
     * Reads the stored low-battery flag, false by default, so a missing flag never blocks a
     * transfer.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }


    /**
     * Linear search from app colour to watch colour over WatchFaceElementUtils.getRectColorList. A
     * colour not in the list yields -1, which setWatchConfig passes on unchanged.
     */
    private int getWatchColor(int uiColor) {
        List<AppWatchColor> mAppWatchColorList = getWatchListList();
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == uiColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }


    //文字颜色选择
    private void initGridView() {
        // Appends the colour list to mAppWatchColorList and marks each entry whose app colour
        // equals mUiColor.
        List<AppWatchColor> watchListUiList = getWatchListList();
        mAppWatchColorList.addAll(watchListUiList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            int uiColor = mUiColor;
            int selectColor = appWatchColor.getAppColor();
            if (uiColor == selectColor)
                appWatchColor.setSelect(true);
        }

        int Amount = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + Amount);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid is laid out as one row of 64 dp columns with height MATCH_PARENT (-1). Ten
        // colours at density 3 give a grid 1920 px wide with 192 px columns inside the horizontal
        // scroll view.
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams((int) ((64 * Amount) * density), -1);
        mGridView.setLayoutParams(gridParams);
        mGridView.setColumnWidth((int) (64 * density));// 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per colour keeps every entry in a single scrollable row.
        mGridView.setNumColumns(Amount); // 设置列数量=列表集合数
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        // Clicks go to onItemClick, which updates mUiColor and the selection marks.
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }

    // 显示头像选择框
    @OnClick(R.id.lay_device)
    public void select_relative() {
        // The popup gets this activity as its click listener, so its cancel, gallery and camera
        // buttons arrive in onClick.
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUiJL_368448_Activity.this);
        //显示窗口
        menuWindow.showAtLocation(rootView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    // 自定义控件自身点击事件监听器
    @Override
    public void onClick(View v) {

        // Menu buttons dismiss the popup before asking for permission; ui_send_finish comes from
        // the progress popup and frees isUpdatingUI so a later save can transfer again.
        switch (v.getId()) {
            case R.id.cancelBtn:// 取消按钮
                menuWindow.dismiss();
                break;
            case R.id.pickPhotoBtn:// 打开图库（相册）
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.takePhotoBtn:// 拍照
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.ui_send_finish:// 界面关闭点击
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }

    private void requestPermissionCamera() {
        // On grant, HBandApplication.isUseThirdPictureCrop picks the picture-selector capture and
        // crop, or the system camera followed by a crop; ignoring or denying only logs.
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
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
        // The permission depends on the SDK level: WRITE_EXTERNAL_STORAGE below Android 13,
        // READ_MEDIA_IMAGES from it on; the grant then chooses between selector and system
        // gallery.
        new PermissionRequestUtil().requestSinglePermission(this,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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
        // On crop success the photo counts as changed, leaves the default dial, shows in the
        // preview and is prepared for the watch; cancel and failure change nothing.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_368_448, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String absolutePath, Bitmap cutPic, Uri mUriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_368448_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                // 显示裁剪后的表盘 直接显示在 背景上
                mImgSelectRect.setImageBitmap(cutPic);
                EditWatchUiJL_368448_Activity.this.mUriTempFile = mUriTempFile;
                // mCropUriFilePath is not set on this path, so the log shows the last initFileUrl
                // value or null.
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + absolutePath);
                // The selector's crop file name is passed so convertForWatch can swap it for the
                // derived names.
                convertForWatch(absolutePath, mSystemTimeSimple, cutPic);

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
     * This is the target of the copy made after cropping and is saved as PIC_DIAL_PATH when the
     * transfer completes. It stays null until a photo is cropped.
     */
    String newJLPicPath = null;

    /**
     * Converts a cropped picture for the watch. The picture selector's crops and the system crop
     * (setImageToHeadView) all go through here.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // The address decides the name of the kept copy, which later lookups match against.
        String strConnAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        strConnAddress = strConnAddress.replace(":", "_");


        // The derived paths replace the crop file name inside picPath. For example,
        // "/dir/abc.png" with file name "abc.png" and address "AA:BB:CC:DD:EE:FF" gives
        // "/dir/AA_BB_CC_DD_EE_FF_jl_pic_dail.png". loadLocalDialPic and setDefaultImg
        // later match it by the same address string.
        newJLPicPath = picPath.replace(fileName, strConnAddress + "_jl_pic_dail.png");
        // The copy runs on a pool thread, so the conversion below may start before it finishes;
        // fileName must occur in picPath for the derived paths to differ from picPath.
        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });

        // Same folder as the crop, fixed base name "bgp_w001" with no extension, used as the
        // output of the full-size conversion.
        String jlBGPOutputPath = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();

        //   这一步保存的缩略图
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled thumbnail is written first, since startBmpConvert receives its path and its
        // base path.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_368_448, true, outputScalePath);

        // Conversion is handed to JLWatchFaceManager; the transfer itself starts only after the
        // battery check calls startPicTransfer.
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlBGPOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    private void selectAndCropPicture() {
        // Same handling as takePhoto, but the picture comes from the selector's gallery.
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_368_448, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String absolutePath, Bitmap cutPic, Uri mUriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_368448_Activity.this.mSystemTimeSimple = mSystemTimeSimple;

                mImgSelectRect.setImageBitmap(cutPic);

                EditWatchUiJL_368448_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                //jl表盘照片可以直接用的照片
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + absolutePath);

                convertForWatch(absolutePath, mSystemTimeSimple, cutPic);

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
     * 选择照片
     */
    private void selectPicture() {
        // The picked image comes back as REQUESTCODE_PICK and is then sent to the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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

    // 启动手机相机拍摄照片作为头像
    private void startCamera() {
        // From Android R on the output goes to a new MediaStore entry, below it to a file URI in
        // DCIM; onActivityResult crops from mTakePhotoUri.
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File outDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File takePhotoFile = new File(outDir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(takePhotoFile);
        }

        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(cameraintent, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {
        // The file name uses the current millisecond, so each capture gets its own entry; insert
        // returns the new content URI.
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        ContentResolver contentResolver = getContentResolver();
        Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return insert;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // No intent means the pick was cancelled, and the method returns before super is
                // called.
                if (data == null) {
                    return;
                }
                try {
                    Uri pickedUri = data.getData();
                    initFileUrl();
                    // The crop size passed is 368 by 448, and mCropUriFilePath from initFileUrl is
                    // the target.
                    mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_368448_Activity.this, pickedUri,
                            368, 448, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // Only RESULT_OK goes on to cropping. A cancelled capture leaves the previous
                // state.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_368448_Activity.this, mTakePhotoUri,
                        368, 448, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI: // crop小米裁剪标记
                setImageToHeadView(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full path of the current crop target, set by initFileUrl.
     */
    private String mCropUriFilePath;

    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File dir = new File(mFilePathUiSelect);
        if (!dir.exists()) {
            dir.mkdir();
        }

        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    // 保存裁剪之后的图片数据
    private void setImageToHeadView(Intent data) {
        // Below Android R the bitmap is read through the content resolver from mUriTempFile; from
        // R on it is read from the crop file of mCropUri.
        if (data != null) {
            try {
                Bitmap bmp;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(mUriTempFile)) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                } else {
                    String mCufFilePath = CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath();
                    bmp = BitmapFactory.decodeFile(mCufFilePath);
                }

                // An undecodable result shows an error and leaves the flags and preview unchanged.
                if (bmp == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                try {
                    // The PNG is written to mUriTempFile's path before converting, and that file's
                    // own name is passed, so convertForWatch swaps it in the same folder.
                    // "/dir/N.png" with name "N.png" gives "/dir/bgp_w001".
                    writeImgToUri(mUriTempFile, bmp);
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The preview updates even if the write or conversion threw.
                mImgSelectRect.setImageBitmap(bmp); // 显示选中的图片
            } catch (
                    IOException e) {
                e.printStackTrace();
            }
        } else {

            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    //将图片写入到URI里面
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        // Uses uri.getPath, so only file URIs work here; PNG compression is lossless, so the
        // quality value has no effect.
        File file = new File(uri.getPath());
        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Resolves the content URI to a file path first; Objects.requireNonNull throws if it cannot be
     * resolved. Aspect and output are both 368 by 448. Unlike initFileUrl, mSystemTimeSimple here
     * has no ".png" suffix.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(path);
            Uri imageUri = Uri.fromFile(new File(path));
            intent.setDataAndType(imageUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");// 可裁剪
        intent.putExtra("aspectX", 368);//width
        intent.putExtra("aspectY", 448);
        intent.putExtra("outputX", 368);
        intent.putExtra("outputY", 448);
        intent.putExtra("return-DATA", false);
        File dir = new File(mFilePathUiSelect);
        if (!dir.exists()) {
            dir.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        // From Android R the crop writes to a MediaStore URI, which setImageToHeadView reads back
        // through mCropUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);//指定文件存放的路径
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);//指定文件存放的路径
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Same scheme as getUritakephoto, but a PNG entry with a "crop_" prefix.
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        ContentResolver contentResolver = getContentResolver();
        Uri insert = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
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
            String strType = getStrType(mUIGravity);
            mLooperViewTimePosition.setSelected(strType);

            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * Open state of the element-above picker, toggled in timeUp.
     */
    boolean isOpenTimeUp = false;
    @OnClick(R.id.lay_time_up)
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;

            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            String strType = getStrType(mTypeUpTime);
            mLooperviewTimeUp.setSelected(strType);

            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }

    }
    /**
     * Open state of the element-below picker, toggled in timeDown.
     */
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
            String strType = getStrType(mTypeDownTime);
            mLooperviewTimeDown.setSelected(strType);

            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }

    }


    /**
     * The labels must be the same strings getUIGravity and getStrType compare with, or picks fall
     * back to LEFT_TOP.
     */
    private List<String> getTimePosition() {
        List<String> list = new ArrayList<>();
        list.add(mStrLeftTop);
        list.add(mStrRightTop);
        list.add(mStrLeftDown);
        list.add(mStrRightDown);
        return list;
    }

    /**
     * Reverse of getStrType for the corners; any other label, including the centre ones, gives
     * LEFT_TOP.
     */
    private UIGravity getUIGravity(String uiTimePositionStr) {
        UIGravity gravity = UIGravity.LEFT_TOP;
        if (uiTimePositionStr.equals(mStrLeftTop)) {
            gravity = UIGravity.LEFT_TOP;
        } else if (uiTimePositionStr.equals(mStrRightTop)) {
            gravity = UIGravity.RIGHT_TOP;
        } else if (uiTimePositionStr.equals(mStrLeftDown)) {
            gravity = UIGravity.LEFT_BOTTOM;
        } else if (uiTimePositionStr.equals(mStrRightDown)) {
            gravity = UIGravity.RIGHT_BOTTOM;
        }
        return gravity;
    }

    /**
     * Eight fixed entries; the battery label is added only when isNeedFlip is false, and initData
     * always sets it true.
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
        if (!isNeedFlip) {
            list.add(mStrBleBattery);
        }
        return list;
    }

    /**
     * Shows exactly one corner layout and refreshes its three images. Centre gravities hit default
     * and leave all four layouts as they were, and setTypeView reads mUIGravity, which every
     * caller passes here.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        Logger.t(TAG).e("-onItemClick- " + " mUiColor = " + mUiColor);
        switch (uiGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
            default:
                break;
        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView mImgLeft1, ImageView mImgLeft2, ImageView mImgLeft3) {
        // setTypeView must run before setColor, because new image resources replace the drawables
        // being tinted.
        setTypeView(mImgLeft1, mImgLeft2, mImgLeft3, uiTypeUp, uiTypeDown);
        setColor(mImgLeft1, mImgLeft2, mImgLeft3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(mImgLeft1, mImgLeft2, mImgLeft3, uiTypeUp, uiTypeDown);
            setColor(mImgLeft1, mImgLeft2, mImgLeft3, color);
        }
    }

    private void setColor(ImageView mImgLeft1, ImageView mImgLeft2, ImageView mImgLeft3, int color) {
        setColor(mImgLeft1, color);
        setColor(mImgLeft2, color);
        setColor(mImgLeft3, color);
    }

    private void setColor(ImageView imageView, int color) {
        // Tints the drawable currently in the view; a view with no drawable would fail here.
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * Slot 1 shows the element above, slot 2 the time, slot 3 the element below. NONE makes a slot
     * INVISIBLE, keeping its space, and leaves its old image in place.
     */
    private void setTypeView(ImageView mImgLeft1, ImageView mImgLeft2, ImageView mImgLeft3, UIType uiTypeUp, UIType uiTypeDown) {
        mImgLeft1.setVisibility(getVisible(uiTypeUp));
        mImgLeft2.setVisibility(View.VISIBLE);
        mImgLeft3.setVisibility(getVisible(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            mImgLeft1.setImageResource(img);
        }

        // The time image comes in a left-aligned and a right-aligned version, chosen by the side
        // of the corner.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                mImgLeft2.setImageResource(R.drawable.kdial_edit_function_time_368l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                mImgLeft2.setImageResource(R.drawable.kdial_edit_function_time_368r);
                break;
        }

        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);
            mImgLeft3.setImageResource(img);
        }
    }

    /**
     * Picks left- or right-aligned artwork by the side of mUIGravity. NONE, or a centre gravity,
     * gives 0, which is why setTypeView skips NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_368l;
                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_368l;
                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_368l;
                    case STEP:
                        return R.drawable.kdial_edit_function_step_368l;
                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_368l;
                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_368l;
                    case HEART:
                        return R.drawable.kdial_edit_function_hr_368l;
                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_368l;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_368r;
                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_368r;
                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_368r;
                    case STEP:
                        return R.drawable.kdial_edit_function_step_368r;
                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_368r;
                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_368r;
                    case HEART:
                        return R.drawable.kdial_edit_function_hr_368r;
                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_368r;
                }
                break;
        }
        return 0;
    }

    /**
     * INVISIBLE rather than GONE, so the other slots keep their positions.
     */
    private int getVisible(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Centre gravities map to the up, middle and down labels; these are not in the corner wheel's
     * list.
     */
    private String getStrType(UIGravity uiGravity) {
        String str = "";
        switch (uiGravity) {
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
     * NONE and any unlisted type both show the close label.
     */
    private String getStrType(UIType uiType) {
        String str = "";
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            str = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            str = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            str = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            str = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            str = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            str = mStrKcal;
        } else if (uiType == UIType.HEART) {
            str = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            str = mStrDistance;
        } else if (uiType == UIType.NONE) {
            str = mStrClose;
        } else {
            str = mStrClose;
        }
        return str;
    }

    /**
     * The first equal label wins, so the labels must be distinct; an unknown label, or the close
     * label, gives NONE.
     */
    private UIType getTypeFromStr(String uiUpStr) {

        UIType uiType = UIType.NONE;
        if (uiUpStr.equals(mStrBleBattery))
            uiType = UIType.BLUETOOTH_BATTERY;
        else if (uiUpStr.equals(mStrStyle1))
            uiType = UIType.DATE_STYLE_1;
        else if (uiUpStr.equals(mStrStyle2))
            uiType = UIType.DATE_STYLE_2;
        else if (uiUpStr.equals(mStrStep))
            uiType = UIType.STEP;
        else if (uiUpStr.equals(mStrSleep))
            uiType = UIType.SLEEP;
        else if (uiUpStr.equals(mStrKcal))
            uiType = UIType.KCAL;
        else if (uiUpStr.equals(mStrHeart))
            uiType = UIType.HEART;
        else if (uiUpStr.equals(mStrDistance))
            uiType = UIType.DISTANCE;
        else if (uiUpStr.equals(mStrClose))
            uiType = UIType.NONE;
        else
            uiType = UIType.NONE;
        return uiType;
    }

    /**
     * Device colour to app colour through WatchFaceElementUtils; getWatchColor does the reverse
     * when saving.
     */
    private int getColorFormDevice(int color) {
        return WatchFaceElementUtils.getAppColorByRectColorList(color);
    }

    /**
     * Codes 1 to 7 map to the seven gravities and any other code to CENTER_CENTER; for example 6
     * gives LEFT_BOTTOM.
     */
    private UIGravity getTimePositionFromDevice(int gravity) {
        UIGravity defaultGrvity = UIGravity.CENTER_CENTER;
        switch (gravity) {
            case 1:
                defaultGrvity = UIGravity.CENTER_TOP;
                break;
            case 2:
                defaultGrvity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                defaultGrvity = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                defaultGrvity = UIGravity.LEFT_TOP;
                break;
            case 5:
                defaultGrvity = UIGravity.RIGHT_TOP;
                break;
            case 6:
                defaultGrvity = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                defaultGrvity = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return defaultGrvity;
    }

    /**
     * Codes 0 to 8 follow the device order, with HEART at 5 and KCAL at 6, which differs from the
     * wheel order; other codes give NONE.
     */
    private UIType getTypeFormDevice(int uiType) {
        UIType type = UIType.NONE;
        switch (uiType) {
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
        super.onDestroy();
        if (mUiProgressPopupWindow != null) {
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        }
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        // Local broadcasts only, for the three actions in getFilter.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster,
                getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    /**
     * 取消注册广播接收者
     */

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Marks the dial as default before sending, so setConfig receives true.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the current choices with the watch colour from getWatchColor, then re-reads the custom
     * base info 600 ms later on the application's uiHandler.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600L);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 以JL方式传输表盘图片并设置
    private void startPicTransfer() {
        // The flag is application-wide and also cleared by the receiver, onClick and the transfer
        // callbacks, so a stuck true blocks every later transfer.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Clearing before setting leaves only this listener registered with JLWatchFaceManager.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(new JLWatchFaceManager.JLTransferPicDialListener() {
            @Override
            public void onJLTransferPicDialStart() {
                // the transfer runs: 0% and no Done (which frees the next save) until it ends
                mUiProgressPopupWindow.updateProgress(0);
                mUiProgressPopupWindow.showAtLocation(rootView,
                        Gravity.CENTER, 0, 0);
            }

            @Override
            public void onTransferPicDialProgress(int percent) {
                mUiProgressPopupWindow.updateProgress(percent);
            }

            @Override
            public void onTransferComplete() {
                // Completion frees the transfer gate but leaves the popup open; the user closes it
                // with ui_send_finish.
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;
                // isDefaultUI is cleared first, so the config sent marks the dial as a picture
                // dial.
                setWatchConfig();
                isChangeHead = false;

                /***
                 * 保存地址，切换回来时加载
                 */
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);

                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }

            @Override
            public void onTransferError(int errorCode, String message) {
                // An error frees the gate and closes the popup, leaving isChangeHead set so the
                // same photo can be sent again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(message);
            }
        });
        JLWatchFaceManager.getInstance().transferPicDial();
    }


    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_368_apple;
    }
}

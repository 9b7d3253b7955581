/*
 * Lets the user design a round 360-pixel watch face with a live preview: a background photo, the
 * time placed top, center or bottom, an element above and below the time, and a text color. On
 * start, stored device settings are decoded from preferences into enum fields, and the wheel
 * pickers and color grid then update those fields, redraw the preview and raise change flags. A
 * photo comes from the camera or the gallery, either through a picture-selector library or through
 * system crop intents, and is then converted into files for the watch. Saving either resends only
 * the layout settings or, when there is a new photo, first reads the battery and lets a broadcast
 * start a transfer shown in a progress popup. The app-wide HBandApplication.isUpdatingUI flag and
 * the local isStartCheckBattery flag keep transfers and battery checks from overlapping.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as the item-click listener for the color grid and as the click listener passed to both
 * popup windows, so onItemClick and onClick receive taps from views that this class does not
 * inflate itself.
 */
public class EditWatchUiJL_360Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EditWatchUiJL_360Round_Activity.class.getSimpleName() + "_杰理";

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;

    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;

    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;

    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;

    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;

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

    @BindView(R.id.img_select)
    ImageView mImgSelectRound;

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

    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;

    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;

    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    @BindString(R.string.command_save)
    String mStrSave;

    @BindString(R.string.ai_agress)
    String mKnowStr;

    @BindString(R.string.pop_recommand)
    String mRecommandStr;

    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;

    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;

    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;

    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;

    //ui数据
    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    //diy的各种数据
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;

    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;

    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;

    @BindString(R.string.command_pop_cancel)
    String mStrCancel;

    @BindString(R.string.command_pop_ok)
    String mStrOk;

    @BindString(R.string.ai_ui_up)
    String mStrUp;

    @BindString(R.string.ai_ui_middle)
    String mStrCenter;

    @BindString(R.string.ai_ui_down)
    String mStrDown;

    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;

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

    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;

    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;

    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;



    /**
     * mTakePhotoUri is where the system camera writes the full photo. mUritempFile is the file Uri
     * that a system crop result is read from and written back to, and the picture-selector
     * callbacks also store their Uri here. mCropUri is the MediaStore crop target used from API
     * 30.
     */
    Uri mTakePhotoUri;
    Uri mUritempFile;
    Uri mCropUri;
    private String mCropUriFilePath;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; only
     * REQUESTCODE_CUTTING_WAY_2_XIAOMI leads to the cropped image being applied to the face.
     */
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记

    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记

    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20; // 小米定制裁剪方式

    private static final String IMAGE_FILE_NAME = "avatarImage.jpg"; // 临时文件

    /**
     * Permission request codes passed to PermissionRequestUtil and checked again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    private Context mContext = this;
    UiColorAdapter uiColorAdapter;
    /**
     * isDefaultUI means the built-in background is chosen; it selects the settings-only save path
     * and is the first argument given to BigDataHandler.setConfig.
     */
    boolean isDefaultUI = false;
    /**
     * These starting values are replaced by the decoded device values in initDefaultDailUI before
     * anything is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * mUiColor holds the app-side color value, the one AppWatchColor.getAppColor returns;
     * getWatchColor converts it to the watch-side value only at send time.
     */
    int mUiColor = 0;
    String mFilePath = "";
    /**
     * mAppWatchColorList is the list handed to the grid adapter, so the select flags set in
     * onItemClick are what the adapter draws after notifyDataSetChanged.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    String mFilePathUiSelect;
    BatteryHandler mBatterHandler;
    BigDataHandler mBigDataHandler;

    /**
     * isChangeHead is set when a newly cropped photo is shown and cleared after a completed
     * transfer; saving checks it to choose between sending settings only and sending the picture.
     */
    boolean isChangeHead = false;
    String mSystemTimeSimple;

    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_360;

    int crcSum = 0;

    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * isStartCheckBattery stays true from the save tap that asks for a battery read until a
     * battery or reconnect broadcast clears it; while it is set, further save taps return at once.
     */
    boolean isStartCheckBattery = false;

    /**
     * Scaled output path without an extension, passed to startBmpConvert together with
     * outputScalePath, which is the same path plus ".png".
     */
    String jlWBGOutputPath_scale;

    @Override
    public View initVew() {
        // Inflated with no parent; rootView is also the anchor both popups use in showAtLocation.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_360, null);
        return rootView;
    }

    View rootView;

    @Override
    public void initData() {
        // Clears the app-wide transfer flag on entry, so a value left by an earlier screen does
        // not block startPicTransfer here.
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

        registerBroadcaseter();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
        // Device settings arrive as a JSON string stored in preferences under
        // "ui_coustom_baseinfo" and are decoded with Gson into UIDataCustom.
        String uiCustomInfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiCustomInfo, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);
        // isAppleStyle is not declared here, so it is inherited from BaseActivity; in the other
        // case the default background is shown before any cached photo replaces it.
        if (!isAppleStyle) mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);
        initDefaultDailUI(uiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRound;
    }

    /**
     * Converts the raw device numbers into this screen's state. uiType 1 means the default
     * background. Positions 1, 2 and 3 become top, center and bottom, and any other value becomes
     * center. Element codes 0 to 8 go through getTypeFormDevice, and the color goes through the
     * round color table. The wheels are set up before setDefault, which writes their labels and
     * draws the preview.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        isDefaultUI = (uiType == 1);
        mWatchUI = EWatchUIType.JL_ROUND_360;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    @OnClick(R.id.save_ui_config)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Labels and the color grid are filled and the preview is drawn before loadLocalDialPic, so a
     * cached photo for this device replaces the default background set in initData.
     */
    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    /**
     * The stored path is used only if it contains the current device's address with colons
     * replaced by underscores, the same label convertForWatch puts into the copied file's name.
     * For example, address "A1:B2" gives "A1_B2", which matches a path ending in
     * "A1_B2_jl_pic_dail.png". With no stored address the label is empty, and contains("") is true
     * for any path.
     */
    private void loadLocalDialPic() {
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null && picPath.contains(address)) {
            File file = new File(picPath);
            if (file.exists()) {
                mImgSelectRound.setImageBitmap(BitmapFactory.decodeFile(picPath));
            } else {
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ："+picPath);
            }
        }
    }

    /**
     * Turns the enum state into the localized labels of the three rows, then builds the color
     * grid, which marks the entry equal to mUiColor.
     */
    private void updateAppUI() {
        //客户APP显示UI
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }


    @OnClick(R.id.img_recom_default)
    public void setDefaultImg() {
        isDefaultUI = true;
        if (isAppleStyle) mImgSelectRound.setImageResource(getAppleStyleDialImgRes());
        else mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();


        //默认表盘的话，删除本地缓存的照片；
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + picPath);
            if (picPath.contains(address)) {
                File file = new File(picPath);
                if (file.exists()) {
                    if (file.delete()) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    /**
     * Each flag is set by a pick that changes the value on its control and stays set until the
     * next reset; choosing the value already held leaves it as it is.
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    /**
     * Called only after a settings-only save has sent the layout, so a later save with no new
     * picks takes the unchanged path.
     */
    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * The wheel starts on the "up" label whatever the device value is; timePosition() moves it to
     * the current gravity each time the row is opened.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(this.getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(this.getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timePositionStr = getTimePosition();
        mLooperviewTimePosition.setData(timePositionStr);
        String selectedItem = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(selectedItem);
        // Each pick updates the label and redraws, but the flag is raised only when the decoded
        // gravity differs from the current one.
        mLooperviewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(mUiTimePositionStr);
            UIGravity mUIGravity2Save = getUIGravity(mUiTimePositionStr);
            if (mUIGravity != mUIGravity2Save) {
                mUIGravity = mUIGravity2Save;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Same pattern for the element above the time: the wheel starts on the battery label, and
     * timeUp() moves it to the current value when the row opens.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(this.getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(this.getResources().getColor(R.color.text_second));
        List<String> timeUpDownStr = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDownStr);
        String selectedItem = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectedItem);
        mLooperviewTimeUp.setNotLoop();
        // getTypeFromStr maps the label back to a type; the close label and any unmatched label
        // become UIType.NONE, which makes that slot invisible in the preview.
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(mUiUpStr);
            UIType mTypeUpTime2Save = getTypeFromStr(mUiUpStr);
            if (mTypeUpTime2Save != mTypeUpTime) {
                mTypeUpTime = mTypeUpTime2Save;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Mirrors initLooperTimeUp for the element below the time, with its own flag
     * isChangedTimeDownElement.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(this.getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(this.getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDownStr = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDownStr);
        String selectedItem = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectedItem);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                UIType mTypeDownTime2Save = getTypeFromStr(mUiDownStr);
                if (mTypeDownTime2Save != mTypeDownTime) {
                    mTypeDownTime = mTypeDownTime2Save;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    private int count = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }
        int appColorSelected = mAppWatchColorList.get(position).getAppColor();
        // Only a real color change raises isChangedTextColor; tapping the color that is already
        // selected redraws without marking the layout as changed.
        if (mUiColor != appColorSelected) {
            mUiColor = appColorSelected;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = "+mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.head_img_right_tv)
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

        // If either MainActivity.isReadTenMinuteData or HBandApplication.isDetectDisEnable() is
        // true, the save is refused with the command_ble_device_isreading toast.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a new photo there is nothing to send as a picture. If no wheel or color pick
        // changed a value, only setPicDial is called. Otherwise the layout is sent, setPicDial is
        // called and the change flags are cleared.
        if (!isChangeHead) {//这个参数，是否修改过图片表盘，没用修改过就不用传；
            if (!hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            } else {
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                resetPicElementFlag();
                return;
            }
        }

        // The flag is set before the read so the battery_update_level broadcast can tell this
        // request apart from other battery updates; the receiver clears it.
        isStartCheckBattery = true;//正在读取电池中；
        mBatterHandler.readBattery();
    }

    /**
     * Both checks read preferences written outside this class, "ble_is_connect_device_success"
     * here and "info_is_low_battery" below, and both default to false when the key is missing.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Searches the round color table for the entry whose app color equals appColor and returns its
     * watch-side value, or -1 when none matches; the result goes straight into
     * BigDataHandler.setConfig.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> list = getWatchListList();
        for (int i = 0; i < list.size(); i++) {
            AppWatchColor appWatchColor = list.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Both the grid and getWatchColor read this table, so they agree on which app color maps to
     * which watch color.
     */
    public List<AppWatchColor> getWatchListList() {
        List<AppWatchColor> list = WatchFaceElementUtils.getRoundColorList();
        return list;
    }

    /**
     * The grid is laid out as one row. Each column is 64 dp wide and the grid is the count times
     * that wide, so the HorizontalScrollView scrolls it. For example, 12 colors at density 2.0
     * give itemWidth 128 px and gridviewWidth 1536 px.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        // Entries are appended to the adapter's list. The next loop marks every entry whose app
        // color equals mUiColor, and index ends at the last match, or stays 0 when nothing
        // matches.
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int index = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor mAppWatchColor = mAppWatchColorList.get(i);
            if (mAppWatchColor.getAppColor() == mUiColor) {
                mAppWatchColor.setSelect(true);
                index = i;
            }
        }
        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        // 得到一个LayoutParams
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (length * 64 * density);
        int itemWidth = (int) (64 * (density));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置Gridview的参数
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(length);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Scrolls so that a selected color past the seventh slot comes into view: index 9 gives
        // move 3, which at 128 px per item is x = 384. The scroll is posted, so it runs after this
        // method returns.
        int move = 0;
        if (index > 6) {
            move = index - 6;
        }
        int x = move * itemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    SelectPicPopupWindow menuWindow;

    @OnClick(R.id.position_default)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消按钮
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // 拍照按钮
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            // 相册按钮
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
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
     * Once camera permission is granted, HBandApplication.isUseThirdPictureCrop chooses the
     * picture-selector path (takePhoto) or the system camera intent (startCamera);
     * onRequestPermissionsResult makes the same choice.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(EditWatchUiJL_360Round_Activity.this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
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
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // Below API 33 the external-storage write permission is requested, and from API 33 the
        // media-images read permission, because the older storage permission no longer covers
        // media from that level.
        permissionRequestUtil.requestSinglePermission(EditWatchUiJL_360Round_Activity.this, Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE :
                Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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


    // 拍照获取图片
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_360ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String fileName, String outputPath, Bitmap bitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRound.setImageBitmap(bitmap);

                EditWatchUiJL_360Round_Activity.this.mUritempFile = mUritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUiJL_360Round_Activity.this.mUritempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);

                convertForWatch(outputPath, fileName, bitmap);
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
     * convertForWatch sets this to the copied picture's path; it is saved under PIC_DIAL_PATH only
     * when a transfer completes, and that is the value loadLocalDialPic reads back.
     */
    String newJLPicPath = null;

    // 相册选择图片并裁剪
    private void selectAndCropPicture() {//从相册选取
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_360ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String fileName, String outputPath, Bitmap bitmap, Uri uri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRound.setImageBitmap(bitmap);

                EditWatchUiJL_360Round_Activity.this.mUritempFile = uri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUiJL_360Round_Activity.this.mUritempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);

                convertForWatch(outputPath, fileName, bitmap);
            }

            @Override
            public void onCropFail() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    // Converts a crop for the watch: a copy named after the device address, the bgp_w000 scaled
    // preview, and startBmpConvert. Used by the picture selector's crops and the system crop.
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        //保存本地路径
        String addressLabe = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        // String.replace swaps every occurrence of fileName, so fileName must appear in
        // picPath only as the final name. For example, "/d/a.png" with fileName "a.png"
        // becomes "/d/" plus the address label and "_jl_pic_dail.png".
        newJLPicPath = picPath.replace(fileName, addressLabe + "_jl_pic_dail.png");
        // The copy runs on the shared thread pool while this method goes on to build the scaled
        // preview and start the conversion.
        HBThreadPools.getInstance().execute(() -> PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath)));
        //批量缩放 客户APP缓存下来用于展示；
        final String jlWBGOutputPath = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil util = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled preview is written before startBmpConvert is called, and its path is one of
        // that call's arguments.
        util.saveScaleBitmap(mContext, bitmap, EWatchUIType.ROUND_360, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * System gallery pick; the chosen image returns in onActivityResult under REQUESTCODE_PICK and
     * is sent on to a 360 by 360 crop.
     */
    private void selectPicture() {//从相册选取
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(reqCode, permissions, grantResults);
        switch (reqCode) {
            case (RC_CAMERA): {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                return;
            }
            case (RC_STROAGE): {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                return;
            }
        }
    }

    /**
     * The camera writes into mTakePhotoUri, passed as EXTRA_OUTPUT, so onActivityResult uses that
     * stored Uri rather than the result intent. From API 30 it is a new MediaStore entry in
     * Pictures; below that, a file Uri for avatarImage.jpg in DCIM.
     */
    private void startCamera() {//拍照获取图片
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(path, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto(); // 生成的原始图路径；
        }else {
            mTakePhotoUri =  Uri.fromFile(file);
        }
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(openCameraIntent, REQUESTCODE_TAKE);
    }

    /**
     * The name includes System.currentTimeMillis(), so each shot gets its own entry; the content
     * Uri returned by insert is where the camera writes.
     */
    private Uri getUritakephoto() {
        String timeStr = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path + File.separator + timeStr);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, timeStr);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUESTCODE_PICK:

                // A pick that returns no intent, such as a cancelled one, ends here before
                // super.onActivityResult is called.
                if (intent == null) return;
                try {
                    Uri data = intent.getData();
                    initFileUrl();

                    mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_360Round_Activity.this, data, 360, 360, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case REQUESTCODE_TAKE:
                // The camera result is judged by resultCode, not by the intent, because the photo
                // is already in mTakePhotoUri.
                if (resultCode != RESULT_OK) return;
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_360Round_Activity.this, mTakePhotoUri, 360, 360, mCropUriFilePath);
                break;

            case REQUESTCODE_CUTTING_WAY_2_XIAOMI: // 小米定制裁剪方式需要用到
                setImageToHeadView(intent);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Makes a new timestamped ".png" name for each crop inside the ui-select directory, which
     * mkdir creates one level deep if it is missing. The directory string is joined directly to
     * the name, so it must end with a separator. mCropUriFilePath and mUritempFile then name the
     * same file.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File fileUISelect = new File(mFilePathUiSelect);
        if (!fileUISelect.exists()) {
            fileUISelect.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    // 裁剪完毕，文件写入Uri，然后显示
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            Bitmap bitmap;
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream inputStream = getContentResolver().openInputStream(mUritempFile)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                } else {
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    String path = cropFile.getAbsolutePath();
                    bitmap = BitmapFactory.decodeFile(path);
                }
                if (bitmap != null) {
                    isDefaultUI = false;
                    isChangeHead = true;
                    Bitmap roundBmp = getRoundBmp(mContext, bitmap);
                    mImgSelectRound.setImageBitmap(roundBmp);
                    try {
                        writeImgToUri(mUritempFile, roundBmp);
                        String outputPath = new File(mUritempFile.getPath()).getPath();
                        convertForWatch(outputPath, mSystemTimeSimple, roundBmp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed decode, for example of an empty or missing crop file, shows a fixed
                    // message and keeps the current image.
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    // 保存图片文件
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {

        File file = new File(uri.getPath());

        FileOutputStream fileOutputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
    }

    /**
     * Scales both the photo and the circle-frame drawable to 360 by 360 and draws the frame on
     * top, so the frame's opaque pixels cover the photo's corners. A 1080 by 720 photo is
     * stretched to 360 by 360, not cropped. The result takes the frame bitmap's config.
     */
    public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
        Bitmap result;
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial360_edit_bg_black_circle_frame);
        int size, x, y;
        size = 360;
        x = 0;
        y = 0;
        bitmap1 = Bitmap.createScaledBitmap(bitmap1, size, size, true);
        result = Bitmap.createBitmap(size, size, bitmap1.getConfig());
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, x, y, null);
        canvas.drawBitmap(bitmap1, x, y, null);
        return result;
    }

    /**
     * Same as getUritakephoto but for PNG with a crop_ prefix; startPhotoZoomXiaoMI uses it as the
     * crop output from API 30.
     */
    private Uri getUriCrop() {
        String timeStr = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(path + File.separator + timeStr);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, timeStr);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Starts a system crop intent that asks for a square 360 by 360 PNG. From KitKat the Uri is
     * first turned into a file path by PickPhotoUtil, and requireNonNull throws if that lookup
     * returns null.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {//小米定制裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");// 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);// 输出图片大小
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-DATA", false);
        File filePath = new File(mFilePathUiSelect);
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        String DiaMediaFilice = mFilePathUiSelect + mSystemTimeSimple + ".png";
        mUritempFile = Uri.parse("file:///" + DiaMediaFilice);

        // From API 30 the second EXTRA_OUTPUT replaces the first, so the crop writes to mCropUri,
        // which is why setImageToHeadView reads from it there; mUritempFile is still set because
        // the framed result is written to it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); //取消人脸识别
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  // flag 读写授权
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }


    boolean isOpenTimePosition = false;

    @OnClick(R.id.lay_titme_position)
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
     * The order top, center, bottom follows device position codes 1 to 3.
     */
    private List<String> getTimePosition() {
        List<String> items = new ArrayList<>();
        items.add(mStrUp);
        items.add(mStrCenter);
        items.add(mStrDown);
        return items;

    }

    /**
     * Inverse of getStrType(UIGravity); an unknown label gives CENTER_CENTER, the same fallback
     * getTimePositionFromDevice uses.
     */
    private UIGravity getUIGravity(String str) {
        if (str.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        } else if (str.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        } else if (str.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        } else {
            return UIGravity.CENTER_CENTER;
        }
    }

    boolean isOpenTimeUp = false;

    @OnClick(R.id.lay_timeup)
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

    boolean isOpenTimeDown = false;

    @OnClick(R.id.lay_timedown)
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
     * The list order follows the codes getTypeFormDevice decodes: index 0 is the close label
     * (NONE), through index 8, the battery label.
     */
    private List<String> getTimeUpDownData() {
        List<String> items = new ArrayList<>();
        items.add(mStrClose);
        items.add(mStrStyle1);
        items.add(mStrStyle2);
        items.add(mStrStep);
        items.add(mStrSleep);
        items.add(mStrHeart);
        items.add(mStrKcal);
        items.add(mStrDistance);
        items.add(mStrBleBattery);
        return items;
    }

    /**
     * Shows only the row for the chosen gravity, hides the other two, and fills that row's three
     * images; hidden rows keep whatever they last showed. The parameter shadows the field of the
     * same name.
     */
    private void updateWatchUiView(UIGravity mUIGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        switch (mUIGravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);//top
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);//center
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.VISIBLE);//buttom
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
            default:
                break;
        }
    }

    /**
     * Images are set before tinting because setColor tints the drawable the view holds at that
     * moment, and a later setImageResource would put in a fresh, untinted one.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView img1, ImageView img2, ImageView img3) {
        setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
        setColor(img1, img2, img3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
            setColor(img1, img2, img3, color);
        }
    }

    private void setColor(ImageView img1, ImageView img2, ImageView img3, int color) {
        setColor(img1, color);
        setColor(img2, color);
        setColor(img3, color);
    }

    private void setColor(ImageView img, int color) {
        Drawable mDrawBattery = img.getDrawable();
        mDrawBattery = DrawableCompat.wrap(mDrawBattery);
        DrawableCompat.setTint(mDrawBattery, color);

    }

    /**
     * The middle image is always the time, and the outer two show the chosen elements. NONE makes
     * a slot INVISIBLE, which keeps its space so the time does not shift, and leaves that slot's
     * previous image in place.
     */
    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiTypeUp, UIType uiTypeDown) {
        img1.setVisibility(getVisable(uiTypeUp));
        img2.setVisibility(View.VISIBLE);
        img3.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            img1.setImageResource(img);
        }
        img2.setImageResource(R.drawable.dial360_edit_function_time);
        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);
            img3.setImageResource(img);
        }
    }

    /**
     * Switches on the field mUIGravity, not on a parameter; all three gravities share one set of
     * drawables. NONE and any unlisted type return 0, which setTypeView never applies because it
     * skips NONE.
     */
    private int getImg(UIType uiType) {
        int res = 0;
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        res = R.drawable.dial360_edit_function_bt_ba;
                        break;
                    case DATE_STYLE_1:
                        res = R.drawable.dial360_edit_function_date_week;
                        break;
                    case DATE_STYLE_2:
                        res = R.drawable.dial360_edit_function_week_date;
                        break;
                    case STEP:
                        res = R.drawable.dial360_edit_function_step;
                        break;
                    case SLEEP:
                        res = R.drawable.dial360_edit_function_sleep;
                        break;
                    case KCAL:
                        res = R.drawable.dial360_edit_function_calorie;
                        break;
                    case HEART:
                        res = R.drawable.dial360_edit_function_hr;
                        break;
                    case DISTANCE:
                        res = R.drawable.dial360_edit_function_distance;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return res;
    }

    private int getVisable(UIType uiTypeUp) {
        int visable = View.VISIBLE;
        if (uiTypeUp == UIType.NONE) {
            visable = View.INVISIBLE;
        }
        return visable;
    }

    /**
     * An unknown gravity gives an empty label.
     */
    private String getStrType(UIGravity uiGravity) {
        String type = "";
        switch (uiGravity) {
            case CENTER_TOP:
                type = mStrUp;
                break;
            case CENTER_CENTER:
                type = mStrCenter;
                break;
            case CENTER_BOTTOM:
                type = mStrDown;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * NONE and any unlisted type both give the close label, which getTypeFromStr maps back to
     * NONE.
     */
    private String getStrType(UIType uiType) {
        String type = "";
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            type = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            type = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            type = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            type = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            type = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            type = mStrKcal;
        } else if (uiType == UIType.HEART) {
            type = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            type = mStrDistance;
        } else if (uiType == UIType.NONE) {
            type = mStrClose;
        } else {
            type = mStrClose;
        }
        return type;
    }

    private UIType getTypeFromStr(String str) {
        UIType mUIType = UIType.NONE;
        if (str.equals(mStrBleBattery)) {
            mUIType = UIType.BLUETOOTH_BATTERY;
        } else if (str.equals(mStrStyle1)) {
            mUIType = UIType.DATE_STYLE_1;
        } else if (str.equals(mStrStyle2)) {
            mUIType = UIType.DATE_STYLE_2;
        } else if (str.equals(mStrStep)) {
            mUIType = UIType.STEP;
        } else if (str.equals(mStrSleep)) {
            mUIType = UIType.SLEEP;
        } else if (str.equals(mStrKcal)) {
            mUIType = UIType.KCAL;
        } else if (str.equals(mStrHeart)) {
            mUIType = UIType.HEART;
        } else if (str.equals(mStrDistance)) {
            mUIType = UIType.DISTANCE;
        } else if (str.equals(mStrClose)) {
            mUIType = UIType.NONE;
        } else {
            mUIType = UIType.NONE;
        }
        return mUIType;
    }

    /**
     * Converts the watch's color value into the app-side value kept in mUiColor, the opposite
     * direction of getWatchColor.
     */
    private int getColorFormDevice(int color888) {
        return WatchFaceElementUtils.getAppColorByRoundColorList(color888);


    }

    /**
     * For example, 3 gives CENTER_BOTTOM, while 0 or 4 fall through to CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        UIGravity gravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 1:
                gravity = UIGravity.CENTER_TOP;
                break;
            case 2:
                gravity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                gravity = UIGravity.CENTER_BOTTOM;
                break;
            default:
                break;
        }
        return gravity;
    }

    /**
     * Codes 0 to 8 map one to one, with 5 as HEART and 6 as KCAL; any other code becomes NONE.
     */
    private UIType getTypeFormDevice(int type) {
        UIType uiType = UIType.NONE;
        switch (type) {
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
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Three local broadcasts are heard: disconnect, reconnect and battery level.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        // 处理各种函数广播关系
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // On disconnect the popup is told the link is down, both flags are cleared and the
                // activity finishes.
                case "bbc_disconnected_device_success"://连接断开，退出当前页面；
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "battery_update_level":   //设置UI之前，判断电池电量；
                    Logger.t(TAG).i("获取电量");
                    // Battery updates that no save asked for are ignored. The flag is cleared
                    // before anything else, so a second update cannot start another transfer. Low
                    // battery shows the two reminder strings joined by a comma; otherwise the
                    // transfer starts.
                    if (!isStartCheckBattery) return;
                    isStartCheckBattery = false;
                    boolean isLow = isLowBattery();
                    if (isLow) {
                        HBandApplication.isUpdatingUI = false;
                        String low = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, low, Toast.LENGTH_SHORT).show();
                    } else {
                        startPicTransfer();
                    }
                    break;
                case "bbc_connecting_device_success"://启用图库UI的时候才去判断的。；
                    // A reconnect while a battery check is pending drops that save: the flag is
                    // cleared, so the later battery update is ignored, and the popup is closed and
                    // reset; the user has to tap save again.
                    if (!isStartCheckBattery) return;
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    String ui_loading_reconnect_success = getResources().getString(R.string.ai_ui_loading_reconnect_success);
                    Toast.makeText(mContext, ui_loading_reconnect_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forces the default flag before sending, so the device is told the built-in background is in
     * use.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the position, both element types and the watch-side color; 600 ms later the custom
     * base info is read back. The delay runs on the application's handler, so the read still
     * happens if this activity has finished.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    /**
     * The ".png" scaled preview path that convertForWatch builds and passes to startBmpConvert.
     */
    String outputScalePath;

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

    /**
     * The app-wide flag is set before the listener is registered, so a second call returns at once
     * until the transfer completes, fails, or Done is tapped. Any old listener is cleared, a new
     * one is set, and transferPicDial starts the send.
     */
    private void startPicTransfer() {
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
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
                mUiProgressPopupWindow.updateProgress(progress);
            }

            @Override
            public void onTransferComplete() {
                // On completion the layout is sent with isDefaultUI false, and isChangeHead is
                // cleared so a later save without a new photo does not send the picture again. The
                // copied picture's path is saved for loadLocalDialPic, and the popup stays open.
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {//保存最新的地址；
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            @Override
            public void onTransferError(int errorCode, String msg) {
                // An error clears the flag and closes the popup; the message is shown only through
                // ToastUtils.showDebug.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(msg);
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }
        });
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdialround_edit_bg_default480_apple;
    }


}

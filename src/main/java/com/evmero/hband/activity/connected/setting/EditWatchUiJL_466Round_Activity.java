/*
 * Edits and uploads a custom face for a 466-pixel round watch. It reads the last stored face
 * settings from preferences and lets the user choose the time position, the elements above and
 * below the time, the text color and a background photo. It builds a live preview of those
 * choices. Settings alone go out through BigDataHandler.setConfig. A new photo instead starts a
 * battery read; the receiver's battery branch then starts the JLWatchFaceManager picture transfer,
 * and its completion callback sends the settings. Shared fields carry state between click
 * handlers, picker listeners, activity results and local broadcasts: the change flags,
 * isChangeHead, isDefaultUI, isStartCheckBattery and the global HBandApplication.isUpdatingUI.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.app.Activity;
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

import androidx.annotation.NonNull;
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

/**
 * 自定义表盘
 */
public class EditWatchUiJL_466Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Logger tag shared by every log call here; saveWatchImgAndPosition copies it into a local of
     * the same name.
     */
    private static final String TAG = EditWatchUiJL_466Round_Activity.class.getSimpleName() + "_杰理";

    /**
     * Request codes that onActivityResult switches on: 0 is a gallery pick, 1 is a camera capture,
     * and 20 is the result of the system crop intent started by startPhotoZoomXiaoMI.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;

    /**
     * Camera output file in the public DCIM folder, used by startCamera only below API 30.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult, so a grant on either path leads to the same camera or gallery
     * choice.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    private Context mContext = this;

    View rootView;
    /**
     * Set by initFileUrl to the UI-select folder plus a timestamped .png name, and handed to
     * CropPhotoUtils.startPhotoZoom as the crop destination.
     */
    private String mCropUriFilePath; // 裁剪的uri 文件路径
    /**
     * Name of the current cropped image. initFileUrl includes the .png suffix,
     * startPhotoZoomXiaoMI leaves it off, and the picker callbacks overwrite it with the name they
     * receive.
     */
    String mSystemTimeSimple; //图片裁剪保存名字
    /**
     * True when the stored info reports uiType 1 or the user resets to the default. While true, a
     * save sends only settings with the default flag and no picture; every new photo clears it.
     */
    boolean isDefaultUI = false;
    String mFilePathUiSelect;
    String mFilePath = "";
    /**
     * Crop target returned by CropPhotoUtils.startPhotoZoom or getUriCrop; on API 30 and above
     * setImageToHeadView reads the cropped file through it.
     */
    Uri mCropUri;
    /**
     * File URI of the crop output. Below API 30 the cropped bitmap is read from it, and the
     * rounded bitmap is always written back to its path before conversion.
     */
    Uri mUritempFile;
    /**
     * Where the camera writes its photo; after RESULT_OK it becomes the crop source.
     */
    Uri mTakePhotoUri;

    /**
     * The three current preview choices; initDefaultDailUI replaces these initial values with the
     * stored device values.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Labels for the current choices, as shown in the three summary rows.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side color value of the text; getWatchColor maps it to the watch's own color value only
     * when settings are sent.
     */
    int mUiColor = 0;
    /**
     * Backing list of the color grid adapter; each entry's select flag draws its selection mark.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    UiColorAdapter uiColorAdapter;
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set when a new photo has been prepared. It routes the next save through the battery check
     * and picture transfer, and only a finished transfer clears it.
     */
    boolean isChangeHead = false;
    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_466;
    /**
     * 读取电池的bool 标记
     */
    boolean isStartCheckBattery = false;
    /**
     * 颜色,位置，上方，下方元素是否改变过了
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    /**
     * Path of the device-specific copy of the picture. PIC_DIAL_PATH records it only once a
     * transfer completes.
     */
    String newJLPicPath = null;

    BatteryHandler mBatterHandler;
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * Sends face settings with setConfig and requests the face info again with
     * readBigTranBaseInfoCustom.
     */
    BigDataHandler mBigDataHandler; //超大数据传输
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    //图片选择的popupwindow
    SelectPicPopupWindow menuWindow;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    /**
     * Nine preview images, three per time-position row; in each row setTypeView puts the
     * above-time element in view 1, the time in view 2 and the below-time element in view 3.
     */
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
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * One row per time position; updateWatchUiView shows exactly one of them for the three handled
     * positions.
     */
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;  //下拉的上下文字菜单
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    /**
     * Open or closed state of the three drop-down pickers, toggled by timePosition, timeUp and
     * timeDown.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;

    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Not bound from resources; initData builds them by appending "1" and "2" to the bound style
     * label.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;

    /**
     * Local broadcasts from the BLE layer; getFilter lists the three actions it receives.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Acts only when a save has requested the battery read. Clearing the flag first
                // means a later battery broadcast cannot start a second transfer. A low level,
                // read from the stored info_is_low_battery preference, cancels with a toast;
                // otherwise the picture transfer starts.
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery)
                        break;
                    isStartCheckBattery = false;
                    if (isLowBattery()) {  //判断是否是低电量
                        HBandApplication.isUpdatingUI = false;
                        String mToastStr = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, mToastStr, Toast.LENGTH_SHORT).show();
                    } else {
                        //开始发送数据了
                        startPicTransfer();
                    }
                    break;
                // A reconnect while a battery check is pending cancels that save: the popup is
                // closed and reset, and the global update flag is cleared.
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery)
                        break;
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    String mStr = getResources().getString(R.string.ai_ui_loading_reconnect_success);
                    Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT).show();

                    break;
                // A disconnect always ends this screen. The popup is first marked as disconnected
                // when it is showing, and both flags are cleared so a later visit starts clean.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
            }
        }
    };

    @Override
    public View initVew() {
        // Inflated with no parent; rootView is kept as the anchor for both popups.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_466, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears the global transfer flag in case it was left set, since startPicTransfer refuses
        // to run while it is true.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        // Base folders from FileUtilQ; initFileUrl and startPhotoZoomXiaoMI append file names
        // directly to the UI-select folder.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // The receiver and the progress popup both need to exist before any save, because the
        // receiver's branches dismiss or update that popup.
        registerBroadcaseter();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);

        mBigDataHandler = new BigDataHandler(mContext);
        // Keeps the display on while this window is visible, which covers any running picture
        // transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stored face info saved as JSON under ui_coustom_baseinfo; initDefaultDailUI calls its
        // getters directly, so it must parse to an object.
        String json = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom mUIDataCustome = new Gson().fromJson(json, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + mUIDataCustome + " mFilePathUiSelect = " + mFilePathUiSelect);
        initDefaultDailUI(mUIDataCustome);
    }

    /**
     * 获取设备自带UI （杰理手表位图）
     *
     * @param mUIDataCustome 设备返回的自定义表盘信息
     */
    private void initDefaultDailUI(UIDataCustom mUIDataCustome) {
        // uiType 1 marks the built-in face. The other codes go through getTimePositionFromDevice,
        // getTypeFormDevice and getColorFormDevice into the app enums and color.
        int uiType = mUIDataCustome.getUiType();
        int timePosition = mUIDataCustome.getTimePosition();
        int upTimeType = mUIDataCustome.getUpTimeType();
        int downTimeType = mUIDataCustome.getDownTimeType();
        int color888 = mUIDataCustome.getColor888();
        dataCanSendLength = mUIDataCustome.getDataCanSendLength();
        dataReceiveAddress = mUIDataCustome.getDataReceiveAddress();
        if (uiType == 1) {
            isDefaultUI = true;
        } else {
            isDefaultUI = false;
        }
        mWatchUI = EWatchUIType.JL_ROUND_466;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);
        // Pickers are filled before setDefault so their listeners are in place; each dropdown
        // reselects the current value when opened.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        // isAppleStyle comes from the base activity; only when it is false is the generic round
        // default background shown here.
        if (isAppleStyle == false) {
            mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);
        }
        // Runs in order: labels and color grid, then the preview rows, then any stored photo for
        // this device over the background.
        setDefault();
    }

    @Override
    public ImageView getDefaultDialBgView() {
        // Hands the base activity the image view that holds the dial background.
        return mImgSelectRound;
    }

    @OnClick(R.id.head_img_right)
    public void saveConfig() {
        // Shows the progress popup centered on the root view without starting anything.
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    /**
     * 获取下本地照片路径，并加载
     */
    private void loadLocalDialPic() {
        /**
         * 从本地获取表盘图片，用于ui展示
         */
        String mPicDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // A stored photo is shown only if its path contains the connected device's address with
        // colons turned into underscores, the same form convertForWatch puts into the copy's file
        // name.
        String connectBleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectBleAddress  = connectBleAddress.replace(":", "_");
        if (null != mPicDialPath && mPicDialPath.contains(connectBleAddress)) {
            File file = new File(mPicDialPath);
            if (file.exists()) {
                Bitmap bitmap_4sc = BitmapFactory.decodeFile(mPicDialPath);
                mImgSelectRound.setImageBitmap(bitmap_4sc);
            } else {
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + mPicDialPath);
            }
        }
    }

    /**
     * 更新ui界面
     */
    private void updateAppUI() {
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }

    @OnClick(R.id.position_setdefault)
    public void setDefaultImg() {
        // Marks the face as default, shows the default background, and sends settings with the
        // default flag through setWatchConfigDefault. It then deletes this device's stored photo
        // copy, and clears the PIC_DIAL_PATH preference only when the delete succeeds.
        isDefaultUI = true;
        mImgSelectRound.setImageResource(isAppleStyle ? getAppleStyleDialImgRes() : R.drawable.dial360_edit_bg_default);
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        String mPicDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String connectBleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectBleAddress  = connectBleAddress.replace(":", "_");
        if (mPicDialPath != null ) {
            Logger.t(TAG).e("-setDefaultImg- = " + mPicDialPath);
            if( mPicDialPath.contains(connectBleAddress)){
                File file = new File(mPicDialPath);
                if(file.exists()){
                    boolean delete = file.delete();
                    if(delete){
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    /**
     * 是否修改过字体颜色,位置，上部下部元素
     *
     * @return
     */
    public boolean hasChangedPicElement() {
        // True if any of the four flags is set. A settings-only save is skipped when this is false
        // and no new photo exists.
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    /**
     * 设置制作是否修改了元素
     */
    private void resetPicElementFlag() {
        // Called after a settings-only save, so an immediate second save with no new edits does
        // nothing.
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }


    /**
     * 初始化时间位置下拉
     */
    private void initLooperTimePosition() {
        // Options come from getTimePosition in up, center, down order. The first selection is the
        // up label until timePosition reselects the stored value.
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));  //中间文字颜色
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));  //边缘文字颜色

        List<String> mData = getTimePosition();
        mLooperviewTimePosition.setData(mData);
        String mFristSelect = mStrUp;  // 默认初始项
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(mFristSelect);

        mLooperviewTimePosition.setOnSelectListener(item -> {

            mUiTimePositionStr = item;
            mTvTimePosition.setText(item);

            // The label is mapped back to a gravity; an unmatched label gives CENTER_CENTER.
            UIGravity uiGravity = getUIGravity(item);
            // Same rule in all three pickers: a selection that differs from the value in effect
            // sets the flag, and one that does not leaves it. The preview is redrawn either way.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        });
    }

    /**
     * 初始化时间上部下拉
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));  //中间文字颜色
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));  //边缘文字颜色

        List<String> mData = getTimeUpDownData();
        mLooperviewTimeUp.setData(mData);
        // Starts on the battery label; timeUp reselects the label of mTypeUpTime each time the
        // picker opens.
        String mFristSelect = mStrBleBattery;
        mLooperviewTimeUp.setSelected(mFristSelect);
        mLooperviewTimeUp.setNotLoop();

        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(mUiUpStr);
            // The label is mapped back to a type; a label matching none gives NONE, the same as
            // the close option.
            UIType palceType = getTypeFromStr(mUiUpStr);
            if (palceType != mTypeUpTime) {
                mTypeUpTime = palceType;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * 初始化时间下部下拉
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));  //中间文字颜色
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));  //边缘文字颜色


        List<String> mData = getTimeUpDownData();
        mLooperviewTimeDown.setData(mData);
        // Mirrors the above-time picker for the below-time element, setting
        // isChangedTimeDownElement instead.
        String mFristSelect = mStrBleBattery;
        mLooperviewTimeDown.setSelected(mFristSelect);
        mLooperviewTimeDown.setNotLoop();

        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                UIType palceType = getTypeFromStr(mUiDownStr);
                if (palceType != mTypeDownTime) {
                    mTypeDownTime = palceType;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * 点击颜色选择其gridview 内的条目
     *
     * @param adapterView
     * @param view
     * @param i
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes mAppWatchColorList, the same list the adapter shows, so exactly one
        // entry ends up selected.
        for (int j = 0; j < mAppWatchColorList.size(); j++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(j);
            appWatchColor.setSelect(i == j ? true : false);
        }
        int colorPosition = mAppWatchColorList.get(i).getAppColor();
        // The change flag compares with the color in effect just before this click, so tapping the
        // current color again leaves the flag as it was.
        if (mUiColor != colorPosition) {
            mUiColor = colorPosition;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // Redraws the grid so the moved selection mark becomes visible.
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * 保存配置
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {
        // While a battery read for an earlier save is pending, further taps only show a debug
        // toast.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        String TAG = EditWatchUiJL_466Round_Activity.this.TAG;
        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        Logger.t(TAG).i("mUIGravity:" + mUIGravity+","+mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:" + mTypeUpTime+","+mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:" + mTypeDownTime+","+mUiDownStr);
        Logger.t(TAG).i("mUiColor:" + mUiColor);
        Logger.t(TAG).i("isChangeHead:" + isChangeHead);
        Logger.t(TAG).i("isDefaultUI:" + isDefaultUI);

        // Connection state comes from the ble_is_connect_device_success preference, not from a
        // live query.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // A save is refused with a busy toast while MainActivity.isReadTenMinuteData is set or
        // HBandApplication.isDetectDisEnable() returns true.
        if (!MainActivity.isReadTenMinuteData && !HBandApplication.isDetectDisEnable()) {
            // isDefaultUI is cleared whenever a new photo is prepared, so this branch runs only
            // when no photo has been chosen since the default was loaded or selected; any picture
            // is ignored.
            if (isDefaultUI) {
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                return;
            }
            // Without a new photo only settings are sent, and only when an element changed; with
            // none changed just setPicDial is called.
            if (!isChangeHead) {
                if (!hasChangedPicElement()) {
                    ToastUtils.showDebug("你的表盘元素没有改变");
                    JLWatchFaceManager.getInstance().setPicDial();
                    return;
                }
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                        /*
                         * 重置修改的flag
                         */
                resetPicElementFlag();
            } else {
                //开始获取电量
                isStartCheckBattery = true;
                // A new photo first reads the battery. The transfer starts in the receiver's
                // battery branch once isStartCheckBattery has been set above.
                mBatterHandler.readBattery();
            }
        } else {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isConnected() {
        // Reads the cached connection flag; missing means not connected.
        boolean isConnceted = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnceted;
    }

    /**
     * 判断电池是否低电量
     *
     * @return
     */
    private boolean isLowBattery() {
        // Reads the cached low-battery flag; missing means not low.
        boolean bat = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return bat;
    }

    /**
     * 将appColor转化为杰理内的颜色位置
     *
     * @param appColor
     * @return //-1 代表不存在
     */
    private int getWatchColor(int appColor) {
        // Linear search of the round color table. Returns the watch value of the first entry whose
        // app color equals appColor, or -1 when none does; setWatchConfig passes that -1 on
        // unchanged.
        int mDefultIndex = -1;
        //杰理的圆表
        List<AppWatchColor> list = getWatchListList();
        for (int i = 0; i < list.size(); i++) {
            AppWatchColor mColor = list.get(i);
            int appColor2 = mColor.getAppColor();
            if (appColor2 == appColor) {
                return mColor.getWatchColor();
            }
        }
        return mDefultIndex;
    }

    /**
     * 获取杰理圆表表盘颜色表集合
     *
     * @return
     */
    public List<AppWatchColor> getWatchListList() {
        // The same table backs the grid, getWatchColor and, through WatchFaceElementUtils,
        // getColorFormDevice.
        return WatchFaceElementUtils.getRoundColorList();
    }

    /**
     * 初始化ui颜色控制表
     */
    private void initGridView() {
        // Copies the table into the adapter list, marks the entry equal to mUiColor, and remembers
        // its index for the scroll below.
        List<AppWatchColor> list = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + list.size());
        int color_move_index = 0;
        for (int i = 0; i < list.size(); i++) {
            mAppWatchColorList.add(list.get(i));
        }
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                mAppWatchColorList.get(i).setSelect(true);
                color_move_index = i;
            }
        }
        // 计算控件的宽高，间隔个数
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        // Screen density turns dp into pixels for the column width and the scroll offset.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
//        gridView的间距
        int gridviewspace = 0;
//        图片My_Img的宽高
        int itemWidth = (int) (64 * dm.density);
//        GridView的宽度
        int gridviewWidth = (int) ((size) * (64 + gridviewspace) * dm.density);
        // Sized so every color sits in one row inside the horizontal scroll view: width is count ×
        // 64 dp. For example, 12 colors at density 3 give items of 192 px and a 2304 px grid.
        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 重点
        mGridView.setColumnWidth(itemWidth); // 重点
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size); // 重点
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();

        // Indices 0 to 6 need no scroll. A later selection scrolls so it appears as the seventh:
        // index 9 gives move 3, and at density 3 that is x = 3 × 192 = 576 px.
        int showPosition = 6;
        int move = 0;
        if (color_move_index > showPosition) {
            move = color_move_index - showPosition;
        }
        int x = (itemWidth + gridviewspace) * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posted so the scroll runs after layout, when the scroll view knows its content width.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));

    }
    /**
     * ************************************图片选择,修改图片*************************
     **/
    /**
     * 自动匹配圆形表盘
     */
    @OnClick(R.id.edit_pic_Layout)
    public void select_relative() {
        // Created with this activity as listener, so its buttons arrive in onClick.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
        // Handles the photo menu buttons and the progress popup's finish button, since both popups
        // were given this activity as listener.
        switch (v.getId()) {
            case R.id.ui_send_finish:
                // Finishing from the popup clears the global flag and resets progress so the next
                // transfer starts from 0.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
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
            default:
                break;
        }

    }

    /**
     * 请求相机权限
     */
    private void requestPermissionCamera() {
        // On a grant the choice between the picker library camera and the system camera follows
        // HBandApplication.isUseThirdPictureCrop; onRequestPermissionsResult repeats the same
        // choice for RC_CAMERA.
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera,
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

    /**
     * 请求读写权限
     */
    private void requestPermissionStroage() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // Below API 33 (TIRAMISU) the write-storage permission is requested, from 33 on
        // READ_MEDIA_IMAGES.
        permissionRequestUtil.requestSinglePermission(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage,
                mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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
     * 调用照相机（第三方框架）
     */
    private void takePhoto() {
        // The picker library takes and crops the photo with the 466 round config. Success marks a
        // new non-default photo, keeps its name and URI, shows the bitmap and converts it; fail
        // and cancel change no state.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_466ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String path, Bitmap bitmap, Uri urlUri) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_466Round_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRound.setImageBitmap(bitmap);
                mUritempFile = urlUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + path);

                convertForWatch(path, mSystemTimeSimple, bitmap);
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
     * 调用第三方框架选择图片并裁切，如果不用第三方的直接调用本地相册后在调用系统裁切
     */
    private void selectAndCropPicture() {
        // initFileUrl prepares a fresh crop path first; a successful callback then replaces
        // mSystemTimeSimple and mUritempFile with the picker's values.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_466ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String path, Bitmap bitmap, Uri urlUri) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_466Round_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRound.setImageBitmap(bitmap);
                mUritempFile = urlUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + path);

                convertForWatch(path, mSystemTimeSimple, bitmap);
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
     * Sibling paths are derived by replacing fileName inside picPath. For example, picPath
     * "/d/123.png" with fileName "123.png" gives "/d/<address>_jl_pic_dail.png", "/d/bgp_w001" and
     * "/d/bgp_w000.png", where <address> is the device address with underscores.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        String connectBleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectBleAddress  = connectBleAddress.replace(":", "_");
        newJLPicPath = picPath.replace(fileName, connectBleAddress + "_jl_pic_dail.png");  //新存放地址

        // The copy runs on the thread pool and is not awaited; the path is recorded in preferences
        // only later, when a transfer completes.
        HBThreadPools.getInstance().execute(() -> {
            //copy一份给本地
            File from = new File(picPath);
            File to = new File(newJLPicPath);
            PngToBmpUtil.copyFile(from, to);
        });

        // Output bases for the converted face files; the small one gains ".png" to name the
        // preview bitmap.
        String jlWBGOutputPath = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        //生成预览的bitmap ,保存路径
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled preview is saved first because startBmpConvert is given its path together
        // with the original picture and both output bases.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_ROUND_466, true, outputScalePath);
        //生成盘片文件
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 选择照片
     */
    private void selectPicture() {
        // Opens the gallery for any image type; the result returns as REQUESTCODE_PICK and goes to
        // the crop step.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // One permission is requested per code, so only the first grant result is checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // If request is cancelled, the result arrays are empty.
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
     * 拍照（系统）
     */
    private void startCamera() {
        // From API 30 the photo goes to a new MediaStore entry; below that to a fixed file under
        // DCIM. The URI is kept in mTakePhotoUri so the crop step can find the photo.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File file = new File(dir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);

    }

    private Uri getUritakephoto() {
        // The file name is "takephoto_" plus the current time in milliseconds, so each capture
        // gets its own entry.
        String displayName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + displayName);
        // 把文件插入到系统图库
        //照片保存路径
        ContentValues values = new ContentValues();
        // Inserts a Pictures entry with an explicit path, name and JPEG type, and returns the URI
        // that the camera writes to.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results each start a 466 × 466 crop into a fresh path; the crop
        // result is then decoded and converted by setImageToHeadView. A gallery cancel returns
        // null data and stops here.
        switch (requestCode) {

            case REQUESTCODE_PICK:// 直接从相册获取
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    // Called before each crop so every crop writes a new timestamped file.
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 466, 466,mCropUriFilePath );
                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // Camera results other than RESULT_OK end here; the preview and flags stay as they
                // were.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                initFileUrl();
               mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 466, 466, mCropUriFilePath);

                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 取得裁剪后的图片
                setImageToHeadView(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //初始化文件地址
    private void initFileUrl() {
        // Folder and timestamped name are joined with no separator added. The same path is exposed
        // both as mCropUriFilePath and as the file URI in mUritempFile.
        if (mFilePathUiSelect == null) mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }


    /**
     * 保存裁剪之后的图片数据
     *
     * @param data
     */
    private void setImageToHeadView(Intent data) {
        // From API 30 the cropped file is found through mCropUri, below that read from
        // mUritempFile. A null bitmap shows a toast and returns before any state changes.
        if (data != null) {
            try {
                Bitmap bitmap;
                if (Build.VERSION.SDK_INT >= 30) {
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                } else {
                    try (InputStream inputStream = getContentResolver().openInputStream(mUritempFile)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                }
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The crop is squared to 466 and framed, shown, written back over the crop file,
                // and then converted for the watch.
                Bitmap mRoundBmp = getRoundBmp(mContext, bitmap);
                mImgSelectRound.setImageBitmap(mRoundBmp);
                try {
                    writeImgToUri(mUritempFile, mRoundBmp);
                    // The file name of that written file becomes fileName, so convertForWatch puts
                    // its derived files in the same folder.
                    String path = new File(mUritempFile.getPath()).getAbsolutePath();
                    String cropFileName = new File(path).getName();
                    convertForWatch(path, cropFileName, mRoundBmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isDefaultUI = false;
                isChangeHead = true;

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Writes PNG data to the URI's file path; for PNG the quality value is ignored by
     * Bitmap.compress.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File file = new File(uri.getPath());
        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Edge length in pixels of the 466-pixel round face; startPhotoZoomXiaoMI uses it for the crop
     * output size.
     */
    private final static int size = 466;

    /**
     * 创建圆形图片
     *
     * @param context
     * @param bitmap
     * @return
     */
    public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
        // Scales the photo and the frame resource both to 466 × 466, then draws the frame after
        // the photo so the frame lies on top. The output uses the frame's bitmap config.
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial360_edit_bg_black_circle_frame);
        int scale = 466;
        bg = Bitmap.createScaledBitmap(bg, scale, scale, true);
        Bitmap output = Bitmap.createBitmap(scale, scale, bg.getConfig());
        bitmap = Bitmap.createScaledBitmap(bitmap, scale, scale, true);

        Canvas canvas = new Canvas(output);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(bg, 0, 0, null);
        return output;
    }

    /** 方案2 **/
    /**
     * 打开系统自带的裁剪图片的intent
     * Google原生的Intent方式
     *
     * @param source
     */
    public void startPhotoZoomXiaoMI(Uri source) {

        // System crop intent at 1:1 with 466 × 466 output; its result returns as
        // REQUESTCODE_CUTTING_WAY_2_XIAOMI.
        Intent intent = new Intent("com.android.camera.action.CROP");

        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the source is resolved to a file path through PickPhotoUtil and passed
            // as a file URI.
            File file = new File(PickPhotoUtil.getPath(mContext, source));
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        } else {
            intent.setDataAndType(source, "image/*");
        }

        intent.putExtra("crop", "true");
        //	aspectX aspectY 是宽高的比例，这里设置成1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //	outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", size);
        // A fresh timestamped output file is prepared here; unlike initFileUrl, the name is stored
        // without ".png".
        intent.putExtra("outputY", size);

        intent.putExtra("return-DATA", false);
        String mFilePathUiSelect = this.mFilePathUiSelect;
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        //图片保存路径
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        // Set first as the output; from API 30 the extra is overwritten with a MediaStore URI from
        // getUriCrop, which setImageToHeadView later reads through mCropUri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        // Lets the crop activity read the source and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Same scheme as getUritakephoto but as a PNG entry named "crop_" plus the time in
        // milliseconds.
        String displayName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + displayName);
        // 把文件插入到系统图库
        //照片保存路径
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 点击切换时间位置
     */
    @OnClick(R.id.lay_time_position)
    public void timePosition() {
        // Toggles the picker. Opening it first selects the label of the current gravity, so the
        // wheel always starts on the value in effect.
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);

        } else {
            isOpenTimePosition = true;
            String item = getStrType(mUIGravity);
            mLooperviewTimePosition.setSelected(item);
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * 获取时间位置列表
     *
     * @return
     */
    private List<String> getTimePosition() {
        // Order here is the wheel order and must keep the same labels that getUIGravity and
        // getStrType compare against.
        List list = new ArrayList();
        list.add(mStrUp);
        list.add(mStrCenter);
        list.add(mStrDown);
        return list;
    }

    /**
     * 根据选中的item，计算出对应的时间位置uiGrativity
     *
     * @param s
     * @return
     */
    private UIGravity getUIGravity(String s) {
        // Labels map to the three center gravities; anything else falls back to CENTER_CENTER.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        if (s.equals(mStrUp)) {
            uiGravity = UIGravity.CENTER_TOP;
        } else if (s.equals(mStrCenter)) {
            uiGravity = UIGravity.CENTER_CENTER;
        } else if (s.equals(mStrDown)) {
            uiGravity = UIGravity.CENTER_BOTTOM;
        }
        return uiGravity;
    }

    /**
     * 点击切换上时间栏
     */
    @OnClick(R.id.lay_time_up)
    public void timeUp() {
        // Same toggle as timePosition, for the above-time picker and mTypeUpTime.
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            String item = getStrType(mTypeUpTime);
            mLooperviewTimeUp.setSelected(item);
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    /**
     * 点击切换下时间栏
     */
    @OnClick(R.id.lay_time_down)
    public void timeDown() {
        // Same toggle as timePosition, for the below-time picker and mTypeDownTime.
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            String item = getStrType(mTypeDownTime);
            mLooperviewTimeDown.setSelected(item);
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    /**
     * 时间上下的
     */
    private List<String> getTimeUpDownData() {
        // The order of this list follows device codes 0x00 to 0x08 in getTypeFormDevice.
        List list = new ArrayList();
        // The labels must stay distinct, because getTypeFromStr returns the first type whose label
        // equals the choice.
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
     * 更新杰理图片ui
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        // Shows only the row for the given gravity and redraws its three images; gravities other
        // than the three center ones change nothing.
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

    /**
     * 更新一组里面的上下图片
     *
     * @param uiTypeUp
     * @param uiTypeDown
     * @param imgview1
     * @param imgview2
     * @param imgview3
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView imgview1, ImageView imgview2, ImageView imgview3) {
        // Tint is applied after the images are set because setImageResource replaces the drawable,
        // and a tint on the old drawable would be lost.
        setTypeView(imgview1, imgview2, imgview3, uiTypeUp, uiTypeDown);
        setColor(imgview1, imgview2, imgview3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgview1, imgview2, imgview3, uiTypeUp, uiTypeDown);
            setColor(imgview1, imgview2, imgview3, color);
            return;
        }

    }

    /**
     * 更新一组图片的颜色
     *
     * @param imgview1
     * @param imgview2
     * @param imgview3
     * @param color
     */
    private void setColor(ImageView imgview1, ImageView imgview2, ImageView imgview3, int color) {
        // Applies the same color to all three images of the row, the time image included.
        setColor(imgview1, color);
        setColor(imgview2, color);
        setColor(imgview3, color);
    }

    /**
     * 给图像进行染色
     * @param imgview
     * @param color
     */
    private void setColor(ImageView imgview, int color) {
        // The tint goes to the drawable returned by DrawableCompat.wrap, which lets it work on
        // older API levels.
        Drawable drawable = imgview.getDrawable();
        DrawableCompat.setTint(DrawableCompat.wrap(drawable), color);
    }

    /**
     * 更新集合的显示类型
     *
     * @param imgview1
     * @param imgview2
     * @param imgview3
     * @param uiTypeUp
     * @param uiTypeDown
     */
    private void setTypeView(ImageView imgview1, ImageView imgview2, ImageView imgview3, UIType uiTypeUp, UIType uiTypeDown) {
        // The middle view always shows the time image. A NONE element is made INVISIBLE, so the
        // row keeps its spacing, and its image is left as it was.
        int centerImg = R.drawable.kdial466_edit_function_time;
        imgview1.setVisibility(getVisable(uiTypeUp));
        imgview2.setVisibility(View.VISIBLE);
        imgview3.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int uiTypeUpImg = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + uiTypeUpImg);
            imgview1.setImageResource(uiTypeUpImg);
        }
        imgview2.setImageResource(centerImg);
        if (uiTypeDown != UIType.NONE) {
            int uiTypeDownImg = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + uiTypeDownImg);
            imgview3.setImageResource(uiTypeDownImg);
        }

    }

    /**
     * 图像根据预览位置选中图像
     *
     * @param uiType
     * @return
     */
    private int getImg(UIType uiType) {
        // The three handled gravities share one image set. NONE or any other type returns 0, which
        // setTypeView never uses because it skips NONE.
        int delfultImg = 0;
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case DATE_STYLE_1:
                        delfultImg = R.drawable.kdial466_edit_function_date_week;
                        break;
                    case DATE_STYLE_2:
                        delfultImg = R.drawable.kdial466_edit_function_week_date;
                        break;
                    case STEP:
                        delfultImg = R.drawable.kdial466_edit_function_step;
                        break;
                    case SLEEP:
                        delfultImg = R.drawable.kdial466_edit_function_sleep;
                        break;
                    case HEART:
                        delfultImg = R.drawable.kdial466_edit_function_hr;
                        break;
                    case KCAL:
                        delfultImg = R.drawable.kdial466_edit_function_calorie;
                        break;
                    case DISTANCE:
                        delfultImg = R.drawable.kdial466_edit_function_distance;
                        break;
                    case BLUETOOTH_BATTERY:
                        delfultImg = R.drawable.kdial466_edit_function_bt_ba;
                        break;
                }
        }
        return delfultImg;
    }

    /**
     * 图像是否显示
     *
     * @param uiType
     * @return
     */
    private int getVisable(UIType uiType) {
        // Only NONE hides an element; every other type is visible.
        int visable = View.VISIBLE;
        if (uiType == UIType.NONE) {
            visable = View.INVISIBLE;
        }
        return visable;
    }

    /**
     * 通过位置类型获取UIType
     *
     * @param uiGravity
     * @return
     */
    private String getStrType(UIGravity uiGravity) {
        // Returns the wheel label for a gravity, or an empty string for any gravity outside the
        // three center ones.
        String string = "";
        switch (uiGravity) {
            case CENTER_TOP:
                string = mStrUp;
                break;
            case CENTER_CENTER:
                string = mStrCenter;
                break;
            case CENTER_BOTTOM:
                string = mStrDown;
                break;
        }
        return string;
    }

    /**
     * 通过UIType获取字符串
     *
     * @param uiType
     * @return
     */
    private String getStrType(UIType uiType) {
        // NONE and any type not listed give the close label, so every type has some label in the
        // wheel.
        String string = mStrClose;
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            string = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            string = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            string = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            string = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            string = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            string = mStrKcal;
        } else if (uiType == UIType.HEART) {
            string = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            string = mStrDistance;
        } else if (uiType == UIType.NONE) {
            string = mStrClose;
        }
        return string;
    }

    /**
     * 通过文字获取UIType
     *
     * @param name
     * @return
     */
    private UIType getTypeFromStr(String name) {

        // Inverse of getStrType: label equality picks the type, and an unmatched label gives NONE.
        UIType uiType = UIType.NONE;
        if (name.equals(mStrBleBattery)) {
            uiType = UIType.BLUETOOTH_BATTERY;
        } else if (name.equals(mStrStyle1)) {
            uiType = UIType.DATE_STYLE_1;
        } else if (name.equals(mStrStyle2)) {
            uiType = UIType.DATE_STYLE_2;
        } else if (name.equals(mStrStep)) {
            uiType = UIType.STEP;
        } else if (name.equals(mStrSleep)) {
            uiType = UIType.SLEEP;
        } else if (name.equals(mStrKcal)) {
            uiType = UIType.KCAL;
        } else if (name.equals(mStrHeart)) {
            uiType = UIType.HEART;
        } else if (name.equals(mStrDistance)) {
            uiType = UIType.DISTANCE;
        } else if (name.equals(mStrClose)) {
            uiType = UIType.NONE;
        }
        return uiType;
    }

    /**
     * 把设备获取的颜色转化为app颜色
     *
     * @param color
     * @return
     */
    private int getColorFormDevice(int color) {
        // Inverse of getWatchColor: turns the stored device color into the app color used by
        // mUiColor and the grid.
        int colorPosition = WatchFaceElementUtils.getAppColorByRoundColorList(color);
        return colorPosition;
    }

    /**
     * 把设备获取到的时间位置变成uigravity
     *
     * @param timePosition 1 上部 2 中间 3 底部，其他为中间
     * @return
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        // For example, a stored code 5 matches no case and keeps the CENTER_CENTER default, as
        // codes 0 and 2 do.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 0:
                //自定的默认中间
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 1:
                //自定义的上部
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
     * 把设备返回的时间风格转化为uitype
     *
     * @param timeType
     * @return
     */
    private UIType getTypeFormDevice(int timeType) {
        // Codes 0x00 to 0x08 map in wheel order; for example 0x04 gives SLEEP, the label at index
        // 4 of getTimeUpDownData. Codes outside that range give NONE.
        UIType uiType = UIType.NONE;
        switch (timeType) {
            case 0x00:
                uiType = UIType.NONE;
                break;
            case 0x01:
                uiType = UIType.DATE_STYLE_1;
                break;
            case 0x02:
                uiType = UIType.DATE_STYLE_2;
                break;
            case 0x03:
                uiType = UIType.STEP;
                break;
            case 0x04:
                uiType = UIType.SLEEP;
                break;
            case 0x05:
                uiType = UIType.HEART;
                break;
            case 0x06:
                uiType = UIType.KCAL;
                break;
            case 0x07:
                uiType = UIType.DISTANCE;
                break;
            case 0x08:
                uiType = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return uiType;
    }


    @Override
    protected void onDestroy() {
        // Detaches the transfer listener so the manager no longer calls into this activity, closes
        // a visible popup, and unregisters the receiver added in initData.
        super.onDestroy();
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        if (null != mUiProgressPopupWindow) {
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        }
        unregisterBroadcaseter();
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcaseter() {
        // Registered with the local broadcast manager, so only broadcasts sent through it inside
        // the app arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    @NonNull
    private IntentFilter getFilter() {
        // Exactly the three actions that the receiver's switch handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    /**
     * 取消注册登记其
     */
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    private void setWatchConfigDefault() {
        // Forces the default flag before sending, so the watch is told to use its built-in face.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Sends the current choices with the color mapped to its watch value, or -1 if it is not
        // in the table. 600 ms later the face info is read back on the application's UI handler,
        // which still runs if this activity has closed.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();
        }, 600);
    }


    /**
     * Base path of the small face file set by convertForWatch; the preview PNG path adds ".png" to
     * it.
     */
    String jlWBGOutputPath_scale;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress popup shows, Back is consumed with an uploading toast so the screen
        // cannot be left mid-transfer; otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                // 是否退出应用
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // 是否退出应用
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
                finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 表盘传输的临时地址
     */
    String outputScalePath;

    //开始传输图片文件
    private void startPicTransfer() {
        // The global flag keeps a second transfer from starting. It is set here and cleared on
        // completion, error, the finish button, a reconnect during the battery check, or a
        // disconnect.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Any earlier listener is removed before the new one is set, so only this screen receives
        // the callbacks.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(new JLWatchFaceManager.JLTransferPicDialListener() {
            @Override
            public void onJLTransferPicDialStart() {
                // the transfer runs: 0% and no Done (which frees the next save) until it ends
                mUiProgressPopupWindow.updateProgress(0);
                // The popup is shown only when the manager reports the start, not when the save is
                // tapped.
                mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onTransferPicDialProgress(int progress) {
                mUiProgressPopupWindow.updateProgress(progress);
            }

            @Override
            public void onTransferComplete() {
                //开始设置表盘
                HBandApplication.isUpdatingUI = false;
                // After the picture arrives, settings are sent with isDefaultUI false. The
                // new-photo flag is cleared so the next save is settings-only, and the copy's path
                // is stored so loadLocalDialPic shows it on the next visit.
                isDefaultUI = false;

                setWatchConfig();

                isChangeHead = false;
                if (null != newJLPicPath) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }

            }

            @Override
            public void onTransferError(int error, String errorMsg) {
                // On error the popup closes and the message appears as a debug toast. isChangeHead
                // stays true, so the next save retries the battery check and transfer.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(errorMsg);
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }
        });
        // Called after the listener is attached so the start callback reaches it.
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    @Override
    public int getAppleStyleDialImgRes() {
        // Background that setDefaultImg shows when the base activity's isAppleStyle is true.
        return R.drawable.kdialround_edit_bg_default480_apple;
    }
}

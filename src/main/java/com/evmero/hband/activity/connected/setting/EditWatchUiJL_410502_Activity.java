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

/**
 * 手表端自定义表盘Activity
 */
public class EditWatchUiJL_410502_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EditWatchUiJL_410502_Activity.class.getSimpleName();
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult: a gallery pick and
     * a camera shot both go on to a crop, and code 20 hands the crop result to setImageToHeadView.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * File name for the camera output below Android 11, placed in the public DCIM folder by
     * startCamera, so each new shot overwrites the last one.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Set in initData by appending "1" and "2" to the date style string. getTypeFromStr matches
     * wheel text against these strings, so the two must stay different from each other and from
     * every other label.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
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

    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * Starting values only; initDefaultDailUI overwrites all four from the stored device settings
     * before anything is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Colour on the app side, as AppWatchColor.getAppColor holds it. getWatchColor turns it into
     * the device value only when the settings are sent.
     */
    int mUiColor = 0;
    String mFilePath = "";
    /**
     * Backs the colour grid adapter. Each bean carries its own selected flag, which onItemClick
     * rewrites for the whole list.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    UiColorAdapter uiColorAdapter;
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set when a new cropped picture is shown, and cleared only when a transfer completes. While
     * it is set, saving goes through the battery check and the picture transfer instead of sending
     * settings only.
     */
    boolean isChangeHead = false;
    /**
     * True when the device reports uiType 1 or the user restores the default picture. Saving then
     * sends the settings and skips any picture transfer.
     */
    boolean isDefaultUI = false;
    BatteryHandler mBatterHandler;
    /**
     * Set by saveWatchImgAndPosition just before a battery read. The broadcast receiver clears it
     * on the first battery or reconnect event, so broadcasts that come with no save waiting are
     * ignored.
     */
    boolean isStartCheckBattery = false;
    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_410_502;
    UiProgressPopupWindow mUiProgressPopupWindow;
    BigDataHandler mBigDataHandler;
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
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
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    /**
     * Both set by convertForWatch: the scaled PNG path, and the same path without the extension,
     * which is passed to startBmpConvert.
     */
    String outputScalePath;
    String jlWBGOutputPath_scale;
    private Context mContext = this;
    /**
     * Registered in initData through LocalBroadcastManager for the three actions in getFilter, and
     * unregistered in onDestroy. Only the battery case can start a picture transfer.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Acts only while a save is waiting on the battery. The low-battery state is read
                // from preferences rather than from the intent, and a low reading cancels the save
                // with a toast.
                case "battery_update_level": // 电量
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery)
                        return;
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String sendWords = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, sendWords, Toast.LENGTH_SHORT).show();// 提示
                    } else {
                        startPicTransfer();
                    }
                    break;
                // A reconnect while the battery read is pending drops that save: the progress
                // popup is closed and reset, and the global transfer flag is cleared.
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    String receiveStr2 = getResources().getString(R.string.ai_ui_loading_reconnect_success);
                    Toast.makeText(mContext, receiveStr2, Toast.LENGTH_SHORT).show();
                    break;
                // A disconnect is handled even with no save pending. The popup shows the lost
                // connection if it is open, both flags are cleared and the activity closes.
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
    /**
     * Open or closed state of the three wheel panels, flipped by timePosition, timeUp and
     * timeDown.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    /**
     * File name of the latest crop. Either a library crop name or a timestamp from initFileUrl or
     * startPhotoZoomXiaoMI.
     */
    String mSystemTimeSimple;
    private String mCropUriFilePath;
    /**
     * File URI the crop is read from and written to before Android 11. Built from
     * mFilePathUiSelect plus a timestamp name.
     */
    Uri mUriTempFile;
    View rootView;
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    int customUIType = 3;
    boolean isNeedFlip;
    /**
     * From Android 11 on, the MediaStore URI the crop writes to. setImageToHeadView resolves it to
     * a file with CropPhotoUtils.getCropFile.
     */
    Uri mCropUri;
    Uri mTakePhotoUri;
    SelectPicPopupWindow menuWindow;
    /**
     * Copy of the crop named after the device address. It is saved under PIC_DIAL_PATH only in
     * onTransferComplete, so loadLocalDialPic later shows only pictures that reached the watch.
     */
    String newJLPicPath = null;
    String mFilePathUiSelect;

    /**
     * Keeps the inflated root, because the progress popup and the picture menu both use it as
     * their anchor.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_410_502, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears the global transfer flag, which may still be set from an earlier screen, so
        // startPicTransfer is not blocked from the start.
        HBandApplication.isUpdatingUI = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // Must come after the bound strings are present, because the style labels are built from
        // mStrStyle.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // Relies on the device settings having been stored under this key before the screen opens;
        // customUIType and every initial choice come from it.
        String uiDataCustomJsonStr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiDataCustomJsonStr, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        isNeedFlip = true;
        if (!isAppleStyle) {
            mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_502);
        }
        // Registered before the first save can start, so a battery broadcast that answers a save
        // is never missed.
        registerBroadcaseter();

        initDefaultDailUI(uiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        // Gives the base class the background view, so it can set its default dial image on it.
        return mImgSelectRect;
    }

    /**
     * Only shows the progress popup; no transfer or settings send starts here.
     */
    @OnClick(R.id.img_right_tv)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Turns raw device codes into the enums the preview uses. For example, timePosition 5 becomes
     * RIGHT_TOP, upTimeType 3 becomes STEP and downTimeType 8 becomes BLUETOOTH_BATTERY.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // A device uiType of 1 marks the default face; any other value treats the face as custom.
        isDefaultUI = uiType == 1;

        mWatchUI = EWatchUIType.JL_RECT_410_502;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        // The wheels are filled before setDefault, so timePosition, timeUp and timeDown can later
        // select the current label in them.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    /**
     * Labels first, then the preview, then the stored picture. If a stored picture exists for this
     * device, it replaces the default background that initData set.
     */
    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    /**
     * 更新界面的方位，显示字符
     */
    private void updateAppUI() {
        // Each label is also the key that the wheel listeners turn back into an enum.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);

        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }

    /**
     * 恢复默认的表盘背景图片
     */
    @OnClick(R.id.btn_ui_select)
    public void setDefaultImg() {
        isDefaultUI = true;
        if (isAppleStyle)
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        else
            mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_502);
        if (!isConnected()) { // 判断手环有没有连接
            return;
        }
        setWatchConfigDefault();

        JLWatchFaceManager.getInstance().setPicDial();
        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // Colons become underscores so the address matches the copy name that convertForWatch
        // builds.
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picDialPath != null) {
            //删除之前app存本地的照片
            Logger.t(TAG).e("-setDefaultImg- = " + picDialPath);
            // Only a picture saved for the current device is deleted. The stored path is cleared
            // only if the delete succeeded, so a file that is left behind is still recorded.
            if (picDialPath.contains(mac)) {
                File file = new File(picDialPath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (delete) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    /**
     * 加载本地表盘
     */
    private void loadLocalDialPic() {
        // Same address rule as setDefaultImg, so a picture saved for another device is not shown.
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null && picPath.contains(mac)) {
            File file = new File(picPath);
            if (file.exists()) {
                // Decoded at full size into the preview; a missing file only logs, and the default
                // background stays.
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                mImgSelectRect.setImageBitmap(bitmap);
            } else {
                Logger.t(TAG).e("-setDefaultImg- " + " 文件不存在 ：" + picPath);
            }
        }
    }

    /**
     * 是否改变了表盘元素
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor
                || isChangedTimePosition
                || isChangedTimeDownElement
                || isChangedTimeUpElement;
    }

    //重置
    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * Only the four corners are offered, although the device codes also have three centre
     * positions. The listener turns the chosen label back into a UIGravity through getUIGravity.
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimePosition();
        mLooperViewTimePosition.setData(data);
        String curSetDate = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(curSetDate);
        // Runs on every wheel stop and redraws the preview even when the pick matches the current
        // value.
        mLooperViewTimePosition.setOnSelectListener((select) -> {
            mUiTimePositionStr = select;
            mTvTimePosition.setText(select);
            UIGravity uiGravity = getUIGravity(mUiTimePositionStr);
            // Same rule as the colour grid: a pick that changes the value sets the flag, and
            // choosing the value already shown leaves it as it was.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Same nine labels as the lower wheel; a pick is turned back into a UIType through
     * getTypeFromStr.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        String curSetDate = mStrBleBattery;
        mLooperviewTimeUp.setSelected(curSetDate);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(select -> {
            mUiUpStr = select;
            mTvTimeUp.setText(select);
            UIType typeFromStr = getTypeFromStr(mUiUpStr);
            if (typeFromStr != mTypeUpTime) {
                mTypeUpTime = typeFromStr;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Mirror of initLooperTimeUp for the element below the time, setting isChangedTimeDownElement.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String curSetDate = mStrBleBattery;
        mLooperviewTimeDown.setSelected(curSetDate);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String select) {
                mUiDownStr = select;
                mTvTimeDown.setText(mUiDownStr);
                UIType type = getTypeFromStr(mUiDownStr);
                if (type != mTypeDownTime) {
                    mTypeDownTime = type;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The position indexes mAppWatchColorList directly, because the adapter shows that list in
     * order. Exactly one bean is left selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor bean = mAppWatchColorList.get(i);
            bean.setSelect(position == i);
        }
        int appColor = mAppWatchColorList.get(position).getAppColor();
        // The flag records whether a tap changed the colour since the flags were last reset.
        // Tapping the colour already shown leaves it as it was.
        if (mUiColor != appColor) {
            mUiColor = appColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // The adapter is told to redraw so the selection marks follow the flags set above.
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Main save entry. The guards run in order: a pending battery read, the connection, then a
     * device busy with other reads. After them comes one of three paths: default face, new
     * picture, or elements only.
     */
    @OnClick(R.id.img_select)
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
        // Either flag means the device is busy with other data, so no face data is sent now.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        // A default face sends the settings and setPicDial, and reports success at once without
        // waiting for any reply.
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // Picture path: nothing is sent here. The battery broadcast handler calls startPicTransfer
        // when the battery is not low.
        if (isChangeHead) {//表盘图片
            isStartCheckBattery = true;
            mBatterHandler.readBattery();
            return;
        } else {
            //如果表盘上的元素没变
            if (!hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }

            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            resetPicElementFlag();
            return;
        }
    }

    private boolean isConnected() {
        // Connection state comes from preferences, not from a live Bluetooth query.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Linear search of the colour table from WatchFaceElementUtils; -1 when the app colour has no
     * entry.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor bean = watchListList.get(i);
            if (bean.getAppColor() == appColor) {
                return bean.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * 获取颜色数据
     */
    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }

    /**
     * 初始化颜色选择
     */
    private void initGridView() {
        List<AppWatchColor> watchListList = getWatchListList();
        // Appends to the list the adapter uses; the colour matching mUiColor is preselected below.
        mAppWatchColorList.addAll(watchListList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appColorBean = mAppWatchColorList.get(i);
            if (appColorBean.getAppColor() == mUiColor) {
                appColorBean.setSelect(true);
            }
        }
        int numColumns = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + numColumns);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) ((64 * numColumns) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth((int) (64 * density));
        // NO_STRETCH keeps each column at exactly 64 dp so the computed width fits the columns.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(numColumns);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * The popup gets this activity as its click listener, so its buttons arrive in onClick.
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        // 实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(mContext, this);
        // 显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles both the picture menu buttons and the progress popup's finish button, told apart by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn: // 拍照
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn: // 相册选择图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn: // 取消
                menuWindow.dismiss();
                break;
            // Closing the progress popup clears the global flag, which lets startPicTransfer run
            // again.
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
     * Request code also checked in onRequestPermissionsResult, which repeats the same route
     * choice.
     */
    public static final int RC_CAMERA = 108;

    /**
     * Once granted, isUseThirdPictureCrop chooses between the library camera with its own crop and
     * the system camera followed by the system crop.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this,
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
                });
    }

    public static final int RC_STROAGE = 109;

    /**
     * Below Android 13 the write-storage permission is asked for; from 13 on, only image read
     * access.
     */
    private void requestPermissionStroage() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        String permission;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            //android 13 以上的读取相册权限处理
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        permissionRequestUtil.requestSinglePermission(this,
                permission,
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
                });
    }

    /**
     * Library route. On a successful crop the picture becomes the pending background and is
     * converted for the watch at once, before any save.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_410_502, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String cropFileName, String outputPath, Bitmap cropBitmap, Uri uri) {
                // These fields are set before convertForWatch, so a later save takes the picture
                // path even if the conversion is still running.
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(cropBitmap);
                mUriTempFile = uri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());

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
     * Same handling as takePhoto, but starting from the gallery instead of the camera.
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_410_502, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String cropFileName, String outputPath, Bitmap cropBitmap, Uri uri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(cropBitmap);
                mUriTempFile = uri;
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
     * Converts a crop for the watch: a copy named after the device address, the bgp_w000 scaled
     * picture, and startBmpConvert. Used by the picture selector's crops and the system crop.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        // File names are made by replacing fileName inside picPath. For example
        // "/d/crop.png" with fileName "crop.png" gives "/d/<mac>_jl_pic_dail.png",
        // "/d/bgp_w001" and "/d/bgp_w000.png". String.replace changes every occurrence, so
        // the folder path must not contain fileName.
        newJLPicPath = picPath.replace(fileName, mac + "_jl_pic_dail" + ".png");
        //原文件
        File file = new File(picPath);
        //目的文件
        File newFile = new File(newJLPicPath);
        // The copy runs on the thread pool, and nothing here waits for it to finish.
        HBThreadPools.getInstance().execute(() -> PngToBmpUtil.copyFile(file, newFile));

        String replace = picPath.replace(fileName, "bgp_w001");

        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        //缩放 生成bmp
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled PNG is written here on the calling thread, before startBmpConvert receives
        // its path.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_410_502, true, outputScalePath);
        //原文件转bmp
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, replace, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * System gallery pick; the result arrives under REQUESTCODE_PICK and then goes to the crop.
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Second place a grant can arrive. It starts the same route as the OnAllPermissionsGranted
     * callbacks, and only when the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被用户同意
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限被用户同意
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                break;
        }
    }

    /**
     * From Android 11 on, the output is a new MediaStore entry from getUritakephoto; below that, a
     * file URI in DCIM. The same URI is later handed to the crop.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(directory, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    //Android11获取photo的uri
    private Uri getUritakephoto() {
        // A millisecond timestamp gives each shot its own name, so earlier shots are kept rather
        // than overwritten.
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting registers an empty image entry that the camera then fills through
        // EXTRA_OUTPUT.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * The pick result is cropped only when data is present; the camera result only when resultCode
     * is RESULT_OK. Both crop to 410×502 into a new file from initFileUrl.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:
                if (data == null) {
                    return;
                }
                try {
                    Uri navigationUri = data.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, navigationUri, 410, 502, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 410, 502, mCropUriFilePath);
                break;
            // The crop result goes to setImageToHeadView, which checks for null data itself.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call makes a fresh name, such as a timestamp plus ".png", so every crop writes its own
     * file in the select folder.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        //用时间作文件名，每次调用相册都是一个新的名字
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            // mkdir creates only the last folder level, so the parent folders must already exist.
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setImageToHeadView(Intent picdata) {
        if (picdata != null) {
            try {
                Bitmap bmp;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(mUriTempFile)) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                } else {
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    bmp = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                }
                if (bmp == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The bitmap is written again as PNG to mUriTempFile's path. convertForWatch
                    // gets that path and its own file name, so its name replacement hits exactly
                    // that name.
                    writeImgToUri(mUriTempFile, bmp);
                    String outputPath = new File(mUriTempFile.getPath()).getAbsolutePath();
                    convertForWatch(outputPath, new File(outputPath).getName(), bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set even when the write or the conversion above failed, so the next save still
                // takes the picture path.
                isDefaultUI = false;
                isChangeHead = true;
                mImgSelectRect.setImageBitmap(bmp);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    private void writeImgToUri(Uri uri, Bitmap btp) throws IOException {
        File file = new File(uri.getPath());
        OutputStream outputStream = new FileOutputStream(file);
        // PNG is lossless, so the quality value 90 has no effect on the output.
        btp.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * 无法生成临时Uri,
     * 解决方式，把裁剪后的图片保存在本地
     **/
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String mFileUri = PickPhotoUtil.getPath(mContext, uri);
            uri = Uri.fromFile(new File(mFileUri));
        }
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 410);
        intent.putExtra("aspectY", 502);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 410);
        intent.putExtra("outputY", 502);
        intent.putExtra("return-DATA", false); // 设置为不返回数据
        //在手机SD卡上创建一个文件夹
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // Here, unlike initFileUrl, ".png" is added to the URI but not stored in
        // mSystemTimeSimple.
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra("output", mUriTempFile);
        // From Android 11 on, the second output extra replaces the file URI with a MediaStore URI
        // from getUriCrop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);
        }
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Same scheme as getUritakephoto, but with a PNG name and type for the crop output.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Opening the panel first moves the wheel to the current position's label, so it shows the
     * saved value rather than the last one scrolled.
     */
    @OnClick(R.id.head_time_position_layout)
    public void timePosition() {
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

    /**
     * 获取时间位置数据
     */
    private List<String> getTimePosition() {
        // Order of the position wheel; getUIGravity maps these same strings back to values.
        List<String> data = new ArrayList<>();
        data.add(mStrLeftTop);
        data.add(mStrRightTop);
        data.add(mStrLeftDown);
        data.add(mStrRightDown);
        return data;
    }

    /**
     * Any label outside the four corners, including the centre labels, falls back to LEFT_TOP.
     */
    private UIGravity getUIGravity(String uiTimePositionStr) {
        if (uiTimePositionStr.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        } else if (uiTimePositionStr.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        } else if (uiTimePositionStr.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        } else if (uiTimePositionStr.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.LEFT_TOP;
    }

    /**
     * Same toggle as timePosition, for the element above the time.
     */
    @OnClick(R.id.head_time_up_layout)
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
     * Same toggle as timePosition, for the element below the time.
     */
    @OnClick(R.id.head_time_down_layout)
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
     * 获取UP和down数据
     */
    private List<String> getTimeUpDownData() {
        // The list order matches the device codes in getTypeFormDevice for 0 to 8, from "close" at
        // 0 to the Bluetooth battery at 8.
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
     * 更新UI
     *
     * @param uiTimePosition
     * @param uiTypeUp
     * @param uiTypeDown
     * @param uiColor
     */
    private void updateWatchUiView(UIGravity uiTimePosition, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        // The log names onItemClick but runs on every preview redraw.
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);
        // Exactly one corner layout is made visible. Its three image views hold the upper element,
        // the time and the lower element.
        switch (uiTimePosition) {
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
        }
    }

    /**
     * Sets images and visibility first and tint second, because the tint is applied to whatever
     * drawable each view holds at that moment.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView imageView1, ImageView imageView2, ImageView imageView3) {
        setTypeView(imageView1, imageView2, imageView3, uiTypeUp, uiTypeDown);
        setColor(imageView1, imageView2, imageView3, uiColor);

        if (uiTypeUp == uiTypeDown) { // 如果两个类型相同
            setTypeView(imageView1, imageView2, imageView3, uiTypeUp, uiTypeDown);
            setColor(imageView1, imageView2, imageView3, uiColor);
        }
    }

    private void setColor(ImageView imageView1, ImageView imageView2, ImageView imageView3, int uiColor) {
        setColor(imageView1, uiColor);
        setColor(imageView2, uiColor);
        setColor(imageView3, uiColor);
    }


    private void setColor(ImageView imageView, int uiColor) {
        // The tint goes on the view's current drawable, so it has to follow setImageResource. A
        // later setImageResource shows the new image untinted until setColor runs again.
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(drawable, uiColor);
    }

    /**
     * An element set to NONE is hidden but keeps its space, and its old image is left in place.
     * The middle view always shows the time. Left and right image variants follow the mUIGravity
     * field, not a parameter.
     */
    private void setTypeView(ImageView imageView1, ImageView imageView2, ImageView imageView3, UIType uiTypeUp, UIType uiTypeDown) {
        imageView1.setVisibility(getVisible(uiTypeUp));
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(getVisible(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            imageView1.setImageResource(img);
        }
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imageView2.setImageResource(R.drawable.kdial_edit_function_time_502l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imageView2.setImageResource(R.drawable.kdial_edit_function_time_502r);
                break;
        }
        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);
            imageView3.setImageResource(img);
        }
    }

    /**
     * Picks the left or right variant of each element image from mUIGravity. NONE gives 0, but
     * setTypeView never passes NONE here.
     */
    private int getImg(UIType uiType) {
        int img = 0;
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        img = R.drawable.kdial_edit_function_bt_ba_502l;
                        break;
                    case DATE_STYLE_1:
                        img = R.drawable.kdial_edit_function_date_502l;
                        break;
                    case DATE_STYLE_2:
                        img = R.drawable.kdial_edit_function_date2_502l;
                        break;
                    case STEP:
                        img = R.drawable.kdial_edit_function_step_502l;
                        break;
                    case SLEEP:
                        img = R.drawable.kdial_edit_function_sleep_502l;
                        break;
                    case KCAL:
                        img = R.drawable.kdial_edit_function_calorie_502l;
                        break;
                    case HEART:
                        img = R.drawable.kdial_edit_function_hr_502l;
                        break;
                    case DISTANCE:
                        img = R.drawable.kdial_edit_function_distance_502l;
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        img = R.drawable.kdial_edit_function_bt_ba_502r;
                        break;
                    case DATE_STYLE_1:
                        img = R.drawable.kdial_edit_function_date_502r;
                        break;
                    case DATE_STYLE_2:
                        img = R.drawable.kdial_edit_function_date2_502r;
                        break;
                    case STEP:
                        img = R.drawable.kdial_edit_function_step_502r;
                        break;
                    case SLEEP:
                        img = R.drawable.kdial_edit_function_sleep_502r;
                        break;
                    case KCAL:
                        img = R.drawable.kdial_edit_function_calorie_502r;
                        break;
                    case HEART:
                        img = R.drawable.kdial_edit_function_hr_502r;
                        break;
                    case DISTANCE:
                        img = R.drawable.kdial_edit_function_distance_502r;
                        break;
                }
                break;
        }
        return img;
    }

    private int getVisible(UIType uiType) {
        // INVISIBLE rather than GONE, so the time image keeps its place when an element is turned
        // off.
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }


    /**
     * Covers all seven UIGravity values, including the three centre ones that the position wheel
     * does not list.
     */
    private String getStrType(UIGravity uiTimePosition) {
        switch (uiTimePosition) {
            case LEFT_TOP:
                return mStrLeftTop;
            case RIGHT_TOP:
                return mStrRightTop;
            case LEFT_BOTTOM:
                return mStrLeftDown;
            case RIGHT_BOTTOM:
                return mStrRightDown;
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
     * NONE and any unlisted type both show the "close" label.
     */
    private String getStrType(UIType typeUpTime) {
        if (typeUpTime == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        } else if (typeUpTime == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        } else if (typeUpTime == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        } else if (typeUpTime == UIType.STEP) {
            return mStrStep;
        } else if (typeUpTime == UIType.SLEEP) {
            return mStrSleep;
        } else if (typeUpTime == UIType.KCAL) {
            return mStrKcal;
        } else if (typeUpTime == UIType.HEART) {
            return mStrHeart;
        } else if (typeUpTime == UIType.DISTANCE) {
            return mStrDistance;
        } else if (typeUpTime == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * Inverse of getStrType. Any text that matches no label, such as an unexpected wheel entry,
     * gives NONE.
     */
    private UIType getTypeFromStr(String mUiUpStr) {
        if (mUiUpStr.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (mUiUpStr.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (mUiUpStr.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (mUiUpStr.equals(mStrStep)) {
            return UIType.STEP;
        } else if (mUiUpStr.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (mUiUpStr.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (mUiUpStr.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (mUiUpStr.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (mUiUpStr.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    private int getColorFormDevice(int color888) {
        // Device colour to app colour through the same table that getWatchColor uses in the other
        // direction.
        return WatchFaceElementUtils.getAppColorByRectColorList(color888);
    }

    /**
     * Codes 1–3 are the centre positions and 4–7 the corners; any other value, 0 included, gives
     * CENTER_CENTER.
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
            case 4:
                gravity = UIGravity.LEFT_TOP;
                break;
            case 5:
                gravity = UIGravity.RIGHT_TOP;
                break;
            case 6:
                gravity = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                gravity = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return gravity;
    }

    /**
     * 时间类型
     *
     * @param typeValue
     * @return
     */
    private UIType getTypeFormDevice(int typeValue) {
        switch (typeValue) {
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

    /**
     * Clearing the transfer listener stops JLWatchFaceManager from calling back into this finished
     * screen. The popup is dismissed and nulled only while it is showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);

        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        // Local broadcasts only, so events from other apps do not reach this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // The three actions handled by mCountDownBroadcaster.
        IntentFilter mIntentFitler = new IntentFilter();
        mIntentFitler.addAction("bbc_disconnected_device_success");
        mIntentFitler.addAction("bbc_connecting_device_success");
        mIntentFitler.addAction("battery_update_level");
        return mIntentFitler;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Forces the default flag before sending, so setDefaultImg always sends a default face
     * whatever state came before.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // The colour goes out as the device value from getWatchColor. Six hundred milliseconds
        // later the stored device settings are read back on the application handler, which does
        // not depend on this screen staying open.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();
        }, 600);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed with a toast while the progress popup shows; otherwise the activity
        // finishes itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                finish();
            }
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * The global flag lets only one transfer run at a time across the app. It is cleared by the
     * finish button, by an error, by completion, or by a connection broadcast.
     */
    private void startPicTransfer() {
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // The old listener is removed before the new one is set, so only this screen's callbacks
        // take part in the run.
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

            // Only after the picture arrives are the settings sent as a custom face. The picture
            // path is then kept for loadLocalDialPic, and the next save no longer repeats the
            // transfer.
            @Override
            public void onTransferComplete() {
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;

                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            // An error frees the flag and closes the popup but keeps isChangeHead, so the next
            // save tries the picture again.
            @Override
            public void onTransferError(int errorCode, String errorMsg) {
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
        // Starts the transfer once the listener above is in place to receive its callbacks.
        JLWatchFaceManager.getInstance().transferPicDial();
    }


    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_502_apple;
    }

}

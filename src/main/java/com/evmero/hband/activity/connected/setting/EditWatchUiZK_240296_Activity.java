/*
 * Lets the user edit a custom face for a 240 by 296 rectangular watch and send it to the device.
 * The editable parts are where the time sits, which data appear above and below it, the icon color
 * and an optional background picture. initData reads the device's current settings, saved as JSON,
 * maps the device codes to enums and draws a preview; each wheel or color pick redraws that
 * preview through updateWatchUiView. Saving with an unchanged picture sends only the config. With
 * a new picture, saving first reads the battery, then converts the picture to bytes off the main
 * thread, computes a CRC, checks the size and drives the transfer from actions received by one
 * local broadcast receiver. mUriTempFile, mSystemTimeSimple, crcSum, fileLength, isChangeHead and
 * isStartCheckBattery carry state between those steps, and HBandApplication.isUpdatingUI marks an
 * upload in progress for the rest of the app.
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
import com.evmero.hband.util.WatchFaceElementUtils;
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
import java.util.Objects;

/**
 * The activity is its own listener for color-grid item clicks and for the buttons of the photo
 * menu and the progress pop-up, so onItemClick and onClick handle views from several sources.
 */
public class EditWatchUiZK_240296_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EditWatchUiZK_240296_Activity.class.getSimpleName();
    private Context mContext = this;

    /**
     * ButterKnife fills these String fields from resources when the views are bound. initData
     * reads several of them, so binding has to happen before it runs.
     */
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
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
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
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
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    /**
     * These two are not bound from resources. initData builds them as the date-style prefix plus
     * "1" or "2", and the wheel lists and getTypeFromStr compare against these exact strings.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;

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
    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;
    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;
    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;
    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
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
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    /**
     * True when the watch should use its built-in background. initDefaultDailUI sets it from the
     * device's uiType code, where 1 means default; a picked picture clears it, and setWatchConfig
     * sends it to the device.
     */
    boolean isDefaultUI = false;
    /**
     * Current selections in enum form. initDefaultDailUI overwrites these initial values with the
     * device data before the preview is first drawn.
     */
    EWatchUIType mWatchUI = EWatchUIType.ZK_RECT_240_296;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Labels shown in the three rows. Each must equal one of the wheel strings so that
     * getUIGravity and getTypeFromStr can map it back to an enum.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side color int of the selected swatch. getWatchColor turns it into the watch's own color
     * code only at the moment the config is sent.
     */
    int mUiColor = 0;
    String mFilePath = "";
    View rootView;
    /**
     * Request codes matched in onActivityResult: 0 for the gallery pick, 1 for the camera capture
     * and 20 for the crop screen.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * mUriTempFile points at the cropped picture that intoSendUi converts and startUI streams.
     * mCropUri is the crop output entry used from API 30.
     */
    Uri mUriTempFile, mCropUri;
    /**
     * Swatch list behind the grid adapter. The adapter is built on this same list, so selection
     * flags set here appear after notifyDataSetChanged.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    /**
     * Largest image size in bytes that the watch accepts, taken from the saved device info.
     * intoSendUi refuses any converted picture that is longer.
     */
    int dataCanSendLength = 0;
    /**
     * Device-side address. It is sent with the image info and again with the erase request on
     * callback 05.
     */
    int dataReceiveAddress = 0;
    /**
     * Set when a new background picture is chosen. It decides whether saving sends the image or
     * only the config, and it is cleared when a matching CRC comes back.
     */
    boolean isChangeHead = false;
    BatteryHandler mBatterHandler;
    /**
     * Guards a pending save. It is set when the battery read starts, lets the battery and
     * reconnect broadcasts act, and blocks a second save. The battery result, callback 03, a
     * refused start, a send timeout, a complete block count or a connection change clears it.
     */
    boolean isStartCheckBattery = false;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    /**
     * Overwritten in initData with the custom UI kind from the saved device info.
     */
    int customUIType = 3;

    /**
     * Each flag is set only when a pick changes its element's value. hasChangedPicElement ORs the
     * four flags and resetPicElementFlag clears them.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindView(R.id.tvTextColor)
    TextView tvTextColor;
    @BindView(R.id.vTextColor)
    View vTextColor;


    @Override
    public View initVew() {
        // Inflated without a parent. rootView is also kept as the anchor for every pop-up shown on
        // this screen.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_296, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Starts with the app-wide upload flag cleared. The screen is kept on so it does not sleep
        // during a long transfer.
        HBandApplication.isUpdatingUI = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);

        // The header's image button is hidden and its text view shows the save label instead; taps
        // on it go to saveConfig.
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // With a prefix P the two labels become P1 and P2. These exact strings appear in the wheel
        // lists and are matched in getTypeFromStr and getStrType.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";

        // Both folder paths come from FileUtilQ. mFilePathUiSelect receives the cropped pictures
        // and is where changeFileName looks for the uploaded one.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // The activity is passed as the pop-up's listener argument, and onClick handles
        // ui_send_finish by closing this pop-up.
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // Device settings saved earlier as JSON. The calls below dereference the parsed object, so
        // this entry must already exist when the screen opens.
        String baseinfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(baseinfo, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> "+uiDataCustom.toString());
        // Set only here and passed to startUI once the device accepts a transfer.
        isNeedFlip = true;

        // Registered here and unregistered in onDestroy, so transfer replies reach
        // mCountDownBroadcaster only while this screen exists.
        registerBroadcaseter();
        initDefaultDailUI(uiDataCustom);

        // The text-color row is hidden; the color grid still drives the icon tint.
        tvTextColor.setVisibility(View.GONE);
        vTextColor.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public ImageView getDefaultDialBgView() {
        // Returned to the base class as the view that shows the dial background. The picture
        // pickers and the default reset draw into this same view.
        return mImgSelectRect;
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        // Only shows the progress pop-up. The transfer itself is started from
        // saveWatchImgAndPosition.
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void changeAppleStyleDial() {
        super.changeAppleStyleDial();
        mImgSelectRect.setImageResource(isAppleStyle?R.drawable.kdial_edit_bg_default_296_apple : R.drawable.kdial_edit_bg_default_296);
    }

    private void initDefaultDailUI(UIDataCustom uiDataCustom) {

        // Device codes: a uiType of 1 means the default dial. timePosition and the element codes
        // are mapped by the two converters below, and color888 is looked up in the rectangular
        // color list.
        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        // Stored for the upload: intoSendUi compares the image size with dataCanSendLength and
        // sends dataReceiveAddress.
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        isDefaultUI = uiType == 1;
        // Fixed to this 240 by 296 model whatever the saved data holds; startUI receives it.
        mWatchUI = EWatchUIType.ZK_RECT_240_296;

        // Example: a timePosition of 4 gives LEFT_TOP, and a downTimeType of 5 gives HEART. Codes
        // outside the tables fall back to CENTER_CENTER and NONE.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        // The wheel data is set before setDefault writes the current labels into the rows.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        setDefault();
    }

    public void setDefault() {
        // Fills the labels and the color grid, redraws the overlay icons, then shows a stored
        // background if one exists for the connected device.
        updateAppUI();

        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    private void updateAppUI() {
        // Maps the enums back to display strings. A center gravity from the device maps to the up,
        // middle or down label, and none of these is among the four wheel entries.
        mUiTimePositionStr = getStrType(mUIGravity);

        mTvTimePosition.setText(mUiTimePositionStr);

        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);

        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        // initGridView appends to mAppWatchColorList, so it relies on being called once per
        // screen.
        initGridView();
    }

    @OnClick(R.id.userdefault_watch_bk)
    public void setDefaultImg() {
        // The preview is reset before the connection check, so it changes even when nothing can be
        // sent.
        isDefaultUI = true;
        mImgSelectRect.setImageResource(isAppleStyle ? R.drawable.kdial_edit_bg_default_296_apple : R.drawable.kdial_edit_bg_default_296);

        if(!isConnected()){
            return;
        }
        // Sends the config with the default flag set; setWatchConfig reads the device info back
        // 600 ms later.
        setWatchConfigDefault();

        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // The saved picture path contains the device address with colons changed to underscores,
        // so AA:BB:CC:11:22:33 becomes AA_BB_CC_11_22_33. Only a picture saved for the connected
        // device is deleted, and the stored path is cleared only when the delete succeeds.
        String bleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + picPath);
            if (picPath.contains(bleAddress)) {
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
     * 根据当前设备加载是否有本地存储的表盘
     */
    private void loadLocalDialPic() {
        // Uses the same device match as setDefaultImg: the stored picture is shown only when its
        // path carries the last connected address. A missing file is only logged and leaves the
        // current image in place.
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String bleAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (picPath != null) {
            if (picPath.contains(bleAddress)) {
                File file = new File(picPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                    mImgSelectRect.setImageBitmap(bitmap);
                }else {
                    Logger.t(TAG).e("-setDefaultImg- "+" 文件不存在 ："+picPath);
                }
            }
        }
    }


    /**
     * True when a pick of any element changed its value since the flags were last reset.
     */
    public boolean hasChangedPicElement(){
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    /**
     * Clears the four change flags. After this, hasChangedPicElement returns false until a pick
     * changes a value again.
     */
    private void resetPicElementFlag(){
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    @OnClick(R.id.userdefault_watch_save)
    public void saveWatchImgAndPosition() {
        // A battery read from an earlier save is still pending, so this save is ignored until that
        // read's broadcast clears the flag.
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

        //---先判断是否连接
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        //---如果是默认的表盘，那么不关心背景图片
        //---如果不是默认的表盘，若更换了背景图片，需要先读取电量检查，然后执行发送图片操作，如果没有更改图片，那么只发送其他指令
        if (isDefaultUI) {
            // Default dial: the background picture is not sent, only the layout and color. The
            // success toast appears right after sending, before any reply arrives.
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
        } else {
            if (!isChangeHead) {
                setWatchConfig();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            } else {
                // A new picture is sent only after the battery check. The battery_update_level
                // broadcast continues into intoSendUi while this flag is still set.
                isStartCheckBattery = true;
                mBatterHandler.readBattery();
            }
        }
    }

    private boolean isConnected() {
        // Connection state as saved in SpUtil; false when nothing was saved.
        return SpUtil.getBoolean(mContext,"ble_is_connect_device_success",false);
    }

    private boolean isLowBattery() {
        // Low-battery state read from SpUtil, false when absent. It is checked only after
        // battery_update_level arrives.
        return SpUtil.getBoolean(mContext,"info_is_low_battery",false);
    }

    /**
     * Searches the rectangular color table in order for the app color and returns its watch code,
     * or -1 when the color is not in the table.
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
        // The grid and the color conversion both read this table, so a color picked from the grid
        // is looked up in the same table it came from.
        return WatchFaceElementUtils.getRectColorList();
    }

    /**
     * 初始化颜色选择
     */
    private void initGridView() {
        List<AppWatchColor> watchListList = getWatchListList();
        mAppWatchColorList.addAll(watchListList);
        // Marks the swatch whose app color equals the current color. If no entry matches, nothing
        // is selected.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
            }
        }

        // The grid is one row with one column per color, and its width is count times 64 dp in
        // pixels. Example: 10 colors at density 3.0 give 1920 px in total and 192 px per column.
        int columnCount = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + columnCount);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (columnCount * (64) * density); // gridview 总长度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        int itemWidth = (int) (64 * density);// 每个item 的宽度
        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH); //设置拉伸模式
        mGridView.setNumColumns(columnCount); // 设置列数

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);//设置适配器
        // The method reference routes grid clicks to onItemClick, the same method the activity
        // implements.
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.img_select)
    public void select_relative() {
        // A new pop-up is created on each tap. onClick dismisses this instance before asking for
        // camera or storage permission.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    UiColorAdapter uiColorAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only one color stays selected. isChangedTextColor is set when the pick changes the color
        // and kept when it does not.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            appWatchColor.setSelect(position == i);
        }
        AppWatchColor appWatchColor = mAppWatchColorList.get(position);
        int appWatchColor1 = appWatchColor.getAppColor();

        // The redraw and the adapter refresh run even when the same color is tapped again; only
        // the change flag depends on a new value.
        if (mUiColor != appWatchColor1) {
            mUiColor = appWatchColor1;
            isChangedTextColor = true;
        }

        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        // Redraws the preview icons with the new tint.
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    SelectPicPopupWindow menuWindow; // 弹出层

    @Override
    public void onClick(View v) {
        // Handles clicks from the photo menu and the progress pop-up. Both photo choices close the
        // menu before the permission request, which may show its own dialog.
        switch (v.getId()) {
            case R.id.pickPhotoBtn:  //相册
                menuWindow.dismiss(); // 关闭dialog
                requestPermissionStroage();
                break;
            case R.id.takePhotoBtn:   // 拍照
                menuWindow.dismiss(); // 关闭dialog
                requestPermissionCamera();
                break;

            case R.id.cancelBtn: // 取消
                menuWindow.dismiss();
                break;
            case R.id.ui_send_finish:
                // Finish button of the progress pop-up: clears the upload flag and resets the bar
                // to 0 for the next use.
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
    /**
     * Target file path for the next crop, rebuilt by initFileUrl before each crop.
     */
    private String mCropUriFilePath;

    private void requestPermissionCamera() {
        // Asks for camera access with an explanation dialog. On grant, isUseThirdPictureCrop
        // chooses between the library's camera-and-crop flow and the system camera intent.
        // Ignoring or permanently denying is only logged.
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                if (HBandApplication.isUseThirdPictureCrop) {
                    takePhoto();
                } else {
                    startCamera();//调用相机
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
        // Below API 33 (TIRAMISU) the app asks for storage write access; from API 33 it asks for
        // the images-read permission.
        new PermissionRequestUtil().requestSinglePermission(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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

    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_296_apple;
    }

    private void takePhoto() {
        // Library flow that takes a photo and crops it to this model's watch-face config. Its
        // success callback replaces the background state.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_ZK_240_296, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String mSystemTimeSimple, String path, Bitmap bitmap, Uri mUriTempFile) {
                // Marks the dial as custom with a changed picture, so the next save sends the
                // image from the URI stored below.
                isDefaultUI = false;
                isChangeHead = true;
                // mSystemTimeSimple is the name changeFileName later searches for in the select
                // folder.
                EditWatchUiZK_240296_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiZK_240296_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUiZK_240296_Activity.this.mUriTempFile.toString());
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
        // Prepares mCropUriFilePath before the picker opens.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_ZK_240_296, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String mSystemTimeSimple, String path, Bitmap bitmap, Uri mUriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiZK_240296_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiZK_240296_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUiZK_240296_Activity.this.mUriTempFile.toString());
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
     * 使用系统选择图片功能
     */
    private void selectPicture() {
        // System gallery picker for images. The result returns to onActivityResult as
        // REQUESTCODE_PICK and is then passed to the crop screen.
        Intent picture = new Intent(Intent.ACTION_PICK, null);
        picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(picture, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same grant handling as the PermissionRequestUtil callbacks, for results delivered
        // through the platform. Only the first entry is checked because a single permission was
        // requested.
        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();//调用相机
                    }
                }
            }
            break;
            case RC_STROAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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

    /**
     * 调用系统相机拍照
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 30 the camera writes to a fixed file name in the public DCIM folder. From API
        // 30 a new MediaStore entry is created instead.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        file = new File(file, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        // The camera writes the full picture to this URI. onActivityResult reads mTakePhotoUri
        // afterwards, so it must stay set until the result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    /**
     * Where the camera stores its picture; set in startCamera and read in onActivityResult.
     */
    Uri mTakePhotoUri;

    private Uri getUritakephoto() {
        // Example: a clock reading of 1700000000000 ms gives takephoto_1700000000000.jpg in the
        // public Pictures folder.
        String name = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the row creates the MediaStore entry that the camera writes into; the DATA
        // column gives its file path.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch passes the picture to the next step. Pick and take go to the crop screen at
        // 240 by 296, and the crop result goes to setImageToHeadView.
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // A cancelled pick gives no Intent. Pick results do not check resultCode, and the
                // early returns here skip super.onActivityResult.
                if (data == null) {
                    return;
                } else {
                    try {
                        Uri uri = data.getData();
                        initFileUrl();
                        // Crops to 240 by 296 into the path initFileUrl just built. mCropUri keeps
                        // the crop output used from API 30.
                        mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 296, mCropUriFilePath);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUESTCODE_TAKE:
                // Unlike the pick branch, a capture needs RESULT_OK, because the camera output URI
                // was set before anything was taken.
                if (resultCode != RESULT_OK)
                    return;
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 296, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                // Request code 20 is the crop screen's result.
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new target in the select folder for each crop: the folder, a timestamp, then
     * ".png". It becomes mUriTempFile, and its name mSystemTimeSimple, only once the crop is read.
     * mkdir creates only the last folder level.
     */
    private void initFileUrl() {
        // mFilePathUiSelect is set in initData; this refills it if the field is still null.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        // The folder string is joined directly to the timestamp, so any separator must already end
        // it.
        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple() + ".png";
    }

    /**
     * 小米设置
     *
     * @param data
     */
    private void setImageToHeadView(Intent data) {
        if (data != null) {
            try {
                Bitmap photo;
                // URI of the file initFileUrl named. Below API 30 it is the read source, and in
                // both cases it becomes mUriTempFile.
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                // Below API 30 the crop result is read from the file initFileUrl named. From API 30
                // it is read from the MediaStore crop entry.
                if (Build.VERSION.SDK_INT < 30) {
                    // try-with-resources closes the stream even when decoding yields nothing.
                    try (InputStream inputStream = getContentResolver().openInputStream(cropFileUri)) {
                        photo = BitmapFactory.decodeStream(inputStream);
                    }
                } else {
                    // From API 30 the decoded file is found through mCropUri, which the crop step
                    // filled.
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    String filename = cropFile.getAbsolutePath();
                    photo = BitmapFactory.decodeFile(filename);
                }

                // A null bitmap means the crop result could not be decoded. The previous picture
                // and flags stay as they were.
                if (photo == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The decoded crop is rewritten as PNG at mCropUriFilePath, so the upload and the
                // later rename both find it in the select folder. mSystemTimeSimple takes the file
                // name.
                mUriTempFile = cropFileUri;
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                // A failed write is only logged; the preview still shows the new picture and
                // isChangeHead is still set.
                try {
                    writeImgToUri(mUriTempFile, photo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                isDefaultUI = false;
                isChangeHead = true;
                mImgSelectRect.setImageBitmap(photo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Overwrites the file behind a file URI. The quality argument has no effect for PNG, which is
     * lossless.
     */
    private void writeImgToUri(Uri mUriTempFile, Bitmap photo) throws IOException {
        File file = new File(mUriTempFile.getPath());
        OutputStream os;
        os = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    String mSystemTimeSimple;

    /**
     * Alternative crop through the platform crop intent, writing a PNG into the select folder. Its
     * result returns with request code 20.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 19 the content URI is first resolved to a file path. requireNonNull throws a
        // NullPointerException when no path is found.
        if (Build.VERSION.SDK_INT >= 19) {
            String path = PickPhotoUtil.getPath(mContext, uri);

            String pathString = Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // Aspect ratio and output size are both 240 by 296, the screen size used throughout this
        // class.
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 296);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 296);
        // Asks for the result as a file rather than inside the returned Intent.
        intent.putExtra("return-DATA", false);
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // Below API 30 the crop writes to this file URI. From API 30 the second putExtra replaces
        // it with a MediaStore URI, but mUriTempFile still names the file path.
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // 去除默认的人脸识别，否则和剪裁匡重叠
        // The crop app needs both grants to read the source and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Works like getUritakephoto but creates a PNG named crop_ followed by the milliseconds.
        String name = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + name);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }

    /**
     * Whether each wheel panel is open; the row click handlers toggle them.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    @OnClick(R.id.lay_item_time_position)
    public void timePosition() {
        // Closing hides the panel. Opening first turns the wheel to the current position label so
        // the wheel matches the row.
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
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimePosition();
        mLooperViewTimePosition.setData(data);
        // Starting selection set before any user pick; timePosition reselects from mUIGravity
        // whenever the panel opens.
        String selectStr = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(selectStr);
        // A pick that changes the position sets the change flag; picking the position held keeps it.
        mLooperViewTimePosition.setOnSelectListener(day -> {
            this.mUiTimePositionStr = day;
            mTvTimePosition.setText(mUiTimePositionStr);
            UIGravity uiGravity = getUIGravity(mUiTimePositionStr);
            // Example: picking the right-bottom label while mUIGravity is LEFT_TOP sets
            // RIGHT_BOTTOM and the flag. Picking the current corner again only redraws.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Wheel order is left top, right top, left bottom, right bottom. getUIGravity and
     * getStrType(UIGravity) must stay in step with these labels.
     */
    private List<String> getTimePosition() {
        List<String> data = new ArrayList<>();
        data.add(mStrLeftTop);
        data.add(mStrRightTop);
        data.add(mStrLeftDown);
        data.add(mStrRightDown);
        return data;
    }

    private UIGravity getUIGravity(String position) {
        // A string that matches no label falls back to LEFT_TOP.
        UIGravity gravity = UIGravity.LEFT_TOP;
        if (position.equals(mStrLeftTop)) {
            gravity = UIGravity.LEFT_TOP;
        } else if (position.equals(mStrRightTop)) {
            gravity = UIGravity.RIGHT_TOP;
        } else if (position.equals(mStrLeftDown)) {
            gravity = UIGravity.LEFT_BOTTOM;
        } else if (position.equals(mStrRightDown)) {
            gravity = UIGravity.RIGHT_BOTTOM;
        }
        return gravity;
    }

    @OnClick(R.id.lay_item_time_up)
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            // Turns the wheel to the current top element before showing it.
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        // Starting selection, replaced by the current type each time timeUp opens the panel.
        String selectStr = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectStr);
        mLooperviewTimeUp.setNotLoop();
        // The same rule applies: a pick that changes the type sets the flag.
        mLooperviewTimeUp.setOnSelectListener(strUp -> {
            this.mUiUpStr = strUp;
            mTvTimeUp.setText(mUiUpStr);
            UIType typeFromStr = getTypeFromStr(mUiUpStr);
            // Example: choosing the step label while the top type is SLEEP sets STEP and the flag.
            // Choosing the same type again only redraws.
            if (typeFromStr != mTypeUpTime) {
                mTypeUpTime = typeFromStr;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    @OnClick(R.id.lay_item_time_down)
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            // Turns the wheel to the current bottom element before the panel shows.
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }

    }

    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String selectStr = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectStr);
        mLooperviewTimeDown.setNotLoop();
        // The same rule applies: a pick that changes the type sets the flag.
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                UIType typeFromStr = getTypeFromStr(mUiDownStr);
                if (typeFromStr != mTypeDownTime) {
                    mTypeDownTime = typeFromStr;
                    isChangedTimeDownElement = true;
                }

                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The nine labels follow the device code order used by getTypeFormDevice, so list index 0 is
     * off, 5 is heart rate and 8 is Bluetooth battery.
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
     * 设置时间，颜色
     *
     * @param uiGravity    位置[左上，右上，左下，右下]
     * @param uiTypeUp     [日期A，日期B，步数，睡眠，卡路里，心率，距离，电池]
     * @param uiTypeDown   [日期A，日期B，步数，睡眠，卡路里，心率，距离，电池]
     * @param iconColorInt [颜色]
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int iconColorInt) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);
        // Shows only the corner layout for the chosen gravity and fills its three icons. A center
        // gravity matches no case, so the layouts keep their current visibility and nothing is
        // redrawn.
        switch (uiGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, iconColorInt, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, iconColorInt, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, iconColorInt, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, iconColorInt, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;

        }
    }

    /**
     * Fills and tints one corner's three slots: the top element, the time and the bottom element.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int iconColorInt, ImageView imgLeftTop1, ImageView imgLeftTop2, ImageView imgLeftTop3) {
        // Images must be set before tinting, because setColor tints whatever drawable each view
        // holds at that moment.
        setTypeView(imgLeftTop1, imgLeftTop2, imgLeftTop3, uiTypeUp, uiTypeDown);
        setColor(imgLeftTop1, imgLeftTop2, imgLeftTop3, iconColorInt);
        // When the top and bottom types match, the same images and tint are applied a second time.
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgLeftTop1, imgLeftTop2, imgLeftTop3, uiTypeUp, uiTypeDown);
            setColor(imgLeftTop1, imgLeftTop2, imgLeftTop3, iconColorInt);
        }
    }

    /**
     * Applies one tint to all three slots, the time icon included.
     */
    private void setColor(ImageView imgLeftTop1, ImageView imgLeftTop2, ImageView imgLeftTop3, int iconColorInt) {
        setColor(imgLeftTop1, iconColorInt);
        setColor(imgLeftTop2, iconColorInt);
        setColor(imgLeftTop3, iconColorInt);
    }

    private void setColor(ImageView imageView, int iconColorInt) {
        // DrawableCompat.wrap and setTint change the drawable the view already shows. A hidden
        // NONE slot keeps its old image, which is tinted as well.
        Drawable wrappedDrawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(wrappedDrawable, iconColorInt);
    }

    private void setTypeView(ImageView imgLeftTop1, ImageView imgLeftTop2, ImageView imgLeftTop3, UIType uiTypeUp, UIType uiTypeDown) {
        // Slots 1 and 3 become INVISIBLE for NONE but keep their space, so the time icon in slot 2
        // stays in place. Slot 2 is always shown.
        imgLeftTop1.setVisibility(getVisible(uiTypeUp));
        imgLeftTop2.setVisibility(View.VISIBLE);
        imgLeftTop3.setVisibility(getVisible(uiTypeDown));
        int img0;
        int img2;
        if (uiTypeUp != UIType.NONE) {
            img0 = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img0);
            imgLeftTop1.setImageResource(img0);
        }
        // The side of the time icon follows the field mUIGravity, not the parameters, so callers
        // must update mUIGravity before redrawing. Center gravities leave this image unchanged.
        switch (mUIGravity) {
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imgLeftTop2.setImageResource(R.drawable.kdial_edit_function_time_280r);
                break;
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imgLeftTop2.setImageResource(R.drawable.kdial_edit_function_time_280l);
                break;
        }
        if (uiTypeDown != UIType.NONE) {
            img2 = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img2);
            imgLeftTop3.setImageResource(img2);
        }
    }

    /**
     * Chooses the left or right variant of an element icon by mUIGravity. It returns 0 for NONE or
     * for a center gravity.
     */
    private int getImg(UIType uiTypeUp) {
        int imgType = 0;
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiTypeUp) {
                    case DATE_STYLE_1:
                        imgType = R.drawable.kdial_edit_function_date_280l;
                        break;
                    case DATE_STYLE_2:
                        imgType = R.drawable.kdial_edit_function_date2_280l;
                        break;
                    case STEP:
                        imgType = R.drawable.kdial_edit_function_step_280l;
                        break;
                    case SLEEP:
                        imgType = R.drawable.kdial_edit_function_sleep_280l;
                        break;
                    case HEART:
                        imgType = R.drawable.kdial_edit_function_hr_280l;
                        break;
                    case KCAL:
                        imgType = R.drawable.kdial_edit_function_calorie_280l;
                        break;
                    case DISTANCE:
                        imgType = R.drawable.kdial_edit_function_distance_280l;
                        break;
                    case BLUETOOTH_BATTERY:
                        imgType = R.drawable.kdial_edit_function_bt_ba_280l;
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiTypeUp) {
                    case DATE_STYLE_1:
                        imgType = R.drawable.kdial_edit_function_date_280r;
                        break;
                    case DATE_STYLE_2:
                        imgType = R.drawable.kdial_edit_function_date2_280r;
                        break;
                    case STEP:
                        imgType = R.drawable.kdial_edit_function_step_280r;
                        break;
                    case SLEEP:
                        imgType = R.drawable.kdial_edit_function_sleep_280r;
                        break;
                    case HEART:
                        imgType = R.drawable.kdial_edit_function_hr_280r;
                        break;
                    case KCAL:
                        imgType = R.drawable.kdial_edit_function_calorie_280r;
                        break;
                    case DISTANCE:
                        imgType = R.drawable.kdial_edit_function_distance_280r;
                        break;
                    case BLUETOOTH_BATTERY:
                        imgType = R.drawable.kdial_edit_function_bt_ba_280r;
                        break;
                }
                break;
        }
        return imgType;
    }

    private int getVisible(UIType typeUp) {
        // INVISIBLE rather than GONE, so the layout keeps the empty slot.
        return typeUp == UIType.NONE ? View.INVISIBLE : View.VISIBLE;
    }


    /**
     * Covers all seven gravities, including the three center ones the device can report; any other
     * value gives an empty label.
     */
    private String getStrType(UIGravity uiGravity) {
        String strTypeUp;
        switch (uiGravity) {
            case LEFT_TOP:
                strTypeUp = mStrLeftTop;
                break;
            case RIGHT_TOP:
                strTypeUp = mStrRightTop;
                break;
            case LEFT_BOTTOM:
                strTypeUp = mStrLeftDown;
                break;
            case RIGHT_BOTTOM:
                strTypeUp = mStrRightDown;
                break;
            case CENTER_TOP:
                strTypeUp = mStrUp;
                break;
            case CENTER_CENTER:
                strTypeUp = mStrCenter;
                break;
            case CENTER_BOTTOM:
                strTypeUp = mStrDown;
                break;
            default:
                strTypeUp = "";
        }
        return strTypeUp;
    }

    /**
     * Unknown types and NONE both give the off label.
     */
    private String getStrType(UIType uiTypeUp) {
        String strTypeUp;
        if (uiTypeUp == UIType.BLUETOOTH_BATTERY) {
            strTypeUp = mStrBleBattery;
        } else if (uiTypeUp == UIType.DATE_STYLE_1) {
            strTypeUp = mStrStyle1;
        } else if (uiTypeUp == UIType.DATE_STYLE_2) {
            strTypeUp = mStrStyle2;
        } else if (uiTypeUp == UIType.STEP) {
            strTypeUp = mStrStep;
        } else if (uiTypeUp == UIType.SLEEP) {
            strTypeUp = mStrSleep;
        } else if (uiTypeUp == UIType.KCAL) {
            strTypeUp = mStrKcal;
        } else if (uiTypeUp == UIType.HEART) {
            strTypeUp = mStrHeart;
        } else if (uiTypeUp == UIType.DISTANCE) {
            strTypeUp = mStrDistance;
        } else if (uiTypeUp == UIType.NONE) {
            strTypeUp = mStrClose;
        } else {
            strTypeUp = mStrClose;
        }
        return strTypeUp;
    }

    private UIType getTypeFromStr(String strDown) {
        // A string that matches no label gives NONE, as the off label does.
        UIType uiTypeDown = UIType.NONE;
        if (strDown.equals(mStrBleBattery)) {
            uiTypeDown = UIType.BLUETOOTH_BATTERY;
        } else if (strDown.equals(mStrStyle1)) {
            uiTypeDown = UIType.DATE_STYLE_1;
        } else if (strDown.equals(mStrStyle2)) {
            uiTypeDown = UIType.DATE_STYLE_2;
        } else if (strDown.equals(mStrStep)) {
            uiTypeDown = UIType.STEP;
        } else if (strDown.equals(mStrSleep)) {
            uiTypeDown = UIType.SLEEP;
        } else if (strDown.equals(mStrKcal)) {
            uiTypeDown = UIType.KCAL;
        } else if (strDown.equals(mStrHeart)) {
            uiTypeDown = UIType.HEART;
        } else if (strDown.equals(mStrDistance)) {
            uiTypeDown = UIType.DISTANCE;
        } else if (strDown.equals(mStrClose)) {
            uiTypeDown = UIType.NONE;
        }
        return uiTypeDown;
    }

    /**
     * 根据手表端的颜色值获取手机端的颜色
     *
     * @param rectColor
     * @return
     */
    private int getColorFormDevice(int rectColor) {
        // Converts the watch's color code to the app color through WatchFaceElementUtils;
        // getWatchColor does the reverse lookup when sending.
        return WatchFaceElementUtils.getAppColorByRectColorList(rectColor);
    }

    private UIGravity getTimePositionFromDevice(int timeTypeUp) {
        // Device codes 1 to 7 are the top, middle and bottom center positions, then the four
        // corners. Any other code stays CENTER_CENTER.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (timeTypeUp) {
            case 0x01:
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 0x02:
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 0x03:
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;
            case 0x04:
                uiGravity = UIGravity.LEFT_TOP;
                break;
            case 0x05:
                uiGravity = UIGravity.RIGHT_TOP;
                break;
            case 0x06:
                uiGravity = UIGravity.LEFT_BOTTOM;
                break;
            case 0x07:
                uiGravity = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return uiGravity;
    }

    /**
     * 将手表端的类型值转换为手机端的类型
     *
     * @param timeTypeUp
     * @return
     */
    private UIType getTypeFormDevice(int timeTypeUp) {
        // Codes 0 to 8 follow the wheel list order; any other code stays NONE.
        UIType uiType = UIType.NONE;
        switch (timeTypeUp) {
            case 0x00://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.NONE;
                break;
            case 0x01://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.DATE_STYLE_1;
                break;
            case 0x02://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.DATE_STYLE_2;
                break;
            case 0x03://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.STEP;
                break;
            case 0x04://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.SLEEP;
                break;
            case 0x05://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.HEART;
                break;
            case 0x06://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.KCAL;
                break;
            case 0x07://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.DISTANCE;
                break;
            case 0x08://[不显示0，日期A1，日期A2，步数，睡眠，心率，卡路里，距离，蓝牙电量]
                uiType = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return uiType;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pop-up is nulled only when it was still showing. The upload flag is cleared in every
        // case.
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        HBandApplication.isUpdatingUI = false;
        // Stops broadcasts from reaching this destroyed activity.
        unregisterBroadcaseter();
    }

    /**
     * Created in initData. The broadcast branches and onKeyDown call it without a null check,
     * which relies on initData having run.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * Issues every device command on this screen: config, info read, transfer setup, start, erase,
     * end of data and checksum.
     */
    BigDataHandler mBigDataHandler;


    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Eleven actions covering transfer replies and progress, battery level and connection changes;
     * mCountDownBroadcaster switches on each one.
     */
    private IntentFilter getFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("battery_big_data_tarn");
        myIntentFilter.addAction("big_data_content_progress");
        myIntentFilter.addAction("update_ui_callback_05");
        myIntentFilter.addAction("UPDATE_UI_CALLBACK_01");
        myIntentFilter.addAction("update_ui_data_send_finish");
        myIntentFilter.addAction("update_ui_callback_02");
        myIntentFilter.addAction("UPDATE_UI_CALLBACK_03");
        myIntentFilter.addAction("update_ui_send_block");
        myIntentFilter.addAction("bbc_disconnected_device_success");
        myIntentFilter.addAction("bbc_connecting_device_success");
        myIntentFilter.addAction("battery_update_level");
        return myIntentFilter;
    }



    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }


    /**
     * Starts an image upload. It shows the progress pop-up, converts the picture on a pool thread,
     * then checks the result and sends the base info in onDo.
     */
    private void intoSendUi() {
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // A new info object that carries only the receive address and, once known, the byte
        // length.
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();

                // doBackground runs the conversion on a pool thread and hands its result to onDo.
                HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<byte[]>() {
                    @Override
                    public byte[] doBackground() {
                        Logger.t(TAG).i("------------> 开始时间：" + HBandApplication.sdf.format(new Date()));
                        byte[] sendByte;
                        try {
                            // Converts the picture at mUriTempFile into the byte layout for this
                            // 240 by 296 model.
                            sendByte = pngToBmpUtil.bitmap2SendByteWithBluetrum(mContext, mUriTempFile, EWatchUIType.ZK_RECT_240_296);
                        } catch (RuntimeException e) {
                            // the chosen picture can't be read: onDo gets null, closes the pop-up and says so
                            e.printStackTrace();
                            return null;
                        }
                        Logger.t(TAG).i("------------> 结束时间：" + HBandApplication.sdf.format(new Date()));
                        return sendByte;
                    }

                    @Override
                    public void onDo(byte[] sendByte) {
                        if (sendByte == null) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            HBandApplication.isUpdatingUI = false;
                            mUiProgressPopupWindow.dismiss();
                            return;
                        }
                        // CRC16 of the exact bytes to send. It is kept in crcSum for the checksum
                        // command on callback 02 and compared with the device's reply on
                        // battery_big_data_tarn type 0x03.
                        crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
                        fileLength = sendByte.length;
                        Logger.t(TAG).i("sendByte:" + fileLength);
                        Logger.t(TAG).i("chekSum:" + crcSum);
                        // Example: 142080 bytes against an accepted length of 140000 stops here
                        // with the too-large toast, and nothing is sent. An equal length passes.
                        if (fileLength > dataCanSendLength) {
                            Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                            HBandApplication.isUpdatingUI = false;
                            if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                            return;
                        }
                        uiDataCustom.setFileLength(fileLength);
                        Logger.t(TAG).e("开始升级自定义表盘= >" + uiDataCustom.toString());
                        // Starts the device-side exchange; the further steps arrive as broadcasts.
                        mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
                    }
                });

    }


    private void setWatchConfigDefault() {
        // The default flag stays true afterwards, so a later save without a new picture also sends
        // the default dial.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Sends the layout, the element types and the watch color code, which is -1 when the app
        // color is not in the table. 600 ms later it asks the device for its info again through
        // the app handler.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    String mFilePathUiSelect;
    /**
     * One receiver drives the whole save. Each case reacts to one reply or state change and either
     * issues the next command or ends the upload.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "UPDATE_UI_CALLBACK_03": {
                    Logger.t(TAG).i("校验回调-03");
                    isStartCheckBattery = false;
                    // Callback 03 ends the image steps: the battery guard is cleared and the
                    // layout config is sent after the picture.
                    setWatchConfig();
                }
                break;
                case "battery_big_data_tarn": {
                    byte[] ble_cmd = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(ble_cmd));
                    // Byte 1 gives the reply kind: 0x01 answers the start of a big transfer, and
                    // 0x03 carries the checksum after a finished upload.
                    if (ble_cmd[1] == 0x01) {     //发启的大数据传输，正常响应的数据
                        mBigDataHandler.handleBigTranBaseInfo(ble_cmd);
                        // If the device accepts, the picture at mUriTempFile is streamed with the
                        // model and flip setting. If it refuses, byte 3 gives the reason.
                        if (mBigDataHandler.isEnterUiModle()) {
                            Logger.t(TAG).i("进入UI升级状态成功");
                            HBandApplication.isUpdatingUI = true;
                            mBigDataHandler.startUI(mUriTempFile, false, mWatchUI, isNeedFlip);
                        } else {
                            Logger.t(TAG).i("进入UI升级状态失败");
                            isStartCheckBattery = false;
                            HBandApplication.isUpdatingUI = false;

                            // 0x03 is the low-battery reason and closes the pop-up. 0x04 and any
                            // other value show the failure toast and switch the pop-up to its
                            // blocked state.
                            if (ble_cmd[3] == 0x03) {//电量不足
                                String toast = isLowBattery1 + "," + isLowBattery2;
                                Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                                if (mUiProgressPopupWindow.isShowing()) {
                                    mUiProgressPopupWindow.dismiss();
                                    mUiProgressPopupWindow.updateProgress(0);
                                }
                            } else if (ble_cmd[3] == 0x04) {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                                mUiProgressPopupWindow.updateSendBlock();
                            } else {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                mUiProgressPopupWindow.updateSendBlock();
                            }
                        }

                    } else if (ble_cmd[1] == 0x03) {//传输完成后,模组返回表盘正确性效验值

                        HBandApplication.isUpdatingUI = false;
                        mBigDataHandler.handleBigTranBaseInfo(ble_cmd);
                        // Little-endian 16-bit CRC in bytes 17 and 18. Example: 0x34 and 0x12 give
                        // 0x1234, which is 4660. A high byte of 0xFF is sign-extended by the
                        // shift, and the 0xFF00 mask keeps only 0xFF00.
                        int lowchekSum = ble_cmd[17] & 0xff;//低位
                        int highchekSum = (ble_cmd[18] << 8) & 0xFF00;//高位
                        final int backCrc = lowchekSum | highchekSum;//值
                        Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                        // A mismatch resets to the default dial. When connected, that also sends
                        // the default config and deletes the saved picture for this device.
                        if (backCrc != crcSum) {
                            Logger.t(TAG).i("CRC校验失败");
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            setDefaultImg();//还原为默认表盘
                            return;
                        }

                        if (isChangeHead) {
                            isChangeHead = false;
                            // Skips the rename when the CRC equals the one from the last rename.
                            if (lastBackCrc == backCrc) {
                                return;
                            }
                            // Appends the checksum to the uploaded picture's file name in the
                            // select folder.
                            changeFileName(backCrc);
                            lastBackCrc = backCrc;

                        }
                    }
                    break;
                }
                case "battery_update_level": {
                    Logger.t(TAG).i("获取电量");
                    // Only a save that started a battery read goes on; other level updates are
                    // ignored.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    // Low battery ends the save before any image work begins; the progress pop-up
                    // has not been shown yet.
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String toast = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    intoSendUi();
                }
                break;
                case "update_ui_callback_02": {
                    Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                    // Callback 02 follows the end-of-data step; the CRC computed in intoSendUi is
                    // sent next.
                    mBigDataHandler.huiTopSettingCheckSum(crcSum);
                }
                break;
                case "UPDATE_UI_CALLBACK_01": {
                    Logger.t(TAG).i("UI擦除结束了回调-01");
                }
                break;
                // Progress also marks the upload as running app-wide until the percentage reaches
                // 100.
                case "big_data_content_progress": {
                    HBandApplication.isUpdatingUI = true;
                    final int current_block = intent.getIntExtra("current_block", 0);
                    final int all_block = intent.getIntExtra("all_block", 0);
                    // Integer percent, rounded down: 37 of 120 blocks gives 30. all_block must be
                    // nonzero.
                    int progress = current_block * 100 / all_block;
                    final String text = "进度:" + current_block + "/" + all_block + "," + progress + "%";
                    mUiProgressPopupWindow.updateProgress(progress);
                    if (progress == 100) {
                        HBandApplication.isUpdatingUI = false;
                    }
                    Logger.t(TAG).i(text);

                    // All blocks sent: the dial now counts as custom and the guard is cleared.
                    if (current_block == all_block) {//成功
                        isDefaultUI = false;
                        isStartCheckBattery = false;
                    }
                }
                break;
                case "update_ui_data_send_finish": {
                    Logger.t(TAG).i("内容传送结束-发送02");
                    // Content finished: sends the end-of-data command.
                    mBigDataHandler.huiTopSettingEndData();
                }
                break;
                case "update_ui_callback_05": {
                    Logger.t(TAG).i("片外flash有回调-05");
                    // Callback 05 receives the erase request for fileLength bytes at
                    // dataReceiveAddress, both set before the transfer began.
                    mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
                }
                break;
                case "update_ui_send_block": {
                    Logger.t(TAG).i("内容传送超时中断");
                    // Timeout: the pop-up switches to its blocked state and a new save can start.
                    mUiProgressPopupWindow.updateSendBlock();
                    isStartCheckBattery = false;
                }
                break;
                case "bbc_disconnected_device_success": {
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    // A lost connection closes the screen, after the pop-up shows the disconnected
                    // state.
                    finish();
                }
                break;
                case "bbc_connecting_device_success": {
                    // A reconnect matters only while a save waits on the battery. It then cancels
                    // that save and shows the reconnect message.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    break;
            }
        }
    };

    String jlWBGOutputPath_scale;
    String outputScalePath;
    String newJLPicPath = null;
    /**
     * Set by intoSendUi and read by the later broadcast steps.
     */
    int crcSum = 0;
    int fileLength = 0;
    /**
     * CRC of the last renamed file; it keeps one upload from being renamed twice.
     */
    int lastBackCrc = 0;
    boolean isNeedFlip;

    /**
     * Renames the first file in the select folder whose name contains mSystemTimeSimple. Example:
     * with T as mSystemTimeSimple and checksum 4660, the new name is T_4660.png. If no file
     * matches, nothing happens.
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (name != null) {
                    Logger.t(TAG).i("getName:" + name);
                    Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                    if (name.contains(mSystemTimeSimple)) {
                        String newName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                        Logger.t(TAG).i("rename:" + newName);
                        // The directory part is the absolute path with the file name removed.
                        String replace = files[i].getAbsolutePath().replace(files[i].getName(), "");
                        String s = replace + newName;
                        // A failed rename leaves the old name without any notice.
                        files[i].renameTo(new File(s));
                        return;
                    }
                }
            }
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the progress pop-up shows, so the upload screen stays open.
            // Otherwise the activity finishes itself and returns false.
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
}

/*
 * Edits a custom photo watch face for a 240 by 286 rectangular watch. It reads the face settings
 * stored from the device, shows three wheels (time position, element above and element below the
 * time) and a color grid, and redraws a preview each time one of them changes. A photo can be
 * taken or picked and cropped, then converted into the watch's background files. Saving writes
 * only the layout and color through BigDataHandler, unless the photo changed; in that case it
 * first asks for the battery level, and the broadcast receiver starts the picture transfer through
 * JLWatchFaceManager. The shared flags isChangeHead, isDefaultUI, isStartCheckBattery, the four
 * element-change flags and the global HBandApplication.isUpdatingUI decide which of these paths a
 * save takes.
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

import androidx.annotation.RequiresApi;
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

public class EditWatchUiJL_240286_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Context mContext = this;
    private static final String TAG = EditWatchUiJL_240286_Activity.class.getSimpleName();
    /**
     * True when the stored device info reports uiType 1 or the user taps the default style. A save
     * then sends only the layout config and never a picture.
     */
    boolean isDefaultUI = false;
    EWatchUIType mWatchUI = EWatchUIType.RECT_240_284_QFN;
    /**
     * These three fields and mUiColor hold the current selection. initDefaultDailUI replaces these
     * starting values with the stored device values, the wheels and the color grid update them,
     * and every preview redraw and setWatchConfig reads them.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Display labels of the current selection. The wheel listeners turn them back into enum values
     * with getUIGravity and getTypeFromStr, so they must equal one of the wheel entries.
     */
    String mUiTimePositionStr = "";//修改的时间位置
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side color value, the one shown in the grid. getWatchColor converts it to the watch's
     * color code only when the config is sent.
     */
    int mUiColor = 0;
    /**
     * 取自本地
     */
    String mFilePath = "";
    /**
     * Directory that receives crop output. initFileUrl and startPhotoZoomXiaoMI append file names
     * to it by plain string concatenation and add no separator.
     */
    String mFilePathUiSelect;
    /**
     * Backing list of uiColorAdapter. initGridView appends to it with addAll, so each call adds
     * the full color list again. onItemClick moves the select flag between its entries.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    View rootView;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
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
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    /**
     * 上下和时间
     */
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    /**
     * 展示已选中的时间，上下样式
     */
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
     */
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20; // 图片裁切标记
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    // 时间位置
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    /**
     * 样式图片Id
     */
    // left top
    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;
    // left buttom
    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;
    // right top
    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;
    // right buttom
    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
    /**
     * 展开与收起
     */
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
    /**
     * Used only to start a battery read when a changed photo is saved. The result is handled in
     * the receiver's battery_update_level case, and that case only acts while isStartCheckBattery
     * is set.
     */
    BatteryHandler mBatterHandler;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * 展示表盘选中图标
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    /**
     * 底部颜色选择列表
     */
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    /**
     * Created anew on each select_relative tap. The cancel, take-photo and pick-photo cases in
     * onClick dismiss it, so those cases expect select_relative to have run first.
     */
    SelectPicPopupWindow menuWindow;
    UiColorAdapter uiColorAdapter;
    /**
     * setWatchConfig uses it to send the layout and color to the watch and then to read the stored
     * info back.
     */
    BigDataHandler mBigDataHandler;
    /**
     * Copied from the stored device info in initDefaultDailUI.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set when a cropped photo is accepted as the new background and cleared when the picture
     * transfer completes. It decides whether a save needs a battery check and a transfer, or only
     * a config write.
     */
    boolean isChangeHead = false;
    // 保存头像名称
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * info低电量提示
     */
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    /**
     * 正在读取电池
     */
    boolean isStartCheckBattery = false;
    boolean isNeedFlip;
    /**
     * Replaced in initData by the stored value; 3 is kept only until then.
     */
    int customUIType = 3;

    // 表盘元素修改标志位
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    /**
     * Drives the second half of a photo save: it waits for the battery level and then starts the
     * transfer. It also reacts to the watch disconnecting or reconnecting.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the three actions added in getFilter are registered, so action is one of them.
            switch (action) {
                // A disconnect closes the screen. It also clears both the pending battery check
                // and the global transfer flag, so a new screen can start another transfer.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    // A reconnect matters only while a battery check is pending: it closes the
                    // progress popup, resets it to 0 and clears the global flag.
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
                    // Ignores battery broadcasts that this screen did not ask for. Clearing the
                    // flag before the check means a single broadcast finishes the wait.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    // The decision comes from a stored low-battery flag, not from the broadcast's
                    // extras. When it is set, the transfer is not started and the user sees both
                    // reminder texts joined by a comma.
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String mes = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, mes, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    startPicTransfer();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Request codes passed to PermissionRequestUtil. onRequestPermissionsResult matches them to
     * pick the camera or the gallery path.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    //ui更新
    UiProgressPopupWindow mUiProgressPopupWindow;

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    /**
     * Media-store Uri of the crop output on Android 11 and later. setImageToHeadView decodes from
     * it on those versions.
     */
    Uri mCropUri;
    /**
     * Name of the current crop output. initFileUrl sets it with ".png", startPhotoZoomXiaoMI
     * without an extension, and the picture-selector callbacks to the file name they receive.
     */
    String mSystemTimeSimple;
    /**
     * Both scale paths are derived in convertForWatch: the first has no extension and the second
     * adds ".png". JLWatchFaceManager.startBmpConvert receives both.
     */
    String jlWBGOutputPath_scale;
    String outputScalePath;

    Uri mTakePhotoUri;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    /**
     * 日期样式名称
     */
    String mStrStyle1;
    String mStrStyle2;
    private String mCropUriFilePath;

    /**
     * The inflated root also anchors every popup window shown from this screen.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_280, null);
        return rootView;
    }

    /**
     * Order matters here: the labels, handlers and popup must exist before initDefaultDailUI fills
     * the wheels and the preview. The method expects ui_coustom_baseinfo to hold a UIDataCustom
     * JSON object written before this screen opens.
     */
    @Override
    public void initData() {
        // Starts with no transfer marked as running, so startPicTransfer is not blocked by a flag
        // left from an earlier screen.
        HBandApplication.isUpdatingUI = false;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.initHeadView(this.mStrHeadTitle);
        this.mBatterHandler = new BatteryHandler(mContext);
        this.baseImgRight.setVisibility(View.GONE);
        this.mRightTv.setVisibility(View.VISIBLE);
        this.mRightTv.setText(this.mStrSave);
        // String concatenation: a label such as "Date style" becomes "Date style1" and "Date
        // style2".
        this.mStrStyle1 = mStrStyle + 1;//1
        this.mStrStyle2 = mStrStyle + 2;//2
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);
        //读取表盘基本信息
        String uiCustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiCustomJson, UIDataCustom.class);
        this.customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        isNeedFlip = true;
        //初始化默认图片，注意要和界面对应
        if (!isAppleStyle) {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_280);
        }
        //注册UI更新监听
        registerBroadcaseter();
        //初始化ui
        initDefaultDailUI(uiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    @OnClick(R.id.save_ui_config)
    public void saveConfig() {
        // Only shows the progress popup; it starts no transfer by itself.
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 初始化默认表盘
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        // Converts the device's numeric codes into the screen's enums. For example, timePosition 4
        // becomes LEFT_TOP and upTimeType 3 becomes STEP; uiType 1 means the default face.
        int uiType = uiDataCustom.getUiType();
        int timeGravity = uiDataCustom.getTimePosition();
        int uiTimeType = uiDataCustom.getUpTimeType();
        int uiDownTimeType = uiDataCustom.getDownTimeType();
        int rectType = uiDataCustom.getColor888();

        this.dataCanSendLength = uiDataCustom.getDataCanSendLength();
        this.dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        isDefaultUI = uiType == 1;
        this.mWatchUI = EWatchUIType.RECT_240_284_QFN;
        this.mUIGravity = getTimePositionFromDevice(timeGravity);
        this.mTypeUpTime = getTypeFormDevice(uiTimeType);
        this.mTypeDownTime = getTypeFormDevice(uiDownTimeType);
        this.mUiColor = getColorFormDevice(rectType);
        //初始化颜色和UI
        this.initLooperTimePosition();
        this.initLooperTimeUp();
        this.initLooperTimeDown();
        //更新UI
        setDefault();
    }

    /**
     * Labels and grid come first, then the preview, and the saved photo last, so a stored picture
     * for this watch replaces the default background.
     */
    public void setDefault() {
        //更新界面展示
        updateAppUI();
        //更新及时展示
        updateWatchUiView(this.mUIGravity, this.mTypeUpTime, this.mTypeDownTime, this.mUiColor);
        loadLocalDialPic();
    }


    /**
     * 进入界面的app显示
     */
    private void updateAppUI() {
        // 设备原始数值对应更新界面选中
        mUiTimePositionStr = getStrType(mUIGravity);
        this.mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        this.mTvTimeUp.setText(mUiUpStr);
        this.mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }

    /**
     * 点击默认样式
     */
    @OnClick(R.id.rl_ui_default)
    public void setDefaultImg() {
        this.isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        } else {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_280);
        }
        if (!isConnected()) {
            return;
        }
        // setWatchConfigDefault also sets isDefaultUI, so a later save sends only the config.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        String dialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // The address's colons are replaced with underscores to match the way convertForWatch
        // names the file: "AA:BB" becomes "AA_BB". When no address is stored, currentAddress is
        // empty, and contains then matches any path.
        String currentAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (dialPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + dialPath);
            if (dialPath.contains(currentAddress)) {
                //包含当前设备地址的文件，则删除本地文件
                File file = new File(dialPath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    // The stored path is cleared only when the file was actually deleted, so a
                    // failed delete keeps the reference.
                    if (delete) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }

        }
    }

    /**
     * 加载本地图片表盘
     */
    private void loadLocalDialPic() {
        String dialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String currentAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (dialPath != null) {
            if (dialPath.contains(currentAddress)) {
                //包含当前设备地址的文件才加载本地文件图片
                File file = new File(dialPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(dialPath);
                    mImgSelectRect.setImageBitmap(bitmap);
                } else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + dialPath);
                }
            }
        }
    }

    /**
     * 是否修改任何元素
     */
    public boolean hasChangedPicElement() {
        return this.isChangedTextColor || this.isChangedTimePosition || this.isChangedTimeDownElement || this.isChangedTimeUpElement;
    }

    //重置元素修改标志位
    private void resetPicElementFlag() {
        this.isChangedTextColor = false;
        this.isChangedTimePosition = false;
        this.isChangedTimeUpElement = false;
        this.isChangedTimeDownElement = false;
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {
        //正在读取电池电量时不处理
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
        // Connection state is read from a stored flag, not from a live query.
        if (!isConnected()) {
            Toast.makeText(mContext, this.isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Refuses to save while another large read is running on the link.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {//防冲突
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, this.mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // 照片未改变时，只保存文字颜色、元素位置等配置
        if (!isChangeHead) {
            // Nothing changed: no config is written, but the picture dial is still selected on the
            // watch.
            if (!this.hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, this.mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            resetPicElementFlag();
            return;
        }
        // 照片改变时先读取电量，电量足够再传输
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Linear search of the color table, mapping an app color to the watch's code. A color not in
     * the table gives -1, and that value is passed on to setConfig unchanged.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> list = getWatchListList();
        for (int i = 0; i < list.size(); i++) {
            AppWatchColor watchColor = list.get(i);
            if (watchColor.getAppColor() == appColor) {
                return watchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * 获取颜色列表
     */
    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }

    /**
     * 网格View初始化
     */
    private void initGridView() {

        //1.初始化
        List<AppWatchColor> list = getWatchListList();
        this.mAppWatchColorList.addAll(list);
        //标记当前选中的颜色
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor watchColor = mAppWatchColorList.get(i);
            // Marks every entry whose app color matches the current color. No entry is marked when
            // the device color is missing from the table.
            if (watchColor.getAppColor() == mUiColor) {
                watchColor.setSelect(true);
            }
        }
        int typeListSize = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + typeListSize);
        // 计算多少列，算出总共占用的宽度px
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (64 * typeListSize * density);
        // 设置GridView的宽度为刚才算出的宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        // 设置Item宽度
        mGridView.setColumnWidth((int) (64 * density));
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // 设置列数量=列表集合数
        mGridView.setNumColumns(typeListSize);
        //2.设置适配器
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        this.mGridView.setAdapter(uiColorAdapter);
        this.mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * 选择本地照片或拍照
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        // Its buttons report to this activity's onClick.
        menuWindow = new SelectPicPopupWindow(mContext,
                EditWatchUiJL_240286_Activity.this);
        // 显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 颜色选择
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < this.mAppWatchColorList.size(); i++) {
            this.mAppWatchColorList.get(i).setSelect(position == i);
        }
        // 更新表盘及时显示位置
        int color = mAppWatchColorList.get(position).getAppColor();
        // The flag compares against the previous tap, not against the value read from the device.
        // Tapping the color already selected leaves the flag as it was.
        if (this.mUiColor != color) {
            this.mUiColor = color;
            this.isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + this.mUiColor);
        updateWatchUiView(this.mUIGravity, this.mTypeUpTime, this.mTypeDownTime, this.mUiColor);
        this.uiColorAdapter.notifyDataSetChanged();
    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View view) {
        // Handles the photo-source popup's three buttons and the progress popup's finish button.
        switch (view.getId()) {
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.ui_send_finish:
                // Clearing the global flag here lets a later save start a new transfer.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }

    //获取摄像头权限
    private void requestPermissionCamera() {
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        requestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera
                , mStrPermissionContentCamera, mRecommandStr
                , mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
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

    //存储权限
    private void requestPermissionStroage() {
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        // Below API 33 (TIRAMISU) the write-storage permission is requested; from 33 on, the
        // read-media-images permission.
        String stroagePermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        requestUtil.requestSinglePermission(this, stroagePermission, R.drawable.permission_icon_storage, mStrPermissionStorage
                , mStrPermissionContentStorage, mRecommandStr
                , mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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
     * The picture selector takes and crops the photo with the JL 240 by 286 settings. On success
     * the cropped bitmap becomes the preview and the background.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_286, new PictureSelectorManager.OnPictureSelectAndCropListener() {

            @Override
            public void onCropSuccess(LocalMedia sourceMediaItem, String fileName, String picPathWithOutName,
                                      Bitmap bitmap, Uri cropUri) {
                // Both flags are set before the conversion, so the next save takes the
                // battery-check and transfer path instead of a config write.
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRect.setImageBitmap(bitmap);
                mUriTempFile = cropUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + picPathWithOutName);

                convertForWatch(picPathWithOutName, fileName, bitmap);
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
     * Same flow as takePhoto, but the picture selector opens the gallery instead of the camera.
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_286, new PictureSelectorManager.OnPictureSelectAndCropListener() {

            @Override
            public void onCropSuccess(LocalMedia sourceMediaItem, String fileName, String picPathWithOutName,
                                      Bitmap bitmap, Uri cropUri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRect.setImageBitmap(bitmap);
                mUriTempFile = cropUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + picPathWithOutName);

                convertForWatch(picPathWithOutName, fileName, bitmap);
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
     * Converts a cropped picture for the watch. The picture selector's crop and the system crop
     * (setImageToHeadView) both call this.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // Worked example: picPath "/d/abc.png", fileName "abc.png" and address "AA:BB" give
        // newJLPicPath "/d/AA_BB_jl_pic_dail.png", the 001 path "/d/bgp_w001", the scale path
        // "/d/bgp_w000" and outputScalePath "/d/bgp_w000.png". String.replace swaps every
        // occurrence of fileName in the path.
        String connectedAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        newJLPicPath = picPath.replace(fileName, connectedAddress + "_jl_pic_dail.png");
        // The copy runs on a pool thread, so it is not ordered with the scaling and conversion
        // that follow. The copy is the file that onTransferComplete later records as the saved
        // photo.
        HBThreadPools.getInstance().execute(() -> PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath)));

        String jlWBGOutputPath_bgp_001 = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // Writes the scaled PNG to outputScalePath before startBmpConvert, which receives that
        // path.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_240_286,
                true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath_bgp_001, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 选择照片
     */
    private void selectPicture() {
        //调用系统图库
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The gallery result comes back under REQUESTCODE_PICK and goes to the system crop.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes a grant the same way as the PermissionRequestUtil callbacks. Only the first
        // result is checked, because each request asks for a single permission.
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限同意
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
                    //权限同意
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
     * File Uri of the crop output. The picture-selector callbacks also set it to their crop Uri.
     * setImageToHeadView reads it and rewrites the file at its path.
     */
    Uri mUriTempFile;

    private void startCamera() {

        // From Android 11 the camera writes to a new media-store entry; before that, to
        // DCIM/avatarImage.jpg.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File takePhotoFie = new File(dir, IMAGE_FILE_NAME);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(takePhotoFie);
        }

        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    private Uri getUritakephoto() {
        String IMG_DATE_PATTERN = "takephoto_%s.jpg";
        String imgName = String.format(Locale.CHINA, IMG_DATE_PATTERN, System.currentTimeMillis());
        File pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + imgName);
        ContentResolver resolver = getContentResolver();
        ContentValues value = new ContentValues();
        value.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
        value.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
        value.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUESTCODE_TAKE: // 拍照返回
                // A cancelled camera leaves no photo to crop.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                // initFileUrl must run first, because it sets the mCropUriFilePath that the crop
                // writes to. The crop output is 240 by 286.
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 286, mCropUriFilePath);

                break;
            case REQUESTCODE_PICK: // 直接从相册获取
                // The gallery result is used whenever data is present; its result code is not
                // checked.
                if (intent == null) {
                    return;
                }
                try {
                    Uri uri = intent.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 286, mCropUriFilePath);
                } catch (NullPointerException e) {
                    //用户没有选择图片
                    e.printStackTrace();
                }
                break;
            // The crop result, from either the system crop or startPhotoZoomXiaoMI's crop, is
            // decoded, rewritten and converted for the watch.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI: // 裁减后设置图片内容
                setImageToHeadView(intent);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 裁减图片后在此处创建output
     */
    private void initFileUrl() {
        // The directory may still be null if no earlier setup ran, so it is resolved again here.
        // mkdir creates only the last path level.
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

    /**
     * 把裁剪后的图片设置进imageview
     *
     * @param picdata 裁剪返回的数据
     */
    private void setImageToHeadView(Intent picdata) {
        // On Android 11 and later the crop is read back through mCropUri. On older versions it is
        // read from mUriTempFile. A null bitmap stops with a toast before anything is changed.
        if (picdata != null) {
            Bitmap bitmap = null;
            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                } else {
                    try (InputStream inputStream = getContentResolver().openInputStream(mUriTempFile)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                }
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    //重新写入图片
                    writeImgToUri(mUriTempFile, bitmap);
                    // The crop file's name becomes convertForWatch's fileName, and its full path
                    // is where the derived output names are built.
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getAbsolutePath(), cropFile.getName(), bitmap);
                    isDefaultUI = false;
                    isChangeHead = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mImgSelectRect.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Writes to the Uri's file path, so it works only for file Uris. Android ignores the quality
     * value 90 for the lossless PNG format.
     */
    private void writeImgToUri(Uri uri, Bitmap mBitmap) throws IOException {
        File f = new File(uri.getPath());
        OutputStream outputStream = new FileOutputStream(f);
        mBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * 小米的裁剪方法
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, the content Uri is turned into a file Uri via PickPhotoUtil.getPath.
            // requireNonNull throws if no path can be resolved.
            uri = Uri.fromFile(new File(Objects.requireNonNull(PickPhotoUtil.getPath(mContext, uri))));
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 284);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 284);

        intent.putExtra("return-DATA", false);
        File destDir = new File(mFilePathUiSelect);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        // From Android 11 on, the output set here is replaced by the media-store Uri below.
        // mUriTempFile is still set, because setImageToHeadView rewrites the decoded image to its
        // path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        // Android 11 及以上改用媒体库 Uri 作为输出
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // 取消人脸识别
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * 生成裁剪输出的媒体库 Uri
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    private Uri getUriCrop() {
        String IMG_DATE_PATTERN = "crop_%s.png";
        String imgName = String.format(Locale.CHINA, IMG_DATE_PATTERN, System.currentTimeMillis());
        File pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + imgName);
        ContentResolver resolver = getContentResolver();
        ContentValues value = new ContentValues();
        value.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
        value.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
        value.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
    }

    /**
     * =========================================以下为表盘时间位置==========================
     */

    boolean isOpenTimePosition = false;

    @OnClick(R.id.rl_timePosition)
    public void timePosition() {
        if (isOpenTimePosition) {//true
            isOpenTimePosition = false;
            this.mTimePositionLayout.setVisibility(View.GONE);
            this.mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            this.mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            mLooperViewTimePosition.setSelected(getStrType(this.mUIGravity));

            this.mTimePositionLayout.setVisibility(View.VISIBLE);
            this.mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            this.mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * 显示滚动列表，初始值、数据集合、样式
     */
    private void initLooperTimePosition() {
        // 改变滚轮中文字的颜色
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        // 设置滚轮的数据源
        final List<String> timePosition = getTimePosition();
        mLooperViewTimePosition.setData(timePosition);
        // 设置初始位置
        String initStr = this.mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(initStr);
        this.mLooperViewTimePosition.setOnSelectListener(result -> {
            EditWatchUiJL_240286_Activity.this.mUiTimePositionStr = result;
            mTvTimePosition.setText(mUiTimePositionStr);
            UIGravity uiGravity = getUIGravity(mUiTimePositionStr);
            // As with the color, the change flag compares against the last wheel choice, and
            // picking the same entry again leaves it as it was.
            if (EditWatchUiJL_240286_Activity.this.mUIGravity != uiGravity) {
                EditWatchUiJL_240286_Activity.this.mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
            // 更新表盘及时显示位置
            updateWatchUiView(EditWatchUiJL_240286_Activity.this.mUIGravity, EditWatchUiJL_240286_Activity.this.mTypeUpTime, EditWatchUiJL_240286_Activity.this.mTypeDownTime, EditWatchUiJL_240286_Activity.this.mUiColor);
        });
    }

    /**
     * 位置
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
     * 转化位置文字为具体的位置
     */
    private UIGravity getUIGravity(String ui) {
        if (ui.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        } else if (ui.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        } else if (ui.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        } else if (ui.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.LEFT_TOP;
    }

    /**
     * =======================================以下为时间上下方元素==========================
     */
    boolean isOpenTimeUp = false;

    @OnClick(R.id.rl_time_up)
    public void timeUp() {
        if (isOpenTimeUp) {//true
            isOpenTimeUp = false;
            this.mTimeUpLayout.setVisibility(View.GONE);
            this.mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            this.mTvTimeUp.setTextColor(textUnSelectColor);

        } else {
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(this.mTypeUpTime));
            this.mTimeUpLayout.setVisibility(View.VISIBLE);
            this.mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            this.mTvTimeUp.setTextColor(textSelectColor);
        }
    }


    /**
     * 显示滚动列表，初始值、数据集合、样式
     */
    private void initLooperTimeUp() {
        // 改变滚轮中文字的颜色
        this.mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        this.mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        // 设置滚轮的数据源
        final List<String> timeUp = getTimeUpDownData();
        this.mLooperviewTimeUp.setData(timeUp);
        // 设置初始位置
        String initStr = mStrBleBattery;
        this.mLooperviewTimeUp.setSelected(initStr);
        this.mLooperviewTimeUp.setNotLoop();
        this.mLooperviewTimeUp.setOnSelectListener(uiUpStr -> {
            mUiUpStr = uiUpStr;
            mTvTimeUp.setText(mUiUpStr);
            UIType uiTypeUp = getTypeFromStr(mUiUpStr);
            if (uiTypeUp != EditWatchUiJL_240286_Activity.this.mTypeUpTime) {
                EditWatchUiJL_240286_Activity.this.mTypeUpTime = uiTypeUp;
                isChangedTimeUpElement = true;
            }
            // 更新表盘及时显示位置
            updateWatchUiView(EditWatchUiJL_240286_Activity.this.mUIGravity, EditWatchUiJL_240286_Activity.this.mTypeUpTime, EditWatchUiJL_240286_Activity.this.mTypeDownTime, EditWatchUiJL_240286_Activity.this.mUiColor);
        });
    }

    boolean isOpenTimeDown = false;

    @OnClick(R.id.rl_time_down)
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            this.mTimeDownLayout.setVisibility(View.GONE);
            this.mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            this.mTvTimeDown.setTextColor(textUnSelectColor);

        } else {
            isOpenTimeDown = true;
            this.mLooperviewTimeDown.setSelected(getStrType(this.mTypeDownTime));
            this.mTimeDownLayout.setVisibility(View.VISIBLE);
            this.mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            this.mTvTimeDown.setTextColor(textSelectColor);
        }
    }


    /**
     * 显示滚动列表，初始值、数据集合、样式
     */
    private void initLooperTimeDown() {
        // 改变滚轮中文字的颜色
        this.mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        this.mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        // 设置滚轮的数据源
        final List<String> timeDown = getTimeUpDownData();
        this.mLooperviewTimeDown.setData(timeDown);
        String initStr = mStrBleBattery;

        this.mLooperviewTimeDown.setSelected(initStr);
        this.mLooperviewTimeDown.setNotLoop();
        this.mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {

            @Override
            public void onSelect(String uiDownStr) {
                mUiDownStr = uiDownStr;
                mTvTimeDown.setText(mUiDownStr);
                UIType uiTypeDown = getTypeFromStr(mUiDownStr);
                if (uiTypeDown != EditWatchUiJL_240286_Activity.this.mTypeDownTime) {
                    EditWatchUiJL_240286_Activity.this.mTypeDownTime = uiTypeDown;
                    isChangedTimeDownElement = true;
                }
                // 更新表盘及时显示位置
                updateWatchUiView(EditWatchUiJL_240286_Activity.this.mUIGravity, EditWatchUiJL_240286_Activity.this.mTypeUpTime, EditWatchUiJL_240286_Activity.this.mTypeDownTime, EditWatchUiJL_240286_Activity.this.mUiColor);
            }
        });
    }

    /**
     * 上下数据集合
     */
    private List<String> getTimeUpDownData() {
        // Nine entries, in wheel order.
        List<String> list = new ArrayList<>();
        list.add(mStrClose);
        list.add(mStrStyle1);
        list.add(mStrStyle2);
        list.add(mStrStep);
        list.add(mStrSleep);
        list.add(mStrHeart);
        list.add(mStrKcal);
        list.add(mStrDistance);
        list.add(mStrBleBattery);//9种
        return list;
    }


    /**
     * Shows only the layout of the chosen corner and redraws its three images. A center gravity
     * hits the default branch, so nothing is shown or changed. For example, device code 2 becomes
     * CENTER_CENTER and leaves the preview as it was.
     */
    private void updateWatchUiView(UIGravity gravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);
        switch (gravity) {
            case LEFT_TOP: {
                this.mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                this.mTimePositionlayoutRightTop.setVisibility(View.GONE);
                this.mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                this.mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
            }
            break;
            case RIGHT_TOP: {
                this.mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                this.mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                this.mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                this.mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
            }
            break;
            case LEFT_BOTTOM: {
                this.mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                this.mTimePositionlayoutRightTop.setVisibility(View.GONE);
                this.mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                this.mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
            }
            break;
            case RIGHT_BOTTOM: {
                this.mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                this.mTimePositionlayoutRightTop.setVisibility(View.GONE);
                this.mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                this.mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Images come before the tint, because setImageResource replaces the drawable and would drop a
     * tint applied earlier.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView up, ImageView uiPosition, ImageView down) {
        setTypeView(up, uiPosition, down, uiTypeUp, uiTypeDown);
        setColor(up, uiPosition, down, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(up, uiPosition, down, uiTypeUp, uiTypeDown);
            setColor(up, uiPosition, down, color);
        }
    }

    private void setColor(ImageView ivUp, ImageView ivTime, ImageView ivDown, int color) {
        setColor(ivUp, color);
        setColor(ivTime, color);
        setColor(ivDown, color);
    }

    /**
     * Tints the drawable the view holds at the moment, so the view must already have one, either
     * from the layout or from setTypeView.
     */
    private void setColor(ImageView imageView, int color) {
        Drawable drawableUp = imageView.getDrawable();
        drawableUp = DrawableCompat.wrap(drawableUp);
        DrawableCompat.setTint(drawableUp, color);
    }

    /**
     * NONE hides an element but keeps its old image. The time image is chosen from the mUIGravity
     * field, not from a parameter, so callers must update that field before redrawing, as the
     * wheel listeners do.
     */
    private void setTypeView(ImageView ivUp, ImageView ivTime, ImageView ivDown, UIType uiTypeUp, UIType uiTypeDown) {
        ivUp.setVisibility(getVisible(uiTypeUp));
        ivTime.setVisibility(View.VISIBLE);
        ivDown.setVisibility(getVisible(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            ivUp.setImageResource(img);
        }
        switch (this.mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                ivTime.setImageResource(R.drawable.kdial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                ivTime.setImageResource(R.drawable.kdial_edit_function_time_280r);
                break;
            default:
                break;
        }
        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);
            ivDown.setImageResource(img);
        }
    }

    /**
     * Picks the left- or right-side image set from mUIGravity. A center gravity returns 0, and
     * NONE returns 0, but setTypeView never asks for NONE.
     */
    private int getImg(UIType uiType) {
        switch (this.mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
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
                    case NONE:
                    default:
                        return 0;
                }
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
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
                    case NONE:
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    /**
     * INVISIBLE keeps the view's space in the layout, while GONE would remove it.
     */
    private int getVisible(UIType uiType) {
        return ((uiType == UIType.NONE) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 位置对应的显示文字
     */
    private String getStrType(UIGravity gravity) {

        switch (gravity) {
            case CENTER_TOP:
                return mStrUp;
            case CENTER_CENTER:
                return mStrCenter;
            case CENTER_BOTTOM:
                return mStrDown;
            case LEFT_TOP:
                return mStrLeftTop;
            case RIGHT_TOP:
                return mStrRightTop;
            case LEFT_BOTTOM:
                return mStrLeftDown;
            case RIGHT_BOTTOM:
                return mStrRightDown;
            default:
                break;
        }
        return "";
    }

    /**
     * Inverse of getTypeFromStr. NONE and any unlisted type show the "close" label.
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
        }
        return mStrClose;
    }

    /**
     * Checks the labels in order and returns the first match. An unknown label means NONE, the
     * same as "close".
     */
    private UIType getTypeFromStr(String uiUpStr) {
        if (uiUpStr.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (uiUpStr.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (uiUpStr.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (uiUpStr.equals(mStrStep)) {
            return UIType.STEP;
        } else if (uiUpStr.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (uiUpStr.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (uiUpStr.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (uiUpStr.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (uiUpStr.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    /**
     * Turns the device color code into the app color that the grid and the preview use.
     */
    private int getColorFormDevice(int colorType) {
        return WatchFaceElementUtils.getAppColorByRectColorList(colorType);
    }

    //时间位置
    private UIGravity getTimePositionFromDevice(int timeGravity) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (timeGravity) {
            case 1:
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;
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
        }
        return uiGravity;
    }

    //时间上下方元素
    private UIType getTypeFormDevice(int uiTimeType) {
        switch (uiTimeType) {
            case 0: {
                return UIType.NONE;
            }
            case 1: {
                return UIType.DATE_STYLE_1;
            }
            case 2: {
                return UIType.DATE_STYLE_2;
            }
            case 3: {
                return UIType.STEP;
            }
            case 4: {
                return UIType.SLEEP;
            }
            case 5: {
                return UIType.HEART;
            }
            case 6: {
                return UIType.KCAL;
            }
            case 7: {
                return UIType.DISTANCE;
            }
            case 8: {
                return UIType.BLUETOOTH_BATTERY;
            }
            default: {
                return UIType.NONE;
            }
        }
    }

    /**
     * 销毁ui更新
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null) {
            if (mUiProgressPopupWindow.isShowing()) {
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow = null;
            }
        }
        HBandApplication.isUpdatingUI = false;
        unregisterBroadcaseter();
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
    }

    /**
     * 注册
     */
    private void registerBroadcaseter() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * 注册事件
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    private void setWatchConfigDefault() {
        // setWatchConfig reads isDefaultUI, so the flag must be set before it runs.
        this.isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Sends the layout, position, both elements and the converted color. After 600 ms it reads
        // the stored info back from the watch.
        mBigDataHandler.setConfig(this.isDefaultUI, this.mUIGravity, this.mTypeUpTime, this.mTypeDownTime, getWatchColor(this.mUiColor));
        //等待设置成功
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    /**
     * ui更新中不允许返回退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the progress popup is showing, the back key is consumed and a toast explains why.
        // Otherwise the screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                //不让用户退出
                Toast.makeText(this.mContext, this.isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                //让退出
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by convertForWatch and stored as PIC_DIAL_PATH only when a transfer completes, so an
     * unfinished transfer never becomes the saved photo.
     */
    String newJLPicPath = null;

    /**
     * 传输图片表盘
     */
    private void startPicTransfer() {
        // The global flag allows only one transfer at a time across screens. It is cleared by
        // completion, error, disconnect, reconnect, the finish button and onDestroy.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Clearing before setting leaves exactly one listener, the one below, registered with the
        // manager.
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
                // The progress popup stays open after completion; onClick's ui_send_finish case
                // closes it. The config is then rewritten as a non-default picture face, and the
                // photo flag is cleared.
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();//重置表盘元素修改状态
                //保存
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                //记住本地图片表盘的路径
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
                HBandApplication.isUpdatingUI = false;
            }

            @Override
            public void onTransferError(int errorCode, String errorMsg) {
                // On failure the popup closes, and isChangeHead stays true, so the next save tries
                // the transfer again.
                HBandApplication.isUpdatingUI = false;
                //隐藏进度条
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
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_286_apple;
    }
}

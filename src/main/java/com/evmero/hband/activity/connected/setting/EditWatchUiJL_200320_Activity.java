/*
 * Edits a 200 by 320 picture watch face: the user picks a background photo, a time position, an
 * upper and a lower element and a tint color, and sees them previewed in stacked ImageViews.
 * initData reads the stored UIDataCustom JSON, maps its device codes to UIGravity, UIType and app
 * colors, and fills the wheels, the color grid and the preview from them. A picture comes either
 * from PictureSelectorManager or from the system camera, gallery and crop activities, and each of
 * these paths ends in convertForWatch, which prepares the files JLWatchFaceManager sends. Saving
 * without a new picture only writes the config through BigDataHandler; with a new picture it first
 * asks for the battery level, and the battery broadcast starts the transfer, whose completion
 * writes the config and stores the picture path for the connected device. The static
 * HBandApplication.isUpdatingUI flag blocks a second transfer while one is running.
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
 * 杰理屏大表盘专用
 */
public class EditWatchUiJL_200320_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EditWatchUiJL_200320_Activity.class.getSimpleName();
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;//表盘背景图
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;
    @BindView(R.id.position_bottom_1)
    ImageView mImgButtom1;
    @BindView(R.id.position_bottom_2)
    ImageView mImgButtom2;
    @BindView(R.id.position_bottom_3)
    ImageView mImgButtom3;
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
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;//更新标题
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;//不是默认表盘使用默认表盘
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;//Toast提示未连接设备
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;//蓝牙电量
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;//睡眠
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;//心率
    @BindString(R.string.history_sport_burns)
    String mStrKcal;//卡路里
    @BindString(R.string.history_sport_distances)
    String mStrDistance;//距离
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;//关闭
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    SelectPicPopupWindow menuWindow; //选择照片窗口
    BigDataHandler mBigDataHandler;
    BatteryHandler mBatterHandler;
    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_200_320;//表盘类型
    UIGravity mUIGravity = UIGravity.CENTER_TOP;//表盘位置
    UIType mTypeUpTime = UIType.DATE_STYLE_1;//表盘内容1
    UIType mTypeDownTime = UIType.SLEEP;//表盘内容2
    View rootView;
    String mFilePath = "";//表盘图片缓存地址
    /**
     * Directory for system-crop output. initFileUrl and startPhotoZoomXiaoMI append a file name to
     * it with plain string concatenation, so the value has to end with a path separator.
     */
    String mFilePathUiSelect;
    String mUiTimePositionStr = "";//用于界面表示位置
    String mUiUpStr = "";//功能1的字段，展示
    String mUiDownStr = "";//功能2的字段，展示
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    UiColorAdapter uiColorAdapter;
    String mStrStyle1;
    String mStrStyle2;
    /**
     * Held as the app's display color int, not the device's color index; getWatchColor converts it
     * when the config is written, and the grid marks the entry whose app color equals it.
     */
    int mUiColor = 0;//表盘颜色
    String mSystemTimeSimple;//系统时间
    int dataCanSendLength = 0;///表盘能够存储的长度(K)
    int dataReceiveAddress = 0;//表盘从那个扇区开始存储
    Uri mCropUri;
    Uri mTakePhotoUri;
    /**
     * File URI the system-crop result is read from and rewritten to; set by initFileUrl or
     * startPhotoZoomXiaoMI, and by the PictureSelectorManager callbacks on that path.
     */
    Uri mUriTempFile;
    private Context mContext = this;
    private static final int REQUESTCODE_PICK = 0; // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1; // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;// 裁剪，用来处理小米部分手机选择问题
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private String mCropUriFilePath;//拍摄照片地址
    /**
     * When true, a save writes the config with the default flag and sends no picture. Every new
     * picture clears it, and setDefaultImg sets it again.
     */
    boolean isDefaultUI = false;//点击直接用默认图片就是此页
    boolean isNeedFlip;//是否需要镜像
    /**
     * Set once a new picture has been cropped; it sends the next save through the battery check
     * and the picture transfer, and is cleared only when a transfer completes.
     */
    boolean isChangeHead = false;
    /**
     * Set while a save waits for the battery level. The receiver acts on the battery and reconnect
     * broadcasts only while it is set, and saveWatchImgAndPosition refuses to start again until
     * the battery broadcast clears it.
     */
    boolean isStartCheckBattery = false;
    int customUIType = 3;//自定义表盘
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * 表盘元素是否被修改的标识
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    String outputScalePath;
    /**
     * Per-device copy of the latest cropped picture. It is stored under PIC_DIAL_PATH only after a
     * transfer completes, so loadLocalDialPic can show it the next time this screen opens.
     */
    String newJLPicPath = null;
    /**
     * Open or closed state of the three wheel panels; each header click flips its own flag.
     */
    boolean isOpenTimePosition = false, isOpenTimeUp = false, isOpenTimeDown = false;

    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_200_320, null);
        return rootView;
    }

    /**
     * Base path of the scaled picture without its extension; convertForWatch passes it to
     * startBmpConvert alongside outputScalePath, which is the same path plus ".png".
     */
    String jlWBGOutputPath_scale;

    @Override
    public void initData() {
        // Starts with the global transfer flag cleared so that startPicTransfer is not blocked by
        // a value left over from an earlier screen.
        HBandApplication.isUpdatingUI = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // The two date labels are one base string plus "1" or "2"; getTypeFromStr later tells the
        // elements apart only by exact string equality.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, EditWatchUiJL_200320_Activity.this);
        mBigDataHandler = new BigDataHandler(mContext);
        String baseInfoUiCustom = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        // Gson returns null for an empty string, so this screen needs the device config JSON to
        // have been stored under this key before it opens.
        UIDataCustom uiDataCustom = new Gson().fromJson(baseInfoUiCustom, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        // 打印字段信息
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        isNeedFlip = true;
        mImgSelectRect.setImageResource(R.drawable.dial157_edit_bg_default1);
        // The receiver stays registered for the whole life of the screen and is removed in
        // onDestroy.
        registerBroadcaseter();
        initDefaultDailUI(uiDataCustom);
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        // Only shows the progress popup; nothing is sent to the device from here.
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * @param dataCustom
     */
    private void initDefaultDailUI(UIDataCustom dataCustom) {
        int uiType;
        int timePosition;
        int upTimeType;
        int downTimeType;
        int color888;
        uiType = dataCustom.getUiType();//0是自定义表盘，1为默认表盘
        timePosition = dataCustom.getTimePosition();//1、上方 2、水平中间 3、下方
        upTimeType = dataCustom.getUpTimeType();
        downTimeType = dataCustom.getDownTimeType();
        color888 = dataCustom.getColor888();//16进制的
        dataCanSendLength = dataCustom.getDataCanSendLength();
        dataReceiveAddress = dataCustom.getDataReceiveAddress();

        // uiType 1 means the device currently shows its default picture, so the screen starts in
        // default mode and a plain save sends only the config.
        isDefaultUI = uiType == 1 ? true : false;//判断是不是默认，默认不发送数据
        mWatchUI = EWatchUIType.JL_RECT_200_320;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        // The wheels get their option lists and listeners first; setDefault then fills the labels,
        // the color grid and the preview from the decoded fields.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    /**
     * 设置为默认的表盘，即展示第一个默认图片
     */
    public void setDefault() {
        // Labels and grid first, then the preview rows; loadLocalDialPic runs last so a stored
        // picture replaces the default background set in initData.
        updateAppUI();//更新参数依据
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);//更新界面依据
        loadLocalDialPic();//获取本地的杰理表盘图片
    }

    /**
     * 根据当前配置更新界面文字和颜色列表
     */
    private void updateAppUI() {
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        // updateAppUI is the only caller of initGridView here, which builds the grid from the
        // current mUiColor.
        initGridView();
    }

    @OnClick(R.id.img_default)
    public void setDefaultImg() {
        // Default mode and the default background take effect even when offline; only the device
        // writes and the file cleanup need a connection.
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial157_edit_bg_default1);
        if (!isConnected()) {
            return;
        }
        // Writes the config with the default flag, then tells the device to show its picture dial.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();

        String jlPicDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // Colons in the stored device address become underscores so the value matches the file
        // name convertForWatch builds, such as <address>_jl_pic_dail.png.
        String currentLastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (jlPicDialPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + jlPicDialPath);
            // Only the picture saved for the currently stored device is deleted; pictures kept for
            // other devices stay.
            if (jlPicDialPath.contains(currentLastAddress)) {
                File file = new File(jlPicDialPath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    if (delete) {
                        // The stored path is cleared only after a successful delete, so a file
                        // that could not be removed is still found later.
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    /**
     * 获取本地的杰理表盘图片
     */
    private void loadLocalDialPic() {
        // Shows the saved picture only when its path carries the current device's address and the
        // file still exists; otherwise the default background set earlier stays visible.
        String jlPicDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String currentLastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (jlPicDialPath != null) {
            if (jlPicDialPath.contains(currentLastAddress)) {
                File file = new File(jlPicDialPath);
                if (file.exists()) {
                    mImgSelectRect.setImageBitmap(BitmapFactory.decodeFile(jlPicDialPath));
                } else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + jlPicDialPath);
                }
            }
        }
    }

    /**
     * 判断是否有图片元素文字，改变
     *
     * @return
     */
    public boolean hasChangedPicElement() {
        // Each flag is set only when a wheel or grid pick differs from the current value, so
        // re-picking the same option does not count as a change.
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    /**
     * 重置所有的图片元素修改标识
     */
    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * 保存时候按钮的时候
     */
    @OnClick(R.id.img_save)
    public void saveWatchImgAndPosition() {
        // A save that is already waiting for the battery level is not started twice.
        if (isStartCheckBattery) {
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        String tag = TAG;
        Logger.t(tag).i("saveWatchUi");
        Logger.t(tag).i("mUritempFile:" + mUriTempFile);
        Logger.t(tag).i("mUIGravity:" + mUIGravity + "," + mUiTimePositionStr);
        Logger.t(tag).i("mTypeUpTime:" + mTypeUpTime + "," + mUiUpStr);
        Logger.t(tag).i("mTypeDownTime:" + mTypeDownTime + "," + mUiDownStr);
        Logger.t(tag).i("mUiColor:" + mUiColor);
        Logger.t(tag).i("isChangeHead:" + isChangeHead);
        Logger.t(tag).i("isDefaultUI:" + isDefaultUI);

        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是否正在读取数据
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Default mode sends only the config and the picture-dial command, even if a new picture
        // was cropped earlier.
        if (isDefaultUI) {
            //1:直接设置表盘，保存时保存设备配置
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a new picture, the config is written only when an element or the color actually
        // changed; the flags are then reset so an unchanged second save skips the write.
        if (!isChangeHead) {
            if (hasChangedPicElement()) {
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                resetPicElementFlag();
            } else {
                // Even with nothing changed, the picture-dial command is sent so the device
                // switches to this face.
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
            }
        } else {
            //2: 先读取电池，电量足够再发送照片
            isStartCheckBattery = true;
            mBatterHandler.readBattery();
            return;
        }
    }


    private boolean isConnected() {
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnect;
    }

    /**
     * 是否低电
     *
     * @return
     */
    private boolean isLowBattery() {
        boolean isLow = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLow;
    }

    /**
     * 转换为配置用的索引
     *
     * @param appColor 界面显示的颜色
     * @return
     */
    private int getWatchColor(int appColor) {
        // Linear search of a fresh color list by app color. For example, a color matching the
        // third entry returns that entry's watch index; a color that matches no entry returns -1.
        List<AppWatchColor> watchListList = getWatchListList();
        AppWatchColor color;
        for (int i = 0; i < watchListList.size(); i++) {
            color = watchListList.get(i);
            if (color.getAppColor() == appColor) {
                return color.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * 获取当前的颜色列表
     *
     * @return
     */
    public List<AppWatchColor> getWatchListList() {
        // A new list from WatchFaceElementUtils on each call; entries are compared by app color,
        // so the list order does not matter to getWatchColor.
        List<AppWatchColor> appWatchLists = WatchFaceElementUtils.getRectColorList();
        return appWatchLists;
    }

    private void initGridView() {
        List<AppWatchColor> watchListList = getWatchListList();
        // The grid's backing list is filled by appending to the field, and the entry equal to
        // mUiColor is then marked selected.
        mAppWatchColorList.addAll(watchListList);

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
        // The grid is made exactly as wide as all of its columns so it lays out as one row inside
        // the horizontal scroll view. With 8 colors at density 3.0 each column is 192 px and the
        // grid is 1536 px.
        int gridViewWidth = (int) (size * (64 * density));
        int itemWidth = (int) (64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // One column per color, so a single row holds every item.
        mGridView.setNumColumns(size); // 设置列数量=列表集合数
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
    }


    /**
     * 更新照片
     */
    @OnClick(R.id.img_selete)
    public void select_relative() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUiJL_200320_Activity.this);
        // 显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //GridView点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single selection: only the tapped position stays marked, and the adapter refresh at the
        // end redraws the marks.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor item = mAppWatchColorList.get(i);
            item.setSelect(position == i ? true : false);
        }
        int selectColor = mAppWatchColorList.get(position).getAppColor();

        // The color flag is set only when the pick differs, so tapping the already selected color
        // leaves hasChangedPicElement unchanged.
        if (mUiColor != selectColor) {
            mUiColor = selectColor;
            isChangedTextColor = true;
        }

        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * 为弹出窗口实现监听类
     */
    @Override
    public void onClick(View v) {
        // Both SelectPicPopupWindow and UiProgressPopupWindow are built with this activity as
        // their click listener, so their buttons all arrive here.
        switch (v.getId()) {
            case R.id.takePhotoBtn:// 拍照
                menuWindow.dismiss();
                //拍照,调用系统相机
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:
                //相册选取图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:// 取消
                menuWindow.dismiss();
                break;
            // Leaving the progress popup clears the global transfer flag and resets the bar to 0
            // so the next show starts empty.
            case R.id.ui_send_finish://取消，中途退出
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }

    private void requestPermissionCamera() {
        PermissionRequestUtil three = new PermissionRequestUtil();
        // Grants go to the callback below, and the raw system result for RC_CAMERA goes to
        // onRequestPermissionsResult, which takes the same branch.
        three.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                // The app-wide switch picks PictureSelectorManager with its built-in crop, or the
                // system camera followed by CropPhotoUtils in onActivityResult.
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

    public static final int RC_CAMERA = 108;// 相机
    public static final int RC_STROAGE = 109;

    private void requestPermissionStroage() {
        PermissionRequestUtil three = new PermissionRequestUtil();
        String storage;
        // From Android 13 (TIRAMISU) photos need READ_MEDIA_IMAGES; older versions ask for
        // WRITE_EXTERNAL_STORAGE instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            storage = Manifest.permission.READ_MEDIA_IMAGES;
        }
        three.requestSinglePermission(this, storage, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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
        // WF_JL_200_320 selects the crop settings for this face size; the callback receives the
        // cropped bitmap, its file name, its path and a URI.
        PictureSelectorManager.getInstance().photograph(this,
                PictureSelectorManager.WatchFaceConfig.WF_JL_200_320,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia selectedImage,
                                              String cropFileName,
                                              String outputCropFilePath,
                                              Bitmap bitmap,
                                              Uri outputUri) {
                        //默认表盘去掉，只要进来拿就是重新设置头像
                        isDefaultUI = false;
                        // A new picture leaves default mode and makes the next save go through the
                        // battery check and the transfer.
                        isChangeHead = true;
                        mSystemTimeSimple = cropFileName;
                        // 2.设置显示
                        mImgSelectRect.setImageBitmap(bitmap);
                        mUriTempFile = outputUri;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());
                        Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                        Logger.t(TAG).e("onCropSuccess - outputPath = " + outputCropFilePath);

                        // The cropped file's path and its own name are passed together, so
                        // convertForWatch can swap that name for its output names.
                        convertForWatch(outputCropFilePath, cropFileName, bitmap);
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
        PictureSelectorManager.getInstance().openPicture(this,
                PictureSelectorManager.WatchFaceConfig.WF_JL_200_320,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia selectedImage,
                                      String cropFileName,
                                      String outputCropFilePath,
                                      Bitmap bitmap,
                                      Uri outputUri) {
                // 1.裁剪后的地址作为最终数据
                //默认表盘去掉，只要进来拿就是重新设置头像
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                // 2.设置显示
                mImgSelectRect.setImageBitmap(bitmap);

                mUriTempFile = outputUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputCropFilePath);

                // Same handling as takePhoto, so a gallery pick and a camera shot leave identical
                // state.
                convertForWatch(outputCropFilePath, cropFileName, bitmap);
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
        // The stored device address with colons turned into underscores goes into the name of the
        // per-device copy, which setDefaultImg and loadLocalDialPic later match against.
        String currentLastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        // Replacing the file name keeps the directory: for picPath "/dir/crop.png" and fileName
        // "crop.png" the copy goes to "/dir/<address>_jl_pic_dail.png".
        newJLPicPath = picPath.replace(fileName, currentLastAddress + "_jl_pic_dail.png");
        // The copy runs on a pool thread and is not awaited, so it can overlap the scaling and
        // conversion below.
        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });

        // In the same example this gives "/dir/bgp_w001" as the full-size output and
        // "/dir/bgp_w000" as the scaled base path, with "/dir/bgp_w000.png" as the scaled picture
        // file.
        String wbgOutputPath = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // 缩放的图片
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_200_320, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, wbgOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    private void selectPicture() {
        // System gallery path, used when the app-wide crop switch is off; the result comes back as
        // REQUESTCODE_PICK.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_STROAGE:
                // Only the first result is checked, since each request asks for a single
                // permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                break;
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult," +
                        "MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File avatarFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File avatarImage = new File(avatarFile, IMAGE_FILE_NAME);
        // From Android 11 (R) the capture target is a MediaStore entry; earlier versions get a
        // file URI in the public DCIM folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(avatarImage);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }


    private Uri getUritakephoto() {
        long timeStamp = System.currentTimeMillis();
        // A millisecond timestamp in the name keeps repeated shots from colliding; Locale.CHINA
        // only fixes how the number is formatted.
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", timeStamp);
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // The insert creates an empty image row whose URI the camera writes into; startCamera
        // keeps it in mTakePhotoUri for the crop step.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A gallery cancel can return no Intent, and that case ends here without cropping.
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    initFileUrl();
                    // initFileUrl must run first because the crop is given mCropUriFilePath as its
                    // output; 200 and 320 match the face size.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 200, 320, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // A cancelled capture leaves no photo at mTakePhotoUri, so only RESULT_OK goes on
                // to cropping.
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 200, 320, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI://裁剪（小米后续处理使用）
                // The crop result is handled by setImageToHeadView, which reads the file the crop
                // wrote.
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFileUrl() {
        // The directory is read again if it was not set, since a crop result can arrive before
        // initData has filled it.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File dirFirstFile = new File(mFilePathUiSelect);// 新建一级主目录
        if (!dirFirstFile.exists()) {// 判断文件夹是否存在
            // mkdir creates only the last directory level, so its parent has to exist already.
            dirFirstFile.mkdir();// 如果不存在则创建
        }
        // A new timestamped name for each crop keeps earlier crops from being overwritten, and
        // mCropUriFilePath and mUriTempFile both point to that file.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * 设置图片
     *
     * @param data
     */
    private void setImageToHeadView(Intent data) {
        if (data != null) {
            try {
                Bitmap bitmapOrg = null;
                // Below API 30 the crop wrote to the file URI mUriTempFile; from 30 on it wrote to
                // the MediaStore entry in mCropUri, which CropPhotoUtils resolves to a file.
                if (Build.VERSION.SDK_INT < 30) {
                    InputStream is = this.getContentResolver().openInputStream(mUriTempFile);
                    try {
                        bitmapOrg = BitmapFactory.decodeStream(is);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    String absolutePath = cropFile.getAbsolutePath();
                    bitmapOrg = BitmapFactory.decodeFile(absolutePath);
                }
                // A crop that produced no decodable image ends here with a toast and leaves the
                // screen's state unchanged.
                if (bitmapOrg == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                //拍照保存图片
                try {
                    // The decoded picture is first written as PNG to mUriTempFile's path, so
                    // convertForWatch always reads a file with a known name whatever the source
                    // was.
                    writeImgToUri(mUriTempFile, bitmapOrg);
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), bitmapOrg);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The preview is updated even when writing or converting failed, because that
                // exception is caught above this step.
                mImgSelectRect.setImageBitmap(bitmapOrg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /***
     * 处理小米手机拍照
     * 代码写死：getContentResolver().openInputStream(mUritempFile)即Uri写入才有效
     *
     * @param uri  图片路径
     * @param bmap 图片
     * @throws IOException
     */
    private void writeImgToUri(Uri uri, Bitmap bmap) throws IOException {
        File f = new File(uri.getPath());
        // Writes straight to the file path, so the URI must be a file URI such as the ones
        // initFileUrl and startPhotoZoomXiaoMI build.
        OutputStream os = new FileOutputStream(f);
        //bmap：原Bitmap，90：压缩的质量，os：OutputStream 对象
        bmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            String path = PickPhotoUtil.getPath(mContext, uri);
            // When the URI cannot be resolved to a path, requireNonNull throws
            // NullPointerException here before the crop starts.
            Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");

        // 设置裁剪框的宽高比例
        intent.putExtra("aspectX", 200);
        intent.putExtra("aspectY", 320);

        // 设置裁剪图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-DATA", false);
        //创建默认路径
        File dirFirstFile = new File(mFilePathUiSelect);// 新建一级主目录
        if (!dirFirstFile.exists()) {// 判断文件夹是否存在
            dirFirstFile.mkdir();// 如果不存在则创建
        }
        // Unlike initFileUrl, the timestamp is stored without ".png", which is added only to the
        // URI below.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        //小米手机需要VIVID，三星手机需要PNG
        if (Build.VERSION.SDK_INT < 30) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        } else {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //采用非人脸识别-否则截划蓝线
        intent.putExtra("noFaceDetection", true);
        // Read and write grants let the crop activity read the source image and write the output
        // URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        long timeStamp = System.currentTimeMillis();
        // Timestamped PNG name, so each crop gets its own MediaStore row.
        String fileName = String.format(Locale.CHINA, "crop_%s.png", timeStamp);
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @OnClick(R.id.topay_layout)
    public void timePosition() {
        // Toggles the position wheel; opening it first scrolls the wheel to the current gravity,
        // since it may still show its initial choice.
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
        int centerTextColor = getResources().getColor(R.color.profile_photo_text_color);
        mLooperViewTimePosition.setCenterTextColor(centerTextColor);
        int outerTextColor = getResources().getColor(R.color.profile_photo_text_color_30);
        mLooperViewTimePosition.setOuterTextColor(outerTextColor);
        final List<String> timePosition = getTimePosition();
        mLooperViewTimePosition.setData(timePosition);
        String str = mStrUp;
        // The three positions do not wrap around; the initial selection is always the "up" label
        // and is corrected when the panel opens.
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(str);
        mLooperViewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String time) {
                mUiTimePositionStr = time;
                mTvTimePosition.setText(mUiTimePositionStr);
                // Labels are mapped back to a gravity by string match; an unknown label becomes
                // CENTER_CENTER.
                UIGravity gravity = getUIGravity(mUiTimePositionStr);
                // As with the color, re-picking the current position leaves the flag as it is.
                if (mUIGravity != gravity) {
                    mUIGravity = gravity;
                    isChangedTimePosition = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * 时间位置的可选项
     *
     * @return
     */
    private List<String> getTimePosition() {
        List<String> upData = new ArrayList<>();
        upData.add(mStrUp);
        upData.add(mStrCenter);
        upData.add(mStrDown);
        return upData;
    }

    private UIGravity getUIGravity(String timePosition) {
        // Inverse of getStrType(UIGravity): up, middle and down labels map to top, center and
        // bottom, and any other text falls back to the center.
        if (timePosition.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        } else if (timePosition.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        } else if (timePosition.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;//默认中间
    }

    @OnClick(R.id.time_up_layout)
    public void timeUp() {
        // Same toggle as timePosition for the upper element; opening it scrolls the wheel to
        // mTypeUpTime.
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

    private void initLooperTimeUp() {
        int centerTextColor = getResources().getColor(R.color.profile_photo_text_color);
        mLooperviewTimeUp.setCenterTextColor(centerTextColor);
        int outerTextColor = getResources().getColor(R.color.text_second);
        mLooperviewTimeUp.setOuterTextColor(outerTextColor);
        final List<String> upData = getTimeUpDownData();
        mLooperviewTimeUp.setData(upData);
        // The battery label is only a placeholder selection; timeUp moves the wheel to the real
        // upper element before the panel is shown.
        String str = mStrBleBattery;
        mLooperviewTimeUp.setSelected(str);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String time) {
                mUiUpStr = time;
                mTvTimeUp.setText(mUiUpStr);
                UIType type = getTypeFromStr(mUiUpStr);

                // Re-picking the current upper element leaves its change flag as it is; any other
                // pick sets it.
                if (type != mTypeUpTime) {
                    mTypeUpTime = type;
                    isChangedTimeUpElement = true;
                }

                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @OnClick(R.id.time_down_layout)
    public void timeDown() {
        // Same toggle for the lower element, scrolling to mTypeDownTime on open.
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

    private void initLooperTimeDown() {
        int centerTextColor = getResources().getColor(R.color.profile_photo_text_color);
        mLooperviewTimeDown.setCenterTextColor(centerTextColor);
        int outerTextColor = getResources().getColor(R.color.profile_photo_text_color_30);
        mLooperviewTimeDown.setOuterTextColor(outerTextColor);
        final List<String> upData = getTimeUpDownData();
        mLooperviewTimeDown.setData(upData);
        // As with the upper wheel, timeDown replaces this placeholder selection with the current
        // lower element when it opens.
        String str = mStrBleBattery;
        mLooperviewTimeDown.setSelected(str);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String time) {
                mUiDownStr = time;
                mTvTimeDown.setText(mUiDownStr);
                UIType type = getTypeFromStr(mUiDownStr);
                // Same rule as the upper element.
                if (type != mTypeDownTime) {
                    mTypeDownTime = type;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * List order equals the device element codes 0 to 8 read in getTypeFormDevice: close, date
     * style 1, date style 2, step, sleep, heart, kcal, distance, Bluetooth battery.
     */
    private List<String> getTimeUpDownData() {
        List<String> upData = new ArrayList<>();
        //后台配置中间显示顺序是： 0： 1：2：3：4：5：6：7
        upData.add(mStrClose);
        upData.add(mStrStyle1);
        upData.add(mStrStyle2);
        upData.add(mStrStep);
        upData.add(mStrSleep);
        upData.add(mStrHeart);
        upData.add(mStrKcal);
        upData.add(mStrDistance);
        upData.add(mStrBleBattery);
        return upData;
    }


    /**
     * 更新表盘界面
     *
     * @param uiPosition 展示位置
     * @param uiTypeUp   展示类型
     */
    private void updateWatchUiView(UIGravity uiPosition, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        // Exactly one of the three rows is visible at a time, and only that row's three ImageViews
        // are refreshed; the hidden rows keep their old images.
        switch (uiPosition) {
            case CENTER_TOP://上
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER://中
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM://下
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
        }
    }

    /**
     * 更新UI界面显示的颜色和状态
     *
     * @param uiTypeUp
     * @param uiTypeDown
     * @param uiColor
     * @param img1
     * @param img2
     * @param img3
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView img1, ImageView img2, ImageView img3) {

        // setTypeView has to run before setColor, because setImageResource replaces the drawable
        // and a tint set before it would be lost.
        setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
        setColor(img1, img2, img3, uiColor);
        if (uiTypeUp == uiTypeDown) {//适配
            setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
            setColor(img1, img2, img3, uiColor);
        }
    }


    /**
     * 改变表盘元素图片颜色
     *
     * @param uiColor
     * @param img1
     * @param img2
     * @param img3
     */
    private void setColor(ImageView img1, ImageView img2, ImageView img3, int uiColor) {
        setColor(img1, uiColor);
        setColor(img2, uiColor);
        setColor(img3, uiColor);
    }

    private void setColor(ImageView img1, int uiColor) {
        // The tint goes on the drawable the ImageView currently holds, so it lasts only until that
        // view's image is replaced.
        Drawable upDrawableCompat = DrawableCompat.wrap(img1.getDrawable());
        DrawableCompat.setTint(upDrawableCompat, uiColor);
    }

    /**
     * 设置类型对应View
     *
     * @param img1
     * @param img2
     * @param img3
     * @param typeUp
     * @param typeDown
     */
    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType typeUp, UIType typeDown) {
        // The middle view always shows the time; an element of NONE is made INVISIBLE rather than
        // GONE, so the time keeps its place in the row.
        img1.setVisibility(getVisable(typeUp));
        img2.setVisibility(View.VISIBLE);
        img3.setVisibility(getVisable(typeDown));

        // For NONE the image is not replaced; the view keeps its previous picture but stays
        // hidden.
        if (typeUp != UIType.NONE) {
            int imgResUp = getImg(typeUp);
            Logger.t(TAG).i(typeUp + ",uiTypeUp img:" + imgResUp);
            img1.setImageResource(imgResUp);
        }
        int imgResCenter = R.drawable.dial157_edit_function_time;
        img2.setImageResource(imgResCenter);
        if (typeDown != UIType.NONE) {
            int imgResDown = getImg(typeDown);
            Logger.t(TAG).i(typeDown + ",uiTypeDown img:" + imgResDown);
            img3.setImageResource(imgResDown);
        }
    }

    /**
     * 获取控件可见性的状态
     *
     * @param typeUp
     * @return
     */
    private int getVisable(UIType typeUp) {
        // NONE gives INVISIBLE and any other element VISIBLE; for example SLEEP leaves the view
        // visible.
        int visibility = View.VISIBLE;
        if (typeUp == UIType.NONE) {//无显示的时候
            visibility = View.INVISIBLE;
        }
        return visibility;
    }

    /**
     * 获取表盘元素类型对应的图标资源
     *
     * @param uiType
     * @return
     */
    private int getImg(UIType uiType) {
        // All three positions use the same icon set, so the gravity only matters for falling into
        // the default case, which returns 0.
        switch (mUIGravity) {
            case CENTER_TOP:

            case CENTER_CENTER:

            case CENTER_BOTTOM:
                return getImgUIType123456(uiType);
            default:
                return 0;
        }
    }

    /**
     * 显示图片的时候是否可见
     *
     * @param uiType
     * @return
     */
    private int getVisible(UIType uiType) {
        int visibility = View.VISIBLE;
        if (uiType == UIType.NONE) {//无显示的时候
            visibility = View.INVISIBLE;
        }
        return visibility;
    }

    private int getImgUIType123456(UIType uiType) {
        int res = 0;
        // NONE has no case and returns 0, which setTypeView never applies because it skips NONE.
        switch (uiType) {
            case BLUETOOTH_BATTERY:
                res = R.drawable.kdial157_edit_function_bt_ba;
                break;
            case DATE_STYLE_1:
                res = R.drawable.dial157_edit_function_date_week;
                break;
            case DATE_STYLE_2:
                res = R.drawable.dial157_edit_function_week_date;
                break;
            case STEP:
                res = R.drawable.dial157_edit_function_step;
                break;
            case SLEEP:
                res = R.drawable.dial157_edit_function_sleep;
                break;
            case KCAL:
                res = R.drawable.dial157_edit_function_calorie;
                break;
            case HEART:
                res = R.drawable.dial157_edit_function_hr;
                break;
            case DISTANCE:
                res = R.drawable.dial157_edit_function_distance;
                break;
        }

        return res;
    }


    private String getStrType(UIGravity uiGravity) {
        String str = "";
        // Label of the current gravity; it is the text the position wheel is scrolled to and
        // compared against.
        switch (uiGravity) {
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

    private String getStrType(UIType uiType) {
        // Reverse of getTypeFromStr; NONE and any type without a branch both show the "close"
        // label.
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

    private UIType getTypeFromStr(String timeFunction) {
        // Matching is by exact text, so if two labels were equal the first branch in this chain
        // would win; unknown text becomes NONE.
        if (timeFunction.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (timeFunction.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (timeFunction.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (timeFunction.equals(mStrStep)) {
            return UIType.STEP;
        } else if (timeFunction.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (timeFunction.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (timeFunction.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (timeFunction.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (timeFunction.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }


    /**
     * 设备表盘标记转换为APP的颜色标记
     *
     * @param rectColor 表盘颜色
     * @return Color对应的颜色
     */
    private int getColorFormDevice(int rectColor) {
        // Device color code to app color, as kept in mUiColor and compared with the grid's
        // entries.
        return WatchFaceElementUtils.getAppColorByRectColorList(rectColor);
    }

    /**
     * 设备表盘标记转换为APP位置标记
     *
     * @param timePositionValue 位置定位0-3
     * @return
     */
    private UIGravity getTimePositionFromDevice(int timePositionValue) {
        UIGravity uiPositionShow = UIGravity.CENTER_CENTER;
        // Device codes 1, 2 and 3 mean top, middle and bottom; any other code, for example 0,
        // falls back to the middle.
        switch (timePositionValue) {
            case 1://1、上方
                uiPositionShow = UIGravity.CENTER_TOP;
                break;
            case 2://水平中间
                uiPositionShow = UIGravity.CENTER_CENTER;
                break;
            case 3://3、下方
                uiPositionShow = UIGravity.CENTER_BOTTOM;
                break;
        }
        return uiPositionShow;
    }

    /**
     * 设备表盘标记转换为UI显示的类型
     *
     * @param uiTypeValue
     * @return
     */
    private UIType getTypeFormDevice(int uiTypeValue) {
        UIType uiTypeShow = UIType.NONE;
        // Codes 0 to 8 follow the order of getTimeUpDownData; a code outside that range, for
        // example 9, becomes NONE and shows as "close".
        switch (uiTypeValue) {
            case 0:
                uiTypeShow = UIType.NONE;
                break;
            case 1:
                uiTypeShow = UIType.DATE_STYLE_1;
                break;
            case 2:
                uiTypeShow = UIType.DATE_STYLE_2;
                break;
            case 3:
                uiTypeShow = UIType.STEP;
                break;
            case 4:
                uiTypeShow = UIType.SLEEP;
                break;
            case 5:
                uiTypeShow = UIType.HEART;
                break;
            case 6:
                uiTypeShow = UIType.KCAL;
                break;
            case 7:
                uiTypeShow = UIType.DISTANCE;
                break;
            case 8:
                uiTypeShow = UIType.BLUETOOTH_BATTERY;
                break;
        }

        return uiTypeShow;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only while it is showing; the global flag is cleared either way
        // so other screens are not blocked.
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        HBandApplication.isUpdatingUI = false;
        // Removing the transfer listener stops callbacks from reaching this destroyed screen's
        // views.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }


    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // Disconnect, reconnect and battery-level broadcasts are the only events this screen
        // follows.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "bbc_disconnected_device_success":
                    // A disconnect ends the screen whatever it was doing, after clearing the
                    // battery wait and the global transfer flag.
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);

                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    //如果不启动读取电池，那么就不执行当前指令
                    if (!isStartCheckBattery) {
                        return;
                    }
                    // Reached only while a battery wait is pending; the popup and flag are reset,
                    // but isStartCheckBattery stays set, so a later battery broadcast can still
                    // start the transfer.
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    //如果不启动读取电池，那么就不执行当前指令
                    if (!isStartCheckBattery) {
                        return;
                    }
                    // The wait ends here whatever the level is, so the next save can ask again.
                    isStartCheckBattery = false;
                    // The low-battery state comes from a stored preference rather than from the
                    // broadcast; when it is set no picture is sent and a two-part warning is
                    // shown.
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String battery = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, battery, Toast.LENGTH_SHORT).show();
                    } else {
                        startPicTransfer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置默认的表盘配置
     */
    private void setWatchConfigDefault() {
        // Forces the default flag before writing, so the config always marks the default picture.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // The current gravity, both elements and the device color index go out in one write; an
        // app color missing from the list sends -1 as the index.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        // The stored config is read back 600 ms after the write is issued, on the application's UI
        // handler.
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed while the progress popup shows, so the screen is not left during a
            // transfer.
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startPicTransfer() {
        // The global flag makes a second call a no-op until a completion, an error, a cancel or a
        // disconnect clears it.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;

        // The listener is cleared before the new one is set, so only this screen's current
        // callbacks receive the transfer events.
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
                // After a finished transfer the change flags are reset and the config is written
                // in non-default mode, because the device now holds the new picture.
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {
                    // The per-device copy made in convertForWatch is remembered, so
                    // loadLocalDialPic and setDefaultImg can find it later.
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
                HBandApplication.isUpdatingUI = false;


            }

            @Override
            public void onTransferError(int code, String message) {
                // On error the flag and popup are reset but isChangeHead stays set, so the next
                // save tries the transfer again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(message);
            }

            @Override
            public void onBigBGPFileTransferComplete() {
            }

            @Override
            public void onScaleBGPFileTransferComplete() {
            }
        });
        // The transfer begins only after the listener above is in place, so no start or progress
        // event is missed.
        JLWatchFaceManager.getInstance().transferPicDial();
    }

}

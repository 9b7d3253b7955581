/*
 * Edits a custom watch face for a 240×280 display and sends it to the connected watch. On start it
 * reads the device's saved face settings as JSON from SharedPreferences and maps the device codes
 * to app values: time position, top and bottom elements, and colour. It then fills three wheel
 * pickers and a colour grid and draws a preview in one of four corner layouts. A new background
 * picture comes from the camera or gallery, is cropped, and goes through convertForWatch, which
 * writes derived files and starts the BMP conversion in JLWatchFaceManager. Saving sends only the
 * configuration through BigDataHandler when no new picture was chosen. With a new picture, saving
 * first reads the battery; the battery_update_level broadcast then calls startPicTransfer, and on
 * completion the picture path is stored under PIC_DIAL_PATH. The global
 * HBandApplication.isUpdatingUI flag and the isStartCheckBattery and isChangeHead fields hold the
 * save flow's state across these callbacks.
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
import java.util.Objects;

/**
 * 杰里表盘编辑界面(240*280)
 */
public class EditWatchUiJL_240280_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUiJL_240280_Activity.class.getSimpleName();
    /**
     * Permission request codes given to PermissionRequestUtil. onRequestPermissionsResult checks
     * them again to continue to the camera or the gallery once access is granted.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    /**
     * Request code for the system crop started by startPhotoZoomXiaoMI. onActivityResult sends its
     * result to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;// 小米裁剪
    /**
     * Request codes for startActivityForResult. TAKE marks the camera capture and PICK marks the
     * gallery pick; onActivityResult switches on both.
     */
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_PICK = 0;
    /**
     * File name in the public DCIM folder that startCamera uses as camera output below Android R.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";// 头像文件名称
    private Context mContext = this;


    /**
     * Preview background. It shows the default drawable, the saved per-device dial picture, or the
     * bitmap just cropped.
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    /**
     * Four corner containers for the preview. updateWatchUiView makes one of them visible and
     * hides the other three.
     */
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;

    /**
     * Each corner holds three icons. Icon 1 is the top element, icon 2 is the time art and icon 3
     * is the bottom element; setTypeView fills them in that order.
     */
    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;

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

    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;


    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    /**
     * Adapter over mAppWatchColorList. onItemClick refreshes it after moving the selection mark.
     */
    UiColorAdapter uiColorAdapter;

    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;

    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    boolean isNeedFlip;
    View rootView;


    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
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
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;


    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;


    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;

    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;

    @BindString(R.string.ai_agress)
    String mKnowStr;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;


    /**
     * Labels for the two date styles, built in initData by appending "1" and "2" to mStrStyle.
     * They must be set before the wheels are filled, because getTimeUpDownData and getTypeFromStr
     * compare against them.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;


    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;


    /**
     * File URI that the cropped picture is written to. initFileUrl, startPhotoZoomXiaoMI and the
     * crop callbacks set it; setImageToHeadView and writeImgToUri read it.
     */
    Uri mUriTempFile;
    UiProgressPopupWindow mUiProgressPopupWindow;

    SelectPicPopupWindow menuWindow;//截图小窗口
    /**
     * True when the stock dial is chosen. On load it comes from uiType 1, setDefaultImg sets it,
     * and a new crop or a finished transfer clears it; saveWatchImgAndPosition sends only the
     * config while it is true.
     */
    boolean isDefaultUI = false;
    EWatchUIType mWatchUI = EWatchUIType.RECT_240_284_QFN;

    /**
     * Current selections, overwritten from the device config in initDefaultDailUI and then changed
     * by the wheel listeners.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;//位置
    UIType mTypeUpTime = UIType.DATE_STYLE_1;//上方
    UIType mTypeDownTime = UIType.SLEEP;//下方


    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side colour value. The preview tints with it directly, and getWatchColor maps it to the
     * watch's colour code when the config is sent.
     */
    int mUiColor = 0;
    String mFilePath = "";

    String mFilePathUiSelect;

    /**
     * Colour entries shown in the grid. Each entry carries a select flag that onItemClick keeps on
     * exactly one position.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();


    /**
     * Transfer parameters copied from the stored UIDataCustom when the screen loads.
     */
    int dataCanSendLength = 0;// 单次可发送数据个数
    int dataReceiveAddress = 0;// 数据接收地址
    BatteryHandler mBatterHandler;
    BigDataHandler mBigDataHandler;

    /**
     * True once a new background has been cropped. While set, saving goes through the battery
     * check and picture transfer instead of a config-only send; onTransferComplete clears it.
     */
    boolean isChangeHead = false;
    /**
     * True from the readBattery call until the battery_update_level broadcast arrives. While set,
     * saveWatchImgAndPosition refuses a second save, and the reconnect broadcast closes the
     * progress popup.
     */
    boolean isStartCheckBattery = false;

    /**
     * Overwritten in initData from the stored UIDataCustom.
     */
    int customUIType = 3;


    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_280, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears the global transfer flag, so a value left over from an earlier screen cannot make
        // startPicTransfer refuse to start.
        HBandApplication.isUpdatingUI = false;
        // Keeps the display on for the length of a picture transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);

        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        //读取设备的自定义表盘配置
        String mStr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(mStr, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        isNeedFlip = true;

        if (!isAppleStyle) {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_280);
        }
        // The receiver is registered before any save can start, so the battery and connection
        // broadcasts that drive the transfer are never missed.
        registerBroadcaseter();
        initDefaultDailUI(uiDataCustom);
    }


    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    @Override
    public void changeAppleStyleDial() {
        super.changeAppleStyleDial();
        mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_280);
    }

    @OnClick(R.id.head_text_right)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }


    private void initDefaultDailUI(UIDataCustom uiDataCustom) {

        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        // For example, a stored uiType of 1 marks the stock dial; any other value means a custom
        // picture.
        isDefaultUI = 1 == uiType;
        mWatchUI = EWatchUIType.RECT_240_284_QFN;
        // For example, device code 5 becomes RIGHT_TOP. Codes 1 to 3 give the centre positions,
        // which have no corner layout, so updateWatchUiView then changes no layout visibility.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);


        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    public void setDefault() {
        // Order matters here: labels and colour grid first, then the corner preview. The saved
        // local picture is loaded last so that it can replace the background drawable.
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        //加载本地已经存在的自义定壁纸
        loadLocalDialPic();
    }

    private void updateAppUI() {
        // The position and element labels come from the two getStrType overloads. They must match
        // the wheel data strings so that the wheels can select them on opening.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);


        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        initGridView();
    }


    @OnClick(R.id.default_ui)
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
        // Sends the config with isDefaultUI forced true and reads the base info back 600 ms later
        // through setWatchConfig.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        //将自定义壁纸去掉
        String path = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String connectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        // Saved pictures are named with the device address, colons replaced by underscores
        // (AA:BB:CC becomes AA_BB_CC). The contains test therefore deletes only a picture that was
        // made for the last connected device.
        String fileNamePrefix = connectAddress.replace(":", "_");

        if (path != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + path);
            if (path.contains(fileNamePrefix)) {
                File file = new File(path);
                if (file.exists()) {
                    // The preference is cleared only when the delete succeeds, so a file that
                    // could not be removed stays referenced.
                    boolean result = file.delete();
                    if (result) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }


    private void loadLocalDialPic() {
        // Shows the picture saved after the last successful transfer. convertForWatch names that
        // file "<address>_jl_pic_dail.png", so the contains check loads only a picture made for
        // the current device; when the file is gone, the default background stays.
        String path = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String connectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        String fileNamePrefix = connectAddress.replace(":", "_");
        if (path != null) {
            if (path.contains(fileNamePrefix)) {
                File file = new File(path);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    mImgSelectRect.setImageBitmap(bitmap);
                } else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + path);
                }
            }
        }
    }

    /*
    * 表盘是否修改过
    * */
    public boolean hasChangedPicElement() {
        // True when any of the four element flags is set. The wheel and colour listeners set a
        // flag only when the value actually changes.
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

/*
* 重置自定义设置表盘元素的标记
* */
    private void resetPicElementFlag() {
        // Called once changed elements have been sent, either in the config-only save or after a
        // picture transfer completes, so the next save without edits only re-selects the picture
        // dial.
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    @OnClick(R.id.custom_ui)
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
        if ((MainActivity.isReadTenMinuteData) || (HBandApplication.isDetectDisEnable())) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Stock dial: only the config and the picture-dial switch are sent; no picture is
        // transferred.
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // No new picture. The config is sent only when an element changed; the picture dial is
        // re-selected in both cases.
        if (!isChangeHead) {//没有改变图片，但可能其他属性改变
            if (hasChangedPicElement()) {
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                resetPicElementFlag();
            } else {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
            }
            return;
        }
        // New picture: the battery is read first. The answer arrives as the battery_update_level
        // broadcast, and mCountDownBroadcaster starts the transfer only if the battery is not low.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }


    private boolean isConnected() {
        // Connection state as a stored preference flag, not queried from the BLE stack.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    private int getWatchColor(int appcolor) {

        List<AppWatchColor> list = getWatchListList();
        for (int i = 0; i < list.size(); i++) {
            AppWatchColor appWatchColor = list.get(i);
            int appColor = appWatchColor.getAppColor();
            if (appColor == appcolor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }

    private void initGridView() {

        List<AppWatchColor> mAppWatchColorList1 = getWatchListList();
        mAppWatchColorList.addAll(mAppWatchColorList1);

        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            int appcolor = appWatchColor.getAppColor();
            if (appcolor == mUiColor) {
                appWatchColor.setSelect(true);
            }

        }
        int color_len = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + color_len);
        // 获取分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int allwidth = (int) (64 * density * color_len);
        int everywidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allwidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); //注意本处为gridView，而不是layout;
        mGridView.setColumnWidth(everywidth);
        // NO_STRETCH keeps each column at the 64 dp width computed above instead of spreading
        // columns over the width.
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(color_len); // 设置列表项数量

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.select_rlativelaout)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }

        int appcolor = mAppWatchColorList.get(position).getAppColor();
        // Re-picking the current colour leaves the change flag as it is. A different colour
        // becomes current and marks the dial as changed.
        if (mUiColor != appcolor) {
            mUiColor = appcolor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();


    }

    // 为弹出窗口实现监听类
    @Override
    public void onClick(View v) {
        // Handles the buttons of both popups: the photo-source menu and the progress popup's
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
            case R.id.ui_send_finish:
                // Finish on the progress popup clears the global transfer flag and resets the bar,
                // so the next startPicTransfer is not refused.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }

    private void requestPermissionCamera() {
        // Requests camera access. Once it is granted, isUseThirdPictureCrop chooses between the
        // PictureSelectorManager capture and crop flow and the system camera followed by the crop
        // in onActivityResult.
        int requestCode = RC_CAMERA;
        String permission = Manifest.permission.CAMERA;
        new PermissionRequestUtil().requestSinglePermission(this, permission, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, requestCode, new OnAllPermissionsGranted() {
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
        int requestCode = RC_STROAGE;
        // Below API 33 the storage write permission is requested; from API 33 on,
        // READ_MEDIA_IMAGES is requested for picking pictures.
        String permission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        new PermissionRequestUtil().requestSinglePermission(this, permission, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, requestCode, new OnAllPermissionsGranted() {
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
                Logger.t(TAG).i("存储权限再次申请-忽略");
                ToastUtils.showDebug("存储权限再次申请-忽略");
            }

            @Override
            public void onEverDenied() {
                Logger.t(TAG).i("永久拒绝权限");
                ToastUtils.showDebug("存储权限已多次拒绝");
            }
        });
    }

    //拍照
    private void takePhoto() {
        // Capture and crop through PictureSelectorManager with the 240×280 config. On success, the
        // preview, the change flags and the output URI are updated, and the picture is handed to
        // convertForWatch; a failure or cancel leaves the state as it was.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_280, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String fileName, String outputeFilePath, Bitmap bitmap, Uri outputUri) {
                isDefaultUI = false;
                isChangeHead = true;
                // The crop's file name is kept so that later steps can name files in the same
                // folder.
                mSystemTimeSimple = fileName;
                mImgSelectRect.setImageBitmap(bitmap);
                mUriTempFile = outputUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputeFilePath);

                convertForWatch(outputeFilePath, fileName, bitmap);

            }

            @Override
            public void onCropFail() {
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /*
     *  剪切选择照片
     * */
    private void selectAndCropPicture() {
        // Same as takePhoto, but the source is the gallery. The success callback sets the same
        // state and ends in convertForWatch.
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_280, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String fileName, String outputeFilePath, Bitmap bitmap, Uri outputUri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRect.setImageBitmap(bitmap);
                mUriTempFile = outputUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputeFilePath);

                convertForWatch(outputeFilePath, fileName, bitmap);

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
        String mAddressStamp = SpUtil.getString(mContext, "ble_last_connect_address", "");
        String address = mAddressStamp.replace(":", "_");
        newJLPicPath = picPath.replace(fileName, address + "_jl_pic_dail.png");
        // The device-named copy is made on the pool thread and is not waited for. Its path is only
        // stored in PIC_DIAL_PATH later, in onTransferComplete.
        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });
        String jlWBGOutputPath = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled bitmap is written before startBmpConvert runs, because that call is given
        // outputScalePath as one of its inputs.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_240_280, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }


    /*
    * 选择照片
    * */
    private void selectPicture() {
        // Gallery pick without cropping; the chosen URI comes back with REQUESTCODE_PICK and is
        // sent to the crop there.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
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

    /**
     * 启动拍照，并保存到临时文件
     *
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File bandFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(bandFile, IMAGE_FILE_NAME);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);

    }

    private Uri getUritakephoto() {
        // The millisecond timestamp keeps each capture's file name unique. ContentResolver.insert
        // returns the new content URI, or null if the row could not be created.
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * mTakePhotoUri is the camera output read back in onActivityResult. mCropUri is the crop
     * target returned by CropPhotoUtils or getUriCrop; from Android R on, setImageToHeadView
     * decodes from it.
     */
    Uri mTakePhotoUri;
    Uri mCropUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 处理结果
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // No data means the user left the gallery without choosing.
                if (data == null) {
                    return;
                }

                try {
                    Uri uri = data.getData();
                    // initFileUrl must run first, because it fills mCropUriFilePath, which becomes
                    // the crop output path.
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 280, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // A cancelled or failed capture stops here, so the crop is never started on an
                // empty file.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 280, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 取得裁剪后的图片
                setImageToHeadView(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 保存的本地的配置图片路径
     * */
    private String mCropUriFilePath;
    String mSystemTimeSimple;

    /**
     * Creates a fresh timestamped PNG path in the ui-select folder and points mUriTempFile at it.
     * The name is DateUtil.getSystemTimeSimple() plus ".png", so each crop gets its own file.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File savefile = new File(mFilePathUiSelect);
        if (!savefile.exists()) {
            // mkdir creates only the last folder level; the parent returned by FileUtilQ must
            // already exist.
            savefile.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mSystemTimeSimple = mSystemTimeSimple + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Loads the system crop result, rewrites it as PNG at mUriTempFile, and sends that file into
     * convertForWatch. Below Android R the bitmap is read through mUriTempFile; from R on it is
     * read from the file behind mCropUri.
     */
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Bitmap bitmap = null;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    InputStream in = getContentResolver().openInputStream(mUriTempFile);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // A decode that yields no bitmap stops here with a toast, leaving the preview and
                // change flags unchanged.
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                // The write and the conversion share one try block, so a write error also skips
                // convertForWatch; the preview below still shows the bitmap.
                try {//重新写入，同个文件，覆盖写入
                    writeImgToUri(mUriTempFile, bitmap);
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), bitmap);


                } catch (IOException e) {
                    e.printStackTrace();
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
     * Resolves the URI through getPath, so it works only for file URIs such as those built by
     * initFileUrl. For PNG the quality argument 90 has no effect, since the format is lossless.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File file = new File(uri.getPath());
        OutputStream os = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }


    /**
     * Builds a system crop intent with a 240×284 aspect and output and a timestamped PNG target in
     * the ui-select folder. From API 30 the output is replaced by a MediaStore URI from
     * getUriCrop; the result returns with REQUESTCODE_CUTTING_WAY_2_XIAOMI.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            String path = PickPhotoUtil.getPath(mContext, uri);
            // Throws NullPointerException when the picked URI cannot be resolved to a file path,
            // so no crop is started for such sources.
            Objects.requireNonNull(path);
            uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 284);

        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 284);
        intent.putExtra("return-DATA", false);
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Like getUritakephoto, but a PNG entry named crop_<millis>.png, used as the crop output from
     * Android R on.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Open or closed state of the three expandable wheel panels; each click handler flips its own
     * flag.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /*
     * 位置
     * */
    @OnClick(R.id.lay_time_position)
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
     * Fills the position wheel with the four corner labels without looping. On selection, the
     * label text is updated, mapped back with getUIGravity, and the preview redrawn.
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> position = getTimePosition();
        mLooperViewTimePosition.setData(position);
        String strUp = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(strUp);
        mLooperViewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(mUiTimePositionStr);
            UIGravity uiGravity = getUIGravity(item);
            // Picking the current position leaves the change flag as it is. A new position is
            // stored before the preview is redrawn, because setTypeView reads the field.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Per-element change flags, read by hasChangedPicElement and cleared by resetPicElementFlag.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;


    /**
     * Only the four corners can be chosen here, although getStrType also has labels for the three
     * centre positions.
     */
    private List<String> getTimePosition() {
        List<String> list = new ArrayList<String>();
        list.add(mStrLeftTop);
        list.add(mStrRightTop);
        list.add(mStrLeftDown);
        list.add(mStrRightDown);
        return list;
    }

    /**
     * Inverse of getTimePosition by string equality; a label outside the four corners falls back
     * to LEFT_TOP.
     */
    private UIGravity getUIGravity(String item) {
        if (item.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        } else if (item.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        } else if (item.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        } else if (item.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.LEFT_TOP;
    }

    /*
     * 顶部
     * */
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
     * Fills the top-element wheel from getTimeUpDownData. A chosen label is mapped back through
     * getTypeFromStr, so the wheel strings and the mapping must stay in step.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> position = getTimeUpDownData();
        mLooperviewTimeUp.setData(position);
        String strUp = mStrBleBattery;
        mLooperviewTimeUp.setSelected(strUp);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(mUiUpStr);
            UIType type = getTypeFromStr(mUiUpStr);
            // Picking the current top element leaves the change flag as it is; otherwise the new
            // element is stored and flagged.
            if (type != mTypeUpTime) {
                mTypeUpTime = type;
                isChangedTimeUpElement = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /*
     * 底部
     * */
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
     * Bottom-element wheel, built like the top one over the same nine labels.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> position = getTimeUpDownData();
        mLooperviewTimeDown.setData(position);
        String strUp = mStrBleBattery;
        mLooperviewTimeDown.setSelected(strUp);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                UIType type = getTypeFromStr(mUiDownStr);
                // Picking the current bottom element leaves the change flag as it is; otherwise the
                // new element is stored and flagged.
                if (type != mTypeDownTime) {
                    mTypeDownTime = type;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * Nine choices: off, two date styles, step, sleep, heart, calories, distance and
     * Bluetooth/battery. Each label maps to one UIType in getTypeFromStr.
     */
    private List<String> getTimeUpDownData() {
        List<String> list = new ArrayList<String>();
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

    /*
     * 刷新表盘
     * */
    private void updateWatchUiView(UIGravity mUIGravity, UIType mTypeUpTime, UIType mTypeDownTime, int mUiColor) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);
        switch (mUIGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgRightTop1, mImgRightTop2, mImgRightTop3);

                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(mTypeUpTime, mTypeDownTime, mUiColor, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
            default:
                break;
        }
    }

    /**
     * Icons are set before tinting, because setColor tints whatever drawable each ImageView holds
     * at that moment. When the top and bottom types are equal, both steps run a second time.
     */
    private void updateImgAndColor(UIType mTypeUpTime, UIType mTypeDownTime, int mUiColor,
                                   ImageView
                                           imgIon1,
                                   ImageView imgIon2, ImageView imgIon3) {
        setTypeView(imgIon1, imgIon2, imgIon3, mTypeUpTime, mTypeDownTime);
        setColor(imgIon1, imgIon2, imgIon3, mUiColor);

        if (mTypeUpTime == mTypeDownTime) {
            setTypeView(imgIon1, imgIon2, imgIon3, mTypeUpTime, mTypeDownTime);
            setColor(imgIon1, imgIon2, imgIon3, mUiColor);
        }
    }

    private void setColor(ImageView imgIon1, ImageView imgIon2, ImageView imgIon3, int mUiColor) {
        setColor(imgIon1, mUiColor);
        setColor(imgIon2, mUiColor);
        setColor(imgIon3, mUiColor);
    }

    /**
     * Tints the drawable that the view currently shows, so it must run after setImageResource; a
     * view without a drawable is not handled here.
     */
    private void setColor(ImageView imgIon, int mUiColor) {
        Drawable wrappedDrawable = DrawableCompat.wrap(imgIon.getDrawable());
        DrawableCompat.setTint(wrappedDrawable, mUiColor);
    }


    /**
     * A NONE element is made INVISIBLE rather than GONE, so the time icon keeps its place in the
     * layout. The time art and the element images follow the field mUIGravity, not a parameter, so
     * the field must be updated before this runs.
     */
    private void setTypeView(ImageView imgIon1, ImageView imgIon2, ImageView imgIon3, UIType mTypeUpTime, UIType
            mTypeDownTime) {
        imgIon1.setVisibility(getVisible(mTypeUpTime));
        imgIon2.setVisibility(View.VISIBLE);
        imgIon3.setVisibility(getVisible(mTypeDownTime));

        if (mTypeUpTime != UIType.NONE) {
            int uiTypeUp = getImg(mTypeUpTime);
            Logger.t(TAG).i(mTypeUpTime + ",uiTypeUp img:" + uiTypeUp);
            imgIon1.setImageResource(uiTypeUp);
        }

        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imgIon2.setImageResource(R.drawable.kdial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imgIon2.setImageResource(R.drawable.kdial_edit_function_time_280r);
                break;
            default:
                break;
        }


        if (mTypeDownTime != UIType.NONE) {
            int uiTypeDown = getImg(mTypeDownTime);
            Logger.t(TAG).i(mTypeDownTime + ",uiTypeDown img:" + uiTypeDown);
            imgIon3.setImageResource(uiTypeDown);
        }
    }


    /**
     * Picks the left- or right-aligned drawable for an element from the field mUIGravity. It
     * returns 0 for NONE or for a centre position; setTypeView never passes NONE.
     */
    private int getImg(UIType uiTypeDown) {
        int imgRes = 0;
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiTypeDown) {
                    case BLUETOOTH_BATTERY:
                        imgRes = R.drawable.kdial_edit_function_bt_ba_280l;
                        break;
                    case STEP:
                        imgRes = R.drawable.kdial_edit_function_step_280l;
                        break;
                    case HEART:
                        imgRes = R.drawable.kdial_edit_function_hr_280l;
                        break;
                    case KCAL:
                        imgRes = R.drawable.kdial_edit_function_calorie_280l;
                        break;
                    case DISTANCE:
                        imgRes = R.drawable.kdial_edit_function_distance_280l;
                        break;
                    case SLEEP:
                        imgRes = R.drawable.kdial_edit_function_sleep_280l;
                        break;
                    case DATE_STYLE_1:
                        imgRes = R.drawable.kdial_edit_function_date_280l;
                        break;
                    case DATE_STYLE_2:
                        imgRes = R.drawable.kdial_edit_function_date2_280l;
                        break;
                    default:
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiTypeDown) {
                    case BLUETOOTH_BATTERY:
                        imgRes = R.drawable.kdial_edit_function_bt_ba_280r;
                        break;
                    case STEP:
                        imgRes = R.drawable.kdial_edit_function_step_280r;
                        break;
                    case HEART:
                        imgRes = R.drawable.kdial_edit_function_hr_280r;
                        break;
                    case KCAL:
                        imgRes = R.drawable.kdial_edit_function_calorie_280r;
                        break;
                    case DISTANCE:
                        imgRes = R.drawable.kdial_edit_function_distance_280r;
                        break;
                    case SLEEP:
                        imgRes = R.drawable.kdial_edit_function_sleep_280r;
                        break;
                    case DATE_STYLE_1:
                        imgRes = R.drawable.kdial_edit_function_date_280r;
                        break;
                    case DATE_STYLE_2:
                        imgRes = R.drawable.kdial_edit_function_date2_280r;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return imgRes;
    }

    /**
     * INVISIBLE keeps the hidden icon's space, so the middle time icon stays where it is.
     */
    private int getVisible(UIType type) {
        if (type == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;

    }


    /**
     * Label for each of the seven positions. A value outside them gives an empty string, which no
     * wheel entry matches.
     */
    private String getStrType(UIGravity mUIGravity) {
        switch (mUIGravity) {
            case RIGHT_BOTTOM:
                return mStrRightDown;
            case RIGHT_TOP:
                return mStrRightTop;
            case LEFT_TOP:
                return mStrLeftTop;
            case LEFT_BOTTOM:
                return mStrLeftDown;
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
     * Inverse of getTypeFromStr; NONE and any unlisted type both give the "close" label.
     */
    private String getStrType(UIType uiTypeUp) {

        if (uiTypeUp == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        } else if (uiTypeUp == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        } else if (uiTypeUp == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        } else if (uiTypeUp == UIType.STEP) {
            return mStrStep;
        } else if (uiTypeUp == UIType.SLEEP) {
            return mStrSleep;
        } else if (uiTypeUp == UIType.KCAL) {
            return mStrKcal;
        } else if (uiTypeUp == UIType.HEART) {
            return mStrHeart;
        } else if (uiTypeUp == UIType.DISTANCE) {
            return mStrDistance;
        } else if (uiTypeUp == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;

    }

    /**
     * Maps a wheel label back to its element by exact string match; an unknown label becomes NONE.
     */
    private UIType getTypeFromStr(String str) {

        if (str.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (str.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (str.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (str.equals(mStrStep)) {
            return UIType.STEP;
        } else if (str.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (str.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (str.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (str.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (str.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;

    }


    /*
    设备-->app
     */
    private int getColorFormDevice(int colorIntDevice) {
        return WatchFaceElementUtils.getAppColorByRectColorList(colorIntDevice);
    }

    /*
    设备-->app
     */
    private UIGravity getTimePositionFromDevice(int timePositionDevice) {
        UIGravity position = UIGravity.CENTER_CENTER;
        switch (timePositionDevice) {
            case 1:
                position = UIGravity.CENTER_TOP;
                break;

            case 2:
                position = UIGravity.CENTER_CENTER;
                break;

            case 3:
                position = UIGravity.CENTER_BOTTOM;
                break;

            case 4:
                position = UIGravity.LEFT_TOP;
                break;

            case 5:
                position = UIGravity.RIGHT_TOP;
                break;


            case 6:
                position = UIGravity.LEFT_BOTTOM;
                break;

            case 7:
                position = UIGravity.RIGHT_BOTTOM;
                break;

            default:
                break;
        }
        return position;
    }

    /*
    设备-->app
     */
    private UIType getTypeFormDevice(int uiTypeDevice) {
        UIType uitype = UIType.NONE;
        switch (uiTypeDevice) {
            case 0:
                uitype = UIType.NONE;
                break;

            case 1:
                uitype = UIType.DATE_STYLE_1;
                break;

            case 2:
                uitype = UIType.DATE_STYLE_2;
                break;

            case 3:
                uitype = UIType.STEP;
                break;

            case 4:
                uitype = UIType.SLEEP;
                break;

            case 5:
                uitype = UIType.HEART;
                break;

            case 6:
                uitype = UIType.KCAL;
                break;


            case 7:
                uitype = UIType.DISTANCE;
                break;

            case 8:
                uitype = UIType.BLUETOOTH_BATTERY;
                break;

            default:
                uitype = UIType.NONE;
                break;
        }
        return uitype;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((mUiProgressPopupWindow != null) && (mUiProgressPopupWindow.isShowing())) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        HBandApplication.isUpdatingUI = false;
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }

    /*
     * 注册广播
     * */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * 订阅广播
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }


    /**
     * Drives the save flow from device events. A disconnect closes the screen. A reconnect during
     * a pending battery check closes the progress popup. A battery reading ends the check and
     * either warns about low battery or starts the transfer.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getAction();
            switch (message) {
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    if (isStartCheckBattery) {
                        mUiProgressPopupWindow.dismiss();
                        mUiProgressPopupWindow.updateProgress(0);
                        HBandApplication.isUpdatingUI = false;
                        Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (isStartCheckBattery) {
                        isStartCheckBattery = false;
                        // Reads the stored low-battery flag; when it is set, no transfer starts
                        // and the two reminder strings are shown joined by a comma.
                        if (isLowBattery()) {
                            HBandApplication.isUpdatingUI = false;
                            String isLowBatteryShow = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, isLowBatteryShow, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //启动传输
                        startPicTransfer();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    //unRegister广播
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }


    /**
     * Sends the config as the stock dial, whatever the field was before.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends position, elements and watch colour code through BigDataHandler, then reads the custom
     * base info back after 600 ms on the application's UI handler.
     */
    private void setWatchConfig() {

        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor((mUiColor)));

        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();
        }, 600);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            if (mUiProgressPopupWindow.isShowing()) {
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * File paths derived in convertForWatch; newJLPicPath is stored in PIC_DIAL_PATH after a
     * successful transfer.
     */
    String jlWBGOutputPath_scale;

    String outputScalePath;

    String newJLPicPath = null;

    /*
     * 发送
     * */
    private void startPicTransfer() {
        if (HBandApplication.isUpdatingUI) {//传输过程中不让其点击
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

                // On success the change flags are reset and the config is sent as a custom dial,
                // so the watch shows the new picture with the chosen elements.
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();
                isDefaultUI = false;
                setWatchConfig();
                // Cleared so that the next save without a new picture does only the config-only
                // path.
                isChangeHead = false;

                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }

                HBandApplication.isUpdatingUI = false;
            }

            @Override
            public void onTransferError(int error1, String errorStr) {
                // An error clears the flag and closes the popup, so the user can save again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(errorStr);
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
        return R.drawable.kdial_edit_bg_default_280_apple;
    }
}

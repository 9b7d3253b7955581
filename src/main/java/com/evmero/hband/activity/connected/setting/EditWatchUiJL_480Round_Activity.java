/*
 * Lets the user edit a round watch face on a connected device: a time position (top, center or
 * bottom), an element above and below the time, a tint color and, optionally, a new background
 * picture. The saved settings arrive as JSON in preferences, get mapped from device codes to enums
 * and drive three wheel pickers, a color grid and a live preview. A picture comes from the camera
 * or the gallery, is cropped to 466x466 and handed to JLWatchFaceManager for conversion. Saving
 * without a new picture only sends the config through BigDataHandler. With a new picture it first
 * reads the battery, and a local broadcast then decides whether the transfer runs. Shared flags
 * such as isStartCheckBattery, isChangeHead and the global HBandApplication.isUpdatingUI keep
 * overlapping saves and transfers apart.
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
 * Both listener interfaces route through this activity: onItemClick serves the color grid, and
 * onClick receives the buttons of the two popups, which are built with this activity as their
 * argument.
 */
public class EditWatchUiJL_480Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Every Logger.t call in this class uses this tag, so filtering on it collects the whole
     * editing and transfer log.
     */
    private static final String TAG = EditWatchUiJL_480Round_Activity.class.getSimpleName() + "_杰理";
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    /**
     * Each position layout holds three slots: slot 1 shows the element above the time, slot 2 the
     * time image and slot 3 the element below. The center and bottom triples below follow the same
     * order.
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
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    /**
     * This is the preview background. Crops, the default drawable and the locally saved picture
     * all land here, and getDefaultDialBgView hands it to the base class.
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    /**
     * This scroll view wraps the color grid, and initGridView scrolls it so the selected color is
     * on screen.
     */
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    /**
     * These three panels hold the wheel pickers. The click handlers timePosition, timeUp and
     * timeDown toggle them between VISIBLE and GONE.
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
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    /**
     * This label is only a base: initData appends "1" and "2" to build mStrStyle1 and mStrStyle2.
     */
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * These two are not bound by annotation. They are built in initData and must be set before
     * getTimeUpDownData and getTypeFromStr run, because both compare picker items against them.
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
    /**
     * This is the label for UIType.NONE. getStrType falls back to it for any type it does not
     * match.
     */
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    /**
     * getUIGravity matches these three labels with equals. The picker items are these same
     * strings, so the comparison works for any item the picker reports.
     */
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;

    /**
     * When the battery is low these two strings are joined with a comma into a single toast.
     */
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;


    /**
     * Each picker label is colored with the selected color while its panel is open and with the
     * unselected color while it is closed.
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    /**
     * This popup shows the transfer progress. Its ui_send_finish button reaches onClick, which
     * clears the global updating flag and resets the progress to 0.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;

    /**
     * A new popup is created on each select_relative click. onClick dismisses it for the three
     * picture buttons, so those buttons can only arrive after it exists.
     */
    SelectPicPopupWindow menuWindow;
    /**
     * 使用照相机拍照获取图片
     */
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * 使用相册中的图片
     */
    private static final int REQUESTCODE_PICK = 0;
    /**
     * 小米裁剪
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;

    /**
     * This is the file name in the public DCIM directory that receives camera captures below API
     * 30.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * This holds the current crop file name. initFileUrl sets it with ".png", startPhotoZoomXiaoMI
     * sets it without, and the library crop callbacks overwrite it with their own name.
     */
    String mSystemTimeSimple;
    /**
     * This is a file URI for the crop output. setImageToHeadView reads the crop from it below API
     * 30, then writes the framed bitmap to its path and converts that file.
     */
    Uri mUritempFile;
    /**
     * From API 30 on, this MediaStore URI holds the crop result in place of mUritempFile.
     */
    Uri mCropUri;
    private String mCropUriFilePath;
    private Context mContext = EditWatchUiJL_480Round_Activity.this;
    String mFilePath = "";
    /**
     * The file name is appended to this directory without a separator, so the directory string
     * must end with one for files to land inside it.
     */
    String mFilePathUiSelect;
    /**
     * When true the device keeps its default background. In that case saving sends only the
     * element config and calls setPicDial, with no picture transfer.
     */
    boolean isDefaultUI = false;

    /**
     * These are the current selections that the preview and the save use. mUiColor is an app-side
     * color, and getWatchColor converts it to the device value when saving.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    int mUiColor = 0;
    /**
     * This list backs the color grid adapter. Each entry's select flag drives the highlighted
     * cell.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    UiColorAdapter uiColorAdapter;

    /**
     * This inflated root is kept as the anchor for both popups' showAtLocation calls.
     */
    View rootView;


    /**
     * readBattery is what leads to the "battery_update_level" broadcast that the receiver below
     * waits for during a save.
     */
    BatteryHandler mBatterHandler;

    /**
     * The layout is inflated without a parent, and the result is stored because popups later need
     * it as their anchor.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_466, null);
        return rootView;
    }


    /**
     * The order matters here. The style labels are built before initDefaultDailUI fills the
     * pickers, and the receiver and progress popup exist before any save can start a battery read
     * or a transfer.
     */
    @Override
    public void initData() {
        // The global transfer flag is cleared on entry so a flag left set elsewhere cannot block
        // startPicTransfer on this screen.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // For example, a style label "Style" gives "Style1" and "Style2". These exact strings are
        // both picker items and keys in getTypeFromStr.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        registerBroadcaseter();

        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, EditWatchUiJL_480Round_Activity.this);


        mBigDataHandler = new BigDataHandler(mContext);

        //保持常亮
        EditWatchUiJL_480Round_Activity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The device's current custom face settings are read as JSON from preferences and parsed
        // with Gson into UIDataCustom.
        String uiDataCustomStr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiDataCustomStr, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);
        initDefaultDailUI(uiDataCustom);
    }


    /**
     * 初始化 表盘UI数据，及界面元素
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        // These fields arrive as device codes. The helpers below turn them into UIGravity, UIType
        // and app color values.
        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int coustomColor = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // A uiType of 1 means the device is using its default background.
        isDefaultUI = uiType == 1;
        mWatchUI = EWatchUIType.JL_ROUND_480;
        // For example, timePosition 3 gives CENTER_BOTTOM, and upTimeType 8 gives
        // BLUETOOTH_BATTERY. Codes outside the known ranges fall back to CENTER_CENTER and NONE.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(coustomColor);

        // The pickers start on fixed defaults here. Each click handler reselects the current value
        // whenever a panel opens, so those defaults are not shown as the current setting.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        // isAppleStyle comes from BaseActivity. When it is false, the preview starts with the
        // default round background.
        if (!isAppleStyle) {
            mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);//首张图片
        }

        // This runs after all selections are decoded, because setDefault reads mUIGravity, the
        // element types and mUiColor to draw the preview and the grid.
        setDefault();
    }

    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_480;
    BigDataHandler mBigDataHandler;

    /**
     * This BaseActivity hook returns the preview image view.
     */
    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRound;
    }

    /**
     * The header's right-hand "save" text does the same thing as the save button.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * The saved local picture is loaded last, so it replaces whatever background the earlier steps
     * put in the preview.
     */
    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        loadLocalDialPic();//显示本地的表盘图片
    }

    /**
     * A stored picture is shown only when its path contains the connected device address with ':'
     * replaced by '_'. For example, "AA:BB" becomes "AA_BB", which matches the name
     * convertForWatch builds, so a picture saved for another watch is not shown.
     */
    private void loadLocalDialPic() {
        String mBitmapPathSaved = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String mConnectingDeviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        mConnectingDeviceAddress = mConnectingDeviceAddress.replace(":", "_");
        if ((mBitmapPathSaved != null) && mBitmapPathSaved.contains(mConnectingDeviceAddress)) {
            File file = new File(mBitmapPathSaved);
            if (file.exists()) {
                mImgSelectRound.setImageBitmap(BitmapFactory.decodeFile(mBitmapPathSaved));
            } else {
                Logger.t(TAG).e("-setDefaultImg- " + " 文件不存在 ：" + mBitmapPathSaved);
            }
        }
    }

    /**
     * 更新界面View
     */
    private void updateAppUI() {
        // The labels shown next to each picker are derived from the enums, so they always reflect
        // the decoded device state.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        initGridView();
    }

    /**
     * Tapping the preview resets to the default background. It shows the default drawable, sends
     * the config with isDefaultUI true, calls setPicDial, then deletes the locally saved picture
     * for this device.
     */
    @OnClick({R.id.img_select})
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);

        setWatchConfigDefault();


        JLWatchFaceManager.getInstance().setPicDial();//恢复手表默认图

        String mBitmapPathSaved = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String mConnectingDeviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        mConnectingDeviceAddress = mConnectingDeviceAddress.replace(":", "_");
        if (mBitmapPathSaved != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + mBitmapPathSaved);
            // Only a file named for the current device address is deleted, and the preference is
            // cleared only when the delete succeeds.
            if (mBitmapPathSaved.contains(mConnectingDeviceAddress)) {
                File file = new File(mBitmapPathSaved);
                if (file.exists()) {
                    boolean isDeleteSuccess = file.delete();
                    if (isDeleteSuccess) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    /**
     * The save flow has four exits. It returns while a battery read is pending, when the device is
     * disconnected or when the device is busy. It sends only the config for a default face or when
     * no new picture was chosen. It starts a battery check when there is a new picture.
     */
    @OnClick({R.id.save_img_position})
    public void saveWatchImgAndPosition() {
        // A battery check from an earlier save is still waiting for its broadcast, so a second
        // save here is ignored.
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

        // Connection state comes from a stored preference, not from a live Bluetooth query.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }


        if ((MainActivity.isReadTenMinuteData) || (HBandApplication.isDetectDisEnable())) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // A default face needs no picture. The config goes out with isDefaultUI true, and the
        // success toast appears without waiting for any device reply.
        if (isDefaultUI) {
            setWatchConfig();

            JLWatchFaceManager.getInstance().setPicDial();//恢复手表默认图

            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // No new picture was chosen. If no element changed either, nothing is sent except the
        // setPicDial call.
        if (!isChangeHead) {
            if(!hasChangedPicElement()){
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();//恢复手表默认图
                return;
            }

            setWatchConfig();

            JLWatchFaceManager.getInstance().setPicDial();//恢复手表默认图

            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            // The change flags are cleared after a config-only save, so the next save compares
            // against what was just sent.
            resetPicElementFlag();
            return;
        }
        // A new picture is only sent after the battery level arrives. The "battery_update_level"
        // case in the receiver clears this flag and starts startPicTransfer when the battery is
        // not low.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * This reads a flag that other code stores on connect and disconnect. It defaults to false
     * when the flag was never written.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success"
                , false);
    }

    /**
     * This reads a stored flag. It is consulted right after the battery broadcast, which is when
     * the stored value is expected to be fresh.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery"
                , false);
    }


    /**
     * This is a linear search of the round color table. It returns the device color of the first
     * entry whose app color equals the input, and -1 if none does.
     */
    private int getWatchColor(int color) {
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor appWatchColor = watchListList.get(i);
            if (appWatchColor.getAppColor() == color) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }


    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRoundColorList();
    }

    /**
     * This copies the round color table into the adapter list and marks every entry whose app
     * color equals mUiColor. It then lays the grid out as one row with one column per color, each
     * 64dp wide.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());

        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int select = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                select = i;
            }
        }

        // For example, 10 colors at density 3.0 give items of 192 px and a grid of 1920 px, which
        // the horizontal scroll view can then scroll.
        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (length * 64 * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(length);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(EditWatchUiJL_480Round_Activity.this);
        uiColorAdapter.notifyDataSetChanged();
        int move = 0;
        // The first seven cells need no scroll. For example, select 9 gives move 3, which at 192
        // px per cell scrolls by x = 576.
        if (select > 6) {
            move = select - 6;
        }
        int x = itemWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // The scroll is posted so it runs after the grid has been laid out with its new width.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    /**
     * The popup is shown at the bottom of the screen. Its take-photo, pick-photo and cancel
     * buttons arrive in onClick.
     */
    @OnClick({R.id.select_relative})
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUiJL_480Round_Activity.this);

        menuWindow.showAtLocation(rootView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each picture button dismisses the popup before asking for permission, so the
            // permission dialog is not shown over it.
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
            // This is the Done button of the progress popup. Clearing isUpdatingUI here is what
            // lets a later save start a new transfer after a completed one.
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
     * These request codes are passed to PermissionRequestUtil, and the same codes are matched in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    /**
     * On grant, HBandApplication.isUseThirdPictureCrop picks the flow: takePhoto uses the
     * picture-selector library with its own crop, and startCamera uses the system camera followed
     * by crop requests.
     */
    private void requestPermissionCamera() {

        new PermissionRequestUtil().requestSinglePermission(EditWatchUiJL_480Round_Activity.this,
                Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr,
                mKnowStr, true,
                RC_CAMERA, new OnAllPermissionsGranted() {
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
                    public void onEverDenied() {//永久拒绝
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    /**
     * From API 33 image access is requested with READ_MEDIA_IMAGES. Below that, the storage write
     * permission is requested.
     */
    private void requestPermissionStroage() {
        String readPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 33) {
            readPermission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        new PermissionRequestUtil().requestSinglePermission(EditWatchUiJL_480Round_Activity.this,
                readPermission,
                R.drawable.permission_icon_storage,
                mStrPermissionStorage,
                mStrPermissionContentStorage,
                mRecommandStr,
                mKnowStr, true,
                RC_STROAGE, new OnAllPermissionsGranted() {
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
                    public void onEverDenied() {//永久拒绝
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    /**
     * The library takes the photo and crops it with the WF_JL_466ROUND config. A successful crop
     * marks the face as non-default with a new picture, previews it and starts conversion. A
     * cancel or failed crop changes nothing.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_466ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {


            @Override
            public void onCropSuccess(LocalMedia media, String cropFileName, String outputPath,
                                      Bitmap cropResultBitmap, Uri uri) {

                // These two flags steer the next save into the battery-check and transfer branch.
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRound.setImageBitmap(cropResultBitmap);
                mUritempFile = uri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);//打印的是杰理处理中间层 转化过后的png地址

                convertForWatch(outputPath, cropFileName, cropResultBitmap);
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
     * convertForWatch sets these two paths: the scaled output name and its ".png" thumbnail.
     */
    String jlWBGOutputPath_scale;
    String outputScalePath;

    /**
     * initFileUrl refreshes the crop file fields first. The success callback then overwrites
     * mSystemTimeSimple and mUritempFile with the library's own values.
     */
    private void selectAndCropPicture() {

        initFileUrl();

        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_466ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String cropFileName, String outputPath,
                                      Bitmap cropResultBitmap, Uri uri) {

                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRound.setImageBitmap(cropResultBitmap);

                mUritempFile = uri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);//打印的是杰理处理中间层 转化过后的png地址

                convertForWatch(outputPath, cropFileName, cropResultBitmap);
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
     * This prepares a cropped image for the watch. It copies it under a per-device name for later
     * preview, writes a scaled thumbnail, and starts the manager's bitmap conversion into the full
     * and scaled outputs.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        String mBitmapPathSaved = picPath;
        //本地保存的表盘图片以设备地址命名
        String mConnectingDeviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        // For example, address "AA:BB:CC" becomes "AA_BB_CC", and with fileName "abc.png" the copy
        // is named dir/AA_BB_CC_jl_pic_dail.png.
        String addressStrSimple = mConnectingDeviceAddress.replace(":", "_");
        newJLPicPath = mBitmapPathSaved.replace(fileName,addressStrSimple + "_jl_pic_dail.png");
        //耗时操作，IO操作放到子线程中
        HBThreadPools.getInstance().execute(()->{
            PngToBmpUtil.copyFile(new File(mBitmapPathSaved), new File(newJLPicPath));
        });

        // Both output names take the place of the crop file name in the same directory.
        // For example, with picPath dir/abc.png and fileName abc.png you get
        // dir/bgp_w001 for the full image, dir/bgp_w000 for the scaled one and
        // dir/bgp_w000.png for the thumbnail.
        String jlWBGOutputPath = mBitmapPathSaved.replace(fileName, "bgp_w001");//应该只是一个文件名字。中间目录已经默认好了的。
        // The converter instance is used only to write the thumbnail. startBmpConvert is reached
        // through the manager singleton.
        PngToBmpUtil jlPng2Bmp = new PngToBmpUtil();
        jlWBGOutputPath_scale = mBitmapPathSaved.replace(fileName, "bgp_w000");

        outputScalePath = jlWBGOutputPath_scale + ".png";
        //生成缩略图
        jlPng2Bmp.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_ROUND_480, true, outputScalePath);
        // The manager receives the source file, the full-size output name, the thumbnail path and
        // the scaled output name, in that order.
        JLWatchFaceManager.getInstance().startBmpConvert(mBitmapPathSaved, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * The system picker's result comes back to onActivityResult under REQUESTCODE_PICK.
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * This mirrors the granted callbacks for results delivered directly to the activity. Only
     * grantResults[0] is checked because each request asks for a single permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RC_CAMERA: {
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
            }

            case RC_STROAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        selectPicture();
                    }
                }
                break;
            }
        }
    }


    /**
     * 启动相机拍照
     */
    private void startCamera() {
        // From API 30 the camera writes into a new MediaStore entry. Below that it writes to a
        // fixed file in public DCIM, so each capture replaces the previous one.
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pathCamera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(pathCamera, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentCamera, REQUESTCODE_TAKE);
    }


    /**
     * The capture target is kept in this field because onActivityResult for REQUESTCODE_TAKE crops
     * from this URI, not from the result intent.
     */
    Uri mTakePhotoUri;

    /**
     * 拍照后保存在公共目录图库中
     */

    private Uri getUritakephoto() {
        // This inserts a new image row under Pictures named "takephoto_<millis>.jpg" and returns
        // its content URI, or whatever insert returns if the row cannot be created.
        final ContentResolver resolver = getContentResolver();
        Uri contentUri = null;
        final String display_name = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + display_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return contentUri;
    }


    /**
     * Gallery picks and camera captures both go through CropPhotoUtils.startPhotoZoom at 466x466
     * into a fresh initFileUrl path. A REQUESTCODE_CUTTING_WAY_2_XIAOMI result is handed to
     * setImageToHeadView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A gallery result without an intent returns here, and like the camera's non-OK
                // return it also skips super.onActivityResult.
                if (data == null) {
                    return;
                }
                try {
                    Uri uriOrig = data.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uriOrig, 466, 466, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case REQUESTCODE_TAKE:// 调用相机拍照
                // The camera reports no data when EXTRA_OUTPUT is given, so only the result code
                // is checked. The image is read from mTakePhotoUri.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 466, 466, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;
            default:
                break;
        }
        // super runs only for the cases that break out of the switch.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFileUrl() {
        //表盘图片的保存目录
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File watchUiSelectFilePath = new File(mFilePathUiSelect);
        if (!watchUiSelectFilePath.exists()) {
            watchUiSelectFilePath.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        String imagePath = "file:///" + mCropUriFilePath;
        mUritempFile = Uri.parse(imagePath);
    }


    /**
     * This is set when a new cropped picture is shown. It is cleared only in onTransferComplete,
     * so after an error the next save still goes through the picture transfer.
     */
    boolean isChangeHead = false;

    /**
     * Picker labels are converted back to a gravity. Any label that is not one of the three falls
     * back to CENTER_CENTER.
     */
    private UIGravity getUIGravity(String strType) {
        UIGravity uiGravity;
        if (strType.equals(mStrUp)) {
            uiGravity = UIGravity.CENTER_TOP;
        } else if (strType.equals(mStrCenter)) {
            uiGravity = UIGravity.CENTER_CENTER;
        } else if (strType.equals(mStrDown)) {
            uiGravity = UIGravity.CENTER_BOTTOM;
        } else {
            uiGravity = UIGravity.CENTER_CENTER;
        }

        return uiGravity;
    }

    /**
     * 调用系统裁剪将图片放置客户端
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // This builds the system crop intent, 1:1 and 466x466 PNG output, with its result going to
        // setImageToHeadView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        String path;
        // From API 19 the URI is resolved to a file path. requireNonNull throws
        // NullPointerException when no path can be resolved, before any crop starts.
        if (Build.VERSION.SDK_INT >= 19) {
            path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        // 显示View为可裁剪的
        intent.putExtra("crop", "true");
        //设置宽高的比例
        intent.putExtra("aspectX", 1);
        // The 1:1 aspect together with the 466x466 output below fixes the crop to the round face's
        // square size.
        intent.putExtra("aspectY", 1);

        // 裁剪输出尺寸
        intent.putExtra("outputX", 466);
        intent.putExtra("outputY", 466);
        // With "return-DATA" false the result intent carries no bitmap. The crop is read from the
        // output URI instead.
        intent.putExtra("return-DATA", false);

        //表盘图片的保存目录
        File watchUiSelectFilePath = new File(mFilePathUiSelect);
        if (!watchUiSelectFilePath.exists()) {
            watchUiSelectFilePath.mkdir();
        }
        // Unlike initFileUrl, the stored name has no ".png" here. The extension is added only when
        // the URI is built on the next line.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();

        String imagePath = "file:///" + mFilePathUiSelect + (mSystemTimeSimple + ".png");
        mUritempFile = Uri.parse(imagePath);
        // From API 30 the crop app writes to a MediaStore URI. mUritempFile is still set, because
        // setImageToHeadView writes the framed result to its path.
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);
        } else {
            intent.putExtra("output", mUritempFile);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString()); //存储格式
        intent.putExtra("noFaceDetection", true); //不需要脸部识别
        // The crop app needs read and write access to the URIs passed in the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * 裁剪后保存在公共目录图库中
     */
    private Uri getUriCrop() {
        // This works like getUritakephoto but creates a PNG entry named "crop_<millis>.png" for
        // the crop output.
        final ContentResolver resolver = getContentResolver();
        Uri contentUri = null;
        final String display_name = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + display_name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return contentUri;
    }

    /**
     * Handles the result of startPhotoZoomXiaoMI. Below API 30 it reads the file URI given as crop
     * output; from API 30 it reads the MediaStore URI. Either path marks the picture as new and
     * non-default once it is decoded.
     */
    private void setImageToHeadView(Intent data) {

        if (data == null) {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
            return;
        }
        try {
            Bitmap bitmap;
            if (Build.VERSION.SDK_INT < 30) {
                // try-with-resources closes the input stream even when decoding fails.
                try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } else {
                // From API 30 the MediaStore crop URI is resolved to a file through CropPhotoUtils
                // and decoded from there.
                File fileUrl = CropPhotoUtils.getCropFile(mContext, mCropUri);
                bitmap = BitmapFactory.decodeFile(fileUrl.getAbsolutePath());
            }

            // A result that fails to decode shows an error toast and leaves the flags as they are.
            if (bitmap != null) {

                // The frame overlay is applied before preview and save, so the preview shows the
                // same framed image that is converted.
                bitmap = getRoundBmp(mContext, bitmap);
                mImgSelectRound.setImageBitmap(bitmap);
                try {
                    // The framed bitmap replaces the crop file at mUritempFile's path. That file's
                    // name is then used as fileName in convertForWatch, so the per-device copy and
                    // the bgp names replace it in the same directory.
                    writeImgToUri(mUritempFile, bitmap);
                    String mBitmapPathSaved = new File(mUritempFile.getPath()).getAbsolutePath();
                    String cropFileName = new File(mBitmapPathSaved).getName();
                    convertForWatch(mBitmapPathSaved, cropFileName, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The flags are set after the write attempt, whether or not it threw an
                // IOException.
                isDefaultUI = false;
                isChangeHead = true;

            } else {
                Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (
                IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap is written as PNG. PNG is lossless, so the quality value 90 has no effect.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        File output = new File(uri.getPath());
        OutputStream out = new FileOutputStream(output);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }

    /**
     * This is set by convertForWatch and saved under PIC_DIAL_PATH only when a transfer completes.
     * loadLocalDialPic and setDefaultImg read it from there.
     */
    String newJLPicPath = null;

    /**
     * Both the photo and the frame drawable are scaled to 466x466. The photo is drawn first and
     * the frame on top, onto a new bitmap that uses the frame's config.
     */
    public Bitmap getRoundBmp(Context context, Bitmap originalBitmap) {
        int width = 466;
        int height = 466;
        Bitmap frameBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.dial360_edit_bg_black_circle_frame), width, height, true);

        Bitmap outOriginalBitmap = Bitmap.createBitmap(width, height, frameBitmap.getConfig());
        Bitmap origanlBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, true);
        Canvas canvas = new Canvas(outOriginalBitmap);
        canvas.drawBitmap(origanlBitmap, 0f, 0f, null);
        canvas.drawBitmap(frameBitmap, 0f, 0f, null);

        return outOriginalBitmap;
    }

    /**
     * Each click toggles the panel. Closing it only hides it. Opening it first moves the wheel to
     * the current gravity's label.
     */
    @OnClick({R.id.position_relative})
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
            return;
        }
        isOpenTimePosition = true;
        mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
        mTimePositionLayout.setVisibility(View.VISIBLE);
        mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
        mTvTimePosition.setTextColor(textSelectColor);

    }

    /**
     * The order of the labels is the top-to-bottom order of the wheel items.
     */
    private List<String> getTimePosition() {
        List<String> watchListList = new ArrayList<>();
        watchListList.add(mStrUp);
        watchListList.add(mStrCenter);
        watchListList.add(mStrDown);

        return watchListList;
    }

    /**
     * Selecting a wheel item updates the label and the preview. isChangedTimePosition is set only
     * when the item maps to a different gravity.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> watchListList = getTimePosition();
        //设置原始数据
        mLooperviewTimePosition.setData(watchListList);
        // The wheel starts on the top label. timePosition reselects the current value each time
        // the panel opens.
        String defatlt = mStrUp;
        // setNotLoop keeps the three-item wheel from wrapping around.
        mLooperviewTimePosition.setNotLoop();
        //设置初始位置
        mLooperviewTimePosition.setSelected(defatlt);
        //滚动监听
        mLooperviewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(mUiTimePositionStr);
            UIGravity uiGravity = getUIGravity(mUiTimePositionStr);
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }


    /**
     * This works like timePosition but for the element above the time.
     */
    @OnClick({R.id.time_up_relative})
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
            return;
        }
        isOpenTimeUp = true;
        mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
        mTimeUpLayout.setVisibility(View.VISIBLE);
        mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
        mTvTimeUp.setTextColor(textSelectColor);
    }

    /**
     * This works like timePosition but for the element below the time.
     */
    @OnClick({R.id.time_down_relative})
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
            return;
        }
        isOpenTimeDown = true;
        mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
        mTimeDownLayout.setVisibility(View.VISIBLE);
        mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
        mTvTimeDown.setTextColor(textSelectColor);
    }

    /**
     * These are the open state of each picker panel, toggled by the three click handlers.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * The order here is close, date style 1, date style 2, step, sleep, heart, kcal, distance,
     * Bluetooth battery, which matches device codes 0 to 8.
     */
    private List<String> getTimeUpDownData() {
        List<String> watchListList = new ArrayList<>();
        watchListList.add(mStrClose);
        watchListList.add(mStrStyle1);
        watchListList.add(mStrStyle2);
        watchListList.add(mStrStep);
        watchListList.add(mStrSleep);
        watchListList.add(mStrHeart);
        watchListList.add(mStrKcal);
        watchListList.add(mStrDistance);
        watchListList.add(mStrBleBattery);

        return watchListList;
    }

    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> watchListList = getTimeUpDownData();
        //设置原始数据
        mLooperviewTimeUp.setData(watchListList);
        // The initial selection is the Bluetooth-battery label, the last in the list above.
        // timeUp() reselects the current type each time the picker opens.
        String defaultBleBattery = mStrBleBattery;
        //设置初始位置
        mLooperviewTimeUp.setSelected(defaultBleBattery);
        mLooperviewTimeUp.setNotLoop();
        //滚动监听
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(mUiUpStr);
            UIType changeTypeUp = getTypeFromStr(mUiUpStr);
            if (changeTypeUp != mTypeUpTime) {
                mTypeUpTime = changeTypeUp;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        });
    }

    /**
     * This is the same setup as initLooperTimeUp but for the element below the time. It starts on
     * the Bluetooth-battery label and sets isChangedTimeDownElement.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> watchListList = getTimeUpDownData();
        //设置原始数据
        mLooperviewTimeDown.setData(watchListList);
        String defaultBleBattery = mStrBleBattery;
        //设置初始位置
        mLooperviewTimeDown.setSelected(defaultBleBattery);
        mLooperviewTimeDown.setNotLoop();
        //滚动监听
        mLooperviewTimeDown.setOnSelectListener(item -> {
            mUiDownStr = item;
            mTvTimeDown.setText(mUiDownStr);
            UIType changeTypeDown = getTypeFromStr(mUiDownStr);
            if (changeTypeDown != mTypeDownTime) {
                mTypeDownTime = changeTypeDown;
                isChangedTimeDownElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * 当前改变View
     *
     * @param uiGravity
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {

        // Exactly one of the three layouts is visible for each gravity. For example, CENTER_BOTTOM
        // shows only the bottom layout and draws into the three bottom image views.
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
     * Images are set before the tint because setColor tints whatever drawable each view currently
     * holds. When the up and down types are equal, the pair of calls runs a second time.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView imgTime1, ImageView imgTime2, ImageView imgTime3) {
        setTypeView(imgTime1, imgTime2, imgTime3, uiTypeUp, uiTypeDown);
        setColor(imgTime1, imgTime2, imgTime3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgTime1, imgTime2, imgTime3, uiTypeUp, uiTypeDown);
            setColor(imgTime1, imgTime2, imgTime3, color);
        }
    }

    /**
     * 设置颜色
     */

    private void setColor(ImageView img1, ImageView img2, ImageView img3, int color) {
        // All three slots, including the time image, get the same tint.
        setColor(img1, color);
        setColor(img2, color);
        setColor(img3, color);
    }

    /**
     * The drawable is taken from the view, so this must run after setImageResource. Otherwise the
     * tint lands on the previous image.
     */
    private void setColor(ImageView img2, int color) {
        Drawable pencil = img2.getDrawable();
        Drawable wrap = DrawableCompat.wrap(pencil);
        DrawableCompat.setTint(wrap, color);
    }

    /**
     * The middle slot always shows the time image. A NONE element makes its slot INVISIBLE and
     * leaves its previous image in place.
     */
    private void setTypeView(ImageView imgTime1, ImageView imgTime2, ImageView imgTime3, UIType uiTypeUp, UIType uiTypeDown) {
        imgTime1.setVisibility(getVisable(uiTypeUp));
        imgTime2.setVisibility(View.VISIBLE);
        imgTime3.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int img1 = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img1);
            imgTime1.setImageResource(img1);
        }
        imgTime2.setImageResource(R.drawable.kdial466_edit_function_time);
        if (uiTypeDown != UIType.NONE) {
            int img2 = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img2);
            imgTime3.setImageResource(img2);
        }
    }

    /**
     * All three gravities share the same image set. NONE and any unlisted type give 0.
     */
    private int getImg(UIType uiTime) {
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiTime) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial466_edit_function_bt_ba;
                    case DATE_STYLE_1:
                        return R.drawable.kdial466_edit_function_date_week;
                    case DATE_STYLE_2:
                        return R.drawable.kdial466_edit_function_week_date;
                    case STEP:
                        return R.drawable.kdial466_edit_function_step;
                    case SLEEP:
                        return R.drawable.kdial466_edit_function_sleep;
                    case KCAL:
                        return R.drawable.kdial466_edit_function_calorie;
                    case HEART:
                        return R.drawable.kdial466_edit_function_hr;
                    case DISTANCE:
                        return R.drawable.kdial466_edit_function_distance;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * INVISIBLE, not GONE, keeps an empty slot's space, so the time image does not shift when an
     * element is turned off.
     */
    private int getVisable(UIType uiType) {
        return uiType == UIType.NONE ? View.INVISIBLE : View.VISIBLE;
    }


    /**
     * This maps a gravity to its picker label, and gives "" for any other value.
     */
    private String getStrType(UIGravity uiGravity) {
        String strType = "";
        switch (uiGravity) {
            case CENTER_TOP:
                strType = mStrUp;
                break;
            case CENTER_CENTER:
                strType = mStrCenter;
                break;
            case CENTER_BOTTOM:
                strType = mStrDown;
                break;
        }
        return strType;
    }

    /**
     * This maps a type to its picker label. NONE and any unlisted type give the "close" label.
     */
    private String getStrType(UIType uiType) {
        String strType = mStrClose;
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            strType = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            strType = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            strType = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            strType = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            strType = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            strType = mStrKcal;
        } else if (uiType == UIType.HEART) {
            strType = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            strType = mStrDistance;
        } else if (uiType == UIType.NONE) {
            strType = mStrClose;
        }
        return strType;
    }

    /**
     * This is the inverse of getStrType(UIType). For example, mStrStyle + "2" maps to
     * DATE_STYLE_2, and an unknown label gives NONE.
     */
    private UIType getTypeFromStr(String strType) {
        UIType uiType = UIType.NONE;
        if (strType.equals(mStrBleBattery)) {
            uiType = UIType.BLUETOOTH_BATTERY;
        } else if (strType.equals(mStrStyle1)) {
            uiType = UIType.DATE_STYLE_1;
        } else if (strType.equals(mStrStyle2)) {
            uiType = UIType.DATE_STYLE_2;
        } else if (strType.equals(mStrStep)) {
            uiType = UIType.STEP;
        } else if (strType.equals(mStrSleep)) {
            uiType = UIType.SLEEP;
        } else if (strType.equals(mStrKcal)) {
            uiType = UIType.KCAL;
        } else if (strType.equals(mStrHeart)) {
            uiType = UIType.HEART;
        } else if (strType.equals(mStrDistance)) {
            uiType = UIType.DISTANCE;
        } else if (strType.equals(mStrClose)) {
            uiType = UIType.NONE;
        }

        return uiType;
    }

    /**
     * This maps the device's stored color to the app color that the grid and the preview use.
     */
    private int getColorFormDevice(int inputColor) {
        int coustomColor = WatchFaceElementUtils.getAppColorByRoundColorList(inputColor);
        return coustomColor;
    }

    /**
     * Device codes 1 to 3 map to top, center and bottom. For example, 0 or 4 falls back to
     * CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int inputPos) {
        UIGravity gravity = UIGravity.CENTER_CENTER;
        switch (inputPos) {
            case 1:
                gravity = UIGravity.CENTER_TOP;
                break;
            case 2:
                gravity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                gravity = UIGravity.CENTER_BOTTOM;
                break;
        }
        return gravity;
    }

    /**
     * Codes 0 to 8 follow the same order as getTimeUpDownData's labels. For example, 5 gives
     * HEART, and any other code gives NONE.
     */
    private UIType getTypeFormDevice(int inputType) {
        UIType type = UIType.NONE;
        switch (inputType) {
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
        // An open progress popup is dismissed so it does not outlive the activity's window.
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        // Clearing the listener means the manager keeps no reference to this activity after it is
        // destroyed. The receiver registered in initData is removed next.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }


    /**
     * These two values are copied from UIDataCustom in initDefaultDailUI.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * LocalBroadcastManager delivers only broadcasts sent within this app's process.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver((mCountDownBroadcaster),
                getFilter());
    }

    /**
     * The filter covers disconnect, reconnect and battery level, the three events that end a
     * pending battery check.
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

    //广播
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // A disconnect ends any pending check or transfer state and closes the screen.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();//断开连接
                    break;
                // A reconnect during a pending battery check cancels that save. The popup is
                // reset, the flags are cleared and the user is told the reconnect succeeded.
                case "bbc_connecting_device_success"://处于重连状态
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(EditWatchUiJL_480Round_Activity.this.mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                // A battery update is acted on only while a save is waiting for it. The waiting
                // flag is consumed first, so a second update cannot start a second transfer.
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String inputStr = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, inputStr, Toast.LENGTH_SHORT).show();
                    } else {
                        //电量不低时才传输图片
                        startPicTransfer();//传输图片
                    }
                    break;
            }
        }
    };
    /**
     * This is set in saveWatchImgAndPosition just before readBattery. Each of the three broadcast
     * cases clears it.
     */
    boolean isStartCheckBattery = false;


    /**
     * These flags are set only when a picker or the grid moves to a value different from the
     * current one. They decide whether a save without a new picture sends anything.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeUpElement = false;
    private boolean isChangedTimeDownElement = false;

    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }
    public boolean hasChangedPicElement(){
        return isChangedTextColor
        ||isChangedTimePosition
        ||isChangedTimeDownElement
        ||isChangedTimeUpElement;
    }

    /**
     * This selects exactly one grid entry and marks the color changed only if it differs. It then
     * redraws the preview and refreshes the grid so the highlight moves.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor colorModel = mAppWatchColorList.get(i);
            colorModel.setSelect(position == i);
        }
        AppWatchColor colorModel = mAppWatchColorList.get(position);
        int inputColorTemp = colorModel.getAppColor();
        if (mUiColor != inputColorTemp) {
            mUiColor = inputColorTemp;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * The global isUpdatingUI flag stops a second transfer while one is running. It is set before
     * the listener is installed and cleared on completion, on error, by the Done button, on
     * reconnect and on disconnect.
     */
    private void startPicTransfer() {
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;

        //设置传输监听
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        // Any earlier listener is cleared first, then a new one is bound to this activity's popup
        // and state before transferPicDial starts.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(new JLWatchFaceManager.JLTransferPicDialListener() {
            //开始传输
            @Override
            public void onJLTransferPicDialStart() {
                // the transfer runs: 0% and no Done (which frees the next save) until it ends
                mUiProgressPopupWindow.updateProgress(0);
                mUiProgressPopupWindow.showAtLocation(rootView,
                        Gravity.CENTER, 0, 0);
            }

            //传输进度
            @Override
            public void onTransferPicDialProgress(int progress) {
                // The manager reports progress values, which are passed straight to the popup.
                mUiProgressPopupWindow.updateProgress(progress);
            }

            //传输成功
            @Override
            public void onTransferComplete() {
                // On success the config goes out with isDefaultUI false, and isChangeHead is
                // cleared so the next save sends only the config. The popup stays up until its
                // Done button is tapped.
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if(newJLPicPath!=null){
                    //保存本地图库最后一次图库地址
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            //传输错误
            @Override
            public void onTransferError(int error, String message) {
                // On error the popup is closed but isChangeHead stays true, so the next save goes
                // through the battery check and the transfer again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(message);
            }

            // The two per-file completion callbacks have empty bodies here. Only
            // onTransferComplete changes state.
            @Override
            public void onBigBGPFileTransferComplete() {
            }

            @Override
            public void onScaleBGPFileTransferComplete() {
            }
        });

        //开始传输
        JLWatchFaceManager.getInstance().transferPicDial();
    }


    /**
     * isDefaultUI is forced to true before sending, so the device is told to use its default
     * background.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * The config carries the default flag, the gravity, both element types and the device color
     * from getWatchColor (-1 if mUiColor is not in the table). 600 ms later, on the application's
     * UI handler, the custom base info is read back.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime,
                mTypeDownTime, getWatchColor(mUiColor));

        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();

        }, 600);
    }

    /**
     * Back is swallowed while the progress popup is showing and shows an "uploading" toast.
     * Otherwise the activity finishes and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }
            Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This BaseActivity hook supplies the background drawable for this round 480 screen.
     */
    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdialround_edit_bg_default480_apple;
    }

}

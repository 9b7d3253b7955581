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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditWatchUiJL_240Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Name of the camera output file in the public DCIM folder; startCamera uses it only below
     * Android 11, where the camera writes to a plain file uri.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * 使用照相机拍照获取图片
     */
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * 使用小米裁剪
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 0x14;
    /**
     * 使用相册中的图片
     */
    private static final int REQUESTCODE_PICK = 0;
    /**
     * 用于保存拍照图片的uri
     */
    Uri mTakePhotoUri;
    /**
     * 用于保存小米裁剪照的uri
     */
    Uri mUritempFile;
    /**
     * Content uri that the system crop writes to. It is set by CropPhotoUtils.startPhotoZoom in
     * onActivityResult or by getUriCrop from Android 11 on, and setImageToHeadView reads it from
     * Android 11 on to find the cropped file.
     */
    Uri mCropUri;
    //相机权限请求
    public static final int RC_CAMERA = 108;
    //存储权限请求
    public static final int RC_STROAGE = 109;

    /**
     * Path of the small background image without its extension, set in convertForWatch.
     * outputScalePath is this value plus ".png", and both are passed to startBmpConvert.
     */
    String jlWBGOutputPath_scale;

    /**
     * Full file path for the next crop output, built by initFileUrl from mFilePathUiSelect and a
     * time-stamped name. It is handed to CropPhotoUtils.startPhotoZoom, and the picture-selector
     * callbacks only log it.
     */
    private String mCropUriFilePath;

    /**
     * Summary rows for the time position and the upper and lower elements. Each shows the label
     * last picked on its wheel and uses textSelectColor while its wheel is open.
     */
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

    /**
     * Containers for the three wheels; timePosition, timeUp and timeDown show or hide them.
     */
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;


    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    /**
     * Dial preview. It shows the stored dial picture, the default background drawable or the
     * freshly cropped picture, and tapping it opens the picture-source popup.
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;

    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;

    /**
     * Writes the face settings to the watch in setWatchConfig and reads them back 600 ms later.
     */
    BigDataHandler mBigDataHandler;

    /**
     * One-row colour grid. initGridView gives it one 64 dp column per colour and a matching width,
     * so the HorizontalScrollView around it can scroll it sideways.
     */
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;

    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;

    UiColorAdapter uiColorAdapter;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;

    /**
     * The two halves of the low-battery toast, joined with a comma when the battery read finds the
     * watch low.
     */
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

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
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Labels for the two date styles, built in initData by appending "1" and "2" to mStrStyle.
     * They must be set before the wheels are filled and before getTypeFromStr or getStrType run,
     * because both match on these strings.
     */
    String mStrStyle1;
    String mStrStyle2;

    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;

    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;


    /**
     * Title and explanation texts that PermissionRequestUtil shows before it asks for the camera
     * or storage permission.
     */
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

    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;

    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    /**
     * The three time-position layouts in the preview; updateWatchUiView shows exactly one of them.
     */
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;


    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;


    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;


    /**
     * Three image views per layout: slot 1 shows the upper element, slot 2 the time and slot 3 the
     * lower element.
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


    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;

    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    /**
     * Text colour of a summary row while its wheel is open, and after the wheel closes.
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    String mFilePath = "";
    /**
     * Folder for cropped pictures. initFileUrl and startPhotoZoomXiaoMI create it when it is
     * missing and append file names straight onto this string, so it is used as a path prefix.
     */
    String mFilePathUiSelect;
    View rootView;

    /**
     * Popup with the take-photo, pick-photo and cancel buttons. Its clicks come back to onClick,
     * which dismisses it before acting.
     */
    SelectPicPopupWindow menuWindow; //弹出框

    private Context mContext = this;
    /**
     * True when the watch should use its default background rather than a sent picture. It is set
     * from device UI type 0x01 and by setDefaultImg, and it is cleared when a new picture is
     * cropped or a transfer completes; while it is set, saving sends only the settings.
     */
    boolean isDefaultUI = false;
    /**
     * Current selections shared by the wheels, the colour grid, the preview and setWatchConfig.
     * initDefaultDailUI replaces these start values with the device's values.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;

    /**
     * Labels of the current picks, shown in the summary rows and logged on save.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side text colour; getWatchColor turns it into the watch's colour code when saving.
     */
    int mUiColor = 0;
    /**
     * Backing list of the colour grid adapter; the select flag of each entry decides which swatch
     * is marked.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<AppWatchColor>();
    /**
     * Copied from the stored device data in initDefaultDailUI.
     */
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * Set once a new background picture has been cropped. Saving then goes through the battery
     * read and the picture transfer instead of a settings-only write, and a completed transfer
     * clears it.
     */
    boolean isChangeHead = false;


    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_240;

    /**
     * Name of the latest crop file: a time stamp plus ".png" from initFileUrl, the selector's crop
     * file name, or a bare time stamp in startPhotoZoomXiaoMI.
     */
    String mSystemTimeSimple;

    /**
     * Transfer progress popup; while it shows, the back key is swallowed.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    BatteryHandler mBatterHandler;
    /**
     * Set when a save starts a battery read. It gates the reconnect and battery broadcasts and
     * turns away further saves until the battery level arrives or the device disconnects.
     */
    boolean isStartCheckBattery = false;

    /**
     * Set by the wheels and the colour grid when a pick differs from the held value.
     * hasChangedPicElement reads them, and resetPicElementFlag clears them after a settings-only
     * save.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    /**
     * Path of the copy of the crop that is named after the watch address. It is stored as
     * PIC_DIAL_PATH only when a transfer completes.
     */
    String newJLPicPath = null;

    /**
     * Inflates the layout and keeps the root view, which later anchors both popups.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_240, null);
        return rootView;
    }

    private static final String TAG = "EditWatchUiJL_240Round_Activity" + "_杰理";

    /**
     * The order of steps matters. The date-style labels are built before initDefaultDailUI fills
     * the wheels, and the receiver, progress popup and BigDataHandler exist before any save can
     * run.
     */
    @Override
    public void initData() {
        // Clears a transfer flag left by an earlier screen, since startPicTransfer refuses to
        // start while it is set.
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

        // The receiver stays registered until onDestroy, so disconnects and battery levels reach
        // this screen the whole time it exists.
        registerBroadcaseter();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        //屏幕保持常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //获取表盘数据并刷新
        String data = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        Gson gson = new Gson();
        // Precondition: the stored JSON must parse to a UIDataCustom, because initDefaultDailUI
        // reads its fields straight away.
        UIDataCustom uiDataCustom = gson.fromJson(data, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);

        // 设置圆形圆环图片
        if (!isAppleStyle) {
            // Without the apple style, the default ring picture shows first; loadLocalDialPic may
            // replace it during setDefault.
            mImgSelectRound.setImageResource(R.drawable.dial_edit_bg_default1_1);
        }

        initDefaultDailUI(uiDataCustom);
    }

    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRound;
    }


    /**
     * Maps each device code to an app value before the wheels are filled and the preview is drawn.
     * For example, timePosition 0x03 becomes CENTER_BOTTOM, upType 0x08 becomes BLUETOOTH_BATTERY
     * and downType 0x04 becomes SLEEP.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {

        int uiDefaultId = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upType = uiDataCustom.getUpTimeType();
        int downType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();

        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // UI type 0x01 marks the default background; any other value means a custom picture is set
        // on the watch.
        isDefaultUI = (uiDefaultId == 0x01) ? true : false;


        mWatchUI = EWatchUIType.JL_ROUND_240;

        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upType);
        mTypeDownTime = getTypeFormDevice(downType);
        // Turns the watch colour code into the app colour through the round colour list, so the
        // grid can mark it.
        mUiColor = getColorFormDevice(color888);

        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    /**
     * A second save button that runs the same flow as the save text.
     */
    @OnClick(R.id.save_config_btn)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * Labels and the colour grid come first, then the preview, then the stored picture, which
     * replaces the default ring set in initData.
     */
    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // 加载本地图片
        loadLocalDialPic();

    }

    /**
     * Shows the stored dial picture only when its path contains the last connected address with
     * colons turned into underscores, which is how convertForWatch names the copy. A picture
     * stored for another watch is ignored, and a missing file is only logged.
     */
    private void loadLocalDialPic() {

        String dialPicPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");

        lastAddress = lastAddress.replace(":", "_");
        if (dialPicPath != null && dialPicPath.contains(lastAddress)) {
            File file = new File(dialPicPath);

            if (file.exists()) {
                // 文件存在
                mImgSelectRound.setImageBitmap(BitmapFactory.decodeFile(dialPicPath));
                return;
            } else {
                // 文件不存在
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + dialPicPath);
                return;
            }

        }

    }

    /**
     * Writes the labels of the held values into the summary rows, then builds the colour grid
     * around mUiColor.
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


    /**
     * 设置自定义默认表盘图片
     */
    @OnClick(R.id.set_default_img_tv)
    public void setDefaultImg() {

        // Switches to the default background at once, without the save button. The settings are
        // written with isDefaultUI set, setPicDial is called, and the stored picture for this
        // watch is deleted so that loadLocalDialPic no longer shows it.
        isDefaultUI = true;

        if (isAppleStyle) {
            // 设置苹果手表默认背景
            mImgSelectRound.setImageResource(getAppleStyleDialImgRes());
        } else {
            mImgSelectRound.setImageResource(R.drawable.dial_edit_bg_default1_1);
        }

        // 使用默认表盘
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();

        // 需要删除之前设置图片的地址
        String dialPicPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        lastAddress = lastAddress.replace(":", "_");
        if (dialPicPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + dialPicPath);
            if (dialPicPath.contains(lastAddress)) {
                File file = new File(dialPicPath);
                if (file.exists()) {
                    // PIC_DIAL_PATH is cleared only after a successful delete; a path whose file
                    // is already gone stays stored, and loadLocalDialPic checks that the file
                    // exists anyway.
                    boolean delete = file.delete();
                    if (delete) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }

            }

        }
    }


    /**
     * True when any of the four element flags is set; saveWatchImgAndPosition uses it to choose
     * between a settings write and a bare setPicDial.
     */
    public boolean hasChangedPicElement() {
        if (isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Called only after a settings-only save, so flags set before a picture transfer stay set
     * until the next save.
     */
    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }


    /**
     * Fills the wheel with the position labels in top, centre, bottom order and starts it on the
     * top label; timePosition moves it to the held value each time it opens.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimePosition();
        mLooperviewTimePosition.setData(list);
        String s = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(s);

        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiTimePositionStr = item;
                mTvTimePosition.setText(mUiTimePositionStr);


                // Labels map back to gravity through getUIGravity, which gives CENTER_CENTER for
                // any label it does not know.
                UIGravity typeFromStrTimePosition = getUIGravity(item);
                // As with colors, choosing the value already held leaves the flag as it is, and any
                // other choice sets it.
                if (mUIGravity == typeFromStrTimePosition) {
                    // 前后选择一致，未改变
                } else {
                    mUIGravity = typeFromStrTimePosition;
                    isChangedTimePosition = true;
                }


                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    /**
     * Fills the upper-element wheel from getTimeUpDownData and starts it on the Bluetooth-battery
     * label; timeUp moves it to the held value when the wheel opens.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> list1 = getTimeUpDownData();
        mLooperviewTimeUp.setData(list1);
        String upStr = mStrBleBattery;
        mLooperviewTimeUp.setSelected(upStr);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiUpStr = item;
                mTvTimeUp.setText(mUiUpStr);

                // getTypeFromStr matches by string, so a label outside the list falls back to
                // NONE, which hides the upper slot.
                UIType typeFromStrUp = getTypeFromStr(mUiUpStr);
                if (typeFromStrUp == mTypeUpTime) {
                    // 前后选择一致，未改变
                } else {
                    mTypeUpTime = typeFromStrUp;
                    isChangedTimeUpElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    /**
     * Same as initLooperTimeUp, for the lower element and mTypeDownTime.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list2 = getTimeUpDownData();
        mLooperviewTimeDown.setData(list2);
        String downStr = mStrBleBattery;
        mLooperviewTimeDown.setSelected(downStr);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);

                // A changed pick sets isChangedTimeDownElement and redraws the preview with the
                // new lower element.
                UIType typeFromStrDown = getTypeFromStr(mUiDownStr);
                if (typeFromStrDown == mTypeDownTime) {
                    // 前后选择一致，未改变
                } else {
                    mTypeDownTime = typeFromStrDown;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * Exactly one color is marked selected. The change flag compares the click with the previous
     * pick, and clicking the current color again leaves it as it was.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (position == i) {
                appWatchColor.setSelect(true);
            } else {
                appWatchColor.setSelect(false);
            }
        }
        // position indexes both the grid and mAppWatchColorList, because the adapter is built on
        // that list.
        int appColor = mAppWatchColorList.get(position).getAppColor();
        if (mUiColor == appColor) {
            // 前后选择一致，未改变
        } else {
            mUiColor = appColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // The adapter redraws the swatches from the select flags set above.
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Checks run in this order: a battery read already pending, the stored connection state, a
     * device busy reading data, then the kind of save. For example, with a new picture cropped and
     * isDefaultUI false, the method only starts a battery read, and the broadcast receiver carries
     * on once the level arrives.
     */
    @OnClick(R.id.save_watch_tv)
    public void saveWatchImgAndPosition() {
        // 检查是否正在读取电量...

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
        // A ten-minute data read in MainActivity or the detect flag in HBandApplication counts as
        // busy, and the save is refused with a toast.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // The default background wins over a cropped picture. A crop clears isDefaultUI, so both
        // flags are set only when the default was chosen after cropping.
        if (isDefaultUI) {
            setWatchConfig();
            // 设置默认背景
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }


        // The flag is set before the read so that the battery broadcast knows to continue the save
        // and further saves are turned away until then.
        if (isChangeHead) {
            // 切换手表背景图---优先判断
            isStartCheckBattery = true;
            mBatterHandler.readBattery();
            return;
        }

        if (hasChangedPicElement()) {
            // 除背景图片外的 其他文字元素有变化
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            // The flags are cleared so that a second save with no new edits takes the "no change"
            // branch.
            resetPicElementFlag();
            return;
        } else {
            // 手表的背景时间都没有变化...
            ToastUtils.showDebug("你的表盘元素没有改变");
            // setPicDial runs even when no element changed.
            JLWatchFaceManager.getInstance().setPicDial();
            return;
        }


    }


    /**
     * Reads the connection state that is stored in SpUtil under "ble_is_connect_device_success".
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Low-battery state stored in SpUtil under "info_is_low_battery" and read when the battery
     * level arrives.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * 查找AppColor对应的WatchColor
     */
    private int getWatchColor(int appColor) {
        // Linear search of the round colour list by app colour. It returns -1 when nothing
        // matches, and setWatchConfig sends that value as it is.
        List<AppWatchColor> appWatchColors = getWatchListList();
        for (int i = 0; i < appWatchColors.size(); i++) {
            AppWatchColor appWatchColor = appWatchColors.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRoundColorList();
    }


    /**
     * Copies the round colour list into mAppWatchColorList, marks the entry whose app colour
     * equals mUiColor, and keeps its index in move for the scroll.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColors = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColors.size());
        for (int i = 0; i < appWatchColors.size(); i++) {
            mAppWatchColorList.add(appWatchColors.get(i));
        }
        int move = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            // If no entry matches, none is marked and move stays 0, so the row is not scrolled.
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                move = i;
            }
        }


        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each column is 64 dp. For 20 colours at density 2.0 the grid is 20 × 64 × 2 = 2560 px
        // wide, with as many columns as colours, so all colours sit in a single row.
        int gridviewWidth = (int) (size * (64) * density);
        int itemWidth = (int) ((64) * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Worked example: with the selection at 9, index is 3, and x at density 3 is 3 × 192 =
        // 576; the row is scrolled there.
        int index = (move > 6) ? move - 6 : 0;
        // Six columns of slack keep a selection near the start unscrolled; any index up to 6 gives
        // x = 0.
        int x = itemWidth * (index);
        Logger.t(TAG).i("move:" + index);
        Logger.t(TAG).i("x:" + x);
        // Posted so that the scroll runs after the grid has been laid out at its new width.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }


    /**
     * Tapping the dial preview opens the picture-source popup at the bottom of the screen, with
     * this activity as its click listener.
     */
    @OnClick(R.id.img_select)
    public void select_relative() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUiJL_240Round_Activity.this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }


    //实现onClick方法
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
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
            // The progress popup's finish button closes it, resets it to 0 and clears isUpdatingUI
            // so that another transfer can start.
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
     * Once the permission is granted, isUseThirdPictureCrop chooses between the selector's camera
     * with its own crop and the system camera, whose result arrives in onActivityResult.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil util = new PermissionRequestUtil();
        util.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop) {
                            takePhoto();
                        } else {
                            // 直接启动拍照...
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
        PermissionRequestUtil util = new PermissionRequestUtil();
        // Image access needs READ_MEDIA_IMAGES from API 33 and WRITE_EXTERNAL_STORAGE below it, so
        // the requested permission depends on the version.
        util.requestSinglePermission(this, Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage,
                mStrPermissionStorage,  // 申请权限标题
                mStrPermissionContentStorage,  // 申请权限内容
                mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop) {
                            selectAndCropPicture();
                        } else {
                            // 直接打开选择图片...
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
     * Opens the selector's camera and crop set up for WF_JL_240ROUND. On success the crop replaces
     * the preview and goes straight to convertForWatch, so the watch files are ready before save
     * is pressed; a failed or cancelled crop changes nothing.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String cropFileName, String cropPath, Bitmap cropBitmap, Uri cropUri) {

                // Marks a custom picture as pending, so the next save reads the battery and
                // transfers the picture.
                isDefaultUI = false;
                isChangeHead = true;

                mSystemTimeSimple = cropFileName;
                mImgSelectRound.setImageBitmap(cropBitmap);
                //第三方图片裁剪 uri
                mUritempFile = cropUri;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + cropPath);


                convertForWatch(cropPath, cropFileName, cropBitmap);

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
     * Path of the scaled small PNG written by saveScaleBitmap in convertForWatch.
     */
    String outputScalePath;

    /**
     * 第三方 选择图片裁剪
     */
    private void selectAndCropPicture() {
        // Prepares a fresh crop path first. The selector reports its own file name and path, so in
        // the callback below this path is only logged and mUritempFile is overwritten with the
        // selector's uri.
        initFileUrl();

        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String cropFileName, String cropPath, Bitmap cropBitmap, Uri cropUri) {
                // Same effect as the camera callback: the default background is dropped and a
                // transfer becomes pending.
                isDefaultUI = false;
                isChangeHead = true;

                mSystemTimeSimple = cropFileName;
                mImgSelectRound.setImageBitmap(cropBitmap);
                //第三方图片裁剪 uri
                mUritempFile = cropUri;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + cropPath);


                convertForWatch(cropPath, cropFileName, cropBitmap);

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
     * Opens the system gallery for images; the picked uri returns under REQUESTCODE_PICK.
     */
    private void selectPicture() {
        // 调用系统图库
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    /**
     * Handles the system's answer for requests made with RC_CAMERA or RC_STROAGE. Only the first
     * grant result decides, and a denial or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        // 直接启动摄像头...
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        selectAndCropPicture();
                    } else {
                        // 直接打开选择图片...
                        selectPicture();
                    }
                }
                break;
        }
    }

    /**
     * 启动摄像头
     */

    private void startCamera() {
        // 调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的存储路径
        File dicm = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dicm, IMAGE_FILE_NAME);
        // From Android 11 (API 30) the camera writes into a new MediaStore entry from
        // getUritakephoto; before that it writes to a file uri in DCIM.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    /**
     * Inserts a JPEG entry named takephoto_ plus the current milliseconds under Pictures and
     * returns its content uri, which the camera writes into.
     */
    private Uri getUritakephoto() {
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg",
                System.currentTimeMillis());

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        return uri;
    }


    /**
     * Gallery picks and camera shots both go to CropPhotoUtils.startPhotoZoom with a 412 × 412
     * output, the same size getRoundBmp uses for the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // data is null when the user backs out of the gallery. A NullPointerException from
                // reading the uri or starting the crop is caught and logged, and the preview stays
                // as it was.
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 412, 412, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // The camera writes to mTakePhotoUri and returns no picture in data, so only the
                // result code is checked before cropping.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 412, 412, mCropUriFilePath);
                break;

            // Result of the system crop started by startPhotoZoomXiaoMI, which asks for this code.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 取得裁剪后的图片
                setImageToHeadView(data);
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Each call makes a new time-stamped name ending in ".png" and points both mCropUriFilePath
     * and mUritempFile at it. mkdir creates only the last folder, so the parent folders must
     * already exist.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }

        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Reads the crop from mUritempFile below Android 11 and from the file behind mCropUri from
     * Android 11 on. A null bitmap shows an error toast and leaves all state unchanged.
     */
    private void setImageToHeadView(Intent data) {
        if (data != null) {
            try {
                Bitmap bitmap;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream is = getContentResolver().openInputStream(mUritempFile)) {
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(this, mCropUri).getAbsolutePath());
                }
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                // 圆形图片
                Bitmap roundBmp = getRoundBmp(mContext, bitmap);

                mImgSelectRound.setImageBitmap(roundBmp);

                try {
                    // The watch takes a 240 x 240 picture; the preview keeps the 412 x 412 one.
                    Bitmap faceBmp = Bitmap.createScaledBitmap(roundBmp, 240, 240, true);
                    // The 240 × 240 bitmap overwrites the file at mUritempFile, so convertForWatch
                    // works from the watch-sized picture, and the file's name becomes the name
                    // that gets replaced in its paths.
                    writeImgToUri(mUritempFile, faceBmp);
                    String cropPath = new File(mUritempFile.getPath()).getAbsolutePath();
                    convertForWatch(cropPath, new File(cropPath).getName(), faceBmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Converts a cropped picture for the watch. The picture selector's crop and the system crop
     * (setImageToHeadView) both call this.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // Reads the address saved by the connection code; colons become underscores because the
        // address becomes part of a file name.
        String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        lastAddress = lastAddress.replace(":", "_");

        // The copy is named after the last connected device. The colons in its address
        // become underscores, and the file goes in the crop file's directory. For example,
        // "/d/abc.png" with fileName "abc.png" becomes "/d/<address>_jl_pic_dail.png".
        // String.replace swaps every occurrence, so the crop file name must not also
        // appear elsewhere in the path.
        newJLPicPath = picPath.replace(fileName, lastAddress + "_jl_pic_dail.png");

        //保存一份实际表盘图片副本

        String finalSourcePath = picPath;
        String finalNewJlPicPath = newJLPicPath;

        // The copy runs on a pool thread while the conversion below starts at once, so nothing
        // here waits for the copy to finish.
        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(finalSourcePath), new File(finalNewJlPicPath));
        });

        /**
         *         杰里表盘
         *         传输端口图片拼接，杰里的图片组成规则：
         *         背景图地址，整图地址，小背景图地址
         */
        String jlWBGOutputPath = picPath.replace(fileName, "bgp_w001");

        // All three output paths sit beside the crop file: bgp_w001 without an extension,
        // bgp_w000.png for the scaled PNG, and bgp_w000 without an extension. The scaled PNG is
        // saved before startBmpConvert is given its path.
        PngToBmpUtil bitmapUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        bitmapUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_ROUND_240, true, outputScalePath);

        // 开始转换...
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * Writes the bitmap as PNG to the file behind a file uri; PNG is lossless, so the quality
     * value 90 has no effect.
     */
    private void writeImgToUri(Uri mUritempFile, Bitmap roundBmp) throws IOException {
        File file = new File(mUritempFile.getPath());
        OutputStream os = new FileOutputStream(file);
        roundBmp.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    //圆形图片
    public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
        // 圆环
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial360_edit_bg_black_circle_frame);
        // The picture is stretched to 412 × 412, not cropped, and the ring frame is drawn over it,
        // covering the picture wherever the frame is opaque; the result takes the frame's bitmap
        // config.
        Bitmap bmp01 = Bitmap.createScaledBitmap(bmp, 412, 412, true);
        Bitmap rbitmap = Bitmap.createBitmap(412, 412, bmp01.getConfig());

        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, 412, 412, true);
        Canvas canvas2 = new Canvas(rbitmap);
        //先画原始图片背景
        canvas2.drawBitmap(bitmap2, 0, 0, null);
        //绘制页面元素（圆环）
        canvas2.drawBitmap(bmp01, 0, 0, null);
        return rbitmap;
    }


    /**
     * 启动裁剪(兼容小米)
     */

    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the system crop at a 1:1 aspect with a 240 × 240 output and result code
        // REQUESTCODE_CUTTING_WAY_2_XIAOMI, which setImageToHeadView handles.
        Intent intent = new Intent("com.android.camera.action.CROP");

        // From API 19 the uri is resolved to a file path by PickPhotoUtil and passed on as a file
        // uri.
        if (Build.VERSION.SDK_INT >= 19) {
            String imgPath = PickPhotoUtil.getPath(mContext, uri);
            uri = Uri.fromFile(new File(imgPath));
            intent.setDataAndType(uri, "image/*");

        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("return-DATA", false);

        File flie = new File(mFilePathUiSelect);
        if (!flie.exists()) {
            flie.mkdir();
        }

        // Here mSystemTimeSimple keeps the bare stamp without ".png", unlike in initFileUrl.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect
                + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);

        // From Android 11 the output goes to a MediaStore entry from getUriCrop, and this extra
        // replaces the file uri set above; setImageToHeadView then reads from mCropUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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
     * Same as getUritakephoto, but it inserts a PNG entry named crop_ plus the current
     * milliseconds.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png",
                System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    //-----------时间位置------------------
    boolean isOpenTimePosition = false;
    /**
     * Open state of each wheel. The three toggles are independent, so more than one wheel can be
     * open at a time.
     */
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Toggles the position wheel. Opening it first moves the wheel to the label of the held
     * mUIGravity, so it shows the current value and not a value scrolled past earlier.
     */
    @OnClick(R.id.time_position_rlay)
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            String strType = getStrType(mUIGravity);
            mLooperviewTimePosition.setSelected(strType);
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }

    }

    /**
     * The order here sets the wheel order: top, centre, bottom.
     */
    private List<String> getTimePosition() {
        List<String> strList = new ArrayList<String>();
        strList.add(mStrUp);
        strList.add(mStrCenter);
        strList.add(mStrDown);
        return strList;
    }

    /**
     * Inverse of getStrType for gravity; any unknown label gives CENTER_CENTER, like
     * getTimePositionFromDevice.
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


    /**
     * Same toggle as timePosition, for the upper-element wheel and mTypeUpTime.
     */
    @OnClick(R.id.time_up_rlay)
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
     * Same toggle for the lower-element wheel and mTypeDownTime.
     */
    @OnClick(R.id.time_down_rlay)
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
     * The order of this list matches device codes 0x00 to 0x08. Each entry must be a distinct
     * string, because getTypeFromStr matches items by string equality.
     */
    private List<String> getTimeUpDownData() {
        List<String> strList = new ArrayList<String>();
        strList.add(mStrClose);
        strList.add(mStrStyle1);
        strList.add(mStrStyle2);
        strList.add(mStrStep);
        strList.add(mStrSleep);
        strList.add(mStrHeart);
        strList.add(mStrKcal);
        strList.add(mStrDistance);
        strList.add(mStrBleBattery);
        return strList;
    }

    //三位置+颜色
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        // Only the layout of the chosen position is shown, and only its three views are refreshed;
        // the hidden layouts keep whatever they showed before.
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

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView imageLeftUp, ImageView imageRightUp, ImageView imgLeftDown) {

        // Images are set before tinting because setColor tints the drawable that the view holds at
        // that moment.
        setTypeView(imageLeftUp, imageRightUp, imgLeftDown, uiTypeUp, uiTypeDown);
        setColor(imageLeftUp, imageRightUp, imgLeftDown, color);

        if (uiTypeUp == uiTypeDown) {
            setTypeView(imageLeftUp, imageRightUp, imgLeftDown, uiTypeUp, uiTypeDown);
            setColor(imageLeftUp, imageRightUp, imgLeftDown, color);
        }
    }

    private void setColor(ImageView imgLeftUp, ImageView icon, ImageView bottom, int color) {
        setColor(imgLeftUp, color);
        setColor(icon, color);
        setColor(bottom, color);
    }

    /**
     * Tints the view's current drawable in place. On current Android versions DrawableCompat.wrap
     * returns that same drawable, so the view shows the tint.
     */
    private void setColor(ImageView imgTop, int color) {
        Drawable drawable = imgTop.getDrawable();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);//Wrap the drawable so that it can be tinted pre Lollipop
        DrawableCompat.setTint(wrappedDrawable, color);
    }

    /**
     * NONE hides a slot with INVISIBLE, which keeps its space so the time stays in place, and it
     * skips setting an image. The centre slot always shows the time picture.
     */
    private void setTypeView(ImageView imgTop, ImageView imgCenter, ImageView imgBottom, UIType uiTypeUp, UIType uiTypeDown) {
        imgTop.setVisibility(getVisable(uiTypeUp));
        imgCenter.setVisibility(View.VISIBLE);
        imgBottom.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int imgID = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + imgID);
            imgTop.setImageResource(imgID);
        }

        imgCenter.setImageResource(R.drawable.kdial412_edit_function_time);

        if (uiTypeDown != UIType.NONE) {
            int imgID = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + imgID);
            imgBottom.setImageResource(imgID);
        }
    }


    /**
     * Picks the preview icon for an element. The switch on mUIGravity gives the same result for
     * all three positions, and NONE or any other type returns 0.
     */
    private int getImg(UIType uiGravityLeftUp) {
        int img = 0;
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:

                if (uiGravityLeftUp == UIType.BLUETOOTH_BATTERY) {
                    img = R.drawable.kdial412_edit_function_bt_ba;
                } else if (uiGravityLeftUp == UIType.DATE_STYLE_1) {
                    img = R.drawable.kdial412_edit_function_date_week;
                } else if (uiGravityLeftUp == UIType.DATE_STYLE_2) {
                    img = R.drawable.kdial412_edit_function_week_date;
                } else if (uiGravityLeftUp == UIType.STEP) {
                    img = R.drawable.kdial412_edit_function_step;
                } else if (uiGravityLeftUp == UIType.SLEEP) {
                    img = R.drawable.kdial412_edit_function_sleep;
                } else if (uiGravityLeftUp == UIType.KCAL) {
                    img = R.drawable.kdial412_edit_function_calorie;
                } else if (uiGravityLeftUp == UIType.HEART) {
                    img = R.drawable.kdial412_edit_function_hr;
                } else if (uiGravityLeftUp == UIType.DISTANCE) {
                    img = R.drawable.kdial412_edit_function_distance;
                }
                break;
        }
        return img;
    }

    /**
     * INVISIBLE rather than GONE, so a hidden element keeps the layout's spacing.
     */
    private int getVisable(UIType uiTypeUp) {
        int type = (uiTypeUp == UIType.NONE) ? View.INVISIBLE : View.VISIBLE;
        return type;
    }

    /**
     * Returns an empty string for any gravity other than the three centre positions.
     */
    private String getStrType(UIGravity gravity) {
        String type = "";
        switch (gravity) {
            case CENTER_TOP:
                type = mStrUp;
                break;
            case CENTER_CENTER:
                type = mStrCenter;
                break;
            case CENTER_BOTTOM:
                type = mStrDown;
                break;
        }
        return type;
    }

    /**
     * Inverse of getTypeFromStr; NONE and any unknown type both give the close label.
     */
    private String getStrType(UIType type) {
        String str = "";
        if (type == UIType.BLUETOOTH_BATTERY) {
            str = mStrBleBattery;
        } else if (type == UIType.DATE_STYLE_1) {
            str = mStrStyle1;
        } else if (type == UIType.DATE_STYLE_2) {
            str = mStrStyle2;
        } else if (type == UIType.STEP) {
            str = mStrStep;
        } else if (type == UIType.SLEEP) {
            str = mStrSleep;
        } else if (type == UIType.KCAL) {
            str = mStrKcal;
        } else if (type == UIType.HEART) {
            str = mStrHeart;
        } else if (type == UIType.DISTANCE) {
            str = mStrDistance;
        } else if (type == UIType.NONE) {
            str = mStrClose;
        } else {
            str = mStrClose;
        }
        return str;
    }


    /**
     * Exact string match against the labels from getTimeUpDownData; two equal labels would always
     * resolve to the first type tested.
     */
    private UIType getTypeFromStr(String str) {
        UIType type = UIType.NONE;
        if (str.equals(mStrBleBattery)) {
            type = UIType.BLUETOOTH_BATTERY;
        } else if (str.equals(mStrStyle1)) {
            type = UIType.DATE_STYLE_1;
        } else if (str.equals(mStrStyle2)) {
            type = UIType.DATE_STYLE_2;
        } else if (str.equals(mStrStep)) {
            type = UIType.STEP;
        } else if (str.equals(mStrSleep)) {
            type = UIType.SLEEP;
        } else if (str.equals(mStrKcal)) {
            type = UIType.KCAL;
        } else if (str.equals(mStrHeart)) {
            type = UIType.HEART;
        } else if (str.equals(mStrDistance)) {
            type = UIType.DISTANCE;
        } else if (str.equals(mStrClose)) {
            type = UIType.NONE;
        } else {
            type = UIType.NONE;
        }
        return type;
    }

    /**
     * Looks up the app colour for the device's colour code in the round colour list held by
     * WatchFaceElementUtils.
     */
    private int getColorFormDevice(int color) {
        int appColor = WatchFaceElementUtils.getAppColorByRoundColorList(color);
        return appColor;
    }

    /**
     * Codes 0x01 to 0x03 give top, centre and bottom; any other code, for example 0x00, gives
     * CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        UIGravity gravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 0x01:
                gravity = UIGravity.CENTER_TOP;
                break;
            case 0x02:
                gravity = UIGravity.CENTER_CENTER;
                break;
            case 0x03:
                gravity = UIGravity.CENTER_BOTTOM;
                break;
        }
        return gravity;
    }

    /**
     * Device codes 0x00 to 0x08 follow the same order as getTimeUpDownData. Unknown codes map to
     * NONE.
     */
    private UIType getTypeFormDevice(int type) {
        // For example, 0x06 gives KCAL, while 0x09 keeps the starting NONE.
        UIType appType = UIType.NONE;
        switch (type) {
            case 0x00:
                appType = UIType.NONE;
                break;
            case 0x01:
                appType = UIType.DATE_STYLE_1;
                break;
            case 0x02:
                appType = UIType.DATE_STYLE_2;
                break;
            case 0x03:
                appType = UIType.STEP;
                break;
            case 0x04:
                appType = UIType.SLEEP;
                break;
            case 0x05:
                appType = UIType.HEART;
                break;
            case 0x06:
                appType = UIType.KCAL;
                break;
            case 0x07:
                appType = UIType.DISTANCE;
                break;
            case 0x08:
                appType = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return appType;
    }

    /**
     * Closes a showing progress popup, unregisters the receiver and removes the transfer listener,
     * so no callback reaches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app reach the receiver.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(EditWatchUiJL_240Round_Activity.this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Listens for disconnect, reconnect and battery-level broadcasts.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    /**
     * Carries a save forward after the battery read and reacts to connection changes while the
     * screen is open.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // A disconnect clears the pending battery read and the transfer flag, then closes
                // the screen.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    // A reconnect matters only while a battery read is pending; it closes and
                    // resets the progress popup, clears isUpdatingUI and shows the reconnect
                    // toast.
                    if (!isStartCheckBattery) {
                        return;
                    }

                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量 isStartCheckBattery:" + isStartCheckBattery);
                    // A battery level with no save pending is ignored. Otherwise the pending flag
                    // is cleared first, so a low battery stops the save with a toast and a normal
                    // level starts startPicTransfer.
                    if (!isStartCheckBattery) {
                        return;
                    }

                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String battery1 = isLowBattery1;
                        String battery2 = isLowBattery2;
                        Toast.makeText(mContext, battery1 + "," + battery2, Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // 传输图片
                        startPicTransfer();
                    }

                    break;
            }
        }
    };

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(EditWatchUiJL_240Round_Activity.this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Used by setDefaultImg, so the settings go out with the default-background flag set.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends isDefaultUI, the position, both elements and the watch colour code, then 600 ms later
     * asks the watch for its custom base info again through the application's UI handler.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    /**
     * While the progress popup shows, back is consumed with a toast; otherwise the activity
     * finishes and false is returned.
     */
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
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * isUpdatingUI, shared through HBandApplication, stops a second transfer. It is cleared on
     * completion, on error, by the popup's finish button, on a disconnect, on a reconnect during a
     * battery read and on a low battery.
     */
    private void startPicTransfer() {
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }

        HBandApplication.isUpdatingUI = true;

        // The old listener is removed before this screen's listener is set, so that only these
        // callbacks run for this transfer.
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
                // Completion leaves the progress popup open. The settings are then written with
                // isDefaultUI false so the watch uses the sent picture, and the path of the
                // address-named copy is stored for loadLocalDialPic.
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;

                // 表盘传输完成
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }

            }

            @Override
            public void onTransferError(int errorCode, String errorMsg) {
                // An error clears the transfer flag and closes the popup, while isChangeHead stays
                // set, so the next save tries the transfer again.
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
        // Starts sending the files that convertForWatch prepared; progress and the result come
        // back through the listener above.
        JLWatchFaceManager.getInstance().transferPicDial();

    }

    /**
     * Background that setDefaultImg shows when the base class's apple style is on.
     */
    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdialround_edit_bg_default480_apple;
    }
}

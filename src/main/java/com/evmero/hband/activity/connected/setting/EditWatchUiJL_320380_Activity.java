/*
 * Edits a 320x380 rectangular watch dial. The user picks the time's corner, the elements shown
 * above and below it, and a tint color, previews them on overlay images, and then either keeps the
 * built-in background or sends a cropped photo. initData reads the stored dial settings as JSON,
 * and initDefaultDailUI maps the device codes into the selection fields, wheels and preview. Each
 * wheel or color pick updates those fields, raises a change flag and redraws the preview. Saving
 * writes only the element config, or, for a new photo, reads the battery first and lets the
 * battery broadcast start the transfer.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
 * Serves as the color grid's item-click listener and as the click listener handed to both popup
 * windows, so onClick tells the popups' buttons apart only by view id.
 */
public class EditWatchUiJL_320380_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Name of the latest crop file. initFileUrl sets a timestamp plus ".png", the system crop
     * launcher sets a timestamp without the extension, and the picture selector callbacks set the
     * name they report.
     */
    String mSystemTimeSimple;
    /**
     * Output path for the system crop. initFileUrl joins it from mFilePathUiSelect and
     * mSystemTimeSimple and it is passed to CropPhotoUtils.startPhotoZoom; the selector callbacks
     * only log it.
     */
    private String mCropUriFilePath;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    /**
     * File URI of the crop output. setImageToHeadView decodes from it before Android 11, and on
     * every version rewrites the PNG at its path and hands that path to convertForWatch.
     */
    Uri mUriTempFile;
    /**
     * Where the system camera writes its photo: a new MediaStore entry from Android 11 on,
     * otherwise a file URI in DCIM. The camera result case crops from this URI, not from the
     * returned intent.
     */
    Uri mTakePhotoUri;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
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

    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;

    @BindView(R.id.position_left_buttom_1)
    ImageView mImgLeftButtom1;
    @BindView(R.id.position_left_buttom_2)
    ImageView mImgLeftButtom2;
    @BindView(R.id.position_left_buttom_3)
    ImageView mImgLeftButtom3;


    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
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

    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;

    String mFilePathUiSelect;
    String mFilePath = "";
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    /**
     * Recreated on every tap of the preview, so onClick always dismisses the popup that is
     * currently showing.
     */
    SelectPicPopupWindow menuWindow;
    View rootView;
    private static final String TAG = "EditWatchUiJL_320380_Activity";

    private Context mContext = EditWatchUiJL_320380_Activity.this;
    /**
     * True while the built-in background is chosen. It starts from the device's uiType and is set
     * by setDefaultImg. Each successful crop and each completed transfer clears it, and
     * setWatchConfig sends it to the watch.
     */
    boolean isDefaultUI = false;
    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_320_380;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side tint color of the elements. It is also the key that getWatchColor looks up to get
     * the device color when the config is written.
     */
    int mUiColor = 0;
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;  // 小米裁剪
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    UiColorAdapter uiColorAdapter;
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set by every successful crop and cleared only in onTransferComplete. While it is true, a
     * save goes to the battery check and picture transfer instead of a config-only write.
     */
    boolean isChangeHead = false;//头像是否改变，如果没有改变直接返回没有必要刷新
    UiProgressPopupWindow mUiProgressPopupWindow;

    BatteryHandler mBatterHandler;
    /**
     * While it is true, another save is refused and a reconnect broadcast closes the progress
     * popup; the battery and disconnect broadcasts clear it.
     */
    boolean isStartCheckBattery = false;//是否开始检查电量，每次进入页面，开始发送新表盘就是true；收到电量处理：true就处理，反之不做处理
    BigDataHandler mBigDataHandler;

    int customUIType = 3;

    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;

    String newJLPicPath = null;

    boolean isNeedFlip;
    /**
     * Base path of the scaled preview without an extension. outputScalePath is this plus ".png",
     * and startBmpConvert receives both forms.
     */
    String jlWBGOutputPath_scale;

    @Override
    public View initVew() {
        // Inflated without a parent; rootView is kept as the anchor that both popup windows are
        // shown on.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_320_380_kh, null);
        return rootView;
    }


    @Override
    public void initData() {

        // Cleared on entry because startPicTransfer refuses to run while this app-wide flag is
        // set.
        HBandApplication.isUpdatingUI = false;
        // Keeps the screen on while this window shows, including during a picture transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);


        // The header swaps its right image button for a text button labeled save, which is bound
        // to saveWatchImgAndPosition.
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // The two date style labels are built by appending "1" and "2" to the shared style string.
        // getStrType and getTypeFromStr compare against these built strings, so this must run
        // before the wheels are filled.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // This activity is the popup's click listener; onClick handles its ui_send_finish button.
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // The stored dial info must exist before this page opens, because with the default empty
        // string Gson yields null and the next line throws. The JSON supplies the current dial
        // type, position, element codes and color.
        String uiCustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        Gson gson = new Gson();
        UIDataCustom uiDataCustom = gson.fromJson(uiCustomJson, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();

        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());

        //是否需要图片翻转
        isNeedFlip = true;

        // When the base activity's style flag is off, the preview starts on the standard 320
        // background. loadLocalDialPic may later cover it with this device's saved picture.
        if (!isAppleStyle) {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_320);
        }

        // Registered before the initial UI is built and kept until onDestroy, so battery and
        // connection broadcasts reach this page for its whole life.
        registerBroadcaseter();
        initDefaultDailUI(uiDataCustom);
    }

    /**
     * Gives the base activity the preview view that holds the dial background.
     */
    @Override
    public ImageView getDefaultDialBgView() {
        return mImgSelectRect;
    }

    /**
     * Only shows the progress popup, centered on the root view.
     */
    @OnClick(R.id.head_img_right_btn)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Turns the device codes in the stored info into this page's state. uiType 1 selects the
     * built-in background, and the position, element and color codes go through the device mapping
     * helpers at the end of the class. The wheels receive their data and listeners before
     * setDefault fills the labels, color grid and preview.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        // uiType 1 means the default background; any other value, such as 2, means a custom
        // picture.
        isDefaultUI = uiType == 1;
        mWatchUI = EWatchUIType.JL_RECT_320_380;
        // For example, code 0x05 gives RIGHT_TOP. Codes 1 to 3 give CENTER_* values, which the
        // position wheel does not list and updateWatchUiView has no case for.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();

    }


    /**
     * Sets the labels and color grid first, then the overlay preview, then the saved device
     * picture, which is drawn over the background last.
     */
    public void setDefault() {
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    /**
     * Fills the three summary labels from the enum fields, then builds the color grid.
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
     * Shows the built-in background at once. Only when connected does it also write the config
     * with isDefaultUI true, call setPicDial and delete this device's saved picture. When offline,
     * only the preview and the flag change, and the next save sends the default config.
     */
    @OnClick(R.id.imgview_default_ui)
    public void setDefaultImg() {
        isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        } else {
            mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_320);
        }
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();

        // The stored dial path includes the last connected address with ':' replaced by '_' (the
        // same form built in convertForWatch). The contains() check therefore only touches the
        // picture saved for this device.
        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String connectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectAddress = connectAddress.replace(":", "_");
        if (picDialPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + picDialPath);
            if (picDialPath.contains(connectAddress)) {
                File file = new File(picDialPath);
                if (file.exists()) {
                    // The stored path is cleared only when the delete succeeds. If it fails, the
                    // path remains and loadLocalDialPic keeps showing that file on later visits.
                    boolean isDelete = file.delete();
                    if (isDelete) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }


    /**
     * Covers the background with this device's saved picture when PIC_DIAL_PATH contains the
     * device address and the file exists. Otherwise the background set earlier stays, and a
     * missing file is only logged.
     */
    private void loadLocalDialPic() {
        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String connectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectAddress = connectAddress.replace(":", "_");
        if (picDialPath != null) {
            if (picDialPath.contains(connectAddress)) {
                File file = new File(picDialPath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(picDialPath);
                    mImgSelectRect.setImageBitmap(bitmap);
                } else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + picDialPath);
                }
            }
        }
    }

    /**
     * True if any element changed since the last save.
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    /**
     * Called after a config-only save, so a repeated save without new picks is reported as
     * unchanged. A completed picture transfer does not call it.
     */
    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * Lists only the four corners. The first selection is the label of CENTER_TOP, which is not in
     * that list; timePosition sets the wheel to the current gravity each time its panel opens.
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> timePosition = getTimePosition();
        mLooperViewTimePosition.setData(timePosition);
        String selected = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(selected);
        mLooperViewTimePosition.setOnSelectListener(mUiTimePositionStr -> {

            // The lambda parameter hides the field of the same name, so the field is written
            // through the outer instance.
            EditWatchUiJL_320380_Activity.this.mUiTimePositionStr = mUiTimePositionStr;
            mTvTimePosition.setText(mUiTimePositionStr);
            // Unknown labels fall back to LEFT_TOP.
            UIGravity uiGravity = EditWatchUiJL_320380_Activity.this.getUIGravity(mUiTimePositionStr);

            // The flag is set when a pick changes the value and stays set until the next save.
            // The other element flags are unaffected.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }

            // The preview is redrawn on every pick, even when the value did not change.
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Both element wheels share the nine labels from getTimeUpDownData. The first selection is the
     * battery label, and timeUp resets the wheel to mTypeUpTime whenever its panel opens.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));

        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDownData);
        String selected = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selected);
        mLooperviewTimeUp.setNotLoop();
        // As in the position wheel, the parameter hides the mUiUpStr field, which is written
        // through the outer instance.
        mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
            EditWatchUiJL_320380_Activity.this.mUiUpStr = mUiUpStr;
            mTvTimeUp.setText(mUiUpStr);
            UIType typeFromStr = EditWatchUiJL_320380_Activity.this.getTypeFromStr(mUiUpStr);
            // Same rule as the time position flag.
            if (typeFromStr != mTypeUpTime) {
                mTypeUpTime = typeFromStr;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Same steps as initLooperTimeUp, with an anonymous listener instead of a lambda; timeDown
     * resets the wheel to mTypeDownTime when its panel opens.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDownData);

        String selected = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selected);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String mUiDownStr) {

                // The parameter hides the mUiDownStr field, so the field is written through the
                // outer instance.
                EditWatchUiJL_320380_Activity.this.mUiDownStr = mUiDownStr;
                mTvTimeDown.setText(mUiDownStr);

                UIType typeFromStr = getTypeFromStr(mUiDownStr);

                // Same rule as the time position flag.
                if (typeFromStr != mTypeDownTime) {
                    mTypeDownTime = typeFromStr;
                    isChangedTimeDownElement = true;
                }

                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

            }

        });
    }

    /**
     * Marks only the tapped entry as selected, then takes its app color; position indexes
     * mAppWatchColorList, the list the adapter was built from. For example, tapping index 2 in a
     * list of five leaves entries 0, 1, 3 and 4 unselected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            appWatchColor.setSelect(position == i);
        }

        int appColor = mAppWatchColorList.get(position).getAppColor();

        // Tapping the current color again leaves the flag as it is until the next save.
        if (mUiColor != appColor) {
            mUiColor = appColor;
            isChangedTextColor = true;
        }

        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // Redraws the grid so the selection marks follow the setSelect calls above.
        uiColorAdapter.notifyDataSetChanged();
    }


    /**
     * Checks, in order, for a battery read already pending, the stored connection flag, and a
     * device that is busy reading. The built-in background then writes the config and calls
     * setPicDial. Without a new photo, the config is written only if an element changed. A new
     * photo starts a battery read, and mCountDownBroadcaster carries the save on from there.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {

        // A second tap while the battery answer is awaited only gets a debug toast.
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

        // Both flags are app-wide, and the save is refused while either is set.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        ///////////如果是默认图片
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();

            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // When nothing changed, setPicDial is still called, but no config is written and the flags
        // stay clear.
        if (!isChangeHead) {
            if (!hasChangedPicElement()) {
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }
            // Writes the new element config without sending a picture.
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();

            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            resetPicElementFlag();
            return;
        }

        // The transfer does not start here. The battery_update_level broadcast checks this flag
        // and then calls startPicTransfer unless the battery is low.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();

    }


    /**
     * Reads the connection state stored in preferences by other code, not the live link; it is
     * false when it was never stored.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    /**
     * Stored flag, read right after the battery_update_level broadcast arrives.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Linear search of the color table for the app color. With no match it returns -1, and
     * setWatchConfig passes that on unchanged.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> watchListList = getWatchListList();
        for (int i = 0; i < watchListList.size(); i++) {
            AppWatchColor watchColor = watchListList.get(i);
            if (watchColor.getAppColor() == appColor) {
                return watchColor.getWatchColor();
            }
        }
        return -1;
    }

    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRectColorList();
    }

    /**
     * Lays the colors out as one row: every entry gets a 64 dp column and the grid is as wide as
     * all of them together. For example, 8 colors at density 2.0 give 128 px columns and a 1024 px
     * grid. It appends to mAppWatchColorList, which is empty only on the first call.
     */
    private void initGridView() {
        List<AppWatchColor> watchListList = getWatchListList();
        mAppWatchColorList.addAll(watchListList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            // Every entry whose app color equals mUiColor is marked; when none matches, no color
            // shows as selected.
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
            }
        }
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (64 * size * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);

        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }


    /**
     * A new popup is made on each tap, with this activity as its click listener.
     */
    @OnClick(R.id.img_select)
    public void select_relative() {

        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(EditWatchUiJL_320380_Activity.this, this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }




    /**
     * Handles the buttons of both popups: cancel, gallery and camera from the picture popup, and
     * ui_send_finish from the progress popup. The picture buttons close the popup before asking
     * for the permission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            //相册选择图片
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            //拍照
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;

            // The finish button frees the next transfer by clearing the app-wide flag, and resets
            // the bar to 0 for the next run.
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
     * Once the camera permission is granted, isUseThirdPictureCrop chooses between the picture
     * selector's camera with crop and the system camera. Ignore and permanent denial are only
     * logged. Results that come back through the activity take the same choice in
     * onRequestPermissionsResult.
     */
    private void requestPermissionCamera() {
        new PermissionRequestUtil().requestSinglePermission(this,
                "android.permission.CAMERA",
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

    /**
     * Below SDK 33 it asks for WRITE_EXTERNAL_STORAGE, and from 33 on for READ_MEDIA_IMAGES, the
     * per-media image permission of that Android release.
     */
    private void requestPermissionStroage() {
        new PermissionRequestUtil().requestSinglePermission(this,
                Build.VERSION.SDK_INT < 33 ? "android.permission.WRITE_EXTERNAL_STORAGE" : "android.permission.READ_MEDIA_IMAGES",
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
                        // Same split as the camera: either the picture selector with crop, or the
                        // system gallery followed by the system crop.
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
     * Takes a photo through PictureSelectorManager with the WF_JL_320_380 settings. On success the
     * cropped bitmap becomes the preview and goes to convertForWatch; cancel and failure leave
     * every field as it was.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_320_380, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String cropFileName, String outputPath, Bitmap bitmap, Uri mUriTempFile) {
                // A new photo replaces the built-in background and routes the next save through
                // the battery check and transfer.
                isDefaultUI = false;
                isChangeHead = true;

                EditWatchUiJL_320380_Activity.this.mSystemTimeSimple = cropFileName; // 设置文件名称
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_320380_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);

                convertForWatch(outputPath, cropFileName, bitmap);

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
     * Same as takePhoto, but the picture comes from the gallery.
     */
    private void selectAndCropPicture() {
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_320_380, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String cropFileName, String outputPath, Bitmap bitmap, Uri mUriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUiJL_320380_Activity.this.mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap); // 设置头像
                EditWatchUiJL_320380_Activity.this.mUriTempFile = mUriTempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);

                convertForWatch(outputPath, cropFileName, bitmap);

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
     * Converts a cropped picture for the watch. The picture selector's crop and the system crop
     * (setImageToHeadView) both call this.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        String connectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        connectAddress = connectAddress.replace(":", "_");
        // Copies the cropped image to a per-device name in the same folder. For example,
        // with picPath ".../x.png", fileName "x.png" and address
        // "AA:BB:CC:DD:EE:FF", the result is ".../AA_BB_CC_DD_EE_FF_jl_pic_dail.png". This
        // path is stored in PIC_DIAL_PATH only after the transfer completes.
        newJLPicPath = picPath.replace(fileName, connectAddress + "_jl_pic_dail.png");
        // The copy runs on a pool thread while the scaling and conversion below continue on this
        // thread; nothing here waits for the copy.
        HBThreadPools.getInstance().execute(() -> {
            File newFile = new File(newJLPicPath);
            File oldFile = new File(picPath);
            PngToBmpUtil.copyFile(oldFile, newFile);
        });

        // Temporary outputs sit next to the crop. For ".../x.png" with fileName "x.png" they are
        // ".../bgp_w001" and ".../bgp_w000", and the scaled PNG written below is
        // ".../bgp_w000.png".
        String bigBmpWhiteTempFileName = "bgp_w001";
        String bigBmpWhiteTempPath = picPath.replace(fileName, bigBmpWhiteTempFileName);

        PngToBmpUtil pngToBmUtil = new PngToBmpUtil();
        String scaleWhiteTempFileName = "bgp_w000";
        jlWBGOutputPath_scale = picPath.replace(fileName, scaleWhiteTempFileName);

        outputScalePath = jlWBGOutputPath_scale + ".png";
        pngToBmUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_320_380, true, outputScalePath);

        // startBmpConvert gets the crop, the big output path, the scaled PNG and the scaled base
        // path. The picture itself is sent later, in startPicTransfer.
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, bigBmpWhiteTempPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * Opens the system gallery for images. The result comes back in onActivityResult under
     * REQUESTCODE_PICK and is then cropped.
     */
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is empty when the request is interrupted, so both branches check its length
        // before reading element 0.
        if (requestCode == RC_CAMERA) {
            Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (HBandApplication.isUseThirdPictureCrop) {
                    takePhoto();
                } else {
                    startCamera();
                }
            }
        } else if (requestCode == RC_STROAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (HBandApplication.isUseThirdPictureCrop) {
                selectAndCropPicture();
            } else {
                selectPicture();
            }
        }
    }

    /**
     * Before Android 11 the photo goes to DCIM/avatarImage.jpg through a file URI, so each photo
     * reuses that name. From Android 11 on, a new MediaStore entry is created each time.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 加载路径
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {
        long currentTimeMillis = System.currentTimeMillis();
        // For example, a clock of 123 ms gives "takephoto_123.jpg" in the public Pictures folder;
        // the locale does not change how %s prints the long.
        String photoName = String.format(Locale.CHINA, "takephoto_%s.jpg", currentTimeMillis);
        String takePhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + photoName;
        File file = new File(takePhotoPath);
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The insert returns the content URI that the camera writes into.
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Output of the system crop from Android 11 on. It is returned by
     * CropPhotoUtils.startPhotoZoom or made by getUriCrop, and CropPhotoUtils.getCropFile turns it
     * back into a file.
     */
    Uri mCropUri;

    /**
     * Both the gallery and camera results go to CropPhotoUtils.startPhotoZoom with a 320x380
     * output; the crop's own result then reaches setImageToHeadView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // 如果是直接从相册获取
            case REQUESTCODE_PICK:
                // With no data, the gallery case returns before super.onActivityResult. The camera
                // case checks resultCode instead, because its photo is read from mTakePhotoUri,
                // not from the intent.
                if (data == null)
                    return;
                try {
                    Uri uri = data.getData();
                    // initFileUrl must run first, because it sets mCropUriFilePath and
                    // mUriTempFile, which the crop writes to and setImageToHeadView reads back.
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 320, 380, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            //如果是调用相机拍照时
            case REQUESTCODE_TAKE:
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 320, 380, mCropUriFilePath);
                break;
            // Every result code reaches setImageToHeadView, which checks only the returned intent
            // and the decoded bitmap.
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFileUrl() {
        // 初始化存放文件的路径
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File dir = new File(mFilePathUiSelect);
        if (!dir.exists()) {
            dir.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mSystemTimeSimple = mSystemTimeSimple + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;// 存放裁剪图像
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * 提取保存裁剪之后的图片数据，并设置头像部分的View
     */
    private void setImageToHeadView(Intent data) {
        if (data != null) {
            try {
                Bitmap bitmap = null;
                // Before Android 11 the crop wrote to mUriTempFile. From 11 on it wrote to
                // mCropUri, whose file is found through CropPhotoUtils.getCropFile.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream inputStream = getContentResolver().openInputStream(mUriTempFile)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                } else {
                    File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
                }

                // A bitmap that cannot be decoded only shows a toast; the flags and the preview
                // stay as they were.
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The flags are set before the write, and an IOException from the write or
                    // conversion is only printed, while the preview below is set either way.
                    isDefaultUI = false;
                    isChangeHead = true;
                    try {
                        // The bitmap is written back as PNG at mUriTempFile's path, so
                        // convertForWatch reads from that file whichever URI the crop used.
                        writeImgToUri(mUriTempFile, bitmap);
                        File cropFile = new File(mUriTempFile.getPath());
                        convertForWatch(cropFile.getPath(), cropFile.getName(), bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mImgSelectRect.setImageBitmap(bitmap);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Writes to the URI's path, so it needs a file URI. PNG is lossless and ignores the quality
     * value 90.
     */
    private void writeImgToUri(Uri uriTempFile, Bitmap bitmap) throws IOException {
        File file = new File(uriTempFile.getPath());
        OutputStream outputStream = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Starts the system crop with a 320:380 frame and a 320x380 output. From KitKat on, the URI is
     * first turned into a file path, and requireNonNull throws when PickPhotoUtil finds none. The
     * result comes back under the crop request code and goes to setImageToHeadView.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置文件类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String imgPath = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(imgPath);
            uri = Uri.fromFile(new File(imgPath));
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        // crop为true是设置在开启的intent中设置显示的的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 320);// 设置裁剪框的宽高的比例;1
        intent.putExtra("aspectY", 380);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 380);
        // return-data为true时，会直接返回bitmap数据，但是大图裁剪时会出现问题，推荐下面为false时的方式
        // return-data为false时，不会返回bitmap，但需要指定一个MediaStore.EXTRA_OUTPUT保存图片uri
        intent.putExtra("return-DATA", false);
        // 赋值图片的路径和名称
        File dir = new File(mFilePathUiSelect);
        if (!dir.exists()) {
            dir.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // mSystemTimeSimple keeps no extension here, while the URI adds ".png".
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);

        // Putting EXTRA_OUTPUT again replaces the file URI, so from Android 11 the crop writes to
        // mCropUri. setImageToHeadView still rewrites the PNG at mUriTempFile's path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }

        // 图片的格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // no face detection
        intent.putExtra("noFaceDetection", true);
        // Lets the crop activity read the source URI and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Same as getUritakephoto, but the entry is named "crop_<millis>.png" with a PNG MIME type.
     */
    private Uri getUriCrop() {
        long currentTimeMillis = System.currentTimeMillis();
        String photoName = String.format(Locale.CHINA, "crop_%s.png", currentTimeMillis);
        String takePhotoPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + File.separator + photoName;
        File file = new File(takePhotoPath);
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * Open state of the position panel; each tap on its header flips it.
     */
    boolean isOpenTimePosition = false;

    /**
     * Opening sets the wheel to the current gravity, shows the panel, turns the arrow down and
     * colors the label as selected. Closing undoes each of those except the wheel position.
     */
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
     * The order here is the wheel's order; getUIGravity maps each label back to its corner.
     */
    private List<String> getTimePosition() {
        List<String> timePositionData = new ArrayList<>();
        timePositionData.add(mStrLeftTop);
        timePositionData.add(mStrRightTop);
        timePositionData.add(mStrLeftDown);
        timePositionData.add(mStrRightDown);
        return timePositionData;
    }

    /**
     * Compares labels by text. Any other label, including the center ones from getStrType, gives
     * LEFT_TOP.
     */
    private UIGravity getUIGravity(String uiTimePositionStr) {
        if (uiTimePositionStr.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        }
        if (uiTimePositionStr.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        }
        if (uiTimePositionStr.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        }
        if (uiTimePositionStr.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.LEFT_TOP;
    }

    boolean isOpenTimeUp = false;

    /**
     * Same toggle for the upper element's wheel, synced to mTypeUpTime on opening.
     */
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

    boolean isOpenTimeDown = false;

    /**
     * Same toggle for the lower element's wheel, synced to mTypeDownTime on opening.
     */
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
     * Nine labels shared by both element wheels. The close label maps to NONE, which hides that
     * slot in the preview.
     */
    private List<String> getTimeUpDownData() {
        List<String> timeUpDownData = new ArrayList<>();
        timeUpDownData.add(mStrClose);
        timeUpDownData.add(mStrStyle1);
        timeUpDownData.add(mStrStyle2);
        timeUpDownData.add(mStrStep);
        timeUpDownData.add(mStrSleep);
        timeUpDownData.add(mStrHeart);
        timeUpDownData.add(mStrKcal);
        timeUpDownData.add(mStrDistance);
        timeUpDownData.add(mStrBleBattery);
        return timeUpDownData;
    }

    /**
     * Handles the three local broadcasts of getFilter. The battery and reconnect cases act only
     * while a save waits for the battery, so those broadcasts are ignored at other times.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // The flag is cleared before acting, so a repeated battery broadcast cannot
                    // start a second transfer. A low battery shows a toast and nothing is sent.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String message = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    } else {
                        startPicTransfer();
                    }
                    break;
                // A reconnect while a save waits closes the progress popup and clears the transfer
                // flag. isStartCheckBattery stays set, so a later battery broadcast still
                // continues the save.
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery) {
                        return;
                    }
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                // A disconnect marks the popup as disconnected if it shows, clears both flags and
                // closes the page.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows only the layout of the chosen corner and fills its three images. The CENTER values
     * match no case and leave all layouts as they are.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDowm, int uiColor) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = " + mUiColor);
        switch (uiGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDowm, uiColor, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDowm, uiColor, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDowm, uiColor, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);

                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDowm, uiColor, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
        }

    }

    /**
     * Images are set before the tint because setColor tints whatever drawable each view holds at
     * that moment.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDowm, int uiColor, ImageView position1, ImageView position2, ImageView position3) {
        setTypeView(position1, position2, position3, uiTypeUp, uiTypeDowm);
        setColor(position1, position2, position3, uiColor);
        if (uiTypeUp == uiTypeDowm) {
            setTypeView(position1, position2, position3, uiTypeUp, uiTypeDowm);
            setColor(position1, position2, position3, uiColor);
        }
    }

    private void setColor(ImageView position1, ImageView position2, ImageView position3, int uiColor) {
        setColor(position1, uiColor);
        setColor(position2, uiColor);
        setColor(position3, uiColor);
    }

    /**
     * Tints the view's current drawable, so it must run after setImageResource; a later image
     * change needs a new tint.
     */
    private void setColor(ImageView imageView, int uiColor) {
        DrawableCompat.setTint(DrawableCompat.wrap(imageView.getDrawable()), uiColor);
    }

    /**
     * Slot 1 shows the upper element, slot 2 the time and slot 3 the lower element. NONE makes a
     * slot INVISIBLE, which keeps its space, and leaves its old image in place. The time art and
     * getImg read the field mUIGravity, not a parameter, so callers set the field first.
     */
    private void setTypeView(ImageView position1, ImageView position2, ImageView position3, UIType uiTypeUp, UIType uiTypeDowm) {
        position1.setVisibility(getVisible(uiTypeUp));
        position2.setVisibility(View.VISIBLE);
        position3.setVisibility(getVisible(uiTypeDowm));
        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            position1.setImageResource(img);
        }
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                position2.setImageResource(R.drawable.kdial_edit_function_time_320l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                position2.setImageResource(R.drawable.kdial_edit_function_time_320r);
                break;

        }

        if (uiTypeDowm != UIType.NONE) {
            int img = getImg(uiTypeDowm);
            Logger.t(TAG).i(uiTypeDowm + ",uiTypeDown img:" + img);
            position3.setImageResource(img);
        }
    }


    /**
     * Chooses the left or right art by mUIGravity; for example, RIGHT_TOP with STEP gives the step
     * "_320r" image. NONE and the center gravities give 0, and setTypeView never asks for NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {

            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {

                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_320l;
                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_320l;
                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_320l;
                    case STEP:
                        return R.drawable.kdial_edit_function_step_320l;
                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_320l;
                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_320l;
                    case HEART:
                        return R.drawable.kdial_edit_function_hr_320l;
                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_320l;
                    default:
                        return 0;
                }

            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial_edit_function_bt_ba_320r;
                    case DATE_STYLE_1:
                        return R.drawable.kdial_edit_function_date_320r;
                    case DATE_STYLE_2:
                        return R.drawable.kdial_edit_function_date2_320r;
                    case STEP:
                        return R.drawable.kdial_edit_function_step_320r;
                    case SLEEP:
                        return R.drawable.kdial_edit_function_sleep_320r;
                    case KCAL:
                        return R.drawable.kdial_edit_function_calorie_320r;
                    case HEART:
                        return R.drawable.kdial_edit_function_hr_320r;
                    case DISTANCE:
                        return R.drawable.kdial_edit_function_distance_320r;
                    default:
                        return 0;
                }

        }
        return 0;
    }

    private int getVisible(UIType uiTypeUp) {
        if (uiTypeUp == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Covers all seven gravities. The three center ones return the up, middle and down labels,
     * which the position wheel does not list.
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
            default:
                return "";
        }

    }

    /**
     * Inverse of getTypeFromStr; any value without a label of its own, like NONE, returns the
     * close label.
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
     * Exact text match against the bound labels; anything unmatched gives NONE, the same as the
     * close label.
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

    /**
     * Maps the device's color code to an app color through WatchFaceElementUtils.
     */
    private int getColorFormDevice(int color888) {
        return WatchFaceElementUtils.getAppColorByRectColorList(color888);
    }

    /**
     * Codes 1 to 7 map to positions; 0x06, for example, gives LEFT_BOTTOM, and any unknown code,
     * such as 0, gives CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int timeposition) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (timeposition) {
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
     * Device codes 0 to 8 map to elements, and unknown codes fall back to NONE.
     */
    private UIType getTypeFormDevice(int type) {
        // For example, code 4 gives SLEEP and code 9 gives NONE.
        switch (type) {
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
        }
        return UIType.NONE;
    }

    /**
     * Dismisses a showing popup, clears the manager's transfer listener so its callbacks no longer
     * reach this finished activity, and unregisters the receiver.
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
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }


    /**
     * All three actions come through LocalBroadcastManager, so only broadcasts sent inside this
     * app arrive.
     */
    private IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Forces the default flag so that the config written next marks the built-in background.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the selection, with the app color turned into the device color. Then, 600 ms later on
     * the application's UI handler, it asks for the dial base info again through
     * readBigTranBaseInfoCustom.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));

        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();

        }, 600);

    }


    /**
     * Back is swallowed with a toast while the progress popup shows; otherwise the page finishes
     * and the method returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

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

    String outputScalePath;

    /**
     * The app-wide isUpdatingUI flag allows one transfer at a time, and a call while it is set
     * only shows a debug toast. The listener is replaced before transferPicDial starts. Completion
     * clears the flag, writes the config as a custom picture, clears isChangeHead and stores the
     * per-device path. Completion does not close the popup; its finish button does.
     */
    private void startPicTransfer() {
        if (!HBandApplication.isUpdatingUI) {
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
                    HBandApplication.isUpdatingUI = false;
                    // Cleared before setWatchConfig so that the config sent after the transfer
                    // marks a custom picture.
                    isDefaultUI = false;
                    setWatchConfig();
                    isChangeHead = false;
                    // newJLPicPath is only assigned in convertForWatch. When no
                    // picture was cropped on this page, the saved dial path is left unchanged.
                    if (newJLPicPath != null) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                        Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                    }
                }

                @Override
                public void onTransferError(int errorCode, String message) {
                    // isChangeHead stays true, so the next save reads the battery and tries the
                    // transfer again.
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
            JLWatchFaceManager.getInstance().transferPicDial();
            return;
        }
        ToastUtils.showDebug("已经开始传输了。");
    }

    /**
     * Supplies the alternate default background for this dial size, which setDefaultImg shows when
     * the base activity's style flag is set.
     */
    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.dial_edit_bg_default_320_apple;
    }

}

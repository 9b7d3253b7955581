/*
 * Edits the custom watch face of a round 416-pixel dial: it restores the saved face settings, lets
 * the user change them, previews them on screen and sends them to the connected watch. initData
 * parses a JSON blob of device codes from preferences into a time position, an upper and lower
 * element type and a text colour. Three wheel pickers, a horizontal colour grid and a photo picker
 * change these, and each change repaints the preview and sets a change flag. On save, only the
 * configuration is sent when no new photo was chosen. After a new photo, the battery is read
 * first. The resulting local broadcast starts the picture transfer through JLWatchFaceManager,
 * whose listener stores the photo path once the transfer completes.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.annotation.SuppressLint;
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
import java.util.Objects;

public class EditWatchUiJL_416Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Log tag used with Logger.t for every log line in this screen.
     */
    private final static String TAG = EditWatchUiJL_416Round_Activity.class.getSimpleName() + "_杰理";
    private static final int REQUESTCODE_PICK = 0;// 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;// 相机拍照标记
    /**
     * Request code handed to PermissionRequestUtil for the camera permission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108;
    /**
     * Request code for the storage or media-images permission, routed the same way as RC_CAMERA.
     */
    public static final int RC_STROAGE = 109;
    /**
     * Request code of the system crop intent started by startPhotoZoomXiaoMI; onActivityResult
     * sends its result to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;//剪切图片
    /**
     * Fixed photo name in the public DCIM folder, used by startCamera only below API 30, so each
     * capture overwrites the previous one.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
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
    //蓝牙连接异常
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    //电量不足，请充电后重新设置。
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    String mFilePath = "";
    /**
     * Folder for crop output files. initFileUrl and startPhotoZoomXiaoMI append file names to it
     * directly, with no separator added.
     */
    String mFilePathUiSelect;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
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
    //----------第一行，选择时间的位置
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    //-------------style,step,sleep,矩阵 heart,kcal,distance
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
    //----------------------下面是自定义
    //最上面的时间样式
    String mStrStyle1;
    String mStrStyle2;
    //----------------------- 参数定义
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    /**
     * Name of the most recent crop output file, set by initFileUrl, startPhotoZoomXiaoMI or the
     * crop-success callbacks.
     */
    String mSystemTimeSimple;
    /**
     * File URI of the crop output. setImageToHeadView reads it below API 30 and writeImgToUri
     * writes the round PNG back to its path.
     */
    Uri mUritempFile;
    UiColorAdapter uiColorAdapter;
    SelectPicPopupWindow menuWindow; // 头像popupwindow
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * Output URI given to the camera intent and later passed to the cropper when REQUESTCODE_TAKE
     * returns.
     */
    Uri mTakePhotoUri;//拍照返回的Uri
    /**
     * Result URI from the cropper; setImageToHeadView decodes from it on API 30 and above.
     */
    Uri mCropUri;//裁剪返回的uri
    View rootView;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    //----------------------国际化
    //竖屏的板子时间设置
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
    //手机存储空间不足，请清理后再试
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    //保存，成功
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    /**
     * Battery reader started by saveWatchImgAndPosition; its result arrives as the
     * "battery_update_level" broadcast.
     */
    BatteryHandler mBatterHandler;
    /**
     * Sends the face configuration to the watch and reads its base info back in setWatchConfig.
     */
    BigDataHandler mBigDataHandler;
    private String mCropUriFilePath;
    private Context mContext = EditWatchUiJL_416Round_Activity.this;
    /**
     * True when the watch runs its default face, either restored from uiType 1 or set by the
     * default button. While true, save sends configuration only and skips the photo transfer.
     */
    boolean isDefaultUI = false;
    /**
     * Current selection state. All three values are overwritten in initDefaultDailUI from the
     * stored device codes before anything is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side colour value shown in the grid; getWatchColor turns it into the watch's colour code
     * only at send time.
     */
    int mUiColor = 0;
    /**
     * Backing list of the colour grid, shared with UiColorAdapter. initGridView appends to it
     * without clearing it first.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set when a new photo has been cropped and converted. It decides whether save needs the
     * battery check and transfer, and is cleared in onTransferComplete.
     */
    boolean isChangeHead = false;
    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_416;
    /**
     * True from readBattery until the battery or reconnect broadcast arrives. It blocks repeated
     * saves and makes the receiver ignore broadcasts it did not ask for.
     */
    boolean isStartCheckBattery = false;
    /**
     * Each flag records that one preview element differs from the value loaded from the watch.
     * Together they decide whether a save without a new photo sends anything.
     */
    private boolean isChangedTextColor = false, isChangedTimePosition = false, isChangedTimeDownElement = false, isChangedTimeUpElement = false;
    String jlWBGOutputPath_scale;
    String outputScalePath;
    /**
     * Copy of the chosen photo named after the watch address; saved to "PIC_DIAL_PATH" only after
     * a successful transfer.
     */
    String newJLPicPath = null;

    /**
     * Open or closed state of the three collapsible pickers, toggled by timePosition, timeUp and
     * timeDown.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_412, null);
        return rootView;
    }


    @Override
    public void initData() {
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        //最上面的时间
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        registerBroadcaseter();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);
        // Keeps the display on while this window is visible, so a long transfer is not interrupted
        // by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Last saved base info of the watch as JSON, parsed into UIDataCustom and handed straight
        // to initDefaultDailUI.
        String string = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(string, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);
        initDefaultDailUI(uiDataCustom);
    }

    private void initDefaultDailUI(UIDataCustom uiDataCustom) {

        int timePosition = uiDataCustom.getTimePosition();
        int uiType = uiDataCustom.getUiType();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();

        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // A uiType of 1 marks the watch's default face; any other value counts as a custom face.
        isDefaultUI = uiType == 1 ? true : false;
        mWatchUI = EWatchUIType.JL_ROUND_416;
        //-------------------------------手表
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        //------------------初始化UI
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        //---------------------------------
        setDefault();
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    //---------------------------------------

    public void setDefault() {
        // Refreshes labels and the colour grid, then repaints the preview from the current state,
        // then shows any stored photo for this watch.
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    /**
     * 读取本地保存的表盘照片并显示
     */
    private void loadLocalDialPic() {
        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String addressSimple = SpUtil.getString(mContext, "ble_last_connect_address", "");
        addressSimple = addressSimple.replace(":", "_");

        if (picPath != null && picPath.contains(addressSimple)) {
            File localpicFile = new File(picPath);
            if (localpicFile.exists()) {
                mImgSelectRound.setImageBitmap(BitmapFactory.decodeFile(picPath));
            } else {
                // A missing file is only logged; the preference keeps its stale path.
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + picPath);
            }
        }
    }


    private void updateAppUI() {
        // Picker labels come from the current enums through getStrType, so they always match the
        // repainted preview.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }

    @Override
    public int getAppleStyleDialImgRes() {
        // Only delegates to BaseActivity; setDefaultImg uses it when isAppleStyle is set.
        return super.getAppleStyleDialImgRes();
    }

    /**
     * 设置默认图片----------------
     */
    @OnClick(R.id.btn_set_default)
    public void setDefaultImg() {
        // Shows the bundled default preview and sends the configuration with isDefaultUI true. It
        // then deletes the stored photo for this watch and clears "PIC_DIAL_PATH" only when the
        // delete succeeded.
        isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRound.setImageResource(getAppleStyleDialImgRes());
        } else {
            mImgSelectRound.setImageResource(R.drawable.kdial416_preview_bg_default2);
        }

        setWatchConfigDefault();

        // Called after the configuration has been queued, as in every branch of
        // saveWatchImgAndPosition.
        JLWatchFaceManager.getInstance().setPicDial();

        String picPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String addressSimple = SpUtil.getString(mContext, "ble_last_connect_address", "");
        addressSimple = addressSimple.replace(":", "_");

        //删除本地设置过的图片
        if (picPath != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + picPath);
            // Same address check as loadLocalDialPic, so only a photo saved for this watch is
            // deleted.
            if (picPath.contains(addressSimple)) {
                File localpicFile = new File(picPath);
                if (localpicFile.exists()) {
                    boolean delete = localpicFile.delete();
                    if (delete) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }


    public boolean hasChangedPicElement() {
        // True when any preview element was changed since load or the last config-only save; the
        // photo itself is tracked separately by isChangeHead.
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    private void resetPicElementFlag() {
        // Called after a config-only save so that a second save without edits sends nothing.
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    //---------------------------------------位置管理
    private void initLooperTimePosition() {
        // Builds the non-looping position wheel with three entries. The initial selection is the
        // "up" label, and timePosition() reselects the current value each time the picker opens.
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> positions = getTimePosition();
        mLooperviewTimePosition.setData(positions);
        String selected = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(selected);
        // Every pick updates the label and repaints the preview; the change flag is set only when
        // the mapped gravity differs.
        mLooperviewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(item);
            UIGravity uiGravity = getUIGravity(item);
            // The flag is set once a pick differs from the current value, which is then replaced.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    private void initLooperTimeUp() {
        // Upper-element wheel over the nine labels of getTimeUpDownData; a pick is mapped back to
        // a UIType through getTypeFromStr.
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDownData);
        // mStrBleBattery is the last entry of getTimeUpDownData. timeUp() reselects the current
        // type on open.
        String selected = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selected);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(item);
            UIType uiType = getTypeFromStr(mUiUpStr);
            if (uiType != mTypeUpTime) {
                mTypeUpTime = uiType;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    private void initLooperTimeDown() {
        // Lower-element wheel, built and handled the same way as the upper one but writing
        // mTypeDownTime and its own change flag.
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDownData = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDownData);
        String selected = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selected);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(item);
                UIType uiType = getTypeFromStr(mUiDownStr);
                if (uiType != mTypeDownTime) {
                    mTypeDownTime = uiType;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks only the tapped entry as selected. position indexes mAppWatchColorList directly,
        // e.g. tapping the third cell selects index 2 and reads its app colour.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }
        int uiColor = mAppWatchColorList.get(position).getAppColor();
        if (mUiColor != uiColor) {
            mUiColor = uiColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        // Redraws the grid so the moved selection mark appears.
        uiColorAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_save)
    public void saveWatchImgAndPosition() {
        // Guards run in this order: battery read pending, not connected, watch busy reading data,
        // default face, no new photo. Only a new photo on a custom face reaches the battery read.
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
        // Save is refused while ten-minute data is being read or while detection is disabled at
        // application level.
        boolean isReading = MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable();
        if (isReading) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // A default face needs no picture, so only the configuration is sent.
        if (isDefaultUI) {
            //设置默认
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }


        //  点击保存的时候，就去读数据，看是否能传照片
        if (!isChangeHead) {
            // With no photo and no element change, nothing is sent, but setPicDial is still
            // called.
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
        // The transfer continues in the receiver: the "battery_update_level" broadcast either
        // aborts on low battery or calls startPicTransfer.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    //------------------数据工具，依赖设备
    //是否通讯
    private boolean isConnected() {
        // Connection state comes from a stored preference flag, not from a Bluetooth query.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    private boolean isLowBattery() {
        // Low-battery state is read from a preference flag, checked after the battery broadcast
        // arrives.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    private int getWatchColor(int appColor) {
        // Linear search of the round palette for the app colour, returning its paired watch
        // colour. The first match wins, and -1 is returned when the colour is not in the palette;
        // that -1 is then passed to setConfig.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        for (int i = 0; i < appWatchColorList.size(); i++) {
            AppWatchColor watchColor = appWatchColorList.get(i);
            if (watchColor.getAppColor() == appColor) {
                int uiColor = watchColor.getWatchColor();
                return uiColor;
            }
        }
        return -1;
    }

    //------------------颜色color
    public List<AppWatchColor> getWatchListList() {
        // Palette of app and watch colour pairs for the round face, shared by the grid and by
        // getWatchColor.
        return WatchFaceElementUtils.getRoundColorList();
    }

    private void initGridView() {
        // Copies the palette into the adapter's list and selects the entry matching mUiColor; if
        // several match, the last one gives the scroll position.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int selectPosition = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor watchColor = mAppWatchColorList.get(i);
            if (watchColor.getAppColor() == mUiColor) {
                watchColor.setSelect(true);
                selectPosition = i;
            }
        }
        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        DisplayMetrics dm = new DisplayMetrics();
        EditWatchUiJL_416Round_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The grid is made one row wide: 64 dp per cell. With density 2.0 and 10 colours it is
        // 1280 px wide with 128 px columns, and NO_STRETCH keeps each cell at that width.
        int gridviewWidth = (int) (64 * length * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth); // 设置列表项宽
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(length); // 设置列数量=列表集合数

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Scrolls so that a selection past the seventh cell is brought into view. Index 9 with 128
        // px cells gives move 3 and x 384, while index 6 or less stays at x 0. The scroll is
        // posted so it runs after the grid has been laid out.
        int move = 0;
        if (selectPosition > 6) {
            move = selectPosition - 6;
        }
        int x = itemWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    //-----------------选择图片

    /**
     * 选择照片
     */
    @OnClick(R.id.lay_select_pic)
    public void select_relative() {
        // The popup's buttons call back into onClick below, since this activity is passed as their
        // click listener.
        menuWindow = new SelectPicPopupWindow(EditWatchUiJL_416Round_Activity.this, EditWatchUiJL_416Round_Activity.this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Handles the photo menu's buttons and the progress popup's finish button. The finish
        // button is what clears isUpdatingUI after a transfer completes.
        switch (v.getId()) {
            case R.id.takePhotoBtn:
                //拍摄照片
                menuWindow.dismiss();
                requestPermissionCamera();

                break;
            case R.id.pickPhotoBtn:
                //从手机中获取图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:
                //取消
                menuWindow.dismiss();
                break;
            case R.id.ui_send_finish:
                //点击完成退出升级界面
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }

    private void requestPermissionCamera() {
        // Asks for the camera permission through the app's dialog helper. On grant it uses either
        // the third-party picture selector or the system camera intent, depending on
        // isUseThirdPictureCrop.
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                //  如果使用的是 弹出三方裁剪UI，用这个
                if (HBandApplication.isUseThirdPictureCrop) {
                    takePhoto();
                } else {
                    //用自己的界面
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
        // From API 33 the storage permission is replaced by READ_MEDIA_IMAGES, so the permission
        // requested depends on the running platform level.
        String permission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, permission, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
            @Override
            public void areAllPermissionsGranted() {
                Logger.t(TAG).i("获取权限");
                //  如果使用的是 三方裁剪UI，用这个
                if (HBandApplication.isUseThirdPictureCrop) {
                    selectAndCropPicture();
                } else {
                    // 用自己的界面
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
        // Captures and crops through PictureSelectorManager with the round-416 preset. On success
        // the new photo is marked as changed, the default flag is cleared and the crop is handed
        // to convertForWatch. Cancel and failure leave all state unchanged.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_416ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {

            @Override
            public void onCropSuccess(LocalMedia localMedia, String fileName, String newCropFile, Bitmap bitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRound.setImageBitmap(bitmap);
                EditWatchUiJL_416Round_Activity.this.mUritempFile = mUritempFile;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + newCropFile);

                convertForWatch(newCropFile, fileName, bitmap);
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
        // initFileUrl runs first so mCropUriFilePath points at a fresh file in the select folder.
        // The success callback then replaces mUritempFile and mSystemTimeSimple with what the
        // selector returns.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_416ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {

            @Override
            public void onCropSuccess(LocalMedia localMedia, String fileName, String newCropFile, Bitmap bitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = fileName;
                mImgSelectRound.setImageBitmap(bitmap);
                EditWatchUiJL_416Round_Activity.this.mUritempFile = mUritempFile;

                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

                Logger.t(TAG).e("onCropSuccess - cropFileName = " + fileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + newCropFile);

                convertForWatch(newCropFile, fileName, bitmap);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCropFail() {

            }
        });

    }

    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // Builds the per-watch copy path, then prepares the watch files. The copy runs on a pool
        // thread, while scaling and conversion run on the calling thread.
        String addressSimple = SpUtil.getString(mContext, "ble_last_connect_address", "");
        addressSimple = addressSimple.replace(":", "_");
        // Derived paths swap fileName for fixed names in the same folder. For picPath
        // "/dir/abc.png" with fileName "abc.png" and address "AA:BB": the copy goes to
        // "/dir/AA_BB_jl_pic_dail.png", the big background to "/dir/bgp_w001", and the
        // scaled one to "/dir/bgp_w000.png". String.replace swaps every occurrence, so
        // this relies on fileName appearing only as the last path segment.
        newJLPicPath = picPath.replace(fileName, addressSimple + "_jl_pic_dail.png");

        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });

        String inputPath_bgp001 = picPath.replace(fileName, "bgp_w001");

        String jlWBGOutputPath_bgp001 = inputPath_bgp001;
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();

        String jlWBGOutputPath_bgp000 = picPath.replace(fileName, "bgp_w000");
        jlWBGOutputPath_scale = jlWBGOutputPath_bgp000;
        // 真实交互的表盘
        outputScalePath = jlWBGOutputPath_scale + ".png";
        //  将裁剪的图片压缩，再次进行裁剪
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_ROUND_416, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath_bgp001, outputScalePath, jlWBGOutputPath_bgp000);
    }

    /**
     * 从相册获取
     */
    private void selectPicture() {
        // Opens the gallery picker; the chosen image returns in onActivityResult under
        // REQUESTCODE_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, since each request asks for a single permission.
        // A grant then branches the same way as the callbacks given to PermissionRequestUtil.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                //拍照的回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        //自定义界面
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:   //权限获取的回调，判定intent和权限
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

    // 拍照
    private void startCamera() {
        // From API 30 the output is a new MediaStore entry from getUritakephoto; below that it is
        // a file URI to the fixed DCIM name. The result returns under REQUESTCODE_TAKE.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File newFile = new File(path, IMAGE_FILE_NAME);

        //   Android 11及以上，拍照并返回图片的Uri
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            //  Android 11以下
            mTakePhotoUri = Uri.fromFile(newFile);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }


    //获取拍照返回的图片Uri路径
    private Uri getUritakephoto() {
        // Creates a Pictures entry named "takephoto_<millis>.jpg" through the content resolver and
        // returns its URI, which can be null if the insert fails.
        String photoFileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());//以时间毫秒为文件名
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = new File(path + File.separator + photoFileName);
        //使用ContentValues并把要存储的信息放在里面
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        //插入文件
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Gallery results check only for a null intent, while camera results require RESULT_OK.
        // Both start a 416 by 416 crop into a fresh file from initFileUrl, and the system crop
        // result is decoded in setImageToHeadView. The early returns skip the super call at the
        // end.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                if (intent == null) {
                    return;
                }
                try {
                    // --------第三个库----------
                    Uri uri = intent.getData();
                    initFileUrl();
                    // A null data URI, or a NullPointerException thrown inside the cropper, is
                    // only printed, so the pick is dropped silently.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this/* 上下文 */, uri/* 有输出 uri */, 416, 416, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                if (resultCode != RESULT_OK) {
                    return;
                }
                //拍照结束后的回调
                // ---接收拍照返回后的值---------------
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 416, 416, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 取得裁剪后的图片
                setImageToHeadView(intent);
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @SuppressLint("LongLogTag")
    private void initFileUrl() {
        // Re-resolves the select folder if it is null and creates it; mkdir makes only the last
        // level. The file name is the DateUtil time string plus ".png", and both the file path and
        // its file URI are stored for the crop.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File mCrop_urlpath = new File(mFilePathUiSelect);
        if (!mCrop_urlpath.exists()) {
            mCrop_urlpath.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }


    private void setImageToHeadView(Intent intent) {
        // Below API 30 the crop is read from mUritempFile; from API 30 it is read from the crop
        // file behind mCropUri, matching where startPhotoZoomXiaoMI directs output. A null decode
        // shows an error toast and changes nothing.
        Bitmap photo = null;
        if (intent != null) {
            try {
                if (Build.VERSION.SDK_INT < 30) {
                    try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                        photo = BitmapFactory.decodeStream(in);
                    }
                } else {
                    photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                if (photo == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                //合成圆形
                Bitmap roundBmp = getRoundBmp(mContext, photo);
                mImgSelectRound.setImageBitmap(roundBmp);
                //保存圆形图片
                try {
                    writeImgToUri(mUritempFile, roundBmp);
                    String newCropFile = new File(mUritempFile.getPath()).getAbsolutePath();
                    String fileName = new File(newCropFile).getName();
                    convertForWatch(newCropFile, fileName, roundBmp);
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
     * 根据内部Url写入Bitmap
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        // Writes the bitmap as PNG to the file behind a file URI. The quality 90 has no effect
        // because PNG is lossless.
        File file = new File(uri.getPath());
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }

    public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
        // Scales both the frame image and the photo to 416 by 416, then draws the photo first and
        // the frame over it. Whatever the frame covers hides the photo beneath, and the result
        // uses the frame's bitmap config.
        Bitmap bmFrame = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial360_edit_bg_black_circle_frame);
        bmFrame = Bitmap.createScaledBitmap(bmFrame, 416, 416, true);
        Bitmap roundBitmap = Bitmap.createBitmap(416, 416, bmFrame.getConfig());
        bitmap = Bitmap.createScaledBitmap(bitmap, 416, 416, true);
        // 初始化画布尺寸
        Canvas canvas = new Canvas(roundBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(bmFrame, 0, 0, null);
        return roundBitmap;
    }

    /**
     * 剪切图片
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the system crop activity at a 1:1 ratio with a 416 by 416 output. From KITKAT the
        // URI is resolved to a file path, and requireNonNull throws if that fails.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(path);
            String photoPath = path;
            intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 416);
        intent.putExtra("outputY", 416);
        intent.putExtra("return-DATA", false);
        File mCrop_urlpath = new File(mFilePathUiSelect);
        if (!mCrop_urlpath.exists()) {
            mCrop_urlpath.mkdir();
        }
        // The output goes to a timestamped file in the select folder. From API 30 it is replaced
        // by a MediaStore entry from getUriCrop, and setImageToHeadView reads from the same place
        // for the same API level.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra("output", mUritempFile);
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    //获取裁剪返回的图片Uri路径
    private Uri getUriCrop() {
        // Same as getUritakephoto, but creates "crop_<millis>.png" with the image/png MIME type.
        String photoFileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());//以时间毫秒为文件名
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = new File(path + File.separator + photoFileName);
        //使用ContentValues并把要存储的信息放在里面
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photoFileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        //插入文件
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    //位置：上中下
    @OnClick(R.id.lay_looperview_timePosition_title)
    public void timePosition() {
        // Toggles the position picker. Opening it reselects the current gravity so the wheel
        // matches the preview, and the title colour and arrow show the open state.
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));//position--------
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    private List<String> getTimePosition() {
        // Order here is the wheel's display order; getUIGravity maps each label back to a gravity.
        List<String> list = new ArrayList<>();
        list.add(mStrUp);
        list.add(mStrCenter);
        list.add(mStrDown);
        return list;
    }

    private UIGravity getUIGravity(String str) {
        // Unknown labels fall back to CENTER_CENTER, the same default used for unknown device
        // codes.
        if (str.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        } else if (str.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        } else if (str.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;
    }

    @OnClick(R.id.lay_looperview_timeUp_title)
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));//position--------
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    @OnClick(R.id.lay_looperview_timeDown_title)
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));//position--------
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    //位置：自由转动列表
    private List<String> getTimeUpDownData() {
        // Index order matches the device codes in getTypeFormDevice: close is 0, style 1 is 1,
        // style 2 is 2, step 3, sleep 4, heart 5, kcal 6, distance 7, Bluetooth/battery 8.
        List<String> list = new ArrayList<>();
        list.add(mStrClose);//0
        list.add(mStrStyle1);//1.2
        list.add(mStrStyle2);
        list.add(mStrStep);//3
        list.add(mStrSleep);//4
        list.add(mStrHeart);//5
        list.add(mStrKcal);//6
        list.add(mStrDistance);//7
        list.add(mStrBleBattery);//8
        return list;
    }

    //参数：刷新手表，1块图片，和内容
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
        // Shows only the row for the chosen position and fills its three views: the upper element,
        // the time, then the lower element. An unhandled gravity leaves every row as it was.
        switch (uiGravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, uiColor, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView imgTypeUp, ImageView img_time, ImageView imgTypeDown) {
        // Icons are set before tinting because setImageResource replaces the drawable that
        // setColor tints.
        setTypeView(imgTypeUp, img_time, imgTypeDown, uiTypeUp, uiTypeDown);
        setColor(imgTypeUp, img_time, imgTypeDown, uiColor);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgTypeUp, img_time, imgTypeDown, uiTypeUp, uiTypeDown);
            setColor(imgTypeUp, img_time, imgTypeDown, uiColor);
        }
    }

    private void setColor(ImageView mTypeUp, ImageView img_time, ImageView mTypeDown, int uiColor) {
        // Applies the same tint to the upper element, the time image and the lower element.
        setColor(mTypeUp, uiColor);
        setColor(img_time, uiColor);
        setColor(mTypeDown, uiColor);
    }

    private void setColor(ImageView imageView, int color) {
        // Tints the view's current drawable in place, so it must run after the image has been set.
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
        DrawableCompat.setTint(drawable, color);
    }


    private void setTypeView(ImageView imgTypeUp, ImageView img_time, ImageView imgTypeDown, UIType uiTypeUp, UIType uiTypeDown) {
        // NONE makes a view INVISIBLE rather than GONE, so the time image keeps its place in the
        // row. The time image is always shown with the same icon.
        imgTypeUp.setVisibility(getVisable(uiTypeUp));
        img_time.setVisibility(View.VISIBLE);
        imgTypeDown.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            imgTypeUp.setImageResource(img);
        }
        img_time.setImageResource(R.drawable.kdial412_edit_function_time);

        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);
            imgTypeDown.setImageResource(img);
        }
    }

    private int getImg(UIType uiType) {
        // All three positions share one icon set, so the cases fall through to a single mapping.
        // NONE or any unlisted type returns 0, but setTypeView never asks for NONE.
        int img = 0;
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                if (uiType == UIType.BLUETOOTH_BATTERY) {
                    img = R.drawable.kdial412_edit_function_bt_ba;
                } else if (uiType == UIType.DATE_STYLE_1) {
                    img = R.drawable.kdial412_edit_function_date_week;
                } else if (uiType == UIType.DATE_STYLE_2) {
                    img = R.drawable.kdial412_edit_function_week_date;
                } else if (uiType == UIType.STEP) {
                    img = R.drawable.kdial412_edit_function_step;
                } else if (uiType == UIType.SLEEP) {
                    img = R.drawable.kdial412_edit_function_sleep;
                } else if (uiType == UIType.KCAL) {
                    img = R.drawable.kdial412_edit_function_calorie;
                } else if (uiType == UIType.HEART) {
                    img = R.drawable.kdial412_edit_function_hr;
                } else if (uiType == UIType.DISTANCE) {
                    img = R.drawable.kdial412_edit_function_distance;
                }
                break;
        }
        return img;
    }

    private int getVisable(UIType uiType) {
        // Only NONE hides a view; every other type is shown.
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    private String getStrType(UIGravity uiGravity) {
        // Inverse of getUIGravity; the empty string is returned only for a gravity not listed
        // here.
        switch (uiGravity) {
            case CENTER_TOP:
                return mStrUp;
            case CENTER_CENTER:
                return mStrCenter;
            case CENTER_BOTTOM:
                return mStrDown;
        }
        return "";
    }

    private String getStrType(UIType uiType) {
        // Label for a type as shown in the wheels. NONE and any unlisted type map to the close
        // label, which getTypeFromStr turns back into NONE.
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

    //JL_ROUND_416  返回UiType
    private UIType getTypeFromStr(String stringData) {
        //蓝牙电量
        if (stringData.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (stringData.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (stringData.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (stringData.equals(mStrStep)) {
            return UIType.STEP;
        } else if (stringData.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (stringData.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (stringData.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (stringData.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (stringData.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    //------------------设备回来数据
    //JL_ROUND_416  通过颜色显示界面AppColor，返回AppColor
    private int getColorFormDevice(int color) {
        // Maps the watch's stored colour back to the palette's app colour so the grid and preview
        // can select it.
        return WatchFaceElementUtils.getAppColorByRoundColorList(color);
    }

    //JL_ROUND_416  通过uiPosition显示界面位置，返回UIGravity
    private UIGravity getTimePositionFromDevice(int value) {
        // Device codes 1, 2 and 3 mean top, centre and bottom; every other value, such as 0, falls
        // back to centre.
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (value) {
            case 1:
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

    //JL_ROUND_416  返回UiType
    private UIType getTypeFormDevice(int value) {
        // Codes 0 to 8 follow the index order of getTimeUpDownData, e.g. 6 is KCAL and 8 is
        // BLUETOOTH_BATTERY. Any code outside that range becomes NONE.
        UIType uiType = UIType.NONE;
        switch (value) {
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
        }
        return uiType;
    }
    //--------------------------------广播接收者

    @Override
    protected void onDestroy() {
        // Dismisses a visible progress popup and detaches the transfer listener so the manager
        // stops calling into this screen. It then unregisters the receiver.
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // The three actions handled by mCountDownBroadcaster.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;

    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }


    private void setWatchConfigDefault() {
        // Forces the default flag so setWatchConfig sends the default-face configuration.
        isDefaultUI = true;
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Sends the current state with the colour translated to the watch's code. After 600 ms it
        // asks the watch for its base info again.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600 * 1);
    }

    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bbc_disconnected_device_success": //连接异常广播
                    if (mUiProgressPopupWindow.isShowing()) {
                        //刷新界面状态为连接异常
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    //断开重连成功
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;

                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String isLowBattery = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, isLowBattery, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startPicTransfer();
                    break;
            }
        }
    };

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

    private void startPicTransfer() {
        // The application-wide flag stops a second transfer from starting. It is cleared on error,
        // on the finish button, on disconnect, on reconnect or low battery.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Any earlier listener is cleared before the new one is set, so only this screen receives
        // the callbacks.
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
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            @Override
            public void onTransferError(int errorCode, String message) {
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
        // Starts the transfer; its progress and outcome come back through the listener set just
        // above.
        JLWatchFaceManager.getInstance().transferPicDial();

    }
}

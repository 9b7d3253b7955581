/*
 * Lets the user edit a round 412 by 412 pixel custom watch face: where the time sits, the elements
 * above and below it, a text colour and a background picture, all previewed before anything is
 * sent. initData parses the device's stored settings from preferences, and initDefaultDailUI maps
 * their codes to enums and builds the three wheels and the colour grid; each pick redraws the
 * preview and sets a change flag. A new background comes from a picker or the camera, is cropped,
 * and convertForWatch turns it into watch files through JLWatchFaceManager. A save sends only the
 * layout config through BigDataHandler, unless a new picture exists; then it reads the battery
 * first, and the battery broadcast in mCountDownBroadcaster calls startPicTransfer.
 * isStartCheckBattery, isChangeHead and the application-wide isUpdatingUI flag carry this sequence
 * across the callbacks.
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

/**
 * 圆屏的自定义表盘
 */

public class EditWatchUiJL_412Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "EditWatchUiJL_412Round_Activity" + "_杰理";
    /**
     * Request code handed to PermissionRequestUtil for the camera permission. It is matched again
     * in onRequestPermissionsResult, where a grant starts the same capture flow as the granted
     * callback.
     */
    public static final int RC_CAMERA = 108;
    /**
     * Set when the instance is built, so it refers to this activity itself. Every toast,
     * preference read and file helper in the class uses it.
     */
    private Context mContext = EditWatchUiJL_412Round_Activity.this;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;//自定义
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
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    //设置时间显示位置
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    //设置上边预览位置的内容
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;


    //设置下边预览位置的内容
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    /**
     * Progress popup for the picture transfer. It is created in initData and shown by
     * startPicTransfer. Its finish button arrives in onClick, because this activity is passed to
     * it as the listener.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;

    //相册请求码
    private static final int REQUESTCODE_PICK = 0;
    // 相机请求码
    private static final int REQUESTCODE_TAKE = 1;
    // 裁剪请求码
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;

    /**
     * File name in the public DCIM folder that the camera writes to below Android R. From R on, a
     * MediaStore URI is used instead, so each shot gets its own entry.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    /**
     * A new SelectPicPopupWindow is created on each tap of select_relative. Its cancel, album and
     * camera buttons arrive in onClick with this activity as the listener.
     */
    SelectPicPopupWindow menuWindow; // 弹出框

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * initData builds these by appending "1" and "2" to mStrStyle. The wheel lists and both
     * label/type mappings compare against them, so they must be set before initDefaultDailUI runs.
     */
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;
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
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;//关闭
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;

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

    /**
     * When true, a save sends only the layout config with the default-face flag and no picture. It
     * is set from the stored uiType or by the default button. It is cleared when a new picture is
     * cropped or a transfer completes.
     */
    boolean isDefaultUI = false;

    /**
     * These start values are overwritten by initDefaultDailUI from the stored device settings
     * before anything is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Colour value as used in the app's colour list and for tinting the preview. getWatchColor
     * converts it to the device's value only when the config is sent.
     */
    int mUiColor = 0;
    View rootView;
    String mFilePath = "";
    UiColorAdapter uiColorAdapter;
    /**
     * Backing list of UiColorAdapter. Each entry carries its own selected flag, which onItemClick
     * and initGridView set.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    BatteryHandler mBatterHandler;
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * True after a new background was cropped and converted. It makes a save read the battery and
     * then transfer the picture. onTransferComplete clears it again.
     */
    boolean isChangeHead = false;

    BigDataHandler mBigDataHandler;

    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_412;
    /**
     * Set just before a battery read. It is cleared by the next battery, connect or disconnect
     * broadcast. While it is set a save is refused, and only a battery broadcast that arrives
     * while it is set can start the transfer.
     */
    boolean isStartCheckBattery = false;
    /**
     * Absolute path of the crop output, built by initFileUrl from the select folder and a
     * timestamp name.
     */
    private String mCropUriFilePath;
    Uri mCropUri;
    /**
     * Output URI handed to the camera. onActivityResult passes it to the crop step once the camera
     * returns RESULT_OK.
     */
    Uri mTakePhotoUri;
    String mSystemTimeSimple;
    /**
     * URI of the crop output. Below Android R, setImageToHeadView reads the cropped picture from
     * it, and it later overwrites that file with the framed bitmap.
     */
    Uri mUritempFile;
    public static final int RC_STROAGE = 109;
    String mFilePathUiSelect;//图片保存的本地地址
    /**
     * Per-device copy of the chosen picture, made by convertForWatch. It is stored as
     * PIC_DIAL_PATH only when a transfer completes, so loadLocalDialPic can show it the next time
     * the screen opens.
     */
    String newJLPicPath = null;

    @Override
    public View initVew() {
        // Inflated with no parent, so the root's layout params come only from the layout file.
        // rootView is also the anchor for both popups.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_412, null);
        return rootView;
    }

    @Override
    public ImageView getDefaultDialBgView() {
        // The base class gets the preview image view from here. It is the view whose background
        // this screen replaces.
        return mImgSelectRound;
    }

    @Override
    public void initData() {
        // Clears the shared upload flag on entry, because startPicTransfer refuses to start while
        // it is still true.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // Must run before initDefaultDailUI, because the wheel data and getStrType use these two
        // labels.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";

        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();

        // Registered here, before any save can call readBattery, so the battery broadcast that
        // starts a transfer is received.
        registerBroadcaseter();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // Keeps the display on while this window is shown, so a long picture transfer is not
        // interrupted by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The device's last custom-face settings are stored as JSON under this key. They are
        // parsed into UIDataCustom, and initDefaultDailUI reads its fields.
        String uiDataCustomGson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");

        UIDataCustom uiDataCustom = (new Gson()).fromJson(uiDataCustomGson, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom+" mFilePathUiSelect = "+mFilePathUiSelect);
        // isAppleStyle comes from the base class. In the other style the preview starts with the
        // default round background, and loadLocalDialPic may replace it.
        if(!isAppleStyle){
            mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);
        }
        initDefaultDailUI(uiDataCustom);
    }

    /**
     * Turns the stored device codes into the enums the screen works with. For example, time 3
     * gives CENTER_BOTTOM, typeUp 4 gives SLEEP and typeDown 0 gives NONE. The wheels are built
     * before setDefault so the labels set there match their data.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom) {
        int uiType = uiDataCustom.getUiType();
        int time = uiDataCustom.getTimePosition();
        int typeUp = uiDataCustom.getUpTimeType();
        int typeDown = uiDataCustom.getDownTimeType();
        int color = uiDataCustom.getColor888();
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // Only uiType 0x01 counts as the default face. Any other value is treated as a custom
        // picture already on the watch.
        isDefaultUI = (uiType == 0x01) ? true : false;
        mWatchUI = EWatchUIType.JL_ROUND_412;
        mUIGravity = getTimePositionFromDevice(time);
        mTypeUpTime = getTypeFormDevice(typeUp);
        mTypeDownTime = getTypeFormDevice(typeDown);
        mUiColor = getColorFormDevice(color);
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }

    /**
     * Save button. It runs the same checks as the back arrow, which is bound to
     * saveWatchImgAndPosition directly.
     */
    @OnClick(R.id.btn_save)
    public void saveConfig() {
        saveWatchImgAndPosition();
    }

    /**
     * Sets labels and the colour grid, draws the preview for the current settings, then loads the
     * stored background. The picture comes last so it replaces the default background set in
     * initData.
     */
    public void setDefault() {

        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        loadLocalDialPic();
    }

    private void loadLocalDialPic() {
        // A stored picture is shown only if its path contains the last connected address with
        // colons replaced by underscores. For example, "AA:BB" becomes "AA_BB", the same form
        // convertForWatch puts into the file name. A picture saved for another watch is ignored.
        String path = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
        address = address.replace(":", "_");
        if (path == null || !path.contains(address)) {
            return;
        }

        File f = new File(path);
        // A missing file is only logged; the preview keeps the background it already had.
        if (f.exists()) {
            Bitmap bm = BitmapFactory.decodeFile(path);
            mImgSelectRound.setImageBitmap(bm);
        } else {
            Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + path);
        }
    }

    /**
     * Sets the three row labels from the current enums, then builds the colour grid.
     */
    private void updateAppUI() {
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        // initGridView appends to mAppWatchColorList rather than replacing it, so it runs once per
        // screen, from setDefault.
        initGridView();
    }

    @OnClick({R.id.btn_default_img})
    public void setDefaultImg() {
        isDefaultUI = true;
        if(isAppleStyle){
            mImgSelectRound.setImageResource(getAppleStyleDialImgRes());
        }else {
            mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_default);
        }
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        String path = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
        address = address.replace(":", "_");
        // Same address check as loadLocalDialPic, so a path saved for another watch is left
        // untouched.
        if (path != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + path);
            if (path.contains(address)) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.delete()) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }

    /**
     * Each flag is set only by a pick that changes its value. Together they tell a save that has
     * no new picture whether there is anything to send.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;

    /**
     * Used by saveWatchImgAndPosition when no new picture was chosen. False means the save sends
     * nothing and only shows a debug toast.
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor
                || isChangedTimePosition
                || isChangedTimeDownElement
                || isChangedTimeUpElement;
    }

    /**
     * 保存完之后状态重置
     */
    private void resetPicElementFlag() {
        // Called only after a save that sent the config without a picture, so the next save
        // compares against what was just sent.
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        // Entries come in the fixed order up, centre, down, the same labels getUIGravity compares
        // against.
        List<String> timePosition = getTimePosition();
        mLooperviewTimePosition.setData(timePosition);
        // The wheel starts on "up". timePosition re-selects the real value each time the panel is
        // opened.
        String select = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(select);
        // Each pick updates the label, the enum and the preview at once. Nothing reaches the watch
        // until a save.
        mLooperviewTimePosition.setOnSelectListener(mUiTimePositionStr -> {
            EditWatchUiJL_412Round_Activity.this.mUiTimePositionStr = mUiTimePositionStr;
            mTvTimePosition.setText(EditWatchUiJL_412Round_Activity.this.mUiTimePositionStr);
            UIGravity uiGravity = getUIGravity(mUiTimePositionStr);
            // The change flag is set by a pick that changes the value. Picking the current value
            // again leaves it as it was.
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
            // The preview is redrawn even when the pick changed nothing.
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Wheel for the element above the time. It uses the same list as the lower wheel and starts on
     * the battery entry until timeUp re-selects mTypeUpTime.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUpDown = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUpDown);
        String select = mStrBleBattery;
        mLooperviewTimeUp.setSelected(select);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
            EditWatchUiJL_412Round_Activity.this.mUiUpStr = mUiUpStr;
            mTvTimeUp.setText(EditWatchUiJL_412Round_Activity.this.mUiUpStr);
            // Converted back through the label. A string matching no entry gives NONE.
            UIType uiTypeUp = getTypeFromStr(EditWatchUiJL_412Round_Activity.this.mUiUpStr);
            // The change flag is set by a pick that changes the entry. Re-selecting the current
            // entry leaves it as it was.
            if (uiTypeUp != mTypeUpTime) {
                mTypeUpTime = uiTypeUp;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Counterpart of initLooperTimeUp for the element below the time. It uses an anonymous
     * listener but behaves the same way.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeUpDown = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeUpDown);
        String select = mStrBleBattery;
        mLooperviewTimeDown.setSelected(select);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String s) {
                mUiDownStr = s;
                mTvTimeDown.setText(mUiDownStr);
                UIType uiTypeDown = getTypeFromStr(mUiDownStr);
                // The change flag is set by a pick that changes the entry. Re-selecting the current
                // entry leaves it as it was.
                if (uiTypeDown != mTypeDownTime) {
                    mTypeDownTime = uiTypeDown;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every other entry's flag is cleared, so exactly one swatch is marked. position indexes
        // mAppWatchColorList directly, which matches the grid because the adapter was built on
        // this same list.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            boolean isSelect = position == i ? true : false;
            appWatchColor.setSelect(isSelect);
        }
        int appColorNew = mAppWatchColorList.get(position).getAppColor();
        // As with the wheels, the flag is set by a tap that changes the colour. Tapping the
        // selected colour again leaves it as it was.
        if (mUiColor != appColorNew) {
            mUiColor = appColorNew;
            isChangedTextColor = true;
        }

        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        // The preview is retinted first, then the grid is refreshed so the new selected flags
        // show.
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Decides what a save sends. The checks run in order: a pending battery read, the connection,
     * other device reads, the default face, no new picture, and finally a new picture. Only the
     * last path starts a battery read; the transfer itself starts later from the battery
     * broadcast.
     */
    @OnClick(R.id.img_back)
    public void saveWatchImgAndPosition() {
        // A second tap while the battery is still being read only shows a debug toast.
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

        // The connection state comes from a preference flag, not from a live query.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Refused while MainActivity is reading data or while the application flag checked here is
        // set.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Default face: the config is sent with the default flag and no picture, and success is
        // shown at once.
        if (isDefaultUI) {
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // No new picture: the config is sent only if a wheel or colour pick changed something.
        if (!isChangeHead) {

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

        // New picture: the battery is read first. mCountDownBroadcaster continues on
        // battery_update_level.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }


    /**
     * Connection state kept in preferences.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Low-battery flag read from preferences. It is checked only after a fresh battery reading has
     * arrived.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    /**
     * Linear lookup in the round colour list, from the app colour to the watch's colour value. It
     * returns -1 when no entry has that app colour.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> appWatchColorListNew = getWatchListList();
        for (int i = 0; i < appWatchColorListNew.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorListNew.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Single source of the colour list, used by both the grid and the colour lookup.
     */
    public List<AppWatchColor> getWatchListList() {
        return WatchFaceElementUtils.getRoundColorList();
    }

    /**
     * Copies the colour list, marks the entry equal to mUiColor (the last match if several), lays
     * the grid out as one row, and scrolls so the selected swatch is in view.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorListNew = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorListNew.size());
        for (int i = 0; i < appWatchColorListNew.size(); i++) {
            AppWatchColor appWatchColor = appWatchColorListNew.get(i);
            mAppWatchColorList.add(appWatchColor);
        }
        // Index of the selected swatch. It stays 0 when no entry matches mUiColor.
        int move = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColorNew = mAppWatchColorList.get(i);
            if (appWatchColorNew.getAppColor() == mUiColor) {
                appWatchColorNew.setSelect(true);
                move = i;
            }
        }

        int appWatchColor_size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + appWatchColor_size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // Each swatch is 64 dp. At density 2.0 that is 128 px, and ten swatches make a 1280 px
        // grid, which the HorizontalScrollView scrolls sideways.
        int itemWidth = (int) (64 * density);
        int gridviewWidth = (int) (appWatchColor_size * 64 * density);
        //改变整个GRIDVIEW的宽高像素大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        //设置列宽
        mGridView.setColumnWidth(itemWidth);
        //设置拉伸模式
        mGridView.setStretchMode(GridView.NO_STRETCH);
        //设置列数，为List的大小
        mGridView.setNumColumns(appWatchColor_size);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();

        // For indexes up to 6 the scroll stays at 0. Beyond that it moves by (index − 6) swatch
        // widths: index 9 with 128 px swatches gives x = 3 × 128 = 384.
        move = move > 6 ? move - 6 : 0;
        int x = move * itemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posted, so the scroll runs after the new layout params have been applied.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }


    /**
     * Opens the source chooser at the bottom centre of the screen.
     */
    @OnClick({R.id.select_relative})
    public void select_relative() {
        // 实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(mContext, this);
        // 显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }


    /**
     * Handles clicks from both popups. menuWindow serves only the three picker buttons, which
     * exist only after select_relative has created it.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // 取消
        switch (v.getId()) {
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // 相册选择图片
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            // 相机拍照
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;

            // Finish button of the progress popup. It frees the shared flag so another transfer
            // can start, and it resets the bar for the next one.
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
        }
    }

    /**
     * 请求相机权限
     */
    private void requestPermissionCamera() {
        // Camera permission. On grant, the application flag selects either the third-party capture
        // and crop flow (takePhoto) or the system camera (startCamera). Ignoring or permanently
        // denying only logs.
        PermissionRequestUtil prUtil = new PermissionRequestUtil();
        prUtil.requestSinglePermission(EditWatchUiJL_412Round_Activity.this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera,
                mStrPermissionCamera, mStrPermissionContentCamera, mRecommandStr, mKnowStr,
                true, RC_CAMERA, new OnAllPermissionsGranted() {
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
        PermissionRequestUtil prUtil = new PermissionRequestUtil();
        // Storage permission. From API 33 images are read with READ_MEDIA_IMAGES instead. On
        // grant, the same flag as for the camera selects selectAndCropPicture or selectPicture.
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 33) {//SDK_INT>=33 使用 Manifest.permission.READ_MEDIA_IMAGES
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }

        prUtil.requestSinglePermission(EditWatchUiJL_412Round_Activity.this, permission,
                R.drawable.permission_icon_storage,
                mStrPermissionStorage, mStrPermissionContentStorage, mRecommandStr, mKnowStr,
                true, RC_STROAGE, new OnAllPermissionsGranted() {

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
     * 拍照并裁剪图片
     */
    private void takePhoto() {
        // Third-party capture and crop with this face's settings. On success the cropped bitmap
        // becomes the preview, the face is marked as changed, and convertForWatch prepares the
        // watch files. Failure and cancel change nothing.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_412ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia selectMedia, String cropFileName, String outputPath, Bitmap cropBitmap, Uri UritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRound.setImageBitmap(cropBitmap);
                mUritempFile = UritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputPath);

                // convertForWatch derives every other file name by replacing cropFileName inside
                // outputPath.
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

    private void selectAndCropPicture() {
        // Sets fresh file names first. onCropSuccess then replaces mSystemTimeSimple and
        // mUritempFile with the picker's own values.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_412ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia selectMedia, String cropFileName, String outputPath, Bitmap cropBitmap, Uri UritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRound.setImageBitmap(cropBitmap);
                mUritempFile = UritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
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
     * Derives sibling file names from picPath by replacing fileName: a per-device copy for the
     * preview, "bgp_w001" for the full image, and "bgp_w000" plus ".png" for a scaled image. All
     * four paths are then passed to JLWatchFaceManager for conversion. The scaled file is written
     * before startBmpConvert is given its path.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
        address = address.replace(":", "_");
        // Every occurrence of fileName in the path is replaced. With picPath
        // "/d/c.png", fileName "c.png" and address "AA_BB", this gives
        // "/d/AA_BB_jl_pic_dail.png".
        newJLPicPath = picPath.replace(fileName, address + "_jl_pic_dail.png");
        // The copy runs on a pool thread and may finish after this method returns. Its path is
        // stored as the preference only once a transfer completes.
        HBThreadPools.getInstance().execute(() -> PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath)));
        //转换和表盘大图
        String jlWBGOutputPath_big = picPath.replace(fileName, "bgp_w001");
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();

        // Kept in fields, but only used within this method here.
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_ROUND_412, true, outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath_big, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 自定义裁剪图片，进行转换
     */
    private void selectPicture() {
        // Opens the system image picker. Its REQUESTCODE_PICK result is cropped to 412 by 412 in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Mirrors the granted callbacks for both request codes. Only the first grant result
        // counts, and a denial does nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA://相机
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
            case RC_STROAGE://读写
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
     * 打开相机
     */
    private void startCamera() {
        // Below Android R the camera writes to a fixed file in DCIM, so each shot replaces the
        // last one. From R on it gets a new MediaStore entry. The URI is kept in mTakePhotoUri for
        // the crop after the camera returns.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        File file_camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file_img = new File(file_camera, IMAGE_FILE_NAME);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file_img);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    private Uri getUritakephoto() {
        // Timestamped name in the public Pictures folder. The DATA column links the new MediaStore
        // entry to that absolute path.
        String filename = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + filename);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes results: an album pick goes to the crop helper, a camera photo goes to the crop
        // helper, and a crop result goes to the preview.
        switch (requestCode) {
            // 如果是直接从相册获取
            case REQUESTCODE_PICK:
                // The album result is checked only for missing data. The picked URI is then
                // cropped to 412 by 412 into a fresh initFileUrl path.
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
            // 如果是调用相机拍照时
            case REQUESTCODE_TAKE:
                // A cancelled camera leaves everything as it was. Only RESULT_OK goes on to
                // cropping.
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 412, 412, mCropUriFilePath);
                break;

            // 取得裁剪后的图片
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;

            default:
                break;
        }
        // super runs after this class's own handling, for every request code including unrelated
        // ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the select folder if needed (mkdir creates only the last level) and a new
     * timestamped ".png" target. The path joins folder and name with no separator, so the folder
     * string must already end with one.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();//创建文件夹
        }

        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        mCropUriFilePath = (mFilePathUiSelect + mSystemTimeSimple);
        //生成裁剪后图片的Uri
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    private void setImageToHeadView(Intent intent) {
        // A null intent only logs and leaves the preview and flags unchanged.
        if (intent != null) {
            try {
                Bitmap bmp = null;
                // Below R the crop was written to the file URI. From R on it was written to the
                // MediaStore entry in mCropUri, which CropPhotoUtils.getCropFile resolves to a
                // file.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                        bmp = BitmapFactory.decodeStream(in);
                    }
                } else {//在Android 11 保存到公共的地方
                    bmp = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }

                // An image that cannot be decoded shows a toast and keeps isDefaultUI and
                // isChangeHead as they were.
                if (bmp == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;

                // The picture is framed first. The framed version is both shown and written back,
                // so convertForWatch works from it.
                bmp = getRoundBmp(mContext, bmp);
                mImgSelectRound.setImageBitmap(bmp);
                try {
                    writeImgToUri(mUritempFile, bmp);
                    // The file name comes from the crop file itself, so the replacements in
                    // convertForWatch find it inside the path.
                    File cropFile = new File(mUritempFile.getPath());
                    convertForWatch(cropFile.getAbsolutePath(), cropFile.getName(), bmp);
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
     * Overwrites the file at the URI's path with a PNG; the 90 quality has no effect, because PNG
     * is lossless. Only a file-scheme URI maps to a real path here.
     */
    private void writeImgToUri(Uri uri, Bitmap bmp) throws IOException {
        File file = new File(uri.getPath());
        OutputStream outputstream = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 90, outputstream);
        outputstream.flush();
        outputstream.close();
    }

    /**
     * Builds a 412 by 412 composite. The picture is scaled to fill it, and the frame drawable is
     * scaled and drawn on top so its opaque parts cover the picture. Aspect ratio is not kept: an
     * 800 by 600 photo is stretched to 412 by 412.
     */
    public Bitmap getRoundBmp(Context ctx, Bitmap bmpNew) {
        Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.dial360_edit_bg_black_circle_frame);
        Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, 412, 412, true);
        // The output takes its pixel config from the frame bitmap.
        Bitmap output = Bitmap.createBitmap(412, 412, resizeBmp.getConfig());
        Bitmap resizeBmp2 = Bitmap.createScaledBitmap(bmpNew, 412, 412, true);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(resizeBmp2, 0, 0, null);
        canvas.drawBitmap(resizeBmp, 0, 0, null);
        return output;
    }

    /**
     * 处理小米裁剪-待优化
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Builds the system crop intent: square aspect, 412 by 412 output, PNG format. From KitKat
        // the source URI is first turned into a file path, and requireNonNull throws if that
        // lookup returns null.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = PickPhotoUtil.getPath(mContext, uri);
            intent.setDataAndType(Uri.fromFile(new File(Objects.requireNonNull(url))), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 412);
        intent.putExtra("outputY", 412);
        intent.putExtra("return-DATA", false);

        // Same folder creation as initFileUrl, because the crop app writes straight into this
        // folder.
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();//创建文件夹
        }

        // Here the timestamp has no extension, and ".png" is added when the URI is built.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect
                + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        // On R and later, EXTRA_OUTPUT is replaced by the MediaStore URI, because the second
        // putExtra with the same key overwrites the first. setImageToHeadView then reads the
        // result through mCropUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Grants the crop app access to read the source and write the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Same as getUritakephoto, but with a "crop_" prefix and the PNG type the crop intent asks
        // for.
        String cropnameAll = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + cropnameAll);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, cropnameAll);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Open state of each panel. Opening re-selects the wheel so it shows the current value.
     */
    boolean isOpenTimePosition = false;

    /**
     * Toggles the position panel. Opening re-selects the current gravity's label, and the arrow
     * and text colour show whether the panel is open.
     */
    @OnClick(R.id.time_position_tv)
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            String select = getStrType(mUIGravity);
            mLooperviewTimePosition.setSelected(select);
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }

    }

    /**
     * Fixed order up, centre, down; getUIGravity maps each label back.
     */
    private List<String> getTimePosition() {
        List<String> timePosition = new ArrayList<>();
        timePosition.add(mStrUp);
        timePosition.add(mStrCenter);
        timePosition.add(mStrDown);
        return timePosition;
    }


    /**
     * Reverse of getStrType(UIGravity). Unmatched text falls back to CENTER_CENTER, the same
     * fallback getTimePositionFromDevice uses.
     */
    private UIGravity getUIGravity(String uiGravityStr) {
        UIGravity uiGravity;
        if (uiGravityStr.equals(mStrUp)) {
            uiGravity = UIGravity.CENTER_TOP;
        } else if (uiGravityStr.equals(mStrCenter)) {
            uiGravity = UIGravity.CENTER_CENTER;
        } else if (uiGravityStr.equals(mStrDown)) {
            uiGravity = UIGravity.CENTER_BOTTOM;
        } else {
            uiGravity = UIGravity.CENTER_CENTER;
        }
        return uiGravity;
    }

    boolean isOpenTimeUp = false;

    /**
     * Toggles the upper element panel. Opening re-selects mTypeUpTime's label on the wheel.
     */
    @OnClick(R.id.time_up_tv)
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            String select = getStrType(mTypeUpTime);
            mLooperviewTimeUp.setSelected(select);
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    boolean isOpenTimeDown = false;

    /**
     * Toggles the lower element panel. Opening re-selects mTypeDownTime's label on the wheel.
     */
    @OnClick(R.id.time_down_tv)
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            String select = getStrType(mTypeDownTime);
            mLooperviewTimeDown.setSelected(select);
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    /**
     * Both wheels share this list. Its entries run in the order of device codes 0 to 8 in
     * getTypeFormDevice, from off to Bluetooth battery, although the code converts through labels
     * rather than indexes.
     */
    private List<String> getTimeUpDownData() {
        List<String> timeUpDown = new ArrayList<>();
        timeUpDown.add(mStrClose);
        timeUpDown.add(mStrStyle1);
        timeUpDown.add(mStrStyle2);
        timeUpDown.add(mStrStep);
        timeUpDown.add(mStrSleep);
        timeUpDown.add(mStrHeart);
        timeUpDown.add(mStrKcal);
        timeUpDown.add(mStrDistance);
        timeUpDown.add(mStrBleBattery);
        return timeUpDown;
    }

    /**
     * Shows only the row for the chosen gravity and fills its three icons. A gravity outside these
     * three cases leaves the views as they were.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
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
     * Sets the icons first and tints them afterwards. The tint must come second, because setColor
     * tints whatever drawable each view holds at that moment.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color,
                                   ImageView iv1, ImageView iv2, ImageView iv3) {
        setTypeView(iv1, iv2, iv3, uiTypeUp, uiTypeDown);
        setColor(iv1, iv2, iv3, color);

        if (uiTypeUp == uiTypeDown) {
            setTypeView(iv1, iv2, iv3, uiTypeUp, uiTypeDown);
            setColor(iv1, iv2, iv3, color);
        }
    }

    private void setColor(ImageView iv1, ImageView iv2, ImageView iv3, int color) {
        setColor(iv1, color);
        setColor(iv2, color);
        setColor(iv3, color);
    }

    /**
     * Wraps the view's current drawable and tints it. Slots that are hidden are tinted as well.
     */
    private void setColor(ImageView iv, int color) {
        Drawable drawable = iv.getDrawable();
        Drawable drawableNew = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawableNew, color);
    }

    /**
     * The middle slot always shows the time image. An outer slot set to NONE becomes INVISIBLE, so
     * the row keeps its width, and it keeps its previous image.
     */
    private void setTypeView(ImageView iv1, ImageView iv2, ImageView iv3, UIType uiTypeUp, UIType uiTypeDown) {
        iv1.setVisibility(getVisable(uiTypeUp));
        iv2.setVisibility(View.VISIBLE);
        iv3.setVisibility(getVisable(uiTypeDown));

        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);
            iv1.setImageResource(img);
        }
        iv2.setImageResource(R.drawable.kdial412_edit_function_time);
        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);
            iv3.setImageResource(img);
        }
    }

    /**
     * Both gravity branches give the same drawable for each type, so the result depends only on
     * uiType. NONE and any unlisted type give 0, which setTypeView never uses because it skips
     * NONE.
     */
    private int getImg(UIType uiType) {
        int imgUrl = 0;
        switch (mUIGravity) {
            case CENTER_TOP:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        imgUrl = R.drawable.kdial412_edit_function_bt_ba;
                        break;
                    case DATE_STYLE_1:
                        imgUrl = R.drawable.kdial412_edit_function_date_week;
                        break;
                    case DATE_STYLE_2:
                        imgUrl = R.drawable.kdial412_edit_function_week_date;
                        break;
                    case STEP:
                        imgUrl = R.drawable.kdial412_edit_function_step;
                        break;
                    case SLEEP:
                        imgUrl = R.drawable.kdial412_edit_function_sleep;
                        break;
                    case HEART:
                        imgUrl = R.drawable.kdial412_edit_function_hr;
                        break;
                    case KCAL:
                        imgUrl = R.drawable.kdial412_edit_function_calorie;
                        break;
                    case DISTANCE:
                        imgUrl = R.drawable.kdial412_edit_function_distance;
                        break;
                }
                break;
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        imgUrl = R.drawable.kdial412_edit_function_bt_ba;
                        break;
                    case DATE_STYLE_1:
                        imgUrl = R.drawable.kdial412_edit_function_date_week;
                        break;
                    case DATE_STYLE_2:
                        imgUrl = R.drawable.kdial412_edit_function_week_date;
                        break;
                    case STEP:
                        imgUrl = R.drawable.kdial412_edit_function_step;
                        break;
                    case SLEEP:
                        imgUrl = R.drawable.kdial412_edit_function_sleep;
                        break;
                    case HEART:
                        imgUrl = R.drawable.kdial412_edit_function_hr;
                        break;
                    case KCAL:
                        imgUrl = R.drawable.kdial412_edit_function_calorie;
                        break;
                    case DISTANCE:
                        imgUrl = R.drawable.kdial412_edit_function_distance;
                        break;
                }
                break;
        }
        return imgUrl;
    }

    /**
     * INVISIBLE rather than GONE, so a hidden slot still takes up its space.
     */
    private int getVisable(UIType uiTypeUp) {
        int visiable;
        if (uiTypeUp == UIType.NONE) {
            visiable = View.INVISIBLE;
        } else {
            visiable = View.VISIBLE;
        }
        return visiable;
    }

    /**
     * Text shown for a gravity. A value outside the three cases gives an empty string.
     */
    private String getStrType(UIGravity uiGravity) {
        String str = "";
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

    /**
     * NONE and any unlisted type both show the close label, which getTypeFromStr maps back to
     * NONE.
     */
    private String getStrType(UIType uiType) {
        String str;
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            str = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            str = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            str = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            str = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            str = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            str = mStrKcal;
        } else if (uiType == UIType.HEART) {
            str = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            str = mStrDistance;
        } else if (uiType == UIType.NONE) {
            str = mStrClose;
        } else {
            str = mStrClose;
        }
        return str;
    }

    /**
     * Reverse of getStrType(UIType), using equals on the resource labels. Unmatched text gives
     * NONE. If two labels had identical text, the first branch would win.
     */
    private UIType getTypeFromStr(String uiTypeStr) {
        UIType type;
        if (uiTypeStr.equals(mStrBleBattery)) {
            type = UIType.BLUETOOTH_BATTERY;
        } else if (uiTypeStr.equals(mStrStyle1)) {
            type = UIType.DATE_STYLE_1;
        } else if (uiTypeStr.equals(mStrStyle2)) {
            type = UIType.DATE_STYLE_2;
        } else if (uiTypeStr.equals(mStrStep)) {
            type = UIType.STEP;
        } else if (uiTypeStr.equals(mStrSleep)) {
            type = UIType.SLEEP;
        } else if (uiTypeStr.equals(mStrKcal)) {
            type = UIType.KCAL;
        } else if (uiTypeStr.equals(mStrHeart)) {
            type = UIType.HEART;
        } else if (uiTypeStr.equals(mStrDistance)) {
            type = UIType.DISTANCE;
        } else if (uiTypeStr.equals(mStrClose)) {
            type = UIType.NONE;
        } else {
            type = UIType.NONE;
        }
        return type;
    }

    /**
     * Converts the device's colour to the app colour through the round colour list, the opposite
     * direction of getWatchColor.
     */
    private int getColorFormDevice(int color888) {
        int appColor = WatchFaceElementUtils.getAppColorByRoundColorList(color888);
        return appColor;
    }

    /**
     * Device codes 1, 2 and 3 give top, centre and bottom. Any other code gives CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int time) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (time) {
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

    /**
     * Device element codes: 0 off, 1 and 2 the date styles, then step, sleep, heart, kcal,
     * distance, and 8 Bluetooth battery. Unknown codes give NONE.
     */
    private UIType getTypeFormDevice(int type) {
        UIType uiType;
        switch (type) {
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
            default:
                uiType = UIType.NONE;
                break;
        }
        return uiType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only if it is still showing.
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        // Detaches the transfer listener so the manager stops calling into this destroyed screen.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);

        // Pairs with the registration in initData.
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Only these three actions reach mCountDownBroadcaster.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    /**
     * Drives the second half of a save. A disconnect closes the screen and frees both flags. A
     * battery level continues a pending save. A reconnect during a pending battery read cancels
     * the save.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "bbc_disconnected_device_success":
                    // The popup is told about the disconnect only while it is on screen.
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // Battery updates that no save asked for are ignored.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    // On a low battery the transfer is not started. The two reminder strings are
                    // joined with a comma into one toast.
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String showLowBatter = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, showLowBatter, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //准备传输图片
                    startPicTransfer();
                    break;

                case "bbc_connecting_device_success":
                    // A reconnect that arrives while the battery read is pending abandons that
                    // save and resets the popup.
                    if (!isStartCheckBattery) return;
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Forces the default-face flag before sending the config.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends gravity, both elements and the watch colour (-1 from getWatchColor when no entry
     * matches) together with the default flag. The base info is read back 600 ms later on the
     * application's handler, which still runs if this screen has closed in the meantime.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    /**
     * While the progress popup is showing, back is consumed and only shows a toast. Otherwise the
     * screen finishes.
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
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set by convertForWatch: the scaled output path without and with its ".png" extension.
     */
    String jlWBGOutputPath_scale, outputScalePath;

    /**
     * 杰理设备传输自定义表盘图片
     */
    private void startPicTransfer() {
        // Guarded by the application-wide flag, so a second start is refused until the finish
        // button, completion, an error or a disconnect clears it. The listener is replaced on each
        // start, and transferPicDial begins only after it is attached.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Any earlier listener is detached before the new one is set.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(new JLWatchFaceManager.JLTransferPicDialListener() {
            @Override
            public void onJLTransferPicDialStart() {
                // the transfer runs: 0% and no Done (which frees the next save) until it ends
                mUiProgressPopupWindow.updateProgress(0);
                // Shown centred over the root layout.
                mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onTransferPicDialProgress(int process) {
                mUiProgressPopupWindow.updateProgress(process);
            }

            @Override
            public void onTransferComplete() {
                // Frees the flag, but the popup stays open until its finish button is pressed.
                HBandApplication.isUpdatingUI = false;
                isDefaultUI = false;
                // The layout config is sent only after the picture has arrived, with the default
                // flag off.
                setWatchConfig();
                isChangeHead = false;

                // Set by convertForWatch. Storing it here lets loadLocalDialPic show this picture
                // the next time the screen opens.
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            @Override
            public void onBigBGPFileTransferComplete() {
            }

            @Override
            public void onScaleBGPFileTransferComplete() {
            }

            @Override
            public void onTransferError(int errorCode, String msg) {
                // On error the flag is freed and the popup closed. isChangeHead stays true, so the
                // next save reads the battery and tries the transfer again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(msg);
            }
        });
        JLWatchFaceManager.getInstance().transferPicDial();
    }

    @Override
    public int getAppleStyleDialImgRes() {
       // Background that setDefaultImg shows in the alternate style, in place of the round
       // default.
       return R.drawable.kdialround_edit_bg_default480_apple;
    }
}

/*
 * Lets the user design a rectangular 390×450 watch face by choosing where the time sits, what
 * shows above and below it, a text color, and optionally a new background picture, with a preview
 * redrawn after each choice. initData decodes the custom-face info stored as JSON in preferences
 * and maps the device's numeric codes to UIGravity, UIType and an app color. It then fills the
 * three wheel pickers and the color grid and draws the preview. Saving either sends only the
 * element config through BigDataHandler, or, when a new picture was cropped, first reads the
 * battery and then starts the picture transfer through JLWatchFaceManager when the battery
 * broadcast arrives. The fields isChangeHead, isDefaultUI, isStartCheckBattery, the four change
 * flags and HBandApplication.isUpdatingUI carry state between these steps.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EditWatchUiJL_390450_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult, which repeats the granted branch of each permission callback.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    private Context mContext = this;
    /**
     * Request codes for startActivityForResult. onActivityResult routes on them: PICK and TAKE
     * lead to a system crop, and the crop result code (20) leads to setImageToHeadView.
     */
    private static final int REQUESTCODE_PICK = 0;
    private static final String TAG = EditWatchUiJL_390450_Activity.class.getSimpleName();
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    Uri mTakePhotoUri;
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;
    /**
     * Set true only after a crop succeeds and cleared when a transfer completes. In
     * saveWatchImgAndPosition it selects the battery-read-then-transfer path instead of a
     * config-only save.
     */
    boolean isChangeHead = false; // 是否更换了背景图片
    /**
     * True from the readBattery request until a battery or reconnect broadcast arrives. While
     * true, save taps return early, and the receiver ignores battery and reconnect broadcasts when
     * it is false.
     */
    boolean isStartCheckBattery = false;
    /**
     * Passed as the first argument of BigDataHandler.setConfig. It becomes true when the stored
     * uiType is 1 or the default image is tapped, and false once a picture is cropped or a
     * transfer completes.
     */
    boolean isDefaultUI = false;
    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_390_450;
    UIGravity mUIGravity =UIGravity.CENTER_TOP ;
    int customUIType = 3;
    UIType mTypeUpTime =UIType.DATE_STYLE_1 ;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    UiColorAdapter uiColorAdapter;
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side color value as returned by AppWatchColor.getAppColor. getWatchColor converts it to
     * the watch's value only at the moment a config is sent.
     */
    int mUiColor = 0;
    String mSystemTimeSimple;
    BatteryHandler mBatterHandler;
    BigDataHandler mBigDataHandler;
    String mFilePath = "";
    String mFilePathUiSelect;
    /**
     * Path of the scaled background PNG (the bgp_w000 name plus ".png"), built in convertForWatch
     * together with jlWBGOutputPath_scale below, which is the same path without the extension.
     */
    String outputScalePath;
    String jlWBGOutputPath_scale;
    private String mCropUriFilePath;
    Uri mUriTempFile;
    Uri mCropUri;
    UiProgressPopupWindow mUiProgressPopupWindow;
    SelectPicPopupWindow menuWindow; // 自定义的图片选择弹出框
    View rootView;
    /**
     * The four change flags hold whether a selection has changed its value since the flags were
     * last reset. hasChangedPicElement ORs them to decide whether a config-only save is needed.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    // 图片
    @BindView(R.id.position_left_top_1)
    ImageView mImgLeftTop1;
    @BindView(R.id.position_left_top_2)
    ImageView mImgLeftTop2;
    @BindView(R.id.position_left_top_3)
    ImageView mImgLeftTop3;

    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;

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

    @BindView(R.id.img_select)
    ImageView mImgSelectRect; // 选择图片

    // 四个时间位置布局
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;

    // 三个区域选择
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    // 文本
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    // 时间位置、时间上方、时间下方的选择器
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    // 标题栏右侧文字
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    //gridView
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;

    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    String mStrStyle1 ;
    String mStrStyle2;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.ai_ui_step)
    String mStrStep;

    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;

    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    String mStringTitle;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;


    @BindString(R.string.command_save)
    String mStrSave;

    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    //
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    //
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;

    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;

    /**
     * Set true in initData before the wheels are built. While it is true, getTimeUpDownData leaves
     * the Bluetooth battery entry out of the above/below lists.
     */
    boolean isNeedFlip = false;

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public View initVew() {
        // Inflated without a parent. The returned view is kept in rootView because every popup in
        // this screen uses it as its anchor.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_390_450, null);
        return rootView;
    }

    /**
     * Order matters here: the style labels must exist before the wheels are built, and the
     * progress popup must exist before the receiver is registered, because the receiver's handlers
     * call it.
     */
    @Override
    public void initData() {
        // Clears the global transfer flag on entry so a value left over from an earlier screen
        // cannot make startPicTransfer refuse to start.
        HBandApplication.isUpdatingUI = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initHeadView(mStrHeadTitle);

        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // The two date-style labels are the shared style string with "1" and "2" appended. Both
        // getTimeUpDownData and the string-to-type mapping compare against these exact values.
        mStrStyle1 = mStrStyle+"1";
        mStrStyle2 = mStrStyle+"2";

        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();

        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, EditWatchUiJL_390450_Activity.this);
        mBigDataHandler = new BigDataHandler(mContext);

        // The stored JSON is decoded into UIDataCustom, and its fields drive every initial
        // selection made in initDefaultDailUI.
        String baseInfoJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");

        Gson gson = new Gson();
        UIDataCustom uiDataCustom = gson.fromJson(baseInfoJson, UIDataCustom.class);
        this.customUIType = uiDataCustom.getCustomUIType();

        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        // Must be set before initDefaultDailUI runs, because the wheel lists are built from
        // getTimeUpDownData during that call.
        isNeedFlip = true;
        mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_450);
        // Registered here and unregistered in onDestroy, so broadcasts reach the activity only
        // while it exists.
        registerBroadcaseter();
        initDefaultDailUI(uiDataCustom);

    }

    @OnClick(R.id.head_img_right)
    public void saveConfig() {

        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void initDefaultDailUI(UIDataCustom uiDataCustom) {

        int uiType = uiDataCustom.getUiType();

        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        dataCanSendLength  = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        // uiType=1 表示设备当前是默认表盘
        if (uiType == 1) {
            isDefaultUI = true;
        } else {
            isDefaultUI = false;
        }

        mWatchUI = EWatchUIType.JL_RECT_390_450;

        // 根据设备当前的设置初始化
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        // 初始化时间位置
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        setDefault();
    }

    public void setDefault() {

        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        loadLocalDialPic();
    }

    private void updateAppUI() {

        // Each label is derived from the enum, so the text always matches what the device reported
        // rather than the wheel's initial position.
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        // Also highlights the grid entry whose app color equals mUiColor, which is why mUiColor
        // must be set before this call.
        initGridView();
    }

    /**
     * 默认图片
     */
    @SuppressLint("ObsoleteSdkInt")
    @OnClick(R.id.id_default_img)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.kdial_preview_bg_default1_450);

        boolean isConnected = isConnected();
        if (!isConnected) {
            return;
        }

        // Sends the current elements with isDefaultUI forced to true, then selects the picture
        // dial on the watch.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        // 删除当前设备本地保存的表盘图片
        String oldJL_PicPath = SpUtil.getString(mContext, "PIC_DIAL_PATH","");
        // Colons in the last connected address become underscores, the same form convertForWatch
        // puts into the saved copy's file name, so the contains check below matches only this
        // device's copy.
        String currentConnectIMEI = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        if (oldJL_PicPath !=null){
            Logger.t(TAG).e("-setDefaultImg- = "+oldJL_PicPath);
            // Another device's saved picture is left alone. The preference is cleared only if the
            // file was actually deleted, so a failed delete keeps pointing at the file.
            if (oldJL_PicPath.contains(currentConnectIMEI)){
                File file = new File(oldJL_PicPath);
                if (file.exists()){
                    if (file.delete()) {
                        SpUtil.saveString(mContext,"PIC_DIAL_PATH","");
                    }
                }
            }
        }


    }

    /**
     * 加载本地保存的表盘图片
     */
    private void loadLocalDialPic(){
        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH","");
        String currentConnectIMEI = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        //判断路径包含
        if (picDialPath != null ){
            if (picDialPath.contains(currentConnectIMEI)){
                //判断是否存在
                File file = new File(picDialPath);
                if (file.exists()){
                    //开始加载图片;
                    mImgSelectRect.setImageBitmap(BitmapFactory.decodeFile(picDialPath));
                }else {
                    Logger.t(TAG).e("-setDefaultImg-  文件不存在 ："+picDialPath);
                }
            }
        }
    }


    /**
     * 判断是否修改了表盘图片的元素
     * @return 是否更改了表盘元素 （文本颜色、时间位置、时间上方/下方的UIType）
     */
    public boolean hasChangedPicElement(){
        // True if any element was changed since the flags were last reset.
        // saveWatchImgAndPosition uses it to skip sending an unchanged config.
        return isChangedTextColor || isChangedTimePosition || isChangedTimeUpElement || isChangedTimeDownElement;
    }

    /**
     * Called after a config-only save, so a second save with no further edits takes the
     * "unchanged" branch instead of sending the same config again.
     */
    private void resetPicElementFlag(){
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /**
     * 时间位置
     */
    boolean isOpenTimePosition = false;

    /**
     * Builds the non-looping corner wheel from getTimePosition. timePosition() moves the wheel to
     * the current gravity's label each time the section is opened.
     */
    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> mList = getTimePosition();

        mLooperViewTimePosition.setData(mList);
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(mStrUp);

        // The wheel reports a display string, which is mapped back to UIGravity. Picking the value
        // already held leaves the flag as it was.
        mLooperViewTimePosition.setOnSelectListener(mUiTimePositionStr -> {
            this.mUiTimePositionStr = mUiTimePositionStr;
            mTvTimePosition.setText( mUiTimePositionStr);
            UIGravity uiGravity_old = mUIGravity;
            UIGravity uiGravity_new = getUIGravity(mUiTimePositionStr);
            if (uiGravity_old != uiGravity_new) {
                mUIGravity = uiGravity_new;
                isChangedTimePosition = true;
            }
            // The preview is redrawn on every pick, including a pick of the value already held.
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Same pattern as the position wheel. getTypeFromStr maps the picked label to a UIType, and a
     * label it does not know becomes NONE.
     */
    private void initLooperTimeUp() {

        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> mList = getTimeUpDownData();

        mLooperviewTimeUp.setData(mList);
        mLooperviewTimeUp.setSelected(mStrBleBattery );
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
            this.mUiUpStr = mUiUpStr;
            mTvTimeUp.setText (mUiUpStr);
            UIType type_old = mTypeUpTime;
            UIType type_new = getTypeFromStr(mUiUpStr);
            if (type_old != type_new) {
                mTypeUpTime = type_new;
                // Setting the flag only on a real change keeps hasChangedPicElement false when the
                // user picks the value already held.
                isChangedTimeUpElement = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        });
    }

    /**
     * Mirror of initLooperTimeUp for the element below the time. It writes mTypeDownTime and its
     * own change flag.
     */
    private void initLooperTimeDown() {

        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> mList = getTimeUpDownData();

        mLooperviewTimeDown.setData(mList);
        mLooperviewTimeDown.setSelected(mStrBleBattery);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(mUiDownStr -> {
            this.mUiDownStr = mUiDownStr;
            mTvTimeDown.setText(this.mUiDownStr);

            UIType type_old = mTypeDownTime;
            UIType type_new = getTypeFromStr(this.mUiDownStr);
            if (type_old != type_new) {
                mTypeDownTime = type_new;
                isChangedTimeDownElement = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            mAppWatchColorList.get(i).setSelect(position == i);
        }
        int appColor = mAppWatchColorList.get(position).getAppColor();
        if (mUiColor != appColor) {
            mUiColor = appColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = "+mUiColor);

        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }


    /**
     * 保存图片
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {

        // While a battery read is pending the save is ignored, so readBattery is never requested
        // twice for one save.
        if (isStartCheckBattery){
            ToastUtils.showDebug("正在读取电池");
            return;
        }


        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:" + mUriTempFile);
        Logger.t(TAG).i("mUIGravity:" + mUIGravity  +","+mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:" + mTypeUpTime  +","+mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:" + mTypeDownTime  +","+mUiDownStr);
        Logger.t(TAG).i("mUiColor:" + mUiColor);
        Logger.t(TAG).i("isChangeHead:" + isChangeHead);
        Logger.t(TAG).i("isDefaultUI:" + isDefaultUI);


        // 需要验证通信是否通畅,再操作
        boolean isConnected = isConnected();
        if (!isConnected) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // The save is refused while the device is busy with another data read.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Default face: the config is sent with isDefaultUI true and the picture dial selected.
        // The change flags are not reset on this path.
        if (isDefaultUI) {
            // 默认图片，配置后即可保存
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();

        } else {
            // Without a new picture, an unchanged face only reselects the picture dial. Changed
            // elements are sent as config, and the flags are reset so a repeat save counts as
            // unchanged.
            if (!isChangeHead) {
                if (!hasChangedPicElement()){
                    ToastUtils.showDebug("你的表盘元素没有改变");
                    JLWatchFaceManager.getInstance().setPicDial();
                }else {
                    // 没有更改背景图片，只需要更改表盘元素的配置
                    setWatchConfig();
                    JLWatchFaceManager.getInstance().setPicDial();
                    Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                    resetPicElementFlag();
                    return;
                }
            }else {
                // 更换了背景图片，先读取电量再传输
                isStartCheckBattery = true;
                mBatterHandler.readBattery();
            }
        }


    }

    private boolean isConnected() {
       // A missing key reads as false, so before any connection has been recorded the screen
       // behaves as disconnected.
       return SpUtil.getBoolean(mContext,"ble_is_connect_device_success",false);
    }
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext,"info_is_low_battery",false);
    }
    private int getWatchColor(int appColor) {

        List<AppWatchColor> appWatchColorList = getWatchListList();
        for( int i = 0; i<appWatchColorList.size(); i++){
            AppWatchColor appWatchColor = appWatchColorList.get(i);
            if (appWatchColor.getAppColor() == appColor){
                return  appWatchColor.getWatchColor();
            }
        }

        return -1;
    }

    public List<AppWatchColor> getWatchListList() {

        return WatchFaceElementUtils.getRectColorList();
    }

    private void initGridView() {
        // Entries are appended to the field list, and both the adapter and onItemClick index into
        // that same list by position.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        mAppWatchColorList.addAll(appWatchColorList);


        for (int i=0; i<mAppWatchColorList.size(); i++){

            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            // The entry whose app color equals the current color is highlighted. If none matches,
            // no entry shows as selected.
            if (appWatchColor.getAppColor() == mUiColor){
                appWatchColor.setSelect(true);
            }
        }

        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Sizes the grid as one row of 64dp cells so it scrolls inside the horizontal scroll view.
        // For example, 8 colors at density 2.0 give 128px cells and a 1024px row; at density 2.625
        // a cell truncates to 168px and the row to 1344px.
        int allWidth = (int) (64 * length * density);
        int itemWidth = (int) (64 * density);
        //
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // Setting as many columns as there are entries keeps every color on one row.
        mGridView.setNumColumns(length);

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();

    }

    /**
     * 背景图片设置部分
     */
    @SuppressLint("ObsoleteSdkInt")
    @OnClick(R.id.id_select_rect)
    public void select_relative() {
        // A new popup is built on each tap. This activity is passed as its click listener, so the
        // take, pick and cancel buttons arrive in onClick.
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUiJL_390450_Activity.this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //为弹出窗口需要一个点击响应，在按钮中设置了，并且在当进行点击的时候也响应了。
    @Override
    public void onClick(View v) {
        // Handles the picture popup's buttons and the progress popup's finish button. The finish
        // button is the only place in this screen that dismisses the progress popup after a
        // successful transfer.
        switch (v.getId()) {

            //拍照上传
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            //相册选择图片
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            //取消
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // UI传输完成
            case R.id.ui_send_finish:
                // Clears the global transfer flag and resets the bar to 0 so the next transfer
                // starts from an empty bar.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
        }
    }

    private void requestPermissionCamera() {
        // Once the camera permission is granted, the third-party crop setting chooses between
        // PictureSelectorManager, which captures and crops by itself, and the system camera
        // followed by a system crop in onActivityResult.
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA,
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
                        if (HBandApplication.isUseThirdPictureCrop){
                            takePhoto();
                        }else {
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
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // From API 33 the gallery needs READ_MEDIA_IMAGES; below that, WRITE_EXTERNAL_STORAGE is
        // requested instead.
        String permission = Build.VERSION.SDK_INT < 33?Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Manifest.permission.READ_MEDIA_IMAGES;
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
                        if (HBandApplication.isUseThirdPictureCrop){
                            selectAndCropPicture();
                        }else {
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
     * 启动相机
     */
    private void takePhoto() {
        // 启动拍照
        PictureSelectorManager.getInstance().photograph(EditWatchUiJL_390450_Activity.this, PictureSelectorManager.WatchFaceConfig.WF_JL_390_450, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia result, String cropFileName, String outputCropPathStr, Bitmap bitmap, Uri uriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_390450_Activity.this.mUriTempFile = uriTempFile; // 本地的绝对路径
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputCropPathStr);

                convertForWatch(outputCropPathStr, cropFileName, bitmap);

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
     * 第三方框架启动相册
     */
    private void selectAndCropPicture() {

        PictureSelectorManager.getInstance().openPicture(EditWatchUiJL_390450_Activity.this, PictureSelectorManager.WatchFaceConfig.WF_JL_390_450, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia result, String cropFileName, String outputCropPathStr, Bitmap bitmap, Uri uriTempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);
                EditWatchUiJL_390450_Activity.this.mUriTempFile = uriTempFile; // 本地的绝对路径
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + cropFileName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + outputCropPathStr);

                convertForWatch(outputCropPathStr, cropFileName, bitmap);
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
     * Converts a crop for the watch: a copy named after the device address, the bgp_w000 scaled
     * picture, and startBmpConvert. Used by the picture selector's crops and the system crop.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // 复制一份按设备地址命名的图片，供下次加载显示
        String currentConnectIMEI = SpUtil.getString(mContext, "ble_last_connect_address", "").replace(":", "_");
        // The copy's path swaps the crop's file name for the device-specific name in the same
        // directory. The copy runs on a pool thread, and the path is stored in preferences only
        // when the transfer completes.
        newJLPicPath = picPath.replace(fileName, currentConnectIMEI + "_jl_pic_dail.png");
        HBThreadPools.getInstance().execute( () -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });

        // 表盘 色盘
        String jlWBGOutputPath = picPath.replace(fileName, "bgp_w001");

        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        // 缩小后的图片
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // The scaled PNG is written before startBmpConvert is called, which receives the source,
        // full-size output, scaled PNG and scaled output paths.
        pngToBmpUtil.saveScaleBitmap(mContext,bitmap,EWatchUIType.JL_RECT_390_450,true,outputScalePath);
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 从相册选取图片
     */
    private void selectPicture() {
        // The gallery result returns under REQUESTCODE_PICK, where onActivityResult starts the
        // system crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop){
                        takePhoto();
                    }else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop){
                        selectAndCropPicture();
                    }else {
                        selectPicture();
                    }
                }
                break;
        }
    }

    /**
     * 启动相机
     */
    private void startCamera() {
        // From API 30 the output target is a MediaStore content URI; below that it is a file URI
        // for the fixed name in DCIM. The URI is kept in mTakePhotoUri because the crop step reads
        // the photo from there rather than from the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        file = new File(file, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= 30) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri); // 指定了现在保存的路径，所以就无需要读取回传的数据了
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }
    
    private Uri getUritakephoto() {
        // The name is made unique by the current time in milliseconds, and the row is inserted
        // into external images as a JPEG. The returned content URI becomes the camera's output
        // target.
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + fileName);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DATA, mediaFile.getAbsolutePath());
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        return uri;
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PICK checks only for a null intent; TAKE checks resultCode; the crop result is passed to
        // setImageToHeadView, which handles a null intent by logging.
        switch (requestCode) {
            // 图片选取
            case REQUESTCODE_PICK:
                if (data == null) { // 没有选择
                    return;
                }
                try {
                    Uri uri_picture = data.getData();

                    // Must run before the crop starts, so the crop's output path and mUriTempFile
                    // name the same new file that setImageToHeadView later reads and rewrites.
                    initFileUrl();

                    // The crop is requested at 390×450, the size of this watch face.
                    mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_390450_Activity.this, uri_picture, 390, 450, mCropUriFilePath);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data); // 裁剪图片完成
                break;
            // 拍照
            case REQUESTCODE_TAKE:
                // 拍照未成功时直接返回
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                // 拍照完成后发起图片裁剪
                mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_390450_Activity.this, mTakePhotoUri, 390, 450, mCropUriFilePath);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initFileUrl() {
        // Rebuilds the selection directory path if it is missing and creates the directory with a
        // single mkdir. The crop file is named from the current time plus ".png", and mUriTempFile
        // carries the same path as a file URI so getPath can recover it later.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }

        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        //
        mSystemTimeSimple = DateUtil.getSystemTimeSimple()+".png";
        mCropUriFilePath = mFilePathUiSelect+mSystemTimeSimple;
        // 这里将图片保存在了本地用于配置UI时传输用
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    @SuppressLint("SdCardPath")
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Bitmap bmpRes;
                // Below API 30 the crop is read back through the file URI; from API 30 it is read
                // from the file behind mCropUri, the MediaStore target given to the crop.
                if (Build.VERSION.SDK_INT < 30) {
                    try (InputStream in = getContentResolver().openInputStream(mUriTempFile)) {
                        bmpRes = BitmapFactory.decodeStream(in);
                    }
                } else {
                    File file = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    bmpRes = BitmapFactory.decodeFile(file.getAbsolutePath());
                }

                // An undecodable crop shows an error toast and leaves every flag and the preview
                // unchanged.
                if (bmpRes == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    try {
                        // The decoded bitmap is first written as PNG to the file behind
                        // mUriTempFile, which then serves as the conversion source. Its file name
                        // is the part convertForWatch swaps out to build the sibling paths.
                        writeImgToUri(mUriTempFile, bmpRes);// 将图片写入统一的文件中
                        String cropPathStr = new File(mUriTempFile.getPath()).getAbsolutePath();
                        convertForWatch(cropPathStr, new File(cropPathStr).getName(), bmpRes);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isDefaultUI = false;
                    isChangeHead = true;
                    mImgSelectRect.setImageBitmap(bmpRes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * 将图片写入到Uri路径的File当中去
     * @param uri 目标文件的Uri
     * @param bmp 要写入的图片
     */
    private void writeImgToUri(Uri uri, Bitmap bmp) throws IOException {
        // PNG is lossless, so the quality argument 90 has no effect on the output.
        File file = new File(uri.getPath());
        OutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }


    public void startPhotoZoomXiaoMI(Uri uri1) {
        //crop为true是设置在开启的intent中设置显示的view可以剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            String picturePath = PickPhotoUtil.getPath(mContext, uri1);
            intent.setDataAndType(Uri.fromFile(new File(picturePath)), "image/*");
        } else {
            intent.setDataAndType(uri1, "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 390);
        intent.putExtra("aspectY", 450);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 390);
        intent.putExtra("outputY", 450);
        intent.putExtra("return-DATA", false);

        // 创建文件保存的目录
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }
        // Unlike initFileUrl, the ".png" suffix is added only to the URI, so mSystemTimeSimple
        // here holds the bare time string.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // 指定裁剪后图片的保存路径
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);

        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();
            // On API 30+ this second put replaces the file URI under the same key, so the crop
            // writes to the MediaStore entry. mUriTempFile still names the file that
            // setImageToHeadView writes afterwards.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // face detection does not work for PNGs
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Same MediaStore insertion as getUritakephoto, but with a "crop_" name and a PNG MIME
        // type so the crop output has an entry it may write to.
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + fileName);
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DATA, mediaFile.getAbsolutePath());
        cv.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

        return uri;
    }


    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    @OnClick(R.id.time_position_tv)
    public void timePosition() {
        if (isOpenTimePosition) {
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);//收起
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {
            isOpenTimePosition = true;
            mLooperViewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);//展开
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;


private List<String> getTimePosition(){
    // The wheel offers only the four corners, in this order. A centre gravity reported by the
    // device is shown in the label but cannot be picked again.
    List<String> mList = new ArrayList<String>();
    mList.add(mStrLeftTop);
    mList.add(mStrRightTop);
    mList.add(mStrLeftDown);
    mList.add(mStrRightDown);
    return mList;
}
    private UIGravity getUIGravity(String mUiTimePositionStr) {
        // Exact comparison with the localized corner labels. A string matching none of them falls
        // back to LEFT_TOP.
        UIGravity uiGravity = UIGravity.LEFT_TOP;
        if (mUiTimePositionStr.equals(mStrLeftTop)){
            uiGravity =  UIGravity.LEFT_TOP;
        }else if (mUiTimePositionStr.equals(mStrRightTop)){
            uiGravity = UIGravity.RIGHT_TOP;
        }else if (mUiTimePositionStr.equals(mStrLeftDown)){
            uiGravity = UIGravity.LEFT_BOTTOM;
        } else if( mUiTimePositionStr.equals(mStrRightDown)) {
            uiGravity = UIGravity.RIGHT_BOTTOM;
        }
        return uiGravity;
    }

    @OnClick(R.id.time_up_tv)
    public void timeUp() {
        if (isOpenTimeUp) {
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);//收起
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);//展开
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    @OnClick(R.id.time_down_tv)
    public void timeDown() {
        if (isOpenTimeDown) {
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);//收起
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);//展开
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    private List<String> getTimeUpDownData(){
        // List order is close, date styles 1 and 2, step, sleep, heart, kcal, distance, then
        // battery, which matches device codes 0 to 8 in getTypeFormDevice. The selection is still
        // mapped through the label string, not the index. With isNeedFlip true there are eight
        // entries.
        List<String> mList = new ArrayList<String>();
        mList.add(mStrClose);
        mList.add(mStrStyle1);
        mList.add(mStrStyle2);
        mList.add(mStrStep);
        mList.add(mStrSleep);
        mList.add(mStrHeart);
        mList.add(mStrKcal);
        mList.add(mStrDistance);
        if (!isNeedFlip){
            mList.add(mStrBleBattery);
        }

        return mList;
    }

    private void updateWatchUiView(UIGravity uIGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        Logger.t(TAG).e("-onItemClick-  mUiColor = "+mUiColor);
        // Shows only the chosen corner's layout and fills its three images. The centre gravities
        // change nothing, so, for example, a device code of 1 (CENTER_TOP) at start leaves all
        // four layouts as the XML declares them.
        switch (uIGravity) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case CENTER_TOP:
                break;
            case CENTER_BOTTOM:
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
            case CENTER_CENTER:
                break;
        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView img1, ImageView img2, ImageView img3) {

        setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
        setColor(img1, img2, img3, color);

        if (uiTypeUp == uiTypeDown) {
            setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
            setColor(img1, img2, img3, color);
        }

    }

    private void setColor(ImageView img1, ImageView img2, ImageView img3, int color) {
        setColor(img1, color);
        setColor(img2, color);
        setColor(img3, color);
    }

    private void setColor(ImageView imageView, int color) {
        // The tint is applied to the ImageView's current drawable, so a later setImageResource
        // brings back an untinted image until setColor runs again.
        Drawable drawable = imageView.getDrawable();
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
    }

    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiTypeUp, UIType uiTypeDown) {

        int visibleUp = getVisible(uiTypeUp);
        img1.setVisibility(visibleUp);
        int visibleFrame = View.VISIBLE;
        img2.setVisibility(visibleFrame);
        int visibleDown = getVisible(uiTypeDown);
        img3.setVisibility(visibleDown);

        int imgIdUp = 0;
        if (uiTypeUp != UIType.NONE) {
            imgIdUp = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + imgIdUp);
            img1.setImageResource(imgIdUp);
        }


        // The time image has a left and a right variant chosen by the side of mUIGravity. For
        // centre gravities it is left as it was.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                img2.setImageResource(R.drawable.kdial_edit_function_time_450l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                img2.setImageResource(R.drawable.kdial_edit_function_time_450r);
                break;
        }
        int imgIdDown = 0;
        if (uiTypeDown != UIType.NONE) {
            imgIdDown = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + imgIdDown);
            img3.setImageResource(imgIdDown);
        }
    }

    private int getImg(UIType uiType) {

        int srcIcon;
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM :
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        srcIcon = R.drawable.kdial_edit_function_bt_ba_450l;
                        break;
                    case DATE_STYLE_1:
                        srcIcon = R.drawable.kdial_edit_function_date_450l;
                        break;
                    case DATE_STYLE_2:
                        srcIcon = R.drawable.kdial_edit_function_date2_450l;
                        break;
                    case STEP:
                        srcIcon = R.drawable.kdial_edit_function_step_450l;
                        break;
                    case SLEEP:
                        srcIcon = R.drawable.kdial_edit_function_sleep_450l;
                        break;
                    case KCAL:
                        srcIcon = R.drawable.kdial_edit_function_calorie_450l;
                        break;
                    case HEART:
                        srcIcon = R.drawable.kdial_edit_function_hr_450l;
                        break;
                    case DISTANCE:
                        srcIcon = R.drawable.kdial_edit_function_distance_450l;
                        break;
                    default:
                        srcIcon = 0;
                }
                break;

            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        srcIcon = R.drawable.kdial_edit_function_bt_ba_450r;
                        break;
                    case DATE_STYLE_1:
                        srcIcon = R.drawable.kdial_edit_function_date_450r;
                        break;
                    case DATE_STYLE_2:
                        srcIcon = R.drawable.kdial_edit_function_date2_450r;
                        break;
                    case STEP:
                        srcIcon = R.drawable.kdial_edit_function_step_450r;
                        break;
                    case SLEEP:
                        srcIcon = R.drawable.kdial_edit_function_sleep_450r;
                        break;
                    case KCAL:
                        srcIcon = R.drawable.kdial_edit_function_calorie_450r;
                        break;
                    case HEART:
                        srcIcon = R.drawable.kdial_edit_function_hr_450r;
                        break;
                    case DISTANCE:
                        srcIcon = R.drawable.kdial_edit_function_distance_450r;
                        break;
                    default:
                        srcIcon = 0;
                }
                break;
            default:
                srcIcon = 0;
        }
        return srcIcon;
    }

    private int getVisible(UIType uiType) {
        // INVISIBLE still takes up layout space, so hiding one element does not shift the time
        // image.
        int visible = View.VISIBLE;
        if (uiType == UIType.NONE) {
            visible = View.INVISIBLE;
        }
        return visible;
    }

    private String getStrType(UIGravity gravity) {
        // Covers all seven gravities. The centre labels can appear in the text field even though
        // the wheel never lists them.
        String str;
        switch (gravity) {
            case LEFT_TOP:
                str = mStrLeftTop;
                break;
            case RIGHT_TOP:
                str = mStrRightTop;
                break;
            case CENTER_TOP:
                str = mStrUp;
                break;
            case CENTER_BOTTOM:
                str = mStrDown;
                break;
            case LEFT_BOTTOM:
                str = mStrLeftDown;
                break;
            case RIGHT_BOTTOM:
                str = mStrRightDown;
                break;
            case CENTER_CENTER:
                str = mStrCenter;
                break;
            default:
                str = "";
        }
        return str;
    }

    private String getStrType(UIType uiType) {
        // Reverse of getTypeFromStr; the two must stay consistent or a saved selection will show
        // under a different label. NONE and any unknown type both show the close label.
        String str;
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            str = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            str = mStrStyle1;
        }  else if (uiType == UIType.DATE_STYLE_2) {
            str = mStrStyle2;
        }else if (uiType == UIType.STEP) {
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

    private UIType getTypeFromStr(String str) {
        // Exact match against the localized labels. The battery label is still matched although
        // the wheel may not list it, and any unmatched string becomes NONE.
        UIType uiType;
        if (str.equals(mStrBleBattery)) {
            uiType = UIType.BLUETOOTH_BATTERY;
        } else if (str.equals(mStrStyle1)) {
            uiType = UIType.DATE_STYLE_1;
        }  else if (str.equals(mStrStyle2)) {
            uiType = UIType.DATE_STYLE_2;
        }else if (str.equals(mStrStep)) {
            uiType = UIType.STEP;
        } else if (str.equals(mStrSleep)) {
            uiType = UIType.SLEEP;
        } else if (str.equals(mStrKcal)) {
            uiType = UIType.KCAL;
        } else if (str.equals(mStrHeart)) {
            uiType = UIType.HEART;
        } else if (str.equals(mStrDistance)) {
            uiType = UIType.DISTANCE;
        } else if (str.equals(mStrClose)) {
            uiType = UIType.NONE;
        } else {
            uiType = UIType.NONE;
        }

        return uiType;
    }

    private int getColorFormDevice(int color888) {
        // Reverse of getWatchColor: the device's color value is converted to the app color by way
        // of the same rect color list.
        int colorRes;

                final int appColorByWatchColor = WatchFaceElementUtils.getAppColorByRectColorList(color888);
                colorRes = appColorByWatchColor;

        return colorRes;
    }

    private UIGravity getTimePositionFromDevice(int gravity) {
        // Device codes 1 to 7 map to the seven gravities, for example 4 to LEFT_TOP and 7 to
        // RIGHT_BOTTOM. Any other code keeps the CENTER_CENTER default.
        UIGravity positionRes = UIGravity.CENTER_CENTER; // 默认的
        switch (gravity) {
            case 0x01:
                positionRes = UIGravity.CENTER_TOP;
                break;
            case 0x02:
                positionRes = UIGravity.CENTER_CENTER;
                break;
            case 0x03:
                positionRes = UIGravity.CENTER_BOTTOM;
                break;
            case 0x04:
                positionRes = UIGravity.LEFT_TOP;
                break;
            case 0x05:
                positionRes = UIGravity.RIGHT_TOP;
                break;
            case 0x06:
                positionRes = UIGravity.LEFT_BOTTOM;
                break;
            case 0x07:
                positionRes = UIGravity.RIGHT_BOTTOM;
                break;
        }

        return positionRes;
    }

    private UIType getTypeFormDevice(int mType) {
        // Device codes 0 to 8; any other value becomes NONE. For example, 6 gives KCAL and 8 gives
        // BLUETOOTH_BATTERY.
        UIType uiType;
        switch (mType) {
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

        // The popup is dismissed and dropped only if it is still showing. The transfer listener is
        // cleared so JLWatchFaceManager stops calling into this activity after it is destroyed.
        if ((null != mUiProgressPopupWindow) && (mUiProgressPopupWindow.isShowing())) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        unregisterBroadcaseter();
    }

    // 注册连接状态与电量的广播
    private void registerBroadcaseter() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // Listens for disconnect, reconnect and battery level on the local broadcast manager only.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success"); // 重新连接设备成功
        intentFilter.addAction("battery_update_level"); // 收到电量广播
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            final String action = intent.getAction();

            switch (action) {
                // A disconnect ends the screen: the progress popup shows the lost connection if
                // open, both busy flags are cleared so nothing stays blocked, and the activity
                // finishes.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);  // 如果正在显示就提示
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();

                    break;
                case "bbc_connecting_device_success": // 重新连接设备成功
                    // A reconnect only matters while a battery read is pending. It cancels that
                    // save by clearing the flags and resetting the popup.
                    if(!isStartCheckBattery){
                        return;
                    }
                    isStartCheckBattery = false;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();

                    break;
                case "battery_update_level": // 收到电量
                    Logger.t(TAG).i("获取电量");
                    // Battery broadcasts outside a pending save are ignored, so each save starts
                    // at most one transfer.
                    if(!isStartCheckBattery){
                        return;
                    }

                    isStartCheckBattery = false;

                    boolean isLowBattery = isLowBattery();
                    // The low-battery flag comes from preferences. When it is set, a warning built
                    // from both reminder strings is shown and no transfer starts.
                    if (isLowBattery) {
                        HBandApplication.isUpdatingUI = false;
                        String isLowB = isLowBattery1+","+isLowBattery2;
                        Toast.makeText(mContext, isLowB, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 电量不低时开始传输
                   startPicTransfer();

                    break;
                default:
                    break;
            }
        }
    };

    private void setWatchConfigDefault() {
        // isDefaultUI stays true after this call, so a later save takes the default branch until a
        // picture is cropped or a transfer completes.
        this.isDefaultUI = true; // 设置默认属性
        setWatchConfig();
    }

    private void setWatchConfig() {
        // Sends the current position, both element types and the watch color derived from
        // mUiColor. After 600 ms the custom-face base info is read back from the device.
        mBigDataHandler.setConfig(isDefaultUI,mUIGravity,mTypeUpTime,mTypeDownTime,getWatchColor(mUiColor));
        // 延时后读取自定义表盘基本信息
        HBandApplication.instance.uiHandler.postDelayed(()->{
            mBigDataHandler.readBigTranBaseInfoCustom();
        },600);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the progress popup is showing, back is consumed and only shows the
                // uploading toast, so the screen cannot be left mid-transfer. Otherwise the
                // activity finishes.
                if (mUiProgressPopupWindow.isShowing()) {
                    Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                    return true;
                }
                finish();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Set in convertForWatch and written to "PIC_DIAL_PATH" only when a transfer completes, so
     * loadLocalDialPic never points at a picture the watch did not receive.
     */
    String newJLPicPath = null;
    /**
     * 启动JL表盘背景图片传输
     */
    private void startPicTransfer(){
        // The global flag refuses a second start while a transfer runs. It is cleared on
        // completion, on error, by the finish button, on disconnect or reconnect, and on low
        // battery.
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }

        HBandApplication.isUpdatingUI = true ;
        // The previous listener is removed first so only this activity's callbacks receive events
        // for the new transfer.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null); // 先清除之前的监听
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
                // Completion clears the busy flag, sends the config as a non-default face and
                // clears isChangeHead, so the next save without a new picture takes the
                // config-only path.
                HBandApplication.isUpdatingUI = false ;
                isDefaultUI = false;
                setWatchConfig();

                // 保存本地图片路径，方便下次直接加载到UI上显示
                isChangeHead = false;
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext,"PIC_DIAL_PATH",newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }

                // The popup is not dismissed here; it stays at its last progress until the user
                // taps its finish button.
                JLWatchFaceManager.getInstance().setPicDial();

            }

            @Override
            public void onTransferError(int errorCode, String errorMessage) {
                // On error the busy flag is cleared and the popup closed. isChangeHead stays true,
                // so the next save tries the transfer again.
                HBandApplication.isUpdatingUI = false ;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(errorMessage);
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }

        });
        // The transfer is started only after the listener is installed, so the start callback
        // reaches this activity.
        JLWatchFaceManager.getInstance().transferPicDial();

    }

}

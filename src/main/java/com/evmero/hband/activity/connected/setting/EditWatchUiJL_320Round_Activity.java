/*
 * Edits a round watch-face layout on a connected watch: where the time sits (top, middle or
 * bottom), which element shows above and below it, the text colour, and an optional background
 * photo cropped to 320 by 320. initData reads the saved layout JSON, decodes its device codes into
 * UIGravity, UIType and colour values, and draws a preview whose three slot images are swapped and
 * tinted after every wheel or colour tap. A save without a new photo sends only the layout through
 * BigDataHandler. A save with a converted photo first reads the battery and waits for the
 * battery_update_level broadcast, then transfers the picture through JLWatchFaceManager.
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
import android.graphics.Canvas;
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
 * Handles taps on the colour grid as OnItemClickListener and the buttons of both popups as
 * OnClickListener, because each popup is built with this activity as its click handler.
 */
public class EditWatchUiJL_320Round_Activity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {


    private static final String TAG = EditWatchUiJL_320Round_Activity.class.getSimpleName() + "_杰理";//类标
    private Context mContext = this;


    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    /**
     * Preview background that receives the cropped photo, the dial picture saved for this watch,
     * or a default drawable.
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    //------------时间位置，样式，颜色------------//

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;//时间位置

    /**
     * Both element wheels list the same labels from getTimeUpDownData; a selection sets
     * mTypeUpTime or mTypeDownTime and redraws the preview.
     */
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;//上部样式

    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;//下部样式

    //------------时间位置，样式，颜色------------//


    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;

    /**
     * Wraps the one-row colour grid; initGridView scrolls it so the colour in effect is in view.
     */
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;


    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;

    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;

    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;

    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;

    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;


    //-----------时间元素三个位置----------//
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;

    /**
     * Only one of the three position layouts is visible at a time; updateWatchUiView picks it from
     * mUIGravity and fills that layout's three images.
     */
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;

    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;

    //-----------时间元素三个位置-----------//

    //-----------时间元素三个位置角标-----------//
    @BindView(R.id.position_top_1)
    ImageView mImgTop1;
    /**
     * In each position layout, image 1 shows the upper element, image 2 the time and image 3 the
     * lower element.
     */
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

    /**
     * These three strings are the position wheel's entries and also the keys getUIGravity matches,
     * so a selection maps back to a position only by exact text.
     */
    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;


    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;

    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    /**
     * Composed in initData as mStrStyle plus "1" (and "2" below) rather than bound from resources,
     * so both stay null until initData runs.
     */
    String mStrStyle1;

    String mStrStyle2;

    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;

    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;

    @BindString(R.string.history_sport_distances)
    String mStrDistance;

    @BindString(R.string.history_sport_burns)
    String mStrKcal;

    @BindString(R.string.head_title_history_heart)
    String mStrHeart;

    @BindString(R.string.ai_ui_step)
    String mStrStep;

    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;

    /**
     * Label for an empty slot; getTypeFromStr maps it to UIType.NONE, and getStrType(UIType) falls
     * back to it.
     */
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;

    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;

    //-----------时间元素三个位置角标-----------//

    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;

    @BindString(R.string.command_save)
    String mStrSave;

    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;


    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;

    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    //data
    boolean isDefaultUI = false;
    /**
     * These starting values are all overwritten in initDefaultDailUI from the saved device codes
     * before anything is drawn.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;//默认为睡眠
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * App-side colour used for tinting and for matching grid entries; getWatchColor converts it to
     * the watch's colour code only when a config is sent.
     */
    int mUiColor = 0;

    UiColorAdapter uiColorAdapter;

    String mFilePath = "";

    /**
     * Backing list of uiColorAdapter; onItemClick changes the select flags of its items in place
     * and then notifies the adapter.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    BigDataHandler mBigDataHandler;
    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * Set when a crop has been converted for the watch; it sends the next save through the battery
     * check and picture transfer, and onTransferComplete clears it.
     */
    boolean isChangeHead = false;// 设置过照片

    EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_320;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;

    /**
     * readBattery gives no return value here; its answer comes as the battery_update_level
     * broadcast handled in mCountDownBroadcaster.
     */
    BatteryHandler mBatterHandler;//电量获取

    /**
     * True from the readBattery call until the battery broadcast or a disconnect; while it is set
     * a save is refused, and only while it is set do the battery and reconnect broadcasts act.
     */
    boolean isStartCheckBattery = false;

    /**
     * Request code of the crop started by startPhotoZoomXiaoMI; onActivityResult sends its result
     * to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;

    /**
     * Path of the bgp_w000 preview without an extension; outputScalePath is the same path with
     * ".png" added.
     */
    String jlWBGOutputPath_scale;//小头 png

    UiProgressPopupWindow mUiProgressPopupWindow;

    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;

    /**
     * Kept from initVew as the anchor for both the photo menu and the progress popup.
     */
    View rootView;

    SelectPicPopupWindow menuWindow;

    /**
     * Fixed name, so below Android 11 each new camera photo replaces the previous one in DCIM.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    /**
     * From Android 11 on this is the MediaStore uri the system crop writes into;
     * setImageToHeadView reads the crop through CropPhotoUtils.getCropFile with it.
     */
    Uri mCropUri;//返回截取好的图片

    // 拍照临时图片
    Uri mTakePhotoUri;
    //截取后保存的图片
    Uri mUritempFile;
    //截取的图像文件
    private String mCropUriFilePath;
    /**
     * Folder for crops; initFileUrl and startPhotoZoomXiaoMI append a timestamp file name directly
     * to it.
     */
    String mFilePathUiSelect;
    /**
     * File name of the latest crop: a timestamp plus ".png" from initFileUrl, a bare timestamp
     * from startPhotoZoomXiaoMI, or the crop name the picture selector reports.
     */
    String mSystemTimeSimple;

    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;

    /**
     * Handled again in onRequestPermissionsResult, which repeats the granted branch of the
     * permission callbacks for the same request code.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;//存储权限
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    @Override
    public View initVew() {
        // Inflated without a parent; the view is also kept in rootView for the popups.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_320, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears the application-wide transfer flag on entry, so a value left from before does not
        // make startPicTransfer refuse to start.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // The style labels must exist before initDefaultDailUI fills the wheels, because
        // getStrType and getTypeFromStr compare against them.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();

        // Registered before any save can start, because the battery answer arrives only as a
        // broadcast; onDestroy unregisters it.
        registerBroadcaseter();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);

        mBigDataHandler = new BigDataHandler(mContext);

        // Keeps the display awake while this activity is shown, including while transfer progress
        // is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The saved layout is JSON under ui_coustom_baseinfo; its fields are device codes, decoded
        // in initDefaultDailUI.
        String uiDataCustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(uiDataCustomJson, UIDataCustom.class);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);

        initDefaultDailUI(uiDataCustom);
    }

    private void initDefaultDailUI(UIDataCustom uiDataCustom) {

        // Each value is a device code: uiType 1 means the default dial, the time position uses 1
        // to 3, each element 0 to 8, and the colour is looked up in the round colour list.
        int uiDataType = uiDataCustom.getUiType();
        int deviceTimePostionFlag = uiDataCustom.getTimePosition();
        int deviceTimeUpFlag = uiDataCustom.getUpTimeType();
        int deviceTimeDownFlag = uiDataCustom.getDownTimeType();
        int deviceColorFlag = uiDataCustom.getColor888();

        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        // Any uiType other than 1 is treated as a photo dial.
        isDefaultUI = uiDataType == 1;
        mWatchUI = EWatchUIType.JL_ROUND_320;
        mUIGravity = getTimePositionFromDevice(deviceTimePostionFlag);
        mTypeUpTime = getTypeFormDevice(deviceTimeUpFlag);
        mTypeDownTime = getTypeFormDevice(deviceTimeDownFlag);
        mUiColor = getColorFormDevice(deviceColorFlag);

        // The wheels are set up first; setDefault then writes the labels, builds the colour grid
        // and draws the preview from the decoded values.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }


    @OnClick(R.id.save_ui_config)
    public void saveConfig() {
        // Only shows the progress popup; nothing is sent from here.
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);


    }


    /**
     * 设置基本样式
     */
    public void setDefault() {
        // Labels and grid come first, then the preview layout and tint, then the saved background
        // picture, if one exists for this watch.
        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        loadLocalDialPic();
    }

    /**
     * 加载本地的壁纸
     */
    private void loadLocalDialPic() {
        // PIC_DIAL_PATH is written by onTransferComplete with the watch address (colons turned
        // into underscores) inside the file name, so contains() ties the picture to the last
        // connected watch and a picture saved for another watch is ignored.
        String path_jl_dail_bmp = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String currentDevice = SpUtil.getString(mContext, "ble_last_connect_address", "");
        currentDevice = currentDevice.replace(":", "_");
        if (path_jl_dail_bmp != null && path_jl_dail_bmp.contains(currentDevice)) {
            File file = new File(path_jl_dail_bmp);
            if (file.exists()) {
                Bitmap bitmap_jl_dail = BitmapFactory.decodeFile(path_jl_dail_bmp);

                mImgSelectRound.setImageBitmap(bitmap_jl_dail);//设置魔表壁纸
            } else {
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + path_jl_dail_bmp);
            }
        }
    }

    /**
     * Writes the three text labels from the current values and builds the colour grid; it runs
     * once, from setDefault.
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

    @OnClick(R.id.text_set_default)
    public void setDefaultImg() {
        // isAppleStyle chooses between two default background drawables for the preview.
        isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRound.setImageResource(getAppleStyleDialImgRes());//苹果风格
        } else {
            mImgSelectRound.setImageResource(R.drawable.kdialround_edit_bg_default320);
        }


        // setWatchConfigDefault sends the layout with isDefaultUI true right away, so restoring
        // the default does not wait for the save button.
        setWatchConfigDefault();
        //恢复默认的时候也把 默认壁纸重新刷下
        JLWatchFaceManager.getInstance().setPicDial();
        //处理完成本地默认的图片，在下一次传输的时候要先把 以前的图片 删除掉。
        String path_jl_dail_bmp = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        // The stored picture is deleted only when its path names the current watch, and
        // PIC_DIAL_PATH is emptied only if the delete succeeds, so loadLocalDialPic finds nothing
        // to show next time.
        String currentDevice = SpUtil.getString(mContext, "ble_last_connect_address", "");
        currentDevice = currentDevice.replace(":", "_");
        if (path_jl_dail_bmp != null) {
            Logger.t(TAG).e("-setDefaultImg- = " + path_jl_dail_bmp);
            if (path_jl_dail_bmp.contains(currentDevice)) {
                File file = new File(path_jl_dail_bmp);
                if (file.exists()) {
                    if (file.delete()) {
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
                    }
                }
            }
        }
    }




    /**
     * Each flag is set by a selection that changes the value on its control and stays set until
     * the next reset; selecting the value already in effect leaves it as it is.
     * hasChangedPicElement decides whether a save without a new photo sends anything.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    /**
     * Reports true when any of the four layout flags is set.
     */
    public boolean hasChangedPicElement() {
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
    }

    /**
     * Called only after a layout-only save; a photo transfer and setDefaultImg leave the flags as
     * they are.
     */
    private void resetPicElementFlag(){
        isChangedTextColor = false;
        isChangedTimePosition =false;
        isChangedTimeUpElement =false;
        isChangedTimeDownElement = false;
    }
    /**
     * The wheel always starts on mStrUp whatever the saved position is; timePosition moves it to
     * the current value each time the panel is opened.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimePosition();
        mLooperviewTimePosition.setData(data);
        String selectItem = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(selectItem);
        // The lambda parameter shadows the field of the same name, so the field is written through
        // the qualified this.
        mLooperviewTimePosition.setOnSelectListener(mUiTimePositionStr -> {
            EditWatchUiJL_320Round_Activity.this.mUiTimePositionStr = mUiTimePositionStr;
            mTvTimePosition.setText(mUiTimePositionStr);
            // Example: picking mStrDown while mUIGravity is CENTER_TOP gives CENTER_BOTTOM, sets
            // isChangedTimePosition and switches the preview to the bottom layout.
            UIGravity uiGravityReceive = getUIGravity(mUiTimePositionStr);
            if (mUIGravity != uiGravityReceive) {
                isChangedTimePosition =true;
                mUIGravity = uiGravityReceive;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Same pattern as the position wheel, fed by the element list; the wheel starts on the
     * Bluetooth battery label and timeUp moves it to the current element when opened.
     */
    private void initLooperTimeUp() {

        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeUp.setData(data);
        String selectItem = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectItem);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
            EditWatchUiJL_320Round_Activity.this.mUiUpStr = mUiUpStr;
            mTvTimeUp.setText(mUiUpStr);
            // Inside the lambda this is the activity, so this.mUiUpStr is the field just assigned.
            // Example: picking the step label while mTypeUpTime is SLEEP gives STEP and sets
            // isChangedTimeUpElement.
            UIType uiTypeReceive = getTypeFromStr(this.mUiUpStr);
            if (uiTypeReceive != mTypeUpTime) {
                isChangedTimeUpElement = true;
                mTypeUpTime = uiTypeReceive;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Same as the upper wheel but for the lower slot; it also starts on the Bluetooth battery
     * label.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> data = getTimeUpDownData();
        mLooperviewTimeDown.setData(data);
        String selectItem = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectItem);
        mLooperviewTimeDown.setNotLoop();
        // An anonymous class rather than a lambda, so inside onSelect plain this would be the
        // listener; the outer fields are reached through the qualified this.
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String mUiDownStr) {
                EditWatchUiJL_320Round_Activity.this.mUiDownStr = mUiDownStr;
                mTvTimeDown.setText(EditWatchUiJL_320Round_Activity.this.mUiDownStr);
                UIType uiTypeReceive = getTypeFromStr(EditWatchUiJL_320Round_Activity.this.mUiDownStr);
                if (uiTypeReceive != mTypeDownTime) {
                    isChangedTimeDownElement = true;
                    mTypeDownTime = uiTypeReceive;
                }
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * position i is both the grid index and the index into mAppWatchColorList, since the adapter
     * is built on that list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Marks only the tapped entry and clears the rest in the same pass, so the grid shows one
        // selection. Example: tapping index 2 leaves only item 2 selected.
        for (int j = 0; j < mAppWatchColorList.size(); j++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(j);
            appWatchColor.setSelect(i == j);
        }
        // A tap on the colour already in effect still redraws the preview and refreshes the grid.
        int appColorReceive = mAppWatchColorList.get(i).getAppColor();

        if(mUiColor ==appColorReceive){
            // the colour in effect again: the flag keeps what an earlier tap set
        }else{
            isChangedTextColor =true;
            mUiColor =appColorReceive;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Save runs its checks in a fixed order: a pending battery read, the connection, device
     * activity, then one of three paths (default dial, layout only, photo transfer).
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveWatchImgAndPosition() {
        // A pending read means this save is already waiting on battery_update_level; another tap
        // is refused instead of issuing a second read.
        if (isStartCheckBattery) {
            // 提醒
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
        // Connection state comes from a stored preference, not from a live query of the link.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }


        // Refused while MainActivity.isReadTenMinuteData or HBandApplication.isDetectDisEnable()
        // is true.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            //  正在测试，不能进行修改 ui
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked before isChangeHead, so after setDefaultImg a photo cropped earlier is not sent.
        if (isDefaultUI) {
            // 设置默认的
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }

        // 使用 照片 作为壁纸
        if (!isChangeHead) {
            //并没有更换壁纸
            //判断 是否更换了色彩 或者 时间的位置 或者  时间元素
            if(!hasChangedPicElement()){
                // Reached when there is neither a new photo nor a changed colour, position or
                // element; setPicDial is still called, but no layout config is sent.
                ToastUtils.showDebug("你的表盘元素没有改变");
                JLWatchFaceManager.getInstance().setPicDial();
                return;
            }else{
                // Layout-only save: the config is sent and then the flags are reset, so an
                // unchanged second save sends nothing.
                setWatchConfig();
                JLWatchFaceManager.getInstance().setPicDial();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                resetPicElementFlag();
            }
        } else {
            // With a new photo, the save continues in the battery_update_level broadcast, which
            // either shows the low-battery toast or calls startPicTransfer.
            isStartCheckBattery = true;
            //设置了照片,就要更新壁纸
            mBatterHandler.readBattery();
        }


    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }



    /**
     * Linear search of the round colour list for the entry whose app colour equals color; the
     * first match wins, and -1 is returned when no entry matches.
     */
    private int getWatchColor(int color) {
        int watchColor = -1;
        List<AppWatchColor> list = getWatchListList();

        for (int i = 0; i < list.size(); i++) {
            AppWatchColor appWatchColor = list.get(i);
            if (appWatchColor.getAppColor() == color) {
                watchColor = appWatchColor.getWatchColor();
                break;
            }
        }
        return watchColor;
    }

    /**
     * The grid and getWatchColor both read from this list, so a colour picked in the grid finds
     * its watch code as long as the list is the same between calls.
     */
    public List<AppWatchColor> getWatchListList() {

        List<AppWatchColor> list = WatchFaceElementUtils.getRoundColorList();

        return list;
    }

    /**
     * Builds a single-row grid with one column per colour, marks the colour in effect and scrolls
     * it into view.
     */
    private void initGridView() {
        List<AppWatchColor> appwatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appwatchColorList.size());

        // Items are appended to mAppWatchColorList, which starts empty; initGridView runs once,
        // through setDefault from initData.
        for (int i = 0; i < appwatchColorList.size(); i++) {
            mAppWatchColorList.add(appwatchColorList.get(i));
        }
        int selectIndex = 0;
        // If no entry matches mUiColor, nothing is marked and selectIndex stays 0; if several
        // match, all are marked and the last index is kept.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                selectIndex = i;
            }
        }
        final int column = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + column);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // Each cell is 44 dp plus 20 dp, and the grid is made wide enough for every colour in one
        // row so the scroll view can scroll it. Example: 10 colours at density 3 give 10 × 64 × 3
        // = 1920 px and cells of 192 px.
        int gridviewWidth = (int) (column * (44 + 20) * density);
        int itemWidth = (int) ((44 + 20) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(column);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // A selection beyond the seventh cell is scrolled to become the seventh from the left.
        // Example: selectIndex 9 gives move 3 and x = 3 × 192 = 576 px at density 3; indices 0 to
        // 6 keep x at 0.
        int move = 0;
        if (selectIndex > (7 - 1)) {
            move = selectIndex - 6;
        }
        int x = itemWidth * move;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posted rather than called now, because HorizontalScrollView limits scrollTo to the width
        // its child has at that moment, and the new width was only just set above.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    /**
     * A new popup is made for each tap; onClick dismisses it through menuWindow, which always
     * holds the one shown last.
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Photo buttons dismiss the menu before asking for permission; the chosen path continues in
     * the permission callback or in onRequestPermissionsResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

            // The progress popup's finish button clears the application-wide transfer flag, so a
            // later save can pass the check in startPicTransfer again.
            case R.id.ui_send_finish:// 取消，异常终止
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;

            default:
                break;
        }
    }

    /**
     * isUseThirdPictureCrop picks the picture selector's camera with its own crop (takePhoto) over
     * the system camera intent (startCamera).
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        requestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr,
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
        PermissionRequestUtil requestUtil = new PermissionRequestUtil();
        // Below API 33 the storage write permission is requested; from API 33 on,
        // READ_MEDIA_IMAGES.
        String permission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE :
                Manifest.permission.READ_MEDIA_IMAGES;
        requestUtil.requestSinglePermission(this, permission, R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr,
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
     * The WF_JL_320ROUND configuration sets up the picture selector for this dial. On a successful
     * crop the preview changes and the picture is converted for the watch at once, but it is sent
     * only by a later save.
     */
    private void takePhoto() {
        PictureSelectorManager.getInstance().photograph(this,
                PictureSelectorManager.WatchFaceConfig.WF_JL_320ROUND,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia result, String cropFileName, String outputPath, Bitmap bitmap, Uri uri) {
                        // A cropped photo cancels a default-dial choice and marks the next save as
                        // a picture transfer; cancel and crop failure leave both flags untouched.
                        isDefaultUI = false;
                        isChangeHead = true;
                        mSystemTimeSimple = cropFileName;
                        mImgSelectRound.setImageBitmap(bitmap);
                        mUritempFile = uri;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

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
     * Gallery variant of takePhoto. initFileUrl runs first, but onCropSuccess overwrites
     * mSystemTimeSimple and mUritempFile with the name and uri the picture selector reports.
     */
    private void selectAndCropPicture() {
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this,
                PictureSelectorManager.WatchFaceConfig.WF_JL_320ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia result, String cropFileName, String outputPath, Bitmap bitmap, Uri uri) {
                        isDefaultUI = false;
                        isChangeHead = true;
                        mSystemTimeSimple = cropFileName;
                        mImgSelectRound.setImageBitmap(bitmap);
                        mUritempFile = uri;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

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
     * Converts a crop for the watch: a copy named after the device address, the bgp_w000 round
     * preview, and startBmpConvert. Used by the picture selector's crops and the system crop.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        // The watch address with colons turned into underscores becomes part of the file name,
        // which loadLocalDialPic and setDefaultImg later match with contains().
        String currentDevice = SpUtil.getString(mContext, "ble_last_connect_address", "");
        currentDevice = currentDevice.replace(":", "_");

        // String.replace swaps every occurrence of fileName in picPath, so the copy goes into the
        // crop's folder under a per-watch name; it reaches PIC_DIAL_PATH only when a transfer
        // completes.
        newJLPicPath = picPath.replace(fileName, currentDevice + "_jl_pic_dail.png");

        // The copy runs on the thread pool. startBmpConvert below does not wait
        // for it, and the convert reads picPath, not the copy.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
            }
        });

        // 需要一个宽高的bgp_w001 的背景
        String bgpW001Path = picPath.replace(fileName, "bgp_w001");

        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        // Example: a picPath ending in /x.png with fileName x.png gives /bgp_w001 and /bgp_w000
        // with no extension, and outputScalePath ending in /bgp_w000.png; startBmpConvert receives
        // both bgp_w000 forms.
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        //生成小头的圆形(bgp_w000)
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_ROUND_320, true, outputScalePath);
        // 调用杰理接口转换 320
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, bgpW001Path, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * Opens the system gallery; the pick returns as REQUESTCODE_PICK, and onActivityResult passes
     * it to a 320 by 320 crop.
     */
    private void selectPicture() {
        // 相册
        Intent cameraIntent = new Intent(Intent.ACTION_PICK, null);
        cameraIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        startActivityForResult(cameraIntent, REQUESTCODE_PICK);
    }

    /**
     * Only grantResults[0] is checked, because each request made here asks for a single
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;

            case RC_STROAGE:
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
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
     * The DCIM file is built on every call but used only below Android 11; from Android 11 on, a
     * new MediaStore entry in Pictures receives the photo.
     */
    private void startCamera() {
        // 拍照

        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pa = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(pa, IMAGE_FILE_NAME);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11 及以上通过 MediaStore 获取 Uri
            mTakePhotoUri = getUritakephoto();
        } else {
            // 低版本直接使用文件 Uri
            mTakePhotoUri = Uri.fromFile(file);
        }

        // The camera writes the full photo to mTakePhotoUri, and onActivityResult crops from that
        // uri, not from the returned intent.
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                mTakePhotoUri);
        startActivityForResult(intentFromCapture,
                REQUESTCODE_TAKE);
    }

    /**
     * Each call makes a new Pictures entry named takephoto_ plus the current time in milliseconds,
     * typed image/jpeg.
     */
    private Uri getUritakephoto() {
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * A cancelled pick returns no data and stops at the null check. A camera result is checked by
     * resultCode instead, because the photo is in mTakePhotoUri rather than in the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_PICK) {// 直接从相册获取
            if (data == null) {
                return;
            }
            try {
                Uri fromFile = data.getData();
                initFileUrl();
                // initFileUrl gives each crop a fresh timestamped target before startPhotoZoom; a
                // NullPointerException from this step is caught and only logged.
                mCropUri = CropPhotoUtils.startPhotoZoom(this, fromFile, 320, 320, mCropUriFilePath);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUESTCODE_TAKE) {// 调用相机拍照
            if (resultCode != RESULT_OK) {
                return;
            }
            initFileUrl();
            mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 320, 320, mCropUriFilePath);
        } else if (requestCode == REQUESTCODE_CUTTING_WAY_2_XIAOMI) {
            // Result of the system crop started by startPhotoZoomXiaoMI.
            setImageToHeadView(data);// 此处用的小米的动作
        }

        // super is called for every request code, so codes this method does not handle are still
        // passed on.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Prepares a fresh crop target: the folder (rebuilt if unset), a timestamp name with ".png",
     * its full path, and the matching file uri.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File fileFather = new File(mFilePathUiSelect);
        if (!fileFather.exists()) {
            // mkdir creates only the last folder level, and its result is not checked.
            fileFather.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
        // Folder and name are joined directly, so the file lands inside the folder only when
        // mFilePathUiSelect ends with a separator.
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Handles the result of the REQUESTCODE_CUTTING_WAY_2_XIAOMI crop. Below Android 11 the crop
     * is read from mUritempFile; from Android 11 on, from the MediaStore uri in mCropUri.
     * isChangeHead is set once the crop is decoded, and the picture is converted for the watch.
     */
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Bitmap photo;
                // Both branches decode the crop file; an IOException from opening the stream is
                // caught by the outer catch and only logged.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                    try (InputStream in = getContentResolver()
                            .openInputStream(mUritempFile)) {
                        photo = BitmapFactory.decodeStream(in);
                    }
                } else {
                    photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // A crop that cannot be decoded stops here with a toast, leaving isChangeHead and
                // the preview as they were.
                if (photo == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                // The photo is framed by getRoundBmp and written back over the crop file, so
                // convertForWatch converts the framed 320 by 320 image rather than the raw crop.
                Bitmap circleBmp = getRoundBmp(mContext, photo);
                mImgSelectRound.setImageBitmap(circleBmp);
                try {
                    writeImgToUri(mUritempFile, circleBmp);
                    File cropFile = new File(mUritempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), circleBmp);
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
     * Treats the uri's path as a plain file, so it expects a file uri such as mUritempFile. PNG is
     * lossless, so the quality value of 90 is ignored.
     */
    private void writeImgToUri(Uri uri, Bitmap img) throws IOException {
        File file = new File(uri.getPath());
        OutputStream fout = new FileOutputStream(file);
        img.compress(Bitmap.CompressFormat.PNG, 90, fout);
        fout.flush();
        fout.close();
    }

    /**
     * Scales both the photo and the frame drawable to 320 by 320, so a photo of any aspect ratio
     * is stretched to a square. The frame is drawn over the photo and hides whatever it covers,
     * and the output uses the frame's bitmap config.
     */
    public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
        Bitmap roundFrameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dial360_edit_bg_black_circle_frame);

        int round_frame_bmp_Width = 320;

        // 圆形边框图片
        roundFrameBitmap = Bitmap.createScaledBitmap(roundFrameBitmap, round_frame_bmp_Width, round_frame_bmp_Width, true);


        Bitmap output = Bitmap.createBitmap(round_frame_bmp_Width, round_frame_bmp_Width, roundFrameBitmap.getConfig());
        Bitmap bitmapScale = Bitmap.createScaledBitmap(bitmap, round_frame_bmp_Width, round_frame_bmp_Width, true);
        Canvas canvas = new Canvas(output);

        canvas.drawBitmap(bitmapScale, 0, 0, null);
        canvas.drawBitmap(roundFrameBitmap, 0, 0, null);

        return output;
    }


    /**
     * Starts the system crop for a 1:1, 320 by 320 PNG. From API 19 the uri is resolved to a file
     * path through PickPhotoUtil, and requireNonNull throws if none is found.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            String photo_path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(photo_path);
            intent.setDataAndType(Uri.fromFile(new File(photo_path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-DATA", false);
        String sdcardPath = mFilePathUiSelect;
        File fileFather = new File(sdcardPath);
        if (!fileFather.exists()) {
            fileFather.mkdir();
        }
        // Here mSystemTimeSimple is the bare timestamp; ".png" is added only to the uri.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        // Below Android 11 the crop writes to this file uri. From Android 11 on, the second
        // EXTRA_OUTPUT replaces it with the MediaStore uri in mCropUri, which setImageToHeadView
        // reads instead.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        //适配Android11 uri
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        //注意*xiaomi手机，需要添加read权限*
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Both read and write grants are added so the crop app can read the source and write the
        // output uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Same as getUritakephoto but for a PNG named crop_ plus the time in milliseconds.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }


    /**
     * Each panel starts closed, and the matching click handler toggles it.
     */
    boolean isOpenTimePosition = false;//时间位置默认关闭
    boolean isOpenTimeUp = false;//上部关闭
    boolean isOpenTimeDown = false;//下部关闭

    /**
     * Closing only hides the panel. Opening first moves the wheel to getStrType(mUIGravity), then
     * shows the panel with the down arrow and the selected text colour.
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
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    private List<String> getTimePosition() {
        List<String> positionList = new ArrayList<>();
        positionList.add(mStrUp);
        positionList.add(mStrCenter);
        positionList.add(mStrDown);
        return positionList;
    }

    /**
     * Matches the exact text of the three position labels; any other text falls back to
     * CENTER_CENTER.
     */
    private UIGravity getUIGravity(String mUiTimeDown) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        if (mUiTimeDown.equals(mStrUp)) {
            uiGravity = UIGravity.CENTER_TOP;
        } else if (mUiTimeDown.equals(mStrCenter)) {
            uiGravity = UIGravity.CENTER_CENTER;
        } else if (mUiTimeDown.equals(mStrDown)) {
            uiGravity = UIGravity.CENTER_BOTTOM;
        }
        return uiGravity;
    }

    /**
     * Same toggle as timePosition, syncing the upper wheel to mTypeUpTime on opening.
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

    /**
     * Same toggle as timePosition, syncing the lower wheel to mTypeDownTime on opening.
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
     * The order here lines up with device codes 0 to 8 in getTimeUpDownData.
     */
    private List<String> getTimeUpDownData() {
        // Both element wheels use this list, so either slot can show any element, including the
        // same one in both.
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
     * Called after every wheel or colour change and from setDefault; a gravity outside the three
     * cases changes nothing.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int uiColor) {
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
            default:
                break;

        }

    }

    /**
     * The ImageView parameters are the chosen layout's three images, whatever their names say; the
     * images are set before tinting, so the tint reaches each new drawable.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int uiColor, ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3) {
        setTypeView(mImgTop1, mImgTop2, mImgTop3, uiTypeUp, uiTypeDown);
        setColor(mImgTop1, mImgTop2, mImgTop3, uiColor);

        if (uiTypeUp == uiTypeDown) {
            setTypeView(mImgTop1, mImgTop2, mImgTop3, uiTypeUp, uiTypeDown);
            setColor(mImgTop1, mImgTop2, mImgTop3, uiColor);
        }

    }

    private void setColor(ImageView imageView1, ImageView imageView2, ImageView imageView3, int uiColor) {
        setColor(imageView1, uiColor);
        setColor(imageView2, uiColor);
        setColor(imageView3, uiColor);
    }

    /**
     * Tints the drawable the view holds now, so it has to run after setImageResource; a later
     * setImageResource shows an untinted drawable until setColor runs again.
     */
    private void setColor(ImageView imageView, int uiColor) {
        DrawableCompat.setTint(DrawableCompat.wrap(imageView.getDrawable()), uiColor);
    }

    /**
     * Slots 1 and 3 use INVISIBLE rather than GONE, so an empty slot keeps its space and the time
     * image stays in its place.
     */
    private void setTypeView(ImageView mImgTop1, ImageView mImgTop2, ImageView mImgTop3, UIType uiTypeUp, UIType uiTypeDown) {
        mImgTop1.setVisibility(getVisable(uiTypeUp));
        mImgTop2.setVisibility(View.VISIBLE);
        mImgTop3.setVisibility(getVisable(uiTypeDown));

        // getImg would return 0 for NONE, so a hidden slot keeps its previous image instead.
        if (uiTypeUp != UIType.NONE) {//如果是没选，那么就是不显示角标
            int img1 = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img1);
            mImgTop1.setImageResource(img1);
        }
        mImgTop2.setImageResource(R.drawable.kdial320_edit_function_time);//中间显示时间【kdial320_edit_function_time】
        if (uiTypeDown != UIType.NONE) {//如果是没选，那么就是不显示角标
            int img3 = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img3);
            mImgTop3.setImageResource(img3);
        }
    }

    /**
     * The outer switch reads the field mUIGravity, not a parameter, and all three positions share
     * one set of drawables; any other gravity, or a type without a case such as NONE, yields 0.
     */
    private int getImg(UIType uiTypeTopRight) {
        int img = 0;
        switch (mUIGravity) {

            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiTypeTopRight) {
                    case BLUETOOTH_BATTERY:
                        img = R.drawable.kdial320_edit_function_bt_ba;
                        break;
                    case DATE_STYLE_1:
                        img = R.drawable.kdial320_edit_function_date_week;
                        break;
                    case DATE_STYLE_2:
                        img = R.drawable.kdial320_edit_function_week_date;
                        break;
                    case STEP:
                        img = R.drawable.kdial320_edit_function_step;
                        break;
                    case SLEEP:
                        img = R.drawable.kdial320_edit_function_sleep;
                        break;
                    case KCAL:
                        img = R.drawable.kdial320_edit_function_calorie;
                        break;
                    case HEART:
                        img = R.drawable.kdial320_edit_function_hr;
                        break;
                    case DISTANCE:
                        img = R.drawable.kdial320_edit_function_distance;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return img;
    }

    /**
     * INVISIBLE rather than GONE, so a slot set to NONE keeps its space in the layout.
     */
    private int getVisable(UIType uiTypeLeftTop) {
        if (uiTypeLeftTop == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Gives an empty label for a position outside the three cases.
     */
    private String getStrType(UIGravity position) {
        String str = "";
        switch (position) {
            case CENTER_TOP:
                str = mStrUp;
                break;
            case CENTER_CENTER:
                str = mStrCenter;
                break;
            case CENTER_BOTTOM:
                str = mStrDown;
                break;
            default:
                break;
        }
        return str;
    }

    /**
     * NONE and any type not listed show mStrClose.
     */
    private String getStrType(UIType uiType) {
        //BLUETOOTH_BATTERY, DATE_STYLE_1, DATE_STYLE_2, STEP, SLEEP, KCAL, HEART, DISTANCE
        String str = mStrClose;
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
        }
        return str;
    }

    /**
     * Inverse of getStrType(UIType) over the same labels. Text that matches none of them gives
     * NONE, the same result as the close label, and if two labels have the same text the earlier
     * branch wins.
     */
    private UIType getTypeFromStr(String str) {
        UIType uiType = UIType.NONE;
        if (str.equals(mStrBleBattery)) {
            uiType = UIType.BLUETOOTH_BATTERY;
        } else if (str.equals(mStrStyle1)) {
            uiType = UIType.DATE_STYLE_1;
        } else if (str.equals(mStrStyle2)) {
            uiType = UIType.DATE_STYLE_2;
        } else if (str.equals(mStrStep)) {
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
        }
        return uiType;
    }


    /**
     * Turns the device colour code into the app colour used for tinting and the grid;
     * getWatchColor does the reverse when a config is sent.
     */
    private int getColorFormDevice(int deviceColard) {
        int systemColor = WatchFaceElementUtils.getAppColorByRoundColorList(deviceColard);
        return systemColor;
    }

    /**
     * Codes 1, 2 and 3 mean top, centre and bottom; any other code, such as 0, falls back to
     * CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int deviceTimePostion) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (deviceTimePostion) {
            case 1:
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 2:
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 3:
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;

            default:
                break;

        }
        return uiGravity;
    }

    /**
     * Device codes 0 to 7 follow the same order as the wheel list in getTimeUpDownData (close,
     * style 1, style 2, step, sleep, heart, kcal, distance). Code 8 is BLUETOOTH_BATTERY, the
     * wheel's last entry. Any other code falls back to NONE.
     */
    private UIType getTypeFormDevice(int deviceTimeUp) {
        // Example: a saved upper code of 5 gives HEART, which getStrType then shows as mStrHeart.
        UIType uType = UIType.NONE;
        switch (deviceTimeUp) {
            case 0:
                uType = UIType.NONE;
                break;
            case 1:
                uType = UIType.DATE_STYLE_1;
                break;
            case 2:
                uType = UIType.DATE_STYLE_2;
                break;

            case 3:
                uType = UIType.STEP;
                break;
            case 4:
                uType = UIType.SLEEP;
                break;

            case 5:
                uType = UIType.HEART;
                break;

            case 6:
                uType = UIType.KCAL;
                break;
            case 7:
                uType = UIType.DISTANCE;
                break;
            case 8:
                uType = UIType.BLUETOOTH_BATTERY;
                break;
            default:
                break;
        }
        return uType;
    }


    /**
     * The popup is dismissed if still shown, and the transfer listener is cleared so the shared
     * JLWatchFaceManager instance no longer calls into this activity.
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


    // ------------------------表盘更新广播------------------------
    private void registerBroadcaseter() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mCountDownBroadcaster, getFilter());
    }

    /**
     * Disconnect, reconnect and battery-level actions; the battery action carries the answer to
     * readBattery.
     */
    private IntentFilter getFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");

        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mCountDownBroadcaster);
    }


    String newJLPicPath = null;


    /**
     * Drives the photo-save path: it ends the screen on disconnect, closes the progress popup on
     * reconnect, and turns the battery answer into a transfer or a low-battery warning.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "bbc_disconnected_device_success":
                    // 退出
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":
                    // Acts only while a battery read is pending: it closes the progress popup and
                    // clears the transfer flag, but leaves isStartCheckBattery set, so a later
                    // battery broadcast can still start the transfer.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(EditWatchUiJL_320Round_Activity.this.mContext, EditWatchUiJL_320Round_Activity.this.getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // Battery broadcasts that arrive when no save is waiting are ignored.
                    if (!isStartCheckBattery) {
                        return;
                    }
                    isStartCheckBattery = false;
                    // 电量低提醒，电量高发送体盘
                    boolean lowBattery = isLowBattery();
                    if (lowBattery) {
                        HBandApplication.isUpdatingUI = false;
                        String batterystr = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(EditWatchUiJL_320Round_Activity.this.mContext, batterystr, Toast.LENGTH_SHORT).show();
                    } else {
                        // 开始传输表盘
                        startPicTransfer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forces the default-dial flag before sending, so the watch receives the default layout.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the layout with the watch colour code from getWatchColor, then 600 ms later on the
     * application's uiHandler calls readBigTranBaseInfoCustom. isDefaultUI is sent as it stands,
     * so callers set it first.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBigDataHandler.readBigTranBaseInfoCustom();
            }
        }, 600);
    }

    /**
     * While the progress popup is shown, back only shows a toast and is consumed; otherwise the
     * activity finishes itself and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(EditWatchUiJL_320Round_Activity.this.mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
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
     * Set by convertForWatch to the .png path of the bgp_w000 preview.
     */
    String outputScalePath;

    /**
     * isUpdatingUI is shared across the app, so a transfer already marked as running blocks this
     * one. It is cleared on completion, on error, on disconnect, on reconnect, by the popup's
     * finish button and on entering this screen.
     */
    private void startPicTransfer() {
        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        } else {
            HBandApplication.isUpdatingUI = true;

        }

        // The earlier listener is dropped before the new one is set, so the transfer events come
        // to this activity's new listener.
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
                //传输完成后 发送指令 保存壁纸
                HBandApplication.isUpdatingUI = false;
                // After the picture arrives, the layout is sent as a custom dial and isChangeHead
                // is cleared, so the next save without a new photo is layout-only.
                isDefaultUI = false;
                setWatchConfig();// 设置表盘布局配置
                isChangeHead = false;

                //保存传输的表盘信息 为后面做录制地址用。
                if(newJLPicPath!=null){
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
            }

            @Override
            public void onTransferError(int transferCode, String error) {
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(error);

            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }
        });
        // Starts the transfer after the listener is in place, so no start or progress event is
        // missed.
        JLWatchFaceManager.getInstance().transferPicDial();
    }




}

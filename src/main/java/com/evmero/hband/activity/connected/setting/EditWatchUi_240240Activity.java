/*
 * Lets the user design a square 240 by 240 watch face for a connected band and send it. The user
 * picks or shoots a background photo, chooses where the time sits, picks the data items shown
 * above and below it, and chooses a tint colour. initData reads the band settings stored as JSON
 * under "ui_coustom_baseinfo" and finds the cached background for their CRC; the preview, three
 * wheel pickers and the colour grid all feed updateWatchUiView. Saving either sends only the style
 * through mBigDataHandler.setConfig, or, after a new picture, starts a battery read followed by an
 * image transfer advanced step by step by local broadcasts in mCountDownBroadcaster. Fields such
 * as crcSum, isChangeHead, isDefaultUI and isStartCheckBattery carry state between the click
 * handlers and those broadcasts.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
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

import androidx.appcompat.app.AlertDialog;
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
import com.evmero.hband.adapter.UiColorAdapter;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.modle.AppWatchColor;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.modle.UIGravity;
import com.evmero.hband.modle.UIType;
import com.evmero.hband.permission.OnAllPermissionsGranted;
import com.evmero.hband.permission.PermissionRequestUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.CropPhotoUtils;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.PickPhotoUtil;
import com.evmero.hband.util.PictureSelectorManager;
import com.evmero.hband.util.PngToBmpUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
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

public class EditWatchUi_240240Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUi_240240Activity.class.getSimpleName();
    private final static int REQUESTCODE_TAKE = 1;                  // 相机拍照
    /**
     * Request code for the system gallery pick started by selectPicture; onActivityResult matches
     * on it and then starts a crop of the picked image.
     */
    private final static int REQUESTCODE_PICK = 0;
    /**
     * Results with this code are treated as a finished crop and handed to setImageToHeadView;
     * startPhotoZoomXiaoMI launches its crop with it.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;      //小米裁剪

    /**
     * The field initialiser captures the activity itself, so mContext is already usable when
     * initVew inflates the layout.
     */
    private Context mContext = this;
    /**
     * Root of the inflated layout, set by initVew; the photo menu and the progress popup are
     * anchored to it when shown.
     */
    View rootView;
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;       //跳转到更新界面
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;    //显示View的大小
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
    @BindView(R.id.position_right_top_1)
    ImageView mImgRightTop1;
    @BindView(R.id.position_right_top_2)
    ImageView mImgRightTop2;
    @BindView(R.id.position_right_top_3)
    ImageView mImgRightTop3;
    @BindView(R.id.position_right_buttom_1)
    ImageView mImgRightButtom1;
    @BindView(R.id.position_right_buttom_2)
    ImageView mImgRightButtom2;
    @BindView(R.id.position_right_buttom_3)
    ImageView mImgRightButtom3;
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

    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;

    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;


    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.ui_watch_rect)
    RelativeLayout mRelayoutRect;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;

    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;            // 设置网格视图的组件
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    /**
     * Created anew by initGridView over mAppWatchColorList; onItemClick flips the selection flags
     * in that list and then calls notifyDataSetChanged on it.
     */
    UiColorAdapter uiColorAdapter;

    /**
     * Progress popup for an image upload; while it shows, onKeyDown swallows Back, and several
     * broadcasts dismiss it or reset its progress to 0.
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * Photo source menu, created each time the picture area is tapped; onClick dismisses it for
     * each of its three buttons before acting.
     */
    SelectPicPopupWindow menuWindow;

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;


    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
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
     * Built in initData as mStrStyle plus "1" or "2", so they are null until initData runs and
     * getTypeFromStr compares against them by equals.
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
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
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
     * Built once by initUnfindCrcImg; updateWatchType shows it only when the stored CRC is
     * non-zero and no cached image decodes.
     */
    AlertDialog UnfindCrcImgDialog;   //找不到crc对应图片时的提示


    /**
     * saveWatchImgAndPosition calls readBattery and then waits; the receiver continues the upload
     * only on "battery_update_level" while isStartCheckBattery is true.
     */
    BatteryHandler mBatterHandler;
    /**
     * Carries every band exchange on this screen: style config, transfer header, content start,
     * erase, end and checksum calls, each triggered from a click or from the receiver.
     */
    BigDataHandler mBigDataHandler;

    /**
     * Background shown in the preview and converted for upload; set from the cache by getFileUri
     * at start, or to a crop result, and null when no cached file matches.
     */
    Uri mUritempFile;                //定义一个Uri变量，把选择的图片转换为Uri类型并赋给这个变量
    Uri mTakePhotoUri;               //选择拍照的图片设置给这个变量
    /**
     * Holds the Uri returned by CropPhotoUtils.startPhotoZoom or created by getUriCrop; from
     * Android 11 on, setImageToHeadView reads the crop through it.
     */
    Uri mCropUri;                    //如果不是三方裁剪图片，就是这个uri
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";    //拍照的时候图片的名称
    /**
     * Filled by initFileUrl before each crop; setImageToHeadView builds the background's file Uri
     * from it, so it must be set before a crop result arrives.
     */
    private String mCropUriFilePath; // 裁剪图片的路径地址
    String mFilePath = "";
    /**
     * Cache directory for chosen backgrounds; file names are appended straight after it, so it
     * must end with a path separator for new files to land in the directory that getFileUri and
     * changeFileName list.
     */
    String mFilePathUiSelect;
    /**
     * Name stem of the latest picture; changeFileName finds the cached file containing it and
     * appends the confirmed CRC.
     */
    String mSystemTimeSimple;

    /**
     * Computed once in initData from customUIType after the stored settings are read, then passed
     * to the byte conversion and to startUI.
     */
    boolean isNeedFlip;
    /**
     * 界面UI相关数据
     */
    boolean isDefaultUI = false;
    /**
     * Always RECT_240_240 on this screen; getDefalut sets it again and it is passed to the byte
     * conversion and to startUI.
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_240_240;
    /**
     * Current time position and upper and lower items; the stored settings and the three wheels
     * write them, updateWatchUiView draws them and setWatchConfig sends them.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Labels shown in the three text rows, kept in step with the enum fields by updateAppui and by
     * the wheel listeners.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Holds an app colour from the colour list; setWatchConfig maps it through getWathcColor
     * before sending.
     */
    int mUiColor = 0;   //手环UI的颜色

    /**
     * Backing list for the colour grid; initGridView appends the colour entries, and each entry's
     * select flag drives how UiColorAdapter draws it.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    /**
     * Largest image byte count the band accepts, taken from the stored settings; intoSendUi
     * refuses any image longer than this.
     */
    int dataCanSendLength = 0;
    /**
     * Band receive address from the stored settings; it goes into the transfer header and the
     * erase request.
     */
    int dataReceiveAddress = 0;

    /**
     * UI界面
     */
    boolean isChangeHead = false;   //是否更换头像
    /**
     * Read from the stored settings in getDefalut, so its initial 2 only lasts until initData
     * runs.
     */
    int customUIType = 2; //表盘类型，与qfn240相同时图片需要翻转
    /**
     * crcSum holds the stored CRC at start, the CRC16 of the generated bytes during an upload, and
     * 0 after the default face is chosen.
     */
    byte qfn240 = 11;  int crcSum = 0;
    /**
     * Byte count of the last generated image; the erase request in the receiver reuses it.
     */
    int fileLength = 0;
    /**
     * Also a busy flag: saveWatchImgAndPosition refuses to start while it is true, and the
     * reconnect broadcast is ignored unless it is set.
     */
    boolean isStartCheckBattery = false;  //是否开始检测电池后再进入发送模式
    /**
     * Open or closed state of the three wheel panels, toggled by timePosition, timeUp and
     * timeDown.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    /**
     * Last CRC used for a rename, so a repeated confirmation with the same value does not rename
     * again.
     */
    int lastBackCrc = 0;



    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_240, null);
        return rootView;
    }

    /**
     * Order matters here: the cache path must be set before getDefalut searches it, the dialog
     * must exist before setDefault may show it, getDefalut must fill customUIType before
     * isNeedFlip is computed, and setDefault runs last so the preview reflects the stored state.
     * The receiver registered here is removed in onDestroy.
     */
    @Override
    public void initData() {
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
        registerBroadcaseter();
        initUnfindCrcImg();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);
        // Keeps the screen on for as long as this activity's window is shown, uploads included.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String gsonstr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(gsonstr, UIDataCustom.class);
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom);
        isNeedFlip = customUIType == qfn240;
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }


    /**
     * The title bar's Save saves as the Send to band row does.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        /**
         * 进入升级界面
         */
        saveWatchImgAndPosition();
    }

    /**
     * Refreshes the preview from the current fields: background by CRC, row labels and colour
     * grid, then the overlay layout.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * 显示初始化
     */
    private int getDefalut(UIDataCustom dataCustom) {
        // Copies the stored settings into the activity fields, converting codes with the helpers
        // below. For example, timePosition 4 becomes LEFT_TOP and upTimeType 3 becomes STEP. It
        // ends by looking up the cached background for the CRC, a scan that also deletes cached
        // files without an underscore in their name; the return value is that CRC.
        int uiType = dataCustom.getUiType();
        customUIType = dataCustom.getCustomUIType();
        int timePosition = dataCustom.getTimePosition();
        int upTimeType = dataCustom.getUpTimeType();
        int downTimeType = dataCustom.getDownTimeType();
        int color888 = dataCustom.getColor888();
        int chekSum = dataCustom.getCrc();
        dataCanSendLength = dataCustom.getDataCanSendLength();
        dataReceiveAddress = dataCustom.getDataReceiveAddress();

        this.crcSum = chekSum;
        // Only uiType 0x01 counts as the band's default face; every other value means a custom
        // background.
        isDefaultUI = uiType == 0x01 ? true : false;
        mWathchui = EWatchUIType.RECT_240_240;
        mUIGravity = getTimePositionFromDevice(timePosition);

        mTypeUpTime = getTypeFormDevice(upTimeType);  //上半区
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        mUritempFile = getFileUri(chekSum);

        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return chekSum;
    }

    /**
     * Re-derives the three row labels from the enum fields and then builds the colour grid, so
     * mUiColor must already be set.
     */
    private void updateAppui() {
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);
        initGridView();
    }

    /**
     * Chooses the band's built-in face: the preview shows the placeholder and crcSum becomes 0.
     * The local state changes even when not connected, but the config is only sent when connected.
     * The receiver also calls this after a CRC mismatch.
     */
    @OnClick(R.id.btn_watch_type_round)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_square_2);
        crcSum = 0;
        if (!isConnected()) {
            return;
        }
        setWatchConfigDefault();
        return;
    }

    /**
     * Refused while a battery check runs and when disconnected. The default face and a style-only
     * change are sent at once through setWatchConfig, and the success toast appears without
     * waiting for a reply. A new picture instead sets isStartCheckBattery and reads the battery,
     * and the receiver takes over from the battery answer.
     */
    @OnClick(R.id.btn_save)
    public void saveWatchImgAndPosition() {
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

        //1.先判断手环有无连接
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        //2.设置样式，pic+样式+颜色
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (isChangeHead) {
                //重新发送UI，先读取电量
                isStartCheckBattery = true;
                mBatterHandler.readBattery();
                return;
            } else {
                //只修改界面样式
                setWatchConfig();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Converts the chosen picture into the band's byte format, stores its CRC16 in crcSum and its
     * length in fileLength, and sends a header carrying the receive address and the length. Larger
     * than dataCanSendLength is refused: 120000 bytes against 100000 shows the too-large toast and
     * closes the popup. Each failure path also clears HBandApplication.isUpdatingUI.
     */
    private void intoSendUi() {
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        try {
            byte[] sendByte = pngToBmpUtil.getBitmapSendByte(mContext,
                    mUritempFile,
                    mWathchui,
                    isNeedFlip
            );
            // crcSum is set here because the "update_ui_callback_02" handler later sends it as the
            // checksum and the band's 0x03 reply is compared with it.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);
            // The size check comes after crcSum and fileLength are stored, so a refused image
            // still leaves them changed.
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                mUiProgressPopupWindow.dismiss();
                HBandApplication.isUpdatingUI = false;
                return;
            }
            uiDataCustom.setFileLength(fileLength);
            mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            mUiProgressPopupWindow.dismiss();
            HBandApplication.isUpdatingUI = false;
        }
    }

    /**
     * Connection state comes from a SpUtil flag, so it is only as current as the last write of
     * "ble_is_connect_device_success".
     */
    private boolean isConnected() {
        boolean isConneted = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConneted;
    }

    /**
     * Low-battery flag from SpUtil; the receiver checks it only after the battery read answers.
     */
    private boolean isLowBattery() {
        boolean isLowBattery = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLowBattery;
    }

    /**
     * 根据手环类型显示图片
     */
    private void updateWatchType(long crc32) {
        // Loads the cached background into the preview. When nothing decodes, a non-zero CRC means
        // the stored settings name a custom face with no cached picture, so the dialog offers a
        // reset; with CRC 0 the layout's own image stays.
        Bitmap bmp = null;
        if (mUritempFile != null) {
            // try-with-resources closes the stream; a read failure is only logged and falls
            // through to the no-image branch.
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRelayoutRect.setVisibility(View.VISIBLE);
        if (bmp != null) {
            mImgSelectRect.setImageBitmap(bmp);
        } else {
            if (crc32 != 0) {
                UnfindCrcImgDialog.show();
            }
        }
    }

    /**
     * 初始化找不到crc图片的话，弹出初始化UI的提示
     */
    private void initUnfindCrcImg() {
        // Cancel only swaps in the black placeholder and changes nothing else; OK resets crcSum to
        // 0 and sends the default config. setCancelable(false) leaves only these two buttons to
        // close it.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_black_square);
                    }
                })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        crcSum = 0;
                        setWatchConfigDefault();
                    }
                })
                .create();
    }

    /**
     * Maps an app colour to its band colour from the same list and returns -1 when absent. The
     * rect list pairs each colour with itself, so a found colour maps to its own value.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> watchColorList = getWatchListList();
        for (int i = 0; i < watchColorList.size(); i++) {
            AppWatchColor appWatchColor = watchColorList.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Matches a stored colour against the list by its red, green and blue bytes only, ignoring the
     * top byte. For 0x12FF8040 the bytes are FF, 80, 40, so an entry 0xFFFF8040 matches and its
     * app colour is returned. With no match, the first entry's app colour is the fallback.
     */
    private int getAppColor(int color) {
        List<AppWatchColor> watchColorList = getWatchListList();
        byte color_R = (byte) ((color >> 16) & 0xFF);
        byte color_G = (byte) ((color >> 8) & 0xFF);
        byte color_B = (byte) (color & 0xFF);
        byte[] intToByteArray = {color_R, color_G, color_B};
        Logger.t(TAG).i("watchColor=" + color + ",watchColor_R:" + ConvertHelper.byte2HexForShow(intToByteArray));
        for (int i = 0; i < watchColorList.size(); i++) {
            AppWatchColor appWatchColor = watchColorList.get(i);
            int wathType_listColor = appWatchColor.getWatchColor();
            byte watchColor_list_R = (byte) ((wathType_listColor >> 16) & 0xFF);
            byte watchColor_list_G = (byte) ((wathType_listColor >> 8) & 0xFF);
            byte watchColor_list_B = (byte) (wathType_listColor & 0xFF);
            byte[] intToByteArray1 = {watchColor_list_R, watchColor_list_G, watchColor_list_B};
            if (watchColor_list_R == color_R && watchColor_list_G == color_G && watchColor_list_B == color_B) {
                Logger.t(TAG).i("watchColor_list:" + wathType_listColor + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(intToByteArray1));
                return appWatchColor.getAppColor();
            }
        }
        return watchColorList.get(0).getAppColor();
    }

    /**
     * Square faces use the rect colour list; every colour lookup on this screen goes through here.
     */
    public List<AppWatchColor> getWatchListList() {
        return getRectColorList();
    }

    private List<AppWatchColor> getRoundColorList() {
        TypedArray mColorList = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray mColorList1 = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int length = mColorList.length();
        if (mColorList1.length() < length) {
            length = mColorList1.length();
        }
        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int appColor = mColorList.getColor(i, 0);
            int watchColor = mColorList1.getColor(i, 0);
            list.add(new AppWatchColor(appColor, watchColor, false));
        }
        mColorList.recycle();
        mColorList1.recycle();
        return list;
    }

    /**
     * Reads R.array.list_color_rect and uses each colour as both the app and the band value;
     * getColor's default of 0 fills any entry that is not a colour. The TypedArray is recycled
     * before returning.
     */
    private List<AppWatchColor> getRectColorList() {
        TypedArray mColorList = getResources().obtainTypedArray(R.array.list_color_rect);
        int length = mColorList.length();
        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int appColor = mColorList.getColor(i, 0);
            int watchColor = mColorList.getColor(i, 0);
            list.add(new AppWatchColor(appColor, watchColor, false));
        }
        mColorList.recycle();
        return list;
    }

    /**
     * 颜色模块
     */
    private void initGridView() {
        // Appends the rect colours to mAppWatchColorList, marks the entry equal to mUiColor as
        // selected, and lays the grid out as one row of 64 dp cells. With density 3 and 10
        // colours, each cell is 192 px and the row is 1920 px. Above index 6 the scroll view is
        // moved to keep the selection visible: index 9 gives move 3 and x 576. The scroll is
        // posted so it runs after layout.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int itemSelect = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                itemSelect = i;
            }
        }
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取分辨率
        float density = dm.density;
        int gridviewWidth = (int) (64 * density);
        int needWidth = (int) (size * (64) * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(needWidth, -1);
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(gridviewWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        // 设置GridView的适配器
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);// 添加监听
        uiColorAdapter.notifyDataSetChanged();
        int move = 0;
        if (itemSelect > 6) {
            move = itemSelect - 6;
        }
        int x = move * gridviewWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    /**
     * 点击图片
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        // Shows the photo source menu; its button clicks come back to onClick because this
        // activity is passed as the listener.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Selecting a colour clears every other flag, sets mUiColor and repaints the overlay; nothing
     * reaches the band until Save.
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
        AppWatchColor appWatchColor = mAppWatchColorList.get(position);
        int color = appWatchColor.getAppColor();
        mUiColor = color;
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the photo menu buttons and the progress popup's finish button; both popups were
     * given this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn://取消弹出框
                menuWindow.dismiss();
                break;
            case R.id.takePhotoBtn: // 拍照
                menuWindow.dismiss();
                requestPermissionCamera();//拍照跳转
                break;
            case R.id.pickPhotoBtn://去相册选择图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            // Closing after a finished upload resets the shared updating flag and the bar to 0 for
            // the next upload.
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
        }
    }

    /**
     * Asks for the camera permission through PermissionRequestUtil; once it is granted, the
     * app-wide isUseThirdPictureCrop flag chooses between the library's shoot-and-crop and the
     * system camera followed by a system crop.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr,
                true, RC_CAMERA, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {//获取了摄像机权限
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
     * Asks for the storage permission below Android 13 and READ_MEDIA_IMAGES from Android 13 on,
     * then makes the same choice between the library's pick-and-crop and the system picker.
     */
    private void requestPermissionStroage() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        String strPermission;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            strPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            strPermission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        permissionRequestUtil.requestSinglePermission(this, strPermission,
                R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr,
                true, RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {//获取了存储权限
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
     * 拍照并裁剪
     */
    private void takePhoto() {
        // Library shoot-and-crop at the 240 by 240 face size. On success the picture becomes a
        // custom background: isChangeHead makes the next Save upload it, and the output Uri
        // replaces mUritempFile. Failure and cancel leave the previous state untouched.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_240_240, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String systemTimeSimple, String filePath, Bitmap bitmap, Uri outUri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = systemTimeSimple;
                //选择的图片显示到控件上
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = outUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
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
     * 选择并裁剪图片
     */
    private void selectAndCropPicture() {
        // Gallery pick with the library crop; initFileUrl runs first so the cache directory
        // exists. The success path sets the same fields as takePhoto.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_240_240, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String systemTimeSimple, String filePath, Bitmap bitmap, Uri outUri) {
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = systemTimeSimple;
                //选择的图片显示到控件上
                mImgSelectRect.setImageBitmap(bitmap);
                mUritempFile = outUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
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
     * 选择图片（无需裁剪）
     */
    private void selectPicture() {
        // System gallery pick without cropping; the result arrives in onActivityResult under
        // REQUESTCODE_PICK and is then passed to a crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }


    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult.
     */
    public static final int RC_CAMERA = 108; //相机权限码
    public static final int RC_STROAGE = 109; //存储权限码

    /**
     * A second route to the same actions as the granted callbacks above: only the first result is
     * checked, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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


    /*开启相机应用并拍照*/
    private void startCamera() {
        //  利用系统自带的相机应用:拍照
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // From Android 11 on, the photo target is a new MediaStore entry; older versions write a
        // fixed file name in DCIM, which each shot overwrites. The Uri is kept in mTakePhotoUri
        // because the crop step after the camera needs it.
        File corpTmpdir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File takePhoto = new File(corpTmpdir, IMAGE_FILE_NAME);
        //把文件地址转换成Uri格式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(takePhoto);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    /**
     * Creates a JPEG entry in Pictures through the MediaStore, named from the current time in
     * milliseconds so each shot gets its own entry.
     */
    private Uri getUritakephoto() {
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /**
     * Gallery results need an Intent but not RESULT_OK; camera results need RESULT_OK, because the
     * photo already sits at mTakePhotoUri. Both start a 240 by 240 crop into a fresh path from
     * initFileUrl, and a result with code 20 is taken as the finished crop.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUESTCODE_PICK:     //相册
                // A null Intent, as from a cancelled pick, leaves every field unchanged.
                if (data == null) {
                    return;
                }
                try {
                    /**小米以及特殊机型兼容检测*/
                    Uri pickPhotoServerUri = data.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, pickPhotoServerUri,
                            240, 240, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case REQUESTCODE_TAKE:    //相机
                if (resultCode != RESULT_OK) {
                    return;
                }
                /**调用系统裁剪方法，五参*/
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 240, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:      //小米裁剪
                setImageToHeadView(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪成功之后的地址保存
     */
    private void initFileUrl() {
        // Makes sure the cache directory exists and picks a new time-based file path for the next
        // crop; mFilePathUiSelect is fetched again if it is null.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File file = new File(mFilePathUiSelect);
        if (!file.exists()) {
            file.mkdir();
        }

        // The stored name keeps its ".png" ending, and changeFileName later matches files whose
        // names contain it. mUritempFile is pointed at it only once the crop is read, so a
        // cancelled pick keeps the earlier one.
        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple() + ".png";
    }

    /**
     * 裁剪成功之后，设置图片到页面上
     */
    private void setImageToHeadView(Intent intent) {
        // Reads the crop result and, only if a bitmap decodes, marks a new custom picture. It
        // points mUritempFile at the path from initFileUrl, records that file's name for
        // changeFileName, and writes the bitmap there as PNG. A write failure is only logged, and
        // the preview still updates.
        Bitmap bitmap;
        if (intent != null) {
            try {
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                // Below Android 11 the crop writes straight into the file initFileUrl named. From
                // Android 11 on it writes to the MediaStore crop Uri, so the bitmap is read from
                // there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(cropFileUri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    /**Android 11适配*/
                    File file = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                // Returns before any field changes, so the old background and flags stay in
                // effect.
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                mUritempFile = cropFileUri;
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                try {
                    writeImgToUri(mUritempFile, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mImgSelectRect.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: " + "-------------intent为null------------");
        }
    }

    /**
     * 存储裁剪后的图片
     */
    private void writeImgToUri(Uri uri, Bitmap photo) throws IOException {
        // Writes the bitmap as PNG to the path of a file Uri; the quality value 90 has no effect
        // on the lossless PNG format.
        File file = new File(uri.getPath());
        OutputStream fos = new FileOutputStream(file);
        //把bitmap转换成文件的输出流
        photo.compress(Bitmap.CompressFormat.PNG, 90, fos);//把图片以png格式写入文件输出流，图片的质量为90
        fos.flush();
        fos.close();   //关闭流
    }


    /**
     * 小米ROM裁剪的功能
     * 不要在意 setDataAndType 里面的第二个参数
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts a system crop at 1:1 and 240 by 240, with result code 20. From KitKat on, the
        // source becomes a file Uri built from its real path, and requireNonNull throws if that
        // path cannot be resolved. The crop target is a new time-named PNG in the cache directory.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            /**对 intent.setDataAndType(intentUri, "image/*"); 中的intentUri的处理*/
            String realPathFromUri = PickPhotoUtil.getPath(mContext, uri);
            String intentUriStr = Objects.requireNonNull(realPathFromUri);
            Uri intentUri = Uri.fromFile(new File(realPathFromUri));
            intent.setDataAndType(intentUri, "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }

        //可裁剪的
        intent.putExtra("crop", "true");
        //aspectX , aspectY :裁剪框的比例，1：1是正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX , outputY: 返回数据（保存路径）的高度
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);

        //若为false则表示不返回数据
        intent.putExtra("return-DATA", false);
        //指定裁剪完成以后的图片所保存的位置,pic info显示有用
        File fileImg = new File(mFilePathUiSelect);
        if (!fileImg.exists()) {
            fileImg.mkdir();
        }
        // The stem comes from the current time and is kept so changeFileName can find this file
        // after a confirmed upload.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        // From Android 11 on, the crop writes to a MediaStore entry kept in mCropUri; before that,
        // it writes straight to mUritempFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        }
        //设置输出图片压缩格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        //人脸识别
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 读写权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Creates a PNG entry in Pictures through the MediaStore, named from the current time in
     * milliseconds, to serve as the crop target from Android 11 on.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + fileName);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }


    /**
     * 点击时间显示位置
     */
    @OnClick(R.id.lay_time_position)
    public void timePosition() {
        // Toggles the position panel; opening it first moves the wheel to the current position so
        // it matches the preview.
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

    /**
     * 初始化时间位置
     */
    private void initLooperTimePosition() {
        // Fills the position wheel, starts it at mStrUp and turns off looping; each selection
        // updates the label, mUIGravity and the preview. mUIGravity is set before
        // updateWatchUiView because getImg and setTypeView read the field, not a parameter.
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timePositionlist = getTimePosition();
        mLooperviewTimePosition.setData(timePositionlist);
        String str = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(str);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String strPosition) {
                mUiTimePositionStr = strPosition;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(strPosition);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * list时间位置列表
     */
    private List<String> getTimePosition() {
        // The wheel offers only the four corner positions; the three centre positions still arrive
        // from the stored settings and are handled by getUIGravity and getStrType.
        List<String> list = new ArrayList<String>();
        list.add(mStrLeftTop);
        list.add(mStrRightTop);
        list.add(mStrLeftDown);
        list.add(mStrRightDown);
        return list;
    }

    /**
     * Maps a label back to a position by string equality, trying the centre labels first; an
     * unknown label gives CENTER_CENTER.
     */
    private UIGravity getUIGravity(String strPosition) {
        if (strPosition.equals(mStrUp)) {
            return UIGravity.CENTER_TOP;
        }
        if (strPosition.equals(mStrCenter)) {
            return UIGravity.CENTER_CENTER;
        }
        if (strPosition.equals(mStrDown)) {
            return UIGravity.CENTER_BOTTOM;
        }
        if (strPosition.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        }
        if (strPosition.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        }
        if (strPosition.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        }
        if (strPosition.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }
        return UIGravity.CENTER_CENTER;
    }

    /**
     * Same open and close toggle as timePosition, for the upper item wheel.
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
     * Upper item wheel over the nine options; it starts at the battery label before setDefault
     * runs, and each pick updates mTypeUpTime and the preview.
     */
    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> timeUplist = getTimeUpDownData();
        mLooperviewTimeUp.setData(timeUplist);
        String str = mStrBleBattery;
        mLooperviewTimeUp.setSelected(str);
        mLooperviewTimeUp.setNotLoop();   //单个滑动
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String strUp) {
                mUiUpStr = strUp;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    /**
     * Same toggle for the lower item wheel.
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
     * Lower item wheel, built like the upper one; its picks update mTypeDownTime.
     */
    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> timeDownlist = getTimeUpDownData();
        mLooperviewTimeDown.setData(timeDownlist);
        String str = mStrBleBattery;
        mLooperviewTimeDown.setSelected(str);
        mLooperviewTimeDown.setNotLoop();
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String strDown) {
                mUiDownStr = strDown;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * 时间列表
     */
    private List<String> getTimeUpDownData() {
        // Order of the nine wheel entries; the labels must stay distinct because getTypeFromStr
        // maps them back by equals.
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


    /**
     * 根据选项更新Watch UI界面
     */
    private void updateWatchUiView(UIGravity uiPositioin, UIType uiTypeUp, UIType uiTypeDown, int color) {
        // Shows exactly one of the seven time-position layouts and hides the other six, then fills
        // that layout's three images: upper item, time and lower item. Each case sets all seven
        // layouts, so the previous position is always hidden.
        switch (uiPositioin) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgCenter1, mImgCenter2, mImgCenter3);
                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
            case LEFT_TOP:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutButtom.setVisibility(View.GONE);
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
        }

    }

    /**
     * Images are set before the tint because a new image resource replaces the drawable that would
     * carry the colour.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView imgUp1, ImageView imgUp2, ImageView imgUp3) {
        setTypeView(imgUp1, imgUp2, imgUp3, uiTypeUp, uiTypeDown);
        setColor(imgUp1, imgUp2, imgUp3, color);
        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgUp1, imgUp2, imgUp3, uiTypeUp, uiTypeDown);
            setColor(imgUp1, imgUp2, imgUp3, color);
        }
    }

    /**
     * Applies one colour to all three images of the visible layout.
     */
    private void setColor(ImageView imgUp1, ImageView imgUp2, ImageView imgUp3, int color) {
        setColor(imgUp1, color);
        setColor(imgUp2, color);
        setColor(imgUp3, color);
    }

    /**
     * Tints the drawable currently in the view through DrawableCompat; because it runs after
     * setTypeView, it colours the newest image.
     */
    private void setColor(ImageView image, int color) {
        Drawable tintSrc = DrawableCompat.wrap(image.getDrawable());
        DrawableCompat.setTint(tintSrc, color);
    }


    /**
     * Hides the upper or lower slot for NONE without changing its image, always shows the time
     * image, and sets item images through getImg.
     */
    private void setTypeView(ImageView imgUp1, ImageView imgUp2, ImageView imgUp3, UIType uiTypeUp, UIType uiTypeDown) {
        imgUp1.setVisibility(getVisable(uiTypeUp));
        imgUp2.setVisibility(View.VISIBLE);
        imgUp3.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int resourceid = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + resourceid);
            imgUp1.setImageResource(resourceid);
        }
        // The time image depends only on the position's column: centre, left or right.
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                imgUp2.setImageResource(R.drawable.dial_edit_function_time_0);
                break;
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imgUp2.setImageResource(R.drawable.dial_edit_function_time_left);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imgUp2.setImageResource(R.drawable.dial_edit_function_time_right);
                break;
        }
        if (uiTypeDown != UIType.NONE) {
            int resourceid = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + resourceid);
            imgUp3.setImageResource(resourceid);
        }
    }


    /**
     * Picks an item drawable from two keys: mUIGravity selects the centred, left or right artwork,
     * and the argument selects the item. LEFT_BOTTOM with SLEEP gives
     * dial_edit_function_left_sleep. NONE gives 0, which setTypeView never applies because it
     * skips NONE.
     */
    private int getImg(UIType uiTypeUp) {
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiTypeUp) {
                    case NONE:
                        return 0;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_1;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_7;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_week_2;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_week_date_3;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_5;
                    case STEP:
                        return R.drawable.dial_edit_function_step_4;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance;
                }
                break;
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiTypeUp) {
                    case NONE:
                        return 0;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_left_bt_ba;
                    case HEART:
                        return R.drawable.dial_edit_function_left_hr;
                    case KCAL:
                        return R.drawable.dial_edit_function_left_calorie;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_left_style_1;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_left_style_2;
                    case SLEEP:
                        return R.drawable.dial_edit_function_left_sleep;
                    case STEP:
                        return R.drawable.dial_edit_function_left_step;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_left_distance;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiTypeUp) {
                    case NONE:
                        return 0;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_right_bt_ba;
                    case HEART:
                        return R.drawable.dial_edit_function_right_hr;
                    case KCAL:
                        return R.drawable.dial_edit_function_right_calorie;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_right_style_1;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_right_style_2;
                    case SLEEP:
                        return R.drawable.dial_edit_function_right_sleep;
                    case STEP:
                        return R.drawable.dial_edit_function_right_step;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_right_distance;
                }
                break;
        }
        return 0;
    }

    /**
     * NONE hides a slot; every other item makes it visible.
     */
    private int getVisable(UIType uiTypeUp) {
        if (uiTypeUp == UIType.NONE) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Maps a position to its wheel label; the empty string is returned only for a value not
     * listed.
     */
    private String getStrType(UIGravity uiGravicty) {
        switch (uiGravicty) {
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
        }
        return "";
    }

    /**
     * Maps an item to its wheel label; NONE, and anything not listed, show the close label.
     */
    private String getStrType(UIType uiType) {
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        } else if (uiType == UIType.HEART) {
            return mStrHeart;
        } else if (uiType == UIType.KCAL) {
            return mStrKcal;
        } else if (uiType == UIType.SLEEP) {
            return mStrSleep;
        } else if (uiType == UIType.STEP) {
            return mStrStep;
        } else if (uiType == UIType.DISTANCE) {
            return mStrDistance;
        } else if (uiType == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    /**
     * Inverse of the item label mapping; any unknown label becomes NONE.
     */
    private UIType getTypeFromStr(String strUp) {
        if (strUp.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        } else if (strUp.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        } else if (strUp.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        } else if (strUp.equals(mStrStep)) {
            return UIType.STEP;
        } else if (strUp.equals(mStrSleep)) {
            return UIType.SLEEP;
        } else if (strUp.equals(mStrKcal)) {
            return UIType.KCAL;
        } else if (strUp.equals(mStrHeart)) {
            return UIType.HEART;
        } else if (strUp.equals(mStrDistance)) {
            return UIType.DISTANCE;
        } else if (strUp.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    /**
     * Turns a stored band colour into an app colour through getAppColor's RGB match.
     */
    private int getColorFormDevice(int color) {
        return getAppColor(color);
    }

    /**
     * Stored codes 1 to 3 are top, centre and bottom in the middle column; 4 to 7 are left top,
     * right top, left bottom and right bottom. Any other code gives CENTER_CENTER.
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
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

    /**
     * Stored codes 0 to 8 map in the order none, date style 1, date style 2, step, sleep, heart,
     * calories, distance, battery; other codes give NONE. This order differs from the wheel order
     * in getTimeUpDownData.
     */
    private UIType getTypeFormDevice(int uiType) {
        switch (uiType) {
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
     * Closes a showing progress popup and unregisters the receiver that initData registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }


    /**
     * Registers with LocalBroadcastManager, so the receiver hears only broadcasts sent inside this
     * app.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Lists every action that mCountDownBroadcaster handles; "UPDATE_UI_CALLBACK_01" is only
     * logged. Action strings are matched case-sensitively, so the two upper-case names must match
     * their senders exactly.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("big_data_content_progress");
        intentFilter.addAction("update_ui_callback_05");
        intentFilter.addAction("UPDATE_UI_CALLBACK_01");
        intentFilter.addAction("update_ui_data_send_finish");
        intentFilter.addAction("update_ui_callback_02");
        intentFilter.addAction("UPDATE_UI_CALLBACK_03");
        intentFilter.addAction("update_ui_send_block");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("battery_update_level");
        return intentFilter;
    }

    /**
     * Pairs with registerBroadcaseter and is called from onDestroy.
     */
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Forces the default flag, so the band is told to use its built-in face together with the
     * current style.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the default flag, position, both items and the band colour. With the rect list the
     * band colour equals mUiColor, or is -1 if mUiColor is not in the list.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    /**
     * After a confirmed upload, renames the first cached file whose name contains
     * mSystemTimeSimple to stem, underscore, absolute CRC and ".png"; with CRC 4660 that gives
     * stem plus "_4660.png", the part getFileUri looks for. The directory is kept by cutting the
     * old name off the absolute path.
     */
    private void changeFileName(long crc32) {
        Logger.t(TAG).i("changeFileName:chekSum->" + crc32);
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                // Only the first file containing the stem is renamed, and the method returns right
                // after.
                if (name.contains(mSystemTimeSimple)) {
                    String newName = mSystemTimeSimple + "_" + Math.abs(crc32) + ".png";
                    Logger.t(TAG).i("rename:" + newName);
                    String path = files[i].getAbsolutePath().replace(files[i].getName(), "") + newName;
                    files[i].renameTo(new File(path));
                    return;
                }
            }
        }
    }

    /**
     * Finds the cached background whose second underscore-separated name part equals the absolute
     * CRC plus ".png"; CRC 4660 matches "x_4660.png". Any file whose name has no underscore is
     * deleted during the scan, and the scan stops at the first match. Returns null when the
     * directory or a match is missing, which updateWatchType answers with the reset dialog for a
     * non-zero CRC.
     */
    private Uri getFileUri(long crc32) {
        File file = new File(mFilePathUiSelect);
        if (file.exists()) {
            File[] files = file.listFiles();
            File findFile = null;
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                String[] split = name.split("_");
                String crcName = Math.abs(crc32) + ".png";
                if (split.length >= 2) {
                    if (split[1].equals(crcName)) {
                        findFile = files[i];
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + name);
                    files[i].delete();
                }

            }
            if (findFile != null) {
                return Uri.fromFile(findFile);
            }
        }
        return null;
    }


    /**
     * Advances the upload one step per broadcast. The battery answer leads to intoSendUi, the
     * header reply to startUI, "update_ui_callback_05" to the erase request,
     * "update_ui_data_send_finish" to the end command, "update_ui_callback_02" to the checksum and
     * "UPDATE_UI_CALLBACK_03" to the style config. A reply whose second byte is 0x03 leads to the
     * CRC check. Connection and progress broadcasts update the popup and the shared flags.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ation = intent.getAction();
            if (ation.equals("battery_big_data_tarn")) {
                byte[] bytesdata = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(bytesdata));
                // A second byte of 0x01 marks the reply to the transfer header; the handler
                // decides from it whether the band entered image mode.
                if (bytesdata[1] == 0x01) {
                    mBigDataHandler.handleBigTranBaseInfo(bytesdata);
                    if (mBigDataHandler.isEnterUiModle()) {
                        /**成功进入升级状态*/
                        Logger.t(TAG).i("进入UI升级状态成功");
                        HBandApplication.isUpdatingUI = true;
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        HBandApplication.isUpdatingUI = false;
                        // The fourth byte gives the reason: 0x03 is shown as low battery, while
                        // 0x04 and every other value are shown as a failed upload.
                        if (bytesdata[3] == 0x03) {//电量过低状态
                            String strLowBattery = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, strLowBattery, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (bytesdata[3] == 0x04) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (bytesdata[1] == 0x03) {//读取设置返回
                    mBigDataHandler.handleBigTranBaseInfo(bytesdata);
                    // Bytes 17 and 18 hold the band's CRC, low byte first; masking with 0xFF00
                    // drops the sign bits that a negative byte brings when shifted. Bytes 0x34 and
                    // 0x12 give 0x1234, which is 4660; 0x00 and 0x9A give 0x9A00, not a negative
                    // number.
                    int crcTopSetting_1 = bytesdata[17] & 0xFF;
                    int crcTopSetting_2 = (bytesdata[18] << 8) & 0xFF00;
                    int backCrc = crcTopSetting_2 | crcTopSetting_1;
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    // A mismatch falls back to the default face. On a match after a new picture,
                    // the cached file is renamed so getFileUri finds it by this CRC next time.
                    if (backCrc != crcSum) {//校验失败，提示设置失败
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        setDefaultImg();
                        return;
                    }
                    if (isChangeHead) {
                        isChangeHead = false;
                        if (lastBackCrc != backCrc) {
                            changeFileName(backCrc);
                            lastBackCrc = backCrc;
                        }
                    }
                }
            } else if (ation.equals("update_ui_callback_05")) {
                // The erase request uses the receive address and the fileLength saved by
                // intoSendUi.
                Logger.t(TAG).i("片外flash有回调-05");
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (ation.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (ation.equals("update_ui_data_send_finish")) {
                Logger.t(TAG).i("内容传送结束-发送02");
                mBigDataHandler.huiTopSettingEndData();
            } else if (ation.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                // A timed-out send shows the blocked state and clears the busy flag, so Save can
                // start again.
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            } else if (ation.equals("update_ui_callback_02")) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends crcSum as computed in intoSendUi.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (ation.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");
                /**修改表盘样式*/
                isStartCheckBattery = false;
                // When a picture is uploaded, the style config is sent from this checksum callback
                // rather than from the Save click.
                setWatchConfig();
            } else if (ation.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Ignored unless Save started this battery read; the flag is cleared before going
                // on, so a later battery update cannot start a second upload.
                if (!isStartCheckBattery) {
                    return;
                }
                isStartCheckBattery = false;
                if (isLowBattery()) {
                    String strLowBattery = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, strLowBattery, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                } else {
                    intoSendUi();
                }
            } else if (ation.equals("bbc_connecting_device_success")) {
                // Acts only while a battery check is pending: the popup closes and the user is
                // told the band reconnected.
                if (!isStartCheckBattery) {
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
            } else if (ation.equals("bbc_disconnected_device_success")) {
                // A disconnect ends the screen; the popup shows the lost connection only if it is
                // still visible before finish.
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                finish();
            } else if (ation.equals("big_data_content_progress")) {
                // The percentage uses integer division: block 30 of 120 gives 25. At 100 the
                // shared updating flag clears, and when the last block arrives the face counts as
                // custom.
                int blockNo = intent.getIntExtra("current_block", 0);
                int allBlocks = intent.getIntExtra("all_block", 0);
                int progress = blockNo * 100 / allBlocks;
                String progressView = "进度:" + blockNo + "/" + allBlocks + "," + progress + "%";
                mUiProgressPopupWindow.updateProgress(progress);
                HBandApplication.isUpdatingUI = progress == 100 ? false : true;
                Logger.t(TAG).i(progressView);
                if (blockNo == allBlocks) {
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed with a toast while the progress popup shows, so the screen stays open
        // while an upload runs.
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
}

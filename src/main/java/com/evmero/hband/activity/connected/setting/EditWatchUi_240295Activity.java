/*
 * Lets the user edit a 240×295 watch face: a background photo, a corner for the time, the fields
 * shown above and below it, and a tint colour, then sends the result to the connected device.
 * initData decodes the face settings saved as JSON in preferences into fields and finds the
 * background file whose name carries the stored checksum. Saving without a new photo sends just
 * the layout. With a new photo, a battery read starts a chain of local broadcasts in which the
 * image is converted, size-checked, sent block by block and verified by checksum. crcSum,
 * isStartCheckBattery and mUritempFile are shared by click handlers, picture callbacks and the
 * receiver.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.app.Activity;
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

/**
 * Acts as the item-click listener of the colour grid and as the click listener handed to both the
 * picture menu and the progress popup, so onClick receives buttons from both windows.
 */
public class EditWatchUi_240295Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * readBattery answers asynchronously; the level comes back as the battery_update_level
     * broadcast handled in mCountDownBroadcaster.
     */
    BatteryHandler mBatterHandler;
    /**
     * Result code for the gallery pick started by selectPicture; onActivityResult passes the
     * picked image on to the 240×295 crop.
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    /**
     * Result code for the capture started by startCamera; onActivityResult crops it just when the
     * result is RESULT_OK.
     */
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    /**
     * Result code of the crop started by startPhotoZoomXiaoMI; onActivityResult hands its intent
     * to setImageToHeadView.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    /**
     * Capture file name in the public DCIM folder, used by startCamera below API 30.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg"; // 保存头像的文件名
    private static final String TAG = EditWatchUi_240295Activity.class.getSimpleName();
    private static final String TAG_UMENT = "表盘编辑界面";
    private Context mContext = EditWatchUi_240295Activity.this;
    @BindView(R.id.img_scale_test)
    ImageView mScBitmap;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;//表盘选择区域
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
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
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;//底部左
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;//底部右
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;//顶部右
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;//顶部左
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
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;  //矩形的时候
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;//矩形的时候，表盘颜色
    /**
     * Adapter over mAppWatchColorList; it is notified after selection flags change so the grid
     * redraws the marks.
     */
    UiColorAdapter uiColorAdapter;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    /**
     * Title colours of a section while its wheel is open or closed, swapped by timePosition,
     * timeUp and timeDown.
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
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
    @BindString(R.string.command_save)
    String mStrSave;
    SelectPicPopupWindow menuWindow;


    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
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
    @BindString(R.string.ai_ui_down)
    String mStrDown;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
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
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    /**
     * Built in initData as mStrStyle plus a digit. Both strings are shown in the wheels and
     * compared in getTypeFromStr, so they must exist before the wheels are filled.
     */
    String mStrStyle1;
    String mStrStyle2;
    /**
     * 接收拍照图片的uri
     */
    Uri mTakePhotoUri;
    /**
     * 头像文件
     */
    Uri mUritempFile;
    /**
     * 裁剪图片的uri
     */
    Uri mCropUri;
    /**
     * 是否为默认表盘
     */
    boolean isDefaultUI = false;
    /**
     * 手表的圆型和方形
     */
    EWatchUIType mWathchui = EWatchUIType.RECT_240_295;
    /**
     * True when the stored custom type is 7; it flips the converted image and drops the
     * BLUETOOTH_BATTERY entry from the field wheels.
     */
    boolean isNeedFlip;
    /**
     * These defaults are replaced in getDefalut by values decoded from the stored device settings.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;//默认顶部居中
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * Labels shown for the three sections, kept in step with mUIGravity, mTypeUpTime and
     * mTypeDownTime.
     */
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * 表盘颜色
     */
    int mUiColor = 0;
    String mFilePath = "";//图片存储的路径
    /**
     * 手表颜色列表
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    /**
     * 设备能接受的大小
     */
    int dataCanSendLength = 0;
    /**
     * 每次发送数据的时候用
     */
    int dataReceiveAddress = 0;
    /**
     * Target path of the next crop, set by initFileUrl; setImageToHeadView reads the result from
     * it and takes its file name as mSystemTimeSimple.
     */
    private String mCropUriFilePath;
    /**
     * Folder of cropped backgrounds. After a verified upload a file is renamed to carry the
     * checksum, and getFileUri finds it by that checksum on the next start.
     */
    String mFilePathUiSelect;
    /**
     * 裁剪图片的文件名
     */
    String mSystemTimeSimple;
    /**
     * 保存时候弹出
     */
    UiProgressPopupWindow mUiProgressPopupWindow;
    /**
     * 是否改变过头像
     */
    boolean isChangeHead = false;
    /**
     * 自定义表盘类型，为7时需要翻转
     */
    int customUIType = 6;
    /**
     * Anchor view for the picture menu and the progress popup.
     */
    View rootView;   //用于显示popWindow
    /**
     * Face image checksum: first the value stored for the device, then the AlarmCrcUtil checksum
     * of the bytes built in intoSendUi, which the end-of-transfer reply must equal. At 0,
     * updateWatchType does not ask about a missing image.
     */
    int crcSum = 0;
    /**
     * Byte length of the converted image, sent in the transfer header and reused for the clear
     * command on callback 05.
     */
    int fileLength = 0;
    /**
     * Set when a save starts the battery read and again once the device enters upload mode;
     * cleared by failures, timeouts, completion and disconnect. While true,
     * saveWatchImgAndPosition refuses to start again.
     */
    boolean isStartCheckBattery = false;
    /**
     * Open state of the three wheel sections; timePosition, timeUp and timeDown each flip their
     * own flag.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    /**
     * 上次设备返回的校验和
     */
    int lastBackCrc = 0;
    /**
     * Built once in initUnfindCrcImg and shown by updateWatchType when a non-zero checksum has no
     * matching image file.
     */
    AlertDialog UnfindCrcImgDialog;
    /**
     * Issues the upload and configuration commands; the device replies reach this screen as the
     * broadcasts listed in getFilter.
     */
    BigDataHandler mBigDataHandler;

    @Override
    public View initVew() {
        // Keeps the inflated view in rootView so the popups have an anchor.
        return rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_295, null);
    }

    /**
     * Sets up the screen in an order that matters, since later steps read fields the earlier ones
     * fill.
     */
    @Override
    public void initData() {
        // Clears the app-wide upload flag on entry, so a flag left from an earlier screen does not
        // carry over.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        // Must be set before getDefalut, which scans this folder through getFileUri.
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // Registered before any command is sent so no reply broadcast is missed; onDestroy
        // unregisters it.
        registerBroadcaseter();
        // Created before setDefault because updateWatchType may show this dialog straight away.
        initUnfindCrcImg();
        // Built with this activity as listener, so its finish button reaches onClick.
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Precondition: this key must already hold the device face settings as JSON, because the
        // parsed object is used directly below.
        String datadefault = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(datadefault, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        // Decided before the wheels are filled, since getTimeUpDownData leaves out the
        // BLUETOOTH_BATTERY entry when flipping.
        isNeedFlip = customUIType == 7;
        // Copies the stored settings into the fields that setDefault then draws.
        getDefalut(uiDataCustom);

        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom);
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        // Draws the background, labels, colour grid and corner preview from the fields filled
        // above.
        setDefault();
    }

    /**
     * 标题栏的保存，同发送按钮
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        // The title-bar text and the right image button end in the same save flow.
        saveWatchImgAndPosition();
    }

    /**
     * 根据设备的默认值刷新界面
     */
    public void setDefault() {
        // The stored checksum decides whether a missing image file prompts the restore dialog.
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * 得到表盘的默认值
     */
    private int getDefalut(UIDataCustom uiDataCustom) {
        // Decodes the stored device settings into this screen's fields; the returned value is the
        // same checksum written to this.crcSum.
        int uiType = uiDataCustom.getUiType();
        uiDataCustom.getCustomUIType();
        int timePositionIdx = uiDataCustom.getTimePosition();//1居上2居中3居下
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        int crcSum = uiDataCustom.getCrc();
        // Upload limits from the device: the largest image size accepted and the address reused by
        // the clear command on callback 05.
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        // Below, a uiType of 1 marks the device's built-in face, for which a save skips the image
        // upload.
        this.crcSum = crcSum;
        //得到表盘配置
        isDefaultUI = uiType == 1;
        mUIGravity = getTimePositionFromDevice(timePositionIdx);
        //UI-上下
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        //颜色-背景色
        mUiColor = getColorFormDevice(color888);
        //得到图片的路径
        mUritempFile = getFileUri(crcSum);
        // mUritempFile is null when no file in the folder carries this checksum; the scan in
        // getFileUri can also delete files without a checksum part.
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crcSum;
    }


    /**
     * 1、设置时间位置
     * 2、设置上方
     * 3、设置下方
     */
    private void updateAppui() {
        //时间位置
        mUiTimePositionStr = getStrType(mUIGravity);
        // Fills the three section labels from the enums before the colour grid is built.
        mTvTimePosition.setText(mUiTimePositionStr);
        //上方
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        // Runs once, from setDefault; initGridView appends to the existing mAppWatchColorList.
        initGridView();
    }


    /**
     * Returns to the device's built-in background: shows its preview, clears the checksum and,
     * when connected, sends the layout flagged as default. The receiver also calls this after a
     * failed checksum check.
     */
    @OnClick(R.id.img_select)
    public void setDefaultImg() {
        isDefaultUI = true;

        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_240_295);
        //修改为0，任何情况下都应该该修改下次获取的值
        crcSum = 0;
        // Offline, the preview and fields change but nothing is sent.
        if (!isConnected()) return;
        setWatchConfigDefault();
    }

    /**
     * 保存更换的图片
     */
    @OnClick(R.id.head_img_right_img)
    public void saveWatchImgAndPosition() {
        // A battery read or transfer is still running; see isStartCheckBattery.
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
        // The connected state is a preference flag set elsewhere, not a live query.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a new photo there is no image to upload, so just the layout and colour are sent
        // and success is shown at once, without waiting for a device reply.
        if (isDefaultUI) {  //默认的不用上传
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (!isChangeHead) {
                setWatchConfig();
                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // An image upload begins with a battery read; the battery_update_level branch of the
        // receiver calls intoSendUi when the saved level is not 0.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * 电量正常后开始发送表盘图片
     */
    private void intoSendUi() {
        // Converts the chosen image to device bytes, checks the size against the device limit and
        // sends the transfer header; the device answers with battery_big_data_tarn. The app-wide
        // flag marks the upload as running.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // A fresh settings object carries the receive address and, after the size check, the file
        // length for the header.
        UIDataCustom uiDataCustom = new UIDataCustom();
        uiDataCustom.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        byte[] sendByte;
        try {
            Logger.t(TAG).i("isNeedFlip:" + isNeedFlip);
            // startUI is later given the same URI, watch type and flip flag as this conversion.
            sendByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);//这个会耗时
            // crcSum now holds the checksum of these bytes; the end-of-transfer reply is compared
            // against it.
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("crc chekSum:" + crcSum);
            Logger.t(TAG).i("fileLength：" + fileLength);
            Logger.t(TAG).i("dataCanSendLength：" + dataCanSendLength);
            // Oversized images stop before anything is sent, e.g. 60000 bytes against a limit of
            // 57600. If the stored settings had no limit, dataCanSendLength is 0 and a non-empty
            // image is rejected.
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
     * Returns false when the preference key is absent.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 电量为0时视为低电量
     */
    private boolean isLowBattery() {
        // A missing level also reads as 0, so no saved battery level counts as low.
        return SpUtil.getInt(mContext, "info_battery_level", 0) == 0;
    }

    /**
     * Shows the stored background if it decodes; the parameter shadows the field. With no bitmap
     * and a non-zero checksum, the stored face has no local image, so the restore dialog appears.
     */
    private void updateWatchType(long crcSum) {
        Bitmap bitmap = null;
        if (mUritempFile != null) {
            // A read error is logged and falls through to the missing-image branch.
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            mImgSelectRect.setImageBitmap(bitmap);
        } else {
            if (crcSum != 0) UnfindCrcImgDialog.show();
        }
    }

    /**
     * 初始化对话框
     */
    private void initUnfindCrcImg() {
        // Not cancelable, so the user must choose: Cancel shows the black placeholder, OK clears
        // the checksum and sends the default layout.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRect.setImageResource(R.drawable.dial_preview_bg_black_240_295);
                    }
                })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        crcSum = 0;
                        // setWatchConfigDefault sends without the connection check that
                        // setDefaultImg makes.
                        setWatchConfigDefault();
                    }
                })
                .create();
    }

    /**
     * app颜色转到手表颜色
     */
    private int getWathcColor(int position) {
        // Looks up the app colour in the list and returns its watch value, or -1 when absent; with
        // the rect list both values of a pair are equal.
        List<AppWatchColor> appWatchColor = getWatchListList();
        for (int i = 0; i < appWatchColor.size(); i++) {
            AppWatchColor appwatchcolor = appWatchColor.get(i);
            int selectColor = appwatchcolor.getAppColor();
            if (selectColor == position) {
                int watchColor = appwatchcolor.getWatchColor();
                return watchColor;
            }
        }
        return -1;
    }

    /**
     * watchcolor转到appcolor
     */
    private int getAppColor(int watchColor) {
        // Matches a device colour on its red, green and blue bytes, ignoring the top byte.
        // Example: device 0x00FF8000 gives R FF, G 80, B 00 and matches a list entry 0xFFFF8000,
        // whose app colour is returned.
        List<AppWatchColor> appWatchColor = getWatchListList();
        byte watchColor_R = (byte) ((watchColor >> 16) & 0xff);
        byte watchColor_G = (byte) ((watchColor >> 8) & 0xff);
        byte watchColor_B = (byte) (watchColor & 0xff);
        byte[] watchColortest = new byte[]{watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchColortest));
        for (int i = 0; i < appWatchColor.size(); i++) {
            AppWatchColor appwatchcolor = appWatchColor.get(i);
            int watchColor_list = appwatchcolor.getWatchColor();
            byte watchColor_list_R = (byte) ((watchColor_list >> 16) & 0xff);
            byte watchColor_list_G = (byte) ((watchColor_list >> 8) & 0xff);
            byte watchColor_list_B = (byte) (watchColor_list & 0xff);
            byte[] watchColor_list_test = new byte[]{watchColor_list_R, watchColor_list_G, watchColor_list_B};
            if (watchColor_list_R == watchColor_R && watchColor_list_G == watchColor_G && watchColor_list_B == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(watchColor_list_test));
                return appwatchcolor.getAppColor();
            }
        }
        // With no match the first list entry is used, so the colour array must not be empty.
        return appWatchColor.get(0).getAppColor();//不匹配时取第一个
    }

    public List<AppWatchColor> getWatchListList() {
        // This screen uses the rect list, in which app and watch colours are equal.
        return getRectColorList();
    }

    private List<AppWatchColor> getRoundColorList() {
        // Pairs the app and watch arrays by index, stopping at the shorter one; e.g. 10 and 12
        // entries give 10 pairs.
        TypedArray typedArray = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray typedArray1 = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int lenth = typedArray.length();
        if (typedArray1.length() < lenth) {
            lenth = typedArray1.length();
        }
        List<AppWatchColor> appWatchColorList = new ArrayList<>();
        for (int i = 0; i < lenth; i++) {
            Integer idAppcolor = typedArray.getColor(i, 0);
            Integer idWatchColor = typedArray1.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(idAppcolor, idWatchColor, false);
            appWatchColorList.add(appWatchColor);
        }
        typedArray.recycle();
        typedArray1.recycle();
        return appWatchColorList;
    }

    private List<AppWatchColor> getRectColorList() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.list_color_rect);
        int lenth = typedArray.length();
        List<AppWatchColor> appWatchColorList = new ArrayList<>();
        for (int i = 0; i < lenth; i++) {
            // Both values of a pair come from the same index of one array, so converting app to
            // watch colour and back returns the same value for listed colours.
            Integer idAppcolor = typedArray.getColor(i, 0);
            Integer idWatchColor = typedArray.getColor(i, 0);
            AppWatchColor appWatchColor = new AppWatchColor(idAppcolor, idWatchColor, false);
            appWatchColorList.add(appWatchColor);
        }
        typedArray.recycle();
        return appWatchColorList;
    }

    /**
     * 初始化表盘颜色
     */
    private void initGridView() {
        // Copies the colours into the field list, marks the one equal to mUiColor, sizes the grid
        // to one 64 dp column per colour and scrolls so the selection is in view.
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        // If no colour equals mUiColor nothing is marked and the scroll stays at 0; equal entries
        // leave the last one as selectIndex.
        int selectIndex = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                selectIndex = i;
            }
        }
        int size = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + size);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Example: 12 colours at density 3.0 give 192 px columns and a 2304 px grid, wider than
        // the screen, which is why it sits in the horizontal scroll view.
        final int gridviewWidth = (int) (size * (64) * density);
        final int itemWidth = (int) ((64) * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 重点
        mGridView.setColumnWidth(itemWidth); // 重点
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(size); // 重点
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        //selectIndex移动小于6不用移动，其他需要移动

        int move = selectIndex > 6 ? selectIndex - 6 : 0;
        // Indexes up to 6 need no scroll; index 9 moves 3 columns, 3 × 192 = 576 px at density
        // 3.0.
        int x = move * itemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posted so the scroll runs after the new layout params have been laid out.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    /**
     * 拍照打开菜单
     */
    @OnClick(R.id.select_relative)
    public void select_relative() {
        // Built with this activity as listener, so its take, pick and cancel buttons land in
        // onClick.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * 选中颜色
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //相应修改颜色
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            // Keeps a single colour marked, stores it in mUiColor and retints the preview; the
            // device gets it on the next save.
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (position == i) {
                appWatchColor.setSelect(true);
            } else {
                appWatchColor.setSelect(false);
            }
        }
        int color = mAppWatchColorList.get(position).getAppColor();
        mUiColor = color;
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, color);
        uiColorAdapter.notifyDataSetChanged();
    }

    /**
     * 为弹出窗口实现监听类
     */
    @Override
    public void onClick(View v) {
        // Handles buttons from the picture menu and the progress popup, both created with this
        // activity as listener.
        switch (v.getId()) {
            // 拍照
            case R.id.takePhotoBtn:
                // The camera path asks for the camera permission before anything opens.
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // 相册选择图片
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            // Finish button of the progress popup: clears the upload flag, closes the popup and
            // resets its progress for the next upload.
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
     * 权限申请
     */
    public static final int RC_CAMERA = 108;
    /**
     * These codes come back in onRequestPermissionsResult, which repeats the granted path.
     */
    public static final int RC_STROAGE = 109;

    /**
     * 申请相机权限
     */
    private void requestPermissionCamera() {
        // Once granted, isUseThirdPictureCrop picks the library capture with its own crop
        // (takePhoto) or the system camera followed by the system crop (startCamera).
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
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
                        // Denials are logged and the screen stays as it is.
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    /**
     * 读写权限
     */
    private void requestPermissionStroage() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        // From API 33 image access is asked as READ_MEDIA_IMAGES instead of the storage write
        // permission, so the name depends on the SDK level.
        String permissionName = Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        permissionRequestUtil.requestSinglePermission(this, permissionName,
                R.drawable.permission_icon_storage,
                mStrPermissionStorage, mStrPermissionContentStorage,
                mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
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
     * PictureSelector拍照裁剪
     */
    private void takePhoto() {
        // The library returns the cropped bitmap and its URI. The callback marks the face as
        // changed so a save uploads it and keeps the time name changeFileName searches for; crop
        // failure or cancel changes nothing.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_240_295, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String mSystemTimeSimple, String mFilePathUiSelect, Bitmap mBitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUi_240295Activity.this.mSystemTimeSimple = mSystemTimeSimple;
                mImgSelectRect.setImageBitmap(mBitmap);
                EditWatchUi_240295Activity.this.mUritempFile = mUritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUi_240295Activity.this.mUritempFile.toString());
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
     * PictureSelector相册裁剪
     */
    private void selectAndCropPicture() {
        // Sets mCropUriFilePath, which the callback below just logs; the library supplies its own
        // output URI.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_240_295, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String mSystemTimeSimple, String mFilePathUiSelect, Bitmap mBitmap, Uri mUritempFile) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUi_240295Activity.this.mSystemTimeSimple = mSystemTimeSimple;

                //图片裁剪结束
                mImgSelectRect.setImageBitmap(mBitmap);
                EditWatchUi_240295Activity.this.mUritempFile = mUritempFile;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + EditWatchUi_240295Activity.this.mUritempFile.toString());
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
     * 启动手机相册图片
     */
    private void selectPicture() {
        // System gallery pick; the REQUESTCODE_PICK branch of onActivityResult starts the crop.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(photoPickerIntent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the granted paths of both request methods for results delivered here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                //请求读取手机相机
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                // One permission is asked, so the first result decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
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
            default:
                break;
        }
    }

    /**
     * 开启相机拍照
     */
    private void startCamera() {
        // The capture is written to mTakePhotoUri, which the REQUESTCODE_TAKE branch then crops.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(fileDir, IMAGE_FILE_NAME);
        //uri 使用定义的getUritakephoto()
        if (Build.VERSION.SDK_INT >= 30) {
            // From API 30 a new MediaStore entry is the output; lower levels use a plain file URI
            // in DCIM.
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }

    /**
     * Inserts a MediaStore row named takephoto_ plus the current milliseconds in Pictures and
     * returns its content URI, which can be null if the insert fails.
     */
    private Uri getUritakephoto() {
        ContentValues values = new ContentValues();
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // 设置文件名称
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // 设置文件类型
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return getContentResolver().insert(external, values);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both go to CropPhotoUtils at 240×295 with a fresh path from
        // initFileUrl; the crop result is turned into the background by setImageToHeadView.
        switch (requestCode) {
            case REQUESTCODE_PICK:
                // 读取相册缩放图片
                if (data == null) return;
                try {
                    // A NullPointerException while starting the crop is logged and the pick is
                    // dropped.
                    Uri uri = data.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 295, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI://第三方裁剪
                setImageToHeadView(data);
                break;
            case REQUESTCODE_TAKE:
                // 调用相机拍照
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                initFileUrl();
                // mCropUri keeps the crop target that setImageToHeadView reads on API 30 and
                // later.
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 295, mCropUriFilePath);

                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * sd卡里的路径--保存并裁剪
     */
    private void initFileUrl() {
        // The crop file gets a ".png" suffix. mUritempFile and mSystemTimeSimple are pointed at
        // it only once the crop is read, so a cancelled pick keeps the earlier image.
        if (mFilePathUiSelect == null) {
            // mkdir creates one folder level, so the parent folder must already exist.
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File fileUrl = new File(mFilePathUiSelect);
        if (!fileUrl.exists()) {
            fileUrl.mkdir();
        }
        // The time name is appended straight to mFilePathUiSelect, so that path is expected to end
        // with a separator.
        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple() + ".png";//头像存储路径
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setImageToHeadView(Intent data) {
        // Decodes the crop result, rewrites it as PNG at mCropUriFilePath and makes it the
        // background for the next upload; a null intent or an undecodable result keeps the old
        // image.
        if (data != null) {
            try {
                Bitmap mBitmap = null;
                // This URI becomes mUritempFile once a bitmap has been decoded.
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                // Below API 30 the crop writes straight to the file initFileUrl named. From 30 the
                // result is read from the MediaStore crop file and then written there as PNG.
                if (Build.VERSION.SDK_INT < 30) {
                    try (InputStream in = getContentResolver().openInputStream(cropFileUri)) {
                        mBitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    mBitmap = BitmapFactory.decodeFile(com.evmero.hband.util.CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // Nothing changes on failure, so a later save still uses the previous picture.
                if (mBitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                mUritempFile = cropFileUri;
                // The full file name, .png included, is what changeFileName later searches for and
                // puts before the checksum.
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                try {
                    // A write error is logged while the preview still shows the new bitmap.
                    writeImgToUri(mUritempFile, mBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mImgSelectRect.setImageBitmap(mBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * 把图片以PNG格式写到指定的uri
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {
        // Opens uri.getPath() as a plain file, so it expects a file URI; PNG is lossless and the
        // quality value of 90 has no effect.
        File uriFile = new File(uri.getPath());
        OutputStream os = new FileOutputStream(uriFile);
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * 裁剪并保存uri到mUritempFile
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the system crop action at a 240:295 ratio with 240×295 output; the result arrives
        // under REQUESTCODE_CUTTING_WAY_2_XIAOMI.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat the content URI is resolved to a file path; requireNonNull throws when
            // no path is found.
            String path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        //下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 295);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 295);
        intent.putExtra("return-DATA", false);
        //保存在固定地址
        String url = mFilePathUiSelect;
        File fileUrl = new File(url);
        if (!fileUrl.exists()) {
            fileUrl.mkdir();
        }
        // Unlike initFileUrl, this sets mSystemTimeSimple and mUritempFile before the crop runs.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");//需要png的bmp
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        // On API 30 and later a second EXTRA_OUTPUT replaces the first, pointing the crop at a new
        // MediaStore file.
        if (Build.VERSION.SDK_INT >= 30) {
            mCropUri = getUriCrop();//创建裁剪文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);//这个裁剪并不是mUritempFile 文件
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // The crop activity needs read and write grants for the URIs it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    private Uri getUriCrop() {
        // Same as getUritakephoto, but for a PNG named crop_ plus the current milliseconds.
        ContentValues values = new ContentValues();
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // 设置文件名称
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // 设置文件类型
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return getContentResolver().insert(external, values);
    }

    /**
     * 点击时间位置
     */
    @OnClick(R.id.lay_time_position)
    public void timePosition() {
        // Toggles the position wheel; on opening it first selects the current gravity so the wheel
        // matches the preview.
        if (isOpenTimePosition) {//点击关闭
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        } else {//点击显示
            isOpenTimePosition = true;
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    /**
     * 初始化位置数据
     */
    private void initLooperTimePosition() {
        // Fills the non-looping wheel with the four corners; a pick updates the label, mUIGravity
        // and the preview, sent on the next save.
        int textIndexColor = getResources().getColor(R.color.profile_photo_text_color);
        mLooperviewTimePosition.setCenterTextColor(textIndexColor);
        int textIndexColor10 = getResources().getColor(R.color.profile_photo_text_color_30);
        mLooperviewTimePosition.setOuterTextColor(textIndexColor10);
        List<String> listsTimePosition = getTimePosition();
        mLooperviewTimePosition.setData(listsTimePosition);
        //设置初始位置
        String strNormal = mStrUp;
        mLooperviewTimePosition.setNotLoop();//不循环
        // mStrUp is not one of the four entries; timePosition sets the selection from mUIGravity
        // on each open.
        mLooperviewTimePosition.setSelected(strNormal);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiTimePositionStr = item;
                mTvTimePosition.setText(mUiTimePositionStr);
                mUIGravity = getUIGravity(item);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * 获得位置
     */
    private List<String> getTimePosition() {

        // This order is the wheel order; getUIGravity maps each label back.
        List<String> data = new ArrayList<>();
        data.add(mStrLeftTop);
        data.add(mStrRightTop);
        data.add(mStrLeftDown);
        data.add(mStrRightDown);

        return data;
    }

    /**
     * 选中时间位置
     */
    private UIGravity getUIGravity(String str) {
        // Compares against the label strings; unknown text falls back to LEFT_TOP.
        if (str.equals(mStrLeftTop)) {
            return UIGravity.LEFT_TOP;
        }
        if (str.equals(mStrRightTop)) {
            return UIGravity.RIGHT_TOP;
        }
        if (str.equals(mStrLeftDown)) {
            return UIGravity.LEFT_BOTTOM;
        }
        if (str.equals(mStrRightDown)) {
            return UIGravity.RIGHT_BOTTOM;
        }

        return UIGravity.LEFT_TOP;
    }

    @OnClick(R.id.lay_time_up)
    public void timeUp() {
        // Same toggle as timePosition, for the field above the time.
        if (isOpenTimeUp) {//点击关闭
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        } else {//点击显示
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    /**
     * 日期类型和显示列表
     */
    private void initLooperTimeUp() {
        // Same pattern for the field above the time; a pick becomes mTypeUpTime through
        // getTypeFromStr.
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> listsTimePosition = getTimeUpDownData();
        mLooperviewTimeUp.setData(listsTimePosition);
        //设置初始位置
        String strNormal = mStrBleBattery;
        // mStrBleBattery is not in the list when isNeedFlip is set; timeUp selects from
        // mTypeUpTime on each open.
        mLooperviewTimeUp.setSelected(strNormal);
        mLooperviewTimeUp.setNotLoop();//不循环
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiUpStr = item;
                mTvTimeUp.setText(mUiUpStr);
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    @OnClick(R.id.lay_time_down)
    public void timeDown() {
        // Same toggle as timePosition, for the field below the time.
        if (isOpenTimeDown) {//点击关闭
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        } else {//点击显示
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    private void initLooperTimeDown() {
        // Uses the same option list as the upper wheel; a pick becomes mTypeDownTime.
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> listsTimePosition = getTimeUpDownData();
        mLooperviewTimeDown.setData(listsTimePosition);
        //设置初始位置
        String strNormal = mStrBleBattery;
        mLooperviewTimeDown.setSelected(strNormal);
        mLooperviewTimeDown.setNotLoop();//不循环
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                mTypeDownTime = getTypeFromStr(mUiDownStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    private List<String> getTimeUpDownData() {
        // Nine labels, or eight when isNeedFlip is set, since the BLUETOOTH_BATTERY label is then
        // left out.
        List<String> data = new ArrayList<>();
        data.add(mStrClose);
        data.add(mStrStyle1);
        data.add(mStrStyle2);
        data.add(mStrStep);
        data.add(mStrSleep);
        data.add(mStrHeart);
        data.add(mStrKcal);
        data.add(mStrDistance);
        if (!isNeedFlip) {
            data.add(mStrBleBattery);
        }
        return data;
    }

    /**
     * 选中位置后或者选中颜色后，必须刷新显示view的效果
     */
    private void updateWatchUiView(UIGravity UIGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        // For the four corners, shows exactly one corner layout and fills its three images; centre
        // gravities match no case and leave the preview as it was.
        switch (UIGravity) {
            case LEFT_TOP:// 顶部左
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:// 顶部右
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM://  底部左
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:// 底部右
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
        }
    }

    /**
     * Images are set before tinting because setColor tints whatever drawable the view holds at
     * that moment.
     */
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color, ImageView uptime, ImageView position, ImageView downtime) {
        //设置图片
        setTypeView(uptime, position, downtime, uiTypeUp, uiTypeDown);
        //设置颜色
        setColor(uptime, position, downtime, color);
        //当两个时间都设置一样的时候要重调一次
        if (uiTypeUp == uiTypeDown) {
            setTypeView(uptime, position, downtime, uiTypeUp, uiTypeDown);
            setColor(uptime, position, downtime, color);
        }
    }

    private void setColor(ImageView mImgUpTime, ImageView mImgTimePosition, ImageView mImgDownTime, int color) {
        setColor(mImgUpTime, color);
        setColor(mImgTimePosition, color);
        setColor(mImgDownTime, color);
    }

    private void setColor(ImageView imageView, int color) {
        // Tints the view's current drawable through its wrapped form; setImageResource later swaps
        // the drawable, so tinting has to follow it.
        DrawableCompat.setTint(DrawableCompat.wrap(imageView.getDrawable()), color);
    }

    /**
     * 设置上时间、时间位置和下时间的图片
     */
    private void setTypeView(ImageView mImgUpTime, ImageView position, ImageView mImgDownTime, UIType uiTypeUp, UIType uiTypeDown) {

        // NONE hides a slot with INVISIBLE, so the time image keeps its place in the layout.
        mImgUpTime.setVisibility(getVisable(uiTypeUp));
        position.setVisibility(View.VISIBLE);
        mImgDownTime.setVisibility(getVisable(uiTypeDown));
        if (uiTypeUp != UIType.NONE) {
            int uiTypeUpImg = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + uiTypeUpImg);
            mImgUpTime.setImageResource(uiTypeUpImg);
        }
        // The left or right time image follows the field mUIGravity, not a parameter, so callers
        // assign the field before calling.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                position.setImageResource(R.drawable.dial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                position.setImageResource(R.drawable.dial_edit_function_time_280r);
                break;
        }
        if (uiTypeDown != UIType.NONE) {
            int uiTypeDownImg = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + uiTypeDownImg);
            mImgDownTime.setImageResource(uiTypeDownImg);
        }
    }


    /**
     * Picks the left- or right-aligned artwork for a type by the field mUIGravity. NONE returns 0,
     * which setTypeView does not apply; centre gravities also return 0 but updateWatchUiView does
     * not reach this for them.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280l;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280l;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280l;
                    case STEP:
                        return R.drawable.dial_edit_function_step_280l;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280l;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280l;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280l;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280l;
                    default:
                        return 0;
                }
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial_edit_function_bt_ba_280r;
                    case DATE_STYLE_1:
                        return R.drawable.dial_edit_function_date_280r;
                    case DATE_STYLE_2:
                        return R.drawable.dial_edit_function_date2_280r;
                    case STEP:
                        return R.drawable.dial_edit_function_step_280r;
                    case SLEEP:
                        return R.drawable.dial_edit_function_sleep_280r;
                    case KCAL:
                        return R.drawable.dial_edit_function_calorie_280r;
                    case HEART:
                        return R.drawable.dial_edit_function_hr_280r;
                    case DISTANCE:
                        return R.drawable.dial_edit_function_distance_280r;
                    default:
                        return 0;
                }
        }
        return 0;
    }

    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    private String getStrType(UIGravity uiGravity) {
        // Also covers centre gravities decoded from the device, although the wheel lists just the
        // four corners.
        switch (uiGravity) {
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
     * 选择了位置后，要有对应的UI上下是什么样式，要有相应的显示
     */
    private String getStrType(UIType uiType) {
        // Inverse of getTypeFromStr; NONE and unmatched types show the close label.
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            return mStrBleBattery;
        }
        if (uiType == UIType.DATE_STYLE_1) {
            return mStrStyle1;
        }
        if (uiType == UIType.DATE_STYLE_2) {
            return mStrStyle2;
        }
        if (uiType == UIType.STEP) {
            return mStrStep;
        }
        if (uiType == UIType.SLEEP) {
            return mStrSleep;
        }
        if (uiType == UIType.KCAL) {
            return mStrKcal;
        }
        if (uiType == UIType.HEART) {
            return mStrHeart;
        }
        if (uiType == UIType.DISTANCE) {
            return mStrDistance;
        }
        if (uiType == UIType.NONE) {
            return mStrClose;
        }
        return mStrClose;
    }

    private UIType getTypeFromStr(String uiType) {
        // Checked in this order, first match wins; unknown text gives NONE.
        if (uiType.equals(mStrBleBattery)) {
            return UIType.BLUETOOTH_BATTERY;
        }
        if (uiType.equals(mStrStyle1)) {
            return UIType.DATE_STYLE_1;
        }
        if (uiType.equals(mStrStyle2)) {
            return UIType.DATE_STYLE_2;
        }
        if (uiType.equals(mStrStep)) {
            return UIType.STEP;
        }
        if (uiType.equals(mStrSleep)) {
            return UIType.SLEEP;
        }
        if (uiType.equals(mStrKcal)) {
            return UIType.KCAL;
        }
        if (uiType.equals(mStrHeart)) {
            return UIType.HEART;
        }
        if (uiType.equals(mStrDistance)) {
            return UIType.DISTANCE;
        }
        if (uiType.equals(mStrClose)) {
            return UIType.NONE;
        }
        return UIType.NONE;
    }

    /**
     * 从设备获取相应颜色
     */
    private int getColorFormDevice(int colorFormDevice) {
        // Device colours are matched in getAppColor on their low three bytes.
        return getAppColor(colorFormDevice);
    }

    /**
     * 时间位置
     */
    private UIGravity getTimePositionFromDevice(int placeFromDevice) {
        // Codes 1 to 3 are centre positions and 4 to 7 the corners, e.g. 6 gives LEFT_BOTTOM;
        // another code, 0 included, gives CENTER_CENTER.
        UIGravity place = UIGravity.CENTER_CENTER;
        switch (placeFromDevice) {
            case 1:
                place = UIGravity.CENTER_TOP;
                break;
            case 2:
                place = UIGravity.CENTER_CENTER;
                break;
            case 3:
                place = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                place = UIGravity.LEFT_TOP;
                break;
            case 5:
                place = UIGravity.RIGHT_TOP;
                break;
            case 6:
                place = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                place = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return place;
    }


    private UIType getTypeFormDevice(int uiType) {
        // Device code order differs from the wheel order: 5 is HEART and 6 is KCAL. Codes outside
        // 0 to 8 give NONE.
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

    @Override
    protected void onDestroy() {
        // Closes a popup still on screen and unregisters the receiver so no broadcast reaches a
        // destroyed screen.
        super.onDestroy();
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }





    /*******************************************************UI升级中************************************************/

    private void registerBroadcaseter() {
        // Local broadcasts stay inside this app's process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        // An action handled in mCountDownBroadcaster must be added here with the exact same
        // spelling and case, or its branch does not run.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("battery_big_data_tarn");
        filter.addAction("big_data_content_progress");
        filter.addAction("update_ui_callback_05");//清除UI文件
        filter.addAction("UPDATE_UI_CALLBACK_01");
        filter.addAction("update_ui_data_send_finish");//数据发送完毕
        filter.addAction("update_ui_callback_02");
        filter.addAction("UPDATE_UI_CALLBACK_03");//校验结束确认
        filter.addAction("update_ui_send_block");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * 恢复初始默认值
     */
    private void setWatchConfigDefault() {
        // Marks the face as default before sending, so the device gets the default flag.
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * 只发送表盘配置，不传图片
     */
    private void setWatchConfig() {
        // Sends the default flag, gravity, both field types and the watch colour; getWathcColor
        // yields -1 if mUiColor is not in the list.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    /**
     * 校验成功后，给裁剪的图片文件名加上校验和
     */
    private void changeFileName(long checksum) {
        // After a verified upload, renames the first file in the folder whose name contains
        // mSystemTimeSimple to that name, an underscore and the checksum, so getFileUri can find
        // it on the next start.
        Logger.t(TAG).i("changeFileName:chekSum->" + checksum);
        File fileUrl = new File(mFilePathUiSelect);
        if (fileUrl.exists()) {
            File[] files = fileUrl.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
                if (name.contains(mSystemTimeSimple)) {
                    String laststr = mSystemTimeSimple + "_";
                    // Example: checksum 4660 with time name T.png gives T.png_4660.png; getFileUri
                    // then compares the piece after the first underscore with 4660.png.
                    laststr += Math.abs(checksum) + ".png";
                    Logger.t(TAG).i("rename:" + laststr);
                    String absolutePath = files[i].getAbsolutePath();
                    String absolutePath1 = files[i].getName();
                    String substringPath = absolutePath.replace(absolutePath1, "");
                    String lastFilePath = substringPath + laststr;
                    files[i].renameTo(new File(lastFilePath));
                    return;
                }
            }
        }
    }

    /**
     * 按校验和查找表盘图片，没有带校验和的文件会被删除
     */
    private Uri getFileUri(long checksum) {
        // Returns the first file whose second underscore-separated piece equals the absolute
        // checksum plus .png. Names without an underscore are deleted along the way; the scan
        // stops at the match, so later files stay.
        File fileUrl = new File(mFilePathUiSelect);
        if (fileUrl.exists()) {
            File[] files = fileUrl.listFiles();
            File goalFile = null;
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                Logger.t(TAG).i("getName:" + name);
                // Example for checksum 4660: A_4660.png matches, A_17.png is kept, A.png is
                // deleted.
                String[] split = name.split("_");
                String chekSumStr = Math.abs(checksum) + ".png";
                if (split.length >= 2) {
                    if (split[1].equals(chekSumStr)) {
                        goalFile = files[i];
                        break;
                    }
                } else {
                    Logger.t(TAG).i("delete getName:" + name);
                    // A name with no underscore has no checksum, so the file is removed.
                    files[i].delete();
                }
            }
            return (goalFile == null) ? null : Uri.fromFile(goalFile);
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed with a toast while the progress popup shows, so the screen cannot be
        // left mid-upload; otherwise the screen finishes.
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
     * 表盘上传过程的广播
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string; the upload steps arrive in the order the device and
            // mBigDataHandler send them.
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                byte[] bytes = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(bytes));
                // bytes[1] is the reply kind: 1 answers the start request, 3 ends the transfer; on
                // refusal bytes[3] holds the reason.
                if (bytes[1] == 1) { //平台启动大数据传输，设备返回状态
                    mBigDataHandler.handleBigTranBaseInfo(bytes);
                    if (mBigDataHandler.isEnterUiModle()) {
                        Logger.t(TAG).i("进入UI升级状态成功 isNeedFlip:" + isNeedFlip);
                        // Upload mode accepted: startUI sends the image and isStartCheckBattery is
                        // set again to mark the transfer as running.
                        mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                        isStartCheckBattery = true;
                    } else {
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        // Reason 3 is reported as low battery and closes the popup; reason 4 and
                        // other values report failure and show the blocked state.
                        if (bytes[3] == 3) {//此时电量不足
                            String errorBattery = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, errorBattery, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else if (bytes[3] == 4) {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (bytes[1] == 3) {//结束大数据传输
                    mBigDataHandler.handleBigTranBaseInfo(bytes);
                    // The device checksum is little-endian in bytes 17 and 18; the masks remove
                    // sign extension. Example: 0x34 and 0xAB give 0x34 | 0xAB00 = 0xAB34 = 43828.
                    int crc = ((bytes[17] & 0xff) | ((bytes[18] << 8) & 0xff00));
                    Logger.t(TAG).i("backCrc:" + crc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                    // On mismatch the face reverts to default through setDefaultImg and the file
                    // keeps its name without a checksum.
                    if (crc != crcSum) {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        HBandApplication.isUpdatingUI = false;
                        setDefaultImg();
                        return;
                    }//校验失败时不要修改名字
                    // Renaming happens once per new image, and lastBackCrc skips a repeated reply
                    // with the same checksum.
                    if (isChangeHead) {
                        isChangeHead = false;
                        if (lastBackCrc != crc) {
                            changeFileName(crc);
                            lastBackCrc = crc;
                        }
                    }
                }
            } else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");
                // Callback 05 asks the device to clear fileLength bytes at dataReceiveAddress.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {
                Logger.t(TAG).i("内容传送结束-发送02");
                // Once the data is sent, the end command follows; callback 02 then leads to the
                // checksum.
                mBigDataHandler.huiTopSettingEndData();
            } else if (action.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                // Timeout: the popup shows the blocked state and both progress flags clear, so a
                // new save can start.
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
            } else if (action.equals("update_ui_callback_02")) {
                Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                // Sends the crcSum computed in intoSendUi for the device to verify.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");
                // Callback 03 ends the upload and clears both flags, then the layout and colour
                // are sent.
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;//成功，更新完成
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Battery updates not started by a save are ignored.
                if (!isStartCheckBattery) return;
                isStartCheckBattery = false;
                // Level 0 aborts with a toast; the progress popup has not been shown yet at this
                // stage.
                if (isLowBattery()) {
                    String errorBattery = isLowBattery1 + "," + isLowBattery2;
                    Toast.makeText(mContext, errorBattery, Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    return;
                }
                intoSendUi();
            } else if (action.equals("bbc_connecting_device_success")) {   //发送中，重新连接成功
                // A reconnect during a transfer closes the popup, resets its progress and clears
                // the app-wide upload flag.
                if (!isStartCheckBattery) return;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
            } else if (action.equals("bbc_disconnected_device_success")) {
                // A disconnect clears the flags and closes the screen.
                if (mUiProgressPopupWindow.isShowing()) {
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                finish();//断开连接则关闭界面
            } else if (action.equals("big_data_content_progress")) {
                int currentblock = intent.getIntExtra("current_block", 0);
                int allblock = intent.getIntExtra("all_block", 0);
                // Integer percentage, e.g. block 37 of 120 gives 3700 / 120 = 30; all_block must
                // be above 0. The app-wide flag clears at 100.
                int progress = currentblock * 100 / allblock;
                String info = "进度:" + currentblock + "/" + allblock + "," + progress + "%";
                mUiProgressPopupWindow.updateProgress(progress);
                HBandApplication.isUpdatingUI = !(progress == 100);
                Logger.t(TAG).i(info);
                // After the last block the face no longer counts as default, so a later save
                // without a new photo sends isDefaultUI as false.
                if (currentblock == allblock) {//更新完毕
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }
        }
    };

}

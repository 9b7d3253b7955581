/*
 * Lets the user lay out a custom 360-pixel round watch face and sends it to the connected band. A
 * background photo is picked or taken and cropped, the time can sit top, centre or bottom, a
 * widget is chosen for above and below the time, and a tint colour is chosen; every change redraws
 * the preview. initData loads the stored face record, turns its device codes into enums and finds
 * the stored image whose name carries the record's CRC. Saving sends layout alone, or first reads
 * the battery and then runs a broadcast-driven image transfer. The flags isStartCheckBattery,
 * isChangeHead, isDefaultUI and HBandApplication.isUpdatingUI carry state between these steps.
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
 * Takes colour-grid taps through onItemClick and popup button taps through onClick, because the
 * activity itself is handed as the listener to SelectPicPopupWindow and UiProgressPopupWindow.
 */
public class EditWatchUi_360RoundActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "EditWatchUi_360RoundActivity";
    // 以下为切图的requestCode
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    /**
     * Request code for the system camera in startCamera; its result is routed in onActivityResult
     * to a 360 by 360 crop of mTakePhotoUri.
     */
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    /**
     * Request code that onActivityResult hands to setImageToHeadView; startPhotoZoomXiaoMI starts
     * its crop with it, so the crop output must be ready when this code comes back.
     */
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    /**
     * Passed to PermissionRequestUtil and matched again in onRequestPermissionsResult, so
     * RC_CAMERA and RC_STROAGE must stay different from each other.
     */
    public static final int RC_CAMERA = 0x6C;
    public static final int RC_STROAGE = 0x6D;
    private Context mContext = this;
    private static final String TAG_UMENT = "表盘编辑界面";
    /**
     * 当前是否为默认表盘
     */
    boolean isDefaultUI = false;
    /**
     * UI大气泡位置 *
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    /**
     * 时间上边UI的类型*
     */
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    /**
     * 时间下边UI的类型*
     */
    UIType mTypeDownTime = UIType.SLEEP;
    /**
     * 大气泡位置的文本*
     */
    String mUiTimePositionStr = "";
    /**
     * 时间上边和下边UI类型的文本*
     */
    String mUiUpStr = "", mUiDownStr = "";
    /**
     * UI颜色*
     */
    int mUiColor = 0;
    /**
     * 存放UI图片的地址*
     */
    String mFilePath = "";
    /**
     * Background preview of the face: shows the decoded or cropped image, or the black-circle
     * drawable after a reset or after the missing-image dialog is cancelled.
     */
    @BindView(R.id.img_select)
    ImageView mImgSelectRound;

    /**
     * The nine preview images form three rows of three (upper widget, time, lower widget);
     * updateWatchUiView shows just the row for the current time position.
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

    /**
     * One-row colour strip; initGridView sets its width and column count from the number of
     * colours so it scrolls inside mHorizontalScrollView.
     */
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.lay_time_position_center_top)
    LinearLayout mTimePositionlayoutTop;
    @BindView(R.id.lay_time_position_center_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_center_buttom)
    LinearLayout mTimePositionlayoutButtom;

    /**
     * Wheel pickers for time position and for the upper and lower widget; each one's selection
     * listener writes the matching field and redraws the preview.
     */
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    /**
     * Built over mAppWatchColorList; onItemClick flips the entries' select flags in place and then
     * asks the adapter to redraw.
     */
    UiColorAdapter uiColorAdapter;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.ui_watch)
    RelativeLayout mRelayoutRound;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;
    //头部
    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;

    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Filled in initData by appending "1" and "2" to mStrStyle; they are wheel entries and keys
     * for getTypeFromStr, so they must be set before the wheels are filled.
     */
    String mStrStyle1, mStrStyle2;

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

    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.ai_ui_step)
    String mStrStep;

    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;

    @BindString(R.string.head_title_history_heart)
    String mStrHeart;

    @BindString(R.string.history_sport_distances)
    String mStrDistance;

    @BindString(R.string.history_sport_burns)
    String mStrKcal;

    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;

    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;//未找到自定义表盘

    @BindString(R.string.ai_ui_update)
    String mStringTitle;

    @BindString(R.string.command_pop_cancel)//取消
            String mStrCancel;

    @BindString(R.string.command_pop_ok)//确定
            String mStrOk;

    @BindString(R.string.ai_save_success)//设置成功
            String mStrSaveSuccess;

    @BindString(R.string.ai_ui_file_tolarge)//文件太大，无法发送
            String mStrFillTooLarge;

    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;

    @BindString(R.string.command_save)
    String mStrSave;

    @BindString(R.string.ai_agress)//知道了
            String mKnowStr;

    @BindString(R.string.pop_recommand)//推荐设置
            String mRecommandStr;

    @BindString(R.string.permission_camera)//相机权限
            String mStrPermissionCamera;

    @BindString(R.string.permission_stroage)//存储权限
            String mStrPermissionStorage;

    @BindString(R.string.setui_permission_camera)//内容
            String mStrPermissionContentCamera;

    @BindString(R.string.setui_permission_stroage)//内容
            String mStrPermissionContentStorage;
    /**
     * 已经选择的颜色值 textColor
     */
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    /**
     * 未选择的颜色值 textColor
     */
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    /**
     * Colours shown in the grid; an entry's select flag marks the current colour, and its app
     * colour is what mUiColor holds.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    /**
     * Built once in initUnfindCrcImg and shown by updateWatchType when the saved record has a
     * non-zero CRC but no matching image file is found.
     */
    AlertDialog UnfindCrcImgDialog;

    /**
     * Largest image byte count the band accepts, read from the stored record in getDefalut;
     * intoSendUi refuses any converted image longer than this.
     */
    int dataCanSendLength = 0;
    /**
     * Band address for the image data, read from the stored record; sent in the transfer header
     * and again in the clear step on callback 05.
     */
    int dataReceiveAddress = 0;
    /**
     * Set true once a new image has been cropped; saveWatchImgAndPosition only transfers an image
     * when it is true, and the receiver clears it after the band's CRC matches.
     */
    boolean isChangeHead = false;
    /**
     * Face shape passed to startUI when the band has entered upgrade mode.
     */
    EWatchUIType mWathchui = EWatchUIType.ROUND_360;
    /**
     * Handed both to the byte conversion that yields crcSum and to startUI, so both calls get the
     * same value.
     */
    boolean isNeedFlip = true;

    View rootView;

    SelectPicPopupWindow menuWindow;

    /**
     * CRC-16 of the converted image bytes, or the CRC from the stored record; zero means no custom
     * image is expected, and the band's returned CRC is compared with it.
     */
    int crcSum = 0;
    /**
     * Byte length of the converted image, set by intoSendUi and reused when the band asks to clear
     * data.
     */
    int fileLength = 0;
    BigDataHandler mBigDataHandler;

    /**
     * Camera output name in the public DCIM folder below Android 11; each capture reuses the same
     * name.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    /**
     * The image the face uses: read for the preview in updateWatchType, converted in intoSendUi
     * and passed to startUI.
     */
    Uri mUritempFile;//拍照，相册后的文件
    /**
     * Where the camera writes its photo; the crop after REQUESTCODE_TAKE reads from it.
     */
    Uri mTakePhotoUri;//拍照直接生成的文件
    /**
     * Crop output URI: from CropPhotoUtils.startPhotoZoom, or from getUriCrop on Android 11 and
     * up; setImageToHeadView reads it on those versions.
     */
    Uri mCropUri;
    /**
     * 进度条
     */
    UiProgressPopupWindow mUiProgressPopupWindow;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;

    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    /**
     * saveWatchImgAndPosition calls readBattery, then the flow waits for the battery_update_level
     * broadcast before any transfer starts.
     */
    BatteryHandler mBatterHandler;

    /**
     * Keeps the inflated root because the photo menu and the progress popup are anchored to it.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_360, null);
        return rootView;
    }

    /**
     * Order matters here: the style strings and file paths must exist before getDefalut
     * (getFileUri reads mFilePathUiSelect) and before the wheels are filled, and setDefault runs
     * last so it can reposition the ready wheels and grid.
     */
    @Override
    public void initData() {
        // Clears the global upload flag on entry, so a transfer left over from an earlier screen
        // does not count as running.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler = new BatteryHandler(mContext);

        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // Wheel items and UIType lookups compare by string equality, so these two labels must
        // match exactly in every place they are used.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";

        // mFilePathUiSelect is the folder where cropped face images are kept and renamed with
        // their CRC.
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        // Registered here and unregistered in onDestroy; the whole transfer is driven by this
        // receiver.
        registerBroadcaseter();
        initUnfindCrcImg();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);

        mBigDataHandler = new BigDataHandler(mContext);
        // Keeps the screen on while this screen is open, so the display does not sleep
        // mid-transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置默认值
        String oldCustomUIStr = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        UIDataCustom uiDataCustom = new Gson().fromJson(oldCustomUIStr, UIDataCustom.class);
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:" + uiDataCustom + " mFilePathUiSelect = " + mFilePathUiSelect);

        // Each wheel first gets a fixed default item; setDefault and the open handlers later move
        // it to the loaded value.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }


    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        // The title bar's Save saves as the Send to band row does.
        saveWatchImgAndPosition();
    }

    /**
     * Shows the loaded state: background image or missing-image dialog, label texts and colour
     * grid, then the preview row with its tint.
     */
    public void setDefault() {
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }

    /**
     * 读取设备保存的自定义表盘信息
     */
    private int getDefalut(UIDataCustom uiDataCustom) {
        // A uiType of 1 marks the band's built-in face; any other value is treated as custom.
        int uiType = uiDataCustom.getUiType();
        uiDataCustom.getCustomUIType();
        int timePosition = uiDataCustom.getTimePosition();
        int upTimeType = uiDataCustom.getUpTimeType();
        int downTimeType = uiDataCustom.getDownTimeType();
        int color888 = uiDataCustom.getColor888();
        int crc = uiDataCustom.getCrc();
        // Upload limits come from the stored record, so a later transfer depends on this record
        // having been saved earlier.
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
        crcSum = crc;
        isDefaultUI = uiType == 1;
        // Raw device codes become enums; unknown codes fall back to centre position and NONE
        // widgets.
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        // The band stores a watch-side RGB value; getAppColor turns it back into the matching app
        // colour from the grid.
        mUiColor = getColorFormDevice(color888);
        // Looks for a stored image whose name ends with "_" plus the absolute CRC and ".png"; null
        // if there is none.
        mUritempFile = getFileUri(crc);
        Logger.t(TAG).i("mUritempFile:" + mUritempFile);
        return crc;
    }

    /**
     * Turns the current enums into label texts, then builds the colour grid with the current
     * colour marked.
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
     * 重置
     */
    @OnClick(R.id.tv_set_defualt_ui)
    public void setDefaultImg() {
        //点击复原的时候，需要把crc清空
        isDefaultUI = true;
        mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_black_circle);
        // Clearing the CRC stops the missing-image dialog and marks that no custom image is
        // expected.
        crcSum = 0;
        //如果在连接状态下可以直接恢复默认表盘
        if (!isConnected()) return;
        // Sends the layout with the default-face flag; when disconnected only the local preview
        // changes.
        setWatchConfigDefault();
    }

    /**
     * 保存表盘位置
     */
    @OnClick(R.id.ui_save)
    public void saveWatchImgAndPosition() {
        // A battery read started by an earlier save is still pending; a second save would start a
        // second transfer.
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

        // Connection state is the preference flag read by isConnected, not a live Bluetooth query.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // For the built-in face, or when the image is unchanged, only position, widgets and colour
        // go to the band, and success is shown right after sending.
        if (isDefaultUI) {//默认的不用发图片，直接发位置
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isChangeHead) {
            setWatchConfig();
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
            return;
        }
        // The image path goes on in the receiver: battery_update_level checks for low power and
        // then calls intoSendUi.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }

    /**
     * 进入到发送适配
     */
    private void intoSendUi() {
        // Marks an upload as running and shows the progress popup before the slow conversion, so
        // back presses are caught by onKeyDown.
        HBandApplication.isUpdatingUI = true;
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // A fresh record carries only the receive address and file length for the transfer header.
        UIDataCustom uiDataCustomSend = new UIDataCustom();
        uiDataCustomSend.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        try {
            // Converts the face image into the band's byte layout; crcSum is computed from these
            // same bytes, so the band's check compares the CRC of what was actually sent.
            byte[] sendByte = pngToBmpUtil.getBitmapSendByte(mContext, mUritempFile, EWatchUIType.ROUND_360, isNeedFlip);
            crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:" + fileLength);
            Logger.t(TAG).i("chekSum:" + crcSum);
            // Example: with dataCanSendLength 100000 and a converted length of 129600, the upload
            // stops here and the popup closes.
            if (fileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                return;
            }
            uiDataCustomSend.setFileLength(fileLength);
            Logger.t(TAG).e("开始升级自定义表盘= >" + uiDataCustomSend.toString());
            // Sends the header; the band's reply comes back as battery_big_data_tarn with byte 1
            // equal to 0x01.
            mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustomSend);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            HBandApplication.isUpdatingUI = false;
            mUiProgressPopupWindow.dismiss();
        }
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Decodes the image behind mUritempFile for the preview; a read error leaves bitmap null and
     * the same path as no image.
     */
    private void updateWatchType(long crc) {
        Bitmap bitmap = null;
        if (mUritempFile != null) {
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The round face container is made visible whether or not an image was found.
        mRelayoutRound.setVisibility(View.VISIBLE);
        if (bitmap != null) {
            mImgSelectRound.setImageBitmap(bitmap);
        } else {
            //并且没有找到相应的图片
            if (crc != 0) {
                UnfindCrcImgDialog.show();
            }
        }

    }

    private void initUnfindCrcImg() {

        // Cannot be dismissed outside its buttons, so the user must choose keep-as-is or restore
        // default.
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Cancel keeps the band as it is and shows only the empty black
                                // circle in the preview.
                                mImgSelectRound.setImageResource(R.drawable.dial360_edit_bg_black_circle);

                            }
                        })
                .setPositiveButton(mStrOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // OK clears the CRC and sends the layout with the default-face flag set.
                        crcSum = 0;
                        //ui顺序恢复默认
                        setWatchConfigDefault();
                    }
                }).create();
    }

    /**
     * Finds the watch colour paired with an app colour by exact int match; returns -1 when the app
     * colour is not in the list.
     */
    private int getWathcColor(int appColor) {
        List<AppWatchColor> mAppWatchColorList = getWatchListList();
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                return appWatchColor.getWatchColor();
            }
        }
        return -1;
    }

    /**
     * Matches on the low three bytes only, so the alpha byte is ignored: 0x0000FF00 from the band
     * matches a list colour 0xFF00FF00.
     */
    private int getAppColor(int watchColor) {
        List<AppWatchColor> mAppWatchColorList = getWatchListList();
        //拆分为RGB三个字节再比较
        byte watchColor_R = (byte) ((watchColor >> 16) & 0xff);
        byte watchColor_G = (byte) ((watchColor >> 8) & 0xff);
        byte watchColor_B = (byte) (watchColor & 0xff);
        byte[] compareR = new byte[]{watchColor_R, watchColor_G, watchColor_B};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(compareR));
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            int watchColor_list = appWatchColor.getWatchColor();
            byte watchColor_list_R = (byte) ((watchColor_list >> 16) & 0xff);
            byte watchColor_list_G = (byte) ((watchColor_list >> 8) & 0xff);
            byte watchColor_list_B = (byte) (watchColor_list & 0xff);
            byte[] compareList = new byte[]{watchColor_list_R, watchColor_list_G, watchColor_list_B};
            if (watchColor_list_R == watchColor_R && watchColor_list_G == watchColor_G && watchColor_list_B == watchColor_B) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(compareList));
                return appWatchColor.getAppColor();
            }
        }
        // A colour not in the list falls back to the first app colour; an empty list would throw
        // here.
        return mAppWatchColorList.get(0).getAppColor();
    }

    /**
     * The colour list is rebuilt from resources each time it is called.
     */
    public List<AppWatchColor> getWatchListList() {
        return getRoundColorList();
    }

    /**
     * Pairs app colours with watch colours by index from two resource arrays.
     */
    private List<AppWatchColor> getRoundColorList() {
        TypedArray typedArrayApp = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray typedArrayWatch = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int length1 = typedArrayApp.length();
        int length2 = typedArrayWatch.length();
        // Uses the shorter array length, so extra items in the longer array are dropped.
        int length = length1;
        if (length2 < length1) {
            length = length2;
        }
        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            // A missing or non-colour item reads as 0.
            int colorApp = typedArrayApp.getColor(i, 0);
            int colorWatch = typedArrayWatch.getColor(i, 0);
            list.add(new AppWatchColor(colorApp, colorWatch, false));
        }
        // TypedArrays are recycled once both have been read into the list.
        typedArrayApp.recycle();
        typedArrayWatch.recycle();
        return list;
    }


    /**
     * Appends the resource colours to mAppWatchColorList and marks every entry whose app colour
     * equals mUiColor; selectIndex ends at the last match, or 0 when none match.
     */
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());

        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int selectIndex = 0;
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
                selectIndex = i;
            }
        }
        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);
        // 获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // 求出条目的宽度，即imageview的宽度（包括两边的填充）的宽度
        int itemWidth = (int) (64 * density);
        // 根据像素密度生成的gridview的总宽度
        int gridviewWidth = (int) (length * 64 * density);
        // 给gridview设置宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // Each colour takes 64 dp; with density 3 a column is 192 px and 20 colours make the grid
        // 3840 px wide, so the parent scroll view can scroll it.
        mGridView.setLayoutParams(params);
        // 设置条目的宽度
        mGridView.setColumnWidth(itemWidth);
        // 设置填充的模式
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // 设置列数（即gridview的条目的总数量）
        mGridView.setNumColumns(length);
        // The adapter shares mAppWatchColorList, so onItemClick can change select flags on it
        // directly.
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Scrolls only past the seventh item: selectIndex 10 gives move 4 and x = 4 * 192 = 768 at
        // density 3; indexes up to 6 give x 0.
        int move = selectIndex > 6 ? selectIndex - 6 : 0;
        int x = move * itemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posted to the view's queue so the scroll runs after the layout that applies the new grid
        // width.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    /**
     * The menu is built with this activity as its click listener, so its buttons arrive in
     * onClick.
     */
    @OnClick(R.id.select_rela)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext, EditWatchUi_360RoundActivity.this);
        //显示窗口
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Marks only the tapped entry as selected, sets mUiColor to its app colour and redraws the
     * preview with the new tint.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor watchColor = mAppWatchColorList.get(i);
            if (position == i) {
                watchColor.setSelect(true);
            } else {
                watchColor.setSelect(false);
            }
        }
        mUiColor = mAppWatchColorList.get(position).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Handles the photo menu buttons (camera, gallery, cancel) and the progress popup's finish
        // button.
        switch (v.getId()) {
            case R.id.takePhotoBtn: // 照相获取图片
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn: // 选择图片
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // The finish button ends the upload state and resets the popup's bar to 0 for the next
            // send.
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
     * Shows an explanation and asks for camera permission; on grant it takes the library crop path
     * or the system camera path, as HBandApplication.isUseThirdPictureCrop says.
     */
    private void requestPermissionCamera() {
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera,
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
                        Logger.t(TAG).i("再次申请，点忽略");
                    }

                    @Override
                    public void onEverDenied() {
                        Logger.t(TAG).i("永久拒绝权限");
                    }
                });
    }

    private void requestPermissionStroage() {
        // Below API 33 write access to shared storage is asked for; from API 33 the image-only
        // media read permission is asked for.
        String permission = Build.VERSION.SDK_INT < 33 ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES;
        PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
        permissionRequestUtil.requestSinglePermission(this, permission, R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage,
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
     * 拍照后裁剪
     */
    private void takePhoto() {
        // The library takes and crops the photo with the round-face settings; on success the
        // returned bitmap becomes the preview, resultUri becomes the upload source, and a failed
        // or cancelled crop changes nothing.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_360ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia currentMedia, String mSystemTimeSimple, String cropPath, Bitmap bitmap, Uri resultUri) {
                // A new image means the next save must transfer it, and the face is no longer the
                // default.
                isDefaultUI = false;
                isChangeHead = true;
                // Kept so changeFileName can later find the saved image by this name part.
                EditWatchUi_360RoundActivity.this.mSystemTimeSimple = mSystemTimeSimple;
                //设置表盘图片
                mImgSelectRound.setImageBitmap(bitmap);
                // 将裁剪之后的图界面进行显示
                mUritempFile = resultUri;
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
     * 先选择照片再进行裁剪
     */
    private void selectAndCropPicture() {
        // Sets mCropUriFilePath before the picker opens; the library's result still reaches the
        // upload only through resultUri.
        initFileUrl();
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_360ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia currentMedia, String mSystemTimeSimple, String cropPath, Bitmap bitmap, Uri resultUri) {
                isDefaultUI = false;
                isChangeHead = true;
                EditWatchUi_360RoundActivity.this.mSystemTimeSimple = mSystemTimeSimple;
                //设置表盘图片
                mImgSelectRound.setImageBitmap(bitmap);
                // 将裁剪之后的图界面进行显示
                mUritempFile = resultUri;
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
     * Opens the system gallery; the chosen image returns under REQUESTCODE_PICK and is then
     * cropped.
     */
    private void selectPicture() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(pickIntent, REQUESTCODE_PICK);
    }


    /**
     * Runs when the grant comes back through the system dialog and repeats the same branch as the
     * grant callbacks, so either route opens the picker or camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA: {
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        takePhoto();
                    } else {
                        startCamera();
                    }
                }
                break;
            }
            case RC_STROAGE: {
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
    }

    /**
     * 使用照相机获取照片
     */
    private void startCamera() {
        // From Android 11 the photo goes to a new MediaStore entry; below that, to a fixed file in
        // DCIM.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(dcim, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(cameraIntent, REQUESTCODE_TAKE);
    }

    /**
     * Makes a MediaStore image row for a time-stamped JPEG in Pictures and returns its content URI
     * as the camera's output.
     */
    private Uri getUritakephoto() {
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        //保存当uri
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, photoFile.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        Uri saveUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return saveUri;
    }

    /**
     * Gallery and camera results each start a 360 by 360 crop to a new path from initFileUrl; the
     * crop result comes back under request code 20.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A cancelled gallery pick returns null data and is ignored.
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    initFileUrl();
                    // A NullPointerException from a missing URI is caught here so a bad result
                    // does not close the screen.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 360, 360, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case REQUESTCODE_TAKE:// 调用相机拍照
                // The camera result is checked for RESULT_OK because the photo is written to
                // mTakePhotoUri and no data comes back.
                if (resultCode != RESULT_OK)
                    return;
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 360, 360, mCropUriFilePath);
                break;

            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:// 取得裁剪后的图片
                // The cropped image is read and applied in setImageToHeadView.
                setImageToHeadView(data);
                break;

        }
        // Reached only by cases that did not return early.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initFileUrl() {
        // The folder path is reloaded if it was lost, since the crop path is built from it.
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        File picFiles = new File(mFilePathUiSelect);
        // mkdir makes only the last folder level.
        if (!picFiles.exists()) {
            picFiles.mkdir();
        }
        // The directory path is joined without a separator, so mFilePathUiSelect must end with
        // one. mUritempFile is pointed at the crop file only once the crop is read, so a
        // cancelled pick keeps the earlier one.
        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple() + ".png";
    }

    /**
     * Decodes the crop output, adds the round frame, shows it, and writes it back as PNG over the
     * crop file so mUritempFile points at the framed image.
     */
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                // Below Android 11 the crop output is read from the file initFileUrl named. From
                // Android 11 it is read through the crop URI from startPhotoZoomXiaoMI.
                Bitmap bmapPhoto;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream in = getContentResolver().openInputStream(cropFileUri)) {
                        bmapPhoto = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bmapPhoto = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // An undecodable result leaves the previous image and flags unchanged.
                if (bmapPhoto == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                isDefaultUI = false;
                isChangeHead = true;
                // The upload source becomes the file URI of the crop path, on every Android
                // version.
                mUritempFile = cropFileUri;
                // The whole file name, extension included, becomes the search key for the rename
                // after a good upload.
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                // The frame is drawn over the photo before saving, so the sent image and the
                // preview match.
                Bitmap bitmapRound = getRoundBmp(mContext, bmapPhoto);
                //设置表盘图片
                mImgSelectRound.setImageBitmap(bitmapRound);
                try {
                    // A failed write is only logged; the preview still shows the framed image.
                    writeImgToUri(mUritempFile, bitmapRound);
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
     * Writes the bitmap as PNG to the file at the URI's path; the quality value has no effect for
     * PNG.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmapRound) throws IOException {
        File file = new File(uri.getPath());
        OutputStream os = new FileOutputStream(file);
        bitmapRound.compress(Bitmap.CompressFormat.PNG, 90, os);
        os.flush();
        os.close();
    }

    /**
     * Scales the photo and the frame to 360 by 360, draws the photo first and the frame over it
     * onto a new bitmap made with the frame's pixel config.
     */
    public Bitmap getRoundBmp(Context context, Bitmap bmp) {
        Bitmap bgSrc = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.dial360_edit_bg_black_circle_frame);
        bgSrc = Bitmap.createScaledBitmap(bgSrc, 360, 360, true);
        //创建想要生成的bitmap
        int width = 360;
        int height = 360;
        Bitmap bitmap2 = Bitmap.createBitmap(width, height, bgSrc.getConfig());
        bmp = Bitmap.createScaledBitmap(bmp, 360, 360, true);
        //创建画板
        Canvas canvas = new Canvas(bitmap2);
        //底图
        canvas.drawBitmap(bmp, 0, 0, null);
        //覆盖区
        canvas.drawBitmap(bgSrc, 0, 0, null);
        return bitmap2;
    }

    /**
     * 小米手机方案
     *
     * @param uri
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Starts the system crop intent at a 1:1 ratio and 360 by 360 output, and sets
        // mUritempFile to a time-stamped PNG in mFilePathUiSelect before the crop returns.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断系统版本
            // From KitKat the image is passed as a file URI from its resolved path; an unresolved
            // path throws at once.
            String path = PickPhotoUtil.getPath(mContext, uri);
            Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");

        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("return-DATA", false);
        File picFiles = new File(mFilePathUiSelect);
        if (!picFiles.exists()) {
            picFiles.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
        // From Android 11 the second EXTRA_OUTPUT replaces the file target with a MediaStore URI,
        // which setImageToHeadView reads through mCropUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /**
     * Makes a MediaStore PNG row in Pictures for the crop output and returns its content URI.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + fileName);
        //保存当uri
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, photoFile.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri saveUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return saveUri;
    }

    /**
     * Toggles the time-position wheel; when opening, it first moves the wheel to the current
     * position so it matches the preview.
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

    /**
     * Lists Up, Middle and Down with no looping; the wheel starts on Up until the panel is opened.
     */
    private void initLooperTimePosition() {
        mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimePosition();
        mLooperviewTimePosition.setData(list);
        String item = mStrUp;
        mLooperviewTimePosition.setNotLoop();
        mLooperviewTimePosition.setSelected(item);
        mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiTimePositionStr = item;
                mTvTimePosition.setText(mUiTimePositionStr);
                // The label maps back to a gravity, which redraws the preview in the matching row.
                mUIGravity = getUIGravity(mUiTimePositionStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });
    }

    /**
     * The order here sets the wheel order; getUIGravity matches by text, not by index.
     */
    private List<String> getTimePosition() {
        List<String> temp = new ArrayList<>();
        temp.add(mStrUp);
        temp.add(mStrCenter);
        temp.add(mStrDown);
        return temp;
    }

    //向上还是向下的设置
    private UIGravity getUIGravity(String str) {
        // Text matching no label falls back to centre.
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
     * Open or closed state of each wheel panel; each click handler flips its own flag.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;

    /**
     * Toggles the upper-widget wheel, moving it to the current type before showing it.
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
     * The upper-widget wheel starts on the Bluetooth-battery label until the panel is opened.
     */
    private void initLooperTimeUp() {

        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeUp.setData(list);
        String item = mStrBleBattery;
        mLooperviewTimeUp.setSelected(item);
        mLooperviewTimeUp.setNotLoop();
        mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {

                mUiUpStr = item;
                mTvTimeUp.setText(mUiUpStr);
                // The chosen label maps back to a UIType, and the preview redraws.
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    /**
     * Toggles the lower-widget wheel the same way as the upper one.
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
     * Same options and listener pattern as the upper wheel, writing the lower type instead.
     */
    private void initLooperTimeDown() {

        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> list = getTimeUpDownData();
        mLooperviewTimeDown.setData(list);
        String item = mStrBleBattery;
        mLooperviewTimeDown.setSelected(item);
        mLooperviewTimeDown.setNotLoop();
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

    /**
     * Nine options shared by both widget wheels; Close maps to UIType.NONE.
     */
    private List<String> getTimeUpDownData() {
        List<String> list = new ArrayList<>();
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

    //更新位置、图标和颜色
    private void updateWatchUiView(UIGravity gravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
        // Shows only the row for the gravity and draws icons and tint into its three images; a
        // gravity not listed leaves the rows unchanged.
        switch (gravity) {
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
     * Sets the icons first and then tints them, because the tint is applied to each image's
     * current drawable.
     */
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

    /**
     * Tints the wrapped form of the drawable the image already shows, so it must run after
     * setImageResource.
     */
    private void setColor(ImageView img, int color) {
        Drawable drawable = DrawableCompat.wrap(img.getDrawable());
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * The middle image always shows the time icon; the outer ones hide for NONE and otherwise get
     * the widget's icon.
     */
    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType ui1, UIType ui3) {
        img1.setVisibility(getVisable(ui1));
        img2.setVisibility(View.VISIBLE);
        img3.setVisibility(getVisable(ui3));
        if (ui1 != UIType.NONE) {
            int res = getImg(ui1);
            Logger.t(TAG).i(ui1 + ",uiTypeUp img:" + res);
            img1.setImageResource(res);
        }
        img2.setImageResource(R.drawable.dial360_edit_function_time);
        if (ui3 != UIType.NONE) {
            int res = getImg(ui3);
            Logger.t(TAG).i(ui3 + ",uiTypeDown img:" + res);
            img3.setImageResource(res);
        }
    }

    /**
     * Returns the drawable for a widget type when the gravity is one of the three centre
     * positions; NONE or another gravity gives 0, which setTypeView avoids by skipping NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case DATE_STYLE_1:
                        return R.drawable.dial360_edit_function_date_week;
                    case DATE_STYLE_2:
                        return R.drawable.dial360_edit_function_week_date;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.dial360_edit_function_bt_ba;
                    case HEART:
                        return R.drawable.dial360_edit_function_hr;
                    case STEP:
                        return R.drawable.dial360_edit_function_step;
                    case KCAL:
                        return R.drawable.dial360_edit_function_calorie;
                    case SLEEP:
                        return R.drawable.dial360_edit_function_sleep;
                    case DISTANCE:
                        return R.drawable.dial360_edit_function_distance;
                }
                break;
        }
        return 0;
    }

    /**
     * INVISIBLE rather than GONE keeps the empty slot's space, so the time stays in its place in
     * the row.
     */
    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE) {
            return View.INVISIBLE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * Gravity to wheel label; an unlisted gravity gives an empty string.
     */
    private String getStrType(UIGravity uiGravity) {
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

    /**
     * UIType to wheel label; NONE and any unlisted type give the Close label.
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

    //把文本转变为type
    private UIType getTypeFromStr(String str) {
        // Inverse of getStrType; unknown text becomes NONE.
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
     * Converts a watch colour from the band into an app colour from the grid.
     */
    private int getColorFormDevice(int color) {
        return getAppColor(color);
    }

    /**
     * Device code to gravity: 1 top, 2 middle, 3 bottom; 0 and any other code give middle.
     */
    private UIGravity getTimePositionFromDevice(int timePosition) {
        UIGravity gravity = UIGravity.CENTER_CENTER;
        switch (timePosition) {
            case 0:
                break;
            case 1: //  顶部
                gravity = UIGravity.CENTER_TOP;
                break;
            case 2: // 中间
                gravity = UIGravity.CENTER_CENTER;
                break;
            case 3: //底部
                gravity = UIGravity.CENTER_BOTTOM;
                break;
            default:
                break;
        }
        return gravity;
    }

    /**
     * Device code to widget: 0 off, 1 and 2 the date styles, 3 steps, 4 sleep, 5 heart, 6
     * calories, 7 distance, 8 Bluetooth battery; other codes give NONE.
     */
    private UIType getTypeFormDevice(int uiTypeTime) {
        UIType type = UIType.NONE;
        switch (uiTypeTime) {
            case 0://关闭
                type = UIType.NONE;
                break;
            case 1: //日期样式 1
                type = UIType.DATE_STYLE_1;
                break;
            case 2: // 日期样式2
                type = UIType.DATE_STYLE_2;
                break;
            case 3: // 步数
                type = UIType.STEP;
                break;
            case 4://睡眠
                type = UIType.SLEEP;
                break;
            case 5: // 心率当前值
                type = UIType.HEART;
                break;
            case 6://卡路里
                type = UIType.KCAL;
                break;
            case 7://距离
                type = UIType.DISTANCE;
                break;
            case 8://蓝牙电量
                type = UIType.BLUETOOTH_BATTERY;
                break;
            default:
                type = UIType.NONE;
                break;
        }
        return type;
    }

    /**
     * Closes a still-showing progress popup and removes the receiver registered in initData.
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

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster,
                getFilter());
    }

    /**
     * Every step of the battery check and image transfer arrives as one of these local broadcast
     * actions.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("battery_big_data_tarn");
        filter.addAction("big_data_content_progress");
        filter.addAction("update_ui_callback_05");
        filter.addAction("UPDATE_UI_CALLBACK_01");
        filter.addAction("update_ui_data_send_finish");
        filter.addAction("update_ui_callback_02");
        filter.addAction("UPDATE_UI_CALLBACK_03");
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
     * Set when a save starts the battery read; it blocks a second save and is cleared on
     * disconnect, battery reply, last block, failed entry, checksum callback or a stalled send.
     */
    boolean isStartCheckBattery = false;
    /**
     * CRC used in the last rename, so a repeated matching report does not rename the file again.
     */
    int lastBackCrc = 0;

    /**
     * Drives the transfer: battery reply, upgrade-mode reply, block progress, clear, end and
     * checksum callbacks, then the final layout send.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                // Losing the connection ends any upload state and closes this screen.
                case "bbc_disconnected_device_success":
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                // A reconnect only matters while a save is pending; it closes the progress popup
                // and resets its bar.
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery) return;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                // Ignored unless a save asked for it; low battery stops the upload, otherwise the
                // image conversion and header send start.
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery) return;
                    isStartCheckBattery = false;
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String noti = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, noti, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    intoSendUi();
                    break;
                // Percent is currentBlock * 100 / blockAll in integer math: 30 of 120 gives 25,
                // and the upload flag stays set until it reaches 100.
                case "big_data_content_progress":
                    int currentBlock = intent.getIntExtra("current_block", 0);
                    int blockAll = intent.getIntExtra("all_block", 0);
                    int progress = currentBlock * 100 / blockAll;
                    String showStr = "进度:" + currentBlock + "/" + blockAll + "," + progress + "%";
                    mUiProgressPopupWindow.updateProgress(progress);
                    HBandApplication.isUpdatingUI = progress != 100;
                    Logger.t(TAG).i(showStr);
                    // After the last block the face is no longer the default and the save is no
                    // longer pending.
                    if (currentBlock == blockAll) {
                        isDefaultUI = false;
                        isStartCheckBattery = false;
                    }
                    break;
                case "battery_big_data_tarn":
                    byte[] bytes = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(bytes));
                    //0x01是否进入到UI升级状态  0x03文件更新状态
                    if (bytes[1] == 0x01) {
                        // Byte 1 is 0x01 for the reply to the upgrade-mode request and 0x03 for a
                        // file-state report; the handler parses the reply first.
                        mBigDataHandler.handleBigTranBaseInfo(bytes);
                        //进入到UI升级成功状态
                        if (mBigDataHandler.isEnterUiModle()) {
                            // In upgrade mode the image transfer starts from mUritempFile with the
                            // same flip setting used for the CRC.
                            Logger.t(TAG).i("进入UI升级状态成功");
                            HBandApplication.isUpdatingUI = true;
                            mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
                            return;
                        }
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        HBandApplication.isUpdatingUI = false;
                        // On a failed entry byte 3 tells why: 0x03 is low power and closes the
                        // popup, 0x04 is an error, and both that and any other value show failure
                        // and end the send in the popup.
                        boolean isLowPower = bytes[3] == 0x03;
                        if (isLowPower) {
                            String text = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                            if (mUiProgressPopupWindow.isShowing()) {
                                mUiProgressPopupWindow.dismiss();
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        } else {
                            boolean isAbnormal = bytes[3] == 0x04;
                            if (isAbnormal) {//提示异常，并关闭
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                                //发送弹窗关闭
                                mUiProgressPopupWindow.updateSendBlock();
                            } else {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                                mUiProgressPopupWindow.updateSendBlock();
                            }
                        }
                    } else if (bytes[1] == 0x03) {
                        // A file-state report ends the upload flag before the returned CRC is
                        // checked.
                        HBandApplication.isUpdatingUI = false;
                        mBigDataHandler.handleBigTranBaseInfo(bytes);
                        // Little-endian from bytes 17 and 18: 0x34 and 0x12 give 0x1234, which is
                        // 4660.
                        int backCrc = bytes[17] & 0xff | bytes[18] << 8 & 0xff00;
                        Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum + ",isChangeHead=" + isChangeHead);
                        // On a mismatch the screen shows failure and resets to the default face,
                        // sending the default layout if connected.
                        if (backCrc != crcSum) { //crc16校验失败
                            Logger.t(TAG).i("CRC校验失败");
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            setDefaultImg();
                        } else {
                            //图片最近一次更新，修改成和backCrc一致
                            if (isChangeHead) {
                                // On a match the saved image is renamed to end with this CRC, so
                                // getFileUri finds it next time.
                                isChangeHead = false;
                                if (lastBackCrc != backCrc) {
                                    changeFileName(backCrc);
                                    lastBackCrc = backCrc;
                                }
                            }
                        }
                    }
                    break;
                case "update_ui_callback_05":
                    //片外flash有数据
                    Logger.t(TAG).i("片外flash有回调-05");
                    // The band reports data already in its flash; it is told the address and byte
                    // length from intoSendUi to clear.
                    mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
                    break;
                // After the last data block, the end command is sent.
                case "update_ui_data_send_finish":
                    Logger.t(TAG).i("内容传送结束-发送02");
                    mBigDataHandler.huiTopSettingEndData();
                    break;
                case "UPDATE_UI_CALLBACK_01":
                    Logger.t(TAG).i("UI擦除结束了回调-01");
                    break;
                // After the end reply, the band gets crcSum to check against.
                case "update_ui_callback_02":
                    Logger.t(TAG).i("发送结束回调-02:" + crcSum);
                    //发送03
                    mBigDataHandler.huiTopSettingCheckSum(crcSum);
                    break;
                // After the checksum reply, the save is done and the layout is sent.
                case "UPDATE_UI_CALLBACK_03":
                    Logger.t(TAG).i("校验回调-03");
                    isStartCheckBattery = false;
                    setWatchConfig();
                    break;
                // A stalled transfer ends the send in the popup and releases the save guard.
                case "update_ui_send_block":
                    Logger.t(TAG).i("内容传送超时中断");
                    //编辑界面发送弹窗关闭
                    mUiProgressPopupWindow.updateSendBlock();
                    isStartCheckBattery = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forces the default-face flag before sending, so the band drops the custom image.
     */
    private void setWatchConfigDefault() {
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * Sends the layout with the watch-side colour matched to mUiColor, or -1 if that colour is not
     * in the list.
     */
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWathcColor(mUiColor));
    }

    /**
     * Renames the first file in the image folder whose name contains mSystemTimeSimple to
     * mSystemTimeSimple plus "_", the absolute CRC and ".png".
     */
    private void changeFileName(long chekSum) {
        Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
        File parentFile = new File(mFilePathUiSelect);
        if (parentFile.exists()) {
            File[] listFiles = parentFile.listFiles();
            // listFiles gives null if the path is not a readable folder, even when it exists.
            for (int i = 0; i < listFiles.length; i++) {
                String getName = listFiles[i].getName();
                if (getName != null) {
                    Logger.t(TAG).i("getName:" + getName);
                    Logger.t(TAG).i("getAbsolutePath:" + listFiles[i].getParent());
                    if (getName.contains(mSystemTimeSimple)) {
                        String newName = mSystemTimeSimple + "_" + Math.abs(chekSum) + ".png";
                        Logger.t(TAG).i("rename:" + newName);
                        // The old name is cut from the absolute path and the new one added, giving
                        // a path in the same folder.
                        String newNamePath = listFiles[i].getAbsolutePath().replace(listFiles[i].getName(), "") + newName;
                        listFiles[i].renameTo(new File(newNamePath));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Folder of user face images; set in initData and reloaded in initFileUrl if null.
     */
    String mFilePathUiSelect;//存放用户选择的自定义图片的路径
    /**
     * Name part of the latest cropped image, used to find it for the rename.
     */
    String mSystemTimeSimple;//图片保存时的编号
    /**
     * Path the next crop writes to; set by initFileUrl before each crop.
     */
    private String mCropUriFilePath;

    /**
     * Scans the image folder for a name whose part after the first "_" equals the absolute CRC
     * plus ".png"; for CRC 4660 "T_4660.png" matches, and null is returned when none does.
     */
    private Uri getFileUri(long chekSum) {
        File parentFile = new File(mFilePathUiSelect);
        Uri uri = null;
        if (parentFile.exists()) {
            File objFile = null;
            File[] listFiles = parentFile.listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String getName = listFiles[i].getName();
                Logger.t(TAG).i("getName:" + getName);
                // Splitting on "_" means a name with more underscores compares only its second
                // part.
                String[] split = getName.split("_");
                String end = Math.abs(chekSum) + ".png";
                if (split.length >= 2) {
                    if (split[1].equals(end)) {
                        objFile = listFiles[i];
                        break;
                    }
                } else {
                    // A file with no "_" in its name has not been renamed after an upload, and it
                    // is deleted during the scan.
                    Logger.t(TAG).i("delete getName:" + getName);
                    listFiles[i].delete();
                }
            }
            if (objFile != null) {
                uri = Uri.fromFile(objFile);
            }
            return uri;
        }
        return uri;
    }

    /**
     * Back is blocked with a notice while the progress popup shows; otherwise the screen closes
     * and the key is reported as not handled.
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
}

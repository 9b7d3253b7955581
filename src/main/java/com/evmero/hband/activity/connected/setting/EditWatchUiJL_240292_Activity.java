/*
 * Edits the custom picture watch face of a rectangular 240x292 watch and sends it to the connected
 * device. On start it reads the device's last reported face settings as JSON from preferences. It
 * turns the device codes into app values and shows them in three wheel pickers, a colour grid and
 * a preview whose four corner layouts each hold three element images. A picture from the camera or
 * gallery is cropped, turned into files for the watch by convertForWatch, and shown in the
 * preview. Saving either sends only the settings through BigDataHandler, or, when a new picture
 * was cropped, first asks for the battery level and starts the picture transfer from the broadcast
 * receiver once the level is known. The change flags, isDefaultUI, isChangeHead,
 * isStartCheckBattery and the application-wide HBandApplication.isUpdatingUI link these steps and
 * gate repeated saves.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The colour grid's item clicks arrive in onItemClick. Both popups get this activity in their
 * constructors, and onClick switches on the ids of their buttons: cancel, camera and gallery in
 * the picture menu, and the finish button in the progress popup.
 */
public class EditWatchUiJL_240292_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{

    private static final String TAG = "EditWatchUiJL_240292_Activity";
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.multi_scene_gridview)    //颜色GridView
    GridView mGridView;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;   //时间显示位置选择
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;         //上功能地带
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;       //下功能地带
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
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

    @BindView(R.id.lay_looperview_timeposition)     //位置
    LinearLayout mTimePositionLayout;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;                 //n17 保存成功
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;                  //n17 设置失败
    @BindString(R.string.ai_ui_update)
    String mStringTitle;                    //n17 更新UI
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;                   //n17 自定义
    @BindString(R.string.head_title_history_sleep)
    String mStrSleep;
    @BindString(R.string.head_title_history_heart)
    String mStrHeart;
    @BindString(R.string.history_sport_burns)
    String mStrKcal;
    @BindString(R.string.history_sport_distances)
    String mStrDistance;                    //距离
    @BindString(R.string.ai_ui_step)
    String mStrStep;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_left_top)
    String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top)
    String mStrRightTop;
    @BindString(R.string.ai_ui_left_bottom)
    String mStrLeftDown;                    //n17 左下
    @BindString(R.string.ai_ui_right_bottom)
    String mStrRightDown;                   //n17右下
    @BindString(R.string.ai_ui_up)
    String mStrUp;                          //n17 上
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;                      //n17 中
    @BindString(R.string.ai_ui_down)
    String mStrDown;                        //n17 下
    @BindString(R.string.ai_screenlight_close)
    String mStrClose;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;                  //设备没有连接上
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;                //n17 非默认UI
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;                   //n17 正在上传UI
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;                //n17 文件太大了
    @BindString( R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;                   //n17 电量不足 1
    @BindString( R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;                   //n17 电量不足 2
    @BindString(R.string.command_save)
    String mStrSave;                        //n17 保存

    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;            //   请求相机权限
    @BindString(R.string.setui_permission_camera)      //   打开相机
    String mStrPermissionContentCamera;
    @BindString(R.string.permission_stroage)           //   请求访问相册
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_stroage)     //   打开相册
    String mStrPermissionContentStorage;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;

    /**
     * Asked for the battery level when a save carries a new picture; the answer is awaited as a
     * battery_update_level broadcast while isStartCheckBattery is set.
     */
    BatteryHandler mBatterHandler;
    BigDataHandler mBigDataHandler;
    String mFilePath = "";
    /**
     * Crop files are made by appending a name straight to this path with no separator between
     * them, so it has to end with one for the file to land inside the folder.
     */
    String mFilePathUiSelect;                   //pack_files_hband_ui_select路径
    UiProgressPopupWindow mUiProgressPopupWindow;
    SelectPicPopupWindow menuWindow = null; //自定义的弹出框类
    View rootView;
    boolean isNeedFlip;

    UiColorAdapter uiColorAdapter;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    private Context mContext = EditWatchUiJL_240292_Activity.this;

    /**
     * True when the device reports UI type 1 or after the reset-to-default button. While it is
     * true, a save sends settings only and never starts a picture transfer.
     */
    boolean isDefaultUI = false;
    //初始化保存UI
    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_240_292;
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    /**
     * Holds an app-side colour: it is compared with AppWatchColor.getAppColor and used directly as
     * a tint. It is only turned into the watch's colour value, by getWatchColor, when the settings
     * are sent.
     */
    int mUiColor = 0;
    /**
     * Backs the colour grid adapter. The adapter reads each item's select flag, so the list and
     * the flags must be changed before notifyDataSetChanged is called.
     */
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    int dataCanSendLength = 0;     //最大的可以发送的大小
    int dataReceiveAddress = 0; //锁定模式每一个文件最大包括头的大小

    String mStrStyle1;                      //n17日期1
    String mStrStyle2;                      //n17日期2

    /**
     * Name of the latest crop file. initFileUrl gives it a time-based name ending in ".png", the
     * picture selector callbacks replace it with their crop file name, and the direct crop
     * launcher sets a time-based name without an extension.
     */
    String mSystemTimeSimple;               //UiTempX0存储本地的名称
    Uri mUriTempFile, mCropUri;             //自定义Uri  剪切图片的临时路径 3.0以上改成了 URI 路径 tempName

    /**
     * Set once a cropped picture has been converted; a save then goes the
     * battery-check-and-transfer way. It is cleared in onTransferComplete.
     */
    boolean isChangeHead = false;
    /**
     * Set just before the battery is read for a transfer. While set, saves are refused so the read
     * is not cut off. The battery and disconnect broadcasts clear it.
     */
    boolean isStartCheckBattery = false;
    /**
     * Fixed name for camera shots below Android 11, so each new shot overwrites the last in the
     * public DCIM folder.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    /**
     * The three request codes have distinct values, and onActivityResult uses them to tell the
     * gallery pick, the camera shot and the system crop result apart.
     */
    private final static int REQUESTCODE_PICK = 0;         // 相册选图标记
    private final static int REQUESTCODE_TAKE = 1;         // 相机拍照标记
    private final static int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 0x14;     //小米裁剪方式

    Uri mTakePhotoUri;

    int customUIType = 3;  // 圆 ，1 圆，2 方，3 长方形
    /**
     * The pickers and the grid set these flags only when a new value differs from the one held
     * just before. hasChangedPicElement ORs them, and resetPicElementFlag clears all four after a
     * settings save or a finished transfer.
     */
    private boolean isChangedTextColor = false;         //颜色是否有改变
    private boolean isChangedTimePosition = false;      //时间位置是否有改变
    private boolean isChangedTimeDownElement = false;    //下方功能是否有变化
    private boolean isChangedTimeUpElement = false;      //上方功能是否有变化

    /**
     * Path of this watch's own copy of the cropped picture, set by convertForWatch. It is written
     * to the PIC_DIAL_PATH preference only when a transfer completes, so a failed or cancelled
     * transfer leaves the earlier stored picture in place.
     */
    String newJLPicPath = null;     //JL 自定义表盘选择的照片路径
    /**
     * Open or closed state of the three expandable picker panels. Each click handler flips its
     * flag and shows or hides the matching panel.
     */
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    
    String jlWBGOutputPath_scale;

    @Override
    public View initVew() {
        // The view is inflated with no parent, and rootView keeps it as the anchor for
        // showAtLocation of both popups.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_296, null);
        rootView = view;
        return view;
    }

    /**
     * Runs the screen setup in order: string fields first, then helpers and file paths, then the
     * stored device settings. initDefaultDailUI comes last because the pickers and label lookups
     * it calls compare against mStrStyle1 and mStrStyle2, which are only built here.
     */
    @Override
    public void initData() {
        // startPicTransfer refuses to run while this shared flag is true, so a value left over
        // from an earlier screen is cleared here first.
        HBandApplication.isUpdatingUI = false;
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // The two date-style labels are built by appending a digit. The same strings serve as
        // picker entries and as the keys in getTypeFromStr and getStrType, so both sides stay in
        // step.
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext,this);
        mBigDataHandler = new BigDataHandler(mContext);
        //圆形，长方形UI初始化配置
        String initUiData = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
        // The screen relies on ui_coustom_baseinfo having been stored before it opens; Gson yields
        // null for the empty default string, and the next line would then have no object to read.
        UIDataCustom uiDataCustom = new Gson().fromJson(initUiData, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom.toString());
        isNeedFlip = true;

        // isAppleStyle comes from BaseActivity; only when it is false does this set the stock
        // rectangular background.
        if (!isAppleStyle) {
            //默认的表盘
            mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_296);
        }


        // Registered before the first save can be made and unregistered in onDestroy; the receiver
        // carries the battery-check step of the transfer flow.
        registerBroadcaseter();

        //配置表盘
        initDefaultDailUI(uiDataCustom);
    }

    /**
     * Hands the preview ImageView to BaseActivity, which can then swap the dial background.
     */
    @Override
    public ImageView getDefaultDialBgView() {
        return  mImgSelectRect;
    }

    @Override
    public void changeAppleStyleDial() {
        super.changeAppleStyleDial();
    }

    /**
     * In this class the header save text only shows the progress popup; no settings are sent and
     * no transfer is started from here.
     */
    @OnClick(R.id.head_img_right_tv)
    public void saveConfig(){
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Turns the stored device codes into app values and fills the pickers and preview. For
     * example, time position 0x05 becomes RIGHT_TOP and up type 0x03 becomes STEP, while the
     * colour goes through WatchFaceElementUtils. The pickers get their lists before setDefault
     * writes the labels and the preview.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustom){
        //UI界面部分数据
        int uiType = uiDataCustom.getUiType();
        // These are raw device codes. getTimePositionFromDevice and getTypeFormDevice give a
        // fallback value for any code they don't list.
        int timePosi = uiDataCustom.getTimePosition();
        int typeUp = uiDataCustom.getUpTimeType();
        int typeDown = uiDataCustom.getDownTimeType();
        int color = uiDataCustom.getColor888();
        // Both sizes are copied from the stored base info as they are.
        dataCanSendLength = uiDataCustom.getDataCanSendLength();
        dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

        // Only a UI type of exactly 1 counts as the default face; any other value means a custom
        // picture is active.
        isDefaultUI = uiType == 1;
        mWatchUI = EWatchUIType.JL_RECT_240_292;
        mUIGravity = getTimePositionFromDevice(timePosi);
        mTypeUpTime = getTypeFormDevice(typeUp);
        mTypeDownTime = getTypeFormDevice(typeDown);
        mUiColor = getColorFormDevice(color);

        //JL 240*296 长方形手表
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();
    }
    
    /**
     * Order matters: labels and grid first, then the element preview, and last the stored picture.
     * That way a picture saved for this watch replaces the default background that initData set.
     */
    public void setDefault() {
       //设置UI
        updateAppUI();
        //设置手表UI
        updateWatchUiView(mUIGravity,mTypeUpTime,mTypeDownTime,mUiColor);

        //加载设备上的自定义表盘图片(回显)
        loadLocalDialPic();
    }

    /*进入界面初始化UI*/
    private void updateAppUI() {
        // APP端显示的状态
        mUiTimePositionStr = getStrType(mUIGravity);
        // For the CENTER_TOP default or a device code from 1 to 3, the gravity is a CENTER_*
        // value, and its label is not one of the four picker entries.
        mTvTimePosition.setText(mUiTimePositionStr);

        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);

        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        initGridView();
    }

    /**
     * The preview falls back to the default background even when the watch is offline. The
     * settings command, setPicDial and removal of the stored picture happen only while connected.
     */
    @OnClick(R.id.tv_setDefaultImg)           //设置默认图片
    public void setDefaultImg() {
        isDefaultUI = true;
        if (isAppleStyle) {
            mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
        }else {
            mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_296);
        }
        //判断连接状态，未连接不设置
        if (!isConnected()) return;
        // This sets isDefaultUI to true before sending, so the watch gets the settings marked as
        // the default face.
        setWatchConfigDefault();
        JLWatchFaceManager.getInstance().setPicDial();
        //保存文件地址为空
        String picDialPath = SpUtil.getString(mContext,"PIC_DIAL_PATH","");
        //获取当前连接设备的MAC地址，如果本地存在自定义的地址，需要删除掉
        String currBleMacAddress = SpUtil.getString(mContext,"ble_last_connect_address","").replace(":","_");
        if(picDialPath != null){
            Logger.t(TAG).e("-setDefaultImg- = "+picDialPath);
            // Only a picture made for the current watch is removed. The preference is cleared only
            // when the delete succeeds, so a failed delete keeps the path.
            if(picDialPath.contains(currBleMacAddress)){
                File file = new File(picDialPath);
                if(file.exists()){
                    if(file.delete()){
                        SpUtil.saveString(mContext, "PIC_DIAL_PATH","");
                    }
                }
            }
        }
    }

    /*加载本地自定义表盘的图片*/
    private void loadLocalDialPic() {
        //获取当前连接设备的MAC地址
        String picDialPath = SpUtil.getString(mContext,"PIC_DIAL_PATH","");
        // A stored path is shown only if its name carries the current watch's address, so a
        // picture saved for another watch is not shown on this one.
        String currBleMacAddress = SpUtil.getString(mContext,"ble_last_connect_address","").replace(":","_");
        if(picDialPath != null && picDialPath.contains(currBleMacAddress)){
            File file = new File(picDialPath);
            if(file.exists()){
                // BitmapFactory.decodeFile returns null for an unreadable file, and
                // setImageBitmap(null) then leaves the preview empty.
                Bitmap bitmap = BitmapFactory.decodeFile(picDialPath);
                mImgSelectRect.setImageBitmap(bitmap);
            }else {
                Logger.t(TAG).e("-setDefaultImg-  文件不存在 ："+picDialPath);
            }
        }
    }

    public boolean hasChangedPicElement(){
        // True as soon as any one of the colour, time position, upper element or lower element was
        // changed since the last reset.
        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement ;
    }

    /*重置手表元素*/
    private void resetPicElementFlag(){
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    /*发送保存按钮*/
    @OnClick(R.id.tv_save)                  //保存UI
    public void saveWatchImgAndPosition() {

        // Checks run in this order: a battery read already under way, then connection, then device
        // busy, and only then the three save branches. Each failed check returns before anything
        // is sent.
        if (isStartCheckBattery){           //正在读取电量，避免推送UI被打断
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

        // 读步数/避免同步数据时收到回复命令的冲突(包括10分钟循环读取和健康数据自动记录)
        boolean isReading = MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable();
        if (isReading) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Default face: the settings go out with isDefaultUI true and success is reported at once;
        // no picture is sent.
        if(isDefaultUI){
            setWatchConfig();
            JLWatchFaceManager.getInstance().setPicDial();          //设置自定义表盘
            Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
        }else{
            //设置了自定义图片
            if (isChangeHead) {
                isStartCheckBattery = true;
                mBatterHandler.readBattery();
            } else {
                //判断是否只有样式变化了
                if(hasChangedPicElement()){
                    setWatchConfig();
                    JLWatchFaceManager.getInstance().setPicDial();          //设置自定义表盘
                    Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                    resetPicElementFlag();
                }else {
                    ToastUtils.showDebug("你的表盘元素没有改变");
                    JLWatchFaceManager.getInstance().setPicDial();
                }
            }
        }
    }

    //判断是否已经连接上设备了
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    //判断是否低电
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /*得到APP颜色对应的手表颜色*/
    private int getWatchColor(int appColor){
        // Linear search of the colour table for the app colour; the first match's watch colour is
        // returned. With no match it returns -1, and setWatchConfig sends that value as it is.
        int colorWatch = -1;
        List<AppWatchColor> AppWatchColorList = getWatchListList();
        for (int i = 0; i < AppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = AppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == appColor) {
                colorWatch = appWatchColor.getWatchColor();
                break;
            }
        }
        return colorWatch;
    }

    public List<AppWatchColor> getWatchListList(){
        return WatchFaceElementUtils.getRectColorList();
    }

    /*初始化GridView界面*/
    private void initGridView() {
        // The table is appended to mAppWatchColorList, and the entry whose app colour equals
        // mUiColor is marked selected so the grid opens on the current colour.
        List<AppWatchColor> AppWatchColorList = getWatchListList();
        mAppWatchColorList.addAll(AppWatchColorList);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            if (appWatchColor.getAppColor() == mUiColor) {
                appWatchColor.setSelect(true);
            }
        }

        int length = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + length);

        // 获取分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (length * (64) * density);

        int itemWidth = (int) (64 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 重点
        mGridView.setColumnWidth(itemWidth); // 重点
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(length); // 重点

        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this::onItemClick);
        uiColorAdapter.notifyDataSetChanged();
    }

    //相册 相机 弹出
    @OnClick(R.id.ll_phone)                    //图片选择弹出浮窗
    public void select_relative() {
        //实例化SelectPicPopupWindow
        menuWindow = new SelectPicPopupWindow(mContext, this);
        //设置layout在PopupWindow中显示的位置
        menuWindow.showAtLocation(rootView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Exactly one item ends up selected: the loop sets true for the clicked position and false for
     * all others. The change flag is raised only when the colour differs from mUiColor, so
     * clicking the current colour again doesn't trigger a settings save.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //更新适配器
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColor = mAppWatchColorList.get(i);
            boolean selected = position == i;
            appWatchColor.setSelect(selected);
        }
        AppWatchColor appWatchColor = mAppWatchColorList.get(position);
        int appColor = appWatchColor.getAppColor();
        //判断选中颜色和之前的颜色是否一样
        if(mUiColor != appColor){
            mUiColor = appColor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = "+mUiColor);
        // The preview is tinted again at once, and then the grid is refreshed to show the new
        // selection.
        updateWatchUiView(mUIGravity,mTypeUpTime,mTypeDownTime,mUiColor);
        //刷新适配器
        uiColorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v){
        // The camera and gallery buttons dismiss the menu before asking for permission. The finish
        // button clears isUpdatingUI, which is what lets the next transfer start, and resets the
        // progress to 0 for the next use.
        switch (v.getId()){
            case R.id.cancelBtn:       //取消
                //销毁弹出框
                menuWindow.dismiss();
                break;
            case R.id.takePhotoBtn:    //相机拍照
                //销毁弹出框
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.pickPhotoBtn:     //相册
                //销毁弹出框
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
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
     * Passed to PermissionRequestUtil and matched again in onRequestPermissionsResult, so both
     * places must use the same value.
     */
    public static final int RC_CAMERA = 108;
    private void requestPermissionCamera() {
        // Once the camera is granted, HBandApplication.isUseThirdPictureCrop chooses the way in:
        // PictureSelectorManager with its own crop (takePhoto), or the system camera followed by
        // the system crop through onActivityResult (startCamera).
        new PermissionRequestUtil().requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera,
                mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop) {
                            //表盘UI
                            takePhoto();
                        } else {
                            //快速启动模式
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

    public static final int RC_STROAGE = 109;
    private void requestPermissionStroage() {
        // The permission asked for depends on the SDK: WRITE_EXTERNAL_STORAGE below Android 13,
        // READ_MEDIA_IMAGES from 13 on.
        new PermissionRequestUtil().requestSinglePermission(this, Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU? Manifest.permission.WRITE_EXTERNAL_STORAGE :
                        Manifest.permission.READ_MEDIA_IMAGES, R.drawable.permission_icon_storage, mStrPermissionStorage,
                mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE, new OnAllPermissionsGranted() {
                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if (HBandApplication.isUseThirdPictureCrop) {
                            //表盘UI
                            selectAndCropPicture();
                        } else {
                            //快速启动模式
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

    //进入相机裁剪适配Android 10
    private void takePhoto() {
        // The selector is set up for the 240x292 face. On success the screen switches to
        // custom-picture mode, shows the crop and converts it. Cancel and failure do nothing, so
        // the earlier picture and flags stay as they were.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_292, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String cropFileName, String outputPath, Bitmap bitmap, Uri uri) {
                isDefaultUI = false;
                isChangeHead = true;

                //裁剪后的文件名,需要转换为16进制bmp
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);

                mUriTempFile = uri;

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
     * Path of the scaled PNG that convertForWatch writes and then passes to startBmpConvert.
     */
    String outputScalePath;

    private void selectAndCropPicture() {
        // Same callback handling as takePhoto, but the picture comes from the gallery through the
        // selector.
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_292, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia media, String cropFileName, String outputPath, Bitmap bitmap,Uri uri) {
                isDefaultUI = false;
                isChangeHead = true;

                //裁剪后的文件名,需要转换为16进制bmp
                mSystemTimeSimple = cropFileName;
                mImgSelectRect.setImageBitmap(bitmap);

                mUriTempFile = uri;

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
        String currBleMacAddress = SpUtil.getString(mContext,"ble_last_connect_address","").replace(":","_");
        // The copy is named after the connected device's address with ':' changed to '_',
        // so pictures for several watches can live side by side. loadLocalDialPic and
        // setDefaultImg only touch a stored path that contains the current address. For
        // example, with picPath "/d/123.png" and fileName "123.png", an address
        // AA:BB:CC:DD:EE:FF gives "/d/AA_BB_CC_DD_EE_FF_jl_pic_dail.png". String.replace
        // changes every occurrence of fileName in the path.
        newJLPicPath = picPath.replace(fileName,currBleMacAddress+"_jl_pic_dail.png");
        //将新图片路径保存到新地址上，可多个表盘存储，在子线程中执行
        HBThreadPools.getInstance().execute(()->{
            PngToBmpUtil.copyFile(new File(picPath),new File(newJLPicPath));
        });

        // The converted files share the crop's folder under fixed names. With picPath
        // "/d/123.png" and fileName "123.png" this gives "/d/bgp_w001", and the scaled
        // pair is "/d/bgp_w000" and "/d/bgp_w000.png".
        String jlWBGOutputPath = picPath.replace(fileName,"bgp_w001");

        // saveScaleBitmap writes the scaled PNG before startBmpConvert is given its path, so that
        // file exists when the conversion reads it.
        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName,"bgp_w000");
        outputScalePath = jlWBGOutputPath_scale+".png";
        //保存缩放后的Bitmap
        pngToBmpUtil.saveScaleBitmap(mContext,bitmap,EWatchUIType.JL_RECT_240_292,true,outputScalePath);

        // Arguments, in order: the crop itself, the output for the full-size picture, the scaled
        // PNG just written, and the output for the scaled picture.
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGOutputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    //从相册选图
    private void selectPicture() {
        // The picked image comes back in onActivityResult under REQUESTCODE_PICK and is cropped
        // there to 240x292.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Repeats the granted paths of the two permission callbacks for answers that arrive
        // through the system. Only the first entry of grantResults is checked, since each request
        // asks for a single permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case RC_STROAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop) {
                        //表盘UI
                        selectAndCropPicture();
                    } else {
                        //快速启动模式
                        selectPicture();
                    }
                }
                break;
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (HBandApplication.isUseThirdPictureCrop){
                        //表盘UI
                        takePhoto();
                    }else {
                        //快速启动模式
                        startCamera();
                    }

                }
                break;
            default:
        }
    }

    //相机 拍照
    private void startCamera() {
        // On Android 11 and above the camera writes into a new MediaStore entry from
        // getUritakephoto; below that, into the fixed DCIM file. mTakePhotoUri keeps the target so
        // the REQUESTCODE_TAKE result can crop it.
        final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        }else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(takePictureIntent, REQUESTCODE_TAKE);
    }

    /**
     * 按时间生成拍照文件的Uri
     */
    private Uri getUritakephoto() {
        // The millisecond time in the name keeps each shot's entry separate. The returned Uri is
        // what ContentResolver.insert gives for the new image row.
        String filename = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis()) ;
        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + filename);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, outputImage.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /*异步处理回调操作*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Gallery and camera results both call initFileUrl for a fresh crop path before starting
        // the 240x292 crop. The crop's own result comes back under the crop request code and goes
        // to setImageToHeadView. The early returns for a missing intent or a non-OK camera result
        // skip the super call below.
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                if (intent == null) return;
                try {
                    Uri mImageUri = intent.getData();
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, mImageUri, 240, 292, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                if (resultCode != RESULT_OK){
                    return;
                }
                // 将临时文件裁剪成头像图片
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 292, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                // 取得裁剪后的图片，使用第2种内置裁剪后的处理
                setImageToHeadView(intent);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Absolute path of the crop file, set by initFileUrl; mUriTempFile is built from the same
     * path.
     */
    private String mCropUriFilePath;
    /**
     * Each crop gets a new time-based ".png" name, for example "<folder>/<time>.png", so an older
     * crop file is not reused. mkdir creates only the last folder level, so its parent must
     * already exist.
     */
    private void initFileUrl() {
        /*
         地址参考 /storage/emulated/0/Android/data/包名/file/pack_files_hband_ui_select/1746878510936792_10453344.png

         */
        //第一次进入APP会为空
        if (mFilePathUiSelect == null) {
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        // 指定裁剪后的照片保存路径
        File fileTemp = new File(mFilePathUiSelect);
        if (!fileTemp.exists()) {
            fileTemp.mkdir();
        }
        // 生成不同名字，避免缓存
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();

        mSystemTimeSimple = mSystemTimeSimple + ".png";     //使用PNG图片格式
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * 系统裁剪方式的结果处理
     *
     * @param data 设置图片
     */
    private void setImageToHeadView(Intent data) {
        // Below Android 11 the crop is read from mUriTempFile; from 11 on it comes from the file
        // behind mCropUri through CropPhotoUtils. Either way it is then written as PNG to
        // mUriTempFile's path and converted from there, so conversion always starts from a file in
        // the app's own folder.
        if (data != null) {
            try {
                //加载图片
                Bitmap yuanBitmap = null;
                // 裁剪图
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    try (InputStream cropStream = getContentResolver().openInputStream(mUriTempFile)) {
                        yuanBitmap = BitmapFactory.decodeStream(cropStream);
                    }
                }else {
                    File destinationFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
                    yuanBitmap = BitmapFactory.decodeFile(destinationFile.getAbsolutePath());
                }
                // 异常
                if (yuanBitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The custom-picture flags are set only if writing and converting finish without
                // an IOException. The preview below shows the bitmap even when the write failed.
                try {
                    //将裁剪后的图  保存在裁剪uri上
                    writeImgToUri(mUriTempFile, yuanBitmap);
                    File outputFile = new File(mUriTempFile.getPath());
                    convertForWatch(outputFile.getPath(), outputFile.getName(), yuanBitmap);
                    isDefaultUI = false;
                    isChangeHead = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //显示头像
                mImgSelectRect.setImageBitmap(yuanBitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * Writes the bitmap as PNG over the file at the Uri's path. PNG is lossless, so the quality
     * value of 90 has no effect.
     */
    private void writeImgToUri(Uri uri, Bitmap bm) throws IOException {
        File file = new File(uri.getPath());
        FileOutputStream fOut = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
        fOut.flush();
        fOut.close();
    }

    /**
     * Starts the system crop with a 240:292 ratio and a 240x292 output. From KitKat on, the source
     * Uri is first resolved to a file path by PickPhotoUtil, and requireNonNull throws if it can't
     * be resolved. The result comes back under the crop request code and is handled by
     * setImageToHeadView.
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String url = PickPhotoUtil.getPath(mContext,uri);
            Objects.requireNonNull(url);
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 240);
        intent.putExtra("aspectY", 292);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 292);
        intent.putExtra("return-DATA", false);
        // 指定裁剪后的照片保存路径
        String mHeadCache = mFilePathUiSelect;
        File fileTemp = new File(mHeadCache);
        if (!fileTemp.exists()) {
            fileTemp.mkdir();
        }
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");
        // On Android 11 and above the crop is written to a new MediaStore entry (mCropUri), which
        // setImageToHeadView later reads; below that it is written to the app-folder file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mCropUri = getUriCrop();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        }else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        }

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 图像输出格式
        intent.putExtra("noFaceDetection", true); // 头像识别功能
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }

    /** 按时间生成裁剪文件的Uri **/
    private Uri getUriCrop() {
        // Same as getUritakephoto but makes a PNG entry named crop_<millis>.png for the crop
        // output.
        String filename = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis()) ;
        File outputImage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + filename);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, outputImage.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri;
    }

    /*时间位置*/
    @OnClick(R.id.rl_timePosition)           //时间位置
    public void timePosition() {
        // Opening the panel moves the picker back to the current gravity first, so the picker
        // matches what the preview shows.
        if (isOpenTimePosition){
            isOpenTimePosition = false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        }else {
            isOpenTimePosition = true;
            String selectItem = getStrType(mUIGravity);
            mLooperViewTimePosition.setSelected(selectItem);
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }
    /*加载时钟位置*/
    private void initLooperTimePosition() {
        //设置原始数据
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        // The picker lists only the four corners, in the order of getTimePosition, and setNotLoop
        // stops it wrapping from the last entry to the first.
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimePosition();
        mLooperViewTimePosition.setData(list);
        String initText = mStrUp;
        //设置初始位置
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(initText);

        //滚动监听
        mLooperViewTimePosition.setOnSelectListener(item -> {
            // A scroll updates the label, turns it back into a gravity, raises the change flag
            // only on a real change, and redraws the preview with the new corner.
            mUiTimePositionStr = item;
            mTvTimePosition.setText(item);

            UIGravity uiGravityNew = getUIGravity(mUiTimePositionStr);
            // The comparison is with the position selected just before, not with what the
            // device holds.
            if(mUIGravity != uiGravityNew){
                mUIGravity = uiGravityNew;
                isChangedTimePosition = true ;
            }

            updateWatchUiView(mUIGravity,mTypeUpTime,mTypeDownTime,mUiColor);

        });
    }

    /**
     * Labels must differ from each other, because getUIGravity maps a label back by equals and
     * stops at the first match.
     */
    private List<String> getTimePosition() {
        List<String> list = new ArrayList<>();
        list.add(mStrLeftTop);
        list.add(mStrRightTop);
        list.add(mStrLeftDown);
        list.add(mStrRightDown);
        return list;
    }

    /**
     * Maps a picker label back to a corner, for example the right-top label to RIGHT_TOP. Any
     * other string, the CENTER labels included, gives LEFT_TOP.
     */
    private UIGravity getUIGravity(String item) {
        UIGravity uiGravity;
        if (item.equals(mStrLeftTop)) {
            uiGravity = UIGravity.LEFT_TOP;
        } else if (item.equals(mStrRightTop)) {
            uiGravity = UIGravity.RIGHT_TOP;
        } else if (item.equals(mStrLeftDown)) {
            uiGravity = UIGravity.LEFT_BOTTOM;
        } else if (item.equals(mStrRightDown)) {
            uiGravity = UIGravity.RIGHT_BOTTOM;
        } else {
            uiGravity = UIGravity.LEFT_TOP;
        }
        return uiGravity;
    }
    /*上方功能*/
    @OnClick(R.id.rl_timeup)           //上方功能地带
    public void timeUp() {
        // Same toggle as timePosition, but for the upper element. Opening it moves the picker to
        // the label of mTypeUpTime.
        if (isOpenTimeUp){
            isOpenTimeUp = false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        }else {
            isOpenTimeUp = true;
            String uiTypeUpStr = getStrType(mTypeUpTime);
            mLooperviewTimeUp.setSelected(uiTypeUpStr);
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    /**
     * The upper and lower pickers each get their own list from getTimeUpDownData, with the same
     * nine labels in the same order.
     */
    private void initLooperTimeUp() {
        //设置原始数据
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeUp.setData(list);
        String initText = mStrBleBattery;
        //设置初始位置
        mLooperviewTimeUp.setSelected(initText);
        mLooperviewTimeUp.setNotLoop();
        //滚动监听
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(item);

            // Unknown labels map to NONE, which hides the upper image through getVisible.
            UIType uiTypeUpNew = getTypeFromStr(item);
            if(mTypeUpTime != uiTypeUpNew){
                mTypeUpTime = uiTypeUpNew;
                isChangedTimeUpElement = true;
            }

            updateWatchUiView(mUIGravity,mTypeUpTime,mTypeDownTime,mUiColor);
        });
    }

    /*下方功能*/
    @OnClick(R.id.rl_timedown)           //下方功能地带
    public void timeDown() {
        // Same toggle for the lower element, moving the picker to the label of mTypeDownTime when
        // it opens.
        if (isOpenTimeDown){
            isOpenTimeDown = false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        }else {
            isOpenTimeDown = true;
            String uiTypeDownStr = getStrType(mTypeDownTime);
            mLooperviewTimeDown.setSelected(uiTypeDownStr);
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    /**
     * Mirror of initLooperTimeUp for the lower element; a change sets isChangedTimeDownElement and
     * redraws the preview.
     */
    private void initLooperTimeDown() {
        //设置原始数据
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
        List<String> list = getTimeUpDownData();
        mLooperviewTimeDown.setData(list);
        String initText = mStrBleBattery;
        //设置初始位置

        mLooperviewTimeDown.setSelected(initText);
        mLooperviewTimeDown.setNotLoop();
        //滚动监听
        mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                mUiDownStr = item;
                mTvTimeDown.setText(mUiDownStr);
                UIType uiTypeDown = getTypeFromStr(mUiDownStr);

                if (mTypeDownTime != uiTypeDown){
                    mTypeDownTime = uiTypeDown;
                    isChangedTimeDownElement = true;
                }
                updateWatchUiView(mUIGravity,mTypeUpTime,mTypeDownTime,mUiColor);
            }
        });
    }

    /**
     * The order here is the same as the device codes in getTypeFormDevice: index 0 is the close
     * label for code 0x00, and index 8 is Bluetooth battery for 0x08. The labels must be distinct
     * for getTypeFromStr to match.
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

    /*更新手表UI*/
    private void updateWatchUiView(UIGravity uiGravity,UIType uiTypeUp,UIType uiTypeDown,int uiColor){
        // Shows exactly one corner layout and fills its three images. setTypeView and getImg read
        // the field mUIGravity, not this parameter; every caller here passes mUIGravity, so the
        // two agree. A CENTER_* gravity has no case, so the layouts and images stay as they were.
        Logger.t(TAG).e("-onItemClick-  mUiColor = "+mUiColor);
        switch(uiGravity){
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp,uiTypeDown,uiColor,mImgLeftTop1,mImgLeftTop2,mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp,uiTypeDown,uiColor,mImgRightTop1,mImgRightTop2,mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp,uiTypeDown,uiColor,mImgLeftButtom1,mImgLeftButtom2,mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp,uiTypeDown,uiColor,mImgRightButtom1,mImgRightButtom2,mImgRightButtom3);
                break;
        }
    }

    /**
     * The first image takes the upper element, the second the time, and the third the lower
     * element.
     */
    private void updateImgAndColor(UIType uiTypeUp,UIType uiTypeDown,int uiColor, ImageView ivOne,ImageView ivTwo,ImageView ivThree){
        setTypeView(ivOne,ivTwo,ivThree,uiTypeUp,uiTypeDown);
        // The tint is applied after the images are set, because setColor tints whatever drawable
        // each ImageView holds at that moment; tinting first would colour the drawables about to
        // be replaced.
        setColor(ivOne,ivTwo,ivThree,uiColor);
        //上下功能相同时，再刷新一次图片和颜色
        if(uiTypeUp == uiTypeDown){
            setTypeView(ivOne,ivTwo,ivThree,uiTypeUp,uiTypeDown);
            setColor(ivOne,ivTwo,ivThree,uiColor);
        }
    }

    /**
     * All three images, the time included, get the same tint, so one colour choice recolours the
     * whole element group.
     */
    private void setColor(ImageView timeUp, ImageView timeCenter, ImageView timeDown, int uiColor) {
        setColor(timeUp,uiColor);
        setColor(timeCenter,uiColor);
        setColor(timeDown,uiColor);
    }

    private void setColor(ImageView image, int uiColor) {
        // DrawableCompat.wrap 着色，api26 之前也可支持
        DrawableCompat.setTint(DrawableCompat.wrap(image.getDrawable()), uiColor);
    }

    /**
     * 根据uiTypeUp和uiTypeDown的内容来显示View,并且设置图片
     * 3个View都要来设置
     */
    private void setTypeView(ImageView ivUp,
                             ImageView ivCenter,
                             ImageView ivDown,
                             UIType uiTypeUp,
                             UIType uiTypeDown) {
        // An element set to NONE is made INVISIBLE rather than GONE, so it keeps its space and the
        // time image doesn't move. The time image is always visible, and NONE elements get no new
        // image because getImg would give 0 for them.
        int visibleUp = getVisible(uiTypeUp);
        ivUp.setVisibility(visibleUp);
        int visibleCenter = ImageView.VISIBLE;
        ivCenter.setVisibility(visibleCenter);
        int visibleDown = getVisible(uiTypeDown);
        ivDown.setVisibility(visibleDown);
        //根据位置和UiType来显示数据
        if (uiTypeUp != UIType.NONE) {
            int img = getImg(uiTypeUp);

            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img);

            ivUp.setImageResource(img);
        }

        // Left corners use the left-aligned time image and right corners the right-aligned one.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                ivCenter.setImageResource(R.drawable.kdial_edit_function_time_280l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                ivCenter.setImageResource(R.drawable.kdial_edit_function_time_280r);
                break;
        }


        if (uiTypeDown != UIType.NONE) {
            int img = getImg(uiTypeDown);

            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img);

            ivDown.setImageResource(img);
        }

    }

    /**
     * Picks the left or right version of an element image by the side of mUIGravity. For example,
     * RIGHT_BOTTOM with HEART gives the right-side heart-rate image. NONE, or a CENTER_* gravity,
     * leaves the result at 0.
     */
    private int getImg(UIType uiType) {
        int imgLeftBottom = 0;
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        imgLeftBottom = R.drawable.kdial_edit_function_bt_ba_280l;
                        break;
                    case DATE_STYLE_1:
                        imgLeftBottom = R.drawable.kdial_edit_function_date_280l;
                        break;
                    case DATE_STYLE_2:
                        imgLeftBottom = R.drawable.kdial_edit_function_date2_280l;
                        break;
                    case STEP:
                        imgLeftBottom = R.drawable.kdial_edit_function_step_280l;
                        break;
                    case SLEEP:
                        imgLeftBottom = R.drawable.kdial_edit_function_sleep_280l;
                        break;
                    case KCAL:
                        imgLeftBottom = R.drawable.kdial_edit_function_calorie_280l;
                        break;
                    case HEART:
                        imgLeftBottom = R.drawable.kdial_edit_function_hr_280l;
                        break;
                    case DISTANCE:
                        imgLeftBottom = R.drawable.kdial_edit_function_distance_280l;
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        imgLeftBottom = R.drawable.kdial_edit_function_bt_ba_280r;
                        break;
                    case DATE_STYLE_1:
                        imgLeftBottom = R.drawable.kdial_edit_function_date_280r;
                        break;
                    case DATE_STYLE_2:
                        imgLeftBottom = R.drawable.kdial_edit_function_date2_280r;
                        break;
                    case STEP:
                        imgLeftBottom = R.drawable.kdial_edit_function_step_280r;
                        break;
                    case SLEEP:
                        imgLeftBottom = R.drawable.kdial_edit_function_sleep_280r;
                        break;
                    case KCAL:
                        imgLeftBottom = R.drawable.kdial_edit_function_calorie_280r;
                        break;
                    case HEART:
                        imgLeftBottom = R.drawable.kdial_edit_function_hr_280r;
                        break;
                    case DISTANCE:
                        imgLeftBottom = R.drawable.kdial_edit_function_distance_280r;
                        break;
                }
                break;
        }

        return imgLeftBottom;
    }

    private int getVisible(UIType visibleType) {
        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        return (visibleType == UIType.NONE)?ImageView.INVISIBLE:ImageView.VISIBLE;
    }

    /**
     * Covers all seven gravities; the three CENTER values give the up, middle and down labels,
     * which are not entries of the position picker. Anything else gives an empty string.
     */
    private String getStrType(UIGravity uiGravity) {
        String strUiPosition;
        switch (uiGravity) {
            case LEFT_TOP:
                strUiPosition = mStrLeftTop;
                break;
            case RIGHT_TOP:
                strUiPosition = mStrRightTop;
                break;
            case LEFT_BOTTOM:
                strUiPosition = mStrLeftDown;
                break;
            case RIGHT_BOTTOM:
                strUiPosition = mStrRightDown;
                break;
            case CENTER_TOP:
                strUiPosition = mStrUp;
                break;
            case CENTER_CENTER:
                strUiPosition = mStrCenter;
                break;
            case CENTER_BOTTOM:
                strUiPosition = mStrDown;
                break;
            default:
                strUiPosition = "";
                break;
        }
        return strUiPosition;
    }

    /**
     * Inverse of getTypeFromStr: for example, HEART gives mStrHeart, which maps back to HEART.
     * NONE and any unlisted type both give the close label.
     */
    private String getStrType(UIType uiType) {
        String timeItem ;
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            timeItem = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            timeItem = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            timeItem = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            timeItem = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            timeItem = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            timeItem = mStrKcal;
        } else if (uiType == UIType.HEART) {
            timeItem = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            timeItem = mStrDistance;
        } else if (uiType == UIType.NONE) {
            timeItem = mStrClose;
        } else {
            timeItem = mStrClose;
        }
        return timeItem;
    }

    /**
     * 字符串转UIType
     */
    private UIType getTypeFromStr(String item) {
        // Labels are matched by equals in a fixed order, and anything unmatched, the close label
        // included, gives NONE.
        UIType uiTypeReturn;
        if (item.equals(mStrBleBattery)) {
            uiTypeReturn = UIType.BLUETOOTH_BATTERY;
        } else if (item.equals(mStrStyle1)) {
            uiTypeReturn = UIType.DATE_STYLE_1;
        } else if (item.equals(mStrStyle2)) {
            uiTypeReturn = UIType.DATE_STYLE_2;
        } else if (item.equals(mStrStep)) {
            uiTypeReturn = UIType.STEP;
        } else if (item.equals(mStrSleep)) {
            uiTypeReturn = UIType.SLEEP;
        } else if (item.equals(mStrKcal)) {
            uiTypeReturn = UIType.KCAL;
        } else if (item.equals(mStrHeart)) {
            uiTypeReturn = UIType.HEART;
        } else if (item.equals(mStrDistance)) {
            uiTypeReturn = UIType.DISTANCE;
        } else if (item.equals(mStrClose)) {
            uiTypeReturn = UIType.NONE;
        } else {
            uiTypeReturn = UIType.NONE;
        }
        return uiTypeReturn;
    }

    private int getColorFormDevice(int color) {
        // Inverse of getWatchColor: turns the watch's colour value into the app colour used by the
        // grid and the tint.
        return WatchFaceElementUtils.getAppColorByRectColorList(color);
    }

    /**
     * Device codes 0x01–0x03 are the centre row (top, middle, bottom) and 0x04–0x07 are the
     * corners, for example 0x06 gives LEFT_BOTTOM. Any other code keeps the CENTER_CENTER default.
     */
    private UIGravity getTimePositionFromDevice(int timePosiLocal) {
        //将手表的配置，转化成APP的配置-WatchData
        UIGravity retUI = UIGravity.CENTER_CENTER;
        switch (timePosiLocal) {
            case 0x01:
                retUI = UIGravity.CENTER_TOP;
                break;
            case 0x02:
                retUI = UIGravity.CENTER_CENTER;
                break;
            case 0x03:
                retUI = UIGravity.CENTER_BOTTOM;
                break;
            case 0x04:
                retUI = UIGravity.LEFT_TOP;
                break;
            case 0x05:
                retUI = UIGravity.RIGHT_TOP;
                break;
            case 0x06:
                retUI = UIGravity.LEFT_BOTTOM;
                break;
            case 0x07:
                retUI = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return retUI;
    }

    private UIType getTypeFormDevice(int localTypeUp) {
        //将手表的配置，转化成APP的配置-WatchData
        UIType retUI = UIType.NONE;
        // Codes 0x00–0x08 follow the label order of getTimeUpDownData; for example 0x06 gives
        // KCAL, the seventh label. Any code above 0x08 falls back to NONE.
        switch (localTypeUp) {
            case 0x00:
                retUI = UIType.NONE;
                break;
            case 0x01:
                retUI = UIType.DATE_STYLE_1;
                break;
            case 0x02:
                retUI = UIType.DATE_STYLE_2;
                break;
            case 0x03:
                retUI = UIType.STEP;
                break;
            case 0x04:
                retUI = UIType.SLEEP;
                break;
            case 0x05:
                retUI = UIType.HEART;
                break;
            case 0x06:
                retUI = UIType.KCAL;
                break;
            case 0x07:
                retUI = UIType.DISTANCE;
                break;
            case 0x08:
                retUI = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return retUI;
    }


    /**
     * If the progress popup is still showing it is dismissed. The shared flag is cleared either
     * way, this activity's listener is taken off the shared manager, and the receiver is
     * unregistered, so later broadcasts no longer reach this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mUiProgressPopupWindow != null) {
            if(mUiProgressPopupWindow.isShowing()){
                mUiProgressPopupWindow.dismiss();
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow = null;
            }
        }

        HBandApplication.isUpdatingUI = false;

        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        // 注销BroadCaseter
        unregisterBroadcaseter();
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(EditWatchUiJL_240292_Activity.this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Handles the steps of a save that arrive as local broadcasts. The connect and battery cases
     * act only while isStartCheckBattery is set, so broadcasts outside a save are ignored.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bbc_connecting_device_success":
                    if (!isStartCheckBattery){
                        return;
                    }
                    // During a battery check, a reconnect closes the progress popup, resets it to
                    // 0 and clears the shared transfer flag.
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();

                    break;
                case "bbc_disconnected_device_success":
                    // A disconnect marks the popup as disconnected if it is showing, clears both
                    // flags, and closes the screen.
                    if (mUiProgressPopupWindow.isShowing()){
                        mUiProgressPopupWindow.updateConectState(false);
                    }

                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    if (!isStartCheckBattery){
                        return;
                    }
                    // The flag is cleared first so the battery step runs once per save. The
                    // decision is taken from the stored info_is_low_battery preference, not from
                    // the intent.
                    isStartCheckBattery = false;
                    if (isLowBattery()){
                        HBandApplication.isUpdatingUI = false;
                        // A low battery stops the save here with the two-part warning, and no
                        // transfer is started.
                        String lowBattery = isLowBattery1 + "," +isLowBattery2;
                        Toast.makeText(mContext, lowBattery, Toast.LENGTH_SHORT).show();
                    }else {
                        startPicTransfer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private IntentFilter getFilter() {
        // Exactly the three actions handled in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(EditWatchUiJL_240292_Activity.this).unregisterReceiver(mCountDownBroadcaster);
    }

    //设置为默认UI
    private void setWatchConfigDefault() {
        // Forces the default-face marker on before sending, so the settings go out as the default
        // face.
        isDefaultUI = true;
        setWatchConfig();
    }

    //设置UI位置,样式(上下功能地带),颜色
    private void setWatchConfig() {
        // Sends gravity, the two element types and the colour turned into the watch's value (-1 if
        // the table has no match). 600 ms later it asks for the base info again through the
        // application's UI handler.
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));

        HBandApplication.instance.uiHandler.postDelayed(() -> {
            mBigDataHandler.readBigTranBaseInfoCustom();

        }, 600);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the progress popup is showing, back is consumed and a toast says an upload is
        // under way. Otherwise the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()){
                Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
                return true;
            }else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only one transfer at a time: the shared flag is checked and then set before the listener is
     * registered. The old listener is cleared, a new one that drives the progress popup is set,
     * and then the transfer starts.
     */
    private void startPicTransfer() {

        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;

        //1.清除旧的监听
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        //2.进行注册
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

            // A transfer marks the custom picture as active, so the settings are sent with
            // isDefaultUI false. Only after that is the copy's path saved for loadLocalDialPic.
            // The popup stays open until its finish button is pressed.
            @Override
            public void onTransferComplete() {
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();
                isDefaultUI = false;
                setWatchConfig();

                isChangeHead = false;
                if(newJLPicPath != null){
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH",newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = "+newJLPicPath);
                }
                HBandApplication.isUpdatingUI = false;
            }

            @Override
            public void onTransferError(int code, String message) {
                // On error the popup is closed and the flag cleared, so the next save can try
                // again. isChangeHead stays set, so that save goes the picture-transfer way again.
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
    }


    /**
     * The background setDefaultImg uses when the dial is in apple style.
     */
    @Override
    public int getAppleStyleDialImgRes() {
        return R.drawable.kdial_edit_bg_default_292_apple;
    }
}

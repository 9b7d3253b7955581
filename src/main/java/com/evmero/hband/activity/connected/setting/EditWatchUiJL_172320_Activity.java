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
 * onItemClick serves the color grid. onClick switches on the ids takePhotoBtn, pickPhotoBtn,
 * cancelBtn and ui_send_finish, and both popups are built with this activity as their second
 * argument.
 */
public class EditWatchUiJL_172320_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = EditWatchUiJL_172320_Activity.class.getSimpleName();

    /**
     * The activity itself, used as the context for preferences, toasts, popups and the BLE
     * handlers.
     */
    private Context mContext = EditWatchUiJL_172320_Activity.this;

    /**
     * When true, a save sends only the configuration with the default flag set. It starts as true
     * only when the stored uiType is 1, is set by setDefaultImg, is cleared by every successful
     * crop, and is cleared again in onTransferComplete.
     */
    boolean isDefaultUI = false;

    EWatchUIType mWatchUI = EWatchUIType.JL_RECT_172_320;
    /**
     * The current selection. mUIGravity, mTypeUpTime, mTypeDownTime and mUiColor are what
     * setWatchConfig sends, and initDefaultDailUI overwrites the defaults here with the stored
     * configuration before anything is shown.
     */
    UIGravity mUIGravity = UIGravity.CENTER_TOP;
    UIType mTypeUpTime = UIType.DATE_STYLE_1;
    UIType mTypeDownTime = UIType.SLEEP;
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";

    /**
     * An app-side color value taken from the rect color list. It is turned into the watch's color
     * code by getWatchColor only at send time.
     */
    int mUiColor = 0;

    String mFilePath = "";

    UiProgressPopupWindow mUiProgressPopupWindow;
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

    int dataCanSendLength = 0;
    int dataReceiveAddress = 0;

    /**
     * Becomes true once a new picture has been cropped and converted. It sends the next save down
     * the battery-check and transfer path, and only onTransferComplete clears it, so a failed or
     * refused transfer keeps it set for the next attempt.
     */
    boolean isChangeHead = false;
    /**
     * Marks a pending battery read that belongs to a save. While it is set,
     * saveWatchImgAndPosition refuses a new save. The battery_update_level case of the receiver
     * consumes it, and a disconnect clears it.
     */
    boolean isStartCheckBattery = false;
    BatteryHandler mBatterHandler;
    BigDataHandler mBigDataHandler;

    /**
     * Overwritten in initData from the stored configuration.
     */
    int customUIType = 3;
    View rootView;
    private final static int REQUESTCODE_PICK = 0;        // 相册选图标记
    private final static int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;    //小米裁剪请求码
    private final static String IMAGE_FILE_NAME = "avatarImage.jpg";    // 头像名称
    Uri mTakePhotoUri;        // 调用照相机返回图片文件
    Uri mUriTempFile;     //调用图库返回图片文件
    private String mCropUriFilePath;//系统剪切照明裁剪后文件的路径
    String mFilePathUiSelect;

    SelectPicPopupWindow menuWindow;
    /**
     * The crop target URI, returned by CropPhotoUtils.startPhotoZoom or by getUriCrop. On API 30
     * and above, setImageToHeadView reads the cropped picture back through it.
     */
    Uri mCropUri;

    /**
     * The file name of the current picture. initFileUrl sets it to a time-based name ending in
     * ".png", and the library crop callbacks set it to originPicName.
     */
    String mSystemTimeSimple;

    /**
     * Request codes handed to PermissionRequestUtil and matched again in
     * onRequestPermissionsResult, so each one must stay distinct from the other.
     */
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;


    /**
     * Each flag is set only when a picker or grid selection differs from the value it replaces.
     * All four are cleared together by resetPicElementFlag, after a configuration-only save or a
     * finished transfer.
     */
    private boolean isChangedTextColor = false;
    private boolean isChangedTimePosition = false;
    private boolean isChangedTimeDownElement = false;
    private boolean isChangedTimeUpElement = false;
    /**
     * Set by convertForWatch to the per-device cached copy. It is written under PIC_DIAL_PATH only
     * in onTransferComplete, so loadLocalDialPic shows a photo only after it has reached the
     * watch.
     */
    String newJLPicPath = null;

    String outputScalePath;



    /**
     * Inflated once. rootView is the anchor for both popup windows, so it must exist before
     * saveConfig, select_relative or startPicTransfer run.
     */
    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_172_320, null);

        return rootView;
    }

    @Override
    public void initData() {

        // Clears the global transfer flag on entry, so a flag left set by an earlier screen does
        // not make startPicTransfer refuse to start.
        HBandApplication.isUpdatingUI = false;
        // Keeps the screen on while this activity is in front, so a long picture transfer is not
        // cut short by the display sleeping.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        mBatterHandler = new BatteryHandler(mContext);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);
        // These two labels are built here rather than injected. They must exist before
        // initDefaultDailUI, because the wheel data and getStrType both use them; with a
        // date-style label "Style" they become "Style1" and "Style2".
        mStrStyle1 = mStrStyle + "1";
        mStrStyle2 = mStrStyle + "2";
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
        mBigDataHandler = new BigDataHandler(mContext);

        // Precondition: a configuration JSON must already be stored under this key, because the
        // parsed result is used without a null check.
        String coustom = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");

        Gson gson = new Gson();
        UIDataCustom uiDataCustomResult = gson.fromJson(coustom, UIDataCustom.class);
        customUIType = uiDataCustomResult.getCustomUIType();

        Logger.t(TAG).e("UIDataCustom----> " + uiDataCustomResult.toString());

        isNeedFlip = true;

        // A placeholder preview. loadLocalDialPic, called later through setDefault, replaces it
        // when a cached photo exists for the current device.
        mImgSelectRect.setImageResource(R.drawable.dial147_edit_bg_default);

        // Registered here and unregistered in onDestroy, so the disconnect, reconnect and battery
        // broadcasts reach this screen only while it exists.
        registerBroadcaseter();

        initDefaultDailUI(uiDataCustomResult);
    }



    /**
     * Only opens the progress window; it starts no transfer. The window is closed again by the
     * ui_send_finish case in onClick.
     */
    @OnClick(R.id.head_img_right_iv)
    public void saveConfig() {
        mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * Maps the stored device codes to the editor's enums. For example, timePosition 3 becomes
     * CENTER_BOTTOM and upTimeType 5 becomes HEART. The wheels are set up before setDefault,
     * because setDefault writes the title labels and the preview from these values.
     */
    private void initDefaultDailUI(UIDataCustom uiDataCustomResult) {
        int uiType = uiDataCustomResult.getUiType();
        int timePositon = uiDataCustomResult.getTimePosition();
        int upTimeType = uiDataCustomResult.getUpTimeType();
        int downTimeType = uiDataCustomResult.getDownTimeType();
        int color888 = uiDataCustomResult.getColor888();
        dataCanSendLength = uiDataCustomResult.getDataCanSendLength();
        dataReceiveAddress = uiDataCustomResult.getDataReceiveAddress();
        // Only uiType 1 counts as the default dial; any other value means a custom picture is
        // expected.
        isDefaultUI = uiType == 1 ? true : false;



        mWatchUI = EWatchUIType.JL_RECT_172_320;
        mUIGravity = getTimePositionFromDevice(timePositon);
        mTypeUpTime = getTypeFormDevice(upTimeType);
        mTypeDownTime = getTypeFormDevice(downTimeType);
        mUiColor = getColorFormDevice(color888);

        // Each init sets a fixed first selection (up, or the battery label). The wheel is moved to
        // the real value only when its panel is opened, because timePosition, timeUp and timeDown
        // call setSelected there.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();
        setDefault();

    }

    /**
     * Refreshes the titles, the color grid and the preview from the current enums, and then lets a
     * cached photo replace the placeholder image.
     */
    public void setDefault() {

        updateAppUI();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        //读取本地表盘
        loadLocalDialPic();

    }


    /**
     * Writes the three title labels from the current enums and builds the color grid with the
     * entry for mUiColor marked.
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
     * The preview switches to the default picture even when the watch is disconnected. The
     * configuration is sent and the cached photo is removed only when connected.
     */
    @OnClick(R.id.image_bg3)
    public void setDefaultImg() {

        isDefaultUI = true;

        mImgSelectRect.setImageResource(R.drawable.dial157_edit_bg_default1);

        if (!isConnected()) return;

        // Sets isDefaultUI again and sends the configuration, followed by the delayed readback in
        // setWatchConfig.
        setWatchConfigDefault();

        JLWatchFaceManager.getInstance().setPicDial();

        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
        String lastConnectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        // Replacing colons with underscores yields the same device prefix that convertForWatch
        // puts into the cached file name, so "AA:BB" becomes "AA_BB", the form the contains check
        // below looks for.
        lastConnectAddress = lastConnectAddress.replace(":", "_");
        if (picDialPath == null) return;
        Logger.t(TAG).e("-setDefaultImg- = " + picDialPath);
        //本地缓存存在删除
        if (picDialPath.contains(lastConnectAddress)) {
            File picDialFile = new File(picDialPath);
            boolean isExists = picDialFile.exists();
            if (isExists) {
                boolean isDelete = picDialFile.delete();
                // The preference entry is cleared only when the delete succeeds, so a file that
                // cannot be deleted stays recorded and is shown again on the next open.
                if(isDelete) SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
            }
        }


    }

    /**
     * Shows the cached photo only when its stored path carries the current device's address
     * prefix, so a photo sent to another watch is not shown. A recorded file that has since
     * disappeared is only logged, and the placeholder stays.
     */
    private void loadLocalDialPic(){

        String picDialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");

        String lastConnectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        lastConnectAddress = lastConnectAddress.replace(":", "_");


        if (picDialPath == null) return;
        if(!picDialPath.contains(lastConnectAddress)) return;

        File picDialFile = new File(picDialPath);
        boolean isExists = picDialFile.exists();

        if (isExists) {
            mImgSelectRect.setImageBitmap(BitmapFactory.decodeFile(picDialPath));
        } else {
            Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + picDialPath);
        }

    }


    /**
     * True when any picker or the color grid changed since the last reset. Each flag is set by a
     * selection that differs from the value before it and stays set until the reset.
     */
    public boolean hasChangedPicElement() {

        return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;

    }

    /**
     * Called after a configuration-only save and after a finished transfer, so the next save
     * without new changes takes the "unchanged" branch.
     */
    private void resetPicElementFlag() {
        isChangedTextColor = false;
        isChangedTimePosition = false;
        isChangedTimeUpElement = false;
        isChangedTimeDownElement = false;
    }

    @OnClick(R.id.btnCustomSave)
    public void saveWatchImgAndPosition() {
        // A battery read started by an earlier tap is still pending, and its broadcast will finish
        // that save, so this tap is refused instead of starting a second one.
        if(isStartCheckBattery){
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

            //前置确保手表是连接状态
            boolean isConnected = isConnected();
            // The connection flag comes from preferences (see isConnected), not from a live query
            // of the link.
            if (!isConnected) {
                Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                return;
            }

            //手环正忙状态
            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                return;
            }

            //使用默认表盘配置不需要读取电池
            if (isDefaultUI) {
                //设置配置
                setWatchConfig();
                // The default branch returns before the battery check, because no picture is sent.
                JLWatchFaceManager.getInstance().setPicDial();

                Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                return;
            }

            //如果手环不在忙，检查有没有修改过头像(一旦修改，保存表盘，先检查电量，电量允许发送照片)
            if (!isChangeHead) {//没有修改头像
                //然后检查有没有修改过参数，有修改过，就重新设置配置
                if (hasChangedPicElement()) {
                    //设置配置
                    setWatchConfig();
                    // Only the configuration changed. It is sent, and the flags are cleared so an
                    // immediate second save takes the unchanged branch.
                    JLWatchFaceManager.getInstance().setPicDial();
                    Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
                    resetPicElementFlag();
                    return;
                } else {
                    ToastUtils.showDebug("你的表盘元素没有改变");
                    // Nothing changed, yet setPicDial is still called; no configuration is sent.
                    JLWatchFaceManager.getInstance().setPicDial();
                    return;
                }

            }

            //修改过头像，就先检查电量状况
            //1.Watch低电量提醒  2.Watch发送头像  3.设置配置
            isStartCheckBattery = true;
            mBatterHandler.readBattery();


    }

    //检查设备是否处于连接状态
    private boolean isConnected() {
        // Reads a stored flag that other code maintains; false when it has never been written.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private boolean isLowBattery() {
        // Read by the receiver right after battery_update_level arrives, so it is expected to hold
        // the value from that battery read.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * A linear search of the rect color list by app color. For example, with an entry whose app
     * color equals mUiColor and whose watch color is 2, the result is 2. When no entry matches, -1
     * is returned and passed unchanged to setConfig.
     */
    private int getWatchColor(int appColor) {
        List<AppWatchColor> temp = getWatchListList();
        AppWatchColor appWatchColorTemp = null;
        for (int i = 0; i < temp.size(); i++) {
            appWatchColorTemp = temp.get(i);
            if (appWatchColorTemp.getAppColor() == appColor)
                return appWatchColorTemp.getWatchColor();
        }
        return -1;

    }

    public List<AppWatchColor> getWatchListList() {
        // Fetched again on every call; both initGridView and getWatchColor read from it.
        return WatchFaceElementUtils.getRectColorList();
    }


    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    UiColorAdapter uiColorAdapter;

    /**
     * Lays out every color in one row: the column count equals the item count and each column is
     * 64 dp wide. For example, 8 colors at density 2.0 give itemWidth 128 px and allWidth 1024 px,
     * which the horizontal scroll view can then scroll.
     */
    private void initGridView() {

        List<AppWatchColor> temp = getWatchListList();
        mAppWatchColorList.addAll(temp);
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColorTemp = mAppWatchColorList.get(i);
            // Marks the entry whose app color equals mUiColor. If none matches, for example
            // because the stored color is not in the list, nothing is marked.
            if (appWatchColorTemp.getAppColor() == mUiColor) appWatchColorTemp.setSelect(true);
        }

        final int count = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + count);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;//设备密度
        // 动态设置每个图标的大小（自适应布局）
        int allWidth = (int) (64 * count * density);
        int itemWidth = (int) (64 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 重点
        mGridView.setColumnWidth(itemWidth); // 重点
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(count);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();

    }

    @OnClick(R.id.select_relative)
    public void select_relative() {
        // A new popup is built on each tap, and menuWindow always refers to the latest one, which
        // is the one onClick dismisses.
        menuWindow = new SelectPicPopupWindow(mContext, this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Single selection: only the tapped entry is marked. isChangedTextColor is set once a tap
     * changes the color and stays set until the next reset.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //循环遍历让选择的item变成true，其他为false(只有一个能选中)
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor appWatchColorTemp = mAppWatchColorList.get(i);
            if (position == i) {
                appWatchColorTemp.setSelect(true);
            } else {
                appWatchColorTemp.setSelect(false);
            }

        }

        // Compared before assigning, so tapping the color that is already selected refreshes the
        // preview but does not set isChangedTextColor.
        int uicolor = mAppWatchColorList.get(position).getAppColor();
        if (mUiColor != uicolor) {
            mUiColor = uicolor;
            isChangedTextColor = true;
        }
        Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.takePhotoBtn:
                menuWindow.dismiss();

                // The popup is dismissed before the permission request, so the permission dialog
                // and the later picker are not covered by it.
                requestPermissionCamera();

                break;
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();

                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // The Done button of the progress window. Clearing the global flag here is what lets
            // startPicTransfer run again, and resetting to 0 makes the window start from zero the
            // next time it opens.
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
     * On grant, HBandApplication.isUseThirdPictureCrop picks the route: true uses the
     * picture-selector library, which crops itself; false uses the system camera followed by
     * CropPhotoUtils. onRequestPermissionsResult repeats the same branch for RC_CAMERA.
     */
    private void requestPermissionCamera() {
        new PermissionRequestUtil()
                .requestSinglePermission(
                        this,
                        Manifest.permission.CAMERA,
                        R.drawable.permission_icon_camera,


                        mStrPermissionCamera,
                        mStrPermissionContentCamera,
                        mRecommandStr,
                        mKnowStr,
                        true, RC_CAMERA, new OnAllPermissionsGranted() {
                            @Override
                            public void areAllPermissionsGranted() {
                                //获取权限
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
                        }
                );
    }

    private void requestPermissionStroage() {
        String permission1 = "";
        // The storage permission depends on the SDK level: 33 and above ask for READ_MEDIA_IMAGES,
        // and lower levels ask for WRITE_EXTERNAL_STORAGE.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            permission1 = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        new PermissionRequestUtil()
                .requestSinglePermission(
                        this,
                        permission1,
                        R.drawable.permission_icon_storage,


                        mStrPermissionStorage,
                        mStrPermissionContentStorage,
                        mRecommandStr,
                        mKnowStr,
                        true, RC_STROAGE, new OnAllPermissionsGranted() {
                            @Override
                            public void areAllPermissionsGranted() {
                                //获取权限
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
                        }
                );
    }



    private void takePhoto() {
        // A library crop of a camera shot. onCancel and onCropFail leave every field as it was, so
        // the previous picture and flags stay in effect.
        PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_JL_172_320, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String originPicName, String cutPath, Bitmap cutBitmap, Uri cutPic) {
                // 裁剪成功
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = originPicName;
                mImgSelectRect.setImageBitmap(cutBitmap);
                mUriTempFile = cutPic;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + originPicName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + cutPath);
                convertForWatch(cutPath, originPicName, cutBitmap);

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

        // The gallery counterpart of takePhoto. The success handling is the same, so both routes
        // leave the same state behind.
        PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_JL_172_320, new PictureSelectorManager.OnPictureSelectAndCropListener() {
            @Override
            public void onCropSuccess(LocalMedia localMedia, String originPicName, String cutPath, Bitmap cutBitmap, Uri cutPicUri) {
                // 裁剪成功
                isDefaultUI = false;
                isChangeHead = true;
                mSystemTimeSimple = originPicName;
                mImgSelectRect.setImageBitmap(cutBitmap);
                mUriTempFile = cutPicUri;
                Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                Log.e("——表盘图片裁剪——", "mUritempFile:" + mUriTempFile.toString());
                Logger.t(TAG).e("onCropSuccess - cropFileName = " + originPicName);
                Logger.t(TAG).e("onCropSuccess - outputPath = " + cutPath);
                convertForWatch(cutPath, originPicName, cutBitmap);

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
     * Converts a cropped picture for the watch. takePhoto, selectAndCropPicture and the system
     * crop (setImageToHeadView) all go through here.
     */
    private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
        String lastConnectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        lastConnectAddress = lastConnectAddress.replace(":", "_");
        // The cached copy is named after the device and sits beside the cut picture. For
        // example, picPath ".../abc.png", fileName "abc.png" and address "AA_BB" give
        // ".../AA_BB_jl_pic_dail.png". With one name per device, each new crop overwrites
        // that device's copy.
        newJLPicPath = picPath.replace(fileName, lastConnectAddress + "_jl_pic_dail.png");

        // The copy runs on the thread pool and is not waited for. The scaling and conversion below
        // start at once on the calling thread.
        HBThreadPools.getInstance().execute(() -> {
            PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
        });

        // String.replace swaps every occurrence of fileName in picPath. For picPath ".../abc.png"
        // and fileName "abc.png", this gives ".../bgp_w001", jlWBGOutputPath_scale ".../bgp_w000"
        // and outputScalePath ".../bgp_w000.png", all in the same folder as the cut picture.
        String jlWBGInputPath = picPath.replace(fileName, "bgp_w001");

        PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
        jlWBGOutputPath_scale = picPath.replace(fileName, "bgp_w000");
        outputScalePath = jlWBGOutputPath_scale + ".png";
        // Given the cropped bitmap and outputScalePath before startBmpConvert receives the same
        // path, so it runs first.
        pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_172_320, true, outputScalePath);

        // Receives the cut picture, the w001 path, the scaled .png path and the w000 path. The
        // picture-transfer listener is installed separately, in startPicTransfer.
        JLWatchFaceManager.getInstance().startBmpConvert(picPath, jlWBGInputPath, outputScalePath, jlWBGOutputPath_scale);
    }

    /**
     * 从相册中获取
     */
    private void selectPicture() {
        //激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image returns to onActivityResult under REQUESTCODE_PICK, where it is passed
        // on to the crop step.
        startActivityForResult(intent, REQUESTCODE_PICK);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
            default:
                break;
        }

    }


    /**
     * On API 30 and above, the photo goes to a new MediaStore entry from getUritakephoto. Below
     * that, it goes to a fixed DCIM file that each shot overwrites. mTakePhotoUri must survive
     * until onActivityResult hands it to the crop step.
     */
    private void startCamera() {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 用于保存调用相机拍照后所生成的文件
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(path, IMAGE_FILE_NAME);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(file);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
    }



    /**
     * Inserts a MediaStore image row under Pictures named takephoto_ followed by the current
     * milliseconds, so successive shots get distinct names. The camera writes into the returned
     * URI.
     */
    private Uri getUritakephoto() {
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + fileName;
        File mediaFile = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, mediaFile.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        return getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取

                // A null result, such as a cancelled pick, returns before super.onActivityResult
                // is reached.
                if (data == null)
                    return;
                try {
                    Uri uri = data.getData();
                    initFileUrl();
                    // initFileUrl must run first, because it supplies mCropUriFilePath and a fresh
                    // mUriTempFile. The crop is requested at 172 by 320.
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 172, 320, mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case REQUESTCODE_TAKE:// 调用相机拍照
                // Cancelled shots stop here. Unlike the gallery case, this one checks resultCode
                // rather than data, because the photo is written to mTakePhotoUri and not returned
                // in the intent.
                if (resultCode != RESULT_OK)
                    return;
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 172, 320, mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI://小米裁剪后
                // The result of startPhotoZoomXiaoMI, which starts its crop with this request
                // code. A null intent is only logged inside setImageToHeadView.
                setImageToHeadView(data);
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new crop target on each call: the ui-select folder, a time-based name and ".png".
     * mkdir creates only the last folder level, so the parent folders must already exist.
     */
    private void initFileUrl() {
        if (mFilePathUiSelect == null)
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        File file = new File(mFilePathUiSelect);
        if (!file.exists())
            file.mkdir();
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mSystemTimeSimple += ".png";
        mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
        mUriTempFile = Uri.parse("file:///" + mCropUriFilePath);
    }

    /**
     * Reads the cropped image back, saves it as PNG at mUriTempFile, converts it for the watch and
     * shows it. It also marks a new picture, so the next save goes through the battery check and
     * transfer.
     */
    private void setImageToHeadView(Intent intent) {
        if (intent != null) {
            try {
                Bitmap bitmap;
                // Below API 30, the crop was written to mUriTempFile, which startPhotoZoomXiaoMI
                // passed as EXTRA_OUTPUT. From API 30 that extra was replaced by mCropUri, so the
                // file behind mCropUri is read instead.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                    // 根据Uri从输入流中读取图片
                    try (InputStream inputStream = getContentResolver().openInputStream(mUriTempFile)) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }

                // A picture that cannot be decoded leaves isChangeHead and isDefaultUI unchanged,
                // so the earlier choice still decides the next save.
                if (bitmap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }

                isDefaultUI = false;
                isChangeHead = true;

                try {
                    // On both branches, the bitmap is written to mUriTempFile's path, so
                    // convertForWatch always gets a local file carrying the time-based .png name
                    // that it replaces when it builds its paths.
                    writeImgToUri(mUriTempFile, bitmap);
                    File cropFile = new File(mUriTempFile.getPath());
                    convertForWatch(cropFile.getPath(), cropFile.getName(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                mImgSelectRect.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }

    /**
     * The uri must be a file URI, because only its path is used to open the output stream. PNG is
     * lossless, so the quality value 90 has no effect on the result.
     */
    private void writeImgToUri(Uri uri, Bitmap bitmap) throws IOException {

        File file = new File(uri.getPath());
        //文件输出流指向这个文件
        OutputStream fileOutputStream = new FileOutputStream(file);
        //把图片转成二进制存入流中
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
        //刷新流
        fileOutputStream.flush();
        //关闭
        fileOutputStream.close();

    }

    /**
     * 小米处理方式裁剪
     */
    public void startPhotoZoomXiaoMI(Uri uri) {
        // Requests a crop with a 172:320 aspect and a 172 by 320 output, returned as a file rather
        // than as intent data. The result arrives under REQUESTCODE_CUTTING_WAY_2_XIAOMI and is
        // read by setImageToHeadView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断系统版本号
            String path = PickPhotoUtil.getPath(mContext, uri);
            // Throws NullPointerException when the URI cannot be resolved to a file path, before
            // any crop is started.
            Objects.requireNonNull(path);
            intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }


        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 172);
        intent.putExtra("aspectY", 320);
        intent.putExtra("outputX", 172);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-DATA", false);
        String dir = mFilePathUiSelect;
        File file = new File(dir);
        if (!file.exists())
            file.mkdir();
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        // Unlike initFileUrl, mSystemTimeSimple here keeps no ".png" suffix; the suffix is added
        // only to the URI.
        mUriTempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // From API 30, EXTRA_OUTPUT is overwritten with a MediaStore URI. This is why
            // setImageToHeadView reads from mCropUri on those versions.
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
     * Like getUritakephoto, but the row is a PNG named crop_ followed by the current milliseconds.
     */
    private Uri getUriCrop() {
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + fileName;
        File mediaFile = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, mediaFile.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        return getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }


    //时间位置
    boolean isOpenTimePosition = false;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;

    @BindView(R.id.looperview_timeposition)
    LoopView mLooperViewTimePosition;

    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;

    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;

    @BindString(R.string.ai_ui_up)
    String mStrUp;
    @BindString(R.string.ai_ui_middle)
    String mStrCenter;
    @BindString(R.string.ai_ui_down)
    String mStrDown;

    @BindView(R.id.lay_time_position_center)
    LinearLayout mTimePositionlayoutCenter;
    @BindView(R.id.lay_time_position_bottom)
    LinearLayout mTimePositionlayoutBottom;
    @BindView(R.id.lay_time_position_top)
    LinearLayout mTimePositionlayoutTop;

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

    @BindView(R.id.position_bottom_1)
    ImageView mImgButtom1;
    @BindView(R.id.position_bottom_2)
    ImageView mImgButtom2;
    @BindView(R.id.position_bottom_3)
    ImageView mImgButtom3;

    /**
     * Toggles the panel. On opening, the wheel is moved to the current mUIGravity, so it shows the
     * stored position rather than the fixed first selection set in initLooperTimePosition.
     */
    @OnClick(R.id.lay_time_position_title)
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


    private void initLooperTimePosition() {
        mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> timePosition = getTimePosition();
        mLooperViewTimePosition.setData(timePosition);
        String selectTimePosition = mStrUp;
        mLooperViewTimePosition.setNotLoop();
        mLooperViewTimePosition.setSelected(selectTimePosition);
        // Every selection refreshes the preview. isChangedTimePosition is set only when the label
        // maps to a different gravity than the current one.
        mLooperViewTimePosition.setOnSelectListener(item -> {
            mUiTimePositionStr = item;
            mTvTimePosition.setText(item);
            UIGravity uiGravityEnum = getUIGravity(item);
            if (mUIGravity != uiGravityEnum) {
                mUIGravity = uiGravityEnum;
                isChangedTimePosition = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }


    private List<String> getTimePosition() {
        List<String> timePositionList = new ArrayList<>();
        timePositionList.add(mStrUp);
        timePositionList.add(mStrCenter);
        timePositionList.add(mStrDown);
        return timePositionList;
    }

    private UIGravity getUIGravity(String str) {
        // An unrecognised label falls back to CENTER_CENTER, the same fallback that
        // getTimePositionFromDevice uses.
        if (str.equals(mStrUp)) return UIGravity.CENTER_TOP;
        else if (str.equals(mStrCenter)) return UIGravity.CENTER_CENTER;
        else if (str.equals(mStrDown)) return UIGravity.CENTER_BOTTOM;
        return UIGravity.CENTER_CENTER;

    }


    //时间上方
    boolean isOpenTimeUp = false;

    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;

    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;

    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;

    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;

    /**
     * The same open and close logic as timePosition, applied to the element above the time.
     */
    @OnClick(R.id.lay_looperview_timeup_title)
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

    @BindString(R.string.ai_ui_blebatter)
    String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style)
    String mStrStyle;
    /**
     * Assigned in initData from mStrStyle plus "1" or "2". They are null until then, because
     * ButterKnife injects only mStrStyle.
     */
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

    private void initLooperTimeUp() {
        mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));

        List<String> type = getTimeUpDownData();

        mLooperviewTimeUp.setData(type);
        String selectType = mStrBleBattery;
        mLooperviewTimeUp.setSelected(selectType);
        mLooperviewTimeUp.setNotLoop();
        // Every selection refreshes the preview. isChangedTimeUpElement is set only when the label
        // maps to a different UIType than the current one.
        mLooperviewTimeUp.setOnSelectListener(item -> {
            mUiUpStr = item;
            mTvTimeUp.setText(item);
            UIType uiTypeFormOut = getTypeFromStr(mUiUpStr);
            if (uiTypeFormOut != mTypeUpTime) {
                mTypeUpTime = uiTypeFormOut;
                isChangedTimeUpElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    //时间下方
    boolean isOpenTimeDown = false;

    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;

    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;

    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;

    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;

    /**
     * The same open and close logic as timePosition, applied to the element below the time.
     */
    @OnClick(R.id.lay_looperview_timedown_title)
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

    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;

    private void initLooperTimeDown() {
        mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
        mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));

        List<String> type = getTimeUpDownData();

        mLooperviewTimeDown.setData(type);
        String selectType = mStrBleBattery;
        mLooperviewTimeDown.setSelected(selectType);
        mLooperviewTimeDown.setNotLoop();
        // Every selection refreshes the preview. isChangedTimeDownElement is set only when the
        // label maps to a different UIType than the current one.
        mLooperviewTimeDown.setOnSelectListener(item -> {
            mUiDownStr = item;
            mTvTimeDown.setText(mUiDownStr);
            UIType uiTypeFormOut = getTypeFromStr(mUiDownStr);
            if (uiTypeFormOut != mTypeDownTime) {
                mTypeDownTime = uiTypeFormOut;
                isChangedTimeDownElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
    }

    /**
     * Both wheels share this list. Each label's index equals the device code that
     * getTypeFormDevice maps to the same type: index 0 is close and NONE, index 5 is heart and
     * HEART, and index 8 is battery and BLUETOOTH_BATTERY.
     */
    private List<String> getTimeUpDownData() {
        List<String> upDownList = new ArrayList<>();
        upDownList.add(mStrClose);
        upDownList.add(mStrStyle1);
        upDownList.add(mStrStyle2);
        upDownList.add(mStrStep);
        upDownList.add(mStrSleep);
        upDownList.add(mStrHeart);
        upDownList.add(mStrKcal);
        upDownList.add(mStrDistance);
        upDownList.add(mStrBleBattery);
        return upDownList;
    }

    /**
     * Exactly one of the three rows is visible at a time. In each row, the first image is the
     * element above the time, the second is the time and the third is the element below.
     */
    private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int color) {

        switch (uiGravity) {
            case CENTER_TOP:
                mTimePositionlayoutTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgTop1, mImgTop2, mImgTop3);
                break;
            case CENTER_CENTER:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
                mTimePositionlayoutBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgCenter1, mImgCenter2, mImgCenter3);

                break;
            case CENTER_BOTTOM:
                mTimePositionlayoutTop.setVisibility(View.GONE);
                mTimePositionlayoutCenter.setVisibility(View.GONE);
                mTimePositionlayoutBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, color, mImgButtom1, mImgButtom2, mImgButtom3);
                break;
            default:

                break;
        }
    }

    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color,ImageView top1,ImageView top2,ImageView top3){

        setTypeView(top1, top2, top3, uiTypeUp, uiTypeDown);
        setColor(top1, top2, top3, color);

        if(uiTypeUp == uiTypeDown){
            setTypeView(top1, top2, top3,  uiTypeUp, uiTypeDown);
            setColor(top1, top2, top3, color);
        }
    }

    /**
     * Must run after setTypeView has set the images, because it tints whatever drawable each view
     * holds at that moment.
     */
    private void setColor(ImageView img1, ImageView img2, ImageView img3, int color) {
        setColor(img1, color);
        setColor(img2, color);
        setColor(img3, color);
    }

    private void setColor(ImageView img, int color) {
        Drawable wrapDrawable = DrawableCompat.wrap(img.getDrawable());
        DrawableCompat.setTint(wrapDrawable, color);
    }


    /**
     * NONE hides an element with INVISIBLE, not GONE, so the time image keeps its place in the
     * row. The old image stays set but hidden, because setImageResource is skipped for NONE.
     */
    private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiTypeUp, UIType uiTypeDown) {
        img1.setVisibility(getVisable(uiTypeUp));
        img2.setVisibility(View.VISIBLE);
        img3.setVisibility(getVisable(uiTypeDown));

        int img_up = 0;
        if (uiTypeUp != UIType.NONE) {
            img_up = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + img_up);
            img1.setImageResource(img_up);
        }
        img2.setImageResource(R.drawable.dial147_edit_function_time);
        int img_down = 0;
        if (uiTypeDown != UIType.NONE) {
            img_down = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + img_down);
            img3.setImageResource(img_down);
        }

    }

    private int getVisable(UIType uiType) {
        if (uiType == UIType.NONE) return View.INVISIBLE;
        return View.VISIBLE;
    }

    /**
     * The drawable depends only on uiType, because all three gravities share one inner switch.
     * NONE and unlisted types give 0, a value setTypeView never passes to setImageResource for
     * NONE.
     */
    private int getImg(UIType uiType) {
        switch (mUIGravity) {
            case CENTER_TOP:
            case CENTER_CENTER:
            case CENTER_BOTTOM:
                switch (uiType) {
                    case DATE_STYLE_1:
                        return R.drawable.dial147_edit_function_date_week;
                    case DATE_STYLE_2:
                        return R.drawable.dial147_edit_function_week_date;
                    case STEP:
                        return R.drawable.dial147_edit_function_step;
                    case SLEEP:
                        return R.drawable.dial147_edit_function_sleep;
                    case HEART:
                        return R.drawable.dial147_edit_function_hr;
                    case KCAL:
                        return R.drawable.dial147_edit_function_calorie;
                    case DISTANCE:
                        return R.drawable.dial147_edit_function_distance;
                    case BLUETOOTH_BATTERY:
                        return R.drawable.kdial147_edit_function_bt_ba;
                    case NONE:
                        return 0;
                    default:
                        break;
                }
                break;
            default:
                break;
        }


        return 0;
    }

    private int getVisible(UIType uiType) {
        if (uiType == UIType.NONE) return View.INVISIBLE;
        return View.VISIBLE;
    }

    /**
     * A gravity outside the three handled cases yields an empty label, which matches no wheel
     * entry.
     */
    private String getStrType(UIGravity uiGravity) {
        switch (uiGravity) {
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
     * The inverse of getTypeFromStr. NONE and any unlisted type both show the close label, which
     * getTypeFromStr maps back to NONE.
     */
    private String getStrType(UIType uiType) {
        if (uiType == UIType.BLUETOOTH_BATTERY) return mStrBleBattery;
        if (uiType == UIType.DATE_STYLE_1) return mStrStyle1;
        if (uiType == UIType.DATE_STYLE_2) return mStrStyle2;
        if (uiType == UIType.STEP) return mStrStep;
        if (uiType == UIType.SLEEP) return mStrSleep;
        if (uiType == UIType.KCAL) return mStrKcal;
        if (uiType == UIType.HEART) return mStrHeart;
        if (uiType == UIType.DISTANCE) return mStrDistance;
        if (uiType == UIType.NONE) return mStrClose;
        return mStrClose;
    }

    /**
     * Checked in a fixed order, so if two localized labels were ever equal, the earlier check
     * would win. An unknown label becomes NONE.
     */
    private UIType getTypeFromStr(String UITypeStr) {
        if (UITypeStr.equals(mStrBleBattery)) return UIType.BLUETOOTH_BATTERY;
        if (UITypeStr.equals(mStrStyle1)) return UIType.DATE_STYLE_1;
        if (UITypeStr.equals(mStrStyle2)) return UIType.DATE_STYLE_2;
        if (UITypeStr.equals(mStrStep)) return UIType.STEP;
        if (UITypeStr.equals(mStrSleep)) return UIType.SLEEP;
        if (UITypeStr.equals(mStrKcal)) return UIType.KCAL;
        if (UITypeStr.equals(mStrHeart)) return UIType.HEART;
        if (UITypeStr.equals(mStrDistance)) return UIType.DISTANCE;
        if (UITypeStr.equals(mStrClose)) return UIType.NONE;
        return UIType.NONE;


    }

    private int getColorFormDevice(int appColor) {
        // Looks up the stored color in the rect color list; the result is what the grid compares
        // against when it marks the selected entry.
        int uiColor = WatchFaceElementUtils.getAppColorByRectColorList(appColor);
        return uiColor;

    }

    private UIGravity getTimePositionFromDevice(int displayPos) {
        UIGravity uiGravity = UIGravity.CENTER_CENTER;
        // Codes 1, 2 and 3 select top, center and bottom. Any other value, such as 0 or 4, leaves
        // the CENTER_CENTER default.
        switch (displayPos) {
            case 1://上
                uiGravity = UIGravity.CENTER_TOP;
                break;
            case 2: //居中
                uiGravity = UIGravity.CENTER_CENTER;
                break;
            case 3: //下
                uiGravity = UIGravity.CENTER_BOTTOM;
                break;
        }
        return uiGravity;
    }

    private UIType getTypeFormDevice(int displayItem) {
        UIType uiType = UIType.NONE;

        // Codes 0 to 8 map one to one onto the types, in the same order as getTimeUpDownData. Any
        // other value leaves NONE, so the element is hidden.
        switch (displayItem) {
            case 0://不显示
                uiType = UIType.NONE;
                break;
            case 1: //日期(星期x)
                uiType = UIType.DATE_STYLE_1;
                break;
            case 2: //星期（日期）
                uiType = UIType.DATE_STYLE_2;
                break;
            case 3: //计步
                uiType = UIType.STEP;
                break;
            case 4://睡眠
                uiType = UIType.SLEEP;
                break;
            case 5://心率
                uiType = UIType.HEART;
                break;
            case 6://卡路里
                uiType = UIType.KCAL;
                break;
            case 7://距离
                uiType = UIType.DISTANCE;
                break;
            case 8://电池
                uiType = UIType.BLUETOOTH_BATTERY;
                break;
        }
        return uiType;

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed only when it is showing, to avoid leaking a window that belongs
        // to the finished activity.
        if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }

        // Clears the global flag and detaches the transfer listener, so an unfinished transfer
        // neither blocks the next screen nor calls back into this destroyed one.
        HBandApplication.isUpdatingUI = false;
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);

        unregisterBroadcaseter();

    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * These three actions are delivered only through LocalBroadcastManager, so they must be sent
     * inside the app with that manager to arrive here.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("battery_update_level");
        return filter;
    }


    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // A disconnect marks the progress window as disconnected, drops any pending
                // battery check and the transfer flag, and closes the screen.
                case "bbc_disconnected_device_success"://蓝牙断开了
                    if (mUiProgressPopupWindow.isShowing()) {
                        mUiProgressPopupWindow.updateConectState(false);
                    }
                    isStartCheckBattery = false;
                    HBandApplication.isUpdatingUI = false;
                    finish();
                    break;
                case "bbc_connecting_device_success":

                    // Acts only when a save's battery read is pending. isStartCheckBattery stays
                    // set, so a later battery broadcast can still continue that save.
                    if (!isStartCheckBattery) return;
                    mUiProgressPopupWindow.dismiss();
                    mUiProgressPopupWindow.updateProgress(0);
                    HBandApplication.isUpdatingUI = false;
                    Toast.makeText(mContext, getResources()
                            .getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // The flag is cleared before the check, so a second battery broadcast cannot
                    // start another transfer. On a low battery, isChangeHead stays set, so the
                    // next save reads the battery again.
                    if (!isStartCheckBattery) return;
                    isStartCheckBattery = false;
                    boolean isLowPower = isLowBattery();
                    if (isLowPower) {
                        HBandApplication.isUpdatingUI = false;
                        String msg = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        startPicTransfer();

                    }
            }
        }

    };

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Forces the default flag before sending, so the watch is told to use its default dial
     * regardless of the current selection.
     */
    private void setWatchConfigDefault(){
        isDefaultUI = true;
        setWatchConfig();
    }

    /**
     * The color is translated by getWatchColor at this point; it is -1 when mUiColor is not in the
     * rect list.
     */
    private void setWatchConfig() {
        //发送表盘数据的配置
        mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
        //稍微延迟下，等配置生效后就读取回来
        HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
    }

    @BindView(R.id.head_img_right_tv)
    TextView mRightTv;
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_agress)
    String mKnowStr;
    @BindString(R.string.pop_recommand)
    String mRecommandStr;
    @BindString(R.string.permission_camera)
    String mStrPermissionCamera;
    @BindString(R.string.permission_stroage)
    String mStrPermissionStorage;
    @BindString(R.string.setui_permission_camera)
    String mStrPermissionContentCamera;
    @BindString(R.string.setui_permission_stroage)
    String mStrPermissionContentStorage;
    @BindString(R.string.ai_ui_update)
    String mStringTitle;
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_diy)
    String mStrHeadTitle;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_unkow)
    String mStrNotDefaultUI;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_isloading)
    String isUploadingUI;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_save)
    String mStrSave;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    boolean isNeedFlip;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress window shows, back is swallowed with a toast, so the screen cannot be
        // left in the middle of a transfer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mUiProgressPopupWindow.isShowing()) {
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
     * The w000 path without an extension, set by convertForWatch and handed to startBmpConvert.
     */
    String jlWBGOutputPath_scale;

    /**
     * The global flag guards against overlapping transfers. The complete and error callbacks, the
     * Done button, a disconnect and onDestroy clear it; a missing callback would leave it set
     * until one of the others runs.
     */
    private void startPicTransfer(){

        if (HBandApplication.isUpdatingUI) {
            ToastUtils.showDebug("已经开始传输了。");
            return;
        }
        HBandApplication.isUpdatingUI = true;
        // Passing null first and then the new listener leaves this activity's listener, with its
        // current popup and rootView, as the one installed for the transfer.
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
        JLWatchFaceManager.getInstance().setJLTransferPicDialListener(new JLWatchFaceManager.JLTransferPicDialListener() {
            @Override
            public void onJLTransferPicDialStart() {
                // The progress window opens when the manager reports the start, not when the
                // transfer is requested.
                // the transfer runs: 0% and no Done (which frees the next save) until it ends
                mUiProgressPopupWindow.updateProgress(0);
                mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            }

            @Override
            public void onBigBGPFileTransferComplete() {

            }

            @Override
            public void onScaleBGPFileTransferComplete() {

            }

            @Override
            public void onTransferPicDialProgress(int progress) {
                // Forwards the manager's progress value to the window unchanged.
                mUiProgressPopupWindow.updateProgress(progress);
            }

            // The flags are cleared and isDefaultUI reset before setWatchConfig, so the
            // configuration goes out with the custom flag. Clearing isChangeHead sends later saves
            // down the configuration-only path. The window stays open until the user presses Done.
            @Override
            public void onTransferComplete() {
                HBandApplication.isUpdatingUI = false;
                resetPicElementFlag();
                isDefaultUI = false;
                setWatchConfig();
                isChangeHead = false;
                if (newJLPicPath != null) {
                    SpUtil.saveString(mContext, "PIC_DIAL_PATH", newJLPicPath);
                    Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = " + newJLPicPath);
                }
                HBandApplication.isUpdatingUI = false;

            }

            @Override
            public void onTransferError(int errorCode, String errorMsg) {
                // The window is closed and the error text is shown. isChangeHead stays set, so the
                // next save goes through the battery check and tries the transfer again.
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                ToastUtils.showDebug(errorMsg);
            }
        });
        // Called last, after the flag is set and the listener is installed, so no callback can
        // arrive without a listener in place.
        JLWatchFaceManager.getInstance().transferPicDial();
    }

}

/*
 * Lets the user build a custom 320x380 watch face and send it to the band. The user picks or
 * shoots a background photo and crops it, chooses a corner for the time, chooses what the two
 * slots beside the time show, and picks a tint color, all previewed on an on-screen mock-up.
 * Starting state is read from a JSON record in shared preferences, and its stored CRC is used to
 * find the matching background file in the ui_select folder. Saving with an unchanged background
 * sends only the layout config. A new background first triggers a battery read, then is turned
 * into bytes, given a CRC16 and a size check, and passed to BigDataHandler, whose device replies
 * come back as local broadcasts that drive each next step, the progress popup and the shared
 * isUpdatingUI flag.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.view.ViewGroup;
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

@SuppressWarnings({"FieldCanBeLocal", "SpellCheckingInspection"})
public class EditWatchUi_320380Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = EditWatchUi_320380Activity.class.getSimpleName();
    // Request codes passed to PermissionRequestUtil and matched again in
    // onRequestPermissionsResult. They must differ from each other and from the onActivityResult
    // codes below, or one result would be handled as the other.
    public static final int RC_CAMERA = 108;
    public static final int RC_STROAGE = 109;
    // The activity itself, used as the context for toasts, dialogs, popups, preferences and the
    // handlers created in initData.
    private final Context mContext = EditWatchUi_320380Activity.this;
    // Text colors for the three dropdown headers: timePosition, timeUp and timeDown switch between
    // these two when a wheel opens or closes.
    @BindColor(R.color.ui_color_text_select)
    int textSelectColor;
    @BindColor(R.color.ui_color_text_unselect)
    int textUnSelectColor;
    @BindString(R.string.command_save) String mStrSave;
    @BindString(R.string.ai_ui_update) String mStringTitle;
    @BindString(R.string.command_pop_cancel) String mStrCancel;
    @BindString(R.string.command_pop_ok) String mStrOk;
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
    @BindString(R.string.ai_save_success)
    String mStrSaveSuccess;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_down) String mStrDown;
    @BindString(R.string.ai_ui_middle) String mStrCenter;
    @BindString(R.string.ai_ui_up) String mStrUp;
    @BindString(R.string.ai_ui_left_bottom) String mStrLeftDown;
    @BindString(R.string.ai_ui_left_top) String mStrLeftTop;
    @BindString(R.string.ai_ui_right_top) String mStrRightTop;
    @BindString(R.string.ai_ui_right_bottom) String mStrRightDown;
    @BindString(R.string.ai_ui_blebatter) String mStrBleBattery;
    @BindString(R.string.ai_ui_date_style) String mStrStyle;
    // Filled in initData by appending the digits 1 and 2 to mStrStyle. getTimeUpDownData,
    // getStrType and getTypeFromStr compare against these exact strings, so they must be set
    // before the wheels are built.
    String mStrStyle1;
    String mStrStyle2;
    @BindString(R.string.ai_ui_step) String mStrStep;
    @BindString(R.string.head_title_history_sleep) String mStrSleep;
    @BindString(R.string.head_title_history_heart) String mStrHeart;
    @BindString(R.string.history_sport_burns) String mStrKcal;
    @BindString(R.string.history_sport_distances) String mStrDistance;
    @BindString(R.string.ai_ui_unkow) String mStrNotDefaultUI;
    @BindString(R.string.ai_screenlight_close) String mStrClose;
    @BindString(R.string.command_setting_fail) String mStrUploadFail;
    @BindString(R.string.command_ble_disconnect_toast) String isNotConnected;
    @BindString(R.string.ai_ui_isloading) String isUploadingUI;
    @BindString(R.string.ai_ui_diy) String mStrHeadTitle;
    @BindString(R.string.ai_ui_low_battery_remind_1) String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2) String isLowBattery2;

    // Folder that holds the cropped backgrounds. initFileUrl and startPhotoZoomXiaoMI join it
    // directly to a file name with no separator in between, so it has to end with one for the
    // files to land inside the folder.
    String mFilePathUiSelect;
    // Absolute path of the PNG that the current crop writes to, set by initFileUrl or by the
    // picture-selector callbacks.
    private String mCropUriFilePath;
    // changeFileName renames the first ui_select file whose name contains this key, so it must
    // name the crop that was just sent.
    String mSystemTimeSimple;//图片裁剪使用的名称
    @BindView(R.id.scale_bmp)
    ImageView mScaleBitmap;//画面大小预览的中间图片
    @BindView(R.id.img_select)
    ImageView mImgSelectRect;//外面显示圆/方 的图片
    @BindView(R.id.head_img_right_tv) TextView mRightTv;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;//颜色
    @BindView(R.id.horscrollview)
    HorizontalScrollView mHorizontalScrollView;
    @BindView(R.id.lay_device)
    RelativeLayout mRelayout;
    @BindView(R.id.time_position_tv)
    TextView mTvTimePosition;
    @BindView(R.id.time_up_tv)
    TextView mTvTimeUp;
    @BindView(R.id.time_down_tv)
    TextView mTvTimeDown;
    @BindView(R.id.lay_looperview_timeposition)
    LinearLayout mTimePositionLayout;
    @BindView(R.id.arrow_timePosition)
    ImageView mTimePositionArrow;
    @BindView(R.id.looperview_timeposition)
    LoopView mLooperviewTimePosition;
    @BindView(R.id.lay_looperview_timeup)
    LinearLayout mTimeUpLayout;
    @BindView(R.id.arrow_timeup)
    ImageView mTimeUpArrow;
    @BindView(R.id.looperview_timeup)
    LoopView mLooperviewTimeUp;
    @BindView(R.id.lay_looperview_timedown)
    LinearLayout mTimeDownLayout;
    @BindView(R.id.arrow_timedown)
    ImageView mTimeDownArrow;
    @BindView(R.id.looperview_timedown)
    LoopView mLooperviewTimeDown;
    @BindView(R.id.lay_time_position_left_bottom)
    LinearLayout mTimePositionlayoutLeftBottom;
    @BindView(R.id.lay_time_position_left_top)
    LinearLayout mTimePositionlayoutLeftTop;
    @BindView(R.id.lay_time_position_right_buttom)
    LinearLayout mTimePositionlayoutRightBottom;
    @BindView(R.id.lay_time_position_right_top)
    LinearLayout mTimePositionlayoutRightTop;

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

    // Used only below Android 11, where the camera writes to this fixed name in DCIM, so each new
    // shot replaces the previous one.
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    // onActivityResult codes: 0 for a gallery pick, 1 for a camera shot, 20 for the crop result
    // handled by setImageToHeadView.
    private static final int REQUESTCODE_PICK = 0;
    private static final int REQUESTCODE_TAKE = 1;
    private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
    // Created anew on each tap of the preview image. onClick dismisses it for its three buttons,
    // so those clicks rely on it already existing.
    SelectPicPopupWindow menuWindow;
    // Background that intoSendUi converts and startUI sends. It is null when getFileUri finds no
    // file for the stored CRC.
    Uri mUritempFile; //图片路径唯一
    // When true, setWatchConfig tells the band to use its built-in background, and saving sends no
    // image. It is set from the stored uiType (1 means default) and cleared whenever a new crop
    // succeeds.
    boolean isDefaultUI = false;
    // getDefalut sets it to the same 320x380 type that intoSendUi uses literally, so the size
    // check and startUI agree on the face format.
    EWatchUIType mWathchui = EWatchUIType.RECT_320_380_QFN;
    // These starting values are replaced in initData by getDefalut from the stored record before
    // anything is drawn.
    UIGravity mUIGravity =  UIGravity.CENTER_TOP;
    UIType mTypeUpTime =  UIType.DATE_STYLE_1;
    UIType mTypeDownTime =  UIType.SLEEP;
    // Display strings for the current selections, kept in step with the enum fields by updateAppui
    // and the wheel listeners.
    String mUiTimePositionStr = "";
    String mUiUpStr = "";
    String mUiDownStr = "";
    // An app color from the color list (ARGB as stored in resources). getWathcColor turns it back
    // into the value sent to the band.
    int mUiColor =  0;
    Uri mTakePhotoUri; //拍照将图片存到该 uri路径
    // Built once in initUnfindCrcImg. updateWatchType shows it when a non-zero CRC is stored but
    // no matching image can be decoded.
    AlertDialog UnfindCrcImgDialog;//提示未找到crc 对应图片
    String mFilePath = "";
    // Starts as the CRC from the stored record, is overwritten by intoSendUi with the CRC16 of the
    // bytes about to be sent, and is then passed to huiTopSettingCheckSum and compared with the
    // band's reply. It is set to 0 whenever the default background is chosen.
    int crcSum = 0;
    UiColorAdapter uiColorAdapter;
    List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
    // Both come from the stored record in getDefalut. intoSendUi refuses images longer than
    // dataCanSendLength, and the callback_05 step clears dataReceiveAddress for fileLength bytes.
    int dataCanSendLength =  0;//手环可接受的表盘数据字节长度
    int dataReceiveAddress =  0;//手环接收数据的地址
    // It is set only by a successful crop and cleared once the band's CRC matches, so a second
    // save without a new photo sends only the config.
    boolean isChangeHead = false;//是否换过头像，没有换不用发送表盘到手环

    UiProgressPopupWindow mUiProgressPopupWindow;
    BatteryHandler mBatterHandler;
    // Loaded from the stored record in initData. None of the shown code reads it afterwards.
    int customUIType =  3;
    // Passed unchanged to getBitmapSendByte and startUI, so the size, the CRC and the streamed
    // image use one orientation setting. While it is true, getTimeUpDownData leaves the battery
    // option out of the wheels.
    boolean isNeedFlip = true;
    int fileLength = 0;//存放图片字节长度
    // It also marks a save in progress. While true, saveWatchImgAndPosition refuses a second tap,
    // and only then do the battery_update_level and reconnect broadcasts act.
    boolean isStartCheckBattery = false; //是否开始检测电量（保存需要后会有UI发送的）
    View rootView;
    // Open or closed state of each dropdown wheel, flipped by timePosition, timeUp and timeDown.
    boolean isOpenTimePosition = false;
    boolean isOpenTimeUp = false;
    boolean isOpenTimeDown = false;
    BigDataHandler mBigDataHandler;
    // Drives the upload as a chain of replies: a battery reading leads to intoSendUi, the 0x01
    // reply to startUI, callback_05 to clearing, send_finish to the end marker, callback_02 to the
    // checksum, and callback_03 to the config. Each step is triggered by the broadcast from the
    // step before it.
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The band's replies to the base-info exchange arrive here, with the reply kind in
            // byte 1.
            if (action.equals("battery_big_data_tarn")) {
                byte[] cusBytes = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte="+ ConvertHelper.byte2HexForShow(cusBytes));
                // Reply to settingBigTranBaseInfoCustom from intoSendUi. It is handed to
                // mBigDataHandler before isEnterUiModle is asked whether the band accepted the
                // upload.
                if (cusBytes[1] ==(byte) 0x01) {
                    // 设置UI的数据
                    mBigDataHandler.handleBigTranBaseInfo(cusBytes);
                    if(mBigDataHandler.isEnterUiModle()){
                        Logger.t(TAG).i("进入UI升级状态成功 isNeedFlip:"+isNeedFlip);
                        // 开始表盘的UI更新！
                        HBandApplication.isUpdatingUI = true;
                        // Gets the same image URI, face type and isNeedFlip that intoSendUi used
                        // for its size check and crcSum.
                        mBigDataHandler.startUI(mUritempFile,false, mWathchui,isNeedFlip);
                    }
                    else{
                        Logger.t(TAG).i("进入UI升级状态失败");
                        isStartCheckBattery = false;
                        HBandApplication.isUpdatingUI = false;
                        // On refusal, byte 3 picks the message: 0x03 shows the two low-battery
                        // strings and closes the popup, 0x04 and any other value show the failure
                        // toast and leave the popup open in its blocked state.
                        if(cusBytes[3] == (byte) 0x03){
                            String str = isLowBattery1+","+isLowBattery2;
                            Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                            if(mUiProgressPopupWindow.isShowing()){
                                mUiProgressPopupWindow.dismiss();
                                // The progress is reset to 0 after dismissing, so the next
                                // upload's popup does not open at the old percentage.
                                mUiProgressPopupWindow.updateProgress(0);
                            }
                        }
                        else if(cusBytes[3] == (byte) 0x04){
                            Toast.makeText(mContext,mStrUploadFail,Toast.LENGTH_SHORT).show();
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                        else {
                            Toast.makeText(mContext,mStrUploadFail,Toast.LENGTH_SHORT).show();
                            mUiProgressPopupWindow.updateSendBlock();
                        }
                    }
                } else if (cusBytes[1] ==(byte) 0x03) {
                    mBigDataHandler.handleBigTranBaseInfo(cusBytes);
                    // Rebuilds a 16-bit little-endian CRC from bytes 17 and 18. For example, 0x34
                    // and 0x12 give 0x1234 = 4660. The 0xFF00 mask drops the sign bits that a byte
                    // of 0x80 or more carries after the shift, so 0x92 in byte 18 still gives
                    // 0x9200.
                    int backCrc = (cusBytes[17] & 0xFF) | ((cusBytes[18] << 8) & 0xFF00);
                    Logger.t(TAG).i("backCrc:" + backCrc + ",crcSum=" + crcSum+",isChangeHead="+isChangeHead);

                    // A CRC that differs from the one just sent reports failure and then, through
                    // setDefaultImg, sets crcSum to 0 and, if connected, tells the band to fall
                    // back to its default background.
                    if (backCrc != crcSum) {
                        Logger.t(TAG).i("CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        HBandApplication.isUpdatingUI = false;
                        setDefaultImg();
                        return;
                    }
                    // Only an upload of a new photo renames its file. Tagging the file with the
                    // CRC is what lets getFileUri find it on the next visit.
                    if (isChangeHead) {
                        isChangeHead = false;
                        //同一crc不重复重命名文件
                        if (lastBackCrc != backCrc) {
                            changeFileName(backCrc);
                            lastBackCrc = backCrc;
                        }
                    }

                }
            } else if (action.equals("update_ui_callback_05")) {
                Logger.t(TAG).i("片外flash有回调-05");
                // The band's flash is ready, so the area at dataReceiveAddress is cleared for
                // fileLength bytes. Both were set before the upload began, by getDefalut and
                // intoSendUi.
                mBigDataHandler.huiTopSettingClearData(dataReceiveAddress,fileLength);
            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {
                Logger.t(TAG).i("UI擦除结束了回调-01");
            }else if(action.equals("update_ui_data_send_finish")){
                Logger.t(TAG).i("内容传送结束-发送02");
                // All image blocks are out, so the end-of-data command follows.
                mBigDataHandler.huiTopSettingEndData();
            }else if(action.equals("update_ui_send_block")){
                Logger.t(TAG).i("内容传送超时中断");
                // A transfer timeout leaves the popup open in its blocked state and ends the save,
                // so the save button works again.
                mUiProgressPopupWindow.updateSendBlock();
                isStartCheckBattery = false;
            }else if(action.equals("update_ui_callback_02")){
                Logger.t(TAG).i("发送结束回调-02:"+crcSum);
                // The checksum sent here is the crcSum that intoSendUi computed for this upload.
                mBigDataHandler.huiTopSettingCheckSum(crcSum);
            }else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                Logger.t(TAG).i("校验回调-03");
                isStartCheckBattery = false;
                // The last step of the upload pushes the layout, the slot types and the color,
                // with isDefaultUI still as set by the crop.
                setWatchConfig();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                if(!isStartCheckBattery){//非本页保存触发的电量读取，不执行后续
                    return;
                }
                isStartCheckBattery = false;
                // The low-battery flag is read from preferences, where the battery reply is
                // expected to have updated it before this broadcast. A low battery aborts the
                // upload before any image work starts.
                if(isLowBattery()){
                    String str = isLowBattery1+","+isLowBattery2;
                    Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                    HBandApplication.isUpdatingUI = false;
                    return;
                }
                // The battery check passed, so the image is converted and the upload handshake
                // starts.
                intoSendUi();
            }else if(action.equals("bbc_connecting_device_success")){
                // A reconnect matters only while this screen is saving. It then closes the popup
                // and resets the shared flag, so the user can save again.
                if(!isStartCheckBattery){
                    return;
                }
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                HBandApplication.isUpdatingUI = false;
                Toast.makeText(mContext,getResources().getString(R.string.ai_ui_loading_reconnect_success),Toast.LENGTH_SHORT).show();
            }else if(action.equals("bbc_disconnected_device_success")){
                // A disconnect closes this screen whatever it was doing, after marking the popup
                // disconnected and clearing both upload flags.
                if(mUiProgressPopupWindow.isShowing()){
                    mUiProgressPopupWindow.updateConectState(false);
                }
                isStartCheckBattery = false;
                HBandApplication.isUpdatingUI = false;
                finish();
            }else if(action.equals("big_data_content_progress")){
                // Appending an empty string leaves each key unchanged. Both counts default to 0
                // when missing.
                int crtBlock = intent.getIntExtra("current_block"+"",0);
                int allBlock = intent.getIntExtra("all_block"+"",0);
                // Integer percent of blocks sent, for example 3 of 8 blocks gives 300/8 = 37. The
                // broadcast is expected to carry a non-zero all_block for this division.
                int progress = (crtBlock * 100/allBlock);
                String str = "进度:"+crtBlock+"/"+allBlock+","+progress+"%";
                mUiProgressPopupWindow.updateProgress(progress);
                // The shared flag stays true until the percentage reaches 100.
                HBandApplication.isUpdatingUI = progress==100?false:true;
                Logger.t(TAG).i(str);
                // Once the last block is reported, the face counts as custom and the
                // save-in-progress flag is cleared.
                if(crtBlock==allBlock){//升级成功之后
                    isDefaultUI = false;
                    isStartCheckBattery = false;
                }
            }
        }
    };
    // Last band CRC that a file was renamed to. It starts at 0 for each new activity.
    int lastBackCrc=0;
    // MediaStore output URI for the crop, from getUriCrop on Android 11 and up or from
    // CropPhotoUtils.startPhotoZoom. setImageToHeadView reads the cropped image through it on
    // those versions.
    Uri mCropUri;

    @Override
    public View initVew() {
        // Kept in rootView because both popups are anchored to it with showAtLocation.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_320_380, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Clears the shared upload flag in case an earlier screen left it set.
        HBandApplication.isUpdatingUI = false;
        mBatterHandler= new BatteryHandler(mContext);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.GONE);
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText(mStrSave);

        // String concatenation, so a style label L becomes L1 and L2. This must happen before the
        // wheels below read these strings.
        mStrStyle1 = mStrStyle+1;
        mStrStyle2 = mStrStyle+2;

        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();

        // Registered before anything can be sent, and removed in onDestroy.
        registerBroadcaseter();
        initUnfindCrcImg();
        // This activity is the click listener, so the popup's finish button arrives in onClick as
        // ui_send_finish.
        mUiProgressPopupWindow = new UiProgressPopupWindow(mContext,this);
        mBigDataHandler = new BigDataHandler(mContext);
        // Keeps the screen on so the phone does not sleep in the middle of a transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The stored record fills every editable field, the CRC, the band's receive address and
        // its size limit. The step below parses it without a null check, so the record must exist
        // when this screen opens.
        String baseInfo = SpUtil.getString(mContext, "ui_coustom_baseinfo","");
        UIDataCustom uiDataCustom =  new Gson().fromJson(baseInfo, UIDataCustom.class);
        customUIType = uiDataCustom.getCustomUIType();
        getDefalut(uiDataCustom);
        Logger.t(TAG).i("uiDataCustom:"+uiDataCustom);

        // The wheels are filled before setDefault so the labels and preview it draws use the
        // stored values.
        initLooperTimePosition();
        initLooperTimeUp();
        initLooperTimeDown();

        setDefault();
    }

    @OnClick(R.id.head_img_right_tv)
    public void saveConfig() {
        // The header button saves as the Send to band button does.
        saveWatchImgAndPosition();
    }
    // Draws the stored state in three steps: the background for the stored CRC (or the
    // missing-image dialog), then the header texts and color grid, then the preview icons.
    public void setDefault(){
        updateWatchType(crcSum);
        updateAppui();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
    }
    // Copies the stored record into the screen's fields, converting the band's codes to enums
    // through the get*FromDevice helpers. For example, timePosition 5 becomes RIGHT_TOP, and
    // upTimeType 3 becomes STEP.
    private int getDefalut( UIDataCustom customUi) {
        int defulat = customUi.getUiType();
        customUi.getCustomUIType();
        int timePosition = customUi.getTimePosition();
        int bottomType = customUi.getUpTimeType();
        int midType = customUi.getDownTimeType();
        int colorRGB = customUi.getColor888();
        int chekSum = customUi.getCrc();
        dataCanSendLength = customUi.getDataCanSendLength();
        dataReceiveAddress = customUi.getDataReceiveAddress();
        crcSum = chekSum;
        // uiType 1 is the only value that means the built-in background.
        isDefaultUI = defulat==1?true:false;
        mWathchui = EWatchUIType.RECT_320_380_QFN;
        mUIGravity = getTimePositionFromDevice(timePosition);
        mTypeUpTime = getTypeFormDevice(bottomType);
        mTypeDownTime = getTypeFormDevice(midType);
        mUiColor = getColorFormDevice(colorRGB);
        // Looks for the background file tagged with this CRC. If none is found, mUritempFile stays
        // null and updateWatchType shows the dialog.
        mUritempFile = getFileUri(chekSum);
        Logger.t(TAG).i("mUritempFile:"+mUritempFile);
        return chekSum;
    }

    // Turns the current enums into wheel labels for the three headers, then builds the color grid
    // from mUiColor.
    private void updateAppui(){
        mUiTimePositionStr = getStrType(mUIGravity);
        mTvTimePosition.setText(mUiTimePositionStr);
        mUiUpStr = getStrType(mTypeUpTime);
        mUiDownStr = getStrType(mTypeDownTime);
        mTvTimeUp.setText(mUiUpStr);
        mTvTimeDown.setText(mUiDownStr);

        initGridView();
    }

    // Shows the built-in background locally and, when connected, sends the default config to the
    // band right away. Because crcSum becomes 0, the missing-image dialog will not appear for it
    // later.
    @OnClick(R.id.img_default_select)
    public void setDefaultImg() {
        isDefaultUI = true;
        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_320_black);
        crcSum = 0;//为了已前有自定义后可以回默认
        if(!isConnected()){
            return;
        }
        setWatchConfigDefault();
    }

    // Saving has three paths. The built-in background or an unchanged photo sends only the config
    // and reports success at once. A new photo starts a battery read, whose broadcast continues
    // the upload in intoSendUi.
    @OnClick(R.id.ui_save_config)
    public void saveWatchImgAndPosition() {
        // A save is already running, so a second tap is ignored. The toast comes from
        // ToastUtils.showDebug.
        if(isStartCheckBattery){
            ToastUtils.showDebug("正在读取电池");
            return;
        }
        Logger.t(TAG).i("saveWatchUi");
        Logger.t(TAG).i("mUritempFile:"+mUritempFile);
        Logger.t(TAG).i("mUIGravity:"+mUIGravity+","+mUiTimePositionStr);
        Logger.t(TAG).i("mTypeUpTime:"+mTypeUpTime+","+mUiUpStr);
        Logger.t(TAG).i("mTypeDownTime:"+mTypeDownTime+","+mUiDownStr);
        Logger.t(TAG).i("mUiColor:"+mUiColor);
        Logger.t(TAG).i("isChangeHead:"+isChangeHead);
        Logger.t(TAG).i("isDefaultUI:"+isDefaultUI);
        if(!isConnected()){
            Toast.makeText(mContext,isNotConnected,Toast.LENGTH_SHORT).show();
            return;
        }
        // The config is sent and success is toasted at once. The band's later callback_03 reply is
        // not awaited.
        if (isDefaultUI) {
            setWatchConfig();
            Toast.makeText(mContext,mStrSaveSuccess,Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isChangeHead) {
            setWatchConfig();
            Toast.makeText(mContext,mStrSaveSuccess,Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag must be set before readBattery, or the receiver would ignore the
        // battery_update_level reply.
        isStartCheckBattery = true;
        mBatterHandler.readBattery();
    }
    // Converts the background to the band's byte format, takes its CRC16 into crcSum and its size
    // into fileLength, and sends the base info that opens the transfer. The band's 0x01 reply
    // carries the process on in the receiver.
    private void intoSendUi(){
        Logger.t(TAG).i("intoSendUi:==========================" +
                "" +isNeedFlip);
        // The popup appears before conversion, so each early exit below has to dismiss it again.
        mUiProgressPopupWindow.showAtLocation(rootView,Gravity.CENTER,0,0);
        UIDataCustom uiData =  new UIDataCustom();
        uiData.setDataReceiveAddress(dataReceiveAddress);
        PngToBmpUtil pngUtil = new PngToBmpUtil();
        try {
            Logger.t(TAG).i("isNeedFlip:" + isNeedFlip);
            // The 320x380 type is passed literally. getDefalut sets mWathchui to the same value,
            // which startUI later uses.
            byte[] sendByte = pngUtil.getBitmapSendByte(mContext, mUritempFile, EWatchUIType.RECT_320_380_QFN, isNeedFlip);
            Logger.t(TAG).i("isNeedFlip:" + isNeedFlip + " mUritempFile = " + mUritempFile + " mWathchui = " + mWathchui);
            // crcSum is replaced here, so the stored CRC from getDefalut is lost once an upload
            // starts. This new value is the one the checksum step and the 0x03 reply check
            // against.
            crcSum= AlarmCrcUtil.getAlarmCrc16(sendByte);
            fileLength = sendByte.length;
            Logger.t(TAG).i("sendByte:"+fileLength);
            Logger.t(TAG).i("crc chekSum:" + crcSum);
            // For example, a 250000-byte image against a 240000-byte limit stops here with the
            // too-large toast, and nothing is sent.
            if(fileLength>dataCanSendLength){
                Toast.makeText(mContext,mStrFillTooLarge,Toast.LENGTH_SHORT).show();
                mUiProgressPopupWindow.dismiss();
                HBandApplication.isUpdatingUI = false;
                return;
            }
            uiData.setFileLength(fileLength);
            mBigDataHandler.settingBigTranBaseInfoCustom(uiData);
        } catch (IOException e) {
            HBandApplication.isUpdatingUI = false;
            mUiProgressPopupWindow.dismiss();
            e.printStackTrace();
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
        }
    }
    // Connection state is read from preferences, not from the Bluetooth stack.
    private boolean isConnected(){
        return  SpUtil.getBoolean(mContext, "ble_is_connect_device_success",false);
    }
    private boolean isLowBattery(){
        return  SpUtil.getBoolean(mContext, "info_is_low_battery",false);
    }
    // Shows the stored background if mUritempFile decodes. Otherwise a non-zero CRC opens the
    // missing-image dialog, and CRC 0 leaves the layout's default image in place.
    private void updateWatchType(long crc) {
        Bitmap insbmp = null;
        if(mUritempFile!=null){
            try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
                insbmp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (insbmp != null) {
            mImgSelectRect.setImageBitmap(insbmp);//只显示外面的图片，
        } else {
            // A CRC of 0 means the band is on its built-in background, so no file is expected.
            if(crc!=0)
            {
                UnfindCrcImgDialog.show();//有crc，有图片不在
            }
        }
    }
    // A blocking dialog for a stored CRC with no matching file. Cancel only changes the preview to
    // the default image. OK also resets crcSum and sends the default config to the band.
    private void initUnfindCrcImg() {
        UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNotDefaultUI)
                .setNegativeButton(mStrCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mImgSelectRect.setImageResource(R.drawable.dial_edit_bg_default_320_black);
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

    // Looks up the watch value paired with an app color. It returns -1 when the color is not in
    // the list. With the rect list both values of each pair are equal, so a listed color comes
    // back unchanged.
    private int getWathcColor(int appColor) {
        List<AppWatchColor> rectColorList = getWatchListList();
        for (int i = 0; i < rectColorList.size(); i++) {
            AppWatchColor item = rectColorList.get(i);
            if (item.getAppColor()==appColor) {
                return item.getWatchColor();
            }
        }
        return -1;
    }

    // Matches a band color to the list by its red, green and blue bytes only, so alpha is ignored.
    // For example, 0x00FF8000 matches a list entry of 0xFFFF8000. With no match, the first list
    // color is returned.
    private int getAppColor(int watchColor) {
        List<AppWatchColor> rectColorList = getWatchListList();
        byte red = (byte) ((watchColor >> 16) & 0xff);
        byte green = (byte) ((watchColor >> 8) & 0xff);
        byte blue = (byte) (watchColor & 0xff);
        byte[] rgb = {red, green, blue};
        Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(rgb));
        for (int i = 0; i < rectColorList.size(); i++) {
            AppWatchColor item = rectColorList.get(i);
            int watchColor_list = item.getWatchColor();
            byte red_list = (byte) ((watchColor_list >> 16) & 0xff);
            byte green_list = (byte) ((watchColor_list >> 8) & 0xff);
            byte blue_list = (byte) (watchColor_list & 0xff);
            byte[] rgb2 = {red_list, green_list, blue_list};
            if (red_list == red && green_list == green && blue_list == blue) {
                Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(rgb2));
                return item.getAppColor();
            }
        }
        return rectColorList.get(0).getAppColor();
    }


    // The single source of colors for the grid and both lookups. It currently returns the rect
    // list.
    public List<AppWatchColor> getWatchListList() {
        List<AppWatchColor> colorList = getRectColorList();
        return colorList;
    }
    // Pairs app and watch colors by index up to the shorter array. For example, 10 app colors and
    // 12 watch colors give 10 pairs. A missing entry reads as 0.
    private List<AppWatchColor> getRoundColorList(){
        TypedArray colorArray = getResources().obtainTypedArray(R.array.list_color_round_app);
        TypedArray colorArrayWathc = getResources().obtainTypedArray(R.array.list_color_round_watch);
        int appColorLength = colorArray.length();
        int watchColorLength = colorArrayWathc.length();
        int length = appColorLength >watchColorLength? watchColorLength:appColorLength;
        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Integer appColor = colorArray.getColor(i, 0);//0为默认值,获取的颜色值也有透明值,不求
            Integer watchColor = colorArrayWathc.getColor(i, 0);//0为默认值,获取的颜色值也有透明值,不求
            list.add(new AppWatchColor(appColor,watchColor,false));
        }
        colorArray.recycle();//回收
        colorArrayWathc.recycle();//回收
        return list;
    }
    // Each entry uses the same resource color as both app and watch value, so the grid color is
    // the value sent.
    private List<AppWatchColor> getRectColorList(){
        TypedArray colorArray = getResources().obtainTypedArray(R.array.list_color_rect);
        int appColorLength = colorArray.length();
        int length = appColorLength;
        List<AppWatchColor> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Integer appColor = colorArray.getColor(i, 0);//0为默认值,获取的颜色值也有透明值,不求
            list.add(new AppWatchColor(appColor,appColor,false));
        }
        colorArray.recycle();//回收
        return list;
    }


    // Appends the colors to the adapter's list and marks the one equal to mUiColor. It then lays
    // the GridView out as a single row 64dp per cell, so the HorizontalScrollView around it does
    // the scrolling.
    private void initGridView() {
        List<AppWatchColor> appWatchColorList = getWatchListList();
        Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
        // Appends without clearing, so the list grows each time this method runs.
        for (int i = 0; i < appWatchColorList.size(); i++) {
            mAppWatchColorList.add(appWatchColorList.get(i));
        }
        int select_position = 0;
        // Every entry equal to mUiColor is marked, and select_position ends at the last match. If
        // nothing matches, it stays 0.
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor item = mAppWatchColorList.get(i);
            if(item.getAppColor() == mUiColor){
                item.setSelect(true);
                select_position = i;
            }
        }
        int count = mAppWatchColorList.size();
        Logger.t(TAG).i("initGridView:" + count);

        // 获取屏幕分辨率宽度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // For example, at density 3 with 12 colors each cell is 192 px wide and the row is 2304
        // px.
        int itemWidth = (int) (64 * density);
        int gridviewWidth = (int) (64 * count * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        mGridView.setColumnWidth(itemWidth);
        mGridView.setStretchMode(GridView.NO_STRETCH);

        mGridView.setNumColumns(count);
        uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
        mGridView.setAdapter(uiColorAdapter);
        mGridView.setOnItemClickListener(this);
        uiColorAdapter.notifyDataSetChanged();
        // Scrolls so the selected cell sits about six cells from the left. Position 9 gives move 3
        // and x = 3 * 192 = 576 px at density 3. Positions up to 6 do not scroll.
        int move = select_position>6?select_position-6:0;
        int x = move*itemWidth;
        Logger.t(TAG).i("move:" + move);
        Logger.t(TAG).i("x:" + x);
        // Posted so the scroll runs after layout, when the scroll view knows its child's width.
        mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
    }

    // The popup is built with this activity as listener, so its photo, camera and cancel buttons
    // arrive in onClick.
    @OnClick(R.id.img_select)
    public void select_relative() {
        menuWindow = new SelectPicPopupWindow(mContext,this);
        menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < mAppWatchColorList.size(); i++) {
            AppWatchColor item = mAppWatchColorList.get(i);
            if(position == i){
                item.setSelect(true);
            }
            else{
                item.setSelect(false);
            }
        }

        mUiColor = mAppWatchColorList.get(position).getAppColor();
        updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        uiColorAdapter.notifyDataSetChanged();
    }

    // Shared handler for the photo popup's buttons and the progress popup's finish button.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pickPhotoBtn:
                menuWindow.dismiss();
                requestPermissionStroage();
                break;
            case R.id.takePhotoBtn:
                menuWindow.dismiss();
                requestPermissionCamera();
                break;
            case R.id.cancelBtn:
                menuWindow.dismiss();
                break;
            // The finish button closes the popup and resets its progress for the next upload.
            case R.id.ui_send_finish:
                HBandApplication.isUpdatingUI = false;
                mUiProgressPopupWindow.dismiss();
                mUiProgressPopupWindow.updateProgress(0);
                break;
            default:
                break;
        }
    }
    // Asks for the camera permission through PermissionRequestUtil, which also handles the
    // explanation dialog. When granted, isUseThirdPictureCrop chooses between the picture-selector
    // camera with built-in cropping and the system camera followed by CropPhotoUtils.
    private void requestPermissionCamera(){
        PermissionRequestUtil request = new PermissionRequestUtil();
        request.requestSinglePermission(
                EditWatchUi_320380Activity.this,
                Manifest.permission.CAMERA,
                R.drawable.permission_icon_camera,
                mStrPermissionCamera,
                mStrPermissionContentCamera,
                mRecommandStr, mKnowStr,
                true,
                RC_CAMERA,
                new OnAllPermissionsGranted(){

                    @Override
                    public void areAllPermissionsGranted() {
                        Logger.t(TAG).i("获取权限");
                        if(HBandApplication.isUseThirdPictureCrop){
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
    private void requestPermissionStroage(){
        PermissionRequestUtil request = new PermissionRequestUtil();
        // Android 13 and up asks for READ_MEDIA_IMAGES, and earlier versions ask for
        // WRITE_EXTERNAL_STORAGE. A grant then opens either the picture selector with cropping or
        // the system gallery.
        request.requestSinglePermission(
                EditWatchUi_320380Activity.this,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ?
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                        : Manifest.permission.READ_MEDIA_IMAGES,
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
                        if(HBandApplication.isUseThirdPictureCrop){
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
     * 图片裁剪方式1：拍照，同时以320x380进行裁剪
     */
    private void takePhoto(){
        // The selector crops to the 320x380 watch-face config and returns the result in
        // onCropSuccess. Cancel and failure leave every field as it was.
        PictureSelectorManager.getInstance().photograph(
                EditWatchUi_320380Activity.this,
                PictureSelectorManager.WatchFaceConfig.WF_320_380,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia media,String systemKeyForUriCrop,String cropUriPath,Bitmap bitmap,Uri uri) {
                        // The new crop becomes the background to upload, so save takes the
                        // battery-check path. mSystemTimeSimple is the key changeFileName later
                        // searches for in the ui_select folder.
                        isDefaultUI = false;// 非默认表盘
                        isChangeHead = true;
                        mSystemTimeSimple = systemKeyForUriCrop;
                        mImgSelectRect.setImageBitmap(bitmap);//只显示外面的图片，
                        mUritempFile = uri;
                        mCropUriFilePath = cropUriPath;
                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                    }
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onCropFail() {}
                });
    }
    /**
     * 图片裁剪方式1：选择，同时以320x380进行裁剪
     */
    private void selectAndCropPicture(){
        // Same result handling as takePhoto, but the image comes from the gallery picker.
        PictureSelectorManager.getInstance().openPicture(
                EditWatchUi_320380Activity.this,
                PictureSelectorManager.WatchFaceConfig.WF_320_380,
                new PictureSelectorManager.OnPictureSelectAndCropListener() {
                    @Override
                    public void onCropSuccess(LocalMedia media,String systemKeyForUriCrop,String cropUriPath,Bitmap bitmap,Uri uri) {
                        isDefaultUI = false;// 非默认表盘
                        isChangeHead = true;
                        mSystemTimeSimple = systemKeyForUriCrop;
                        mImgSelectRect.setImageBitmap(bitmap);//只显示外面的图片，
                        mUritempFile = uri;
                        mCropUriFilePath = cropUriPath;

                        Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
                        Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
                    }
                    @Override
                    public void onCancel() {}

                    @Override
                    public void onCropFail() {}
                });
    }
    // The result comes back to onActivityResult under REQUESTCODE_PICK.
    private void selectPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUESTCODE_PICK);
    }

    // Handles results that reach the system callback under RC_CAMERA or RC_STROAGE, with the same
    // branches as the granted callbacks above. Only the first entry of grantResults is checked,
    // since one permission is requested each time.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_CAMERA:
                Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(HBandApplication.isUseThirdPictureCrop){
                        takePhoto();
                    }else {
                        startCamera();
                    }
                }
                break;
            case RC_STROAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(HBandApplication.isUseThirdPictureCrop){
                        selectAndCropPicture();
                    }else {
                        selectPicture();
                    }
                }
                break;
            default:
                break;
        }
    }
    // Android 11 and up gets a new MediaStore row to write to. Earlier versions write to a fixed
    // DCIM file. The URI is kept in mTakePhotoUri because the camera returns no data, and
    // REQUESTCODE_TAKE crops from it.
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File tempFile = new File(fileDir, IMAGE_FILE_NAME);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mTakePhotoUri = getUritakephoto();
        } else {
            mTakePhotoUri = Uri.fromFile(tempFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
        startActivityForResult(intent, REQUESTCODE_TAKE);
    }

    // Inserts a JPEG row named takephoto_ plus the current milliseconds under Pictures and returns
    // its content URI, or whatever insert returns if the row is not created.
    private Uri getUritakephoto() {
        ContentValues contentValues = new ContentValues(3);
        String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir + File.separator + fileName);

        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver contentResolver = getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        return uri;
    }

    // Pick and camera results go to CropPhotoUtils with the output path prepared by initFileUrl.
    // Crop results under code 20 go to setImageToHeadView.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                // A cancelled pick returns no intent, so nothing is cropped.
                if (data == null) {
                    return;
                }
                try {
                    Uri imageUri = data.getData();
                    // Each crop gets a fresh file name before it starts, so earlier crops in the
                    // folder are not overwritten.
                    initFileUrl();
                    mCropUri = CropPhotoUtils.startPhotoZoom(this, imageUri, 320, 380,mCropUriFilePath);
                } catch (NullPointerException e) {
                    e.printStackTrace();// 用户点击取消操作
                }
                break;
            // The camera returns no data, so success is judged by the result code alone.
            case REQUESTCODE_TAKE:// 调用相机拍照
                if (resultCode != RESULT_OK) {
                    return;
                }
                initFileUrl();
                mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 320, 380,mCropUriFilePath);
                break;
            case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
                setImageToHeadView(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Makes sure the ui_select folder exists and names this crop's output file after the current
    // time, for example the folder path plus T plus .png. Only one directory level is created by
    // mkdir.
    private void initFileUrl() {
        File fileDir = null;
        if(mFilePathUiSelect==null){
            mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
        }
        fileDir = new File(mFilePathUiSelect);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // mUritempFile is pointed at the crop file only once the crop is read, so a cancelled
        // pick keeps the earlier one.
        mCropUriFilePath = mFilePathUiSelect + DateUtil.getSystemTimeSimple()+".png";
    }
    /**
     * 将进行剪裁后的图片显示到UI界面上
     */
    private void setImageToHeadView(Intent data) {
        // Reads the cropped image, makes it the background to upload, writes it as PNG to the crop
        // path in ui_select, and shows it. A null intent only logs.
        if (data != null) {
            try {
                Bitmap bitMap ;
                // This file URI is where the image is written below. Its path is what
                // getBitmapSendByte reads and what changeFileName renames.
                Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
                // Below Android 11 the crop is read back from the file initFileUrl named. From
                // Android 11 it is read from the MediaStore crop URI, then copied into that file,
                // so the ui_select folder always holds the image that gets uploaded.
                if (Build.VERSION.SDK_INT < 30) {
                    try (InputStream in = getContentResolver().openInputStream(cropFileUri)) {
                        bitMap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitMap = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
                }
                // A crop that cannot be decoded shows an error and leaves the background as it is.
                if (bitMap == null) {
                    Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
                    return;
                }
                //设置成非默认表盘
                isDefaultUI = false;
                // A successful crop means save must upload, so isChangeHead forces the
                // battery-check path.
                isChangeHead = true;
                mUritempFile = cropFileUri;
                // The key here includes the .png suffix. For a crop file T.png, changeFileName
                // later renames it to T.png_4660.png for CRC 4660, and getFileUri still matches it
                // because the part after the underscore is 4660.png.
                mSystemTimeSimple = new File(mCropUriFilePath).getName();
                try {
                    // Below Android 11 this rewrites the same file just read, and from Android 11
                    // it copies the MediaStore crop into ui_select. A failed write only logs, and
                    // the preview still changes.
                    writeImgToUri(mUritempFile, bitMap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mImgSelectRect.setImageBitmap(bitMap);//只显示外面的图片，
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
        }
    }
    // Treats the URI's path as a local file, so only file URIs such as the one built in
    // setImageToHeadView work here. PNG is lossless, so the quality value 90 has no effect.
    private void writeImgToUri(Uri mUritempFile, Bitmap bmp) throws IOException {
        File file = new File(mUritempFile.getPath());
        OutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
        out.flush();
        out.close();
    }

    // Starts an external crop activity with the com.android.camera.action.CROP action, asking for
    // a 320x380 PNG, and points mUritempFile at the target file in ui_select. The result returns
    // under code 20.
    public void startPhotoZoomXiaoMI(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 19) {
            String path = PickPhotoUtil.getPath(mContext, imageUri);
            // On these versions the picked URI is turned into a file path first, and a path that
            // cannot be resolved throws here before any crop starts.
            Objects.requireNonNull(path);
            imageUri = Uri.fromFile(new File(path));
            intent.setDataAndType(imageUri, "image/*");
        } else {
            intent.setDataAndType(imageUri, "image/*");
        }
        // 裁剪图片的宽高比例
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 320);
        intent.putExtra("aspectY", 380);
        // 裁剪区的宽高尺寸
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 380);
        intent.putExtra("return-DATA", false);//是否将数据保留在Bitmap中返回裁剪类型

        File fileDir = new File(mFilePathUiSelect);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // The current time becomes both the file name and the key later used by changeFileName.
        mSystemTimeSimple = DateUtil.getSystemTimeSimple();
        mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");//图片命名

        intent.putExtra("output", mUritempFile);
        // From Android 11 the output extra is replaced with a MediaStore URI, which
        // setImageToHeadView reads through mCropUri and then copies into the ui_select file.
        if (Build.VERSION.SDK_INT >= 30) {
            //30及以上改为输出到媒体库的uri，仅支持png
            mCropUri = getUriCrop();
            intent.putExtra("output", mCropUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());//png格式才有透明
        intent.putExtra("noFaceDetection", true); // no face detection
        // Lets the crop activity read the source image and write to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
    }
    /**
     * 生成裁剪文件的 insert uri, path为PICTURES+filename
     */
    private Uri getUriCrop() {
        // Same as getUritakephoto, but for a PNG named crop_ plus the current milliseconds.
        ContentValues contentValues = new ContentValues(3);
        String fileName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(storageDir + File.separator + fileName);

        contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");//仅生成格式为png
        ContentResolver contentResolver = getContentResolver();
        Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        return uri;
    }

    // Opening a wheel first moves it to the current value, so it does not show a stale item from
    // before a stored load.
    @OnClick(R.id.time_position_tv)
    public void timePosition() {
        if(isOpenTimePosition==true){
            isOpenTimePosition= false;
            mTimePositionLayout.setVisibility(View.GONE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimePosition.setTextColor(textUnSelectColor);
        }
        else{
            isOpenTimePosition = true;
            mLooperviewTimePosition.setSelected(getStrType(mUIGravity));
            mTimePositionLayout.setVisibility(View.VISIBLE);
            mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimePosition.setTextColor(textSelectColor);
        }
    }

    // The wheel does not wrap around. Each pick updates the header text, converts the label back
    // to a gravity, and redraws the preview at once.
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
                mUIGravity = getUIGravity(mUiTimePositionStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    // Only the four corners are offered. The center gravities can come from the band's record but
    // cannot be chosen here.
    private List<String> getTimePosition() {
        List<String> positions = new ArrayList<>();
        positions.add(mStrLeftTop);
        positions.add(mStrRightTop);
        positions.add(mStrLeftDown);
        positions.add(mStrRightDown);
        return positions;
    }
    // Maps a wheel label back by string equality, so the four corner strings must differ. An
    // unknown label falls back to LEFT_TOP.
    private UIGravity getUIGravity(String item){
        if(item.equals(mStrLeftTop)){
            return UIGravity.LEFT_TOP;
        }
        else if(item.equals(mStrRightTop)){
            return UIGravity.RIGHT_TOP;
        }
        else if(item.equals(mStrLeftDown)){
            return UIGravity.LEFT_BOTTOM;
        }
        else if(item.equals(mStrRightDown)){
            return UIGravity.RIGHT_BOTTOM;
        }
        else {
            return UIGravity.LEFT_TOP;
        }
    }
    // Same toggle as timePosition, for the slot above the time.
    @OnClick(R.id.time_up_tv)
    public void timeUp() {
        if(isOpenTimeUp==true){
            isOpenTimeUp= false;
            mTimeUpLayout.setVisibility(View.GONE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeUp.setTextColor(textUnSelectColor);
        }
        else{
            isOpenTimeUp = true;
            mLooperviewTimeUp.setSelected(getStrType(mTypeUpTime));
            mTimeUpLayout.setVisibility(View.VISIBLE);
            mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeUp.setTextColor(textSelectColor);
        }
    }

    // Both slot wheels share the list from getTimeUpDownData. A pick goes through getTypeFromStr,
    // and unknown labels become NONE.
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
                mTypeUpTime = getTypeFromStr(mUiUpStr);
                updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
            }
        });

    }

    // Same toggle as timePosition, for the slot below the time.
    @OnClick(R.id.time_down_tv)
    public void timeDown() {
        if(isOpenTimeDown==true){
            isOpenTimeDown= false;
            mTimeDownLayout.setVisibility(View.GONE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
            mTvTimeDown.setTextColor(textUnSelectColor);
        }
        else{
            isOpenTimeDown = true;
            mLooperviewTimeDown.setSelected(getStrType(mTypeDownTime));
            mTimeDownLayout.setVisibility(View.VISIBLE);
            mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
            mTvTimeDown.setTextColor(textSelectColor);
        }
    }

    // Same setup as initLooperTimeUp, but for the slot below the time.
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

    // The wheel order is off, the two date styles, step, sleep, heart, calories and distance. With
    // isNeedFlip at its initial true the list has those eight entries and no battery option.
    private List<String> getTimeUpDownData() {
        List<String> positions = new ArrayList<>();
        positions.add(mStrClose);
        positions.add(mStrStyle1);
        positions.add(mStrStyle2);
        positions.add(mStrStep);
        positions.add(mStrSleep);
        positions.add(mStrHeart);
        positions.add(mStrKcal);
        positions.add(mStrDistance);
        if(!isNeedFlip){
            positions.add(mStrBleBattery);//需翻转时不提供蓝牙电池选项
        }
        return positions;
    }
    //填写位置
    private void updateWatchUiView(UIGravity timePosition, UIType uiTypeUp, UIType uiTypeDown, int colorRGB) {
        // Shows only the layout for the chosen corner and fills its three images. A center gravity
        // from the band matches no case, so the preview stays as it was.
        switch (timePosition) {
            case LEFT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, colorRGB, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
                break;
            case RIGHT_TOP:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, colorRGB, mImgRightTop1, mImgRightTop2, mImgRightTop3);
                break;
            case LEFT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
                mTimePositionlayoutRightBottom.setVisibility(View.GONE);
                updateImgAndColor(uiTypeUp, uiTypeDown, colorRGB, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
                break;
            case RIGHT_BOTTOM:
                mTimePositionlayoutLeftTop.setVisibility(View.GONE);
                mTimePositionlayoutRightTop.setVisibility(View.GONE);
                mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
                mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
                updateImgAndColor(uiTypeUp, uiTypeDown, colorRGB, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
                break;
            default:

                break;
        }
    }

    // Images are set before tinting, because setImageResource replaces the drawable and would drop
    // a tint applied earlier. When both slots hold the same type the two steps run a second time.
    private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int colorRGB, ImageView imgType1, ImageView imgType2, ImageView imgType3) {
        setTypeView(imgType1, imgType2, imgType3, uiTypeUp, uiTypeDown);
        setColor(imgType1, imgType2, imgType3, colorRGB);

        if (uiTypeUp == uiTypeDown) {
            setTypeView(imgType1, imgType2, imgType3, uiTypeUp, uiTypeDown);
            setColor(imgType1, imgType2, imgType3, colorRGB);
        }
    }

    // The same tint goes to both slot icons and the time image.
    private void setColor(ImageView imgType1, ImageView imgType2, ImageView imgType3, int colorRGB) {
        setColor(imgType1, colorRGB);
        setColor(imgType2, colorRGB);
        setColor(imgType3, colorRGB);
    }

    // Tints the drawable that the view holds right now, so it has to run after the image resource
    // for the current type is set.
    private void setColor(ImageView img, int colorRGB) {
        Drawable drawable = img.getDrawable();
        Drawable wrapDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrapDrawable, colorRGB);
    }

    // The top and bottom slots become INVISIBLE for NONE, which keeps their space so the time
    // image stays in place. The time image is always shown.
    private void setTypeView(ImageView imgType1, ImageView imgType2, ImageView imgType3, UIType uiTypeUp, UIType uiTypeDown) {
        int typeUp = getVisable(uiTypeUp);
        int typeDown = getVisable(uiTypeDown);
        imgType1.setVisibility(typeUp);
        imgType2.setVisibility(View.VISIBLE);
        imgType3.setVisibility(typeDown);
        // NONE keeps the old image but hides it, since getImg would return 0 for it.
        if (uiTypeUp != UIType.NONE) {
            int imgType1Src = getImg(uiTypeUp);
            Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + imgType1Src);
            imgType1.setImageResource(imgType1Src);
        }

        // Left and right corners use mirrored artwork. This reads the field mUIGravity, which
        // every shown caller also passes as the position.
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                imgType2.setImageResource(R.drawable.dial_edit_function_time_320l);
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                imgType2.setImageResource(R.drawable.dial_edit_function_time_320r);
                break;
        }
        if (uiTypeDown != UIType.NONE) {
            int imgType3Src = getImg(uiTypeDown);
            Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + imgType3Src);
            imgType3.setImageResource(imgType3Src);
        }
    }
    // Picks left or right artwork by mUIGravity, then by slot type. It returns 0 for NONE or for a
    // center gravity, so callers only use it for visible types at a corner.
    private int getImg(UIType uiType) {
        int imgSrc = 0;
        switch (mUIGravity) {
            case LEFT_TOP:
            case LEFT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        imgSrc = R.drawable.dial_edit_function_bt_ba_320l;
                        break;
                    case DATE_STYLE_1:
                        imgSrc = R.drawable.dial_edit_function_date_320l;
                        break;
                    case DATE_STYLE_2:
                        imgSrc = R.drawable.dial_edit_function_date2_320l;
                        break;
                    case STEP:
                        imgSrc = R.drawable.dial_edit_function_step_320l;
                        break;
                    case SLEEP:
                        imgSrc = R.drawable.dial_edit_function_sleep_320l;
                        break;
                    case KCAL:
                        imgSrc = R.drawable.dial_edit_function_calorie_320l;
                        break;
                    case HEART:
                        imgSrc = R.drawable.dial_edit_function_hr_320l;
                        break;
                    case DISTANCE:
                        imgSrc = R.drawable.dial_edit_function_distance_320l;
                        break;
                    default:
                        break;
                }
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                switch (uiType) {
                    case BLUETOOTH_BATTERY:
                        imgSrc = R.drawable.dial_edit_function_bt_ba_320r;
                        break;
                    case DATE_STYLE_1:
                        imgSrc = R.drawable.dial_edit_function_date_320r;
                        break;
                    case DATE_STYLE_2:
                        imgSrc = R.drawable.dial_edit_function_date2_320r;
                        break;
                    case STEP:
                        imgSrc = R.drawable.dial_edit_function_step_320r;
                        break;
                    case SLEEP:
                        imgSrc = R.drawable.dial_edit_function_sleep_320r;
                        break;
                    case KCAL:
                        imgSrc = R.drawable.dial_edit_function_calorie_320r;
                        break;
                    case HEART:
                        imgSrc = R.drawable.dial_edit_function_hr_320r;
                        break;
                    case DISTANCE:
                        imgSrc = R.drawable.dial_edit_function_distance_320r;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return imgSrc;
    }

    // NONE gives INVISIBLE, not GONE, so the layout keeps its spacing.
    private int getVisable(UIType uiType) {
        int typeShow = View.VISIBLE;
        if (uiType == UIType.NONE) {
            typeShow = View.INVISIBLE;
        }
        return typeShow;
    }

    // Label for a gravity, covering the three center values too, so a stored center position still
    // shows a header text.
    private String getStrType(UIGravity uiType) {
        String typeShow = "";
        switch (uiType) {
            case LEFT_TOP:
                typeShow = mStrLeftTop;
                break;
            case RIGHT_TOP:
                typeShow = mStrRightTop;
                break;
            case LEFT_BOTTOM:
                typeShow = mStrLeftDown;
                break;
            case RIGHT_BOTTOM:
                typeShow = mStrRightDown;
                break;
            case CENTER_TOP:
                typeShow = mStrUp;
                break;
            case CENTER_CENTER:
                typeShow = mStrCenter;
                break;
            case CENTER_BOTTOM:
                typeShow = mStrDown;
                break;
        }
        return typeShow;
    }

    // Any type not listed, and NONE, shows the close label.
    private String getStrType(UIType uiType) {
        String typeShow = mStrClose;
        if (uiType == UIType.BLUETOOTH_BATTERY) {
            typeShow = mStrBleBattery;
        } else if (uiType == UIType.DATE_STYLE_1) {
            typeShow = mStrStyle1;
        } else if (uiType == UIType.DATE_STYLE_2) {
            typeShow = mStrStyle2;
        } else if (uiType == UIType.STEP) {
            typeShow = mStrStep;
        } else if (uiType == UIType.SLEEP) {
            typeShow = mStrSleep;
        } else if (uiType == UIType.KCAL) {
            typeShow = mStrKcal;
        } else if (uiType == UIType.HEART) {
            typeShow = mStrHeart;
        } else if (uiType == UIType.DISTANCE) {
            typeShow = mStrDistance;
        } else if (uiType == UIType.NONE) {
            typeShow = mStrClose;
        }
        return typeShow;
    }

    // The reverse of getStrType. A label matching none of the strings becomes NONE.
    private UIType getTypeFromStr(String item) {
        UIType type = UIType.NONE;
        if (item.equals(mStrBleBattery)) {
            type = UIType.BLUETOOTH_BATTERY;
        } else if (item.equals(mStrStyle1)) {
            type = UIType.DATE_STYLE_1;
        } else if (item.equals(mStrStyle2)) {
            type = UIType.DATE_STYLE_2;
        } else if (item.equals(mStrStep)) {
            type = UIType.STEP;
        } else if (item.equals(mStrSleep)) {
            type = UIType.SLEEP;
        } else if (item.equals(mStrKcal)) {
            type = UIType.KCAL;
        } else if (item.equals(mStrHeart)) {
            type = UIType.HEART;
        } else if (item.equals(mStrDistance)) {
            type = UIType.DISTANCE;
        } else if (item.equals(mStrClose)) {
            type = UIType.NONE;
        }
        return type;
    }

    // The band's color is shown as the closest list entry by its RGB bytes, see getAppColor.
    private int getColorFormDevice(int avataarByte) {
        return getAppColor(avataarByte);
    }
    /**
     * 1:上：UIGravity.CENTER_TOP
     * 2:中：UIGravity.CENTER_CENTER
     * 3:下：UIGravity.CENTER_BOTTOM
     * 4:左上：UIGravity.LEFT_TOP
     * 5:右上：UIGravity.RIGHT_TOP
     * 6:左下：UIGravity.LEFT_BOTTOM
     * 7:右下：UIGravity.RIGHT_BOTTOM
     */
    private UIGravity getTimePositionFromDevice(int avataarByte) {
        // Any code outside 1 to 7 falls back to CENTER_CENTER.
        UIGravity type = UIGravity.CENTER_CENTER;
        switch (avataarByte){
            case 1:
                type = UIGravity.CENTER_TOP;
                break;
            case 2:
                type = UIGravity.CENTER_CENTER;
                break;
            case 3:
                type = UIGravity.CENTER_BOTTOM;
                break;
            case 4:
                type = UIGravity.LEFT_TOP;
                break;
            case 5:
                type = UIGravity.RIGHT_TOP;
                break;
            case 6:
                type = UIGravity.LEFT_BOTTOM;
                break;
            case 7:
                type = UIGravity.RIGHT_BOTTOM;
                break;
        }
        return type;
    }

    // Band slot codes 0 to 8. For example, 5 gives HEART and 6 gives KCAL, which is not the order
    // of the wheel labels.
    private UIType getTypeFormDevice(int avataarByte) {
        UIType type = UIType.NONE;
        switch (avataarByte) {
            case 0x00:
                type = UIType.NONE;
                break;
            case 0x01:
                type = UIType.DATE_STYLE_1;
                break;
            case 0x02:
                type = UIType.DATE_STYLE_2;
                break;
            case 0x03:
                type = UIType.STEP;
                break;
            case 0x04:
                type = UIType.SLEEP;
                break;
            case 0x05:
                type = UIType.HEART;
                break;
            case 0x06:
                type = UIType.KCAL;
                break;
            case 0x07:
                type = UIType.DISTANCE;
                break;
            case 0x08:
                type = UIType.BLUETOOTH_BATTERY;
                break;
            default:
                type = UIType.NONE;//未知类型按不显示处理
                break;
        }
        return type;
    }

    // The popup is closed before the activity goes, and the receiver is removed so no later
    // broadcast reaches this finished screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mUiProgressPopupWindow!=null&&mUiProgressPopupWindow.isShowing()){
            mUiProgressPopupWindow.dismiss();
            mUiProgressPopupWindow = null;
        }
        unregisterBroadcaseter();
    }
    //region================================升级过程中，需要返回结果的监听==================================================
    private void registerBroadcaseter() {
        // A local broadcast registration, so only broadcasts sent inside this app through
        // LocalBroadcastManager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }
    // Every action the receiver handles must be listed here, or its branch never runs.
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("battery_big_data_tarn"); //监控设备发过来的大数据返回
        filter.addAction("big_data_content_progress"); //发送进度

        filter.addAction("update_ui_callback_05");//设备flash回调
        filter.addAction("UPDATE_UI_CALLBACK_01");//设备flash回调

        filter.addAction("update_ui_data_send_finish");
        filter.addAction("update_ui_callback_02");
        filter.addAction("UPDATE_UI_CALLBACK_03");

        filter.addAction("update_ui_send_block");

        filter.addAction("bbc_disconnected_device_success");//设备断开连接
        filter.addAction("bbc_connecting_device_success");//正在升级UI 时发现设备重连成功
        filter.addAction("battery_update_level");//电量更新
        return filter;
    }
    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    // Marks the face as default before sending, so the band gets the built-in background with the
    // current layout and color.
    private void setWatchConfigDefault(){
        isDefaultUI = true;
        setWatchConfig();
    }

    // Sends the full layout in one command. The app color is turned into the band's value, which
    // gives -1 if mUiColor is not in the list.
    private void setWatchConfig() {
        mBigDataHandler.setConfig(isDefaultUI,mUIGravity,mTypeUpTime,mTypeDownTime,getWathcColor(mUiColor));
    }

    // Tags the just-sent crop with the band's CRC so getFileUri can find it next time. For key T
    // and CRC 4660 the file becomes T_4660.png. Nothing changes if the folder is missing or no
    // name contains the key.
    private void changeFileName(long crc){
        Logger.t(TAG).i("changeFileName:chekSum->"+crc);
        File pathFile = new File(mFilePathUiSelect);
        if(!pathFile.exists()){
            return;
        }
        File[] files = pathFile.listFiles();
        for(int i=0;i<files.length;i++){
            String fileName = files[i].getName();
            Logger.t(TAG).i("getName:"+fileName);
            Logger.t(TAG).i("getAbsolutePath:"+files[i].getParent());
            if(fileName.contains(mSystemTimeSimple)){
                // Math.abs keeps a minus sign out of the name, and getFileUri applies the same abs
                // when it looks the file up.
                String rename = mSystemTimeSimple+"_"+Math.abs(crc)+".png";
                Logger.t(TAG).i("rename:"+rename);
                // The file's name is cut from its absolute path to get the folder, and the new
                // name is joined to it.
                String renameTo = files[i].getAbsolutePath().replace(files[i].getName(),"")+rename;
                files[i].renameTo(new File(renameTo));
                break;
            }
        }
    }
    // Returns a file URI for the first ui_select file whose part after the first underscore equals
    // the CRC plus .png. It returns null if the folder or the file is missing.
    private Uri getFileUri(long crc){
        File pathFile = new File(mFilePathUiSelect);
        Uri imageUri = null;
        if(pathFile.exists()) {
            File file = null;
            File[] files = pathFile.listFiles();
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                Logger.t(TAG).i("getName:" + fileName);
                // For example, abc_4660.png splits into abc and 4660.png and matches CRC 4660.
                String[] array = fileName.split("_");
                String crcSumPng = Math.abs(crc)+".png";
                if(array.length>=2){
                    if (array[1].equals(crcSumPng)) {
                        file = files[i];
                        break;
                    }
                }else{
                    Logger.t(TAG).i("delete getName:" + fileName);
                    // A name with no underscore was never tagged by changeFileName, so it is
                    // deleted while the folder is scanned.
                    files[i].delete();
                }
            }
            if(file!=null){
                imageUri = Uri.fromFile(file);
            }
        }
        return imageUri;
    }
    // Back does nothing but toast while the upload popup is open, so an upload cannot be left by
    // accident.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mUiProgressPopupWindow.isShowing()) {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
                Toast.makeText(mContext,isUploadingUI,Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
                finish();
                return  false;
            }
        }
        // All other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}

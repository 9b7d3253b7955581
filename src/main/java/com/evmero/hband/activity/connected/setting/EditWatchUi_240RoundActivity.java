/*
 * Lets the user edit a custom 240×240 round watch face: the background picture, where the time
 * block sits (top, middle or bottom), what the slots above and below it show, and the tint color.
 * On start, initData restores the last configuration from a JSON preference, maps the device codes
 * to app enums, and looks for the saved background picture whose file name carries the stored CRC.
 * Saving with the default dial chosen, or without a new picture, sends only the configuration
 * through BigDataHandler.setConfig. A new picture first triggers a battery read; intoSendUi then
 * converts the picture to bytes, computes a CRC16, checks the size limit and starts a transfer
 * that is driven step by step by the local broadcasts handled in mCountDownBroadcaster. When the
 * device reports a CRC equal to the one computed, the picture file is renamed to include that CRC
 * so a later launch can find it again.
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

/**
 * 自定义表盘
 */

public class EditWatchUi_240RoundActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Log tag for crop messages; the methods below pass the same literal inline as well.
	 */
	public static final String CROP_TAG = "——表盘图片裁剪——";

	/**
	 * Context used for toasts, preferences, popups and helper objects; it is the activity itself.
	 */
	private Context mContext = this;//上下文
	private static final String TAG = "EditWatchUi_240RoundActivity";
	private static final String TAG_UMENT = "表盘编辑界面";

	/**
	 * Color picker laid out as a single row by initGridView, inside mHorizontalScrollView so it
	 * can scroll sideways.
	 */
	@BindView(R.id.multi_scene_gridview)
	GridView mGridView;
	@BindView(R.id.lay_device)
	RelativeLayout mRelayout;//编辑表盘的父布局
	//圆形表盘
	@BindView(R.id.ui_watch)
	RelativeLayout mRelayoutRound;
	/**
	 * Shows the dial background: the decoded picture, the default dial drawable, or the black
	 * circle when the user declines the missing-picture dialog.
	 */
	@BindView(R.id.img_select)
	ImageView mImgSelectRound;

	/**
	 * Each time position has a row of three image views: the first shows the upper slot, the
	 * second always shows the time, and the third shows the lower slot (see setTypeView).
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
	 * Labels that show the current names of the time position and the upper and lower slot
	 * contents; the pickers update them on selection.
	 */
	@BindView(R.id.time_position_tv)
	TextView mTvTimePosition;
	@BindView(R.id.time_up_tv)
	TextView mTvTimeUp;
	@BindView(R.id.time_down_tv)
	TextView mTvTimeDown;

	/**
	 * Each picker sits in a layout that timePosition, timeUp and timeDown toggle between GONE and
	 * VISIBLE.
	 */
	@BindView(R.id.lay_looperview_timeposition)
	LinearLayout mTimePositionLayout;//日期显示位置弹窗布局
	@BindView(R.id.looperview_timeposition)
	LoopView mLooperviewTimePosition;//日期显示位置

	@BindView(R.id.lay_looperview_timeup)
	LinearLayout mTimeUpLayout;//上方框弹窗布局
	@BindView(R.id.looperview_timeup)
	LoopView mLooperviewTimeUp;//日期数据显示

	@BindView(R.id.lay_looperview_timedown)
	LinearLayout mTimeDownLayout;//下方框弹窗布局
	@BindView(R.id.looperview_timedown)
	LoopView mLooperviewTimeDown;//日期数据显示

	/**
	 * Only one of these three rows is visible at a time; updateWatchUiView picks it from the time
	 * position.
	 */
	@BindView(R.id.lay_time_position_center_top)
	LinearLayout mTimePositionlayoutTop;//日期显示选择
	@BindView(R.id.lay_time_position_center_center)
	LinearLayout mTimePositionlayoutCenter;//日期显示选择
	@BindView(R.id.lay_time_position_center_buttom)
	LinearLayout mTimePositionlayoutButtom;//日期显示选择

	@BindView(R.id.arrow_timePosition)
	ImageView mTimePositionArrow;
	@BindView(R.id.arrow_timeup)
	ImageView mTimeUpArrow;
	@BindView(R.id.arrow_timedown)
	ImageView mTimeDownArrow;

	@BindView(R.id.scale_bmp)
	ImageView mScaleBitmap;//选择的图片

	@BindView(R.id.horscrollview)
	HorizontalScrollView mHorizontalScrollView;

	@BindString(R.string.ai_ui_diy)
	String mStrHeadTitle;

	/**
	 * Name of the current picture file. changeFileName searches the picture folder for a file
	 * whose name contains this text, so it must be set before the device confirms the CRC.
	 */
	String mSystemTimeSimple;


	@BindString(R.string.ai_ui_down)
	String mStrDown;
	@BindString(R.string.ai_ui_middle)
	String mStrCenter;
	@BindString(R.string.ai_ui_up)
	String mStrUp;

	@BindString(R.string.ai_ui_date_style)
	String mStrStyle;
	/**
	 * Built in initData by adding "1" or "2" to the date-style label; getTypeFromStr compares
	 * picker strings against these exact values.
	 */
	String mStrStyle1;
	String mStrStyle2;
	@BindString(R.string.ai_ui_step)
	String mStrStep;
	@BindString(R.string.history_sport_distances)
	String mStrDistance;
	@BindString(R.string.history_sport_burns)
	String mStrKcal;
	@BindString(R.string.ai_ui_blebatter)
	String mStrBleBattery;
	@BindString(R.string.head_title_history_heart)
	String mStrHeart;
	@BindString(R.string.head_title_history_sleep)
	String mStrSleep;
	@BindString(R.string.ai_screenlight_close)
	String mStrClose;

	@BindString(R.string.ai_ui_left_top)
	String mStrLeftTop;
	@BindString(R.string.ai_ui_left_bottom)
	String mStrLeftDown;
	@BindString(R.string.ai_ui_right_top)
	String mStrRightTop;
	@BindString(R.string.ai_ui_right_bottom)
	String mStrRightDown;

	@BindView(R.id.head_img_right_tv)
	TextView mRightTv;
	@BindString(R.string.command_save)
	String mStrSave;


	@BindString(R.string.ai_ui_file_tolarge)
	String mStrFillTooLarge;


	@BindColor(R.color.ui_color_text_select)
	int textSelectColor;
	@BindColor(R.color.ui_color_text_unselect)
	int textUnSelectColor;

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
	@BindString(R.string.ai_ui_update)
	String mStringTitle;
	@BindString(R.string.ai_ui_unkow)
	String mStrNotDefaultUI;
	@BindString(R.string.command_pop_ok)
	String mStrOk;
	@BindString(R.string.command_pop_cancel)
	String mStrCancel;
	@BindString(R.string.ai_ui_isloading)
	String isUploadingUI;

	@BindString(R.string.ai_save_success)
	String mStrSaveSuccess;
	@BindString(R.string.command_setting_fail)
	String mStrUploadFail;
	@BindString(R.string.command_ble_disconnect_toast)
	String isNotConnected;

	@BindString(R.string.ai_ui_low_battery_remind_1)
	String isLowBattery1;
	@BindString(R.string.ai_ui_low_battery_remind_2)
	String isLowBattery2;

	/**
	 * When true, saving sends only the configuration with the default flag and no picture. It is
	 * set from uiType == 1 on start and by the default-dial button, and cleared when a new picture
	 * is cropped.
	 */
	boolean isDefaultUI = false;//默认表盘选种情况


	/**
	 * These starting values are replaced in getDefalut by the values decoded from the saved
	 * configuration.
	 */
	UIGravity mUIGravity = UIGravity.CENTER_TOP;

	UIType mTypeUpTime = UIType.DATE_STYLE_1;
	UIType mTypeDownTime = UIType.SLEEP;
	String mUiTimePositionStr = "";
	String mUiUpStr = "";
	String mUiDownStr = "";

	/**
	 * Holds an app-side color from the list_color_round_app array, not the value the watch uses;
	 * setWatchConfig converts it with getWathcColor.
	 */
	int mUiColor = 0;
	String mFilePath = "";

	UiColorAdapter uiColorAdapter;

	/**
	 * Backing list of the color grid adapter; each entry carries the selection flag that
	 * onItemClick sets so exactly one entry is marked.
	 */
	List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
	/**
	 * Byte limit for the converted picture (intoSendUi refuses larger data) and the device address
	 * passed along with the transfer and the erase request; both come from the saved
	 * configuration.
	 */
	int dataCanSendLength = 0;
	int dataReceiveAddress = 0;
	/**
	 * Set when a new picture has been cropped. It decides whether saving sends the picture or only
	 * the configuration, and it is cleared once the device confirms the CRC.
	 */
	boolean isChangeHead = false;
	/**
	 * Dial shape passed both to the bitmap converter and to startUI, so the bytes checked for size
	 * and the bytes sent are built for the same shape.
	 */
	EWatchUIType mWathchui = EWatchUIType.ROUND_240;
	/**
	 * CRC of the current background. It starts as the saved value, is replaced by the CRC16 of the
	 * converted bytes in intoSendUi, and is compared with the CRC the device reports. Zero means
	 * no custom picture is expected, so updateWatchType shows no dialog.
	 */
	int crcSum = 0;
	String filePath;
	/**
	 * Byte count of the converted picture, set in intoSendUi and reused when the device asks for
	 * the flash area to be erased.
	 */
	int fileLength = 0;

	//弹窗
	UiProgressPopupWindow mUiProgressPopupWindow;
	SelectPicPopupWindow menuWindow;
	AlertDialog UnfindCrcImgDialog;

	/**
	 * True from the moment save asks for the battery level until that request is answered or
	 * cancelled. While it is set, the save button does nothing, and only then does the battery
	 * broadcast start a transfer.
	 */
	boolean isStartCheckBattery = false;
	/**
	 * Open or closed state of the three pickers, flipped by their title clicks.
	 */
	boolean isOpenTimePosition = false;
	boolean isOpenTimeUp = false;
	boolean isOpenTimeDown = false;
	View mView;
	BigDataHandler mBigDataHandler;

	/**
	 * URI of the background picture to show and send. It comes from getFileUri on start, from the
	 * picture library callback, or from the crop file in setImageToHeadView.
	 */
	Uri mUritempFile;

	/**
	 * Set in initData when the saved custom UI type is 5, and passed to both the converter and
	 * startUI.
	 */
	boolean isNeedFlip;


	BatteryHandler mBatterHandler;

	String mFilePathUiSelect;
	/**
	 * Request codes for the activity results handled in onActivityResult; 20 is the code whose
	 * result goes to setImageToHeadView.
	 */
	private final static int REQUESTCODE_PICK = 0;        // 相册选图标记
	private final static int REQUESTCODE_TAKE = 1;        // 相机拍照标记
	//小米裁剪问题
	private final static int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;        // 小米裁剪拍照标记
	/**
	 * File name used for the camera output before Android R, in the public DCIM folder, so each
	 * photo overwrites the previous one.
	 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg"; //头像文件名称
	//用以保存拍照后图片的uri
	Uri mTakePhotoUri;
	//裁剪之后的图片路径
	Uri mCropUri;

	/**
	 * The inflated root is kept in mView because the popups are shown anchored to it.
	 */
	@Override
	public View initVew() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round, null);
		return mView;
	}

	/**
	 * Runs the setup in an order that matters: the picture folder path must be set before
	 * getDefalut, because getFileUri reads it, and the missing-picture dialog must exist before
	 * setDefault, because updateWatchType may show it.
	 */
	@Override
	public void initData() {
		// Clears the global updating flag in case an earlier transfer left it set.
		HBandApplication.isUpdatingUI = false;
		mBatterHandler = new BatteryHandler(mContext);
		initHeadView(mStrHeadTitle);
		baseImgRight.setVisibility(View.GONE);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(mStrSave);

		mStrStyle1 = mStrStyle + "1";
		mStrStyle2 = mStrStyle + "2";

		FileUtilQ f = new FileUtilQ(mContext);
		mFilePath = f.get_pack_files_hbands();
		mFilePathUiSelect = f.get_pack_files_hband_ui_select();
		registerBroadcaseter();
		initUnfindCrcImg();
		mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
		mBigDataHandler = new BigDataHandler(mContext);
		// Keeps the screen on for as long as this activity is shown, which covers the whole
		// picture transfer.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Reads the configuration saved under "ui_coustom_baseinfo" and decodes it with Gson;
		// getDefalut then copies its fields into this activity's state.
		String convertString = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
		Gson gson = new Gson();
		UIDataCustom uiDataCustom = gson.fromJson(convertString, UIDataCustom.class);
		getDefalut(uiDataCustom);
		Logger.t(TAG).i("uiDataCustom:" + uiDataCustom);
		// Only custom UI type 5 turns flipping on; any other value leaves isNeedFlip at its
		// default false.
		if (uiDataCustom.getCustomUIType() == 5) {
			isNeedFlip = true;
		}

		// The pickers are filled before setDefault so their listeners are in place, although their
		// starting selection is corrected when each picker is opened.
		initLooperTimePosition();
		initLooperTimeUp();
		initLooperTimeDown();
		setDefault();
	}


	/**
	 * Only shows the progress popup; nothing is sent to the device from here.
	 */
	@OnClick(R.id.save_ui_config)
	public void saveConfig() {
		mUiProgressPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Order: load the background for the saved CRC, then refresh the labels and the color grid,
	 * then draw the time and slot overlay in the chosen color.
	 */
	public void setDefault() {
		updateWatchType(crcSum);
		updateAppui();
		updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
	}

	/**
	 * Copies the saved configuration into fields, turning device codes into app values. Example:
	 * timePosition 2 becomes CENTER_CENTER, upTimeType 8 becomes BLUETOOTH_BATTERY, and the device
	 * color is matched to the app color list by its RGB bytes. Returns the saved CRC.
	 */
	private int getDefalut(UIDataCustom uiDataCustom) {
		int uiType = uiDataCustom.getUiType();
		uiDataCustom.getCustomUIType();
		int timePosition = uiDataCustom.getTimePosition();
		int upTimeType = uiDataCustom.getUpTimeType();
		int downTimeType = uiDataCustom.getDownTimeType();
		int color888 = uiDataCustom.getColor888();
		int crc = uiDataCustom.getCrc();
		dataCanSendLength = uiDataCustom.getDataCanSendLength();
		dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
		crcSum = crc;
		isDefaultUI = (uiType == 1);
		mUIGravity = getTimePositionFromDevice(timePosition);
		mTypeUpTime = getTypeFormDevice(upTimeType);
		mTypeDownTime = getTypeFormDevice(downTimeType);
		mUiColor = getColorFormDevice(color888);
		// Finds the stored picture whose name ends in "_<|crc|>.png", or null when none is found,
		// which updateWatchType treats as a missing picture.
		mUritempFile = getFileUri(crc);
		Logger.t(TAG).i("mUritempFile:" + mUritempFile);
		Logger.t("——表盘图片裁剪——").i("getDefalut ----》  mUritempFile:" + mUritempFile);
		return crc;
	}

	/**
	 * Puts the names of the current enum values into the labels and builds the color grid with the
	 * current color marked.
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
	 * Shows the default dial drawable and zeroes the CRC at once, but sends the default
	 * configuration only while the preference says a device is connected; offline only the local
	 * state changes. The receiver also calls this when the device's CRC does not match.
	 */
	@OnClick(R.id.tv_defaultplate)
	public void setDefaultImg() {
		isDefaultUI = true;
		mImgSelectRound.setImageResource(R.drawable.dial_edit_bg_default1_1);
		crcSum = 0;
		boolean connected = isConnected();
		if (!connected) {
			return;
		}
		setWatchConfigDefault();
	}


	@OnClick(R.id.head_img_right_tv)
	public void saveWatchImgAndPosition() {
		// A battery read started by an earlier tap is still pending, so a second tap is ignored.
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
		boolean connected = isConnected();
		if (!connected) {
			Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
			return;
		}
		// With the default dial chosen there is no picture to send, so only the configuration is
		// written and success is shown right away.
		if (isDefaultUI) {
			setWatchConfig();
			Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
			return;
		}

		//没有更换图片时只保存配置
		if (!isChangeHead) {
			setWatchConfig();
			Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
			return;
		}

		// The flag must be set before the read so that the battery_update_level broadcast goes on
		// to intoSendUi instead of being ignored.
		isStartCheckBattery = true;
		Logger.t(TAG).e("|--------------------------| saveWatchImgAndPosition =====> isUpdatingUI = true");
		mBatterHandler.readBattery();
	}


	/**
	 * Starts sending a new background: it raises the global flag, shows the progress popup,
	 * converts the picture to bytes, computes their CRC16 and sends the base information (address
	 * and length) to the device. The device's reply arrives as battery_big_data_tarn with byte 1
	 * equal to 1. Each failure path closes the popup and clears the flag again.
	 */
	private void intoSendUi() {
		HBandApplication.isUpdatingUI = true;
		Logger.t(TAG).e("|--------------------------| intoSendUi =====> isUpdatingUI = true");
		mUiProgressPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
		UIDataCustom uiDataCustom = new UIDataCustom();

		uiDataCustom.setDataReceiveAddress(dataReceiveAddress);


		PngToBmpUtil p2bmp = new PngToBmpUtil();
		byte[] sendByte;
		try {
			Logger.t(TAG).i("isNeedFlip:" + isNeedFlip);
			Logger.t("——表盘图片裁剪——").i("intoSendUi ----》  mUritempFile === path》 " + mUritempFile.getPath());
			Logger.t("——表盘图片裁剪——").i("intoSendUi ----》  mUritempFile === toString》 " + mUritempFile.toString());
			sendByte = p2bmp.getBitmapSendByte(mContext, mUritempFile, mWathchui, isNeedFlip);
			// The CRC covers exactly the bytes that will be sent, because the device later reports
			// a CRC that must equal this value.
			crcSum = AlarmCrcUtil.getAlarmCrc16(sendByte);
			fileLength = sendByte.length;
			Logger.t(TAG).i("sendByte:" + fileLength);
			Logger.t(TAG).i("chekSum:" + crcSum);
			//byte[] 总长度比定义的dataCanSendLength大时，不发送
			if (fileLength > dataCanSendLength) {
				Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
				mUiProgressPopupWindow.dismiss();
				HBandApplication.isUpdatingUI = false;
				return;
			}
			uiDataCustom.setFileLength(fileLength);
			mBigDataHandler.settingBigTranBaseInfoCustom(uiDataCustom);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
			mUiProgressPopupWindow.dismiss();
			HBandApplication.isUpdatingUI = false;
		}
	}

	/**
	 * Reads the connection state from a preference flag rather than asking the Bluetooth stack.
	 */
	private boolean isConnected() {
		return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
	}

	/**
	 * Preference flag that is consulted once the battery level broadcast has arrived.
	 */
	private boolean isLowBattery() {
		return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
	}

	/**
	 * 显示当前表盘背景图片
	 */
	private void updateWatchType(long chekSum) {
		// Decodes the picture behind mUritempFile for the dial preview. If there is no picture and
		// the checksum is non-zero, the device holds a custom background this phone has no file
		// for, so the dialog asks whether to go back to the default dial.
		Bitmap bmp = null;
		if (mUritempFile != null) {
			ContentResolver resolver = EditWatchUi_240RoundActivity.this.getContentResolver();
			// try-with-resources closes the stream; a missing file is a FileNotFoundException,
			// which the IOException catch also takes, leaving bmp null.
			try (InputStream in = resolver.openInputStream(mUritempFile)) {
				bmp = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Logger.t("——表盘图片裁剪——").i("updateWatchType ----》  mUritempFile === 》 null");
		}
		// The round dial container is shown whether or not a picture could be loaded.
		mRelayoutRound.setVisibility(View.VISIBLE);
		if (bmp != null) {
			mImgSelectRound.setImageBitmap(bmp);
		} else {
			if (chekSum != 0) {
				UnfindCrcImgDialog.show();
			}
		}
	}

	/**
	 * Builds the missing-picture dialog once; it cannot be dismissed by tapping outside. Cancel
	 * only shows the black circle locally, while OK zeroes the CRC and sends the default
	 * configuration to the device.
	 */
	private void initUnfindCrcImg() {
		UnfindCrcImgDialog = new AlertDialog.Builder(mContext)
				.setTitle(mStringTitle).setIconAttribute(android.R.attr.alertDialogIcon)
				.setCancelable(false)
				.setMessage(mStrNotDefaultUI)
				.setNegativeButton(mStrCancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								mImgSelectRound.setImageResource(R.drawable.dial_edit_bg_black_circle);
							}
						})
				.setPositiveButton(mStrOk,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								crcSum = 0;
								setWatchConfigDefault();
							}

						})
				.create();
	}

	/**
	 * Linear search from an app color to its paired watch color. A color not in the list gives -1,
	 * which setWatchConfig passes on unchanged.
	 */
	private int getWathcColor(int appColor) {
		List<AppWatchColor> watchListList = getWatchListList();
		for (int i = 0; i < watchListList.size(); i++) {
			AppWatchColor appWathcolor = watchListList.get(i);
			int appColor_list = appWathcolor.getAppColor();
			if (appColor_list == appColor) {
				return appWathcolor.getWatchColor();
			}
		}
		return -1;
	}

	/**
	 * Maps a device color to its app color by comparing only the low 24 bits (red, green, blue),
	 * so a device value without alpha still matches a resource color whose alpha is 0xFF. Example:
	 * 0x00FF0000 matches an entry whose watch color is 0xFFFF0000. With no match, the first
	 * entry's app color is returned.
	 */
	private int getAppColor(int watchColor) {
		List<AppWatchColor> watchListList = getWatchListList();
		byte r = (byte) ((watchColor >> 16) & 0xFF);
		byte g = (byte) ((watchColor >> 8) & 0xFF);
		byte b = (byte) (watchColor & 0xFF);
		byte[] watchColor_R = new byte[]{r, g, b};
		Logger.t(TAG).i("watchColor=" + watchColor + ",watchColor_R:" + ConvertHelper.byte2HexForShow(watchColor_R));
		for (int i = 0; i < watchListList.size(); i++) {
			AppWatchColor appWathcolor = watchListList.get(i);
			int watchColor_list = appWathcolor.getWatchColor();
			byte r2 = (byte) ((watchColor_list >> 16) & 0xFF);
			byte g2 = (byte) ((watchColor_list >> 8) & 0xFF);
			byte b2 = (byte) (watchColor_list & 0xFF);
			byte[] watchColor_list_R = new byte[]{r2, g2, b2};
			if ((r2 == r) && (g2 == g) && (b2 == b)) {
				Logger.t(TAG).i("watchColor_list:" + watchColor_list + ",watchColor_list_R:" + ConvertHelper.byte2HexForShow(watchColor_list_R));
				return appWathcolor.getAppColor();
			}
		}
		return watchListList.get(0).getAppColor();
	}

	/**
	 * Builds a new list from resources on each call, so selection flags set on earlier lists are
	 * not carried over.
	 */
	public List<AppWatchColor> getWatchListList() {
		List<AppWatchColor> colorArrayApp =
				getRoundColorList();
		return colorArrayApp;
	}

	/**
	 * Pairs entry i of the app color array with entry i of the watch color array. When the arrays
	 * differ in length the extra entries are dropped: with 12 and 10 entries, 10 pairs are made. A
	 * missing color value reads as 0. Both arrays are recycled after reading.
	 */
	private List<AppWatchColor> getRoundColorList() {
		TypedArray ta_appColor_round = getResources().obtainTypedArray(R.array.list_color_round_app);
		TypedArray ta_watchColor_round = getResources().obtainTypedArray(R.array.list_color_round_watch);

		int length1 = ta_appColor_round.length();
		int length2 = ta_watchColor_round.length();
		int length = length1 >= length2 ? length2 : length1;
		List<AppWatchColor> colors = new ArrayList<>();
		AppWatchColor appWatchColor;
		for (int i = 0; i < length; i++) {
			int appColor = ta_appColor_round.getColor(i, 0);
			int watchColor = ta_watchColor_round.getColor(i, 0);
			appWatchColor = new AppWatchColor(appColor, watchColor, false);
			colors.add(appWatchColor);
		}
		ta_appColor_round.recycle();
		ta_watchColor_round.recycle();
		return colors;
	}


	/**
	 * 初始化颜色列表
	 */
	private void initGridView() {

		// The resource colors are appended to mAppWatchColorList, which the adapter shows; the
		// entry equal to mUiColor is marked selected, and if several are equal the last one's
		// index is kept in middle.
		List<AppWatchColor> appWatchColorList = getWatchListList();
		Logger.t(TAG).i("initGridView appWatchColorList:" + appWatchColorList.size());
		for (int i = 0; i < appWatchColorList.size(); i++) {
			mAppWatchColorList.add(appWatchColorList.get(i));
		}

		int middle = 0;
		AppWatchColor appWatchColor;
		for (int i = 0; i < mAppWatchColorList.size(); i++) {
			appWatchColor = mAppWatchColorList.get(i);
			if (appWatchColor.getAppColor() == mUiColor) {
				appWatchColor.setSelect(true);
				middle = i;
			}
		}
		int size = mAppWatchColorList.size();
		Logger.t(TAG).i("initGridView:" + size);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// One column per color, each 64 dp wide. Example: 10 colors at density 3.0 make the grid
		// 1920 px wide with 192 px columns, and NO_STRETCH keeps them at that width inside the
		// horizontal scroll view.
		int gridviewWidth = (int) (size * (64) * density);
		int itemWidth = (int) (64 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(itemWidth);//item宽度
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
		uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
		mGridView.setAdapter(uiColorAdapter);
		mGridView.setOnItemClickListener(EditWatchUi_240RoundActivity.this);
		uiColorAdapter.notifyDataSetChanged();
		//滑动条移动的距离
		int move;
		// move counts how many items the selected color sits past index 6. Example: middle 9 gives
		// move 3 and x equal to three item widths; an index of 6 or less gives 0.
		int center = 6;
		if (middle > center) {
			move = middle - center;
		} else {
			move = 0;
		}
		int x = (itemWidth * move);
		Logger.t(TAG).i("move:" + move);
		Logger.t(TAG).i("x:" + x);

	}

	/**
	 * Opens the picture source menu; its take, pick and cancel buttons come back through onClick
	 * because this activity is passed as their listener.
	 */
	@OnClick(R.id.lay_device)
	public void select_relative() {
		menuWindow = new SelectPicPopupWindow(EditWatchUi_240RoundActivity.this, EditWatchUi_240RoundActivity.this);
		menuWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.t(TAG).e("|--------------------------|=====> isUpdatingUI = " + HBandApplication.isUpdatingUI);
		AppWatchColor appWatchColor;
		for (int i = 0; i < mAppWatchColorList.size(); i++) {
			appWatchColor = mAppWatchColorList.get(i);
			if (position == i) {
				appWatchColor.setSelect(true);
			} else {
				appWatchColor.setSelect(false);
			}
		}
		//改变的是颜色
		mUiColor = mAppWatchColorList.get(position).getAppColor();
		updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		uiColorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ui_send_finish:
				HBandApplication.isUpdatingUI = false;
				mUiProgressPopupWindow.dismiss();
				mUiProgressPopupWindow.updateProgress(0);
				break;
			case R.id.takePhotoBtn:
				menuWindow.dismiss();

				requestPermissionCamera();

				break;
			case R.id.pickPhotoBtn:
				menuWindow.dismiss();
				requestPermissionStroage();
				break;
			case R.id.cancelBtn:
				menuWindow.dismiss();
				break;
		}
	}

	/**
	 * Request codes shared by PermissionRequestUtil and onRequestPermissionsResult, which run the
	 * same branch when permission is granted.
	 */
	public static final int RC_CAMERA = 108;
	public static final int RC_STROAGE = 109;

	/**
	 * When the camera permission is granted, the application-wide isUseThirdPictureCrop flag
	 * chooses between the picture library's camera with built-in crop and the system camera
	 * followed by the system crop.
	 */
	private void requestPermissionCamera() {
		PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
		permissionRequestUtil.requestSinglePermission(this, Manifest.permission.CAMERA, R.drawable.permission_icon_camera, mStrPermissionCamera
				, mStrPermissionContentCamera, mRecommandStr, mKnowStr, true, RC_CAMERA,
				new OnAllPermissionsGranted() {
					@Override public void areAllPermissionsGranted() {
						Logger.t(TAG).i("获取权限");
						if (HBandApplication.isUseThirdPictureCrop) {
							takePhoto();
						} else {
							startCamera();
						}
					}
					@Override public void onIngore() {
						Logger.t(TAG).i("再次申请，点忽略");
					}
					@Override public void onEverDenied() {
						Logger.t(TAG).i("永久拒绝权限");
					}
				});
	}

	private void requestPermissionStroage() {
		// From API 33 the picker needs READ_MEDIA_IMAGES; earlier versions ask for
		// WRITE_EXTERNAL_STORAGE. Only element 0 is requested.
		String[] permissionStroage = Build.VERSION.SDK_INT < 33 ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} : new String[]{Manifest.permission.READ_MEDIA_IMAGES};
		PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
		permissionRequestUtil.requestSinglePermission(this, permissionStroage[0], R.drawable.permission_icon_storage, mStrPermissionStorage
				, mStrPermissionContentStorage, mRecommandStr, mKnowStr, true, RC_STROAGE,
				new OnAllPermissionsGranted() {
					@Override public void areAllPermissionsGranted() {
						Logger.t(TAG).i("获取权限");
						if (HBandApplication.isUseThirdPictureCrop) {
							selectAndCropPicture();
						} else {
							selectPicture();
						}
					}
					@Override public void onIngore() {
						Logger.t(TAG).i("再次申请，点忽略");
					}
					@Override public void onEverDenied() {
						Logger.t(TAG).i("永久拒绝权限");
					}
				});
	}


	// 从相机拍照
	private void takePhoto() {
		// Library path for a photo: on a successful crop the library hands back the bitmap, a file
		// path, a URI and a name, which replace the current picture and mark it as changed. Cancel
		// and failure leave every field as it was.
		PictureSelectorManager.getInstance().photograph(this, PictureSelectorManager.WatchFaceConfig.WF_240ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override public void onCropSuccess(LocalMedia path, String systemTimeSimple, String filepath, Bitmap bitmap, Uri uritempFile) {
				isDefaultUI = false;
				isChangeHead = true;
				mSystemTimeSimple = systemTimeSimple;
				filePath = filepath;
				mImgSelectRound.setImageBitmap(bitmap);
				mUritempFile = uritempFile;
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
				Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
			}

			@Override public void onCancel() {

			}

			@Override public void onCropFail() {

			}
		});
	}

	// 从本地相册选取图片并裁剪
	private void selectAndCropPicture() {
		// initFileUrl runs first so a new crop file path exists before the library opens; on
		// success the library's URI and name are stored, just as in takePhoto.
		initFileUrl();
		PictureSelectorManager.getInstance().openPicture(this, PictureSelectorManager.WatchFaceConfig.WF_240ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override public void onCropSuccess(LocalMedia path, String systemTimeSimple, String filepath, Bitmap bitmap, Uri uritempFile) {
				isDefaultUI = false;
				isChangeHead = true;
				mSystemTimeSimple = systemTimeSimple;
				filePath = filepath;
				mImgSelectRound.setImageBitmap(bitmap);
				mUritempFile = uritempFile;
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
				Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
			}

			@Override public void onCancel() {

			}

			@Override public void onCropFail() {

			}
		});
	}

	// 从本地相册选取图片
	private void selectPicture() {
		// The system picker result comes back as REQUESTCODE_PICK, and onActivityResult then
		// starts a 240×240 crop.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(pickIntent, REQUESTCODE_PICK);
	}

	//处理申请权限的回调,判断权限是否申请下来
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Runs the same branches as the permission callbacks, and only when the first result is
		// granted; an empty result, as happens when the request is cancelled, does nothing.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case RC_CAMERA: {
				//如果请求被取消，结果数组为空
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
					//权限获取成功，开始打开相册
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
	 * From Android R the photo goes to a MediaStore entry created by getUritakephoto; before that
	 * it goes to a file URI in DCIM. The chosen URI is kept in mTakePhotoUri because the camera
	 * result carries no data, and the crop step reads it.
	 */
	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File file = new File(pictureDir, IMAGE_FILE_NAME);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			//对target>=30的版本进行适配：使用ContentResolver创建URI
			mTakePhotoUri = getUritakephoto();
		} else {
			mTakePhotoUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
		startActivityForResult(intent, REQUESTCODE_TAKE);
	}

	private Uri getUritakephoto() {
		// A new name from the current time in milliseconds is used for each photo, for example
		// "takephoto_<millis>.jpg", so photos do not overwrite each other.
		String filename = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File imageFile = new File(pictures + File.separator + filename);

		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			//如果是直接从相册获取
			case REQUESTCODE_PICK:
				// For a pick only a missing Intent stops here; the result code is not checked.
				if (data == null) {
					return;
				}
				try {
					//开始裁剪这张图
					Uri uri = data.getData();
					initFileUrl();
					// If the Intent has no URI, or the crop helper returns null, the
					// NullPointerException is only printed and the picture stays as it was.
					mCropUri = CropPhotoUtils.startPhotoZoom(this, uri, 240, 240, mCropUriFilePath);
					Logger.t("——表盘图片裁剪——").i("onActivityResult ----》  mCropUri === getPath》 " + mCropUri.getPath());
					Logger.t("——表盘图片裁剪——").i("onActivityResult ----》  mCropUri === getEncodedPath》 " + mCropUri.getEncodedPath());
					Logger.t("——表盘图片裁剪——").i("onActivityResult ----》  mCropUri === toString》 " + mCropUri.toString());
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				break;
			//如果是调用相机拍照时

			case REQUESTCODE_TAKE:
				// A cancelled photo leaves mTakePhotoUri unused and the current background as it
				// was.
				if (resultCode != RESULT_OK) {
					return;
				}
				//开始裁剪
				initFileUrl();
				mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri, 240, 240, mCropUriFilePath);
				break;
			//取得裁剪后的图片
			case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
				setImageToHeadView(data);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Target of the system crop, set by initFileUrl and read back by setImageToHeadView; it also
	 * becomes the picture that is sent.
	 */
	private String mCropUriFilePath;

	/**
	 * Prepares a fresh crop target. The folder path is fetched again if it is still null, and
	 * mkdir creates only the last folder level.
	 */
	private void initFileUrl() {
		if (mFilePathUiSelect == null) {
			FileUtilQ f = new FileUtilQ(mContext);
			mFilePathUiSelect = f.get_pack_files_hband_ui_select();
		}
		File dir_ui_select = new File(mFilePathUiSelect);
		if (!dir_ui_select.exists()) {
			dir_ui_select.mkdir();
		}
		// Each call picks a new time-based file name for the crop to write. mUritempFile is
		// pointed at it only once the crop is read, so a cancelled pick keeps the earlier one.
		String file_name = DateUtil.getSystemTimeSimple() + ".png";
		// The file name is appended with no separator, so the folder string must end with one for
		// the file to land inside that folder.
		mCropUriFilePath = mFilePathUiSelect + file_name;
		Logger.t("——表盘图片裁剪——").i("updateWatchType ----》  mCropUriFilePath ===》 " + mCropUriFilePath);
	}

	/**
	 * 提取保存裁剪之后的图片数据，并设置表盘背景的View
	 */
	private void setImageToHeadView(Intent intent) {
		// Reads the cropped picture, frames it with getRoundBmp, shows it, and writes the framed
		// version back over the crop file, so the file later converted and sent matches the
		// preview. A null Intent or an unreadable picture leaves the state as it was.
		if (intent != null) {
			try {
				//拿到图片
				Bitmap photo;
				// File URI of the crop target. It is the read source before Android R, and in
				// every case it becomes mUritempFile.
				Uri cropFileUri = Uri.parse("file:///" + mCropUriFilePath);
				// Before Android R the cropped picture is read back from the file initFileUrl
				// named. From R on it is read from the file CropPhotoUtils reports for mCropUri.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					try (InputStream in = getContentResolver().openInputStream(cropFileUri)) {
						photo = BitmapFactory.decodeStream(in);
					}
				} else {
					photo = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
				}
				// A decode that yields nothing stops here, before isChangeHead or mUritempFile
				// change.
				if (photo == null) {
					Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
					return;
				}
				isDefaultUI = false;
				isChangeHead = true;
				mUritempFile = cropFileUri;
				// The crop file's name becomes the text changeFileName searches for once the
				// device confirms the CRC.
				mSystemTimeSimple = new File(mCropUriFilePath).getName();
				Bitmap newbitmap = getRoundBmp(mContext, photo);
				mImgSelectRound.setImageBitmap(newbitmap);
				try {
					Logger.t("——表盘图片裁剪——").i("setImageToHeadView ----》  mUritempFile ===》 " + mUritempFile.toString());
					Logger.t("——表盘图片裁剪——").i("setImageToHeadView ----》  mUritempFile === getPath》 " + mUritempFile.getPath());
					writeImgToUri(mUritempFile, newbitmap);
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
	 * Only works for file URIs, because getPath is used as a plain file path. The PNG format is
	 * lossless, so the quality value 90 has no effect.
	 */
	private void writeImgToUri(Uri uri, Bitmap newbitmap) throws IOException {
		File file = new File(uri.getPath());
		OutputStream stream = new FileOutputStream(file);
		newbitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
		stream.flush();
		stream.close();
	}

	/**
	 * Scales the photo and the frame drawable to 240×240 and draws the frame on top of the photo,
	 * so whatever the frame covers hides the photo. The result uses the frame bitmap's pixel
	 * config.
	 */
	public Bitmap getRoundBmp(Context context, Bitmap bitmap) {
		int w = 240;
		int h = 240;
		Bitmap roundBitmap;
		// 获取边框
		Bitmap bitmap_frame = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.dial_edit_bg_black_circle_frame);
		bitmap_frame = Bitmap.createScaledBitmap(bitmap_frame, w, h, true);

		roundBitmap = Bitmap.createBitmap(w, h, bitmap_frame.getConfig());
		bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		Canvas canvas = new Canvas(roundBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(bitmap_frame, 0, 0, null);
		return roundBitmap;
	}


	@OnClick(R.id.title_time_position)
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
	 * Fills the position wheel with the up, middle and down labels in that order, with no
	 * wrap-around. Each selection updates the label, the enum and the overlay at once.
	 */
	private void initLooperTimePosition() {
		mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
		mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
		List<String> itemsTimePosition = getTimePosition();
		mLooperviewTimePosition.setData(itemsTimePosition);
		String selected = mStrUp;
		mLooperviewTimePosition.setNotLoop();
		mLooperviewTimePosition.setSelected(selected);
		mLooperviewTimePosition.setOnSelectListener(new OnItemSelectedListener() {
			@Override public void onSelect(String item) {
				mUiTimePositionStr = item;
				mTvTimePosition.setText(mUiTimePositionStr);
				mUIGravity = getUIGravity(mUiTimePositionStr);
				updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
			}
		});
	}

	private List<String> getTimePosition() {
		List<String> positionList = new ArrayList<String>();
		positionList.add(mStrUp);
		positionList.add(mStrCenter);
		positionList.add(mStrDown);
		return positionList;
	}

	/**
	 * Turns a label back into a position by string equality; an unknown label gives CENTER_CENTER.
	 * The local variable shadows the field, so the field is left as it is here.
	 */
	private UIGravity getUIGravity(String strPosition) {
		UIGravity mUIGravity = UIGravity.CENTER_CENTER;
		if (strPosition.equals(mStrUp)) {
			mUIGravity = UIGravity.CENTER_TOP;
		} else if (strPosition.equals(mStrCenter)) {
			mUIGravity = UIGravity.CENTER_CENTER;
		} else if (strPosition.equals(mStrDown)) {
			mUIGravity = UIGravity.CENTER_BOTTOM;
		}
		return mUIGravity;
	}

	@OnClick(R.id.title_time_up)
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
	 * The upper slot wheel starts on the Bluetooth battery label; timeUp moves it to the real
	 * value when it is opened. Each selection updates the label, mTypeUpTime and the overlay.
	 */
	private void initLooperTimeUp() {
		mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
		mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
		List<String> itemsTimeUp = getTimeUpDownData();
		mLooperviewTimeUp.setData(itemsTimeUp);
		String selected = mStrBleBattery;
		mLooperviewTimeUp.setSelected(selected);
		mLooperviewTimeUp.setNotLoop();
		mLooperviewTimeUp.setOnSelectListener(new OnItemSelectedListener() {
			@Override public void onSelect(String item) {
				mUiUpStr = item;
				mTvTimeUp.setText(mUiUpStr);
				mTypeUpTime = getTypeFromStr(mUiUpStr);
				updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
			}
		});
	}

	@OnClick(R.id.title_time_down)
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
	 * Same set-up as initLooperTimeUp, but a selection updates mTypeDownTime and the lower label.
	 */
	private void initLooperTimeDown() {
		mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
		mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
		List<String> itemsTimeDown = getTimeUpDownData();
		mLooperviewTimeDown.setData(itemsTimeDown);
		String selected = mStrBleBattery;
		mLooperviewTimeDown.setSelected(selected);
		mLooperviewTimeDown.setNotLoop();
		mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
			@Override public void onSelect(String item) {
				mUiDownStr = item;
				mTvTimeDown.setText(mUiDownStr);
				mTypeDownTime = getTypeFromStr(mUiDownStr);
				updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
			}
		});
	}

	/**
	 * Nine labels shared by both slot wheels. These strings must be the same ones getTypeFromStr
	 * and getStrType compare against, because the wheel reports only the text of the chosen item.
	 */
	private List<String> getTimeUpDownData() {
		List<String> dataList = new ArrayList<String>();
		dataList.add(mStrClose);
		dataList.add(mStrStyle1);
		dataList.add(mStrStyle2);
		dataList.add(mStrStep);
		dataList.add(mStrSleep);
		dataList.add(mStrHeart);
		dataList.add(mStrKcal);
		dataList.add(mStrDistance);
		dataList.add(mStrBleBattery);
		return dataList;
	}


	/**
	 * Only the three center positions change the view; the corner positions fall through with no
	 * effect. The parameter mUiColor shadows the field of the same name.
	 */
	private void updateWatchUiView(UIGravity uiGravity, UIType uiTypeUp, UIType uiTypeDown, int mUiColor) {
		switch (uiGravity) {
			case LEFT_TOP:
				break;
			case LEFT_BOTTOM:
				break;
			case RIGHT_TOP:
				break;
			case RIGHT_BOTTOM:
				break;
			case CENTER_TOP:
				mTimePositionlayoutTop.setVisibility(View.VISIBLE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				updateImgAndColor(uiTypeUp, uiTypeDown, mUiColor, mImgTop1, mImgTop2, mImgTop3);
				break;
			case CENTER_CENTER:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				updateImgAndColor(uiTypeUp, uiTypeDown, mUiColor, mImgCenter1, mImgCenter2, mImgCenter3);
				break;
			case CENTER_BOTTOM:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
				updateImgAndColor(uiTypeUp, uiTypeDown, mUiColor, mImgButtom1, mImgButtom2, mImgButtom3);
				break;
		}
	}


	/**
	 * The images are set before tinting because setColor tints whatever drawable each view holds
	 * at that moment.
	 */
	private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int mUiColor, ImageView img1, ImageView img2, ImageView img3) {
		setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);//上、下方框的显示与否
		setColor(img1, img2, img3, mUiColor);//设置日期、步数等颜色

		if (uiTypeUp == uiTypeDown) {
			setTypeView(img1, img2, img3, uiTypeUp, uiTypeDown);
			setColor(img1, img2, img3, mUiColor);
		}
	}

	/**
	 * Tints all three views of the visible row with the same color, including the always-shown
	 * time image.
	 */
	private void setColor(ImageView img1, ImageView img2, ImageView img3, int mUiColor) {
		setColor(img1, mUiColor);
		setColor(img2, mUiColor);
		setColor(img3, mUiColor);
	}

	/**
	 * The tint is applied to the drawable the view currently holds, so a later setImageResource
	 * brings in an untinted drawable until this is called again.
	 */
	private void setColor(ImageView img, int mUiColor) {
		Drawable drawable_select_img1 = DrawableCompat.wrap(img.getDrawable());
		DrawableCompat.setTint(drawable_select_img1, mUiColor);
	}

	/**
	 * The middle view always shows the time image. A slot set to NONE becomes INVISIBLE, keeping
	 * its space, and keeps its previous image because getImg would return 0 for it.
	 */
	private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiTypeUp, UIType uiTypeDown) {
		img1.setVisibility(getVisable(uiTypeUp));
		img2.setVisibility(View.VISIBLE);
		img3.setVisibility(getVisable(uiTypeDown));
		if (uiTypeUp != UIType.NONE) {
			Logger.t(TAG).i(uiTypeUp + ",uiTypeUp img:" + getImg(uiTypeUp));
			img1.setImageResource(getImg(uiTypeUp));
		}
		img2.setImageResource(R.drawable.dial_edit_function_time_0);
		if (uiTypeDown != UIType.NONE) {
			Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + getImg(uiTypeDown));
			img3.setImageResource(getImg(uiTypeDown));
		}
	}

	/**
	 * Picks the icon by the field mUIGravity, not by a parameter. Every content type except NONE
	 * has an icon for the three center positions; NONE or a corner position returns 0.
	 */
	private int getImg(UIType uiType) {
		switch (mUIGravity) {
			case CENTER_TOP:
			case CENTER_CENTER:
			case CENTER_BOTTOM:
				switch (uiType) {
					case NONE:
						break;
					case BLUETOOTH_BATTERY:
						return R.drawable.dial_edit_function_bt_ba_1;
					case DATE_STYLE_1:
						return R.drawable.dial_edit_function_date_week_2;
					case DATE_STYLE_2:
						return R.drawable.dial_edit_function_week_date_3;
					case STEP:
						return R.drawable.dial_edit_function_step_4;
					case SLEEP:
						return R.drawable.dial_edit_function_sleep_5;
					case KCAL:
						return R.drawable.dial_edit_function_calorie;
					case HEART:
						return R.drawable.dial_edit_function_hr_7;
					case DISTANCE:
						return R.drawable.dial_edit_function_distance;
				}
				break;
		}
		return 0;
	}

	/**
	 * NONE gives INVISIBLE rather than GONE so the row keeps its layout; every other type is
	 * VISIBLE.
	 */
	private int getVisable(UIType uiType) {
		int visible = View.VISIBLE;
		switch (uiType) {
			case NONE:
				visible = View.INVISIBLE;
				break;
			case BLUETOOTH_BATTERY:
			case DATE_STYLE_1:
			case DATE_STYLE_2:
			case STEP:
			case SLEEP:
			case KCAL:
			case HEART:
			case DISTANCE:
				visible = View.VISIBLE;
				break;
		}
		return visible;
	}


	/**
	 * Corner positions have no label and give an empty string.
	 */
	private String getStrType(UIGravity uiGravity) {
		String strPosition = "";
		switch (uiGravity) {
			case CENTER_TOP:
				strPosition = mStrUp;
				break;
			case CENTER_CENTER:
				strPosition = mStrCenter;
				break;
			case CENTER_BOTTOM:
				strPosition = mStrDown;
				break;
		}
		return strPosition;
	}

	/**
	 * Enum to wheel label; anything not listed falls back to the label for "close".
	 */
	private String getStrType(UIType uiTypeUp) {
		String type_str = mStrClose;
		if (uiTypeUp == UIType.NONE) {
			type_str = mStrClose;
		} else if (uiTypeUp == UIType.BLUETOOTH_BATTERY) {
			type_str = mStrBleBattery;
		} else if (uiTypeUp == UIType.DATE_STYLE_1) {
			type_str = mStrStyle1;
		} else if (uiTypeUp == UIType.DATE_STYLE_2) {
			type_str = mStrStyle2;
		} else if (uiTypeUp == UIType.STEP) {
			type_str = mStrStep;
		} else if (uiTypeUp == UIType.SLEEP) {
			type_str = mStrSleep;
		} else if (uiTypeUp == UIType.KCAL) {
			type_str = mStrKcal;
		} else if (uiTypeUp == UIType.HEART) {
			type_str = mStrHeart;
		} else if (uiTypeUp == UIType.DISTANCE) {
			type_str = mStrDistance;
		} else if (uiTypeUp == UIType.NONE) {
			type_str = mStrClose;
		}
		return type_str;
	}

	/**
	 * Wheel label to enum; an unknown label gives NONE, the same as the "close" label.
	 */
	private UIType getTypeFromStr(String mUiUpStr) {
		UIType uiType = UIType.NONE;
		if (mUiUpStr.equals(mStrBleBattery)) {
			uiType = UIType.BLUETOOTH_BATTERY;
		} else if (mUiUpStr.equals(mStrStyle1)) {
			uiType = UIType.DATE_STYLE_1;
		} else if (mUiUpStr.equals(mStrStyle2)) {
			uiType = UIType.DATE_STYLE_2;
		} else if (mUiUpStr.equals(mStrStep)) {
			uiType = UIType.STEP;
		} else if (mUiUpStr.equals(mStrSleep)) {
			uiType = UIType.SLEEP;
		} else if (mUiUpStr.equals(mStrKcal)) {
			uiType = UIType.KCAL;
		} else if (mUiUpStr.equals(mStrHeart)) {
			uiType = UIType.HEART;
		} else if (mUiUpStr.equals(mStrDistance)) {
			uiType = UIType.DISTANCE;
		} else if (mUiUpStr.equals(mStrClose)) {
			uiType = UIType.NONE;
		}

		return uiType;
	}

	/**
	 * A device color goes through getAppColor, so a color not in the list becomes the list's first
	 * app color.
	 */
	private int getColorFormDevice(int color8888) {
		return getAppColor(color8888);
	}

	private UIGravity getTimePositionFromDevice(int timePosition) {
		//1 显示位置:上	2 显示位置:中	3 显示位置:下
		UIGravity position = UIGravity.CENTER_CENTER;
		switch (timePosition) {
			default:
				break;
			case 1:
				position = UIGravity.CENTER_TOP;
				break;
			case 2:
				position = UIGravity.CENTER_CENTER;
				break;
			case 3:
				position = UIGravity.CENTER_BOTTOM;
				break;
		}
		return position;
	}

	private UIType getTypeFormDevice(int upTimeType) {
		//1 显示内容：日期样式1	2 显示内容：日期样式2	3 显示内容：步数	4 显示内容：睡眠	5 显示内容：心率	6 显示内容：卡路里(千卡)	7 显示内容：距离	8 显示内容：蓝牙电量
		UIType uiType = UIType.NONE;
		switch (upTimeType) {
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
		if (mUiProgressPopupWindow != null) {
			if (mUiProgressPopupWindow.isShowing()) {
				mUiProgressPopupWindow.dismiss();
				mUiProgressPopupWindow = null;
			}
		}
		unregisterBroadcaseter();
	}

	private void registerBroadcaseter() {
		// A local broadcast manager delivers only broadcasts sent inside this app process.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(mCountDownBroadcaster, getFilter());
	}

	private IntentFilter getFilter() {
		// Eleven actions drive the transfer; the names are matched by exact, case-sensitive string
		// comparison in onReceive.
		final IntentFilter intentFilter = new IntentFilter();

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

	public void unregisterBroadcaseter() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
	}

	/**
	 * Each handler answers one step of the transfer by sending the next command: the battery level
	 * starts intoSendUi, a base info reply starts the image transfer, an erase request, the end of
	 * data, the checksum, and configuration follow, and a final report carries the CRC the device
	 * computed. Connection changes and progress reports update the popup and the guard flags.
	 */
	private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (mAction.equals("battery_big_data_tarn")) {
				byte[] businessByte = intent.getByteArrayExtra("ble_cmd");
				Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" +
						ConvertHelper.byte2HexForShow(businessByte));
				// Byte 1 equal to 1 is the reply to the base info that intoSendUi sent; the
				// handler then decides whether the device accepted picture mode.
				if (businessByte[1] == 1) {
					mBigDataHandler.handleBigTranBaseInfo(businessByte);
					if (mBigDataHandler.isEnterUiModle()) {
						//可以进入升级状态，进行数据传送
						Logger.t(TAG).i("进入UI升级状态成功");
						// The transfer reads mUritempFile again with the same shape and flip that
						// intoSendUi used, so the bytes sent match the CRC computed there.
						mBigDataHandler.startUI(mUritempFile, false, mWathchui, isNeedFlip);
						HBandApplication.isUpdatingUI = true;
						Logger.t(TAG).e("|--------------------------| 进入UI升级状态成功 =====> isUpdatingUI = true");
					} else {
						Logger.t(TAG).i("进入UI升级状态失败");
						HBandApplication.isUpdatingUI = false;
						isStartCheckBattery = false;
						//3: 电量低
						if (businessByte[3] == 3) {
							String msg = isLowBattery1 + "," + isLowBattery2;
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							if (mUiProgressPopupWindow.isShowing()) {
								mUiProgressPopupWindow.dismiss();
								mUiProgressPopupWindow.updateProgress(0);
							}
						} else if (businessByte[3] == 4) {
							//4: 设备检测到异常
							Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
							Logger.t(TAG).i("设备主动上报,检测到异常");
							mUiProgressPopupWindow.updateSendBlock();
						} else {
							Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
							mUiProgressPopupWindow.updateSendBlock();
						}
					}
				} else if (businessByte[1] == 3) {
					//升级结束后
					mBigDataHandler.handleBigTranBaseInfo(businessByte);
					// The device's CRC is little-endian in bytes 17 and 18. Example: 0x34 and 0x12
					// give 0x1234, which is 4660.
					int backCrcLow = businessByte[17] & 0xff;
					int backCrcHeight = (businessByte[18] << 8) & 0xff00;
					int backCrc = backCrcHeight | backCrcLow;
					Logger.t(TAG).i("backCrc:" + backCrc +
							",crcSum=" + crcSum +
							",isChangeHead=" + isChangeHead);
					//如果返回的CRC和APP发送UI之前所计算的CRC一致，才证明背景设置成功
					if (backCrc != crcSum) {
						Logger.t(TAG).i("CRC校验失败");
						HBandApplication.isUpdatingUI = false;
						Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
						// On a mismatch the dial falls back to the default picture, the CRC is
						// zeroed, and the default configuration is sent if a device is connected.
						setDefaultImg();
						return;
					}
					if (isChangeHead) {
						isChangeHead = false;
						// Renaming happens only once for each distinct CRC, so a repeated report
						// of the same value does not rename again.
						if (lastBackCrc != backCrc){
							changeFileName(backCrc);
							lastBackCrc=backCrc;
						}

					}

				}
			} else if (mAction.equals("update_ui_callback_05")) {
				//05回调
				Logger.t(TAG).i("片外flash有回调-05");
				// Asks the device to erase flash for the saved address and the byte count computed
				// in intoSendUi.
				mBigDataHandler.huiTopSettingClearData(dataReceiveAddress, fileLength);
			} else if (mAction.equals("UPDATE_UI_CALLBACK_01")) {
				//01回调,UI擦除结束
				Logger.t(TAG).i("UI擦除结束了回调-01");
			} else if (mAction.equals("update_ui_data_send_finish")) {
				// 发送内容结束
				Logger.t(TAG).i("内容传送结束-发送02");
				// All picture data has gone out, so the end-of-data command is sent.
				mBigDataHandler.huiTopSettingEndData();
			} else if (mAction.equals("update_ui_send_block")) {
				// 内容传送超时，中断
				Logger.t(TAG).i("内容传送超时中断");
				mUiProgressPopupWindow.updateSendBlock();
				isStartCheckBattery = false;
				HBandApplication.isUpdatingUI = false;
			} else if (mAction.equals("update_ui_callback_02")) {
				// 发送结束回调
				Logger.t(TAG).i("发送结束回调-02:" + crcSum);
				// Sends the CRC computed in intoSendUi for the device to check against the data it
				// received.
				mBigDataHandler.huiTopSettingCheckSum(crcSum);
			} else if (mAction.equals("UPDATE_UI_CALLBACK_03")) {
				// 校验回调
				Logger.t(TAG).i("校验回调-03");
				isStartCheckBattery = false;
				// After the check the configuration is written, with the default flag already
				// cleared by the finished progress.
				setWatchConfig();
			} else if (mAction.equals("battery_update_level")) {
				Logger.t(TAG).i("获取电量");
				// Only a battery read started by saveWatchImgAndPosition continues; the guard is
				// cleared first so a second level broadcast is ignored.
				if (!isStartCheckBattery) {
					return;
				} else {
					isStartCheckBattery = false;
				}
				if (isLowBattery()) {
					String msg = isLowBattery1 + "," + isLowBattery2;
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					HBandApplication.isUpdatingUI = false;
				} else {
					intoSendUi();
				}
			} else if (mAction.equals("bbc_connecting_device_success")) {
				// A reconnect while a battery read is pending cancels that save attempt and resets
				// the popup.
				if (!isStartCheckBattery) {
					return;
				}
				isStartCheckBattery = false;
				HBandApplication.isUpdatingUI = false;
				mUiProgressPopupWindow.dismiss();
				mUiProgressPopupWindow.updateProgress(0);
				Toast.makeText(mContext,getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
			} else if (mAction.equals("bbc_disconnected_device_success")) {
				// Losing the device during editing marks the popup disconnected, clears both flags
				// and closes this screen.
				if (mUiProgressPopupWindow.isShowing()) {
					mUiProgressPopupWindow.updateConectState(false);
				}
				isStartCheckBattery = false;
				HBandApplication.isUpdatingUI = false;
				finish();
			} else if (mAction.equals("big_data_content_progress")) {
				int currentBlock = intent.getIntExtra("current_block", 0);
				int allBlock = intent.getIntExtra("all_block", 0);
				// Whole-percent progress. Example: block 30 of 120 gives 30 * 100 / 120 = 25. The
				// global flag stays true until progress reaches 100.
				int progress = currentBlock * 100 / allBlock;
				String str = "进度:" + currentBlock + "/" + allBlock + "," + progress + "%";
				mUiProgressPopupWindow.updateProgress(progress);
				HBandApplication.isUpdatingUI = progress != 100;
				Logger.t(TAG).i(str);
				if (currentBlock == allBlock) {
					isDefaultUI = false;
					isStartCheckBattery = false;
				}
			}

		}
	};

	/**
	 * 设置为默认表盘
	 */
	private void setWatchConfigDefault() {
		// Forces the default flag so setWatchConfig sends the default dial together with the
		// current position, slots and color.
		isDefaultUI = true;
		setWatchConfig();
	}

	private void setWatchConfig() {
		// Sends position, slot contents and the watch-side color; an app color not in the list
		// goes out as -1.
		mBigDataHandler.setConfig(
				isDefaultUI,
				mUIGravity,
				mTypeUpTime,
				mTypeDownTime,
				getWathcColor(mUiColor));
	}

	/**
	 * Last CRC for which a file was renamed; it starts at 0, so the first confirmed non-zero CRC
	 * always leads to a rename.
	 */
	int lastBackCrc = 0;
	/**
	 * Renames the first file whose name contains mSystemTimeSimple to that text plus "_" plus the
	 * CRC's absolute value plus ".png". Example: text "X" and CRC 4660 give "X_4660.png", which
	 * getFileUri can split on "_" to find later.
	 */
	private void changeFileName(long chekSum) {
		Logger.t(TAG).i("changeFileName:chekSum->" + chekSum);
		File file = new File(mFilePathUiSelect);
		if (file.exists()) {
			File[] files = file.listFiles();//获取目录下的所有文件和文件夹
			for (int i = 0; i < files.length; i++) {
				String getName = files[i].getName();
				Logger.t(TAG).i("getName:" + getName);
				Logger.t(TAG).i("getAbsolutePath:" + files[i].getParent());
				String s = mSystemTimeSimple;
				if (getName.contains(s)) {
					String newName = s + "_" + Math.abs(chekSum) + ".png";
					Logger.t(TAG).i("rename:" + newName);
					String newPath = files[i].getAbsolutePath().replace(files[i].getName(), "") + newName;
					File newPathFile = new File(newPath);
					files[i].renameTo(newPathFile);
					break;
				}
			}
		}
	}

	/**
	 * Looks for a file whose second "_"-separated part equals "<|crc|>.png"; "X_4660.png" splits
	 * into "X" and "4660.png" and matches CRC 4660. Any file with no "_", such as a crop that was
	 * never confirmed, is deleted as the scan reaches it, and the scan stops at the first match.
	 * listFiles gives no fixed order.
	 */
	private Uri getFileUri(long chekSum) {
		Logger.t("——表盘图片裁剪——").i("chekSum:" + chekSum + " mFilePathUiSelect = " + mFilePathUiSelect);
		File file = new File(mFilePathUiSelect);
		if (file.exists()) {
			File[] files = file.listFiles();//获取目录下的所有文件和文件夹
			File fileMatch = null;
			for (File file1 : files) {
				String getName = file1.getName();
				Logger.t(TAG).i("getName:" + getName);
				String[] split = getName.split("_");
				String fileName = Math.abs(chekSum) + ".png";

				if (split.length >= 2) {
					if (split[1].equals(fileName)) {
						fileMatch = file1;
						break;
					}
				} else {
					Logger.t(TAG).i("delete getName:" + getName);
					file1.delete();
				}
			}
			if (fileMatch != null) {
				return Uri.fromFile(fileMatch);
			}
		}
		return null;
	}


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
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

}

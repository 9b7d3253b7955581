/*
 * Screen for customising a 240×240 picture watch face: it loads the face's current settings from a
 * JSON string in shared preferences, lets the user choose a background picture, the time position,
 * the elements shown above and below the time and a text colour, previews them on stacked
 * ImageViews, and sends the result to the watch. Wheel and grid listeners update the shared fields
 * mUIGravity, mTypeUpTime, mTypeDownTime and mUiColor, set the isChanged* flags and redraw through
 * updateWatchUiView. A new picture goes through convertForWatch, which prepares the files
 * JLWatchFaceManager converts; saving it reads the battery first, and only the resulting local
 * broadcast starts the transfer. Element-only changes go out through setWatchConfig, and
 * HBandApplication.isUpdatingUI blocks a second transfer until completion, error, disconnect or
 * the Done button clears it.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class EditWatchUiJL_240240_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private static final String TAG = EditWatchUiJL_240240_Activity.class.getSimpleName();
	private Context mContext = EditWatchUiJL_240240_Activity.this;
	/**
	 * Request code for the gallery pick started by selectPicture; onActivityResult answers it by
	 * starting a 240×240 crop.
	 */
	private static final int REQUESTCODE_PICK = 0; // 相册选图标记
	/**
	 * 使用照相机拍照获取图片
	 */
	private static final int REQUESTCODE_TAKE = 1;
	/**
	 * Request code for the system crop started by startPhotoZoomXiaoMI; onActivityResult hands its
	 * result to setImageToHeadView.
	 */
	private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
	/**
	 * Fixed camera output name used below API 30, so each capture there overwrites the previous
	 * file in DCIM.
	 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	/**
	 * Permission request codes passed to PermissionRequestUtil and matched again in
	 * onRequestPermissionsResult.
	 */
	public final static int RC_CAMERA = 108;
	public final static int RC_STROAGE = 109;
	@BindView(R.id.img_select)
	ImageView mImgSelectRect;
	@BindView(R.id.scale_bmp)
	ImageView mScaleBitmap;
	@BindView(R.id.head_img_right_tv)
	TextView mRightTv;
	@BindView(R.id.multi_scene_gridview)
	GridView mGridView;
	@BindView(R.id.horscrollview)
	HorizontalScrollView mHorizontalScrollView;
	@BindView(R.id.lay_device)
	RelativeLayout mRelayout;
	/*选择位置*/
	@BindView(R.id.time_up_tv)
	TextView mTvTimeUp;
	@BindView(R.id.time_down_tv)
	TextView mTvTimeDown;
	@BindView(R.id.lay_looperview_timedown)
	LinearLayout mTimeDownLayout;
	@BindView(R.id.lay_looperview_timeup)
	LinearLayout mTimeUpLayout;
	@BindView(R.id.time_position_tv)
	TextView mTvTimePosition;
	@BindView(R.id.arrow_timePosition)
	ImageView mTimePositionArrow;
	@BindView(R.id.arrow_timedown)
	ImageView mTimeDownArrow;
	@BindView(R.id.arrow_timeup)
	ImageView mTimeUpArrow;
	@BindView(R.id.lay_looperview_timeposition)
	LinearLayout mTimePositionLayout;
	@BindView(R.id.looperview_timeposition)
	LoopView mLooperViewTimePosition;
	@BindView(R.id.looperview_timedown)
	LoopView mLooperviewTimeDown;
	@BindView(R.id.looperview_timeup)
	LoopView mLooperviewTimeUp;
	@BindString(R.string.pop_recommand)
	String mRecommandStr;
	@BindString(R.string.ai_agress)
	String mKnowStr;
	@BindString(R.string.permission_camera)
	String mStrPermissionCamera;
	@BindString(R.string.permission_stroage)
	String mStrPermissionStorage;
	@BindString(R.string.setui_permission_camera)
	String mStrPermissionContentCamera;
	@BindString(R.string.setui_permission_stroage)
	String mStrPermissionContentStorage;
	/*TextString*/
	@BindString(R.string.command_ble_disconnect_toast)
	String isNotConnected;
	@BindString(R.string.command_save)
	String mStrSave;
	@BindString(R.string.ai_save_success)
	String mStrSaveSuccess;
	@BindString(R.string.ai_ui_update)
	String mStringTitle;
	String mStrFillTooLarge, mStrNotDefaultUI, mStrCancel, mStrOk, mStrUploadFail;
	@BindString(R.string.ai_ui_isloading)
	String isUploadingUI;
	@BindString(R.string.ai_ui_low_battery_remind_1)
	String isLowBattery1;
	@BindString(R.string.ai_ui_low_battery_remind_2)
	String isLowBattery2;
	@BindString(R.string.head_title_history_heart)
	String mStrHeart;
	@BindString(R.string.history_sport_distances)
	String mStrDistance;
	@BindString(R.string.head_title_history_sleep)
	String mStrSleep;
	@BindString(R.string.history_sport_burns)
	String mStrKcal;
	@BindString(R.string.ai_screenlight_close)
	String mStrClose;
	@BindString(R.string.ai_ui_up)
	String mStrUp;
	@BindString(R.string.ai_ui_middle)
	String mStrCenter;
	@BindString(R.string.ai_ui_down)
	String mStrDown;
	@BindString(R.string.ai_ui_left_top)
	String mStrLeftTop;
	@BindString(R.string.ai_ui_right_top)
	String mStrRightTop;
	@BindString(R.string.ai_ui_left_bottom)
	String mStrLeftDown;
	@BindString(R.string.ai_ui_right_bottom)
	String mStrRightDown;
	@BindString(R.string.ai_ui_step)
	String mStrStep;
	/**
	 * Built in initData as mStrStyle plus "1" or "2"; the wheel data, getStrType and
	 * getTypeFromStr all compare against these, so they must be set before initDefaultDailUI runs.
	 */
	String mStrStyle1;
	String mStrStyle2;
	@BindString(R.string.ai_ui_date_style)
	String mStrStyle;
	@BindString(R.string.ai_ui_blebatter)
	String mStrBleBattery;
	@BindString(R.string.ai_ui_diy)
	String mStrHeadTitle;
	/**
	 * 拍照的照片存储位置
	 */
	private String mCropUriFilePath;
	/**
	 * Directory for picked and cropped images; initFileUrl and startPhotoZoomXiaoMI append file
	 * names directly to it.
	 */
	String mFilePathUiSelect;
	/**
	 * Name of the crop file in progress; initFileUrl includes ".png", startPhotoZoomXiaoMI leaves
	 * it off, and the picker callbacks take it from the picker.
	 */
	String mSystemTimeSimple;
	/**
	 * MediaStore crop target, used only on API 30 and above; setImageToHeadView reads the crop
	 * back through it on those versions.
	 */
	Uri mCropUri;
	/**
	 * mTakePhotoUri is the camera output; mUritempFile is the file URI the cropped bitmap is read
	 * from below API 30 and written back to as PNG.
	 */
	Uri mTakePhotoUri,mUritempFile;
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
	@BindView(R.id.lay_time_position_center_buttom)
	LinearLayout mTimePositionlayoutButtom;
	@BindView(R.id.lay_time_position_center_center)
	LinearLayout mTimePositionlayoutCenter;
	@BindView(R.id.lay_time_position_center_top)
	LinearLayout mTimePositionlayoutTop;
	@BindView(R.id.lay_time_position_left_top)
	LinearLayout mTimePositionlayoutLeftTop;
	@BindView(R.id.lay_time_position_right_top)
	LinearLayout mTimePositionlayoutRightTop;
	@BindView(R.id.lay_time_position_left_bottom)
	LinearLayout mTimePositionlayoutLeftBottom;
	@BindView(R.id.lay_time_position_right_buttom)
	LinearLayout mTimePositionlayoutRightBottom;
	@BindColor(R.color.ui_color_text_select)
	int textSelectColor;
	@BindColor(R.color.ui_color_text_unselect)
	int textUnSelectColor;
	UiColorAdapter uiColorAdapter;
	SelectPicPopupWindow menuWindow;
	BatteryHandler mBatterHandler;
	BigDataHandler mBigDataHandler;
	UiProgressPopupWindow mUiProgressPopupWindow;
	/**
	 * True when the device reports UI type 1 or the user taps the default button;
	 * saveWatchImgAndPosition then sends only the config, with no picture.
	 */
	boolean isDefaultUI = false;
	/**
	 * These defaults are overwritten in initDefaultDailUI from the stored device info before
	 * anything is drawn.
	 */
	EWatchUIType mWatchUI = EWatchUIType.JL_RECT_240_240;
	UIGravity mUIGravity = UIGravity.CENTER_TOP;
	UIType mTypeUpTime = UIType.DATE_STYLE_1;
	UIType mTypeDownTime = UIType.SLEEP;
	String mUiTimePositionStr = "";
	String mUiUpStr = "";
	String mUiDownStr = "";
	/**
	 * App-side colour value; getWatchColor translates it to the watch's colour code only when the
	 * config is sent.
	 */
	int mUiColor = 0;
	String mFilePath = "";
	List<AppWatchColor> mAppWatchColorList = new ArrayList<>();
	/**
	 * Copied from the stored UIDataCustom in initDefaultDailUI.
	 */
	int dataCanSendLength = 0;
	int dataReceiveAddress = 0;
	boolean isNeedFlip = false;
	/**
	 * Set once a new picture has been cropped and decoded; it sends the next save down the
	 * battery-check-then-transfer path and is cleared in onTransferComplete.
	 */
	boolean isChangeHead = false;
	/**
	 * True while waiting for the battery broadcast; further saves are refused meanwhile, and the
	 * battery or disconnect broadcast clears it.
	 */
	boolean isStartCheckBattery = false;
	int customUIType = 3;

	/**
	 * Each flag is set only when a pick differs from the current value, so re-picking the same
	 * entry marks nothing; all four are cleared after an element-only save or a finished transfer.
	 */
	private boolean isChangedTextColor = false;
	private boolean isChangedTimePosition = false;
	private boolean isChangedTimeDownElement = false;
	private boolean isChangedTimeUpElement = false;

	/**
	 * Path of the per-device copy of the picture; it is saved as PIC_DIAL_PATH only after a
	 * transfer completes, so loadLocalDialPic shows it on the next visit.
	 */
	String newJLPicPath = null;
	/**
	 * Open or closed state of the three wheel panels, toggled by their arrow buttons.
	 */
	boolean isOpenTimePosition = false;
	boolean isOpenTimeUp = false;
	boolean isOpenTimeDown = false;
	/**
	 * Kept as the anchor view for the progress popup and the picture menu.
	 */
	View rootView;

	@Override
	public View initVew() {
		rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_240_240, null);
		return rootView;
	}

	@Override
	public void initData() {
		// Cleared on entry because startPicTransfer refuses to start while this global flag is
		// still set.
		HBandApplication.isUpdatingUI = false;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initHeadView(mStrHeadTitle);
		mBatterHandler = new BatteryHandler(mContext);
		baseImgRight.setVisibility(View.GONE);
		mRightTv.setVisibility(View.VISIBLE);
		mRightTv.setText(mStrSave);
		// Must precede initDefaultDailUI, whose wheel data and labels use these two strings.
		mStrStyle1 = mStrStyle + "1";
		mStrStyle2 = mStrStyle + "2";
		FileUtilQ util = new FileUtilQ(mContext);
		mFilePath = util.get_pack_files_hbands();
		mFilePathUiSelect = util.get_pack_files_hband_ui_select();
		mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
		mBigDataHandler = new BigDataHandler(mContext);
		// Expects a UIDataCustom saved earlier under ui_coustom_baseinfo; customUIType and every
		// initial selection below come from it.
		String uiCustomInfo = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
		UIDataCustom uiDataCustom = new Gson().fromJson(uiCustomInfo, UIDataCustom.class);
		customUIType = uiDataCustom.getCustomUIType();
		Logger.t(TAG).e("UIDataCustom----> " + uiDataCustom);
		isNeedFlip = true;
		if (!isAppleStyle) {
			mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_s240);
		}
		mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_s240);
		// Registered before anything can be saved, because the battery and connection broadcasts
		// drive the transfer; onDestroy unregisters it.
		registerBroadcaseter();
		initDefaultDailUI(uiDataCustom);
	}

	@Override
	public ImageView getDefaultDialBgView() {
		// Hands the dial preview ImageView to BaseActivity.
		return mImgSelectRect;
	}

	@Override
	public void changeAppleStyleDial() {
		super.changeAppleStyleDial();
		// After the base class handles the style change, the preview goes back to the 240 default
		// background.
		mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_s240);
	}

	/**
	 * Tapping the text button only shows the progress popup centred on rootView; the actual save
	 * logic lives in saveWatchImgAndPosition, bound to head_img_right.
	 */
	@OnClick(R.id.head_img_right_tv)
	public void saveConfig() {
		mUiProgressPopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Converts the device's numeric settings to enums, e.g. timePosition 5 gives RIGHT_TOP and
	 * upTimeType 3 gives STEP, and maps the device colour to an app colour. The wheels are set up
	 * before setDefault so that labels, grid selection and preview all start from the same values.
	 */
	private void initDefaultDailUI(UIDataCustom uiDataCustom) {
		int uiFromDeviceById = uiDataCustom.getUiType();
		int timePositionFormDevice = uiDataCustom.getTimePosition();
		int typeUpFormDevice = uiDataCustom.getUpTimeType();
		int typeDownFormDevice = uiDataCustom.getDownTimeType();
		int colorFormDevice = uiDataCustom.getColor888();
		dataCanSendLength = uiDataCustom.getDataCanSendLength();
		dataReceiveAddress = uiDataCustom.getDataReceiveAddress();
		// UI type 1 from the device means the watch is on its default face.
		isDefaultUI = uiFromDeviceById == 1;
		mWatchUI = EWatchUIType.JL_RECT_240_240;
		mUIGravity = getTimePositionFromDevice(timePositionFormDevice);
		mTypeUpTime = getTypeFormDevice(typeUpFormDevice);
		mTypeDownTime = getTypeFormDevice(typeDownFormDevice);
		mUiColor = getColorFormDevice(colorFormDevice);
		initLooperTimePosition();
		initLooperTimeUp();
		initLooperTimeDown();
		setDefault();
	}

	/**
	 * Order matters: labels and colour grid first, then the overlay preview, and last the stored
	 * picture, which replaces the default background when a file for this device exists.
	 */
	public void setDefault() {
		updateAppUI();
		updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		loadLocalDialPic();
	}

	/**
	 * Each label is derived from its enum, so the text shown always matches the state that will be
	 * sent.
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
	 * The preview is reset even when disconnected, but the device is only told when connected: it
	 * gets the default config and a switch to the picture dial. The stored picture is deleted only
	 * if its path contains the current address with colons replaced by underscores, the same form
	 * convertForWatch uses in file names, and PIC_DIAL_PATH is cleared only when the delete
	 * succeeds.
	 */
	@OnClick(R.id.ui_default_img)
	public void setDefaultImg() {
		isDefaultUI = true;
		if (isAppleStyle) {
			mImgSelectRect.setImageResource(getAppleStyleDialImgRes());
		} else {
			mImgSelectRect.setImageResource(R.drawable.kdial_edit_bg_default_s240);
		}
		if (!isConnected()) {
			return;
		}
		setWatchConfigDefault();
		JLWatchFaceManager.getInstance().setPicDial();
		String dialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
		String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
		lastAddress = lastAddress.replace(":", "_");
		if (dialPath != null) {
			Logger.t(TAG).e("-setDefaultImg- = " + dialPath);
			if (dialPath.contains(lastAddress)) {
				File dialFile = new File(dialPath);
				if (dialFile.exists()) {
					if (dialFile.delete()) {
						// 删除成功
						SpUtil.saveString(mContext, "PIC_DIAL_PATH", "");
					}
				}
			}
		}
	}

	/**
	 * Shows the picture kept from an earlier transfer, but only when its path contains the current
	 * device address in underscore form, so a picture saved for another watch is not shown; a
	 * missing file is only logged.
	 */
	private void loadLocalDialPic() {
		String dialPath = SpUtil.getString(mContext, "PIC_DIAL_PATH", "");
		String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
		lastAddress = lastAddress.replace(":", "_");
		if (dialPath != null && dialPath.contains(lastAddress)) {
			File dialFile = new File(dialPath);
			if (dialFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(dialPath);
				mImgSelectRect.setImageBitmap(bitmap);
			} else {
				Logger.t(TAG).e("-setDefaultImg-  文件不存在 ：" + dialPath);
			}
		}
	}

	/**
	 * True when any of the colour, position, upper or lower element picks has changed since the
	 * last save.
	 */
	public boolean hasChangedPicElement() {
		return isChangedTextColor || isChangedTimePosition || isChangedTimeDownElement || isChangedTimeUpElement;
	}

	private void resetPicElementFlag() {
		isChangedTextColor = false;
		isChangedTimePosition = false;
		isChangedTimeUpElement = false;
		isChangedTimeDownElement = false;
	}

	@OnClick(R.id.head_img_right)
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
		if (!isConnected()) {
			Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
			return;
		}
		if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
			Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
			return;
		}
		// The default branch always resends the config, changed or not, and then switches the
		// watch to the picture dial.
		if (isDefaultUI) {
			setWatchConfig();
			JLWatchFaceManager.getInstance().setPicDial();
			Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
		} else {
			if (!isChangeHead) {
				// With nothing changed only the switch to the picture dial is sent; the config is
				// not resent.
				if (!hasChangedPicElement()) {
					ToastUtils.showDebug("你的表盘元素没有改变");
					JLWatchFaceManager.getInstance().setPicDial();
				} else {
					setWatchConfig();
					// 改变元素也用图片表盘
					JLWatchFaceManager.getInstance().setPicDial();
					Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
					resetPicElementFlag();
				}
			} else {
				// Set before the read so that the receiver acts on the next battery broadcast and
				// repeated taps are refused until it arrives.
				isStartCheckBattery = true;
				//读取电池
				mBatterHandler.readBattery();
			}
		}
	}

	/**
	 * Reads the persisted connection flag rather than querying the link directly.
	 */
	private boolean isConnected() {
		boolean isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
		return isConnected;
	}

	private boolean isLowBattery() {
		return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
	}

	/**
	 * Linear search from app colour to watch colour; returns -1 when mUiColor is not in the list,
	 * and setWatchConfig passes that value on as is.
	 */
	private int getWatchColor(int uiColor) {
		List<AppWatchColor> appWatchColorList = getWatchListList();
		for (int i = 0; i < appWatchColorList.size(); i++) {
			AppWatchColor color = appWatchColorList.get(i);
			if (color.getAppColor() == uiColor)
				return color.getWatchColor();
		}
		return -1;
	}
	public List<AppWatchColor> getWatchListList() {
		return WatchFaceElementUtils.getRectColorList();
	}

	/**
	 * Lays the colour swatches out as one horizontal row: the grid gets one column per colour,
	 * each 64 dp wide, and an explicit total width so the enclosing HorizontalScrollView can
	 * scroll it. The swatch whose app colour equals mUiColor is marked selected.
	 */
	private void initGridView() {
		List<AppWatchColor> watchListList = getWatchListList();
		mAppWatchColorList.addAll(watchListList);
		for (int i = 0; i < mAppWatchColorList.size(); i++) {
			AppWatchColor appWatchColor = mAppWatchColorList.get(i);
			int appColor = appWatchColor.getAppColor();
			if (appColor == mUiColor) {
				appWatchColor.setSelect(true);
			}
		}
		int colorlistSize = mAppWatchColorList.size();
		Logger.t(TAG).i("initGridView:" + colorlistSize);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Worked example: at density 2.0 with 10 colours, each column is 128 px and the grid is
		// 1280 px wide.
		int size = (int) (64 * dm.density);
		float allWidth = colorlistSize * 64 * dm.density;
		int bmpWidth = (int) (allWidth);
		int itemWidth = size;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bmpWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		mGridView.setColumnWidth(itemWidth); // 设置列表项宽
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(colorlistSize); // 设置列数量=列表集合数
		uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
		mGridView.setAdapter(uiColorAdapter);
		mGridView.setOnItemClickListener(this::onItemClick);
		uiColorAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.select_relative)
	public void select_relative() {
		menuWindow = new SelectPicPopupWindow(mContext, this);
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Single selection: exactly the tapped item ends up selected. Picking the colour that is
	 * already current leaves the flag as it is; the comparison is against the current value, not
	 * the one loaded from the device.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for (int i = 0; i < mAppWatchColorList.size(); i++) {
			mAppWatchColorList.get(i).setSelect(position == i);
		}
		int color = mAppWatchColorList.get(position).getAppColor();
		if (mUiColor != color) {
			mUiColor = color;
			isChangedTextColor = true;
		}
		Logger.t(TAG).e("-onItemClick- |||| mUiColor = " + mUiColor);
		updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		uiColorAdapter.notifyDataSetChanged();
	}

	//PopupWindow中设置
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.takePhotoBtn:
				//拍照
				menuWindow.dismiss();
				requestPermissionCamera();
				break;
			case R.id.pickPhotoBtn:
				menuWindow.dismiss();
				requestPermissionStroage();
				break;
			case R.id.cancelBtn:
				//取消
				menuWindow.dismiss();
				break;
			case R.id.ui_send_finish:
				HBandApplication.isUpdatingUI = false;
				mUiProgressPopupWindow.dismiss();
				mUiProgressPopupWindow.updateProgress(0);
				break;
		}
	}
	/**
	 * 申请相机权限
	 */
	private void requestPermissionCamera() {
		PermissionRequestUtil util = new PermissionRequestUtil();
		util.requestSinglePermission(this, Manifest.permission.CAMERA,
				R.drawable.permission_icon_camera,
				mStrPermissionCamera,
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
						//再次申请权限 点忽略
						Logger.t(TAG).i("再次申请，点忽略");
					}

					@Override
					public void onEverDenied() {
						//勾选永久拒绝
						Logger.t(TAG).i("永久拒绝权限");
					}
				});
	}

	private void requestPermissionStroage() {
		PermissionRequestUtil util = new PermissionRequestUtil();
		String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// From API 33, image access is requested with READ_MEDIA_IMAGES instead of the storage
		// write permission.
		if (Build.VERSION.SDK_INT >= 33) {
			p = Manifest.permission.READ_MEDIA_IMAGES;
		}
		util.requestSinglePermission(this,
				p,
				R.drawable.permission_icon_storage,
				mStrPermissionStorage,
				mStrPermissionContentStorage,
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
						//再次申请权限 点忽略
						Logger.t(TAG).i("存储权限再次申请-忽略");
						ToastUtils.showDebug("存储权限再次申请-忽略");
					}

					@Override
					public void onEverDenied() {
						//勾选永久拒绝
						Logger.t(TAG).i("永久拒绝权限");
						ToastUtils.showDebug("存储权限已多次拒绝");
					}
				});
	}

	/**
	 * 拍照，通过第三方图片选择器
	 */
	private void takePhoto() {
		PictureSelectorManager manager = PictureSelectorManager.getInstance();
		manager.photograph(EditWatchUiJL_240240_Activity.this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_240, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override
			public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String path, Bitmap bitmap, Uri mUritempFile) {
				isDefaultUI = false;
				isChangeHead = true;
				EditWatchUiJL_240240_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
				mImgSelectRect.setImageBitmap(bitmap);
				EditWatchUiJL_240240_Activity.this.mUritempFile = mUritempFile;

				//裁剪
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
				Log.e("——表盘图片裁剪——", "mUriTempFile:" + mUritempFile.toString());
				Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
				Logger.t(TAG).e("onCropSuccess - outputPath = " + path);

				convertForWatch(path, mSystemTimeSimple, bitmap);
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
	 * Last scaled-background paths handed to startBmpConvert, kept as fields beyond the
	 * convertForWatch call.
	 */
	private String jlWBGOutputPath_scale, outputScalePath;

	/**
	 * 执行裁剪图片，通过第三方图片选择器
	 */
	private void selectAndCropPicture() {
		PictureSelectorManager manager = PictureSelectorManager.getInstance();
		manager.openPicture(EditWatchUiJL_240240_Activity.this, PictureSelectorManager.WatchFaceConfig.WF_JL_240_240, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override
			public void onCropSuccess(LocalMedia localMedia, String mSystemTimeSimple, String path, Bitmap bitmap, Uri mUritempFile) {
				isDefaultUI = false;
				isChangeHead = true;
				EditWatchUiJL_240240_Activity.this.mSystemTimeSimple = mSystemTimeSimple;
				mImgSelectRect.setImageBitmap(bitmap);
				EditWatchUiJL_240240_Activity.this.mUritempFile = mUritempFile;
				//裁剪
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
				Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());
				Logger.t(TAG).e("onCropSuccess - cropFileName = " + mSystemTimeSimple);
				Logger.t(TAG).e("onCropSuccess - outputPath = " + path);

				convertForWatch(path, mSystemTimeSimple, bitmap);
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
	* Converts a cropped picture for the watch. takePhoto, selectAndCropPicture and the system
	* crop (setImageToHeadView) all go through here.
	*/
	private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
		String deviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
		deviceAddress = deviceAddress.replace(":", "_");
		// Replaces every occurrence of fileName in the path, e.g. "/dir/abc.png" with fileName
		// "abc.png" and address "AA:BB" becomes "/dir/AA_BB_jl_pic_dail.png".
		newJLPicPath = picPath.replace(fileName, deviceAddress + "_jl_pic_dail.png");
		// The copy runs on a pool thread, so the per-device file may not exist yet when this
		// method returns.
		HBThreadPools.getInstance().execute(() ->{
			PngToBmpUtil.copyFile(new File(picPath), new File(newJLPicPath));
		});
		//再创建一个s240_bgp的地址
		String bigBgpPath = picPath.replace(fileName, "bgp_w001");

		String jlWBGOutputPath;
		String outputPath_scale;
		// scale图片转bmp
		PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
		// The scaled version is saved as "/dir/bgp_w000.png", while the extension-less
		// "/dir/bgp_w000" is passed on separately to the converter.
		jlWBGOutputPath =  picPath.replace(fileName, "bgp_w000");
		outputPath_scale = jlWBGOutputPath + ".png";
		pngToBmpUtil.saveScaleBitmap(mContext, bitmap, EWatchUIType.JL_RECT_240_240, true, outputPath_scale);
		jlWBGOutputPath_scale = jlWBGOutputPath;
		outputScalePath = outputPath_scale;
		// 注意：这里把 图片id 和地址 路径分开
		JLWatchFaceManager.getInstance().startBmpConvert(picPath, bigBgpPath, outputScalePath, jlWBGOutputPath_scale);
	}
	/**
	 * 执行选择图片，返回图片
	 */
	private void selectPicture() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		startActivityForResult(intent, REQUESTCODE_PICK);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case RC_CAMERA:
				//拍照
				Logger.t(TAG).i("onRequestPermissionsResult," +
						"MY_PERMISSIONS_REQUEST_READ_CONTACTS ");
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
				//图库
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

	/**
	 * From API 30 the camera writes to a new MediaStore entry; below that it writes to the fixed
	 * file in DCIM. onActivityResult crops from mTakePhotoUri in either case.
	 */
	private void startCamera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File fileI = new File(dcimDirectory, IMAGE_FILE_NAME);
		if (Build.VERSION.SDK_INT >= 30) {
			mTakePhotoUri = getUritakephoto();
		} else {
			mTakePhotoUri = Uri.fromFile(fileI);
		}
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
		startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
	}

	/**
	 * Inserts a JPEG entry under Pictures named from the current time in milliseconds, e.g.
	 * "takephoto_<millis>.jpg", and returns its content URI from the resolver.
	 */
	private Uri getUritakephoto() {
		String fileName = String.format(Locale.CHINA, "takephoto_%s.jpg", System.currentTimeMillis());
		File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File fileTakePhoto = new File(dcimDirectory + File.separator + fileName);
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DATA, fileTakePhoto.getAbsolutePath()); // 路径
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName); // 文件名称
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		ContentResolver contentResolver = getContentResolver();
		return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * 得到相册或相机返回的图片并裁剪
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick with no data returns before cropping, a camera result other than RESULT_OK
		// likewise; both early returns also skip the super call at the end.
		switch (requestCode) {
			case REQUESTCODE_PICK: // 直接从相册获取
				try {
					if (data == null) {
						return;
					}
					Uri pickCropUriOri = data.getData();
					// Creates a fresh crop file name first, so each crop writes to its own path
					// under mFilePathUiSelect.
					initFileUrl();
					mCropUri = CropPhotoUtils.startPhotoZoom(this, pickCropUriOri,240,240, mCropUriFilePath);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			case REQUESTCODE_TAKE: // 调用相机拍照
				if(resultCode != RESULT_OK){
					return;
				}
				initFileUrl();
				mCropUri = CropPhotoUtils.startPhotoZoom(this, mTakePhotoUri,240,240, mCropUriFilePath);
				break;
			case REQUESTCODE_CUTTING_WAY_2_XIAOMI: // 取得裁剪后的图片
				setImageToHeadView(data);
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 构造图片文件的名称和uri及输出路径格式
	 */
	private void initFileUrl() {
		if (mFilePathUiSelect == null) {
			FileUtilQ util = new FileUtilQ(mContext);
			mFilePathUiSelect = util.get_pack_files_hband_ui_select();
		}
		//拍照结束后，修改文件名称，返回临时存储
		File file = new File(mFilePathUiSelect);
		if (!file.exists()) {
			file.mkdir();
		}
		mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
		mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
		mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
	}


	/**
	 * 保存裁剪之后的图片数据
	 *
	 * @param data
	 */
	private void setImageToHeadView(Intent data) {
		// The change flags are set once the crop is decoded. Below API 30 the bitmap comes from
		// mUritempFile; otherwise it comes from the crop file behind mCropUri. The result is
		// written back as PNG to the mUritempFile path, and converted for the watch.
		if (data != null) {
			try {
				Bitmap bitmap;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
					try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
						bitmap = BitmapFactory.decodeStream(in);
					}
				} else {
					File cropFile = CropPhotoUtils.getCropFile(mContext, mCropUri);
					bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath());
				}
				// An undecodable crop shows an error toast and leaves the flags and preview
				// unchanged.
				if (bitmap == null) {
					Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
					return;
				} else {
					isDefaultUI = false;
					isChangeHead = true;
					try {
						// The bitmap is rewritten as PNG at the mUritempFile path, and that file's
						// path and name drive the names convertForWatch derives.
						writeImgToUri(mUritempFile, bitmap);
						File cropFile = new File(mUritempFile.getPath());
						convertForWatch(cropFile.getPath(), cropFile.getName(), bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The preview is updated even if writing or converting threw an IOException.
				mImgSelectRect.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Logger.t(TAG).e("onActivityResult: -------------intent为null------------");
		}
	}

	/**
	 * Treats the URI's path as a plain file path, so only file URIs work here; PNG is lossless, so
	 * the quality value has no effect.
	 */
	private void writeImgToUri(Uri urifile, Bitmap bitmap) throws IOException {
		File fileimg = new File(urifile.getPath());
		OutputStream out = new FileOutputStream(fileimg);
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		out.flush();
		out.close();
	}

	/**
	 * 小米机型，调用系统裁剪
	 *
	 * @param uri 获取图片的uri
	 */
	public void startPhotoZoomXiaoMI(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = PickPhotoUtil.getPath(mContext, uri);
			intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 240);
		intent.putExtra("aspectY", 240);
		// outputX,outputY : 裁剪图片宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("return-DATA", false);
		//重新生成路径名称
		File file = new File(mFilePathUiSelect);
		if (!file.exists()) {
			file.mkdir();
		}
		mSystemTimeSimple = DateUtil.getSystemTimeSimple();
		String path = "file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png";
		mUritempFile = Uri.parse(path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUritempFile);
		if (Build.VERSION.SDK_INT >= 30) {
			mCropUri = getUriCrop();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
	}

	/**
	 * Like getUritakephoto, but a PNG entry named "crop_<millis>.png".
	 */
	private Uri getUriCrop() {
		String cropName = String.format(Locale.CHINA, "crop_%s.png", System.currentTimeMillis());
		File dcimDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File fileCrop = new File(dcimDirectory + File.separator + cropName);
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DATA, fileCrop.getAbsolutePath());
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, cropName); // 文件名称
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		ContentResolver contentResolver = getContentResolver();
		return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	@OnClick(R.id.arrow_timePosition)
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
	/**
	 * Wheel with the four corner positions; the listener raises isChangedTimePosition only when
	 * the mapped gravity differs and redraws the preview either way.
	 */
	private void initLooperTimePosition() {
		mLooperViewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color)); // 文字颜色
		mLooperViewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30)); // 外部文字颜色
		List<String> timePostioList = getTimePosition();
		mLooperViewTimePosition.setData(timePostioList);
		String style3 = mStrUp;
		mLooperViewTimePosition.setNotLoop(); //设置不循环滚动
		mLooperViewTimePosition.setSelected(style3);
		// The lambda parameter shadows the field, hence the explicit this. The flag compares with
		// the current value, so re-picking the current entry leaves it as it is.
		mLooperViewTimePosition.setOnSelectListener(mUiTimePositionStr -> {
			this.mUiTimePositionStr = mUiTimePositionStr;
			mTvTimePosition.setText(mUiTimePositionStr);
			UIGravity uiGravity = getUIGravity(this.mUiTimePositionStr);
			if (mUIGravity != uiGravity) {
				mUIGravity = uiGravity;
				isChangedTimePosition = true;
			}
			updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		});
	}

	/**
	 * Offers corners only, so a centre position loaded from the device can be shown but cannot be
	 * picked again from this wheel.
	 */
	private List<String> getTimePosition() {
		List<String> stringList = new ArrayList<>();
		stringList.add(mStrLeftTop);
		stringList.add(mStrRightTop);
		stringList.add(mStrLeftDown);
		stringList.add(mStrRightDown);
		return stringList;
	}

	/**
	 * Inverse of getStrType for the corners; a label that matches none falls back to LEFT_TOP.
	 */
	private UIGravity getUIGravity(String mUiTimePositionStr) {
		UIGravity gravity = UIGravity.LEFT_TOP;
		if (mUiTimePositionStr.equals(mStrLeftTop)) {
			gravity = UIGravity.LEFT_TOP;
		} else if (mUiTimePositionStr.equals(mStrRightTop)) {
			gravity = UIGravity.RIGHT_TOP;
		} else if (mUiTimePositionStr.equals(mStrLeftDown)) {
			gravity = UIGravity.LEFT_BOTTOM;
		} else if (mUiTimePositionStr.equals(mStrRightDown)) {
			gravity = UIGravity.RIGHT_BOTTOM;
		}
		return gravity;
	}

	@OnClick(R.id.arrow_timeup)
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
	 * Up-element wheel; the listener maps the label back to a UIType, marks a change only when the
	 * type differs and redraws.
	 */
	private void initLooperTimeUp() {
		mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color)); // 文字颜色
		mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second)); // 外部文字颜色
		List<String> timeUpData = getTimeUpDownData();
		mLooperviewTimeUp.setData(timeUpData);
		String style3 = mStrBleBattery;
		mLooperviewTimeUp.setSelected(style3);
		mLooperviewTimeUp.setNotLoop(); //设置不循环滚动
		mLooperviewTimeUp.setOnSelectListener(mUiUpStr -> {
			this.mUiUpStr = mUiUpStr;
			mTvTimeUp.setText(mUiUpStr);
			UIType uiType = getTypeFromStr(this.mUiUpStr);
			if (uiType != mTypeUpTime) {
				mTypeUpTime = uiType;
				isChangedTimeUpElement = true;
			}
			updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		});
	}

	@OnClick(R.id.arrow_timedown)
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
	 * Same as the up wheel; the qualified outer this is needed because the parameter shadows the
	 * field.
	 */
	private void initLooperTimeDown() {
		mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color)); // 文字颜色
		mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30)); // 外部文字颜色
		List<String> timeDownData = getTimeUpDownData();
		mLooperviewTimeDown.setData(timeDownData);
		String style3 = mStrBleBattery;
		mLooperviewTimeDown.setSelected(style3);
		mLooperviewTimeDown.setNotLoop(); //设置不循环滚动
		mLooperviewTimeDown.setOnSelectListener(new OnItemSelectedListener() {
			@Override
			public void onSelect(String mUiDownStr) {
				EditWatchUiJL_240240_Activity.this.mUiDownStr = mUiDownStr;
				mTvTimeDown.setText(EditWatchUiJL_240240_Activity.this.mUiDownStr);
				UIType uiType = getTypeFromStr(EditWatchUiJL_240240_Activity.this.mUiDownStr);
				if (uiType != mTypeDownTime) {
					mTypeDownTime = uiType;
					isChangedTimeDownElement = true;
				}
				updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
			}
		});
	}

	/**
	 * The list order is the wheel order.
	 */
	private List<String> getTimeUpDownData() {
		// Entries must match the labels getTypeFromStr compares against; nine choices, with
		// "close" mapping to NONE.
		List<String> stringList = new ArrayList<>();
		stringList.add(mStrClose);
		stringList.add(mStrStyle1);
		stringList.add(mStrStyle2);
		stringList.add(mStrStep);
		stringList.add(mStrSleep);
		stringList.add(mStrHeart);
		stringList.add(mStrKcal);
		stringList.add(mStrDistance);
		stringList.add(mStrBleBattery);
		return stringList;
	}

	/**
	 * @param uiGravity   表盘位置
	 * @param uiType      时间上：
	 * @param uiTypeDown  时间下状态
	 * @param uiColorType 颜色
	 */
	private void updateWatchUiView(UIGravity uiGravity, UIType uiType, UIType uiTypeDown, int uiColorType) {
		switch (uiGravity) {
			case LEFT_TOP:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				mTimePositionlayoutLeftTop.setVisibility(View.VISIBLE);
				mTimePositionlayoutRightTop.setVisibility(View.GONE);
				mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
				mTimePositionlayoutRightBottom.setVisibility(View.GONE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgLeftTop1, mImgLeftTop2, mImgLeftTop3);
				break;
			case CENTER_CENTER:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				mTimePositionlayoutLeftTop.setVisibility(View.GONE);
				mTimePositionlayoutRightTop.setVisibility(View.GONE);
				mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
				mTimePositionlayoutRightBottom.setVisibility(View.GONE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgCenter1, mImgCenter2, mImgCenter3);
				break;
			case CENTER_BOTTOM:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
				mTimePositionlayoutLeftTop.setVisibility(View.GONE);
				mTimePositionlayoutRightTop.setVisibility(View.GONE);
				mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
				mTimePositionlayoutRightBottom.setVisibility(View.GONE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgButtom1, mImgButtom2, mImgButtom3);
				break;
			case CENTER_TOP:
				mTimePositionlayoutTop.setVisibility(View.VISIBLE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				mTimePositionlayoutLeftTop.setVisibility(View.GONE);
				mTimePositionlayoutRightTop.setVisibility(View.GONE);
				mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
				mTimePositionlayoutRightBottom.setVisibility(View.GONE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgTop1, mImgTop2, mImgTop3);
				break;
			case RIGHT_TOP:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				mTimePositionlayoutLeftTop.setVisibility(View.GONE);
				mTimePositionlayoutRightTop.setVisibility(View.VISIBLE);
				mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
				mTimePositionlayoutRightBottom.setVisibility(View.GONE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgRightTop1, mImgRightTop2, mImgRightTop3);
				break;
			case LEFT_BOTTOM:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				mTimePositionlayoutLeftTop.setVisibility(View.GONE);
				mTimePositionlayoutRightTop.setVisibility(View.GONE);
				mTimePositionlayoutLeftBottom.setVisibility(View.VISIBLE);
				mTimePositionlayoutRightBottom.setVisibility(View.GONE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgLeftButtom1, mImgLeftButtom2, mImgLeftButtom3);
				break;
			case RIGHT_BOTTOM:

				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				mTimePositionlayoutLeftTop.setVisibility(View.GONE);
				mTimePositionlayoutRightTop.setVisibility(View.GONE);
				mTimePositionlayoutLeftBottom.setVisibility(View.GONE);
				mTimePositionlayoutRightBottom.setVisibility(View.VISIBLE);
				updateImgAndColor(uiType, uiTypeDown, uiColorType, mImgRightButtom1, mImgRightButtom2, mImgRightButtom3);
				break;
		}

	}

	/**
	 * Images are set before tinting, because setColor tints whatever drawable the view holds at
	 * that moment.
	 */
	private void updateImgAndColor(UIType uiType, UIType uiTypeDown, int uiColorType, ImageView img1, ImageView img2, ImageView img3) {
		setTypeView(img1, img2, img3, uiType, uiTypeDown);
		setColor(img1, img2, img3, uiColorType);
		if (uiType == uiTypeDown) {
			setTypeView(img1, img2, img3, uiType, uiTypeDown);
			setColor(img1, img2, img3, uiColorType);
		}
	}

	private void setColor(ImageView img1, ImageView img2, ImageView img3, int color) {
		setColor(img1, color);
		setColor(img2, color);
		setColor(img3, color);
	}

	/**
	 * Tints the drawable currently in the view; a later setImageResource replaces it with an
	 * untinted one, so calls must run in that order.
	 */
	private void setColor(ImageView img, int color) {
		Drawable wrap = DrawableCompat.wrap(img.getDrawable());
		DrawableCompat.setTint(wrap, color);
	}

	/**
	 * Slot 1 shows the up element and slot 3 the down element; NONE makes a slot INVISIBLE, which
	 * keeps its space so the time image does not move. The time image is always visible, picked by
	 * side: centred, left or right variant.
	 */
	private void setTypeView(ImageView img1, ImageView img2, ImageView img3, UIType uiType, UIType uiTypeDown) {
		img1.setVisibility(getVisible(uiType));
		img2.setVisibility(View.VISIBLE);
		img3.setVisibility(getVisible(uiTypeDown));
		if (uiType != UIType.NONE) {
			int imgIndex = getImg(uiType);
			Logger.t(TAG).i(uiType + ",uiTypeUp img:" + imgIndex);
			img1.setImageResource(imgIndex);
		}
		switch (mUIGravity) {
			case CENTER_TOP:
			case CENTER_CENTER:
			case CENTER_BOTTOM:
				img2.setImageResource(R.drawable.dial_edit_function_time_0);
				break;
			case LEFT_TOP:
			case LEFT_BOTTOM:
				img2.setImageResource(R.drawable.dial_edit_function_time_left);
				break;
			case RIGHT_TOP:
			case RIGHT_BOTTOM:
				img2.setImageResource(R.drawable.dial_edit_function_time_right);
				break;
		}
		if (uiTypeDown != UIType.NONE) {
			int imgIndex = getImg(uiTypeDown);
			Logger.t(TAG).i(uiTypeDown + ",uiTypeDown img:" + imgIndex);
			img3.setImageResource(imgIndex);
		}
	}

	/**
	 * Centre positions use the dial_edit_function set, left and right positions their mirrored
	 * _280l and _280r variants; NONE matches no case and yields 0, which setTypeView never passes
	 * to setImageResource.
	 */
	private int getImg(UIType typeUp) {
		int img = 0;
		switch (mUIGravity) {
			case CENTER_TOP:
			case CENTER_CENTER:
			case CENTER_BOTTOM:
				switch (typeUp) {
					case BLUETOOTH_BATTERY:
						img = R.drawable.dial_edit_function_bt_ba_1;
						break;
					case DATE_STYLE_1:
						img = R.drawable.dial_edit_function_date_week_2;
						break;
					case DATE_STYLE_2:
						img = R.drawable.dial_edit_function_week_date_3;
						break;
					case STEP:
						img = R.drawable.dial_edit_function_step_4;
						break;
					case SLEEP:
						img = R.drawable.dial_edit_function_sleep_5;
						break;
					case KCAL:
						img = R.drawable.dial_edit_function_calorie;
						break;
					case HEART:
						img = R.drawable.dial_edit_function_hr_7;
						break;
					case DISTANCE:
						img = R.drawable.dial_edit_function_distance;
						break;
				}
				break;
			case LEFT_TOP:
			case LEFT_BOTTOM:
				switch (typeUp) {
					case BLUETOOTH_BATTERY:
						img = R.drawable.kdial_edit_function_bt_ba_280l;
						break;
					case DATE_STYLE_1:
						img = R.drawable.kdial_edit_function_date_280l;
						break;
					case DATE_STYLE_2:
						img = R.drawable.kdial_edit_function_date2_280l;
						break;
					case STEP:
						img = R.drawable.kdial_edit_function_step_280l;
						break;
					case SLEEP:
						img = R.drawable.kdial_edit_function_sleep_280l;
						break;
					case KCAL:
						img = R.drawable.kdial_edit_function_calorie_280l;
						break;
					case HEART:
						img = R.drawable.kdial_edit_function_hr_280l;
						break;
					case DISTANCE:
						img = R.drawable.kdial_edit_function_distance_280l;
						break;
				}
				break;
			case RIGHT_TOP:
			case RIGHT_BOTTOM:
				switch (typeUp) {
					case BLUETOOTH_BATTERY:
						img = R.drawable.kdial_edit_function_bt_ba_280r;
						break;
					case DATE_STYLE_1:
						img = R.drawable.kdial_edit_function_date_280r;
						break;
					case DATE_STYLE_2:
						img = R.drawable.kdial_edit_function_date2_280r;
						break;
					case STEP:
						img = R.drawable.kdial_edit_function_step_280r;
						break;
					case SLEEP:
						img = R.drawable.kdial_edit_function_sleep_280r;
						break;
					case KCAL:
						img = R.drawable.kdial_edit_function_calorie_280r;
						break;
					case HEART:
						img = R.drawable.kdial_edit_function_hr_280r;
						break;
					case DISTANCE:
						img = R.drawable.kdial_edit_function_distance_280r;
						break;
				}
				break;
		}
		return img;
	}

	private int getVisible(UIType type) {
		int visible;
		if (type != UIType.NONE) {
			visible = View.VISIBLE;
		} else {
			visible = View.INVISIBLE;
		}
		return visible;
	}

	/**
	 * Label for each gravity; mStrUp, mStrCenter and mStrDown appear only here, not in the
	 * position wheel.
	 */
	private String getStrType(UIGravity gravity) {
		String str = "";
		switch (gravity) {
			case CENTER_TOP:
				str = mStrUp;
				break;
			case CENTER_CENTER:
				str = mStrCenter;
				break;
			case CENTER_BOTTOM:
				str = mStrDown;
				break;
			case LEFT_TOP:
				str = mStrLeftTop;
				break;
			case RIGHT_TOP:
				str = mStrRightTop;
				break;
			case LEFT_BOTTOM:
				str = mStrLeftDown;
				break;
			case RIGHT_BOTTOM:
				str = mStrRightDown;
				break;
		}
		return str;
	}

	/**
	 * NONE, and any type not listed, gives the "close" label.
	 */
	private String getStrType(UIType type) {
		if (type == UIType.BLUETOOTH_BATTERY) {
			return mStrBleBattery;
		} else if (type == UIType.DATE_STYLE_1) {
			return mStrStyle1;
		} else if (type == UIType.DATE_STYLE_2) {
			return mStrStyle2;
		} else if (type == UIType.STEP) {
			return mStrStep;
		} else if (type == UIType.SLEEP) {
			return mStrSleep;
		} else if (type == UIType.KCAL) {
			return mStrKcal;
		} else if (type == UIType.HEART) {
			return mStrHeart;
		} else if (type == UIType.DISTANCE) {
			return mStrDistance;
		} else if (type == UIType.NONE) {
			return mStrClose;
		}
		return mStrClose;
	}

	/**
	 * Inverse of getStrType(UIType): the first equal label wins, and an unknown string gives NONE,
	 * which hides that slot.
	 */
	private UIType getTypeFromStr(String str) {
		UIType type = UIType.NONE;
		if (str.equals(mStrBleBattery)) {
			type = UIType.BLUETOOTH_BATTERY;
		} else if (str.equals(mStrStyle1)) {
			type = UIType.DATE_STYLE_1;
		} else if (str.equals(mStrStyle2)) {
			type = UIType.DATE_STYLE_2;
		} else if (str.equals(mStrStep)) {
			type = UIType.STEP;
		} else if (str.equals(mStrSleep)) {
			type = UIType.SLEEP;
		} else if (str.equals(mStrKcal)) {
			type = UIType.KCAL;
		} else if (str.equals(mStrHeart)) {
			type = UIType.HEART;
		} else if (str.equals(mStrDistance)) {
			type = UIType.DISTANCE;
		} else if (str.equals(mStrClose)) {
			type = UIType.NONE;
		}
		return type;
	}

	/**
	 * 获取颜色
	 *
	 * @param color
	 * @return
	 */
	private int getColorFormDevice(int color) {
		// Device colour to app colour through the rect colour list in WatchFaceElementUtils.
		return WatchFaceElementUtils.getAppColorByRectColorList(color);
	}

	/**
	 * Codes 1 to 7 map as in the list above; 0 and any other value give CENTER_CENTER.
	 */
	private UIGravity getTimePositionFromDevice(int gravity) {
		//0默认位置 1上方 2中间 3 下方 4左上 5右上 6左下 7右下
		UIGravity timeGravity = UIGravity.CENTER_CENTER;
		switch (gravity) {
			case 1:
				timeGravity = UIGravity.CENTER_TOP;
				break;
			case 2:
				timeGravity = UIGravity.CENTER_CENTER;
				break;
			case 3:
				timeGravity = UIGravity.CENTER_BOTTOM;
				break;
			case 4:
				timeGravity = UIGravity.LEFT_TOP;
				break;
			case 5:
				timeGravity = UIGravity.RIGHT_TOP;
				break;
			case 6:
				timeGravity = UIGravity.LEFT_BOTTOM;
				break;
			case 7:
				timeGravity = UIGravity.RIGHT_BOTTOM;
				break;
		}
		return timeGravity;
	}

	/**
	 * Device order differs from wheel order: 5 is heart and 6 is kcal, while the wheel lists kcal
	 * before heart. 0 and unknown codes give NONE.
	 */
	private UIType getTypeFormDevice(int type) {
		//0 OFF 1style1 2style2 3步数 4睡眠 5心率 6卡路里 7距离 8蓝牙电量
		UIType uiType = UIType.NONE;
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
		}
		return uiType;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUiProgressPopupWindow != null && mUiProgressPopupWindow.isShowing()) {
			mUiProgressPopupWindow.dismiss();
			mUiProgressPopupWindow = null;
		}
		HBandApplication.isUpdatingUI = false;
		JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
		unregisterBroadcaseter();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerBroadcaseter() {
		// Local broadcasts only; the receiver needs the three actions from getFilter.
		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
		bm.registerReceiver(mCountDownBroadcaster, getFilter());
	}

	/**
	 * 定义过滤规则
	 *
	 * @return 过滤规则
	 */
	private IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("bbc_disconnected_device_success");
		filter.addAction("bbc_connecting_device_success");
		filter.addAction("battery_update_level");
		return filter;
	}

	private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
		// Disconnect always ends the screen and clears the battery-check and transfer flags. A
		// reconnect matters only during a pending battery check, when it closes the progress
		// popup. A battery update is consumed only once, by the save that asked for it: low
		// battery shows a toast with no transfer, otherwise startPicTransfer runs.
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case "bbc_disconnected_device_success":
					// The popup is told about the lost connection only if it is showing; finish
					// follows regardless.
					if (mUiProgressPopupWindow.isShowing()) {
						mUiProgressPopupWindow.updateConectState(false);
					}
					isStartCheckBattery = false;
					HBandApplication.isUpdatingUI = false;
					finish();
					break;
				case "bbc_connecting_device_success":
					if (!isStartCheckBattery) {
						return;
					}
					mUiProgressPopupWindow.dismiss();
					mUiProgressPopupWindow.updateProgress(0);
					HBandApplication.isUpdatingUI = false;
					Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
					break;
				case "battery_update_level"://读取电池
					Logger.t(TAG).i("获取电量");
					if (!isStartCheckBattery) {
						return;
					}
					isStartCheckBattery = false;
					if (isLowBattery()) {
						HBandApplication.isUpdatingUI = false;
						String msgShow = isLowBattery1 + "," + isLowBattery2;
						Toast.makeText(mContext, msgShow, Toast.LENGTH_SHORT).show();
					} else {
						startPicTransfer();
					}
					break;
			}
		}
	};

	/**
	 * 注销广播接收者
	 */
	public void unregisterBroadcaseter() {
		LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
		bm.unregisterReceiver(mCountDownBroadcaster);
	}

	private void setWatchConfigDefault() {
		// Forces the default flag before sending, so the device gets the default-UI config even if
		// a picture was picked earlier.
		isDefaultUI = true;
		setWatchConfig();
	}

	private void setWatchConfig() {
		// Sends position, up and down types and the translated watch colour, then rereads the
		// device's custom info 600 ms later on the application's UI handler.
		mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
		HBandApplication.instance.uiHandler.postDelayed(() -> {
			mBigDataHandler.readBigTranBaseInfoCustom();
		}, 600);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the progress popup is showing, Back is consumed and only a toast appears, so the
		// screen cannot be left mid-transfer.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mUiProgressPopupWindow.isShowing()) {
				Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
				return true;
			} else {
				finish();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Refuses while isUpdatingUI is set, otherwise sets it and replaces any earlier listener
	 * before starting. On completion the config is resent as a non-default UI, the change flags
	 * and isChangeHead are cleared, and the per-device picture path is stored. On error the popup
	 * closes and the flag is cleared.
	 */
	private void startPicTransfer() {
		if (HBandApplication.isUpdatingUI) {
			ToastUtils.showDebug("已经开始传输了。");
			return;
		}
		HBandApplication.isUpdatingUI = true;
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
			public void onBigBGPFileTransferComplete() {

			}

			@Override
			public void onScaleBGPFileTransferComplete() {

			}

			@Override
			public void onTransferError(int code, String error) {
				HBandApplication.isUpdatingUI = false;
				mUiProgressPopupWindow.dismiss();
				ToastUtils.showDebug(error);
			}
		});
		JLWatchFaceManager.getInstance().transferPicDial();
	}

	@Override
	public int getAppleStyleDialImgRes() {
		// Apple-style dial image, which is the same 240 default background used elsewhere.
		return R.drawable.kdial_edit_bg_default_s240;
	}
}

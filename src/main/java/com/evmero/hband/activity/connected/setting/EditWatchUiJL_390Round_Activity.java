/*
 * Lets the user customise a round watch face with a 390-pixel background, a time position, an
 * element above and below the time, and a text colour, all shown in a live preview. initData
 * parses the stored device config JSON and seeds the shared fields mUIGravity, mTypeUpTime,
 * mTypeDownTime and mUiColor. It then builds the wheels and colour grid and draws the preview.
 * Each wheel pick or grid tap updates those fields, sets a change flag and redraws through
 * updateWatchUiView. A picture from the gallery or camera is cropped, framed and passed to
 * convertForWatch, which sets isChangeHead and hands the output paths to
 * JLWatchFaceManager.startBmpConvert. Saving sends only the config through BigDataHandler, or,
 * once a new picture exists, reads the battery first; the battery broadcast then starts the
 * transfer, while isStartCheckBattery and HBandApplication.isUpdatingUI keep saves and transfers
 * from overlapping.
 */
package com.evmero.hband.activity.connected.setting;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

public class EditWatchUiJL_390Round_Activity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Tag passed to every Logger.t call in this class.
	 */
	private static final String TAG = "EditWatchUiJL_390Round_Activity" + "_杰理";
	@BindView(R.id.head_img_right_tv)
	TextView mRightTv;

	@BindView(R.id.horscrollview)
	HorizontalScrollView mHorizontalScrollView;

	@BindView(R.id.img_select)
	ImageView mImgSelectRound;
	@BindView(R.id.ui_watch)
	RelativeLayout mRelayoutRound;
	@BindView(R.id.lay_device)
	RelativeLayout mRelayout;

	@BindString(R.string.ai_ui_diy)
	String mStrHeadTitle;
	@BindString(R.string.ai_save_success)
	String mStrSaveSuccess;
	@BindString(R.string.ai_ui_file_tolarge)
	String mStrFillTooLarge;
	@BindString(R.string.ai_ui_unkow)
	String mStrNotDefaultUI;
	@BindString(R.string.ai_ui_down)
	String mStrDown;
	@BindString(R.string.ai_ui_up)
	String mStrUp;
	@BindString(R.string.ai_ui_middle)
	String mStrCenter;
	@BindString(R.string.ai_ui_left_top)
	String mStrLeftTop;
	@BindString(R.string.ai_ui_right_top)
	String mStrRightTop;
	@BindString(R.string.ai_ui_left_bottom)
	String mStrLeftDown;
	@BindString(R.string.ai_ui_right_bottom)
	String mStrRightDown;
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
	@BindString(R.string.ai_ui_blebatter)
	String mStrBleBattery;
	@BindString(R.string.history_sport_burns)
	String mStrKcal;
	@BindString(R.string.ai_ui_date_style)
	String mStrStyle;
	/**
	 * Not bound from resources: initData builds both from mStrStyle plus "1" or "2". This has to
	 * happen before getTimeUpDownData or getStrType read them.
	 */
	String mStrStyle1;
	String mStrStyle2;
	@BindString(R.string.command_pop_cancel)
	String mStrCancel;
	@BindString(R.string.command_pop_ok)
	String mStrOk;
	@BindString(R.string.command_save)
	String mStrSave;
	@BindString(R.string.pop_recommand)
	String mRecommandStr;
	@BindString(R.string.ai_agress)
	String mKnowStr;
	@BindString(R.string.ai_ui_update)
	String mStringTitle;
	@BindString(R.string.permission_stroage)
	String mStrPermissionStorage;
	@BindString(R.string.permission_camera)
	String mStrPermissionCamera;
	@BindString(R.string.setui_permission_camera)
	String mStrPermissionContentCamera;
	@BindString(R.string.setui_permission_stroage)
	String mStrPermissionContentStorage;
	@BindString(R.string.command_setting_fail)
	String mStrUploadFail;
	@BindString(R.string.command_ble_disconnect_toast)
	String isNotConnected;
	@BindString(R.string.ai_ui_low_battery_remind_1)
	String isLowBattery1;
	@BindString(R.string.ai_ui_isloading)
	String isUploadingUI;
	@BindString(R.string.ai_ui_low_battery_remind_2)
	String isLowBattery2;
	@BindColor(R.color.ui_color_text_select)
	int textSelectColor;
	@BindColor(R.color.ui_color_text_unselect)
	int textUnSelectColor;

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
	ImageView mImgButtom3 ;

	@BindView(R.id.looperview_timeposition)
	LoopView mLooperviewTimePosition;
	@BindView(R.id.time_position_tv)
	TextView mTvTimePosition;
	@BindView(R.id.time_up_tv)
	TextView mTvTimeUp;
	@BindView(R.id.time_down_tv)
	TextView mTvTimeDown;

	@BindView(R.id.looperview_timeup)
	LoopView mLooperviewTimeUp;
	@BindView(R.id.looperview_timedown)
	LoopView mLooperviewTimeDown;

	@BindView(R.id.arrow_timePosition)
	ImageView mTimePositionArrow;
	@BindView(R.id.arrow_timeup)
	ImageView mTimeUpArrow;
	@BindView(R.id.arrow_timedown)
	ImageView mTimeDownArrow;
	@BindView(R.id.lay_looperview_timeup)
	LinearLayout mTimeUpLayout;
	@BindView(R.id.lay_looperview_timedown)
	LinearLayout mTimeDownLayout;
	@BindView(R.id.lay_looperview_timeposition)
	LinearLayout mTimePositionLayout;

	@BindView(R.id.lay_time_position_center_top)
	LinearLayout mTimePositionlayoutTop;
	@BindView(R.id.lay_time_position_center_center)
	LinearLayout mTimePositionlayoutCenter;
	@BindView(R.id.lay_time_position_center_buttom)
	LinearLayout mTimePositionlayoutButtom;

	@BindView(R.id.multi_scene_gridview)
	GridView mGridView;

	@BindView(R.id.scale_bmp)
	ImageView mScaleBitmap;

	/**
	 * Set by initVew; anchors both the picture menu popup and the transfer progress popup.
	 */
	View rootView;
	/**
	 * Assigned at field initialisation to this activity, so it is usable before initData runs.
	 */
	private Context mContext = EditWatchUiJL_390Round_Activity.this;
	SelectPicPopupWindow menuWindow;
	String mFilePath = "";
	/**
	 * Request codes routed by onActivityResult; REQUESTCODE_PICK is 0 and is declared further
	 * down.
	 */
	private static final int REQUESTCODE_TAKE = 1;
	private static final int REQUESTCODE_CUTTING_WAY_2_XIAOMI = 20;
	/**
	 * Passed to PermissionRequestUtil and matched again in onRequestPermissionsResult, which
	 * chooses the camera or gallery flow.
	 */
	public static final int RC_CAMERA = 108;
	public static final int RC_STROAGE = 109;
	/**
	 * Output target handed to the camera. On API 30+ it is a MediaStore row from getUritakephoto,
	 * otherwise a file URI in DCIM. onActivityResult reads it again to start the crop.
	 */
	Uri mTakePhotoUri; 
	/**
	 * Crop output location. initFileUrl and startPhotoZoomXiaoMI set it to a file URI in the
	 * ui-select folder; the picture selector callbacks replace it with the selector's URI. Below
	 * API 30, setImageToHeadView reads it and writes the framed image back to it.
	 */
	Uri mUritempFile  ;
	/**
	 * Set by CropPhotoUtils.startPhotoZoom or getUriCrop; on API 30+ setImageToHeadView decodes
	 * the crop result from it.
	 */
	Uri mCropUri;
	/**
	 * mFilePathUiSelect plus a timestamp name ending in ".png", built in initFileUrl.
	 */
	private String mCropUriFilePath;
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

	UiProgressPopupWindow mUiProgressPopupWindow;
	/**
	 * True when the watch is to use its built-in background. It is set from a stored uiType of 1
	 * or by the default button, and cleared by a new crop or a finished transfer. It is checked
	 * first when choosing the save branch.
	 */
	boolean isDefaultUI = false;
	/**
	 * Starting values only; initDefaultDailUI overwrites all three from the stored config.
	 */
	UIGravity mUIGravity = UIGravity.CENTER_TOP;
	UIType mTypeUpTime = UIType.DATE_STYLE_1;
	UIType mTypeDownTime = UIType.SLEEP;
	String mUiTimePositionStr = "";
	String mUiUpStr = "";
	String mUiDownStr = "";
	/**
	 * App-side colour value (AppWatchColor.getAppColor). It is converted to the watch's value only
	 * when sent, through getWatchColor in setWatchConfig.
	 */
	int mUiColor = 0;
	/**
	 * Backing list of the colour grid adapter. initGridView appends the palette to it and
	 * onItemClick flips each entry's select flag.
	 */
	List<AppWatchColor> mAppWatchColorList = new ArrayList<>();

	UiColorAdapter uiColorAdapter;
	int dataCanSendLength = 0;
	/**
	 * Copied from the stored UIDataCustom in initDefaultDailUI.
	 */
	int dataReceiveAddress = 0;
	/**
	 * Name of the current crop file. initFileUrl includes ".png", startPhotoZoomXiaoMI leaves it
	 * out, and the selector callbacks use the selector's file name.
	 */
	String mSystemTimeSimple;

	String mFilePathUiSelect;
	/**
	 * True once a new background has been cropped. It sends the next save down the battery-check
	 * and transfer path, and onTransferComplete clears it.
	 */
	boolean isChangeHead = false;
	EWatchUIType mWatchUI = EWatchUIType.JL_ROUND_390;
	int crcSum = 0;

	BigDataHandler mBigDataHandler;
	/**
	 * Set when a save asks for a battery read. The receiver acts on battery or reconnect
	 * broadcasts only while it is true and clears it. While it is set, saveWatchImgAndPosition
	 * returns at once.
	 */
	boolean isStartCheckBattery = false;

	/**
	 * Set by the wheel listeners and onItemClick only when the picked value differs from the held
	 * one; read together by hasChangedPicElement.
	 */
	private boolean isChangedTextColor = false;
	private boolean isChangedTimePosition = false;
	private boolean isChangedTimeDownElement = false;
	private boolean isChangedTimeUpElement = false;

	private int count = 0;
	/**
	 * Copy of the cropped picture whose name carries the device address. It is written to
	 * PIC_DIAL_PATH only when a transfer completes, so loadLocalDialPic can show it later.
	 */
	String newJLPicPath = null;

	/**
	 * The inflated view is also kept in rootView, which the popups use as their anchor.
	 */
	@Override
	public View initVew() {
		rootView= LayoutInflater.from(mContext).inflate(R.layout.activity_editwatchui_round_390, null);
		return rootView;
	}

	BatteryHandler mBatterHandler;
	/**
	 * Order matters here. mStrStyle1 and mStrStyle2 are built before initDefaultDailUI fills the
	 * wheels, and the progress popup and BigDataHandler exist before any save can be tapped.
	 */
	@Override
	public void initData() {
		// Clears the app-wide transfer flag on entry, so a value left over from an earlier screen
		// does not make startPicTransfer refuse.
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
		mUiProgressPopupWindow = new UiProgressPopupWindow(mContext, this);
		mBigDataHandler = new BigDataHandler(mContext);

		// Keeps the screen on while the user edits and a transfer runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String uiCustomJson = SpUtil.getString(mContext, "ui_coustom_baseinfo", "");
		// The device's last reported face config, stored as JSON. initDefaultDailUI reads its
		// getters directly, so a stored config has to exist before this screen opens.
		UIDataCustom uiDataCustom = new Gson().fromJson(uiCustomJson, UIDataCustom.class);
		Logger.t(TAG).i("uiDataCustom:"+uiDataCustom+" mFilePathUiSelect = "+mFilePathUiSelect);
		// Built-in preview first; loadLocalDialPic replaces it later when a saved picture for the
		// current device is found.
		mImgSelectRound.setImageResource(R.drawable.kdial416_preview_bg_default2);

		initDefaultDailUI(uiDataCustom);

	}

	/**
	 * Maps the device's numeric codes into UI state. uiType 1 means built-in background;
	 * timePosition 1, 2 or 3 gives top, center or bottom, and anything else gives center. Element
	 * codes 1 to 8 give types, and anything else gives NONE. For example, timePosition 3,
	 * upTimeType 8 and downTimeType 0 give CENTER_BOTTOM, BLUETOOTH_BATTERY and NONE. Only after
	 * the fields are set are the wheels built and setDefault run, which reads them.
	 */
	private void initDefaultDailUI(UIDataCustom uiDataCustom){
		int uiType = uiDataCustom.getUiType();
		int timePosition = uiDataCustom.getTimePosition();
		int upTimeType = uiDataCustom.getUpTimeType();
		int downTimeType = uiDataCustom.getDownTimeType();
		int color888 = uiDataCustom.getColor888();
		dataCanSendLength = uiDataCustom.getDataCanSendLength();
		dataReceiveAddress = uiDataCustom.getDataReceiveAddress();

		isDefaultUI = (uiType == 1);
		mWatchUI = EWatchUIType.JL_ROUND_390;
		mUIGravity =  getTimePositionFromDevice(timePosition);
		mTypeUpTime = getTypeFormDevice(upTimeType);
		mTypeDownTime = getTypeFormDevice(downTimeType);
		mUiColor = getColorFormDevice(color888);

		initLooperTimePosition();
		initLooperTimeUp();
		initLooperTimeDown();
		setDefault();
	}

	/**
	 * The save text view and the head_img_right_lay container both lead to
	 * saveWatchImgAndPosition.
	 */
	@OnClick(R.id.head_img_right_tv)
	public void saveConfig(){
		saveWatchImgAndPosition();

	}

	/**
	 * 根据表盘,调整UI样式,颜色,
	 */
	public void setDefault(){
		updateAppUI();
		updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		loadLocalDialPic();
	}

	/**
	 * Shows the last transferred picture only when its path contains the last connected address
	 * with colons turned into underscores. That is the same form used when the path is built in
	 * convertForWatch.
	 */
	private void loadLocalDialPic(){
		String picPath = SpUtil.getString(mContext,"PIC_DIAL_PATH","");
		String address = SpUtil.getString(mContext,"ble_last_connect_address","").replace(":","_");
		// picPath cannot be null here because the default is "", but the check guards the contains
		// call. A path saved for another device fails the address test and is not shown.
		if(picPath!=null && picPath.contains(address)){
			File bmpFile =  new File(picPath);
			if(bmpFile.exists()){
				Bitmap bitmap = BitmapFactory.decodeFile(picPath);
				mImgSelectRound.setImageBitmap(bitmap);
			}else {
				Logger.t(TAG).e("-setDefaultImg-  文件不存在 ："+picPath);
			}
		}
	}

	private void updateAppUI(){
		// Row labels are rebuilt from the current enum state through the two getStrType overloads.
		mUiTimePositionStr = getStrType(mUIGravity);
		mTvTimePosition.setText(mUiTimePositionStr);

		mUiUpStr = getStrType(mTypeUpTime);
		mUiDownStr = getStrType(mTypeDownTime);
		mTvTimeUp.setText(mUiUpStr);
		mTvTimeDown.setText(mUiDownStr);

		// initGridView appends to mAppWatchColorList rather than replacing it; in the code shown
		// it runs once, through setDefault.
		initGridView();
	}

	/**
	 * Returns to the built-in background. It sends the config with isDefaultUI true, calls
	 * setPicDial, and deletes this device's saved picture. isChangeHead is left as is, but a later
	 * save still takes the config-only branch because isDefaultUI is checked first.
	 */
	@OnClick(R.id.img_select_default)
	public void setDefaultImg(){
		isDefaultUI = true;
		mImgSelectRound.setImageResource(R.drawable.kdial416_preview_bg_default2);
		setWatchConfigDefault();

		JLWatchFaceManager.getInstance().setPicDial();

		String picPath = SpUtil.getString(mContext,"PIC_DIAL_PATH","");
		String address = SpUtil.getString(mContext,"ble_last_connect_address","").replace(":","_");
		if(picPath!=null){
			Logger.t(TAG).e("-setDefaultImg- = "+picPath);
			// Only a picture whose path carries the current device address is deleted, matching
			// the naming used in convertForWatch.
			if(picPath.contains(address)){
				File bmpFile  =  new File(picPath);
				if(bmpFile.exists()){
					// PIC_DIAL_PATH is cleared only when the delete succeeds; if it fails, the key
					// still points at the file and loadLocalDialPic keeps showing it.
					if(bmpFile.delete()){
						SpUtil.saveString(mContext,"PIC_DIAL_PATH","");
					}
				}
			}
		}

	}


	/**
	 * True when any wheel or the color has moved to a new value. All four flags are cleared only
	 * after a config-only save.
	 */
	public boolean hasChangedPicElement(){
		return isChangedTextColor||isChangedTimePosition||isChangedTimeDownElement||isChangedTimeUpElement;
	}

	private void resetPicElementFlag(){
		isChangedTextColor = false;
		isChangedTimePosition = false;
		isChangedTimeUpElement = false;
		isChangedTimeDownElement = false;
	}

	/**
	 * Open or closed state of each wheel panel, toggled by timePosition, timeUp and timeDown.
	 */
	boolean isOpenTimePosition = false;
	boolean isOpenTimeUp = false;
	boolean isOpenTimeDown = false;

	/**
	 * The wheel starts on mStrUp whatever the stored position is. timePosition re-selects the
	 * current value each time the panel opens, so the initial selection is only a placeholder.
	 */
	private void initLooperTimePosition() {
		mLooperviewTimePosition.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
		mLooperviewTimePosition.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
		List<String> strings = getTimePosition();
		mLooperviewTimePosition.setData(strings);
		String selectStr = mStrUp;
		mLooperviewTimePosition.setNotLoop();
		mLooperviewTimePosition.setSelected(selectStr);
		// The label and mUIGravity update at once. The flag compares with the position held just
		// before this pick, so picking the same position leaves it as it is.
		mLooperviewTimePosition.setOnSelectListener(uiTimePositionStr -> {
            EditWatchUiJL_390Round_Activity.this.mUiTimePositionStr = uiTimePositionStr;
            mTvTimePosition.setText(uiTimePositionStr);

            // getUIGravity maps an unknown label to CENTER_CENTER.
            UIGravity uiGravity = getUIGravity(uiTimePositionStr);
            if (mUIGravity != uiGravity) {
                mUIGravity = uiGravity;
                isChangedTimePosition = true;
            }
			// The preview is redrawn on every pick, even when the value did not change.
			updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
	}

	private void initLooperTimeUp() {
		mLooperviewTimeUp.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
		mLooperviewTimeUp.setOuterTextColor(getResources().getColor(R.color.text_second));
		List<String> strings = getTimeUpDownData();
		mLooperviewTimeUp.setData(strings);
		// As with the position wheel, this starting selection is replaced by the current value in
		// timeUp when the panel opens.
		String selectStr = mStrBleBattery;

		mLooperviewTimeUp.setSelected(selectStr);
		mLooperviewTimeUp.setNotLoop();
		// Same rule as the time position wheel: isChangedTimeUpElement is set when this pick
		// differs from the value held just before it.
		mLooperviewTimeUp.setOnSelectListener(uiUpStr -> {
            EditWatchUiJL_390Round_Activity.this.mUiUpStr = uiUpStr;
            mTvTimeUp.setText(uiUpStr);
            // getTypeFromStr maps any unknown label to NONE.
            UIType typeFromStr = getTypeFromStr(mUiUpStr);
            if(typeFromStr != mTypeUpTime){
                mTypeUpTime = typeFromStr;
                isChangedTimeUpElement = true;
            }

            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
        });
	}

	private void initLooperTimeDown() {
		mLooperviewTimeDown.setCenterTextColor(getResources().getColor(R.color.profile_photo_text_color));
		mLooperviewTimeDown.setOuterTextColor(getResources().getColor(R.color.profile_photo_text_color_30));
		List<String> strings = getTimeUpDownData();
		mLooperviewTimeDown.setData(strings);
		String selectStr = mStrBleBattery;
		mLooperviewTimeDown.setSelected(selectStr);
		mLooperviewTimeDown.setNotLoop();
		// Mirrors the upper wheel for the element below the time: isChangedTimeDownElement is set
		// only when the pick differs from mTypeDownTime.
		mLooperviewTimeDown.setOnSelectListener(uiDownStr -> {
            EditWatchUiJL_390Round_Activity.this.mUiDownStr = uiDownStr;
            mTvTimeDown.setText(mUiDownStr);
            UIType typeFromStr = getTypeFromStr(mUiDownStr);
            if(typeFromStr != mTypeDownTime){
                mTypeDownTime = typeFromStr;
                isChangedTimeDownElement = true;
            }
            updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);

        });
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		for(int i=0;i<mAppWatchColorList.size();i++){
			if(position==i){
				mAppWatchColorList.get(i).setSelect(true);
			}else {
				mAppWatchColorList.get(i).setSelect(false);
			}
		}
		int appColorSelect = mAppWatchColorList.get(position).getAppColor();
        // The change flag compares with the color held now, so picking the current color again
        // leaves it as it is.
        if(mUiColor != appColorSelect){
            isChangedTextColor = true;
            mUiColor = appColorSelect;
        }
		Logger.t(TAG).e("-onItemClick- |||| mUiColor = "+mUiColor);
		updateWatchUiView(mUIGravity, mTypeUpTime, mTypeDownTime, mUiColor);
		// Redraws the grid so the new select flags appear.
		uiColorAdapter.notifyDataSetChanged();
	}




	/**
	 * The guards run in order: a battery read already pending, no stored connection, then the
	 * device busy reading data or detection disabled. After them come three branches. With the
	 * built-in background, the config is always sent. Without a new picture, the config is sent
	 * only if a wheel or the colour changed, and the change flags are then cleared. With a new
	 * picture, nothing is sent yet; a battery read starts and the receiver continues the save.
	 */
	@OnClick(R.id.head_img_right_lay)
	public void saveWatchImgAndPosition() {
		if(isStartCheckBattery){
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
        if(!isConnected()){
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
		if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
			Toast.makeText(mContext, R.string.command_ble_device_isreading,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if(isDefaultUI){
			setWatchConfig();
			JLWatchFaceManager.getInstance().setPicDial();
			Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
		}else if(!isChangeHead){
			// With nothing changed, only setPicDial is called; no config is sent and no success
			// toast is shown.
			if(!hasChangedPicElement()){
				ToastUtils.showDebug("你的表盘元素没有改变");
				JLWatchFaceManager.getInstance().setPicDial();
				return;
			}
			setWatchConfig();
			JLWatchFaceManager.getInstance().setPicDial();
			Toast.makeText(mContext, mStrSaveSuccess, Toast.LENGTH_SHORT).show();
			resetPicElementFlag();
		}else{
			// The flag is set before the read so the receiver's battery_update_level case goes on
			// to the transfer, and repeat taps stop at the first guard.
			isStartCheckBattery = true;
			mBatterHandler.readBattery();
		}

	}

	/**
	 * Connection state comes from a stored preference flag written elsewhere.
	 */
	private boolean isConnected(){
		return SpUtil.getBoolean(mContext, "ble_is_connect_device_success",false);
	}

    /**
     * Read by the receiver after a battery_update_level broadcast to decide whether the transfer
     * may start.
     */
    private boolean isLowBattery(){
        return SpUtil.getBoolean(mContext, "info_is_low_battery",false);
    }

	/**
	 * Linear search from an app colour to the watch's colour value. If entry j has app colour A
	 * and watch colour W, passing A returns W. When no entry matches, -1 is returned and passed to
	 * setConfig as it is.
	 */
	private int getWatchColor(int i) {
		List<AppWatchColor> watchListList = getWatchListList();
		for (int j = 0; j < watchListList.size(); j++){
			AppWatchColor appWatchColor = watchListList.get(j);
			if (appWatchColor.getAppColor() == i) {
			    return appWatchColor.getWatchColor();
            }
		}
		return -1;
	}

	/**
	 * Both the colour grid and getWatchColor read the palette through this method.
	 */
	public  List<AppWatchColor> getWatchListList(){
		return WatchFaceElementUtils.getRoundColorList();
	}

	/**
	 * Copies the palette, marks each entry whose app colour equals mUiColor, and lays every colour
	 * out in one row 64 dp per column. At density 2.0 with 10 colours, a column is 128 px and the
	 * grid is 1280 px. If several entries match, the last one decides selectPosition; if none
	 * matches, nothing is marked and the position stays 0.
	 */
	private void initGridView() {
		List<AppWatchColor> appWatchColorList = getWatchListList();

		Logger.t(TAG).i("initGridView appWatchColorList:"+appWatchColorList.size());
		int selectPosition = 0;
		for(int i=0;i<appWatchColorList.size();i++){
			mAppWatchColorList.add(appWatchColorList.get(i));
		}
		for(int i=0;i<mAppWatchColorList.size();i++){
			AppWatchColor appWatchColor = mAppWatchColorList.get(i);
			if(appWatchColor.getAppColor()==mUiColor){
				appWatchColor.setSelect(true);
				selectPosition = i;
			}
		}
		int size = mAppWatchColorList.size();
		Logger.t(TAG).i("initGridView:"+ size);

		// 屏幕宽度----计算最新的宽度 caculate the new width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;//屏幕密度（0.75 / 1.0 / 1.5）
		int gridviewWidth = (int) (size * 64 * density);
		int item_width = (int) (64 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mGridView.setLayoutParams(params);
		mGridView.setColumnWidth(item_width);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size);
		uiColorAdapter = new UiColorAdapter(mContext, mAppWatchColorList);
		mGridView.setAdapter(uiColorAdapter);
		mGridView.setOnItemClickListener(this);
		uiColorAdapter.notifyDataSetChanged();
		int move = 0;
		// Scrolls only once the selection is past index 6. For selectPosition 9 at density 2.0,
		// move is 3 and x is 3 * 128 = 384 px.
		if( selectPosition>6){
			move  = selectPosition -6;
		}

		int x = move*item_width;

		Logger.t(TAG).i("move:"+move);
		Logger.t(TAG).i("x:"+x);
		// Posted so the scroll runs after the pending layout pass, when the widened grid has its
		// measured width.
		mHorizontalScrollView.post(() -> mHorizontalScrollView.scrollTo(x, 0));
	}



	/**
	 * The popup reports its buttons back to this activity's onClick.
	 */
	@OnClick(R.id.select_relative)
	public void select_relative() {
		menuWindow = new SelectPicPopupWindow(mContext, this);
		menuWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Handles the picture menu buttons and the progress popup's finish button. ui_send_finish
	 * clears HBandApplication.isUpdatingUI, which is what lets startPicTransfer run again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
			case R.id.ui_send_finish:
				HBandApplication.isUpdatingUI = false;
				mUiProgressPopupWindow.dismiss();
				mUiProgressPopupWindow.updateProgress(0);
				break;

		}
	}

	/**
	 * Once granted, HBandApplication.isUseThirdPictureCrop chooses between the picture selector's
	 * camera and the system camera followed by a crop. onRequestPermissionsResult repeats the same
	 * choice.
	 */
	private void requestPermissionCamera(){
		PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
		String requestPermission = Manifest.permission.CAMERA;
		permissionRequestUtil.requestSinglePermission(this, requestPermission,
				R.drawable.permission_icon_camera, mStrPermissionCamera, mStrPermissionContentCamera,
				mRecommandStr, mKnowStr,true, RC_CAMERA, new OnAllPermissionsGranted() {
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
		PermissionRequestUtil permissionRequestUtil = new PermissionRequestUtil();
		String requestPermission ;
		// API 33 and above ask for READ_MEDIA_IMAGES; older systems ask for
		// WRITE_EXTERNAL_STORAGE.
		if(android.os.Build.VERSION.SDK_INT >= 33){
			requestPermission = Manifest.permission.READ_MEDIA_IMAGES;
		}else {
			requestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		}
		permissionRequestUtil.requestSinglePermission(this, requestPermission,
				R.drawable.permission_icon_storage, mStrPermissionStorage, mStrPermissionContentStorage,
				mRecommandStr, mKnowStr,true, RC_STROAGE, new OnAllPermissionsGranted() {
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
	 * Camera capture through PictureSelectorManager using the WF_JL_390ROUND crop config. Cancel
	 * and failure leave every field unchanged.
	 */
	private void takePhoto() {
		PictureSelectorManager.getInstance().photograph(EditWatchUiJL_390Round_Activity.this, PictureSelectorManager.WatchFaceConfig.WF_JL_390ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override
			public void onCropSuccess(LocalMedia localMedia, String fillName, String reallyPath, Bitmap bmp, Uri uri) {
				isDefaultUI = false;
				isChangeHead = true;
				mSystemTimeSimple = fillName;
				mImgSelectRound.setImageBitmap(bmp);
				mUritempFile = uri;
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
				Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

				Logger.t(TAG).e("onCropSuccess - cropFileName = "+fillName);
				Logger.t(TAG).e("onCropSuccess - outputPath = "+reallyPath);

				convertForWatch(reallyPath, fillName, bmp);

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
	 * Both are set by convertForWatch: the scaled image's path without its extension, and the same
	 * with ".png".
	 */
	String jlWBGOutputPath_scale;
	String outputScalePath;

	/**
	 * Converts a cropped picture for the watch. The picture selector's crops and the system crop
	 * (setImageToHeadView) all go through here.
	 */
	private void convertForWatch(String picPath, String fileName, Bitmap bitmap) {
		// Same underscored address form as loadLocalDialPic and setDefaultImg use, so their
		// contains checks find this file.
		final String address = SpUtil.getString(mContext,"ble_last_connect_address","").replace(":","_");
		// String.replace swaps every occurrence of fileName. For picPath "/dir/123.png"
		// and fileName "123.png" this gives "/dir/<address>_jl_pic_dail.png", and below it
		// "/dir/bgp_w001" and "/dir/bgp_w000.png".
		newJLPicPath = picPath.replace(fileName,address+"_jl_pic_dail.png");
		// The copy runs on a pool thread and nothing here waits for it. newJLPicPath is stored in
		// preferences only later, on transfer completion.
		HBThreadPools.getInstance().execute(() -> PngToBmpUtil.copyFile(new File(picPath),new File(newJLPicPath)));
		// If fileName does not occur in picPath, replace returns picPath unchanged, and every
		// derived path here equals the source path.
		String jlWBGOutputPath = picPath.replace(fileName,"bgp_w001");
		PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();
		jlWBGOutputPath_scale = picPath.replace(fileName,"bgp_w000");
		outputScalePath = jlWBGOutputPath_scale + ".png";
		// saveScaleBitmap is called with outputScalePath before that same path is passed to
		// startBmpConvert as the scaled image.
		pngToBmpUtil.saveScaleBitmap(mContext,bitmap, EWatchUIType.JL_ROUND_390, true,outputScalePath);
		String bgpImgOutputPath = picPath;
		String scaleImgOutputPath = outputScalePath;
		String bgpImgName = jlWBGOutputPath_scale;
		JLWatchFaceManager.getInstance().startBmpConvert(bgpImgOutputPath,jlWBGOutputPath,scaleImgOutputPath,bgpImgName);
	}

	/**
	 * initFileUrl runs first and sets mCropUriFilePath, which the callback logs. The callback then
	 * replaces mSystemTimeSimple and mUritempFile with the selector's values.
	 */
	private void selectAndCropPicture() {
		initFileUrl();
		PictureSelectorManager.getInstance().openPicture(EditWatchUiJL_390Round_Activity.this, PictureSelectorManager.WatchFaceConfig.WF_JL_390ROUND, new PictureSelectorManager.OnPictureSelectAndCropListener() {
			@Override
			public void onCropSuccess(LocalMedia localMedia, String fillName, String reallyPath, Bitmap bmp, Uri uri) {
				isDefaultUI = false;
				isChangeHead = true;
				mSystemTimeSimple = fillName;
				mImgSelectRound.setImageBitmap(bmp);
				mUritempFile = uri;
				Log.e("——表盘图片裁剪——", "HBand mCropUriFilePath 路径:" + mCropUriFilePath);
				Log.e("——表盘图片裁剪——", "mUritempFile:" + mUritempFile.toString());

				Logger.t(TAG).e("onCropSuccess - cropFileName = "+fillName);
				Logger.t(TAG).e("onCropSuccess - outputPath = "+reallyPath);

				convertForWatch(reallyPath, fillName, bmp);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onCropFail() {

			}
		});
	}

	/***
	 * 打开选择图片
	 *
	 */
	private void selectPicture() {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
		intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 设置文件类型
		startActivityForResult(intentFromGallery, REQUESTCODE_PICK);
	}

	private static final int REQUESTCODE_PICK = 0;

	/**
	 * Covers the system permission dialog's result. An empty grantResults array, as on a cancelled
	 * request, does nothing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case RC_STROAGE: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(HBandApplication.isUseThirdPictureCrop){
						selectAndCropPicture();
					}else {
						selectPicture();
					}
				}
				return;
			}
			case RC_CAMERA: {
				Logger.t(TAG).i("onRequestPermissionsResult,MY_PERMISSIONS_REQUEST_READ_CONTACTS " );
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(HBandApplication.isUseThirdPictureCrop){
						takePhoto();
					}else {
						startCamera();
					}
				}
				return;
			}
		}
	}

	//开启相机
	private void startCamera() {
		File dirFile = null;

		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraFile = new File(dirFile, IMAGE_FILE_NAME);

		//图片路径(文件路径，不是目录) 通过Uri传递
		if(android.os.Build.VERSION.SDK_INT >= 30){
			mTakePhotoUri = getUritakephoto();
		}else {
			mTakePhotoUri = Uri.fromFile(cameraFile);
		}
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mTakePhotoUri);
		startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
	}

	private Uri getUritakephoto(){
		// A millisecond timestamp makes a new name per call, for example takephoto_<millis>.jpg,
		// stored in the Pictures folder.
		String displayName = String.format(Locale.CHINA,"takephoto_%s.jpg",System.currentTimeMillis());
		ContentValues values = new ContentValues();
		File cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator+displayName);
		values.put(MediaStore.Images.Media.DATA,cameraFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME,displayName);
		values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
		return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
	}

	/**
	 * A pick with no data returns early, and so does a capture whose result is not RESULT_OK; both
	 * skip the super call at the end. Both a pick and a capture start a 390 by 390 crop into a new
	 * initFileUrl path. The request code 20 result goes to setImageToHeadView whatever its
	 * resultCode, and that method handles a null intent itself.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUESTCODE_PICK:// 直接从相册获取
				if (data == null) {
					return;
				}

				try {
					Uri photoUri = data.getData();
					initFileUrl();
					mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_390Round_Activity.this, photoUri, 390, 390, mCropUriFilePath);
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}

				break;
			case REQUESTCODE_TAKE:// 调用相机拍照
				if (resultCode == Activity.RESULT_OK) {
					initFileUrl();
					mCropUri = CropPhotoUtils.startPhotoZoom(EditWatchUiJL_390Round_Activity.this, mTakePhotoUri, 390, 390, mCropUriFilePath);
				} else {
					return;
				}
				break;
				case REQUESTCODE_CUTTING_WAY_2_XIAOMI:
					setImageToHeadView(data);
					break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recreates the ui-select folder if needed; mkdir makes only the last directory level. The
	 * crop path is the folder string followed directly by a timestamp and ".png", so the folder
	 * string must end with a separator.
	 */
	private void initFileUrl() {
		if (mFilePathUiSelect == null) {
			mFilePathUiSelect = new FileUtilQ(mContext).get_pack_files_hband_ui_select();
		}
		File oldFile = new File(mFilePathUiSelect);
		if (!oldFile.exists()) {
			oldFile.mkdir();
		}
		mSystemTimeSimple = DateUtil.getSystemTimeSimple() + ".png";
		mCropUriFilePath = mFilePathUiSelect + mSystemTimeSimple;
		mUritempFile = Uri.parse("file:///" + mCropUriFilePath);
	}

	/****
	 * 裁剪后的回调可以封装一个工具类
	 * 获取到的 img 是bitmap struct so need to conver to byte[]
	 * 
	 * @param picdata
	 */
	private void setImageToHeadView(Intent picdata) {
		if (picdata != null) {
			try {
				Bitmap headShot;
				if(android.os.Build.VERSION.SDK_INT >= 30) {
					headShot = BitmapFactory.decodeFile(CropPhotoUtils.getCropFile(mContext, mCropUri).getAbsolutePath());
				}else {

					try (InputStream in = getContentResolver().openInputStream(mUritempFile)) {
						headShot = BitmapFactory.decodeStream(in);
					}
				}
							// A null bitmap leaves the preview and the background flags unchanged.
							if (headShot == null) {
								Toast.makeText(mContext, "Setting error!", Toast.LENGTH_SHORT).show();
								return;
							}
							isDefaultUI = false;
							isChangeHead = true;
							Bitmap roundHeadShot = getRoundBmp(mContext, headShot);
							mImgSelectRound.setImageBitmap(roundHeadShot);
							try {
								writeImgToUri(mUritempFile, roundHeadShot);
								File cropFile = new File(mUritempFile.getPath());
								// getName gives the last path segment, which convertForWatch
								// replaces inside the full path to build its output names.
								convertForWatch(cropFile.getPath(), cropFile.getName(), roundHeadShot);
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
	 * Overwrites the file behind the URI's path. Bitmap.compress ignores the quality value for PNG
	 * because the format is lossless.
	 */
	private void writeImgToUri(Uri uriTemp, Bitmap img) throws IOException {
		File writeToFile = new File(uriTemp.getPath());
		OutputStream fos = new FileOutputStream(writeToFile);
		img.compress(Bitmap.CompressFormat.PNG, 90, fos);
		fos.flush();
		fos.close();
	}

	/****
	 * get roundheadshot head;
	 * 
	 * @param newBitmap
	 * @return
	 */

	public Bitmap getRoundBmp(Context mContext, Bitmap newBitmap) {
		Bitmap frameBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kdialround_edit_bg_black_circle_frame);
		frameBitmap = Bitmap.createScaledBitmap(frameBitmap, 390, 390, true);
		Bitmap bitmap = Bitmap.createBitmap(390,390, frameBitmap.getConfig());
		Bitmap scaledSrcBmp = Bitmap.createScaledBitmap(newBitmap, 390, 390, true);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(scaledSrcBmp, 0, 0, null);
		canvas.drawBitmap(frameBitmap, 0, 0, null);
		return bitmap;
	}

	/**** xiaomi crop */
	public void startPhotoZoomXiaoMI(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 19) {// 4.4以上系统
			String imagePath = PickPhotoUtil.getPath(mContext, uri);
			// Throws a NullPointerException when PickPhotoUtil.getPath finds no file path for the
			// URI, so no crop starts.
			Objects.requireNonNull(imagePath);

			intent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		// 设置裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪图片的尺寸
		intent.putExtra("outputX", 390);
		intent.putExtra("outputY", 390);
		// 发送数据
		intent.putExtra("return-DATA", false);

		File oldFile = new File(mFilePathUiSelect);
		if (!oldFile.exists()) {
			oldFile.mkdir();
		}
		// Unlike initFileUrl, the name here has no extension; ".png" is added only in the URI.
		mSystemTimeSimple = DateUtil.getSystemTimeSimple();
		mUritempFile = Uri.parse("file:///" + mFilePathUiSelect + mSystemTimeSimple + ".png");

		intent.putExtra("output", mUritempFile);
		if(android.os.Build.VERSION.SDK_INT >= 30){
			mCropUri = getUriCrop();
			intent.putExtra("output",mCropUri);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		startActivityForResult(intent, REQUESTCODE_CUTTING_WAY_2_XIAOMI);
	}

	/**
	 * Same as getUritakephoto but makes a PNG row named crop_<millis>.png.
	 */
	private Uri getUriCrop(){
		String displayName = String.format(Locale.CHINA,"crop_%s.png",System.currentTimeMillis());
		ContentValues values = new ContentValues();
		File cameraFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)+ File.separator+displayName);
		values.put(MediaStore.Images.Media.DATA,cameraFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.DISPLAY_NAME,displayName);
		values.put(MediaStore.Images.Media.MIME_TYPE,"image/png");
		return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
	}

	/**
	 * Toggles the panel. When opening, it first moves the wheel to the label for the current
	 * mUIGravity so the wheel and the state agree.
	 */
	@OnClick(R.id.time_position_tv)
	public void timePosition(){
		if(isOpenTimePosition){
			isOpenTimePosition = false;
			mTimePositionLayout.setVisibility(View.GONE);
			mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow);
			mTvTimePosition.setTextColor(textUnSelectColor);
		}else {
			isOpenTimePosition = true;
			String strType = getStrType(mUIGravity);
			mLooperviewTimePosition.setSelected(strType);
			mTimePositionLayout.setVisibility(View.VISIBLE);
			mTimePositionArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
			mTvTimePosition.setTextColor(textSelectColor);

		}
	}

	/**
	 * Wheel order is up, center, down; getUIGravity and getStrType(UIGravity) map between these
	 * labels and the enum.
	 */
	private List<String> getTimePosition() {
		List<String> strings = new ArrayList<>();
		strings.add(mStrUp);
		strings.add(mStrCenter);
		strings.add(mStrDown);
		return strings;
	}

	/**
	 * Any label outside the three falls back to CENTER_CENTER, the same default
	 * getTimePositionFromDevice uses.
	 */
	private UIGravity getUIGravity(String mUiTimePositionStr) {
		UIGravity uiGravity = UIGravity.CENTER_CENTER;
		if(mUiTimePositionStr.equals(mStrUp)){
			uiGravity = UIGravity.CENTER_TOP;
		}else if(mUiTimePositionStr.equals(mStrCenter)){
			uiGravity = UIGravity.CENTER_CENTER;
		}else if(mUiTimePositionStr.equals(mStrDown)){
			uiGravity = UIGravity.CENTER_BOTTOM;
		}
		return uiGravity;
	}

	@OnClick(R.id.time_up_tv)
	public void timeUp(){
		if(isOpenTimeUp){
			isOpenTimeUp = false;
			mTimeUpLayout.setVisibility(View.GONE);
			mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow);
			mTvTimeUp.setTextColor(textUnSelectColor);

		}else {
			isOpenTimeUp = true;
			String strType = getStrType(mTypeUpTime);
			mLooperviewTimeUp.setSelected(strType);
			mTimeUpLayout.setVisibility(View.VISIBLE);
			mTimeUpArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
			mTvTimeUp.setTextColor(textSelectColor);
		}
	}

	@OnClick(R.id.time_down_tv)
	public void timeDown(){
		if(isOpenTimeDown){
			isOpenTimeDown = false;
			mTimeDownLayout.setVisibility(View.GONE);
			mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow);
			mTvTimeDown.setTextColor(textUnSelectColor);

		}else {
			isOpenTimeDown = true;
			String strType = getStrType(mTypeDownTime);
			mLooperviewTimeDown.setSelected(strType);
			mTimeDownLayout.setVisibility(View.VISIBLE);
			mTimeDownArrow.setImageResource(R.drawable.fgm_setting_arrow_down);
			mTvTimeDown.setTextColor(textSelectColor);
		}
	}


	/**
	 * INVISIBLE rather than GONE, so a hidden element still keeps its space in the layout.
	 */
	private int getVisable(UIType uiType) {
		if (uiType == UIType.NONE) {
			return View.INVISIBLE;
		} else {
			return View.VISIBLE;
		}
	}


	/**
	 * Nine labels shared by the upper and lower wheels. getTypeFromStr and getStrType(UIType)
	 * convert between them and UIType, with mStrClose standing for NONE.
	 */
	private List<String> getTimeUpDownData() {
		List<String> strings = new ArrayList<>();
		strings.add(mStrClose);
		strings.add(mStrStyle1);
		strings.add(mStrStyle2);
		strings.add(mStrStep);
		strings.add(mStrSleep);
		strings.add(mStrHeart);
		strings.add(mStrKcal);
		strings.add(mStrDistance);
		strings.add(mStrBleBattery);
		return strings;
	}


	/**
	 * NOTE:
	 * 1. ui styles  position = gravity ,there are 3 styles
	 * 2. position_1 and position_2 ,according to gravity diff diff style,
	 */
	private void updateWatchUiView(UIGravity gravity, UIType uiTypeUp, UIType uiTypeDown, int color) {
		switch (gravity) {
			case CENTER_TOP:
				mTimePositionlayoutTop.setVisibility(View.VISIBLE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				updateImgAndColor(uiTypeUp,uiTypeDown,color,mImgTop1,mImgTop2,mImgTop3);
				break;
			case CENTER_CENTER:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.VISIBLE);
				mTimePositionlayoutButtom.setVisibility(View.GONE);
				updateImgAndColor(uiTypeUp,uiTypeDown,color,mImgCenter1,mImgCenter2,mImgCenter3);
				break;
			case CENTER_BOTTOM:
				mTimePositionlayoutTop.setVisibility(View.GONE);
				mTimePositionlayoutCenter.setVisibility(View.GONE);
				mTimePositionlayoutButtom.setVisibility(View.VISIBLE);
				updateImgAndColor(uiTypeUp,uiTypeDown,color,mImgButtom1,mImgButtom2,mImgButtom3);
				break;
		}
	}

	/**
	 * setTypeView runs before setColor so the tint is applied to the drawables just set, not to
	 * the ones they replace.
	 */
	private void updateImgAndColor(UIType uiTypeUp, UIType uiTypeDown, int color,
								   ImageView imgTop1, ImageView imgTop2, ImageView imgTop3) {
		setTypeView(imgTop1,imgTop2,imgTop3,uiTypeUp,uiTypeDown);
		setColor(imgTop1,imgTop2,imgTop3,color);
		if(uiTypeUp == uiTypeDown){
			setTypeView(imgTop1,imgTop2,imgTop3,uiTypeUp,uiTypeDown);
			setColor(imgTop1,imgTop2,imgTop3,color);
		}
	}

	private void setColor(ImageView imgTop1, ImageView imgTop2, ImageView imgTop3, int color) {
		setColor(imgTop1,color);
		setColor(imgTop2,color);
		setColor(imgTop3,color);

	}

	/**
	 * Tints the drawable the view currently holds, so the view needs an image set before this
	 * call.
	 */
	private void setColor(ImageView imageView, int color) {
		Drawable drawable = imageView.getDrawable();
		drawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTint(drawable,color);
	}

	/**
	 * For NONE the image is hidden and its old drawable left in place. For any other type the
	 * matching icon is set.
	 */
	private void setTypeView(ImageView typeViewUp, ImageView typeViewPosition, ImageView typeViewDown, UIType uiTypeUp, UIType uiTypeDown) {
		typeViewUp.setVisibility(getVisable(uiTypeUp));
		typeViewPosition.setVisibility(View.VISIBLE);
		typeViewDown.setVisibility(getVisable(uiTypeDown));
		
		if(uiTypeUp!= UIType.NONE){
			int img = getImg(uiTypeUp);
			Logger.t(TAG).i(uiTypeUp+",uiTypeUp img:"+img);
			typeViewUp.setImageResource(img);
		}
		
		typeViewPosition.setImageResource(R.drawable.kdial390_edit_function_time);
		
		if(uiTypeDown!=UIType.NONE){
			int img = getImg(uiTypeDown);
			Logger.t(TAG).i(uiTypeDown+",uiTypeDown img:"+img);
			typeViewDown.setImageResource(img);
		}
	}

	/**
	 * Branches on the mUIGravity field, not on a parameter. All three centred gravities share the
	 * same icon set. NONE, unmapped types and any other gravity return 0.
	 */
	private int getImg(UIType uiType) {
		
		switch (mUIGravity) {
			case CENTER_TOP:
			case CENTER_CENTER:
			case CENTER_BOTTOM:
				switch (uiType) {
					case BLUETOOTH_BATTERY:
						return R.drawable.kdial390_edit_function_bt_ba;
					case DATE_STYLE_1:
						return R.drawable.kdial390_edit_function_date_week;
					case DATE_STYLE_2:
						return R.drawable.kdial390_edit_function_week_date;
					case STEP:
						return R.drawable.kdial390_edit_function_step;
					case SLEEP:
						return R.drawable.kdial390_edit_function_sleep;
					case KCAL:
						return R.drawable.kdial390_edit_function_calorie;
					case HEART:
						return R.drawable.kdial390_edit_function_hr;
					case DISTANCE:
						return R.drawable.kdial390_edit_function_distance;
					default:
						return 0;
				}
			default:
				break;
		}

		return 0;
	}

	/**
	 * Gravities outside the three centred ones give an empty label.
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
	 * NONE and any unmapped type both give the close label.
	 */
	private String getStrType(UIType uiType) {
		if(uiType == UIType.BLUETOOTH_BATTERY){
			return mStrBleBattery;
		}else	if(uiType == UIType.DATE_STYLE_1){
			return mStrStyle1;
		}else	if(uiType == UIType.DATE_STYLE_2){
			return mStrStyle2;
		}else	if(uiType == UIType.STEP){
			return mStrStep;
		}else	if(uiType == UIType.SLEEP){
			return mStrSleep;
		}else	if(uiType == UIType.KCAL){
			return mStrKcal;
		}else	if(uiType == UIType.HEART){
			return mStrHeart;
		}else	if(uiType == UIType.DISTANCE){
			return mStrDistance;
		}else if (uiType == UIType.NONE){
			return mStrClose;
		}else  {
			return mStrClose;
		}
	}


	/**
	 * Labels are compared with equals in a fixed order, so if two localised labels were identical
	 * the first branch would win. Anything unmatched becomes NONE.
	 */
	private UIType getTypeFromStr(String str) {
		if(str.equals(mStrBleBattery)){
			return UIType.BLUETOOTH_BATTERY;
		}else	if(str.equals(mStrStyle1)){
			return UIType.DATE_STYLE_1;
		}else	if(str.equals(mStrStyle2)){
			return UIType.DATE_STYLE_2;
		}else	if(str.equals(mStrStep)){
			return UIType.STEP;
		}else	if(str.equals(mStrSleep)){
			return UIType.SLEEP;
		}else	if(str.equals(mStrKcal)){
			return UIType.KCAL;
		}else	if(str.equals(mStrHeart)){
			return UIType.HEART;
		}else	if(str.equals(mStrDistance)){
			return UIType.DISTANCE;
		}else if (str.equals(mStrClose)){
			return UIType.NONE;
		}else  {
			return UIType.NONE;
		}
	}

	/**
	 * Maps the colour value stored for the watch back to the app colour used by the grid.
	 */
	private int getColorFormDevice(int color){
		return WatchFaceElementUtils.getAppColorByRoundColorList(color);
	}


	/**
	 * Device codes 1, 2 and 3 mean top, center and bottom; anything else falls back to center.
	 */
	private UIGravity getTimePositionFromDevice(int gravity) {
		UIGravity uiGravity = UIGravity.CENTER_CENTER;
		switch (gravity){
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
	 * Device code table: 1 and 2 are the two date styles, then 3 step, 4 sleep, 5 heart, 6 kcal, 7
	 * distance and 8 Bluetooth battery. 0 and any other value give NONE.
	 */
	private UIType getTypeFormDevice(int type){
		UIType uiType = UIType.NONE;
		switch (type){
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
				break;
		}

		return uiType;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mUiProgressPopupWindow!=null && mUiProgressPopupWindow.isShowing()){
			mUiProgressPopupWindow.dismiss();
			mUiProgressPopupWindow = null;
		}
		JLWatchFaceManager.getInstance().setJLTransferPicDialListener(null);
		unregisterBroadcaseter();

	}
	

	/**
	 * Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive.
	 */
	private void registerBroadcaseter() {
		LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
	}
	
	private IntentFilter getFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("bbc_disconnected_device_success");
		intentFilter.addAction("bbc_connecting_device_success");
		intentFilter.addAction("battery_update_level");
		return intentFilter;
	}
	
	public void unregisterBroadcaseter() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
	}
	
	
	private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "bbc_connecting_device_success":
				if(!isStartCheckBattery){
					break;
				}
				isStartCheckBattery = false;
				mUiProgressPopupWindow.dismiss();
				mUiProgressPopupWindow.updateProgress(0);
				HBandApplication.isUpdatingUI = false;
				Toast.makeText(mContext, getResources().getString(R.string.ai_ui_loading_reconnect_success), Toast.LENGTH_SHORT).show();
				break;
			// Runs whether or not a save is pending: it marks the popup as disconnected, clears
			// both flags and closes the screen.
			case "bbc_disconnected_device_success":
				if (mUiProgressPopupWindow.isShowing()) {
					mUiProgressPopupWindow.updateConectState(false);

				}
				isStartCheckBattery = false;
				HBandApplication.isUpdatingUI = false;
				finish();
				break;
				case "battery_update_level":
					Logger.t(TAG).i("获取电量");
					if(!isStartCheckBattery){
						break;
					}
					isStartCheckBattery = false;
					if(isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String lowBatteryTip = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, lowBatteryTip, Toast.LENGTH_SHORT).show();
                        break;
                    }

					startPicTransfer();
					break;
			default:
				break;
			}
		}
	};

	/**
	 * Forces the built-in background flag on, then sends the config.
	 */
	private void setWatchConfigDefault() {
		isDefaultUI = true;
		setWatchConfig();
	}

	/**
	 * Sends the current gravity, elements and watch colour value, where -1 means no palette match.
	 * About 600 ms later, readBigTranBaseInfoCustom is called on the application's UI handler.
	 */
	private void setWatchConfig(){
		mBigDataHandler.setConfig(isDefaultUI, mUIGravity, mTypeUpTime, mTypeDownTime, getWatchColor(mUiColor));
		HBandApplication.instance.uiHandler.postDelayed(() -> mBigDataHandler.readBigTranBaseInfoCustom(), 600);
	}

	/**
	 * Back is swallowed with a toast while the progress popup shows; otherwise the activity
	 * finishes and false is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)){
			if(mUiProgressPopupWindow.isShowing()){
				Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK isShowing");
				Toast.makeText(mContext, isUploadingUI, Toast.LENGTH_SHORT).show();
				return true;
			}
			Logger.t(TAG).i("onKeyDown KeyEvent.KEYCODE_BACK");
			finish();
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * The app-wide flag stops a second transfer until completion, error, the popup's finish button
	 * or a disconnect clears it. The old listener is cleared before the new one is set, and only
	 * then is transferPicDial called.
	 */
	private void startPicTransfer() {
		if(HBandApplication.isUpdatingUI){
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
				// The progress popup stays open on completion; its finish button, handled in
				// onClick, closes it.
				HBandApplication.isUpdatingUI = false;
				isDefaultUI = false;
				// isDefaultUI is cleared first so the config sent marks the custom picture in use.
				setWatchConfig();
				isChangeHead = false;
				//save
				if(newJLPicPath!=null){
					// The path is stored only after a successful transfer, so loadLocalDialPic
					// never shows a picture the watch did not receive.
					SpUtil.saveString(mContext,"PIC_DIAL_PATH",newJLPicPath);
					Logger.t(TAG).e("-传输完成- 保存本地照片地址 newJLPicPath = "+ newJLPicPath);
				}
			}

			@Override
			public void onTransferError(int errorCode, String errorMsg) {
				// Clears the flag and closes the popup, but isChangeHead stays true, so the next
				// save tries the transfer again.
				HBandApplication.isUpdatingUI = false;
				mUiProgressPopupWindow.dismiss();
				ToastUtils.showDebug(errorMsg);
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


}

/*
 * Scans for nearby BLE devices, lists the ones that pass an advertisement check, and starts a
 * manual connection to the one the user taps. initData builds the dialogs and registers two
 * receivers: a system receiver for adapter state changes and a local receiver for connection-layer
 * broadcasts. onResume calls initBLE, which starts a quick scan when the adapter is already on,
 * and a pull-to-refresh starts a longer one. scanBle clears the shared lists, checks the
 * permission that fits the API level, and runs the scanner until a timer calls refreshComlete. The
 * isCanScan flag keeps scans from overlapping and ignores taps while a scan runs. After a tap,
 * broadcasts from the connection layer drive the password check, the password dialog, a 60-second
 * timeout, the failure dialog or the jump to MainActivity.
 */
package com.evmero.hband.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.connected.backdoor.JLOTATestActivity;
import com.evmero.hband.activity.connected.oad.JLOTAActivity;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.adapter.BleScanViewAdapter;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.modle.BLEDevice;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BluetoothUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.log.HBLogger;
import com.evmero.hband.view.CustomProgressDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * BLE搜索扫描以及蓝牙打开界面。
 * 扫描蓝牙列表~，检查是否打开蓝牙~，打开蓝牙权限检查。等
 */

public class BleScanActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, OnRecycleViewClickCallback, DialogInterface.OnKeyListener {

	/**
	 * Request code for the location settings screen. onActivityResult starts a quick scan only
	 * when it comes back with result code 0, which is Activity.RESULT_CANCELED.
	 */
	protected static final int OPEN_FINSHED = 99;

	private final String TAG = BleScanActivity.class.getSimpleName();

	private Context mContext = this;

	/**
	 * addBleList drops a result when rssi <= this value, so a device at -100 dBm is skipped and
	 * one at -99 dBm is kept.
	 */
	final int RSSI_LIMMIT = -100;

	private final int REQUEST_CODE = 1;
	/** 慢搜索时间 */
	private final int SCAN_TIME_SLOW_6S = 10000;
	/** 快搜索时间 */
	private final int SCAN_TIME_QUICK_2S = 3000;

	/**
	 * This is the app's own LinearLayoutManager. scanBle locks list scrolling through
	 * setCanScroolList(false), and refreshComlete unlocks it.
	 */
	LinearLayoutManager layoutManager;
	@BindView(R.id.bleconnect_itemsRecyclerView)
	RecyclerView mRecycleView;
	@BindView(R.id.bleconnect_swipeRefreshLayout)
	SwipeRefreshLayout mSwipefreshlayout;
	@BindView(R.id.head_img_right_tv)
	TextView baseHelperTv;
	@BindString(R.string.ai_help)
	String helperStr;

	/**
	 * Set again in initBLE on every onResume. It stays null when getSystemService returns no
	 * BluetoothManager, and scanBle then returns before starting a scan.
	 */
	private BluetoothAdapter mBAdapter;
	
	private BluetoothManager mBManager;

	/**
	 * True while no scan is running. scanBle sets it to false when it starts the scanner, and
	 * refreshComlete sets it back to true. OnRecycleViewClick ignores taps while it is false.
	 */
	private boolean isCanScan = true;
	/**
	 * Holds the result of the most recent checkBLE call, so it is true only when the adapter was
	 * found enabled.
	 */
	private boolean isBlueOpen = false;

	@BindView(R.id.bleconnect_scan)
	RelativeLayout mPromissLayout;

	/**
	 * Addresses already listed during the current scan. addBleList uses it to skip duplicates, and
	 * clearBleList empties it together with mBleList.
	 */
	List<String> mBleAddressList = new ArrayList<String>();
	/**
	 * The adapter shows this same list object, so every change must be followed by a notify call.
	 * Collections.sort orders it through BLEDevice's own ordering.
	 */
	LinkedList<BLEDevice> mBleList = new LinkedList<BLEDevice>();
	BluetoothLeScannerCompat mScanner;
	BleScanViewAdapter bleConnectAdatpter;
	@BindString(R.string.head_title_bleconnect)
	String mStrHeadTitle;
	@BindString(R.string.blescan_help_4_title)
	String mCannotFindServer;
	
	
	@BindString(R.string.bluetooth_scan_permission)
	String mStrBluetoothScanPermissionTips;
	@BindString(R.string.open_gps)
	String mStrOpenGps;
	@BindString(R.string.command_remaind)
	String mStrRemind;
	@BindString(R.string.samsung_cannot_findble)
	String mStrFindBle;
	@BindString(R.string.open_location)
	String mStrOpenLocatinPermission;
	
	@BindString(R.string.ssdk_bluetooth)
	String mStrBluetooth;
	

	/**
	 * The four-digit password dialog. It is shown when the password check fails and is handled by
	 * onClick.
	 */
	private Dialog mDialog;
	private Dialog mDialogGps;
	/**蓝牙权限检查的tips dialog*/
	private Dialog mDialogBluetoothScan;
	private Dialog mDialogLocation;
	
	/**
	 * Set to true when the user submits a password by hand. It is cleared when the automatic check
	 * runs after a connect, and the "wrong password" toast appears only while it is true.
	 */
	boolean isHandClickConnect = false;
	/**
	 * Set when the app returns from the location settings screen. onActivityResult runs before
	 * onResume, so its scan has already set isCanScan to false, and this flag stops onResume from
	 * setting it back to true while that scan runs.
	 */
	boolean isFromAfterActivityResult = false;
	private CustomProgressDialog mInfoDialog;
	private EditText mEdit;
	private TextView yes;
	private TextView no_2;

	/**
	 * Request code for the location request in requestPermission. checkFineLocation uses the
	 * literal 2 instead, and onRequestPermissionsResult handles the two codes separately.
	 */
	private final int RC_FINE_LOCATION = 101;

	@BindString(R.string.ble_connect_last_disconnect)
	String mStrLastConnect;

	@BindString(R.string.fgm_home_binder_dialog_ok)
	String mStrOK;
	@BindString(R.string.bleconnected_item_pairaccount)
	String mBinderDevice;
	@BindString(R.string.fgm_home_binder_dialog_no)
	String mStrNo;

	/**
	 * 监听系统蓝牙状态变化，samsung手机不处理。
	 */
	private final BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			// 系统广播的蓝牙状态
			if (mAction.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// Samsung devices ignore adapter state changes here. On other devices, an enabled
				// adapter starts a quick scan and any other state ends the refresh spinner.
				if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
					return;
				}
				if (mBAdapter.isEnabled()) {
					scanBle(SCAN_TIME_QUICK_2S);
				} else {
					refreshComlete();
				}
			}
		}
	};

	/**
	 * Built again on each showUnConnect call, after the previous instance is dismissed.
	 */
	AlertDialog mUnConnectDialog;
	/**
	 * The callback of the scan that is running, or null when none is. stopScanTool needs this
	 * exact object to stop the scan and clears it afterwards, so a second stop call does nothing.
	 */
	ScanCallback mScanCallback;
	/**
	 * A sliding window of the list sizes from recent scans, used by checkSamsungScan.
	 */
	LinkedList<Integer> linkedList = new LinkedList<Integer>();
	/**
	 * Length of that window: the oldest size is dropped once the window holds 3 entries.
	 */
	int ZERO_COUNT = 3;



	@Override
	public View initVew() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// The view is inflated without a parent, so the root layout's params are not applied at
		// this point.
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.activity_bleconnect, null);
		return view;
	}

	@Override
	public void initData() {

		initHeadView();
		initRecyleView();
		// The scanner is fetched before any code path can reach startScanTool or stopScanTool.
		mScanner = BluetoothLeScannerCompat.getScanner();
		initDialogGps();
		initDialogBluetoothScan();
		initDialocation();
		setInfoDialog();
		setEditDialog();
		createBleDialog();

		LocalBroadcastManager.getInstance(this).registerReceiver(mBleConnectBroadcast, getFilter());
		registerSysBroadCaster();

		// This runs after the dialogs are built, because isOpenTheGps may show mDialogGps.
		checkFineLocation();

		/** 设置手势滑动监听 */
		mSwipefreshlayout.setOnRefreshListener(this);

		linkedList.clear();
	}

	/**
	 * 检查定位权限，仅在Android 6.0到Android 11之间动态申请。
	 */
	private void checkFineLocation() {
		// Location is requested only when isOpenTheGps returns true, and only on API 23 to 30. The
		// request code 2 leads to a quick scan in onRequestPermissionsResult once the permission
		// is granted.
		if (isOpenTheGps()) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
				}
			}
		}

	}

	/**
	 * 检查GPS是否开启
	 */
	private boolean isOpenTheGps() {
		// Returns true without any check on API 22 and below and on API 31 and above. Only API 23
		// to 30 asks GPSUtil. When location is off, it shows mDialogGps (unless it is already
		// showing) and returns false.
		if (Build.VERSION.SDK_INT <= 22) {
			return true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return true;
		}

		boolean openGPS = GPSUtil.isOPen(mContext);
		Logger.t(TAG).i("isGPSOpen:" + openGPS);
		if (!openGPS) {
			if (!mDialogGps.isShowing()) {
				mDialogGps.show();
			}
			return false;
		}
		return true;
	}

	/**
	 * This dialog cannot be cancelled. OK opens the app settings through SettingUtil. It is shown
	 * when BLUETOOTH_SCAN was refused before, or when openBT's callback runs.
	 */
	private void initDialogBluetoothScan(){
		mDialogBluetoothScan = new Dialog(this, R.style.loading_dialog);
		@SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
		// 用户自定义的布局,它是依附于dialog的布局,而dialog是依附于activiy的,所以必须要用dialog自带的方法show();

		mDialogBluetoothScan.setContentView(inflate);
		mDialogBluetoothScan.setCancelable(false);
		mDialogBluetoothScan.setCanceledOnTouchOutside(false);
		TextView positive = inflate.findViewById(R.id.dialog_ok);
		TextView negative = inflate.findViewById(R.id.dialog_cancel);
		TextView mTv = inflate.findViewById(R.id.dialog_content);

		mTv.setText(mStrBluetoothScanPermissionTips);

		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SettingUtil settingUtil = new SettingUtil(BleScanActivity.this);
				settingUtil.toSettingUI();
				mDialogBluetoothScan.dismiss();

			}
		});
		negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogBluetoothScan.dismiss();
			}
		});

	}

	/**
	 * OK opens the system location settings for the result OPEN_FINSHED, so onActivityResult can
	 * start a scan when the user comes back.
	 */
	private void initDialogGps() {

		mDialogGps = new Dialog(this, R.style.loading_dialog);
		@SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
		// 用户自定义的布局,它是依附于dialog的布局,而dialog是依附于activiy的,所以必须要用dialog自带的方法show();

		mDialogGps.setContentView(inflate);
		mDialogGps.setCancelable(false);
		mDialogGps.setCanceledOnTouchOutside(false);
		TextView positive = inflate.findViewById(R.id.dialog_ok);
		TextView negative = inflate.findViewById(R.id.dialog_cancel);
		TextView mTv = inflate.findViewById(R.id.dialog_content);

		mTv.setText(mStrOpenGps);

		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(myIntent, OPEN_FINSHED);
				mDialogGps.dismiss();
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogGps.dismiss();
			}
		});

	}

	/**
	 * Shown when the location permission was refused before or the request was denied. OK opens
	 * the app settings.
	 */
	private void initDialocation() {

		mDialogLocation = new Dialog(this, R.style.loading_dialog);
		@SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_pop_cancelok, null);
		// 用户自定义的布局,它是依附于dialog的布局,而dialog是依附于activiy的,所以必须要用dialog自带的方法show();

		mDialogLocation.setContentView(inflate);
		mDialogLocation.setCancelable(false);
		mDialogLocation.setCanceledOnTouchOutside(false);
		TextView positive = inflate.findViewById(R.id.dialog_ok);
		TextView negative = inflate.findViewById(R.id.dialog_cancel);
		TextView mTv = inflate.findViewById(R.id.dialog_content);

		mTv.setText(mStrOpenLocatinPermission);

		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingUtil settingUtil = new SettingUtil(BleScanActivity.this);
				settingUtil.toSettingUI();
				mDialogLocation.dismiss();
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogLocation.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.t(TAG).i("onActivityResult:resultCode="+resultCode+",requestCode="+requestCode);
		if((resultCode == 0)&&(requestCode == OPEN_FINSHED)){
			isFromAfterActivityResult = true;
			scanBle(SCAN_TIME_QUICK_2S);

		}
	}

	/**
	 * Progress dialog shown while a connection is under way. This activity is its key listener, so
	 * pressing back while it is shown sends the disconnect broadcast through onKey.
	 */
	private void setInfoDialog() {
		mInfoDialog = new CustomProgressDialog(this);
		mInfoDialog.setCanceledOnTouchOutside(false);
		mInfoDialog.setOnKeyListener(this);
	}

	/**
	 * Builds the password dialog. Its buttons route to onClick by id.
	 */
	private void setEditDialog() {

		mDialog = new Dialog(this, R.style.loading_dialog);
		@SuppressLint("InflateParams") View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_connect_pop, null);
		mEdit = (EditText) inflate.findViewById(R.id.conect_dialog_edit);// 密码

		yes = (TextView) inflate.findViewById(R.id.connect_dialog_yes);// 确定按钮
		no_2 = (TextView) inflate.findViewById(R.id.connect_dialog_no);
		// 用户自定义的布局,它是依附于dialog的布局,而dialog是依附于activiy的,所以必须要用dialog自带的方法show();

		mDialog.setContentView(inflate);
		mDialog.setCancelable(false);

		mEdit.setText("");
		// The number-only input and the four-character filter match the str.length() == 4 check in
		// onClick, so only exactly four digits are sent.
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(4);
		mEdit.setFilters(filters);
		mDialog.setCanceledOnTouchOutside(false);

		yes.setOnClickListener(this);
		no_2.setOnClickListener(this);

	}

	private void initHeadView() {

		baseHeadTv.setText(mStrHeadTitle);
		baseImgRight.setVisibility(View.GONE);

		// The right header slot shows the help text, and tapping it opens BleScanHelpActivity
		// through toBleScanHelp.
		baseHelperTv.setVisibility(View.VISIBLE);
		baseHelperTv.setText(helperStr);
	}

	@OnClick({ R.id.head_img_right_tv })
	public void toBleScanHelp() {
		Intent intent = new Intent(mContext,BleScanHelpActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs on every onResume. A quick scan starts only when checkBLE finds the adapter already
	 * enabled. Otherwise checkBLE has already scheduled the enable or permission flow.
	 */
	private void initBLE() {
		mBManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
		if (mBManager != null) {
			mBAdapter = mBManager.getAdapter();
		}

		// 蓝牙检查蓝牙权限
		isBlueOpen = checkBLE();

		if (isBlueOpen) {
			scanBle(SCAN_TIME_QUICK_2S);
		}

	}

	/** 检查ble打开。 */
	private boolean checkBLE() {
		// Returns true only for a non-null, enabled adapter. Otherwise it returns false at once
		// and, 500 ms later, either enables the default adapter directly (below API 31) or runs
		// the API 31+ permission flow. Each call made while Bluetooth is off schedules another
		// such runnable.
		if (mBAdapter != null && mBAdapter.isEnabled()) {
			return true;
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					if (!adapter.isEnabled()) {
						adapter.enable();
						Logger.t(TAG).i("checkBLE enable");
					}
				} else {
					//要判断蓝牙的权限
					checkBLEScanPermissionAboveAndroid11();
				}
			}
		}, 500);
		return false;
	}

	/** Android 12及以上检查蓝牙扫描权限，6.0到11检查定位权限。 */
	private boolean isGetPermission(){
		// Chooses the permission by API level: none on API 22 and below, BLUETOOTH_SCAN on API 31
		// and above, and ACCESS_FINE_LOCATION in between.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			return true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			boolean hasScanPermission = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.BLUETOOTH_SCAN)
					== PackageManager.PERMISSION_GRANTED;
			return hasScanPermission;
		}else{
			return ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * Android 12及以上检查并申请蓝牙扫描、广播、连接权限，已授权则打开蓝牙。
	 */
	private boolean checkBLEScanPermissionAboveAndroid11() {
		Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限");
		// This method returns false on every path, so callers depend only on what it does: a
		// dialog, a permission request, or openBT.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			Logger.t(TAG).e("当前版本低于Android12");
			return false;
		}

		boolean hasScanPermission = isGetPermission();

		HBLogger.bleConnectLog("蓝牙扫描页面:当前android版本:"+Build.VERSION.SDK_INT+"，是否拥有蓝牙扫描权限:"+hasScanPermission);

		Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission);
		if (!hasScanPermission) {
			boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.BLUETOOTH_SCAN);

			Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限 hasScanPermission = " + hasScanPermission
					+ " , isNeedExplanation = " + isNeedExplanation);

			// A true rationale means BLUETOOTH_SCAN was refused before, so the user is sent to the
			// settings dialog instead of being asked again.
			if (isNeedExplanation) {
				//被拒绝过，弹窗提示用户手动打开android12 的蓝牙搜索权限。
				ToastUtils.showDebug("您已多次拒绝了，请手动打开android12 蓝牙搜索权限");
				HBLogger.bleConnectLog("蓝牙扫描页面:您已多次拒绝了，请手动打开android12 蓝牙搜索权限");
				mDialogBluetoothScan.show();

			} else {
				//没有权限，即没被拒绝过，可以请求授权
				List<String> permissions = new ArrayList<>();
				// The three Android 12 Bluetooth permissions are requested together. ADVERTISE is
				// passed as a string literal.
				permissions.add(Manifest.permission.BLUETOOTH_SCAN);
				permissions.add("android.permission.BLUETOOTH_ADVERTISE");
				permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
				Dexter.withContext(this)
						.withPermissions(permissions)
						.withListener(new MultiplePermissionsListener() {
							@Override
							public void onPermissionsChecked(MultiplePermissionsReport report) {
								for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
									Logger.t(TAG).e("onPermissionsChecked:Granted::::" + response.getRequestedPermission().toString());
								}

								for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
									Logger.t(TAG).e("onPermissionsChecked:Denied::::" + response.getRequestedPermission().toString());
								}
								int size = report.getGrantedPermissionResponses().size();
								// Bluetooth is opened only when all 3 permissions come back
								// granted. With 2 or fewer, only a debug toast appears and no scan
								// starts from here.
								if (size == 3) {
									HBLogger.bleConnectLog("蓝牙扫描页面:Android12三个新蓝牙权限均已获取");
									ToastUtils.showDebug("Android12三个新蓝牙权限都给了");
									openBT();
								} else {
									ToastUtils.showDebug("Android12三个新蓝牙权限--授权异常 size" + report.getGrantedPermissionResponses().size());
								}
							}

							// Only logs each request and does nothing with the token.
							@Override
							public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
								for (PermissionRequest permission: permissions) {
									Logger.t(TAG).e("onPermissionRationaleShouldBeShown::::"+permission.toString());
								}
							}
						}).check();
			}

			return false;
		}

		// 已经获取权限，打开蓝牙。
		openBT();
		return false;
	}

	/**
	 * The callback passed to BluetoothUtil.openBluetooth shows the scan-permission dialog 500 ms
	 * after it is invoked.
	 */
	private void openBT() {
		BluetoothUtil.openBluetooth(this, ()->{
			new Handler().postDelayed(() -> mDialogBluetoothScan.show(),500);
		});
	}

	private void initRecyleView() {
		layoutManager = new LinearLayoutManager(this);
		mRecycleView.setLayoutManager(layoutManager);
		// 自定义适配器
		bleConnectAdatpter = new BleScanViewAdapter(this, mBleList);
		bleConnectAdatpter.setBleItemOnclick(this);
		mRecycleView.setAdapter(bleConnectAdatpter);
		// 让每一项的增加和删除都添加动画
		mRecycleView.setItemAnimator(new DefaultItemAnimator());

		// 设置分隔线
		mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
	}

	/**
	 * 注册Android系统蓝牙打开监听。
	 */
	private void registerSysBroadCaster() {
		// Paired with unRegisterSysBroadCaster in onDestroy.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(BluetoothOpen, mFilter);
	}

	private void unRegisterSysBroadCaster() {
		unregisterReceiver(BluetoothOpen);
	}

	/**
	 * 下拉刷新，启动搜索蓝牙
	 */
	@Override
	public void onRefresh() {
		Logger.t(TAG).i("onRefresh");
		// checkBLE runs first, so Bluetooth being off schedules the enable flow even when the
		// location check below then ends the refresh.
		isBlueOpen = checkBLE();

		if (!isOpenTheGps()) {
			refreshComlete();
			return;
		}
		// 蓝牙已经打开才开始搜索
		if (isBlueOpen) {
			// A manual pull scans for SCAN_TIME_SLOW_6S, which is 10000 ms. Automatic triggers use
			// SCAN_TIME_QUICK_2S, which is 3000 ms.
			scanBle(SCAN_TIME_SLOW_6S);
		} else {
			refreshComlete();
		}
	}
	
	/**
	 * The disconnect broadcast, the list clear and the scroll lock happen before the permission
	 * checks. An early return therefore leaves an empty list with scrolling locked until a later
	 * refreshComlete.
	 */
	void scanBle(int time) {
		Logger.t(TAG).i("scanBle --------------- time = " + time);
		// 停止后台重连操作。防止手动扫描设备，app想要重连上一次连接过的设备。
		sendBroadCastToUSForDisConnect();
		// 清空列表
		clearBleList();
		// 搜索期间禁止滚动列表
		layoutManager.setCanScroolList(false);

		// On API 23 to 30, -1 is PackageManager.PERMISSION_DENIED, and requestPermission takes
		// over in that case without starting a scan.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
			int hasLocationPermission = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.ACCESS_FINE_LOCATION);
			if (hasLocationPermission == -1) {
				Logger.t(TAG).i("requestPermission,定位权限没有被开启");
				requestPermission();
				return;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			int hasScanPermission = ContextCompat.checkSelfPermission(mContext,
					Manifest.permission.BLUETOOTH_SCAN);
			if (hasScanPermission == -1) {
				Logger.t(TAG).i("requestPermission,Android12 蓝牙扫描权限没有被开启");
				Logger.t(TAG).e("**在Android12及以上版本检查BLE搜索权限------------time= "+time);
				checkBLEScanPermissionAboveAndroid11();
				return;
			}
		}

		// Without an adapter no scan starts, and isCanScan keeps its current value.
		if (mBAdapter == null) {
			
			return;
		}

		// While a scan runs, isCanScan is false and this block is skipped, so scans never overlap.
		// stopScanTool runs first so that a leftover callback cannot keep an older scan alive.
		if (isCanScan) {
			stopScanTool();
			startScanTool();
			isCanScan = false;
			mSwipefreshlayout.setRefreshing(true);
			// The scan stops after time plus one 1000 ms batch interval: a quick scan stops at
			// 3000 + 1000 = 4000 ms and a pull-to-refresh scan at 11000 ms.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Logger.t(TAG).i("scanBle:" + time);
					stopScanTool();
					refreshComlete();
				}
			}, time + 1000);

		}
	}

	private void stopScanTool() {
		Logger.t(TAG).i("stopScanTool");
		// The scan is stopped only when BluetoothUtil reports the adapter permission and a
		// callback exists. Without the permission, the callback reference is kept.
		if (BluetoothUtil.isBluetoothAdapterPermissionEnable(this)) {
			if (mScanner != null && mScanCallback != null) {
				mScanner.stopScan(mScanCallback);
				mScanCallback = null;
			}
		}else{
			ToastUtils.showDebug("没有蓝牙权限");
		}
	}

	private void startScanTool() {
		Logger.t(TAG).i("startScanTool");
		// Low-latency mode with a 1000 ms report delay and software batching delivers results
		// through onBatchScanResults about once a second. The single ScanFilter has no criteria,
		// so the real filtering happens on the advertisement bytes.
		ScanSettings settings = new ScanSettings.Builder().setLegacy(false)
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
				.setReportDelay(1000)
				.setUseHardwareBatchingIfSupported(false)
				.build();
		List<ScanFilter> filters = new ArrayList<>();
		filters.add(new ScanFilter.Builder()
				.build());
		// 调用startScan()之前，务必确保已启用蓝牙功能，通过调用BluetoothAdapter.enable()启用蓝牙
		if (mBAdapter != null && mBAdapter.isEnabled()) {
			// The old reference is simply replaced. In scanBle, stopScanTool has already stopped
			// the scan that used it.
			if (mScanCallback != null) mScanCallback = null;
			mScanCallback = new ScanCallback() {

				@Override
				public void onScanResult(int callbackType, ScanResult result) {
					super.onScanResult(callbackType, result);
					// With a report delay set, results are expected in batches, so this
					// single-result path only logs.
					Logger.t(TAG).e("onScanResult => name:"+result.getDevice().getName()+",address="+result.getDevice().getAddress());

				}

				@Override
				public void onBatchScanResults(List<ScanResult> results) {
					super.onBatchScanResults(results);
					Log.i(TAG, "onBatchScanResults");
					// For each result, BaseUtil.isShowDevice checks the raw advertisement bytes.
					// Devices that pass get a name from BleUtil.parseAdertisedData, and addBleList
					// deduplicates them and applies the RSSI limit.
					for (ScanResult result : results) {

						BluetoothDevice device = result.getDevice();
						ScanRecord scanRecord = result.getScanRecord();
						byte[] bytes = scanRecord.getBytes();

						// 过滤需要显示的设备
						boolean isShowDevice = BaseUtil.isShowDevice(bytes);

						if (!isShowDevice) {
							continue;
						} else {
							String advName = BleUtil.parseAdertisedData(bytes).getName();

							String address = device.getAddress();
							String deviceName = device.getName();

							Log.i(TAG, "搜索到设备：deviceName = " + deviceName + " advName = " + advName + " address = " + address);
							// rssi，信号强度
							addBleList(result.getRssi(), result.getDevice(), advName);
						}
					}
				}

				@Override
				public void onScanFailed(int errorCode) {
					super.onScanFailed(errorCode);
					HBLogger.bleConnectLog("蓝牙扫描页面:扫描蓝牙失败 errorCode = "+errorCode);
					Log.i(TAG, "onScanFailed:" + errorCode);
				}
			};
			if (BluetoothUtil.isBluetoothAdapterPermissionEnable(this)) {
				HBLogger.bleConnectLog("蓝牙扫描页面:开始扫描蓝牙");
				mScanner.startScan(filters, settings, mScanCallback);
			} else {
				ToastUtils.showDebug("没有蓝牙权限");
			}
		}
	}
	
	/**
	 * Ends the spinner, unlocks scrolling and allows a new scan. Sorting and notifying are skipped
	 * for an empty list, because clearBleList already reported the removals.
	 */
	void refreshComlete() {
		if (mSwipefreshlayout.isRefreshing()) {
			mSwipefreshlayout.setRefreshing(false);
		}
		layoutManager.setCanScroolList(true);

		isCanScan = true;
		if (mBleList != null && !mBleList.isEmpty()) {
			// 要在这个地方排序
			Collections.sort(mBleList);
			// 更新列表
			bleConnectAdatpter.notifyDataSetChanged();
		}
	}

	/**
	 * samsung手机连续多次扫描不到设备时，弹窗提示重新打开蓝牙。
	 * 当前未被调用。
	 */
	private void checkSamsungScan() {
		

		if (!Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			return;
		}
		String manufacturer = Build.MANUFACTURER;

		int size = mBleList.size();
		Logger.t(TAG).i("checkSamsungScan:" + size + ",manufacturer=" + manufacturer);

		// Keeps the last three scan sizes. The alert needs a full window before the current call,
		// so after a clear, four scans in a row with 0 results are needed: on the fourth,
		// sizeBefore is 3, the oldest entry is dropped, the sum of the last three is 0, and the
		// window is cleared before the alert.
		int sizeBefore = linkedList.size();
		if (sizeBefore >= ZERO_COUNT) {
			linkedList.pollFirst();

		}
		linkedList.add(size);

		int sum_blecount = 0;
		for (int aftersize : linkedList) {
			sum_blecount = sum_blecount + aftersize;
		}

		Logger.t(TAG).i("checkSamsungScan,sum_blecount=" + sum_blecount+",size="+sizeBefore);

		if ((sizeBefore >= ZERO_COUNT) && (sum_blecount == 0)) {
			linkedList.clear();
			showCloseBleAlert();
		}

	}

	AlertDialog alertDialogBle;

	/**
	 * OK turns the default adapter off and, only if disable() returned true, asks BluetoothUtil to
	 * turn it back on; a toast is shown if that callback runs. Cancel does nothing.
	 */
	private void createBleDialog() {
		alertDialogBle = new AlertDialog.Builder(mContext).setTitle(mStrRemind)
				.setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStrFindBle)
				.setPositiveButton(mStrOK, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
						boolean disable = adapter.disable();
						if (disable) {
							BluetoothUtil.openBluetooth(BleScanActivity.this, ()->{
								ToastUtils.show(BleScanActivity.this,"Open bluetooth need bluetooth permission,please go to system setting open it");
							});
						}

					}
				}).setNegativeButton(mStrNo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).create();

	}

	private void showCloseBleAlert() {
		if (isFinishing()) {
			return;
		}
		// The dialog is dismissed before show() so that a second trigger displays it again.
		if (!isFinishing() && alertDialogBle.isShowing()) {
			alertDialogBle.dismiss();
		}

		alertDialogBle.show();
	}

	/**
	 * Has three outcomes: already granted hides the permission layout; refused before shows
	 * mDialogLocation and the layout; never asked shows the layout and requests the permission
	 * with RC_FINE_LOCATION.
	 */
	private void requestPermission() {
		int hasLocationPermission = ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.ACCESS_FINE_LOCATION);
		if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
			boolean isNeedExplanation = ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.ACCESS_FINE_LOCATION);
			if (isNeedExplanation) {
				if (mDialogLocation != null && !mDialogLocation.isShowing()) {
					mDialogLocation.show();
				}
				mPromissLayout.setVisibility(View.VISIBLE);
				Logger.t(TAG).i("requestPermission,权限被永久拒绝过");
			} else {
				mPromissLayout.setVisibility(View.VISIBLE);
				Logger.t(TAG).i("requestPermission,请求权限");
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						RC_FINE_LOCATION);
			}
		} else {
			mPromissLayout.setVisibility(View.GONE);
			Logger.t(TAG).i("requestPermission,权限被允许");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		// Code 2 comes from checkFineLocation. When granted, any alertDialog is dismissed and a
		// quick scan starts. A denial does nothing here.
		case 2:
			// 定位

			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				if (!isFinishing() && alertDialog != null) {
					alertDialog.dismiss();
				}
				scanBle(SCAN_TIME_QUICK_2S);
			}
			break;
		// A grant hides the permission layout and scans. A denial keeps the layout and shows
		// mDialogLocation once (guarded by isShowing).
		case RC_FINE_LOCATION:
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPromissLayout.setVisibility(View.GONE);
						scanBle(SCAN_TIME_QUICK_2S);
					}
				});

			} else {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPromissLayout.setVisibility(View.VISIBLE);
						if (!mDialogLocation.isShowing()) {
							mDialogLocation.show();
						}
					}
				});

			}
			break;
		default:
			break;

		}
	}

	@OnClick({ R.id.button_permission_setting })
	public void click() {

		SettingUtil settingUtil = new SettingUtil(this);
		settingUtil.toSettingUI();
	}

	AlertDialog alertDialog;

	/**
	 * Closes the progress and password dialogs and replaces any earlier failure dialog. Its OK
	 * button sends the disconnect broadcast so the connection attempt is dropped.
	 */
	private void showUnConnect() {
		if (!isFinishing() && mInfoDialog.isShowing()) {
			mInfoDialog.dismiss();
		}

		if (!isFinishing() && mDialog.isShowing()) {
			mDialog.dismiss();
			dismissLoadingDialog();
		}

		String title = getString(R.string.main_oad_dialog_title);
		String ok = getString(R.string.command_pop_ok);
		if (!isFinishing() && mUnConnectDialog != null) {
			mUnConnectDialog.dismiss();
		}
		mUnConnectDialog = new AlertDialog.Builder(mContext).setTitle(title)
				.setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mCannotFindServer)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendBroadCastToUSForDisConnect();
					}

				}).create();

		if (!isFinishing()) {
			mUnConnectDialog.show();
		}

	}

	/**
	 * 点击蓝牙
	 * @param position
	 */
	@Override
	public void OnRecycleViewClick(int position) {
		// 判断是否支持蓝牙。并自动打开蓝牙权限
		if(!checkBLE()){
			// Bluetooth being off blocks the tap. checkBLE then schedules the enable or permission
			// flow instead.
			return;
		}
		Logger.t(TAG).i("position="+position);
		if (!isFinishing() && mInfoDialog.isShowing()) {
			return;
		}

		// Taps during a scan are ignored, because the list can still be cleared or reordered under
		// the position.
		if (!isCanScan) {
			return;
		}

		int size = mBleList.size();
		if (position < 0 || position >= size) {
			return;
		}

		String bleName = mBleList.get(position).getName();
		String address = mBleList.get(position).getAddress();

		// Unbound records are cleared before a manual connect is sent for the tapped name and
		// address.
		SqlHelperUtil.clearAllUnBinder();
		// 连接该蓝牙设备
		HBLogger.bleConnectLog("蓝牙扫描页面:点击设备列表进行连接[" + bleName + "," + address + "]");
		LocalBroadcastSender.getInstance().sendConnectActionByManual(bleName, address);
		saveBleDeviceName(bleName);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					mInfoDialog.show(getString(R.string.ble_connect_activity_having_connecting));
				}

			}
		});
		// Each tap schedules a timeout message after 60000 ms. mHandler shows the failure dialog
		// only if the success flag in SpUtil is false and the progress dialog is still showing.
		mHandler.postDelayed(()-> mHandler.sendEmptyMessage(MSG_CONNECT_TIMEOUT_60S),60000);
	}

	/**
	 * 缓存连接的蓝牙名称，去掉末尾空格。
	 */
	private void saveBleDeviceName(String bleName) {
		// An empty name is saved as "None". A name equal to mStrLastConnect is not saved. Trailing
		// spaces are trimmed one at a time, so "Band  " is stored as "Band".
		if (TextUtils.isEmpty(bleName)) {
			bleName = "None";
		}

		if (TextUtils.equals(bleName, mStrLastConnect)) {
			return;
		}

		if(!TextUtils.isEmpty(bleName)){
			while (bleName.endsWith(" ")){
				 bleName = bleName.substring(0,bleName.length() - 1);
			}
		}

		SpUtil.saveString(mContext, "ble_last_connect_name", bleName);
	}

	/**
	 * 按地址去重，信号强于RSSI_LIMMIT的设备加入列表头部。
	 */
	private synchronized void addBleList(final int rssi, BluetoothDevice bluetoothDevice, String advName) {
		// The method is synchronized on the activity, so the check on mBleAddressList and the add
		// to it cannot interleave between two calls.
		String bleName = bluetoothDevice.getName();
		String address = bluetoothDevice.getAddress();
		// The system device name takes priority, and the advertised name is used only when the
		// device name is empty.
		if (!TextUtils.isEmpty(bleName)) {
			advName = bleName;
		}
		if (mBleAddressList.contains(address)) {
			return;
		} else {
			// Addresses are recorded only after they pass the RSSI check, so a device first seen
			// at -100 dBm can still be added when a later batch reports it stronger.
			if ((rssi <= RSSI_LIMMIT)) {
				return;
			}
			mBleAddressList.add(address);
			mBleList.addFirst(new BLEDevice(rssi, advName, address));
			// 在主线程中更新列表
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// 要在这个地方排序
						Collections.sort(mBleList);
						// 更新列表
						bleConnectAdatpter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});


		}
	}

	private void clearBleList() {
		if (mBleAddressList != null && !mBleAddressList.isEmpty()) {
			mBleAddressList.clear();
		}
		// The removal is notified with the old size, so a list of 5 reports positions 0 to 4 as
		// removed.
		if (mBleList != null && !mBleList.isEmpty()) {
			int oldSize = mBleList.size();
			mBleList.clear();
			bleConnectAdatpter.notifyItemRangeRemoved(0, oldSize);
		}
	}

	/**
	 * Reads the adapter connection state by reflection. If it equals STATE_CONNECTED, every bonded
	 * device is put at the head of the list with rssi 0 and no deduplication.
	 */
	private void addContainBindDevice() {
		// 搜索已经连接设备的方式
		BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> firends = mAdapter.getBondedDevices();
		try {
			Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
			method.setAccessible(true);
			int state = (int) method.invoke(mAdapter, (Object[]) null);

			if (state == BluetoothAdapter.STATE_CONNECTED) {
				for (BluetoothDevice device : firends) {
					mBleList.addFirst(new BLEDevice(0, device.getName(), device.getAddress()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sent on the local broadcast bus. It is used before each scan, on the back key in the
	 * progress dialog, on cancelling the password dialog, and on the failure dialog's OK.
	 */
	private void sendBroadCastToUSForDisConnect() {
		Logger.t(TAG).d("WANT_DISCONNECTING_DEVICE");
		// 发送广播给服务，处理：连接ble没有连接上，中途退出连接页面。
		Intent intent = new Intent("bbc_want_disconnecting_device");
		intent.putExtra("ble_optinon", "我想要断开设备-blescan");
		
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	private IntentFilter getFilter() {
		IntentFilter filter = new IntentFilter();

		// 连接开始
		filter.addAction("bbc_connecting_device");
		// 连接成功
		filter.addAction("bbc_connecting_device_success");
		// 手动断开(正常断开)
		filter.addAction("bbc_disconnected_device_success");
		// 连接失败 code 133
		filter.addAction("disconnected_device_code_133");
		// 连接失败 code 257
		filter.addAction("disconnected_device_code_257");

		// 密码校验失败
		filter.addAction("bbc_check_pasword_fail");
		// 服务错误
		filter.addAction("bbc_server_problem");

		// Registered with the others, but onReceive takes no action for it.
		filter.addAction("_BLE_CONNECT_ACTION");

		return filter;
	}
	
	
	/**
	 * Uses the main looper, so timeout handling and dialog changes run on the UI thread. onDestroy
	 * removes everything still pending on it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_CONNECT_TIMEOUT_60S) {
				boolean boolean1 = SpUtil.getBoolean(mContext.getApplicationContext(),
						"ble_is_connect_device_success", false);
				if (!boolean1 && mInfoDialog.isShowing()) {
					showUnConnect();
				}
			}
		}
	};

	/**
	 * Only identifies the timeout message; the handler checks nothing else.
	 */
	private final static int MSG_CONNECT_TIMEOUT_60S = 0x48;

	/** 广播接收器 */
	private final BroadcastReceiver mBleConnectBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// About 600 ms after a connection starts, the password is checked automatically with a
			// fixed value, and isHandClickConnect is cleared so a failure of this automatic try
			// shows no toast.
			if (action.equals("bbc_connecting_device")) {
				Logger.t(TAG).i("CONNECTING_DEVICE_AND_FINDER_SERVER..");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isHandClickConnect = false;
						Logger.t("【密码校验发送】").i("------------延迟600ms校验密码");
						PwdHandler pwdHandler = new PwdHandler(mContext);
						pwdHandler.comfirmPassWord("0000");
					}
				},600);
			} else if (action.equals("bbc_check_pasword_fail")) {
				// A failed check swaps the progress dialog for an empty password dialog. The toast
				// appears only if the user typed the password.
				if ( (!isFinishing() ) && mInfoDialog.isShowing()) {
					mInfoDialog.dismiss();
				}
				mEdit.setText("");
				mDialog.show();
				if (isHandClickConnect) {
					Toast.makeText(mContext, getString(R.string.ble_connect_pwd_error), Toast.LENGTH_SHORT).show();
				}

				HBLogger.bleConnectLog("蓝牙扫描页面:密码校验失败");
			}else if (action.equals("bbc_connecting_device_success")) {
				Logger.t(TAG).i("CONNECTED_DEVICE_SUCCESS..");
				// On success, both dialogs are closed and MainActivity is started. The return
				// skips the server-problem check at the end.
				if ( (!isFinishing() ) && mInfoDialog.isShowing()) {
					mInfoDialog.dismiss();
				}
				if ( (!isFinishing() ) && mDialog.isShowing()) {
					mDialog.dismiss();
					dismissLoadingDialog();
				}
				HBLogger.bleConnectLog("蓝牙扫描页面:连接成功->跳转主界面");
				Intent startIntent = new Intent(mContext,MainActivity.class);
				startActivity(startIntent);
				return;
			} else if (action.equals("bbc_disconnected_device_success")) {
				Logger.t(TAG).i("DISCONNECTED_DEVICE_SUCCESS..");
				// A normal disconnect closes every open dialog, including the failure dialog,
				// without showing anything new.
				if ( (!isFinishing() ) && mInfoDialog.isShowing()) {
					mInfoDialog.dismiss();
				}
				if ( (!isFinishing() ) && mDialog.isShowing()) {
					mDialog.dismiss();
					dismissLoadingDialog();
				}
				if ( (!isFinishing() ) && mUnConnectDialog != null &&
						mUnConnectDialog.isShowing()) {
					mUnConnectDialog.dismiss();

				}
			} else if (action.equals("disconnected_device_code_133")) {
				showUnConnect();
			} else if (action.equals("_BLE_CONNECT_ACTION")) {
				/** NO need any action */
			}
			
			// This check sits outside the if/else chain, so server errors and code 257 show the
			// same failure dialog as code 133.
			if (action.equals("bbc_server_problem")
					|| action.equals("disconnected_device_code_257")) {
				showUnConnect();
			}
		}
	};


	/**
	 * 关闭加载弹窗
	 */
	private void dismissLoadingDialog() {
		// Removes every pending callback on the application's uiHandler, including the 10-second
		// dismissDelay runnable, before the progress dialog is closed.
		HBandApplication.instance.uiHandler.removeCallbacksAndMessages( null );
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from initData and clears both handlers, so no delayed runnable
		// or timeout reaches a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBleConnectBroadcast);
		HBandApplication.instance.uiHandler.removeCallbacksAndMessages(null);
		mHandler.removeCallbacksAndMessages(null);
		unRegisterSysBroadCaster();
		if ((mInfoDialog != null) && (mInfoDialog.isShowing())) {
			mInfoDialog.dismiss();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the first back event, with repeat count 0, sends the disconnect. Returning false
		// lets the dialog handle the back key as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			sendBroadCastToUSForDisConnect();
			return false;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.connect_dialog_yes:
			// 手动输入密码校验
			isHandClickConnect = true;
			String str = mEdit.getText().toString();

			// Only exactly four characters are sent to PwdHandler. A shorter entry gets an
			// "illegal" toast and the dialog stays open.
			if (str.length() == 4) {
				PwdHandler pwdHandler = new PwdHandler(mContext);
				pwdHandler.comfirmPassWord(str);
				if (dialog == null) {
					dialog = new CustomProgressDialog(mContext);
				}
				// If the loading dialog is already up, it is closed and pending uiHandler
				// callbacks are cleared, so the 10-second dismissal starts again from this submit.
				if(dialog.isShowing()){
					dialog.disMissDialog();
					HBandApplication.instance.uiHandler.removeCallbacksAndMessages( null );
				}
				dialog.showNoTips();
				dismissDelay();
			} else {
				Toast.makeText(mContext, getString(R.string.ble_connect_pwd_illegal), Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.connect_dialog_no:
			// Cancelling the password dialog drops the connection attempt before both dialogs
			// close.
			sendBroadCastToUSForDisConnect();
			mDialog.dismiss();
			dismissLoadingDialog();
			break;
		default:
			break;
		}

	}

	CustomProgressDialog dialog;

	/**
	 * 10秒后关闭加载弹窗
	 */
	private void dismissDelay() {
		// Closes the loading dialog after 10000 ms unless dismissLoadingDialog has already removed
		// this runnable.
		HBandApplication.instance.uiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissLoadingDialog();
				ToastUtils.showDebug(R.string.open_for_connect);
			}
		}, 10000);

	}

	@Override
	public void onResume() {
		super.onResume();
		JLOTAActivity.isShow = false;
		JLOTATestActivity.isShow = false;
		Logger.t(TAG).i("onResume");
		
		// Bluetooth is checked again on each resume, so coming back from settings with the adapter
		// on starts a quick scan.
		initBLE();

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
				int hasLocationPermission = ContextCompat.checkSelfPermission(mContext,
						Manifest.permission.ACCESS_FINE_LOCATION);
				if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
					mPromissLayout.setVisibility(View.VISIBLE);

				} else {
					mPromissLayout.setVisibility(View.GONE);
					// On API 23 to 30 with location granted, isCanScan is reset to true unless
					// this resume follows onActivityResult, whose scan is still running.
					if (!isFromAfterActivityResult) {
						isCanScan = true;
					}
					isFromAfterActivityResult = false;
				}
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// The scanner stops when the activity leaves the foreground. isCanScan is reset by the
		// pending timer's refreshComlete, not here.
		stopScanTool();
	}
}

/*
 * Lets the user pick high and low heart-rate alarm thresholds and send them to a connected device.
 * Saved thresholds load from preferences into two text rows. Tapping a row opens a PopTime1 picker
 * whose choice comes back through OnPopClickC, with whichClick recording which row opened it. The
 * save button checks that low is below high and that a device is connected, then asks
 * HeartWarningHandler to send an enabled setting. A local broadcast receiver, registered in
 * initData and removed in onDestroy, passes device replies to a handler and closes the screen once
 * the handler reports OPEN_SUCCESS.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.HeartWarningHandler;
import com.evmero.hband.modle.HeartWaringSetting;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class HeartWarningActivity extends BaseActivity implements
		OnPopClickCallback {
	private final String TAG = "HeartWarningActivity";
	private Context mContext = this;
	private static final String TAG_UMENT = "心率报警设置界面";
	PopTime1 popTime1;
	View view;
	@BindView(R.id.heartwarning_but)
	Button mBut;
	@BindString(R.string.command_ble_disconnect_toast)
	String isNotConnected;

	/*
	 * 选哪个View的pop
	 */
	enum HeartWaring {
		HIGH, LOW
	}

	/**
	 * Set just before a picker opens and read in OnPopClickC; it stays null until the first row
	 * tap.
	 */
	HeartWaring whichClick;

	@BindView(R.id.heartwarning_item_content1)
	TextView mHighValuetv;

	@BindView(R.id.heartwarning_item_content2)
	TextView mLowValuetv;

	@BindString(R.string.head_title_heartWaring)
	String mStrHeadTitle;

	@BindString(R.string.setting_longseat_poptitle1)
	String mStrStartTime;

	@BindString(R.string.setting_longseat_poptitle2)
	String mStrEndTime;

	@BindString(R.string.setting_longseat_poptitle3)
	String mStrhowlong;
	@BindString(R.string.setting_invild)
	String mStrErr1;

	/**
	 * Placeholders only; initView replaces both from preferences before any click can read them.
	 */
	int highValue = 0;

	int lowValue = 30;
	/**
	 * Stays fully transparent unless the history entry path replaces it with the theme colour.
	 */
	int colorThree = 0x00000000;
	boolean isFormHistory = false;

	@Override
	public View initVew() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_heartwaring, null);
		return view;
	}

	@Override
	public void initData() {
		initHeadView(mStrHeadTitle);
		// Only "heart_history_view" changes the colours; "ble_connect_success" and any other value
		// leave the defaults and isFormHistory false.
		String from = getIntent().getStringExtra("from");
		if (from.equals("heart_history_view")) {
			isFormHistory = true;
			colorThree = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
			mHeadLayout.setBackgroundColor(colorThree);
			mBut.setBackgroundColor(colorThree);
		} else if (from.equals("ble_connect_success")) {
			isFormHistory = false;
		}
		initView();
		// Registration happens once per creation and pairs with the unregister in onDestroy.
		registerBroadcaseter();
	}

	private void initView() {
		// Both thresholds come from shared preferences with defaults 30 and 180, so a first visit
		// shows 30bpm and 180bpm.
		lowValue = SpUtil.getInt(mContext, "heart_waring_lowrate", 30);
		highValue = SpUtil.getInt(mContext, "heart_waring_highrate", 180);
		mLowValuetv.setText(lowValue + "bpm");
		mHighValuetv.setText(highValue + "bpm");

	}

	private boolean isConnected() {
		return SpUtil.getBoolean(mContext,
				"ble_is_connect_device_success", false);
	}

	@OnClick({ R.id.heartwarning_but, R.id.heartwarning_item1,
			R.id.heartwarning_item2 })
	public void OnClickEvent(View view) {
		switch (view.getId()) {
		case R.id.heartwarning_but:
			// Validation runs first, so with low 120 and high 100 the user sees the invalid toast
			// and nothing is sent, whether or not a device is connected.
			if (!isSettingVailt()) {
				return;
			}

			if (!isConnected()) {
				Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Logger.t(TAG).e("heartwarning_but");
			// The third argument marks the alarm as enabled; the device's reply arrives later
			// through mHeartWaringBroadcaster.
			new HeartWarningHandler(mContext).settingHeartWarning(new HeartWaringSetting(highValue, lowValue, true));// open

			break;
		case R.id.heartwarning_item1:
			Logger.t(TAG).i("click the longseat_item1");
			// whichClick must be set before the picker shows, because OnPopClickC uses it to
			// decide which value the choice replaces.
			whichClick = HeartWaring.HIGH;
			popTime1 = new PopTime1(this, mStrStartTime,
					getHeartPopData(highValue + ""), this);
			popTime1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.heartwarning_item2:
			whichClick = HeartWaring.LOW;
			popTime1 = new PopTime1(this, mStrStartTime,
					getHeartPopData(lowValue + ""), this);
			popTime1.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds one picker column with options 70 to 180 inclusive (111 values) and data as the
	 * preselected entry; both rows use this same range.
	 */
	private List<PopDataBean> getHeartPopData(String data) {
		List<PopDataBean> beans = new ArrayList<PopDataBean>();
		List<String> hourValue = new ArrayList<String>();
		for (int i = 70; i <= 180; i++) {
			String value = i + "";
			hourValue.add(value);
		}

		beans.add(new PopDataBean(data, hourValue));
		return beans;
	}

	@Override
	public void OnPopClickC(String[] data) {
		Logger.t(TAG).d(Arrays.toString(data));
		switch (whichClick) {
		case HIGH:
			// The picker returns one string per column, and only one column exists here, so
			// data[0] is the chosen value.
			mHighValuetv.setText(data[0] + "bpm");
			highValue = BaseUtil.getInterValue(data[0]);
			break;
		case LOW:
			mLowValuetv.setText(data[0] + "bpm");
			lowValue = BaseUtil.getInterValue(data[0]);
			break;
		default:
			break;
		}

		// Re-checks the pair after each pick so an invalid combination is flagged at once; the
		// result is ignored and the new value is kept.
		isSettingVailt();
	}

	public boolean isSettingVailt() {
		boolean isRight = true;
		if (lowValue >= highValue) {
			Toast.makeText(mContext, mStrErr1, Toast.LENGTH_SHORT).show();
			isRight = false;
		}
		return isRight;
	}

	private final BroadcastReceiver mHeartWaringBroadcaster = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the heart_waring_oprate action is handled; the ble_cmd extra carries the raw
			// reply bytes.
			if (intent.getAction().equals("heart_waring_oprate")) {
				byte[] dateArray = intent.getByteArrayExtra("ble_cmd");
				Logger.t(TAG).e(
						"DATA=" + ConvertHelper.byte2HexForShow(dateArray));
				handlerHeartWaring(dateArray);
			}
		}
	};

	private void registerBroadcaseter() {
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mHeartWaringBroadcaster, getFilter());
	}

	private IntentFilter getFilter() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("heart_waring_oprate");
		return mFilter;
	}

	public void unregisterBroadcaseter() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mHeartWaringBroadcaster);
	}

	@Override
	protected void onDestroy() {
		unregisterBroadcaseter();
		super.onDestroy();
	}

	private void handlerHeartWaring(byte[] data) {

		HeartWarningHandler handler = new HeartWarningHandler(mContext);
		// A fresh handler parses each reply; any status other than OPEN_SUCCESS leaves the screen
		// open.
		if (handler.handler(data, true).getStatus() == HeartWarningHandler.HWStatus.OPEN_SUCCESS) {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the history entry path tints the status bar, matching the header and button colour
		// set in initData.
		if (isFormHistory) {
			BaseUtil.setWindowStatusColor(this, colorThree);
		}
	}
}

/*
 * Lets the user set up to six personal blood glucose calibration points (before and after
 * breakfast, lunch and dinner), each with a time of day, and sends them to the band through the
 * BloodGlucoseHandler singleton. On each resume the screen asks the device for its stored values;
 * onReadSuccess loads them into the three MealInfo fields and redraws the six cells. Tapping a
 * cell opens the shared PopBloodGlucose picker in value mode (type 0); confirming a value switches
 * it to time mode (1 for 24-hour, 2 for 12-hour), and confirming a time closes it. After each
 * change, resetAllMealInfo2TV recomputes cell colours, the error text and whether Save is enabled.
 * Save pushes all three meals to the device, and the setting callbacks report the result.
 */
package com.evmero.hband.activity.connected.setting;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.connected.BleConnectSuccess;
import com.evmero.hband.ble.readmanager.BloodGlucoseHandler;
import com.evmero.hband.font.Dincondmediumfont;
import com.evmero.hband.modle.MealInfo;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.CustomProgressDialog;
import com.evmero.hband.view.PopBloodGlucose;
import com.evmero.hband.view.WarningTipsDialog;

import java.util.Arrays;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * @Description AI血糖私人模式设置
 */

public class BloodGlucosePrivateSettingActivity extends BaseActivity implements BloodGlucoseHandler.SixBloodGlucoseCalibrationListener {
	private static final String TAG = BloodGlucosePrivateSettingActivity.class.getSimpleName();
	/**
	 * Read once in initData; it picks the popup's time type (1 when true, 2 when false) and which
	 * default time table getDefaultTimeStrByIndex uses.
	 */
	private boolean is24HourMode = false;
	private boolean isUnit_mmol_L = true;//单位
	private MealInfo breakfast;
	private MealInfo lunch;
	private MealInfo dinner;
	/**
	 * Both flags are cleared and rebuilt on every redraw: the first is set when any meal's own
	 * times are invalid, the second when any pair of meals is too close together; setErrorTips
	 * chooses the text from them.
	 */
	private boolean isHasError1;
	private boolean isHasError2;


	@BindString(R.string.ai_blood_glucose_setting_samemeal_error)
	String strError1;
	@BindString(R.string.ai_blood_glucose_setting_diffmeal_error)
	String strError2;
	@BindView(R.id.tvBreakfastBefore)
	Dincondmediumfont tvBreakfastBefore;
	@BindView(R.id.tvLunchBefore)
	Dincondmediumfont tvLunchBefore;
	@BindView(R.id.tvDinnerBefore)
	Dincondmediumfont tvDinnerBefore;
	@BindView(R.id.tvBreakfastAfter)
	Dincondmediumfont tvBreakfastAfter;
	@BindView(R.id.tvLunchAfter)
	Dincondmediumfont tvLunchAfter;
	@BindView(R.id.tvDinnerAfter)
	Dincondmediumfont tvDinnerAfter;
	@BindView(R.id.btnSave)
	Button btnSave;
	/**
	 * One popup serves all six cells and is switched between value and time mode with
	 * initLoopViewByType; the TextView passed to showIt comes back in the listener callbacks and
	 * identifies which cell and meal is being edited.
	 */
	PopBloodGlucose popBloodGlucose;
	@BindView(R.id.tvErrorTips)
	TextView tvErrorTips;
	@BindView(R.id.tv0)
	TextView tv0;
	@BindView(R.id.tv1)
	TextView tv1;
	@BindView(R.id.tv2)
	TextView tv2;
	//从血糖检测页进入时为true
	boolean isStartWithDetect = false;

	@Override
	public View initVew() {
		return LayoutInflater.from(this).inflate(R.layout.activity_blood_glucose_private_setting, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isStartWithDetect) {
			BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
		}
		// Redraws from the meal fields, so initData must already have created breakfast, lunch and
		// dinner or this dereferences null.
		resetAllMealInfo2TV();

		//读取设备中的六段校准值
		BloodGlucoseHandler.getInstance().readSixCalibrationBGValue();

		// The unit is read again on each resume and pushed into the meals, so their value strings
		// follow a unit changed elsewhere; the warning dialog text keeps the unit seen in
		// initData.
		isUnit_mmol_L = AppSPUtil.isBloodGlucoseUnit_mmol_L();
		breakfast.isUnitMmolL = isUnit_mmol_L;
		lunch.isUnitMmolL = isUnit_mmol_L;
		dinner.isUnitMmolL = isUnit_mmol_L;

	}


	@Override
	public void initData() {
		isUnit_mmol_L = AppSPUtil.isBloodGlucoseUnit_mmol_L();
		// True only when the caller set this extra; it repaints the header, Save button and the
		// three labels in the blood glucose colour, otherwise the themed button is used only when
		// isChangeBg says so.
		isStartWithDetect = getIntent().getBooleanExtra("START_FROM_BG_DETECT", false);
		if (isStartWithDetect) {
			mHeadLayout.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
			btnSave.setBackgroundResource(R.drawable.login_buttons_blood_glucose);
			tv0.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
			tv1.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));
			tv2.setBackgroundColor(SkinResourcesUtils.getColor(R.color.app_color_helper_blood_glucose));

		} else {
			if(BaseUtil.isChangeBg(BloodGlucosePrivateSettingActivity.this)){
				btnSave.setBackgroundResource(R.drawable.btn_them1);
			}
		}
		//血糖设置监听
		BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(this);
		initHeadView(getString(R.string.ai_blood_glucose_personal));
		initDialog();
		breakfast = new MealInfo(1);
		lunch = new MealInfo(2);
		dinner = new MealInfo(3);
		breakfast.isUnitMmolL = isUnit_mmol_L;
		lunch.isUnitMmolL = isUnit_mmol_L;
		dinner.isUnitMmolL = isUnit_mmol_L;
		// The tags 1..6 must keep this order (odd = before meal, even = after meal, two per meal),
		// because the default tables and the index-to-meal arithmetic in getDefaultTimeStrByIndex
		// and getDefaultBGStrByIndex depend on it.
		tvBreakfastBefore.setTag(1);
		tvBreakfastAfter.setTag(2);
		tvLunchBefore.setTag(3);
		tvLunchAfter.setTag(4);
		tvDinnerBefore.setTag(5);
		tvDinnerAfter.setTag(6);


		is24HourMode = DateFormat.is24HourFormat(this);
		// The popup starts in value mode (type 0) with "3.0" preselected, in the unit current at
		// creation.
		popBloodGlucose = new PopBloodGlucose(this, getString(R.string.ai_blood_glucose),
				0, "3.0", "", "", isUnit_mmol_L,
				new PopBloodGlucose.OnBloodGlucosePrivateSettingViewPickListener() {
					@Override
					public void onRightButtonClick(int dialogType, String[] content, TextView textView) {
						// Confirming a pick stores it on the matching meal and either moves to the
						// time step or closes the popup.
						setMealInfoAndVerify(dialogType, textView, content);
					}

					@Override
					public void onLeftButtonClick(int dialogType, TextView textView) {
						Logger.t(TAG).e("onLeftButtonClick---type:" + dialogType + " content:" + textView.getText().toString()+" tag = "+textView.getTag());

						// Cancelling in value mode drops the value of a slot that still has no
						// time (time below 0), so half-entered slots are shown as "/" rather than
						// kept. Only the branch whose TextView matches the one being edited can
						// fire.
						if (dialogType == 0) {
							if (textView == tvBreakfastAfter && breakfast.afterMealTime < 0) {
								breakfast.setBgAfterMeal(0f);
								textView.setText("/");
							} else if (textView == tvBreakfastBefore && breakfast.beforeMealTime < 0) {
								breakfast.setBgBeforeMeal(0f);
								textView.setText("/");
							}
							if (textView == tvLunchAfter && lunch.afterMealTime < 0) {
								lunch.setBgAfterMeal(0f);
								textView.setText("/");
							} else if (textView == tvLunchBefore && lunch.beforeMealTime < 0) {
								lunch.setBgBeforeMeal(0f);
								textView.setText("/");
							}
							if (textView == tvDinnerAfter && dinner.afterMealTime < 0) {
								dinner.setBgAfterMeal(0f);
								textView.setText("/");
							} else if (textView == tvDinnerBefore && dinner.beforeMealTime < 0) {
								dinner.setBgBeforeMeal(0f);
								textView.setText("/");
							}
						}
						// The popup is reloaded in value mode with that cell's stored value, or
						// its default, and all cells are redrawn.
						int tag = (int) textView.getTag();
						String content = getDefaultBGStrByIndex(tag);
						popBloodGlucose.initLoopViewByType(0, content, "", "");
						resetAllMealInfo2TV();

					}
				});
		popBloodGlucose.setOutsideTouchable(false);
		popBloodGlucose.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Logger.t(TAG).e("@@@@@@@@@@@@@@@@@@@@@@@@@--> onDismiss");
				resetAllMealInfo2TV();
				// The popup's content view is none of the six cells, so this clears the selection
				// on every cell.
				resetViewSelected(popBloodGlucose.getContentView());
			}
		});
	}

	private void initDialog() {
		dialog = new WarningTipsDialog(this);
		// The warning threshold is shown in the current unit; 81 mg/dL is 4.5 mmol/L times 18.
		String range = isUnit_mmol_L ? "4.5mmol/L" : "81mg/dL";
		dialog.setTips(getString(R.string.ai_blood_glucose_personal), String.format(Locale.CHINA, getString(R.string.ai_blood_glucose_value_rang_tips), range));

	}

	/**
	 * The value wheel's first element is parsed as the reading; a non-numeric string throws
	 * NumberFormatException.
	 */
	private float getBloodGlucose(String[] time) {
		return Float.parseFloat(time[0]);
	}


	/**
	 * Turns a picked time into minutes since midnight, the unit that MealInfo's time fields and
	 * compareMealInfo use; any other type leaves hour and minute at 0 and gives 0.
	 */
	private int getTotalMinute(int dialogType, String[] time) {
		int hour = 0;
		int minute = 0;
		// In 24-hour mode the hour comes from element 0 and the minute from element 2 of the
		// picker output.
		if (dialogType == 1) { //24小时模式
			hour = Integer.parseInt(time[0]);
			minute = Integer.parseInt(time[2]);
		}
		if (dialogType == 2) {//12小时模式
			hour = Integer.parseInt(time[0]);
			minute = Integer.parseInt(time[1]);
			// 12-hour conversion examples: ["12","05","AM"] gives hour 0 and 5 minutes;
			// ["01","10","PM"] gives hour 13 and 13*60+10 = 790.
			if (time[2].equalsIgnoreCase("AM")) {
				if (hour == 12) {  //12-->0
					hour = 0;
				}
			} else if (time[2].equalsIgnoreCase("PM")) {
				if (hour < 12) {
					hour += 12;
				}
			}
		}
		return hour * 60 + minute;

	}


	/**
	 * Applies one picker result to the meal behind textView: type 0 sets that slot's glucose
	 * value, any other type sets its time in minutes. It then runs the per-meal and between-meal
	 * checks, may show the warning dialog, and either moves the popup to the time step or closes
	 * it.
	 */
	private void setMealInfoAndVerify(int type, TextView textView, String[] content) {

		Logger.t(TAG).d(Arrays.toString(content) + " ---------- " + type);
		// Records which cell (1..6) was edited, so the next step can load that cell's default or
		// stored time.
		int tag = 1;
		if (textView == tvBreakfastBefore) {
			if (type == 0) {
				breakfast.setBgBeforeMeal(getBloodGlucose(content));
			} else {
				int totalMinute = getTotalMinute(type, content);
				breakfast.beforeMealTime = totalMinute;
			}
			tag = 1;
		} else if (textView == tvBreakfastAfter) {
			if (type == 0) {
				breakfast.setBgAfterMeal(getBloodGlucose(content));
			} else {
				int totalMinute = getTotalMinute(type, content);
				breakfast.afterMealTime = totalMinute;
			}
			tag = 2;
		} else if (textView == tvLunchBefore) {
			if (type == 0) {
				lunch.setBgBeforeMeal(getBloodGlucose(content));
			} else {
				int totalMinute = getTotalMinute(type, content);
				lunch.beforeMealTime = totalMinute;
			}
			tag = 3;
		} else if (textView == tvLunchAfter) {
			if (type == 0) {
				lunch.setBgAfterMeal(getBloodGlucose(content));
			} else {
				int totalMinute = getTotalMinute(type, content);
				lunch.afterMealTime = totalMinute;
			}
			tag = 4;
		} else if (textView == tvDinnerBefore) {
			if (type == 0) {
				dinner.setBgBeforeMeal(getBloodGlucose(content));
			} else {
				int totalMinute = getTotalMinute(type, content);
				dinner.beforeMealTime = totalMinute;
			}
			tag = 5;
		} else if (textView == tvDinnerAfter) {
			if (type == 0) {
				dinner.setBgAfterMeal(getBloodGlucose(content));
			} else {
				int totalMinute = getTotalMinute(type, content);
				dinner.afterMealTime = totalMinute;
			}
			tag = 6;
		}

		// Only the edited meal's own ordering is checked here; when its isTimeValid fails, a debug
		// toast is shown.
		if (textView == tvBreakfastAfter || textView == tvBreakfastBefore) {
			verifyMealInfo(breakfast);
		} else if (textView == tvLunchAfter || textView == tvLunchBefore) {
			verifyMealInfo(lunch);
		} else if (textView == tvDinnerAfter || textView == tvDinnerBefore) {
			verifyMealInfo(dinner);
		}
		// All three pairs are checked so that any gap that is too short raises its debug toast,
		// whichever meal was edited.
		compareMealInfo(breakfast, lunch);
		compareMealInfo(breakfast, dinner);
		compareMealInfo(lunch, dinner);

		boolean isWarning = false;
		if (textView == tvBreakfastAfter || textView == tvBreakfastBefore) {
			isWarning = breakfast.isBloodGlucoseValueWarning();
		} else if (textView == tvLunchAfter || textView == tvLunchBefore) {
			isWarning = lunch.isBloodGlucoseValueWarning();
		} else if (textView == tvDinnerAfter || textView == tvDinnerBefore) {
			isWarning = dinner.isBloodGlucoseValueWarning();
		}
		// For a value that triggers the meal's warning, the dialog is shown and the method stops;
		// the time step opens only if the user confirms, while cancel leaves the popup in value
		// mode.
		if (isWarning && !dialog.isShowing() && type == 0) {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			int finalTag = tag;
			// The lambda needs an effectively final copy of tag to load the right cell's time on
			// confirm.
			dialog.tvConfirm.setOnClickListener(v -> {
				resetAllMealInfo2TV();
				String[] content2 = getDefaultTimeStrByIndex(finalTag);
				popBloodGlucose.initLoopViewByType((is24HourMode ? 1 : 2), content2[0], content2[1], (is24HourMode ? "" : content2[2]));
				dialog.disMissDialog();
			});
			dialog.tvCancel.setOnClickListener(v -> {
				dialog.disMissDialog();
			});
			return;
		}

		// A value was accepted without warning, so the popup moves to time mode preloaded with the
		// stored or default time for that cell; this is skipped while the dialog is up.
		if (type == 0) {
			resetAllMealInfo2TV();
			String[] content2 = getDefaultTimeStrByIndex(tag);
			if (!dialog.isShowing()) {
				popBloodGlucose.initLoopViewByType((is24HourMode ? 1 : 2), content2[0], content2[1], (is24HourMode ? "" : content2[2]));
			}
		} else {
			Logger.t(TAG).e("===================");
			resetAllMealInfo2TV();
			popBloodGlucose.dismiss();
			resetViewSelected(popBloodGlucose.getContentView());
		}
	}

	WarningTipsDialog dialog;


	//默认餐时（24小时制 / 12小时制）
	private static final String[] defaultMealTime = new String[]{
			"08:00", "09:00", "12:00", "13:10", "18:00", "19:00"
	};
	/**
	 * Both default time tables are indexed by tag minus 1; the 12-hour entries split into three
	 * parts (hour, minute, AM/PM), the 24-hour ones into two.
	 */
	private static final String[] defaultMealTime12 = new String[]{
			"08:00:AM", "09:00:AM", "12:00:PM", "01:10:PM", "06:00:PM", "07:00:PM"
	};
	private static final float[] defaultBloodGlucose = new float[]{
			5.5f, 7.5f, 5.0f, 6.5f, 5.0f, 6.5f
	};
	/**
	 * The mg/dL defaults use the conversion factor 18: 5.5 gives 99, 7.5 gives 135, 5.0 gives 90
	 * and 6.5 gives 117.
	 */
	private static final int[] defaultBloodGlucose_mgdL = new int[]{
			(int) (5.5f * 18), (int) (7.5f * 18), (int) (5.0f * 18), (int) (6.5f * 18), (int) (5.0f * 18), (int) (6.5f * 18)
	};


	/**
	 * Returns [hh, mm] in 24-hour mode or [hh, mm, AM/PM] in 12-hour mode, taken from the
	 * defaults. Hour and minute are replaced by the meal's stored time when one is set; in 12-hour
	 * mode its hour is put on the 01..12 wheel with its own AM/PM.
	 */
	private String[] getDefaultTimeStrByIndex(int index) {//这里的index是从1开始的
		Logger.t(TAG).e("===getDefaultTimeStrByIndex===  index = " + index);
		String timeStr = (is24HourMode ? defaultMealTime[index - 1] : defaultMealTime12[index - 1]);
		String[] split = timeStr.split(":");
		Logger.t(TAG).e("===getDefaultTimeStrByIndex===  index = " + index + Arrays.toString(split));
		// Odd indexes are before-meal slots, and (index-1)/2+1 selects the meal; for example,
		// index 4 gives after-meal and type 2, which is lunch.
		boolean isBefore = index % 2 == 1;
		int type = (index - 1) / 2 + 1;
		MealInfo mealInfo = null;
		if (type == 1) {
			mealInfo = breakfast;
		} else if (type == 2) {
			mealInfo = lunch;
		} else if (type == 3) {
			mealInfo = dinner;
		}
		if (mealInfo == null) {
			return split;
		}
		// 为-1说明之前没有设置过时间，沿用默认值
		boolean stored = false;
		if (isBefore && mealInfo.beforeMealTime != -1) {
			split[0] = get02dFormat(mealInfo.getBeforeHour());
			split[1] = get02dFormat(mealInfo.getBeforeMinute());
			stored = true;
		} else if (!isBefore && mealInfo.afterMealTime != -1) {
			split[0] = get02dFormat(mealInfo.getAfterHour());
			split[1] = get02dFormat((mealInfo.getAfterMinute()));
			stored = true;
		}
		// A stored hour is 24-hour, so in 12-hour mode it is mapped onto 01..12: 13 becomes "01"
		// with "PM", 0 becomes "12" with "AM", and 12 stays "12" with "PM".
		if (stored && !is24HourMode) {
			int hour = Integer.parseInt(split[0]);
			split[0] = get02dFormat((hour + 11) % 12 + 1);
			split[2] = hour < 12 ? "AM" : "PM";
		}
		return split;
	}

	public static String get02dFormat(int original) {
		return String.format(Locale.CHINA, "%02d", original);
	}

	/**
	 * Gives the value wheel's starting text for a cell: the default for its index in the current
	 * unit, unless the meal already holds a non-zero value for that slot.
	 */
	private String getDefaultBGStrByIndex(int index) {
		String defaultBG = "" + defaultBloodGlucose[index - 1];
		if (!isUnit_mmol_L) {
			defaultBG = "" + defaultBloodGlucose_mgdL[index - 1];
		}

		boolean isBeforeTime = index % 2 == 1;
		int mealType = (index - 1) / 2 + 1;
		MealInfo mealInfo = null;
		if (mealType == 1) {
			mealInfo = breakfast;
		} else if (mealType == 2) {
			mealInfo = lunch;
		} else if (mealType == 3) {
			mealInfo = dinner;
		}
		if (mealInfo == null) {
			return defaultBG;
		}
		// A value of 0 means the slot is unset, which matches the left-button handler that stores
		// 0 when clearing.
		if (isBeforeTime && mealInfo.getBgBeforeMeal() != 0.0f) {
			float bgBeforeMeal = mealInfo.getBgBeforeMeal();
			if (isUnit_mmol_L) {
				defaultBG = String.format(Locale.CHINA, "%.1f", bgBeforeMeal);
			} else {
				defaultBG = mealInfo.getBgBeforeMealStr();
			}
		} else if (!isBeforeTime && mealInfo.getBgAfterMeal() != 0.0f) {
			float bgAfterMeal = mealInfo.getBgAfterMeal();
			if (isUnit_mmol_L) {
				defaultBG = String.format(Locale.CHINA, "%.1f", bgAfterMeal);
			} else {
				defaultBG = mealInfo.getBgAfterMealStr();
			}
		}
		return defaultBG;
	}

	private void resetAllMealInfo2TV() {
		// Wrapped in runOnUiThread so that device callbacks can call this; when already on the UI
		// thread it runs at once.
		runOnUiThread(() -> {
			isHasError1 = false;
			isHasError2 = false;
			resetBreakfast2TV();
			resetLunch2TV();
			resetDinner2TV();

			if (breakfast.isMealInfoPerfectly() || lunch.isMealInfoPerfectly() || dinner.isMealInfoPerfectly()) {
			}
			if (breakfast.isHaveSettingButNotPerfectly() || lunch.isHaveSettingButNotPerfectly() || dinner.isHaveSettingButNotPerfectly()) {
			}

			// This result is only logged and does not affect the button or the error text.
			boolean timeSetting = isHaveTimeSetting(tvBreakfastAfter, tvBreakfastBefore, tvLunchAfter, tvLunchBefore, tvDinnerAfter, tvDinnerBefore);

			// Save is enabled as soon as any one meal reports isJustOnePerfectly.
			boolean b = breakfast.isJustOnePerfectly() || lunch.isJustOnePerfectly() || dinner.isJustOnePerfectly();
			btnSave.setEnabled(b);

			// Error 1 is raised if any meal's own time check fails.
			boolean timeIllegal = !breakfast.isTimeValid() || !lunch.isTimeValid() || !dinner.isTimeValid();
			isHasError1 = timeIllegal;
			boolean timeDiffError = true;
			// Error 2 is raised unless all three meal pairs keep their minimum gap; each failing
			// pair also raises its debug toast.
			if (compareMealInfo(breakfast, lunch) && compareMealInfo(breakfast, dinner) && compareMealInfo(lunch, dinner)) {
				timeDiffError = false;
			} else {
				timeDiffError = true;
			}
			isHasError2 = timeDiffError;
			setErrorTips(isHasError1, isHasError2);
			Logger.t("resetSaveBtnEnable").e("六个时间段是否出现了设置血糖值未设置时间：" + timeSetting);
			Logger.t("resetSaveBtnEnable").e("早餐是否至少有一个完整：" + breakfast.isMealInfoPerfectly());
			Logger.t("resetSaveBtnEnable").e("中餐是否至少有一个完整：" + lunch.isMealInfoPerfectly());
			Logger.t("resetSaveBtnEnable").e("晚餐是否至少有一个完整：" + dinner.isMealInfoPerfectly());
			Logger.t("resetSaveBtnEnable").e("早餐是否有设置但不完整：" + breakfast.isHaveSettingButNotPerfectly());
			Logger.t("resetSaveBtnEnable").e("中餐是否有设置但不完整：" + lunch.isHaveSettingButNotPerfectly());
			Logger.t("resetSaveBtnEnable").e("晚餐是否有设置但不完整：" + dinner.isHaveSettingButNotPerfectly());
		});
	}

	//非空的tv中只要有一个不带括号（时间字符串）就返回false
	private boolean isHaveTimeSetting(TextView... textViews) {
		for (TextView tv : textViews) {
			String content = tv.getText().toString();
			if (TextUtils.isEmpty(content)) {
				continue;
			} else if (!content.contains("(") || !content.contains(")")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Redraws a breakfast cell only when it has a non-zero value and its slot is intact, so other
	 * cells keep their current text, such as "/". A cell turns red when the meal's own time is
	 * invalid or a gap to lunch or dinner is too short.
	 */
	private boolean resetBreakfast2TV() {
		boolean isOk = true;
		if (breakfast.getBgBeforeMeal() != 0.0f) {
			String before = breakfast.getBgBeforeMealStr();
			if (breakfast.isBeforeInfoIntact()) {
				String beforeTime = breakfast.getBeforeTime(is24HourMode);
				boolean isTimeValid = breakfast.isTimeValid();
				if (isTimeValid) {
					boolean tag = compareMealInfo(breakfast, lunch);
					if (tag) {
						tag = compareMealInfo(breakfast, dinner);
					}
					isTimeValid = tag;
				}
				// In the before-meal cell only, a breakfast with valid, fully set times is not
				// marked red even when a gap check against another meal failed.
				if (breakfast.isTimeValid() && breakfast.isAllSetting() && isTimeValid == false) {
					isTimeValid = true;
				}
				isOk = isTimeValid && isOk;
				Logger.t(TAG).e("---------------早餐前 isOk = " + isOk);
				setTextValue(tvBreakfastBefore, before, beforeTime, !isTimeValid);
			}
		}
		if (breakfast.getBgAfterMeal() != 0.0f) {
			String after = breakfast.getBgAfterMealStr();
			if (breakfast.isAfterInfoIntact()) {
				String afterTime = breakfast.getAfterTime(is24HourMode);
				boolean isTimeValid = breakfast.isTimeValid();
				if (isTimeValid) {
					boolean b = compareMealInfo(breakfast, lunch);
					if (b) {
						b = compareMealInfo(breakfast, dinner);
					}
					isTimeValid = b;
				}
				isOk = isTimeValid && isOk;
				Logger.t(TAG).e("---------------早餐后 isOk = " + isOk);
				setTextValue(tvBreakfastAfter, after, afterTime, !isTimeValid);
			}
		}
		Logger.t(TAG).e("---------------早餐 isOk = " + isOk);
		return isOk;
	}


	private boolean resetLunch2TV() {
		boolean isOk = true;
		if (lunch.getBgBeforeMeal() != 0.0f) {
			String before = lunch.getBgBeforeMealStr();
			if (lunch.isBeforeInfoIntact()) {
				String beforeTime = lunch.getBeforeTime(is24HourMode);
				boolean isTimeValid = lunch.isTimeValid();
				if (isTimeValid) {//自身时间合法时才比较与其他餐的间隔
					boolean tag = compareMealInfo(breakfast, lunch);
					if (tag) {
						tag = compareMealInfo(lunch, dinner);
						// For lunch before-meal, the override applies only after the breakfast gap
						// has passed, so it can only clear a failure against dinner.
						if (lunch.isTimeValid() && lunch.isAllSetting() && tag == false) {
							tag = true;
						}
					}
					isTimeValid = tag;
				}
				isOk = isTimeValid && isOk;
				Logger.t(TAG).e("---------------午餐前 isOk = " + isOk);
				setTextValue(tvLunchBefore, before, beforeTime, !isTimeValid);
			}
		}
		if (lunch.getBgAfterMeal() != 0.0f) {
			String after = lunch.getBgAfterMealStr();
			if (lunch.isAfterInfoIntact()) {
				String afterTime = lunch.getAfterTime(is24HourMode);
				boolean isTimeValid = lunch.isTimeValid();
				Logger.t(TAG).e("中餐-餐后：：：自身时间是否合法 = " + isTimeValid);
				if (isTimeValid) {
					boolean b = compareMealInfo(breakfast, lunch);
					Logger.t(TAG).e("中餐-餐后：：：(早餐-中餐)时间是否合法 = " + b);
					// For lunch after-meal, the override applies to the breakfast gap before the
					// dinner gap is checked, so a failure against dinner still shows red.
					if (lunch.isTimeValid() && lunch.isAllSetting() && b == false) {
						b = true;
					}
					if (b) {
						b = compareMealInfo(lunch, dinner);
						Logger.t(TAG).e("中餐-餐后：：：(中餐-晚餐)时间是否合法 = " + b);
					}
					isTimeValid = b;
				}
				isOk = isTimeValid && isOk;
				Logger.t(TAG).e("---------------午餐后 isOk = " + isOk);
				setTextValue(tvLunchAfter, after, afterTime, !isTimeValid);
			}
		}
		Logger.t(TAG).e("---------------午餐 isOk = " + isOk);
		return isOk;
	}

	/**
	 * Dinner uses the same rules without any override: its cells are red whenever a gap to
	 * breakfast or lunch is too short.
	 */
	private boolean resetDinner2TV() {
		boolean isOk = true;
		if (dinner.getBgBeforeMeal() != 0.0f) {
			String before = dinner.getBgBeforeMealStr();
			if (dinner.isBeforeInfoIntact()) {
				String beforeTime = dinner.getBeforeTime(is24HourMode);
				boolean isTimeValid = dinner.isTimeValid();
				if (isTimeValid) {
					boolean tag = compareMealInfo(breakfast, dinner);
					if (tag) {
						tag = compareMealInfo(lunch, dinner);
					}
					isTimeValid = tag;
				}
				setTextValue(tvDinnerBefore, before, beforeTime, !isTimeValid);
				isOk = isTimeValid && isOk;
			}
		}
		if (dinner.getBgAfterMeal() != 0.0f) {
			String after = dinner.getBgAfterMealStr();
			if (dinner.isAfterInfoIntact()) {
				String afterTime = dinner.getAfterTime(is24HourMode);
				boolean isTimeValid = dinner.isTimeValid();
				if (isTimeValid) {
					boolean b = compareMealInfo(breakfast, dinner);
					if (b) {
						b = compareMealInfo(lunch, dinner);
					}
					isTimeValid = b;
				}
				setTextValue(tvDinnerAfter, after, afterTime, !isTimeValid);
				isOk = isTimeValid && isOk;
			}
		}
		return isOk;
	}

	/**
	 * Returns true when either meal is not intact; otherwise the later meal's earliest set time
	 * must follow the earlier meal's latest set time by at least two hours for each step between
	 * their index fields.
	 */
	private boolean compareMealInfo(MealInfo mealInfo1, MealInfo mealInfo2) {
		if (mealInfo1.isIntactMeal() && mealInfo2.isIntactMeal()) {
			int j = mealInfo2.index - mealInfo1.index;
			// Example: meals whose index differs by 1 need 120 minutes; breakfast after at 540
			// (09:00) and lunch before at 630 (10:30) give a gap of 90, so the check fails and a
			// debug toast is shown.
			int minutesOfGap = j * 2 * 60;
			int m1;
			// The earlier meal is measured from its after time, or from its before time when no
			// after time is set (-1); the later meal is measured the opposite way.
			if (mealInfo1.afterMealTime == -1) {
				m1 = mealInfo1.beforeMealTime;
			} else {
				m1 = mealInfo1.afterMealTime;
			}
			int m2;
			if (mealInfo2.beforeMealTime == -1) {
				m2 = mealInfo2.afterMealTime;
			} else {
				m2 = mealInfo2.beforeMealTime;
			}

			int gap = m2 - m1;
			if (gap < minutesOfGap) {//差距还不够
				ToastUtils.showDebug(j + " 餐之间的时间间隔至少是" + j * 2 + "个小时");
				return false;
			}
		}
		return true;
	}

	/**
	 * Only wraps isTimeValid, adding a debug toast when it fails.
	 */
	private boolean verifyMealInfo(MealInfo mealInfo) {
		if (!mealInfo.isTimeValid()) {
			ToastUtils.showDebug("餐后时间必须大于餐前时间");
			return false;
		}
		return true;
	}

	/**
	 * Draws a cell as two lines, the value and then its time, with the time at 0.7 size; for
	 * example "5.5\n08:00". The whole text is red on error, otherwise the value is black and the
	 * time gray.
	 */
	private void setTextValue(TextView textView, String value0, String value1, boolean isError) {
		String content = value0 + "\n" + value1;
		Logger.t(TAG).d("设置内容：：：：" + content);
		SpannableString ss = new SpannableString(content);
		ss.setSpan(new ForegroundColorSpan(isError ? Color.RED : Color.BLACK), 0, value0.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(isError ? Color.RED : Color.GRAY), value0.length(), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(0.7f), value0.length(), content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(ss);
	}

	@OnClick({R.id.tvBreakfastBefore, R.id.tvBreakfastAfter, R.id.tvLunchBefore, R.id.tvLunchAfter, R.id.tvDinnerBefore, R.id.tvDinnerAfter})
	public void onTVClick(View v) {
		// Selects the tapped cell and opens the popup in value mode with the value currently
		// shown, or with that cell's default.
		TextView textView = (TextView) v;
		String content = textView.getText().toString();
		resetViewSelected(v);
		int tag = (int) v.getTag();

		// An empty or "/" cell has no value, so the default for its tag is used; in mmol/L it is
		// formatted to one decimal, for example "5.5".
		if (TextUtils.isEmpty(content) || content.equals("/")) {
			String defaultBg = "" + defaultBloodGlucose[tag - 1];
			if (!isUnit_mmol_L) {
				defaultBg = "" + defaultBloodGlucose_mgdL[tag - 1];
			}
			if (isUnit_mmol_L) {
				popBloodGlucose.showIt(textView, String.format(Locale.CHINA, "%.1f", Float.valueOf(defaultBg)), "");
			} else {
				popBloodGlucose.showIt(textView, defaultBg, "");
			}
		} else {
			// A filled cell holds "value\ntime", so the first line is the current value; a cell
			// whose text is not numeric would throw here.
			String[] split = content.split("\n");
			float bg = Float.parseFloat(split[0]);
			if (isUnit_mmol_L) {
				popBloodGlucose.showIt(textView, String.format(Locale.CHINA, "%.1f", Float.valueOf(bg)), "");
			} else {
				popBloodGlucose.showIt(textView, split[0], "");
			}
		}
	}

	@OnClick({R.id.btnSave})
	public void onSave(View v) {
		// While the picker is open, Save only closes it and redraws; nothing is sent.
		if (popBloodGlucose.isShowing()) {
			popBloodGlucose.dismiss();
			resetAllMealInfo2TV();
			return;
		}
		Logger.t(TAG).d("早餐：：：：" + breakfast.toString());
		Logger.t(TAG).d("中餐：：：：" + lunch.toString());
		Logger.t(TAG).d("晚餐：：：：" + dinner.toString());
		// Sends all three meals to the device; the reply arrives in onSettingSuccess or
		// onSettingFailed.
		BloodGlucoseHandler.getInstance().setSixCalibrationBGValue(true, breakfast, lunch, dinner);
		if (loadingDialog == null) {
			loadingDialog = new CustomProgressDialog(this);
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.disMissDialog();
		}
		loadingDialog.showNoTips();

		// The loading dialog is closed after 3000 ms even if no reply arrives; the callbacks may
		// close it earlier.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissLoadingDialog();
			}
		}, 3000);
	}

	/**
	 * Null-safe because the loading dialog is created lazily in onSave, while the read callbacks
	 * can run before any save.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog == null) {
			return;
		}
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Marks only v as selected among the six cells; any other view clears all of them.
	 */
	private void resetViewSelected(View v) {
		tvBreakfastBefore.setSelected(v == tvBreakfastBefore);
		tvBreakfastAfter.setSelected(v == tvBreakfastAfter);
		tvLunchBefore.setSelected(v == tvLunchBefore);
		tvLunchAfter.setSelected(v == tvLunchAfter);
		tvDinnerBefore.setSelected(v == tvDinnerBefore);
		tvDinnerAfter.setSelected(v == tvDinnerAfter);
	}

	CustomProgressDialog loadingDialog;


	/**
	 * Hides the tip when there is no error; when both errors are present, both messages are shown
	 * on separate lines.
	 */
	private void setErrorTips(boolean hasError1, boolean hasError2) {
		tvErrorTips.setVisibility(hasError1 || hasError2 ? View.VISIBLE : View.GONE);
		if (hasError1 && hasError2) {
			tvErrorTips.setText(String.format("%s\n%s", strError1, strError2));
		} else if (hasError1) {
			tvErrorTips.setText(strError1);
		} else if (hasError2) {
			tvErrorTips.setText(strError2);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener keeps the handler singleton from calling back into this activity
		// after it is destroyed.
		super.onDestroy();
		//血糖设置监听
		BloodGlucoseHandler.getInstance().setSixBloodGlucoseCalibrationListener(null);
	}

	@Override
	public void onReadSuccess(boolean isOpen, MealInfo breakfastInfo, MealInfo lunchInfo, MealInfo dinnerInfo) {
		// Handles the device read started in onResume: it stores the on/off switch and the three
		// meals in BleConnectSuccess's static fields, and records whether any meal was fully set.
		dismissLoadingDialog();
		SpUtil.saveBoolean(this, "blood_glucose_multiple_adjusting_switch", isOpen);
		BleConnectSuccess.breakfast = breakfastInfo;
		BleConnectSuccess.lunch = lunchInfo;
		BleConnectSuccess.dinner = dinnerInfo;
		ToastUtils.showDebug("读取成功");
		Logger.t(TAG).d("读取成功===> 是否打开:" + isOpen);
		Logger.t(TAG).d("读取成功===> 早餐:" + breakfastInfo.toString());
		Logger.t(TAG).d("读取成功===> 午餐:" + lunchInfo.toString());
		Logger.t(TAG).d("读取成功===> 晚餐:" + dinnerInfo.toString());
		boolean b1 = breakfastInfo.isMealInfoPerfectly() || lunchInfo.isMealInfoPerfectly() || dinnerInfo.isMealInfoPerfectly();
		Logger.t(TAG).d("是否设置过私人模式==============》  isHaveOnePerfectly " + b1);
		AppSPUtil.settingHaveSettingBloodGlucoseModel(b1);
		// The received values are loaded into this screen's existing meal objects through copy;
		// the fields keep pointing to the same objects.
		this.breakfast.copy(breakfastInfo);
		this.lunch.copy(lunchInfo);
		this.dinner.copy(dinnerInfo);
		resetAllMealInfo2TV();

	}

	@Override
	public void onReadFailed() {
		// A failed read leaves the current meal values and cells as they were.
		ToastUtils.showDebug("读取失败");
		dismissLoadingDialog();
	}

	@Override
	public void onSettingSuccess(boolean isOpen, MealInfo breakfastInfo, MealInfo lunchInfo, MealInfo dinnerInfo) {
		// On a confirmed save, the personal mode is marked as set with its switch on, and the
		// screen closes.
		dismissLoadingDialog();
		ToastUtils.show(R.string.command_setting_success);
		Logger.t(TAG).d("设置成功===>设置成功 是否打开:" + isOpen);
		Logger.t(TAG).d("设置成功===> 早餐:" + breakfastInfo.toString());
		Logger.t(TAG).d("设置成功===> 中餐:" + lunchInfo.toString());
		Logger.t(TAG).d("设置成功===> 晚餐:" + dinnerInfo.toString());
		this.resetAllMealInfo2TV();
		btnSave.setEnabled(true);
		AppSPUtil.settingHaveSettingBloodGlucoseModel(true);
		SpUtil.saveBoolean(HBandApplication.mContext, "blood_glucose_multiple_adjusting_switch", true);
		finish();
	}

	@Override
	public void onSettingFailed() {
		// A failed save keeps the screen open with the entered values, so the user can retry.
		dismissLoadingDialog();
		ToastUtils.show(R.string.command_setting_fail);

	}
}

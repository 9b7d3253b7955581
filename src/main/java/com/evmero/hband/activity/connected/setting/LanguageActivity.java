/*
 * Shows the app's languages as a checked list and applies the one the user picks. initData reads
 * the saved language code, builds the fixed ELanguage list, and marks one entry. That entry is the
 * follow-system row when the follow-system flag is set, otherwise the row whose code matches. A
 * tap saves the choice, updates the locale, tells a connected device through BatteryHandler, and
 * restarts this activity so its text is redrawn. Leaving by back opens MainActivity as the root of
 * a fresh task.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.adapter.LanguageAdapter;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.modle.ELanguage;
import com.evmero.hband.modle.LanguageForAdapter;
import com.evmero.hband.util.LocaleUtils;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * 语言设置的选项
 */
public class LanguageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private Context mContext = this;
	private static final String TAG = LanguageActivity.class.getSimpleName();
	private static final String TAG_UMENT = "语言界面";
	@BindString(R.string.ai_change_language)
	String mStrHeadTitle;
	@BindView(R.id.language_style_list)
	ListView languageListView;
	/**
	 * Saved language code, compared against each entry when the follow-system flag is off.
	 */
	private String lanuage = "sys";
	/**
	 * The order of additions sets the row order; index 0 is the follow-system entry.
	 */
	List<ELanguage> mLanguageList = new ArrayList<ELanguage>();
	List<LanguageForAdapter> mLanguageAdapterList;
	LanguageAdapter languageAdapter;
	/**
	 * Index of the checked row, set while building the adapter and again on each tap.
	 */
	int smoothScrollToPosition = 0;

	@Override
	public View initVew() {
		return LayoutInflater.from(mContext).inflate(R.layout.activity_language,
				null);
	}

	@Override
	public void initData() {

		initHeadView(mStrHeadTitle);
		String locate = Locale.getDefault().getLanguage();
		// Falls back to the device locale's language code when no choice has been stored.
		lanuage = SpUtil.getString(mContext, "language_str", locate);
		initLanguage();
		initList();

	}

	private void initLanguage() {

		mLanguageList.add(ELanguage.SYS);
		mLanguageList.add(ELanguage.ZH);
		mLanguageList.add(ELanguage.ZH_HANT);
		mLanguageList.add(ELanguage.EN);
		mLanguageList.add(ELanguage.JA);
		mLanguageList.add(ELanguage.KO);
		mLanguageList.add(ELanguage.DE);
		mLanguageList.add(ELanguage.RU);
		mLanguageList.add(ELanguage.ES);
		mLanguageList.add(ELanguage.IT);
		mLanguageList.add(ELanguage.FR);
		mLanguageList.add(ELanguage.VI);
		mLanguageList.add(ELanguage.PT);
		mLanguageList.add(ELanguage.PL);
		mLanguageList.add(ELanguage.TR);
		mLanguageList.add(ELanguage.CS);
		mLanguageList.add(ELanguage.HU);
		mLanguageList.add(ELanguage.SK);
	}

	private void initList() {
		getAdapter();
		languageListView.setAdapter(languageAdapter);
		languageListView.setOnItemClickListener(this);
		Logger.t(TAG).i("smoothScrollToPosition=" + smoothScrollToPosition);
		// Jumps only for rows past index 10, so earlier selections leave the list at its top.
		if (smoothScrollToPosition > 10) {
			languageListView.setSelection(smoothScrollToPosition);
		}
	}

	private void getAdapter() {
		mLanguageAdapterList = new ArrayList<LanguageForAdapter>();
		// Defaults to true, so with nothing saved the follow-system row is checked no matter what
		// lanuage holds.
		boolean isSys = SpUtil.getBoolean(mContext, "language_is_sys",
				true);
		for (int i = 0; i < mLanguageList.size(); i++) {
			ELanguage language = mLanguageList.get(i);
			String langStr = language.getLowStr();
			if (isSys) {
				if (language == ELanguage.SYS) {
					smoothScrollToPosition = i;
					mLanguageAdapterList.add(new LanguageForAdapter(language,
							getLanguageStr(language), true));
				} else {
					mLanguageAdapterList.add(new LanguageForAdapter(language,
							getLanguageStr(language), false));
				}
			} else {
				// Compares each entry's getLowStr code with the saved code; if none matches, no
				// row is checked and smoothScrollToPosition stays 0.
				if (langStr.equals(lanuage)) {
					smoothScrollToPosition = i;
					mLanguageAdapterList.add(new LanguageForAdapter(language,
							getLanguageStr(language), true));
				} else {
					mLanguageAdapterList.add(new LanguageForAdapter(language,
							getLanguageStr(language), false));
				}

			}
		}
		languageAdapter = new LanguageAdapter(mContext, mLanguageAdapterList);

	}

	/**
	 * Maps each entry to its display name from string resources; SYS and any unlisted value both
	 * show the follow-system label.
	 */
	private String getLanguageStr(ELanguage language) {
		String contenStr = "";
		switch (language) {
		case ZH:
			contenStr = mContext.getResources().getString(R.string.ai_zh_hans);
			break;
		case ZH_HANT:
			contenStr = mContext.getResources().getString(R.string.ai_zh_hant);
			break;
		case EN:
			contenStr = mContext.getResources().getString(R.string.ai_en);
			break;
		case JA:
			contenStr = mContext.getResources().getString(R.string.ai_ja);
			break;
		case KO:
			contenStr = mContext.getResources().getString(R.string.ai_ko);
			break;
		case DE:
			contenStr = mContext.getResources().getString(R.string.ai_de);
			break;
		case RU:
			contenStr = mContext.getResources().getString(R.string.ai_ru);
			break;
		case ES:
			contenStr = mContext.getResources().getString(R.string.ai_es);
			break;
		case IT:
			contenStr = mContext.getResources().getString(R.string.ai_it);
			break;
		case FR:
			contenStr = mContext.getResources().getString(R.string.ai_fr);
			break;
		case VI:
			contenStr = mContext.getResources().getString(R.string.ai_vi);
			break;
		case PT:
			contenStr = mContext.getResources().getString(R.string.ai_pt);
			break;
		case PL:
			contenStr = mContext.getResources().getString(R.string.ai_pl);
			break;
		case TR:
			contenStr = mContext.getResources().getString(R.string.ai_tr);
			break;
		case CS:
			contenStr = mContext.getResources().getString(R.string.ai_cs);
			break;
		case HU:
			contenStr = mContext.getResources().getString(R.string.ai_hu);
			break;
		case SK:
			contenStr = mContext.getResources().getString(R.string.ai_sk);
			break;
		case SYS:
			contenStr = mContext.getResources().getString(
					R.string.ai_follow_system);
			break;
		default:
			contenStr = mContext.getResources().getString(
					R.string.ai_follow_system);
			break;
		}
		return contenStr;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the locale on each resume, which includes the new instance started after a
		// selection.
		LocaleUtils.updateLocale(this);
	}

	@OnClick(R.id.head_img_left)
	public void onBack() {
		Logger.t(TAG).i("onBack");
		toMain();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity before toMain starts MainActivity.
		super.onBackPressed();
		toMain();
	}

	private void toMain() {
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes the existing task, so MainActivity starts as
		// the only activity in a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		smoothScrollToPosition = position;
		// Exactly one row ends up checked, and selectLanguage runs only for the tapped one.
		for (int i = 0; i < mLanguageAdapterList.size(); i++) {
			LanguageForAdapter languageAdapter = mLanguageAdapterList.get(i);
			if (i == position) {
				languageAdapter.setCheck(true);
				selectLanguage(languageAdapter);
			} else {
				languageAdapter.setCheck(false);
			}

		}
		languageAdapter.notifyDataSetChanged();
		restartAct();
	}

	private void selectLanguage(LanguageForAdapter languageAdapter) {
		ELanguage eLanguage = languageAdapter.geteLanguage();
		String lowStr = "";
		if (eLanguage == ELanguage.SYS) {
			// 选中的是跟随系统语言
			SpUtil.saveBoolean(mContext, "language_is_sys", true);
			// When follow-system is chosen, the code stored under language_str_sys becomes
			// language_str; an empty string is stored if that key was never written.
			String sysLanguage = SpUtil.getString(getApplicationContext(), "language_str_sys", "");
			Logger.t(TAG).i("sysLanguage=" + sysLanguage);
			lowStr = sysLanguage;
		} else {
			// 保存的不是系统语言
			SpUtil.saveBoolean(mContext, "language_is_sys", false);
			lowStr = eLanguage.getLowStr();
		}

		SpUtil.saveString(mContext, "language_str", lowStr);
		Logger.t(TAG).i("手动修改app语言是:" + lowStr);
		LocaleUtils.updateLocale(this);
		// The device is told only when the connected flag is set; otherwise only the app's setting
		// changes.
		if (SpUtil.getBoolean(mContext,
				"ble_is_connect_device_success", false)) {
			new BatteryHandler(mContext).settingLanguage();
		}
	}

	private void restartAct() {
		// Finishing and starting a new instance rebuilds the screen's text, and the zero
		// animations hide the swap.
		finish();
		startActivity(new Intent(this, LanguageActivity.class));
		overridePendingTransition(0, 0);
	}
}

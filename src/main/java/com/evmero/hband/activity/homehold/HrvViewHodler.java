/*
 * Home-screen card that loads one day's HRV records, plots them on a line chart and shows a score.
 * updateView queries the records on HBThreadPools, then switches to the UI thread to attach the
 * click listener and run updateHrvUi. updateHrvUi styles the chart, converts the records through
 * HRVOriginUtil for Spo2hChartViewUtil to plot, recolors the first data set and derives the score
 * from the RR array. onFragmentResume sets static HrvView flags, and a tap opens the HRV history
 * screen for the current date.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.HRVHistoryActivity;
import com.evmero.hband.activity.history.HRVHistoryNewActivity;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.HRVOriginUtil;
import com.evmero.hband.util.Spo2hChartViewUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.HrvView;

import java.util.List;

public class HrvViewHodler extends BaseViewHolder {
	public static final String TAG = "HrvViewHodler";

	@BindView(R.id.fragment_home_hrvview)
	LineChart mChartViewHRV;
	@BindView(R.id.fragment_home_lay_hrv)
	LinearLayout mHrvLayout;
	@BindView(R.id.fragment_home_lastlay_hrvs)
	LinearLayout mLinearLayout;
	@BindView(R.id.fragment_home_laster_hrv)
	TextView mLastHRV;
	@BindView(R.id.fragment_home_lasterhrvvalue)
	TextView mLastHRVvalue;

	@BindColor(R.color.app_color_helper_sp)
	int noDataColor;
	@BindString(R.string.command_nodata)
	String stringNoData;
	@BindColor(R.color.app_color_helper_hrv)
	int noDataHRVColor;
	/**
	 * Same string resource as stringNoData.
	 */
	@BindString(R.string.command_nodata)
	String mNodata;

	public HrvViewHodler(View itemViewHrv) {
		super(itemViewHrv);
		mChartViewHRV.setNoDataTextColor(noDataHRVColor);
		mChartViewHRV.setNoDataText(mNodata);
	}

	@Override
	void changeTheme() {

	}

	@Override
	public void onFragmentResume() {

		// These are static settings on the HrvView companion, so they apply to every HrvView; the
		// 24-hour flag is re-read from the system setting on each resume.
		HrvView.Companion.set24Model(DateFormat.is24HourFormat(HBandApplication.mContext));
		HrvView.Companion.setHome(true);
		HrvView.Companion.setDrawLabelInfo(false);
	}

	@Override
	public void onFragmentPause() {

	}

	@Override
	public void onClick(View v) {

		// Taps that DoubleClickCheckUtil reports as too fast are ignored.
		if (DoubleClickCheckUtil.isFastDoubleClick()) {
			return;
		}


		try {
			// Only the last assignment is used, so HRVHistoryNewActivity is what opens.
			Intent intent = new Intent(mHomeActivity, HRVHistoryActivity.class);
			intent = new Intent(mHomeActivity, HRVHistoryActivity.class);
			intent = new Intent(mHomeActivity, HRVHistoryNewActivity.class);

			// The screen receives the holder's current date under the key "day".
			intent.putExtra("day", mHomeDate);
			mHomeActivity.startActivity(intent);

		} catch (
				Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateView(final boolean modelIs24, final String date) {
		super.updateView(modelIs24, date);
		HBThreadPools.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The database read runs on a pool thread so it stays off the UI thread.
				final List<com.evmero.hband.modle.HRVBean> orginlist = SqlHelperUtil.getInstance().getHrvListData(date);
				mHomeActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The listener is attached only once data for the date has loaded.
						mHrvLayout.setOnClickListener(HrvViewHodler.this);
						updateHrvUi(modelIs24, orginlist);
					}
				});
			}
		});

	}

	private void updateHrvUi(boolean modelIs24, final List<com.evmero.hband.modle.HRVBean> nowOrginListss) {

		boolean isAllDay = false;
		// The first record decides whether the list counts as all-day data; an empty list leaves
		// isAllDay false.
		if (!nowOrginListss.isEmpty()) {
			isAllDay = SqlHelperUtil.isAllDayHrv(nowOrginListss.get(0));
		}


		// The 210 and 0 arguments match the 0 to 210 range that isHrvValid accepts.
		Spo2hChartViewUtil chartviewHrv = new Spo2hChartViewUtil(mChartViewHRV, null, modelIs24, 210.f, 0.f, stringNoData, 0x07, isAllDay);
		mChartViewHRV.getAxisLeft().setDrawLabels(false);
		mChartViewHRV.getXAxis().setTextColor(noDataHRVColor);
		mChartViewHRV.getXAxis().setDrawLabels(true);
		mChartViewHRV.getPaint(7).setTextSize(BaseUtil.spToPx(mHomeContext));
		mChartViewHRV.setNoDataTextColor(noDataHRVColor);
		mChartViewHRV.setNoDataText(mNodata);
		mChartViewHRV.setTouchEnabled(false);
		mChartViewHRV.invalidate();
		// Reset before plotting; the branches below may overwrite it.
		mLastHRVvalue.setText("--");
		HRVOriginUtil hrvOriginUtil = new HRVOriginUtil(nowOrginListss);
		List<java.util.Map<String, Float>> divideList = hrvOriginUtil.getTenMinuteData();
		chartviewHrv.updateChartView(divideList);

		if (nowOrginListss != null && (!nowOrginListss.isEmpty())) {
			LineData lineData = mChartViewHRV.getData();
			if (lineData != null) {
				// The first data set is drawn as an unfilled line in the HRV color.
				LineDataSet set = (LineDataSet) lineData.getDataSetByIndex(0);
				if (set != null) {
					set.setDrawFilled(false);
					set.setColor(noDataHRVColor);
				}
				double[] rr = BaseUtil.getRRArr(nowOrginListss);
				int hrv = BaseUtil.getHRVScore(rr);
				//RR数据不足1500个时隐藏评分
				if (rr.length < 1500) {
					mLastHRVvalue.setText("--");
					mLinearLayout.setVisibility(View.GONE);
				} else {
					// A score is shown only from 1500 RR values: with 1499 the text is "--" and
					// the row is hidden, with 1500 and a score of 0 the text is "--" but the row
					// stays visible.
					if (hrv == 0) {
						mLastHRVvalue.setText("--");
					} else {
						mLastHRVvalue.setText("" + hrv);

					}
					mLinearLayout.setVisibility(View.VISIBLE);
				}

			}

		} else {
			// With no records the value is blank rather than "--", and the row is hidden.
			mLastHRVvalue.setText("");
			mLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Accepts 0 to 210 inclusive: 210 gives true, 211 or -1 gives false.
	 */
	private boolean isHrvValid(int value) {
		if (value >= 0 && value <= 210) {
			return true;
		} else {
			return false;
		}
	}


}

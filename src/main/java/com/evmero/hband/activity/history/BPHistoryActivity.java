/*
 * Shows one day's blood-pressure readings. The day arrives as the "day" intent extra and the
 * readings are queried on a worker thread. On the main thread they are sorted and fed to a chart,
 * to highest and lowest labels, and to a list that grows 40 rows at a time as the scroll view hits
 * bottom. The arrows and a calendar popup change the day; each change reruns getBpView, which
 * clears the list and discards results from older queries. The right arrow stays disabled while
 * today is shown. A share button captures the header and scroll content, at most once per two
 * seconds.
 */
package com.evmero.hband.activity.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.HistoryBPBaseAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.BPMoveView;
import com.evmero.hband.view.CalendarPopView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BPHistoryActivity extends BaseActivity {

	private static final String TAG_UMENT = "血压主界面";
	private static final String TAG = BPHistoryActivity.class.getSimpleName();

	@BindView(R.id.history_bp_date)
	TextView mDateTv;
	@BindString(R.string.head_title_history_bp)
	String mStrHeadTitle;
	@BindString(R.string.history_bp_null)
	String mStrNull;
	@BindView(R.id.bp_top_right)
	ImageView mDayRightImg;
	@BindView(R.id.history_bpview)
	BPMoveView mBpView;
	@BindView(R.id.test_highest_time)
	TextView mTimeHight;
	@BindView(R.id.test_lowest_time)
	TextView mTimeLowest;
	@BindView(R.id.test_lowest_value)
	TextView mValueLow;
	@BindView(R.id.test_highest_value)
	TextView mValueHight;
	@BindView(R.id.history_bp_list)
	RecyclerView mBPList;

	@BindView(R.id.history_layout_bp)
	RelativeLayout rootview;
	@BindView(R.id.linear_head_bp)
	LinearLayout headLayout;
	@BindView(R.id.bp_nestedscrool)
	NestedScrollView nestedScrollView;

	private Context mContext = BPHistoryActivity.this;
	LinearLayoutManager layoutManager;
	HistoryBPBaseAdapter mBpListAdaper;
	List<BPBean> mBplistData = new ArrayList<>();
	CalendarPopView calendarPopView;
	View view;
	int bpHeadBackColor;
	/**
	 * Latest query thread; a finished query posts its list to the UI only if it is still this
	 * thread.
	 */
	Thread mThread;
	String mac;
	boolean isBinder;
	/**
	 * Read from the system in initVari; picks 24-hour or 12-hour clock strings for the chart and
	 * list.
	 */
	boolean mModelIs24 = true;
	/**
	 * Day currently shown, compared by equals with DateUtil's today and yesterday strings and
	 * stepped with DateUtil.getOffsetDate.
	 */
	String date;

	@Override
	public View initVew() {
		view = LayoutInflater.from(mContext).inflate(R.layout.activity_history_bp, null);
		return view;
	}

	@Override
	public void initData() {
		// Order matters. initVari sets date and mModelIs24, and initList needs mModelIs24 to build
		// the adapter. getBpView needs both date and the adapter, and initCalendar opens on date.
		BaseUtil.anchorPoint(TAG + ",initData");
		initHeadView(mStrHeadTitle);
		initBpView();
		initVari();
		initList();
		getBpView(date);
		initCalendar();
	}

	private void initBpView() {
		mBpView.isDrawLine(true);
		mBpView.setCirclePaintColor(getResources().getColor(R.color.white));
		mBpView.setlineHorPiantColor(getResources().getColor(R.color.white));
		mBpView.setNullDataPaintColor(getResources().getColor(R.color.white));
		mBpView.setTextPaintColor(getResources().getColor(R.color.white));
		mBpView.setlineVerPiantColor(getResources().getColor(R.color.white));
		mBpView.setTimePaintColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.t(TAG).i("onResume");
		// Reapplied on every resume, using the header color chosen in initVari.
		BaseUtil.setWindowStatusColor(this, bpHeadBackColor);
	}

	@SuppressLint("ResourceAsColor")
	private void initVari() {
		baseImgRight.setVisibility(View.VISIBLE);
		baseImgRight.setImageResource(R.drawable.app_share);
		bpHeadBackColor = SkinResourcesUtils.getColor(R.color.app_color_helper_four);
		mModelIs24 = DateFormat.is24HourFormat(mContext);
		mHeadLayout.setBackgroundColor(bpHeadBackColor);
		// The caller must supply the "day" extra, since it is compared with today on the next
		// lines.
		date = getIntent().getStringExtra("day");
		String today = DateUtil.getToday();
		// There is no day later than today, so the right arrow starts greyed and disabled.
		if (date.equals(today)) {
			mDayRightImg.setEnabled(false);
			mDayRightImg.setImageResource(R.drawable.healthrepo_see_right_gray);
		}
		mDateTv.setText(date);
		// Captured once here; onClickRight compares against this stored value, not a fresh one.
		yesterDay = DateUtil.getYesterday();
		isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", true);
		mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
		boolean isHaveBpFunction = SpUtil.getBoolean(mContext, "fuction_bp", false);
		Logger.t(TAG).i("setDefaultView: isHaveBpFuction=" + isHaveBpFunction);
	}

	private void initList() {
		layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.setAutoMeasureEnabled(true);
		mBPList.setLayoutManager(layoutManager);
		mBPList.setHasFixedSize(true);
		mBPList.setFocusable(false);
		// With the list's own scrolling off, the NestedScrollView does the scrolling, and its
		// listener set in updateBpUi drives paging.
		mBPList.setNestedScrollingEnabled(false);
		mBPList.addItemDecoration(
				new DividerItemDecoration(mContext, 1, true));
		// The adapter shares mBplistData, so every change to that list is followed by
		// notifyDataSetChanged.
		mBpListAdaper = new HistoryBPBaseAdapter(mContext, mBplistData, mModelIs24);
		mBPList.setAdapter(mBpListAdaper);
		mBpListAdaper.notifyDataSetChanged();
	}

	String yesterDay;

	/**
	 * 监听左右切换日期
	 */
	@OnClick(R.id.bp_top_left)
	public void onClickLeft() {
		// Going back a day always leaves a later day available, so the right arrow is re-enabled
		// if it was off.
		date = DateUtil.getOffsetDate(date, -1);

		if (!mDayRightImg.isEnabled()) {
			mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
			mDayRightImg.setEnabled(true);
		}
		mDateTv.setText(date);
		getBpView(date);
	}

	@OnClick(R.id.bp_top_right)
	public void onClickRight() {
		// Checked before the shift: stepping forward from yesterday lands on today, so the arrow
		// is disabled for the new day.
		if (date.equals(yesterDay)) {
			mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
			mDayRightImg.setEnabled(false);
		}
		date = DateUtil.getOffsetDate(date, 1);
		mDateTv.setText(date);
		getBpView(date);
	}

	private void initCalendar(){
		calendarPopView = new CalendarPopView(this, mContext, date, 0, new OnCalendarCallBack() {
			@Override
			public void getDate(String currentDate) {
				// An empty selection leaves the day unchanged; any other pick sets the arrow by
				// whether it is today.
				if ((!TextUtils.isEmpty(currentDate))) {
					date = currentDate;
					String today = DateUtil.getToday();
					if (!date.equals(today)) {
						mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
						mDayRightImg.setEnabled(true);
					} else {
						mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
						mDayRightImg.setEnabled(false);
					}
					mDateTv.setText(date);
					getBpView(date);
				}
			}
		}, CalendarPopView.DataType.BP);
	}

	/**
	 * 点击日历的监听器
	 */
	@OnClick(R.id.bp_top_clendar)
	public void onClickClendar() {
		if (calendarPopView == null) {
			return;
		}
		date = mDateTv.getText().toString();
		calendarPopView.setSelectDate(date);
		if (!calendarPopView.isShowing()) {
			calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	private void getBpView(final String date) {
		// The old day's rows and scroll-paging listener are removed first, so nothing from that
		// day is appended to the new one.
		mBplistData.clear();
		mBpListAdaper.notifyDataSetChanged();
		nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
		BaseUtil.anchorPoint(TAG + ",search bp before");
		// Works together with the identity check below. Example: two quick taps start threads A
		// then B. When A's list arrives, self is A and mThread is B, so that list is dropped.
		if (mThread != null) {
			mThread.interrupt();
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Thread self = Thread.currentThread();
				// The database query runs off the main thread; only the UI update is posted back.
				final List<BPBean> bplist = SqlHelperUtil.getInstance().getBpList(date);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (self != mThread) {
							return;
						}
						updateBpUi(bplist);
					}
				});
			}
		});
		mThread.start();
		BaseUtil.anchorPoint(TAG + ",search bp after");
	}

	private void updateBpUi(List<BPBean> bplist) {
		if (bplist != null && !bplist.isEmpty()) {
			// Sorted in place by BPBean's own ordering; the chart, labels and list all follow this
			// order.
			Collections.sort(bplist);
		}
		BaseUtil.anchorPoint(TAG + ",search bp sort");
		Logger.t(TAG).i("bplist.list=" + bplist.size());
		changeView(bplist);

		// With 40 or more readings only the first 40 are shown, and the rest are added page by
		// page from the scroll listener. Fewer readings are added all at once.
		if (bplist.size() >= onePagerItem) {
			final List<BPBean> list = bplist.subList(0, onePagerItem);
			mBplistData.addAll(list);
			nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
				@Override
				public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
										   int oldScrollY) {
					// True only when scrolled exactly to the bottom, where the offset equals the
					// content height minus the viewport height.
					if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {

						try {
							List<BPBean> bpList = getBpList(bplist);
							if (bpList != null) {
								mBplistData.addAll(bpList);
								mBpListAdaper.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}


					}

				}
			});

		} else {
			mBplistData.addAll(bplist);
		}
		mBpListAdaper.notifyDataSetChanged();
	}

	int onePagerItem = 40;

	private List<BPBean> getBpList(List<BPBean> bplist) {
		int allSize = bplist.size();
		// The layout manager's count equals the rows already in mBplistData, so it is the next
		// index to load.
		int itemCount = layoutManager.getItemCount();
		// Example with 95 readings: at 40 rows this returns 40 to 80. At 80 rows, 80+40 >= 95, so
		// it returns 80 to 95. At 95 rows it returns null, and nothing more is added.
		if (itemCount >= allSize) {
			Logger.t(TAG).i("size:" + allSize + ",itemCount:" + itemCount);
			return null;
		} else if (itemCount + onePagerItem >= allSize) {
			int fromIndex = itemCount;
			int endIndex = allSize - 1;
			Logger.t(TAG).i("allsize:" + allSize + ",fromIndex=" + fromIndex + ",endIndex=" + endIndex);
			return bplist.subList(fromIndex, allSize);
		} else {
			int fromIndex = itemCount;
			int endIndex = fromIndex + onePagerItem;
			Logger.t(TAG).i("allsize:" + allSize + ",fromIndex=" + fromIndex + ",fromIndex + onePagerItem=" + endIndex);
			return bplist.subList(fromIndex, endIndex);
		}
	}

	private void changeView(List<BPBean> bplist) {
		if (bplist == null || bplist.isEmpty()) {
			setNullview();
		} else {
			setBPView(bplist);
		}
	}


	private void setNullview() {
		mBpView.setBPdata(null, null, null);
		mTimeLowest.setText(mStrNull);
		mTimeHight.setText(mStrNull);
		mValueHight.setText("--/--");
		mValueLow.setText("--/--");
	}

	private void setBPView(List<BPBean> bplistData) {
		int length = bplistData.size();
		int[] hight = new int[length];
		int[] low = new int[length];
		String[] time = new String[length];

		// Both extremes are seeded with the first high value, so the lowest reading is also picked
		// by high value, not by low value.
		int allHight = bplistData.get(0).getHighValue();
		int allLow = bplistData.get(0).getHighValue();
		String timeLow = "";
		String valueLow = "";
		String timeHight = "";
		String valueHight = "";

		for (int i = 0; i < length; i++) {
			hight[i] = bplistData.get(i).getHighValue();
			low[i] = bplistData.get(i).getLowValue();
			if (mModelIs24) {
				time[i] = bplistData.get(i).getTime().getClock();
			} else {
				time[i] = bplistData.get(i).getTime().getClock12();
			}
			// The >= and <= let later readings win ties. Example: high values 120, 130, 130 take
			// the highest label from the third reading, and 120, 118, 118 take the lowest label
			// from the third.
			if (hight[i] >= allHight) {
				allHight = hight[i];
				valueHight = MessageFormat.format("{0}/{1}", hight[i], low[i]);
				timeHight = time[i];
			}
			if (hight[i] <= allLow) {
				allLow = hight[i];
				valueLow = String.format("%d/%d", hight[i], low[i]);
				timeLow = time[i];
			}
		}
		// Arrays are reversed in place after the labels are set. The chart therefore gets the
		// readings in the opposite of the sorted order, while the labels are unaffected.
		BaseUtil.reverseInt(hight);
		BaseUtil.reverseInt(low);
		BaseUtil.reverseStr(time);

		mTimeLowest.setText(timeLow);
		mValueLow.setText(valueLow);
		mTimeHight.setText(timeHight);
		mValueHight.setText(valueHight);
		mBpView.setBPdata(hight, low, time);
	}

	private long mPressedTime = 0;

	@OnClick(R.id.head_right)
	public void onClick() {
		Logger.t(TAG).e("Click Share");
		long now = System.currentTimeMillis();
		// Taps within 2000 ms of the last accepted one are ignored. Example: after a share
		// accepted at t, a tap at t+1500 does nothing and one at t+2100 shares again.
		if ((now - mPressedTime) > 2000) {
			showShareView();
			mPressedTime = now;
		}
	}

	private void showShareView() {
		// Captures the head and the scroll content as one bitmap on the main thread; any failure
		// is only printed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap headBtp = BaseUtil.getViewBitmap(headLayout);
					Bitmap listBtp = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
					Bitmap combineBitmap = BaseUtil.combineBitmap(headBtp, listBtp);
					new ShareUtil(BPHistoryActivity.this).shareAction(combineBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}

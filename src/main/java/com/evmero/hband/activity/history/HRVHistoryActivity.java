/*
 * Shows one day of stored HRV records as a ten-minute chart and list and, on a second tab, as a
 * Lorenz scatter plot with a score and the RR maximum and minimum. initData sets up the views and
 * then calls loadData, which reads the records on a thread pool and passes them to updateView on
 * the UI thread. updateView feeds the chart, the list and updateLorenz. The shown day is held in
 * the date field, which the arrows and the calendar popup change and which loadData checks before
 * showing a result. The share button joins the header and the scroll content into one image.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.adapter.HistoryHRVBaseAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.HRVOriginUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.Spo2hChartViewUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.LorenzChartView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * HRV history of one day: the ten-minute chart, the list of ten-minute values, and the Lorenz
 * (RR[n], RR[n+1]) scatter plot with its reference shapes. The day comes in the "day" extra and is
 * moved with the arrows or the calendar.
 */
public class HRVHistoryActivity extends BaseActivity {
    private static final String TAG = HRVHistoryActivity.class.getSimpleName();

    /**
     * Fewer RR intervals than this give no Lorenz plot (the home card hides the score the same way).
     */
    static final int MIN_RR_COUNT = 1500;

    @BindView(R.id.history_hrv_date)
    TextView mDateTv;
    @BindView(R.id.analysis_chartview_hrv)
    LineChart mHrvView;
    @BindView(R.id.hrv_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.history_hrv_list)
    RecyclerView mHrvListView;
    @BindView(R.id.hrv_type_listdata)
    TextView mTypeListData;
    @BindView(R.id.history_hrv_layout_lorenz)
    LinearLayout mLayoutLoruzi;
    @BindView(R.id.hrv_type_lorenz)
    TextView mTypeLoruzi;
    @BindView(R.id.tvNoDataToMakeSure)
    TextView tvNoDataToMakeSure;
    @BindView(R.id.gridView1)
    GridView mGridLorzen1;
    @BindView(R.id.lorenz_customview)
    LorenzChartView mLorenzChart;
    @BindView(R.id.hrv_refer_markview)
    ImageView mImageView;
    @BindView(R.id.lorenz_list_descripe)
    ListView mListView;
    @BindView(R.id.refer_value_tv)
    TextView mReferValueTv;
    @BindView(R.id.history_hrv_layout)
    LinearLayout hrvhistoryview;
    @BindView(R.id.linear_head_hrv)
    LinearLayout headLayout;
    @BindView(R.id.hrv_scrollview)
    NestedScrollView nestedScrollView;
    @BindView(R.id.lorenz_repo_title)
    TextView mRepoTitle0;
    @BindView(R.id.lorenz_wear_content)
    TextView mTextView;
    @BindString(R.string.hrv_calcing)
    String hrvCalc;
    @BindString(R.string.command_nodata)
    String stringNoData;
    @BindString(R.string.analysis_list_maxvalue)
    String strMax;
    @BindString(R.string.alalysis_tilte_item_averge)
    String strAve;
    @BindString(R.string.analysis_list_minvalue)
    String strMin;
    @BindString(R.string.ai_hrv_repo_0)
    String mRepoTitle;
    @BindString(R.string.hrv_lorentz_chart_1)
    String mLorentzChart1;
    @BindString(R.string.hrv_lorentz_chart_2)
    String mLorentzChart2;
    @BindString(R.string.hrv_lorentz_chart_3)
    String mLorentzChart3;
    @BindString(R.string.hrv_lorentz_chart_4)
    String mLorentzChart4;
    @BindString(R.string.hrv_lorentz_chart_5)
    String mLorentzChart5;
    @BindString(R.string.hrv_lorentz_chart_6)
    String mLorentzChart6;
    @BindString(R.string.hrv_lorentz_chart_7)
    String mLorentzChart7;
    @BindString(R.string.hrv_lorentz_chart_8)
    String mLorentzChart8;
    @BindString(R.string.torpedo)
    String mLorentzChart9;
    @BindString(R.string.hrv_lorentz_chart_des_1)
    String mLorentzChartDes1;
    @BindString(R.string.hrv_lorentz_chart_des_2)
    String mLorentzChartDes2;
    @BindString(R.string.hrv_lorentz_chart_des_3)
    String mLorentzChartDes3;
    @BindString(R.string.hrv_lorentz_chart_des_4)
    String mLorentzChartDes4;
    @BindString(R.string.hrv_lorentz_chart_des_5)
    String mLorentzChartDes5;
    @BindString(R.string.hrv_lorentz_chart_des_6)
    String mLorentzChartDes6;
    @BindString(R.string.hrv_lorentz_chart_des_7)
    String mLorentzChartDes7;
    @BindString(R.string.hrv_lorentz_chart_des_8)
    String mLorentzChartDes8;
    @BindString(R.string.torpedo_des)
    String mLorentzChartDes9;

    /**
     * Stays equal to the activity itself; it is used as the Context for inflating, adapters and
     * the calendar popup.
     */
    Context mContext = this;
    /**
     * The day now on screen. loadData compares its result's day against this field, so it must be
     * set before loadData is called.
     */
    String date;
    String yesterDay;
    boolean mModelIs24 = true;
    /**
     * Kept after initData so that onResume can give the status bar the same colour as the header
     * each time the screen returns.
     */
    int hrvHeadBackColor;
    CalendarPopView calendarPopView;
    /**
     * This same list instance is handed to the adapter in initList, so updateList refills it in
     * place instead of replacing it.
     */
    final List<Map<String, Float>> mListData = new ArrayList<>();
    HistoryHRVBaseAdapter mListAdapter;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history_hrv, null);
    }

    /**
     * The order matters: date is set before updateRightArrow, initCalendar and loadData read it,
     * and initList creates mListAdapter before any result can reach updateList. showListData opens
     * the screen on the list tab.
     */
    @Override
    public void initData() {
        initHeadView(getString(R.string.head_title_history_hrv));
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        hrvHeadBackColor = SkinResourcesUtils.getColor(R.color.app_color_helper_hrv);
        mHeadLayout.setBackgroundColor(hrvHeadBackColor);
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        date = getIntent().getStringExtra("day");
        if (TextUtils.isEmpty(date)) {
            date = DateUtil.getToday();
        }
        yesterDay = DateUtil.getYesterday();
        updateRightArrow();
        mDateTv.setText(date);
        mRepoTitle0.setText(mRepoTitle);
        initLorenzRefer();
        initList();
        initCalendar();
        showListData();
        loadData(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, hrvHeadBackColor);
    }

    /**
     * Nine names in a fixed order; index i must match index i of getLorenzDes, because
     * initLorenzRefer pairs them by position.
     */
    String[] getLorenzNames() {
        return new String[]{mLorentzChart1, mLorentzChart2, mLorentzChart3, mLorentzChart4, mLorentzChart5,
                mLorentzChart6, mLorentzChart7, mLorentzChart8, mLorentzChart9};
    }

    String[] getLorenzDes() {
        return new String[]{mLorentzChartDes1, mLorentzChartDes2, mLorentzChartDes3, mLorentzChartDes4, mLorentzChartDes5,
                mLorentzChartDes6, mLorentzChartDes7, mLorentzChartDes8, mLorentzChartDes9};
    }

    /**
     * The reference shapes of the Lorenz plot: their names in the grid, name and meaning in the list.
     */
    void initLorenzRefer() {
        // Both arrays have nine entries, so the loop index stays in range for des as well.
        String[] names = getLorenzNames();
        String[] des = getLorenzDes();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            items.add(names[i] + ": " + des[i]);
        }
        // The grid shows only the shape names, and the list below it shows each one as "name:
        // meaning".
        mGridLorzen1.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, names));
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
    }

    void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mHrvListView.setLayoutManager(layoutManager);
        mHrvListView.setNestedScrollingEnabled(false);
        mHrvListView.setFocusable(false);
        mListAdapter = new HistoryHRVBaseAdapter(mContext, mListData, mModelIs24);
        mHrvListView.setAdapter(mListAdapter);
    }

    /**
     * The popup starts on the current date. Its callback ignores an empty selection, and for any
     * other day it runs the same steps as the arrow buttons.
     */
    void initCalendar() {
        calendarPopView = new CalendarPopView(this, mContext, date, 0, currentDate -> {
            if (!TextUtils.isEmpty(currentDate)) {
                date = currentDate;
                updateRightArrow();
                mDateTv.setText(date);
                loadData(date);
            }
        }, CalendarPopView.DataType.HRV);
    }

    /**
     * The right arrow is greyed out and disabled when the shown day equals today's date string.
     * Any earlier day enables it, since the following day is still available.
     */
    void updateRightArrow() {
        boolean isToday = date.equals(DateUtil.getToday());
        mDayRightImg.setEnabled(!isToday);
        mDayRightImg.setImageResource(isToday ? R.drawable.healthrepo_see_right_gray : R.drawable.healthrepo_see_right);
    }

    @OnClick(R.id.hrv_top_left)
    public void onClickLeft() {
        date = DateUtil.getOffsetDate(date, -1);
        updateRightArrow();
        mDateTv.setText(date);
        loadData(date);
    }

    /**
     * The date check repeats the disabled state of the arrow, so a call made other than by a click
     * still cannot move past today.
     */
    @OnClick(R.id.hrv_top_right)
    public void onClickRight() {
        if (date.equals(DateUtil.getToday())) {
            return;
        }
        date = DateUtil.getOffsetDate(date, 1);
        updateRightArrow();
        mDateTv.setText(date);
        loadData(date);
    }

    @OnClick(R.id.hrv_top_clendar)
    public void onClickClendar() {
        if (calendarPopView == null) {
            return;
        }
        // The popup is given the date from the text view first, so it opens on the day that was
        // last shown even if that day came from the arrows.
        calendarPopView.setSelectDate(mDateTv.getText().toString());
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.hrv_type_listdata)
    public void showListData() {
        mTypeListData.setSelected(true);
        mTypeLoruzi.setSelected(false);
        setListVisible(true);
        mLayoutLoruzi.setVisibility(View.GONE);
    }

    @OnClick(R.id.hrv_type_lorenz)
    public void showLoruzi() {
        mTypeListData.setSelected(false);
        mTypeLoruzi.setSelected(true);
        setListVisible(false);
        mLayoutLoruzi.setVisibility(View.VISIBLE);
    }

    void setListVisible(boolean visible) {
        mHrvListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the day's records off the main thread and shows them on it.
     */
    void loadData(final String day) {
        // The placeholder text stays until the records for this day arrive on screen.
        mTextView.setText(hrvCalc);
        HBThreadPools.getInstance().execute(() -> {
            final List<HRVBean> list = SqlHelperUtil.getInstance().getHrvListData(day);
            runOnUiThread(() -> {
                // The result is dropped if the screen is closing or if the user has moved to
                // another day while the query ran. For example, if the user taps left twice
                // quickly, the slower result for the middle day is discarded.
                if (isFinishing() || !day.equals(date)) {
                    return;
                }
                updateView(list);
            });
        });
    }

    /**
     * Whether the chart treats the data as all-day is decided by the first record alone. An empty
     * list counts as not all-day.
     */
    void updateView(List<HRVBean> list) {
        boolean isAllDay = !list.isEmpty() && SqlHelperUtil.isAllDayHrv(list.get(0));
        Spo2hChartViewUtil chartUtil = new Spo2hChartViewUtil(mHrvView, null, mModelIs24, 210.f, 0.f, stringNoData, 0x07, isAllDay);
        HRVOriginUtil hrvOriginUtil = new HRVOriginUtil(list);
        // Copying into a new list keeps the chart and the list adapter from sharing the list
        // returned by HRVOriginUtil.
        List<Map<String, Float>> tenMinute = new ArrayList<>(hrvOriginUtil.getTenMinuteData());
        chartUtil.updateChartView(tenMinute);
        mHrvView.invalidate();
        updateList(tenMinute);

        // An empty day gives an empty array, which updateLorenz treats like any count below
        // MIN_RR_COUNT.
        double[] rr = list.isEmpty() ? new double[0] : BaseUtil.getRRArr(list);
        Logger.t(TAG).i("updateView: records=" + list.size() + ",rr=" + rr.length);
        updateLorenz(rr);
    }

    void updateList(List<Map<String, Float>> tenMinute) {
        mListData.clear();
        mListData.addAll(tenMinute);
        mListAdapter.notifyDataSetChanged();
        // The "no data" hint appears only when there are no ten-minute values at all.
        tvNoDataToMakeSure.setVisibility(tenMinute.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * With 1499 intervals the plot is cleared and the score and text show "--" and no-data. With
     * 1500 or more the plot is drawn and a score is computed. A score of 0 is also shown as "--".
     */
    void updateLorenz(double[] rr) {
        if (rr.length < MIN_RR_COUNT) {
            mLorenzChart.setStaticData(null);
            mTextView.setText(stringNoData);
            mReferValueTv.setText("--");
            return;
        }
        mLorenzChart.setStaticData(rr);
        int score = BaseUtil.getHRVScore(rr);
        mReferValueTv.setText(score == 0 ? "--" : String.valueOf(score));
        // Max and min are truncated to whole numbers for display, so 812.7 shows as 812.
        mTextView.setText(strMax + ":" + (int) max(rr) + "  " + strMin + ":" + (int) min(rr));
    }

    /**
     * The array must not be empty, because values[0] is read first. updateLorenz only calls this
     * after the length check.
     */
    static double max(double[] values) {
        double m = values[0];
        for (double v : values) {
            m = Math.max(m, v);
        }
        return m;
    }

    static double min(double[] values) {
        double m = values[0];
        for (double v : values) {
            m = Math.min(m, v);
        }
        return m;
    }

    /**
     * The time of the last share that was accepted. It starts at 0, so the first tap always
     * passes.
     */
    private long mPressedTime = 0;

    @OnClick(R.id.head_img_right)
    public void onClick() {
        // Taps that come within 2000 ms of the last accepted one are ignored. For example, a tap
        // 1.5 s later does nothing, but one 2.5 s later shares again.
        long now = System.currentTimeMillis();
        if ((now - mPressedTime) > 2000) {
            mPressedTime = now;
            runOnUiThread(() -> {
                // Any failure while capturing or sharing is printed, and no share takes place.
                try {
                    Bitmap headBtp = BaseUtil.getViewBitmap(headLayout);
                    Bitmap listBtp = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                    Bitmap combineBitmap = BaseUtil.combineBitmap(headBtp, listBtp);
                    new ShareUtil(HRVHistoryActivity.this).shareAction(combineBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}

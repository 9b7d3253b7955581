/*
 * Shows one day's heart-rate history, as a rate chart, an activity-level percentage bar and a
 * half-hour list, with arrows and a calendar popup to change the day. Every date change funnels
 * into getHeartView, which reads the day's half-hour records from the database on a background
 * thread. For today it drops records later than the current time. It then hands the list to the UI
 * thread, where changeView fills the chart and bar and updateHeartUI refreshes the shared list.
 * The mThread field marks the latest load, so results from superseded loads are ignored. The date
 * field, the right-arrow enabled state and the date label are kept in step by every navigation
 * path.
 */
package com.evmero.hband.activity.history;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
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
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.HistoryHearteBaseAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.BlockPercentView;
import com.evmero.hband.view.CalendarPopView;
import com.evmero.hband.view.HeartRateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 主界面心率
 */
public class HeartHistoryActivity extends BaseActivity {
    /**
     * Used both as the logger tag and as the prefix of the anchor-point name in initData.
     */
    private static final String TAG = "HeartHistoryActivity";
    private static final String TAG_UMENT = "心率主界面";
    /**
     * Duration in milliseconds of the chart's 0-to-1 progress animation.
     */
    private static final int DURATION_ANIMATION = 1000;
    private Context mContext = HeartHistoryActivity.this;

    @BindView(R.id.history_heart_date)
    TextView mDateTv;
    @BindView(R.id.heart_top_right)
    ImageView mDayRightImg;
    @BindView(R.id.history_heart_rateview)
    HeartRateView heartRateView;
    @BindView(R.id.history_heart_blockpercent)
    BlockPercentView mBlockPercent;
    @BindView(R.id.history_heart_list)
    RecyclerView mHeartRateList;
    @BindView(R.id.history_heart_blockView)
    LinearLayout mBlockView;
    HistoryHearteBaseAdapter mHeartListAdaper;
    @BindView(R.id.history_heart_layout)

    RelativeLayout rootview;
    @BindString(R.string.head_title_history_heart)
    String mStrHeadTitle;
    String date;
    ObjectAnimator heartObjectAnima;

    //列表数据源
    List<HalfHourRate> mOrginlistData = new ArrayList<>();
    /**
     * The most recent loader thread; getHeartView compares against it to discard results from
     * earlier loads.
     */
    Thread mThread;
    boolean isBinder;
    boolean mModelIs24 = true;
    String yesterDay;
    String mac;
    CalendarPopView calendarPopView;
    View view;
    @BindView(R.id.linear_head_heart)
    LinearLayout headLayout;
    @BindView(R.id.heart_nestedscrool)
    NestedScrollView nestedScrollView;

    /**
     * Time of the last accepted share tap; starting at 0 means the first tap always passes the
     * 2000 ms check.
     */
    private long mPressedTime = 0;
    int heartBackColor;

    @Override
    public View initVew() {
        // Inflated with no parent, so the base activity decides where the returned view is
        // attached.
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_history_heart, null);

        return view;
    }

    @Override
    public void initData() {
        BaseUtil.anchorPoint(TAG + ",initData");

        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);


        // Registers the header with the skin system so its background follows later skin changes,
        // not just the colour read now.
        heartBackColor = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        mHeadLayout.setBackgroundColor(heartBackColor);
        dynamicAddView(mHeadLayout, "background", R.color.app_color_helper_three);

        heartRateView.setCirclePaintColor(getResources().getColor(R.color.white));
        heartRateView.setLinePiantColor(getResources().getColor(R.color.white_50));
        heartRateView.setLinePiantColor(getResources().getColor(R.color.white_50));
        // The animator must exist before setDefaultView starts a load, because setHeartView starts
        // it once data arrives.
        setPropertyAnimation();

        setDefaultView();
        initCalendar();
    }


    private void setPropertyAnimation() {
        // ObjectAnimator finds the "heartProgress" setter on HeartRateView by name at runtime, so
        // renaming that setter stops the animation without a compile error.
        heartObjectAnima = ObjectAnimator.ofFloat(heartRateView, "heartProgress", 0f, 1f)
                .setDuration(DURATION_ANIMATION);
        heartObjectAnima.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    //配置默认初始化的view
    private void setDefaultView() {
        // Expects the launching intent to carry a "day" extra in the same string format DateUtil
        // produces, since dates are compared with equals.
        date = getIntent().getStringExtra("day");
        // Today is the latest day that can be shown, so the right arrow starts disabled and greyed
        // when opening on today.
        if (date.equals(DateUtil.getToday())) {
            mDayRightImg.setEnabled(false);
            mDayRightImg.setImageResource(R.drawable.healthrepo_see_right_gray);
        }
        mDateTv.setText(date);
        // Captured once here and used by onClickRight to detect the step that lands on today.
        yesterDay = DateUtil.getYesterday();
        isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", true);
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        initRecyList();

        getHeartView(date);
    }

    private void initRecyList() {
        final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mHeartRateList.setLayoutManager(mLinearLayoutManager);
        mHeartRateList.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
        mHeartRateList.setHasFixedSize(true);
        mHeartRateList.setFocusable(false);
        mHeartRateList.setNestedScrollingEnabled(false);//交给scrollview控制滚动

        // The adapter receives the mOrginlistData list itself, so it sees later clear and addAll
        // calls on it and only needs notifyDataSetChanged.
        mHeartListAdaper = new HistoryHearteBaseAdapter(mContext, mOrginlistData, mModelIs24);
        mHeartRateList.setAdapter(mHeartListAdaper);

        mHeartListAdaper.notifyDataSetChanged();
    }

    @OnClick(R.id.heart_top_left)
    public void onClickLeft() {
        //左箭头点击
        date = DateUtil.getOffsetDate(date, -1);
        // Moving back from today always leaves a later day available, so the right arrow is
        // re-enabled.
        if (!mDayRightImg.isEnabled()) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
            mDayRightImg.setEnabled(true);
        }
        mDateTv.setText(date);
        getHeartView(date);
    }

    //右箭头点击
    @OnClick(R.id.heart_top_right)
    public void onClickRight() {
        // Checked before stepping: if the current day is yesterday, this click reaches today, so
        // the arrow is disabled to stop any further forward step.
        if (date.equals(yesterDay)) {
            mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            mDayRightImg.setEnabled(false);
        }
        date = DateUtil.getOffsetDate(date, 1);
        mDateTv.setText(date);
        getHeartView(date);
    }

    private void initCalendar() {

        // An empty selection is ignored; otherwise the arrow state is recomputed from scratch
        // because a picked day can sit anywhere relative to today.
        calendarPopView = new CalendarPopView(HeartHistoryActivity.this, mContext, date, 0, data -> {
            if (!TextUtils.isEmpty(data)) {
                date = data;

                if (!date.equals(DateUtil.getToday())) {
                    mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                    mDayRightImg.setEnabled(true);
                } else {
                    mDayRightImg.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                    mDayRightImg.setEnabled(false);
                }
                mDateTv.setText(date);
                getHeartView(date);
            }
        }, CalendarPopView.DataType.HEART);
    }

    @OnClick(R.id.heart_top_clendar)
    public void onClickClendar() {
        if (null == calendarPopView) return;
        // Re-reads the day from the label so the popup opens on the day currently shown.
        date = mDateTv.getText().toString();
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    //查询数据库，处理心率 view显示
    private void getHeartView(String date) {
        // Cleared immediately, but the adapter is only notified when the new result is applied on
        // the UI thread.
        mOrginlistData.clear();

        if (mThread != null) {
            mThread.interrupt();
        }
        // The database query and filtering run off the UI thread; only the result is posted back.
        mThread = new Thread(() -> {
            List<HalfHourRate> listDataBase = SqlHelperUtil.getInstance().getHalfHourRateListData(date);
            if (listDataBase != null && !listDataBase.isEmpty()) {
                Collections.sort(listDataBase);

                //过滤展示的条目
                if (date.equals(DateUtil.getToday())) {
                    Iterator<HalfHourRate> iterator = listDataBase.iterator();
                    // The current time in minutes since midnight, the same scale as getHMValue. At
                    // 14:20, times is 860, so a 14:30 record (870) is removed and a 14:00 record
                    // (840) stays.
                    int times = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
                    while (iterator.hasNext()) {
                        int halfHourRate = iterator.next().getTime().getHMValue();
                        if (halfHourRate > times) {
                            iterator.remove();
                        }
                    }
                }
            }
            // If another date change replaced mThread before this result reached the UI thread,
            // the stale list is dropped. Rapid arrow taps therefore show only the last requested
            // day.
            Thread self = Thread.currentThread();
            runOnUiThread(() -> {
                if (self == mThread) {
                    updateHeartUI(listDataBase);
                }
            });
        });
        mThread.start();

    }

    /**
     * 更新到UI
     */
    private void updateHeartUI(List<HalfHourRate> listDataBase) {
        changeView(listDataBase);
        // A null result still clears the view through changeView but adds nothing to the list.
        if (listDataBase != null) {
            this.mOrginlistData.addAll(listDataBase);
        }
        mHeartListAdaper.notifyDataSetChanged();
    }

    //处理view显示
    private void changeView(List<HalfHourRate> listDataBase) {
        if (null != listDataBase && !listDataBase.isEmpty()) {
            setHeartView(listDataBase);
        } else {
            setNullView();
        }
    }

    //空view显示
    private void setNullView() {
        heartRateView.setHeartData(null, mModelIs24);
        mBlockView.setVisibility(View.GONE);
    }

    //view显示
    private void setHeartView(List<HalfHourRate> listDataBase) {
        // percent holds counts per activity level, later turned into fractions; rateBara has 48
        // half-hour slots covering one day.
        float[] percent = new float[5];
        int size = listDataBase.size();
        int[] rateBara = new int[48];

        for (int i = 0; i < size; i++) {
            // A record at 13:45 (825 minutes) lands in slot 825 / 30 = 27. A later record falling
            // in the same slot overwrites the earlier rate.
            int position = listDataBase.get(i).getTime().getHMValue() / 30;
            rateBara[position] = listDataBase.get(i).getRate();

            //计算运动时间比例
            //按照运动量的大小，分为5种
            int type = getSportValueType(listDataBase.get(i).getSportValue());
            percent[type] += 1;
        }
        Logger.t(TAG).i("type count=" + Arrays.toString(percent));
        // Counts become fractions of all records. Example: four records with sport values 100,
        // 500, 500, 5000 count as [1,2,0,0,1] and become [0.25,0.5,0,0,0.25].
        for (int i = 0; i < 5; i++) {
            percent[i] = percent[i] / (float) size;
        }
        Logger.t(TAG).i("Bar count=" + size);
        Logger.t(TAG).i("progress =" + Arrays.toString(percent));

        mBlockView.setVisibility(View.VISIBLE);
        heartRateView.setHeartData(rateBara, mModelIs24);
        mBlockPercent.setProgressArr(percent);
        heartObjectAnima.start();
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long mNowTime = System.currentTimeMillis();
        // Taps less than 2000 ms after the last accepted one are ignored, so one burst of taps
        // shares only once.
        if (mNowTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = mNowTime;
        }
    }

    private void showShareView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The shared image is the header bitmap combined with the full scroll content,
                    // and any failure while building or sharing it is only printed.
                    Bitmap mBitmap = BaseUtil.getViewBitmap(headLayout);
                    Bitmap mScroll = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                    Bitmap mComBitmap = BaseUtil.combineBitmap(mBitmap, mScroll);
                    ShareUtil mShareUtil = new ShareUtil(HeartHistoryActivity.this);
                    mShareUtil.shareAction(mComBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling a running animation stops it from driving the chart view after the activity
        // is destroyed.
        if (heartObjectAnima.isRunning()) {
            heartObjectAnima.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume so the status bar matches the heart header colour.
        BaseUtil.setWindowStatusColor(this, heartBackColor);
    }

    /**
     * 按运动量的大小分为5个等级
     */
    private int getSportValueType(int sportValue) {

        // Upper bounds are inclusive: 220 gives level 0, 221 gives level 1, 700 gives level 1 and
        // anything above 3200 gives level 4.
        if (sportValue <= 220) {
            return 0;
        } else if (sportValue <= 700) {
            return 1;
        } else if (sportValue <= 1400) {
            return 2;
        } else if (sportValue <= 3200) {
            return 3;
        } else {
            return 4;
        }
    }
}

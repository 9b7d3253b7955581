/*
 * Shows a day-by-day menstrual and pregnancy calendar for the stored WomenBean, and lets the user
 * record, for the selected day, period start and end, sex with a contraception method, flow, and
 * pain. initData reads the account and bean on HBThreadPools. Then, on the UI thread, it builds a
 * WomenMenseUtil from the bean, sets the header and toggles, and fills the GridView; onResume and
 * two local broadcasts repeat that reload. A calendar tap sets mSelectCadenlarDay, and
 * setLayoutShow then picks which option rows are visible and sets mCalendarStatus, which the start
 * and end toggle handlers read before changing the last period date or the period length. Changes
 * go to the database, go to the device through WomenHandler when it is connected and reminders are
 * on, and, for a start date chosen in the picker, go to the server.
 */
package com.evmero.hband.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.activity.callback.OnPopClickCancleCallback;
import com.evmero.hband.adapter.CalendarAdatper;
import com.evmero.hband.adapter.WomenDetailPagerAdatper;
import com.evmero.hband.ble.readmanager.WomenHandler;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.CalendarDataBean;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenMenseDetailStatus;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.CalendarGridDataUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.FragmentWomanStatusUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.WomenMenseUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.PopTime3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * The activity registers itself as the listener for grid taps, pager changes, both popup
 * callbacks, view clicks, toggles and rating-bar touches, so each handler tells its sources apart
 * by view id, by mProClick or by mCalendarStatus.
 */
public class WomenDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnPopClickCallback, OnPopClickCancleCallback, View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

    private static final String TAG = WomenDetailActivity.class.getSimpleName();
    private static final String TAG_UMENT = "生理日历设置界面";
    private Context mContext = this;
    @BindView(R.id.womendetail_layout_mensestart)
    LinearLayout mLayoutStart;
    @BindView(R.id.womendetail_layout_laster_mense)
    LinearLayout mLayoutMense;
    @BindView(R.id.womendetail_layout_notify)
    LinearLayout mLayoutNotify;
    @BindView(R.id.womendetail_layout_note)
    LinearLayout mLayoutNote;
    @BindView(R.id.womendetail_layout_mensesend)
    LinearLayout mLayoutEnd;
    @BindView(R.id.womendetail_layout_havesex)
    LinearLayout mLayoutHaveSex;
    @BindView(R.id.womendetail_layout_none)
    LinearLayout mLayoutNone;
    @BindView(R.id.womendetail_layout_none_status)
    TextView mLayoutNoneTv;
    @BindView(R.id.womendetail_layout_prenatalcheckup)
    LinearLayout mLayoutPreCheckup;
    @BindView(R.id.womendetail_layout_mense_flowAndpain)
    LinearLayout mLayoutFlowPain;
    @BindView(R.id.womendetail_layout_contraception)
    LinearLayout mLayoutContraception;
    @BindView(R.id.womendetail_layout_tip)
    LinearLayout mLayoutTip;
    @BindView(R.id.womendetail_day)
    TextView mWomenDetailDayTv;
    @BindView(R.id.womendetail_status)
    TextView mWomenDetailStatusDayTv;
    @BindView(R.id.womendetail_toggle_havesex)
    ToggleButton mToggleHaveSex;
    @BindView(R.id.womendetail_toggle_start)
    ToggleButton mToggleHaveStart;
    @BindView(R.id.womendetail_toggle_end)
    ToggleButton mToggleHaveEnd;
    @BindView(R.id.womendetail_toggle_notify)
    ToggleButton mToggleNotify;
    @BindString(R.string.head_title_women_detail)
    String mStrHeadTitle;
    @BindView(R.id.women_deatil_head_img_right)
    public ImageView womenBaseImgRight;
    private View rootView;
    private View dayViewStatue;
    private View dayViewCalendar;
    @BindView(R.id.womendetail_viewpager)
    ViewPager mViewpager;
    @BindView(R.id.womendetail_ratingbar_flow)
    RatingBar mRatingBarFlow;
    @BindView(R.id.womendetail_ratingbar_pain)
    RatingBar mRatingBarPaint;
    @BindView(R.id.womendetail_contraception_tv)
    TextView mContraceptionWayTv;
    WomenDetailPagerAdatper mDetailPager;
    @BindString(R.string.womendetail_sericuty)
    String mSericutyDay;
    @BindString(R.string.womendetail_detail_none)
    String mStrContraceWayNone;
    @BindString(R.string.womendetail_detail_comdom)
    String mStrContraceWayComdom;
    @BindString(R.string.womendetail_detail_medicine)
    String mStrContraceWayMedic;
    @BindString(R.string.womendetail_detail_nature)
    String mStrContraceWayNature;
    @BindString(R.string.womendetail_exception)
    String mStrExceptionMenseDay;
    @BindString(R.string.womendetail_cannotsex)
    String mCannotSex;
    @BindString(R.string.womendetail_stauts_day)
    String mDay;
    @BindString(R.string.womendetail_pasttimes)
    String mStrPasstime;
    @BindString(R.string.womendetail_furture)
    String mStrFurturetime;
    @BindString(R.string.womendetail_preing_week)
    String mPreingStatus;
    /**
     * Pages handed to WomenDetailPagerAdatper; initViewPager adds the inflated calendar page
     * before it creates the adapter.
     */
    List<View> mListViewPager = new ArrayList<>(2);

    @BindString(R.string.womendetail_babybirthday)
    String mbabyBirthday;
    @BindString(R.string.womendetail_preing_stauts_mense)
    String mStatusMense;
    @BindString(R.string.womendetail_preing_stauts_ovalue)
    String mStatusOvalue;
    @BindString(R.string.womendetail_preing_stauts_nextmensestr)
    String mStatusNextMenseStr;
    @BindString(R.string.womendetail_stauts_childbirth)
    String mChildBirthday;
    @BindString(R.string.womendetail_preing_stauts_nextmense)
    String mStatusNextMense;
    @BindString(R.string.womendetail_stauts_preready_tip)
    String mPrereadyTip;
    @BindString(R.string.womendetail_stauts_ovulation)
    String mMenseStatusOvulation;
    @BindString(R.string.womendetail_stauts_menstrual)
    String mMenseStatusMenstrual;
    @BindString(R.string.womendetail_stauts_security)
    String mMenseStatusSecurity;
    @BindString(R.string.womendetail_stauts_ovulation_day)
    String mMenseStatusOvulationDDay;

    @BindString(R.string.womendtail_level_flow_1)
    String mLevelFlow1;
    @BindString(R.string.womendtail_level_flow_2)
    String mLevelFlow2;
    @BindString(R.string.womendtail_level_flow_3)
    String mLevelFlow3;
    @BindString(R.string.womendtail_level_flow_4)
    String mLevelFlow4;
    @BindString(R.string.womendtail_level_flow_5)
    String mLevelFlow5;
    @BindString(R.string.womendtail_level_paint_1)
    String mLevelPiant1;
    @BindString(R.string.womendtail_level_paint_2)
    String mLevelPiant2;
    @BindString(R.string.womendtail_level_paint_3)
    String mLevelPiant3;
    @BindString(R.string.womendtail_level_paint_4)
    String mLevelPiant4;
    @BindString(R.string.womendtail_level_paint_5)
    String mLevelPiant5;
    @BindString(R.string.womendetail_dialog_content)
    String mStrContent;
    PopTime1 mPopContraceWay;
    PopTime3 popTime3;
    WomenBean womenBean;
    @BindString(R.string.women_menses_laster)
    String mDialogTitle;
    @BindString(R.string.command_pop_ok)
    String mStringOk;
    @BindView(R.id.women_deatil_head_img_edit)
    ImageView headImgEditImg;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.profile_sex_f)
    String mStrsexF;
    @BindString(R.string.profile_sex_m)
    String mStrsexM;
    @BindView(R.id.women_detail_head)
    RelativeLayout detailBaseHead;
    /**
     * True when the start-date picker was opened by unchecking the start toggle, so a cancel must
     * flip the toggle back; false when the picker was opened from the last-period row.
     */
    boolean isPopShowByToogle = true;
    /**
     * Tells OnPopClickC which popup produced the selection; each method that opens a popup assigns
     * it first.
     */
    ProfileClick mProClick;
    /**
     * Read by getBgByMenseStatus and getMenseStatusStr; in this class it is assigned only in
     * initStatus, which resets it to NONE for the PREING stage.
     */
    WomenMenseDetailStatus mWomenMenseDetailStatus = WomenMenseDetailStatus.NONE;
    /**
     * Set only by setLayoutShow; onToggleStart and onToggleStop act only for specific values, so
     * it must describe the currently selected day before any toggle changes.
     */
    CalendarStatus mCalendarStatus = CalendarStatus.MENSE_NONE_SELECT;
    /**
     * Starts as today's date, but initData overwrites it with the "day" intent extra and
     * updateCalendarToday resets it to the real current date; the derived fields below hold it
     * only until initStatus reads the bean.
     */
    private String mToDay = DateUtil.getToday();
    private String mMenseLasterDay = mToDay;
    private String mMenseLengthDay = mToDay;
    private String mIntervalDay = mToDay;
    private String mExpectBirthDay = mToDay;
    private String mSelectCadenlarDay = mToDay;
    /**
     * Defaults used until initStatus converts the bean's length and interval strings with
     * BaseUtil.getInterValue.
     */
    private int mIntValueLength = 5;
    private int mIntValueInterval = 15;
    WomenMenseUtil mWomenMenseUtil;
    WomenStatus mWomenStatus = WomenStatus.MENES;
    List<CalendarDataBean> mCalendarData;
    CalendarAdatper mCalendarAdapter;
    /**
     * Year and month shown in the grid; the arrow buttons move them one month at a time and
     * updateCalendarToday resets them, independently of mSelectCadenlarDay.
     */
    private int mCurrentYear = TimeBean.getSysYear();
    private int mCurrentmonth = TimeBean.getSysMonth();
    /**
     * Filled on the pool thread and used as the owner of newly created CalendarDataBean rows.
     */
    private String account = "";
    @BindView(R.id.women_deatil_head_layout)
    public RelativeLayout womenHeadLayout;
    @BindView(R.id.women_deatil_head_img_left)
    public ImageView womenBaseImgLeft;
    @BindView(R.id.women_deatil_head_tv_center)
    public TextView womenBaseHeadTv;

    @BindString(R.string.settingmense_canont_overtoday)
    String mCannotOverToday;
    /**
     * These three flags are re-read from SpUtil in setLayoutByStatus and setLayoutShow; the notify
     * row shows only when both the connection flag and the feature flag are true.
     */
    boolean isHaveFuctionWomen = false;
    boolean isConnet = false;
    private final BroadcastReceiver womenDetailBroad;
    /**
     * Per-device reminder flag, stored under the key built by getNotifyMacString.
     */
    int isHaveOpenNofity = 1;
    @BindString(R.string.calendar_week_sunday)
    String mWeekSunday;
    @BindString(R.string.calendar_week_monday)
    String mWeekMonday;
    @BindString(R.string.calendar_week_thursday)
    String mWeekThursday;
    @BindString(R.string.calendar_week_wendesday)
    String mWeekWendesday;
    @BindString(R.string.calendar_week_tuesday)
    String mWeekTuesday;
    @BindString(R.string.calendar_week_friday)
    String mWeekFriday;
    @BindString(R.string.calendar_week_saturday)
    String mWeekSaturday;

    @BindString(R.string.multialarm_1)
    String mWeekMondayAll;
    @BindString(R.string.multialarm_2)
    String mWeekTuesdayAll;
    @BindString(R.string.multialarm_3)
    String mWeekWendesdayAll;
    @BindString(R.string.multialarm_4)
    String mWeekThursdayAll;
    @BindString(R.string.multialarm_5)
    String mWeekFridayAll;
    @BindString(R.string.multialarm_6)
    String mWeekSaturdayAll;
    @BindString(R.string.multialarm_7)
    String mWeekSundayAll;

    /**
     * Women theme color loaded in initHeadView; it colors the header there and the status bar in
     * onResume.
     */
    int color;
    boolean isClickStart = false;


    /**
     * The receiver is built in the constructor because the field is final;
     * registerLocalBroadCaster and unRegisterLocalBroadCaster pair it with LocalBroadcastManager.
     * Both accepted actions run the same full reload.
     */
    public WomenDetailActivity() {
        womenDetailBroad = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (action.equals("read_device_data_start")) {
                    Logger.t(TAG).i("读取到标志位");
                    // updateWomenFuction re-reads the bean and, through setLayoutByStatus,
                    // re-reads the connection flags, so the notify row follows device connects and
                    // disconnects.
                    updateWomenFuction();
                }
                if (action.equals("bbc_disconnected_device_success")) {
                    Logger.t(TAG).i("断开了");
                    updateWomenFuction();
                }
            }
        };

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in initData; without it
        // LocalBroadcastManager would keep holding the receiver and, through it, this activity.
        unRegisterLocalBroadCaster();
    }

    @Override
    public View initVew() {

        // The calendar page is inflated separately so the pager can host it; only rootView becomes
        // the activity content.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_women_detail, null);
        dayViewStatue = LayoutInflater.from(mContext).inflate(R.layout.activity_women_detail_pagerone, null);
        dayViewCalendar = LayoutInflater.from(mContext).inflate(R.layout.activity_women_detail_pagertwo, null);
        mCalendarViewHolder = new CalendarViewHolder();
        // This binding must happen before initCalendarView and updateCalendarView run, because
        // both dereference the holder's views, which are null until this call.
        ButterKnife.bind(mCalendarViewHolder, dayViewCalendar);

        return rootView;
    }

    @Override
    public void initData() {
        // The header is set up before the background load, so the title and the back button work
        // while data is still being read.
        initHeadView();
        // Registered here rather than in onResume, so broadcasts arrive even while the activity is
        // paused, up to onDestroy.
        registerLocalBroadCaster();

        //获得选中的时间
        mSelectCadenlarDay = mToDay = getIntent().getStringExtra("day");

        //初始化内容
        HBThreadPools.getInstance().execute(() -> {
            // Account and bean are read on the pool thread; every view change waits for the
            // runOnUiThread callback below, and by then the "day" extra has already replaced
            // mToDay and mSelectCadenlarDay.
            account = SqlHelperUtil.getUserbean(mContext).getAccount();
            womenBean = SqlHelperUtil.getInstance().getWomen();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //整体设置
                    int womenstatus = womenBean.getWomenstatus();
                    // The stored integer stage is mapped to WomenStatus. A NONE result forces
                    // MENES, opens SettingPerWomenActivity and skips the pager and calendar setup.
                    // mCalendarData then stays null, so later updateCalendarView calls refresh
                    // only the month label.
                    mWomenStatus = WomenStatus.getStatusByValue(womenstatus);
                    if (mWomenStatus == WomenStatus.NONE) {
                        mWomenStatus = WomenStatus.MENES;
                        startActivity(new Intent(WomenDetailActivity.this, SettingPerWomenActivity.class));
                    } else {
                        //设置头部显示
                        initWomanStatus(womenBean);
                        //初始化viewpager
                        initViewPager();
                        //设置日历
                        initCalendarView();

                    }
                }
            });
        });
    }

    private void initHeadView() {
        // The shared base header is hidden; this screen draws its own header from the
        // women_deatil_head views, colored with the theme color.
        detailBaseHead.setVisibility(View.GONE);
        womenBaseHeadTv.setText(mStrHeadTitle);
        womenBaseImgRight.setVisibility(View.VISIBLE);
        // onClick routes this view's id to updateCalendarToday, the same method its @OnClick
        // binding calls.
        womenBaseImgRight.setOnClickListener(this);
        color = getResources().getColor(R.color.app_color_helper_women);
        womenHeadLayout.setBackgroundColor(color);
        womenBaseImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //viewpager初始化
    private void initViewPager() {

        //viewpager
        mListViewPager.add(dayViewCalendar);
        mDetailPager = new WomenDetailPagerAdatper(mListViewPager);
        mViewpager.setAdapter(mDetailPager);
        // Page changes re-run setMiddleTvView and setLayoutShow through onPageSelected.
        mViewpager.addOnPageChangeListener(this);
        //设置
        mToggleHaveSex.setOnCheckedChangeListener(this);
        // The toggle listeners are attached after initWomanStatus has already set the first toggle
        // states in initData, so those first setChecked calls reach no handler. Later setChecked
        // calls from setLayoutByStatus or setLayoutShow do run onCheckedChanged whenever the state
        // actually changes.
        mToggleNotify.setOnCheckedChangeListener(this);
        mToggleHaveStart.setOnCheckedChangeListener(this);
        mToggleHaveEnd.setOnCheckedChangeListener(this);
        //flow/pain
        mRatingBarFlow.setOnTouchListener(this);
        // The rating bars are driven through onTouch, which computes the level from the touch
        // position and saves it, instead of through a rating-change listener.
        mRatingBarPaint.setOnTouchListener(this);

    }

    //初始化日历
    private void initCalendarView() {
        // updateCalendarView clears and refills this same list, then calls notifyDataSetChanged on
        // the adapter created with it; once both exist, its null check no longer returns early.
        mCalendarData = new ArrayList<>();
        mCalendarAdapter = new CalendarAdatper(mContext, mCalendarData);

        // onItemClick reads mCalendarData by grid position, so the grid items and this list must
        // stay in the same order.
        mCalendarViewHolder.mGridView.setOnItemClickListener(this);
        mCalendarViewHolder.mGridView.setAdapter(mCalendarAdapter);

        updateCalendarView();
        //注册监听
        mCalendarViewHolder.mCalendarLetf.setOnClickListener(this);
        // The arrows change mCurrentYear and mCurrentmonth in onClick and only redraw the grid;
        // the selected day and the option rows stay as they were.
        mCalendarViewHolder.mCalendarRight.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar takes the theme color loaded in initHeadView.
        BaseUtil.setWindowStatusColor(WomenDetailActivity.this,color);
        // Reloading on every resume makes edits saved in SettingPerWomenActivity appear when the
        // user returns.
        updateWomenFuction();
    }

    //更新女性生理功能
    private void updateWomenFuction() {
        // Same load as initData but without the NONE check or the pager setup; the grid redraws
        // only if initCalendarView has already created its list and adapter.
        HBThreadPools.getInstance().execute(() -> {
            account = SqlHelperUtil.getUserbean(mContext).getAccount();
            womenBean = SqlHelperUtil.getInstance().getWomen();
            runOnUiThread(() -> {
                //状态
                mWomenStatus = WomenStatus.getStatusByValue(womenBean.getWomenstatus());
                //初始化状态
                initWomanStatus(womenBean);
                //更新日历
                updateCalendarView();
            });
        });

    }

    //初始化
    private void initWomanStatus(WomenBean womenBean) {
        //初始化
        initStatus(womenBean);
        //根据不同状态
        setLayoutByStatus();
        //显示选择的时间
        setMiddleTvView(mToDay);
        //显示当前的区域
        setLayoutShow(mToDay);
    }

    //初始化内容
    private void initStatus(WomenBean womenBean) {
        // These bean values drive the last-period row and every cycle calculation; length and
        // interval arrive as strings and become the ints passed to WomenMenseUtil.
        mMenseLasterDay = womenBean.getMeneslasterday();
        mMenseLengthDay = womenBean.getMenseLength();
        mIntervalDay = womenBean.getMenesInterval();

        mExpectBirthDay = womenBean.getExpecteday();

        mIntValueLength = BaseUtil.getInterValue(mMenseLengthDay);
        mIntValueInterval = BaseUtil.getInterValue(mIntervalDay);


        // The last-period row shows the raw stored date; showStopMenseStartDay later reads this
        // text back as the picker's starting date.
        womenSettinglasterTv.setText(mMenseLasterDay);
        //当前周期规律的不同处理
        if (mWomenStatus == WomenStatus.PREING) {
            // The utility is rebuilt on every reload. Its boolean argument is true only for the
            // PREING stage, and for that stage the detail status is also reset to NONE.
            mWomenMenseUtil = new WomenMenseUtil(mMenseLasterDay, mIntValueLength, mIntValueInterval, true);
            mWomenMenseDetailStatus = WomenMenseDetailStatus.NONE;
        } else {
            mWomenMenseUtil = new WomenMenseUtil(mMenseLasterDay, mIntValueLength, mIntValueInterval, false);
        }

        //根据不同的状态设置头部不同的View
        if (mWomenStatus == WomenStatus.MENES) {
            // The header icon follows the stage; a stage outside these four leaves the icon
            // unchanged.
            headImgEditImg.setImageResource(R.drawable.register_menes_white);
        } else if (mWomenStatus == WomenStatus.PREREADY) {
            headImgEditImg.setImageResource(R.drawable.register_menes_preready_white);
        } else if (mWomenStatus == WomenStatus.PREING) {
            headImgEditImg.setImageResource(R.drawable.register_preing_white);
        } else if (mWomenStatus == WomenStatus.MAMAMI) {
            headImgEditImg.setImageResource(R.drawable.register_mamami_white);
        }

    }

    @BindView(R.id.women_detail_setting_laster_mense)
    TextView womenSettinglasterTv;

    //根据不同状态初始 layout
    private void setLayoutByStatus() {
        // The flags are re-read on every call, so the rows follow the latest stored values.
        isConnet = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        isHaveFuctionWomen = SpUtil.getBoolean(mContext, "fuction_have_women", false);
        // A missing reminder value reads as -1; any value except 0, including -1, leaves the
        // toggle checked.
        isHaveOpenNofity = SpUtil.getInt(mContext, getNotifyMacString(), -1);
        mLayoutNote.setVisibility(View.VISIBLE);
        if (isHaveOpenNofity == 0) {
            mToggleNotify.setChecked(false);
        } else {
            mToggleNotify.setChecked(true);
        }

        // The notify row needs both a connected device and the women feature flag.
        if (isConnet && isHaveFuctionWomen) {
            mLayoutNotify.setVisibility(View.VISIBLE);
        } else {
            mLayoutNotify.setVisibility(View.GONE);
        }
        // For PREING the start, end, checkup, last-period and none rows are hidden. For other
        // stages the start, end and last-period rows are shown, and setLayoutShow, which runs
        // afterwards, narrows them down for the chosen day.
        if (mWomenStatus == WomenStatus.PREING) {

            mLayoutStart.setVisibility(View.GONE);
            mLayoutEnd.setVisibility(View.GONE);
            mLayoutPreCheckup.setVisibility(View.GONE);
            mLayoutMense.setVisibility(View.GONE);
            mLayoutNone.setVisibility(View.GONE);
        } else {
            mLayoutPreCheckup.setVisibility(View.GONE);
            mLayoutStart.setVisibility(View.VISIBLE);
            mLayoutEnd.setVisibility(View.VISIBLE);
            mLayoutMense.setVisibility(View.VISIBLE);
        }
    }

    //设置第一个pager view状态+周期内容
    private void setMiddleTvView(String day) {
        // The header line is the full weekday name, a comma, then the yyyy-MM-dd text.
        mWomenDetailDayTv.setText(getWeekString(day) + "," + day);

        //有效范围以内的文字状态
        if (TextUtils.isEmpty(mWomenMenseUtil.getLasterMenseDay())) {
            // Without a last period date no cycle status can be computed, so the status line keeps
            // whatever it showed before.
            return;
        }
        mWomenDetailStatusDayTv.setVisibility(View.VISIBLE);
        // Computed for every stage but used only in the non-PREING branches.
        WomenMenseDetailStatus status = getMenseStatus(day);
        if (mWomenStatus == WomenStatus.PREING) {
            //怀孕时间
            int diffPreing = 40 - DateUtil.getDiffWeekbetweenDate(day, mExpectBirthDay);
            //大于或者等于零正常
            if (diffPreing >= 0) {
                // The week count is 40 minus the week difference from this day to the expected
                // birth day: if the helper returns 10, the text gets 30, and a negative result
                // hides the line.
                mWomenDetailStatusDayTv.setText(String.format(mPreingStatus, "" + diffPreing));
            } else {
                mWomenDetailStatusDayTv.setVisibility(View.GONE);
            }
            if (day.equals(mExpectBirthDay)) {
                // On the expected birth day the birthday text replaces the week text set just
                // above.
                mWomenDetailStatusDayTv.setText(mbabyBirthday);
            }

        } else if (status == WomenMenseDetailStatus.MENSEPERIOD) {
            int diffMense = mWomenMenseUtil.getDiffMense(day);
            // The day index within the period from WomenMenseUtil fills the mStatusMense format.
            mWomenDetailStatusDayTv.setText(String.format(mStatusMense, diffMense));
        } else if (status == WomenMenseDetailStatus.SECURITYPERIOD) {
            mWomenDetailStatusDayTv.setText(mSericutyDay);
        } else if (status == WomenMenseDetailStatus.OVULATIIONPERIOD) {
            int diffOvulation = mWomenMenseUtil.getDiffOvulation(day);
            // The day index within the ovulation window fills the mStatusOvalue format.
            mWomenDetailStatusDayTv.setText(String.format(mStatusOvalue, diffOvulation));
        } else if (status == WomenMenseDetailStatus.OVULATIONDAY) {
            mWomenDetailStatusDayTv.setText(mMenseStatusOvulationDDay);
        } else if (status == WomenMenseDetailStatus.NEXTMENSEPERIOD) {
            // getMenseStatus never returns NONE, so NEXTMENSEPERIOD is the last case it can
            // produce.
            mWomenDetailStatusDayTv.setText(mStrExceptionMenseDay);
        } else {
            mWomenDetailStatusDayTv.setText("none");
        }
    }

    //获得当前选中时间的状态
    private WomenMenseDetailStatus getMenseStatus(String day) {
        // Checks run in a fixed order, so a day that matches several ranges takes the first:
        // current period, then next period, then ovulation (the exact day before the rest of the
        // window). Every other day counts as the security period.
        WomenMenseDetailStatus status = WomenMenseDetailStatus.NONE;
        if (mWomenMenseUtil.isCurrentMense(day)) {
            status = WomenMenseDetailStatus.MENSEPERIOD;
        } else if (mWomenMenseUtil.isInNextMense(day)) {
            status = WomenMenseDetailStatus.NEXTMENSEPERIOD;
        } else if (mWomenMenseUtil.isInOvlution(day)) {
            if (mWomenMenseUtil.isOvulationDay(day)) {
                status = WomenMenseDetailStatus.OVULATIONDAY;
            } else {
                status = WomenMenseDetailStatus.OVULATIIONPERIOD;
            }

        } else {
            status = WomenMenseDetailStatus.SECURITYPERIOD;
        }
        return status;
    }

    //日历中选中日期的状态
    enum CalendarStatus {
        /**
         * Status of the selected day, set by setLayoutShow: nothing editable, current period start
         * day, current period end day, inside the current period, or a day where a new period may
         * be started.
         */
        MENSE_NONE_SELECT,
        MENSE_CURRENT_STARTDAY,
        MENSE_CURRENT_STOPDAY,
        MENSE_CURRENT_MENSE_IS_STOP,
        MENSE_NEXT_MENSE_IS_START
    }


    /**
     * 设置日历数据
     *
     * @param current_year
     * @param current_month
     * @param selectDay
     * @return
     */
    private List<CalendarDataBean> getCalendarData(int current_year, int current_month, String selectDay) {
        // A new CalendarGridDataUtil is built for each redraw from the current WomenMenseUtil,
        // expected birth day and selected day, so the cells reflect the latest cycle values.
        CalendarGridDataUtil manager = new CalendarGridDataUtil(mContext, mWomenMenseUtil, mExpectBirthDay, selectDay);
        List<CalendarDataBean> instance = manager.getCalendarInstance(current_year, current_month);
        return instance;
    }

    @OnClick(R.id.women_deatil_head_img_right)
    public void updateCalendarToday() {
        // Resets both the shown month and the selected day to the real current date, replacing any
        // date passed in the "day" extra.
        mCurrentYear = TimeBean.getSysYear();
        mCurrentmonth = TimeBean.getSysMonth();
        mToDay = DateUtil.getToday();
        //设置时间
        mSelectCadenlarDay = mToDay;
        //设置可见性
        setLayoutShow(mToDay);
        mWomenDetailDayTv.setText(getWeekString(mToDay) + "," + mToDay);
        setMiddleTvView(mSelectCadenlarDay);
        updateCalendarView();

    }

    @OnClick(R.id.women_detail_setting_laster_mense)
    public void settingWomenDetail() {
        // On return, onResume reloads the bean, so settings changes show here without further
        // calls.
        startActivity(new Intent(WomenDetailActivity.this, SettingPerWomenActivity.class));
    }

    /**
     * 更新日历
     */
    private void updateCalendarView() {
        // The label is written before the null check, so it updates even when the grid is not set
        // up; the month is not zero-padded, so month 5 shows as 5, not 05.
        mCalendarViewHolder.mCalendarYearAndMonth.setText(mCurrentYear + "-" + mCurrentmonth);
        if (mCalendarData == null || mCalendarAdapter == null) {
            return;
        }
        // The grid is rebuilt in full: the seven weekday header cells first, then the day cells,
        // so the day cells start at grid position 7.
        if (mCalendarData != null && !mCalendarData.isEmpty()) {
            mCalendarData.clear();
        }
        mCalendarData.addAll(getCalendarTitle());
        mCalendarData.addAll(getCalendarData(mCurrentYear, mCurrentmonth, mSelectCadenlarDay));

        mCalendarAdapter.notifyDataSetChanged();
    }

    /**
     * Cells without a TimeBean are skipped. The clicked position becomes selected, and other dated
     * cells are cleared unless their date string equals mDay. The adapter then redraws without the
     * list being rebuilt.
     */
    private void updateSelectView(int position) {
        if (mCalendarData != null && !mCalendarData.isEmpty()) {
            for (int i = 0; i < mCalendarData.size(); i++) {
                CalendarDataBean bean = mCalendarData.get(i);
                if (bean.getTimeBean() != null) {
                    if (!bean.getTimeBean().getDateForDb().equals(mDay) && i != position) {
                        bean.setSelected(false);
                    } else {
                        bean.setSelected(true);
                    }
                }
            }
        }
        mCalendarAdapter.notifyDataSetChanged();
    }

    private String getWeekString(String day) {
        // Turns a yyyy-MM-dd date into the full weekday name through DateUtil.getDayofWeek.
        int dayofWeek = DateUtil.getDayofWeek(day);
        return getWeekString(dayofWeek);
    }

    private String getWeekString(int dayofWeek) {
        // 1 maps to the Sunday text and 7 to the Saturday text; any other value also gives Sunday.
        switch (dayofWeek) {
            case 1:
                return mWeekSundayAll;
            case 2:
                return mWeekMondayAll;
            case 3:
                return mWeekTuesdayAll;
            case 4:
                return mWeekWendesdayAll;
            case 5:
                return mWeekThursdayAll;
            case 6:
                return mWeekFridayAll;
            case 7:
                return mWeekSaturdayAll;
            default:
                return mWeekSundayAll;
        }
    }

    /**
     * 获得日历title
     *
     * @return
     */
    private List<CalendarDataBean> getCalendarTitle() {
        // Each header cell is a CalendarDataBean flagged as a title, which onItemClick ignores.
        List<CalendarDataBean> titles = new ArrayList<>();
        CalendarDataBean bean0 = new CalendarDataBean(mWeekSunday, true);
        CalendarDataBean bean1 = new CalendarDataBean(mWeekMonday, true);
        CalendarDataBean bean4 = new CalendarDataBean(mWeekThursday, true);
        CalendarDataBean bean3 = new CalendarDataBean(mWeekWendesday, true);
        CalendarDataBean bean2 = new CalendarDataBean(mWeekTuesday, true);
        CalendarDataBean bean5 = new CalendarDataBean(mWeekFriday, true);
        CalendarDataBean bean6 = new CalendarDataBean(mWeekSaturday, true);

        titles.add(bean0);
        titles.add(bean1);
        titles.add(bean4);
        titles.add(bean3);
        titles.add(bean2);
        titles.add(bean5);
        titles.add(bean6);
        return titles;
    }

    private int getBgByMenseStatus() {
//        经期安全期背景色
//        @drawable/womendetail_period_mense_before
//        排卵期背景色
//        @drawable/womendetail_period_mense_after
//        经期背景色
//        @drawable/womendetail_period_mense.xml

        int resourceId = R.drawable.womendetail_period_mense;
        // Picks a background drawable for mWomenMenseDetailStatus; NONE and NEXTMENSEPERIOD have
        // no case and keep the period drawable.
        switch (mWomenMenseDetailStatus) {
            case SECURITYPERIOD:
                resourceId = R.drawable.womendetail_period_mense_before;
                break;
            case OVULATIIONPERIOD:
                resourceId = R.drawable.womendetail_period_mense_after;
                break;
            case OVULATIONDAY:
                resourceId = R.drawable.womendetail_ovulation;
                break;
            case MENSEPERIOD:
                resourceId = R.drawable.womendetail_period_mense;
            default:
                break;
        }
        return resourceId;
    }

    private String getMenseStatusStr() {

        String menseStatus = "";
        // Text label for mWomenMenseDetailStatus: NONE gives an empty string, and NEXTMENSEPERIOD,
        // which has no case, gives the security text.
        switch (mWomenMenseDetailStatus) {
            case NONE:
                menseStatus = "";
                break;
            case SECURITYPERIOD:
                menseStatus = mMenseStatusSecurity;
                break;
            case OVULATIIONPERIOD:
                menseStatus = mMenseStatusOvulation;
                break;
            case MENSEPERIOD:
                menseStatus = mMenseStatusMenstrual;
                break;
            case OVULATIONDAY:
                menseStatus = mMenseStatusOvulationDDay;
                break;
            default:
                menseStatus = mMenseStatusSecurity;
                break;
        }
        return menseStatus;
    }

    /**
     * Created and bound in initVew; initCalendarView and updateCalendarView read its views.
     */
    CalendarViewHolder mCalendarViewHolder;


    /**
     * The fields are package-private because the generated ViewBinding class assigns them
     * directly.
     */
    public class CalendarViewHolder {
        @BindView(R.id.women_deatil_calendarView_day)
        TextView mCalendarYearAndMonth;

        @BindView(R.id.women_deatil_calendarView_arrowleft)
        ImageView mCalendarLetf;

        @BindView(R.id.women_deatil_calendarView_arrowright)
        ImageView mCalendarRight;
        @BindView(R.id.women_deatil_calendarView)
        GridView mGridView;


    }

    @OnClick(R.id.womendetail_layout_contraception)
    public void onContraception() {
        // Makes OnPopClickC treat the next selection as a contraception choice.
        mProClick = ProfileClick.CONTRACEPTION;
        // The popup offers the four strings from getContraceWay with an empty title; the choice
        // arrives in OnPopClickC.
        mPopContraceWay = new PopTime1(this, "", getContraceWayData(), this);
        mPopContraceWay.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void changeContraceptionView() {
        // Runs on every change of the sex toggle, including programmatic ones from setLayoutShow
        // and setToggleAndRatingBarView.
        final boolean b = mToggleHaveSex.isChecked();
        if (b) {
            // Turning the toggle on creates a row with contraception index 0 only when the day has
            // none; an existing row is left for OnPopClickC to update.
            if (!calendDarIsContainDate(mSelectCadenlarDay)) {
                saveCalendarDataSex(mSelectCadenlarDay, b, 0);
            }
            mLayoutContraception.setVisibility(View.VISIBLE);
        } else {
            // Turning the toggle off only hides the row; the saved record keeps its sex flag.
            mLayoutContraception.setVisibility(View.GONE);
        }
        // The label always resets to the first option, even when the saved record holds another
        // one.
        mContraceptionWayTv.setText(getContraceWay().get(0));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.t(TAG).i("onPageSelected,position=" + position);
        // Position 0 shows today's status and then hides the tip, end and start rows after
        // setLayoutShow has set them; position 1 shows the tip and uses the selected calendar day.
        if (position == 0) {
            //显示当前日历的周期段的起始结束
            setMiddleTvView(mToDay);
            //显示当前日期的条件
            setLayoutShow(mToDay);
            mLayoutTip.setVisibility(View.GONE);
            mLayoutEnd.setVisibility(View.GONE);
            mLayoutStart.setVisibility(View.GONE);
        } else if (position == 1) {
            mLayoutTip.setVisibility(View.VISIBLE);
            //显示当前日历的周期段的起始结束
            setMiddleTvView(mSelectCadenlarDay);
            //设置当前日期的条件
            setLayoutShow(mSelectCadenlarDay);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.t(TAG).i(" onPageScrollStateChanged");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // One handler serves four toggles, told apart by view id.
        switch (buttonView.getId()) {
            case R.id.womendetail_toggle_havesex:
                changeContraceptionView();
                break;
            case R.id.womendetail_toggle_notify:

                // The reminder flag flips on its stored value (default 0), not on isChecked: 1
                // becomes 0 and closes the women status, and any other value becomes 1 and opens
                // it.
                int key = SpUtil.getInt(mContext, getNotifyMacString(), 0);
                if (key == 1) {
                    Logger.t(TAG).i( "关闭女性");
                    SpUtil.saveInt(mContext, getNotifyMacString(), 0);
                    FragmentWomanStatusUtil womanStatusUtil = new FragmentWomanStatusUtil(mContext);
                    womanStatusUtil.closeWomenStatus();
                } else {
                    Logger.t(TAG).i("打开女性");
                    SpUtil.saveInt(mContext, getNotifyMacString(), 1);
                    FragmentWomanStatusUtil womanStatusUtil = new FragmentWomanStatusUtil(mContext);
                    womanStatusUtil.openWomenStatus();
                }


                break;
            case R.id.womendetail_toggle_start:
                //隐藏flow/paint
                if (mToggleHaveStart.isChecked()) {
                    // The flow and pain row stays hidden in either state before the start logic
                    // runs.
                    mLayoutFlowPain.setVisibility(View.GONE);

                } else {
                    mLayoutFlowPain.setVisibility(View.GONE);
                }
                // onToggleStart acts on the mCalendarStatus that setLayoutShow set for the
                // selected day.
                onToggleStart();
                break;
            case R.id.womendetail_toggle_end:
                //隐藏flow/paint
                if (mToggleHaveEnd.isChecked()) {
                    mLayoutFlowPain.setVisibility(View.GONE);
                } else {
                    mLayoutFlowPain.setVisibility(View.GONE);
                }

                // onToggleStop acts on mCalendarStatus in the same way for the end toggle.
                onToggleStop();
                break;
            default:
                break;
        }
    }

    /**
     * Which popup is open: the contraception list or the last-period date picker.
     */
    enum ProfileClick {
        CONTRACEPTION, MENSESTARTDAY
    }

    private String getPaintLevel(int painlevel) {
        // Maps a pain level from 1 to 5 to its text; any other value keeps the level-1 text.
        String levelStr = mLevelPiant1;
        switch (painlevel) {
            case 1:
                levelStr = mLevelPiant1;
                break;
            case 2:
                levelStr = mLevelPiant2;
                break;
            case 3:
                levelStr = mLevelPiant3;
                break;
            case 4:
                levelStr = mLevelPiant4;
                break;
            case 5:
                levelStr = mLevelPiant5;
                break;
            default:
                break;
        }
        return levelStr;
    }

    private String getFlowLevel(int flowlevel) {
        // Maps a flow level from 1 to 5 to its text; any other value keeps the level-1 text.
        String levelStr = mLevelFlow1;
        switch (flowlevel) {
            case 1:
                levelStr = mLevelFlow1;
                break;
            case 2:
                levelStr = mLevelFlow2;
                break;
            case 3:
                levelStr = mLevelFlow3;
                break;
            case 4:
                levelStr = mLevelFlow4;
                break;
            case 5:
                levelStr = mLevelFlow5;
                break;
        }
        return levelStr;
    }

    @Override
    public void OnPopClickC(String[] time_select) {

        // mProClick was set by whichever method opened the popup.
        switch (mProClick) {
            case CONTRACEPTION:
                // The chosen text is shown, and its index in getContraceWay is saved with the sex
                // flag on; the toast only warns during a period and does not stop the save.
                mContraceptionWayTv.setText(time_select[0]);
                if (mWomenMenseUtil.isInMense(mSelectCadenlarDay)) {
                    Toast.makeText(mContext, mCannotSex, Toast.LENGTH_SHORT).show();
                }
                int selectPosition = getSelectPosition(time_select[0]);
                saveCalendarDataSex(mSelectCadenlarDay, true, selectPosition);
                break;
            case MENSESTARTDAY:
                // Picker values arrive as year, month and day strings and are joined with dashes
                // into the stored date format; fewer than three values do nothing.
                if (time_select.length >= 3) {
                    String year = time_select[0];
                    String month = time_select[1];
                    String day = time_select[2];
                    final String laterDay = year + "-" + month + "-" + day;

                    // A positive result from DateUtil.getDiffDaybetweenDate(today, picked) rejects
                    // the choice with mCannotOverToday before any state changes.
                    int lasterDay = DateUtil.getDiffDaybetweenDate(DateUtil.getToday(), laterDay);
                    if (lasterDay > 0) {
                        Toast.makeText(mContext, mCannotOverToday, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The utility gets the new start first, so the calendar redraw below already
                    // uses it.
                    mWomenMenseUtil.setLasterMenseDay(laterDay);


                    if (womenBean != null) {
                        womenBean.setMeneslasterday(laterDay);
                        // The database save is queued on the pool; setWomenStatus and the server
                        // update below read the in-memory bean.
                        HBThreadPools.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                womenBean.save();
                            }
                        });

                        // setWomenStatus sends the bean to the device only when it is connected
                        // and the reminder toggle is on.
                        setWomenStatus(womenBean);
                        mMenseLasterDay = laterDay;
                    }
                    // The selection goes back to mToDay, and updateCalendarToday below moves both
                    // the month and the selection to the real current date.
                    mSelectCadenlarDay = mToDay;
                    womenSettinglasterTv.setText(laterDay);
                    //同步服务器
                    if (womenBean != null) {
                        // The server copy is updated on this path; onToggleStart and onToggleStop
                        // change the bean without calling updatePersonInfo.
                        updatePersonInfo(womenBean);
                    }

                    updateCalendarView();
                    //设置status
                    updateCalendarToday();
                    setMiddleTvView(mSelectCadenlarDay);
                }
                break;
            default:
                break;
        }
    }


    private void updatePersonInfo(WomenBean womenBean) {
        // Errors and completion are ignored, so a failed upload leaves only the local copy
        // changed; onNext only logs.
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Response<TUserBean> tUserBeanResponse) {
                Logger.t(TAG).i( "更新女性资料-日历");
            }
        };
        // getMap builds the fields from the bean, and the HTTP client is obtained for the current
        // app version.
        Map<String, String> map = getMap(womenBean);
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(map, subscriber);
    }

    private Map<String, String> getMap(WomenBean womenBean) {
        Map<String, String> map = new ArrayMap<>();

        // The bean branch and the null branch fill the same eight keys; values that do not apply
        // are sent as "0", with "5" for the lengths and "28" for the cycle.
        if (womenBean != null) {
            String stataus = getStataus(womenBean);
            map.put("StageOfLife", stataus);
            // For stage value 4, the expected date is sent with fixed cycle values instead of the
            // stored ones; other stages send the stored period data and "0" for the expected date.
            if (womenBean.getWomenstatus() == 4) {
                map.put("ExpectedDateOfChild", womenBean.getExpecteday());
                map.put("LastMenstrualDate", "0");
                map.put("currentMenstrualLength", "5");
                map.put("MenstrualLength", "5");
                map.put("MenstrualCycle", "28");

            } else {
                map.put("ExpectedDateOfChild", "0");
                map.put("LastMenstrualDate", womenBean.getMeneslasterday());
                map.put("currentMenstrualLength", womenBean.getMenseLength());
                map.put("MenstrualLength", womenBean.getMenseLength());
                map.put("MenstrualCycle", womenBean.getMenesInterval());

            }
            // Child sex and birth date are sent only for stage value 5.
            if (womenBean.getWomenstatus() == 5) {
                map.put("ChildSex", womenBean.getBabygender());
                map.put("ChildBirth", womenBean.getBabybirthday());
            } else {
                map.put("ChildSex", "0");
                map.put("ChildBirth", "0");
            }
        } else {
            map.put("StageOfLife", "0");
            map.put("LastMenstrualDate", "0");
            map.put("currentMenstrualLength", "5");
            map.put("MenstrualLength", "5");
            map.put("MenstrualCycle", "28");
            map.put("ExpectedDateOfChild", "0");
            map.put("ChildSex", "0");
            map.put("ChildBirth", "0");

        }
        return map;
    }


    private String getStataus(WomenBean womenBean) {
        // Local stage values are shifted down by one for the server, and 0 and 1 both send "0":
        // for example, 4 becomes "3". Values outside 0 to 5 also give "0".
        int vlaue = womenBean.getWomenstatus();
        String tempStataus = "0";
        switch (vlaue) {
            case 0:
                tempStataus = "0";
                break;
            case 1:
                tempStataus = "0";
                break;
            case 2:
                tempStataus = "1";
                break;
            case 3:
                tempStataus = "2";
                break;
            case 4:
                tempStataus = "3";
                break;
            case 5:
                tempStataus = "4";
                break;
        }
        return tempStataus;
    }

    private int getSelectPosition(String timeSelect) {
        // Scans the whole list, so the last matching index wins; unknown text gives 0.
        List<String> contraceWay = getContraceWay();

        int pos = 0;
        for (int i = 0; i < contraceWay.size(); i++) {
            if (contraceWay.get(i).equals(timeSelect)) {
                pos = i;
            }
        }
        return pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.women_deatil_head_img_right:
                updateCalendarToday();
                break;
            case R.id.women_deatil_calendarView_arrowleft:
                // Month navigation wraps the year: left from month 1 gives month 12 of the
                // previous year, and right from month 12 gives month 1 of the next year.
                if (mCurrentmonth == 1) {
                    mCurrentmonth = 12;
                    mCurrentYear--;
                } else {
                    mCurrentmonth--;
                }
                // Only the grid redraws; mSelectCadenlarDay keeps its value even when that day is
                // not in the shown month.
                updateCalendarView();
                break;
            case R.id.women_deatil_calendarView_arrowright:
                if (mCurrentmonth == 12) {
                    mCurrentmonth = 1;
                    mCurrentYear++;
                } else {
                    mCurrentmonth++;
                }
                updateCalendarView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mCalendarData directly, and that list starts with the seven header
        // cells from getCalendarTitle.
        CalendarDataBean bean = mCalendarData.get(position);
        if (bean.isTitle()) {
            return;
        } else {
            TimeBean timeBean = bean.getTimeBean();
            String selectDay = timeBean.getDateForDb();
            // The highlight updates first; then the selection, the header text and the option rows
            // follow the new day.
            updateSelectView(position);
            mSelectCadenlarDay = selectDay;
            setMiddleTvView(mSelectCadenlarDay);
            setLayoutShow(mSelectCadenlarDay);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is consumed (the method returns true), so the RatingBar's own handling never
        // changes the rating; the level is set only on ACTION_UP.
        final int id = v.getId();
        int level = 1;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchX = event.getX();
            float width = mRatingBarPaint.getWidth();

            float contentWidth = touchX;

            // The level is touch x divided by mRatingBarPaint's width, times 5, truncated, plus 1,
            // capped at 5. With width 500, a touch at x 230 gives 2.3, then 2, then level 3; a
            // touch at the right edge gives 6, capped to 5.
            level = (int) ((contentWidth / width) * 5) + 1;
            level = Math.min(level, 5);

            switch (id) {
                case R.id.womendetail_ratingbar_flow:
                    mRatingBarFlow.setRating(level);
                    String flowlevel = getFlowLevel(level);
                    Toast.makeText(mContext, flowlevel, Toast.LENGTH_SHORT).show();
                    // Each save goes straight to the database for mSelectCadenlarDay, after a
                    // toast that names the level.
                    saveCalendarDateFlow(mSelectCadenlarDay, level);
                    break;
                case R.id.womendetail_ratingbar_pain:
                    mRatingBarPaint.setRating(level);
                    String paintlevel = getPaintLevel(level);
                    Toast.makeText(mContext, paintlevel, Toast.LENGTH_SHORT).show();
                    saveCalendarDatePain(mSelectCadenlarDay, level);
                    break;
            }
            // The pressed state is managed by hand: set on down, cleared on up or cancel.
            v.setPressed(false);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
        }
        return true;
    }

    /**
     * 根据点击的时间设置当前日期要展示的布局条件
     *
     * @param day
     */

    private void setLayoutShow(String day) {
        // Without a stored last period date, only today may start a period: today shows the start
        // row, and any other day hides the editable rows and sets MENSE_NONE_SELECT.
        if (TextUtils.isEmpty(mWomenMenseUtil.getLasterMenseDay())) {
            if (day.equals(mToDay)) {
                mLayoutStart.setVisibility(View.VISIBLE);
            } else {
                //无论哪个页面，选择任意天数，，，，无有效选项,受孕期限制
                mCalendarStatus = CalendarStatus.MENSE_NONE_SELECT;
                mLayoutStart.setVisibility(View.GONE);
                mLayoutEnd.setVisibility(View.GONE);
                mLayoutHaveSex.setVisibility(View.GONE);
                mLayoutNote.setVisibility(View.GONE);
            }
            return;
        }


        // For the PREING stage no period rows apply, so they are hidden and the method returns
        // early.
        if (mWomenStatus == WomenStatus.PREING) {
            mLayoutStart.setVisibility(View.GONE);
            mLayoutEnd.setVisibility(View.GONE);
            mLayoutPreCheckup.setVisibility(View.GONE);
            mLayoutNote.setVisibility(View.GONE);
            return;
        }
        //有效范围以内
        //设置start条目的可见性
        String now = TAG;
        Logger.t(now).i(  "有效范围 当前月经开始-今天结束");

        // WomenMenseUtil decides whether the day lies in the editable range from the current
        // period start up to today; the sex row is cleared and hidden there.
        if (mWomenMenseUtil.isInCurrentMenseAndTodayDay(day)) {
            Logger.t(now).i(  "有效范围 当前月经结束+5天");
            // Unchecking the sex toggle runs changeContraceptionView when the toggle was on, which
            // hides the contraception row.
            mToggleHaveSex.setChecked(false);
            mLayoutHaveSex.setVisibility(View.GONE);
            mLayoutNote.setVisibility(View.GONE);
            mLayoutNone.setVisibility(View.GONE);

            // Within the range covered by isInMenseAddfive, the start or end toggle is offered;
            // later days in the editable range only offer starting a new period.
            if (mWomenMenseUtil.isInMenseAddfive(day)) {
                //判断是在月经内容还是非月经内容
                isConnet = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                isHaveFuctionWomen = SpUtil.getBoolean(mContext, "fuction_have_women", false);
                isHaveOpenNofity = SpUtil.getInt(mContext, getNotifyMacString(), -1);
                // Here only a stored 1 checks the reminder toggle, so a missing value (-1) leaves
                // it unchecked, unlike in setLayoutByStatus.
                if (isHaveOpenNofity == 1) {
                    mToggleNotify.setChecked(true);
                } else {
                    mToggleNotify.setChecked(false);
                }

                //当前月经开始条目
                boolean equals = mWomenMenseUtil.getLasterMenseDay().equals(day);//当前日期是月经开始
                if (equals) {
                    Logger.t(now).i(  "当前,当前月经开始头");
                    // On the start day the start toggle is checked, so unchecking it opens the
                    // date picker in onToggleStart.
                    mCalendarStatus = CalendarStatus.MENSE_CURRENT_STARTDAY;
                    mLayoutStart.setVisibility(View.VISIBLE);
                    mLayoutEnd.setVisibility(View.GONE);
                    mToggleHaveStart.setChecked(true);
                } else if (mWomenMenseUtil.getStartMenseEndDay().equals(day)) {//当前日期是月经结束天
                    Logger.t(now).i(  "当前,月经结束头");
                    // On the recorded end day, unchecking the end toggle opens showStopMenseEndDay
                    // through onToggleStop.
                    mCalendarStatus = CalendarStatus.MENSE_CURRENT_STOPDAY;
                    mLayoutStart.setVisibility(View.GONE);
                    mLayoutEnd.setVisibility(View.VISIBLE);
                    mToggleHaveEnd.setChecked(true);
                } else {
                    Logger.t(now).i(  "当前,月经 开始-结束 之间,只显示上次月经是否结束");
                    // Between start and end, the end toggle is shown unchecked; checking it sets
                    // the period length to end on this day in onToggleStop.
                    mCalendarStatus = CalendarStatus.MENSE_CURRENT_MENSE_IS_STOP;
                    mLayoutStart.setVisibility(View.GONE);
                    mLayoutEnd.setVisibility(View.VISIBLE);
                    mToggleHaveEnd.setChecked(false);
                    mToggleHaveStart.setChecked(false);
                }

                //flow/pain布局始终隐藏
                if (mWomenMenseUtil.isCurrentMense(day)) {
                    Logger.t(now).i(  "当前月经周期内");
                    mLayoutFlowPain.setVisibility(View.GONE);
                } else {
                    mLayoutFlowPain.setVisibility(View.GONE);
                    Logger.t(now).i(  "当前不在月经周期内");
                }
            } else {
                Logger.t(now).i(  "当前,只显示下次月经是否开始");
                // After the period window, checking the start toggle makes this day the new period
                // start in onToggleStart.
                mCalendarStatus = CalendarStatus.MENSE_NEXT_MENSE_IS_START;
                mLayoutFlowPain.setVisibility(View.GONE);

                mLayoutStart.setVisibility(View.VISIBLE);
                mLayoutEnd.setVisibility(View.GONE);
                mToggleHaveStart.setChecked(false);
                mToggleHaveEnd.setChecked(false);


            }
            // The notify row again needs both the connection flag and the feature flag.
            if (isConnet && isHaveFuctionWomen) {
                mLayoutNotify.setVisibility(View.VISIBLE);
            } else {
                mLayoutNotify.setVisibility(View.GONE);
            }
            mLayoutMense.setVisibility(View.VISIBLE);
        }
        //无效范围
        else {
            Logger.t(now).i( "当前,无效范围");
            // Outside the editable range every option row is hidden, and the none row shows
            // instead.
            mLayoutStart.setVisibility(View.GONE);
            mLayoutEnd.setVisibility(View.GONE);

            mLayoutHaveSex.setVisibility(View.GONE);
            mLayoutFlowPain.setVisibility(View.GONE);
            mLayoutNote.setVisibility(View.GONE);
            //无有效选项
            mLayoutNone.setVisibility(View.VISIBLE);
            mLayoutNotify.setVisibility(View.GONE);
            mLayoutMense.setVisibility(View.GONE);
            //选中日期在今天之后还是之前
            if (DateUtil.getDiffDaybetweenDate(mToDay, mSelectCadenlarDay) > 0) {
                // A positive difference from mToDay to mSelectCadenlarDay picks the future text;
                // zero or negative picks the past text.
                mLayoutNoneTv.setText(mStrFurturetime);
            } else {
                mLayoutNoneTv.setText(mStrPasstime);
            }


            mCalendarStatus = CalendarStatus.MENSE_NONE_SELECT;
        }
        // Loads the saved record for the selected day into the sex toggle, the contraception text
        // and both rating bars.
        setToggleAndRatingBarView(mSelectCadenlarDay);
    }

    private void showStopMenseEndDay() {
        // The dialog has only a positive button and cannot be dismissed with back or outside taps,
        // so the only way out re-checks the end toggle. That re-check reaches onToggleStop with
        // the toggle on, which changes nothing in the STOPDAY state.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStrContent).setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mToggleHaveEnd.setChecked(true);
                    }
                }).create();


        dialog.setCanceledOnTouchOutside(false);//设置窗口外触屏无反应
        dialog.show();

    }

    @Override
    public void OnPopCancleCallback() {
        //取消修改开始 切换，切换按钮状态改变
        if (isPopShowByToogle) {
            // Cancelling flips the toggle back; that flip runs onToggleStart again with the toggle
            // checked, which does nothing in the STARTDAY state.
            mToggleHaveStart.setChecked(!mToggleHaveStart.isChecked());
        }

    }

    @OnClick(R.id.womendetail_layout_laster_mense)
    public void showMensseLasterChange() {
        // Opened from the last-period row, so a cancel must leave the start toggle alone.
        isPopShowByToogle = false;
        showStopMenseStartDay();
    }

    //弹出选择上次月经开始日期
    private void showStopMenseStartDay() {
        mProClick = ProfileClick.MENSESTARTDAY;
        // The picker starts at the date shown in the last-period row; text shorter than 10
        // characters falls back to mMenseLasterDay.
        String lasterDay = womenSettinglasterTv.getText().toString();
        String[] birthdayString = getBirthdayString(TextUtils.isEmpty(lasterDay) || lasterDay.length() < 10 ? mMenseLasterDay : lasterDay);
        popTime3 = new PopTime3(this, mDialogTitle, birthdayString, this);
        popTime3.setOnPopClickCancleCallback(this);
        popTime3.setTitleVisable(true);
        popTime3.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //拆分yyyy-MM-dd为年月日
    private String[] getBirthdayString(String day) {
        // Splits yyyy-MM-dd by position: characters 0-3 are the year, 5-6 the month and 8-9 the
        // day; shorter input returns the fixed default array instead.
        String[] date = {"1895", "01", "05"};
        if (day.length() < 10) {
            return date;
        }
        date[0] = day.substring(0, 4);
        date[1] = day.substring(5, 7);
        date[2] = day.substring(8, 10);
        return date;
    }


    public void onToggleStart() {
        // Only two cases act: unchecking on the current start day opens the picker, and checking
        // on a day after the period window makes that day the new start.
        if (mCalendarStatus == CalendarStatus.MENSE_CURRENT_STARTDAY) {
            //开启了切换到关闭
            if (!mToggleHaveStart.isChecked()) {
                Logger.t(TAG).i("当前天是月经开始日，并选择了关闭");
                isPopShowByToogle = true;
                showStopMenseStartDay();
            } else {
                //切换到开启状态，不可能出现
            }
        } else if (mCalendarStatus == CalendarStatus.MENSE_NEXT_MENSE_IS_START) {
            //关闭状态切换到开启,
            if (mToggleHaveStart.isChecked()) {
                Logger.t(TAG).i("当前天是下一个月经开始的区间[>月经期+5]，并选择了打开");
                int diffDaybetweenDate = DateUtil.getDiffDaybetweenDate(mWomenMenseUtil.getLasterMenseDay(),
                        mSelectCadenlarDay);
                //存储经期开始日子
                mWomenMenseUtil.setLasterMenseDay(mSelectCadenlarDay);
                // The bean is saved on the calling thread before setWomenStatus sends it to the
                // device.
                if (womenBean != null) {
                    womenBean.setMeneslasterday(mSelectCadenlarDay);
                    womenBean.save();
                    setWomenStatus(womenBean);
                }

                womenSettinglasterTv.setText(mSelectCadenlarDay);
                // The redraw uses the updated WomenMenseUtil start date.
                updateCalendarView();
            }
        }
    }

    public void onToggleStop() {

        // Checking the end toggle between start and end sets the period length to the day
        // difference from start to this day plus one, counting both ends: if the helper returns 4,
        // the length becomes 5.
        if (mCalendarStatus == CalendarStatus.MENSE_CURRENT_MENSE_IS_STOP) {
            //未结束->结束
            if (mToggleHaveEnd.isChecked()) {
                Logger.t(TAG).i("当前天是月经 开始-结束 之间，并选择了打开");
                final int Check = 1;
                //存储经期停止日子
                int lengthValue = DateUtil.getDiffDaybetweenDate(mWomenMenseUtil.getLasterMenseDay(), mSelectCadenlarDay) + Check;

                if (womenBean != null) {
                    womenBean.setMenseLength(lengthValue + "");
                    womenBean.save();
                    setWomenStatus(womenBean);
                }
                // The utility gets the new length so the redraw shows the changed period.
                mWomenMenseUtil.setLengthDay(lengthValue);
                updateCalendarView();
            } else {
                //永远不得到，开启-〉关闭状态。
            }
        } else if (mCalendarStatus == CalendarStatus.MENSE_CURRENT_STOPDAY) {
            //开启->关闭
            if (!mToggleHaveEnd.isChecked()) {
                Logger.t(TAG).i("当前天是经期结束日，并选择了关闭");
                // Unchecking on the recorded end day asks for confirmation, and the dialog
                // re-checks the toggle.
                showStopMenseEndDay();
            }
        }
    }

    private void setWomenStatus(WomenBean womenBean) {
        // Nothing is sent without the stored connection flag; with it, the bean goes to the device
        // only while the reminder toggle is on.
        if (!isConnected()) {
            return;
        }
        Logger.t(TAG).i( "openWomenStatus");
        WomenHandler womenHandler = new WomenHandler(mContext);

        final boolean checked = mToggleNotify.isChecked();
        //设置提醒
        if (checked) {
            womenHandler.settingWomenStatus(womenBean);
        }

    }

    private boolean isConnected() {
        // Reads the same preference key that setLayoutByStatus reads into isConnet.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    //性交-避孕方式
    private List<String> getContraceWay() {
        // The order matters: positions 0 to 3 are the contraception indexes saved in rows and read
        // back by setToggleAndRatingBarView and getSelectPosition.
        List<String> contraWay = new ArrayList<>();
        contraWay.add(mStrContraceWayNone);
        contraWay.add(mStrContraceWayComdom);
        contraWay.add(mStrContraceWayMedic);
        contraWay.add(mStrContraceWayNature);
        return contraWay;
    }

    private List<PopDataBean> getContraceWayData() {
        List<PopDataBean> beans = new ArrayList<>();
        // One popup column whose default text is the first option.
        PopDataBean bean1 = new PopDataBean(mStrContraceWayNone, getContraceWay());
        beans.add(bean1);

        return beans;
    }

    /**
     * 设置开始，结束，私密状态开启
     */
    private void setToggleAndRatingBarView(String day) {

        //设置haveSex
        boolean calendDarIsContainDate = calendDarIsContainDate(mSelectCadenlarDay);
        String now = TAG;
        Logger.t(now).i( "不包含这条数据");
        // A record exists when the database returns a row for mSelectCadenlarDay; its flow and
        // pain fill the bars, and this method only ever turns the sex toggle on, never off.
        if (calendDarIsContainDate) {
            Logger.t(now).i( "包含这条数据");

            CalendarDataBean bean = getCalendarDataBean(day);

            //是否存在私密数据
            if (bean.isHaveSex()) {
                // Checking the toggle first runs changeContraceptionView, which resets the label
                // to the first option; the next line then writes the saved option, so this order
                // matters.
                mToggleHaveSex.setChecked(true);
                //避孕方式数据
                mContraceptionWayTv.setText(getContraceWay().get(bean.getContraception()));
            }
            //flow
            mRatingBarFlow.setRating(bean.getFlowlevel());
            //pain
            mRatingBarPaint.setRating(bean.getPainlevel());

        } else {
            //未包含的数据，都清零
            mRatingBarFlow.setRating(0);
            // Days without a record show both bars empty.
            mRatingBarPaint.setRating(0);
        }
    }

    /**
     * 存储每日的私密数据
     *
     * @param selectCadenlarDay 选中的日期
     * @param isCheck           私密开启
     * @param contraceData      避孕方式
     */
    private void saveCalendarDataSex(String selectCadenlarDay, boolean isCheck, int contraceData) {
        CalendarDataBean bean;
        Logger.t(TAG).i( "保存这条数据【sex】" + "-sex=" + isCheck + ",contace=" + contraceData);
        // Existence is checked for mSelectCadenlarDay while the row is loaded for the parameter;
        // every caller passes mSelectCadenlarDay, so the two match. Only the contraception and sex
        // fields are overwritten.
        if (calendDarIsContainDate(mSelectCadenlarDay)) {
            bean = getCalendarDataBean(selectCadenlarDay);
        } else {
            bean = new CalendarDataBean(selectCadenlarDay, account, false);
        }
        //混合存储
        bean.setContraception(contraceData);
        bean.setHaveSex(isCheck);
        bean.save();
    }

    /**
     * 存储每日的疼痛程度
     *
     * @param selectCadenlarDay 选中的日期
     * @param level             疼痛等级
     */
    private void saveCalendarDatePain(String selectCadenlarDay, int level) {
        CalendarDataBean bean;
        Logger.t(TAG).i( "保存这条数据【pain】");
        // Same load-or-create pattern as the sex save, touching only the pain level; the new row
        // also gets its date set explicitly.
        if (calendDarIsContainDate(mSelectCadenlarDay)) {
            bean = getCalendarDataBean(selectCadenlarDay);
        } else {
            bean = new CalendarDataBean(selectCadenlarDay, account, false);
            bean.setDate(selectCadenlarDay);
        }
        //混合存储
        bean.setPainlevel(level);
        bean.save();
    }

    private void saveCalendarDateFlow(String selectCadenlarDay, int level) {
        Logger.t(TAG).i( "保存这条数据【flow】");
        CalendarDataBean bean;
        // Same load-or-create pattern, touching only the flow level.
        if (calendDarIsContainDate(mSelectCadenlarDay)) {
            bean = getCalendarDataBean(selectCadenlarDay);
        } else {
            bean = new CalendarDataBean(selectCadenlarDay, account, false);
        }
        //混合存储
        bean.setFlowlevel(level);
        bean.save();
    }


    /**
     * 本地是否已经存有这天的数据
     *
     * @param selectCadenlarDay
     * @return
     */
    private boolean calendDarIsContainDate(String selectCadenlarDay) {
        // A day counts as saved when the lookup returns non-null; the save methods then query
        // again to load the row.
        CalendarDataBean json = getCalendarDataBean(selectCadenlarDay);
        return json != null;

    }

    private CalendarDataBean getCalendarDataBean(String day) {
        // All per-day reads go through this SqlHelperUtil lookup by date string.
        return SqlHelperUtil.getInstance().getCalendarDataBydate(day);
    }

    private void registerLocalBroadCaster() {

        Logger.t(TAG).i( "注册监听");
        // Only the two actions from getFilter reach womenDetailBroad.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(womenDetailBroad, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        Logger.t(TAG).i( "取消监听");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(womenDetailBroad);
    }

    private IntentFilter getFilter() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("bbc_disconnected_device_success");
        mIntentFilter.addAction("read_device_data_start");

        return mIntentFilter;
    }

    private String getNotifyMacString() {
        // The key joins "notify_" with the last connected device address saved in SpUtil, so each
        // device keeps its own reminder flag.
        return "notify_" + SpUtil.getString(mContext, "ble_last_connect_address_wonmendetail", "");

    }


    /**
     * 怀孕时间出现的范围
     *
     * @param diffPreing
     * @return
     */
    private String getPreingreadyPercence(int diffPreing) {

        // Maps an index to a fixed percentage text: 1 to 10 have entries, and any other value
        // gives the default text.
        switch (diffPreing) {
            case 1:
                return "15%";
            case 2:
                return "20%";
            case 3:
                return "25%";
            case 4:
                return "30%";
            case 5:
                return "35%";
            case 6:
                return "32%";
            case 7:
                return "27%";
            case 8:
                return "22%";
            case 9:
                return "18%";
            case 10:
                return "15%";
            default:
                return "<1%";
        }
    }

}

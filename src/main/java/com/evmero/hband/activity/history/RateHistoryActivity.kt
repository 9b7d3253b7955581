/*
 * Shows one day's heart-rate history, either as half-hour bars with a sport-intensity breakdown
 * and a detail list, or as five-minute bars with a heart-rate-zone breakdown. initData finds the
 * views, wires the listeners and the calendar popup, and then calls setDefaultView, which picks
 * the starting layout on a pool thread and starts the first load through setExeclData. Each load
 * reads the database on a new thread through getRateData, which tries the new five-minute table,
 * then the new thirty-minute table, then the old half-hour table. The load then hands the rows to
 * the UI thread, which fills mExeclData, switches the layout, feeds the charts and computes the
 * zone counts and the min, max and average. The date arrows and the calendar change mDate and
 * reload, while a local broadcast receiver keeps the heart-warning toggle in step with the stored
 * preferences.
 */
package com.evmero.hband.activity.history

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.evmero.hband.HBandApplication
import com.evmero.hband.R
import com.evmero.hband.activity.BaseActivity
import com.evmero.hband.activity.connected.setting.HeartWarningActivity
import com.evmero.hband.activity.view.RateHistoryHalfHourView
import com.evmero.hband.activity.view.RateHistoryOneminuteView
import com.evmero.hband.activity.view.RateHistoryPercentView
import com.evmero.hband.adapter.DividerItemDecoration
import com.evmero.hband.adapter.LinearLayoutManager
import com.evmero.hband.adapter.RateHistoryRecyAdapter
import com.evmero.hband.ble.readmanager.HeartWarningHandler
import com.evmero.hband.modle.HalfHourRate
import com.evmero.hband.modle.HeartWaringSetting
import com.evmero.hband.modle.RateFiveThirtyBeanNew
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.modle.TimeBean
import com.evmero.hband.sql.SqlHelperUtil
import com.evmero.hband.util.BaseUtil
import com.evmero.hband.util.BleInfoUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.DateUtil
import com.evmero.hband.util.ShareUtil
import com.evmero.hband.util.SpUtil
import com.evmero.hband.util.ToastUtils
import com.evmero.hband.util.thread.HBThreadPools
import com.evmero.hband.view.BlockPercentView
import com.evmero.hband.view.CalendarPopView

import java.io.IOException
import java.util.Arrays
import java.util.Random

import solid.ren.skinlibrary.utils.SkinResourcesUtils

/**
 * Its state is shared between the UI thread and the loader threads: isHalfHourView is written by
 * getRateData on a worker thread and copied back onto the UI thread before use.
 */
class RateHistoryActivity : BaseActivity() {
    val TAG = "RateHistoryActivity"
    /**
     * Set from the system 24-hour setting in setDefaultView; initListAdapter queries the setting
     * again on its own rather than reading this field.
     */
    var mModelIs24 = true
    var isBinder = false

    var mContext: Context = this
    /**
     * The one list that the charts, the detail adapter and the detail-click check all read; each
     * load clears it at once and refills it, sorted, on the UI thread.
     */
    var mExeclData = ArrayList<RateHistoryData>()
    /**
     * True selects the thirty-minute layout (bars, sport blocks, detail list) and false selects
     * the five-minute layout.
     */
    var isHalfHourView: Boolean = false
    lateinit var mBlockPercent30View: BlockPercentView
    var mRateHistoryHalfHourView: RateHistoryHalfHourView? = null
    var mRateHistoryOneminuteView: RateHistoryOneminuteView? = null
    /**
     * Six zone colours in calm-down to limit order, index 0 to 5, matching the zones that level_1
     * to level_6 bound.
     */
    lateinit var mDataColorArr: IntArray
    var mRateMinTv: TextView? = null
    var mRateMaxTv: TextView? = null
    var mRateAverTv: TextView? = null
    var mCalmdownPercentView1: RateHistoryPercentView? = null
    var mWarmupPercentView2: RateHistoryPercentView? = null
    var mHotfatPercentView3: RateHistoryPercentView? = null
    var mOxygenPercentView4: RateHistoryPercentView? = null
    var mUnoxygenPercentView5: RateHistoryPercentView? = null
    var mLimitPercentView6: RateHistoryPercentView? = null
    var mCalmdownCountTv1: TextView? = null
    var mWarmupCountTv2: TextView? = null
    var mHotfatCountTv3: TextView? = null
    var mOxygenCountTv4: TextView? = null
    var mUnoxygenCountTv5: TextView? = null
    var mLimitCountTv6: TextView? = null
    lateinit var mRateHistoryListAdapter: RateHistoryRecyAdapter
    lateinit var mDetail30ListView: RecyclerView
    lateinit var mQuartLayoutHeart30: LinearLayout
    lateinit var mDetail30Relative: RelativeLayout
    lateinit var mQuartLayoutHeart5: LinearLayout
    var mRateHistoryDetailView5: RelativeLayout? = null
    var mRateWarningLayout: RelativeLayout? = null
    var mToggleButton: ToggleButton? = null
    /**
     * Upper heart-rate bounds of zones 1 to 6, set only in the five-minute branch of setExeclData;
     * until that branch has run they are all 0, so getLevel returns 0 for every value.
     */
    var level_1 = 0f
    var level_2 = 0f
    var level_3 = 0f
    var level_4 = 0f
    var level_5 = 0f
    var level_6 = 0f
    /**
     * The layout mode shown by the last load, restored when a new load returns no rows so that an
     * empty day does not flip the layout.
     */
    var lastShowRateView = false
    var calmdownFrontColor: Int = 0
    var warmupFrontColor: Int = 0
    var hotfatFrontColor: Int = 0
    var oxygenFrontColor: Int = 0
    var unoxygenFrontColor: Int = 0
    var limitFrontColor: Int = 0
    var heartBackColor = 0
    /**
     * Time in milliseconds of the last share tap that was accepted, used by showShare to ignore
     * repeated taps.
     */
    var mPressedTime = 0L
    var mNestedScrollView: NestedScrollView? = null
    var mHeadLayoutLinear: LinearLayout? = null

    lateinit var calendarPopView: CalendarPopView
    lateinit var mDateTv: TextView
    lateinit var mDayImgLeft: ImageView
    lateinit var mDayImgRight: ImageView
    lateinit var mDayImgClendar: ImageView
    /**
     * The currently shown day, in the same string form as DateUtil.getToday(), because the arrow
     * logic compares dates by string equality.
     */
    lateinit var mDate: String
    /**
     * Captured once in setDefaultView; onClickRight compares against it to grey out the right
     * arrow when stepping forward onto today.
     */
    lateinit var yesterDay: String
    lateinit var mac: String
    /**
     * The most recently started loader thread; a load's result is applied only if its thread is
     * still this one.
     */
    var mThread: Thread = Thread()

    override fun initVew(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_rate_history_kt, null)
    }

    /**
     * The order matters: the views must be found before the listeners, the default view and the
     * calendar touch the lateinit fields, and mDate must be set before setDefaultView and
     * initCalendar read it.
     */
    override fun initData() {
        initHeadView(getString(R.string.head_title_history_heart))
        registerBroadcaseter()
        heartBackColor =
                SkinResourcesUtils.getColor(R.color.app_color_helper_three)

        mHeadLayout.setBackgroundColor(heartBackColor)
        dynamicAddView(mHeadLayout, "background", R.color.app_color_helper_three)

        // getStringExtra gives null when the extra is missing, and toString() turns that into the
        // text "null", so mDate is never null here even then.
        mDate = intent.getStringExtra("day").toString()

        initViewByfindViewbyId()
        setOnClickView()
        setDefaultView()
        initCalendar()
        baseImgRight.visibility = View.VISIBLE
        baseImgRight.setImageResource(R.drawable.app_share)

    }

    /**设置view的视图*/
    private fun setView() {
        // Runs on the UI thread; it shows one layout's views and hides the other's, then refreshes
        // the warning row.
        if (isHalfHourView) {//显示半小时的视图
            mQuartLayoutHeart30.visibility = View.VISIBLE
            mRateHistoryHalfHourView?.visibility = View.VISIBLE
            mDetail30Relative.visibility = View.VISIBLE
            mDetail30ListView.visibility = View.VISIBLE

            mQuartLayoutHeart5.visibility = View.GONE
            mRateHistoryOneminuteView?.visibility = View.GONE
            mRateHistoryDetailView5?.visibility = View.GONE
        } else {//显示5分钟的视图
            mQuartLayoutHeart5.visibility = View.VISIBLE
            mRateHistoryOneminuteView?.visibility = View.VISIBLE
            mRateHistoryDetailView5?.visibility = View.VISIBLE

            mQuartLayoutHeart30.visibility = View.GONE
            mRateHistoryHalfHourView?.visibility = View.GONE
            mDetail30ListView.visibility = View.GONE
            mDetail30Relative.visibility = View.GONE
        }
        updateToggle()
    }

    /**
     * The warning row is hidden unless the "heartWaringFuction" preference is true; when shown,
     * the toggle mirrors "is_open_heart_waring", which defaults to off.
     */
    private fun updateToggle() {
        val isWaringFuction = SpUtil.getBoolean(mContext, "heartWaringFuction", false)
        if (!isWaringFuction) {
            mRateWarningLayout?.visibility = View.GONE
        } else {
            mRateWarningLayout?.visibility = View.VISIBLE
            val isOpen = SpUtil.getBoolean(mContext, "is_open_heart_waring", false)
            mToggleButton?.isChecked = isOpen
        }
    }

    private fun initViewByfindViewbyId() {
        mNestedScrollView = findViewById<NestedScrollView>(R.id.ratetk_nestedscrool)
        mHeadLayoutLinear = findViewById<LinearLayout>(R.id.linear_head_rate_history)

        mRateWarningLayout = findViewById<RelativeLayout>(R.id.history_rate_waring)
        mToggleButton = findViewById<ToggleButton>(R.id.history_rate_waring_toggle)

        mDateTv = findViewById<TextView>(R.id.rate_history_top_date)!!
        mDayImgLeft = findViewById<ImageView>(R.id.rate_history_top_left)!!
        mDayImgRight = findViewById<ImageView>(R.id.rate_history_top_right)!!
        mDayImgClendar = findViewById<ImageView>(R.id.rate_history_top_clendar)!!

        // The block view is filled with equal placeholders in setDefaultView and later by
        // setPrecentView or setEmptyQuartView.
        mBlockPercent30View = findViewById<BlockPercentView>(R.id.rate_history_30_blockpercent)!!//显示在30柱状图底部的百分比视图
        mRateHistoryHalfHourView = findViewById<RateHistoryHalfHourView>(R.id.rate_history_main_view)//30分钟的柱状图
        mRateHistoryOneminuteView = findViewById<RateHistoryOneminuteView>(R.id.rate_history_oneminute_view)//五分钟的柱状图
        mRateHistoryHalfHourView = findViewById<RateHistoryHalfHourView>(R.id.rate_history_main_view)
        mRateHistoryOneminuteView = findViewById<RateHistoryOneminuteView>(R.id.rate_history_oneminute_view)
        mRateHistoryDetailView5 = findViewById<RelativeLayout>(R.id.rate_history_detail_5)//点击5分钟详情的view

        mRateMaxTv = findViewById<TextView>(R.id.history_rate_value_max)//最大值
        mRateMinTv = findViewById<TextView>(R.id.history_rate_value_min)
        mRateAverTv = findViewById<TextView>(R.id.history_rate_value_ave)

        mCalmdownPercentView1 = findViewById<RateHistoryPercentView>(R.id.rate_history_quart_calmdown)//静息百分比view
        mWarmupPercentView2 = findViewById<RateHistoryPercentView>(R.id.rate_history_quart_warmup)//热身百分比view
        mHotfatPercentView3 = findViewById<RateHistoryPercentView>(R.id.rate_history_quart_hotfat)//燃脂百分比view
        mOxygenPercentView4 = findViewById<RateHistoryPercentView>(R.id.rate_history_quart_oxygen)//有氧百分比view
        mUnoxygenPercentView5 = findViewById<RateHistoryPercentView>(R.id.rate_history_quart_unoxygen)//无氧百分比view
        mLimitPercentView6 = findViewById<RateHistoryPercentView>(R.id.rate_history_quart_limit)//极限百分比view

        mCalmdownCountTv1 = findViewById<TextView>(R.id.rate_history_quare_count_calm)//静息时间显示的文本
        mWarmupCountTv2 = findViewById<TextView>(R.id.rate_history_quare_count_warmup)//热身时间显示的文本
        mHotfatCountTv3 = findViewById<TextView>(R.id.rate_history_quare_count_hotfat)//燃脂时间显示的文本
        mOxygenCountTv4 = findViewById<TextView>(R.id.rate_history_quare_count_oxygen)//有氧时间显示的文本
        mUnoxygenCountTv5 = findViewById<TextView>(R.id.rate_history_quare_count_unoxygen)//无氧时间显示的文本
        mLimitCountTv6 = findViewById<TextView>(R.id.rate_history_quare_count_limit)//极限时间显示的文本

        mQuartLayoutHeart30 = findViewById<LinearLayout>(R.id.rate_history_30_quart_sportvalue)!!//柱状图下方的百分比view
        mQuartLayoutHeart5 = findViewById<LinearLayout>(R.id.rate_history_5_quart_heart)!!//柱状图下方的百分比view

        mDetail30ListView = findViewById<RecyclerView>(R.id.rate_hisotory_detail_30_list)!!
        mDetail30Relative = findViewById<RelativeLayout>(R.id.rate_hisotory_detail)!!//点击30分钟详情的view

        // The colours are read from level 6 down to level 1, but mDataColorArr below puts them
        // back in level 1 to 6 order.
        limitFrontColor = mContext.resources.getColor(R.color.rate_history_level_6)
        unoxygenFrontColor = mContext.resources.getColor(R.color.rate_history_level_5)
        oxygenFrontColor = mContext.resources.getColor(R.color.rate_history_level_4)
        hotfatFrontColor = mContext.resources.getColor(R.color.rate_history_level_3)
        warmupFrontColor = mContext.resources.getColor(R.color.rate_history_level_2)
        calmdownFrontColor = mContext.resources.getColor(R.color.rate_history_level_1)
        mDataColorArr = intArrayOf(calmdownFrontColor, warmupFrontColor, hotfatFrontColor, oxygenFrontColor, unoxygenFrontColor, limitFrontColor)
    }

    /**
     * Draws a neutral starting state, five equal segments of 0.2 each, then starts the layout
     * decision and the first data load.
     */
    private fun setDefaultView() {
        Logger.t(TAG).i("setDefaultView")
        val defaultPercentArr = FloatArray(5)
        for (i in 0..4) {
            defaultPercentArr[i] = 0.2f
        }
        mBlockPercent30View.setProgressArr(defaultPercentArr)
        // A day opened as today has no next day, so the forward arrow starts disabled and greyed.
        if (mDate == DateUtil.getToday()) {
            mDayImgRight.isEnabled = false
            mDayImgRight.setImageResource(R.drawable.healthrepo_see_right_gray)
        }
        mDateTv.text = mDate
        yesterDay = DateUtil.getYesterday()

        isBinder = (SpUtil.getBoolean(mContext, "ble_is_binder", true))
        mModelIs24 = DateFormat.is24HourFormat(mContext)//设置当前显示时间是24小时表示还是12小时表示
        mac = SpUtil.getString(mContext, "ble_last_connect_address", "")
        // The database count query runs off the UI thread and only the setView call is posted
        // back. This task and the loader started by setExeclData below are not ordered against
        // each other; each ends with setView on the UI thread, so the later one decides the
        // layout.
        HBThreadPools.getInstance().execute({
            isHalfHourView = isHalfHourView(mDate)
            runOnUiThread {
                setView()//设置view
            }
        })
        setExeclData(mDate)
    }

    /**
     * Every listener here needs the views found by initViewByfindViewbyId, which initData runs
     * first.
     */
    private fun setOnClickView() {

        baseImgRight.setOnClickListener {
            showShare()
        }

        mDayImgLeft.setOnClickListener {
            onClickLeft()
        }
        mDayImgRight.setOnClickListener {
            onClickRight()
        }
        mDayImgClendar.setOnClickListener {
            onClickClendar()
        }
        mRateHistoryDetailView5?.setOnClickListener {
            // The detail screen opens only when the current day has rows. Because each load clears
            // mExeclData straight away, a tap made while a load is still running shows the no-data
            // toast.
            if (mExeclData.size != 0) {
                val intent = Intent(this, RateHistoryDetailActivity::class.java)
                intent.putExtra("date", mDate)
                startActivity(intent)
            } else
                ToastUtils.show(R.string.command_nodata)
        }

        mRateWarningLayout?.setOnClickListener {
            val intent = Intent(this, HeartWarningActivity::class.java)
            intent.putExtra("from", "heart_history_view")
            startActivity(intent)
        }
        // The click has already flipped the checked state. When no device is connected, the state
        // is flipped back so the toggle does not show a change that was never sent.
        mToggleButton?.setOnClickListener {
            val isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)
            if (!isConnected) {
                Toast.makeText(mContext, mContext.resources.getString(R.string.command_ble_disconnect_toast), Toast.LENGTH_SHORT).show()
                val checked = mToggleButton!!.isChecked
                mToggleButton?.isChecked = !checked
            } else {
                val isOpen = mToggleButton!!.isChecked
                // The stored thresholds are sent again with the new on/off state; the defaults are
                // 200 for high and 30 for low.
                val highRate = SpUtil.getInt(mContext, "heart_waring_highrate", 200)
                val lowRate = SpUtil.getInt(mContext, "heart_waring_lowrate", 30)
                val heartWaringSetting = HeartWaringSetting(highRate, lowRate, isOpen)
                HeartWarningHandler(mContext).settingHeartWarning(heartWaringSetting)
            }
        }
    }

    /**
     * The callback receives the date picked in the popup; an empty value is ignored, and the
     * forward arrow is enabled unless the picked day is today.
     */
    private fun initCalendar() {
        calendarPopView = CalendarPopView(this, mContext, mDate, 0, { curTime ->
            if (TextUtils.isEmpty(curTime)) return@CalendarPopView
            mDate = curTime!!
            if (curTime != DateUtil.getToday()) {
                mDayImgRight.setImageDrawable(resources.getDrawable(R.drawable.healthrepo_see_right))
                mDayImgRight.isEnabled = true
            } else {
                mDayImgRight.setImageDrawable(resources.getDrawable(R.drawable.healthrepo_see_right_gray))
                mDayImgRight.isEnabled = false
            }

            mDateTv.text = curTime

            setExeclData(curTime)

        }, CalendarPopView.DataType.HEART)
    }

     /**
      * Steps back one day; any earlier day has a next day, so the forward arrow is always
      * re-enabled here.
      */
     fun onClickLeft() {
        mDate = DateUtil.getOffsetDate(mDate, -1)
        if (!mDayImgRight.isEnabled) {
            mDayImgRight.setImageDrawable(resources.getDrawable(R.drawable.healthrepo_see_right))
            mDayImgRight.isEnabled = true
        }

        mDateTv.text = mDate
        setExeclData(mDate)
    }

     /**
      * The check runs before the step: if the day shown is yesterday, the step lands on today, so
      * the arrow is greyed first. For example, with yesterday shown, the arrow is disabled and
      * mDate becomes today's date.
      */
     fun onClickRight() {
        if (mDate == yesterDay) {
            mDayImgRight.setImageDrawable(resources.getDrawable(R.drawable.healthrepo_see_right_gray))
            mDayImgRight.isEnabled = false
        }
        mDate = DateUtil.getOffsetDate(mDate, +1)
        mDateTv.text = mDate
        setExeclData(mDate)
    }

     /**
      * mDate is taken again from the label so that the popup opens on the day being shown; the
      * popup is only shown if it is not already open.
      */
     fun onClickClendar() {
        mDate = mDateTv.text.toString()
        calendarPopView.setSelectDate(mDate)
        if (!calendarPopView.isShowing) {
            calendarPopView.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    /**
     * Returns 0 for rates at or below 30 or above level_6; otherwise it returns the first zone
     * whose upper bound holds the rate. For example, a user aged 30 gives a value of 190 and
     * bounds 95, 114, 133, 152, 171 and 190, so a rate of 120 falls in zone 3 and a rate of 200 in
     * zone 0.
     */
    fun getLevel(heart: Int): Int {
        if (heart > 30 && heart <= this.level_6) {
            if (heart.toFloat() <= this.level_1) {
                return 1
            } else if (heart.toFloat() <= this.level_2) {
                return 2
            } else if (heart.toFloat() <= this.level_3) {
                return 3
            } else if (heart.toFloat() <= this.level_4) {
                return 4
            } else if (heart.toFloat() <= this.level_5) {
                return 5
            } else if (heart.toFloat() <= this.level_6) {
                return 6
            }
        }
        return 0
    }

    override fun onResume() {
        super.onResume()
        // The status bar is recoloured on every resume with the header colour read in initData.
        BaseUtil.setWindowStatusColor(this, heartBackColor)
    }

    /**根据用户选择的时间填充相应的数据*/
    private fun setExeclData(day: String) {
        mExeclData.clear()
        mThread.interrupt()
        mThread = Thread(Runnable {
            kotlin.run {
                // This runs on the loader thread, and getRateData also writes isHalfHourView as a
                // side effect.
                val execlDataList: ArrayList<RateHistoryData> = getRateData(day)
                val loadThread = Thread.currentThread()
                // Read after getRateData so that it captures the mode that this load's data chose.
                val loadHalfHour = isHalfHourView

                runOnUiThread {
                    // If another load has started since, mThread points at the newer thread and
                    // this result is thrown away.
                    if (loadThread != mThread) return@runOnUiThread
                    isHalfHourView = loadHalfHour
                    mExeclData.addAll(execlDataList)
                    if (mExeclData.isNotEmpty()) {
                        //重新排序
                        mExeclData.sort()
                    }

                    //当数据为空时，保持之前的视图
                    if (execlDataList.isEmpty()) {
                        isHalfHourView = lastShowRateView
                    }
                    lastShowRateView = isHalfHourView//更新

                    setView()//重新设置30分钟和5分钟对应的视图

                    if (isHalfHourView) {//显示半个小时的视图
                        //更新30分钟的柱状图
                        //先显示固定的值，在加载具体的值
                        mRateHistoryHalfHourView?.setExeclProperty(30f, floatArrayOf(60f, 90f, 120f, 150f, 180f))
                        mRateHistoryHalfHourView?.setBgColor(heartBackColor)
                        mRateHistoryHalfHourView?.setExeclData(mExeclData)

                        // The adapter and layout manager are rebuilt on every 30-minute load; the
                        // divider is added once.
                        initListAdapter(mExeclData)//初始化适配器，显示详情列表，半个小时的
                        setPrecentView(mExeclData)
                    } else {//显示5分钟的视图
                        // This holds 220 minus the stored user age, not the age itself; for
                        // example, an age of 30 gives 190.
                        val age = 220 - SqlHelperUtil.getUserbean(mContext).age

                        // Ten percent of that value is passed as the chart's first property, and
                        // the six bounds from 50 to 100 percent become the zone limits.
                        val ratebar1 = age * 0.1f
                        val ratebar2 = age * 0.5f
                        val ratebar3 = age * 0.6f
                        val ratebar4 = age * 0.7f
                        val ratebar5 = age * 0.8f
                        val ratebar6 = age * 0.9f
                        val ratebar7 = age * 1.0f

                        // This is the only place the zone bounds are set, so in half-hour mode
                        // setQuartView uses whatever bounds the last five-minute load left, or 0
                        // if none has run.
                        level_1 = ratebar2
                        level_2 = ratebar3
                        level_3 = ratebar4
                        level_4 = ratebar5
                        level_5 = ratebar6
                        level_6 = ratebar7

                        val ratebarArr = floatArrayOf(ratebar2, ratebar3, ratebar4, ratebar5, ratebar6, ratebar7)
                        mRateHistoryOneminuteView?.setExeclProperty(ratebar1, ratebarArr)

                        mRateHistoryOneminuteView?.setDataColor(mDataColorArr)

                        mRateHistoryOneminuteView?.setBgColor(heartBackColor)
                        mRateHistoryOneminuteView?.setExeclData(mExeclData)
                    }
                    // The zone counts and the min, max and average figures are refreshed on both
                    // layouts.
                    if (mExeclData.size == 0) {
                        setEmptyQuartView()//设置百分比
                    } else {
                        setQuartView(mExeclData)//设置百分比
                    }
                }
            }
        })
        mThread.start()
    }

    /**获取5分钟的模拟数据*/
    private fun getOneMinuteRateDemoData(): ArrayList<RateHistoryData> {
        val list = ArrayList<RateHistoryData>(10)
        for (index in 0..288) {
            val time = index.times(5)
            val timeBean = TimeBean(time / 60, time % 60)
            val heart = Random().nextInt(70) + 60
            val data = RateHistoryData(5, timeBean, index * 7 + 30, arrayOf(heart, heart, heart, heart, heart), heart, 1)
            list.add(data)
        }
        return list
    }

    /**
     * Half-hour mode is chosen when the day has no rows in the new table at all, or none of the
     * five-minute kind there.
     */
    private fun isHalfHourView(day: String): Boolean {
        val rateFiveThirtyBeanNewCount = SqlHelperUtil.getInstance().getRateFiveThirtyBeanNewCount(day)
        if (rateFiveThirtyBeanNewCount == 0) {//没有新表数据显示30分钟视图
            return true
        }
        return SqlHelperUtil.getInstance().getRateFiveThirtyBeanNew5Count(day) == 0
    }

    /**获取实际的数据，第一步:查询新表;第二步：查询旧表*/
    private fun getRateData(day: String): ArrayList<RateHistoryData> {
        val list = ArrayList<RateHistoryData>()

        val newsRateList = SqlHelperUtil.getInstance().getRateFiveThirtyNewListData(day)

        if (newsRateList != null && !newsRateList.isEmpty()) {
            val gson = Gson()

            val beanList5 = SqlHelperUtil.getInstance().getRateFiveThirtyBean5ListData(day)
            if (beanList5 != null && !beanList5.isEmpty()) {
//            db新版5分钟数据
                isHalfHourView = false
                Logger.t(TAG).i("取5分钟数据")
                for (rateBeanNew in beanList5) {
                    Logger.t(TAG).i("取5")
                    // Each stored row becomes one bar with five readings taken from its ECG or PPG
                    // series.
                    val rateDataForm5 = getRateHistoryDataForm5(gson, rateBeanNew)
                    list.add(rateDataForm5)
                }
            } else {
//              db新版30分钟数据
                isHalfHourView = true
                Logger.t(TAG).i("取30分钟数据")
                val beanList = SqlHelperUtil.getInstance().getRateFiveThirtyListData(day)
                if (beanList != null) {
                    for (rateBeanNew in beanList) {
                        // Thirty-minute rows carry one rate in rate30 and an empty five-reading
                        // array.
                        val data = RateHistoryData(rateBeanNew.mDataTypes, rateBeanNew.mTime, rateBeanNew.mHeart30, arrayOf(), rateBeanNew.mSport, rateBeanNew.mWear)
                        list.add(data)
                    }
                }
            }
        } else {
            isHalfHourView = true
            val beanList = getHalfHourData(day)//db旧版数据
            Logger.t(TAG).i("取旧30分钟数据")
            if (beanList != null) {
                for (rateHalfHour in beanList) {
                    Logger.t(TAG).i("取旧30分钟数据")
                    // Old-table rows are tagged with type 30 so that setQuartView counts their
                    // single rate, and their wear field is set to 0.
                    val data = RateHistoryData(30, rateHalfHour.time, rateHalfHour.rate, arrayOf(), rateHalfHour.sportValue, 0)
                    list.add(data)
                }
            }
        }
        return list
    }

    /**将db中5分钟的数据转成画图用的数据*/
    private fun getRateHistoryDataForm5(mGson: Gson, rateBeanNew: RateFiveThirtyBeanNew): RateHistoryData {
        val hrArr = mGson.fromJson(rateBeanNew.mEcg, Array<Int>::class.java)
        val ppgArr = mGson.fromJson(rateBeanNew.mPpg, Array<Int>::class.java)
        val hr =
                Array(5, { i -> 0 })

        val deviceName = BleInfoUtil.getDeviceNumber(HBandApplication.mContext)
        val usePpg = (deviceName == "6509" || deviceName == "6506")
        for (index in 0..4) {
            //ecg值为0、缺失或6509/6506设备时取ppg值
            if (hrArr != null && hrArr[index] != 0 && !usePpg) {
                hr[index] = hrArr[index]
            } else if (ppgArr != null) {
                hr[index] = ppgArr[index]
            }
        }

        // rate30 is 0 for five-minute rows because setQuartView reads only the five readings for
        // type 5.
        val data = RateHistoryData(rateBeanNew.mDataTypes, rateBeanNew.mTime, 0,
                hr, rateBeanNew.mSport, rateBeanNew.mWear)
        return data
    }

    /**取出旧表数据*/
    private fun getHalfHourData(day: String): List<HalfHourRate>? {
        var halfHourRateListData = SqlHelperUtil.getInstance().getHalfHourRateListData(day)
        if (halfHourRateListData != null && !halfHourRateListData.isEmpty() && day == DateUtil.getToday()) {
            val curTime = TimeBean.getSysHour().times(60) + TimeBean.getSysMiute()
            val iterator = halfHourRateListData.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val value = next.time.getHMValue()
                if (value > curTime) {
                    iterator.remove()
                }
            }
        }
        return halfHourRateListData

    }

    /**初始化适配器，显示详情列表*/
    private fun initListAdapter(mHalRateDataList: ArrayList<RateHistoryData>) {
        val is24HourFormat = DateFormat.is24HourFormat(mContext)//设置当前显示时间是24小时表示还是12小时表示
        mRateHistoryListAdapter = RateHistoryRecyAdapter(mHalRateDataList, is24HourFormat, this)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.isAutoMeasureEnabled = true
        if (mDetail30ListView.itemDecorationCount == 0) {
            mDetail30ListView.addItemDecoration(DividerItemDecoration(mContext, RecyclerView.VERTICAL, true))
        }
        mDetail30ListView.setHasFixedSize(true)
        mDetail30ListView.isFocusable = false
        mDetail30ListView.isNestedScrollingEnabled = false
        mDetail30ListView.layoutManager = layoutManager
        mDetail30ListView.adapter = mRateHistoryListAdapter
        mRateHistoryListAdapter.notifyDataSetChanged()
    }

    /**设置空数据时百分比view*/
    private fun setEmptyQuartView() {
        mCalmdownCountTv1?.text = "00H00M"
        mWarmupCountTv2?.text = "00H00M"
        mHotfatCountTv3?.text = "00H00M"
        mOxygenCountTv4?.text = "00H00M"
        mUnoxygenCountTv5?.text = "00H00M"
        mLimitCountTv6?.text = "00H00M"
        mCalmdownPercentView1?.setProperty(0f, calmdownFrontColor)
        mWarmupPercentView2?.setProperty(0f, warmupFrontColor)
        mHotfatPercentView3?.setProperty(0f, hotfatFrontColor)
        mOxygenPercentView4?.setProperty(0f, oxygenFrontColor)
        mUnoxygenPercentView5?.setProperty(0f, unoxygenFrontColor)
        mLimitPercentView6?.setProperty(0f, limitFrontColor)

        Logger.t(TAG).i("setEmptyQuartView")
        val defaultPercentArr = FloatArray(5)
        for (i in 0..4) {
            defaultPercentArr[i] = 0.2f
        }
        mBlockPercent30View.setProgressArr(defaultPercentArr)

        mRateMaxTv?.text = "--"
        mRateMinTv?.text = "--"
        mRateAverTv?.text = "--"
    }

    /**设置百分比view*/
    private fun setQuartView(execlDataList: ArrayList<RateHistoryData>) {
        val dataInt = Array(7, { i -> 0 })
        var max = 0
        var min = 9999
        var count = 0
        var aver = 0

        for (rateHistoryData in execlDataList) {
            val dataType = rateHistoryData.dataType
            if (dataType == 30) {
                var heart = rateHistoryData.rate30
                val level = getLevel(heart)
                dataInt[level] = dataInt[level] + 1//依次登记各个等级的数量
                if (heart in 30..200) {
                    if (heart > max) {
                        max = heart
                    }
                    if (heart < min) {
                        min = heart
                    }
                    count++
                    aver += heart
                }
            } else if (dataType == 5) {
                val rateArr5 = rateHistoryData.rateArr5
                for (h in rateArr5) {
                    val level = getLevel(h)
                    dataInt[level] = dataInt[level] + 1//依次登记各个等级的数量
                    if (h in 30..200) {
                        if (h > max) {
                            max = h
                        }
                        if (h < min) {
                            min = h
                        }
                        count++
                        aver += h
                    }
                }
            }
        }
        var size = 0.0f
        // The total includes slot 0, so each zone's share is taken over all readings. For example,
        // 3 readings in zone 2 out of 10 gives 0.3.
        for (i in 0..6) {
            size += dataInt[i]
        }

        // Each counted reading is shown by getTwoWord as one minute.
        mCalmdownCountTv1?.text = getTwoWord(dataInt[1])
        mWarmupCountTv2?.text = getTwoWord(dataInt[2])
        mHotfatCountTv3?.text = getTwoWord(dataInt[3])
        mOxygenCountTv4?.text = getTwoWord(dataInt[4])
        mUnoxygenCountTv5?.text = getTwoWord(dataInt[5])
        mLimitCountTv6?.text = getTwoWord(dataInt[6])
        mCalmdownPercentView1?.setProperty(dataInt[1] / size, calmdownFrontColor)
        mWarmupPercentView2?.setProperty(dataInt[2] / size, warmupFrontColor)
        mHotfatPercentView3?.setProperty(dataInt[3] / size, hotfatFrontColor)
        mOxygenPercentView4?.setProperty(dataInt[4] / size, oxygenFrontColor)
        mUnoxygenPercentView5?.setProperty(dataInt[5] / size, unoxygenFrontColor)
        mLimitPercentView6?.setProperty(dataInt[6] / size, limitFrontColor)

        if (count != 0) {
            // Integer division rounds the average down; for example, 70 and 71 sum to 141, which
            // gives 70.
            aver /= count
        }
        if (aver == 0) {
            mRateAverTv?.text = "--"
        } else {
            mRateAverTv?.text = aver.toString()

        }
        // 9999 and 0 are the starting values, so they mean no rate fell in the 30 to 200 range.
        if (min == 9999) {
            mRateMinTv?.text = "--"
        } else {
            mRateMinTv?.text = min.toString()

        }
        if (max == 0) {
            mRateMaxTv?.text = "--"
        } else {
            mRateMaxTv?.text = max.toString()
        }

    }

    /**将数值换算为00H00M格式的时间显示*/
    fun getTwoWord(value: Int): String {
        val h = value / 60
        val m = value % 60

        val timeH = if (h >= 10) h.toString() else "0$h"
        val timeM = if (m >= 10) m.toString() else "0$m"
        return "${timeH}H${timeM}M"
    }

    /**30分钟的新柱状图*/
    private fun setPrecentView(mHalRateDataList: ArrayList<RateHistoryData>) {
        val defaultPercentArr = FloatArray(5)
        for (i in 0..4) {
            defaultPercentArr[i] = 0.2f
        }
        val dataInt = IntArray(5)
        for (i in 0..4) {
            dataInt[i] = 0
        }


        val mBarCount = mHalRateDataList.size
        //统计各运动强度的数量
        Logger.t(TAG).i("setPrecentView mBarCount:$mBarCount")
        if (mBarCount > 0) {
            for (index in 0..mBarCount - 1) {
                val sportvalueTemp = mHalRateDataList[index].sportValue
                val sportLevel = getSportValueType30(sportvalueTemp)
                Logger.t(TAG).i("setPrecentView sportValue:$index=$sportvalueTemp")
                dataInt[sportLevel] = dataInt[sportLevel] + 1//依次登记各个强度的数量
            }
        }
        Logger.t(TAG).i("setPrecentView dataInt:" + Arrays.toString(dataInt))
        for (i in 0..4) {
            defaultPercentArr[i] = dataInt[i] * 1.0f / mBarCount
        }

        mBlockPercent30View.setProgressArr(defaultPercentArr)
    }

    /**
     * 注册广播
     */
    private fun registerBroadcaseter() {
        val instance = LocalBroadcastManager.getInstance(this)
        val filter = getFilter()
        instance.registerReceiver(mHeartWaringBroadcaster, filter)
    }

    /**
     * 返回广播需要接收的事件
     */
    private fun getFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction("heart_waring_oprate")
        filter.addAction("udpate_heart_warnning_toggle")
        return filter
    }

    /**
     * 注销广播
     */
    fun unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mHeartWaringBroadcaster)
    }

     /**
      * A tap is accepted only if more than 2000 ms have passed since the last accepted tap;
      * ignored taps do not move the timer forward.
      */
     fun showShare() {

        val curPressTime = System.currentTimeMillis()
        if (curPressTime - mPressedTime > 2000) {
            showShareView()
            mPressedTime = curPressTime
        }

    }

    /**
     * On a background thread it captures the header and the whole scrolled content as bitmaps,
     * joins them, and passes the result to ShareUtil. Only IOException is caught.
     */
    private fun showShareView() {
        val thread = Thread(Runnable {
            try {
                val headBitmap = BaseUtil.getViewBitmap(mHeadLayoutLinear)
                val bottomBitmap = BaseUtil.getNetScrollViewBitMap(mNestedScrollView)
                val combineBitmap = BaseUtil.combineBitmap(headBitmap, bottomBitmap)

                val util = ShareUtil(this@RateHistoryActivity)
                util.shareAction(combineBitmap)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        })
        thread.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBroadcaseter()
    }

    /*
    接收广播，用来处理从手环端设置过来的心率设置的变更
     */
    private val mHeartWaringBroadcaster: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "heart_waring_oprate") {//返回实时的设置变化
                val data = intent.getByteArrayExtra("ble_cmd")
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data))
                HeartWarningHandler(mContext).handler(data, true)
                updateToggle()
            } else if (action.equals("udpate_heart_warnning_toggle")) {
                updateToggle()
            }
        }
    }

    /**根据运动量返回强度等级*/
    private fun getSportValueType30(sportValueTemp: Int): Int {
        return if (sportValueTemp <= 220) {
            0
        } else if (sportValueTemp <= 700) {
            1
        } else if (sportValueTemp <= 1400) {
            2
        } else if (sportValueTemp <= 3200) {
            3
        } else {
            4
        }
    }
}

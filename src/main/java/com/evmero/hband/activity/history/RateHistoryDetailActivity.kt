/*
 * Shows one day's five-value heart-rate records from the local database as a list plus a five-band
 * percentage bar, and lets the user share a picture of the screen. initData reads the "date"
 * extra, and getRateData loads and filters that day's rows. The result is sorted once and the same
 * list feeds both initListAdapter and setPrecentView. The share button goes through onClick1,
 * which limits how often it fires. showShareView then builds the picture from the header and the
 * scroll view on a new thread and hands it to ShareUtil.
 */
package com.evmero.hband.activity.history

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.evmero.hband.HBandApplication
import com.evmero.hband.R
import com.evmero.hband.activity.BaseActivity
import com.evmero.hband.adapter.DividerItemDecoration
import com.evmero.hband.adapter.LinearLayoutManager
import com.evmero.hband.adapter.RateHistoryRecyAdapter
import com.evmero.hband.modle.RateHistoryData
import com.evmero.hband.sql.SqlHelperUtil
import com.evmero.hband.util.BaseUtil
import com.evmero.hband.util.BleInfoUtil
import com.evmero.hband.util.ShareUtil
import com.evmero.hband.view.BlockPercentView

class RateHistoryDetailActivity : BaseActivity() {
    val TAG = RateHistoryDetailActivity::class.java.simpleName
    var mContext: Context = this
    lateinit var mBlockPercentView: BlockPercentView
    lateinit var mDetailListView: RecyclerView
    lateinit var mRateHistoryListAdapter: RateHistoryRecyAdapter

    override fun initVew(): View {
        return LayoutInflater.from(mContext).inflate(
            R.layout.activity_rate_history_detail_kt, null
        )
    }

    override fun initData() {
        initHeadView(this.resources.getString(R.string.ai_hr_detail_data))
        initViewByfindViewbyId()

        // Without a "date" extra nothing is loaded and the list and bar stay unset, but the share
        // button below is still wired.
        intent.getStringExtra("date")?.let {
            var mHalRateDataList: ArrayList<RateHistoryData> = getRateData(it)
            if (mHalRateDataList.isNotEmpty()) {
                // The sort uses RateHistoryData's own ordering. It happens before both the list
                // and the bar receive the data.
                mHalRateDataList.sort()
            }
            initListAdapter(mHalRateDataList)
            setPrecentView(mHalRateDataList)

        }

        baseImgRight.visibility = View.VISIBLE
        baseImgRight.setImageResource(R.drawable.app_share)
        baseImgRight.setOnClickListener { v: View? ->
            onClick1()

        }
    }

    private var mPressedTime: Long = 0L
    /**
     * Taps less than 2000 ms after the last accepted tap are ignored, and mPressedTime only moves
     * on an accepted tap. For example, with a tap accepted at 0 ms, a tap at 1500 ms is dropped
     * and one at 2100 ms shares again.
     */
    fun onClick1() {
        val defaultNightMode = System.currentTimeMillis()
        if (defaultNightMode - mPressedTime > 2000) {
            showShareView()
            mPressedTime = defaultNightMode
        }
    }

    private fun showShareView() {
        Thread(Runnable {
            try {
                val headView = findViewById<View>(R.id.rate_history_detail_head)
                val mScorllView = findViewById<NestedScrollView>(R.id.rate_history_nestedscrool)
                // The header and the scroll view are captured as separate bitmaps and then joined
                // into one image for sharing.
                val mSurViewBitmap: Bitmap = BaseUtil.getViewBitmap(headView)
                val mScrollViewBitmap: Bitmap = BaseUtil.getNetScrollViewBitMap(mScorllView)
                val bitmap: Bitmap = BaseUtil.combineBitmap(mSurViewBitmap, mScrollViewBitmap)
                val shareUtil = ShareUtil(mContext as Activity?)
                shareUtil.shareAction(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }


    private fun setPrecentView(mHalRateDataList: ArrayList<RateHistoryData>) {
        // There are five buckets, one for each index 0 to 4 that getSportValueType5 can return.
        val percents = FloatArray(5)
        val size = mHalRateDataList.size
        for (i in 0 until size) {
            val sportValue = mHalRateDataList[i].sportValue
            val type5 = getSportValueType5(sportValue)
            percents[type5]++
        }
        for (j in percents.indices) {
            // The size guard avoids dividing by zero, so an empty day leaves every share at 0.
            // Sport values 10, 50, 50 and 600 give counts [1,2,0,0,1] and shares
            // [0.25,0.5,0,0,0.25].
            if (size > 0) percents[j] = percents[j] / size
        }
        mBlockPercentView.setProgressArr(percents)
    }

    private fun initViewByfindViewbyId() {
        // The `!!` fails at once if the layout lacks these views, rather than later inside the
        // adapter or bar setup.
        mBlockPercentView = findViewById<BlockPercentView>(R.id.rate_history_blockpercent)!!
        mDetailListView = findViewById<RecyclerView>(R.id.rate_hisotory_detail_5_list)!!
    }

    private fun initListAdapter(mHalRateDataList: ArrayList<RateHistoryData>) {
        // The 24-hour setting is read once, when the adapter is built.
        val is24HourFormat = DateFormat.is24HourFormat(mContext)
        mRateHistoryListAdapter = RateHistoryRecyAdapter(mHalRateDataList, is24HourFormat, this)
        val manager = LinearLayoutManager(this)
        manager.isSmoothScrollbarEnabled = true //滑动顺滑
        manager.isAutoMeasureEnabled = true //自适应
        mDetailListView.addItemDecoration(
            DividerItemDecoration(
                mContext, 1, true
            )
        )
        mDetailListView.setHasFixedSize(true)
        mDetailListView.setFocusable(false) //首次不获取焦点
        mDetailListView.setNestedScrollingEnabled(false) //禁止滑动
        mDetailListView.setLayoutManager(manager)
        mDetailListView.setAdapter(mRateHistoryListAdapter)
        mRateHistoryListAdapter.notifyDataSetChanged()
    }

    private fun getRateData(date: String): ArrayList<RateHistoryData> {
        val mRateHistoryDataList = ArrayList<RateHistoryData>()
        val mRateFiveThirtyBeanList =
            SqlHelperUtil.getInstance().getRateFiveThirtyBeanNew(date)

        val gson = Gson()
        for (rateFiveThirtyBeanNew in mRateFiveThirtyBeanList) {
            // Only rows with mDataTypes 5 are used; every other row is skipped.
            if (rateFiveThirtyBeanNew.mDataTypes == 5) {
                var isSuccess = false
                val array5s = gson.fromJson<Array<Int>?>(
                    rateFiveThirtyBeanNew.mEcg, Array<Int>::class.java
                )
                val ppg5s = gson.fromJson<Array<Int>?>(
                    rateFiveThirtyBeanNew.mPpg, Array<Int>::class.java
                )
                // Every slot starts at 0, so a slot that gets neither an ECG nor a PPG value stays
                // 0 and requireNoNulls below cannot fail.
                val RateData5s = arrayOfNulls<Int>(5)
                for (i in 0..4) {
                    RateData5s[i] = 0
                }
                val deviceNumber = BleInfoUtil.getDeviceNumber(HBandApplication.mContext)
                // For these two device numbers the ECG array is never used, and each slot comes
                // from PPG.
                val isEcgOrPpg = deviceNumber == "6509" || deviceNumber == "6506"
                // ECG wins per slot only when its array has exactly five entries and that slot is
                // nonzero. Otherwise a five-entry PPG array is used. For example, ECG
                // [0,72,75,0,80] with PPG [70,71,74,73,79] gives [70,72,75,73,80].
                for (i in 0..4) {
                    //isEcgOrPpg为false时优先使用非0的ecg数据
                    if ((array5s != null && array5s.size == 5) && (array5s[i] != 0 && !isEcgOrPpg)) {
                        RateData5s[i] = array5s[i]
                    } else {
                        if ((ppg5s != null) && ppg5s.size == 5) {
                            RateData5s[i] = ppg5s[i]
                        }
                    }
                }
                // When mWear is 0, the row is kept only if at least one of the five values lies in
                // 30..220, so [0,0,25,0,0] is dropped. Any other mWear keeps the row
                // unconditionally.
                if (rateFiveThirtyBeanNew.mWear == 0) {
                    var isHR = false
                    for (value in RateData5s) {
                        val anInt = value
                        if ((anInt != null) && (30 <= anInt) && (anInt <= 220)) {
                            isHR = true
                            break
                        } else {
                            isHR = false
                        }
                    }
                    isSuccess = isHR
                } else {
                    isSuccess = true
                }
                if (isSuccess) {
                    // The third argument is always 0 here. The five values are passed on as a
                    // non-null array.
                    val mRateHistoryData = RateHistoryData(
                        rateFiveThirtyBeanNew.mDataTypes,
                        rateFiveThirtyBeanNew.mTime,
                        0,
                        RateData5s.requireNoNulls(),
                        rateFiveThirtyBeanNew.mSport,
                        rateFiveThirtyBeanNew.mWear
                    )
                    mRateHistoryDataList.add(mRateHistoryData)
                }
            }
        }
        return mRateHistoryDataList
    }

    /**
     * Sport values fall into five bands: up to 37 is 0, 38 to 117 is 1, 118 to 233 is 2, 234 to
     * 533 is 3, and anything larger is 4. So 117 gives 1 and 118 gives 2, and negative values land
     * in band 0.
     */
    private fun getSportValueType5(sportValue: Int): Int {
        return if (sportValue <= 37) {
            0
        } else if (38 <= sportValue && sportValue <= 117) {
            1
        } else if (118 <= sportValue && sportValue <= 233) {
            2
        } else if (234 <= sportValue && sportValue <= 533) {
            3
        } else {
            4
        }
    }
}

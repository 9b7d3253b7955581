/*
 * Drives the home screen's heart-rate block. updateView loads one day's readings on a pool thread,
 * then renders them on the UI thread. getRateData decides whether the day has per-minute rows,
 * built from stored ECG/PPG arrays, or only half-hour rows, and records that choice in
 * mIsHalfHourView. The render then reads that flag under the same lock on this. updateRateViewUI
 * shows the no-data label, the per-minute chart or the half-hour chart, and setRightText fills in
 * the latest reading and its time. Rendering uses color3 and mDataColorArr, which changeTheme
 * sets, and tapping the block opens the history screen for mHomeDate.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.RateHistoryActivity;
import com.evmero.hband.activity.view.RateHistoryHalfHourViewHome;
import com.evmero.hband.activity.view.RateHistoryOneminuteViewHomes;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.RateHistoryData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.thread.HBThreadPools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 心率
 */
public class RateViewHolder extends BaseViewHolder {

    /**
     * Tag for every Logger.t call in this class.
     */
    public static final String TAG = "RateViewHolder";
    /**
     * Prefix placed before the time of the latest reading in setRightText.
     */
    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;

    /**
     * Chart for per-minute rows, coloured by heart-rate zone through mDataColorArr.
     */
    @BindView(R.id.fgm_ratehistory_oneminute)
    RateHistoryOneminuteViewHomes heartRateView5;

    /**
     * Chart shown instead of heartRateView5 when the day has only half-hour rows.
     */
    @BindView(R.id.fgm_ratehistory_halfhour)
    RateHistoryHalfHourViewHome heartRateView30;

    @BindView(R.id.fgm_headimg_heart)
    ImageView mImgHeart;

    @BindView(R.id.fragment_home_lasterheart_heart)
    TextView mLasterHeartTimeTv0;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    /**
     * Row holding the latest reading and its time; hidden when the list is empty or the no-data
     * case applies.
     */
    @BindView(R.id.fragment_home_lastlay_rate)
    LinearLayout mHeartLasterLay;
    @BindView(R.id.fragment_home_lasterrate_time)
    TextView mLasterHeartTimeTv;
    @BindView(R.id.fragment_home_lasterrate)
    TextView mLaterheartTv;
    /**
     * Whole block; its click listener is attached on every render in updateView.
     */
    @BindView(R.id.fragment_home_lay_rate)
    LinearLayout mLayout;
    /**
     * Selects which chart is drawn. getRateData writes it on the worker thread while holding the
     * lock on this, and the UI runnable re-applies and reads it under the same lock.
     */
    boolean mIsHalfHourView = false;
    /**
     * Theme helper colour, used as the chart background, the heart icon tint and the no-data text
     * colour.
     */
    int color3;
    /**
     * Six zone colours, lowest level first, in the same order as the levelArr thresholds built in
     * updateRateViewUI.
     */
    int[] mDataColorArr;

    /**
     * Date of the last load; setRightText compares it with today's date.
     */
    private String currentDate = null;

    public RateViewHolder(View view) {
        super(view);
    }

    @Override
    void changeTheme() {
        color3 = SkinResourcesUtils.getColor(R.color.app_color_helper_three);//背景色
        ImageUtils.setTintColor(mHomeContext, mImgHeart, R.drawable.fgm_home_rate,
                color3);

        mHomeFragment.dynamicAddView(mLasterHeartTimeTv0, "textColor", R.color.app_color_helper_three);//同步
        mHomeFragment.dynamicAddView(mLasterHeartTimeTv, "textColor", R.color.app_color_helper_three);//同步
        mHomeFragment.dynamicAddView(mLaterheartTv, "textColor", R.color.app_color_helper_three);//同步

        int color6 = mHomeContext.getResources().getColor(R.color.rate_history_level_6);//柱子颜色
        int color5 = mHomeContext.getResources().getColor(R.color.rate_history_level_5);
        int color4 = mHomeContext.getResources().getColor(R.color.rate_history_level_4);
        int color3_l = mHomeContext.getResources().getColor(R.color.rate_history_level_3);
        int color2 = mHomeContext.getResources().getColor(R.color.rate_history_level_2);
        int color1 = mHomeContext.getResources().getColor(R.color.rate_history_level_1);
        // Index 0 is level 1, index 5 is level 6, matching levelArr from maxHeart*0.5 up to
        // maxHeart*1.
        mDataColorArr = new int[]{color1, color2, color3_l, color4, color5, color6};
        // Only the per-minute chart is repainted here; heartRateView30 receives color3 each time
        // half-hour data is rendered.
        heartRateView5.setBgColor(color3);//背景色
        heartRateView5.invalidate();

        tvNoData.setTextColor(color3);//背景色
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onClick(View v) {
        // Returns early on a tap that DoubleClickCheckUtil reports as too soon after the previous
        // one.
        if (DoubleClickCheckUtil.isFastDoubleClick()) return;
        try {
            Intent intent = new Intent(mHomeActivity, RateHistoryActivity.class);
            // The date goes under the key "day", so the history screen opens on the day shown at
            // home.
            intent.putExtra("day",mHomeDate);
            mHomeActivity.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void updateView(final boolean modelIs24,final String date) {
        super.updateView(modelIs24,date);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<RateHistoryData> heartList;
                final boolean isHalfHour;
                synchronized (RateViewHolder.this) {
                    heartList = getRateData(date);
                    isHalfHour = mIsHalfHourView;
                }
                // Set before the UI post so that setRightText sees the date of the list it is
                // about to show.
                currentDate = date;
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLayout.setOnClickListener(RateViewHolder.this);
                        synchronized (RateViewHolder.this) {
                            isHalfHourView(isHalfHour);
                            updateRateViewUI(modelIs24, heartList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true for a null or empty list, or when no value lies in 30..200 inclusive. Half-hour
     * mode checks getRate30; per-minute mode checks each non-null getRateArr5 entry. For example,
     * per-minute entries {0, 25, null, 210, -1} give true, while a single 72 gives false.
     */
    private boolean isNoData(boolean mIsHalfHourView, ArrayList<RateHistoryData> rateList) {
        boolean isNoData = true;
        if (rateList == null || rateList.size() == 0)
            return isNoData;
        if (mIsHalfHourView) {
            for (RateHistoryData rhd : rateList) {
                if (rhd.getRate30() >= 30 && rhd.getRate30() <= 200) {
                    isNoData = false;
                }
            }
        } else {
            for (RateHistoryData rateHistoryData : rateList) {
                for (int i = 0; i < rateHistoryData.getRateArr5().length; i++) {
                    if (rateHistoryData.getRateArr5()[i] != null && (rateHistoryData.getRateArr5()[i] >= 30 && rateHistoryData.getRateArr5()[i] <= 200)) {
                        isNoData = false;
                    }
                }
            }
        }
        return isNoData;
    }

    /**
     * True as soon as any getRateArr5() entry is non-null and positive. Half-hour rows carry an
     * array filled with -1, and -1 does not count here.
     */
    private boolean haveValidValue(ArrayList<RateHistoryData> rateList){
        for (RateHistoryData rateHistoryData : rateList) {
            for (int i = 0; i < rateHistoryData.getRateArr5().length; i++) {
                int rate = rateHistoryData.getRateArr5()[i]==null?0:rateHistoryData.getRateArr5()[i];
                if(rate > 0){
                    return true;
                }
            }
        }
        return false;
    }

    private void updateRateViewUI(boolean modelIs24, ArrayList<RateHistoryData> rateList) {
        // Sorted by RateHistoryData's own compareTo before setRightText runs, because its scan
        // stops at the first matching entry.
        if (rateList != null && !rateList.isEmpty())
            Collections.sort(rateList);
        if (rateList != null && rateList.size() > 0) {
            mHeartLasterLay.setVisibility(View.VISIBLE);
            setRightText(rateList, modelIs24);
        } else {
            mHeartLasterLay.setVisibility(View.GONE);
        }

        Logger.t(TAG).i("************************ RateSize = "+(rateList == null?0:rateList.size()));
        boolean isHaveValid = haveValidValue(rateList);
        // Both checks must report nothing before the block is hidden. For example, a per-minute
        // value of 20 is outside 30..200 for isNoData but positive for haveValidValue, so the
        // chart is still shown.
        if (isNoData(mIsHalfHourView, rateList)&&(!isHaveValid)) {
            tvNoData.setVisibility(View.VISIBLE);
            mHeartLasterLay.setVisibility(View.GONE);
            heartRateView5.setVisibility(View.INVISIBLE);
            return;
        } else {
            tvNoData.setVisibility(View.GONE);
            mHeartLasterLay.setVisibility(View.VISIBLE);
            heartRateView5.setVisibility(View.VISIBLE);
        }
        if (mIsHalfHourView) {
            heartRateView30.setVisibility(View.VISIBLE);
            heartRateView5.setVisibility(View.GONE);
            // The half-hour chart uses a fixed step of 30 with grid values 60 to 180.
            heartRateView30.setExeclProperty(30, new float[]{60, 90, 120, 150, 180}, true);
            heartRateView30.setBgColor(color3);
            heartRateView30.setExeclData(rateList, true);
        } else {
            heartRateView30.setVisibility(View.GONE);
            heartRateView5.setVisibility(View.VISIBLE);
            // Zones scale with the user's age as maxHeart = 220 - age. For example, age 30 gives
            // 190, so levelArr is 95, 114, 133, 152, 171, 190 and the step is 19.
            float maxHeart = 220 - SqlHelperUtil.getUserbean(mHomeContext).getAge();
            float[] levelArr = new float[]{maxHeart * 0.5f, maxHeart * 0.6f, maxHeart * 0.7f, maxHeart * 0.8f, maxHeart * 0.9f, maxHeart * 1f};
            heartRateView5.setExeclProperty(maxHeart * .1f, levelArr, true);
            heartRateView5.setBgColor(color3);//背景色
            heartRateView5.setDataColor(mDataColorArr);
            heartRateView5.setExeclData(rateList, true);
            Logger.t(TAG).i("-------------" +
                    "************************ RateSize = "+(rateList == null?0:rateList.size()));
        }
    }

    /**
     * Flattens the rows into maps with the keys heart, clock12, clock24 and timeHM, then picks the
     * reading labelled as latest. Half-hour rows give one map each. Per-minute rows give five
     * maps, walked from the last index down, where index j is placed at the row start plus j*60
     * through BaseUtil.getEndTimeBean.
     */
    private void setRightText(ArrayList<RateHistoryData> rateList, boolean modelIs24) {
        List<ArrayMap<String, String>> rightHeartList = new ArrayList<ArrayMap<String, String>>();
        Logger.t(TAG).e("-------------setRightText = " + mIsHalfHourView);
        if (mIsHalfHourView) {
            for (int i = 0; i < rateList.size(); i++) {
                ArrayMap<String, String> heartMaps = new ArrayMap<String, String>();
                TimeBean tb = rateList.get(i).getTimeBean();
                String heart = "" + rateList.get(i).getRate30();
                heartMaps.put("heart", heart);
                heartMaps.put("clock12", tb.getClock12());
                heartMaps.put("clock24", tb.getClock());
                heartMaps.put("timeHM", "" + tb.getHMValue());
                rightHeartList.add(heartMaps);
            }
        } else {
            for (int i = 0; i < rateList.size(); i++) {
                Integer[] heartArrs = rateList.get(i).getRateArr5();
                TimeBean startTB = rateList.get(i).getTimeBean();
                for (int j = (heartArrs.length - 1); j >= 0; j--) {
                    TimeBean tb = BaseUtil.getEndTimeBean(startTB, j * 60);
                    ArrayMap<String, String> heartMaps = new ArrayMap<String, String>();
                    // A null slot becomes the string "null", which both scans below skip.
                    String heart = "" + heartArrs[j];
                    heartMaps.put("heart", heart);
                    heartMaps.put("clock12", tb.getClock12());
                    heartMaps.put("clock24", tb.getClock());
                    heartMaps.put("timeHM", "" + tb.getHMValue());
                    rightHeartList.add(heartMaps);
                }
            }
        }
        TimeBean ttb = new TimeBean();
        ttb.setCurrentTime();

        ttb.getHMValue();
        String lasterHeartView = "";
        String timeStr = "";
        int hm = 0;
        int currentHm = 0;
        TimeBean ttbCurrent = new TimeBean();
        // ttbCurrent supplies both the comparison value currentHm and the date string that decides
        // whether the shown day is today.
        currentHm = ttbCurrent.getHMValue();
        String currentDateStr = ttbCurrent.getDateForDb();
        // For today, the scan skips empty, "null" and "0" readings and stops at the first one
        // whose timeHM is at or before currentHm.
        if (currentDateStr.equals(currentDate)) {//当天数据
            for (int i = 0; i < rightHeartList.size(); i++) {
                ArrayMap<String,String> amap = rightHeartList.get(i);
                String heart = amap.get("heart");
                if (heart == null) {
                    continue;
                }
                if (TextUtils.isEmpty(heart) || heart.equalsIgnoreCase("null") || heart.equals("0")) {
                    continue;
                }
                hm = Integer.parseInt(amap.get("timeHM"));
                lasterHeartView = heart;
                if (hm <= currentHm) {
                    if (modelIs24) {
                        timeStr = amap.get("clock24");
                    } else {
                        timeStr = amap.get("clock12");
                    }
                    break;
                }
            }
        } else {//非当天取第一条有效数据
            // For any other day, the first valid entry in list order is taken.
            for (int i = 0; i < rightHeartList.size(); i++) {
                ArrayMap<String,String> amap = rightHeartList.get(i);
                String heart = amap.get("heart");
                if (heart == null) {
                    continue;
                }
                if (TextUtils.isEmpty(heart) || heart.equalsIgnoreCase("null") || heart.equals("0")) {
                    continue;
                }
                hm = Integer.parseInt(amap.get("timeHM"));
                lasterHeartView = heart;
                if (modelIs24) {
                    timeStr = amap.get("clock24");
                } else {
                    timeStr = amap.get("clock12");
                }
                break;
            }

        }
        Logger.t(TAG).e("-------------lasterHeartView = " + lasterHeartView);
        Logger.t(TAG).e("-------------timeStr = " + timeStr);
        Logger.t(TAG).e("-------------hm = " + hm);
        Logger.t(TAG).e("-------------currentDate = " + currentDate);
        // The labels are only updated when a reading was found; otherwise they keep their previous
        // text.
        if (!TextUtils.isEmpty(lasterHeartView) && !lasterHeartView.equalsIgnoreCase("null")) {
            mLaterheartTv.setText(String.format("%sbpm", lasterHeartView));
            mLasterHeartTimeTv.setText(String.format("%s%s", mStrLaster, timeStr));
        }
    }

    /**
     * Picks the source in three steps. If getRateFiveThirtyNewListData and
     * getRateFiveThirtyBean5ListData both have rows, each Bean5 row becomes a per-minute row. If
     * only the first has rows, getRateFiveThirtyListData rows become half-hour rows of type 5. If
     * neither has rows, getHalfHourData rows become type 30. It also sets mIsHalfHourView, so
     * callers hold the lock on this.
     */
    private ArrayList<RateHistoryData> getRateData(String day) {
        ArrayList<RateHistoryData> heartList = new ArrayList<RateHistoryData>();
        List<RateFiveThirtyBeanNew> rateDataList = SqlHelperUtil.getInstance().getRateFiveThirtyNewListData(day);
        if (rateDataList != null && !rateDataList.isEmpty()) {
            Gson gson = new Gson();
            List<RateFiveThirtyBeanNew> listFive = SqlHelperUtil.getInstance().getRateFiveThirtyBean5ListData(day);
            if (listFive != null && !listFive.isEmpty()) {//显示一分钟心率
                isHalfHourView(false);
                for (RateFiveThirtyBeanNew rftbn : listFive) {
                    heartList.add(getRateHistoryDataForm5(gson, rftbn));
                }

            } else {//显示30分钟心率

                isHalfHourView(true);
                Logger.t(TAG).e("=======================222222222222222");
                List<RateFiveThirtyBeanNew> listFive30 = SqlHelperUtil.getInstance().getRateFiveThirtyListData(day);
                for (RateFiveThirtyBeanNew rf : listFive30) {

                    Integer[] rateArr = new Integer[5];
                    // Five -1 placeholders keep per-minute checks from counting half-hour rows as
                    // having per-minute values.
                    Arrays.fill(rateArr, -1);
                    // The third argument carries the half-hour rate that isNoData and setRightText
                    // read through getRate30.
                    heartList.add(new RateHistoryData(5, rf.getmTime(), rf.getmHeart30(), rateArr, rf.getmSport(), 0));
                }
            }

        } else {//显示30分钟心率

            isHalfHourView(true);
            Logger.t(TAG).e("=======================1111111111111");

            final List<HalfHourRate> halfList = getHalfHourData(day);
            for (HalfHourRate hr : halfList) {

                Integer[] rateArr = new Integer[5];
                Arrays.fill(rateArr, -1);
                heartList.add(new RateHistoryData(30, hr.getTime(), hr.getRate(), rateArr, hr.getSportValue(), 0));
            }
        }
        return heartList;
    }

    /**
     * Parses mEcg and mPpg as JSON int arrays and fills five slots. For the two device numbers
     * listed, slots come only from PPG. Otherwise each slot takes the ECG value when it is
     * nonzero, else the PPG value. For example, ECG [0,70,0,72,0] with PPG [68,69,70,71,73] gives
     * [68,70,70,72,73]. An array shorter than five is ignored, so its slots stay null.
     */
    private RateHistoryData getRateHistoryDataForm5(Gson gson,RateFiveThirtyBeanNew rftbn) {
        int[] ecgRate = gson.fromJson(rftbn.mEcg, int[].class);
        int[] ppgRate = gson.fromJson(rftbn.mPpg, int[].class);
        Integer[] rateArr = new Integer[5];

        String deviceNumber = BleInfoUtil.getDeviceNumber(HBandApplication.mContext);
        boolean isJHMH = deviceNumber.equals("6509") || deviceNumber
                .equals("6506");


        for (int i = 0; i < 5; i++) {
            if(isJHMH){
                if(ppgRate != null && ppgRate.length >= 5){
                    rateArr[i] = ppgRate[i];
                }
            } else {
                if (ecgRate != null && ecgRate.length >= 5 && ecgRate[i] != 0) {
                    rateArr[i] = ecgRate[i];
                } else if (ppgRate != null && ppgRate.length >= 5) {
                    rateArr[i] = ppgRate[i];
                }
            }
        }

        // The rate30 argument is 0 because per-minute rows are read through getRateArr5.
        return new RateHistoryData(rftbn.mDataTypes, rftbn.mTime, 0, rateArr, rftbn.mSport, 0);
    }

    private void isHalfHourView(boolean isHalfHour) {
        // Written on the worker thread while loading and again on the UI thread before rendering.
        mIsHalfHourView = isHalfHour;
    }

    /**
     * Returns the rows sorted. For today only, it removes rows whose getHMValue is later than now,
     * computed as hour*60+minute. For example, at 09:15 nowHm is 555, and a row with value 600 is
     * dropped.
     */
    private List<HalfHourRate> getHalfHourData(String day) {
        List<HalfHourRate> list = SqlHelperUtil.getInstance().getHalfHourRateListData(day);
        if (list != null && !list.isEmpty()) {
            Collections.sort(list);
            if (DateUtil.getToday().equals(day)) {
                int nowHm;
                Iterator<HalfHourRate> itr=list.iterator();
                nowHm=TimeBean.getSysHour()*60+TimeBean.getSysMiute();
                while (itr.hasNext()) {
                    HalfHourRate hhr=itr.next();
                    if(hhr.getTime().getHMValue()>nowHm){
                        itr.remove();
                    }
                }
            }
        }
        return list;
    }

}

/*
 * Drives the home screen's sleep card. updateView reads the precision-sleep preference and that
 * mode's sleep records on a pool thread, then moves to the UI thread to show one of two chart
 * views, set the time-range text and pass a minute total to the fragment's circle. With the
 * preference on, it reads SleepInfoBean rows for mHomeDate, merges them through SleepCombineUtil
 * and builds a line with gap filler. With it off, it reads SleepBean rows for the day before and
 * joins their lines with '2' separators. onClick opens the matching history screen for the same
 * date, and the private helpers chain segments whose wake time equals the next segment's sleep
 * time.
 */
package com.evmero.hband.activity.homehold;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.SleepHistroyActivity;
import com.evmero.hband.activity.history.SleepV1HistroyActivity;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.SleepCombineUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.PrecisionSleepView;
import com.evmero.hband.view.SleepCustomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SleepViewHolder extends BaseViewHolder {

    public final static String TAG = SleepViewHolder.class.getSimpleName();

    @BindView(R.id.fgm_headimg_sleep)
    ImageView mImgSleep;
    @BindView(R.id.fragment_home_sleeptime)
    TextView sleepTimeTv;
    @BindView(R.id.fragment_home_sleep_tv1)
    TextView sleepTimeTv1;

    @BindView(R.id.fragment_home_precisionview)
    PrecisionSleepView homePreSleepView;

    @BindView(R.id.fragment_home_sleepview)
    SleepCustomView homeSleepView;

    @BindView(R.id.fragment_home_lay_sleep)
    LinearLayout mLayout;

    /**
     * Each animator drives its chart's float property "sleepProgress" from 0 to 1 over 1000 ms,
     * and each is started again after its chart gets new data.
     */
    ObjectAnimator sleepObjectAnima;
    ObjectAnimator preSleepObjectAnima;

    /**
     * Only getMergeSleepList0 appends here, so its results pile up across calls; getMergeSleepList
     * declares a local list with the same name that hides this field.
     */
    List<SleepInfoBean> showSleepList = new ArrayList<>();


    public SleepViewHolder(View view) {
        super(view);
        // ObjectAnimator sets the value through a setSleepProgress(float) setter on the target,
        // and it keeps the view reference that the field holds at this moment.
        sleepObjectAnima = ObjectAnimator.ofFloat(homeSleepView, "sleepProgress", 0f, 1f).setDuration(1000);
        sleepObjectAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        preSleepObjectAnima = ObjectAnimator.ofFloat(homePreSleepView, "sleepProgress", 0f, 1f).setDuration(1000);
        preSleepObjectAnima.setInterpolator(new AccelerateInterpolator());
    }


    @Override
    void changeTheme() {
        // The skin colour tint is applied first, and the precision branch then repaints the same
        // icon blue, so in that mode the blue tint is what shows.
        int color = SkinResourcesUtils.getColor(R.color.app_color_helper_two);
        ImageUtils.setTintColor(mHomeContext, mImgSleep, R.drawable.fgm_home_sleep, color);
        boolean precision_sleep_function = SpUtil.getBoolean(mHomeContext, "precision_sleep_function", false);
        if (precision_sleep_function) {
            int blueColor = mHomeContext.getResources().getColor(R.color.sleepv1_color_bg_0);
            ImageUtils.setTintColor(mHomeContext, mImgSleep, R.drawable.fgm_home_sleep, blueColor);
            mHomeFragment.dynamicAddView(sleepTimeTv, "textColor", R.color.app_color_helper_two);
            mHomeFragment.dynamicAddView(sleepTimeTv1, "textColor", R.color.app_color_helper_two);
            // These direct setTextColor calls come after the dynamicAddView registrations, so the
            // blue is the colour on screen once this method returns.
            sleepTimeTv1.setTextColor(blueColor);
            sleepTimeTv.setTextColor(blueColor);


        } else {
            mHomeFragment.dynamicAddView(sleepTimeTv, "textColor", R.color.app_color_helper_two);
            mHomeFragment.dynamicAddView(sleepTimeTv1, "textColor", R.color.app_color_helper_two);

        }
    }

    @Override
    public void onFragmentPause() {
    }

    @Override
    public void onFragmentResume() {
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped here, so a double tap does not open the history screen
        // twice.
        if (DoubleClickCheckUtil.isFastDoubleClick()) {
            return;
        }
        try {
            Intent intent = null;
            String day = "";
            // The date rule matches updateView: precision mode opens the history for mHomeDate
            // itself, and the other mode opens it for the day before, the night the card shows.
            boolean isPrecisionSleep = SpUtil.getBoolean(mHomeActivity.getApplicationContext(), "precision_sleep_function", false);
            if (isPrecisionSleep) {
                day = mHomeDate;
                intent = new Intent(mHomeActivity, SleepV1HistroyActivity.class);
            } else {
                //手环0的逻辑，显示昨晚的数据
                day = DateUtil.getOffsetDate(mHomeDate, -1);
                intent = new Intent(mHomeActivity, SleepHistroyActivity.class);
            }
            intent.putExtra("day", day);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateView(final boolean modelIs24, final String dateMode) {
        super.updateView(modelIs24, dateMode);
        // The preference read and the database query run on a pool thread. Every view change is
        // posted back with runOnUiThread, because Android views may only be touched on the main
        // thread.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean precisionSleep = SpUtil.getBoolean(mHomeContext, "precision_sleep_function", false);

                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both click targets are set on every update, so a tap on either the
                        // precision chart or the card layout reaches onClick.
                        homePreSleepView.setOnClickListener(SleepViewHolder.this);
                        mLayout.setOnClickListener(SleepViewHolder.this);
                    }
                });
                if (precisionSleep) {
                    // The list is read before the UI runnable is posted, so the main thread only
                    // receives finished data and never waits on the database.
                    final List<SleepInfoBean> sleepInfoBeanList = SqlHelperUtil.getInstance().getSleepInfoListData(mHomeDate);
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only one of the two charts is visible at a time; each branch hides
                            // the other chart before filling its own.
                            homeSleepView.setVisibility(View.GONE);
                            homePreSleepView.setVisibility(View.VISIBLE);
                            setPreSleepView(modelIs24, sleepInfoBeanList);
                        }
                    });
                } else {
                    //手环0的逻辑，显示昨晚的数据
                    final String day = DateUtil.getOffsetDate(mHomeDate, -1);
                    final List<SleepBean> spp = SqlHelperUtil.getInstance().getSleepListData(day);
                    mHomeActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            homePreSleepView.setVisibility(View.GONE);
                            homeSleepView.setVisibility(View.VISIBLE);
                            setSleepV0View(modelIs24, spp);
                        }
                    });
                }
            }
        });
    }

    private void setSleepV0View(boolean modelIs24, List<SleepBean> spp) {
        // With no rows, the curve and the time text are cleared and the circle gets 0, so the
        // previous day's values do not stay on screen.
        if (spp == null || spp.isEmpty()) {
            Logger.t(TAG).d("no sleep");
            homeSleepView.setSleepCurve("");
            sleepTimeTv.setText("");
            mHomeFragment.setSleepCircleView(0f);
        } else {
            Logger.t(TAG).d("have,spp=" + spp.size());
            if (spp.size() > 1) {
                // The rows are sorted by SleepBean's own compareTo order, because the start time
                // is read from the first row and the end time from the last.
                Collections.sort(spp);
            }
            float sleepMin = 0;
            String startSleepTime = "";
            String endSleepTime = "";
            if (modelIs24) {
                startSleepTime = spp.get(0).getSleepDown().getClock();
                endSleepTime = spp.get(0).getSleepUp().getClock();
            } else {
                startSleepTime = spp.get(0).getSleepDown().getClock12();
                endSleepTime = spp.get(0).getSleepUp().getClock12();
            }
            StringBuffer sb = new StringBuffer();
            // For each row the loop appends '2' and then its line, adds its getAllSleepTime to the
            // total, and overwrites endSleepTime, so the last row's wake clock ends the range. For
            // example, rows with lines "11" and "33" give "2112332" once the closing '2' is added
            // after the loop.
            for (int i = 0; i < spp.size(); i++) {
                sb.append('2');
                sb.append(spp.get(i).getSleepLine());
                if (modelIs24) {
                    endSleepTime = spp.get(i).getSleepUp().getClock();
                } else {
                    endSleepTime = spp.get(i).getSleepUp().getClock12();
                }
                int allSleepTimeItem = spp.get(i).getAllSleepTime();
                Logger.t(TAG).d("sleep," + allSleepTimeItem);
                sleepMin += allSleepTimeItem;
            }
            mHomeFragment.setSleepCircleView(sleepMin);
            sb.append('2');
            String sleepCurve = sb.toString();
            homeSleepView.setSleepCurve(sleepCurve);
            sleepTimeTv.setText(startSleepTime + "-" + endSleepTime);
            sleepObjectAnima.start();
        }
    }

    private void setPreSleepView(boolean modelIs24, List<SleepInfoBean> oldSleepInfoList) {
        // The precision chart is put into home mode and made non-clickable, so a tap on it falls
        // through to the click handling set in updateView.
        homePreSleepView.setHomeView(true);
        homePreSleepView.setClickable(false);
        if (oldSleepInfoList == null || oldSleepInfoList.isEmpty()) {
            Logger.t(TAG).d("no sleep");
            homePreSleepView.setSleepLine("");
            mHomeFragment.setSleepCircleView(0f);
            sleepTimeTv.setText("");
        } else {
            for (int i = 0; i < oldSleepInfoList.size(); i++) {
                SleepInfoBean item = oldSleepInfoList.get(i);
                Logger.t(TAG).i(i + ":单条睡眠 入睡=" + item.getSleepTime() + ",起床=" + item.getWakeTime() + ",laster=" + item.getLaster() + ",next=" + item.getNext() + ",sleepTime=" + item.getSleepDuration());

            }
            // The merge can still return an empty list for non-empty input, so it gets the same
            // cleared state as an empty query.
            List<SleepInfoBean> sleepInfoList = SleepCombineUtil.getMergeSleepListBySleepTime(oldSleepInfoList);
            if (sleepInfoList.isEmpty()) {
                Logger.t(TAG).d("no sleep");
                homePreSleepView.setSleepLine("");
                mHomeFragment.setSleepCircleView(0f);
                sleepTimeTv.setText("");
                return;
            } else {
                for (int i = 0; i < sleepInfoList.size(); i++) {
                    SleepInfoBean item = sleepInfoList.get(i);
                    Logger.t(TAG).i(i + ":合并睡眠 入睡=" + item.getSleepTime() + ",合并睡眠 起床=" + item.getWakeTime());

                }
            }
            // The circle gets the sum of the merged segments' getSleepDuration values, not the raw
            // rows' values.
            setPreSleepCircleView(sleepInfoList);

            String startsleepdwon = "";
            String endsleepdown = "";
            int listsize = sleepInfoList.size();
            //取出最后一个项睡眠，如果有大于1条数据时，再把第一条的入睡时间取出来

            SleepInfoBean item = sleepInfoList.get(listsize - 1);
            TimeBean sleepTime = item.getSleepTime();
            TimeBean wakeTime = item.getWakeTime();
            Logger.t(TAG).i("最后一条的入睡时间=" + sleepTime + ",最后一条的起床时间=" + wakeTime);
            // endsleepdwon24 and startsleepdwon24 are only written to the log and play no part in
            // the text shown.
            String endsleepdwon24 = sleepTime.getDateAndClockForSleepSecond();
            if (modelIs24) {
                startsleepdwon = sleepTime.getClock();
                endsleepdown = wakeTime.getClock();
            } else {
                startsleepdwon = sleepTime.getClock12();
                endsleepdown = wakeTime.getClock12();
            }

            if (listsize >= 2) {
                SleepInfoBean itemfirst = sleepInfoList.get(0);
                TimeBean firstsleeptime = itemfirst.getSleepTime();
                String startsleepdwon24 = firstsleeptime.getDateAndClockForSleepSecond();
                if (modelIs24) {
                    startsleepdwon = firstsleeptime.getClock();
                } else {
                    startsleepdwon = firstsleeptime.getClock12();
                }
                Logger.t(TAG).i("startsleepdwon24=" + startsleepdwon24 + ",endsleepdwon24=" + endsleepdwon24);
            }

            homePreSleepView.setHomeView(true);
            homePreSleepView.setSleepLine(getMergeSleepLine(sleepInfoList));
            sleepTimeTv.setText(startsleepdwon + "-" + endsleepdown);
            preSleepObjectAnima.start();
        }
    }

    private String getMergeSleepLine(List<SleepInfoBean> sleepInfoList) {
        StringBuffer sleepLineDetail = new StringBuffer();
        String lastsleepdown24 = "";
        String sleepdwon24 = "";
        String sleepup24 = "";
        // lastsleepdown24 holds the previous segment's wake time despite its name, and it is empty
        // on the first pass, so no filler comes before the first segment.
        for (int i = 0; i < sleepInfoList.size(); i++) {
            SleepInfoBean item = sleepInfoList.get(i);
            sleepdwon24 = item.getSleepTime().getDateAndClockForSleepSecond();
            sleepup24 = item.getWakeTime().getDateAndClockForSleepSecond();
            //占位
            if (!TextUtils.isEmpty(lastsleepdown24)) {
                // One '4' is appended per minute that DateUtil.getDiffDaybetweenMinute reports
                // between the previous wake and this sleep. For example, a wake at 01:00 followed
                // by a sleep at 01:30 gives thirty '4's if the helper returns 30, and a result of
                // zero or less adds nothing.
                int diffminutebetween = DateUtil.getDiffDaybetweenMinute(lastsleepdown24, sleepdwon24);
                for (int ki = 0; ki < diffminutebetween; ki++) {
                    sleepLineDetail.append('4');
                }
            }
            sleepLineDetail.append(item.getSleepLine());
            lastsleepdown24 = sleepup24;
        }
        return sleepLineDetail.toString();
    }

    private void setPreSleepCircleView(List<SleepInfoBean> sleepInfoList) {
        float sleepMin = 0;
        for (int k = 0; k < sleepInfoList.size(); k++) {
            // The durations are added as floats and passed on as one total, without any conversion
            // here.
            sleepMin += sleepInfoList.get(k).getSleepDuration();
        }
        mHomeFragment.setSleepCircleView(sleepMin);
    }

    private List<SleepInfoBean> getMergeSleepList(List<SleepInfoBean> sleepInfoList) {
        List<SleepInfoBean> showSleepList = new ArrayList<>();

        // Only segments whose next flag is not 1 are taken as chain ends, and each chain is
        // rebuilt backwards from its end.
        List<SleepInfoBean> endSleepInfoList = findEndSleep(sleepInfoList);

        for (int i = 0; i < endSleepInfoList.size(); i++) {
            SleepInfoBean endSleep = endSleepInfoList.get(i);
            Logger.t(TAG).i("查找结束标志的睡眠：" + endSleep.toLogString());
        }
        if (endSleepInfoList.isEmpty()) {
            return showSleepList;
        }

        for (SleepInfoBean endSleep : endSleepInfoList) {
            Logger.t(TAG).i(" getMergeSleepList: endSleep=" + endSleep);
            // A laster value of 1 marks a segment that continues an earlier one. The walk finds
            // the segment whose wake time equals the current sleep time, moves the end segment's
            // sleep time back to it and puts that segment's line in front. For example, A
            // 22:00-01:00 followed by B 01:00-06:00 with laster 1 turns B into 22:00-06:00 with
            // A's line then B's line.
            if (endSleep.getLaster() == 1) {
                SleepInfoBean nextSleep = endSleep;
                SleepInfoBean lastSleep = findBeforeSleep(sleepInfoList, endSleep);
                Logger.t(TAG).i(" getMergeSleepList: nextSleep=" + nextSleep);
                Logger.t(TAG).i(" getMergeSleepList: lastSleep=" + lastSleep);
                // segment whose wake time is searched for the preceding segment
                SleepInfoBean searchSleep = endSleep;
                while (lastSleep != null) {
                    lastSleep = findBeforeSleep(sleepInfoList, searchSleep);
                    if (lastSleep == null) {
                        break;
                    }
                    String lastSleepLine = lastSleep.getSleepLine();
                    String nextSleepLine = nextSleep.getSleepLine();
                    // nextSleep is the endSleep object from the caller's list, so these setters
                    // change that list's entry in place.
                    nextSleep.setSleepTime(lastSleep.getSleepTime());
                    nextSleep.setSleepLine(lastSleepLine + nextSleepLine);
                    // The walk stops at the first earlier segment whose laster is not 1, because
                    // that segment begins the chain.
                    if (lastSleep.getLaster() != 1) {
                        break;
                    }
                    searchSleep = lastSleep;
                }
                addToShowSleep(showSleepList, nextSleep);
            } else {
                // A lone segment is added only when its next flag is not 1.
                if (endSleep.getNext() == 1) {
                    continue;
                }
                addToShowSleep(showSleepList, endSleep);
            }
        }
        return showSleepList;
    }

    /**
     * 添加不冲突的睡眠，与已有睡眠冲突或一致时不添加
     */
    private void addToShowSleep(List<SleepInfoBean> sleepInfoList, SleepInfoBean sleepInfoBean) {
        // Times are compared as strings in getDateAndClockForDb form, so overlap checks follow
        // string order.
        String sleepDateAndclock = sleepInfoBean.getSleepTime().getDateAndClockForDb();
        String wakeDateAndclock = sleepInfoBean.getWakeTime().getDateAndClockForDb();

        // For an empty list the segment is added here first, and the loop then finds it identical
        // to itself, so hasAdded becomes true and it is not added a second time.
        if (sleepInfoList == null || sleepInfoList.isEmpty()) {
            sleepInfoList.add(sleepInfoBean);
        }

        boolean hasAdded = false;// 是否算添加睡眠
        for (SleepInfoBean item : sleepInfoList) {
            String sleepDateAndclockItem = item.getSleepTime().getDateAndClockForDb();
            String wakeDateAndclockItem = item.getWakeTime().getDateAndClockForDb();
            // A segment that starts at or after an existing one's wake, or ends at or before its
            // sleep, does not overlap it. Any other case, including an identical time range, stops
            // the loop and leaves the segment out.
            if (sleepDateAndclock.compareTo(wakeDateAndclockItem) >= 0) {
                Logger.t(TAG).i("睡眠无冲突!");
            } else if (wakeDateAndclock.compareTo(sleepDateAndclockItem) <= 0) {
                Logger.t(TAG).i("睡眠无冲突!");
            } else if (sleepDateAndclock.equals(sleepDateAndclockItem) && wakeDateAndclock.equals(wakeDateAndclockItem)) {
                Logger.t(TAG).i("两段睡眠一致，但曲线不一样");
                hasAdded = true;
                break;
            } else {
                Logger.t(TAG).i("睡眠存在冲突,删除之前的睡眠，请保存现在的睡眠!");
                hasAdded = true;
                break;
            }
        }
        if (!hasAdded) {
            sleepInfoList.add(sleepInfoBean);
        }

    }

    /**
     * The search skips segments with next or laster set to 1. It moves the first other segment
     * into showSleepList, removes it from the input, and recurses on the shortened list. The break
     * stops this pass from continuing over the changed list after the recursive call has returned.
     */
    private List<SleepInfoBean> getMergeSleepList0(List<SleepInfoBean> sleepInfoList) {
        for (int i = 0; i < sleepInfoList.size(); i++) {
            SleepInfoBean sleepInfo = sleepInfoList.get(i);
            if (sleepInfo.getNext() == 1 || sleepInfo.getLaster() == 1) {
                continue;
            }
            showSleepList.add(sleepInfo);
            sleepInfoList.remove(sleepInfo);
            getMergeSleepList0(sleepInfoList);
            break;
        }
        return showSleepList;
    }

    /**
     * The first segment whose wake time equals the given segment's sleep time is returned, matched
     * to the second by sameTime, and null is returned when none matches.
     */
    private SleepInfoBean findBeforeSleep(List<SleepInfoBean> sleepInfoList, SleepInfoBean nextSleepInfo) {
        TimeBean sleepTime = nextSleepInfo.getSleepTime();
        for (SleepInfoBean item : sleepInfoList) {
            if (sameTime(sleepTime, item.getWakeTime())) {
                return item;
            }
        }
        return null;
    }

    private boolean sameTime(TimeBean time1, TimeBean time2) {
        Logger.t(TAG).i("sameTime: " + time1.getDateAndClockAndSecondForDb() + "," + time2.getDateAndClockAndSecondForDb());
        if (time1.getDateAndClockAndSecondForDb().equals(time2.getDateAndClockAndSecondForDb())) {
            return true;
        }
        return false;
    }

    private List<SleepInfoBean> findEndSleep(List<SleepInfoBean> sleepInfoList) {
        List<SleepInfoBean> endSleepList = new ArrayList<>();
        for (SleepInfoBean sleepInfo : sleepInfoList) {
            if (sleepInfo.getNext() == 1) {
                continue;
            }
            endSleepList.add(sleepInfo);
        }
        return endSleepList;
    }
}

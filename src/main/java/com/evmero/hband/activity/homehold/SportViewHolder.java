/*
 * Shows one day's step counts on the home screen as a 48-slot half-hour bar chart, along with the
 * day's largest reading. updateView queries HalfHourRate rows for a date on a pool thread, then
 * moves to the UI thread. There, updateSportUi fills the slot array and picks one of three display
 * states. It starts the bar animation only when some slot is non-zero. The card becomes clickable
 * once a load has landed, and a click opens the step history for the current date.
 */
package com.evmero.hband.activity.homehold;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.SportHistroyActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.SportBarView;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SportViewHolder extends BaseViewHolder{

    public static final String TAG="SportViewHolder";

    @BindView(R.id.fragment_home_sportview)
    SportBarView sportBarView;

    @BindView(R.id.fgm_headimg_sport)
    ImageView mImgSport;
    @BindView(R.id.fragment_home_lastsport)
    TextView mLargestSprotTv;
    @BindView(R.id.fragment_home_sport_tv1)
    TextView mLargestSprotTv1;
    @BindView(R.id.fragment_home_sport_tv2)
    TextView mLargestSprotTv2;
    @BindView(R.id.fragment_home_sport_tv3)
    TextView mLargestSprotTv3;
    @BindView(R.id.fragment_home_lastlay_sport)
    LinearLayout mSporLasterLay;
    @BindView(R.id.fragment_home_sport)
    LinearLayout mLayout;


    /**
     * Holds the last 24-hour flag passed to updateView; the UI refresh uses the parameter captured
     * in the closure, not this field.
     */
    boolean modelIs24=false;

    /**
     * Built once and reused, so each start replays the bar growth on the same view.
     */
    ObjectAnimator sportObjectAnima;

    /**
     * The animator drives the view's barAnimaProgress property from 0 to 1 over 1000 ms through a
     * float setter found by reflection. It keeps the sportBarView reference held at creation, so
     * that view must already be bound when the animator is built.
     */
    public SportViewHolder(View itemView) {
        super(itemView);
        //activity animation step
        sportObjectAnima =ObjectAnimator.ofFloat(sportBarView,"barAnimaProgress",0f,1f).setDuration(1000);
        sportObjectAnima.setInterpolator(new AccelerateInterpolator());
    }

    @Override
    void changeTheme() {
        // Skipped until the holder has a fragment. The four labels are registered for skin-driven
        // textColor changes, while the icon is tinted once with the colour current at call time.
        if(null!=mHomeFragment){
            mHomeFragment.dynamicAddView(mLargestSprotTv, "textColor", R.color.app_color_helper_one);
            mHomeFragment.dynamicAddView(mLargestSprotTv1, "textColor", R.color.app_color_helper_one);
            mHomeFragment.dynamicAddView(mLargestSprotTv2, "textColor", R.color.app_color_helper_one);
            mHomeFragment.dynamicAddView(mLargestSprotTv3, "textColor", R.color.app_color_helper_one);

            int color = SkinResourcesUtils.getColor(R.color.app_color_helper_one);
            ImageUtils.setTintColor(mHomeContext,mImgSport,R.drawable.fgm_home_steps,color);
        }
    }

    @Override
    public void onClick(View v) {
        // A second tap that arrives too quickly is dropped, so the history screen is not opened
        // twice.
        if(DoubleClickCheckUtil.isFastDoubleClick()){
            return;
        }
        // Any failure to launch the activity is printed and swallowed, leaving the home screen as
        // it was.
        try {
            Intent intent = new Intent(mHomeActivity, SportHistroyActivity.class);
            intent.putExtra("day",	mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateView(final boolean modelIs24, final String date) {
        super.updateView(modelIs24, date);
        this.modelIs24 = modelIs24;
        //在后台线程查询数据库，再回到UI线程刷新
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The list is captured here on the pool thread and only read after the post back
                // to the UI thread.
                final List<HalfHourRate> sportList = SqlHelperUtil.getInstance().getHalfHourRateListData(date);
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This holder attaches its click listener only after a load finishes.
                        mLayout.setOnClickListener(SportViewHolder.this);
                        Logger.t(TAG).i("sport view holder onNext:" + sportList.size());
                        updateSportUi(modelIs24, sportList);
                    }
                });
            }
        });
    }

    /**
     * Non-empty data with a non-zero slot draws bars, shows the maximum and animates. Non-empty
     * but all-zero data clears the bars and hides the detail row. Null or empty data shows 0,
     * clears the bars and hides the row. INVISIBLE keeps the row's space, so the card does not
     * change height.
     */
    private void updateSportUi(boolean is24, List<HalfHourRate> list) {
        int color = SkinResourcesUtils.getColor(R.color.app_color_helper_one);
        // Reapplied on every refresh, so empty bars follow the current skin colour.
        sportBarView.setNullPaintColor(color);
        if (null != list && !list.isEmpty()) {
            mSporLasterLay.setVisibility(View.VISIBLE);
            // maxnum covers every timed entry, including ones later overwritten in the same slot.
            // For example, 500 then 100 in one slot leaves steps at 100 but maxnum at 500.
            int maxnum = 0;
            int size = list.size();
            int[] steps = new int[48];
            for (int j = 0; j < size; j++) {
                TimeBean time = list.get(j).getTime();
                // Entries without a time count toward neither the chart nor the maximum.
                if(null!=time){
                    int index = time.getHMValue();
                    int stepValue = list.get(j).getStepValue();

                    if (stepValue > maxnum){
                        maxnum = stepValue;//计算最大步数
                    }
                    // Integer division maps the value onto a half-hour slot; 615 and 629 both give
                    // 20. A later entry for the same slot replaces the earlier one.
                    int indexTemp=index/30;
                    steps[indexTemp] = stepValue;
                }
            }
            // A non-empty list whose slots are all zero is treated like no data for the chart.
            boolean isHaveSportData = false;
            for (int j = 0; j < 48; j++) {
                if (steps[j] != 0) {
                    isHaveSportData = true;
                    break;
                }
            }
            if (isHaveSportData) {
                sportBarView.setSportData(steps, is24);
                mLargestSprotTv.setText("" + maxnum);
                // Start is delayed 200 ms, then progress runs over the 1000 ms set in the
                // constructor.
                sportObjectAnima.setStartDelay(200);
                sportObjectAnima.start();
            } else {
                // This is a debug-only notice for the all-zero case. The largest value is still
                // written before the bars are cleared.
                ToastUtils.showDebug("有数据但数据都是0");
                mLargestSprotTv.setText("" + maxnum);
                sportBarView.setSportData(null, is24);
                mSporLasterLay.setVisibility(View.INVISIBLE);
            }
        } else {
            mLargestSprotTv.setText(0 + "");
            sportBarView.setSportData(null, is24);
            mSporLasterLay.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Pause and resume only log; a running bar animation is not stopped here.
     */
    @Override
    public void onFragmentPause() {
        Logger.t(TAG).i("onFragmentPause");
    }

    @Override
    public void onFragmentResume() {
        Logger.t(TAG).i("onFragmentResume");
    }
}

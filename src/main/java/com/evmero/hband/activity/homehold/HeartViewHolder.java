/*
 * Shows the day's half-hourly heart rates on the home screen and opens the rate history when the
 * panel is tapped. updateView reads the half-hour records for a date and then moves to the UI
 * thread. There updateBpUI spreads the records into 48 slots for HeartRateView, shows the latest
 * non-zero rate with its clock time, and starts the chart animation built in the constructor.
 * changeTheme recolours the icon, texts and chart from the current skin.
 */
package com.evmero.hband.activity.homehold;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.RateHistoryActivity;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.view.HeartRateView;

import java.util.Arrays;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class HeartViewHolder extends BaseViewHolder {
    public static final String TAG = "HeartViewHolder";

    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;

    @BindView(R.id.fgm_headimg_heart)
    ImageView mImgHeart;
    @BindView(R.id.fragment_home_lay_heart)
    LinearLayout mLayout;

    @BindView(R.id.fragment_home_lastlay_heart)
    LinearLayout mHeartLasterLay;
    @BindView(R.id.fragment_home_heartview)
    HeartRateView heartRateView;
    @BindView(R.id.fragment_home_lasterheart)
    TextView mLaterheartTv;
    @BindView(R.id.fragment_home_lasterheart_time)
    TextView mLasterHeartTimeTv;
    @BindView(R.id.fragment_home_lasterheart_heart)
    TextView mLasterHeartTimeTv0;
    ObjectAnimator heartObjectAnima;

    public HeartViewHolder(View view) {
        super(view);
        // Animates the view's "heartProgress" property from 0 to 1 over 1500 ms. ObjectAnimator
        // reaches this property by reflection through a matching setter on HeartRateView. The same
        // animator is reused on every refresh.
        heartObjectAnima = ObjectAnimator.ofFloat(heartRateView, "heartProgress", new float[]{0.0f, 1.0f}).setDuration(1500);
        heartObjectAnima.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    void changeTheme() {//更换界面主题
        int tint_color = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        ImageUtils.setTintColor(mHomeContext, mImgHeart, R.drawable.fgm_home_rate, tint_color);
        // dynamicAddView registers these text views so their text colour also follows later skin
        // changes, not only the current one.
        mHomeFragment.dynamicAddView(mLasterHeartTimeTv0, "textColor", R.color.app_color_helper_three);
        mHomeFragment.dynamicAddView(mLasterHeartTimeTv, "textColor", R.color.app_color_helper_three);
        mHomeFragment.dynamicAddView(mLaterheartTv, "textColor", R.color.app_color_helper_three);
        int pathcolor = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        int textcolor = SkinResourcesUtils.getColor(R.color.app_color_helper_three_40);
        heartRateView.setPaintColor(pathcolor, textcolor);
    }

    @Override
    public void onClick(View view) {//点击跳转心率历史记录界面
        if (DoubleClickCheckUtil.isFastDoubleClick()) {//双击判定，太快了就不跳转
            return;
        }
        try {
            Intent intent = new Intent(mHomeActivity, RateHistoryActivity.class);
            intent.putExtra("day", mHomeDate);//日期传递
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void updateView(final boolean modelIs24, final String date) {
        super.updateView(modelIs24, date);
        // Unlike the ECG panel, this query runs on whatever thread calls updateView; only the view
        // work is posted to the UI thread.
        List<HalfHourRate> list = SqlHelperUtil.getInstance().getHalfHourRateListData(date);
        mHomeActivity.runOnUiThread(new Runnable() {//切回主线程
            @Override
            public void run() {
                mLayout.setOnClickListener(HeartViewHolder.this);
                updateBpUI(list, modelIs24, date);
            }
        });

    }

    private void updateBpUI(List<HalfHourRate> list, boolean modelIs24, String date) {
        if (list != null && !list.isEmpty()) {
            mHeartLasterLay.setVisibility(View.VISIBLE);

            // 48 half-hour slots cover a day, and the slot is minutes / 30; for example, 825
            // minutes lands in slot 27. A later record in the same slot overwrites an earlier one,
            // and slots with no records stay 0.
            int[] arr = new int[48];
            int lastRate = 0;
            int size = list.size();
            String lastClock = "";
            int n;
            for (int i = 0; i < size; i++) {//遍历列表中的数据
                int time = list.get(i).getTime().getHMValue();//当前分钟数
                n = time / 30;//每半小时一格
                arr[n] = list.get(i).getRate();//心率

                // lastRate and lastClock come from the last non-zero rate in list order, so the
                // list order decides which value counts as latest. If every rate is 0, the text
                // shows "0bpm" with an empty time.
                if (arr[n] != 0) {//记录最后一个非0心率
                    lastRate = arr[n];//心率值
                    lastClock = modelIs24 ? list.get(i).getTime().getClock() : list.get(i).getTime().getClock12();//最后一个数据有用
                }
            }

            Logger.t(TAG).i("heart,mHomeDate=" + date + "-" + Arrays.toString(arr));
            heartRateView.setHeartData(arr, modelIs24);
            mLaterheartTv.setText(lastRate + "bpm");
            mLasterHeartTimeTv.setText(mStrLaster + lastClock);
            //开始动画
            heartObjectAnima.setStartDelay(200);
            heartObjectAnima.start();

        } else { //没有数据
            // With no records, the chart gets null data and the latest-value row is hidden.
            heartRateView.setHeartData(null, modelIs24);
            mHeartLasterLay.setVisibility(View.GONE);
        }
    }

}

/*
 * Fills the home card with one day's blood composition. updateView stores the time mode and date
 * in the base, starts a pool-thread load and posts the click listener onto the UI thread. The load
 * reads the day's rows from the database, sorts them, drops rows without a time and repeats by
 * equals, then hands a fresh list to initBloodCompositionView on the UI thread. mHomeActivity must
 * be set through setContext before updateView, because both the listener post and the click use
 * it.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.luck.picture.lib.thread.PictureThreadUtils;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.BloodCompositionHistoryActivity;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.UnitConvertUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.BloodCompositionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Home panel for one day's blood composition. It loads the day's readings on a pool thread, draws
 * the uric-acid curve and shows the latest reading; a click opens the blood-composition history.
 */
public class BloodCompositionViewHolder extends BaseViewHolder {
    public static final String TAG = "BloodCompositionViewHolder";

    @BindView(R.id.llBloodComposition)
    LinearLayout mLayout;
    @BindView(R.id.bcHomeView)
    BloodCompositionView bcHomeView;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.llBloodCompositionLastValue)
    LinearLayout llBloodCompositionLastValue;//有数据时显示
    @BindView(R.id.tvLastBCTime)
    TextView tvLastBCTime;//测量时间
    @BindView(R.id.tvLastBC)
    TextView tvLastBC;//最近一次尿酸值
    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLaster;

    /**
     * Written only by initBloodCompositionView on the UI thread; it is cleared and refilled on
     * each load, so it holds the newest result rather than growing.
     */
    private final List<BloodCompositionBean> bloodCompositionBeanList = new ArrayList<>();

    public BloodCompositionViewHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    void changeTheme() {
    }

    @Override
    public void onClick(View v) {
        // Returns without opening anything when DoubleClickCheckUtil reports a fast repeat tap.
        if (DoubleClickCheckUtil.isFastDoubleClick()) {
            return;
        }
        try {
            Intent intent = new Intent(mHomeActivity, BloodCompositionHistoryActivity.class);
            // The history screen gets the card's date string under "day" as last stored by
            // updateView; it is null until updateView has run.
            intent.putExtra("day", mHomeDate);
            mHomeActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateView(boolean modelIs24, String date) {
        super.updateView(modelIs24, date);
        // The load is asynchronous, so the card keeps showing the previous content until the
        // UI-thread callback arrives.
        resetBloodCompositionDataUI(modelIs24, date);
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLayout.setOnClickListener(BloodCompositionViewHolder.this);
            }
        });
    }

    private void resetBloodCompositionDataUI(boolean modelIs24, String date) {
        // Database work runs on the shared pool; modelIs24 and date are captured by the lambda, so
        // a later updateView cannot change how this load is formatted.
        HBThreadPools.getInstance().execute(() -> {
            List<BloodCompositionBean> listData = SqlHelperUtil.getInstance().getBloodCompositionDailyListData(date);
            List<BloodCompositionBean> result = new ArrayList<>();
            if (listData != null) {
                // Sorts the returned list in place by BloodCompositionBean's natural order, and
                // the last element afterwards is the one shown as latest.
                Collections.sort(listData);
                for (BloodCompositionBean bean : listData) {
                    // A bean without a time is skipped because the last-value text reads
                    // getTime(); contains uses equals, so beans equal under it are kept once.
                    if (bean.getTime() != null && !result.contains(bean)) {
                        result.add(bean);
                    }
                }
            }
            Logger.t(TAG).e("加载血液成分数据：时间：" + date + ", size = " + result.size());
            // Views are touched only on the main thread, so the finished list is posted there.
            PictureThreadUtils.runOnUiThread(() -> initBloodCompositionView(modelIs24, result));
        });
    }

    private void initBloodCompositionView(boolean modelIs24, List<BloodCompositionBean> list) {
        bloodCompositionBeanList.clear();
        bloodCompositionBeanList.addAll(list);
        // When empty, only the no-data text shows and both last-value texts are cleared before
        // returning, so nothing from an earlier day stays on screen.
        boolean isEmpty = bloodCompositionBeanList.isEmpty();
        tvNoData.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        bcHomeView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        llBloodCompositionLastValue.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            tvLastBCTime.setText("");
            tvLastBC.setText("");
            return;
        }
        BloodCompositionBean last = bloodCompositionBeanList.get(bloodCompositionBeanList.size() - 1);
        if (modelIs24) {
            tvLastBCTime.setText(mStrLaster + last.getTime().getClock());
        } else {
            tvLastBCTime.setText(mStrLaster + last.getTime().getClock12());
        }
        // The unit preference is read on every draw and picks both the converted number and its
        // suffix, e.g. false gives getRealShowUricAcidValue's result followed by μmol/L.
        boolean isMgdL = AppSPUtil.isUricAcidUnit_MgdL();
        tvLastBC.setText(UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isMgdL, last.uricAcid) + (isMgdL ? "mg/dL" : "μmol/L"));
        // A copy is handed over so the view does not hold the same list object that the next load
        // clears.
        bcHomeView.setBloodCompositionData(new ArrayList<>(bloodCompositionBeanList), isMgdL, false, modelIs24, false, true);
    }
}

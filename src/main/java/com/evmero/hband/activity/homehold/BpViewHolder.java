/*
 * Shows the day's blood pressure readings on the home panel and opens the blood pressure history
 * for the home date on tap. updateView reads the day's records on a pool thread, then attaches the
 * click listener and calls updateBpUi on the UI thread. updateBpUi removes duplicates, sorts and
 * keeps at most 20 readings. It reverses them into the arrays the chart takes and shows the
 * reading at the end of those arrays as the latest one.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.history.BPHistoryActivity;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.BPView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BpViewHolder extends BaseViewHolder implements View.OnClickListener {
  private static final String TAG = "BpViewHolder";

  @BindString(R.string.fgm_home_block_bpm_laster)
  String mStrLaster;
  @BindView(R.id.fragment_home_lasterbp)
  TextView mLaterBpTv;
  @BindView(R.id.fragment_home_lasterbp_time)
  TextView mLaterBpTimeTv;
  @BindView(R.id.fragment_home_bpview)
  BPView bpView;
  @BindView(R.id.fragment_home_lastlay_bp)
  LinearLayout mBPLasterLay;
  @BindView(R.id.fragment_home_lay_bp)
  LinearLayout mBpLinerview;

  public BpViewHolder(View rootView) {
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

  /**
   * 绑定数据刷新view
   */
  @Override
  public void updateView(boolean modelIs24, String date) {
    super.updateView(modelIs24, date);

    HBThreadPools.getInstance().execute(() -> {
      List<BPBean> bpList = SqlHelperUtil.getInstance().getBpList(date);
      mHomeActivity.runOnUiThread(() -> {
        // The listener is attached only after the query returns, so taps before the first load
        // finishes open nothing.
        mBpLinerview.setOnClickListener(this);

        updateBpUi(bpList, modelIs24);
      });
    });

  }

  private void updateBpUi(List<BPBean> listData, boolean modelIs24) {
    bpView.isDrawLine(false);
    if (listData == null || listData.isEmpty()) {
      // With no data the chart gets three nulls and the latest-reading row is hidden.
      bpView.setBPdata(null, null, null);
      mBPLasterLay.setVisibility(View.GONE);
    } else {
      List<BPBean> bloodPressureDataList = new ArrayList<>();
      for (BPBean bp : listData) {
        if (!bloodPressureDataList.contains(bp)) {
          bloodPressureDataList.add(bp);
        }
      }

      mBPLasterLay.setVisibility(View.VISIBLE);
      Collections.sort(bloodPressureDataList);
      int vaildCount = bloodPressureDataList.size();
      final int max = 20;
      // Only the first 20 readings in sort order are kept; with 25 readings, the last 5 in that
      // order are dropped.
      if (vaildCount > max) {
        vaildCount = max;
      }
      int[] highValue = new int[vaildCount];
      int[] lowValue = new int[vaildCount];
      String[] times = new String[vaildCount];
      for (int i = 0; i < vaildCount; i++) {
        BPBean bpBen = bloodPressureDataList.get(i);
        highValue[i] = bpBen.getHighValue();
        lowValue[i] = bpBen.getLowValue();
        if (modelIs24) {
          times[i] = bpBen.getTime().getClock();
        } else {
          times[i] = bpBen.getTime().getClock12();
        }
      }
      // After reversing, the sorted list's first element sits at the last index: with 20 readings,
      // element 0 lands at index 19 and is what the latest-reading row shows.
      BaseUtil.reverseInt(highValue);
      BaseUtil.reverseInt(lowValue);
      BaseUtil.reverseStr(times);
      bpView.setBPdata(highValue, lowValue, times);


      mLaterBpTimeTv.setText(mStrLaster + times[vaildCount - 1]);
      // Shown as high/low, for example "120/80mmHg".
      mLaterBpTv.setText(highValue[vaildCount - 1] + "/" + lowValue[vaildCount - 1] + "mmHg");
    }
  }

  @Override
  public void onClick(View v) {
    if (DoubleClickCheckUtil.isFastDoubleClick()) {
      return;
    }
    try {
      Intent intent = new Intent(mHomeActivity, BPHistoryActivity.class);
      intent.putExtra("day", mHomeDate);
      mHomeActivity.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}

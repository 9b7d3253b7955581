/*
 * Fills the home body-composition panel and opens the body-composition history for the home date
 * on tap. updateView attaches the click listener on the UI thread and reads the day's records on a
 * pool thread. It sorts them and, back on the UI thread, passes the last one to setData2UI, or
 * null when there are none. setData2UI then shows either the no-data text or the measurement time,
 * BMI, muscle rate and body-fat rate.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.BodyComponentHistoryActivity;
import com.evmero.hband.font.Dincondmediumfont;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 负责 首页体成分数据面板 UI业务 and "点击跳转体成分历史数据界面"
 */
public class BodyComponentViewHolder extends BaseViewHolder {
  private static final String TAG = "BodyComponentViewHolder";
  @BindView(R.id.llLastTestTime)
  LinearLayout llLastTestTime;
  @BindView(R.id.llRootView)
  LinearLayout llRootView;
  @BindView(R.id.tvTime)
  Dincondmediumfont tvTime;
  @BindView(R.id.tvBMIValue)
  TextView tvBMIValue;
  @BindView(R.id.tvBodyFatValue)
  TextView tvBodyFatValue;
  @BindView(R.id.tvMuscleValue)
  TextView tvMuscleValue;
  @BindView(R.id.llData)
  LinearLayout llData;
  @BindView(R.id.tvNoData)
  TextView tvNoData;

  public BodyComponentViewHolder(View rootView) {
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
    // Sets the size on the paint rather than through the TextView's own setTextSize.
    tvNoData.getPaint().setTextSize(BaseUtil.spToPx(mHomeContext));
  }

  /**
   * 点击跳转体成分历史数据界面
   */
  @Override
  public void onClick(View v) {
    if (DoubleClickCheckUtil.isFastDoubleClick()) {
      return;
    }
    try {
      Intent intent = new Intent(mHomeActivity, BodyComponentHistoryActivity.class);
      intent.putExtra("day", mHomeDate);
      mHomeActivity.startActivity(intent);
    } catch (Exception e) {
      // Any failure starting the history screen is printed and swallowed.
      e.printStackTrace();
    }
  }

  @Override
  public void updateView(boolean mModelIs24, String date) {
    Logger.t(TAG).e("更新身体成分数据面板");
    super.updateView(mModelIs24, date);
    //添加监听事件
    mHomeActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        llRootView.setOnClickListener(BodyComponentViewHolder.this);
      }
    });
    HBThreadPools.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        List<BodyComponentBean> bcList = SqlHelperUtil.getInstance().getBodyComponentListByDate(date);
        mHomeActivity.runOnUiThread(() -> {
          if (bcList != null && bcList.size() > 0) {
            // Sorting uses BodyComponentBean's own compareTo, and the element that ends up last is
            // the one shown.
            Collections.sort(bcList);
            setData2UI(mModelIs24, bcList.get(bcList.size() - 1));
          } else {
            setData2UI(mModelIs24, null);
          }
        });
      }
    });
  }

  /**
   * 将 BodyComponentBean 内的体成分数据  设置给 首页 身体成分数据面板
   * 即 时间，BMI， 脂肪率， 肌肉率
   */
  private void setData2UI(boolean mModelIs24, BodyComponentBean bcb) {
    if (bcb == null) {
      tvNoData.setVisibility(View.VISIBLE);
      // INVISIBLE rather than GONE keeps the space of the data and time rows, so the panel's
      // height does not change between the two states.
      llData.setVisibility(View.INVISIBLE);
      llLastTestTime.setVisibility(View.INVISIBLE);
    } else {
      //展示 上次测试时间
      tvNoData.setVisibility(View.GONE);
      llData.setVisibility(View.VISIBLE);
      llLastTestTime.setVisibility(View.VISIBLE);
      if (mModelIs24) {
        tvTime.setText(bcb.getTime().getClock());
      } else {
        tvTime.setText(bcb.getTime().getClock12());
      }
      //展示 BMI
      tvBMIValue.setText(String.format("%s", bcb.getBMI()));

      //展示 肌肉率
      String temp = "{0}%";
      // A numeric argument is formatted with the default locale's number format, so separators
      // follow the device; the same pattern is reused for the body-fat rate.
      MessageFormat format = new MessageFormat(temp);
      String muscleValue = format.format(new Object[]{bcb.getMuscleRate()});
      tvMuscleValue.setText(muscleValue);

      //展示 脂肪率
      String bodyFatValue = format.format(new Object[]{bcb.getBodyFatRate()});
      tvBodyFatValue.setText(bodyFatValue);
    }
  }


}

/*
 * Shows one day's temperature readings on the home screen. It displays the first valid reading
 * after sorting, with its unit and clock time, and a chart of per-half-hour maximum and minimum
 * values. updateView reads the unit setting and queries the database on a pool thread.
 * updateTemptureUi then posts to the UI thread, resets the chart, and either shows the empty state
 * or fills the label and passes the sorted list to setDrawData. setDrawData groups readings by
 * half-hour slot with RxJava and writes per-slot extremes into two 48-entry arrays, which go to
 * the view when the stream completes.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.TemptureHistoryActivity;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.TemptureView;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

public class TemptureViewHolder extends BaseViewHolder {

    public static final String TAG="TemptureViewHolder";

    @BindView(R.id.fragment_home_lasttempture_value)
    TextView mLasterTemptureValueTv;

    @BindView(R.id.fragment_home_lastlay_tempture)
    LinearLayout mLayoutLast;

    @BindView(R.id.fragment_home_view_tempture)
    TemptureView mTemptureView;

    @BindView(R.id.fragment_home_tempture)
    LinearLayout mLayout;
    @BindView(R.id.fragment_home_tempture_last)
    TextView tvLastTime;

    @BindColor(R.color.app_color_helper_tempture)
    int mTemptureColor;

    @BindString(R.string.tempture_unit_c)
    String mStrUnitC;
    @BindString(R.string.tempture_unit_f)
    String mStrUnitF;
    @BindString(R.string.fgm_home_block_bpm_laster)
    String mStrLast;


    /**
     * isTemptureC is written on the pool thread before each query, and getTemptureStr reads it
     * when formatting the shown value.
     */
    boolean modelIs24=false;
    boolean isTemptureC =false;

    public TemptureViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Nothing is re-themed here; the chart colour comes from mTemptureColor in setHomeViewHoldler.
     */
    @Override
    void changeTheme() {

    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored, and a launch failure is printed and swallowed.
        if(DoubleClickCheckUtil.isFastDoubleClick()){
            return;
        }
        try {
            Intent intent = new Intent(mHomeActivity, TemptureHistoryActivity.class);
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
        //在后台线程查询数据库
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                isTemptureC = AppSPUtil.isTempUnitC();
                // updateTemptureUi runs on this pool thread, so its database query stays off the
                // UI thread; only the view work is posted back.
                updateTemptureUi(modelIs24,date);
            }
        });
    }

    private void updateTemptureUi(final boolean modelIs24, final String date) {
        final List<TemptureBean> temptureBeanListlist = SqlHelperUtil.getInstance().getTemptureBeanDailyListData(date);

        // The unit is read again into a local for the UI closure, which uses it for the chart mode
        // and the unit suffix.
        final boolean isTemptureC = AppSPUtil.isTempUnitC();
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTemptureView.setModle24(modelIs24,isTemptureC,true);//画图的时间模式
                // The chart is cleared and reconfigured before either branch, so the previous
                // date's data is dropped first.
                setHomeViewHoldler();
                if(null==temptureBeanListlist||temptureBeanListlist.isEmpty()){//没数据的情况
                    mTemptureView.setDrawBottomTime(false);
                    mTemptureView.postInvalidate();
                    setNullView();
                }else {
                    mTemptureView.setDrawBottomTime(true);//绘制底部时间
                    mTemptureView.postInvalidate();
                    Collections.sort(temptureBeanListlist);//排序
                    mLayoutLast.setVisibility(View.VISIBLE);
                    // Takes the first entry, in sorted order, that passes
                    // BaseUtil.isTemptureValit, then stops. If none passes, the row is shown and
                    // the value and time labels keep their earlier text.
                    for (int i = 0; i <temptureBeanListlist.size() ; i++) {
                        TemptureBean temptureBean = temptureBeanListlist.get(i);
                        Logger.t(TAG).i("temptureBean:"+temptureBean.toString());
                        final float tempture = temptureBean.getTempture();
                        if (!BaseUtil.isTemptureValit(tempture)) {
                            continue;
                        }
                        if (isTemptureC) {
                            mLasterTemptureValueTv.setText(getTemptureStr(tempture) + mStrUnitC);
                        } else {
                            mLasterTemptureValueTv.setText(getTemptureStr(tempture) + mStrUnitF);
                        }
                        // The time label uses the 24-hour or the 12-hour clock string, according
                        // to modelIs24.
                        tvLastTime.setText(mStrLast + (modelIs24 ? temptureBean.getTime().getClock() : temptureBean.getTime().getClock12()));
                        break;
                    }
                    // The whole sorted list is charted, including readings that failed the
                    // validity check above.
                    setDrawData(temptureBeanListlist);
                }
            }
        });
    }

    /**
     * 温度view初始化
     */
    private void setHomeViewHoldler() {
        // Sets the chart up as a compact, non-touchable preview. Touch handling, left values, dash
        // line and bottom line are switched off, and its data is cleared.
        mLayout.setOnClickListener(this);
        mTemptureView.setTemptureData(null, null, true);
        mTemptureView.setThemeColor(mTemptureColor);

        mTemptureView.setHandlerOnTouchEvent(false);
        mTemptureView.setDrawLeftValue(false);
        mTemptureView.setDrawDashLine(false);
        mTemptureView.setDrawBottomLine(false);
    }


    /**
     * In the empty state, GONE removes the latest-reading row from the layout, and the cleared
     * chart is redrawn.
     */
    private void setNullView() {
        mLayoutLast.setVisibility(View.GONE);
        mTemptureView.setTemptureData(null, null, true);
        mTemptureView.postInvalidate();
    }
    /**
     * Slots with no readings keep 0 in both arrays. No scheduler is given, so the stream runs on
     * the calling UI thread.
     */
    private void setDrawData(List<TemptureBean> temptureBeanListlist) {
        final float[] temptureMax = new float[48];
        final float[] temptureMin = new float[48];
        Observable.from(temptureBeanListlist).groupBy(new Func1<TemptureBean, Integer>() {
            @Override
            public Integer call(TemptureBean temptureBean) {
                return temptureBean.getTime().getHMValue()/30;//分组
            }
        }).subscribe(new Subscriber<GroupedObservable<Integer, TemptureBean>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("maxArr=" + Arrays.toString(temptureMax));
                Logger.t(TAG).i("minArr=" + Arrays.toString(temptureMin));
                mTemptureView.setTemptureData(temptureMax, temptureMin, true);
                mTemptureView.invalidate();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final GroupedObservable<Integer, TemptureBean> integerTemptureBeanGroupedObservable) {
                // Each group's toMultimap is keyed by the group key, so the map holds one entry
                // whose collection is that slot's readings.
                final Integer key = integerTemptureBeanGroupedObservable.getKey();

                integerTemptureBeanGroupedObservable
                        .toMultimap(new Func1<TemptureBean, Integer>() {
                            @Override
                            public Integer call(TemptureBean temptureBean) {
                                return key;
                            }
                        }).subscribe(new Action1<Map<Integer, Collection<TemptureBean>>>() {
                    @Override
                    public void call(Map<Integer, Collection<TemptureBean>> integerCollectionMap) {
                        Set<Integer> integers = integerCollectionMap.keySet();
                        for (Integer i : integers) {
                            Collection<TemptureBean> temptures = integerCollectionMap.get(i);
                            // The running extremes start at 0 and 999 and are written after each
                            // reading. For example, readings of 36.5 then 36.8 in slot 20 end with
                            // temptureMax[20]=36.8 and temptureMin[20]=36.5.
                            float maxTempture=0;
                            float minTempture=999;
                            for (TemptureBean temptureBean : temptures) {
                                float tempture = temptureBean.getTempture();
                                if(tempture>maxTempture){
                                    maxTempture = tempture;
                                }

                                // The if-branch is empty, so the minimum is replaced when the
                                // reading is less than or equal to it.
                                if (tempture > minTempture) {
                                } else {
                                    minTempture = tempture;
                                }
                                temptureMax[i] = maxTempture;
                                temptureMin[i] = minTempture;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Pause and resume only log.
     */
    @Override
    public void onFragmentPause() {
        Logger.t(TAG).i("onFragmentPause");
    }

    @Override
    public void onFragmentResume() {
        Logger.t(TAG).i("onFragmentResume");
    }

    /**
     * Formats using the unit flag in the field, which updateView sets before each load.
     */
    private String getTemptureStr(float tempture ){

        return BaseUtil.getTemptureStr(tempture,isTemptureC);

    }

}

/*
 * Shows a day of HRV using the base history screen's flow, and adds a summary row and an
 * hour-by-hour expandable list. initList builds the adapter over two lists that the activity owns.
 * updateList later refills those same lists in place and notifies the adapter, so the lists must
 * keep their identity. updateList also writes the day's maximum, minimum and truncated average, or
 * "--" when there is no positive value. setListVisible toggles the whole list block, and the
 * Lorenz button hands off to the inherited plot.
 */
package com.evmero.hband.activity.history;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.adapter.HrvExpandListAdapter;
import com.evmero.hband.modle.HrvChild;
import com.evmero.hband.modle.HrvGroup;
import com.evmero.hband.view.NonScrollExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HRV history the home card opens: as HRVHistoryActivity, with the day's maximum, minimum and
 * average on top and the values grouped by hour in an expandable list (each hour opens into its
 * ten-minute values).
 */
public class HRVHistoryNewActivity extends HRVHistoryActivity {

    @BindView(R.id.tvHrvMaxValue)
    TextView tvHrvMaxValue;
    @BindView(R.id.tvHrvMinValue)
    TextView tvHrvMinValue;
    @BindView(R.id.tvHrvAvgValue)
    TextView tvHrvAvgValue;
    @BindView(R.id.tvTitleAvgValue)
    TextView tvTitleAvgValue;
    @BindView(R.id.vTitleAvgValue)
    View vTitleAvgValue;
    @BindView(R.id.nselvHrv)
    NonScrollExpandableListView nselvHrv;
    @BindView(R.id.clHrvList)
    View clHrvList;
    @BindView(R.id.vChoice)
    View vChoice;
    @BindView(R.id.tvHRVGK)
    TextView tvHRVGK;
    @BindString(R.string.ai_overview)
    String strOverview;

    /**
     * Index i of mGroupData and index i of mChildData describe the same hour. updateList clears
     * and refills both lists together.
     */
    final List<HrvGroup> mGroupData = new ArrayList<>();
    final List<List<HrvChild>> mChildData = new ArrayList<>();
    HrvExpandListAdapter mExpandAdapter;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history_hrv_new, null);
    }

    @Override
    void initList() {
        tvHRVGK.setText(strOverview);
        tvTitleAvgValue.setText(strAve);
        // The adapter keeps these list objects, so later updates must change them in place rather
        // than assign new lists.
        mExpandAdapter = new HrvExpandListAdapter(mModelIs24, mContext, mGroupData, mChildData);
        nselvHrv.setAdapter(mExpandAdapter);
    }

    @OnClick(R.id.hrv_type_lorenz)
    public void showLorenzView() {
        showLoruzi();
    }

    @Override
    void setListVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden list block takes no space in the layout.
        clHrvList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Groups the ten-minute values ("time" in minutes of the day, "value") by hour.
     */
    @Override
    void updateList(List<Map<String, Float>> tenMinute) {
        mGroupData.clear();
        mChildData.clear();
        int max = 0;
        int min = Integer.MAX_VALUE;
        int sum = 0;
        int count = 0;
        // Each of the 24 hours scans the whole input, so input order does not matter. Times of
        // 1440 minutes or more match no hour and are dropped.
        for (int hour = 0; hour < 24; hour++) {
            List<HrvChild> children = new ArrayList<>();
            int groupMax = 0;
            int groupMin = Integer.MAX_VALUE;
            for (Map<String, Float> item : tenMinute) {
                Float time = item.get("time");
                Float value = item.get("value");
                // Entries missing either key are skipped. For example, time 785 gives 785 / 60 =
                // 13.08, which the cast turns into hour 13.
                if (time == null || value == null || (int) (time / 60) != hour) {
                    continue;
                }
                int hrv = value.intValue();
                // Zero and negative values are skipped, so they count toward neither the extremes
                // nor the average.
                if (hrv <= 0) {
                    continue;
                }
                int start = time.intValue();
                // A child covers ten minutes from its start, for example 785 to 795, and holds its
                // single value.
                children.add(new HrvChild(start, start + 10, new int[]{hrv}));
                groupMax = Math.max(groupMax, hrv);
                groupMin = Math.min(groupMin, hrv);
                sum += hrv;
                count++;
            }
            // Hours without a positive value get no group, so groupMin's starting value never
            // reaches the group or the day's minimum.
            if (!children.isEmpty()) {
                // A group spans the full hour, so hour 13 runs from 780 to 840 and carries that
                // hour's highest and lowest value.
                mGroupData.add(new HrvGroup(hour * 60, hour * 60 + 60, groupMax, groupMin));
                mChildData.add(children);
                max = Math.max(max, groupMax);
                min = Math.min(min, groupMin);
            }
        }
        mExpandAdapter.notifyDataSetChanged();
        // Checking count first also keeps the average from dividing by zero.
        boolean isEmpty = count == 0;
        tvNoDataToMakeSure.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvHrvMaxValue.setText(isEmpty ? "--" : String.valueOf(max));
        tvHrvMinValue.setText(isEmpty ? "--" : String.valueOf(min));
        // Integer division truncates, so values 40 and 45 give 85 / 2 = 42.
        tvHrvAvgValue.setText(isEmpty ? "--" : String.valueOf(sum / count));
    }
}

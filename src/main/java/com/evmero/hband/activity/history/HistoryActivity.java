/*
 * Lists the history screens by name and opens the chosen one for a day. initData fills two
 * parallel lists, the labels and the target classes, through add, then shows the labels.
 * onItemClick uses the tapped position to pick the class and passes a "day" extra. A stored
 * preference decides which of the two sleep screens is listed.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * History hub opened from the home title: one entry per kind of record, each opening its history
 * screen on today (sleep without precision sleep opens on last night, as the home card does).
 */
public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.history_list)
    ListView mListView;
    @BindString(R.string.head_title_history)
    String mStrHeadTitle;

    private Context mContext = this;
    /**
     * Shares its index with mNames, and onItemClick relies on the two staying aligned.
     */
    final List<Class<?>> mTargets = new ArrayList<>();
    final List<String> mNames = new ArrayList<>();

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // Read once while the list is built, so a change to this setting shows only when the
        // screen is created again.
        boolean isPrecisionSleep = SpUtil.getBoolean(mContext, "precision_sleep_function", false);
        add(R.string.head_title_history_sport, SportHistroyActivity.class);
        add(R.string.head_title_history_sleep, isPrecisionSleep ? SleepV1HistroyActivity.class : SleepHistroyActivity.class);
        add(R.string.head_title_history_heart, RateHistoryActivity.class);
        add(R.string.head_title_history_bp, BPHistoryActivity.class);
        add(R.string.head_title_history_hrv, HRVHistoryNewActivity.class);
        add(R.string.history_item_spo2h, AnalysisHistoryActivity.class);
        add(R.string.history_item_ecg, ECGExpandHistoryActivity.class);
        add(R.string.history_item_tempture, TemptureHistoryActivity.class);
        add(R.string.ai_blood_glucose, BloodGlucoseHistoryActivity.class);
        add(R.string.ai_blood_components, BloodCompositionHistoryActivity.class);
        add(R.string.history_item_body_component, BodyComponentHistoryActivity.class);
        // The adapter shows mNames in the order the entries were added above, which is also the
        // order of mTargets.
        mListView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mNames));
        mListView.setOnItemClickListener(this);
    }

    /**
     * Adds a label and its target at the same index in both lists, so the two lists never drift
     * apart.
     */
    private void add(int nameRes, Class<?> target) {
        mNames.add(getString(nameRes));
        mTargets.add(target);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes mTargets directly, with no header or offset in between.
        Class<?> target = mTargets.get(position);
        Intent intent = new Intent(mContext, target);
        // Only the non-precision sleep screen gets yesterday. Every other target, the precision
        // sleep screen included, gets today.
        String day = target == SleepHistroyActivity.class ? DateUtil.getYesterday() : DateUtil.getToday();
        intent.putExtra("day", day);
        startActivity(intent);
    }
}

/*
 * Extends the base HRV history with a scatter/heat switch for the Lorenz chart and a paged set of
 * reference shapes. initLorenzRefer fills the pager from the inherited name and description
 * arrays, links page changes to the indicator and starts in scatter mode. Each updateLorenz call
 * keeps the RR series, so a later toggle can redraw without a new query. In heat mode it gives the
 * chart one coloured point per consecutive RR pair, built by getHeatPoints.
 */
package com.evmero.hband.activity.history;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.modle.RRLorenzPointInfo;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * HRV history whose Lorenz plot switches between the scatter plot (every RR pair) and the heat
 * plot (each pair coloured by how many pairs fall near it); the reference shapes page in a
 * ViewPager2 with an indicator.
 */
public class HRVLorenzHeatViewHistoryActivity extends HRVHistoryActivity {

    /**
     * Pairs closer than this (ms, on both axes) count as neighbours in the heat plot.
     */
    static final int HEAT_CELL = 50;

    @BindView(R.id.tvScatterPlot)
    TextView tvScatterPlot;
    @BindView(R.id.tvHeatPlot)
    TextView tvHeatPlot;
    @BindView(R.id.vHeatPlotSelect)
    View vHeatPlotSelect;
    @BindView(R.id.vScatterPlotSelect)
    View vScatterPlotSelect;
    @BindView(R.id.viewPager)
    ViewPager2 viewPager2;
    @BindView(R.id.idvLorenzRefer)
    IndicatorView idvLorenzRefer;

    /**
     * updateLorenz reads this flag, so selectPlot has to run before each redraw.
     */
    boolean isHeatPlot = false;
    /**
     * The last series drawn. It starts empty, so a toggle before any data arrives passes a
     * zero-length array.
     */
    double[] mRR = new double[0];

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_history_hrv_lorenz_heat, null);
    }

    @Override
    void initLorenzRefer() {
        super.initLorenzRefer();
        final String[] names = getLorenzNames();
        // des is read at the same positions as names, so it needs at least as many entries.
        final String[] des = getLorenzDes();
        viewPager2.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
                // ViewPager2 requires each page to fill the pager, hence the match_parent size
                // here.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(names[position]);
                ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(des[position]);
            }

            @Override
            public int getItemCount() {
                return names.length;
            }
        });
        // The indicator's page count follows names, matching getItemCount.
        idvLorenzRefer.setPageSize(names.length);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                idvLorenzRefer.onPageSelected(position);
            }
        });
        // The screen opens on the scatter plot, with its tab and underline selected.
        selectPlot(false);
    }

    @OnClick({R.id.tvScatterPlot, R.id.tvHeatPlot})
    public void onHRVChatClick(View view) {
        // Any click other than the heat tab selects scatter. The stored series is then redrawn in
        // the new mode.
        selectPlot(view.getId() == R.id.tvHeatPlot);
        updateLorenz(mRR);
    }

    void selectPlot(boolean heat) {
        isHeatPlot = heat;
        tvHeatPlot.setSelected(heat);
        tvScatterPlot.setSelected(!heat);
        vHeatPlotSelect.setVisibility(heat ? View.VISIBLE : View.INVISIBLE);
        vScatterPlotSelect.setVisibility(heat ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    void updateLorenz(double[] rr) {
        // Stored before drawing, so the plot toggle can replay exactly this series.
        mRR = rr;
        super.updateLorenz(rr);
        // Below MIN_RR_COUNT values the heat points are cleared, even when heat mode is on.
        if (isHeatPlot && rr.length >= MIN_RR_COUNT) {
            // The chart's static data is cleared before the coloured points are handed over.
            mLorenzChart.setStaticData(null);
            mLorenzChart.setRRLorenzPointInfoList(getHeatPoints(rr));
        } else {
            // An empty list removes heat points left over from an earlier heat draw.
            mLorenzChart.setRRLorenzPointInfoList(new ArrayList<>());
        }
    }

    /**
     * One point per RR pair, coloured from blue (alone) to red (the densest cell of the day).
     */
    static List<RRLorenzPointInfo> getHeatPoints(double[] rr) {
        // n values form n - 1 pairs (rr[i], rr[i+1]). A single value gives no points, and an empty
        // array would fail the array allocation below, so callers must pass at least one value.
        int pairs = rr.length - 1;
        java.util.Map<Long, Integer> cells = new java.util.HashMap<>();
        long[] keys = new long[pairs];
        // Starting at 1 keeps the level division below away from zero.
        int maxCount = 1;
        for (int i = 0; i < pairs; i++) {
            // Pairs share a count only when both values fall in the same 50 ms buckets. For
            // example, 820 and 860 give buckets 16 and 17, packed as (16 << 32) | 17.
            long key = ((long) (rr[i] / HEAT_CELL) << 32) | (long) (rr[i + 1] / HEAT_CELL);
            // The key is kept per pair so the second loop can look up each pair's count without
            // recomputing it.
            keys[i] = key;
            Integer old = cells.get(key);
            int count = old == null ? 1 : old + 1;
            cells.put(key, count);
            maxCount = Math.max(maxCount, count);
        }
        List<RRLorenzPointInfo> points = new ArrayList<>();
        for (int i = 0; i < pairs; i++) {
            RRLorenzPointInfo info = new RRLorenzPointInfo();
            info.x = (int) rr[i];
            info.y = (int) rr[i + 1];
            // A cell's count divided by the day's largest count gives a level from 0 to 1. A pair
            // alone in its cell, on a day whose busiest cell holds 4, gets 0.25.
            float level = cells.get(keys[i]) / (float) maxCount;
            // Hue runs from 240 (blue) as the level nears 0 down to 0 (red) at level 1. Level 0.25
            // gives hue 180.
            info.color = Color.HSVToColor(new float[]{240f * (1 - level), 1f, 1f});
            points.add(info);
        }
        return points;
    }
}

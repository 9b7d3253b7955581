/*
 * Sets up one MPAndroidChart LineChart for a sport-history view and redraws it from an array of
 * hourly values. The constructor must run initColor before initChart, because the axis setup reads
 * lineColor and tvColor. initChart installs an empty LineData, so that updateChartView finds data
 * to replace. Each updateChartView call swaps in one fresh data set and converts the values by the
 * type code it is given. It then rescales the left axis and the marker to the new peak and
 * redraws.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.SportModelMarkerView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Each instance is bound to the chart and marker passed in. isInch persists across updates until
 * setInch changes it.
 */
public class SportModelChartUtil {
    private boolean isInch = false;
    private int sportModelColor = 0;
    private int lineColor = 0;
    private int tvColor = 0;
    private Context mContext;
    private LineChart chartView;
    private SportModelMarkerView markerView;

    public SportModelChartUtil(Context context, LineChart lineChart, SportModelMarkerView marker) {
        chartView = lineChart;
        mContext = context;
        markerView = marker;
        // Order matters: the colors must be set before the axes are styled, or the axes would take
        // the default of zero.
        initColor();
        initChart();
    }

    private void initColor() {
        // The line color comes from the skin library, so it follows the active skin, while the
        // axis colors are fixed app resources.
        sportModelColor = SkinResourcesUtils.getColor(R.color.app_background);
        lineColor = mContext.getResources().getColor(R.color.sport_model_line);
        tvColor = mContext.getResources().getColor(R.color.sport_model_chartview_tv);
    }

    private void initChart() {
        setChartView();
    }

    private void setChartView() {
        chartView.setDrawGridBackground(false);

        // The no-data text is read from the application singleton rather than mContext, so
        // HBandApplication.instance must already exist.
        chartView.setNoDataText(HBandApplication.instance.getString(R.string.nodata));
        chartView.setNoDataTextColor(Color.BLACK);

        chartView.getDescription().setEnabled(false);

        chartView.setMarker(markerView);

        chartView.setTouchEnabled(true);
        chartView.setExtraRightOffset(5f);
        // Scaling and pinch zoom are off, but dragging stays on, so the user can pan and the
        // marker can still follow touches.
        chartView.setScaleEnabled(false);
        chartView.setDragEnabled(true);
        chartView.setPinchZoom(false);

        setXview();
        setYview();

        // The animation is started here, at setup, and is not repeated by updateChartView.
        chartView.animateX(500);

        Legend l = chartView.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setYOffset(-5f);

        // An empty LineData is installed so that the first updateChartView finds existing data.
        LineData data = new LineData();
        chartView.setData(data);
    }

    private void setXview() {
        XAxis xAxis = chartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextColor(tvColor);

        xAxis.setAxisLineColor(lineColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Clipping avoidance is off, so the first and last labels may extend past the chart edges.
        xAxis.setAvoidFirstLastClipping(false);
    }

    private void setYview() {
        float ylabelCount = 3;
        YAxis yAxis;
        {   // // Y-Axis Style // //
            yAxis = chartView.getAxisLeft();
            // The range of 0 to 180 applies only until the first update, which replaces the
            // maximum with the data peak plus a margin.
            yAxis.setAxisMaximum(180f);
            yAxis.setAxisMinimum(0f);
            yAxis.setGranularity(3f);
            // Forcing three labels spreads them evenly from the minimum to the maximum, whatever
            // the scale.
            yAxis.setLabelCount((int) ylabelCount, true);
            yAxis.setDrawAxisLine(true);
            yAxis.setDrawLabels(true);
            yAxis.setAxisLineWidth(1f);
            yAxis.setDrawGridLines(false);
            yAxis.setAxisLineColor(lineColor);
            yAxis.setGridColor(tvColor);
            yAxis.setTextColor(tvColor);
            yAxis.setDrawLimitLinesBehindData(false);
        }

        // 不显示右侧Y轴
        chartView.getAxisRight().setEnabled(false);
    }


    /**
     * Builds the single curve. It starts with no entries and an empty label, and updateChartView
     * fills it point by point.
     */
    private LineDataSet createSet() {
        /*
         * 一条曲线
         */
        LineDataSet set1 = new LineDataSet(null, "");
        set1.setDrawIcons(false);
        set1.setColor(sportModelColor);
        set1.setCircleColor(sportModelColor);
        set1.setDrawCircles(false);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);  //可以使得曲线出现平滑曲线的形式
        set1.setCubicIntensity(0.2f);  //设置数据点之间连接线的弧度
        set1.setDrawHighlightIndicators(false);
        set1.setHighlightLineWidth(2f);
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(1f);
        set1.setFillColor(sportModelColor);
        // Fill alpha uses the 0–255 scale, so 10 leaves only a faint tint under the curve.
        set1.setFillAlpha(10);
        set1.setDrawFilled(true);
        set1.setDrawCircleHole(false);
        set1.setFormLineWidth(1f);
        set1.setDrawValues(false);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(8f);
        return set1;
    }

    /**
     * Affects only later updateChartView calls, and only for the distance type.
     */
    public void setInch(boolean isInch) {
        this.isInch = isInch;
    }

    /**
     * Type codes compared against currentType. Only typeDis and typeKcal have their own branch,
     * and every other value takes the integer path.
     */
    int typeStep = 0;
    int typeDis = 1;
    int typeKcal = 2;
    int typeRate = 3;
    int typeSport = 4;

    /**
     * 刷新UI
     */
    public void updateChartView(int[] hourArray, int currentType) {
        if (hourArray == null) {
            return;
        }

        LineData data = chartView.getData();

        if (data == null) {
            data = new LineData();
            chartView.setData(data);
        } else {
            // Only index 0 is replaced, so the chart always holds at most one data set after an
            // update.
            ILineDataSet set = data.getDataSetByIndex(0);
            if (set != null) {
                data.removeDataSet(0);
            }
        }
        ILineDataSet set = createSet();
        data.addDataSet(set);

        XAxis xAxis = chartView.getXAxis();
        // With one point there is nothing to spread labels across, so they are hidden. Two points
        // get two labels, and three or more get three.
        if (hourArray.length == 1) {
            xAxis.setDrawLabels(false);
        } else if (hourArray.length == 2) {
            xAxis.setDrawLabels(true);
            xAxis.setLabelCount(2, true);
        } else {
            xAxis.setDrawLabels(true);
            xAxis.setLabelCount(3, true);
        }

        // minValue and maxValue track the converted values, not the raw ones, so the axis matches
        // what is drawn.
        float minValue = 99999;
        float maxValue = 0;
        for (int i = 0; i < hourArray.length; i++) {
            float value = hourArray[i];
            Entry e;
            if (currentType == typeDis) {
                // value is a float, so the division keeps its fraction: 2345 becomes "2.345", and
                // BigDecimalUtil.getDownFloat then applies two places. The result passes through
                // LButil.kmToLBKM2 only when isInch is set.
                value = BigDecimalUtil.getDownFloat(value / 1000 + "", 2);
                if (isInch) {
                    value = (float)LButil.kmToLBKM2(value);
                }
                e = new Entry(i, value);
            } else if (currentType == typeKcal) {
                value = BigDecimalUtil.getDownFloat(value / 1000 + "", 1);
                e = new Entry(i, value);
            } else {
                // Other types are plotted as whole numbers, but maxValue still tracks the uncast
                // float.
                e = new Entry(i, (int) value);
            }

            data.addEntry(e, 0);

            if (minValue > value) {
                minValue = value;
            }
            if (maxValue < value) {
                maxValue = value;
            }
        }
        // Adds headroom above the peak, scaled to each type's units. A step peak of 120 gives an
        // axis top of 130, and a kcal peak of 2.3 gives 2.4.
        maxValue = maxValue + (currentType == typeKcal ? 0.1f : (currentType == typeDis ? 0.01f : 10));
        markerView.setMaxValue(maxValue);
        chartView.getAxisLeft().setAxisMaximum(maxValue);
        chartView.getAxisLeft().setAxisMinimum(0);
        // Calling setData again makes the chart recompute its bounds for the new data set.
        chartView.setData(data);

        data.notifyDataChanged();

        // Resets any panning left over from the previous data before redrawing.
        chartView.fitScreen();

        chartView.notifyDataSetChanged();
        chartView.invalidate();
    }

}

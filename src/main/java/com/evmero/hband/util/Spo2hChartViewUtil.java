package com.evmero.hband.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.connected.AnalysisMarkerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Sets up a LineChart for one night or day of SpO2-family readings (SpO2, HRV, heart, breath,
 * sleep...). Points are maps with "time" (minute of the day) and "value". In night mode the x axis
 * runs from 22:00 to 08:00 (0 to 600 minutes after 22:00); with isAllDay it runs from 00:00 to
 * 24:00. The y range comes from the constructor.
 */
public class Spo2hChartViewUtil {
    private static final String TAG = "Spo2hChartViewUtil";
    /**
     * Minute of the day the night axis starts at (22:00).
     */
    public final static int NIGHT_START_MINUTE = 22 * 60;
    /**
     * Length of the night axis: 22:00 to 08:00.
     */
    public final static int NIGHT_LENGTH_MINUTE = 10 * 60;

    LineChart chartView;
    boolean modelIs24;
    AnalysisMarkerView markerView;
    private final float maxvalue;
    private final float minvalue;
    private final String strNodata;
    private final int type;
    private final boolean isAllDay;

    int lineColor = Color.WHITE;
    boolean isHeadSpo2h = false;

    public Spo2hChartViewUtil(LineChart chartView, AnalysisMarkerView markerView, boolean is24hModel, float max, float min,
                              String strNodata, int type) {
        this(chartView, markerView, is24hModel, max, min, strNodata, type, false);
    }

    public Spo2hChartViewUtil(LineChart chartView, AnalysisMarkerView markerView, boolean is24hModel, float max, float min,
                              String strNodata, int type, boolean isAllDay) {
        this.chartView = chartView;
        this.markerView = markerView;
        this.modelIs24 = is24hModel;
        this.maxvalue = max;
        this.minvalue = min;
        this.strNodata = strNodata;
        this.type = type;
        this.isAllDay = isAllDay;
        setChartView();
    }

    /**
     * Line colour for the next updateChartView; with ishead the fill is the red head gradient.
     */
    public void setChartLineColor(int color, boolean ishead) {
        lineColor = color;
        isHeadSpo2h = ishead;
    }

    private int axisLength() {
        return isAllDay ? 24 * 60 : NIGHT_LENGTH_MINUTE;
    }

    /**
     * A minute of the day as its x position: itself all day, minutes after 22:00 at night.
     */
    private float toX(float minuteOfDay) {
        if (isAllDay) {
            return minuteOfDay;
        }
        return (minuteOfDay + 1440 - NIGHT_START_MINUTE) % 1440;
    }

    private void setChartView() {
        chartView.setDrawGridBackground(false);
        chartView.setNoDataText(strNodata);
        chartView.setNoDataTextColor(Color.WHITE);
        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        chartView.setExtraRightOffset(modelIs24 ? 5f : 20f);
        chartView.setScaleEnabled(false);
        chartView.setPinchZoom(false);
        if (markerView != null) {
            chartView.setMarker(markerView);
        }

        XAxis xAxis = chartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(isAllDay ? 9 : 6, true);
        xAxis.setYOffset(10f);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(axisLength());
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int minute = isAllDay ? (int) value : ((int) value + NIGHT_START_MINUTE) % 1440;
                return DateUtil.getSpo2hTimeString(minute, modelIs24);
            }
        });

        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setAxisMaximum(maxvalue);
        leftAxis.setAxisMinimum(minvalue);
        leftAxis.setLabelCount(5, true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawLimitLinesBehindData(false);
        chartView.getAxisRight().setEnabled(false);

        chartView.setData(new LineData());
    }

    /**
     * Draws a horizontal line at each given value, replacing earlier ones, with countLabel labels
     * on the y axis. A null or empty array changes nothing.
     */
    public void addLimmitLine(int[] limits, int type, int countLabel) {
        if (limits == null || limits.length == 0) {
            return;
        }
        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setAxisLineColor(Color.WHITE);
        leftAxis.setLabelCount(countLabel, true);
        leftAxis.removeAllLimitLines();
        for (int limit : limits) {
            LimitLine line = new LimitLine(limit, "");
            line.setLineWidth(1);
            line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            line.setTextSize(10f);
            line.setLineColor(Color.argb(70, 255, 255, 255));
            line.setTextColor(Color.RED);
            leftAxis.addLimitLine(line);
        }
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });
    }

    private LineDataSet createSet() {
        LineDataSet set = new LineDataSet(null, "");
        set.setDrawIcons(false);
        set.setColor(lineColor);
        set.setDrawCircles(false);
        set.setDrawHighlightIndicators(false);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setLineWidth(2f);
        GradientDrawable fill = new GradientDrawable();
        if (isHeadSpo2h) {
            fill.setColors(new int[]{Color.argb(76, 253, 64, 79), Color.argb(0, 253, 64, 79)});
        } else {
            fill.setColors(new int[]{Color.argb(120, 255, 255, 255), Color.argb(25, 255, 255, 255)});
        }
        fill.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        fill.setShape(GradientDrawable.RECTANGLE);
        set.setFillDrawable(fill);
        set.setDrawFilled(true);
        set.setDrawValues(false);
        return set;
    }

    /**
     * Replaces the plotted series with one point per map, in x order. Values below 0 mark empty
     * slots and are left out; values above the axis maximum are drawn at the maximum. Null or
     * empty input clears the chart so the no-data text shows.
     */
    public void updateChartView(List<Map<String, Float>> values) {
        if (values == null || values.isEmpty()) {
            chartView.setData(null);
            chartView.invalidate();
            return;
        }
        LineData lineData = new LineData();
        LineDataSet set = createSet();
        lineData.addDataSet(set);
        List<float[]> points = new ArrayList<>();
        for (Map<String, Float> map : values) {
            Float time = map.get("time");
            Float value = map.get("value");
            if (time == null || value == null || value < 0) {
                continue;
            }
            float x = toX(time);
            if (x > axisLength()) {
                continue;
            }
            points.add(new float[]{x, Math.min(value, maxvalue), time});
        }
        Collections.sort(points, new Comparator<float[]>() {
            @Override
            public int compare(float[] o1, float[] o2) {
                return Float.compare(o1[0], o2[0]);
            }
        });
        for (float[] point : points) {
            Entry entry = new Entry(point[0], point[1]);
            entry.setData(point[2]);
            lineData.addEntry(entry, 0);
        }
        Logger.t(TAG).i("updateChartView type=" + type + ", points=" + points.size());
        chartView.setData(lineData);
        lineData.notifyDataChanged();
        chartView.setVisibleXRangeMaximum(axisLength());
        chartView.fitScreen();
        chartView.notifyDataSetChanged();
        chartView.invalidate();
    }
}

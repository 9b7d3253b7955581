/*
 * Sets up an MPAndroidChart line chart covering one day and plots readings given as maps with
 * "time" and "value" keys. The constructor stores the chart, marker, 24-hour flag, left-axis range
 * and no-data text, then styles both axes and installs an empty LineData. setChartLineColor and
 * setSpo2hDotColor only change sets that updateChartView builds afterwards. addLimmitLine and
 * addLimmitLineF replace the left axis guide lines and its unit-aware label formatter. Each
 * updateChartView call drops data set 0 and rebuilds it from the list, capping values at 15 and
 * skipping negative ones.
 */
package com.evmero.hband.util;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.connected.AnalysisMarkerView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BloodGlucoseChartViewUtil {
    private static final String TAG = "BloodGlucoseChartViewUtil";
    public final static boolean IS_STARTWITH_TODAY=true;//是否是，今天0点开始作为血氧图表的x轴 起始，false，则为昨天22点作为血氧图表的x轴开始点
    /**
     * Minutes per x slot used by getXpositionByTime and getXTimeByPosition; the chart itself plots
     * raw minutes from 0 to 1440.
     */
    public final static int TIME_FLAG = 10;
    public final static int TIME_FLAG_ONE_HOUR_POINT = 6;
    /**
     * Number of TIME_FLAG slots in a day: 24 * 60 / 10 = 144.
     */
    public final static int TIME_FLAG_ONE_DAY_POINT = (24 * 60 / TIME_FLAG);
    public final static int YESTERDAY_HOUR_START = 22;
    public final static int TODAY_HOUR_START = 0;
    public final static int SPO2H_TODAY_HOUR_END = 7;

    LineChart chartView;
    /**
     * Chooses "HH:mm" or AM/PM x labels in min2hm and the right padding in setChartView.
     */
    boolean modelIs24 = false;
    AnalysisMarkerView markerView;
    /**
     * Left axis bounds; read only by setYview, which runs once from the constructor.
     */
    private float maxvalue = 100;
    private float minvalue = 0;
    private String strNodata;
    /**
     * Only the value 5 makes createSet draw a dot on every point.
     */
    private int type;

    public BloodGlucoseChartViewUtil(LineChart chartView, AnalysisMarkerView markerView, boolean is24hModel, float max, float min,
                                     String strNodata,int type) {
        this.chartView = chartView;
        this.modelIs24 = is24hModel;
        this.markerView = markerView;
        this.maxvalue = max;
        this.minvalue = min;
        this.strNodata = strNodata;
        this.type=type;
        // Must come after the field assignments, since setChartView reads the no-data text,
        // 24-hour flag, marker and axis bounds.
        initChartView();
    }

    private void initChartView() {
        setChartView();
    }

    /**
     * Read when createSet builds a set, so set it before updateChartView; used only when type is
     * 5.
     */
    int spo2hDotColor = Color.RED;

    public void setSpo2hDotColor(int color) {
        this.spo2hDotColor = color;
    }

    int lineColor = Color.WHITE;
    boolean isHeadSpo2h = false;

    /**
     * Takes effect at the next updateChartView: color is the line color, and ishead swaps the
     * white fill gradient for a red-tinted one.
     */
    public void setChartLineColor(int color, boolean ishead) {
        lineColor = color;
        isHeadSpo2h = ishead;
    }

    private void setChartView() {
        chartView.setDrawGridBackground(false);
        chartView.setNoDataText(strNodata);
        chartView.setNoDataTextColor(Color.WHITE);
        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        // 12-hour labels such as "12:00AM" are longer than "00:00", so that mode gets 20 instead
        // of 5 units of extra space on the right.
        if (modelIs24) {
            chartView.setExtraRightOffset(5f);
        } else {
            chartView.setExtraRightOffset(20f);
        }

        // Zoom is off so the whole day stays in view; touch stays on so the marker can still
        // appear on a tap.
        chartView.setScaleEnabled(false);
        chartView.setPinchZoom(false);
        if (markerView != null) {
            chartView.setMarker(markerView);
        }

        setXview();
        setYview();
        chartView.getAxisRight().setEnabled(false);

        Legend l = chartView.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setYOffset(-5);

        // set data
        chartView.setData(new LineData());
    }

    private void setXview() {
        XAxis xAxis = chartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(8f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The forced count spreads 9 labels evenly across 0 to 1440 minutes, one every 180: 00:00,
        // 03:00 and so on up to the 1440 end label.
        xAxis.setLabelCount(9, true);
        xAxis.setYOffset(10f);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(24 * 60);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The float is truncated, so 90.7 minutes is labeled as minute 90.
                return min2hm((int) value);
            }
        });
    }

    /**
     * In 24-hour mode 605 becomes "10:05" and 1440 becomes "24:00"; otherwise getColck12 formats
     * the minute.
     */
    private String min2hm(int minute) {
        String msg = "";
        if (modelIs24) {
            int hour = minute / 60;
            minute = minute % 60;
            msg = String.format("%02d:%02d", hour, minute);
        } else {
            msg = getColck12(minute);
        }
        return msg;
    }

    /**
     * Hours of 12 or more get PM, hour 0 shows as 12 and hours above 12 wrap: 0 gives "12:00AM",
     * 720 gives "12:00PM" and 810 gives "01:30PM".
     */
    public String getColck12(int currentMinute) {
        int h = currentMinute / 60;
        int min = currentMinute % 60;
        String se = "AM";
        if (h >= 12) {
            se = "PM";
        }
        if (h == 0) {
            h = 12;
        }
        if (h > 12) {
            h = h % 12;
        }
        String timestring = getTwoStr(h) + ":" + getTwoStr(min) + se;
        // The axis end 1440 yields hour 24, which wraps to 0 and would read "00:00PM"; it is shown
        // as "12:00AM" instead.
        if (timestring.equalsIgnoreCase("00:00PM")) {
            timestring = "12:00AM";
        }
        return timestring;
    }

    /**
     * Pads one-character results with a leading zero, so 7 gives "07"; "12" and "-5" pass through
     * unchanged.
     */
    public static String getTwoStr(int onenum) {
        String str = onenum + "";
        if (str.length() < 2) {
            str = "0" + str;
        }
        return str;
    }

    /**
     * Bounds come from the constructor; five forced labels split the range evenly, so 0 to 20
     * gives 0, 5, 10, 15 and 20.
     */
    private void setYview() {
        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setAxisMaximum(maxvalue);
        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMinimum(minvalue);
        leftAxis.setGranularity(3f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setGridColor(Color.WHITE);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setDrawLimitLinesBehindData(false);
    }

    /**
     * Turns grid lines and labels on or off together, and like setYview forces labelcount evenly
     * spaced labels.
     */
    public void drawYLable(boolean drawlabel, int labelcount) {
        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setDrawGridLines(drawlabel);
        leftAxis.setLabelCount(labelcount, true);
        leftAxis.setDrawLabels(drawlabel);
    }


    /**
     * Null or empty input leaves the existing lines, label count and formatter untouched.
     * Otherwise every old limit line is removed before one is added per value.
     */
    public void addLimmitLineF(float[] limmitFloat, int color, int countLabel) {
        if (limmitFloat != null && limmitFloat.length != 0) {
            YAxis leftAxis = chartView.getAxisLeft();
            leftAxis.setDrawAxisLine(false);
            leftAxis.setLabelCount(countLabel, true);
            leftAxis.removeAllLimitLines();
            for (int i = 0; i < limmitFloat.length; i++) {
                LimitLine yLimit = getLimitLineF(limmitFloat[i]);
                leftAxis.addLimitLine(yLimit);
            }
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The unit setting is checked each time a label is formatted, so a unit change
                    // shows on the next redraw without re-adding lines; 5.5 prints "5.5" in mmol/L
                    // and "99.0" otherwise.
                    if (AppSPUtil.isBloodGlucoseUnit_mmol_L()) {
                        return String.valueOf(value);
                    } else {
                        return String.valueOf(value * 18);
                    }

                }
            });
        }
    }
    /**
     * Same replacement rule as addLimmitLineF, but the left axis line is drawn in white and labels
     * are whole numbers.
     */
    public void addLimmitLine(int[] limmitFloat, int color, int countLabel) {
        if (limmitFloat != null && limmitFloat.length != 0) {
            YAxis leftAxis = chartView.getAxisLeft();
            leftAxis.setDrawAxisLine(true);
            leftAxis.setAxisLineColor(Color.WHITE);
            leftAxis.setLabelCount(countLabel, true);
            leftAxis.removeAllLimitLines();
            for (int i = 0; i < limmitFloat.length; i++) {
                LimitLine yLimit = getLimmitLine(limmitFloat[i]);
                leftAxis.addLimitLine(yLimit);
            }
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    if (AppSPUtil.isBloodGlucoseUnit_mmol_L()) {
                        // The cast truncates, so 5.9 prints as "5".
                        return String.valueOf((int) value);
                    } else {
                        // The multiply applies before the cast, so the fraction is kept until
                        // then: 5.5 shows as 99.
                        int s= (int) (value * 18);
                        return String.valueOf(s);
                    }

                }
            });
        }
    }
    /**
     * The line is white at alpha (int)(0.275*255) = 70; its label text is empty, so the position,
     * size and red text color show nothing.
     */
    private LimitLine getLimitLineF(float linevalue) {
        LimitLine yLimit = new LimitLine(linevalue, "");
        yLimit.setLineWidth(1);
        yLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        yLimit.setTextSize(10f);
        yLimit.setLineColor(Color.argb((int)(0.275f*255),255,255,255));
        yLimit.setTextColor(Color.RED);
        return yLimit;
    }
    /**
     * Built the same way as getLimitLineF, with the int value widened to float.
     */
    private LimitLine getLimmitLine(int linevalue) {
        LimitLine yLimit = new LimitLine(linevalue, "");
        yLimit.setLineWidth(1);
        yLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        yLimit.setTextSize(10f);
        yLimit.setLineColor(Color.argb((int)(0.275f*255),255,255,255));
        yLimit.setTextColor(Color.RED);
        return yLimit;
    }



    /**
     * The caller sizes drawpoint to the number of input points; with type 5 its contents are
     * overwritten so every dot gets spo2hDotColor.
     */
    private LineDataSet createSet(int[] drawpoint) {

        LineDataSet set1 = new LineDataSet(null, "");
        set1.setDrawIcons(false);
        set1.setColor(lineColor);
        set1.setCircleRadius(2f);
        if (type == 5){
            Arrays.fill(drawpoint, spo2hDotColor);
            set1.setCircleColors(drawpoint);
            set1.setDrawCircles(true);
        }else {
            // Other types draw no dots, leaving only the line and its fill.
            set1.setCircleColors(new int[]{Color.WHITE});
            set1.setDrawCircles(false);
        }

        set1.setCubicIntensity(0.2f);
        set1.setDrawHighlightIndicators(false);
        set1.setHighlightLineWidth(2f);
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setLineWidth(2f);

        if (isHeadSpo2h) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Red tint from alpha (int)(0.3*255) = 76 to fully transparent; GradientDrawable
            // defaults to top-to-bottom, so the stronger end sits at the top.
            int[] ints = new int[]{Color.argb((int)(0.3f*255),253,64,79), Color.argb(0, 253, 64, 79)};
            gradientDrawable.setColors(ints);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            set1.setFillDrawable(gradientDrawable);
        } else {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // White fading from alpha 120 at the top to 25 at the bottom.
            int[] ints = new int[]{Color.argb(120, 255, 255, 255), Color.argb(25,255, 255, 255)};
            gradientDrawable.setColors(ints);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            set1.setFillDrawable(gradientDrawable);
        }

        set1.setDrawFilled(true);
        set1.setDrawCircleHole(false);
        set1.setFormLineWidth(1f);
        set1.setDrawValues(false);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(8f);
        return set1;
    }

    /**
     * Every map needs non-null "value" and "time" entries, because unboxing a null Float throws
     * NullPointerException. Time is used directly as the x position in minutes, matching the 0 to
     * 1440 axis.
     */
    public void updateChartView(List<Map<String, Float>> values) {
        LineData lineData = chartView.getData();
        // Data is null after an earlier call cleared it for an empty list, so a fresh LineData is
        // attached.
        if (lineData == null) {
            lineData = new LineData();
            chartView.setData(lineData);
        } else {
            ILineDataSet set = lineData.getDataSetByIndex(0);
            if (set != null) {
                lineData.removeDataSet(0);
            }
        }
        // Null or empty input clears the chart so its no-data text shows; set 0 has already been
        // removed by this point.
        if (values == null || values.isEmpty()) {
            chartView.setData(null);
            chartView.invalidate();
            return;
        }

        // The set must be added before the loop below, because addEntry targets data set index 0.
        LineDataSet set1 = createSet(new int[values.size()]);
        lineData.addDataSet(set1);

        float[] onetimedata = new float[values.size()];
        initData(onetimedata);
        float[] timedata= new float[values.size()];

        Logger.t(TAG).i("init DATA=" + values.size());
        for (int k = 0; k < values.size(); k++) {
            Float average = values.get(k).get("value");
            Float timehm = values.get(k).get("time");


            Logger.t(TAG).i("init DATA=> value = " + average + " time = " + timehm );
            
            onetimedata[k] = average;
            timedata[k] = timehm;

            // Readings of 15 or more are plotted at 15, so 18.2 is drawn as 15; the time is left
            // as given.
            if (average >= 15) {
                onetimedata[k] = 15;
            }

        }
        
        for (int i = 0; i < onetimedata.length; i++) {
            float xpostion = timedata[i];
            float yvalue = onetimedata[i];
            Entry et = new Entry(xpostion, yvalue);
            et.setData(xpostion);
            // negative values mark empty slots and are not drawn
            if (yvalue >= 0) {
                lineData.addEntry(et, 0);
            }
        }


        Logger.t(TAG).i("add  DATA finish");
        
        // min is the index of the first value above -1, defaulting to 0, and is passed as x-axis
        // space before the first point; an index of 3 gives 3 axis units.
        int min = 0;
        for (int i = 0; i < onetimedata.length; i++) {
            if (onetimedata[i] > -1) {
                min = i;
                break;
            }
        }
        
        chartView.getXAxis().setSpaceMin(min);
        // max defaults to 60; the scan stops at index 1, so a lone value at index 0 leaves 60 in
        // place.
        int max = 6 * 10;
        for (int i = onetimedata.length - 1; i > 0; i--) {
            if (onetimedata[i] > -1) {
                max = i;
                break;
            }
        }

        Logger.t(TAG).i("max=" + max + ",min=" + min);
        // Equal only when exactly one value above -1 sits at index 1 or later: values -2 and 6.1
        // give min = max = 1 and no space after the last point; otherwise 5 units are added.
        if (min == max) {
            chartView.getXAxis().setSpaceMax(0);
        } else {
            chartView.getXAxis().setSpaceMax(5);
        }


        // notifyDataChanged recomputes the data bounds after the entries above; the visible range
        // covers the full 1440 minutes, and fitScreen resets any leftover zoom before a 500 ms
        // draw-in animation.
        chartView.setData(lineData);
        lineData.notifyDataChanged();
        chartView.setVisibleXRangeMinimum(0);
        chartView.setVisibleXRangeMaximum((int) (1440));
        chartView.animateX(500);
        chartView.fitScreen();

        chartView.notifyDataSetChanged();
        chartView.invalidate();
    }

    /**
     * Null or empty arrays are left alone; otherwise every slot becomes -1, the value
     * updateChartView treats as no reading.
     */
    private void initData(float[] pd) {
        if (pd != null && pd.length != 0) {
            Arrays.fill(pd, -1f);
        }
    }

    /**
     * Truncates minutes to a 10-minute slot: 125 gives slot 12.
     */
    private int getXpositionByTime(int time) {
        return time / TIME_FLAG;
    }

    /**
     * 获取x轴上坐标点对应的时间
     */
    private String getXTimeByPosition(int position) {
        // Inverse of getXpositionByTime: slot 12 gives minute 120, formatted by DateUtil with the
        // 24-hour flag.
        int time_int = position * TIME_FLAG;
        return DateUtil.getSpo2hTimeString(time_int, modelIs24);
    }

    List<Map<String, Float>> beathBreakData;

    /**
     * Stores the list reference that beathBreakContainSpo2h reads.
     */
    public void setBeathBreakData(List<Map<String, Float>> beathBreakData) {
        this.beathBreakData = beathBreakData;
    }

    /**
     * True when some entry's "time" equals time exactly and its "value" is non-zero; a null or
     * empty list gives false. The Float is unboxed for ==, so the comparison is numeric, and a
     * missing key throws NullPointerException.
     */
    public boolean beathBreakContainSpo2h(float time) {
        if (beathBreakData != null && !beathBreakData.isEmpty()) {
            for (int i = 0; i < beathBreakData.size(); i++) {
                if (beathBreakData.get(i).get("time") == time) {
                    if (beathBreakData.get(i).get("value") != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    void showListMap(List<Map<String, Float>> data) {
        for (Map<String, Float> map : data) {
            int time = map.get("time").intValue();
            // Counts 10-minute slots from minute 1320, wrapping past midnight: time 1330 gives 1
            // and time 0 gives 12.
            int x = (time + 1440 - 1320) % 1440 / TIME_FLAG;
            DateUtil.getSpo2hTimeString(time, false);
        }
    }

    /**
     * Returns label text only for the exact tick values listed under each avtag, and "" for
     * anything else, so unlisted ticks stay blank. Float == is exact, so 19.99 gets no label, and
     * avtag values not listed, such as 6, 8, 9 or 11, always yield "".
     */
    private String getTagValue(int avtag, float value) {
        if (avtag ==0) {
            if (value == 0) {
                return "0";
            } else if (value == 20) {
                return "20";
            } else if (value == 40) {
                return "40";
            } else if (value == 70) {
                return "70";
            }
            return "";
        } else if (avtag == 1) {
            if (value == 0) {
                return "0";
            } else if (value == 20) {
                return "20";
            } else if (value == 50) {
                return "50";
            } else if (value == 80) {
                return "80";
            }
            return "";
        } else if (avtag == 2) {
            if (value == 0) {
                return "0";
            } else if (value == 70) {
                return "70";
            } else if (value == 180) {
                return "180";
            } else if (value == 210) {
                return "210";
            }
            return "";
        } else if (avtag == 3) {
            if (value == 0) {
                return "0";
            } else if (value == 25) {
                return "26";
            } else if (value == 50) {
                return "50";
            }

            return "";
        }else if (avtag == 4) {
            if (value == 0) {
                return "0";
            } else if (value == 100) {
                return "100";
            } else if (value == 300) {
                return "300";
            }
            return "";
        } else if (avtag == 5) {
            if (value == 100) {
                return "100";
            } else if (value == 97) {
                return "97";
            } else if (value == 94) {
                return "94";
            } else if (value == 91) {
                return "91";
            } else if (value == 88) {
                return "70";
            }
            return "";
        }else if (avtag == 7) {

            if (value == 210) {
                return "210";
            } else if (value == 110) {
                return "110";
            }else if (value == 0) {
                return "0";
            }
            return "";
        }else if (avtag == 10) {

            if (value == 0) {
                return "0";
            } else if (value == 2) {
                return "2";
            }else if (value == 4) {
                return "4";
            }else if (value == 6) {
                return "6";
            }else if (value == 8) {
                return "8";
            }else if (value == 10) {
                return "10";
            }else if (value == 12) {
                return "12";
            } else if (value == 14) {
                return "14";
            }else if (value == 16) {
                return "16";
            }
            return "";
        }
        return "";
    }

    private int getXmaxcount() {
        int xtag = 42;
        return xtag;
    }

    /**
     * 放大
     */
    public float changeToBig(float value) {
        // Values below 91 are mapped linearly from 70..91 onto 88..91, so 70 becomes 88, 84
        // becomes 90 and 49 becomes 85. Values of 91 and above pass through unchanged, which keeps
        // the curve continuous at 91.
        float returnvalue = 0;
        if(value<91){
            returnvalue=(((value-70)/21)*3)+88;
        }else {
            returnvalue=value;
        }
        return returnvalue;
    }
}

/*
 * Chart marker that shows the time and value of the highlighted entry and draws a coloured dot on
 * the point. The constructor loads all dot colours once and finds the two text views. On each
 * highlight, refreshContent stores the entry's time (its data object) and y value. It then writes
 * the formatted time and the value, replacing the value with a matching record from listData where
 * one exists. getOffset puts the marker above or below the point depending on middleValue, and
 * draw adds a white ring and a coloured dot. setData must be called before a non-candle entry is
 * highlighted.
 */
package com.evmero.hband.activity.connected;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.evmero.hband.R;
import com.evmero.hband.util.DateUtil;

import java.util.List;
import java.util.Map;

public class AnalysisMarkerView extends MarkerView {
    private TextView tvContent;
    private TextView tvTime;
    /**
     * Passed to DateUtil to pick the time format shown in tvTime.
     */
    private boolean is24Modle = false;
    /**
     * Set by refreshContent, then read by getOffset and draw to place the marker and colour the
     * dot.
     */
    private float yValue = 0;
    /**
     * Time of the highlighted entry, taken from Entry.getData(), and the key used to match records
     * in listData and beathBreakData.
     */
    float timeValue = 0;
    /**
     * Y threshold: values below it place the marker above the point, other values place it below.
     */
    private float middleValue;
    /**
     * Selects the colour rules in getRoundColor; type 10 also keeps the decimals of a matched
     * value.
     */
    private int type;
    /**
     * Records keyed "time" and "value"; getContectValue shows the value of the first record whose
     * time equals timeValue.
     */
    List<Map<String, Float>> listData;
    /**
     * Records with the same keys, read only for type 5 to pick the dot colour.
     */
    List<Map<String, Float>> beathBreakData;
    int mSpo2hBackColor;
    /**
     * Colour ints resolved once in getColor, so drawing never goes back to the resources.
     */
    int analysis_dot_spo2h_1,analysis_dot_spo2h_2,analysis_dot_heart_1,analysis_dot_heart_2,analysis_dot_heart_3,analysis_dot_sleep_1,analysis_dot_sleep_2,analysis_dot_sleep_3,analysis_dot_ratev_1,analysis_dot_ratev_2,analysis_dot_ratev_3,analysis_dot_beath_1,analysis_dot_beath_2,analysis_dot_lowsp_1,analysis_dot_lowsp_2;

    public AnalysisMarkerView(Context context, int layoutResource, boolean is24Modle, float middleValue, int type) {
        super(context, layoutResource);
        this.is24Modle = is24Modle;
        this.middleValue = middleValue;
        this.type = type;
        // Colours are loaded before any refresh, because getRoundColor returns these fields
        // directly.
        getColor(context);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvTime = (TextView) findViewById(R.id.tvTime);
    }

    private void getColor(Context context) {
        mSpo2hBackColor = context.getResources().getColor(R.color.background);
        analysis_dot_spo2h_1 = context.getResources().getColor(R.color.analysis_dot_spo2h_1);
        analysis_dot_spo2h_2 = context.getResources().getColor(R.color.analysis_dot_spo2h_2);
        analysis_dot_heart_1 = context.getResources().getColor(R.color.analysis_dot_heart_1);
        analysis_dot_heart_2 = context.getResources().getColor(R.color.analysis_dot_heart_2);
        analysis_dot_heart_3 = context.getResources().getColor(R.color.analysis_dot_heart_3);
        analysis_dot_sleep_1 = context.getResources().getColor(R.color.analysis_dot_sleep_1);
        analysis_dot_sleep_2 = context.getResources().getColor(R.color.analysis_dot_sleep_2);
        analysis_dot_sleep_3 = context.getResources().getColor(R.color.analysis_dot_sleep_3);
        analysis_dot_ratev_1 = context.getResources().getColor(R.color.analysis_dot_ratev_1);
        analysis_dot_ratev_2 = context.getResources().getColor(R.color.analysis_dot_ratev_2);
        analysis_dot_ratev_3 = context.getResources().getColor(R.color.analysis_dot_ratev_3);
        analysis_dot_beath_1 = context.getResources().getColor(R.color.analysis_dot_beath_1);
        analysis_dot_beath_2 = context.getResources().getColor(R.color.analysis_dot_beath_2);
        analysis_dot_lowsp_1 = context.getResources().getColor(R.color.analysis_dot_lowsp_1);
        analysis_dot_lowsp_2 = context.getResources().getColor(R.color.analysis_dot_lowsp_2);
    }

    // callbacks every time the MarkerView is drawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Candle entries show only the high value rounded to 0 decimals; timeValue and yValue keep
        // their earlier values, so the offset and the dot colour follow the last non-candle entry.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            // The entry's data must be a Float holding the time; any other type fails the cast,
            // and null fails the unboxing.
            timeValue = (Float) e.getData();
            yValue = e.getY();
            // Text is set before super.refreshContent, which measures and lays out the marker, so
            // the size fits the new text.
            setTimeValue();
            getContectValue();
        }
        super.refreshContent(e, highlight);
    }

    private void setTimeValue() {
        // The time is cut to an int before formatting, so 90.7 is formatted as 90.
        String timeString = DateUtil.getSpo2hTimeString((int) timeValue, is24Modle);
        // The time text always uses the analysis_dot_lowsp_1 colour, whatever the type.
        tvTime.setTextColor(analysis_dot_lowsp_1);
        tvTime.setText(timeString);
    }

    private void getContectValue() {
        // Default text: y rounded to 0 decimals. It stays unless a listData record with the same
        // time is found.
        tvContent.setText(Utils.formatNumber(yValue, 0, true));
        tvContent.setTextColor(getRoundColor(type, yValue, timeValue));
        // Needs listData set, and each record needs a "time" key. Times are compared by exact
        // float equality, and the search stops at the first match.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).get("time").floatValue() == timeValue) {
                float value = listData.get(i).get("value");
                if (type == 10) {
                    // Example: a record {time 120, value 97.6} shows "97.6" for type 10 and "97"
                    // for other types, because the int cast cuts the decimals rather than
                    // rounding.
                    tvContent.setText(String.valueOf(value));
                } else {
                    tvContent.setText((int) value + "");
                }

                break;
            }
        }
    }

    @Override
    public MPPointF getOffset() {
        // Integer division throughout. With a height of 100 and y below middleValue, the offset is
        // -(100/10*12) = -120, so the marker sits 1.2 heights above the point. Otherwise it is
        // 100/8*2 = 24, which puts it below the point. The marker is centred horizontally either
        // way.
        return yValue < middleValue ? new MPPointF(-(getWidth() / 2), -getHeight() / 10 * 12) : new MPPointF(-(getWidth() / 2), getHeight() / 8 * 2);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        //画出MarkView以外，再画一个小圆点
        super.draw(canvas, posX, posY);

        // A new Paint is made on each draw. Its default fill style ignores the stroke width.
        Paint p = new Paint();
        p.setAntiAlias(true);// 设置畅滑
        p.setColor(Color.WHITE);
        p.setStrokeWidth(3f);
        // The white circle of radius 12 is drawn first, then the coloured circle of radius 8 on
        // top, leaving a 4-pixel white ring.
        canvas.drawCircle(posX,posY,12,p);
        p.setColor(getRoundColor(type, yValue,timeValue));
        canvas.drawCircle(posX,posY,8,p);

    }

    /**
     * Keeps the caller's list itself, so later changes to it show up in the next refresh.
     */
    public void setData(List<Map<String, Float>> listData) {
        this.listData = listData;
    }

    public void setBeathBreakData(List<Map<String, Float>> breakData){
        this.beathBreakData = breakData;
    }

    /**
     * Picks a colour band per type from y. For example, with type 2: 70 gives ratev_1, 120 gives
     * ratev_2 and 180 gives ratev_3, since the middle band is strictly below 180. Types with no
     * branch here return 0, a fully transparent colour.
     */
    private int getRoundColor(int type, float yValue,float timeValue) {
        if (type == 0) {
            if (yValue <= 20) {
                return analysis_dot_heart_1;
            } else if (yValue <= 40) {
                return analysis_dot_heart_2;
            } else {
                return analysis_dot_heart_3;
            }
        } else if (type == 1) {
            if (yValue <= 20) {
                return analysis_dot_sleep_1;
            } else if (yValue <= 50) {
                return analysis_dot_sleep_2;
            } else {
                return analysis_dot_sleep_3;
            }
        } else if (type == 2) {
            if (yValue <= 70) {
                return analysis_dot_ratev_1;
            } else if (yValue < 180) {
                return analysis_dot_ratev_2;
            } else {
                return analysis_dot_ratev_3;
            }
        } else if (type == 3) {
            if (yValue <= 26) {
                return analysis_dot_beath_1;
            } else {
                return analysis_dot_beath_2;
            }
        } else if (type == 4) {
            if(yValue < 100){
                return analysis_dot_lowsp_1;
            }else {
                return analysis_dot_lowsp_2;
            }
        } else if (type == 5) {
            // Type 5 ignores y and colours the dot by whether beathBreakData has a non-zero value
            // at this time.
            if(!beathBreakContainSpo2h(timeValue)){
                return analysis_dot_lowsp_1;
            }else {
                return analysis_dot_spo2h_2;
            }
        } else if(type == 7){
            return analysis_dot_lowsp_1;
        } else if(type == 10){
            return analysis_dot_lowsp_1;
        }
        return 0;
    }

    /**
     * Returns false for null or empty data. Otherwise it returns true at the first record whose
     * time equals timeValue and whose value is non-zero. The Float values are unboxed, so both
     * comparisons are numeric.
     */
    public boolean beathBreakContainSpo2h(float timeValue){
        if (beathBreakData == null||beathBreakData.isEmpty()) return false;
        for (int i = 0; i <beathBreakData.size() ; i++) {
            if((beathBreakData.get(i).get("time") == timeValue)&& (beathBreakData.get(i).get("value") != 0)){
                return true;
            }
        }
        return false;
    }

}

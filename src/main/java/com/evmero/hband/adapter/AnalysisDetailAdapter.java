/*
 * Binds a list of timed readings, each a map of float entries, to rows that show a time label, an
 * integer value and, for type 5, an extra breath count column. The constructor caches the
 * inflater, two colours and the half-hour setting once, so later changes to that setting reach the
 * adapter only when it is rebuilt. getView reuses rows through a holder kept in the view tag, and
 * the integer type decides how the value column is rendered and whether the extra column is shown.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.DateUtil;

import java.util.List;
import java.util.Map;

public class AnalysisDetailAdapter extends BaseAdapter {
    int tvOne;
    boolean mModelIs24;
    /**
     * Read once from AppSPUtil, it picks a step of 30 or 10 when the end of each interval is
     * computed.
     */
    private boolean isHalfHourData;
    /**
     * Each map must hold "time" and "value", and for type 5 also "breahbreakvalue"; a missing key
     * makes the unboxing below throw NullPointerException.
     */
    List<Map<String, Float>> spo2hValue; //血氧历史数据
    LayoutInflater mLayoutInflater;
    //是否显示时间区间,否则只显示单个时间点
    public boolean isNeedShowTimeInterval = true;
    int type;
    int hrvColor;

    public AnalysisDetailAdapter(Context context, List<Map<String, Float>> spo2h, boolean modelIs24, int type) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hrvColor = context.getResources().getColor(R.color.app_color_helper_hrv);
        tvOne = context.getResources().getColor(R.color.text_one);
        spo2hValue = spo2h;
        mModelIs24 = modelIs24;
        this.type = type;
        isHalfHourData = AppSPUtil.isAllDaySPO2();
    }


    @Override
    public int getCount() {
        return spo2hValue.size();
    }


    @Override
    public Object getItem(int position) {
        return spo2hValue.get(position);
    }

    /**
     * Unboxes the row's "time" entry, so the same missing-key rule applies.
     */
    public float getItemTime(int position) {
        return spo2hValue.get(position).get("time");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Spo2hHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_sp_child_detail, null);
            holder = new Spo2hHolder();
            holder.spTime = (TextView) convertView
                    .findViewById(R.id.item_sp_child_detail_time);
            holder.spValue = (TextView) convertView
                    .findViewById(R.id.item_sp_child_detail_value);
            holder.spBreathTime = (TextView) convertView
                    .findViewById(R.id.item_sp_child_detail_breathcount);
            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (Spo2hHolder) convertView.getTag();// 获取ViewHolder对象
        }
        // The int casts below truncate, so a value of 97.8 is shown as 97.
        float time = spo2hValue.get(position).get("time");
        float value = spo2hValue.get(position).get("value");
        String startTime = DateUtil.getSpo2hTimeString((int) time, mModelIs24);
        // Example: a time of 480 gives an end label for 510 with half-hour data, or 490 otherwise,
        // and DateUtil formats both in 12 or 24 hour style.
        String endTime = DateUtil.getSpo2hTimeString((int) (time + (isHalfHourData ? 30 : 10)), mModelIs24);
        if (isNeedShowTimeInterval)  //显示时间区间
        {
            holder.spTime.setText(startTime + "-" + endTime);
        } else  //显示时间点
        {
            holder.spTime.setText(startTime);
        }

        String valueString = "" + (int) value;
        // A zero value becomes a dash placeholder only for types 5 and 7; other types show 0.
        if (type == 5 && value == 0) {
            valueString = "--";
        }
        if (type == 7 && value == 0) {
            valueString = "--";
        }
        // For type 7 valueString is not used, because setSpan builds its own text from the
        // truncated value.
        if (type == 7) {
            holder.spValue.setTextColor(hrvColor);
            setSpan(holder.spValue, (int) value);
        } else {
            holder.spValue.setText(valueString);
        }

        if (type == 5) {
            holder.spBreathTime.setVisibility(View.VISIBLE);
            float breathbreakvalue = spo2hValue.get(position).get("breahbreakvalue");
            String breathbreakvalueString = "" + (int) breathbreakvalue;
            // Zero or anything above 100 counts as no reading, so 101 shows "--" while 100 shows
            // "100".
            if (breathbreakvalue == 0 || breathbreakvalue > 100) {
                breathbreakvalueString = "--";
            }
            holder.spBreathTime.setText(breathbreakvalueString);
        } else {
            // GONE rather than INVISIBLE, so recycled rows of other types reserve no space for the
            // column.
            holder.spBreathTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds the number followed by "ms": 42 gives "42ms" and 0 gives "--ms". Only the "ms" suffix
     * gets the tvOne colour, and the number keeps the text colour the caller set.
     */
    private void setSpan(TextView hrv, int hrv_bean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (hrv_bean == 0) {
            builder.append("--");
        } else {
            builder.append("" + hrv_bean);
        }
        int start = builder.length();
        builder.append("ms");
        builder.setSpan(
                new ForegroundColorSpan(tvOne),
                start, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hrv.setText(builder);
    }


    static class Spo2hHolder {
        TextView spTime, spValue, spBreathTime;
    }
}

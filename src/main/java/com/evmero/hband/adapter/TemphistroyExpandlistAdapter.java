/*
 * Fills a two-level expandable list of temperature history. Each group is a TemptureDataItem
 * showing a time range and a min-to-max temperature. Each child is a TemptureBean reading showing
 * its time, a value and a low/normal/high icon. Group and child lists are parallel, so
 * childData.get(i) must hold the readings for groupData.get(i). The 24-hour and Celsius flags are
 * fixed at construction, while setShowBodyTemp switches every child between the body value and the
 * base value and redraws the list.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TemptureDataItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class TemphistroyExpandlistAdapter extends BaseExpandableListAdapter {

    /**
     * Chooses 24-hour clock text over 12-hour text for both group ranges and child times.
     */
    private boolean isModle24;
    private boolean isTemptureC;
    /**
     * True shows getTempture values with body thresholds in children; false shows getBaseTempture
     * values with skin thresholds.
     */
    private boolean isShowBodyTemp = true;

    private List<TemptureDataItem> groupData = new ArrayList<>();
    private List<List<TemptureBean>> childData = new ArrayList<>();

    private Context context;

    public TemphistroyExpandlistAdapter(boolean isModle24, boolean isTemptureC, Context context, List<TemptureDataItem> groupData, List<List<TemptureBean>> childData) {
        this.isModle24 = isModle24;
        this.isTemptureC = isTemptureC;
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childData has fewer entries than groupData, because the two lists are indexed
        // together.
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so the list does not track items
        // across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TemptureGroupHolder holder;
        // A recycled view already carries its holder in its tag, so findViewById runs only when a
        // new row is inflated.
        if (convertView == null) {
            holder = new TemptureGroupHolder();
            convertView = View.inflate(context, R.layout.item_history_tempture_expad_group, null);

            holder.image = (ImageView) convertView.findViewById(R.id.ivGroupArrow);
            holder.tempTrueTime = (TextView) convertView.findViewById(R.id.tvGroupTime);
            holder.tempTrueValue = (TextView) convertView.findViewById(R.id.ivGroupValue);

            convertView.setTag(holder);
        } else {
            holder = (TemptureGroupHolder) convertView.getTag();
        }
        // A position past the end leaves the recycled row's old text in place instead of throwing.
        if (groupPosition < groupData.size()) {
            TemptureDataItem temptureDataItem = groupData.get(groupPosition);
            // The start uses the local minute-of-day formatter while the stop goes through
            // TimeBean.getSleepLineString; both receive the same 24-hour flag.
            String time = getTimeStr(temptureDataItem.getHmValueStart(), isModle24) + "-" + TimeBean.getSleepLineString(temptureDataItem.getHmValueStop(), isModle24);
            holder.tempTrueTime.setText(time);

            float maxTempture = temptureDataItem.getMaxTemptureC();
            float minTempture = temptureDataItem.getMinTemptureC();
            // A zero maximum is treated as no reading and shows "--" instead of a range.
            if (maxTempture == 0) {
                holder.tempTrueValue.setText("--");
            } else {
                holder.tempTrueValue.setText(getTemptureStr(minTempture) + "-" + getTemptureStr(maxTempture));
            }

            boolean hasChild = childData.get(groupPosition).size() > 0;
            if (isExpanded) {
                holder.image.setImageResource(R.drawable.btp_detail_list_isexpand);
            } else {
                holder.image.setImageResource(R.drawable.btp_detail_list_unexpand);
            }
            // The arrow reflects the expansion state but is hidden, still taking its space, for
            // groups with no readings.
            holder.image.setVisibility(hasChild ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 根据一天中的分钟数 得到时间
     */
    private String getTimeStr(int clock, boolean isModle24) {
        //小时
        int hour = clock / 60;
        //分钟
        int minute = clock % 60;

        // In 12-hour mode hours 13 to 23 wrap to 1 to 11, 0 becomes 12, and 12 stays 12. For
        // example, clock 810 gives hour 13 and minute 30, which becomes "01:30", and clock 0 gives
        // "12:00". No AM/PM marker is added.
        if (!isModle24) {
            if (hour != 12) {
                hour = hour % 12;
            }
            if (hour == 0) hour = 12;
        }
        return getTwoStr(hour) + ":" + getTwoStr(minute);
    }


    /**
     * Left-pads a single character with "0", so 7 becomes "07" while 12 and 123 are returned
     * unchanged.
     */
    public static String getTwoStr(int i) {
        String str = i + "";
        if (str.length() < 2) {
            str = "0" + str;
        }
        return str;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TemptureChildHolder holder;
        if (convertView == null) {
            holder = new TemptureChildHolder();
            convertView = View.inflate(context, R.layout.item_history_tempture_expad_child, null);

            holder.image = (ImageView) convertView.findViewById(R.id.history_img_tempture_exchild);
            holder.tempTrueTime = (TextView) convertView.findViewById(R.id.history_time_tempture_exchild);
            holder.tempTrueValue = (TextView) convertView.findViewById(R.id.history_value_tempture_exchild);

            convertView.setTag(holder);
        } else {
            holder = (TemptureChildHolder) convertView.getTag();
        }

        // Each child reads both values up front, and isShowBodyTemp then picks which one drives
        // both the icon and the text.
        TemptureBean current = childData.get(groupPosition).get(childPosition);
        float bodyValue = current.getTempture();
        float skinValue = current.getBaseTempture();
        int imgSrc = isShowBodyTemp ? getBodyImgSrc(bodyValue) : getSkinImgSrc(skinValue);
        holder.image.setImageResource(imgSrc);

        TimeBean time = current.getTime();
        String clock12 = time.getClock12();
        // The 12-hour string is fetched in either mode but used only when isModle24 is false.
        String now = isModle24 ? time.getClock() : clock12;
        holder.tempTrueTime.setText(now);

        String valueTemp = getTemptureStr(isShowBodyTemp ? bodyValue : skinValue);
        holder.tempTrueValue.setText(valueTemp);

        return convertView;
    }

    /**
     * 得到应该展示的温度
     */
    private String getTemptureStr(float body) {
        // Formatting is delegated to BaseUtil with the isTemptureC flag fixed at construction.
        return BaseUtil.getTemptureStr(body, isTemptureC);
    }

    private int getBodyImgSrc(float body) {
        // Body value below 35.9 is low, 35.9 to 37.2 inclusive is normal, and anything above is
        // high. The upper bound is a float literal so it matches a float reading of 37.2 exactly.
        if (body < 35.9) {
            return R.drawable.btp_detail_icon3_low;
        } else if (body <= 37.2f) {
            return R.drawable.btp_detail_icon3_normal;
        } else {
            return R.drawable.btp_detail_icon3_high;
        }
    }

    private int getSkinImgSrc(float skin) {
        // A skin value below 20 is low, 20 to 37 inclusive is normal, and anything above is high;
        // for example 36.5 shows the normal icon and 37.1 the high icon.
        if (skin < 20) {
            return R.drawable.btp_detail_icon3_low;
        } else if (skin <= 37) {
            return R.drawable.btp_detail_icon3_normal;
        } else {
            return R.drawable.btp_detail_icon3_high;
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setShowBodyTemp(boolean isShowBodyTemp) {
        // Only an actual change of the flag triggers notifyDataSetChanged, so repeated calls with
        // the same value cause no redraw.
        if (this.isShowBodyTemp == !isShowBodyTemp) {
            this.isShowBodyTemp = isShowBodyTemp;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the group row's views in the row's tag so recycled rows skip the lookups.
     */
    static class TemptureGroupHolder {
        ImageView image;
        TextView tempTrueTime;
        TextView tempTrueValue;
    }

    static class TemptureChildHolder {
        ImageView image;
        TextView tempTrueTime;
        TextView tempTrueValue;
    }

}

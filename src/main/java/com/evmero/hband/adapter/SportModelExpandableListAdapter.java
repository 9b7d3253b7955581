/*
 * Feeds an ExpandableListView with month groups and their sport-mode session rows, reusing the GPS
 * list's group and child layouts. Group rows read their month and total text from string maps and
 * turn their arrow according to the expanded state. Child rows take a SportModelHeadBean and show
 * the day with a morning or afternoon label, the start clock, calories, duration and steps. The
 * step layout is shown only for one type flag. The localized strings are read once in the
 * constructor.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.TimeBean;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of the band's sport-mode sessions, grouped by month. Each group map carries
 * "group_text_month" and "group_text_sum_distace" (for this list, the month's calorie total).
 * A session row shows its day and half of day, calories, duration and steps. It uses the rows
 * of the GPS list.
 */
public class SportModelExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Public and read on every call, so callers may change or replace these lists and then notify
     * the adapter.
     */
    public List<Map<String, String>> groupData;
    public List<List<SportModelHeadBean>> childData;
    private final Context context;
    private final String mStrKcal;
    private final String moring;
    private final String afternoon;
    /**
     * Only a value of 1 shows the step layout in session rows.
     */
    private final int type;

    public SportModelExpandableListAdapter(Context context, List<Map<String, String>> groupData, List<List<SportModelHeadBean>> childData,
                                           CompoundButton.OnCheckedChangeListener checkedChangeListener, View.OnClickListener onClickListener, int typeFlag) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
        this.type = typeFlag;
        // Resource strings are read once here, not on each bind.
        mStrKcal = context.getResources().getString(R.string.ai_kcal);
        moring = context.getResources().getString(R.string.sport_model_moring);
        afternoon = context.getResources().getString(R.string.sport_model_after);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no matching child list, when childData is shorter than groupData, shows no
        // children instead of throwing.
        if (groupPosition >= childData.size()) {
            return 0;
        }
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled through convertView, so the views are looked up and their text set
            // again on every call.
            convertView = View.inflate(context, R.layout.item_gps_group, null);
        }
        TextView month = convertView.findViewById(R.id.gps_group_month);
        ImageView image = convertView.findViewById(R.id.gps_group_img);
        TextView sum = convertView.findViewById(R.id.gps_group_sum);
        Map<String, String> group = groupData.get(groupPosition);
        month.setText(group.get("group_text_month"));
        sum.setText(group.get("group_text_sum_distace"));
        // The arrow points down for an expanded group and left for a collapsed one.
        image.setBackgroundResource(isExpanded ? R.drawable.fgm_fitness_arrow_down : R.drawable.fgm_fitness_arrow_left);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gps_child, null);
        }
        ImageView leftImg = convertView.findViewById(R.id.tv_gps_left_img);
        TextView middleValue = convertView.findViewById(R.id.tv_gps_middle_value);
        TextView middleValueFormat = convertView.findViewById(R.id.tv_gps_middle_value_format);
        TextView leftBottom = convertView.findViewById(R.id.tv_gps_left_bottom);
        TextView description = convertView.findViewById(R.id.tv_gps_right_one);
        TextView userTime = convertView.findViewById(R.id.tv_gps_right_two);
        TextView step = convertView.findViewById(R.id.tv_gps_right_three);
        LinearLayout stepLayout = convertView.findViewById(R.id.layout_step);

        SportModelHeadBean bean = childData.get(groupPosition).get(childPosition);
        TimeBean start = bean.getStartTime();
        if (start != null) {
            // Hours 0 to 11 take the morning format and 12 onward the afternoon one; for example,
            // a start at hour 9 on day 14 fills the morning string with "14".
            String format = start.getHour() < 12 ? moring : afternoon;
            leftBottom.setText(String.format(format, "" + start.getDay()));
            description.setText(start.getClock());
        }
        leftImg.setImageResource(R.drawable.fgm_fitness_runing_kcal);
        middleValue.setText(bean.getKcalStr());
        middleValueFormat.setText(mStrKcal);
        userTime.setText(bean.getSportTimeStr());
        // The step text is set whatever the type; only the layout's visibility depends on it.
        stepLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        step.setText(String.valueOf(bean.getStepCount()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

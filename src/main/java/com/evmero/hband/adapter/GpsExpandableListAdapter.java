/*
 * Feeds an expandable list of recorded sport trips grouped by month: each group is a map holding
 * the month text and a summed distance, and each child is a Travel row. The type flag given at
 * construction picks the child's main figure, with type 0 showing distance and any other type
 * showing calories. Distance switches from km to miles when BaseUtil reports the length setting
 * on. Resource strings and that setting are read once in the constructor, so a change of setting
 * needs a new adapter. Rows reuse holders stored in view tags, and groupData and childData are
 * matched by index.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.LButil;

import java.util.List;
import java.util.Map;

public class GpsExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Each map must hold the keys group_text_month and group_text_sum_distace; a missing sum key
     * yields null and toString throws when the group row is bound.
     */
    public List<Map<String, String>> groupData;
    public List<List<Travel>> childData;
    Context context;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeclickListener;
    private View.OnClickListener onclickListener;
    private String mStrKcal;
    private String mMonth, mStrMonth;
    /**
     * 0 selects distance rows; any other value selects calorie rows.
     */
    private int type;
    private String moring, afternoon, mStrYearMonth;
    /**
     * Set and read only through setVisibilityFlag, setInVisibilityFlag and getFlag; row binding
     * does not read it.
     */
    private boolean visiblityFlag = false;
    /**
     * Read once from BaseUtil when the adapter is built.
     */
    private boolean isOpenInch;

    public GpsExpandableListAdapter(Context context, List<Map<String, String>> groupData, List<List<Travel>> childData
            , CompoundButton.OnCheckedChangeListener mCheckedChangeListener, View.OnClickListener mOnclickListener, int typeFlag) {
        isOpenInch = BaseUtil.isOpenLengthInch(context);
        this.childData = childData;
        this.groupData = groupData;
        this.context = context;
        mStrKcal = context.getResources().getString(R.string.ai_kcal);
        mMonth = context.getResources().getString(R.string.history_month);
        moring = context.getResources().getString(R.string.sport_model_moring);
        afternoon = context.getResources().getString(R.string.sport_model_after);
        mStrYearMonth = context.getString(R.string.sport_model_yearamonth);
        this.onCheckedChangeclickListener = mCheckedChangeListener;
        this.onclickListener = mOnclickListener;
        this.type = typeFlag;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Guards a group with no matching child list: three groups but two child lists gives 0
        // children for the third instead of an index error; getChild has no such guard.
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
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_gps_group, null);
            holder.month = (TextView) convertView.findViewById(R.id.gps_group_month);
            holder.image = (ImageView) convertView.findViewById(R.id.gps_group_img);
            holder.sum = (TextView) convertView.findViewById(R.id.gps_group_sum);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Group text comes from the map by key, not from getGroup, which returns the whole map.
        holder.month.setText(groupData.get(groupPosition).get("group_text_month"));
        String sumDistace = groupData.get(groupPosition).get("group_text_sum_distace");
        holder.sum.setText(sumDistace.toString());
        if (isExpanded) {
            // Arrow background follows the expanded state and is set on every bind so recycled
            // rows do not keep the old arrow.
            holder.image.setBackgroundResource(R.drawable.fgm_fitness_arrow_down);
        } else {
            holder.image.setBackgroundResource(R.drawable.fgm_fitness_arrow_left);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // Null convertView means a new row: inflate, look up every view once and keep them in a
        // tagged holder; otherwise reuse the holder.
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_gps_child, null);
            holder.leftImg = (ImageView) convertView.findViewById(R.id.tv_gps_left_img);

            holder.middleValue = (TextView) convertView.findViewById(R.id.tv_gps_middle_value);
            holder.middleValueFormat = (TextView) convertView.findViewById(R.id.tv_gps_middle_value_format);

            holder.leftButtom = (TextView) convertView.findViewById(R.id.tv_gps_left_bottom);

            holder.description = (TextView) convertView.findViewById(R.id.tv_gps_right_one);
            holder.userTime = (TextView) convertView.findViewById(R.id.tv_gps_right_two);
            holder.twoImg = (ImageView) convertView.findViewById(R.id.tv_gps_right_two_img);
            holder.step = (TextView) convertView.findViewById(R.id.tv_gps_right_three);
            holder.stepLayout = (LinearLayout) convertView.findViewById(R.id.layout_step);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }


        // The start time fills the bottom-left label: its day goes into the morning or afternoon
        // format string, e.g. day 5 on a morning start fills the morning pattern with "5".
        String startTime = childData.get(groupPosition).get(childPosition).getStartTime();
        int day = TimeUtil.getDay(startTime);
        boolean isMoring = TimeUtil.isMoring(startTime);
        if (isMoring) {
            holder.leftButtom.setText(String.format(moring, "" + day));
        } else {
            holder.leftButtom.setText(String.format(afternoon, "" + day));
        }

        // The description view gets the use time and the userTime view gets the pace value, beside
        // the fixed pace picture.
        String pesu = childData.get(groupPosition).get(childPosition).getPeiSu();
        String useTime = childData.get(groupPosition).get(childPosition).getUseTime();
        holder.description.setText(useTime);
        holder.userTime.setText(pesu);

        holder.twoImg.setImageResource(R.drawable.gps_history_cell_pace_peisu);
        // Type 0 hides the step layout; the calorie branch never sets its visibility, so it stays
        // as inflated.
        if (type == 0) {
            holder.stepLayout.setVisibility(View.GONE);
            // The distance is passed as a string to getDownDouble with 2 as its second argument;
            // with the inch setting on, kmToLBKM2 converts that result and overwrites the text,
            // and the unit reads mile instead of km.
            double distanceDowm = BigDecimalUtil.getDownDouble("" + childData.get(groupPosition).get(childPosition).getDistnce(), 2);
            holder.middleValue.setText("" + distanceDowm);

            if (isOpenInch) {
                double kmToLBKM = LButil.kmToLBKM2(distanceDowm);
                holder.middleValue.setText("" + kmToLBKM);
            }

            holder.leftImg.setImageResource(R.drawable.fgm_fitness_runing_man);

            holder.middleValueFormat.setText("km");
            if (isOpenInch) {
                holder.middleValueFormat.setText("mile");
            }
        } else {

            // Calorie rows use the same getDownDouble step with 2 and show the localized kcal unit
            // cached in the constructor.
            holder.middleValue.setText("" + BigDecimalUtil.getDownDouble("" + childData.get(groupPosition).get(childPosition).getCal(), 2));

            holder.middleValueFormat.setText(mStrKcal);
            holder.leftImg.setImageResource(R.drawable.fgm_fitness_runing_kcal);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Removes one trip from its group's list; rows change only after the adapter is notified.
     */
    private void deleteTravel(int groupPosition, int childPosition) {
        childData.get(groupPosition).remove(childPosition);
    }

    public boolean getCheckBoxStatue(CheckBox cb) {
        return cb.isChecked();
    }

    /**
     * Only the button's visibility changes; the checkbox passed in stays as it is.
     */
    public void setCheckBoxVis(CheckBox cb, Button btn) {
        btn.setVisibility(View.VISIBLE);

    }

    public void setCheckBoxInVis(CheckBox cb, Button btn) {
        btn.setVisibility(View.GONE);
    }

    public void setVisibilityFlag() {
        visiblityFlag = true;
    }

    public void setInVisibilityFlag() {
        visiblityFlag = false;
    }

    public boolean getFlag() {

        return visiblityFlag;
    }

    static class GroupHolder {
        TextView month;
        ImageView image;
        TextView sum;
    }

    static class ChildHolder {

        TextView middleValue;
        TextView middleValueFormat;
        ImageView leftImg;

        TextView leftButtom;

        TextView description;
        TextView userTime;
        ImageView twoImg;

        TextView step;
        LinearLayout stepLayout;


    }
}

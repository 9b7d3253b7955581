/*
 * Feeds an expandable list of fatigue records, where each group is a label string and each child
 * is an FtgBean shown with its time, a level picture and a level text. The four level labels are
 * read from resources once in the constructor, so binding a row only picks among cached strings.
 * groupData and childData must stay index-aligned, because child lookups use the group position
 * straight into childData. Row views are reused through holders kept in each view's tag.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.FtgBean;

import java.util.List;

public class FtgExpandListAdapter extends BaseExpandableListAdapter {


    String mStrFtg1;
    String mStrFtg2;
    String mStrFtg3;
    String mStrFtg4;

    /**
     * Picks the child time format: true shows the clock with seconds, false the 12-hour clock.
     */
    boolean mModelIs24;

    public List<String> groupData;
    /**
     * One inner list per group; childData.get(groupPosition) must exist for every group index, or
     * counting children throws.
     */
    public List<List<FtgBean>> childData;
    Context context;

    public FtgExpandListAdapter(Context context, List<String> groupData, List<List<FtgBean>> childData, boolean modelIs24) {
        this.childData = childData;
        this.groupData = groupData;
        this.context = context;
        mModelIs24 = modelIs24;
        getResouce(context);
    }

    /**
     * Caches the level labels so row binding never reads resources; the constructor calls it
     * before any view is built.
     */
    private void getResouce(Context context) {

        mStrFtg1 = context.getResources().getString(R.string.ftg_level_1);
        mStrFtg2 = context.getResources().getString(R.string.ftg_level_2);
        mStrFtg3 = context.getResources().getString(R.string.ftg_level_3);
        mStrFtg4 = context.getResources().getString(R.string.ftg_level_4);
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition).toString();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves, so a group's id equals its index.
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
        // A null convertView means no recycled row: inflate the layout and cache the view lookups
        // in a holder tag; otherwise reuse that holder, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_sp_group, null);
            holder.grounpText = (TextView) convertView.findViewById(R.id.item_sp_group_tv);
            holder.arrow = (ImageView) convertView.findViewById(R.id.item_sp_group_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.grounpText.setText(getGroup(groupPosition).toString());

        // The arrow is set on every bind because a recycled row still shows the previous group's
        // arrow.
        if (isExpanded) {
            holder.arrow.setImageResource(R.drawable.fgm_setting_arrow_down);
        } else {
            holder.arrow.setImageResource(R.drawable.fgm_setting_arrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder = null;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_sp_child, null);
            holder.spTime = (TextView) convertView.findViewById(R.id.item_sp_child_time);
            holder.splevelImg = (ImageView) convertView.findViewById(R.id.item_sp_child_levelimg);
            holder.spValue = (TextView) convertView.findViewById(R.id.item_sp_child_value);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        FtgBean bean = childData.get(groupPosition).get(childPosition);
        // The 24-hour flag selects which TimeBean format fills the time text.
        if (!mModelIs24) {
            String clock12 = bean.getTime().getClock12();
            holder.spTime.setText(clock12);
        } else {
            String clock12 = bean.getTime().getClockAndSecond();
            holder.spTime.setText(clock12);
        }
        // Text and picture both derive from the level, e.g. level 3 gives the third label and the
        // tea_3 picture.
        holder.splevelImg.setImageResource(getImageSourceId(bean.getLevel()));
        holder.spValue.setText(getStateStr(bean.getLevel()));
        return convertView;
    }

    /**
     * Levels 1 to 4 map to their own labels; any other level, such as 0 or 5, falls back to the
     * level 1 label.
     */
    private String getStateStr(int level) {
        String str;
        if (level == 1) {
            str = mStrFtg1;
        } else if (level == 2) {
            str = mStrFtg2;
        } else if (level == 3) {
            str = mStrFtg3;
        } else if (level == 4) {
            str = mStrFtg4;
        } else {
            str = mStrFtg1;
        }
        return str;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }


    static class GroupHolder {
        TextView grounpText;
        ImageView arrow;
    }

    static class ChildHolder {
        TextView spTime;
        TextView spValue;
        ImageView splevelImg;

    }

    /**
     * 0 and 1 map to tea_1 and 2 to 4 to their own pictures; any other level leaves the id at 0,
     * so level 5 shows the level 1 text beside resource id 0.
     */
    private int getImageSourceId(int levelSp) {
        int sourceId = 0;
        if (levelSp == 0||levelSp==1) {
            sourceId = R.drawable.ftg_level_tea_1;
        } else if (levelSp == 2) {
            sourceId = R.drawable.ftg_level_tea_2;
        } else if (levelSp == 3) {
            sourceId = R.drawable.ftg_level_tea_3;
        } else if (levelSp == 4) {
            sourceId = R.drawable.ftg_level_tea_4;
        }
        return sourceId;
    }

}

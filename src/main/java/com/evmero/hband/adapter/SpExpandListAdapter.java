/*
 * Supplies an expandable list whose group rows are label strings and whose child rows are SPBean
 * readings, with childData entry i holding the children of groupData entry i. Group rows show the
 * label and an arrow that switches with the expanded state. Child rows show the reading's time, a
 * level icon and the value with a percent sign, and the time uses 12-hour text or 24-hour text
 * with seconds, chosen by the flag fixed at construction. Both row kinds reuse recycled views
 * through holder objects kept as the view tag.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.SPBean;

import java.util.List;

public class SpExpandListAdapter extends BaseExpandableListAdapter {
    Context context;
    public List<List<SPBean>> childData;
    public List<String> groupData;
    //是否使用24小时
    boolean mModelIs24 = false;// 12小时制/24小时制

    /**
     * The lists are stored as given, so later changes by the caller show through on the next
     * redraw.
     */
    public SpExpandListAdapter(Context context, List<String> data, List<List<SPBean>> total, boolean mModelIs24) {
        super();
        this.childData = total;
        this.groupData = data;
        this.context = context;
        this.mModelIs24 = mModelIs24;

    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // childData needs at least as many lists as groupData has entries, otherwise this throws
        // IndexOutOfBoundsException.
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
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the position inside their group, so two groups produce the same child
        // ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        if (null == convertView) {
            groupHolder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_sp_group, null);
            groupHolder.grounpText = (TextView) convertView.findViewById(R.id.item_sp_group_tv);
            groupHolder.arrow=(ImageView)convertView.findViewById(R.id.item_sp_group_arrow);
            convertView.setTag(groupHolder);
        } else {
            // A recycled group view always carries the GroupHolder that the branch above attached.
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The cast holds because getGroup returns the group entry's toString result.
        groupHolder.grounpText.setText((String)getGroup(groupPosition));
        if(isExpanded){
            groupHolder.arrow.setImageResource(R.drawable.fgm_setting_arrow_down);
        }else {
            groupHolder.arrow.setImageResource(R.drawable.fgm_setting_arrow);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = View.inflate(context, R.layout.item_sp_child, null);
            childHolder.spTime = (TextView) convertView.findViewById(R.id.item_sp_child_time);
            childHolder.splevelImg = (ImageView) convertView.findViewById(R.id.item_sp_child_levelimg);
            childHolder.spValue = (TextView) convertView.findViewById(R.id.item_sp_child_value);
            convertView.setTag(childHolder);
        } else {
            // A recycled child view always carries the ChildHolder set when it was first inflated.
            childHolder = (ChildHolder) convertView.getTag();
        }

        SPBean spBean = (SPBean)getChild(groupPosition,childPosition);

        if(!mModelIs24){
            String time = spBean.getTime().getClock12();
            childHolder.spTime.setText(time);
        }else {
            String time = spBean.getTime().getClockAndSecond();
            childHolder.spTime.setText(time);
        }
        //图片id
        int img = getImageSourceId(spBean.getLevel());
        childHolder.splevelImg.setImageResource(img);

        // For example, a value of 97 is shown as "97%".
        String spValue = spBean.getSpvalue()+"%";
        childHolder.spValue.setText(spValue);

        return convertView;
    }

    /**
     * Maps the reading's level to its icon: 3 gives the normal icon, 2 the low icon, 1 the too-low
     * icon, and both 0 and -1 give the error icon. Any other level falls to the default branch and
     * returns 0, which is not a drawable id.
     */
    private int getImageSourceId(int level) {
        int sourceId = 0;
        switch (level) {
            case 3:
                sourceId = R.drawable.sp_level_3_normal;// 正常
                break;
            case 2:
                sourceId = R.drawable.sp_level_2_low;// 低
                break;
            case 1:
                sourceId = R.drawable.sp_level_1_toolow;// 过低
                break;
            case 0:
                sourceId = R.drawable.sp_level_0_err;// 错误
                break;
            case -1:
                sourceId = R.drawable.sp_level_0_err;// 错误
                break;
            default:
                break;
        }
        return sourceId;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views so findViewById runs only when a row is first inflated.
     */
    static class ChildHolder {
        TextView spTime;
        TextView spValue;
        ImageView splevelImg;

    }

    /**
     * Caches the group row's label and arrow for reuse across recycled views.
     */
    static class GroupHolder {
        TextView grounpText;
        ImageView arrow;
    }
}

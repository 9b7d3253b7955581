/*
 * Feeds an expandable list with HRV history. Each group row shows a start-to-end time range and
 * the min-max HRV of that span, and each child row shows a start time and a list of HRV values.
 * groupData and childData run in parallel: childData.get(g) holds the children of group g and must
 * exist for every group index. Both kinds of row are recycled through a holder object kept in the
 * view's tag, and times follow the 12/24-hour flag from the constructor.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.modle.HrvChild;
import com.evmero.hband.modle.HrvGroup;
import com.evmero.hband.modle.TimeBean;

import java.util.ArrayList;
import java.util.List;

public class HrvExpandListAdapter extends BaseExpandableListAdapter {

    private boolean is24Hour;
    private Context context;
    /**
     * The constructor overwrites both initial lists with the caller's own lists, so passing null
     * leaves a field null.
     */
    private List<HrvGroup> groupData = new ArrayList<>();
    private List<List<HrvChild>> childData = new ArrayList<>();
    private boolean isShowBodyTemp = true;

    /**
     * @param timeFlag   是否24小时制
     * @param context    上下文
     * @param groupData  组数据
     * @param childData  子数据
     */
    public HrvExpandListAdapter(boolean timeFlag, Context context, List<HrvGroup> groupData, List<List<HrvChild>> childData) {
        this.is24Hour = timeFlag;
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    // 得到子item需要关联的数据
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return childData.get(groupPosition).get(childPosition);
    }

    // 得到子item的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 设置子item的组件
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View cView, ViewGroup parent) {

        HrvChildHolder hrvChildHolder = null;

        // A null cView means there is no recycled row. In that case a row is inflated, its two
        // text views are looked up once, and they are kept in a holder set as the tag. A recycled
        // row gets its holder back from the tag instead of searching again.
        if (cView == null) {
            hrvChildHolder = new HrvChildHolder();
            cView = View.inflate(context, R.layout.item_history_hrv_expad_child, null);
            hrvChildHolder.tvTime = (TextView) cView.findViewById(R.id.tvHrvTime);
            hrvChildHolder.tvValue = (TextView) cView.findViewById(R.id.tvHrvValues);
            cView.setTag(hrvChildHolder);
        } else {
            hrvChildHolder = (HrvChildHolder) cView.getTag();
        }

        HrvChild hrvChild = childData.get(groupPosition).get(childPosition);

        //时间
        String time = "";
        // TimeBean turns the child's start value into clock text, and the 24-hour or 12-hour form
        // is chosen by the flag.
        TimeBean bean =  new TimeBean(hrvChild.hmValueStart);
        String clock12 = bean.getClock12();
        String clock = bean.getClock();
        if(is24Hour){
            time = clock;
        }else{
            time = clock12;
        }
        hrvChildHolder.tvTime.setText(time);
        hrvChildHolder.tvValue.setText(hrvArray2String(hrvChild.hrvValues));
        return cView;
    }

    // 得到子item总数
    @Override
    public int getChildrenCount(int groupPosition) {

        return childData.get(groupPosition).size();
    }

    // 得到组item需要关联的数据
    @Override
    public Object getGroup(int groupPosition) {

        return groupData.get(groupPosition);
    }

    // 得到父item的ID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 设置父item组件
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View gView,
                             ViewGroup parent) {

        HrvGroupHolder hrvGroupHolder = null;

        if (gView == null) {
            hrvGroupHolder = new HrvGroupHolder();
            gView = View.inflate(context, R.layout.item_history_hrv_expad_group, null);
            hrvGroupHolder.ivArrow = (ImageView) gView.findViewById(R.id.ivGroupArrow);
            hrvGroupHolder.tvTime = (TextView) gView.findViewById(R.id.tvGroupTime);
            hrvGroupHolder.tvValue = (TextView) gView.findViewById(R.id.ivGroupValue);
            gView.setTag(hrvGroupHolder);
        } else {
            hrvGroupHolder = (HrvGroupHolder) gView.getTag();
        }

        // A position at or beyond groupData's size leaves the view's content as it was, and the
        // view is returned unchanged.
        if (groupPosition < groupData.size()) {
            HrvGroup hrvGroup = groupData.get(groupPosition);

            String mStartTime = getTimeStr(hrvGroup.getHmValueStart(), is24Hour);
            String mStopTime = TimeBean.getSleepLineString(hrvGroup.getHmValueStop(), is24Hour);
            String startToEnd = mStartTime + "-" + mStopTime;
            hrvGroupHolder.tvTime.setText(startToEnd);
            // A max of 0 shows "--", and equal min and max show one number, such as 52. Otherwise
            // the row shows the range, so min 40 and max 65 give "40-65".
            if (hrvGroup.getMaxHrv() == 0) {
                hrvGroupHolder.tvValue.setText("--");
            } else {
                if(hrvGroup.getMinHrv()==hrvGroup.getMaxHrv()){
                    hrvGroupHolder.tvValue.setText(""+hrvGroup.getMaxHrv());
                }else {
                    hrvGroupHolder.tvValue.setText(hrvGroup.getMinHrv() + "-" + hrvGroup.getMaxHrv());
                }
            }
            // Logs every group bind at error level under the HRV-GROUP tag.
            Logger.t("HRV-GROUP").e("==> Group hrv: min = "+hrvGroup.getMinHrv()+" max = "+hrvGroup.getMaxHrv());

            //有子数据时才显示箭头
            boolean isShowArrow = childData.get(groupPosition).size() > 0;
            //箭头方向
            if (isExpanded) {
                hrvGroupHolder.ivArrow.setImageResource(R.drawable.hrv_detail_list_open);
            } else {
                hrvGroupHolder.ivArrow.setImageResource(R.drawable.hrv_detail_list_close);
            }
            // INVISIBLE rather than GONE keeps the arrow's space, so group rows without children
            // keep the same layout. The open or closed image is still set on those rows.
            hrvGroupHolder.ivArrow.setVisibility(isShowArrow ? View.VISIBLE : View.INVISIBLE);
        }
        return gView;
    }

    // 子节点是否可选
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so the list does not send child clicks to a listener.
        return false;
    }

    // 当组和子元素都有稳定的ID的时候，返回true
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Keeps only values from 0 to 210 inclusive and joins them with " / ". For example, {30, 250,
     * 45} builds "30/45/", the trailing slash is cut to give "30/45", and the result is "30 / 45".
     * An empty array, or one with no value in range, gives an empty string.
     */
    private String hrvArray2String(int[] es) {
        String hrvsStr = "";
        for (int i = 0; i < es.length; i++) {
            int minValue = 0;
            int maxValue = 210;
            int mHrv = es[i];
            if (mHrv >= minValue && mHrv <= maxValue) {
                hrvsStr += mHrv + "/";
            }
        }
        // This check avoids calling substring(0, -1) on an empty string, which would throw.
        if (!TextUtils.isEmpty(hrvsStr)) {
            hrvsStr = hrvsStr.substring(0, hrvsStr.length() - 1);
        }
        hrvsStr = hrvsStr.replace("/"," / ");
        return hrvsStr;
    }

    private String hrv2String(int hrv) {
        String hrvsStr = "";
        int minValue = 0;
        int maxValue = 210;
        int mHrv = hrv;
        if (mHrv >= minValue && mHrv <= maxValue) {
            hrvsStr = String.valueOf(mHrv);
        } else {
            hrvsStr = "--";
        }
        return hrvsStr;
    }

    /**
     * Splits a minute count into hour and minute: 1439 gives "23:59" in 24-hour mode and "11:59"
     * in 12-hour mode. Hour 0 is shown as 12, and no AM or PM marker is added.
     */
    private String getTimeStr(int min, boolean modelIs24) {
        int hour = min / 60;
        int minu = min % 60;
        String hourStr = "";
        String minuStr = "";
        String mclock = "";
        if (modelIs24) {
            hourStr = getTwoStr(hour);
            minuStr = getTwoStr(minu);
            mclock = hourStr + ":" + minuStr;
        } else {
            hour = hour == 12 ? 12 : hour % 12;
            hourStr = getTwoStr(hour == 0 ? 12 : hour);
            minuStr = getTwoStr(minu);
            mclock = hourStr + ":" + minuStr;
        }
        return mclock;
    }

    /**
     * Pads a single-digit non-negative number to two characters, so 7 becomes "07". Longer
     * strings, including negatives such as -3, are returned as they are.
     */
    public static String getTwoStr(int i) {
        String s = "" + i;
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s;
    }

    //用于记录控件，以便重复使用
    static class HrvGroupHolder {
        TextView tvTime;
        TextView tvValue;
        ImageView ivArrow;
    }

    static class HrvChildHolder {
        TextView tvTime;
        TextView tvValue;
    }

    @Override
    public int getGroupCount() {
        // This count must not exceed the number of lists in childData, since children are looked
        // up by group position.
        return groupData.size();
    }
}

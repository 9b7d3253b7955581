/*
 * Feeds an expandable list in which each group row shows a start and stop time span and each child
 * row shows one blood composition reading. groupData and childData are parallel, so childData must
 * hold one list per group in the same order. The public isMgdL and isShowBF flags are read on
 * every bind, so a change shows only on rows bound afterwards. isMgdL goes to UnitConvertUtil for
 * every value, and isShowBF swaps the uric acid column for four blood fat columns. Views are
 * recycled through holder objects kept in each view's tag.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.history.BloodGlucoseHistoryActivity;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.modle.BloodCompositionDataItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.UnitConvertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BloodCompositionExpandListAdapter extends BaseExpandableListAdapter {
    private List<BloodCompositionDataItem> groupData = new ArrayList<BloodCompositionDataItem>();
    /**
     * Indexed by group position, so its size must match groupData because getChildrenCount and
     * getGroupView index it the same way.
     */
    private List<List<BloodCompositionBean>> childData = new ArrayList<List<BloodCompositionBean>>();
    private boolean is24HourModel = false;

    /**
     * Passed straight to UnitConvertUtil for each child value, which does the conversion itself.
     */
    public boolean isMgdL = true;
    /**
     * true shows the TAG, TCHO, HDL and LDL columns and hides uric acid; false shows only uric
     * acid.
     */
    public boolean isShowBF = false;

    private Context context;

    public BloodCompositionExpandListAdapter(List<BloodCompositionDataItem> groupData, List<List<BloodCompositionBean>> childData, boolean is24HourModel, Context context) {
        this.groupData = groupData;
        this.childData = childData;
        this.is24HourModel = is24HourModel;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException if childData holds fewer lists than groupData holds
        // items.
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
        // Ids are plain positions and hasStableIds reports false, so the list does not rely on ids
        // surviving a data change.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BloodGlucoseGroupHolder bloodGlucoseGroupHolder = null;

        if (convertView == null) {
            bloodGlucoseGroupHolder = new BloodGlucoseGroupHolder();
            convertView = View.inflate(context, R.layout.item_history_blood_glucose_expand_group, null);

            bloodGlucoseGroupHolder.image = (ImageView) convertView.findViewById(R.id.ivGroupArrow);

            bloodGlucoseGroupHolder.bloodGlucoseTime = (TextView) convertView.findViewById(R.id.tvGroupTime);
            bloodGlucoseGroupHolder.bloodGlucoseValue = (TextView) convertView.findViewById(R.id.ivGroupValue);
            convertView.setTag(bloodGlucoseGroupHolder);
        } else {
            bloodGlucoseGroupHolder = (BloodGlucoseGroupHolder) convertView.getTag();
        }
        // A position past the end of groupData returns the recycled view unchanged.
        if (groupPosition < groupData.size()) {
            BloodCompositionDataItem bloodGlucoseDataItem = groupData.get(groupPosition);
            // The start goes through getTimeStr below, which splits the value by 60 into hours and
            // minutes. The stop is formatted by TimeBean.getSleepLineString with the same 12/24
            // hour flag.
            String timeStr = getTimeStr(bloodGlucoseDataItem.getHmValueStart(), is24HourModel);
            String timeStop = TimeBean.getSleepLineString(bloodGlucoseDataItem.getHmValueStop(), is24HourModel);
            String time = timeStr + "-" + timeStop;
            bloodGlucoseGroupHolder.bloodGlucoseTime.setText(time);
            float maxValue = bloodGlucoseDataItem.getMaxUA();
            float minValue = bloodGlucoseDataItem.getMinUA();
            Float max = maxValue;
            Float min = minValue;

            String maxStr = String.format(Locale.CHINA, "%.2f", max);
            String minStr = String.format(Locale.CHINA, "%.2f", min);
            if (!isMgdL) {
                max = BloodGlucoseHistoryActivity.mmolL2mgdL(Float.parseFloat(maxStr));
                min = BloodGlucoseHistoryActivity.mmolL2mgdL(Float.parseFloat(minStr));
            }

            // Only the raw maximum affects what is shown here: a zero maximum shows "--" and
            // anything else clears the text.
            if (maxValue == 0) {
                bloodGlucoseGroupHolder.bloodGlucoseValue.setText("--");

            } else {
                bloodGlucoseGroupHolder.bloodGlucoseValue.setText("");
            }

            // The arrow follows the expanded state but is INVISIBLE, still taking its space, when
            // the group has no children.
            boolean b = childData.get(groupPosition).size() > 0;
            if (isExpanded) {
                bloodGlucoseGroupHolder.image.setImageResource(R.drawable.blc_detail_list_open);
            } else {
                bloodGlucoseGroupHolder.image.setImageResource(R.drawable.blc_detail_list_close);
            }
            bloodGlucoseGroupHolder.image.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Splits the value into hours and minutes and pads both to two digits. In 12-hour mode hour 12
     * is kept, other hours are taken modulo 12, and 0 becomes 12: 750 gives "12:30", 30 gives
     * "12:30" and 810 gives "01:30". In 24-hour mode 810 gives "13:30".
     */
    private String getTimeStr(int hmValue, boolean is24HourModel) {
        int h = hmValue / 60;
        int m = hmValue % 60;
        if (!is24HourModel) {//非24小时，则为12
            if (h != 12) {
                h = h % 12;
            }
            if (h == 0) {
                h = 12;
            }
        }
        String hStr = getTwoStr(h);
        String mStr = getTwoStr(m);
        return hStr + ":" + mStr;
    }

    /**
     * Pads a one-character number with a leading zero, so 5 gives "05" and 12 stays "12". The
     * check is on string length, so -5 comes back as "-5".
     */
    public static String getTwoStr(int hour) {
        String hStr = "" + hour;
        if (hStr.length() < 2) {
            return "0" + hStr;
        } else {
            return hStr;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BloodGlucoseChildHolder bloodGlucoseChildHolder = null;
        if (convertView == null) {
            bloodGlucoseChildHolder = new BloodGlucoseChildHolder();
            convertView = View.inflate(context, R.layout.item_blood_composition, null);

            bloodGlucoseChildHolder.bcTime = (TextView) convertView.findViewById(R.id.tvTime);
            bloodGlucoseChildHolder.bcUAValue = (TextView) convertView.findViewById(R.id.tvUA);

            bloodGlucoseChildHolder.bcTAGValue = (TextView) convertView.findViewById(R.id.tvTAG);
            bloodGlucoseChildHolder.bcTCHOValue = (TextView) convertView.findViewById(R.id.tvTCHO);
            bloodGlucoseChildHolder.bcHDLValue = (TextView) convertView.findViewById(R.id.tvHDL);
            bloodGlucoseChildHolder.bcLDLUAValue = (TextView) convertView.findViewById(R.id.tvLDL);

            convertView.setTag(bloodGlucoseChildHolder);
        } else {
            bloodGlucoseChildHolder = (BloodGlucoseChildHolder) convertView.getTag();
        }

        BloodCompositionBean bloodCompositionBean = childData.get(groupPosition).get(childPosition);
        TimeBean time = bloodCompositionBean.getTime();
        // getClock12 is the default, and getClock replaces it only in 24-hour mode.
        String timeString = time.getClock12();
        if (is24HourModel) {
            timeString = time.getClock();
        }
        bloodGlucoseChildHolder.bcTime.setText(timeString);

        // UnitConvertUtil turns each value into display text from the unit flag and, for the blood
        // fats, the DataType that names the measure being converted.
        String uAValue = UnitConvertUtil.INSTANCE.getRealShowUricAcidValue(isMgdL, bloodCompositionBean.uricAcid);
        String tAGValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL, UnitConvertUtil.DataType.TAG, bloodCompositionBean.tAG);
        String tCHOValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL, UnitConvertUtil.DataType.TCHO, bloodCompositionBean.tCHO);
        String hDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL, UnitConvertUtil.DataType.HDL, bloodCompositionBean.hDL);
        String lDLValue = UnitConvertUtil.INSTANCE.getRealShowBloodFatsValue(isMgdL, UnitConvertUtil.DataType.LDL, bloodCompositionBean.lDL);

        bloodGlucoseChildHolder.bcUAValue.setText(uAValue);

        bloodGlucoseChildHolder.bcTAGValue.setText(tAGValue);
        bloodGlucoseChildHolder.bcTCHOValue.setText(tCHOValue);
        bloodGlucoseChildHolder.bcHDLValue.setText(hDLValue);
        bloodGlucoseChildHolder.bcLDLUAValue.setText(lDLValue);

        // Visibility is reset on every bind because the view may be recycled from a row bound
        // under the other flag value.
        bloodGlucoseChildHolder.bcUAValue.setVisibility(isShowBF ? View.GONE : View.VISIBLE);
        bloodGlucoseChildHolder.bcTAGValue.setVisibility(isShowBF ? View.VISIBLE : View.GONE);
        bloodGlucoseChildHolder.bcTCHOValue.setVisibility(isShowBF ? View.VISIBLE : View.GONE);
        bloodGlucoseChildHolder.bcHDLValue.setVisibility(isShowBF ? View.VISIBLE : View.GONE);
        bloodGlucoseChildHolder.bcLDLUAValue.setVisibility(isShowBF ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only and cannot be selected.
        return false;
    }

    static class BloodGlucoseGroupHolder {
        TextView bloodGlucoseTime, bloodGlucoseValue;
        ImageView image;
    }

    static class BloodGlucoseChildHolder {
        TextView bcTime, bcUAValue, bcTAGValue, bcTCHOValue, bcHDLValue, bcLDLUAValue;
    }
}

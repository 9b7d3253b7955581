/*
 * Feeds an expandable list of blood glucose history in which each group covers a time span and
 * each child is one reading. The unit is read from AppSPUtil once in the constructor.
 * isBloodGlucoseRisk chooses between numeric values and coloured low, medium or high risk labels
 * for both groups and children. Each group row stores the value view's original colour and size
 * when it is first inflated, so a recycled row can be restored after a risk label has restyled it.
 * Rows are recycled through holders kept in each view's tag, and childData must hold one list per
 * group in the same order.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.history.BloodGlucoseHistoryActivity;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.modle.BloodGlucoseDataItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.AppSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BloodGlucoseExpandListAdapter extends BaseExpandableListAdapter {
    private List<BloodGlucoseDataItem> groupData = new ArrayList<BloodGlucoseDataItem>();
    /**
     * Indexed by group position, so its size must match groupData.
     */
    private List<List<BloodGlucoseBean>> childData = new ArrayList<List<BloodGlucoseBean>>();
    private boolean is24HourModel = false;
    /**
     * Fixed at construction from the stored preference, so a later change to that preference needs
     * a new adapter.
     */
    boolean is_mmol_l = true;


    private Context context;
    /**
     * When true, groups and children show a risk label instead of a number.
     */
    public boolean isBloodGlucoseRisk = false;

    public BloodGlucoseExpandListAdapter(List<BloodGlucoseDataItem> groupData, List<List<BloodGlucoseBean>> childData, boolean is24HourModel, Context context, boolean isBloodGlucoseRisk) {
        this.groupData = groupData;
        this.childData = childData;
        this.is24HourModel = is24HourModel;
        this.context = context;
        is_mmol_l = AppSPUtil.isBloodGlucoseUnit_mmol_L();
        this.isBloodGlucoseRisk = isBloodGlucoseRisk;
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        BloodGlucoseGroupHolder bloodGlucoseGroupHolder = null;

        if (convertView == null) {
            bloodGlucoseGroupHolder = new BloodGlucoseGroupHolder();
            convertView = View.inflate(context, R.layout.item_history_blood_glucose_expand_group, null);

            bloodGlucoseGroupHolder.image = (ImageView) convertView.findViewById(R.id.ivGroupArrow);

            bloodGlucoseGroupHolder.ivLevel = (ImageView) convertView.findViewById(R.id.ivBloodGlucoseLevel);

            bloodGlucoseGroupHolder.bloodGlucoseTime = (TextView) convertView.findViewById(R.id.tvGroupTime);
            bloodGlucoseGroupHolder.bloodGlucoseValue = (TextView) convertView.findViewById(R.id.ivGroupValue);
            // Captured once per inflated view, before any branch below changes the colour or size,
            // so the no-data branch can restore the original style on a recycled view.
            bloodGlucoseGroupHolder.defaultValueColors = bloodGlucoseGroupHolder.bloodGlucoseValue.getTextColors();
            bloodGlucoseGroupHolder.defaultValueSize = bloodGlucoseGroupHolder.bloodGlucoseValue.getTextSize();
            convertView.setTag(bloodGlucoseGroupHolder);
        } else {
            bloodGlucoseGroupHolder = (BloodGlucoseGroupHolder) convertView.getTag();
        }
        // A position past the end of groupData returns the recycled view unchanged.
        if (groupPosition < groupData.size()) {
            BloodGlucoseDataItem bloodGlucoseDataItem = groupData.get(groupPosition);
            String timeStr = getTimeStr(bloodGlucoseDataItem.getHmValueStart(), is24HourModel);
            String timeStop = TimeBean.getSleepLineString(bloodGlucoseDataItem.getHmValueStop(), is24HourModel);
            String time = timeStr + "-" + timeStop;
            bloodGlucoseGroupHolder.bloodGlucoseTime.setText(time);
            float maxValue =  bloodGlucoseDataItem.getMaxBloodGlucose();
            float minValue = bloodGlucoseDataItem.getMinBloodGlucose();
            // Logs the span and both extremes of every group as it is bound, under its own tag.
            Logger.t("血糖-测量").e("---- time = "+time+" ------ maxValue = "+maxValue+ " ------ minValue = "+minValue);
            // Locale.CHINA gives a '.' decimal separator, which Float.parseFloat below needs. The
            // value is also rounded, so 5.678 becomes "5.68" before any unit conversion.
            String maxStr = String.format(Locale.CHINA, "%.2f", maxValue);
            String minStr = String.format(Locale.CHINA, "%.2f", minValue);

            // BloodGlucoseHistoryActivity.mmolL2mgdL converts the rounded value, and the result is
            // shown in Float's default string form.
            if (!is_mmol_l) {
                maxStr = "" + BloodGlucoseHistoryActivity.mmolL2mgdL(Float.parseFloat(maxStr));
                minStr = "" + BloodGlucoseHistoryActivity.mmolL2mgdL(Float.parseFloat(minStr));
            }

            // A zero maximum means the group has no reading. It shows "- -" and restores the
            // captured style in pixel units, the unit getTextSize returned.
            if (maxValue == 0) {
                bloodGlucoseGroupHolder.bloodGlucoseValue.setText("- -");
                bloodGlucoseGroupHolder.bloodGlucoseValue.setTextColor(bloodGlucoseGroupHolder.defaultValueColors);
                bloodGlucoseGroupHolder.bloodGlucoseValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, bloodGlucoseGroupHolder.defaultValueSize);
                bloodGlucoseGroupHolder.bloodGlucoseValue.setVisibility(View.VISIBLE);
                bloodGlucoseGroupHolder.ivLevel.setVisibility(View.INVISIBLE);
            }else if (isBloodGlucoseRisk) {
              // A stored risk level of 0 means none was recorded, so the level is derived from the
              // group maximum instead.
              int riskLevel = bloodGlucoseDataItem.getRiskLevel();
                //没有风险等级时按血糖值计算
                if (riskLevel == 0) {
                    riskLevel = BloodGlucoseHistoryActivity.BloodGlucose.getLevel(maxValue);
                }
                bloodGlucoseGroupHolder.ivLevel.setVisibility(View.GONE);
                bloodGlucoseGroupHolder.bloodGlucoseValue.setText(getLevelStringRes(riskLevel));
                bloodGlucoseGroupHolder.bloodGlucoseValue.setTextColor(getLevelColor(riskLevel));
                // The one-argument setTextSize uses scaled pixels, unlike the pixel size restored
                // in the zero branch.
                bloodGlucoseGroupHolder.bloodGlucoseValue.setTextSize(14);
                bloodGlucoseGroupHolder.bloodGlucoseValue.setVisibility(View.VISIBLE);
            }else  {
                bloodGlucoseGroupHolder.ivLevel.setVisibility(View.GONE);
                bloodGlucoseGroupHolder.bloodGlucoseValue.setText(maxStr + "-" + minStr);
            }

            // The arrow is INVISIBLE rather than GONE for a group with no children, so it still
            // takes its space in the row.
            boolean b = childData.get(groupPosition).size() > 0;
            if (isExpanded) {
                bloodGlucoseGroupHolder.image.setImageResource(R.drawable.btp_detail_list_isexpand);
            } else {
                bloodGlucoseGroupHolder.image.setImageResource(R.drawable.btp_detail_list_unexpand);
            }
            bloodGlucoseGroupHolder.image.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Same conversion as in the composition adapter: 810 gives "01:30" in 12-hour mode and "13:30"
     * in 24-hour mode, and hour 0 is shown as 12.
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
     * Pads single characters only: 7 gives "07" and 10 stays "10".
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
            convertView = View.inflate(context, R.layout.item_blood_glucose, null);

            bloodGlucoseChildHolder.bloodGlucoseTime = (TextView) convertView.findViewById(R.id.tvTime);
            bloodGlucoseChildHolder.bloodGlucoseValue = (TextView) convertView.findViewById(R.id.tvBloodGlucose);
            bloodGlucoseChildHolder.tvRiskLevel = (TextView) convertView.findViewById(R.id.tvRiskLevel);
            convertView.setTag(bloodGlucoseChildHolder);
        } else {
            bloodGlucoseChildHolder = (BloodGlucoseChildHolder) convertView.getTag();
        }

        BloodGlucoseBean bloodGlucoseBean = childData.get(groupPosition).get(childPosition);
        TimeBean time = bloodGlucoseBean.getTime();
        String timeString = time.getClock12();
        if (is24HourModel) {
            timeString = time.getClock();
        }
        bloodGlucoseChildHolder.bloodGlucoseTime.setText(timeString);

        // Readings are stored as integer hundredths, so 567 becomes 5.67 and the text "5.67",
        // which is then parsed back for the risk lookup or the unit conversion.
        String bloodGlucoseValue = String.format(Locale.CHINA, "%.2f", (float) bloodGlucoseBean.bloodGlucose / 100);
        float bloodGlucose = Float.parseFloat(bloodGlucoseValue);
        if (isBloodGlucoseRisk) {
            //没有风险等级时按血糖值计算
            int riskLevel = bloodGlucoseBean.getRiskLevel();
            if (riskLevel == 0) {
                // Same fallback as the group row, using this reading's own value.
                riskLevel = BloodGlucoseHistoryActivity.BloodGlucose.getLevel(bloodGlucose);
            }
            bloodGlucoseChildHolder.tvRiskLevel.setText(getLevelStringRes(riskLevel));
            bloodGlucoseChildHolder.tvRiskLevel.setTextColor(getLevelColor(riskLevel));
            bloodGlucoseChildHolder.tvRiskLevel.setTextSize(14);
        } else {
            // Without risk mode the two-decimal text is shown as is in mmol/L, or replaced by the
            // converted mg/dL value.
            if (!is_mmol_l) {
                float v = BloodGlucoseHistoryActivity.mmolL2mgdL(bloodGlucose);
                bloodGlucoseValue = "" + v;
            }
            bloodGlucoseChildHolder.bloodGlucoseValue.setText(bloodGlucoseValue);
        }

        return convertView;
    }

    /**
     * Derives a level from the value alone, ignoring any stored risk level, and styles the given
     * view only in risk mode.
     */
    private void setChildBloodGlucoseValue(TextView textView, float bloodGlucoseValue) {
        if (isBloodGlucoseRisk) {
            int level = BloodGlucoseHistoryActivity.BloodGlucose.getLevel(bloodGlucoseValue);
            textView.setText(getLevelStringRes(level));
            textView.setTextColor(getLevelColor(level));
        }
    }

    /**
     * Colours for level 1, level 2 and every other level, in the order getLevelColor picks them.
     */
    int lowColor = Color.parseColor("#02C99B");
    int middleColor = Color.parseColor("#FAC800");
    int highColor = Color.parseColor("#FF7F08");

    /**
     * Level 1 maps to the low colour and 2 to the middle colour. Any other value, including 3 or
     * an unknown level, gets the high colour.
     */
    public int getLevelColor(int riskLevel) {
        return riskLevel == 1 ? lowColor : (riskLevel == 2 ? middleColor : highColor);
    }

    /**
     * Same mapping as getLevelColor: 1 gives the low-risk text, 2 medium, and anything else high.
     */
    public static int getLevelStringRes(int riskLevel) {
        return riskLevel == 1 ? R.string.ai_dido_risk_low_risk : (riskLevel == 2 ? R.string.ai_ecg_diagnosis_medium_risk : R.string.ai_ecg_diagnosis_high_risk);
    }

    /**
     * Only level 3 gets the high icon; every other level, 1 included, gets the medium icon.
     */
    public int getLevelImgRes(int riskLevel) {
        return riskLevel == 3 ? R.drawable.bg_detail_icon_high : R.drawable.bg_detail_icon_medium;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only and cannot be selected.
        return false;
    }

    static class BloodGlucoseGroupHolder {
        TextView bloodGlucoseTime, bloodGlucoseValue;
        ImageView image;
        ImageView ivLevel;
        ColorStateList defaultValueColors;
        float defaultValueSize;
    }

    static class BloodGlucoseChildHolder {
        TextView bloodGlucoseTime, bloodGlucoseValue;
        TextView tvRiskLevel;

    }
}

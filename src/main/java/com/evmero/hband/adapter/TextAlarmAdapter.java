/*
 * Shows text alarms in a RecyclerView, mixing title rows and alarm rows in one itemData list. An
 * item with a non-empty title becomes a title row, and any other item becomes an alarm row. Alarm
 * rows show the time in the system's 12- or 24-hour format, the alarm text, a date or repeat-day
 * summary and an on/off toggle. Row taps and toggle taps are forwarded with the adapter position
 * to callbacks set through setBleItemOnclick and setToggleOnclick.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.modle.TextAlarmItem;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.SpUtil;

import java.util.List;

public class TextAlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns these codes and onCreateViewHolder picks the layout from them; any
     * code other than ITEM_TYPE_ALARM gets a title row.
     */
    public static final int ITEM_TYPE_TITLE = 0;
    public static final int ITEM_TYPE_ALARM = 1;
    List<TextAlarmItem> itemData;
    boolean mAlarmModelIs24;
    private final LayoutInflater mLayoutInflater;
    private Context context;

    /**
     * Day names are read once from resources in the constructor, so translateStr does no resource
     * lookups while binding.
     */
    String mMultiEveryDay;
    String mMultiString1;
    String mMultiString2;
    String mMultiString3;
    String mMultiString4;
    String mMultiString5;
    String mMultiString6;
    String mMultiString7;
    boolean isKoneDevice = false;

    public TextAlarmAdapter(Context context, List<TextAlarmItem> itemData) {
        this.context = context;
        // The clock format is captured once; a change to the system setting shows only in a newly
        // created adapter.
        this.mAlarmModelIs24 = DateFormat.is24HourFormat(context);
        mLayoutInflater = LayoutInflater.from(context);
        this.itemData = itemData;
        //字符串赋值
        mMultiEveryDay = getString(R.string.multialarm_everyday);
        mMultiString1 = getString(R.string.multialarm_1);
        mMultiString2 = getString(R.string.multialarm_2);
        mMultiString3 = getString(R.string.multialarm_3);
        mMultiString4 = getString(R.string.multialarm_4);
        mMultiString5 = getString(R.string.multialarm_5);
        mMultiString6 = getString(R.string.multialarm_6);
        mMultiString7 = getString(R.string.multialarm_7);

        // Reads the stored "multi_alarm_type" int with default 0. Only the value 6 sets the flag,
        // which hides the one-time date of non-repeating alarms.
        isKoneDevice = SpUtil.getInt(this.context, "multi_alarm_type", 0) == 6;

    }

    public String getString(int id) {
        return context.getString(id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_ALARM) {
            return new TextAlarmHolder(mLayoutInflater.inflate(R.layout.item_text_alarm, parent, false));
        } else {
            final View view = mLayoutInflater.inflate(R.layout.item_setting_type_title, parent, false);
            return new TitleHolder(view);
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_title)
        TextView mSettingListTitle;

        TitleHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Non-static so its click listeners can reach the adapter's callback fields. Both callbacks
     * must be set before the user taps, or the call fails on a null field.
     */
    public class TextAlarmHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvAmPm)
        TextView tvAmPm;
        @BindView(R.id.tvHourMinute)
        TextView tvHourMinute;
        @BindView(R.id.tvAlarmText)
        TextView tvAlarmText;
        @BindView(R.id.tvAlarmDate)
        TextView tvAlarmDate;
        @BindView(R.id.tbSwitch)
        ToggleButton tbSwitch;

        TextAlarmHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                }
            });
            view.findViewById(R.id.tbSwitch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the toggle's checked state as it stands after the click has flipped
                    // it.
                    mToggleOnclick.OnRecycleViewToggleClick(getPosition(), tbSwitch.isChecked());
                }
            });
        }
    }


    /**
     * Maps a repeat-string index to a day name in reverse order: index 0 gives mMultiString7 and
     * index 6 gives mMultiString1. Any other index falls back to mMultiString1, and each name
     * carries a trailing space.
     */
    private String getWeekStr(int mWeek) {
        String str = mMultiString1 + " ";
        switch (mWeek) {
            case 0:
                str = mMultiString7 + " ";
                break;
            case 1:
                str = mMultiString6 + " ";
                break;
            case 2:
                str = mMultiString5 + " ";
                break;
            case 3:
                str = mMultiString4 + " ";
                break;
            case 4:
                str = mMultiString3 + " ";
                break;
            case 5:
                str = mMultiString2 + " ";
                break;
            case 6:
                str = mMultiString1 + " ";
                break;
        }

        return str;
    }

    private String translateStr(String repeatStatus) {
        StringBuilder repeatDays = new StringBuilder();
        // Exactly "1111111" collapses to the everyday label. Any other string of length 7 lists
        // each day whose character is '1', and any other length yields an empty string.
        if (repeatStatus.equals("1111111")) {
            repeatDays.append(mMultiEveryDay);
        } else if (repeatStatus.length() == 7) {
            char[] rs = repeatStatus.toCharArray();

            // Walks from the last character to the first, so "0000011" gives mMultiString1 then
            // mMultiString2, each followed by a space.
            for (int i = rs.length - 1; i >= 0; i--) {
                // The char is widened to its code, so the comparison with '1' still matches on
                // character value.
                int w = rs[i];
                if (w == '1') {
                    repeatDays.append(getWeekStr(i));
                }
            }
        } else {
            return "";
        }

        return repeatDays.toString();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The item is fetched for both row types, but title rows read only its title.
        TextAlarmItem model = itemData.get(position);
        if (viewHolder instanceof TitleHolder) {
            TitleHolder holder = (TitleHolder) viewHolder;
            holder.mSettingListTitle.setText(itemData.get(position).title);
        } else if (viewHolder instanceof TextAlarmHolder) {
            TextAlarmHolder holder = (TextAlarmHolder) viewHolder;

            // A fresh TimeBean holding only the alarm's hour and minute does the formatting, via
            // getClock or getClock12 according to mAlarmModelIs24.
            TimeBean timeBean = new TimeBean();
            timeBean.setHour(model.textAlarmBean.getAlarmHour());
            timeBean.setMinute(model.textAlarmBean.getAlarmMinute());

            String hour_mines = timeBean.getClock();

            if (!mAlarmModelIs24) {
                hour_mines = timeBean.getClock12();
            }

            String alarm_date = "";
            // A repeat status of 0 uses the stored one-time date, or nothing when isKoneDevice is
            // set. Any other status turns the repeat string into day names.
            if (model.textAlarmBean.getRepeatIntStatus() == 0) {
                alarm_date = isKoneDevice ? "" : model.textAlarmBean.unRepeatDate;
            } else {
                alarm_date = translateStr(model.textAlarmBean.repeatStatus);
            }

            holder.tvHourMinute.setText(hour_mines);

            holder.tvAlarmText.setText(model.textAlarmBean.content);
            holder.tvAlarmDate.setText(alarm_date);
            holder.tbSwitch.setChecked(model.textAlarmBean.isOpen);


            // Empty or null content removes the text line from the layout instead of leaving a
            // blank gap.
            if (TextUtils.isEmpty(model.textAlarmBean.content)) {
                holder.tvAlarmText.setVisibility(View.GONE);
            } else {
                holder.tvAlarmText.setVisibility(View.VISIBLE);
            }

            // Repeat status 0 hides the date row only when there is no one-time date to show.
            if (model.textAlarmBean.getRepeatIntStatus() == 0 && TextUtils.isEmpty(alarm_date)) {
                holder.tvAlarmDate.setVisibility(View.GONE);
            } else {
                holder.tvAlarmDate.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty title makes the item an alarm row, so such items must carry a
        // textAlarmBean for onBindViewHolder to read.
        if (!TextUtils.isEmpty(itemData.get(position).title)) {
            return ITEM_TYPE_TITLE;
        } else {
            return ITEM_TYPE_ALARM;
        }
    }

    OnRecycleViewClickCallback mBleCallback;

    public void setBleItemOnclick(OnRecycleViewClickCallback mOnItemClickListener) {
        this.mBleCallback = mOnItemClickListener;
    }


    OnRecycleViewToggleCallback mToggleOnclick;

    public void setToggleOnclick(OnRecycleViewToggleCallback mToggleOnclick) {
        this.mToggleOnclick = mToggleOnclick;
    }


}

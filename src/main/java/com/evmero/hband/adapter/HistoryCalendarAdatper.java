/*
 * getView turns each CalenBean into one cell from item_calendar_day, handling title cells first
 * and returning early for them. Text, selection, colour and dot are set on both paths, because a
 * recycled convertView still carries the previous cell's state.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.view.CalendarPopView;

import java.util.List;

/**
 * Grid of the history calendar pop: 7 week-day titles, then the day cells. Days of the shown
 * month use the main text colour, days of the months around it the second colour; the selected day
 * is highlighted and a day with stored data shows a dot.
 */
public class HistoryCalendarAdatper extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<CalendarPopView.CalenBean> mData;
    private final int mColorText;
    private final int mColorOther;
    private final int mColorSelected;

    public HistoryCalendarAdatper(Context context, List<CalendarPopView.CalenBean> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        // The colours are resolved once here, so getView does no resource lookups per cell.
        mColorText = context.getResources().getColor(R.color.text_one);
        mColorOther = context.getResources().getColor(R.color.text_second);
        mColorSelected = context.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_calendar_day, parent, false);
        }
        TextView day = convertView.findViewById(R.id.item_calendar_day_tv);
        View dot = convertView.findViewById(R.id.item_calendar_day_dot);
        CalendarPopView.CalenBean bean = mData.get(position);
        // A title bean, or a day bean without a TimeBean, shows its title text, unselected, in the
        // main colour, with the dot hidden.
        if (bean.isTitle() || bean.getTimeBean() == null) {
            day.setText(bean.getTiltle());
            day.setSelected(false);
            day.setTextColor(mColorText);
            // INVISIBLE rather than GONE, so the dot keeps its space and the text lines up across
            // cells.
            dot.setVisibility(View.INVISIBLE);
            return convertView;
        }
        day.setText(String.valueOf(bean.getTimeBean().getDay()));
        day.setSelected(bean.isSelected());
        // Selection wins over month: a selected day from a neighbouring month is drawn in white,
        // not in the second colour.
        if (bean.isSelected()) {
            day.setTextColor(mColorSelected);
        } else {
            day.setTextColor(bean.isCurrnetMohth() ? mColorText : mColorOther);
        }
        dot.setVisibility(bean.isHaveData() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

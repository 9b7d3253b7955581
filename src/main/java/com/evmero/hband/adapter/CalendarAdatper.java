/*
 * Feeds a grid with CalendarDataBean cells, reusing each cell view and resetting every visual
 * state on each call so a recycled cell carries no old selection, color or dot. Title cells and
 * cells without a date share one path that shows only the title text; dated cells show the day
 * number, the selection state and the record dot.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.CalendarDataBean;

import java.util.List;

/**
 * Women's calendar grid: week-day titles first, then one cell per day showing the day of month.
 * The selected day is highlighted and a day with a private record (flow, pain, sex or
 * contraception) shows a dot.
 */
public class CalendarAdatper extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<CalendarDataBean> mData;
    /**
     * Colors are resolved once in the constructor: the normal text color and white for the
     * selected day.
     */
    private final int mColorText;
    private final int mColorSelected;

    public CalendarAdatper(Context context, List<CalendarDataBean> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mColorText = context.getResources().getColor(R.color.text_one);
        mColorSelected = context.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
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
        CalendarDataBean bean = mData.get(position);
        // A cell with no date is drawn like a title, so it never shows a dot or selection.
        if (bean.isTitle() || bean.getTimeBean() == null) {
            day.setText(bean.getTitle());
            // Selection and color are reset because convertView may come from a selected day.
            day.setSelected(false);
            day.setTextColor(mColorText);
            dot.setVisibility(View.INVISIBLE);
            return convertView;
        }
        day.setText(String.valueOf(bean.getTimeBean().getDay()));
        day.setSelected(bean.isSelected());
        // The selected state and white text change together, so a cell is either fully selected or
        // fully plain.
        day.setTextColor(bean.isSelected() ? mColorSelected : mColorText);
        // Any one record is enough, e.g. flow 0, pain 0, no sex and contraception 1 still shows
        // the dot.
        boolean hasRecord = bean.getFlowlevel() > 0 || bean.getPainlevel() > 0 || bean.isHaveSex() || bean.getContraception() > 0;
        // INVISIBLE rather than GONE keeps the dot's space, so day numbers stay in place whether
        // or not a dot shows.
        dot.setVisibility(hasRecord ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

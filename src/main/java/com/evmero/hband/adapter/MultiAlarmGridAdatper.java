/*
 * getView reuses the cell passed in when there is one. On every call it sets the picture, its
 * selected state and the check mark from the ImageState at that position, so a recycled cell never
 * shows an earlier scene's choice.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evmero.hband.R;
import com.evmero.hband.modle.ImageState;

import java.util.List;

/**
 * Grid of alarm scene pictures; the chosen scene is shown selected.
 */
public class MultiAlarmGridAdatper extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<ImageState> mData;

    public MultiAlarmGridAdatper(Context context, List<ImageState> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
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
            convertView = mInflater.inflate(R.layout.item_multi_alarm_grid, parent, false);
        }
        ImageView img = convertView.findViewById(R.id.item_multi_alarm_grid_img);
        ImageView check = convertView.findViewById(R.id.item_multi_alarm_grid_check);
        ImageState state = mData.get(position);
        img.setImageResource(state.getDrawableID());
        // The selected state lets the picture's drawable switch to its chosen look; isCheck drives
        // both this and the mark.
        img.setSelected(state.isCheck());
        // INVISIBLE keeps the mark's space, so cells do not shift when the choice changes.
        check.setVisibility(state.isCheck() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

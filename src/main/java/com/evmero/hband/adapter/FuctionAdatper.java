package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;

import java.util.List;
import java.util.Map;

/**
 * Icons of the home function grid. Each entry holds "imageid" (the icon) and "position" (which
 * function it opens); the grid shows the icons in list order, each with its function's name.
 */
public class FuctionAdatper extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<Map<String, Integer>> mData;
    /** Names by function code; the codes past the list (99, the device settings) take its last name. */
    private final String[] mNames;

    public FuctionAdatper(Context context, List<Map<String, Integer>> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mNames = context.getResources().getStringArray(R.array.home_function_names);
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
            convertView = mInflater.inflate(R.layout.item_home_function, parent, false);
        }
        ImageView img = convertView.findViewById(R.id.item_home_function_img);
        Integer imageId = mData.get(position).get("imageid");
        if (imageId != null) {
            img.setImageResource(imageId);
        }
        Integer code = mData.get(position).get("position");
        ((TextView) convertView.findViewById(R.id.item_home_function_text))
                .setText(code == null ? "" : mNames[Math.min(code, mNames.length - 1)]);
        return convertView;
    }
}

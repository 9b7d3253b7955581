/*
 * Lists watch screen styles in a ListView, with a selection mark on each row. Each item's layout
 * type picks one of two row layouts, and a StyleHolder kept in the row's tag saves the view
 * lookups when a row is reused. Tapping a row's mark first tells the callback the position, then
 * marks only that item selected and redraws the list.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.modle.UiStyleForAdapter;
import com.evmero.hband.util.ImageUtils;

import java.util.List;

public class ScreenStyleAdapter extends BaseAdapter {

    /**
     * The adapter keeps the caller's list and changes it in place: click handling sets the select
     * flag on its items directly.
     */
    private List<UiStyleForAdapter> mUiStyleForAdapterList;
    LayoutInflater mLayoutInflater;
    String TAG = "ScreenStyleAdapter";
    OnRecycleViewClickCallback mOnRecycleViewClickCallback;

    /**
     * Only these two layout types have a row layout, so each item's layout type must be 1 or 2.
     */
    final int type_one = 1;
    final int type_two = 2;

    public ScreenStyleAdapter(Context context, List<UiStyleForAdapter> uiStyleForAdapterList, OnRecycleViewClickCallback onRecycleViewClickCallback) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mUiStyleForAdapterList = uiStyleForAdapterList;
        this.mOnRecycleViewClickCallback = onRecycleViewClickCallback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return mUiStyleForAdapterList == null ? 0 : mUiStyleForAdapterList.size();
    }

    @Override
    public int getViewTypeCount() {
        // View types must be below this count, so 1 and 2 need a count of 3.
        return type_two + 1;
    }

    @Override
    public int getItemViewType(int position) {

        return mUiStyleForAdapterList.get(position).getLayoutType();
    }

    @Override
    public Object getItem(int position) {
        return mUiStyleForAdapterList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        StyleHolder holder = null;

        // ListView offers a reused view only for the same view type, so its tag holds a
        // StyleHolder built for the matching layout.
        if (convertView == null) {
            switch (viewType) {
                case type_one:
                    convertView = mLayoutInflater.inflate(R.layout.item_screen_style, null);
                    break;
                case type_two:
                    convertView = mLayoutInflater.inflate(R.layout.item_screen_style_2, null);
                    break;
            }
            holder = new StyleHolder();
            holder.selectImage = convertView.findViewById(R.id.screen_style_seletimg);
            holder.content = convertView.findViewById(R.id.screen_style_head);

            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (StyleHolder) convertView.getTag();//取出ViewHolder对象
        }

        UiStyleForAdapter uiStyleForAdapter = mUiStyleForAdapterList.get(position);

        String style = uiStyleForAdapter.getWatchUiName();
        if (style == null) {
            style = "none";
        }

        holder.content.setText(style);
        // A selected row gets the check icon tinted with the app theme colour, while an unselected
        // row gets the unchecked icon as it is.
        if (uiStyleForAdapter.isSelect()) {
            ImageUtils.setTintAppThemeColor(holder.selectImage, R.drawable.screen_style_check);
        } else {
            holder.selectImage.setImageResource(R.drawable.screen_style_uncheck);
        }
        // The listener is replaced on every getView, so a reused view reports the position it
        // shows now.
        holder.selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.t(TAG).i("onClick:" + position);
                mOnRecycleViewClickCallback.OnRecycleViewClick(position);
                // With three items and a tap on position 1, items 0 and 2 become unselected and
                // item 1 selected, and notifyDataSetChanged then redraws every row with its new
                // mark.
                for (int i = 0; i < mUiStyleForAdapterList.size(); i++) {
                    mUiStyleForAdapterList.get(i).setSelect(position == i ? true : false);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    static class StyleHolder {
        TextView content;
        ImageView selectImage;
    }
}

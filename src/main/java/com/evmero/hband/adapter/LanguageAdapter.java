/*
 * Lists language choices for an adapter-backed list view, one row per LanguageForAdapter, showing
 * its explain text and a checked or unchecked image. getView recycles rows through a StyleHolder
 * kept in the view's tag. The image follows each item's isCheck flag at the moment the row is
 * bound.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.LanguageForAdapter;

import java.util.List;

public class LanguageAdapter extends BaseAdapter {
    private List<LanguageForAdapter> mUiStyleForAdapterList;
    LayoutInflater mLayoutInflater;


    public LanguageAdapter(Context context, List<LanguageForAdapter> mUiStyleForAdapterList) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mUiStyleForAdapterList = mUiStyleForAdapterList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView still index the list directly, so they
        // only work while the count is above zero.
        return mUiStyleForAdapterList == null ? 0 : mUiStyleForAdapterList.size();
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
        StyleHolder mstyleHolder = null;
        if (convertView == null) {
            // Inflating with a null parent ignores the layout params set on the row's root in XML.
            // The holder lookup runs only for new rows.
            convertView = mLayoutInflater.inflate(R.layout.item_screen_style, null);
            mstyleHolder = new StyleHolder();
            mstyleHolder.selectImage = convertView.findViewById(R.id.screen_style_seletimg);
            mstyleHolder.content = convertView.findViewById(R.id.screen_style_head);
            convertView.setTag(mstyleHolder);
        } else {
            mstyleHolder = (StyleHolder) convertView.getTag();
        }

        LanguageForAdapter uis = mUiStyleForAdapterList.get(position);
        uis.geteLanguage();
        String explain = uis.getExplain();
        boolean isCheck = uis.isCheck();

        mstyleHolder.content.setText(explain);
        if (isCheck) {
            mstyleHolder.selectImage.setImageResource(R.drawable.screen_style_check);
        } else {
            mstyleHolder.selectImage.setImageResource(R.drawable.screen_style_uncheck);
        }

        return convertView;
    }

    static class StyleHolder {
        ImageView selectImage;
        TextView content;
    }
}

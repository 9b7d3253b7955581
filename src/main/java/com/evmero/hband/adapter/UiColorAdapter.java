/*
 * Shows a list of AppWatchColor entries as color swatches in an AdapterView. getView inflates
 * item_color_ui only when no recycled row is passed in and keeps that row's two ImageViews in a
 * HolderImage stored as the view's tag, so later calls skip findViewById. It then tints the swatch
 * with the entry's color and shows the selection background only for entries whose isSelect is
 * true.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.evmero.hband.R;
import com.evmero.hband.modle.AppWatchColor;

import java.util.List;

public class UiColorAdapter extends BaseAdapter {
    Context mContext;
    List<AppWatchColor> appWatchColorList;
    private final String TAG = UiColorAdapter.class.getSimpleName();

    public UiColorAdapter(Context ctx, List<AppWatchColor> appWatchColorList) {
        this.mContext = ctx;
        this.appWatchColorList = appWatchColorList;
    }

    @Override
    public int getCount() {
        return appWatchColorList.size();
    }

    @Override
    public Object getItem(int position) {
        return appWatchColorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so only the position identifies an entry.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderImage mHolderImage;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_color_ui, null);
            mHolderImage = new HolderImage();
            mHolderImage.roundView = (ImageView) convertView.findViewById(R.id.color_item);
            mHolderImage.roundViewSelect = (ImageView) convertView.findViewById(R.id.color_item_bg);
            convertView.setTag(mHolderImage);
        } else {
            mHolderImage = (HolderImage) convertView.getTag();
        }

        AppWatchColor appWatchColor = this.appWatchColorList.get(position);
        int color = appWatchColor.getAppColor();

        int nextColor = color;
        Drawable newIcon = mHolderImage.roundView.getDrawable();
        // mutate gives this view its own drawable state, so the tint does not carry over to other
        // swatches built from the same drawable resource; on a recycled row the previous tint is
        // simply overwritten.
        newIcon = DrawableCompat.wrap(newIcon).mutate();
        DrawableCompat.setTint(newIcon, nextColor);
        mHolderImage.roundView.setImageDrawable(newIcon);
        if (appWatchColor.isSelect()) {
            // 设置选中到背景
            mHolderImage.roundViewSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the background's space in the layout, so the row
            // keeps the same size when it is selected and when it is not.
            mHolderImage.roundViewSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class HolderImage {
        ImageView roundView;
        ImageView roundViewSelect;
    }

}

/*
 * Feeds a grid with one cell per NotifyBean, showing the checked or normal icon and the name. It
 * holds the caller's list itself rather than a copy, so edits to that list appear after
 * notifyDataSetChanged.
 */
package com.evmero.hband.activity.desingguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;

import java.util.List;

public class NotifyGridAdatper extends BaseAdapter {

    Context mContext;
    List<NotifyBean> notifyList;

    public NotifyGridAdatper(Context context, List<NotifyBean> notifyList) {
        this.mContext = context;
        this.notifyList = notifyList;
    }

    @Override
    public int getCount() {
        return notifyList.size();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderImage holder;
        if (convertView == null) {
            // New cells are inflated without a parent and their two child views are cached in a
            // HolderImage tag; recycled cells fetch that tag instead of searching again.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notify_grid, null);
            holder = new HolderImage();
            holder.image = (ImageView) convertView.findViewById(R.id.item_notify_img);
            holder.tv = (TextView) convertView.findViewById(R.id.item_notify_tv);

            convertView.setTag(holder);
        } else {
            holder = (HolderImage) convertView.getTag();
        }
        NotifyBean nb = notifyList.get(position);
        // The image is set on every bind in both branches because a recycled cell may still show
        // the previous bean's icon.
        if (nb.isCheck()) {
            holder.image.setImageResource(nb.getImgIdCheck());
        } else {
            holder.image.setImageResource(nb.getImgIdNormal());
        }
        holder.tv.setText(nb.getName());

        return convertView;
    }
}

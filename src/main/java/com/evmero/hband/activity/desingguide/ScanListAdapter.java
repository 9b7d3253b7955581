/*
 * Supplies one row per BLEDevice to a list view, inflating item_guide_scan only when no recycled
 * row is given and caching its three text views in a Holder tag so later binds skip findViewById.
 */
package com.evmero.hband.activity.desingguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.BLEDevice;

import java.util.List;

/**
 * Lists the bands found by the guide's scan: name, address and signal strength. It reads the
 * list passed in directly, so the scan screen adds and sorts there and then notifies.
 */
public class ScanListAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept by reference; getCount and getView read it on each call, so the view only sees a change
     * after notifyDataSetChanged.
     */
    List<BLEDevice> mBleList;

    public ScanListAdapter(Context context, List<BLEDevice> bleList) {
        this.mContext = context;
        this.mBleList = bleList;
    }

    @Override
    public int getCount() {
        return mBleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable: after a re-sort the same id can name another
        // device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means there is no row to reuse; a reused row carries the Holder set
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_scan, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.item_guide_scan_name);
            holder.address = (TextView) convertView.findViewById(R.id.item_guide_scan_address);
            holder.rssi = (TextView) convertView.findViewById(R.id.item_guide_scan_rssi);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BLEDevice device = mBleList.get(position);
        holder.name.setText(device.getName());
        holder.address.setText(device.getAddress());
        // Concatenation appends the unit, so a reading of -67 shows as "-67dBm".
        holder.rssi.setText(device.getRssi() + "dBm");
        return convertView;
    }

    static class Holder {
        TextView name;
        TextView address;
        TextView rssi;
    }
}

/*
 * Adapts a caller-owned list of BLEDevice to RecyclerView rows. onCreateViewHolder inflates a row
 * and the holder binds its three text views and its click listener once; onBindViewHolder only
 * rewrites the texts for the given position. Clicks go through mBleCallback, which is read at tap
 * time, so it can be set or replaced after the adapter is attached.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.modle.BLEDevice;

import java.util.List;

/**
 * Rows of the scanned-device list: name, address and signal strength. A tap reports the row
 * position. The list is kept by reference, so the caller's changes show after notify.
 */
public class BleScanViewAdapter extends RecyclerView.Adapter<BleScanViewAdapter.NormalTextViewHolder> {
    private final LayoutInflater mLayoutInflater;
    /**
     * getItemCount treats a null list as empty, while onBindViewHolder expects every requested
     * position to exist in it.
     */
    private final List<BLEDevice> mBleList;
    private OnRecycleViewClickCallback mBleCallback;

    public BleScanViewAdapter(Context context, List<BLEDevice> bleList) {
        mLayoutInflater = LayoutInflater.from(context);
        mBleList = bleList;
    }

    public void setBleItemOnclick(OnRecycleViewClickCallback callback) {
        mBleCallback = callback;
    }

    @Override
    public NormalTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalTextViewHolder(mLayoutInflater.inflate(R.layout.item_ble_scan, parent, false));
    }

    @Override
    public void onBindViewHolder(NormalTextViewHolder holder, int position) {
        BLEDevice device = mBleList.get(position);
        holder.mBleName.setText(device.getName());
        holder.mBleAddress.setText(device.getAddress());
        // The RSSI is turned into a string first, because passing an int straight to setText is
        // read as a string resource id.
        holder.mBleRssi.setText(String.valueOf(device.getRssi()));
    }

    @Override
    public int getItemCount() {
        return mBleList == null ? 0 : mBleList.size();
    }

    public class NormalTextViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ble_list_name)
        TextView mBleName;
        @BindView(R.id.ble_list_address)
        TextView mBleAddress;
        @BindView(R.id.ble_list_rssi)
        TextView mBleRssi;

        NormalTextViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Set once per holder; the adapter position is read at tap time, so a recycled holder
            // reports the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, taps are ignored; getAdapterPosition returns
                    // NO_POSITION (-1) while a row is being removed or rebound, and that value is
                    // passed on as is.
                    if (mBleCallback != null) {
                        mBleCallback.OnRecycleViewClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}

/*
 * Binds BodyComponentBean records to RecyclerView rows, finding the views by id once per holder
 * and rewriting the texts on each bind. The public listener field is read at tap time, so it can
 * be set after the adapter is attached.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.modle.BodyComponentBean;

import java.util.List;

/**
 * Body composition records of one day: measuring time, BMI and body fat rate. A tap hands the
 * row's record to the listener.
 */
public class BodyComponentAdapter extends RecyclerView.Adapter<BodyComponentAdapter.BodyComponentHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, BodyComponentBean bean);
    }

    /**
     * Null by default; taps do nothing until it is set.
     */
    public OnItemClickListener listener;
    private final LayoutInflater mLayoutInflater;
    /**
     * The caller's list itself; getItemCount treats null as no rows.
     */
    private final List<BodyComponentBean> mData;

    public BodyComponentAdapter(Context context, List<BodyComponentBean> data) {
        mLayoutInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public BodyComponentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BodyComponentHolder(mLayoutInflater.inflate(R.layout.item_body_component, parent, false));
    }

    @Override
    public void onBindViewHolder(BodyComponentHolder holder, int position) {
        BodyComponentBean bean = mData.get(position);
        // A record without a time shows an empty time text instead of failing; the time is always
        // shown in 24-hour form.
        holder.tvTime.setText(bean.time == null ? "" : bean.time.getClock());
        holder.tvBMI.setText(String.valueOf(bean.BMI));
        // The fat rate is printed as Java converts it and followed by %, e.g. 21.5 gives "21.5%".
        holder.tvBodyFat.setText(bean.bodyFatRate + "%");
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class BodyComponentHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvBMI;
        TextView tvBodyFat;

        BodyComponentHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvBodyComponentTime);
            tvBMI = itemView.findViewById(R.id.tvBodyComponentBMI);
            tvBodyFat = itemView.findViewById(R.id.tvBodyComponentBodyFat);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // The NO_POSITION check covers a tap on a row being removed or not yet laid out,
                // so mData.get never receives -1.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position, mData.get(position));
                }
            });
        }
    }
}

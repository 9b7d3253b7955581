/*
 * Shows half-hour heart rate records as RecyclerView rows, one row per record. The constructor
 * keeps the caller's list and the 12/24-hour flag. onCreateViewHolder inflates a row and binds its
 * views through ButterKnife. onBindViewHolder then fills the time, the rate and an activity-level
 * icon from the record at that position. getItemCount reads the same list, so the list must not be
 * null.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.modle.HalfHourRate;

import java.util.List;

public class HistoryHearteBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's own list, not a copy, so changes to it appear only after the adapter is
     * notified.
     */
    List<HalfHourRate> itemData;
    boolean mModelIs24;
    private final LayoutInflater mLayoutInflater;

    public HistoryHearteBaseAdapter(Context context, List<HalfHourRate> datas, boolean is24Hour) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.itemData = datas;
        this.mModelIs24 = is24Hour;
    }

    //新建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder_historyheart(mLayoutInflater.inflate(R.layout.item_history_heart, parent, false));
    }

    //绑定ViewHolder的回调方法，position是item的位置
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String timeStr = "";
        if (mModelIs24) {
            timeStr = itemData.get(position).getTime().getClock();
        } else {
            timeStr = itemData.get(position).getTime().getClock12();
        }

        ItemViewHolder_historyheart itemHolder = (ItemViewHolder_historyheart) holder;
        itemHolder.mHeartTime.setText(timeStr);

        int rate = itemData.get(position).getRate();
        // A rate of 0 shows "--". Any other value, including a negative one, is printed as it is.
        if (rate == 0) {
            itemHolder.mHeartValue.setText("--");
        } else {
            itemHolder.mHeartValue.setText("" + rate);
        }

        int sportvalue = itemData.get(position).getSportValue();
        // Picks one of five icons by upper bounds, each inclusive. For example, 500 is above 220
        // and at most 700, so it gets the move icon. Anything above 3200 gets the strenuous icon,
        // and 0 or a negative value gets the rest icon.
        int rsid = 0;
        if (sportvalue<=220){
            rsid = R.drawable.history_heart_rest;
        }else if (sportvalue<=700){
            rsid = R.drawable.history_heart_move;
        }else if (sportvalue<=1400){
            rsid = R.drawable.history_heart_moderrate;
        }else if (sportvalue<=3200){
            rsid = R.drawable.history_heart_mass;
        }else {
            rsid = R.drawable.history_heart_strenuous;
        }
        itemHolder.mSportVauleImg.setImageResource(rsid);

    }

    //返回item的个数
    @Override
    public int getItemCount() {
        return itemData.size();
    }


    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ItemViewHolder_historyheart extends RecyclerView.ViewHolder {
        @BindView(R.id.history_heart_time)
        TextView mHeartTime;
        @BindView(R.id.history_heart_vlaue)
        TextView mHeartValue;
        @BindView(R.id.history_heart_sportvalue)
        ImageView mSportVauleImg;


        ItemViewHolder_historyheart(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

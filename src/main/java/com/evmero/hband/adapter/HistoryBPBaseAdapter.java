/*
 * Lists blood pressure readings in a RecyclerView: each row shows its time in 12- or 24-hour form,
 * the reading as high over low, and a picture chosen from the level that BaseUtil.getBloodLevel
 * derives from the two values. Rows use the holder type below, whose views ButterKnife binds when
 * it is built.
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
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;

import java.util.List;

public class HistoryBPBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    List<BPBean> itemData;
    boolean mModelIs24;

    /**
     * Level codes compared with getBloodLevel's result; result_err has no picture branch.
     */
    int result_low = -1;
    int result_normal = 0;
    int result_high = 1;
    int result_err = 255;

    public HistoryBPBaseAdapter(Context context, List<BPBean> data, boolean modelIs24) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        itemData = data;
        mModelIs24 = modelIs24;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder_historybp(mLayoutInflater.inflate(R.layout.item_history_bp, viewGroup, false));
    }

    /**
     * Swaps the list only; rows change after the caller notifies the adapter.
     */
    public void setData(List<BPBean> data) {
        itemData = data;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        int value = itemData.get(position).getHighValue();
        int value1 = itemData.get(position).getLowValue();
        // High 120 and low 80 give the text 120/80.
        String desc = value + "/" + value1;

        TimeBean time = itemData.get(position).getTime();
        // This first getClock value is replaced by the branch below, which chooses by mModelIs24.
        String timeString = time.getClock();

        if (!mModelIs24) {
            timeString = time.getClock12();
        } else {
            timeString = time.getClock();
        }

        ItemViewHolder_historybp tmpHolder = (ItemViewHolder_historybp) viewHolder;
        tmpHolder.mTime.setText(timeString);
        tmpHolder.mValue.setText(desc);
        int level = BaseUtil.getBloodLevel(value, value1);
        // Any level other than low, normal or high, including 255, leaves the resource id at 0.
        int imgSource = 0;
        if (level == result_low) {
            imgSource = R.drawable.history_bplist_low;
        } else if (level == result_normal) {
            imgSource = R.drawable.history_bplist_normal;
        } else if (level == result_high) {
            imgSource = R.drawable.history_bplist_high;
        }
        tmpHolder.mImg.setImageResource(imgSource);
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }

    public static class ItemViewHolder_historybp extends RecyclerView.ViewHolder {

        @BindView(R.id.history_bp_time)
        TextView mTime;
        @BindView(R.id.history_bp_img)
        ImageView mImg;
        @BindView(R.id.history_bp_vlaue)
        TextView mValue;

        ItemViewHolder_historybp(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}

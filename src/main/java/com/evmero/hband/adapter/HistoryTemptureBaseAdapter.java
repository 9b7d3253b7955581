/*
 * Shows temperature history records as RecyclerView rows, each with a start-to-end time range, a
 * min-max Celsius range and a status icon. onBindViewHolder takes the record at the position. It
 * formats the start with the local getTimeStr and the end with TimeBean.getSleepLineString, and
 * both follow the 12/24-hour flag set in the constructor. getTwoStr pads the numbers in those
 * clock strings.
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
import com.evmero.hband.modle.TemptureDataItem;
import com.evmero.hband.modle.TimeBean;

import java.util.List;

public class HistoryTemptureBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<TemptureDataItem> itemData;
    boolean mModelIs24;
    private final LayoutInflater mLayoutInflater;

    public HistoryTemptureBaseAdapter(Context context, List<TemptureDataItem> datas, boolean is24Hour) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.itemData = datas;
        this.mModelIs24 = is24Hour;
    }

    //新建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder_historyheart(mLayoutInflater.inflate(R.layout.item_history_tempture, parent, false));
    }

    //绑定ViewHolder的回调方法，position是item的位置
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TemptureDataItem item = itemData.get(position);

        String startTime = getTimeStr(item.getHmValueStart(), mModelIs24);
        String endTime = TimeBean.getSleepLineString(item.getHmValueStop(), mModelIs24);

        // The start part never carries an AM or PM marker, so in 12-hour mode 13:30 and 01:30 both
        // start as "01:30".
        String timeStr = startTime + "-" + endTime;
        ItemViewHolder_historyheart itemHolder = (ItemViewHolder_historyheart) holder;
        itemHolder.mTime.setText(timeStr);

        float endtempture = item.getMaxTemptureC();
        float startTempture = item.getMinTemptureC();
        // Only the maximum decides the placeholder: with a max of 0 the row shows "--" even if the
        // minimum is not zero. Otherwise the floats are joined as Java prints them, so min 36.1
        // and max 36.8 give "36.1-36.8".
        if (endtempture == 0) {
            itemHolder.mValue.setText("--");
        } else {
            itemHolder.mValue.setText(startTempture + "-" + endtempture);
        }

        // The icon also depends on the maximum alone. Only values above 35 and at most 36 get the
        // normal icon; every other value, 0 included, gets the low icon.
        int rsid = R.drawable.btp_detail_icon3_low;
        if (endtempture<=35){
            rsid = R.drawable.btp_detail_icon3_low;
        }else if (endtempture<=36){
            rsid = R.drawable.btp_detail_icon3_normal;
        }else {
            rsid = R.drawable.btp_detail_icon3_low;
        }
        itemHolder.mImg.setImageResource(rsid);
    }

    //返回item的个数
    @Override
    public int getItemCount() {
        return itemData.size();
    }

    /**
     * Splits a minute count into hour and minute. 810 gives hour 13 and minute 30, so "13:30" in
     * 24-hour mode and "01:30" in 12-hour mode. In 12-hour mode hour 0 becomes 12, so 0 gives
     * "12:00".
     */
    private String getTimeStr(int min, boolean modelIs24) {
        int hour = min / 60;
        int minu = min % 60;
        String hourStr = "";
        String minuStr = "";
        String mclock = "";
        if (modelIs24) {

            hourStr = getTwoStr(hour);
            minuStr = getTwoStr(minu);
            mclock = hourStr + ":" + minuStr;
            return mclock;
        } else {
            hour = hour == 12 ? 12 : hour % 12;
            mclock= getTwoStr(hour == 0 ? 12 : hour)+":"+getTwoStr(minu);
        }
        return mclock;
    }

    /**
     * Pads a one-character number with a leading zero, so 5 gives "05", while 12, 100 and -5 come
     * back unchanged.
     */
    public static String getTwoStr(int i) {
        String s = "" + i;
        if (s.length() < 2) {
            s = "0" + s;
        }
        return s;
    }

    //自定义的ViewHolder，持有每个Item的的所有界面元素
    public static class ItemViewHolder_historyheart extends RecyclerView.ViewHolder {
        @BindView(R.id.history_time_tempture)
        TextView mTime;
        @BindView(R.id.history_img_tempture)
        ImageView mImg;
        @BindView(R.id.history_value_tempture)
        TextView mValue;


        ItemViewHolder_historyheart(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Lists HRV history entries in a RecyclerView, one row per map holding a value and a time as
 * floats. Binding turns the value into an integer shown with a coloured ms suffix, and turns the
 * time into a start-end range text. Both colours are read from resources once in the constructor.
 * Row clicks go through the holder to the callback set by setBleItemOnclick, and getItemTime lets
 * the click handler map a position back to its time.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.util.DateUtil;

import java.util.List;
import java.util.Map;

public class HistoryHRVBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Each map needs both value and time keys; a missing key unboxes null and throws while
     * binding.
     */
    List<Map<String, Float>> hrvValue;
    int hrvColor;
    int tvOne;
    boolean mModelIs24;
    OnRecycleViewClickCallback mOnClickCallback;

    public HistoryHRVBaseAdapter(Context context, List<Map<String, Float>> data, boolean modelIs24) {
        super();
        mLayoutInflater = LayoutInflater.from(context);
        hrvColor = context.getResources().getColor(R.color.app_color_helper_hrv);
        tvOne = context.getResources().getColor(R.color.text_one);
        hrvValue = data;
        mModelIs24 = modelIs24;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ItemViewHolder_historySpo2h(mLayoutInflater.inflate(R.layout.item_sp_child_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        float value = hrvValue.get(position).get("value");

        float timev = hrvValue.get(position).get("time");

        // The value is truncated to an int, e.g. 45.8 becomes 45, and that int drives both the
        // text and the picture.
        int timeSp = (int) value;
        int lvImg = getImgId(timeSp);
        String timeString1 = DateUtil.getSpo2hTimeString((int) timev, mModelIs24);
        // The end label uses time plus 10 in the same unit, so a time of 600 gives labels for 600
        // and 610, each formatted by DateUtil for 12 or 24 hours.
        String timeString2 = DateUtil.getSpo2hTimeString((int) (timev + 10), mModelIs24);
        ItemViewHolder_historySpo2h tmpHolder = (ItemViewHolder_historySpo2h) viewHolder;
        // The whole value text takes the HRV colour, then setSpan recolours only the ms suffix.
        tmpHolder.spValue.setTextColor(hrvColor);

        setSpan(tmpHolder.spValue, timeSp);

        tmpHolder.spTime.setText(timeString1 + "-" + timeString2);
        tmpHolder.spTime.setTextSize(22);
        tmpHolder.splevelImg.setImageResource(lvImg);
    }

    private void setSpan(TextView tvValue, int rmssdValue) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Values above 210 or below 0 show as --, so 250 renders --ms and 45 renders 45ms; the
        // span then covers just the two ms characters, e.g. begin 2 and end 4 for 45.
        if (rmssdValue > 210 || rmssdValue < 0) {
            spannableStringBuilder.append("--");
        } else {
            spannableStringBuilder.append(String.valueOf(rmssdValue));

        }
        int hrvBegin = spannableStringBuilder.length();
        spannableStringBuilder.append("ms");
        int hrvEnd = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(tvOne), hrvBegin, hrvEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvValue.setText(spannableStringBuilder);


    }


    @Override
    public int getItemCount() {
        return hrvValue.size();
    }

    /**
     * Unboxes the time stored for a row, under the same key rule as binding.
     */
    public float getItemTime(int position) {

        return hrvValue.get(position).get("time");
    }

    public void setBleItemOnclick(OnRecycleViewClickCallback onClickCallback) {
        mOnClickCallback = onClickCallback;
    }


    /**
     * Non-static inner class, so the click listener reads the adapter's current mOnClickCallback
     * at click time: a callback set after rows exist still takes effect, and with none set a click
     * does nothing.
     */
    public class ItemViewHolder_historySpo2h extends RecyclerView.ViewHolder {

        @BindView(R.id.item_sp_child_history_time)
        TextView spTime;
        @BindView(R.id.item_sp_child_history_levelimg)
        ImageView splevelImg;
        @BindView(R.id.item_sp_child_history_value)
        TextView spValue;


        ItemViewHolder_historySpo2h(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickCallback != null) {
                        mOnClickCallback.OnRecycleViewClick(getPosition());
                        Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                    }
                }
            });

        }

    }

    private int getImgId(int levelag) {
        int imagId = R.drawable.hrv_list_level_1;

        return imagId;
    }
}

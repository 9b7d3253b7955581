/*
 * Lists time zones in a RecyclerView grouped by the first character of each item's word, with a
 * header above the first item of each group. Tapping a row flips its chosen flag in the shared
 * list, which getData exposes to the caller, and redraws that row's check icon. At most 10 items
 * can be chosen at a time. Check icons are fixed drawables under the green theme and are tinted
 * with the app colour otherwise.
 */
package com.evmero.hband.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.modle.TimeZoneBean;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;

import java.util.List;

public class TimeZoneAdapter extends RecyclerView.Adapter<TimeZoneAdapter.MyViewHolder> {

    private final List<TimeZoneBean> list;

    public List<TimeZoneBean> getData() {
        return list;
    }

    public TimeZoneAdapter(List<TimeZoneBean> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_world_clock_timezone, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TimeZoneBean timeZoneBean = list.get(position);
        holder.tvClockName.setText(timeZoneBean.getCityName());
        holder.tvTimeZone.setText(timeZoneBean.getAbbreviation() + " | " + timeZoneBean.getShortGenericTimeZoneName());
        holder.vLine.setVisibility(timeZoneBean.isShowLine() ? View.VISIBLE : View.INVISIBLE);

        // The same icon choice is repeated in the click handler, so a tap updates the row without
        // rebinding.
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            int resId = timeZoneBean.isChose() ? R.drawable.icon_wc_check : R.drawable.icon_wc_uncheck;
            holder.ivChose.setImageResource(resId);
        }else{
            if (timeZoneBean.isChose()) {
                TintImgUtils.Companion.getInstance().tintAppThemeColor(holder.ivChose, R.drawable.icon_app_style_check);
            } else {
                holder.ivChose.setImageResource(R.drawable.icon_wc_uncheck);
            }
        }

        // For words "A", "A", "B", positions 0 and 2 match the first position of their section and
        // show a header, while position 1 hides it.
        int curSection = getSectionForPosition(holder.getLayoutPosition());

        // 如果当前位置等于当前Section的首字母位置 则还需要将分类栏展示出来
        if (holder.getLayoutPosition() == getPositionForSection(curSection)) {
            holder.clWord.setVisibility(View.VISIBLE);
            holder.tvWord.setText(timeZoneBean.getWord());
        } else {
            holder.clWord.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this bind's bean, so a recycled row
        // always toggles its current item.
        holder.itemView.setOnClickListener(view -> {
            // Choosing is refused with a toast once 10 items are chosen, but un-choosing is always
            // allowed.
            if (is10ItemFull() && !timeZoneBean.isChose()) {
                ToastUtils.show(R.string.ai_worldcolck_limit_reminder);
            } else {
                // The change is written straight to the shared bean and this row's icon, with no
                // adapter notification.
                timeZoneBean.setChose(!timeZoneBean.isChose());
                if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
                    int resId = timeZoneBean.isChose() ? R.drawable.icon_wc_check : R.drawable.icon_wc_uncheck;
                    holder.ivChose.setImageResource(resId);
                }else{
                    if (timeZoneBean.isChose()) {
                        TintImgUtils.Companion.getInstance().tintAppThemeColor(holder.ivChose, R.drawable.icon_app_style_check);
                    } else {
                        holder.ivChose.setImageResource(R.drawable.icon_wc_uncheck);
                    }
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 根据当前View展示的位置 返回对应的section（即首字母的字符码）
     */
    public int getSectionForPosition(int position) {
        // Returns the code of the word's first character, for example 65 for "A"; an empty word
        // would throw.
        return list.get(position).getWord().charAt(0);
    }

    /**
     * 根据section（即首字母的字符码）找到其在列表中第一次出现的位置，找不到返回-1
     */
    public int getPositionForSection(int section) {
        // A linear scan from the top, so the first match wins; the uppercased first character of
        // each word is compared with the section code.
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getWord().toUpperCase().charAt(0) == section) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Counts chosen items across the whole list on each call, so the cost grows with list size; 10
     * or more counts as full.
     */
    private boolean is10ItemFull() {
        boolean result = false;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChose()) {
                count++;
            }
        }
        if (count >= 10) {
            result = true;
        }
        return result;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvClockName;
        final TextView tvTimeZone;
        final View clWord;
        final TextView tvWord;
        final ImageView ivChose;
        final View vLine;

        public MyViewHolder(View inflate) {
            super(inflate);
            tvClockName = inflate.findViewById(R.id.tvClockName);
            tvTimeZone = inflate.findViewById(R.id.tvTimeZone);
            tvWord = inflate.findViewById(R.id.tvWord);
            ivChose = inflate.findViewById(R.id.ivChose);
            clWord = inflate.findViewById(R.id.clWord);
            vLine = inflate.findViewById(R.id.vLine);
        }
    }
}

/*
 * Turns a flat list of FunctionItem entries into two kinds of rows: getItemViewType reads each
 * entry's type, onCreateViewHolder inflates the header or function layout for it, and
 * onBindViewHolder fills the holder that comes back. Headers and functions share one list, so a
 * position reported to the callback indexes that whole list, headers included. Whether a function
 * row offers adding or hiding depends only on its add icon.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.modle.FunctionItem;

import java.util.List;

/**
 * Rows of the home-card order screen. Header rows (type 0, SHOW and UNSHOW) show only their
 * title. Function rows (type 1) show the add or delete icon with its word ("Add" or "Hide"), the
 * function icon and its name, and a tap on the add/delete icon or its word reports the row position.
 */
public class CustomHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FUNCTION = 1;

    private final LayoutInflater mInflater;
    private final List<FunctionItem> mData;
    private final OnRecycleViewClickCallback mCallback;

    public CustomHomeAdapter(Context context, List<FunctionItem> data, OnRecycleViewClickCallback callback) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 gives a header; every other type value, not only 1, is drawn as a function row.
        return mData.get(position).getType() == 0 ? TYPE_HEADER : TYPE_FUNCTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(mInflater.inflate(R.layout.item_custom_home_header, parent, false));
        }
        return new FunctionHolder(mInflater.inflate(R.layout.item_custom_home, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunctionItem item = mData.get(position);
        // The holder class picks the branch, and it matches the entry because onCreateViewHolder
        // built the holder from the view type of the same position.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).tvTitle.setText(item.getName());
        } else {
            FunctionHolder h = (FunctionHolder) holder;
            h.ivAdd.setImageResource(item.getAdd_id());
            // The label follows the icon: only the hband_home_module_add drawable gives the add
            // text, and any other add_id gives the hide text.
            h.tvAdd.setText(item.getAdd_id() == R.drawable.hband_home_module_add
                    ? R.string.lbl_item_custom_home_add : R.string.lbl_item_custom_home_hide);
            h.ivIcon.setImageResource(item.getIcon_id());
            h.tvName.setText(item.getName());
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Static because it needs nothing from the adapter; FunctionHolder is an inner class so that
     * its listener can read mCallback.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        HeaderHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_custom_home_header_title);
        }
    }

    class FunctionHolder extends RecyclerView.ViewHolder {
        ImageView ivAdd;
        TextView tvAdd;
        ImageView ivIcon;
        TextView tvName;

        FunctionHolder(View itemView) {
            super(itemView);
            ivAdd = itemView.findViewById(R.id.item_custom_home_add);
            tvAdd = itemView.findViewById(R.id.item_custom_home_add_label);
            ivIcon = itemView.findViewById(R.id.item_custom_home_icon);
            tvName = itemView.findViewById(R.id.item_custom_home_name);
            // The icon and its label share one listener, so a tap on either reports the same
            // position; header rows get no listener and never report taps.
            View.OnClickListener onAdd = v -> {
                if (mCallback != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mCallback.OnRecycleViewClick(getAdapterPosition());
                }
            };
            ivAdd.setOnClickListener(onAdd);
            tvAdd.setOnClickListener(onAdd);
        }
    }
}

/*
 * Binds each ServerHistoryDialFace to a cell from item_dial_face_history. The isManager flag is
 * read on every bind, so after it changes, rows show the new mode only when they are rebound. The
 * listener gets the entry and its position in both modes, and what a tap does is left to it.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmero.hband.R;
import com.evmero.hband.modle.ServerHistoryDialFace;

import java.io.File;
import java.util.List;

/**
 * Grid of watch faces installed before. Each cell shows the preview (the local copy when there
 * is one), the name and an "in use" mark; in manage mode (isManager) it shows a check box with the
 * entry's checked state instead. A tap hands the entry and its position to the listener.
 */
public class DialFaceHistoryAdapter extends RecyclerView.Adapter<DialFaceHistoryAdapter.HistoryHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, ServerHistoryDialFace data, int position);
    }

    /**
     * Read only in onBindViewHolder, so a change shows after the adapter is notified.
     */
    public boolean isManager = false;
    private final Context mContext;
    private final List<ServerHistoryDialFace> mList;
    private OnItemClickListener mListener;

    public DialFaceHistoryAdapter(Context context, List<ServerHistoryDialFace> list) {
        mContext = context;
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dial_face_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        ServerHistoryDialFace face = mList.get(position);
        // Falls back to dialName when dialIndexName is null or empty.
        holder.tvName.setText(TextUtils.isEmpty(face.dialIndexName) ? face.dialName : face.dialIndexName);
        // Outside manage mode the in-use label follows isCurrentUse; in manage mode it is always
        // hidden and the check box takes its place.
        holder.tvInUse.setVisibility(!isManager && face.isCurrentUse ? View.VISIBLE : View.GONE);
        holder.ivCheck.setVisibility(isManager ? View.VISIBLE : View.GONE);
        // Set even while the check box is hidden, so a recycled cell never keeps an earlier
        // entry's checked look.
        holder.ivCheck.setSelected(face.isChecked);
        Object source = face.previewUrl;
        // The local file is used only if its path is non-empty, the file exists and the name does
        // not end in .bin; otherwise the preview URL is loaded. An existing path ending in .png is
        // shown from disk, while an existing path ending in .bin falls back to the URL.
        if (!TextUtils.isEmpty(face.localFilePath) && new File(face.localFilePath).exists()
                && !face.localFilePath.endsWith(".bin")) {
            source = new File(face.localFilePath);
        }
        // source is typed as Object so that Glide can take either the String URL or the File.
        Glide.with(mContext).load(source).into(holder.ivPreview);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class HistoryHolder extends RecyclerView.ViewHolder {
        ImageView ivPreview;
        ImageView ivCheck;
        TextView tvName;
        TextView tvInUse;

        HistoryHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.item_dial_history_preview);
            ivCheck = itemView.findViewById(R.id.item_dial_history_check);
            tvName = itemView.findViewById(R.id.item_dial_history_name);
            tvInUse = itemView.findViewById(R.id.item_dial_history_in_use);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(v, mList.get(position), position);
                }
            });
        }
    }
}

/*
 * Holds the TUiTheme list and an optional header view: getItemViewType decides per position
 * whether the header or a face cell is used, onCreateViewHolder builds that holder, and
 * onBindViewHolder fills only face cells. The item count is the list size, so setting a header
 * adds no row. Progress and the in-use mark are read from each TUiTheme on every bind, so a cell
 * changes once its entry is changed and the adapter is notified.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmero.hband.R;
import com.evmero.hband.httputil.bean.TUiTheme;

import java.util.List;

/**
 * Grid of server watch faces. With a header view set, the header takes position 0 in place of the
 * list's first entry; every other position p shows list entry p (preview, name, download progress
 * and the check mark of the face in use). A tap hands the entry and its position to the listener.
 */
public class DialFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public interface OnItemClickListener {
        void onItemClick(View view, TUiTheme tUiTheme, int position);
    }

    private final Context mContext;
    private final List<TUiTheme> mList;
    private View mHeaderView;
    private OnItemClickListener mListener;

    public DialFaceAdapter(Context context, List<TUiTheme> list) {
        mContext = context;
        mList = list;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // View types depend on whether a header is set, so every row is rebound after a change.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return (mHeaderView != null && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // A View can have only one parent, and adding one that is still attached elsewhere
            // throws, so the header is first detached from any earlier parent.
            if (mHeaderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderView.getParent()).removeView(mHeaderView);
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header view as it
            // is.
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return new DialHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dial_face, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders have nothing to bind.
        if (!(holder instanceof DialHolder)) {
            return;
        }
        DialHolder h = (DialHolder) holder;
        TUiTheme theme = mList.get(position);
        h.tvName.setText(theme.getName());
        int progress = theme.getProgress();
        h.pbProgress.setProgress(progress);
        // The bar shows only while a download is under way: 45 shows it, while 0 and 100 hide it.
        h.pbProgress.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
        h.ivCheck.setVisibility(theme.isCheck() ? View.VISIBLE : View.GONE);
        // Glide loads the preview asynchronously and cancels any earlier load into the same
        // recycled ImageView.
        Glide.with(mContext).load(theme.getPreviewUrl()).into(h.ivPreview);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class DialHolder extends RecyclerView.ViewHolder {
        ImageView ivPreview;
        ImageView ivCheck;
        TextView tvName;
        ProgressBar pbProgress;

        DialHolder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.item_dial_face_preview);
            ivCheck = itemView.findViewById(R.id.item_dial_face_check);
            tvName = itemView.findViewById(R.id.item_dial_face_name);
            pbProgress = itemView.findViewById(R.id.item_dial_face_progress);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (mListener != null && position != RecyclerView.NO_POSITION) {
                    mListener.onItemClick(v, mList.get(position), position);
                }
            });
        }
    }
}

/*
 * Binds a list of Music items to rows of a RecyclerView, one row per list entry.
 * onCreateViewHolder inflates the row layout, and MusicHolder looks up its five views once per
 * row. onBindViewHolder then fills those views from the item at the given position and attaches a
 * click handler that passes the item and position to the listener set through
 * setMusicItemClickListener. The adapter stores the list reference it was given, so the owner
 * changes items in place and then calls the notify methods to redraw rows.
 */
package com.evmero.hband.j_l.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;

import java.util.List;
import java.util.Locale;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {
    Context mContext;
    List<Music> musicList;
    OnMusicItemClickListener listener;

    /**
     * When true, each row shows the selection icon in place of its 1-based index; when false, the
     * index shows instead.
     */
    private boolean selectMode = true;

    public interface OnMusicItemClickListener {
        void onMusicItemClick(Music music, int position);
    }

    public MusicAdapter(Context context, List<Music> musicList) {
        this.mContext = context;
        this.musicList = musicList;
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_music, parent, false);
        return new MusicHolder(view);
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        Music music = musicList.get(position);
        holder.tvIndex.setText(String.valueOf(position + 1));
        holder.tvMusicName.setText(music.getTitle());
        holder.tvMusicArtist.setText(music.getArtist());
        holder.ivSelect.setVisibility(selectMode ? View.VISIBLE : View.INVISIBLE);
        holder.tvIndex.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
        holder.ivSelect.setSelected(music.isSelected());
        holder.tvMusicSize.setVisibility(View.VISIBLE);
        // 显示文件大小，保留两位小数
        float k = music.getSize() / 1024f / 1024f;
        holder.tvMusicSize.setText(formatString("%.2fMB", k));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is set are ignored.
                if (listener != null) {
                    listener.onMusicItemClick(music, position);
                }
            }
        });
    }

    public void setMusicItemClickListener(OnMusicItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Uses a fixed English locale so the decimal separator stays a dot whatever the device
     * language.
     */
    public static String formatString(String format, Object... args) {
        return String.format(Locale.ENGLISH, format, args);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    static class MusicHolder extends RecyclerView.ViewHolder {
        TextView tvIndex;
        TextView tvMusicName;
        TextView tvMusicArtist;
        TextView tvMusicSize;
        ImageView ivSelect;
        public MusicHolder(View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_music_index);
            tvMusicName = itemView.findViewById(R.id.tv_music_name);
            tvMusicArtist= itemView.findViewById(R.id.tv_music_artist);
            tvMusicSize = itemView.findViewById(R.id.tv_music_size);
            ivSelect = itemView.findViewById(R.id.iv_music_select);
        }
    }
}

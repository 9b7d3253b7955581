/*
 * Binds a list of WorldClock entries to swipe-reveal rows showing the shifted local time, the
 * clock name and a GMT label. Each entry's open flag drives whether its row is drawn open, and
 * opening one row clears the flag on every other entry and closes those rows that are on screen,
 * so at most one row stays open. Closing on-screen rows needs setRecyclerView to have been called
 * first. Tapping a row's delete icon passes its current adapter position to the callback.
 */
package com.evmero.hband.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.modle.WorldClock;

import java.text.MessageFormat;
import java.util.List;

public class WorldClockAdapter extends RecyclerView.Adapter<WorldClockAdapter.MyViewHolder> {

    private int currentOpenItem = -1;
    private final OnRecycleViewClickCallback onDragItemClick;
    private final List<WorldClock> list;
    /**
     * Null until setRecyclerView is called; while null, closeWithPosition does nothing and other
     * rows only lose their open flag.
     */
    private RecyclerView recyclerView;

    public WorldClockAdapter(List<WorldClock> list, OnRecycleViewClickCallback onDragItemClick) {
        this.onDragItemClick = onDragItemClick;
        this.list = list;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_world_clock_menu, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        WorldClock worldClock = list.get(position);
        // The time zone is counted in quarter hours. For example, 22 gives 330 minutes, which is
        // 5 hours and 30 minutes, and the displayed time and the GMT label both use all 330
        // minutes. A value of -22 gives -5 hours and -30 minutes.
        int timeZoneTotalMin = worldClock.getTimeZone() * 15;
        // Integer division truncates toward zero, so the hour and the remainder from % 60 always
        // share the sign of the total.
        int timeZoneTotalHour = timeZoneTotalMin / 60;
        Logger.t("世界时钟").i(" 本地时区是 GMT " + TimeUtil.getLocalTimeZoneHourOffset());
        String time = TimeUtil.getTimeWithOffset(timeZoneTotalHour, timeZoneTotalMin % 60, DateFormat.is24HourFormat(holder.itemView.getContext()));
        holder.tvTime.setText(time);
        holder.tvClockName.setText(worldClock.getTimeZoneName());
        holder.tvTimeZone.setText(MessageFormat.format("GMT {0} | {1}", TimeUtil.getGMTStr(timeZoneTotalMin), worldClock.getGenericTimeZoneName()));

        // Rows are recycled, so the open state is restored from the entry on every bind rather
        // than left from the previous entry.
        if (worldClock.isOpen()) {
            holder.swipeLayout.open(true);
        } else {
            holder.swipeLayout.close(true);
        }
        holder.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.swipeLayout.close(true);
            }
        });
        holder.swipeLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                worldClock.setOpen(true);
                // Clears the flag on every other entry; rows off screen have no view holder to
                // close now, but since their flag is false they are bound closed when they scroll
                // back in.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setOpen(i == position);
                    if (!list.get(i).isOpen()) {
                        closeWithPosition(i);
                    }
                }
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
                // Only this entry's flag changes; other rows are left as they are.
                worldClock.setOpen(false);
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * findViewHolderForAdapterPosition returns null when the position has no bound view on screen,
     * so such rows are skipped.
     */
    private void closeWithPosition(int position) {
        if (recyclerView != null) {
            MyViewHolder vh = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (vh != null) {
                vh.swipeLayout.close(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTime, tvClockName, tvTimeZone, tvAmPm;
        private final ImageView ivDelete;
        private final SwipeRevealLayout swipeLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            tvClockName = (TextView) itemView.findViewById(R.id.tvClockName);
            tvTimeZone = (TextView) itemView.findViewById(R.id.tvTimeZone);
            tvAmPm = (TextView) itemView.findViewById(R.id.tvAmPm);
            ivDelete = (ImageView) itemView.findViewById(R.id.ivDelete);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            // The position is read when the icon is tapped, not at bind time, so it follows moves
            // made after the row was bound.
            ivDelete.setOnClickListener(view -> {
                int position = getBindingAdapterPosition();
                onDragItemClick.OnRecycleViewClick(position);
            });
        }
    }
}

/*
 * Binds each PermissionCheck to a row from item_permission_check and sends taps to the callback
 * given through setBleItemOnclick. The granted flag drives both the state text and the state
 * view's selected state, so the two agree after every bind. The callback is read at tap time, so
 * it can be set after the list is shown, and taps before then are ignored.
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
import com.evmero.hband.modle.PermissionCheck;

import java.util.List;

/**
 * Rows of the permission check screen: icon, title, description and whether the permission is
 * granted. A tap reports the row position so the screen can open the matching setting.
 */
public class PermissionCheckAdapter extends RecyclerView.Adapter<PermissionCheckAdapter.PermissionHolder> {
    private final LayoutInflater mLayoutInflater;
    private final List<PermissionCheck> mList;
    private OnRecycleViewClickCallback mCallback;

    public PermissionCheckAdapter(Context context, List<PermissionCheck> list) {
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
    }

    /**
     * Sets the callback for row taps; passing null turns taps off.
     */
    public void setBleItemOnclick(OnRecycleViewClickCallback callback) {
        mCallback = callback;
    }

    @Override
    public PermissionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PermissionHolder(mLayoutInflater.inflate(R.layout.item_permission_check, parent, false));
    }

    @Override
    public void onBindViewHolder(PermissionHolder holder, int position) {
        PermissionCheck item = mList.get(position);
        holder.mImg.setImageResource(item.getImgId());
        holder.mTitle.setText(item.getTitle());
        holder.mDes.setText(item.getDes());
        // A granted permission shows the open text, otherwise the close text; setSelected lets the
        // state view's drawables and colours follow the same flag.
        holder.mState.setText(item.isGrantedPermission() ? R.string.permission_check_open : R.string.permission_check_close);
        holder.mState.setSelected(item.isGrantedPermission());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class PermissionHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mTitle;
        TextView mDes;
        TextView mState;

        PermissionHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.permission_check_img);
            mTitle = itemView.findViewById(R.id.permission_check_title);
            mDes = itemView.findViewById(R.id.permission_check_des);
            mState = itemView.findViewById(R.id.permission_check_state);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        // The position comes from getAdapterPosition at tap time, so it still
                        // matches the row after items above it are added or removed.
                        mCallback.OnRecycleViewClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}

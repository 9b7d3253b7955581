/*
 * Shows the alarm list in a RecyclerView, picking one of three row layouts for each item from its
 * type ordinal and filling the row from a SettingItemContent. getItemViewType gives the ordinal to
 * onCreateViewHolder, which inflates the matching layout, and onBindViewHolder then fills the
 * holder according to its class. Row clicks and toggle clicks go out through two callbacks that
 * are set after construction. The holders read the adapter's callback fields at click time, so a
 * callback set late still reaches rows that already exist.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.util.TintImgUtils;

import java.util.List;

/**
 * Alarm list: title rows for the sections, one-time alarms as two-content rows (time and date)
 * and repeating alarms as toggle rows (time, repeat days and an on/off switch). The view type is
 * the item's ListItemType ordinal.
 */
public class RecleViewBaseAdapterAlarm extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is held by reference and read on every count, type and bind, so changes to it show
     * once the caller notifies the adapter.
     */
    private final List<SettingItemContent> itemData;
    private final LayoutInflater mLayoutInflater;
    /**
     * Row click callback, shared by toggle rows and two-content rows; while it is null, row clicks
     * do nothing.
     */
    private OnRecycleViewClickCallback mBleCallback;
    private OnRecycleViewToggleCallback mToggleOnclick;

    public RecleViewBaseAdapterAlarm(Context context, List<SettingItemContent> itemData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.itemData = itemData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only ITEM_TITLE and ITEM_TOGGLE have layouts of their own; every other ListItemType
        // value falls through to the two-content layout.
        if (viewType == ListItemType.ITEM_TITLE.ordinal()) {
            return new ItemViewHolder_Title(mLayoutInflater.inflate(R.layout.item_setting_type_title, parent, false));
        }
        if (viewType == ListItemType.ITEM_TOGGLE.ordinal()) {
            return new ItemViewHolder_Toggle(mLayoutInflater.inflate(R.layout.item_alarm_type_toggle, parent, false));
        }
        return new ItemViewHolder_2content(mLayoutInflater.inflate(R.layout.item_alarm_type_2content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the item's type, decides which getters are read, so an item must
        // carry the fields its layout shows.
        SettingItemContent item = itemData.get(position);
        if (holder instanceof ItemViewHolder_Title) {
            ((ItemViewHolder_Title) holder).mSettingListTitle.setText(item.getTitle());
        } else if (holder instanceof ItemViewHolder_Toggle) {
            ItemViewHolder_Toggle h = (ItemViewHolder_Toggle) holder;
            TintImgUtils.Companion.getInstance().tintAppThemeColor(h.mConnectImg, item.getImgId());
            h.mConnectContent.setText(item.getContent0());
            h.mConnectContent1.setText(item.getContent0_1());
            // Setting the checked state here does not run the toggle's click listener, so binding
            // a row never reports a toggle change.
            h.mConnectToggle.setChecked(item.isChecked());
        } else if (holder instanceof ItemViewHolder_2content) {
            ItemViewHolder_2content h = (ItemViewHolder_2content) holder;
            TintImgUtils.Companion.getInstance().tintAppThemeColor(h.mConnectImg, item.getImgId());
            h.mConnectContent0.setText(item.getContent0());
            h.mConnectContent0_1.setText(item.getContent0_1());
            h.mConnectContent1.setText(item.getContent1());
        }
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type; for example, an ITEM_TITLE item returns
        // ITEM_TITLE.ordinal(), which onCreateViewHolder matches back to the title layout.
        return itemData.get(position).getItemType().ordinal();
    }

    public void setBleItemOnclick(OnRecycleViewClickCallback callback) {
        mBleCallback = callback;
    }

    public void setToggleOnclick(OnRecycleViewToggleCallback callback) {
        mToggleOnclick = callback;
    }

    /**
     * Static because a title row has no listeners and needs nothing from the adapter.
     */
    public static class ItemViewHolder_Title extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_title)
        TextView mSettingListTitle;

        ItemViewHolder_Title(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Inner class, so its click listener can read the adapter's mBleCallback field.
     */
    public class ItemViewHolder_2content extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_img0)
        ImageView mConnectImg;
        @BindView(R.id.setting_list_content_0)
        TextView mConnectContent0;
        @BindView(R.id.setting_list_content_0_1)
        TextView mConnectContent0_1;
        @BindView(R.id.setting_list_content_1)
        TextView mConnectContent1;

        ItemViewHolder_2content(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is set once per holder and reports the holder's adapter position at
            // click time, so a recycled holder reports the row it is showing now.
            itemView.setOnClickListener(v -> {
                if (mBleCallback != null) {
                    mBleCallback.OnRecycleViewClick(getAdapterPosition());
                }
            });
        }
    }

    /**
     * The whole row reports clicks through mBleCallback, while the switch alone reports through
     * mToggleOnclick together with its state.
     */
    public class ItemViewHolder_Toggle extends RecyclerView.ViewHolder {
        @BindView(R.id.item_connnect_img)
        ImageView mConnectImg;
        @BindView(R.id.item_connnect_content)
        TextView mConnectContent;
        @BindView(R.id.item_connnect_content_1)
        TextView mConnectContent1;
        @BindView(R.id.item_connnect_toggle)
        ToggleButton mConnectToggle;

        ItemViewHolder_Toggle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> {
                if (mBleCallback != null) {
                    mBleCallback.OnRecycleViewClick(getAdapterPosition());
                }
            });
            // The ToggleButton has already flipped when its click listener runs, so the callback
            // gets the new state.
            mConnectToggle.setOnClickListener(v -> {
                if (mToggleOnclick != null) {
                    mToggleOnclick.OnRecycleViewToggleClick(getAdapterPosition(), mConnectToggle.isChecked());
                }
            });
        }
    }
}

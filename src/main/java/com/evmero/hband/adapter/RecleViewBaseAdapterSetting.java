/*
 * Shows the settings screen as a RecyclerView of mixed rows built from a list of
 * SettingItemContent. getItemViewType turns each item's ListItemType into its ordinal,
 * onCreateViewHolder inflates the layout and holder for that ordinal, and onBindViewHolder fills
 * the holder from the item at the same position. Row clicks go to the callback from
 * setBleItemOnclick and toggle clicks to the one from setToggleOnclick, each given the row
 * position, so both setters must run before the user can tap.
 */
package com.evmero.hband.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.activity.fragment.SettingFragment;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.TintImgUtils;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RecleViewBaseAdapterSetting extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;

    /**
     * The adapter keeps the caller's list itself, not a copy, so changes to it appear once the
     * adapter is notified, and every position lookup reads it directly.
     */
    List<SettingItemContent> itemData;
    OnRecycleViewClickCallback mBleCallback;
    OnRecycleViewToggleCallback mToggleOnclick;
    Context context;
    /**
     * Refreshed from the skin on each bind along with isChangeBg, which is read only in the
     * battery row's log line.
     */
    int color;
    boolean isChangeBg;

    public RecleViewBaseAdapterSetting(Context context, List<SettingItemContent> itemData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.itemData = itemData;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is the ordinal returned by getItemViewType, so each branch must test the
        // same ListItemType constant used there; passing attachToRoot false lets RecyclerView
        // attach the row while parent still supplies its layout params.
        if (viewType == ListItemType.ITEM_TOGGLE.ordinal()) {
            return new ItemViewHolder_Toggle(mLayoutInflater.inflate(R.layout.item_connect_type_toggle, parent, false));
        } else if (viewType == ListItemType.ITEM_1CONTENT.ordinal()) {
            return new ItemViewHolder_1content(mLayoutInflater.inflate(R.layout.item_setting_type_1content, parent, false));
        } else if (viewType == ListItemType.ITEM_TITLE.ordinal()) {
            return new ItemViewHolder_Title(mLayoutInflater.inflate(R.layout.item_setting_type_title, parent, false));
        } else if (viewType == ListItemType.ITEM_2CONTENT.ordinal()) {
            return new ItemViewHolder_2content(mLayoutInflater.inflate(R.layout.item_setting_type_2content, parent, false));
        } else if (viewType == ListItemType.ITEM_BUTTON.ordinal()) {
            return new ItemViewHolder_Button(mLayoutInflater.inflate(R.layout.item_setting_type_button, parent, false));
        } else if (viewType == ListItemType.ITEM_BATTERY.ordinal()) {
            return new ItemViewHolder_battery(mLayoutInflater.inflate(R.layout.item_setting_type_battery, parent, false));
        }
        // Any viewType without a branch falls back to the one-content row, so a holder is still
        // returned.
        return new ItemViewHolder_1content(mLayoutInflater.inflate(R.layout.item_setting_type_1content, parent, false));
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int imgId = itemData.get(position).getImgId();
        // Skin values are read again on every bind, so a skin change is picked up the next time a
        // row binds.
        color = SkinResourcesUtils.getColor(R.color.app_background);
        isChangeBg = BaseUtil.isChangeBg(context);


        if (holder instanceof ItemViewHolder_1content) {
            ((ItemViewHolder_1content) holder).mSettingContent.setText(itemData.get(position).getContent0());
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_1content) holder).mSettingImg, imgId);
        } else if (holder instanceof ItemViewHolder_Title) {
            ((ItemViewHolder_Title) holder).mSettingListTitle.setText(itemData.get(position).getTitle());
        } else if (holder instanceof ItemViewHolder_Toggle) {

            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_Toggle) holder).mConnectImg, imgId);
            ((ItemViewHolder_Toggle) holder).mConnectContent.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_Toggle) holder).mConnectToggle.setChecked(itemData.get(position).isChecked());
        } else if (holder instanceof ItemViewHolder_2content) {
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_2content) holder).mConnectImg, imgId);
            ((ItemViewHolder_2content) holder).mConnectContent0.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_2content) holder).mConnectContent1.setText(itemData.get(position).getContent1());
        } else if (holder instanceof ItemViewHolder_Button) {
            Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.login_buttons);
            ((ItemViewHolder_Button) holder).mButton.setText(itemData.get(position).getButtonName());
            ((ItemViewHolder_Button) holder).mButton.setBackground(drawable);
        } else if (holder instanceof ItemViewHolder_battery) {

            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_battery) holder).mSettingImg0, imgId);
            ((ItemViewHolder_battery) holder).mSettingContent0.setText(itemData.get(position).getContent0());

            // A negative battery image id means the row shows no battery: for example, -1 hides
            // the image with GONE, while 0 or any positive id shows it.
            int bttResId = itemData.get(position).getBatteryImgId();
            if (bttResId >= 0) {
                ((ItemViewHolder_battery) holder).mSettingBattery.setVisibility(View.VISIBLE);
                Logger.t("SettingFragment").e("ItemViewHolder_battery isChangeBg= " + isChangeBg + " isLowPower = " + SettingFragment.isLowPower);
                // While SettingFragment reports low power, the battery drawable is shown in its
                // own colours; otherwise it is tinted with the app theme colour.
                if (SettingFragment.isLowPower) {
                    try {
                        Logger.t("SettingFragment").e("11111111111222222222position = " + position + " batteryImgId = " + bttResId);
                        // If the skin lookup throws, the trace is printed and the image keeps the
                        // drawable it already had, which on a recycled view may belong to another
                        // row.
                        Drawable bacDrawable = SkinResourcesUtils.getDrawable(bttResId);
                        ((ItemViewHolder_battery) holder).mSettingBattery.setImageDrawable(bacDrawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ImageUtils.setTintAppThemeColor(((ItemViewHolder_battery) holder).mSettingBattery, bttResId);
                }


            } else {
                ((ItemViewHolder_battery) holder).mSettingBattery.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return itemData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each enum value maps to its own ordinal, which onCreateViewHolder matches; a type not
        // listed here returns 0, and onCreateViewHolder gives that to whichever listed constant
        // has ordinal 0, or to the one-content fallback if none does.
        ListItemType listItemType = itemData.get(position).getItemType();
        switch (listItemType) {
            case ITEM_1CONTENT: {
                return ListItemType.ITEM_1CONTENT.ordinal();
            }
            case ITEM_2CONTENT: {
                return ListItemType.ITEM_2CONTENT.ordinal();
            }
            case ITEM_TITLE: {
                return ListItemType.ITEM_TITLE.ordinal();
            }
            case ITEM_TOGGLE: {
                return ListItemType.ITEM_TOGGLE.ordinal();
            }
            case ITEM_BUTTON: {
                return ListItemType.ITEM_BUTTON.ordinal();
            }
            case ITEM_BATTERY: {
                return ListItemType.ITEM_BATTERY.ordinal();
            }
        }
        return 0;
    }

    /**
     * Stores the row-click callback for the toggle, one-content, two-content, battery and button
     * holders; holders read it only when a click happens, so setting it after they exist still
     * works.
     */
    public void setBleItemOnclick(OnRecycleViewClickCallback callback) {
        this.mBleCallback = callback;
    }

    /**
     * Stores the callback for the toggle switch only; it receives the row position and the new
     * checked state.
     */
    public void setToggleOnclick(OnRecycleViewToggleCallback callback) {
        this.mToggleOnclick = callback;
    }

    /**
     * Holder for the toggle row; as an inner class its listeners can reach the adapter's callbacks
     * when a click happens.
     */
    public class ItemViewHolder_Toggle extends RecyclerView.ViewHolder {
        @BindView(R.id.item_connnect_img)
        ImageView mConnectImg;

        @BindView(R.id.item_connnect_content)
        TextView mConnectContent;

        @BindView(R.id.item_connnect_toggle)
        ToggleButton mConnectToggle;


        ItemViewHolder_Toggle(View itemView) {
            super(itemView);
            // Binding runs first, so mConnectToggle is already set when the toggle listener below
            // reads it.
            ButterKnife.bind(this, itemView);
            // Taps on the row body report only the position, through the row-click callback.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });

            // This finds the same view as mConnectToggle; a ToggleButton flips its state before
            // calling its click listener, so isChecked gives the new state, for example true after
            // a tap on an unchecked toggle.
            itemView.findViewById(R.id.item_connnect_toggle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mToggleOnclick.OnRecycleViewToggleClick(getPosition(), mConnectToggle.isChecked());
                }
            });

        }
    }

    public class ItemViewHolder_1content extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_img)
        ImageView mSettingImg;
        @BindView(R.id.setting_list_content)
        TextView mSettingContent;

        ItemViewHolder_1content(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition is read when the click happens, not when the holder is built, so
                    // a recycled holder reports the row it shows now.
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    public class ItemViewHolder_battery extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_img0)
        ImageView mSettingImg0;
        @BindView(R.id.setting_list_content_0)
        TextView mSettingContent0;
        @BindView(R.id.setting_list_img_battery)
        ImageView mSettingBattery;

        ItemViewHolder_battery(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    /**
     * Holder for a row with an icon and two labels; its icon and first label use the same view ids
     * as the battery row's.
     */
    public class ItemViewHolder_2content extends RecyclerView.ViewHolder {

        @BindView(R.id.setting_list_img0)
        ImageView mConnectImg;

        @BindView(R.id.setting_list_content_0)
        TextView mConnectContent0;
        @BindView(R.id.setting_list_content_1)
        TextView mConnectContent1;


        ItemViewHolder_2content(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    /**
     * Static because it needs no adapter state: the title row has no click handling.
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
     * Only the button itself is clickable here, not the rest of the row.
     */
    public class ItemViewHolder_Button extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_but)
        Button mButton;


        ItemViewHolder_Button(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

}

/*
 * Shows a settings-style list in a RecyclerView where each SettingItemContent in itemData picks
 * one of six row layouts through its item type. getItemViewType turns that type into its enum
 * ordinal, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * the holder's views from the item at that position. Holders report row or button taps by adapter
 * position through the click callback, and toggle taps through the toggle callback. The caller
 * sets both callbacks after construction. itemData is kept by reference, so a change to it shows
 * after the caller notifies the adapter.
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.TintToggleButton;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class RecleViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list, read by getItemCount, getItemViewType and onBindViewHolder; edits to it
     * must be followed by a notify call before the rows update.
     */
    List<SettingItemContent> itemData;
    private final LayoutInflater mLayoutInflater;
    Context context;
    /**
     * Receives row taps from the 1content, 2content, Toggle and battery holders and button taps
     * from the Button holder. It must be set before any of those rows is tapped, since their
     * listeners call it without a null check.
     */
    OnRecycleViewClickCallback mBleCallback;
    /**
     * Receives toggle taps from Toggle rows together with the toggle's checked state, and must be
     * set before a toggle is tapped.
     */
    OnRecycleViewToggleCallback mToggleOnclick;
    boolean isChangeBg;

    public RecleViewBaseAdapter(Context context, List<SettingItemContent> itemData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.itemData = itemData;
        this.context = context;
        isChangeBg = BaseUtil.isChangeBg(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ListItemType.ITEM_TOGGLE.ordinal()) {
            return new ItemViewHolder_Toggle(mLayoutInflater.inflate(R.layout.item_connect_type_toggle, parent, false));
        }
        if (viewType == ListItemType.ITEM_1CONTENT.ordinal()) {
            return new ItemViewHolder_1content(mLayoutInflater.inflate(R.layout.item_setting_type_1content, parent, false));
        }
        if (viewType == ListItemType.ITEM_TITLE.ordinal()) {
            return new ItemViewHolder_Title(mLayoutInflater.inflate(R.layout.item_setting_type_title, parent, false));
        }
        if (viewType == ListItemType.ITEM_2CONTENT.ordinal()) {
            return new ItemViewHolder_2content(mLayoutInflater.inflate(R.layout.item_setting_type_2content, parent, false));
        }
        if (viewType == ListItemType.ITEM_BUTTON.ordinal()) {
            return new ItemViewHolder_Button(mLayoutInflater.inflate(R.layout.item_setting_type_button, parent, false));
        }
        if (viewType == ListItemType.ITEM_BATTERY.ordinal()) {
            return new ItemViewHolder_battery(mLayoutInflater.inflate(R.layout.item_setting_type_battery, parent, false));
        }
        return new ItemViewHolder_1content(mLayoutInflater.inflate(R.layout.item_setting_type_1content, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The image id is read up front for every row type, although Title and Button rows do not
        // use it.
        int imgResId = itemData.get(position).getImgId();
        // The branch is chosen by holder class, so each cast below only runs on a holder of that
        // class.
        if (holder instanceof ItemViewHolder_1content) {
            // Icons of 1content, Toggle and 2content rows go through the app theme tint; the
            // battery row sets its icon untinted.
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_1content) holder).mSettingImg, imgResId);
            ((ItemViewHolder_1content) holder).mSettingContent.setText(itemData.get(position).getContent0());

        } else if (holder instanceof ItemViewHolder_Title) {
            ((ItemViewHolder_Title) holder).mSettingListTitle.setText(itemData.get(position).getTitle());
        } else if (holder instanceof ItemViewHolder_Toggle) {
            // The checked state comes from the model on each bind, so a state changed only on the
            // widget reverts when this row is rebound.
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_Toggle) holder).mConnectImg, imgResId);
            ((ItemViewHolder_Toggle) holder).mConnectContent.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_Toggle) holder).mConnectToggle.setChecked(itemData.get(position).isChecked());
            // Both branches set visibility because holders are recycled; with one branch a reused
            // row would keep the arrow state of its previous item. For example, a row showing
            // connect_success_pair hides the arrow, and if it is rebound to another icon the arrow
            // shows again.
            if (imgResId == R.drawable.connect_success_pair) {
                ((ItemViewHolder_Toggle) holder).mArrowImg.setVisibility(View.INVISIBLE);
            } else {
                ((ItemViewHolder_Toggle) holder).mArrowImg.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ItemViewHolder_2content) {
            // When hidden, the red dot uses GONE rather than INVISIBLE, so it takes no room in the
            // row.
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_2content) holder).mConnectImg, imgResId);
            ((ItemViewHolder_2content) holder).vRedDot.setVisibility(itemData.get(position).isShowRedDot() ? View.VISIBLE : View.GONE);
            ((ItemViewHolder_2content) holder).mConnectContent0.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_2content) holder).mConnectContent1.setText(itemData.get(position).getContent1());
        } else if (holder instanceof ItemViewHolder_Button) {
            // The background is looked up through SkinResourcesUtils on every bind instead of
            // being kept in a field.
            Drawable drawable1 = SkinResourcesUtils.getDrawable(R.drawable.login_buttons);
            ((ItemViewHolder_Button) holder).mButton.setText(itemData.get(position).getButtonName());
            ((ItemViewHolder_Button) holder).mButton.setBackground(drawable1);
        } else if (holder instanceof ItemViewHolder_battery) {
            ((ItemViewHolder_battery) holder).mSettingImg0.setImageResource(imgResId);
            ((ItemViewHolder_battery) holder).mSettingContent0.setText(itemData.get(position).getContent0());
            // The battery image is a second resource id held by the item, and it is shown without
            // tint.
            int batteryImgResid = itemData.get(position).getBatteryImgId();
            ((ItemViewHolder_battery) holder).mSettingBattery.setImageResource(batteryImgResid);

        }
    }


    @Override
    public int getItemCount() {
        // Returns the size of the shared list, so an empty list shows no rows.
        return itemData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getItemType must not return null, because a switch on a null enum throws
        // NullPointerException.
        ListItemType mItemType = itemData.get(position).getItemType();
        switch (mItemType) {
            case ITEM_1CONTENT:
                return ListItemType.ITEM_1CONTENT.ordinal();
            case ITEM_2CONTENT:
                return ListItemType.ITEM_2CONTENT.ordinal();
            case ITEM_TITLE:
                return ListItemType.ITEM_TITLE.ordinal();
            case ITEM_TOGGLE:
                return ListItemType.ITEM_TOGGLE.ordinal();
            case ITEM_BUTTON:
                return ListItemType.ITEM_BUTTON.ordinal();
            case ITEM_BATTERY:
                return ListItemType.ITEM_BATTERY.ordinal();
            default:
                break;
        }
        // A type outside the six cases yields 0, which is the view type of whichever ListItemType
        // constant has ordinal 0.
        return 0;
    }


    /**
     * Holds one row-tap receiver; a later call replaces the earlier one.
     */
    public void setBleItemOnclick(OnRecycleViewClickCallback callback) {
        mBleCallback = callback;
    }

    /**
     * Holds one toggle receiver; a later call replaces the earlier one.
     */
    public void setToggleOnclick(OnRecycleViewToggleCallback callback) {
        mToggleOnclick = callback;
    }


    /**
     * Static because it needs nothing from the adapter. Title rows get no click listener, so a tap
     * on them reports nothing.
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
     * An inner (non-static) class, so its click listener can reach the adapter's mBleCallback.
     */
    public class ItemViewHolder_1content extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_img)
        ImageView mSettingImg;
        @BindView(R.id.setting_list_content)
        TextView mSettingContent;

        ItemViewHolder_1content(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from the layout ids and has to run
            // before the fields are used.
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the holder is created,
                    // so a recycled holder reports the row it shows now.
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    public class ItemViewHolder_2content extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_img0)
        ImageView mConnectImg;
        @BindView(R.id.setting_list_content_0)
        TextView mConnectContent0;
        @BindView(R.id.setting_list_content_1)
        TextView mConnectContent1;
        @BindView(R.id.vRedDot)
        View vRedDot;

        ItemViewHolder_2content(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Handles row taps the same way as the one-content holder, written as a lambda.
            itemView.setOnClickListener(v -> {
                mBleCallback.OnRecycleViewClick(getPosition());
                Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
            });
        }
    }

    public class ItemViewHolder_Toggle extends RecyclerView.ViewHolder {
        @BindView(R.id.item_connnect_img)
        ImageView mConnectImg;
        @BindView(R.id.item_connnect_content)
        TextView mConnectContent;
        @BindView(R.id.item_connnect_toggle)
        TintToggleButton mConnectToggle;
        @BindView(R.id.item_connnect_toggle_arrow)
        ImageView mArrowImg;

        ItemViewHolder_Toggle(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });

            // The toggle has its own listener, so a tap on it goes to the toggle callback while a
            // tap elsewhere on the row goes to the row callback.
            mConnectToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onToggle runs before isChecked is read, so the callback receives the state
                    // as it stands after onToggle. The model item is not updated here, so unless
                    // the receiver updates it, the next bind restores the old state.
                    mConnectToggle.onToggle();
                    mToggleOnclick.OnRecycleViewToggleClick(getPosition(), mConnectToggle.isChecked());
                }
            });

        }

    }

    public class ItemViewHolder_Button extends RecyclerView.ViewHolder {
        @BindView(R.id.setting_list_but)
        Button mButton;

        ItemViewHolder_Button(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // For this row type only the button reports taps; the rest of the row has no listener.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Battery rows report a tap anywhere on the row through the same row callback.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });

        }
    }


}

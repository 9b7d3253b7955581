/*
 * Shows a list of settings rows in a RecyclerView, drawing each row as one of six kinds: one text,
 * two texts, a heading, a toggle, a button or a battery status. getItemViewType turns each item's
 * type into the ordinal of the matching ListItemType, onCreateViewHolder inflates the layout for
 * that ordinal, and onBindViewHolder fills the views from the item at that position. Row and
 * button clicks go to the callback given to setBleItemOnclick, and toggle clicks go to the one
 * given to setToggleOnclick, each with the row position. Both callbacks must be set before the
 * rows can be tapped.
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

public class RecleViewBaseAdapterPWSetting extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Held by reference, not copied, so the caller's later changes to this list appear once the
     * adapter is notified; positions passed to the callbacks index into it.
     */
    List<SettingItemContent> itemData;
    /**
     * Called without a null check by every clickable row kind, so it must be set before any row
     * can be tapped.
     */
    OnRecycleViewClickCallback mBleCallback;
    /**
     * Receives toggle taps with the checked state; it is likewise called without a null check.
     */
    OnRecycleViewToggleCallback mToggleOnclick;
    Context context;

    int color;
    boolean isChangeBg;

    public RecleViewBaseAdapterPWSetting(Context context, List<SettingItemContent> settingItemJQBeens) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.itemData = settingItemJQBeens;
        this.context = context;
        // color and isChangeBg are read once here, so a skin or background change made later does
        // not reach an adapter already built.
        color = SkinResourcesUtils.getColor(R.color.app_background);
        isChangeBg = BaseUtil.isChangeBg(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // viewType is the ordinal that getItemViewType returned, so these branches must stay in
        // step with that method. Each layout is inflated with attachToRoot false because
        // RecyclerView attaches the row itself.
        if (viewType == ListItemType.ITEM_TOGGLE.ordinal()) {
            //使用ButterKnife绑定
            viewHolder = new ItemViewHolder_Toggle(mLayoutInflater.inflate(R.layout.item_connect_type_toggle
                    , parent, false));
        } else if (viewType == ListItemType.ITEM_1CONTENT.ordinal()) {

            viewHolder = new ItemViewHolder_1content(mLayoutInflater.inflate(R.layout.item_setting_type_1content
                    , parent, false));
        } else if (viewType == ListItemType.ITEM_TITLE.ordinal()) {

            viewHolder = new ItemViewHolder_Title(mLayoutInflater.inflate(R.layout.item_setting_type_title
                    , parent, false));
        } else if (viewType == ListItemType.ITEM_2CONTENT.ordinal()) {

            viewHolder = new ItemViewHolder_2content(mLayoutInflater.inflate(R.layout.item_setting_type_2content
                    , parent, false));
        } else if (viewType == ListItemType.ITEM_BUTTON.ordinal()) {
            viewHolder = new ItemViewHolder_Button(mLayoutInflater.inflate(R.layout.item_setting_type_button
                    , parent, false));
        } else if (viewType == ListItemType.ITEM_BATTERY.ordinal()) {
            viewHolder = new ItemViewHolder_battery(mLayoutInflater.inflate(R.layout.item_setting_type_battery
                    , parent, false));
        } else {
            // Any other value falls back to the single-text layout, so an unmatched type still
            // yields a row instead of a null holder.
            viewHolder = new ItemViewHolder_1content(mLayoutInflater.inflate(R.layout.item_setting_type_1content
                    , parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The icon id is read for every row kind, though only the single-text, toggle and two-text
        // branches use it, where it is tinted to the app theme; the battery branch reads it again
        // and sets it untinted.
        final int imgId = itemData.get(position).getImgId();
        if (holder instanceof ItemViewHolder_1content) {
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_1content) holder).mSettingImg, imgId);
            ((ItemViewHolder_1content) holder).mSettingContent.setText(itemData.get(position).getContent0());
        } else if (holder instanceof ItemViewHolder_Title) {
            ((ItemViewHolder_Title) holder).mSettingListTitle.setText(itemData.get(position).getTitle());
        } else if (holder instanceof ItemViewHolder_Toggle) {
            // Every toggle-row view is set on each bind, including the checked state from the
            // item, since a recycled holder still shows what its last row set.
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_Toggle) holder).mConnectImg, imgId);
            ((ItemViewHolder_Toggle) holder).mConnectContent.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_Toggle) holder).mConnectToggle.setChecked(itemData.get(position).isChecked());
            // Both branches are needed because a recycled holder keeps the visibility set for its
            // previous row. The flag is read only here, so changing it affects rows on screen only
            // after they are bound again.
            if (unShowToggleArrow) {
                ((ItemViewHolder_Toggle) holder).mArrowImg.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder_Toggle) holder).mArrowImg.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof ItemViewHolder_2content) {
            TintImgUtils.Companion.getInstance().tintAppThemeColor(((ItemViewHolder_2content) holder).mConnectImg, imgId);
            ((ItemViewHolder_2content) holder).mConnectContent0.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_2content) holder).mConnectContent1.setText(itemData.get(position).getContent1());
        } else if (holder instanceof ItemViewHolder_Button) {
            // The background is fetched from the skin library on each bind, so it follows the
            // current skin whenever a row is rebound.
            Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.login_buttons);
            ((ItemViewHolder_Button) holder).mButton.setText(itemData.get(position).getButtonName());
            ((ItemViewHolder_Button) holder).mButton.setBackground(drawable);
        } else if (holder instanceof ItemViewHolder_battery) {
            ((ItemViewHolder_battery) holder).mSettingImg0.setImageResource(itemData.get(position).getImgId());
            ((ItemViewHolder_battery) holder).mSettingContent0.setText(itemData.get(position).getContent0());
            ((ItemViewHolder_battery) holder).mSettingBattery.setImageResource(itemData.get(position).getBatteryImgId());
        }
    }

    @Override
    public int getItemCount() {
        // Throws if the list passed to the constructor was null.
        return itemData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item's type to the ordinal of the same-named ListItemType constant.
        // onCreateViewHolder compares against these same ordinals, so reordering ListItemType
        // changes both sides together. A null type throws in this switch.
        switch (itemData.get(position).getItemType()) {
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
        }
        // Reached only when the type matches no case. 0 is the ordinal of the first ListItemType
        // constant, and the row is built as whatever that constant selects in onCreateViewHolder.
        return 0;
    }

    /**
     * Serves every clickable row kind except the toggle itself; a later call replaces the earlier
     * callback.
     */
    public void setBleItemOnclick(OnRecycleViewClickCallback callback) {
        this.mBleCallback = callback;
    }

    public void setToggleOnclick(OnRecycleViewToggleCallback callback) {
        this.mToggleOnclick = callback;
    }

    /**
     * 设置选项按钮是否显示为默认的，或者无图标
     */
    boolean unShowToggleArrow = false;
    /**
     * Passing true hides the arrow image on toggle rows, and false shows it.
     */
    public void setUnShowToggleArrow(boolean show){
        unShowToggleArrow = show;
    }

    public class ItemViewHolder_1content extends RecyclerView.ViewHolder {

        @BindView(R.id.setting_list_img)
        ImageView mSettingImg;

        @BindView(R.id.setting_list_content)
        TextView mSettingContent;

        ItemViewHolder_1content(View view) {
            super(view);
            // Must run before the fields are used; it fills mSettingImg and mSettingContent
            // through the matching binding class, which throws if the layout lacks them.
            ButterKnife.bind(this, view);
            // The whole row is clickable, and the position reported is the holder's position at
            // click time, not the one it was bound with.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    /**
     * Static because it reads no adapter state; headings get no click listener, so tapping them
     * does nothing here.
     */
    public static class ItemViewHolder_Title extends RecyclerView.ViewHolder {

        @BindView(R.id.setting_list_title)
        TextView mSettingListTitle;

        ItemViewHolder_Title(View view) {
            super(view);
            ButterKnife.bind(this, view);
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

        ItemViewHolder_Toggle(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Taps on the row outside the toggle go to mBleCallback; the toggle has its own
            // listener below, which takes its taps instead.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });

            mConnectToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onToggle runs before isChecked is read, so the callback receives the state
                    // after the tap. The item in itemData is not updated here, so unless the
                    // callback updates it, the next bind sets the toggle back from the item.
                    mConnectToggle.onToggle();
                    mToggleOnclick.OnRecycleViewToggleClick(getPosition(), mConnectToggle.isChecked());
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

        ItemViewHolder_2content(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }


    public class ItemViewHolder_Button extends RecyclerView.ViewHolder {

        @BindView(R.id.setting_list_but)
        Button mButton;

        ItemViewHolder_Button(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Only the button is clickable in this row, not the whole row; its taps reach
            // mBleCallback with the row position.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }

    /**
     * Shares the icon and text ids of the two-text row but is bound to its own layout; its images
     * are set untinted in onBindViewHolder.
     */
    public class ItemViewHolder_battery extends RecyclerView.ViewHolder {

        @BindView(R.id.setting_list_img0)
        ImageView mSettingImg0;

        @BindView(R.id.setting_list_content_0)
        TextView mSettingContent0;

        @BindView(R.id.setting_list_img_battery)
        ImageView mSettingBattery;

        ItemViewHolder_battery(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The whole row reports taps to mBleCallback, as the text rows do.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBleCallback.OnRecycleViewClick(getPosition());
                    Log.d("NormalTextViewHolder", "onClick--> position = " + getPosition());
                }
            });
        }
    }
}

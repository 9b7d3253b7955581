package com.evmero.hband.adapter;

import android.content.Context;

import com.evmero.hband.modle.SettingItemContent;

import java.util.List;

/**
 * Women's health settings list. Its rows are the settings rows of RecleViewBaseAdapterSetting.
 */
public class WomanSettingAdapter extends RecleViewBaseAdapterSetting {

    public WomanSettingAdapter(Context context, List<SettingItemContent> itemData) {
        super(context, itemData);
    }
}

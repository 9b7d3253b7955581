package com.evmero.hband.adapter;

/**
 * 设置类列表每一行的类型，ordinal() 用作 RecyclerView 的 viewType
 */
public enum ListItemType {
    ITEM_TITLE,
    ITEM_1CONTENT,
    ITEM_2CONTENT,
    ITEM_TOGGLE,
    ITEM_BUTTON,
    ITEM_BATTERY
}

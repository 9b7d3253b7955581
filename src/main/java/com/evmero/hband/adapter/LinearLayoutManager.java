/*
 * Adds one switch to the androidx LinearLayoutManager: canScrollVertically and
 * canScrollHorizontally return true only when the switch is on and the base class, which follows
 * the orientation, allows it.
 */
package com.evmero.hband.adapter;

import android.content.Context;

/**
 * 可关闭滚动的线性布局管理器：列表嵌在外层滚动控件中时关掉自身滚动
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    /**
     * Starts as true, so the manager scrolls like the base class until setCanScroolList(false) is
     * called.
     */
    private boolean isCanScroolList = true;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setCanScroolList(boolean canScroolList) {
        isCanScroolList = canScroolList;
    }

    @Override
    public boolean canScrollVertically() {
        return isCanScroolList && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isCanScroolList && super.canScrollHorizontally();
    }
}

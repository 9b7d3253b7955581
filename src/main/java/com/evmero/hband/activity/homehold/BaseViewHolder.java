package com.evmero.hband.activity.homehold;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import com.evmero.hband.activity.fragment.HomeFragment;

/**
 * Base of the home cards. It binds the card's views, keeps the home screen, activity, date and
 * time mode handed to it, and is the click listener of the card.
 */
public abstract class BaseViewHolder implements View.OnClickListener {

    protected View mItemView;
    protected HomeFragment mHomeFragment;
    protected Activity mHomeActivity;
    protected Context mHomeContext;
    protected String mHomeDate;
    protected boolean mHomeModelIs24 = true;

    public BaseViewHolder(View itemView) {
        this.mItemView = itemView;
        this.mHomeContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

    /**
     * The theme is applied once, the first time the card gets its home screen.
     */
    public void setContext(HomeFragment homeFragment, Activity activity) {
        boolean isFirst = this.mHomeFragment == null;
        this.mHomeFragment = homeFragment;
        this.mHomeActivity = activity;
        if (isFirst && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeTheme();
                }
            });
        }
    }

    public void updateView(boolean modelIs24, String date) {
        this.mHomeModelIs24 = modelIs24;
        this.mHomeDate = date;
    }

    abstract void changeTheme();

    public abstract void onFragmentResume();

    public abstract void onFragmentPause();
}

/*
 * Shows only the standard header, titled with the about-us string, over the inflated demo layout.
 */
package com.evmero.hband.activity.connected;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindString;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;

/**
 * 只有标题栏的示例界面。
 */
public class DEMOActivity extends BaseActivity {

    @BindString(R.string.head_title_aboutus)
    String mStrHeadTitle;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_demo, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
    }
}

/*
 * Inflates the help layout, sets its title, and maps three buttons through ButterKnife clicks to
 * two phone settings helpers and the in-app permission check.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindString;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.AutoStartSettingUtil;
import com.evmero.hband.util.BatterySettingUtil;

/**
 * Help page on keeping the app on the phone's white list (auto start, battery), with buttons to
 * the phone's screens and to the app's permission check.
 */
public class WhiteListHelpActivity extends BaseActivity {
    private static final String TAG = "WhiteListHelpActivity";
    private Context mContext = this;

    @BindString(R.string.head_title_whitelist_help)
    String mStrHeadTitle;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_whitelist_help, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
    }

    @OnClick(R.id.whitelist_but_autostart)
    public void onAutoStart() {
        // A new helper is built on each tap from this activity and asked to open the auto-start
        // settings.
        new AutoStartSettingUtil(this).toAutoStartUI();
    }

    @OnClick(R.id.whitelist_but_battery)
    public void onBattery() {
        // Same pattern for battery settings: a fresh BatterySettingUtil on each tap.
        new BatterySettingUtil(this).toBatteryUI();
    }

    @OnClick(R.id.whitelist_but_permission)
    public void onPermission() {
        // The permission check is an in-app screen, started as a normal activity from this
        // context.
        startActivity(new Intent(mContext, PermissionCheckActivity.class));
    }
}

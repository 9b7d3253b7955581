package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindString;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.AutoStartSettingUtil;
import com.evmero.hband.util.BatterySettingUtil;

/**
 * Guide shown before the sign-up profile: how to keep the app running in the background (auto
 * start and battery settings of the phone). Next opens the profile steps, starting with the skin
 * colour.
 */
public class KeepBackGroundActivity extends BaseActivity {
    private static final String TAG = "KeepBackGroundActivity";
    private Context mContext = this;

    @BindString(R.string.head_title_keep_background)
    String mStrHeadTitle;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_keep_background, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
    }

    @OnClick(R.id.keepbg_but_autostart)
    public void onAutoStart() {
        new AutoStartSettingUtil(this).toAutoStartUI();
    }

    @OnClick(R.id.keepbg_but_battery)
    public void onBattery() {
        new BatterySettingUtil(this).toBatteryUI();
    }

    @OnClick(R.id.keepbg_img_next)
    public void onNext() {
        Logger.t(TAG).i("to RegisterPerSkinColorActivity");
        startActivity(new Intent(mContext, RegisterPerSkinColorActivity.class));
    }
}

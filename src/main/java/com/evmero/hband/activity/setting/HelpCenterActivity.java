/*
 * Shows a help menu whose three entries each open a separate help screen: BLE scan, white list and
 * message settings. The title comes from a bound string resource and is set in initData, and one
 * shared click handler picks the screen from the clicked view's id.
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
import com.evmero.hband.ble.BleScanHelpActivity;

public class HelpCenterActivity extends BaseActivity {
    private static final String TAG = HelpCenterActivity.class.getSimpleName();
    private static final String TAG_UMENT = "蓝牙扫描帮助界面";
    @BindString(R.string.head_title_auto_helper)
    String mStrHeadTitle;
    private Context mContext = this;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_helper_center, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
    }

    @OnClick({R.id.help_blescan, R.id.help_whitelist, R.id.help_messageseting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.help_blescan:
                Intent blescanhelper = new Intent(mContext, BleScanHelpActivity.class);
                startActivity(blescanhelper);
                break;
            case R.id.help_whitelist:
                Intent whitelisthelper = new Intent(mContext, WhiteListHelpActivity.class);
                startActivity(whitelisthelper);

                break;
            case R.id.help_messageseting:
                Intent MessageSetting = new Intent(mContext, MessageSettingHelpActivity.class);
                startActivity(MessageSetting);

                break;

            default:
                break;
        }
    }

}

/*
 * Screen for switching the watch's low-Spo2h reminder on or off. A toggle click builds a command
 * from BleInfoUtil.getB8Cmd_1, sets byte 10 to 1 for on or 2 for off, and sends it by local
 * broadcast. The stored preference and the toggle are updated only when a reply arrives on the
 * "person_watch_setting_oprate" broadcast. initData registers the receiver and onDestroy
 * unregisters it; mContext must be set in initData before the preference is read or a command is
 * sent.
 */
package com.evmero.hband.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class LowSpo2hRemindActivity extends BaseActivity {

    private static final String TAG = LowSpo2hRemindActivity.class.getSimpleName();

    private static final String TAG_UMENT = "呼吸暂停提醒界面";
    /**
     * Theme colour read from the skin library in initData; it is applied to the header and reused
     * for the status bar on every resume.
     */
    int lowColor;
    @BindView(R.id.lowsp_remind_toggle)
    ToggleButton mRemindToggle;

    @BindView(R.id.lowremind_title)
    TextView mTitleTv;

    @BindView(R.id.lowremind_content)
    TextView mContentTv;

    /**
     * Null until initData sets it to the application context; preference reads and writes,
     * outgoing broadcasts and toasts all go through it.
     */
    private Context mContext = null;

    @BindString(R.string.analy_low_remain)
    String mStrHeadTitle;

    @BindString(R.string.command_setting_success)
    String mSettingSuccess;

    @BindString(R.string.command_setting_fail)
    String mSettingFail;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_lowspo2hremind, null);
    }

    @Override
    public void initData() {
        // Registered with the activity itself, so this step does not depend on mContext, which is
        // still null here.
        registerBroadcaseter();


        // Must come before initToggleView and setToggleOnclick, which both use mContext.
        mContext = this.getApplicationContext();

        initHeadView(mStrHeadTitle);
        lowColor = SkinResourcesUtils.getColor(R.color.app_color_helper_sp);

        mHeadLayout.setBackgroundColor(lowColor);
        //设置toggle显示的初值
        initToggleView();

        String[] titles = getApplicationContext().getResources().getStringArray(R.array.glossary_lowremain);
        String[] contents = getApplicationContext().getResources().getStringArray(R.array.glossary_lowremain_item_1);
        // Only the first entry of each array is shown; an empty array leaves the text set in the
        // layout.
        if (titles != null && titles.length >= 1) {
            mTitleTv.setText(titles[0]);
        }
        if (contents != null && contents.length >= 1) {
            mContentTv.setText(contents[0]);
        }

        setToggleOnclick();

    }

    //设置toggle显示的初值
    private void initToggleView() {
        // A missing key counts as on (default true), so the toggle starts checked until a reply
        // stores false.
        boolean isClose = SpUtil.getBoolean(mContext, "is_open_spoh2_low_remain", true);
        mRemindToggle.setChecked(isClose);

    }

    private void setToggleOnclick() {
        mRemindToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh command is built on every click, and only byte 10 is changed, chosen
                // from the toggle's new checked state. The preference is not written here; that
                // waits for the watch's reply.
                byte[] datas = BleInfoUtil.getB8Cmd_1(mContext.getApplicationContext());
                if (mRemindToggle.isChecked()) {
                    datas[10] = 1;
                    Logger.t(TAG).i("open");
                }else {
                    datas[10] = 2;
                    Logger.t(TAG).i("close");
                }
                sendContentToWatch(datas);
            }
        });
    }

    public void sendContentToWatch(byte[] datas) {
        Logger.t(TAG).e("发内容给手表");
        // Sent on the "bbc_batter_server" action, with the command bytes under "ble_cmd" and a
        // label under "ble_optinon".
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", datas);
        intent.putExtra("ble_optinon", "发内容给手表");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, lowColor);

    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mLowRemainBroadcast, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter inter = new IntentFilter();
        inter.addAction("person_watch_setting_oprate");
        return inter;
    }

    private final BroadcastReceiver mLowRemainBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("person_watch_setting_oprate")) {
                byte[] datas = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(datas));
                // Replies of 10 bytes or fewer are ignored.
                if (datas.length <= 10) {
                    return;
                }
                // Byte 1 equal to zero means failure: a toast is shown, and the toggle keeps
                // whatever state the user clicked to.
                if (datas[1] == 0) {
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                } else {
                    // On success, when byte 19 is zero, byte 10 sets both the stored flag and the
                    // toggle. For example, a reply with byte 1 = 1, byte 19 = 0 and byte 10 = 2
                    // stores false and unchecks the toggle. A byte 10 other than 1 or 2 changes
                    // neither, and the success toast still shows.
                    if (datas[19] == 0) {
                        if (datas[10] == 1) {
                            SpUtil.saveBoolean(mContext, "is_open_spoh2_low_remain", true);
                            mRemindToggle.setChecked(true);

                        } else if (datas[10] == 2) {
                            SpUtil.saveBoolean(mContext, "is_open_spoh2_low_remain", false);
                            mRemindToggle.setChecked(false);
                        }
                    }
                    Toast.makeText(mContext, mSettingSuccess, Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the receiver stops getting replies once the
        // screen is gone.
        unregisterBroadcaseter();
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLowRemainBroadcast);
    }


}

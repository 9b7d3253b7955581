/*
 * Shows and changes the band's breath-pause reminder switch. On opening it registers for the 86
 * answers and, if connected, asks the band for the current state. A click on the toggle sends the
 * new state as a local broadcast, and every answer, to a read or to a set, overwrites the toggle.
 * The isSetting flag is raised by a click and lowered by the next answer, and it decides whether
 * that answer also shows a success or failure toast.
 */
package com.evmero.hband.activity.connected.setting;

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
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.ble.readmanager.Spo2hBreathBreakRemainHandler;
import com.evmero.hband.modle.BreathBreakRemindBean;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

/**
 * 呼吸暂停提醒开关（86指令）。打开界面时读取手表状态，点击开关发送设置，开关状态以手表回复为准。
 * Read is [0x86, 2], set is [0x86, open(1)/close(0)]; the band answers both as [0x86, 2, open(1/0)].
 * Shares the low-SpO2 reminder's layout: a title, a description and one toggle.
 */
public class BreakBreathRemindActivity extends BaseActivity {

    private static final String TAG = BreakBreathRemindActivity.class.getSimpleName();

    @BindView(R.id.lowsp_remind_toggle)
    ToggleButton mRemindToggle;
    @BindView(R.id.lowremind_title)
    TextView mTitleTv;
    @BindView(R.id.lowremind_content)
    TextView mContentTv;

    @BindString(R.string.title_item_breathbreak)
    String mStrHeadTitle;
    @BindString(R.string.breathbreak_remind_content)
    String mStrContent;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.command_setting_success)
    String mSettingSuccess;

    /**
     * This activity, used as the context for toasts, preferences, broadcasts and the read handler.
     */
    private final Context mContext = BreakBreathRemindActivity.this;
    /**
     * True from a click that sent a command until the next 86 answer. Only that answer shows a
     * toast, so an answer to the opening read stays silent.
     */
    private boolean isSetting = false;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_lowspo2hremind, null);
    }

    @Override
    public void initData() {
        // Registered before the read at the end of this method, so that read's answer already has
        // a receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBreathBreakReceiver, new IntentFilter("spo2h_breath_break_remind_oprate"));
        initHeadView(mStrHeadTitle);
        mTitleTv.setText(mStrHeadTitle);
        mContentTv.setText(mStrContent);
        mRemindToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConnected()) {
                    Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                    // The toggle has already flipped itself by the time onClick runs, so this
                    // flips it back to the last state the band reported.
                    mRemindToggle.setChecked(!mRemindToggle.isChecked());
                    return;
                }
                isSetting = true;
                // isChecked is already the new state, so a click that turns the toggle on sends
                // open = true.
                settingSBBR(mRemindToggle.isChecked());
            }
        });
        if (isConnected()) {
            new Spo2hBreathBreakRemainHandler(mContext).readSBBR();
        }
    }

    /**
     * 设置开关：[0x86, 开(1)/关(0)]，手表回复 [0x86, 2, 开(1)/关(0)]
     */
    private void settingSBBR(boolean open) {
        // The command goes out as a local broadcast on "bbc_batter_server"; "ble_optinon" carries
        // a readable label with it.
        Intent intent = new Intent("bbc_batter_server");
        // For example, switching on gives the two bytes [HEAD_SPO2H_BREATH_BREAK_REMIND, 1], and
        // switching off gives [..., 0].
        intent.putExtra("ble_cmd", new byte[]{BleProfile.HEAD_SPO2H_BREATH_BREAK_REMIND, (byte) (open ? 1 : 0)});
        intent.putExtra("ble_optinon", "设置呼吸暂停提醒");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private boolean isConnected() {
        // Connection state comes from a shared-preference flag, which reads as false when it was
        // never saved.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private final BroadcastReceiver mBreathBreakReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            // Broadcasts on this action that carry no byte array are ignored.
            if (data == null) {
                return;
            }
            Logger.t(TAG).i("86 back:" + ConvertHelper.byte2HexForShow(data));
            BreathBreakRemindBean bean = new Spo2hBreathBreakRemainHandler(mContext).handler(data);
            // Any open status other than 1, including 0, counts as closed.
            boolean isOpen = bean.getOpenStatus() == 1;
            // When a set is pending, the toggle still shows the requested state, so matching it
            // against the band's answer tells success from failure.
            if (isSetting) {
                //手表没有按设置改变则设置失败
                Toast.makeText(mContext, mRemindToggle.isChecked() == isOpen ? mSettingSuccess : mSettingFail, Toast.LENGTH_SHORT).show();
                isSetting = false;
            }
            // The toggle always ends up on the band's reported state, whether the set succeeded or
            // not.
            mRemindToggle.setChecked(isOpen);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no 86 answer reaches this activity after it is
        // gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBreathBreakReceiver);
        super.onDestroy();
    }
}

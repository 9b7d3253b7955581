/*
 * Manages three fixed alarms held in two parallel arrays, mOpen and mTime, which are seeded from
 * preferences and rebuilt into toggle rows by refreshList. Every edit, from the time pop-up or a
 * row switch, changes the arrays and sends all three alarms to the band in one frame built by
 * getSettingCmd. Preferences are only written when the band answers on alarm_oprate, so they hold
 * the last confirmed state, and a refused setting restores the arrays from them.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.RecleViewBaseAdapterAlarm;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime2;

import java.util.ArrayList;
import java.util.List;

/**
 * 不支持多闹钟的设备：三个固定闹钟（AB指令）。打开时读取手表闹钟，点击一行选时间，开关控制开启，
 * 每次修改都把三个闹钟一起发给手表，以手表回复为准保存（alarm_open_n / alarm_time_n，时间为一天中的分钟）。
 * <p>
 * AB frame: [1..3] = alarm 1 hour, minute, open (1/0); [4..6] alarm 2; [7..9] alarm 3; [10] = 1 set,
 * 6 read. The band answers on alarm_oprate with the same alarm bytes and [10] = 1 set succeeded,
 * 2 set failed, 6 read result.
 */
public class AlarmActivity extends BaseActivity implements OnRecycleViewClickCallback,
        OnRecycleViewToggleCallback, OnPopClickCallback {
    private static final String TAG = AlarmActivity.class.getSimpleName();

    private static final int ALARM_COUNT = 3;
    private static final byte OPRATE_SETTING = 1;
    private static final byte OPRATE_SETTING_FAIL = 2;
    private static final byte OPRATE_READ = 6;

    private static final String[] KEY_OPEN = {"alarm_open_1", "alarm_open_2", "alarm_open_3"};
    private static final String[] KEY_TIME = {"alarm_time_1", "alarm_time_2", "alarm_time_3"};

    @BindView(R.id.alarm_list)
    RecyclerView mAlarmRecycleView;
    @BindString(R.string.bleconnected_item_alarm)
    String mStrHeadTitle;
    @BindString(R.string.command_setting_success)
    String mSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mSettingFail;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    private final Context mContext = AlarmActivity.this;
    private final List<SettingItemContent> mAlarmDataList = new ArrayList<>();
    private RecleViewBaseAdapterAlarm mAlarmAdapter;
    /**
     * Index i is alarm i + 1; mTime holds minutes since midnight, so 07:30 is 450.
     */
    private final boolean[] mOpen = new boolean[ALARM_COUNT];
    private final int[] mTime = new int[ALARM_COUNT];
    /**
     * Row whose time pop-up is open; OnPopClickC writes into this slot.
     */
    private int mSelectAlarm = 0;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_alarm, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // Registered before the read below, so the band's answer reaches mAlarmReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mAlarmReceiver, new IntentFilter("alarm_oprate"));
        for (int i = 0; i < ALARM_COUNT; i++) {
            // Until the band answers, the list shows the last confirmed values, or every alarm off
            // at 00:00 if none were stored.
            mOpen[i] = SpUtil.getBoolean(mContext, KEY_OPEN[i], false);
            mTime[i] = SpUtil.getInt(mContext, KEY_TIME[i], 0);
        }
        mAlarmAdapter = new RecleViewBaseAdapterAlarm(mContext, mAlarmDataList);
        mAlarmAdapter.setBleItemOnclick(this);
        mAlarmAdapter.setToggleOnclick(this);
        mAlarmRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mAlarmRecycleView.setAdapter(mAlarmAdapter);
        refreshList();
        if (isConnected()) {
            sendAlarm(BleProfile.ALARM_READ, "读取闹钟");
        }
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    private void refreshList() {
        mAlarmDataList.clear();
        boolean is24 = DateFormat.is24HourFormat(mContext);
        for (int i = 0; i < ALARM_COUNT; i++) {
            TimeBean timeBean = new TimeBean();
            // Splits the minutes back into hour and minute, so 450 becomes 7 and 30.
            timeBean.setHour(mTime[i] / 60);
            timeBean.setMinute(mTime[i] % 60);
            mAlarmDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(R.drawable.connect_success_alarm)
                    .setAlarmId(i + 1)
                    .setContent0(is24 ? timeBean.getClock() : timeBean.getClock12())
                    .setContent0_1("")
                    .setCheck(mOpen[i])
                    .build());
        }
        mAlarmAdapter.notifyDataSetChanged();
    }

    /**
     * 三个闹钟一起写入AB指令
     */
    private byte[] getSettingCmd() {
        // The frame is 20 bytes; bytes 11 to 19 stay zero.
        byte[] cmd = new byte[20];
        cmd[0] = BleProfile.HEAD_ALARM;
        for (int i = 0; i < ALARM_COUNT; i++) {
            // Alarm i uses bytes 1+3i to 3+3i, so alarm 2 (i = 1) fills bytes 4, 5 and 6.
            cmd[1 + i * 3] = (byte) (mTime[i] / 60);
            cmd[2 + i * 3] = (byte) (mTime[i] % 60);
            cmd[3 + i * 3] = (byte) (mOpen[i] ? 1 : 0);
        }
        cmd[10] = OPRATE_SETTING;
        return cmd;
    }

    /**
     * Copies head into a zeroed 20-byte buffer, so a shorter head is padded with zeros and one
     * over 20 bytes throws; the frame and its label go out as a local broadcast on
     * bbc_batter_server.
     */
    private void sendAlarm(byte[] head, String option) {
        byte[] cmd = new byte[20];
        System.arraycopy(head, 0, cmd, 0, head.length);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", option);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void OnRecycleViewClick(int position) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Rows past the third have no alarm slot and are ignored.
        if (position >= ALARM_COUNT) return;
        mSelectAlarm = position;
        // The wheels open on the alarm's current hour and minute.
        PopTime2 timePop = new PopTime2(this, mStrHeadTitle, getTimePopData(mTime[position] / 60, mTime[position] % 60), this);
        timePop.showAtLocation(mAlarmRecycleView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void OnRecycleViewToggleClick(int position, boolean isCheck) {
        if (position >= ALARM_COUNT) return;
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            // Rebuilding from mOpen puts back the switch the user just moved, since the array was
            // not changed.
            refreshList();
            return;
        }
        // Only the array changes here; preferences wait for the band's reply.
        mOpen[position] = isCheck;
        sendAlarm(getSettingCmd(), "设置闹钟");
    }

    @Override
    public void OnPopClickC(String[] data) {
        // The picked hour and minute become minutes of the day, so "07" and "30" give 450; setting
        // a time also switches that alarm on.
        mTime[mSelectAlarm] = BaseUtil.getInterValue(data[0]) * 60 + BaseUtil.getInterValue(data[1]);
        mOpen[mSelectAlarm] = true;
        sendAlarm(getSettingCmd(), "设置闹钟");
    }

    /**
     * Builds two wheels, hours 00 to 23 and minutes 00 to 59, zero-padded the same way as the
     * preselected values so those match an entry.
     */
    private List<PopDataBean> getTimePopData(int h, int m) {
        List<PopDataBean> popds = new ArrayList<PopDataBean>();
        List<String> h_s = new ArrayList<String>();
        for (int i = 0; i <= 23; i++) {
            h_s.add(i < 10 ? "0" + i : "" + i);
        }
        popds.add(new PopDataBean(h < 10 ? "0" + h : "" + h, h_s));
        List<String> m_s = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            m_s.add(i < 10 ? "0" + i : "" + i);
        }
        popds.add(new PopDataBean(m < 10 ? "0" + m : "" + m, m_s));
        return popds;
    }

    private final BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            // Frames shorter than 11 bytes lack the operate byte and are dropped.
            if (data == null || data.length < 11) {
                return;
            }
            Logger.t(TAG).i("alarm back:" + ConvertHelper.byte2HexForShow(data));
            if (data[10] == OPRATE_SETTING_FAIL) {
                Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
            } else {
                // Any code other than 2, including the read result 6, is taken as the band's
                // current alarms and stored.
                for (int i = 0; i < ALARM_COUNT; i++) {
                    // Masking with 0xff reads hour and minute as unsigned bytes.
                    mTime[i] = (data[1 + i * 3] & 0xff) * 60 + (data[2 + i * 3] & 0xff);
                    mOpen[i] = data[3 + i * 3] == 1;
                    SpUtil.saveInt(mContext, KEY_TIME[i], mTime[i]);
                    SpUtil.saveBoolean(mContext, KEY_OPEN[i], mOpen[i]);
                }
                // Only a successful set shows a toast; a read result updates the list silently.
                if (data[10] == OPRATE_SETTING) {
                    Toast.makeText(mContext, mSettingSuccess, Toast.LENGTH_SHORT).show();
                }
            }
            // A refused setting falls back to the last values the band confirmed.
            if (data[10] == OPRATE_SETTING_FAIL) {
                // Preferences were not written above in this case, so they still hold the values
                // from before the refused edit.
                for (int i = 0; i < ALARM_COUNT; i++) {
                    mOpen[i] = SpUtil.getBoolean(mContext, KEY_OPEN[i], false);
                    mTime[i] = SpUtil.getInt(mContext, KEY_TIME[i], 0);
                }
            }
            // The list is rebuilt in every case, so it shows the arrays as they now stand.
            refreshList();
        }
    };

    @Override
    protected void onDestroy() {
        // Stops replies from reaching a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAlarmReceiver);
        super.onDestroy();
    }
}

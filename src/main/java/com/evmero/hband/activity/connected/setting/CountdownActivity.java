/*
 * Runs the band's countdown screen: reading it, setting its default length, starting it and
 * cancelling it, all through CountDownHandler. Every answer arrives on count_down_oprate, and the
 * receiver turns it into state: countDownID, defaultSecond, remainSecond and whether the count is
 * running. While the band reports a running count, mTickRunnable lowers remainSecond once a second
 * on the main thread. showCounting is the one place that starts or stops that tick, and it cancels
 * any pending tick first, so at most one tick chain is ever scheduled. isCounting decides what the
 * start button does: start a new count, or ask whether to cancel the running one.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.CountDownHandler;
import com.evmero.hband.modle.CountDownBackBean;
import com.evmero.hband.modle.CountDownBean;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime2;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时界面。读取手表的倒计时（B2），设置默认时长后开始，计时中可取消。
 * The watch answers every request with a B2 frame on count_down_oprate; the screen follows
 * those answers and ticks the remaining time down locally while the watch reports counting.
 */
public class CountdownActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "CountdownActivity";

    @BindView(R.id.countdown_count_time)
    TextView mCurrentCountTimeTv;
    @BindView(R.id.countdown_setting_toggle)
    ToggleButton mCurrentToggle;
    @BindView(R.id.countdown_setting_default)
    TextView mDefaultCountTimeTv;
    @BindView(R.id.countdown_setting_start)
    Button mCountStartBut;
    @BindView(R.id.countdown_count_time_lineview)
    View lineView;
    @BindView(R.id.countdown_count_time_toggleview)
    RelativeLayout toggleRelative;

    @BindString(R.string.count_down)
    String mStrHeadTitle;
    @BindString(R.string.count_down_hour)
    String mCountdownStrHour;
    @BindString(R.string.count_down_minute)
    String mCountdownStrMinute;
    @BindString(R.string.count_down_seconds)
    String mCountdownStrSecond;
    @BindString(R.string.count_downing)
    String mCountdowning;
    @BindString(R.string.count_down_settingtime)
    String plsSettingTime;
    @BindString(R.string.command_setting_success)
    String settingSuccess;
    @BindString(R.string.command_setting_fail)
    String settingFail;
    @BindString(R.string.count_down_close_remind)
    String mStringContent;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;

    private final Context mContext = CountdownActivity.this;
    /**
     * Bound to the main looper, so the tick can update views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 默认倒计时时长（秒），来自手表或弹框选择
     */
    private int defaultSecond = 0;
    /**
     * 正在倒计时剩余的秒数
     */
    private int remainSecond = 0;
    /**
     * Starts at 1. Each successful answer overwrites it, and it is sent back with both set and
     * cancel requests.
     */
    private int countDownID = 1;
    /**
     * While true, the default time cannot be edited and the start button offers to cancel instead.
     */
    private boolean isCounting = false;
    /**
     * The button's own label, captured before showCounting can replace it with the "counting"
     * text, so it can be put back later.
     */
    private String mStartStr;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_countdown, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // This must run before any answer can arrive, because the receiver registered below may
        // change the button text.
        mStartStr = mCountStartBut.getText().toString();
        // defaultSecond is still 0 here, so both texts show only the seconds part until the band
        // answers.
        mDefaultCountTimeTv.setText(getTimeStr(defaultSecond));
        mCurrentCountTimeTv.setText(getTimeStr(0));
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownReceiver, new IntentFilter("count_down_oprate"));
        if (isConnected()) {
            new CountDownHandler(mContext).readCountDown(null);
        }
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 秒数转成 "1h 2min 3s" 的显示
     */
    private String getTimeStr(int second) {
        // Worked through: 3725 gives hour 1, minute 2, sec 5, so all three parts show. 59 shows
        // only seconds. 3600 still shows 0 minutes, because minutes always appear once there is an
        // hour.
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        int sec = second % 60;
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(hour).append(mCountdownStrHour).append(" ");
        }
        if (hour > 0 || minute > 0) {
            builder.append(minute).append(mCountdownStrMinute).append(" ");
        }
        builder.append(sec).append(mCountdownStrSecond);
        return builder.toString();
    }

    @OnClick(R.id.countdown_setting_default)
    public void onSettingDefault() {
        if (isCounting) {
            Toast.makeText(mContext, mCountdowning, Toast.LENGTH_SHORT).show();
            return;
        }
        // The picker opens on the current default split into hours and minutes; 5400 opens at 01
        // and 30. Any leftover seconds are dropped.
        PopTime2 timePop = new PopTime2(this, plsSettingTime, getTimePopData(defaultSecond / 3600, defaultSecond % 3600 / 60), this);
        timePop.showAtLocation(mDefaultCountTimeTv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds two picker columns, hours 00–23 and minutes 00–59. Each column has its preselected
     * value padded to two digits the same way, so it matches an entry in its list.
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

    @Override
    public void OnPopClickC(String[] data) {
        // The picker returns padded strings such as "01" and "30", which give 1*3600 + 30*60 =
        // 5400. This only changes the local value; nothing is sent until start is pressed.
        int hour = BaseUtil.getInterValue(data[0]);
        int minute = BaseUtil.getInterValue(data[1]);
        defaultSecond = hour * 3600 + minute * 60;
        mDefaultCountTimeTv.setText(getTimeStr(defaultSecond));
    }

    @OnClick(R.id.countdown_setting_start)
    public void onOprate(View view) {
        if (!isConnected()) {
            Toast.makeText(mContext, R.string.command_ble_disconnect_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // During a count, the same button asks for confirmation and then cancels.
        if (isCounting) {
            new AlertDialog.Builder(mContext)
                    .setTitle(mStringTitle)
                    .setMessage(mStringContent)
                    .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The cancel carries the band's last countDownID, the locally ticked
                            // remaining seconds and the watch-UI toggle.
                            new CountDownHandler(mContext).cancleCountDown(new CountDownBean(countDownID, remainSecond, true, mCurrentToggle.isChecked()));
                        }
                    })
                    .setNegativeButton(mStringNo, null)
                    .create()
                    .show();
            return;
        }
        // A default of 0, which it stays at until the band reports one or the user picks one,
        // refuses to start.
        if (defaultSecond <= 0) {
            Toast.makeText(mContext, plsSettingTime, Toast.LENGTH_SHORT).show();
            return;
        }
        // Starting only sends the request. The screen switches to counting when the band's answers
        // report a time remaining.
        new CountDownHandler(mContext).settingCountDown(new CountDownBean(countDownID, defaultSecond, true, mCurrentToggle.isChecked()));
    }

    /**
     * Runs once a second while isCounting is set. It stops quietly once showCounting(false) has
     * cleared the flag. Starting from remainSecond 2, the first tick shows 1 and reposts, and the
     * second shows 0 and ends the count through showCounting(false).
     */
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isCounting) {
                return;
            }
            // The guard keeps the value from going below 0 if a tick runs when it is already 0.
            if (remainSecond > 0) {
                remainSecond--;
            }
            mCurrentCountTimeTv.setText(getTimeStr(remainSecond));
            if (remainSecond == 0) {
                showCounting(false);
                return;
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    private void showCounting(boolean counting) {
        isCounting = counting;
        // Removing a pending tick first means repeated answers never stack two chains that would
        // count twice as fast.
        mHandler.removeCallbacks(mTickRunnable);
        mCountStartBut.setText(counting ? mCountdowning : mStartStr);
        // When counting stops, the display falls back to 0, whatever remainSecond holds.
        mCurrentCountTimeTv.setText(getTimeStr(counting ? remainSecond : 0));
        if (counting) {
            mHandler.postDelayed(mTickRunnable, 1000);
        }
    }

    private final BroadcastReceiver mCountDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            if (data == null) {
                return;
            }
            Logger.t(TAG).i("count_down_oprate:" + ConvertHelper.byte2HexForShow(data));
            // The handler turns the raw frame into a bean carrying a success flag, a status, an ID
            // and the time fields.
            CountDownBackBean bean = new CountDownHandler(mContext).handler(data);
            Logger.t(TAG).i(bean.toString());
            // A failed operation only shows a toast and leaves every field and view as it was.
            if (!bean.isOprateSuccess()) {
                Toast.makeText(mContext, settingFail, Toast.LENGTH_SHORT).show();
                return;
            }
            if (bean.getStatus() == null) {
                return;
            }
            // The ID is taken from every successful answer that carries a status, before the
            // status is used.
            countDownID = bean.getCountDownID();
            switch (bean.getStatus()) {
                // The set answer does not carry the resulting state, so a fresh read follows, and
                // its COUNT_READ answer updates the screen.
                case COUNT_SETTING:
                    Toast.makeText(mContext, settingSuccess, Toast.LENGTH_SHORT).show();
                    //设置成功后重新读取状态
                    new CountDownHandler(mContext).readCountDown(null);
                    break;
                case COUNT_READ:
                    // A band default of 0 leaves the current value in place, including a value the
                    // user just picked.
                    if (bean.getCountDownSecondDefault() > 0) {
                        defaultSecond = bean.getCountDownSecondDefault();
                                        mDefaultCountTimeTv.setText(getTimeStr(defaultSecond));
                    }
                    mCurrentToggle.setChecked(bean.isOpenWatchUI());
                    remainSecond = bean.getCountDownSecondApp();
                    // Any remaining time reported by the band starts the local tick; 0 stops it
                    // and resets the button.
                    showCounting(remainSecond > 0);
                    break;
                // A progress report from the band replaces the locally ticked value, which
                // corrects any drift.
                case COUNT_ING:
                    remainSecond = bean.getCountDownSecondApp();
                    showCounting(remainSecond > 0);
                    break;
                case COUNT_END:
                    remainSecond = 0;
                    showCounting(false);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The pending tick is removed along with the receiver, so neither touches views after the
        // activity is destroyed.
        mHandler.removeCallbacks(mTickRunnable);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownReceiver);
        super.onDestroy();
    }
}

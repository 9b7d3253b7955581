/*
 * Runs a find-device screen that talks to the connection layer only through local broadcasts.
 * Pressing the start button while connected sends a start command and begins a one-second
 * repeating request for signal strength. Replies arrive on the registered receiver, which updates
 * the signal icon, distance text and vibration, or reacts to the device's answer with a found or a
 * timed-out dialog. An integer state (init, finding, stop, fail) decides what each press does, and
 * updateView renders it, finishing the activity on stop. Back navigation, disconnection and
 * destruction each shut down the polling executor.
 */
package com.evmero.hband.activity.connected.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.DisplayUtils;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.WaveView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhoneFindDeviceActivity extends BaseActivity {

    @BindView(R.id.find_phone_img)
    ImageView mFindPhoneImg;
    @BindView(R.id.find_phone_img_sign)
    ImageView mFindPhoneSignImg;
    @BindView(R.id.phone_find_device_start)
    Button mButtonTv;
    @BindView(R.id.phone_find_device_tv)
    TextView mStateTv;
    @BindView(R.id.read_rssi)
    TextView mRssiTv;
    @BindString(R.string.ai_find_device)
    String mStrHeadTitle;
    @BindString(R.string.ai_sign)
    String strSign;
    @BindString(R.string.ai_start_find)
    String strStart;
    @BindString(R.string.ai_find_finish)
    String mStrFindFinish;
    @BindString(R.string.ai_know)
    String mStrKnow;
    @BindString(R.string.command_pop_cancel)
    String mStrno;
    @BindString(R.string.bpsetting_dymanic_retry)
    String mStryes;
    @BindString(R.string.ai_unfind_device)
    String mStrUnfindDeviceTitle;
    @BindString(R.string.ai_besure_device_near)
    String mStrUnfindDeviceContent;
    @BindString(R.string.ai_distance_tolong)
    String strDistanceLong;
    @BindString(R.string.ai_distance_near)
    String strDistanceNear;
    @BindString(R.string.ai_have_find)
    String strFinded;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_find_fail)
    String strFindingFail;
    @BindString(R.string.ai_besure_device_near)
    String strContent;
    @BindString(R.string.ai_ui_loading_fail_bleclose)
    String strTitle;
    @BindView(R.id.wv)
    WaveView wv;
    @BindView(R.id.find_phone_gif)
    GifImageView mGifView;

    /**
     * Single-thread scheduler for signal polling; a shut-down instance is replaced by a new one on
     * the next start rather than restarted.
     */
    ScheduledExecutorService scheduledThreadPool;

    private final Context mContext = this;


    GifDrawable mGifDrawable;

    /**
     * Screen states are plain ints compared by value: init before the first search, finding while
     * one runs, stop when leaving, fail after a timeout reply.
     */
    int state_init = 0;

    int state_finding = 1;

    int state_stop = 2;

    int state_fail = 3;

    int current_state = state_init;


    private final static String TAG = PhoneFindDeviceActivity.class.getSimpleName();

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_phonefinddevice, null);
    }

    /**
     * Sends the stop command and halts polling before the base back handling, so the device is
     * told to stop even when the user leaves mid-search.
     */
    @Override
    public void back() {
        stopFindDevice();
        destoryThreadPool();
        current_state = state_stop;
        super.back();
    }

    private final BroadcastReceiver mPhoneFindDeviceBrocast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reply to a find command: byte 1 matches the command byte that was sent (10 to start,
            // 11 to stop) and byte 2 selects the reaction; arrays of four bytes or fewer are
            // ignored.
            if (action.equals("find_phone_by_watch_operate")) {

                byte[] ble_cmd = intent.getByteArrayExtra("ble_cmd");

                if (ble_cmd != null && ble_cmd.length > 3) {

                    if (ble_cmd[1] == 10) {

                        // Values 0 and 1 cause no change of state or view.
                        if (ble_cmd[2] == 0 || ble_cmd[2] == 1) {

                        } else if (ble_cmd[2] == 2) {
                            // Value 2 ends the search: polling and the wave animation stop and the
                            // found dialog opens, whose only button finishes the activity.
                            current_state = state_stop;
                            stopGif();
                            destoryThreadPool();
                            Logger.t(TAG).e("-----------------findDeviceDialog  33333333333333333");
                            findDeviceDialog();
                        } else if (ble_cmd[2] == 3) {

                            // Value 3 moves to the fail state through findDelayDialog, which
                            // resets the button text and offers a retry.
                            Logger.t(TAG).e("-----------------查找超时  33333333333333333");
                            findDelayDialog();
                        }

                    } else if (ble_cmd[1] == 11) {
                        // Same handling as the branch above, for replies carrying the stop command
                        // byte.
                        if (ble_cmd[2] == 0 || ble_cmd[2] == 1) {

                        } else if (ble_cmd[2] == 2) {
                            current_state = state_stop;
                            stopGif();
                            destoryThreadPool();
                            Logger.t(TAG).e("-----------------findDeviceDialog  22222222222222");
                            findDeviceDialog();
                        } else if (ble_cmd[2] == 3) {

                            Logger.t(TAG).e("-----------------查找超时  22222222222222");
                            findDelayDialog();
                        }

                    }


                }

            } else if (action.equals("bbc_disconnected_device_success")) {
                // On disconnection the screen closes outright without changing the state first.
                stopGif();
                destoryThreadPool();
                finish();
            } else if (action.equals("get_rssi_value")) {
                // A missing extra defaults to 70, which is above -60, so it is treated as near:
                // near text, strongest signal icon and a vibration.
                int rssi = intent.getIntExtra("rssi", 70);
                changeImgViewSize(rssi);
            }
        }
    };

    /**
     * The receiver is registered and both dialogs are built here, before any command can be sent,
     * because the receiver and findDelayDialog use the dialog views directly.
     */
    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        registerBroadcaseter();
        initFindDialog();
        initUnFindDialog();
        TintImgUtils.Companion.getInstance().tintAppThemeColor(mFindPhoneImg, R.drawable.findphone_icon1_watch1_center);
        initGifView();

    }

    private void initUnFindDialog() {
        mDialogFindDeviceDelay = new Dialog(this, R.style.loading_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_find_device_disconnect, null);
        mTitleTv = (TextView) contentView.findViewById(R.id.phone_find_device_dialog_title);
        mContentTv = (TextView) contentView.findViewById(R.id.phone_find_device_dialog_content);
        mNoTv = (TextView) contentView.findViewById(R.id.connect_dialog_no);
        mYesTv = (TextView) contentView.findViewById(R.id.connect_dialog_yes);
        mDialogFindDeviceDelay.setContentView(contentView);
        mDialogFindDeviceDelay.setCancelable(false);
        mDialogFindDeviceDelay.setCanceledOnTouchOutside(false);
    }

    private void initFindDialog() {
        mDialogFindDevice = new Dialog(this, R.style.loading_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_find_device, null);
        mFindContentTv = contentView.findViewById(R.id.find_device_content);
        mKonwTv = (TextView) contentView.findViewById(R.id.find_device_but);
        mFindContentTv.setText(mStrFindFinish);
        mKonwTv.setText(mStrKnow);
        mDialogFindDevice.setContentView(contentView);
        mDialogFindDevice.setCancelable(false);
        mDialogFindDevice.setCanceledOnTouchOutside(false);
    }

    /**
     * The GIF drawable is picked by theme and stopped at once; the animation shown during a search
     * is the WaveView driven by startGif and stopGif.
     */
    private void initGifView() {

        if (isThem1Style) {
            mGifView.setImageResource(R.drawable.findphone_gif_theme2);
        } else {
            mGifView.setImageResource(R.drawable.findphone_gif_theme1);
        }
        mGifDrawable = (GifDrawable) mGifView.getDrawable();
        mGifDrawable.stop();
    }

    private void startGif() {
        wv.setVisibility(View.VISIBLE);
        wv.setWaveColor(55, 128, 128, 128);//内部圆颜色
        wv.start();
    }

    private void stopGif() {
        wv.stop();
        wv.setVisibility(View.INVISIBLE);
    }

    /**
     * Any earlier pool is shut down first, so at most one polling task runs. The task fires
     * immediately and then every second on the executor thread; each tick only broadcasts a
     * request, and the answer returns as get_rssi_value to the receiver. When the connected flag
     * is false the task shuts its own pool down.
     */
    private void scheduleReadRssi() {
        destoryThreadPool();
        scheduledThreadPool = Executors.newScheduledThreadPool(1);

        Runnable timerTask = new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    readRssi();
                } else {
                    destoryThreadPool();
                }
            }
        };
        scheduledThreadPool.scheduleAtFixedRate(timerTask, 0, 1, TimeUnit.SECONDS);
    }

    private void destoryThreadPool() {
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdown();
        }
    }

    /**
     * Connection status comes from a stored preference flag rather than from the link itself, so
     * it is only as current as the code that writes that key.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * A disconnected device gets only a toast and no state change. Otherwise: init starts polling,
     * sends the start command and moves to finding; finding sends the stop command and moves to
     * stop, which makes updateView finish the activity; stop moves to finding without sending a
     * command.
     */
    @OnClick(R.id.phone_find_device_start)
    public void phone_find_device_start() {

        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (current_state == state_init) {
            scheduleReadRssi();
            startFindDevice();
            current_state = state_finding;
        } else if (current_state == state_finding) {
            stopFindDevice();
            destoryThreadPool();
            current_state = state_stop;
        } else if (current_state == state_stop) {
            current_state = state_finding;
        }
        updateView();
    }

    /**
     * The fail branch keeps the screen open with the start text back on the button; the retry
     * dialog sets init before calling the click handler again.
     */
    private void updateView() {
        if (current_state == state_init) {
            mStateTv.setText("");
            stopGif();
        } else if (current_state == state_finding) {
            mStateTv.setText("");
            mButtonTv.setText(strFinded);
            startGif();
        } else if (current_state == state_stop) {
            stopGif();
            destoryThreadPool();
            finish();
        } else if (current_state == state_fail) {

            mButtonTv.setText(strStart);
            mStateTv.setText(strFindingFail);
            stopGif();
            destoryThreadPool();
        }
    }

    /**
     * Command byte 10 starts a search and 11 ends it; the receiver matches replies against these
     * same values.
     */
    public void startFindDevice() {
        sendCmdToServer(getBytes((byte) 10), "开始查找手环");
    }

    public void stopFindDevice() {
        sendCmdToServer(getBytes((byte) 11), "结束查找手环");
    }

    public void readRssi() {
        Intent intent = new Intent("read_rssi_value");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The command is not written to the device here; it goes to whichever receiver listens for
     * bbc_batter_server on the local bus, with a text label under ble_optinon.
     */
    private void sendCmdToServer(byte[] cmd, String option) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", option);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Unregistering keeps late replies from touching views after destruction, and the pool is shut
     * down again in case no earlier path did it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcaseter();
        destoryThreadPool();
        // Dismissing the dialogs avoids leaving a window attached to a destroyed activity.
        dismissFindDeviceDialog();
        if (mDialogFindDeviceDelay != null && mDialogFindDeviceDelay.isShowing()) {
            mDialogFindDeviceDelay.dismiss();
        }
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mPhoneFindDeviceBrocast, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("find_phone_by_watch_operate");//手表对查找操作的回应
        filter.addAction("get_rssi_value");//得到手机和手环的距离
        filter.addAction("bbc_disconnected_device_success");
        return filter;
    }


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPhoneFindDeviceBrocast);
    }

    /**
     * With readings arriving from the one-second poll, a signal above -60 vibrates the phone on
     * each reading for as long as it stays that strong.
     */
    private void changeImgViewSize(int rssi) {
        int centerImgId = getCenterImgId(rssi);
        mFindPhoneImg.setImageResource(centerImgId);
        int signImgId = getSignImgId(rssi);
        mFindPhoneSignImg.setImageResource(signImgId);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(mFindPhoneImg, centerImgId);
        if (rssi > -60) {
            //到附近后要震动
            mStateTv.setText(strDistanceNear);
            mRssiTv.setText(strSign + ":" + rssi);
            shackPhone();
        } else {
            mStateTv.setText(strDistanceLong);
            mRssiTv.setText(strSign + ":" + rssi);

        }
    }

    private void shackPhone() {
        Logger.t(TAG).e("执行振动");
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //震动0.4s
        long[] pattern = {300, 100, 100, 300}; // OFF/ON/OFF/ON
        // The pattern lists off and on durations in milliseconds, starting with off; a repeat
        // index of -1 plays it once.
        vib.vibrate(pattern, -1);
    }

    /**
     * Thresholds are strict: -60 gives signal3 because it is not above -60, -70 gives signal2, and
     * -85 or lower gives signal1; for example -65 gives signal3.
     */
    private int getSignImgId(int rssi) {
        //根据信号强度选择信号图标
        if (rssi > -60) {
            return R.drawable.findphone_icon3_signal4;
        } else if (rssi > -70) {
            return R.drawable.findphone_icon3_signal3;
        } else if (rssi > -85) {
            return R.drawable.findphone_icon3_signal2;
        } else {
            return R.drawable.findphone_icon3_signal1;
        }
    }

    /**
     * Returns the same drawable whatever the rssi.
     */
    private int getCenterImgId(int rssi) {
        return R.drawable.findphone_icon_small;
    }

    Dialog mDialogFindDevice;
    TextView mFindContentTv;
    TextView mKonwTv;

    Dialog mDialogFindDeviceDelay;
    TextView mNoTv;
    TextView mYesTv;
    TextView mContentTv;
    TextView mTitleTv;

    /**
     * The fail state is rendered before the dialog shows. Listeners are reassigned on each call,
     * replacing earlier ones; retry sets init first so the click handler takes its start branch,
     * resending the start command and restarting polling, while No closes the screen.
     */
    private void findDelayDialog() {
        current_state = state_fail;
        updateView();

        mTitleTv.setText(mStrUnfindDeviceTitle);
        mContentTv.setText(mStrUnfindDeviceContent);
        mYesTv.setText(mStryes);
        mNoTv.setText(mStrno);
        mDialogFindDeviceDelay.show();
        // After show, the window height wraps its content and the width is set to 300 dp converted
        // through DisplayUtils.
        WindowManager.LayoutParams attributes = mDialogFindDeviceDelay.getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = (int) DisplayUtils.getDpVlaue(mContext, 300);
        mDialogFindDeviceDelay.getWindow().setAttributes(attributes);

        mYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                current_state = state_init;
                phone_find_device_start();
                mDialogFindDeviceDelay.dismiss();
            }
        });
        mNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFindDeviceDelay.dismiss();
                finish();
            }
        });
    }

    private void findDeviceDialog() {
        // Any showing instance is dismissed before it is shown again with a 260 dp width.
        dismissFindDeviceDialog();
        Logger.t(TAG).i("findDeviceDialog");
        mDialogFindDevice.show();
        WindowManager.LayoutParams attributes = mDialogFindDevice.getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = (int) DisplayUtils.getDpVlaue(mContext, 260);
        mDialogFindDevice.getWindow().setAttributes(attributes);

        mKonwTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogFindDevice.dismiss();
                finish();
            }
        });
    }

    private void dismissFindDeviceDialog() {
        if (mDialogFindDevice != null && mDialogFindDevice.isShowing()) {
            mDialogFindDevice.dismiss();
        }
    }

    /**
     * Mirrors back: stop command, polling halt and stop state, all before the system back
     * handling.
     */
    @Override
    public void onBackPressed() {
        stopFindDevice();
        destoryThreadPool();
        current_state = state_stop;
        super.onBackPressed();
    }

    /**
     * Builds a 20-byte command frame: byte 0 is a fixed header, byte 1 the command, and bytes 2 to
     * 19 stay zero.
     */
    private byte[] getBytes(byte title) {
        byte[] data = new byte[20];
        data[0] = (byte) -75;
        data[1] = title;

        return data;
    }
}

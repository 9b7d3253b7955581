/*
 * Runs a breathing-rate measurement on the connected band. The detect button sends a start or stop
 * frame as a local broadcast, and the band's replies come back through mBreathReceiver into
 * handlerBreath, which moves the ring, the percentage and the rate shown. The isDetecting flag,
 * copied into HBandApplication.isDetecting, decides whether the button starts or stops and whether
 * replies are handled at all. stopDetect sends the stop frame only while that flag is set. The
 * receiver is registered in initData and unregistered in onDestroy after a last stopDetect.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.ble.BleProfile;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.HomeCircleView;

/**
 * 呼吸率检测。按钮发 0x82 开始/停止，手表以 breath_read_oprate 回报进度和呼吸率（次/分）。
 * <p>
 * 0x82 reply: [0]=0x82, [1]=watch state (0 free, 1 detecting, 2 finished, 3 busy), [2]=progress
 * 0..100, [3]=breaths per minute (0 while none yet).
 */
public class BreathDetectActivity extends BaseActivity {
    private static final String TAG = BreathDetectActivity.class.getSimpleName();

    /**
     * State codes read from byte 1 of a reply; any state other than busy just updates the
     * progress, and finished also ends the run.
     */
    private static final int STATE_FINISH = 2;
    private static final int STATE_BUSY = 3;
    /**
     * 有效呼吸率范围（次/分）
     */
    private static final int MIN_BREATH = 6;
    /**
     * A rate outside 6..40 is never shown, and a finished run that ends with such a rate is
     * reported as invalid.
     */
    private static final int MAX_BREATH = 40;

    @BindView(R.id.breath_middle_value_tv)
    TextView mMiddleValueTv;
    @BindView(R.id.breathdetect_states)
    TextView mStateTv;
    @BindView(R.id.breathdetect_circleview)
    HomeCircleView mCircleView;
    @BindView(R.id.breath_detect_but)
    ImageView mDetectBut;

    @BindString(R.string.head_title_breath_detect)
    String mStrHeadTitle;
    @BindString(R.string.breath_detect_unit)
    String mStrUnit;
    @BindString(R.string.dpdetect_clicktostart)
    String mStrClickToStart;
    @BindString(R.string.dpdetect_test_invalit)
    String mStrTestInvalit;
    @BindString(R.string.heartdetect_detected)
    String mStrFinishDetect;
    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.watch_is_busy)
    String mDeviceBusy;

    private final Context mContext = this;
    /**
     * True from a start frame until stopDetect, a busy reply or a disconnect; replies that arrive
     * while it is false are dropped by the receiver.
     */
    private boolean isDetecting = false;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_breathdetect, null);
    }

    @Override
    public void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        // The circle view starts with full circle progress, no out circle and zero inner progress;
        // only the inner progress is advanced by handlerBreath.
        mCircleView.setCircleProgress(1.0f);
        mCircleView.setDrawOutCircle(false);
        mCircleView.setInnerProgress(0);
        mMiddleValueTv.setText("--");
        mStateTv.setText(mStrClickToStart);
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("breath_read_oprate");
        filter.addAction("_ACTION_STOP_DETECT");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBreathReceiver, filter);
    }

    @OnClick(R.id.breath_detect_but)
    public void onClickDetect() {
        // The connection state comes from shared preferences; when it is false nothing is sent and
        // the status line shows the disconnect message.
        if (!SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            mStateTv.setText(mNeedConnectBLE);
            return;
        }
        // While the ten-minute data read runs or detection is disabled app-wide, the button
        // neither starts nor stops a run.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isDetecting) {
            stopDetect();
            mStateTv.setText(mStrClickToStart);
        } else {
            // The local flag lets replies through the receiver; the app-wide flag is cleared again
            // in stopDetect.
            isDetecting = true;
            HBandApplication.isDetecting = true;
            sendCmd(BleProfile.BREATH_READ_START, "开始呼吸率检测");
            mMiddleValueTv.setText("--");
            mCircleView.setInnerProgress(0);
            mStateTv.setText("0%");
            mDetectBut.setImageResource(R.drawable.detect_bo_stop);
        }
    }

    private void stopDetect() {
        // Sends the stop frame only while a run is active, so callers that clear isDetecting first
        // (busy reply, disconnect) skip it, and a second call such as the one in onDestroy sends
        // nothing.
        if (isDetecting) {
            sendCmd(BleProfile.BREATH_READ_STOP, "停止呼吸率检测");
        }
        isDetecting = false;
        HBandApplication.isDetecting = false;
        mDetectBut.setImageResource(R.drawable.detect_sp_start);
    }

    private void sendCmd(byte[] head, String option) {
        // Commands are fixed 20-byte frames: the head is copied to the front and the rest stays
        // zero, so a one-byte head 0x82 gives 0x82 followed by 19 zeros; a head longer than 20
        // bytes makes arraycopy throw.
        byte[] cmd = new byte[20];
        System.arraycopy(head, 0, cmd, 0, head.length);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", option);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private final BroadcastReceiver mBreathReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("bbc_disconnected_device_success".equals(action)) {
                // Clearing the flag first makes stopDetect skip the stop frame, since the link is
                // already down, while it still resets the button and the app-wide flag.
                isDetecting = false;
                stopDetect();
                mStateTv.setText(mNeedConnectBLE);
            } else if ("_ACTION_STOP_DETECT".equals(action)) {
                stopDetect();
                mStateTv.setText(mStrClickToStart);
            } else if ("breath_read_oprate".equals(action) && isDetecting) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("breath=" + ConvertHelper.byte2HexForShow(data));
                handlerBreath(data);
            }
        }
    };

    private void handlerBreath(byte[] data) {
        // A frame shorter than four bytes has no rate byte and is ignored.
        if (data == null || data.length < 4) {
            return;
        }
        // Masking with 0xff reads each byte as 0..255; progress is capped, so a progress byte of
        // 150 shows 100%.
        int state = data[1] & 0xff;
        int progress = Math.min(data[2] & 0xff, 100);
        int breath = data[3] & 0xff;
        // A busy band ends the run without a stop frame, because isDetecting is cleared before
        // stopDetect runs.
        if (state == STATE_BUSY) {
            isDetecting = false;
            stopDetect();
            mStateTv.setText(mDeviceBusy);
            return;
        }
        mCircleView.setInnerProgress((float) progress / 100);
        mStateTv.setText(progress + "%");
        // A valid rate is shown as soon as it arrives, even mid-run; while the band still reports
        // 0 the "--" placeholder stays.
        if (breath >= MIN_BREATH && breath <= MAX_BREATH) {
            mMiddleValueTv.setText(breath + mStrUnit);
        }
        // On finish stopDetect still sees isDetecting true and sends the stop frame; a final rate
        // such as 0 or 45 replaces any shown value with "--" and the invalid message.
        if (state == STATE_FINISH) {
            stopDetect();
            if (breath >= MIN_BREATH && breath <= MAX_BREATH) {
                mStateTv.setText(mStrFinishDetect);
            } else {
                mMiddleValueTv.setText("--");
                mStateTv.setText(mStrTestInvalit);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here keeps the band from measuring after the screen closes and resets the
        // app-wide flag before the receiver goes away.
        stopDetect();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBreathReceiver);
        super.onDestroy();
    }
}

/*
 * Runs a one-minute heart-rate reading on a connected band and shows the result. A tap on the
 * start image checks a stored connection flag and the app-wide busy flags, then starts a read or
 * ends the current one. Starting sends the read request through HeartHandler, starts a 60-second
 * TaskTimer and two endless animators. Readings then arrive as local broadcasts and are filtered
 * in handlerRateValue, which keeps the last valid one. Every way a read ends (timer, second tap,
 * wear error, busy state, disconnect, stop broadcast, destroy while running) goes through
 * stopReadRate, which closes the read, cancels the timer, pauses the animators and sets the text
 * for the end type.
 */
package com.evmero.hband.activity.connected.detect;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evmero.hband.ble.readmanager.HeartHandler;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.HeartDetectView;
import com.evmero.hband.view.HomeCircleView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class HeartDetectNewActivity extends BaseActivity {
    private static final String TAG = HeartDetectNewActivity.class.getSimpleName();
    private static final String TAG_UMENT = "心率测试界面";

    @BindView(R.id.detect_start)
    ImageView mStart;
    @BindView(R.id.rate_detect_values)
    TextView mCenterText;
    @BindView(R.id.rate_detect_states)
    TextView mStateText;
    @BindView(R.id.rate_detect_view)
    HeartDetectView heartDetectView;
    @BindView(R.id.bpdetect_circleview)
    HomeCircleView mCircleView;


    //head
    @BindString(R.string.head_title_heart_detect)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.heartdetect_clicktostart)
    String mStrClickToStart;
    @BindString(R.string.heartdetect_detected)
    String mDetectEnd;
    @BindString(R.string.heartdetect_wearerr)
    String mDetectWearErr;
    @BindString(R.string.command_ble_device_disconnect)
    String mDetectBLEDisconnect;
    //设备忙
    @BindString(R.string.watch_is_busy)
    String mWatchisBusy;

    @BindString(R.string.watch_is_busy)
    String mDeviceBusy;

    @BindString(R.string.heartdetect_detecting)
    String mStrDetecting;
    /**
     * End reasons passed to stopReadRate; each one picks the message for the state text and
     * whether a toast is shown, and END_BY_NORMAL shows the last accepted rate instead.
     */
    private static final int END_BY_NORMAL = 0;
    private static final int END_BY_WEAR_ERROR = 1;
    private static final int END_BY_DISCONNECT = 2;
    private static final int END_BY_WATCH_BUSY = 3;  //设备忙

    private Context mContext = this;
    private RotateAnimation mAnimation = null;

    /**
     * True from startReadRate until stopReadRate; onClickStart uses it to toggle, and the receiver
     * drops readings while it is false.
     */
    public boolean isRunning = false;
    /**
     * Last reading in the 30–200 range kept by handlerRateValue, reset to 0 at each start, so a
     * normal end with no accepted reading shows 0.
     */
    private int lastRateValue = 0;
    private int returnItem = 0;
    /**
     * Time in milliseconds of the last share that went through; used to ignore share taps that
     * come within 2 s of it.
     */
    private long mPressedTime = 0;

    /**
     * Built once in initData, started on each read and only paused on stop, so startReadRate can
     * call start() on them again.
     */
    ObjectAnimator objectinner, objectOutter;

    @BindView(R.id.detect_heart_layout)
    LinearLayout rootview;
    int heartColor;
    boolean isChangeBg;
    /**
     * A new instance is made for each read; stop60SCountDown cancels whichever one is current.
     */
    private TaskTimer mTaskTimer;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_heartdetect_new, null);
    }

    @Override
    public void initData() {
        // Keeps the screen on so the page stays visible for the whole 60 s read.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        heartColor = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        mHeadLayout.setBackgroundColor(heartColor);
        dynamicAddView(mHeadLayout, "background", R.color.app_color_helper_three);
        SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        // Registered here and unregistered in onDestroy, so readings and stop events are handled
        // only while the activity exists.
        registerBroadcaseter();
        userObjectAnimatorOuter();
        userObjectAnimatorInner();

        mCircleView.setCircleProgress(60);//设置外部进度为60
        mCircleView.setDrawOutCircle(false);//不绘制外部进度
        mCircleView.setInnerProgress(0f);
    }

    /**
     * 点击检测，
     */
    @OnClick(R.id.detect_start)
    public void onClickStart() {
        // Connection state comes from a stored preference flag, not from the device; when it is
        // false nothing is sent and the user is told to connect.
        boolean connected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (!connected) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            mStateText.setText(mNeedConnectBLE);
            return;
        }
        // Another reading in progress, or detection disabled app-wide, blocks both starting and
        // stopping.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isRunning) {
            // The app-wide flag is raised before the request goes out and is cleared again in
            // stopReadRate.
            HBandApplication.isDetecting = true;
            startReadRate();
        } else {
            HBandApplication.isDetecting = false;
            stopReadRate(END_BY_NORMAL);
        }
    }

    /**
     * 开始读取心率数据
     */
    public void startReadRate() {
        // Per-read state is reset before the request is sent, so a value from an earlier run is
        // never shown as this run's result.
        isRunning = true;
        returnItem = 0;
        mCenterText.setText("0");
        mStateText.setText(mStrClickToStart);
        mStateText.setText(mStrDetecting);
        lastRateValue = 0;
        // A new HeartHandler is made for each call; the readings are then taken from the
        // "rate_current_read_oprate" broadcast handled below.
        HeartHandler hHandler = new HeartHandler(mContext);
        hHandler.readCurrentHeart();
        start60SCountDown();
        // The stop icon comes from one of two skin drawables, chosen by BaseUtil.isChangeBg.
        isChangeBg = BaseUtil.isChangeBg(this);
        Drawable drawable = isChangeBg ? SkinResourcesUtils.getDrawable(R.drawable.detect_hr2_stop) : SkinResourcesUtils.getDrawable(R.drawable.detect_hr_stop);
        mStart.setImageDrawable(drawable);
        objectinner.start();
        objectOutter.start();
    }

    void initTaskTimer() {
        // 60000 ms with a 1000 ms interval gives up to 60 ticks, one per elapsed second.
        mTaskTimer = new TaskTimer(60 * 1000, 1000);
    }

    private void start60SCountDown() {

        // Any earlier timer is cancelled first, so two timers never add to countDownCurrent
        // together and reach 60 early.
        stop60SCountDown();

        initTaskTimer();

        mTaskTimer.start();

        // The outer ring is set to 1 and hidden, and the inner ring and the tick count go back to
        // 0, so the timer fills the ring from empty.
        mCircleView.setCircleProgress(1);
        mCircleView.setDrawOutCircle(false);//不绘制外部进度
        mCircleView.setInnerProgress(0f);
        countDownCurrent = 0;
    }

    private void stop60SCountDown() {
        if (null != mTaskTimer) {
            mTaskTimer.cancel();
        }
    }

    /**
     * Shared with TaskTimer: ticks counted in the current read, reset to 0 by start60SCountDown.
     */
    int countDownCurrent = 0;

    /**
     * Counts elapsed seconds for one 60 s read. Each onTick adds one, and the inner ring shows
     * count/60, e.g. 15 ticks gives 0.25. The read is ended from onTick at count 60, or from
     * onFinish if fewer ticks were delivered.
     */
    final class TaskTimer extends CountDownTimer {

        public TaskTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countDownCurrent++;
            mCircleView.setInnerProgress(countDownCurrent / 60f);//设置内部进度
            // At 60, stopReadRate cancels this timer, so onFinish doesn't run after it.
            if (countDownCurrent == 60) {
                stopReadRate(END_BY_NORMAL);
            }
        }

        @Override
        public void onFinish() {
            // The guard skips the end when the read has already been stopped some other way, so it
            // isn't ended twice with a normal result.
            if (isRunning) {
                mCircleView.setInnerProgress(1f);
                stopReadRate(END_BY_NORMAL);
            }
        }
    }


    /**
     * 停止读取数据
     */
    public void stopReadRate(int endType) {
        // The flags are cleared and the timer cancelled before the view updates, so no later tick
        // can end the same read again.
        HBandApplication.isDetecting = false;
        HeartHandler hHandler = new HeartHandler(mContext);
        hHandler.closeCurrentHeart();
        isRunning = false;
        stop60SCountDown();
        // Only a normal end writes the rate into the centre text, e.g. a read that last accepted
        // 72 shows "72" with the detected message; other ends leave the last value shown.
        if (endType == END_BY_NORMAL) {
            mCenterText.setText("" + lastRateValue);
            mStateText.setText(mDetectEnd);
        } else if (endType == END_BY_WEAR_ERROR) {
            mStateText.setText(mDetectWearErr);
            Toast.makeText(mContext, mDetectWearErr, Toast.LENGTH_SHORT).show();
        } else if (endType == END_BY_DISCONNECT) {
            Toast.makeText(mContext, mDetectBLEDisconnect, Toast.LENGTH_SHORT).show();
            mStateText.setText(mDetectBLEDisconnect);
        } else if (endType == END_BY_WATCH_BUSY) {
            Toast.makeText(mContext, mWatchisBusy, Toast.LENGTH_SHORT).show();
            mStateText.setText(mWatchisBusy);
        }
        // The start icon is restored for every end type.
        Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.detect_heart_start);
        mStart.setImageDrawable(drawable);

        // The view is set back to its resting values before the animators pause, so it does not
        // stay stuck at a mid-cycle frame.
        heartDetectView.setOutBarProgress(0f);
        heartDetectView.setInnerProgress((float) 90.0);
        if (objectinner.isRunning()) {
            objectinner.pause();
        }
        if (objectOutter.isRunning()) {
            objectOutter.pause();
        }

    }

    private void userObjectAnimatorInner() {
        // Animates 60 to 120 over 3 s; a repeat count of -1 loops forever, and RESTART jumps back
        // to 60 on each cycle.
        objectinner = ObjectAnimator.ofFloat(heartDetectView, "innerProgress", 60, 120).setDuration(3000);
        objectinner.setRepeatMode(ValueAnimator.RESTART);
        objectinner.setRepeatCount(-1);
        objectinner.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void userObjectAnimatorOuter() {
        // Same looping pattern for the outer bar, from 0 to 90 every 3 s.
        objectOutter = ObjectAnimator.ofFloat(heartDetectView, "outBarProgress", 0, 90).setDuration(3000);
        objectOutter.setRepeatMode(ValueAnimator.RESTART);
        objectOutter.setRepeatCount(-1);
        objectOutter.setInterpolator(new AccelerateDecelerateInterpolator());
    }


    /**
     * 广播操作
     */
    private final BroadcastReceiver mConnectedBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // A reading is parsed and logged before the isRunning check, so readings that arrive
            // after a stop are dropped here.
            if (action.equals("rate_current_read_oprate")) {
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                int[] arrCmd = ConvertHelper.byte2HexToIntArr(cmd);
                Logger.t(TAG).i("get  current heart=" + arrCmd[1]);

                if (!isRunning) {
                    return;
                }

                handlerRateValue(arrCmd);
            } else if (action.equals("bbc_disconnected_device_success")) {
                stopReadRate(END_BY_DISCONNECT);
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                stopReadRate(END_BY_NORMAL);
            }
        }
    };

    private void registerBroadcaseter() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mConnectedBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {

        // Lists the same three actions that onReceive tests for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("rate_current_read_oprate");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.unregisterReceiver(mConnectedBroadcaster);
    }

    /**
     * Byte 1 is taken as the rate or a status code and byte 5 as a state, each 0 when the array is
     * too short. A state other than 0, 2 or 3 ends the read as busy. A rate of 0 is ignored, 1 or
     * 2 ends with a wear error, and 30–200 is kept and shown with its range label; any other value
     * is ignored. Example: arrCmd[1]=72 and arrCmd[5]=0 shows 72 with the normal label.
     */
    private void handlerRateValue(int[] arrCmd) {

        // 接收数据
        HBandApplication.isDetecting = true;
        int heat = 0;
        if (arrCmd.length >= 2)
            heat = arrCmd[1];
        int state = 0;
        if (arrCmd.length >= 6)
            state = arrCmd[5];
        Logger.t(TAG).e("STATE=" + state);
        if (state != 0 && state != 2 && state != 3) {
            mStateText.setText(mDeviceBusy);
            stopReadRate(END_BY_WATCH_BUSY);
            return;
        }
        switch (heat) {
            case 0:
                break;
            case 1:
                stopReadRate(END_BY_WEAR_ERROR);
                break;
            case 2:
                stopReadRate(END_BY_WEAR_ERROR);
                break;
            default:
                if (30 <= heat && heat <= 200) {

                    lastRateValue = heat;
                    // 显示结果
                    mCenterText.setText(String.valueOf(heat));
                    mStateText.setText("" + showResult(heat));
                    if (!isRunning) {
                        mCenterText.setText(showResult(lastRateValue));
                    }
                }
                break;

        }
    }

    /**
     * Below 52 is low, 52–95 is normal, and 96 and above is high; e.g. 51 gives low, 52 gives
     * normal and 96 gives high.
     */
    private String showResult(int i) {
        String result;
        if (i < 52) {
            result = getString(R.string.heartdetect_rate_low);
        } else if (i < 96) {
            result = getString(R.string.heartdetect_rate_noemal);
        } else {
            result = getString(R.string.heartdetect_rate_hight);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HBandApplication.isDetecting = false;
        unregisterBroadcaseter();
        // A read still running when the page closes is ended here, so the close request is still
        // sent and the timer cancelled.
        if (isRunning) {
            stopReadRate(END_BY_NORMAL);
        }
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        //分享
        Logger.t(TAG).e("Click Share");
        long mNowTime = System.currentTimeMillis();//获取按键时间
        // A tap within 2000 ms of the last share that went through is ignored; mPressedTime
        // changes only when a share happens.
        if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
            showShareView();
            mPressedTime = mNowTime;
        }
    }

    private void showShareView() {
        // Draws rootview at its current size into a bitmap and passes it to ShareUtil; any
        // exception, such as createBitmap rejecting a zero size before layout, is caught and
        // printed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建与View相同高和宽的bitmap
                    Bitmap captureBitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(captureBitmap);//创建canvas
                    rootview.draw(canvas);//View截图
                    ShareUtil shareUtil = new ShareUtil(HeartDetectNewActivity.this);
                    shareUtil.shareAction(captureBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The status bar colour is set again on every resume, using the skin colour read in
        // initData.
        BaseUtil.setWindowStatusColor(this, heartColor);
    }
}

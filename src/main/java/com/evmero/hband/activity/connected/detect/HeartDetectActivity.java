/*
 * Runs a live heart-rate measurement against a connected band. A tap on the start button first
 * checks the connection and busy flags. It then requests current heart readings through
 * HeartHandler, starts a 60-second CountDownTimer that fills the ring view, and loops two
 * animators on HeartDetectView. Readings arrive as local broadcasts; while isRunning,
 * handlerRateValue filters them by status and range and shows the latest valid value. Every way a
 * run ends goes through stopReadRate, which closes the reading, cancels the timer, pauses the
 * animators and shows a message chosen by the end reason.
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

public class HeartDetectActivity extends BaseActivity {
    private static final String TAG = "HeartDetectActivity";
    private static final String TAG_UMENT = "心率测试界面";
    /**
     * End reasons passed to stopReadRate; each one selects the state text and toast shown when a
     * run stops.
     */
    private static final int END_BY_NORMAL = 0;
    private static final int END_BY_WEAR_ERROR = 1;
    private static final int END_BY_DISCONNECT = 2;
    private static final int END_BY_WATCH_BUSY = 3;
    @BindView(R.id.detect_heart_layout)
    LinearLayout rootview;
    @BindView(R.id.bpdetect_circleview)
    HomeCircleView mCircleView;
    @BindView(R.id.detect_start)
    ImageView mStart;
    @BindView(R.id.rate_detect_values)
    TextView mCenterText;
    @BindView(R.id.rate_detect_states)
    TextView mStateText;
    @BindView(R.id.rate_detect_view)
    HeartDetectView heartDetectView;
    /**
     * Refreshed at each start from BaseUtil.isChangeBg and used only to pick which stop-button
     * drawable is shown.
     */
    boolean isChangeBg;
    @BindString(R.string.head_title_heart_detect)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.heartdetect_clicktostart)
    String mStrClickToStart;
    @BindString(R.string.heartdetect_detecting)
    String mStrDetecting;
    @BindString(R.string.heartdetect_detected)
    String mDetectEnd;
    @BindString(R.string.heartdetect_wearerr)
    String mDetectWearErr;
    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;
    @BindString(R.string.command_ble_device_disconnect)
    String mDetectBLEDisconnect;
    @BindString(R.string.watch_is_busy)
    String mWatchisBusy;
    /**
     * Binds the same string resource as mWatchisBusy.
     */
    @BindString(R.string.watch_is_busy)
    String mDeviceBusy;
    private Context mContext = this;
    private RotateAnimation mAnimation = null;
    /**
     * True between startReadRate and stopReadRate; it decides whether a tap starts or stops and
     * whether incoming readings are applied.
     */
    public boolean isRunning = false;
    /**
     * Most recent in-range rate (30 to 200), shown as the result on a normal end; reset to 0 at
     * each start, so a run with no valid reading ends showing 0.
     */
    private int lastRateValue = 0;
    private int returnItem = 0;
    /**
     * Time of the last accepted share tap, used for the two-second throttle in onClick.
     */
    private long mPressedTime = 0;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_heartdetect, null);
    }

    @Override
    public void initData() {
        // Keeps the screen on while this activity's window is shown, so the display does not time
        // out during a minute-long run.
        this.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        // heartColor is read again in onResume to tint the status bar.
        heartColor = SkinResourcesUtils.getColor(R.color.app_color_helper_three);
        //修改TitleBar背景颜色
        mHeadLayout.setBackgroundColor(heartColor);
        dynamicAddView(mHeadLayout,"background", R.color.app_color_helper_three);
        int statusHeartColor = SkinResourcesUtils.getColor(R.color.app_color_helper_three);//状态栏颜色
        // The receiver stays registered for the activity's whole life and is removed in onDestroy;
        // readings are still ignored unless isRunning.
        registerBroadcaseter();
        // Both animators are built once here; startReadRate and stopReadRate only start and pause
        // them, so this must run first.
        userObjectAnimatorOuter();
        userObjectAnimatorInner();
        // Puts the ring in the same initial state that start60SCountDown sets before each run.
        mCircleView.setCircleProgress(1);
        mCircleView.setDrawOutCircle(false);
        mCircleView.setInnerProgress(0);
    }

    @OnClick(R.id.detect_start)
    public void onClickStart() {
        // Connection is judged from a flag stored in preferences, not by querying the BLE link
        // itself.
        if (!SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            mStateText.setText(mNeedConnectBLE);
            return;
        }
        // While ten-minute data is being read, or detection is disabled app-wide, a tap neither
        // starts nor stops a run.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        // The same button toggles the run; the literal 0 passed when stopping equals
        // END_BY_NORMAL, so a manual stop shows the last valid rate.
        if (!isRunning) {
            HBandApplication.isDetecting = true;
            startReadRate();
        } else {
            HBandApplication.isDetecting = false;
            stopReadRate(0);
        }
    }

    public void startReadRate() {
        isRunning = true;
        returnItem = 0;
        mCenterText.setText("0");
        mStateText.setText(mStrClickToStart);
        mStateText.setText(mStrDetecting);
        // Reset so that a previous run's value is not shown as this run's result.
        lastRateValue = 0;
        // A new HeartHandler is made per call; stopReadRate makes its own to close the reading, so
        // no instance is shared.
        HeartHandler mHeartHandler = new HeartHandler(mContext);
        mHeartHandler.readCurrentHeart();
        start60SCountDown();
        isChangeBg = BaseUtil.isChangeBg(this);
        // The button switches to a stop icon, chosen by the current background setting.
        Drawable stopDraw = SkinResourcesUtils.getDrawable(isChangeBg ? R.drawable.detect_hr2_stop : R.drawable.detect_hr_stop);
        mStart.setImageDrawable(stopDraw);
        // start() resets both animators to the beginning of their ranges and also clears the pause
        // left by stopReadRate.
        objectinner.start();
        objectOutter.start();
    }

    /**
     * Replaced on each start; start60SCountDown cancels the previous one first, so only one timer
     * ticks at a time.
     */
    private TaskTimer mTaskTimer;

    void initTaskTimer() {
        // A 60 000 ms total with 1 000 ms ticks gives up to 60 ticks, one per second.
        mTaskTimer = new TaskTimer(60000, 1000);

    }

    private void start60SCountDown() {
        // Cancels any earlier timer first; otherwise it would keep ticking and call stopReadRate
        // in the middle of the new run.
        stop60SCountDown();

        initTaskTimer();
        mTaskTimer.start();
        mCircleView.setCircleProgress(1);
        mCircleView.setDrawOutCircle(false);
        mCircleView.setInnerProgress(0);
        // The tick counter restarts at 0 so the ring fills from empty again.
        countDownCurrent = 0;
    }

    private void stop60SCountDown() {
        if (null != mTaskTimer) {
            mTaskTimer.cancel();
        }
    }

    /**
     * CountDownTimer posts its callbacks on the looper of the thread that created it, here the
     * main thread from the click, so the callbacks may update views.
     */
    final class TaskTimer extends CountDownTimer {
        public TaskTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick adds one sixtieth to the ring. Tick 30 gives 0.5. The 60th tick ends the
            // measurement normally; if that tick is skipped, onFinish ends it instead.
            countDownCurrent++;
            mCircleView.setInnerProgress(countDownCurrent / 60f);
            if (countDownCurrent == 60) {
                stopReadRate(0);
            }
        }

        @Override
        public void onFinish() {
            // Forces a full ring in case skipped ticks left the count short of 60.
            mCircleView.setInnerProgress(1f);
            stopReadRate(END_BY_NORMAL);
        }
    }

    /**
     * Seconds elapsed in the current run, from 0 to 60.
     */
    int countDownCurrent = 0;

    /**
     * There is no isRunning check, so a disconnect or stop broadcast after a run has ended calls
     * this again and repeats the close request.
     */
    public void stopReadRate(int endType) {
        HBandApplication.isDetecting = false;
        HeartHandler mHeartHandler = new HeartHandler(mContext);
        mHeartHandler.closeCurrentHeart();
        isRunning = false;
        stop60SCountDown();
        // END_BY_NORMAL shows the last valid rate; the other reasons leave the number on screen
        // and replace only the state text, adding a toast.
        switch (endType) {
            case END_BY_NORMAL:
                mCenterText.setText("" + lastRateValue);
                mStateText.setText(mDetectEnd);
                break;
            case END_BY_WEAR_ERROR:
                mStateText.setText(mDetectWearErr);
                Toast.makeText(mContext, mDetectWearErr, Toast.LENGTH_SHORT).show();
                break;
            case END_BY_DISCONNECT:
                Toast.makeText(mContext, mDetectBLEDisconnect, Toast.LENGTH_SHORT).show();
                mStateText.setText(mDetectBLEDisconnect);
                break;
            case END_BY_WATCH_BUSY:
                Toast.makeText(mContext, mWatchisBusy, Toast.LENGTH_SHORT).show();
                mStateText.setText(mWatchisBusy);
                break;

        }
        // The start icon is restored without checking isChangeBg.
        Drawable startDraw = SkinResourcesUtils.getDrawable(R.drawable.detect_heart_start);
        mStart.setImageDrawable(startDraw);
        // HeartDetectView returns to the animators' rest values: outer bar at 0, inner at 90, the
        // midpoint of the inner range.
        heartDetectView.setOutBarProgress(0);
        heartDetectView.setInnerProgress(90);
        // The animators are paused rather than cancelled, so the same objects are reused on the
        // next start.
        if (objectinner.isRunning()) {
            objectinner.pause();
        }
        if (objectOutter.isRunning()) {
            objectOutter.pause();
        }
    }


    ObjectAnimator objectinner;
    ObjectAnimator objectOutter;

    private void userObjectAnimatorInner() {
        // The inner value swings from 60 to 120 over 3 s, then jumps back to 60; ObjectAnimator
        // finds the property through a setInnerProgress(float) setter on the view.
        float[] start_end = {60, 120};
        objectinner = ObjectAnimator.ofFloat(heartDetectView, "innerProgress", start_end).setDuration(3000);
        objectinner.setRepeatMode(ValueAnimator.RESTART);
        objectinner.setRepeatCount(ValueAnimator.INFINITE);
        objectinner.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void userObjectAnimatorOuter() {
        // The outer bar sweeps from 0 to 90 over 3 s and restarts each cycle, forever, until
        // paused.
        float[] start_end = {0, 90};
        objectOutter = ObjectAnimator.ofFloat(heartDetectView, "outBarProgress", start_end).setDuration(3000);
        objectOutter.setRepeatMode(ValueAnimator.RESTART);
        objectOutter.setRepeatCount(ValueAnimator.INFINITE);
        objectOutter.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mConnectedBroadcaster, getFilter());
    }

    /**
     * Three actions are handled: a heart reading, a device disconnect and an external stop
     * request.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("rate_current_read_oprate");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    private final BroadcastReceiver mConnectedBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;
            if (action.equals("rate_current_read_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                // The ble_cmd bytes become an int array; index 1 holds the rate and index 5 the
                // status, with 0 used when the array is too short.
                int[] arr = ConvertHelper.byte2HexToIntArr(data);
                Logger.t(TAG).i("get  current heart=" + (arr.length >= 2 ? arr[1] : 0));
                // Readings that arrive after a stop are logged but not applied.
                if (isRunning)
                    handlerRateValue(arr);
            } else if (action.equals("bbc_disconnected_device_success")) {
                stopReadRate(END_BY_DISCONNECT);
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                // An external stop counts as a normal end and shows the last valid rate.
                stopReadRate(END_BY_NORMAL);
            }
        }
    };

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConnectedBroadcaster);
    }

    private void handlerRateValue(int[] var_hex) {

        HBandApplication.isDetecting = true;
        int rate = var_hex.length >= 2 ? var_hex[1] : 0;
        // Only status 0, 2 or 3 lets a reading through; for example, status 5 ends the run with
        // END_BY_WATCH_BUSY.
        int errorState = var_hex.length >= 6 ? var_hex[5] : 0;

        Logger.t(TAG).e("STATE=" + errorState);
        //正常，不在充电等不在测量的状态
        if (errorState != 0 && errorState != 2 && errorState != 3) {
            mStateText.setText(mDeviceBusy);
            stopReadRate(END_BY_WATCH_BUSY);
            return;
        }
        int tmpRate = 0;

        // Rate 0 changes nothing, 1 or 2 ends the run as a wear error, and 30 to 200 is shown; 3
        // to 29 and anything above 200 are ignored, leaving the previous value on screen.
        if (rate == 0) {

        } else if (rate == 2 || rate == 1) {
            stopReadRate(END_BY_WEAR_ERROR);
        } else if (30 <= rate && rate <= 200) {
            // Example: rate 72 shows 72 in the centre, and the state reads normal because 52 <= 72
            // < 96.
            tmpRate = rate;
            lastRateValue = tmpRate;
            mCenterText.setText(String.valueOf(tmpRate));
            mStateText.setText("" + showResult(tmpRate));
            if (!isRunning) {
                mCenterText.setText(showResult(lastRateValue));
            }
        }
    }

    /**
     * Bands the rate: below 52 is low, 52 to 95 is normal, 96 and above is high; for example, 51
     * gives low and 96 gives high.
     */
    private String showResult(int value) {
        String res = "";
        if (value < 52) {
            res = getString(R.string.heartdetect_rate_low);
        } else if (value < 96) {
            res = getString(R.string.heartdetect_rate_noemal);
        } else {
            res = getString(R.string.heartdetect_rate_hight);
        }
        return res;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared unconditionally, even if no run was active.
        HBandApplication.isDetecting = false;
        unregisterBroadcaseter();
        // A run still active at destroy is closed through stopReadRate, which also cancels the
        // timer.
        if (isRunning) {
            stopReadRate(0);
        }
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        // Taps within 2 000 ms of the last accepted tap are ignored, and only an accepted tap
        // moves mPressedTime. Example: after a tap accepted at 0 ms, a tap at 1 500 ms is dropped
        // and one at 2 100 ms is accepted.
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = currentTime;
        }
    }

    int heartColor;

    private void showShareView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole layout is captured at its current size; a zero width or height
                    // makes createBitmap throw, and the catch below absorbs it.
                    Bitmap bitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rootview.draw(canvas);
                    ShareUtil shareUtil = new ShareUtil(HeartDetectActivity.this);
                    shareUtil.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar is re-tinted on every resume with the colour read in initData.
        BaseUtil.setWindowStatusColor(this, heartColor);
    }
}

/*
 * Runs an ECG measurement screen: a button tap sends a start command to the connected band through
 * EcgAppHandler, and local broadcasts then deliver two packet streams, status packets with
 * progress, live readings and the final result, and ADC packets with five raw samples each. Raw
 * samples are grouped into one-second blocks of HZ samples, filtered through JNIChange in
 * overlapping windows and appended to afterFilter, which a 100 ms Timer task drains into
 * EcgHeartRealthView. The field mState is changed by taps, packets, two lead-off countdowns and
 * connection broadcasts, and it decides which packets are still processed. When an end packet
 * arrives the collected data is wrapped in an EcgResult that the user can save as an EcgResultSql
 * row on a pool thread, open in a detail screen, delete again, or replay at one of five speeds.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.history.EcgDetailActivity;
import com.evmero.hband.ble.readmanager.EcgAppHandler;
import com.evmero.hband.modle.EcgAppDetect;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.EcgHeartRealthView;
import com.vp.cso.hrvreport.JNIChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 心电检测界面
 */

public class EcgDetectActivity extends BaseActivity {

    private static final String TAG = EcgDetectActivity.class.getSimpleName();

    private static final String TAG_UMENT = "ECG测试界面";

    @BindView(R.id.ecg_detect_but)
    ImageView detectBut;

    @BindView(R.id.ecg_real_view)
    EcgHeartRealthView mEcgRealView;

    @BindView(R.id.ecg_state_detecting)
    RelativeLayout mEcgDetectLay;

    @BindView(R.id.ecg_result)
    LinearLayout mEcgLayout;

    @BindView(R.id.ecg_state_end)
    LinearLayout mEcgEndLay;

    @BindView(R.id.ecg_state_disconnect)
    TextView mEcgDisconnetTv;

    @BindView(R.id.ecg_fake_view)
    ImageView mEcgFakeView;

    /**
     * 心电检测状态界面
     */
    @BindView(R.id.ecg_state_detecting_progress)
    ProgressBar mEcgDetectingProgress;

    @BindView(R.id.ecg_state_detecting_tv)
    TextView mEcgDetectingTv;

    /**
     * 心电结果信息
     */
    @BindView(R.id.ecg_result_heart)
    TextView mEcgResultHeartTv;

    @BindView(R.id.ecg_result_hrv)
    TextView mEcgResultHrvTv;

    @BindView(R.id.ecg_result_qt)
    TextView mEcgResultQtTv;

    /**
     * 检测完成界面
     */
    @BindView(R.id.ecg_state_end_tv)
    TextView mEcgStateEndTv;

    @BindView(R.id.ecg_state_end_seerepo)
    Button mEcgStateEndSeeRepo;

    @BindView(R.id.ecg_state_save_end_delete)
    Button mEcgStateEndDelete;

    @BindView(R.id.ecg_state_end_review_tv)
    TextView mEcgStateEndReviewTv;

    @BindView(R.id.ecg_state_end_play)
    ImageView mEcgStateEndPlay;

    @BindView(R.id.ecg_state_end_review_left)
    ImageView mEcgStateEndReviewLeft;

    @BindView(R.id.ecg_state_end_review_right)
    ImageView mEcgStateEndReviewRight;

    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootview;

    @BindString(R.string.heartdetect_detected)
    String mStrDetest;

    @BindString(R.string.ai_test_complete_save)
    String mSave;

    @BindString(R.string.ai_test_complete_not_save)
    String mUnSave;

    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;

    @BindString(R.string.ai_delete_data)
    String mStrDelete;

    @BindString(R.string.ai_save_data)
    String mStringSaveData;

    @BindString(R.string.ai_testing)
    String mStringTest;

    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;

    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;

    @BindString(R.string.ai_test_failure)
    String mStringTestFail;

    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;

    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;

    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;

    @BindString(R.string.command_ble_disconnect_toast)
    String mStrDisconnect;

    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;

    @BindString(R.string.command_pop_ok)
    String mStrOK;

    @BindString(R.string.command_pop_cancel)
    String mStrCancle;

    @BindString(R.string.ai_save_or_not)
    String mStrContent;

    @BindString(R.string.ai_lead_failed)
    String mLeadFail;

    @BindString(R.string.ai_test_complete_not_save)
    String mStrUnSave;

    @BindString(R.string.ai_ready_test_tip)
    String mStrReadTest;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;

    private Context mContext = this;

    /**
     * startDurTime is set when a test starts and stopDurTime when an end packet arrives; their
     * difference in whole seconds becomes the saved duration.
     */
    long startDurTime;
    long stopDurTime;
    /**
     * Result from the value packet; null until one arrives, in which case showSave builds one from
     * lastEcgAppDetect.
     */
    EcgResult ecgAppBean;
    /**
     * Most recent status packet parsed in handleResult; reset to null when a test starts.
     */
    EcgAppDetect lastEcgAppDetect;
    /**
     * Start time of the current test, created in startTestingAndUpdateUI, attached to the result
     * and saved before the result row.
     */
    TimeBean timeBean;

    // 是否已保存
    boolean isSave = false;
    // 最后一次存储的id
    volatile String lasterEdbFlag;

    /**
     * Kept so a new save prompt can dismiss the previous one first.
     */
    AlertDialog alertDialog;
    EcgAppHandler appHandler;
    JNIChange mJNIChange;
    /**
     * countDownTimer ends the test if the wear flag stays at 1 for 5 s; countDownTimer2Second only
     * shows a lead-fail toast after 2 s. Both must exist before stopTestingAndSendCmd runs, since
     * it cancels them without a null check.
     */
    CountDownTimer countDownTimer, countDownTimer2Second;
    /**
     * A cancelled java.util.Timer cannot schedule again, so stopTimeTaskUI replaces it with a
     * fresh one.
     */
    Timer timerUI = new Timer();
    /**
     * Collects incoming samples until a full second (HZ = 250) is present; each ADC packet adds 5,
     * so that takes 50 packets, and the block then moves to beforeFilter.
     */
    final CopyOnWriteArrayList<Integer> temp250 = new CopyOnWriteArrayList<Integer>(); // 250的整数数据
    /**
     * All raw samples moved out of temp250, in order; filter windows are cut from its tail.
     */
    final CopyOnWriteArrayList<Integer> beforeFilter = new CopyOnWriteArrayList<Integer>(); // 滤波前数据
    /**
     * One power value per raw sample, appended together with temp250 and not trimmed when temp250
     * is flushed, so index i matches beforeFilter index i, followed by the entries still pending
     * in temp250.
     */
    final CopyOnWriteArrayList<Integer> maxPowFilter = new CopyOnWriteArrayList<Integer>(); // 250功率集合
    /**
     * Filled only when a block is flushed, one "sample$power" string per sample, and saved with
     * the result.
     */
    final CopyOnWriteArrayList<String> maxPowList = new CopyOnWriteArrayList<String>(); // 功率集合（数字$功率值）
    /**
     * Filtered samples; the view reads from index laster, and each window after the first rewrites
     * the last HZ entries.
     */
    final CopyOnWriteArrayList<Integer> afterFilter = new CopyOnWriteArrayList<Integer>(); // 滤波后数据

    /**
     * One parsed status packet per middle packet; their readings become per-packet arrays at save
     * time.
     */
    List<EcgAppDetect> ecgAppDetectList = new ArrayList<EcgAppDetect>();

    // 存储采样率
    int[] sampleRate = new int[20];

    /**
     * HZ samples per second and ONE_SECOND_COUNT redraw ticks per second give item_content = 250 /
     * 10 = 25 samples per tick, so the default speed draws one second of signal per second.
     */
    static int HZ = 250;
    static int ONE_SECOND_COUNT = 10;
    /**
     * Last device state from a status packet; -1 until the first one arrives, which getTestState
     * maps to an empty label.
     */
    int deviceState = -1; // 设备测试状态
    int detectProgress = 0;
    /**
     * Replay speed level, kept within 1..5 by the arrow buttons.
     */
    int setSpeed = 1;

    int ecgHeadBackColor;
    String strDown = "↓";
    String strUp = "↑";

    /**
     * Time of the last accepted share tap, for the 2-second debounce.
     */
    private long mPressedTime = 0;

    /**
     * Number of filtered samples taken from afterFilter per 100 ms tick.
     */
    int item_content = HZ / ONE_SECOND_COUNT;
    /**
     * Index of the next filtered sample to draw; reset to 0 on a new test or replay.
     */
    int laster = 0;
    /**
     * Wear flag from the last status packet; read by both countdowns, which stop as soon as it is
     * back to 0.
     */
    int wear = 0;
    /**
     * isCounting keeps repeated wear=1 packets from restarting the countdowns while they run.
     */
    boolean isCounting = false;
    boolean isShowToast = false;
    EcgState mState;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_ecgdetect, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // Keeps the display awake while this screen is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The head colour is read from the current skin and reused in onResume for the status bar.
        ecgHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);

        mHeadLayout.setBackgroundColor(ecgHeadBackColor);

        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

        // The receiver is registered once here and removed in onDestroy.
        registerLocalBroadCaster();
        mJNIChange = new JNIChange();
        appHandler = new EcgAppHandler(mContext);
        mState = EcgState.INIT;
        // INIT shows the placeholder image and the connection hint in place of the live trace.
        showLayout(mState);
        // Both countdowns are built once here and later only started or cancelled.
        initCountDown();
        initCountDown2Second();
    }

    /**
     * Toggles a test: refuses when the stored flag says disconnected or another read is running,
     * stops any replay so its timer task does not compete with the live one, then either starts a
     * test or stops it and shows the broken-test layout.
     */
    public void onClickBut(View view) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        // playing() toggles, so calling it while isPlaying is true turns replay off and replaces
        // the timer.
        if (isPlaying) {
            playing();
        }
        if (mState != EcgState.TESTING) {
            detectBut.setImageResource(R.drawable.ecg_test1_button_stop);
            mState = EcgState.TESTING;
            showLayout(EcgState.TESTING);
            HBandApplication.isDetecting = true;
            startTestingAndUpdateUI();
        } else {
            HBandApplication.isDetecting = false;
            mState = EcgState.TESTING_BREAK;
            showLayout(EcgState.TESTING_BREAK);
            detectBut.setImageResource(R.drawable.ecg_test_icon_start);
            // Sends the stop command and cancels the redraw task and both countdowns.
            stopTestingAndSendCmd();
        }
    }

    /**
     * Switches visibility and status text per state and sets the shared
     * HBandApplication.isDetecting flag, true only for TESTING. Callers pass the layout they want,
     * which may differ from mState: lead failures and busy devices show their own layout while
     * mState becomes TESTING_BREAK.
     */
    private void showLayout(EcgState state) {
        switch (state) {

            case INIT: {

                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.INVISIBLE);
                mEcgDetectLay.setVisibility(View.GONE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.VISIBLE);
                mEcgRealView.setVisibility(View.GONE);
                mEcgFakeView.setVisibility(View.VISIBLE);

                break;
            }
            case TESTING: {
                HBandApplication.isDetecting = true;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStringTest);
                break;
            }
            case TESTING_CONNECT_BREAK: {
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStrLeadFail);

                break;
            }
            case TESTING_DEVICE_BUSY: {
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStrDeviceBusy);

                break;
            }

            case TESTING_BREAK: {
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStringTestFail);
                break;
            }
            // Changes only the button, text and a toast; the visibility left by the previous state
            // stays.
            case TESTING_FINISH_FAIL: {
                HBandApplication.isDetecting = false;
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                Toast.makeText(mContext, mStringTestOverFail, Toast.LENGTH_SHORT).show();
                mEcgDetectingTv.setText(mStringTestOverFail);
                break;
            }
            // Shows the end panel with save/delete and replay controls while keeping the trace
            // visible for replay.
            case TESTING_FINISH_SUCCESS: {
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.VISIBLE);

                mEcgRealView.setVisibility(View.VISIBLE);

                mEcgDetectLay.setVisibility(View.GONE);
                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgFakeView.setVisibility(View.GONE);

                detectBut.setImageResource(R.drawable.ecg_test_icon_start);

                mEcgDetectingTv.setText(mStrDetest + "," + mStringSaveData);
                mEcgStateEndTv.setText(mStrDetest);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Lowers replay speed one level, stopping at 1; the new sample count applies at the next tick
     * of the running task.
     */
    @OnClick(R.id.ecg_state_end_review_left)
    public void leftLevel() {
        if (setSpeed <= 1) {
            return;
        }
        setSpeed--;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }


    /**
     * Raises replay speed one level, stopping at 5.
     */
    @OnClick(R.id.ecg_state_end_review_right)
    public void leftRight() {
        if (setSpeed >= 5) {
            return;
        }
        setSpeed++;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    /**
     * Maps a level to samples per 100 ms tick, adding 10 per level from 25 to 65. Level 3 gives 45
     * samples per tick, 450 per second, which is 1.8 times the 250 Hz real rate. Values outside
     * 1..5 fall back to 25.
     */
    void getSpeed(int setSpeed) {
        switch (setSpeed) {
            case 1: {
                item_content = 25;
                break;
            }
            case 2: {
                item_content = 35;
                break;
            }
            case 3: {
                item_content = 45;
                break;
            }
            case 4: {
                item_content = 55;
                break;
            }
            case 5: {
                item_content = 65;
                break;
            }
            default: {
                item_content = 25;
                break;
            }
        }
    }

    /**
     * 逻辑：是否已连接hband
     */
    private boolean isConnected() {
        // Relies on the connection flag stored in shared preferences rather than asking the
        // Bluetooth stack.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Resets every buffer, index and result from the previous run before sending the start
     * command, so samples from the old test cannot mix into the new one. The old redraw task is
     * cancelled first and a new one scheduled last.
     */
    private void startTestingAndUpdateUI() {
        stopTimeTaskUI();
        isSave = false;
        lasterEdbFlag = "";
        // Back to real-time speed for the live trace.
        item_content = 25;
        laster = 0;
        clearListData();
        clearTestingTv();
        clearResultTv();
        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;
        lastEcgAppDetect = null;
        // Start time captured for the record and for the duration computed in showSave.
        timeBean = new TimeBean();
        timeBean.setCurrentTime();
        startDurTime = System.currentTimeMillis();
        cleartAppDetectList();
        mEcgRealView.clearData();
        sendStartCmd();
        scheduUpdateECGRealView();
    }

    /**
     * Used by every stop path, including end packets and onDestroy; clearing isCounting lets the
     * next wear=1 report start the countdowns again.
     */
    private void stopTestingAndSendCmd() {
        sendStopCmd();
        stopTimeTaskUI();
        countDownTimer.cancel();
        countDownTimer2Second.cancel();
        isCounting = false;
        isShowToast = false;
    }

    /**
     * Shows a non-cancelable save prompt; OK saves through saveData and Cancel keeps the result
     * unsaved. Either answer updates the end panel text and the save/delete button label, which
     * saveAndDelete later toggles.
     */
    private void showSaveDataDialog(String strContent) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }

        alertDialog = new AlertDialog.Builder(mContext).setTitle(mStringSaveData).setIconAttribute(android.R.attr
                .alertDialogIcon).setCancelable(false).setMessage(strContent).setPositiveButton(mStrOK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //保存数据
                Logger.t(TAG).i("onClick: ecgAppBean=" + Arrays.toString(ecgAppBean.getResult8()));
                int num = ecgAppDetectList.size();
                // The try covers only the part of saveData that runs on this thread; exceptions
                // inside the pooled task are not reported here.
                try {
                    saveData(ecgAppBean);
                } catch (Exception e) {
                    String errorMsg = "错误：" + e.getMessage();
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                mEcgStateEndTv.setText(mSave);
                mEcgStateEndDelete.setText(mStrDelete);
                // Set at once, while lasterEdbFlag stays empty until the background save finishes.
                isSave = true;
            }
        }).setNegativeButton(mStrCancle, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                isSave = false;
                mEcgStateEndTv.setText(mUnSave);
                mEcgStateEndDelete.setText(mStringSaveData);
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Writes the result on a pool thread. lasterEdbFlag is cleared first so opening or deleting is
     * refused until the row exists. The status-packet list is copied on the calling thread, so a
     * new test clearing ecgAppDetectList does not change what gets stored.
     */
    private void saveData(EcgResult ecgAppBean) {
        lasterEdbFlag = "";
        Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
        final List<EcgAppDetect> detectList = new ArrayList<EcgAppDetect>(ecgAppDetectList);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Tourist accounts are stored under a fixed user id instead of the account name.
                String uid = SpUtil.getString(mContext, "info_account_name", "");
                if (SpUtil.getBoolean(mContext, "account_is_tourist", false)) {
                    uid = "tourister";
                }
                String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);

                // Turns the per-packet readings into five parallel arrays, index i coming from the
                // i-th status packet; with no status packets they are empty.
                int num = detectList.size();
                int[] todayHr1s = new int[num];
                int[] todayHrvs = new int[num];
                int[] todayRr1s = new int[num];
                int[] todayBr1s = new int[num];
                int[] todayQtcs = new int[num];

                for (int i = 0; i < num; i++) {
                    EcgAppDetect ecgAppDetect = detectList.get(i);
                    todayHr1s[i] = ecgAppDetect.getHr1();
                    todayHrvs[i] = ecgAppDetect.getHrv();
                    todayRr1s[i] = ecgAppDetect.getRr1();
                    todayBr1s[i] = ecgAppDetect.getBr1();
                    todayQtcs[i] = ecgAppDetect.getQtc();
                }

                // 存储
                int state = ecgAppBean.getState();
                TimeBean timeBean = ecgAppBean.getTimeBean();
                int duration = ecgAppBean.getDuration();
                int aveResRate = ecgAppBean.getAveResRate();
                int aveHeart = ecgAppBean.getAveHeart();
                int aveHrv = ecgAppBean.getAveHrv();
                int aveQT = ecgAppBean.getAveQT();
                int leadSign = ecgAppBean.getLeadSign();
                int[] result8 = ecgAppBean.getResult8();
                int[] originSign = ecgAppBean.getOriginSign();
                int[] filterSignals = ecgAppBean.getFilterSignals();
                // The sampleRate slots come from the first packet of this test; the remaining
                // literal arguments are passed as they are.
                EcgResultSql resultSql = new EcgResultSql(address, isBinder, uid, 4, state, timeBean,
                        sampleRate[0], sampleRate[1], duration, result8, aveHeart, aveResRate, aveHrv,
                        aveQT, leadSign, originSign, filterSignals, todayHr1s, todayHrvs, todayRr1s, todayBr1s,
                        todayQtcs, 0, 1);
                resultSql.setMaxpower(ecgAppBean.getMaxPower()); // 存储功率集合
                // The time record is saved before the result that refers to it.
                resultSql.getTimeBean().save();
                resultSql.save();
                // Set only after both saves return; an exception in them leaves the flag empty.
                lasterEdbFlag = resultSql.getEDBFlag();
                Logger.t(TAG).i("saveData: getDuration=" + resultSql.getDuration());
            }
        });
    }

    /**
     * Resets the draw index and all sample buffers; ecgAppDetectList is cleared separately.
     */
    private void clearListData() {
        laster = 0;
        cleart250List();
        clearBeforeList();
        clearAfterList();
    }

    private void cleartAppDetectList() {
        if (ecgAppDetectList != null && !ecgAppDetectList.isEmpty()) {
            ecgAppDetectList.clear();
        }
    }

    private void cleart250List() {
        if (temp250 != null && !temp250.isEmpty()) {
            temp250.clear();
        }
    }

    private void clearBeforeList() {
        if (beforeFilter != null && !beforeFilter.isEmpty()) {
            beforeFilter.clear();
        }
        if (maxPowFilter != null && !maxPowFilter.isEmpty()) {
            maxPowFilter.clear();
        }
        if (maxPowList != null && !maxPowList.isEmpty()) {
            maxPowList.clear();
        }
    }

    private void clearAfterList() {
        if (afterFilter != null && !afterFilter.isEmpty()) {
            afterFilter.clear();
        }
    }

    private void sendStartCmd() {
        appHandler.startEcgApp(true);
    }

    private void sendStopCmd() {
        appHandler.stopEcgApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the skin head colour to the status bar each time the screen comes back.
        BaseUtil.setWindowStatusColor(this, ecgHeadBackColor);
    }

    /**
     * 刷新ECG实时视图的控件
     */
    private void scheduUpdateECGRealView() {
        // Every 100 ms posts to the UI thread, pulls the next item_content filtered samples and
        // appends them to the view; a tick with too little data draws nothing and leaves laster
        // unchanged, so drawing resumes when the filter output catches up.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int[] sDatas = getEcgRealViewData();
                        if (null == sDatas || sDatas.length == 0) {
                            return;
                        }
                        mEcgRealView.changeData(sDatas, item_content);
                    }
                });

            }
        };
        // Period 1000 / 10 = 100 ms, first run at once.
        timerUI.schedule(task, 0, 1000 / ONE_SECOND_COUNT);
    }

    private void initCountDown2Second() {
        // Ticks every 100 ms for 2 s; if any tick sees the wear flag back at 0 it cancels quietly,
        // otherwise onFinish shows the lead-fail toast once.
        countDownTimer2Second = new CountDownTimer(2000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (wear == 0) {
                    cancel();
                    isShowToast = false;
                }
            }

            @Override
            public void onFinish() {
                Toast.makeText(mContext, mLeadFail, Toast.LENGTH_SHORT).show();
                isShowToast = false;
            }
        };
    }

    private void initCountDown() {
        // Ticks once a second for 5 s; if the wear flag clears it cancels itself, otherwise the
        // test is stopped as a lead failure.
        countDownTimer = new CountDownTimer(1000 * 5, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (wear == 0) {
                    cancel();
                    isCounting = false;
                }
            }

            @Override
            public void onFinish() {
                Toast.makeText(mContext, mStrLeadFail, Toast.LENGTH_SHORT).show();
                isCounting = false;
                // mState becomes TESTING_BREAK while the layout uses the lead-failure text of
                // TESTING_CONNECT_BREAK.
                mState = EcgState.TESTING_BREAK;
                showLayout(EcgState.TESTING_CONNECT_BREAK);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
            }
        };
    }

    /**
     * 首次累积到2秒数据时整体滤波；此后取最近3秒数据滤波，
     * 用结果覆盖上次末尾1秒的滤波数据，并追加新的数据。
     */
    private void filterToAfter2(List<Integer> preFilter, List<Integer> power) {
        // addEcgData calls this only after whole blocks of HZ samples, so beforeSize is a multiple
        // of 250 and at least 500. Power values are read at the same indices as the samples.
        int beforeSize = preFilter.size();
        if (beforeSize == 2 * HZ) {
            int[] dataPre = new int[2 * HZ];
            int[] dataP2 = new int[2 * HZ];
            int[] dataAfter2 = new int[2 * HZ];
            for (int i = 0; i < 2 * HZ; i++) {
                dataPre[i] = preFilter.get(i);
                dataP2[i] = power.get(i);
            }
            // The arguments after the rate are fixed filter settings passed unchanged; the window
            // length here is 2 * HZ = 500.
            mJNIChange.ecgFilter(dataPre, dataP2, dataAfter2, HZ, 100, 0x1E, 0x7c, (float) 1, HZ * 2, 7, 4, 3);
            int afterSize = dataAfter2.length;
            for (int i = 0; i < afterSize; i++) {
                int after = dataAfter2[i];
                afterFilter.add(after);
            }
        } else if (beforeSize >= 3 * HZ) {
            int[] dataPre = new int[3 * HZ];
            int[] dataP2 = new int[3 * HZ];
            int[] dataAfter2 = new int[3 * HZ];
            int count = 0;
            for (int i = beforeSize - 3 * HZ; i < beforeSize; i++) {
                dataPre[count] = preFilter.get(i);
                dataP2[count] = power.get(i);
                count++;
            }
            mJNIChange.ecgFilter(dataPre, dataP2, dataAfter2, HZ, 100, 0x1E, 0x7c, (float) 1, HZ * 3, 7, 4, 3);

            int index = 0;
            int afterSize = afterFilter.size();
            // The first HZ outputs only warm up the filter and are dropped; output index HZ lands
            // on afterSize - HZ, and after 250 overwrites the rest is appended.
            for (int i = HZ; i < dataAfter2.length; i++) {
                if (index < HZ) {
                    // 覆盖上次末尾的数据，保证连续
                    afterFilter.set(afterSize - HZ + index, dataAfter2[i]);
                } else {
                    afterFilter.add(dataAfter2[i]);
                }
                index++;
            }
        }

    }

    /**
     * Cancels pending redraw tasks and installs a fresh Timer; each schedule call is preceded by
     * this, so one redraw task runs at a time.
     */
    public void stopTimeTaskUI() {
        if (timerUI != null) {
            timerUI.cancel();
            timerUI = null;
        }
        timerUI = new Timer();
    }

    /**
     * Copies the next item_content samples starting at laster and advances laster by that amount.
     * Example: 500 filtered samples, laster 475 and item_content 25 give samples 475..499 and
     * laster 500; later ticks return null until the next window adds 250 more.
     */
    private int[] getEcgRealViewData() {
        int afterSize = afterFilter.size();
        int end = laster + item_content;
        if (afterSize >= end) {
            int[] datas = new int[item_content];
            for (int i = laster; i < end; i++) {
                datas[i - laster] = afterFilter.get(i);
            }
            laster = laster + item_content;
            return datas;
        } else {
            return null;
        }

    }

    /**
     * Returns null, not an empty array, for an empty list; showSave stores that result as it is.
     */
    public int[] listToArray(CopyOnWriteArrayList<Integer> data) {
        int size = data.size();
        int[] rs = null;
        if (data != null && !data.isEmpty()) {
            rs = new int[size];
            for (int i = 0; i < size; i++) {
                rs[i] = data.get(i);
            }
        }
        return rs;
    }

    /**
     * Same as listToArray, for the "sample$power" strings.
     */
    public String[] listToArrayStr(CopyOnWriteArrayList<String> data) {
        int size = data.size();
        String[] rs = null;
        if (data != null && !data.isEmpty()) {
            rs = new String[size];
            for (int i = 0; i < size; i++) {
                rs[i] = data.get(i);
            }
        }
        return rs;
    }

    //============综合数据处理============
    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEcgBroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEcgBroadCaster);
    }

    /**
     * Six actions: two connection changes, status packets, raw ADC packets and two stop requests.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("ecg_data_app_oprate");
        filter.addAction("bp_adc");
        filter.addAction("_STOP_ECG_DETECT_");
        filter.addAction("_ACTION_STOP_DETECT");

        return filter;
    }

    /**
     * Routes each action: status packets to handleResult, raw packets to addEcgData only while
     * testing, and connection changes and stop requests to state changes.
     */
    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ecg_data_app_oprate")) {
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                // Status packets shorter than 20 bytes are ignored before handleResult indexes
                // into them.
                if (cmd.length < 20) {
                    return;
                }
                handleResult(cmd);
            } else if (action.equals("bbc_disconnected_device_success")
                    || action.equals("bbc_connecting_device_success")) {
                // Any connection change resets the button to its start icon.
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                boolean isConnc = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                if (mState == EcgState.INIT) {
                    if (isConnc) {
                        mEcgDisconnetTv.setText(mStrReadTest);
                    } else {
                        mEcgDisconnetTv.setText(mStrDisconnect);
                    }
                }
                // A connection change during or after a test marks the test as broken, stops a
                // running test and updates the text. The layout is left as it is.
                if (mState == EcgState.TESTING
                        || mState == EcgState.TESTING_BREAK
                        || mState == EcgState.TESTING_FINISH_FAIL
                        || mState == EcgState.TESTING_FINISH_SUCCESS) {
                    if (mState == EcgState.TESTING) {
                        HBandApplication.isDetecting = false;
                        stopTestingAndSendCmd();
                    }
                    mState = EcgState.TESTING_BREAK;
                    if (isConnc) {
                        mEcgDetectingTv.setText(mStrReadTest);
                    } else {
                        mEcgDetectingTv.setText(mStrDisconnect);
                    }
                }
            } else if (action.equals("bp_adc")) {
                // Raw packets are dropped outside TESTING, so no samples are added after a break
                // or finish.
                if (mState == EcgState.TESTING) {
                    byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                    if (cmd == null || cmd.length == 0) {
                        return;
                    }
                    // Only packets whose first byte is 0x88 carry samples.
                    if (cmd[0] == (byte) 0x88) {
                        addEcgData(cmd);
                    }
                }
            } else if (action.equals("_STOP_ECG_DETECT_")) {
                Logger.t(TAG).e("正常测量ECG, 进入后台，自动停止ECG mState = " + mState);
                // Changes only state, layout and button; showLayout also clears
                // HBandApplication.isDetecting.
                if (mState == EcgState.TESTING) {
                    mState = EcgState.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                if (mState == EcgState.TESTING) {
                    HBandApplication.isDetecting = false;
                    mState = EcgState.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            }
        }
    };

    /**
     * 处理设备返回的ECG测试包：首包、中包、出值包、失败结束包、成功结束包
     */
    private void handleResult(byte[] cmd) {
        // Bytes 1..3 select the packet kind, byte 3 being 0 for first, 1 middle, 2 value, 3 failed
        // end and 4 successful end; other combinations are ignored.
        if (cmd[1] == (byte) 0x01 && cmd[2] == (byte) 0x01 && cmd[3] == (byte) 0x00) {
            Logger.t(TAG).i("app ecg 测试命令首包:" + ConvertHelper.byte2HexForShow(cmd));
            // The handler returns the two sample-rate values kept for the saved record.
            int[] sampleRates = appHandler.handlerTypeStart(cmd);
            sampleRate[0] = sampleRates[0];
            sampleRate[1] = sampleRates[1];
        } else if (cmd[1] == (byte) 0x01 && cmd[2] == (byte) 0x01 && cmd[3] == (byte) 0x01) {
            Logger.t(TAG).i("app ecg 测试命令中包:" + ConvertHelper.byte2HexForShow(cmd));
            lastEcgAppDetect = appHandler.handlerTypeMiddle(cmd);
            // Every middle packet is kept, including one that reports a busy device.
            ecgAppDetectList.add(lastEcgAppDetect);
            // 首先看状态，不正常，就给提示，然后停止测试，停止处理数据
            deviceState = lastEcgAppDetect.getDeviceState();
            detectProgress = lastEcgAppDetect.getProgress();

            int hr1 = lastEcgAppDetect.getHr1();
            int hrv = lastEcgAppDetect.getHrv();
            int qtc = lastEcgAppDetect.getQtc();

            mEcgResultHeartTv.setText(getNulLStr(hr1));
            // An HRV of 0xff or not positive shows as "--"; heart rate and QT go through
            // getNulLStr, which blanks 0 and -1.
            if (hrv != 0xff && hrv > 0) {
                mEcgResultHrvTv.setText(hrv + " ");
            } else {
                mEcgResultHrvTv.setText("-- ");
            }
            mEcgResultQtTv.setText(getNulLStr(qtc));
            // A nonzero device state ends the test at once with the busy layout; returning here
            // also skips the wear check.
            if (deviceState != 0) {
                mState = EcgState.TESTING_BREAK;
                showLayout(EcgState.TESTING_DEVICE_BUSY);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
                return;
            } else {
                // After a break, later packets still update the readings but not the progress
                // line.
                if (mState != EcgState.TESTING_BREAK) {
                    mEcgDetectingTv.setText(getTestState(deviceState) + "(" + lastEcgAppDetect.getProgress() + "%)");
                    mEcgDetectingProgress.setProgress(lastEcgAppDetect.getProgress());
                }

            }
            wear = lastEcgAppDetect.getWear();
            // A wear value of 1 starts both countdowns once; a later packet with 0 makes them
            // cancel at their next tick.
            if (wear == 1 && !isCounting) {
                countDownTimer.start();
                countDownTimer2Second.start();
                isCounting = true;
                isShowToast = true;
            }
        } else if (cmd[1] == (byte) 0x01 && cmd[2] == (byte) 0x01 && cmd[3] == (byte) 0x02) {
            Logger.t(TAG).i("app ecg 测试命令出值包:" + ConvertHelper.byte2HexForShow(cmd));
            // The result is only held in memory here; it is stored later when the user confirms.
            ecgAppBean = appHandler.handlerTypeEnd(cmd);
            // 保存下来，暂时不存数据库
            int hr = ecgAppBean.getAveHeart();
            if (hr != -1 && hr != 0x00) {
                mEcgResultHeartTv.setText(hr + " ");
            } else {
                mEcgResultHeartTv.setText("-- ");
            }
            int hrv = ecgAppBean.getAveHrv();
            if (hrv != 0xff && hrv > 0) {
                mEcgResultHrvTv.setText(hrv + " ");
            } else {
                mEcgResultHrvTv.setText("-- ");
            }
            int qt = ecgAppBean.getAveQT();
            if (qt != -1 && qt != 0x00) {
                mEcgResultQtTv.setText(qt + " ");
            } else {
                mEcgResultQtTv.setText("-- ");
            }
            if (mState != EcgState.TESTING_BREAK) {
                mEcgDetectingTv.setText(getTestState(deviceState) + "(" + ecgAppBean.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(ecgAppBean.getProgress());
            }

        } else if (cmd[1] == (byte) 0x01 && cmd[2] == (byte) 0x01 && cmd[3] == (byte) 0x03) {
            Logger.t(TAG).i("app ecg 测试失败命令结束包:" + ConvertHelper.byte2HexForShow(cmd));
            mState = EcgState.TESTING_FINISH_FAIL;
            // The failure end still uses the finished layout, which brings up the end panel, and
            // the prompt uses the no-result save tip.
            showLayout(EcgState.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            showSave(mSaveTip);
        } else if (cmd[1] == (byte) 0x01 && cmd[2] == (byte) 0x01 && cmd[3] == (byte) 0x04) {
            Logger.t(TAG).i("app ecg 测试成功命令结束包:" + ConvertHelper.byte2HexForShow(cmd));
            mState = EcgState.TESTING_FINISH_SUCCESS;

            showLayout(EcgState.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            showSave(mStrContent);
        }

    }

    /**
     * 进行显示对应的存储界面
     *
     * @param mStrContent 存储弹框的内容
     */
    private void showSave(String mStrContent) {
        // Duration is whole seconds since start, truncated: a test that ran 30.9 s stores 30.
        // Without a value packet a type-4 result is built from the last status packet's readings,
        // or left at defaults if none arrived. The raw, power and filtered buffers are then
        // attached as arrays before the save prompt opens.
        stopDurTime = System.currentTimeMillis();
        int duration = (int) ((stopDurTime - startDurTime) / 1000);
        if (ecgAppBean == null) {
            ecgAppBean = new EcgResult();
            ecgAppBean.setType(4);
            if (lastEcgAppDetect != null) {
                ecgAppBean.setAveHeart(lastEcgAppDetect.getHr1());
                ecgAppBean.setAveHrv(lastEcgAppDetect.getHrv());
                ecgAppBean.setAveQT(lastEcgAppDetect.getQtc());
            }
        }
        if (ecgAppBean != null) {
            ecgAppBean.setDuration(duration);
            ecgAppBean.setOriginSign(listToArray(beforeFilter));
            ecgAppBean.setMaxPower(listToArrayStr(maxPowList));
            ecgAppBean.setFilterSignals(listToArray(afterFilter));
            ecgAppBean.setTimeBean(timeBean);
            ecgAppBean.setState(1);
            // The prompt opens before the readings are refreshed; they follow the same blanking
            // rules as handleResult.
            showSaveDataDialog(mStrContent);
            int hr = ecgAppBean.getAveHeart();
            if (hr != -1 && hr != 0x00) {
                mEcgResultHeartTv.setText(hr + " ");
            } else {
                mEcgResultHeartTv.setText("-- ");
            }
            int hrv = ecgAppBean.getAveHrv();
            if (hrv != 0xff && hrv > 0) {
                mEcgResultHrvTv.setText(hrv + " ");
            } else {
                mEcgResultHrvTv.setText("-- ");
            }
            int qt = ecgAppBean.getAveQT();
            if (qt != -1 && qt != 0x00) {
                mEcgResultQtTv.setText(qt + " ");
            } else {
                mEcgResultQtTv.setText("-- ");
            }
        }
    }

    /**
     * Both 0 and -1 mean no reading and show "--".
     */
    private String getNulLStr(int hr1) {
        String result = "-- ";
        if (hr1 != 0 && hr1 != -1) {
            result = hr1 + " ";
        }
        return result;
    }

    /**
     * 0 maps to the testing text and the listed codes to the busy text; any other value, including
     * the initial -1, gives an empty label, so the progress line then starts with "(".
     */
    private String getTestState(int deviceState) {
        String state = "";
        switch (deviceState) {
            case 0: {
                state = mStringTest;
                break;
            }
            case 1: {
                state = mStrDeviceBusy;
                break;
            }
            case 2: {
                state = mStrDeviceBusy;
                break;
            }
            case 3: {
                state = mStrDeviceBusy;
                break;
            }
            case 0xFC: {
                state = mStrDeviceBusy;
                break;
            }
            case 0xFD: {
                state = mStrDeviceBusy;
                break;
            }
            case 0xFE: {
                state = mStrDeviceBusy;
                break;
            }
            case 0xFF: {
                state = mStrDeviceBusy;
                break;
            }
        }

        return state;
    }

    /**
     * 解析ADC数据包并累积，满足数据量后进行滤波
     */

    private void addEcgData(byte[] cmd) {
        // Each packet yields five samples, all tagged with the power value read from position 17
        // of the packet.
        if (cmd.length < 20) {
            return;
        }
        int power = ConvertHelper.byte2HexToIntArr(cmd)[17];
        int[] datas = getAdcArrInt(cmd);
        for (int data : datas) {
            temp250.add(data);
            maxPowFilter.add(power);
        }
        // Nothing moves to beforeFilter until a full second is collected.
        if (temp250.size() < HZ) {
            return;
        }
        // powBase is the beforeFilter size before this block, so maxPowFilter entry powBase + i
        // belongs to temp250 entry i.
        int powBase = beforeFilter.size();
        for (int i = 0; i < temp250.size(); i++) {
            maxPowList.add(temp250.get(i) + "$" + maxPowFilter.get(powBase + i));
        }
        beforeFilter.addAll(temp250);
        temp250.clear();
        int beforeSize = beforeFilter.size();
        // Filtering starts only once 2 * HZ = 500 raw samples exist; the first second alone
        // produces no output.
        if (beforeSize < 2 * HZ) {
            return;
        }
        filterToAfter2(beforeFilter, maxPowFilter);

    }

    /**
     * Sample i is the three bytes at positions 3i+1..3i+3, their hex strings joined and parsed in
     * base 16; byte 0 is the 0x88 marker, so the five samples use bytes 1 to 15.
     */
    private int[] getAdcArrInt(byte[] cmd) {
        int[] adc = new int[5];
        String[] values = ConvertHelper.byte2HexToStrArr(cmd);
        for (int i = 0; i < 5; i++) {
            int a1 = i * 3;
            adc[i] = convert_ecg_value(Integer.valueOf((values[a1 + 1] + values[a1 + 2] + values[a1 + 3]), 16));
        }
        return adc;
    }

    @Override
    protected void onDestroy() {
        // Stops the band's ECG mode, drops the timer and buffers, and unregisters the receiver;
        // stopTestingAndSendCmd installs a fresh timer, which the next line cancels too.
        super.onDestroy();
        stopTestingAndSendCmd();
        timerUI.cancel();
        clearListData();
        unRegisterLocalBroadCaster();
    }

    /**
     * 实现截屏分享
     */
    @OnClick(R.id.base_img_right)
    public void onClick() {
        // Taps within 2000 ms of the last accepted one are ignored.
        long mNowTime = System.currentTimeMillis();
        if ((mNowTime - mPressedTime) > 2000) {
            showShareView();
            mPressedTime = mNowTime;
        }
    }

    private void showShareView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Draws the whole root layout into a bitmap; a view not yet laid out has zero
                    // size, which makes createBitmap throw, and the exception is only printed.
                    int w = rootview.getWidth();
                    int h = rootview.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rootview.draw(canvas);
                    ShareUtil shareUtil = new ShareUtil(EcgDetectActivity.this);
                    shareUtil.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void clearTestingTv() {
        mEcgDetectingTv.setText(mStringTest);
        mEcgDetectingProgress.setProgress(0);
    }

    private void clearResultTv() {
        mEcgResultHeartTv.setText("-- ");
        mEcgResultHrvTv.setText("-- ");
        mEcgResultQtTv.setText("-- ");
    }

    /**
     * True while the recorded trace is replaying.
     */
    boolean isPlaying = false;

    @OnClick(R.id.ecg_state_end_play)
    public void playing() {
        // Either way the current redraw task is cancelled and drawing restarts from the first
        // filtered sample; turning replay on clears the view and schedules a new task at the
        // current speed.
        stopTimeTaskUI();
        laster = 0;
        Logger.t(TAG).i("onScrool:" + afterFilter.size());
        if (isPlaying) {
            isPlaying = false;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_start); // 回放播放按钮暂停状态
        } else {
            isPlaying = true;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_pause); // 回放播放按钮播放状态
            mEcgRealView.clearData();
            scheduUpdateECGRealView();
        }
    }

    @OnClick(R.id.ecg_state_end_seerepo)
    public void seeRepo() {
        // Opening the report needs a finished save; isSave is set before the background save
        // completes, so the flag is checked too.
        if (isSave) {
            if (lasterEdbFlag == null || lasterEdbFlag.isEmpty()) {
                Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, EcgDetailActivity.class);
            intent.putExtra("flag", lasterEdbFlag);
            intent.putExtra("day", DateUtil.getToday());
            startActivity(intent);
            // Replay is stopped so its task does not keep running behind the detail screen.
            if (isPlaying) {
                playing();
            }
        } else {
            Toast.makeText(mContext, mStrUnSave, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.ecg_state_save_end_delete)
    public void saveAndDelete() {

        // One button toggles between saving and deleting the current result; deleting removes rows
        // whose ECGRSlags column equals the flag from the last save.
        if (!isSave) {
            try {
                // Unlike the dialog, this path does not show a failed save to the user.
                saveData(ecgAppBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSave = true;
            mEcgStateEndDelete.setText(mStrDelete);
            mEcgStateEndTv.setText(mSave);

        } else {
            if (lasterEdbFlag == null || lasterEdbFlag.isEmpty()) {
                Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
                return;
            }
            isSave = false;
            // Runs on the UI thread, unlike the save.
            new Delete().from(EcgResultSql.class).where("ECGRSlags=?", lasterEdbFlag).execute();
            mEcgStateEndTv.setText(mUnSave);
            mEcgStateEndDelete.setText(mStringSaveData);
            Toast.makeText(mContext, mStrDelete, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads the top three bits of a 24-bit value as a type. Type 0 keeps the low 21 bits: 0x000010
     * gives 16. Type 7 is sign-extended to 32 bits: 0xFFFFFE gives 0xFFFFFFFE, which is -2. Types
     * 1 and 6 both give 0x200000 (2097152), and types 2 to 5 give 0.
     */
    int convert_ecg_value(int adc_value) {
        int result = 0;
        int type = (adc_value >> 21) & 0x7;
        if (type == 0) {
            result = (adc_value & 0x1fffff);
        } else if (7 == type) {
            result = (adc_value | 0xff000000);
        } else if (1 == type) {
            result = 0x200000;
        } else if (6 == type) {
            result = 0x200000;
        }
        return result;
    }

    /**
     * mState is assigned INIT, TESTING, TESTING_BREAK, TESTING_FINISH_FAIL and
     * TESTING_FINISH_SUCCESS; TESTING_CONNECT_BREAK and TESTING_DEVICE_BUSY reach showLayout only
     * as layout choices.
     */
    enum EcgState {
        INIT,
        TESTING,
        TESTING_BREAK,
        TESTING_CONNECT_BREAK,
        TESTING_DEVICE_BUSY, // 设备忙
        TESTING_FINISH_FAIL, // 测试失败，正好结束了
        TESTING_FINISH_SUCCESS, // 测试成功，刚好结束了
        RECODERING,
        RECODER_BREAK;
    }
}

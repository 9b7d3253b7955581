/*
 * Runs a live ECG test on a connected band and shows, saves, replays and shares its result. The
 * start button sends a start command through EcgAppHandler. Local broadcasts then bring ADC sample
 * packets, which addEcgData buffers into afterFilter and powerList, and control packets, which
 * handleResult parses into progress values, a final EcgResult or a multi-part EcgDiagnosis. A
 * java.util.Timer task fires every period milliseconds and, on the UI thread, hands the next
 * item_content samples from afterFilter to the drawing view; after the test the same task replays
 * the buffer. A test ends by user action, lead-off, a busy device, a connection change or an end
 * packet, and an end packet opens a save dialog that writes an EcgResultSql or EcgDiagnosisSql row
 * on a pool thread, chosen by ecgType. mState, the sample lists, laster, isSave and lasterEdbFlag
 * are shared by all of these paths.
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
import com.evmero.hband.activity.history.EcgDetailG01Activity;
import com.evmero.hband.activity.history.EcgDetailG01DiagnosisActivity;
import com.evmero.hband.ble.readmanager.EcgAppHandler;
import com.evmero.hband.modle.EcgAppDetect;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.modle.EcgDiagnosis;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.EcgUtils;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.EcgHeartRealthViewG01;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * AI-ECG测试
 */
public class EcgDetectG01Activity extends BaseActivity {

    /**
     * Tag passed to Logger.t for every log line of this screen.
     */
    private static final String TAG = EcgDetectG01Activity.class.getSimpleName();
    private static final String TAG_UMENT = "ECG\u6d4b\u8bd5\u754c\u9762";

    /**
     * isNotConnected, mDisconnect and mStrDisconnect are bound to the same string resource, so
     * each shows the same text.
     */
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;

    @BindString(R.string.command_ble_disconnect_toast)
    String mStrDisconnect;

    /**
     * mIsReading and mStrDeviceisReading share one resource; onClickBut shows mIsReading when a
     * data read or interference blocks a test.
     */
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;

    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;

    @BindString(R.string.command_pop_cancel)
    String mStrCancle;

    @BindString(R.string.command_pop_ok)
    String mStrOK;

    /**
     * Message of the save dialog after a successful end packet; a failed end packet uses mSaveTip
     * instead.
     */
    @BindString(R.string.ai_save_or_not)
    String mStrContent;

    /**
     * mSave and mUnSave label the end panel after the user saves or declines; mUnSave and
     * mStrUnSave share a resource.
     */
    @BindString(R.string.ai_test_complete_save)
    String mSave;
    @BindString(R.string.ai_test_complete_not_save)
    String mUnSave;

    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;

    @BindString(R.string.ai_ready_test_tip)
    String mStrReadTest;

    @BindString(R.string.heartdetect_detected)
    String mStrDetest;

    /**
     * mLeadFail and mStrLeadFail are bound to the same resource; the 2-second countdown toasts the
     * first, while lead-off handling and the 5-second countdown use the second.
     */
    @BindString(R.string.ai_lead_failed)
    String mLeadFail;

    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;

    @BindString(R.string.ai_test_complete_not_save)
    String mStrUnSave;

    @BindString(R.string.ai_delete_data)
    String mStrDelete;

    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;

    @BindString(R.string.ai_save_data)
    String mStringSaveData;

    /**
     * Holds at most one save dialog; showSaveDataDialog dismisses and drops any previous one
     * before building the next.
     */
    AlertDialog alertDialog;

    @BindString(R.string.ai_testing)
    String mStringTest;

    @BindString(R.string.ai_test_not_complete)
    String mStringNotComplete;

    @BindString(R.string.ai_test_failure)
    String mStringTestFail;

    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;

    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;


    /**
     * Message shown only in the INIT layout, and its text changes with connection broadcasts while
     * mState is INIT.
     */
    @BindView(R.id.ecg_state_disconnect)
    TextView mEcgDisconnetTv;

    /**
     * Progress area with status text and bar, visible while testing or after an interrupted test
     * and hidden on a successful finish.
     */
    @BindView(R.id.ecg_state_detecting)
    RelativeLayout mEcgDetectLay;

    @BindView(R.id.ecg_state_detecting_tv)
    TextView mEcgDetectingTv;
    @BindView(R.id.ecg_state_detecting_progress)
    ProgressBar mEcgDetectingProgress;

    /**
     * End panel with playback, speed, report and save/delete controls, shown only by the
     * TESTING_FINISH_SUCCESS layout.
     */
    @BindView(R.id.ecg_state_end)
    LinearLayout mEcgEndLay;

    @BindView(R.id.ecg_state_end_tv)
    TextView mEcgStateEndTv;

    /**
     * Result block holding the view and values; INVISIBLE rather than GONE in INIT, so it still
     * keeps its layout space.
     */
    @BindView(R.id.ecg_result)
    LinearLayout mEcgLayout;


    @BindView(R.id.ecg_state_end_play)
    ImageView mEcgStateEndPlay;
    @BindView(R.id.ecg_state_end_review_left)
    ImageView mEcgStateEndReviewLeft;
    @BindView(R.id.ecg_state_end_review_right)
    ImageView mEcgStateEndReviewRight;
    @BindView(R.id.ecg_state_end_review_tv)
    TextView mEcgStateEndReviewTv;
    /**
     * Opens the detail screen through seeRepo, for a saved row or an unsaved in-memory one.
     */
    @BindView(R.id.ecg_state_end_seerepo)
    Button mEcgStateEndSeeRepo;
    /**
     * Its label switches between the save and delete strings to follow isSave, because
     * saveAndDelete toggles between both actions.
     */
    @BindView(R.id.ecg_state_save_end_delete)
    Button mEcgStateEndDelete;

    /**
     * These three fields are first filled from each progress packet, then replaced by the result
     * packet, the assembled diagnosis or the values showSave uses.
     */
    @BindView(R.id.ecg_result_heart)
    TextView mEcgResultHeartTv;
    @BindView(R.id.ecg_result_hrv)
    TextView mEcgResultHrvTv;
    @BindView(R.id.ecg_result_qt)
    TextView mEcgResultQtTv;


    /**
     * Context used for preferences, toasts, dialogs and the local broadcast manager; it is the
     * activity itself.
     */
    private Context mContext = this;
    /**
     * Wall-clock milliseconds at test start and when the save dialog is shown; showSave turns
     * their difference into whole seconds.
     */
    long startDurTime;
    long stopDurTime;
    /**
     * Start time of the current test, created in startTestingAndUpdateUI and attached to the
     * result or diagnosis before saving.
     */
    TimeBean timeBean;
    /**
     * Time of the last share that was let through; starting at 0 lets the first press through.
     */
    private long mPressedTime = 0;


    @BindView(R.id.ecg_fake_view)
    ImageView mEcgFakeView;//图片view

    @BindView(R.id.ecg_real_view)
    EcgHeartRealthViewG01 mEcgRealView;//动态绘图view

    //=====app ecg
    /**
     * 每次刷新绘制的点数
     */
    int item_content = DRAW_FREQUENCY / SPEED;

    /**
     * Samples per second of the waveform, 512 until a start packet sets it. Being static, a value
     * set by one test stays for later instances, and item_content's initializer reads whatever it
     * holds at construction.
     */
    static int DRAW_FREQUENCY = 512;//绘制频率
    /**
     * Divides DRAW_FREQUENCY into slices per tick: 512 / 25 gives 20 points per tick by integer
     * division.
     */
    final static int SPEED = 25;//画板刷新次数
    /**
     * Timer period in milliseconds: 40 ms gives 25 ticks a second, matching SPEED, so with
     * item_content at DRAW_FREQUENCY / SPEED the view draws about one second of samples per
     * second.
     */
    int period = 40;

    /**
     * Replaced by stopTimeTaskUI after every cancel, because a cancelled java.util.Timer throws
     * IllegalStateException on any later schedule.
     */
    Timer timerUI = new Timer();//获取数据画图
    /**
     * Staging buffer for incoming samples; addEcgData moves it into afterFilter only once it holds
     * at least DRAW_FREQUENCY samples.
     */
    final CopyOnWriteArrayList<Integer> tempHZ = new CopyOnWriteArrayList<>();
    /**
     * Samples enter unchanged from tempHZ, in blocks of at least DRAW_FREQUENCY; it feeds drawing,
     * replay and the saved filter signals.
     */
    final CopyOnWriteArrayList<Integer> afterFilter = new CopyOnWriteArrayList<>();//过滤后的数据
    /**
     * One power value per sample, appended as each packet arrives, so it is always at least as
     * long as afterFilter and index i in both refers to the same sample.
     */
    final CopyOnWriteArrayList<Integer> powerList = new CopyOnWriteArrayList<>();//功率
    /**
     * One "sample$power" string per sample, in arrival order; showSave and showSave_type6 store it
     * as the max power array.
     */
    final CopyOnWriteArrayList<String> powValueList = new CopyOnWriteArrayList<>();//功率 + 波形值：30$80
    /**
     * One entry per progress packet; saving turns it into per-packet arrays of heart rate, HRV,
     * respiration, breath and QTc.
     */
    List<EcgAppDetect> ecgAppDetectList = new ArrayList<>();

    /**
     * Only indexes 0 and 1 are written, from the start packet; both go into the saved row as the
     * two rates.
     */
    int[] sampleRate = new int[20];//采样频率、波形频率

    /**
     * Single-diagnosis result from the result packet or, if none arrived, built in showSave; set
     * to null at each test start.
     */
    EcgResult ecgAppBean;
    /**
     * Device state from the latest progress packet; 0 means testing, and any other value stops the
     * test as busy.
     */
    int deviceState = -1;
    /**
     * Progress percentage from the latest progress packet.
     */
    int detectProgress = 0;//测试阶段
    /**
     * Latest progress packet; showSave and showSave_type6 take heart rate, HRV and QTc from it
     * when no final result arrived.
     */
    EcgAppDetect lastEcgAppDetect;//最后一条检测数据
    EcgAppHandler appHandler;
    /**
     * Replay speed step from 1 to 5, shown as "xN" and turned into item_content by getSpeed.
     */
    int setSpeed = 1;//darw缩放速度，1、2、3、4、5
    /**
     * Index in afterFilter of the next sample to draw; reset to 0 for a new test, for replay and
     * by clearListData.
     */
    int laster = 0;//上次绘图位置

    String strDown = "\u2193";
    String strUp = "\u2191";

    /**
     * 左划
     */
    @OnClick(R.id.ecg_state_end_review_left)
    public void leftLevel() {//左划
        // Stops at step 1, so the shown value never drops below x1.
        if (setSpeed <= 1) {//1倍速还是1啊
            return;
        }
        // Lowers the step, recomputes the slice size and updates the label; it only affects how
        // fast the timer task moves through afterFilter.
        setSpeed = setSpeed - 1;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    /**
     * 右划
     */
    @OnClick(R.id.ecg_state_end_review_right)
    public void leftRight() {//右划
        // Stops at step 5, the fastest replay step.
        if (setSpeed >= 5) {//5倍速还是5啊
            return;//x5倍
        }
        // Same steps as leftLevel but upward, so the replay advances more samples per 40 ms tick.
        setSpeed = setSpeed + 1;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    /**
     * Maps a speed step to a fixed slice size of 15 + 10 × step, ignoring the device rate. Step 3
     * gives 45 points per 40 ms tick, 1125 points a second; any value outside 1 to 5 falls back to
     * 25.
     */
    void getSpeed(int speed) {
        switch (speed) {
            case 5:
                item_content = 65;
                break;
            case 4:
                item_content = 55;
                break;
            case 3:
                item_content = 45;
                break;
            case 2:
                item_content = 35;
                break;
            case 1:
                item_content = 25;//每次刷新绘制25个点
                break;
            default:
                item_content = 25;
                break;
        }
    }

    /**
     * 是否连接
     *
     * @return
     */
    private boolean isConnected() {
        // Reads the stored connection flag; a missing preference counts as disconnected.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


    /**
     * Current test state; onClickBut, the broadcast receiver, handleResult and the countdown
     * timers read and write it, and layout changes follow it.
     */
    EcgStates mState;

    /**
     * 心电状态
     */
    enum EcgStates {
        /**
         * showLayout has no branch for RECODERING or RECODER_BREAK, so passing them changes
         * nothing on screen.
         */
        INIT, TESTING, TESTING_BREAK, TESTING_CONNECT_BREAK, TESTING_DEVICE_BUSY, TESTING_FINISH_FAIL, TESTING_FINISH_SUCCESS, RECODERING, RECODER_BREAK
    }

    /**
     * 5-second lead-off countdown; stopTestingAndSendCmd cancels it on every stop.
     */
    CountDownTimer countDownTimer;
    /**
     * 2-second lead-off countdown that only shows a toast when it runs out.
     */
    CountDownTimer countDownTimer2Second;

    /**
     * Handed to the detail screens through static fields, since seeRepo sends only "isNotSave"
     * true for an unsaved record.
     */
    public static EcgResultSql notSaveEcgResultSql;
    public static EcgDiagnosisSql notSavedEcgDiagnosisSql;

    @Override
    public View initVew() {
        // Inflates the layout without a parent; the base class is expected to attach it.
        return LayoutInflater.from(mContext).inflate(R.layout.activity_ecgdetectg01, null);
    }

    /**
     * Kept in a field so onResume can apply the same colour to the status bar.
     */
    int ecgHeadBackColor;

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // Keeps the screen on so the display does not sleep during a test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ecgHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);

        mHeadLayout.setBackgroundColor(ecgHeadBackColor);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

        // Registered before any command is sent so no reply is missed; onDestroy unregisters it.
        registerLocalBroadCaster();

        // Handler that sends start and stop commands and parses control packets.
        appHandler = new EcgAppHandler(mContext);

        // Starts in INIT, which shows the placeholder image and the connection message until a
        // test begins.
        mState = EcgStates.INIT;

        /**
         * init UI
         */
        showLayout(mState);
        // Both countdowns are only created here; a CountDownTimer does nothing until start is
        // called.
        initCountDown();
        initCountDown2Second();
        Logger.t(TAG).e("===================> ecgType = " + ecgType);
    }

    /**
     * ECG功能类型
     */
    int ecgType = SpUtil.getInt(HBandApplication.mContext, "ecg_function_int", 0);

    /**
     * Multi-diagnosis result assembled from segment packets or built in showSave_type6; set to
     * null at each test start.
     */
    EcgDiagnosis ecgDiagnosis;

    @BindView(R.id.ecg_detect_but)
    ImageView detectBut;

    /**
     * Toggles a test on or off. It returns early when the band is disconnected or busy reading,
     * and any running replay is stopped first so its timer task does not mix with the live one.
     */
    public void onClickBut(View view) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // A test cannot start while a data read is running or while the application reports
        // detection as disabled.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {//正在读取数据和干扰状态    不让测试
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }

        // With isPlaying true, playing() cancels the replay timer and resets the play icon.
        if (isPlaying) {
            playing();
        }

        // Any state other than TESTING starts a fresh test, including after a finished or
        // interrupted one.
        if (mState != EcgStates.TESTING) {
            HBandApplication.isDetecting = true;
            detectBut.setImageResource(R.drawable.ecg_test1_button_stop);

            mState = EcgStates.TESTING;
            showLayout(mState);
            // Resets the packet counter so the first ADC packet of this test is not compared with
            // the last counter of the previous one.
            lasterValue = -99;
            startTestingAndUpdateUI();
        } else {
            HBandApplication.isDetecting = false;

            mState = EcgStates.TESTING_BREAK;
            showLayout(mState);
            detectBut.setImageResource(R.drawable.ecg_test_icon_start);

            // Stops the band, the timer and the countdown, then empties the view; the buffered
            // samples stay, so they can still be replayed.
            stopTestingAndSendCmd();
            mEcgRealView.clearData();
            Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-onClickBut");
        }
    }

    /**
     * 根据状态显示图层
     */
    private void showLayout(EcgStates state) {
        // Sets the visibility of the result, progress, end and placeholder areas and the status
        // text for a state, and sets HBandApplication.isDetecting true only for TESTING.
        switch (state) {
            case TESTING://正常
                HBandApplication.isDetecting = true;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);

                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStringTest);
                break;
            case TESTING_CONNECT_BREAK://连接错误
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);

                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStrLeadFail);
                break;

            case TESTING_DEVICE_BUSY://手表忙
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);

                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStrDeviceBusy);
                break;
            case TESTING_BREAK://手动中断测试
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.GONE);

                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);

                mEcgDetectingTv.setText(mStringNotComplete);
                break;
            // Only resets the button, shows a toast and sets the status text; view visibility
            // stays as it was.
            case TESTING_FINISH_FAIL://心电正常中断测试
                HBandApplication.isDetecting = false;
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                Toast.makeText(mContext, mStringTestOverFail, Toast.LENGTH_SHORT).show();
                mEcgDetectingTv.setText(mStringTestOverFail);
                break;
            // Hides the progress area, shows the end panel and keeps the live view visible so the
            // buffer can be replayed.
            case TESTING_FINISH_SUCCESS:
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
            // Hides the live view and result block and shows the placeholder and connection
            // message.
            case INIT:
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.INVISIBLE);
                mEcgDetectLay.setVisibility(View.GONE);
                mEcgEndLay.setVisibility(View.GONE);

                mEcgDisconnetTv.setVisibility(View.VISIBLE);

                mEcgRealView.setVisibility(View.GONE);
                mEcgFakeView.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * 开始测试与启动uitask
     */
    private void startTestingAndUpdateUI() {
        // Cancels and renews the timer first, so a replay or earlier test task cannot keep drawing
        // into the new run.
        stopTimeTaskUI();
        isSave = false;
        lasterEdbFlag = "";
        // Resets the slice to 25 points and speed x1 until the start packet sets the rate-based
        // slice size.
        item_content = 25;//每次刷新绘制25个点
        setSpeed = 1;
        mEcgStateEndReviewTv.setText("x" + setSpeed);
        // New test draws from the start of the buffer.
        laster = 0;// 新测试从头开始

        //清除数据
        clearListData();
        clearTestingTv();
        clearResultTv();
        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;
        ecgDiagnosis = null;
        lastEcgAppDetect = null;

        // Records the start time for the saved record and the wall-clock start for the duration
        // computed in showSave.
        timeBean = new TimeBean();
        timeBean.setCurrentTime();
        startDurTime = System.currentTimeMillis();

        cleartAppDetectList();

        // The view is cleared before the start command is sent and the timer is scheduled, so no
        // old samples are drawn with the new ones.
        mEcgRealView.clearData();
        //发送开始命令
        sendStartCmd();
        //启动UI重绘
        scheduUpdateECGRealView();
    }

    /**
     * 停止测试与发送结束指令
     */
    private void stopTestingAndSendCmd() {
        // Sends stop, cancels the UI timer, which leaves a new idle Timer, and cancels the
        // 5-second countdown; it runs for every kind of stop.
        Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd");

        sendStopCmd();
        stopTimeTaskUI();
        countDownTimer.cancel();
    }

    private void showSaveDataDialog(final String message) {
        // Dismisses any dialog still showing so only one save prompt is on screen.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        // Not cancelable, so the user must choose save or cancel and isSave is set either way.
        alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(
                        mStringSaveData)
                .setIconAttribute(
                        android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(
                        message)
                .setPositiveButton(mStrOK,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // A multi-diagnosis type saves ecgDiagnosis; a multi-diagnosis
                                // type with no diagnosis, and every other type, saves ecgAppBean.
                                // Exceptions are printed and the labels still switch to saved.
                                if (EcgUtils.isEcgMultipleDiagnoses(ecgType) && ecgDiagnosis != null) {//多诊断
                                    Logger.t(TAG).i("onClick: ecgAppBean=" + Arrays.toString(ecgDiagnosis.getDiagnosis8()));
                                    try {
                                        saveEcgDiagnosis(ecgDiagnosis);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Logger.t(TAG).i("onClick: ecgAppBean=" + Arrays.toString(ecgAppBean.getResult8()));
                                    try {
                                        saveData(ecgAppBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mEcgStateEndTv.setText(mSave);
                                mEcgStateEndDelete.setText(mStrDelete);
                                isSave = true;
                            }
                        })
                .setNegativeButton(mStrCancle,
                        (dialog, which) -> {
                            // Declining keeps nothing and turns the button into a save button, so
                            // the record can still be saved from the end panel.
                            isSave = false;
                            mEcgStateEndTv.setText(mUnSave);
                            mEcgStateEndDelete.setText(mStringSaveData);
                        })
                .create();
        alertDialog.show();
    }

    /**
     * 保存ecg_result数据
     *
     */
    private void saveData(final EcgResult ecgResult) {
        // Shows a toast and writes the record on a pool thread so database work stays off the UI
        // thread.
        Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();

        // Copies the detect list before going to the background, so clearing the list for a new
        // test cannot change what is written.
        final List<EcgAppDetect> detects = new ArrayList<>(ecgAppDetectList);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //保存user信息
                String mStrClientCode = SpUtil.getString(mContext, "info_account_name", "");
                boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
                // A tourist account is stored under the fixed name "tourister" instead of the
                // account name.
                String finalAccount = isTourist ? "tourister" : mStrClientCode;
                final String deviceaddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);

                //EcgAppDetail
                int[] heart = new int[detects.size()];
                int[] hrv = new int[detects.size()];
                int[] res = new int[detects.size()];
                int[] breath = new int[detects.size()];
                int[] qt = new int[detects.size()];

                // Builds one column per progress value, one slot per packet: 12 progress packets
                // give five arrays of 12 entries, in arrival order.
                for (int i = 0; i < detects.size(); i++) {
                    EcgAppDetect detect = detects.get(i);
                    heart[i] = detect.getHr1();
                    hrv[i] = detect.getHrv();
                    res[i] = detect.getRr1();
                    breath[i] = detect.getBr1();
                    qt[i] = detect.getQtc();
                }

                int state = ecgResult.getState();//测试状态
                TimeBean timeBean = ecgResult.getTimeBean();//测試时间

                int duration = ecgResult.getDuration();//测试时长

                // Fixed API type stored with every row written here.
                int ecgApiType = 4;
                int avgRR = ecgResult.getAveResRate();
                int avgHR = ecgResult.getAveHeart();//平均心率
                int avgHRV = ecgResult.getAveHrv();//平均hrv
                int avgQTc = ecgResult.getAveQT();//平均qtc
                int leadSign = ecgResult.getLeadSign();//导联标识
                int[] voltage = ecgResult.getResult8();//8电压
                int[] originSign = ecgResult.getOriginSign();//原始波形值；
                int[] filterSign = ecgResult.getFilterSignals();//过滤波形值；


                // Reads the function type again, since the preference may have changed after
                // construction; the value is stored in the row.
                ecgType = SpUtil.getInt(mContext, "ecg_function_int", 0);
                EcgResultSql saveEcgBean = new EcgResultSql(deviceaddress, isBinder, finalAccount,
                        ecgApiType, state, timeBean, sampleRate[0], sampleRate[1],
                        duration, voltage, avgHR, avgRR, avgHRV, avgQTc, leadSign, originSign, filterSign,
                        heart, hrv, res, breath, qt, 0, ecgType);

                // Max power is not a constructor argument, so it must be set before save.
                saveEcgBean.setMaxpower(ecgResult.getMaxPower());//存入数据库之前，务必设置一下
                // TimeBean is saved before the row that refers to it, so the relation is written
                // after its target exists.
                saveEcgBean.getTimeBean().save();
                saveEcgBean.save();

                // Set on the pool thread after the save; saveAndDelete and seeRepo use it to find
                // this row.
                lasterEdbFlag = saveEcgBean.getEDBFlag();
                Logger.t(TAG).i("saveData: getDuration="+saveEcgBean.getDuration());
            }
        });
    }

    /**
     * Builds a diagnosis row in memory, without saving, for the detail screen. It reads the live
     * ecgAppDetectList on the calling thread and sets lasterEdbFlag to the new row's flag.
     */
    public EcgDiagnosisSql getNotSavedEcgDiagnosisSql(EcgDiagnosis ecgDiagnosis) {

        String mStrClientCode = SpUtil.getString(mContext, "info_account_name", "");
        boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        String finalAccount = isTourist ? "tourister" : mStrClientCode;
        final String deviceaddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);

        //EcgAppDetail
        int[] heart = new int[ecgAppDetectList.size()];
        int[] hrv = new int[ecgAppDetectList.size()];
        int[] res = new int[ecgAppDetectList.size()];
        int[] breath = new int[ecgAppDetectList.size()];
        int[] qt = new int[ecgAppDetectList.size()];

        for (int i = 0; i < ecgAppDetectList.size(); i++) {
            EcgAppDetect detect = ecgAppDetectList.get(i);
            heart[i] = detect.getHr1();
            hrv[i] = detect.getHrv();
            res[i] = detect.getRr1();
            breath[i] = detect.getBr1();
            qt[i] = detect.getQtc();
        }

        // Values come from the diagnosis that handleResult or showSave_type6 filled in.
        TimeBean timeBean = ecgDiagnosis.getTimeBean();//测試时间

        int duration = ecgDiagnosis.getDuration();//测试时长

        int respRate = ecgDiagnosis.getRespRate();
        int heartRate = ecgDiagnosis.getHeartRate();//平均心率
        int hrv1 = ecgDiagnosis.getHrv();//平均hrv
        int qTTime = ecgDiagnosis.getQtTime();//平均qtc
        int leadOffType = ecgDiagnosis.getLeadOffType();//导联标识

        int ecgApiType = 4;
        int[] diagnosis8 = ecgDiagnosis.getDiagnosis8();
        int[] diagnosis3 = ecgDiagnosis.getRisk32();
        int[] originData = ecgDiagnosis.getOriginSign();//原始波形值；
        int[] filterData = ecgDiagnosis.getFilterSignals();//过滤波形值；

        ecgType = SpUtil.getInt(mContext, "ecg_function_int", 0);
        EcgDiagnosisSql saveEcgBean = new EcgDiagnosisSql(deviceaddress, isBinder, finalAccount,
                ecgApiType, ecgDiagnosis.getState(), timeBean, sampleRate[0], sampleRate[1],
                duration, diagnosis8, diagnosis3, heartRate, respRate, hrv1, qTTime, leadOffType, originData, filterData,
                heart, hrv, res, breath, qt, 0, 6);

        //存入数据库之前，务必设置一下
        saveEcgBean.setMaxpower(ecgDiagnosis.getMaxPower());
        saveEcgBean.setDiseaseRisk(ecgDiagnosis.getDiseaseRisk());
        saveEcgBean.setPressureIndex(ecgDiagnosis.getPressureIndex());//压力指数
        saveEcgBean.setFatigueIndex(ecgDiagnosis.getFatigueIndex());//疲惫指数
        saveEcgBean.setMyocarditisRisk(ecgDiagnosis.getMyocarditisRisk());//心肌炎
        saveEcgBean.setChdRisk(ecgDiagnosis.getChdRisk());//冠心病
        saveEcgBean.setAngioscleroticRisk(ecgDiagnosis.getAngioscleroticRisk());//动脉硬化
        saveEcgBean.setQrsTime(ecgDiagnosis.getQrsTime());//qrs波时程
        saveEcgBean.setQrsAmp(ecgDiagnosis.getQrsAmp());//qrs波幅
        saveEcgBean.setPwvMeanVal(ecgDiagnosis.getPwvMeanVal());//平均pwv值
        saveEcgBean.setStMeanAmp(ecgDiagnosis.getStMeanAmp());//平均ST段幅值
        saveEcgBean.setDiseaseSdnn(ecgDiagnosis.getDiseaseSdnn());//SDNN-时域
        saveEcgBean.setDiseaseRmssd(ecgDiagnosis.getDiseaseRmssd());//RMSSD-时域

        // The flag of an unsaved row is kept, so a later save or delete works on the row shown.
        lasterEdbFlag = saveEcgBean.getEDBFlag();

        return saveEcgBean;
    }

    /**
     * Builds a single-diagnosis row in memory for the detail screen, with the same field mapping
     * saveData uses but without saving.
     */
    public EcgResultSql getNotSavedEcgResultSql(EcgResult ecgResult) {

        String mStrClientCode = SpUtil.getString(mContext, "info_account_name", "");
        boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
        String finalAccount = isTourist ? "tourister" : mStrClientCode;
        final String deviceaddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);

        //EcgAppDetail
        int[] heart = new int[ecgAppDetectList.size()];
        int[] hrv = new int[ecgAppDetectList.size()];
        int[] res = new int[ecgAppDetectList.size()];
        int[] breath = new int[ecgAppDetectList.size()];
        int[] qt = new int[ecgAppDetectList.size()];

        for (int i = 0; i < ecgAppDetectList.size(); i++) {
            EcgAppDetect detect = ecgAppDetectList.get(i);
            heart[i] = detect.getHr1();
            hrv[i] = detect.getHrv();
            res[i] = detect.getRr1();
            breath[i] = detect.getBr1();
            qt[i] = detect.getQtc();
        }

        int state = ecgResult.getState();//测试状态
        TimeBean timeBean = ecgResult.getTimeBean();//测試时间
        int duration = ecgResult.getDuration();//测试时长

        int ecgApiType = 4;
        int avgRR = ecgResult.getAveResRate();
        int avgHR = ecgResult.getAveHeart();//平均心率
        int avgHRV = ecgResult.getAveHrv();//平均hrv
        int avgQTc = ecgResult.getAveQT();//平均qtc
        int leadSign = ecgResult.getLeadSign();//导联标识
        int[] voltage = ecgResult.getResult8();//8电压
        int[] originSign = ecgResult.getOriginSign();//原始波形值；
        int[] filterSign = ecgResult.getFilterSignals();//过滤波形值；

        ecgType = SpUtil.getInt(mContext, "ecg_function_int", 0);
        EcgResultSql saveEcgBean = new EcgResultSql(deviceaddress, isBinder, finalAccount,
                ecgApiType, state, timeBean, sampleRate[0], sampleRate[1],
                duration, voltage, avgHR, avgRR, avgHRV, avgQTc, leadSign, originSign, filterSign,
                heart, hrv, res, breath, qt, 0, ecgType);

        saveEcgBean.setMaxpower(ecgResult.getMaxPower());//存入数据库之前，务必设置一下

        lasterEdbFlag = saveEcgBean.getEDBFlag();

        return saveEcgBean;
    }

    /**
     * True once the user saves; false after cancel, delete or the start of a new test. It decides
     * what saveAndDelete and seeRepo do.
     */
    boolean isSave = false;
    /**
     * Flag of the last saved or built row, used as the key for delete and for opening a saved
     * report.
     */
    String lasterEdbFlag;

    /**
     * 保存ecg_diagnosis数据
     *
     */
    private void saveEcgDiagnosis(final EcgDiagnosis ecgDiagnosis) {
        // Writes the diagnosis and its TimeBean on a pool thread, with the same account, device
        // and per-packet columns as saveData plus the diagnosis-only indexes and risks.
        Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();

        final List<EcgAppDetect> detects = new ArrayList<>(ecgAppDetectList);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //保存user信息
                String mStrClientCode = SpUtil.getString(mContext, "info_account_name", "");
                boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
                String finalAccount = isTourist ? "tourister" : mStrClientCode;
                final String deviceaddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);

                //EcgAppDetail
                int[] heart = new int[detects.size()];
                int[] hrv = new int[detects.size()];
                int[] res = new int[detects.size()];
                int[] breath = new int[detects.size()];
                int[] qt = new int[detects.size()];

                for (int i = 0; i < detects.size(); i++) {
                    EcgAppDetect detect = detects.get(i);
                    heart[i] = detect.getHr1();
                    hrv[i] = detect.getHrv();
                    res[i] = detect.getRr1();
                    breath[i] = detect.getBr1();
                    qt[i] = detect.getQtc();
                }

                TimeBean timeBean = ecgDiagnosis.getTimeBean();//测試时间
                // timeBean is the one set in showSave_type6; a null here throws inside the
                // runnable, which the save dialog's try block does not catch.
                Logger.t(TAG).i("%%%%%%%%%%%%%%%%%% TIME-BEAN = " + timeBean.toString());

                int duration = ecgDiagnosis.getDuration();//测试时长

                int respRate = ecgDiagnosis.getRespRate();
                int heartRate = ecgDiagnosis.getHeartRate();//平均心率
                int hrv1 = ecgDiagnosis.getHrv();//平均hrv
                int qTTime = ecgDiagnosis.getQtTime();//平均qtc
                int leadOffType = ecgDiagnosis.getLeadOffType();//导联标识

                int ecgApiType = 4;
                int[] diagnosis8 = ecgDiagnosis.getDiagnosis8();
                int[] diagnosis3 = ecgDiagnosis.getRisk32();
                int[] originData = ecgDiagnosis.getOriginSign();//原始波形值；
                int[] filterData = ecgDiagnosis.getFilterSignals();//过滤波形值；

                ecgType = SpUtil.getInt(mContext, "ecg_function_int", 0);
                EcgDiagnosisSql saveEcgBean = new EcgDiagnosisSql(deviceaddress, isBinder, finalAccount,
                        ecgApiType, ecgDiagnosis.getState(), timeBean, sampleRate[0], sampleRate[1],
                        duration, diagnosis8, diagnosis3, heartRate, respRate, hrv1, qTTime, leadOffType, originData, filterData,
                        heart, hrv, res, breath, qt, 0, ecgType);

                //存入数据库之前，务必设置一下
                saveEcgBean.setMaxpower(ecgDiagnosis.getMaxPower());
                saveEcgBean.setDiseaseRisk(ecgDiagnosis.getDiseaseRisk());
                saveEcgBean.setPressureIndex(ecgDiagnosis.getPressureIndex());//压力指数
                saveEcgBean.setFatigueIndex(ecgDiagnosis.getFatigueIndex());//疲惫指数
                saveEcgBean.setMyocarditisRisk(ecgDiagnosis.getMyocarditisRisk());//心肌炎
                saveEcgBean.setChdRisk(ecgDiagnosis.getChdRisk());//冠心病
                saveEcgBean.setAngioscleroticRisk(ecgDiagnosis.getAngioscleroticRisk());//动脉硬化
                saveEcgBean.setQrsTime(ecgDiagnosis.getQrsTime());//qrs波时程
                saveEcgBean.setQrsAmp(ecgDiagnosis.getQrsAmp());//qrs波幅
                saveEcgBean.setPwvMeanVal(ecgDiagnosis.getPwvMeanVal());//平均pwv值
                saveEcgBean.setStMeanAmp(ecgDiagnosis.getStMeanAmp());//平均ST段幅值
                saveEcgBean.setDiseaseSdnn(ecgDiagnosis.getDiseaseSdnn());//SDNN-时域
                saveEcgBean.setDiseaseRmssd(ecgDiagnosis.getDiseaseRmssd());//RMSSD-时域

                // As in saveData, the time row is written first so the diagnosis row's relation
                // points to a stored row.
                saveEcgBean.getTimeBean().save();//这里关系很重要
                saveEcgBean.save();

                lasterEdbFlag = saveEcgBean.getEDBFlag();
                Logger.t(TAG).i("saveData: getDuration="+saveEcgBean.getDuration());


            }
        });


    }

    /**
     * Resets the draw index and empties all four sample buffers; used for each new test and in
     * onDestroy.
     */
    private void clearListData() {
        laster = 0;
        cleart250List();
        clearPowValueList();
        clearPowerList();
        clearAfterList();
    }

    /**
     * Drops the progress packets of the previous test; saves already running work on their own
     * copies.
     */
    private void cleartAppDetectList() {
        if (ecgAppDetectList != null && !ecgAppDetectList.isEmpty()) {
            ecgAppDetectList.clear();
        }
    }

    private void cleart250List() {
        if (tempHZ != null && !tempHZ.isEmpty()) {
            tempHZ.clear();
        }
    }

    private void clearPowValueList() {
        if (powValueList != null && !powValueList.isEmpty()) {
            powValueList.clear();
        }
    }

    private void clearPowerList() {
        if (powerList != null && !powerList.isEmpty()) {
            powerList.clear();
        }
    }

    private void clearAfterList() {
        if (afterFilter != null && !afterFilter.isEmpty()) {
            afterFilter.clear();
        }
    }

    /**
     * 开始测试命令
     */
    private void sendStartCmd() {
        // Argument passed to the handler's start call; the handler builds and sends the command.
        appHandler.startEcgApp(true);
    }

    /**
     * 停止测试命令
     */
    private void sendStopCmd() {
        // Stop command; sent for every stop path through stopTestingAndSendCmd.
        appHandler.stopEcgApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the skin head colour to the status bar each time the screen returns.
        BaseUtil.setWindowStatusColor(this, ecgHeadBackColor);
    }

    /**
     * Schedules a task that pulls one slice each period. Empty slices end playback and keep the
     * task running, so drawing resumes once more samples arrive during a live test.
     */
    private void scheduUpdateECGRealView() {
        TimerTask taskUpdateUI = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the timer thread, so view and icon updates are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EcgData data = getEcgRealViewData();
                        int[] listTempInt = data.getEcgData();
                        int[] powList = data.getPowerData();
                        // An empty slice means either less than a second is buffered or the draw
                        // index has reached the end of afterFilter.
                        if (listTempInt == null || listTempInt.length == 0) {
                            //play completed
                            isPlaying = false;
                            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_start);
                        } else {
                            // Passes the slice, its power values and the slice size to the view.
                            mEcgRealView.changeData(listTempInt, powList, item_content);
                        }
                    }

                });

            }
        };
        // No delay, then every period milliseconds until stopTimeTaskUI cancels the timer.
        timerUI.schedule(taskUpdateUI, 0, period);
    }

    /**
     * Toggles replay of afterFilter. Both branches first cancel the timer, so pause stops the task
     * and play restarts from sample 0 with a new task.
     */
    @OnClick(R.id.ecg_state_end_play)
    public void playing() {
        stopTimeTaskUI();
        laster = 0;// 从头开始
        Logger.t(TAG).i("onScrool:" + afterFilter.size());
        if (isPlaying) {
            isPlaying = false;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_start);
        } else {
            isPlaying = true;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_pause);
            //重新启动
            mEcgRealView.clearData();
            scheduUpdateECGRealView();//定时并发送；
        }

    }


    private void initCountDown2Second() {
        // Checks lead state every 100 ms for 2 seconds; a wear value of 0 cancels it before the
        // toast.
        countDownTimer2Second = new CountDownTimer(2000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Good contact during the wait cancels the countdown, so onFinish never shows the
                // toast.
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
        // Checks lead state every second for 5 seconds. A wear value of 0 cancels it, and if it
        // runs out the test stops as a connection break.
        countDownTimer = new CountDownTimer(5000, 1000) {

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

                // The state is TESTING_BREAK but the layout is the lead-fail one, so the status
                // text says lead failure while the next button press starts a new test.
                mState = EcgStates.TESTING_BREAK;
                showLayout(EcgStates.TESTING_CONNECT_BREAK);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);

                stopTestingAndSendCmd();
                Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-initCountDown-onFinish");
            }
        };
    }

    /**
     * Returns the next item_content samples and powers and advances laster. With 250 Hz,
     * item_content 10, 300 buffered samples and laster 290, it returns samples 290 to 299 and sets
     * laster to 300; the next call returns an empty EcgData.
     */
    private EcgData getEcgRealViewData() {
        // Nothing is drawn until at least one second of samples has been moved into afterFilter.
        if (afterFilter.size() < DRAW_FREQUENCY) {
            //数据量不足1s
            return new EcgData(null, null);
        }
        // Returns an empty slice rather than a short one when fewer than item_content samples
        // remain.
        if (afterFilter.size() >= (laster + item_content)) {
            int[] listTempInt = new int[item_content];
            int[] powList = new int[item_content];
            int try_laster = laster + item_content;
            for (int i = laster; i < try_laster; i++) {
                listTempInt[i - laster] = afterFilter.get(i);
                // Reading powerList by the same index holds because powerList is always at least
                // as long as afterFilter.
                powList[i - laster] = powerList.get(i);
            }
            laster = try_laster;
            return new EcgData(listTempInt, powList);
        } else {
            return new EcgData(null, null);
        }
    }

    /**
     * Cancels the UI timer and replaces it with a new one, so the next schedule call always finds
     * a usable Timer.
     */
    public void stopTimeTaskUI() {
        Logger.t(TAG).e("停止检测----------------------stopTimeTaskUI");
        if (timerUI != null) {
            timerUI.cancel();
            timerUI = null;
        }
        timerUI = new Timer();
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app reach the receiver.
     */
    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mEcgBroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                mEcgBroadCaster);
    }

    /**
     * Actions for connection changes, control packets, ADC packets and two stop requests; each is
     * handled in mEcgBroadCaster.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");// 断开
        filter.addAction("bbc_connecting_device_success");// 新连接建立成功
        filter.addAction("ecg_data_app_oprate");//app ecg 参数返回
        filter.addAction("bp_adc");//心电模式ADC数据返回
        filter.addAction("_STOP_ECG_DETECT_");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    /**
     * 0-1， 0:正常，1:导联脱落
     */
    private boolean isWearLeadOff = false;//防抖动
    private int preWearStatus = 0;
    /**
     * Counts progress packets reporting wear 1 since the last one reporting 0; five trigger
     * lead-off.
     */
    private int leadOffCount = 0;

    /**
     * Counter of the previous ADC packet; -99 means none has been seen in this test, so no loss
     * check is done.
     */
    int lasterValue = -99;
    /**
     * Raw counter byte of the previous ADC packet, used only in loss logs.
     */
    byte lasterByte = -99;

    /**
     * Runs on the main thread and routes each action to parsing, UI updates or state changes.
     */
    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ecg_data_app_oprate")) {
                byte[] value = intent.getByteArrayExtra("ble_cmd");
                // Control packets shorter than 20 bytes are dropped, so handleResult can read up
                // to byte 19.
                if (value.length < 20)
                    return;
                handleResult(value);
            } else if (action.equals("bbc_disconnected_device_success") || action.equals("bbc_connecting_device_success")) {
                // Any connection change resets the button to the start icon.
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);

                // Before any test, only the connection message changes to ready or disconnected.
                if (mState == EcgStates.INIT) {
                    if (isConnect) {
                        mEcgDisconnetTv.setText(mStrReadTest);
                    } else {
                        mEcgDisconnetTv.setText(mStrDisconnect);
                    }
                }
                // A connect or disconnect during or after a test moves the state to TESTING_BREAK
                // and updates the text. A running test is stopped first.
                if (mState == EcgStates.TESTING || mState == EcgStates.TESTING_BREAK ||
                        mState == EcgStates.TESTING_FINISH_FAIL || mState == EcgStates.TESTING_FINISH_SUCCESS) {
                    if (mState == EcgStates.TESTING) {
                        showLayout(EcgStates.TESTING_BREAK);
                        stopTestingAndSendCmd();
                    }

                    mState = EcgStates.TESTING_BREAK;
                    if (isConnect) {
                        mEcgDetectingTv.setText(mStrReadTest);
                    } else {
                        mEcgDetectingTv.setText(mStrDisconnect);
                    }
                }

            } else if (action.equals("bp_adc")) {
                // ADC packets are ignored outside a live test, so replay and saved data are not
                // changed by late packets.
                if (mState != EcgStates.TESTING) {
                    return;
                }
                byte[] adcData = intent.getByteArrayExtra("ble_cmd");
                if (adcData == null || adcData.length == 0) {
                    return;
                }
                // -120 is the signed byte form of 0x88; packets with any other first byte are
                // dropped.
                if (adcData[0] != -120) {
                    return;//不是ECG模式的命令抛弃不处理
                }

                /**
                 * 更新绘图数据
                 */
                addEcgData(adcData);
            } else if (action.equals("_STOP_ECG_DETECT_")) {
                Logger.t(TAG).e("正常测量ECG, 进入后台，自动停止ECG mState = " + mState);
                // Changes only the state, layout and button; no stop command is sent and the UI
                // timer is left running.
                if (mState == EcgStates.TESTING) {
                    //停止检测了
                    mState = EcgStates.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                Logger.t(TAG).e("正常测量ECG, 进入后台，自动停止ECG mState = " + mState);
                if (mState == EcgStates.TESTING) {
                    //停止检测了
                    HBandApplication.isDetecting = false;
                    mState = EcgStates.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            }
        }
    };

    /**
     * Collects multi-diagnosis segment packets until the last one arrives; it is cleared only when
     * a segment with index 1 arrives.
     */
    List<byte[]> ecgDiagnosisList = new ArrayList<>();

    /**
     * Parses a control packet of at least 20 bytes by bytes 1 to 3: 01 01 then 00 start, 01
     * progress, 02 result, 03 failed end, 04 successful end, 05 diagnosis segment. Other values
     * are ignored.
     */
    private void handleResult(byte[] ecgDatas) {
        Logger.t(TAG).i("ECG测量回值:" + ConvertHelper.byte2HexForShow(ecgDatas));
        if (ecgDatas[1] == 0x01 && ecgDatas[2] == 0x01 && ecgDatas[3] == 0x00) {//首包命令，获取采样频率
            Logger.t(TAG).i("app ecg 测试命令首包:" + ConvertHelper.byte2HexForShow(ecgDatas));
            int[] start = appHandler.handlerTypeStart(ecgDatas);
            // The start packet gives two rates; the second becomes the drawing rate and the slice
            // size. A rate of 250 gives 250 / 25 = 10 points per 40 ms tick.
            sampleRate[0] = start[0];
            sampleRate[1] = start[1];

            DRAW_FREQUENCY = sampleRate[1];
            item_content = DRAW_FREQUENCY / SPEED;
            // The view is told the new rate so its scale matches the device.
            mEcgRealView.setDrawHz(DRAW_FREQUENCY);

            Logger.t(TAG).i("app ecg 频率:" + sampleRate[0] + ",波形频率:" + sampleRate[1]);

        } else if (ecgDatas[1] == 0x01 && ecgDatas[2] == 0x01 && ecgDatas[3] == 0x01) {//进度包命令，获取心率、hrv、qt
            Logger.t(TAG).i("app ecg 测试命令中包:" + ConvertHelper.byte2HexForShow(ecgDatas));
            lastEcgAppDetect = appHandler.handlerTypeMiddle(ecgDatas);
            // Each progress packet is kept, so the saved row holds the value history of the whole
            // test.
            ecgAppDetectList.add(lastEcgAppDetect);

            deviceState = lastEcgAppDetect.getDeviceState();
            detectProgress = lastEcgAppDetect.getProgress();

            int hr1 = lastEcgAppDetect.getHr1();
            int hrv = lastEcgAppDetect.getHrv();
            int qtc = lastEcgAppDetect.getQtc();
            mEcgResultHeartTv.setText(getNulLStr(hr1));

            // HRV treats 0xff and non-positive values as no reading, while heart rate and QTc use
            // -1 or 0 through getNulLStr.
            if (hrv != 0xff && hrv > 0) {
                mEcgResultHrvTv.setText(hrv + " ");
            } else {
                mEcgResultHrvTv.setText("-- ");
            }
            mEcgResultQtTv.setText(getNulLStr(qtc));

            /**
             * 非首包可以根据设备状态，停止测试AI-ECG
             */
            if (deviceState != 0) {
                // A busy device ends the test at once; the return skips the progress and lead
                // checks for this packet.
                mState = EcgStates.TESTING_BREAK;
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
                Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-handleResult deviceState != 0");
                mEcgDetectingTv.setText(mStrDeviceBusy);
                return;//设备忙，不再测试
            }

            /**
             * UI显示
             */
            if (mState != EcgStates.TESTING_BREAK) {
                // Progress is not updated once the test is interrupted, so the break text stays on
                // screen.
                mEcgDetectingTv.setText(getTestState(deviceState) + "(" + lastEcgAppDetect.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(lastEcgAppDetect.getProgress());
            }

            /**
             * 连接状态
             */
            wear = lastEcgAppDetect.getWear();
            // Lead-off is debounced: packets with wear 1,1,1,1,1 start lead-off handling on the
            // fifth, while 1,1,0,1 resets the count at the 0. Values other than 0 and 1 leave the
            // count as it is.
            if (wear == 1) {//wear == 1的时候，为导联脱落
                leadOffCount++;
                if (leadOffCount == 5) {
                    leadOffCount = 0;
                    isWearLeadOff = true;
                }
            } else if (wear == 0) {
                isWearLeadOff = false;
                leadOffCount = 0;
            }
            // isWearLeadOff stays true until a packet with wear 0 arrives, so each progress packet
            // in between calls wearLeadOff again.
            if (isWearLeadOff) {
                Logger.t(TAG).i("ECG测量回值: 导联脱落");
                //导联脱落，则停止测试
                wearLeadOff();
            }

        } else if (ecgDatas[1] == 0x01 && ecgDatas[2] == 0x01 && ecgDatas[3] == 0x02) {//出值包命令，获取平均心率、hrv、qt
            Logger.t(TAG).i("app ecg 测试命令出值包:" + ConvertHelper.byte2HexForShow(ecgDatas));

            // The result packet replaces any earlier result and becomes what showSave saves.
            ecgAppBean = appHandler.handlerTypeEnd(ecgDatas);
            int avgHr = ecgAppBean.getAveHeart();
            if (avgHr != -1 && avgHr != 0) {
                mEcgResultHeartTv.setText(avgHr + " ");
            } else {
                mEcgResultHeartTv.setText("-- ");
            }
            int avgHRV = ecgAppBean.getAveHrv();
            // Shows the test averages with the same no-reading rules as the progress values.
            if (avgHRV != 0xff && avgHRV > 0) {
                mEcgResultHrvTv.setText(avgHRV + " ");
            } else {
                mEcgResultHrvTv.setText("-- ");
            }
            int avgQTc = ecgAppBean.getAveQT();
            if (avgQTc != -1 && avgQTc != 0) {
                mEcgResultQtTv.setText(avgQTc + " ");
            } else {
                mEcgResultQtTv.setText("-- ");
            }

            // Progress uses the device state from the last progress packet.
            if (mState != EcgStates.TESTING_BREAK) {
                mEcgDetectingTv.setText(getTestState(deviceState) + "(" + ecgAppBean.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(ecgAppBean.getProgress());
            }


        } else if (ecgDatas[1] == 0x01 && ecgDatas[2] == 0x01 && ecgDatas[3] == 0x03) {//结束包命令
            Logger.t(TAG).i("app ecg 测试失败命令结束包:" + ConvertHelper.byte2HexForShow(ecgDatas));
            // A failed test still offers a save, through showSave with mSaveTip, built from
            // whatever data arrived.
            mState = EcgStates.TESTING_FINISH_FAIL;
            showLayout(EcgStates.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-handleResult 测试测试失败");

            showSave(mSaveTip);

        } else if (ecgDatas[1] == 0x01 && ecgDatas[2] == 0x01 && ecgDatas[3] == 0x04) {//结束包命令
            Logger.t(TAG).i("app ecg 测试成功命令结束包:" + ConvertHelper.byte2HexForShow(ecgDatas));
            mState = EcgStates.TESTING_FINISH_SUCCESS;
            showLayout(EcgStates.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-handleResult 测试成功命令结束包");

            // The save path depends on ecgType: multi-diagnosis types save ecgDiagnosis, the rest
            // ecgAppBean.
            if (EcgUtils.isEcgMultipleDiagnoses(ecgType)) {
                showSave_type6(mStrContent);//ecg 多诊断保存
            } else {
                showSave(mStrContent);//单诊断
            }
        } else if (ecgDatas[1] == 0x01 && ecgDatas[2] == 0x01 && ecgDatas[3] == 0x05) {//多诊断数据分包
            // Bytes 4 and 5 are the segment index and count, read unsigned so values above 127
            // stay positive.
            int seqIndex = ecgDatas[4] & 0xff;
            int seqCount = ecgDatas[5] & 0xff;
            // Index 1 starts a new set, which drops any segments left from an earlier set.
            if (seqIndex == 1) {
                ecgDiagnosisList.clear();
            }
            ecgDiagnosisList.add(ecgDatas);
            // When the index equals the count, the set is joined and parsed; with count 3 that
            // happens on the third segment.
            if (seqIndex == seqCount) {

                byte[] ecgDiagnosisContent = getEcgDiagnosisContent();

                ecgDiagnosis = appHandler.handlerEcgDiagnosis(ecgDiagnosisContent);
                int avgHr = ecgDiagnosis.getHeartRate();
                /**
                 * 多诊断数据，显示结果到UI(hr、hrv)
                 */
                if (avgHr != -1 && avgHr != 0) {
                    mEcgResultHeartTv.setText(avgHr + " ");
                } else {
                    mEcgResultHeartTv.setText("-- ");
                }

                int avgHrv = ecgDiagnosis.getHrv();

                if (avgHrv > 0 && avgHrv != 0xff) {
                    mEcgResultHrvTv.setText(avgHrv + " ");
                } else {
                    mEcgResultHrvTv.setText("-- ");
                }

                int avgQtTime = ecgDiagnosis.getQtTime();

                if (avgQtTime != -1 && avgQtTime != 0) {
                    mEcgResultQtTv.setText(avgQtTime + " ");
                } else {
                    mEcgResultQtTv.setText("-- ");
                }

                // The diagnosis is the final output, so progress is shown as 100%.
                if (mState != EcgStates.TESTING_BREAK) {
                    mEcgDetectingTv.setText(getTestState(deviceState) + "(100%)");
                    mEcgDetectingProgress.setProgress(100);
                }
            }
        }
    }

    /**
     * Joins the segments by copying bytes 6 to 19 of each into consecutive 14-byte slots: 3
     * segments give 42 bytes, segment 2 filling bytes 14 to 27.
     */
    private byte[] getEcgDiagnosisContent() {
        byte[] datas = new byte[14 * ecgDiagnosisList.size()];
        for (int i = 0; i < ecgDiagnosisList.size(); i++) {
            System.arraycopy(ecgDiagnosisList.get(i), 6, datas, i * 14 + 6 - 6, 14);
        }
        return datas;
    }

    //导联脱落，发送停止命令；
    private void wearLeadOff() {
        // Shows lead failure, stops the band, timer and countdown, and leaves the state as
        // TESTING_BREAK so the next press starts a new test.
        Toast.makeText(mContext, mStrLeadFail, Toast.LENGTH_SHORT).show();
        isCounting = false;

        mState = EcgStates.TESTING_BREAK;
        showLayout(EcgStates.TESTING_CONNECT_BREAK);
        detectBut.setImageResource(R.drawable.ecg_test_icon_start);

        stopTestingAndSendCmd();
    }

    /**
     * 显示状态
     *
     * @param message
     */
    private void showSave(String message) {
        // Duration is truncated to whole seconds: a start at 10,000 ms and an end at 70,999 ms
        // give 60.
        stopDurTime = System.currentTimeMillis();
        int duration = (int) ((stopDurTime - startDurTime) / 1000);

        // Without a result packet, the record is filled from the last progress packet of this
        // test, if one arrived.
        if (ecgAppBean == null) {//结束包未出现，则设置临时值
            // Without a result packet, a type-4 result is created with zero values unless a
            // progress packet supplies heart rate, HRV and QTc.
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
            // No raw signal is kept; an empty array is stored instead of a null.
            ecgAppBean.setOriginSign(new int[0]);
            // Both conversions return null for an empty list, so a test with no samples stores
            // null arrays.
            ecgAppBean.setMaxPower(listToArrayStr(powValueList));
            ecgAppBean.setFilterSignals(listToArray(afterFilter));
            ecgAppBean.setTimeBean(timeBean);
            // State 1 is stored for every finished record built here.
            ecgAppBean.setState(1);//结束状态

            // The dialog opens before the result text is updated; the dialog's buttons only run
            // after the user chooses.
            showSaveDataDialog(message);

            int aveHeart = ecgAppBean.getAveHeart();
            if (aveHeart != -1 && aveHeart != 0) {
                mEcgResultHeartTv.setText(aveHeart + " ");
            } else {
                mEcgResultHeartTv.setText("-- ");
            }
            int aveHrv = ecgAppBean.getAveHrv();
            if (aveHrv != 0xff && aveHrv > 0) {
                mEcgResultHrvTv.setText(aveHrv + " ");
            } else {
                mEcgResultHrvTv.setText("--");
            }
            int aveQtc = ecgAppBean.getAveQT();
            if (aveQtc != -1 && aveQtc != 0) {
                mEcgResultQtTv.setText(aveQtc + " ");
            } else {
                mEcgResultQtTv.setText("-- ");
            }
        }
    }

    /**
     * 显示状态
     *
     * @param message
     */
    private void showSave_type6(String message) {

        // Same steps as showSave, but fills ecgDiagnosis and takes its values from the diagnosis
        // getters.
        stopDurTime = System.currentTimeMillis();
        int duration = (int) ((stopDurTime - startDurTime) / 1000);

        if (ecgDiagnosis == null) {//结束包未出现，则设置临时值
            ecgDiagnosis = new EcgDiagnosis();
            ecgDiagnosis.setType(4);

            if (lastEcgAppDetect != null) {
                ecgDiagnosis.setHeartRate(lastEcgAppDetect.getHr1());
                ecgDiagnosis.setHrv(lastEcgAppDetect.getHrv());
                ecgDiagnosis.setQtTime(lastEcgAppDetect.getQtc());
            }
        }
        if (ecgDiagnosis != null) {
            ecgDiagnosis.setDuration(duration);
            ecgDiagnosis.setOriginSign(new int[0]);
            ecgDiagnosis.setMaxPower(listToArrayStr(powValueList));
            ecgDiagnosis.setFilterSignals(listToArray(afterFilter));
            ecgDiagnosis.setTimeBean(timeBean);//测试时间
            Logger.t(TAG).e("===================ecg多诊断 时间 ：" + timeBean.toString());
            ecgDiagnosis.setState(1);//结束状态

            showSaveDataDialog(message);

            int aveHeart = ecgDiagnosis.getHeartRate();
            if (aveHeart != -1 && aveHeart != 0) {
                mEcgResultHeartTv.setText(aveHeart + " ");
            } else {
                mEcgResultHeartTv.setText("-- ");
            }
            int aveHrv = ecgDiagnosis.getHrv();
            if (aveHrv != 0xff && aveHrv > 0) {
                mEcgResultHrvTv.setText(aveHrv + " ");
            } else {
                mEcgResultHrvTv.setText("--");
            }
            int aveQtc = ecgDiagnosis.getQtTime();
            if (aveQtc != -1 && aveQtc != 0) {
                mEcgResultQtTv.setText(aveQtc + " ");
            } else {
                mEcgResultQtTv.setText("-- ");
            }
        }
    }

    /**
     * Flags cleared by the countdowns and by wearLeadOff; nothing shown here reads them.
     */
    private boolean isCounting = false;
    boolean isShowToast = false;

    /**
     * Returns "-- " for -1 or 0 and the value with a trailing space otherwise, so both widths
     * match.
     */
    private String getNulLStr(int heart) {
        String nullStr = "-- ";
        String haveStr = heart + " ";
        return (heart == -1 || heart == 0) ? nullStr : haveStr;
    }

    /**
     * Maps a device state to status text: 0 gives the testing text, 1 to 3 and 252 to 255 the busy
     * text, anything else an empty string.
     */
    private String getTestState(int state) {
        String strDetectState;

        //0-测试中，1、2、3、252~255-手表忙
        switch (state) {
            case 0:
                strDetectState = mStringTest;
                break;
            case 1:
            case 2:
            case 3:
            case 255:
            case 254:
            case 253:
            case 252:
                strDetectState = mStrDeviceBusy;
                break;
            default:
                strDetectState = "";
        }
        return strDetectState;
    }

    /**
     * Lead state from the latest progress packet, 0 normal and 1 off; both countdowns read it on
     * each tick.
     */
    int wear = 0;//心电连接状态 0-正常，1-导联脱落

    /**
     * 添加ECG数据，调取存储接口存入
     */
    private void addEcgData(byte[] value) {
        // Takes the power value, the trailing packet counter and the decoded samples of one ADC
        // packet. It checks the counter for loss, appends each valid sample and its power, and
        // moves staged samples to afterFilter once a second's worth is buffered.
        if (value.length < 20) {
            return;
        }
        Logger.t(TAG).i("ECG测量 ADC 返回值 = " + ConvertHelper.byte2HexForShow(value));
        // Each packet has one power value, which is stored once for each of its samples.
        int power = BaseUtil.getAdcPower(value);
        int countSend = value[value.length - 1] & 0xff;
        // Samples are decoded by function type, so the packet layout can differ between ECG types.
        int[] adc = BaseUtil.byteArray2ADCInts(value, ecgType);

        // Loss check: after counter 41 the next must be 42, so 43 is logged as loss, and a
        // repeated 41 is logged too.
        if (lasterValue != -99 && lasterValue + 1 != countSend) {
            String lostPackageStr = "存在丢包->" + ConvertHelper.byte2HexForShow(new byte[]{lasterByte}) + ConvertHelper.byte2HexForShow(new byte[]{value[value.length - 1]}) + countSend;
            Logger.t(TAG).i(lostPackageStr);
            ToastUtils.showDebug(lostPackageStr);
        } else {
            Logger.t(TAG).i("没有丢包->" + ConvertHelper.byte2HexForShow(new byte[]{lasterByte}) + ConvertHelper.byte2HexForShow(new byte[]{value[value.length - 1]}) + countSend);
        }
        lasterByte = value[value.length - 1];
        lasterValue = countSend;
        // After 255, lasterValue becomes -1, so the next packet is expected to carry 0.
        if (lasterValue == 255) {
            lasterValue = -1;//因为255后面是0
        }
        for (int i = 0; i < adc.length; i++) {
            int[] adc_p = new int[]{adc[i]};
            //功率处理
            if (adc_p[0] == Integer.MAX_VALUE) {
                continue;
            }
            powerList.add(power);
            powValueList.add(adc_p[0] + "$" + power);
            tempHZ.add(adc_p[0]);
        }

        // At 250 Hz, samples stay in tempHZ until at least 250 have arrived, then all of them,
        // possibly more than 250, move at once.
        if (tempHZ.size() < DRAW_FREQUENCY) {
            //数据量不足1s
            return;
        }
        afterFilter.addAll(tempHZ);
        tempHZ.clear();
    }

    @Override
    protected void onDestroy() {
        // Clears the application-wide flag, stops the band and the timer, frees the buffers and
        // unregisters the receiver, so no broadcast reaches a destroyed screen.
        super.onDestroy();
        HBandApplication.isDetecting = false;
        stopTestingAndSendCmd();
        // Cancels the replacement Timer that stopTestingAndSendCmd just created, so no timer
        // thread is left.
        timerUI.cancel();
        Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-onDestroy");
        clearListData();
        unRegisterLocalBroadCaster();
    }

    @OnClick(R.id.left_img_back)
    public void onClick() {
        // Shares at most once per 2 seconds: a press at 0 ms shares, one at 1,500 ms is ignored,
        // one at 2,500 ms shares again.
        long currentTime = System.currentTimeMillis();
        if ((currentTime - mPressedTime) > 2000) {
            showShareView();
            mPressedTime = currentTime;
        }
    }

    /**
     * Root layout drawn into the shared screenshot.
     */
    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootview;

    /**
     * Draws the root layout into a bitmap on the UI thread, then shares it on a new thread. A zero
     * width or height makes createBitmap throw, which is caught and ends the share.
     */
    private void showShareView() {
        final Bitmap bitmap;
        try {
            // ARGB_8888 uses 4 bytes per pixel: a 1080 × 1920 layout needs about 8.3 MB.
            bitmap = Bitmap.createBitmap(rootview.getWidth(),
                    rootview.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootview.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Sharing errors are only printed; the user gets no message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ShareUtil shareUtil = new ShareUtil(EcgDetectG01Activity.this);
                    shareUtil.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Restores the status text to testing and the bar to 0 for a new run.
     */
    private void clearTestingTv() {
        mEcgDetectingTv.setText(mStringTest);
        mEcgDetectingProgress.setProgress(0);
    }

    /**
     * Puts the no-reading mark in all three result fields before a new test.
     */
    private void clearResultTv() {
        mEcgResultHeartTv.setText("-- ");
        mEcgResultHrvTv.setText("-- ");
        mEcgResultQtTv.setText("-- ");
    }

    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;

    @OnClick(R.id.ecg_state_save_end_delete)
    public void saveAndDelete() {
        // The button toggles. The first press saves by ecgType. The next press deletes the
        // EcgResultSql or EcgDiagnosisSql row carrying the last EDB flag and returns to unsaved.
        if (!isSave) {
            // Chooses the saved object by ecgType, as the dialog does, and switches labels to
            // saved even if an exception was printed.
            try {
                if (EcgUtils.isEcgMultipleDiagnoses(ecgType)) {//多诊断
                    saveEcgDiagnosis(ecgDiagnosis);
                } else {//其余
                    saveData(ecgAppBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSave = true;
            mEcgStateEndDelete.setText(mStrDelete);
            mEcgStateEndTv.setText(mSave);
        } else {
            isSave = false;
            // Deletes from both tables with the same flag, since lasterEdbFlag does not record
            // which table holds the row.
            new Delete().from(EcgResultSql.class).where("ECGRSlags=?", lasterEdbFlag).execute();
            new Delete().from(EcgDiagnosisSql.class).where("ECGRSlags=?", lasterEdbFlag).execute();
            mEcgStateEndTv.setText(mUnSave);
            mEcgStateEndDelete.setText(mStringSaveData);
            Toast.makeText(mContext, mStrDelete, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the saved report by flag when isSave is true; otherwise it builds the record in memory
     * and passes it through a static field.
     */
    @OnClick(R.id.ecg_state_end_seerepo)
    public void seeRepo() {
        /**
         * 直接查看报告
         */
        if (isSave) {
            Intent intent;
            if (EcgUtils.isEcgMultipleDiagnoses(ecgType)) {//多诊断
                intent = new Intent(this, EcgDetailG01DiagnosisActivity.class);
            } else {
                intent = new Intent(this, EcgDetailG01Activity.class);
            }
            intent.putExtra("isNotSave", false);
            // The saved report is found by flag, with today's date passed as "day".
            intent.putExtra("flag", lasterEdbFlag);
            intent.putExtra("day", DateUtil.getToday());
            startActivity(intent);

            // Leaving for the report stops any running replay.
            if (isPlaying) {
                playing();
            }
        } else {
            if (EcgUtils.isEcgMultipleDiagnoses(ecgType)) {//多诊断

                // Building the unsaved row also sets lasterEdbFlag, so a later save or delete from
                // the end panel uses the flag of the row shown.
                notSavedEcgDiagnosisSql = getNotSavedEcgDiagnosisSql(ecgDiagnosis);
                Intent intent = new Intent(this, EcgDetailG01DiagnosisActivity.class);
                intent.putExtra("isNotSave", true);
                startActivity(intent);

            } else {//单诊断

                notSaveEcgResultSql = getNotSavedEcgResultSql(ecgAppBean);
                Intent intent = new Intent(this, EcgDetailG01Activity.class);
                intent.putExtra("isNotSave", true);
                startActivity(intent);
            }
        }

    }

    /**
     * Copies the list into an array, or returns null when it is empty, so an empty list gives null
     * rather than a zero-length array.
     */
    public String[] listToArrayStr(CopyOnWriteArrayList<String> list) {
        int size = list.size();
        String[] strings = null;
        if (list != null && !list.isEmpty()) {
            strings = new String[size];
            for (int i = 0; i < size; i++) {
                strings[i] = list.get(i);
            }
        }
        return strings;
    }

    /**
     * Unboxes each element into an int array and returns null for an empty list, so callers must
     * handle null.
     */
    public int[] listToArray(CopyOnWriteArrayList<Integer> list) {
        int size = list.size();
        int[] ints = null;
        if (list != null && !list.isEmpty()) {
            ints = new int[size];
            for (int i = 0; i < size; i++) {
                ints[i] = list.get(i);
            }
        }
        return ints;
    }
}

/*
 * Runs a phone-triggered ECG test. It sends start and stop commands through EcgAppHandler and
 * receives the device's packets as local broadcasts. An EcgState value, shared by the receiver,
 * the countdown timers and the click handlers, decides which views are shown. Raw sample packets
 * are gathered in one-second blocks, filtered through JNIChange over two- or three-second windows,
 * and appended to afterFilter. A Timer drains afterFilter ten times a second into the live
 * waveform view, and later uses it again for playback. When an end packet arrives, a result is
 * assembled and the user is asked whether to save it; the save runs on a pool thread and keeps the
 * row's flag for opening the report or deleting the row.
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
 * Views, strings and click handlers are bound by ButterKnife from the annotations below. initVew
 * and initData override hooks declared by BaseActivity.
 */
public class EcgDetect_1182_5515_Activity extends BaseActivity {

    private static final String TAG_UMENT = "ECG测试界面";
    private static final String TAG = EcgDetect_1182_5515_Activity.class.getSimpleName();
    /**
     * The activity itself is the context for toasts, preference reads, the broadcast manager and
     * the handler.
     */
    private Context mContext = EcgDetect_1182_5515_Activity.this;
    @BindView(R.id.ecg_detect_but)
    ImageView detectBut;

    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;
    @BindString(R.string.ai_ready_test_tip)
    String mStrReadTest;
    @BindString(R.string.ai_test_complete_save)
    String mSave;
    @BindString(R.string.ai_test_complete_not_save)
    String mUnSave;
    @BindString(R.string.ai_test_complete_not_save)
    String mStrUnSave;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_testing)
    String mStringTest;
    @BindString(R.string.ai_save_data)
    String mStringSaveData;
    @BindString(R.string.ai_test_failure)
    String mStringTestFail;
    @BindString(R.string.heartdetect_detected)
    String mStrDetest;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;
    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.command_pop_ok)
    String mStrOK;
    @BindString(R.string.command_pop_cancel)
    String mStrCancle;
    @BindString(R.string.ai_save_or_not)
    String mStrContent;

    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;
    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;
    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;
    @BindString(R.string.ai_delete_data)
    String mStrDelete;
    @BindString(R.string.command_ble_disconnect_toast)
    String mStrDisconnect;
    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;
    @BindString(R.string.ai_lead_failed)
    String mLeadFail;

    @BindView(R.id.ecg_state_detecting)
    RelativeLayout mEcgDetectLay;

    @BindView(R.id.ecg_state_detecting_tv)
    TextView mEcgDetectingTv;

    @BindView(R.id.ecg_state_detecting_progress)
    ProgressBar mEcgDetectingProgress;

    @BindView(R.id.ecg_state_end)
    LinearLayout mEcgEndLay;

    @BindView(R.id.ecg_result)
    LinearLayout mEcgLayout;

    @BindView(R.id.ecg_state_end_tv)
    TextView mEcgStateEndTv;

    @BindView(R.id.ecg_state_save_end_delete)
    Button mEcgStateEndDelete;

    @BindView(R.id.ecg_state_end_play)
    ImageView mEcgStateEndPlay;

    @BindView(R.id.ecg_state_end_review_left)
    ImageView mEcgStateEndReviewLeft;

    @BindView(R.id.ecg_state_end_review_right)
    ImageView mEcgStateEndReviewRight;

    @BindView(R.id.ecg_state_end_review_tv)
    TextView mEcgStateEndReviewTv;

    @BindView(R.id.ecg_state_end_seerepo)
    Button mEcgStateEndSeeRepo;

    @BindView(R.id.ecg_state_disconnect)
    TextView mEcgDisconnetTv;

    @BindView(R.id.ecg_result_heart)
    TextView mEcgResultHeartTv;

    @BindView(R.id.ecg_result_hrv)
    TextView mEcgResultHrvTv;

    @BindView(R.id.ecg_result_qt)
    TextView mEcgResultQtTv;

    @BindView(R.id.ecg_real_view)
    EcgHeartRealthView mEcgRealView;

    @BindView(R.id.ecg_fake_view)
    ImageView mEcgFakeView;

    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootview;

    /**
     * Collects decoded samples until at least HZ of them are present, then the whole block is
     * moved into beforeFilter.
     */
    private final CopyOnWriteArrayList<Integer> temp250 = new CopyOnWriteArrayList<>();
    /**
     * Holds every raw sample of the current test in block order. It is the input to the filter and
     * is saved as originSign.
     */
    private final CopyOnWriteArrayList<Integer> beforeFilter = new CopyOnWriteArrayList<>();
    /**
     * One ADC power value per kept sample, in the same order as beforeFilter. filterToAfter2 reads
     * the two lists by the same index, so they must be cleared together.
     */
    private final CopyOnWriteArrayList<Integer> maxPowFilter = new CopyOnWriteArrayList<>();
    /**
     * Entries shaped "value$power", taken only from the packet that completes each block. The
     * array is saved as the result's max power.
     */
    private final CopyOnWriteArrayList<String> maxPowList = new CopyOnWriteArrayList<>();
    /**
     * Filtered output. The live view and playback both read it through the laster cursor, and it
     * is saved as filterSignals.
     */
    private final CopyOnWriteArrayList<Integer> afterFilter = new CopyOnWriteArrayList<>();
    /**
     * One entry per middle packet of the current test. saveData unpacks it into parallel
     * per-reading arrays.
     */
    private List<EcgAppDetect> ecgAppDetectList = new ArrayList<>();
    /**
     * The result to save. It is null from test start until a result packet arrives or showSave
     * builds one.
     */
    private EcgResult ecgAppBean;
    EcgAppDetect lastEcgAppDetect;
    JNIChange mJNIChange;
    /**
     * Only indices 0 and 1 are filled, from the first packet, and both are written into the saved
     * row.
     */
    private int[] sampleRate = new int[20];
    private EcgAppHandler appHandler;
    /**
     * Device state from the latest middle packet. Any non-zero value aborts the test.
     */
    int deviceState = -1;
    /**
     * Samples per second assumed by the buffering and filtering: one block is 250 samples, and the
     * filter windows are 500 and 750.
     */
    static int HZ = 250;
    /**
     * Refresh ticks per second for the waveform view. The timer period is 1000 / 10 = 100 ms.
     */
    static int ONE_SECOND_COUNT = 10;
    int detectProgress = 0;
    /**
     * Wall-clock bounds of a test, used only to compute the saved duration in showSave.
     */
    long startDurTime, stopDurTime;
    TimeBean timeBean;
    private AlertDialog alertDialog;
    /**
     * Playback speed multiplier, kept in the range 1 to 5 by the arrow handlers and shown as "x" +
     * setSpeed.
     */
    int setSpeed = 1;

    String strUp = "↑";
    String strDown = "↓";
    int ecgHeadBackColor;
    /**
     * Flag of the last saved row. seeRepo passes it to the report screen and saveAndDelete uses it
     * to delete the row; it is reset at each test start.
     */
    private String lasterEdbFlag;
    /**
     * True once the current result has been handed to saveData. It switches the end button between
     * saving and deleting.
     */
    boolean isSave = false;

    /**
     * Samples pushed to the view per tick. It starts at 250 / 10 = 25, so ten ticks a second
     * consume exactly HZ samples; higher speeds raise it to 35 through 65.
     */
    int item_content = HZ / ONE_SECOND_COUNT;
    /**
     * Read cursor into afterFilter. It only moves forward by whole chunks and is reset to 0
     * whenever the buffers are cleared or playback restarts.
     */
    int laster = 0;
    /**
     * Latest wear flag from a middle packet. A value of 1 starts the lead-off countdowns, and a 0
     * seen on a later tick cancels them.
     */
    int wear = 0;

    CountDownTimer countDownTimer, countDownTimer2Second;
    /**
     * Keeps the countdowns from being restarted by every middle packet that reports wear 1. It is
     * cleared when the five-second countdown stops or the test stops.
     */
    boolean isCounting = false;
    boolean isShowToast = false;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_ecgdetect, null);
    }

    @Override
    public void initData() {
        // The head colour comes from the current skin, and onResume also applies it to the status
        // bar.
        initHeadView(mStrHeadTitle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ecgHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);
        mHeadLayout.setBackgroundColor(ecgHeadBackColor);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

        // The receiver stays registered for the activity's whole life and is removed in onDestroy.
        registerLocalBroadCaster();
        mJNIChange = new JNIChange();
        appHandler = new EcgAppHandler(mContext);

        // Sets the field as well as the layout, so mState is non-null before the receiver or a
        // click compares it.
        showLayout(mState = EcgState.INIT);
        // Both countdowns are built once here and restarted for each lead-off event.
        initCountDown();
        initCountDown2Second();
        Logger.t(TAG).i("----------initData- 心率监控");
    }

    /**
     * Toggles a test. After the connection and busy guards pass, a second tap while TESTING stops
     * the test and leaves the screen in TESTING_BREAK.
     */
    public void onClickBut(View view) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Refuses to start while another device read is running, as reported by the two global
        // flags.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback and the live test share timerUI and laster, so any running playback is stopped
        // first by toggling it off.
        if (isPlaying)
            playing();
        if (mState != EcgState.TESTING) {
            detectBut.setImageResource(R.drawable.detect_ecg_stop);
            mState = EcgState.TESTING;
            showLayout(mState);
            HBandApplication.isDetecting = true;
            startTestingAndUpdateUI();
        } else {
            HBandApplication.isDetecting = false;
            mState = EcgState.TESTING_BREAK;
            showLayout(mState);
            detectBut.setImageResource(R.drawable.ecg_test_icon_start);
            stopTestingAndSendCmd();
        }
    }

    /**
     * States without a case in showLayout leave all views unchanged.
     */
    enum EcgState {
        INIT, TESTING, TESTING_BREAK, TESTING_CONNECT_BREAK, TESTING_DEVICE_BUSY, TESTING_FINISH_FAIL, TESTING_FINISH_SUCCESS, RECODERING, RECODER_BREAK
    }

    EcgState mState;

    /**
     * Changes only the views and HBandApplication.isDetecting, never the mState field. Callers can
     * therefore show one state while storing another, for example the busy layout while the stored
     * state is TESTING_BREAK.
     */
    private void showLayout(EcgState mState) {
        switch (mState) {
            case INIT:
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.INVISIBLE);
                mEcgDetectLay.setVisibility(View.GONE);
                mEcgEndLay.setVisibility(View.GONE);
                mEcgDisconnetTv.setVisibility(View.VISIBLE);
                mEcgRealView.setVisibility(View.GONE);
                mEcgFakeView.setVisibility(View.VISIBLE);
                break;
            case TESTING:
                HBandApplication.isDetecting = true;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);
                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);
                mEcgDetectingTv.setText(mStringTest);
                break;
            case TESTING_CONNECT_BREAK:
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);
                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);
                mEcgDetectingTv.setText(mStrLeadFail);
                break;
            case TESTING_DEVICE_BUSY:
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);
                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);
                mEcgDetectingTv.setText(mStrDeviceBusy);
                break;
            case TESTING_BREAK:
                HBandApplication.isDetecting = false;
                mEcgLayout.setVisibility(View.VISIBLE);
                mEcgDetectLay.setVisibility(View.VISIBLE);
                mEcgEndLay.setVisibility(View.GONE);
                mEcgDisconnetTv.setVisibility(View.GONE);
                mEcgRealView.setVisibility(View.VISIBLE);
                mEcgFakeView.setVisibility(View.GONE);
                mEcgDetectingTv.setText(mStringTestFail);
                break;
            // Leaves visibility untouched. It only resets the start icon, shows a toast and sets
            // the status text.
            case TESTING_FINISH_FAIL:
                HBandApplication.isDetecting = false;
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                Toast.makeText(mContext, mStringTestOverFail, Toast.LENGTH_SHORT).show();
                mEcgDetectingTv.setText(mStringTestOverFail);
                break;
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
        }
    }

    @OnClick(R.id.ecg_state_end_review_left)
    public void leftLevel() {
        if (setSpeed <= 1)
            return;
        setSpeed = setSpeed - 1;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    @OnClick(R.id.ecg_state_end_review_right)
    public void leftRight() {
        // Raises the playback speed, stopping at x5.
        if (setSpeed >= 5)
            return;
        setSpeed = setSpeed + 1;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    /**
     * Speed n maps to 25 + 10 × (n − 1) samples per tick, so x5 gives 65. Out-of-range speeds fall
     * back to 25.
     */
    void getSpeed(int speed) {
        switch (speed) {
            case 1:
                item_content = 25;
                break;
            case 2:
                item_content = 35;
                break;
            case 3:
                item_content = 45;
                break;
            case 4:
                item_content = 55;
                break;
            case 5:
                item_content = 65;
                break;
            default:
                item_content = 25;
                break;
        }
    }

    /**
     * 检测是否已经连接
     */
    private boolean isConnected() {
        // Reads the persisted connection flag rather than asking the BLE stack.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 更新UI界面，开始测试
     */
    private void startTestingAndUpdateUI() {
        // Stops the current feeder before the buffers are cleared, so no tick reads afterFilter
        // while it is being reset. This also leaves a fresh Timer for scheduling.
        stopTimeTaskUI();
        isSave = false;
        lasterEdbFlag = "";
        // Live display always runs at x1, so the view consumes 250 samples a second, matching the
        // incoming rate.
        item_content = 25;
        setSpeed = 1;
        mEcgStateEndReviewTv.setText("x" + setSpeed);
        laster = 0;
        clearListData();
        clearTestingTv();
        clearResultTv();
        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;
        lastEcgAppDetect = null;
        timeBean = new TimeBean();
        timeBean.setCurrentTime();
        // The start time is measured from the tap, not from the device's first packet.
        startDurTime = System.currentTimeMillis();
        cleartAppDetectList();
        mEcgRealView.clearData();
        /**
         * 发送ECG 开始指令
         */
        sendStartCmd();
        // Ticks return nothing until the filter has produced at least item_content samples.
        scheduUpdateECGRealView();
    }

    /**
     * 停止测试并发送停止指令
     */
    private void stopTestingAndSendCmd() {
        // Sends the stop command, drops the waveform feeder and cancels the five-second lead-off
        // countdown. isCounting is cleared so a later wear report can start the countdowns again.
        sendStopCmd();
        stopTimeTaskUI();
        countDownTimer.cancel();
        isCounting = false;
    }

    /**
     * 保存数据对话框
     *
     * @param content
     */
    private void showSaveDataDialog(String content) {
        // Dismisses any earlier dialog so that only one save prompt is on screen.
        if (alertDialog != null) {
            if (alertDialog.isShowing())
                alertDialog.dismiss();
            alertDialog = null;
        }
        // The dialog cannot be cancelled, so the user must choose to save or not.
        alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringSaveData)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(content)
                .setPositiveButton(mStrOK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ecgAppBean is set by showSave before this dialog is created.
                        Logger.t(TAG).i("onClick: ecgAppBean=" + Arrays.toString(ecgAppBean.getResult8()));
                        int size = ecgAppDetectList.size();
                        try {
                            // Only exceptions raised while the save is being queued on this thread
                            // reach this catch; they are shown as a long toast.
                            saveData(ecgAppBean);
                        } catch (Exception e) {
                            String ss = "错误：" + e.getMessage();
                            Toast.makeText(mContext, ss, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        mEcgStateEndTv.setText(mSave);
                        mEcgStateEndDelete.setText(mStrDelete);
                        isSave = true;
                    }
                }).setNegativeButton(mStrCancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves the data unsaved, and the end button then offers saving through
                        // saveAndDelete.
                        isSave = false;
                        mEcgStateEndTv.setText(mUnSave);
                        mEcgStateEndDelete.setText(mStringSaveData);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 保存数据
     */
    private void saveData(EcgResult results) {
        Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
        // The list is copied on the UI thread, so the pool thread iterates a snapshot while new
        // packets may still be added to the original.
        final List<EcgAppDetect> detects = new ArrayList<>(ecgAppDetectList);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String userId = SpUtil.getString(mContext, "info_account_name", "");
                boolean isTourister = SpUtil.getBoolean(mContext, "account_is_tourist", false);
                if (isTourister) {
                    // Tourist accounts are stored under the fixed user id "tourister".
                    userId = "tourister";
                }
                String ble_last_connect_address = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean ble_is_binder = SpUtil.getBoolean(mContext, "ble_is_binder", false);
                int size = detects.size();
                int[] hrs = new int[size];
                int[] hrvs = new int[size];
                int[] rrs = new int[size];
                int[] brs = new int[size];
                int[] qtcs = new int[size];
                // Index i of each array holds the readings from the i-th middle packet.
                for (int i = 0; i < size; i++) {
                    EcgAppDetect add = detects.get(i);
                    int hr = add.getHr1();
                    hrs[i] = hr;
                    int hrv = add.getHrv();
                    hrvs[i] = hrv;
                    int rr = add.getRr1();
                    rrs[i] = rr;
                    int br = add.getBr1();
                    brs[i] = br;
                    int qtc = add.getQtc();
                    qtcs[i] = qtc;
                }
                int resultState = results.getState();
                TimeBean betBeanTime = results.getTimeBean();
                int duration = results.getDuration();
                int aveResRate = results.getAveResRate();
                int aveHeart = results.getAveHeart();
                int aveHrv = results.getAveHrv();
                int aveQT = results.getAveQT();
                int leadSign = results.getLeadSign();
                int[] result8 = results.getResult8();
                int[] originSign = results.getOriginSign();
                int[] filterSignals = results.getFilterSignals();
                int product = 0;
                int version = 1;
                // The type value 4 matches the type that showSave sets on a built result.
                EcgResultSql resultSql = new EcgResultSql(ble_last_connect_address, ble_is_binder, userId, 4, resultState,
                        betBeanTime, sampleRate[0], sampleRate[1], duration,
                        result8, aveHeart, aveResRate, aveHrv, aveQT, leadSign,
                        originSign, filterSignals, hrs, hrvs, rrs, brs, qtcs, product, version);
                resultSql.setMaxpower(results.getMaxPower());
                // The TimeBean row is written before the result row.
                resultSql.getTimeBean().save();
                resultSql.save();
                // Written on the pool thread after the save. Until then it still holds the value
                // set at test start.
                lasterEdbFlag = resultSql.getEDBFlag();
                Logger.t(TAG).i("saveData: getDuration=" + resultSql.getDuration());
            }
        });
    }

    /**
     * 清空数据
     */
    private void clearListData() {
        // The cursor is reset together with the buffers so it never points past the end of
        // afterFilter.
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

    /**
     * The power lists are cleared along with the samples because they line up with them by index.
     */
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

    /**
     * 发送ECG测试开始指令
     */
    private void sendStartCmd() {
        appHandler.startEcgApp(true);
    }

    /**
     * 发送ECG测试结束命令
     */
    private void sendStopCmd() {
        appHandler.stopEcgApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, ecgHeadBackColor);
    }

    long mPressedTime = 0;

    /**
     * Share taps are throttled. With a tap accepted at time t, a tap at t + 1500 ms is ignored and
     * one at t + 2500 ms is accepted.
     */
    @OnClick(R.id.base_img_right)
    public void onClick() {
        long mNowTime = System.currentTimeMillis();
        long span = 2000;
        if ((mNowTime - mPressedTime) > span) {
            showShareView();
            mPressedTime = mNowTime;
        }
    }

    private void showShareView() {
        final Bitmap bitmap;
        try {
            // The root view is drawn into a bitmap on the UI thread. Bitmap.createBitmap throws
            // when the view has zero width or height, and that case returns without sharing.
            bitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootview.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Sharing runs on a separate thread once the bitmap has been captured.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareUtil shareUtil = new ShareUtil(EcgDetect_1182_5515_Activity.this);
                    shareUtil.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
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

    @OnClick({R.id.ecg_state_end_play})
    public void playing() {
        stopTimeTaskUI();
        laster = 0;
        Logger.t(TAG).i("onScrool:" + afterFilter.size());
        if (isPlaying) {
            isPlaying = false;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_start);
        } else {
            //播放开始
            isPlaying = true;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_pause);
            mEcgRealView.clearData();
            scheduUpdateECGRealView();
        }
    }
    boolean isPlaying = false;
    /**
     * The Timer thread only posts to the UI thread. Reading afterFilter and moving laster
     * therefore happen on the main thread, where LocalBroadcastManager also delivers the packets
     * that fill the buffers.
     */
    private void scheduUpdateECGRealView() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int[] ints = getEcgRealViewData();
                        if (ints == null || ints.length == 0)
                            return;
                        mEcgRealView.changeData(ints, item_content);

                    }
                });
            }
        };
        // This must follow stopTimeTaskUI, because Timer.schedule throws IllegalStateException on
        // a timer that has been cancelled.
        timerUI.schedule(timerTask, 0, 1000 / ONE_SECOND_COUNT);
    }

    @OnClick({R.id.ecg_state_end_seerepo})
    public void seeRepo() {
        // The report can be opened only after a save; it receives the row flag and today's date.
        if (isSave) {
            Intent mIntent = new Intent(this, EcgDetailActivity.class);
            mIntent.putExtra("flag", lasterEdbFlag);
            String today = DateUtil.getToday();
            mIntent.putExtra("day", today);
            startActivity(mIntent);
            if (isPlaying) {
                playing();
            }
        } else {
            Toast.makeText(mContext, mStrUnSave, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({R.id.ecg_state_save_end_delete})
    public void saveAndDelete() {
        // Toggles between saving the current result and deleting the saved row. The delete matches
        // the ECGRSlags column against lasterEdbFlag and runs on the UI thread.
        if (!isSave) {
            try {
                saveData(ecgAppBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSave = true;
            mEcgStateEndDelete.setText(mStrDelete);
            mEcgStateEndTv.setText(mSave);
        } else {
            isSave = false;
            new Delete().from(EcgResultSql.class).where("ECGRSlags=?", lasterEdbFlag).execute();
            mEcgStateEndTv.setText(mUnSave);
            mEcgStateEndDelete.setText(mStringSaveData);
            Toast.makeText(mContext, mStrDelete, Toast.LENGTH_SHORT).show();
        }
    }

    private int[] getEcgRealViewData() {
        // Returns exactly item_content samples starting at laster, or null if fewer remain,
        // leaving laster unchanged. Example: with 600 samples, laster 575 and a chunk of 25, it
        // returns samples 575–599 and sets laster to 600; the next tick returns null until more
        // samples arrive.
        int size = afterFilter.size();

        if (size >= laster + item_content) {
            int[] bigDatas = new int[item_content];
            int end = laster + item_content;

            for (int j = laster; j < end; j++) {
                bigDatas[j - laster] = afterFilter.get(j).intValue();
            }
            laster = end;

            return bigDatas;

        } else {
            return null;
        }
    }

    /**
     * 取消定时任务，确保不在更新，UI不在有添加点
     */
    public void stopTimeTaskUI() {
        // A cancelled Timer cannot be reused, so a new one is always created. Callers can schedule
        // on timerUI right after calling this.
        if (timerUI != null) {
            timerUI.cancel();
            timerUI = null;
        }
        timerUI = new Timer();
    }

    /**
     * Created at construction, so it exists before the first stopTimeTaskUI call.
     */
    private Timer timerUI = new Timer();

    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEcgBroadCaster,
                getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEcgBroadCaster);
    }

    /**
     * The actions handled by mEcgBroadCaster. Any other action is ignored.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("ecg_data_app_oprate");
        intentFilter.addAction("bp_adc");
        intentFilter.addAction("_STOP_ECG_DETECT_");
        intentFilter.addAction("_ACTION_STOP_DETECT");
        return intentFilter;
    }

    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ecg_data_app_oprate")) {
                // Control packets shorter than 20 bytes are dropped, so handleResult can read
                // bytes 1 to 3 safely.
                byte[] cmds = intent.getByteArrayExtra("ble_cmd");
                if (cmds.length < 20) {
                    return;
                }
                handleResult(cmds);
            } else if (action.equals("bbc_disconnected_device_success") || action.equals("bbc_connecting_device_success")) {
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                boolean ble_is_connect_device_success = SpUtil.getBoolean(mContext, "ble_is_connect_device_success",false);
                if (mState == EcgState.INIT) {
                    if (ble_is_connect_device_success) {
                        mEcgDisconnetTv.setText(mStrReadTest);
                    } else {
                        mEcgDisconnetTv.setText(mStrDisconnect);
                    }
                }
                if (mState == EcgState.TESTING || mState == EcgState.TESTING_BREAK || mState == EcgState.TESTING_FINISH_FAIL
                        || mState == EcgState.TESTING_FINISH_SUCCESS) {
                    if (mState == EcgState.TESTING) {
                        showLayout(EcgState.TESTING_BREAK);
                        stopTestingAndSendCmd();
                    }
                    mState = EcgState.TESTING_BREAK;
                    if (ble_is_connect_device_success) {
                        mEcgDetectingTv.setText(mStrReadTest);
                    } else {
                        mEcgDetectingTv.setText(mStrDisconnect);
                    }
                }
            } else if (action.equals("bp_adc")) {
                // Waveform packets are accepted only while TESTING, so the sample buffers grow
                // only during an active test.
                if (mState == EcgState.TESTING) {
                    byte[] cmds = intent.getByteArrayExtra("ble_cmd");
                    if (cmds == null || cmds.length == 0) return;
                    if (cmds[0] == (byte) 0x88) {
                        addEcgData(cmds);
                    }
                }
            } else if (action.equals("_STOP_ECG_DETECT_")) {
                // This branch and the next change only the state, layout and icon; neither calls
                // stopTestingAndSendCmd.
                Logger.t(TAG).e("正常测量ECG, 进入后台，自动停止ECG mState = "+mState);
                if (mState == EcgState.TESTING) {
                    mState = EcgState.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                if (mState == EcgState.TESTING) {
                    mState = EcgState.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            }
        }
    };

    /**
     * Packets are dispatched on bytes 1 to 3. The first two are 0x01 0x01 for every kind, and byte
     * 3 selects first, middle, result, failure end or success end.
     */
    private void handleResult(byte[] bytess) {
        // 第一个包
        if (bytess[1] == 0x01 && bytess[2] == 0x01 && bytess[3] == 0x00) {
            Logger.t(TAG).i("app ecg 测试命令首包:" + ConvertHelper.byte2HexForShow(bytess));
            // Only the first two values returned by handlerTypeStart are kept, as the sample
            // rates.
            int[] ints1182_5515 = appHandler.handlerTypeStart(bytess);
            sampleRate[0] = ints1182_5515[0];
            sampleRate[1] = ints1182_5515[1];
        } else if (bytess[1] == 0x01 && bytess[2] == 0x01 && bytess[3] == 0x01) {
            Logger.t(TAG).i("app ecg 测试命令中包:" + ConvertHelper.byte2HexForShow(bytess));
            // 中包：设备状态、进度、心率、HRV、QT、wear
            lastEcgAppDetect = appHandler.handlerTypeMiddle(bytess);
            // Each middle packet is recorded before the busy check, so the packet that aborts the
            // test is also saved.
            ecgAppDetectList.add(lastEcgAppDetect);
            deviceState = lastEcgAppDetect.getDeviceState();
            detectProgress = lastEcgAppDetect.getProgress();
            int hr1 = lastEcgAppDetect.getHr1();//心率
            int hrv1 = lastEcgAppDetect.getHrv();
            int qt1 = lastEcgAppDetect.getQtc();
            mEcgResultHeartTv.setText(getNulLStr(hr1));
            // HRV shows dashes for 255 or any non-positive value. Heart rate and QT go through
            // getNulLStr, which shows dashes for 0 and −1.
            if (hrv1 == 255 || hrv1 <= 0) {
                mEcgResultHrvTv.setText("-- ");
            } else {
                mEcgResultHrvTv.setText(hrv1 + " ");
            }
            mEcgResultQtTv.setText(getNulLStr(qt1));
            //设备忙
            if (deviceState != 0x00) {
                mState = EcgState.TESTING_BREAK;
                showLayout(EcgState.TESTING_DEVICE_BUSY);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
                return;
            }
            // The progress text reads, for example, "testing (40%)" with the testing string, since
            // deviceState is 0 at this point.
            if (mState != EcgState.TESTING_BREAK) {
                mEcgDetectingTv.setText(getTestState(deviceState) + "(" + lastEcgAppDetect.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(lastEcgAppDetect.getProgress());
            }
            //电极脱落
            wear = lastEcgAppDetect.getWear();//穿戴状态
            // The first wear report of 1 starts both countdowns once; later reports of 1 are
            // ignored while isCounting is true.
            if (wear == 1 && !isCounting) {
                countDownTimer.start();
                countDownTimer2Second.start();
                isCounting = true;
                isShowToast = true;
            }
        } else if (bytess[1] == 0x01 && bytess[2] == 0x01 && bytess[3] == 0x02) {
            Logger.t(TAG).i("app ecg 测试命令出值包:" + ConvertHelper.byte2HexForShow(bytess));
            // A result packet replaces any earlier result, and its averages use the same dash
            // rules as the live readings.
            ecgAppBean = appHandler.handlerTypeEnd(bytess);
            int aveHeart = ecgAppBean.getAveHeart();
            if (aveHeart == -1 || aveHeart == 0) {
                mEcgResultHeartTv.setText("-- ");
            } else {
                mEcgResultHeartTv.setText(aveHeart + " ");
            }
            int aveHrv = ecgAppBean.getAveHrv();
            if (aveHrv == 255 || aveHrv <= 0) {
                mEcgResultHrvTv.setText("-- ");
            } else {
                mEcgResultHrvTv.setText(aveHrv + " ");
            }
            int aveQT = ecgAppBean.getAveQT();
            if (aveQT == -1 || aveQT == 0) {
                mEcgResultQtTv.setText("-- ");
            } else {
                mEcgResultQtTv.setText(aveQT + " ");
            }
            if (mState != EcgState.TESTING_BREAK) {
                mEcgDetectingTv.setText(getTestState(deviceState) + "(" + ecgAppBean.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(ecgAppBean.getProgress());
            }
        } else if (bytess[1] == 0x01 && bytess[2] == 0x01 && bytess[3] == 0x03) {
            Logger.t(TAG).i("app ecg 测试失败命令结束包:" + ConvertHelper.byte2HexForShow(bytess));
            //测量失败
            mState = EcgState.TESTING_FINISH_FAIL;
            showLayout(EcgState.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            showSave(mSaveTip);
        } else if (bytess[1] == 0x01 && bytess[2] == 0x01 && bytess[3] == 0x04) {
            Logger.t(TAG).i("app ecg 测试成功命令结束包:" + ConvertHelper.byte2HexForShow(bytess));
            mState = EcgState.TESTING_FINISH_SUCCESS;
            showLayout(EcgState.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            showSave(mStrContent);
        }
    }

    private void showSave(String mStrContent) {
        // Duration is whole seconds from the start tap, truncated: 61,900 ms gives 61.
        stopDurTime = System.currentTimeMillis();
        long temp = stopDurTime - startDurTime;
        int durTime_second = (int) (temp / 1000);
        // When no result packet arrived, a result of type 4 is built from the last middle packet's
        // readings. If there was no middle packet either, the averages keep their defaults.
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
            ecgAppBean.setDuration(durTime_second);
            // listToArray returns null for an empty list, so a test with no samples stores null
            // arrays instead of empty ones.
            ecgAppBean.setOriginSign(listToArray(beforeFilter));
            String[] s = listToArrayStr(maxPowList);
            ecgAppBean.setMaxPower(s);
            ecgAppBean.setFilterSignals(listToArray(afterFilter));
            ecgAppBean.setTimeBean(timeBean);
            // State 1 is set for both the failure end and the success end.
            ecgAppBean.setState(1);
            showSaveDataDialog(mStrContent);
            int aveHeart = ecgAppBean.getAveHeart();
            if (aveHeart == -1 || aveHeart == 0) {
                mEcgResultHeartTv.setText("-- ");
            } else {
                mEcgResultHeartTv.setText(aveHeart + " ");
            }
            int aveHrv = ecgAppBean.getAveHrv();
            if (aveHrv == 255 || aveHrv <= 0) {
                mEcgResultHrvTv.setText("-- ");
            } else {
                mEcgResultHrvTv.setText(aveHrv + " ");
            }
            int aveQT = ecgAppBean.getAveQT();
            if (aveQT == -1 || aveQT == 0) {
                mEcgResultQtTv.setText("-- ");
            } else {
                mEcgResultQtTv.setText(aveQT + " ");
            }
        }
    }

    public String[] listToArrayStr(CopyOnWriteArrayList<String> list) {
        // Returns null, not an empty array, when the list is empty.
        int size = list.size();
        if (list == null || list.isEmpty()) {
            return null;
        }
        String[] r = new String[size];
        for (int i = 0; i < size; i++) {
            r[i] = list.get(i);
        }

        return r;
    }

    /**
     * Unboxes into a new int array, returning null for an empty list.
     */
    public int[] listToArray(CopyOnWriteArrayList<Integer> list) {
        int size = list.size();
        if (list == null || list.isEmpty()) {
            return null;
        }
        int[] r = new int[size];
        for (int i = 0; i < size; i++) {
            r[i] = list.get(i);
        }

        return r;
    }

    private String getNulLStr(int i) {
        // 0xffffffff is −1 as an int, so both 0 and −1 show dashes.
        if (i == 0 || i == 0xffffffff) {
            return "-- ";
        } else {
            return i + " ";
        }
    }

    /**
     * Code 0 maps to the testing text, and the listed non-zero codes map to the busy text. Any
     * other code gives an empty string, so the progress text shows only "(n%)".
     */
    private String getTestState(int deviceState) {
        String stateStr = "";
        switch (deviceState) {
            case 0x00:
                stateStr = mStringTest;
                break;
            case 0x01:
            case 0x02:
            case 0x03:
            case 0xfd:
            case 0xfe:
            case 0xff:
            case 0xfc:
                stateStr = mStrDeviceBusy;
                break;
            default:
                break;
        }
        return stateStr;
    }

    private void initCountDown2Second() {
        // Ticks every 100 ms for 2 s. If wear returns to 0 on a tick, it stops silently; otherwise
        // the lead-failed toast appears after 2 s and the test continues.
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
        // Ticks every second for 5 s, and a tick that sees wear 0 cancels it. Wear is checked only
        // on ticks, so a brief return to 0 between ticks does not count. If the countdown runs
        // out, the test is stopped and the lead-failure layout is shown.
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
                mState = EcgState.TESTING_BREAK;
                showLayout(EcgState.TESTING_CONNECT_BREAK);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
            }
        };
    }

    private void addEcgData(byte[] bytess) {
        if (bytess.length < 20) {
            return;
        }
        // Each packet carries a single power value, which is paired with every sample kept from
        // that packet.
        int adcPower = BaseUtil.getAdcPower(bytess);
        int[] adcArrInt = BaseUtil.getAdcArrInt1182_5515(bytess);
        for (int e : adcArrInt) {
           // Entries equal to Integer.MAX_VALUE are not stored as samples.
           if (e != Integer.MAX_VALUE) {
               temp250.add(e);
               maxPowFilter.add(adcPower);
           }
        }
        // Whole packets are added at a time, so a completed block can hold slightly more than HZ
        // samples.
        if (temp250.size() < HZ) {
            return;
        }
        // Records every decoded entry of the packet that completed the block, each paired with
        // that packet's power.
        for (int p : adcArrInt) {
            maxPowList.add(p +"$"+adcPower);
        }
        beforeFilter.addAll(temp250);
        temp250.clear();
        // Filtering starts once two seconds of raw data exist.
        if (beforeFilter.size() < HZ * 2) {
            return;
        }
        filterToAfter2(beforeFilter, maxPowFilter);
    }

    private void filterToAfter2(List<Integer> baseList, List<Integer> powList) {
        // With exactly 500 raw samples, the whole window is filtered and all 500 results are
        // appended. If the first blocks total more than 500, this branch is skipped and output
        // begins once 750 samples exist.
        int size = baseList.size();
        if (size == HZ*2) {
            int[] baseArr = new int[HZ * 2];
            int[] powArr = new int[HZ * 2];
            int[] result = new int[HZ * 2];
            int j = 0;
            for (int i = 0; i < HZ * 2; i++) {
                baseArr[j] = baseList.get(i);
                powArr[j] = powList.get(i);
                j++;
            }
            // The constant arguments are the same in both calls; only the window length differs,
            // HZ × 2 or HZ × 3.
            mJNIChange.ecgFilter(baseArr, powArr, result, HZ, 100, 30, 124, 1.0f, HZ * 2, 7, 4, 3);
            for (int aResult : result) {
                afterFilter.add(aResult);
            }
        } else {
            // Smaller totals wait for the next block.
            if (size < HZ * 3) {
                return;
            }
            int[] baseArr = new int[HZ * 3];
            int[] powArr = new int[HZ * 3];
            int[] result = new int[HZ * 3];
            int j = 0;
            // Takes the newest 750 raw samples and their powers, using the same indices in both
            // lists.
            for (int i = size - HZ * 3; i < size; i++) {
                baseArr[j] = baseList.get(i);
                powArr[j] = powList.get(i);
                j++;
            }
            mJNIChange.ecgFilter(baseArr, powArr, result, HZ, 100, 30, 124, 1.0f, HZ * 3, 7, 4, 3);
            int afSize = afterFilter.size();
            int z = 0;
            // 跳过第一秒，用第二秒覆盖上次的最后一秒，第三秒追加
            for (int k = HZ; k < HZ * 3; k++) {
                // Example: with afterFilter at 500, results 250–499 overwrite positions 250–499
                // and results 500–749 are appended, bringing the size to 750. When afterFilter
                // holds fewer than 250 samples, every result from the second and third seconds is
                // appended.
                if (z < HZ && afSize - (HZ) + z >= 0) {
                    afterFilter.set(afSize - (HZ) + z, result[k]);
                    z++;
                } else {
                    afterFilter.add(result[k]);
                }
            }
        }
    }

    /**
     * Reads five 3-byte values from the hex strings at indices 1–3, 4–6 and so on up to 13–15,
     * skipping index 0. Each 6-digit hex value is parsed as 24 bits and then converted.
     */
    private int[] getAdcArrInt(byte[] tenBytes) {
        int[] ints = new int[5];
        String[] byte2HexToStrArr = ConvertHelper.byte2HexToStrArr(tenBytes);

        for (int i = 0; i < 5; i++) {
            ints[i] = (convert_ecg_value(Integer.valueOf(byte2HexToStrArr[i * 3 + 1] + byte2HexToStrArr[i * 3 + 2] + byte2HexToStrArr[i * 3 + 3], 16)));
        }
        return ints;
    }

    /**
     * @param value 需要转化的值
     * @return
     */
    int convert_ecg_value(int value) {
        // The sign is taken from the top three bits of the 24-bit value. A value of 0 keeps the
        // low 21 bits, 7 sign-extends to 32 bits, 1 and 6 clamp to 0x200000, and 2 to 5 yield 0.
        // Example: 0xFFFFF0 has sign 7 and becomes −16, while 0x000010 has sign 0 and stays 16.
        int sign = (value >> (24 - 3)) & 7;
        int result = 0;
        if (0 == sign) {
            result = value & 0x1fffff;
        } else if (7 == sign) {
            result = (value | 0xff000000);
        } else if (1 == sign) {
            result = 0x00200000;
        } else if (6 == sign) {
            result = 0x00200000;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HBandApplication.isDetecting = false;
        // The stop command is sent even when no test is running. It leaves a fresh Timer in
        // timerUI, which is why that timer is cancelled on the next line.
        stopTestingAndSendCmd();
        timerUI.cancel();
        clearListData();
        unRegisterLocalBroadCaster();
    }
}

/*
 * Runs an ECG test on a connected band and draws it as it arrives. Starting a test sends a start
 * command through EcgAppHandler. Local broadcasts then bring two kinds of packet. Raw sample
 * packets go to addEcgData, which gathers them into blocks of at least 250 that filterToAfter2
 * passes through JNIChange into afterFilter. Control packets go to handleResult, which decodes
 * them into rates, readings, a result and an end. A 40 ms Timer hands the next item_content
 * filtered samples at the cursor laster to the waveform view, and playback reuses that path from
 * index 0. After an end packet, showSave builds an EcgResult that the dialog or button saves as an
 * EcgResultSql row and can delete by its flag.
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
import com.evmero.hband.ble.readmanager.EcgAppHandler;
import com.evmero.hband.modle.EcgAppDetect;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.EcgHeartRealthViewG01;
import com.vp.cso.hrvreport.JNIChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Ecg测试界面
 */
public class EcgDetectE_1182_5515Activity extends BaseActivity {
    private static final String TAG = EcgDetectE_1182_5515Activity.class.getSimpleName();
    private static final String TAG_UMENT = "ECG测试界面";
    /**
     * Live waveform. The draw timer feeds it chunks from afterFilter, and it is cleared on start,
     * on stop and when playback starts.
     */
    @BindView(R.id.ecg_real_view)
    EcgHeartRealthViewG01 mEcgRealView;
    /**
     * Static placeholder image, shown instead of the live view only in the INIT layout.
     */
    @BindView(R.id.ecg_fake_view)
    ImageView mEcgFakeView;
    @BindView(R.id.ecg_state_disconnect)
    TextView mEcgDisconnetTv;
    @BindView(R.id.ecg_state_detecting)
    RelativeLayout mEcgDetectLay;
    @BindView(R.id.ecg_state_end)
    LinearLayout mEcgEndLay;
    @BindView(R.id.ecg_result)
    LinearLayout mEcgLayout;
    @BindView(R.id.ecg_state_detecting_progress)
    ProgressBar mEcgDetectingProgress;
    @BindView(R.id.ecg_state_detecting_tv)
    TextView mEcgDetectingTv;
    @BindView(R.id.ecg_detect_but)
    ImageView detectBut;
    @BindView(R.id.ecg_result_heart)
    TextView mEcgResultHeartTv;
    @BindView(R.id.ecg_result_hrv)
    TextView mEcgResultHrvTv;
    @BindView(R.id.ecg_result_qt)
    TextView mEcgResultQtTv;
    /**
     * Several string fields bind the same resource. mStrDisconnect, isNotConnected and mDisconnect
     * share one; mStrDeviceisReading and mIsReading share another; mUnSave and mStrUnSave share a
     * third; mStrLeadFail and mLeadFail share a fourth.
     */
    @BindString(R.string.command_ble_disconnect_toast)
    String mStrDisconnect;
    @BindString(R.string.heartdetect_detected)
    String mStrDetest;
    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;
    @BindString(R.string.ai_ready_test_tip)
    String mStrReadTest;
    @BindString(R.string.ai_test_complete_save)
    String mSave;
    @BindString(R.string.ai_test_complete_not_save)
    String mUnSave;
    @BindString(R.string.ai_test_complete_not_save)
    String mStrUnSave;
    @BindString(R.string.command_pop_ok)
    String mStrOK;
    @BindString(R.string.command_pop_cancel)
    String mStrCancle;
    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;
    @BindString(R.string.ai_delete_data)
    String mStrDelete;
    @BindString(R.string.ai_save_data)
    String mStringSaveData;
    @BindString(R.string.ai_test_failure)
    String mStringTestFail;
    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;
    @BindString(R.string.ai_test_not_complete)
    String mStringNotComplete;
    @BindString(R.string.ai_save_or_not)
    String mStrContent;
    @BindString(R.string.ai_testing)
    String mStringTest;
    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.ai_device_busy)
    String mStrDeviceBusy;
    @BindString(R.string.ai_lead_failed)
    String mLeadFail;
    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;
    /**
     * Root layout that the share button renders into a bitmap.
     */
    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootview;
    /**
     * Its label switches between save and delete, and its click follows isSave.
     */
    @BindView(R.id.ecg_state_save_end_delete)
    Button mEcgStateEndDelete;
    @BindView(R.id.ecg_state_end_seerepo)
    Button mEcgStateEndSeeRepo;
    @BindView(R.id.ecg_state_end_tv)
    TextView mEcgStateEndTv;
    @BindView(R.id.ecg_state_end_review_tv)
    TextView mEcgStateEndReviewTv;
    @BindView(R.id.ecg_state_end_play)
    ImageView mEcgStateEndPlay;
    @BindView(R.id.ecg_state_end_review_left)
    ImageView mEcgStateEndReviewLeft;
    @BindView(R.id.ecg_state_end_review_right)
    ImageView mEcgStateEndReviewRight;
    /**
     * Native filter used by filterToAfter2. It is created in initData, before any sample packet is
     * handled.
     */
    JNIChange mJNIChange;
    /**
     * Skin colour for the header, also applied to the status bar in each onResume.
     */
    int ecgHeadBackColor;

    /**
     * Starts at 512 and is replaced by the waveform rate from each start packet. Because it is
     * static, a rate set by one instance stays for the next until a new start packet arrives.
     * Drawing waits until afterFilter holds at least this many samples.
     */
    static int DRAW_FREQUENCY = 512;//绘制到屏幕

    /**
     * Draw ticks per second. period is 1000 / 25 = 40 ms, and at 512 Hz item_content is 512 / 25 =
     * 20 samples per tick, since the division is on ints.
     */
    static int SPEED = 25;

    /**
     * Samples taken from afterFilter per 40 ms tick. It is set to 25 at test start, to
     * DRAW_FREQUENCY / SPEED by a start packet, and to 25..65 by the playback speed buttons.
     */
    int item_content = DRAW_FREQUENCY / SPEED;

    int period = 1000 / SPEED;
    /**
     * 每秒滤波频率
     */
    private static final int HZ = 250;
    /**
     * Result of the current test: the device's result packet, or one built in showSave. It is set
     * to null at each start and handed to saveData.
     */
    EcgResult ecgAppBean;
    /**
     * Sends the start and stop commands and parses the control packets that handleResult
     * dispatches.
     */
    EcgAppHandler appHandler;
    private Context mContext = this;
    /**
     * Time of the last accepted share tap, used for the 2 s debounce in onClick. Its starting
     * value of 0 lets the first tap through.
     */
    private long mPressedTime = 0;
    Timer timerUI = new Timer();
    /**
     * Two lead-off timers, both created in initData and started by a progress packet with wear 1.
     * The five-second one stops the test; the two-second one only shows a toast.
     */
    CountDownTimer countDownTimer;
    CountDownTimer countDownTimer2Second;

    // 手机数据
    final CopyOnWriteArrayList<Integer> tempHZ = new CopyOnWriteArrayList();
    /**
     * Filtered samples, the source of every draw tick. filterToAfter2 appends to it and rewrites
     * its last 250 entries on later calls.
     */
    final CopyOnWriteArrayList<Integer> afterFilter = new CopyOnWriteArrayList();
    /**
     * The packet's power value, repeated once per accepted sample. It is read beside afterFilter
     * at the same index when drawing.
     */
    final CopyOnWriteArrayList<Integer> powerList = new CopyOnWriteArrayList();
    /**
     * One "sample$power" string per accepted sample. showSave turns these into the result's max
     * power array.
     */
    final CopyOnWriteArrayList<String> powValueList = new CopyOnWriteArrayList();
    final CopyOnWriteArrayList<Integer> temp250 = new CopyOnWriteArrayList();
    /**
     * Every raw sample of the test, added in blocks of at least 250. Only clearListData empties
     * it.
     */
    final CopyOnWriteArrayList<Integer> beforeFilter = new CopyOnWriteArrayList();
    /**
     * Power per sample, in the same order as beforeFilter, passed to the native filter as its
     * second input.
     */
    final CopyOnWriteArrayList<Integer> maxPowFilter = new CopyOnWriteArrayList();
    final CopyOnWriteArrayList<String> maxPowList = new CopyOnWriteArrayList();
    /**
     * One decoded progress packet per entry. saveData stores these as the per-packet arrays of the
     * result row.
     */
    List<EcgAppDetect> ecgAppDetectList = new ArrayList<EcgAppDetect>();
    /**
     * Latest progress packet of this test. showSave falls back to its values when no result packet
     * came.
     */
    EcgAppDetect lastEcgAppDetect;
    /**
     * Start time of the test, taken in startTestingAndUpdateUI and stored with the result.
     */
    TimeBean timeBean;
    /**
     * Wall-clock start and end in ms. showSave turns the gap into whole seconds.
     */
    long startDurTime;
    long stopDurTime;
    /**
     * Only indexes 0 and 1 are written, both from the start packet: the sample rate and the
     * waveform rate. Both are stored with the result.
     */
    int[] sampleRate = new int[20];
    /**
     * Device state from the latest progress packet. Any value other than 0 stops the test.
     */
    int deviceState = -1;
    int detectProgress = 0;
    /**
     * Playback speed step, kept between 1 and 5 by the review arrows.
     */
    int setSpeed = 1;
    String strDown = "↓";
    String strUp = "↑";
    enum EcgStates {
        INIT,
        TESTING,
        TESTING_BREAK,
        TESTING_CONNECT_BREAK,
        TESTING_DEVICE_BUSY,
        TESTING_FINISH_FAIL,
        TESTING_FINISH_SUCCESS,
        RECODERING,
        RECODER_BREAK;
    }

    /**
     * Holds INIT, TESTING, TESTING_BREAK, TESTING_FINISH_FAIL or TESTING_FINISH_SUCCESS.
     * TESTING_CONNECT_BREAK and TESTING_DEVICE_BUSY are only passed to showLayout to pick the
     * status text, while mState itself becomes TESTING_BREAK.
     */
    EcgStates mState;

    /**
     * True once the current result has been saved. It decides whether the save/delete button saves
     * or deletes, and whether the report can open.
     */
    boolean isSave = false;

    @Override
    public View initVew() {
        Logger.t(TAG).e("initVew==============================================" + TAG);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.activity_ecgdetectg01, null);

        return mView;
    }

    /**
     * Sets up the header, keeps the screen on, registers the receiver, creates the handler and
     * shows the INIT layout. The two countdowns are built last. That still comes before any
     * broadcast is handled on the main thread, and it matters because stopTestingAndSendCmd and
     * the progress handler both call into these timers.
     */
    @Override
    public void initData() {
        Logger.t(TAG).e("initData==============================================" + TAG);

        initHeadView(mStrHeadTitle);
        // Keeps the display on for as long as this window is shown, so the screen timeout cannot
        // end a running test.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ecgHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);
        mHeadLayout.setBackgroundColor(ecgHeadBackColor);

        mJNIChange = new JNIChange();
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        // Registered here and unregistered in onDestroy. LocalBroadcastManager delivers on the
        // main thread, so the receiver can update views directly.
        registerLocalBroadCaster();

        appHandler = new EcgAppHandler(mContext);

        mState = EcgStates.INIT;
        showLayout(mState);
        initCountDown();
        initCountDown2Second();

    }

    /**
     * Toggles the test. It refuses when the stored connection flag is false, when ten-minute data
     * is being read, or when the application disables detection. It stops playback first so the
     * playback timer does not share the draw path. It then either starts a new test or marks the
     * running one broken and stops it.
     */
    public void onClickBut(View v) {
        if (!isConnected()) {
            Toast.makeText(EcgDetectE_1182_5515Activity.this.mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData
                || HBandApplication.isDetectDisEnable()
                ) {
            Toast.makeText(EcgDetectE_1182_5515Activity.this.mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isPlaying) {
            playing();
        }
        if (mState != EcgStates.TESTING) {
            HBandApplication.isDetecting = true;
            detectBut.setImageResource(R.drawable.ecg_test1_button_stop);
            mState = EcgStates.TESTING;
            showLayout(mState);
            // Clears the packet sequence check so the first sample packet of the new test is not
            // logged as loss.
            lasterValue = -99;
            startTestingAndUpdateUI();
        } else {
            HBandApplication.isDetecting = false;
            mState = EcgStates.TESTING_BREAK;
            showLayout(mState);
            detectBut.setImageResource(R.drawable.ecg_test_icon_start);
            // Sends the stop command before the view is cleared. The collected samples stay in the
            // buffers until the next start.
            stopTestingAndSendCmd();
            mEcgRealView.clearData();
            Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-onClickBut");
        }
    }


    /**
     * Switches the panels for a display state and sets HBandApplication.isDetecting, which is true
     * only for TESTING. TESTING_FINISH_FAIL changes only the button, the text and a toast. The
     * remaining values leave the views as they are.
     */
    private void showLayout(EcgStates ecgState) {
        switch (ecgState) {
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
                // The testing text stays until a progress packet replaces it with the state and a
                // percentage.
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
                mEcgDetectingTv.setText(mStringNotComplete);
                break;
            case TESTING_FINISH_FAIL:
                HBandApplication.isDetecting = false;
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                Toast.makeText(mContext, mStringTestOverFail, Toast.LENGTH_SHORT).show();
                mEcgDetectingTv.setText(mStringTestOverFail);
                break;
            // Shows the end panel, with save, delete, report and playback controls, over the last
            // waveform. handleResult uses this case for both failed and successful ends.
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
            default:
                break;
        }

    }

    /**
     * Lowers the playback speed one step, not below 1, then updates item_content and the label.
     */
    @OnClick({R.id.ecg_state_end_review_left})
    public void leftLevel() {
        if(setSpeed<=1){
            return;
        }
        getSpeed(--setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    /**
     * Raises the playback speed one step, not above 5, then updates item_content and the label.
     */
    @OnClick({R.id.ecg_state_end_review_right})
    public void leftRight() {
        if(setSpeed>=5){
            return;
        }
        setSpeed++;
        getSpeed(setSpeed);
        mEcgStateEndReviewTv.setText("x" + setSpeed);
    }

    /**
     * Maps a speed step to samples per 40 ms tick: 1 gives 25, 2 gives 35, and so on up to 5,
     * which gives 65. So x1 draws 625 samples per second and x5 draws 1625. Any other step falls
     * back to 25, and the next tick of the draw timer uses the new value.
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

        }
    }

    /**
     * Reads the connection flag kept in shared preferences rather than checking the link itself.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Resets all per-test state before sending the start command. The draw timer is stopped first
     * so no tick reads the lists while they are cleared, and item_content returns to 25 until a
     * start packet sets the real rate. The timer is restarted last and draws nothing until
     * DRAW_FREQUENCY filtered samples exist.
     */
    private void startTestingAndUpdateUI() {
        stopTimeTaskUI();
        isSave = false;
        lasterEdbFlag = "";
        item_content = 25;
        laster = 0;
        clearListData();
        clearTestingTv();
        clearResultTv();
        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;
        lastEcgAppDetect = null;
        timeBean = new TimeBean();
        timeBean.setCurrentTime();
        startDurTime = System.currentTimeMillis();

        cleartAppDetectList();
        mEcgRealView.clearData();

        sendStartCmd();
        scheduUpdateECGRealView();

    }

    /**
     * Sends the stop command, drops the draw task and cancels the 5 s and 2 s countdowns.
     */
    private void stopTestingAndSendCmd() {
        Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd");
        sendStopCmd();
        stopTimeTaskUI();
        countDownTimer.cancel();
        countDownTimer2Second.cancel();
        // Cleared so that the next wear-1 progress packet can start the countdowns again.
        isCounting = false;
        isShowToast = false;
    }

    /**
     * The single save dialog; a new one replaces any that is still showing.
     */
    AlertDialog alertDialog;

    /**
     * Asks whether to keep the result. The dialog cannot be cancelled, so one of its two buttons
     * always sets isSave and the end-panel texts.
     */
    private void showSaveDataDialog(String message) {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        alertDialog = new AlertDialog.Builder(mContext).setTitle(mStringSaveData)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(mStrOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.t(TAG).i("onClick: ecgAppBean=" + Arrays.toString(ecgAppBean.getResult8()));
                        try {
                            // saveData only queues work on a pool thread. This catch therefore
                            // sees failures while queueing, not failures of the save itself.
                            saveData(ecgAppBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mEcgStateEndTv.setText(mSave);
                        mEcgStateEndDelete.setText(mStrDelete);
                        // Set before the background save writes lasterEdbFlag, which is why
                        // seeRepo and saveAndDelete also check that flag.
                        isSave = true;

                    }
                })
                .setNegativeButton(mStrCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isSave = false;
                        mEcgStateEndTv.setText(mUnSave);
                        mEcgStateEndDelete.setText(mStringSaveData);
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Stores finalResult together with the account, device and per-packet values. The flag is
     * cleared and ecgAppDetectList copied on the calling thread, so a later start cannot change
     * what is stored, and readers see no flag until the row exists. The worker turns the copied
     * packets into five parallel arrays; for example, three packets give five arrays of length 3.
     */
    private void saveData(final EcgResult finalResult) {
        lasterEdbFlag = "";
        Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
        final List<EcgAppDetect> detectList = new ArrayList<EcgAppDetect>(ecgAppDetectList);
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String name = SpUtil.getString(mContext, "info_account_name", "");
                boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
                // A tourist account is stored under a fixed name instead of the saved account
                // name.
                if (isTourist) {
                    name = "tourister";
                }
                String lastDeviceAddr = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean isBinderDevice = SpUtil.getBoolean(mContext, "ble_is_binder", false);
                int AppDetectListSize = detectList.size();
                int app_hr1[] = new int[AppDetectListSize];
                int app_hrv[] = new int[AppDetectListSize];
                int app_rr1[] = new int[AppDetectListSize];
                int app_br1[] = new int[AppDetectListSize];
                int app_qtc[] = new int[AppDetectListSize];
                EcgAppDetect ecgAppDetect;
                for (int i = 0; i < AppDetectListSize; i++) {
                    ecgAppDetect = detectList.get(i);
                    app_hr1[i] = ecgAppDetect.getHr1();
                    app_hrv[i] = ecgAppDetect.getHrv();
                    app_rr1[i] = ecgAppDetect.getRr1();
                    app_br1[i] = ecgAppDetect.getBr1();
                    app_qtc[i] = ecgAppDetect.getQtc();
                }
                int state = finalResult.getState();
                TimeBean timeBean = finalResult.getTimeBean();
                int duration = finalResult.getDuration();
                int aveResRate = finalResult.getAveResRate();
                int aveHeart = finalResult.getAveHeart();
                int aveHrv = finalResult.getAveHrv();
                int aveQt = finalResult.getAveQT();
                int leadSign = finalResult.getLeadSign();
                int[] cardiogram = finalResult.getResult8();
                int[] originSign = finalResult.getOriginSign();
                int[] filterSign = finalResult.getFilterSignals();
                EcgResultSql ecgResultSql = new EcgResultSql(lastDeviceAddr, isBinderDevice, name,
                        4, state,
                        timeBean, sampleRate[0], sampleRate[1],
                        duration, cardiogram, aveHeart, aveResRate,
                        aveHrv, aveQt, leadSign, originSign, filterSign,
                        app_hr1, app_hrv, app_rr1, app_br1, app_qtc,
                        0, 2

                );
                ecgResultSql.setMaxpower(finalResult.getMaxPower());
                // The time record is saved before the result row that refers to it.
                ecgResultSql.getTimeBean().save();
                ecgResultSql.save();
                // Published for seeRepo and the delete path; the field is volatile because this
                // line runs on a pool thread.
                lasterEdbFlag = ecgResultSql.getEDBFlag();
                Logger.t(TAG).i("saveData: getDuration=" + ecgResultSql.getDuration());
            }
        });
    }

    /**
     * Empties the sample buffers and rewinds the draw cursor. The per-packet list is cleared
     * separately by cleartAppDetectList.
     */
    private void clearListData() {
        laster = 0;
        cleart250List();
        clearPowValueList();
        clearPowerList();
        clearAfterList();
        beforeFilter.clear();
        maxPowFilter.clear();
    }

    /**
     * app 数据清空
     */
    private void cleartAppDetectList() {
        if (ecgAppDetectList != null && !ecgAppDetectList.isEmpty())
            ecgAppDetectList.clear();
    }

    private void cleart250List() {
        if (tempHZ != null && !tempHZ.isEmpty())
            tempHZ.clear();
    }

    private void clearPowValueList() {
        if (powValueList != null && !powValueList.isEmpty())
            powValueList.clear();
    }

    private void clearPowerList() {
        if (powerList != null && !powerList.isEmpty())
            powerList.clear();
    }

    private void clearAfterList() {
        if (afterFilter != null && !afterFilter.isEmpty())
            afterFilter.clear();
    }


    /**
     * 开始测试
     */
    private void sendStartCmd() {
        // Starts the device-side test; the device replies with control packets that handleResult
        // reads.
        appHandler.startEcgApp(true);
    }

    /**
     * 停止测试
     */
    private void sendStopCmd() {
        appHandler.stopEcgApp(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the header colour to the status bar each time the screen returns.
        BaseUtil.setWindowStatusColor(EcgDetectE_1182_5515Activity.this, ecgHeadBackColor);
    }

    /**
     * 设置定时器
     */
    private void scheduUpdateECGRealView() {
        // Posts a draw step to the UI thread every period ms, starting at once. Each step takes
        // the next chunk from getEcgRealViewData and skips drawing while the chunk is empty. The
        // task lives on timerUI, so only stopTimeTaskUI ends it. Live tests and playback both use
        // this method.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EcgData ecgData = getEcgRealViewData();
                        int[] data = ecgData.getEcgData();
                        int[] power = ecgData.getPowerData();
                        if (data == null || data.length == 0) {
                            return;
                        }
                        mEcgRealView.changeData(data, power, item_content);
                    }
                });
            }
        };
        timerUI.schedule(timerTask, 0, period);

    }

    private void initCountDown2Second() {
        // Checks wear every 100 ms for 2 s. A wear of 0 cancels it quietly; otherwise the
        // lead-failure toast appears at the end. wear changes only when a progress packet arrives.
        countDownTimer2Second = new CountDownTimer(2000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (wear == 0) {
                    this.cancel();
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
        // Makes the same check every second for 5 s. If wear has not returned to 0 by then, the
        // test stops as a lead failure: mState becomes TESTING_BREAK while the layout shows the
        // lead-failure text.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (wear == 0) {
                    this.cancel();
                    isCounting = false;
                }
            }

            @Override
            public void onFinish() {
                Toast.makeText(mContext, mStrLeadFail, Toast.LENGTH_SHORT).show();
                isCounting = false;
                mState = EcgStates.TESTING_BREAK;
                showLayout(EcgStates.TESTING_CONNECT_BREAK);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
                Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-initCountDown-onFinish");
            }
        };
    }

    /**
     * Index in afterFilter of the next sample to draw. It is reset at each start, in
     * clearListData, and whenever playback toggles.
     */
    int laster = 0;

    /**
     * Returns the next item_content filtered samples and their powers and advances laster. It
     * returns nulls while afterFilter holds fewer than DRAW_FREQUENCY samples or the next chunk is
     * incomplete. For example, at 512 Hz with item_content 20, 500 filtered samples are too few.
     * Drawing starts once 750 exist and takes indexes 0..19, then 20..39, and so on.
     */
    private EcgData getEcgRealViewData() {
        if (afterFilter.size() < DRAW_FREQUENCY) {
            return new EcgData(null, null);
        }
        if (afterFilter.size() >= laster + item_content) {
            int[] data = new int[item_content];
            int[] powers = new int[item_content];
            int temp = laster + item_content;
            for (int i = laster; i < temp; i++) {
                data[i - laster] = afterFilter.get(i);
                powers[i - laster] = powerList.get(i);
            }
            laster = temp;
            return new EcgData(data, powers);
        } else {
            return new EcgData(null, null);
        }

    }

    /**
     * A cancelled java.util.Timer accepts no new tasks. So the old one is cancelled together with
     * its task, and a fresh Timer is made for the next schedule.
     */
    public void stopTimeTaskUI() {
        Logger.t(TAG).e("停止检测----------------------stopTimeTaskUI");
        if (timerUI != null) {
            timerUI.cancel();
            timerUI = null;
        }
        timerUI = new Timer();
    }

    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEcgBroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEcgBroadCaster);
    }

    /**
     * Handles six actions: control packets, two connection changes, raw samples and two external
     * stop requests.
     */
    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ecg_data_app_oprate")) {
                byte[] appData = intent.getByteArrayExtra("ble_cmd");
                // Control packets shorter than 20 bytes are dropped before handleResult reads
                // fixed offsets.
                if (appData.length < 20) {
                    return;
                }
                handleResult(appData);
            } else if (action.equals("bbc_disconnected_device_success")
                    || action.equals("bbc_connecting_device_success")) {
                // On any connection change the button returns to its start image. In INIT, the
                // hint text follows the stored connection flag.
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                boolean isRealConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                if (mState == EcgStates.INIT) {
                    if (isRealConnected) {
                        mEcgDisconnetTv.setText(mStrReadTest);
                    } else {
                        mEcgDisconnetTv.setText(mStrDisconnect);
                    }
                }
                // A connection change during or after a test marks it as broken and stops a
                // running test. Only the status text and the button image change, not the layout.
                if (mState == EcgStates.TESTING
                        || mState == EcgStates.TESTING_BREAK
                        || mState == EcgStates.TESTING_FINISH_FAIL
                        || mState == EcgStates.TESTING_FINISH_SUCCESS) {
                    if (mState == EcgStates.TESTING) {
                        HBandApplication.isDetecting = false;
                        stopTestingAndSendCmd();
                    }
                    mState = EcgStates.TESTING_BREAK;
                    //设备连接断开
                    if (isRealConnected) {
                        mEcgDetectingTv.setText(mStrReadTest);
                    } else {
                        mEcgDetectingTv.setText(mStrDisconnect);
                    }
                }
            } else if (action.equals("bp_adc")) {
                // Raw samples are kept only while a test runs.
                if (mState == EcgStates.TESTING) {
                    byte[] data = intent.getByteArrayExtra("ble_cmd");
                    if (data == null || data.length == 0) {
                        return;
                    }
                    // The first byte marks the packet type; only 0x88, which reads as the signed
                    // byte -120, carries ECG samples.
                    int flag = data[0];
                    if (flag != -120)//0x88
                        return;
                    addEcgData(data);
                }
            } else if (action.equals("_STOP_ECG_DETECT_")) {
                // Only the state, layout and button change here; no command is sent to the device.
                Logger.t(TAG).e("正常测量ECG, 进入后台，自动停止ECG mState = " + mState);
                if (mState == EcgStates.TESTING) {
                    mState = EcgStates.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                if (mState == EcgStates.TESTING) {
                    HBandApplication.isDetecting = false;
                    mState = EcgStates.TESTING_BREAK;
                    showLayout(mState);
                    detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                }
            }
        }
    };

    /**
     * 处理广播数据
     *
     * @param appData
     */
    private void handleResult(byte[] appData) {
        // Bytes 1 and 2 must both be 0x01, and byte 3 selects the packet: 0 is start with rates, 1
        // is progress with readings, 2 is the result, 3 is a failed end and 4 is a successful end.
        // Any other pattern is ignored.
        if (appData[1] == 0x01 && appData[2] == 0x01 && appData[3] == 0x00) {
            Logger.t(TAG).i("app ecg 测试命令首包:" + ConvertHelper.byte2HexForShow(appData));
            int[] sampleRates = appHandler.handlerTypeStart(appData);
            sampleRate[0] = sampleRates[0];
            sampleRate[1] = sampleRates[1];

            // The waveform rate drives drawing. For example, 250 gives 250 / 25 = 10 samples per
            // 40 ms tick, so the view advances at the device's own rate.
            DRAW_FREQUENCY = sampleRate[1];
            item_content = DRAW_FREQUENCY / SPEED;

            mEcgRealView.setDrawHz(sampleRates[1]);
            Logger.t(TAG).i("app ecg 频率:" + sampleRate[0] + ",波形频率:" + sampleRate[1]);
        } else if (appData[1] == 0x01 && appData[2] == 0x01 && appData[3] == 0x01) {
            Logger.t(TAG).i("app ecg 测试命令中包:" + ConvertHelper.byte2HexForShow(appData));
            lastEcgAppDetect = appHandler.handlerTypeMiddle(appData);
            // Every progress packet is kept for saving, including one that stops the test.
            ecgAppDetectList.add(lastEcgAppDetect);
            deviceState = lastEcgAppDetect.getDeviceState();
            detectProgress = lastEcgAppDetect.getProgress();

            int hr1 = lastEcgAppDetect.getHr1();
            int hrv = lastEcgAppDetect.getHrv();
            int qtc = lastEcgAppDetect.getQtc();
            mEcgResultHeartTv.setText(getNulLStr(hr1));
            // HRV shows "--" when it is 255 or at or below 0. Heart rate and QTc go through
            // getNulLStr, which blanks 0 and -1.
            if (hrv == 255 || hrv <= 0) {
                mEcgResultHrvTv.setText("-- ");
            } else {
                mEcgResultHrvTv.setText(hrv + " ");
            }
            mEcgResultQtTv.setText(getNulLStr(qtc));
            //根据当前的状态其他处理，比如其他正在检测中等状态
            if (deviceState != 0) {
                // A nonzero state stops the test, shows the busy text and returns before the wear
                // check, so no countdown starts.
                mState = EcgStates.TESTING_BREAK;
                showLayout(EcgStates.TESTING_DEVICE_BUSY);
                detectBut.setImageResource(R.drawable.ecg_test_icon_start);
                stopTestingAndSendCmd();
                Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-handleResult deviceState != 0");
                return;
            }
            // After a break, the status line keeps its break message instead of the progress text.
            if (mState != EcgStates.TESTING_BREAK) {
                //显示系列状态，根据当前的状态，显示测试中状态等
                String state = getTestState(deviceState);
                mEcgDetectingTv.setText(state + "(" + lastEcgAppDetect.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(lastEcgAppDetect.getProgress());
            }
            wear = lastEcgAppDetect.getWear();
            // Wear 1 starts both countdowns once. isCounting blocks restarts until the countdowns
            // end or are cancelled.
            if (wear == 1 && !isCounting) {
                countDownTimer.start();
                countDownTimer2Second.start();
                isCounting = true;
                isShowToast = true;
            }

        } else if (appData[1] == 0x01 && appData[2] == 0x01 && appData[3] == 0x02) {
            Logger.t(TAG).i("app ecg 测试命令出值包:" + ConvertHelper.byte2HexForShow(appData));
            // Replaces any earlier result of this test. showSave later fills in the duration,
            // signals and time.
            ecgAppBean = appHandler.handlerTypeEnd(appData);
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


            int aveQt = ecgAppBean.getAveQT();
            if (aveQt == -1 || aveQt == 0) {
                mEcgResultQtTv.setText("-- ");
            } else {
                mEcgResultQtTv.setText(aveQt + " ");
            }
            //显示系列状态，根据当前的状态，显示测试中状态等
            if (mState != EcgStates.TESTING_BREAK) {
                String state = getTestState(deviceState);
                mEcgDetectingTv.setText(state + "(" + ecgAppBean.getProgress() + "%)");
                mEcgDetectingProgress.setProgress(ecgAppBean.getProgress());
            }

        } else if (appData[1] == 0x01 && appData[2] == 0x01 && appData[3] == 0x03) {
            Logger.t(TAG).i("app ecg 测试失败命令结束包:" + ConvertHelper.byte2HexForShow(appData));
            // A failed end still shows the end panel so the partial result can be saved; only
            // mState records the failure.
            mState = EcgStates.TESTING_FINISH_FAIL;
            showLayout(EcgStates.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-handleResult 测试测试失败");
            // Offers the save with the no-result tip instead of the normal save question.
            showSave(mSaveTip);
        } else if (appData[1] == 0x01 && appData[2] == 0x01 && appData[3] == 0x04) {
            Logger.t(TAG).i("app ecg 测试成功命令结束包:" + ConvertHelper.byte2HexForShow(appData));
            mState = EcgStates.TESTING_FINISH_SUCCESS;
            showLayout(EcgStates.TESTING_FINISH_SUCCESS);
            stopTestingAndSendCmd();
            Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-handleResult 测试成功命令结束包");
            showSave(mStrContent);
        }
    }


    /**
     * Fills in the result and asks whether to save it. Duration is in whole seconds; for example,
     * a start at 10 000 ms and an end at 40 500 ms give 30. The result gets state 1, an empty
     * original signal, the max power strings and the filtered samples. Either of the last two is
     * null when its list is empty.
     */
    private void showSave(String message) {
        stopDurTime = System.currentTimeMillis();
        int second = (int) ((stopDurTime - startDurTime) / 1000);
        // With no result packet, the result is built from lastEcgAppDetect when a progress
        // packet of this test set it.
        if (ecgAppBean == null) {
            ecgAppBean = new EcgResult();
            ecgAppBean.setType(4);

            // Without a progress packet, the averages keep EcgResult's default values.
            if (lastEcgAppDetect != null) {
                int aveHeart = lastEcgAppDetect.getHr1();
                ecgAppBean.setAveHeart(aveHeart);
                int aveHrv = lastEcgAppDetect.getHrv();
                ecgAppBean.setAveHrv(aveHrv);
                int qt = lastEcgAppDetect.getQtc();
                ecgAppBean.setAveQT(qt);
            }
        }
        if (ecgAppBean != null) {
            ecgAppBean.setDuration(second);
            ecgAppBean.setOriginSign(new int[0]);
            ecgAppBean.setMaxPower(listToArrayStr(powValueList));
            ecgAppBean.setFilterSignals(listToArray(afterFilter));
            ecgAppBean.setTimeBean(timeBean);
            ecgAppBean.setState(1);
            showSaveDataDialog(message);

            int aveHeart = ecgAppBean.getAveHeart();
            if (aveHeart == -1 || aveHeart == 0) {
                mEcgResultHeartTv.setText("-- ");
            } else {
                mEcgResultHeartTv.setText(aveHeart + " ");
            }
            int aveHrv = ecgAppBean.getAveHrv();
            if (aveHrv == 255 || aveHrv <= 0) {
                mEcgResultHrvTv.setText("--");
            } else {
                mEcgResultHrvTv.setText(aveHrv + " ");
            }
            int aveQt = ecgAppBean.getAveQT();
            if (aveQt == -1 || aveQt == 0) {
                mEcgResultQtTv.setText("-- ");
            } else {
                mEcgResultQtTv.setText(aveQt + " ");
            }
        }
    }


    /**
     * 0 and -1 become "-- "; any other value gets a trailing space, so 72 gives "72 ".
     */
    private String getNulLStr(int value) {
        String s;
        if (value == 0 || value == -1) {
            s = "-- ";
        } else {
            s = value + " ";
        }
        return s;
    }

    /**
     * 0 gives the testing text, and 1, 2, 3 and 252..255 give the busy text. Any other value gives
     * an empty string, so the status line shows only the percentage, such as "(40%)".
     */
    private String getTestState(int deviceState) {
        String testState = "";
        switch (deviceState) {
            case 0:
                //默认测试中
                testState = mStringTest;
                break;
            case 1:
                testState = mStrDeviceBusy;
                break;
            case 2:
                testState = mStrDeviceBusy;
                break;
            case 3:
                testState = mStrDeviceBusy;
                break;
            case 252:
                testState = mStrDeviceBusy;
                break;
            case 253:
                testState =  mStrDeviceBusy;
                break;
            case 254:
                testState = mStrDeviceBusy;
                break;
            case 255:
                testState = mStrDeviceBusy;
                break;

        }
        return testState;
    }

    /**
     * True while the lead countdowns run, so repeated wear-1 packets do not restart them.
     */
    boolean isCounting = false;

    boolean isShowToast = false;
    /**
     * Wear flag of the latest progress packet. 1 starts the countdowns; 0 makes them cancel on
     * their next tick.
     */
    int wear = 0;

    /**
     * Sequence number of the previous sample packet. -99 means none yet, and -1 follows 0xff so
     * that 0x00 counts as the next number.
     */
    int lasterValue = -99;
    /**
     * Raw byte of that sequence number, used only in the loss log.
     */
    byte lasterByte = -99;

    /**
     * Takes one raw packet and checks its sequence byte. It keeps every sample the parser did not
     * mark with Integer.MAX_VALUE and gives each kept sample the packet's single power value. Once
     * 250 or more samples wait in tempHZ, it moves them all into beforeFilter and runs the filter
     * again.
     */
    private void addEcgData(byte[] newData) {
        if (newData.length < 20) {
            return;
        }
        int tmpPower = BaseUtil.getAdcPower(newData);
        // This local laster is the packet's sequence number, not the draw cursor field of the same
        // name.
        int laster = newData[newData.length - 1] & 0xff;
        int[] tmpAdc = BaseUtil.getAdcArrInt1182_5515(newData);
        // Each packet must carry the previous number plus one. After 0xfe comes 0xff, which
        // passes; lasterValue then becomes -1, so 0x00 also passes. A jump from 0x10 to 0x12 is
        // logged and shown as a debug toast.
        if (lasterValue != -99 && (lasterValue + 1 != laster)) {
            String value = "存在丢包->";
            value += ConvertHelper.byte2HexForShow(new byte[]{lasterByte});
            value += ConvertHelper.byte2HexForShow(new byte[]{newData[newData.length - 1]});
            value += laster;
            Logger.t(TAG).i(value);
            ToastUtils.showDebug(value);
        } else {
            String value = "没有丢包->";
            value += ConvertHelper.byte2HexForShow(new byte[]{lasterByte});
            value += ConvertHelper.byte2HexForShow(new byte[]{newData[newData.length - 1]});
            value += laster;
            Logger.t(TAG).i(value);
        }
        lasterByte = newData[newData.length - 1];
        lasterValue = laster;
        if (laster == 0xff) {
            lasterValue = -1;
        }
        for (int value : tmpAdc) {
            if (value != Integer.MAX_VALUE) {
                powerList.add(tmpPower);
                powValueList.add(value + "$" + tmpPower);
                tempHZ.add(value);
                maxPowFilter.add(tmpPower);
            }
        }

        // With 249 samples waiting, nothing happens. A packet that brings the count to 250 or more
        // moves all waiting samples at once, so a block can be larger than 250.
        if (tempHZ.size() < HZ) {
            return;
        }
        beforeFilter.addAll(tempHZ);
        tempHZ.clear();
        filterToAfter2(beforeFilter, maxPowFilter);
    }


    /**
     * True while the end panel replays afterFilter through the draw timer.
     */
    boolean isPlaying = false;

    /**
     * 对数据进行滤波，根据滤波算法，用int[] 型。每次调用传的值都是数据的累加。
     * 需要进行判断结束位置之后取值最方便
     *
     * @param list1ct
     * @param powList
     */
    private void filterToAfter2(List<Integer> list1ct, List<Integer> powList) {
        // beforeFilter only grows during a test, so each call sees every sample so far and filters
        // only the tail. Nothing is filtered at 250 samples. The 500-sample branch runs once, on
        // the first call with at least 500 buffered, and every later call takes the last 750.
        int size = list1ct.size();
        if (size >= 500 && afterFilter.isEmpty()) {
            int[] filter = new int[500];
            int[] before_data = new int[500];
            int[] powers = new int[500];
            for (int i = 0; i < 500; i++) {
                before_data[i] = list1ct.get(i);
                powers[i] = powList.get(i);
            }
            // The first 500 samples are filtered once to fill afterFilter. The argument after 1f
            // equals the array length, here and in the 750 call.
            mJNIChange.ecgFilter(before_data, powers, filter, HZ, 100, 30, 124, 1f, 500, 7, 4, 3);
            for (int i = 0; i < 500; i++) {
                int f = filter[i];
                afterFilter.add(f);
            }

        } else if (size >= 750) {
            int[] Input = new int[750];
            int[] Output = new int[750];
            int[] power = new int[750];
            // Example with exactly 1000 samples buffered and 750 filtered. The offset of 250 takes
            // samples 250..999, and Output[0..249] is dropped as leading context. Output[250..499]
            // overwrites afterFilter[500..749], and Output[500..749] is appended as indexes
            // 750..999.
            int offset = size - 750;
            int index = 0;
            for (int i = offset; i < size; i++) {
                Input[index] = list1ct.get(i);
                power[index] = powList.get(i);
                index++;
            }
            mJNIChange.ecgFilter(Input, power, Output, HZ, 100, 30, 124, 1f, 750, 7, 4, 3);
            int sizeAfter = afterFilter.size();
            int jindex = 0;
            for (int i = 250; i < 750; i++) {
                if (jindex < 250) {
                    afterFilter.set(sizeAfter - 250 + jindex, Output[i]);
                    ++jindex;
                } else {
                    afterFilter.add(Output[i]);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the device test and both countdowns, clears the buffers and unregisters the
        // receiver. stopTestingAndSendCmd leaves a fresh Timer behind, and java.util.Timer starts
        // its thread when created, so that Timer is cancelled again here.
        super.onDestroy();
        HBandApplication.isDetecting = false;
        stopTestingAndSendCmd();
        timerUI.cancel();
        Logger.t(TAG).e("停止检测----------------------stopTestingAndSendCmd-onDestroy");
        clearListData();
        unRegisterLocalBroadCaster();
    }

    /**
     * The six actions the receiver handles.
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


    /**
     * Share button, limited to one share per 2 s. Taps at 5000 ms and 6500 ms share once; a
     * further tap at 7100 ms shares again.
     */
    @OnClick(R.id.base_img_right)
    public void onClick() {
        long mNowTime = System.currentTimeMillis();
        if ((mNowTime - mPressedTime) > 2000) {
            showShareView();
            mPressedTime = mNowTime;
        }
    }

    /**
     * Draws rootview into a bitmap of its own size and shares it. Before layout the size is 0, so
     * createBitmap throws and the catch swallows the exception.
     */
    private void showShareView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap mBitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas mCanvas = new Canvas(mBitmap);
                    rootview.draw(mCanvas);
                    new ShareUtil(EcgDetectE_1182_5515Activity.this).shareAction(mBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns the status line to the plain testing text with the progress bar at 0.
     */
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
     * Flag of the saved result row, written by the saveData worker and read on the UI thread. Null
     * or empty means there is no saved row to open or delete.
     */
    volatile String lasterEdbFlag;

    /**
     * Toggles playback of the finished test. Both directions stop the draw timer and rewind laster
     * to 0. Starting clears the view and reschedules the timer, so drawing begins at
     * afterFilter[0] with the current item_content; pausing leaves no timer running. onClickBut
     * and seeRepo call this to stop playback.
     */
    @OnClick({R.id.ecg_state_end_play})
    public void playing() {
        stopTimeTaskUI();
        laster = 0;
        Logger.t(TAG).i("onScrool:" + afterFilter.size());
        if (isPlaying) {
            isPlaying = false;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_start);
        } else {
            isPlaying = true;
            mEcgStateEndPlay.setImageResource(R.drawable.ecg_test_playback_pause);
            //实时显示逻辑
            mEcgRealView.clearData();
            scheduUpdateECGRealView();
        }
    }

    /**
     * Opens the saved record by its flag, passing today's date, and then stops playback. An
     * unsaved result, or a save whose background write has not yet set the flag, only gets a
     * toast.
     */
    @OnClick({R.id.ecg_state_end_seerepo})
    public void seeRepo() {
        if (isSave) {
            if (lasterEdbFlag == null || lasterEdbFlag.isEmpty()) {
                Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(EcgDetectE_1182_5515Activity.this, EcgDetailG01Activity.class);
            String flag = lasterEdbFlag;
            intent.putExtra("flag", flag);
            String day = DateUtil.getToday();
            intent.putExtra("day", day);
            startActivity(intent);
            if(isPlaying){
                playing();
            }
        } else {
            Toast.makeText(mContext, mStrUnSave, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * The same button saves or deletes depending on isSave. Saving marks the result as saved at
     * once. Deleting needs the flag and removes the row that matches it, on this thread.
     */
    @OnClick({R.id.ecg_state_save_end_delete})
    public void saveAndDelete() {
        //需判断是否保存，在这个界面有两种情况是，已经保存，或者没有保存
        if (!isSave) {
            //没有保存时点击，执行保存的逻辑
            try {
                saveData(ecgAppBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSave = true;
            mEcgStateEndDelete.setText(mStrDelete);
            mEcgStateEndTv.setText(mSave);
        } else {
            //已经保存点击后，用删除逻辑
            if (lasterEdbFlag == null || lasterEdbFlag.isEmpty()) {
                Toast.makeText(mContext, mStringSaveData, Toast.LENGTH_SHORT).show();
                return;
            }
            isSave = false;
            new Delete().from(EcgResultSql.class).where("ECGRSlags=?", lasterEdbFlag).execute();
            mEcgStateEndTv.setText(mUnSave);
            mEcgStateEndDelete.setText(mStringSaveData);
            Toast.makeText(mContext, mStrDelete, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Copies the list into an array, or returns null rather than an empty array when the list is
     * empty.
     */
    public String[] listToArrayStr(CopyOnWriteArrayList<String> list) {
        String[] result = null;
        int size = list.size();
        if (list != null && !list.isEmpty()) {
            result = new String[size];
            for (int i = 0; i < size; i++) {
                result[i] = list.get(i);
            }
        }
        return result;
    }

    /**
     * Same as listToArrayStr, for ints: null for an empty list.
     */
    public int[] listToArray(CopyOnWriteArrayList<Integer> list) {
        int[] result = null;
        int size = list.size();
        if (list != null && !list.isEmpty()) {
            result = new int[size];
            for (int i = 0; i < size; i++) {
                result[i] = list.get(i);
            }
        }
        return result;
    }


    /**
     * Sign-extends a 24-bit two's-complement value to an int. If bit 23 is clear, only the low 23
     * bits are kept; if it is set, bits 23..31 are filled with ones. For example, 0x7fffff gives
     * 8388607, 0x800000 gives -8388608, and 0xffffff gives -1.
     */
    public static int convert_ecg_value_1182_5515(int input) {

        int value = 0;

        if (((input >> 23) & 0x1) == 0) {
            value = input & 0x7fffff;
        } else {
            value = input | 0xff800000;
        }

        return value;

    }


}

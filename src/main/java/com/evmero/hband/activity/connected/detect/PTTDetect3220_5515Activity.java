/*
 * Runs a live PTT ECG session over BLE. It turns on the device's PTT app mode and passes raw 0x88
 * ADC frames to a processing thread, which draws the waveform and reports batches of filtered
 * points. Device packets that arrive as local broadcasts are parsed to show heart rate, HRV and
 * QT. A recording starts from a dialog and keeps a one-second counter. While recording in PTT mode
 * with good wear, it collects routine values and result packets, and it also collects every
 * filtered batch. Each batch serializes the session as a cached PttDataBean. The lists share a
 * lock on the activity. The static flags isStartRecording, isInPttModel, isWear and timeCount gate
 * what gets collected.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.history.PTTResultActivity;
import com.evmero.hband.ble.readmanager.EcgAppHandler;
import com.evmero.hband.modle.EcgAppDetect;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.modle.FttEcgFilterPointData;
import com.evmero.hband.modle.FttResultData;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.RoutineValueData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.EcgHeartRealthViewG01;
import com.evmero.hband.view.ScrollEndView;
import com.vp.cso.hrvreport.JNIChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Acts as both listeners of the processing thread: onPTTDataChanged takes waveform frames for the
 * live view, and filterPointDataListener takes filtered point batches to store.
 */
public class PTTDetect3220_5515Activity extends BaseActivity implements PTTDataDisposeThread.OnPTTDataChangedListener
        , PTTDataDisposeThread.OnFilterPointDataListener {
    private static final String TAG = PTTDetect3220_5515Activity.class.getSimpleName();
    private static final String TAG_UMENT = "ECG胸口模式";
    /**
     * Set true in initData and by a "ptt_model_state" broadcast of "open". Set false by any other
     * state or by _ACTION_STOP_DETECT. startRecord refuses to begin while it is false.
     */
    public static boolean isInPttModel = true;
    /**
     * Last parsed result package; set to null in initData so nothing from an earlier session is
     * shown.
     */
    EcgResult ecgAppBean;
    EcgAppHandler appHandler;
    JNIChange mJNIChange;
    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;
    private Context mContext = this;

    Timer timerUpdateUI = new Timer();

    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootview;

    @BindView(R.id.but_start_record)
    RelativeLayout mRelayout;
    @BindView(R.id.but_end_record)
    ScrollEndView mSrollEndView;

    @BindView(R.id.ptt_detect_left)
    ImageView mDetectLeft;
    @BindView(R.id.ptt_detect_right)
    ImageView mDetectRight;
    @BindView(R.id.ptt_detect_record)
    ImageView mImgRecord;

    @BindView(R.id.ptt_real_view)
    EcgHeartRealthViewG01 mEcgRealView;

    @BindView(R.id.ptt_recording_time)
    TextView mRecordTimeTv;
    @BindView(R.id.ptt_time_counter)
    TextView mTimeCounterTv;

    @BindView(R.id.ptt_result_heart)
    TextView mPttResultHeartTv;
    @BindView(R.id.ptt_result_hrv)
    TextView mPttResultHrvTv;
    @BindView(R.id.ptt_result_qt)
    TextView mPttResultQtTv;

    /**
     * Filled by savePttDataBean from the sum/count pairs using integer division, so sumHeart 215
     * over lenghtHeart 3 gives 71. They are zeroed when a recording starts.
     */
    int aveHeart = 0;
    int aveHrv = 0;
    int aveQt = 0;
    /**
     * Running totals added to by setTopTextView and zeroed by resetSums, which runs in
     * sendStartCmd and when a recording starts.
     */
    int sumHeart = 0;
    int sumHrv = 0;
    int sumQt = 0;
    int lenghtHeart = 0;
    int lenghtHrv = 0;
    int lenghtQt = 0;
    /**
     * 状态显示view
     */
    @BindView(R.id.state_layout)
    RelativeLayout mStateLayout;

    @BindView(R.id.ptt_state_tv)
    TextView mStateTv;
    @BindView(R.id.ptt_state_img)
    ImageView mStateImg;

    static final int ONE_SECOND_COUNT = 25;
    /**
     * Seconds since the recording timer started. The timer thread increments it, and it is stamped
     * on each stored sample. It is static, so clearTimeCount is what puts it back to 0.
     */
    static int timeCount = 0;
    /**
     * Both frequencies come from the first packet through handlerTypeStart and are written into
     * the saved bean unchanged.
     */
    int frequenry;
    int uploadFrequency;
    static int HZ = 512;
    /**
     * True from the start dialog's confirm until stopDetect; back and left buttons only show a tip
     * while it is set.
     */
    public static boolean isStartRecording = false;
    /**
     * The ECG chip type; initData reads it before starting the processing thread (the context's
     * preferences can't be read before onCreate).
     */
    int type;
    /**
     * The one live processing thread; startPTTListener replaces it and stopPTTListener sets it to
     * null.
     */
    PTTDataDisposeThread pttDataDisposeThread = null;

    Timer mTimerCount = null;
    /**
     * Wear flag from the latest middle packet, where 1 means the lead is off.
     */
    int wear = 0;
    /**
     * PTT的功能状态，true有佩戴；false脱落
     */
    public static boolean isWear = true;

    @Override
    public View initVew() {
        // Inflated without a parent; BaseActivity is expected to attach the returned view.
        return LayoutInflater.from(mContext).inflate(R.layout.activity_ptt_detect_3220_5515, null);
    }

    @Override
    public void initData() {
        isInPttModel = true;
        initHeadView(mStrHeadTitle);
        initLayoutView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        registerLocalBroadCaster();
        mJNIChange = new JNIChange();
        appHandler = new EcgAppHandler(mContext);
        unShowWarn();
        type = SpUtil.getInt(mContext, "ecg_function_int", 0);

        startPTTListener();

        mImgRecord.setVisibility(View.GONE);
        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;
        mEcgRealView.clearData();

        stopTimeTaskUI();

        // Asks the device to start its PTT app and resets the running sums.
        sendStartCmd();
    }

    /**
     * Stops any previous thread first so only one consumes frames. Registers this activity as both
     * listeners, then starts processing before fetching new data.
     */
    private void startPTTListener() {
        stopPTTListener();
        pttDataDisposeThread = new PTTDataDisposeThread(type, this);
        pttDataDisposeThread.setPriority(Thread.MAX_PRIORITY);
        pttDataDisposeThread.setFilterPointDataListener(this);
        pttDataDisposeThread.startDispose();
        pttDataDisposeThread.startGetNewData();
    }

    /**
     * Clears the flags and listener, and interrupts the thread if it is still alive. Dropping the
     * reference lets a later startPTTListener build a fresh one.
     */
    public void stopPTTListener() {
        if (pttDataDisposeThread != null) {
            pttDataDisposeThread.stopDispose();
            pttDataDisposeThread.stopGetNewData();
            pttDataDisposeThread.removeListener();
            if (pttDataDisposeThread.isAlive())
                pttDataDisposeThread.interrupt();
            pttDataDisposeThread = null;
        }
    }


    /**
     * Cancels the timer but keeps the reference; the counter itself goes back to 0.
     */
    private void clearTimeCount() {
        if (mTimerCount != null)
            mTimerCount.cancel();
        timeCount = 0;
    }

    /**
     * Each call makes a new Timer that ticks at once and then every 1000 ms. The tick runs on the
     * timer thread, so the label update is posted with runOnUiThread.
     */
    private void startTimeCount() {
        //计时器
        mTimerCount = new Timer();
        TimerTask countTask = new TimerTask() {
            @Override
            public void run() {
                timeCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String time = mStrRecordTime + ":" + TimeBean.getSportModelTime(timeCount);
                        mTimeCounterTv.setText(time);
                    }
                });
            }
        };
        mTimerCount.schedule(countTask, 0, 1000);
    }

    /**
     * Swiping the end slider to its end opens the stop dialog instead of stopping at once.
     */
    private void initLayoutView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 保持屏幕常亮
        mHeadLayout.setBackgroundColor(ecgHeadBackColor);
        baseImgRight.setImageResource(R.drawable.ptt_toggle);
        baseImgRight.setVisibility(View.VISIBLE);
        setButAnimation();
        mSrollEndView.setOnScrollEndListener(new ScrollEndView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                stopDialog();
            }
        });
    }

    /**
     * An empty filtered batch list means there is nothing to save, so the dialog without a save
     * option is shown.
     */
    private void stopDialog() {
        if (filterPointDataList.isEmpty()) {
            showDataLessDialog();
        } else {
            showSaveDataDialog();
        }
    }

    /**
     * "Stop" ends without saving; "Continue" only resets the slider so it can be swiped again.
     */
    private void showDataLessDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNoDataRecord)
                .setNegativeButton(mStrStopRecord, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        stopDetect();
                    }
                })
                .setPositiveButton(mStrContinueRecord, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSrollEndView.reset();
                    }
                }).create().show();
    }

    /**
     * "Stop" saves a final record (isCacheData false, last bean argument 1) before stopDetect
     * clears the lists. Reversing the order would serialize empty lists.
     */
    private void showSaveDataDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrDataRecord)
                .setNegativeButton(mStrStopRecord, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        savePttDataBean(false);
                        stopDetect();
                    }
                })
                .setPositiveButton(mStrContinueRecord, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mSrollEndView.reset();
                    }
                }).create().show();
    }

    @BindString(R.string.ai_end_record)
    String mStrStopRecord;
    @BindString(R.string.ai_continue_record)
    String mStrContinueRecord;
    @BindString(R.string.ai_ecg_no_record_tip)
    String mStrNoDataRecord;
    @BindString(R.string.ai_ecg_product_record_tip)
    String mStrDataRecord;

    /**
     * Restores the start button and stamps the end time. It also cancels the counter and empties
     * every list, but the sums are left until the next start resets them.
     */
    private void stopDetect() {
        HBandApplication.isDetecting = false;
        mSrollEndView.reset();
        mSrollEndView.setVisibility(View.GONE);
        mRelayout.setVisibility(View.VISIBLE);
        isStartRecording = false;
        String end_time = mStoptimeStr + ":" + DateUtil.getSystemTime();
        mRecordTimeTv.setText(end_time);
        clearTimeCount();
        clearDataList();
    }

    /**
     * Holds the same monitor as the adds in handlerPttResult and addToPointList, so a clear never
     * interleaves with an add.
     */
    private synchronized void clearDataList() {
        fttResultDataList.clear();
        filterPointDataList.clear();
        filterPointData.clear();
        routineValueDataList.clear();
    }

    /**
     * startTime is set when the start dialog is confirmed; stopTime is rebuilt on every save.
     */
    TimeBean startTime;
    TimeBean stopTime;

    /**
     * Turns the three collected lists into JSON and reads the account, binding and last address
     * from preferences. An average is recomputed only when its count is non-zero; otherwise it
     * keeps its last value, which is 0 after a start. The last constructor argument is 1 for a
     * final save and 0 for a cache save. pdbFlag is kept so the result screen can open this
     * record.
     */
    private synchronized void savePttDataBean(boolean isCacheData) {
        HBandApplication.isDetecting = false;
        Logger.t(TAG).i("savePttDataBean isCacheData=" + isCacheData);
        stopTime = new TimeBean();
        stopTime.setCurrentTime();
        String fftResult = getFttResultStr(fttResultDataList);
        String filterPointData = getFilterPointDataStr(filterPointDataList);
        String routineValueData = getRoutineValueStr(routineValueDataList);
        String name = SpUtil.getString(mContext, "info_account_name", "");
        boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);
        String lastConnectAddress = SpUtil.getString(mContext, "ble_last_connect_address", "no mac");

        if (lenghtHeart != 0)
            aveHeart = sumHeart / lenghtHeart;
        if (lenghtHrv != 0)
            aveHrv = sumHrv / lenghtHrv;
        if (lenghtQt != 0)
            aveQt = sumQt / lenghtQt;
        PttDataBean pttDataBean = new PttDataBean(
                name, lastConnectAddress, isBinder,
                1, startTime, stopTime,
                timeCount, 5,
                frequenry, uploadFrequency,
                fftResult, filterPointData, routineValueData,
                aveHeart, aveHrv, aveQt, !isCacheData ? 1 : 0);
        // Battery level comes from the processing thread's power field.
        pttDataBean.setPower(pttDataDisposeThread.power);
        pttDataBean.setEcgType(SpUtil.getInt(this, "ecg_function_int", 0));
        pdbFlag = pttDataBean.getPdbFlag();
        startTime.save();
        stopTime.save();
        pttDataBean.save();
    }

    /**
     * One Gson instance is shared by the three serializers below; an empty list becomes "[]".
     */
    Gson gson = new Gson();

    private String getRoutineValueStr(List<RoutineValueData> routineValueDataList) {
        String routineValueStr = gson.toJson(routineValueDataList);
        Logger.t(TAG).i("getRoutineValueStr=" + routineValueStr);
        return routineValueStr;
    }

    private String getFilterPointDataStr(List<FttEcgFilterPointData> filterPointDataList) {
        String filterPointData = gson.toJson(filterPointDataList);
        Logger.t(TAG).i("getFilterPointDataStr=" + filterPointData);
        return filterPointData;
    }

    private String getFttResultStr(List<FttResultData> fttResultDataList) {
        String fftResultJson = gson.toJson(fttResultDataList);
        Logger.t(TAG).i("getFttResultStr=" + fftResultJson);
        return fftResultJson;
    }


    /**
     * The three images must be animation-list drawables, or the casts below throw
     * ClassCastException.
     */
    private void setButAnimation() {
        mDetectLeft.setImageResource(R.drawable.ptt_detect_img_left);
        mDetectRight.setImageResource(R.drawable.ptt_detect_img_right);
        mImgRecord.setImageResource(R.drawable.ptt_detect_img_record);

        AnimationDrawable animationDrawableleft = (AnimationDrawable) mDetectLeft.getDrawable();
        AnimationDrawable animationDrawableright = (AnimationDrawable) mDetectRight.getDrawable();
        AnimationDrawable animationDrawablecenter = (AnimationDrawable) mImgRecord.getDrawable();
        animationDrawableleft.start();
        animationDrawableright.start();
        animationDrawablecenter.start();
    }

    @OnClick(R.id.but_start_record)
    public void startRecord() {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            HBandApplication.isDetecting = false;
            return;
        }
        if (!isInPttModel) {
            Toast.makeText(mContext, mStrEcgNoinPtt, Toast.LENGTH_SHORT).show();
            HBandApplication.isDetecting = false;
            return;
        }
        startDialog();
    }

    @BindString(R.string.ai_start_time)
    String mStartTimeStr;
    @BindString(R.string.ai_end_time)
    String mStoptimeStr;

    /**
     * Confirming switches to the slider and stamps the start time. It zeroes sums and averages so
     * earlier readings stay out of this recording, then starts the counter. Cancel only dismisses.
     */
    private void startDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrTip)
                .setPositiveButton(mStrStart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HBandApplication.isDetecting = true;
                        mRelayout.setVisibility(View.GONE);
                        mSrollEndView.setVisibility(View.VISIBLE);
                        mImgRecord.setVisibility(View.GONE);
                        isStartRecording = true;
                        String start_time = mStartTimeStr + ":" + DateUtil.getSystemTime();
                        mRecordTimeTv.setText(start_time);
                        startTime = new TimeBean();
                        startTime.setCurrentTime();
                        resetSums();
                        aveHeart = 0;
                        aveHrv = 0;
                        aveQt = 0;
                        startTimeCount();
                    }
                }).setNegativeButton(mStrPopCancel, null)
                .create().show();
    }

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;
    @BindString(R.string.ai_ecg_start_record_tip)
    String mStrTip;
    @BindString(R.string.ai_start_record)
    String mStrStart;

    /**
     * Connection state is read from the shared preference flag, not from the BLE stack.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Null until the first save; it is passed as the "flag" extra to the result screen.
     */
    String pdbFlag;

    @OnClick(R.id.ptt_detect_result_cur)
    public void toResultActivity() {
        Intent intent = new Intent(PTTDetect3220_5515Activity.this, PTTResultActivity.class);
        intent.putExtra("flag", pdbFlag);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Logger.t(TAG).i("onBackPressed");
        if (isStartRecording) {
            showFinishTip();
        } else {
            super.onBackPressed();
        }
    }

    @BindString(R.string.ai_ecg_eixt_ptt_tip)
    String mStrNeedSave;
    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;

    /**
     * The only button is OK, which just dismisses.
     */
    private void showFinishTip() {
        new AlertDialog.Builder(mContext).setTitle(mStrRemind).setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false).setMessage(mStrNeedSave).setNegativeButton(mStrOk, null).create().show();
    }

    /**
     * Running sums and counts restart here and when a recording starts.
     */
    private void sendStartCmd() {
        // Both this and the start dialog reset the sums, so a device restart via "open" also drops
        // readings taken before it.
        appHandler.startPttApp(true);
        resetSums();
    }

    private void resetSums() {
        sumHeart = 0;
        sumHrv = 0;
        sumQt = 0;
        lenghtHeart = 0;
        lenghtHrv = 0;
        lenghtQt = 0;
    }

    /**
     * Clears the global flag before telling the device to leave PTT app mode.
     */
    private void sendStopCmd() {
        HBandApplication.isDetecting = false;
        appHandler.stopPttApp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SpUtil.saveBoolean(mContext, "is_in_ptt", true);
        BaseUtil.setWindowStatusColor(this, SkinResourcesUtils.getColor(R.color.ecg_color_them_head));
    }

    @Override
    public void onPTTDataChanged(EcgData ecgData) {
        int[] data = ecgData.getEcgData();
        int[] adc = ecgData.getPowerData();
        if (data == null || data.length == 0) {
            return;
        }
        Logger.t(TAG).e("onPTTDataChanged->" + ecgData.toString());
        mEcgRealView.changeData(data, adc, 20);
    }

    /**
     * Cancels the UI timer and always leaves a fresh, unscheduled Timer in place, so the field is
     * non-null after return.
     */
    public void stopTimeTaskUI() {
        Logger.t(TAG).e("||||||||||||||||||||||=====================> stopTimeTaskUI");
        if (timerUpdateUI != null) {
            timerUpdateUI.cancel();
            timerUpdateUI = null;
        }
        timerUpdateUI = new Timer();
    }

    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEcgBroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEcgBroadCaster);
    }

    /**
     * Connection changes, device result packets, raw ADC frames, PTT mode changes and external
     * stop requests all reach mEcgBroadCaster through these actions.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("ecg_data_app_oprate");
        filter.addAction("bp_adc");
        filter.addAction("ptt_model_state");
        filter.addAction("_ACTION_STOP_DETECT");
        return filter;
    }

    /**
     * Compared with bytes 1, 2 and 3 of a device packet to tell first, middle and result packages
     * apart.
     */
    byte type_test = 1;
    byte type_con = 3;
    byte first_package = 0;
    byte middle_package = 1;
    byte result_package = 2;
    /**
     * Filled during a recording under a lock on this activity, serialized by savePttDataBean and
     * emptied by clearDataList.
     */
    List<FttResultData> fttResultDataList = new ArrayList<>();
    List<FttEcgFilterPointData> filterPointDataList = new ArrayList<>();
    List<Integer> filterPointData = new ArrayList<>();
    List<RoutineValueData> routineValueDataList = new ArrayList<>();

    /**
     * Runs on the main thread for local broadcasts; each action picks one branch.
     */
    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ecg_data_app_oprate")) {
                byte[] responseCmd = intent.getByteArrayExtra("ble_cmd");
                // Packets under 20 bytes are dropped; handlerPttResult reads indexes 1 to 3.
                if (responseCmd.length < 20)
                    return;
                handlerPttResult(responseCmd);
            } else if (action.equals("bbc_disconnected_device_success")
                    || action.equals("bbc_connecting_device_success")) {
                // Both connect and disconnect actions re-read the stored flag rather than trusting
                // which action arrived.
                boolean connect_state = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                if (!connect_state) {
                    stopTimeTaskUI();
                    showWarn(state_disconnect_ble);
                } else {
                    unShowWarn();
                }
            } else if (action.equals("bp_adc")) {
                byte[] bp_adc_byte = intent.getByteArrayExtra("ble_cmd");
                if (bp_adc_byte == null) return;
                if (bp_adc_byte.length == 0) return;
                // Only frames whose first byte is 0x88 are queued for the processing thread; all
                // others are ignored.
                byte frame_num = bp_adc_byte[0];
                if (frame_num == (byte) 0x88) {
                    pttDataDisposeThread.putPTTData(bp_adc_byte);
                }
            } else if (action.equals("ptt_model_state")) {
                //获取state
                String state = intent.getStringExtra("state");
                Logger.t(TAG).e("====================>>>>>> state = " + state);
                // "open" clears the banner, restarts the device app and resets the sums, then
                // resumes fetching data. Any other value marks the session as out of PTT mode.
                if (state.equals("open")) {
                    isInPttModel = true;
                    unShowWarn();
                    sendStartCmd();
                    pttDataDisposeThread.startGetNewData();
                } else {
                    isInPttModel = false;
                    showWarn(state_exitptt);
                    stopTimeTaskUI();
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                // An external stop ends the recording without saving.
                isInPttModel = false;
                stopDetect();
            }
        }
    };
    @BindString(R.string.ai_heart_abnormal)
    String mStrAbnormal;
    @BindColor(R.color.ecg_color_them_head)
    int ecgHeadBackColor;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrPopCancel;

    /**
     * State codes passed to showWarn and isNotify to choose the text, image and preference to
     * check.
     */
    final int state_disconnect_ble = 0;
    final int state_exitptt = 1;
    final int state_outlead = 2;
    final int state_heartoverhigh = 3;

    @BindString(R.string.ai_ble_disconnected)
    String mStrBleDisconnect;
    @BindString(R.string.ai_ecg_ptt_exit_ptt)
    String mStrExitPtt;
    @BindString(R.string.ai_test_failure)
    String mStringTestFail;
    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;
    @BindString(R.string.ai_testing)
    String mStringTest;
    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;
    @BindString(R.string.heartdetect_detected)
    String mStrDetest;
    @BindString(R.string.ai_save_data)
    String mStringSaveData;
    @BindString(R.string.nodata)
    String mStrNoData0;
    @BindString(R.string.nodata)
    String mStrNoData1;
    @BindString(R.string.nodata)
    String mStrNoData2;
    @BindString(R.string.nodata)
    String mStrNoData3;
    @BindString(R.string.nodata)
    String mStrNoData4;

    @BindString(R.string.ai_lead_failed)
    String mLeadFail;
    @BindString(R.string.ai_record_time)
    String mStrRecordTime;

    @BindString(R.string.command_remaind)
    String mStrRemind;

    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;
    @BindString(R.string.ai_ecg_not_access_ptt_tip)
    String mStrEcgNoinPtt;

    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.ai_ecg_lead_fail)
    String mSLeadFail;

    /**
     * Classifies the packet by bytes 1 to 3: (1,3,0) is first, (1,3,1) is middle, and (1,3,2) is
     * result. Any other mix is ignored, though the detecting flag is still set.
     */
    private void handlerPttResult(byte[] response) {
        HBandApplication.isDetecting = true;//正在在检测中

        boolean isPttFirstPkg = response[1] == type_test
                && response[2] == type_con
                && response[3] == first_package;
        if (isPttFirstPkg) {
            Logger.t(TAG).i("ptt首包:" + ConvertHelper.byte2HexForShow(response));
            int[] freQuentryArr = appHandler.handlerTypeStart(response);
            frequenry = freQuentryArr[0];
            uploadFrequency = freQuentryArr[1];
            return;
        }

        boolean isPttMiddlePkg = response[1] == type_test
                && response[2] == type_con
                && response[3] == middle_package;
        if (isPttMiddlePkg) {
            Logger.t(TAG).i("ptt中包:" + ConvertHelper.byte2HexForShow(response));
            EcgAppDetect testResult = appHandler.handlerTypeMiddle(response);
            Logger.t(TAG).i("ptt中包:EcgAppDetect = > " + testResult.toString());
            int heart = testResult.getHr1();
            int hrv = testResult.getHrv();
            int qt = testResult.getQtc();
            if (isOverHeart(heart)) {
                showWarn(state_heartoverhigh);
            }
            // isWear is updated before setTopTextView, so this reading's averaging uses this
            // packet's wear state.
            wear = testResult.getWear();
            if (wear == 1) {//异常
                Logger.t(TAG).i("佩戴状态异常(导联脱落)，只显示(提示声+振动+动画，5秒去掉):" + wear);
                isWear = false;
                showWarn(state_outlead);
            } else {//正常
                isWear = true;
            }
            setTopTextView(heart, hrv, qt);

            // A normal reading with good wear hides the banner, including a disconnect or exit-PTT
            // banner left from before.
            if (!isOverHeart(heart) && wear != 1) {
                unShowWarn();
            }
            // A sample is kept only while recording, in PTT mode and with good wear.
            if (isStartRecording && isInPttModel == true && isWear == true) {
                RoutineValueData routineValueData = new RoutineValueData(timeCount, hrv, heart, qt);
                synchronized (this) {
                    routineValueDataList.add(routineValueData);
                }
            }
            return;
        }

        boolean isPttEndPkg = response[1] == type_test
                && response[2] == type_con
                && response[3] == result_package;
        if (isPttEndPkg) {
            Logger.t(TAG).i("ptt出值包(异常时,即存在疾病,才会出值):" + ConvertHelper.byte2HexForShow(response));
            // Result package: its averages refresh the display, and while recording it is kept as
            // a hex string plus result8.
            ecgAppBean = appHandler.handlerTypeEnd(response);
            int heart = ecgAppBean.getAveHeart();//ai出值包里面，就是测量信息
            int hrv = ecgAppBean.getAveHrv();
            int qt = ecgAppBean.getAveQT();//ai出值包里面，就是测量信息
            setTopTextView(heart, hrv, qt);
            if (isOverHeart(heart)) {
                showWarn(state_heartoverhigh);
            } else if (isWear) {
                unShowWarn();
            }
            if (isStartRecording && isInPttModel == true && isWear == true) {
                //存储FttResultData,全部的出值包
                String responseStr = ConvertHelper.byte2HexForIOS(response);
                FttResultData fttResultData = new FttResultData(timeCount, responseStr, ecgAppBean.getResult8());
                synchronized (this) {
                    fttResultDataList.add(fttResultData);
                }
            }
            return;
        }
    }

    /**
     * Threshold comes from preferences, default 180: a heart rate of 181 warns, and 180 does not.
     */
    boolean isOverHeart(int heart) {
        return heart > SpUtil.getInt(mContext, "heart_waring_highrate", 180);
    }

    /**
     * Heart values of 0 or -1 show as "--". Only values from 30 to 200 enter the heart average. An
     * HRV of 255 shows as "--" and is left out. A QT of 0 is left out of the QT average. Only
     * readings taken while recording in PTT mode with good wear enter the averages.
     */
    private void setTopTextView(int heart, int hrv, int qt) {
        HBandApplication.isDetecting = false;
        boolean isCounted = isStartRecording && isInPttModel && isWear;
        if (heart == 0 || heart == -1) {
            mPttResultHeartTv.setText("-- ");
        } else {
            mPttResultHeartTv.setText("" + heart);
            // A displayed value of 25 or 210 is shown but not averaged; 72 while counting adds 1
            // to lenghtHeart and 72 to sumHeart.
            if (isCounted && heart >= 30 && heart <= 200) {
                lenghtHeart++;
                sumHeart += heart;
            }
        }

        if (hrv == 255) {
            mPttResultHrvTv.setText("-- ");
        } else {
            mPttResultHrvTv.setText(hrv + " ");
        }
        // HRV is counted on its own, so a reading with heart 0 and HRV 40 still adds to the HRV
        // average.
        if (isCounted && hrv != 255) {
            lenghtHrv++;
            sumHrv += hrv;
        }

        if (qt == 0 || qt == -1) {
            mPttResultQtTv.setText("-- ");
        } else {
            mPttResultQtTv.setText("" + qt);
        }
        if (isCounted && qt != 0) {
            lenghtQt++;
            sumQt += qt;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).i("onDestroy");
        HBandApplication.isDetecting = false;
        SpUtil.saveBoolean(mContext, "is_in_ptt", false);

        sendStopCmd();
        clearTimeCount();
        stopTimeTaskUI();
        timerUpdateUI.cancel();
        unRegisterLocalBroadCaster();
        stopPTTListener();
    }

    @OnClick(R.id.but_left)
    public void left() {
        if (isStartRecording) {
            showFinishTip();
        } else
            finish();
    }

    @OnClick(R.id.but_right)
    public void onClick() {
        Intent intent = new Intent(this, PTTSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.t(TAG).i("onPause");
    }

    private void unShowWarn() {
        mStateLayout.setVisibility(View.GONE);
    }

    /**
     * Always shows the banner and clears the detecting flag. An unknown state code shows empty
     * text with the disconnect image. The background must be an animation-list drawable.
     */
    private void showWarn(int state) {
        HBandApplication.isDetecting = false;
        mStateLayout.setVisibility(View.VISIBLE);
        String strTip = "";
        int mDrawableId = R.drawable.ftt_state_disconnect;
        switch (state) {
            case state_disconnect_ble:
                strTip = mStrBleDisconnect;
                isNotify(state);
                stopTimeTaskUI();
                mDrawableId = R.drawable.ftt_state_disconnect;
                break;
            case state_exitptt:
                strTip = mStrExitPtt;
                isNotify(state);
                mDrawableId = R.drawable.ftt_state_exitptt;
                break;
            case state_outlead:
                strTip = mSLeadFail;
                isNotify(state);
                mDrawableId = R.drawable.ftt_state_leadoff;
                break;
            case state_heartoverhigh:
                strTip = mStrAbnormal;
                isNotify(state);
                mDrawableId = R.drawable.ftt_state_highrate;
                break;
        }
        mStateImg.setBackgroundResource(mDrawableId);
        AnimationDrawable animationDrawable = (AnimationDrawable) mStateImg.getBackground();
        animationDrawable.start();
        mStateTv.setText(strTip);
    }

    /**
     * 是否提醒
     */
    public void isNotify(int state) {
        boolean isDisturb = SpUtil.getBoolean(mContext, "state_toggle_disturb", false);
        String disturbTime = SpUtil.getString(mContext, "time_disturb", "23:00-08:00");

        if (isDisturb && isInDistureTime(disturbTime))
            return;
        switch (state) {
            case state_disconnect_ble:
                boolean isBleDisconnect = SpUtil.getBoolean(mContext, "state_disconnectdevice", false);
                if (isBleDisconnect) {
                    phoneRing();
                    shackPhone();
                }
                break;
            case state_exitptt:
                boolean exitPtt = SpUtil.getBoolean(mContext, "state_exitptt", false);
                if (exitPtt) {
                    phoneRing();
                    shackPhone();
                }
                break;
            case state_outlead:
                boolean isOutLead = SpUtil.getBoolean(mContext, "state_toggle_leadoff", false);
                if (isOutLead) {
                    phoneRing();
                    shackPhone();
                }
                break;
            case state_heartoverhigh:
                boolean isOverHighHeart = SpUtil.getBoolean(mContext, "state_heartleat", false);
                if (isOverHighHeart) {
                    phoneRing();
                    shackPhone();
                }
                break;
        }
    }

    /**
     * Example "23:00-08:00": start 1380, end 480, which becomes 1920. At 02:00, 120 becomes 1560,
     * inside, so true. At 12:00, 720 becomes 2160, outside, so false. Equal ends count as always
     * inside, and the text must hold exactly "HH:MM-HH:MM".
     */
    private boolean isInDistureTime(String disturbTime) {
        String[] timeDices = disturbTime.split("-");
        String starTime = timeDices[0];
        String endTime = timeDices[1];
        int startTimeMin = getMinuteStr(starTime);
        int endTimeMin = getMinuteStr(endTime);
        int nowMinute = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
        if (endTimeMin > startTimeMin) {
            //08:00-23:00
            if (nowMinute >= startTimeMin && nowMinute <= endTimeMin) {
                return true;
            } else {
                return false;
            }
        } else if (startTimeMin > endTimeMin) {
            //23:00-08:00，跨过零点
            endTimeMin += 1440;
            if (nowMinute < startTimeMin) {
                nowMinute += 1440;
            }
            if (nowMinute >= startTimeMin && nowMinute <= endTimeMin) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * "08:30" gives 8*60+30 = 510; a part that is not a number throws NumberFormatException.
     */
    private int getMinuteStr(String hourMinuStr) {
        String[] sval = hourMinuStr.split(":");
        String hourStr = sval[0];
        String minuStr = sval[1];
        int hour = Integer.valueOf(hourStr);
        int minute = Integer.valueOf(minuStr);
        return hour * 60 + minute;
    }

    /**
     * Plays the bundled sound once. It stops and releases after one second through a Handler on
     * the calling thread's looper.
     */
    private void phoneRing() {
        Logger.t(TAG).i("PhoneRing");
        final MediaPlayer mp = MediaPlayer.create(this, R.raw.findphone);
        mp.setLooping(false);
        mp.setVolume(0.8f, 0.8f);
        mp.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mp.stop();
                mp.release();
            }
        }, 1 * 1000);
    }

    /**
     * The pattern waits 100 ms, vibrates 10 ms, pauses 100 ms and vibrates 1000 ms, about 1.2 s in
     * all, and -1 plays it once.
     */
    private void shackPhone() {
        Vibrator vibrator = (Vibrator) this.getApplication().getSystemService(this.VIBRATOR_SERVICE);
        long[] pattern = {100, 10, 100, 1000};   // 停止 开启 停止 开启
        vibrator.vibrate(pattern, -1);//-1：不重复
    }

    @Override
    public void filterPointDataListener(List<Integer> filterPointDataList) {
        addToPointList(filterPointDataList);
    }

    /**
     * Copies the batch into an int array stamped with timeCount and the clock time. Under the
     * shared lock it appends the batch and runs a cache save, which serializes every list gathered
     * so far. The recording image is then shown via the UI thread.
     */
    private void addToPointList(List<Integer> filterPointDataList) {
        int[] pointValue = new int[filterPointDataList.size()];
        for (int i = 0; i < filterPointDataList.size(); i++) {
            pointValue[i] = filterPointDataList.get(i);
        }
        TimeBean timeBean = new TimeBean();
        timeBean.setCurrentTime();
        String pointTime = timeBean.getDateAndClockForSleepSecond();
        FttEcgFilterPointData ftt_ecg_filter_pointData = new FttEcgFilterPointData(timeCount, pointTime, pointValue);
        synchronized (this) {
            this.filterPointDataList.add(ftt_ecg_filter_pointData);
            Logger.t(TAG).e("filterToAfter2 addToPointList 保存数据 -》 filterPointDataList = " + this.filterPointDataList.size());
            savePttDataBean(true);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mImgRecord.setVisibility(View.VISIBLE);
            }
        });
    }


}

/*
 * Runs a live chest-ECG session against a connected band: it asks the device to start its PTT app,
 * turns incoming ADC broadcasts into 250 Hz samples, filters them in overlapping windows through
 * the native ecgFilter, and scrolls the result across the screen ten times per second. Parsed PTT
 * packets fill the heart/HRV/QT readouts, raise warning banners with optional sound and vibration,
 * and, while a recording is active, add rows to lists kept on the activity. After 300 seconds of
 * recording, each 300-second cycle's first minute of filtered samples is cut into segments.
 * Segments, rows and averages are serialized to JSON in one saved record, as a cache after each
 * segment and again when the user stops.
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
import com.evmero.hband.view.EcgHeartRealthView;
import com.evmero.hband.view.ScrollEndView;
import com.vp.cso.hrvreport.JNIChange;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 适用于1182/5515
 * 前面300秒数据不采集
 */
public class PTTDetect1182_5515Activity extends BaseActivity {
    /**
     * One Gson instance is shared by the three JSON helpers that turn the result, segment and
     * routine lists into strings for savePttDataBean.
     */
    Gson gson = new Gson();
    private static final String TAG = PTTDetect1182_5515Activity.class.getSimpleName();
    private static final String TAG_UMENT = "ECG胸口模式";

    private Context mContext = this;

    @BindColor(R.color.ecg_color_them_head)
    int ecgHeadBackColor;
    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootview;

    //曲线布局
    @BindView(R.id.but_start_record)
    RelativeLayout mRelayout;
    @BindView(R.id.ptt_detect_left)
    ImageView mDetectLeft;
    @BindView(R.id.ptt_detect_right)
    ImageView mDetectRight;
    @BindString(R.string.ai_ecg_start_record_tip)
    String mStrTip;
    @BindView(R.id.but_end_record)
    ScrollEndView mSrollEndView;
    @BindString(R.string.ai_save_data)
    String mStringSaveData;
    @BindString(R.string.ai_testing)
    String mStringTest;
    @BindString(R.string.ai_test_failure)
    String mStringTestFail;
    @BindView(R.id.ptt_recording_time)
    TextView mRecordTimeTv;
    @BindString(R.string.ai_start_time)
    String mStartTimeStr;
    @BindString(R.string.ai_end_time)
    String mStoptimeStr;
    @BindView(R.id.ptt_time_counter)
    TextView mTimeCounterTv;
    @BindString(R.string.ai_record_time)
    String mStrRecordTime;
    @BindView(R.id.ptt_detect_record)
    ImageView mImgRecord;
    @BindView(R.id.ptt_real_view)
    EcgHeartRealthView mEcgRealView;

    /**
     * Sends start and stop commands and parses the first, middle and result PTT packets; it is
     * only created in initData.
     */
    EcgAppHandler appHandler;
    /**
     * Holds the most recently parsed result packet; initData resets it to null.
     */
    EcgResult ecgAppBean;

    /**
     * Replaced by stopTimeTaskUI on every call, because a cancelled java.util.Timer refuses new
     * tasks.
     */
    Timer timerUpdateUI = new Timer();

    /**
     * Collects decoded samples until at least one second (HZ) is available, then its whole content
     * moves to beforeFilter.
     */
    final List<Integer> temp250 = new ArrayList<>();
    /**
     * Raw samples waiting for the native filter; after each three-second pass the oldest second is
     * dropped, so it settles at 500 entries.
     */
    final LinkedList<Integer> beforeFilter = new LinkedList<>();
    /**
     * Gets one power value per sample appended to temp250, so index i matches index i of
     * beforeFilter even while temp250 still holds a partial batch.
     */
    final LinkedList<Integer> maxPowFilter = new LinkedList<>();
    /**
     * Filtered samples waiting to be drawn; the newest 250 are rewritten by the next filter pass,
     * so the drawing side leaves them in place.
     */
    final LinkedList<Integer> afterFilter = new LinkedList<>();

    /**
     * Recording only stores data while both flags are true; isInPttModel follows the
     * "ptt_model_state" broadcast and isWear the wear byte of middle packets.
     */
    boolean isInPttModel = true;
    boolean isWear = true;

    /**
     * Filled only in savePttDataBean from the sums and counts below; startDialog zeroes them.
     */
    int aveHeart = 0;
    int aveHrv = 0;
    int aveQt = 0;

    /**
     * Sums and sample counts grow only in setTopTextView while recording, in PTT mode and worn;
     * resetSums zeroes all six.
     */
    int sumHeart = 0;
    int sumHrv = 0;
    int sumQt = 0;

    int lenghtHeart = 0;
    int lenghtHrv = 0;
    int lenghtQt = 0;

    /**
     * Seconds elapsed since recording started; static, so every instance of this activity shares
     * it. It timestamps rows and segments and decides the storage windows.
     */
    static int timeCount = 0;
    Timer mTimerCount = null;


    boolean isStartRecording = false;//true,表示页面正处于记录中
    /**
     * Samples per second; with ONE_SECOND_COUNT screen refreshes per second each refresh draws 250
     * / 10 = 25 samples.
     */
    static int HZ = 250;
    static int ONE_SECOND_COUNT = 10;

    int item_content = HZ / ONE_SECOND_COUNT;//图形item_content=25个点

    @BindView(R.id.ptt_state_img)
    ImageView mStateImg;
    @BindView(R.id.ptt_state_tv)
    TextView mStateTv;
    @BindView(R.id.state_layout)
    RelativeLayout mStateLayout;


    @BindView(R.id.ptt_result_heart)
    TextView mPttResultHeartTv;
    @BindView(R.id.ptt_result_hrv)
    TextView mPttResultHrvTv;
    @BindView(R.id.ptt_result_qt)
    TextView mPttResultQtTv;

    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;
    @BindString(R.string.ai_ble_disconnected)
    String mStrBleDisconnect;
    @BindString(R.string.nodata)
    String mStrNoData0;
    @BindString(R.string.ai_ecg_no_record_tip)
    String mStrNoDataRecord;
    @BindString(R.string.ai_ecg_product_record_tip)
    String mStrDataRecord;
    @BindString(R.string.nodata)
    String mStrNoData1;
    @BindString(R.string.nodata)
    String mStrNoData2;
    @BindString(R.string.nodata)
    String mStrNoData3;
    @BindString(R.string.nodata)
    String mStrNoData4;
    @BindString(R.string.ai_continue_record)
    String mStrContinueRecord;
    @BindString(R.string.ai_end_record)
    String mStrStopRecord;
    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;
    @BindString(R.string.ai_heart_abnormal)
    String mStrAbnormal;
    @BindString(R.string.ai_ecg_ptt_exit_ptt)
    String mStrExitPtt;
    @BindString(R.string.ai_ecg_eixt_ptt_tip)
    String mStrNeedSave;
    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;
    @BindString(R.string.ai_lead_failed)
    String mLeadFail;
    @BindString(R.string.ai_ecg_lead_fail)
    String mSLeadFail;
    @BindString(R.string.ai_ecg_not_access_ptt_tip)
    String mStrEcgNoinPtt;
    @BindString(R.string.command_remaind)
    String mStrRemind;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.command_pop_cancel)
    String mStrPopCancel;
    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;
    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.ai_start_record)
    String mStrStart;
    @BindString(R.string.heartdetect_detected)
    String mStrDetest;
    /**
     * Compared with bytes 1, 2 and 3 of a PTT packet in handlerPttResult to tell first, middle and
     * result packets apart.
     */
    byte type_test = 0x01;
    byte type_con = 0x03;
    byte first_package = 0x00;
    byte middle_package = 0x01;
    byte result_package = 0x02;
    /**
     * Power value of the latest ADC packet; only the last one reaches the saved record.
     */
    private int power;
    List<FttResultData> fttResultDataList = new ArrayList<>();
    /**
     * Completed 30-second segments; whether it is empty decides which stop dialog is shown.
     */
    List<FttEcgFilterPointData> filterPointDataList = new ArrayList<>();
    /**
     * Set when the user confirms the start dialog; savePttDataBean calls startTime.save(), so it
     * relies on a recording having been started.
     */
    TimeBean startTime;
    TimeBean stopTime;
    /**
     * Filtered samples of the current storage window, gathered until they are flushed into
     * filterPointDataList or dropped.
     */
    List<Integer> filterPointData = new ArrayList<>();
    List<RoutineValueData> routineValueDataList = new ArrayList<>();

    /**
     * State codes shared by showWarn and isNotify to pick the banner text, animation and alert
     * preference.
     */
    final int state_disconnect_ble = 0;
    final int state_exitptt = 1;
    final int state_outlead = 2;
    final int state_heartoverhigh = 3;

    /**
     * Flag of the last saved record, handed to the result screen by toResultActivity.
     */
    String pdbFlag;
    /**
     * Both values come from the first PTT packet and are written into every saved record.
     */
    int frequenry;
    int uploadFrequency;

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the PTT screen as active in preferences (onDestroy clears it) and restarts the
        // screen refresh each time the activity comes to the foreground.
        SpUtil.saveBoolean(mContext, "is_in_ptt", true);
        scheduUpdateECGRealView();

    }

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_pttdetect, null);
    }

    @Override
    public void initData() {
        isInPttModel = true;
        initHeadView(mStrHeadTitle);
        initLayoutView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerLocalBroadCaster();

        // The native filter and the packet handler are built here, and buffers and the chart are
        // cleared, all before sendStartCmd asks the device to start.
        mJNIChange = new JNIChange();
        appHandler = new EcgAppHandler(mContext);
        unShowWarn();
        mImgRecord.setVisibility(View.GONE);
        // Fixed at 25, the same as HZ / ONE_SECOND_COUNT, so each refresh draws a tenth of a
        // second.
        item_content = 25;
        laster = 0;
        clearListData();

        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;

        mEcgRealView.clearData();
        // Stops any refresh timer; onResume, which follows initData in the lifecycle, schedules it
        // again.
        stopTimeTaskUI();
        //底层开始
        sendStartCmd();

    }

    private void clearTimeCount() {
        // mTimerCount is null until the first recording starts; the count is reset to 0 even then.
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }
        timeCount = 0;
    }

    private void startTimeCount() {
        mTimerCount = new Timer();
        // Zero delay means the first tick runs at once, so the label shows 1 second right after
        // start; the count rises on the timer thread and the text is set on the UI thread.
        mTimerCount.schedule(new TimerTask() {
            @Override
            public void run() {
                timeCount++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimeCounterTv.setText(mStrRecordTime + ":" + TimeBean.getSportModelTime(timeCount));
                    }
                });
            }
        }, 0, 1000);
    }

    private void initLayoutView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHeadLayout.setBackgroundColor(ecgHeadBackColor);
        baseImgRight.setImageResource(R.drawable.ptt_toggle);
        baseImgRight.setVisibility(View.VISIBLE);
        setButAnimation();
        mSrollEndView.setOnScrollEndListener(new ScrollEndView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                // Swiping the end view to its end opens the stop dialog instead of stopping
                // directly.
                stopDialog();
            }
        });
    }

    private void stopDialog() {
        // No segment has been stored yet, so the dialog offers only to stop without saving or to
        // keep going.
        if (filterPointDataList.isEmpty()) {
            showDataLessDialog();
        } else {
            showSaveDataDialog();
        }
    }

    private void showDataLessDialog() {
        new AlertDialog.Builder(mContext).setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNoDataRecord)
                .setNegativeButton(mStrStopRecord, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        stopDetect();
                    }
                })
                .setPositiveButton(mStrContinueRecord, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mSrollEndView.reset();
                    }
                })
                .create().show();
    }

    private void showSaveDataDialog() {
        new AlertDialog.Builder(mContext).setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrDataRecord)
                .setNegativeButton(mStrStopRecord, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Saves the session as the final record (isCacheData false gives isCache
                        // 1) before stopDetect clears the lists.
                        savePttDataBean(false);
                        stopDetect();
                    }
                })
                .setPositiveButton(mStrContinueRecord, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mSrollEndView.reset();
                    }
                })
                .create().show();
    }

    private void stopDetect() {
        // Resets only the screen, counter and lists; the device command to stop is sent by
        // sendStopCmd, which only onDestroy calls.
        HBandApplication.isDetecting = false;
        mSrollEndView.reset();
        mSrollEndView.setVisibility(View.GONE);
        mRelayout.setVisibility(View.VISIBLE);
        isStartRecording = false;
        mRecordTimeTv.setText(mStoptimeStr + ":" + DateUtil.getSystemTime());
        clearTimeCount();

        // Sums and counts stay until the next start dialog resets them.
        clearDataList();

    }

    private void clearDataList() {
        fttResultDataList.clear();
        filterPointDataList.clear();
        filterPointData.clear();
        routineValueDataList.clear();
    }


    private void savePttDataBean(boolean isCacheData) {
        Logger.t(TAG).i("savePttDataBean isCacheData=" + isCacheData);
        // A new stop time is taken on every call, so each cached save and the final save carry
        // their own end time.
        stopTime = new TimeBean();
        stopTime.setCurrentTime();
        String fttResultStr = getFttResultStr(fttResultDataList);

        String filterPointDataStr = getFilterPointDataStr(filterPointDataList);
        String routineValueStr = getRoutineValueStr(routineValueDataList);
        //记录当前登录的账号
        String account = SpUtil.getString(mContext, "info_account_name", "");
        //保存当前绑定的状态
        boolean currentBindState = SpUtil.getBoolean(mContext, "ble_is_binder", false);
        //保存当前连接设备的mac
        String mac = SpUtil.getString(mContext, "ble_last_connect_address", "no mac");
        // Integer division, e.g. sumHeart 3600 over 50 readings gives 72; a zero count leaves the
        // previous average, which startDialog set to 0.
        if (lenghtHeart != 0) {
            aveHeart = sumHeart / lenghtHeart;
        }
        if (lenghtHrv != 0) {
            aveHrv = sumHrv / lenghtHrv;
        }
        if (lenghtQt != 0) {
            aveQt = sumQt / lenghtQt;
        }
        // The flag is inverted: cache saves from addToPointList store 0, the final save from the
        // stop dialog stores 1.
        int isCache = isCacheData ? 0 : 1;
        PttDataBean pttDataBean = new PttDataBean(account, mac, currentBindState, 1, startTime, stopTime, timeCount, 5, frequenry, uploadFrequency, fttResultStr, filterPointDataStr, routineValueStr, aveHeart, aveHrv, aveQt, isCache);
        // Kept so the record icon opens the record saved last.
        pdbFlag = pttDataBean.getPdbFlag();
        pttDataBean.setPower(power);
        pttDataBean.setEcgType(SpUtil.getInt(this, "ecg_function_int", 0));
        // startTime is saved again on every call along with the new stopTime and the record.
        startTime.save();
        stopTime.save();
        pttDataBean.save();
    }

    private String getRoutineValueStr(List<RoutineValueData> routineValueDataList) {
        // Gson writes each list as a JSON array, so an empty list gives "[]".
        String resutString = gson.toJson(routineValueDataList);
        Logger.t(TAG).i("getRoutineValueStr=" + resutString);
        return resutString;
    }

    private String getFilterPointDataStr(List<FttEcgFilterPointData> filterPointDataList) {
        String string = gson.toJson(filterPointDataList);
        Logger.t(TAG).i("getFilterPointDataStr=" + string);
        return string;
    }

    private String getFttResultStr(List<FttResultData> fttResultDataList) {
        String string = gson.toJson(fttResultDataList);
        Logger.t(TAG).i("getFttResultStr=" + string);
        return string;
    }

    private void setButAnimation() {
        mDetectLeft.setImageResource(R.drawable.ptt_detect_img_left);
        mDetectRight.setImageResource(R.drawable.ptt_detect_img_right);
        mImgRecord.setImageResource(R.drawable.ptt_detect_img_record);
        // The casts expect each drawable to be an animation list; any other drawable type would
        // throw ClassCastException here.
        AnimationDrawable animationdrawableLeft = (AnimationDrawable) mDetectLeft.getDrawable();
        AnimationDrawable animationdrawableRight = (AnimationDrawable) mDetectRight.getDrawable();
        AnimationDrawable animationdrawableStart = (AnimationDrawable) mImgRecord.getDrawable();
        animationdrawableLeft.start();
        animationdrawableRight.start();
        animationdrawableStart.start();
    }

    @OnClick(R.id.but_start_record)
    public void startRecord() {
        // Cleared before the checks; it becomes true again only when the user confirms the start
        // dialog.
        HBandApplication.isDetecting = false;
        // Connection is read from a preference flag, not asked of the Bluetooth stack.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInPttModel) {
            Toast.makeText(mContext, mStrEcgNoinPtt, Toast.LENGTH_SHORT).show();
            return;
        }
        startDialog();
    }

    private void startDialog() {
        new AlertDialog.Builder(mContext).setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrTip)
                .setPositiveButton(mStrStart, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming swaps the start button for the swipe-to-end view, zeroes sums
                        // and averages, stamps the start time and starts the seconds counter.
                        mRelayout.setVisibility(View.GONE);
                        mSrollEndView.setVisibility(View.VISIBLE);
                        mImgRecord.setVisibility(View.GONE);
                        isStartRecording = true;
                        resetSums();
                        aveHeart = 0;
                        aveHrv = 0;
                        aveQt = 0;
                        mRecordTimeTv.setText(mStartTimeStr + ":" + DateUtil.getSystemTime());
                        startTime = new TimeBean();
                        startTime.setCurrentTime();
                        HBandApplication.isDetecting = true;
                        startTimeCount();
                    }
                })
                .setNegativeButton(mStrPopCancel, null)
                .create().show();

    }


    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    @OnClick(R.id.ptt_detect_record)
    public void toResultActivity() {
        // pdbFlag is null until a record has been saved in this session.
        Intent it = new Intent(this, PTTResultActivity.class);
        it.putExtra("flag", pdbFlag);
        startActivity(it);
    }


    @Override
    public void onBackPressed() {
        Logger.t(TAG).i("onBackPressed");
        // While recording, back only shows a tip whose single button just closes it, so the
        // session must be ended with the swipe view.
        if (isStartRecording) {
            showFinishTip();
        } else {
            super.onBackPressed();
        }
    }

    private void showFinishTip() {
        new AlertDialog.Builder(mContext).setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNeedSave)
                .setNegativeButton(mStrOk, null)
                .create().show();
    }

    private void clearListData() {
        // Empties the sample buffers so samples from an earlier stream are not mixed into the new
        // one.
        laster = 0;
        cleart250List();
        clearBeforeList();
        clearAfterList();
    }

    private void cleart250List() {
        if (temp250 != null && !temp250.isEmpty()) {
            temp250.clear();
        }
    }

    private void clearBeforeList() {
        if (!beforeFilter.isEmpty()) {
            beforeFilter.clear();
        }
        if (!maxPowFilter.isEmpty()) {
            maxPowFilter.clear();
        }
    }

    private void clearAfterList() {
        if (!afterFilter.isEmpty()) {
            afterFilter.clear();
        }
    }

    private void sendStartCmd() {
        // Also called when a "ptt_model_state" of "open" arrives, so each restart of the device
        // app starts the sums afresh.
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

    private void sendStopCmd() {
        HBandApplication.isDetecting = false;
        appHandler.stopPttApp();
    }

    JNIChange mJNIChange;

    private void filterToAfter2(LinkedList<Integer> beforeFilter, LinkedList<Integer> maxPowFilter) {
        // Filter settings are passed unchanged to the native ecgFilter on every call.
        int filterCenter = 100;
        int filterBoundary = 30;
        int fmsg_flag = 124;
        float big_gain = 1.0f;
        int datalen = HZ * 2;
        int fm_recover_delay = 7;
        int fm_recover_threshold = 4;
        int fm_recover_detect_cnt = 3;
        int size = beforeFilter.size();
        Logger.t(TAG).e("filterToAfter2 == size = " + size);
        // First pass: beforeFilter holds exactly 500 samples (two seconds). All output is appended
        // to afterFilter and beforeFilter is not trimmed, so the next batch of 250 brings it to
        // 750 and takes the other branch.
        if (size == HZ * 2) {
            int[] filterData = new int[HZ * 2];
            int[] filterPowData = new int[HZ * 2];
            int[] newFilterData = new int[HZ * 2];
            for (int i = 0; i < HZ * 2; i++) {
                int filterInt = beforeFilter.get(i);
                int filterPow = maxPowFilter.get(i);
                filterData[i] = filterInt;
                filterPowData[i] = filterPow;
            }
            mJNIChange.ecgFilter(filterData, filterPowData, newFilterData, HZ, filterCenter, filterBoundary,
                    fmsg_flag, big_gain, HZ * 2, fm_recover_delay, fm_recover_threshold, fm_recover_detect_cnt);
            for (int i = 0; i < datalen; i++) {
                int j = newFilterData[i];
                afterFilter.add(j);
            }
            // E.g. timeCount 305 gives 305 % 300 = 5, below 60, so the window is stored; at 360
            // the phase is 60 and nothing is stored.
            if (isStartRecording && isInPttModel && isWear) {
                //超过300秒后，每300秒中的前60秒存储
                if (timeCount > 300 && timeCount % 300 < 60) {
                    for (int i = 0; i < datalen; i++) {
                        filterPointData.add(newFilterData[i]);
                    }
                }
            }

        } else if (size >= HZ * 3) {
            // Steady state: only the newest three seconds are filtered. With size 750 headSend is
            // 0; if a batch of 260 arrived, size 760 skips the oldest 10.
            int[] filterData = new int[HZ * 3];
            int[] filterPowData = new int[HZ * 3];
            int[] afterData = new int[HZ * 3];
            int headSend = size - HZ * 3;
            int j = 0;
            for (int i = headSend; i < size; i++) {
                filterData[j] = beforeFilter.get(i);
                filterPowData[j] = maxPowFilter.get(i);
                j++;
            }
            mJNIChange.ecgFilter(filterData, filterPowData, afterData, HZ, filterCenter, filterBoundary,
                    fmsg_flag, big_gain, HZ * 3, fm_recover_delay, fm_recover_threshold, fm_recover_detect_cnt);

            int afterSize = afterFilter.size();

            //新数据的后两秒：先覆盖已有的最后一秒，其余追加
            int k = 0;
            // When afterFilter has fewer than 250 entries the guard fails and those samples are
            // appended instead. Example: afterSize 300, output indices 250..499 overwrite
            // positions 50..299, and 500..749 are appended, giving 550.
            for (int i = HZ; i < HZ * 3; i++) {
                if ((k < HZ) && ((afterSize - HZ + k) >= 0)) {
                    afterFilter.set((afterSize - HZ + k), afterData[i]);
                    k++;
                    continue;
                }
                afterFilter.add(afterData[i]);
            }
            //移除最早的一秒数据，保留最新的两秒
            for (int i = 0; i < HZ; i++) {
                // Both lists drop the same count so they stay aligned; beforeFilter goes from 750
                // back to 500.
                beforeFilter.pollFirst();
                maxPowFilter.pollFirst();
            }
            if (isStartRecording && isInPttModel && isWear) {
                //超过300秒后，每300秒中的前60秒存储
                if (timeCount > 300) {
                    // Position inside the current 300-second cycle.
                    int save1 = timeCount % 300;
                    int size1 = filterPointData.size();
                    if (save1 < 60) {
                        //不超过30秒的数据
                        if (size1 <= 7500) {
                            // The whole 750-sample window is added, overlapping samples added by
                            // the previous pass; adding stops once the list is over 7500 (30 s ×
                            // 250), so it can reach at most 8250.
                            for (int i = 0; i < HZ * 3; i++) {
                                filterPointData.add(afterData[i]);
                            }
                        }
                    } else {
                        if (!filterPointData.isEmpty()) {
                            // The first pass after the minute closes flushes the segment only if
                            // it reached 7500 samples; a shorter one is thrown away by the clear
                            // below.
                            if (size1 >= 7500) {
                                //当前60s之外，上一个含有数据
                                addToPointList();
                            }
                            filterPointData.clear();
                        }
                    }
                }
            }
        }

    }

    private void addToPointList() {
        // Copies the samples into an int array, stamps it with timeCount and the wall clock, shows
        // the record icon and saves a cache record holding every segment gathered so far.
        int[] value = new int[filterPointData.size()];
        for (int i = 0; i < filterPointData.size(); i++) {
            value[i] = filterPointData.get(i);
        }
        TimeBean timeBeanGloble = new TimeBean();
        timeBeanGloble.setCurrentTime();
        String globleTime = timeBeanGloble.getDateAndClockForSleepSecond();
        FttEcgFilterPointData ecgFilterPointData = new FttEcgFilterPointData(timeCount, globleTime, value);
        filterPointDataList.add(ecgFilterPointData);

        mImgRecord.setVisibility(View.VISIBLE);
        savePttDataBean(true);
    }

    private int[] getEcgRealViewData2() {
        int afterSize = afterFilter.size();
        // Samples are taken only while at least 250 remain behind, because the next filter pass
        // rewrites the last 250 entries; otherwise null is returned and the timer skips this tick.
        if (afterSize >= (HZ + item_content)) {//250+25=275
            int draw1[] = new int[item_content];
            for (int i = 0; i < item_content; i++) {
                draw1[i] = afterFilter.pollFirst();
            }
            return draw1;
        }
        return null;
    }


    int laster = 0;

    /**
     * 每秒刷新10次，数据不足时不刷新
     */
    private void scheduUpdateECGRealView() {
        // Cancels the previous timer first, so repeated calls from onResume and the PTT state
        // broadcast do not stack refresh tasks.
        stopTimeTaskUI();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int[] data = getEcgRealViewData2();
                        if (data != null && data.length != 0) {
                            mEcgRealView.changeData(data, item_content);
                        }
                    }
                });
            }
        };
        // Period 1000 / 10 = 100 ms with 25 samples each tick draws 250 samples per second,
        // matching the sample rate.
        timerUpdateUI.schedule(task, 1000, 1000 / ONE_SECOND_COUNT);//1秒后
    }

    /**
     * stop时间控制
     */
    public void stopTimeTaskUI() {
        if (timerUpdateUI != null) {
            timerUpdateUI.cancel();
            timerUpdateUI = null;
        }
        // A new Timer is made even when only stopping, so timerUpdateUI is never null after this
        // call.
        timerUpdateUI = new Timer();
    }

    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            if (action.equals("ecg_data_app_oprate")) {
                final byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                // Packets shorter than 20 bytes are ignored; handlerPttResult reads bytes 1 to 3
                // and the handler parses the rest.
                if (cmd.length < 20) {
                    return;
                }
                handlerPttResult(cmd);
            } else if (action.equals("bbc_disconnected_device_success") ||
                    action.equals("bbc_connecting_device_success")) {
                // Both connect and disconnect actions read the stored connection flag, and a lost
                // connection also stops the chart refresh.
                boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
                if (isConnect) {
                    unShowWarn();
                } else {
                    stopTimeTaskUI();
                    showWarn(state_disconnect_ble);
                }
            } else if (action.equals("bp_adc")) {
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                if (cmd == null || cmd.length == 0) {
                    return;
                }
                // Only packets whose first byte equals -120 are treated as sample packets; each
                // marks the app as detecting again.
                if (cmd[0] == -120) {
                    HBandApplication.isDetecting = true;
                    addEcgData(cmd);
                }
            } else if (action.equals("ptt_model_state")) {
                String state = intent.getStringExtra("state");
                // "open" restarts the device app and the refresh; any other value marks the
                // session as outside PTT mode and stops the chart.
                if (state.equals("open")) {
                    isInPttModel = true;
                    unShowWarn();
                    sendStartCmd();
                    scheduUpdateECGRealView();
                } else {
                    isInPttModel = false;
                    showWarn(state_exitptt);
                    stopTimeTaskUI();
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                stopDetect();
            }

        }
    };

    private void handlerPttResult(byte[] value) {
        HBandApplication.isDetecting = true;
        // Bytes 1 and 2 must match the test and continuous markers, and byte 3 picks the first
        // (0), middle (1) or result (2) packet; any other combination is ignored.
        if (value[1] == type_test && value[2] == type_con && value[3] == first_package) {
            Logger.t(TAG).i("ptt首包:" + ConvertHelper.byte2HexForShow(value));
            int[] params = appHandler.handlerTypeStart(value);
            // Sample frequency and upload frequency as returned by the handler; both are only
            // stored.
            frequenry = params[0];
            uploadFrequency = params[1];
        } else if (value[1] == type_test && value[2] == type_con && value[3] == middle_package) {
            Logger.t(TAG).i("ptt中包:" + ConvertHelper.byte2HexForShow(value));
            EcgAppDetect ecgAppDetect = appHandler.handlerTypeMiddle(value);
            int heart = ecgAppDetect.getHr1();
            int hrv = ecgAppDetect.getHrv();
            int qt = ecgAppDetect.getQtc();

            // The heart warning comes first; a lead-off below replaces its text and image, so
            // lead-off wins when both occur.
            if (isOverHeart(heart)) {
                showWarn(state_heartoverhigh);
            }
            wear = ecgAppDetect.getWear();
            if (wear == 1) {
                Logger.t(TAG).i("佩戴状态异常(导联脱落)，只显示(提示声+振动+动画，5秒去掉):" + wear);
                isWear = false;
                showWarn(state_outlead);
            } else {
                isWear = true;
            }
            setTopTextView(heart, hrv, qt);

            // The banner is hidden only when this packet shows neither a high rate nor lead-off.
            if (!isOverHeart(heart) && wear != 1) {
                unShowWarn();
            }

            // Each middle packet adds one row stamped with the current second count.
            if (isStartRecording && isInPttModel && isWear) {
                RoutineValueData routineValueData = new RoutineValueData(timeCount, hrv, heart, qt);
                routineValueDataList.add(routineValueData);
            }
        } else if (value[1] == type_test && value[2] == type_con && value[3] == result_package) {
            Logger.t(TAG).i("ptt出值包(异常时,即存在疾病,才会出值):" + ConvertHelper.byte2HexForShow(value));
            ecgAppBean = appHandler.handlerTypeEnd(value);
            int avgHeart = ecgAppBean.getAveHeart();
            int avgHrv = ecgAppBean.getAveHrv();
            int avgQt = ecgAppBean.getAveQT();
            setTopTextView(avgHeart, avgHrv, avgQt);
            // The banner is cleared only when the band is worn, so a lead-off warning stays up.
            if (isOverHeart(avgHeart)) {
                showWarn(state_heartoverhigh);
            } else if (isWear) {
                unShowWarn();
            }

            if (isStartRecording && isInPttModel && isWear) {
                // The raw packet is stored as hex together with the handler's result8 value.
                String resultcontent = ConvertHelper.byte2HexForIOS(value);
                FttResultData fttResultData = new FttResultData(timeCount, resultcontent, ecgAppBean.getResult8());
                fttResultDataList.add(fttResultData);
            }
        }
    }

    boolean isOverHeart(int heart) {
        // Threshold comes from preferences, default 180; the test is strict, so 180 is normal and
        // 181 is high.
        int warmingHeart = SpUtil.getInt(mContext, "heart_waring_highrate", 180);
        if (heart > warmingHeart) {
            return true;
        }
        return false;
    }


    private void setTopTextView(int heart, int hrv, int qt) {
        // 0 and -1 for heart or QT, and 255 for HRV, are shown as "--".
        if (heart == 0 || heart == -1) {
            mPttResultHeartTv.setText("-- ");
        } else {
            mPttResultHeartTv.setText(heart + "");
        }

        //255为错误数据，不显示
        if (hrv == 255) {
            mPttResultHrvTv.setText("-- ");
        } else {
            mPttResultHrvTv.setText(hrv + " ");
        }
        if (qt == 0 || qt == -1) {
            mPttResultQtTv.setText("-- ");
        } else {
            mPttResultQtTv.setText(qt + "");
        }

        // The display always updates; averaging data is gathered only while recording, in PTT mode
        // and worn.
        if (!(isStartRecording && isInPttModel && isWear)) {
            return;
        }
        // Only heart rates from 30 to 200 count, e.g. 72 adds to the sum and count while 250 is
        // shown but left out.
        if (heart >= 30 && heart <= 200) {
            lenghtHeart++;
            sumHeart = sumHeart + heart;
        }
        if (hrv != 255) {
            lenghtHrv++;
            sumHrv = sumHrv + hrv;
        }
        if (qt != 0) {
            lenghtQt++;
            sumQt = sumQt + qt;
        }
    }

    private void addEcgData(byte[] value) {
        if (value.length < 20) {
            return;
        }

        ConvertHelper.byte2HexToIntArr(value);
        power = BaseUtil.getAdcPower(value);
        // Samples are decoded from the packet, and one power value covers the whole packet.
        int[] datas = BaseUtil.getAdcArrInt1182_5515(value);
        for (int i = 0; i < datas.length; i++) {
            // Entries equal to Integer.MAX_VALUE are skipped and get no power entry, which keeps
            // the two lists aligned.
            if (datas[i] == Integer.MAX_VALUE) {
                continue;
            }
            temp250.add(datas[i]);
            maxPowFilter.add(power);
        }
        int before = temp250.size();
        // Packets are gathered until a full second of samples is available.
        if (before < HZ) {
            return;
        }
        // Everything gathered moves at once, so a batch can be slightly over 250.
        beforeFilter.addAll(temp250);
        temp250.clear();
        int afs = beforeFilter.size();
        // The filter needs two seconds before its first run.
        if (afs < 2 * HZ) {
            return;
        }
        try {
            filterToAfter2(beforeFilter, maxPowFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // The device app is stopped, then the counter, the refresh timer and the buffers, and the
        // receiver is unregistered last.
        super.onDestroy();
        HBandApplication.isDetecting = false;
        Logger.t(TAG).i("onDestroy");
        SpUtil.saveBoolean(mContext, "is_in_ptt", false);
        sendStopCmd();
        clearTimeCount();
        stopTimeTaskUI();
        // Cancels the new Timer that stopTimeTaskUI has just created.
        timerUpdateUI.cancel();
        clearListData();
        unRegisterLocalBroadCaster();
    }

    @OnClick(R.id.head_img_left)
    public void left() {
        // Same rule as the back key: while recording, only the tip is shown.
        if (isStartRecording) {
            showFinishTip();
        } else {
            this.finish();
        }
    }

    @OnClick(R.id.head_img_right)
    public void onClick() {
        Intent it = new Intent(this, PTTSettingActivity.class);
        startActivity(it);
    }

    private void unShowWarn() {
        mStateLayout.setVisibility(View.GONE);
    }


    private void showWarn(int state) {
        // Every warning, including the heart-rate one, marks the app as not detecting; the next
        // PTT or sample packet sets it back.
        HBandApplication.isDetecting = false;
        mStateLayout.setVisibility(View.VISIBLE);
        String tip = "";
        // Used for the disconnect case and for any unknown state, which also leaves the tip empty.
        int resid = R.drawable.ftt_state_disconnect;
        switch (state) {
            case state_disconnect_ble:
                tip = mStrBleDisconnect;
                isNotify(state);
                stopTimeTaskUI();
                break;
            case state_exitptt:
                tip = mStrExitPtt;
                isNotify(state);
                resid = R.drawable.ftt_state_exitptt;
                break;
            case state_outlead:
                tip = mSLeadFail;
                isNotify(state);
                resid = R.drawable.ftt_state_leadoff;
                break;
            case state_heartoverhigh:
                tip = mStrAbnormal;
                isNotify(state);
                resid = R.drawable.ftt_state_highrate;
                break;
        }
        // The image background has to be an animation list, or the cast below throws.
        mStateImg.setBackgroundResource(resid);
        AnimationDrawable animationDrawable = (AnimationDrawable) mStateImg.getBackground();
        animationDrawable.start();
        mStateTv.setText(tip);
    }

    /**
     * 注册广播
     */
    private void registerLocalBroadCaster() {
        // Registered for local broadcasts only, and removed in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEcgBroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEcgBroadCaster);
    }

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
     * Raw wear value from the last middle packet; 1 counts as lead-off.
     */
    int wear = 0;

    public void isNotify(int index) {

        // When do-not-disturb is on and the current time is in its window, no sound or vibration
        // is made, but the caller has already shown the banner.
        boolean isToggle = SpUtil.getBoolean(mContext, "state_toggle_disturb", false);

        String mStrTime = SpUtil.getString(mContext, "time_disturb", "23:00-08:00");
        if (isToggle && isInDistureTime(mStrTime)) {
            return;
        }

        switch (index) {
            case state_disconnect_ble:
                // Each warning has its own preference, off by default, that turns on sound and
                // vibration.
                if (SpUtil.getBoolean(mContext, "state_disconnectdevice", false)) {
                    phoneRing();
                    shackPhone();
                }
                break;
            case state_exitptt:
                if (SpUtil.getBoolean(mContext, "state_exitptt", false)) {
                    phoneRing();
                    shackPhone();
                }
                break;
            case state_outlead:
                if (SpUtil.getBoolean(mContext, "state_toggle_leadoff", false)) {
                    phoneRing();
                    shackPhone();
                }
                break;
            case state_heartoverhigh:
                if (SpUtil.getBoolean(mContext, "state_heartleat", false)) {
                    phoneRing();
                    shackPhone();
                }
                break;
        }
    }


    /**
     * 判断当前时间是否处于免打扰时间段内
     */
    private boolean isInDistureTime(String mStrTime) {
        // Expects "HH:MM-HH:MM"; a string without a dash throws ArrayIndexOutOfBoundsException at
        // split[1].
        String[] split = mStrTime.split("-");
        String startTime = split[0];
        String endTime = split[1];
        int startMinute = getMinuteStr(startTime);
        int endMinute = getMinuteStr(endTime);
        int currentMinute = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
        // Same-day window with both ends included, e.g. "08:00-12:00" covers minutes 480 to 720.
        if (endMinute > startMinute) {
            if (currentMinute > endMinute || currentMinute < startMinute) {
                return false;
            }
            return true;
        } else if (startMinute > endMinute) {
            // Overnight window, e.g. the default "23:00-08:00": end 480 + 1440 = 1920, and 02:00
            // (120) becomes 1560, inside (1380, 1920], so it is quiet; exactly 23:00 is not
            // inside.
            endMinute += (24 * 60);
            //跨天时，凌晨的时间也要加一天
            if (currentMinute < startMinute) {
                currentMinute += (24 * 60);
            }
            if (currentMinute <= startMinute || currentMinute > endMinute) {
                return false;
            }
            return true;
        }
        // Equal start and end times count as inside the window all day.
        return true;
    }

    private int getMinuteStr(String mStrTime) {
        String[] split = mStrTime.split(":");
        // Integer.valueOf throws NumberFormatException for a non-numeric hour or minute.
        Integer hour = Integer.valueOf(split[0]);
        Integer minute = Integer.valueOf(split[1]);
        return hour * 60 + minute;
    }

    private void phoneRing() {
        Logger.t(TAG).i("PhoneRing");
        // Plays the sound once at 80% volume, then stops and releases the player after one second
        // via a Handler on the calling thread's looper.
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
        }, 1000);

    }

    private void shackPhone() {
        Vibrator vibrator = (Vibrator) getApplication()
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The first pattern entry is a delay: wait 100 ms, vibrate 10 ms, pause 100 ms, then
        // vibrate 1000 ms.
        vibrator.vibrate(new long[]{100, 10, 100, 1000}, -1); // 第一个｛｝里面是节奏数组；
        // 第二个参数是重复次数， | -1 不重复 | 0 一直震动；
    }


    int convert_ecg_value(int data) {
        int res = 0;
        // Reads the 3-bit field at bits 21 to 23: 0 keeps the low 21 bits, 7 sets the top byte, 1
        // and 6 give 0x200000, and any other value gives 0. E.g. 0x100005 shifted right by 21 is
        // 0, so the result is 0x100005.
        int type = (data >> 21) & 0x7;
        if (type == 0) {
            res = data & 0x1FFFFF;
        } else if (7 == type) {
            res = data | 0xFF000000;
        } else if ((1 == type) || (6 == type)) {
            res = 0x200000;
        }
        return res;
    }

}

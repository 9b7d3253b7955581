/*
 * Runs a live PTT-mode ECG screen for a connected device. Local broadcasts deliver raw sample
 * packets and PTT application packets, which the receiver routes to addEcgData and
 * handlerPttResult. Raw samples are staged one second at a time, filtered natively over a sliding
 * two-to-three second window, queued in afterFilter, and drained 25 points every 100 ms by a UI
 * timer into the ECG view. Application packets update the heart rate, HRV and QT readouts and the
 * warning banner. While a recording runs, they also feed running averages, routine values and
 * result records, and ending the recording through the slide control either discards the session
 * or saves it as a PttDataBean.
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

public class PTTDetectActivity extends BaseActivity {
    @BindView(R.id.ptt_detect_left)
    ImageView mDetectLeft;
    @BindView(R.id.ptt_detect_right)
    ImageView mDetectRight;
    @BindView(R.id.ptt_detect_record)
    ImageView mImgRecord;
    @BindView(R.id.but_start_record)
    RelativeLayout mRelayout;
    @BindView(R.id.but_end_record)
    ScrollEndView mSrollEndView;
    @BindView(R.id.detect_ecg_layout)
    LinearLayout rootView;
    @BindView(R.id.ptt_real_view)
    EcgHeartRealthView mEcgRealView;
    @BindView(R.id.ptt_result_heart)
    TextView mPttResultHeartTv;
    @BindView(R.id.ptt_result_hrv)
    TextView mPttResultHrvTv;
    @BindView(R.id.ptt_result_qt)
    TextView mPttResultQtTv;
    @BindView(R.id.ptt_recording_time)
    TextView mRecordTimeTv;
    @BindView(R.id.ptt_time_counter)
    TextView mTimeCounterTv;
    @BindView(R.id.ptt_state_img)
    ImageView mStateImg;
    @BindView(R.id.ptt_state_tv)
    TextView mStateTv;
    @BindView(R.id.state_layout)
    RelativeLayout mStateLayout;
    @BindColor(R.color.ecg_color_them_head)
    int ecgHeadBackColor;
    @BindString(R.string.ai_ecg_test)
    String mStrHeadTitle;
    @BindString(R.string.ai_start_record)
    String mStrStart;
    @BindString(R.string.ai_end_record)
    String mStrStopRecord;
    @BindString(R.string.ai_continue_record)
    String mStrContinueRecord;
    @BindString(R.string.command_remaind)
    String mStrRemind;
    @BindString(R.string.ai_ecg_test_noresult_save_tip)
    String mSaveTip;
    @BindString(R.string.ai_ecg_start_record_tip)
    String mStrTip;
    @BindString(R.string.ai_ecg_product_record_tip)
    String mStrDataRecord;
    @BindString(R.string.ai_ecg_no_record_tip)
    String mStrNoDataRecord;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrPopCancel;
    @BindString(R.string.ai_ecg_eixt_ptt_tip)
    String mStrNeedSave;
    @BindString(R.string.ai_heart_abnormal)
    String mStrAbnormal;
    @BindString(R.string.ai_ble_disconnected)
    String mStrBleDisconnect;
    @BindString(R.string.ai_lead_failed)
    String mStrLeadFail;
    @BindString(R.string.ai_ecg_lead_fail)
    String mSLeadFail;
    @BindString(R.string.heartdetect_detected)
    String mStrDetest;
    @BindString(R.string.ai_save_data)
    String mStringSaveData;
    @BindString(R.string.ai_test_failure)
    String mStringTestFail;
    @BindString(R.string.ai_ecg_test_over)
    String mStringTestOverFail;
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
    @BindString(R.string.ai_testing)
    String mStringTest;
    @BindString(R.string.command_ble_device_isreading)
    String mStrDeviceisReading;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnect;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_record_time)
    String mStrRecordTime;
    @BindString(R.string.ai_end_time)
    String mStoptimeStr;
    @BindString(R.string.ai_start_time)
    String mStartTimeStr;
    @BindString(R.string.ai_ecg_not_access_ptt_tip)
    String mStrEcgNoinPtt;
    @BindString(R.string.ai_lead_failed)
    String mLeadFail;
    @BindString(R.string.ai_ecg_ptt_exit_ptt)
    String mStrExitPtt;
    /**
     * Builds the start and stop commands and parses the PTT packets; it is created in initData and
     * must exist before sendStartCmd runs.
     */
    EcgAppHandler appHandler;
    /**
     * Last parsed result package; it is null until one arrives and is reset to null in initData.
     */
    EcgResult ecgAppBean;
    private Context mContext = this;
    /**
     * Replaced rather than reused by stopTimeTaskUI, because a cancelled java.util.Timer throws
     * IllegalStateException on any later schedule call.
     */
    Timer timerUpdateUI = new Timer();
    /**
     * Staging buffer for raw samples; it is flushed into beforeFilter as soon as it holds HZ (250)
     * points.
     */
    final List<Integer> temp250 = new ArrayList<>();
    /**
     * Raw samples waiting for filtering, kept at two or three seconds long. maxPowFilter gets one
     * power entry per sample and the same pollFirst trims, so the two lists stay index-aligned
     * from the front.
     */
    final LinkedList<Integer> beforeFilter = new LinkedList<>();
    final LinkedList<Integer> maxPowFilter = new LinkedList<>();
    /**
     * Filtered samples queued for drawing. filterToAfter2 overwrites its last HZ entries, so the
     * drawing side leaves at least HZ points in it.
     */
    final LinkedList<Integer> afterFilter = new LinkedList<>();

    private static final String TAG_UMENT = "ECG胸口模式";
    private static final String TAG = PTTDetectActivity.class.getSimpleName();

    boolean isInPttModel = true;//是否是在ptt模式下，后续用在show的时候
    boolean isWear = true;//是否是佩戴/导联状态，true=佩戴，false=导联脱落
    /**
     * Session averages, computed only in savePttDataBean by integer division of the sums below.
     */
    int aveHeart = 0;
    int aveHrv = 0;
    int aveQt = 0;

    /**
     * Running sums and counts filled by setTopTextView while recording; they are cleared by
     * resetSums at each start command and each new recording.
     */
    int sumHeart = 0;
    int sumHrv = 0;
    int sumQt = 0;
    int lenghtHeart = 0;
    int lenghtHrv = 0;
    int lenghtQt = 0;
    /**
     * Per-second recording counter; it stays null until the first recording starts.
     */
    Timer mTimerCount = null;
    boolean isStartRecording = false;
    /**
     * With HZ 250 this gives item_content = 250 / 10 = 25 samples drawn per refresh.
     */
    static int ONE_SECOND_COUNT = 10;//一秒更新10次视图view
    static int HZ = 250;//每秒的心电采样点数

    /**
     * Dispatches every action registered in getFilter. It runs on the main thread, so it can touch
     * views directly.
     */
    private final BroadcastReceiver mEcgBroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ecg_data_app_oprate")) {
                byte[] app_data = intent.getByteArrayExtra("ble_cmd");
                // handlerPttResult reads bytes 1 to 3, so shorter packets are dropped here.
                if (app_data.length < 20) {
                    return;
                }
                handlerPttResult(app_data);
            } else if (action.equals("bbc_disconnected_device_success") || action.equals("bbc_connecting_device_success")) {
                HBandApplication.isDetecting = false;
                //连上了,不做提示显示，断开了就显示
                if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
                    unShowWarn();
                } else {
                    stopTimeTaskUI();
                    showWarn(state_disconnect_ble);
                }

            } else if (action.equals("bp_adc")) {
                byte[] app_adc = intent.getByteArrayExtra("ble_cmd");
                // Only packets whose first byte is 0x88 carry samples; empty or null extras are
                // skipped.
                if (app_adc != null && app_adc.length != 0 && app_adc[0] == (byte) 0x88) {
                    addEcgData(app_adc);//数据包
                }

            } else if (action.equals("ptt_model_state")) {
                String modelState = intent.getStringExtra("state");
                // On re-entering PTT mode the start command is sent again and the display timer is
                // rescheduled, because leaving the mode stopped that timer.
                if (modelState.equals("open")) {
                    isInPttModel = true;
                    unShowWarn();
                    sendStartCmd();//进入应用
                    scheduUpdateECGRealView();

                } else {
                    isInPttModel = false;
                    showWarn(state_exitptt);
                    stopTimeTaskUI();
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                // An external stop ends the recording without saving and without sending the stop
                // command.
                isInPttModel = false;
                stopTimeTaskUI();
                //直接停止记录
                stopDetect();

            }
        }
    };
    /**
     * Expected values of bytes 1, 2 and 3 of an application packet; byte 3 selects first, middle
     * or result handling in handlerPttResult.
     */
    byte type_test = 0x01;
    byte type_con = 0x03;
    byte first_package = 0x00;
    byte middle_package = 0x01;
    byte result_package = 0x02;
    /**
     * 心电应用中的ptt心率结果收集
     */
    List<FttResultData> fttResultDataList = new ArrayList<>();
    /**
     * ptt波及测量算法过滤的点
     */
    List<FttEcgFilterPointData> filterPointDataList = new ArrayList<>();
    /**
     * 存放过滤点的数据
     */
    List<Integer> filterPointData = new ArrayList<>();
    /**
     * 常规值（滚动值）
     */
    List<RoutineValueData> routineValueDataList = new ArrayList<>();

    JNIChange mJNIChange;
    int item_content = HZ / ONE_SECOND_COUNT;
    int laster = 0;
    /**
     * Wear flag from the last middle package; 1 means the leads are off.
     */
    int wear = 0;
    /**
     * Both values come from the first package and are written into every saved PttDataBean.
     */
    int frequenry;
    int uploadFrequency;
    /**
     * Taken from element 17 of each sample packet; it is repeated into maxPowFilter once for each
     * of that packet's samples and saved with the bean.
     */
    private int power;

    /**
     * Seconds since the recording started. filterToAfter2 and every saved record use it as their
     * time index, and it is static, so all instances share it.
     */
    static int timeCount;
    TimeBean startTime, stopTime;//纪录的开始结束时间
    String pdbFlag;

    /**
     * Warning kinds for showWarn and isNotify. They are final with constant initialisers, which
     * lets them serve as switch case labels.
     */
    final int state_disconnect_ble = 0;
    final int state_exitptt = 1;
    final int state_outlead = 2;
    final int state_heartoverhigh = 3;


    /**
     * Supplies the inflated layout to the base activity.
     */
    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_pttdetect, null);
    }

    /**
     * The receiver is registered before the start command is sent, so replies from the device are
     * not missed. The display timer is not scheduled here; onResume does that.
     */
    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        initLayoutView();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerLocalBroadCaster();

        mJNIChange = new JNIChange();
        appHandler = new EcgAppHandler(mContext);
        unShowWarn();
        mImgRecord.setVisibility(View.GONE);//隐藏保存

        item_content = (HZ / ONE_SECOND_COUNT);
        laster = 0;
        clearListData();
        Logger.t(TAG).i("ecgAppBean set null");
        ecgAppBean = null;
        mEcgRealView.clearData();
        stopTimeTaskUI();
        sendStartCmd();


    }

    /**
     * The timer is cancelled but the field is not cleared; startTimeCount always replaces it with
     * a new Timer.
     */
    private void clearTimeCount() {
        if (mTimerCount != null) {
            mTimerCount.cancel();
        }

        timeCount = 0;
    }


    /**
     * The first tick fires with no delay, so the readout shows one second right away. timeCount is
     * incremented on the timer thread, and only the text update is posted to the UI thread.
     */
    private void startTimeCount() {
        mTimerCount = new Timer();
        TimerTask timerTask = new TimerTask() {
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
        };
        mTimerCount.schedule(timerTask, 0, 1000);
    }

    private void initLayoutView() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHeadLayout.setBackgroundColor(ecgHeadBackColor);
        baseImgRight.setImageResource(R.drawable.ptt_toggle);
        baseImgRight.setVisibility(View.VISIBLE);
        setButAnimation();
        // Sliding the end control to its end is the only way a recording is ended from this
        // screen.
        mSrollEndView.setOnScrollEndListener(new ScrollEndView.OnScrollEndListener() {
            @Override
            public void onScrollEnd() {
                stopDialog();
            }
        });
    }

    /**
     * Chooses the dialog by whether any one-minute snapshot was stored. Snapshots start only after
     * 300 seconds of recording, so shorter sessions always get the discard dialog.
     */
    private void stopDialog() {
        if (filterPointDataList.isEmpty()) {
            showDataLessDialog();
        } else {
            showSaveDataDialog();
        }
    }

    /**
     * Stopping here discards the session without saving it; continuing only resets the slider, and
     * recording goes on.
     */
    private void showDataLessDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNoDataRecord)
                .setNegativeButton(mStrStopRecord, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopDetect();

                    }
                })
                .setPositiveButton(mStrContinueRecord, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSrollEndView.reset();
                    }
                })
                .create().show();
    }

    /**
     * Stop saves a finished bean (isCacheData false) before stopDetect, because stopDetect clears
     * the lists the save serializes.
     */
    private void showSaveDataDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrDataRecord)
                .setNegativeButton(mStrStopRecord, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        savePttDataBean(false);
                        stopDetect();

                    }
                })
                .setPositiveButton(mStrContinueRecord, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSrollEndView.reset();
                    }
                })
                .create().show();
    }


    /**
     * Resets only the recording UI and its buffers. The device stays in PTT mode and the live
     * display keeps running.
     */
    private void stopDetect() {
        HBandApplication.isDetecting = false;
        mSrollEndView.reset();
        mSrollEndView.setVisibility(View.GONE);
        mRelayout.setVisibility(View.VISIBLE);
        isStartRecording = false;
        mRecordTimeTv.setText(mStoptimeStr + ":" + DateUtil.getSystemTime());//显示结束时间
        clearTimeCount();
        clearDataList();
    }

    private void clearDataList() {
        fttResultDataList.clear();
        filterPointDataList.clear();
        filterPointData.clear();
        routineValueDataList.clear();
    }


    /**
     * startTime must already be set, which startDialog does, so this is only reached during or
     * after a recording. A count of zero leaves the matching average at its previous value, which
     * the start dialog zeroes. Example: sumHeart 2250 over 30 readings gives aveHeart 75. Cached
     * snapshots store isFinished 0, the final save stores 1, and pdbFlag from the bean lets the
     * result screen open it.
     */
    private void savePttDataBean(boolean isCacheData) {
        HBandApplication.isDetecting = false;
        Logger.t(TAG).i("savePttDataBean" + " isCacheData=" + isCacheData);
        stopTime = new TimeBean();
        stopTime.setCurrentTime();
        String sFttResult = getFttResultStr(fttResultDataList);//转字符串直接保存
        String sFilterPointDataStr = getFilterPointDataStr(filterPointDataList);
        String sRoutineValueDataStr = getRoutineValueStr(routineValueDataList);
        String accountName = SpUtil.getString(mContext, "info_account_name", "");
        boolean isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", false);
        String macAddress = SpUtil.getString(mContext, "ble_last_connect_address", "no mac");
        if (lenghtHeart != 0) {
            aveHeart = sumHeart / lenghtHeart;
        }
        if (lenghtHrv != 0) {
            aveHrv = sumHrv / lenghtHrv;
        }

        if (lenghtQt != 0) {
            aveQt = sumQt / lenghtQt;
        }
        int isFinished = 1;
        if (isCacheData) {
            isFinished = 0;
        } else {
            isFinished = 1;
        }


        PttDataBean bean = new PttDataBean(accountName,
                macAddress, isBinder, 1,
                startTime, stopTime, timeCount, 5, frequenry, uploadFrequency,
                sFttResult, sFilterPointDataStr, sRoutineValueDataStr,
                aveHeart, aveHrv, aveQt, isFinished);
        bean.setPower(power);//存储电量
        bean.setEcgType(SpUtil.getInt(this, "ecg_function_int", 0));
        pdbFlag = bean.getPdbFlag();
        startTime.save();
        stopTime.save();
        bean.save();
    }

    /**
     * The three list serializers differ only in their element type and log tag; each returns the
     * Gson JSON of its whole list.
     */
    private String getRoutineValueStr(List<RoutineValueData> list) {
        String sfilterPoint = gson.toJson(list);
        Logger.t(TAG).i("getRoutineValueStr=" + sfilterPoint);
        return sfilterPoint;
    }

    private String getFilterPointDataStr(List<FttEcgFilterPointData> list) {
        String sfilterPoint = gson.toJson(list);
        Logger.t(TAG).i("getFilterPointDataStr=" + sfilterPoint);
        return sfilterPoint;
    }


    private String getFttResultStr(List<FttResultData> list) {
        String sFttResult = gson.toJson(list);
        Logger.t(TAG).i("getFttResultStr=" + sFttResult);
        return sFttResult;
    }

    Gson gson = new Gson();

    /**
     * Each drawable must be an AnimationDrawable, or the casts below throw ClassCastException.
     */
    private void setButAnimation() {
        mDetectLeft.setImageResource(R.drawable.ptt_detect_img_left);
        mDetectRight.setImageResource(R.drawable.ptt_detect_img_right);
        mImgRecord.setImageResource(R.drawable.ptt_detect_img_record);

        AnimationDrawable left = (AnimationDrawable) mDetectLeft.getDrawable();
        AnimationDrawable right = (AnimationDrawable) mDetectRight.getDrawable();
        AnimationDrawable record = (AnimationDrawable) mImgRecord.getDrawable();

        left.start();
        right.start();
        record.start();

    }

    /**
     * Checks the stored connection flag first, then PTT mode; either failure clears the detecting
     * flag and shows a toast instead of the start dialog.
     */
    @OnClick({R.id.but_start_record})
    public void startRecord() {

        //首先判断是否连接上了
        if (!isConnected()) {
            HBandApplication.isDetecting = false;
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isInPttModel) {
            HBandApplication.isDetecting = false;
            Toast.makeText(mContext, mStrEcgNoinPtt, Toast.LENGTH_SHORT).show();
            return;
        }
        startDialog();


    }

    /**
     * Confirming swaps the start button for the slide control. It stamps startTime and clears the
     * sums and averages before starting the counter, so no readings from before the recording are
     * averaged.
     */
    private void startDialog() {
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrTip)
                .setPositiveButton(mStrStart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HBandApplication.isDetecting = true;
                        mRelayout.setVisibility(View.GONE);
                        mSrollEndView.setVisibility(View.VISIBLE);
                        mImgRecord.setVisibility(View.GONE);
                        isStartRecording = true;

                        mRecordTimeTv.setText(mStartTimeStr + ":" + DateUtil.getSystemTime());//显示开始时间
                        startTime = new TimeBean();//记录开始时间
                        startTime.setCurrentTime();
                        resetSums();
                        aveHeart = 0;
                        aveHrv = 0;
                        aveQt = 0;
                        startTimeCount();

                    }
                })
                .setNegativeButton(mStrPopCancel, null)
                .create().show();
    }


    /**
     * Reads the persisted flag that the connection broadcasts also consult.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * pdbFlag stays null until the first save in this activity.
     */
    @OnClick({R.id.ptt_result_view})
    public void toResultActivity() {
        Intent intent = new Intent(this, PTTResultActivity.class);
        intent.putExtra("flag", pdbFlag);
        startActivity(intent);

    }

    /**
     * Back is blocked while recording; the user must end the recording with the slide control
     * first.
     */
    @Override
    public void onBackPressed() {
        Logger.t(TAG).i("onBackPressed");
        if (isStartRecording) {
            showFinishTip();
        } else {
            super.onBackPressed();
        }
    }

    private void showFinishTip() {
        //记录中，提示需先结束记录
        new AlertDialog.Builder(mContext)
                .setTitle(mStrRemind)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrNeedSave)
                .setNegativeButton(mStrOk, null)
                .create().show();

    }

    /**
     * Empties the raw, power and filtered buffers; the view's own data is cleared separately.
     */
    private void clearListData() {
        laster = 0;
        cleart250List();
        clearBeforeList();
        clearAfterList();


    }

    private void cleart250List() {
        if (temp250 == null || temp250.isEmpty()) {
            return;
        }
        temp250.clear();
    }


    private void clearBeforeList() {
        if (beforeFilter != null && !beforeFilter.isEmpty()) {
            beforeFilter.clear();
        }

        if (maxPowFilter != null && !maxPowFilter.isEmpty()) {
            maxPowFilter.clear();
        }
    }

    private void clearAfterList() {
        if (afterFilter == null || afterFilter.isEmpty()) {
            return;
        } else {
            afterFilter.clear();
        }
    }

    /**
     * Resetting the sums here means re-entering PTT mode during a recording discards the averages
     * gathered so far.
     */
    private void sendStartCmd() {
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

    /**
     * scheduUpdateECGRealView replaces the previous timer first, so repeated resumes do not stack
     * drawing tasks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SpUtil.saveBoolean(mContext, "is_in_ptt", true);

        scheduUpdateECGRealView();

    }


    /**
     * Same guard as the back button.
     */
    @OnClick({R.id.ptt_detect_left})
    public void left() {
        if (isStartRecording) {
            showFinishTip();
        } else {
            finish();
        }
    }

    @OnClick({R.id.ptt_detect_right})
    public void onClick() {
        startActivity(new Intent(this, PTTSettingActivity.class));
    }

    /**
     * Runs exactly once per flushed second, because addEcgData adds 250 points at a time. The
     * first call sees 500 points, filters them all and appends 500 to afterFilter, leaving
     * beforeFilter untrimmed. Each later call sees 750 points: it filters all three seconds,
     * overwrites the last 250 filtered points with after[250..499], recomputed with more context,
     * appends after[500..749], then drops the oldest 250 raw points. The net effect is 250 new
     * drawable points per second.
     */
    private void filterToAfter2(LinkedList<Integer> beforeFilter, LinkedList<Integer> maxPowFilter) {
        int beforeFilterSize = beforeFilter.size();
        if (beforeFilterSize == HZ * 2) {//第一次2S滤波算法
            int[] before = new int[HZ * 2];
            int[] pow = new int[HZ * 2];
            int[] after = new int[HZ * 2];
            for (int i = 0; i < HZ * 2; i++) {
                before[i] = beforeFilter.get(i);
                pow[i] = maxPowFilter.get(i);
            }
            mJNIChange.ecgFilter(before, pow, after, HZ, 100, 30, 124, 1.0f, HZ * 2, 7, 4, 3);
            for (int i = 0; i < HZ * 2; i++) {//2S数据滤波存放到afterFilter
                afterFilter.add(after[i]);
            }

            // Example: timeCount 301 gives 301 % 300 = 1, which is below 60, so this window is
            // kept.
            if (isStartRecording && isInPttModel && isWear) {//5分钟采集一次,一次是1分钟
                if (timeCount > 300) {
                    int lastTime = timeCount % 300;
                    if (lastTime < 60) {
                        for (int i = 0; i < HZ * 2; i++) {
                            filterPointData.add(after[i]);
                        }
                    }

                }

            }


        } else if (beforeFilterSize >= HZ * 3) {//2S+1S
            int[] before = new int[HZ * 3];
            int[] pow = new int[HZ * 3];
            int[] after = new int[HZ * 3];
            int index = 0;
            // beforeFilterSize is 750 here, so the loop copies the whole window, oldest first.
            for (int i = beforeFilterSize - HZ * 3; i < beforeFilterSize; i++) {//直接取最后的3S点
                before[index] = beforeFilter.get(i);
                pow[index] = maxPowFilter.get(i);
                index++;
            }
            mJNIChange.ecgFilter(before, pow, after, HZ, 100, 30, 124, 1.0f, HZ * 3, 7, 4, 3);
            int afterFilterSize = afterFilter.size();
            int k = 0;
            for (int i = HZ; i < HZ * 3; i++) {
                if (k < HZ) {
                    // afterFilterSize - HZ is never negative, because getEcgRealViewData2 only
                    // drains while at least HZ + 25 points are present.
                    afterFilter.set(afterFilterSize - HZ + k, after[i]);//衔接的数据替换
                    k++;
                } else {
                    afterFilter.add(after[i]);//后期圖形使用的數據
                }
            }
            for (int i = 0; i < HZ; i++) {//移除前面HZ个数据，只保留新增的1S所需的窗口
                beforeFilter.pollFirst();
                maxPowFilter.pollFirst();
            }

            if (isStartRecording && isInPttModel && isWear) {//5分钟采集一次,一次是1分钟
                // From second 301 on, the first 60 seconds of each 300-second cycle are collected,
                // for example 601 to 660, and the window is closed at the first call after that.
                // Collection stops once the list exceeds HZ * 30 (7500) points; in steady state
                // eleven 750-point windows pass the check, giving 8250. At closing, only lists of
                // at least 7500 points become a snapshot, and the list is cleared either way.
                if (timeCount > 300) {
                    int lastTime = timeCount % 300;
                    int pointSize = filterPointData.size();
                    if (lastTime < 60) {//60=1分钟一次，
                        if (pointSize <= HZ * 30) {
                            for (int i = 0; i < HZ * 3; i++) {
                                filterPointData.add(after[i]);
                            }

                        }

                    } else {
                        if (!filterPointData.isEmpty()) {
                            if (pointSize >= HZ * 30) {
                                addToPointList();
                            }
                            filterPointData.clear();


                        }


                    }

                }

            }
        }


    }

    /**
     * Copies the collected points into a timestamped record, reveals the record icon and writes an
     * unfinished cached bean so the session so far is stored.
     */
    private void addToPointList() {
        int[] wave = new int[filterPointData.size()];
        for (int i = 0; i < filterPointData.size(); i++) {
            wave[i] = filterPointData.get(i);
        }
        TimeBean time = new TimeBean();
        time.setCurrentTime();
        String timeStr = time.getDateAndClockForSleepSecond();
        FttEcgFilterPointData pointData = new FttEcgFilterPointData(timeCount, timeStr, wave);
        filterPointDataList.add(pointData);
        mImgRecord.setVisibility(View.VISIBLE);
        savePttDataBean(true);


    }

    /**
     * 更新心电图形
     */
    private void scheduUpdateECGRealView() {
        // Runs after a one-second delay, then every 100 ms (1000 / 10). Each run posts to the UI
        // thread and draws 25 points once afterFilter holds enough.
        stopTimeTaskUI();
        TimerTask tempTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int[] ecgData = getEcgRealViewData2();
                        if (ecgData != null && ecgData.length != 0) {
                            mEcgRealView.changeData(ecgData, item_content);
                        }
                    }
                });
            }
        };
        timerUpdateUI.schedule(tempTask, 1000, 1000 / ONE_SECOND_COUNT);

    }


    /**
     * Keeps at least HZ points in reserve for the overlap rewrite in filterToAfter2. Example: with
     * 300 queued points it returns 25 and leaves 275; with 274 it returns null.
     */
    private int[] getEcgRealViewData2() {

        if (afterFilter.size() >= (HZ) + item_content) {
            int[] data = new int[item_content];
            for (int i = 0; i < item_content; i++) {
                data[i] = afterFilter.pollFirst();
            }
            return data;
        }
        return null;
    }

    /**
     * 停止定时
     */
    public void stopTimeTaskUI() {
        // The new Timer is created even when the old one was null, so timerUpdateUI is non-null
        // after this call.
        if (null != timerUpdateUI) {
            timerUpdateUI.cancel();
            timerUpdateUI = null;
        }
        timerUpdateUI = new Timer();
    }

    /**
     * 注册本地广播
     */
    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mEcgBroadCaster, getFilter());
    }

    /**
     * 解注册本地广播
     */
    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mEcgBroadCaster);
    }

    /**
     * 本地广播所需的过滤器
     */
    private IntentFilter getFilter() {
        IntentFilter ins = new IntentFilter();
        ins.addAction("bbc_disconnected_device_success");
        ins.addAction("bbc_connecting_device_success");
        ins.addAction("ecg_data_app_oprate");
        ins.addAction("bp_adc");
        ins.addAction("ptt_model_state");
        ins.addAction("_ACTION_STOP_DETECT");
        return ins;
    }

    /**
     * Packets are classified by bytes 1 to 3; a packet whose bytes match none of the three
     * patterns only sets the detecting flag.
     */
    private void handlerPttResult(byte[] app_data) {
        HBandApplication.isDetecting = true;

        if (app_data[1] == type_test && app_data[2] == type_con && app_data[3] == first_package) {
            Logger.t(TAG).i("ptt首包:" + ConvertHelper.byte2HexForShow(app_data));
            int[] appStartResult = appHandler.handlerTypeStart(app_data);
            frequenry = appStartResult[0];
            uploadFrequency = appStartResult[1];
        } else if (app_data[1] == type_test && app_data[2] == type_con && app_data[3] == middle_package) {
            Logger.t(TAG).i("ptt中包:" + ConvertHelper.byte2HexForShow(app_data));
            EcgAppDetect middle = appHandler.handlerTypeMiddle(app_data);

            // The first heart value of the middle package drives both the high-rate warning and
            // the readout.
            int heart = middle.getHr1();//第一个心率值
            int Hrv = middle.getHrv();
            int qt = middle.getQtc();

            if (isOverHeart(heart)) {//超过上限，显示警告
                showWarn(state_heartoverhigh);//显示高心率
            }

            wear = middle.getWear();

            if (wear == 1) {
                Logger.t(TAG).i("佩戴状态异常(导联脱落)，只显示(提示声+振动+动画，5秒去掉):" + wear);


                // isWear is updated before setTopTextView, so a lead-off reading is shown but not
                // averaged or recorded.
                isWear = false;
                showWarn(state_outlead);


            } else {
                isWear = true;
            }
            setTopTextView(heart, Hrv, qt);

            // The banner is hidden only when neither the high-rate nor the lead-off condition
            // holds.
            if (!isOverHeart(heart) && wear != 1) {
                unShowWarn();
            }

            if (isStartRecording && isInPttModel && isWear) {
                RoutineValueData data = new RoutineValueData(timeCount, Hrv, heart, qt);
                routineValueDataList.add(data);

            }
        } else if (app_data[1] == type_test && app_data[2] == type_con && app_data[3] == result_package) {
            Logger.t(TAG).i("ptt出值包(异常时,即存在疾病,才会出值):" + ConvertHelper.byte2HexForShow(app_data));
            ecgAppBean = appHandler.handlerTypeEnd(app_data);
            // These locals shadow the session-average fields, so the averages that savePttDataBean
            // computes are not touched by result packages.
            int aveHeart = ecgAppBean.getAveHeart();
            int aveHrv = ecgAppBean.getAveHrv();
            int aveQt = ecgAppBean.getAveQT();
            setTopTextView(aveHeart, aveHrv, aveQt);
            if (isOverHeart(aveHeart)) {
                showWarn(state_heartoverhigh);
            } else if (isWear) {
                unShowWarn();
            }

            if (isStartRecording && isInPttModel && isWear) {
                // The raw result packet is stored as a hex string together with its timeCount and
                // the parsed result value.
                String fttResultHexStr = ConvertHelper.byte2HexForIOS(app_data);//保存16进制字符串
                FttResultData resultData = new FttResultData(timeCount, fttResultHexStr, ecgAppBean.getResult8());
                fttResultDataList.add(resultData);
            }

        }
    }

    /**
     * The threshold comes from preferences and defaults to 180. The comparison is strict: 181
     * warns, 180 does not.
     */
    boolean isOverHeart(int heart) {
        int highHeart = SpUtil.getInt(mContext, "heart_waring_highrate", 180);
        if (heart > highHeart) {
            return true;
        }

        return false;
    }


    /**
     * Always updates all three readouts. Heart rate 0 or -1 and HRV 255 show as dashes, and QT 0
     * or -1 shows as dashes. Only heart rates from 30 to 200 inclusive enter the average, HRV
     * enters unless it is 255, and QT enters whenever it is non-zero.
     */
    private void setTopTextView(int ffheart, int ffHrv, int ffQt) {

        HBandApplication.isDetecting = false;
        // Only readings taken while recording in PTT mode with the leads on enter the averages.
        boolean isCounted = isStartRecording && isInPttModel && isWear;
        if (ffheart != 0 && ffheart != -1) {

            mPttResultHeartTv.setText(ffheart + "");//实时显示
            if (isCounted && ffheart >= 30 && ffheart <= 200) {//统计平均
                lenghtHeart++;
                sumHeart += ffheart;
            }

        } else {
            mPttResultHeartTv.setText("-- ");
        }


        if (ffHrv == 255) {

            mPttResultHrvTv.setText("-- ");
        } else {

            mPttResultHrvTv.setText(ffHrv + " ");
        }

        if (isCounted && ffHrv != 255) {
            lenghtHrv++;
            sumHrv += ffHrv;
        }

        if (ffQt != 0 && ffQt != -1) {
            mPttResultQtTv.setText(ffQt + "");
        } else {

            mPttResultQtTv.setText("-- ");
        }

        if (isCounted && ffQt != 0) {
            lenghtQt++;
            sumQt += ffQt;
        }

    }

    //解析心电数据包，累积后送去滤波
    private void addEcgData(byte[] pack) {
        // Each packet of at least 20 bytes yields five samples. Since 250 is a multiple of 5,
        // temp250 reaches exactly 250 before each flush, so beforeFilter grows in whole seconds
        // and filtering starts once it holds two seconds.
        HBandApplication.isDetecting = true;

        if (pack.length < 20) {
            return;
        }

        int[] ads = ConvertHelper.byte2HexToIntArr(pack);
        power = ads[17];
        int[] adcs = getAdcArrInt(pack);
        for (int adc : adcs) {
            temp250.add(adc);
            maxPowFilter.add(power);
        }

        if (temp250.size() < HZ) {//然后取出头的250个点，过滤，
            return;
        }


        beforeFilter.addAll(temp250);
        temp250.clear();

        if (beforeFilter.size() < HZ * 2) {
            return;
        }

        filterToAfter2(beforeFilter, maxPowFilter);

    }


    /**
     * Sample i is built from the converted strings at indexes 3i+1 to 3i+3, which are concatenated
     * and parsed as base 16. Sample 0 uses indexes 1 to 3 and sample 4 uses 13 to 15, then the
     * result is sign-converted.
     */
    private int[] getAdcArrInt(byte[] data) {
        int[] adcInts = new int[5];

        String[] strArr = ConvertHelper.byte2HexToStrArr(data);
        for (int i = 0, a = 0; i < 5; i++, a = a + 3) {
            int adc = convert_ecg_value(Integer.valueOf(strArr[a + 1] + strArr[a + 2] + strArr[a + 3], 16));
            adcInts[i] = adc;
        }
        return adcInts;
    }

    /**
     * Sends the stop command before tearing down timers and buffers. stopTimeTaskUI leaves a fresh
     * Timer, and the explicit cancel that follows ends it too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).i("onDestroy");
        SpUtil.saveBoolean(mContext, "is_in_ptt", false);
        HBandApplication.isDetecting = false;
        sendStopCmd();
        clearTimeCount();
        stopTimeTaskUI();
        timerUpdateUI.cancel();
        clearListData();
        unRegisterLocalBroadCaster();

    }

    /**
     * Hides only the banner; any animation and sound already started are left to finish.
     */
    private void unShowWarn() {
        mStateLayout.setVisibility(View.GONE);
    }

    /**
     * Unknown states keep the disconnect image and an empty text. The disconnect case also stops
     * the display timer, and the background must be an AnimationDrawable for the cast.
     */
    private void showWarn(int state) {
        mStateLayout.setVisibility(View.VISIBLE);
        int imgId = R.drawable.ftt_state_disconnect;
        String str = "";

        switch (state) {
            case state_disconnect_ble://disconnect ble
                imgId = R.drawable.ftt_state_disconnect;
                str = mStrBleDisconnect;
                isNotify(state_disconnect_ble);
                stopTimeTaskUI();
                break;
            case state_exitptt:
                imgId = R.drawable.ftt_state_exitptt;
                str = mStrExitPtt;
                isNotify(state_exitptt);

                break;
            case state_outlead://outlead
                imgId = R.drawable.ftt_state_leadoff;
                str = mSLeadFail;
                isNotify(state_outlead);

                break;
            case state_heartoverhigh:
                imgId = R.drawable.ftt_state_highrate;
                str = mStrAbnormal;
                isNotify(state_heartoverhigh);

                break;

        }

        mStateImg.setBackgroundResource(imgId);
        AnimationDrawable animationDrawable = (AnimationDrawable) mStateImg.getBackground();
        animationDrawable.start();
        mStateTv.setText(str);
    }


    /**
     * Within an enabled do-not-disturb window nothing sounds. Otherwise each warning kind has its
     * own preference switch that gates both the ring and the vibration.
     */
    public void isNotify(int type) {
        // 如果是在勿扰时间内
        boolean isOpen = SpUtil.getBoolean(mContext, "state_toggle_disturb", false);
        String disturbTime = SpUtil.getString(mContext, "time_disturb", "23:00-08:00");

        if (isOpen && isInDistureTime(disturbTime)) {
            // 不做任何提醒动作
        } else {
            switch (type) {
                case state_disconnect_ble:
                    if (SpUtil.getBoolean(mContext, "state_disconnectdevice", false)) {
                        phoneRing();// 响铃
                        shackPhone();// 震动
                    }
                    break;
                case state_exitptt:
                    if (SpUtil.getBoolean(mContext, "state_exitptt", false)) {
                        phoneRing();// 响铃
                        shackPhone();// 震动
                    }

                    break;
                case state_outlead:
                    if (SpUtil.getBoolean(mContext, "state_toggle_leadoff", false)) {
                        phoneRing();// 响铃
                        shackPhone();// 震动
                    }
                    break;
                case state_heartoverhigh:
                    if (SpUtil.getBoolean(mContext, "state_heartleat", false)) {
                        phoneRing();// 响铃
                        shackPhone();// 震动
                    }
                    break;

            }

        }

    }

    /**
     * 判断是否在不推荐通知的时间内
     *
     * @param disTime
     * @return
     */
    private boolean isInDistureTime(String disTime) {
        // Times are compared in minutes since midnight. For the default 23:00-08:00, start is 1380
        // and end becomes 480 + 1440 = 1920. At 02:00, 120 + 1440 = 1560 ≤ 1920 gives true; at
        // 23:30, 1410 > 1380 gives true; at 12:00 neither test holds. Equal start and end count as
        // always inside. A window that does not cross midnight includes both ends.
        boolean result = false;
        String[] time = disTime.split("-");
        int start = getMinuteStr(time[0]);
        int end = getMinuteStr(time[1]);
        int nowMinuteTime = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
        if (end > start) {
            if (nowMinuteTime <= end && nowMinuteTime >= start) {
                result = true;
            }
        } else if (start > end) {
            end += 24 * 60;
            //跨天时，凌晨的时间也要加上一天再比较
            if ((nowMinuteTime > start && nowMinuteTime <= end) || nowMinuteTime + 24 * 60 <= end) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Expects "H:M" text; "08:30" gives 8 * 60 + 30 = 510. Other formats throw from split indexing
     * or Integer.parseInt.
     */
    private int getMinuteStr(String time) {
        String[] timeStr = time.split(":");
        int minHour = 0;
        int minMinute = 0;
        minHour = Integer.parseInt(timeStr[0]);
        minMinute = Integer.parseInt(timeStr[1]);
        return minHour * 60 + minMinute;
    }

    /*
     * 手机铃声
     */
    private void phoneRing() {
        // Plays the sound for one second, then stops and releases the player from a Handler on the
        // calling thread's looper.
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
        }, 1000);

    }

    /*
     * 手机震动
     */
    private void shackPhone() {
        // In the Android pattern, values alternate between off and on: wait 100 ms, vibrate 10 ms,
        // pause 100 ms, vibrate 1000 ms. A repeat index of -1 plays it once.
        Vibrator vibrator = (Vibrator) getApplication().getSystemService(
                VIBRATOR_SERVICE);
        vibrator.vibrate(new long[]{100, 10, 100, 1000}, -1);

    }

    /**
     * Reads a 24-bit sample: sigin_pos is 0x200000 and the mask is 0x1FFFFF. Top bits 0 give the
     * positive value, for example 0x000100 gives 256. Top bits 7 are sign-extended, so 0xFFFFF0
     * gives -16. Top bits 1 or 6 give 0x200000 (2097152), and any other pattern gives 0.
     */
    int convert_ecg_value(int ecg) {
        int ret = 0;
        int ecg_sign = 0;
        int sigin_pos = 0x02 << 20;
        int ecg_mask = (sigin_pos - 1);
        ecg_sign = sigin_pos;

        //根据心电值的最高3个bit产生符号及掩码进行计算
        int sign = (ecg >> 21) & 0x07;
        switch (sign) {
            case 1:
            case 6:
                ret = ecg_sign;
                break;
            case 0:
                ret = ecg & ecg_mask;
                break;
            case 7:
                ret = ecg | 0xff000000;
                break;
        }
        return ret;
    }
}

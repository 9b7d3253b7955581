/*
 * Runs a blood-pressure measurement screen. The start button checks connection flags, then asks
 * BPHandler to begin a reading in normal or private mode, and results come back as local
 * broadcasts. "bp_adc" packets are decoded into samples and appended to a line chart whose y-axis
 * bounds follow the data. "bp_oprate" packets carry progress, device state and the final high/low
 * pair, which ends the session and offers to save it. When the device sends no real progress, a
 * single-thread scheduler posts ticks every 1.1 s to a main-looper handler that advances a
 * simulated percentage. startDetectView and stopDetectView reset the session state and keep
 * HBandApplication.isDetecting in step.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.connected.setting.BPSettingActivity;
import com.evmero.hband.ble.readmanager.BPHandler;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.LimitQueue;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.HomeCircleView;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class BPDetectActivity extends BaseActivity {
    /**
     * Extra key, set to true only on the intent that the settings row opens; the dialog's path to
     * BPSettingActivity does not set it.
     */
    public final static String KEY_START_FROM_BP_DETECT = "_KEY_START_FROM_BP_DETECT";
    private static final String TAG = "BPDetectActivity";
    /**
     * Skin colour read in initData and used for the header, the status bar on each resume, and the
     * text of the selected mode tab.
     */
    int backgroundColor;
    private final Context mContext = this;
    @BindView(R.id.detect_start)
    ImageView mDetectButImage;
    @BindView(R.id.detect_notify)
    ToggleButton notify;
    @BindView(R.id.bpdetect_model_normal)
    TextView mModleNormal;
    @BindView(R.id.bpdetect_model_private)
    TextView mModlePrivate;
    @BindView(R.id.bpdetect_states)
    TextView mBpState;
    @BindView(R.id.bp_adc_chart)
    LineChart mBpChart;
    /**
     * Current y-axis bounds of the ADC chart. They start at 0..1 so the axis has a non-zero span
     * before any sample arrives, and startDetectView puts them back to these values.
     */
    private int highAdcValue = 1, lowAdcValue = 0;
    /**
     * Time of the last accepted share click, used for the 2-second debounce in onClick.
     */
    private long mPressedTime = 0;
    /**
     * modelNormal and modelPrivate are the two mode codes; modelType holds the chosen one, is
     * restored from "laster_bp_detect_model" in initData and is written back each time a session
     * is toggled.
     */
    private int modelNormal = 0, modelPrivate = 1, modelType = 0;
    /**
     * True from startDetectView until stopDetectView; it gates chart plotting, result handling and
     * the simulated-progress handler.
     */
    private boolean isDetecting = false;
    @BindView(R.id.bpdetect_circleview)
    HomeCircleView mCircleView;
    @BindView(R.id.bpdetect_undetectview)
    ImageView mUnDetectView;
    @BindView(R.id.middle_progress_tv)
    TextView mMiddleProgressTv;
    BPHandler mBPHander;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;
    @BindString(R.string.dpdetect_test_invalit)
    String mStrTestInvalit;
    @BindString(R.string.dpdetect_bplow)
    String mStrbplow;
    @BindString(R.string.dpdetect_bphigh)
    String mStrbphigh;
    @BindString(R.string.dpdetect_bpnormal)
    String mStrbpnormal;
    @BindString(R.string.dpdetect_bpinvalit)
    String mStrinvalit;
    @BindString(R.string.dpdetect_clicktostart)
    String mStrClickToStart;
    @BindString(R.string.dpdetect_dialog_save_title)
    String mStrSaveTitle;
    @BindString(R.string.dpdetect_dialog_save_content)
    String mStrSaveContent;
    @BindString(R.string.dpdetect_dialog_save_ok)
    String mStrSaveOk;
    @BindString(R.string.dpdetect_dialog_save_no)
    String mStrSaveNo;
    @BindString(R.string.dpdetect_dialog_setting_title)
    String mStrSettingTitle;
    @BindString(R.string.dpdetect_dialog_setting_content)
    String mStrSettingContent;
    @BindString(R.string.dpdetect_dialog_setting_ok)
    String mStrSettingOk;
    @BindString(R.string.dpdetect_dialog_setting_no)
    String mStrSettingNo;

    @BindString(R.string.head_title_bp_detect)
    String mStrHeadTitle;

    @BindView(R.id.detect_bp_layout)
    LinearLayout rootview;

    @BindString(R.string.ai_device_busy)
    String mDeviceBusy;

    @BindColor(R.color.white)
    int white;

    /**
     * Created lazily in startDetectView and shut down and nulled in stopDetectView, so each
     * session schedules its ticks on a fresh executor.
     */
    ScheduledExecutorService scheduledThreadPool;

    @BindView(R.id.llBPPrivateSettings)
    LinearLayoutCompat v2SettingBp;

    @Override
    public View initVew() {
        return View.inflate(mContext, R.layout.activity_dpdetect, null);
    }

    @Override
    public void initData() {
        mBPHander = new BPHandler(mContext);

        // Read once, this flag fixes the ADC decoding path and the chart width for the whole life
        // of the activity.
        isEcgDevice = SpUtil.getBoolean(mContext, "ecg_function", false);
        // Registered here and unregistered only in onDestroy, so broadcasts are received while the
        // activity is in the background too.
        registerLocalBroadCaster();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

        // Restores the mode used for the last session; without a saved value the field keeps 0,
        // the normal mode.
        modelType = SpUtil.getInt(mContext, "laster_bp_detect_model", modelType);
        // Installs the empty LineData that AddADCEntry reads with getData() when the first sample
        // arrives.
        setChartProperty();
        backgroundColor = SkinResourcesUtils.getColor(R.color.app_color_helper_four);
        mHeadLayout.setBackgroundColor(backgroundColor);
        changeModelView();

        // Idle look: full outer ring and empty inner progress.
        mCircleView.setCircleProgress(1f);
        mCircleView.setDrawOutCircle(false);
        mCircleView.setInnerProgress(0f);
    }

    @OnClick({R.id.bpdetect_model_normal, R.id.bpdetect_model_private, R.id.llBPPrivateSettings})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            // Normal mode needs no stored limits, so the tabs are simply repainted.
            case R.id.bpdetect_model_normal:
                modelType = modelNormal;
                changeModelView();
                break;
            case R.id.bpdetect_model_private:
                modelType = modelPrivate;

                // A limit still equal to "0", the default when nothing was stored, counts as
                // unset; the dialog is shown, but the tabs are still switched to private right
                // after, and only its negative button reverts to normal.
                String err = SpUtil.getString(mContext, "bp_setting_hight", "0");
                String ert = SpUtil.getString(mContext, "bp_setting_low", "0");
                if (TextUtils.equals(err, "0") || TextUtils.equals(ert, "0")) isSettingPrivateModel();

                changeModelView();
                break;
            // Opens the private-mode limits screen directly, marked as coming from this screen.
            case R.id.llBPPrivateSettings: {
                Intent intent = new Intent(this, BPSettingActivity.class);
                intent.putExtra(KEY_START_FROM_BP_DETECT, true);
                startActivity(intent);

                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The status bar colour is reapplied on every resume, since other screens may have changed
        // it.
        BaseUtil.setWindowStatusColor(this, backgroundColor);

        if (modelType == modelPrivate) {
            String err = SpUtil.getString(mContext, "bp_setting_hight", "0");
            String ert = SpUtil.getString(mContext, "bp_setting_low", "0");
            if (TextUtils.equals(err, "0") || TextUtils.equals(ert, "0")) {
            }
        }
    }

    /**
     * Non-cancelable prompt for missing private limits. The positive button opens
     * BPSettingActivity and leaves modelType private; the negative button falls back to normal
     * mode and repaints the tabs.
     */
    private void isSettingPrivateModel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mStrSettingTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrSettingContent)
                .setPositiveButton(mStrSettingOk,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(mContext, BPSettingActivity.class));
                            }
                        })
                .setNegativeButton(mStrSettingNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        modelType = modelNormal;
                        changeModelView();
                    }
                });
        builder.create().show();
    }

    /**
     * The selected tab gets the "press" drawable and skin-coloured text, the other gets the
     * "normal" drawable and white text. The settings row is visible only in private mode. A
     * modelType matching neither code leaves the views unchanged.
     */
    private void changeModelView() {
        if (modelType == modelPrivate) {
            mModleNormal.setBackgroundResource(R.drawable.button_shape_left_normal);
            mModleNormal.setTextColor(white);
            mModlePrivate.setBackgroundResource(R.drawable.button_shape_right_press);
            mModlePrivate.setTextColor(backgroundColor);

            v2SettingBp.setVisibility(View.VISIBLE);

        } else if (modelType == modelNormal) {
            mModleNormal.setBackgroundResource(R.drawable.button_shape_left_press);
            mModleNormal.setTextColor(backgroundColor);
            mModlePrivate.setBackgroundResource(R.drawable.button_shape_right_normal);
            mModlePrivate.setTextColor(white);

            v2SettingBp.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.detect_start)
    public void onClickDetect() {
        // When the stored connection flag is false, a toast and the state text tell the user to
        // connect, and no session is toggled.
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (!isConnect) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            mBpState.setText(mNeedConnectBLE);
            return;
        }

        // A toggle happens only when MainActivity is not reading ten-minute data and the app-wide
        // detect-disable flag is off; otherwise the "is reading" toast is shown.
        if (!MainActivity.isReadTenMinuteData && !HBandApplication.isDetectDisEnable()) {
            changeDetectView();
        } else {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
        }
    }

    private void changeDetectView() {
        // Starting or stopping in private mode with a missing limit diverts to the settings dialog
        // and returns without saving the mode or toggling.
        String err = SpUtil.getString(mContext, "bp_setting_hight", "0");
        String ert = SpUtil.getString(mContext, "bp_setting_low", "0");
        if (modelType == modelPrivate) {
            if (TextUtils.equals(err, "0") || TextUtils.equals(ert, "0")) {
                isSettingPrivateModel();
                return;
            }
        }

        // The mode is saved on both start and stop, so the next launch opens in the last used
        // mode.
        SpUtil.saveInt(mContext, "laster_bp_detect_model", modelType);
        if (isDetecting) {
// stop Detect
            HBandApplication.isDetecting = false;
            Logger.t(TAG).i("stop Detect 2");
            stopDetectView(true);
        } else {
// start Detect
            HBandApplication.isDetecting = true;
            // needReadCurrent is the inverse of the notify toggle: a checked toggle starts the
            // reading with false.
            if (notify.isChecked())
                startDetectView(false);
            else
                startDetectView(true);
        }
    }

    private void startDetectView(boolean needReadCurrent) {
        Logger.t(TAG).i("start Detect");
        isDetecting = true;
        isStartProgress = false;

        // New bounds and a new 1024-slot queue, so samples from an earlier session do not widen
        // this session's axis or ECG min/max.
        lowAdcValue = 0;
        highAdcValue = 1;
        queue = new LimitQueue(1024);

        // The axis is reset to 0..1 here; setMinMax and setEcgMinMax then widen it as samples
        // arrive.
        mBpChart.getAxisLeft().setAxisMinimum(lowAdcValue);
        mBpChart.getAxisLeft().setAxisMaximum(highAdcValue);

        v2SettingBp.setVisibility(View.INVISIBLE);

        mDetectButImage.setImageResource(R.drawable.detect_bp_stop);

        mCircleView.setVisibility(View.VISIBLE);
        mBpChart.setVisibility(View.VISIBLE);
        mMiddleProgressTv.setVisibility(View.VISIBLE);

        // The mode tabs are locked so modelType cannot change mid-session; closeCurrentBp later
        // sends the same modelType.
        mModleNormal.setEnabled(false);
        mModlePrivate.setEnabled(false);

        mBpState.setVisibility(View.GONE);
        mUnDetectView.setVisibility(View.GONE);
        mBPHander.readCurrentBp(modelType, needReadCurrent
        );

        // The simulated progress restarts from zero for each session.
        progrss = 0;

        // Creates the executor only when none exists; stopDetectView nulls it, so normally each
        // start creates a new one.
        if (scheduledThreadPool == null)
            scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
        mBpChart.invalidate();

    }

    /**
     * isNeedStop false is used when the device reports a busy state: the busy text is kept and no
     * close command is sent to the device.
     */
    private void stopDetectView(boolean isNeedStop) {
        Logger.t(TAG).i("stop Detect isNeedStop = " + isNeedStop);
        isDetecting = false;
        isStartProgress = false;
        mMiddleProgressTv.setText("0%");
        if (modelType == modelPrivate)
            v2SettingBp.setVisibility(View.VISIBLE);

        mDetectButImage.setImageResource(R.drawable.detect_bp_start);
        mBpChart.setVisibility(View.GONE);

        mBpState.setVisibility(View.VISIBLE);
        if (isNeedStop)
            mBpState.setText("");

        if (isNeedStop) mBPHander.closeCurrentBp(modelType);

        mModleNormal.setEnabled(true);
        mModlePrivate.setEnabled(true);

        mCircleView.setInnerProgress(0f);
        mUnDetectView.setVisibility(View.VISIBLE);
        mCircleView.setVisibility(View.INVISIBLE);
        mMiddleProgressTv.setVisibility(View.INVISIBLE);

        // shutdownNow cancels the fixed-rate RefreshProgress task. Messages it already posted
        // still reach mHandler, but its isDetecting check drops them.
        if (scheduledThreadPool != null) {
            scheduledThreadPool.shutdownNow();
            scheduledThreadPool = null;
        }

        // Removing data set 0 makes the next AddADCEntry create a fresh set whose x values start
        // again at 0.
        if (mBpChart != null) {
            mBpChart.moveViewToX(0);
            mBpChart.setData(mBpChart.getData());
            mBpChart.getData().removeDataSet(0);
            mBpChart.fitScreen();
            mBpChart.notifyDataSetChanged();
            mBpChart.invalidate();
        }

        progrss = 0;


    }

    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBPbroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBPbroadCaster);
    }

    /**
     * Covers disconnection, measurement result, raw ADC sample and external stop actions.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("bp_oprate");
        intentFilter.addAction("bp_adc");
        intentFilter.addAction("_ACTION_STOP_DETECT");
        return intentFilter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the close command even when no session is running, then stops receiving
        // broadcasts.
        stopDetectView(true);
        unRegisterLocalBroadCaster();
    }

    private final BroadcastReceiver mBPbroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }

            //disconnect ==========
            if (action.equals("bbc_disconnected_device_success")) {
                Logger.t(TAG).i("断开了");
                stopDetectView(true);
                HBandApplication.isDetecting = false;
            }

            //bp Result====
            if (action.equals("bp_oprate") && isDetecting) {
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                HBandApplication.isDetecting = true;
                Logger.t(TAG).i("接收到血压=" + ConvertHelper.byte2HexForShow(cmd));
                if (cmd != null) {
                    showSaveDialog(cmd);
                }
            }

            if (action.equals("bp_adc")) {
                if (isDetecting) HBandApplication.isDetecting = true;
                byte[] adcMulti = intent.getByteArrayExtra("ble_cmd");

                // Packets of any length other than 20 bytes are dropped.
                if (null != adcMulti && adcMulti.length != 20)
                    return;

                int[] yValue;
                // ECG devices pack five 24-bit samples per packet and use a 512-point window;
                // other devices are decoded by ConvertHelper into short values and use a
                // 1024-point window.
                if (isEcgDevice) {
                    chartLength = 512;
                    yValue = getAdcArrInt(adcMulti);
                } else {
                    chartLength = 1024;
                    yValue = ConvertHelper.byte2HexForAdcTranslateShortArr(adcMulti);
                }

                // Packets are decoded even when idle, but samples are plotted only during a
                // session.
                if (isDetecting) AddADCEntry(yValue);
            }
            if (action.equals("_ACTION_STOP_DETECT")) {
                HBandApplication.isDetecting = false;
                Logger.t(TAG).i("stop Detect 3");
                stopDetectView(true);
                // Shows the settings row again after the stop; in normal mode this overrides the
                // row being hidden.
                v2SettingBp.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Sample i is built from the hex strings of bytes 3i+1, 3i+2 and 3i+3, so i = 0 uses bytes 1–3
     * and i = 4 uses bytes 13–15. The concatenated string is parsed base 16 and sign-converted by
     * convert_ecg_value.
     */
    private int[] getAdcArrInt(byte[] datas) {
        int[] yValue = new int[5];
        String[] adcBytes = ConvertHelper.byte2HexToStrArr(datas);
        for (int i = 0; i < yValue.length; i++) {
            String sValue = adcBytes[0 + 3 * i + 1] + adcBytes[0 + 3 * i + 2] + adcBytes[0 + 3 * i + 3];
            int adcValue = convert_ecg_value(Integer.valueOf(sValue, 16));
            yValue[i] = adcValue;
        }
        return yValue;
    }

    public void showSaveDialog(byte[] cmd) {
        // Packet fields by index: 1 high, 2 low, 3 progress, 4 state, and an optional 5 progress
        // type. Anything shorter than five bytes ends the session.
        if (cmd.length < 5) {
            Logger.t(TAG).i("stop Detect 4");
            stopDetectView(true);
            return;
        }
        int[] result = ConvertHelper.byte2HexToIntArr(cmd);
        final int high = result[1];
        final int low = result[2];
        int progress = result[3];
        int state = result[4];


        // The progress type is used only when a sixth byte exists and the packet is not exactly
        // high 1, low 0, type 1.
        if (cmd.length >= 6) {
            if (!(high == 1 && low == 0 && result[5] == 1)) {
                int type = result[5];
                refreshProgress(type, progress);
            }
        }

        // Any state other than 0 or 3 means the device is busy. The session ends without a close
        // command, and because the later setVisibility calls override the earlier ones, the circle
        // and percentage stay visible while the idle image is hidden.
        if (state != 0 && state != 3) {
            mBpState.setText(mDeviceBusy);
            Logger.t(TAG).i("stop Detect 5");
            stopDetectView(false);

            mBpState.setVisibility(View.VISIBLE);
            mUnDetectView.setVisibility(View.VISIBLE);
            mCircleView.setVisibility(View.GONE);
            mMiddleProgressTv.setVisibility(View.GONE);

            mCircleView.setVisibility(View.VISIBLE);
            mMiddleProgressTv.setVisibility(View.VISIBLE);
            mUnDetectView.setVisibility(View.GONE);
            return;
        }

        // A high and low of both zero means the measurement is still running, so the method waits
        // for more packets; any non-zero value ends the session with a close command.
        if (high != 0 || low != 0) {
            Logger.t(TAG).i("stop Detect 6");
            stopDetectView(true);
            HBandApplication.isDetecting = false;
        } else {
            return;
        }

        // Example: 120/80 passes isAngioVailt and is offered for saving; 55/40 fails because the
        // high value is below 60.
        boolean isMeasureSuccess = isAngioVailt(high, low);
        if (!isMeasureSuccess) {
            mMiddleProgressTv.setText("0");
            mBpState.setText(mStrTestInvalit);
        } else {
            mMiddleProgressTv.setText(high + "/" + low);
            mUnDetectView.setVisibility(View.GONE);
            mCircleView.setVisibility(View.VISIBLE);
            mMiddleProgressTv.setVisibility(View.VISIBLE);
            mCircleView.setInnerProgress(100f);

            // Non-cancelable dialog. Yes saves in the background and shows the classification; no
            // only shows the classification.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mStrSaveTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                    .setCancelable(false)
                    .setMessage(String.format(mStrSaveContent, result[1] + "/" + result[2]))
                    .setPositiveButton(mStrSaveOk,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTheBP(high, low);
                                    mCircleView.setInnerProgress(100f);
                                }
                            })
                    .setNegativeButton(mStrSaveNo, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBpState.setText(getState(high, low));
                            mCircleView.setInnerProgress(100f);
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Type 1 carries real device progress, for example 45 shows 0.45 on the inner circle and
     * "45%". Type 0 and any other value start the simulated ticks, scheduled once per session
     * through isStartProgress. The executor comes from startDetectView and exists while
     * isDetecting is true, which showSaveDialog's callers require.
     */
    private void refreshProgress(int type, int progress) {
        if (type == 0) {
            Logger.t(TAG).i("接收到血压,返回假进度");
            if (!isStartProgress) {
                scheduledThreadPool.scheduleAtFixedRate(new RefreshProgress(), 0, 1100, TimeUnit.MILLISECONDS);
                isStartProgress = true;
            }
        } else if (type == 1) {
            if (progress <= 100) {
                Logger.t(TAG).i("接收到血压,返回真实");
                mCircleView.setInnerProgress(progress / 100f);
                mMiddleProgressTv.setText(progress + "%");
                v2SettingBp.setVisibility(View.INVISIBLE);
            } else {
                v2SettingBp.setVisibility(View.VISIBLE);
            }
        } else {
            Logger.t(TAG).i("接收到血压,返回假进度");
            if (!isStartProgress) {
                scheduledThreadPool.scheduleAtFixedRate(new RefreshProgress(), 0, 1100, TimeUnit.MILLISECONDS);
                isStartProgress = true;
            }
        }
    }

    /**
     * Runs on an HBThreadPools worker. It stamps the reading with the current system time to the
     * minute, along with the account, the last device address and the bind flag. The UI update is
     * posted before both records are saved, with the TimeBean saved first.
     */
    private void saveTheBP(final int high, final int low) {
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String account = SqlHelperUtil.getUserbean(mContext).getAccount();
                String address = SpUtil.getString(mContext, "ble_last_connect_address", "");
                boolean isBind = SpUtil.getBoolean(mContext, "ble_is_binder", false);
                TimeBean day = new TimeBean();
                day.setYear(TimeBean.getSysYear());
                day.setMonth(TimeBean.getSysMonth());
                day.setDay(TimeBean.getSysDay());
                day.setHour(TimeBean.getSysHour());
                day.setMinute(TimeBean.getSysMiute());
                final BPBean bpBean = new BPBean(account, day, high, low, true, address, isBind);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBpState.setText(getState(high, low));
                        mCircleView.setInnerProgress(100f);
                    }
                });

                day.save();
                bpBean.save();
            }
        });
    }

    /**
     * Maps BaseUtil.getBloodLevel's -1, 1 and 0 to the low, high and normal texts; any other level
     * gives the invalid text.
     */
    private String getState(int high, int low) {
        int bpLevel = BaseUtil.getBloodLevel(high, low);
        if (bpLevel == -1) return mStrbplow;
        else if (bpLevel == 1) return mStrbphigh;
        else if (bpLevel == 0) return mStrbpnormal;
        else return mStrinvalit;
    }

    /**
     * Creates data set 0 lazily, since stopDetectView removes it, then appends the samples with x
     * equal to the running entry count. moveViewToX places the left edge chartLength/4 points
     * before the newest sample. Example: 2048 entries with a 1024 window put the left edge at
     * 1792, so the newest point sits about a quarter of the way across.
     */
    private void AddADCEntry(int[] yValues) {
        LineData data = mBpChart.getData();
        ILineDataSet set = data.getDataSetByIndex(0);

        if (null == set) {
            set = createSet();
            data.addDataSet(set);
        }

        if (isEcgDevice)
            setEcgMinMax(yValues, data);
        else
            setMinMax(yValues, data);

        data.notifyDataChanged();
        mBpChart.notifyDataSetChanged();

        mBpChart.setVisibleXRangeMaximum(chartLength);
        mBpChart.moveViewToX(data.getEntryCount() - (chartLength / 4));
        mBpChart.invalidate();
    }

    /**
     * Bounds come from the min and max of recent non-zero samples in the queue, so the ECG axis
     * can shrink as well as grow. It is set exactly, with no padding.
     */
    private void setEcgMinMax(int[] yValues, LineData data) {
        int[] minMax = getMinMax(yValues);

        lowAdcValue = minMax[1];
        highAdcValue = minMax[0];

        mBpChart.getAxisLeft().setAxisMaximum(highAdcValue);
        mBpChart.getAxisLeft().setAxisMinimum(lowAdcValue);

        Logger.t(TAG).i("接收ADC,yValue[i]=" + Arrays.toString(yValues)
                + ",lowAdcValue=" + lowAdcValue + ",highAdcValue=" + highAdcValue);

        for (int i = 0; i < yValues.length; i++) {

            data.addEntry(new Entry(data.getDataSetByIndex(0).getEntryCount(), yValues[i]), 0);
        }
    }

    /**
     * Visible x span of the chart, reassigned on each ADC packet to 512 for ECG devices or 1024
     * otherwise.
     */
    int chartLength = 1024;

    /**
     * Recent ECG samples used for the axis bounds; replaced with a new queue on each start.
     */
    LimitQueue queue = new LimitQueue(chartLength);

    /**
     * Returns [max, min] over the non-zero values held in the queue. Example: [0, 5, -3, 12] gives
     * [12, -3]. If every value is zero, the result is [Integer.MIN_VALUE, Integer.MAX_VALUE].
     */
    private int[] getMinMax(int[] yValues) {
        for (int i : yValues) {
            queue.offer(i);
        }

        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (Object i : queue) {
            int ii = (int) i;
            if (ii == 0) continue;

            if (ii > max) max = ii;
            if (ii < min) min = ii;
        }

        return new int[]{max, min};
    }

    /**
     * For non-ECG data the bounds only widen during a session. A new maximum gets 10% headroom
     * using integer division, so 95 gives an axis top of 104. A new minimum is pushed 10% further
     * from zero: 200 becomes 180 and -200 becomes -220. The padded minimum is stored, but the
     * maximum is stored unpadded.
     */
    private void setMinMax(int[] yValues, LineData data) {
        for (int i = 0; i < yValues.length; i++) {

            if (yValues[i] > highAdcValue) {
                highAdcValue = yValues[i];
                mBpChart.getAxisLeft().setAxisMaximum(highAdcValue + highAdcValue / 10);
            }

            if (yValues[i] < lowAdcValue) {
                lowAdcValue = yValues[i];
                if (lowAdcValue > 0) {
                    lowAdcValue = lowAdcValue - lowAdcValue / 10;

                } else {
                    lowAdcValue = lowAdcValue + lowAdcValue / 10;
                }
                mBpChart.getAxisLeft().setAxisMinimum(lowAdcValue);
            }
            Logger.t(TAG).i("接收ADC,yValue[i]=" + yValues[i]
                    + ",lowAdcValue=" + lowAdcValue + ",highAdcValue=" + highAdcValue);
            data.addEntry(new Entry(data.getDataSetByIndex(0).getEntryCount(), yValues[i]), 0);
        }
    }

    /**
     * White smoothed trace with no point markers, value labels or highlight, plotted against the
     * left axis whose bounds the min/max methods control.
     */
    private LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, " ");
        set.setDrawCircles(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setColor(Color.WHITE);
        set.setCubicIntensity(0.3f);
        set.setDrawValues(false);
        set.setHighlightEnabled(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        return set;
    }

    /**
     * Hides every axis, label, grid, border, legend and description, and turns scaling off, so the
     * chart shows only the trace.
     */
    private void setChartProperty() {

        mBpChart.setDrawGridBackground(false);
        mBpChart.getDescription().setEnabled(false);
        mBpChart.setNoDataText("");
        mBpChart.setScaleEnabled(false);
        mBpChart.setScaleYEnabled(false);

        mBpChart.getAxisLeft().setAxisMinimum(lowAdcValue);
        mBpChart.getAxisLeft().setAxisMaximum(highAdcValue);

        mBpChart.getAxisLeft().setDrawLabels(false);
        mBpChart.getAxisLeft().setDrawAxisLine(false);
        mBpChart.getAxisLeft().setDrawGridLines(false);
        mBpChart.getAxisRight().setDrawAxisLine(false);
        mBpChart.getAxisRight().setDrawLabels(false);
        mBpChart.getAxisRight().setDrawGridLines(false);
        mBpChart.getXAxis().setDrawAxisLine(false);
        mBpChart.getXAxis().setDrawLabels(false);
        mBpChart.getXAxis().setDrawGridLines(false);
        mBpChart.setDrawBorders(false);
        mBpChart.getLegend().setEnabled(false);

        mBpChart.setData(new LineData());
    }

    @OnClick(R.id.img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long currentTime = System.currentTimeMillis();
        // Clicks within 2000 ms of the last accepted one are ignored, which avoids opening the
        // share sheet twice.
        if (currentTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = currentTime;
        }
    }

    private void showShareView() {

        // Posting to rootview runs the capture after layout, when width and height are known. A
        // zero size makes Bitmap.createBitmap throw, and the catch only prints it.
        rootview.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int width = rootview.getWidth();
                    int height = rootview.getHeight();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rootview.draw(canvas);

                    new ShareUtil(BPDetectActivity.this)
                            .shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Accepts a reading only when low is 20–200 and high is 60–300, both inclusive.
     */
    private boolean isAngioVailt(int high, int low) {
        return low >= 20 && low <= 200 ? high >= 60 && high <= 300 : false;
    }

    /**
     * Bound to the main looper so ticks posted from the executor thread can update views. Each
     * tick adds 2: fifty ticks, about 55 s at 1.1 s each, reach 100%, and the next tick (102) ends
     * the session as invalid.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isDetecting) return;
            progrss += 2;

            if (progrss <= 100) {
                mCircleView.setInnerProgress(progrss / 100f);
                mMiddleProgressTv.setText(progrss + "%");
                v2SettingBp.setVisibility(View.INVISIBLE);
            } else {
                Toast.makeText(mContext, mStrTestInvalit, Toast.LENGTH_SHORT).show();
                Logger.t(TAG).i("stop Detect 1");
                stopDetectView(true);
                v2SettingBp.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Simulated progress shared by mHandler's ticks; reset to 0 by both startDetectView and
     * stopDetectView.
     */
    int progrss = 0;
    /**
     * Keeps refreshProgress from scheduling a second ticker within one session.
     */
    boolean isStartProgress = false;
    boolean isEcgDevice = false;

    /**
     * Reads bits 21–23 of a 24-bit sample. 0 keeps the low 21 bits as a positive value; 7
     * sign-extends by setting the top eight bits, so 0xFFFFFE becomes -2; 1 or 6 give 0x200000; 2
     * to 5 give 0. Example: 0x000100 has sign bits 0 and returns 256.
     */
    int convert_ecg_value(int ecg_value) {
        int sign = (ecg_value >> 21) & 0x07;
        int new_value = 0x200000;

        if (0 == sign) {
            new_value = ecg_value & 0x1FFFFF;
        } else if (7 == sign) {
            new_value = ecg_value | 0xFF000000;
        } else if (1 == sign || 6 == sign) {
            new_value = 0x200000;
        } else {
            new_value = 0;
        }
        return new_value;
    }

    /**
     * Runs on the executor thread and only posts an empty message, leaving all view work to
     * mHandler on the main thread.
     */
    class RefreshProgress implements Runnable {

        @Override
        public void run() {
            mHandler.sendMessage(Message.obtain());
        }
    }

}

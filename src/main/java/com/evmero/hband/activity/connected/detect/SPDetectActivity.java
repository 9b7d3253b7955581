/*
 * Drives a blood-oxygen measurement screen. A tap on the start button checks a stored connection
 * flag and two global busy flags, then asks SPHandler to start a reading. Results come back as
 * local broadcasts carrying raw bytes; the receiver parses each one into an SPObject, and
 * handlerSpValue updates the ring, the percentage text and the status line. handlerSpValue stops
 * the run on busy, wear-error or finish states. isDetecting decides whether reading broadcasts are
 * handled at all, and mEndStatus records why a run stopped so stopStateText can choose the status
 * message. The last in-range reading is saved to preferences on finish and again in onDestroy.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.adapter.SpExpandListAdapter;
import com.evmero.hband.ble.readmanager.SPHandler;
import com.evmero.hband.modle.EndStatus;
import com.evmero.hband.modle.SPBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.HomeCircleView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SPDetectActivity extends BaseActivity {
    private static final String TAG = SPDetectActivity.class.getSimpleName();
    /**
     * Inclusive range of readings that get displayed. Values outside it are received but leave the
     * percentage text, spoValue and detectSpValue unchanged.
     */
    private static final int MIN_VALUE_SP = 75;
    private static final int MAX_VALUE_SP = 99;
    @BindView(R.id.detect_sp_layout)
    LinearLayout rootview;
    @BindString(R.string.head_title_sp_detect)
    String mStrHeadTitle;
    @BindString(R.string.dpdetect_clicktostart)
    String mStrClickToStart;
    @BindString(R.string.dpdetect_test_invalit)
    String mStrTestInvalit;
    @BindString(R.string.heartdetect_wearerr)
    String mStrNone;
    @BindString(R.string.alalysis_spo2h_level)
    String mSpo2hStr;
    @BindString(R.string.spo2h_detect_process)
    String mSpo2hProcessStr;
    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;
    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;
    @BindString(R.string.command_remaind)
    String mStrRemind;
    @BindString(R.string.command_pop_ok)
    String mStrOK;
    @BindString(R.string.dpdetect_dialog_save_title)
    String mStrSaveTitle;
    @BindString(R.string.sp_state_showdialog)
    String mStrSaveContent;
    @BindString(R.string.dpdetect_dialog_save_ok)
    String mStrSaveOk;
    @BindString(R.string.dpdetect_dialog_save_no)
    String mStrSaveNo;
    @BindString(R.string.watch_is_busy)
    String mDeviceBusy;
    @BindString(R.string.unsupport_function)
    String mStrUnsupport;
    @BindString(R.string.heartdetect_wearerr)
    String mWearError;
    @BindString(R.string.spo2h_detect_ing)
    String mSpo2hDetcting;
    @BindString(R.string.spo2h_detect_ed)
    String mSpo2hDetcted;
    @BindString(R.string.heartdetect_detected)
    String mStrFinishDetect;
    @BindString(R.string.ai_wear_tip)
    String mStrFinishDetectWearTip;
    @BindString(R.string.ai_keep_queiet_tip)
    String mStrFinishDetectKeepQuit;

    @BindString(R.string.sp_state_err)
    String mStrSpErr;
    @BindString(R.string.sp_state_low)
    String mStrSpLow;
    @BindString(R.string.sp_state_toolow)
    String mStrSptooLow;
    @BindString(R.string.sp_state_normal)
    String mStrSpNormal;
    @BindString(R.string.dpdetect_bpinvalit)
    String mStrinvalit;

    @BindView(R.id.sp_state)
    TextView mStateTv;

    @BindView(R.id.sp_middle_progress_tv)
    TextView mMiddleProgressTv;

    @BindView(R.id.spdetect_states)
    TextView mBpState;
    /**
     * 圆心圆圈
     */
    @BindView(R.id.spdetect_circleview)
    HomeCircleView mSpCircleView;

    @BindView(R.id.sp_detect_but)
    ImageView mSpDectectBut;//开关按钮

    @BindView(R.id.spdetect_gifview)
    GifImageView mGifImageView;

    /**
     * GIF animation driven as a media player. It is stopped and rewound to frame 0 on every stop,
     * and started by the first value frame.
     */
    GifDrawable mMediaPlayerControl;

    /**
     * Last in-range reading of the current run; reset to 0 on each start.
     */
    private int detectSpValue=0;
    MediaController mMediaController;
    /**
     * Parsed form of the latest reading payload; null when SPHandler cannot parse it.
     */
    SPHandler.SPObject mSpobject = null;

    List<String> groupData = new ArrayList<>();
    List<List<SPBean>> childData = new ArrayList<>();

    SpExpandListAdapter mSpExpandAdapter;

    AlertDialog alertDialog;
    int backgroundColor;
    boolean mModelIs24 = true;
    /**
     * Why the last run ended. It starts as HANDER and is set before most stopView calls so
     * stopStateText can show the matching message.
     */
    EndStatus mEndStatus = EndStatus.HANDER;
    /**
     * Time of the last accepted share tap, used to ignore taps that come within 2 seconds of it.
     */
    private long mPressedTime = 0;
    private Context mContext = this;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_spdetect, null);
    }

    /**
     * Order matters here: the handler and the support flag must exist before initCirlce reads
     * isSupoortSportDetect, and the receiver is registered before any run can start. The screen
     * stays on for the whole life of the activity.
     */
    @Override
    public void initData() {
        backgroundColor =SkinResourcesUtils.getColor(R.color.app_color_helper_sp);
        mSPHander = new SPHandler(mContext);
        // Whether the device reports checking progress. When true, the inner ring shows 0 to 100
        // percent progress instead of staying full; the flag defaults to false when never stored.
        isSupoortSportDetect = SpUtil.getBoolean(mContext, "fuction_spo2h_support_detect",false);
        getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        registerLocalBroadCaster();
        initHead();
        initCirlce();
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        mHeadLayout.setBackgroundColor(backgroundColor);
    }

    private void initHead() {
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
    }

    /**
     * Sets the idle look: full outer progress, no outer circle, inner ring at 100, the GIF loaded
     * but stopped, and placeholder texts. With progress support the inner ring starts empty and
     * the process label is shown instead.
     */
    private void initCirlce() {
        mSpCircleView.setCircleProgress(1.0f);
        mSpCircleView.setDrawOutCircle(false);
        mSpCircleView.setInnerProgress(100f);
        mGifImageView.setImageResource(R.drawable.spgif);
        mMediaPlayerControl = (GifDrawable) mGifImageView.getDrawable();
        mMediaController = new MediaController(mContext);
        mMediaController.setMediaPlayer(mMediaPlayerControl);
        mMediaController.setAnchorView(mGifImageView);
        // Plays at 1.5x speed once started; stop() leaves it paused until the first value frame
        // arrives.
        mMediaPlayerControl.setSpeed(1.5f);
        mMediaPlayerControl.stop();
        mMiddleProgressTv.setText("--");
        mBpState.setText(mStrNone);
        mStateTv.setText(mSpo2hStr);
        if(isSupoortSportDetect){
            mSpCircleView.setInnerProgress(0);
            mStateTv.setText(mSpo2hProcessStr);
        }
    }

    @OnClick(R.id.sp_detect_but)
    public void onClickDetect() {
        changeDetectView();
    }

    /**
     * 改变检测的view的效果
     */
    private void changeDetectView() {
        // Connection state comes from a stored preference flag, which reads as false when it was
        // never written.
        boolean isConnecting = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (!isConnecting) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            mBpState.setText(mNeedConnectBLE);
            return;
        }
        // A ten-minute data read or the application-wide detect lock blocks both starting and
        // stopping a run.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {

            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            return;
        }
        // A tap while running counts as a manual stop, so HANDER is set before stopping to choose
        // the status text.
        if (isDetecting) {
            mEndStatus = EndStatus.HANDER;
            stopDetectView();
        } else {
            startDetectView();
        }
    }

    /**
     * Sets isDetecting before sending the read request so the first reply broadcast is handled. It
     * clears the previous value and text and swaps the button to its stop icon. The GIF is not
     * started here.
     */
    private void startDetectView() {// 开始检测的界面
        Logger.t(TAG).i("start Detect");
        isDetecting = true;
        detectSpValue = 0;
        mSPHander.readCurrentSp();
        //重置检测部分内容
        mMiddleProgressTv.setText("--");
        mBpState.setText(mStrNone);
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.detect_bo_stop);
        mSpDectectBut.setImageDrawable(bottomDrawable);
        if(isSupoortSportDetect){
            mSpCircleView.setInnerProgress(0);
        }
    }

    /**
     * Manual taps and the stop broadcast end through here and may show the reminder. Disconnect,
     * busy, parse-failure, wear-error and finish paths call stopView alone, with no dialog.
     */
    private void stopDetectView() {// 结束检测的界面，并弹出提醒
        stopView();
        showRemind();
    }

    private boolean isDetecting = false;
    boolean isSupoortSportDetect = false;

    /**
     * Shared teardown for every end path. It clears the local and the application-wide detecting
     * flags, stops the GIF, tells the device to close the reading, restores the start icon, writes
     * the status for mEndStatus and rewinds the GIF. It can run more than once for one run, for
     * example from onDestroy after a finish.
     */
    private void stopView() {
        Logger.t(TAG).i("stop Detect");
        isDetecting = false;
        HBandApplication.isDetecting = false;
        //停止view效果
        mMediaPlayerControl.stop();
        mSPHander.closeCurrentSp();
        //重置界面
        Drawable bottomDrawable = getResources().getDrawable(R.drawable.detect_sp_start);
        mSpDectectBut.setImageDrawable(bottomDrawable);
        //重置检测文字状态
        stopStateText();
        mMediaPlayerControl.seekTo(0);
    }

    /**
     * 检测完成之后的提醒
     */
    private void showRemind() {
        // Defaults to true, so the reminder keeps appearing until the stored flag is set to false.
        if (SpUtil.getBoolean(mContext, "is_remind_after_sp_detect", true)) {
            showRemindDialog();
        }
    }

    private void showRemindDialog() {//检测结束之后提醒的界面。
        final View remindView = LayoutInflater.from(SPDetectActivity.this).inflate(R.layout.dialog_after_sp_remind, null);
        final CheckBox cb = (CheckBox) remindView.findViewById(R.id.sp_after_detect);

        // Dismisses a reminder still on screen so two dialogs never stack.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(mContext).setView(remindView).setTitle(mStrRemind)
                .setPositiveButton(mStrOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked stores false, which turns the reminder off for later stops;
                        // unchecked stores true.
                        if (cb.isChecked()) {
                            SpUtil.saveBoolean(mContext, "is_remind_after_sp_detect", false);
                        } else {
                            SpUtil.saveBoolean(mContext, "is_remind_after_sp_detect", true);
                        }
                    }
                })
                .setCancelable(false).create();
        alertDialog.show();
    }

    /**
     * Maps mEndStatus to the status line. NORMAL, or any other value, leaves the current text in
     * place.
     */
    private void stopStateText() {
        if (mEndStatus == EndStatus.BUSY) {
            mBpState.setText(mDeviceBusy);
        } else if (mEndStatus == EndStatus.HANDER) {
            mBpState.setText(mStrNone);
        } else if (mEndStatus == EndStatus.DISCONNECTBLUETOOTH) {
            mBpState.setText(mNeedConnectBLE);
        } else if (mEndStatus == EndStatus.WEAR_ERR) {
            mBpState.setText(mWearError);
        }
    }

    /**
     * Registered in initData and removed in onDestroy.
     */
    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSPbroadCaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSPbroadCaster);
    }

    /**
     * Three actions are handled: device disconnected, a reading frame from the device, and a
     * request to stop detection.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("sp_read_oprate");
        intentFilter.addAction("_ACTION_STOP_DETECT");
        return intentFilter;
    }

    SPHandler mSPHander;

    /**
     * Disconnect stops the run without the reminder. Reading frames are ignored unless a run is
     * active, and a payload SPHandler cannot parse is shown as a busy device. The stop action
     * stops with status NORMAL and shows the reminder.
     */
    private final BroadcastReceiver mSPbroadCaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the three filtered actions reach this receiver, so the action is non-null.
            if (action.equals("bbc_disconnected_device_success")) {
                Logger.t(TAG).i("断开了");
                mEndStatus = EndStatus.DISCONNECTBLUETOOTH;
                stopView();
            }
            if (action.equals("sp_read_oprate")) {
                if (isDetecting) {
                    byte[] resultBySp = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).i("接收到血氧=" + ConvertHelper.byte2HexForShow(resultBySp));
                    if (mSpobject!=null){
                        mSpobject = null;
                    }
                    mSpobject = mSPHander.getSPObject(resultBySp);
                    if (mSpobject!=null){
                        handlerSpValue(mSpobject);
                    }else {
                        // mEndStatus is not changed on this path, so stopStateText writes the
                        // message for whatever status the previous stop left.
                        ToastUtils.show(mDeviceBusy);
                        stopView();
                    }
                }
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                mEndStatus = EndStatus.NORMAL;
                stopView();
                stopDetectView();
            }
        }
    };
    /**
     * Last displayed in-range reading as text, such as "97%". It carries over between runs and is
     * saved in onDestroy unless it is still "--".
     */
    String spoValue = "--";
    /**
     * Handles one parsed frame in a fixed order: unsupported feature, watch busy in another mode,
     * wear errors, then either the progress display or the value display, and last the finish
     * states. Each early exit returns before the finish check. Example: with progress support, a
     * checking frame at progress 40 sets the inner ring to 0.4 and the text to "40%"; a later
     * non-checking frame with value 97 and validity flag 0 shows "97%" and the normal state.
     */
    public void handlerSpValue(SPHandler.SPObject sp) {

            SPHandler.SPRATE spstateEnum = sp.getSpstateEnum();
            // Returns without stopView, so isDetecting stays true and later frames are still
            // handled.
            if (spstateEnum == SPHandler.SPRATE.NOT_SUPPORT || spstateEnum == SPHandler.SPRATE.UNKONW) {
                mBpState.setText(mStrUnsupport);
                HBandApplication.isDetecting = false;
                return;
            }
            Logger.t(TAG).e("-血氧-| " + sp.toString());
            SPHandler.WATCHSTATE watchstateEnum = sp.getWatchstateEnum();
            // Any watch state outside the listed idle, automatic, measuring and
            // measurement-finished states is treated as busy: the status becomes BUSY and the run
            // stops.
            if (watchstateEnum != SPHandler.WATCHSTATE.FREE
                    && watchstateEnum != SPHandler.WATCHSTATE.DETECT_AUTO_FIVE
                    && watchstateEnum != SPHandler.WATCHSTATE.DETECT_SP
                    && watchstateEnum != SPHandler.WATCHSTATE.DETECT_FINISH_SP
                    && watchstateEnum != SPHandler.WATCHSTATE.DETECT_FINISH_SP_WEAR_ERR
                    && watchstateEnum != SPHandler.WATCHSTATE.DETECT_FINISH_SP_KEEP_QUIT) {// 仪器忙呢
                mBpState.setText(mDeviceBusy);
                mEndStatus = EndStatus.BUSY;
                stopView();
                return;
            }
            int value = sp.getValue();
            Logger.t(TAG).e("");
            // A value of 1 is treated as a wear error and ends the run before any range check.
            if (value == 1) {
                mEndStatus = EndStatus.WEAR_ERR;
                Toast.makeText(mContext, mWearError, Toast.LENGTH_SHORT).show();
                stopView();
                return;
            }
            // A wave state of 1 ends the run the same way.
            if(sp.getWaveState()==1){
                mEndStatus = EndStatus.WEAR_ERR;
                Toast.makeText(mContext, mWearError, Toast.LENGTH_SHORT).show();
                stopView();
                return;
            }
            if (isSupoortSportDetect && sp.isChecking()) {
                int checkingProgress = sp.getCheckingProgress();
                mSpCircleView.setInnerProgress((float) checkingProgress / 100);
                mStateTv.setText(mSpo2hProcessStr);
                mMiddleProgressTv.setText(checkingProgress + "%");
                mBpState.setText(mSpo2hDetcting);
                // At 100 percent the text falls back to "--" until a value frame arrives.
                if (checkingProgress == 100) {
                    mMiddleProgressTv.setText("--");
                }
            } else {
                // The animation starts on the first value frame and keeps running until stopView
                // stops it.
                if (!mMediaPlayerControl.isPlaying()) {
                    mMediaPlayerControl.start();
                }
                mStateTv.setText(mSpo2hStr);
                if(isSupoortSportDetect){
                    mBpState.setText(mSpo2hDetcted);
                }
                // A validity flag of 1 shows "--" and the wear message but does not stop the run.
                if(sp.getSpo2hValueIsValit()==1){
                    mMiddleProgressTv.setText("--");
                    mBpState.setText(mWearError);
                }else{
                    // The application-wide flag is set for every frame that passes the validity
                    // check. An out-of-range value such as 60 or 100 still sets it but changes no
                    // text and keeps the old spoValue.
                    HBandApplication.isDetecting = true;
                    if (value >= MIN_VALUE_SP && value <= MAX_VALUE_SP) {
                        spoValue = value + "%";
                        mMiddleProgressTv.setText(spoValue);
                        mBpState.setText(getStateStr(value));
                        detectSpValue = value;
                    }
                }
            }
            // The finish states stop the run after the display update, so the text stopView writes
            // is replaced at once by the finish message. The saved value is the text on screen,
            // which is "--" if no in-range value arrived.
            if (watchstateEnum == SPHandler.WATCHSTATE.DETECT_FINISH_SP) {// 测试结束，保存测试数据
                stopView();
                mBpState.setText(mStrFinishDetect);
                SpUtil.saveString(this, "_KEY_LAST_SPO_VALUE", mMiddleProgressTv.getText().toString());

            }else if (watchstateEnum == SPHandler.WATCHSTATE.DETECT_FINISH_SP_WEAR_ERR){
                stopView();
                mBpState.setText(mStrFinishDetectWearTip);
            }else if (watchstateEnum == SPHandler.WATCHSTATE.DETECT_FINISH_SP_KEEP_QUIT){
                stopView();
                mBpState.setText(mStrFinishDetectKeepQuit);
            }
    }

    /**
     * Buckets a reading into a status message. 1 gives the wear message, anything outside 75 to 99
     * gives the invalid message, and in-range values give too-low below 90, low below 95, and
     * normal from 95. For example 89 gives too-low, 92 gives low and 96 gives normal.
     */
    private String getStateStr(int value) {

        if(value==1){
            return mWearError;
        }
        if (value < MIN_VALUE_SP || value > MAX_VALUE_SP) {
            return mStrinvalit;
        } else if (value < 70) {
            return mStrSpErr;
        } else if (value < 90) {
            return mStrSptooLow;
        } else if (value < 95) {
            return mStrSpLow;
        } else {
            return mStrSpNormal;
        }

    }

    /**
     * Clears the global flag and tears down the run before recycling the GIF, because stopView
     * still calls stop and seekTo on it. The last displayed value is saved only when it holds a
     * real reading.
     */
    @Override
    protected void onDestroy() {
        HBandApplication.isDetecting = false;
        stopView();
        if (!mMediaPlayerControl.isRecycled()) {
            mMediaPlayerControl.recycle();
        }
        unRegisterLocalBroadCaster();

        //保存最后一次数据
        if(!TextUtils.isEmpty(spoValue) && !spoValue.equals("--")){
            SpUtil.saveString(this, "_KEY_LAST_SPO_VALUE",spoValue);
            Logger.t(TAG).e("保存最后一次血氧数据 --》 "+spoValue);
        }
        super.onDestroy();
    }


    /**
     * Debounces sharing. If a tap is accepted at 10,000 ms, a tap at 11,500 ms is ignored because
     * the gap of 1,500 is not over 2,000, and a tap at 12,100 ms is accepted.
     */
    @OnClick(R.id.head_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long currentTime = System.currentTimeMillis();
        if (currentTime - mPressedTime > 2 * 1000) {
            showShareView();
            mPressedTime = currentTime;
        }
    }

    private void showShareView() {

        // The capture runs on the main thread and the share off it. If the root view has no size
        // yet, createBitmap throws, and the catch swallows it.
        final Bitmap bitmap;
        try {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 root view needs about 8 MB.
            bitmap = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootview.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Sharing runs on a new thread with the captured bitmap; any exception there is only
        // printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new ShareUtil(SPDetectActivity.this).shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Reapplies the status bar color each time the screen comes back, using the color read in
     * initData.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this,backgroundColor);
    }

    /**
     * Numeric form of the same bands as getStateStr: -1 outside 75 to 99, otherwise 1 below 90, 2
     * below 95 and 3 from 95 up. For example 93 gives 2.
     */
    private int getStateInt(int value) {
        if (value < MIN_VALUE_SP || value > MAX_VALUE_SP) {
            return -1;
        }
        if (value < 70) {
            return 0;
        } else if (value < 90) {
            return 1;
        } else if (value < 95) {
            return 2;
        } else {
            return 3;
        }
    }

}

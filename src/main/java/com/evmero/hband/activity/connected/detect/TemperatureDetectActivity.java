/*
 * Runs a temperature measurement on a connected wearable and shows its progress and result. A tap
 * on the start button broadcasts a start or stop command byte array built by
 * TemptureDetectHandler. A local BroadcastReceiver turns the device replies into
 * TemptureDetectBean objects that move a circular progress view. The field current_state (init,
 * testing, stop) decides which replies are handled and which button image shows. At 100% the
 * reading appears in a popup and, when the stored "fuction_tempture_skin" flag is set, also inline
 * as body and skin values. Confirming the popup saves that reading to the database. The receiver
 * is registered in initData and unregistered in onDestroy.
 */
package com.evmero.hband.activity.connected.detect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.evmero.hband.ble.readmanager.TemptureDetectHandler;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TemptureDetectBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.HomeCircleView;
import com.evmero.hband.view.TempturePopWindow;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Implements View.OnClickListener because the result popup is given this activity as its listener,
 * so the popup's OK button arrives in onClick(View).
 */
public class TemperatureDetectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TemperatureDetectActivity.class.getSimpleName();
    private Context mContext = TemperatureDetectActivity.this;

    @BindString(R.string.watch_is_busy)
    String mDeviceBusy;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery;

    @BindString(R.string.ai_device_error_alert)
    String mDeviceError;

    @BindString(R.string.command_ble_device_isreading)
    String mIsReading;

    @BindString(R.string.command_ble_disconnect_toast)
    String mNeedConnectBLE;

    @BindView(R.id.tempture_detect_circleview)
    HomeCircleView mCircleView;

    @BindView(R.id.head_img_backlayout)
    View vBack;

    @BindView(R.id.tempture_detect_undetectview)
    ImageView mDetectBg;

    @BindView(R.id.detect_start)
    ImageView mDetectBut;

    @BindView(R.id.tempture_detect_states)
    TextView mTemperatureDetectTv;

    @BindView(R.id.middle_progress_tv)
    TextView mProgressTv;

    @BindString(R.string.ai_temperature_des_1)
    String mStrDes1WearCorrect;

    @BindString(R.string.ai_temperature_des_2)
    String mStrDes2;

    @BindString(R.string.ai_temperature_des_3)
    String mStrDes3DataForRecommend;

    @BindString(R.string.ai_temperature_handler_test)
    String mStrHeadTitle;

    @BindString(R.string.ai_know)
    String mStrKnow;

    @BindString(R.string.unsupport_function)
    String mStrUnsupported;

    @BindString(R.string.tempture_unit_c)
    String mStrUnitC;

    @BindString(R.string.tempture_unit_f)
    String mStrUnitF;

    Dialog mDialogRecommend;
    TextView mKnowTv, mFindContentTv;
    TemptureDetectHandler mTemperatureDetectHandler;

    @BindView(R.id.detect_tempture_layout)
    LinearLayout rootView;

    TempturePopWindow mTemperaturePopWindow;
    int mTemperatureColor;

    @BindView(R.id.ll_skin_temperature)
    LinearLayout llSkinTemp;
    @BindView(R.id.ll_body_temperature)
    LinearLayout llBodyTemp;

    @BindView(R.id.tvTemperature)
    TextView tvBodyTemp;
    @BindView(R.id.tvTemperatureUnit)
    TextView tvBodyTempUnit;
    @BindView(R.id.tvSkinTemperature)
    TextView tvSkinTemp;
    @BindView(R.id.tvSkinTemperatureUnit)
    TextView tvSkinTempUnit;

    /**
     * Read once in initData, so a unit change made elsewhere while this screen is open is not
     * picked up.
     */
    boolean isTemperatureC;

    /**
     * States are plain ints rather than an enum. state_disconnect is declared but no shown branch
     * assigns it, and updateView has no case for it.
     */
    int state_init = 0;
    int state_testing = 1;
    int state_disconnect = 2;
    int state_stop = 3;
    int current_state = state_init;

    /**
     * The true default is replaced in initData by the stored flag, which defaults to false. When
     * true, a finished reading is also shown inline and a device-side stop returns the screen to
     * state_init instead of state_stop.
     */
    boolean isTP4 = true;

    /**
     * Time in milliseconds of the last accepted share tap, used for a two-second debounce in
     * onClick().
     */
    long mPressedTime = 0L;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_tempturedetect, null);
    }

    @Override
    public void initData() {
        // Registered before any command can be sent, so no reply to a start command can arrive
        // unheard.
        registerLocalBroadCaster();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

        isTemperatureC = AppSPUtil.isTempUnitC();

        // The inner progress starts at 0 and is later driven by device replies as a fraction from
        // 0 to 1.
        mCircleView.setCircleProgress(1);
        mCircleView.setDrawOutCircle(false);
        mCircleView.setInnerProgress(0);

        mTemperatureColor = SkinResourcesUtils.getColor(R.color.app_color_helper_tempture);
        mHeadLayout.setBackgroundColor(mTemperatureColor);
        // Passing this as the click listener routes the popup's OK button to onClick(View), which
        // saves the reading.
        mTemperaturePopWindow = new TempturePopWindow(TemperatureDetectActivity.this,this);

        mTemperatureDetectHandler = new TemptureDetectHandler();
        initFindDialog();
        setSpannableText();

        isTP4 = SpUtil.getBoolean(TemperatureDetectActivity.this, "fuction_tempture_skin", false);
    }

    /**
     * With true it shows the two result rows and hides the circle, background image and progress
     * text; with false it does the reverse. It is called with true only for a completed reading
     * when isTP4 is set.
     */
    private void updateUIGoneOrVisible(boolean visibile) {
        llBodyTemp.setVisibility(visibile?View.VISIBLE:View.GONE);
        llSkinTemp.setVisibility(visibile?View.VISIBLE:View.GONE);
        mCircleView.setVisibility(visibile?View.GONE:View.VISIBLE);
        mDetectBg.setVisibility(visibile?View.GONE:View.VISIBLE);
        Logger.t(TAG).e("-----------------------------------mDetectBg  ？ "+visibile);
        mProgressTv.setVisibility(visibile?View.GONE:View.VISIBLE);
    }

    /**
     * Built once and reused by detectStates. It cannot be cancelled by back or an outside touch,
     * so the "know" button is the only user path that closes it.
     */
    private void initFindDialog() {
        mDialogRecommend = new Dialog(TemperatureDetectActivity.this, R.style.loading_dialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_phone_find_device, null);
        mFindContentTv = (TextView) contentView.findViewById(R.id.find_device_content);
        mKnowTv = (TextView) contentView.findViewById(R.id.find_device_but);
        mKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogRecommend.dismiss();
            }
        });

        mFindContentTv.setText(mStrDes1WearCorrect);
        mKnowTv.setText(mStrKnow);
        mDialogRecommend.setContentView(contentView);
        mDialogRecommend.setCancelable(false);
        mDialogRecommend.setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.tempture_detect_states)
    public void detectStates() {
        if(mDialogRecommend.isShowing())
            mDialogRecommend.dismiss();
        mDialogRecommend.show();
    }

    private void setSpannableText() {
        // A space and a placeholder dot are appended so the last character can be covered by the
        // info icon; the span runs from length-1 to length.
        String descrs = mStrDes2 + " .";
        SpannableString spannablestr = new SpannableString(descrs);

        Drawable drawable = getResources().getDrawable(R.drawable.btp_test1_icon_info);
        // The cast truncates the text size before scaling. For example 33.5f becomes 33, then 33 *
        // 7 / 8 = 28 pixels with integer division.
        int size = (int) (mTemperatureDetectTv.getTextSize()) * 7 / 8;
        drawable.setBounds(0, 0, size, size);
        spannablestr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), descrs.length() - 1, descrs.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTemperatureDetectTv.setText(spannablestr);
        // Re-enabled because updateView disables this text while testing; when enabled, a tap
        // opens the wear-instructions dialog through detectStates.
        mTemperatureDetectTv.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this, mTemperatureColor);
    }

    @OnClick(R.id.detect_start)
    public void onClickDetect() {

        // This runs before the connection checks, so even a rejected tap hides the inline result
        // rows.
        updateUIGoneOrVisible(false);

        // Connection is judged from the stored flag, not from a live link query.
        boolean isLastBLEConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        if (!isLastBLEConnect) {
            Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
            HBandApplication.isDetecting = false;
            return;
        }

        // Detection is refused while ten-minute data is being read or the application reports
        // detection as disabled.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, mIsReading, Toast.LENGTH_SHORT).show();
            HBandApplication.isDetecting = false;
            return;
        }

        Logger.t(TAG).e("onClickDetect---- status = " + current_state);
        // Each accepted tap toggles the state: init or stop starts a new test, testing stops it.
        // The previous reading is discarded before new replies arrive.
        if (current_state == state_init || current_state == state_stop) {
            current_state = state_testing;
            lastTemperatureDetectBean = null;
            startDetect();
            updateView();
        } else if (current_state == state_testing) {
            current_state = state_stop;
            mTemperatureDetectTv.setText(mStrDes2);
            setSpannableText();
            stopDetect();
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        // A stop command is sent on leaving whatever the current state is, so the device is told
        // to stop even if a test is running.
        stopDetect();
        super.onBackPressed();
    }

    @Override
    public void back() {
        stopDetect();
        super.back();
    }

    /**
     * Only clears the global flag and broadcasts the stop command. Callers set current_state and
     * refresh the views themselves.
     */
    private void stopDetect() {
        HBandApplication.isDetecting = false;
        sendCmd(mTemperatureDetectHandler.getStopDetectCmd(), "结束测试");
    }

    private void startDetect() {
        HBandApplication.isDetecting = true;
        sendCmd(mTemperatureDetectHandler.getStartDetectCmd(), "开始测试");
    }

    /**
     * The command goes out as a local broadcast with action "bbc_batter_server", reaching only
     * receivers registered in this app's process. The second argument is a label carried as the
     * "ble_optinon" extra.
     */
    private void sendCmd(byte[] cmd, String optionStr) {
        Intent cmdIntent = new Intent("bbc_batter_server");
        cmdIntent.putExtra("ble_cmd", cmd);
        cmdIntent.putExtra("ble_optinon", optionStr);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cmdIntent);
    }

    /**
     * Maps current_state onto view visibility, the button image and HBandApplication.isDetecting.
     */
    private void updateView() {
        if (current_state == state_init) {
            mCircleView.setVisibility(View.INVISIBLE);
            mProgressTv.setVisibility(View.INVISIBLE);
            mProgressTv.setText("0%");

            mDetectBg.setVisibility(View.VISIBLE);
            // After a finished inline reading, the progress field is still 100, so the background
            // stays hidden and the body and skin rows remain readable.
            if(isTP4 && progress == 100)
                mDetectBg.setVisibility(View.INVISIBLE);

            mDetectBut.setImageResource(R.drawable.btp_test1_button_start);
        } else if (current_state == state_testing) {

            mCircleView.setInnerProgress(0);
            mProgressTv.setText("0"+ "%");
            HBandApplication.isDetecting = true;

            mCircleView.setVisibility(View.VISIBLE);
            mProgressTv.setVisibility(View.VISIBLE);

            mTemperatureDetectTv.setText(mStrDes2);
            mTemperatureDetectTv.setEnabled(false);

            mDetectBg.setVisibility(View.GONE);
            Logger.t(TAG).e("-----------------------------------mDetectBg  不可见");
            mDetectBut.setImageResource(R.drawable.btp_test1_button_stop);
        } else if (current_state == state_stop) {
            HBandApplication.isDetecting = false;

            mCircleView.setVisibility(View.VISIBLE);
            mProgressTv.setVisibility(View.VISIBLE);
            mDetectBg.setVisibility(View.INVISIBLE);
            mDetectBut.setImageResource(R.drawable.btp_test1_button_start);
        }
    }

    private void registerLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTemperatureBroadcaster, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTemperatureBroadcaster);
    }

    /**
     * Listens for three actions: disconnection, measurement replies and an external stop request.
     */
    private IntentFilter getFilter() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("bbc_disconnected_device_success");
        myIntentFilter.addAction("tempture_detect_oprate");
        myIntentFilter.addAction("_ACTION_STOP_DETECT");

        return myIntentFilter;
    }

    /**
     * Used when the device reports the function as unsupported. It returns to state_init, sends
     * stop and resets the views.
     */
    private void stopAndRestView() {
        current_state = state_init;
        stopDetect();
        updateView();
    }

    /**
     * isShowBg forces the background visible after updateView, because the stop branch of
     * updateView sets it to INVISIBLE.
     */
    private void stopDetectView(boolean isShowBg) {
        if(isTP4)
            current_state = state_init;
        else
            current_state = state_stop;
        stopDetect();
        updateView();
        if(isShowBg)
            mDetectBg.setVisibility(View.VISIBLE);
    }

    /**
     * For example, progress 45 shows "45%" and sets the inner circle to 0.45. At 100 the bean is
     * kept for saving, results are shown, a stop is sent and the popup opens.
     */
    private void updateProgress(TemptureDetectBean temptureDetectBean) {
        int progress = temptureDetectBean.getProgress();
        float tempture = temptureDetectBean.getTempture();

        mProgressTv.setText(String.valueOf(progress)+"%");
        mCircleView.setInnerProgress(progress * 1.0f / 100);
        // Kept in a field because updateView later checks whether the last reading reached 100.
        this.progress = progress;

        if (progress == 100) {
            lastTemperatureDetectBean = temptureDetectBean;

            if (isTP4) {
                updateUIGoneOrVisible(true);
                String bodyTemp = getTemperatureStr(lastTemperatureDetectBean.getTempture());
                String skinTemp = getTemperatureStr(lastTemperatureDetectBean.getTemptureBase());

                tvBodyTemp.setText(bodyTemp);
                tvSkinTemp.setText(skinTemp);
                tvBodyTempUnit.setText(isTemperatureC ? mStrUnitC : mStrUnitF);
                tvSkinTempUnit.setText(isTemperatureC ? mStrUnitC : mStrUnitF);
            }

            // The popup always shows the main temperature, formatted by BaseUtil in the unit
            // chosen at startup.
            String temp = getTemperatureStr(tempture);
            mTemperatureDetectTv.setText(mStrDes3DataForRecommend);
            mTemperatureDetectTv.setEnabled(true);
            mDetectBut.setImageResource(R.drawable.btp_test1_button_start);
            stopDetect();
            // Moving to state_stop makes the receiver ignore any further measurement replies.
            // updateView is not called, so the button image is set directly above.
            current_state = state_stop;

            if (isTemperatureC) {
                showPop(temp + mStrUnitC);
            } else {
                showPop(temp + mStrUnitF);
            }
        }
    }

    /**
     * Set only when progress reaches 100, and read by onClick(View) when the popup's OK button
     * saves the reading.
     */
    TemptureDetectBean lastTemperatureDetectBean = null;
    private int progress = 0;

    private final BroadcastReceiver mTemperatureBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("bbc_disconnected_device_success")) {
                //断开
                Logger.t(TAG).i("断开了");
                Toast.makeText(mContext, mNeedConnectBLE, Toast.LENGTH_SHORT).show();
                current_state = state_init;
                HBandApplication.isDetecting = false;
                updateView();
            } else if (action.equals("tempture_detect_oprate")) {
                // Replies that arrive outside state_testing are dropped, for example late packets
                // after a stop.
                if (current_state != state_testing) {
                    return;
                }
                //响应
                byte[] value = intent.getByteArrayExtra("ble_cmd");
                TemptureDetectBean temptureDetectBean = mTemperatureDetectHandler.handlerCmd(value);
                int oprate = temptureDetectBean.getOprate();

                // An oprate of 0 is handled as "function unsupported" and an oprate of 2 as a
                // device-side stop. Any other value goes on to the device-state switch.
                if (oprate == 0) {
                    Toast.makeText(mContext, mStrUnsupported, Toast.LENGTH_SHORT).show();
                    stopAndRestView();
                    return;
                }

                if (oprate == 2) {
                    Logger.t(TAG).e("关闭》=" + ConvertHelper.byte2HexForShow(value) + " Bean = " + temptureDetectBean.toString());
                    stopDetectView(false);
                    return;
                }

                int deviceState = temptureDetectBean.getDeviceState();
                // States 0 and 7 carry progress. States 1 to 6 mean the device is busy and end the
                // test. State 8 only warns about low battery and lets the test continue. State 9
                // resets the views by hand to state_init. Other values change nothing.
                switch (deviceState) {
                    case 0:
                    case 7:
                        // updateProgress sets the same fraction again; invalidate forces an
                        // immediate redraw of the circle.
                        float pro = (temptureDetectBean.getProgress()) * 1.f / 100;

                        mCircleView.setInnerProgress(pro);
                        mCircleView.invalidate();
                        updateProgress(temptureDetectBean);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        Toast.makeText(mContext, mDeviceBusy, Toast.LENGTH_SHORT).show();
                        stopDetectView(true);
                        break;
                    case 8:
                        Toast.makeText(mContext, isLowBattery, Toast.LENGTH_SHORT).show();
                        break;
                    case 9:
                        Toast.makeText(mContext, mDeviceError, Toast.LENGTH_SHORT).show();
                        current_state = state_init;
                        mCircleView.setVisibility(View.INVISIBLE);
                        mProgressTv.setVisibility(View.VISIBLE);
                        mProgressTv.setText("0%");
                        mDetectBg.setVisibility(View.VISIBLE);
                        mDetectBut.setImageResource(R.drawable.btp_test1_button_start);
                        break;

                }

                Logger.t(TAG).i("接收到体温=" + ConvertHelper.byte2HexForShow(value) + " Bean = " + temptureDetectBean.toString());
            } else if (action.equals("_ACTION_STOP_DETECT")) {
                // An external stop request is honoured only while a test is running.
                if (current_state != state_testing)
                    return;
                current_state = state_stop;
                setSpannableText();
                stopDetect();
                updateView();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clearing the global flag and unregistering the receiver keeps broadcasts from reaching a
        // destroyed activity. The dialog is dismissed because it belongs to this activity's
        // window.
        super.onDestroy();
        HBandApplication.isDetecting = false;
        unRegisterLocalBroadCaster();
        if(mDialogRecommend.isShowing())
            mDialogRecommend.dismiss();
    }

    @OnClick(R.id.headImgrightLayout)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long nowTime = System.currentTimeMillis();
        // For example, taps at 0 ms and 1500 ms open the share view once; a tap at 2500 ms opens
        // it again. mPressedTime moves only on an accepted tap.
        if (nowTime - mPressedTime > 2000L) {
            showShareView();
            mPressedTime = nowTime;
        }
    }

    private void showShareView() {

        final Bitmap bitmap;
        try {
            // Takes a snapshot of the screen layout on the UI thread. If the layout has no size
            // yet, createBitmap throws, the exception is caught and sharing is skipped.
            bitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            rootView.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Sharing runs on a separate thread using the bitmap captured above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareUtil shareUtil = new ShareUtil(TemperatureDetectActivity.this);
                    shareUtil.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
    }

    @Override
    public void onClick(View v) {
        // Only the popup's OK button saves. It stores the last complete reading and returns to
        // state_init without calling updateView.
        if(v.getId() == R.id.tempture_dialog_ok) {
            saveTemperature(lastTemperatureDetectBean);
            current_state = state_init;
        }
    }

    /**
     * Builds a record from today's date, the stored account name and the last connected device
     * address, each defaulting to "" when missing. The TimeBean is saved before the TemptureBean
     * that holds it.
     */
    private void saveTemperature(TemptureDetectBean temptureDetectBean) {
        String detectData = DateUtil.getToday();
        String userName = SpUtil.getString(mContext, "info_account_name", "");
        String lastDeviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");

        TimeBean timeBean = new TimeBean();
        timeBean.setCurrentTime();

        float tempture = temptureDetectBean.getTempture();
        float temptureBase = temptureDetectBean.getTemptureBase();
        TemptureBean temptureBeanDb = new TemptureBean(detectData, userName, lastDeviceAddress,
                timeBean, true, tempture, temptureBase,true);

        timeBean.save();
        temptureBeanDb.save();
    }

    private String getTemperatureStr(float temp) {
        return BaseUtil.getTemptureStr(temp,isTemperatureC);
    }

    /**
     * Dims the whole window while the popup is open (0.5) and restores it to fully opaque (1) on
     * dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }


    /**
     * pop关闭时恢复背景透明度和点击
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Undoes both effects of showPop, so the screen is usable again however the popup is
         * closed.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
            enableClickAction(true);
        }
    }

    /**
     * 展示pop
     *
     * @param date 温度
     */
    private void showPop(String date) {

        // The dismiss listener is attached after showing. While the popup is up, the start, share
        // and back controls are disabled through enableClickAction(false).
        mTemperaturePopWindow.setTemptureTv(date);
        //显示在中间
        mTemperaturePopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        //添加pop窗口关闭事件
        mTemperaturePopWindow.setOnDismissListener(new PopupDismissListener());
        backgroundAlpha(0.5f);//透明度
        enableClickAction(false);

    }

    /**
     * Shared by showPop and the dismiss listener, so the three controls are always disabled and
     * re-enabled together.
     */
    private void enableClickAction(boolean enable) {
        mDetectBut.setEnabled(enable);
        baseImgRight.setEnabled(enable);
        vBack.setEnabled(enable);
    }
}

/*
 * Screen for the wristband's night-turn setting, where the user picks a start time, an end time
 * and, when the stored default level is non-zero, a sensitivity level, then saves. Times are kept
 * as minutes since midnight in startTime and endTime. They are loaded through SpUtil, shown in 24-
 * or 12-hour form according to the system clock setting, and changed through PopTime2 or
 * PopTimeAlarm pickers that call back into OnPopClickC. Saving checks that the times differ and
 * that a stored connection flag is set, then passes the times and seletLevel to
 * NightTurnWristHandler. The reply arrives as a local broadcast whose bytes the same handler
 * decodes, and a successful open closes the screen.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.NightTurnWristHandler;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.PopTime2;
import com.evmero.hband.view.PopTimeAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class NightTurnActivity extends BaseActivity implements OnPopClickCallback, SeekBar.OnSeekBarChangeListener {

    private static final String TAG_UMENT = "久坐提醒界面";
    @BindString(R.string.night_turn)
    String mStrHeadTitle;
    @BindView(R.id.nightturn_item_sensitivity)
    LinearLayout mSensitivityView;
    @BindView(R.id.nightturn_item_content1)
    TextView mStartTimetv;
    @BindView(R.id.nightturn_item_content2)
    TextView mEndTimetv;
    @BindView(R.id.nightturn_item_sensitivity_tv)
    TextView mLevelTv;
    @BindView(R.id.nightturn_sensitivity_img_left)
    ImageView imgleft;
    @BindView(R.id.nightturn_sensitivity_img_right)
    ImageView imgRight;
    @BindString(R.string.setting_longseat_poptitle1)
    String mStrStartTime;

    @BindView(R.id.nightturn_item_sensitivity_seekbar)
    SeekBar mLevelSeekbar;
    @BindString(R.string.setting_longseat_poptitle2)
    String mStrEndTime;
    /**
     * Resets the slider to the stored default level. This mapping is the inverse of the one in
     * onStopTrackingTouch: level 3 sets progress 20, which reads back as 20/10+1 = 3.
     */
    @OnClick(R.id.nightturn_item_sensitivity_but)
    public void onClick() {
        seletLevel = defaultLevel;
        mLevelSeekbar.setProgress(seletLevel * 10 - 10);
        mLevelTv.setText(sensitiviy + "(" + seletLevel + ")");
    }

    @BindString(R.string.setting_longseat_poptitle3)
    String mStrhowlong;
    @BindString(R.string.setting_invild)
    String mStrErr1;
    @BindString(R.string.sensitivity)
    String sensitiviy;
    View view;
    /**
     * The activity itself is the context for inflation, toasts, preferences and the wrist handler.
     */
    private Context mContext = NightTurnActivity.this;
    private final String TAG = "NightTurnActivity";
    /**
     * defaultLevel comes from preferences and also decides whether the sensitivity row is shown;
     * seletLevel is the level sent on save.
     */
    private int defaultLevel = 0, seletLevel = 0;

    enum NightTurn {
        START, END
    }

    /**
     * Set just before a picker opens so that OnPopClickC knows whether the result belongs to the
     * start time or the end time; OnPopClickC switches on it, so it must be set first.
     */
    NightTurn whichClick;
    private PopTime2 timePop;
    private PopTimeAlarm timePop12;
    /**
     * Overwritten in initView by the system 12/24-hour setting; it selects both the picker type
     * and the display format.
     */
    boolean mModelIs24 = true;
    /**
     * Hour and minute parts used by the 24-hour picker; the ...12 fields below hold the same times
     * for the 12-hour picker, together with their AM flags.
     */
    private int startHour = 8, startMinute = 0, endHour = 18, endMinute = 0;
    private String alarmAM = "AM", alarmPM = "PM";
    private int startHour12 = 8, startMinute12 = 0;
    private boolean timeIsAmStart = true;
    private int endHour12 = 18, endMinute12 = 0;
    private boolean timeIsAmEnd = true;
    /**
     * Minutes since midnight, so 18:00 is 18*60 = 1080. These values, not the hour and minute
     * fields, are what the equality check and the save command use.
     */
    int startTime = 0, endTime = 0;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_nightturn, null);
        return view;
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        initView();// 初始化定时监测的时间和其他数据
        // Registered here to pair with the unregister in onDestroy.
        registerBroadcaseter();
        changeIcon();
    }

    private void changeIcon() {
        // Both branches tint the slider thumb with the app background colour. The green theme also
        // tints the progress track and tints the side icons through ImageUtils; the other theme
        // tints the icons through TintImgUtils.
        int color = SkinResourcesUtils.getColor(R.color.app_background);
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            ImageUtils.setSeekBarColor(mContext, mLevelSeekbar, R.drawable.seekbar_thum, color);
            ImageUtils.setSeekBarProgressColor(mLevelSeekbar, color);
            ImageUtils.setTintAppThemeColor(imgleft, R.drawable.connect_success_screenlight_left);
            ImageUtils.setTintAppThemeColor(imgRight, R.drawable.connect_success_screenlight_right);
        } else {
            ImageUtils.setSeekBarColor(mContext, mLevelSeekbar, R.drawable.seekbar_thum, getResources().getColor(R.color.app_background));
            TintImgUtils.Companion.getInstance().tintAppThemeColor(imgleft, R.drawable.connect_success_screenlight_left);
            TintImgUtils.Companion.getInstance().tintAppThemeColor(imgRight, R.drawable.connect_success_screenlight_right);
        }
    }

    private void initView() {
        // When nothing is stored, the defaults are 8:00 (480) and 18:00 (1080).
        startTime = SpUtil.getInt(mContext, "night_turn_start_time", 8 * 60);
        endTime = SpUtil.getInt(mContext, "night_turn_end_time", 18 * 60);

        setSeekBarView();

        mModelIs24 = DateFormat.is24HourFormat(mContext);
        Logger.t(TAG).i("起始时间：" + (startTime / 60) + ":" + (startTime % 60));
        Logger.t(TAG).i("结束时间：" + (endTime / 60) + ":" + (endTime % 60));
        // Splits the minute totals into parts: 1080 gives hour 1080/60 = 18 and minute 1080%60 =
        // 0.
        startHour = startTime / 60;
        startMinute = startTime % 60;
        endHour = endTime / 60;
        endMinute = endTime % 60;

        // The 12-hour hour and the AM flag come from BaseUtil; minutes are the same in both
        // formats.
        startHour12 = BaseUtil.getTimeFormatHour(startTime);
        startMinute12 = startMinute;
        timeIsAmStart = BaseUtil.isAm(startTime);
        endHour12 = BaseUtil.getTimeFormatHour(endTime);
        endMinute12 = endMinute;
        timeIsAmEnd = BaseUtil.isAm(endTime);

        if (mModelIs24) {
            setTimeText(mStartTimetv, startHour, startMinute);
            setTimeText(mEndTimetv, endHour, endMinute);
        } else {
            setTimeText12(mStartTimetv, startHour12, startMinute12, timeIsAmStart);
            setTimeText12(mEndTimetv, endHour12, endMinute12, timeIsAmEnd);
        }

    }

    private void setSeekBarView() {
        // A stored default of 0 hides the whole sensitivity row and leaves seletLevel at 0, so a
        // save then sends level 0.
        defaultLevel = SpUtil.getInt(mContext, "night_turn_level_default", 0);
        if (defaultLevel == 0) {
            //不显示拖动条
            mSensitivityView.setVisibility(View.GONE);
        } else {
            //显示拖动条
            mSensitivityView.setVisibility(View.VISIBLE);
            // The slider listener is attached only when the row is visible.
            mLevelSeekbar.setOnSeekBarChangeListener(this);
            int level = SpUtil.getInt(mContext, "night_turn_level_custom", 0);
            seletLevel = level;
            // Level 1 maps to progress 0 and each further level adds 10, so level 4 gives 30.
            mLevelSeekbar.setProgress(seletLevel * 10 - 10);
            mLevelTv.setText(sensitiviy + "(" + seletLevel + ")");
        }
    }

    private boolean isConnected() {
        // Reads a stored flag rather than querying the connection, so it reflects whatever was
        // last written under that key.
        boolean connectstate = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return connectstate;
    }

    @OnClick({R.id.nightturn_but, R.id.nightturn_item1, R.id.nightturn_item2})
    public void OnClickEvent(View v) {
        switch (v.getId()) {
            // Each time row opens a picker pre-filled with its current value. The picker type
            // follows mModelIs24, and the title names which time is being edited.
            case R.id.nightturn_item1:
                Logger.t(TAG).i("click the nightturn_item1");
                whichClick = NightTurn.START;
                if (mModelIs24) {
                    timePop = new PopTime2(this, mStrStartTime, getTimePopData(startHour, startMinute), this);
                    timePop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    timePop12 = new PopTimeAlarm(mContext, mStrStartTime, getTimePopData12(startHour12, startMinute12, timeIsAmStart), this);
                    timePop12.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.nightturn_item2:
                whichClick = NightTurn.END;
                if (mModelIs24) {
                    timePop = new PopTime2(this, mStrEndTime, getTimePopData(endHour, endMinute), this);
                    timePop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    timePop12 = new PopTimeAlarm(mContext, mStrEndTime, getTimePopData12(endHour12, endMinute12, timeIsAmEnd), this);
                    timePop12.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.nightturn_but:
                // Equal start and end times show a toast and stop. A missing connection shows a
                // different toast. Only after both checks is the command sent.
                if (isSettingVailt()) {
                    //手环是否连接
                    if (!isConnected()) {
                        Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    NightTurnWristHandler mNightTurnWristHandler = new NightTurnWristHandler(mContext);
                    // The third argument is true on every save from this screen.
                    mNightTurnWristHandler.setting(startTime, endTime, true, seletLevel);
                }
        }
    }

    /**
     * Builds the two columns of the 24-hour picker: hours 00–23 and minutes 00–59. Each column's
     * current value is zero-padded as its selection, so h=7, m=5 selects "07" and "05".
     */
    private List<PopDataBean> getTimePopData(int h, int m) {
        List<PopDataBean> popds = new ArrayList<PopDataBean>();
        // 小时的popds
        List<String> h_s = new ArrayList<String>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                h_s.add("0" + i);
            } else {
                h_s.add("" + i);
            }
        }
        PopDataBean pt_h;
        if (h < 10) {
            pt_h = new PopDataBean("0" + h, h_s);
        } else {
            pt_h = new PopDataBean("" + h, h_s);
        }

        popds.add(pt_h);
        // 分钟的popds
        List<String> m_s = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                m_s.add("0" + i);
            } else {
                m_s.add("" + i);
            }
        }
        PopDataBean pt_m;
        if (m < 10) {
            pt_m = new PopDataBean("0" + m, m_s);
        } else {
            pt_m = new PopDataBean("" + m, m_s);
        }
        popds.add(pt_m);
        return popds;

    }

    /**
     * Builds the three columns of the 12-hour picker: hours 01–12, minutes 00–59 and the AM/PM
     * labels, each with the current value selected.
     */
    private List<PopDataBean> getTimePopData12(int h, int m, boolean timeIsAm) {
        List<PopDataBean> popds = new ArrayList<>();
        // 小时的popds
        List<String> h_s = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                h_s.add("0" + i);
            } else {
                h_s.add("" + i);
            }
        }
        // An AM hour of 0 means midnight, which the 01–12 column lists as 12, so 12:30 AM arrives
        // as h=0 and is shown as "12".
        if (timeIsAm && h == 0) {
            h = 12;
        }
        PopDataBean pt_h;
        if (h < 10) {
            pt_h = new PopDataBean("0" + h, h_s);
        } else {
            pt_h = new PopDataBean("" + h, h_s);
        }
        popds.add(pt_h);
        // 分钟的popds
        List<String> m_s = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                m_s.add("0" + i);
            } else {
                m_s.add("" + i);
            }
        }
        PopDataBean pt_m;
        if (m < 10) {
            pt_m = new PopDataBean("0" + m, m_s);
        } else {
            pt_m = new PopDataBean("" + m, m_s);
        }
        popds.add(pt_m);
        //ampm
        List<String> ampm_s = new ArrayList<>();
        ampm_s.add(alarmAM);
        ampm_s.add(alarmPM);
        PopDataBean pop_ampm;
        if (timeIsAm) {
            pop_ampm = new PopDataBean(alarmAM, ampm_s);
        } else {
            pop_ampm = new PopDataBean(alarmPM, ampm_s);
        }
        popds.add(pop_ampm);
        return popds;
    }

    @Override
    public void OnPopClickC(String[] chooseValue) {
        Logger.t(TAG).d(Arrays.toString(chooseValue));
        switch (whichClick) {
            case START:
                if (chooseValue.length == 2) {
                    startHour = BaseUtil.getInterValue(chooseValue[0]);
                    startMinute = BaseUtil.getInterValue(chooseValue[1]);


                    mStartTimetv.setText(chooseValue[0] + ":" + chooseValue[1]);


                    // For example, 07:45 gives 7*60+45 = 465.
                    startTime = startHour * 60 + startMinute;

                } else if (chooseValue.length == 3) {
                    startHour12 = BaseUtil.getInterValue(chooseValue[0]);
                    startMinute12 = BaseUtil.getInterValue(chooseValue[1]);
                    mStartTimetv.setText(chooseValue[0] + ":" + chooseValue[1] + chooseValue[2]);
                    // For AM, 12 becomes hour 0, so 12:30AM stores 30. For PM, 720 is added, so
                    // 03:15PM stores 720+195 = 915. The exception is 12 PM, which is kept as is,
                    // so 12:10PM stores 730.
                    if (TextUtils.equals(chooseValue[2], alarmAM)) {
                        timeIsAmStart = true;
                        if (startHour12 == 12) {
                            startHour12 = 0;
                        }
                        int tempStartTime = startHour12 * 60 + startMinute12;
                        startTime = tempStartTime + 0;
                    } else {
                        timeIsAmStart = false;
                        int tempStartTime = startHour12 * 60 + startMinute12;
                        startTime = 12 * 60 + tempStartTime;
                        if (startHour12 == 12) {
                            startTime = tempStartTime;
                        }
                    }
                }
                break;
            case END:
                if (chooseValue.length == 2) {

                    endHour = BaseUtil.getInterValue(chooseValue[0]);
                    endMinute = BaseUtil.getInterValue(chooseValue[1]);
                    mEndTimetv.setText(chooseValue[0] + ":" + chooseValue[1]);
                    endTime = endHour * 60 + endMinute;
                } else if (chooseValue.length == 3) {
                    endHour12 = BaseUtil.getInterValue(chooseValue[0]);
                    endMinute12 = BaseUtil.getInterValue(chooseValue[1]);
                    mEndTimetv.setText(chooseValue[0] + ":" + chooseValue[1] + chooseValue[2]);
                    // Same conversion as for the start time; for example, 11:00PM stores 720+660 =
                    // 1380.
                    if (TextUtils.equals(chooseValue[2], alarmAM)) {
                        timeIsAmEnd = true;
                        if (endHour12 == 12) {
                            endHour12 = 0;
                        }
                        int tempEndTime = endHour12 * 60 + endMinute12;
                        endTime = tempEndTime + 0;
                    } else {
                        timeIsAmEnd = false;

                        int tempEndTime = endHour12 * 60 + endMinute12;
                        endTime = 12 * 60 + tempEndTime;
                        if (endHour12 == 12) {
                            endTime = tempEndTime;
                        }
                    }
                }
                break;
        }
        // Called here only so the toast warns at once when start and end now match; the result is
        // ignored, and the check runs again on save.
        isSettingVailt();
    }

    /**
     * 判断是否符合设置条件
     */
    public boolean isSettingVailt() {
        //1.如果时间是同一时间，则不符合
        if (endTime == startTime) {
            Toast.makeText(mContext, mStrErr1, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Every other pair passes, including an end before the start, such as 22:00 to 06:00 (1320
        // to 360).
        return true;
    }

    /**
     * Zero-pads both parts, so h=8, m=5 shows "08:05".
     */
    private void setTimeText(TextView mTimetv, int h, int m) {
        String minute = m + "";
        if (m < 10) {
            minute = "0" + m;
        }
        String hour = h + "";
        if (h < 10) {
            hour = "0" + h;
        }
        mTimetv.setText(hour + ":" + minute);
        Logger.t(TAG).e(hour + ":" + minute);
    }

    /**
     * Same padding with the AM or PM label appended without a space, for example "08:05PM".
     */
    private void setTimeText12(TextView mTimetv, int h, int m, boolean am) {
        String minute = m + "";
        if (m < 10) {
            minute = "0" + m;
        }
        String hour = h + "";
        if (h < 10) {
            hour = "0" + h;
        }
        if (am) {
            mTimetv.setText(hour + ":" + minute + alarmAM);
        } else {
            mTimetv.setText(hour + ":" + minute + alarmPM);
        }
    }


    private void registerBroadcaseter() {
        // Uses the local broadcast manager, so only broadcasts sent in-process through
        // LocalBroadcastManager reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mNightTurnBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter fit = new IntentFilter();
        fit.addAction("night_turn_opeate");
        return fit;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNightTurnBroadcaster);
    }

    private final BroadcastReceiver mNightTurnBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The byte array under "ble_cmd" is logged as hex and then handed to handlerNightturn.
            if (intent.getAction().equals("night_turn_opeate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                handlerNightturn(data);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy to pair with the registration in initData, so the
        // receiver does not outlive the activity.
        unregisterBroadcaseter();
        super.onDestroy();
    }

    private void handlerNightturn(byte[] v) {
        NightTurnWristHandler mNightTurnWristHandler = new NightTurnWristHandler(mContext);
        // Only OPEN_SUCCESS has an effect, closing the screen; any other result leaves the screen
        // open with no message.
        NightTurnWristHandler.NightTurnWristOprate result = mNightTurnWristHandler.getReturnData(v, true);
        switch (result) {
            case OPEN_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.t(TAG).i("seekBar progress=" + seekBar.getProgress());
        // Progress is bucketed by tens: 0–9 gives level 1, and 35 gives 3+1 = 4.
        seletLevel = seekBar.getProgress() / 10 + 1;
        mLevelTv.setText(sensitiviy + "(" + seletLevel + ")");
    }
}

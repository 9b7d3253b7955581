/*
 * Screen for editing a reminder's active window and repeat interval and sending it to a connected
 * band. initData picks one of two modes: with a HealthRemind passed in the intent it edits that
 * reminder, and without one it edits the sedentary setting held in SpUtil preferences. Times are
 * kept as minutes since midnight in startTime and endTime. Picker popups for start, end and
 * interval report back through OnPopClickC, which uses whichClick to know which value to update.
 * Save validates the values, checks the connection flag, and hands them to HealthRemindHandler or
 * LongseatHanlder; the device reply arrives later as a local broadcast, and the screen closes when
 * that reply reports success.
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
import com.evmero.hband.ble.readmanager.HealthRemindHandler;
import com.evmero.hband.ble.readmanager.IHealthRemindListener;
import com.evmero.hband.ble.readmanager.LongseatHanlder;
import com.evmero.hband.modle.HealthRemind;
import com.evmero.hband.modle.HealthRemindType;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.PopTimeLongSeat12;
import com.evmero.hband.view.PopTimeLongSeat24;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnPopClickCallback so each picker popup it creates can take this activity as its
 * listener and report the chosen values back to OnPopClickC.
 */
public class HealthRemindSettingsActivity extends BaseActivity implements OnPopClickCallback {

    private final String TAG = HealthRemindSettingsActivity.class.getSimpleName();
    @BindView(R.id.tvStartTime)
    TextView mStartTimetv;
    @BindView(R.id.tvStopTime)
    TextView mEndTimetv;
    @BindView(R.id.longseat_item_content3)
    TextView mHowlongtv;
    @BindString(R.string.setting_longseat_timesetting_err1)
    String mStrErr1;
    @BindString(R.string.setting_longseat_timesetting_err2)
    String mStrErr2;
    @BindString(R.string.setting_longseat_poptitle2)
    String mStrEndTime;
    @BindString(R.string.setting_longseat_poptitle1)
    String mStrStartTime;
    @BindString(R.string.setting_longseat_poptitle3)
    String mStrhowlong;
    @BindString(R.string.head_title_longseat)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    /**
     * Reminder read from the intent under _remind_; null selects the sedentary mode, and on save
     * this object is updated in place and sent.
     */
    HealthRemind healthRemind;
    private Context mContext = HealthRemindSettingsActivity.this;
    View view;

    enum LongSeat {START, END, HOWLONG}

    /**
     * Set in OnClickEvent before a popup is shown and read in OnPopClickC, so the picker result is
     * applied to the row that opened it.
     */
    LongSeat whichClick;
    /**
     * Taken from the system 12/24-hour setting in initView; it decides which popup type and which
     * text format are used.
     */
    boolean mModelIs24 = true;
    private PopTimeLongSeat24 timePop;
    private PopTimeLongSeat12 timePop12;
    /**
     * Hour bounds for the sedentary pickers: getTimePopData offers hours 8 through 18, and
     * DEFAULT_HOUR_END % 12 = 6 is the last PM hour in getTimePopData12. They are also the
     * defaults when no saved sedentary times exist.
     */
    private int DEFAULT_HOUR_START = 8;
    private int DEFAULT_HOUR_END = 18;
    private int startHour = 8;
    private int startMinute = 0;
    private int endHour = 18;
    private int endMinute = 00;
    private int howlong = 60;
    /**
     * 12-hour copies of the start and end, used by the 12-hour popups and text; timeIsAmStart and
     * timeIsAmEnd carry the half of day.
     */
    private int startHour12 = 8;
    private int startMinute12 = 0;
    private boolean timeIsAmStart = true;
    private int endHour12 = 18;
    private int endMinute12 = 00;
    private boolean timeIsAmEnd = true;
    private PopTime1 howLongPop;
    /**
     * Start and end as minutes since midnight; these are the values validated and sent. They start
     * at 480 and 1080 from the hour fields and are replaced in initView.
     */
    int startTime = startHour * 60;
    int endTime = endHour * 60;
    /**
     * True when no HealthRemind was passed; it selects the restricted pickers and the stricter
     * check in isSettingValid.
     */
    boolean isSedentary = false;
    /**
     * Suffixes shown in the 12-hour text and the labels of the AM/PM column; OnPopClickC compares
     * the returned third value against alarmAM.
     */
    public static final String alarmAM = "AM";
    public static final String alarmPM = "PM";

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_health_remind_settings, null);
        return view;
    }

    @Override
    public void initData() {
        // The title is set first to the sedentary title and replaced by the reminder type's name
        // when a reminder is present.
        initHeadView(mStrHeadTitle);
        healthRemind = (HealthRemind) getIntent().getSerializableExtra("_remind_");
        if (healthRemind != null) {
            Logger.t(TAG).i("-健康提醒- 设置->" + healthRemind.toString());
            initHeadView(healthRemind.getRemindType().getName());
            isSedentary = false;
        } else {
            Logger.t(TAG).i("-健康提醒- 旧版设置-> 久坐");
            isSedentary = true;
        }
        // initView must run after healthRemind is read, because it loads times from it or, when it
        // is null, from preferences.
        initView();
        // The receiver stays registered until onDestroy.
        registerSettingAction();
    }

    /**
     * Loads start, end and interval, derives the hour/minute and 12-hour forms, and writes them to
     * the three rows. Example: startTime 510 gives startHour 8 and startMinute 30, shown as 08:30
     * in 24-hour mode.
     */
    private void initView() {
        if (healthRemind==null){
            startTime = SpUtil.getInt(mContext, "long_seat_start_time", DEFAULT_HOUR_START * 60);
            endTime = SpUtil.getInt(mContext, "long_seat_end_time", DEFAULT_HOUR_END * 60);
            howlong = SpUtil.getInt(mContext, "long_seat_howlong_time", 60);
        }else{
            startTime = healthRemind.getStartTimeByMinute();
            endTime = healthRemind.getEndTimeByMinute();
            howlong = healthRemind.getInterval();
        }

        mModelIs24 = DateFormat.is24HourFormat(mContext);

        // A stored interval of 0 falls back to 60 minutes, so the row and the validity check start
        // from 60 rather than 0.
        if (howlong == 0) {
            howlong = 60;
        }

        startHour = startTime / 60;
        startMinute = startTime % 60;
        endHour = endTime / 60;
        endMinute = endTime % 60;

        // The 12-hour hour and AM flag come from BaseUtil; the minutes are the same in both forms.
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
        // Shown without a space, e.g. 60min; OnPopClickC writes the same format.
        mHowlongtv.setText(howlong + "min");
    }

    /**
     * Reads the connection flag stored in preferences rather than querying Bluetooth directly.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Opens the matching picker for the three rows, or saves. Each popup is anchored at the bottom
     * centre of the clicked view.
     */
    @OnClick({R.id.vStartTime, R.id.vStopTime, R.id.vInterval, R.id.btnSave})
    public void OnClickEvent(View view) {

        switch (view.getId()) {
            case R.id.vStartTime:
                Logger.t(TAG).i("click the longseat_item1");
                whichClick = LongSeat.START;
                if (mModelIs24) {
                    if (isSedentary){
                        // Sedentary mode limits hours to 8–18 via getTimePopData; reminder mode
                        // offers the full day.
                        timePop = new PopTimeLongSeat24(mContext, mStrStartTime, getTimePopData(startHour, startMinute, DEFAULT_HOUR_START),0,0, this);
                    }else {
                        timePop = new PopTimeLongSeat24(mContext, mStrStartTime, get24TimePopDataByNotSedentary(startHour, startMinute),0,0, this);
                    }
                    timePop.setTextViewable();
                    timePop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                        if (isSedentary){
                            timePop12 = new PopTimeLongSeat12(mContext, mStrStartTime, getTimePopData12(startHour12, startMinute12, timeIsAmStart), this);
                        }else {
                            timePop12 = new PopTimeLongSeat12(mContext, mStrStartTime, get12TimePopDataByNotSedentary(startHour12, startMinute12, timeIsAmStart), this);
                        }
                        // isGanged follows the mode: set for the sedentary picker and cleared for
                        // the reminder picker.
                        timePop12.isGanged = isSedentary;
                        timePop12.setTextViewable();
                        timePop12.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.vStopTime:
                whichClick = LongSeat.END;
                if (mModelIs24) {
                    if (isSedentary){
                        // The sedentary end picker receives startHour and startMinute as extra
                        // arguments; the other 24-hour calls pass zeros there.
                        timePop = new PopTimeLongSeat24(mContext, mStrEndTime, getTimePopData(endHour, endMinute, DEFAULT_HOUR_START),startHour,startMinute, this);
                    }else {
                        timePop = new PopTimeLongSeat24(mContext, mStrEndTime, get24TimePopDataByNotSedentary(endHour, endMinute),0,0, this);
                    }
                    timePop.setTextViewable();
                    timePop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    if (isSedentary){
                        timePop12 = new PopTimeLongSeat12(mContext, mStrEndTime, getTimePopData12(endHour12, endMinute12, timeIsAmEnd) ,this);
                    } else { Logger.t(TAG).e("点击结束时间弹框=====》 endHour12 = "+endHour12+"  endMinute12 = "+endMinute12+" timeIsAmEnd = "+timeIsAmEnd );
                       timePop12 = new PopTimeLongSeat12(mContext, mStrEndTime, get12TimePopDataByNotSedentary(endHour12, endMinute12, timeIsAmEnd), this);
                    }
                    timePop12.isGanged = isSedentary;
                    timePop12.setTextViewable();
                    timePop12.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.vInterval:
                whichClick = LongSeat.HOWLONG;
                // Offers 30 to 240 minutes with the current interval preselected.
                howLongPop = new PopTime1(this, mStrhowlong, getIntervalPopData(howlong), this);
                howLongPop.setTextViewable();
                howLongPop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btnSave:
                // Validation runs first and shows its own toast on failure; only a valid setting
                // is checked against the connection flag and sent.
                if (isSettingValid()) {
                    if (!isConnected()) {
                        Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reminder mode writes the edited values into the passed reminder, switches it
                    // on and sends it; the result arrives later as a health_remind_operate
                    // broadcast.
                    if (healthRemind!=null){
                        healthRemind.setStartTimeByMinute(startTime);
                        healthRemind.setEndTimeByMinute(endTime);
                        healthRemind.setInterval(howlong);
                        healthRemind.setStatus(true);
                        HealthRemindHandler.Companion.getInstance().settingHealthRemind(healthRemind);
                    }else {
                        // Sedentary mode sends through a new LongseatHanlder; its reply comes back
                        // as long_seat_oprate and is handled in handlerLongSeat.
                        LongseatHanlder longseatHanlder = new LongseatHanlder(mContext, startTime, endTime, howlong);
                        longseatHanlder.openLongSeat();
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a one-column picker model: values "30" through "240" (211 entries) with curInterval
     * as the selected text, e.g. 60 selects "60".
     */
    private List<PopDataBean> getIntervalPopData(int curInterval) {
        List<PopDataBean> popData1 = new ArrayList<>();
        List<String> hourData1 = new ArrayList<>();
        for (int i = 30; i <= 240; i++) {
            hourData1.add(i + "");
        }
        popData1.add(new PopDataBean(curInterval + "", hourData1));
        return popData1;
    }

    /**
     * Two columns with no limits: hours 00–23 and minutes 00–59. Values are zero-padded so the
     * selected text matches a list entry, e.g. hour 7 selects "07".
     */
    private List<PopDataBean> get24TimePopDataByNotSedentary(int curHour, int curMinute) {
        List<PopDataBean> popData1 = new ArrayList<>();
        List<String> hourData1 = new ArrayList<>();
        int hourSize = 23;
        for (int i = 0; i <= hourSize; i++) {
            if (i < 10) {
                hourData1.add("0" + i);
            } else {
                hourData1.add("" + i);
            }
        }
        if (curHour < 10) {
            popData1.add(new PopDataBean("0" + curHour, hourData1));
        } else {
            popData1.add(new PopDataBean("" + curHour, hourData1));
        }

        List<String> minuteData = new ArrayList<>();
        int minuteSize = 59;
        for (int i = 0; i <= minuteSize; i++) {
            if (i < 10) {
                minuteData.add("0" + i);
            } else {
                minuteData.add("" + i);
            }
        }
        if (curMinute < 10) {
            popData1.add(new PopDataBean("0" + curMinute, minuteData));
        } else {
            popData1.add(new PopDataBean("" + curMinute, minuteData));
        }
        return popData1;
    }

    /**
     * Three columns for reminder mode: hours 01–12, minutes 00–59 and AM/PM, each with the current
     * value selected. Padding to two digits keeps the selected text equal to the list text.
     */
    private List<PopDataBean> get12TimePopDataByNotSedentary(int curHour, int curMinute, boolean timeIsAm) {
        List<PopDataBean> popData1 = new ArrayList<>();
        List<String> hourData1 = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            if (i < 10) {
                hourData1.add("0" + i);
            } else {
                hourData1.add("" + i);
            }
        }
        if (curHour < 10) {
            popData1.add(new PopDataBean("0" + curHour, hourData1));
        } else {
            popData1.add(new PopDataBean("" + curHour, hourData1));
        }

        List<String> minuteData = new ArrayList<>();
        int minuteSize = 59;
        for (int i = 0; i <= minuteSize; i++) {
            if (i < 10) {
                minuteData.add("0" + i);
            } else {
                minuteData.add("" + i);
            }
        }
        if (curMinute < 10) {
            popData1.add(new PopDataBean("0" + curMinute, minuteData));
        } else {
            popData1.add(new PopDataBean("" + curMinute, minuteData));
        }

        List<String> minuteAM = new ArrayList<>();

        minuteAM.add(alarmAM);
        minuteAM.add(alarmPM);

        if (timeIsAm) {
            popData1.add(new PopDataBean(alarmAM, minuteAM));
        } else {
            popData1.add(new PopDataBean(alarmPM, minuteAM));
        }
        return popData1;
    }

    /**
     * Sedentary 24-hour picker: hours run from min_hour to DEFAULT_HOUR_END, so with 8 the list is
     * 08 to 18 (11 entries).
     */
    private List<PopDataBean> getTimePopData(int curHour, int curMinute, int min_hour) {
        List<PopDataBean> popData1 = new ArrayList<>();
        List<String> hourData1 = new ArrayList<>();
        int minhour = min_hour;
        int maxhour = DEFAULT_HOUR_END;
        for (int i = minhour; i <= maxhour; i++) {
            if (i < 10) {
                hourData1.add("0" + i);
            } else {
                hourData1.add("" + i);
            }
        }
        if (curHour < 10) {
            popData1.add(new PopDataBean("0" + curHour, hourData1));
        } else {
            popData1.add(new PopDataBean("" + curHour, hourData1));
        }

        List<String> minuteData = new ArrayList<>();
        int minuteSize = 59;
        // When the current hour is the last hour (18), the minute column holds only 00, keeping
        // 18:00 as the latest time listed.
        if (curHour == DEFAULT_HOUR_END) {
            minuteSize = 0;
        }
        for (int i = 0; i <= minuteSize; i++) {
            if (i < 10) {
                minuteData.add("0" + i);
            } else {
                minuteData.add("" + i);
            }
        }
        if (curMinute < 10) {
            popData1.add(new PopDataBean("0" + curMinute, minuteData));
        } else {
            popData1.add(new PopDataBean("" + curMinute, minuteData));
        }
        return popData1;
    }

    /**
     * Sedentary 12-hour picker; the hour list depends on the current half of day. AM gives 08 to
     * 11, and PM gives 01 to 06 (18 % 12) followed by 12, together covering 8:00 to 18:00.
     */
    private List<PopDataBean> getTimePopData12(int curHour, int curMinute, boolean timeIsAm) {
        List<PopDataBean> popData1 = new ArrayList<>();
        List<String> hourData1 = new ArrayList<>();
        int minhour = 0;
        int maxhour = 0;
        if (timeIsAm) {
            minhour = DEFAULT_HOUR_START;
            maxhour = 11;
            for (int i = minhour; i <= maxhour; i++) {
                if (i < 10) {
                    hourData1.add("0" + i);
                } else {
                    hourData1.add("" + i);
                }
            }
        } else {
            minhour = 1;
            maxhour = DEFAULT_HOUR_END % 12;
            for (int i = minhour; i <= maxhour; i++) {
                // Every PM hour here is below 10, so each gets a leading zero directly.
                hourData1.add("0" + i);
            }
            hourData1.add("12");
        }
        // An AM hour of 0 is shown as 12, the same convention OnPopClickC uses when it maps 12 AM
        // back to minute 0.
        if (curHour == 0 && timeIsAm) {
            curHour = 12;
        }

        if (curHour < 10) {
            popData1.add(new PopDataBean("0" + curHour, hourData1));
        } else {
            popData1.add(new PopDataBean("" + curHour, hourData1));
        }

        List<String> minuteData = new ArrayList<>();
        int minuteSize = 59;
        // Hour 6 (18 % 12) gets a single 00 minute, so 6 PM is the latest time listed; the check
        // looks at the hour only, not the half of day.
        if (curHour == DEFAULT_HOUR_END % 12) {
            minuteSize = 0;
        }
        for (int i = 0; i <= minuteSize; i++) {
            if (i < 10) {
                minuteData.add("0" + i);
            } else {
                minuteData.add("" + i);
            }
        }
        if (curMinute < 10) {
            popData1.add(new PopDataBean("0" + curMinute, minuteData));
        } else {
            popData1.add(new PopDataBean("" + curMinute, minuteData));
        }

        List<String> minuteAM = new ArrayList<>();

        minuteAM.add(alarmAM);
        minuteAM.add(alarmPM);

        if (timeIsAm) {
            popData1.add(new PopDataBean(alarmAM, minuteAM));
        } else {
            popData1.add(new PopDataBean(alarmPM, minuteAM));
        }
        return popData1;
    }

    @Override
    public void OnPopClickC(String[] values) {
        Logger.t(TAG).d(Arrays.toString(values));
        switch (whichClick) {
            case START:
                if (values.length == 2) {
                    startHour = BaseUtil.getInterValue(values[0]);
                    startMinute = BaseUtil.getInterValue(values[1]);
                    mStartTimetv.setText(String.format("%s:%s", values[0], values[1]));
                    //转成分钟
                    startTime = startHour * 60 + startMinute;
                } else if (values.length == 3) {
                    // 12-hour conversion: 12 AM gives just the minutes, other AM hours give
                    // hour*60 plus minutes, 12 PM stays at 720 plus minutes, and other PM hours
                    // add 720. Example: 03:20 PM gives 200 + 720 = 920, 12:05 AM gives 5, 12:05 PM
                    // gives 725.
                    startHour12 = BaseUtil.getInterValue(values[0]);
                    startMinute12 = BaseUtil.getInterValue(values[1]);
                    mStartTimetv.setText(String.format("%s:%s%s", values[0], values[1], values[2]));
                    //转成分钟
                    if (TextUtils.equals(values[2], alarmAM)) {
                        timeIsAmStart = true;
                        if (startHour12 == 12){
                            startTime = startMinute12;
                        } else {
                            startTime = startHour12 * 60 + startMinute12;
                        }
                    }
                    else {
                        timeIsAmStart = false;
                        int timeTransform = startHour12 * 60 + startMinute12;
                        if (startHour12 == 12) {
                            startTime = timeTransform;
                        } else {
                            startTime = timeTransform + 12 * 60;
                        }
                    }
                }
                break;
            case END:
                if (values.length == 2) {
                    endHour = BaseUtil.getInterValue(values[0]);
                    endMinute = BaseUtil.getInterValue(values[1]);
                    mEndTimetv.setText(String.format("%s:%s", values[0], values[1]));
                    //转成分钟
                    endTime = endHour * 60 + endMinute;
                } else if (values.length == 3) {
                    // Same 12-hour conversion as the start case, writing endTime.
                    endHour12 = BaseUtil.getInterValue(values[0]);
                    endMinute12 = BaseUtil.getInterValue(values[1]);
                    Logger.t(TAG).d("点解结束时间确认 endHour12 = "+endHour12+" endMinute12 = "+endMinute12);
                    mEndTimetv.setText(String.format("%s:%s%s", values[0], values[1],values[2]));
                    //转成分钟
                    if (TextUtils.equals(values[2], alarmAM)) {
                        timeIsAmEnd = true;
                        if (endHour12 == 12){
                            endTime = endMinute12;
                        } else {
                            endTime = endHour12 * 60 + endMinute12;
                        }
                    }
                    else {
                        timeIsAmEnd = false;
                        int timeTransform = endHour12 * 60 + endMinute12;
                        if (endHour12 == 12) {
                            endTime = timeTransform;
                        } else {
                            endTime = timeTransform + 12 * 60;
                        }
                    }
                }
                break;
            case HOWLONG:
                if (values.length >= 1) {
                    // Only the first value is used for the interval.
                    howlong = BaseUtil.getInterValue(values[0]);
                    mHowlongtv.setText(String.format("%smin", values[0]));
                }
                break;
        }
        // Checked right after every pick so a bad combination shows its toast at once; the result
        // is not used here and is checked again on save.
        isSettingValid();
    }

    /**
     * Returns false and shows a toast when the window is too short or out of order. In both modes
     * an end at or after the start needs at least howlong minutes between them: 480 to 1080 with
     * 60 gives 600 and passes, while 480 to 510 with 60 fails with mStrErr1. An end before the
     * start is rejected with mStrErr2 in sedentary mode but accepted in reminder mode, e.g. 1320
     * to 420.
     */
    public boolean isSettingValid() {
        boolean settingvalue = true;
        if (isSedentary) {
            if (endTime >= startTime) {
                if ((endTime - startTime) < howlong) {
                    settingvalue = false;
                    Toast.makeText(mContext, mStrErr1, Toast.LENGTH_SHORT).show();
                }
            } else {
                settingvalue = false;
                Toast.makeText(mContext, mStrErr2, Toast.LENGTH_SHORT).show();
            }
        }else{
            if (endTime >= startTime) {
                if ((endTime - startTime) < howlong) {
                    settingvalue = false;
                    Toast.makeText(mContext, mStrErr1, Toast.LENGTH_SHORT).show();
                }
            } else {
                settingvalue = true;
            }
        }
        return settingvalue;
    }

    /**
     * Zero-pads both parts, so hour 8 and minute 5 display as 08:05.
     */
    private void setTimeText(TextView aim, int hour, int minute) {
        String hourStr = hour + "";
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        aim.setText(String.format("%s:%s", hourStr, minuteStr));
        Logger.t(TAG).e(hourStr + ":" + minuteStr);
    }

    /**
     * Same padding plus the AM/PM suffix without a space, e.g. 08:05AM, matching the format
     * OnPopClickC writes from picker results.
     */
    private void setTimeText12(TextView timeview, int hour, int minute, boolean timeIsAm) {
        String hourStr = hour + "";
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        String minuteStr = minute + "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        if (timeIsAm) {
            timeview.setText(String.format("%s:%s%s", hourStr, minuteStr, alarmAM));
        } else {
            timeview.setText(String.format("%s:%s%s", hourStr, minuteStr, alarmPM));
        }
    }

    /**
     * Uses the app-local broadcast manager, so only broadcasts sent through it within this process
     * reach the receiver.
     */
    private void registerSettingAction() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mSettingActionReceiver, getFilter());
    }

    /**
     * Both reply actions are registered in either mode; the receiver routes each to its own
     * handler.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("long_seat_oprate");
        filter.addAction("health_remind_operate");
        return filter;
    }

    public void unregisterSettingAction() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSettingActionReceiver);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so replies stop reaching a screen that is going
        // away.
        unregisterSettingAction();
        super.onDestroy();
    }

    /**
     * Routes device replies by action; both carry the raw reply bytes in ble_cmd, which are logged
     * as hex before handling.
     */
    private final BroadcastReceiver mSettingActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("long_seat_oprate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                handlerLongSeat(data);
            } else if (action.equals("health_remind_operate")) {
                byte[] data = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(data));
                // HealthRemindHandler parses the bytes and calls back; only the setting success
                // and failure callbacks act here.
                HealthRemindHandler.Companion.getInstance().handler(data, new IHealthRemindListener() {

                    @Override
                    public void onHealthRemindSettingSuccess(HealthRemind healthRemind) {
                        ToastUtils.showDebug("健康提醒设置成功："+healthRemind);
                        ToastUtils.show(R.string.command_setting_success);
                        // Flags the list screen to reload before this screen closes, so the saved
                        // reminder appears there.
                        HealthRemindListActivity.isNeedRefresh = true;
                        finish();
                    }

                    @Override
                    public void onHealthRemindSettingFailed(HealthRemindType healthRemindType) {
                        ToastUtils.show(R.string.command_setting_fail);
                    }

                    @Override
                    public void functionNotSupport() {

                    }

                    @Override
                    public void onHealthRemindReport(HealthRemind healthRemind) {

                    }

                    @Override
                    public void onHealthRemindReportFailed() {

                    }

                    @Override
                    public void onHealthRemindRead(HealthRemind healthRemind, boolean isDefault) {

                    }

                    @Override
                    public void onHealthRemindReadFailed() {

                    }
                });
            }
        }
    };

    /**
     * Builds a LongseatHanlder with the current start, end and interval to process the reply, and
     * closes the screen when the reply decodes as OPEN_SUCCESS; any other result leaves it open.
     */
    private void handlerLongSeat(byte[] data) {
        LongseatHanlder longseatHanlder = new LongseatHanlder(mContext, startTime, endTime, howlong);
        longseatHanlder.handlerLongseat(data, true);
        if (LongseatHanlder.getReturnData(data) == LongseatHanlder.Longseat.OPEN_SUCCESS) {
            finish();
        }
    }

}

/*
 * Settings screen for turning five alert options on or off and choosing a do-not-disturb hour
 * range, with each choice kept in preferences through SpUtil. initData reads the saved booleans
 * and the range string (format "start-end", default "23:00-08:00") into the toggles and the time
 * label. The do-not-disturb time row and its divider are visible only while that toggle is on. A
 * toggle tap goes to onClick, which flips the toggle itself and saves the new state under its key.
 * Tapping the time label opens PopTime2 with two whole-hour wheels, and the chosen pair comes back
 * through OnPopClickC to be saved and shown, with equal start and end shown as the all-day text.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.PopTime2;
import com.evmero.hband.view.PopTimeAlarm;
import com.evmero.hband.view.TintToggleButton;

import java.util.ArrayList;
import java.util.List;

public class PTTSettingActivity extends BaseActivity implements OnPopClickCallback,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final static String TAG = "PTTSettingActivity";
    @BindString(R.string.ai_remind_setting)
    String mStrHeadTitle;
    @BindString(R.string.ai_all_day)
    String mStrAllDay;
    @BindView(R.id.ptt_nodisturb)
    TintToggleButton
            mToggleDisturb;
    @BindView(R.id.ptt_heartalert)
    TintToggleButton
            mToggleHeartLert;
    @BindView(R.id.ptt_disconnent_device)
    TintToggleButton
            mToggleDisConDevice;
    @BindView(R.id.ptt_alert_exitptt)
    TintToggleButton
            mToggleExitPtt;
    @BindView(R.id.ptt_alert_leadoff)
    TintToggleButton
            mToggleLeadOff;
    @BindView(R.id.nodisturb_time_lay)
    RelativeLayout mDisturbLayout;
    @BindView(R.id.nodisturb_time_tv)
    TextView timeTv;
    @BindView(R.id.nodisturb_time_lay_line)
    View mDisturbLine;
    @BindView(R.id.ptt_setting_layout)
    LinearLayout view;
    @BindView(R.id.item_connnect_img2)
    ImageView item_connnect_img2;
    @BindView(R.id.item_connnect_img4)
    ImageView item_connnect_img4;
    @BindView(R.id.item_connnect_img6)
    ImageView item_connnect_img6;
    @BindView(R.id.item_connnect_img0)
    ImageView item_connnect_img0;
    @BindView(R.id.item_connnect_img5)
    ImageView item_connnect_img5;
    @BindView(R.id.item_connnect_img3)
    ImageView item_connnect_img3;
    //个人设置是否为24小时
    boolean mAlarmModelIs24 = false;
    PopTime2 timePop;
    /**
     * Saved range read in initData, then split on '-' by showPopWindow so each half seeds one
     * wheel.
     */
    String timeStr;

    /**
     * Preference keys under which SpUtil stores each setting; initData reads them and the click
     * handlers write them, so renaming a key leaves values saved under the old name unread.
     */
    public static final String STATE_DISTURB = "state_toggle_disturb";
    public static final String STATE_HEARTLEAT = "state_heartleat";
    public static final String STATE_DISCONNECTDEVICE = "state_disconnectdevice";
    public static final String TIME_DISTURB = "time_disturb";
    public static final String STATE_EXITPTT = "state_exitptt";
    public static final String STATE_LEADOFF = "state_toggle_leadoff";

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_pttsetting, null);
    }

    private Context mContext = this;

    /**
     * Recolors the six row icons with the app theme color, each from its own drawable.
     */
    private void tintIcons() {
        TintImgUtils.Companion.getInstance().tintAppThemeColor(item_connnect_img2, R.drawable.switch_nodisturb);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(item_connnect_img4, R.drawable.switch_hralert);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(item_connnect_img6, R.drawable.switch_leadoff);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(item_connnect_img0, R.drawable.ecg_ptt_switch_disconnect);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(item_connnect_img5, R.drawable.ecg_ptt_switch_pttexit);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(item_connnect_img3, R.drawable.switch_nodisturb_time);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // Follows the device's 12/24-hour system setting at the time the screen is set up.
        mAlarmModelIs24 = DateFormat.is24HourFormat(mContext);
        // alarmTime1 counts minutes since midnight, so 8 * 60 + 18 = 498 stands for 08:18.
        alarmIsAm1 = BaseUtil.isAm(alarmTime1);
        tintIcons();

        // Plain click listeners are used, so onClick has to flip each toggle itself before reading
        // its state.
        mToggleDisturb.setOnClickListener(this);
        mToggleHeartLert.setOnClickListener(this);
        mToggleDisConDevice.setOnClickListener(this);

        mToggleExitPtt.setOnClickListener(this);
        mToggleLeadOff.setOnClickListener(this);
        // Every option defaults to off when nothing has been saved yet.
        boolean stateDisturb = SpUtil.getBoolean(mContext, STATE_DISTURB, false);
        boolean stateHeratleat = SpUtil.getBoolean(mContext, STATE_HEARTLEAT, false);
        boolean stateDisconnectdevice = SpUtil.getBoolean(mContext, STATE_DISCONNECTDEVICE, false);
        boolean stateExitptt = SpUtil.getBoolean(mContext, STATE_EXITPTT, false);
        boolean stateLeadoff = SpUtil.getBoolean(mContext, STATE_LEADOFF, false);

        mToggleDisturb.setChecked(stateDisturb);
        // The time row and its divider follow the do-not-disturb state so the range can only be
        // picked while that option is on.
        mDisturbLayout.setVisibility(stateDisturb ? View.VISIBLE : View.GONE);
        mDisturbLine.setVisibility(stateDisturb ? View.VISIBLE : View.GONE);
        mToggleHeartLert.setChecked(stateHeratleat);
        mToggleDisConDevice.setChecked(stateDisconnectdevice);
        mToggleExitPtt.setChecked(stateExitptt);
        mToggleLeadOff.setChecked(stateLeadoff);
        timeStr = SpUtil.getString(mContext, TIME_DISTURB, "23:00-08:00");
        String[] timess = timeStr.split("-");
        // "23:00-08:00" splits into two parts and is shown as is, while "08:00-08:00" is shown as
        // the all-day text; any other part count leaves the label's layout text.
        if (timess.length == 2) {
            // A blank start never counts as all day, even when the end is blank too.
            if (!TextUtils.isEmpty(timess[0]) && timess[0].equals(timess[1])) {
                timeTv.setText(mStrAllDay);
            } else {
                timeTv.setText(timeStr);
            }

        }

    }

    @OnClick({R.id.nodisturb_time_tv})
    public void showPopWindow() {
        String[] timess = timeStr.split("-");
        List<PopDataBean> alarmPopData = getTimePopData(timess[0], timess[1]);
        // Passes this screen as the callback, so the wheels' result arrives in OnPopClickC; the
        // title is empty.
        timePop = new PopTime2(this, "", alarmPopData, this);
        // Anchored to the bottom center of the settings layout root.
        timePop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds one wheel bean for the start and one for the end, each holding its current value and
     * the same hour list.
     */
    private List<PopDataBean> getTimePopData(String time1, String time2) {
        List<PopDataBean> pos = new ArrayList<>();
        //两个滚轮共用的整点数据
        List<String> oneString = new ArrayList<>();
        // Twenty-four entries from "00:00" to "23:00", with hours below ten zero-padded, so 7
        // becomes "07:00" to match the stored format.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                oneString.add("0" + i + ":00");
            } else {
                oneString.add(i + ":00");
            }

        }
        pos.add(new PopDataBean(time1, oneString));
        pos.add(new PopDataBean(time2, oneString));
        return pos;
    }

    //默认时间是否为上午
    boolean alarmIsAm1 = false;
    //AM,PM
    private String alarmAM = "AM";
    private String alarmPM = "PM";
    //默认时间 08:18
    private int alarmTime1 = 8 * 60 + 18;


    @Override
    public void OnPopClickC(String[] dataStrings) {
        // For example, wheels at "22:00" and "07:00" give "22:00-07:00", which is saved and shown.
        String finalTime = dataStrings[0] + "-" + dataStrings[1];
        SpUtil.saveString(mContext, TIME_DISTURB, finalTime);
        // Same check as initData, so a start equal to the end displays as the all-day text.
        if (!TextUtils.isEmpty(dataStrings[0]) && dataStrings[0].equals(dataStrings[1])) {
            timeTv.setText(mStrAllDay);
        } else {
            timeTv.setText(finalTime);
        }
    }

    PopTimeAlarm timePop12;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.ptt_nodisturb:
                SpUtil.saveBoolean(mContext, STATE_DISTURB, b);
                if (b) {
                    mDisturbLayout.setVisibility(View.VISIBLE);
                    mDisturbLine.setVisibility(View.VISIBLE);
                } else {
                    mDisturbLayout.setVisibility(View.GONE);
                    mDisturbLine.setVisibility(View.GONE);
                }
                break;
            case R.id.ptt_heartalert:
                SpUtil.saveBoolean(mContext, STATE_HEARTLEAT, b);
                break;
            case R.id.ptt_disconnent_device:
                SpUtil.saveBoolean(mContext, STATE_DISCONNECTDEVICE, b);
                break;
            case R.id.ptt_alert_exitptt:
                SpUtil.saveBoolean(mContext, STATE_EXITPTT, b);
                break;
            case R.id.ptt_alert_leadoff:
                SpUtil.saveBoolean(mContext, STATE_LEADOFF, b);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only toggle buttons are handled, and onToggle runs before isChecked so the saved value
        // is the new state rather than the old one.
        if (v instanceof TintToggleButton) {
            ((TintToggleButton) v).onToggle();
            boolean checked = ((TintToggleButton) v).isChecked();
            switch (v.getId()) {
                case R.id.ptt_nodisturb:
                    // Persists first, then updates the row, keeping the stored state and the
                    // visible row in step.
                    SpUtil.saveBoolean(mContext, STATE_DISTURB, checked);
                    if (checked) {
                        mDisturbLayout.setVisibility(View.VISIBLE);
                        mDisturbLine.setVisibility(View.VISIBLE);
                    } else {
                        mDisturbLayout.setVisibility(View.GONE);
                        mDisturbLine.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ptt_heartalert:
                    SpUtil.saveBoolean(mContext, STATE_HEARTLEAT, checked);
                    break;
                case R.id.ptt_disconnent_device:
                    SpUtil.saveBoolean(mContext, STATE_DISCONNECTDEVICE, checked);
                    break;
                case R.id.ptt_alert_exitptt:
                    SpUtil.saveBoolean(mContext, STATE_EXITPTT, checked);
                    break;
                case R.id.ptt_alert_leadoff:
                    SpUtil.saveBoolean(mContext, STATE_LEADOFF, checked);
                    break;
                default:
                    break;
            }
        }
    }
}

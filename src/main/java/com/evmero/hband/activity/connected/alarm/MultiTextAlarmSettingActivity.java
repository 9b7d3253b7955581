/*
 * Lets the user create or edit one text alarm for the connected band and sends it to the device.
 * initMultiAlarmView loads the alarm named by the "alarmsid" intent extra on a background thread,
 * then fills the hour, minute and AM/PM wheels, seven weekday toggles and a text field capped at
 * 60 UTF-8 bytes. Wheel listeners, weekday clicks and the date popup write shared fields (hourStr,
 * minuteStr, timeFormatStr, mRepeatStatus, mUnRepeatDate) that saveTextAlarm reads back into the
 * bean before calling TextAlarmHandler. Device replies arrive as local broadcasts and return
 * through onAlarmDataChangeListListener. The listener and receiver are registered in onResume and
 * removed in onPause.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.TextAlarmHandler;
import com.evmero.hband.modle.EMultiAlarmOperate;
import com.evmero.hband.modle.MultiTextAlarmBean;
import com.evmero.hband.modle.TextAlarmData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CustomProgressDialog;
import com.evmero.hband.view.PopTimeMultiAlarm;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements OnPopClickCallback to receive the date chosen in PopTimeMultiAlarm, and
 * ITextAlarmDataListener so TextAlarmHandler can report the result of a set, clear or read back to
 * this screen.
 */
public class MultiTextAlarmSettingActivity extends BaseActivity
        implements OnPopClickCallback, TextAlarmHandler.ITextAlarmDataListener {

    @BindView(R.id.multialarm_loopview_hour)
    LoopView mMultiAlarmHour;
    @BindView(R.id.multialarm_loopview_hour24)
    LoopView mMultiAlarmHour24;
    @BindView(R.id.multialarm_loopview_minute)
    LoopView mMultiAlarmMinute;
    @BindView(R.id.multialarm_loopview_minute24)
    LoopView mMultiAlarmMinute24;
    @BindView(R.id.multialarm_loopview_timeformat)
    LoopView mMultiAlarmTimeFormat;
    @BindView(R.id.multialarm_unrepeatdate)
    TextView mTextUnRepeatDate;
    @BindView(R.id.multi_alarm_12)
    LinearLayout mLayout12;
    @BindView(R.id.multi_alarm_24)
    LinearLayout mLayout24;
    @BindView(R.id.multi_clearalarm)
    Button mMultiClearAlarm;
    @BindView(R.id.tvTextLength)
    TextView tvTextLength;
    @BindView(R.id.week_one)
    TextView mTextWeekOne;
    @BindView(R.id.week_two)
    TextView mTextWeekTwo;
    @BindView(R.id.week_three)
    TextView mTextWeekThree;
    @BindView(R.id.week_four)
    TextView mTextWeekFour;
    @BindView(R.id.week_five)
    TextView mTextWeekFive;
    @BindView(R.id.week_six)
    TextView mTextWeekSix;
    @BindView(R.id.week_seven)
    TextView mTextWeekSeven;
    @BindView(R.id.multialarm_unrepeatdate_arrow)
    TextView mTextUnRepeatDateArrow;
    @BindView(R.id.etInputContent)
    EditText etAlarmContent;

    @BindView(R.id.tvRepeat)
    TextView tvRepeat;
    @BindView(R.id.ivSelected)
    ImageView ivSelected;
    @BindView(R.id.tvAlarmContent)
    TextView tvAlarmContent;

    @BindColor(R.color.text_one)
    int defaultColor;
    @BindColor(R.color.white)
    int selectColor;
    @BindString(R.string.multialarm_repeat)
    String mRepeat;
    @BindString(R.string.multialarm_remind_day)
    String mRemindDay;
    @BindString(R.string.multialarm_unrepeat)
    String unRepeat;
    /**
     * Date used for a one-time alarm (no weekday selected). It starts as today and is replaced by
     * a stored date in initWeekSelectCircle or by the popup in OnPopClickC. saveTextAlarm writes
     * it into the bean only when the repeat status is zero.
     */
    String mUnRepeatDate = DateUtil.getToday();
    @BindString(R.string.multialarm_everyday)
    String mMultiEveryDay;
    @BindString(R.string.multialarm_1)
    String mMultiString1;
    @BindString(R.string.multialarm_2)
    String mMultiString2;
    @BindString(R.string.multialarm_3)
    String mMultiString3;
    @BindString(R.string.multialarm_4)
    String mMultiString4;
    @BindString(R.string.multialarm_5)
    String mMultiString5;
    @BindString(R.string.multialarm_6)
    String mMultiString6;
    @BindString(R.string.multialarm_7)
    String mMultiString7;
    @BindString(R.string.head_title_alarm)
    String mStrHeadTitle;
    @BindString(R.string.multialarm_data_error)
    String mDataError;
    @BindString(R.string.feedback_content_notnull)
    String mStrContentNoNULL;
    @BindString(R.string.multialarm_time_error)
    String mTimeError;
    @BindString(R.string.multialarm_delete_success)
    String mStrDeleteSuccess;
    @BindString(R.string.multialarm_delete_fail)
    String mStrDeleteFail;
    @BindString(R.string.command_setting_success)
    String mStrSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrSettingFail;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    private static final String TAG = MultiTextAlarmSettingActivity.class.getSimpleName();
    private static final int TEXT_ALARM_MAX = 10;
    private Context mContext = this;
    View view;
    PopTimeMultiAlarm popTime3;

    /**
     * Volatile because it is assigned on a pool thread in initMultiAlarmView and then read and
     * replaced on the UI thread.
     */
    volatile MultiTextAlarmBean multiAlarmBean;
    /**
     * Selection state for each weekday view, in the same order as mWeekTextList (index 0 is
     * week_one). It is filled once by initWeekSelectCircle, so isSingleAlarm and changeWeekView
     * see real entries only after the alarm has loaded.
     */
    List<SelectCircle> mWeekSelectRoundList = new ArrayList<>(7);
    List<TextView> mWeekTextList = new ArrayList<>(7);

    final int SCENE_COUNT = 7;

    boolean mAlarmModelIs24 = true;

    //当前时间格式12/24小时
    String hourStr = "00";
    /**
     * Together with hourStr and timeFormatStr, this holds the current wheel selection as
     * zero-padded text ("00".."59"). The init methods set it and the select listeners update it;
     * saveTextAlarm parses it with BaseUtil.getInterValue.
     */
    String minuteStr = "00";
    String timeFormatStr = "AM";

    String today = DateUtil.getToday();
    /**
     * Seven '0'/'1' characters, one per weekday. The last character is week_one and the first is
     * week_seven, so selecting only week_one gives "0000001". "0000000" means no day is selected,
     * which makes this a one-time alarm.
     */
    String mRepeatStatus = "0000000";
    /**
     * -1 means a new alarm. It is replaced by the "alarmsid" intent extra while loading, and
     * saveTextAlarm replaces it with a free id when it is still -1.
     */
    int mAlarmId = -1;
    int mSence = 0;

    private final String alarmAM = "AM";
    private final String alarmPM = "PM";
    private boolean isOpen = true;
    private boolean isEdit = false;

    /**
     * 多样闹钟广播接收器
     */
    private final BroadcastReceiver mMultiAlarmBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "multi_alarm_oprate" action is handled. The raw "ble_cmd" byte array is
            // handed to TextAlarmHandler, which parses it and reports back through
            // onAlarmDataChangeListListener because this activity was registered as its listener
            // in onResume.
            String action = intent.getAction();
            if (action != null && action.equals("multi_alarm_oprate")) {
                byte[] bleCMD = intent.getByteArrayExtra("ble_cmd");
                TextAlarmHandler.getInstance().handler(MultiTextAlarmSettingActivity.this, bleCMD);
            }
        }
    };
    /**
     * List of stored text alarms, loaded in the background by initData. saveTextAlarm uses it to
     * pick a free id and to check the TEXT_ALARM_MAX limit.
     */
    volatile List<MultiTextAlarmBean> multiTextAlarmBeans;

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_text_multialarm_setting, null);
        return view;
    }

    @Override
    public void initData() {
        // The progress dialog is created here so that deleteTextAlarm can call it directly.
        // saveTextAlarm also recreates it if it is null.
        dialog = new CustomProgressDialog(this);
        initHeadView(mStrHeadTitle);
        baseImgRight.setImageResource(R.drawable.multi_alarm_save);
        baseImgRight.setVisibility(View.VISIBLE);
        // Must run before initMultiAlarmView, because the UI-thread part of that load reads
        // mWeekTextList.get(0..6) in initWeekSelectCircle.
        addTextView();
        // Runs as a separate pool task from the single-alarm load below, so the two queries can
        // finish in either order.
        HBThreadPools.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        multiTextAlarmBeans = SqlHelperUtil.getInstance()
                                .getMultiTextAlarmListByMac();
                    }
                });
        initMultiAlarmView();
        mTextUnRepeatDateArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        TextAlarmHandler.getInstance().setTextAlarmActionListener(this);
        // The system 12/24-hour setting is re-read on every resume. saveTextAlarm uses this flag
        // to decide whether hourStr needs AM/PM conversion.
        mAlarmModelIs24 = DateFormat.is24HourFormat(mContext);
        // Paired with unregisterBroadcastReceiver in onPause, so device replies are only processed
        // while the screen is in the foreground.
        registerBroadcastReceiver();
    }

    private void addTextView() {
        addWeekTextView();
    }

    private void addWeekTextView() {
        // The order matters: index i in this list must match the weekday order used by
        // mRepeatStatus reversal and by getWeekStr.
        mWeekTextList.add(mTextWeekOne);
        mWeekTextList.add(mTextWeekTwo);
        mWeekTextList.add(mTextWeekThree);
        mWeekTextList.add(mTextWeekFour);
        mWeekTextList.add(mTextWeekFive);
        mWeekTextList.add(mTextWeekSix);
        mWeekTextList.add(mTextWeekSeven);
    }

    public MultiTextAlarmBean getMultiAlarmBeanByID(int alarmsId) {
        List<MultiTextAlarmBean> list = MultiTextAlarmListActivity.createTestData();
        for (MultiTextAlarmBean m : list) {
            if (m.getAlarmId() == alarmsId) {
                return m;
            }
        }
        return null;
    }

    private void initMultiAlarmView() {
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The database lookup runs off the UI thread. The view setup is then posted back
                // with runOnUiThread, because it touches widgets.
                mAlarmId = getIntent().getIntExtra("alarmsid", -1);
                Logger.t(TAG).i("alarmIds=" + mAlarmId);
                multiAlarmBean = SqlHelperUtil.getInstance().getMultiTextAlarmById(mAlarmId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No stored alarm with this id, so the screen starts in "add" mode. The
                        // delete button is hidden and the default time is one minute from now. For
                        // example, 10:15 becomes 10:16, and 23:59 rolls the minute to 0 and the
                        // hour to 24, which wraps to 0.
                        if (multiAlarmBean == null) {
                            isOpen = true;
                            isEdit = false;
                            mMultiClearAlarm.setVisibility(View.GONE);
                            multiAlarmBean = new MultiTextAlarmBean();
                            int alarmHour;
                            int alarmMinute;
                            int syHour = TimeBean.getSysHour();
                            int syMiute = TimeBean.getSysMiute();
                            if (syMiute == 59) {
                                alarmMinute = 0;
                                alarmHour = syHour + 1;
                                if (alarmHour == 24) {
                                    alarmHour = 0;
                                }
                            } else {
                                alarmMinute = syMiute + 1;
                                alarmHour = syHour;
                            }
                            multiAlarmBean.setAlarmHour(alarmHour);
                            multiAlarmBean.setAlarmMinute(alarmMinute);
                            mTextUnRepeatDate.setText(unRepeat);
                        } else {
                            // Edit mode keeps the stored on/off state, so saving an edit does not
                            // re-enable an alarm that was switched off.
                            isEdit = true;
                            isOpen = multiAlarmBean.isOpen;
                            mMultiClearAlarm.setVisibility(View.VISIBLE);
                        }
                        Logger.t(TAG).i("multiAlarmBean=" + multiAlarmBean.toString());
                        // 为周设置布局
                        initWeekSelectCircle(multiAlarmBean);
                        // 设置时间控件
                        initPickViewData(multiAlarmBean);
                        initContent(multiAlarmBean);
                        // The editor is hidden first so that turnContentViews takes its
                        // show-editor branch. The screen then opens with the text field and byte
                        // counter visible and the read-only label gone.
                        if (isEdit) {
                            etAlarmContent.setVisibility(View.INVISIBLE);
                            turnContentViews();
                        }
                    }
                });
            }
        });
    }

    private void initContent(MultiTextAlarmBean multiAlarmBean) {
        // Existing content fills both the read-only label and the editor, and the counter shows
        // its UTF-8 byte count. For example, five CJK characters at three bytes each show "15/60".
        if (!TextUtils.isEmpty(multiAlarmBean.getContent())) {
            tvAlarmContent.setText(multiAlarmBean.getContent());
            etAlarmContent.setVisibility(View.INVISIBLE);
            tvTextLength.setVisibility(View.INVISIBLE);
            etAlarmContent.setText(multiAlarmBean.getContent());
            try {
                byte[] content = multiAlarmBean.getContent().getBytes("UTF-8");
                tvTextLength.setText(content.length + "/60");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The icon toggles between the read-only label and the editor through turnContentViews.
        ivSelected.setOnClickListener(view -> turnContentViews());

        etAlarmContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                byte[] bytes = new byte[0];
                String s1 = charSequence.toString();
                try {
                    bytes = s1.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int length = bytes.length;
                // Only a debug toast is shown here; the actual trimming happens in
                // afterTextChanged.
                if (length > 60) {
                    ToastUtils.showDebug("文字闹钟长度不能超过60个字节");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                byte[] bytes = new byte[0];
                String s1 = editable.toString();
                try {
                    bytes = s1.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int length = bytes.length;
                // Over 60 bytes: the character just before the cursor, plus any selection, is
                // removed. The text is written back with the cursor moved to the end, and the byte
                // length is recomputed so the counter reflects the trimmed text.
                if (length > 60) {
                    editable.delete(etAlarmContent.getSelectionStart() - 1, etAlarmContent.getSelectionEnd());
                    s1 = editable.toString();
                    etAlarmContent.setText(editable);
                    etAlarmContent.setSelection(editable.toString().length());
                    try {
                        bytes = s1.getBytes("UTF-8");
                        length = bytes.length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                tvAlarmContent.setText(s1);
                // The counter turns red at exactly 60 bytes, the allowed maximum, and uses the
                // normal colour below that.
                tvTextLength.setTextColor(length == 60 ? mContext.getResources().getColor(R.color.red) : mContext.getResources().getColor(R.color.text_four));
                tvAlarmContent.setText(s1);
                tvTextLength.setText(length + "/60");
            }
        });
    }

    /**
     * 为周设置布局
     */
    public void initWeekSelectCircle(MultiTextAlarmBean tempItem) {
        // A null repeat status leaves mRepeatStatus at "0000000" and shows the date arrow. A
        // repeat int status of 0 is treated as a one-time alarm: a stored date is used unless it
        // is empty or the "0000-00-00" placeholder. Any other status copies the pattern and shows
        // it as weekday names.
        if (tempItem.getRepeatStatus() != null) {
            int singleTime = tempItem.getRepeatIntStatus();
            if (singleTime == 0) {
                String storedDate = tempItem.getUnRepeatDate();
                if (!TextUtils.isEmpty(storedDate) && !"0000-00-00".equals(storedDate)) {
                    mUnRepeatDate = storedDate;
                }
                mTextUnRepeatDate.setText(mUnRepeatDate);
                mTextUnRepeatDateArrow.setVisibility(View.VISIBLE);
            } else {
                mTextUnRepeatDateArrow.setVisibility(View.INVISIBLE);
                mRepeatStatus = tempItem.getRepeatStatus();
                mTextUnRepeatDate.setText(translateStr(mRepeatStatus));
            }
        } else {
            Logger.t(TAG).i("initWeekSelectCircle: mUnRepeatDate:" + mUnRepeatDate);
            mTextUnRepeatDateArrow.setVisibility(View.VISIBLE);
        }
        String repeatStr = mRepeatStatus;
        // The string is reversed so that index i lines up with mWeekTextList.get(i). For
        // "0000001", reversed index 0 is '1', which highlights week_one. The loop reads seven
        // characters, so mRepeatStatus must be at least seven long.
        char[] repeateChar = (new StringBuilder(repeatStr).reverse()).toString().toCharArray();
        for (int i = 0; i < SCENE_COUNT; i++) {
            SelectCircle selectCircle;
            TextView tmpTextView = mWeekTextList.get(i);
            if (repeateChar[i] == '0') {
                selectCircle = new SelectCircle(false, tmpTextView);
                tmpTextView.setTextColor(defaultColor);
                tmpTextView.setBackgroundResource(R.drawable.alarm_number);
            } else {
                selectCircle = new SelectCircle(true, tmpTextView);
                tmpTextView.setTextColor(selectColor);
                tmpTextView.setBackgroundResource(isThem1Style ? R.drawable.alarm_number_select_them1 : R.drawable.alarm_number_select);
            }
            // This adds entries rather than replacing them, so the method relies on being called
            // once per screen to keep seven entries matching the seven views.
            mWeekSelectRoundList.add(selectCircle);
        }
    }

    /**
     * 设置时间控件
     */
    private void initPickViewData(MultiTextAlarmBean multiAlarmBean) {
        int alarmHour = multiAlarmBean.getAlarmHour();
        int alarmMinute = multiAlarmBean.getAlarmMinute();
        // The layout choice reads the system setting again here rather than relying only on
        // onResume, because the load callback can run before or after onResume.
        mAlarmModelIs24 = DateFormat.is24HourFormat(mContext);
        if (mAlarmModelIs24) {
            // 24小时
            mLayout12.setVisibility(View.GONE);
            mLayout24.setVisibility(View.VISIBLE);
            initMinuteData24(alarmMinute);
            initHourData24(alarmHour);
        } else {
            mLayout24.setVisibility(View.GONE);
            mLayout12.setVisibility(View.VISIBLE);
            // In 12-hour mode, the AM/PM flag comes from BaseUtil.isAm on minutes since midnight.
            // The hour is then folded into 1..12: 0 becomes 12 and 13..23 become 1..11, while 12
            // stays 12. For example, 15:30 shows as 03 with PM.
            int alarmTotalMinute = alarmHour * 60 + alarmMinute;
            boolean isAM = BaseUtil.isAm(alarmTotalMinute);
            if (alarmHour == 0) {
                alarmHour = 12;
            }
            if (alarmHour > 12) {
                alarmHour = alarmHour % 12;
            }
            initAmPm(isAM);
            initHourData12(isAM, alarmHour);
            initMinuteData(alarmMinute);
        }
        // Listeners are attached to both the 12-hour and 24-hour wheels, whichever layout is
        // visible, since they all write the same shared strings.
        onSelectListenerpickView();
    }

    private void initHourData24(int alarmHour) {
        List<String> listData = new ArrayList<>();
        // Builds the labels "00".."23". The selected label is the hour padded to two digits (7
        // becomes "07"), so setSelected can find it by text.
        for (int i = 0; i <= 23; i++) {
            if (i >= 10) {
                listData.add(i + "");
            } else {
                listData.add("0" + i);
            }
        }
        mMultiAlarmHour24.setData(listData);
        if (alarmHour >= 10) {
            hourStr = alarmHour + "";
        } else {
            hourStr = "0" + alarmHour;
        }
        mMultiAlarmHour24.setSelected(hourStr);
        mMultiAlarmHour24.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmHour24.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    private void initHourData12(boolean isAM, int alarmHour) {
        List<String> listData = new ArrayList<>();
        // The 12-hour wheel holds "01".."12" only. That is why an AM hour of 0 is mapped to 12
        // before selection; otherwise no label would match.
        for (int i = 1; i <= 12; i++) {
            if (i >= 10) {
                listData.add(i + "");
            } else {
                listData.add("0" + i);
            }
        }
        if (isAM && alarmHour == 0) {
            alarmHour = 12;
        }
        mMultiAlarmHour.setData(listData);
        if (alarmHour >= 10) {
            hourStr = alarmHour + "";
        } else {
            hourStr = "0" + alarmHour;
        }
        mMultiAlarmHour.setSelected(hourStr);

        mMultiAlarmHour.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmHour.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    private void initMinuteData(int alarmMinute) {
        List<String> listData = new ArrayList<>();
        // Builds minute labels "00".."59" and selects the padded minute. The same minuteStr field
        // is shared with the 24-hour minute wheel.
        for (int i = 0; i <= 59; i++) {
            if (i >= 10) {
                listData.add(i + "");
            } else {
                listData.add("0" + i);
            }
        }
        mMultiAlarmMinute.setData(listData);
        if (alarmMinute >= 10) {
            minuteStr = alarmMinute + "";
        } else {
            minuteStr = "0" + alarmMinute;
        }
        mMultiAlarmMinute.setSelected(minuteStr);
        mMultiAlarmMinute.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmMinute.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    private void initMinuteData24(int alarmMinute) {
        List<String> listData = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i >= 10) {
                listData.add(i + "");
            } else {
                listData.add("0" + i);
            }
        }
        mMultiAlarmMinute24.setData(listData);
        if (alarmMinute >= 10) {
            minuteStr = alarmMinute + "";
        } else {
            minuteStr = "0" + alarmMinute;
        }
        mMultiAlarmMinute24.setSelected(minuteStr);
        mMultiAlarmMinute24.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmMinute24.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    /**
     * Selects the AM or PM entry and sets timeFormatStr, which saveTextAlarm later compares
     * against "AM".
     */
    private void initAmPm(boolean isAM) {
        List<String> listData = new ArrayList<>();
        listData.add("AM");
        listData.add("PM");
        mMultiAlarmTimeFormat.setData(listData);
        if (isAM) {
            timeFormatStr = "AM";
        } else {
            timeFormatStr = "PM";
        }
        mMultiAlarmTimeFormat.setSelected(timeFormatStr);
        mMultiAlarmTimeFormat.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmTimeFormat.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    private void onSelectListenerpickView() {
        selectListenerHour();
        selectListenerMinute();
        selectListenerAmPm();
    }

    private void selectListenerHour() {
        mMultiAlarmHour.setOnSelectListener(new OnItemSelectedListener() {

            @Override
            public void onSelect(String item) {
                // Only the shared string is updated; nothing is sent until save.
                hourStr = item;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });

        mMultiAlarmHour24.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                hourStr = item;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
    }

    private void selectListenerMinute() {
        mMultiAlarmMinute.setOnSelectListener(new OnItemSelectedListener() {

            @Override
            public void onSelect(String item) {
                minuteStr = item;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
        mMultiAlarmMinute24.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                minuteStr = item;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
    }

    private void selectListenerAmPm() {
        mMultiAlarmTimeFormat.setOnSelectListener(new OnItemSelectedListener() {

            @Override
            public void onSelect(String item) {
                timeFormatStr = item;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
    }

    //周多选事件
    @OnClick({R.id.week_one, R.id.week_two, R.id.week_three, R.id.week_four, R.id.week_five, R.id.week_six,
            R.id.week_seven})
    public void onWeekListClick(View view) {
        // A local value starting at 10 stays out of the 0..6 range when the clicked id is not a
        // weekday view, so changeWeekView is skipped for it.
        int mSence = 10;
        switch (view.getId()) {
            case R.id.week_one:
                mSence = 0;
                break;
            case R.id.week_two:
                mSence = 1;
                break;
            case R.id.week_three:
                mSence = 2;
                break;
            case R.id.week_four:
                mSence = 3;
                break;
            case R.id.week_five:
                mSence = 4;
                break;
            case R.id.week_six:
                mSence = 5;
                break;
            case R.id.week_seven:
                mSence = 6;
                break;
        }
        if (mSence < SCENE_COUNT) {
            changeWeekView(mSence);
        }
    }

    private void changeWeekView(int position) {
        // Flips one weekday and then rebuilds mRepeatStatus from the full list in reverse order,
        // so the first character is week_seven and the last is week_one. Selecting week_one and
        // week_seven gives "1000001".
        SelectCircle selectCircle = mWeekSelectRoundList.get(position);

        TextView tmpTextView = selectCircle.getTextView();
        if (selectCircle.isSelect()) {
            tmpTextView.setTextColor(defaultColor);
            tmpTextView.setBackgroundResource(R.drawable.alarm_number);
            selectCircle.setSelect(false);
        } else {
            tmpTextView.setTextColor(selectColor);
            tmpTextView.setBackgroundResource(isThem1Style ? R.drawable.alarm_number_select_them1 : R.drawable.alarm_number_select);

            selectCircle.setSelect(true);
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = mWeekSelectRoundList.size() - 1; i >= 0; i--) {
            SelectCircle item = mWeekSelectRoundList.get(i);
            if (item.isSelect()) {
                stringBuilder.append('1');
            } else {
                stringBuilder.append('0');
            }
        }
        mRepeatStatus = stringBuilder.toString();
        // With no weekday selected, the alarm becomes one-time and the label shows the date with
        // its arrow. Otherwise the label lists the selected day names from translateStr.
        boolean singAlarm = isSingleAlarm();
        if (singAlarm) {
            mTextUnRepeatDateArrow.setVisibility(View.VISIBLE);
            mTextUnRepeatDate.setText(mUnRepeatDate);
            tvRepeat.setText(mRemindDay);
            Logger.t(TAG).i("changeWeekView: mUnRepeatDate=" + mUnRepeatDate);
        } else {
            mTextUnRepeatDateArrow.setVisibility(View.INVISIBLE);
            String repeatString = translateStr(mRepeatStatus);
            mTextUnRepeatDate.setText(repeatString);
            tvRepeat.setText(mRepeat);
        }
        Logger.t(TAG).i("select repeat stauts=" + mRepeatStatus);
    }

    //设备单次闹钟日期选择，弹出窗口
    @OnClick({R.id.multialarm_unrepeatdate})
    public void onUnrepeartClick() {
        // A stored "function_cpu_type" of 1 disables the date popup entirely.
        if (SpUtil.getInt(mContext, "function_cpu_type", 0) == 1) {
            return;
        }
        boolean isSingleAlarm = isSingleAlarm();
        // The popup opens only for a one-time alarm that is being added. When editing, the stored
        // date cannot be changed from this label.
        if (isSingleAlarm && !isEdit) {
            String date = multiAlarmBean.getUnRepeatDate();
            String s = TAG;
            Logger.t(s).i("onUnrepeartClick: getUnRepeatDate=" + date);
            // An empty date or the "0000-00-00" placeholder falls back to today, so
            // getBirthdayString always receives a full "yyyy-MM-dd" string here.
            if (TextUtils.isEmpty(date) || TextUtils.equals(date, "0000-00-00")) {
                date = DateUtil.getToday();
            }
            date = date.trim();

            String[] birthArr = getBirthdayString(date);
            Logger.t(s).i("onUnrepeartClick: alarmDate=" + birthArr);
            popTime3 = new PopTimeMultiAlarm(mContext, "", birthArr, this);
            popTime3.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 判断单次闹钟的时间是否已到或已过
     */
    public static boolean isOverToday(MultiTextAlarmBean m) {
        // Decides whether a one-time alarm's moment has already arrived. The "0000-00-00"
        // placeholder returns false. A negative day difference from DateUtil.getDiffDaybetweenDate
        // is handled as a date after today (false), and a positive one as an earlier date (true).
        // On the same day, minutes since midnight are compared, and an equal minute counts as
        // already reached: an alarm at 08:30 checked at 08:30 returns true.
        String dateStr = m.getUnRepeatDate();
        int hour = m.getAlarmHour();
        int min = m.getAlarmMinute();
        if (dateStr.equals("0000-00-00")) {
            Logger.t(TAG).i("getCrcByte=" + m.toString() + ", 这天的日期有误，repeart=0,date=0000-00-00");
            return false;
        }
        int diff = DateUtil.getDiffDaybetweenDate(dateStr, DateUtil.getToday());
        if (diff < 0) {
            Logger.t(TAG).i("getCrcByte=" + m.toString() + "闹钟日期>当前日期");
            return false;
        }
        if (diff == 0) {
            Logger.t(TAG).i("getCrcByte=" + m.toString() + "闹钟日期=当前日期");
            int alarmTime = hour * 60 + min;
            int sysTime = TimeBean.getSysHour() * 60 + TimeBean.getSysMiute();
            if (alarmTime > sysTime) {
                Logger.t(TAG).i("闹钟时间>当前时间");
                return false;
            } else if (alarmTime == sysTime) {
                Logger.t(TAG).i("闹钟时间=当前时间");
                return true;
            } else {
                Logger.t(TAG).i("闹钟时间<当前时间");
                return true;
            }
        } else {
            //diff>0  闹钟日期早于当前日期
            Logger.t(TAG).i("getCrcByte=" + m.toString() + "闹钟日期<当前日期");
            return true;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed here, so results that arrive while paused are not delivered to
        // this activity.
        if (TextAlarmHandler.getInstance() != null) {
            TextAlarmHandler.getInstance().removeListener();
        }
        unregisterBroadcastReceiver();
    }

    private boolean isSingleAlarm() {
        // True when no weekday is selected, including while the list is still empty before the
        // alarm has loaded.
        for (SelectCircle selectCircle : mWeekSelectRoundList) {
            if (selectCircle.isSelect()) {
                return false;
            }
        }
        return true;
    }

    private String[] getBirthdayString(String date) {
        // A fixed default array is returned when the input is shorter than ten characters.
        // Otherwise the text is split by position as "yyyy-MM-dd": characters 0-4 for the year,
        // 5-7 for the month and 8-10 for the day.
        String[] dateArr = {"1895", "01", "05"};
        if (date.length() < 10) {
            return dateArr;
        }
        //requiredYear,requiredMon,requiredDay
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);
        dateArr[0] = year;
        dateArr[1] = month;
        dateArr[2] = day;
        return dateArr;
    }

    /**
     * 获取PopTimeMultiAlarm窗口选中时间的回调获取日期
     */
    @Override
    public void OnPopClickC(String[] dateArr) {
        // The three popup parts are joined into "yyyy-MM-dd". A positive difference from today is
        // rejected with the date-error toast and leaves mUnRepeatDate unchanged, so only today or
        // a later date is accepted.
        String dateStr = dateArr[0] + "-" + dateArr[1] + "-" + dateArr[2];
        int diff = DateUtil.getDiffDaybetweenDate(dateStr, DateUtil.getToday());
        if (diff > 0) {
            Toast.makeText(mContext, mDataError, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        mUnRepeatDate = dateStr;
        mTextUnRepeatDate.setText(mUnRepeatDate);
        Logger.t(TAG).i("select unrepeat day=" + mUnRepeatDate);
    }

    private String translateStr(String repeatStr) {
        StringBuffer sb = new StringBuffer();
        // "1111111" shows the single every-day string. A pattern that is not seven characters long
        // yields an empty label.
        if (repeatStr.equals("1111111")) {
            sb.append(mMultiEveryDay);
            return sb.toString();
        }
        if (repeatStr.length() != 7) {
            return sb.toString();
        }
        char[] charArr = repeatStr.toCharArray();
        // Walks from the last character (week_one) to the first (week_seven), so names come out in
        // week_one-to-week_seven order, each followed by a space.
        for (int i = charArr.length - 1; i >= 0; i--) {
            if (charArr[i] == '1') {
                sb.append(getWeekStr(i));
            }
        }
        return sb.toString();
    }

    private String getWeekStr(int i) {
        // Index 6 (the last character) maps to mMultiString1 and index 0 to mMultiString7,
        // matching the reversed storage order of mRepeatStatus.
        String week = mMultiString1 + " ";
        switch (i) {
            case 0:
                week = mMultiString7 + " ";
                break;
            case 1:
                week = mMultiString6 + " ";
                break;
            case 2:
                week = mMultiString5 + " ";
                break;
            case 3:
                week = mMultiString4 + " ";
                break;
            case 4:
                week = mMultiString3 + " ";
                break;
            case 5:
                week = mMultiString2 + " ";
                break;
            case 6:
                week = mMultiString1 + " ";
                break;
        }
        return week;
    }

    private void registerBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMultiAlarmBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("multi_alarm_oprate");
        return filter;
    }

    public void unregisterBroadcastReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMultiAlarmBroadcaster);
    }

    @OnClick(R.id.multi_alarm_save)
    public void saveTextAlarm() {
        Logger.t(TAG).e("-------------->调用保存文字闹钟");
        // When the band is disconnected, a toast is shown and the screen closes without saving
        // anything.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (multiAlarmBean == null) {
            return;
        }

        String content = etAlarmContent.getText().toString();
        if(TextUtils.isEmpty(content)){
            content = "";
        }
        String mAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        int hour_24 = BaseUtil.getInterValue(hourStr);
        int minute = BaseUtil.getInterValue(minuteStr);

        boolean isNew = false;
        // A new alarm gets the lowest free id from 1 to 10 and is marked on. The id is then used
        // for both setAlarmId and the "address-id" MAFlag.
        if (mAlarmId == -1) {
            // This uses the list loaded in the background in initData. If that query has not
            // finished, the list is read here first.
            if (multiTextAlarmBeans == null) {
                multiTextAlarmBeans = SqlHelperUtil.getInstance().getMultiTextAlarmListByMac();
            }
            mAlarmId = getUnAddTextAlarmId(multiTextAlarmBeans);
            multiAlarmBean.setOpen(true);
            isNew = true;
        }

        multiAlarmBean.setMAFlag(mAddress + "-" + mAlarmId);
        multiAlarmBean.setAlarmId(mAlarmId);
        multiAlarmBean.setBluetoothAddress(mAddress);
        // Converts the 12-hour wheel back to 0..23. For AM, 12 becomes 0. For PM, 12 stays 12 and
        // every other hour gains 12. For example, "03" PM gives 15 and "12" AM gives 0.
        if (!mAlarmModelIs24) {
            if (timeFormatStr.equals("AM")) {
                if (hour_24 == 12) {
                    hour_24 = 0;
                }
            } else {
                if (hour_24 != 12) {
                    hour_24 = hour_24 + 12;
                }
            }
        }
        Logger.t(TAG).e("  ==== > hourStr = " + hourStr + " interValue = " + hour_24);
        multiAlarmBean.setAlarmHour(hour_24);
        multiAlarmBean.setAlarmMinute(minute);
        multiAlarmBean.setContent(etAlarmContent.getText().toString());
        multiAlarmBean.setRepeatStatus(mRepeatStatus);
        // A zero repeat status stores the chosen one-time date. Repeating alarms store the
        // "0000-00-00" placeholder instead, which isOverToday and initWeekSelectCircle both treat
        // as no date.
        if (multiAlarmBean.getRepeatIntStatus() == 0) {
            //SingleAlarm
            multiAlarmBean.setUnRepeatDate(mUnRepeatDate);
        } else {
            //RepartAlarm
            multiAlarmBean.setUnRepeatDate("0000-00-00");
        }
        multiAlarmBean.setContent(content);
        try {
            byte[] bytes = multiAlarmBean.getContent().getBytes("UTF-8");
            // Content over 60 UTF-8 bytes stops the save silently, with only a log line, before
            // the dialog appears or any command is sent.
            if (bytes.length > 60) {
                Logger.t(TAG).e("The length of the text bytes cannot exceed 60");
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //设置前
        boolean textAlarmListFull = isTextAlarmListFull(multiTextAlarmBeans);
        multiAlarmBean.setOpen(isOpen);
        if (dialog == null)
            dialog = new CustomProgressDialog(MultiTextAlarmSettingActivity.this);

        if (dialog.isShowing()) {
            dialog.disMissDialog();
        }
        dialog.showNoTips();

        // The loading dialog is dismissed after 2500 ms even if no device reply arrives. This
        // includes the full-list case below, where no command is sent at all.
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
            }
        }, 2500);

        if (isNew) {
            if (textAlarmListFull) {
                Logger.t(TAG).e("alarm is full,can not add!");
            } else {
                //添加闹钟
                multiAlarmBean.setAlarmId(mAlarmId);
                // For a new alarm, the address and MAFlag are rewritten with the MAC held by
                // TextAlarmHandler, replacing the stored "ble_last_connect_address" value set
                // above. The bean is sent with operation code 2.
                multiAlarmBean.setBluetoothAddress(TextAlarmHandler.getInstance().getMac());
                multiAlarmBean.setMAFlag(TextAlarmHandler.getInstance().getMac() + "-" + mAlarmId);
                Logger.t(TAG).i("添加文字闹钟 --- multiAlarmBean =" + multiAlarmBean.toString());
                TextAlarmHandler.getInstance().settingTextAlarm(multiAlarmBean, (byte) 2);
            }
        } else {
            // 修改闹钟
            Logger.t(TAG).i("修改文字闹钟 --1--  multiAlarmBean = " + multiAlarmBean.toString());
            // An existing alarm is sent with operation code -1. The outcome arrives later through
            // onAlarmDataChangeListListener.
            TextAlarmHandler.getInstance().settingTextAlarm(multiAlarmBean, (byte) -1);
            Logger.t(TAG).i("修改文字闹钟 --2--  multiAlarmBean = " + multiAlarmBean.toString());
        }
    }


    /*清除某个闹钟*/
    @OnClick(R.id.multi_clearalarm)
    public void deleteTextAlarm() {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Rapid repeat taps are ignored, so only one clear command is sent per tap burst.
        if (DoubleClickCheckUtil.isFastDoubleClick()) {
            return;
        }
        // The dialog closes itself after 1000 ms. A clear success or failure reply also closes it
        // and finishes the screen.
        dialog.showNoTipsWithDismiss(1000L);
        TextAlarmHandler.getInstance().clearTextAlarm(multiAlarmBean);
    }


    /*
     * 判断文字闹钟列表是否达到上限
     * */
    public static boolean isTextAlarmListFull(List<MultiTextAlarmBean> list) {
        boolean full = false;
        if (list == null || list.isEmpty()) {
            //闹钟列表为空
        } else {
            // Full means TEXT_ALARM_MAX (10) or more entries. A null or empty list is never full.
            if (list.size() >= TEXT_ALARM_MAX) {
                full = true;
            }
        }
        return full;
    }

    /**
     * 寻找未添加到闹钟id
     * @return  返回可用Id
     */
    public static int getUnAddTextAlarmId(List<MultiTextAlarmBean> list) {
        // Returns the lowest id from 1 to 10 that no alarm in the list uses. HashSet.add returns
        // true only for an id not already present: existing ids {1, 2, 4} give 3. A null or empty
        // list gives 1, and a list using all ten ids gives -1.
        if (list == null || list.isEmpty()) {
            return 1;
        } else {
            Set<Integer> idSet = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                idSet.add(list.get(i).getAlarmId());
            }
            int id = -1;
            for (int i = 1; i <= 10; i++) {
                if (idSet.add(i)) {
                    id = i;
                    break;
                }
            }
            return id;
        }
    }

    public void show(String text) {
        // Posts to the UI thread, so device callbacks may call this from any thread.
        runOnUiThread(() -> Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show());
    }

    public void show(int messageId) {
        runOnUiThread(() -> Toast.makeText(mContext, messageId, Toast.LENGTH_SHORT).show());
    }

    CustomProgressDialog dialog;

    @Override
    public void onAlarmDataChangeListListener(TextAlarmData data) {
        // Each operation is checked independently. Success, clear success, clear failure and
        // full-list replies close the screen. A setting failure only shows a toast and closes the
        // dialog, leaving the form open for another try. A read failure just closes the dialog.
        EMultiAlarmOperate operate = data.getOperate();
        if (operate == EMultiAlarmOperate.READ_FAIL) {
            dismissLoadingDialog();
        }
        if (operate == EMultiAlarmOperate.SETTING_SUCCESS) {
            show(mStrSettingSuccess);
            // After a successful setting, the stored list for the device is re-read and each entry
            // is logged.
            List<MultiTextAlarmBean> list = SqlHelperUtil.getInstance().getMultiTextAlarmListByMac();
            for (MultiTextAlarmBean m : list) {
                Logger.t(TAG).e("| 闹钟设置成功 | " + m.toString());
            }
            dismissLoadingDialog();
            finish();
        }
        if (operate == EMultiAlarmOperate.CLEAR_SUCCESS) {
            show(mStrDeleteSuccess);
            dismissLoadingDialog();
            finish();
        }
        if (operate == EMultiAlarmOperate.CLEAR_FAIL) {
            show(mStrDeleteFail);
            dismissLoadingDialog();
            finish();
        }
        if (operate == EMultiAlarmOperate.ALARM_FULL) {
            dismissLoadingDialog();
            show(R.string.multialarm_over_count);
            finish();
        }
        if (operate == EMultiAlarmOperate.SETTING_FAIL) {
            show(mStrSettingFail);
            dismissLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        // Safe to call repeatedly and before the dialog exists. The delayed task from
        // saveTextAlarm and the device callbacks may both reach it.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    //init the selected item
    static class SelectCircle {
        /**
         * Pairs one weekday view with its selected flag. changeWeekView flips the flag and
         * restyles the same view it holds.
         */
        public SelectCircle(boolean isSelect, TextView textView) {
            this.isSelect = isSelect;
            this.textView = textView;
        }

        private boolean isSelect;
        private TextView textView;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean selected) {
            isSelect = selected;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * 切换文字闹钟内容的编辑/显示状态
     */
    private void turnContentViews() {
        // Toggles between editing and reading. A visible editor is replaced by the label with the
        // plain edit icon, and the byte counter is hidden. A hidden or gone editor is shown again
        // with the selected icon and the counter, and the label is removed.
        if (etAlarmContent.getVisibility() == View.VISIBLE) {
            etAlarmContent.setVisibility(View.GONE);
            tvTextLength.setVisibility(View.GONE);
            tvAlarmContent.setVisibility(View.VISIBLE);
            ivSelected.setImageResource(R.drawable.icon_edit_text);
        } else if (etAlarmContent.getVisibility() == View.INVISIBLE || etAlarmContent.getVisibility() == View.GONE) {
            etAlarmContent.setVisibility(View.VISIBLE);
            ivSelected.setImageResource(R.drawable.icon_edit_text_selected);
            tvTextLength.setVisibility(View.VISIBLE);
            tvAlarmContent.setVisibility(View.GONE);
        }
    }

    private boolean weekHasChecked() {
        return false;
    }
}

/*
 * Edits one alarm of a multi-alarm list. It loads the alarm by the "alarmsid" intent extra from
 * the local database on a pool thread, then, on the UI thread, fills a seven-day repeat selector,
 * a scene grid and hour/minute wheel pickers, plus an AM/PM wheel in 12-hour mode. Picker
 * listeners, day taps, grid taps and the date popup callback write into shared fields: hourStr,
 * minuteStr, timeFormatStr, mRepeatStatus, mUnRepeatDate and mSence. Saving builds a new
 * MultiAlarmBean from those fields and passes it to MultiAlarmHandler, and the clear button passes
 * the stored alarm for removal. Both first check a connection flag kept in SharedPreferences and
 * close the screen when it is false.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.adapter.MultiAlarmGridAdatper;
import com.evmero.hband.ble.readmanager.MultiAlarmHandler;
import com.evmero.hband.modle.ImageState;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.PopTimeMultiAlarm;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多闹钟的设置页面
 */

public class MultiAlarmSettingActivity extends BaseActivity implements OnPopClickCallback, AdapterView.OnItemClickListener {
    @BindString(R.string.head_title_alarm)
    String mStrHeadTitle;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.multialarm_time_error)
    String mTimeError;
    @BindString(R.string.multialarm_data_error)
    String mDataError;
    @BindString(R.string.multialarm_repeat)
    String mRepeat;
    @BindString(R.string.multialarm_remind_day)
    String mRemindDay;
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
    @BindString(R.string.multialarm_everyday)
    String mMultiEveryDay;
    @BindView(R.id.multi_alarm_arrow)
    ImageView mArrowImage;
    @BindView(R.id.multi_type_select_layout)
    LinearLayout mTypeSelectLayout;
    @BindView(R.id.multi_scene_gridview)
    GridView mGridView;
    /**
     * Adapter over gridStates, created in initGridView; initSceneSelectCircle and onItemClick call
     * notifyDataSetChanged on it, so initGridView must have run before them.
     */
    MultiAlarmGridAdatper multiAlarmGridAdatper;
    @BindView(R.id.multi_alarm_selectscene)
    ImageView mSelectSceneImage;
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
    @BindView(R.id.multialarm_loopview_hour24)
    LoopView mMultiAlarmHour24;
    @BindView(R.id.multialarm_loopview_hour)
    LoopView mMultiAlarmHour;
    @BindView(R.id.multialarm_loopview_minute)
    LoopView mMultiAlarmMinute;
    @BindView(R.id.multialarm_loopview_minute24)
    LoopView mMultiAlarmMinute24;
    @BindView(R.id.multialarm_loopview_timeformat)
    LoopView mMultiAlarmTimeFormat;
    @BindView(R.id.multialarm_unrepeatdate)
    TextView mTextUnRepeatDate;
    @BindView(R.id.tvArrow)
    TextView mTextUnRepeatDateArrow;
    @BindView(R.id.multi_alarm_12)
    LinearLayout mLayout12;
    @BindView(R.id.multi_alarm_24)
    LinearLayout mLayout24;
    @BindView(R.id.multi_clearalarm)
    Button mMultiClearAlarm;
    @BindView(R.id.linearlay_gridview)
    LinearLayout gridViewLayout;
    @BindView(R.id.tvRepeat)
    TextView tvRepeat;
    /**
     * Scene drawable array read in initSceneSrc; it is recycled right after its resource ids are
     * copied into gridStates, so it must not be read afterwards.
     */
    TypedArray sceneSrc;
    /**
     * Root view returned by initVew; also used as the anchor when the date popup is shown.
     */
    View view;
    /**
     * Alarm being edited, assigned on the pool thread in initMultiAlarmView and read on the UI
     * thread; it stays null until that load finishes, which onUnrepeartClick checks.
     */
    MultiAlarmBean multiAlarmBean;
    private Context mContext = MultiAlarmSettingActivity.this;
    /**
     * Whether the scene grid is expanded; starts true and flips on each tap of the scene row.
     */
    boolean isShowGridView;
    /**
     * One ImageState per scene drawable, filled once by initSceneSrc; the index in this list is
     * the scene number held in mSence and saved with the alarm.
     */
    List<ImageState> gridStates;
    /**
     * Scene style read from SharedPreferences and compared with the four constants below: 1, 2 and
     * 3 choose a drawable array, and 4 hides the style row.
     */
    int sceneType;
    int sceneTypeJiaMei;
    int sceneTypeGongband;
    int sceneTypeGongband2;
    int sceneTypeUnSelect;
    //星期选择的对象
    List<SelectCircle> mWeekSelectRoundList;
    /**
     * The seven day TextViews in layout order, index 0 being week_one; filled by addWeekTextView
     * and read by index in initWeekSelectCircle, so it must be filled first.
     */
    List<TextView> mWeekTextList;
    /**
     * Also used as the number of days in the repeat loop and as the bound in onWeekListClick.
     */
    final int SCENE_COUNT = 7;

    PopTimeMultiAlarm popTime3;

    /**
     * True when the system clock uses 24-hour format; refreshed in onResume and read both when
     * choosing the picker layout and when converting the hour on save.
     */
    boolean mAlarmModelIs24;
    /**
     * Picker texts as two zero-padded digits such as "07", updated by the wheel listeners and
     * parsed by onSaveAlarm.
     */
    String hourStr;
    String minuteStr;
    /**
     * Holds either alarmAM or alarmPM; it only matters in 12-hour mode.
     */
    String timeFormatStr;
    /**
     * Date of a one-shot alarm as text; starts as today and is replaced by the stored date or a
     * popup choice.
     */
    String mUnRepeatDate;
    /**
     * Seven '0'/'1' characters; the last one belongs to week_one and the first to week_seven, so
     * "0000011" marks the first two day views. All zeros means a one-shot alarm.
     */
    String mRepeatStatus;
    /**
     * Database id of the alarm; -1 when the intent carries none, and turned into 1 for a new alarm
     * in initMultiAlarmView.
     */
    int mAlarmId;
    /**
     * Selected scene index into gridStates.
     */
    int mSence;
    private static final String TAG = MultiAlarmSettingActivity.class.getSimpleName();
    @BindColor(R.color.text_one)
    int defaultColor;
    @BindColor(R.color.white)
    int selectColor;

    /**
     * Sets defaults before the layout is bound: 24-hour mode, "00:00", no repeat days, today's
     * date, no id and scene 0. alarmAM and alarmPM are final and assigned here, and onSaveAlarm
     * compares the AM/PM text against the same "AM" literal.
     */
    public MultiAlarmSettingActivity() {
        isShowGridView = true;
        gridStates = new ArrayList<>();
        sceneType = 0;
        sceneTypeJiaMei = 1;
        sceneTypeGongband = 2;
        sceneTypeGongband2 = 3;
        sceneTypeUnSelect = 4;
        mWeekSelectRoundList = new ArrayList<>(7);
        mWeekTextList = new ArrayList<>(7);
        mAlarmModelIs24 = true;
        hourStr = "00";
        minuteStr = "00";
        timeFormatStr = "AM";
        mUnRepeatDate = DateUtil.getToday();
        mRepeatStatus = "0000000";
        mAlarmId = -1;
        mSence = 0;
        alarmAM = "AM";
        alarmPM = "PM";
    }

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_multialarm_setting, null);
        return view;
    }

    @Override
    public void initData() {
        // Order matters below: the day views must be in mWeekTextList, and gridStates plus the
        // adapter must exist, before initMultiAlarmView posts the UI work that indexes them.
        Logger.t(TAG).e("--------------------------------------------------initData");
        initHeadView(mStrHeadTitle);
        // The header's right image becomes the save icon, which triggers onSaveAlarm.
        baseImgRight.setImageResource(R.drawable.multi_alarm_save);
        baseImgRight.setVisibility(View.VISIBLE);

        addTextView();
        initSceneSrc();
        initGridView();
        initMultiAlarmView();
    }

    private void initGridView() {
        // The adapter wraps the gridStates list itself, so later setCheck calls on its items
        // appear after notifyDataSetChanged.
        multiAlarmGridAdatper = new MultiAlarmGridAdatper(mContext, gridStates);
        mGridView.setAdapter(multiAlarmGridAdatper);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * 从SP中去取数据，选择场景
     */
    private void initSceneSrc() {
        // A missing key yields 0, which falls into the default branch below.
        sceneType = SpUtil.getInt(mContext, "multi_alarm_type", 0);

        // Types 1, 2 and 3 pick their own drawable array; any other value, including 0 and 4, uses
        // the same array as type 2.
        if (sceneType == sceneTypeJiaMei) {
            sceneSrc = getResources().obtainTypedArray(R.array.multi_alarm_scene_jiamei_draw);
        } else if (sceneType == sceneTypeGongband) {
            sceneSrc = getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_draw);
        } else if (sceneType == sceneTypeGongband2) {
            sceneSrc = getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban2_draw);
        } else {
            //默认类型2
            sceneSrc = getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_draw);
        }

        for (int j = 0; j < sceneSrc.length(); j++) {
            // Every scene starts unchecked; an entry that is not a resource gives id -1.
            ImageState imageState = new ImageState(sceneSrc.getResourceId(j, -1), false);
            gridStates.add(imageState);
        }
        sceneSrc.recycle();
        // Type 4 hides the style selection row; every other value shows it.
        if (sceneType == sceneTypeUnSelect) {
            mTypeSelectLayout.setVisibility(View.GONE);
        } else {
            mTypeSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on each resume so a change to the system clock format is picked up;
        // initPickViewData and onSaveAlarm both depend on it.
        mAlarmModelIs24 = DateFormat.is24HourFormat(mContext);
    }

    private void addTextView() {
        addWeekTextView();
    }

    private void addWeekTextView() {
        // The order of these adds fixes index 0 to 6 as week_one to week_seven, which the repeat
        // string mapping relies on.
        mWeekTextList.add(mTextWeekOne);
        mWeekTextList.add(mTextWeekTwo);
        mWeekTextList.add(mTextWeekThree);
        mWeekTextList.add(mTextWeekFour);
        mWeekTextList.add(mTextWeekFive);
        mWeekTextList.add(mTextWeekSix);
        mWeekTextList.add(mTextWeekSeven);
    }

    private void initMultiAlarmView() {
        // The intent read and database lookup run on a pool thread; every view change is posted
        // back with runOnUiThread.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                mAlarmId = getIntent().getIntExtra("alarmsid", -1);
                Logger.t(TAG).i("alarmIds=" + mAlarmId);
                // A null result means no stored alarm matches, which marks the screen as adding a
                // new alarm.
                multiAlarmBean = SqlHelperUtil.getInstance().getMultiAlarmbyId(mAlarmId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //如果是新增闹钟，需要默认延后一分钟
                        if (multiAlarmBean == null) {
                            // Only the -1 default is replaced; an id passed in the intent without
                            // a stored row is kept.
                            if (mAlarmId == -1) {
                                mAlarmId = 1;
                            }
                            //设置页面多隐藏一个删除按钮
                            mMultiClearAlarm.setVisibility(View.GONE);
                            multiAlarmBean = new MultiAlarmBean();

                            // A new alarm defaults to one minute after the current system time:
                            // 08:15 becomes 08:16, 08:59 becomes 09:00 and 23:59 wraps to 00:00.
                            int hour = TimeBean.getSysHour();
                            int minute = TimeBean.getSysMiute();
                            if (minute == 59) {
                                hour = ((hour + 1 == 24) ? 0 : hour + 1);
                                minute = 0;
                            } else {
                                minute = minute + 1;
                            }
                            multiAlarmBean.setAlarmHour(hour);
                            multiAlarmBean.setAlarmMinute(minute);
                        } else {
                            // Only an alarm found in the database gets the clear button made
                            // visible here.
                            mMultiClearAlarm.setVisibility(View.VISIBLE);
                        }
                        Logger.t(TAG).i("multiAlarmBean=" + multiAlarmBean.toString());
                        //重复天的选择
                        initWeekSelectCircle(multiAlarmBean);
                        //场景选择
                        initSceneSelectCircle(multiAlarmBean);
                        //PickView显示的内容
                        initPickViewData(multiAlarmBean);
                    }
                });
            }
        });
    }

    /**
     * 星期的循环
     */
    public void initWeekSelectCircle(MultiAlarmBean multiAlarmBean) {
        Logger.t(TAG).i("initWeekSelectCircle----------mTextUnRepeatDateArrow = " + mTextUnRepeatDateArrow);
        // If the bound arrow view is null it is fetched again by id, since every branch below
        // changes its visibility.
        if (mTextUnRepeatDateArrow == null) {
            mTextUnRepeatDateArrow = (TextView) findViewById(R.id.tvArrow);
            Logger.t(TAG).i("initWeekSelectCircle tvArrow----------mTextUnRepeatDateArrow = " + mTextUnRepeatDateArrow);
        }
        //相关时间处理，如果有可重复的时间就先显示时间，如果没有就显示天数
        if (multiAlarmBean.getRepeatStatus() != null) {
            // A repeat value of 0 means one-shot: the stored date is shown, or today when it is
            // empty, together with the arrow that leads to the date popup.
            if (multiAlarmBean.getRepeatIntStatus() == 0) {
                String unRepeatDate = multiAlarmBean.getUnRepeatDate();
                if (!TextUtils.isEmpty(unRepeatDate)) {
                    mUnRepeatDate = unRepeatDate;
                }
                mTextUnRepeatDate.setText(mUnRepeatDate);
                mTextUnRepeatDateArrow.setVisibility(View.VISIBLE);
            } else {
                // A repeating alarm hides the arrow and shows the day names from translateStr.
                mTextUnRepeatDateArrow.setVisibility(View.INVISIBLE);
                mRepeatStatus = multiAlarmBean.getRepeatStatus();
                mTextUnRepeatDate.setText(translateStr(mRepeatStatus));
            }
        } else {
            // With no stored repeat string, mRepeatStatus keeps its all-zero default, so every day
            // starts unselected.
            Logger.t(TAG).i("initWeekSelectCircle: mUnRepeatDate:" + mUnRepeatDate);
            mTextUnRepeatDateArrow.setVisibility(View.VISIBLE);
            mTextUnRepeatDate.setText(mUnRepeatDate);
        }

        //时间选中处理
        StringBuffer buffer = new StringBuffer(mRepeatStatus);
        // Reversed so that chars[i] lines up with mWeekTextList index i: "0000011" becomes
        // "1100000", selecting week_one and week_two. The loop reads seven characters, so
        // mRepeatStatus must be at least that long.
        buffer = buffer.reverse();
        char[] chars = buffer.toString().toCharArray();

        SelectCircle selectCircle;
        for (int i = 0; i < SCENE_COUNT; i++) {
            TextView textView = mWeekTextList.get(i);
            if (chars[i] == '0') {
                selectCircle = new SelectCircle(false, textView);
                textView.setTextColor(defaultColor);
                textView.setBackgroundResource(R.drawable.alarm_number);
            } else {
                selectCircle = new SelectCircle(true, textView);
                textView.setTextColor(selectColor);
                textView.setBackgroundResource(isThem1Style ? R.drawable.alarm_number_select_them1 : R.drawable.alarm_number_select);
            }
            // Entries are appended, so the list holds exactly seven only when this runs once per
            // screen; changeWeekView and isSingleAlarm read the whole list.
            mWeekSelectRoundList.add(selectCircle);
        }
    }

    /**
     * Pairs a day view with its on/off state; changeWeekView flips the state and restyles the
     * view, and these states are what become mRepeatStatus.
     */
    static class SelectCircle {
        private boolean isSelect;
        private TextView textView;

        public SelectCircle(boolean isSelect, TextView textView) {
            this.isSelect = isSelect;
            this.textView = textView;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * 场景选择
     */
    public void initSceneSelectCircle(MultiAlarmBean multiAlarmBean) {
        // Without a bean, the previous mSence is kept.
        if (multiAlarmBean != null) {
            mSence = multiAlarmBean.getScene();
        }
        // An out-of-range scene index leaves every grid item unchecked and the preview image
        // unchanged.
        if (mSence < gridStates.size() && mSence >= 0) {
            gridStates.get(mSence).setCheck(true);
            mSelectSceneImage.setSelected(true);
            mSelectSceneImage.setImageResource(gridStates.get(mSence).getDrawableID());
            multiAlarmGridAdatper.notifyDataSetChanged();
        }
    }

    /**
     * PickView数据显示的判断
     *
     * @param multiAlarmBean 当前闹钟对象
     */
    private void initPickViewData(MultiAlarmBean multiAlarmBean) {
        int hour = multiAlarmBean.getAlarmHour();
        int minute = multiAlarmBean.getAlarmMinute();
        // In 24-hour mode only the 24-hour wheels are shown. Otherwise hour 0 is displayed as 12
        // and hours 13 to 23 as 1 to 11, so 00:30 shows hour 12 and 18:05 shows hour 06, while 12
        // stays 12.
        if (mAlarmModelIs24) {
            mLayout12.setVisibility(View.GONE);
            mLayout24.setVisibility(View.VISIBLE);
            initMinuteData24(minute);
            initHourData24(hour);
        } else {
            mLayout24.setVisibility(View.GONE);
            mLayout12.setVisibility(View.VISIBLE);
            // Receives minutes since midnight; for example, 18:05 passes 1085.
            boolean isAm = BaseUtil.isAm(hour * 60 + minute);
            if (hour == 0) {
                hour = 12;
            }
            if (hour > 12) {
                hour = hour % 12;
            }

            initAmPm(isAm);
            initHourData12(isAm, hour);
            initMinuteData(minute);
        }
        // Listeners are attached after the wheels are filled and preselected.
        onSelectListenerpickView();
    }

    /**
     * 24小时的时间数据初始化
     *
     * @param hour
     */
    private void initHourData24(int hour) {
        // Wheel entries run from "00" to "23". The hour is padded the same way ("07") so
        // setSelected can match it as text, and hourStr starts as that value, so saving without
        // scrolling keeps it.
        List<String> hourList = new ArrayList<String>();
        for (int i = 0; i <= 23; i++) {
            if (i >= 10) {
                hourList.add(i + "");
            } else {
                hourList.add("0" + i);
            }
        }
        mMultiAlarmHour24.setData(hourList);
        if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }
        mMultiAlarmHour24.setSelected(hourStr);
        mMultiAlarmHour24.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmHour24.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    /**
     * 12小时的时间数据初始化
     *
     * @param hour
     */
    private void initHourData12(boolean isAm, int hour) {
        List<String> hourList = new ArrayList<String>();
        // Entries run from "01" to "12"; there is no "00", so hour 0 must be shown as 12.
        for (int i = 1; i <= 12; i++) {
            if (i >= 10) {
                hourList.add(i + "");
            } else {
                hourList.add("0" + i);
            }
        }

        // An AM hour of 0 has no entry in the list and is shown as 12.
        if (isAm && hour == 0) {
            hour = 12;
        }

        mMultiAlarmHour.setData(hourList);
        if (hour >= 10) {
            hourStr = hour + "";
        } else {
            hourStr = "0" + hour;
        }
        mMultiAlarmHour.setSelected(hourStr);
        mMultiAlarmHour.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmHour.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    /**
     * 分钟数据初始化
     *
     * @param minute
     */
    private void initMinuteData(int minute) {
        // Same minute list as initMinuteData24, but for the wheel in the 12-hour layout; both
        // write minuteStr.
        List<String> minuteList = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            if (i >= 10) {
                minuteList.add(i + "");
            } else {
                minuteList.add("0" + i);
            }
        }
        mMultiAlarmMinute.setData(minuteList);
        if (minute >= 10) {
            minuteStr = minute + "";
        } else {
            minuteStr = "0" + minute;
        }
        mMultiAlarmMinute.setSelected(minuteStr);
        mMultiAlarmMinute.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmMinute.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    /**
     * 分钟数据初始化
     *
     * @param minute
     */
    private void initMinuteData24(int minute) {
        // Fills the minute wheel inside the 24-hour layout.
        List<String> minuteList = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            if (i >= 10) {
                minuteList.add(i + "");
            } else {
                minuteList.add("0" + i);
            }
        }
        mMultiAlarmMinute24.setData(minuteList);
        if (minute >= 10) {
            minuteStr = minute + "";
        } else {
            minuteStr = "0" + minute;
        }
        mMultiAlarmMinute24.setSelected(minuteStr);
        mMultiAlarmMinute24.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmMinute24.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    /**
     * 12小时显示的上下文初始化
     *
     * @param isAM 是否为上午的时间
     */
    private void initAmPm(boolean isAM) {
        // The AM/PM wheel; timeFormatStr starts at the alarm's half of the day, so saving without
        // scrolling keeps it.
        List<String> amOrpmList = new ArrayList<String>();
        amOrpmList.add(alarmAM);
        amOrpmList.add(alarmPM);
        mMultiAlarmTimeFormat.setData(amOrpmList);
        if (isAM) {
            timeFormatStr = alarmAM;
        } else {
            timeFormatStr = alarmPM;
        }
        mMultiAlarmTimeFormat.setSelected(timeFormatStr);
        mMultiAlarmTimeFormat.setCenterTextColor(getResources().getColor(R.color.text_one));
        mMultiAlarmTimeFormat.setOuterTextColor(getResources().getColor(R.color.text_second));
    }

    /**
     * 给PickView监听时间的变化
     */
    private void onSelectListenerpickView() {
        // Listeners go on both the 12-hour and 24-hour wheels; only the visible layout can be
        // scrolled, and both write the same fields.
        selectListenerHour();
        selectListenerMinute();
        selectListenerAmPm();
    }

    /**
     * 小时监听
     */
    private void selectListenerHour() {
        mMultiAlarmHour.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                // Only the text is stored; conversion to a 24-hour value happens in onSaveAlarm.
                hourStr = text;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
        mMultiAlarmHour24.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                hourStr = text;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
    }

    /**
     * 分钟监听
     */
    private void selectListenerMinute() {
        mMultiAlarmMinute.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                minuteStr = text;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
        mMultiAlarmMinute24.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                minuteStr = text;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
    }

    /**
     * 时间格式滚动监听
     */
    private void selectListenerAmPm() {
        mMultiAlarmTimeFormat.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String text) {
                // onSaveAlarm compares this with "AM", and any other text counts as PM.
                timeFormatStr = text;
                Logger.t(TAG).i("select time=" + hourStr + ":" + minuteStr + "," + timeFormatStr);
            }
        });
    }

    @OnClick(R.id.multi_alarm_scene)
    public void arrowChange() {
        //场景列表的展开与收起
        if (isShowGridView) {
            isShowGridView = false;
            mArrowImage.setImageResource(R.drawable.fgm_setting_arrow);
            gridViewLayout.setVisibility(View.GONE);
        } else {
            isShowGridView = true;
            mArrowImage.setImageResource(R.drawable.fgm_setting_arrow_down);
            gridViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.week_one, R.id.week_two, R.id.week_three, R.id.week_four, R.id.week_five, R.id.week_six, R.id.week_seven})
    public void onWeekListClick(View view) {
        // 10 is an out-of-range default, so an id not in the switch leaves select at or above
        // SCENE_COUNT and the click is ignored.
        int select = 10;
        switch (view.getId()) {
            case R.id.week_one:
                select = 0;
                break;
            case R.id.week_two:
                select = 1;
                break;
            case R.id.week_three:
                select = 2;
                break;
            case R.id.week_four:
                select = 3;
                break;
            case R.id.week_five:
                select = 4;
                break;
            case R.id.week_six:
                select = 5;
                break;
            case R.id.week_seven:
                select = 6;
                break;
        }
        if (select < SCENE_COUNT) {
            changeWeekView(select);
        }
    }

    /**
     * 星期选择的转变
     *
     * @param select
     */
    private void changeWeekView(int select) {
        // Ignores taps before initWeekSelectCircle has filled the list, for example while the
        // database load is still running.
        if (mWeekSelectRoundList == null || mWeekSelectRoundList.isEmpty() || select >= mWeekSelectRoundList.size()) {
            return;
        } else {
            SelectCircle selectCircle = mWeekSelectRoundList.get(select);
            TextView tv = selectCircle.getTextView();
            if (selectCircle.isSelect()) {
                tv.setTextColor(defaultColor);//不选择的字体颜色
                tv.setBackgroundResource(R.drawable.alarm_number);
                selectCircle.setSelect(false);
            } else {
                tv.setTextColor(selectColor);//选择的字体颜色
                tv.setBackgroundResource(isThem1Style ? R.drawable.alarm_number_select_them1 : R.drawable.alarm_number_select);
                selectCircle.setSelect(true);
            }
            //星期选择的
            StringBuilder selectRepeateStatus = new StringBuilder();
            // Rebuilt from index 6 down to 0, so week_one's state is the last character, matching
            // the reversal in initWeekSelectCircle; selecting only week_one and week_three gives
            // "0000101".
            for (int i = mWeekSelectRoundList.size() - 1; i >= 0; i--) {
                if (mWeekSelectRoundList.get(i).isSelect()) {
                    selectRepeateStatus.append('1');
                } else {
                    selectRepeateStatus.append('0');
                }
            }
            mRepeatStatus = selectRepeateStatus.toString();
            // With no day selected, the alarm becomes one-shot again and shows the remembered date
            // under the mRemindDay label; otherwise it shows the day names under the mRepeat
            // label.
            if (isSingleAlarm()) {
                mTextUnRepeatDateArrow.setVisibility(View.VISIBLE);
                mTextUnRepeatDate.setText(mUnRepeatDate);
                tvRepeat.setText(mRemindDay);
                Logger.t(TAG).i("changeWeekView: mUnRepeatDate=" + mUnRepeatDate);

            } else {
                mTextUnRepeatDateArrow.setVisibility(View.INVISIBLE);
                mTextUnRepeatDate.setText(translateStr(mRepeatStatus));
                tvRepeat.setText(mRepeat);
            }

            Logger.t(TAG).i("select repeat stauts=" + mRepeatStatus);
        }
    }

    //用于GridView的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.t(TAG).i("position=" + position);
        // The grid position is used directly as the scene index, matching the order of gridStates.
        mSence = position;
        // Single selection: only the tapped item stays checked.
        for (int i = 0; i < gridStates.size(); i++) {
            ImageState state = gridStates.get(i);
            if (i == position) {
                state.setCheck(true);
            } else {
                state.setCheck(false);
            }
        }
        mSelectSceneImage.setSelected(true);
        mSelectSceneImage.setImageResource(gridStates.get(mSence).getDrawableID());
        multiAlarmGridAdatper.notifyDataSetChanged();
    }

    @OnClick(R.id.multi_clearalarm)
    public void onClearAlarm() {
        // Without the connection flag, the screen closes without removing anything.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Reads the stored row again by id and hands it to MultiAlarmHandler, then closes the
        // screen.
        MultiAlarmBean multiAlarmbyId = SqlHelperUtil.getInstance().getMultiAlarmbyId(mAlarmId);
        MultiAlarmHandler multiAlarmHandler = new MultiAlarmHandler(mContext);
        multiAlarmHandler.clearAlarm(multiAlarmbyId);
        finish();
    }

    @OnClick(R.id.multialarm_unrepeatdate)
    public void onUnrepeartClick() {
        // The date popup opens only for a one-shot alarm, meaning no day is selected, and only
        // after the database load has set multiAlarmBean.
        if (isSingleAlarm() && multiAlarmBean != null) {
            multiAlarmBean.getUnRepeatDate();
            String alarmData = mTextUnRepeatDate.getText().toString();
            boolean hasData = false;
            // When the shown text contains '-', it is split on '-' and the parts become the
            // popup's starting value.
            if (!TextUtils.isEmpty(alarmData) && alarmData.contains("-")) {
                hasData = true;
            }
            if (hasData) {
                String[] split = alarmData.split("-");
                Logger.t(TAG).i("onUnrepeartClick: alarmDate=" + split);
                popTime3 = new PopTimeMultiAlarm(mContext, "", split, this);
                popTime3.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                String getUnRepeatDate = multiAlarmBean.getUnRepeatDate();
                Logger.t(TAG).i("onUnrepeartClick: getUnRepeatDate=" + getUnRepeatDate);
                // Otherwise the stored date is used, with today replacing an empty value or the
                // "0000-00-00" placeholder that repeating alarms store.
                if (TextUtils.isEmpty(getUnRepeatDate) || TextUtils.equals(getUnRepeatDate, "0000-00-00")) {
                    getUnRepeatDate = DateUtil.getToday();
                }
                String[] split = getBirthdayString(getUnRepeatDate.trim());
                Logger.t(TAG).i("onUnrepeartClick: alarmDate=" + split);
                // The popup reports the chosen parts back through OnPopClickC.
                popTime3 = new PopTimeMultiAlarm(mContext, "", split, this);
                popTime3.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    private boolean isConnected() {
        // Reads only a flag stored in SharedPreferences; no link check is made here.
        if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false))
            return true;
        else {
            return false;
        }
    }

    @OnClick(R.id.multi_right)
    public void onSaveAlarm() {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String lastAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");

        MultiAlarmBean bean = new MultiAlarmBean();
        // The flag combines the device address and the alarm id, joined by '-'.
        bean.setMAFlag(lastAddress + "-" + mAlarmId);
        bean.setAlarmId(mAlarmId);
        bean.setBluetoothAddress(lastAddress);
        int hour = BaseUtil.getInterValue(hourStr);

        // Converts 12-hour wheel values back: 12 AM becomes 0, 1 to 11 AM stay the same, 12 PM
        // stays 12, and 1 to 11 PM add 12, so 07 PM becomes 19.
        if (!mAlarmModelIs24) {
            if (timeFormatStr.equals("AM")) {
                hour = hour == 12 ? 0 : hour;
            } else {
                hour = hour == 12 ? 12 : hour + 12;
            }
        }
        bean.setAlarmHour(hour);
        bean.setAlarmMinute(BaseUtil.getInterValue(minuteStr));
        bean.setScene(mSence);
        bean.setRepeatStatus(mRepeatStatus);

        // A repeat value of 0 means no day is selected. The one-shot date is attached, and the
        // save is refused with mTimeError when MultiAlarmHandler.isOverToday reports the alarm as
        // past; the screen stays open so the time can be changed.
        if (bean.getRepeatIntStatus() == 0) {
            bean.setUnRepeatDate(mUnRepeatDate);
            //判断是否过期
            if (MultiAlarmHandler.isOverToday(bean)) {
                Toast.makeText(mContext, mTimeError, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // Repeating alarms store the "0000-00-00" placeholder as their date.
            bean.setUnRepeatDate("0000-00-00");
        }
        // Saving always switches the alarm on.
        bean.setOpen(true);

        MultiAlarmHandler multiAlarmHandler = new MultiAlarmHandler(mContext);
        multiAlarmHandler.settingAlarm(bean);
        // The screen closes as soon as the handler call returns.
        finish();
        Logger.t(TAG).i("select all and save=" + bean.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 判断选择的天数
     */
    private boolean isSingleAlarm() {
        // Returns true when no day is selected, meaning a one-shot alarm; an empty list also
        // counts as one-shot.
        for (SelectCircle c : mWeekSelectRoundList) {
            if (c.isSelect()) {
                return false;
            }
        }
        return true;
    }

    //获取默认时间
    private String[] getBirthdayString(String date) {
        // Splits the date at fixed positions 0-4, 5-7 and 8-10, so it expects a four-digit year
        // and a two-digit month and day, each separated by one character; text shorter than ten
        // characters gets the fixed fallback array instead.
        String[] birthdayArray = {"1895", "01", "05"};
        if (date.length() < 10) {
            return birthdayArray;
        }
        birthdayArray[0] = date.substring(0, 4);
        birthdayArray[1] = date.substring(5, 7);
        birthdayArray[2] = date.substring(8, 10);
        return birthdayArray;
    }

    /**
     * 用于时间选择回调使用
     *
     * @param strArray
     */
    @Override
    public void OnPopClickC(String[] strArray) {
        // Joins the popup's three parts with '-'. A positive result from
        // DateUtil.getDiffDaybetweenDate against today is refused with mDataError, and the
        // previous date stays.
        String unrepeatDate = strArray[0] + "-" + strArray[1] + "-" + strArray[2];
        //如果选择当前时间之前的时间，开启不会显示
        int i = DateUtil.getDiffDaybetweenDate(unrepeatDate, DateUtil.getToday());
        if (i > 0) {
            Toast.makeText(mContext, mDataError, Toast.LENGTH_SHORT).show();
            return;
        }
        mUnRepeatDate = unrepeatDate;
        mTextUnRepeatDate.setText(mUnRepeatDate);
        Logger.t(TAG).i("select unrepeat day=" + mUnRepeatDate);
    }

    /**
     * 转化周期
     *
     * @param repeatStatus
     * @return
     */
    private String translateStr(String repeatStatus) {
        StringBuffer res = new StringBuffer();
        // "1111111" returns mMultiEveryDay, and any other value that is not seven characters long
        // returns an empty string. Otherwise day names are appended from the last character to the
        // first, each followed by a space, so "0000101" yields mMultiString1 and then
        // mMultiString3, with a trailing space.
        if (repeatStatus.equals("1111111")) {
            return mMultiEveryDay;
        }
        if (repeatStatus.length() != 7) {
            return "";
        } else {
            char[] chars = repeatStatus.toCharArray();
            for (int i = chars.length - 1; i >= 0; i--) {
                if (chars[i] == '1') {
                    res.append(getWeekStr(i));
                }
            }
        }
        return res.toString();
    }

    /**
     * 获取周
     *
     * @param i
     * @return
     */
    private String getWeekStr(int i) {
        // Index i maps to mMultiString(7 - i), so i = 6 gives mMultiString1 and i = 0 gives
        // mMultiString7; the initial value is returned only for i outside 0 to 6.
        String s = mMultiString1 + " ";
        switch (i) {
            case 0:
                s = mMultiString7 + " ";
                break;
            case 1:
                s = mMultiString6 + " ";
                break;
            case 2:
                s = mMultiString5 + " ";
                break;
            case 3:
                s = mMultiString4 + " ";
                break;
            case 4:
                s = mMultiString3 + " ";
                break;
            case 5:
                s = mMultiString2 + " ";
                break;
            case 6:
                s = mMultiString1 + " ";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Labels for the AM/PM wheel, set once in the constructor.
     */
    private final String alarmAM;
    private final String alarmPM;
}

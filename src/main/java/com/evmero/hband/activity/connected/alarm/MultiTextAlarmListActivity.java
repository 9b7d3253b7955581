/*
 * Shows the wristband's text alarms in a list split into a repeating section and a single-shot
 * section, and opens the setting screen to view, edit or add one. On resume it registers itself as
 * the alarm handler's listener and loads alarms from the database on a background thread, asking
 * the band for them only when the database has none. Results come back on the UI thread, where the
 * lists are rebuilt: ids are collected, alarms are split by repeat status, the lowest free id from
 * 1 to 10 is reserved for adding, and the adapter is refreshed. Band callbacks for read, report
 * and modify events trigger another database reload, and setting results show a toast.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.callback.OnRecycleViewToggleCallback;
import com.evmero.hband.adapter.DividerItemDecoration;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.TextAlarmAdapter;
import com.evmero.hband.ble.readmanager.TextAlarmHandler;
import com.evmero.hband.modle.EMultiAlarmOperate;
import com.evmero.hband.modle.MultiTextAlarmBean;
import com.evmero.hband.modle.TextAlarmData;
import com.evmero.hband.modle.TextAlarmItem;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 多个文字闹钟主界面，列出所有闹钟
 * 点击闹钟进行查看和设置
 */
public class MultiTextAlarmListActivity extends BaseActivity implements View.OnClickListener,
        OnRecycleViewClickCallback, OnRecycleViewToggleCallback, TextAlarmHandler.ITextAlarmDataListener {


    private final static String TAG = MultiTextAlarmListActivity.class.getSimpleName();
    private Context mContext = this;

    @Override
    public View initVew() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_multialarm_list, null);
        Logger.t(TAG).i("initVew");
        return view;
    }

    /**
     * Background thread for the current database read; a new reload interrupts the previous one
     * before starting its own.
     */
    Thread mThread;
    CustomProgressDialog dialog;

    @BindView(R.id.multialarm_list)
    RecyclerView mMultiAlarmRecycleView;
    @BindView(R.id.multialarm_no_data)
    TextView mAlarmNodataTv;
    @BindView(R.id.ivAlarmEmpty)
    ImageView ivAlarmEmpty;
    @BindString(R.string.head_title_alarm)
            String mStrHeadTitle;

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

    @BindString(R.string.command_setting_success)
    String mStrSettingSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrSettingFail;
    @BindString(R.string.multialarm_delete_success)
    String mStrDeleteSuccess;
    @BindString(R.string.multialarm_delete_fail)
    String mStrDeleteFail;
    @BindString(R.string.multialarm_over_count)
    String mStrOverCount;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.multialarm_repeat_remind)
    String looperAlarm;
    @BindString(R.string.multialarm_single_remind)
    String singleAlarm;

    /**
     * Result of the latest database read, assigned on the background thread; it stays null until
     * the first read finishes, and the empty case shows the no-data views.
     */
    private List<MultiTextAlarmBean> multiAlarmBeanList = null;

    TextAlarmAdapter mAlarmAdapter;

    private List<MultiTextAlarmBean> singleAlarmBeanList = new ArrayList<>();
    private List<MultiTextAlarmBean> looperAlarmBeanList = new ArrayList<>();
    /**
     * Rows handed to the adapter, built from the two lists above; the adapter holds this same list
     * object, so it is cleared and refilled rather than replaced.
     */
    private List<TextAlarmItem> textAlarmItems = new ArrayList<>();


    /**
     * Alarm ids run from 1 to this cap, so at most ten alarms can exist.
     */
    final int MULTI_ALARM_MAX = 10;
    /**
     * Ids currently in use, plus the one that clacMultiAlarm reserves for the next new alarm.
     */
    private Set<Integer> mExistAlarmIds = new HashSet<>();
    /**
     * Lowest free id found by clacMultiAlarm; it stays -1 until a scan finds one, and it keeps its
     * old value when every id from 1 to 10 is taken.
     */
    private int mAlarmIdsForAdd = -1;
    /**
     * Set by the free-id scan; the header add button checks it to refuse new alarms.
     */
    boolean isAlarmFull = false;

    /**
     * Starts a band read, sets the header and the list, and creates the progress dialog once so
     * later code can show it.
     */
    @Override
    public void initData() {
        TextAlarmHandler.getInstance().readTextAlarm();
        Logger.t(TAG).i("initData");
        initHeadView(mStrHeadTitle);
        initHeadView();
        initMultiAlarm();
        if (dialog == null) {
            dialog = new CustomProgressDialog(this);
        }
    }

    private void dismissLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * The header plus icon adds an alarm. When all ids are in use it shows the over-count toast;
     * otherwise it opens the setting screen with id -1.
     */
    private void initHeadView() {
        baseImgRight.setImageResource(R.drawable.multi_alarm_add);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAlarmFull) {
                    Logger.t(TAG).i("mAlarmIdsForAdd FULL=" + mExistAlarmIds.size());
                    Toast.makeText(mContext, mStrOverCount, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(-1);
                }
            }
        });
    }

    /**
     * Scene types stored under the "multi_alarm_type" preference; they choose which icon array
     * getSceneSrcTypeArray loads.
     */
    int sceneType = 0;
    int sceneTypeJiaMei = 1;
    int sceneTypeGongband = 2;
    int sceneTypeGongband2 = 3;
    int sceneTypeUnSelect = 4;
    TypedArray sceneSrcTypeArray;

    /**
     * Types 1, 2 and 3 load their own arrays. Type 4, and any other stored value including the
     * default 0, fall back to the same array as type 2. The caller must recycle the returned
     * TypedArray.
     */
    private TypedArray getSceneSrcTypeArray() {
        sceneType = SpUtil.getInt(mContext, "multi_alarm_type", 0);
        if (sceneType == sceneTypeJiaMei) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_jiamei_select);
        } else if (sceneType == sceneTypeGongband) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_select);
        } else if (sceneType == sceneTypeGongband2) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban2_select);
        } else if (sceneType == sceneTypeUnSelect) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_select);
        }
        return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_select);
    }

    boolean mAlarmModelIs24 = true;//设置界面闹钟模式为24小时制

    /**
     * 初始化多功能闹钟
     */
    private void initMultiAlarm() {
        // Read from the system 24-hour setting each time the list is set up.
        mAlarmModelIs24 = DateFormat.is24HourFormat(mContext);

        mAlarmAdapter = new TextAlarmAdapter(mContext, textAlarmItems);
        mMultiAlarmRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        // The activity handles both row clicks and switch toggles for the adapter.
        mAlarmAdapter.setBleItemOnclick(this);
        mAlarmAdapter.setToggleOnclick(this);
        mMultiAlarmRecycleView.setHasFixedSize(true);
        mMultiAlarmRecycleView.setAdapter(mAlarmAdapter);
        mMultiAlarmRecycleView.setItemAnimator(new DefaultItemAnimator());
        mMultiAlarmRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
    }

    /**
     * Runs after band events. It clears the lists, stops any running read, and then reloads from
     * the database only, without asking the band again.
     */
    private void readMultiAlarmSuccess() {//从数据库重新加载闹钟列表
        Logger.t(TAG).e("更新文字闹钟列表");
        clearArrayList();
        // interrupt only asks the old thread to stop; nulling the field lets a new thread take its
        // place.
        if (mThread != null) {
            mThread.interrupt();
            mThread = null;
        }
        // The lists are cleared on the UI thread after the database read, just before the update.
        // clacMultiAlarm and the add methods only append, so stale entries would otherwise be
        // listed twice.
        mThread = new Thread(() -> {
            multiAlarmBeanList = SqlHelperUtil.getInstance().getMultiTextAlarmListByMac();
            for (MultiTextAlarmBean bean : multiAlarmBeanList) {
                Logger.t(TAG).e("===> 数据库的文字闹钟：" + bean.toString());
            }
            runOnUiThread(this::showReloadedAlarms);
        });
        mThread.start();
    }

    /**
     * Called from onResume. If the database holds no alarms, the handler is told to read them from
     * the band, passing the null or empty list. The UI is refreshed either way, and the band's
     * answer comes back through onAlarmDataChangeListListener.
     */
    private void setMultiAlarmData() {//先查数据库，数据库没有就从手环读取
        Logger.t(TAG).e("onResume -> 更新闹钟列表");
        clearArrayList();
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(() -> {
            multiAlarmBeanList = SqlHelperUtil.getInstance().getMultiTextAlarmListByMac();
            Logger.t(TAG).e("setMultiAlarmData===========>>>>> " + "SIZE = " + (multiAlarmBeanList == null ? 0 : multiAlarmBeanList.size()));
            // A null result and an empty list are both treated as having no stored alarms.
            if (multiAlarmBeanList == null || multiAlarmBeanList.size() == 0) {
                TextAlarmHandler.getInstance().readTextAlarm(multiAlarmBeanList);
            }
            runOnUiThread(this::showReloadedAlarms);
        });
        mThread.start();
    }

    /**
     * Runs on the UI thread after a reload's database read: the lists are cleared just before the
     * update, since clacMultiAlarm and the add methods only append.
     */
    private void showReloadedAlarms() {
        if (looperAlarmBeanList != null) {
            looperAlarmBeanList.clear();
        }
        if (singleAlarmBeanList != null) {
            singleAlarmBeanList.clear();
        }
        if (textAlarmItems != null) {
            textAlarmItems.clear();
        }
        mExistAlarmIds.clear();
        updateAlarmUi();
    }

    /**
     * Order matters here: clacMultiAlarm fills the split lists and ids first, and the looper rows
     * are added before the single rows, so the repeating section appears above the single section.
     */
    private void updateAlarmUi() {
        // With no alarms, the adapter is still notified so that the rows cleared just before
        // disappear, and the empty-state text and image are shown.
        if (multiAlarmBeanList == null || multiAlarmBeanList.isEmpty()) {
            Logger.t(TAG).e("updateAlarmUi===> 数据库的文字闹钟不存在");
            mAlarmAdapter.notifyDataSetChanged();
            mAlarmNodataTv.setVisibility(View.VISIBLE);
            ivAlarmEmpty.setVisibility(View.VISIBLE);
        } else {
            for (MultiTextAlarmBean bean : multiAlarmBeanList) {
                Logger.t(TAG).e("updateAlarmUi===> 数据库的文字闹钟：" + bean.toString());
            }
            mAlarmNodataTv.setVisibility(View.GONE);
            ivAlarmEmpty.setVisibility(View.GONE);
            clacMultiAlarm();
            // The old TypedArray is recycled before a fresh one is loaded, so that each refresh
            // leaves only one array open.
            if (sceneSrcTypeArray != null) {
                sceneSrcTypeArray.recycle();
            }
            sceneSrcTypeArray = getSceneSrcTypeArray();//设置文字闹钟的场景图标
            addLooperAlarm();//添加循环闹钟
            addSingleAlarm();//添加单次闹钟
            mAlarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the source list, the split lists and the id set before a reload starts; the size
     * checks only skip clearing lists that are already empty.
     */
    private void clearArrayList() {
        if (multiAlarmBeanList != null && multiAlarmBeanList.size() > 0) {
            multiAlarmBeanList.clear();
        }
        if (singleAlarmBeanList != null && singleAlarmBeanList.size() > 0) {
            singleAlarmBeanList.clear();
        }
        if (looperAlarmBeanList != null && looperAlarmBeanList.size() > 0) {
            looperAlarmBeanList.clear();
        }
        if (mExistAlarmIds != null && mExistAlarmIds.size() > 0) {
            mExistAlarmIds.clear();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).i("onDestroy");
        if (sceneSrcTypeArray != null) {
            sceneSrcTypeArray.recycle();
            sceneSrcTypeArray = null;
        }
        // Unregisters from the handler so that band callbacks stop reaching this destroyed
        // activity.
        TextAlarmHandler.getInstance().removeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered before setMultiAlarmData, so a band read started there
        // reports back to this screen.
        TextAlarmHandler.getInstance().setTextAlarmActionListener(this);//监听手环回调
        setMultiAlarmData();
    }

    /**
     * Connection state comes from the "ble_is_connect_device_success" preference, defaulting to
     * false when unset.
     */
    private boolean isConnected() {
        boolean isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnected;
    }

    /**
     * 条目的点击事件
     *
     * @param position
     */
    @Override
    public void OnRecycleViewClick(int position) {
        // Without a band connection, a row tap shows the disconnect toast and closes the list
        // screen.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Guards against taps whose position is past the end of the current rows, for example
        // while the list is being rebuilt.
        if (position >= textAlarmItems.size()) {
            return;
        }

        TextAlarmItem textAlarmData = textAlarmItems.get(position);
        // Only rows carrying an alarm bean open the setting screen with that alarm's id.
        if (null != textAlarmData.textAlarmBean) {
            int alarmId = textAlarmData.textAlarmBean.getAlarmId();
            Logger.t(TAG).i("position=" + position + ",alarms id=" + alarmId);
            startActivity(alarmId);
        }
    }

    /**
     * 条目的开关点击事件
     *
     * @param position
     * @param flag
     */
    @Override
    public void OnRecycleViewToggleClick(int position, boolean flag) {
        if (position >= textAlarmItems.size()) {
            return;
        }
        TextAlarmItem textAlarmData = textAlarmItems.get(position);
        if (null != textAlarmData.textAlarmBean) {
            int alarmId = textAlarmData.textAlarmBean.getAlarmId();
            // The bean is updated in place before it is sent, so the row keeps the new switch
            // state without a reload.
            textAlarmData.textAlarmBean.setOpen(flag);
            Logger.t(TAG).i("position=" + position + ",alarms id=" + alarmId + ",flag=" + flag);
            // Sends the whole alarm with the toggled flag to the band through the handler.
            TextAlarmHandler.getInstance().settingTextAlarm(textAlarmData.textAlarmBean,(byte)0xFF);
            dialog.showNoTips();
            // The dialog closes after 2500 ms at the latest, or earlier when a band callback
            // reaches onAlarmDataChangeListListener, which dismisses it.
            HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            }, 2500);
        }
    }


    /**
     * 增加闹钟
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Counts the loaded alarms against the cap of ten; this path opens the setting screen with
        // the reserved free id rather than -1.
        if (multiAlarmBeanList.size() >= MULTI_ALARM_MAX) {
            Toast.makeText(mContext, mStrOverCount, Toast.LENGTH_SHORT).show();
        } else {
            Logger.t(TAG).i("mAlarmIdsForAdd=" + mAlarmIdsForAdd + ",mExistAlarmIds.size()=" + mExistAlarmIds.size());
            // While the ten-minute data read or the distance detection is running, adding is
            // blocked with a busy toast.
            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {//十分钟、距离读取ing时不可操作
                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            } else {
                startActivity(mAlarmIdsForAdd);
            }
        }
    }

    /**
     * 跳转到设置界面
     *
     * @param alarmId
     */
    private void startActivity(int alarmId) {
        // Passes the alarm id under the "alarmsid" extra; -1 or a free id is used for a new alarm.
        Intent intent = new Intent(MultiTextAlarmListActivity.this, MultiTextAlarmSettingActivity.class);
        intent.putExtra("alarmsid", alarmId);
        startActivity(intent);
    }

    /**
     * 重复时间翻译
     *
     * @param s
     * @return
     */
    private String translateStr(String s) {
        // Turns a seven-character repeat mask into day labels. s must not be null, because equals
        // is called on it first.
        StringBuffer sb = new StringBuffer();
        // All ones is shown as the single every-day label.
        if (s.equals("1111111")) {
            return mMultiEveryDay;
        }
        // Any mask that is not exactly seven characters yields an empty label.
        if (s.length() != 7) {
            return "";
        }
        char[] chars = s.toCharArray();
        // Walks from the last character down to the first. For example, "1100101" has ones at
        // indices 6, 4, 1 and 0 and gives the labels for multialarm_1, _3, _6 and _7, each
        // followed by a space, including a trailing one.
        for (int i = chars.length - 1; i >= 0; i--) {
            if (chars[i] == '1') {
                sb.append(getWeekStr(i));
            }
        }
        return sb.toString();
    }

    /**
     * Maps a mask index to the label of the matching reversed number: index i gives multialarm_(7
     * - i), so index 6 gives multialarm_1 and index 0 gives multialarm_7. An index outside 0 to 6
     * falls back to multialarm_1.
     */
    private String getWeekStr(int s) {
        String week = mMultiString1 + " ";
        switch (s) {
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


    /*按重复状态分为单次和重复闹钟，并找出可用于新增的闹钟id*/
    private void clacMultiAlarm() {
        Logger.t(TAG).i("setMultiAlarmData size=" + multiAlarmBeanList.size());
        // Records every loaded id and puts alarms whose repeat status is 0 in the single list and
        // all others in the repeating list; the contains checks skip a bean that is already
        // listed.
        for (MultiTextAlarmBean multiAlarmBean : multiAlarmBeanList) {
            mExistAlarmIds.add(multiAlarmBean.getAlarmId());//added exist
            if (0 == multiAlarmBean.getRepeatIntStatus()) {
                if (!singleAlarmBeanList.contains(multiAlarmBean)) {
                    singleAlarmBeanList.add(multiAlarmBean);//单次
                }
            } else {
                if (!looperAlarmBeanList.contains(multiAlarmBean)) {
                    looperAlarmBeanList.add(multiAlarmBean);//重复
                }
            }
        }

        // Set.add returns true only for an id not yet used, so the first success is the lowest
        // free id, and it also reserves that id in the set. For ids {1, 2, 4} the loop fails at 1
        // and 2, then takes 3 with isAlarmFull set to false. If 1 to 10 are all taken, isAlarmFull
        // ends true.
        for (int i = 1; i <= MULTI_ALARM_MAX; i++) {
            if (mExistAlarmIds.add(i)) {
                isAlarmFull = false;
                mAlarmIdsForAdd = i;
                break;
            } else {
                isAlarmFull = true;
            }
        }


    }

    /**
     * Adds a section title only when there are single alarms, followed by one row per alarm.
     */
    private void addSingleAlarm() {//单次条件下显示
        if (!singleAlarmBeanList.isEmpty()) {
            textAlarmItems.add(TextAlarmItem.createTitleItem(singleAlarm));
        }

        for (MultiTextAlarmBean multiAlarmBean : singleAlarmBeanList) {
            Logger.t(TAG).e("--MultiTextAlarmBean--  multiAlarmBean = " + multiAlarmBean.toString());
            textAlarmItems.add(TextAlarmItem.createAlarmItem(multiAlarmBean));
        }
    }


    /**
     * Same pattern for repeating alarms: a title row only when the list is non-empty, then one row
     * per alarm.
     */
    private void addLooperAlarm() {//重复条件下显示
        if (!looperAlarmBeanList.isEmpty()) {
            textAlarmItems.add(TextAlarmItem.createTitleItem(looperAlarm));
        }

        for (MultiTextAlarmBean multiAlarmBean : looperAlarmBeanList) {
            textAlarmItems.add(TextAlarmItem.createAlarmItem(multiAlarmBean));
        }
    }

    /**
     * The handler's callback for band results. The progress dialog is dismissed for every
     * operation, so any result ends a pending toggle's wait.
     */
    @Override
    public void onAlarmDataChangeListListener(TextAlarmData textAlarmData) {
        Logger.t(TAG).e("-onAlarmDataChangeListListener-  textAlarmData = " + textAlarmData.toString());
        EMultiAlarmOperate operate = textAlarmData.getOperate();
        dismissLoadingDialog();
        // Read results, including reads whose checksum matched or that were saved, and band-side
        // alarm reports all reload the list from the database.
        if (operate == EMultiAlarmOperate.READ_SUCCESS
                || operate == EMultiAlarmOperate.READ_SUCCESS_SAME_CRC
                || operate == EMultiAlarmOperate.READ_SUCCESS_SAVE
                || operate == EMultiAlarmOperate.ALARM_REPORT //手环切换编辑闹钟也需要更新闹钟列表
        ) {
            readMultiAlarmSuccess();
        }

        // A modify sent from the band logs the beans it received, but the list is still reloaded
        // from the database rather than taken from these beans.
        if (operate == EMultiAlarmOperate.DEVICE_ALARM_MODIFY) {
            for (MultiTextAlarmBean multiTextAlarmBean : textAlarmData.getMultiTextAlarmBeanList()) {
                Logger.t(TAG).e("^^^^^^^^^^^^^^ bean = " + multiTextAlarmBean.toString());
            }
            readMultiAlarmSuccess();
        }


        // The toasts are posted with runOnUiThread, so this callback may safely arrive on a non-UI
        // thread.
        if (operate == EMultiAlarmOperate.SETTING_SUCCESS) {
            runOnUiThread(()->{
                Toast.makeText(mContext, R.string.command_setting_success, Toast.LENGTH_SHORT).show();
            });
        }

        if (operate == EMultiAlarmOperate.SETTING_FAIL) {
            runOnUiThread(()->{
                Toast.makeText(mContext, R.string.command_setting_fail, Toast.LENGTH_SHORT).show();
            });
        }
    }


    /**
     * Builds four fixed sample alarms for one address: two with repeat masks and two with all-zero
     * masks, which clacMultiAlarm would file as single alarms.
     */
    public static List<MultiTextAlarmBean> createTestData() {
        List<MultiTextAlarmBean> list = new ArrayList<>();
        MultiTextAlarmBean multiTextAlarmBean = new MultiTextAlarmBean();
        multiTextAlarmBean.setContent("# 赴马云饭局，30分钟后陪老习斗地主");
        multiTextAlarmBean.setAlarmId(1);
        multiTextAlarmBean.setAlarmHour(10);
        multiTextAlarmBean.setAlarmMinute(30);
        multiTextAlarmBean.setBluetoothAddress("FF:EE:DD:CC");
        multiTextAlarmBean.setOpen(true);
        multiTextAlarmBean.setRepeatStatus("1100101");
        multiTextAlarmBean.setUnRepeatDate("2022-02-03");

        MultiTextAlarmBean multiTextAlarmBean2 = new MultiTextAlarmBean();
        multiTextAlarmBean2.setContent("# 拜登将于10分钟后拜访");
        multiTextAlarmBean2.setAlarmId(2);
        multiTextAlarmBean2.setAlarmHour(15);
        multiTextAlarmBean2.setAlarmMinute(45);
        multiTextAlarmBean2.setBluetoothAddress("FF:EE:DD:CC");
        multiTextAlarmBean2.setOpen(true);
        multiTextAlarmBean2.setRepeatStatus("1111101");
        multiTextAlarmBean2.setUnRepeatDate("");

        MultiTextAlarmBean multiTextAlarmBean3 = new MultiTextAlarmBean();
        multiTextAlarmBean3.setContent("# 干饭");
        multiTextAlarmBean3.setAlarmId(3);
        multiTextAlarmBean3.setAlarmHour(11);
        multiTextAlarmBean3.setAlarmMinute(55);
        multiTextAlarmBean3.setBluetoothAddress("FF:EE:DD:CC");
        multiTextAlarmBean3.setOpen(false);
        multiTextAlarmBean3.setRepeatStatus("0000000");
        multiTextAlarmBean3.setUnRepeatDate("2022-02-03");

        MultiTextAlarmBean multiTextAlarmBean4 = new MultiTextAlarmBean();
        multiTextAlarmBean4.setContent("# 去精神病医院会诊");
        multiTextAlarmBean4.setAlarmId(2);
        multiTextAlarmBean4.setAlarmHour(13);
        multiTextAlarmBean4.setAlarmMinute(30);
        multiTextAlarmBean4.setBluetoothAddress("FF:EE:DD:CC");
        multiTextAlarmBean4.setOpen(true);
        multiTextAlarmBean4.setRepeatStatus("0000000");
        multiTextAlarmBean4.setUnRepeatDate("2022-03-25");

        list.add(multiTextAlarmBean);
        list.add(multiTextAlarmBean2);
        list.add(multiTextAlarmBean3);
        list.add(multiTextAlarmBean4);
        return list;
    }
}

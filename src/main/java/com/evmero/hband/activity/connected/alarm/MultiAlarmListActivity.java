/*
 * Shows the band's stored alarms as a list split into repeating and one-off sections, and routes
 * taps, toggles and the add button either to MultiAlarmSettingActivity or to the band. Each
 * onResume reloads alarms from SQLite on a new thread. So does each broadcast marking the end of a
 * read, or a successful set or clear. The UI thread then splits the result into two groups, builds
 * title and row items into mMultiAlarmDataList and notifies the adapter. The same pass records the
 * used alarm ids and picks the lowest free id from 1 to 20 for the add button. The local receiver
 * is registered in initData and unregistered in onDestroy, where the scene image array is also
 * recycled.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import com.evmero.hband.adapter.ListItemType;
import com.evmero.hband.adapter.RecleViewBaseAdapterAlarm;
import com.evmero.hband.ble.readmanager.MultiAlarmHandler;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for the header add image and as the adapter's row-click and toggle
 * callback, so every position it receives indexes mMultiAlarmDataList.
 */
public class MultiAlarmListActivity extends BaseActivity
        implements View.OnClickListener, OnRecycleViewClickCallback, OnRecycleViewToggleCallback {
    private static final String TAG = MultiAlarmListActivity.class.getSimpleName();
    /**
     * Shown together with ivAlarmEmpty only when a load returns null or no alarms; hidden again by
     * the next non-empty load.
     */
    @BindView(R.id.multialarm_no_data)
    TextView mAlarmNodataTv;
    /**
     * 闹钟空布局
     */
    @BindView(R.id.ivAlarmEmpty)
    ImageView ivAlarmEmpty;

    @BindView(R.id.multialarm_list)
    RecyclerView mMultiAlarmRecycleView;
    @BindString(R.string.head_title_alarm)
    String mStrHeadTitle;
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
    @BindString(R.string.multialarm_1)
    String mMultiString1;
    @BindString(R.string.multialarm_everyday)
    String mMultiEveryDay;
    @BindString(R.string.multialarm_single_remind)
    String singleAlarm;
    @BindString(R.string.multialarm_repeat_remind)
    String looperAlarm;
    @BindString(R.string.multialarm_delete_fail)
    String mStrDeleteFail;
    @BindString(R.string.multialarm_delete_success)
    String mStrDeleteSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrSettingFail;
    @BindString(R.string.command_setting_success)
    String mStrSettingSuccess;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.multialarm_over_count)
    String mStrOverCount;

    private final Context mContext = this;
    /**
     * Null until the first load posts back, then replaced by the list each load returns from the
     * database; clearArrayList clears that same list object.
     */
    private List<MultiAlarmBean> multiAlarmBeanList = null;
    /**
     * Alarms with repeat status 0, rebuilt from empty on each load.
     */
    private List<MultiAlarmBean> singleAlarmBeanList = new ArrayList<>();
    /**
     * Alarms with any non-zero repeat status, rebuilt from empty on each load.
     */
    private List<MultiAlarmBean> looperAlarmBeanList = new ArrayList<>();
    RecleViewBaseAdapterAlarm mAlarmAdapter;
    /**
     * The list instance handed to the adapter in initMultiAlarm; this class only clears and
     * appends to it, then calls notifyDataSetChanged.
     */
    private List<SettingItemContent> mMultiAlarmDataList = new ArrayList<>();
    /**
     * Highest alarm id clacMultiAlarm will consider when searching for a free one.
     */
    final int MULTI_ALARM_MAX = 20;
    /**
     * Holds the loaded alarm ids plus the free id picked for adding, because the search inserts
     * that id too; the size logged in onClick counts it.
     */
    private Set<Integer> mExistAlarmIds = new HashSet<>();
    /**
     * Initially -1 and left unchanged by a load that returns no alarms, since clacMultiAlarm runs
     * only for a non-empty list.
     */
    private int mAlarmIdsForAdd = -1;//应该增加的一个
    /**
     * The newest loader thread; the UI runnable compares against it so results from an older load
     * are dropped.
     */
    Thread mThead;
    /**
     * True only when ids 1 to 20 were all already present in the last non-empty load.
     */
    boolean isAlarmFull = false;
    /**
     * Scene image array used by getSceneImg while rows are built; replaced on every non-empty
     * load.
     */
    TypedArray sceneSrcTypeArray;
    /**
     * Last value read from the "multi_alarm_type" preference, compared with the constants below.
     */
    int sceneType = 0;
    int sceneTypeJiaMei = 1;
    int sceneTypeGongband = 2;
    int sceneTypeGongband2 = 3;
    int sceneTypeUnSelect = 4;
    /**
     * 用于区分当前是12小时制还是24小时制
     */
    boolean mAlarmModelIs24 = true;

    @Override
    public View initVew() {
        // Inflated without a parent; the list is not filled here but on each onResume.
        return LayoutInflater.from(mContext).inflate(R.layout.activity_multialarm_list, null);
    }

    @Override
    public void initData() {
        Logger.t(TAG).i("initData");
        initHeadView(mStrHeadTitle);
        // The receiver is registered before the list is set up, and stays registered until
        // onDestroy.
        registerBroadcaseter();
        initHeadView();
        initMultiAlarm();
    }

    /**
     * Turns the right header image into the add button handled by onClick.
     */
    private void initHeadView() {
        baseImgRight.setImageResource(R.drawable.multi_alarm_add);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setOnClickListener(this);
    }


    /**
     * Every call obtains a new TypedArray. The one stored in sceneSrcTypeArray is recycled before
     * it is replaced, and the last one in onDestroy.
     */
    private TypedArray getSceneSrcTypeArray() {
        // Read on every load, so a changed preference shows on the next reload; for example a
        // stored 3 picks the gongban2 array, while 0, 4 or any unknown value all pick the gongban
        // array.
        sceneType = SpUtil.getInt(mContext, "multi_alarm_type", 0);
        if (sceneType == sceneTypeJiaMei) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_jiamei_select);
        } else if (sceneType == sceneTypeGongband) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_select);
        } else if (sceneType == sceneTypeGongband2) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban2_select);
        } else if (sceneType == sceneTypeUnSelect) {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_select);
        } else {
            return getResources().obtainTypedArray(R.array.multi_alarm_scene_gongban_select);
        }
    }

    private void initMultiAlarm() {
        mAlarmModelIs24 = DateFormat.is24HourFormat(mContext);
        mAlarmAdapter = new RecleViewBaseAdapterAlarm(mContext, mMultiAlarmDataList);
        mMultiAlarmRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mAlarmAdapter.setBleItemOnclick(MultiAlarmListActivity.this);
        mAlarmAdapter.setToggleOnclick(MultiAlarmListActivity.this);
        // Rows are rebuilt in place and the whole set is notified at once.
        mMultiAlarmRecycleView.setHasFixedSize(true);
        mMultiAlarmRecycleView.setAdapter(mAlarmAdapter);
        mMultiAlarmRecycleView.setItemAnimator(new DefaultItemAnimator());
        mMultiAlarmRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1, true));
    }


    /**
     * May be called again before an earlier load finishes: the earlier thread gets an interrupt
     * request and its result is ignored by the check inside the UI runnable.
     */
    private void setMultiAlarmData() {
        /**
         * 查询数据库中的闹钟并刷新列表
         */
        Logger.t(TAG).e("blemanager \u66f4\u65b0\u95f9\u949f\u5217\u8868");
        // Rows are emptied now and refilled only when the load posts back to the UI thread.
        clearArrayList();
        if (mThead != null) {
            mThead.interrupt();
        }
        mThead = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MultiAlarmBean> alarms = SqlHelperUtil.getInstance().getMultiAlarmListbyMac();
                // Captured here so the UI runnable can tell whether this load is still the newest
                // one.
                final Thread loader = Thread.currentThread();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // only the newest reload fills the lists: one it superseded would add its rows again
                        if (loader != mThead) return;
                        // Clears once more so both groups, the rows and the id set are rebuilt
                        // from empty right before filling.
                        clearArrayList();
                        multiAlarmBeanList = alarms;
                        updateAlarmUi();
                    }
                });
            }
        });
        mThead.start();
    }

    /**
     * In the empty case isAlarmFull and mAlarmIdsForAdd keep their previous values; only the
     * adapter refresh and the empty-state views change.
     */
    private void updateAlarmUi() {
        if (multiAlarmBeanList == null || multiAlarmBeanList.isEmpty()) {
            mAlarmAdapter.notifyDataSetChanged();
            mAlarmNodataTv.setVisibility(View.VISIBLE);
            ivAlarmEmpty.setVisibility(View.VISIBLE);
            Logger.t(TAG).e("blemanager \u66f4\u65b0\u95f9\u949f\u5217\u8868----------------\u5c45\u7136\u662f\u7a7a\uff1f\uff1f");
        } else {
            mAlarmNodataTv.setVisibility(View.GONE);
            ivAlarmEmpty.setVisibility(View.GONE);
            // Must run before addLooperAlarm and addSingleAlarm, since it fills the two groups
            // they read.
            clacMultiAlarm();
            if (sceneSrcTypeArray != null) {
                sceneSrcTypeArray.recycle();
            }
            // Assigned before rows are built because getSceneImg reads it for every row.
            sceneSrcTypeArray = getSceneSrcTypeArray();
            // Repeating alarms are added first, so their section appears above the one-off
            // section.
            addLooperAlarm();
            addSingleAlarm();
            mAlarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The null check covers multiAlarmBeanList before the first load; the size checks only skip
     * clearing lists that are already empty.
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

        if (mMultiAlarmDataList != null && mMultiAlarmDataList.size() > 0) {
            mMultiAlarmDataList.clear();
        }
        if (mExistAlarmIds != null && mExistAlarmIds.size() > 0) {
            mExistAlarmIds.clear();
        }
    }

    /**
     * For example, with loaded ids {1, 2, 4}: for i=1 and i=2 add returns false, so isAlarmFull is
     * true; for i=3 add returns true, so isAlarmFull becomes false, mAlarmIdsForAdd becomes 3 and
     * 3 joins the set. If 1 to 20 are all present the loop ends with isAlarmFull true and
     * mAlarmIdsForAdd unchanged.
     */
    private void clacMultiAlarm() {
        /**
         * 1、处理数据
         */
        Logger.t(TAG).i("setMultiAlarmData size=" + multiAlarmBeanList.size());
        for (MultiAlarmBean bean : multiAlarmBeanList) {
            mExistAlarmIds.add(bean.getAlarmId());
            // Status 0 means a one-off alarm; any other value goes to the repeating group.
            if (bean.getRepeatIntStatus() == 0) {
                singleAlarmBeanList.add(bean);
            } else {
                looperAlarmBeanList.add(bean);
            }
        }
        //计算添加的时候最小可增加的闹钟id
        for (int i = 1; i <= MULTI_ALARM_MAX; i++) {
            isAlarmFull = !mExistAlarmIds.add(i);
            if (!isAlarmFull) {
                mAlarmIdsForAdd = i;
                return;
            }
        }
    }


    /**
     * The section title is added only when there are one-off alarms; their rows show the one-off
     * date and an empty second content, with no check state.
     */
    private void addSingleAlarm() {
        if (!singleAlarmBeanList.isEmpty())
            mMultiAlarmDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_TITLE)
                    .setTitle(singleAlarm)
                    .build());
        for (MultiAlarmBean bean : singleAlarmBeanList) {
            TimeBean timeBean = new TimeBean();
            timeBean.setHour(bean.getAlarmHour());
            timeBean.setMinute(bean.getAlarmMinute());
            String time = timeBean.getClock();
            // In 12-hour mode the 12-hour clock text replaces the 24-hour one.
            if (!mAlarmModelIs24) {
                time = timeBean.getClock12();
            }
            mMultiAlarmDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_2CONTENT)
                    .setImg(getSceneImg(bean.getScene()))
                    .setAlarmId(bean.getAlarmId())
                    .setContent0(time)
                    .setContent0_1(bean.getUnRepeatDate())
                    .setContent1("")
                    .build());
        }
    }

    /**
     * The section title is added only when there are repeating alarms; their rows carry a toggle
     * set from isOpen and the repeat pattern as day names.
     */
    private void addLooperAlarm() {
        if (!looperAlarmBeanList.isEmpty())
            mMultiAlarmDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_TITLE)
                    .setTitle(looperAlarm)
                    .build());
        for (MultiAlarmBean bean : looperAlarmBeanList) {
            TimeBean timeBean = new TimeBean();
            timeBean.setHour(bean.getAlarmHour());
            timeBean.setMinute(bean.getAlarmMinute());
            String time = timeBean.getClock();
            if (!mAlarmModelIs24) {
                time = timeBean.getClock12();
            }
            // Expected as a seven-character pattern of '0' and '1', which translateStr turns into
            // day names.
            String looper = bean.getRepeatStatus();
            mMultiAlarmDataList.add(new SettingItemContent.Builder()
                    .setItemType(ListItemType.ITEM_TOGGLE)
                    .setImg(getSceneImg(bean.getScene()))
                    .setAlarmId(bean.getAlarmId())
                    .setContent0(time)
                    .setContent0_1(translateStr(looper))
                    .setCheck(bean.isOpen())
                    .build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).i("onDestroy");
        unregisterBroadcaseter();
        // Recycles the last array obtained by getSceneSrcTypeArray; earlier ones were recycled as
        // they were replaced.
        if (sceneSrcTypeArray != null) {
            sceneSrcTypeArray.recycle();
            sceneSrcTypeArray = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the activity comes back, including after returning from
        // MultiAlarmSettingActivity.
        setMultiAlarmData();
    }


    /**
     * Needs sceneSrcTypeArray to be set, as updateAlarmUi does before building rows; a scene index
     * with no resource returns the -1 default and falls back to the generic drawable.
     */
    private int getSceneImg(int sceneType) {
        int index = sceneSrcTypeArray.getResourceId(sceneType, -1);
        if (index == -1) index = R.drawable.mulit_alarm_select;
        return index;
    }

    /**
     * Reads the stored connection flag from preferences rather than querying the link.
     */
    private boolean isConnected() {
        boolean isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnected;
    }


    @Override
    public void OnRecycleViewClick(int position) {
        // When the flag is false, the whole activity closes after the toast.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (position >= mMultiAlarmDataList.size()) return;
        SettingItemContent item = mMultiAlarmDataList.get(position);
        ListItemType itemType = item.getItemType();
        // Title rows are ignored; only alarm rows open the setting screen with their id.
        if (itemType == ListItemType.ITEM_TOGGLE || itemType == ListItemType.ITEM_2CONTENT) {
            int alarmId = item.getAlarmId();
            Logger.t(TAG).i("position=" + position + ",alarms id=" + alarmId);
            startActivity(alarmId);
        }

    }

    /**
     * This method does not change the row's check state in mMultiAlarmDataList; the list is
     * rebuilt when a SETTING_SUCCESS result arrives through the receiver.
     */
    @Override
    public void OnRecycleViewToggleClick(int position, boolean flag) {
        if (position >= mMultiAlarmDataList.size()) return;
        SettingItemContent item = mMultiAlarmDataList.get(position);
        ListItemType itemType = item.getItemType();
        if (itemType == ListItemType.ITEM_TOGGLE || itemType == ListItemType.ITEM_2CONTENT) {
            int alarmId = item.getAlarmId();
            Logger.t(TAG).i("position=" + position + ",alarms id=" + alarmId + ",flag=" + flag);
            // The database read and the send to the band run on the pool thread, not the UI
            // thread.
            HBThreadPools.getInstance().execute(() -> {
                //读取数据库
                MultiAlarmBean multiAlarmBean = SqlHelperUtil.getInstance().getMultiAlarmbyId(alarmId);
                // Only the open flag changes; every other stored field is sent back as read.
                multiAlarmBean.setOpen(flag);
                //设置给手环
                new MultiAlarmHandler(mContext).settingAlarm(multiAlarmBean);
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The full state comes from the last non-empty load.
        if (isAlarmFull) {
            Logger.t(TAG).i("mAlarmIdsForAdd FULL=" + mExistAlarmIds.size());
            Toast.makeText(mContext, mStrOverCount, Toast.LENGTH_SHORT).show();
        } else {
            Logger.t(TAG).i("mAlarmIdsForAdd=" + mAlarmIdsForAdd + ",mExistAlarmIds.size()=" + mExistAlarmIds.size());
            //如果正在读取十分钟和单次检测时不能够进行setting操作
            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                return;
            }
            // The free id goes through the same "alarmsid" extra used for editing an existing
            // alarm.
            startActivity(mAlarmIdsForAdd);
        }
    }

    private void startActivity(int alarmId) {
        Intent intent = new Intent(MultiAlarmListActivity.this, MultiAlarmSettingActivity.class);
        intent.putExtra("alarmsid", alarmId);
        startActivity(intent);
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMultiAlarmBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("multi_alarm_oprate");
        return intentFilter;
    }

    private final BroadcastReceiver mMultiAlarmBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("multi_alarm_oprate")) {
                byte[] datas = intent.getByteArrayExtra("ble_cmd");
                // Any 20-byte packet whose byte 4 is 0x02 ends here without reaching
                // handlerMultiAlarm. For example, bytes 2 and 3 both 3 schedule a reload, while 1
                // and 3 do nothing.
                if (datas.length == 20 && datas[4] == 0x02) {
                    //判断当前包是不是最后一包
                    if (datas[2] != 0 && datas[2] == datas[3]) {
                        Logger.t(TAG).e("\u95f9\u949f\u5f53\u524d\u5305,\u603b\u5305\u4e00\u81f4\uff0c\u8bfb\u53d6\u7ed3\u675f");
                        // The reload is posted 600 ms later on the main looper.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {//刷新
                                setMultiAlarmData();
                            }
                        }, 600);//给一定刷新时间
                    }
                    return;
                }
                Logger.t(TAG).e("DATA=" + ConvertHelper.byte2HexForShow(datas));
                // Any other packet is parsed by the handler: a set or clear success shows a toast
                // and reloads, a failure only shows a toast, and other results are ignored.
                MultiAlarmHandler.MultiAlarmOperate result = new MultiAlarmHandler(mContext).handlerMultiAlarm(datas);
                switch (result) {
                    case SETTING_SUCCESS:
                        Toast.makeText(mContext, mStrSettingSuccess, Toast.LENGTH_SHORT).show();
                        setMultiAlarmData();
                        Logger.t(TAG).e("setting success");
                        break;
                    case SETTING_FAIL:
                        Toast.makeText(mContext, mStrSettingFail, Toast.LENGTH_SHORT).show();
                        break;
                    case CLEAR_SUCCESS:
                        setMultiAlarmData();
                        Logger.t(TAG).e("clear success");
                        Toast.makeText(mContext, mStrDeleteSuccess, Toast.LENGTH_SHORT).show();
                        break;
                    case CLEAR_FAIL:
                        Toast.makeText(mContext, mStrDeleteFail, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        }
    };


    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMultiAlarmBroadcaster);
    }

    /**
     * For example, "1111111" returns the every-day text before the length check. A length other
     * than 7 returns "". "1000001" walks from index 6 down to 0 and yields mMultiString1 then
     * mMultiString7, each followed by a space.
     */
    private String translateStr(String day) {
        StringBuffer stringBuffer = new StringBuffer();
        if (day.equals("1111111")) {
            return mMultiEveryDay;
        }
        if (day.length() != 7) {
            return "";
        }
        char[] dayArray = day.toCharArray();
        for (int i = dayArray.length - 1; i >= 0; --i) {
            if (dayArray[i] == '1') {
                stringBuffer.append(getWeekStr(i));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Maps index i to mMultiString(7-i), e.g. 0 to mMultiString7 and 6 to mMultiString1; any other
     * index keeps the mMultiString1 default. Every result ends with a space.
     */
    private String getWeekStr(int flag) {
        String day = mMultiString1 + " ";
        switch (flag) {
            case 0:
                day = mMultiString7 + " ";
                break;
            case 1:
                day = mMultiString6 + " ";
                break;
            case 2:
                day = mMultiString5 + " ";
                break;
            case 3:
                day = mMultiString4 + " ";
                break;
            case 4:
                day = mMultiString3 + " ";
                break;
            case 5:
                day = mMultiString2 + " ";
                break;
            case 6:
                day = mMultiString1 + " ";
                break;

        }
        return day;
    }
}

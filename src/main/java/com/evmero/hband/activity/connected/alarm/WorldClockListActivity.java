/*
 * Shows the world clocks stored on a connected device, with the local time ticking in a header,
 * and keeps the device's list in step with the user's time-zone choices. initData registers a
 * listener on the WorldClockHandler singleton, requests a read and starts a one-second timer. Each
 * device result refills mListData from the handler and refreshes the adapter and empty view.
 * Adding goes through a picker screen; on its return delOrAddOneWorldClock sends one delete or add
 * at a time, and each success re-runs it until device and picks match. Dragging a row sends a move
 * with 1-based positions, and tapping a row deletes it.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.adapter.WorldClockAdapter;
import com.evmero.hband.ble.readmanager.WorldClockHandler;
import com.evmero.hband.modle.TimeZoneBean;
import com.evmero.hband.modle.WorldClock;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.CustomProgressDialog;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class WorldClockListActivity extends BaseActivity implements OnRecycleViewClickCallback {
    private final String TAG = "WorldClockListActivity";
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.tvSortTips)
    TextView tvSortTips;
    @BindView(R.id.tvOtherTime)
    TextView tvOtherTime;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvClockName)
    TextView tvClockName;
    @BindView(R.id.tvClockInfo)
    TextView tvClockInfo;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.vHeader)
    RelativeLayout mHomeLayout;
    @BindView(R.id.rvWorldClock)
    RecyclerView recyclerView;
    private Context mContext;
    /**
     * is24HourModel is read once in initData, so a change to the system time format only shows
     * after the screen is recreated.
     */
    boolean isChangeBg, is24HourModel;
    /**
     * Progress dialog shown while a device read, add or delete is pending; the device callbacks
     * and the sync routine close it.
     */
    CustomProgressDialog dialog;

    @Override
    public View initVew() {
        mContext = getApplicationContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_world_clock_list, null);
        return view;
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        isChangeBg = BaseUtil.isChangeBg(mContext);
        if (isChangeBg) {
            btnAdd.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons));
        }
    }

    public static final SimpleDateFormat sdf_12 = new SimpleDateFormat("hh:mm:ss", java.util.Locale.getDefault());
    public static final SimpleDateFormat sdf_24 = new SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault());
    /**
     * Backs the adapter; it is only ever refilled in place with clear/addAll and never reassigned,
     * so the adapter built in initAdapter keeps the same list object.
     */
    private List<WorldClock> mListData = new ArrayList<>();
    private WorldClockAdapter mAdapter;

    /**
     * Formats the current instant in the default time zone; in 12-hour mode 15:07:00 shows as
     * "03:07:00" plus a space and the flag from TimeUtil.
     */
    private void setCurrentTime() {
        if (is24HourModel) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault());
            tvTime.setText(sdf.format(new Date()));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss", java.util.Locale.getDefault());
            tvTime.setText(sdf.format(new Date()) + " " + TimeUtil.get12HourFlag());
        }
    }


    @Override
    public void initData() {
        // Must be read before setCurrentTime below so the first header text already uses the right
        // format.
        is24HourModel = DateFormat.is24HourFormat(this);
        HBandApplication.instance.initTimeZoneData();
        initHeadView(getString(R.string.ai_worldcolck_title));
        dynamicAddView(mHomeLayout, "background", R.color.app_background);
        isChangeBg = BaseUtil.isChangeBg(mContext);
        if (isChangeBg) {
            btnAdd.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons_them1));
        } else {
            btnAdd.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons));
        }

        // 获取设备默认时区
        TimeZone timeZone = TimeZone.getDefault();
        String id = timeZone.getID();
        String zoneName = timeZone.getDisplayName();
        // Produces text of the form "GMT <offset> | <zone display name>", with the offset taken
        // from TimeUtil.
        tvClockInfo.setText(MessageFormat.format("GMT {0} | {1}", TimeUtil.getLocalGMTStr(), zoneName));

        setCurrentTime();

        // Created before the listener is registered, because every callback branch may dismiss it.
        dialog = new CustomProgressDialog(this);

        // The adapter has to exist before the read request, since the read callback calls
        // mAdapter.notifyDataSetChanged.
        initAdapter();

        // 从设备读取数据，更新数据源，处理读取、增加、删除、移动的结果
        WorldClockHandler.Companion.getInstance().setListener(new WorldClockHandler.OnWorldClockOptListener() {
            @Override
            public void onWorldClockReadSuccess(List<WorldClock> data, int crc) {
                Logger.t(TAG).i("读取世界时钟返回：crc = " + crc);
                for (WorldClock worldClock : data) {
                    Logger.t(TAG).i("读取世界时钟返回：" + worldClock.toString());
                }
                // A read replaces the whole list with the device's data, then updates the empty
                // view and closes the dialog.
                mListData.clear();
                mListData.addAll(data);
                initEmptyView();
                mAdapter.notifyDataSetChanged();
                dialog.disMissDialog();
            }

            @Override
            public void onWorldClockOptSuccess(WorldClockOpt opt, int crc) {
                Logger.t(TAG).i("世界时钟操作成功：crc = " + crc + " opt = " + opt);
                // An ADD is only handled once delOrAddOneWorldClock has set currentAddBean;
                // re-running it sends the next pending change, so the dialog stays open across the
                // whole chain.
                if (opt == WorldClockOpt.ADD && currentAddBean != null) {
                    mListData.clear();
                    mListData.addAll(WorldClockHandler.Companion.getInstance().getDeviceWorldClockList());
                    for (WorldClock bean : mListData) {
                        Logger.t(TAG + "-[ADD]").d("新增成功，当前有：" + bean);
                    }

                    initEmptyView();
                    mAdapter.notifyDataSetChanged();
                    delOrAddOneWorldClock();
                } else if (opt == WorldClockOpt.DELETE) {

                    mListData.clear();
                    mListData.addAll(WorldClockHandler.Companion.getInstance().getDeviceWorldClockList());

                    initEmptyView();
                    mAdapter.notifyDataSetChanged();

                    // Distinguishes a delete sent by the sync chain, which must continue, from a
                    // row-tap delete, which ends here.
                    if (isDelByAddPager) {
                        delOrAddOneWorldClock();
                    } else {
                        dialog.disMissDialog();
                    }
                } else if (opt == WorldClockOpt.DELETE_BY_DEVICE) {

                    // A deletion made on the device side triggers a full re-read, and the read
                    // callback then refreshes the list.
                    WorldClockHandler.Companion.getInstance().readWorldClock(null);

                } else if (opt == WorldClockOpt.MOVE) {
                    Logger.t(TAG + "-[MOVE]").d("移动成功，crc：" + crc);
                    // The list was already swapped locally in onMove, so only a redraw is needed.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onWorldClockOptFailed(WorldClockOpt opt) {
                Logger.t(TAG).i("世界时钟操作失败 opt = " + opt);
                // Any failure just closes the dialog and leaves the list untouched, which also
                // stops a running sync chain.
                dialog.disMissDialog();
            }
        });
        WorldClockHandler.Companion.getInstance().readWorldClock(null);
        dialog.showNoTips();


        startTimer();
    }

    private boolean isDelByAddPager = false;
    /**
     * Runs on the Timer thread, so UI work is posted with runOnUiThread; the minute check reads
     * the header text as it stands, which may still be the previous tick's because setCurrentTime
     * is posted rather than run inline.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(() -> setCurrentTime());
            /**
             * 每到整分钟刷新列表
             */
            boolean flag = false;
            // Example: "03:07:00 PM" becomes "03:07:00", which ends with ":00", so the adapter
            // redraws once at each whole minute.
            String str = tvTime.getText().toString().replace("AM", "").replace("PM", "").trim();
            if (str.endsWith(":00")) {
                flag = true;
            }
            if (flag) {
                runOnUiThread(() -> mAdapter.notifyDataSetChanged());
            }
        }
    };

    /**
     * Ticks every 1000 ms after a one-second delay; calling run() directly fills the header
     * immediately instead of waiting for the first tick.
     */
    private void startTimer() {
        timer.schedule(timerTask, 1000L, 1000L);
        timerTask.run();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopTimerTick();
    }

    Timer timer = new Timer();

    private void stopTimerTick() {
        // A cancelled Timer cannot be scheduled again, and startTimer is only called from
        // initData.
        timer.cancel();
        timerTask.cancel();
    }

    /**
     * First source and last target of one drag gesture, reset to -1 when the drag ends; they are
     * only logged.
     */
    int mFirstAdapterPosition = -1;
    int mLastAdapterPosition = -1;

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WorldClockAdapter(mListData, this);
        mAdapter.setRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);

        // 拖动排序，使用系统自带的 ItemTouchHelper
        helper.attachToRecyclerView(recyclerView);
    }

    /**
     * Built at construction so initAdapter can attach it.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Logger.t(TAG).i("getMovementFlags");
            // Only vertical dragging is allowed; a swipe flag of 0 turns swiping off.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Logger.t(TAG).i("onSwiped");
            mListData.remove(viewHolder.getAdapterPosition());
            mAdapter.notifyItemRemoved(viewHolder.getAdapterPosition());
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Called once per neighbour the dragged row crosses, so a drag from row 0 to row 2
            // arrives as 0→1 then 1→2, each swapped locally and sent as its own move; the device
            // counts from 1, so the first step sends move(1, 2).
            int fromPosition = viewHolder.getAbsoluteAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAbsoluteAdapterPosition();//得到目标ViewHolder的position
            if (mFirstAdapterPosition == -1) {
                mFirstAdapterPosition = fromPosition;
            }
            mLastAdapterPosition = toPosition;
            Logger.t(TAG + "-[MOVE]").i("onMove:adapterPosition=" + fromPosition + ",targetAdapterPosition=" + toPosition);
            Collections.swap(mListData, fromPosition, toPosition);
            WorldClock from = mListData.get(fromPosition);
            WorldClock to = mListData.get(toPosition);
            Logger.t(TAG + "-[MOVE]").i("from => " + fromPosition + "-" + from.toString());
            Logger.t(TAG + "-[MOVE]").i("to => " + toPosition + "-" + to.toString());
            // 通知设备移动，位置从 1 开始
            WorldClockHandler.Companion.getInstance().moveWorldClock(fromPosition + 1, toPosition + 1);

            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Logger.t(TAG).i("onSelectedChanged:" + actionState);
            //回到闲置状态
            if (actionState == 0) {
                Logger.t(TAG).i("onSelectedChanged:" + actionState + ",mFirstAdapterPosition=" + mFirstAdapterPosition + ",mLastAdapterPosition=" + mLastAdapterPosition);
                mFirstAdapterPosition = -1;
                mLastAdapterPosition = -1;
            }
        }
    });

    /**
     * Renumbers ids 1..n in list order, saves the list as JSON under "world_clock_list" and a
     * CRC-16 of the concatenated id, zone name and zone values under "contact_crc_form_app"; e.g.
     * three clocks get ids 1, 2 and 3.
     */
    private void saveContact() {
        StringBuilder sb = new StringBuilder();
        int id = 1;
        for (WorldClock worldClock : mListData) {
            worldClock.setId(id);
            id++;

            sb.append(worldClock.getId()).append(worldClock.getTimeZoneName()).append(worldClock.getTimeZone());
        }

        String save_contact = new Gson().toJson(mListData);
        SpUtil.saveString(mContext, "world_clock_list", save_contact);

        int crc = AlarmCrcUtil.getAlarmCrc16(sb.toString().getBytes());
        SpUtil.saveInt(mContext, "contact_crc_form_app", crc);
    }

    @BindString(R.string.please_contact)
    String strWorldContact;

    private void initEmptyView() {
        // An empty list shows the image and "add" hint and hides the sort tip and other-time
        // label.
        ivEmpty.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
        tvEmpty.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
        tvEmpty.setText(getString(R.string.ai_worldcolck_no_world_clock) + "\n" + getString(R.string.ai_worldcolck_click_to_add));
        tvSortTips.setVisibility(mListData.isEmpty() ? View.GONE : View.VISIBLE);
        tvOtherTime.setVisibility(mListData.isEmpty() ? View.GONE : View.VISIBLE);

        // Caps the list at 10, the same limit toAdd and genNewId use.
        btnAdd.setEnabled(mListData.size() < 10);
    }

    @Override
    public void OnRecycleViewClick(int position) {
        ToastUtils.showDebug("删除：" + position);
        // 删除对象
        currentDeleteBean = mListData.get(position);

        // 通过接口删除
        dialog.showNoTipsWithDismiss(10000L);
        Logger.t(TAG).e("需要删除的世界时钟： " + currentDeleteBean.toString());
        // Cleared so the DELETE success closes the dialog instead of continuing a sync chain.
        isDelByAddPager = false;
        WorldClockHandler.Companion.getInstance().deleteWorldClock(currentDeleteBean);
    }


    @OnClick(R.id.btnAdd)
    public void toAdd() {
        // Below 10 clocks, repeat taps within 800 ms are ignored and the picker opens with request
        // code 1115; at 10 a limit toast is shown instead.
        if (mListData.size() < 10) {
            if (isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(this, WorldClockTimeZoneListActivity.class);
            startActivityForResult(intent, 1115);
        } else {
            ToastUtils.show(R.string.ai_worldcolck_limit_reminder);
        }
    }


    /**
     * Static, so the 800 ms window is shared by every instance of this screen.
     */
    private static long lastClickTime;/* 上次点击的时间 */
    private static final long TIME = 800;/* 两次点击的间隔阈值 */

    /**
     * 判断当前点击事件是否为快速双击
     */
    public static boolean isFastDoubleClick() {
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the check. Taps at 1000
        // and 1500 ms: the second returns true and lastClickTime stays 1000; a tap at 1900 returns
        // false, since only accepted taps move lastClickTime.
        long currentTime = SystemClock.elapsedRealtime();/* 当前时间 */
        if (currentTime - lastClickTime < TIME) {
            return true;
        } else {
            lastClickTime = currentTime;/* 记录当前点击 */
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 starts a sync; any other result leaves the device unchanged.
        if (resultCode == 101) {

            delOrAddOneWorldClock();
        }
    }

    /**
     * 找到新增的或者删除的目标，删除或者添加一条数据到设备上
     */
    private void delOrAddOneWorldClock() {
        // Runs on a pool thread and compares the picker's static chosenTimeZone with the handler's
        // device list, matching a device clock's timeZoneName against a chosen city name.
        HBThreadPools.getInstance().execute(() -> {
            final List<TimeZoneBean> toAdd = new ArrayList<>();
            final List<WorldClock> toDelete = new ArrayList<>();

            // toAdd gets every chosen zone whose city name is not on the device.
            for (TimeZoneBean bean : WorldClockTimeZoneListActivity.chosenTimeZone) {

                boolean isNeedAdd = true;
                for (WorldClock world : WorldClockHandler.Companion.getInstance().getDeviceWorldClockList()) {
                    if (world.getTimeZoneName().equals(bean.getCityName())) {
                        isNeedAdd = false;
                    }
                }

                if (isNeedAdd) {
                    toAdd.add(bean);
                }
            }

            // toDelete gets every device clock whose name is not among the chosen zones.
            for (WorldClock world : WorldClockHandler.Companion.getInstance().getDeviceWorldClockList()) {
                boolean isNeedDelete = true;
                for (TimeZoneBean bean : WorldClockTimeZoneListActivity.chosenTimeZone) {
                    if (world.getTimeZoneName().equals(bean.getCityName())) {
                        isNeedDelete = false;
                    }
                }

                if (isNeedDelete) {
                    toDelete.add(world);
                }
            }

            // 如果有删除的，优先删除；否则再添加
            if (toDelete.size() >= 1) {
                isDelByAddPager = true;
                currentDeleteBean = toDelete.get(0);
                WorldClockHandler.Companion.getInstance().deleteWorldClock(currentDeleteBean);

                if (!dialog.isShowing()) {
                    dialog.showNoTipsWithDismiss(10000L);
                }

            } else if (toAdd.size() >= 1) {
                isDelByAddPager = false;
                TimeZoneBean bean = toAdd.get(0);
                // genNewId returns -1 once mListData holds 10 clocks; the add is then skipped and
                // the dialog closed.
                if (genNewId(mListData) != -1) {
                    currentAddBean = new WorldClock(genNewId(mListData), bean.getT15Min(), bean.getCityName(), "");
                    WorldClockHandler.Companion.initGTimezoneName(currentAddBean);

                    Logger.t(TAG + "-[ADD]").e("新增世界时钟：worldClock = " + currentAddBean.toString());
                    WorldClockHandler.Companion.getInstance().addWorldClock(currentAddBean);

                    if (!dialog.isShowing()) {
                        dialog.showNoTipsWithDismiss(10000L);
                    }
                } else {
                    dialog.dismiss();
                }
            } else {
                dialog.dismiss();

                ToastUtils.showDebug(R.string.ai_save_success);
            }
        });
    }

    /**
     * Once set, currentAddBean stays non-null, so every later ADD success also continues the sync
     * chain.
     */
    WorldClock currentAddBean = null, currentDeleteBean = null;

    /**
     * Returns the smallest id from 1 to 9 not in use, e.g. ids {1, 2, 4} give 3. If all of 1..9
     * are taken with 9 entries, the loop ends and size + 1, i.e. 10, is returned; 10 or more
     * entries give -1.
     */
    public static int genNewId(List<WorldClock> data) {
        if (data.size() >= 10) {
            return -1;
        }
        int newId = 1;
        boolean isSame = false;
        while (newId < 10) {
            isSame = false;
            for (WorldClock bean : data) {
                if (newId == bean.getId()) {
                    isSame = true;
                }
            }
            if (!isSame) {
                return newId;
            }
            newId++;
        }
        return data.size() + 1;
    }


}

/*
 * Shows a searchable time zone list with a letter index; the user ticks entries to pick world
 * clocks. The picks are handed back through the static chosenTimeZone list. initData builds the
 * adapter over timeZoneBeanList and then calls loadXMLData, which fills the list off the UI
 * thread, either by parsing an XML resource or from the application's cached list. showTimeZones
 * copies the sorted result in on the UI thread, and initRv then ticks beans whose city name
 * matches a clock already on the device. Typing swaps the adapter between the full list and
 * tempFilterList; shownList returns the same one, so sidebar jumps and scroll syncing index the
 * rows the user actually sees.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.res.Configuration;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.adapter.TimeZoneAdapter;
import com.evmero.hband.ble.readmanager.WorldClockHandler;
import com.evmero.hband.modle.TimeZoneBean;
import com.evmero.hband.modle.WorldClock;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SortComparator;
import com.evmero.hband.util.TimeZoneBeanXMLParserUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;
import com.evmero.hband.view.SideBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class WorldClockTimeZoneListActivity extends BaseActivity implements TextWatcher {

    private static final String TAG = "WorldClockTimeZoneListActivity";

    @BindView(R.id.etInput)
    EditText etSearch;
    @BindView(R.id.ivClear)
    ImageView ivClear;
    @BindView(R.id.rvTimeZoneList)
    RecyclerView rvTimeZoneList;
    @BindView(R.id.sidebar)
    SideBarLayout sidebarView;

    /**
     * Static, so the caller reads the picks from here after result code 101. No intent carries
     * them.
     */
    public static final List<TimeZoneBean> chosenTimeZone = new ArrayList<>();

    /**
     * The adapter from initData keeps this same instance, so loaders refill it in place instead of
     * replacing it.
     */
    List<TimeZoneBean> timeZoneBeanList = new ArrayList<>();
    TimeZoneAdapter adapter;

    boolean isChangeBg;

    /**
     * -1 means no scroll-state change since the last idle state. While it is -1, onScrolled does
     * not update the sidebar.
     */
    private int mScrollState = -1;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadXMLData() {
        /**
         * 应用中还没有时区数据时，开启异步线程解析res/xml目录下的世界时钟数据源，然后刷新UI；
         * 已有时区数据时，直接取出来再刷新UI
         * */
        if (HBandApplication.instance.getTimeZoneDataList() == null) {
            HBThreadPools.getInstance().executeWitSmartCall(new ThreadPoolsUtil.SmartCall<List<TimeZoneBean>>() {
                @Override
                public List<TimeZoneBean> doBackground() {
                    // A new list is filled here; onDo moves it on the UI thread into the list
                    // instance that the adapter built in initData holds.
                    List<TimeZoneBean> data = TimeZoneBeanXMLParserUtil.INSTANCE.parseXml2TimeZoneBeanList(WorldClockTimeZoneListActivity.this, R.xml.world_clock_datasource);
                    List<TimeZoneBean> sortedList = new ArrayList<>(data);
                    //这里进行一次排序
                    Collections.sort(sortedList, new SortComparator());
                    for (TimeZoneBean bean : sortedList) {
                        Logger.t(TAG).v("-》->:" + bean.toString());
                    }
                    // Each bean's showLine flag is set when the next bean has the same index word.
                    // For words A, A, B the first A gets true and the second A gets false. The
                    // last bean is never set.
                    for (int i = 0; i < sortedList.size() - 1; i++) {
                        TimeZoneBean timeZoneBeanPre = sortedList.get(i);
                        TimeZoneBean timeZoneBeanNext = sortedList.get(i + 1);
                        boolean isNextIndex = timeZoneBeanPre.getWord().equals(timeZoneBeanNext.getWord());
                        timeZoneBeanPre.setShowLine(isNextIndex);
                    }
                    Collections.sort(sortedList, new SortComparator());
                    return sortedList;
                }

                @Override
                public void onDo(List<TimeZoneBean> list) {
                    // onDo runs on the UI thread, so the list is moved into the adapter's list
                    // there.
                    showTimeZones(list);
                }
            });
        } else {
            HBThreadPools.getInstance().execute(() -> {
                List<TimeZoneBean> data = HBandApplication.instance.getTimeZoneDataList();
                // These are the application's shared bean objects, so their chose flags are
                // cleared before initRv ticks them again.
                for (TimeZoneBean bean : data) {
                    bean.setChose(false);
                }

                List<TimeZoneBean> sortedList = new ArrayList<>(data);

                Collections.sort(sortedList, new SortComparator());

                // The list swap and adapter refresh must happen on the UI thread.
                runOnUiThread(() -> showTimeZones(sortedList));
            });

        }

    }


    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_world_clock_timezone_list, null);
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        isChangeBg = BaseUtil.isChangeBg(this);
        if (isChangeBg) {
            sidebarView.setSelectTextColor(getColor(R.color.theme_green));
        } else {
            sidebarView.setSelectTextColor(getColor(R.color.app_background));
        }
    }

    @Override
    public void initData() {
        ivClear.setVisibility(View.INVISIBLE);

        isChangeBg = BaseUtil.isChangeBg(this);
        if (isChangeBg) {
            sidebarView.setSelectTextColor(getColor(R.color.theme_green));
        } else {
            sidebarView.setSelectTextColor(getColor(R.color.app_background));
        }

        // The adapter is bound to timeZoneBeanList while it is still empty; loadXMLData fills it
        // later.
        adapter = new TimeZoneAdapter(timeZoneBeanList);


        rvTimeZoneList.setLayoutManager(new LinearLayoutManager(this));
        rvTimeZoneList.setAdapter(adapter);

        initHeadView(getString(R.string.ai_worldcolck_add_clock));
        initRightText(R.string.gps_done_over, v -> {
            ToastUtils.showDebug("添加");

            // Cleared first so picks from an earlier visit do not pile up.
            chosenTimeZone.clear();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both branches collect the beans with chose set, from the full list rather than
                // the filtered one, in list order.
                List<TimeZoneBean> chosenList = timeZoneBeanList.stream().filter(new Predicate<TimeZoneBean>() {
                    @Override
                    public boolean test(TimeZoneBean timeZoneBean) {
                        return timeZoneBean.isChose();
                    }
                }).collect(Collectors.toList());
                chosenTimeZone.addAll(chosenList);
            } else {
                for (TimeZoneBean timeZoneBean : timeZoneBeanList) {
                    if (timeZoneBean.isChose()) {
                        chosenTimeZone.add(timeZoneBean);
                    }
                }
            }
            for (TimeZoneBean timeZoneBean : chosenTimeZone) {
                Logger.t(TAG).e("需要添加的世界时钟：：：" + timeZoneBean.toString());
            }
            // The result carries no intent data; the caller reads chosenTimeZone.
            setResult(101);
            finish();
        });

        loadXMLData();

        // Jumps to the first row in the shown list whose word equals the tapped letter. If no row
        // has that word, nothing scrolls.
        sidebarView.setSideBarLayout(text -> {
            List<TimeZoneBean> shown = shownList();
            for (int i = 0; i < shown.size(); i++) {
                if (shown.get(i).getWord().equals(text)) {
                    rvTimeZoneList.scrollToPosition(i);
                    break;
                }
            }
        });
        rvTimeZoneList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //只在列表发生过滚动状态变化后才同步侧边栏
                if (mScrollState != -1) {
                    RecyclerView.LayoutManager mLinearLayoutManager = recyclerView.getLayoutManager();
                    int firstVisible = 0;
                    if (mLinearLayoutManager instanceof androidx.recyclerview.widget.LinearLayoutManager) {
                        //取列表可视范围内的第一个View的下标
                        firstVisible = ((androidx.recyclerview.widget.LinearLayoutManager) mLinearLayoutManager).findFirstVisibleItemPosition();
                    }
                    // shownList is used because the visible rows may come from tempFilterList.
                    sidebarView.onItemScrollUpdateSideBarText(shownList().get(firstVisible).getWord());
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE)
                        mScrollState = -1;
                }

            }
        });

        etSearch.addTextChangedListener(this);


        ivClear.setOnClickListener(v -> etSearch.setText(""));

    }

    /**
     * On the UI thread: moves the sorted list into the list instance the adapter holds.
     */
    private void showTimeZones(List<TimeZoneBean> list) {
        timeZoneBeanList.clear();
        timeZoneBeanList.addAll(list);
        adapter.notifyDataSetChanged();
        initRv(timeZoneBeanList);
    }

    private void initRv(List<TimeZoneBean> data) {
        Logger.t(TAG).e("世界时钟：：initRv：data = " + data.size());

        // The device's existing clocks come from WorldClockHandler; this first read only logs
        // them.
        List<WorldClock> worldClocks = WorldClockHandler.Companion.getInstance().getDeviceWorldClockList();

        for (WorldClock worldClock : worldClocks) {
            Logger.t(TAG).e("已存在的世界时钟：：：" + worldClock.toString());
        }

        Logger.t(TAG).e("世界时钟：：initRv：timeZoneBeanList = " + timeZoneBeanList.size());

        HBThreadPools.getInstance().execute(() -> {
            //为timeZoneBeanList赋予是否选中
            int j = 0;
            for (int i = 0; i < timeZoneBeanList.size(); i++) {
                Logger.t(TAG).v("-》->:" + timeZoneBeanList.get(i).toString());
                boolean isChosInside = false;
                if (j < WorldClockHandler.Companion.getInstance().getDeviceWorldClockList().size()) {
                    for (WorldClock worldClock : WorldClockHandler.Companion.getInstance().getDeviceWorldClockList()) {
                        isChosInside = worldClock.getTimeZoneName().equals(timeZoneBeanList.get(i).getCityName());
                        timeZoneBeanList.get(i).setChose(isChosInside);
                        if (isChosInside) {
                            j++;
                            Logger.t(TAG).e("设置为选中的世界时钟：：：" + timeZoneBeanList.get(i).toString());
                            break;
                        }
                    }
                } else {
                    timeZoneBeanList.get(i).setChose(false);
                    break;
                }
            }

            Logger.t(TAG).e("世界时钟：----------------------------------------------------------------");
            for (TimeZoneBean bean : timeZoneBeanList) {
                Logger.t(TAG).e("刷新的世界时钟：：：" + bean.toString());
            }

            runOnUiThread(() -> {
                adapter.notifyDataSetChanged();
            });
        });


    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.t(TAG).v("-beforeTextChanged-  s = " + s.toString());
        // All three callbacks update the clear icon, so it is hidden whenever the box is empty.
        ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.t(TAG).v("-onTextChanged-  s = " + s.toString());
        ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.t(TAG).v("-afterTextChanged-  s = " + s.toString());
        ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
        // Only afterTextChanged filters, so the list is rebuilt once per edit.
        filterTimeZoneList(s.toString());
    }

    /**
     * Holds the same bean objects as timeZoneBeanList, so a chose flag set through the filtered
     * view is seen by the Done button.
     */
    List<TimeZoneBean> tempFilterList = new ArrayList<>();

    private List<TimeZoneBean> shownList() {
        return TextUtils.isEmpty(etSearch.getText().toString()) ? timeZoneBeanList : tempFilterList;
    }

    /**
     * A new adapter is set on each edit. Empty text goes back to the full list; otherwise beans
     * whose city name contains the text, matched case-sensitively, are copied and sorted. For
     * example "Lon" keeps any city containing "Lon" but not "lon".
     */
    private void filterTimeZoneList(String filterText) {
        if (TextUtils.isEmpty(filterText)) {
            adapter = new TimeZoneAdapter(timeZoneBeanList);
        } else {
            tempFilterList.clear();
            for (TimeZoneBean timeZoneBean : timeZoneBeanList) {
                if (timeZoneBean.getCityName().contains(filterText)) {
                    tempFilterList.add(timeZoneBean);
                }
            }

            Collections.sort(tempFilterList, new SortComparator());
            adapter = new TimeZoneAdapter(tempFilterList);
        }

        rvTimeZoneList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}

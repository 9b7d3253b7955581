/*
 * Shows one day's stored ECG and PTT records in an expandable list, grouped by how each test was
 * started, and lets the user step between days, open a record's detail screen, start a new
 * detection or share a screenshot. Every date change, whether from the arrows, the calendar popup
 * or onResume, ends in getEcgResultData. That method builds the groups on a worker thread and
 * refills groupDataList, the list the adapter shares, on the UI thread. mDate holds the shown day
 * and drives both the right arrow's state and the query. initData sets mDate and creates the
 * calendar popup, and the later loads and the date click rely on both.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.activity.connected.detect.EcgDetectActivity;
import com.evmero.hband.activity.connected.detect.EcgDetectG01Activity;
import com.evmero.hband.activity.connected.detect.EcgDetect_1182_5515_Activity;
import com.evmero.hband.adapter.EcgExpandableListAdapter;
import com.evmero.hband.httputil.EcgGroupBean;
import com.evmero.hband.httputil.EcgItemsBean;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgItemShowType;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.FttResultData;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.EcgUtils;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.CalendarPopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ECGExpandHistoryActivity extends BaseActivity implements ExpandableListView.OnChildClickListener{
    private static final String TAG = ECGExpandHistoryActivity.class.getSimpleName();

    /**
     * Root view inflated by initVew, which also registers it for a context menu.
     */
    View view;
    private Context mContext = this;
    String mStrHeadTitle = "ECG";

    /**
     * Time of the last accepted share tap, in epoch milliseconds; starts at 0, so the first tap
     * always passes the 2000 ms throttle.
     */
    private long mPressedTime = 0;
    @BindView(R.id.linear_head_ptt)
    LinearLayout headLayout;
    @BindView(R.id.ptt_nestedscrool)
    NestedScrollView nestedScrollView;

    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    @BindString(R.string.unsupport_function)
    String unSupport;

    @BindView(R.id.history_ecg_date)
    TextView ecgDateTv;
    @BindView(R.id.ecg_list_history_size)
    TextView ecgSizeTv;

    @BindView(R.id.ecg_expand_list)
    ExpandableListView mExpandableListView;
    EcgExpandableListAdapter mExpandlistAdapter;
    /**
     * The adapter is built on this exact instance, so it must be changed in place, and only on the
     * UI thread, for notifyDataSetChanged to show the new data.
     */
    List<EcgGroupBean> groupDataList = new ArrayList<>();

    @BindView(R.id.ecg_top_right)
    ImageView imageRight;
    @BindView(R.id.ecg_top_left)
    ImageView imageLeft;

    @BindView(R.id.ecg_detect)
    TextView ecgDetectTv;

    @BindString(R.string.ai_delete_data)
    String mStrDelete;
    @BindString(R.string.ai_start_test_btn_title)
    String mStrStart;

    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.gps_delete_record)
    String mStrContent;
    @BindString(R.string.multialarm_delete_success)
    String mStrDeleteSuccess;

    /**
     * The shown day as a string in the format DateUtil uses; it is compared by string equality
     * with DateUtil.getToday and getYesterday to decide whether the right arrow is enabled.
     */
    String mDate;

    @OnClick(R.id.ecg_top_left)
    public void onClickLeft() {
        // A step back can never reach a day after today, so a right arrow that was grayed out on
        // today is re-enabled here.
        mDate = DateUtil.getOffsetDate(mDate, -1);
        if (!imageRight.isEnabled()) {
            imageRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
            imageRight.setEnabled(true);
        }
        ecgDateTv.setText(mDate);
        getEcgResultData(mDate);
    }

    @OnClick(R.id.ecg_detect)
    public void onDetect(){
        // Two stored flags are checked in order: the saved connection flag, then whether the
        // device reports ECG support. Each failure shows its own toast.
        if(isConnected()){
           if(SpUtil.getBoolean(mContext, "ecg_function", false)){
               // The stored ECG type picks one of the detect screens; a type that matches none of
               // the EcgUtils checks falls back to EcgDetectActivity, the same screen as the
               // initial type.
               int type = SpUtil.getInt(mContext,"ecg_function_int",0);
               if(EcgUtils.isEcgDetectG_3220_5515(type)){
                   Logger.t(TAG).i("EcgDetectG01Activity");
                   startActivity(new Intent(this,EcgDetectG01Activity.class));
               }else if(EcgUtils.isEcgDetect_initial(type)){
                   Logger.t(TAG).i("EcgDetectActivity");
                   startActivity(new Intent(this,EcgDetectActivity.class));
               }else if(EcgUtils.isEcgDetect_1182_5515(type)){
                   Logger.t(TAG).i("EcgDetectE_1182_5515Activity");
                   startActivity(new Intent(this,EcgDetect_1182_5515_Activity.class));
               }else {
                   startActivity(new Intent(this, EcgDetectActivity.class));
               }
           }else {
               Toast.makeText(mContext, unSupport, Toast.LENGTH_SHORT).show();
           }
        }else {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Read from the skin resources in initData and reapplied to the status bar on every resume.
     */
    int bpHeadBackColor;

    CalendarPopView calendarPopView;


    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColor(this,bpHeadBackColor);

        // A new adapter is bound on every resume over the same groupDataList, which also resets
        // the count label to "0" until the reload below posts its result.
        initExpandAdapter();
        getEcgResultData(mDate);
    }

    private void initCalendar() {
        calendarPopView = new CalendarPopView(this, mContext, mDate, 0, new OnCalendarCallBack() {
            @Override
            public void getDate(String s) {
                // An empty date from the popup is ignored, leaving mDate and the list unchanged.
                if (!TextUtils.isEmpty(s)) {
                    // Choosing today grays out and disables the right arrow so the user cannot
                    // step into tomorrow; any other day re-enables it.
                    if (!s.equals(DateUtil.getToday())) {
                        imageRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right));
                        imageRight.setEnabled(true);
                    } else {
                        imageRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
                        imageRight.setEnabled(false);
                    }
                    mDate = s;
                    ecgDateTv.setText(mDate);

                    getEcgResultData(mDate);
                }
            }
        }, CalendarPopView.DataType.ECG);
    }

    @OnClick(R.id.history_ecg_date)
    public void onClickClendar() {
        // mDate is re-read from the label so the popup opens on the day currently shown.
        mDate = ecgDateTv.getText().toString();
        calendarPopView.setSelectDate(mDate);
        // The popup is only shown if it is not already open, so a second tap does not show it
        // twice.
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @OnClick(R.id.ecg_top_right)
    public void onClickRight() {
        // This check runs before the step: if the current day is yesterday, the new day will be
        // today, so the arrow is disabled. For example, with mDate equal to yesterday, the offset
        // of 1 lands on today and further forward taps are blocked.
        if(mDate.equals(DateUtil.getYesterday())){
            imageRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            imageRight.setEnabled(false);
        }
        mDate = DateUtil.getOffsetDate(mDate, 1);
        ecgDateTv.setText(mDate);
        getEcgResultData(mDate);
    }

    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_history_ecg_expand, null);
        registerForContextMenu(view);
        return view;
    }

    @Override
    public void initData() {
        BaseUtil.anchorPoint(TAG + ",initData");

        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.VISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
        bpHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);
        mHeadLayout.setBackgroundColor(bpHeadBackColor);

        // The launching intent must carry a "day" extra, because equals is called on it directly
        // below.
        mDate = getIntent().getStringExtra("day");
        ecgDateTv.setText(mDate);
        // Opening the screen on today disables forward navigation from the start.
        if(mDate.equals(DateUtil.getToday())){//今天
            imageRight.setImageDrawable(getResources().getDrawable(R.drawable.healthrepo_see_right_gray));
            imageRight.setEnabled(false);
        }

        ecgDetectTv.setText(mStrStart);
        initCalendar();
    }

    /**
     * Binds the adapter to groupDataList, removes the group and child arrow indicators and the
     * divider, and routes child taps to onChildClick.
     */
    private void initExpandAdapter(){
        mExpandlistAdapter = new EcgExpandableListAdapter(mContext,groupDataList);
        mExpandableListView.setAdapter(mExpandlistAdapter);
        mExpandableListView.setGroupIndicator(null);//去掉箭头
        mExpandableListView.setDivider(null);
        mExpandableListView.setChildIndicator(null);//去掉箭头

        mExpandableListView.setOnChildClickListener(this);
        mExpandlistAdapter.notifyDataSetChanged();

        ecgSizeTv.setText("0");
    }

    /*
     * 展开分组
     */
    private void expandList(ExpandableListView exlist_download){
        // The group count comes from groupDataList, which matches the adapter's count because both
        // hold the same list.
        int groupCount = groupDataList.size();
        Logger.t(TAG).i("groupCount="+groupDataList.size());
        for (int i=0; i<groupCount; i++){
            exlist_download.expandGroup(i);
        }
        /*
         * 通过访问OnGroupClickListener对象来处理组的点击事件
         * 点击组后，各组不可收缩
         */
        exlist_download.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so ExpandableListView skips its
                // default expand or collapse toggle.
                return true;
            }
        });
    }



    /**
     * Computes the list's full height as if group were about to be toggled. Every group header is
     * measured at the list's width. Children are counted only for groups that will be open after
     * the toggle.
     */
    private void setListViewHeight(ExpandableListView listView,int group) {
        EcgExpandableListAdapter listAdapter = (EcgExpandableListAdapter) listView.getExpandableListAdapter();

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();
            // A group's children count if it is expanded and is not the toggled group, or if it is
            // collapsed and is the toggled group. For example, with group 1 expanded and group
            // equal to 1, its children are left out because it is about to close.
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(i)) && (i == group))) {

                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between groups only, so there are groupCount - 1 of them; with 3 groups and
        // a 2 px divider, 4 px are added.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // A total under 10 px is treated as an empty list and replaced by a fixed 200 px.
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced. getSumInputData builds the groups on the worker thread and refills it on the UI
     * thread, where the adapter is then notified. Results of an outdated load are dropped.
     */
    public void getEcgResultData(final String date) {
        // The old groups are dropped at once; the count label and the list refresh only when the
        // new load posts back.
        groupDataList.clear();
        // getSumInputData never checks the interrupt flag, so an earlier worker can still run to
        // the end; the worker != mThread checks are what discard its output.
        if(mThread!=null){//防止重复
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // getSumInputData posts its own runnable that refills groupDataList before
                // returning. Both runnables go to the same UI queue in order, so the list is
                // refilled before the notify below runs.
                final int finalSum = getSumInputData(date);
                final Thread worker = Thread.currentThread();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A newer load has replaced this worker since it started, so its count and
                        // refresh are skipped and only the latest date is shown.
                        if (worker != mThread) {
                            return;
                        }
                        ecgSizeTv.setText(finalSum+"");
                        mExpandlistAdapter.notifyDataSetChanged();

                        expandList(mExpandableListView);
                    }
                });
            }
        });
        mThread.start();
    }
    /**
     * The most recent load thread; its identity is compared on the UI thread to tell a current
     * result from a stale one.
     */
    Thread mThread;
    /**
     * Refreshed from the system clock setting each time a PTT item is built.
     */
    private boolean is24HourMode = false;
    /**
     * 获取这一天所有的ecg记录数
     * @param date
     * @return
     */
    private int getSumInputData(String date){
        int sumData ;
        // Three stored sources are read for the date: single ECG results, multi-diagnosis ECG rows
        // and PTT rows.
        List<EcgResultSql> detectDataList = SqlHelperUtil.getInstance().getEcgResult(date);//ecg检测数据
        List<PttDataBean> mPttDataList = SqlHelperUtil.getInstance().getPttDataBeans(date);//PTT数据列表
        Set<Integer> showItemSet = new HashSet<>();
        List<EcgResultSql> appHandleData = new ArrayList<>();
        List<EcgResultSql> deviceHandleData = new ArrayList<>();
        List<EcgResultSql> deviceAutoData = new ArrayList<>();
        for(EcgResultSql bean : detectDataList){
            int type = bean.getType();
            showItemSet.add(type);
            // Types 2, 3 and 4 go to the app-manual, device-manual and device-auto buckets; rows
            // of any other type appear in no group.
            switch (type){
                case 2:
                    appHandleData.add(bean);
                    break;
                case 3:
                    deviceHandleData.add(bean);
                    break;
                case 4:
                    deviceAutoData.add(bean);
                    break;
            }
        }


        List<EcgDiagnosisSql> mEcgDiagnosisDataList = SqlHelperUtil.getInstance().getEcgDiagnosisSql(date);//ecg检测数据(多种诊断)
        List<EcgDiagnosisSql> appHandleDataDiagnosis = new ArrayList<>();
        List<EcgDiagnosisSql> deviceHandleDataDiagnosis = new ArrayList<>();
        List<EcgDiagnosisSql> deviceAutoDataDiagnosis = new ArrayList<>();
        for(EcgDiagnosisSql bean : mEcgDiagnosisDataList){
            int type = bean.getType();
            showItemSet.add(type);
            // Diagnosis rows are bucketed by the same type codes, so both kinds of row for one
            // origin end up in a single group.
            switch (type){
                case 2:
                    appHandleDataDiagnosis.add(bean);
                    break;
                case 3:
                    deviceHandleDataDiagnosis.add(bean);
                    break;
                case 4:
                    deviceAutoDataDiagnosis.add(bean);
                    break;
            }
        }

        if(mPttDataList!=null&&!mPttDataList.isEmpty()){
            showItemSet.add(5);
        }

        int numAll = 0;/***所有条目*/
        final List<EcgGroupBean> groups = new ArrayList<>();
        List<EcgItemsBean> headlist;
        EcgGroupBean groupBean;
        // Group order is fixed: app manual, device manual, device auto, then PTT. A group is
        // created only when it has at least one record.
        if(!appHandleData.isEmpty()||!appHandleDataDiagnosis.isEmpty()) {//APP 手动检测
            headlist = new ArrayList<>();
            if(!appHandleData.isEmpty()){
                // Within a group, sorted result items come first and sorted diagnosis items
                // follow, so the two kinds are not merged into one time order.
                headlist.addAll(getItemListFromEcg(appHandleData));
            }
            if(!appHandleDataDiagnosis.isEmpty()){
                headlist.addAll(getItemListFromEcgDiagnosis(appHandleDataDiagnosis));
            }

            // For example, two type 3 result rows and one type 3 diagnosis row give a
            // DEVICE_HANDLE_TEST group of 3 items, and numAll grows by 3.
            numAll+=headlist.size();
            groupBean = new EcgGroupBean(EcgItemShowType.APP_HANDLER_TEST,headlist);
            groups.add(groupBean);
        }


        if(!deviceHandleData.isEmpty()||!deviceHandleDataDiagnosis.isEmpty()){//设备手动检测

            headlist = new ArrayList<>();

            if(!deviceHandleData.isEmpty()){
                headlist.addAll(getItemListFromEcg(deviceHandleData));
            }
            if(!deviceHandleDataDiagnosis.isEmpty()){
                headlist.addAll(getItemListFromEcgDiagnosis(deviceHandleDataDiagnosis));
            }

            numAll+=headlist.size();
            groupBean = new EcgGroupBean(EcgItemShowType.DEVICE_HANDLE_TEST,headlist);
            groups.add(groupBean);
        }
        if(!deviceAutoData.isEmpty()||!deviceAutoDataDiagnosis.isEmpty()){//设备自动检测有异常的
            headlist = new ArrayList<>();

            if(!deviceAutoData.isEmpty()){
                headlist.addAll(getItemListFromEcg(deviceAutoData));
            }
            if(!deviceAutoDataDiagnosis.isEmpty()){
                headlist.addAll(getItemListFromEcgDiagnosis(deviceAutoDataDiagnosis));
            }
            numAll+=headlist.size();
            groupBean = new EcgGroupBean(EcgItemShowType.DEVICE_AUTO_TEST_HAVE_DISEASE,headlist);
            groups.add(groupBean);
        }
        if(!mPttDataList.isEmpty()){//PTT 检测数据
            headlist = getItemListFromPtt(mPttDataList);
            numAll+=headlist.size();
            groupBean = new EcgGroupBean(EcgItemShowType.PTT_TEST,headlist);
            groups.add(groupBean);
        }

        // Groups are built off the UI thread and handed over only if this worker is still the
        // latest load, so a stale load cannot overwrite newer data.
        final Thread worker = Thread.currentThread();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (worker == mThread) {
                    groupDataList.clear();
                    groupDataList.addAll(groups);
                }
            }
        });
        // The returned total counts the items across all built groups, even when those groups were
        // discarded as stale.
        sumData = numAll;
        return sumData;
    }

    /**
     * PTT items keep the order returned by the query; unlike the ECG lists, they are not sorted.
     */
    private List<EcgItemsBean> getItemListFromPtt(List<PttDataBean> dataList) {
        List<EcgItemsBean> list = new ArrayList<>();
        if(dataList!=null&&!dataList.isEmpty()) {
            for (PttDataBean bean : dataList) {
                EcgItemsBean itemsBean = getEcgItem(bean);
                list.add(itemsBean);
            }
        }
        return list;
    }

    private List<EcgItemsBean> getItemListFromEcgDiagnosis(List<EcgDiagnosisSql> mDeviceAutoDataList) {
        List<EcgItemsBean> list = new ArrayList<>();
        if(mDeviceAutoDataList!=null&&!mDeviceAutoDataList.isEmpty()) {
            // Sorts the caller's list in place by EcgDiagnosisSql's natural ordering before
            // converting it.
            Collections.sort(mDeviceAutoDataList);
            for (EcgDiagnosisSql bean : mDeviceAutoDataList) {
                EcgItemsBean itemsBean = getEcgItem(bean);
                list.add(itemsBean);
            }
        }
        return list;
    }

    private List<EcgItemsBean> getItemListFromEcg(List<EcgResultSql> mAppHandleDataList) {
        List<EcgItemsBean> list = new ArrayList<>();
        if(mAppHandleDataList!=null&&!mAppHandleDataList.isEmpty()) {
            // Sorts the caller's list in place by EcgResultSql's natural ordering before
            // converting it.
            Collections.sort(mAppHandleDataList);
            for (EcgResultSql bean : mAppHandleDataList) {
                EcgItemsBean itemsBean = getEcgItem(bean);
                list.add(itemsBean);
            }
        }
        return list;
    }

    private EcgItemsBean getEcgItem(PttDataBean pttData) {
        String flag = pttData.getPdbFlag();
        TimeBean startTb = pttData.getTestTime();
        TimeBean endTb = pttData.getStopTime();
        // The time range reads "start-end", with seconds, in 24-hour or 12-hour form following the
        // device setting.
        is24HourMode = DateFormat.is24HourFormat(mContext);
        String time;
        if (is24HourMode) {
            time = startTb.getClockAndSecond() + "-" + endTb.getClockAndSecond();
        } else {
            time = startTb.get12HourClockAndSecond() + "-" + endTb.get12HourClockAndSecond();
        }

        int heart = pttData.getAveHeart();
        int qtc = pttData.getAveQt();
        int hrv = pttData.getAveHrv();
        int[] result8 = getResult8(pttData);
        int currentFrequency = pttData.getFrequenry();
        // PTT items get test model 0; onChildClick routes them by their group type, not by this
        // model.
        return new EcgItemsBean(flag,time,heart,qtc,hrv,result8,currentFrequency,0);
    }

    /**
     * Joins the result8 arrays of every FttResultData in order into one array. For example, [1, 2]
     * and [3] become [1, 2, 3]. Returns null when there is no data or every array is empty.
     */
    private int[] getResult8(PttDataBean ptt) {
        List<FttResultData> ftts = ptt.getFttResultData();
        int[] result8 ;

        if(ftts!=null && !ftts.isEmpty()){
            List<Integer> wavesList = new ArrayList<>();
            for(int i=0;i<ftts.size();i++){
                int[] waves = ftts.get(i).getResult8();
                if(waves!=null&& waves.length>0){
                    for(int j=0;j<waves.length;j++){
                        wavesList.add(waves[j]);
                    }
                }
            }
            if(wavesList.size()>0){
                result8 = new int[wavesList.size()];
                for(int i=0;i<wavesList.size();i++){
                    result8[i] = wavesList.get(i);
                }
                return result8;
            }
        }
        return null;
    }

    private EcgItemsBean getEcgItem(EcgDiagnosisSql bean) {

        String flag = bean.getEDBFlag();
        TimeBean startTb = bean.getTimeBean();
        TimeBean endTb = bean.getEndTimeBean();
        int[] result8 = bean.getResult8();

        String time;
        // The clock format is read from the application instance rather than the activity context.
        if (DateFormat.is24HourFormat(HBandApplication.instance)) {
            time = startTb.getClockAndSecond() + "-" + endTb.getClockAndSecond();
        } else {
            time = startTb.get12HourClockAndSecond() + "-" + endTb.get12HourClockAndSecond();
        }

        int heart ,qtc ,hrv ;
        // Only a zero average heart rate switches to the per-detection arrays. In that case the
        // last element of each array is used, or 0 when an array is null or empty; for example,
        // hearts of [70, 72, 75] give 75. A zero average QT with a nonzero heart rate stays 0.
        if(bean.getAveHeart()==0){
            int[] hearts = bean.getEcgDetectHearts();
            int[] qt = bean.getEcgDetectQtcs();
            int[] hvr = bean.getEcgDetectHrvs();
            if(hearts!=null&&hearts.length>=1){
                heart = hearts[hearts.length-1];
            }else {
                heart = 0;
            }
            if(qt!=null&&qt.length>=1){
                qtc = qt[qt.length-1];
            }else {
                qtc=0;
            }
            if(hvr!=null&&hvr.length>=1){
                hrv = hvr[hvr.length-1];
            }else {
                hrv=0;
            }
        }else {
            heart = bean.getAveHeart();
            qtc = bean.getAveQT();
            hrv = bean.getAveHrv();
        }

        int currentFrequency = bean.getFrequency();

        // The ECG model becomes the item's test model, which onChildClick uses to pick the detail
        // screen.
        int ecgModle = bean.getEcgmodel();
        return new EcgItemsBean(flag,time,heart,qtc,hrv,result8,currentFrequency,ecgModle);
    }

    private EcgItemsBean getEcgItem(EcgResultSql bean) {

        String flag = bean.getEDBFlag();
        TimeBean startTb = bean.getTimeBean();
        TimeBean endTb = bean.getEndTimeBean();
        int[] result8 = bean.getResult8();

        String time;
        if (DateFormat.is24HourFormat(HBandApplication.instance)) {
            time = startTb.getClockAndSecond() + "-" + endTb.getClockAndSecond();
        } else {
            time = startTb.get12HourClockAndSecond() + "-" + endTb.get12HourClockAndSecond();
        }

        int heart ,qtc ,hrv ;
        // Same fallback as the diagnosis overload: the last per-detection values replace the
        // averages only when the average heart rate is 0.
        if(bean.getAveHeart()==0){
            int[] hearts = bean.getEcgDetectHearts();
            int[] qt = bean.getEcgDetectQtcs();
            int[] hvr = bean.getEcgDetectHrvs();
            if(hearts!=null&&hearts.length>=1){
                heart = hearts[hearts.length-1];
            }else {
                heart = 0;
            }
            if(qt!=null&&qt.length>=1){
                qtc = qt[qt.length-1];
            }else {
                qtc=0;
            }
            if(hvr!=null&&hvr.length>=1){
                hrv = hvr[hvr.length-1];
            }else {
                hrv=0;
            }
        }else {
            heart = bean.getAveHeart();
            qtc = bean.getAveQT();
            hrv = bean.getAveHrv();
        }

        int currentFrequency = bean.getFrequency();

        int ecgModle = bean.getEcgmodel();
        return new EcgItemsBean(flag,time,heart,qtc,hrv,result8,currentFrequency,ecgModle);
    }

    @OnClick(R.id.base_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        // Taps are throttled to one share per 2000 ms, and mPressedTime moves only on accepted
        // taps. For example, taps at 10000, 11500 and 12100 ms open, skip (1500 ms gap) and open
        // (2100 ms gap).
        long mNowTime = System.currentTimeMillis();
        if ((mNowTime - mPressedTime) > 2000) {
            showShareView();
            mPressedTime = mNowTime;
        }
    }

    /**
     * 分享
     */
    private void showShareView() {
        // The header and the full scroll content are captured and combined on the UI thread. Any
        // exception is printed and the share is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    Bitmap headMap = BaseUtil.getViewBitmap(headLayout);//标题布局图片
                    //得到滚动布局的图片
                    Bitmap netLayoutMap = BaseUtil.getNetScrollViewBitMap(nestedScrollView);
                    Bitmap shareMap = BaseUtil.combineBitmap(headMap, netLayoutMap);
                    ShareUtil shareUtil = new ShareUtil(ECGExpandHistoryActivity.this);
                    shareUtil.shareAction(shareMap);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Positions index straight into groupDataList, which is valid because the adapter shows
        // the same list.
        EcgGroupBean groupBean = groupDataList.get(groupPosition);
        EcgItemShowType type = groupBean.getType();
        EcgItemsBean itemsBean = groupBean.getEcgItemsBeanList().get(childPosition);
        String flag = itemsBean.getFlag();
        int type2 = itemsBean.getTestModel();
        Logger.t(TAG).e("ecg类型===》》》》》  "+type2);

        switch (type){
            case APP_HANDLER_TEST:
            case DEVICE_HANDLE_TEST:
            case DEVICE_AUTO_TEST_HAVE_DISEASE:
                // ECG items with test model 2, 4 or 5 open the single-diagnosis screen. Models
                // that EcgUtils reports as multi-diagnosis open the diagnosis screen, and all
                // others open EcgDetailActivity. Each screen receives the item's flag as the
                // "flag" extra.
                if(type2==2||type2==4||type2==5){//单种诊断
                    Intent detailIntent = new Intent(this, EcgDetailG01Activity.class);
                    detailIntent.putExtra("flag", flag);
                    startActivity(detailIntent);
                }else if(EcgUtils.isEcgMultipleDiagnoses(type2)){//多种诊断类型
                    Intent detailIntent = new Intent(this, EcgDetailG01DiagnosisActivity.class);
                    detailIntent.putExtra("flag", flag);
                    startActivity(detailIntent);
                }else{
                    Intent detailIntent = new Intent(this, EcgDetailActivity.class);
                    detailIntent.putExtra("flag", flag);
                    startActivity(detailIntent);
                }
                break;
            case PTT_TEST:
                Intent intent = new Intent(this, PTTResultActivity.class);
                intent.putExtra("flag", flag);
                startActivity(intent);
                break;
        }
       // Returning false leaves the click unconsumed, so the list's default child-click handling
       // still runs.
       return false;
    }

    private boolean isConnected(){
        // Connection state comes from a saved preference flag, not from a live Bluetooth query.
        boolean isConnected = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnected;
    }
}

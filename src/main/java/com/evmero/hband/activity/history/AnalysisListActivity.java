/*
 * Lists one day's stored readings for a chosen metric, grouped by
 * Spo2hOriginUtil.getTenMinuteData. The "valueType" extra sets the column titles, the header title
 * and the header color. The "day" extra gives the starting date, which the arrow buttons and a
 * calendar popup then change. Each date change queries the database on a new thread and posts the
 * rows to the list on the UI thread. Tapping a row asks the same util for the detail entries
 * behind it and shows them in a dialog with their max, min and average. A header button captures
 * the layout as a bitmap and shares it.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.adapter.AnalysisDetailAdapter;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.Spo2hOriginUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.CalendarPopView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class AnalysisListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "AnalysisListActivity";
    private Context mContext = this;


    boolean mModelIs24 = true;
    /**
     * Currently shown day, in the same string form as DateUtil.getToday, because equals against
     * today and yesterday drives the right arrow.
     */
    String date;
    @BindView(R.id.spo2h_list_date)
    TextView spo2hListDate;
    @BindView(R.id.spo2h_list_date_left)
    ImageView spo2hListDateLeft;
    @BindView(R.id.spo2h_list_date_right)
    ImageView spo2hListDateRight;
    @BindView(R.id.spo2h_list_date_rela)
    RelativeLayout spo2hListDateRela;
    @BindView(R.id.spo2h_list)
    ListView spo2hList;
    @BindString(R.string.alalysis_tilte_item_spo2h)
    String titleSpo2h;

    @BindView(R.id.spo2h_list_content_item_left)
    TextView spo2hListContentItemLeft;
    @BindView(R.id.spo2h_list_content_item_center)
    TextView spo2hListContentItemCenter;
    @BindView(R.id.spo2h_list_content_item_right)
    TextView spo2hListContentItemRigth;
    @BindView(R.id.history_spo2h_list_layout)
    LinearLayout rootview;
    @BindView(R.id.head_img_backlayout)
    RelativeLayout headImgBacklayout;

    /**
     * Time of the last share in milliseconds, used for the two-second guard in onClick.
     */
    private long mPressedTime = 0;

    /**
     * Metric code from "valueType". It picks the titles and colors and is also passed to the
     * adapter and to Spo2hOriginUtil for grouping and detail lookup.
     */
    int mDataType = 0;


    String yesterDay;
    AnalysisDetailAdapter spo2hBaseAdapter;
    boolean isBinder;
    /**
     * Most recently started query thread. Only a thread still equal to this field may publish its
     * result.
     */
    Thread mThread;

    @BindString(R.string.alalysis_tilte_item_averge)
    String averge;
    @BindString(R.string.alalysis_tilte_item_averge)
    String strAve;

    String mac;
    @BindString(R.string.title_item_breathbreak)
    String strBreahBreak;
    @BindString(R.string.analysis_list_time)
    String strTime;
    @BindString(R.string.analysis_list_maxvalue)
    String strMax;
    @BindString(R.string.analysis_list_minvalue)
    String strMin;

    @BindString(R.string.alalysis_tilte_item_heart)
    String titleHeart;
    @BindString(R.string.alalysis_tilte_item_ratevaraive)
    String titleRateV;
    @BindString(R.string.alalysis_tilte_item_breath)
    String titleBeath;
    @BindString(R.string.alalysis_tilte_item_sleep)
    String titleSleep;
    @BindString(R.string.alalysis_tilte_item_lowspo2h)
    String titleLowsp;


    @BindString(R.string.analysis_list_timesquare)
    String titleTimeSquare;
    @BindString(R.string.analysis_list_addValue)
    String titleAddValue;

    @BindString(R.string.analysis_time_second)
    String timeSecond;
    @BindString(R.string.analysis_time_min)
    String timeMin;


    @BindColor(R.color.ananly_backgroud_spo2h)
    int mSpo2hBackColor;
    @BindColor(R.color.ananly_backgroud_lowspo2h)
    int mLowspBackColor;
    @BindColor(R.color.ananly_backgroud_ratev)
    int mRatevBackColor;
    @BindColor(R.color.ananly_backgroud_heart)
    int mHeartBackColor;
    @BindColor(R.color.ananly_backgroud_beath)
    int mBeathBackColor;
    @BindColor(R.color.ananly_backgroud_sleep)
    int mSleepBackColor;

    View view;

    CalendarPopView calendarPopView;

    private boolean isAllDaySPO2 = false;


    /**
     * Replaced on the UI thread together with the list rows, so row positions and detail lookups
     * always come from the same query.
     */
    Spo2hOriginUtil spo2hOriginUtil;


    @Override
    public View initVew() {
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_history_spo2h_list, null);
        return view;
    }

    @Override
    public void initData() {
        isAllDaySPO2 = AppSPUtil.isAllDaySPO2();
        // setTypeView must run first, because the first query started in setDefaultView reads
        // mDataType on its background thread.
        setTypeView();
        setDefaultView();

    }

    private void setDefaultView() {
        setDateView();
        // Captured once and used by onClickRight to tell that the next step reaches today.
        yesterDay = DateUtil.getYesterday();

        isBinder = SpUtil.getBoolean(mContext, "ble_is_binder", true);
        // Follows the system 24-hour setting and is passed to every adapter built here.
        mModelIs24 = DateFormat.is24HourFormat(mContext);
        mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
        updateSpo2hView(date);
        initCalendar();
    }

    private void setDateView() {
        Intent intent = getIntent();
        date = intent.getStringExtra("day");
        // The caller must supply a "day" extra. When it is today, the right arrow starts disabled,
        // so the user cannot step into the future.
        if (date.equals(DateUtil.getToday())) {
            spo2hListDateRight.setEnabled(false);
            spo2hListDateRight.setImageResource(R.drawable.analysis_arrow_right_gray);
        }
        spo2hListDate.setText(date);
        // The center column label is shown only for code 5, because setTypeView has already hidden
        // it for the other codes.
        spo2hListContentItemCenter.setText(strBreahBreak + "(" + strTime + ")");
    }

    int bgcolor = mLowspBackColor;

    private void setTypeView() {
        mDataType = getIntent().getIntExtra("valueType", 0);
        if (mDataType == 5) {
            spo2hListContentItemCenter.setVisibility(View.VISIBLE);
        } else {
            spo2hListContentItemCenter.setVisibility(View.GONE);
        }


        // 0 心率, 1 睡眠, 2 心率变异, 3 呼吸, 4 低氧, 5 血氧
        switch (mDataType) {
            case 0:
                spo2hListContentItemLeft.setText(titleTimeSquare);
                spo2hListContentItemRigth.setText(averge + "(pi)");
                initHeadView(titleHeart);
                bgcolor = mHeartBackColor;
                break;
            case 2:
                spo2hListContentItemLeft.setText(titleTimeSquare);
                spo2hListContentItemRigth.setText(averge + "(ms)");
                initHeadView(titleRateV);
                bgcolor = mRatevBackColor;
                break;
            case 3:
                spo2hListContentItemLeft.setText(titleTimeSquare);
                spo2hListContentItemRigth.setText(averge + timeMin);
                initHeadView(titleBeath);
                bgcolor = mBeathBackColor;
                break;
            case 1:
                spo2hListContentItemLeft.setText(titleTimeSquare);
                spo2hListContentItemRigth.setText(titleAddValue);
                initHeadView(titleSleep);
                bgcolor = mSleepBackColor;
                break;
            case 4:
                spo2hListContentItemLeft.setText(titleTimeSquare);
                spo2hListContentItemRigth.setText(titleAddValue + timeSecond);
                initHeadView(titleLowsp);
                bgcolor = mLowspBackColor;
                break;
            case 5:
                spo2hListContentItemLeft.setText(titleTimeSquare);
                spo2hListContentItemRigth.setText(averge + "(%)");
                initHeadView(titleSpo2h);
                bgcolor = SkinResourcesUtils.getColor(R.color.ananly_backgroud_spo2h);
                break;
        }
        baseImgRight.setVisibility(View.INVISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);

        // For code 5 the header is given to dynamicAddView with the color resource, instead of a
        // fixed color, and bgcolor is re-read from the skin for the status bar.
        if (mDataType == 5) {
            bgcolor = SkinResourcesUtils.getColor(R.color.ananly_backgroud_spo2h);
            dynamicAddView(mHeadLayout, "background", R.color.ananly_backgroud_spo2h);
        } else {
            mHeadLayout.setBackgroundColor(bgcolor);
        }
    }

    @OnClick({R.id.spo2h_list_date_right})
    public void onClickRight() {
        // The check runs before stepping forward. Stepping from yesterday lands on today, so the
        // arrow is greyed and disabled at the same time.
        if (date.equals(yesterDay)) {
            spo2hListDateRight.setImageDrawable(getResources().getDrawable(R.drawable.analysis_arrow_right_gray));
            spo2hListDateRight.setEnabled(false);
        }
        date = DateUtil.getOffsetDate(date, 1);
        spo2hListDate.setText(date);
        updateSpo2hView(date);
    }


    @OnClick({R.id.spo2h_list_date_left})
    public void onClickLeft() {

        // Stepping back always leads to a past date, so a disabled right arrow is enabled again.
        date = DateUtil.getOffsetDate(date, -1);
        if (!spo2hListDateRight.isEnabled()) {
            spo2hListDateRight.setImageDrawable(getResources().getDrawable(R.drawable.analysis_arrow_right));
            spo2hListDateRight.setEnabled(true);
        }
        spo2hListDate.setText(date);
        updateSpo2hView(date);
    }

    private void initCalendar() {
        calendarPopView = new CalendarPopView(this, mContext, date, 0, new OnCalendarCallBack() {
            @Override
            public void getDate(String bleDate) {

                // An empty date from the popup is ignored. A chosen today disables the right
                // arrow, and any other date enables it.
                if (!TextUtils.isEmpty(bleDate)) {

                    if (!bleDate.equals(DateUtil.getToday())) {
                        spo2hListDateRight.setImageDrawable(getResources().getDrawable(R.drawable.analysis_arrow_right));
                        spo2hListDateRight.setEnabled(true);
                    } else {
                        spo2hListDateRight.setImageDrawable(getResources().getDrawable(R.drawable.analysis_arrow_right_gray));
                        spo2hListDateRight.setEnabled(false);
                    }

                    date = bleDate;
                    spo2hListDate.setText(date);
                    updateSpo2hView(date);
                }
            }
        }, CalendarPopView.DataType.ANALYSIS);
    }

    @OnClick(R.id.spo2h_list_date)
    public void onClickClendar() {
        // The popup is synced to the date currently shown, because arrows may have changed it
        // since the popup was last open.
        calendarPopView.setSelectDate(date);
        if (!calendarPopView.isShowing()) {
            calendarPopView.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void updateSpo2hView(final String date) {
        boolean cancel = mThread == null;
        // The interrupt does not discard a result by itself. The self check on the UI thread is
        // what drops output from any thread that is no longer mThread.
        if (!cancel) mThread.interrupt();
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                List originList = SqlHelperUtil.getInstance().getSpohOriginalDailyListData(date, AppSPUtil.isAllDaySPO2());
                // Rows are sorted into their natural order before grouping. A null result is
                // passed to the util unsorted.
                if (originList != null) Collections.sort(originList);
                final Thread self = Thread.currentThread();
                final Spo2hOriginUtil util = new Spo2hOriginUtil(originList);
                final List<Map<String, Float>> temMinuteData = util.getTenMinuteData(mDataType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the user taps left twice quickly. If the first query finishes
                        // last, its thread no longer equals mThread, so its rows are dropped and
                        // the newer date's rows stay.
                        if (self != mThread) return;
                        spo2hOriginUtil = util;
                        updateListView(temMinuteData);
                    }
                });
            }
        });
        mThread.start();

    }

    private void updateListView(List<Map<String, Float>> temMinuteData) {
        // A new adapter is built on every update, so the click listener always sees the rows of
        // the current date.
        spo2hBaseAdapter = new AnalysisDetailAdapter(mContext, temMinuteData, mModelIs24, mDataType);
        spo2hList.setAdapter(spo2hBaseAdapter);
        spo2hList.setOnItemClickListener(this);
        spo2hBaseAdapter.notifyDataSetChanged();
    }

    /**
     * 点击每一个item，拿到当前时间点的数据
     * 显示窗口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's time value, which decides which detail block to fetch.
        float tenMinuteIndex = spo2hBaseAdapter.getItemTime(position);

        // The function flag is read from SpUtil with a default of 1. Only code 5 combined with
        // flag 5 skips the dialog.
        if (mDataType == 5 && SpUtil.getInt(this, "_FUNCTION_VALUE_SPO", 1) == 5) {
            // KH系列 血氧5的不显示弹框
            ToastUtils.showDebug("KH系列 血氧05标志位，不显示弹框");
            return;
        }

        // The cast binds before the division, so this is integer division. An item time of 120
        // gives position 4 when the all-day setting is on, and 12 when it is off.
        int dataPosition = (int) tenMinuteIndex / (AppSPUtil.isAllDaySPO2() ? 30 : 10);
        Logger.t(TAG).e("---------------------开始位置 = " + dataPosition);
        // Clicks are only possible after updateListView, which runs after spo2hOriginUtil is set,
        // so the util here matches the rows.
        List<Map<String, Float>> detailList = spo2hOriginUtil.getDetailList(mDataType, dataPosition);
        showDialog(detailList);

    }

    @OnClick(R.id.head_img_backlayout)
    public void onClick() {
        //日志
        Logger.t(TAG).e("Click Share");
        long time = System.currentTimeMillis();
        // Taps closer than 2000 ms to the last share are ignored. Taps at 0 and 1500 ms share
        // once, and a tap at 2600 ms shares again.
        if (time - mPressedTime > 2000) {
            showShareView();
            mPressedTime = time;
        }
    }

    /**
     * 分享view
     * 获取root的bitmap
     */
    private void showShareView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bitmap has the root layout's current size, so it captures what is on screen,
                // including the current list rows.
                Bitmap bitmap = Bitmap.createBitmap(rootview.getWidth(),
                        rootview.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                rootview.draw(canvas);
                try {
                    ShareUtil share = new ShareUtil(AnalysisListActivity.this);
                    share.shareAction(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // bgcolor was set in setTypeView. The status bar follows the header color for the chosen
        // metric.
        BaseUtil.setWindowStatusColor(this, bgcolor);
    }

    //Alert dialog

    /**
     * 只显示时间，不显示time interval
     */
    private void showDialog(List<Map<String, Float>> data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(0);
        builder.setTitle("");
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_history_spo2h_dialoglist, null);
        TextView averageTv = (TextView) view.findViewById(R.id.diglog_average);
        String aver = getAver(data);
        averageTv.setText(aver);
        builder.setView(view);
        ListView listView = (ListView) view.findViewById(R.id.history_spo2h_dialog_list);
        AnalysisDetailAdapter adapter = new AnalysisDetailAdapter(mContext, data, mModelIs24, mDataType);
        // Rows in the dialog show only their time, without an interval.
        adapter.isNeedShowTimeInterval = false;
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final AlertDialog alertDialog = builder.show();
        // 设置列表的事件监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                alertDialog.dismiss();
            }
        });

    }


    private String getAver(List<Map<String, Float>> data) {
        // One pass over the rows. The first value seeds both max and min, and every value is added
        // to the sum.
        float min = 0;
        float max = 0;
        float aver = 0;
        float sum = 0;
        float v = 0;
        for (int i = 0; i < data.size(); i++) {
            v = data.get(i).get("value");
            if (i == 0) {
                max = v;
                min = max;
            } else {
                if (max < v) max = v;
                if (min > v) min = v;
            }
            sum += v;

        }
        // Example: values 95, 97 and 96 give max 97, min 95, sum 288 and average 96.0, so the text
        // reads max=97, min=95, average=96 with the localized labels.
        aver = sum / (float) data.size();
        aver = getPositionDoubleUP(aver);
        return strMax + "=" + (int) max
                + "," + strMin + "=" + (int) min
                + "," + strAve + "=" + (int) aver;

    }

    /**
     * 四舍五入保留一位小数后取整
     */
    public int getPositionDoubleUP(double d) {
        // The value is rounded half up to one decimal, then truncated. So 72.96 becomes 73.0 and
        // returns 73, while 72.94 becomes 72.9 and returns 72.
        BigDecimal bigDecimal = new BigDecimal(d);
        bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_UP);  //保留1位小数，四舍五入，"5"向上舍
        double b = bigDecimal.doubleValue();
        return (int) b;
    }


}

/*
 * Shows a full-screen popup month calendar for picking a day of stored history data, and reports
 * the picked day through OnCalendarCallBack. The constructor inflates the layout, wires the grid
 * and buttons, parses the starting date and calls updateCalendarView. updateCalendarView builds
 * the month on a background thread and posts it to the UI thread through the Activity. Each day
 * cell is checked against SqlHelperUtil for the chosen DataType, so every cell records whether
 * that day holds records. The arrows change the shown month, the today button jumps back to the
 * current month, grid taps change mSelectDate within the dateType range, and OK hands mSelectDate
 * to the callback and dismisses.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnCalendarCallBack;
import com.evmero.hband.adapter.HistoryCalendarAdatper;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpecialCalendar;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 历史数据日历
 */
public class CalendarPopView extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private static final String TAG = CalendarPopView.class.getSimpleName();

    /**
     * Used to post the finished month back to the UI thread, because the worker thread must not
     * touch the adapter.
     */
    Activity mActivity;

    Context mContext;
    /**
     * Receives mSelectDate when OK is pressed.
     */
    OnCalendarCallBack onCalendarCallBack;
    TextView mCalendarText,mCalendarToday,mCalendarTextOk,mCalendarTextCancle;
    ImageView mCalendarLetf,mCalendarRight;
    /**
     * The system's current month, captured at construction and again in setSelectDate. It is the
     * upper bound for navigation: the right arrow is hidden once year*12+month reaches
     * todayYear*12+todayMonth.
     */
    int todayYear, todayMonth;
    /**
     * The month currently shown; onClick changes these before calling updateCalendarView.
     */
    int year, month;
    /**
     * Backing list shared with mCalendarAdapter: seven weekday title cells followed by 35 or 42
     * day cells, so grid positions and list indexes are the same numbers.
     */
    List<CalenBean> mCalendarData;
    HistoryCalendarAdatper mCalendarAdapter;
    GridView mGridView;
    View mView;
    /**
     * Its absolute value is the smallest day distance, as computed by
     * DateUtil.getDiffDaybetweenDate against today, that onItemClick accepts. For -7 or 7, a day
     * whose distance is 3 is refused with a toast.
     */
    int dateType;

    /**
     * The newest worker; a worker whose result arrives after a newer one was started is discarded
     * by the identity check on the UI thread.
     */
    Thread mThread;

    /**
     * The picked day, in the format TimeBean.getDateForDb produces. Day cells compare against it
     * while being built, so it must be set before updateCalendarView for the mark to appear.
     */
    String mSelectDate;
    String mLasterSelectDate;
    String mDateSettingError;
    DataType dataType;

    /**
     * selectDate must be non-null, since its length is read. The call order matters: today's month
     * is captured before setView, initCalendarView needs the views setView finds, and
     * updateCalendarView needs the list and adapter that initCalendarView creates.
     */
    public CalendarPopView(Activity activity, Context context, String selectDate, int dateType, OnCalendarCallBack onCalendarCallBack, DataType dataType)
    {
        Logger.t(TAG).i("CalendarPopView");
        this.mContext = context;
        this.mActivity = activity;
        this.onCalendarCallBack = onCalendarCallBack;
        mSelectDate = selectDate;
        mLasterSelectDate = selectDate;
        todayYear = TimeBean.getSysYear();
        todayMonth = TimeBean.getSysMonth();
        this.dateType = dateType;
        this.dataType = dataType;
        setView(context);
        initCalendarView();
        // A string longer than 8 characters is taken as yyyy-MM-dd: characters 0-3 are the year
        // and 5-6 the month. Any shorter string falls back to the system month.
        if (selectDate.length() > 8)
        { //正常格式  yyyy-MM-dd
            year = BaseUtil.getInterValue(selectDate.substring(0, 4));
            month = BaseUtil.getInterValue(selectDate.substring(5, 7));
        } else
        {
            year = TimeBean.getSysYear();
            month = TimeBean.getSysMonth();
        }
        updateCalendarView(context, year, month);

    }

    /**
     * Resets both selected-date fields and re-reads today's month in case the clock has moved on.
     * It then rebuilds the grid for the month of date, using the same parsing rule as the
     * constructor.
     */
    public void setSelectDate(String date)
    {
        mLasterSelectDate = date;
        mSelectDate = mLasterSelectDate;
        if (mLasterSelectDate.length() > 8)
        { //正常格式  yyyy-MM-dd
            year = BaseUtil.getInterValue(mLasterSelectDate.substring(0, 4));
            month = BaseUtil.getInterValue(mLasterSelectDate.substring(5, 7));
        } else
        {
            year = TimeBean.getSysYear();
            month = TimeBean.getSysMonth();
        }
        todayYear = TimeBean.getSysYear();
        todayMonth = TimeBean.getSysMonth();

        updateCalendarView(mContext, year, month);
    }

    private void setView(Context context)
    {
        Logger.t(TAG).i("setView");
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view becomes the popup's content in
        // setPopProperty.
        mView = inflater.inflate(R.layout.layout_history_calendar, null);
        mGridView = (GridView) mView.findViewById(R.id.layout_history_calendar);
        mCalendarLetf = (ImageView) mView.findViewById(R.id.layout_history_calendar_arrowleft);
        mCalendarRight = (ImageView) mView.findViewById(R.id.layout_history_calendar_arrowright);
        mCalendarToday = (TextView) mView.findViewById(R.id.layout_history_calendar_today);
        mCalendarText = (TextView) mView.findViewById(R.id.layout_history_calendar_day);
        mCalendarTextOk = (TextView) mView.findViewById(R.id.layout_history_calendar_ok);
        mCalendarTextCancle = (TextView) mView.findViewById(R.id.layout_history_calendar_cancle);

        // Runs before the constructor has parsed the start date, so year and month still hold
        // their field defaults here. updateCalendarView sets the arrow state again once they are
        // known.
        if (year * 12 + month >= todayYear * 12 + todayMonth)
        {
            mCalendarRight.setVisibility(View.GONE);
            mCalendarRight.setEnabled(false);
        }
        // Reads mContext, which the constructor assigns before calling setView.
        mDateSettingError = mContext.getResources().getString(R.string.multialarm_data_error);

        setPopProperty();


        //主题
        Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.analysis_round_bg);
        mCalendarToday.setBackground(drawable);
    }

    /**
     * Makes a full-screen, focusable popup with a fully transparent background. Touches outside
     * are not used to close it; the cancel and OK handlers call dismiss.
     */
    private void setPopProperty()
    {
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        setOutsideTouchable(false);
    }

    /**
     * Creates the list and adapter once. Later months reuse the same list object, which
     * updateCalendarView clears and refills, so the adapter is never replaced.
     */
    private void initCalendarView()
    {
        Logger.t(TAG).i("initCalendarView");
        mCalendarData = new ArrayList<>();
        mCalendarAdapter = new HistoryCalendarAdatper(mContext, mCalendarData);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mCalendarAdapter);

        mCalendarLetf.setOnClickListener(this);
        mCalendarRight.setOnClickListener(this);
        mCalendarTextOk.setOnClickListener(this);
        mCalendarToday.setOnClickListener(this);
        mCalendarTextCancle.setOnClickListener(this);
    }


    /**
     * Hides the right arrow when the shown month is the current month or later. It then rebuilds
     * the grid off the UI thread. The list is cleared here and refilled on the UI thread from the
     * latest worker's result with 7 header cells first, then the day cells. onItemClick and
     * updateSelectView(int) rely on that
     * index layout.
     */
    private void updateCalendarView(final Context context, final int year, final int month)
    {
        // Months are compared as year*12+month, so the check works across a year boundary. Month
        // 12 of year Y gives Y*12+12, one less than month 1 of Y+1 at (Y+1)*12+1.
        if (year * 12 + month >= todayYear * 12 + todayMonth)
        {
            mCalendarRight.setVisibility(View.GONE);
            mCalendarRight.setEnabled(false);
        } else
        {
            mCalendarRight.setVisibility(View.VISIBLE);
            mCalendarRight.setEnabled(true);
        }
        Logger.t(TAG).i("updateCalendarView");
        if (null != mCalendarData && !mCalendarData.isEmpty())
        {
            mCalendarData.clear();
        }
        // The worker code never checks the interrupt flag; a superseded worker is filtered out by
        // the self != mThread check instead.
        if (null != mThread)
        {
            mThread.interrupt();
        }
        // The header is written at once as year-MM, padding months below 10 (month 3 becomes 03),
        // while the grid fills in later.
        mCalendarText.setText(
                new StringBuilder().append(year).append("-").append(month < 10 ? "0" + month : month + "").toString());



        mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Captured so the UI-thread runnable can tell whether this worker is still the
                // newest one.
                final Thread self = Thread.currentThread();
                // Both lists, including one database query per day cell (three for ECG), are built
                // here off the UI thread.
                final List<CalenBean> titleDate = getCalendarTitle(context);
                final List<CalenBean> timeDate = getCalendarInstance(year, month);
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A later updateCalendarView call has replaced mThread, so this result
                        // belongs to a month no longer shown. It is dropped rather than appended
                        // to the newer month's cells.
                        if (self != mThread)
                        {
                            return;
                        }
                        // Titles go first, so grid positions 0 to 6 are the weekday header.
                        mCalendarData.addAll(titleDate);
                        mCalendarData.addAll(timeDate);
                        mCalendarAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        mThread.start();
    }

    /**
     * Returns the day cells for one month: firstMonthIndex trailing days of the previous month,
     * then every day of this month, then enough days of the next month to fill 35 or 42 cells.
     * SpecialCalendar supplies the month length and the weekday index of day 1, and that index is
     * used directly as the number of leading cells.
     */
    public List<CalenBean> getCalendarInstance(int year, int month)
    {
        int currentMonthCount = SpecialCalendar.getDaysOfMonth(year, month);
        int firstMonthIndex = SpecialCalendar.getWeekdayOfMonth(year, month);

        List<CalenBean> list = initCalendarList(currentMonthCount, firstMonthIndex);
        list = addCalendarList(list, year, month, currentMonthCount, firstMonthIndex);

        return list;
    }


    /**
     * 获取日历标题
     */

    private List<CalenBean> getCalendarTitle(Context context)
    {
        // Weekday names are read from string resources, so the header follows the device language.
        String sun = context.getResources().getString(R.string.calendar_week_sunday);
        String mon = context.getResources().getString(R.string.calendar_week_monday);
        String tues = context.getResources().getString(R.string.calendar_week_tuesday);
        String wed = context.getResources().getString(R.string.calendar_week_wendesday);
        String thu = context.getResources().getString(R.string.calendar_week_thursday);
        String fri = context.getResources().getString(R.string.calendar_week_friday);
        String sat = context.getResources().getString(R.string.calendar_week_saturday);

        List<CalenBean> list = new ArrayList<>();
        CalenBean bean01 = new CalenBean(sun, true);
        CalenBean bean02 = new CalenBean(mon, true);

        CalenBean bean03 = new CalenBean(thu, true);
        CalenBean bean04 = new CalenBean(wed, true);
        CalenBean bean05 = new CalenBean(tues, true);

        CalenBean bean06 = new CalenBean(fri, true);
        CalenBean bean07 = new CalenBean(sat, true);

        // Exactly seven title cells are added, which shifts every day cell's position in
        // mCalendarData by seven.
        list.add(bean01);
        list.add(bean02);
        list.add(bean03);
        list.add(bean04);
        list.add(bean05);
        list.add(bean06);
        list.add(bean07);

        return list;
    }

    /**
     * Only sets the capacity: 35 cells when the leading cells plus the month's days fit, otherwise
     * 42. For example, a 31-day month whose day 1 has index 5 needs 36 cells, so 42 is chosen.
     */
    private List<CalenBean> initCalendarList(int currentMonthCount, int firstMonthIndex)
    {
        //35;42  7*6,5or6周
        int size = currentMonthCount + firstMonthIndex;
        if (size > 35)
        {
            return new ArrayList<>(42);
        } else
        {
            return new ArrayList<>(35);
        }
    }

    private List<CalenBean> addCalendarList(List<CalenBean> list, int year, int month, int currentMonthCount, int firstMonthIndex)
    {
        //得到上一个月
        List<CalenBean> lastMonthDatas = getLasterMonthDay(year, month, firstMonthIndex);
        //该月
        List<CalenBean> currentMonthDatas = getCurrentMonthDay(year, month, currentMonthCount);
        //下个月
        List<CalenBean> nextMonthDatas = getNextMonthDay(year, month, getNextMonthDay(currentMonthCount, firstMonthIndex));

        list.addAll(lastMonthDatas);
        list.addAll(currentMonthDatas);
        list.addAll(nextMonthDatas);

        return list;
    }

    /**
     * Counts the trailing next-month cells that pad the grid to 35 or 42. With 30 days and index
     * 2, 32 is at most 35 and gives 3. With 31 days and index 5, 36 gives 42-36=6. A 28-day month
     * at index 0 gives 7, a full extra row, and a total of exactly 35 gives 0.
     */
    private int getNextMonthDay(int currentMonthCount, int firstMonthIndex)
    {
        int returnSize = currentMonthCount + firstMonthIndex;
        if (returnSize > 35)
        {
            return 42 - currentMonthCount - firstMonthIndex;
        } else
        {
            return 35 - currentMonthCount - firstMonthIndex;
        }
    }

    /**
     * Builds days 1 to nextMonthCount of the following month, rolling month 12 over to month 1 of
     * the next year. Each cell is flagged as next-month, selected if its date equals mSelectDate,
     * and marked with whether the database holds data for it.
     */
    private List<CalenBean> getNextMonthDay(int year, int month, int nextMonthCount)
    {
        int nextY = year;
        int nextM = month;
        if (month == 12)
        {
            nextM = 1;
            nextY = year + 1;
        } else
        {
            nextM = month + 1;
        }

        List<CalenBean> list = new ArrayList<>();
        for (int i = 1; i <= nextMonthCount; i++)
        {
            TimeBean time = new TimeBean(nextY, nextM, i);
            CalenBean bean = new CalenBean(time, false);
            bean.setNextMonth(true);
            String nextMonthDayString = time.getDateForDb();
            if (nextMonthDayString.equals(mSelectDate))
            {
                bean.setSelected(true);
            }

            boolean isHaveData = isHaveListData(dataType, nextMonthDayString);
            bean.setHaveData(isHaveData);

            list.add(bean);
        }
        return list;
    }

    /**
     * 根据前一个月，获取上一个月信息
     */
    private List<CalenBean> getLasterMonthDay(int year, int month, int firstWeekIndex)
    {
        int lastYear = year;
        int lastMonth = month;
        if (month == 1)
        {
            lastMonth = 12;
            lastYear = year - 1;
        } else
        {
            lastMonth = month - 1;
        }
        int lastMonthTotal = SpecialCalendar.getDaysOfMonth(lastYear, lastMonth);
        List<CalenBean> list = new ArrayList<>();

        for (int i = lastMonthTotal - firstWeekIndex + 1; i <= lastMonthTotal; i++)
        {
            TimeBean time = new TimeBean(lastYear, lastMonth, i);
            CalenBean bean = new CalenBean(time, false);
            bean.setLasterMonth(true);

            String lastMonthDayString = time.getDateForDb();
            if (lastMonthDayString.equals(mSelectDate))
            {
                bean.setSelected(true);
            }

            boolean isHaveData = isHaveListData(dataType, lastMonthDayString);
            bean.setHaveData(isHaveData);

            list.add(bean);
        }
        return list;
    }

    /**
     * One cell per day from 1 to currentMonthCount, flagged as current month. Selection and
     * stored-data marks are set the same way as for the neighbouring months.
     */
    private List<CalenBean> getCurrentMonthDay(int year, int month, int currentMonthCount)
    {
        List<CalenBean> list = new ArrayList<>();
        for (int i = 1; i <= currentMonthCount; i++)
        {
            TimeBean time = new TimeBean(year, month, i);
            CalenBean bean = new CalenBean(time, false);
            bean.setCurrnetMohth(true);
            String currMonthDayString = time.getDateForDb();
            if (currMonthDayString.equals(mSelectDate))
            {
                bean.setSelected(true);
            }
            boolean isHaveData = isHaveListData(dataType, currMonthDayString);
            bean.setHaveData(isHaveData);
            list.add(bean);
        }
        return list;
    }


    /**
     * Maps the DataType to a SqlHelperUtil count query for the given day and treats a non-zero
     * count as data. HRV requires a positive count, BODY_COMPONENT counts the rows returned, and
     * ECG sums three queries. It runs once per day cell on the worker thread. dataType must be
     * non-null, because switching on a null enum throws NullPointerException.
     */
    private boolean isHaveListData(DataType dataType, String date)
    {
        boolean isHaveData = false;
        int count;
        switch (dataType)
        {
            case SPORT:
                count = SqlHelperUtil.getInstance().getHalfRateSingleSteps(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-运动数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case SLEEP_V1:
                count = SqlHelperUtil.getInstance().getSleepV1ListSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-精准睡眠数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case SLEEP:
                count = SqlHelperUtil.getInstance().getSleepSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-睡眠数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case HEART:
                count = SqlHelperUtil.getInstance().getHalfRateSingleRate(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-心率数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case HRV:
                count = SqlHelperUtil.getInstance().getHRVShowSingle(date);
                isHaveData = count > 0;
                Logger.t(TAG).e("是否有-HRV数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case BP:
                count = SqlHelperUtil.getInstance().getBPSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-血压数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case ANALYSIS:
                count = SqlHelperUtil.getInstance().getOriginSpo2hShowSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-血氧数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case TEMPTURE:
                count = SqlHelperUtil.getInstance().getOriginTemptureShowSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-体温数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case BLOOD_GLUCOSE:
                count = SqlHelperUtil.getInstance().getOriginBloodGlucoseShowSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-血糖数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case BLOOD_COMPOSITION:
                count = SqlHelperUtil.getInstance().getOriginBloodCompositionShowSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-血液成分数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case BODY_COMPONENT:
                count = SqlHelperUtil.getInstance().getBodyComponentListByDay(date).size();
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-身体成分数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
            case ECG:
                count = SqlHelperUtil.getInstance().getEcgResultSingle(date);
                // An ECG day counts as having data if any of the three queries finds a record.
                count = count + SqlHelperUtil.getInstance().getPttBeanCount(date);
                count = count + SqlHelperUtil.getInstance().getEcgDiagnosisSingle(date);
                isHaveData = count != 0;
                Logger.t(TAG).e("是否有-ECG数据：" + isHaveData + " , Count = " + count + " , date = " + date);
                break;
        }

        return isHaveData;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layout_history_calendar_arrowleft:
                // Going back wraps month 1 to month 12 of the previous year and re-enables a
                // disabled right arrow. updateCalendarView then recomputes the arrow from the new
                // month anyway.
                if (month == 1)
                {
                    month = 12;
                    year = year - 1;
                } else
                {
                    month--;
                }
                if (!mCalendarRight.isEnabled()){
                    mCalendarRight.setVisibility(View.VISIBLE);
                    mCalendarRight.setEnabled(true);
                }
                updateCalendarView(mContext, year, month);
                break;
            case R.id.layout_history_calendar_arrowright:
                // The next month is computed first, so the arrow can be hidden when it reaches the
                // current month. Showing month 12 moves to month 1 of year+1.
                int tempMonth = month == 12?1:month + 1;
                int tempYear = month == 12?year + 1:year;

                if (tempYear*12 + tempMonth >= todayYear * 12 + todayMonth)
                {
                    mCalendarRight.setVisibility(View.GONE);
                    mCalendarRight.setEnabled(false);
                }
                month = tempMonth;
                year = tempYear;
                updateCalendarView(mContext, year, month);
                break;
            case R.id.layout_history_calendar_cancle:
                dismiss();
                break;
            case R.id.layout_history_calendar_ok:
                int distance = DateUtil.getDiffDaybetweenDate(mSelectDate, DateUtil.getToday());

                if (distance >= Math.abs(dateType))
                {
                    //在可选择日期内
                    onCalendarCallBack.getDate(mSelectDate);

                } else
                {
                    //超出查看范围
                    onCalendarCallBack.getDate(mSelectDate);
                }
                dismiss();
                break;
            case R.id.layout_history_calendar_today:
                // The selection is set first, so the worker started by updateCalendarView marks
                // today's cell when it compares each day with mSelectDate. The list has just been
                // cleared, so the following updateSelectView call only refreshes the adapter.
                mSelectDate = DateUtil.getToday();
                year = todayYear;
                month = todayMonth;
                updateCalendarView(mContext, year, month);
                updateSelectView(mSelectDate);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
        // i indexes mCalendarData directly, title cells included, because the adapter is built
        // from the same list; title cells are ignored.
        CalenBean bean = mCalendarData.get(i);
        if (!bean.isTitle())
        {
            String forDb = bean.getTimeBean().getDateForDb();

            int distance = DateUtil.getDiffDaybetweenDate(forDb, DateUtil.getToday());
            // Days closer than abs(dateType), by DateUtil's distance, are refused with a toast
            // naming the date, and the selection stays unchanged.
            if (distance < Math.abs(dateType))
            {
                Toast.makeText(mContext, mDateSettingError + ":" + forDb, Toast.LENGTH_SHORT).show();
            } else
            {
                //在可选择日期内
                mSelectDate = forDb;
                // The selection moves by position, which matches only while the list still holds
                // the cells the grid shows.
                updateSelectView(i);
            }
            Logger.t(TAG).i("onItemClick: forDb"+ forDb);
        }
    }

    /**
     * Marks exactly the day cell at position i as selected and clears the rest. Title cells have
     * no TimeBean and are skipped, so their flag is never set.
     */
    private void updateSelectView(int i)
    {
        if (null != mCalendarData && !mCalendarData.isEmpty())
        {
            for (int index = 0; index < mCalendarData.size(); index++)
            {
                CalenBean bean = mCalendarData.get(index);
                if (bean.getTimeBean() == null)
                    continue;
                if (index == i)
                {
                    bean.setSelected(true);
                } else
                {
                    bean.setSelected(false);
                }
            }
        }
        mCalendarAdapter.notifyDataSetChanged();
    }


    /**
     * Works like the index version but matches by date string, so it can mark a day without
     * knowing its position. On an empty list it only refreshes the adapter.
     */
    private void updateSelectView(String forDb)
    {
        if (null != mCalendarData && !mCalendarData.isEmpty())
        {
            for (int index = 0; index < mCalendarData.size(); index++)
            {
                CalenBean bean = mCalendarData.get(index);
                TimeBean timeBean = bean.getTimeBean();
                if (timeBean == null)
                    continue;
                if (timeBean.getDateForDb().equals(forDb))
                {
                    bean.setSelected(true);
                } else
                {
                    bean.setSelected(false);
                }
            }
        }
        mCalendarAdapter.notifyDataSetChanged();
    }


    /**
     * Chooses which table isHaveListData queries to mark days that have stored records.
     */
    public enum DataType
    {
        SPORT, SLEEP, SLEEP_V1, BP, HEART, HRV, ANALYSIS, ECG, TEMPTURE, BLOOD_GLUCOSE, BLOOD_COMPOSITION, BODY_COMPONENT
    }


    /**
     * One grid cell. A title cell carries only tiltle and has a null TimeBean; a day cell carries
     * a TimeBean plus flags for its month, its selection and whether records exist. The class is
     * non-static, so each instance holds a reference to the enclosing popup.
     */
    public class CalenBean
    {

        TimeBean timeBean;
        private String tiltle;

        /**
         * Each day cell gets exactly one of the three month flags from the builder that creates
         * it. isSelected is recomputed on every rebuild and by updateSelectView.
         */
        private boolean isTitle, isLasterMonth, isCurrnetMohth, isNextMonth, isSelected, isHaveData;

        public CalenBean(TimeBean timeBean, boolean isTitle)
        {
            super();
            this.timeBean = timeBean;
            this.isTitle = isTitle;
        }

        public CalenBean(String tiltle, boolean isTitle)
        {
            super();
            this.tiltle = tiltle;
            this.isTitle = isTitle;
        }

        public void setLasterMonth(boolean isLasterMonth)
        {
            this.isLasterMonth = isLasterMonth;
        }

        public void setCurrnetMohth(boolean isCurrnetMohth)
        {
            this.isCurrnetMohth = isCurrnetMohth;
        }

        public void setNextMonth(boolean isNextMonth)
        {
            this.isNextMonth = isNextMonth;
        }

        public TimeBean getTimeBean()
        {
            return timeBean;
        }

        public void setTimeBean(TimeBean timeBean)
        {
            this.timeBean = timeBean;
        }

        public boolean isTitle()
        {
            return isTitle;
        }

        public void setTitle(boolean isTitle)
        {
            this.isTitle = isTitle;
        }

        public String getTiltle()
        {
            return tiltle;
        }

        public void setTiltle(String tiltle)
        {
            this.tiltle = tiltle;
        }

        public boolean isLasterMonth()
        {
            return isLasterMonth;
        }

        public boolean isCurrnetMohth()
        {
            return isCurrnetMohth;
        }

        public boolean isNextMonth()
        {
            return isNextMonth;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        public void setSelected(boolean selected)
        {
            isSelected = selected;
        }

        public boolean isHaveData()
        {
            return isHaveData;
        }

        public void setHaveData(boolean haveData)
        {
            isHaveData = haveData;
        }
    }


}

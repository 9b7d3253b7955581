/*
 * Shows a year, month and day picker in a popup. It reports the three selected strings through
 * OnPopClickCallback on OK, or signals OnPopClickCancleCallback when the popup closes any other
 * way. The wheels are built from defaultStr: years run from 1920 to maxYear, months and days are
 * zero-padded, and the day count follows the default year and month. The year and month listeners
 * rebuild the day wheel for the new month and clamp the chosen day to it. isClickOk is reset on
 * every show and set by OK, which lets dismiss() tell a confirmation from a cancel. Only the
 * Activity constructor dims the window while the popup is shown.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.activity.callback.OnPopClickCancleCallback;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  日期选择弹框（年月日）
 */

public class PopTime3 extends PopupWindow {
    private final String TAG = "PopTime3";
    private TextView mTitle;
    private TextView mOK;
    private TextView mCancel;
    private LoopView mPickerView1;
    private LoopView mPickerView2;
    private LoopView mPickerView3;
    private View mView;
    private Activity activity;
    private Context context;

    /**
     * Current year text, with pickvalue1 and pickvalue2 holding month and day. They are seeded
     * from defaultStr and updated by the wheel listeners.
     */
    private String pickvalue0;
    private String pickvalue1;
    private String pickvalue2;
    /**
     * Year, month and day defaults. initPickview reads indexes 0 to 2 directly, so at least three
     * entries are needed.
     */
    private String[] defaultStr ;
    public void showAsDropDown(View anchor) {
        isClickOk=false;
        super.showAsDropDown(anchor);
    }
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        isClickOk=false;
        super.showAsDropDown(anchor,xoff,yoff);
    }
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        isClickOk=false;
        super.showAsDropDown(anchor,xoff,yoff,gravity);
        setAlpha(0.7f);
    }
    public void showAtLocation(View parent, int gravity, int x, int y){
        isClickOk=false;
        super.showAtLocation(parent,gravity,x,y);
        setAlpha(0.7f);
    }


    private void setAlpha(float f){
        // activity is set only by the Activity constructor. With the Context constructor, every
        // alpha change does nothing.
        if (activity==null){
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha=f;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Optional. When it is null, a dismissal without OK reports nothing.
     */
    OnPopClickCancleCallback mOnPopClickCancleCallback;

    public void setOnPopClickCancleCallback(OnPopClickCancleCallback onPopClickCancleCallback) {
        this.mOnPopClickCancleCallback = onPopClickCancleCallback;
    }

    /**
     * Upper end of the year list, inclusive; the lower end is fixed at 1920.
     */
    private int maxYear = TimeBean.getSysYear();

    public void setMaxYear(int maxYear) {
        // Rebuilds the year wheel at once as 1920..maxYear. A year chosen earlier is not selected
        // again here.
        this.maxYear = maxYear;
        initYearData();
    }

    /**
     * @param defaultValues          弹框各选项的默认值  年 月 日
     * @param callback  点击确定时回调选中的年月日
     */
    public PopTime3(Activity activity, String title,String[] defaultValues,OnPopClickCallback callback) {
        this.defaultStr=defaultValues;
        this.activity=activity;
        this.context=activity.getApplicationContext();
        setView(context,title);
        initPickview(context);
        // The Activity version always enables focus and outside touch, so a tap outside or the
        // back key closes the popup.
        setPopProperty(true);
        setClickEvent(callback);
        setOnDismissListener(new OnDismissListener() {//dismiss 透明度恢复
            @Override
            public void onDismiss() {
                setAlpha(1.0f);
            }
        });
    }


    /**
     * Leaves activity null and registers no dismiss listener, so window alpha is never changed.
     * isAutoDismiss decides whether outside taps and the back key close the popup.
     */
    public PopTime3(Context context,String title,String[] defaultValues,OnPopClickCallback callback,boolean isAutoDismiss) {
        this.defaultStr=defaultValues;
        setView(context,title);
        initPickview(context);
        setPopProperty(isAutoDismiss);
        setClickEvent(callback);
    }

    private void setView(Context context,String title){
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_time3, null);
        mTitle=(TextView)mView.findViewById(R.id.pophead3_title);
        mTitle.setText(title);
    }
    private void initPickview(Context context){
        mPickerView1=(LoopView)mView.findViewById(R.id.poptime3_pick1);
        mPickerView2=(LoopView)mView.findViewById(R.id.poptime3_pick2);
        mPickerView3=(LoopView)mView.findViewById(R.id.poptime3_pick3);
        mPickerView1.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        mPickerView1.setOuterTextColor(context.getResources().getColor(R.color.text_second));
        mPickerView2.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        mPickerView2.setOuterTextColor(context.getResources().getColor(R.color.text_second));
        mPickerView3.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        mPickerView3.setOuterTextColor(context.getResources().getColor(R.color.text_second));
        pickvalue0=defaultStr[0];
        pickvalue1=defaultStr[1];
        pickvalue2=defaultStr[2];

        // A result of 0 from BaseUtil.getInterValue falls back to the current year or month; that
        // value is used only to size the day list. Example: defaults "2024", "02", "10" give
        // getDay(2024, 2) = 29 days.
        int tempyear = BaseUtil.getInterValue(pickvalue0);
        int month = BaseUtil.getInterValue(pickvalue1);
        if (tempyear==0){
            tempyear=Calendar.getInstance().get(Calendar.YEAR);
        }

        if (month==0){
            month=Calendar.getInstance().get(Calendar.MONTH)+1;
        }
        int need_day=getDay(tempyear,month);
        initPickViewData(need_day);

        setDefault(need_day);
    }
    private void setDefault(int day){
        if (defaultStr.length<3){
            return;
        }
        // Selects using the default texts as given, so they are expected in the same form as the
        // list items, for example "2024", "02", "09".
        mPickerView1.setSelected(defaultStr[0]);
        mPickerView2.setSelected(defaultStr[1]);
        mPickerView3.setSelected(defaultStr[2]);
        Logger.t(TAG).i("pop3 time pickvalue0="+pickvalue0);
        Logger.t(TAG).i("pop3 time pickvalue1="+pickvalue1);
        Logger.t(TAG).i("pop3 time pickvalue2="+pickvalue2);
        // Sets the day list again with the same count after the selections are made.
        initDayData(day);
    }


    /**
     * Returns 31 or 30 by month, and 29 or 28 for February according to isLeapYear. A month
     * outside 1..12 keeps the starting value of 30.
     */
    private int getDay(int year,int month){
        int day=30;
        switch (month){
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day=31;
                break;
            case 2:
                day=isLeapYear(year)?29:28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day=30;
                break;
        }
        return day;
    }
    /**
     * Set by OK and cleared when the popup is shown. dismiss() reads it to decide whether to report a cancel.
     */
    boolean isClickOk=false;

    private void setClickEvent(final OnPopClickCallback onPopClickCallback){
        mOK=(TextView)mView.findViewById(R.id.pophead3_ok);
        mCancel=(TextView)mView.findViewById(R.id.pophead3_cancel);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the callback and dismiss(), so the override does not report this
                // close as a cancel.
                isClickOk=true;
                onPopClickCallback.OnPopClickC(new String[]{pickvalue0,pickvalue1,pickvalue2});
                dismiss();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    public void dismiss() {
        // super.dismiss() runs the dismiss listener, which restores alpha, before the cancel
        // callback fires. The cancel button, outside taps and the back key all arrive here with
        // isClickOk false, unless OK was tapped since the last show.
        super.dismiss();
        if (!isClickOk){
            if (mOnPopClickCancleCallback!=null){
                mOnPopClickCancleCallback.OnPopCancleCallback();
            }
        }

    }

    private void setPopProperty(boolean isAutoDismiss) {
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        this.setBackgroundDrawable(dw);
        // With false, taps outside and the back key leave the popup open, so it closes only
        // through the buttons or a dismiss() call.
        this.setFocusable(isAutoDismiss);
        this.setOutsideTouchable(isAutoDismiss);
    }
    private void initPickViewData(int day) {
        initYearData();
        initMonthData();
        initDayData(day);
        selectYearListener();
        selectMonthListener();
        selectDayListener();

    }

    public void setTitleVisable(boolean vis){
        if (vis){
            mTitle.setVisibility(View.VISIBLE);
        }else{
            mTitle.setVisibility(View.GONE);
        }
    }
    /**
     * Example: maxYear 2024 gives 105 items, "1920" through "2024".
     */
    private void initYearData(){
        List<String> list=new ArrayList<>();
        for (int i=1920;i<=maxYear;i++){
            list.add(""+i);
        }
        mPickerView1.setData(list);
    }
    private void initMonthData(){
        List<String> list=new ArrayList<>();
        for (int i=1;i<=12;i++){
            // Padding gives "01" to "12", which changePickViewDayData parses with the MM pattern.
            if(i<10){
                list.add("0"+i);
            }else{
                list.add(""+i);
            }
        }
        mPickerView2.setData(list);
    }
    private void initDayData(int day){
        List<String> list=new ArrayList<>();
        // Day items run from "01" up to day; a day of 0 or less gives an empty list.
        for (int i=1;i<=day;i++){
            if(i<10){
                list.add("0"+i);
            }else{
                list.add(""+i);
            }
        }
        mPickerView3.setData(list);
    }
    private boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not.
        return year % 100 == 0 ? year % 400 == 0 : year % 4 == 0;
    }
    private void selectYearListener(){
        mPickerView1.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                pickvalue0=item;
                // Uses the current month together with the new year. For example, switching from
                // 2023 to 2024 changes February from 28 to 29 days.
                changePickViewDayData(pickvalue0,pickvalue1);
            }
        });
    }
    private void selectMonthListener(){
        mPickerView2.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                pickvalue1=item;
                changePickViewDayData(pickvalue0,pickvalue1);
            }
        });
    }
    private void selectDayListener(){
        mPickerView3.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                // Only records the day; the day list depends on year and month alone.
                pickvalue2=item;
            }
        });
    }
    private void changePickViewDayData(String yearStr,String monthStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM");
        Calendar cal = Calendar.getInstance();
        try {
            // Example: "2023" and "02" parse to February 2023, so dayCount is 28.
            Date date = sdf.parse(yearStr + "/" + monthStr);
            cal.setTime(date);
        }catch (ParseException e){
            // On a parse failure, cal keeps the current date, so the day list gets the current
            // month's length.
            e.printStackTrace();
        }
        int dayCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        initDayData(dayCount);
        // Tries to keep the same day after the rebuild. If that day no longer exists, the last day
        // is chosen instead; for example, 31 becomes 30 for April. The text ""+dayCount is always 28 to
        // 31 here, so it matches the padded day items.
        mPickerView3.setSelected(pickvalue2);
        // pickvalue2 is compared as a number. When it still fits the new month, both it and the
        // wheel selection stay as they are.
        int daystr = BaseUtil.getInterValue(pickvalue2);
        if (daystr>dayCount){
            mPickerView3.setSelected(""+dayCount);
            pickvalue2=""+dayCount;
        }
    }
}

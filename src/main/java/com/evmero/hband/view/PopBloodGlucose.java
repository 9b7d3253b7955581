/*
 * Lets the user pick either a blood glucose reading or a test time on up to three scrolling wheels
 * in a bottom popup, then hands the picked strings to a listener. The constructor inflates the
 * layout, binds the wheels and buttons, and configures the window. It then calls
 * initLoopViewByType, which fills the wheels for the chosen mode and seeds leftValue, centerValue
 * and rightValue. Each wheel's select listener overwrites its matching value as the user scrolls,
 * and the confirm button reads those fields back. showIt reuses the same instance in glucose mode
 * and remembers the TextView that opened it, so the listener can tell which label to update.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.connected.setting.BloodGlucosePrivateSettingActivity;
import com.evmero.hband.view.wheelview.LoopView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PopBloodGlucose extends PopupWindow {
    private  final String TAG = "PopBloodGlucose";
    /**
     * Root of the inflated layout. Every findViewById call in this class reads from it, so setView
     * must run before anything else that binds views.
     */
    private View mView;

    private TextView tvTitle;
    private LoopView loopViewLeft;
    private LoopView loopViewRight;
    private LoopView loopViewCenter;

    private TextView tvSure;
    private TextView tvCancel;


    List<String> leftData;
    List<String> centerData;
    List<String> rightData;

    /**
     * Current selections. They are seeded from the defaults when a mode is set up and replaced by
     * the wheel select listeners, and the confirm button sends these fields rather than querying
     * the wheels.
     */
    private String leftValue;
    private String rightValue;
    private String centerValue;

    /**
     * Label passed in by showIt and handed back unchanged to both listener callbacks; it stays
     * null when the popup was opened only through the constructor.
     */
    private TextView tagView;
    /**
     * Chooses the glucose unit for both the value list and the unit label, and is set once by the
     * constructor.
     */
    private boolean isMmolL =true;


    private int type=0;//0 设置血糖值 1 设置时间（24小时制）  2 设置时间（12小时制，AM/PM）

    public String getString(int id) {
        return HBandApplication.instance.getResources().getString(id);
    }


    /**
     * Sets up the wheels, button texts and title for one mode and stores the starting values; an
     * empty default falls back to the first item of the matching list.
     */
    public void initLoopViewByType(int type, String left, String center, String right) {
        Logger.t(TAG).d("type = " + type + " Left = " + left + " Center = " + center + " Right = " + right);
        this.type = type;
        // Midnight given as 00:00 AM is shown as 12 on the hour wheel, because the 12-hour list
        // runs from 01 to 12 and has no 00.
        if (left.equals("00") && center.equals("00") && right.equalsIgnoreCase("AM")) {
            left = "12";
        }
        // The unit label only makes sense next to a glucose value, so it is hidden in both time
        // modes.
        tvUnit.setVisibility((type==0?View.VISIBLE:View.GONE));
        if (type == 0) {
            loopViewRight.setVisibility(View.GONE);
            loopViewCenter.setVisibility(View.GONE);
            tvCancel.setText(R.string.cancel);
            tvSure.setText(getString(R.string.ai_value_setting_next));
            setTitle(getString(R.string.ai_blood_glucose));
            leftData = getItem(false, 0, 15, "", null);
            // The default is selected by its exact string, so it must be written the same way as
            // the list items, for example "5.5" for mmol/L.
            leftData = getBloodGlucoseItems(isMmolL);
            Logger.t(TAG).d("defaultLeft = " + left);
            if (TextUtils.isEmpty(left)) {
                left = leftData.get(0);
            }
            leftValue = left;
            loopViewLeft.setData(leftData);
            loopViewLeft.setSelected(left);
        } else if (type == 1) {
            loopViewCenter.setVisibility(View.GONE);
            loopViewLeft.setVisibility(View.VISIBLE);
            loopViewRight.setVisibility(View.VISIBLE);
            tvCancel.setText(getString(R.string.ai_value_setting_previous));
            tvSure.setText(R.string.command_pop_ok);
            setTitle(getString(R.string.ai_test_time));

            // In 24-hour mode the left wheel holds hours 00 to 23 and the right wheel holds
            // minutes 00 to 59; the incoming center argument supplies the minute.
            leftData = getItem(true, 0, 23, "", null);
            if (TextUtils.isEmpty(left)) {
                left = leftData.get(0);
            }
            rightData = getItem(true, 0, 59, "", null);
            if (TextUtils.isEmpty(center)) {
                center = rightData.get(0);
            }
            leftValue = left;
            rightValue = center;
            loopViewLeft.setData(leftData);
            loopViewLeft.setSelected(left);
            loopViewRight.setData(rightData);
            loopViewRight.setSelected(center);
        } else if (type == 2) {
            // A 24-hour hour is folded into 12-hour form: "15" parses to 15, becomes 3 and is
            // reformatted, while values of 12 or less are kept as they are.
            int leftData = TextUtils.isEmpty(left) ? 0 : Integer.parseInt(left);
            if (leftData > 12) {
                leftData = leftData - 12;
                left = BloodGlucosePrivateSettingActivity.get02dFormat(leftData);
            }
            loopViewCenter.setVisibility(View.VISIBLE);
            loopViewCenter.setVisibility(View.VISIBLE);
            loopViewRight.setVisibility(View.VISIBLE);
            tvCancel.setText(getString(R.string.ai_value_setting_previous));
            tvSure.setText(R.string.command_pop_ok);
            setTitle(getString(R.string.ai_test_time));
            this.leftData = getItem(true, 1, 12, "", null);

            if (TextUtils.isEmpty(left)) {
                left = this.leftData.get(0);
            }
            this.centerData = getItem(true, 0, 59, "", null);
            if (TextUtils.isEmpty(center)) {
                center = this.centerData.get(0);
            }



            loopViewLeft.setData(this.leftData);
            loopViewLeft.setSelected(left);
            loopViewCenter.setData(this.centerData);
            loopViewCenter.setSelected(center);

            rightData = new ArrayList<>();
            rightData.add("AM");
            rightData.add("PM");
            loopViewRight.setData(rightData);

            // Any meridiem other than exactly AM or PM falls back to AM, so the right wheel always
            // has an item to select.
            if(TextUtils.isEmpty(right) || !rightData.contains(right)){
                right = "AM";
            }
            loopViewRight.setSelected(right);
            leftValue = left;
            rightValue= right;
            centerValue = center;
        }
    }


    /**
     * Builds 25 entries in either unit. In mmol/L it steps by 0.5 from 3 through float-to-string
     * conversion, giving "3.0", "3.5" up to "15.0". In mg/dL it steps by 9 from 54 up to 270. At
     * each index the mg/dL entry is 18 times the mmol/L entry, for example 5.0 and 90 at index 4.
     */
    public List<String> getBloodGlucoseItems( boolean isMmolL) {
        List<String> unitItems = new ArrayList<>();
        if(isMmolL){
            for(int i =0;i<=24;i++){
                unitItems.add((3 + i * 0.5f)+"");
            }
        }else {
            for(int i =0;i<=24;i++){
                unitItems.add((54 + i * 9)+"");
            }
        }
        return unitItems;
    }

    /**
     * 获取条目数据
     * @param isFillZero 是否补零
     * @param start 最小值
     * @param end 最大值
     * @param prefix 加前缀
     * @param unit 带单位的时候传
     */
    private List<String> getItem(boolean isFillZero, int start, int end, String prefix, String unit) {
        if (prefix == null) {
            prefix = "";
        }
        if (unit == null) {
            unit = "";
        }
        List<String> data = new ArrayList<>();
        // Bounds are inclusive, so start 1 and end 12 yields 12 items. With zero fill the prefix
        // and unit are ignored and each number is padded to two digits, so 7 becomes "07".
        for (int i = start; i <= end; i++) {
            if (isFillZero) {
                data.add(String.format(Locale.getDefault(), "%02d", i));
            } else {
                data.add(prefix + i + unit);
            }
        }
        return data;
    }

    public void setRightBtn(String text) {
        tvSure.setText(text);

    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    /**
     * 用来设置回调事件
     */
    public interface OnBloodGlucosePrivateSettingViewPickListener {
        /**
         * 左边按钮事件
         * @param textView 点击的标签、没有标签，则为空
         */
        void onLeftButtonClick(int type, TextView textView);

        /**
         * 右边按钮事件
         * @param values 当前选中值
         * @param textView 点击的标签、没有标签，则为空
         */
        void onRightButtonClick(int type, String[] values, TextView textView);

    }

    /**
     * Step order matters. setView creates mView, initPickView binds the wheels and tvUnit, and
     * setClickEvent binds tvSure and tvCancel, all before initLoopViewByType writes to these
     * views.
     */
    public PopBloodGlucose(Context context, String title, int type, String defaultLeft, String defaultCenter, String defaultRight, boolean unit, final OnBloodGlucosePrivateSettingViewPickListener onPopClickCallback) {
        isMmolL = unit;
        setView(context, title);
        initPickView(context);
        setPopProperty();
        setClickEvent(onPopClickCallback);
        // An empty title hides the header text but keeps its space, because INVISIBLE still takes
        // up layout.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
        initLoopViewByType(type,defaultLeft,defaultCenter,defaultRight);
    }

    private  TextView tvUnit;
    /**
     * 初始化视图
     */
    private void setView(Context context, String title) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_blood_glucose, null);

        tvTitle = (TextView) mView.findViewById(R.id.pophead2_title);
        tvTitle.setText(title);
    }

    /**
     * 初始化pickview
     */
    private void initPickView(Context context) {
        loopViewLeft = (LoopView) mView.findViewById(R.id.lvLeft);
        loopViewRight = (LoopView) mView.findViewById(R.id.lvRight);
        loopViewCenter = (LoopView) mView.findViewById(R.id.lvCenter);
        tvUnit = (TextView) mView.findViewById(R.id.tvUnit);
        tvUnit.setText(isMmolL?"mmol/L":"mg/dL");

        loopViewLeft.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        loopViewLeft.setOuterTextColor(context.getResources().getColor(R.color.text_second));

        loopViewRight.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        loopViewRight.setOuterTextColor(context.getResources().getColor(R.color.text_second));

        loopViewCenter.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        loopViewCenter.setOuterTextColor(context.getResources().getColor(R.color.text_second));

        // Each listener only records the picked string; nothing is checked or sent until the
        // confirm button is pressed.
        loopViewLeft.setOnSelectListener(left -> {
            Logger.t(TAG).e("left=" + left);
            leftValue = left;
        });

        loopViewRight.setOnSelectListener(right -> {
            Logger.t(TAG).e("right=" + right);

            rightValue = right;
        });

        loopViewCenter.setOnSelectListener(center -> {
            Logger.t(TAG).e("center=" + center);
            centerValue = center;
        });

    }

    /**
     * 设置按钮点击事件
     */
    private void setClickEvent(final OnBloodGlucosePrivateSettingViewPickListener onPopClickCallback) {
        tvSure = (TextView) mView.findViewById(R.id.pophead2_ok);
        tvCancel = (TextView) mView.findViewById(R.id.pophead2_cancel);
        tvSure.setOnClickListener(v -> {
            // Glucose mode sends a single value, and both time modes send three values in left,
            // center, right order.
            onPopClickCallback.onRightButtonClick(type,type==0?new String[]{leftValue}:
                            (type==1?new String[]{leftValue,centerValue,rightValue}:new String[]{leftValue,centerValue,rightValue})
                    , tagView);
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only glucose mode closes itself on cancel. In the time modes the popup stays up
                // and the listener decides what the previous-step button does.
                if(type==0){
                    PopBloodGlucose.this.dismiss();
                }
                onPopClickCallback.onLeftButtonClick(type, tagView);
            }
        });

    }

    /**
     * 设置pop属性
     */
    private void setPopProperty() {
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.PopupAnimation);
        // The colour has a zero alpha byte, so the window background is fully transparent and only
        // the inflated layout shows.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        this.setBackgroundDrawable(dw);
        // The window is not focusable and is not closed by touches outside it.
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setFocusable(false);
    }


    /**
     * Switches the popup back to glucose mode before showing it at the bottom of the window that
     * holds tagView; the center default is passed as null.
     */
    public void showIt(TextView tagView, String defaultLeft, String defaultRight) {
        this.tagView = tagView;
        type=0;
        initLoopViewByType(0,defaultLeft,null,defaultRight);
        this.showAtLocation(tagView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}

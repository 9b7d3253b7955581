/*
 * Shows a one-wheel picker in a popup over the host activity and reports the chosen text through
 * OnPopClickCallback. The constructor inflates the layout, fills the wheel from the first
 * PopDataBean, sets window properties and wires the buttons, in that order, since each step uses
 * views found by an earlier one. The wheel listener keeps pickvalue0 current, and the OK handler
 * reads it after a delay. Showing with a gravity dims the activity window to 0.7 alpha, and the
 * dismiss listener restores it to 1.0.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.ClickUtil;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.List;

/**
 * 单列选择弹框
 */

public class PopTime1 extends PopupWindow {
    private final String TAG = "PopTime1";
    private TextView mTitle;
    private TextView mOK;
    private TextView mCancel;
    private LoopView mPickerView0;
    private View mView;
    private Activity activity;
    private Context context;

    /**
     * Currently selected wheel text. It starts as the first bean's default and is replaced on each
     * wheel selection. It keeps its null initial value when the data list is empty.
     */
    private String pickvalue0;
    private List<PopDataBean> mPopDataBean;
    /**
     * When the confirmed value equals this text, popRecommandStr is removed from it before the
     * callback. An empty string turns the check off.
     */
    private String popSpecailStr = "";
    /**
     * Built in setView as the remaind string resource wrapped in parentheses.
     */
    private String popRecommandStr = "";
    /**
     * When false, OK still reports the value but leaves the popup open.
     */
    public boolean isNeedDismiss = true;


    /**
     * Unlike the gravity overload and showAtLocation, these two overloads leave the activity
     * window's alpha unchanged.
     */
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        setAlpha(0.7f);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setAlpha(0.7f);
    }


    /**
     * Changes the alpha of the whole host activity window, not of the popup itself.
     */
    private void setAlpha(float f) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = f;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * @param popDataBeanList 弹框各选项的数据
     * @param callback        点击确定时回调选中的数据
     */
    public PopTime1(Activity activity, String title, List<PopDataBean> popDataBeanList, OnPopClickCallback callback) {
        this.mPopDataBean = popDataBeanList;
        this.activity = activity;
        // Inflation and colors use the application context; the Activity is kept only for changing
        // window alpha.
        this.context = activity.getApplicationContext();
        // setView must run first, because the following steps look up views inside mView.
        setView(context, title);
        initPickview(context);
        setPopProperty();
        setClickEvent(callback);
        setOnDismissListener(new OnDismissListener() {//dismiss 透明度恢复
            @Override
            public void onDismiss() {
                setAlpha(1.0f);
            }
        });
    }

    private void setView(Context context, String title) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popRecommandStr = context.getString(R.string.remaind);
        popRecommandStr = "(" + popRecommandStr + ")";
        mView = inflater.inflate(R.layout.pop_time1, null);
        mTitle = (TextView) mView.findViewById(R.id.pophead1_title);
        mTitle.setText(title);
    }

    //显示title
    public void setTextViewable() {
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int colorid) {
        mTitle.setTextColor(colorid);
    }

    /**
     * mOK is assigned in setClickEvent during construction, so this can be called on any
     * constructed instance.
     */
    public void setOktvColor(int colorid) {
        mOK.setTextColor(colorid);
    }

    private void initPickview(Context context) {
        mPickerView0 = (LoopView) mView.findViewById(R.id.poptime1_pickview);
        mPickerView0.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        mPickerView0.setOuterTextColor(context.getResources().getColor(R.color.text_second));
        initPickViewData();
    }

    public void setSpecailStr(String specailStr) {
        popSpecailStr = specailStr;
    }

    private void setClickEvent(final OnPopClickCallback onPopClickCallback) {
        mOK = (TextView) mView.findViewById(R.id.pophead1_ok);
        mCancel = (TextView) mView.findViewById(R.id.pophead1_cancel);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastClick()) {
                    // The value is read when the runnable runs, 500 ms after the tap, not at tap
                    // time. Taps for which ClickUtil.isFastClick() returns true are ignored.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String value = pickvalue0;
                            // Example: with remaind text R, popRecommandStr is "(R)". If the
                            // special string is "8000(R)" and it is the selected value, the
                            // callback receives "8000". Any other value is sent unchanged.
                            if (!TextUtils.isEmpty(popSpecailStr) && value.equals(popSpecailStr)) {
                                value = value.replace(popRecommandStr, "");
                            }
                            onPopClickCallback.OnPopClickC(new String[]{value});

                            if (isNeedDismiss) {
                                dismiss();
                            }
                        }
                    }, 500);
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private void setPopProperty() {
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // Fully transparent background. Together with outside-touchable and focusable, it lets a
        // tap outside or the back key close the popup, which runs the dismiss listener.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
    }

    private void initPickViewData() {
        initGoalStepData();
        selectGoalStepListener();

    }

    private void initGoalStepData() {
        // With no beans, the wheel gets no data and no default is selected.
        if (mPopDataBean.size() < 1) {
            return;
        }
        PopDataBean popDataBean0 = mPopDataBean.get(0);
        mPickerView0.setData(popDataBean0.getPickData());
        pickvalue0 = popDataBean0.getDefaultvalueStr();
        mPickerView0.setSelected(pickvalue0);
    }

    /**
     * 传false时不循环滚动
     */
    public void setLooper(boolean isLoop) {
        // Only false has an effect; passing true leaves the wheel's looping as it was.
        if (!isLoop) {
            mPickerView0.setNotLoop();
        }
    }

    private void selectGoalStepListener() {
        mPickerView0.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                Logger.t(TAG).e("mHourPick=" + item);
                pickvalue0 = item;
            }
        });
    }


}

/*
 * Popup with up to three wheel columns, each filled from one PopDataBean and preset to its
 * default. mPickValues holds the current text of each shown column; a wheel selection updates it
 * and then calls onColumnSelected, which subclasses override to rebuild other columns through
 * resetColumn. OK passes a copy of mPickValues to the callback and dismisses, Cancel only
 * dismisses. showAtLocation dims the host activity window to 0.7 and dismissing restores it.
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
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.List;

/**
 * 时间选择弹框（12小时制：时、分、上午/下午，最多三列）。每列的数据和默认值来自 PopDataBean，
 * 点确定时按列的顺序回调选中的文字。
 */
public class PopTimeAlarm extends PopupWindow {
    private final String TAG = "PopTimeAlarm";
    protected TextView mTitle;
    /**
     * Always three wheels from the layout; those beyond the bean count are hidden.
     */
    protected final LoopView[] mPickerViews = new LoopView[3];
    /**
     * Length is min(3, bean count), so subclasses check it before touching a column.
     */
    protected final String[] mPickValues;
    protected final List<PopDataBean> mPopDataBean;
    protected View mView;
    /**
     * Stays null when the context is not an Activity, which turns dimming off.
     */
    private Activity activity;

    public PopTimeAlarm(Context context, String title, List<PopDataBean> popDataBeanList, OnPopClickCallback callback) {
        this.mPopDataBean = popDataBeanList;
        this.mPickValues = new String[Math.min(3, popDataBeanList.size())];
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        // Colours are read through the application context when one is available.
        Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_time_alarm, null);
        mTitle = (TextView) mView.findViewById(R.id.poptimealarm_title);
        mTitle.setText(title);
        mPickerViews[0] = (LoopView) mView.findViewById(R.id.poptimealarm_pick1);
        mPickerViews[1] = (LoopView) mView.findViewById(R.id.poptimealarm_pick2);
        mPickerViews[2] = (LoopView) mView.findViewById(R.id.poptimealarm_pick3);
        for (int i = 0; i < mPickerViews.length; i++) {
            LoopView loopView = mPickerViews[i];
            loopView.setCenterTextColor(appContext.getResources().getColor(R.color.text_one));
            loopView.setOuterTextColor(appContext.getResources().getColor(R.color.text_second));
            // Hidden wheels get no data, value or listener.
            if (i >= mPickValues.length) {
                loopView.setVisibility(View.GONE);
                continue;
            }
            PopDataBean bean = mPopDataBean.get(i);
            loopView.setData(bean.getPickData());
            // Seeded from the defaults so that OK without scrolling returns them.
            mPickValues[i] = bean.getDefaultvalueStr();
            loopView.setSelected(mPickValues[i]);
            final int column = i;
            loopView.setOnSelectListener(new OnItemSelectedListener() {
                @Override
                public void onSelect(String item) {
                    Logger.t(TAG).i("column " + column + " =" + item);
                    mPickValues[column] = item;
                    // The value is stored before the hook so subclasses see the new selection.
                    onColumnSelected(column, item);
                }
            });
        }
        setClickEvent(callback);
        setPopProperty();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1.0f);
            }
        });
    }

    /**
     * Called after a column's value changed; subclasses may rebuild the other columns.
     */
    protected void onColumnSelected(int column, String item) {
    }

    /**
     * Replaces a column's items and keeps its value if it is still there, else takes the first.
     */
    protected void resetColumn(int column, List<String> data) {
        LoopView loopView = mPickerViews[column];
        loopView.setData(data);
        // An empty list leaves the stored value as it was.
        if (data.isEmpty()) {
            return;
        }
        // Example: "08" is kept if the new list still has it; otherwise the first item replaces
        // it.
        if (!data.contains(mPickValues[column])) {
            mPickValues[column] = data.get(0);
        }
        loopView.setSelected(mPickValues[column]);
    }

    public void setTextViewable() {
        mTitle.setVisibility(View.VISIBLE);
    }

    private void setClickEvent(final OnPopClickCallback callback) {
        TextView ok = (TextView) mView.findViewById(R.id.poptimealarm_ok);
        TextView cancel = (TextView) mView.findViewById(R.id.poptimealarm_cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A copy is passed so later wheel changes cannot alter the array the callback
                // received.
                callback.OnPopClickC(mPickValues.clone());
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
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
        // A background is set so that, with outside touches enabled, a tap outside the popup
        // dismisses it.
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        this.setOutsideTouchable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Only this show method dims the window; dismissing restores full alpha however the popup
        // was shown.
        setAlpha(0.7f);
    }

    /**
     * Dims the host activity window; does nothing when the popup was not given an activity.
     */
    private void setAlpha(float f) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = f;
        activity.getWindow().setAttributes(attributes);
    }
}

/*
 * Shows a two-wheel picker in a popup over the host activity and reports both selected strings
 * through OnPopClickCallback when OK is tapped. The constructor inflates the layout, finds and
 * colors the two wheels, fills them from the first two PopDataBean entries and installs the
 * selection listeners. It then sets the window properties and wires the buttons. Each wheel's
 * listener writes its own field, and OK sends both as a two-element array in wheel order. Showing
 * with a gravity dims the activity window to 0.7 alpha, and dismissal restores it to 1.0.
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
 * 两列选择弹框
 */

public class PopTime2 extends PopupWindow {
    private final String TAG = "PopTime2";
    private TextView mTitle;
    private TextView mOK;
    private TextView mCancel;
    private LoopView mPickerView0;
    private LoopView mPickerView1;
    private View mView;
    private Activity activity;
    private Context context;

    /**
     * Selected text of the first wheel, paired with pickvalue1 for the second. Both start as the
     * beans' defaults and stay null if fewer than two beans were given.
     */
    private String pickvalue0;
    private String pickvalue1;
    private List<PopDataBean> mPopDataBean;
    /**
     * The anchor-only and offset overloads do not dim the activity window; only the gravity
     * overload and showAtLocation do.
     */
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor,xoff,yoff);
    }
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor,xoff,yoff,gravity);
        setAlpha(0.7f);
    }
    public void showAtLocation(View parent, int gravity, int x, int y){
        super.showAtLocation(parent,gravity,x,y);
        setAlpha(0.7f);
    }


    /**
     * Sets alpha on the host activity's window attributes, dimming everything behind the popup.
     */
    private void setAlpha(float f){
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha=f;
        activity.getWindow().setAttributes(attributes);
    }
    /**
     * @param popDataBeanList          弹框各选项的数据
     * @param callback  点击确定时回调选中的数据
     */
    public PopTime2(Activity activity, String title, List<PopDataBean> popDataBeanList, OnPopClickCallback callback) {
        this.mPopDataBean=popDataBeanList;
        this.activity=activity;
        // Layout inflation and resource colors come from the application context; the Activity is
        // used only in setAlpha.
        this.context=activity.getApplicationContext();
        setView(context,title);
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

    private void setView(Context context,String title){
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_time2, null);
        mTitle=(TextView)mView.findViewById(R.id.pophead2_title);
        mTitle.setText(title);
    }
    private void initPickview(Context context){
        mPickerView0=(LoopView)mView.findViewById(R.id.poptime2_pick1);
        mPickerView1=(LoopView)mView.findViewById(R.id.poptime2_pick2);
        mPickerView0.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        mPickerView0.setOuterTextColor(context.getResources().getColor(R.color.text_second));
        mPickerView1.setCenterTextColor(context.getResources().getColor(R.color.text_one));
        mPickerView1.setOuterTextColor(context.getResources().getColor(R.color.text_second));
        initPickViewData();
    }
    private void setClickEvent(final OnPopClickCallback onPopClickCallback){
        mOK=(TextView)mView.findViewById(R.id.pophead2_ok);
        mCancel=(TextView)mView.findViewById(R.id.pophead2_cancel);
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the values as they stand at tap time, with no delay and no repeated-tap
                // filter. It then closes the popup, which runs the dismiss listener and restores
                // the alpha.
                onPopClickCallback.OnPopClickC(new String[]{pickvalue0,pickvalue1});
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
    private void setPopProperty() {
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // Transparent background, so the popup has one. With focusable and outside-touchable set,
        // a tap outside or the back key dismisses it.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
    }
    private void initPickViewData() {
        initGoalStepData();
        selectGoalStepListener();

    }
    private void initGoalStepData() {
        // Both wheels need a bean. With fewer than two, neither wheel gets data. Beans beyond the
        // second are ignored.
        if (mPopDataBean.size()<2){
            return;
        }
        PopDataBean popDataBean0=mPopDataBean.get(0);
        PopDataBean popDataBean1=mPopDataBean.get(1);
        mPickerView0.setData(popDataBean0.getPickData());
        mPickerView1.setData(popDataBean1.getPickData());
        pickvalue0=popDataBean0.getDefaultvalueStr();
        pickvalue1=popDataBean1.getDefaultvalueStr();
        // Each wheel is selected by its default's text.
        mPickerView0.setSelected(""+pickvalue0);
        mPickerView1.setSelected(""+pickvalue1);
    }
    private void selectGoalStepListener(){
        mPickerView0.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                // Only the field for this wheel changes; the other wheel's value is kept.
                Logger.t(TAG).e("mHourPick="+item);
                pickvalue0=item;
            }
        });
        mPickerView1.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                Logger.t(TAG).e("mMinutePick="+item);
                pickvalue1=item;
            }
        });
    }
}

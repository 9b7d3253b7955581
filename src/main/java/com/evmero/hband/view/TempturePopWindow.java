/*
 * Full-width popup built from the dialog_tempture layout that shows a temperature text and two
 * actions: the save view passes its click to the listener given at construction and then closes
 * the popup, while the cancel view only closes it. The popup takes no focus and outside touches do
 * not close it; the caller shows it and sets the displayed text through setTemptureTv.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evmero.hband.R;

public class TempturePopWindow extends PopupWindow {

    public static final String TAG = "TempturePopWindow";
    TextView mTemptureTv, mSaveTv, mCancleTv;
    private View conentView;

    private Activity mActivity;
    /**
     * May be null, in which case the save view just dismisses the popup.
     */
    View.OnClickListener onClickListener;

    public TempturePopWindow(Activity activity, View.OnClickListener clickListener) {
        this.mActivity = activity;
        onClickListener = clickListener;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        conentView = inflater.inflate(R.layout.dialog_tempture, null);
        mCancleTv = (TextView) conentView.findViewById(R.id.tempture_dialog_cancel);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
        update();

        mTemptureTv = (TextView) conentView.findViewById(R.id.temp_vlaue);
        mSaveTv = (TextView) conentView.findViewById(R.id.tempture_dialog_ok);
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickListener) {
                    // The listener receives the save view itself as its argument and runs before
                    // the popup closes.
                    onClickListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * The views exist from construction, so this can be called before or after the popup is shown.
     */
    public void setTemptureTv(String tempTv) {
        mTemptureTv.setText(tempTv);
    }
}

/*
 * Shows a two-button warning dialog with a title and a message, using the loading_dialog style.
 * The views are public fields, so callers attach their own click listeners. setTips fills in the
 * text, and setNormalStyle gives the buttons standard cancel and confirm labels in one shared
 * color.
 */
package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.evmero.hband.R;

public class WarningTipsDialog extends Dialog {


    public TextView tvCancel;
    public TextView tvConfirm;
    public TextView tvTips;
    public TextView tvTitle;


    public WarningTipsDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_warning_tips);   // 获取View

        tvTips = findViewById(R.id.tvTips);
        tvTitle = findViewById(R.id.tvTitle);
        tvCancel = findViewById(R.id.btnCancel);
        tvConfirm = findViewById(R.id.btnConfirm);
    }


    public void setNormalStyle() {
        tvCancel.setText(R.string.cancel);
        tvConfirm.setText(R.string.gps_sure);
        tvCancel.setTextColor(Color.parseColor("#0A7AFF"));
        tvConfirm.setTextColor(Color.parseColor("#0A7AFF"));
    }

    public void setTips(String title, String tips) {
        tvTips.setText(tips);
        tvTitle.setText(title);
    }

    /**
     * Dismisses only when showing, so calling it twice, or before show(), does nothing.
     */
    public void disMissDialog() {
        if (this.isShowing())
            this.dismiss();
    }

}

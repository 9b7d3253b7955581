/*
 * Shows a loading dialog with or without a message line. Every public method posts its work to a
 * main-looper Handler, so calls from any thread reach the views on the UI thread in posting order.
 * Each show variant dismisses a visible dialog first and then shows it again.
 */
package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evmero.hband.R;

public class CustomProgressDialog extends Dialog {

    private final TextView mTx;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public CustomProgressDialog(Context context) {
        super(context, R.style.loading_dialog);

        setContentView(R.layout.dialog_connect_progress);

        mTx = (TextView) this.findViewById(R.id.dialog_info);
    }

    public void show(final String msg) {
        uiHandler.post(() -> {
            if (this.isShowing()) {
                this.dismiss();
            }
            mTx.setVisibility(View.VISIBLE);
            mTx.setText(msg);
            this.show();
        });
    }

    public void showNoTips() {
        uiHandler.post(() -> {
            if (this.isShowing()) {
                this.dismiss();
            }
            // Cancelable stays false afterwards, including for later show(msg) calls, since
            // nothing here sets it back.
            this.setCancelable(false);
            mTx.setVisibility(View.GONE);
            this.show();
        });
    }

    public void showNoTipsWithDismiss(long delay) {
        uiHandler.post(() -> {
            if (this.isShowing()) {
                this.dismiss();
            }
            this.setCancelable(false);
            mTx.setVisibility(View.GONE);
            this.show();

            // Clearing every pending post on this handler first means only the latest delay
            // counts: a 2000 ms call followed by a 500 ms call dismisses 500 ms after the second
            // one runs.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.postDelayed(this::disMissDialog, delay);
        });
    }

    public void disMissDialog() {
        uiHandler.post(() -> {
            if (this.isShowing()) {
                mTx.setText("");
                this.dismiss();
            }
        });
    }

}

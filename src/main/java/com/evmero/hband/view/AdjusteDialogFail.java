/*
 * Shows a failure dialog that only its own buttons can close: retry calls the listener set by
 * setOnDialogRetryListener and leaves the dialog open, while cancel only dismisses it.
 */
package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnDialogRetryListener;

/**
 * Tells that blood-pressure calibration failed. Retry reports to the listener; cancel only closes.
 */
public class AdjusteDialogFail extends Dialog {

    private OnDialogRetryListener mListener;

    public AdjusteDialogFail(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_adjuste_fail);
        // Back presses and taps outside the dialog do not close it.
        setCancelable(false);
        TextView retry = findViewById(R.id.dialog_adjuste_fail_retry);
        TextView cancel = findViewById(R.id.dialog_adjuste_fail_cancel);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, retry does nothing at all, and the dialog stays open.
                if (mListener != null) {
                    mListener.onDialogRetry();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDialogRetryListener(OnDialogRetryListener listener) {
        this.mListener = listener;
    }
}

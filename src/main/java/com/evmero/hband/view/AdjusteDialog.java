package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnDialogDismissListener;

/**
 * Blood-pressure calibration dialog. The progress form shows the percentage the device reports;
 * the finish form tells that calibration is done. Its button closes it and reports the id given
 * with the listener.
 */
public class AdjusteDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mProgress;
    private final TextView mButton;
    private OnDialogDismissListener mListener;
    private int mPosition;

    /**
     * @param isFinish true for the finish form, false for the progress form
     */
    public AdjusteDialog(Context context, boolean isFinish) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_adjuste);
        setCancelable(false);
        mTitle = findViewById(R.id.dialog_adjuste_title);
        mProgress = findViewById(R.id.dialog_adjuste_progress);
        mButton = findViewById(R.id.dialog_adjuste_but);
        if (isFinish) {
            mTitle.setText(R.string.bp_adjuste_finish);
            mProgress.setText("100%");
            mButton.setText(R.string.gps_sure);
        } else {
            mTitle.setText(R.string.bp_adjusting);
            mProgress.setText("0%");
            mButton.setText(R.string.cancel);
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onDialogdismiss(mPosition);
                }
            }
        });
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener, int position) {
        this.mListener = listener;
        this.mPosition = position;
    }

    public void setDialogProgress(String progress) {
        mProgress.setText(progress);
    }
}

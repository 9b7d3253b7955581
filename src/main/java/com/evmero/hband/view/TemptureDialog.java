/*
 * Bottom-anchored, content-sized dialog built from the dialog_tempture layout; outside touches
 * cannot cancel it, and its cancel view closes it.
 */
package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmero.hband.R;

public class TemptureDialog extends Dialog {


    private Context mContext;

    TextView mDialog;

    public TemptureDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_tempture);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(false);

        mContext = context;
        mDialog = (TextView) findViewById(R.id.dialog_cancel);

        mDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
            }
        });

    }


    public void showDialog() {
        // A dialog already on screen is dismissed and shown again, so repeated calls are allowed.
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    public void disMissDialog() {
        // Checks isShowing first so it can be called whether or not the dialog is open.
        if (isShowing()) {
            dismiss();
        }
    }
}

package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;

import com.evmero.hband.R;

/**
 * Loading dialog with a spinner and no text, which the back key and outside taps cannot close.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

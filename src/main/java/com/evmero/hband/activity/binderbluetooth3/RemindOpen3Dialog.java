/*
 * Bottom-anchored dialog that asks the user about turning on classic Bluetooth, with a checkbox
 * and two buttons. Callers supply the listeners, and a single click listener serves both buttons,
 * so it must tell them apart by view.
 */
package com.evmero.hband.activity.binderbluetooth3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evmero.hband.R;

public class RemindOpen3Dialog extends Dialog {
    private Button mButStart;
    private Button mButStop;
    private Context mContext;

    private CheckBox mCheckbox;

    public RemindOpen3Dialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_remindblue3);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        mContext = context;
        mCheckbox = (CheckBox) findViewById(R.id.remind_bluetooth3_checkbox);
        mButStart = (Button) findViewById(R.id.remind_bluetooth3_open);
        mButStop = (Button) findViewById(R.id.remind_bluetooth3_close);
    }

    public void showDialog() {
        // Dismissing first means that calling showDialog on a visible dialog shows it again
        // instead of being a no-op.
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    public void setOncheckBox(final CompoundButton.OnCheckedChangeListener checkListener){
        mCheckbox.setOnCheckedChangeListener(checkListener);
    }

    public void setOnClick(final View.OnClickListener okListener) {
        // Both buttons share this listener; passing null removes it from both.
        mButStart.setOnClickListener(okListener);
        mButStop.setOnClickListener(okListener);

    }

    public void disMissDialog() {
        // Only a showing dialog is dismissed, so calling this repeatedly does no harm.
        if (isShowing()) {
            dismiss();
        }
    }


}

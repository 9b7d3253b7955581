/*
 * A bottom-anchored dialog with a message, an image, a confirm button and a cancel button that
 * cannot be closed by touching outside it. BindBluetooth3 rewrites its text, image, buttons and
 * listeners for the "device found" and "not found" states.
 */
package com.evmero.hband.activity.binderbluetooth3;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;

/**
 * 用户选择设备的dialog
 * <p>
 * try to find 3.0 device dialog
 */
public class BindDialog extends Dialog {

    private TextView mExpectedTimeTv;
    private Button mButtonConmfirm;
    private Button mButtonCancel;
    private ImageView mImageView;
    private Context mContext;

    public BindDialog(Context context) {
        super(context);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.dialog_binderblue3);
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        mContext = context;
        mExpectedTimeTv = (TextView) findViewById(R.id.dialog_exceptetime);
        mImageView = (ImageView) findViewById(R.id.dialog_imageview);
        mButtonConmfirm = (Button) findViewById(R.id.dialog_button_comfirm);
        mButtonCancel = (Button) findViewById(R.id.dialog_button_cancel);
    }

    public void showDialog() {
        // Dismissing and then showing restarts a visible dialog instead of leaving it as is.
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    public void setImageView(int srcId) {
        mImageView.setImageResource(srcId);
    }

    public void setExpectedTimeTv(String msg) {
        mExpectedTimeTv.setText(msg);
    }

    public void setButText(String text) {
        mButtonConmfirm.setText(text);
    }

    public void setOnClick(View.OnClickListener listener) {
        mButtonConmfirm.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant, e.g. View.GONE hides the cancel button and View.VISIBLE
     * shows it.
     */
    public void setCancleBut(int visibility) {
        mButtonCancel.setVisibility(visibility);
    }

    public void setOnCancleClick(View.OnClickListener listener) {
        mButtonCancel.setOnClickListener(listener);
    }

    public void disMissDialog() {
        // Dismisses only when showing, so callers may call this whether or not the dialog is open.
        if (isShowing()) {
            dismiss();
        }
    }
}

/*
 * Shows a dialog with two map options: clicking either one reports its index to the listener, if
 * one is set, and then closes the dialog.
 */
package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evmero.hband.R;

public class MapChoseDialog extends Dialog {

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * May stay null; the clicks still dismiss the dialog.
     */
    public OnMapChoseListener listener = null;

    public interface OnMapChoseListener {
        void onMapChose(int indexChose);//0表示google，1表示高德
    }

    public MapChoseDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.dialog_select_map);
        findViewById(R.id.tvGoogleMap).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onMapChose(0);
            }
            dismiss();
        });
        findViewById(R.id.tvAMap).setOnClickListener((v) -> {
            if (listener != null) {
                listener.onMapChose(1);
            }
            dismiss();
        });
    }
}

package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evmero.hband.R;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;

/**
 * Skin colour picker with six swatches, numbered 1 to 6. The current choice is marked; tapping a
 * swatch reports its number to the listener and closes the dialog.
 */
public class SkinSettingDialog extends Dialog {

    private static final int[] SKIN_IDS = {R.id.dialog_skin_1, R.id.dialog_skin_2, R.id.dialog_skin_3,
            R.id.dialog_skin_4, R.id.dialog_skin_5, R.id.dialog_skin_6};

    private OnRecycleViewClickCallback mCallback;

    public SkinSettingDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_skin_setting);
        for (int i = 0; i < SKIN_IDS.length; i++) {
            final int skinValue = i + 1;
            findViewById(SKIN_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.OnRecycleViewClick(skinValue);
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * @param skinValue the current skin, 1 to 6, which is shown selected
     */
    public void setOnDialogDismissListener(OnRecycleViewClickCallback callback, int skinValue) {
        this.mCallback = callback;
        for (int i = 0; i < SKIN_IDS.length; i++) {
            ImageView skin = findViewById(SKIN_IDS[i]);
            skin.setSelected(i + 1 == skinValue);
        }
    }
}

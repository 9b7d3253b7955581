package com.evmero.hband.activity.gps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evmero.hband.R;

/**
 * Two-button confirm dialog of the GPS workout screen. With isHaveTitle the title is shown and the
 * text is the message; without it the title line is shown as the message above the text.
 */
public class DialogUtils {

    public interface CallBack {
        void doPositiveButtonthing();

        void doNegativeButtonthing();
    }

    public static AlertDialog showDialog(Context context, String title, String text, boolean isHaveTitle, final CallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (isHaveTitle) {
            builder.setTitle(title);
            builder.setMessage(text);
        } else {
            builder.setMessage(title + "\n" + text);
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.gps_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.doPositiveButtonthing();
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.gps_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.doNegativeButtonthing();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}

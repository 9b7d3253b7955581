/*
 * Shows a non-cancelable dialog that reports a repeated connection test: showDialog opens it, each
 * change call updates the counter text, the progress bar and a green or red result line, and the
 * exit button or disMissDialog closes it.
 */
package com.evmero.hband.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.util.ConnectTestManager;

public class ConnectTestDialog extends Dialog {

    private TextView tvProgress;
    private TextView tvTestInfo;
    private ProgressBar pbTest;
    private Button btnExit;

    public ConnectTestDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_connect_test);
        // Back presses and outside taps do not close it, so the exit button or disMissDialog is
        // the way out.
        setCancelable(false);

        tvProgress = (TextView) findViewById(R.id.tvProgress);
        tvTestInfo = (TextView) findViewById(R.id.tvTestInfo);
        pbTest = (ProgressBar) findViewById(R.id.pbTest);
        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
            }
        });
    }

    public void showDialog() {
        if (isShowing()) {
            this.dismiss();
        }
        this.show();
    }

    public void change(int iteration, int countIteration, ConnectTestManager.ConnectResult result) {
        tvProgress.setText(iteration + "/" + countIteration);
        // The max is set before the progress so the bar scales to the new total; iteration 3 of 10
        // shows "3/10" and a bar filled to 30 percent.
        pbTest.setMax(countIteration);
        pbTest.setProgress(iteration);
        tvTestInfo.setTextColor(result.isSuccess() ? Color.GREEN : Color.RED);
        tvTestInfo.setText(result.toString());
    }

    public void disMissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}

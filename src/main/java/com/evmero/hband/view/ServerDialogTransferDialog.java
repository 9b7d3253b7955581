/*
 * Modal dialog that takes a user through sending a watch-face image to a device, with a preview, a
 * set/retry button, a progress bar and several error panels. showView picks the visible panels by
 * posting to the application's uiHandler and records the ViewState in currentState. setOnClick
 * reads that state to decide whether to dismiss, reset to START or run the caller's transfer
 * action. Progress arrives through updateDownloadProgress, updateProgress or the transfer-listener
 * callback. Each switches to TRANSFER and keeps the shared HBandApplication.isUpdatingUI flag true
 * until 100 percent, and disMissDialog resets the progress and clears that flag.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.Group;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.j_l.dial.fattask.FatInsertWatchTask;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;

public class ServerDialogTransferDialog extends Dialog implements FatInsertWatchTask.OnJLDialTransferProgressListener {
    private static final String TAG = "ServerDialogTransferDialog";
    /**
     * Minimum gap, in milliseconds, between accepted presses of the set button; see
     * isFastDoubleClick.
     */
    private static final long TIME = 1000;
    /**
     * Static, so the debounce window is shared by every instance of this dialog, not kept per
     * dialog.
     */
    private static long lastClickTime = 0;
    private final Context mContext;
    /**
     * Last state applied by showView; it is written inside a posted task, so it changes only after
     * that task runs, not when showView returns.
     */
    public ViewState currentState = ViewState.START;
    private ImageView ivDialFace;
    private ImageView ivErrorState;
    private ImageView ivClose;
    private TextView tvError;
    private TextView tvErrorTips;
    private TextView tvTips;
    private TextView tvPBInfo;
    private ProgressBar pbTransfer;
    private Button btnSet2Face;
    private Button btnCancel;
    private Button btnIKnow;
    private Group gpStart;
    private Group gpErrorDisconnect;
    private Group gpErrorTransferOrNet;
    private Group gpTransferAndSuccess;

    public ServerDialogTransferDialog(Context context) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_server_dial_transfer);
        mContext = context;
        ivDialFace = findViewById(R.id.ivDialFace);
        ivErrorState = findViewById(R.id.ivErrorState);
        ivClose = findViewById(R.id.ivClose);
        tvError = findViewById(R.id.tvError);
        tvErrorTips = findViewById(R.id.tvErrorTips);
        tvTips = findViewById(R.id.tvTips);
        tvPBInfo = findViewById(R.id.tvPBInfo);
        pbTransfer = findViewById(R.id.pbTransfer);
        btnSet2Face = findViewById(R.id.btnSet2Face);
        btnCancel = findViewById(R.id.btnCancel);
        btnIKnow = findViewById(R.id.btnIKnow);
        gpStart = findViewById(R.id.gpStart);
        gpErrorDisconnect = findViewById(R.id.gpErrorDisconnect);
        gpErrorTransferOrNet = findViewById(R.id.gpErrorTransferOrNet);
        gpTransferAndSuccess = findViewById(R.id.gpTransferAndSuccess);
        // Determinate mode so the 0 to 100 values passed to setProgress are drawn.
        pbTransfer.setIndeterminate(false);
        showView(ViewState.START);
        btnCancel.setOnClickListener((View v) -> {
            // Both cancel and acknowledge clear the shared busy flag before closing; disMissDialog
            // clears it again.
            HBandApplication.isUpdatingUI = false;
            disMissDialog();
        });

        btnIKnow.setOnClickListener((View v) -> {
            HBandApplication.isUpdatingUI = false;
            disMissDialog();
        });

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resetting to START makes the next press of the set button act as a fresh start
                // rather than a retry or a low-power dismiss.
                currentState = ViewState.START;
                disMissDialog();
            }
        });

        // Only the green theme swaps the button and progress drawables; otherwise the layout's own
        // drawables stay.
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            btnSet2Face.setBackgroundResource(R.drawable.btn_square_fill_them1);
            btnCancel.setBackgroundResource(R.drawable.btn_square_empty_them1);
            pbTransfer.setProgressDrawable(AppCompatResources.getDrawable(mContext, R.drawable.dial_download_pb_them1));
        }
    }

    /**
     * Returns the bar's numeric progress, not any text.
     */
    public int getProgressText() {
        return pbTransfer.getProgress();
    }

    public void showDialog() {
        if (this.isShowing()) {
            return;
        }
        // The context is cast to Activity, so this dialog must be built with an Activity context;
        // nothing is shown while that Activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            showView(ViewState.START);
            this.setCanceledOnTouchOutside(true);
            show();

        }
    }

    /**
     * Shows a chosen state directly and forces the close icon visible; for TRANSFER the posted
     * showView task runs after this and hides the icon again.
     */
    public void showDebugDialog(ViewState viewState) {
        if (this.isShowing()) {
            return;
        }
        if (!((Activity) mContext).isFinishing()) {
            showView(viewState);
            ivClose.setVisibility(View.VISIBLE);
            show();
            this.setCanceledOnTouchOutside(true);

        }
    }

    public void setTransferBtnEnable(boolean isEnable) {
        btnSet2Face.setEnabled(isEnable);
    }

    public void updateViewStartUpload() {
        // Returns to the start screen with the set label and allows back-key cancel again.
        setCancelable(true);
        btnSet2Face.setText(mContext.getResources().getString(R.string.ai_ui_set));
        showView(ViewState.START);
    }

    public void updateViewUpLoading() {
        // Back-key cancel is blocked for the duration of the upload.
        setCancelable(false);
        btnSet2Face.setVisibility(View.GONE);
    }

    /**
     * Allows back-key and outside-touch cancel again once the upload ends; the panels are left as
     * they are.
     */
    public void updateViewUpLoadFinish() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setImageViewUrl(String url) {
        setUiImg(ivDialFace, url);
    }


    /**
     * Returns true when called within TIME ms of the last accepted call, and only accepted calls
     * move lastClickTime. Example: after a tap accepted at 5000 ms, taps at 5400 and 5900 are
     * rejected and one at 6000 is accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        if (timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void setOnClick(final View.OnClickListener onClickListener) {
        btnSet2Face.setOnClickListener((View v) -> {

            if (isFastDoubleClick()) {
                ToastUtils.showDebug("双击了- -！");
                return;
            }

            // In LOW_POWER the button reads cancel, so a press only closes the dialog and the
            // caller's listener is not run.
            if (currentState == ViewState.LOW_POWER) {
                disMissDialog();
                // 低电量
                return;
            }
            // Any other error state goes back to START before the listener runs, so a retry begins
            // from the start screen.
            if (currentState != ViewState.START && currentState != ViewState.TRANSFER) {
                currentState = ViewState.START;
            }
            // Because showView posts, the panels redraw only after the listener below has already
            // run synchronously.
            showView(currentState);

            // 确认传输
            onClickListener.onClick(v);
            // Tapping outside no longer closes the dialog once a transfer is requested; later
            // showView calls set this again according to the state.
            this.setCanceledOnTouchOutside(false);

        });
    }

    /**
     * Builds a default configuration and initialises the global ImageLoader singleton on each
     * call, then loads url into iv with memory and disk caching and 5-pixel rounded corners.
     */
    private void setUiImg(ImageView iv, String url) {
        ImageLoaderConfiguration imageLoaderConfig =
                ImageLoaderConfiguration.createDefault(mContext);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(imageLoaderConfig);
        imageLoader.displayImage(url, iv, options);
    }

    /**
     * Download phase: shows the downloading label and takes progress as an already computed
     * percentage.
     */
    public void updateDownloadProgress(int progress) {

        Logger.t(TAG).e("--------------------->>>> progress = " + progress);
        pbTransfer.setProgress(progress);
        tvPBInfo.setText(R.string.ai_dial_market_dial_downloading);
        setCanceledOnTouchOutside(false);
        showView(ViewState.TRANSFER);
    }

    /**
     * Install phase: turns progress out of max into a whole percentage with integer division, so
     * 100 appears only when progress equals max. Example: 150 of 200 gives 75 and the installing
     * label, while 200 of 200 gives 100, the done label, clears isUpdatingUI and shows the close
     * icon.
     */
    public void updateProgress(int progress, int max) {
        showView(ViewState.TRANSFER);
        HBandApplication.isUpdatingUI = true;
        // Both values zero means no size is known yet, so an empty bar with the installing label
        // is shown and the busy flag stays set.
        if (progress == max && max == 0) {
            pbTransfer.setProgress(0);
            tvPBInfo.setText(R.string.ai_dial_market_dial_installing);
        } else {
            int p = progress * 100 / max;
            tvPBInfo.setText(p == 100 ? R.string.gps_done_over : R.string.ai_dial_market_dial_installing);
            pbTransfer.setProgress(p);
            HBandApplication.isUpdatingUI = p == 100 ? false : true;
            this.setCanceledOnTouchOutside(false);
            // Posted after the showView task queued above on the same handler, so a visible icon
            // at 100 is not hidden again by TRANSFER's hiding step.
            HBandApplication.instance.uiHandler.post(() -> ivClose.setVisibility(p == 100 ? View.VISIBLE : View.INVISIBLE));
        }
    }

    public void disMissDialog() {
        // Resets the bar and label so the next showing starts from zero.
        tvPBInfo.setText("0%");
        pbTransfer.setProgress(0);
        setCanceledOnTouchOutside(true);
        HBandApplication.isUpdatingUI = false;
        if (this.isShowing()) {
            dismiss();
        }
    }

    /**
     * Callback from the watch transfer task; progress is already a percentage and follows the same
     * rules as the non-zero branch of updateProgress.
     */
    @Override
    public void onJLDialTransferProgress(int progress) {
        showView(ViewState.TRANSFER);
        tvPBInfo.setText(progress == 100 ? R.string.gps_done_over : R.string.ai_dial_market_dial_installing);
        pbTransfer.setProgress(progress);
        HBandApplication.isUpdatingUI = progress == 100 ? false : true;
        setCanceledOnTouchOutside(false);
        HBandApplication.instance.uiHandler.post(() -> ivClose.setVisibility(progress == 100 ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * Applies a state by posting to the application's uiHandler, so currentState and the panels
     * change when that task runs, not on return.
     */
    public void showView(ViewState viewState) {
        HBandApplication.instance.uiHandler.post(() -> {
            currentState = viewState;
            // Outside taps and the close icon are available in every state except TRANSFER.
            setCanceledOnTouchOutside(viewState != ViewState.TRANSFER);
            ivClose.setVisibility(viewState == ViewState.TRANSFER ? View.INVISIBLE : View.VISIBLE);
            // Each case hides the other groups and shows its own; the network and transfer errors
            // share one panel, and LOW_POWER reuses the disconnect panel with its own texts.
            switch (viewState) {
                case START:
                    gpErrorDisconnect.setVisibility(View.INVISIBLE);
                    gpErrorTransferOrNet.setVisibility(View.INVISIBLE);
                    gpTransferAndSuccess.setVisibility(View.INVISIBLE);
                    btnSet2Face.setText(R.string.ai_ui_set);
                    gpStart.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.VISIBLE);
                    break;

                case TRANSFER:
                    gpErrorDisconnect.setVisibility(View.INVISIBLE);
                    gpErrorTransferOrNet.setVisibility(View.INVISIBLE);
                    gpStart.setVisibility(View.INVISIBLE);
                    btnSet2Face.setText(R.string.ai_ui_set);
                    gpTransferAndSuccess.setVisibility(View.VISIBLE);
                    break;

                case ERROR_NETWORK:
                    tvError.setText(R.string.ai_dial_market_transmission_no_network);
                    tvErrorTips.setText(R.string.ai_dial_market_transmission_try_again);
                    // The error states relabel the set button as retry and re-enable it, undoing
                    // an earlier setTransferBtnEnable(false).
                    btnSet2Face.setText(R.string.bpsetting_dymanic_retry);
                    btnSet2Face.setEnabled(true);
                    ivErrorState.setImageResource(R.drawable.watchface_icon_network_anomaly);
                    gpErrorDisconnect.setVisibility(View.INVISIBLE);
                    gpStart.setVisibility(View.INVISIBLE);
                    gpTransferAndSuccess.setVisibility(View.INVISIBLE);
                    gpErrorTransferOrNet.setVisibility(View.VISIBLE);
                    break;

                case ERROR_TRANSFER:
                    tvError.setText(R.string.ai_dial_market_transmission_failed);
                    tvErrorTips.setText(R.string.ai_dial_market_transmission_try_again);
                    btnSet2Face.setText(R.string.bpsetting_dymanic_retry);
                    btnSet2Face.setEnabled(true);
                    ivErrorState.setImageResource(R.drawable.watchface_icon_transfer_failed);
                    gpErrorDisconnect.setVisibility(View.INVISIBLE);
                    gpStart.setVisibility(View.INVISIBLE);
                    gpTransferAndSuccess.setVisibility(View.INVISIBLE);
                    gpErrorTransferOrNet.setVisibility(View.VISIBLE);
                    break;

                case ERROR_DISCONNECT:
                    tvError.setText(R.string.ai_dial_market_transmission_disconnected);
                    tvErrorTips.setText(R.string.ai_dial_market_transmission_check_connection);
                    btnSet2Face.setText(R.string.bpsetting_dymanic_retry);
                    btnSet2Face.setEnabled(true);
                    ivErrorState.setImageResource(R.drawable.watchface_icon_dissconnect);
                    gpErrorTransferOrNet.setVisibility(View.INVISIBLE);
                    gpStart.setVisibility(View.INVISIBLE);
                    gpTransferAndSuccess.setVisibility(View.INVISIBLE);
                    gpErrorDisconnect.setVisibility(View.VISIBLE);
                    break;

                case LOW_POWER:
                    tvError.setText(R.string.ai_ui_low_battery_remind_1);
                    tvErrorTips.setText(R.string.ai_ui_low_battery_remind_2);
                    // Here the button reads cancel, and setOnClick dismisses instead of retrying
                    // in this state.
                    btnSet2Face.setText(R.string.cancel);
                    btnSet2Face.setEnabled(true);
                    ivErrorState.setImageResource(R.drawable.watchface_icon_transfer_failed);
                    gpErrorTransferOrNet.setVisibility(View.INVISIBLE);
                    gpStart.setVisibility(View.INVISIBLE);
                    gpTransferAndSuccess.setVisibility(View.INVISIBLE);
                    gpErrorDisconnect.setVisibility(View.VISIBLE);
                    break;
            }
        });
    }

    /**
     * Back is ignored while the dialog is visible and reaches the default handling only when it is
     * not showing.
     */
    @Override
    public void onBackPressed() {
        if (!this.isShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * Screens the dialog can show; showView maps each one to its visible group and texts.
     */
    public enum ViewState {
        START,
        TRANSFER,
        ERROR_TRANSFER,
        ERROR_DISCONNECT,
        ERROR_NETWORK,
        LOW_POWER
    }
}

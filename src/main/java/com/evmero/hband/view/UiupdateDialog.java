/*
 * Shows a dialog that previews a watch UI image and follows its upload through a ready state, an
 * uploading state, and a finished or failed state. Progress arrives either as a count pair through
 * updateProgress or as a ready percentage through FatInsertWatchTask's onJLDialTransferProgress
 * callback. Both paths show the bar and the percent text, and keep HBandApplication.isUpdatingUI
 * true until 100% is reached. The back image is hidden during an upload and reappears at 100%;
 * tapping it clears that shared flag and dismisses the dialog. getProgressText reads the
 * percentage back from the label text rather than from a separate counter.
 */
package com.evmero.hband.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.j_l.dial.fattask.FatInsertWatchTask;

public class UiupdateDialog extends Dialog implements FatInsertWatchTask.OnJLDialTransferProgressListener {
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private Button mButton;
    private TextView mUpdateTv;
    private TextView mPrecentTv;
    private TextView mExpectedTimeTv;
    private Context mContext;
    private ImageView mImageViewBack;

    public UiupdateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_uiupdate);   // 获取View
        setCanceledOnTouchOutside(false);
        mContext = context;
        mExpectedTimeTv = (TextView) findViewById(R.id.dialog_exceptetime);

        mImageViewBack = (ImageView)findViewById(R.id.update_ui_loadback);
        mImageView = (ImageView) findViewById(R.id.dialog_imageview);
        mPrecentTv = (TextView) findViewById(R.id.dialog_precent);
        mProgressBar = (ProgressBar) findViewById(R.id.dialog_progress);
        mButton = (Button) findViewById(R.id.dialog_button);
        mUpdateTv = (TextView) findViewById(R.id.dialog_is_update);

        // Determinate mode, so the values passed to setProgress are drawn as a filled bar.
        mProgressBar.setIndeterminate(false);

        mImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HBandApplication.isUpdatingUI = false;
                disMissDialog();
            }
        });
        mExpectedTimeTv.setText(R.string.ai_ui_not_finish);

    }

    /**
     * Recovers the last shown percentage by stripping "%" from the label, so "37%" gives 37. An
     * empty label gives 0. Text that does not parse also gives 0, after the exception is printed
     * and swallowed.
     */
    public int getProgressText() {
        String precenet = mPrecentTv.getText().toString();
        if (TextUtils.isEmpty(precenet)) {
            return 0;
        }
        precenet = precenet.replace("%", "");
        int pre = 0;
        try {
            pre = Integer.parseInt(precenet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 返回int类型的值
        return pre;
    }

    public void showDialog() {
        if (this.isShowing()) {
            return;
        }
        // mContext must be an Activity, or the cast throws. The dialog is not shown while that
        // activity is finishing.
        if (!((Activity) mContext).isFinishing()) {
            show();   // 显示等待框
        }
    }

    /**
     * Ready state: the back image and the button, showing the set-up text, are visible and the
     * dialog is cancelable. The percent label is reset to "0%" but hidden, so getProgressText
     * returns 0 until new progress arrives.
     */
    public void updateViewStartUpload() {
        mImageViewBack.setVisibility(View.VISIBLE);
        this.setCancelable(true);
        mButton.setText(mContext.getResources().getString(R.string.ai_ui_set));
        mButton.setVisibility(View.VISIBLE);
        mUpdateTv.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
        mPrecentTv.setText("0%");
        mPrecentTv.setVisibility(View.GONE);
    }

    /**
     * Uploading state: the back image and the button are hidden and setCancelable(false) blocks
     * Back. The progress methods show the back image again at 100%.
     */
    public void updateViewUpLoading() {
        mImageViewBack.setVisibility(View.GONE);
        this.setCancelable(false);
        mUpdateTv.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.GONE);
    }

    /**
     * Success state: shows the button with the success text, re-enables it and makes the dialog
     * cancelable again. It does not touch the back image or isUpdatingUI.
     */
    public void updateViewUpLoadFinish() {
        mButton.setVisibility(View.VISIBLE);
        mUpdateTv.setVisibility(View.GONE);
        mButton.setText(mContext.getResources().getString(R.string.command_setting_success));
        this.setCancelable(true);
        mButton.setEnabled(true);
    }

    /**
     * Same as the finish state but with the failure text; the bar and the percent label keep their
     * last values.
     */
    public void updateSendBlock() {
        mButton.setVisibility(View.VISIBLE);
        mUpdateTv.setVisibility(View.GONE);
        mButton.setText(mContext.getResources().getString(R.string.command_setting_fail));
        this.setCancelable(true);
        mButton.setEnabled(true);
    }

    public void setExpectedTimeTv(String time) {
        mExpectedTimeTv.setText(time);
    }

    public void setImageViewUrl(String url) {
        setUiImg(mImageView, url);
    }

    public void setOnClick(View.OnClickListener onClickListener) {
        mButton.setOnClickListener(onClickListener);
    }

    /**
     * Loads the image at uri into iv with memory and disk caching and corners rounded by 5 pixels.
     * The shared ImageLoader singleton is given a default configuration on every call before the
     * image is displayed.
     */
    private void setUiImg(ImageView iv, String uri) {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(mContext);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        imageLoader.displayImage(uri, iv, options);
    }

    /**
     * Turns a written/total count pair into a whole percentage by integer division, so 3 of 8
     * gives 300 / 8 = 37. The product alreadyWriteCount * 100 must fit in an int.
     */
    public void updateProgress(int alreadyWriteCount, int totalCont) {
        mProgressBar.setVisibility(View.VISIBLE);
        mPrecentTv.setVisibility(View.VISIBLE);
        HBandApplication.isUpdatingUI = true;
        // A zero total skips the division: the bar drops to 0, but the percent text keeps its old
        // value and isUpdatingUI stays true.
        if (totalCont == 0) {
            mProgressBar.setProgress(0);
            return;
        }

        int precent = (alreadyWriteCount * 100) / totalCont;
        mPrecentTv.setText(precent + "%");
        mProgressBar.setProgress(precent);

        // At exactly 100 the back image returns and the shared flag is cleared; any other value
        // counts as still uploading.
        mImageViewBack.setVisibility(precent == 100 ? View.VISIBLE : View.GONE);
        HBandApplication.isUpdatingUI = precent == 100 ? false : true;
    }

    public void disMissDialog() {
        if (this.isShowing()){
            this.dismiss();
        }

    }

    /**
     * Receives a percentage already computed by the transfer task, so unlike updateProgress there
     * is no division. At 100 it also shows the button with the done text; below 100 the button is
     * hidden.
     */
    @Override
    public void onJLDialTransferProgress(int progress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mPrecentTv.setVisibility(View.VISIBLE);
        mPrecentTv.setText(progress + "%");
        mProgressBar.setProgress(progress);
        HBandApplication.isUpdatingUI = progress != 100;
        mImageViewBack.setVisibility(progress == 100 ? View.VISIBLE : View.GONE);
        if (progress == 100) {
            mButton.setText(R.string.gps_done_over);
            mButton.setVisibility(View.VISIBLE);
        } else {
            mButton.setVisibility(View.GONE);
        }
    }
}

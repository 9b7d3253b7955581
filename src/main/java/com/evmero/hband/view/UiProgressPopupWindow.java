/*
 * Shows a full-screen, non-focusable popup that reports the progress of a UI transfer and how it
 * ended. The constructor inflates the layout, attaches the caller's click listener to the finish
 * button and tints the status icon. Callers then drive the popup through updateProgress with a
 * percentage, or switch it to an error state with updateConectState or updateSendBlock. Reaching
 * 100% in updateProgress clears the shared HBandApplication.isUpdatingUI flag, while the two error
 * paths leave that flag as it is.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.TintImgUtils;

public class UiProgressPopupWindow  extends PopupWindow {
    private View mMenuView;

    private Context mContext;
    private TextView sendfinishBut;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView stateTv;
    private TextView finishBut;
    private ImageView connectStateImg;
    boolean isChangeBg = false;
    public UiProgressPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMenuView = inflater.inflate(R.layout.dialog_layout_ui_progress, null);

        // sendfinishBut and finishBut look up the same view id, so the click listener set below
        // lands on the same button that the update methods show and hide.
        sendfinishBut = (TextView) mMenuView.findViewById(R.id.ui_send_finish);
        progressBar =(ProgressBar) mMenuView.findViewById(R.id.ui_send_progress);
        progressTv = (TextView)  mMenuView.findViewById(R.id.ui_progress);
        stateTv = (TextView)mMenuView.findViewById(R.id.ui_states);
        finishBut = (TextView)  mMenuView.findViewById(R.id.ui_send_finish);
        connectStateImg = (ImageView)  mMenuView.findViewById(R.id.ui_send_connect_states);

        sendfinishBut.setOnClickListener(itemsOnClick);

        this.setContentView(mMenuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0x80000000);

        this.setBackgroundDrawable(dw);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        // Non-focusable, so the popup does not take key input such as Back, and closing it is left
        // to the caller.
        this.setFocusable(false);
        isChangeBg = BaseUtil.isChangeBg(mContext);

        TintImgUtils.Companion.getInstance().tintAppThemeColor(connectStateImg,R.drawable.icon_transfer_top_update);

        // An empty listener still makes the icon clickable, so taps on it are consumed by the
        // icon.
        connectStateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
    /**
     * totalCont is already a percentage and is shown as given. For example, 42 sets the bar to 42
     * and the text to "42%", keeps the finish button hidden and shows the in-progress message. The
     * icon tint and the progress drawable are reapplied on every call, so the theme current at
     * each call is used.
     */
    public void updateProgress(int totalCont) {
        progressTv.setText(totalCont +"%");

        TintImgUtils.Companion.getInstance().tintAppThemeColor(connectStateImg,R.drawable.icon_transfer_top_update);

        progressBar.setProgressDrawable(mContext.getDrawable(TintImgUtils.Companion.getInstance().isGreenTheme()?R.drawable.progressbar_uisend_them1:R.drawable.progressbar_uisend));
        progressBar.setProgress(totalCont);
        // Only exactly 100 counts as done; any other value, including values over 100, takes the
        // in-progress branch.
        if(totalCont == 100){
            stateTv.setText(mContext.getResources().getString(R.string.ai_ui_loading_finish));
            finishBut.setVisibility(View.VISIBLE);
            HBandApplication.isUpdatingUI = false;
        }else {
            finishBut.setVisibility(View.GONE);
            stateTv.setText(mContext.getResources().getString(R.string.ai_ui_isloading));
        }
    }
    /**
     * Acts only on a lost connection. Passing true changes nothing, so the icon and text stay as
     * the last call left them.
     */
    public void updateConectState(boolean isConect) {
        if(!isConect){
            connectStateImg.setImageResource(R.drawable.dial_edit_icon_transfer_disconnected);
            stateTv.setText(mContext.getResources().getString(R.string.ai_ui_loading_fail_bleclose));
            finishBut.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Failure state: swaps the icon and message and reveals the finish button, but resets neither
     * the progress bar nor HBandApplication.isUpdatingUI.
     */
    public void updateSendBlock() {
        connectStateImg.setImageResource(R.drawable.dial_edit_icon_transfer_failed);
        stateTv.setText(mContext.getResources().getString(R.string.ai_ui_loading_fail));
        finishBut.setVisibility(View.VISIBLE);
    }
}

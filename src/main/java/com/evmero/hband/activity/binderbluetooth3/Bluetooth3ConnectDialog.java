/*
 * Shows a centered, modal progress dialog for a Bluetooth connection attempt, with three states
 * that share one set of views: connecting, failed and succeeded. showConnecting resets every view
 * to the connecting layout, starts the loading animation and displays the dialog. connectFailed
 * and connectSuccess stop the animation and swap in a result icon and buttons on the same dialog
 * instance. The failed state offers buttons to leave or to open the system Bluetooth settings, and
 * the success state offers a single button that closes the dialog.
 */
package com.evmero.hband.activity.binderbluetooth3;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmero.hband.R;

public class Bluetooth3ConnectDialog extends Dialog implements View.OnClickListener {


    private ImageView ivLoading;
    private TextView tvConnecting;
    private TextView tvConnectingTips;
    private TextView tvIgnore;//暂不设置
    private Button btn2Set;//去设置

    private ImageView ivResult;//连接成功或失败的图片
    /**
     * A single drawable shared by all three states, so stopping it in one state and starting it in
     * another always acts on the same animation.
     */
    private final AnimationDrawable anim;
    private Button btnIKnow;//我知道了


    public Bluetooth3ConnectDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bind_device);
        // Only the dialog's own buttons (or the back key) close it, so a stray tap outside cannot
        // hide an attempt that is still running.
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.CENTER);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        ivResult = (ImageView) findViewById(R.id.ivResult);
        tvConnecting = (TextView) findViewById(R.id.tvConnecting);
        tvConnectingTips = (TextView) findViewById(R.id.tvConnectingTips);
        tvIgnore = (TextView) findViewById(R.id.tvIgnore);
        btn2Set = (Button) findViewById(R.id.btn2Set);
        btnIKnow = (Button) findViewById(R.id.btnIKnow);

        tvIgnore.setOnClickListener(this);
        btn2Set.setOnClickListener(this);
        btnIKnow.setOnClickListener(this);

        //启动加载动画
        anim = (AnimationDrawable) (ivLoading.getBackground());
        // The animation starts here at construction. The connectFailed and connectSuccess methods
        // stop it, and showConnecting starts it again. ivLoading's background must be an
        // AnimationDrawable, or the cast above throws.
        anim.start();
    }

    /**
     * 显示连接中动画
     */
    public void showConnecting() {
        // Every view's visibility is set here, because a previous connectFailed or connectSuccess
        // call leaves the result icon and buttons visible; calling show() last lets one call both
        // reset and display the dialog.
        ivLoading.setVisibility(View.VISIBLE);
        anim.start();
        ivResult.setVisibility(View.INVISIBLE);
        tvConnecting.setText(R.string.dfu_status_connecting);
        tvConnecting.setVisibility(View.VISIBLE);
        tvConnectingTips.setText("请确保您的手机和设备在20cm以内");
        tvConnectingTips.setVisibility(View.VISIBLE);
        tvIgnore.setVisibility(View.GONE);
        btn2Set.setVisibility(View.GONE);
        btnIKnow.setVisibility(View.GONE);
        show();
    }

    /**
     * 显示连接失败
     */
    public void connectFailed() {
        // Changes the content only and does not call show(), so the failed layout appears only if
        // the dialog is already on screen.
        anim.stop();
        ivLoading.setVisibility(View.INVISIBLE);
        ivResult.setVisibility(View.VISIBLE);
        tvConnecting.setText("连接失败");
        ivResult.setImageResource(R.drawable.icon_connect_failed);
        tvConnectingTips.setText("请前往「设置」-「蓝牙」中手动连接通信蓝牙");
        tvConnectingTips.setVisibility(View.VISIBLE);

        tvIgnore.setVisibility(View.VISIBLE);
        btn2Set.setVisibility(View.VISIBLE);
        btnIKnow.setVisibility(View.GONE);
    }

    /**
     * 连接成功
     */
    public void connectSuccess() {
        anim.stop();
        tvConnecting.setText(R.string.connected_success);
        ivLoading.setVisibility(View.INVISIBLE);
        ivResult.setVisibility(View.VISIBLE);
        ivResult.setImageResource(R.drawable.icon_connect_suucess);
        // The tip line is hidden rather than emptied, so a later showConnecting must make it
        // visible again, which it does.
        tvConnectingTips.setVisibility(View.GONE);
        tvIgnore.setVisibility(View.GONE);
        btn2Set.setVisibility(View.GONE);
        btnIKnow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Ignore and I-know close the dialog, while the settings button leaves it open behind the
        // system Bluetooth settings screen.
        if (v == tvIgnore) {
            dismiss();
        }
        if (v == btn2Set) {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            getContext().startActivity(intent);
        }
        if (v == btnIKnow) {
            dismiss();
        }
    }
}

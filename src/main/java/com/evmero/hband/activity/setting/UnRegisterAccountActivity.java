/*
 * Deletes the user's account. The button opens a confirmation dialog that is built once in
 * initData. On confirm, a cancel-account request goes to the server. When the response is a
 * success, local data for the current account is cleared on a background thread, the band is told
 * to disconnect if it is marked connected, the stored connection settings are reset, and the login
 * screen opens in a new task. Failures and unsuccessful responses are only logged.
 */
package com.evmero.hband.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.account.LoginActivity;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SpUtil;

import retrofit2.Response;

import rx.Subscriber;

public class UnRegisterAccountActivity extends BaseActivity {

    private static final String TAG = UnRegisterAccountActivity.class.getSimpleName();
    private static final String TAG_UMENT = "注销帐户";

    /**
     * This activity itself. bakcTologin later casts it to Activity to finish the screen.
     */
    private Context mContext = this;

    @BindView(R.id.head_img_right_tv)
    TextView baseHelperTv;

    @BindString(R.string.ai_unregister_account)
    String mUnReigsterAccount;
    @BindString(R.string.ai_unregister)
    String mStrUnregister;
    @BindString(R.string.ai_unregister_account_dialog_title)
    String mStrDialogTitle;
    @BindString(R.string.ai_unregister_account_dialog_content)
    String mStrDialogContent;
    @BindString(R.string.ai_unregister_now)
    String mStrDialogOk;
    @BindString(R.string.command_pop_cancel)
    String mStrDialogCancel;
    /**
     * Null until initData calls creatUnReigsterDialog.
     */
    AlertDialog mUnReigsterDialog;

    @Override
    public View initVew() {
        // The layout is inflated without a parent, and the base activity places the returned view.
        return LayoutInflater.from(mContext).inflate(R.layout.activity_unregisteraccount, null);
    }

    @Override
    public void initData() {
        initHeadView();
        creatUnReigsterDialog();
    }

    private void initHeadView() {
        baseHeadTv.setText(mUnReigsterAccount);
        // INVISIBLE hides the right header image but keeps its space, so the header layout does
        // not shift.
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 注销帐户
     */
    public void unRegisterAccount() {
        // The request is built with the app version. Neither onError nor a failed response shows
        // anything to the user, who stays on this screen.
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).cancleAccount(new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("error");
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                Logger.t(TAG).i("stringResponse body:" + stringResponse.body());
                Logger.t(TAG).i("stringResponse:" + stringResponse.isSuccessful());
                Logger.t(TAG).i("stringResponse:" + stringResponse.toString());
                Logger.t(TAG).i("stringResponse message:" + stringResponse.message());
                Logger.t(TAG).i("stringResponse code:" + stringResponse.code());

                // isSuccessful means an HTTP 2xx code. The body text is logged but never checked.
                if (stringResponse.isSuccessful()) {
                    //注销帐户
                    clearSQLData();
                    // clearSQLData only starts a thread and returns, so login may open before the
                    // deletion has finished.
                    bakcTologin();
                }

            }
        });

    }

    /**
     * Assumes initData has already built the dialog, since show is called without a null check.
     */
    @OnClick(R.id.unregister_but)
    public void unReigsterAccount() {
        //dialog显示并选择是否注销
        if (mUnReigsterDialog != null && mUnReigsterDialog.isShowing()) {
            // A dialog that is already showing is dismissed and shown again, not stacked.
            mUnReigsterDialog.dismiss();
        }
        mUnReigsterDialog.show();
    }

    private void clearSQLData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SqlHelperUtil.getInstance();
                SqlHelperUtil.clearAllDataCurrentAccount();
            }
        }).start();
    }

    private void bakcTologin() {
        // The disconnect command is sent only when the saved flag says a device is connected.
        if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
            LocalBroadcastSender.getInstance().sendDisconnectCMD();
        }
        // Each preference write is followed by a SqlHelperUtil update that reads the new state.
        // Empty strings mean no device is remembered.
        SpUtil.saveBoolean(mContext, "is_logginout", true);
        SpUtil.saveString(mContext, "ble_last_connect_pwd", "");
        SpUtil.saveString(mContext, "ble_last_connect_address", "");
        SqlHelperUtil.updateMac(mContext);
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
        SqlHelperUtil.updateBleConnect(mContext);

        Logger.t(TAG).d("bakcTologin");
        Intent intent = new Intent();
        intent.setClass(mContext, LoginActivity.class);
        //清除栈中上层activity
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

    private void creatUnReigsterDialog() {
        mUnReigsterDialog = null;
        // setCancelable(false) stops Back and touches outside from closing the dialog, so only its
        // two buttons close it.
        mUnReigsterDialog = new AlertDialog.Builder(this).setTitle(mStrDialogTitle).setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStrDialogContent).setPositiveButton(mStrDialogOk, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //注销帐户
                        unRegisterAccount();
                    }
                }).setNegativeButton(mStrDialogCancel, new DialogInterface.OnClickListener() {
                    // Cancel needs no code because an AlertDialog button dismisses the dialog by
                    // itself.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the destroyed activity's window.
        if (mUnReigsterDialog != null && mUnReigsterDialog.isShowing()) {
            mUnReigsterDialog.dismiss();
        }
    }
}

/*
 * Runs the forgotten-password flow in two server requests: onSendCode asks for a code for the
 * typed account, and onReset sends account, code and new password. Each click handler validates
 * the fields first, shows a toast for the first failing check and stops. It then builds a form map
 * and passes it, with a subscriber for the Retrofit response, to CHttpUtilCommon. A successful
 * code request starts a 60-second timer that disables the send link; the timer is kept in
 * mCodeTimer so onDestroy can cancel it. A successful reset closes the screen.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.RegexUtil;

import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Forgotten password: the server mails a code to the account's address, and the code together
 * with a new password resets it. The account typed on the login screen comes in as "account".
 */
public class ForgetActivity extends BaseActivity {
    private static final String TAG = "ForgetActivity";
    private Context mContext = this;

    /**
     * ButterKnife assigns these views and the strings below from the layout and resources; no code
     * in this class sets them.
     */
    @BindView(R.id.forget_et_account)
    EditText mAccountEt;
    @BindView(R.id.forget_et_code)
    EditText mCodeEt;
    @BindView(R.id.forget_et_pwd)
    EditText mPwdEt;
    @BindView(R.id.forget_tv_sendcode)
    TextView mSendCodeTv;
    @BindView(R.id.forget_but_reset)
    Button mResetBut;

    @BindString(R.string.forget_title)
    String mStrHeadTitle;
    @BindString(R.string.forget_send_code)
    String mStrSendCode;
    @BindString(R.string.forget_code_sent)
    String mStrCodeSent;
    @BindString(R.string.forget_code_notnull)
    String mStrCodeNotNull;
    @BindString(R.string.forget_reset_success)
    String mStrResetSuccess;
    @BindString(R.string.forget_reset_fail)
    String mStrResetFail;
    @BindString(R.string.login_err_account_invailt)
    String mStrAccountInvailt;
    @BindString(R.string.login_err_account_notnull)
    String mStrAccountNotNull;
    @BindString(R.string.login_err_pwd_invailt)
    String mStringPwdInVailt;
    @BindString(R.string.login_err_pwd_notnull)
    String mStringPwdNotNull;
    @BindString(R.string.command_network_err)
    String mNetworkErr;

    /**
     * A code can be asked for again after 60 s.
     */
    private CountDownTimer mCodeTimer;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_forget, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        // The extra is absent when the screen is opened without an account. TextUtils.isEmpty
        // covers both null and "", so the field then stays blank.
        String account = getIntent().getStringExtra("account");
        if (!TextUtils.isEmpty(account)) {
            mAccountEt.setText(account.trim());
        }
    }

    /**
     * Checks run in order, empty before format, so RegexUtil.isEmail only sees non-empty text.
     * Each failure shows its own toast and returns false, and both click handlers stop on false.
     */
    private boolean isAccountVailt(String account) {
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(mContext, mStrAccountNotNull, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegexUtil.isEmail(account)) {
            Toast.makeText(mContext, mStrAccountInvailt, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @OnClick(R.id.forget_tv_sendcode)
    public void onSendCode() {
        String account = mAccountEt.getText().toString().trim();
        if (!isAccountVailt(account)) {
            return;
        }
        // Checked before the request, so an offline tap shows the network message at once instead
        // of waiting for the call to fail.
        if (!BaseUtil.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(mContext, mNetworkErr, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("UserName", account);
        // The locale's language code, such as "en" for an English locale, is sent along with the
        // account name.
        map.put("Language", getResources().getConfiguration().locale.getLanguage());
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the timer is not started, so the send link stays enabled and the user
                // can ask again.
                Logger.t(TAG).e("sendEmailCode err=" + e.getMessage());
                Toast.makeText(mContext, mNetworkErr, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<String> response) {
                Logger.t(TAG).i("sendEmailCode code=" + response.code());
                // isSuccessful means an HTTP 2xx status. Any other status shows the network
                // message and also leaves the link enabled.
                if (response.isSuccessful()) {
                    Toast.makeText(mContext, mStrCodeSent, Toast.LENGTH_SHORT).show();
                    startCodeTimer();
                } else {
                    Toast.makeText(mContext, mNetworkErr, Toast.LENGTH_SHORT).show();
                }
            }
        };
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).sendEmailCode(map, subscriber);
    }

    /**
     * Disables the send link and replaces its text with the remaining seconds; onFinish restores
     * both.
     */
    private void startCodeTimer() {
        mSendCodeTv.setEnabled(false);
        mCodeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59 400 ms left shows "59s".
                mSendCodeTv.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                mSendCodeTv.setEnabled(true);
                mSendCodeTv.setText(mStrSendCode);
            }
        }.start();
    }

    @OnClick(R.id.forget_but_reset)
    public void onReset() {
        String account = mAccountEt.getText().toString().trim();
        String code = mCodeEt.getText().toString().trim();
        // The password is not trimmed, so spaces typed around it are validated and sent as they
        // are.
        String pwd = mPwdEt.getText().toString();
        if (!isAccountVailt(account)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, mStrCodeNotNull, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, mStringPwdNotNull, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only reached once account, code and a non-empty password have passed, so the format
        // check never sees an empty password.
        if (!RegexUtil.isPwdVailt(pwd)) {
            Toast.makeText(mContext, mStringPwdInVailt, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        map.put("UserName", account);
        map.put("Code", code);
        map.put("Password", pwd);
        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("forgetPwd err=" + e.getMessage());
                Toast.makeText(mContext, mNetworkErr, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<String> response) {
                Logger.t(TAG).i("forgetPwd code=" + response.code());
                if (response.isSuccessful()) {
                    Toast.makeText(mContext, mStrResetSuccess, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A non-2xx answer here shows the reset-fail message, while onError keeps the
                    // network message. The screen stays open so the code can be typed again.
                    Toast.makeText(mContext, mStrResetFail, Toast.LENGTH_SHORT).show();
                }
            }
        };
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).forgetPwd(map, subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mCodeTimer is null if no code was sent. Cancelling stops the ticks that would otherwise
        // keep updating the link after the screen is gone.
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }
}

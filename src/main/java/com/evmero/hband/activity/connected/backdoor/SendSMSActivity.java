/*
 * Debug screen that sends a message typed by the user to a number typed by the user, to check that
 * SMS alerts are forwarded to the watch. initData wires the button to send. send checks both
 * fields and asks for SEND_SMS if it has not been granted. Once it has, it splits the text into
 * SMS-sized parts and sends each one without tracking delivery.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;

import java.util.List;

/**
 * 后门：给指定号码发短信，测试短信提醒转发到手表。
 */
public class SendSMSActivity extends BaseActivity {
    private static final String TAG = "SendSMSActivity";
    private static final int RC_SEND_SMS = 19;

    private final Context mContext = SendSMSActivity.this;
    private EditText mPhoneEdit;
    private EditText mContentEdit;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_send_sms, null);
    }

    @Override
    public void initData() {
        initHeadView("send sms");
        mPhoneEdit = findViewById(R.id.send_sms_phone);
        mContentEdit = findViewById(R.id.send_sms_content);
        findViewById(R.id.send_sms_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // Phone is trimmed but content is not, so spaces around the message are sent as typed, and
        // a message of only spaces passes the empty check.
        String phone = mPhoneEdit.getText().toString().trim();
        String content = mContentEdit.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "phone and content", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            // After asking for the permission, send returns without sending, so the button has to
            // be pressed again once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS}, RC_SEND_SMS);
            return;
        }
        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage splits long text into parts the network accepts, and each part goes out as
        // a separate sendTextMessage. The sent and delivery intents are null, so no result comes
        // back.
        List<String> divideContents = smsManager.divideMessage(content);
        for (String text : divideContents) {
            smsManager.sendTextMessage(phone, null, text, null, null);
        }
        Logger.t(TAG).i("send sms to " + phone + " parts:" + divideContents.size());
        Toast.makeText(mContext, "send " + divideContents.size(), Toast.LENGTH_SHORT).show();
    }
}

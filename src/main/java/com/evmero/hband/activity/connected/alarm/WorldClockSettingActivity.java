/*
 * Form screen where the user enters a time zone name and an integer offset, and hands both back to
 * the calling screen. Save checks the two fields, parses the offset and then finishes with result
 * code 1115. The name and offset travel in the extras "TimeZoneName" and "TimeZoneOffset".
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.ToastUtils;

public class WorldClockSettingActivity extends BaseActivity {

    @BindView(R.id.etTimeZoneName)
    EditText etTimeZoneName;
    @BindView(R.id.etTimeZoneOffset)
    EditText etTimeZoneOffset;
    @BindView(R.id.btnSave)
    Button btnSave;

    @Override
    public View initVew() {

        return LayoutInflater.from(this).inflate(R.layout.activity_setting_world_clock, null);
    }

    @Override
    public void initData() {

        initHeadView("新增世界时钟");

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String timeZoneName = etTimeZoneName.getText().toString();
                String timeZoneOffset = etTimeZoneOffset.getText().toString();
                // An empty field shows a toast and returns, so the screen stays open and no result
                // is set.
                if (TextUtils.isEmpty(timeZoneName) || TextUtils.isEmpty(timeZoneOffset)) {
                    ToastUtils.showDebug("请输入有效数据");
                    return;
                }
                int offset;
                try {
                    // Integer.parseInt takes a signed whole number such as "8" or "-5". Text like
                    // "5.5" or "UTC+8" throws and takes the same toast-and-return path.
                    offset = Integer.parseInt(timeZoneOffset);
                } catch (NumberFormatException e) {
                    ToastUtils.showDebug("请输入有效数据");
                    return;
                }

                Intent intent = new Intent();

                intent.putExtra("TimeZoneName", timeZoneName);
                intent.putExtra("TimeZoneOffset", offset);

                // The caller must check for result code 1115 and read the offset as an int extra,
                // not a string.
                setResult(1115, intent);
                finish();
            }
        });
    }


}

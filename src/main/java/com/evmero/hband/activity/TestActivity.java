/*
 * Screen for trying out UI and notification helpers by hand. onCreate inflates the layout, fills
 * three EcgDiagnosisView widgets with fixed sample values and wires three buttons: one may open
 * the system location settings, one posts a Bluetooth error notification through NotificationUtil
 * and one cancels notification id 102. requestPermission is a private helper that branches on the
 * SDK level and, on API 33 and above, asks for POST_NOTIFICATIONS through Dexter and only logs the
 * outcome.
 */
package com.evmero.hband.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.util.NotificationUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.EcgDiagnosisView;

public class TestActivity extends Activity {
    private static final String TAG = "TestActivity";

    /**
     * Set in onCreate after setContentView; they are null before that.
     */
    EcgDiagnosisView edv1, edv2, edv3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // These lookups must come after setContentView, otherwise findViewById finds nothing and
        // returns null.
        edv1 = findViewById(R.id.edv1);
        edv2 = findViewById(R.id.edv2);
        edv3 = findViewById(R.id.edv3);

        // Each view gets a label, a risk text and a number (32, 56 and 85 here); the labels and
        // risk texts are fixed and not localized.
        edv1.setData("房性早搏","低 / 无风险",32);
        edv2.setData("室性早搏","中风险",56);
        edv3.setData("室上性心动过速","高风险",85);

        // Clicking this button runs goToBGLocationSetting.
        findViewById(R.id.btnRequestPostNotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToBGLocationSetting();
            }
        });

        findViewById(R.id.btnSendNotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationUtil.showBluetoothErrorNotification(TestActivity.this);
            }
        });
        findViewById(R.id.btnCancelNotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the notification posted under id 102 through NotificationUtil.
                NotificationUtil.cancel(102);
            }
        });
    }

    /**
     * Acts only while ACCESS_BACKGROUND_LOCATION is not granted: it then opens the system location
     * source settings screen. Once the permission is granted, a click does nothing.
     */
    private void goToBGLocationSetting() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    private void requestPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 on, so older devices just
        // get a toast and no request is made.
        if (Build.VERSION.SDK_INT < 33) {
            ToastUtils.show("版本低于33 不需要POST_NOTIFICATIONS权限");
        } else {
            ToastUtils.show("版本大于等于33 需要POST_NOTIFICATIONS权限");
            // check() starts the request; exactly one of the listener callbacks below reports how
            // it went.
            Dexter.withContext(this).withPermission(Manifest.permission.POST_NOTIFICATIONS)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                            // The outcomes are only logged at error level through Logger with this
                            // class's tag; the app's state is not changed.
                            Logger.t(TAG).e("onPermissionGranted:Granted::::" + permissionGrantedResponse.getRequestedPermission().toString());
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                            Logger.t(TAG).e("onPermissionDenied:Denied::::" + permissionDeniedResponse.getRequestedPermission().toString());
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                            Logger.t(TAG).e("onPermissionRationaleShouldBeShown:Granted::::" + permissionRequest.getName());
                        }
                    }).check();
        }
    }
}

/*
 * Checks the Bluetooth runtime permissions that differ by Android version, and turns the adapter
 * on or cycles it off and on. From API 31, scanning and switching need BLUETOOTH_SCAN and
 * BLUETOOTH_CONNECT. Between API 23 and 30, fine location stands in for scan permission, and at
 * API 22 or below no runtime check applies. openBluetooth asks the system to enable Bluetooth,
 * requests the three new permissions through Dexter, or reports refusal through the listener.
 * Below API 31 it enables the adapter directly. restartBluetooth disables the adapter and
 * re-enables it a second later on the app's UI handler.
 */
package com.evmero.hband.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    /**
     * API 22 and below grant permissions at install, so the result is true; API 31 and above check
     * only BLUETOOTH_SCAN; API 23 to 30 check fine location, which those versions tie to Bluetooth
     * scanning.
     */
    public static boolean isBluetoothPermissionEnable(Context context) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }else {
            return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * BLUETOOTH_SCAN is a runtime permission only from API 31, so older versions always pass.
     */
    public static boolean isBluetoothAdapterPermissionEnable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }else   {
           return ContextCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
        }
    }




    /**
     * Told by openBluetooth when scan permission is refused, either after an earlier denial or
     * when Dexter grants fewer than three permissions.
     */
    public interface OnBluetoothScanPermissionRefuseListener{
        void onBluetoothScanPermissionRefuse();
    }

    /**
     * Told when Bluetooth stays off because the user refused; given to openBluetooth.
     */
    public interface IBluetoothCloseCallBack extends OnBluetoothScanPermissionRefuseListener {
        void disCloseCallBack();

        /**
         * Routes the refusal to disCloseCallBack, so implementers only need that method.
         */
        @Override
        default void onBluetoothScanPermissionRefuse() {
            disCloseCallBack();
        }
    }

    /**
     * Does nothing when there is no adapter or it is already on. From API 31, both scan and
     * connect permissions must already be held before the enable request is sent.
     */
    public static void openBluetooth(Activity activity, OnBluetoothScanPermissionRefuseListener onBluetoothScanPermissionRefuseListener) {
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) { // 蓝牙未打开
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    boolean permission = ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                            ;
                    if (permission){
                        // 蓝牙权限有 ，请求打开蓝牙 授权 权限给了
                        BluetoothAdapter.getDefaultAdapter();
                        Logger.t("BleScanActivity").e("=====打开蓝牙");
                        // With scan and connect permissions, the system dialog asks the user to turn Bluetooth
                        // on instead of enabling it directly.
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        activity.startActivity(intent);
                    }else {//权限没有
                        //需要申请权限
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                activity, Manifest.permission.BLUETOOTH_SCAN);
                        // The platform reports a rationale once the user has already denied
                        // BLUETOOTH_SCAN; no new request is made here, only a debug toast and the
                        // refusal listener.
                        if (shouldShowRequestPermissionRationale) {// 多次拒绝
                            ToastUtils.showDebug("您已多次拒绝了，请手动打开android12 蓝牙搜索权限");
                            if (onBluetoothScanPermissionRefuseListener!=null){
                                onBluetoothScanPermissionRefuseListener.onBluetoothScanPermissionRefuse();
                            }
                        }else {//第一次申请
                            // All three API 31 Bluetooth permissions are requested in one batch,
                            // with the application instance as Dexter's context.
                            List<String> permissionJson = new ArrayList<>();
                            //权限都需要去申请一下
                            permissionJson.add(Manifest.permission.BLUETOOTH_SCAN);
                            permissionJson.add(Manifest.permission.BLUETOOTH_ADVERTISE);
                            permissionJson.add(Manifest.permission.BLUETOOTH_CONNECT);
                            Dexter.withContext(HBandApplication.instance)
                                    .withPermissions(permissionJson)
                                    .withListener(new MultiplePermissionsListener() {
                                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                                                Logger.t(TAG).e("onPermissionsChecked:Granted::::"+response.getRequestedPermission().toString());

                                            }

                                            for (PermissionDeniedResponse response : report.getDeniedPermissionResponses()) {
                                                Logger.t(TAG).e("onPermissionsChecked:Denied::::"+response.getRequestedPermission().toString());

                                            }

                                            // The adapter is switched on only when all three
                                            // permissions are granted, and then directly via
                                            // enable() rather than through the system dialog. Any
                                            // denial, such as 2 of 3 granted, goes to the refusal
                                            // listener.
                                            if (report.getGrantedPermissionResponses().size() == 3) {
                                                ToastUtils.showDebug("Android12三个新蓝牙权限都给了");
                                                //请求三个权限都给了，然后再申请开启蓝牙
                                                BluetoothAdapter.getDefaultAdapter().enable();
                                            }else {
                                                ToastUtils.showDebug("Android12三个新蓝牙权限--授权异常 size"+report.getGrantedPermissionResponses().size());
                                                if (onBluetoothScanPermissionRefuseListener!=null){
                                                    onBluetoothScanPermissionRefuseListener.onBluetoothScanPermissionRefuse();
                                                }
                                            }
                                        }

                                        @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            for ( PermissionRequest response : permissions) {

                                                Logger.t(TAG).e("onPermissionRationaleShouldBeShown::::"+response.toString());

                                            }
                                            // Lets the system permission dialog proceed after
                                            // logging; Dexter holds the request until the token is
                                            // continued or cancelled.
                                            token.continuePermissionRequest();
                                        }
                                    })
                                    .check();
                        }
                    }
                }else {
                    // Android 12 以下
                    BluetoothAdapter.getDefaultAdapter().enable();
                }
            }
        }
    }

    /**
     * From API 31 the BLUETOOTH_CONNECT permission is required; without it a debug toast is shown
     * and the adapter is left alone.
     */
    public static void restartBluetooth(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean permission = ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
            if (!permission) {
                ToastUtils.showDebug("蓝牙开关操作需要相关权限");
                return;
            }
        }
        ToastUtils.showDebug("重启蓝牙开关");
        adapter.disable();
        // Enable is posted 1000 ms later on the application's UI handler, so the disable has time
        // to take effect; the Runnable captures the adapter reference.
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.enable();
            }
        }, 1000);
    }
}

/*
 * Runs a time-limited Bluetooth LE scan as a single shared instance and reports results to one
 * listener. initBLE must run first, because it creates the main-thread handler and stores the
 * application context and adapter that the scan methods use. startScanBluetoothDevice clears
 * earlier results, schedules an automatic stop after SCAN_TIME and starts the scan with this
 * object as the callback. onLeScan passes each newly seen device to the listener, and
 * stopScanBluetoothDevice ends the scan and hands over the collected list.
 */
package com.evmero.hband.j_l.ota;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.util.BluetoothUtil;
import com.evmero.hband.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BLEScanner implements BluetoothAdapter.LeScanCallback {

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and only once.
     */
    public static final class BLEScannerHolder {
        private static final BLEScanner INSTANCE = new BLEScanner();
    }

    public static BLEScanner getInstance() {
        return BLEScannerHolder.INSTANCE;
    }

    /**
     * Request code passed to startActivityForResult when asking the user to turn Bluetooth on; the
     * activity's result callback receives it.
     */
    private static int REQUEST_CODE = 520;

    private Application context = null;
    private OnBLEDeviceScanListener listener = null;

    BluetoothAdapter mBAdapter;
    BluetoothManager mBManager;
    boolean isScanning = false;
    private Handler handler = null;
    /**
     * Scan length in milliseconds: 15 × 1000 = 15000, so a scan ends after 15 seconds unless it is
     * stopped earlier.
     */
    public static int SCAN_TIME = 15 * 1000;

    public void initBLE(Activity activity) {
        handler = new Handler(Looper.getMainLooper());
        // Keeps the application rather than the activity, so the singleton does not hold on to the
        // activity.
        context = activity.getApplication();
        if (!context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "SORRY!BLE NOT SUPPORTED!", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取蓝牙设配器管理
        mBManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBManager != null) {
            //获取蓝牙适配器
            mBAdapter = mBManager.getAdapter();
            if (mBAdapter == null) {
                Toast.makeText(context, "SORRY!YOU PHONE IS NOT SUPPORTED!", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        //如果当前蓝牙设备没有开启
        if (!mBAdapter.isEnabled()) {
            BluetoothUtil.openBluetooth(activity, () -> ToastUtils.show("Bluetooth is close"));
        }
    }

    /**
     * When Bluetooth is off, it opens the system enable dialog and returns true; when Bluetooth is
     * already on, it returns false.
     */
    public boolean isBluetoothEnable(Activity activity) {
        if (!mBAdapter.isEnabled()) {
            if (!mBAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
            return true;
        }
        return false;
    }

    public void setListener(OnBLEDeviceScanListener listener) {
        this.listener = listener;
    }

    private ArrayList<BluetoothDevice> scanBlueDeviceArray = new ArrayList<>();

    public void startScanBluetoothDevice() {
        if (scanBlueDeviceArray == null) {
            scanBlueDeviceArray = new ArrayList<>();
        }
        scanBlueDeviceArray.clear();
        // Drops any pending stop from an earlier scan so that only the new 15-second timer can end
        // this one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopScanBluetoothDevice();
            }
        }, SCAN_TIME);
        //开始扫描
        if (BluetoothUtil.isBluetoothAdapterPermissionEnable(HBandApplication.instance)) {
            isScanning = true;
            if (listener != null) {
                listener.onStartScan();
            }
            Log.e("*********","开始搜索............");
            if (mBAdapter != null) {
                mBAdapter.startLeScan(BLEScanner.this);
            }

        } else {
            ToastUtils.show("HBand not have Bluetooth scan permission, you need give it permission!");
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // BluetoothDevice equality compares hardware addresses, so repeated advertisements from
        // one device are reported once per scan.
        if (!scanBlueDeviceArray.contains(device)) {
            scanBlueDeviceArray.add(device);
            if (listener != null) {
                listener.onDeviceFound(device);
            }
        }
    }

    public void stopScanBluetoothDevice() {
        isScanning = false;
        // Cancels the timer so that a manual stop is not followed by a second, automatic one.
        handler.removeCallbacksAndMessages(null);
        if (BluetoothUtil.isBluetoothAdapterPermissionEnable(HBandApplication.instance)) {
            if (mBAdapter != null) {
                mBAdapter.stopLeScan(this);
            }
        } else {
            ToastUtils.show("HBand not have Bluetooth scan permission, you need give it permission!");
        }
        if (listener != null) {
            // The list handed over is the scanner's own and is cleared at the next start.
            listener.onStopScan(scanBlueDeviceArray);
        }
    }

    public interface OnBLEDeviceScanListener {
        void onStartScan();

        void onStopScan(List<BluetoothDevice> bluetoothDeviceList);

        void onDeviceFound(BluetoothDevice device);
    }
}

/*
 * Routes notification data from the Bluetooth link to one of two handlers through a lazily created
 * singleton. Values from any characteristic other than the notification UUID are ignored. Matching
 * values are logged as hex and passed, with the device, to the OTA manager while isOTAOpt is true
 * and to the watch manager otherwise, so callers must set isOTAOpt before the data arrives.
 */
package com.evmero.hband.j_l;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.orhanobut.logger.Logger;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.util.ConvertHelper;

import java.util.UUID;

public class JLBLEDataOptManager {
    private final static String TAG = "JLBLEDataOptManager" + "-杰理-";

    /**
     * Public mode switch read on every notification; it starts false, so data goes to the watch
     * path until something sets it.
     */
    public boolean isOTAOpt = false;

    UUID JL_BLE_UUID_NOTIFICATION = BluetoothConstant.UUID_NOTIFICATION;

    private static final class ClassHolder {
        private static final JLBLEDataOptManager INSTANCE = new JLBLEDataOptManager();
    }

    public static JLBLEDataOptManager getInstance() {
        return ClassHolder.INSTANCE;
    }

    public void handlerReceiveDeviceData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (!characteristic.getUuid().equals(JL_BLE_UUID_NOTIFICATION)) return;
        if (isOTAOpt) {
            Logger.t(TAG).e("杰理OTA数据透传--->  value = " + ConvertHelper.byte2HexForShow(characteristic.getValue()));
            JLOTAManager.getInstance().handlerReceiveDeviceData(gatt.getDevice(), characteristic.getValue());
        } else {
            Logger.t(TAG).e("杰理表盘数据透传---> value = " + ConvertHelper.byte2HexForShow(characteristic.getValue()));
            WatchManager.getInstance().handReceiveDeviceData(gatt.getDevice(), characteristic.getValue());
        }
    }

}

/*
 * Holds one write of a byte array to a GATT characteristic and performs it through the Android
 * BluetoothGatt API. writeCharacteristic looks up the service and characteristic and picks the
 * write call for the running API level. It records progress in sendState and the attempt count in
 * sendTimes. The send loop reads bleGattState as the final outcome. Equality covers the
 * connection, service, characteristic and data bytes, so a task rebuilt from the same arguments
 * matches a queued one.
 */
package com.evmero.hband.ble.send

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.os.Build

import java.util.UUID

class BleSendTask constructor(
   var bleSendData: BleSendData,
   var gatt: BluetoothGatt,
   var service: UUID,
   var character: UUID
) {

    enum class DataSendState(var des:String) {
        IDLE("空闲"),
        START("开始"),
        SENDING("发送中..."),
        SUCCESS("成功"),
        FAILED_SERVICE_NOT_FOUND("失败-没有该服务"),
        FAILED_CHARACTER_NOT_FOUND("失败-没有该特征值"),
        FAILED_WRITE("失败-没有该特征值")
    }
    /**
     * START and SENDING make further writeCharacteristic calls return false without writing; every
     * other state allows a new attempt.
     */
    var sendState:DataSendState=DataSendState.IDLE
    /**
     * Starts at 1 and rises on each writeCharacteristic call, so the first attempt leaves it at 2.
     */
    var sendTimes:Int=1
    /**
     * Only GATT_SUCCESS counts as sent when the send loop checks this after an attempt.
     */
    var bleGattState=BluetoothGatt.GATT_FAILURE

    /**
     * @return 是否等待回调发送结果
     */
    fun  writeCharacteristic(sendListener : BleDataSendListener):Boolean{
        // Counted on every call, including calls that do nothing because a write of this task is
        // under way (START or SENDING). A finished attempt may be written again: the send loop
        // retries the same task when its write failed.
        sendTimes++
        if(sendState!= DataSendState.START && sendState!= DataSendState.SENDING) {
            sendState = DataSendState.START
            // A missing service or characteristic ends the attempt with false; the manager then
            // marks bleGattState as failed and retries.
            val gattService = gatt.getService(service)
            if (gattService == null) {
                sendState = DataSendState.FAILED_SERVICE_NOT_FOUND
                sendListener?.onSendFailed(this)
                return false
            }
            val characteristic = gattService.getCharacteristic(character)
            if (characteristic == null) {
                sendState = DataSendState.FAILED_CHARACTER_NOT_FOUND
                sendListener?.onSendFailed(this)
                return false
            }

            // Android 13 起使用新的写入接口
            if (Build.VERSION.SDK_INT < 33) {
                // Below API 33, the value is set on the characteristic object and the boolean
                // write call is used.
                characteristic.value=bleSendData.data
                characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                sendState = DataSendState.SENDING
                val writeCharacteristic = gatt.writeCharacteristic(characteristic)
                if (writeCharacteristic) {
                    // SUCCESS here only means the request was accepted, not that the device has
                    // answered.
                    sendState = DataSendState.SUCCESS
                } else {
                    sendState = DataSendState.FAILED_WRITE
                    sendListener?.onSendFailed(this)
                }
                return  writeCharacteristic
            } else {
                sendState = DataSendState.SENDING
                // From API 33, the value is passed in directly and the returned status code is
                // compared with GATT_SUCCESS.
                val writeCharacteristic = gatt.writeCharacteristic(
                    characteristic,
                    bleSendData.data,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                )
                if (writeCharacteristic == BluetoothGatt.GATT_SUCCESS) {
                    sendState = DataSendState.SUCCESS
                } else {
                    sendState = DataSendState.FAILED_WRITE
                    sendListener?.onSendFailed(this)
                }
                return  writeCharacteristic == BluetoothGatt.GATT_SUCCESS
            }
        }
        // Reached only when a write of this task is already in START or SENDING; nothing is
        // written and no listener is called.
        return  false
    }


    /**
     * action, header and the state fields are ignored, so the same bytes sent to the same
     * characteristic match whatever action label they carry.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is BleSendTask) {
            gatt  == other.gatt
                    && service.toString()  == other.service.toString()
                    && character.toString() == other.character.toString()
                    && bleSendData.data.contentEquals(other.bleSendData.data)
        } else super.equals(other)
    }

    /**
     * Uses the same fields as equals; comparing UUIDs by string agrees with UUID hashCode.
     */
    override fun hashCode(): Int {
        var result = bleSendData.data.contentHashCode()
        result = 31 * result + gatt.hashCode()
        result = 31 * result + service.hashCode()
        result = 31 * result + character.hashCode()
        return result
    }

   override fun toString(): String {
      return "BleSendTask(bleSendData=$bleSendData, gatt=$gatt, service=$service, character=$character, sendState=$sendState, sendTimes=$sendTimes)"
   }


    /**
     * One-line summary used in the send loop's failure logs.
     */
    fun toDes(): String {
        return "发送任务：【数据="+bleSendData+",地址="+gatt.device.address+",发送状态="+sendState+",发送次数="+sendTimes+"】"
    }
}

/*
 * Decodes health-reminder packets from the device and builds commands to read or set one reminder.
 * handler dispatches on byte 1, a Conn code, and byte 2, an ACK. It decodes the reminder type,
 * start and end hour and minute, interval and status from fixed offsets and passes the result to
 * the listener given with that packet. readHealthRemind and settingHealthRemind build 20-byte
 * commands and hand them off as a local broadcast. Outgoing commands put the type flag at byte 2,
 * while replies carry it at byte 3.
 */
package com.evmero.hband.ble.readmanager

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.evmero.hband.HBandApplication
import com.evmero.hband.modle.HealthRemind
import com.evmero.hband.modle.HealthRemindType
import com.evmero.hband.modle.TimeData
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.d
import com.evmero.hband.util.e

class HealthRemindHandler private constructor() {

    companion object {
        const val TAG = "-健康提醒-"

        /**
         * Resolved through Holder, which Kotlin initialises on first access, so every caller
         * shares one handler.
         */
        val instance : HealthRemindHandler
            get() = Holder.instance

        /**
         * Values of byte 1, used both in replies and in the commands built here.
         */
        object Conn {
            const val NOT_SUPPORT = 0x00.toByte();
            const val SETTING = 0x01.toByte();
            const val READ = 0x02.toByte();
            const val REPORT = 0x03.toByte();
        }

        /**
         * Only OPEN decodes as enabled; any other byte reads as closed.
         */
        object Status {
            const val CLOSE = 0x00.toByte();
            const val OPEN = 0x01.toByte();
        }

        /**
         * Expected at byte 2 of replies; a value other than 0 or 1 produces no callback.
         */
        object ACK {
            const val FAILED = 0x00.toByte();
            const val SUCCESS = 0x01.toByte();
        }
    }
    // 单例持有者
    private object Holder {
        var instance: HealthRemindHandler = HealthRemindHandler();
    }

    /**
     * Replaced on every handler call, so callbacks go to the listener of the most recent packet.
     */
    private var remindListener: IHealthRemindListener? = null

    /**
     * A null value still stores the listener but triggers nothing. Success replies must be at
     * least 12 bytes for READ and 10 for SETTING or REPORT, since fields are read at those fixed
     * offsets.
     */
    fun handler(value: ByteArray?,listener: IHealthRemindListener){
        remindListener = listener

        value?.let {
            when (it[1]) {
                Conn.NOT_SUPPORT -> {//device not support
                    remindListener?.functionNotSupport();
                }
                Conn.READ -> {//read
                    if (it[2] == ACK.FAILED) {
                        e(TAG, "读取健康提醒失败");
                        remindListener?.onHealthRemindReadFailed();
                    } else if (it[2] == ACK.SUCCESS) {
                        val remind = HealthRemindType.getHealthRemindTypeByFlag(it[3]);
                        // Hour and minute use signed Byte.toInt, while interval is masked with
                        // 0xff to stay 0–255; e.g. byte 0xF0 gives 240 rather than -16.
                        val startTime = TimeData(it[4].toInt(), it[5].toInt());
                        val endTime = TimeData(it[6].toInt(), it[7].toInt());
                        val interval = it[8].toInt() and 0xff;
                        val status = it[9] == Status.OPEN;
                        // True when bytes 10 and 11 are equal; the flag is passed to the listener
                        // unchanged.
                        val isContinue = it[10] == it[11];
                        val healthRemind = HealthRemind(remind, startTime, endTime, interval, status);
                        d(TAG, "收到健康提醒读取：$healthRemind");
                        remindListener?.onHealthRemindRead(healthRemind, isContinue);
                    }
                }
                Conn.SETTING -> {//setting
                    if (it[2] == ACK.FAILED) {
                        // A failed setting still decodes the type from byte 3, so the listener
                        // learns which reminder was rejected.
                        val healthRemind = HealthRemindType.getHealthRemindTypeByFlag(it[3]);
                        e(TAG, "设置健康提醒失败:$healthRemind");
                        remindListener?.onHealthRemindSettingFailed(healthRemind);
                    } else if (it[2] == ACK.SUCCESS) {
                        val remind = HealthRemindType.getHealthRemindTypeByFlag(it[3]);
                        val startTime = TimeData(it[4].toInt(), it[5].toInt());
                        val endTime = TimeData(it[6].toInt(), it[7].toInt());
                        val interval = it[8].toInt() and 0xff;
                        val status = it[9] == Status.OPEN;
                        val healthRemind = HealthRemind(remind, startTime, endTime, interval, status);
                        d(TAG, "设置健康提醒成功：$healthRemind");
                        remindListener?.onHealthRemindSettingSuccess(healthRemind);
                    }
                }
                // Reports use the same field layout as a successful setting reply.
                Conn.REPORT -> {//report
                    if (it[2] == ACK.FAILED) {
                        e(TAG, "上报健康提醒失败");
                        remindListener?.onHealthRemindReportFailed();
                    } else if (it[2] == ACK.SUCCESS) {
                        val remind = HealthRemindType.getHealthRemindTypeByFlag(it[3]);
                        val startTime = TimeData(it[4].toInt(), it[5].toInt());
                        val endTime = TimeData(it[6].toInt(), it[7].toInt());
                        val interval = it[8].toInt() and 0xff;
                        val status = it[9] == Status.OPEN;
                        val healthRemind = HealthRemind(remind, startTime, endTime, interval, status);
                        d(TAG, "收到健康提醒上报：$healthRemind");
                        remindListener?.onHealthRemindReport(healthRemind);
                    }
                }
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers in this process registered for this action,
     * passing the bytes under ble_cmd and the description under ble_optinon.
     */
    private fun sendCmd(cmd: ByteArray, optDes: String) {
        val intent = Intent("bbc_batter_server")
        intent.putExtra("ble_cmd", cmd)
        intent.putExtra("ble_optinon", optDes)
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
    }

    fun readHealthRemind(type: HealthRemindType) {
        val readHealthRemindCmd = getReadHealthRemindCmd(type);
        d(TAG, "发送读取健康提醒命令：" + ConvertHelper.byte2HexForShow(readHealthRemindCmd));
        sendCmd(readHealthRemindCmd, "读取健康提醒命令");
    }

    /**
     * @param healthRemind type ->参考[HealthRemindType]
     */
    fun settingHealthRemind(healthRemind: HealthRemind) {
        val settingHealthRemindCmd = getSettingHealthRemindCmd(healthRemind);
        d(TAG, "发送设置健康提醒命令：" + ConvertHelper.byte2HexForShow(settingHealthRemindCmd));
        sendCmd(settingHealthRemindCmd, "设置健康提醒");
    }

    private fun getSettingHealthRemindCmd(healthRemind: HealthRemind): ByteArray {
        // Unused bytes stay zero; e.g. 08:00–20:00, interval 60, open gives [0xe7, 0x01, flag, 8,
        // 0, 20, 0, 60, 1, 0…]. Int.toByte keeps the low 8 bits, so an interval of 300 is sent as
        // 44.
        val cmd = ByteArray(20);
        cmd[0] = 0xe7.toByte();
        cmd[1] = Conn.SETTING;
        cmd[2] = healthRemind.remindType.flag;
        cmd[3] = healthRemind.startTime.hour.toByte();
        cmd[4] = healthRemind.startTime.minute.toByte();
        cmd[5] = healthRemind.endTime.hour.toByte();
        cmd[6] = healthRemind.endTime.minute.toByte();
        cmd[7] = healthRemind.interval.toByte();
        cmd[8] = if (healthRemind.status) Status.OPEN else Status.CLOSE;
        return cmd;
    }


    private fun getReadHealthRemindCmd(type: HealthRemindType): ByteArray {
        // A read command carries only the header, the READ code and the type flag, and the
        // remaining 17 bytes stay zero.
        val cmd = ByteArray(20);
        cmd[0] = 0xe7.toByte();
        cmd[1] = Conn.READ;
        cmd[2] = type.flag;
        return cmd;
    }

}

/*
 * Parses notifications from a band's body-composition feature and builds the commands sent to it.
 * Incoming packets enter through handlerDetect or handlerRead, which post them to uiHandler, so
 * handlerData and the two packet buffers are touched on that one thread. handlerData routes each
 * packet by its function byte at index 1. Live measurement progress and results go to
 * detectListener, while stored ID lists and stored records go to readListener. Multi-packet
 * results are collected until the last packet arrives; a byteArray2… decoder then joins their
 * payloads and decodes fourteen two-byte values. Commands are 20-byte frames passed to sendCmd,
 * which broadcasts them inside the app.
 */
package com.evmero.hband.ble.readmanager

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.orhanobut.logger.Logger
import com.evmero.hband.HBandApplication
import com.evmero.hband.ble.BleProfile
import com.evmero.hband.modle.BodyComponent
import com.evmero.hband.modle.ELeadStatus
import com.evmero.hband.modle.TimeBean
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.d

/**
 * 蓝牙设备-〔身体成分〕
 * 此类将操作获取到的数据解析再通过接口返回！
 */
class BodyComponentHandler private constructor() {
    //检测的监听接口[开始检测，结束检测]
    var detectListener: OnBodyComponentDetectListener? = null
    //读取身体成分的监听接口[获取成分ID列表, 通过id读取身体]
    var readListener: OnBodyComponentReadListener? = null
    /**
     * Packets of the current live-measurement result, in arrival order; cleared when a packet with
     * index 1 arrives and decoded when the index equals the total.
     */
    private val detectDataArray = mutableListOf<ByteArray>()
    /**
     * Same collection scheme for a stored record read by ID, kept apart from detectDataArray so a
     * live result and a stored read arriving interleaved do not mix.
     */
    private val readDataArray = mutableListOf<ByteArray>()
    /**
     * Set by readBodyComponentById before the request goes out and copied into the decoded record.
     * With two reads outstanding, the first reply is labelled with the second ID.
     */
    var currentReadId: Int = -1 //正在读取的身体成分ID


    /**
     * Runs only on uiHandler's thread, via the posts in handlerDetect and handlerRead. Detection
     * layout: byte 1 function, byte 2 command, byte 3 state, bytes 4 and 5 depend on the state. A
     * function byte not in FUN is ignored.
     */
    private fun handlerData(data: ByteArray) {
        d(TAG, "收到数据: ${ConvertHelper.byte2HexForShow(data)}")
        when (data[1]) {
            FUN.DETECT -> {
                when (data[2]) {
                    CMD.START_DETECT -> {
                        // code2State throws for state codes outside 0 to 4, so an unknown state
                        // aborts handling of this packet.
                        when (DetectState.code2State(data[3])) {
                            DetectState.PROGRESS -> {
                                // Byte 4 holds elapsed seconds and byte 5 the electrode contact;
                                // any value other than THROUGH's code counts as OFF.
                                val second: Int = data[4].toInt()
                                val leadStatu: ELeadStatus
                                if (data[5].toInt() == ELeadStatus.THROUGH.code) {
                                    leadStatu = ELeadStatus.THROUGH
                                } else {
                                    leadStatu = ELeadStatus.OFF
                                }
                                if (detectListener == null) return
                                detectListener!!.onDetecting(second, leadStatu)
                            }
                            DetectState.SUCCESS -> {
                                val currentIndex: Byte = data[4]
                                val total: Byte = data[5]
                                // Index 1 starts a new result and discards leftovers from an
                                // earlier or broken one, so assembly depends on packets arriving
                                // in order. Example: with total 3, packets 1 and 2 are stored and
                                // packet 3 triggers the decode.
                                if (currentIndex == 1.toByte()) {
                                    detectDataArray.clear()
                                }
                                detectDataArray.add(data)
                                if (currentIndex == total) {
                                    val bodyComponent =
                                        byteArray2DetectBodyComponent(detectDataArray)
                                    if (bodyComponent == null) return
                                    // An ID of -1 and idType 2 mark a fresh measurement rather
                                    // than a stored record.
                                    bodyComponent.id = -1
                                    bodyComponent.idType = 2
                                    if (detectListener == null) return
                                    detectListener!!.onDetectSuccess(bodyComponent)
                                }
                            }
                            DetectState.LOW_POWER, DetectState.FAILED, DetectState.BUSY -> {
                                if (detectListener == null) return
                                // Passes the parsed failure state; PROGRESS and SUCCESS never
                                // reach this branch.
                                detectListener!!.onDetectFailed(DetectState.code2State(data[3]))
                            }
                        }
                    }
                    CMD.STOP_DETECT -> {
                        detectListener?.onDetectStop()
                    }
                }
            }
            FUN.READ_ID -> {
                // 0xA1 in byte 2 marks an error reply, answered by asking the read manager for the
                // list again.
                if (data[2] != 0xA1.toByte()) {
                    val idNumber: Byte = data[4]
                    val ids = arrayListOf<Int>()
                    // Byte 4 is the ID count. Values outside 0..7, including bytes above 0x7F that
                    // read as negative, yield an empty list, which is still delivered.
                    if (idNumber in 0..0x7) {
                        if (idNumber > 0) { //ID个数大于0的时候再操作
                            for (i in 0 until idNumber) {
                                // Each ID is a byte pair starting at byte 5, passed later byte
                                // first as in the decoders; for a count of 2 the pairs are (6,5)
                                // and (8,7).
                                val id1:Int = ConvertHelper.twoByteToInt(data[(2 * i + 6)], data[(2 * i + 5)])
                                ids.add(id1)
                            }
                        }
                    }
                    d(TAG, "读取身体成分ID => id个数：${idNumber}" + " array :" + ids.toTypedArray().contentToString())
                    readListener?.onBodyComponentIdsRead(ids)
                } else {
                    // id 读取错误，重新读取
                    BodyComponentReadManager.instance.readBodyComponentIds(true)
                }
            }
            FUN.READ_DATA_BY_ID -> {
                // Stored-record packets hold the record type in byte 2, the packet index in byte 3
                // and the total in byte 4. The header is one byte shorter than in detection
                // packets, hence the 5-byte skip in byteArray2ReadBodyComponent.
                val type:Byte = data[2]
                val currentIndex:Byte = data[3]
                val total:Byte = data[4]
                if (currentIndex == 1.toByte()) {
                    readDataArray.clear()
                }
                readDataArray.add(data)

                if (currentIndex == total) {
                    val bodyComponent:BodyComponent? = byteArray2ReadBodyComponent(readDataArray)
                    if (bodyComponent != null) {
                        bodyComponent.id = currentReadId
                        // The type from the packet replaces the idType of 1 set by the decoder.
                        bodyComponent.idType = type.toInt()
                        readListener?.onBodyComponentRead(bodyComponent)
                    }
                }
            }
        }

    }

    /**
     * Replaces detectListener on every call, even when the packet is not a detection packet and is
     * then dropped.
     */
    fun handlerDetect(data: ByteArray, listener: OnBodyComponentDetectListener) {
        detectListener = listener
        if (data[1] != FUN.DETECT) return //只处理检测的数据
        // handlerData mutates the buffers and calls listeners, so it is queued onto uiHandler
        // rather than run on the caller's thread.
        HBandApplication.instance.uiHandler.post { handlerData(data) } // 从子线程切换到ui线程
    }

    /**
     * Complement of handlerDetect: every non-detection packet is queued, so ID lists and stored
     * records reach readListener, which must be set beforehand.
     */
    fun handlerRead(data: ByteArray) {
        if (data[1] == FUN.DETECT) return //检测的数据不在这里处理
        HBandApplication.instance.uiHandler.post { handlerData(data) } // 从子线程切换到ui线程
    }

    /*******************************解析数据***************************************/
    private fun byteArray2DetectBodyComponent(dataArray: List<ByteArray>): BodyComponent? {
        if (dataArray.isEmpty()) return null
        var index: Int
        var result: BodyComponent? = null
        // After the 6-byte header of each packet is dropped, 14 payload bytes per packet are laid
        // end to end, so packets must be at most 20 bytes or the copy runs past the array.
        // Example: byte 6 of the second packet lands at keepArray[14].
        val keepArray = ByteArray(dataArray.size * 14)
        index = 0
        for (bytes in dataArray) {
            for ((sencondOfAll, byte) in bytes.withIndex()) {
                if (sencondOfAll < 6) continue //丢弃每包前6个字节的包头
                keepArray[index * 14 + sencondOfAll - 6] = byte
            }
            index++
        }

        // Byte 1 is only logged, and decoding uses fixed offsets. Byte 0 must be 0xA0; otherwise
        // null is returned and no listener is called.
        val dataLength: Byte = keepArray[1]
        var isTrueData = false
        if (keepArray[0] == 0xA0.toByte()) {
            isTrueData = true
        }

        if (isTrueData) {
            // Each value comes from a byte pair at offsets 2..29, passed later byte first. Reading
            // offset 29 needs 30 bytes, so a result needs at least three packets.
            val heart = ConvertHelper.twoByteToInt(keepArray[3], keepArray[2])
            val ecg_area = ConvertHelper.twoByteToInt(keepArray[5], keepArray[4])
            val ecg_ptt = ConvertHelper.twoByteToInt(keepArray[7], keepArray[6])
            val body_msa = ConvertHelper.twoByteToInt(keepArray[9], keepArray[8])
            val hrv_sd1 = ConvertHelper.twoByteToInt(keepArray[11], keepArray[10])
            val hrv_sd2 = ConvertHelper.twoByteToInt(keepArray[13], keepArray[12])
            val hrv_sd1sd2 = ConvertHelper.twoByteToInt(keepArray[15], keepArray[14])
            val hrv_ap2 = ConvertHelper.twoByteToInt(keepArray[17], keepArray[16])
            val hrv_hf = ConvertHelper.twoByteToInt(keepArray[19], keepArray[18])
            val hrv_lf = ConvertHelper.twoByteToInt(keepArray[21], keepArray[20])
            val hrv_lfhf = ConvertHelper.twoByteToInt(keepArray[23], keepArray[22])
            val ppg_ri = ConvertHelper.twoByteToInt(keepArray[25], keepArray[24])
            val ppg_ati = ConvertHelper.twoByteToInt(keepArray[27], keepArray[26])
            val bmi = ConvertHelper.twoByteToInt(keepArray[29], keepArray[28])

            result = BodyComponent(
                heart,
                ecg_area,
                ecg_ptt,
                body_msa,
                hrv_sd1,
                hrv_sd2,
                hrv_sd1sd2,
                hrv_ap2,
                hrv_hf,
                hrv_lf,
                hrv_lfhf,
                ppg_ri,
                ppg_ati,
                bmi
            )
            Logger.t(TAG).e("【身体成分测量】数据长度:$dataLength 解析结果:$result")
            // Detection packets carry no time field, so a default-constructed TimeBean is
            // attached.
            result.timeBean=TimeBean()
            result.idType = 2
        }
        return result
    }

    private fun byteArray2ReadBodyComponent(dataArray: List<ByteArray>): BodyComponent? {
        if (dataArray.isEmpty()) return null
        var index: Int
        var result: BodyComponent? = null
        // Same join as the detection decoder, but with a 5-byte header and 15 payload bytes per
        // packet. Three packets give 45 bytes, enough for the trailer at 30..38.
        val keepArray = ByteArray(dataArray.size * 15)
        index = 0
        for (bytes in dataArray) {
            for ((sencondOfAll, byte) in bytes.withIndex()) {
                if (sencondOfAll < 5) continue //丢弃每包前5个字节的包头
                keepArray[index * 15 + sencondOfAll - 5] = byte
            }
            index++
        }

        val dataLength: Byte = keepArray[1]
        var isTrueData = false
        if (keepArray[0] == 0xA0.toByte()) {
            isTrueData = true
        }

        if (isTrueData) {
            val heart = ConvertHelper.twoByteToInt(keepArray[3], keepArray[2])
            val ecg_area = ConvertHelper.twoByteToInt(keepArray[5], keepArray[4])
            val ecg_ptt = ConvertHelper.twoByteToInt(keepArray[7], keepArray[6])
            val body_msa = ConvertHelper.twoByteToInt(keepArray[9], keepArray[8])
            val hrv_sd1 = ConvertHelper.twoByteToInt(keepArray[11], keepArray[10])
            val hrv_sd2 = ConvertHelper.twoByteToInt(keepArray[13], keepArray[12])
            val hrv_sd1sd2 = ConvertHelper.twoByteToInt(keepArray[15], keepArray[14])
            val hrv_ap2 = ConvertHelper.twoByteToInt(keepArray[17], keepArray[16])
            val hrv_hf = ConvertHelper.twoByteToInt(keepArray[19], keepArray[18])
            val hrv_lf = ConvertHelper.twoByteToInt(keepArray[21], keepArray[20])
            val hrv_lfhf = ConvertHelper.twoByteToInt(keepArray[23], keepArray[22])
            val ppg_ri = ConvertHelper.twoByteToInt(keepArray[25], keepArray[24])
            val ppg_ati = ConvertHelper.twoByteToInt(keepArray[27], keepArray[26])
            val bmi = ConvertHelper.twoByteToInt(keepArray[29], keepArray[28])

            d(TAG, "骨量 = $hrv_lfhf  骨骼肌 = $hrv_lf")

            result = BodyComponent(
                heart,
                ecg_area,
                ecg_ptt,
                body_msa,
                hrv_sd1,
                hrv_sd2,
                hrv_sd1sd2,
                hrv_ap2,
                hrv_hf,
                hrv_lf,
                hrv_lfhf,
                ppg_ri,
                ppg_ati,
                bmi
            )
            Logger.t(TAG).e("【身体成分读取】数据长度:$dataLength 解析结果:$result")
            // Provisional type; handlerData overwrites it with byte 2 of the packets.
            result.idType = 1
            //a1 07 代表后面是历史测量时间和测量时长的数据
            if (keepArray[30] == 0xA1.toByte() && keepArray[31] == 0x07.toByte()) {
                // The trailer bytes are signed, so any value above 127 becomes negative after
                // toInt. The year is an offset added to 2000, and the duration is a single byte.
                val year = keepArray[32]
                val month = keepArray[33]
                val day = keepArray[34]
                val hour = keepArray[35]
                val minute = keepArray[36]
                val second = keepArray[37]
                val detectDuration: Byte = keepArray[38]
                var timebean = TimeBean()
                timebean.year = year.toInt() + 2000
                timebean.month = month.toInt()
                timebean.day = day.toInt()
                timebean.hour = hour.toInt()
                timebean.minute = minute.toInt()
                timebean.second = second.toInt()
                result.timeBean = timebean
                result.duration = detectDuration.toInt()
            }
        }
        return result
    }
    /*******************************业务方法***************************************/
    /**
     * 开始身体成分检测
     */
    fun startBodyComponentDetect() {
        // Commands are fixed 20-byte frames, zero except for the two header bytes from BleProfile
        // and the command byte at index 2.
        val cmdByte = ByteArray(20)
        cmdByte[0] = BleProfile.HEAD_BODY_COMPONENT_DETECT[0]
        cmdByte[1] = BleProfile.HEAD_BODY_COMPONENT_DETECT[1]
        cmdByte[2] = CMD.START_DETECT
        d(TAG, "发送开启身体成分测量命令：${ConvertHelper.byte2HexForShow(cmdByte)}")
        sendCmd(cmdByte, "开启身体成分测量")
    }

    /**
     * 停止身体成分检测
     */
    fun stopBodyComponentDetect() {
        val cmdByte = ByteArray(20)
        cmdByte[0] = BleProfile.HEAD_BODY_COMPONENT_DETECT[0]
        cmdByte[1] = BleProfile.HEAD_BODY_COMPONENT_DETECT[1]
        cmdByte[2] = CMD.STOP_DETECT
        d(TAG, "发送关闭身体成分测量命令：${ConvertHelper.byte2HexForShow(cmdByte)}")
        sendCmd(cmdByte, "关闭身体成分测量")
    }

    /**
     * 读取身体Id集
     */
    fun readBodyComponentIds() {
        val cmdByte = ByteArray(20)
        cmdByte[0] = BleProfile.HEAD_BODY_COMPONENT_READ_ID[0]
        cmdByte[1] = BleProfile.HEAD_BODY_COMPONENT_READ_ID[1]
        // Only byte 2 is set, to 1; the rest of the frame stays zero.
        cmdByte[2] = 1
        d(TAG, "发送读取身体成分ID数组命令：${ConvertHelper.byte2HexForShow(cmdByte)}")
        sendCmd(cmdByte, "读取身体成分ID数组")
    }

    /**
     * 根据ID读取身体成分
     */
    fun readBodyComponentById(id: Int) {
        // Must be set before sending so the reply can be tagged with this ID; issue the next read
        // only after onBodyComponentRead.
        currentReadId = id
        val cmdByte = ByteArray(20)
        cmdByte[0] = BleProfile.HEAD_BODY_COMPONENT_READ_BY_ID[0]
        cmdByte[1] = BleProfile.HEAD_BODY_COMPONENT_READ_BY_ID[1]
        cmdByte[2] = 1
        // The id is split into two bytes and written to bytes 3 and 4 in reverse of intToTwoByte's
        // output order; ids above 0xFFFF cannot fit.
        val idBytes = ConvertHelper.intToTwoByte(id)
        cmdByte[3] = idBytes[1]
        cmdByte[4] = idBytes[0]
        d(TAG, "发送通过ID读取身体成分命令：${ConvertHelper.byte2HexForShow(cmdByte)}")
        sendCmd(cmdByte, "通过ID读取身体成分")
    }

    /**
     * Does no Bluetooth I/O itself. The frame and its description travel as extras of an
     * in-process broadcast, so a receiver registered for this action must be running for the
     * command to reach the device.
     */
    private fun sendCmd(cmd: ByteArray, optDes: String) {
        //通过广播发送控制
        val intent = Intent("bbc_batter_server")
        intent.putExtra("ble_cmd", cmd)
        intent.putExtra("ble_optinon", optDes)
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
    }

    enum class DetectState(val code: Int, val des: String) {
        PROGRESS(0x00, "测量中"),
        SUCCESS(0x01, "测量成功-结果包"),
        FAILED(0x02, "测量失败-无结果"),
        BUSY(0x03, "设备正忙"),
        LOW_POWER(0x04, "低电");

        companion object {
            /**
             * Linear search over the five states; a code with no match throws NullPointerException
             * rather than returning null.
             */
            fun code2State(code: Byte): DetectState {
                for (state in values()) {
                    if (state.code == code.toInt()) {
                        return state
                    }
                }
                throw NullPointerException()
            }
        }
    }

    interface OnBodyComponentDetectListener {
        fun onDetecting(progress: Int, leadState: ELeadStatus)
        fun onDetectSuccess(bodyComponent: BodyComponent)
        fun onDetectFailed(detectState: DetectState)
        fun onDetectStop()
    }

    interface OnBodyComponentReadListener {
        fun onBodyComponentIdsRead(ids: java.util.ArrayList<Int>)
        fun onBodyComponentRead(bodyComponent: BodyComponent)
    }

    /**
     * Adapter with empty bodies for every callback except onBodyComponentRead, which subclasses
     * must still implement.
     */
    abstract class ABSBodyComponentOptListener : OnBodyComponentDetectListener, OnBodyComponentReadListener {
        override fun onDetecting(progress: Int, leadState: ELeadStatus) {}
        override fun onDetectSuccess(bodyComponent: BodyComponent) {}
        override fun onDetectFailed(detectState: DetectState) {}
        override fun onDetectStop() {}
        override fun onBodyComponentIdsRead(ids: java.util.ArrayList<Int>) {}
    }

    companion object {
        const val TAG = "-身体成分-"

        val instance: BodyComponentHandler
            get() = Holder.instance//获取单例对象

        /**
         * Values of packet byte 1 that handlerData switches on and that handlerDetect and
         * handlerRead filter by.
         */
        object FUN {
            const val DETECT: Byte = 0x04
            const val READ_ID: Byte = 0x05
            const val READ_DATA_BY_ID: Byte = 0x06
        }
        /**
         * Several constants share 0x01, so a byte's meaning depends on the field it occupies.
         */
        object CMD {
            const val SETTING: Byte = 0x01
            const val READ: Byte = 0x02
            const val OPEN: Byte = 0x01
            const val CLOSE: Byte = 0x00
            const val START_DETECT: Byte = 0x01
            const val STOP_DETECT: Byte = 0x02
            const val FAILED: Byte = 0x00
            const val SUCCESS: Byte = 0x01
        }
        /**
         * Contact codes for byte 5 of a progress packet; handlerData compares against
         * ELeadStatus.THROUGH.code instead.
         */
        object Lead {
            const val OFF: Byte = 0x01
            const val THROUGH: Byte = 0x00
        }

    }
    /**
     * The JVM creates the single instance when Holder is first initialised, on the first read of
     * instance.
     */
    private object Holder {
        val instance =
            BodyComponentHandler()
    }
}

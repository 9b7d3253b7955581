/*
 * Builds 20-byte command frames for a wristband's blood-composition feature, hands them off by
 * local broadcast, and decodes the band's replies. The frames cover starting or stopping a single
 * measurement, reading or writing the switch with five calibration values, and toggling
 * auto-detect. Outgoing frames start with 0x8A, byte 1 selects the group (0x01 single measurement,
 * 0x02 read/set) and byte 2 the action; replies are routed on the same two bytes. Both handler
 * overloads post decoding onto the application's UI handler and call whichever listeners are set
 * when the block runs. A successful read or set caches the decoded values in
 * currentBloodComposition, which setBloodComposition(isOpen) resends, so one of those must succeed
 * before that call.
 */
package com.evmero.hband.ble.readmanager

import android.content.Intent
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.evmero.hband.HBandApplication
import com.evmero.hband.R
import com.evmero.hband.modle.BloodComposition
import com.evmero.hband.modle.EDetectState
import com.evmero.hband.util.AppSPUtil
import com.evmero.hband.util.BleInfoUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.hband.util.d
import com.evmero.hband.util.e

/**
 * The constructor is private, so the only instance is the one held by Holder and returned by
 * getInstance(); listeners and the cached values are therefore shared by every caller.
 */
class BloodCompositionHandler private constructor() {

    companion object {

        /**
         * Log tag passed to d() and e() for every message written here.
         */
        const val TAG = "-血液成分-"

        /**
         * 针对血液成分的命令值
         */
        object CMD {
            /**
             * Several names share a byte value (0x01 is OPEN, SETTING, DETECT, START_DETECT and
             * SUCCESS), so a value's meaning depends only on which frame position it is written to
             * or compared against.
             */
            const val CLOSE: Byte = 0x00

            const val OPEN: Byte = 0x01

            const val READ: Byte = 0x02

            /**
             * Same value as READ; this name is written into read requests, while READ is what
             * replies are matched against in data[2].
             */
            const val READ_SETTING: Byte = 0x02

            const val SETTING: Byte = 0x01

            const val DETECT: Byte = 0x01

            const val START_DETECT: Byte = 0x01

            const val STOP_DETECT: Byte = 0x02

            /**
             * Compared with the status byte data[3] of read/set replies; a status that is neither
             * SUCCESS nor FAILED produces no callback at all.
             */
            const val SUCCESS: Byte = 0x01

            const val FAILED: Byte = 0x00
        }

        fun getInstance(): BloodCompositionHandler = Holder.instance

        /**
         * Decodes five 16-bit values from ten consecutive bytes starting at startPosition, so data
         * must hold at least startPosition + 10 bytes or indexing throws; isDF only chooses
         * whether uric acid is the first or the last pair.
         */
        fun byteArray2BloodComposition(data: ByteArray, startPosition: Int = 5, isDF: Boolean = true): BloodComposition {
            val bloodComposition = BloodComposition()
            if (isDF) {//尿酸在末尾
                // Each pair is passed with the higher-offset byte first; the byte order of the
                // result is whatever ConvertHelper.twoByteToInt defines.
                val tcho = ConvertHelper.twoByteToInt(data[startPosition + 1], data[startPosition])
                val tag = ConvertHelper.twoByteToInt(data[startPosition + 3], data[startPosition + 2])
                val hdl = ConvertHelper.twoByteToInt(data[startPosition + 5], data[startPosition + 4])
                val ldl = ConvertHelper.twoByteToInt(data[startPosition + 7], data[startPosition + 6])
                val uricAcid = ConvertHelper.twoByteToInt(data[startPosition + 9], data[startPosition + 8])
                // Uric acid is stored in tenths and the other four in hundredths: raw 3500 gives
                // 350.0, raw 452 gives 4.52.
                bloodComposition.uricAcid = ((uricAcid / 10f).toFloat())
                bloodComposition.tCHO = (tcho / 100f).toFloat()
                bloodComposition.tAG = (tag / 100f).toFloat()
                bloodComposition.hDL = (hdl / 100f).toFloat()
                bloodComposition.lDL = (ldl / 100f).toFloat()
            } else {//尿酸在开头
                // Layout used by every call site shown here: uric acid at startPosition..+1, then
                // TCHO, TAG, HDL and LDL, which matches the order getBloodCompositionOptCMD writes
                // them.
                val uricAcid = ConvertHelper.twoByteToInt(data[startPosition + 1], data[startPosition + 0])
                val tcho = ConvertHelper.twoByteToInt(data[startPosition + 3], data[startPosition + 2])
                val tag = ConvertHelper.twoByteToInt(data[startPosition + 5], data[startPosition + 4])
                val hdl = ConvertHelper.twoByteToInt(data[startPosition + 7], data[startPosition + 6])
                val ldl = ConvertHelper.twoByteToInt(data[startPosition + 9], data[startPosition + 8])
                bloodComposition.uricAcid = uricAcid / 10f
                bloodComposition.tCHO = tcho / 100f
                bloodComposition.tAG = tag / 100f
                bloodComposition.hDL = hdl / 100f
                bloodComposition.lDL = ldl / 100f
            }

            return bloodComposition
        }


        /**
         * Searches the enum from its last constant backwards, so if two constants share a code the
         * later one wins; returns null when nothing matches, which the handlers turn into UNKNOWN.
         */
        fun cmd2EDetectState(code: Byte): EDetectState? = EDetectState.values().reversed().find { it.code == code }
    }

    /**
     * Callbacks for replies to readBloodComposition and setBloodComposition; isOpen comes from
     * data[4] of the reply.
     */
    interface OnBloodCompositionOptListener {
        fun onBloodCompositionReadSuccess(isOpen: Boolean, bloodComposition: BloodComposition)
        fun onBloodCompositionReadFailed()
        fun onBloodCompositionSettingSuccess(isOpen: Boolean, bloodComposition: BloodComposition)
        fun onBloodCompositionSettingFailed()
    }

    /**
     * Callbacks for single-measurement replies; onDetectComplete follows onDetecting in the same
     * reply when progress reaches 100.
     */
    interface OnBloodCompositionDetectListener {
        fun onDetecting(progress: Int, bloodComposition: BloodComposition)
        fun onDetectFailed(errorState: EDetectState)
        fun onDetectStop()
        fun onDetectComplete(bloodComposition: BloodComposition)
    }

    /**
     * 血液成分事件抽象类，可以通过重写父类的方法，按需使用
     */
    abstract class BloodCompositionOptListener : OnBloodCompositionOptListener, OnBloodCompositionDetectListener {
        /**
         * Every callback is an empty default, so a subclass overrides only the events it needs; an
         * instance can be passed to handler(data, lst) to become both listeners at once.
         */
        override fun onBloodCompositionReadSuccess(isOpen: Boolean, bloodComposition: BloodComposition) {}
        override fun onBloodCompositionReadFailed() {}
        override fun onBloodCompositionSettingSuccess(isOpen: Boolean, bloodComposition: BloodComposition) {}
        override fun onBloodCompositionSettingFailed() {}

        override fun onDetecting(progress: Int, bloodComposition: BloodComposition) {}
        override fun onDetectFailed(errorState: EDetectState) {}
        override fun onDetectStop() {}
        override fun onDetectComplete(bloodComposition: BloodComposition) {}
    }

    /**
     * 读取手环的血液成分开关状态和校准参数
     */
    var currentBloodComposition: BloodComposition? = null
    /**
     * Receives read and set results; set directly by callers or by handler(data, lst), and cleared
     * by release().
     */
    var optListener: OnBloodCompositionOptListener? = null
    /**
     * Only assigned by handler(data, lst) and release(), so handler(data) reports
     * single-measurement events only after the two-argument overload has run once.
     */
    private var detectListener: OnBloodCompositionDetectListener? = null

    private object Holder {
        /**
         * Created on the first access to Holder, i.e. the first getInstance() call.
         */
        val instance = BloodCompositionHandler()
    }

    /**
     * Does not talk to the band itself: it wraps the frame and a description in an Intent and
     * sends it through LocalBroadcastManager, leaving delivery to whatever receiver is registered
     * for that action.
     */
    private fun sendCmd(cmd: ByteArray, optDes: String) {
        val intent = Intent("bbc_batter_server")
        intent.putExtra("ble_cmd", cmd)
        intent.putExtra("ble_optinon", optDes)
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent)
    }


    /**
     * 开启（停止）血液成分测量（单次）
     */
    fun startBloodCompositionDetect(isUseStandardDetect: Boolean = true) {
        val cmd = ByteArray(20)
        // Bytes 0 to 3 form the header (0x8A, group 0x01 single measurement, action, mode); bytes
        // 4 to 19 stay zero.
        cmd[0] = 0x8A.toByte()
        cmd[1] = 0x01.toByte()
        cmd[2] = CMD.START_DETECT
        // Mode byte is 0x01 for a standard measurement and 0x00 otherwise.
        cmd[3] = (if (isUseStandardDetect) CMD.START_DETECT else 0x00.toByte())
        d(TAG, "发送开启血液成分单次测量命令：${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "开启血液成分单次测量")
    }

    fun stopBloodCompositionDetect() {
        val cmd = ByteArray(20)
        cmd[0] = 0x8A.toByte()
        cmd[1] = 0x01.toByte()
        cmd[2] = CMD.STOP_DETECT
        // Stop frames carry no mode, so byte 3 is always zero.
        cmd[3] = 0x00.toByte()
        d(TAG, "发送停止血液成分单次测量命令：${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "停止血液成分单次测量")
    }

    /**
     * 发送读取血液成分命令
     */
    fun readBloodComposition() {
        // Default arguments give a read frame: byte 2 READ_SETTING, byte 3 OPEN and no calibration
        // payload, so bytes 4 to 19 are zero.
        val cmd = getBloodCompositionOptCMD()
        d(TAG, "发送读取血液成分命令：${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "读取血液成分")
    }

    /**
     * 发送设置血液成分命令
     */
    fun setBloodComposition(isOpen: Boolean, bloodComposition: BloodComposition) {
        // Writes the switch state and the five given values; the cache is only updated when the
        // band confirms in handler.
        val cmd = getBloodCompositionOptCMD(false, isOpen, bloodComposition)
        d(TAG, "设置血液成功：")
        d(TAG, "发送设置血液成分命令：${ConvertHelper.byte2HexForShow(cmd)}")
        sendCmd(cmd, "设置血液成分")
    }
    fun setBloodComposition(isOpen: Boolean) {
        // The cache is null until a read or set succeeds and is cleared by a failed read; in that
        // case only an error is logged and nothing is sent.
        if(currentBloodComposition==null){
            e(TAG, "当前血液成分校准值未null 不可设置")
        }else{
            val cmd = getBloodCompositionOptCMD(false, isOpen, currentBloodComposition)
            d(TAG, "设置血液成功：")
            d(TAG, "发送设置血液成分命令：${ConvertHelper.byte2HexForShow(cmd)}")
            sendCmd(cmd, "设置血液成分")
        }
    }

    /**
     * Uses a different frame from the other commands: a copy obtained from BleInfoUtil.getB8Cmd_2
     * with only byte 11 changed.
     */
    fun changeBloodCompositionAutoDetectSwitch(isOpen: Boolean) {
        if (isOpen) {
            openBloodCompositionAutoDetect()
        } else {
            closeBloodCompositionAutoDetect()
        }
    }

    private fun openBloodCompositionAutoDetect() {
        val cmd = BleInfoUtil.getB8Cmd_2(HBandApplication.mContext)
        // Byte 11 gets 0x01 to switch auto-detect on; the close variant writes 0x02; the other
        // bytes come unchanged from getB8Cmd_2.
        cmd[11] = 0x01
        sendCmd(cmd, "血液成分自动监测-开启")
    }

    private fun closeBloodCompositionAutoDetect() {
        val cmd = BleInfoUtil.getB8Cmd_2(HBandApplication.mContext)
        cmd[11] = 0x02
        sendCmd(cmd, "血液成分自动监测-关闭")
    }

    fun handler(data: ByteArray) {
        // Everything below runs later on the UI handler, so data is read when the posted block
        // runs, not at call time, and must not be refilled before then; listener callbacks and
        // Toasts also run there.
        HBandApplication.instance.uiHandler.post {
            // data[1] mirrors byte 1 of the command that produced the reply; any group other than
            // 0x01 or 0x02 is ignored.
            when (data[1]) {
                0x01.toByte() -> {//单次测量
                    // A stop acknowledgement needs no state byte and ends the measurement with
                    // onDetectStop.
                    if (data[2] == CMD.STOP_DETECT) {
                        detectListener?.onDetectStop()
                    } else {
                        when (cmd2EDetectState(data[3])) {
                            EDetectState.ENABLE -> {
                                // Progress is a signed byte, so values above 127 would arrive as
                                // negatives; 0x64 (100) marks completion.
                                val progress = data[4]
                                // startPosition keeps its default of 5, so the five values follow
                                // the progress byte at data[4].
                                val bloodComposition = byteArray2BloodComposition(data, isDF = false)
                                detectListener?.onDetecting(progress.toInt(), bloodComposition)
                                if (progress == 0x64.toByte()) {
                                    detectListener?.onDetectComplete(bloodComposition)
                                }
                            }

                            EDetectState.LOW_POWER, EDetectState.DETECTING, EDetectState.WEAR_ERROR, EDetectState.BUSY -> {
                                // The state is looked up again here; it is non-null because this
                                // branch only matches when the first lookup returned one of these
                                // constants.
                                detectListener?.onDetectFailed(cmd2EDetectState(data[3])!!)
                            }

                            else -> {
                                // Reached for a null lookup (unknown code) and for any matched
                                // state not listed above.
                                detectListener?.onDetectFailed(EDetectState.UNKNOWN)

                            }
                        }
                    }
                }

                0x02.toByte() -> {//读取或设置
                    val type = data[2]
                    when (type) {
                        CMD.READ -> {
                            // Reply layout: data[3] status, data[4] switch, data[5..14] values
                            // with uric acid first.
                            val status = data[3]
                            if (status == CMD.SUCCESS) {
                                val isOpen = data[4] == CMD.OPEN
                                d(TAG, "读取上报: ${ConvertHelper.byte2HexForShow(data)}")
                                val bloodComposition = byteArray2BloodComposition(data, 5, false)
                                // A successful read refreshes the cache and persists both the
                                // switch and the values through AppSPUtil before notifying the
                                // listener.
                                currentBloodComposition = bloodComposition
                                d(TAG, "读取成功：$currentBloodComposition")
                                AppSPUtil.setBloodCompositionAdjustSwitch(isOpen)
                                AppSPUtil.setBloodCompositionAdjustHasSetting(bloodComposition)
                                optListener?.onBloodCompositionReadSuccess(isOpen, bloodComposition)
                            } else if (status == CMD.FAILED) {
                                // A failed read drops the cache, which blocks
                                // setBloodComposition(isOpen) until a later read or set succeeds.
                                currentBloodComposition = null
                                optListener?.onBloodCompositionReadFailed()
                            }
                        }

                        CMD.SETTING -> {
                            val status = data[3]
                            if (status == CMD.SUCCESS) {
                                // The Toast is shown on top of the listener callback, so a set
                                // result is visible even with no optListener registered.
                                if (data[2] == CMD.SETTING)
                                    showToast(R.string.command_setting_success)
                                d(TAG, "设置上报: ${ConvertHelper.byte2HexForShow(data)}")
                                val isOpen = data[4] == CMD.OPEN
                                val bloodComposition = byteArray2BloodComposition(data, 5, false)
                                // Unlike a read, a successful set only updates the cache and does
                                // not persist anything through AppSPUtil.
                                currentBloodComposition = bloodComposition
                                optListener?.onBloodCompositionSettingSuccess(isOpen, bloodComposition)
                            } else if (status == CMD.FAILED) {
                                showToast(R.string.command_setting_fail)
                                optListener?.onBloodCompositionSettingFailed()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showToast(msgRes: Int) {
        // Uses the application context, so the Toast does not depend on any activity being alive.
        Toast.makeText(HBandApplication.mContext, msgRes, Toast.LENGTH_SHORT).show()
    }

    /**
     * Same decoding as handler(data), but first makes lst both the detect and the operation
     * listener; they stay registered after this call until release() or another assignment.
     */
    fun handler(data: ByteArray, lst: BloodCompositionOptListener) {
        // Logged immediately, before the decoding block is posted to the UI handler.
        d(TAG, "收到血液成分上报数据: ${ConvertHelper.byte2HexForShow(data)}")
        detectListener = lst
        optListener = lst
        HBandApplication.instance.uiHandler.post {
            when (data[1]) {
                0x01.toByte() -> {//单次测量
                    if (data[2] == CMD.STOP_DETECT) {
                        detectListener?.onDetectStop()
                    } else {
                        when (cmd2EDetectState(data[3])) {
                            EDetectState.ENABLE -> {
                                val progress = data[4]
                                val bloodComposition = byteArray2BloodComposition(data, isDF = false)
                                detectListener?.onDetecting(progress.toInt(), bloodComposition)
                                if (progress == 0x64.toByte()) {
                                    detectListener?.onDetectComplete(bloodComposition)
                                }
                            }

                            EDetectState.LOW_POWER, EDetectState.DETECTING, EDetectState.WEAR_ERROR, EDetectState.BUSY -> {
                                detectListener?.onDetectFailed(cmd2EDetectState(data[3])!!)
                            }

                            else -> {
                                detectListener?.onDetectFailed(EDetectState.UNKNOWN)

                            }
                        }
                    }
                }

                0x02.toByte() -> {//读取或设置
                    val type = data[2]
                    when (type) {
                        CMD.READ -> {
                            val status = data[3]
                            if (status == CMD.SUCCESS) {
                                val isOpen = data[4] == CMD.OPEN
                                // Unlike handler(data), read and set successes here write no log
                                // line of their own; the callbacks and stored values are the same.
                                val bloodComposition = byteArray2BloodComposition(data, 5, false)
                                currentBloodComposition = bloodComposition
                                AppSPUtil.setBloodCompositionAdjustSwitch(isOpen)
                                AppSPUtil.setBloodCompositionAdjustHasSetting(bloodComposition)
                                optListener?.onBloodCompositionReadSuccess(isOpen, bloodComposition)
                            } else if (status == CMD.FAILED) {
                                currentBloodComposition = null
                                optListener?.onBloodCompositionReadFailed()
                            }
                        }

                        CMD.SETTING -> {
                            val status = data[3]
                            if (status == CMD.SUCCESS) {
                                if (data[2] == CMD.SETTING)
                                    showToast(R.string.command_setting_success)
                                val isOpen = data[4] == CMD.OPEN
                                val bloodComposition = byteArray2BloodComposition(data, 5, false)
                                currentBloodComposition = bloodComposition
                                optListener?.onBloodCompositionSettingSuccess(isOpen, bloodComposition)
                            } else if (status == CMD.FAILED) {
                                showToast(R.string.command_setting_fail)
                                optListener?.onBloodCompositionSettingFailed()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @param isRead 是否是读取命令
     * @param isOpen 是否是开启
     * @param bloodComposition 传入的校准参数
     */
    private fun getBloodCompositionOptCMD(isRead: Boolean = true, isOpen: Boolean = true, bloodComposition: BloodComposition? = null): ByteArray {
        // Shared builder for read and set frames: header 0x8A, group 0x02, then action and switch
        // bytes; the calibration payload is written only when bloodComposition is non-null.
        val cmd = ByteArray(20)
        cmd[0] = 0x8A.toByte()
        cmd[1] = 0x02.toByte()
        cmd[2] = if (isRead) CMD.READ_SETTING else CMD.SETTING
        cmd[3] = if (isOpen) CMD.OPEN else CMD.CLOSE
        if (bloodComposition != null) {
            // Scales back to the wire units used in replies: uric acid times 10 and the others
            // times 100, truncated by toInt(), so 350.0 becomes 3500 and 5.0 becomes 500.
            val uricAcid: Int = (bloodComposition!!.uricAcid * 10).toInt()
            val tcho: Int = (bloodComposition!!.tCHO * 100).toInt()
            val tag: Int = (bloodComposition!!.tAG * 100).toInt()
            val hdl: Int = (bloodComposition!!.hDL * 100).toInt()
            val ldl: Int = (bloodComposition!!.lDL * 100).toInt()
            val arrayUricAcid: ByteArray = ConvertHelper.intToByteArray(uricAcid)
            d(TAG, "尿酸：${ConvertHelper.byte2HexForShow(arrayUricAcid)}")
            // Only the first two bytes of each intToByteArray result are copied; which half of the
            // Int they hold depends on ConvertHelper.intToByteArray.
            cmd[4] = arrayUricAcid[0]
            cmd[5] = arrayUricAcid[1]
            val arrayTcho: ByteArray = ConvertHelper.intToByteArray(tcho)
            d(TAG, "总胆固醇：${ConvertHelper.byte2HexForShow(arrayTcho)}")
            cmd[6] = arrayTcho[0]
            cmd[7] = arrayTcho[1]
            val arrayTag: ByteArray = ConvertHelper.intToByteArray(tag)
            d(TAG, "甘油三酯：${ConvertHelper.byte2HexForShow(arrayTag)}")
            cmd[8] = arrayTag[0]
            cmd[9] = arrayTag[1]
            val arrayHdl: ByteArray = ConvertHelper.intToByteArray(hdl)
            d(TAG, "高密度脂蛋白：${ConvertHelper.byte2HexForShow(arrayHdl)}")
            cmd[10] = arrayHdl[0]
            cmd[11] = arrayHdl[1]
            val arrayLdl: ByteArray = ConvertHelper.intToByteArray(ldl)
            d(TAG, "低密度脂蛋白：${ConvertHelper.byte2HexForShow(arrayLdl)}")
            cmd[12] = arrayLdl[0]
            cmd[13] = arrayLdl[1]
        }
        return cmd
    }

    /**
     * 在activity的destroy方法中调用，释放handler对activity的引用
     * release the reference of the handler to activity in #onDestory
     */
    fun release() {
        //+-----------------------------------------+
        //! clear the fields of the class which is    |
        //! holding a reference to the activity     |
        //+-----------------------------------------+
        detectListener = null
        // currentBloodComposition is not cleared here, so setBloodComposition(isOpen) can still
        // resend the cached values after release.
        optListener = null
    }

}

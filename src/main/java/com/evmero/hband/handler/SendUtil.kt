/*
 * Sends a list of BLE commands one after another, 120 ms apart, by broadcasting each one inside
 * the app. send schedules one SendContent per command on a java.util.Timer kept in mTimer. A new
 * call cancels the previous Timer, which drops any of its commands not yet sent. Each SendContent
 * runs on the Timer's thread and posts a local broadcast carrying its bytes.
 */
package com.evmero.hband.handler

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Timer
import java.util.TimerTask

class SendUtil {
    var TAG = "SendUtil"

    /**
     * Holds the Timer of the latest send call so that the next call can cancel it.
     */
    var mTimer: Timer? = null

    @Throws(InterruptedException::class)
    fun send(smgCmdList: List<ByteArray>?, context: Context) {
        if (smgCmdList == null || smgCmdList.isEmpty()) return
        val length = smgCmdList.size
        if (mTimer == null) {
            mTimer = Timer()
        } else {
            try {
                mTimer?.cancel()
                mTimer = null
            } catch (ignored: RuntimeException) {
                ignored.printStackTrace()
            } finally {
                mTimer = Timer()
            }
        }
        if (length > 0) {
            for (index in 0 until length) {
                val smgCmd = smgCmdList[index]
                val _index = index + 1
                val content =
                    SendContent(smgCmd, context)
                if (_index == length) {
                    // The last task stops its Timer so the background thread ends.
                    val timer = mTimer
                    mTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            content.run()
                            timer?.cancel()
                        }
                    }, _index * 120L)
                } else {
                    // Command i, counted from 0, runs at (i+1)*120 ms, so three commands go out at
                    // 120, 240 and 360 ms.
                    mTimer?.schedule(content, _index * 120L)
                }
            }
        }
    }

    /**
     * 时间控制 调用此 SendContent  发送广播进行真实发送指令
     */
    class SendContent(
        private val smgCmd: ByteArray,
        mContext: Context
    ) : TimerTask() {
        private val mContext: Context
        override fun run() {
            // A receiver registered with LocalBroadcastManager must match this action string. The
            // command bytes travel under the ble_cmd extra.
            val sendIntent = Intent("bbc_batter_server")
            sendIntent.putExtra("ble_cmd", smgCmd)
            sendIntent.putExtra("ble_optinon", "发循环信息给手表")
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent)
        }

        init {
            this.mContext = mContext
        }
    }

}

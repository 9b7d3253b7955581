/*
 * Callbacks for the start, success and failure of one BleSendTask.
 */
package com.evmero.hband.ble.send

interface BleDataSendListener {
    fun onStartSend(task:BleSendTask)

    fun  onSendSuccess(task:BleSendTask)

    fun  onSendFailed(task:BleSendTask)
}

package com.evmero.hband.util

import com.orhanobut.logger.Logger

/**
 * Debug line under a tag, as Logger.t(tag).d(msg).
 */
fun d(tag: String, msg: String) {
    Logger.t(tag).d(msg)
}

/**
 * Error line under a tag, as Logger.t(tag).e(msg).
 */
fun e(tag: String, msg: String) {
    Logger.t(tag).e(msg)
}

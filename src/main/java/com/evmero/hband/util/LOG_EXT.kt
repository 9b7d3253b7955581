/*
 * Extension functions on String that prepend the receiver to an optional message and log it
 * through Logger at the matching level.
 */
package com.evmero.hband.util

import com.orhanobut.logger.Logger

fun String.e(log: String? = null) {
    Logger.e(this + (log ?: ""))
}

fun String.i(log: String? = null) {
    Logger.i(this + (log ?: ""))
}

fun String.d(log: String? = null) {
    Logger.d(this + (log ?: ""))
}

fun String.w(log: String? = null) {
    Logger.w(this + (log ?: ""))
}

fun String.v(log: String? = null) {
    Logger.v(this + (log ?: ""))
}

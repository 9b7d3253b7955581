package com.evmero.kotlin.model

/**
 * A parsed watch sport record: its summary and its minutes (both null when parsing failed).
 */
data class SportDateInfo(
    var sportSumData: SportSumData?,
    var oneMinuteDataList: List<OneMinuteData>?
)

package com.evmero.kotlin.model

import com.evmero.hband.modle.TimeBean

/**
 * The summary of a watch sport record (0xA0 block).
 */
data class SportSumData(
    var startTime: TimeBean? = null,
    var stopTime: TimeBean? = null,
    var sumStep: Int = 0,
    var sumDistance: Int = 0,
    var sumKcal: Int = 0,
    var sumExerciseCount: Int = 0,
    var sumRecordCount: Int = 0,
    var sumStopCount: Int = 0,
    var sumStopMinute: Int = 0,
    var sportOrSwolfEffective: Int = 0,
    var aveSwolfEffective: Int = 0,
    var sumSwimCount: Int = 0,
    var swingArmCount: Int = 0,
    var overShootWarningCount: Int = 0,
    var exitFlag: Int = 0,
    var sportModelType: Int = 0,
    var swimPoolLenght: Int = 0,
    var gpsFlag: Int = 0,
    var sumSprotDataTime: Int = 0
)

package com.evmero.kotlin.model

/**
 * One minute of a watch sport record (0xC1 block): the minute's position in the record, the
 * two-byte series of exercise, steps, calories and distance, the one-byte series of heart rate
 * and swim values, the stop and overshoot flags and the minute's GPS points.
 */
data class OneMinuteData(
    var positionMinute: Int = 0,
    var exerciseCount: IntArray? = null,
    var step: IntArray? = null,
    var kcal: IntArray? = null,
    var distance: IntArray? = null,
    var stopFlag: Int = 0,
    var sportHeart: IntArray? = null,
    var sportOrSwolfEffective: IntArray? = null,
    var swimWaterEffective: IntArray? = null,
    var overShootWarning: Int = 0,
    var gpsDataList: List<GpsData>? = null
)

/*
 * Holds a start and stop time value with the highest and lowest Celsius temperature.
 */
package com.evmero.hband.modle

data class TemptureDataItem(
        var hmValueStart: Int,
        var hmValueStop: Int,
        var maxTemptureC: Float,
        var minTemptureC: Float
)

/*
 * Mutable record of one day's weather readings: numbers default to zero, text defaults to null,
 * and hours holds optional Hours entries.
 */
package com.evmero.hband.modle

import java.util.Date

class Days {

    var datetime: Date? = null
    /**
     * Separate numeric timestamp beside datetime; nothing here keeps the two in step.
     */
    var datetimeEpoch: Long = 0
    /**
     * A 0.0 default cannot be told apart from a real zero reading.
     */
    var tempmax = 0.0
    var tempmin = 0.0
    var temp = 0.0
    var feelslikemax = 0.0
    var feelslikemin = 0.0
    var feelslike = 0.0
    var dew = 0.0
    var humidity = 0.0
    var precip = 0.0
    var precipprob = 0.0
    var precipcover = 0.0
    var snow = 0.0
    var snowdepth = 0.0
    var windgust = 0.0
    var windspeed = 0.0
    var pressure = 0.0
    var cloudcover = 0.0
    var visibility = 0.0
    var solarradiation = 0.0
    var solarenergy = 0.0
    var uvindex = 0.0
    var severerisk = 0.0
    var sunrise: String? = null
    var sunriseEpoch: Long = 0
    var sunset: String? = null
    var sunsetEpoch: Long = 0
    var moonphase = 0.0
    var conditions: String? = null
    var description: String? = null
    var icon: String? = null
    var stations: List<String>? = null
    var source: String? = null
    var hours: List<Hours>? = null
    var winddir = 0.0

}

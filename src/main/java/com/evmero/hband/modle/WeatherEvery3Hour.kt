/*
 * Holds one 3-hour forecast slot. The constructor arguments are plain parameters that the init
 * block copies into mutable properties, and it also derives weatherEvery3HourFlag from the slot's
 * time.
 */
package com.evmero.hband.modle

class WeatherEvery3Hour(
    timeBean: TimeBeanJson?,
    temperatureF: Int?,
    temperatureC: Int?,
    yellowLevel: Int?,
    weatherState: Int?,
    windLevel: String?,
    canSeeWay: String?
) :
    Comparable<Any?> {
    var weatherEvery3HourFlag: String? = null
    var timeBean: TimeBeanJson? = null
    /**
     * This 0 default runs before init and is always replaced by the temperatureF argument.
     */
    var temperatureF: Int? = 0
    var temperatureC: Int? = null
    var yellowLevel: Int? = null
    var weatherState: Int? = null
    var windLevel: String? = null
    var canSeeWay: String? = null


    // Sorts by date, newest first
    override fun compareTo(other: Any?): Int {
        val every3Hour = other as WeatherEvery3Hour?
        val otherDate = every3Hour?.timeBean?.dateForDb

        var result = 0
        // Equal dates, including both null, give 0; otherwise the !! calls throw
        // NullPointerException if the other date or this timeBean is null.
        if (!otherDate.equals(timeBean?.dateForDb)) {
            result = otherDate!!.compareTo(timeBean!!.dateForDb)
        }
        return -result
    }

    override fun toString(): String {
        return "WeatherEvery3Hour(weatherEvery3HourFlag=" + weatherEvery3HourFlag + ", timeBean=" + timeBean + ", temperatureF=" + temperatureF + ", temperatureC=" + temperatureC + ", yellowLevel=" + yellowLevel + ", weatherState=" + weatherState + ", windLevel=" + windLevel + ", canSeeWay=" + canSeeWay + ")" + "\n"
    }

    init {
        // Reads the timeBean parameter, so the flag is null when no time is given.
        weatherEvery3HourFlag = timeBean?.dateAndClockForDb
        this.temperatureF = temperatureF
        this.temperatureC = temperatureC
        this.yellowLevel = yellowLevel
        this.weatherState = weatherState
        this.windLevel = windLevel
        this.canSeeWay = canSeeWay
        this.timeBean = timeBean
    }
}

/*
 * Holds one day's forecast, with max and min temperatures in both scales and separate day and
 * night weather states, and orders days by their timeBean date. The no-argument constructor leaves
 * every field at its default, while the full constructor copies all values and derives
 * weatherEveryDayFlag from the time.
 */
package com.evmero.hband.modle

class WeatherEveryDay : Comparable<Any?> {
    var weatherEveryDayFlag: String? = null
    var timeBean: TimeBeanJson? = null
    var temperatureMaxF: Int? = 0
    var temperatureMinF: Int? = null
    var temperatureMaxC: Int? = null
    var temperatureMinC: Int? = null
    var yellowLevel: Int? = null
    var weatherStateWhiteDay: Int? = null
    var weatherStateNightDay: Int? = null
    var windLevel: String? = null
    var canSeeWay: String? = null

    /**
     * Leaves weatherEveryDayFlag and timeBean null, so compareTo on such an object throws unless
     * the other's date is null too.
     */
    constructor()

    constructor(
        timeBean: TimeBeanJson?,
        temperatureMaxF: Int?,
        temperatureMinF: Int?,
        temperatureMaxC: Int?,
        temperatureMinC: Int?,
        yellowLevel: Int?,
        weatherStateWhiteDay: Int?,
        weatherStateNightDay: Int?,
        windLevel: String?,
        canSeeWay: String?
    ) {
        // Taken from the parameter before the property is set; null when no time is given.
        weatherEveryDayFlag = timeBean?.dateAndClockForDb
        this.timeBean = timeBean
        this.temperatureMaxF = temperatureMaxF
        this.temperatureMinF = temperatureMinF
        this.temperatureMaxC = temperatureMaxC
        this.temperatureMinC = temperatureMinC
        this.yellowLevel = yellowLevel
        this.weatherStateWhiteDay = weatherStateWhiteDay
        this.weatherStateNightDay = weatherStateNightDay
        this.windLevel = windLevel
        this.canSeeWay = canSeeWay
    }

    // Sorts by date, newest first
    override fun compareTo(other: Any?): Int {
        val everyDay = other as WeatherEveryDay?
        val otherDate = everyDay?.timeBean?.dateForDb

        var result = 0
        // Dates that match, or are both null, compare as 0 without reaching the !! operators.
        if (!otherDate.equals(timeBean?.dateForDb)) {
            result = otherDate!!.compareTo(timeBean!!.dateForDb)
        }
        return -result
    }

    override fun toString(): String {
        return "\nWeatherEveryDay(weatherEveryDayFlag=" + weatherEveryDayFlag + ", timeBean=" + timeBean + ", temperatureMaxF=" + temperatureMaxF + ", temperatureMinF=" + temperatureMinF + ", temperatureMaxC=" + temperatureMaxC + ", temperatureMinC=" + temperatureMinC + ", yellowLevel=" + yellowLevel + ", weatherStateWhiteDay=" + weatherStateWhiteDay + ", weatherStateNightDay=" + weatherStateNightDay + ", windLevel=" + windLevel + ", canSeeWay=" + canSeeWay + ")" + "\n"
    }
}

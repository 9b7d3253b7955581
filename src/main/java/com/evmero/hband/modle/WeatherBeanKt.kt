/*
 * Holds one city's weather snapshot with its 3-hour and daily forecast lists, and orders snapshots
 * by their timeBean date.
 */
package com.evmero.hband.modle

class WeatherBeanKt constructor(
    var crc: Int?,
    var cityName: String?,
    var source: Int?,
    var timeBean: TimeBeanJson?,
    var weatherEvery3HourList: List<WeatherEvery3Hour?>?,
    weatherEveryDayList: List<WeatherEveryDay?>?,
    var lon: String?,
    var lat: String?,
    var location: String?,
    var location4: String?,
    var dataSourceFrom: String?
) : Comparable<Any?> {
    /**
     * Filled in init from the weatherEveryDayList argument, which is not itself a property.
     */
    var weatherEverdayList: List<WeatherEveryDay?>?
    var weatherBeanKtFlag: String? = null

    override fun toString(): String {
        return "WeatherBeanKt(dataSourceFrom=$dataSourceFrom, crc=$crc, cityName='$cityName', source=$source, \ntimeBean=$timeBean, \nweatherEvery3HourList=$weatherEvery3HourList, \nweatherEverdayList=$weatherEverdayList)"
    }

    /**
     * Yields 0 when either date is null, and a non-null argument of another type fails the cast
     * with ClassCastException.
     */
    override fun compareTo(other: Any?): Int {
        val weatherJsons = other as WeatherBeanKt?
        val otherDate = weatherJsons?.timeBean?.dateForDb
        var result = 0
        val myDate = timeBean?.dateForDb
        if (otherDate != null && myDate != null) {
            result = otherDate.compareTo(myDate)
        }
        return -result
    }

    init {
        weatherEverdayList = weatherEveryDayList
        // Joins the time and crc with a dash, so a crc of 7 ends the key in '-7'.
        weatherBeanKtFlag = timeBean?.dateAndClockForDb + "-" + crc
    }
}

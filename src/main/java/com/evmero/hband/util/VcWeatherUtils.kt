/*
 * Builds a list of at most 72 WeatherEvery3Hour entries from an hourly weather response, starting
 * at the current hour, and maps icon names plus precipitation or snow amounts to integer status
 * codes. getHourWeatherList walks days and their hours in response order and keeps entries stamped
 * at or after the top of the current hour. It passes each kept entry to
 * getHourWeatherFromHourlyBean, which formats the epoch time to text and parses it back through
 * string2TimeData. That method also converts Fahrenheit to Celsius and calls
 * convertVcIcon2VpStatus in hourly mode. string2TimeData overwrites the shared calendar field on
 * every call.
 */
package com.evmero.hband.util

import com.orhanobut.logger.Logger
import com.evmero.hband.modle.Hours
import com.evmero.hband.modle.TimeBeanJson
import com.evmero.hband.modle.WeatherEvery3Hour
import com.evmero.hband.modle.WeatherInfoRsp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

object VcWeatherUtils {

    /**
     * Shared by every string2TimeData call, which sets its time before reading any field, so no
     * value carries over between calls.
     */
    val calendar: Calendar = Calendar.getInstance()

    fun convertVcIcon2VpStatus(icon: String, precip: String, snow: String, isHourly: Boolean): Int {
        when (icon) {
            "clear-day" -> {
                return 4
            }
            "clear-night" -> {
                return 4
            }
            "partly-cloudy-day" -> {
                return 16
            }
            "partly-cloudy-night" -> {
                return 16
            }
            "cloudy" -> {
                return 155
            }
            "fog" -> {
                return 4
            }
            "wind" -> {
                return 155
            }
            "rain" -> {
                // Hourly and daily rain use different bands: 0.3 returns 48 hourly but 40 daily.
                // Only a negative or NaN amount reaches 156.
                if (isHourly) {
                    // 按降水量分级
                    if (precip.toDouble() >= 0 && precip.toDouble() <= 0.10) {
                        return 40
                    } else if (precip.toDouble() > 0.10 && precip.toDouble() <= 0.32) {
                        return 48
                    } else if (precip.toDouble() > 0.32 && precip.toDouble() <= 0.64) {
                        return 56
                    } else if (precip.toDouble() > 0.64) {
                        return 72
                    } else {
                        return 156
                    }
                } else {
                    // 按降水量分级
                    if (precip.toDouble() >= 0 && precip.toDouble() <= 0.4) {
                        return 40
                    } else if (precip.toDouble() > 0.4 && precip.toDouble() <= 1.0) {
                        return 48
                    } else if (precip.toDouble() > 1.0 && precip.toDouble() <= 2.0) {
                        return 56
                    } else if (precip.toDouble() > 2.0) {
                        return 72
                    } else {
                        return 156
                    }
                }
            }
            "snow" -> {
                // Unlike rain, these bands include their lower bound, and the last two branches
                // both return 100. Hourly, any amount from 0.04 up gives 100; daily, the split is
                // at 0.1.
                if (isHourly) {
                    // 按降雪量分级
                    if (snow.toDouble() >= 0 && snow.toDouble() < 0.04) {
                        return 84
                    } else if (snow.toDouble() >= 0.04 && snow.toDouble() < 0.1) {
                        return 100
                    } else if (snow.toDouble() >= 0.1) {
                        return 100
                    } else {
                        return 156
                    }
                } else {
                    // 按降雪量分级
                    if (snow.toDouble() >= 0 && snow.toDouble() < 0.1) {
                        return 84
                    } else if (snow.toDouble() >= 0.1 && snow.toDouble() < 0.2) {
                        return 100
                    } else if (snow.toDouble() >= 0.2) {
                        return 100
                    } else {
                        return 156
                    }
                }
            }
            "snow-showers-day" -> {
                // Repeats the snow thresholds exactly, as does the night branch below.
                if (isHourly) {
                    // 按降雪量分级
                    if (snow.toDouble() >= 0 && snow.toDouble() < 0.04) {
                        return 84
                    } else if (snow.toDouble() >= 0.04 && snow.toDouble() < 0.1) {
                        return 100
                    } else if (snow.toDouble() >= 0.1) {
                        return 100
                    } else {
                        return 156
                    }
                } else {
                    // 按降雪量分级
                    if (snow.toDouble() >= 0 && snow.toDouble() < 0.1) {
                        return 84
                    } else if (snow.toDouble() >= 0.1 && snow.toDouble() < 0.2) {
                        return 100
                    } else if (snow.toDouble() >= 0.2) {
                        return 100
                    } else {
                        return 156
                    }
                }
            }
            "snow-showers-night" -> {
                if (isHourly) {
                    // 按降雪量分级
                    if (snow.toDouble() >= 0 && snow.toDouble() < 0.04) {
                        return 84
                    } else if (snow.toDouble() >= 0.04 && snow.toDouble() < 0.1) {
                        return 100
                    } else if (snow.toDouble() >= 0.1) {
                        return 100
                    } else {
                        return 156
                    }
                } else {
                    // 按降雪量分级
                    if (snow.toDouble() >= 0 && snow.toDouble() < 0.1) {
                        return 84
                    } else if (snow.toDouble() >= 0.1 && snow.toDouble() < 0.2) {
                        return 100
                    } else if (snow.toDouble() >= 0.2) {
                        return 100
                    } else {
                        return 156
                    }
                }
            }
            "showers-day" -> {
                return 20
            }
            "showers-night" -> {
                return 20
            }
            "thunder-rain" -> {
                return 24
            }
            "thunder-showers-day" -> {
                return 24
            }
            "thunder-showers-night" -> {
                return 24
            }
            else -> {
                return 156
            }
        }
    }

    /**
     * A null or empty days list returns an empty list, but each day's hours must be non-null or !!
     * throws. The cut-off is now truncated to the hour, in seconds to match datetimeEpoch; at
     * 14:37 an hour stamped 14:00 is kept and 13:00 is skipped.
     */
    fun getHourWeatherList(rsp: WeatherInfoRsp): List<WeatherEvery3Hour> {
        val hourWeatherList = mutableListOf<WeatherEvery3Hour>()
        if (rsp.days.isNullOrEmpty()) {
            return hourWeatherList
        }
        val calendart = Calendar.getInstance()
        calendart.timeInMillis = System.currentTimeMillis()
        calendart.set(Calendar.MINUTE, 0)
        calendart.set(Calendar.SECOND, 0)
        calendart.set(Calendar.MILLISECOND, 0)

        for (bean in rsp.days!!) {
            for (tHour3Weather in bean.hours!!) {
                if (tHour3Weather.datetimeEpoch >= (calendart.timeInMillis / 1000)) {
                    if (hourWeatherList.size < 72) {
                        hourWeatherList.add(getHourWeatherFromHourlyBean(tHour3Weather))
                    } else {
                        // break leaves only the inner loop, so later days are still visited but
                        // add nothing once 72 entries exist.
                        break
                    }
                }
            }
        }
        return hourWeatherList
    }

    /**
     * Parses with Locale.US and reads fields in the default time zone. Calendar.MONTH is
     * zero-based, so 1 is added and January becomes 1.
     */
    fun string2TimeData(timeString: String, format: String): TimeBeanJson {
        val sdf = SimpleDateFormat(format, Locale.US)
        val millis: Long = TimeUtils.string2Millis(timeString, sdf)
        Logger.t("VC天气").e("---string2TimeData--- timeString=$timeString string2Millis=$millis")
        calendar.timeInMillis = millis
        val y = calendar.get(Calendar.YEAR)
        val m = calendar.get(Calendar.MONTH) + 1
        val d = calendar.get(Calendar.DATE)
        val h = calendar.get(Calendar.HOUR_OF_DAY)
        val mMinute = calendar.get(Calendar.MINUTE)
        return TimeBeanJson(y, m, d, h, mMinute)
    }

    /**
     * 将逐小时天气数据转换为 WeatherEvery3Hour
     */
    private fun getHourWeatherFromHourlyBean(tHour3Weather: Hours): WeatherEvery3Hour {
        // datetimeEpoch is in seconds, hence the × 1000. The same pattern is used to parse the
        // text back in the next step.
        val sd0 = TimeUtils.millis2String(
            tHour3Weather.datetimeEpoch * 1000L,
            "yyyy-MM-dd HH:mm:ss"
        )
        val time0 = string2TimeData(sd0, "yyyy-MM-dd HH:mm:ss")
        Logger.t("VC天气").e("时间：：" + time0 + "   --- " + tHour3Weather.datetimeEpoch)
        // The temperature is rounded before conversion, so 71.6 becomes 72 and then 22 °C.
        val tempTureC = tempTureFtoC(tHour3Weather.temp.roundToInt())
        // icon must be non-null or !! throws; passing true selects the hourly rain and snow bands.
        val weatherStatus = convertVcIcon2VpStatus(
            tHour3Weather.icon!!,
            tHour3Weather.precip.toString(),
            tHour3Weather.snow.toString(),
            true
        )
        // airValue keeps the rounded unconverted reading, so each entry carries both it and the
        // Celsius value.
        val airValue = tHour3Weather.temp.roundToInt()
        val humidityValue = tHour3Weather.winddir
        val pressureValue = 0.0
        return WeatherEvery3Hour(time0, airValue, tempTureC, 0, weatherStatus, humidityValue.toString(), pressureValue.toString())
    }

    private fun tempTureFtoC(temptureF: Int): Int {
        // Math.round on a Double returns a Long, hence toInt. For example, (50 - 32) / 1.8 gives
        // 10, and (33 - 32) / 1.8 ≈ 0.56 rounds to 1.
        return Math.round((temptureF - 32) / 1.8).toInt()
    }

    private fun tempTureCtoF(temptureC: Int): Int {
        // toInt truncates toward zero instead of rounding, so 21 °C gives 69.8 and returns 69.
        return (temptureC * 1.8 + 32).toInt()
    }

}

/*
 * Describes a city's time zone for a selectable list; the constructor derives search keys from
 * cityName through PinYinStringHelper and turns the GMT abbreviation into an offset counted in
 * 15-minute steps, which toString prints with the names.
 */
package com.evmero.hband.modle

import com.evmero.hband.util.PinYinStringHelper

class TimeZoneBean(val abbreviation: String, val cityName: String, val originalTimeZoneName: String, val shortGenericTimeZoneName: String, var isChose: Boolean = false) {

    var id: Int = 0

    var pinyin: String = ""

    var jianpin: String = ""

    var word: String = ""

    var isShowLine = false

    var t15Min: Int = 0

    init {
        pinyin = PinYinStringHelper.getPingYin(cityName)
        jianpin = PinYinStringHelper.getPinYinHeadChar(cityName)
        word = PinYinStringHelper.getAlpha(cityName)
        t15Min = t15Min()
    }

    /**
     * Accepts only "GMT", "GMT+H:MM" or "GMT-H:MM"; any other form makes toInt or buff[1] throw,
     * so the constructor throws.
     */
    private fun t15Min(): Int {
        return if (abbreviation == "GMT") {
            0
        } else if (abbreviation.contains("+")) {
            val buff = abbreviation.replace("GMT", "").replace("+", "").trim().split(":")
            val hour = buff[0].toInt()
            val min = buff[1].toInt()
            (hour * 60 + min) / 15//exp:GMT+8:00 to 32
        } else {
            // Any abbreviation other than "GMT" without "+" lands here; the sign is stripped first
            // and applied to the whole total, so the minutes also count negatively.
            val buff = abbreviation.replace("GMT", "").replace("-", "").trim().split(":")
            val hour = buff[0].toInt()
            val min = buff[1].toInt()
            -(hour * 60 + min) / 15//exp:GMT-9:30 to -38
        }
    }

    override fun toString(): String {
        return "TimeZoneBean(时区='$abbreviation', 城市='$cityName', 当地时区名='$originalTimeZoneName', 通用时区名='$shortGenericTimeZoneName', 15Min=$t15Min pinyin='$pinyin', jianpin='$jianpin', word='$word', 是否选中='$isChose')"
    }


}

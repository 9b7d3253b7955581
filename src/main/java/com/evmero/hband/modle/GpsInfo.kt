/*
 * Immutable GPS sample with longitude, latitude, distance and three state enums, each enum
 * carrying a fixed numeric code.
 */
package com.evmero.hband.modle

class GpsInfo(val lon: Double, val lat: Double, val distance: Double, val gpsState: GPS_STATE, val gpsSportState: GPS_SPORT_STATE, val gpsDataHeadState: GPS_DATA_HEAD_STATE) {

    enum class GPS_STATE(val byte: Byte) {
        NULL(0),
        LOW(1),
        HIGH(2),
    }

    /**
     * Six consecutive byte codes, 0x0a through 0x0f.
     */
    enum class GPS_SPORT_STATE(val byte: Byte) {
        START(0x0a),
        RUNING(0x0b),
        PAUSE(0x0c),
        RESTART_HANDLE(0x0d),
        RESTART_PHONE(0x0e),
        STOP(0x0f),
    }

    /**
     * Unlike the other two enums, its code is an Int rather than a Byte.
     */
    enum class GPS_DATA_HEAD_STATE(val data: Int) {
        NULL(0),
        FISRT(1),
        FIRST_AFTER_DIS(2),
        MIDDLE_NORMAL(3)
    }


    override fun toString(): String {
        return "GpsInfo(lon=$lon, lat=$lat, distance=$distance, gpsState=$gpsState, gpsSportState=$gpsSportState, gpsDataHeadState=$gpsDataHeadState)"
    }


}

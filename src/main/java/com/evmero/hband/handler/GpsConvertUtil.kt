/*
 * Converts GPS fixes to and from the watch's byte layout. getGpsInfoByteArr builds a fixed 20-byte
 * command from a 0x70 lead byte, the sport and GPS states, and the distance. It follows these with
 * a head byte from getGpsInfoHeadByte and the absolute longitude and latitude scaled by 10^9, each
 * written by getGpsDataByteArr as five bytes. parseGpsData reads the same head-byte-plus-ten-bytes
 * layout back, taking the signs from the head byte.
 */
package com.evmero.hband.handler

import com.evmero.hband.modle.GpsInfo
import com.evmero.hband.util.CUtil
import com.evmero.hband.util.ConvertHelper
import com.evmero.kotlin.model.GpsData
import kotlin.math.absoluteValue
import kotlin.math.pow

class GpsConvertUtil {


    /**
     * 组装发送给设备的 GPS 信息指令 (20 bytes)
     */
    fun getGpsInfoByteArr(gpsData: GpsInfo):ByteArray {
        var cmdIndex = 0
        val sendArray = ByteArray(20)

        var decimals = 0
        sendArray[cmdIndex++] = 0x70.toByte()
        sendArray[cmdIndex++] = gpsData.gpsSportState.byte
        sendArray[cmdIndex++] = gpsData.gpsState.byte
        // The distance is stored in tenths, rounded, so 12.34 becomes 123. The toShort calls below
        // wrap values above 32767.
        decimals = Math.round(gpsData.distance * 10).toInt()
        sendArray[cmdIndex++] = ConvertHelper.loUint16(decimals.toShort())
        sendArray[cmdIndex++] = ConvertHelper.hiUint16(decimals.toShort())
        sendArray[cmdIndex++] = getGpsInfoHeadByte(gpsData)
        // The sign is dropped here and carried by the head byte instead. The product is truncated
        // toward zero, so 113.5 becomes 113500000000.
        val lonArr = getGpsDataByteArr((gpsData.lon.absoluteValue * 10.0.pow(9)).toLong())

        val lonLength = lonArr.size - 1
        for (index in 0..lonLength) {
            sendArray[cmdIndex++] = lonArr[index]

        }

        val latArr = getGpsDataByteArr((gpsData.lat.absoluteValue * 10.0.pow(9)).toLong())
        val latLength = latArr.size - 1
        for (index in 0..latLength) {
            sendArray[cmdIndex++] = latArr[index]

        }



        // Bytes 16 to 19 are never written and stay zero.
        return sendArray

    }

    fun getGpsInfoHeadByte(gpsInfo:GpsInfo):Byte{
        // Bits 5 to 7 hold gpsDataHeadState.data, bit 4 is set when lon is not above 0, and bit 3
        // when lat is not above 0. For example, data 1 with lon -73 and lat 40 gives 0x30, and a
        // value of exactly zero counts as negative.
        var gpsInfoState: Int =
            (gpsInfo.gpsDataHeadState.data shl 5 and 0xFF) or
                    ((if (gpsInfo.lon > 0)
                        (0x00 shl 4) else (0x01 shl 4)) and 0xFF) or
                    ((if (gpsInfo.lat > 0)
                        (0x00 shl 3) else (0x01 shl 3)) and 0xFF)
        return gpsInfoState.toByte()

    }
    //将经纬度解析出来 - 90/180 度带正负
    @Throws(ArrayIndexOutOfBoundsException::class)
    fun parseGpsData(sliceGpsData: ByteArray): GpsData {
        // Byte 0 is the head byte, and its bits 4 and 3 give the signs as getGpsInfoHeadByte sets
        // them. An input shorter than 11 bytes throws ArrayIndexOutOfBoundsException.
        val lon = if (sliceGpsData[0].toInt() shr 4 and 0x01 == 0) 1 else -1
        val lat = if (sliceGpsData[0].toInt() shr 3 and 0x01 == 0) 1 else -1

        val lonNumb: Double =
            1.0 *
                    lon * CUtil.getFiveByteToInt(
                sliceGpsData[1],
                sliceGpsData[2],
                sliceGpsData[3],
                sliceGpsData[4],
                sliceGpsData[5]
            ) / 10.0.pow(9)
        val latNumb: Double =
            1.0 *
                    lat * CUtil.getFiveByteToInt(
                sliceGpsData[6],
                sliceGpsData[7],
                sliceGpsData[8],
                sliceGpsData[9],
                sliceGpsData[10]
            ) / 10.0.pow(9)
        return GpsData(lonNumb, latNumb)

    }


    /**
     * 将经纬度的十进制直接返回 byte[]
     */
    fun getGpsDataByteArr(data: Long): ByteArray {



        // The bytes are big-endian, starting with bits 32 to 39. Higher bits are dropped, so only
        // values up to 2^40-1, about 1099.5 degrees after scaling, survive.
        return byteArrayOf(
            ((data and 0xFF00000000L) shr 32).toByte(),
            ((data and 0xFF000000L) shr 24).toByte(),
            ((data and 0x00FF0000L) shr 16).toByte(),
            ((data and 0x0000FF00L) shr 8).toByte(),
            ((data and 0x000000FFL) shr 0).toByte(),
        )
    }

}

/*
 * Encodes settings into type-length-value records for the device: each result starts with the
 * caller's type byte, then a byte giving the payload length, then the payload. Results come back
 * as List<Byte> so callers can concatenate records. Integers are narrowed to Short and split with
 * ConvertHelper.loUint16 and hiUint16, with the lo byte placed first. Signed temperatures are sent
 * as a flag byte (1 when above zero, 0 otherwise) followed by the magnitude. Null or empty input
 * gives an empty list in some builders, while the numeric ones apply !! and throw
 * NullPointerException on null.
 */
package com.evmero.hband.util

import com.evmero.hband.modle.TimeBeanJson

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class ConVertyUtil {

    companion object {

        /**
         * 获取经过CRC校验的byte[]集合
         */
        fun getCRC(content: List<Byte>, type: Byte): List<Byte> {
            // The length byte is fixed at 2; for empty content the two CRC bytes stay zero.
            val crcByte = byteArrayOf(type, 2, 0, 0)
            if (content.isEmpty()) {
                return crcByte.toList()
            }
            // The checksum covers only the content bytes, not the type or length; its lo part goes
            // in byte 2 and its hi part in byte 3.
            val value = AlarmCrcUtil.getAlarmCrc16(content.toByteArray())
            val loCrc = ConvertHelper.loUint16(value.toShort())
            val hiCrc = ConvertHelper.hiUint16(value.toShort())
            crcByte[2] = loCrc
            crcByte[3] = hiCrc
            return crcByte.toList()
        }

        /**
         * 将以"-"分隔的风力等级范围转化为长度为2的集合
         */
        fun getWindlevel(windLevel: String?, type: Byte): List<Byte> {
            // "3-5" becomes [type, 2, 3, 5]; null, or a string without a dash, gives an empty
            // list, and parts after the second are ignored.
            val strs = windLevel?.split("-")
            if (strs == null || strs.size < 2) {
                return emptyList<Byte>()
            }
            val value1 = BaseUtil.getInterValue(strs[0])
            val value2 = BaseUtil.getInterValue(strs[1])
            val loValue1 = ConvertHelper.loUint16(value1.toShort())
            val loValue2 = ConvertHelper.loUint16(value2.toShort())
            val value = byteArrayOf(type, 2, loValue1, loValue2)
            return value.toList()
        }

        fun getTemperature(temperature: Int?, type: Byte): List<Byte> {
            // The magnitude is encoded apart from the sign, so -5 gives [type, 2, 0, 5] and 12
            // gives [type, 2, 1, 12]; zero takes the 0 flag.
            val loValue1 = ConvertHelper.loUint16(Math.abs(temperature!!).toShort())
            val byte1 = 1.toByte()
            val byte2 = 0.toByte()

            val value: ByteArray
            if (temperature > 0) {
                value = byteArrayOf(type, 2, byte1, loValue1)
            } else {
                value = byteArrayOf(type, 2, byte2, loValue1)
            }
            return value.toList()
        }

        /**
         * 获取type为4的集合
         * 同时验证数值正负
         */
        fun getTemperatureMaxMinType(temperatureMax: Int?, temperatureMin: Int?, type: Byte): List<Byte> {
            val loValue1 = ConvertHelper.loUint16(Math.abs(temperatureMax!!).toShort())
            val loValue2 = ConvertHelper.loUint16(Math.abs(temperatureMin!!).toShort())
            val byte1 = 1.toByte()
            val byte2 = 0.toByte()

            val value: ByteArray
            // Each branch picks the sign flag for max and min independently: max 30 and min -2
            // give [type, 4, 1, 30, 0, 2].
            if (temperatureMax > 0 && temperatureMin > 0) {
                value = byteArrayOf(type, 4, byte1, loValue1, byte1, loValue2)
            } else if (temperatureMax > 0 && temperatureMin <= 0) {
                value = byteArrayOf(type, 4, byte1, loValue1, byte2, loValue2)
            } else if (temperatureMax <= 0 && temperatureMin > 0) {
                value = byteArrayOf(type, 4, byte2, loValue1, byte1, loValue2)
            } else {
                value = byteArrayOf(type, 4, byte2, loValue1, byte2, loValue2)
            }
            return value.toList()
        }

        /**
         * 获取type为5的集合
         */
        fun getTimeBeanAndType5(time: TimeBeanJson?, type: Byte): List<Byte> {
            if (time == null) {
                return emptyList<Byte>()
            }
            // The year is sent as years past 2000, then month, day, hour and minute, one byte
            // each, so the length byte is 5.
            val loYear = ConvertHelper.loUint16((time.year - 2000).toShort())
            val loMonth = ConvertHelper.loUint16(time.month.toShort())
            val loDay = ConvertHelper.loUint16(time.day.toShort())
            val loHour = ConvertHelper.loUint16(time.hour.toShort())
            val loMin = ConvertHelper.loUint16(time.minute.toShort())
            val values = byteArrayOf(type, 5, loYear, loMonth, loDay, loHour, loMin)
            return values.toList()
        }

        /**
         * 获取type为3的集合
         */
        fun getTimeBeanAndType3(time: TimeBeanJson?, type: Byte): List<Byte> {
            if (time == null) {
                return emptyList<Byte>()
            }
            // Same date layout as type 5, but without hour and minute.
            val loYear = ConvertHelper.loUint16((time.year - 2000).toShort())
            val loMonth = ConvertHelper.loUint16(time.month.toShort())
            val loDay = ConvertHelper.loUint16(time.day.toShort())
            val values = byteArrayOf(type, 3, loYear, loMonth, loDay)
            return values.toList()
        }

        /**
         * 获取type为1的集合，如性别，年龄等
         * 需传入对应type1
         * type1支持byte的范围
         */
        fun getIntAndType1(value: Int?, type: Byte): List<Byte> {
            // Only the single loUint16 byte is sent, so the value must fit in one byte as noted
            // above.
            val inallValue = ConvertHelper.loUint16(value!!.toShort())
            val values = byteArrayOf(type, 1, inallValue)
            return values.toList()
        }

        /**
         * 获取type为2的集合，如水，身高，体重等
         * 需传入对应type2
         *
         */
        fun getIntAndType2(value: Int?, type: Byte): List<Byte> {
            // toShort keeps the low 16 bits of the Int before they are split into two bytes, lo
            // first.
            val loValue = ConvertHelper.loUint16(value!!.toShort())
            val hiValue = ConvertHelper.hiUint16(value.toShort())
            val values = byteArrayOf(type, 2, loValue, hiValue)
            return values.toList()
        }

        fun getStringAndType(content: String?, type: Byte): List<Byte> {
            if (content == null || content.isEmpty()) {
                return emptyList<Byte>()
            }
            try {
                // The length byte counts UTF-8 bytes, not characters: "hi" gives [type, 2, 'h',
                // 'i'], while each Chinese character adds three bytes.
                val temBytes = content.toByteArray(Charset.forName("UTF-8"))
                val valueLen = temBytes.size
                val loLen = ConvertHelper.loUint16(valueLen.toShort())
                // Two extra slots hold the type and length ahead of the copied text.
                val values = ByteArray(valueLen + 2)
                values[0] = type
                values[1] = loLen
                for (i in 0 until valueLen) {
                    values[i + 2] = temBytes[i]
                }
                return values.toList()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                return emptyList<Byte>()
            }
        }
    }
}

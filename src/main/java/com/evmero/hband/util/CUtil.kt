/*
 * Decodes raw device bytes into strings, integers, bit strings and timestamps. Multi-byte integers
 * are little-endian: the first byte is the lowest, and each byte is masked with 0xFF before
 * shifting so a negative Byte does not spread sign bits into higher positions. getByteValue picks
 * a 2-, 3- or 4-byte assembler by array length, and getByteArrayValue runs it over fixed-size
 * slices of a longer buffer. getBitStrs relies on getBitLength to decide how many digits to print.
 */
package com.evmero.hband.util

import com.evmero.hband.modle.TimeBean

import java.nio.charset.StandardCharsets

class CUtil {

    companion object {

        /**
         * 接收其他用户输入信息的转化，按UTF-8解析
         * @param byteArray
         * @return
         */
        fun getStrValue(byteArray: ByteArray): String {
            return String(byteArray, StandardCharsets.UTF_8)
        }

        /**
         * 接收设备返回的参数信息，主要为int，long，char，将byte[]转化成int
         * @param byteArray
         * @return
         */
        fun getByteValue(byteArray: ByteArray): Int {
            val value: Int
            val length = byteArray.size
            // Length selects the assembler: a lone byte is returned sign-extended, so 0xFF gives
            // -1, and arrays longer than four bytes yield Int.MAX_VALUE instead of a value.
            when (length) {
                0 -> {
                    value = 0
                }
                1 -> {
                    value = byteArray[0].toInt()
                }
                2 -> {
                    value = getTwoByteToInt(byteArray[0], byteArray[1])
                }
                3 -> {
                    value = getThreeByteToInt(byteArray[0], byteArray[1], byteArray[2])
                }
                4 -> {
                    value = getFourByteToInt(byteArray[0], byteArray[1], byteArray[2], byteArray[3])
                }
                else -> {
                    value = Int.MAX_VALUE
                }
            }
            return value
        }

        /**
         * 接收设备返回的参数信息，主要为int，long，char，将byte[]转化成int
         * @param byteArray
         * @param splitLength 根据协议约定的拼接长度
         * @return
         */
        fun getByteArrayValue(byteArray: ByteArray, splitLength: Int): IntArray {
            // A zero or negative slice size would divide by zero or size an array negatively, so
            // it returns an empty result.
            if (splitLength <= 0) {
                return IntArray(0)
            }
            // Integer division drops trailing bytes that do not fill a slice: 7 bytes with
            // splitLength 2 give 3 values, and the last byte is ignored.
            val valueLen = byteArray.size / splitLength
            // One buffer is reused for every slice, which works because getByteValue reads it at
            // once and keeps no reference.
            val subvalue = ByteArray(splitLength)
            val intValue = IntArray(valueLen)
            for (i in 0 until valueLen) {
                for (j in 0 until splitLength) {
                    subvalue[j] = byteArray[i * splitLength + j]
                }
                intValue[i] = getByteValue(subvalue)
            }
            return intValue
        }

        /**
         * 接收设备的经纬度信息，并转化
         * @param byteArray
         * @return
         */
        fun getLongitude(byteArray: ByteArray): Double {
            //TODO  接收设备的经纬度信息，并转化为double
            return 0.0
        }

        /**
         * 接收设备的时间（年月日时分秒）信息，并转化
         * @param byteArray
         * @return
         */
        fun getByteTimeValue(byteArray: ByteArray): TimeBean? {
            // Exactly six bytes are required: year offset from 2000, month, day, hour, minute and
            // second; any other size yields null.
            if (byteArray.size != 6) {
                return null
            }

            // Byte plus Int already gives Int, so the year needs no toInt.
            return TimeBean(
                byteArray[0] + 2000,
                byteArray[1].toInt(),
                byteArray[2].toInt(),
                byteArray[3].toInt(),
                byteArray[4].toInt(),
                byteArray[5].toInt()
            )
        }


        /**
         * 获取按照位控制的相关描述
         * @param value
         * @return
         */
        fun getBitStrs(value: Long): String {
            val bitLength = getBitLength(value)
            val strBuffer = StringBuffer()
            // Bits are appended lowest first and the buffer is then reversed, so 5 with bitLength
            // 3 reads "101" with the high bit on the left.
            for (i in 0 until bitLength) {
                val shift = value shr i
                strBuffer.append(shift and 1)
            }
            return strBuffer.reverse().toString()
        }

        /**
         * 当value为0时，返回1
         * @param value
         * @return value的二进制位长度
         */
        fun getBitLength(value: Long): Int {
            // Finds the smallest i with 2^i greater than value, which is the bit count: 5 stops at
            // i=3 since 8 > 5, while 0 stops at i=0 and is reported as 1 so zero still prints one
            // digit.
            for (i in 0..63) {
                if (Math.pow(2.0, i.toDouble()).toLong() > value) {
                    return if (i == 0) 1 else i
                }
            }
            return 1
        }

        fun getTwoByteToInt(low: Byte, high: Byte): Int {
            // Low 0x34 and high 0x12 give 0x1234.
            return low.toInt() and 0xFF or (high.toInt() shl 8 and 0xFF00)
        }

        fun getThreeByteToInt(low2: Byte, low1: Byte, high: Byte): Int {
            return (low2.toInt() and 0xFF or (low1.toInt() shl 8 and 0xFF00)
                    or (high.toInt() shl 16 and 0xFF0000))
        }

        fun getFourByteToInt(
            low3: Byte,
            low2: Byte,
            low1: Byte,
            high: Byte
        ): Int {
            // The top byte goes through Long because 0xFF000000 is a Long literal; after toInt, a
            // high byte of 0x80 or more makes the result negative.
            return low3.toInt() and 0xFF or (low2.toInt() shl 8 and 0xFF00) or (low1.toInt() shl 16 and 0xFF0000
                    ) or (high.toLong() shl 24 and 0xFF000000).toInt()
        }

        fun getFiveByteToInt(
            low4: Byte,
            low3: Byte,
            low2: Byte,
            low1: Byte,
            high: Byte
        ): Long {
            // Same little-endian scheme widened to Long, filling up to 40 bits.
            return (low4.toLong() and 0xFF or (low3.toLong() shl 8 and 0xFF00).toLong()
                    or (low2.toLong() shl 16 and 0xFF0000).toLong() or (low1.toLong() shl 24 and 0xFF000000).toLong()
                    or (high.toLong() shl 32 and 0xFF00000000L).toLong())
        }

        fun getSixByteToInt(
            low5: Byte,
            low4: Byte,
            low3: Byte,
            low2: Byte,
            low1: Byte,
            high: Byte
        ): Long {
            // Six bytes fill 48 bits of the Long, lowest byte first.
            return (low5.toLong() and 0xFF or (low4.toLong() shl 8 and 0xFF00).toLong()
                    or (low3.toLong() shl 16 and 0xFF0000).toLong() or (low2.toLong() shl 24 and 0xFF000000).toLong()
                    or (low1.toLong() shl 32 and 0xFF00000000L).toLong() or (high.toLong() shl 40 and 0xFF0000000000L).toLong())
        }
    }
}

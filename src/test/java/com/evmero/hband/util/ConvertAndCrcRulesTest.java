package com.evmero.hband.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The byte rules the band frames rest on: hex text, unsigned bytes, byte order, bit fields of the
 * time words, name cutting and the CRC the band checks.
 */
public class ConvertAndCrcRulesTest {

    @Test
    public void hexTextAndUnsignedBytes() {
        byte[] frame = {(byte) 0xA5, 0x07, (byte) 0xE8, 0x00};
        assertEquals("A5,07,E8,00", ConvertHelper.byte2HexForShow(frame));
        assertArrayEquals(new int[]{165, 7, 232, 0}, ConvertHelper.byte2HexToIntArr(frame));
        assertArrayEquals(new String[]{"A5", "07", "E8", "00"}, ConvertHelper.byte2HexToStrArr(frame));
        assertArrayEquals(frame, ConvertHelper.HexStringToBinary("A507E800"));
        assertEquals(0x7E8, ConvertHelper.hexStrToInt("07E8"));
    }

    @Test
    public void byteOrder() {
        assertEquals((byte) 0x34, ConvertHelper.loUint16((short) 0x1234));
        assertEquals((byte) 0x12, ConvertHelper.hiUint16((short) 0x1234));
        // Same two bytes: signed gives -2, unsigned 65534.
        assertEquals(-2, ConvertHelper.twoByteToInt((byte) 0xFF, (byte) 0xFE));
        assertEquals(65534, ConvertHelper.twoByteToUnsignedInt((byte) 0xFF, (byte) 0xFE));
        // intToBytes is high byte first, intToByteArray low byte first.
        assertEquals((byte) 0x2C, ConvertHelper.intToBytes(300)[3]);
        assertEquals((byte) 0x2C, ConvertHelper.intToByteArray(300)[0]);
        assertEquals((byte) 0x01, ConvertHelper.intToByteArray(300)[1]);
        assertArrayEquals(new byte[]{0x01, 0x2C}, ConvertHelper.intToTwoByte(300));
    }

    @Test
    public void bitFieldsOfTimeWords() {
        // Date word: year in the first 12 bits, month in the last 4 (2024-12).
        int date = (2024 << 4) | 12;
        assertEquals(2024, ConvertHelper.getFirstBit16(date, 12));
        assertEquals(12, ConvertHelper.getLastBit16(date, 4));
        // Time word: day (5 bits), hour (5), minute (6): day 17, 23:59.
        int time = (17 << 11) | (23 << 6) | 59;
        assertEquals(17, ConvertHelper.getFirstBit16(time, 5));
        assertEquals(23, ConvertHelper.getMiddleBit16(time, 6, 5));
        assertEquals(59, ConvertHelper.getLastBit16(time, 6));
        // A single byte splits into its nibbles, also when it arrives sign-extended.
        assertEquals(2, ConvertHelper.getFirstBit16(0x21, 4));
        assertEquals(0xF, ConvertHelper.getFirstBit16((byte) 0xF3, 4));
    }

    @Test
    public void namesAreCutWithoutSplittingCharacters() {
        assertEquals("abcd", ConvertHelper.getNickString("abcdef", 4));
        // "é" takes two UTF-8 bytes and does not fit in the last byte.
        assertEquals("abc", ConvertHelper.getNickString("abcé", 4));
        assertEquals(3, ConvertHelper.getNickByte("abcé", 4).length);
        assertEquals("", ConvertHelper.getNickString(null, 4));
    }

    @Test
    public void crcIsCcittFalse() {
        assertEquals(0x29B1, AlarmCrcUtil.getAlarmCrc16("123456789".getBytes()));
        assertEquals(0xFFFF, AlarmCrcUtil.getAlarmCrc16(new byte[0]));
        // One changed byte changes the checksum.
        assertEquals(false, AlarmCrcUtil.getAlarmCrc16("123456788".getBytes()) == 0x29B1);
    }
}

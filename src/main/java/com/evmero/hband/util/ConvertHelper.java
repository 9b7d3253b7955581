package com.evmero.hband.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte, hex and bit-field conversions for the band's frames. Hex text is upper case; "ForShow"
 * forms join the bytes with commas, e.g. {0x0A, 0xFF} gives "0A,FF".
 */
public class ConvertHelper {

    /**
     * Low byte of a 16-bit value: 0x1234 gives 0x34.
     */
    public static byte loUint16(short v) {
        return (byte) (v & 0xFF);
    }

    /**
     * High byte of a 16-bit value: 0x1234 gives 0x12.
     */
    public static byte hiUint16(short v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    /**
     * "0A,FF,10" for {0x0A, 0xFF, 0x10}; null gives "".
     */
    public static String byte2HexForShow(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            appendHex(sb, bytes[i]);
        }
        return sb.toString();
    }

    /**
     * The bytes as one hex text without separators: {0x0A, 0xFF} gives "0AFF".
     */
    public static String byte2Hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            appendHex(sb, b);
        }
        return sb.toString();
    }

    /**
     * The bytes as lower-case hex without separators, the form the other platform stores:
     * {0x0A, 0xFF} gives "0aff".
     */
    public static String byte2HexForIOS(byte[] bytes) {
        return byte2Hex(bytes).toLowerCase();
    }

    /**
     * Each byte followed by a colon: {0x00, 0x11, 0xAA} gives "00:11:AA:". Callers drop the last
     * character to get an address like BluetoothDevice.getAddress().
     */
    public static String byte2HexForMac(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            appendHex(sb, b);
            sb.append(':');
        }
        return sb.toString();
    }

    /**
     * Each byte as two hex digits: {0x0A, 0xFF} gives {"0A", "FF"}.
     */
    public static String[] byte2HexToStrArr(byte[] bytes) {
        if (bytes == null) {
            return new String[0];
        }
        String[] result = new String[bytes.length];
        StringBuilder sb = new StringBuilder(2);
        for (int i = 0; i < bytes.length; i++) {
            sb.setLength(0);
            appendHex(sb, bytes[i]);
            result[i] = sb.toString();
        }
        return result;
    }

    /**
     * Each byte as its unsigned value: {0x0A, (byte) 0xFF} gives {10, 255}.
     */
    public static int[] byte2HexToIntArr(byte[] bytes) {
        if (bytes == null) {
            return new int[0];
        }
        int[] result = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[i] & 0xFF;
        }
        return result;
    }

    /**
     * The unsigned byte values joined with commas: {0x0A, (byte) 0xFF} gives "10,255".
     */
    public static String byte2HexToIntForShow(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 4);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(bytes[i] & 0xFF);
        }
        return sb.toString();
    }

    /**
     * A blood-pressure ADC packet as samples: byte 0 is the packet head, then nine signed 16-bit
     * samples, high byte first, in bytes 1-18. Byte 19 is not a sample.
     */
    public static int[] byte2HexForAdcTranslateShortArr(byte[] bytes) {
        if (bytes == null || bytes.length < 3) {
            return new int[0];
        }
        int count = (Math.min(bytes.length, 20) - 1) / 2;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = (short) (((bytes[1 + 2 * i] & 0xFF) << 8) | (bytes[2 + 2 * i] & 0xFF));
        }
        return result;
    }

    /**
     * Hex text to its value: "1A2B" gives 6699. Text that is not hex throws NumberFormatException.
     */
    public static int hexStrToInt(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /**
     * Hex text to bytes, two digits a byte: "07E8" gives {0x07, 0xE8}. An odd last digit is read
     * on its own.
     */
    public static byte[] HexStringToBinary(String hex) {
        String s = hex.replace(",", "").replace(" ", "");
        int len = (s.length() + 1) / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int end = Math.min(s.length(), 2 * i + 2);
            result[i] = (byte) Integer.parseInt(s.substring(2 * i, end), 16);
        }
        return result;
    }

    /**
     * Same as HexStringToBinary: "5555" gives {0x55, 0x55}.
     */
    public static byte[] string2ByteArray(String hex) {
        return HexStringToBinary(hex);
    }

    /**
     * Splits text into two-character words: "0A1B2C" gives {"0A", "1B", "2C"}. An odd last
     * character makes a word of its own.
     */
    public static String[] spilt2word(String text) {
        int len = (text.length() + 1) / 2;
        String[] result = new String[len];
        for (int i = 0; i < len; i++) {
            result[i] = text.substring(2 * i, Math.min(text.length(), 2 * i + 2));
        }
        return result;
    }

    /**
     * Two bytes, high first, as one unsigned value: (0x12, 0x34) gives 0x1234.
     */
    public static int mergeByte2Hex(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * Two bytes, high first, as a signed 16-bit value: (0xFF, 0xFE) gives -2.
     */
    public static int twoByteToInt(byte high, byte low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    /**
     * Two bytes, high first, as an unsigned value: (0xFF, 0xFE) gives 65534.
     */
    public static int twoByteToUnsignedInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * An int as four bytes, high first: 0x01020304 gives {1, 2, 3, 4}, so [3] is the low byte.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * An int as four bytes, low first: 0x01020304 gives {4, 3, 2, 1}, so [0] and [1] are a
     * little-endian 16-bit value.
     */
    public static byte[] intToByteArray(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * The low 16 bits of an int as two bytes, high first: 0x1234 gives {0x12, 0x34}.
     */
    public static byte[] intToTwoByte(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * The first (highest) n bits of a bit field. The field is as wide as the bytes the value
     * needs, at least one byte: a byte value is read as 8 bits, a two-byte word as 16, a
     * three-byte value as 24. For example the word 0x7E8C (year 2024, month 12) with n = 12
     * gives 2024, and the byte 0x21 with n = 4 gives 2. A negative byte is read unsigned.
     */
    public static int getFirstBit16(int value, int n) {
        if (value < 0 && value >= Byte.MIN_VALUE) {
            value &= 0xFF;
        }
        int width = fieldWidth(value);
        return (value >>> (width - n)) & ((1 << n) - 1);
    }

    /**
     * The first n bits of a 24-bit field: 0x123456 with n = 12 gives 0x123.
     */
    public static int getFirstBit24(int value, int n) {
        return ((value & 0xFFFFFF) >>> (24 - n)) & ((1 << n) - 1);
    }

    /**
     * The last (lowest) n bits: 0x21 with n = 4 gives 1.
     */
    public static int getLastBit16(int value, int n) {
        return value & ((1 << n) - 1);
    }

    /**
     * count bits that sit above the lowest skip bits: for a time word day(5) hour(5) minute(6),
     * getMiddleBit16(word, 6, 5) gives the hour.
     */
    public static int getMiddleBit16(int value, int skip, int count) {
        return (value >>> skip) & ((1 << count) - 1);
    }

    /**
     * The UTF-8 bytes of a name, cut to at most maxLength bytes without splitting a character.
     * null gives an empty array.
     */
    public static byte[] getNickByte(String name, int maxLength) {
        return getNickString(name, maxLength).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The longest start of a text whose UTF-8 form fits in maxLength bytes, e.g. "abcdef" with 4
     * gives "abcd". null gives "".
     */
    public static String getNickString(String name, int maxLength) {
        if (name == null) {
            return "";
        }
        int bytes = 0;
        int i = 0;
        while (i < name.length()) {
            int codePoint = name.codePointAt(i);
            int size = new String(Character.toChars(codePoint)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + size > maxLength) {
                break;
            }
            bytes += size;
            i += Character.charCount(codePoint);
        }
        return name.substring(0, i);
    }

    private static int fieldWidth(int value) {
        if ((value & 0xFFFFFF00) == 0) {
            return 8;
        } else if ((value & 0xFFFF0000) == 0) {
            return 16;
        } else if ((value & 0xFF000000) == 0) {
            return 24;
        }
        return 32;
    }

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private static void appendHex(StringBuilder sb, byte b) {
        sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
    }
}

/*
 * Builds an uncompressed 8-bit BMP in memory. It first sizes the file, then writes the 14-byte
 * file header and the 40-byte info header through the little-endian putInt and putShort. It then
 * fills a fixed 256-entry palette and maps every pixel to the nearest palette index.
 */
package com.evmero.hband.ble.bluetrum.dial;

import android.graphics.Bitmap;

/**
 * Turns a watch-face picture into the 8-bit BMP the Bluetrum watches take: a BMP file with a
 * 256-colour palette (3 bits red, 3 bits green, 2 bits blue) and bottom-up rows padded to four bytes.
 */
public class ZKImageConvertHelper {

    public static byte[] convertTo8BppBMP(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row takes one byte a pixel, rounded up to a multiple of four; width 5 gives 8 and
        // width 8 stays 8.
        int rowSize = (width + 3) & ~3;
        int paletteSize = 256 * 4;
        int dataOffset = 14 + 40 + paletteSize;
        int fileSize = dataOffset + rowSize * height;
        byte[] out = new byte[fileSize];
        // file header
        out[0] = 'B';
        out[1] = 'M';
        putInt(out, 2, fileSize);
        putInt(out, 10, dataOffset);
        // info header
        putInt(out, 14, 40);
        putInt(out, 18, width);
        putInt(out, 22, height);
        putShort(out, 26, 1);
        putShort(out, 28, 8);
        putInt(out, 34, rowSize * height);
        putInt(out, 46, 256);
        // palette: index = rrrgggbb
        for (int i = 0; i < 256; i++) {
            int r = ((i >> 5) & 0x07) * 255 / 7;
            int g = ((i >> 2) & 0x07) * 255 / 7;
            int b = (i & 0x03) * 255 / 3;
            int at = 54 + i * 4;
            out[at] = (byte) b;
            out[at + 1] = (byte) g;
            out[at + 2] = (byte) r;
        }
        for (int y = 0; y < height; y++) {
            // A positive height in the header means rows are stored bottom-up, so source row 0
            // lands in the last stored row.
            int rowAt = dataOffset + (height - 1 - y) * rowSize;
            for (int x = 0; x < width; x++) {
                int c = bitmap.getPixel(x, y);
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Each channel is rounded to its palette step and alpha is dropped; red 128 gives
                // (896+127)/255 = 4, and blue 255 gives (765+127)/255 = 3.
                out[rowAt + x] = (byte) (((r * 7 + 127) / 255) << 5 | ((g * 7 + 127) / 255) << 2 | ((b * 3 + 127) / 255));
            }
        }
        return out;
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}

/*
 * Stand-in for the JieLi bitmap converter (com.jieli.bmp_convert), which is not served. It turns a
 * picture into the watch's raw background format: width and height (2 bytes each, big endian)
 * then one RGB565 pixel per 2 bytes, row by row (type 0 big endian, type 1 little endian).
 */
package com.jieli.bmp_convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class BmpConvert {

    public void bitmapConvert(int type, String inPath, String outPath, OnConvertListener listener) {
        if (listener != null) listener.onStart(inPath);
        boolean ok = false;
        Bitmap bitmap = BitmapFactory.decodeFile(inPath);
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            byte[] out = new byte[4 + w * h * 2];
            out[0] = (byte) (w >> 8);
            out[1] = (byte) w;
            out[2] = (byte) (h >> 8);
            out[3] = (byte) h;
            int at = 4;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = bitmap.getPixel(x, y);
                    int rgb565 = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
                    if (type == 1) {
                        out[at++] = (byte) rgb565;
                        out[at++] = (byte) (rgb565 >> 8);
                    } else {
                        out[at++] = (byte) (rgb565 >> 8);
                        out[at++] = (byte) rgb565;
                    }
                }
            }
            try (FileOutputStream fos = new FileOutputStream(outPath)) {
                fos.write(out);
                ok = true;
            } catch (IOException e) {
                ok = false;
            }
        }
        if (listener != null) listener.onStop(ok, outPath);
    }
}

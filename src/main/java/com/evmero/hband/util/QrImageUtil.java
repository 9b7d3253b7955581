package com.evmero.hband.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.orhanobut.logger.Logger;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a text as a QR code picture, black on white, optionally with a logo in its middle.
 */
public class QrImageUtil {
    private static final String TAG = "QrImageUtil";

    /**
     * The QR code of the text at the given size; null for empty text or when it cannot be
     * encoded. A logo is drawn at a fifth of the width in the centre (the high error correction
     * used keeps the code readable under it).
     */
    public static Bitmap createQRImage(Context context, String text, Bitmap logo, int width, int height) {
        if (text == null || text.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                int logoSize = width / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
                new Canvas(bitmap).drawBitmap(scaled, (width - logoSize) / 2f, (height - logoSize) / 2f, null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            Logger.t(TAG).e("createQRImage failed: " + e);
            return null;
        }
    }
}

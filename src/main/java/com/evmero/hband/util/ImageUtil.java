package com.evmero.hband.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures on the phone: reading, scaling and saving bitmaps, and the newest photos.
 */
public class ImageUtil {

    /**
     * The bitmap scaled to the given size.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /**
     * Writes the bitmap as JPEG to the path, making its folder if needed. True when written.
     */
    public static boolean saveImage(String path, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Writes the bitmap as PNG to a new file in the app's cache folder and gives its path.
     */
    public static String saveBitmapBackPath(Context context, Bitmap bitmap) throws IOException {
        File dir = new File(context.getCacheDir(), "cut");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, "cut_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Height divided by width of the picture in a file; 0 when it cannot be read.
     */
    public static float getImageRatio(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 0;
        }
        return options.outHeight * 1.0f / options.outWidth;
    }

    /**
     * The photos on the phone, newest first.
     */
    public static List<Uri> getImageURLListFromDCIM(Context context) {
        List<Uri> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media._ID};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    list.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                }
            }
        } catch (RuntimeException e) {
            // No access to the photos: no list.
        }
        return list;
    }

    /**
     * The picture behind a content address, or null when it cannot be read.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}

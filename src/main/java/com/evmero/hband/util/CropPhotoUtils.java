package com.evmero.hband.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture to a watch face size with the system crop screen. The result comes back to the
 * activity with request code 20. Below Android 11 the crop writes to the given file path; from
 * Android 11 on it writes to a new picture in the media store, whose address is returned.
 */
public class CropPhotoUtils {
    private static final String TAG = "CropPhotoUtils";
    private static final int REQUEST_CODE_CROP = 20;

    /**
     * Starts the crop of source to width x height and gives the address the result is written
     * to.
     */
    public static Uri startPhotoZoom(Activity activity, Uri source, int width, int height, String outFilePath) {
        Uri outUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "crop_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            outUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            outUri = Uri.fromFile(new File(outFilePath));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", "PNG");
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            Logger.t(TAG).e("no crop screen: " + e);
        }
        return outUri;
    }

    /**
     * The file of a crop result: a file address as it is, a media store picture copied to the
     * app's cache.
     */
    public static File getCropFile(Context context, Uri uri) {
        if (uri == null) {
            return new File(context.getCacheDir(), "crop_none.png");
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String path = queryPath(context, uri);
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        return uriToFileApiQ(uri, context);
    }

    /**
     * Copies what a content address holds into a file in the app's cache and gives that file.
     */
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in != null) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } else {
                throw new IOException("no input stream");
            }
        } catch (IOException | RuntimeException e) {
            Logger.t(TAG).e("uriToFileApiQ failed: " + e);
            file.delete();
        }
        return file;
    }

    private static String queryPath(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // not a media store picture
        }
        return null;
    }
}

/*
 * Turns a picked file or content Uri into a file path in one of two ways. getPath resolves the Uri
 * by its scheme and document provider, and queryData reads the media store's DATA column.
 * getPathFromInputStreamUri, an instance method, copies the Uri's bytes into the cache instead, so
 * it works for any stream the resolver can open.
 */
package com.evmero.hband.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of a picked picture.
 */
public class PickPhotoUtil {

    /**
     * The file path behind a picked address: file addresses, media store pictures and documents of
     * the media and storage providers. null when there is no file to be found.
     */
    public static String getPath(Context context, Uri uri) {
        // A null Uri gives null at once.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The id is split at ':'; "primary:DCIM/a.jpg" becomes the external storage root
                // plus /DCIM/a.jpg, and any other volume falls through to null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // The part after ':' is matched against _id in the images table, e.g. "image:42"
                // queries _id=42.
                String[] split = docId.split(":");
                if (split.length > 1) {
                    Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    return queryData(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // A non-numeric download id throws NumberFormatException, which is caught and
                    // gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryData(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Documents of other providers, or ones that fit none of the cases above, give null.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content Uris are asked directly for their DATA column.
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /**
     * Copies what the address holds into a file in the app's cache and gives its path; null when
     * it cannot be read.
     */
    public String getPathFromInputStreamUri(Context context, Uri uri) {
        // The timestamp in the name keeps repeated picks from overwriting each other unless two
        // fall in the same millisecond.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The output file already exists at this point; returning inside try still closes both
            // streams.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read gives -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null)) {
            // Only the first row is read; an empty cursor or a provider that throws gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no readable path
        }
        return null;
    }
}

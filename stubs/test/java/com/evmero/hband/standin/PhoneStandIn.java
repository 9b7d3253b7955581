/*
 * Stand-in for the phone's own parts the app reaches outside itself, for the start command (StartApp):
 * the gallery (MediaStore's image rows, authority "media": the pictures of one folder, one album named after it),
 * the contacts (ContactsContract's phone rows, authority "com.android.contacts": NAME=NUMBER pairs) and the
 * camera (android.hardware.Camera as a Robolectric shadow: a picture taken is the JPEG the start gives it, where
 * Robolectric's own camera hands over an empty one).
 */
package com.evmero.hband.standin;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneStandIn {
    private PhoneStandIn() {
    }

    /** Registers the gallery of the folder's pictures (png, jpg, jpeg, webp, gif, bmp), newest first. */
    public static void gallery(File folder) {
        File[] files = folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp|gif|bmp)"));
        if (files == null) throw new IllegalArgumentException("no folder " + folder);
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ContentProviderController.of(new Gallery(folder, Arrays.asList(files))).create("media");
    }

    /** Registers the contacts given as NAME=NUMBER pairs; returns each one's phone row, in order. */
    public static List<Uri> contacts(String pairs) {
        Contacts contacts = new Contacts();
        for (String pair : pairs.split(";")) {
            String[] nv = pair.split("=", 2);
            if (nv.length == 2) contacts.rows.add(new String[]{nv[0].trim(), nv[1].trim()});
        }
        ContentProviderController.of(contacts).create("com.android.contacts");
        List<Uri> uris = new ArrayList<>();
        for (int i = 1; i <= contacts.rows.size(); i++) {
            uris.add(ContentUris.withAppendedId(Uri.parse("content://com.android.contacts/data"), i));
        }
        return uris;
    }

    /** The id at the end of a row's uri, or 0 for a whole table. */
    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : 0;
    }

    /** The name a projection entry gives its column ("COUNT(*) AS count" is "count"). */
    private static String columnName(String entry) {
        int as = entry.toLowerCase().lastIndexOf(" as ");
        return as < 0 ? entry.trim() : entry.substring(as + 4).trim();
    }

    /** A provider the phone only reads from: what the app writes is not kept. */
    abstract static class ReadOnlyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored here: insert returns null, and delete and update return 0. The
            // phone's media and contacts providers add, remove or change rows, and return the new
            // row's uri or the number of rows touched.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    static final class Gallery extends ReadOnlyProvider {
        private static final String[] ALL = {"_id", "_data", "mime_type", "width", "height", "duration", "_size",
                "bucket_display_name", "_display_name", "bucket_id", "date_added", "date_modified", "orientation"};
        private final File folder;
        private final List<File> files;

        Gallery(File folder, List<File> files) {
            this.folder = folder;
            this.files = files;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal cancel) {
            String[] names = projection == null ? ALL : new String[projection.length];
            for (int i = 0; projection != null && i < projection.length; i++) names[i] = columnName(projection[i]);
            // the page asked for: "N offset M" as the SQL limit, or after "limit" in the sort order
            String page = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT,
                    args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, ""));
            Matcher m = Pattern.compile("(?:^|limit\\s+)(\\d+)(?:\\s+offset\\s+(\\d+))?").matcher(page == null ? "" : page);
            boolean paged = m.find();
            int limit = paged ? Integer.parseInt(m.group(1)) : Integer.MAX_VALUE;
            int offset = paged && m.group(2) != null ? Integer.parseInt(m.group(2)) : 0;
            // Only the row id in the uri and the page narrow the rows. Any selection in the
            // arguments is ignored, unlike MediaStore, which filters rows by it.
            long id = rowId(uri);
            MatrixCursor cursor = new MatrixCursor(names);
            if (uri.getPath().contains("thumbnails")) return cursor; // no thumbnails kept
            for (int i = offset; i < files.size() && cursor.getCount() < limit; i++) {
                if (id != 0 && id != i + 1) continue;
                File file = files.get(i);
                BitmapFactory.Options size = new BitmapFactory.Options();
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), size);
                Object[] row = new Object[names.length];
                for (int c = 0; c < names.length; c++) {
                    switch (names[c]) {
                        case "_id": row[c] = i + 1; break;
                        case "_data": row[c] = file.getAbsolutePath(); break;
                        case "mime_type": row[c] = size.outMimeType; break;
                        case "width": row[c] = size.outWidth; break;
                        case "height": row[c] = size.outHeight; break;
                        case "_size": row[c] = file.length(); break;
                        case "bucket_display_name": row[c] = folder.getName(); break;
                        case "_display_name": row[c] = file.getName(); break;
                        case "bucket_id": row[c] = folder.getAbsolutePath().hashCode(); break;
                        case "date_added": case "date_modified": row[c] = file.lastModified() / 1000; break;
                        case "count": row[c] = files.size(); break;
                        default: row[c] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Bundle args = new Bundle();
            args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder == null ? "" : sortOrder);
            return query(uri, projection, args, null);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            long id = rowId(uri);
            if (id < 1 || id > files.size()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(files.get((int) id - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri gets the same type here, whereas MediaStore gives a single image row its
            // own MIME type, such as image/jpeg.
            return "image/*";
        }
    }

    static final class Contacts extends ReadOnlyProvider {
        final List<String[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] names = projection == null ? new String[]{"_id", "display_name", "data1"} : projection;
            // The selection, its arguments and the sort order are ignored, so rows stay in their
            // given order, unlike the contacts provider, which filters and sorts by them.
            long id = rowId(uri);
            MatrixCursor cursor = new MatrixCursor(names);
            for (int i = 0; i < rows.size(); i++) {
                if (id != 0 && id != i + 1) continue;
                Object[] row = new Object[names.length];
                for (int c = 0; c < names.length; c++) {
                    switch (columnName(names[c])) {
                        case "_id": row[c] = i + 1; break;
                        case "display_name": row[c] = rows.get(i)[0]; break;
                        case "data1": row[c] = rows.get(i)[1]; break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.item/phone_v2";
        }
    }

    /** The phone's camera: a picture taken is the JPEG in {@link #picture}. */
    @Implements(Camera.class)
    public static class CameraWithPicture extends ShadowCamera {
        public static byte[] picture = new byte[0];
        @RealObject private Camera camera;

        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The raw callback is never called here, unlike Android's Camera, which calls it with
            // null data when no raw buffer was added.
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(picture.clone(), camera);
        }
    }
}

/*
 * Runs one media store query and maps each row of the cursor to a Music, in the order the query
 * returns.
 */
package com.evmero.hband.j_l.music;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's music from the media store (audio marked as music), by title.
 */
public class MusicLoader {
    private final ContentResolver mResolver;

    public MusicLoader(ContentResolver resolver) {
        mResolver = resolver;
    }

    @SuppressWarnings("deprecation")
    public List<Music> loadAll() {
        List<Music> list = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DURATION};
        // The selection keeps rows whose music flag is not "0", and the rows are sorted by title.
        // Try-with-resources closes the cursor on every path.
        try (Cursor cursor = mResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
            // A null cursor gives an empty list, not an exception.
            if (cursor == null) {
                return list;
            }
            while (cursor.moveToNext()) {
                // Indexes 0 to 5 follow the projection array's order, so reordering the projection
                // means changing these indexes too.
                list.add(new Music(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getLong(4), cursor.getLong(5)));
            }
        }
        return list;
    }
}

package com.valsavik.explorer.selector.entity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.valsavik.explorer.selector.loader.AlbumLoader;

/**
 * One row of the album list: a folder (bucket) with its media count, or the "all" row first.
 */
public class Album {

    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final String mId;
    private final String mDisplayName;
    private final long mCount;

    private Album(String id, String displayName, long count) {
        mId = id;
        mDisplayName = displayName;
        mCount = count;
    }

    /**
     * Reads the row the cursor stands on; the cursor comes from {@link AlbumLoader}.
     */
    public static Album valueOf(Cursor cursor) {
        return new Album(
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)),
                cursor.getLong(cursor.getColumnIndex(AlbumLoader.COLUMN_COUNT)));
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public long getCount() {
        return mCount;
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(mId);
    }

    public boolean isEmpty() {
        return mCount == 0;
    }
}

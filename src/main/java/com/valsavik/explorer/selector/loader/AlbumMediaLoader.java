/*
 * Builds a CursorLoader over MediaStore's external Files table that returns the id, name, MIME
 * type, size and duration of each matching row, newest-modified first. newInstance starts from the
 * selection and arguments held by the shared MediaLoaderConfig and, unless the album id is
 * Album.ALBUM_ID_ALL, narrows them to one bucket. The private constructor only passes the result
 * on, so newInstance is the one way in.
 */
package com.valsavik.explorer.selector.loader;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.entity.Album;

import java.util.Arrays;

/**
 * Loads the media of one album (or of all) that match the config's media selection, newest first.
 */
public class AlbumMediaLoader extends CursorLoader {

    /**
     * The Files table lists all kinds of files together, so any narrowing to images or videos has
     * to come from the selection passed in.
     */
    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DURATION};

    private static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    /**
     * A folder album adds its bucket id to the config's selection as one more argument.
     */
    public static CursorLoader newInstance(Context context, String albumId) {
        MediaLoaderConfig config = MediaLoaderConfig.getInstance();
        String selection = config.getMediaSelection();
        String[] selectionArgs = config.getMediaSelectionArgs();
        if (!Album.ALBUM_ID_ALL.equals(albumId)) {
            String bucket = MediaStore.MediaColumns.BUCKET_ID + "=?";
            // Example: a config selection "A=?" becomes "(A=?) AND bucket_id=?". The parentheses
            // keep an OR inside the config selection from binding to the bucket test. With no
            // config selection, the bucket test stands alone.
            selection = TextUtils.isEmpty(selection) ? bucket : "(" + selection + ") AND " + bucket;
            if (selectionArgs == null) {
                selectionArgs = new String[]{albumId};
            } else {
                // The album id goes last because its ? is the last placeholder in the combined
                // selection. Arrays.copyOf makes a new array, so the config's own argument array
                // is left unchanged.
                selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
                selectionArgs[selectionArgs.length - 1] = albumId;
            }
        }
        // An empty selection is passed as null, so the query has no WHERE clause and returns every
        // row.
        return new AlbumMediaLoader(context, TextUtils.isEmpty(selection) ? null : selection, selectionArgs);
    }
}

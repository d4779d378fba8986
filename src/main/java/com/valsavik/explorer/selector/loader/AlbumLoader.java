/*
 * newInstance takes the selection from the shared MediaLoaderConfig, the parent CursorLoader runs
 * the query newest first, and loadInBackground folds the rows into per-folder counts returned as a
 * MatrixCursor in the COLUMNS layout. The result listens on the query uri, so a media store change
 * reloads the albums.
 */
package com.valsavik.explorer.selector.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.valsavik.explorer.selector.MediaLoaderConfig;
import com.valsavik.explorer.selector.entity.Album;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the albums: the media matching the config's selection, counted by folder (bucket). The
 * first row is the "all" album carrying the total; then each folder, the one with the newest
 * media first.
 */
public class AlbumLoader extends CursorLoader {

    /**
     * Computed while loading, so it appears in COLUMNS but not in PROJECTION.
     */
    public static final String COLUMN_COUNT = "count";

    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            COLUMN_COUNT};

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};

    /**
     * Newest first makes a folder's first row its newest item, so the insertion order of the maps
     * puts folders by their newest media.
     */
    private static final String ORDER_BY = MediaStore.MediaColumns.DATE_MODIFIED + " DESC";

    /**
     * Made here on the main thread (it needs a Looper); it reloads the albums when the media
     * store changes.
     */
    private final ForceLoadContentObserver mAlbumObserver = new ForceLoadContentObserver();

    private AlbumLoader(Context context, String selection, String[] selectionArgs) {
        super(context, AlbumMediaLoader.QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    public static CursorLoader newInstance(Context context) {
        MediaLoaderConfig config = MediaLoaderConfig.getInstance();
        String selection = config.getMediaSelection();
        // An empty selection is passed as null: no filter, every row of the query uri.
        return new AlbumLoader(context, TextUtils.isEmpty(selection) ? null : selection,
                config.getMediaSelectionArgs());
    }

    @Override
    public Cursor loadInBackground() {
        Map<String, String> names = new LinkedHashMap<>();
        Map<String, Long> counts = new LinkedHashMap<>();
        long total = 0;
        Cursor media = super.loadInBackground();
        if (media != null) {
            try {
                int idColumn = media.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                int nameColumn = media.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                while (media.moveToNext()) {
                    String bucketId = media.getString(idColumn);
                    // The first row of a folder sets its name and a zero count; later rows of that
                    // folder only add to the count.
                    if (!counts.containsKey(bucketId)) {
                        names.put(bucketId, media.getString(nameColumn));
                        counts.put(bucketId, 0L);
                    }
                    // E.g. rows in folders A, B, A give A=2, B=1 and a total of 3.
                    counts.put(bucketId, counts.get(bucketId) + 1);
                    total++;
                }
            } finally {
                media.close();
            }
        }
        MatrixCursor albums = new MatrixCursor(COLUMNS);
        // The "all" row takes id -1 so folder rows can number from 0; with the example above the
        // rows are (-1, all, 3), (0, A, 2), (1, B, 1). A null query result leaves only this row,
        // with total 0.
        albums.addRow(new Object[]{-1L, Album.ALBUM_ID_ALL,
                MediaLoaderConfig.getInstance().allAlbumName, total});
        long rowId = 0;
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            albums.addRow(new Object[]{rowId++, entry.getKey(), names.get(entry.getKey()),
                    entry.getValue()});
        }
        // Watching the same uri the query reads lets a change there reach mAlbumObserver.
        albums.setNotificationUri(getContext().getContentResolver(), AlbumMediaLoader.QUERY_URI);
        albums.registerContentObserver(mAlbumObserver);
        return albums;
    }
}

/*
 * Binds the album cursor to list rows inflated from album_list_item. Each row is read through
 * Album.valueOf on the cursor, which the adapter has already moved to that row.
 */
package com.valsavik.explorer.selector.ui.album;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.valsavik.cleaner.R;
import com.valsavik.explorer.selector.entity.Album;

/**
 * Rows of the album list: each album's name and media count.
 */
public class AlbumsAdapter extends CursorAdapter {

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with attachToRoot false, so the list attaches the row itself while the parent's
        // layout params still apply to it.
        return LayoutInflater.from(context).inflate(R.layout.album_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Album album = Album.valueOf(cursor);
        ((TextView) view.findViewById(R.id.album_name)).setText(album.getDisplayName());
        ((TextView) view.findViewById(R.id.album_media_count)).setText(String.valueOf(album.getCount()));
    }
}

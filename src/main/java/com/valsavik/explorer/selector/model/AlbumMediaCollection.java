/*
 * Runs one media query at a time for the chosen album through the activity's LoaderManager, under
 * loader id 2, apart from the album list's loader. onCreate must run before load, since load uses
 * the LoaderManager and onCreateLoader uses the activity stored there. load passes the album id in
 * a Bundle that onCreateLoader reads back for AlbumMediaLoader. Results and resets go to the
 * callbacks until onDestroy clears them.
 */
package com.valsavik.explorer.selector.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.valsavik.explorer.selector.entity.Album;
import com.valsavik.explorer.selector.loader.AlbumMediaLoader;

import java.lang.ref.WeakReference;

/**
 * Loads the media of the chosen album through the activity's LoaderManager and reports them to
 * the callbacks.
 */
public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;
    private static final String ARGS_ALBUM_ID = "args_album_id";

    /**
     * Held weakly so the collection does not keep the activity alive; onCreateLoader reads it back
     * with get().
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;

    public void onCreate(FragmentActivity activity, AlbumMediaCallbacks callbacks) {
        mContext = new WeakReference<>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            // The reset that destroying the loader reports still reaches the callbacks, because
            // they are cleared only afterwards.
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    /**
     * Restarts the load for the album, so picking another album replaces the media shown. The grid
     * has no capture cell, so enableCapture changes nothing.
     */
    public void load(Album target, boolean enableCapture) {
        Bundle args = new Bundle();
        args.putString(ARGS_ALBUM_ID, target.getId());
        // restartLoader is used rather than initLoader, which would reuse a loader already held
        // under this id and so keep the previous album's media.
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return AlbumMediaLoader.newInstance(mContext.get(), args.getString(ARGS_ALBUM_ID));
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaLoad(data);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (mCallbacks != null) {
            mCallbacks.onAlbumMediaReset();
        }
    }

    public interface AlbumMediaCallbacks {
        void onAlbumMediaLoad(Cursor cursor);

        void onAlbumMediaReset();
    }
}

/*
 * View model that drives album and media loading for the selector and tracks the user's selection.
 * The host must assign albumCollection, mediaCollection and selectedCollection beforehand, since
 * null ones are silently skipped. start asks for albums, onAlbumLoad picks the current album and
 * calls loadAlbum, and onAlbumMediaLoad publishes the media cursor. Cursors and counts go out
 * through postValue, so observers receive them on the main thread.
 */
package com.valsavik.explorer.selector.model

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import com.valsavik.base.mvvm.CmnMVVMConstant
import com.valsavik.base.mvvm.vm.UiBaseViewModel
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.entity.Album
import com.valsavik.explorer.selector.entity.Media
import com.valsavik.explorer.widget.CheckView

class MediaListViewModel : UiBaseViewModel(), AlbumCollection.AlbumCallbacks,
    AlbumMediaCollection.AlbumMediaCallbacks {

    val albumCursor: MutableLiveData<Cursor> = MutableLiveData()
    val mediaCursor: MutableLiveData<Cursor> = MutableLiveData()
    var currentAlbum: Album? = null
    var selectedCollection: SelectedItemCollection? = null
    var selectedCount: MutableLiveData<Int> = MutableLiveData(0)

    var albumCollection: AlbumCollection? = null
    var mediaCollection: AlbumMediaCollection? = null

    fun start() {
        albumCollection?.loadAlbums()
    }

    fun loadAlbum(album: Album) {
        currentAlbum = album
        // An empty "all" album posts STATUS_DISPLAY_EMPTY and skips loading; otherwise STATUS_DISPLAY_NORMAL is posted
        // before the media load starts.
        if (album.isAll && album.isEmpty) {
            pageStatusEvent.postValue(CmnMVVMConstant.STATUS_DISPLAY_EMPTY)
        } else {
            pageStatusEvent.postValue(CmnMVVMConstant.STATUS_DISPLAY_NORMAL)
            mediaCollection?.load(album, false)
        }
    }

    /**
     * Toggles the item: in countable mode it counts as selected when checkedNumOf is not
     * UNCHECKED, otherwise isSelected decides; the new count is posted even when an addition is
     * refused.
     */
    fun onMediaSelected(item: Media) {
        selectedCollection?.apply {
            if (MediaLoaderConfig.getInstance().countable) {
                if (checkedNumOf(item) == CheckView.UNCHECKED) {
                    addSelectedMedia(this, item)
                } else {
                    remove(item)
                }
            } else {
                if (isSelected(item)) {
                    remove(item)
                } else {
                    addSelectedMedia(this, item)
                }
            }
            selectedCount.postValue(count())
        }
    }

    /**
     * An isAcceptable result of null means the item may be added; any other result is refused and
     * its message is shown as a toast.
     */
    private fun addSelectedMedia(collection: SelectedItemCollection, item: Media) {
        val cause = collection.isAcceptable(item)
        if (cause == null) {
            collection.add(item)
        } else {
            toastEvent.postValue(cause.message)
        }
    }

    override fun onAlbumLoad(cursor: Cursor?) {
        cursor?.let {
            albumCursor.postValue(it)
            albumCollection?.apply {
                // The cursor must sit on the selected row before Album.valueOf reads it; without
                // an albumCollection it stays wherever the loader left it.
                it.moveToPosition(currentSelection)
            }
            val album = Album.valueOf(it)
            loadAlbum(album)
        }
    }

    override fun onAlbumReset() {
    }

    override fun onAlbumMediaReset() {
    }

    override fun onAlbumMediaLoad(cursor: Cursor?) {
        cursor?.let {
            mediaCursor.postValue(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        albumCollection?.onDestroy()
        mediaCollection?.onDestroy()
    }
}

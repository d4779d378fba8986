package com.valsavik.explorer.selector.model

import android.database.Cursor
import androidx.lifecycle.MutableLiveData
import com.valsavik.base.mvvm.vm.UiBaseViewModel
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.entity.Album
import com.valsavik.explorer.selector.entity.Media

/**
 * Receives callbacks from both the album and media loaders and republishes their cursors as
 * LiveData.
 */
class MediaListViewModel : UiBaseViewModel(), AlbumCollection.AlbumCallbacks,
    AlbumMediaCollection.AlbumMediaCallbacks {

    val albumCursor: MutableLiveData<Cursor> = MutableLiveData()
    val mediaCursor: MutableLiveData<Cursor> = MutableLiveData()
    var currentAlbum: Album? = null
    var selectedCollection: SelectedItemCollection? = null
    var selectedCount: MutableLiveData<Int> = MutableLiveData(0)

    var albumCollection: AlbumCollection? = null
    var mediaCollection: AlbumMediaCollection? = null

    /**
     * Does nothing until albumCollection has been assigned.
     */
    fun start() {
        albumCollection?.loadAlbums()
    }

    fun loadAlbum(album: Album) {
        currentAlbum = album
        // An empty "all" album posts page status 3002 and skips loading; otherwise 3001 is posted
        // before the media load starts.
        if (album.isAll && album.isEmpty) {
            pageStatusEvent.postValue(3002)
        } else {
            pageStatusEvent.postValue(3001)
            mediaCollection?.load(album, false)
        }
    }

    fun onMediaSelected(item: Media) {
        selectedCollection?.apply {
            // Countable mode reads the selection state from the checked number, otherwise from
            // isSelected; either way a tap toggles.
            if (MediaLoaderConfig.getInstance().countable) {
                // Int.MIN_VALUE 表示未选中
                if (checkedNumOf(item) == Int.MIN_VALUE) {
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
            // Posted after every toggle, including when the add was refused.
            selectedCount.postValue(count())
        }
    }

    private fun addSelectedMedia(collection: SelectedItemCollection, item: Media) {
        // A non-null result refuses the item, and its message is shown as a toast.
        val category = collection.isAcceptable(item)
        if (category == null) {
            collection.add(item)
        } else {
            toastEvent.postValue(category.message)
        }
    }

    override fun onAlbumLoad(cursor: Cursor?) {
        cursor?.let {
            albumCursor.postValue(it)
            albumCollection?.apply {
                // The cursor is moved to currentSelection before the album is read from it.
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

    /**
     * Releases both collections after the base cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        albumCollection?.onDestroy()
        mediaCollection?.onDestroy()
    }
}

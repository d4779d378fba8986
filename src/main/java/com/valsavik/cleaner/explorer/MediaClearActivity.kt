/*
 * A media selector screen that can delete the currently selected media from the device's media
 * store. deleteFiles copies the view model's selection into the shared MediaLoaderConfig instance.
 * Then, on an IO coroutine, it collects the item ids, deletes the matching rows through the
 * content resolver and resets the selection.
 */
package com.valsavik.cleaner.explorer

import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.valsavik.cleaner.R
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.loader.AlbumMediaLoader
import com.valsavik.explorer.selector.model.MediaListViewModel
import com.valsavik.explorer.selector.ui.selector.MediaSelectorBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

class MediaClearActivity : MediaSelectorBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_selector)
    }

    fun deleteFiles() {
        val viewModel = getViewModel()
        // Only a MediaListViewModel carries a selection, so any other view model makes this call
        // do nothing.
        if (viewModel is MediaListViewModel) {
            val config = MediaLoaderConfig.getInstance()
            // The selection replaces whatever the shared config instance held before.
            config.selectedMedias = viewModel.selectedCollection?.asList()
            // With nothing selected, no coroutine is started and no delete query is built.
            if (config.selectedMedias.isEmpty()) return
            // The resolver delete runs off the main thread, so the count is posted rather than set.
            lifecycleScope.launch(Dispatchers.IO) {
                val ids = config.selectedMedias.asFlow().flowOn(Dispatchers.IO).map {
                    return@map it.id
                }.toList()
                val resolver = applicationContext.contentResolver
                val sb = StringBuffer()
                // Ids 3 and 7 become '3','7', which gives the selection _id in ('3','7').
                for (i in ids.indices) {
                    if (i > 0) sb.append(",")
                    sb.append("'").append(ids[i]).append("'")
                }
                // delete returns the number of rows it removed, and that count is only logged.
                val count = resolver.delete(AlbumMediaLoader.QUERY_URI, MediaStore.Images.Media._ID + " in (" + sb + ")", null)
                Log.d("uu", "删除媒体数：$count")
                // The selection is cleared only after the delete has returned.
                viewModel.selectedCollection?.clear()
                viewModel.selectedCount.postValue(0)
                Log.d("uu", "刷新相冊")
            }
        }
    }
}

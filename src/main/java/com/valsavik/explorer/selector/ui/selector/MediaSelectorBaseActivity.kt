package com.valsavik.explorer.selector.ui.selector

import android.os.Bundle
import androidx.activity.viewModels
import com.valsavik.base.mvvm.base.CmnMvvmBaseActivity
import com.valsavik.base.mvvm.vm.UiBaseViewModel
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.model.AlbumCollection
import com.valsavik.explorer.selector.model.AlbumMediaCollection
import com.valsavik.explorer.selector.model.MediaListViewModel
import com.valsavik.explorer.selector.model.SelectedItemCollection

open class MediaSelectorBaseActivity : CmnMvvmBaseActivity() {
    /**
     * Activity-scoped, so the same instance survives recreation.
     */
    private val mediaViewModel: MediaListViewModel by viewModels();
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fresh collections are built and handed to the view model on every onCreate, replacing
        // those it held before recreation; the selection is carried over.
        val albumCollection = AlbumCollection()
        albumCollection.onCreate(this, mediaViewModel);
        mediaViewModel.albumCollection = albumCollection;

        val albumMediaCollection = AlbumMediaCollection();
        albumMediaCollection.onCreate(this, mediaViewModel);
        mediaViewModel.mediaCollection = albumMediaCollection;

        val selectedItemCollection = SelectedItemCollection(this);
        // Null is passed rather than savedInstanceState, so the selection starts from the loader
        // config, not from a saved bundle, plus what the view model still holds after recreation.
        selectedItemCollection.onCreate(null);
        mediaViewModel.selectedCollection?.let { selectedItemCollection.addAll(it.asList()) }
        mediaViewModel.selectedCollection = selectedItemCollection;

        // Pre-select the media handed in through the loader config
        if (MediaLoaderConfig.getInstance().selectedMedias.isNotEmpty()) {
            selectedItemCollection.addAll(MediaLoaderConfig.getInstance().selectedMedias)
        }
    }

    override fun getViewModel(): UiBaseViewModel {
        return mediaViewModel;
    }

}

/*
 * Returns a new CategoryViewModel built on the given ContentResolver for every requested class,
 * cast unchecked to T.
 */
package com.valsavik.explorer.files.category

import android.content.ContentResolver

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CategoryModelFactory(private val resolver: ContentResolver) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CategoryViewModel(resolver) as T
    }
}

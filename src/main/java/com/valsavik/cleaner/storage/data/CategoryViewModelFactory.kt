/*
 * Supplies a new CategoryViewModel built with this factory's ContentResolver on every create call,
 * whatever modelClass asks for, cast to the requested type.
 */
package com.valsavik.cleaner.storage.data

import android.content.ContentResolver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valsavik.explorer.files.category.CategoryViewModel

class CategoryViewModelFactory(private val contentResolver: ContentResolver):ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CategoryViewModel(contentResolver) as T
    }
}

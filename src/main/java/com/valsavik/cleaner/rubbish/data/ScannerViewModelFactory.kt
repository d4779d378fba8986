/*
 * Builds a ScannerViewModel with no arguments for every request, ignoring modelClass and casting
 * the result to the requested type.
 */
package com.valsavik.cleaner.rubbish.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valsavik.explorer.scanner.ScannerViewModel

class ScannerViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ScannerViewModel() as T
    }
}

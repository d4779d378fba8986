/*
 * Builds its view in code rather than from a layout resource: a FrameLayout holding a single
 * ProgressBar spinner.
 */
package com.valsavik.cleaner.explorer.category

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

/**
 * Shown while CategoryViewModel loads; FileCategoryActivity leaves it when loading finishes.
 */
class CategoryLoadingFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(requireContext()).apply {
        // The ProgressBar wraps its own size, and Gravity.CENTER in its FrameLayout params puts it
        // in the middle of whatever space the frame is given.
        addView(ProgressBar(context), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}

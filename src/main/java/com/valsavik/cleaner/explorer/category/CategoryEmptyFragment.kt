/*
 * Builds its view in code rather than from a layout resource: one TextView carrying a fixed
 * message, centered by gravity within the TextView's own bounds; inflater, container and saved
 * state play no part.
 */
package com.valsavik.cleaner.explorer.category

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Shown for the empty page status (CmnMVVMConstant.STATUS_DISPLAY_EMPTY).
 */
class CategoryEmptyFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = TextView(requireContext()).apply {
        text = "暂无文件"
        gravity = Gravity.CENTER
    }
}

/*
 * Shows the rows of one file category in a vertical list. When the view is created, the fragment
 * builds the adapter on recyclerView. It then reads the "category" argument and looks up that
 * category's Cursor in the activity-scoped CategoryViewModel. It hands that cursor to the adapter
 * with swapCursor.
 */
package com.valsavik.cleaner.explorer.file

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.valsavik.cleaner.R
import com.valsavik.cleaner.explorer.base.BaseMediaListFragment
import com.valsavik.explorer.files.bean.FileInfo
import com.valsavik.explorer.files.category.CategoryViewModel
import com.valsavik.explorer.files.category.FileCategoryHelper
import com.valsavik.explorer.files.icon.FileIconHelper
import kotlinx.android.synthetic.main.fragment_media_list.*

class FileListFragment: Fragment() {

    // This is assigned only in onActivityCreated, which the fragment lifecycle calls after
    // onViewCreated. So it is not yet set when the first cursor reaches the adapter.
    lateinit var fileIconHelper: FileIconHelper

    private lateinit var mAdapter: FileListAdapter

    // Scoped to the host activity, so every fragment of that activity shares this instance and its
    // categoryCursors map.
    val viewModel: CategoryViewModel by activityViewModels()

    // This class leaves both listeners null and never reads them itself.
    var mediaCheckedListener: CheckStateListener? = null
    var mediaClickListener: BaseMediaListFragment.OnMediaClickListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the argument block below, because onCursorChanged uses mAdapter, a
        // lateinit that initRecyclerView assigns.
        initRecyclerView()
        bindObserver()
        // With no arguments nothing is loaded. If "category" is missing or of another type, the
        // cast throws.
        arguments?.let {
            val category =
                it.getSerializable("category") as FileCategoryHelper.FileCategory
            onFileLoadSuccess(category)
        }
    }

    fun onFileLoadSuccess(category: FileCategoryHelper.FileCategory) {
        // A category with no entry in the map leaves the adapter's current data unchanged.
        viewModel.categoryCursors[category]?.let { onCursorChanged(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fileIconHelper = FileIconHelper(activity)
    }

    private fun initRecyclerView() {
        mAdapter = FileListAdapter(this, recyclerView)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter

    }

    private fun bindObserver() {

    }

    fun onCursorChanged(cursor: Cursor) {
        mAdapter.swapCursor(cursor)
    }

    fun onSelectedCountChanged(count: Int) {
        // The count is ignored and every visible row is rebound.
        mAdapter.notifyDataSetChanged()
    }

    // Reports the check state change of one row with its adapter position. The item may be null.
    interface CheckStateListener {
        fun onMediaCheckStatusChanged(item: FileInfo?, adapterPosition: Int)
    }

}

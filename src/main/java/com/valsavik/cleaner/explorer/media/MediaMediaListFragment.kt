/*
 * Shows media items in a grid, filling the hooks of BaseMediaListFragment. The column count comes
 * from MediaLoaderConfig. The same count is given to both the GridLayoutManager and the
 * MediaGridInset decoration, so spacing lines up with the columns.
 */
package com.valsavik.cleaner.explorer.media

import android.database.Cursor
import androidx.recyclerview.widget.GridLayoutManager
import com.valsavik.cleaner.R
import com.valsavik.cleaner.explorer.base.BaseMediaListFragment
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.util.UIUtils
import com.valsavik.explorer.widget.MediaGridInset
import kotlinx.android.synthetic.main.fragment_media_list.*

class MediaMediaListFragment: BaseMediaListFragment() {
    private lateinit var mAdapter: MediaListAdapter
    override fun initRecyclerView() {
        mAdapter = MediaListAdapter(this, recyclerView)
        recyclerView.setHasFixedSize(true)
        // A positive gridExpectedSize wins, and UIUtils.spanCount turns it into a count for this
        // context. Otherwise the configured spanCount is used; for example, gridExpectedSize 0
        // with spanCount 3 gives 3 columns.
        val spanCount =
            if (MediaLoaderConfig.getInstance().gridExpectedSize > 0) UIUtils.spanCount(
                context,
                MediaLoaderConfig.getInstance().gridExpectedSize
            ) else MediaLoaderConfig.getInstance().spanCount
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        // This is the gap in pixels between cells, read from resources so it scales with screen
        // density.
        val spacing = resources.getDimensionPixelSize(R.dimen.media_grid_spacing)
        recyclerView.addItemDecoration(
            MediaGridInset(
                spanCount,
                spacing,
                false
            )
        )
        recyclerView.adapter = mAdapter
    }

    // mAdapter must already exist here, because it is a lateinit that only initRecyclerView
    // assigns.
    override fun onCursorChanged(cursor: Cursor) {
        mAdapter.swapCursor(cursor)
    }

    // The count is ignored and the whole grid is rebound.
    override fun onSelectedCountChanged(count: Int) {
        mAdapter.notifyDataSetChanged()
    }
}

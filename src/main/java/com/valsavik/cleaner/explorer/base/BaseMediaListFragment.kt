/*
 * Base fragment that inflates a shared media-list layout and, once its activity is created, has
 * the subclass build its list before subscribing it to a view model. Cursor and selected-count
 * updates from that view model go to abstract hooks, while page status is observed but ignored.
 * Click and check listeners are nullable fields set from outside.
 */
package com.valsavik.cleaner.explorer.base

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.observe
import com.valsavik.cleaner.R
import com.valsavik.explorer.selector.entity.Media
import com.valsavik.explorer.selector.model.MediaListViewModel

/**
 *
 *  基础分类列表界面
 *
 */
abstract class BaseMediaListFragment : Fragment() {

    /**
     * Stays null until a host assigns it, so any use must tolerate null.
     */
    var mediaClickListener : OnMediaClickListener? = null
    var mediaCheckedListener : CheckStateListener? = null

    /**
     * Scoped to the host activity, so every fragment there shares one MediaListViewModel instance.
     */
    val viewModel by activityViewModels<MediaListViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_list, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before bindObserver so the list is set up before any cursor or count reaches the
        // hooks.
        initRecyclerView()
        bindObserver()
    }

    private fun bindObserver() {
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed, so a
        // recreated view doesn't register them twice. Each call wraps its own observer: a restored
        // list and its replacement can observe at once.
        viewModel.pageStatusEvent.observe(viewLifecycleOwner) {
            //页面状态暂不处理
        }
        viewModel.mediaCursor.observe(viewLifecycleOwner) { cursor -> onCursorChanged(cursor) }
        viewModel.selectedCount.observe(viewLifecycleOwner) { count-> onSelectedCountChanged(count) }
    }

    abstract fun initRecyclerView()

    abstract fun onCursorChanged(cursor : Cursor)

    abstract fun onSelectedCountChanged(count : Int)

    interface OnMediaClickListener {
        fun onMediaClick(item: Media?, adapterPosition: Int)
    }

    interface CheckStateListener {
        fun onMediaCheckStatusChanged(item: Media?, adapterPosition: Int)
    }
}

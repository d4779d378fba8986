/*
 * Shows media full-screen in a swipeable pager whose pages come from either a cursor or a list,
 * and lets the user mark, delete or leave the item on screen. onViewCreated wires the listeners
 * and the adapter, then a public loadData overload binds the source and hands off to the private
 * loadData, which sets up the check control, jumps to the start page and subscribes to the shared
 * view model. Page changes and selection-count changes both run updateCheckStatus, so the check
 * control follows the page on screen. The adapter is lateinit and is assigned in onViewCreated, so
 * it must exist before any loadData call.
 */
package com.valsavik.cleaner.explorer.preview

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.valsavik.cleaner.R
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.entity.Media
import com.valsavik.explorer.selector.loader.AlbumMediaLoader
import com.valsavik.explorer.selector.model.MediaListViewModel
import com.valsavik.explorer.widget.CheckView
import com.valsavik.explorer.widget.PreviewViewPager

import androidx.viewpager.widget.ViewPager

class MediaPreviewFragment: Fragment(), View.OnClickListener,
    ViewPager.OnPageChangeListener, OnFragmentInteractionListener {

    /**
     * Scoped to the activity, so the selection and the cursor are shared with the other code in
     * that activity that uses MediaListViewModel.
     */
    private val viewModel: MediaListViewModel by activityViewModels()

    private lateinit var adapter: PreviewPagerAdapter
    /**
     * Index of the page last shown; -1 means none yet, and onPageSelected then resets nothing.
     */
    private var mPreviousPos = -1
    /**
     * True while both toolbars are shifted off screen; onClick() flips it after starting the
     * animations.
     */
    private var mIsToolbarHide = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_preview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.btn_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_delete).setOnClickListener(this)
        requireView().findViewById<PreviewViewPager>(R.id.viewPager).addOnPageChangeListener(this)

        adapter = PreviewPagerAdapter(childFragmentManager, this)
        requireView().findViewById<PreviewViewPager>(R.id.viewPager).adapter = adapter

        // Without arguments nothing is bound and the pager stays empty; "selected" set to true
        // previews only the current selection, otherwise the whole cursor.
        arguments?.let {
            if (it.getBoolean("selected", false)) {
                loadData(viewModel.selectedCollection?.asList())
            } else {
                loadData(viewModel.mediaCursor.value)
            }
        }
    }

    /**
     * Both public overloads replace the adapter's source, then run the shared private loadData.
     */
    fun loadData(data: Cursor?) {
        adapter.bindCursor(data)
        loadData()
    }

    fun loadData(data: List<Media>?) {
        adapter.bindList(data)
        loadData()
    }

    private fun loadData() {
        adapter.notifyDataSetChanged()

        // Until an observer fires, the control shows the item as chosen (number 1 or checked);
        // updateCheckStatus replaces this once selectedCount delivers a value.
        requireView().findViewById<CheckView>(R.id.checkView).setCountable(MediaLoaderConfig.getInstance().countable)
        if (MediaLoaderConfig.getInstance().countable) {
            requireView().findViewById<CheckView>(R.id.checkView).setCheckedNum(1)
        } else {
            requireView().findViewById<CheckView>(R.id.checkView).setChecked(true)
        }
        requireView().findViewById<CheckView>(R.id.checkView).setOnClickListener {
            // The item is read from the pager's current page at click time, so the click acts on
            // the page on screen.
            val item: Media = adapter.getMediaItem(requireView().findViewById<PreviewViewPager>(R.id.viewPager).currentItem)
            viewModel.onMediaSelected(item)
        }
        arguments?.let {
            // Defaults to page 0 and is also stored as mPreviousPos, so the first swipe away
            // resets this page; false jumps without a scroll animation.
            mPreviousPos = it.getInt("startPosition", 0)
            requireView().findViewById<PreviewViewPager>(R.id.viewPager).setCurrentItem(mPreviousPos, false)
        }
        bindObserver()
    }

    fun bindObserver() {
        viewModel.mediaCursor.observe(viewLifecycleOwner) {
        }

        // Any change in selection count, including one caused by the check control's own click,
        // re-reads the current item's state.
        viewModel.selectedCount.observe(viewLifecycleOwner) {
            updateCheckStatus()
        }
    }

    override fun onPageSelected(position: Int) {
        val adapter = requireView().findViewById<PreviewViewPager>(R.id.viewPager).adapter as PreviewPagerAdapter
        if (mPreviousPos != -1 && mPreviousPos != position) {
            // Asks the adapter for the fragment at the old index, so moving from page 2 to 3
            // resets page 2 before the check control is updated for page 3.
            val previewingItem = adapter.instantiateItem(requireView().findViewById<PreviewViewPager>(R.id.viewPager), mPreviousPos) as PreviewItemFragment
            previewingItem.resetView()
            updateCheckStatus()
        }
        mPreviousPos = position
    }

    private fun updateCheckStatus() {
        // With no pages there is no current Media to look up.
        if (adapter.count == 0) {
            return
        }
        viewModel.selectedCollection?.let {
            val item: Media = adapter.getMediaItem(requireView().findViewById<PreviewViewPager>(R.id.viewPager).currentItem)
            if (MediaLoaderConfig.getInstance().countable) {
                // A non-zero number means the item is already selected and stays tappable so it
                // can be removed; an unselected item is disabled once the limit is reached, e.g.
                // with a limit of 9 and 9 chosen, a tenth item cannot be tapped.
                val checkedNum = it.checkedNumOf(item)
                requireView().findViewById<CheckView>(R.id.checkView).setCheckedNum(checkedNum)
                if (checkedNum > 0) {
                    requireView().findViewById<CheckView>(R.id.checkView).isEnabled = true
                } else {
                    requireView().findViewById<CheckView>(R.id.checkView).isEnabled =
                        !it.maxSelectableReached()
                }
            } else {
                // The same rule in plain checked mode, with a boolean instead of a number.
                val checked = it.isSelected(item)
                requireView().findViewById<CheckView>(R.id.checkView).setChecked(checked)
                if (checked) {
                    requireView().findViewById<CheckView>(R.id.checkView).isEnabled = true
                } else {
                    requireView().findViewById<CheckView>(R.id.checkView).isEnabled =
                        !it.maxSelectableReached()
                }
            }
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> activity?.finish()
            // Runs only when a page exists; the row is matched by the item's id under
            // AlbumMediaLoader.QUERY_URI.
            R.id.btn_delete -> if (adapter.count > 0) {
                // Deletes the media shown from the device as the grid's delete does, then closes
                // the preview; the grid reloads without it.
                val item: Media = adapter.getMediaItem(requireView().findViewById<PreviewViewPager>(R.id.viewPager).currentItem)
                requireContext().contentResolver.delete(AlbumMediaLoader.QUERY_URI, MediaStore.Images.Media._ID + "=?", arrayOf(item.id.toString()))
                activity?.finish()
            }
        }
    }

    /**
     * Called from the pages through OnFragmentInteractionListener. Hiding moves the top bar up and
     * the bottom bar down by their measured heights, and showing reverses both. translationYBy is
     * relative, so a 120 px top bar goes from 0 to -120 and back to 0, which holds only while
     * mIsToolbarHide matches the real offset.
     */
    override fun onClick() {
        if (mIsToolbarHide) {
            requireView().findViewById<FrameLayout>(R.id.topToolbar).animate()
                .setInterpolator(FastOutSlowInInterpolator())
                .translationYBy(requireView().findViewById<FrameLayout>(R.id.topToolbar).measuredHeight.toFloat())
                .start()
            requireView().findViewById<FrameLayout>(R.id.bottomToolbar).animate()
                .translationYBy(-requireView().findViewById<FrameLayout>(R.id.bottomToolbar).measuredHeight.toFloat())
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
        } else {
            requireView().findViewById<FrameLayout>(R.id.topToolbar).animate()
                .setInterpolator(FastOutSlowInInterpolator())
                .translationYBy(-requireView().findViewById<FrameLayout>(R.id.topToolbar).measuredHeight.toFloat())
                .start()
            requireView().findViewById<FrameLayout>(R.id.bottomToolbar).animate()
                .setInterpolator(FastOutSlowInInterpolator())
                .translationYBy(requireView().findViewById<FrameLayout>(R.id.bottomToolbar).measuredHeight.toFloat())
                .start()
        }
        mIsToolbarHide = !mIsToolbarHide
    }
}

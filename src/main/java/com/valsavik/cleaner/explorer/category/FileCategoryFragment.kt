/*
 * Shows the file-category summary screen: a count and a size per category, plus SD card capacity
 * and free space, with a tap on a category row opening a list or media screen for it. The numbers
 * come from a CategoryViewModel scoped to the host activity. The per-category values are read once
 * when the view is created, while the SD card figures are observed as they change. Clicks all go
 * to one onClick, which works out which row was tapped by comparing the clicked view with each row
 * found by id.
 */
package com.valsavik.cleaner.explorer.category

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.valsavik.base.utils.LogUtil
import com.valsavik.cleaner.R
import com.valsavik.cleaner.explorer.MediaClearActivity
import com.valsavik.cleaner.explorer.file.FileListActivity
import com.valsavik.explorer.files.Util
import com.valsavik.explorer.files.bean.SDCardInfo
import com.valsavik.explorer.files.category.CategoryModelFactory
import com.valsavik.explorer.files.category.CategoryViewModel
import com.valsavik.explorer.files.category.FileCategoryHelper
import com.valsavik.explorer.selector.MediaLoaderConfig
import com.valsavik.explorer.selector.MediaLoaderConstant

/**
 * The fragment is its own click listener, so every category row shares the single onClick
 * dispatcher below.
 */
class FileCategoryFragment : Fragment(), View.OnClickListener {

    /**
     * Scoped to the activity, so this fragment shares one ViewModel instance with the host and its
     * other fragments. The factory lambda runs only on first access, which here is inside
     * onViewCreated, when requireContext() is valid.
     */
    private val viewModel: CategoryViewModel by activityViewModels { CategoryModelFactory(requireContext().contentResolver) }

    /**
     * Passes attachToRoot = false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_explorer_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seven rows get this listener, and onClick matches exactly these ids, so adding a row
        // means updating both places.
        requireView().findViewById<LinearLayout>(R.id.category_music).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.category_video).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.category_picture).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.category_document).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.category_zip).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.category_apk).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.category_large_file)
            .setOnClickListener(this)

        // Each category's values are read once here rather than observed. A category missing from
        // categoryInfos shows count "(0)" and a size converted from 0.
        viewModel.categories.forEach { fc ->
            LogUtil.d("显示数据: ${fc.name}")
            setCategoryCount(fc, viewModel.categoryInfos[fc]?.count ?: 0)
            setCategorySize(fc, viewModel.categoryInfos[fc]?.size ?: 0)
        }
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, and
        // requireView() inside the callback always has a view.
        viewModel.sdCardInfo.observe(viewLifecycleOwner, object : Observer<SDCardInfo> {
            override fun onChanged(value: SDCardInfo) {
                // Both lines pass raw totals through Util.convertStorage before filling the
                // formatted string resources.
                requireView().findViewById<TextView>(R.id.sd_card_capacity).text =
                    getString(R.string.sd_card_size, Util.convertStorage(value.total))
                requireView().findViewById<TextView>(R.id.sd_card_available).text =
                    getString(R.string.sd_card_available, Util.convertStorage(value.free))

            }
        })
    }

    /**
     * Maps a category to its count TextView and writes the count in parentheses, for example 12
     * becomes "(12)". Categories without a mapping fall to else, and nothing is written.
     */
    private fun setCategoryCount(fc: FileCategoryHelper.FileCategory, count: Long) {
        // Returns early when there is no view, so the requireView() calls below cannot throw.
        if (view == null) return
        val countView = when (fc) {
            FileCategoryHelper.FileCategory.Music -> requireView().findViewById<TextView>(R.id.category_music_count)
            FileCategoryHelper.FileCategory.Video -> requireView().findViewById<TextView>(R.id.category_video_count)
            FileCategoryHelper.FileCategory.Picture -> requireView().findViewById<TextView>(R.id.category_picture_count)
            FileCategoryHelper.FileCategory.Theme -> requireView().findViewById<TextView>(R.id.category_theme_count)
            FileCategoryHelper.FileCategory.Doc -> requireView().findViewById<TextView>(R.id.category_document_count)
            FileCategoryHelper.FileCategory.Zip -> requireView().findViewById<TextView>(R.id.category_zip_count)
            FileCategoryHelper.FileCategory.Apk -> requireView().findViewById<TextView>(R.id.category_apk_count)
            FileCategoryHelper.FileCategory.Favorite -> requireView().findViewById<TextView>(R.id.category_favorite_count)
            FileCategoryHelper.FileCategory.LargeFile -> requireView().findViewById<TextView>(R.id.category_large_file_count)
            else -> null
        }
        countView?.text = "(${count})"
    }

    /**
     * Writes a legend line of "<category label>:<converted size>". It also covers Other, which has
     * a legend but no count view, while Favorite has a count view but no legend here.
     */
    private fun setCategorySize(fc: FileCategoryHelper.FileCategory, size: Long) {
        // Same guard as setCategoryCount: no view, no work.
        if (view == null) return
        // Stays 0 only on the else path. There legendView is null, so the safe-call assignment
        // skips its right-hand side and getString(0) is never evaluated.
        var textName = 0
        // Each branch sets the label resource and returns the matching legend view in one step, so
        // the label and the view always belong to the same category.
        val legendView = when (fc) {
            FileCategoryHelper.FileCategory.Music -> {
                textName = R.string.category_music
                requireView().findViewById<TextView>(R.id.category_legend_music)
            }
            FileCategoryHelper.FileCategory.Video -> {
                textName = R.string.category_video
                requireView().findViewById<TextView>(R.id.category_legend_video)
            }
            FileCategoryHelper.FileCategory.Picture -> {
                textName = R.string.category_picture
                requireView().findViewById<TextView>(R.id.category_legend_picture)
            }
            FileCategoryHelper.FileCategory.Theme -> {
                textName = R.string.category_theme
                requireView().findViewById<TextView>(R.id.category_legend_theme)
            }
            FileCategoryHelper.FileCategory.Doc -> {
                textName = R.string.category_document
                requireView().findViewById<TextView>(R.id.category_legend_document)
            }
            FileCategoryHelper.FileCategory.Zip -> {
                textName = R.string.category_zip
                requireView().findViewById<TextView>(R.id.category_legend_zip)
            }
            FileCategoryHelper.FileCategory.Apk -> {
                textName = R.string.category_apk
                requireView().findViewById<TextView>(R.id.category_legend_apk)
            }
            FileCategoryHelper.FileCategory.Other -> {
                textName = R.string.category_other
                requireView().findViewById<TextView>(R.id.category_legend_other)
            }
            FileCategoryHelper.FileCategory.LargeFile -> {
                textName = R.string.category_large_file
                requireView().findViewById<TextView>(R.id.category_legend_large_file)
            }
            else -> null
        }
        // Runs only when a legend view was found, joining the label and the size with a colon.
        legendView?.text = getString(textName) + ":" + Util.convertStorage(size)
    }

    /**
     * when(v) compares the clicked view against each row looked up again by id. A null or
     * unmatched view falls through with no action.
     */
    override fun onClick(v: View?) {
        when (v) {
            // List-based categories open FileListActivity with a "category" extra naming which
            // files to show.
            requireView().findViewById<LinearLayout>(R.id.category_music) -> {
                startActivity(
                    Intent(
                        requireContext(), FileListActivity::class.java
                    ).putExtra("category", "music")
                )


            }
            requireView().findViewById<LinearLayout>(R.id.category_video) -> {
                // The video row configures the shared media loader settings for all videos,
                // unlimited selection, no counting and no compression. It then starts
                // MediaClearActivity for a result, using the request code read from
                // MediaLoaderConfig.getInstance().
                val instance = MediaLoaderConfig.getCleanInstance()
                instance.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_VIDEO_ALL)
                instance.maxSelectable = Integer.MAX_VALUE
                instance.countable = false
                instance.autoComptess = false
                startActivityForResult(
                    Intent(requireContext(), MediaClearActivity::class.java),
                    MediaLoaderConfig.getInstance().requestCode
                )
            }
            // Same set-up as the video row, but the media type is all images.
            requireView().findViewById<LinearLayout>(R.id.category_picture) -> {
                val instance = MediaLoaderConfig.getCleanInstance()
                instance.setMediaType(MediaLoaderConstant.MEDIA_SELECTED_TYPE_IMAGE_ALL)
                instance.maxSelectable = Integer.MAX_VALUE
                instance.countable = false
                instance.autoComptess = false
                startActivityForResult(
                    Intent(requireContext(), MediaClearActivity::class.java),
                    MediaLoaderConfig.getInstance().requestCode
                )
            }
            // Document row passes the extra value "doc".
            requireView().findViewById<LinearLayout>(R.id.category_document) -> {
                startActivity(
                    Intent(
                        requireContext(), FileListActivity::class.java
                    ).putExtra("category", "doc")
                )
            }
            // Apk row passes the extra value "apk".
            requireView().findViewById<LinearLayout>(R.id.category_apk) -> {
                startActivity(
                    Intent(
                        requireContext(), FileListActivity::class.java
                    ).putExtra("category", "apk")
                )
            }
            // The zip row sends "archive" rather than "zip", so FileListActivity must recognise
            // that value.
            requireView().findViewById<LinearLayout>(R.id.category_zip) -> {
                startActivity(
                    Intent(
                        requireContext(), FileListActivity::class.java
                    ).putExtra("category", "archive")
                )
            }
            // Large-file row passes the extra value "largeFile".
            requireView().findViewById<LinearLayout>(R.id.category_large_file) -> {
                startActivity(
                    Intent(
                        requireContext(), FileListActivity::class.java
                    ).putExtra("category", "largeFile")
                )
            }
        }
    }
}

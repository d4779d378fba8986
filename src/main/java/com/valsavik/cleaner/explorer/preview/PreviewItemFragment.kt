/*
 * Shows one media item in a zoomable image view, built from a Media that newInstance puts in the
 * argument bundle and onViewCreated reads back. That setup loads the picture or GIF and shows or
 * hides the video play button. Taps on the image go to a listener attached through bindListener
 * and cleared in onDetach. The view model is the one scoped to the host activity, used here to
 * post a toast.
 */
package com.valsavik.cleaner.explorer.preview

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.valsavik.cleaner.R
import com.valsavik.explorer.image.CmnImageEngine
import com.valsavik.explorer.selector.entity.Media
import com.valsavik.explorer.selector.model.MediaListViewModel
import com.valsavik.explorer.selector.util.PhotoMetadataUtils
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase

class PreviewItemFragment : Fragment() {

    private val viewModel: MediaListViewModel by activityViewModels()

    /**
     * Set only in onViewCreated when the argument holds a Media; otherwise it stays uninitialised,
     * so the init methods run only after that assignment.
     */
    private lateinit var item: Media

    private var mListener:OnFragmentInteractionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.cmn_fragment_preview_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null bundle or a null item (newInstance accepts null) skips all setup, leaving the
        // image empty and the play button as the layout defines it.
        arguments?.let {
            val parcelable = it.getParcelable<Media>(ARGS_ITEM)
            if (parcelable != null) {
                item = parcelable
                initImageView()
                initVideoTag()
            }
        }

    }

    private fun initImageView(){
        requireView().findViewById<ImageViewTouch>(R.id.imageView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        requireView().findViewById<ImageViewTouch>(R.id.imageView).setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)

        // The listener is read at tap time, so one bound after the view exists still receives
        // taps.
        requireView().findViewById<ImageViewTouch>(R.id.imageView).setSingleTapListener {
            mListener?.onClick()
        }
        // The x and y measured for the content are handed to the image engine as the load size.
        PhotoMetadataUtils.getBitmapSize(item.contentUri, activity).apply {
            if(item.isGif){
                CmnImageEngine.loadGifImage(
                    this@PreviewItemFragment,
                    requireView().findViewById<ImageViewTouch>(R.id.imageView),
                    item.contentUri, this.x, this.y
                )
                // This returns from initImageView itself, not only from the apply block, so a GIF
                // is never loaded a second time as a still image.
                return
            }
            CmnImageEngine.loadImage(
                this@PreviewItemFragment,
                requireView().findViewById<ImageViewTouch>(R.id.imageView),
                item.contentUri, this.x, this.y)
        }
    }

    private fun initVideoTag(){
        if(item.isVideo){
            requireView().findViewById<ImageView>(R.id.videoPlayButton).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.videoPlayButton).setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                // Uses item.uri rather than contentUri, with a generic video type so any installed
                // player can match.
                intent.setDataAndType(item.uri, "video/*")
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // When no app handles the intent, a message goes out through the
                    // activity-scoped toastEvent instead of crashing.
                    viewModel.toastEvent.postValue("没有支持视频预览的应用")
                }
            }
            return
        }
        requireView().findViewById<ImageView>(R.id.videoPlayButton).visibility = View.GONE
    }

    /**
     * requireView throws when the view is not created, so call this only while the fragment's view
     * exists.
     */
    fun resetView() {
        val imageView = requireView().findViewById<ImageViewTouch>(R.id.imageView)
        imageView?.resetMatrix();
    }

    fun bindListener(listener: OnFragmentInteractionListener?) {
        mListener = listener
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener here means no later tap reaches the old host.
        mListener = null
    }


    companion object {

        private const val ARGS_ITEM = "args_item"

        @JvmStatic
        fun newInstance(item: Media?): PreviewItemFragment {
            val fragment = PreviewItemFragment()
            val args = Bundle()
            args.putParcelable(ARGS_ITEM, item)
            fragment.arguments = args
            return fragment
        }

    }

}

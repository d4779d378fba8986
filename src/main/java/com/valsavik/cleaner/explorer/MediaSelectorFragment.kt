/*
 * Hosts a media picker screen: it requests storage permissions, then places either the media list
 * or a no-permission screen into a child container. An album spinner reports the chosen position
 * to the activity-scoped view model, which loads that album. Changes in the selection count are
 * shown as the summed size of the selected media. Media clicks open a preview through navigation,
 * and the delete button hands off to the host activity. The grantPermission flag and the shared
 * view model are the state that ties these paths together.
 */
package com.valsavik.cleaner.explorer

import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.valsavik.cleaner.R
import com.valsavik.cleaner.explorer.base.BaseMediaListFragment
import com.valsavik.cleaner.explorer.media.MediaMediaListFragment
import com.valsavik.cleaner.util.TextFormater
import com.valsavik.explorer.selector.entity.Album
import com.valsavik.explorer.selector.entity.Media
import com.valsavik.explorer.selector.model.MediaListViewModel
import com.valsavik.explorer.selector.ui.album.AlbumsAdapter
import com.valsavik.explorer.selector.ui.album.AlbumsSpinner
import com.valsavik.explorer.selector.ui.permission.CmnNoPermissionFragment
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.ForwardScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.reduce
import kotlinx.coroutines.launch

class MediaSelectorFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    BaseMediaListFragment.OnMediaClickListener,
    BaseMediaListFragment.CheckStateListener,
    View.OnClickListener {

    /**
     * Both entries must be granted for onResume to treat permission as given.
     */
    private val permissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )

    /**
     * Set once access is granted, so that onResume does not rebuild the list on every resume, and
     * cleared on denial so that a later resume checks again.
     */
    private var grantPermission = false

    /**
     * Scoped to the activity, so every fragment in the same activity, such as the preview
     * destination, sees the same selection and album state.
     */
    val viewModel by activityViewModels<MediaListViewModel>()

    /**
     * Created eagerly and reused each time permission is granted, and its listeners are attached
     * in onViewCreated.
     */
    private val mediaListFragment = MediaMediaListFragment()
    private val permissionFragment by lazy { CmnNoPermissionFragment() }
    private val mAlbumsSpinner by lazy { AlbumsSpinner(requireContext()) }
    private val mAlbumsAdapter by lazy { AlbumsAdapter(context, null, false) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the user denies permanently, a dialog offers the system settings. The final result is
        // routed to the granted or denied path, which swaps the child fragment.
        PermissionX.init(this)
            .permissions(*permissions)
            .onForwardToSettings { scope: ForwardScope, deniedList: List<String?>? ->
                scope.showForwardToSettingsDialog(
                    deniedList,
                    "要允许访问你的照片，请在设置隐私中授权",
                    "OK",
                    "Cancel"
                )
            }
            .request { allGranted, _, _ ->
                if (allGranted) {
                    onPermissionGranted()
                } else {
                    onPermissionDenied()
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_media_list_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mediaListFragment.mediaCheckedListener = this
        mediaListFragment.mediaClickListener = this
        mAlbumsSpinner.setOnItemSelectedListener(this)
        // The spinner writes the chosen album's name into this text view and anchors its popup to
        // the status bar.
        mAlbumsSpinner.setSelectedTextView(requireView().findViewById(R.id.selected_album))
        mAlbumsSpinner.setPopupAnchorView(requireView().findViewById(R.id.status_bar))
        mAlbumsSpinner.setAdapter(mAlbumsAdapter)
        requireView().findViewById<TextView>(R.id.selected_album).text="全部"
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvDeleted).setOnClickListener(this)
        bindObserver()
    }

    fun bindObserver(){
        // Each new album cursor replaces the adapter's cursor. The label is reset to its default
        // text only while position 0 is the stored selection.
        viewModel.albumCursor.observe(viewLifecycleOwner, object : Observer<Cursor> {
            override fun onChanged(t: Cursor) {
                this@MediaSelectorFragment.mAlbumsAdapter.swapCursor(t)
                if (viewModel.albumCollection?.currentSelection == 0) {
                    requireView().findViewById<TextView>(R.id.selected_album).text = "全部"
                }

            }
        })
        // The size is recomputed from the whole selection on every count change, not adjusted
        // incrementally.
        viewModel.selectedCount.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int) {
                viewModel.selectedCollection?.let {
                    viewLifecycleOwner.lifecycleScope.launch {
                        val selectedMedias = it.asList()
                        // An empty list is handled first because reduce on an empty flow throws
                        // NoSuchElementException.
                        if(selectedMedias.isEmpty()){
                            requireView().findViewById<TextView>(R.id.tvSelectedSize).text = "0.0M"
                            return@launch
                        }
                        // Sum the sizes of all selected media
                        val size =selectedMedias
                            .asFlow()
                            .flowOn(Dispatchers.Default)
                            .map { it.size }
                            .reduce { accumulator, value ->
                                accumulator+value
                            }
                        requireView().findViewById<TextView>(R.id.tvSelectedSize).text = TextFormater.dataSizeFormat(size).toString()

                    }

                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Covers the case where the user grants access in system settings and comes back, because
        // no request callback fires then.
        if (!grantPermission) {
            val granted = permissions
                .map { ContextCompat.checkSelfPermission(requireContext(), it) }
                .filter { it == PackageManager.PERMISSION_GRANTED }
                .size
            // For example, 2 granted out of 2 requested passes, while 1 out of 2 leaves the
            // current child fragment in place.
            if (granted == permissions.size) {
                onPermissionGranted()
            }
        }
    }

    private fun onPermissionGranted() {
        grantPermission = true
        viewModel.start()
        // Uses replace, so repeated grants or denials swap the container's content instead of
        // stacking fragments.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.list_container, mediaListFragment)
            .commit()
    }

    private fun onPermissionDenied() {
        grantPermission = false
        childFragmentManager
            .beginTransaction()
            .replace(R.id.list_container, permissionFragment)
            .commit()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The album is read from the adapter's current cursor row. The position is stored before
        // loading so that the label check and the preview arguments see the new index.
        val album = Album.valueOf(mAlbumsAdapter.getCursor())
        viewModel.albumCollection?.currentSelection = position
        viewModel.loadAlbum(album!!)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun onMediaClick(item: Media?, adapterPosition: Int) {
        // The album index is null when the view model has no album collection.
        val bundle = bundleOf(
            "selected" to false,
            "startPosition" to adapterPosition,
            "album" to viewModel.albumCollection?.currentSelection)
        findNavController().navigate(R.id.list_to_preview, bundle)
    }


    override fun onMediaCheckStatusChanged(item: Media?, adapterPosition: Int) {
        item?.let {
            viewModel.onMediaSelected(it)
        }
    }

    override fun onClick(v: View) {
        // Matches the clicked view against the views looked up by ID, and ignores any other view.
        when(v){
            requireView().findViewById<ImageView>(R.id.ivBack) -> {
                activity?.finish()
            }
            requireView().findViewById<TextView>(R.id.tvDeleted) -> {
                val activity = requireActivity()
                // Deletion runs only when this fragment is hosted by MediaClearActivity. Under any
                // other host the click does nothing.
                if (activity is MediaClearActivity) {
                    activity.deleteFiles()
                }
            }
        }
    }


}

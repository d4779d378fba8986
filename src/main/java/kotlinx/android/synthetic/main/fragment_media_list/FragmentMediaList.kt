package kotlinx.android.synthetic.main.fragment_media_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valsavik.cleaner.R

/**
 * The view lookups of layout fragment_media_list, as Kotlin Android Extensions would give them.
 */
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)

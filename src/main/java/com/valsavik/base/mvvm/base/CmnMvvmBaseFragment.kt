/*
 * Base fragment that, once its view exists, observes the view model's toast messages and shows
 * each one as a short Toast.
 */
package com.valsavik.base.mvvm.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.valsavik.base.mvvm.vm.UiBaseViewModel

abstract class CmnMvvmBaseFragment : Fragment() {
    abstract fun getViewModel(): UiBaseViewModel


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindObserver()
    }

    open fun bindObserver() {
        // Using viewLifecycleOwner stops delivery when the view is destroyed and avoids piling up
        // duplicate observers each time the view is recreated.
        getViewModel().toastEvent.observe(viewLifecycleOwner, Observer {
            Toast.makeText(context,it, Toast.LENGTH_SHORT).show()
        })

        getViewModel().loadingEvent.observe(viewLifecycleOwner, Observer {

        })
    }
}

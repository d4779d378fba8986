/*
 * Base activity that, after creation, observes its view model's toast messages for the activity's
 * lifecycle and shows each one as a short Toast.
 */
package com.valsavik.base.mvvm.base

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.valsavik.base.mvvm.vm.UiBaseViewModel

abstract class CmnMvvmBaseActivity : AppCompatActivity() {


    abstract fun getViewModel(): UiBaseViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate and calls getViewModel, so subclasses must have their
        // view model ready by then.
        bindObserver()
    }

    open fun bindObserver() {
        getViewModel().toastEvent.observe(this, Observer {
            Toast.makeText(this,it, Toast.LENGTH_SHORT).show()
        })

        getViewModel().loadingEvent.observe(this, Observer {

        })
    }
}

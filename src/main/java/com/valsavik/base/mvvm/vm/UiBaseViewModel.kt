/*
 * Implements ViewBehavior by turning each call into a post on its own MutableLiveData. Code
 * running off the main thread can therefore ask for toasts, loading, page status or closing, and
 * the observing screens react on the main thread.
 */
package com.valsavik.base.mvvm.vm

import androidx.lifecycle.MutableLiveData
import com.valsavik.base.mvvm.behavior.ViewBehavior

open class UiBaseViewModel : LifecycleViewModel(),ViewBehavior {

    val loadingEvent = MutableLiveData<Boolean>()

    val pageStatusEvent = MutableLiveData<Int>()

    val toastEvent = MutableLiveData<String>()

    val finishEvent = MutableLiveData<Boolean>()

    /**
     * postValue keeps only the latest pending value, so two toasts posted before the main thread
     * runs show just the second.
     */
    override fun showToast(str: String) {
        toastEvent.postValue(str)
    }

    override fun showLoadingUI(isShow: Boolean) {
        loadingEvent.postValue(isShow)
    }

    override fun showStatusView(status: Int) {
        pageStatusEvent.postValue(status)
    }

    override fun finishPage(finish: Boolean) {
        finishEvent.postValue(finish)
    }
}

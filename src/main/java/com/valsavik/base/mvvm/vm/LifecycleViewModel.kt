package com.valsavik.base.mvvm.vm

/**
 * Gives subclasses onDestroy(), called once when the ViewModel is cleared (its owner is gone for
 * good), to release what they hold.
 */
open class LifecycleViewModel : BaseViewModel() {

    open fun onDestroy() {
    }

    override fun onCleared() {
        super.onCleared()
        onDestroy()
    }
}

/*
 * Open, empty ViewModel subclass that adds no state or behavior.
 */
package com.valsavik.base.mvvm.vm

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()

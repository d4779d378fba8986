/*
 * Adds two LiveData channels that carry integer status codes, one for list refresh and one for
 * load-more.
 */
package com.valsavik.base.mvvm.vm

import androidx.lifecycle.MutableLiveData

open class UIListViewModel : UiBaseViewModel() {
    /**
     * 刷新监听器
     */
    val refreshStatus = MutableLiveData<Int>()


    /**
     *  加载更多
     */
    val loadMoreStatus = MutableLiveData<Int>()


     /**
      * postValue lets any thread report a status.
      */
     fun setRefreshStatus(status: Int) {
        refreshStatus.postValue(status)
    }

     fun setLoadMoreStatus(status: Int) {
         loadMoreStatus.postValue(status)
    }
}

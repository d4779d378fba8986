package com.valsavik.cleaner.ad

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.valsavik.base.utils.LogUtil
import com.valsavik.cleaner.ad.proxy.ADProxy

class AdViewModel : ViewModel() {

    private val api: AdService = AdService.get()


    fun getMainInsertAD(sid: String, adProxy: ADProxy?) {
        val baseLiveData = api.getInsertAd(sid)
        // Observing forever needs no lifecycle owner, and it makes the LiveData active, which
        // starts the request.
        baseLiveData.observeForever(object : Observer<String> {
            override fun onChanged(s: String?) {
                LogUtil.d("ViewModel 收到数据:" + s)
                // Data is only logged when adProxy is null, and empty payloads are never parsed.
                // ResponseLiveData posts null for every failure: that counts as a failed answer.
                if (adProxy != null) {
                    if (s == null) {
                        adProxy.onLogicFail(-1, "广告请求失败", null)
                    } else if (s.isNotEmpty()) {
                        adProxy.parse(s)
                    }
                }
            }

        })
    }
}

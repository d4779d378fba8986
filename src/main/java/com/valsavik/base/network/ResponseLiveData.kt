/*
 * LiveData that runs a Retrofit call asynchronously and posts the response body, or null on any
 * failure. The flag lets only the first request call on an instance enqueue anything. Nothing here
 * clears it, so later calls do nothing.
 */
package com.valsavik.base.network

import androidx.lifecycle.MutableLiveData
import com.valsavik.base.utils.LogUtil
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * @desc 扩展ResponseLiveData
 * @requestHttp url OK 封装对象
 */
open class ResponseLiveData<T> : MutableLiveData<T>() {

    val flag = AtomicBoolean(false)

    @Suppress("UNCHECKED_CAST")
    fun <R> request(callHttp: Call<R>) {
        // compareAndSet atomically changes false to true, so even with concurrent calls just one
        // enqueues.
        if (flag.compareAndSet(false, true)) {
            callHttp.enqueue(object : Callback<R> {
                override fun onFailure(call: Call<R>?, t: Throwable?) {
                    LogUtil.e("CallAdapter onFailure:${t?.message}")
                    postValue(null)
                }

                // A non-successful status such as 404 posts null just as a network failure does,
                // so observers cannot tell the cases apart.
                override fun onResponse(call: Call<R>?, response: Response<R>?)=if (response!!.isSuccessful) {
                    try {
                        postValue(response.body() as T?)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        postValue(null)
                    }

                } else {
                    postValue(null)
                }

            })
        }
    }
}

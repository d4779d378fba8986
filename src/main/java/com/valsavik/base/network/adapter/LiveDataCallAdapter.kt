/*
 * Wraps a Retrofit Call in a ResponseLiveData that passes the call to request(call) whenever the
 * LiveData goes from no active observers to one, and responseType reports the body type it was
 * built with.
 */
package com.valsavik.base.network.adapter

import com.valsavik.base.network.ResponseLiveData
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class LiveDataCallAdapter<R>(private val responseType: Type) :
    CallAdapter<R, ResponseLiveData<R>?> {

    override fun adapt(call: Call<R>): ResponseLiveData<R>? {
        val encodedPath = call.request().url.encodedPath
        return object : ResponseLiveData<R>() {
            override fun onActive() {
                super.onActive()
                request(call)
            }
        }
    }

    override fun responseType() = responseType
}

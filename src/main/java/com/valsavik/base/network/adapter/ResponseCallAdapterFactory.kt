package com.valsavik.base.network.adapter

import com.valsavik.base.network.ResponseLiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

class ResponseCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit
    ): CallAdapter<*, *>? {
        val rawType = getRawType(returnType)
        // Only ResponseLiveData (what LiveDataCallAdapter adapts to) is handled here; any other
        // return type (e.g. Call) is left to Retrofit's later factories.
        if (rawType != ResponseLiveData::class.java) {
            return null
        }

        // The Response layer is stripped, so ResponseLiveData<Response<T>> and ResponseLiveData<T>
        // both give T as the body type.
        var reType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(reType) == Response::class.java) {
            if (reType !is ParameterizedType) {
                throw IllegalArgumentException("Response must be parameterized")
            }
            reType = getParameterUpperBound(0, reType)
        }
        return LiveDataCallAdapter<Any>(reType)
    }
}

package com.valsavik.base.network.adapter

import com.valsavik.base.network.HttpResponse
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
        // Throwing here rather than returning null stops Retrofit from trying any later factory
        // for this method.
        if (rawType != HttpResponse::class.java) {
            throw IllegalStateException("return type must be parameterized")
        }

        // The Response layer is stripped, so HttpResponse<Response<T>> and HttpResponse<T> both
        // give T as the body type.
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

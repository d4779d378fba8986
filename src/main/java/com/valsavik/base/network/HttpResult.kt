/*
 * Sealed result that wraps either success data or an error string. Callers should check isSucceed
 * before calling data or error, because each of these casts this and throws ClassCastException on
 * the other variant.
 */
package com.valsavik.base.network

/**
 * 网络请求结果
 * @data 执行成功的数据
 * @e 执行失败的异常信息
 */
sealed class HttpResult<out T> {
    //成功将数据包进去
    data class Success<out T>(val data: T) : HttpResult<T>()

    //失败将异常包装进去
    data class Error(val e: String) : HttpResult<Nothing>()

    override fun toString(): String {
        /**
         * The when covers both sealed subclasses, so no else branch is needed.
         */
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$e]"
        }
    }

    //获取成功数据
    @Suppress("UNCHECKED_CAST")
    fun data(): T = (this as Success<T>).data

    //是否执行成功
    fun isSucceed() = this is Success<*>

    //获取失败信息
    fun error() = (this as Error).e

    companion object {
        /**
         * 处理各种异常
         */
        fun handleException(e: Exception): String {
            return "出现异常"
        }
    }


}

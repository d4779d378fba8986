/*
 * Holds a server reply's status code, message and typed payload.
 */
package com.valsavik.base.network

data class HttpResponse<T>(val code:Int ,val msg: String,val data: T)

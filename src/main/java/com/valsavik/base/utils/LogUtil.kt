/*
 * Forwards each message to android.util.Log at debug, info, error or verbose level; every
 * one-argument overload passes TAG to its two-argument form.
 */
package com.valsavik.base.utils

import android.util.Log

/**
 * Thin wrapper over android.util.Log; the overloads without a tag log under TAG.
 */
object LogUtil {

    private const val TAG = "LogUtil"

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        // Kotlin's toString on a nullable turns a null msg into the text "null", so in each level
        // Log never receives null.
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(msg: String?) = i(TAG, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun v(msg: String?) = v(TAG, msg)

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Log.v(tag, msg.toString())
    }
}

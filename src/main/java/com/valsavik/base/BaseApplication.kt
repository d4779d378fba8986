package com.valsavik.base

import android.app.Application
import android.content.Context

/**
 * Keeps the application context where code without a Context of its own can read it
 * (BaseApplication.appContext / getAppContext()). It is set in onCreate, before any screen.
 */
open class BaseApplication : Application() {

    companion object {
        @JvmStatic
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = this
    }
}

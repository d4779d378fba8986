package com.valsavik.base.network

import com.valsavik.base.BaseApplication
import com.valsavik.base.network.adapter.ResponseCallAdapterFactory
import com.valsavik.cleaner.R
import java.net.URI
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the Retrofit instances: bodies come as String (scalars converter), and ResponseLiveData
 * return types go through ResponseCallAdapterFactory.
 */
object RetrofitClient {

    /**
     * The ad server; its base url is the setting ad_server_url (res/values/settings.xml).
     */
    fun createRetrofit(): Retrofit {
        return createRetrofit(BaseApplication.appContext.getString(R.string.ad_server_url))
    }

    /**
     * The server at url. Retrofit takes only a base url ending in "/", so the base is url's folder
     * (the same base relative paths resolve against); a full url reaches it through @Url.
     */
    fun createRetrofit(url: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(URI(url).resolve(".").toString())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(ResponseCallAdapterFactory())
            .build()
    }
}

package com.valsavik.cleaner.ad

import com.valsavik.base.network.ResponseLiveData
import com.valsavik.base.network.RetrofitClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

interface AdService {

    companion object {
        fun get(): AdService {
            return RetrofitClient.createRetrofit().create(AdService::class.java)
        }

        /**
         * A new Retrofit instance is built for the given url on every report.
         */
        fun reportAd(url: String, userAgent: String?) {
            val adService = RetrofitClient.createRetrofit(url).create(AdService::class.java)
            // The User-Agent header is only set when a non-empty value is given.
            val call = if (userAgent.isNullOrEmpty()) {
                adService.reportAdvertisement(url)
            } else {
                adService.reportAdvertisement(url, userAgent)
            }
            // Sent in the background; the answer of a trace url is not used.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {}
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {}
            })
        }
    }


    @GET("advert/getAds")
    fun getInsertAd(@Query("sid") location: String): ResponseLiveData<String>

    /**
     * The url parameter (@Url) takes the whole trace url (query included), so the report hits exactly that url.
     */
    @GET
    fun reportAdvertisement(@Url url: String, @Header("User-Agent") userAgent: String): Call<ResponseBody>

    @GET
    fun reportAdvertisement(@Url url: String): Call<ResponseBody>

}

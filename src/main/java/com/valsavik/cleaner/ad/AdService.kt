package com.valsavik.cleaner.ad

import com.valsavik.base.network.ResponseLiveData
import com.valsavik.base.network.RetrofitClient
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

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
            if (userAgent.isNullOrEmpty()) {
                adService.reportAdvertisement()
            } else {
                adService.reportAdvertisement(userAgent)
            }
        }
    }


    @GET("advert/getAds")
    fun getInsertAd(@Query("sid") location: String): ResponseLiveData<String>

    /**
     * "." resolves to the base url itself, so the report hits the url passed to createRetrofit.
     */
    @GET(".")
    fun reportAdvertisement(@Header("User-Agent") userAgent: String)

    @GET(".")
    fun reportAdvertisement()

}

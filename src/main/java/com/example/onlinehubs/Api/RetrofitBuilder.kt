/*
 * Builds one ApiService on first use and shares it. Its callbacks run on the Android main thread.
 */
package com.example.onlinehubs.Api

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    // The app's server on this machine: stubs/server/Server.java listens here.
    const val BASE_URL = "http://localhost:8085/"

    /**
     * The JVM name stops the property getter from clashing with getApiService() below.
     */
    @get:JvmName("apiService")
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
            .create(ApiService::class.java)
    }

    fun getApiService(): ApiService = apiService
}

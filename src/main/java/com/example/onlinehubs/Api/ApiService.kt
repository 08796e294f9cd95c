/*
 * Declares the HTTP endpoints, relative to BASE_URL. POST methods send their arguments as form
 * fields, and GET methods send none. Gson turns each answer into Login_res, messagemodel or a flat
 * string map.
 */
package com.example.onlinehubs.Api

import com.example.onlinehubs.model.Login_res
import com.example.onlinehubs.model.messagemodel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @FormUrlEncoded
    @POST("login")
    fun login(@Field("mobile") mobile: String): Call<Login_res>

    @FormUrlEncoded
    @POST("register")
    fun register(
        @Field("referid") referid: String,
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("fid") fid: String,
        @Field("password") password: String
    ): Call<Login_res>

    @GET("whatsapp")
    fun whatsapp(): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("sendotp")
    fun sendotp(@Field("mobile") mobile: String): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("checkotp")
    fun checkotp(@Field("session_id") sessionId: String, @Field("otp") otp: String): Call<Map<String, String>>

    @GET("message")
    fun message(): Call<messagemodel>

    @FormUrlEncoded
    @POST("wallet")
    fun wallet(@Field("p_id") pId: String): Call<Map<String, String>>

    @FormUrlEncoded
    @POST("withdraw")
    fun withdraw(@FieldMap details: Map<String, String>): Call<Map<String, String>>
}

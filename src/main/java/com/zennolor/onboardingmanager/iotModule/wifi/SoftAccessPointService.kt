package com.zennolor.onboardingmanager.iotModule.wifi

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/** ソフトアクシェスポイントとの通信を行うRetrofitクラス。 */
interface SoftAccessPointService {
    /** GetMacAddr()を呼び出す。 */
    @GET("GetMacAddr")
    fun getMacAddr(): Call<String>

    /** GetProfile()を呼び出す。 */
    @GET("GetProfile")
    fun getProfile(): Call<String>

    /** GetSecurityType()を呼び出す。 */
    @POST("GetSecurityType")
    fun getSecurityType(
        @Body ssid: String
    ): Call<String>

    /** GetSsidList()を呼び出す。 */
    @GET("GetSsidList")
    fun getSsidList(): Call<String>

    /** GetStatus()を呼び出す。 */
    @GET("GetStatus")
    fun getStatus(): Call<String>

    /** PermitRequestRecv()を呼び出す。 */
    @Headers("Content-Type: application/json")
    @POST("PermitRequestRecv")
    fun permitRequestRecv(
        @Body permission: String
    ): Call<String>

    /** Regist()を呼び出す。 */
    @Headers("Content-Type: application/json")
    @POST("Regist")
    fun regist(
        @Body hashguid: String
    ): Call<String>

    /** SetIpAddr()を呼び出す。 */
    @Headers("Content-Type: application/json")
    @POST("SetIpAddr")
    fun setIpAddr(
        @Body addr: String
    ): Call<String>

    /** SsidPskSetup()を呼び出す。 */
    @Headers("Content-Type: application/json")
    @POST("SsidPskSetup")
    fun ssidPskSetup(
        @Body credential: String
    ): Call<String>

    /** STAConnect()を呼び出す。 */
    @GET("STAConnect")
    fun staConnect(): Call<Unit>

    /** StartRegMode()を呼び出す。 */
    @GET("StartRegMode")
    fun startRegMode(): Call<Unit>

    /** StopRegMode()を呼び出す。 */
    @GET("StopRegMode")
    fun stopRegMode(): Call<Unit>
}

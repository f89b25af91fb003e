/*
 * Retrofit declarations resolved against whatever base address the building Retrofit instance was
 * given (see RetrofitClient). Every call passes the account as username and password query
 * parameters. Most calls fix the action inside the @GET query string and return a Response, so
 * callers can check the HTTP status before reading the body. getSeriesInfo instead returns the
 * parsed body directly, so a non-2xx status surfaces as an exception from the suspend call. The
 * two ResponseBody calls leave parsing to the caller.
 */
package com.example.unitv.network

import com.example.unitv.models.LiveCategory
import com.example.unitv.models.LiveStream
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.SeriesInfo
import com.example.unitv.models.VodCategory
import com.example.unitv.models.VodInfoResponse
import com.example.unitv.models.VodStream
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The Xtream panel's `player_api.php` / `xmltv.php` calls. */
interface ApiService {
    /** Account answer without an action; read raw (a blocked account answers plain text). */
    @GET("player_api.php")
    suspend fun getUserInfo(@Query("username") username: String, @Query("password") password: String): Response<ResponseBody>

    /**
     * Retrofit keeps the fixed action from the path and appends the username and password
     * parameters after it.
     */
    @GET("player_api.php?action=get_live_categories")
    suspend fun getLiveCategories(@Query("username") username: String, @Query("password") password: String): Response<List<LiveCategory>>

    @GET("player_api.php?action=get_live_streams")
    suspend fun getLiveStreams(@Query("username") username: String, @Query("password") password: String): Response<List<LiveStream>>

    @GET("player_api.php?action=get_vod_categories")
    suspend fun getVodCategories(@Query("username") username: String, @Query("password") password: String): Response<List<VodCategory>>

    @GET("player_api.php?action=get_vod_streams")
    suspend fun getVodStreams(@Query("username") username: String, @Query("password") password: String): Response<List<VodStream>>

    @GET("player_api.php?action=get_series_categories")
    suspend fun getSeriesCategories(@Query("username") username: String, @Query("password") password: String): Response<List<SeriesCategory>>

    @GET("player_api.php?action=get_series")
    suspend fun getSeries(@Query("username") username: String, @Query("password") password: String): Response<List<Series>>

    /**
     * vod_id picks one movie, and its answer is parsed into VodInfoResponse.
     */
    @GET("player_api.php?action=get_vod_info")
    suspend fun getVodInfo(
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("vod_id") vodId: Int
    ): Response<VodInfoResponse>

    /**
     * Here the caller supplies the action value. The result is not wrapped in a Response, so an
     * HTTP error throws rather than returning.
     */
    @GET("player_api.php")
    suspend fun getSeriesInfo(
        @Query("action") action: String,
        @Query("username") username: String,
        @Query("password") password: String,
        @Query("series_id") seriesId: Int
    ): SeriesInfo

    /**
     * The XMLTV guide comes back as a raw body, which the caller must parse and close.
     */
    @GET("xmltv.php")
    suspend fun getXmltv(@Query("username") username: String, @Query("password") password: String): Response<ResponseBody>
}

/*
 * One shared OkHttpClient, with the user-agent interceptor, a 20 s connect timeout and a 60 s read
 * timeout, backs every ApiService built here. configureRetrofit caches a service for one base
 * address and api returns it; reading api before that throws IllegalStateException. getApiForUrl
 * builds an uncached service for another address on the same client.
 */
package com.example.unitv.network

import app.parental.UserAgentInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The Xtream panel client: one configured base address, plus one-off clients for other addresses. */
object RetrofitClient {
    /**
     * Created lazily on the first build and shared by every service, so they all use one
     * connection pool.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(UserAgentInterceptor())
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    private var baseUrl: String? = null
    private var current: ApiService? = null

    /** The api of the address last given to [configureRetrofit]. */
    val api: ApiService
        get() = current ?: throw IllegalStateException("RetrofitClient não configurado")

    /** Same as [api]. */
    val apiService: ApiService
        get() = api

    @Synchronized
    fun configureRetrofit(baseUrl: String) {
        val url = normalize(baseUrl)
        if (url == this.baseUrl && current != null) return
        current = build(url)
        this.baseUrl = url
    }

    fun getApiForUrl(url: String): ApiService = build(normalize(url))

    private fun build(url: String): ApiService = Retrofit.Builder()
        .baseUrl(url)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * Retrofit rejects a base URL that does not end in "/", so the text is trimmed and a slash is
     * appended only when missing.
     */
    private fun normalize(url: String): String {
        val trimmed = url.trim()
        return if (trimmed.endsWith("/")) trimmed else "$trimmed/"
    }
}

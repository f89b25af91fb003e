/*
 * Gives every OkHttp request passing through it a fixed User-Agent, replacing any existing one.
 */
package app.parental

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder()
            .header("User-Agent", "smart-tv")
            .build()
        return chain.proceed(newRequest)
    }
}

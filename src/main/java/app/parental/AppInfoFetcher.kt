/*
 * Builds a JSON request for the device panel, wraps it in Base64, posts it with OkHttp without
 * blocking, and reads the reply's "data" field back into an AppInfoModel with Gson. Each path ends
 * in one call to the callback. A failure while building the request calls it at once on the
 * caller's thread. Network and reply errors call it later from OkHttp.
 */
package app.parental

import android.content.Context
import android.util.Base64
import android.util.Log
import app.common.MakerEndpoints
import com.bumptech.glide.c_2
import com.example.unitv.models.AppInfoModel
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Asks the device panel for this device's app info (by MAC and device id). The callback gets the parsed
 * AppInfoModel, or null for any refusal, error or unreadable answer.
 */
object AppInfoFetcher {
    /**
     * A single client is shared by all requests. callTimeout of 25 s caps the whole exchange, even
     * though connect (15 s) plus read (20 s) would allow more.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .callTimeout(25, TimeUnit.SECONDS)
        .build()

    fun requestAppInfo(
        splashActivity: Context,
        deviceIdBase64: String,
        deviceType: String,
        callback: (AppInfoModel?) -> Unit
    ) {
        // Any exception while building the JSON, the body or the request ends the call here with
        // null, and nothing is sent.
        val request = try {
            val json = JSONObject().apply {
                // The value sent as mac_address is uppercased before it goes into the JSON.
                put("mac_address", c_2.r(splashActivity).uppercase())
                put("app_device_id", deviceIdBase64)
                put("device_type", deviceType)
            }
            // NO_WRAP keeps the Base64 on one line, so the body is {"data":"…"} with no line
            // breaks inside the string.
            val data = Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
            val body = JSONObject().apply { put("data", data) }.toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())
            Request.Builder().url(MakerEndpoints.url("https://panel.example/api/app_info.php")).post(body).build()
        } catch (e: Exception) {
            Log.w("AppInfoFetcher", "Pedido inválido: ${e.message}")
            callback(null)
            return
        }
        // OkHttp runs these callbacks on its own worker thread, so a caller that updates views
        // must switch to the main thread first.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w("AppInfoFetcher", "Painel indisponível: ${e.message}")
                callback(null)
            }

            override fun onResponse(call: Call, response: Response) {
                val info = try {
                    response.use {
                        val raw = it.body?.string().orEmpty()
                        // A non-2xx status or an empty body gives null. response.use closes the
                        // response on every branch.
                        if (!it.isSuccessful || raw.isBlank()) {
                            Log.d("AppInfoFetcher", "Painel HTTP ${it.code}: $raw")
                            null
                        } else {
                            // The reply's "data" field is parsed straight as AppInfoModel JSON,
                            // with no Base64 step. A missing or blank field gives null.
                            val data = JSONObject(raw).optString("data", "").trim()
                            if (data.isBlank()) null else Gson().fromJson(data, AppInfoModel::class.java)
                        }
                    }
                } catch (e: Exception) {
                    Log.w("AppInfoFetcher", "Resposta inválida: ${e.message}")
                    null
                }
                callback(info)
            }
        })
    }
}

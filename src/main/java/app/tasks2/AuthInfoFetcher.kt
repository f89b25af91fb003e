/*
 * Posts the login credentials and device identifiers to the activity's authUrl and turns the reply
 * into an AppInfoModel, or returns null on any failure. fetch builds a JSON object, Base64-encodes
 * its text, wraps it as the single "data" field of an outer JSON body and POSTs it with OkHttp.
 * The reply's own "data" string is then handed to Gson. An HTTP error, blank body, missing field,
 * parse error or thrown exception each logs under LoginDebug and yields null instead of
 * propagating.
 */
package app.tasks2

import android.util.Base64
import android.util.Log
import com.bumptech.glide.c_2
import com.example.unitv.activities.LoginActivity
import com.example.unitv.models.AppInfoModel
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Faz o POST pro painel AUTH e devolve o AppInfoModel já parseado.
 */
class AuthInfoFetcher(
    private val activity: LoginActivity,
    private val deviceType: String,
    private val username: String,
    private val password: String,
    private val idUser: String
) {

    suspend fun fetch(): AppInfoModel? {
        return try {
            // A new client is built on every call. The 25 s callTimeout caps the whole exchange,
            // even though connect plus read alone could reach 35 s.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .callTimeout(25, TimeUnit.SECONDS)
                .build()

            val json = JSONObject().apply {
                put("mac_address", c_2.r(activity).uppercase())
                put("app_device_id", activity.deviceIdBase64)
                put("device_type", deviceType)
                put("username", username)
                put("password", password)
                put("id_user", idUser)
                put("device_id_raw", activity.deviceIdRaw)
            }

            // NO_WRAP keeps the Base64 text on one line, so it stays a single JSON string value
            // with no embedded newlines.
            val base64Data = Base64.encodeToString(json.toString().toByteArray(), Base64.NO_WRAP)
            val secureBody = JSONObject().apply { put("data", base64Data) }
            val body = secureBody.toString().toRequestBody("application/json; charset=utf-8".toMediaType())

            val request = Request.Builder().url(activity.authUrl).post(body).build()
            // execute() is synchronous and blocks whatever thread the calling coroutine is running
            // on until a reply or timeout.
            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                Log.e("LoginDebug", "Painel AUTH HTTP ${response.code}")
                return null
            }

            val rawResponse = response.body?.string().orEmpty()

            if (rawResponse.isBlank()) return null

            // A body that is not valid JSON becomes null here, so encodedPayload ends up empty and
            // the "sem campo data" log below fires instead of an exception.
            val responseJson = try { JSONObject(rawResponse) } catch (e: Exception) { null }
            val encodedPayload = responseJson?.optString("data", "").orEmpty()

            val decodedJson = encodedPayload.trim()

            if (decodedJson.isBlank()) {
                Log.e("LoginDebug", "Painel AUTH sem campo data: $rawResponse")
                return null
            }

            return try {
                Gson().fromJson(decodedJson, AppInfoModel::class.java)
            } catch (e: Exception) {
                Log.e("LoginDebug", "Falha parse AppInfo: ${e.message}")
                null
            }
        } catch (e: Exception) {
            Log.e("LoginDebug", "Erro chamando painel AUTH: ${e.message}", e)
            null
        }
    }
}

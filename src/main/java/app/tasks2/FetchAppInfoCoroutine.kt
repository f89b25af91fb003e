/*
 * Turns the callback-based AppInfoFetcher request into a suspend call that returns the panel's
 * AppInfoModel, or null. The device id and a "tv" or "mobile" type go with the request, and the
 * continuation is resumed through AppInfoResumeCallback.
 */
package app.tasks2

import android.util.Log
import app.parental.AppInfoFetcher
import com.example.unitv.activities.SplashActivity
import com.example.unitv.models.AppInfoModel
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun SplashActivity.fetchAppInfo(): AppInfoModel? {
    return try {
        suspendCancellableCoroutine { continuation ->
            AppInfoFetcher.requestAppInfo(
                splashActivity = this,
                deviceIdBase64 = deviceIdBase64,
                deviceType = if (SplashActivity.isTvDevice(this)) "tv" else "mobile",
                callback = AppInfoResumeCallback(continuation)
            )
        }
    } catch (exception: Exception) {
        // Every Exception ends here, including a CancellationException, and the caller receives
        // null.
        Log.w("SplashIBO", "Erro consultando painel: ${exception.message}")
        null
    }
}

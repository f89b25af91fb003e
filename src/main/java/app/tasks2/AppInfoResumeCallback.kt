package app.tasks2

import com.example.unitv.models.AppInfoModel
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Hands the panel's answer (or null) to the coroutine waiting for it.
 */
class AppInfoResumeCallback(
    private val continuation: CancellableContinuation<AppInfoModel?>
) : (AppInfoModel?) -> Unit {
    override fun invoke(info: AppInfoModel?) {
        if (continuation.isActive) {
            continuation.resume(info)
        }
    }
}

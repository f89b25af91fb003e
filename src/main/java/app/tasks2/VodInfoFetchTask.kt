/*
 * Requests VOD info for one id, with the given credentials, through the shared Retrofit API. It
 * returns the raw Response and leaves status checks to the caller.
 */
package app.tasks2

import com.example.unitv.models.VodInfoResponse
import com.example.unitv.network.RetrofitClient
import retrofit2.Response

class VodInfoFetchTask(
    private val vodId: Int,
    private val username: String,
    private val password: String
) {
    suspend operator fun invoke(): Response<VodInfoResponse> {
        return RetrofitClient.api.getVodInfo(
            username = username,
            password = password,
            vodId = vodId
        )
    }
}

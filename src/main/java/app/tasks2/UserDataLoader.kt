/*
 * Loads an account's data from a server whose address and credentials are read from shared
 * preferences, then saves it and refreshes the activity's list. Missing credentials show a toast
 * and stop the load, a failed user-info reply stops it without a message, and any thrown exception
 * shows a connection error. The five catalog lists are fetched one after another, and each falls
 * back to an empty list on its own. The finally block dismisses the dialog when showErrors is
 * true, on every exit path including the early returns.
 */
package app.tasks2

import android.content.Context
import com.example.unitv.activities.MainActivity
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

    suspend fun UserDataLoader(activity: MainActivity, showErrors: Boolean) {
        try {
            val prefs = activity.getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
            val username = prefs.getString("username", "") ?: ""
            val savedPassword = prefs.getString("password", "") ?: ""
            val savedBaseUrl = prefs.getString("baseUrl", null)

            // All three values must be non-empty, so a blank username, for example, returns here
            // before any network call.
            if (username.isEmpty() || savedPassword.isEmpty() || savedBaseUrl.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    showMissingLoginToast(activity)
                }
                return
            }

            // This runs before api is read so that every request below goes to the saved base URL.
            RetrofitClient.configureRetrofit(savedBaseUrl)
            val api = RetrofitClient.api

            // 1. Fetch User Info
            val userInfoResponse = api.getUserInfo(username, savedPassword)
            // The raw body is parsed with Gson, and a non-success reply, a null body or a null
            // userInfo returns here while finally still runs.
            val userInfo = (if (userInfoResponse.isSuccessful && userInfoResponse.body() != null) {
                val bodyString = userInfoResponse.body()!!.string()
                Gson().fromJson(bodyString, UserApiResponse::class.java).userInfo
            } else null) ?: return

            // A failing list request falls back to an empty list instead of aborting the load

            // 2. Fetch Live
            val liveCategories = try {
                api.getLiveCategories(username, savedPassword).body() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            val liveStreams = try {
                api.getLiveStreams(username, savedPassword).body() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }

            // 3. Fetch VOD
            val vodCategories = try {
                api.getVodCategories(username, savedPassword).body() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            val vodStreams = try {
                api.getVodStreams(username, savedPassword).body() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }

            // 4. Fetch Series (Categories & Streams)
            val seriesCategories = try {
                val seriesCatResponse = api.getSeriesCategories(username, savedPassword).body()
                // Each item is copied into a SeriesCategory with its id, name and parent id.
                seriesCatResponse?.map { SeriesCategory(it.categoryId, it.categoryName, it.parentId) } ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }
            val seriesStreams = try {
                api.getSeries(username, savedPassword).body() ?: emptyList()
            } catch (e: Exception) {
                emptyList()
            }

            // 5. Hand the loaded data over off the main thread
            withContext(Dispatchers.IO) {
                saveUserData(activity, userInfo, liveCategories, liveStreams, vodCategories, vodStreams, seriesCategories, seriesStreams, savedBaseUrl, username, savedPassword)
            }

            // This runs only after saveUserData has returned, since withContext suspends until its
            // block finishes.
            withContext(Dispatchers.Main) {
                refreshList(activity)
            }

        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                showConnectionError(activity)
            }
        } finally {
            if (showErrors) {
                withContext(Dispatchers.Main) {
                    DismissDialogTask(activity)()
                }
            }
        }
    }

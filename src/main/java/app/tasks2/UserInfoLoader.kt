/*
 * Calls getUserInfo on the given ApiService with the stored username and password and returns its
 * result unchanged.
 */
package app.tasks2

import com.example.unitv.network.ApiService

/**
 * Busca o UserInfo na ApiService.
 */
class UserInfoLoader(
    private val apiService: ApiService,
    private val username: String,
    private val password: String
) {

    suspend fun load() = apiService.getUserInfo(username, password)
}

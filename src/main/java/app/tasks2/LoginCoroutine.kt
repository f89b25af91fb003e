package app.tasks2

import com.example.unitv.activities.LoginActivity

/**
 * Executa o fluxo de login da LoginActivity.
 */
class LoginCoroutine(
    private val activity: LoginActivity,
    private val username: String,
    private val password: String,
    private val idUser: String
) {

    suspend fun run() {
        activity.performLogin(username, password, idUser)
    }
}

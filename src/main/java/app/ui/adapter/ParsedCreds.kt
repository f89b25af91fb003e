package app.ui.adapter

/**
 * Data class: the generated equals and toString cover all three fields, including password.
 */
data class ParsedCreds(
    val baseUrl: String,
    val username: String,
    val password: String
)

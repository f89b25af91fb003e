/*
 * Immutable holder of a base URL, username and password with value equality: two instances are
 * equal when all three strings match, hashCode folds the three with factor 31, and toString prints
 * every field, the password included.
 */
package app.tasks2

class ParsedCreds(
  val baseUrl: String,
  val username: String,
  val password: String
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ParsedCreds) return false
    if (baseUrl != other.baseUrl) return false
    if (username != other.username) return false
    if (password != other.password) return false
    return true
  }

  override fun hashCode(): Int {
    var result = baseUrl.hashCode()
    result = 31 * result + username.hashCode()
    result = 31 * result + password.hashCode()
    return result
  }

  override fun toString(): String {
    return "ParsedCreds(baseUrl=$baseUrl, username=$username, password=$password)"
  }
}

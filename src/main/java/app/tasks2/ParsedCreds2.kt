/*
 * Holds a server base URL with an optional username and password, compared by value over all three
 * fields.
 */
package app.tasks2

class ParsedCreds2(
    val baseUrl: String,
    val username: String?,
    val password: String?
) {
    override fun toString(): String {
        return "ParsedCreds2(baseUrl=${this.baseUrl}, username=${this.username}, password=${this.password})"
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, and equals compares the same three fields, so equal objects get
        // equal hashes.
        return ((this.baseUrl.hashCode() * 31) + (this.username?.hashCode() ?: 0)) * 31 + (this.password?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParsedCreds2) return false
        if (this.baseUrl != other.baseUrl) return false
        if (this.username != other.username) return false
        return this.password == other.password
    }
}

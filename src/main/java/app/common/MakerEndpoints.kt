package app.common

/**
 * The maker's own endpoints (theme, colours, logo, QR page, device panel) live under panel.example and portal.example.
 * One setting, the system property "unitv.maker" (e.g. "http://127.0.0.1:8090"), points them all at another host.
 */
object MakerEndpoints {
    private val makerHost = Regex("^https?://(panel|portal)\\.example")

    @JvmStatic
    fun url(address: String): String {
        val host = System.getProperty("unitv.maker")?.trimEnd('/') ?: return address
        return address.replace(makerHost, host)
    }
}

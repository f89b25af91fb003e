package com.bumptech.glide

import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface
import java.security.MessageDigest

/**
 * The app's device id helper (kept under the package its callers name): r() gives the device MAC address in
 * lower case, from eth0 or wlan0, or, where neither is readable, one derived from ANDROID_ID.
 */
object c_2 {
    @JvmStatic
    fun r(context: Context): String {
        for (name in listOf("eth0", "wlan0")) {
            try {
                val mac = NetworkInterface.getByName(name)?.hardwareAddress
                if (mac != null && mac.size == 6 && mac.any { it.toInt() != 0 }) {
                    return mac.joinToString(":") { "%02x".format(it) }
                }
            } catch (_: Exception) {
            }
        }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val hash = MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
        // Locally administered, unicast.
        hash[0] = ((hash[0].toInt() and 0xFC) or 0x02).toByte()
        return hash.take(6).joinToString(":") { "%02x".format(it) }
    }
}

package services

import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log

/**
 * The DNS changer (also reached as app.vpn.DnsService): a VPN whose only setting is the DNS server given in the
 * "DNS" extra, so the system resolves names through that server. A new start replaces the previous interface;
 * stopping the service closes it.
 */
class DnsService : VpnService() {
    var dns: String? = null
        private set
    private var vpnInterface: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val server = intent?.getStringExtra("DNS")
        if (server.isNullOrBlank() || server == "none") {
            stopSelf()
            return START_NOT_STICKY
        }
        closeInterface()
        dns = server
        try {
            vpnInterface = Builder()
                .setSession("UniTV DNS")
                .addAddress("10.111.222.1", 32)
                .addDnsServer(server)
                .establish()
        } catch (e: Exception) {
            Log.e("DnsService", "Falha ao aplicar DNS $server: ${e.message}")
        }
        return START_STICKY
    }

    override fun onRevoke() {
        closeInterface()
        stopSelf()
    }

    override fun onDestroy() {
        closeInterface()
        super.onDestroy()
    }

    private fun closeInterface() {
        try { vpnInterface?.close() } catch (_: Exception) {}
        vpnInterface = null
    }
}

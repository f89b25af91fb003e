/*
 * Only logs, under the "QRCodeView" tag: a debug line with the URL when a page finishes loading,
 * and a warning with the request URL and the error description when a load fails.
 */
package app.tasks2

import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Keeps every page inside the WebView and logs loads and errors.
 */
class LoggingWebViewClient : WebViewClient() {
    override fun onPageFinished(view: WebView, url: String?) {
        Log.d("QRCodeView", "QR carregado: $url")
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // This overload also fires for failed subresources, not only the main page, so one page
        // can log several warnings.
        Log.w("QRCodeView", "Erro carregando QR: ${request.url} ${error.description}")
    }
}

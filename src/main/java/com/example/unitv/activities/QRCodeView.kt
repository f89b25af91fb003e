/*
 * WebView that, during construction, loads a QR page built by MakerEndpoints.url with the value of
 * c_2.r(context) as the mac parameter. It is set up to be shown but never focused, clicked or read
 * by accessibility services.
 */
package com.example.unitv.activities

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.bumptech.glide.c_2
import app.tasks2.LoggingWebViewClient
import app.common.MakerEndpoints

class QRCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : WebView(context, attrs) {

    init {
        val macAddress = c_2.r(context)

        val url =
            MakerEndpoints.url("https://portal.example/bnsc/ibo/api/qr.php?mac=$macAddress")

        // With focus and clicks turned off, D-pad navigation passes over the view and it stays
        // display-only.
        isFocusable = false
        isFocusableInTouchMode = false
        isClickable = false
        isLongClickable = false
        isEnabled = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false

            // Nothing is taken from cache, so each load requests the page again.
            cacheMode = WebSettings.LOAD_NO_CACHE

            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

            // Fixed at 100 so the system font size does not scale the page text.
            textZoom = 100
        }

        webChromeClient = WebChromeClient()

        webViewClient = LoggingWebViewClient()

        setBackgroundColor(Color.TRANSPARENT)

        Log.d("QRCodeView", "Carregando QR: $url")

        loadUrl(url)
    }
}

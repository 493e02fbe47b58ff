/*
 * Hosts a chat page inside the given WebView. start builds the page HTML from a JivoSettingsModel,
 * turns on JavaScript and storage, installs its own client, and loads the HTML against the asset
 * folder base URL. The optional progressLoad is shown right after loading begins, and the client's
 * onPageFinished hides it.
 */
package com.fensanix.sdk

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Relative references in the generated HTML resolve against this base, so they point into the
 * bundled jivo asset folder.
 */
internal const val BASE_URL ="file:///android_asset/jivo/"
internal const val MIME_TYPE = "text/html; charset=utf-8"

class JivoSdk(private val webView: WebView) {

    /**
     * Set this before calling start if show should be called, because start reads it only once.
     */
    var progressLoad: IProgressLoad? = null

    fun start(model: JivoSettingsModel) {
        val settings = JivoSettingsUtil().setupSettings(webView.context, model)
        initWebSettings()
        webView.webViewClient = MyWebViewClient()
        webView.loadDataWithBaseURL(BASE_URL, settings, MIME_TYPE, "UTF-8", null)
        progressLoad?.show()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
    }

    private inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links that are not SDK api calls are opened in an external app.
            if (!url.lowercase().startsWith("jivoapi://")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                webView.context.startActivity(intent)
            }
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            progressLoad?.hide()
        }
    }
}

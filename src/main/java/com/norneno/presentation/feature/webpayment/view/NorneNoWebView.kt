/*
 * doPayment prepares the view for one payment. It enables JavaScript and DOM storage, sets a
 * client that checks each starting page against the return addresses, and sets a chrome client
 * that forwards load progress. It then calls onStarted and loads the page.
 */
package com.norneno.presentation.feature.webpayment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.norneno.data.dto.payment.UrlBack

/**
 * Shows the payment page and ends the payment when the page reaches one of the payment's return
 * addresses: the success one completes it, the fail one fails it.
 */
class NorneNoWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : WebView(context, attrs) {

    @SuppressLint("SetJavaScriptEnabled")
    fun doPayment(url: String, urlBack: UrlBack, listener: Listener) {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                when {
                    // Matching is by prefix, and the success address is checked first. A null
                    // address never matches, and other pages get the default handling.
                    urlBack.success?.let { url.startsWith(it) } == true -> listener.onCompleted()
                    urlBack.fail?.let { url.startsWith(it) } == true -> listener.onFailed()
                    else -> super.onPageStarted(view, url, favicon)
                }
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener.onLoadingProgressChanged(newProgress)
            }
        }
        // onStarted runs before loadUrl, so the listener hears it before any progress callback.
        listener.onStarted()
        loadUrl(url)
    }

    interface Listener {
        fun onStarted()

        fun onCompleted()

        fun onFailed()

        fun onLoadingProgressChanged(progress: Int)
    }
}

/*
 * Opens a payment page in an embedded web view and closes itself with a result once the page
 * reports completion or failure. Callers start it through startActivityForResult in the companion,
 * which puts the page URL and the return data into the intent. onCreate reads both back and hands
 * them to the web view together with a PaymentListener. That listener's callbacks drive the
 * progress bar and end the activity.
 */
package com.norneno.presentation.feature.webpayment.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.ProgressBar
import com.norneno.R
import com.norneno.data.dto.payment.UrlBack
import com.norneno.data.pref.LocationPref
import com.norneno.domain.di.component.AppComponent
import com.norneno.extension.setVisible
import com.norneno.extension.visible
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView

class WebPaymentActivity : NorneNoBaseActivity() {

    private lateinit var progressBar: ProgressBar

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without both extras the activity sets no layout and starts no payment, so progressBar
        // stays uninitialised.
        if (!intent.hasExtra("EXTRA_URL") || !intent.hasExtra("EXTRA_URL_BACK")) {
            return
        }

        setContentView(R.layout.web_payment_activity)

        val url = intent.getStringExtra("EXTRA_URL")
        // The cast throws if the extra holds anything other than a UrlBack.
        val urlBack = intent.getSerializableExtra("EXTRA_URL_BACK") as UrlBack

        val toolbar = findViewById<Toolbar>(R.id.web_payment_toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        progressBar = findViewById(R.id.payment_progress_bar)
        val paymentWebView = findViewById<NorneNoWebView>(R.id.payment_d3s_view)
        // PaymentListener is an inner class, so its callbacks reach this activity's progressBar
        // and finish methods.
        paymentWebView.doPayment(url, urlBack, PaymentListener())
    }

    private inner class PaymentListener : NorneNoWebView.Listener {
        override fun onStarted() {
            progressBar.visible()
        }

        override fun onCompleted() {
            finishWithOk()
        }

        override fun onFailed() {
            finishWithCancelled()
        }

        // Progress bar is shown only while the page is partially loaded
        override fun onLoadingProgressChanged(progress: Int) {
            progressBar.setVisible(progress in 1..99)
        }

    }

    companion object {

        fun startActivityForResult(activity: Activity, transactionId: Int, urlBack: UrlBack, requestCode: Int) {
            // Plain concatenation with no separator added, so transactionId 42 gives
            // LocationPref.url followed by "payments/?transaction_id=42".
            val url = LocationPref.url + "payments/?transaction_id=$transactionId"

            val intent = Intent(activity, WebPaymentActivity::class.java)
            // These extra keys must match the ones onCreate checks and reads.
            intent.putExtra("EXTRA_URL", url)
            intent.putExtra("EXTRA_URL_BACK", urlBack)

            activity.startActivityForResult(intent, requestCode)
        }
    }

}

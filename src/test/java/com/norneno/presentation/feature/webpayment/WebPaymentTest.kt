/*
 * Takes an online order from the checkout screen through WebPaymentActivity and back. The checkout
 * is filled and sent, and the activity it starts for a result is rebuilt with that intent. The
 * payment page's success address is reached over HTTP and passed to the WebView client. The test
 * then expects the payment screen to finish with RESULT_OK, the checkout to show the web-delay
 * warning, and the order to appear in the history.
 */
package com.norneno.presentation.feature.webpayment

import android.app.Activity
import com.norneno.R
import com.norneno.data.dto.textdata.TextDataModelName.HOME
import com.norneno.data.dto.textdata.TextDataModelName.PAYMENT_TYPE
import com.norneno.data.dto.textdata.TextDataModelName.PERSONS
import com.norneno.data.dto.textdata.TextDataModelName.SENDER_NAME
import com.norneno.data.dto.textdata.TextDataModelName.SENDER_PHONE
import com.norneno.data.dto.textdata.TextDataModelName.STREET
import com.norneno.extension.getResString
import com.norneno.idleUntil
import com.norneno.presentation.feature.personalinfo.Checkout
import com.norneno.presentation.feature.webpayment.activity.WebPaymentActivity
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebPaymentTest {

    @Test
    fun onlineOrderIsPaidOnThePageAndEndsAsSent() {
        val screen = Checkout.open(pickup = false)
        Checkout.fill(screen, SENDER_NAME to "Pavel", SENDER_PHONE to "+7 (999) 222-33-44", STREET to "Pokrovka St", HOME to "3", PERSONS to "2")
        // Chooses the payment type at spinner position 2, which the test treats as the online one.
        Checkout.input(screen, PAYMENT_TYPE).setSpinnerPosition(2)
        // Runs the work posted to the main looper, so the spinner selection has taken effect
        // before the order is sent.
        ShadowLooper.idleMainLooper()
        Checkout.send(screen)
        // peek leaves the started intent queued, so nextStartedActivityForResult on the next line
        // takes the same one.
        idleUntil { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val started = shadowOf(screen).nextStartedActivityForResult

        // setup() drives the payment activity through create, start and resume, so its WebView has
        // loaded the page by the time it is read.
        val payment = Robolectric.buildActivity(WebPaymentActivity::class.java, started.intent).setup().get()
        val page = payment.findViewById<NorneNoWebView>(R.id.payment_d3s_view)
        val pageUrl = shadowOf(page).lastLoadedUrl
        assertTrue(pageUrl.contains("payments/?transaction_id="))
        // The user pays on the page, which then goes to the payment's success address.
        val back = OkHttpClient().newCall(Request.Builder().url("$pageUrl&result=success").build()).execute()
                .use { it.request().url().toString() }
        // Handing that address to onPageStarted stands in for the WebView arriving there, which
        // the activity has to answer by finishing with RESULT_OK.
        shadowOf(page).webViewClient.onPageStarted(page, back, null)
        assertTrue(payment.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(payment).resultCode)

        // The two activities are built separately, so the payment result is delivered to the
        // checkout screen by hand.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null)
        // The checkout shows the web-delay warning only after the result arrives. Confirming it
        // with OK is what makes the screen finish with RESULT_OK.
        idleUntil { Checkout.dialogText().contains(getResString(R.string.personal_info_warning_web_delay)) }
        Checkout.clickInDialog("OK")
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(Checkout.history().any { it.street == "Pokrovka St" })
    }
}

/*
 * Opens one order's details. A caller starts it through startActivityForResult with an order id.
 * The id travels in the intent, and onCreate hands it to the details fragment it adds.
 */
package com.norneno.presentation.feature.history.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.norneno.R
import com.norneno.domain.di.component.AppComponent
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment

class HistoryOrderDetailsActivity : NorneNoBaseActivity() {

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_order_details)
        // getStringExtra gives null when the extra is absent, and the id is passed on as it is.
        val orderId = intent.getStringExtra(EXTRA_ORDER_ID)
        addFragment(HistoryOrderDetailsFragment.TAG) { HistoryOrderDetailsFragment.newInstance(orderId) }
    }

    companion object {
        private const val EXTRA_ORDER_ID = "EXTRA_ORDER_ID"

        /**
         * The result comes back to the given fragment's onActivityResult under requestCode, not to
         * the fragment's activity.
         */
        fun startActivityForResult(fragment: Fragment, orderId: String, requestCode: Int) {
            val intent = Intent(fragment.context, HistoryOrderDetailsActivity::class.java)
            intent.putExtra(EXTRA_ORDER_ID, orderId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}

/*
 * Shows the personal-info screen by placing a newly built PersonalInfoViewContent inside its
 * content container and passing that child's order requests, plus the toolbar's back tap, to one
 * outer Listener. Progress calls go to the bound progress view and also lock or unlock the
 * content's button. The update methods only take effect once populate has created the content.
 * Each populate call discards the previous content and builds a new one.
 */
package com.norneno.presentation.feature.personalinfo.view

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norneno.R
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.UrlBack
import com.norneno.domain.Basket
import com.norneno.extension.bind
import com.norneno.presentation.base.view.IProgress
import com.google.gson.JsonObject

class PersonalInfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(
        context,
        attrs,
        defStyleAttr
), IProgress {

    private val progressView: IProgress by bind(R.id.progress_view)
    private val content: LinearLayout by bind(R.id.personal_content)

    /**
     * Null until the first populate call. Every forwarding method uses a safe call, so calls made
     * before then do nothing.
     */
    private var contentView: PersonalInfoViewContent? = null

    var listener: Listener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Looked up after inflation so the toolbar child exists. The listener is read when the tap
        // happens, so a listener assigned later still receives it.
        findViewById<Toolbar>(R.id.personal_toolbar)
                .setNavigationOnClickListener { listener?.onBackClick() }
    }

    override fun showProgress() {
        progressView.showProgress()
        // The button state is not reapplied to content that a later populate creates while
        // progress is still showing.
        contentView?.enableButton(false)
    }

    override fun hideProgress() {
        progressView.hideProgress()
        contentView?.enableButton(true)
    }

    fun populate(
            basket: Basket,
            pickupModeActive: Boolean,
            bonusesToPay: Double
    ) {
        // Clearing the container first keeps exactly one content view in it.
        content.removeAllViews()
        contentView = PersonalInfoViewContent(getContext())
        // Adapts the child's callbacks to the outer Listener, mapping onSendWebOrder to
        // onSendWebOrderRequest.
        contentView?.listener = object : PersonalInfoViewContent.Listener {
            override fun onSendOrderRequest(order: JsonObject) {
                listener?.onSendOrderRequest(order)
            }

            override fun onSendWebOrder(order: JsonObject, urlBack: UrlBack) {
                listener?.onSendWebOrderRequest(order, urlBack)
            }
        }
        content.addView(contentView)
        // The child is attached to the container before it is filled with the basket data.
        contentView?.populate(basket, pickupModeActive, bonusesToPay)
    }

    fun updateUserAddress(address: Address) {
        contentView?.updateAddress(address)
    }

    fun updateAddresses(addresses: List<PickupAddress>?) {
        contentView?.updateAddressesPickupView(addresses)
    }

    fun updatePickupAddress() {
        contentView?.updatePickupAddress()
    }

    interface Listener {
        fun onBackClick()

        fun onSendOrderRequest(order: JsonObject)

        fun onSendWebOrderRequest(
                order: JsonObject,
                urlBack: UrlBack
        )
    }
}

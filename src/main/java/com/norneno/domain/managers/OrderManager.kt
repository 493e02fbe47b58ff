package com.norneno.domain.managers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.domain.Basket
import com.norneno.presentation.base.view.ITextViewInput
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel
import java.util.Calendar

/**
 * The body of an order (firm/order/ and payment/): the basket's lines, the typed checkout fields by
 * their names, the district or the pickup point, the payment, the pre-order time and the bonuses.
 */
class OrderManager(private val basket: Basket) {

    fun getOrder(values: Map<ITitleListModel, ITextViewInput>,
                 pickupAddress: PickupAddress?,
                 payment: Payment,
                 preOrder: Calendar?,
                 bonusesToPay: Double): JsonObject {
        val order = JsonObject()
        if (pickupAddress == null) {
            order.addProperty("district_id", LocationPref.getDistrictId())
        } else {
            order.addProperty("pickup_address_id", pickupAddress.id)
        }
        order.addProperty("payment_id", payment.id)
        // Chosen rows (time, payment, pickup point, selectors) travel as the members above.
        val fields = JsonObject()
        // The change is for cash only; its row stays in the form, hidden, for other payments.
        values.filter { it.key.inputViewType == InputViewType.EDIT && (it.key.modelName != TextDataModelName.CHANGE || payment.isCash) }
                .forEach { (model, input) -> fields.addProperty(model.modelName.toString(), input.getTextValue().trim()) }
        order.add("fields", fields)
        order.add("items", getItems())
        // Seconds since the epoch.
        preOrder?.let { order.addProperty("pre_order_time", it.timeInMillis / 1000) }
        if (bonusesToPay > 0) order.addProperty("bonuses", bonusesToPay)
        return order
    }

    private fun getItems() = JsonArray().apply {
        basket.items.forEach { item ->
            add(JsonObject().apply {
                addProperty("parameter_id", item.chosenParameter.parameterId)
                addProperty("count", item.count)
                add("modifiers", JsonArray().apply {
                    item.chosenParameter.categoryModifiers.orEmpty()
                            .flatMap { it.modifiers.orEmpty() }
                            .filter { it.count > 0 }
                            .forEach {
                                add(JsonObject().apply {
                                    addProperty("id", it.id)
                                    addProperty("count", it.count)
                                })
                            }
                })
            })
        }
    }
}

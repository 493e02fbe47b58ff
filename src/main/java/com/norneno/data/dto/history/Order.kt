/*
 * A past order as sent by the server: its identity, dates, status, pickup point or delivery
 * address parts, the ordered basket and the customer and recipient contacts. The address parts use
 * the same JSON keys as Address. Most text fields are null when missing.
 */
package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.PickupAddress
import java.util.Date

class Order {
    @SerializedName("id") var id: String = ""
    @SerializedName("number") var number: String? = null
    /**
     * Defaults to the time the object is created, so a missing date reads as that moment rather
     * than null.
     */
    @SerializedName("date") var date: Date = Date()
    @SerializedName("date_pre_order") var datePreOrder: Date? = null
    /**
     * A plain string, empty when the key is absent.
     */
    @SerializedName("status") var status: String = ""
    @SerializedName("pickup_address") var pickupAddress: PickupAddress? = null
    /**
     * An empty CartOrder with no items and zero sums when the key is absent.
     */
    @SerializedName("cart_order") var cartOrder: CartOrder = CartOrder()
    @SerializedName("district_name") var districtName: String? = null
    @SerializedName("street") var street: String? = null
    @SerializedName("home") var home: String? = null
    @SerializedName("housing") var housing: String? = null
    @SerializedName("entrance") var entrance: String? = null
    @SerializedName("entrance_code") var entranceCode: String? = null
    @SerializedName("floor") var floor: String? = null
    @SerializedName("apartment") var apartment: String? = null
    @SerializedName("zip_code") var zipCode: String? = null
    @SerializedName("change") var change: String? = null
    @SerializedName("persons") var persons: String? = null
    @SerializedName("discount") var discount: String? = null
    @SerializedName("comment") var comment: String? = null
    @SerializedName("postcard") var postcard: String? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("phone") var phone: String? = null
    @SerializedName("recipient_name") var recipientName: String? = null
    @SerializedName("recipient_phone") var recipientPhone: String? = null
}

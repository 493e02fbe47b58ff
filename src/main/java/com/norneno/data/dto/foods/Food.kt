/*
 * Menu item model read from server JSON that also carries the user's choices: which parameter is
 * chosen, and how many of it and of its modifiers were picked. chosenParameter resolves that
 * choice against parameters. The nested CartSettings and FoodBonuses hold per-food basket and
 * bonus rules. Both parcel directions use the Gson from NetworkUtility.getDefaultGson().
 */
package com.norneno.data.dto.foods

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.norneno.data.ws.network.NetworkUtility
import com.norneno.presentation.base.view.expandablerecycler.model.IChild

/**
 * A menu item. Parcelled as its Gson JSON, so the chosen parameter, counts and labels travel too.
 */
class Food() : Parcelable, IChild {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("description") var description: String? = null
    @SerializedName("image") var image: String? = null
    @SerializedName("category_id") var categoryId: Int = 0
    @SerializedName("index") var index: Int = 0
    @SerializedName("labels_id") var labelsId: List<Int>? = null
    @SerializedName("labels") var labels: MutableList<Label> = mutableListOf()
    @SerializedName("parameters") var parameters: List<FoodParameter>? = null
    @SerializedName("is_required_modifiers") var isRequiredModifiers: Boolean = false
    @SerializedName("cart_settings") var cartSettings: CartSettings = CartSettings()
    @SerializedName("bonuses") var bonuses: FoodBonuses? = null
    /**
     * Index into parameters; it is 0 by default, so the first parameter counts as chosen unless
     * this is set.
     */
    @SerializedName("chosen_parameter_position") var chosenParameterPosition: Int = 0
    @SerializedName("parameter_count") var parameterCount: Int = 0
    @SerializedName("modifier_count") var modifierCount: Int = 0

    /**
     * Requires parameters to be non-null and the position to be in range. Null parameters throw a
     * NullPointerException, and position 2 with two parameters throws an
     * IndexOutOfBoundsException.
     */
    val chosenParameter: FoodParameter get() = parameters!![chosenParameterPosition]
    val chosenParameterId: Int get() = chosenParameter.parameterId

    fun incParameterCount() { parameterCount++ }

    /**
     * Never goes below zero: at 0 a decrement is ignored, while increments have no cap.
     */
    fun decParameterCount() { if (parameterCount > 0) parameterCount-- }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(NetworkUtility.getDefaultGson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Food> {
        /**
         * Reads back the single string that writeToParcel wrote.
         */
        override fun createFromParcel(source: Parcel): Food = NetworkUtility.getDefaultGson().fromJson(source.readString(), Food::class.java)
        override fun newArray(size: Int): Array<Food?> = arrayOfNulls(size)
    }
}

/**
 * Whether the food counts towards the minimum sum, takes discounts and counts for free delivery.
 */
class CartSettings {
    /**
     * All three flags default to true, so a food without cart_settings counts everywhere.
     */
    @SerializedName("minimum_sum") var minimumSum: Boolean = true
    @SerializedName("discount") var discount: Boolean = true
    @SerializedName("free_delivery") var freeDelivery: Boolean = true
}

/**
 * Whether bonuses accrue on the food and whether they may pay for it; null means yes.
 */
class FoodBonuses {
    @SerializedName("accrual") var accrual: Boolean? = null
    @SerializedName("withdraw") var withdraw: Boolean? = null
}

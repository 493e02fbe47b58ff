/*
 * A saved delivery address; it is Serializable, so it can be passed as a Java-serialised value.
 */
package com.norneno.data.dto.address

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.textdata.TextDataModelName
import java.io.Serializable

class Address : Serializable {
    @SerializedName("id") var id: Int = 0
    @SerializedName("district_id") var districtId: Int? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("street") var street: String? = null
    @SerializedName("home") var home: String? = null
    @SerializedName("housing") var housing: String? = null
    @SerializedName("entrance") var entrance: String? = null
    @SerializedName("entrance_code") var entranceCode: String? = null
    @SerializedName("floor") var floor: String? = null
    @SerializedName("apartment") var apartment: String? = null
    @SerializedName("zip_code") var zipCode: String? = null

    /**
     * Maps each address TextDataModelName to its field, so checkout code can read any address part
     * by name. Any other constant yields null, which is the same result as an unset field, so null
     * alone doesn't tell the two cases apart.
     */
    fun getData(modelName: TextDataModelName): String? = when (modelName) {
        TextDataModelName.STREET -> street
        TextDataModelName.HOME -> home
        TextDataModelName.HOUSING -> housing
        TextDataModelName.ENTRANCE -> entrance
        TextDataModelName.ENTRANCE_CODE -> entranceCode
        TextDataModelName.FLOOR -> floor
        TextDataModelName.APARTMENT -> apartment
        TextDataModelName.ZIP_CODE -> zipCode
        else -> null
    }
}

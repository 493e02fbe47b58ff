/*
 * A group of modifiers for a food parameter, with its selection rule and whether a choice is
 * required.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName

class CategoryModifiers {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    /**
     * This default is kept when select_type is missing from the JSON, since Gson starts from the
     * no-arg constructor.
     */
    @SerializedName("select_type") var selectType: SelectType = SelectType.ALL_UNLIMITED
    @SerializedName("required") var required: Boolean = false
    @SerializedName("modifiers") var modifiers: List<Modifier>? = null

    /**
     * A deep copy, so counts chosen for one food don't change another's.
     */
    fun clone(): CategoryModifiers = CategoryModifiers().also {
        it.id = id
        it.name = name
        it.selectType = selectType
        it.required = required
        // A null list stays null; strings and the enum are shared as they are, because they are
        // immutable.
        it.modifiers = modifiers?.map { modifier -> modifier.clone() }
    }
}

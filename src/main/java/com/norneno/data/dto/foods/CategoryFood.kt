/*
 * A menu category that holds its foods. As an IGrandParent it feeds the expandable list, which
 * receives the foods as child items and the customCategory flag as its custom type.
 */
package com.norneno.data.dto.foods

import com.google.gson.annotations.SerializedName
import com.norneno.presentation.base.view.expandablerecycler.model.IGrandParent

class CategoryFood : IGrandParent<CategoryFood, Food> {
    @SerializedName("id") var id: Int = 0
    @SerializedName("name") var name: String? = null
    @SerializedName("image") var image: String? = null
    @SerializedName("custom_category") var customCategory: Boolean = false
    @SerializedName("index") var index: Int = 0
    @SerializedName("foods") var foods: MutableList<Food> = mutableListOf()

    /**
     * Read-only alias of customCategory.
     */
    val isCustom get() = customCategory

    override fun getChildItems(): List<Food> = foods

    override fun getCustomType(): Any? = customCategory
}

/*
 * Maps the food catalogue response. Gson fills Data from the JSON keys named in @SerializedName,
 * and the top-level properties read through the inherited data. Every property is nullable, so a
 * missing data object or an absent key gives null rather than an empty list.
 */
package com.norneno.data.ws.response

import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.settings.RegionalSettings
import com.google.gson.annotations.SerializedName

class FoodItemsResponse: BaseResponse<FoodItemsResponse.Data>(){
    class Data{
        @SerializedName("regional_settings")
        var regionalSettings: RegionalSettings? = null

        @SerializedName("categories")
        var categoryFoods: List<CategoryFood>? = null

        @SerializedName("items")
        var items: List<Food>? = null

        @SerializedName("modifiers_groups")
        var categoryModifiers: List<CategoryModifiers>? = null

        @SerializedName("labels")
        var labels: List<Label>? = null
    }

    val regionalSettings get() = data?.regionalSettings
    val categories get() = data?.categoryFoods
    val items get() = data?.items
    val modifiers get() = data?.categoryModifiers
    val labels get() = data?.labels
}

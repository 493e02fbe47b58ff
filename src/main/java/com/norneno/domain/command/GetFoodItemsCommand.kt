/*
 * Downloads food data for the stored district. For a fresh, successful response it numbers
 * categories and items by position, attaches label objects to each food, and saves the regional
 * settings. Cached or error responses are returned unchanged.
 */
package com.norneno.domain.command

import android.content.Context
import android.util.SparseArray

import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.domain.exception.EmptyFoodException

import java.io.IOException

import javax.inject.Inject

class GetFoodItemsCommand @Inject constructor(context: Context) : AbsCommand<FoodItemsResponse>(
    FoodItemsResponse::class.java, context) {

    @Throws(IOException::class)
    override fun execute(): FoodItemsResponse {
        val districtId = LocationPref.getDistrictId()
        val foodItemsResponse = getApi().getBranchData(timestampValue, districtId).execute().body()!!
        if (!foodItemsResponse.isError && !foodItemsResponse.isCache) {
            processFoodResponse(foodItemsResponse)
        }
        return foodItemsResponse
    }

    override fun getCacheKey(): String {
        // The key varies by branch and district; for example, branch 3 and district 7 give
        // getBranchId_3_districtId_7.
        return "getBranchId_${branchId}_districtId_$districtId"
    }

    private fun processFoodResponse(foodItems: FoodItemsResponse) {
        foodItems.categories?.let {
            // For an empty list the range 0..-1 is empty, so nothing is numbered. index records
            // each entry's position in the list.
            for (i in 0..(it.size - 1)) {
                it[i].index = i
            }
        }
        // Null items throw EmptyFoodException out of execute after categories were numbered.
        // Labels and regional settings are then not updated.
        val items = foodItems.items ?: throw EmptyFoodException()
        for (i in 0..(items.size - 1)) {
            items[i].index = i
        }
        updateLabels(foodItems.labels, items)
        SettingsPref.setRegionalSettings(foodItems.regionalSettings)
    }

    /**
     * Метка у товара может быть, но не быть у категории. Поэтому за основу берем List<Food>
     */
    private fun updateLabels(labels: List<Label>?, foods: List<Food>) {
        // With no labels, every food's labels list is left as it was.
        if (labels == null) return
        // Labels are indexed by id so that each label id on a food needs one lookup. If two labels
        // share an id, the last one wins.
        val labelsSparseArray = SparseArray<Label>()
        labels.forEach { labelsSparseArray.put(it.id, it) }
        foods.forEach {
            // Label ids with no matching label are skipped, so a food may end up with fewer labels
            // than ids.
            it.labelsId?.forEach { id ->
                labelsSparseArray.get(id)?.let { label ->
                    it.labels.add(label)
                }
            }
        }
    }
}

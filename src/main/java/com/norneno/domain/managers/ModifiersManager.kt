package com.norneno.domain.managers

import android.content.Context
import com.norneno.R
import com.norneno.data.dto.ActivityField
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.foods.SelectType
import com.norneno.extension.getModifierCount
import com.norneno.extension.getResString

/**
 * The select-type limits of a modifier group. ONE_ONE: one modifier, once; ONE_UNLIMITED: one
 * modifier, any number of times; ALL_ONE: each modifier once; ALL_UNLIMITED: no limit. Each error is
 * a text for the user, null means fine.
 */
class ModifiersManager(private val activityField: ActivityField) {

    fun addModifier(context: Context, categoryModifiers: CategoryModifiers, modifier: Modifier, notifyListener: (() -> Unit)?): String? {
        val others = categoryModifiers.modifiers.orEmpty().filter { it !== modifier && it.count > 0 }
        val error = when (categoryModifiers.selectType) {
            SelectType.ONE_ONE -> modifier.count > 0 || others.isNotEmpty()
            SelectType.ONE_UNLIMITED -> others.isNotEmpty()
            SelectType.ALL_ONE -> modifier.count > 0
            SelectType.ALL_UNLIMITED -> false
        }
        if (error) {
            val name = categoryModifiers.name ?: ""
            return when (categoryModifiers.selectType) {
                SelectType.ONE_UNLIMITED -> getResString(R.string.modifier_error_one_kind).format(name)
                SelectType.ALL_ONE -> getResString(R.string.modifier_error_each_once).format(name)
                else -> getResString(R.string.modifier_error_one).format(activityField.getModifierCount(context, 1), name)
            }
        }
        modifier.count++
        notifyListener?.invoke()
        return null
    }

    fun removeModifier(modifier: Modifier, notifyListener: (() -> Unit)?) {
        if (modifier.count > 0) modifier.count--
        notifyListener?.invoke()
    }

    /**
     * The first required group with nothing chosen gives the error.
     */
    fun checkModifiers(context: Context, categoryModifiers: List<CategoryModifiers>): String? {
        val empty = categoryModifiers.firstOrNull { group -> group.required && group.modifiers.orEmpty().none { it.count > 0 } }
                ?: return null
        return getResString(R.string.modifier_error_required).format(activityField.getModifierCount(context, 1), empty.name ?: "")
    }
}

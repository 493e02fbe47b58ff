/*
 * Maps each ActivityField value to the resources that vary with it: title and modifier strings,
 * menu and order icons, a pluralised modifier count, and a tinted empty-order illustration. Each
 * mapping is an exhaustive when, so adding an ActivityField value needs a branch in every function
 * here.
 */
package com.norneno.extension

import android.content.Context
import android.graphics.drawable.Drawable
import com.norneno.R
import com.norneno.data.dto.ActivityField
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable

fun ActivityField.getMainTitle(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.string.title_menu
    ActivityField.FLOWERS -> R.string.title_catalog
    ActivityField.OTHER -> R.string.title_catalog
}

val ActivityField.menuIcon: Int get() = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.drawable.side_menu
    ActivityField.FLOWERS -> R.drawable.side_flowers
    ActivityField.OTHER -> R.drawable.side_catalog
}

fun ActivityField.getOrderIcon(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.drawable.ic_filled_food_and_drink
    ActivityField.FLOWERS -> R.drawable.ic_filled_flower
    ActivityField.OTHER -> R.drawable.ic_filled_other
}

fun ActivityField.getModifierTitle(): Int = when (this) {
    ActivityField.FOOD_AND_DRINK -> R.string.title_modifier_food_and_drink
    ActivityField.FLOWERS -> R.string.title_modifier_flower
    ActivityField.OTHER -> R.string.title_modifier_other
}

fun ActivityField.getModifierCount(context: Context, count: Int): String = when (this) {
    // count is passed twice: once to pick the plural form and once as the format argument that
    // puts the number into the string.
    ActivityField.FOOD_AND_DRINK -> context.resources.getQuantityString(R.plurals.food_and_drink_modifiers, count, count)
    ActivityField.FLOWERS -> context.resources.getQuantityString(R.plurals.flowers_modifiers, count, count)
    ActivityField.OTHER -> context.resources.getQuantityString(R.plurals.other_modifiers, count, count)
}

/**
 * The extension above also compiles to a static getOrderIcon(ActivityField), so JvmName is needed
 * to keep the two JVM signatures apart.
 */
@JvmName("getOrderIconOf")
fun getOrderIcon(field: ActivityField): Int = field.getOrderIcon()

fun ActivityField.getEmptyOrderIcon(context: Context): Drawable {
    // Both colours come from theme attributes of the given context, so the illustration follows
    // that context's theme.
    val colorMain = context.getColorCompatAttr(R.attr.colorEmptyIconMain)
    val colorLight = context.getColorCompatAttr(R.attr.colorEmptyIconLight)

    // Paths are looked up by name in each vector resource and set through safe calls, so a name
    // missing from a drawable is skipped instead of failing. Each drawable has its own fill and
    // stroke assignments.
    val drawable = when (this) {
        ActivityField.FOOD_AND_DRINK -> VectorMasterDrawable(context, R.drawable.empty_order_food_and_drink).apply {
            getPathModelByName("path_1")?.fillColor = colorMain
            getPathModelByName("path_2")?.fillColor = colorMain
            getPathModelByName("path_3")?.strokeColor = colorMain
            getPathModelByName("path_4")?.strokeColor = colorLight
            getPathModelByName("path_5")?.fillColor = colorLight
            getPathModelByName("path_6")?.fillColor = colorLight
            getPathModelByName("path_7")?.fillColor = colorLight
        }
        ActivityField.FLOWERS -> VectorMasterDrawable(context, R.drawable.empty_order_flower).apply {
            getPathModelByName("path_1")?.fillColor = colorLight
            getPathModelByName("path_2")?.strokeColor = colorMain
            getPathModelByName("path_3")?.fillColor = colorMain
            getPathModelByName("path_3")?.strokeColor = colorMain
            getPathModelByName("path_4")?.fillColor = colorLight
            getPathModelByName("path_5")?.strokeColor = colorMain
        }
        ActivityField.OTHER -> VectorMasterDrawable(context, R.drawable.empty_order_other).apply {
            getPathModelByName("path_1")?.fillColor = colorLight
            getPathModelByName("path_2")?.strokeColor = colorMain
            getPathModelByName("path_3")?.fillColor = colorMain
            getPathModelByName("path_4")?.fillColor = colorLight
            getPathModelByName("path_5")?.fillColor = colorLight
        }
    }
    // After the per-field colours, the order-button path is tinted with the accent colour for
    // every field.
    drawable.getPathModelByName("path_order_button")?.fillColor = context.getAccentColor()
    return drawable
}

/*
 * Binds a category row of the menu list and styles it by where it sits in its group. The
 * superclass populate runs first, then this sets the name, a view tag holding the position type as
 * text, the bottom divider, the bottom margin and the shadow shape, all from the given
 * PositionType.
 */
package com.norneno.presentation.feature.menu.view

import android.view.View
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.extension.setVisible
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType
import com.norneno.presentation.base.view.shadowRoundedView.ShadowType

class ParentViewHolder(private val view: View) : CategoryViewHolder(view) {

    override fun populate(categoryFood: CategoryFood, diffPositionType: PositionType, isLastElement: Boolean) {
        super.populate(categoryFood, diffPositionType, isLastElement)

        name.text = categoryFood.name
        view.tag = diffPositionType.toString()

        // The divider shows only between joined rows. FIRST and INSIDE get it, while LAST and
        // ALONE end a group and do not.
        botDivider.setVisible(diffPositionType != PositionType.ALONE && diffPositionType != PositionType.LAST)

        // Rows that end a group (LAST, ALONE) get the normal bottom spacing, while FIRST and
        // INSIDE get zero so their cards touch.
        when (diffPositionType) {
            PositionType.FIRST -> {
                container.setMargins(bottom = 0)
                container.changeShadowType(ShadowType.FIRST)
            }
            PositionType.INSIDE -> {
                container.setMargins(bottom = 0)
                container.changeShadowType(ShadowType.INSIDE)
            }
            PositionType.LAST -> {
                container.setMargins(bottom = spacingNormal)
                container.changeShadowType(ShadowType.LAST)
            }
            PositionType.ALONE -> {
                container.setMargins(bottom = spacingNormal)
                container.changeShadowType(ShadowType.ALONE)
            }
        }
    }
}

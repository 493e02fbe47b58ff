/*
 * Top-level category row with no shadow and a negative right margin of spacingNormal on its
 * container. On top of the base styling, populate sets the name, shows a top divider on FIRST or
 * ALONE rows, and adds bottom spacing to rows that end a group.
 */
package com.norneno.presentation.feature.menu.view

import android.view.View
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.extension.setVisible
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType
import com.norneno.presentation.base.view.shadowRoundedView.ShadowType

class GrandParentViewHolder(itemView: View) : CategoryViewHolder(itemView) {
    init {
        changeShadowType(ShadowType.NONE)
        container.setMargins(0, 0, -spacingNormal, 0)
    }

    override fun populate(categoryFood: CategoryFood, diffPositionType: PositionType, isLastElement: Boolean) {
        super.populate(categoryFood, diffPositionType, isLastElement)
        name.text = categoryFood.name
        topDivider.setVisible(diffPositionType == PositionType.FIRST || diffPositionType == PositionType.ALONE)
        // Traced case by case, every LAST or ALONE row gets the bottom spacing, and every other
        // row has its top and bottom margins zeroed. For example, a collapsed custom LAST row
        // fails the first two branches and matches the third.
        when {
            (diffPositionType == PositionType.ALONE && !isExpanded && categoryFood.customCategory) -> container.setMargins(bottom = spacingNormal)
            (diffPositionType == PositionType.LAST || diffPositionType == PositionType.ALONE) && (!categoryFood.customCategory || isExpanded) -> container.setMargins(bottom = spacingNormal)
            diffPositionType == PositionType.LAST && categoryFood.customCategory -> container.setMargins(bottom = spacingNormal)
            else -> container.setMargins(top = 0, bottom = 0)
        }

        if (!categoryFood.customCategory || isExpanded) {
        } else {
        }
    }
}

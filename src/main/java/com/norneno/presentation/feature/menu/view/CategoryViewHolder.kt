/*
 * Base holder for an expandable menu category row that restyles itself on expansion. Expanded rows
 * get inverted text and an inverted arrow on the accent color. Collapsed rows get the main text
 * color, or the accent color for custom categories, on the background color. Both populate and
 * onExpansionToggled go through changeViews, and subclasses set the name, dividers and margins
 * after calling super.
 */
package com.norneno.presentation.feature.menu.view

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.annotation.CallSuper
import android.view.View
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.getDimensionPixel
import com.norneno.presentation.base.view.ArrowView
import com.norneno.presentation.base.view.expandablerecycler.ExpandedViewHolder
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowType

abstract class CategoryViewHolder(view: View) : ExpandedViewHolder(view) {

    protected val container: ShadowRoundedView = itemView.findViewById(R.id.category_main_group)
    protected val topDivider: View = itemView.findViewById(R.id.category_top_divider)
    protected val botDivider: View = itemView.findViewById(R.id.category_bot_divider)
    protected val group: View = itemView.findViewById(R.id.category_group)
    protected val name: TextView = itemView.findViewById(R.id.category_name)
    protected val arrow: ArrowView = itemView.findViewById(R.id.category_arrow)
    protected val spacingNormal = view.context.getDimensionPixel(R.dimen.spacing_big)
    protected val invertedTextColor = view.context.getColorCompatAttr(R.attr.colorMainTextInverted)
    protected val backgroundColor = view.context.getColorCompatAttr(R.attr.colorBackground)
    /**
     * This is set from the category in populate and read through mainTextColor, so it must be
     * assigned before changeViews runs.
     */
    private var isCustom = false

    init {
        // The category group view, not the whole item, is passed to the base class as the expand
        // and collapse click target.
        initClickListenerView(group)
    }

    private val mainTextColor: Int
        get() = if (isCustom) itemView.context.getAccentColor() else itemView.context.getColorCompatAttr(R.attr.colorMainText)

    @CallSuper
    open fun populate(categoryFood: CategoryFood, diffPositionType: PositionType, isLastElement: Boolean = false) {
        // This comes first because changeViews picks the collapsed colors from isCustom.
        isCustom = categoryFood.isCustom
        changeViews()
        // Selection follows isExpanded only at bind time; onExpansionToggled leaves it as it is.
        container.isSelected = isExpanded
    }

    override fun onExpansionToggled() = changeViews()

    private fun changeViews() {
        name.setTextColor(if (isExpanded) invertedTextColor else mainTextColor)

        // MULTIPLY tints the arrow drawable with the same color used for the name.
        arrow.setColorFilter(PorterDuffColorFilter(
                if (isExpanded) invertedTextColor else mainTextColor, PorterDuff.Mode.MULTIPLY))
        arrow.setRotationArrow(isExpanded)

        // The container's shadow color marks the expanded state with the accent color.
        val color = if (isExpanded) itemView.context.getAccentColor() else backgroundColor
        container.updateShadowTypeColoredResource(color)
    }

    protected fun changeShadowType(shadowType: ShadowType) {
        container.changeShadowType(shadowType)
    }

}

/*
 * A LinearLayout whose children come from its layout. populate looks them up by id on every call,
 * so it must run after those children exist.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.extension.getAccentColor
import com.norneno.presentation.base.view.costView.CostTextView

/**
 * The confirm button of the modifiers screen: its title and the full cost.
 */
class ModifierButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Repaints the background with the accent colour each time, along with the title and cost.
     */
    fun populate(title: String, cost: Double) {
        setBackgroundColor(context.getAccentColor())
        findViewById<TextView>(R.id.modifier_button_title).text = title
        findViewById<CostTextView>(R.id.modifier_button_cost).setCost(cost)
    }
}

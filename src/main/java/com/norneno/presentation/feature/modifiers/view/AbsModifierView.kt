/*
 * Base row view for a modifier: it shows the name, plus either the free label or the cost, and
 * leaves selection controls to subclasses through findViews and updateField. populate stores the
 * listener, modifier and category in the lateinit fields, so protected code that touches them
 * before the first populate throws. The adapter calls updateField again on later refreshes without
 * repopulating. Clicks leave the view through Listener, carrying the view's notifyListener so the
 * caller can trigger those refreshes.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.norneno.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Modifier
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.costView.CostTextView

abstract class AbsModifierView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    protected val nameTextView: TextView by bind(R.id.modifiers_name)
    private val costTextView: CostTextView by bind(R.id.modifiers_cost)
    var notifyListener: (() -> Unit)? = null
    var listener: Listener? = null

    protected lateinit var modifier: Modifier
    protected lateinit var categoryModifiers: CategoryModifiers

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after the layout's children exist, so subclasses can look up their own views here.
        findViews()
    }

    fun populate(categoryModifiers: CategoryModifiers, modifier: Modifier, listener: Listener) {
        this.listener = listener
        this.categoryModifiers = categoryModifiers
        this.modifier = modifier
        with(modifier) {
            nameTextView.setText(name)
            updateCostField(this)
            updateField()
        }
    }

    private fun updateCostField(modifier: Modifier) {

        // Only an exact 0.0 shows the free label; any other cost, however small, goes through
        // setCost.
        if (modifier.cost == 0.0) {
            costTextView.setText(getResString(R.string.general_free))
        } else {
            costTextView.setCost(modifier.cost)
        }
    }

    protected abstract fun findViews()

    abstract fun updateField()

    interface Listener {

        // Only the plus callback receives the category; minus gets just the modifier.
        fun onPlusClick(categoryModifiers: CategoryModifiers, modifier: Modifier, notifyListener: (() -> Unit)?)
        fun onMinusClick(modifier: Modifier, notifyListener: (() -> Unit)?)
    }
}

/*
 * Counter row for a modifier that can be chosen more than once. Plus and minus taps go to the
 * inherited listener along with the current group and modifier, and updateField shows
 * modifier.count.
 */
package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import com.norneno.R
import com.norneno.presentation.base.view.CounterView

/**
 * A modifier that may be chosen several times: a counter with plus and minus.
 */
class ModifierItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbsModifierView(context, attrs) {

    private lateinit var counterView: CounterView

    /**
     * Both taps only forward notifyListener, so any change to the count or its limits is left to
     * the listener; this view only displays the count.
     */
    override fun findViews() {
        counterView = findViewById(R.id.modifiers_count)
        counterView.setListener(object : CounterView.Listener {
            override fun onPlusClicked() {
                listener?.onPlusClick(categoryModifiers, modifier, notifyListener)
            }

            override fun onMinusClicked() {
                listener?.onMinusClick(modifier, notifyListener)
            }
        })
    }

    override fun updateField() = counterView.setCount(modifier.count)
}

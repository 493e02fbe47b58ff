package com.norneno.presentation.feature.modifiers.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import com.norneno.R

/**
 * A modifier chosen at most once (ONE_ONE with a radio button, ALL_ONE with a check box): a tap
 * chooses it, or takes it off when chosen.
 */
class ModifierCheckView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AbsModifierView(context, attrs) {

    private lateinit var checkView: CompoundButton

    override fun findViews() {
        checkView = findViewById(R.id.modifiers_check)
        setOnClickListener {
            if (modifier.count == 0) {
                listener?.onPlusClick(categoryModifiers, modifier, notifyListener)
            } else {
                listener?.onMinusClick(modifier, notifyListener)
            }
        }
    }

    override fun updateField() {
        checkView.isChecked = modifier.count > 0
    }
}

package com.norneno.presentation.base.view.costView

import android.content.Context
import android.util.AttributeSet
import com.norneno.domain.utility.CostFormatUtility
import com.norneno.extension.isInteger
import com.norneno.presentation.base.view.BaseTextView

/**
 * A price in the location's cost format.
 */
class CostTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseTextView(context, attrs, defStyleAttr), CostView {

    override var cost: Number = 0
        set(value) {
            field = value
            text = CostFormatUtility.instance.getNewFormatting(value.toDouble())
        }

    override var costTag: Any? = null

    /**
     * Shows the sum at once; a later animation starts from it.
     */
    fun setCost(cost: Double) {
        this.cost = if (cost.isInteger()) cost.toInt() else cost.toFloat()
        costTag = this.cost
    }
}

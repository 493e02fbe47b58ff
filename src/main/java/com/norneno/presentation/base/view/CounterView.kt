/*
 * Horizontal counter built in code from three TextViews. Both buttons look up the listener at
 * click time, so setListener may be called after construction. Clicks made before a listener is
 * set do nothing. setCount owns the displayed number.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.extension.dpToPx
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompatAttr

/**
 * Each half of the pop takes 100 ms, so one grow-and-shrink lasts 200 ms.
 */
private const val SCALE_ANIM_DURATION = 100L

/**
 * "−", the count and "+": the buttons report to the listener, and a new count pops briefly.
 */
class CounterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onPlusClicked()
        fun onMinusClicked()
    }

    private var listener: Listener? = null
    /**
     * Stays null until the first setCount, which shows its value without animating.
     */
    private var count: Int? = null
    private val countView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(createButton("−") { listener?.onMinusClicked() })
        countView.setTextColor(context.getColorCompatAttr(R.attr.colorMainText))
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        addView(countView)
        addView(createButton("+") { listener?.onPlusClicked() })
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setCount(count: Int) {
        // Setting the value already shown changes neither the text nor the scale.
        if (this.count == count) return
        val changed = this.count != null
        this.count = count
        countView.text = count.toString()
        if (changed) {
            // Scales the count to 1.3x over 100 ms, then the end action scales it back to 1x over
            // another 100 ms.
            countView.animate().scaleX(1.3f).scaleY(1.3f).setDuration(SCALE_ANIM_DURATION).withEndAction {
                countView.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_ANIM_DURATION).start()
            }.start()
        }
    }

    private fun createButton(text: String, click: () -> Unit) = TextView(context).apply {
        this.text = text
        setTextColor(context.getAccentColor())
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
        // Each symbol gets 12 dp of padding on the left and right and none above or below.
        val padding = context.dpToPx(12)
        setPadding(padding, 0, padding, 0)
        setOnClickListener { click() }
    }
}

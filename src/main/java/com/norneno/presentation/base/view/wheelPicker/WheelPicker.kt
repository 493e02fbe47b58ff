package com.norneno.presentation.base.view.wheelPicker

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * A wheel of items (shown by toString) on the platform's NumberPicker; the listener hears the
 * item the user scrolls to.
 */
open class WheelPicker @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    interface OnItemSelectedListener {
        fun onItemSelected(picker: WheelPicker, data: Any, position: Int)
    }

    private var data: List<*> = emptyList<Any>()

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    val currentItemPosition: Int
        get() = value

    fun setData(data: List<*>) {
        this.data = data
        // The old labels must go before the range shrinks, or NumberPicker reads past them.
        displayedValues = null
        minValue = 0
        maxValue = maxOf(0, data.size - 1)
        displayedValues = if (data.isEmpty()) arrayOf("") else data.map { it.toString() }.toTypedArray()
        wrapSelectorWheel = false
    }

    /**
     * The wheel moves without animation.
     */
    fun setSelectedItemPosition(position: Int, animated: Boolean) {
        value = position
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        setOnValueChangedListener { _, _, position ->
            data.getOrNull(position)?.let { listener?.onItemSelected(this, it, position) }
        }
    }
}

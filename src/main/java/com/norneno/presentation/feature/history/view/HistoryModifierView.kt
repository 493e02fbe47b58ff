package com.norneno.presentation.feature.history.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.foods.Modifier

/**
 * One chosen modifier of a basket or order line: its number, name and count.
 */
class HistoryModifierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun populate(index: Int, modifier: Modifier) {
        findViewById<TextView>(R.id.history_modifier_name).text = "${index + 1}. ${modifier.name ?: ""}"
        findViewById<TextView>(R.id.history_modifier_count).text = "\u00d7${modifier.count}"
    }
}

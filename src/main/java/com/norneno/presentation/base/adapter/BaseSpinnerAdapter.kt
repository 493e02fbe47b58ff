/*
 * Base ArrayAdapter for spinners that renders every item as text from getFormatShowingItemName in
 * a single TextView layout. The collapsed spinner view has no padding, while dropdown rows get
 * uniform padding and a selectable background. Subclasses only supply the item-to-text formatting.
 */
package com.norneno.presentation.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norneno.R
import com.norneno.presentation.utils.FSDrawableUtil

/**
 * Кастомный адаптер для "spinner"
 */
abstract class BaseSpinnerAdapter<T> protected constructor(context: Context, data: List<T>)
    : ArrayAdapter<T>(context, R.layout.list_item_spinner, data) {

    /**
     * This is the padding applied on all four sides of newly inflated dropdown rows.
     */
    private val padding: Int = context.resources.getDimensionPixelOffset(R.dimen.padding_full)

    abstract fun getFormatShowingItemName(item: T): String

    override fun getView(position: Int, convertView: View?, parentView: ViewGroup): View {
        // Only freshly inflated views have their padding cleared, and a recycled convertView is
        // used as it is. The layout root must be a TextView, because of the cast below.
        val currentConvertView = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_spinner, parentView, false).apply {
            setPadding(0, 0, 0, 0)
        }
        // A null item leaves the view's previous text unchanged.
        getItem(position)?.let { item ->
            (currentConvertView as TextView).text = getFormatShowingItemName(item)
        }

        return currentConvertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parentView: ViewGroup): View {
        // The background and padding are set only at inflation, so recycled dropdown rows keep the
        // styling they already have.
        val currentConvertView = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_spinner, parentView, false).apply {
            background = FSDrawableUtil.getSelectedBackground(this@BaseSpinnerAdapter.context, 0f)
            setPadding(padding, padding, padding, padding)
        }
        getItem(position)?.let { item ->
            (currentConvertView as TextView).text = getFormatShowingItemName(item)
        }
        return currentConvertView
    }
}

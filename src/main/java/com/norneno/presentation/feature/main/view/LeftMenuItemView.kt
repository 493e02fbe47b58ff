/*
 * Binds one LeftMenuItem to its row: the icon from a drawable resource, the title text, and a bold
 * or normal weight.
 */
package com.norneno.presentation.feature.main.view

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.norneno.R
import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.extension.bind

/**
 * Row of the left menu (root of list_item_left_menu); the adapter sets its background and
 * isActivated for the highlight.
 */
class LeftMenuItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView by bind(R.id.left_menu_item_icon)
    private val titleView: TextView by bind(R.id.left_menu_item_title)

    fun populate(item: LeftMenuItem) {
        iconView.setImageResource(item.iconResId)
        titleView.text = item.title
        // The typeface is set both ways, so a recycled row that was bold goes back to normal.
        titleView.setTypeface(null, if (item.bold) Typeface.BOLD else Typeface.NORMAL)
    }
}

package com.norneno.presentation.base.view

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

private const val ROTATE_DURATION = 200L

/**
 * The expand arrow of a group: it points down when collapsed and turns over when expanded.
 */
class ArrowView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setRotationArrow(expanded: Boolean) {
        animate().rotation(if (expanded) 180f else 0f).setDuration(ROTATE_DURATION).start()
    }
}

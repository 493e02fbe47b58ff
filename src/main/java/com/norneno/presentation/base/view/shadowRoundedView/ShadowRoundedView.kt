package com.norneno.presentation.base.view.shadowRoundedView

import android.content.Context
import android.support.v4.graphics.ColorUtils
import android.util.AttributeSet
import com.norneno.R
import com.norneno.extension.getColorCompatAttr
import com.norneno.presentation.base.view.shadow.ShadowLayout

/**
 * Alpha of each shadow layer, rising from the first to the fifth layer.
 */
private const val ALPHA_FIRST_LAYER = 5
private const val ALPHA_SECOND_LAYER = 16
private const val ALPHA_THIRD_LAYER = 21
private const val ALPHA_FOURTH_LAYER = 32
private const val ALPHA_FIVE_LAYER = 37

/**
 * The menu's category card: a ShadowLayout whose shadow starts at the card edge with the alpha
 * of the fifth (darkest) layer and fades outwards.
 */
class ShadowRoundedView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ShadowLayout(context, attrs, defStyleAttr) {

    init {
        updateShadowColor(ColorUtils.setAlphaComponent(context.getColorCompatAttr(R.attr.colorShadow), ALPHA_FIVE_LAYER))
    }
}

/*
 * Switch whose thumb and track are tinted grey when unchecked and accent when checked, with a
 * ripple background recolored to match. All colors are resolved once, when the view is
 * constructed, into parallel state and color arrays. onFinishInflate turns them into
 * ColorStateLists, so the tinting only happens for views inflated from XML. The state field
 * decides whether that step runs at all.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.support.v4.graphics.ColorUtils
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import com.norneno.R
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompat

class BaseSwitchCompat @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    /**
     * PRIMARY makes onFinishInflate apply the tints; NONE leaves thumb, track and background as
     * inflated.
     */
    private var state = ColorState.PRIMARY
    private val grey by lazy { context.getColorCompat(R.color.grey_light) }

    /**
     * A negative attribute means "not in this state", so index 0 matches unchecked and index 1
     * matches checked. thumbColors and trackColors pair with these entries by index.
     */
    private val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
    )
    private val thumbColors = intArrayOf(
            grey,
            context.getAccentColor()
    )
    private val trackColors = intArrayOf(
            grey,
            context.getAccentColor()
    )

    /**
     * A ColorStateList takes the first state set that matches. The empty set matches any state, so
     * it must stay last as the fallback after "enabled and checked".
     */
    private val rippleStates = arrayOf(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_checked),
            intArrayOf()
    )
    /**
     * An alpha of 120 out of 255 makes both ripple colors about 47% opaque.
     */
    private val rippleColors = intArrayOf(
            ColorUtils.setAlphaComponent(context.getAccentColor(), 120),
            ColorUtils.setAlphaComponent(grey, 120)
    )

    override fun onFinishInflate() {
        super.onFinishInflate()

        when (state) {
            ColorState.PRIMARY -> {
                // Below API 23 wrap returns a new drawable, so the tinted wrapper is set back.
                thumbDrawable?.let {
                    thumbDrawable = DrawableCompat.wrap(it)
                    DrawableCompat.setTintList(
                            thumbDrawable,
                            ColorStateList(states, thumbColors)
                    )
                }

                trackDrawable?.let {
                    trackDrawable = DrawableCompat.wrap(it)
                    DrawableCompat.setTintList(
                            trackDrawable,
                            ColorStateList(states, trackColors)
                    )
                    // An alpha of 100 out of 255 leaves the track about 39% opaque.
                    it.alpha = 100
                }

                // RippleDrawable exists only from API 21. The safe cast skips backgrounds of any
                // other type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    (background as? RippleDrawable)?.setColor(
                            ColorStateList(rippleStates, rippleColors)
                    )
                }
            }
            ColorState.NONE -> {}
        }
    }

    enum class ColorState {
        PRIMARY, NONE
    }
}

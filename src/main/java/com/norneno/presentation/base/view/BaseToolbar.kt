/*
 * Toolbar whose height follows screen orientation. After inflation it tints the navigation icon
 * with the accent and applies the height for the current orientation. On a configuration change it
 * resizes only if the orientation differs from the one last applied. currentOrientation records
 * that last applied value.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import com.norneno.R
import com.norneno.extension.getAccentColor

class BaseToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * Starts at 0, which equals Configuration.ORIENTATION_UNDEFINED, until onFinishInflate reads
     * the real orientation.
     */
    private var currentOrientation: Int = 0

    private val landscapeHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape) }
    private val portraitHeight by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait) }

    override fun onFinishInflate() {
        super.onFinishInflate()

        navigationIcon?.setColorFilter(context.getAccentColor(), PorterDuff.Mode.MULTIPLY)

        currentOrientation = context.resources.configuration.orientation
        changeConfiguration(currentOrientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            // An unchanged orientation skips the resize and the relayout.
            if (currentOrientation == it.orientation) return
            changeConfiguration(it.orientation)
        }
    }

    private fun changeConfiguration(orientation: Int) {
        // Without layout params nothing changes and currentOrientation is not updated, so the next
        // configuration change tries again.
        layoutParams?.let {
            // Any orientation other than landscape, including undefined, gets the portrait height.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                setMinimumHeight(portraitHeight)
                it.height = portraitHeight
            } else {
                setMinimumHeight(landscapeHeight)
                it.height = landscapeHeight
            }
            requestLayout()
            currentOrientation = orientation
        }
    }
}

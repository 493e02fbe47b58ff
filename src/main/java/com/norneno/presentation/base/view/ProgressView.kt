/*
 * A FrameLayout holding one centred ProgressBar, whose own visibility stands for the progress
 * state, so showing and hiding the whole layer toggles the spinner.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.norneno.extension.gone
import com.norneno.extension.visible

/**
 * A full-size spinner that layouts show over a list while it loads.
 */
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), IProgress {

    init {
        // The spinner keeps its natural size and is centred, whatever size the layout gives this
        // view.
        addView(ProgressBar(context), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * The view is made visible instead of the bar, so the whole layer shows.
     */
    override fun showProgress() = visible()

    override fun hideProgress() = gone()
}

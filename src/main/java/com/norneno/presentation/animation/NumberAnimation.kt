/*
 * Animates a CostView's displayed cost from its previous value to a new sum. The start value comes
 * from the view's costTag, and each animation frame writes the value back into that tag, so the
 * next call continues from where the last one stopped. The animator is integer-based or
 * float-based depending on the target sum, and it is started before being returned.
 */
package com.norneno.presentation.animation

import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.norneno.extension.isInteger
import com.norneno.presentation.base.view.costView.CostView

/**
 * Анимация перехода между двумя числами
 */
object NumberAnimation {

    private const val ANIMATION_DURATION = 300L

    /**
     * @param costView - view, которая будет анимировать цену
     * @param sum - до какой суммы анимировать
     */
    fun animationNumber(costView: CostView, sum: Double): ValueAnimator {
        // The animator is already running when returned, so the caller only needs the returned
        // object to cancel it or attach listeners.
        return getAnimator(getCurrentDouble(costView), sum).apply {
            interpolator = LinearInterpolator()
            addUpdateListener {
                val animatedValue = it.animatedValue
                // ofInt yields Int frames and ofFloat yields Float frames, so only one branch
                // matches for a given animator.
                when (animatedValue) {
                    is Float -> costView.cost = animatedValue
                    is Int -> costView.cost = animatedValue
                }
                // The tag is updated on every frame, so cancelling mid-way leaves it at the last
                // shown value rather than the target.
                costView.costTag = animatedValue
            }
            duration = ANIMATION_DURATION
            start()
        }
    }

    private fun getCurrentDouble(costView: CostView): Double {
        // With no tag or one of another type, counting starts from 0.0; this is the case on the
        // first animation of a view.
        return when (val tag = costView.costTag) {
            is Float -> tag.toDouble()
            is Int -> tag.toDouble()
            else -> 0.0
        }
    }

    private fun getAnimator(from: Double, sum: Double): ValueAnimator {
        // In the Int branch the start value is truncated, so a previous Float tag of 12.7 starts
        // the count at 12.
        return if (sum.isInteger()) {
            ValueAnimator.ofInt(from.toInt(), sum.toInt())
        } else {
            ValueAnimator.ofFloat(from.toFloat(), sum.toFloat())
        }
    }
}

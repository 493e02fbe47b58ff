/*
 * Attaches end-only callbacks to view Animations and to Animators, ignoring every other listener
 * event.
 */
package com.norneno.extension

import android.animation.Animator
import android.view.animation.Animation

/*** Анимации ***/

inline fun Animation.onAnimationEnd(crossinline onAnimationEnd: () -> Unit) {
    // setAnimationListener replaces any listener already set on the Animation, while the Animator
    // version below adds a listener alongside existing ones.
    this.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) = Unit

        override fun onAnimationEnd(animation: Animation?) = onAnimationEnd()

        override fun onAnimationStart(animation: Animation?) = Unit
    })
}

inline fun Animator.onAnimationEnd(crossinline onAnimationEnd: () -> Unit) {
    this.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) = Unit

        // Animator calls this when the animation finishes and also after it is cancelled, so the
        // callback runs in both cases.
        override fun onAnimationEnd(animation: Animator?) = onAnimationEnd()

        override fun onAnimationCancel(animation: Animator?) = Unit

        override fun onAnimationStart(animation: Animator?) = Unit
    })
}

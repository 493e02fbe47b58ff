/*
 * Wraps a lambda as a Runnable for use with postDelayed and removeCallbacks.
 */
package com.norneno.presentation.feature.main.view

class MainViewImplRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function.invoke()
    }
}

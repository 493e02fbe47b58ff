/*
 * Small View helpers for visibility, width, text style and lazy view lookup.
 */
package com.norneno.extension

import android.app.Activity
import android.support.annotation.IdRes
import android.support.annotation.StyleRes
import android.support.v4.widget.TextViewCompat
import android.view.View
import android.widget.TextView

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Hidden means GONE, so the view also gives up its space in the layout.
 */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Does nothing while the view has no layout params.
 */
fun View.updateWidth(width: Int) {
    layoutParams?.let {
        it.width = width
        requestLayout()
    }
}

fun TextView.setTextStyle(@StyleRes style: Int) = TextViewCompat.setTextAppearance(this, style)

/**
 * The view is looked up on first use; T may be an interface the view implements.
 */
@Suppress("UNCHECKED_CAST")
fun <T> Activity.bind(@IdRes id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun <T> View.bind(@IdRes id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

/**
 * The plain-function form of View.bind, named bindIn for Java callers.
 */
@JvmName("bindIn")
fun <T> bind(view: View, @IdRes id: Int): Lazy<T> = view.bind(id)

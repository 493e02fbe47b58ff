/*
 * Shows a message from a string resource in this fragment's context.
 */
package com.norneno.extension

import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.Toast

fun Fragment.showToast(@StringRes resId: Int, duration: Int) {
    Toast.makeText(context, getResString(resId), duration).show()
}

/*
 * Extension functions that blur or tint a Bitmap with no shared state between calls. The blur
 * downscales the source, runs a RenderScript intrinsic blur into a separate bitmap and frees every
 * native object in finally. One tint draws through a SRC_IN filter into a new ARGB_8888 bitmap,
 * keeping the source's alpha, and may recycle the source. The other multiplies the color into the
 * bitmap in place.
 */
package com.norneno.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.support.annotation.ColorInt
import com.norneno.domain.managers.CrashlyticsManager

fun Bitmap.blur(radius: Int, context: Context): Bitmap {
    var radius = radius
    // Clamped to 1..25, the range ScriptIntrinsicBlur accepts; for example 40 becomes 25 and 0
    // becomes 1.
    if (radius < 1) {
        radius = 1
    } else if (radius > 25) {
        radius = 25
    }
    // The blurred result is 40% of the source size
    val bitmap = Bitmap.createScaledBitmap(this, Math.round(width * .4f), Math.round(height * .4f), false)
    // If any RenderScript step throws, the exception is only logged and this unblurred, downscaled
    // copy is returned.
    val outputBitmap = Bitmap.createBitmap(bitmap)
    var rs: RenderScript? = null
    var intrisicBlur: ScriptIntrinsicBlur? = null
    var tmpIn: Allocation? = null
    var tmpOut: Allocation? = null

    try {
        rs = RenderScript.create(context)
        intrisicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        tmpIn = Allocation.createFromBitmap(rs, bitmap)
        tmpOut = Allocation.createFromBitmap(rs, outputBitmap)

        intrisicBlur.setRadius(radius.toFloat())
        intrisicBlur.setInput(tmpIn)
        intrisicBlur.forEach(tmpOut)
        tmpOut.copyTo(outputBitmap)
    } catch (e: Exception) {
        CrashlyticsManager.logThrowable(e)
    } finally {
        rs?.let {
            // From API 23, releaseAllContexts frees every RenderScript context the process
            // created, not only this one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RenderScript.releaseAllContexts()
            } else {
                it.destroy()
            }
        }

        intrisicBlur?.destroy()
        tmpIn?.destroy()
        tmpOut?.destroy()
        bitmap.recycle()
    }

    return outputBitmap
}

fun Bitmap.setColorFilter(@ColorInt color: Int, recycleSrc: Boolean = true): Bitmap {
    val paint = Paint().apply {
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
    val filteredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    // A recycled source yields a fully transparent bitmap of the same size.
    if (isRecycled) return filteredBitmap
    Canvas(filteredBitmap).drawBitmap(this, 0f, 0f, paint)
    if (recycleSrc) {
        recycle()
    }

    return filteredBitmap
}

fun Bitmap.colorFilter(@ColorInt color: Int) {
    val paint = Paint().apply {
        colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
    // Canvas needs this bitmap to be mutable.
    Canvas(this).drawBitmap(this, 0f, 0f, paint)
}

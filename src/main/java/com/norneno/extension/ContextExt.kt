/*
 * Context helpers for converting between dp, sp and px, and for resolving theme colors, strings
 * and drawables with fallbacks when resolution fails. Drawables are loaded through a chain of
 * compat loaders, can be tinted, and can be drawn into a bitmap. Other helpers work the clipboard,
 * choose grid span counts from screen size, and open a URL or the system settings screen for this
 * app. The annotated top-level wrappers give Java callers static methods whose JVM names differ
 * from those of the extensions.
 */
package com.norneno.extension

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.annotation.AttrRes
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.content.res.AppCompatResources
import android.util.TypedValue

import com.norneno.R
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.domain.utility.DomainUtils
import com.norneno.presentation.utils.ThemeUtils

private const val MIN_CARD_WIDTH = 300.0

/**
 * The result is truncated, not rounded: 10dp at density 2.625 is 26.25, which becomes 26px.
 */
fun Context.dpToPx(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dpToPx(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/**
 * scaledDensity includes the user's font-size setting, so sp sizes follow accessibility scaling.
 */
fun Context.spToPx(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.spToPx(value: Float): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.pxToDp(px: Int): Float = px / resources.displayMetrics.density

fun Context.pxToSp(px: Int): Float = px / resources.displayMetrics.scaledDensity

fun Context.getColorCompat(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/**
 * With resolveRefs true, references are followed to the final value, and data is returned as the
 * color; an unresolved attribute falls back to black.
 */
fun Context.getColorCompatAttr(@AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    val resolved = theme.resolveAttribute(attrRes, typedValue, true)
    return if (resolved)
        typedValue.data
    else
        Color.BLACK
}

fun Context.getStringAttr(@AttrRes attrRes: Int): String {
    val typedValue = TypedValue()
    val resolved = theme.resolveAttribute(attrRes, typedValue, true)
    return if (resolved)
        typedValue.string.toString()
    else
        ""
}

/**
 * The drawable is tinted with colorInt, which defaults to the theme accent. On versions before
 * Lollipop it is wrapped and mutated first. The bitmap takes the drawable's intrinsic size, which
 * must be positive for createBitmap.
 */
fun Context.getBitmapFromVectorDrawable(drawableId: Int, @ColorInt colorInt: Int = getAccentColor()): Bitmap? {
    val drawable = getDrawableColor(drawableId, colorInt)
    if (drawable != null) {
        val finalDrawable = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.wrap(drawable).mutate() ?: return null
        }
        else {
            drawable
        }
        val bitmap = Bitmap.createBitmap(finalDrawable.intrinsicWidth,
                finalDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds cover the whole canvas so the drawing fills the bitmap exactly.
        finalDrawable.setBounds(0, 0, canvas.width, canvas.height)
        finalDrawable.draw(canvas)
        return bitmap
    }
    return null
}

@ColorInt
fun Context.getAccentColor(): Int {
    return ThemeUtils.getThemeAccentColor(this)
}

/**
 * The getter's default JVM name would clash with the extension getAccentColor(Context), so it is
 * renamed.
 */
val Context.accentColor: Int
    @JvmName("accentColorOf") get() = getAccentColor()

/**
 * Without a JvmName this would compile to the same static signature as the getAccentColor
 * extension.
 */
@JvmName("getAccentColorOf")
fun getAccentColor(context: Context): Int = context.getAccentColor()

@JvmName("getColorCompatAttrOf")
fun getColorCompatAttr(context: Context, @AttrRes attrRes: Int): Int = context.getColorCompatAttr(attrRes)

@JvmName("getStringAttrOf")
fun getStringAttr(context: Context, @AttrRes attrRes: Int): String = context.getStringAttr(attrRes)

@JvmName("getDrawableAccentColorOf")
fun getDrawableAccentColor(context: Context, @DrawableRes drawableRes: Int): Drawable? = context.getDrawableAccentColor(drawableRes)

fun Context.getDrawableCompat(@DrawableRes drawableRes: Int): Drawable? = getDrawableColor(drawableRes, null)

/**
 * Each loader is tried only when the previous one returns null. Any exception is logged and gives
 * null. MULTIPLY scales each color channel, so white areas take on colorInt and black areas stay
 * black.
 */
fun Context.getDrawableColor(@DrawableRes drawableRes: Int, @ColorInt colorInt: Int? = null): Drawable? {
    var drawable = try {
        ContextCompat.getDrawable(this, drawableRes)
                ?: VectorDrawableCompat.create(resources, drawableRes, theme)
                ?: AppCompatResources.getDrawable(this, drawableRes)
    }
    catch (exc: Exception) {
        CrashlyticsManager.logThrowable(exc)
        null
    }
    if (colorInt != null)
        drawable?.setColorFilter(colorInt, PorterDuff.Mode.MULTIPLY)

    return drawable
}

fun Context.getDrawableAccentColor(@DrawableRes drawableRes: Int): Drawable? {
    return ThemeUtils.getThemeAccentDrawable(this, drawableRes)
}

fun Context.copyToClipboard(label: String?, text: String?) {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // A null label falls back to the app name, and a null text falls back to an empty string.
    val clip = ClipData.newPlainText(label ?: getResString(R.string.app_name), text
            ?: "")
    clipboard.primaryClip = clip
}

fun Context.getClipboardText(): String {
    val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Only the first clip item is read; a missing clip, item or text gives an empty string.
    return clipboard.primaryClip?.getItemAt(0)?.text?.toString()
            ?: ""
}

fun Context.getListSpanCount(): Int {
    // One span per 300dp of width, rounded down: 720dp gives 2.4, so 2 spans, and widths under
    // 300dp give 0.
    return Math.floor(getScreenWidthDp() / MIN_CARD_WIDTH).toInt()
}

fun Context.getMenuSpanCount(): Int {
    // The first else belongs to the orientation check, so tablets get 3 spans in landscape and 2
    // in portrait, and all other devices get 1.
    return if (DomainUtils.isTablet())
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        3
    else
        2
    else
        1
}

fun Context.getScreenWidthDp(): Int {
    return resources.configuration.screenWidthDp
}

fun Context.getScreenWidthPx(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.getScreenHeightDp(): Int {
    return resources.configuration.screenHeightDp
}

fun Context.getScreenHeightPx(): Int {
    return resources.displayMetrics.heightPixels
}

/**
 * getDimensionPixelSize rounds to whole pixels and gives at least 1px for any nonzero dimension.
 */
@Throws(Resources.NotFoundException::class)
fun Context.getDimensionPixel(@DimenRes id: Int): Int {
    return resources.getDimensionPixelSize(id)
}

/**
 * Returns false instead of throwing when no installed activity can view the URL. Pass newTask when
 * the context is not an Activity.
 */
fun Context.browse(url: String, newTask: Boolean = false): Boolean {
    try {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
        return true
    }
    catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        return false
    }
}

private inline fun <reified T> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

fun Context.openAppSettings() {
    // The package URI opens the system details page for this app specifically.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.packageName))
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // Assigning flags replaces any earlier ones, and NEW_TASK lets this start from a non-Activity
    // context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    this.startActivity(intent)
}

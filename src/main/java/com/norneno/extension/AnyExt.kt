/*
 * Small helpers for class-name tags, resource lookups and reflective access to private fields.
 * Strings go through TranslateStringManager, while integers and dimensions are read from the
 * Globals.instance resources. The field helpers only see fields declared by the receiver's own
 * runtime class, not inherited ones. They swallow reflection errors and report failure as null or
 * false.
 */
package com.norneno.extension

import android.support.annotation.DimenRes
import android.support.annotation.IntegerRes
import android.support.annotation.StringRes
import com.norneno.domain.Globals
import com.norneno.domain.managers.TranslateStringManager

// Возвращает тег класса (простое имя класса)
inline fun <reified T : Any> getClassTag(): String = T::class.simpleName ?: ""

/**
 * A null receiver gives an empty string.
 */
fun Any?.getClassTag() = this?.javaClass?.simpleName ?: ""

/** Строка по идентификатору **/
fun getResString(@StringRes resId: Int): String = TranslateStringManager.getTranslateString(resId)

/**
 * JvmName avoids a clash with the top-level getResString(Int) above, which has the same static JVM
 * signature.
 */
@JvmName("getResStringOf")
fun Int.getResString(): String = getResString(this)

/** "#RRGGBB" of a colour **/
fun Int.toColorHex(): String = String.format("#%06X", 0xFFFFFF and this)

/** Integer по идентификатору **/
fun getInteger(@IntegerRes resId: Int) = Globals.instance.resources.getInteger(resId)

/** Размер в пикселях по идентификатору **/
fun getDimensionPixel(@DimenRes resId: Int) = Globals.instance.resources.getDimensionPixelSize(resId)

@Suppress("UNCHECKED_CAST")
fun <T> Any.getPrivateField(name: String): T? {
    var data: Any? = null

    try {
        val declaredField = this::class.java.getDeclaredField(name)
        declaredField.isAccessible = true

        data = declaredField.get(this)
    } catch (ignored: Exception) {
    }

    // A missing field, a failed access or a null field value all give null. The cast is unchecked,
    // so a wrong T only fails where the caller uses the result.
    return data as T?
}

fun Any.setPrivateField(name: String, value: Any): Boolean {
    try {
        val declaredField = this::class.java.getDeclaredField(name)
        declaredField.isAccessible = true

        declaredField.set(this, value)
    } catch (e: Exception) {
        return false
    }

    return true
}

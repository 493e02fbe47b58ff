/*
 * On API 29 and above, it mutates the public cursor drawable, tints it and sets it back. Below
 * that, it loads the cursor resource, tints a mutated copy and writes that copy into the editor as
 * both entries of its cursor drawable array.
 */
package com.norneno.presentation.base.view

import android.graphics.PorterDuff
import android.os.Build
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.widget.EditText
import android.widget.TextView

/**
 * Tints the text cursor of an EditText. Before API 29 the cursor drawable is only reachable
 * through TextView's private fields, so this throws where they differ.
 */
object EditTextTint {

    fun applyColor(editText: EditText, @ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // mutate() keeps the tint off other views that share the same drawable; with no cursor
            // drawable, nothing changes.
            editText.textCursorDrawable?.mutate()?.let {
                it.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                editText.textCursorDrawable = it
            }
            return
        }
        val resField = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        resField.isAccessible = true
        val drawable = ContextCompat.getDrawable(editText.context, resField.getInt(editText))!!.mutate()
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        val editorField = TextView::class.java.getDeclaredField("mEditor")
        editorField.isAccessible = true
        val editor = editorField.get(editText)
        val cursorField = editor.javaClass.getDeclaredField("mCursorDrawable")
        cursorField.isAccessible = true
        cursorField.set(editor, arrayOf(drawable, drawable))
    }
}

// Stand-in for VectorMaster (com.sdsmdg.harjot.vectormaster), which no registry serves: reads a
// vector drawable's <path> elements (name, pathData, fill and stroke colour, stroke width), lets
// callers recolour a path by its name and draws the paths scaled from the viewport to the bounds.
package com.sdsmdg.harjot.vectormaster

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.PathParser
import com.sdsmdg.harjot.vectormaster.models.PathModel
import org.xmlpull.v1.XmlPullParser

private const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

class VectorMasterDrawable(private val context: Context, resId: Int) : Drawable() {

    private val paths = mutableListOf<PathModel>()
    private var width = 0
    private var height = 0
    private var viewportWidth = 1f
    private var viewportHeight = 1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        val parser = context.resources.getXml(resId)
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            // Only vector and path elements are read here, so groups with their transforms, clip
            // paths and path attributes such as alpha or trim are skipped, unlike VectorMaster,
            // which also models groups and clip paths.
            when (parser.name) {
                "vector" -> {
                    width = dimension(parser.getAttributeValue(ANDROID_NS, "width"))
                    height = dimension(parser.getAttributeValue(ANDROID_NS, "height"))
                    viewportWidth = parser.getAttributeFloatValue(ANDROID_NS, "viewportWidth", width.toFloat())
                    viewportHeight = parser.getAttributeFloatValue(ANDROID_NS, "viewportHeight", height.toFloat())
                }
                "path" -> paths.add(PathModel(
                        parser.getAttributeValue(ANDROID_NS, "name"),
                        PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID_NS, "pathData")),
                        color(parser.getAttributeValue(ANDROID_NS, "fillColor")),
                        color(parser.getAttributeValue(ANDROID_NS, "strokeColor")),
                        parser.getAttributeFloatValue(ANDROID_NS, "strokeWidth", 0f)))
            }
        }
        parser.close()
    }

    fun getPathModelByName(name: String): PathModel? = paths.firstOrNull { it.name == name }

    override fun getIntrinsicWidth() = width

    override fun getIntrinsicHeight() = height

    override fun draw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.scale(bounds.width() / viewportWidth, bounds.height() / viewportHeight)
        for (path in paths) {
            if (path.fillColor != 0) {
                paint.style = Paint.Style.FILL
                paint.color = path.fillColor
                canvas.drawPath(path.path, paint)
            }
            if (path.strokeColor != 0 && path.strokeWidth > 0) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = path.strokeWidth
                paint.color = path.strokeColor
                canvas.drawPath(path.path, paint)
            }
        }
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT

    // "24.0dip" and the like, in pixels
    private fun dimension(value: String?): Int {
        val number = value?.takeWhile { it.isDigit() || it == '.' }?.toFloatOrNull() ?: return 0
        return (number * context.resources.displayMetrics.density).toInt()
    }

    // "#AARRGGBB" as aapt writes it, or "@<id>" of a colour resource
    private fun color(value: String?): Int = when {
        value == null -> 0
        value.startsWith("@") -> ContextCompat.getColor(context, value.substring(1).toInt())
        else -> Color.parseColor(value)
    }
}

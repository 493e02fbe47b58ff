/*
 * Draws a card background: a filled outline inset from the bounds by the shadow padding, with a
 * gradient shadow painted into that padding around it. Setters and bounds or state changes mark
 * the shapes dirty, and the next draw rebuilds the outline, corner paths, shaders and corner
 * anchor points before painting. The shadow is painted before the fill. It is built once, for the
 * top-left corner and top edge in local coordinates. It is reused on all four sides by translating
 * to each corner's arc center and rotating in steps of 90 degrees.
 */
package com.norneno.presentation.base.view.shadow

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.support.annotation.ColorInt

import com.norneno.presentation.utils.CanvasUtils

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Both shadow colors feed every shader: the start color lies next to the card and the end color at
 * the outer rim. The radius passed here skips the negative check that the cornerRadius setter
 * makes.
 */
class RoundRectDrawableWithShadow(
    backgroundColor: ColorStateList,
    radius: Float,
    shadowPadding: RectF,
    @ColorInt
    private var shadowStartColor: Int,
    @ColorInt
    private var shadowEndColor: Int
) : Drawable() {

    /**
     * A different non-negative value marks the shapes for rebuilding and requests a redraw.
     * Setting the same value does nothing, and a negative value throws.
     */
    var cornerRadius = radius
        set(radius) {
            if (radius < 0) {
                throw IllegalArgumentException("Invalid radius $radius. Must be >= 0")
            }
            if (field != radius) {
                field = radius
                dirty = true
                invalidateSelf()
            }
        }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private var cornerShadowPaint: Paint
    private var edgeShadowPaint: Paint

    private val cardBounds: RectF = RectF()
    private var cornerShadowPath: Path = Path()

    private var emptyCornerShadowPath: Path = Path()

    /**
     * Set by the setters that change geometry or colors and by bounds or state changes, and
     * cleared in draw after buildComponents, so each change costs at most one rebuild, done only
     * when drawn.
     */
    private var dirty = true
    /**
     * Shadow band thickness shared by all four sides and corners: the largest padding side passed
     * through toEven, so padding (2, 4, 2, 6) gives 6.
     */
    private var maxInnerShadowSize: Float = 0.toFloat()

    /**
     * Shades a corner whose flag is false and is used together with emptyCornerShadowPath.
     */
    private var emptyCornerShadowPaint: Paint

    private lateinit var background: ColorStateList

    private val shadowPadding = RectF()

    /**
     * Rounded outline of the card area inside the shadow padding, rebuilt with the components.
     */
    private val backgroundPath = Path()

    /** Discover top left corner (x, y) coordinate on canvas after translation */
    private val tlPointF: PointF = PointF()

    /** Discover top right corner (x, y) coordinate on canvas after translation */
    private val trPointF: PointF = PointF()

    /** Discover bottom right corner (x, y) coordinate on canvas after translation */
    private val brPointF: PointF = PointF()

    /** Discover bottom left corner (x, y) coordinate on canvas after translation */
    private val blPointF: PointF = PointF()

    /**
     * Corner flags, all false at start. True gives that corner the quarter-ring shadow and a zero
     * edge inset. False uses the empty-corner path and extends both neighboring edges by the
     * radius.
     */
    private var tl = false
    private var tr = false
    private var br = false
    private var bl = false

    /**
     * Discover how much need to inset top, right, bottom, left edge gradient drawing
     * If corner not round, the edge is extended by the corner radius.
     */
    private val insets = FloatArray(4)

    /**
     * Runs after the property initializers above, so paint and the shadowPadding field already
     * exist. In here, shadowPadding names the constructor argument, not the field. The shadow
     * paints get their shaders only in the first buildShadowCorners.
     */
    init {
        setBackgroundColor(backgroundColor)

        cornerShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        cornerShadowPaint.style = Paint.Style.FILL

        emptyCornerShadowPaint = Paint(cornerShadowPaint)
        edgeShadowPaint = Paint(cornerShadowPaint)
        // Edge bands are drawn without antialiasing, and buildShadowCorners sets this again when
        // it replaces the shader.
        edgeShadowPaint.isAntiAlias = false
        setShadowPadding(shadowPadding)
    }

    /**
     * Casting float to int, if value odd - decrement value
     */
    private fun toEven(value: Float): Int {
        // Rounds half up, then lowers an odd result by one: 4.6 gives 5 then 4, 3.4 gives 3 then
        // 2, and 6.0 stays 6.
        val i = (value + .5f).toInt()
        return if (i % 2 == 1) i - 1 else i
    }

    /**
     * Setting a new background color.
     *
     * @param color A ColorStateList object containing the new color.
     */
    fun setBackgroundColor(color: ColorStateList?) {
        var newColor = color
        // A null list falls back to a fully transparent color.
        if (newColor == null) {
            newColor = ColorStateList.valueOf(Color.TRANSPARENT)
        }
        background = newColor
        // The fill color is resolved for the drawable's current state, falling back to the list's
        // default color.
        paint.color = background.getColorForState(state, background.defaultColor)
    }

    /**
     * Setting a new background color.
     *
     * @param color A Color int that defines the new color
     */
    fun setBackgroundColor(@ColorInt color: Int) {
        background = ColorStateList.valueOf(color)
        paint.color = background.getColorForState(state, background.defaultColor)
    }

    /**
     * Setting alpha.
     */
    override fun setAlpha(alpha: Int) {
        // The same alpha goes to the fill and to all three shadow paints, so the whole drawable
        // fades together.
        paint.alpha = alpha
        cornerShadowPaint.alpha = alpha
        emptyCornerShadowPaint.alpha = alpha
        edgeShadowPaint.alpha = alpha
    }

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        // Only marks dirty; the outline and anchor points are rebuilt from the new bounds on the
        // next draw.
        this.dirty = true
    }

    fun setShadowPadding(padding: RectF) {
        // RectF equality compares the four coordinates, so an equal padding keeps the built
        // shapes. During init the field is still all zero, so a zero padding leaves
        // maxInnerShadowSize at 0.
        if (shadowPadding != padding) {

            maxInnerShadowSize = toEven(max(max(padding.left, padding.top),
                    max(padding.right, padding.bottom))).toFloat()
            shadowPadding.set(padding)

            dirty = true
            invalidateSelf()
        }
    }

    fun setCorners(topLeft: Boolean, topRight: Boolean, bottomRight: Boolean, bottomLeft: Boolean) {
        // Passing the current flags does nothing; any changed flag triggers a rebuild and a
        // redraw.
        if (tl != topLeft || tr != topRight || br != bottomRight || bl != bottomLeft) {
            tl = topLeft
            tr = topRight
            br = bottomRight
            bl = bottomLeft
            dirty = true
            invalidateSelf()
        }
    }

    fun setShadowStartColor(@ColorInt color: Int) {
        if (color == shadowStartColor) {
            return
        }
        shadowStartColor = color
        dirty = true
        invalidateSelf()
    }

    override fun getPadding(padding: android.graphics.Rect): Boolean {
        // Each side is rounded to the nearest pixel, so 2.5 becomes 3. Returning true reports that
        // this padding applies.
        padding.set(Rect(shadowPadding.left.roundToInt(), shadowPadding.top.roundToInt(),
                shadowPadding.right.roundToInt(), shadowPadding.bottom.roundToInt()))
        return true
    }

    override fun onStateChange(stateSet: IntArray): Boolean {
        // The new fill color is resolved from the given state set. Returning true only when it
        // differs tells the caller that the drawable changed.
        val newColor = background.getColorForState(stateSet, background.defaultColor)
        if (paint.color == newColor) {
            return false
        } else {
            paint.color = newColor
            dirty = true
            invalidateSelf()
            return true
        }
    }

    override fun isStateful(): Boolean {
        // Stateful when the color list varies by state, which lets state changes reach
        // onStateChange.
        return background.isStateful || super.isStateful()
    }

    override fun setColorFilter(cf: ColorFilter?) {
        // Only the fill paint takes the filter; the shadow paints keep their shader colors.
        paint.colorFilter = cf
    }

    override fun draw(canvas: Canvas) {
        // Rebuilds lazily with the current bounds just before painting, so several setter calls in
        // a row cost one rebuild.
        if (dirty) {
            buildComponents(bounds)
            dirty = false
        }

        drawShadow(canvas)
        canvas.drawPath(backgroundPath, paint)
    }

    private fun drawShadow(canvas: Canvas) {
        var restoreCount: Int
        var drawEdges: Boolean
        // Each side's band is drawn only when that side's padding is positive, but its corner
        // shape is always drawn.
        val shadowSpaceExists = shadowPadding.top > 0
        var corner: Path
        var cornerPaint: Paint

        // translate processed corner
        // 1) check is the necessary to draw shadow (if padding != 0)
        // 2) choose corner instance, depends on isRound
        // 3) draw corner
        // 4) write restore count of canvas, before make translating and rotate
        // 5) translate translating point to edge bisector of corner
        // 6) rotate according a specification of corner
        // 7) Draw a edge shadow
        drawEdges = shadowSpaceExists
        corner = if (tl) cornerShadowPath else emptyCornerShadowPath
        cornerPaint = if (tl) cornerShadowPaint else emptyCornerShadowPaint
        restoreCount = canvas.save()
        canvas.translate(tlPointF.x, tlPointF.y)
        canvas.drawPath(corner, cornerPaint)
        if (drawEdges) {
            // In local coordinates the band spans x from -insets[0] to the distance to trPointF
            // plus insets[1], and y over the shadow thickness just outside the card edge. With
            // anchors (12,12) and (88,12), radius 8, thickness 4 and both corners round, it covers
            // x 0..76 and y -12..-8, which is x 12..88 and y 0..4 on the canvas.
            canvas.drawRect(-insets[0], -cornerRadius - maxInnerShadowSize, trPointF.x - tlPointF.x + insets[1],
                    -cornerRadius, edgeShadowPaint)
        }
        canvas.restoreToCount(restoreCount)

        drawEdges = shadowPadding.right > 0
        corner = if (tr) cornerShadowPath else emptyCornerShadowPath
        cornerPaint = if (tr) cornerShadowPaint else emptyCornerShadowPaint
        restoreCount = canvas.save()
        canvas.translate(trPointF.x, trPointF.y)
        // A 90 degree clockwise turn maps local up to canvas right and local x to canvas down, so
        // the same rectangle lies along the right edge from trPointF to brPointF.
        canvas.rotate(90f)
        canvas.drawPath(corner, cornerPaint)
        if (drawEdges) {
            canvas.drawRect(-insets[1], -cornerRadius - maxInnerShadowSize, brPointF.y - trPointF.y + insets[2],
                    -cornerRadius, edgeShadowPaint)
        }
        canvas.restoreToCount(restoreCount)

        drawEdges = shadowPadding.bottom > 0
        corner = if (br) cornerShadowPath else emptyCornerShadowPath
        cornerPaint = if (br) cornerShadowPaint else emptyCornerShadowPaint
        restoreCount = canvas.save()
        canvas.translate(brPointF.x, brPointF.y)
        // At 180 degrees local x runs leftward, so the length is measured from brPointF to
        // blPointF.
        canvas.rotate(180f)
        canvas.drawPath(corner, cornerPaint)
        if (drawEdges) {
            canvas.drawRect(-insets[2], -cornerRadius - maxInnerShadowSize, brPointF.x - blPointF.x + insets[3],
                    -cornerRadius, edgeShadowPaint)
        }
        canvas.restoreToCount(restoreCount)

        drawEdges = shadowPadding.left > 0
        corner = if (bl) cornerShadowPath else emptyCornerShadowPath
        cornerPaint = if (bl) cornerShadowPaint else emptyCornerShadowPaint
        restoreCount = canvas.save()
        canvas.translate(blPointF.x, blPointF.y)
        // At 270 degrees local x runs upward from blPointF to tlPointF, with insets[3] extending
        // its start and insets[0] its end.
        canvas.rotate(270f)
        canvas.drawPath(corner, cornerPaint)
        if (drawEdges) {
            canvas.drawRect(-insets[3], -cornerRadius - maxInnerShadowSize, blPointF.y - tlPointF.y + insets[0],
                    -cornerRadius, edgeShadowPaint)
        }

        canvas.restoreToCount(restoreCount)
    }

    /**
     * Build corner paths, shadow shaders and corner anchor points
     */
    private fun buildShadowCorners() {
        // Circles of radius cornerRadius and cornerRadius + maxInnerShadowSize around the local
        // origin, which drawShadow moves to each corner's arc center.
        val innerBounds = RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius)
        val outerBounds = RectF(innerBounds)
        outerBounds.inset(-maxInnerShadowSize, -maxInnerShadowSize)
        val outerShadowBounds = RectF(
                -cornerRadius - maxInnerShadowSize,
                -cornerRadius - maxInnerShadowSize,
                -cornerRadius,
                -cornerRadius)

        // Quarter ring in the upper-left quadrant: out along the x axis to the outer circle, along
        // its arc up to the y axis, in to the inner circle and back along the inner arc, filled
        // even-odd.
        cornerShadowPath.reset()
        cornerShadowPath.fillType = Path.FillType.EVEN_ODD
        cornerShadowPath.moveTo(-cornerRadius, 0f)
        cornerShadowPath.rLineTo(-maxInnerShadowSize, 0f)
        cornerShadowPath.arcTo(outerBounds, 180f, 90f, false)
        cornerShadowPath.arcTo(innerBounds, 270f, -90f, false)
        cornerShadowPath.close()

        emptyCornerShadowPath.reset()
        emptyCornerShadowPath.fillType = Path.FillType.EVEN_ODD
        // Starts at the square corner point (-r, -r), runs left by the thickness, then follows the
        // upper half of the oval inscribed in the thickness-sized square diagonally outside that
        // point, then a vertical line before closing.
        emptyCornerShadowPath.moveTo(-cornerRadius, -cornerRadius)
        emptyCornerShadowPath.rLineTo(-maxInnerShadowSize, 0f)
        emptyCornerShadowPath.arcTo(outerShadowBounds, 180f, 180f, false)
        emptyCornerShadowPath.rLineTo(0f, -maxInnerShadowSize)
        emptyCornerShadowPath.close()

        // With radius 8 and thickness 4 the ratio is 8/12, about 0.67: solid start color out to
        // radius 8, fading to the end color at 12. When both are 0 the radius falls back to 0.1,
        // since RadialGradient rejects a radius that is not positive.
        val center = cornerRadius + maxInnerShadowSize
        val startRatio = cornerRadius / center
        cornerShadowPaint.shader = RadialGradient(
                0F,
                0F,
                if (center > 0) center else 0.1f,
                intArrayOf(
                        shadowStartColor,
                        shadowStartColor,
                        shadowEndColor),
                floatArrayOf(0f, startRatio, 1f),
                Shader.TileMode.CLAMP)

        // Centered on the square corner point and fading over the thickness, with the same 0.1
        // fallback when the thickness is 0.
        emptyCornerShadowPaint.shader = RadialGradient(
                -cornerRadius,
                -cornerRadius,
                if (maxInnerShadowSize > 0) maxInnerShadowSize else 0.1f,
                intArrayOf(shadowStartColor, shadowEndColor),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP)

        // Vertical gradient over the top band: end color on the outer line y = -r - s and start
        // color next to the card at y = -r. The canvas rotation in drawShadow turns it to face
        // outward on every side.
        edgeShadowPaint.shader = LinearGradient(
                0f,
                -cornerRadius - maxInnerShadowSize,
                0f,
                -cornerRadius,
                intArrayOf(shadowEndColor, shadowStartColor),
                floatArrayOf(0f, 1f),
                Shader.TileMode.CLAMP)
        edgeShadowPaint.isAntiAlias = false

        // These are the arc centers of the card's corners, inside the padding. For example, bounds
        // (0, 0, 100, 60), radius 8 and padding 4 give (12,12), (88,12), (88,48) and (12,48).
        tlPointF.set(cardBounds.left + cornerRadius + shadowPadding.left,
                cardBounds.top + cornerRadius + shadowPadding.top)
        insets[0] = if (tl) 0f else cornerRadius

        trPointF.set(cardBounds.right - cornerRadius - shadowPadding.right,
                cardBounds.top + cornerRadius + shadowPadding.top)
        insets[1] = if (tr) 0f else cornerRadius

        brPointF.set(cardBounds.right - cornerRadius - shadowPadding.right,
                cardBounds.bottom - cornerRadius - shadowPadding.bottom)
        insets[2] = if (br) 0f else cornerRadius

        blPointF.set(cardBounds.left + cornerRadius + shadowPadding.left,
                cardBounds.bottom - cornerRadius - shadowPadding.bottom)
        insets[3] = if (bl) 0f else cornerRadius
    }

    /**
     * Called whenever dirty is true
     *
     * @param bounds is a card bound
     */
    private fun buildComponents(bounds: android.graphics.Rect) {
        // The fill outline is the bounds shrunk by each side's padding, so bounds (0,0,100,60)
        // with padding 4 give (4,4,96,56). The corner flags go to CanvasUtils with the radius for
        // both axes, and the shadow parts are built afterwards from the same cardBounds.
        cardBounds.set(bounds)
        val canvasBg = RectF(
                bounds.left.toFloat() + shadowPadding.left,
                bounds.top.toFloat() + shadowPadding.top,
                bounds.right.toFloat() - shadowPadding.right,
                bounds.bottom.toFloat() - shadowPadding.bottom)

        backgroundPath.reset()
        backgroundPath.set(CanvasUtils.getRoundedRectPath(canvasBg, cornerRadius, cornerRadius,
                tl, tr, br, bl))

        buildShadowCorners()
    }

    override fun getOpacity(): Int {
        // Reported as translucent whatever colors are set.
        return PixelFormat.TRANSLUCENT
    }
}

/*
 * A FrameLayout that paints a rounded, shadowed card behind its children through a
 * RoundRectDrawableWithShadow and clips drawing to a matching rounded path. The corner flags,
 * radius and shadow padding live in this view and are pushed both into the drawable and into the
 * clip path built by updatePaths, so setters that change them rebuild the path and invalidate. A
 * ShadowType picks which sides carry shadow: changeShadowType sets corners and padding on the
 * drawable and the view, then shrinks the layout margins by the shadow padding on those sides.
 * Margins given through setLayoutParams or setMargins are kept as originals, so each
 * re-application starts from them rather than from already shrunk values.
 */
package com.norneno.presentation.base.view.shadow

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.annotation.AttrRes
import android.support.annotation.ColorInt
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.norneno.R
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.getDimensionPixel
import com.norneno.presentation.base.view.shadowRoundedView.LayoutMarginPadding
import com.norneno.presentation.base.view.shadowRoundedView.ShadowType
import com.norneno.presentation.utils.CanvasUtils

open class ShadowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Last params object seen by setLayoutParams; compared by identity so margins are saved only
     * once per new params object.
     */
    private var currentParams: ViewGroup.LayoutParams? = null
    /**
     * Margins as requested by the caller, before any shadow padding is subtracted.
     */
    private var originalMargins = LayoutMarginPadding()
    private var shadowType: ShadowType = ShadowType.ALONE
    private val clipRectF = RectF()
    private val clipPath = Path()
    /**
     * Corner rounding flags, shared by the drawable and the clip path; setCorners keeps both in
     * step.
     */
    private var tl: Boolean = false
    private var tr: Boolean = false
    private var br: Boolean = false
    private var bl: Boolean = false
    private var radius: Float = 0f
    private var shadowColorStart: Int = 0
    private var backColor: Int = 0
    /**
     * Shadow padding in whole pixels, truncated from the dimension read in init.
     */
    private val shadowPadding: Int
    private lateinit var backDrawable: RoundRectDrawableWithShadow

    init {
        // Theme and resource defaults, each overridden below by the matching XML attribute when
        // one is set.
        var shadowStartColor: Int = context.getColorCompatAttr(R.attr.colorShadow)
        var shadowPadding: Float = context.getDimensionPixel(R.dimen.shadow_content_padding).toFloat()
        var radius: Float = getDimensionPixel(R.dimen.main_radius).toFloat()
        var backColor: Int = context.getColorCompatAttr(R.attr.colorBackground)
        // The end color defaults to 0 unless the XML attribute gives one.
        var shadowEndColor: Int = 0

        if (attrs != null) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ShadowLayout, 0, 0
            )
            tl = typedArray.getBoolean(R.styleable.ShadowLayout_RoundTopLeft, false)
            tr = typedArray.getBoolean(R.styleable.ShadowLayout_RoundTopTight, false)
            br = typedArray.getBoolean(R.styleable.ShadowLayout_RoundBottomRight, false)
            bl = typedArray.getBoolean(R.styleable.ShadowLayout_RoundBottomLeft, false)
            radius = typedArray.getDimension(R.styleable.ShadowLayout_cornerRadius, radius)
            shadowPadding = typedArray.getDimension(R.styleable.ShadowLayout_contentPadding, shadowPadding)
            shadowStartColor = typedArray.getColor(R.styleable.ShadowLayout_shadowStartColor, shadowStartColor)
            shadowEndColor = typedArray.getColor(R.styleable.ShadowLayout_shadowEndColor, shadowEndColor)
            backColor = typedArray.getColor(R.styleable.ShadowLayout_shadowBackColor, backColor)
            // The typed array must be recycled once all attributes are read.
            typedArray.recycle()
        }

        this.radius = radius
        shadowColorStart = shadowStartColor
        this.backColor = backColor
        this.shadowPadding = shadowPadding.toInt()
        // The drawable starts with the same padding on all four sides.
        val cardBack = ColorStateList.valueOf(backColor)
        backDrawable =
            RoundRectDrawableWithShadow(
                cardBack,
                this.radius,
                RectF(shadowPadding, shadowPadding, shadowPadding, shadowPadding),
                shadowStartColor,
                shadowEndColor
            )
        backDrawable.setCorners(tl, tr, br, bl)
        background = backDrawable
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A layout pass with an unchanged size skips rebuilding the clip path.
        if (w == oldw && h == oldh) {
            return
        }
        updatePaths()
    }

    private fun updatePaths() {
        // The clip rectangle is the view bounds inset by the current padding, so updatePaths must
        // run again whenever padding or size changes.
        clipRectF[paddingLeft.toFloat(), paddingTop.toFloat(), width.toFloat() - paddingRight] = height.toFloat() - paddingBottom
        clipPath.reset()
        clipPath.set(
            CanvasUtils.getRoundedRectPath(
                clipRectF,
                radius, radius,
                tl, tr, br, bl
            )
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The clip is set after super.onDraw, so it leaves this view's own onDraw output alone and
        // limits only later drawing on the same canvas.
        canvas?.clipPath(clipPath)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // Identity check: passing the same object again does not re-save its already shrunk
        // margins as originals.
        if (currentParams !== params) {
            currentParams = params
            originalMargins.saveParamsMargins(currentParams)
            applyMarginForParams(params)
        }
        super.setLayoutParams(params)
    }

    fun setCorners(tl: Boolean, tr: Boolean, br: Boolean, bl: Boolean) {
        // Unchanged flags return before the path is rebuilt or the view redrawn.
        if (this.tl == tl && this.tr == tr && this.br == br && this.bl == bl) {
            return
        }
        // The drawable and the local flags are updated together so the painted corners and the
        // clip corners match.
        backDrawable.setCorners(tl, tr, br, bl)
        this.tl = tl
        this.tr = tr
        this.br = br
        this.bl = bl
        updatePaths()
        invalidate()
    }

    fun setRadius(radius: Float) {
        if (radius != this.radius) {
            this.radius = radius
            // NONE keeps its square corners; the clip path takes the new radius at once.
            if (shadowType != ShadowType.NONE) backDrawable.cornerRadius = radius
            updatePaths()
            invalidate()
        }
    }

    /**
     * A null argument leaves that side unchanged; left and right are stored as start and end, then
     * applied as left and right margins.
     */
    fun setMargins(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
        left?.let { originalMargins.start = it }
        top?.let { originalMargins.top = it }
        right?.let { originalMargins.end = it }
        bottom?.let { originalMargins.bottom = it }
        applyMarginForParams(layoutParams)
    }

    private fun updateParams() {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        applyMarginForParams(params)
    }

    // Margins are shrunk by the shadow padding on the sides where the shadow is drawn
    private fun applyMarginForParams(params: ViewGroup.LayoutParams?) {
        // Params without margins, including null, are left untouched.
        if (params !is ViewGroup.MarginLayoutParams) return
        // Only the sides where shadow is drawn lose shadowPadding. For example, with a top margin
        // of 16 and a padding of 8, ALONE and FIRST get 8 while LAST keeps 16.
        params.topMargin = when (shadowType) {
            ShadowType.FIRST,
            ShadowType.ALONE -> originalMargins.top - shadowPadding
            else -> originalMargins.top
        }
        params.bottomMargin = when (shadowType) {
            ShadowType.LAST,
            ShadowType.ALONE -> originalMargins.bottom - shadowPadding
            else -> originalMargins.bottom
        }
        // Every type except NONE draws shadow on the left and right edges.
        params.leftMargin = when (shadowType) {
            ShadowType.NONE -> originalMargins.start
            else -> originalMargins.start - shadowPadding
        }
        params.rightMargin = when (shadowType) {
            ShadowType.NONE -> originalMargins.end
            else -> originalMargins.end - shadowPadding
        }
    }

    fun changeShadowType(shadowType: ShadowType) {
        if (this.shadowType == shadowType) {
            return
        }
        this.shadowType = shadowType
        // NONE draws square corners; every other type uses the stored radius.
        if (shadowType == ShadowType.NONE) {
            backDrawable.cornerRadius = 0f
        } else {
            backDrawable.cornerRadius = radius
        }
        updateBackgroundDrawable()
        // Margins are reapplied to the cached params object, so they follow the new type.
        applyMarginForParams(currentParams)
    }

    fun updateShadowTypeColoredResource(@ColorInt backgroundColor: Int) {
        this.backColor = backgroundColor
        backDrawable.setBackgroundColor(backgroundColor)
    }

    fun updateShadowColor(@ColorInt shadowColor: Int) {
        if (shadowColorStart == shadowColor) {
            return
        }
        this.shadowColorStart = shadowColor
        backDrawable.setShadowStartColor(shadowColor)
    }

    private fun updateBackgroundDrawable() {
        // Starts with the full shadow padding on every side; each type below zeroes the sides that
        // draw no shadow.
        val contentPadding = RectF(
            shadowPadding.toFloat(), shadowPadding.toFloat(), shadowPadding.toFloat(),
            shadowPadding.toFloat()
        )
        when (shadowType) {
            ShadowType.NONE -> {
                // setCorners returns early when the flags are unchanged. The clip path is rebuilt
                // below, once the padding is set.
                setCorners(false, false, false, false)
                contentPadding.set(0f, 0f, 0f, 0f)
            }
            ShadowType.INSIDE -> {
                setCorners(false, false, false, false)
                contentPadding.top = 0f
                contentPadding.bottom = 0f
            }
            ShadowType.FIRST -> {
                // FIRST rounds only the top corners and drops the bottom padding. With a padding
                // of 8 this gives (8, 8, 8, 0) on the drawable and on the view.
                setCorners(true, true, false, false)
                contentPadding.bottom = 0f
            }
            ShadowType.LAST -> {
                // LAST is the mirror image of FIRST: bottom corners rounded and no top padding.
                setCorners(false, false, true, true)
                contentPadding.top = 0f
            }
            ShadowType.ALONE -> {
                setCorners(true, true, true, true)
            }
        }
        backDrawable.setShadowPadding(contentPadding)
        // The view padding matches the drawable's shadow padding, so children sit inside the card
        // and not over its shadow.
        setPadding(
            contentPadding.left.toInt(),
            contentPadding.top.toInt(),
            contentPadding.right.toInt(),
            contentPadding.bottom.toInt()
        )
        // Runs after setPadding, because the clip rectangle depends on the new padding.
        updatePaths()
    }
}

/*
 * Binds one Sale into a card and keeps the image height at 10/25 of the measured width on every
 * measure pass. The child views are looked up on first use and the result is cached.
 */
package com.norneno.presentation.feature.sale.view

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.Sale
import com.norneno.extension.gone
import com.norneno.extension.visible
import com.norneno.presentation.base.view.WebImageView

private const val WIDTH_VALUE_IMAGE = 25
private const val HEIGHT_VALUE_IMAGE = 10
private const val ANIMATION_DURATION = 300L

/**
 * A card of list_item_sale: the offer's image, 25 wide to 10 high, fading in, then its name and
 * description.
 */
class SalesItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : CardView(context, attrs) {

    private val imageView by lazy { findViewById<WebImageView>(R.id.sale_image) }
    private val nameView by lazy { findViewById<TextView>(R.id.sale_name) }
    private val descriptionView by lazy { findViewById<TextView>(R.id.sale_description) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: a 500 px width spec gives a 200 px image (500 * 10 / 25), with integer math
        // truncating. The height is set before super.onMeasure so the children are measured with
        // it.
        imageView.layoutParams.height = MeasureSpec.getSize(widthMeasureSpec) * HEIGHT_VALUE_IMAGE / WIDTH_VALUE_IMAGE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun populate(item: Sale) {
        // Resetting alpha to 0 first restarts the fade-in on every populate call.
        imageView.alpha = 0f
        imageView.setImageUrl(item.image)
        imageView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start()

        nameView.text = item.name
        descriptionView.text = item.description
        // A null or empty description hides the view and any other value shows it again, so a card
        // populated twice never keeps a stale visibility.
        if (item.description.isNullOrEmpty()) descriptionView.gone() else descriptionView.visible()
    }
}

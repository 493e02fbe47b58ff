/*
 * Binds one food card and routes its taps. The click handlers are wired once in onFinishInflate
 * and read the food, listener, basket and favorite flag that populate stores later. Counter and
 * modifier taps are passed straight to the listener. Favorite taps flip the local state only when
 * the listener confirms the change. A parameter tap opens ChooseFoodParametersDialog, then reloads
 * the count from the basket and redraws the card.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.foods.Food
import com.norneno.domain.Basket
import com.norneno.extension.bind
import com.norneno.extension.getDimensionPixel
import com.norneno.extension.isNullOrEmpty
import com.norneno.extension.setVisible
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.feature.menu.dialog.ChooseFoodParametersDialog
import com.norneno.presentation.feature.menu.manager.MenuViewManager

/**
 * The image height is this fraction of the card width; for example, a 492 px card gets 196 px
 * after truncation.
 */
private const val IMAGE_RATIO = 0.4f

/**
 * A food of the menu or of the search: image, name, description, chosen parameter (a tap chooses
 * another when there are several), price, favourite, add-ons and the counter.
 */
class FoodItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val imageView: WebImageView by bind(R.id.food_item_image)
    private val nameView: TextView by bind(R.id.food_item_name)
    private val descriptionView: TextView by bind(R.id.food_item_description)
    private val parameterView: TextView by bind(R.id.food_item_parameter)
    private val costView: CostTextView by bind(R.id.food_item_cost)
    private val favoriteView: TextView by bind(R.id.food_item_favorite)
    private val modifiersView: TextView by bind(R.id.food_item_modifiers)
    private val counterView: CounterView by bind(R.id.food_item_counter)

    /**
     * This is null until populate runs, so taps before binding either return early or pass null to
     * the listener.
     */
    private var food: Food? = null
    private var listener: Listener? = null
    private var basket: Basket? = null
    private var isFavorite = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        counterView.setListener(object : CounterView.Listener {
            override fun onPlusClicked() {
                listener?.onPlusClick(food)
            }

            override fun onMinusClicked() {
                listener?.onMinusClick(food)
            }
        })
        modifiersView.setOnClickListener { listener?.onClickShowingModifiers(food) }
        favoriteView.setOnClickListener {
            val id = food?.id ?: return@setOnClickListener
            // Calls deleteFavorite when the food is already a favorite and addFavorite otherwise.
            // A missing listener yields null, which counts as no change.
            val changed = if (isFavorite) listener?.deleteFavorite(id) else listener?.addFavorite(id)
            if (changed == true) {
                isFavorite = !isFavorite
                updateFavorite()
            }
        }
        parameterView.setOnClickListener { chooseParameter() }
    }

    fun populate(food: Food, listener: Listener, isLastElement: Boolean, isFavorite: Boolean, basket: Basket) {
        this.food = food
        this.listener = listener
        this.basket = basket
        this.isFavorite = isFavorite

        val width = MenuViewManager.calculateViewWidth()
        // The height is set from the computed card width before the image is requested.
        imageView.layoutParams.height = (width * IMAGE_RATIO).toInt()
        imageView.setImageUrl(food.image, false, forceUpdate = false)
        nameView.text = food.name
        descriptionView.text = food.description
        descriptionView.setVisible(!food.description.isNullOrEmpty())
        (layoutParams as? MarginLayoutParams)?.bottomMargin = if (isLastElement) getDimensionPixel(R.dimen.spacing_big) else 0
        updateFavorite()
        updateItem()
    }

    /**
     * Shows the food's current parameter, price and count.
     */
    fun updateItem() {
        val food = food ?: return
        parameterView.text = food.chosenParameter.fullDescription
        // This matches chooseParameter, which ignores fewer than two parameters; a null list
        // counts as empty.
        parameterView.isClickable = food.parameters.orEmpty().size > 1
        costView.setCost(food.chosenParameter.cost)
        modifiersView.setVisible(!food.chosenParameter.categoryModifiers.isNullOrEmpty())
        // Shows parameterCount as stored; chooseParameter refreshes it from the basket after a new
        // choice.
        counterView.setCount(food.parameterCount)
    }

    fun isImageLoading(): Boolean = imageView.isLoading

    private fun updateFavorite() {
        favoriteView.setText(if (isFavorite) R.string.menu_favorite_added else R.string.menu_favorite_add)
    }

    /**
     * The count shown for the new parameter is that of its basket line without modifiers.
     */
    private fun chooseParameter() {
        val food = food ?: return
        val parameters = food.parameters ?: return
        if (parameters.size < 2) return
        ChooseFoodParametersDialog(context, parameters).apply {
            listener = { position ->
                food.chosenParameterPosition = position
                food.parameterCount = basket?.getCountWithoutModifiers(food.chosenParameterId) ?: 0
                updateItem()
            }
        }.show()
    }

    /**
     * Callbacks for the card's taps. The two favorite methods return whether the change took
     * effect, which decides whether the label flips.
     */
    interface Listener {
        fun onPlusClick(food: Food?)

        fun onMinusClick(food: Food?)

        fun onClickShowingModifiers(food: Food?)

        fun addFavorite(id: Int): Boolean

        fun deleteFavorite(id: Int): Boolean
    }
}

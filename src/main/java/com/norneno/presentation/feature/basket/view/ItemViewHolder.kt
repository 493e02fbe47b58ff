/*
 * Binds one cart item to a basket list row: image, name, chosen parameter description, count,
 * cost, the modifiers with a positive count, and notes about conditions the item does not take
 * part in. populate must run before any counter click, since it sets the lateinit cartItem and
 * sumManager that the click handlers read. A counter click is passed to listener first, then cost
 * and count are reread from cartItem and sumManager, so the row shows whatever state the listener
 * left. Cost changes from clicks are animated; those from populate are not.
 */
package com.norneno.presentation.feature.basket.view

import android.animation.ValueAnimator
import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.norneno.R
import com.norneno.data.dto.CartItem
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.pref.SettingsPref
import com.norneno.domain.managers.SumManager
import com.norneno.extension.bind
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.setTextStyle
import com.norneno.extension.visible
import com.norneno.presentation.animation.NumberAnimation
import com.norneno.presentation.base.view.BaseTextView
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.feature.history.view.HistoryModifierView
import com.norneno.presentation.utils.FSDrawableUtil

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var listener: Listener? = null
    private lateinit var cartItem: CartItem
    private lateinit var sumManager: SumManager

    private val imageView by bind<WebImageView>(itemView, R.id.basket_item_image)
    private val itemName by bind<TextView>(itemView, R.id.basket_item_name)
    private val itemWeight by bind<TextView>(itemView, R.id.basket_item_weight)
    private val itemModifiersTitle by bind<TextView>(itemView, R.id.basket_item_modifier_title)
    private val itemModifiers by bind<LinearLayout>(itemView, R.id.basket_item_modifier_group)
    private val countView by bind<CounterView>(itemView, R.id.basket_item_count)
    private val costTextView by bind<CostTextView>(itemView, R.id.basket_item_cost)
    private val notesGroup by bind<ViewGroup>(itemView, R.id.basket_item_notes)

    private val context: Context = itemView.context
    private var costValueAnimator: ValueAnimator? = null

    /**
     * The counter listener and the shadowed circle background are set once per holder, not on each
     * populate, so rebinding reuses them.
     */
    init {
        countView.setListener(object : CounterView.Listener {
            override fun onPlusClicked() {
                listener?.onPlusClick(cartItem)
                updateCostField(true)
                updateCountField()
            }

            override fun onMinusClicked() {
                listener?.onMinusClick(cartItem)
                updateCostField(true)
                updateCountField()
            }
        })
        imageView.background = FSDrawableUtil.getCircleShadowBackground(context)
    }

    fun populate(cartItem: CartItem, listener: Listener, sumManager: SumManager) {
        this.cartItem = cartItem
        this.listener = listener
        this.sumManager = sumManager
        imageView.setImageUrl(cartItem.image, false, forceUpdate = true)
        itemName.text = cartItem.name
        itemWeight.text = cartItem.chosenParameter.fullDescription
        updateCountField()
        updateCostField(false)
        updateModifiersField()
        updateNotes()
    }

    private fun updateCountField() {
        countView.setCount(cartItem.count)
    }

    private fun updateCostField(animate: Boolean) {
        // Cancelling first keeps an older animation from overwriting the new cost, including when
        // the new value is set without animation.
        costValueAnimator?.cancel()
        val newCost = sumManager.getPrice(cartItem)
        if (animate) {
            // The returned animator is kept so that the next update can cancel it.
            costValueAnimator = NumberAnimation.animationNumber(costTextView, newCost)
        } else {
            costTextView.setCost(newCost)
        }
    }

    private fun updateModifiersField() {
        // Recycled holders keep their previous children, so the group is cleared before
        // rebuilding.
        itemModifiers.removeAllViews()

        val inflater = LayoutInflater.from(context)
        val parameter = cartItem.chosenParameter
        val categoryModifiers = parameter.categoryModifiers
        var modifiers: List<Modifier>? = null
        if (categoryModifiers != null) {
            // Modifiers of all categories are flattened, a null list counting as empty, and only
            // those with a count above zero are kept; null categories also hide the section.
            modifiers = categoryModifiers.flatMap { categoryModifier ->
                categoryModifier.modifiers ?: emptyList()
            }.filter { it.count > 0 }
        }

        if (modifiers.isNullOrEmpty()) {
            itemModifiersTitle.gone()
            itemModifiers.gone()
            return
        }

        itemModifiersTitle.visible()
        itemModifiers.visible()

        modifiers.forEachIndexed { index, modifier ->
            val view = inflater.inflate(R.layout.history_item_modifier, itemModifiers, false) as HistoryModifierView
            view.populate(index, modifier)
            itemModifiers.addView(view)
        }

        // A spacer follows the last modifier row.
        addSpacingView(itemModifiers)
    }

    private fun updateNotes() {
        val cartSettings = cartItem.cartSettings
        notesGroup.removeAllViews()
        // Notes are skipped only when the item counts toward minimum sum, discount and free
        // delivery and neither bonus note applies. A bonus note applies only when bonuses are
        // enabled and the item's accrual or withdraw flag is explicitly false; null bonuses count
        // as no restriction. For example, all three settings true and withdraw false with bonuses
        // enabled gives the heading plus the no-withdraw line.
        if (cartSettings.minimumSum && cartSettings.discount && cartSettings.freeDelivery) {
            if (cartItem.bonuses?.accrual != false || !SettingsPref.isBonusesEnable())
                if (cartItem.bonuses?.withdraw != false || !SettingsPref.isBonusesEnable())
                    return
        }

        addSpacingView(notesGroup)
        // Once any note applies, the heading line is always added before the specific notes.
        notesGroup.addView(getTextView(R.string.basket_item_node))
        if (!cartSettings.minimumSum) {
            notesGroup.addView(getTextView(R.string.basket_item_minimum_sum))
        }

        if (!cartSettings.discount) {
            notesGroup.addView(getTextView(R.string.basket_item_discount))
        }

        if (!cartSettings.freeDelivery) {
            notesGroup.addView(getTextView(R.string.basket_item_free_delivery))
        }

        if (cartItem.bonuses?.accrual == false && SettingsPref.isBonusesEnable()) {
            notesGroup.addView(getTextView(R.string.basket_item_no_bonus_accrual))
        }

        if (cartItem.bonuses?.withdraw == false && SettingsPref.isBonusesEnable()) {
            notesGroup.addView(getTextView(R.string.basket_item_no_bonus_withdraw))
        }
    }

    /**
     * Adds a blank view 1 px wide and padding_little tall as vertical spacing.
     */
    private fun addSpacingView(viewGroup: ViewGroup) {
        val view = View(context)
        val height = context.resources.getDimensionPixelSize(R.dimen.padding_little)
        view.layoutParams = ViewGroup.LayoutParams(1, height)
        viewGroup.addView(view)
    }

    private fun getTextView(@StringRes textId: Int): TextView {
        return getTextView(getResString(textId))
    }

    /**
     * Creates a fresh text view for each note, with the shared note text style.
     */
    private fun getTextView(text: String): TextView {
        val textView = BaseTextView(context)
        textView.setTextStyle(R.style.TextView_Regular_MainColorText_10)
        textView.text = text
        return textView
    }

    /**
     * Callbacks for the row; the counter handlers call onPlusClick or onMinusClick with the bound
     * item before the row refreshes.
     */
    interface Listener {
        fun onPlusClick(cartItem: CartItem)

        fun onMinusClick(cartItem: CartItem)

        fun onChangePickupMode(isPickupModeActive: Boolean)

        fun onBonusesToPayChanged(bonuses: Double)
    }

}

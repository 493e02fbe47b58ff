/*
 * Builds the list for the modifiers screen: row 0 shows the food and its quantity counter, and
 * every later row is one modifier group with its own nested list. Quantity changes update
 * food.modifierCount in place and then call onChanged. Taps inside a group reach the shared
 * listener through that group's ModifiersAdapter.
 */
package com.norneno.presentation.feature.modifiers.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.foods.CategoryModifiers
import com.norneno.data.dto.foods.Food
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.feature.modifiers.view.AbsModifierView

/**
 * The food with its quantity (food.modifierCount, at least 1) first, then one block per modifier
 * group with its rows. onChanged runs when the quantity changes.
 */
class CategoryModifiersAdapter(private val food: Food,
                               private val modifiers: MutableList<CategoryModifiers>,
                               private val listener: AbsModifierView.Listener,
                               private val onChanged: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The food takes one extra row, so with no groups the list holds just that row.
     */
    override fun getItemCount(): Int = modifiers.size + 1

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_FOOD else TYPE_CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FOOD) {
            FoodViewHolder(inflater.inflate(R.layout.list_item_modifiers_food, parent, false))
        } else {
            CategoryViewHolder(inflater.inflate(R.layout.list_item_category_modifiers, parent, false))
        }
    }

    /**
     * Group rows are shifted by one because position 0 is the food: position 3 binds modifiers[2].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FoodViewHolder -> holder.populate()
            is CategoryViewHolder -> holder.populate(modifiers[position - 1])
        }
    }

    inner class FoodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val countView: CounterView = view.findViewById(R.id.modifiers_food_count)

        init {
            // The counter listener is set once per holder and reads food from the adapter, so a
            // recycled holder still changes the same food.
            countView.setListener(object : CounterView.Listener {
                override fun onPlusClicked() = changeCount(1)

                override fun onMinusClicked() = changeCount(-1)
            })
        }

        fun populate() {
            itemView.findViewById<TextView>(R.id.modifiers_food_name).text = food.name
            itemView.findViewById<TextView>(R.id.modifiers_food_parameter).text = food.chosenParameter.fullDescription
            countView.setCount(food.modifierCount)
        }

        private fun changeCount(step: Int) {
            // Keeps the quantity at 1 or more: at 1, a minus tap (1 - 1 = 0) returns early, so
            // neither the count nor onChanged is touched.
            if (food.modifierCount + step < 1) return
            food.modifierCount += step
            countView.setCount(food.modifierCount)
            onChanged()
        }
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val recyclerView: RecyclerView = view.findViewById(R.id.category_modifiers_recycler)

        init {
            // The layout manager is set once per holder, but the adapter is replaced on every
            // bind.
            recyclerView.layoutManager = LinearLayoutManager(view.context)
        }

        fun populate(categoryModifiers: CategoryModifiers) {
            // A null name shows as empty text. For a required group, the required label follows
            // the name in parentheses.
            val name = categoryModifiers.name ?: ""
            itemView.findViewById<TextView>(R.id.category_modifiers_name).text =
                    if (categoryModifiers.required) "$name (${getResString(R.string.modifier_required)})" else name
            // A fresh nested adapter is made on each bind, so a recycled row never keeps the
            // previous group's adapter.
            recyclerView.adapter = ModifiersAdapter(categoryModifiers, listener)
        }
    }

    companion object {
        private const val TYPE_FOOD = 0
        private const val TYPE_CATEGORY = 1
    }
}

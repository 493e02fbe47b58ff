/*
 * Lists the basket's cart items followed by one footer row with totals, pickup mode and bonuses.
 * Item rows and the footer share one SumManager built from the delivery manager, and footer
 * changes go to the same listener the item rows receive. Callers must set listener before rows are
 * bound, and they call updateFooter to refresh the footer alone.
 */
package com.norneno.presentation.feature.basket.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.dto.CartItem
import com.norneno.domain.Basket
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.DiscountManager
import com.norneno.domain.managers.SumManager
import com.norneno.presentation.feature.basket.view.BasketFooterView
import com.norneno.presentation.feature.basket.view.ItemViewHolder
import com.norneno.uikit.recyclerlist.RecyclerListAdapter

class BasketAdapter(private val basket: Basket,
                    private val deliveryManager: DeliveryManager)
    : RecyclerListAdapter<CartItem, ItemViewHolder>(basket.getItems()) {

    /**
     * Must be assigned before the first bind; item rows receive it directly and the footer
     * forwards to it.
     */
    lateinit var listener: ItemViewHolder.Listener

    /**
     * One instance shared by every row, so items and footer compute from the same managers.
     */
    private val sumManager = SumManager(deliveryManager, DiscountManager())

    // one extra row for the footer when the basket is not empty
    override fun getItemCount(): Int {
        // Example: 3 items give 4 rows with the footer at position 3; an empty basket gives 0 rows
        // and no footer.
        var count = super.getItemCount()
        if (count != 0) count += 1
        return count
    }

    fun updateFooter() {
        // Refreshes only the last row, which is the footer while the basket has items.
        notifyItemChanged(itemCount - 1)
    }

    override fun getItemViewType(position: Int): Int {
        // Positions inside the item list are type 1 (item) and the one after it is type 0
        // (footer); data must be non-null here.
        return if (position < data!!.size) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_basket, parent, false))
            // The root of the footer layout must be a BasketFooterView, since FooterViewHolder
            // casts it to one.
            0 -> FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_basket_price, parent, false))
            else -> throw IllegalArgumentException("viewType = $viewType not support!")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            (holder as ItemViewHolder).populate(getItem(position), listener, sumManager)
        } else {
            (holder as FooterViewHolder).populate(deliveryManager, sumManager)
        }
    }

    /**
     * Left empty because onBindViewHolder above binds both row types itself without calling super.
     */
    override fun onBindCustomViewHolder(itemViewHolder: ItemViewHolder, position: Int) {

    }

    /**
     * Inner so that the footer can reach the adapter's basket and listener.
     */
    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val basketFooterView = itemView as BasketFooterView

        fun populate(deliveryManager: DeliveryManager, sumManager: SumManager) {
            // Pickup-mode and bonus changes from the footer go straight to the listener.
            basketFooterView.populate(this@BasketAdapter.basket,
                    deliveryManager,
                    sumManager,
                    { isPickup -> listener.onChangePickupMode(isPickup) },
                    { bonusesToUse -> listener.onBonusesToPayChanged(bonusesToUse) }
            )
        }
    }
}

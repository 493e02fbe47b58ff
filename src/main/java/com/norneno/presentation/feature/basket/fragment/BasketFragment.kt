/*
 * Drives the basket screen: a list of cart items over the shared basket, a themed empty-state
 * picture, a clear-basket menu action and a checkout button that opens the personal info screen.
 * onCreate builds a DeliveryManager from stored location data and wraps it in a PreOrderManager
 * and a SumManager, or restarts the app if any stored value is missing. The adapter's listener
 * writes pickup mode and bonuses into fields that checkout and the minimum-sum dialog read later.
 * Every basket change goes through onChangeBasket, which refreshes visibility, notifies the basket
 * and redraws the adapter footer.
 */
package com.norneno.presentation.feature.basket.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norneno.R
import com.norneno.analytics.eventprovider.BasketEvents
import com.norneno.analytics.eventprovider.EmptyScreenEvents
import com.norneno.analytics.eventprovider.FoodItemEvents
import com.norneno.data.dto.CartItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.ClientResponse
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.ClientCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.DiscountManager
import com.norneno.domain.managers.PreOrderManager
import com.norneno.domain.managers.SumManager
import com.norneno.extension.getAccentColor
import com.norneno.extension.getColorCompatAttr
import com.norneno.extension.getDrawableAccentColor
import com.norneno.extension.isNullOrEmpty
import com.norneno.extension.setVisible
import com.norneno.extension.showDialog
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.feature.basket.adapter.BasketAdapter
import com.norneno.presentation.feature.basket.dialog.MinSumDialog
import com.norneno.presentation.feature.basket.view.ItemViewHolder
import com.norneno.presentation.feature.main.activity.REQUEST_CODE_PERSONAL_INFO
import com.norneno.presentation.feature.personalinfo.activity.PersonalInfoActivity
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable
import javax.inject.Inject

class BasketFragment : BaseMainFragment() {

    companion object {
        fun newInstance(): BasketFragment = BasketFragment()
    }

    @Inject
    lateinit var clientInfoCommand: ClientCommand

    /**
     * Stays null when onCreate finds missing location or settings data; its deliveryManager is
     * also handed to the adapter.
     */
    private var preOrderManager: PreOrderManager? = null
    private var sumManager: SumManager? = null
    private var basketAdapter: BasketAdapter? = null

    private var basketClear: MenuItem? = null
    private lateinit var goToPersonalButton: View

    /**
     * Written only by the adapter listener and read at checkout, so both keep their defaults
     * (delivery, no bonuses) until the adapter reports otherwise.
     */
    private var isPickupModeActive: Boolean = false
    private var bonusesToPay: Double = 0.0

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        val city = LocationPref.city
        val district = LocationPref.district
        val regionalSettings = SettingsPref.regionalSettings
        val deliveryInfo = LocationPref.deliveryInfo

        // All four stored values must be non-null; otherwise the managers stay null and the app is
        // restarted.
        if (city != null && district != null && regionalSettings != null && deliveryInfo != null) {
            val deliveryManager = DeliveryManager(city, district, deliveryInfo)
            preOrderManager = PreOrderManager(deliveryManager)
            sumManager = SumManager(deliveryManager, DiscountManager())
        } else {
            restartApplication()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_basket, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<NorneNoRecyclerView>(R.id.basket_recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Tint the empty basket illustration with the theme colors
        val emptyView: ImageView = view.findViewById(R.id.basket_empty_image)
        val accentDark = context.getColorCompatAttr(R.attr.colorEmptyIconMain)
        val accentLight = context.getColorCompatAttr(R.attr.colorEmptyIconLight)
        val vector = VectorMasterDrawable(context, R.drawable.empty_basket)
        // Each named path in the vector is recoloured; the safe call skips any path name the
        // drawable lacks.
        vector.getPathModelByName("path_1")?.fillColor = accentLight
        vector.getPathModelByName("path_2")?.strokeColor = accentDark
        vector.getPathModelByName("path_3")?.strokeColor = accentLight
        vector.getPathModelByName("path_4")?.fillColor = accentDark
        vector.getPathModelByName("path_5")?.strokeColor = accentLight
        vector.getPathModelByName("path_6")?.fillColor = accentLight
        vector.getPathModelByName("path_7")?.strokeColor = accentLight
        vector.getPathModelByName("path_basket_button")?.fillColor = context.getAccentColor()
        emptyView.setImageDrawable(vector)

        recyclerView.setEmptyView(emptyView)
        // With no item animator, count changes redraw rows without change animations.
        recyclerView.itemAnimator = null

        goToPersonalButton = view.findViewById(R.id.basket_go_to_personal_info)
        // Hidden for an empty basket; updateFooter keeps this in step after each change.
        goToPersonalButton.setVisible(!basket.isEmpty())
        // Checks run in this order and stop at the first failure: shop working, pickup or delivery
        // open, pickup addresses present, then minimum sum. A null preOrderManager makes each
        // comparison false, so those checks pass.
        goToPersonalButton.setOnClickListener {
            if (preOrderManager?.isWorking() == false) {
                showDialog(R.string.error_shop_closed) { okButton { } }
                return@setOnClickListener
            }

            val isPreOrderRequired = preOrderManager?.isPreOrderRequired() ?: false

            // A closed pickup is tolerated when a pre-order is required, e.g. pickup mode with
            // closed addresses but a required pre-order moves on to the address check.
            if (isPickupModeActive && preOrderManager?.isPickupAddressesOpen() == false && !isPreOrderRequired) {
                showDialog(R.string.error_shop_pickup_closed) { okButton { } }
                return@setOnClickListener
            }

            if (!isPickupModeActive && preOrderManager?.isDeliveryOpen() == false && !isPreOrderRequired) {
                showDialog(R.string.error_shop_delivery_closed) { okButton { } }
                return@setOnClickListener
            }

            if (isPickupModeActive && LocationPref.pickupAddresses.isNullOrEmpty()) {
                showDialog(R.string.personal_info_not_pickup_address) { okButton { } }
                return@setOnClickListener
            }

            // Only a true result opens the personal info screen, passing the current mode and
            // bonuses; anything else shows the minimum-sum dialog.
            if (sumManager?.checkMinSum(basket, isPickupModeActive, bonusesToPay) == true) {
                PersonalInfoActivity.startActivityForResult(activityNotNull, REQUEST_CODE_PERSONAL_INFO, isPickupModeActive, bonusesToPay)
            } else {
                showMinSumDialog()
            }
        }

        // Tapping the empty-basket picture switches navigation to the menu tab.
        view.findViewById<View>(R.id.basket_empty_image).setOnClickListener {
            EmptyScreenEvents.goToMenuFromBasket()

            navigationListener?.setCurrentItem(MenuTypeItem.MENU)
        }

        basketAdapter = createBasketAdapter()
        recyclerView.adapter = basketAdapter
    }

    /**
     * Returns null and restarts the app when regional settings or the delivery manager are
     * missing, leaving the list without an adapter.
     */
    private fun createBasketAdapter(): BasketAdapter? {
        val regionalSettings = SettingsPref.regionalSettings
        val deliveryManager = this.preOrderManager?.deliveryManager

        return if (regionalSettings != null && deliveryManager != null) {
            BasketAdapter(basket, deliveryManager).apply {
                listener = BackerAdapterListener()
            }
        } else {
            restartApplication()
            return null
        }
    }

    private fun showMinSumDialog() {
        BasketEvents.showMinSumDialog()

        // The dialog gets the same basket, mode and bonuses that the failed minimum-sum check
        // used.
        MinSumDialog(context, basket, sumManager!!, isPickupModeActive, bonusesToPay).apply {
            listener = object : MinSumDialog.Listener {
                override fun onGoMenu() {
                    BasketEvents.goToMenuFromMinSumDialog()
                    navigationListener?.setCurrentItem(MenuTypeItem.MENU)
                }

                override fun onCloseDialog() {
                    BasketEvents.closeMinSumDialog()
                }
            }
        }.show()
    }

    /**
     * Called after every basket change so the checkout button and the clear action disappear once
     * the last item goes.
     */
    private fun updateFooter() {
        goToPersonalButton.setVisible(!basket.isEmpty())
        basketClear?.setVisible(!basket.isEmpty())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears existing items before inflating so the basket menu is the only one shown.
        menu.clear()
        inflater.inflate(R.menu.basket, menu)
        // Kept so updateFooter can toggle it later; it is null until the menu has been created.
        basketClear = menu.findItem(R.id.action_basket_clear)?.apply {
            isVisible = !basket.isEmpty()
        }
        basketClear?.icon = context.getDrawableAccentColor(R.drawable.ic_delete_basket)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_basket_clear -> {
                showDialogClearBasket()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showDialogClearBasket() {
        BasketEvents.showingClearBasketDialog()

        this.showDialog(R.string.basket_clean_confirm) {
            okButton {
                // Clearing changes every row, so the whole list is notified before footer and
                // visibility are refreshed.
                basket.clear()
                basketAdapter?.notifyDataSetChanged()
                onChangeBasket()
            }
            cancelButton { }
        }
    }

    override fun onStart() {
        super.onStart()
        loadUser()

        // A pending action click is consumed once and replayed on the checkout button
        val actionClick = SettingsPref.actionClick
        // Reset before the click, so a pending action is replayed once even if the click stops at
        // one of its checks.
        SettingsPref.actionClick = false
        if (actionClick) {
            goToPersonalButton.performClick()
        }

        // Redraws the footer each time the screen starts, before the user load finishes.
        basketAdapter?.updateFooter()
    }

    /**
     * Shared by the item listener and the clear dialog, so visibility, the basket's own update and
     * the footer always refresh together.
     */
    internal fun onChangeBasket() {
        updateFooter()
        basket.itemsUpdated()
        basketAdapter?.updateFooter()
    }

    private fun loadUser() {
        val callback = BaseLoadCallback<ClientResponse>().apply {
            catchCache = true
            // Only success refreshes the footer; no failure handler is set here.
            onSuccess = { basketAdapter?.updateFooter() }
        }
        norneNoController.execute(clientInfoCommand, callback)
    }

    override fun getTitleResId(context: Context): Int = R.string.title_basket

    private inner class BackerAdapterListener : ItemViewHolder.Listener {

        override fun onPlusClick(cartItem: CartItem) {
            FoodItemEvents.addFoodItemInBasket()

            // The count is raised first so onChangeBasket sees the new total.
            cartItem.incCount()
            onChangeBasket()
        }

        override fun onMinusClick(cartItem: CartItem) {
            FoodItemEvents.removeFoodItemInBasket()

            cartItem.decCount()
            // Only a count that reaches zero removes the item and refreshes the whole list, e.g. 1
            // becomes 0 and the row goes, while 3 becomes 2 and the item stays.
            when (cartItem.count) {
                0 -> {
                    basket.removeItem(cartItem)
                    basketAdapter?.notifyDataSetChanged()
                }
            }
            onChangeBasket()
        }

        override fun onChangePickupMode(isPickupModeActive: Boolean) {
            // Stored for the checkout checks and the minimum-sum dialog.
            this@BasketFragment.isPickupModeActive = isPickupModeActive
        }

        override fun onBonusesToPayChanged(bonuses: Double) {
            // Passed on at checkout and used in the minimum-sum check.
            this@BasketFragment.bonusesToPay = bonuses
        }
    }
}

/*
 * Shows one past order and lets the user repeat it into the basket. onCreate builds a
 * PreOrderManager from stored location and regional settings. onViewCreated looks the order up in
 * OrderContainer by the id argument and displays it with images from the cached food items. A
 * repeat click checks that the shop is working and gets the food list from the cache or by running
 * GetFoodItemsCommand. It then rebuilds the basket from the order and finishes the activity with a
 * result naming the screen to open next.
 */
package com.norneno.presentation.feature.history.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.analytics.eventprovider.OrderEvents
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.cache.IFoodItemsCache
import com.norneno.domain.command.GetFoodItemsCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.PreOrderManager
import com.norneno.domain.managers.menu.GetFoodsFromCartOrder
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.cancelButton
import com.norneno.presentation.base.dialog.customButton
import com.norneno.presentation.base.fragment.BaseFragment
import com.norneno.presentation.feature.history.manager.CartOrderImageManager
import com.norneno.presentation.feature.history.manager.OrderContainer
import com.norneno.presentation.feature.history.view.HistoryDetailsView
import javax.inject.Inject

class HistoryOrderDetailsFragment : BaseFragment() {

    private lateinit var detailsView: HistoryDetailsView
    /**
     * Stays null when onCreate restarts the app; checkEnabledAndOrdering then treats the shop as
     * closed.
     */
    private var preOrderManager: PreOrderManager? = null
    private var regionalSettings: RegionalSettings? = null

    @Inject
    lateinit var foodItemsCache: IFoodItemsCache
    @Inject
    lateinit var getFoodItemsCommand: GetFoodItemsCommand

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    companion object {
        private const val EXTRA_ORDER = "EXTRA_ORDER"
        /**
         * canonicalName is null only for local or anonymous classes; this class is top-level, so
         * the non-null assertion holds.
         */
        val TAG: String = HistoryOrderDetailsFragment::class.java.canonicalName!!

        /**
         * Only the order id travels in the arguments; the order itself is read from OrderContainer
         * in onViewCreated, so it must be stored there before the fragment is shown.
         */
        fun newInstance(orderId: String): HistoryOrderDetailsFragment {
            return HistoryOrderDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_ORDER, orderId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val city = LocationPref.city
        val district = LocationPref.district
        regionalSettings = SettingsPref.getRegionalSettings()
        val deliveryInfo = LocationPref.deliveryInfo

        // All four values are needed to build the DeliveryManager; if any is missing, the app is
        // restarted and the rest of setup is skipped.
        if (regionalSettings == null || city == null || district == null || deliveryInfo == null) {
            restartApplication()
            return
        }

        preOrderManager = PreOrderManager(DeliveryManager(city, district, deliveryInfo))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_history_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        detailsView = view as HistoryDetailsView
        view.findViewById<Toolbar>(R.id.history_details_toolbar).setNavigationOnClickListener {
            activity?.finish()
        }

        val orderId = arguments?.getString(EXTRA_ORDER)
        val order = OrderContainer.getItem(orderId)
        // An unknown or missing id closes the screen instead of showing an empty order.
        if (order == null) {
            activity?.finish()
            return
        }

        // Images come only from whatever the cache already holds, which may be null; no network
        // load happens here.
        val foodsFromCache = foodItemsCache.getFoodItems()
        loadDetailsView(CartOrderImageManager.addImagesForCartOrders(foodsFromCache, order))
    }

    private fun loadDetailsView(order: Order) {
        detailsView.populate(order)
        detailsView.setRepeatClick {
            OrderEvents.clickRepeatOrder()
            checkEnabledAndOrdering(order)
        }
    }

    private fun checkEnabledAndOrdering(order: Order) {
        // A null preOrderManager compares unequal to true, so a failed setup in onCreate shows the
        // shop-closed message.
        val isWorking = preOrderManager?.isWorking() == true
        if (!isWorking) {
            detailsView.showMessage(R.string.error_shop_closed)
        } else {
            loadFoodItems(order)
        }
    }

    private fun loadFoodItems(order: Order) {
        // Cached items avoid a request. Otherwise GetFoodItemsCommand runs through the controller,
        // and the callback shows progress on detailsView and continues to setFoodsForBasket on
        // success.
        val foodItems: FoodItemsResponse? = foodItemsCache.getFoodItems()
        if (foodItems != null) {
            setFoodsForBasket(order, foodItems)
        } else {
            val callback = ErrorLoadCallback<FoodItemsResponse>(activityNotNull)
            callback.setProgress(detailsView)
            callback.setOnSuccess { setFoodsForBasket(order, it) }
            norneNoController.execute(getFoodItemsCommand, callback)
        }
    }

    private fun setFoodsForBasket(order: Order, response: FoodItemsResponse) {
        val foodsFromCartOrder = GetFoodsFromCartOrder.getFoodsFromCartOrder(order.cartOrder, response)
        // An empty list from GetFoodsFromCartOrder leaves the basket untouched and shows the
        // incorrect-basket message.
        if (foodsFromCartOrder.isEmpty()) {
            detailsView.showMessage(R.string.error_incorrect_basket)
        } else {
            // The basket is replaced, not merged: earlier contents are dropped before the order's
            // foods are added.
            basket.clear()
            for (item in foodsFromCartOrder) {
                basket.addItem(item)
            }
            // Both navigation buttons finish the activity with EXTRA_MENU_ITEM set to MENU or
            // BASKET. Cancel runs no action of its own, and the basket stays filled either way.
            context.showDialog(R.string.basket_order_added_to) {
                // The host activity must be a NorneNoBaseActivity. EXTRA_MENU_ITEM tells the
                // caller which menu item was chosen.
                customButton(R.string.general_go_to_menu) {
                    val intent = Intent().putExtra(
                        HistoryListFragment.EXTRA_MENU_ITEM,
                        MenuTypeItem.MENU
                    )
                    (activity as NorneNoBaseActivity).finishWithResult(intent)
                }
                customButton(R.string.general_checkout) {
                    val intent = Intent().putExtra(
                        HistoryListFragment.EXTRA_MENU_ITEM,
                        MenuTypeItem.BASKET
                    )
                    (activity as NorneNoBaseActivity).finishWithResult(intent)
                }
                cancelButton { }
            }
        }
    }
}

/*
 * Shows the food menu as expandable categories and lets the user add or remove items in the
 * basket, mark favorites, search, refresh and collapse all categories. onCreate reads location and
 * settings prefs and builds the delivery, sum and pre-order managers, or restarts the app if any
 * pref is missing. onViewCreated wires the root MenuView with the adapter, search, basket button
 * and refresh handlers. onStart loads items when nothing is held yet, and initResult refills the
 * shared categories and labels lists that the view and search adapter read. Plus and minus clicks
 * from the adapter pass through checkWorking before the basket changes.
 */
package com.norneno.presentation.feature.menu.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.norneno.R
import com.norneno.analytics.eventprovider.BasketEvents
import com.norneno.analytics.eventprovider.FoodItemEvents
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.locations.District
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.settings.isOnlyWork
import com.norneno.data.dto.settings.RegionalSettings
import com.norneno.data.pref.LocationPref
import com.norneno.data.pref.SettingsPref
import com.norneno.data.ws.response.FoodItemsResponse
import com.norneno.data.ws.response.ResultResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.cache.IFoodItemsCache
import com.norneno.domain.command.GetFoodItemsCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.domain.managers.DeliveryManager
import com.norneno.domain.managers.DiscountManager
import com.norneno.domain.managers.PreOrderManager
import com.norneno.domain.managers.SumManager
import com.norneno.domain.managers.menu.MapperCartItemInFood
import com.norneno.domain.managers.menu.ReformatFoodsInCategoriesManager
import com.norneno.domain.repository.favorite.IFavoriteRepository
import com.norneno.extension.getDrawableAccentColor
import com.norneno.extension.getMainTitle
import com.norneno.extension.showDialog
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.expandablerecycler.listener.ExpandListener
import com.norneno.presentation.base.view.expandablerecycler.type.ExpandableType
import com.norneno.presentation.feature.main.OnBackPressListener
import com.norneno.presentation.feature.main.mapper.MenuFoodMapper
import com.norneno.presentation.feature.menu.adapter.MenuAdapter
import com.norneno.presentation.feature.menu.view.FoodItemView
import com.norneno.presentation.feature.menu.view.MenuView
import com.norneno.presentation.feature.modifiers.activity.ModifiersActivity
import javax.inject.Inject

/**
 * Call order matters: the managers built in onCreate are needed by onViewCreated, which returns
 * early without wiring the view if they are null.
 */
class MenuFragment : BaseMainFragment(), OnBackPressListener {

  @Inject lateinit var favoriteRepository: IFavoriteRepository
  @Inject lateinit var foodItemsCache: IFoodItemsCache
  @Inject lateinit var getFoodItemsCommand: GetFoodItemsCommand

  /**
   * Stays null when onCreate found an incomplete pref set; every use is null-safe or guarded.
   */
  private var sumManager: SumManager? = null
  private var preOrderManager: PreOrderManager? = null
  private var deliveryManager: DeliveryManager? = null

  private var menuView: MenuView? = null
  private var adapterListener: AdapterListener? = null
  private var expandListener: ExpandListener? = null

  /**
   * This same list instance goes to the view and the search adapter in onViewCreated and is only
   * cleared and refilled in place, so those holders see each new load.
   */
  private val categories = mutableListOf<CategoryFood>()
  private val foodLabels = mutableListOf<Label>()
  private var city: City? = null
  private var district: District? = null
  private var regionalSettings: RegionalSettings? = null
  private var deliveryInfo: DeliveryInfo? = null
  private val savingInFoodManager = MapperCartItemInFood()
  private lateinit var menuAdapter: MenuAdapter
  /**
   * Set in onCreateOptionsMenu; until then setCollapseMenuVisible logs a throwable instead of
   * changing visibility.
   */
  private var hideAllItem: MenuItem? = null
  /**
   * Cached result of menuAdapter.isLoaded, updated by the runnable that isFullLoaded posts.
   */
  private var menuAdapterLoaded = false

  override fun injectDi(appComponent: AppComponent): Unit = appComponent.inject(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
    // Initialized before the adapter and, later, the search adapter receive the repository.
    favoriteRepository.init()
    adapterListener = AdapterListener()
    menuAdapter = MenuAdapter(adapterListener!!, favoriteRepository, basket)

    city = LocationPref.city
    district = LocationPref.district
    regionalSettings = SettingsPref.regionalSettings
    deliveryInfo = LocationPref.deliveryInfo

    // All four values are required; if any is missing the managers stay null and the app is
    // restarted.
    if (city != null && district != null && regionalSettings != null && deliveryInfo != null) {
      val deliveryManager = DeliveryManager(city!!, district!!, deliveryInfo!!)
      sumManager = SumManager(deliveryManager, DiscountManager())
      this.deliveryManager = deliveryManager
      preOrderManager = PreOrderManager(deliveryManager)
    } else {
      restartApplication()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_menu, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Null managers mean onCreate already triggered a restart, so the view is left unwired.
    if (deliveryManager == null || preOrderManager == null) return

    favoriteRepository.setFavoritesCallback { updateRecommended() }

    // The inflated root layout is itself the MenuView, so this cast fails if the layout root
    // changes.
    menuView = view as MenuView
    menuView?.createHeader(preOrderManager!!)

    expandListener = object : ExpandListener {
      override fun onViewExpanded() = setCollapseMenuVisible(true)

      override fun onViewCollapsed() = setCollapseMenuVisible(false)
    }
    menuAdapter.setExpandListener(expandListener)
    menuView?.initAdapter(menuAdapter)
    // After view recreation categories may still hold an earlier load, so it is shown at once.
    menuView?.updateItems(categories)
    menuView?.updateSearchLabels(foodLabels)
    menuView?.initSearchAdapter(adapterListener!!, categories, favoriteRepository, basket)
    menuView?.createBasketButton {
      BasketEvents.goToBasketFromMainMenu()
      navigationListener?.setCurrentItem(MenuTypeItem.BASKET)
    }
    menuView?.createRefreshListener { loadItems(loadCache = false) }
    // While search is open the collapse action and action bar are hidden; on close, collapse
    // visibility is restored from the adapter's expanded state.
    menuView?.initSearchViewExpandListener { expand ->
      if (expand) {
        setCollapseMenuVisible(false)
        activityNotNull.supportActionBar?.hide()
      } else {
        setCollapseMenuVisible(menuAdapter.isHaveExpandedItems)
        activityNotNull.supportActionBar?.show()
      }
    }
    checkIsClosed()
  }

  override fun onStart() {
    super.onStart()

    menuView?.setRefresh(false)
    // The first start loads with the cache allowed; later starts only re-sync item counts in the
    // held categories with the current basket items.
    if (categories.isEmpty()) {
      loadItems()
    } else {
      savingInFoodManager.savingCategories(categories, basket.items, true)
    }

    menuView?.updateBasketButton(basket, sumManager)
  }

  private fun checkIsClosed() {
    val deliveryManager = deliveryManager
    val preOrder = regionalSettings?.preOrderSettings

    // Closed means neither delivery nor pickup works in the district. Then, if pre-order is
    // disabled or isOnlyWork holds, pre-order mode is turned off and a closed dialog is shown;
    // otherwise pre-order mode is offered.
    if (deliveryManager?.isDistrictWork() != true && deliveryManager?.isDistrictPickupAddressesWork() != true) {
      if (!preOrder.isEnable() || preOrder.isOnlyWork()) {
        SettingsPref.isPreOrderMode = false
        context.showDialog(R.string.error_shop_closed) { okButton {} }
      } else {
        showEnabledPreOrderDialog()
      }
    }
  }

  private fun showEnabledPreOrderDialog() {
    // The pref flag makes this dialog appear only once while pre-order mode stays on.
    if (SettingsPref.isPreOrderMode) return
    SettingsPref.isPreOrderMode = true
    context.showDialog(R.string.dialog_close_and_enable_pre_order) {
      okButton {}
    }
  }

  /**
   * loadCache true lets the command use cached data; pull-to-refresh passes false. The error view
   * is shown only for no-internet errors while the menu is empty, so a failed refresh keeps the
   * current menu.
   */
  private fun loadItems(loadCache: Boolean = true) = norneNoController.execute(
      getFoodItemsCommand,
      ErrorLoadCallback<FoodItemsResponse>(activityNotNull).apply {
        setProgress(menuView)
        isCatchCache = true
        setOnError { throwable ->
          if (throwable is NoInternetException && menuView?.isEmptyMenu() == true) {
            menuView?.showErrorView()
          }
        }
        setOnSuccess { initResult(it) }
      },
      loadCache
  )

  private fun initResult(result: FoodItemsResponse) {
    // Stored first so updateRecommended can later rebuild categories from this response.
    foodItemsCache.updateFoodItems(result)
    val food = MenuFoodMapper.map(result, basket, favoriteRepository.getFavorites())
    // Item counts are synced with the basket before the list is published to the view.
    savingInFoodManager.savingCategories(food.categories, basket.items, true)

    categories.clear()
    categories.addAll(food.categories)
    menuView?.showContentView()

    foodLabels.clear()
    val labels = result.labels
    if (labels != null) {
      foodLabels.addAll(labels)
    }

    menuView?.updateSearchLabels(foodLabels)
    menuView?.updateBasketButton(basket, sumManager)
    menuView?.updateItems(categories)
    // The collapse action stays hidden while search is open, even if categories are expanded.
    setCollapseMenuVisible(menuAdapter.isHaveExpandedItems && menuView?.searchOpen() != true)

    if (SettingsPref.isScreenshotMode) addScreenshotStaff(result)
  }

  private fun showingModifiers(food: Food) = ModifiersActivity.startActivity(
      this,
      food,
      REQUEST_CODE
  )

  override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
    inflater?.inflate(R.menu.hide_all_category, menu)
    hideAllItem = menu?.findItem(R.id.action_hide_all)?.apply {
      icon = context.getDrawableAccentColor(R.drawable.ic_categorycut)
    }
    setCollapseMenuVisible(menuAdapter.isHaveExpandedItems)

    menu?.findItem(R.id.action_search)?.apply {
      icon = context.getDrawableAccentColor(R.drawable.ic_action_search)
      setOnMenuItemClickListener {
        menuView?.showSearch(true)
        true
      }
    }
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    return when (item?.itemId) {
      R.id.action_hide_all -> {
        collapseMenu()
        true
      }
      else -> false
    }
  }

  private fun collapseMenu() {
    menuView?.collapseViews()
    setCollapseMenuVisible(false)
    FoodItemEvents.collapseAllFoodItem()
  }

  /**
   * A null visibility is ignored, and calls made before the options menu exists are logged to
   * Crashlytics rather than dropped silently.
   */
  private fun setCollapseMenuVisible(visible: Boolean?) {
    when {
      visible == null -> return
      hideAllItem == null -> CrashlyticsManager.logThrowable(
          IllegalStateException("setVisible $visible hideAllItem == null")
      )
      else -> hideAllItem?.isVisible = visible
    }
  }

  private fun processPlusClick(food: Food?) {
    if (food == null) return
    // checkWorking returns null when the shop is closed, so the elvis return stops here after its
    // dialog.
    checkWorking() ?: return

    // Items with required modifiers open ModifiersActivity instead of going straight into the
    // basket.
    if (food.isRequiredModifiers) {
      showingModifiers(food)
    } else {
      FoodItemEvents.addFoodItemInMenu()
      food.incParameterCount()
      basket.addFoodItem(food)
      onBasketChange(food)
    }
  }

  private fun processMinusClick(food: Food?) {
    if (food == null) return
    checkWorking() ?: return

    when {
      // With a nonzero parameter count the count is decremented and the food is passed to
      // basket.addFoodItem; with a zero count, only items without modifiers are decremented in the
      // basket by chosen parameter id. Zero count with modifiers does nothing.
      food.parameterCount != 0 -> {
        FoodItemEvents.removeFoodItemInMenu()
        food.decParameterCount()
        basket.addFoodItem(food)
        onBasketChange()
      }
      food.chosenParameter.modifiersCount == 0 -> {
        FoodItemEvents.removeFoodItemInMenu()
        basket.decCountItemWithoutModifiers(food.chosenParameterId)
        onBasketChange(food)
      }
    }
  }

  /**
   * Refreshes the basket totals and the row for food; decrement paths that call this with no
   * argument pass null to the adapter.
   */
  private fun onBasketChange(food: Food? = null) {
    menuView?.updateBasketButton(basket, sumManager)
    menuView?.updateAdapterMenu(food)
  }

  /**
   * Back first closes search, then collapses expanded categories; only when neither applies does
   * it return false so the host handles back.
   */
  override fun onBackPressed(): Boolean {
    when {
      menuView?.searchOpen() == true -> menuView?.showSearch(false)
      menuAdapter.isHaveExpandedItems -> collapseMenu()
      else -> return false
    }
    return true
  }

  /**
   * Drops view references and the favorites callback so the repository no longer calls
   * updateRecommended for a destroyed view; with menuView null, later view calls become no-ops.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    expandListener = null
    menuView = null
    favoriteRepository.setFavoritesCallback(null)
  }

  /**
   * Rebuilds categories from the cached response with the current favorites and does nothing if
   * the cache is empty. items and categories are asserted non-null, and updateItems gets false as
   * its second argument.
   */
  private fun updateRecommended() {
    val foodItems = foodItemsCache.getFoodItems()
    if (foodItems != null) {
      val menuFood = ReformatFoodsInCategoriesManager().run(
          foodItems.items!!,
          foodItems.categories!!,
          favoriteRepository.getFavorites()
      )
      categories.clear()
      categories.addAll(menuFood.categories)
      menuView?.updateItems(categories, false)
    }
  }

  private inner class AdapterListener : FoodItemView.Listener {
    override fun onPlusClick(food: Food?) = processPlusClick(food)

    override fun onMinusClick(food: Food?) = processMinusClick(food)

    override fun onClickShowingModifiers(food: Food?) {
      if (food != null) showingModifiers(food)
    }

    /**
     * The categories are rebuilt only when the repository reports a change.
     */
    override fun addFavorite(id: Int): Boolean {
      val add = favoriteRepository.addFavorite(id)
      if (add) updateRecommended()
      return add
    }

    override fun deleteFavorite(id: Int): Boolean {
      val delete = favoriteRepository.deleteFavorite(id)
      if (delete) updateRecommended()
      return delete
    }
  }

  /**
   * Returns Boolean? so callers can write checkWorking() ?: return; null means not working and the
   * dialog is shown. A null preOrderManager counts as working.
   */
  private fun checkWorking(): Boolean? {
    if (preOrderManager?.isWorking() == false) {
      context.showDialog(R.string.error_shop_closed) {
        okButton {}
      }
      return null
    }
    return true
  }

  override fun getTitleResId(context: Context): Int = SettingsPref.activityField.getMainTitle()

  /**
   * Runs only on an empty basket: expands the first category, adds the first two response items
   * with their count incremented, opens and closes search, then refreshes the basket views.
   */
  private fun addScreenshotStaff(result: FoodItemsResponse) {
    if (!basket.isEmpty) return
    menuAdapter.updateExpanded(0, ExpandableType.GRANDPARENT)
    basket.addFoodItem(result.items?.getOrNull(0)?.apply { incParameterCount() })
    basket.addFoodItem(result.items?.getOrNull(1)?.apply { incParameterCount() })
    menuView?.showSearch(true)
    menuView?.showSearch(false)
    onBasketChange()
  }

  /**
   * The posted runnable runs after this returns, so the result reflects the previous check; the
   * first call after loading returns false and callers must call again to see an update.
   */
  fun isFullLoaded(): Boolean {
    if (categories.isEmpty()) return false

    view?.post { menuAdapterLoaded = menuAdapter.isLoaded() }
    return menuAdapterLoaded
  }

  companion object {
    private const val REQUEST_CODE = 7528

    fun newInstance() = MenuFragment()
  }
}

/*
 * Keeps two food lists. allFoods holds the foods of every non-custom category, and searchFoods is
 * the filtered subset handed to SearchMenuAdapter. setSearchFoods refills allFoods from the
 * categories and reruns the query. applySearchQuery refills searchFoods from allFoods and from the
 * labels set by updateSearchLabels, so labels match only once they are set. List updates go
 * through nullable adapters and do nothing before initAdapter and initSearchAdapter. The header
 * and basket button are built from the delivery and sum managers the caller passes in.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norneno.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.domain.Basket
import com.norneno.domain.managers.PreOrderManager
import com.norneno.domain.managers.SumManager
import com.norneno.domain.repository.favorite.IFavoriteRepository
import com.norneno.domain.utility.CostFormatUtility
import com.norneno.extension.bind
import com.norneno.extension.getAccentColor
import com.norneno.extension.getResString
import com.norneno.extension.gone
import com.norneno.extension.setVisible
import com.norneno.extension.visible
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.feature.menu.adapter.MenuAdapter
import com.norneno.presentation.feature.menu.adapter.SearchMenuAdapter
import com.norneno.presentation.feature.menu.model.HeaderMenuModel

/**
 * The menu screen (root of fragment_menu): the delivery terms header, the category list with
 * pull-to-refresh, the search over foods' names and labels, and the basket button with its sum.
 */
class MenuViewImpl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), MenuView {

    private val searchGroup: View by bind(R.id.menu_search_group)
    private val searchEdit: EditText by bind(R.id.menu_search_edit)
    private val headerView: TextView by bind(R.id.menu_header)
    private val refreshLayout: SwipeRefreshLayout by bind(R.id.menu_refresh)
    private val recyclerView: RecyclerView by bind(R.id.menu_recycler)
    private val searchRecycler: RecyclerView by bind(R.id.menu_search_recycler)
    private val searchEmpty: View by bind(R.id.menu_search_empty)
    private val errorView: View by bind(R.id.menu_error)
    private val progressView: View by bind(R.id.menu_progress)
    private val basketButton: View by bind(R.id.menu_basket_button)
    private val basketCost: CostTextView by bind(R.id.menu_basket_cost)

    private var menuAdapter: MenuAdapter? = null
    private var searchAdapter: SearchMenuAdapter? = null
    private val allFoods = mutableListOf<Food>()
    private val searchFoods = mutableListOf<Food>()
    private val labels = mutableListOf<Label>()
    private var expandListener: ((isExpand: Boolean) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        searchEdit.addTextChangedListener(object : TextWatcher {
            // Every edit reruns the search, including the clearing done by showSearch(false).
            override fun afterTextChanged(s: Editable?) = applySearchQuery(s?.toString())

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<View>(R.id.menu_search_close).setOnClickListener { showSearch(false) }
    }

    override fun showContentView() = errorView.gone()

    override fun showErrorView() = errorView.visible()

    override fun updateItems(items: List<CategoryFood>, updateSearchItems: Boolean) {
        // With updateSearchItems false, the menu list changes but the search keeps the previous
        // categories' foods.
        menuAdapter?.setItems(items)
        if (updateSearchItems) setSearchFoods(items)
    }

    override fun updateSearchLabels(labels: List<Label>?) {
        this.labels.clear()
        // A null list leaves no labels, so the search then matches names only.
        labels?.let { this.labels.addAll(it) }
    }

    override fun showSearch(show: Boolean) {
        searchGroup.setVisible(show)
        searchRecycler.setVisible(show)
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (show) {
            searchEdit.requestFocus()
            inputManager.showSoftInput(searchEdit, 0)
        } else {
            // Clearing the text fires afterTextChanged, which empties the results.
            searchEdit.setText("")
            inputManager.hideSoftInputFromWindow(searchEdit.windowToken, 0)
        }
        // This runs after the visibility change because the empty-notice check reads searchOpen().
        applySearchQuery(searchEdit.text.toString())
        expandListener?.invoke(show)
    }

    override fun searchOpen(): Boolean = searchGroup.visibility == View.VISIBLE

    override fun initSearchViewExpandListener(expandListener: (isExpand: Boolean) -> Unit) {
        this.expandListener = expandListener
    }

    /**
     * A food matches when its name or one of its labels contains the query, in any case.
     */
    override fun applySearchQuery(query: String?) {
        // Surrounding spaces are ignored. A blank query gives no results, not all foods.
        val text = query?.trim().orEmpty()
        searchFoods.clear()
        if (text.isNotEmpty()) {
            // A label counts only if its name contains the query and the food carries its id. For
            // example, "spicy" finds a food of any name that carries a label named "Extra Spicy".
            searchFoods.addAll(allFoods.filter { food ->
                food.name.orEmpty().contains(text, true) ||
                        labels.any { it.name.orEmpty().contains(text, true) && food.labelsId.orEmpty().contains(it.id) }
            })
        }
        // searchFoods is the list given to the search adapter, so a refresh shows the new matches.
        searchAdapter?.notifyDataSetChanged()
        // The empty notice shows only while search is open and a non-blank query found nothing.
        searchEmpty.setVisible(searchOpen() && text.isNotEmpty() && searchFoods.isEmpty())
    }

    override fun initAdapter(adapter: MenuAdapter?) {
        menuAdapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun initSearchAdapter(listener: FoodItemView.Listener, items: List<CategoryFood>, favoriteRepository: IFavoriteRepository, basket: Basket) {
        // searchFoods is passed here and afterwards only cleared and refilled in place, never
        // reassigned.
        searchAdapter = SearchMenuAdapter(listener, searchFoods, favoriteRepository, basket)
        searchRecycler.layoutManager = LinearLayoutManager(context)
        searchRecycler.adapter = searchAdapter
        setSearchFoods(items)
    }

    override fun createHeader(preOrderManager: PreOrderManager) {
        val deliveryManager = preOrderManager.deliveryManager
        val format = CostFormatUtility.instance
        // The header shows the delivery cost for an order sum of 0.0.
        val deliveryCost = deliveryManager.getDeliveryCost(0.0)
        // No free-delivery sum becomes 0.0, which hides that line.
        val freeDeliverySum = deliveryManager.getFreeDeliverySum() ?: 0.0
        val model = HeaderMenuModel(
                minSum = deliveryManager.getMinSum(false),
                timeDelivery = deliveryManager.getTimeDelivery(),
                isShowTimeDelivery = deliveryManager.getTimeDelivery() > 0,
                deliveryCost = format.getFormattingString(deliveryCost),
                isShowingDeliveryCost = deliveryCost > 0,
                minSumFreeDelivery = freeDeliverySum,
                isShowingMinFDeliveryCost = freeDeliverySum > 0
        )
        val lines = mutableListOf<String>()
        // Each line is added only when its value is positive. For example, a min sum of 0 and a
        // time of 45 give only the time line.
        if (model.minSum > 0) lines.add(getResString(R.string.menu_header_min_sum).format(format.getFormattingString(model.minSum)))
        if (model.isShowTimeDelivery) lines.add(getResString(R.string.menu_header_time_delivery).format(model.timeDelivery))
        if (model.isShowingDeliveryCost) lines.add(getResString(R.string.menu_header_delivery_cost).format(model.deliveryCost))
        if (model.isShowingMinFDeliveryCost) lines.add(getResString(R.string.menu_header_free_delivery).format(format.getFormattingString(model.minSumFreeDelivery)))
        // Lines are joined with a middle dot, and with no lines the header is hidden.
        headerView.text = lines.joinToString(" \u00b7 ")
        headerView.setVisible(lines.isNotEmpty())
    }

    override fun createBasketButton(listener: (() -> Unit)?) {
        basketButton.setBackgroundColor(context.getAccentColor())
        basketButton.setOnClickListener { listener?.invoke() }
    }

    override fun updateBasketButton(basket: Basket, sumManager: SumManager?) {
        // Hidden while the basket is empty. The shown cost stays as it was when no sumManager is
        // given.
        basketButton.setVisible(!basket.isEmpty())
        sumManager?.let { basketCost.setCost(it.getSum(basket)) }
    }

    override fun createRefreshListener(listener: (() -> Unit)?) {
        refreshLayout.setOnRefreshListener { listener?.invoke() }
    }

    override fun setRefresh(enable: Boolean) {
        refreshLayout.isRefreshing = enable
    }

    /**
     * With no adapter the menu counts as empty.
     */
    override fun isEmptyMenu(): Boolean = (menuAdapter?.itemCount ?: 0) == 0

    override fun collapseViews() {
        menuAdapter?.collapseAll()
    }

    /**
     * A food's row is refreshed in place when it is on screen; otherwise, or with no food, the
     * whole list is. The search list is always refreshed.
     */
    override fun updateAdapterMenu(food: Food?) {
        // A refresh in place needs updateFood to return true. Any other result falls back to a
        // full refresh.
        if (food == null || menuAdapter?.updateFood(food) != true) menuAdapter?.notifyDataSetChanged()
        searchAdapter?.notifyDataSetChanged()
    }

    /**
     * A pull-to-refresh shows its own spinner; the centre one is for the other loads.
     */
    override fun showProgress() {
        if (!refreshLayout.isRefreshing) progressView.visible()
    }

    override fun hideProgress() {
        progressView.gone()
        // Stops both spinners, whichever one was showing.
        refreshLayout.isRefreshing = false
    }

    private fun setSearchFoods(items: List<CategoryFood>) {
        allFoods.clear()
        // Custom categories are left out. A food that sits in two regular categories appears
        // twice.
        allFoods.addAll(items.filter { !it.customCategory }.flatMap { it.foods })
        // Rerunning the current query keeps open results in step with the new foods.
        applySearchQuery(searchEdit.text.toString())
    }
}

/*
 * Shows a list of sales in a one-column staggered grid, loaded through norneNoController with
 * GetSalesCommand. onViewCreated binds the views and the pull-to-refresh gesture, onStart loads
 * only while the adapter is empty, and loadSales attaches hooks to an ErrorLoadCallback that
 * switch between the list and the empty view. The fragment is the callback's IProgress, so
 * showProgress and hideProgress decide between the swipe spinner and a separate progress view.
 */
package com.norneno.presentation.feature.sale.fragment

import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.norneno.R
import com.norneno.data.ws.response.SalesResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.GetSalesCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.getAccentColor
import com.norneno.extension.gone
import com.norneno.extension.isEmpty
import com.norneno.extension.visible
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.IProgress
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.feature.sale.adapter.SalesAdapter

class SalesFragment : BaseMainFragment(), IProgress {
    /**
     * Kept as a fragment field, so it outlives onDestroyView; its items survive view recreation,
     * which is what lets onStart skip a reload.
     */
    private val salesAdapter: SalesAdapter by lazy { SalesAdapter() }

    private var refreshView: SwipeRefreshLayout? = null
    private lateinit var salesRecyclerView: RecyclerView
    private lateinit var emptyView: View

    private var progressView: View? = null

    private var layoutManager: FSStaggeredGridLayoutManager? = null

    companion object {
        fun newInstance() = SalesFragment()
    }

    override fun injectDi(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_sales, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        salesRecyclerView = view.findViewById(R.id.sales_recyclerView)
        reinitRecycler()

        emptyView = view.findViewById(R.id.empty_view_sales)

        progressView = view.findViewById(R.id.progress_view)

        refreshView = view.findViewById(R.id.sales_view_refresh)
        refreshView?.apply {
            setColorSchemeColors(this@SalesFragment.context.getAccentColor())
            setOnRefreshListener {
                // A pull-to-refresh passes false as loadCache, while onStart uses the default
                // true.
                loadSales(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // For example, returning from the background with sales already shown performs no new
        // request.
        if (salesAdapter.isEmpty()) {
            loadSales()
        }
    }

    private fun loadSales(loadCache: Boolean = true) {
        val command = GetSalesCommand(context)
        val callback = ErrorLoadCallback<SalesResponse>(activityNotNull)
        callback.progress = this
        // Each load first restores the list and hides the empty view, undoing an earlier empty
        // state.
        callback.onPreExecute = {
            salesRecyclerView.visible()
            emptyView.gone()
        }
        // Only NoInternetException switches to the empty view; any other error leaves the list
        // visible as onPreExecute set it.
        callback.onError = {
            if (it is NoInternetException) {
                showEmptyTextView()
            }
        }
        callback.onSuccess = {
            processSales(it)
        }
        norneNoController.execute(command, callback, loadCache)
    }

    private fun processSales(answer: SalesResponse) {
        val sales = answer.sales
        // A null or empty result never reaches updateItems, so the adapter keeps its previous
        // items while the empty view covers them.
        if (!sales.isNullOrEmpty()) {
            salesAdapter.updateItems(sales)
        } else {
            showEmptyTextView()
        }
    }

    private fun showEmptyTextView() {
        salesRecyclerView.gone()
        emptyView.visible()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The rebuild runs 50 ms later on the recycler view's queue, so the view may be gone by
        // then; reinitRecycler's guard covers that.
        salesRecyclerView.postDelayed({
            reinitRecycler()
        }, 50)
    }

    // Recreates the layout manager and re-attaches the adapter so the grid is laid out anew
    private fun reinitRecycler() {
        // Guards the delayed call from onConfigurationChanged against a destroyed view or
        // fragment.
        if (view == null || lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val layoutManager = FSStaggeredGridLayoutManager(context, 1)
        this.layoutManager = layoutManager
        salesRecyclerView.apply {
            // Clearing both before reassigning makes the RecyclerView drop its current children,
            // so the new layout manager starts from nothing.
            adapter = null
            setLayoutManager(null)
            adapter = salesAdapter
            setLayoutManager(layoutManager)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        layoutManager = null
    }

    override fun showProgress() {
        // When refreshView is null the comparison is false, so the progress view stays hidden; it
        // only appears if no swipe spinner is running.
        if (refreshView?.isRefreshing == false) {
            progressView?.visible()
        }
    }

    override fun hideProgress() {
        // Stops the spinner started by a pull-to-refresh; the progress view is hidden in either
        // case.
        if (refreshView?.isRefreshing == true) {
            refreshView?.isRefreshing = false
        }
        progressView?.gone()
    }

    override fun getTitleResId(context : Context): Int {
        return R.string.title_sales
    }
}

/*
 * Shows the bonus list and loads it page by page through a BonusesCommand run on the shared
 * norneNoController. The view asks for the first page or the next page through two listeners set
 * in onCreate. Each request gets its own ErrorLoadCallback, and results go back to the matching
 * view method. Only the first-page request shows progress when asked and reports errors to the
 * user.
 */
package com.norneno.presentation.feature.bonus.activity

import android.os.Bundle
import com.norneno.R
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.domain.background.callback.ErrorLoadCallback
import com.norneno.domain.command.BonusesCommand
import com.norneno.domain.di.component.AppComponent
import com.norneno.domain.exception.NoInternetException
import com.norneno.extension.showDialog
import com.norneno.presentation.base.activity.NorneNoBaseActivity
import com.norneno.presentation.base.dialog.okButton
import com.norneno.presentation.feature.bonus.view.BonusViewImpl
import com.norneno.presentation.feature.bonus.view.IBonusView

class BonusesActivity : NorneNoBaseActivity() {

    /**
     * Nullable so that every call made before onCreate or after a failed lookup uses ?. and does
     * nothing.
     */
    private var bonusesView: IBonusView? = null

    override fun injectDI(appComponent: AppComponent) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bonuses)
        // The layout must hold a BonusViewImpl with this id; after that the activity uses it only
        // through IBonusView.
        bonusesView = findViewById<BonusViewImpl>(R.id.bonusesActivityView) as IBonusView
        // The view's lambda gives loadCache before showProgress, and the arguments are swapped
        // here to match loadFirstItems.
        bonusesView?.initFirstItemListener { limit, loadCache, showProgress ->
            loadFirstItems(limit, showProgress, loadCache)
        }
        bonusesView?.initMoreItemsListener { limit, id ->
            loadMoreItems(limit, id)
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so a load starts only when the view reports that it needs its
        // first items.
        if (bonusesView?.isNeedLoadFirstItem() == true) {
            bonusesView?.updateItems(true)
        }
    }

    private fun loadFirstItems(limit: Int, showProgress: Boolean, loadCache: Boolean = true) {
        // A null last id requests the first page; loadMoreItems passes the last item's id instead.
        val command = BonusesCommand(this, limit, null)

        val callback = ErrorLoadCallback<ClientBonusesResponse>(this).apply {
            if (showProgress) setProgress(bonusesView)
            setCatchCache(true)
            // A NoInternetException also shows a dialog with an OK button; every error, that one
            // included, then switches the view to its error state.
            setOnError {
                if (it is NoInternetException) {
                    this@BonusesActivity.showDialog(R.string.error_loading_bonuses) {
                        okButton { }
                    }
                }

                bonusesView?.showErrorView()
            }
        }

        callback.setOnSuccess {
            bonusesView?.updateFirstItem(it)
        }

        // Only the first page forwards loadCache; loadMoreItems relies on execute's default for
        // it.
        norneNoController.execute(command, callback, loadCache)
    }

    /**
     * The second value from the more-items listener becomes the command's last id.
     */
    private fun loadMoreItems(limit: Int, lastId: String) {
        val command = BonusesCommand(this, limit, lastId)

        val callback = ErrorLoadCallback<ClientBonusesResponse>(this).apply {
            setCatchCache(true)
            setOnSuccess {
                bonusesView?.updateMoreItems(it)
            }
        }

        // No progress or error handler is set here, so a failed next-page load changes nothing in
        // the view.
        norneNoController.execute(command, callback)
    }
}

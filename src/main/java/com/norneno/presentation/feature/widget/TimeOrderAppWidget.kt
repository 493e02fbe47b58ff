/*
 * Draws the home-screen order widget from the client's order history. onReceive takes over only
 * updates aimed at a single widget and passes everything else to the base class, which calls
 * onUpdate for the listed ids. onUpdate fetches the history and redraws each id through getViews.
 * For a refresh tap, the loading layout goes out first and the fetch starts after a short delay.
 */
package com.norneno.presentation.feature.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import com.norneno.R
import com.norneno.data.dto.history.Order
import com.norneno.data.ws.response.OrderHistoryResponse
import com.norneno.domain.background.NorneNoAsyncManager
import com.norneno.domain.background.cache.NorneNoCacheManager
import com.norneno.domain.background.callback.BaseLoadCallback
import com.norneno.domain.command.GetOrderHistoryCommand
import com.norneno.domain.controller.NorneNoController
import com.norneno.domain.utility.NorneNoDateFormat
import com.norneno.extension.getResString

/**
 * Milliseconds between drawing the loading state and starting the fetch.
 */
private const val LOADING_DELAY = 300L

/**
 * The client's last order and its time on the home screen, with a refresh button. WidgetManager's
 * broadcasts name all the widgets or one; a refresh tap shows the loading state first.
 */
class TimeOrderAppWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast carrying only EXTRA_APPWIDGET_IDS yields INVALID_APPWIDGET_ID here and takes
        // the base-class path.
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // The base class only reads EXTRA_APPWIDGET_IDS; one widget's update is handled here.
        if (intent.action != AppWidgetManager.ACTION_APPWIDGET_UPDATE || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            super.onReceive(context, intent)
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // The partial update swaps in the spinner and leaves the old texts in place, because
        // getViews sets no text while loading.
        if (intent.getBooleanExtra(WidgetManager.UPDATE_APPWIDGET, false)) {
            appWidgetManager.partiallyUpdateAppWidget(widgetId, getViews(context, widgetId, null, true))
            Handler(Looper.getMainLooper()).postDelayed({ onUpdate(context, appWidgetManager, intArrayOf(widgetId)) }, LOADING_DELAY)
        } else {
            // Single-widget broadcasts from WidgetManager.updateWidget carry no tap flag and fetch
            // at once.
            onUpdate(context, appWidgetManager, intArrayOf(widgetId))
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val appContext = context.applicationContext
        // A new controller is built on every update, using the application context since the
        // receiver's context is short-lived.
        val controller = NorneNoController(appContext, null, NorneNoAsyncManager(NorneNoCacheManager(appContext)), null, null)
        val callback = BaseLoadCallback<OrderHistoryResponse>()
        // Only the first order in the response is shown, and a null or empty list falls back to
        // the no-order text.
        callback.setOnSuccess { result ->
            appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, getViews(appContext, it, result.orders?.firstOrNull(), false)) }
        }
        callback.setOnError {
            // On error every id is redrawn in the no-order state rather than left loading.
            appWidgetIds.forEach { appWidgetManager.updateAppWidget(it, getViews(appContext, it, null, false)) }
        }
        controller.execute(GetOrderHistoryCommand(appContext, null, 1), callback)
    }

    /**
     * With loading true only visibility and the click intent are set, so this suits
     * partiallyUpdateAppWidget.
     */
    private fun getViews(context: Context, widgetId: Int, order: Order?, loading: Boolean): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.time_order_app_widget)
        if (!loading) {
            views.setTextViewText(R.id.widget_order, if (order == null) getResString(R.string.widget_no_order)
                    else String.format(getResString(R.string.widget_order), order.number ?: order.id))
            views.setTextViewText(R.id.widget_time, order?.let {
                // Uses the pre-order time when present, otherwise the order date, and shows an
                // empty string when there is no order.
                NorneNoDateFormat.locationDateTimeFormat.format(it.datePreOrder ?: it.date) } ?: "")
        }
        views.setViewVisibility(R.id.widget_progress, if (loading) View.VISIBLE else View.GONE)
        views.setViewVisibility(R.id.widget_refresh, if (loading) View.GONE else View.VISIBLE)
        // The refresh intent is set on every redraw, because updateAppWidget replaces the whole
        // view set.
        views.setOnClickPendingIntent(R.id.widget_refresh, WidgetManager.getUpdateIntent(context, widgetId))
        return views
    }
}

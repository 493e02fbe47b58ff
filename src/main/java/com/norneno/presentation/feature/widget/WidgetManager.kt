/*
 * Builds the broadcasts that make TimeOrderAppWidget redraw, either all placed widgets at once or
 * a single widget id, and also makes the refresh-button intent.
 */
package com.norneno.presentation.feature.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object WidgetManager {
    const val UPDATE_APPWIDGET = "UPDATE_APPWIDGET"

    fun updateWidgets(context: Context) {
        val intent = Intent(context, TimeOrderAppWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // If no widgets are placed, the id array is empty and the base class updates nothing.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, TimeOrderAppWidget::class.java)))
        context.sendBroadcast(intent)
    }

    fun updateWidget(context: Context, widgetId: Int) {
        val intent = Intent(context, TimeOrderAppWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        // With no UPDATE_APPWIDGET flag, the receiver fetches at once and skips the loading state.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        context.sendBroadcast(intent)
    }

    fun getUpdateIntent(context: Context, widgetId: Int): PendingIntent {
        val intent = Intent(context, TimeOrderAppWidget::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        intent.putExtra(UPDATE_APPWIDGET, true)
        // Using the widget id as request code gives each widget its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes its extras.
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}

/*
 * Turns a fragment into a fixed screen name, logs the start or stop as a Crashlytics message, and
 * passes the name and the fragment's activity to the shared AnalyticsTracker. Both tracking
 * methods get the name from getScreenName first. A fragment type not listed there throws
 * IllegalArgumentException before anything is logged or tracked.
 */
package com.norneno.analytics

import com.norneno.domain.managers.CrashlyticsManager
import com.norneno.presentation.base.fragment.BaseFragment
import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.basket.fragment.BasketFragment
import com.norneno.presentation.feature.chat.ChatMainFragment
import com.norneno.presentation.feature.feedback.fragment.FeedBackListFragment
import com.norneno.presentation.feature.history.fragment.HistoryListFragment
import com.norneno.presentation.feature.history.fragment.HistoryOrderDetailsFragment
import com.norneno.presentation.feature.main.fragment.EmptyFragment
import com.norneno.presentation.feature.menu.fragment.MenuFragment
import com.norneno.presentation.feature.notification.fragment.NotificationListFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.fragment.SettingsFragment
import com.norneno.presentation.feature.user.fragment.UserFragment

object GeneralAnalytics {

    fun trackStartScreen(fragment: BaseFragment) {
        val screenName = getScreenName(fragment)
        CrashlyticsManager.logMessage("onStart = $screenName")
        // requireActivity throws IllegalStateException when the fragment is not attached. By then
        // the Crashlytics message has already been logged.
        AnalyticsTracker.getInstanceTracker().trackStartScreen(
            screenName,
            fragment.requireActivity()
        )
    }

    fun trackStopScreen(fragment: BaseFragment) {
        val screenName = getScreenName(fragment)
        CrashlyticsManager.logMessage("onStop = $screenName")
        AnalyticsTracker.getInstanceTracker().trackStopScreen(
            screenName,
            fragment.requireActivity()
        )
    }

    /**
     * Matching is by runtime type with `is`, so a subclass of a listed fragment gets its parent's
     * name. For example, HistoryOrderDetailsFragment maps to "HistoryOrderDetails", and a name can
     * contain a space, as in "Support Chat". Any other BaseFragment reaches the else branch and
     * throws.
     */
    private fun getScreenName(fragment: BaseFragment) =
        when (fragment) {
            is AboutFragment -> "About"
            is BasketFragment -> "Basket"
            is SalesFragment -> "Sales"
            is HistoryListFragment -> "HistoryOrder"
            is HistoryOrderDetailsFragment -> "HistoryOrderDetails"
            is FeedBackListFragment -> "FeedBack"
            is NotificationListFragment -> "Notifications"
            is ChatMainFragment -> "Support Chat"
            is MenuFragment -> "Menu"
            is UserFragment -> "Profile"
            is SettingsFragment -> "Settings"
            is EmptyFragment -> "Empty"
            else -> throw IllegalArgumentException("Not support this ${fragment::class.java.simpleName} in analytics!")
        }
}

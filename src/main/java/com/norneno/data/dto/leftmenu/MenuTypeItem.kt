/*
 * Enumerates the kinds of left-menu rows and turns each kind into a lookup tag built from the
 * simple class name of the screen that kind opens.
 */
package com.norneno.data.dto.leftmenu

import com.norneno.presentation.feature.about.fragment.AboutFragment
import com.norneno.presentation.feature.basket.fragment.BasketFragment
import com.norneno.presentation.feature.chat.ChatMainFragment
import com.norneno.presentation.feature.developerSettings.DeveloperSettingsActivity
import com.norneno.presentation.feature.feedback.fragment.FeedBackListFragment
import com.norneno.presentation.feature.history.fragment.HistoryListFragment
import com.norneno.presentation.feature.main.fragment.EmptyFragment
import com.norneno.presentation.feature.menu.fragment.MenuFragment
import com.norneno.presentation.feature.notification.fragment.NotificationListFragment
import com.norneno.presentation.feature.sale.fragment.SalesFragment
import com.norneno.presentation.feature.settings.fragment.SettingsFragment
import com.norneno.presentation.feature.user.fragment.UserFragment

enum class MenuTypeItem {
    HEADER,
    PROFILE,
    MENU,
    SALE,
    REVIEWS,
    NOTIFICATION,
    ORDER_HISTORY,
    BASKET,
    CHAT,
    ABOUT,
    DEVELOPER_SETTINGS,
    LOCATION,
    PHONE,
    SETTINGS;


    /**
     * Returns the tag for this kind. HEADER, LOCATION and PHONE have no screen of their own, so
     * they reach the else branch and yield EmptyFragment's name. The ?: "" fallbacks only satisfy
     * the nullable type, since simpleName of a named class is not null.
     */
    fun getFragmentTag(): String {
        return when (this) {
            PROFILE -> UserFragment::class.simpleName ?: ""
            MENU -> MenuFragment::class.simpleName ?: ""
            SALE -> SalesFragment::class.simpleName ?: ""
            REVIEWS -> FeedBackListFragment::class.simpleName ?: ""
            NOTIFICATION -> NotificationListFragment::class.simpleName ?: ""
            ORDER_HISTORY -> HistoryListFragment::class.simpleName ?: ""
            CHAT -> ChatMainFragment::class.simpleName ?: ""
            BASKET -> BasketFragment::class.simpleName ?: ""
            ABOUT -> AboutFragment::class.simpleName ?: ""
            // This tag names an activity class rather than a fragment class.
            DEVELOPER_SETTINGS -> DeveloperSettingsActivity::class.simpleName ?: ""
            SETTINGS -> SettingsFragment::class.simpleName ?: ""
            else -> EmptyFragment::class.simpleName ?: ""
        }
    }
}

/*
 * Declares what the main screen offers its presenter: the drawer with the left menu, switching
 * between sections, error and content states, and progress through IProgress.
 */
package com.norneno.presentation.feature.main.view

import android.support.v4.app.FragmentManager

import com.norneno.data.dto.leftmenu.LeftMenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.District
import com.norneno.presentation.base.fragment.BaseMainFragment
import com.norneno.presentation.base.view.IProgress

interface MainView : IProgress {
    /**
     * Returns whether the section actually changed; force re-selects a type that is already
     * current.
     */
    fun setCurrentType(type: MenuTypeItem, force: Boolean = false): Boolean
    fun initLeftMenu(district: District, changeLocations: () -> Unit)
    /**
     * The factory builds the fragment for a chosen menu type, and fragmentManager places it on
     * screen.
     */
    fun initLeftMenuListener(createFragment: (MenuTypeItem) -> BaseMainFragment, fragmentManager: FragmentManager)
    fun initRefreshListener(listener: () -> Unit)
    fun addLeftMenuItems(leftMenuItems: List<LeftMenuItem>)

    fun updateLeftMenuHeader()
    fun updateProfileMenu(name: String?)
    fun updateLeftMenuBasketCost(cost: Double)

    fun getCurrentType(): MenuTypeItem?

    fun isDrawerOpen(start: Int): Boolean

    fun openDrawer(gravity: Int)
    fun closeDrawers()

    fun showErrorView()
    fun showContent()

    fun isEmptyView(): Boolean

    fun isEmptyLeftMenu(): Boolean
}

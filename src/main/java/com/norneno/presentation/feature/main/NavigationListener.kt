/*
 * Lets other code switch the section shown on the main screen.
 */
package com.norneno.presentation.feature.main

import com.norneno.data.dto.leftmenu.MenuTypeItem

interface NavigationListener {
    fun setCurrentItem(typeItem: MenuTypeItem, force: Boolean = false)
}

/*
 * Told by the adapter after a row's expansion changes and the rows are rebuilt.
 */
package com.norneno.presentation.base.view.expandablerecycler.listener

interface ExpandListener {
    fun onViewExpanded()
    fun onViewCollapsed()
}

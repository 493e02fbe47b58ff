/*
 * One left-menu row; only its title and bold flag can change.
 */
package com.norneno.data.dto.leftmenu

open class LeftMenuItem(val type: MenuTypeItem, var title: String, val iconResId: Int, var bold: Boolean = false)

/*
 * Declares one private file-level tag string for a modifier view.
 */
package com.norneno.presentation.base.view

private const val MODIFIER_VIEW_TAG = "modifier_view"

/*
 * Two drag axes, VERTICAL and HORIZONTAL, for picking a drag direction.
 */
package com.norneno.presentation.base.view.swipeLayout

enum class DragDirectMode {
    VERTICAL,
    HORIZONTAL
}

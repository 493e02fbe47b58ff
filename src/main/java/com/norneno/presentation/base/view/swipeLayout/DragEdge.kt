/*
 * Four constants, one for each side of a view: LEFT, TOP, RIGHT, BOTTOM.
 */
package com.norneno.presentation.base.view.swipeLayout

enum class DragEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}

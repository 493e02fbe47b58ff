package com.norneno.presentation.base.view.expandablerecycler.type

/**
 * A row's place in its group of rows of the same kind.
 */
enum class PositionType {
    FIRST, INSIDE, LAST, ALONE
}

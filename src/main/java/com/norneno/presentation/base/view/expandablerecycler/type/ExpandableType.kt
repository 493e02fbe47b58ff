/*
 * The three row levels; each ordinal doubles as the adapter's view type.
 */
package com.norneno.presentation.base.view.expandablerecycler.type

enum class ExpandableType {
    GRANDPARENT, PARENT, CHILD
}

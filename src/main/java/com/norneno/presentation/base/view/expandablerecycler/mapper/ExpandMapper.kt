/*
 * Marks each wrapped item with its place in a run of neighbours that share both diffExpandableType
 * and customType: FIRST, INSIDE, LAST or ALONE. One pass over the list compares each item with the
 * items directly before and after it and writes diffPositionType in place. Later checks in the
 * same step can overwrite what an earlier check set.
 */
package com.norneno.presentation.base.view.expandablerecycler.mapper

import com.norneno.presentation.base.view.expandablerecycler.model.ExpandableWrapper
import com.norneno.presentation.base.view.expandablerecycler.model.IChild
import com.norneno.presentation.base.view.expandablerecycler.model.IGrandParent
import com.norneno.presentation.base.view.expandablerecycler.model.IParent
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType

object ExpandMapper {

    /**
     * Assigns a position type to each item depending on whether its neighbours
     * share the same expandable type and custom type.
     */
    fun <C : IChild, P : IParent<C>, GP : IGrandParent<P, C>> mapPosition(items: List<ExpandableWrapper<C, P, GP>>) {
        // For types A, A, A, B the items get FIRST, INSIDE, LAST, ALONE. Every item gets a value:
        // with no matching previous item it becomes FIRST or ALONE; otherwise it becomes INSIDE or
        // LAST. An empty list changes nothing.
        items.forEachIndexed { index, item ->

            val previousIndex = index - 1
            val nextIndex = index + 1
            val previousItem = if (index >= 1) items[previousIndex] else null
            // A missing neighbour at either end of the list counts as a group boundary.
            val nextItem = if (index < items.size - 1) items[nextIndex] else null

            // starts a new group
            if ((previousItem == null) || (previousItem.diffExpandableType != item.diffExpandableType) || previousItem.customType != item.customType) {
                item.diffPositionType = PositionType.FIRST
            }

            // a group of a single item
            if ((nextItem == null) || (nextItem.diffExpandableType != item.diffExpandableType) || nextItem.customType != item.customType) {
                // Only an item just marked FIRST becomes ALONE; an item that matches its previous
                // neighbour is handled by the LAST check below.
                if (item.diffPositionType == PositionType.FIRST) {
                    item.diffPositionType = PositionType.ALONE
                }
            }

            // both neighbours belong to the same group
            if ((previousItem != null && nextItem != null) && (previousItem.diffExpandableType == item.diffExpandableType) && (nextItem.diffExpandableType == item.diffExpandableType) &&
                    (nextItem.customType == item.customType) && (previousItem.customType == item.customType)) {
                item.diffPositionType = PositionType.INSIDE
            }

            // ends the group
            if (previousItem != null && (previousItem.diffExpandableType == item.diffExpandableType) && previousItem.customType == item.customType &&
                    ((nextItem == null || (nextItem.diffExpandableType != item.diffExpandableType)) || item.customType != nextItem.customType)) {
                item.diffPositionType = PositionType.LAST
            }
        }
    }
}

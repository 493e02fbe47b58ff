package com.norneno.presentation.base.view.expandablerecycler.model

import com.norneno.presentation.base.view.expandablerecycler.type.ExpandableType
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType

/**
 * One shown row: the item of its type and its place in its group.
 */
class ExpandableWrapper<C : IChild, P : IParent<C>, GP : IGrandParent<P, C>>(
        val diffExpandableType: ExpandableType,
        val customType: Any?,
        val child: C? = null,
        val parent: P? = null,
        val grandParent: GP? = null
) {
    var diffPositionType: PositionType = PositionType.ALONE
}

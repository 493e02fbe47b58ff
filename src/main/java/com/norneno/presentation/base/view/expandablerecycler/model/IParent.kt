package com.norneno.presentation.base.view.expandablerecycler.model

/**
 * A row that expands to show its children.
 */
interface IParent<C : IChild> {

    fun getChildItems(): List<C>

    /**
     * Rows of one type with the same custom type form one group (PositionType); an expanded
     * parent's children take its custom type.
     */
    fun getCustomType(): Any? = null
}

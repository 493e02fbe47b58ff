package com.norneno.presentation.base.view.expandablerecycler.model

/**
 * A top-level row that expands to show its parents, then its own children.
 */
interface IGrandParent<P : IParent<C>, C : IChild> : IParent<C> {

    fun getParentItems(): List<P> = emptyList()
}

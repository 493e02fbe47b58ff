/*
 * Flattens a list of grandparents into the rows a RecyclerView shows, with a set of expanded items
 * deciding which parents and children appear. Every change (new items, a tap, collapseAll)
 * rebuilds the whole row list in updateRows, lets ExpandMapper reckon each row's place over the
 * finished list, and refreshes the whole adapter. Holders of grandparent and parent rows get a
 * toggle callback when created; ExpandedViewHolder calls it with its adapter position, and toggle
 * flips the item's state, updates the visible holder, rebuilds the rows and then tells the
 * ExpandListener. Subclasses only create and bind holders for each of the three row types.
 */
package com.norneno.presentation.base.view.expandablerecycler

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.norneno.presentation.base.view.expandablerecycler.listener.ExpandListener
import com.norneno.presentation.base.view.expandablerecycler.mapper.ExpandMapper
import com.norneno.presentation.base.view.expandablerecycler.model.ExpandableWrapper
import com.norneno.presentation.base.view.expandablerecycler.model.IChild
import com.norneno.presentation.base.view.expandablerecycler.model.IGrandParent
import com.norneno.presentation.base.view.expandablerecycler.model.IParent
import com.norneno.presentation.base.view.expandablerecycler.type.ExpandableType
import com.norneno.presentation.base.view.expandablerecycler.type.PositionType

/**
 * A three-level list: grandparents; under an expanded grandparent its parents and then its
 * children; under an expanded parent its children. Each shown row knows its place in its group
 * (ExpandMapper).
 */
abstract class ExpandableRecyclerAdapter<C : IChild, P : IParent<C>, GP : IGrandParent<P, C>,
        GPVH : ExpandedViewHolder, PVH : ExpandedViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The source items; rows are always derived from these and the expanded set, never edited on
     * their own.
     */
    private var grandParents: List<GP> = emptyList()
    /**
     * The flat list of shown rows; adapter positions index straight into it, so it must be rebuilt
     * before any position is read again.
     */
    private val rows = mutableListOf<ExpandableWrapper<C, P, GP>>()
    /**
     * Holds the grandparents and parents that are expanded, matched by equality; a row is expanded
     * exactly when its item is in this set.
     */
    private val expanded = mutableSetOf<Any?>()
    private var expandListener: ExpandListener? = null

    /**
     * Kept while attached so toggle can update the holder at a position at once; while detached it
     * is null and only the next bind shows the state.
     */
    protected var attachedRecycler: RecyclerView? = null

    abstract fun onCreateDiffGrandParentViewHolder(parent: ViewGroup, viewType: Int): GPVH

    abstract fun onCreateDiffParentViewHolder(parent: ViewGroup, viewType: Int): PVH

    abstract fun onCreateDiffChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindDiffGrandParentViewHolder(holder: GPVH, position: Int, item: GP?, positionType: PositionType)

    abstract fun onBindDiffParentViewHolder(holder: PVH, position: Int, item: P?, positionType: PositionType)

    abstract fun onBindDiffChildViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: C?, positionType: PositionType)

    /**
     * Shows new items; groups that are still there stay expanded.
     */
    fun setItems(items: List<GP>) {
        grandParents = items
        // Every new grandparent together with its parents, compared by equality; an expanded item
        // that equals one here stays expanded.
        val shown = items.flatMap { listOf<Any?>(it) + it.getParentItems() }
        // Drops expansion of items that are gone, so isHaveExpandedItems and the next toggle do
        // not count stale items.
        expanded.retainAll { it in shown }
        updateRows()
    }

    fun setExpandListener(listener: ExpandListener?) {
        expandListener = listener
    }

    val isHaveExpandedItems: Boolean
        get() = expanded.isNotEmpty()

    /**
     * Expands or collapses the row at the position if it is of the given type.
     */
    fun updateExpanded(position: Int, type: ExpandableType) {
        // A position past the rows, or a stale one, is ignored.
        val row = rows.getOrNull(position) ?: return
        // Only toggles when the row is of the asked type, so a call naming GRANDPARENT on a parent
        // or child row does nothing.
        if (row.diffExpandableType == type) toggle(position)
    }

    fun collapseAll() {
        // Returns early so the listener never hears of a collapse that changed nothing.
        if (expanded.isEmpty()) return
        expanded.clear()
        updateRows()
        expandListener?.onViewCollapsed()
    }

    /**
     * The adapter position of the child, or -1 when it is not shown.
     */
    fun getChildPosition(child: C): Int = rows.indexOfFirst { it.child == child }

    override fun getItemCount() = rows.size

    /**
     * The view type is the ExpandableType ordinal (0, 1 or 2), which onCreateViewHolder maps back;
     * subclasses receive this, not the custom type.
     */
    override fun getItemViewType(position: Int) = rows[position].diffExpandableType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (ExpandableType.values()[viewType]) {
            ExpandableType.GRANDPARENT -> onCreateDiffGrandParentViewHolder(parent, viewType)
            ExpandableType.PARENT -> onCreateDiffParentViewHolder(parent, viewType)
            // Child holders are returned at once and get no toggle callback, as children never
            // expand.
            ExpandableType.CHILD -> return onCreateDiffChildViewHolder(parent, viewType)
        }
        // The callback gets the holder's current adapter position, which is looked up again in
        // toggle.
        holder.toggleListener = { position -> toggle(position) }
        return holder
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold because onCreateViewHolder made a GPVH or PVH for these types.
        val row = rows[position]
        when (row.diffExpandableType) {
            ExpandableType.GRANDPARENT -> {
                (holder as GPVH).isExpanded = row.grandParent in expanded
                onBindDiffGrandParentViewHolder(holder, position, row.grandParent, row.diffPositionType)
            }
            ExpandableType.PARENT -> {
                (holder as PVH).isExpanded = row.parent in expanded
                onBindDiffParentViewHolder(holder, position, row.parent, row.diffPositionType)
            }
            ExpandableType.CHILD -> onBindDiffChildViewHolder(holder, position, row.child, row.diffPositionType)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachedRecycler = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        attachedRecycler = null
    }

    /**
     * Toggles the grandparent or parent at the position; a child row has neither item and leaves
     * at once.
     */
    private fun toggle(position: Int) {
        val row = rows[position]
        val item: Any = row.grandParent ?: row.parent ?: return
        val expand = item !in expanded
        if (expand) {
            expanded.add(item)
        } else {
            expanded.remove(item)
            // a collapsed grandparent also closes its parents
            row.grandParent?.getParentItems()?.forEach { expanded.remove(it) }
        }
        (attachedRecycler?.findViewHolderForAdapterPosition(position) as? ExpandedViewHolder)?.let {
            // The visible holder learns the new state before the rebuild, so onExpansionToggled
            // can react, for example by turning an arrow.
            it.isExpanded = expand
            it.onExpansionToggled()
        }
        updateRows()
        // The listener is told after the rows are rebuilt, so it sees the new item count.
        if (expand) expandListener?.onViewExpanded() else expandListener?.onViewCollapsed()
    }

    /**
     * Example: grandparent A expanded, with parent P1 (expanded, children c1 and c2), parent P2
     * and its own child a1, gives rows A, P1, c1, c2, P2, a1.
     */
    private fun updateRows() {
        rows.clear()
        for (grandParent in grandParents) {
            rows.add(ExpandableWrapper(ExpandableType.GRANDPARENT, grandParent.getCustomType(), grandParent = grandParent))
            if (grandParent !in expanded) continue
            for (parent in grandParent.getParentItems()) {
                rows.add(ExpandableWrapper(ExpandableType.PARENT, parent.getCustomType(), parent = parent))
                // An expanded parent's children come right after it, before the next parent.
                if (parent in expanded) addChildren(parent)
            }
            // A grandparent's own children follow all its parents.
            addChildren(grandParent)
        }
        ExpandMapper.mapPosition(rows)
        // The whole list is reported changed, so rows are rebound without per-item animations.
        notifyDataSetChanged()
    }

    private fun addChildren(parent: IParent<C>) {
        parent.getChildItems().forEach {
            // Child rows take the custom type of the item that holds them, not one of their own.
            rows.add(ExpandableWrapper(ExpandableType.CHILD, parent.getCustomType(), child = it))
        }
    }
}

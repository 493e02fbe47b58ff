/*
 * RecyclerView adapter that shows plain strings as rows with a selectable background. It switches
 * off the loading row inherited from LoadingRecyclerAdapter. Each row reports its adapter position
 * to an optional click listener and shows a divider under every row except the last.
 */
package com.norneno.presentation.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.norneno.R
import com.norneno.extension.setVisible
import com.norneno.presentation.base.adapter.loading.LoadingRecyclerAdapter
import com.norneno.presentation.utils.FSDrawableUtil

class StringListAdapter: LoadingRecyclerAdapter<String, StringListAdapter.StringViewHolder>() {

    init {
        // With loading turned off, the adapter lists only the string items.
        setShowLoading(false)
    }

    /**
     * This receives the clicked row's adapter position, and it can be replaced or cleared at any
     * time because the lookup happens on each click.
     */
    private var clickListener: ((Int) -> Unit)? = null

    fun setItemClickListener(listener: ((Int) -> Unit)?) {
        clickListener = listener
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_string, parent, false)
        view.background = FSDrawableUtil.getSelectedBackground(parent.context, 0f)
        return StringViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: StringViewHolder, position: Int) {
        holder.init(getItem(position))
    }

    inner class StringViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val textView = itemView.findViewById<TextView>(R.id.item_string_text)
        private val divider = itemView.findViewById<View>(R.id.item_string_divider)

        init {
            itemView.setOnClickListener {
                // The position is read at click time rather than at bind time, so it stays correct
                // after items shift.
                clickListener?.invoke(adapterPosition)
            }
        }

        fun init(item: String) {
            textView.text = item
            // The divider is hidden only on the final position; for example, with itemCount 3,
            // only the row at position 2 has no divider.
            divider.setVisible(adapterPosition != itemCount -1)
        }
    }
}

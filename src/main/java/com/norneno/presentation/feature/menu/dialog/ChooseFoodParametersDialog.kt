/*
 * Shows a food's parameters as a tappable list in a dialog and reports the tapped index. The
 * labels are built from the parameters in order, so the reported position is an index into the
 * same list passed in.
 */
package com.norneno.presentation.feature.menu.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.extension.createDialog
import com.norneno.presentation.base.adapter.StringListAdapter

class ChooseFoodParametersDialog(context: Context, parameters: List<FoodParameter>) {

    /**
     * This is read only when an item is tapped, so it may be set after construction. A tap with no
     * listener still dismisses the dialog.
     */
    var listener: ((position: Int) -> Unit)? = null
    private val dialog: Dialog

    init {
        val strings = parameters.map { it.fullDescription }
        val adapter = StringListAdapter()
        adapter.addItems(strings)
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        dialog = context.createDialog(view = recyclerView)
        adapter.setItemClickListener {
            listener?.invoke(it)
            dialog.dismiss()
        }
    }

    fun show() = dialog.show()
}

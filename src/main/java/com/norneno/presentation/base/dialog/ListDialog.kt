/*
 * Shows a list of strings in a dialog and reports which one was tapped. The init block fills a
 * StringListAdapter, puts it in a vertical RecyclerView and builds the dialog around it. A tap
 * passes the adapter position to listener and then dismisses the dialog.
 */
package com.norneno.presentation.base.dialog

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.norneno.extension.createDialog
import com.norneno.presentation.base.adapter.StringListAdapter

class ListDialog(context: Context, items: List<String>, title: String? = null) {

    private val dialog: Dialog

    /**
     * If this is null, a tap only dismisses the dialog.
     */
    var listener: ((Int) -> Unit)? = null

    fun show() {
        dialog.show()
    }

    /**
     * Создаем диалог
     */
    init {
        val adapter = StringListAdapter()
        adapter.addItems(items)

        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        dialog = context.createDialog(title, recyclerView)

        // The handler is set after dialog is assigned because the handler dismisses it.
        adapter.setItemClickListener { position ->
            listener?.invoke(position)
            dialog.dismiss()
        }

    }

}

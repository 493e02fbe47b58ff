/*
 * Adapts one order detail into an ITitleListModel row. The data name, icon resource and title pass
 * through, and the input view type is fixed to TEXT.
 */
package com.norneno.data.dto.history

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

/**
 * A read-only row of the order details; the status row carries its badge colour.
 */
class OrderTitleModel(dataName: TextDataModelName,
                      placeHolder: Int,
                      override val title: String,
                      text: String,
                      val isStatus: Boolean = false,
                      val colorStatus: Int = 0) : ITitleListModel {
    override val modelName = dataName
    override val icon = placeHolder
    /**
     * Always set from a non-null text, though the property is declared nullable.
     */
    override val message: String? = text
    override val inputViewType = InputViewType.TEXT
}

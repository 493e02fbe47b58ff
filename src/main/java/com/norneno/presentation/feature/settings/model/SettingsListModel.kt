/*
 * Holds one settings row and exposes it through ITitleListModel by forwarding each interface
 * property to a constructor field. By default a row is a clickable, unchecked entry, and its value
 * may be null.
 */
package com.norneno.presentation.feature.settings.model

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

data class SettingsListModel(
    val dataModelName: TextDataModelName,
    val iconResId: Int,
    val fieldTitle: String,
    val value: String?,
    val inputType: InputViewType = InputViewType.CLICK,
    val selectCheckbox: Boolean = false
) : ITitleListModel {

    override val modelName get() = dataModelName
    override val icon get() = iconResId
    override val title get() = fieldTitle
    override val message get() = value
    override val inputViewType get() = inputType
    override val isCheckboxSelect get() = selectCheckbox
}

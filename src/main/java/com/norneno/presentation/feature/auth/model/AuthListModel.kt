package com.norneno.presentation.feature.auth.model

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

/**
 * Row description for one auth form field. The defaults give a required, editable field with the
 * phone mask turned on.
 */
data class AuthListModel(private val iconRes: Int,
                         private val modelName: TextDataModelName,
                         private val title: String,
                         private val inputType: Int,
                         private val forcePhoneMask: Boolean = true,
                         private val inputViewType: InputViewType = InputViewType.EDIT,
                         private val required: Boolean = true) : ITitleListModel {

    override fun getIcon(): Int = iconRes

    override fun getModelName(): TextDataModelName = modelName

    override fun getTitle(): String = title

    override fun getInputTypeText(): Int = inputType

    override fun getInputViewType(): InputViewType = inputViewType

    /**
     * Always true for every auth row. No constructor argument changes it.
     */
    override fun transparentBackground(): Boolean = true

    override fun forcePhoneMask(): Boolean = forcePhoneMask

    override fun requiredModel(): Boolean = required
}

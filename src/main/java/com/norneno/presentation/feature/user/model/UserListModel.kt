package com.norneno.presentation.feature.user.model

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

/**
 * value may be null; getMessage hands it on unchanged as the item's message.
 */
data class UserListModel(
        val dataModelName: TextDataModelName,
        val iconResId: Int,
        val fieldTitle: String,
        val value: String?,
        val inputType: InputViewType = InputViewType.TEXT) : ITitleListModel {

    override fun getModelName() = dataModelName

    override fun getIcon() = iconResId

    /**
     * Always returns 1 whatever inputType holds; only getInputViewType reflects the constructor
     * argument.
     */
    override fun getInputTypeText() = 1

    override fun getInputViewType() = inputType

    override fun getTitle() = fieldTitle

    override fun getMessage() = value
}

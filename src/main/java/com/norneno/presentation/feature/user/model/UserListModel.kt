package com.norneno.presentation.feature.user.model

import android.text.InputType
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

/**
 * value may be null; message hands it on unchanged as the item's message.
 */
data class UserListModel(
        val dataModelName: TextDataModelName,
        val iconResId: Int,
        val fieldTitle: String,
        val value: String?,
        val inputType: InputViewType = InputViewType.TEXT) : ITitleListModel {

    override val modelName get() = dataModelName

    override val icon get() = iconResId

    /**
     * Always 1 whatever inputType holds; only inputViewType reflects the constructor
     * argument.
     */
    override val inputTypeText get() = InputType.TYPE_CLASS_TEXT

    override val inputViewType get() = inputType

    override val title get() = fieldTitle

    override val message get() = value
}

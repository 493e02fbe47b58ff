/*
 * Adapts one auth form field to ITitleListModel, passing its icon, input type, phone-mask flag,
 * view type and required flag through, with a transparent background always on.
 */
package com.norneno.presentation.feature.auth.model

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

/**
 * As a data class, equality comes from all constructor values, so models used as keys for field
 * views must differ in at least one value.
 */
data class AuthListModel(private val iconRes: Int,
                         override val modelName: TextDataModelName,
                         override val title: String,
                         private val inputType: Int,
                         private val forcePhoneMask: Boolean = true,
                         override val inputViewType: InputViewType = InputViewType.EDIT,
                         private val required: Boolean = true) : ITitleListModel {

    override val icon: Int get() = iconRes

    override val inputTypeText: Int get() = inputType

    override fun transparentBackground(): Boolean = true

    override fun forcePhoneMask(): Boolean = forcePhoneMask

    override fun requiredModel(): Boolean = required
}

/*
 * Describes one title-list row. Implementations must supply the icon, title, model name and input
 * view type; every other property has a default they may override.
 */
package com.norneno.presentation.base.view.titlelist

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType

interface ITitleListModel {
    val icon: Int
    val title: String
    val message: String?
        get() = null

    val isEnableMaxCountMask: Boolean
        get() = true

    val modelName: TextDataModelName
    val maxCount: Int get() = 0

    val autoFillTypeText: String? get() = null

    val isCheckboxSelect: Boolean get() = false

    fun forcePhoneMask(): Boolean = false

    fun requiredModel(): Boolean = false

    val inputViewType: InputViewType
    val inputTypeText: Int
        get() = 0

    fun switchClick(): Boolean = true

    /**
     * Null leaves the text weight as it is, because TitleListHolder applies only a non-null value.
     */
    fun textValueBold(): Boolean? = null

    /**
     * Zero means no color override, because TitleListHolder applies only a nonzero value.
     */
    fun textColor(): Int = 0

    fun transparentBackground(): Boolean = false
}

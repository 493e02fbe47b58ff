/*
 * Describes one checkout input row in a title list: its field name, icon, title, input kind,
 * limits and group. Whether the row is required can change after construction, and requiredModel
 * reports the current value.
 */
package com.norneno.data.dto.personal

import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel

/**
 * A checkout input row made from a server field (TextDataModelMapper).
 */
class PersonalInfoModel(override val modelName: TextDataModelName,
                        override val icon: Int,
                        override val title: String,
                        override val inputViewType: InputViewType,
                        override val inputTypeText: Int = 0,
                        override val maxCount: Int = 0,
                        val group: PersonalFields?,
                        private var required: Boolean = false) : ITitleListModel {

    /**
     * This is the only way to change the flag after construction; requiredModel reads it on each
     * call.
     */
    fun setRequired(required: Boolean) {
        this.required = required
    }

    override fun requiredModel() = required
}

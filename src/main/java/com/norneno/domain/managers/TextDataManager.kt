package com.norneno.domain.managers

import com.norneno.R
import com.norneno.data.dto.User
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.ITextViewInput
import com.norneno.presentation.base.view.inputView.InputViewType
import com.norneno.presentation.base.view.titlelist.ITitleListModel
import java.util.regex.Pattern

/**
 * The checkout form's typed values: their check before sending, and keeping them in User between
 * orders. Only typed rows (EDIT) are kept; chosen ones (time, payment, pickup point) are not.
 */
class TextDataManager {

    /**
     * The message of the first required row left empty, or of the first phone that does not match
     * the location's pattern (compared as PhoneNumberUtils does, without brackets and spaces);
     * null when the form can be sent. A null pattern checks no phone.
     */
    fun checkInputDataFields(values: Map<ITitleListModel, ITextViewInput>, phoneRegular: String?): String? {
        values.forEach { (model, input) ->
            val text = input.getTextValue().trim()
            if (model.requiredModel() && text.isEmpty()) {
                return getResString(R.string.personal_info_error_empty_field).format(model.title)
            }
            if (phoneRegular != null && text.isNotEmpty() &&
                    (model.modelName == TextDataModelName.SENDER_PHONE || model.modelName == TextDataModelName.RECIPIENT_PHONE) &&
                    !Pattern.compile(phoneRegular).matcher(text.replace("(", "").replace(")", "").replace(" ", "")).matches()) {
                return getResString(R.string.personal_info_error_phone).format(model.title)
            }
        }
        return null
    }

    fun saveDataInUser(user: User, values: Map<ITitleListModel, ITextViewInput>): User {
        values.filter { it.key.inputViewType == InputViewType.EDIT }
                .forEach { (model, input) -> user.setData(model.modelName, input.getTextValue()) }
        return user
    }

    fun setDataInEditText(values: Map<ITitleListModel, ITextViewInput>, user: User) {
        values.filter { it.key.inputViewType == InputViewType.EDIT }
                .forEach { (model, input) -> user.getData(model.modelName)?.let { input.setInputText(it) } }
    }
}

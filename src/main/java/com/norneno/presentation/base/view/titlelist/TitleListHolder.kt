/*
 * Binds an ITitleListModel into a row made of an icon, a TextInputView and a divider. bindHolder
 * pushes the model's icon, hint, text, click switch, required flag and optional styling into the
 * views. It then installs an input watcher for phone or referral-code fields. setValue, setVisible
 * and value work on the same bound views afterwards.
 */
package com.norneno.presentation.base.view.titlelist

import android.view.View
import android.widget.ImageView

import com.norneno.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.pref.LocationPref
import com.norneno.extension.bind
import com.norneno.extension.setVisible
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.utils.PhoneNumberUtils
import com.norneno.presentation.utils.PromoCodeNumberUtils

data class TitleListHolder(val itemView: View) {
    val iconView: ImageView by itemView.bind(R.id.title_list_item_icon)
    val textView: TextInputView by itemView.bind(R.id.title_list_item_text)
    val divider: View by itemView.bind(R.id.title_list_item_divider)

    fun bindHolder(model: ITitleListModel) {
        iconView.setImageResource(model.icon)

        textView.setTitleHint(model.title)
        textView.setInputText(model.message)
        textView.switchClick(model.switchClick())
        textView.setRequired(model.requiredModel())
        model.textValueBold()?.let { textView.setTextValueBold(it) }
        // A zero color is treated as unset, so the view keeps its current text color.
        if (model.textColor() != 0) textView.setTextColor(model.textColor())

        // Only these three phone model names get a phone mask; forcePhoneMask is passed to
        // LocationPref to choose the format.
        if (model.modelName == TextDataModelName.SENDER_PHONE ||
                model.modelName == TextDataModelName.RECIPIENT_PHONE ||
                model.modelName == TextDataModelName.CLIENT_PHONE) {

            PhoneNumberUtils.installPhoneWatcher(
                    LocationPref.getPhoneFormat(model.forcePhoneMask()),
                    textView.editView
            )
        }

        // A single model name can match at most one of these branches, so a field never gets both
        // watchers.
        if (model.modelName == TextDataModelName.CLIENT_REFERRAL_CODE) PromoCodeNumberUtils.installWatcher(textView.editView)
    }

    fun setValue(value: String) = textView.setInputText(value, false)

    /**
     * Both the row and its text input are toggled, so the input's own visibility matches the
     * row's.
     */
    fun setVisible(isVisible: Boolean) {
        itemView.setVisible(isVisible)
        textView.setVisible(isVisible)
    }

    /**
     * Reads the text currently in the input, which may differ from the model's message.
     */
    val value get() = textView.getTextValue()
}

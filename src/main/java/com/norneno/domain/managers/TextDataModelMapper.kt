/*
 * Turns each field description the server sends for the checkout form into a PersonalInfoModel
 * row. map finds the TextDataModelName whose toString() equals the field's name and takes the
 * title from that constant's hint string. It passes the field's group and required flag through
 * unchanged, and the when then picks the icon, the InputViewType and, for typed rows, the Android
 * input type and length. Rows built here as EDIT are the ones TextDataManager later checks, saves
 * in User and fills back in.
 */
package com.norneno.domain.managers

import android.text.InputType
import com.norneno.R
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.TextData
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.extension.getResString
import com.norneno.presentation.base.view.inputView.InputViewType

/**
 * Length limits, one for each field named in the constant.
 */
private const val LENGTH_NAME = 50

private const val LENGTH_STREET = 50
private const val LENGTH_HOME = 7
private const val LENGTH_HOUSING = 2
private const val LENGTH_ENTRANCE = 2
private const val LENGTH_FLOOR = 3
private const val LENGTH_APARTMENT = 4
private const val LENGTH_ENTRANCE_CODE = 10

private const val LENGTH_ZIP_CODE = 10

/**
 * Makes the checkout row of a server field: its icon, title, input kind and length limit. A name
 * the app does not know gives null, and the row is left out.
 */
object TextDataModelMapper {

    fun map(textData: TextData): PersonalInfoModel? {
        // The lookup is an exact, case-sensitive compare against each constant's toString(); a
        // field name with no matching constant ends the mapping with null.
        val modelName = TextDataModelName.values().firstOrNull { it.toString() == textData.name } ?: return null
        val title = getResString(modelName.hintResId)
        val group = textData.group
        val required = textData.required
        // Constants not listed below fall to else and also give null, so they are dropped just
        // like unknown names.
        return when (modelName) {
            // Both name rows take person-name text with each word capitalised, up to LENGTH_NAME
            // (50) characters.
            TextDataModelName.SENDER_NAME,
            TextDataModelName.RECIPIENT_NAME   -> PersonalInfoModel(modelName, R.drawable.ic_name, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME or InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                    LENGTH_NAME, group, required)
            // Phones pass 0 as the length, as ADDRESS_TYPE, PERSONS, COMMENT, POSTCARD and CHANGE
            // do; TextDataManager checks their format against the location's pattern instead.
            TextDataModelName.SENDER_PHONE,
            TextDataModelName.RECIPIENT_PHONE  -> PersonalInfoModel(modelName, R.drawable.ic_telephone, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_PHONE, 0, group, required)
            // Address rows go through address(): for example, STREET becomes an EDIT row with
            // ic_mappin, capitalised-sentence text and a limit of 50.
            TextDataModelName.ADDRESS_TYPE     -> address(modelName, title, 0, group, required)
            TextDataModelName.STREET           -> address(modelName, title, LENGTH_STREET, group, required)
            TextDataModelName.HOME             -> address(modelName, title, LENGTH_HOME, group, required)
            TextDataModelName.HOUSING          -> address(modelName, title, LENGTH_HOUSING, group, required)
            TextDataModelName.ZIP_CODE         -> address(modelName, title, LENGTH_ZIP_CODE, group, required)
            // ENTRANCE and FLOOR share the ic_floor icon, but ENTRANCE takes any text up to 2
            // characters while FLOOR takes digits up to 3.
            TextDataModelName.ENTRANCE         -> PersonalInfoModel(modelName, R.drawable.ic_floor, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT, LENGTH_ENTRANCE, group, required)
            TextDataModelName.FLOOR            -> PersonalInfoModel(modelName, R.drawable.ic_floor, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_NUMBER, LENGTH_FLOOR, group, required)
            TextDataModelName.APARTMENT        -> PersonalInfoModel(modelName, R.drawable.ic_apartment, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT, LENGTH_APARTMENT, group, required)
            TextDataModelName.ENTRANCE_CODE    -> PersonalInfoModel(modelName, R.drawable.ic_code, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT, LENGTH_ENTRANCE_CODE, group, required)
            // PERSONS and CHANGE use the number keyboard, while COMMENT and POSTCARD allow several
            // lines of text.
            TextDataModelName.PERSONS          -> PersonalInfoModel(modelName, R.drawable.ic_person, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_NUMBER, 0, group, required)
            TextDataModelName.COMMENT          -> PersonalInfoModel(modelName, R.drawable.ic_comment, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0, group, required)
            TextDataModelName.POSTCARD         -> PersonalInfoModel(modelName, R.drawable.ic_postcard, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0, group, required)
            TextDataModelName.CHANGE           -> PersonalInfoModel(modelName, R.drawable.ic_change, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_NUMBER, 0, group, required)
            // From here down, named arguments leave the input type and length to
            // PersonalInfoModel's defaults, because these rows are chosen, not typed.
            TextDataModelName.PAYMENT_TYPE     -> PersonalInfoModel(modelName, R.drawable.ic_credit_card, title, InputViewType.SPINNER,
                    group = group, required = required)
            // Both pre-order rows open on click, so TextDataManager neither saves nor restores
            // their value.
            TextDataModelName.PRE_ORDER_DELIVER_TO,
            TextDataModelName.PRE_ORDER_PREPARE_FOR -> PersonalInfoModel(modelName, R.drawable.ic_calendar, title, InputViewType.CLICK,
                    group = group, required = required)
            TextDataModelName.PICKUP,
            TextDataModelName.SELECT_LOCATION  -> PersonalInfoModel(modelName, R.drawable.ic_map, title, InputViewType.CLICK,
                    group = group, required = required)
            TextDataModelName.SELECT_ADDRESS   -> PersonalInfoModel(modelName, R.drawable.ic_mappin, title, InputViewType.CLICK,
                    group = group, required = required)
            else                               -> null
        }
    }

    /**
     * Shared by the address rows: the map-pin icon, text that capitalises each sentence, and the
     * caller's length.
     */
    private fun address(modelName: TextDataModelName, title: String, length: Int, group: PersonalFields?, required: Boolean) =
            PersonalInfoModel(modelName, R.drawable.ic_mappin, title, InputViewType.EDIT,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, length, group, required)
}

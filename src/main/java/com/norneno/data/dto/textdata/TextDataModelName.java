/*
 * Lists the named input and detail rows, each tied to the string resource used as its hint. The
 * enum does not override toString, so toString returns the constant's own identifier, e.g.
 * CLIENT_PHONE. Renaming a constant therefore changes that name.
 */
package com.norneno.data.dto.textdata;

import android.support.annotation.StringRes;

import com.norneno.R;

/**
 * Names of the input and detail rows; toString() is the name the server uses for a field.
 */
public enum TextDataModelName {
    /**
     * The constants are kept in alphabetical order, and values() returns them in this declaration
     * order.
     */
    ADDRESS_TYPE(R.string.text_data_address_type),
    APARTMENT(R.string.text_data_apartment),
    CHANGE(R.string.text_data_change),
    CLIENT_BIRTHDAY(R.string.text_data_client_birthday),
    CLIENT_BONUSES(R.string.text_data_client_bonuses),
    CLIENT_CAPTCHA(R.string.text_data_client_captcha),
    CLIENT_CODE(R.string.text_data_client_code),
    CLIENT_NAME(R.string.text_data_client_name),
    CLIENT_PHONE(R.string.text_data_client_phone),
    CLIENT_REFERRAL_CODE(R.string.text_data_client_referral_code),
    COMMENT(R.string.text_data_comment),
    DEVELOPER_SETTINGS_POINT_ID(R.string.text_data_developer_settings_point_id),
    DEVELOPER_SETTINGS_SESSION(R.string.text_data_developer_settings_session),
    DEVELOPER_SETTINGS_ZONE(R.string.text_data_developer_settings_zone),
    DISCOUNT(R.string.text_data_discount),
    ENTRANCE(R.string.text_data_entrance),
    ENTRANCE_CODE(R.string.text_data_entrance_code),
    FLOOR(R.string.text_data_floor),
    HOME(R.string.text_data_home),
    HOUSING(R.string.text_data_housing),
    ORDER_DISTRICT(R.string.text_data_order_district),
    ORDER_STATUS(R.string.text_data_order_status),
    ORDER_TIME(R.string.text_data_order_time),
    PAYMENT_TYPE(R.string.text_data_payment_type),
    PERSONS(R.string.text_data_persons),
    PICKUP(R.string.text_data_pickup),
    POSTCARD(R.string.text_data_postcard),
    PRE_ORDER_DELIVER_TO(R.string.text_data_pre_order_deliver_to),
    PRE_ORDER_PREPARE_FOR(R.string.text_data_pre_order_prepare_for),
    RECIPIENT_NAME(R.string.text_data_recipient_name),
    RECIPIENT_PHONE(R.string.text_data_recipient_phone),
    SELECT_ADDRESS(R.string.text_data_select_address),
    SELECT_LOCATION(R.string.text_data_select_location),
    SENDER_NAME(R.string.text_data_sender_name),
    SENDER_PHONE(R.string.text_data_sender_phone),
    SETTINGS_NEW_YEAR(R.string.text_data_settings_new_year),
    SETTINGS_THEME(R.string.text_data_settings_theme),
    STREET(R.string.text_data_street),
    ZIP_CODE(R.string.text_data_zip_code);

    /**
     * The string resource id is fixed per constant when the enum class initialises.
     */
    @StringRes
    private final int hintResId;

    /**
     * An enum constructor runs once per constant, when the class loads.
     */
    TextDataModelName(@StringRes int hintResId) {
        this.hintResId = hintResId;
    }

    /**
     * Callers turn this id into the localised hint text through Resources or a Context.
     */
    @StringRes
    public int getHintResId() {
        return hintResId;
    }
}

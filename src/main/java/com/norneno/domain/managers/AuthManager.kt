/*
 * Builds the JSON body for a sign-in request from an AuthDto, with action always set to sign_in
 * and each non-null field copied in under its request key.
 */
package com.norneno.domain.managers

import com.norneno.data.dto.auth.AuthDto
import com.google.gson.JsonObject

object AuthManager {

    fun mapJson(authDto: AuthDto): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", "sign_in")

        // A null field is left out of the object entirely rather than written as JSON null;
        // birthday is sent as date_of_birth and code as sms_code.
        authDto.phone?.run {
            jsonObject.addProperty("phone", this)
        }
        authDto.name?.run {
            jsonObject.addProperty("name", this)
        }
        authDto.birthday?.run {
            jsonObject.addProperty("date_of_birth", this)
        }
        authDto.captcha?.run {
            jsonObject.addProperty("captcha", this)
        }
        authDto.code?.run {
            jsonObject.addProperty("sms_code", this)
        }
        authDto.referralCode?.run {
            jsonObject.addProperty("referral_code", this)
        }

        return jsonObject
    }
}

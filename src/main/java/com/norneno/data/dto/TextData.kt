package com.norneno.data.dto

import com.google.gson.annotations.SerializedName

/**
 * A checkout field the server asks for: name is a TextDataModelName constant name.
 */
class TextData(@SerializedName("name") val name: String,
               @SerializedName("required") val required: Boolean,
               @SerializedName("group") val group: PersonalFields?)

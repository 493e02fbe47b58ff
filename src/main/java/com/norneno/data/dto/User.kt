package com.norneno.data.dto

import com.norneno.data.dto.textdata.TextDataModelName

/**
 * The values the user typed at checkout, kept between orders.
 */
class User {
    var data: MutableMap<TextDataModelName, String> = mutableMapOf()

    fun setData(name: TextDataModelName, value: String) {
        data[name] = value
    }

    fun getData(name: TextDataModelName): String? = data[name]
}

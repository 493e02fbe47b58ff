/*
 * Converts between JSON and Date. Strings are parsed and written in one fixed pattern with the US
 * locale and the device's default time zone, while a number is read as Unix seconds.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates travel as "yyyy-MM-dd HH:mm:ss"; a number is read as seconds since 1970.
 */
class DateSerializer : JsonDeserializer<Date>, JsonSerializer<Date> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val value = json.asJsonPrimitive
        // Seconds are scaled to milliseconds, e.g. 1000 becomes Date(1000000). A string that does
        // not match the pattern makes parse throw ParseException.
        return if (value.isNumber) Date(value.asLong * 1000) else format().parse(value.asString)!!
    }

    override fun serialize(src: Date, typeOfSrc: Type, context: JsonSerializationContext) = JsonPrimitive(format().format(src))

    /**
     * A new formatter is created on each call, so calls never share a SimpleDateFormat, which is
     * not thread-safe.
     */
    private fun format() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}

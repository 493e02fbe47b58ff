package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.norneno.data.dto.delivery.TimePeriod
import java.lang.reflect.Type

/**
 * Reads "HH:mm-HH:mm" (e.g. "10:00-22:00") into ms from midnight; an end before the begin is on
 * the next day. Written back the same way (the cache keeps replies as JSON).
 */
class TimePeriodSerializer : JsonDeserializer<TimePeriod>, JsonSerializer<TimePeriod> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): TimePeriod {
        val (begin, end) = json.asString.split("-").map { parseTime(it) }
        return TimePeriod(begin, if (end < begin) end + DAY else end)
    }

    override fun serialize(src: TimePeriod, typeOfSrc: Type, context: JsonSerializationContext) = JsonPrimitive(src.toString())

    companion object {
        private const val DAY = 24 * 3600000L

        fun parseTime(time: String): Long {
            val (hours, minutes) = time.trim().split(":").map { it.toLong() }
            return (hours * 60 + minutes) * 60000
        }
    }
}

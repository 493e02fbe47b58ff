/*
 * Wraps WorkTime for the About data. Reading hands the whole JSON to the context as a WorkTime, so
 * whatever adapter Gson has for WorkTime does the parsing. Writing emits only the wrapped
 * workTime, so both directions use the same shape.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.norneno.data.dto.about.AboutWorkTime
import com.norneno.data.dto.delivery.WorkTime
import java.lang.reflect.Type

/**
 * Reads and writes the same week as WorkTimeWeekSerializer.
 */
class AboutWorkTimeWeekSerializer : JsonDeserializer<AboutWorkTime>, JsonSerializer<AboutWorkTime> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AboutWorkTime =
            AboutWorkTime(context.deserialize(json, WorkTime::class.java))

    override fun serialize(src: AboutWorkTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            context.serialize(src.workTime)
}

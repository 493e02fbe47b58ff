/*
 * Turns a week object into a WorkTime. It holds seven WorkTimeDay entries in Monday-to-Sunday
 * order, plus a display list of periods titled by day ranges. Each day's periods are parsed
 * through the context, so the TimePeriod adapter reads them. Serialising writes only the days
 * back, under the same day names.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import java.lang.reflect.Type
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Reads a week, {"monday": ["10:00-22:00"], ..., "sunday": []} (a missing or empty day is a day
 * off), and glues neighbouring days with the same periods for display: "Mon - Fri 10:00 - 22:00".
 * Written back as the same week.
 */
class WorkTimeWeekSerializer : JsonDeserializer<WorkTime>, JsonSerializer<WorkTime> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WorkTime {
        val week = json.asJsonObject
        val days = DAYS.map { day ->
            val periods = week.get(day)?.takeIf { it.isJsonArray }?.asJsonArray
                    ?.map { context.deserialize<TimePeriod>(it, TimePeriod::class.java) }
            // A day off is stored as one TimePeriod(0, 0) rather than an empty list. glue
            // therefore emits a period for it, and serialize writes it back as that period, not as
            // an empty array.
            WorkTimeDay(if (periods.isNullOrEmpty()) listOf(TimePeriod(0, 0)) else periods)
        }
        return WorkTime(days, glue(days))
    }

    override fun serialize(src: WorkTime, typeOfSrc: Type, context: JsonSerializationContext) = JsonObject().apply {
        src.days.forEachIndexed { i, day -> add(DAYS[i], context.serialize(day.periods)) }
    }

    private fun glue(days: List<WorkTimeDay>): List<TimePeriod> {
        // Short names follow the default locale. shortWeekdays is indexed by Calendar day
        // constants, which is why CALENDAR_DAYS maps each position to one.
        val names = DateFormatSymbols.getInstance().shortWeekdays
        val name = { index: Int -> names[CALENDAR_DAYS[index]] }
        val glued = mutableListOf<TimePeriod>()
        var start = 0
        // Running the loop to days.size, one past the last index, flushes the final run.
        for (i in 1..days.size) {
            // Days match when their periods' toString() texts are equal, and only consecutive days
            // form a run. For example, equal Monday to Friday followed by a different Saturday
            // gives one Mon - Fri group.
            if (i < days.size && days[i].periods.toString() == days[start].periods.toString()) continue
            // A one-day run gets a single day name, and a longer run gets "first - last".
            val title = if (start == i - 1) name(start) else "${name(start)} - ${name(i - 1)}"
            days[start].periods.forEach { glued.add(TimePeriod(it.begin, it.end, title)) }
            start = i
        }
        return glued
    }

    companion object {
        val DAYS = listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
        private val CALENDAR_DAYS = listOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY)
    }
}

package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.norneno.data.dto.settings.FBSettings
import java.lang.reflect.Type

/**
 * Reads the Facebook app id given as a string or as {"app_id": "..."}.
 */
class FBSettingsSerializer : JsonDeserializer<FBSettings> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FBSettings =
            FBSettings(if (json.isJsonObject) json.asJsonObject.get("app_id")?.asString else json.asString)
}

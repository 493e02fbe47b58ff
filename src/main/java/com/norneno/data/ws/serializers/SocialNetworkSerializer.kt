/*
 * Builds a SocialNetwork from an object's name and url. lowercase() uses the root locale, so
 * "Facebook" becomes "facebook" on any device. A missing name or url makes the read throw.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.norneno.data.dto.about.SocialNetwork
import java.lang.reflect.Type

/**
 * Reads {"name": "Facebook", "url": "..."}; the name is kept in lower case.
 */
class SocialNetworkSerializer : JsonDeserializer<SocialNetwork> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SocialNetwork {
        val item = json.asJsonObject
        return SocialNetwork(item.get("name").asString.lowercase(), item.get("url").asString)
    }
}

/*
 * Builds an Image from either a bare string or an object's url member. An object with no url
 * member gives an Image with a null address.
 */
package com.norneno.data.ws.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.norneno.data.dto.Image
import java.lang.reflect.Type

/**
 * Reads an image given as its address or as {"url": "..."}.
 */
class ImageSerializer : JsonDeserializer<Image> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Image =
            Image(if (json.isJsonObject) json.asJsonObject.get("url")?.asString else json.asString)
}

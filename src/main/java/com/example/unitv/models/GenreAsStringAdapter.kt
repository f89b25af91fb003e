package com.example.unitv.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** Panels send `genre` as a string or as an array of strings; both become one text. */
class GenreAsStringAdapter : JsonDeserializer<String?>, JsonSerializer<String?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? =
        json?.let { elementToString(it) }

    // Saved as plain text (SessionStore), so the session cache reads it back.
    override fun serialize(src: String?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement =
        JsonPrimitive(src)

    companion object {
        @JvmStatic
        fun elementToString(element: JsonElement): String? = when {
            element.isJsonNull -> null
            element.isJsonArray -> element.asJsonArray.filter { !it.isJsonNull }.joinToString(", ") { elementToString(it) ?: "" }
            element.isJsonPrimitive -> element.asString
            else -> element.toString()
        }
    }
}

package com.example.unitv.models

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Panels send `genre` as a string or as an array of strings; both become one text. */
class GenreAsStringAdapter : JsonDeserializer<String?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): String? =
        json?.let { elementToString(it) }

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

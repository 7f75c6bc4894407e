/*
 * Serializes objects to JSON and parses them back with Gson, building a fresh default Gson on
 * every call; a parse failure prints its stack trace and returns null instead of throwing.
 */
package com.prirera.interact.helpers

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import java.lang.reflect.Type

object AssetsHelper {
    @JvmStatic
    fun toJson(obj: Any?): String {
        val gson = GsonBuilder().create()
        return gson.toJson(obj)
    }

    fun <T> fromJson(json: String?, type: Type?): T? {
        val gson = GsonBuilder().create()
        return try {
            gson.fromJson<T>(json, type)
        } catch (ex: JsonParseException) {
            ex.printStackTrace()
            null
        }
    }
}

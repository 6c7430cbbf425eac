/*
 * Holds one shared Gson setup and two extension helpers for JSON in both directions. Nulls are
 * written out explicitly, and byte arrays and enums go through custom adapters.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

val sharedGson: Gson = GsonBuilder()
    .serializeNulls()
    .registerTypeHierarchyAdapter(
        ByteArray::class.java, ByteArrayTypeAdapter()
    )
    .registerTypeAdapterFactory(EnumTypeAdapterFactory())
    .create()

/**
 * Any parse exception gives null instead of throwing. T::class.java carries no generic arguments.
 */
inline fun <reified T> String.fromJson(gson: Gson = sharedGson): T? {
    return try {
        gson.fromJson(this, T::class.java)
    } catch (e: Exception) {
        null
    }
}

inline fun <T> T.toJson(gson: Gson = sharedGson): String {
    return gson.toJson(this)
}

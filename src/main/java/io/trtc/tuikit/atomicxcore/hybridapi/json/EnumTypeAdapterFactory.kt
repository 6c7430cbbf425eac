package io.trtc.tuikit.atomicxcore.hybridapi.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Enums that carry an Int `value` are written and read as that value; other enums keep Gson's
 * handling by name. A value no entry has reads as null.
 */
class EnumTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        var enumClass = type.rawType
        if (!Enum::class.java.isAssignableFrom(enumClass) || enumClass == Enum::class.java) {
            return null
        }
        // An entry with a body is a subclass of its enum.
        if (!enumClass.isEnum) {
            enumClass = enumClass.superclass
        }
        val getter = enumClass.methods.firstOrNull {
            it.name == "getValue" && it.parameterCount == 0 && it.returnType == Int::class.javaPrimitiveType
        } ?: return null
        val byValue = enumClass.enumConstants.associateBy { getter.invoke(it) as Int }
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T?) {
                if (value == null) {
                    out.nullValue()
                } else {
                    out.value(getter.invoke(value) as Int)
                }
            }

            override fun read(reader: JsonReader): T? {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }
                @Suppress("UNCHECKED_CAST")
                return byValue[reader.nextInt()] as T?
            }
        }
    }
}

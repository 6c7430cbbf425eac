/*
 * Gson adapter that writes byte arrays as single-line Base64 strings and reads them back, keeping
 * JSON null as null in both directions.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.json

import android.util.Base64
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Byte arrays as Base64 strings instead of arrays of numbers. */
class ByteArrayTypeAdapter : TypeAdapter<ByteArray>() {
    override fun write(out: JsonWriter, value: ByteArray?) {
        if (value == null) {
            out.nullValue()
        } else {
            // NO_WRAP keeps Base64 from inserting line breaks every 76 characters.
            out.value(Base64.encodeToString(value, Base64.NO_WRAP))
        }
    }

    override fun read(reader: JsonReader): ByteArray? {
        // The null token has to be consumed with nextNull, or the reader stays on it.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        return Base64.decode(reader.nextString(), Base64.NO_WRAP)
    }
}

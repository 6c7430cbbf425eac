/*
 * Appends a class's name and a delimiter to a caller-supplied builder and returns the builder's
 * whole contents, after touching the holder so a null one fails.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.impl.common.ClientHolder
import kotlin.jvm.internal.Intrinsics

object ClassNameFormatter {
    @JvmStatic
    fun appendClassName(
        clazz: Class<*>,
        stringBuilder: StringBuilder,
        delimiter: String,
        clientHolder: ClientHolder,
        message: String,
    ): String {
        // The builder is changed in place, so earlier text is kept: "a" plus java.lang.String plus
        // ";" returns "ajava.lang.String;".
        val result = stringBuilder.append(clazz.getName()).append(delimiter).toString()
        // Fails fast when the holder is missing
        clientHolder.javaClass
        Intrinsics.checkNotNullParameter(result, message)
        return result
    }
}

/*
 * Checks that each call enum's parse maps a known integer to its entry and any other integer to a
 * fallback. It also checks that ClassNameFormatter.appendClassName writes into the caller's
 * builder and returns the builder's whole text.
 */
package io.trtc.tuikit.atomicxcore.api

import io.trtc.tuikit.atomicxcore.api.barrage.ClassNameFormatter
import io.trtc.tuikit.atomicxcore.api.call.CallDirection
import io.trtc.tuikit.atomicxcore.api.call.CallEndReason
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.impl.common.ClientHolder
import org.junit.Assert.assertEquals
import org.junit.Test

class CallParseAndFormatterTest {
    @Test
    fun parseGivesEntryOrFallback() {
        // 3 gives Outgoing, while 4 and -1 both give the Unknown fallback.
        assertEquals(listOf(CallDirection.Outgoing, CallDirection.Unknown, CallDirection.Unknown),
            listOf(3, 4, -1).map(CallDirection::parse))
        assertEquals(listOf(CallEndReason.EndByServer, CallEndReason.Unknown, CallEndReason.Unknown),
            listOf(9, 10, -1).map(CallEndReason::parse))
        // CallMediaType has no Unknown entry: -1 falls back to Audio, the same entry that 2
        // yields.
        assertEquals(listOf(CallMediaType.Video, CallMediaType.Audio, CallMediaType.Audio),
            listOf(1, 2, -1).map(CallMediaType::parse))
    }

    @Test
    fun appendClassNameReturnsWholeBuilderText() {
        val builder = StringBuilder("cls=")
        val result = ClassNameFormatter.appendClassName(String::class.java, builder, ";", ClientHolder(), "result")
        // The class name and separator are appended after "cls=". The returned string equals the
        // builder's full text, prefix included.
        assertEquals(listOf("cls=java.lang.String;", "cls=java.lang.String;"), listOf(result, builder.toString()))
    }
}

/*
 * Maps integer codes to audio or video, and parse returns Audio for any other code, such as 2,
 * where the other call enums return Unknown.
 */
package io.trtc.tuikit.atomicxcore.api.call

enum class CallMediaType(public val value: Int) {
    Audio(0),
    Video(1),
    ;

    public companion object {
        private val valueMap: Map<Int, CallMediaType> = CallMediaType.entries.associateBy { it.value }

        @JvmStatic
        public fun parse(value: Int): CallMediaType = valueMap[value] ?: Audio
    }
}

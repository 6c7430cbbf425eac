/*
 * Maps integer codes to call directions, and parse returns Unknown for any code without an entry,
 * such as 7.
 */
package io.trtc.tuikit.atomicxcore.api.call

enum class CallDirection(public val value: Int) {
    Unknown(0),
    Missed(1),
    Incoming(2),
    Outgoing(3),
    ;

    public companion object {
        /**
         * Built once from entries, keyed by each code.
         */
        private val valueMap: Map<Int, CallDirection> = CallDirection.entries.associateBy { it.value }

        @JvmStatic
        public fun parse(value: Int): CallDirection = valueMap[value] ?: Unknown
    }
}

/*
 * Lists why a call ended, each reason with an integer code, and parse looks codes up in a map
 * built from all entries, returning Unknown for unlisted codes such as 10.
 */
package io.trtc.tuikit.atomicxcore.api.call

enum class CallEndReason(public val value: Int) {
    Unknown(0),
    Hangup(1),
    Reject(2),
    NoResponse(3),
    Offline(4),
    LineBusy(5),
    Canceled(6),
    OtherDeviceAccepted(7),
    OtherDeviceReject(8),
    EndByServer(9),
    ;

    public companion object {
        private val valueMap: Map<Int, CallEndReason> = CallEndReason.entries.associateBy { it.value }

        @JvmStatic
        public fun parse(value: Int): CallEndReason = valueMap[value] ?: Unknown
    }
}

/*
 * Holds the mutable options for placing a call, with timeout defaulting to 30.
 */
package io.trtc.tuikit.atomicxcore.api.call

data class CallParams(
    var roomId: String = "",
    var timeout: Int = 30,
    var userData: String = "",
    var chatGroupId: String = "",
    var isEphemeralCall: Boolean = false,
)

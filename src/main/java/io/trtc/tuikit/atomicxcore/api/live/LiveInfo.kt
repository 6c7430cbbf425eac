/*
 * Describes one live room by its liveID, which defaults to an empty string.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class LiveInfo(
    var liveID: String = "",
)

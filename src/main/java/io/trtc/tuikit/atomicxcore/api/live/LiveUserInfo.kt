/*
 * A live user's ID, name and avatar URL; Barrage uses it as the sender.
 */
package io.trtc.tuikit.atomicxcore.api.live

data class LiveUserInfo(
    var userID: String = "",
    var userName: String = "",
    var avatarURL: String = "",
)

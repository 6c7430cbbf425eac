package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo

/**
 * One entry of a room's barrage list. Text barrages carry textContent and extensionInfo, custom
 * ones businessID and data; the fields of the other kind keep their defaults.
 */
data class Barrage(
    var roomId: String = "",
    var sender: LiveUserInfo = LiveUserInfo(),
    var sequence: Long = 0L,
    var timestampInSecond: Long = 0L,
    var messageType: BarrageType = BarrageType.TEXT,
    var textContent: String = "",
    var extensionInfo: Map<String, String>? = null,
    var businessID: String = "",
    var data: String = "",
)

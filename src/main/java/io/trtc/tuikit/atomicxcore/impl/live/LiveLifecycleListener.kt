package io.trtc.tuikit.atomicxcore.impl.live

import io.trtc.tuikit.atomicxcore.api.live.LiveInfo

/**
 * The steps of a live room a store follows: before and after entering it, and leaving it.
 */
interface LiveLifecycleListener {
    fun beforeEnterRoom(liveID: String)

    fun afterEnterRoom(liveInfo: LiveInfo)

    fun leaveRoom(liveID: String)
}

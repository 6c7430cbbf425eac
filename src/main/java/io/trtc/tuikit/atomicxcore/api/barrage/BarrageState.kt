package io.trtc.tuikit.atomicxcore.api.barrage

import kotlinx.coroutines.flow.StateFlow

/**
 * The barrages of the room, oldest first, and whether this user may send in it.
 */
class BarrageState(
    val messageList: StateFlow<List<Barrage>>,
    val allowSendMessage: StateFlow<Boolean>,
)

/*
 * Contract for a room's barrages. barrageState exposes the list and whether sending is allowed,
 * and implementations send text or custom messages and append a ready Barrage as a local tip.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

import io.trtc.tuikit.atomicxcore.api.CompletionHandler

abstract class BarrageStore {
    abstract val barrageState: BarrageState

    abstract fun sendTextMessage(text: String?, extensionInfo: Map<String, String>?, completion: CompletionHandler?)

    abstract fun sendCustomMessage(businessID: String?, data: String?, completion: CompletionHandler?)

    abstract fun appendLocalTip(message: Barrage)
}

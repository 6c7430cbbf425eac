/*
 * Passes the engine's custom-message send result on to the optional CompletionHandler. Success is
 * logged at level 0 and failure at level 2, and on failure the numeric error value and the
 * engine's message text are forwarded.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler

class CustomMessageSendCallback(
    private val store: BarrageStoreImpl,
    private val handler: CompletionHandler?
) : TUIRoomDefine.SendCustomMessageCallback {
    override fun onSuccess(message: TUIRoomDefine.RoomCustomMessage?) {
        store.logger.log(0, "Response: sendCustomMessage success")
        // With a null handler, only the log line is written.
        handler?.onSuccess()
    }

    override fun onError(error: TUICommonDefine.Error, message: String) {
        store.logger.log(2, "Response: sendCustomMessage failed code=${error.value}, message=$message")
        handler?.onFailure(error.value, message)
    }
}

/*
 * Keeps one live room's barrage list and allow-send flag as state flows, and sends text and custom
 * messages through the shared room engine. beforeEnterRoom registers the room observer and
 * leaveRoom removes it, so received messages reach addMessage only between those two calls. The
 * send methods never add the outgoing message to the list. Their callbacks only log and pass the
 * result to the caller.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageState
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageStore
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.view.LoggerFactory
import io.trtc.tuikit.atomicxcore.impl.live.LiveLifecycleListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BarrageStoreImpl(val liveID: String) : BarrageStore(), LiveLifecycleListener {
    internal val roomEngine = TUIRoomEngine.sharedInstance()
    internal val logger = LoggerFactory.create("BarrageStoreImpl", dataReporter = "AtomicXCore-Live")
    internal val maxMessageCount = 1000
    private val roomObserver = BarrageRoomObserver(this)
    /**
     * The deque is created with this as its initial capacity only. The 1000-entry cap is enforced
     * in addMessage.
     */
    private val messagesFlow = MutableStateFlow<ArrayDeque<Barrage>>(ArrayDeque(maxMessageCount))
    val allowSendMessageFlow = MutableStateFlow(true)
    override val barrageState: BarrageState

    init {
        // BarrageState gets these flow objects themselves, so every update made here is what its
        // readers observe.
        barrageState = BarrageState(messagesFlow, allowSendMessageFlow)
    }

    override fun beforeEnterRoom(liveID: String) {
        logger.log(0, "API: beforeEnterRoom called with liveID=$liveID, maxMessageCount=$maxMessageCount")
        // The observer filters by liveID, so it only reacts to this store's room once it is
        // registered.
        roomEngine.addObserver(roomObserver)
    }

    override fun afterEnterRoom(liveInfo: LiveInfo) {
        logger.log(0, "API: afterEnterRoom called with liveID=${liveInfo.liveID}, allowSendMessage=${allowSendMessageFlow.value}")
    }

    override fun leaveRoom(liveID: String) {
        logger.log(0, "API: leaveRoom called with liveID=$liveID, messageCount=${messagesFlow.value.size}")
        // Cached messages and the allow-send flag are kept after leaving. Only event delivery
        // stops.
        roomEngine.removeObserver(roomObserver)
    }

    override fun sendTextMessage(text: String?, extensionInfo: Map<String, String>?, completion: CompletionHandler?) {
        logger.log(0, "API: sendTextMessage called with text=$text, extensionInfo=$extensionInfo")
        val message = TUIRoomDefine.RoomTextMessage()
        message.textContent = text
        message.extensionInfo = extensionInfo
        roomEngine.sendTextMessage(message, TextMessageSendCallback(this, completion))
    }

    override fun sendCustomMessage(businessID: String?, data: String?, completion: CompletionHandler?) {
        logger.log(0, "API: sendCustomMessage called with businessID=$businessID, data=$data")
        val message = TUIRoomDefine.RoomCustomMessage()
        message.businessId = businessID
        message.data = data
        roomEngine.sendCustomMessage(message, CustomMessageSendCallback(this, completion))
    }

    override fun appendLocalTip(message: Barrage) {
        // Local tips go into the list without being sent, and they count toward the 1000 cap like
        // received messages.
        addMessage(message)
    }

    // Drops the oldest barrage once the cache is full.
    internal fun addMessage(barrage: Barrage) {
        // The lambda copies the deque instead of mutating it. A new instance with different
        // contents compares unequal, so collectors are notified, and a retried update does not
        // change the old value. Example: with 1000 entries, the oldest is removed and the new one
        // appended, so the size stays 1000.
        messagesFlow.update { currentList ->
            ArrayDeque(currentList).apply {
                if (size >= maxMessageCount) {
                    removeFirst()
                }
                add(barrage)
            }
        }
    }
}

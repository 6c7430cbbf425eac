/*
 * Turns room engine text and custom message events into Barrage entries for one store's live room,
 * and mirrors the room-wide send-disable switch into the store's allow-send flow. Each handler
 * first checks the event's room ID against the store's liveID. Events for any other room are
 * ignored, so an engine-wide observer cannot add another room's messages to this store.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.impl.live.LiveUserInfoMapper
import kotlinx.coroutines.flow.update

class BarrageRoomObserver(private val store: BarrageStoreImpl) : TUIRoomObserver() {

    override fun onReceiveTextMessage(textMessage: TUIRoomDefine.RoomTextMessage) {
        // A roomId that differs from liveID, including null, drops the message before any mapping
        // is done.
        if (textMessage.roomId != store.liveID) return
        store.addMessage(
            Barrage(
                roomId = textMessage.roomId,
                sender = LiveUserInfoMapper.toLiveUserInfo(textMessage.sender),
                sequence = textMessage.sequence,
                timestampInSecond = textMessage.timestampInSecond,
                messageType = BarrageType.TEXT,
                textContent = textMessage.textContent,
                extensionInfo = textMessage.extensionInfo
            )
        )
    }

    /**
     * Custom messages fill businessID and data instead of textContent and extensionInfo, and are
     * tagged CUSTOM.
     */
    override fun onReceiveCustomMessage(customMessage: TUIRoomDefine.RoomCustomMessage) {
        if (customMessage.roomId != store.liveID) return
        store.addMessage(
            Barrage(
                roomId = customMessage.roomId,
                sender = LiveUserInfoMapper.toLiveUserInfo(customMessage.sender),
                sequence = customMessage.sequence,
                timestampInSecond = customMessage.timestampInSecond,
                messageType = BarrageType.CUSTOM,
                businessID = customMessage.businessId,
                data = customMessage.data
            )
        )
    }

    override fun onSendMessageForAllUserDisableChanged(roomID: String, disable: Boolean) {
        if (roomID == store.liveID) {
            // The flag is inverted: disable=true stores false, and the new value replaces the old
            // one whatever it was.
            store.allowSendMessageFlow.update { !disable }
        }
    }
}

/*
 * Drives BarrageStoreImpl against the shared TUIRoomEngine instance. The tests use its
 * sentMessages to see what the store sends and its notifyObservers to feed the store room events.
 * Each test gets a store for live-1 that has already run beforeEnterRoom. The After step leaves
 * the room in both store and engine, so the next test starts outside any room. Results are read
 * from barrageState's values.
 */
package io.trtc.tuikit.atomicxcore.impl.barrage

import com.tencent.cloud.tuikit.engine.common.TUICommonDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine
import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine
import io.trtc.tuikit.atomicxcore.api.RecordingHandler
import io.trtc.tuikit.atomicxcore.api.barrage.Barrage
import io.trtc.tuikit.atomicxcore.api.barrage.BarrageType
import io.trtc.tuikit.atomicxcore.api.live.LiveInfo
import io.trtc.tuikit.atomicxcore.api.live.LiveUserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarrageStoreImplTest {
    private val engine = TUIRoomEngine.sharedInstance()
    /**
     * Room events are taken in from beforeEnterRoom on. The second test receives messages without
     * afterEnterRoom ever being called.
     */
    private val store = BarrageStoreImpl("live-1").apply { beforeEnterRoom("live-1") }
    private val list get() = store.barrageState.messageList.value

    @After
    fun leave() {
        store.leaveRoom("live-1")
        engine.exitRoom()
    }

    @Test
    fun sendsReachEngineAndReportCompletionOrError() {
        val handler = RecordingHandler()
        // Sent before the engine has entered the room, so it fails with NOT_IN_ROOM and the text
        // "not in a room". The two sends after entering succeed, and the handler records all three
        // in order.
        store.sendTextMessage("early", null, handler)
        engine.enterRoom("live-1", TUIRoomDefine.UserInfo())
        store.afterEnterRoom(LiveInfo(liveID = "live-1"))
        store.sendTextMessage("hi", mapOf("k" to "v"), handler)
        store.sendCustomMessage("gift", "rose", handler)

        assertEquals(listOf("failure ${TUICommonDefine.Error.NOT_IN_ROOM.value} not in a room", "success", "success"), handler.calls)
        // Only successful sends reach the engine. Index 0 is "hi", not the early text.
        val text = engine.sentMessages[0] as TUIRoomDefine.RoomTextMessage
        val custom = engine.sentMessages[1] as TUIRoomDefine.RoomCustomMessage
        assertEquals(listOf("hi", mapOf("k" to "v"), "gift", "rose"), listOf(text.textContent, text.extensionInfo, custom.businessId, custom.data))
    }

    @Test
    fun roomEventsOfItsRoomJoinListUntilLeave() {
        val ann = TUIRoomDefine.UserInfo().apply { userId = "u2"; userName = "Ann"; avatarUrl = "a.png" }
        val text = TUIRoomDefine.RoomTextMessage().apply {
            roomId = "live-1"; sender = ann; sequence = 7; timestampInSecond = 100; textContent = "hello"; extensionInfo = mapOf("k" to "v")
        }
        val custom = TUIRoomDefine.RoomCustomMessage().apply { roomId = "live-1"; sequence = 8; businessId = "gift"; data = "rose" }
        val other = TUIRoomDefine.RoomTextMessage().apply { roomId = "live-2"; textContent = "elsewhere" }
        // The live-2 message reaches the same observers but must be ignored.
        engine.notifyObservers { it.onReceiveTextMessage(text); it.onReceiveCustomMessage(custom); it.onReceiveTextMessage(other) }

        // The sender maps field for field to LiveUserInfo. The custom message has no sender, so
        // its other fields keep their defaults.
        assertEquals(listOf(
            Barrage("live-1", LiveUserInfo("u2", "Ann", "a.png"), 7, 100, BarrageType.TEXT, "hello", mapOf("k" to "v")),
            Barrage(roomId = "live-1", sequence = 8, messageType = BarrageType.CUSTOM, businessID = "gift", data = "rose"),
        ), list)
        // After leaveRoom, new live-1 events are no longer added, and the list keeps its two
        // entries.
        store.leaveRoom("live-1")
        engine.notifyObservers { it.onReceiveTextMessage(text) }
        assertEquals(2, list.size)
    }

    @Test
    fun localTipsShareCappedListAndAllowSendFollowsRoom() {
        // A mute for another room leaves sending allowed. Only the mute for live-1 turns it off.
        engine.notifyObservers { it.onSendMessageForAllUserDisableChanged("live-2", true) }
        assertEquals(true, store.barrageState.allowSendMessage.value)
        engine.notifyObservers { it.onSendMessageForAllUserDisableChanged("live-1", true) }
        assertEquals(false, store.barrageState.allowSendMessage.value)

        // 1001 tips numbered 0 to 1000 are appended. The list keeps 1000 of them and drops the
        // oldest, so the first is 1 and the last is 1000.
        for (i in 0L..1000L) store.appendLocalTip(Barrage(sequence = i, textContent = "tip"))
        assertEquals(listOf(1000L, 1L, 1000L), listOf(list.size.toLong(), list.first().sequence, list.last().sequence))
    }
}

/*
 * Checks two conversation helpers. First, the mute callbacks: on success they post
 * onConversationMutedChanged through EventHub with the conversation ID and mute flag and report
 * success to the handler, and on error they report failure with the code. Second,
 * DebounceFlushCollector: when its flow emits, it runs a scheduled DebouncedTask at once.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation

import com.tencent.imsdk.v2.V2TIMCallback
import io.trtc.tuikit.atomicxcore.api.RecordingHandler
import io.trtc.tuikit.atomicxcore.impl.common.EventHub
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConversationResultsTest {
    @Test
    fun muteResultsSendEventOrUnknownError() {
        val events = mutableListOf<Pair<String, Map<String, *>>>()
        val listener = EventHub.Listener { event, params -> events += event to params }
        val handler = RecordingHandler()
        EventHub.register(listener)
        // Both callback types are driven the same way, a success then an error with code 5 and a
        // null description, so the expected lists alternate per callback.
        for (callback in listOf<V2TIMCallback>(ConversationMuteCallback(handler, "c1", true), MuteCallback(handler, "c2", false))) {
            callback.onSuccess()
            callback.onError(5, null)
        }
        // The listener is registered on EventHub itself, not on this test, so it is removed before
        // asserting.
        EventHub.unregister(listener)

        assertEquals(listOf(
            "onConversationMutedChanged" to mapOf("conversationID" to "c1", "mute" to true),
            "onConversationMutedChanged" to mapOf("conversationID" to "c2", "mute" to false),
        ), events)
        // Errors post no event, and a null description is reported as Unknown error.
        assertEquals(listOf("success", "failure 5 Unknown error", "success", "failure 5 Unknown error"), handler.calls)
    }

    @Test
    fun flowEmissionRunsPendingWorkAtOnce() {
        var runs = 0
        val task = DebouncedTask({ runs++ }, 1000)
        task.schedule()
        runBlocking { flowOf(Unit).collect(DebounceFlushCollector(task)) }
        // Right after collection runs is 1 and pending is false: the emission ran the task without
        // waiting its 1000 ms.
        assertEquals(listOf(1, false), listOf(runs, task.pending))
        // Advancing past the 1000 ms delay shows the flush also dropped the timed run, so the
        // count stays 1.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, runs)
    }
}

/*
 * Checks the message result callbacks. On success each posts one event through EventHub and
 * reports success to the handler. An empty or null transcription, or a null translation map,
 * instead reports failure 6017 and posts nothing. onError passes the code and the description on.
 * A null handler is skipped without stopping a success from posting its event.
 */
package io.trtc.tuikit.atomicxcore.impl.message

import io.trtc.tuikit.atomicxcore.api.RecordingHandler
import io.trtc.tuikit.atomicxcore.impl.common.EventHub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MessageResultsTest {
    private val events = mutableListOf<Pair<String, Map<String, *>>>()
    private val listener = EventHub.Listener { event, params -> events += event to params }
    private val handler = RecordingHandler()

    init {
        EventHub.register(listener)
    }

    @After
    fun unregister() = EventHub.unregister(listener)

    @Test
    fun successesSendEventsThenComplete() {
        VoiceToTextCallback(handler, "m1", "en").onSuccess("hello")
        // An empty transcription fails just like null, so only the hello call posts
        // onVoiceConvertedToText.
        VoiceToTextCallback(handler, "m1", "en").onSuccess("")
        VoiceToTextCallback(handler, "m1", "en").onSuccess(null)
        DeleteMessageCallback("m2", handler).onSuccess()
        TranslateMessageCallback(handler, "m3", "fr").onSuccess(hashMapOf("en" to "hi"))
        TranslateMessageCallback(handler, "m3", "fr").onSuccess(null)

        assertEquals(listOf(
            "onVoiceConvertedToText" to mapOf("messageID" to "m1", "language" to "en", "asrText" to "hello"),
            "onMessageDeleted" to mapOf("messageIDList" to listOf("m2")),
            "onMessageTranslated" to mapOf("messageID" to "m3", "targetLanguage" to "fr", "translatedTextMap" to mapOf("en" to "hi")),
        ), events)
        assertEquals(listOf("success", "failure 6017 Conversion result is null", "failure 6017 Conversion result is null",
            "success", "success", "failure 6017 Translation result is null"), handler.calls)
    }

    @Test
    fun errorsPassCodeAndDescAndNullHandlerIsSkipped() {
        VoiceToTextCallback(handler, "m1", "en").onError(1, null)
        DeleteMessageCallback("m2", handler).onError(2, "gone")
        TranslateMessageCallback(handler, "m3", "fr").onError(3, null)
        // A null description is recorded as empty, so the text ends with the code and a space.
        assertEquals(listOf("failure 1 ", "failure 2 gone", "failure 3 "), handler.calls)

        VoiceToTextCallback(null, "m1", "en").onSuccess("hello")
        DeleteMessageCallback("m2", null).onError(2, "gone")
        TranslateMessageCallback(null, "m3", "fr").onSuccess(null)
        // With a null handler nothing is recorded and nothing throws; the successful transcription
        // still posts its event, while the null translation posts none.
        assertEquals(listOf("onVoiceConvertedToText"), events.map { it.first })
    }
}

/*
 * Exercises the hybrid bridge inside the real MainApplication under Robolectric. It covers the
 * login dispatcher, which turns LoginStore state into keyed JSON events, the shared JSON helpers,
 * and two native modules reached through the app's React host. Effects are checked only after
 * idle() drains the main looper. The login test uses the process-wide LoginStore.shared, so its
 * steps run in order, and the last step leaves the store logged out.
 */
package io.trtc.tuikit.atomicxcore.hybridapi

import android.app.Service
import android.os.Looper
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.TestPromise
import com.trtc.tuikit.common.foregroundservice.AudioForegroundService
import com.trtc.tuikit.common.foregroundservice.MediaForegroundService
import com.trtc.tuikit.common.foregroundservice.VideoForegroundService
import io.trtc.tuikit.atomicxcore.api.call.CallMediaType
import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.dispatcher.LoginDispatcher
import io.trtc.tuikit.atomicxcore.hybridapi.json.fromJson
import io.trtc.tuikit.atomicxcore.hybridapi.json.toJson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import xyz.ralvorix.MainApplication

@RunWith(RobolectricTestRunner::class)
class HybridApiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = (app as MainApplication).reactHost

    /**
     * Runs everything queued on the main looper, where dispatched events and module calls are
     * delivered in these tests.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun loginDispatcherReplaysAndForwardsLoginStateUntilLastKeyRemoved() {
        val events = mutableListOf<Pair<String, String>>()
        // The sink records each event as its key's JSON, used as the event name, paired with the
        // JSON body.
        val dispatcher = LoginDispatcher { name, body -> events += name to body }
        // This key watches field loginStatus of LoginStore. The copy reuses every other part to
        // watch loginUserInfo.
        val status = HybridListenerKey("state", "LoginStore", "", "loginStatus", null)
        val info = status.copy(name = "loginUserInfo")

        dispatcher.addListener(status)
        // Adding a listener replays the current value at once, before any idle: 0 while logged
        // out.
        assertEquals(listOf(status.toJson() to """{"loginStatus":0}"""), events)
        idle()
        // Compared as a set, so a repeat of the same value after idling is allowed.
        assertEquals(setOf(status.toJson() to """{"loginStatus":0}"""), events.toSet())
        dispatcher.addListener(info)
        idle()
        events.clear()

        // Login sets loginStatus to 1. The user info arrives as a JSON string nested inside the
        // body, so its quotes are escaped.
        LoginStore.shared.login("alice", "sig", null)
        idle()
        assertEquals(setOf(status.toJson() to """{"loginStatus":1}""",
            info.toJson() to """{"loginUserInfo":"{\"userID\":\"alice\"}"}"""), events.toSet())
        events.clear()
        LoginStore.shared.logout(null)
        idle()
        // After logout, the user info is the string "null", not a JSON null.
        assertEquals(setOf(status.toJson() to """{"loginStatus":0}""",
            info.toJson() to """{"loginUserInfo":"null"}"""), events.toSet())

        dispatcher.removeListener(status)
        dispatcher.removeListener(info)
        events.clear()
        LoginStore.shared.login("bob", "sig", null)
        idle()
        // With every key removed, nothing is forwarded, even for a new login.
        assertEquals(emptyList<Any>(), events)
        // Observing starts again with the next key; the first observers are gone.
        dispatcher.addListener(status)
        idle()
        // Clearing drops the replay, so the list holds only what the logout produced: exactly one
        // loginStatus 0 event.
        events.clear()
        LoginStore.shared.logout(null)
        idle()
        dispatcher.removeListener(status)
        assertEquals(listOf(status.toJson() to """{"loginStatus":0}"""), events)
    }

    @Test
    fun sharedGsonWritesBytesAsBase64AndValueEnumsAsTheirValue() {
        // A ByteArray is written as a Base64 JSON string and read back to the same three bytes.
        assertEquals("\"AQID\"", byteArrayOf(1, 2, 3).toJson())
        assertArrayEquals(byteArrayOf(1, 2, 3), "\"AQID\"".fromJson<ByteArray>())
        // Value enums are written as their numeric value, not their name. Malformed JSON reads
        // back as null instead of throwing.
        assertEquals("1", CallMediaType.Video.toJson())
        assertEquals(CallMediaType.Video, "1".fromJson<CallMediaType>())
        assertNull("{\"value\":".fromJson<CallMediaType>())
    }

    @Test
    fun foregroundServiceModuleStartsOneTypeAtATimeAndRejectsUnknownTypes() {
        // Maps each accepted JS type name to the service class that it must start.
        val types = mapOf("microphone" to AudioForegroundService::class.java,
            "cameraMicrophone" to VideoForegroundService::class.java,
            "mediaPlayback" to MediaForegroundService::class.java)
        val shadowApp = shadowOf(app)
        for ((type, service) in types) {
            val promise = TestPromise()
            host.callMethod("ForegroundServiceModule", "startForegroundService", type, "Live", "On air", promise)
            idle()
            assertEquals(true, promise.value)
            // Before starting, the module stops all three services in this map's order, so at most
            // one of them runs.
            val stopped = List(3) { shadowApp.nextStoppedService.component!!.className }
            assertEquals(types.values.map { it.name }, stopped)
            val intent = shadowApp.nextStartedService
            assertEquals(service.name, intent.component!!.className)
            // Running the started service's lifecycle shows that the title and message arguments
            // reach its foreground notification.
            val started = Robolectric.buildService(service as Class<out Service>, intent).create().startCommand(0, 1).get()
            val notification = shadowOf(started).lastForegroundNotification
            assertEquals("Live", shadowOf(notification).contentTitle)
            assertEquals("On air", shadowOf(notification).contentText)
        }

        val bad = TestPromise()
        // An unknown type rejects with this code. Since no stop is recorded, it is rejected before
        // anything is stopped.
        host.callMethod("ForegroundServiceModule", "startForegroundService", "screen", null, null, bad)
        idle()
        assertEquals("INVALID_FOREGROUND_SERVICE_TYPE", bad.code)
        assertNull(shadowApp.nextStoppedService)

        val stop = TestPromise()
        host.callMethod("ForegroundServiceModule", "stopForegroundService", stop)
        idle()
        assertEquals(true, stop.value)
        // Stopping resolves true and stops all three services, again in map order.
        assertEquals(types.values.map { it.name }, List(3) { shadowApp.nextStoppedService.component!!.className })
    }

    @Test
    fun deviceUtilModuleReportsEmulatorFingerprintAsSimulator() {
        val module = host.getNativeModule("DeviceUtilModule") as ReactContextBaseJavaModule
        try {
            assertEquals(false, module.getConstants()!!["isSimulator"])
            // With this emulator-style fingerprint the constant turns true. It is read again on
            // each getConstants call, and reset in finally restores the Build values for later
            // tests.
            ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/user/release-keys")
            assertEquals(true, module.getConstants()!!["isSimulator"])
        } finally {
            ShadowBuild.reset()
        }
    }
}

/*
 * Drives the AppConfig calls for the live media foreground service and for the incoming call, with
 * a Robolectric MainActivity that each test sets up first. The call notification is read from the
 * notification manager shadow under id 4761. Started and stopped services are taken from the
 * application shadow, and started services are built and run by hand. Ring timing is checked by
 * advancing the main looper. tearDown cancels the notification and the ring with a null call id,
 * clears the overlay permission and destroys the activity.
 */
package xyz.ralvorix

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.VibratorManager
import android.view.WindowManager
import com.facebook.react.bridge.TestPromise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/** The live media service and the incoming-call notification, ring and actions, driven from JS. */
@RunWith(RobolectricTestRunner::class)
class IncomingCallTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val host = app.reactHost
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
    private val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN))

    private fun call(method: String, vararg args: Any?): TestPromise =
        TestPromise().also { host.callMethod("AppConfig", method, *args, it) }

    @After
    fun tearDown() {
        call("cancelIncomingCallNotification", null)
        call("stopIncomingCallRing", null)
        // Clears the overlay permission that the notification test grants.
        ShadowSettings.setCanDrawOverlays(false)
        controller.pause().stop().destroy()
    }

    @Test
    fun liveMediaServiceRunsInTheForegroundWithItsNotification() {
        controller.setup()
        // The promise resolves once the start is requested. Robolectric only records the started
        // service, so the service is built and started by hand from that intent.
        assertEquals(true, call("startLiveMediaService", "Live", "On air", "publisher").value)
        val publisher = Robolectric.buildService(LiveMediaForegroundService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        val shown = shadowOf(publisher).lastForegroundNotification
        assertEquals("Live", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("On air", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The publisher role asks for both the camera and the microphone foreground types.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE, publisher.foregroundServiceType)

        // A blank title falls back to the app's display name, and the viewer role gets only the
        // media-playback type.
        call("startLiveMediaService", " ", null, "viewer")
        val viewer = Robolectric.buildService(LiveMediaForegroundService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 2).get()
        assertEquals("Ralvorix", shadowOf(viewer).lastForegroundNotification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK, viewer.foregroundServiceType)

        assertEquals(true, call("stopLiveMediaService").value)
        // Stopping shows up as a stopped-service record for the same service class.
        assertEquals(LiveMediaForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun callNotificationIsPostedWithItsActionsReasonsAndCallScreen() {
        controller.setup()
        // The promise resolves a map of posted, canLaunch and reason. With no overlay permission
        // canLaunch is false.
        val shown = call("showIncomingCallNotification", "c1", "peer", "video", "Ann").value as Map<*, *>
        assertEquals(true, shown["posted"])
        assertEquals(false, shown["canLaunch"])
        assertEquals("ok", shown["reason"])
        // The notification has the caller's name as its text and two actions, in the order
        // decline, then answer.
        val posted = notifications.getNotification(4761)
        assertEquals("ralvorix_incoming_call_v4", posted.channelId)
        assertEquals("Ann", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf("拒接", "接听"), posted.actions.map { it.title.toString() })
        // The looper is idled so that any posted launch would run; none does, because canLaunch
        // was false.
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedActivity)

        // Cancelling with another call's id leaves the notification in place, and only the
        // matching id removes it.
        call("cancelIncomingCallNotification", "c2")
        assertNotNull(notifications.getNotification(4761))
        call("cancelIncomingCallNotification", "c1")
        assertNull(notifications.getNotification(4761))

        // With overlay permission canLaunch becomes true, but while the window has focus no
        // activity is started.
        ShadowSettings.setCanDrawOverlays(true)
        controller.windowFocusChanged(true)
        assertEquals(true, (call("showIncomingCallNotification", "c2", "peer", "audio", "").value as Map<*, *>)["canLaunch"])
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(app).nextStartedActivity)
        // Once focus is lost, a new notification also starts MainActivity after the looper runs,
        // with the open action and the call id as extras.
        controller.windowFocusChanged(false)
        call("showIncomingCallNotification", "c3", "peer", "audio", "")
        ShadowLooper.idleMainLooper()
        val popped = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, popped.component!!.className)
        assertEquals("open", popped.getStringExtra("ralvorix_call_action"))
        assertEquals("c3", popped.getStringExtra("ralvorix_call_id"))

        // A blank call id is reported with reason error instead of throwing.
        assertEquals("error", (call("showIncomingCallNotification", " ", "peer", "audio", "").value as Map<*, *>)["reason"])
        // With notifications disabled nothing is posted, and the reason says so.
        notifications.setNotificationsEnabled(false)
        val disabled = call("showIncomingCallNotification", "c4", "peer", "audio", "").value as Map<*, *>
        assertEquals(false, disabled["posted"])
        assertEquals("notifications-disabled", disabled["reason"])
    }

    @Test
    fun ringLoopsAndVibratesUntilStoppedForItsCallOrTimedOut() {
        controller.setup()
        val players = mutableListOf<MediaPlayer>()
        // The create listener collects every MediaPlayer the ring builds, so players.last() is the
        // current one.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        // Gives the default ringtone URI a media info of 120 000 ms, so the shadow player has a
        // source to prepare and play.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
            ShadowMediaPlayer.MediaInfo(120_000, 0),
        )
        val vibrator = shadowOf(app.getSystemService(VibratorManager::class.java)!!.defaultVibrator)
        // Ringing means the latest player is playing and the vibrator is on.
        fun ringing() = players.last().isPlaying && vibrator.isVibrating

        // A blank call id resolves false and starts no ring.
        assertEquals(false, call("startIncomingCallRing", " ").value)
        assertEquals(true, call("startIncomingCallRing", "c1").value)
        ShadowLooper.idleMainLooper()
        assertTrue(ringing())
        assertTrue(players.last().isLooping)
        // A stop for another call id leaves the ring going.
        call("stopIncomingCallRing", "c2")
        assertTrue(ringing())
        // The matching stop turns the vibrator off and releases the player, which puts it in the
        // END state.
        call("stopIncomingCallRing", "c1")
        assertFalse(vibrator.isVibrating)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)

        call("startIncomingCallRing", "c3")
        // The ring still plays after 59 s and is stopped by the 60th second, so it times out after
        // 60 s of looper time.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS)
        assertTrue(ringing())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(vibrator.isVibrating)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.last()).state)
        // Clears the create listener so that players made later are not added to this list.
        ShadowMediaPlayer.setCreateListener(null)
    }

    @Test
    fun notificationActionsAreStoredOnceAndAnswersWakeTheScreen() {
        val activity = controller.setup().get()
        call("showIncomingCallNotification", "c1", "peer", "audio", "")
        // Each action's PendingIntent is read back as the Intent it wraps, in the order decline,
        // then answer.
        val (decline, answer) = notifications.getNotification(4761).actions.map { shadowOf(it.actionIntent).savedIntent }
        // The screen counts as awake when keep-screen-on, show-when-locked and turn-screen-on are
        // all set on the activity.
        fun awake() = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 &&
            shadowOf(activity).showWhenLocked && shadowOf(activity).turnScreenOn

        // Delivering the decline intent stores the action for JS and does not wake the screen.
        controller.newIntent(decline)
        assertFalse(awake())
        assertEquals(
            mapOf("action" to "decline", "callId" to "c1", "peerImUserId" to "peer", "mediaType" to "audio"),
            call("consumeCallNotificationAction").value,
        )
        // Delivering the answer intent wakes the screen.
        controller.newIntent(answer)
        assertTrue(awake())
        assertEquals("accept", (call("consumeCallNotificationAction").value as Map<*, *>)["action"])
        assertNull(call("consumeCallNotificationAction").value)

        // The wake flags stay until the ring for the same call is stopped; a stop for another id
        // changes nothing.
        call("stopIncomingCallRing", "c2")
        assertTrue(awake())
        call("stopIncomingCallRing", "c1")
        // Stopping c1 clears keep-screen-on and show-when-locked; turn-screen-on is not checked
        // here.
        assertFalse(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertFalse(shadowOf(activity).showWhenLocked)
    }
}

/*
 * Drives the AppConfig native module with a MainActivity that Robolectric has built but not
 * created. The activity is set up only inside a test, so a test can check a call both without and
 * with a current activity. The call helper appends a fresh TestPromise, so a method's resolved
 * value or rejection code can be read back. The tests cover image sharing, moving the task back,
 * the wallet deep-link guard, immersive mode, the navigation-bar inset, window focus and the
 * incoming-call settings pages.
 */
package xyz.ralvorix

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.facebook.react.bridge.TestPromise
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** AppConfig's methods, called through the app's React host as the JS side calls them. */
@RunWith(RobolectricTestRunner::class)
class AppConfigModuleTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val host = app.reactHost
    /**
     * Not yet created: until setup() resumes it, the host has no current activity, which the
     * E_NO_ACTIVITY and false results below depend on.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN))

    private fun call(method: String, vararg args: Any?): TestPromise =
        TestPromise().also { host.callMethod("AppConfig", method, *args, it) }

    @After
    fun tearDown() {
        // Turns the flow guard off again, undoing the setOkxWalletFlowGuard(true, "s1") call made
        // by the deep-link test.
        OkxFlowGuard.update(false, null)
        controller.pause().stop().destroy()
    }

    @Test
    fun shareImageSendsTheFileThroughAChooserWithAReadGrant() {
        val image = File(app.cacheDir, "shots/card.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2)) }
        // With no activity the share is rejected even though the file exists.
        assertEquals("E_NO_ACTIVITY", call("shareImage", image.path, "Share", null).code)

        val activity = controller.setup().get()
        assertEquals(true, call("shareImage", "file://" + image.path, "Share", null).value)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The SEND intent travels inside the chooser as EXTRA_INTENT. Its stream is a content URI
        // from the app's share FileProvider, not the file path, and it carries a read grant so the
        // receiving app can open it.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals("xyz.ralvorix.share.fileprovider", uri.authority)
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // A path with no file behind it is rejected with E_FILE_NOT_FOUND.
        assertEquals("E_FILE_NOT_FOUND", call("shareImage", File(app.cacheDir, "gone.png").path, null, null).code)
    }

    @Test
    fun moveTaskToBackgroundResolvesWhetherTheTaskMoved() {
        // With no activity the promise resolves false rather than rejecting.
        assertEquals(false, call("moveTaskToBackground").value)
        val activity = controller.setup().get()
        assertEquals(true, call("moveTaskToBackground").value)
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun walletFlowGuardDropsStaleOkxLinks() {
        val activity = controller.setup().get()
        val launch = activity.intent
        // The guard expects state s1, so a callback link with another state and a link to another
        // path both count as stale.
        host.callMethod("AppConfig", "setOkxWalletFlowGuard", true, "s1")

        for (stale in listOf("ralvorix://okx/callback?state=s2", "ralvorix://okx/login")) {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(stale)))
            // A stale link does not replace the activity's intent; the task is sent to the back
            // instead.
            assertSame(launch, activity.intent)
            assertTrue(shadowOf(activity).isTaskMovedToBack)
            activity.moveTaskToBack(false)
        }
        val current = Intent(Intent.ACTION_VIEW, Uri.parse("ralvorix://okx/callback?state=s1"))
        // Only the link whose state matches s1 becomes the activity's intent.
        controller.newIntent(current)
        assertEquals(current.data, activity.intent.data)
    }

    @Test
    fun liveImmersiveModeHidesTheProtectionStripAndNavigationBar() {
        val activity = controller.setup().get()
        val decor = activity.window.decorView as ViewGroup
        // The protection strip is the first child of the decor view that is not a group and has
        // the colour 0xFFF5F5F5.
        val strip = (0 until decor.childCount).map(decor::getChildAt)
            .first { (it.background as? ColorDrawable)?.color == 0xFFF5F5F5.toInt() && it !is ViewGroup }
        val insets = WindowCompat.getInsetsController(activity.window, decor)

        // Turning immersive mode on hides the strip, lets the bars reappear briefly on a swipe and
        // turns off the light navigation-bar appearance.
        host.callMethod("AppConfig", "setLiveImmersiveMode", true)
        assertEquals(View.GONE, strip.visibility)
        assertEquals(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, insets.systemBarsBehavior)
        assertFalse(insets.isAppearanceLightNavigationBars)

        // Turning it off restores the strip and the light navigation-bar appearance; the bar
        // behaviour is not checked on the way back.
        host.callMethod("AppConfig", "setLiveImmersiveMode", false)
        assertEquals(View.VISIBLE, strip.visibility)
        assertTrue(insets.isAppearanceLightNavigationBars)
    }

    @Test
    fun navigationBarInsetResolvesInDpAndFocusFollowsTheWindow() {
        val activity = controller.setup().get()
        val inset = call("getNavigationBarBottomInset")
        // Idles the main looper so that any work posted by the call finishes before the value is
        // read.
        ShadowLooper.idleMainLooper()
        val res = activity.resources
        val barPx = res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"))
        // The expected value is pixels divided by a density of at least 1. For example, a 48 px
        // bar gives 24.0 at density 2.0, but 48.0 at density 0.75.
        assertEquals(barPx / res.displayMetrics.density.coerceAtLeast(1f).toDouble(), inset.value)

        // isWindowFocused follows the last focus change the activity received.
        controller.windowFocusChanged(true)
        assertEquals(true, call("isWindowFocused").value)
        controller.windowFocusChanged(false)
        assertEquals(false, call("isWindowFocused").value)
    }

    @Test
    fun incomingCallSettingsOpenThePageForEachKind() {
        controller.setup()
        val pkg = Uri.parse("package:xyz.ralvorix")
        // callPopup opens the overlay-permission page for this package. It starts from the
        // application context, so the intent carries NEW_TASK.
        call("openIncomingCallSettings", "callPopup")
        val popup = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, popup.action)
        assertEquals(pkg, popup.data)
        assertTrue(popup.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // fullScreen opens the full-screen-intent permission page for the same package URI.
        call("openIncomingCallSettings", "fullScreen")
        val fullScreen = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, fullScreen.action)
        assertEquals(pkg, fullScreen.data)

        // A null kind falls back to the app's notification settings, named through
        // EXTRA_APP_PACKAGE rather than a package: URI.
        call("openIncomingCallSettings", null)
        val other = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, other.action)
        assertEquals("xyz.ralvorix", other.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // Exactly one activity was started for each of the three calls.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

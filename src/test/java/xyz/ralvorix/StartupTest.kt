/*
 * Covers three startup paths: the AppConfig constants built from resources and startup
 * preferences, a 15 s watchdog that shows a failure panel with a Retry button, and the
 * first-render marker that removes the loading overlay. Failure counts, reasons and the ready time
 * are kept in the ralvorix_startup preferences, which prefs() reads directly. Each activity starts
 * from an explicit launcher intent. The overlay is found as the decor view's last child.
 */
package xyz.ralvorix

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Named in run order: the app renders once per process, and only the last test renders it. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class StartupTest {
    private val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName("xyz.ralvorix", "xyz.ralvorix.MainActivity")

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("ralvorix_startup", Context.MODE_PRIVATE)

    @Test
    fun a_constantsComeFromResourcesAndStartupPrefs() {
        // apply() updates the in-memory preferences at once, so the constants read next already
        // see these values.
        prefs().edit().putInt("failureCount", 2).putString("lastFailureReason", "timeout").putLong("lastReadyAt", 7L).apply()
        val app = RuntimeEnvironment.getApplication() as MainApplication
        val constants = (app.reactHost.getNativeModule("AppConfig") as ReactContextBaseJavaModule).getConstants()!!

        assertEquals("https://api.ralvorix.example/", constants["API_BASE_URL"])
        assertEquals("placeholder-push-app-key", constants["TENCENT_PUSH_APP_KEY"])
        assertEquals("0.0.13", constants["APP_VERSION_NAME"])
        assertEquals(20, constants["APP_VERSION_CODE"])
        assertEquals("official", constants["APP_CHANNEL"])
        assertEquals("Ralvorix", constants["APP_DISPLAY_NAME"])
        assertEquals(2, constants["STARTUP_FAILURE_COUNT"])
        assertEquals("timeout", constants["STARTUP_LAST_FAILURE_REASON"])
        assertEquals(7L, constants["STARTUP_LAST_READY_AT"])
        // There are 18 entries in all, and only these nine are checked by value.
        assertEquals(18, constants.size)
    }

    @Test
    fun b_watchdogShowsFailurePanelAndRetryReloadsHost() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val activity = controller.get()
        val decor = activity.window.decorView as ViewGroup
        // The error box is the first child of the overlay, which is the decor view's last child.
        val errorBox = (decor.getChildAt(decor.childCount - 1) as ViewGroup).getChildAt(0) as LinearLayout
        // At 14 s the watchdog has not fired yet; one more second, 15 s in total, shows the panel.
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertEquals(View.GONE, errorBox.visibility)

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, errorBox.visibility)
        assertEquals(activity.getString(R.string.startup_failed_message), (errorBox.getChildAt(0) as TextView).text.toString())
        val retry = errorBox.getChildAt(1) as Button
        assertEquals("Retry", retry.text.toString())

        val module = activity.reactHost.getNativeModule("AppConfig")
        // Retry reloads the host, so AppConfig becomes a new module instance, and hides the panel.
        // The count goes from 0 to 1 at the timeout and to 2 at the retry, with user_retry as the
        // reason.
        retry.performClick()
        assertNotSame(module, activity.reactHost.getNativeModule("AppConfig"))
        assertEquals(View.GONE, errorBox.visibility)
        assertEquals(2, prefs().getInt("failureCount", 0))
        assertEquals("user_retry", prefs().getString("lastFailureReason", null))

        // The reload restarts the watchdog: 15 s later the panel is back and the count reaches 3.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals(View.VISIBLE, errorBox.visibility)
        assertEquals(3, prefs().getInt("failureCount", 0))
        controller.pause().stop().destroy()
    }

    @Test
    fun c_firstRenderFadesOverlayOutAndStoresReadyTime() {
        val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val decor = controller.get().window.decorView as ViewGroup
        val overlay = decor.getChildAt(decor.childCount - 1)
        // The overlay is clickable, so touches stop at it instead of reaching the views below.
        assertTrue(overlay.isClickable)

        // CONTENT_APPEARED signals the first render; 300 ms later the overlay has left the view
        // tree and lastReadyAt is stored.
        ReactMarker.logMarker(ReactMarkerConstants.CONTENT_APPEARED)
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertNull(overlay.parent)
        assertTrue(prefs().getLong("lastReadyAt", 0L) > 0L)
        // After the render the watchdog no longer fires, so 15 s later no failure has been
        // counted.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        assertEquals(0, prefs().getInt("failureCount", 0))
        controller.pause().stop().destroy()
    }
}

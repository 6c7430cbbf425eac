/*
 * Starts MainActivity from the package's own launch intent and prints the visible view tree. It
 * then prints the AppConfig constants in key order, makes the first-render call, and prints the
 * tree again after 300 ms of main-looper time. printScreen walks depth first and prints each
 * visible view's class, colour or drawable type, text and tag.
 */
package xyz.ralvorix

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The start command (`mvn -q test -Dtest=AppLaunch`, not part of the test suite): Android starts the
 * app from the manifest's launcher intent; this prints what the screen shows before and after the JS
 * side's first calls (read the AppConfig constants, report the first render).
 */
@RunWith(RobolectricTestRunner::class)
class AppLaunch {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        // getLaunchIntentForPackage resolves the activity declared with MAIN and LAUNCHER; the !!
        // stops the run if there is none.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() creates, starts, resumes and shows the activity, and on resume the host takes it
        // as its current activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        val activity = controller.get()
        println("== Launched ${intent.component!!.className}; the screen before the first render:")
        printScreen(activity.window.decorView, 1)

        println("== JS reads the AppConfig constants:")
        val constants = (activity.reactHost.getNativeModule("AppConfig") as AppConfigModule).getConstants()
        // Sorting the keys keeps the printout in the same order on every run.
        constants.toSortedMap().forEach { (key, value) -> println("   $key = $value") }
        println("== JS calls AppConfig.ralvorixAppRendered(); the screen after the first render:")
        activity.reactHost.callMethod("AppConfig", "ralvorixAppRendered")
        // 300 ms of looper time lets delayed work after the render call run before the second
        // dump; StartupTest waits the same time for the overlay to be removed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        printScreen(activity.window.decorView, 1)
        controller.pause().stop().destroy()
    }

    private fun printScreen(view: View, depth: Int) {
        // A view that is not VISIBLE prints nothing and its children are never visited, so the
        // dump shows only what is on screen.
        if (view.visibility != View.VISIBLE) return
        // A colour drawable prints as eight hex digits of ARGB, so 0xFFF5F5F5 prints as #FFF5F5F5;
        // any other drawable prints only its class name.
        val background = when (val drawable = view.background) {
            null -> ""
            is ColorDrawable -> " background=#%08X".format(drawable.color)
            else -> " background=" + drawable.javaClass.simpleName
        }
        val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: ""
        // Each level indents three more spaces, starting at one level for the decor view.
        println("   ".repeat(depth) + view.javaClass.simpleName + background + text + (view.tag?.let { " tag=$it" } ?: ""))
        if (view is ViewGroup) (0 until view.childCount).forEach { printScreen(view.getChildAt(it), depth + 1) }
    }
}

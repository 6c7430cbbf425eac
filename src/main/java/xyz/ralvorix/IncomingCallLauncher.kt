package xyz.ralvorix

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings

/**
 * Pops the call screen while the app is in the background, which needs the "display over other
 * apps" permission.
 */
object IncomingCallLauncher {
    private val handler = Handler(Looper.getMainLooper())
    private var pendingCallId: String? = null
    private var pendingLaunch: Runnable? = null

    fun canLaunch(context: Context): Boolean = Settings.canDrawOverlays(context)

    /** The start is posted to the main thread and stays pending under callId until it runs. */
    fun launch(context: Context, intent: Intent, callId: String) {
        val appContext = context.applicationContext
        val start = Runnable {
            synchronized(this) {
                pendingLaunch = null
                pendingCallId = null
            }
            appContext.startActivity(intent)
        }
        synchronized(this) {
            pendingLaunch?.let(handler::removeCallbacks)
            pendingLaunch = start
            pendingCallId = callId
        }
        handler.post(start)
    }

    /** Same rule as IncomingCallNotification.cancel: another call's id leaves the launch pending. */
    fun cancelPending(callId: String?) {
        val normalizedCallId = callId?.trim().orEmpty()
        synchronized(this) {
            if (normalizedCallId.isNotEmpty() && pendingCallId != null && pendingCallId != normalizedCallId) return
            pendingLaunch?.let(handler::removeCallbacks)
            pendingLaunch = null
            pendingCallId = null
        }
    }

    fun settingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
}

/*
 * Exposes a React Native native module named AppConfig that gives JavaScript build constants,
 * startup-health values and a set of Android actions: sharing an image file, moving the task to
 * the back, toggling immersive mode, running a foreground media service, posting and cancelling
 * incoming-call notifications and rings, opening settings screens and measuring the navigation bar
 * inset. The module has no fields, so call state lives in helpers such as IncomingCallNotification
 * and CallNotificationActionStore. Methods that need an activity read currentActivity once and
 * fall back, resolve a default or reject when it is null. Some then hand their work to the UI
 * thread or the decor view's queue and settle the promise from there.
 */
package xyz.ralvorix

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File

class AppConfigModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript finds this module under this name, for example as NativeModules.AppConfig.
     */
    override fun getName(): String = "AppConfig"

    /**
     * React Native reads these once when the module's constants are exported, so the startup
     * values are a snapshot and later changes to "ralvorix_startup" are not seen until that happens
     * again.
     */
    override fun getConstants(): Map<String, Any> {
        val constants = mutableMapOf<String, Any>()
        val context = reactApplicationContext

        // 从 strings.xml 中读取这些值
        constants["API_BASE_URL"] = context.getString(R.string.API_BASE_URL)
        constants["CHAT_API_BASE_URL"] = context.getString(R.string.CHAT_API_BASE_URL)
        constants["CHAT_API_MODEL_ID"] = context.getString(R.string.CHAT_API_MODEL_ID)
        constants["WEB_LOGIN_BASE_URL"] = context.getString(R.string.WEB_LOGIN_BASE_URL)
        constants["USER_CENTER_APP_NAME"] = context.getString(R.string.USER_CENTER_APP_NAME)
        constants["GOOGLE_WEB_CLIENT_ID"] = context.getString(R.string.GOOGLE_WEB_CLIENT_ID)
        constants["WEB3AUTH_CLIENT_ID"] = context.getString(R.string.WEB3AUTH_CLIENT_ID)
        constants["WEB3AUTH_NETWORK"] = context.getString(R.string.WEB3AUTH_NETWORK)
        constants["WEB3AUTH_REDIRECT_URL"] = context.getString(R.string.WEB3AUTH_REDIRECT_URL)
        constants["TENCENT_PUSH_SDK_APP_ID"] = context.getString(R.string.TENCENT_PUSH_SDK_APP_ID)
        constants["TENCENT_PUSH_APP_KEY"] = context.getString(R.string.TENCENT_PUSH_APP_KEY)
        // The version name and code are fixed literals rather than values read from the package
        // manager, so they change only when this code is edited.
        constants["APP_VERSION_NAME"] = "0.0.13"
        constants["APP_VERSION_CODE"] = 20
        
        constants["APP_CHANNEL"] = context.getString(R.string.APP_CHANNEL)
        val packageManager = context.packageManager
        // getApplicationLabel returns a CharSequence, so it is converted to String before storing.
        val applicationLabel = packageManager.getApplicationLabel(context.applicationInfo)
        constants["APP_DISPLAY_NAME"] = applicationLabel.toString()

        // Each key read below has a default for when it is absent: 0, an empty string and 0L. On a
        // first launch this reports zero failures and no ready timestamp.
        val startupPrefs = context.getSharedPreferences("ralvorix_startup", Context.MODE_PRIVATE)
        constants["STARTUP_FAILURE_COUNT"] = startupPrefs.getInt("failureCount", 0)
        // getString is nullable even when given a default, so the elvis keeps the value non-null,
        // as Map<String, Any> requires.
        constants["STARTUP_LAST_FAILURE_REASON"] = startupPrefs.getString("lastFailureReason", "") ?: ""
        constants["STARTUP_LAST_READY_AT"] = startupPrefs.getLong("lastReadyAt", 0L)

        return constants
    }

    @ReactMethod
    fun ralvorixAppRendered() {
        // This only forwards to MainActivity and takes no promise, so JavaScript gets no result
        // back.
        MainActivity.notifyAppRendered()
    }

    @ReactMethod
    fun shareImage(filePath: String, dialogTitle: String?, mimeType: String?, promise: Promise) {
        val activity = reactApplicationContext.currentActivity
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity")
            return
        }

        // The promise is settled inside this block, so the JavaScript call completes only after
        // the chooser has been started or a failure has been caught.
        activity.runOnUiThread {
            try {
                val cleanPath = filePath.removePrefix("file://")
                val file = File(cleanPath)
                if (!file.exists() || !file.isFile) {
                    promise.reject("E_FILE_NOT_FOUND", "Image file not found: $cleanPath")
                    return@runOnUiThread
                }

                // The authority must match a FileProvider declared with this suffix, and the file
                // must lie under a path it exposes. Otherwise getUriForFile throws
                // IllegalArgumentException, which the catch reports as E_SHARE_FAILED.
                val authority = "${reactApplicationContext.packageName}.share.fileprovider"
                val fileUri = FileProvider.getUriForFile(reactApplicationContext, authority, file)
                // A null or blank mimeType falls back to image/png.
                val resolvedMimeType = if (mimeType.isNullOrBlank()) "image/png" else mimeType

                val sendIntent = Intent(Intent.ACTION_SEND).apply {
                    type = resolvedMimeType
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    // Putting the URI in clipData as well as EXTRA_STREAM lets the read-URI grant
                    // travel with the intent to the receiving app.
                    clipData = ClipData.newUri(activity.contentResolver, "image", fileUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                // The read grant is added to the chooser intent too, not only to the inner send
                // intent.
                val chooser = Intent.createChooser(sendIntent, dialogTitle).apply {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(chooser)
                // This resolves true once the chooser starts; it does not report whether the user
                // actually shared.
                promise.resolve(true)
            } catch (e: Exception) {
                promise.reject("E_SHARE_FAILED", e.message ?: "Failed to open share dialog", e)
            }
        }
    }

    @ReactMethod
    fun moveTaskToBackground(promise: Promise) {
        val activity = reactApplicationContext.currentActivity
        if (activity == null) {
            // Unlike shareImage, a missing activity resolves false instead of rejecting.
            promise.resolve(false)
            return
        }

        activity.runOnUiThread {
            try {
                // Zero enter and exit animations suppress the transition for this move.
                activity.overridePendingTransition(0, 0)
                // Passing true lets the task move even when this activity is not its root; the
                // Boolean result says whether the move happened.
                val moved = activity.moveTaskToBack(true)
                promise.resolve(moved)
            } catch (_: Exception) {
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun setOkxWalletFlowGuard(active: Boolean, pendingState: String?) {
        // The flag and the optional pending state are passed unchanged. There is no promise, so
        // JavaScript gets no confirmation.
        OkxFlowGuard.update(active, pendingState)
    }

    @ReactMethod
    fun setLiveImmersiveMode(enabled: Boolean) {
        // The as? cast ends the call silently when no activity is current or when it is not a
        // MainActivity.
        val activity = reactApplicationContext.currentActivity as? MainActivity ?: return
        activity.runOnUiThread {
            activity.setLiveImmersiveMode(enabled)
        }
    }

    @ReactMethod
    fun startLiveMediaService(title: String?, message: String?, mode: String?, promise: Promise) {
        try {
            // Null or blank arguments get defaults before reaching the service: a fixed title, a
            // fixed message and the mode publisher.
            LiveMediaForegroundService.start(
                reactApplicationContext,
                title.orEmpty().ifBlank { "Ralvorix" },
                message.orEmpty().ifBlank { "媒体通话进行中" },
                mode.orEmpty().ifBlank { "publisher" }
            )
            // This resolves true once start returns; any exception it throws is reported as
            // E_FGS_START.
            promise.resolve(true)
        } catch (error: Exception) {
            promise.reject("E_FGS_START", error.message ?: "Failed to start live media service", error)
        }
    }

    @ReactMethod
    fun stopLiveMediaService(promise: Promise) {
        try {
            LiveMediaForegroundService.stop(reactApplicationContext)
            promise.resolve(true)
        } catch (error: Exception) {
            promise.reject("E_FGS_STOP", error.message ?: "Failed to stop live media service", error)
        }
    }

    @ReactMethod
    fun showIncomingCallNotification(
        callId: String?,
        peerImUserId: String?,
        mediaType: String?,
        callerName: String?,
        promise: Promise
    ) {
        try {
            // Each argument is trimmed and null becomes empty. Only mediaType gets a default
            // (audio), so an empty callId or peer id reaches show as it is.
            val outcome = IncomingCallNotification.show(
                reactApplicationContext,
                callId.orEmpty().trim(),
                peerImUserId.orEmpty().trim(),
                mediaType.orEmpty().trim().ifBlank { "audio" },
                callerName.orEmpty().trim()
            )

            // The outcome's four fields are copied into a JavaScript object with the keys posted,
            // fullScreen, canLaunch and reason.
            promise.resolve(Arguments.createMap().apply {
                putBoolean("posted", outcome.posted)
                putBoolean("fullScreen", outcome.fullScreen)
                putBoolean("canLaunch", outcome.canLaunch)
                putString("reason", outcome.reason)
            })
        } catch (error: Exception) {
            promise.reject("E_CALL_NOTIFICATION", error.message ?: "Failed to show call notification", error)
        }
    }

    @ReactMethod
    fun cancelIncomingCallNotification(callId: String?, promise: Promise) {
        try {
            // Unlike show, callId is passed here without trimming and may be null.
            IncomingCallNotification.cancel(reactApplicationContext, callId)
            promise.resolve(true)
        } catch (error: Exception) {
            promise.reject("E_CALL_NOTIFICATION_CANCEL", error.message ?: "Failed to cancel call notification", error)
        }
    }

    @ReactMethod
    fun startIncomingCallRing(callId: String?, promise: Promise) {
        // A null or whitespace-only callId resolves false and no ring is started.
        val resolvedCallId = callId.orEmpty().trim()
        if (resolvedCallId.isEmpty()) {
            promise.resolve(false)
            return
        }

        IncomingCallNotification.startIncomingRing(reactApplicationContext, resolvedCallId)
        promise.resolve(true)
    }

    @ReactMethod
    fun stopIncomingCallRing(callId: String?, promise: Promise) {
        try {
            // callId is passed untrimmed here, while startIncomingCallRing trims it first.
            IncomingCallNotification.stopIncomingRing(callId)
            promise.resolve(true)
        } catch (error: Exception) {
            promise.reject("E_CALL_RING_STOP", error.message ?: "Failed to stop call ring", error)
        }
    }

    @ReactMethod
    fun openIncomingCallSettings(kind: String?, promise: Promise) {
        val context = reactApplicationContext
        try {
            // kind selects the screen. callPopup uses IncomingCallLauncher's intent. fullScreen
            // opens the full-screen-intent permission page on API 34 and above, and the app's
            // notification settings below that. Any other value, including null, opens the
            // notification settings.
            val intent = when (kind) {
                "callPopup" -> IncomingCallLauncher.settingsIntent(context)
                "fullScreen" -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        Intent(
                            Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                            Uri.parse("package:${context.packageName}")
                        )
                    } else {
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        }
                    }
                }
                else -> Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
            }.apply {
                // NEW_TASK is added to every branch, including the callPopup intent, because
                // startActivity is called on the application context rather than on an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // If no activity handles the intent, the ActivityNotFoundException is caught and
            // reported as E_OPEN_SETTINGS.
            context.startActivity(intent)
            promise.resolve(true)
        } catch (error: Exception) {
            promise.reject("E_OPEN_SETTINGS", error.message ?: "Failed to open notification settings", error)
        }
    }

    @ReactMethod
    fun isWindowFocused(promise: Promise) {
        // Determines if our Activity currently owns window focus.
        val activity = reactApplicationContext.currentActivity
        // Having no activity counts as unfocused, so this resolves false and never rejects.
        promise.resolve(activity != null && activity.hasWindowFocus())
    }

    @ReactMethod
    fun consumeCallNotificationAction(promise: Promise) {
        // A null result resolves null to JavaScript, which means there is no pending notification
        // action.
        val action = CallNotificationActionStore.take()
        if (action == null) {
            promise.resolve(null)
            return
        }
        // A key missing from the stored map becomes a null value in the JavaScript object.
        promise.resolve(Arguments.createMap().apply {
            putString("action", action["action"])
            putString("callId", action["callId"])
            putString("peerImUserId", action["peerImUserId"])
            putString("mediaType", action["mediaType"])
        })
    }

    @ReactMethod
    fun getNavigationBarBottomInset(promise: Promise) {
        // Measured on the decor view's next pass; resolves the inset in dp.
        val activity = reactApplicationContext.currentActivity
        if (activity == null) {
            // With no activity this resolves 0.0 dp, the same value returned on any failure.
            promise.resolve(0.0)
            return
        }

        // Posting to the decor view defers the read to its message queue. getRootWindowInsets
        // returns null while the view is detached, and the elvis chains below turn that into 0.
        activity.window.decorView.post {
            try {
                val decorView = activity.window.decorView
                val insets = ViewCompat.getRootWindowInsets(decorView)
                val navigationTypes = WindowInsetsCompat.Type.navigationBars()
                val visibleInset = insets?.getInsets(navigationTypes)?.bottom ?: 0
                val stableInset = insets?.getInsetsIgnoringVisibility(navigationTypes)?.bottom ?: 0
                // Taking the larger inset keeps a value while the bar is hidden. For example, a
                // visible inset of 0 and a stable inset of 126 give 126.
                var bottomInsetPx = maxOf(visibleInset, stableInset)

                val resources = activity.resources
                val navigationModeId = resources.getIdentifier(
                    "config_navBarInteractionMode",
                    "integer",
                    "android"
                )
                // If the framework resource is missing, its id is 0 and the mode becomes -1, so
                // the fallback below never runs.
                val navigationMode = if (navigationModeId > 0) {
                    resources.getInteger(navigationModeId)
                } else {
                    -1
                }
                val isPortrait = resources.configuration.orientation ==
                    Configuration.ORIENTATION_PORTRAIT

                // When no inset is reported in portrait with button navigation,
                // fall back to the system navigation bar height.
                if (
                    bottomInsetPx == 0 &&
                    isPortrait &&
                    navigationMode in 0..1
                ) {
                    // This framework dimen gives the bar height in px; if it is absent, the inset
                    // stays 0.
                    val resourceId = resources.getIdentifier(
                        "navigation_bar_height",
                        "dimen",
                        "android"
                    )
                    if (resourceId > 0) {
                        bottomInsetPx = resources.getDimensionPixelSize(resourceId)
                    }
                }

                val density = resources.displayMetrics.density
                // This converts px to dp, with density floored at 1. For example, 126 px at
                // density 3.0 gives 42.0, while at density 0.75 the value is divided by 1 and
                // stays 126.0.
                promise.resolve(bottomInsetPx.toDouble() / density.coerceAtLeast(1f))
            } catch (_: Exception) {
                // Any failure, including a failed resource lookup, resolves 0.0 instead of
                // rejecting.
                promise.resolve(0.0)
            }
        }
    }

}

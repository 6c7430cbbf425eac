/*
 * Hosts the React Native UI and adds three native behaviours on top of it: a light strip behind
 * the navigation bar with an immersive toggle, a splash overlay that stays until the JS tree first
 * draws, and screen wake-up for incoming call notifications. The companion's weak currentRef lets
 * static callers reach the live activity. The pendingAppRendered flag holds a render that arrives
 * while no activity is attached. The screen receiver and screenOff let onStop tell a stop caused
 * by the screen turning off from the user leaving.
 */
package xyz.ralvorix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.bridge.ReactMarker
import com.facebook.react.bridge.ReactMarkerConstants
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory

import java.lang.ref.WeakReference

class MainActivity : ReactActivity() {

    /**
     * Written by screenReceiver and refreshed in onStart; read only in onStop.
     */
    private var screenOff = false;
    private var screenReceiverRegistered = false;
    /**
     * Set by wakeForIncomingCall; clearIncomingCallWake changes the window only while this is
     * true, and a non-empty id clears only a wake armed for that same id.
     */
    private var incomingWakeArmed = false;
    private var incomingWakeCallId: String? = null;
    private var navBarProtectionView: View? = null;
    // Startup gate: keeps the native splash up until the RN tree reports its
    // first draw, and a watchdog swaps in an error UI with a retry if it never
    // does. The gate is per-process, not per-activity: once the app has rendered,
    // recreated activities are not gated again.
    private var startupGateFinished = false;
    /**
     * The watchdog runnable posted on the decor view, kept so it can be removed on render, on
     * re-arm and in onDestroy.
     */
    private var startupGateTimeout: Runnable? = null;
    private var startupOverlay: FrameLayout? = null;
    private var startupErrorBox: View? = null;
    /**
     * Only the CONTENT_APPEARED marker matters here; runOnUiThread keeps onAppRendered's view work
     * on the main thread whatever thread delivers the marker.
     */
    private val contentAppearedListener = ReactMarker.MarkerListener { name, _, _ ->
        if (name == ReactMarkerConstants.CONTENT_APPEARED) {
            runOnUiThread { onAppRendered() };
        }
    };

    private val screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> screenOff = true;
                Intent.ACTION_SCREEN_ON -> screenOff = false;
            }
        }
    };

    /**
     * Adds a zero-height view pinned to the bottom of the decor and resizes it to the bottom
     * tappable-element inset, e.g. a 126px inset gives a 126px strip. The null check makes repeat
     * calls no-ops.
     */
    private fun ensureNavigationBarProtection() {
        if (navBarProtectionView != null) {
            return;
        }

        // If the decor is not a ViewGroup no strip is added and the field stays null, so
        // applyNavigationBarStyle's safe calls do nothing.
        val decor = window.decorView as? ViewGroup ?: return;
        val protector = View(this).apply {
            setBackgroundColor(Color.rgb(245, 245, 245));
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
            isClickable = false;
            isFocusable = false;
        };

        decor.addView(
            protector,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                Gravity.BOTTOM,
            ),
        );

        ViewCompat.setOnApplyWindowInsetsListener(protector) { view, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom;
            val params = view.layoutParams;
            // Reassigns layoutParams only when the height changed, so an unchanged inset pass does
            // not trigger another layout.
            if (params.height != bottom) {
                params.height = bottom;
                view.layoutParams = params;
            }
            // Insets are returned unconsumed so other views still receive them.
            insets;
        };
        navBarProtectionView = protector;
        // Requests an insets pass at once so the strip gets its first height without waiting for
        // another dispatch.
        ViewCompat.requestApplyInsets(protector);
    }

    /**
     * Makes the bar itself transparent and paints the decor the same light grey as the strip.
     * Immersive mode hides both the bar and the strip; otherwise both are shown with dark bar
     * icons. Runs on create, on every focus gain and on each immersive change.
     */
    private fun applyNavigationBarStyle() {
        val bg = Color.rgb(245, 245, 245);
        window.navigationBarColor = Color.TRANSPARENT;
        window.decorView.setBackgroundColor(bg);
        val controller = WindowCompat.getInsetsController(window, window.decorView);

        if (liveImmersiveModeEnabled) {
            navBarProtectionView?.visibility = View.GONE;
            controller.isAppearanceLightNavigationBars = false;
            // With the bar hidden, a swipe shows it only temporarily instead of leaving immersive
            // mode.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE;
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        } else {
            navBarProtectionView?.visibility = View.VISIBLE;
            controller.show(WindowInsetsCompat.Type.navigationBars());
            controller.isAppearanceLightNavigationBars = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.navigationBarDividerColor = Color.TRANSPARENT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false;
        }
    }

    private var liveImmersiveModeEnabled = false;

    /**
     * No-op when the mode is unchanged; otherwise restyles and asks the decor for fresh insets so
     * the layout follows.
     */
    fun setLiveImmersiveMode(enabled: Boolean) {
        if (liveImmersiveModeEnabled == enabled) {
            return;
        }

        liveImmersiveModeEnabled = enabled;
        applyNavigationBarStyle();
        ViewCompat.requestApplyInsets(window.decorView);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so companion calls made during creation already reach this
        // instance.
        currentRef = WeakReference(this);
        // The fragment factory must be in place before super.onCreate, where saved fragments are
        // restored.
        supportFragmentManager.fragmentFactory = RNScreensFragmentFactory();
        super.onCreate(savedInstanceState);
        // On recreation from saved state the launch intent is not handled again, so a call action
        // is not queued twice.
        if (savedInstanceState == null) {
            handleCallNotificationIntent(intent);
        }
        ensureNavigationBarProtection();
        applyNavigationBarStyle();
        installStartupGate();
    }

    override fun onStart() {
        super.onStart();
        // Broadcasts are missed while stopped, so the current power state is read directly before
        // listening again.
        screenOff = !isScreenInteractive();
        registerScreenReceiver();
    }

    override fun onStop() {
        // Computed before the receiver is removed. If the screen went off, the wake flags stay so
        // the call screen can still light the display. Otherwise a null id clears any armed wake.
        val screenWentOff = screenOff || !isScreenInteractive();
        unregisterScreenReceiver();
        super.onStop();
        if (screenWentOff) {
            return;
        }
        clearIncomingCallWake(null);
    }

    override fun onDestroy() {
        unregisterScreenReceiver();
        clearContentAppearedListener();
        // Removes the watchdog and overlay so a destroyed activity's timeout never fires against
        // its views.
        startupGateTimeout?.let { window.decorView.removeCallbacks(it); };
        startupGateTimeout = null;
        (startupOverlay?.parent as? ViewGroup)?.removeView(startupOverlay);
        startupOverlay = null;
        startupErrorBox = null;
        // currentRef is process-wide; an older activity finishing later must not
        // clear the reference to a newer one.
        if (currentRef?.get() === this) {
            currentRef = null;
        }
        super.onDestroy();
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyNavigationBarStyle();
        }
    }

    override fun onNewIntent(intent: Intent) {
        // A suppressed deep link leaves no visible trace: no transition, the task goes to the
        // back, and the intent is neither stored nor handled.
        if (OkxFlowGuard.shouldSuppressStaleDeepLink(intent.data)) {
            overridePendingTransition(0, 0);
            moveTaskToBack(true);
            return;
        }
        super.onNewIntent(intent);
        // Makes getIntent return this newest intent.
        setIntent(intent);
        handleCallNotificationIntent(intent);
    }

    /**
     * Does nothing without the action extra. The four extras are removed before queuing, so the
     * same intent is not processed twice. Every action except "decline" also wakes the screen.
     */
    private fun handleCallNotificationIntent(intent: Intent?) {
        if (intent == null) {
            return;
        }

        val action = intent.getStringExtra("ralvorix_call_action") ?: return;
        val callId = intent.getStringExtra("ralvorix_call_id");
        val peerId = intent.getStringExtra("ralvorix_call_peer");
        val media = intent.getStringExtra("ralvorix_call_media");

        intent.removeExtra("ralvorix_call_action");
        intent.removeExtra("ralvorix_call_id");
        intent.removeExtra("ralvorix_call_peer");
        intent.removeExtra("ralvorix_call_media");

        CallNotificationActionStore.setPending(action, callId, peerId, media);
        if (action != "decline") {
            wakeForIncomingCall(callId);
        }
    }

    private fun wakeForIncomingCall(callId: String?) {
        incomingWakeArmed = true;
        // Blank ids become null, e.g. "  " gives null and " a1 " gives "a1".
        incomingWakeCallId = callId?.trim()?.takeIf { it.isNotEmpty() };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
            );
        }
        // Keep-screen-on is set on every API level, on top of the lock-screen handling above.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Example: with a wake armed for "a1", passing "b2" changes nothing, while "a1", "" or null
     * clear it. If the stored id is null, any id clears. The work always runs on the main thread,
     * inline when already there.
     */
    private fun clearIncomingCallWake(callId: String?) {
        val clear = Runnable {
            if (!incomingWakeArmed) return@Runnable;
            val normalizedCallId = callId?.trim().orEmpty();
            if (normalizedCallId.isNotEmpty() &&
                !incomingWakeCallId.isNullOrEmpty() &&
                incomingWakeCallId != normalizedCallId) {
                return@Runnable;
            }
            incomingWakeArmed = false;
            incomingWakeCallId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(false);
                setTurnScreenOn(false);
            } else {
                @Suppress("DEPRECATION")
                window.clearFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                );
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run();
        } else {
            runOnUiThread(clear);
        }
    }

    private fun isScreenInteractive(): Boolean {
        // Without a PowerManager the screen counts as interactive, so onStop then clears the wake.
        val powerManager = getSystemService(PowerManager::class.java) ?: return true;
        return powerManager.isInteractive;
    }

    private fun registerScreenReceiver() {
        if (screenReceiverRegistered) return;
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF).apply {
            addAction(Intent.ACTION_SCREEN_ON);
        };
        // RECEIVER_NOT_EXPORTED is passed only where the flag exists, API 33 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter);
        }
        // The flag keeps register and unregister paired, since both onStop and onDestroy
        // unregister.
        screenReceiverRegistered = true;
    }

    private fun unregisterScreenReceiver() {
        if (!screenReceiverRegistered) return;
        try {
            unregisterReceiver(screenReceiver);
        } catch (error: IllegalArgumentException) {
            // Already unregistered; ignore duplicate lifecycle callbacks.
        }
        screenReceiverRegistered = false;
    }

    /**
     * Attach a native splash overlay over the React root and keep it there until
     * the JS tree reports its first draw. Either the app renders, or a retry UI
     * shows after a timeout.
     */
    private fun installStartupGate() {
        // Already rendered at least once in this process. Do not gate recreated
        // activities or warm launches over a working app.
        if (appRenderedOnce) {
            return;
        }
        val decor = window.decorView as? ViewGroup ?: return;
        // Reset in case an earlier gate on this activity had finished.
        startupGateFinished = false;
        val density = resources.displayMetrics.density;

        val overlay = FrameLayout(this).apply {
            setBackgroundResource(R.drawable.splash_window_background);
            // Clickable so touches stop at the overlay and never reach the React view beneath it.
            isClickable = true;
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
        };

        // Failure panel is hidden until the watchdog decides startup has hung.
        val errorBox = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL;
            gravity = Gravity.CENTER;
            visibility = View.GONE;
        };
        val message = TextView(this).apply {
            setText(R.string.startup_failed_message);
            setTextColor(Color.WHITE);
            setTextSize(16f);
            gravity = Gravity.CENTER;
            // 24dp converted to pixels, e.g. density 2.75 gives 66px on each side.
            setPadding((24 * density).toInt(), 0, (24 * density).toInt(), 0);
        };
        val retry = Button(this).apply {
            setText(R.string.startup_retry);
            setOnClickListener { retryStartup(); };
        };
        errorBox.addView(message, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        val retryParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL;
            topMargin = (16 * density).toInt();
        };
        errorBox.addView(retry, retryParams);
        overlay.addView(errorBox, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Added last to the decor, so it draws above the React content.
        decor.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startupOverlay = overlay;
        startupErrorBox = errorBox;

        ReactMarker.addListener(contentAppearedListener);
        armStartupWatchdog();
        // A render signalled before this gate existed is consumed at once rather than waiting for
        // a marker that has already passed.
        if (pendingAppRendered) {
            onAppRendered();
        }
    }

    private fun clearContentAppearedListener() {
        ReactMarker.removeListener(contentAppearedListener);
    }

    /**
     * Cancels any pending timeout first, so each call restarts a full STARTUP_GATE_TIMEOUT_MS
     * window rather than stacking runnables.
     */
    private fun armStartupWatchdog() {
        val decor = window.decorView;
        startupGateTimeout?.let { decor.removeCallbacks(it); };
        val timeout = Runnable { showStartupFailure() };
        startupGateTimeout = timeout;
        decor.postDelayed(timeout, STARTUP_GATE_TIMEOUT_MS);
    }

    /**
     * Records the failure and shows the retry panel; the overlay itself stays up.
     */
    private fun showStartupFailure() {
        if (startupGateFinished) return;
        Log.e(LOG_TAG, "startup watchdog fired: JS did not render within ${STARTUP_GATE_TIMEOUT_MS}ms");
        persistStartupFailure("timeout");
        startupErrorBox?.visibility = View.VISIBLE;
    }

    /**
     * The watchdog is re-armed before reloading, so a reload that never draws brings the panel
     * back. If reload throws, recreate runs onDestroy, which removes this overlay. The new
     * instance installs a fresh gate because nothing has rendered yet.
     */
    private fun retryStartup() {
        if (startupGateFinished) return;
        Log.w(LOG_TAG, "startup retry tapped");
        persistStartupFailure("user_retry");
        startupErrorBox?.visibility = View.GONE;
        armStartupWatchdog();
        // Reload the JS bundle through the host; the overlay stays on top until
        // contentAppearedListener clears it.
        try {
            reactHost.reload("startup_retry");
        } catch (error: Exception) {
            Log.w(LOG_TAG, "react host reload failed, recreating activity", error);
            recreate();
        }
    }

    /**
     * startupGateFinished makes this idempotent. Setting appRenderedOnce stops later activities in
     * this process from gating again. The listener and watchdog are removed, lastReadyAt is
     * stored, and the overlay fades out over 200ms before being detached.
     */
    fun onAppRendered() {
        // Consume the pending flag even when the gate is already finished.
        pendingAppRendered = false
        if (startupGateFinished) {
            return
        }
        startupGateFinished = true
        appRenderedOnce = true
        clearContentAppearedListener()
        startupGateTimeout?.let { window.decorView.removeCallbacks(it); };
        startupGateTimeout = null;
        getSharedPreferences(STARTUP_PREFS, Context.MODE_PRIVATE).edit()
            .putLong("lastReadyAt", System.currentTimeMillis())
            .apply();
        // No overlay exists when the gate was skipped; the bookkeeping above still runs.
        val overlay = startupOverlay ?: return;
        startupOverlay = null;
        startupErrorBox = null;
        overlay.animate()
            .alpha(0f)
            .setDuration(200)
            .withEndAction { (overlay.parent as? ViewGroup)?.removeView(overlay); }
            .start();
    }

    /**
     * The failure count is read, incremented and written back, e.g. 2 becomes 3. The timestamp
     * records the moment of this failure.
     */
    private fun persistStartupFailure(reason: String) {
        val prefs = getSharedPreferences(STARTUP_PREFS, Context.MODE_PRIVATE);
        prefs.edit()
            .putString("lastFailureReason", reason)
            .putLong("lastFailureAt", System.currentTimeMillis())
            .putInt("failureCount", prefs.getInt("failureCount", 0) + 1)
            .apply();
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    override fun getMainComponentName(): String = "Ralvorix"

    /**
     * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
     * which allows you to enable New Architecture with a single boolean flags [fabricEnabled]
     */
    override fun createReactActivityDelegate(): ReactActivityDelegate =
        DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

    companion object {
        // Volatile because notifyAppRendered may write it off the main thread while the gate reads
        // it on the main thread.
        @Volatile private var pendingAppRendered = false;
        // Weak so this static does not keep a destroyed activity alive.
        private var currentRef: WeakReference<MainActivity>? = null;
        private const val LOG_TAG = "RalvorixStartup";
        private const val STARTUP_PREFS = "ralvorix_startup";
        // 15 seconds.
        private const val STARTUP_GATE_TIMEOUT_MS = 15_000L;
        private var appRenderedOnce = false;

        /**
         * Signals readiness on a static flag first, then forwards to the current
         * activity if it is alive, so a render that happens while no activity is
         * attached is picked up by the next startup gate.
         */
        fun notifyAppRendered() {
            // The flag is set before forwarding, so it persists for the next gate even when no
            // activity is alive.
            pendingAppRendered = true
            currentRef?.get()?.let { activity ->
                activity.runOnUiThread { activity.onAppRendered(); };
            };
        }

        // No-op when no activity is alive.
        fun clearIncomingCallWake(callId: String?) {
            currentRef?.get()?.clearIncomingCallWake(callId);
        }
    }
}

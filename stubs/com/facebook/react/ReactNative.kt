// Stand-in for React Native's host side (application, host, packages, activity delegate): no JS
// engine and no renderer. The JS side's part is played by a test or the launch through ReactHost.
package com.facebook.react

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager

interface ReactApplication {
    val reactNativeHost: ReactNativeHost
        get() = ReactNativeHost(reactHost)
    val reactHost: ReactHost
}

/** The older host interface; here it only hands on the new host. */
class ReactNativeHost(val reactHost: ReactHost)

interface ReactPackage {
    fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>
    fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>>
}

object ReactNativeApplicationEntryPoint {
    @JvmStatic
    fun loadReactNative(context: Context) {
        Log.i("ReactNative", "loaded for ${context.packageName}")
        DefaultNewArchitectureEntryPoint.load()
    }
}

/**
 * Builds a ReactApplicationContext and the modules and view managers of every package, keeps the
 * current activity in the context, and builds them all again on reload.
 */
class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
    var reactContext = ReactApplicationContext(context)
        private set
    private var modules = emptyMap<String, NativeModule>()
    private var viewManagers = emptyMap<String, ViewManager<*>>()

    init {
        build()
    }

    private fun build() {
        val activity = reactContext.currentActivity
        reactContext = ReactApplicationContext(context).also { it.setCurrentActivity(activity) }
        modules = packages.flatMap { it.createNativeModules(reactContext) }.associateBy { it.getName() }
        viewManagers = packages.flatMap { it.createViewManagers(reactContext) }.associateBy { it.getName() }
    }

    fun reload(reason: String) {
        Log.i("ReactNative", "reload: $reason")
        build()
    }

    fun getNativeModule(name: String): NativeModule? = modules[name]

    /** Calls a module's @ReactMethod the way a call from JS reaches it. */
    fun callMethod(module: String, method: String, vararg args: Any?) {
        val target = modules[module] ?: throw IllegalArgumentException("No native module $module")
        target.javaClass.methods
            .first { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
            .invoke(target, *args)
    }

    /** Creates a view of the named manager with its props, as the renderer does. */
    fun createView(manager: String, props: Map<String, Any?>): View {
        val activity = reactContext.currentActivity ?: throw IllegalStateException("No current activity")
        return viewManagers.getValue(manager).createView(ThemedReactContext(reactContext, activity), JavaOnlyMap(props))
    }

    fun dropView(manager: String, view: View) {
        @Suppress("UNCHECKED_CAST")
        (viewManagers.getValue(manager) as ViewManager<View>).onDropViewInstance(view)
    }

    fun onHostResume(activity: Activity) = reactContext.setCurrentActivity(activity)

    fun onHostDestroy(activity: Activity) {
        if (reactContext.currentActivity === activity) reactContext.setCurrentActivity(null)
    }
}

/** Puts the root view that the main component renders into in the activity. */
open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {
    val reactHost: ReactHost
        get() = (activity.application as ReactApplication).reactHost

    open fun onCreate(savedInstanceState: Bundle?) {
        activity.setContentView(FrameLayout(activity).apply { tag = mainComponentName })
    }

    open fun onResume() = reactHost.onHostResume(activity)

    open fun onDestroy() = reactHost.onHostDestroy(activity)
}

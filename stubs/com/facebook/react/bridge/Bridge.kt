// Stand-in for React Native's bridge types: contexts, native modules, promises, maps and markers.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

open class ReactContext(base: Context) : ContextWrapper(base) {
    /**
     * Always null in this stub. React Native's ReactContext returns the activity it last resumed
     * with.
     */
    open val currentActivity: Activity?
        get() = null
}

class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext) {
    private var activity: WeakReference<Activity>? = null

    override val currentActivity: Activity?
        get() = activity?.get()

    internal fun setCurrentActivity(current: Activity?) {
        activity = current?.let { WeakReference(it) }
    }
}

interface NativeModule {
    fun getName(): String
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule {
    open fun getConstants(): Map<String, Any>? = null
}

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface Promise {
    fun resolve(value: Any?)
    fun reject(code: String, message: String?)
    fun reject(code: String, message: String?, throwable: Throwable?)
    fun reject(code: String, throwable: Throwable?)
}

interface ReadableMap {
    fun getString(name: String): String?
    fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
    fun putString(key: String, value: String?)
    fun putBoolean(key: String, value: Boolean)
}

class JavaOnlyMap(values: Map<String, Any?> = emptyMap()) : WritableMap {
    private val values = LinkedHashMap(values)

    override fun getString(name: String) = values[name] as String?
    override fun toHashMap() = HashMap(values)
    override fun putString(key: String, value: String?) {
        values[key] = value
    }
    override fun putBoolean(key: String, value: Boolean) {
        values[key] = value
    }
}

object Arguments {
    /**
     * Gives a plain JavaOnlyMap here. React Native's Arguments.createMap returns a
     * WritableNativeMap backed by native code.
     */
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()
}

enum class ReactMarkerConstants { CONTENT_APPEARED }

object ReactMarker {
    fun interface MarkerListener {
        fun logMarker(name: ReactMarkerConstants, tag: String?, instanceKey: Int)
    }

    private val listeners = CopyOnWriteArrayList<MarkerListener>()

    @JvmStatic
    fun addListener(listener: MarkerListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: MarkerListener) {
        listeners.remove(listener)
    }

    @JvmStatic
    @JvmOverloads
    fun logMarker(name: ReactMarkerConstants, tag: String? = null, instanceKey: Int = 0) {
        listeners.forEach { it.logMarker(name, tag, instanceKey) }
    }
}

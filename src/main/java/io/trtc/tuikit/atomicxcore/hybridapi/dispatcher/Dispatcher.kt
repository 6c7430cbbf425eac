package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.toJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Sends a store's state to the hybrid side through the event emitter, for the listener keys
 * registered. Observing runs only while at least one key is registered.
 */
abstract class Dispatcher(private val eventEmitter: (name: String, body: String) -> Unit) {
    protected val observerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    protected val keys: MutableSet<HybridListenerKey> = CopyOnWriteArraySet()

    protected abstract fun dispatchCurrentState(key: HybridListenerKey)

    protected abstract fun startObserving()

    protected abstract fun stopObserving()

    /** The first key starts observing; every new key gets the current state at once. */
    @Synchronized
    fun addListener(key: HybridListenerKey) {
        val first = keys.isEmpty()
        keys.add(key)
        if (first) {
            startObserving()
        }
        dispatchCurrentState(key)
    }

    /** Removing the last key stops observing and cancels the observers' coroutines. */
    @Synchronized
    fun removeListener(key: HybridListenerKey) {
        if (keys.remove(key) && keys.isEmpty()) {
            stopObserving()
            observerScope.coroutineContext.cancelChildren()
        }
    }

    /** Sends the map as JSON under the key's name, only while the key is registered. */
    protected fun dispatchEvent(key: HybridListenerKey, map: Map<String, Any?>) {
        if (key in keys) {
            eventEmitter(key.toJson(), map.toJson())
        }
    }
}

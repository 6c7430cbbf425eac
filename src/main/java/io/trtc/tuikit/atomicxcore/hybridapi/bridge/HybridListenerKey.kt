package io.trtc.tuikit.atomicxcore.hybridapi.bridge

/**
 * What a listener on the hybrid side listens to: a state or an event (type) of one store instance
 * (store, id), by name. Its JSON form is the name of the events sent to that listener.
 */
data class HybridListenerKey(
    val type: String,
    val store: String,
    val id: String,
    val name: String?,
    val extra: String?,
)

package xyz.ralvorix

/**
 * Keeps the latest call-notification action until JS takes it. Written on the UI thread and read on
 * the JS thread, so both sides lock.
 */
object CallNotificationActionStore {
    private var pending: Map<String, String?>? = null

    @Synchronized
    fun setPending(action: String, callId: String?, peerId: String?, media: String?) {
        pending = mapOf("action" to action, "callId" to callId, "peerImUserId" to peerId, "mediaType" to media)
    }

    /** Returns the pending action once, then null until another arrives. */
    @Synchronized
    fun take(): Map<String, String?>? = pending.also { pending = null }
}

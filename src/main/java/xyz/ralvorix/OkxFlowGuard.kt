package xyz.ralvorix

import android.net.Uri

/**
 * Suppresses stale `ralvorix://okx` deep links that arrive while a wallet flow is active and do not
 * match the pending wallet request state.
 */
object OkxFlowGuard {
    @Volatile
    var pendingWalletState: String? = null

    @Volatile
    var walletFlowActive: Boolean = false

    fun update(active: Boolean, state: String?) {
        walletFlowActive = active
        // A blank state is stored as null.
        pendingWalletState = state?.trim()?.takeIf { it.isNotEmpty() }
    }

    /**
     * True when the launch/resume URI should be ignored while a wallet flow is active: the `login`
     * path, a missing [state], no pending state, or a [state] that differs from the pending one.
     */
    fun shouldSuppressStaleDeepLink(data: Uri?): Boolean {
        if (!walletFlowActive || data == null) return false
        if (data.scheme?.lowercase() != "ralvorix") return false
        if (data.host?.lowercase() != "okx") return false

        // Trimming slashes and lowercasing makes "/login", "/login/" and "/LOGIN" all count as the
        // login path.
        val path = data.path.orEmpty().trim('/').lowercase()
        if (path == "login") return true

        val state = data.getQueryParameter("state")?.trim().orEmpty()
        if (state.isEmpty()) return true
        val pending = pendingWalletState?.trim().orEmpty()
        // With no pending state nothing can match, so every okx link is dropped while the flow is
        // active.
        if (pending.isEmpty()) return true
        return state != pending
    }
}

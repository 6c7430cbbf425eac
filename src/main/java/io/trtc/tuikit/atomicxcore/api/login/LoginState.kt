package io.trtc.tuikit.atomicxcore.api.login

import kotlinx.coroutines.flow.StateFlow

/**
 * The signed-in state as read-only StateFlows; only LoginStore changes them. loginUserInfo is null
 * while signed out.
 */
data class LoginState(
    val loginStatus: StateFlow<LoginStatus>,
    val loginUserInfo: StateFlow<UserProfile?>,
)

/*
 * Wraps the chat SDK's login and logout and mirrors the outcome in two private MutableStateFlows,
 * which loginState exposes read-only. Each call passes the SDK a callback built by callback(),
 * which applies the state change first and then notifies the optional completion.
 */
package io.trtc.tuikit.atomicxcore.api.login

import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import io.trtc.tuikit.atomicxcore.api.CompletionHandler
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Signs the user in and out through the chat SDK and keeps the result in loginState. The state
 * changes only when the SDK reports success.
 */
class LoginStore private constructor() {
    private val loginStatus = MutableStateFlow(LoginStatus.LoggedOut)
    private val loginUserInfo = MutableStateFlow<UserProfile?>(null)

    val loginState = LoginState(loginStatus, loginUserInfo)

    companion object {
        // The single instance; the private constructor keeps every caller on the same state.
        val shared = LoginStore()
    }

    fun login(userID: String, userSig: String, completion: CompletionHandler?) {
        V2TIMManager.getInstance().login(userID, userSig, callback(completion) {
            // The profile holds only the userID passed in. It is set before the status, so an
            // observer that sees LoggedIn already finds the user.
            loginUserInfo.value = UserProfile(userID)
            loginStatus.value = LoginStatus.LoggedIn
        })
    }

    fun logout(completion: CompletionHandler?) {
        V2TIMManager.getInstance().logout(callback(completion) {
            loginUserInfo.value = null
            loginStatus.value = LoginStatus.LoggedOut
        })
    }

    private fun callback(completion: CompletionHandler?, onSuccess: () -> Unit) = object : V2TIMCallback {
        override fun onSuccess() {
            onSuccess()
            completion?.onSuccess()
        }

        override fun onError(code: Int, desc: String?) {
            // A null desc becomes an empty string, because onFailure takes a non-null String; the
            // state is left unchanged.
            completion?.onFailure(code, desc ?: "")
        }
    }
}

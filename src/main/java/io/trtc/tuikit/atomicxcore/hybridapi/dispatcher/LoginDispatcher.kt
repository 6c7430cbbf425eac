/*
 * Relays the login status and logged-in user info from LoginStore to the hybrid bridge through the
 * inherited dispatchEvent. There are two paths. dispatchCurrentState sends one current value on
 * demand, chosen by the key's name. startObserving launches two collectors that send each new
 * value as it arrives. Both paths build the same key name and map shape, so a listener cannot tell
 * which path an event came from.
 */
package io.trtc.tuikit.atomicxcore.hybridapi.dispatcher

import io.trtc.tuikit.atomicxcore.api.login.LoginStore
import io.trtc.tuikit.atomicxcore.hybridapi.bridge.HybridListenerKey
import io.trtc.tuikit.atomicxcore.hybridapi.json.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginDispatcher(eventEmitter: (name: String, body: String) -> Unit) : Dispatcher(eventEmitter) {
    /**
     * This is a template key. Each event copies it and changes only the name, which is
     * "loginStatus" or "loginUserInfo".
     */
    private val baseKey = HybridListenerKey("state", "LoginStore", "", null, null)
    override fun dispatchCurrentState(key: HybridListenerKey) {
        val state = LoginStore.shared.loginState
        // Any name other than these two matches no branch, so no event is sent.
        when (key.name) {
            "loginStatus" -> {
                dispatchEvent(key, mapOf("loginStatus" to state.loginStatus.value.value))
            }
            "loginUserInfo" -> {
                dispatchEvent(
                    key, mapOf(
                        "loginUserInfo" to (state.loginUserInfo.value?.toJson() ?: "null")
                    )
                )
            }
        }
    }

    override fun startObserving() {
        // collect does not return while its flow keeps emitting. Each flow therefore gets its own
        // coroutine; otherwise the second collector would wait on the first.
        observerScope.launch(Dispatchers.Main) {
            LoginStore.shared.loginState.loginStatus.collect { loginStatus ->
                val dispatchKey = baseKey.copy(name = "loginStatus")
                val map = mapOf("loginStatus" to loginStatus.value)
                dispatchEvent(dispatchKey, map)
            }
        }
        observerScope.launch(Dispatchers.Main) {
            LoginStore.shared.loginState.loginUserInfo.collect { loginUserInfo ->
                val dispatchKey = baseKey.copy(name = "loginUserInfo")
                val map = mapOf("loginUserInfo" to (loginUserInfo?.toJson() ?: "null"))
                dispatchEvent(dispatchKey, map)
            }
        }
    }

    override fun stopObserving() {
        // Only the inherited keys collection is cleared here.
        keys.clear()
    }
}

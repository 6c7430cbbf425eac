/*
 * Sign-in status with an Int value, 0 or 1; EnumTypeAdapterFactory writes and reads it as that
 * number.
 */
package io.trtc.tuikit.atomicxcore.api.login

enum class LoginStatus(public val value: Int) {
    LoggedOut(0),
    LoggedIn(1),
    ;
}

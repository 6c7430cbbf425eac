/*
 * A user's profile as LoginState holds it: only the ID, empty by default.
 */
package io.trtc.tuikit.atomicxcore.api.login

data class UserProfile(
    var userID: String = "",
)

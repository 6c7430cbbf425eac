/*
 * The three join settings a group can have: Forbid, Auth and Any.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupJoinOption {
    Forbid,
    Auth,
    Any,
}

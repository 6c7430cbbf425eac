/*
 * The five group types a group can have, from Work to AVChatRoom.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupType {
    Work,
    Public,
    Meeting,
    Community,
    AVChatRoom,
}

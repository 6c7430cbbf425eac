/*
 * One member of a group: user ID, name card and role, defaulting to Member.
 */
package io.trtc.tuikit.atomicxcore.api.contact

data class GroupMember(
    var userID: String = "",
    var nameCard: String = "",
    var role: GroupMemberRole = GroupMemberRole.Member,
)

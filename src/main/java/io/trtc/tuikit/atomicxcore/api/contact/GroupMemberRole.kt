/*
 * A group member's role; GroupMember defaults to Member when none is given.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class GroupMemberRole {
    Member,
    Admin,
    Owner,
}

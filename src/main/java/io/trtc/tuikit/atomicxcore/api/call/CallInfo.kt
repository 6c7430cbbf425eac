/*
 * Holds the mutable details of one call; inviteeIds is a LinkedHashSet, so a repeated invitee is
 * stored once and insertion order is kept.
 */
package io.trtc.tuikit.atomicxcore.api.call

data class CallInfo(
    var callId: String = "",
    var roomId: String = "",
    var inviterId: String = "",
    var inviteeIds: LinkedHashSet<String> = linkedSetOf(),
    var chatGroupId: String = "",
    var mediaType: CallMediaType? = null,
    var result: CallDirection = CallDirection.Unknown,
    var startTime: Long = 0L,
    var duration: Long = 0L,
)

package xyz.ralvorix

/** What showing an incoming-call notification did, and why. */
data class IncomingCallNotice(
    val posted: Boolean,
    val fullScreen: Boolean,
    val canLaunch: Boolean,
    val reason: String,
)

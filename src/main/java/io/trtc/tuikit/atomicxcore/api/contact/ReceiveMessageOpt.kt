/*
 * The three message receipt settings: Receive, NotReceive and NotNotify.
 */
package io.trtc.tuikit.atomicxcore.api.contact

enum class ReceiveMessageOpt {
    Receive,
    NotReceive,
    NotNotify,
}

/*
 * Kind of a barrage: TEXT fills textContent and extensionInfo, CUSTOM fills businessID and data.
 */
package io.trtc.tuikit.atomicxcore.api.barrage

enum class BarrageType {
    TEXT,
    CUSTOM,
}
